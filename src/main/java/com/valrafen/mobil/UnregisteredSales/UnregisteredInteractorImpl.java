/*
 * Loads the sales list, loads one sale's data, or deletes a sale through UnregisteredSalesDB on a
 * background thread, and reports back on the main thread through the listener passed with each
 * call. Each public method builds an Observable from a private helper. It subscribes on the io
 * scheduler and observes on the Android main thread. It keeps the resulting Subscription in a
 * field. Success goes to the listener's onFinish, and any failure is logged and turned into a
 * fixed Spanish message for onMessage. Being a Fragment lets onDestroy cancel whatever
 * subscriptions the fields still hold when its host goes away.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.UnregisteredSalesDB;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnregisteredInteractorImpl extends Fragment implements UnregisteredInteractor {

    /**
     * Each field keeps only the latest subscription for its operation, so a second call replaces
     * the reference and onDestroy cancels just that one.
     */
    private Subscription salesSubscription;
    private Subscription dataSubscription;
    private Subscription deleteSubscription;

    /**
     * A public no-argument constructor is what the fragment framework needs to re-create this
     * fragment.
     */
    public UnregisteredInteractorImpl(){

    }

    @Override
    public void getSales(String cliente_id, String empresa, OnGetSalesListener getSalesListener, Context mContext) {
        // subscribeOn moves the database query onto the io pool, and observeOn makes both
        // callbacks run on the main thread so listeners may update views.
        Observable<ObjSellData> observable = obGetSales(cliente_id, empresa ,mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        salesSubscription = observable.subscribe(getSalesListener::onFinish,
                error -> {
                    // String.valueOf turns a null exception message into the text "null" for the
                    // log.
                    Log.d("Error getSales", String.valueOf(error.getMessage()));
                    getSalesListener.onMessage("Error al cargar las ventas");
                });
    }

    @Override
    public void getData(String cliente_id, String empresa ,String idventa, Boolean hayDatos, OnLoadDataListener loadDataListener, Context mContext) {
        Observable<ObjData> observable = obGetData(cliente_id, empresa, idventa, hayDatos ,mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        dataSubscription = observable.subscribe(loadDataListener::onFinish,
                error -> {
                    Log.d("Error getData", String.valueOf(error.getMessage()));
                    loadDataListener.onMessage("Error al cargar los datos");
                });
    }

    @Override
    public void deleteSale(String cliente_id, String empresa, String idVenta, Boolean hayDatos, OnDeleteSalesListener deleteSalesListener, Context mContext) {
        // The Boolean emitted by borrarVenta is discarded, so the listener learns only that the
        // call finished without throwing, not what it returned.
        deleteSubscription = obDeletaSales(cliente_id, empresa, idVenta, hayDatos ,mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    deleteSalesListener.onFinish();
                },
                        error -> {
                            Log.d("Error deleteSales", String.valueOf(error.getMessage()));
                            deleteSalesListener.onMessage("Error al borrar los datos");
                        });
    }

    private Observable<ObjSellData> obGetSales(final String cliente_id, final String empresa, Context mContext){
        // The body runs once per subscription on the thread chosen by subscribeOn, and any
        // exception from the database call is sent as onError instead of escaping the worker
        // thread.
        return Observable.create((Subscriber<? super ObjSellData> subscriber) -> {
            try{
                subscriber.onNext(new UnregisteredSalesDB().sel_ventas(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    private Observable<ObjData> obGetData(final String cliente_id, final String empresa, final String idventa, final Boolean hayDatos ,Context mContext){
        return Observable.create((Subscriber<? super ObjData> subscriber) -> {
            try{
                subscriber.onNext(new UnregisteredSalesDB().LoadData(cliente_id, empresa, idventa, hayDatos, mContext));
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    private Observable<Boolean> obDeletaSales(final String cliente_id, final String empresa, final String idVenta, final Boolean hayDatos, Context mContext){
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            try{
                subscriber.onNext(new UnregisteredSalesDB().borrarVenta(cliente_id, empresa, idVenta, hayDatos, mContext));
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }

    /**
     * Null checks skip operations never started, and unsubscribing drops results still in flight
     * so no listener is called after the host screen is gone.
     */
    @Override
    public void onDestroy() {
        if (salesSubscription != null) salesSubscription.unsubscribe();
        if (dataSubscription != null) dataSubscription.unsubscribe();
        if (deleteSubscription != null) deleteSubscription.unsubscribe();

        super.onDestroy();
    }

}
