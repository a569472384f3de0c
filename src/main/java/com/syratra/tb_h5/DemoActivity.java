/*
 * Test screen that requests the OAID through several SDKs when it is created and shows each result
 * when a button is tapped. onCreate sets the layout, starts getDeviceParams, then binds four
 * buttons and four text views. The requests are asynchronous, so results land in fields later, and
 * each click shows whatever the field holds at that moment. Button three shows the static oaid
 * stored by App's MdidSdkHelper callback rather than a value fetched here.
 */
package com.syratra.tb_h5;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duoyou.api.oaid.DeviceID;
import com.duoyou.api.oaid.DeviceIdentifier;
import com.duoyou.api.oaid.IGetter;
import com.kwad.sdk.oaid.OADIDSDKHelper;
import com.kwad.sdk.oaid.OADIDSDKHelper25;

public class DemoActivity extends Activity implements View.OnClickListener {

    private Button oaid1Btn;
    private Button oaid2Btn;
    private Button oaid3Btn;
    private Button oaid4Btn;
    private String oaid1;
    private String oaid2;
    private String oaid21;
    private String oaid4;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demolayout);

        // This order works because the callbacks only write String fields; no view is touched
        // until a click.
        getDeviceParams();
        initView();
    }

    private void initView() {
        oaid1Btn = findViewById(R.id.button);
        oaid2Btn = findViewById(R.id.button2);
        oaid3Btn = findViewById(R.id.button3);
        oaid4Btn = findViewById(R.id.button4);
        tv1 = findViewById(R.id.textView2);
        tv2 = findViewById(R.id.textView3);
        tv3 = findViewById(R.id.textView4);
        tv4 = findViewById(R.id.textView5);

        oaid1Btn.setOnClickListener(this);
        oaid2Btn.setOnClickListener(this);
        oaid3Btn.setOnClickListener(this);
        oaid4Btn.setOnClickListener(this);

    }


    private void getDeviceParams() {

        Log.e("[------getoaid-----]","[-------------start----------]");
        // These lookups run for their effect only; their return values are dropped.
        DeviceIdentifier.getIMEI(this);
        DeviceIdentifier.getAndroidID(this);
        DeviceIdentifier.getWidevineID();
        DeviceIdentifier.getPseudoID();
        DeviceIdentifier.getGUID(this);
        DeviceID.supportedOAID(this);
        DeviceIdentifier.getOAID(this);
        // On error only a log line is written, so oaid1 stays null and its button shows "oaid1 :
        // null".
        DeviceID.getOAID(this, new IGetter() {
            @Override
            public void onOAIDGetError(Exception error) {
                Log.e("OAID is >>>error", error.toString());
            }

            @Override
            public void onOAIDGetComplete(String oaid) {
                oaid1 = oaid;
                Log.e("OAID is >>>>>>>>>>>", oaid1);
            }
        });

        // Only one branch runs: a result from the first helper lands in oaid4, from the 25 variant
        // in oaid2, and neither is set when both report no support.
        if(OADIDSDKHelper.isSupport()) {
            OADIDSDKHelper.getOAId(this, new OADIDSDKHelper.a() {
                @Override
                public final void dH(String oaidFromSDK) {
                    Log.e("OADIDSDKHelper is >1", oaidFromSDK);
                    oaid4 = oaidFromSDK;
                }
            });
        }else if(OADIDSDKHelper25.isSupport()) {
            OADIDSDKHelper25.getOAId(this, new OADIDSDKHelper25.a() {
                @Override
                public final void dH(String oaidFromSDK) {
                    Log.e("OADIDSDKHelper is >2", oaidFromSDK);
                    oaid2 = oaidFromSDK;
                }
            });
        }
        Log.e("[------getoaid-----]","[-------------end----------]");


    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one field: button to oaid1, button2 to oaid2, button3 to
        // App.oaid, button4 to oaid4. Any other view is ignored.
        switch (v.getId()) {
            case R.id.button:
                // String concatenation renders a null field as the text "null", so an unanswered
                // request still displays a line.
                tv1.setText("oaid1 : " + oaid1);
                break;
            case R.id.button2:
                // oaid2 is set only by the OADIDSDKHelper25 path, so it stays null whenever the
                // first helper reported support.
                tv2.setText("oaid2 : " + oaid2);
                break;
            case R.id.button3:
                // Reads the static set in App's MdidSdkHelper callback, which may still be null if
                // that SDK has not answered yet.
                tv3.setText("oaid3 : " + App.oaid);
                break;
            case R.id.button4:
                // Populated only when OADIDSDKHelper.isSupport() was true at creation.
                tv4.setText("oaid4 : " + oaid4);
                break;
            default:
                break;
        }
    }
}
