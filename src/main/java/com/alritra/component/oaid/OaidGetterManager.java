/*
 * A process-wide holder of one IOaidGetter; it is null until setOaidGetter is called, and each
 * later call replaces it.
 */
package com.alritra.component.oaid;

/**
 * Holds the registered OAID source and whether it may ask the user for the OAID permission.
 */
public class OaidGetterManager {
    private static final OaidGetterManager ins = new OaidGetterManager();
    /**
     * volatile, so a getter set on one thread is seen by others without locking.
     */
    private volatile IOaidGetter oaidGetter;
    /**
     * volatile like the getter, and true from construction.
     */
    private volatile boolean enableRequestOaidPermission = true;

    public static OaidGetterManager getInstance() {
        return ins;
    }

    public void setOaidGetter(IOaidGetter getter) {
        oaidGetter = getter;
    }

    public IOaidGetter getOaidGetter() {
        return oaidGetter;
    }

    public boolean isEnableRequestOaidPermission() {
        return enableRequestOaidPermission;
    }
}
