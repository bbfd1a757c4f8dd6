/*
 * Runs server sync work on RxJava's io scheduler and delivers each outcome to a listener on the
 * Android main thread. A catalog sync first awaits the Boolean from sincronizar_catalogos; only on
 * true does it launch four loads in parallel (clients, products, serial numbers, discounts). Each
 * of those loads reports a message and counts down the shared pendingLoads, so onFinish fires
 * once, after the last. Sales sync and local DB update are single calls whose result or error
 * becomes one listener callback. Each subscription is kept in a field so onDestroy can cancel
 * whatever is still running.
 */
package com.valrafen.mobil.Sync;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjRespuesta;
import com.valrafen.mobil.Sync.WsMetodos.WsMetodosSincronizar;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends Fragment so its onDestroy can cancel outstanding subscriptions; no other lifecycle
 * method is overridden here.
 */
public class SyncInteractorImpl extends Fragment implements SyncInteractor {

    /**
     * Each field holds the most recent subscription of its kind, and stays null until that
     * operation is first started.
     */
    private Subscription salesSubscription;
    private Subscription catalogSubscription;
    private Subscription clientSubscription;
    private Subscription productSubscription;
    private Subscription seriesNumSubscription;
    private Subscription discountSubscription;
    private Subscription updateDBSubscription;
    /**
     * Catalog loads still running. The sync ends when the last of the four reports.
     */
    private int pendingLoads;

