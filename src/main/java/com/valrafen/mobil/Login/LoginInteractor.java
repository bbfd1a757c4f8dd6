/*
 * Contract for the login step: it checks the credentials and reports back through the nested
 * listener as success, success with an expired NIP, failure, or a message to show.
 */
package com.valrafen.mobil.Login;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjLogin;

public interface LoginInteractor {

    interface OnLoginListener {

        void onSuccess();

        void onSuccessButExpired();

        void onFail();

        void onMessage(String msj);

    }

    void login(ObjLogin objLogin, OnLoginListener onLoginListener, Context mContext);

}
