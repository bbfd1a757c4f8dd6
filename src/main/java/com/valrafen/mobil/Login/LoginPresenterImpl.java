/*
 * Sits between the view and the interactor: it shows progress, starts the interactor, and acts as
 * its listener to hide progress and then navigate or show a message. Each callback checks
 * loginView first, because onDestroy clears it. Results that arrive after the screen is destroyed
 * are therefore dropped.
 */
package com.valrafen.mobil.Login;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjLogin;

public class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginListener {

    private LoginView loginView;
    private LoginInteractor loginInteractor;

    LoginPresenterImpl(LoginView loginView) {

        this.loginView = loginView;
        loginInteractor = new LoginInteractorImpl();

    }

    @Override
    public void login(ObjLogin objLogin, Context mContext) {

        if (loginView != null) {

            // Progress must be shown first, because the validation failure path calls back
            // synchronously, and hideProgress would otherwise run before showProgress.
            loginView.showProgress(mContext);
            loginInteractor.login(objLogin, this, mContext);

        }

    }

    @Override
    public void onSuccess() {

        if (loginView != null) {

            loginView.hideProgress();
            loginView.moveToMenu();

        }

    }

    @Override
    public void onSuccessButExpired() {

        if (loginView != null) {

            loginView.hideProgress();
            loginView.moveToChangeNip();

        }

    }

    @Override
    public void onFail() {

        if (loginView != null)
            loginView.hideProgress();

    }

    @Override
    public void onMessage(String msj) {

        if (loginView != null)
            loginView.setDialog(msj);

    }

    @Override
    public void onDestroy() {

        // Once loginView is null, login and every listener callback do nothing.
        loginInteractor = null;
        loginView = null;

    }

}
