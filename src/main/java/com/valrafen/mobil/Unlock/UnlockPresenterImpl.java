/*
 * Sits between the unlock screen and the interactor. It shows progress, forwards the request, and
 * turns the interactor's callbacks into hiding progress and showing a message. After onDestroy the
 * view is null, so any later callback does nothing.
 */
package com.valrafen.mobil.Unlock;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjUnlock;

public class UnlockPresenterImpl implements UnlockPresenter, UnlockInteractor.OnSetUnlockListener {
    /**
     * Created with the presenter; the constructor must attach it to the view's child fragment
     * manager.
     */
    private UnlockInteractor unlockInteractor = new UnlockInteractorImpl();
    private UnlockView unlockView;

    UnlockPresenterImpl(UnlockView unlockView) {
        this.unlockView = unlockView;
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) unlockView).getChildFragmentManager().beginTransaction().add((Fragment) unlockInteractor, null).commit();
    }

    @Override
    public void setUnlock(ObjUnlock objUnlock, Context mContext) {
        // After onDestroy no request is sent.
        if (unlockView != null) {
            unlockView.showProgress(mContext);
            unlockInteractor.setUnlock(objUnlock, this);
        }
    }

    @Override
    public void onDestroy() {
        unlockInteractor = null;
        unlockView = null;
    }

    @Override
    public void onFinish() {
        if (unlockView != null) {
            unlockView.hideProgress();
        }
    }

    @Override
    public void onMessage(String message) {
        if (unlockView != null) {
            // Progress is hidden here too, so the message is not shown over an open dialog,
            // whichever callback arrives first.
            unlockView.hideProgress();
            unlockView.setMessage(message);
        }
    }
}
