/*
 * An asynchronous OAID source: the answer arrives through the given AppIdsUpdater, not as a return
 * value.
 */
package com.alritra.component.oaid;

import android.content.Context;

/**
 * A source of the OAID (the MSA SDK plug-in registers one with OaidGetterManager).
 */
public interface IOaidGetter {

    void getOaid(Context context, Oaid.AppIdsUpdater updater);
}
