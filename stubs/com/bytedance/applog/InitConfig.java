/* Stand-in for RangersAppLog's init configuration (see AppLog). */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * This and every setter below keep nothing, where RangersAppLog applies them to what it
     * collects and reports.
     */
    public void setUriConfig(int config) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setLogEnable(boolean enabled) {
    }

    public void setEnablePlay(boolean enabled) {
    }

    public void setImeiEnable(boolean enabled) {
    }

    public void setMacEnable(boolean enabled) {
    }

    public void setAndroidIdEnabled(boolean enabled) {
    }

    public void setSerialNumberEnable(boolean enabled) {
    }

    public void setGaidEnabled(boolean enabled) {
    }

    public void setOperatorInfoEnabled(boolean enabled) {
    }
}
