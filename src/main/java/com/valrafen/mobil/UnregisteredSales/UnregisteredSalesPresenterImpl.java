/*
 * Passes requests from the view to the interactor and returns the outcomes to the view. Each
 * request first shows progress, then forwards to the interactor with this object as the listener.
 * Each callback hides progress, then hands over the result or message. The presenter implements
 * all three listener interfaces, so the onFinish overload that runs follows the result type:
 * ObjSellData from getSales, ObjData from getData, and none from deleteSale.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;

public class UnregisteredSalesPresenterImpl implements UnregisteredSalesPresenter, UnregisteredInteractor.OnDeleteSalesListener, UnregisteredInteractor.OnLoadDataListener, UnregisteredInteractor.OnGetSalesListener {

    private UnregisteredSalesView unregisteredSalesView;

    private UnregisteredInteractor unregisteredInteractor;


    /**
     * The view must be a Fragment, since the constructor casts it to one and the cast would throw
     * otherwise.
     */
    UnregisteredSalesPresenterImpl(UnregisteredSalesView unregisteredSalesView) {
        this.unregisteredSalesView = unregisteredSalesView;

        // commit only schedules the add, but the interactor's request methods use no fragment
        // state, so requests may be made at once.
        unregisteredInteractor = new UnregisteredInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) unregisteredSalesView).getChildFragmentManager().beginTransaction().add((Fragment) unregisteredInteractor, null).commit();
    }

    @Override
    public void getSales(String cliente_id, String empresa, Context mContext) {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.showProgress(mContext);
            unregisteredInteractor.getSales(cliente_id, empresa, this, mContext);
        }
    }

    @Override
    public void getData(String cliente_id, String empresa, String idventa, Boolean hayDatos, Context mContext) {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.showProgress(mContext);
            unregisteredInteractor.getData(cliente_id, empresa, idventa, hayDatos,this, mContext);
        }
    }

    @Override
    public void deleteSale(String cliente_id, String empresa, String idVenta, Boolean hayDatos, Context mContext) {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.showProgress(mContext);
            unregisteredInteractor.deleteSale(cliente_id, empresa, idVenta, hayDatos, this, mContext);
        }
    }

    /**
     * Called with the sales list from getSales, after which the view's matching overload receives
     * it.
     */
    @Override
    public void onFinish(ObjSellData objSellData) {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.hideProgress();
            unregisteredSalesView.onFinish(objSellData);
        }
    }

    @Override
    public void onFinish(ObjData objData){
        if (unregisteredSalesView != null) {
            unregisteredSalesView.hideProgress();
            unregisteredSalesView.onFinish(objData);
        }
    }

    @Override
    public void onFinish() {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.hideProgress();
            unregisteredSalesView.onFinish();
        }
    }

    /**
     * All three operations share this one error path, which hides progress and shows the message
     * the interactor picked for the failed step.
     */
    @Override
    public void onMessage(String message) {
        if (unregisteredSalesView != null) {
            unregisteredSalesView.hideProgress();
            unregisteredSalesView.setMessage(message);
        }
    }
}
