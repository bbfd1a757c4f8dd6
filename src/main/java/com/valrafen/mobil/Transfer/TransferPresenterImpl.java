/*
 * Connects the transfer screen to the interactor. It shows progress, starts the transfer, and
 * forwards callbacks to the view only while the view is attached. onDestroy clears both
 * references, so any later callback is ignored.
 */
package com.valrafen.mobil.Transfer;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjTransfer;

/**
 * Clase TransferPresenter:
 * clase para realizar transferencias entre usuarios
 */
public class TransferPresenterImpl implements TransferPresenter, TransferInteractor.OnSetTransferListener {
    private TransferView transferView;
    private TransferInteractor transferInteractor;

    TransferPresenterImpl(TransferView transferView) {
        this.transferView = transferView;
        this.transferInteractor = new TransferInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) transferView).getChildFragmentManager().beginTransaction().add((Fragment) transferInteractor, null).commit();
    }

    @Override
    public void setTransfer(ObjTransfer objTransfer, Context mContext) {
        // After onDestroy the view is null, so nothing is started.
        if (transferView != null){
            transferView.showProgress(mContext);
            transferInteractor.setTransfer(objTransfer, this);
        }
    }

    @Override
    public void onDestroy() {
        // Once both are null, every later callback returns without touching the view.
        transferInteractor = null;
        transferView = null;
    }

    @Override
    public void onFinish() {
        if (transferView != null){
            transferView.hideProgress();
        }
    }

    @Override
    public void onMessage(String message) {
        // Hides the progress dialog before showing the message, so the dialog closes whichever
        // callback arrives first; onFinish may then call hideProgress again.
        if (transferView != null) {
            transferView.hideProgress();
            transferView.setMessage(message);
        }
    }
}
