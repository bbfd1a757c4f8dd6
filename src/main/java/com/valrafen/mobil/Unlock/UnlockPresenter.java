/*
 * Requests the screen makes: start an unlock, and release references.
 */
package com.valrafen.mobil.Unlock;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjUnlock;

public interface UnlockPresenter {
    void setUnlock(ObjUnlock objUnlock, Context mContext);
    void onDestroy();
}
