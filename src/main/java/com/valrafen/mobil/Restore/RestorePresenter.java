/*
 * Lets the view start a restore request and detach when destroyed.
 */
package com.valrafen.mobil.Restore;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjRestore;

public interface RestorePresenter {
    void setRestore(ObjRestore objRestore,Context mContext);
    void onDestroy();
}
