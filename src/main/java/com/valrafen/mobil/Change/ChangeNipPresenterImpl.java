/*
 * Links ChangeNipView to ChangeNipInteractor. A request shows progress and then starts the change,
 * and listener callbacks pass to the view until onDestroy drops both references.
 */
package com.valrafen.mobil.Change;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjNip;

public class ChangeNipPresenterImpl implements ChangeNipPresenter, ChangeNipInteractor.OnSetChangeNipListener {

    private ChangeNipView changeNipView;
    private ChangeNipInteractor changeNipInteractor;

    ChangeNipPresenterImpl(ChangeNipView changeNipView){
        this.changeNipView = changeNipView;
        changeNipInteractor = new ChangeNipInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) changeNipView).getChildFragmentManager().beginTransaction().add((Fragment) changeNipInteractor, null).commit();
    }

    @Override
    public void setChangeNip(ObjNip objNip, Context mContext) {
        if (changeNipView != null) {
            // Progress opens first because a failed length check calls onFinish before
            // setChangeNip returns.
            changeNipView.showProgress(mContext);
            changeNipInteractor.setChangeNip(objNip, this,mContext);
        }
    }

    @Override
    public void onDestroy() {
        changeNipInteractor = null;
        changeNipView = null;
    }

    @Override
    public void onFinish() {
        // After onDestroy the view is null, so callbacks from a pending request do nothing.
        if (changeNipView != null)
            changeNipView.hideProgress();
    }

    @Override
    public void onMessage(String message) {
        if (changeNipView != null)
            changeNipView.setMessage(message);
    }
}
