/*
 * Reads a phone number and NIP from the form, packs them with the stored client id and the device
 * IMEI into an ObjConsulta, and passes it to TransactionPresenterImpl. The presenter then drives
 * the screen through showProgress, hideProgress and setMessage. The busy flag is set in
 * showProgress and cleared in hideProgress, and it gates the accept button so taps during a
 * running request do nothing. A presenter is built each time the view is created and released in
 * onDestroyView.
 */
package com.valrafen.mobil.Transaction;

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
import com.valrafen.mobil.Objects.ObjConsulta;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

/**
 * Clase Transaction:
 * clase para obtener la transaccion desde un nip/telefono dado
 */
public class Transaction extends Fragment implements TransactionView {
    /**
     * Created on the thread that builds the fragment and handed to Messages.CloseDialog each time
     * the progress dialog is closed.
     */
    final Handler handler = new Handler();

    private TransactionPresenter transactionPresenter;

    private EditText etTelefono;
    private EditText etNip;

    private Context mContext;
    private ProgressDialog dialog;
    /**
     * True from showProgress until hideProgress; while it is true, accept taps and further
     * showProgress calls are ignored.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.consulta, container, false);
        mContext = rootView.getContext();
        transactionPresenter = new TransactionPresenterImpl(this);
        // Read once per view creation from the "SesionSiceMobil" preferences; the cast requires
        // the view's context to be an Activity.
        String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);

        etTelefono = (EditText)rootView.findViewById(R.id.etTelefono);
        etNip = (EditText)rootView.findViewById(R.id.etNip);
        Button btnAceptar = (Button)rootView.findViewById(R.id.btnAceptar);

        // Every tap builds a new request object, so any earlier request data is not reused.
        btnAceptar.setOnClickListener(view -> {
            if (!busy) {
                ObjConsulta objConsulta = new ObjConsulta();
                objConsulta.setClienteId(clienteId);
                objConsulta.setImei(Imei.getImei(mContext));
                // The fields are read at tap time and sent as typed; their length checks happen in
                // the interactor.
                objConsulta.setTelefono(etTelefono.getText().toString());
                objConsulta.setNip(etNip.getText().toString());

                transactionPresenter.getTransaction(objConsulta, mContext);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the presenter's references to this screen, so callbacks from a request still
        // running are ignored afterwards.
        transactionPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context mContext) {
        // Opens at most one dialog per request even if called again before hideProgress.
        if (!busy){
            busy = true;
            dialog = new Messages().OpenDialog(mContext);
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
        // Runs after every message, both success and failure, so the form is always emptied.
        Clean();
    }

    /**
     * Limpiar datos ingresados en el formulario
     */
    private void Clean(){
        etNip.setText("");
        etTelefono.setText("");
    }
}
