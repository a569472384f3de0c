/*
 * Stand-in for the TB ad SDK's voice ads (com.tb.mob), which no registry serves: only the members the
 * app calls. A load fails for an empty codeId, else gives the stand-in's own eCPM; showing asks the
 * app for the reward and reports it. Callbacks come on the main thread.
 */
package com.tb.mob;

import android.app.Activity;
import android.text.TextUtils;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public class TbAudioManager {

    private static final float ECPM = 1500f;
    private static final int STEP = 1;

    public interface VoiceAdLoadListener {
        void onAdLoadSuccess(float iCPM, int stepNum, int rewardCount);

        void onAdLoadError(int code, String message);
    }

    public interface VoiceAdListener {
        void onAdShow();

        void onAdClose();

        void onRewardVerify(String rewardToastMsg, float iCPM, int stepNum);

        AdReward getRewardInfo(float iCPM, AdReward adReward, int stepNum);

        void onAdError(int code);
    }

    public static void loadVoiceAd(Activity activity, String codeId, String userId, VoiceAdLoadListener listener) {
        TbManager.MAIN.post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                listener.onAdLoadError(-1, TbManager.NO_CODE_ID);
            } else {
                listener.onAdLoadSuccess(ECPM, STEP, 1);
            }
        });
    }

    public static void showVoiceAd(Activity activity, String userId, VoiceAdListener listener) {
        TbManager.MAIN.post(() -> {
            listener.onAdShow();
            AdReward reward = listener.getRewardInfo(ECPM, new AdReward(), STEP);
            listener.onRewardVerify(reward.getRewardCount() + reward.getRewardName(), ECPM, STEP);
            listener.onAdClose();
        });
    }
}
