/*
 * Contract for the worker that performs a transfer; it reports back through onFinish and
 * onMessage.
 */
package com.valrafen.mobil.Transfer;

import com.valrafen.mobil.Objects.ObjTransfer;

public interface TransferInteractor {
    interface OnSetTransferListener{
        void onFinish();
        void onMessage(String message);
    }
    void setTransfer(ObjTransfer objTransfer, OnSetTransferListener setTransferListener);
}
