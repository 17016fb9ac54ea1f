/*
 * Groups the launch-page ad (AdInfo) with its settings (SetInfo) as plain mutable properties. The
 * settings are a game switch string, a game URL, a book jump count and a newbie URL.
 */
package com.tortemex.android.model;

/**
 * 功能：启动页广告数据
 */
public class GetAdBean {
    private AdInfo adInfo;
    private SetInfo setInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public SetInfo getSetInfo() {
        return setInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setSetInfo(SetInfo setInfo) {
        this.setInfo = setInfo;
    }

    /**
     * A non-static inner class, so each SetInfo instance needs an enclosing GetAdBean to be
     * created.
     */
    public class SetInfo {
        /**
         * Kept as a raw string; unlike SwitchControlBean, nothing here turns it into a boolean.
         */
        private String gameSwitch;
        private String gameUrl;
        private int jumpBookNum;
        private String newbieUrl;

        public String getGameSwitch() {
            return gameSwitch;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public int getJumpBookNum() {
            return jumpBookNum;
        }

        public String getNewbieUrl() {
            return newbieUrl;
        }

        public void setGameSwitch(String gameSwitch) {
            this.gameSwitch = gameSwitch;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public void setJumpBookNum(int jumpBookNum) {
            this.jumpBookNum = jumpBookNum;
        }

        public void setNewbieUrl(String newbieUrl) {
            this.newbieUrl = newbieUrl;
        }
    }
}
