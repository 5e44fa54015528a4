/*
 * Holds only the callback type through which an IOaidGetter reports the OAID, VAID and AAID.
 */
package com.alritra.component.oaid;

public class Oaid {

    /** Result of an OAID request: the ids, or ok=false and the error. */
    public interface AppIdsUpdater {
        void onIdsAvalid(boolean ok, String oaid, String vaid, String aaid, String errorMsg);
    }
}
