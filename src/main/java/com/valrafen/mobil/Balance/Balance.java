/*
 * Shows a balance-query form: a NIP field and a button that packs the device IMEI, the stored
 * client id and the typed NIP into an ObjBalance and hands it to the presenter. The presenter
 * calls back through BalanceView to open a progress dialog, show the result message and close the
 * dialog. The busy flag, set and cleared by those callbacks, blocks repeat queries while one is
 * running.
 */
package com.valrafen.mobil.Balance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Objects.ObjBalance;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

public class Balance extends Fragment implements BalanceView{

    private ProgressDialog dialog;
    /**
     * Passed to Messages.CloseDialog when the progress dialog is dismissed.
     */
    final Handler handler = new Handler();
    private Context mContext;
    private EditText etNip;
    private BalancePresenter balancePresenter;
    /**
     * True from showProgress until hideProgress; while it is true, button taps do nothing.
     */
    private Boolean busy = false;


    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.saldo,container, false);
        mContext = rootView.getContext();
        balancePresenter = new BalancePresenterImpl(this);
        // Read once per view creation from the SesionSiceMobil preferences; the cast requires the
        // view's context to be an Activity, otherwise it throws ClassCastException.
        final String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil","clienteId", Shared.Type.StringVal, (Activity) mContext);

        etNip = (EditText) rootView.findViewById(R.id.etSaldo);
        Button btnConsulta = (Button) rootView.findViewById(R.id.btnSaldo);

        btnConsulta.setOnClickListener((View view) -> {
            if (!busy) {

                ObjBalance objBalance = new ObjBalance();

                objBalance.setImei( Imei.getImei(mContext) );
                objBalance.setClienteID(clienteId);
                objBalance.setNip(etNip.getText().toString());

                balancePresenter.getBalance(objBalance, mContext);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches this view from the presenter, so results that arrive after the view is gone are
        // dropped.
        balancePresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context context) {
        if (!busy) {
            busy = true;
            dialog = new Messages().OpenDialog(context);
        }
    }

    @Override
    public void hideProgress() {
        busy = false;
        new Messages().CloseDialog(mContext, handler, dialog);
    }

    @Override
    public void setMessage(String message) {
        new Messages().Dialog("Aviso", message, mContext);
        // Because the field is cleared after every message, both successful and failed queries
        // empty the NIP field.
        Clean();
    }

    //ESTE METODO LIMPIA LOS CAMPOS DEL FORMULARIO
    private void Clean(){
        etNip.setText("");
    }

}
