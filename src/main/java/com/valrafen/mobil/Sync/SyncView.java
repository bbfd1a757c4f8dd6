/*
 * Callbacks the presenter uses to drive the sync screen: progress on and off, message dialogs, and
 * the result of the local update.
 */
package com.valrafen.mobil.Sync;

import android.content.Context;

public interface SyncView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String title, String message);
    void onUpdateFinished(String message, int length);
}
