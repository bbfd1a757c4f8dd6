/*
 * Sends a NIP restore request and reports completion and a message through a listener callback.
 */
package com.valrafen.mobil.Restore;

import com.valrafen.mobil.Objects.ObjRestore;

public interface RestoreInteractor {
    void setRestore(ObjRestore objRestore,OnSetRestoreListener setRestoreListener);

    interface OnSetRestoreListener{
        void onFinish();
        void onMessage(String Message);
    }
}
