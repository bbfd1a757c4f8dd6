/*
 * Runs each selling-screen web-service call off the main thread and hands the result to the
 * caller's listener on the Android main thread. Each public method wraps a synchronous
 * WsMetodosProd call in an RxJava Observable, subscribes it on the IO scheduler and keeps the
 * resulting Subscription in a field. onDestroy unsubscribes every stored subscription so that
 * callbacks stop once the fragment is destroyed. Failures are logged, and only some of them are
 * also forwarded to the listener as a fixed message.
 */
package com.valrafen.mobil.SellProd;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjRespuesta;
import com.valrafen.mobil.SellProd.WsMetodos.ObjInfo;
import com.valrafen.mobil.SellProd.WsMetodos.ObjSpnData;
import com.valrafen.mobil.SellProd.WsMetodos.ObjVenta;
import com.valrafen.mobil.SellProd.WsMetodos.WsMetodosProd;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SellProdInteractorImpl extends Fragment implements SellProdInteractor{

    /**
     * Each field holds the subscription from the most recent call of its method and stays null
     * until that method runs, which is why onDestroy checks it for null.
     */
    private Subscription ventaSubscription;
    private Subscription spinnerSubscription;
    private Subscription infoSubscription;
    private Subscription gpsSubscription;


    @Override
    public void LoadInfo(String cliente_id, String empresa, Integer idProduct, String tieneSerie, Boolean hayProd, final OnLoadInfoListener loadInfoListener, Context mContext) {
        // String.valueOf keeps the log call from receiving a null message, because an exception
        // without a message logs the text "null".
        infoSubscription = getInfo(cliente_id, empresa, idProduct, tieneSerie, hayProd, mContext).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(loadInfoListener::onFinish, error -> {
                    Log.d("Error venta", String.valueOf(error.getMessage()));
                    loadInfoListener.onMessage("Error al cargar la informaci\u00f3n");
            });
    }

    @Override
    public void LoadSpinnerData(String cliente_id, String empresa, final OnLoadSpinnerDataListener loadSpinnerDataListener, Context mContext) {
        spinnerSubscription = getSpinnerData(cliente_id, empresa, mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadSpinnerDataListener::onFinish, error -> {
                    Log.d("Error venta", String.valueOf(error.getMessage()));
                    loadSpinnerDataListener.onMessage("Error en la carga de spinners");
                });

    }

    @Override
    public void Venta(String cliente_id, String empresa, String cte_prod, String id_punto_ruta, Boolean hay_prod_cte,
                      final OnSellProdListener sellProdListener, Context mContext) {
        ventaSubscription = setVenta(cliente_id, empresa, cte_prod, id_punto_ruta, hay_prod_cte, mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objVenta -> {
                    sellProdListener.onMessage(objVenta.getTitle(), objVenta.getMessage());
                    sellProdListener.onFinish(objVenta);
                }, error -> {
                    Log.d("Error venta", String.valueOf(error.getMessage()));
                    // Any exception raised during the sale call reaches this branch and replaces
                    // the server's text with a fixed title and message.
                    sellProdListener.onMessage("Error", "Error en venta");
                });

    }

    @Override
    public void SetGPS(String cliente, String empresa, Double mLat, Double mLon, OnSetGPSListener onSetGPSListener) {
        gpsSubscription = setObGPS(cliente, empresa, mLat, mLon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objRespuesta -> onSetGPSListener.onMessage(objRespuesta.getMensaje(), (String) objRespuesta.getWsRespuesta()),
                        error -> Log.d("Error GPS", String.valueOf(error.getMessage())));
    }

    private Observable<ObjInfo> getInfo(String cliente_id, String empresa, Integer idProduct, String tieneSerie, Boolean hayProd, Context mContext){
        // The web-service call runs when the Observable is subscribed, on the IO thread chosen by
        // the caller. Each subscription builds a new WsMetodosProd. An exception is caught and
        // sent to onError, so it reaches the subscriber's error handler and does not escape.
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(new WsMetodosProd().carga_informacion(cliente_id, empresa, idProduct, tieneSerie, hayProd, mContext));
                subscriber.onCompleted();
            } catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }

    private Observable<ObjSpnData> getSpinnerData(String cliente_id, String empresa, Context mContext){
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(new WsMetodosProd().sel_ctes_prod(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            } catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }

    private Observable<ObjVenta> setVenta(String cliente_id, String empresa, String cte_prod, String id_punto_ruta,
                                          Boolean hay_prod_cte, Context mContext){
        return Observable.create(subscriber -> {
            try {
                // The same create pattern applies here. On success, exactly one ObjVenta is
                // emitted before completion. On failure, nothing is emitted and the error goes to
                // onError.
                subscriber.onNext(new WsMetodosProd().Venta(cliente_id, empresa, cte_prod, id_punto_ruta, hay_prod_cte, mContext));
                subscriber.onCompleted();
            } catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }

    private Observable<ObjRespuesta> setObGPS(String cliente, String empresa, Double mLat, Double mLon){
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(new WsMetodosProd().WsGPS(cliente, empresa, mLat, mLon));
                subscriber.onCompleted();
            } catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops results from reaching listeners that may belong to views that no
        // longer exist. super.onDestroy runs last, after all four subscriptions are released.
        if (ventaSubscription != null) ventaSubscription.unsubscribe();
        if (spinnerSubscription != null) spinnerSubscription.unsubscribe();
        if (infoSubscription != null) infoSubscription.unsubscribe();
        if (gpsSubscription != null) gpsSubscription.unsubscribe();
        super.onDestroy();
    }
}
