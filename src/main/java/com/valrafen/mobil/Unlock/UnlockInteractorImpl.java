/*
 * Checks an unlock request, sends it over the socket on an IO thread and turns the reply into
 * listener calls on the main thread. It is a fragment with no view, so its onDestroy can cancel a
 * pending request along with its host screen.
 */
package com.valrafen.mobil.Unlock;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjUnlock;
import com.valrafen.mobil.Socket.socket;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UnlockInteractorImpl extends Fragment implements UnlockInteractor {
    /**
     * Only the most recent request is kept, so onDestroy cancels only that one.
     */
    private Subscription unlockSubscription;

    @Override
    public void setUnlock(final ObjUnlock objUnlock, final OnSetUnlockListener setUnlockListener) {
        // The destination must be non-empty and the NIP at least 5 characters. For example, NIP
        // "1234" fails here and reports "Datos incompletos" without any network call.
        if (!objUnlock.getClienteDestino().equals("") && objUnlock.getNip().length() >= 5) {
            unlockSubscription = unlockNip(objUnlock).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String[]>() {
                        @Override
                        public void call(String[] resp) {
                            // Status "00" means success. Any other status shows the second field,
                            // so a reply such as "07|text" displays "text".
                            if (resp[0].equals("00"))
                                setUnlockListener.onMessage("Desbloqueo exitoso");
                            else
                                setUnlockListener.onMessage(resp[1]);
                            setUnlockListener.onFinish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The error text goes only to the log; the user sees a generic
                            // message.
                            Log.d("Login error", String.valueOf(throwable.getMessage()));
                            setUnlockListener.onFinish();
                            setUnlockListener.onMessage("Ocurrió un fallo");
                        }
                    });
        } else {
            setUnlockListener.onFinish();
            setUnlockListener.onMessage("Datos incompletos");
        }
    }

    private Observable<String[]> unlockNip(final ObjUnlock objUnlock) {
        // The socket call is deferred until subscription, so it runs on the io scheduler chosen in
        // setUnlock.
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                try {
                    // Reply fields are separated by '|': status code first, then the message
                    subscriber.onNext(new socket().conexion(objUnlock, socket.Type.Desbloquear).split("\\|"));
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    // Any exception from the socket or the split reaches the Throwable action in
                    // setUnlock.
                    subscriber.onError(ex);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing drops a reply that has not arrived yet, so the listener gets no call after
        // destruction.
        if (unlockSubscription != null) unlockSubscription.unsubscribe();
        super.onDestroy();
    }
}
