/*
 * A plain mutable bean of device text fields that callers fill through setters; only device,
 * phoneType and deviceName can be read back through getters.
 */
package com.alritra.gamesdk.model;

/**
 * The device description sent with logins.
 */
public class PhoneInfo {
    /**
     * Every field starts null until its setter runs; no constructor fills them.
     */
    private String device;
    private String phoneType;
    private String cpuId;
    private String deviceName;
    private String phoneNum;
    private String buildName;
    private String hardwareName;
    private String osVersion;
    private String osName;
    private String apiLevel;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * cpuId and the setters below have no matching getter here, so values set through them cannot
     * be read back through this class.
     */
    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    /**
     * The API level is stored as text, so callers turn a number into a string first, e.g. 26 into
     * "26".
     */
    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }
}
