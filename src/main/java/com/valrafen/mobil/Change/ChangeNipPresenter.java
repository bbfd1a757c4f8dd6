/*
 * Presenter contract: send a NIP change with a context for the progress dialog, and detach.
 */
package com.valrafen.mobil.Change;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjNip;

public interface ChangeNipPresenter {

    void setChangeNip(ObjNip objNip, Context context);
    void onDestroy();
}
