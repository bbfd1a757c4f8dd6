/*
 * Contract for sending an unlock request and reporting back through a finish signal and a message.
 */
package com.valrafen.mobil.Unlock;

import com.valrafen.mobil.Objects.ObjUnlock;

public interface UnlockInteractor {
    interface OnSetUnlockListener {
        void onFinish();
        void onMessage(String message);
    }
    void setUnlock(ObjUnlock objUnlock, OnSetUnlockListener setUnlockListener);
}
