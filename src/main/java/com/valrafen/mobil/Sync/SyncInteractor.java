/*
 * Defines the work behind the sync screen: sales and catalog sync, each reporting messages and one
 * completion, plus a local database update that reports a message and a display length when it
 * finishes.
 */
package com.valrafen.mobil.Sync;

import android.content.Context;

public interface SyncInteractor {

    interface OnSyncSalesListener {
        void onMessage(String title, String message);
        void onFinish();
    }

    interface OnSyncCatalogListener {
        void onMessage(String title, String message);
        void onFinish();
    }

    /**
     * Unlike the other two listeners, it has no onMessage; the result arrives only as the
     * finishing message.
     */
    interface OnUpdateLocalDBListener {
        void onUpdateFinished(String message, int length);
    }

    void syncSales(String cliente_id, String empresa, OnSyncSalesListener onSyncSalesListener, Context mContext);
    void syncCatalog(String cliente_id, String empresa, OnSyncCatalogListener onSyncCatalogListener, Context mContext);
    void updateLocalDB(String cliente_id, String empresa, OnUpdateLocalDBListener onUpdateLocalDBListener, Context mContext);
}
