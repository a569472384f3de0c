/*
 * Application subclass whose onCreate starts two SDKs in a fixed order. First the MdidSdkHelper
 * identifier request runs, and its callback stores the OAID in the static field oaid. Then
 * TbManager is initialised with the app id from ConfigInfo. getDeviceParams gathers further
 * identifiers into the instance fields through the DeviceIdentifier, DeviceID and OADIDSDKHelper
 * classes; those values arrive through asynchronous callbacks. DemoActivity reads the static oaid.
 */
package com.syratra.tb_h5;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.duoyou.api.oaid.DeviceID;
import com.duoyou.api.oaid.DeviceIdentifier;
import com.duoyou.api.oaid.IGetter;
import com.kwad.sdk.oaid.OADIDSDKHelper;
import com.kwad.sdk.oaid.OADIDSDKHelper25;
import com.tb.mob.TbManager;
import com.tb.mob.config.TbInitConfig;

public class App extends Application {

    /**
     * Static, so DemoActivity can read it without a reference to the Application; it stays null
     * until OnSupport runs.
     */
    public static String oaid;
    public String androidID;
    /**
     * Filled later by the DeviceID.getOAID callback in getDeviceParams.
     */
    public String oaid1;
    /**
     * Filled by whichever OADIDSDKHelper variant reports support first.
     */
    public String oaid2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before initTb, so the identifier request is already started when the ad SDK
        // initialises.
        initOaid();
        initTb();
    }

    private void initOaid() {
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                // The support flag b is not consulted, so the field holds whatever getOAID
                // returns.
                oaid = idSupplier.getOAID();
            }
        });
    }

    private void initTb() {
        TbInitConfig config = new TbInitConfig.Builder()
                .appId(ConfigInfo.initAppId)
                .build();
        // Both listener methods are empty, so a failed or successful init changes nothing in this
        // class.
        TbManager.init(this, config, new TbManager.IsInitListener() {
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    private void getDeviceParams() {

        Log.e("[------getoaid-----]","[-------------start----------]");
        // Return values of these lookups are discarded; only androidID is kept.
        DeviceIdentifier.getIMEI(this);
        androidID = DeviceIdentifier.getAndroidID(this);
        DeviceIdentifier.getWidevineID();
        DeviceIdentifier.getPseudoID();
        DeviceIdentifier.getGUID(this);
        DeviceID.supportedOAID(this);
        DeviceIdentifier.getOAID(this);
        // The result arrives asynchronously, so oaid1 may still be null when this method returns;
        // the error path only logs.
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

        // The 25 variant is tried only when the first helper reports no support, so at most one
        // request is made.
        if(OADIDSDKHelper.isSupport()) {
            OADIDSDKHelper.getOAId(this, new OADIDSDKHelper.a() {
                @Override
                public final void dH(String oaidFromSDK) {
                    Log.e("OADIDSDKHelper is >1", oaidFromSDK);
                    oaid2 = oaidFromSDK;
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
}
