/*
 * Calls the transfer screen makes: start a transfer, and release the presenter on view teardown.
 */
package com.valrafen.mobil.Transfer;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjTransfer;

public interface TransferPresenter {
    void onDestroy();
    void setTransfer(ObjTransfer objTransfer, Context mContext);
}
