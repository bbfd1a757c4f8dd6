/*
 * Validates a balance request, then runs the socket query on an RxJava io thread and delivers the
 * parsed reply to the listener on the main thread. The reply is split on '|' into fields: field 0
 * equal to "00" means success, with the amount in field 2; otherwise field 1 holds the text to
 * show. As a Fragment, it is attached as a child of the screen, so its onDestroy cancels a query
 * that is still pending.
 */
package com.valrafen.mobil.Balance;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjBalance;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BalanceInteractorImpl extends Fragment implements BalanceInteractor {

    private Subscription balanceSubscription;

    @Override
    public void getBalance(ObjBalance objBalance, OnGetBalanceListener onGetBalanceListener) {

        // A NIP shorter than five characters, or an empty client id, stops here with no network
        // call; both cases show the same NIP-length text.
        if (objBalance.getNip().length() < 5 || objBalance.getClienteID().equals("")) {

            onGetBalanceListener.onFinish();
            onGetBalanceListener.onMessage("El nip tiene que ser de 5 dígitos");

        } else {

            balanceSubscription = getBalance(objBalance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        String mensajeSckt ="";
                        double saldod;
                        String saldoSckt = "";
                        if(response[0].equals("00")) {
                            saldoSckt = response[2];
                            // Example: the reply "00|x|100" gives fields ["00","x","100"], saldod
                            // 100.0 and the message "Tu saldo es de: $100.0".
                            saldod = Double.parseDouble(saldoSckt);
                            mensajeSckt = "Tu saldo es de: $" +saldod;
                            onGetBalanceListener.onMessage(mensajeSckt);

                        }
                        else
                            onGetBalanceListener.onMessage(response[1]);
                        onGetBalanceListener.onFinish();
                    },error -> {
                        Log.d("Login error",String.valueOf(error.getMessage()));
                        onGetBalanceListener.onFinish();
                        onGetBalanceListener.onMessage("Ocurrió un fallo");
                    });

        }

    }

    @Override
    public void onDestroy() {
        if ( balanceSubscription != null )
            balanceSubscription.unsubscribe();

        super.onDestroy();
    }

    private Observable<String[]> getBalance(ObjBalance objBalance) {
        return Observable.<String[]>create(subscriber -> {
            try {
                // consulta saldo
                socket socketConnection = new socket();
                String respuesta = socketConnection.conexion(objBalance, socket.Type.ConsultarSaldo);
                // split takes a regex, so the pipe is escaped to split on a literal '|'.
                String[] datos = respuesta.split("\\|");

                subscriber.onNext(datos);
                subscriber.onCompleted();
            }
            catch (Exception ex) {
                // Any exception from the socket call or the split reaches the error handler, which
                // closes progress and reports a generic failure.
                subscriber.onError(ex);
            }
        });
    }
}
