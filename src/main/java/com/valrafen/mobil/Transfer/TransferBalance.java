/*
 * Reads the destination client, amount and NIP from the form, adds the stored client id and device
 * IMEI, and sends an ObjTransfer through TransferPresenterImpl. The presenter calls back into
 * showProgress, hideProgress and setMessage. The busy flag, set when progress opens and cleared
 * when it closes, makes the accept button ignore taps while a request runs. onDestroyView releases
 * the presenter so late replies do not reach this view.
 */
package com.valrafen.mobil.Transfer;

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
import com.valrafen.mobil.Objects.ObjTransfer;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

/**
 * Clase TransferBalance:
 * clase para realizar transferencias entre usuarios
 */
public class TransferBalance extends Fragment implements TransferView{
    /**
     * Passed to Messages.CloseDialog whenever the progress dialog is closed.
     */
    final Handler handler = new Handler();

    private EditText etTraspaso;
    private EditText etMonto;
    private EditText etNip;

    private Context mContext;
    private TransferPresenter transferPresenter;
    private ProgressDialog dialog;
    /**
     * True between showProgress and hideProgress; accept taps are ignored while it is set.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.traspaso, container, false);

        mContext = rootView.getContext();
        transferPresenter = new TransferPresenterImpl(this);
        etTraspaso = (EditText)rootView.findViewById(R.id.etTraspaso);
        etMonto = (EditText)rootView.findViewById(R.id.etMonto);
        etNip = (EditText)rootView.findViewById(R.id.etNip);
        Button btnAceptar = (Button)rootView.findViewById(R.id.btnAceptar);
        // Read once per view creation from the "SesionSiceMobil" preferences; the cast requires an
        // Activity context.
        String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);

        // Each tap builds a new ObjTransfer from the current field text; validation happens in the
        // interactor.
        btnAceptar.setOnClickListener(view -> {
            if (!busy){
                ObjTransfer objTransfer = new ObjTransfer();
                objTransfer.setClienteID(clienteId);
                objTransfer.setImei(Imei.getImei(mContext));
                objTransfer.setMonto(etMonto.getText().toString());
                objTransfer.setClienteATransferir(etTraspaso.getText().toString());
                objTransfer.setNip(etNip.getText().toString());

                transferPresenter.setTransfer(objTransfer, mContext);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the presenter's view reference so replies arriving after this point are dropped.
        transferPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context mContext) {
        // Guards against opening a second dialog for the same request.
        if (!busy){
            busy = true;
            dialog = new Messages().OpenDialog(mContext);
        }
    }

    @Override
    public void hideProgress() {
        // Can run twice for one reply, because the presenter calls it from both onMessage and
        // onFinish; clearing busy twice leaves the same state.
        busy = false;
        new Messages().CloseDialog(mContext, handler, dialog);
    }

    @Override
    public void setMessage(String message) {
        new Messages().Dialog("Aviso", message, mContext);
        // Empties the form after every message, whether the transfer succeeded or not.
        Clean();
    }

    /**
     * Limpiar datos de la forma
     */
    private void Clean(){
        etTraspaso.setText("");
        etMonto.setText("");
        etNip.setText("");
    }
}
