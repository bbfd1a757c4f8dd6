/*
 * Contract for the presenter: login starts an attempt for the view, and onDestroy lets go of it.
 */
package com.valrafen.mobil.Login;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjLogin;

public interface LoginPresenter {

    void login(ObjLogin objLogin, Context mContext);

    void onDestroy();

}
