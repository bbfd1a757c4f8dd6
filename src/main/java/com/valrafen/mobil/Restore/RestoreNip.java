/*
 * Screen where the user enters a destination and a NIP to restore; a button press builds a request
 * with the stored client id and the device IMEI and hands it to the presenter. The busy flag is
 * set by showProgress and cleared by hideProgress, so presses are ignored while a request is
 * running. Every result message is shown in a dialog, and then both input fields are cleared.
 */
package com.valrafen.mobil.Restore;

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
import com.valrafen.mobil.Objects.ObjRestore;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

public class RestoreNip extends Fragment implements RestoreView {

    private EditText etNipARestablecer;
    private EditText etNip;
    private RestorePresenter restorePresenter;
    final Handler handler = new Handler();
    private ProgressDialog dialog;
    private Context mContext;
    /**
     * True from showProgress until hideProgress; it guards both the button and the opening of a
     * second dialog.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.restablecer_nip, container,
                false);

        mContext = rootView.getContext();
        restorePresenter = new RestorePresenterImpl(this);

        // Read once when the view is created; the cast requires the view's context to be an
        // Activity.
        final String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);

        etNipARestablecer = (EditText) rootView.findViewById(R.id.etNipARestablecer);
        etNip = (EditText) rootView.findViewById(R.id.etNip);
        Button btnAceptar = (Button) rootView.findViewById(R.id.btnAceptar);

        btnAceptar.setOnClickListener(view -> {
            if (!busy) {
                ObjRestore objRestore = new ObjRestore();
                objRestore.setClienteDestino(etNipARestablecer.getText().toString());
                objRestore.setClienteID(clienteId);
                objRestore.setNip(etNip.getText().toString());
                objRestore.setImei(Imei.getImei(mContext));
                restorePresenter.setRestore(objRestore,mContext);
            }
        });
        return (rootView);
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter so that a reply arriving after the view is gone does nothing.
        restorePresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context mContext) {
        // Skips opening another dialog if one is already showing.
        if (!busy) {
            busy = true;
            dialog = new Messages().OpenDialog(mContext);
        }
    }

    @Override
    public void hideProgress() {
        busy = false;
        new Messages().CloseDialog(mContext,handler, dialog);
    }

    @Override
    public void setMessage(String Message) {
        new Messages().Dialog("Aviso", Message,mContext);
        // Inputs are cleared after any message, whether success, failure or incomplete data.
        Clean();
    }

    private void Clean(){
        etNipARestablecer.setText("");
        etNip.setText("");
    }
}
