/*
 * Checks the current NIP's length, sends the change request over the socket on an RxJava io thread
 * and handles the reply on the main thread. The reply is split on '|': field 0 equal to "00" means
 * success; otherwise field 1 is the message shown. As a child Fragment of the screen, its
 * onDestroy cancels a request that is still pending.
 */
package com.valrafen.mobil.Change;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjNip;
import com.valrafen.mobil.Socket.socket;
import com.valrafen.mobil.Utilities.Shared;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeNipInteractorImpl extends Fragment implements ChangeNipInteractor {

    private Subscription nipSubscription;


    @Override
    public void setChangeNip(ObjNip objNip, OnSetChangeNipListener onSetChangeNipListener, Context mContext) {

        // Only the current NIP is length-checked here; a short one ends the request with no
        // network call.
        if (objNip.getNipActual().length() < 5) {
            onSetChangeNipListener.onFinish();
            onSetChangeNipListener.onMessage("El nip tiene que ser de 5 dígitos");
        } else {

            nipSubscription = changeNip(objNip)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if(response[0].equals("00")){
                                onSetChangeNipListener.onMessage("Cambio de NIP exitoso");
                                // On success, the session's expirado flag is set to "N"; this cast
                                // requires the passed context to be an Activity.
                                new Shared().AddPreference("SesionSiceMobil", "expirado","N", Shared.Type.StringVal, (Activity) mContext);
                            }
                            else
                                onSetChangeNipListener.onMessage(response[1]);
                        // Runs after the message for both success and server rejection, whereas
                        // the validation and error paths call finish first.
                        onSetChangeNipListener.onFinish();
                    },error -> {
                        Log.d("Login error",String.valueOf(error.getMessage()));
                        onSetChangeNipListener.onFinish();
                        onSetChangeNipListener.onMessage("Ocurrió un fallo");
                    });
        }

    }

    private Observable<String[]> changeNip(ObjNip objNip) {
        return Observable.<String[]>create(subscriber -> {
            try {
                // cambio de NIP
                socket socketConnection = new socket();
                String respuesta = socketConnection.conexion(objNip, socket.Type.CambiarNip);
                String[] datos = respuesta.split("\\|");

                subscriber.onNext(datos);
                subscriber.onCompleted();
            }
            catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        if ( nipSubscription != null )
            nipSubscription.unsubscribe();

        super.onDestroy();
    }
}
