/*
 * Holds which platform the SDK runs as, in a lazily created singleton whose id starts as
 * PLATFORM_ALRITRA.
 */
package com.alritra.gamesdk.config;

public class Platform {
    //途游
    public static final int PLATFORM_ALRITRA = 0;

    //射雕
    public static final int PLATFORM_SHEDIAO = 1;

    public static Platform ins;

    private int mId = PLATFORM_ALRITRA;

    private String[] names = new String[]{"途游", "射雕"};

    private Platform() {

    }

    public static Platform getIns() {
        if (ins == null) {
            ins = new Platform();
        }
        return ins;
    }

    public boolean isSheDiao() {
        return mId == PLATFORM_SHEDIAO;
    }

    public int getPlatformId() {
        return mId;
    }

    public void setPlatformId(int id) {
        this.mId = id;
    }

    /**
     * Indexes names by the id, so only ids 0 and 1 work; any other id set through setPlatformId
     * makes this throw ArrayIndexOutOfBoundsException.
     */
    public String getPlatformName() {
        return names[getPlatformId()];
    }
}
