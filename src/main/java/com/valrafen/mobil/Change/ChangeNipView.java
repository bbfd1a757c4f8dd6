/*
 * Callbacks the presenter uses for the change-NIP screen's progress dialog and messages.
 */
package com.valrafen.mobil.Change;

import android.content.Context;

public interface ChangeNipView {

    void showProgress(Context context);
    void hideProgress();
    void setMessage(String message);
}
