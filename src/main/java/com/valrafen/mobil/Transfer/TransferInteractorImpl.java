/*
 * Performs a transfer on an IO thread and reports the result on the main thread. makeTransfer
 * sends the ObjTransfer through socket as type Transferir and splits the reply on '|'. setTransfer
 * checks the input, then maps the reply to a message. Its onDestroy cancels the pending
 * subscription.
 */
package com.valrafen.mobil.Transfer;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjTransfer;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Clase TransferInteractor:
 * clase para realizar transferencias entre usuarios
 */
public class TransferInteractorImpl extends Fragment implements TransferInteractor {
    /**
     * Only the most recent valid request is kept here and cancelled on destroy.
     */
    private Subscription transferSubscription;

    @Override
    public void setTransfer(ObjTransfer objTransfer, final OnSetTransferListener setTransferListener) {
        // Requires a non-empty destination, a NIP of at least 5 characters and a non-empty amount;
        // for example, NIP "1234" reports "Datos incompletos" without a network call.
        if (!objTransfer.getClienteATransferir().equals("") && objTransfer.getNip().length() >= 5 && !objTransfer.getMonto().equals("")){
            transferSubscription = makeTransfer(objTransfer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // Only code "00" counts as success, and the reply's other fields are not
                        // shown then.
                        if (resp[0].equals("00")){
                            setTransferListener.onMessage("Transferencia exitosa");
                        }
                        else{
                            // A non-success reply needs at least two fields; field 1 is shown as
                            // the message.
                            setTransferListener.onMessage(resp[1]);
                        }
                        setTransferListener.onFinish();
                    }, error -> {
                        Log.d("Transfer error", String.valueOf(error.getMessage()));
                        setTransferListener.onFinish();
                        setTransferListener.onMessage("Ocurrió un fallo");
                    });
        }
        else
        {
            setTransferListener.onFinish();
            setTransferListener.onMessage("Datos incompletos");
        }
    }

    private Observable<String[]> makeTransfer(ObjTransfer objTransfer) {
        return Observable.create(subscriber -> {
            try {
                // The pipe is escaped because split takes a regex; "A|B" becomes {"A","B"}.
                subscriber.onNext(new socket().conexion(objTransfer, socket.Type.Transferir).split("\\|"));
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null until a request passes validation.
        if (transferSubscription != null)
            transferSubscription.unsubscribe();
        super.onDestroy();
    }
}
