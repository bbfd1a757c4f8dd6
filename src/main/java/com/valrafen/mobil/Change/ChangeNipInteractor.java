/*
 * Contract for a NIP change request whose outcome comes back through a listener as a message and a
 * finish signal.
 */
package com.valrafen.mobil.Change;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjNip;

public interface ChangeNipInteractor {
    interface OnSetChangeNipListener{
        void onFinish();
        void onMessage(String message);
    }

    void setChangeNip(ObjNip objNip, OnSetChangeNipListener onSetChangeNipListener,Context context);
}
