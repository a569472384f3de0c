/* Stand-in for the TB ad SDK's video feed screen (com.tb.mob), which no registry serves: shows the codeId it got. */
package com.tb.mob.saas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView codeId = new TextView(this);
        codeId.setText(getIntent().getStringExtra("codeId"));
        setContentView(codeId);
    }
}
