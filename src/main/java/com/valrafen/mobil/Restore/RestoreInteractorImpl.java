/*
 * Validates a restore request, sends it over a socket on an I/O thread, and turns the
 * pipe-separated reply into a message and a finish call delivered on the main thread. It is a
 * Fragment so that its onDestroy can cancel a pending request when the hosting screen goes away.
 */
package com.valrafen.mobil.Restore;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjRestore;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RestoreInteractorImpl extends Fragment implements RestoreInteractor {

    /**
     * Held so onDestroy can cancel a request still in flight; each new call overwrites it.
     */
    private Subscription restoreSubscription;

    @Override
    public void setRestore(ObjRestore objRestore, OnSetRestoreListener setRestoreListener) {
        // Rejects an empty destination or a NIP shorter than five characters, such as a four-digit
        // NIP, without touching the network.
        if (objRestore.getClienteDestino().equals("") || objRestore.getNip().length() < 5){
            setRestoreListener.onFinish();
            setRestoreListener.onMessage("Datos incompletos");
        } else {
            restoreSubscription = restoreNip(objRestore)
                    .subscribeOn(Schedulers.io()) // network operation is on i/o thread
                    .observeOn(AndroidSchedulers.mainThread()) // results on ui thread
                    .subscribe(
                            resp -> {
                                // A first field of "00" marks success and the third field carries
                                // the new NIP; otherwise the second field becomes the message.
                                if (resp[0].equals("00")){
                                    setRestoreListener.onMessage("Operación exitosa\nNuevo NIP: " + resp[2]);
                                }
                                else {
                                    setRestoreListener.onMessage( resp[1]);
                                }
                                setRestoreListener.onFinish();
                            },
                            error -> {
                                Log.d("Login error", String.valueOf(error.getMessage()));
                                setRestoreListener.onFinish();
                                setRestoreListener.onMessage("Ocurrió un fallo");
                            });
        }
    }

    private Observable<String[]> restoreNip(ObjRestore objRestore) {
        return Observable.create(
                (Subscriber<? super String[]> subscriber) -> {
                    try {
                        // split takes a regex, so the pipe is escaped; a reply such as a|b|c
                        // yields three fields.
                        subscriber.onNext(new socket().conexion(objRestore, socket.Type.ReestablecerNIP).split("\\|"));
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (restoreSubscription != null) {
            // Unsubscribing stops any further callbacks to the listener once the screen is gone.
            restoreSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
