/*
 * Checks the credentials locally and then sends them through socket as a Login request on an IO
 * thread. It splits the reply on '|' and, back on the main thread, maps the first field to an
 * outcome. On success or expiry it saves clienteId and an "expirado" flag under "SesionSiceMobil"
 * before notifying the listener. The subscription is kept so onDestroy can unsubscribe from a
 * pending request.
 */
package com.valrafen.mobil.Login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjLogin;
import com.valrafen.mobil.Socket.socket;
import com.valrafen.mobil.Utilities.Shared;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginInteractorImpl extends Fragment implements LoginInteractor {

    private Subscription loginSubscription;

    @Override
    public void login(ObjLogin objLogin, OnLoginListener onLoginListener, Context mContext) {

        // An empty client ID or a NIP shorter than 5 characters is rejected without any network
        // call. For example, NIP "1234" has length 4 and fails. The message is sent before onFail,
        // so the dialog shows first and then the progress dialog closes.
        if (objLogin.getClienteID().equals("") || objLogin.getNip().length() < 5) {

            onLoginListener.onMessage("Datos incompletos");
            onLoginListener.onFail();

        } else {

            // The socket call blocks, so it runs on the IO scheduler. Results are delivered on the
            // main thread because the listener touches views.
            loginSubscription = getLogin(objLogin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resp -> {

                                int response;

                                // For a reply of "00|...", resp[0] is "00" and maps to 0. "32"
                                // maps to 1. Any other code maps to -1, and its second field is
                                // shown as the message.
                                switch (resp[0]) {

                                    case "00": response = 0;
                                    break;
                                    case "32": response = 1;
                                    break;
                                    default: response = -1;

                                }

                                switch (response) {

                                    case 0:         //--Cuando el login es correcto---------------
                                        // The cast requires mContext to be an Activity, which
                                        // holds for the Login screen that passes itself.
                                        new Shared().AddPreference("SesionSiceMobil", "clienteId", objLogin.getClienteID(), Shared.Type.StringVal, (Activity) mContext);
                                        new Shared().AddPreference("SesionSiceMobil", "expirado", "N", Shared.Type.StringVal, (Activity) mContext);
                                        onLoginListener.onSuccess();
                                        break;
                                    case 1:     //--Cuando expira la contraseña---------------
                                        new Shared().AddPreference("SesionSiceMobil", "clienteId", objLogin.getClienteID(), Shared.Type.StringVal, (Activity) mContext);
                                        // "S" marks the NIP as expired, against "N" in the success
                                        // case.
                                        new Shared().AddPreference("SesionSiceMobil", "expirado", "S", Shared.Type.StringVal, (Activity) mContext);
                                        onLoginListener.onSuccessButExpired();
                                        break;
                                    default:
                                        onLoginListener.onMessage(resp[1]);
                                        onLoginListener.onFail();
                                        break;

                                }

                            },
                            error -> {

                                // String.valueOf logs "null" for an exception without a message.
                                // This branch calls onFail before onMessage, the reverse of the
                                // validation branch.
                                Log.d("Login error", String.valueOf(error.getMessage()));
                                onLoginListener.onFail();
                                onLoginListener.onMessage("Ocurrió un fallo");

                            });

        }

    }

    private Observable<String[]> getLogin(ObjLogin objLogin) {
        return Observable.create(subscriber -> {
            try {
                // split takes a regular expression, so the pipe must be escaped: "00|OK" becomes
                // ["00","OK"]. Any exception, including a connection failure, is passed to
                // onError.
                subscriber.onNext(new socket().conexion(objLogin, socket.Type.Login).split("\\|"));
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The subscription is still null if validation failed before any request was made.
        if (loginSubscription != null)
            loginSubscription.unsubscribe();

        super.onDestroy();
    }

}
