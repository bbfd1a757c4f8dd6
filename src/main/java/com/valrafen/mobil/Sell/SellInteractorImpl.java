/*
 * Checks a sale and, if it passes, sends it over a socket off the main thread, then reports back
 * to the listener. Validation failures call onFinish and then onMessage synchronously; network
 * results arrive on the main thread. It is a Fragment so that onDestroy can cancel the pending
 * subscription.
 */
package com.valrafen.mobil.Sell;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjSell;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SellInteractorImpl extends Fragment implements SellInteractor {
    private Subscription sellSubscription;

    @Override
    public void setSell(ObjSell objSell, OnSellListener listener) {
        // Checks run in order and stop at the first failure: empty amount, phone under 10
        // characters, NIP under 5 characters.
        if(objSell.getSaldo().equals("")){
            listener.onFinish();
            listener.onMessage("Elija un monto");
        }
        else if (objSell.getTelefono().length() < 10){
            listener.onFinish();
            listener.onMessage("Teléfono incompleto");
        }
        else if (objSell.getNip().length() < 5){
            listener.onFinish();
            listener.onMessage("Nip incompleto");
        }
        else {
            // The socket call runs on the io scheduler and the callbacks run on the main thread,
            // so the listener can update views.
            sellSubscription = makeSell(objSell)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // The reply is split on the pipe character; code 00 in field 0 means
                        // success, with the transaction number in field 2, and any other code
                        // shows field 1 as the message.
                        if(resp[0].equals("00")){
                            listener.onMessage("Recarga exitosa\nNo. transacción: " + resp[2]);
                        }else{
                            listener.onMessage(resp[1]);
                        }
                        listener.onFinish();
                    }, error -> {
                        Log.d("Login error", String.valueOf(error.getMessage()));
                        listener.onFinish();
                        listener.onMessage("Ocurrió un fallo");
                    });
        }
    }

    /**
     * Wraps one blocking socket exchange; any exception becomes onError, which the caller reports
     * as a generic failure.
     */
    private Observable<String[]> makeSell(ObjSell objSell){
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(new socket().conexion(objSell, socket.Type.Venta).split("\\|"));
                subscriber.onCompleted();
            }catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (sellSubscription != null) {
            sellSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
