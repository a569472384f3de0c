/*
 * Static, mutable settings shared across the app: the H5 page address, splash switches, ad
 * placement code ids, the app id that App passes to TbManager.init, and the titles for the H5
 * alert, confirm and prompt dialogs.
 */
package com.syratra.tb_h5;

public class ConfigInfo {

    //h5地址
    public static String h5Url = "http://h5.example:93/h5/page/home.html";

    public static boolean is_splash = false;


    public static boolean sp_switch = false;
    public static String splashCodeId = "";
    public static String videoCodeId = "";
    public static String interactionCodeId = "YOUR_INTERACTION_CODE_ID";
    public static String voiceCodeId = "";
    //初始化id
    public static String initAppId = "YOUR_APP_ID";
    public static String rewardVideoCodeId = "YOUR_REWARD_VIDEO_CODE_ID";



    //控制h5 alert confirm prompt标题
    public static String window_alert_title = "对话框";
    public static String window_confirm_title = "对话框";
    public static String window_prompt_title = "对话框";



}
