/*
 * Relays calls between the sync screen and the interactor. Calls from the view show progress and
 * then pass the request to the interactor with this presenter as the listener, and interactor
 * callbacks are forwarded to the view. One onMessage and one onFinish serve both the sales and
 * catalog listeners, because those interfaces declare the same methods. The view must be a
 * Fragment, because the interactor is attached to it as a child fragment.
 */
package com.valrafen.mobil.Sync;

import android.content.Context;
import android.support.v4.app.Fragment;

public class SyncPresenterImpl implements SyncPresenter, SyncInteractor.OnSyncSalesListener, SyncInteractor.OnSyncCatalogListener, SyncInteractor.OnUpdateLocalDBListener {

    private SyncView syncView;
    private SyncInteractor syncInteractor;

    SyncPresenterImpl(SyncView syncView) {
        this.syncView = syncView;
        syncInteractor = new SyncInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) syncView).getChildFragmentManager().beginTransaction().add((Fragment) syncInteractor, null).commit();
    }

    @Override
    public void syncCatalog(String cliente_id, String empresa, Context mContext) {
        if (syncView != null) {
            // Progress is shown before the sync starts, so busy is already set when the
            // interactor's callbacks arrive.
            syncView.showProgress(mContext);
            syncInteractor.syncCatalog(cliente_id, empresa, this, mContext);
        }
    }

    @Override
    public void syncSales(String cliente_id, String empresa, Context mContext) {
        if (syncView != null) {
            syncView.showProgress(mContext);
            syncInteractor.syncSales(cliente_id, empresa, this, mContext);
        }
    }

    @Override
    public void updateLocalDB(String cliente_id, String empresa, Context mContext) {
        if (syncView != null) {
            // No progress is shown here; the view calls this from hideProgress after a sync
            // finishes.
            syncInteractor.updateLocalDB(cliente_id, empresa, this, mContext);
        }
    }

    @Override
    public void onFinish() {
        if (syncView != null) {
            // hideProgress in turn calls updateLocalDB, so every finished sync is followed by a
            // local update.
            syncView.hideProgress();
        }
    }

    @Override
    public void onMessage(String title, String message) {
        if (syncView != null) {
            syncView.setMessage(title, message);
        }
    }

    @Override
    public void onUpdateFinished(String message, int length) {
        if (syncView != null) {
            syncView.onUpdateFinished(message, length);
        }
    }
}
