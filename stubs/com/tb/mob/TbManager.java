/*
 * Stand-in for the TB ad SDK (com.tb.mob), which no registry serves: only the members the app calls.
 * init fails for an empty appId; each load fails for an empty codeId, else reports its ad's events.
 * Callbacks come on the main thread, as the SDK's do.
 */
package com.tb.mob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbInitConfig;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

public class TbManager {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String NO_CODE_ID = "codeId is empty";

    public enum Orientation { VIDEO_VERTICAL }

    public interface IsInitListener {
        void onFail(String msg);

        void onSuccess();
    }

    public interface SplashLoadListener {
        void onExposure();

        void onClicked();

        void onFail(String errMsg);

        void onDismiss();

        void onSkip();

        void onTick(long l);

        void onTimeOver();
    }

    public interface InteractionLoadListener {
        void onVideoReady();

        void onExposure();

        void getSDKID(Integer index, String name);

        void onClicked();

        void onVideoComplete();

        void onDismiss();

        void onFail(String errMsg);
    }

    public interface RewardVideoLoadListener {
        void onExposure(String message);

        void onRewardVerify();

        void getSDKID(Integer index, String name);

        void onClose();

        void onSkippedVideo();

        void onClick();

        void onRewardVideoCached(RewardPosition rewardPosition);

        void onFail(String errMsg);
    }

    public static void init(Context context, TbInitConfig config, IsInitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getAppId())) {
                listener.onFail("appId is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    /** Puts a plain placeholder into the container, and dismisses it three seconds later. */
    public static void loadSplash(TbSplashConfig config, Activity activity, SplashLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getCodeId())) {
                listener.onFail(NO_CODE_ID);
                return;
            }
            View ad = new View(activity);
            ad.setBackgroundColor(Color.DKGRAY);
            config.getContainer().addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onExposure();
            MAIN.postDelayed(listener::onDismiss, 3000);
        });
    }

    public static void loadInteraction(TbInteractionConfig config, Activity activity, InteractionLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getCodeId())) {
                listener.onFail(NO_CODE_ID);
            } else {
                listener.onExposure();
            }
        });
    }

    public static void loadRewardVideo(TbRewardVideoConfig config, Activity activity, RewardVideoLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getCodeId())) {
                listener.onFail(NO_CODE_ID);
                return;
            }
            listener.onExposure(config.getCodeId());
            listener.onRewardVerify();
            listener.onClose();
        });
    }
}
