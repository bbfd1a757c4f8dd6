/*
 * Presenter between the sell-product screen and an interactor fragment. It forwards four requests
 * (info, spinner data, sale and GPS) to the interactor, passing itself as the listener. Results
 * return through the overloaded onFinish and onMessage methods, which hide progress and hand the
 * data or text to the view. Every method does nothing when the view reference is null.
 */
package com.valrafen.mobil.SellProd;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.SellProd.WsMetodos.ObjInfo;
import com.valrafen.mobil.SellProd.WsMetodos.ObjSpnData;
import com.valrafen.mobil.SellProd.WsMetodos.ObjVenta;

public class SellProdPresenterImpl implements SellProdPresenter,
        SellProdInteractor.OnLoadInfoListener, SellProdInteractor.OnLoadSpinnerDataListener,
        SellProdInteractor.OnSellProdListener, SellProdInteractor.OnSetGPSListener {

    private SellProdView sellProdView;
    private SellProdInteractor sellProdInteractor;

    /**
     * The view must be a Fragment, and SellProdInteractorImpl must be one too, or the casts below
     * throw ClassCastException. The commit only schedules the add, so the interactor is attached
     * asynchronously.
     */
    SellProdPresenterImpl(SellProdView sellProdView) {
        this.sellProdView = sellProdView;
        sellProdInteractor = new SellProdInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) sellProdView).getChildFragmentManager().beginTransaction().add((Fragment) sellProdInteractor, null).commit();
    }

    @Override
    public void LoadInfo(String cliente_id, String empresa, Integer idProduct, String tieneSerie, Boolean hayProd, Context mContext) {
        // Progress is shown before the request starts so that the matching onFinish or onMessage
        // callback has an indicator to hide.
        if (sellProdView != null) {
            sellProdView.showProgress(mContext);
            sellProdInteractor.LoadInfo(cliente_id,empresa,idProduct,tieneSerie,hayProd,this,mContext);
        }
    }

    @Override
    public void LoadSpinnerData(String cliente_id, String empresa, Context mContext) {
        if (sellProdView != null) {
            sellProdView.showProgress(mContext);
            sellProdInteractor.LoadSpinnerData(cliente_id, empresa, this, mContext);
        }
    }

    @Override
    public void Venta(String cliente_id, String empresa, String cte, String idClientePos, Boolean hay_prod_cte, Context mContext) {
        if (sellProdView != null) {
            sellProdView.showProgress(mContext);
            sellProdInteractor.Venta(cliente_id, empresa, cte, idClientePos, hay_prod_cte, this, mContext);
        }
    }

    @Override
    public void SetGPS(String cliente, String empresa, Double lat, Double lon) {
        // Unlike the other requests, this one shows no progress indicator.
        if (sellProdView != null) {
            sellProdInteractor.SetGPS(cliente, empresa, lat, lon , this );
        }
    }

    @Override
    public void onFinish(ObjInfo objInfo) {
        // Each result callback hides progress before delivering, so the indicator closes on both
        // the data path and the message path.
        if (sellProdView != null) {
            sellProdView.hideProgress();
            sellProdView.setFinish(objInfo);
        }
    }

    @Override
    public void onFinish(ObjSpnData objSpnData) {
        if (sellProdView != null) {
            sellProdView.hideProgress();
            sellProdView.setFinish(objSpnData);
        }
    }

    @Override
    public void onMessage(String message) {
        if (sellProdView != null) {
            sellProdView.hideProgress();
            sellProdView.setMessage(message);
        }
    }

    @Override
    public void onFinish(ObjVenta objVenta) {
            if (sellProdView != null) {
                sellProdView.hideProgress();
                sellProdView.setFinish(objVenta);
            }
    }

    @Override
    public void onMessage(String tag, String message) {
        // The tag is passed unchanged, together with the text, to the view's two-argument
        // setMessage.
        if (sellProdView != null) {
            sellProdView.hideProgress();
            sellProdView.setMessage(tag, message);
        }
    }
}
