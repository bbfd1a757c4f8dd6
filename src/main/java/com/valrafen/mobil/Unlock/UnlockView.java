/*
 * Callbacks the presenter uses to drive the screen's progress dialog and messages.
 */
package com.valrafen.mobil.Unlock;

import android.content.Context;

public interface UnlockView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String message);
}
