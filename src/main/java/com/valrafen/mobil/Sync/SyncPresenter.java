/*
 * Operations the sync screen asks of its presenter, each taking the client id and company code
 * split from the session value.
 */
package com.valrafen.mobil.Sync;

import android.content.Context;

public interface SyncPresenter {
    void syncCatalog(String cliente_id, String empresa, Context mContext);
    void syncSales(String cliente_id, String empresa, Context mContext);
    void updateLocalDB(String cliente_id, String empresa, Context mContext);
}
