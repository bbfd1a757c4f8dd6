/*
 * Runs the query on an IO thread and delivers the reply on the main thread. checkTransaction sends
 * the ObjConsulta through socket as type Consulta and splits the reply on '|'. getTransaction
 * checks the input first, then turns the reply fields into one message for the listener. As a
 * Fragment, it can cancel the pending subscription in its own onDestroy.
 */
package com.valrafen.mobil.Transaction;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjConsulta;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Clase TransactionInteractor:
 * clase para obtener la transaccion desde un nip/telefono dado
 */
public class TransactionInteractorImpl extends Fragment implements TransactionInteractor{
    /**
     * Holds only the latest request's subscription; each valid call replaces it, so onDestroy
     * cancels only that one.
     */
    private Subscription transactionSubscription;

    @Override
    public void getTransaction(ObjConsulta objConsulta, final OnGetTransactionListener onGetTransactionListener) {
        // Needs at least 10 characters of phone and 5 of NIP; for example, a 9-character phone
        // skips the network and reports "Datos incompletos".
        if (objConsulta.getTelefono().length() >= 10 && objConsulta.getNip().length() >= 5){
            transactionSubscription = checkTransaction(objConsulta)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // Field 0 is the response code. Both success forms read fields 1 to 4,
                        // so such a reply must have at least five fields.
                        switch (resp[0]){
                            case "00":
                            case "Respuesta a ultima Recarga 00":
                                onGetTransactionListener.onMessage(resp[1] +
                                        "\nTransaction: " + resp[2] +
                                        "\nMonto: " + resp[3] +
                                        "\nFecha: " + resp[4]);
                                break;
                            default:
                                // For any other code, field 1 is shown as is, so such a reply
                                // needs at least two fields.
                                onGetTransactionListener.onMessage(resp[1]);
                                break;
                        }
                        onGetTransactionListener.onFinish();
                    }, error -> {
                        // String.valueOf logs "null" when the exception has no message; the
                        // listener then gets onFinish followed by a generic message.
                        Log.d("Transaccion error", String.valueOf(error.getMessage()));
                        onGetTransactionListener.onFinish();
                        onGetTransactionListener.onMessage("Ocurrió un fallo");
                    });
        }
        else
        {
            onGetTransactionListener.onFinish();
            onGetTransactionListener.onMessage("Datos incompletos");
        }
    }

    private Observable<String[]> checkTransaction(ObjConsulta objConsulta) {
        return Observable.create(subscriber -> {
            try {
                // split takes a regex, so the pipe is escaped; "A|B|C" becomes {"A","B","C"}, and
                // trailing empty fields are dropped.
                subscriber.onNext(new socket().conexion(objConsulta, socket.Type.Consulta).split("\\|"));
                subscriber.onCompleted();
            } catch (Exception ex) {
                // Any exception from the connection or the split reaches the error callback
                // instead of being thrown.
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null until a request passes validation.
        if (transactionSubscription != null)
            transactionSubscription.unsubscribe();
        super.onDestroy();
    }
}
