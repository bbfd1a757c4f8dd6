/*
 * Screen operations the presenter drives: progress, message dialog and the navigation that follows
 * a login.
 */
package com.valrafen.mobil.Login;

import android.content.Context;

public interface LoginView {

    void showProgress(Context mContext);

    void hideProgress();

    void setDialog(String msj);

    void moveToMenu();

    void moveToChangeNip();

}
