package com.syratra.tb_h5.bean;

/**
 * The update server's answer to /api/get_version, as Gson reads it.
 */
public class AppUpdatabean {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        //后台的版本号
        private int version;
        //新包的下载地址
        private String url;

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
