/*
 * Receives the three answers of DeviceInfo.getDeviceId: the device id, a GAID result, then the
 * OAID result together with the device id.
 */
package com.alritra.component.listener;

/**
 * Answers of DeviceInfo.getDeviceId.
 */
public interface UniqueIdListener {

    void onGAID(boolean result, String deviceid);

    void onDeviceId(String deviceid);

    void onOAIDAvalid(boolean result, String deviceid, String OAID, String UDID);
}
