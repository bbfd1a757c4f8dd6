/*
 * Connects the screen and the interactor: it shows progress, forwards the request, and relays the
 * interactor's callbacks to the view for as long as the view is still attached.
 */
package com.valrafen.mobil.Restore;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjRestore;

public class RestorePresenterImpl implements RestorePresenter, RestoreInteractor.OnSetRestoreListener {
    private RestoreView restoreView;
    private RestoreInteractor restoreInteractor;

    RestorePresenterImpl(RestoreView restoreView) {
        this.restoreView = restoreView;
        this.restoreInteractor = new RestoreInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) restoreView).getChildFragmentManager().beginTransaction().add((Fragment) restoreInteractor, null).commit();
    }

    @Override
    public void setRestore(final ObjRestore objRestore,Context mContext) {
        // After onDestroy the view is null, so a press does nothing.
        if (restoreView != null) {
            restoreView.showProgress(mContext);
            restoreInteractor.setRestore(objRestore,this);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing both references makes later onFinish and onMessage calls skip the view.
        this.restoreInteractor = null;
        this.restoreView = null;
    }

    @Override
    public void onFinish() {
        if (restoreView != null) {
            restoreView.hideProgress();
        }
    }

    @Override
    public void onMessage(String Message) {
        if (restoreView != null) {
            // Also hides progress here, so a message on its own ends the busy state.
            restoreView.hideProgress();
            restoreView.setMessage(Message);
        }
    }
}
