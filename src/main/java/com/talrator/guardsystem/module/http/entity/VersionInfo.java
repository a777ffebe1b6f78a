/*
 * Holds a url, a newest_version string, an int update and a msg, plus a nested ConfigEntity of
 * *_URL_PREFIX strings and one PER_PAGE_LIMIT int. Neither class is Serializable and neither
 * overrides equals, so instances compare by identity.
 */
package com.talrator.guardsystem.module.http.entity;

public class VersionInfo {

    private String url;
    private String newest_version;
    /**
     * Null until setConfig runs, so calling getConfig().getPER_PAGE_LIMIT() before that throws a
     * NullPointerException.
     */
    private ConfigEntity config;
    /**
     * An int, not a boolean. The class attaches no meaning to any value and stores only what
     * setUpdate receives.
     */
    private int update;
    private String msg;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNewest_version(String newest_version) {
        this.newest_version = newest_version;
    }

    public void setConfig(ConfigEntity config) {
        this.config = config;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public String getNewest_version() {
        return newest_version;
    }

    public ConfigEntity getConfig() {
        return config;
    }

    public int getUpdate() {
        return update;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested, so it can be created and filled without a VersionInfo instance.
     */
    public static class ConfigEntity {

        /**
         * Field names keep their upper-case spelling, and the accessor names are built from them,
         * for example setPOLL_URL_PREFIX and getPOLL_URL_PREFIX.
         */
        private String POLL_URL_PREFIX;
        private String PAY_URL_PREFIX;
        private String M_URL_PREFIX;
        /**
         * The only numeric field here: it reads 0 until setPER_PAGE_LIMIT runs, while the String
         * fields read null.
         */
        private int PER_PAGE_LIMIT;
        private String IMG_URL_PREFIX;
        private String API_URL_PREFIX;
        private String MSG_URL_PREFIX;

        public void setPOLL_URL_PREFIX(String POLL_URL_PREFIX) {
            this.POLL_URL_PREFIX = POLL_URL_PREFIX;
        }

        public void setPAY_URL_PREFIX(String PAY_URL_PREFIX) {
            this.PAY_URL_PREFIX = PAY_URL_PREFIX;
        }

        public void setM_URL_PREFIX(String M_URL_PREFIX) {
            this.M_URL_PREFIX = M_URL_PREFIX;
        }

        public void setPER_PAGE_LIMIT(int PER_PAGE_LIMIT) {
            this.PER_PAGE_LIMIT = PER_PAGE_LIMIT;
        }

        public void setIMG_URL_PREFIX(String IMG_URL_PREFIX) {
            this.IMG_URL_PREFIX = IMG_URL_PREFIX;
        }

        public void setAPI_URL_PREFIX(String API_URL_PREFIX) {
            this.API_URL_PREFIX = API_URL_PREFIX;
        }

        public void setMSG_URL_PREFIX(String MSG_URL_PREFIX) {
            this.MSG_URL_PREFIX = MSG_URL_PREFIX;
        }

        public String getPOLL_URL_PREFIX() {
            return POLL_URL_PREFIX;
        }

        public String getPAY_URL_PREFIX() {
            return PAY_URL_PREFIX;
        }

        public String getM_URL_PREFIX() {
            return M_URL_PREFIX;
        }

        public int getPER_PAGE_LIMIT() {
            return PER_PAGE_LIMIT;
        }

        public String getIMG_URL_PREFIX() {
            return IMG_URL_PREFIX;
        }

        public String getAPI_URL_PREFIX() {
            return API_URL_PREFIX;
        }

        public String getMSG_URL_PREFIX() {
            return MSG_URL_PREFIX;
        }
    }
}
