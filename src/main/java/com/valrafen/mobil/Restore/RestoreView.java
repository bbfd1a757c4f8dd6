/*
 * Presenter-facing calls for progress and result messages on the restore screen.
 */
package com.valrafen.mobil.Restore;

import android.content.Context;

public interface RestoreView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String Message);
}