    @Override
    public void syncCatalog(String cliente_id, String empresa, OnSyncCatalogListener syncCatalogListener, Context mContext){
        // Looper.prepare throws if the thread already has a Looper, so it is called only when
        // myLooper reports none.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        // DeleteTables does its blocking work on an io thread; the Boolean result and any error
        // are handled on the main thread because of observeOn.
        catalogSubscription = DeleteTables(cliente_id, empresa, mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean res) -> {
                    if(res) { // Se borró y recreó todo satisfactoriamente
                        // Set to 4 before any load starts, matching the four subscriptions below.
                        // All their callbacks run on the main thread, so the countdown is not
                        // shared across threads. For example, client ok, product ok, series error,
                        // discount ok takes 4 to 3, 2, 1, 0, and only the fourth report ends the
                        // sync, whatever the order.
                        pendingLoads = 4;
                        clientSubscription = loadClient(cliente_id, empresa, mContext)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ObjRespuesta objRespuesta) -> {
                                    // The web-service response is cast to String and passed as the
                                    // first argument, with the message second. A non-String value
                                    // would throw ClassCastException inside this callback.
                                    syncCatalogListener.onMessage((String) objRespuesta.getWsRespuesta(), objRespuesta.getMensaje());
                                    loadFinished(syncCatalogListener);
                                }, error -> {
                                    Log.d("Load Client Error", String.valueOf(error.getMessage()));
                                    // The error path also counts down, so one failed load still
                                    // lets the sync reach onFinish.
                                    syncCatalogListener.onMessage("Error clientes", "Ocurrió un fallo");
                                    loadFinished(syncCatalogListener);
                                });
                        productSubscription = loadProduct(cliente_id, empresa, mContext)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ObjRespuesta objRespuesta) -> {
                                    syncCatalogListener.onMessage((String) objRespuesta.getWsRespuesta(), objRespuesta.getMensaje());
                                    loadFinished(syncCatalogListener);
                                }, error -> {
                                    Log.d("Load Product Error", String.valueOf(error.getMessage()));
                                    syncCatalogListener.onMessage("Error productos", "Ocurrió un fallo");
                                    loadFinished(syncCatalogListener);
                                });
                        seriesNumSubscription = loadSeriesNum(cliente_id, empresa, mContext)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ObjRespuesta objRespuesta) -> {
                                    syncCatalogListener.onMessage((String) objRespuesta.getWsRespuesta(), objRespuesta.getMensaje());
                                    loadFinished(syncCatalogListener);
                                }, error -> {
                                    Log.d("Load Series Error", String.valueOf(error.getMessage()));
                                    syncCatalogListener.onMessage("Error numeros de serie", "Ocurrió un fallo");
                                    loadFinished(syncCatalogListener);
                                });
                        discountSubscription = loadDiscount(cliente_id, empresa, mContext)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ObjRespuesta objRespuesta) -> {
                                    syncCatalogListener.onMessage((String) objRespuesta.getWsRespuesta(), objRespuesta.getMensaje());
                                    loadFinished(syncCatalogListener);
                                }, error -> {
                                    Log.d("Load Client Error", String.valueOf(error.getMessage()));
                                    syncCatalogListener.onMessage("Error descuentos", "Ocurrió un fallo");
                                    loadFinished(syncCatalogListener);
                                });
                    }
                    else{
                        // On false no loads were started and pendingLoads was not set, so onFinish
                        // is called directly.
                        syncCatalogListener.onMessage("Aviso", "Ocurrió un error al borrar la BD");
                        syncCatalogListener.onFinish();
                    }
                }, error -> {
                    // An exception from the delete step ends the sync with onFinish and only a log
                    // entry, without an onMessage call.
                    Log.d("Catalog Error", String.valueOf(error.getMessage()));
                    syncCatalogListener.onFinish();
                });
    }

    @Override
    public void syncSales(String cliente_id, String empresa, OnSyncSalesListener syncSalesListener, Context mContext){
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        salesSubscription = syncSalesOb(cliente_id, empresa, mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ObjRespuesta objRespuesta) -> {
                    // An idRespuesta of 0 is shown under the "Aviso" title; any other value,
                    // negative included, is shown under "Error".
                    if(objRespuesta.getIdRespuesta() == 0){
                        syncSalesListener.onMessage("Aviso", objRespuesta.getMensaje());
                    }
                    else{
                        syncSalesListener.onMessage("Error", objRespuesta.getMensaje());
                    }
                    // onFinish follows either message, so the listener hears exactly one message
                    // and one finish per successful emission.
                    syncSalesListener.onFinish();
                }, error -> {
                    Log.d("SyncSales error", String.valueOf(error.getMessage()));
                    syncSalesListener.onMessage("Error", "Ocurrió un fallo");
                    syncSalesListener.onFinish();
                });
    }

    @Override
    public void updateLocalDB(String cliente_id, String empresa, OnUpdateLocalDBListener updateLocalDBListener, Context mContext){
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        updateDBSubscription = updateDB(cliente_id, empresa, mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String res) -> {
                    // Success and error each make one onUpdateFinished call with the same second
                    // argument, so the listener always gets exactly one call.
                    updateLocalDBListener.onUpdateFinished(res, 5000);
                }, error -> {
                    Log.d("Update error", String.valueOf(error.getMessage()));
                    updateLocalDBListener.onUpdateFinished("Ocurrió un error", 5000);
                });

    }

    /**
     * Called on the main thread as each catalog load reports; the last one ends the sync.
     */
    private void loadFinished(OnSyncCatalogListener syncCatalogListener) {
        // Pre-decrement, then compare: onFinish runs only on the call that brings the count to
        // exactly zero. Later calls would take it below zero and never fire again.
        if (--pendingLoads == 0)
            syncCatalogListener.onFinish();
    }

    /**
     * Each load wrapper follows the same pattern. The blocking web-service call runs only when
     * subscribed, on the io thread chosen by the caller. It emits that single result, then
     * completes. Any Exception is passed to onError and reaches the caller's error lambda instead
     * of crashing the io thread.
     */
    private Observable<ObjRespuesta> loadClient(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                // A new WsMetodosSincronizar is created per call, so nothing of it is shared
                // between the parallel loads.
                subscriber.onNext(new WsMetodosSincronizar().trae_clientes(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Same single-emission wrapper as loadClient, around trae_productos.
     */
    private Observable<ObjRespuesta> loadProduct(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().trae_productos(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Same single-emission wrapper, around trae_numSerie.
     */
    private Observable<ObjRespuesta> loadSeriesNum(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().trae_numSerie(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Same single-emission wrapper, around traeDescuentos.
     */
    private Observable<ObjRespuesta> loadDiscount(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().traeDescuentos(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Emits the Boolean from sincronizar_catalogos. syncCatalog starts the four loads only when it
     * is true.
     */
    private Observable<Boolean> DeleteTables(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().sincronizar_catalogos(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Emits the ObjRespuesta whose idRespuesta decides, in syncSales, between the "Aviso" and
     * "Error" titles.
     */
    private Observable<ObjRespuesta> syncSalesOb(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().sincronizar_ventas(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Emits the String that updateLocalDB passes unchanged to onUpdateFinished.
     */
    private Observable<String> updateDB(final String cliente_id, final String empresa, final Context mContext){
        return Observable.create(subscriber -> {
            try{
                subscriber.onNext(new WsMetodosSincronizar().UpdateLocalDB(cliente_id, empresa, mContext));
                subscriber.onCompleted();
            }
            catch (Exception ex){
                subscriber.onError(ex);
            }
        });
    }
    /**
     * Unsubscribing every started subscription stops any later result from reaching a listener
     * after the fragment is destroyed. The null checks skip operations that were never started.
     * super.onDestroy runs last, after all work is cancelled.
     */
    @Override
    public void onDestroy() {
        if(salesSubscription != null){
            salesSubscription.unsubscribe();
        }
        if(catalogSubscription != null){
            catalogSubscription.unsubscribe();
        }
        if(clientSubscription != null){
            clientSubscription.unsubscribe();
        }
        if(productSubscription != null){
            productSubscription.unsubscribe();
        }
        if(seriesNumSubscription != null){
            seriesNumSubscription.unsubscribe();
        }
        if(discountSubscription != null){
            discountSubscription.unsubscribe();
        }
        if(updateDBSubscription != null){
            updateDBSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
