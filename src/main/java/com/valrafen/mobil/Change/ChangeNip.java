/*
 * Shows a change-NIP form with current, new and confirmation fields. A tap first checks that the
 * new NIP and its confirmation match. A mismatch shows a notice and clears the form without
 * sending a request; otherwise an ObjNip with the client id, both NIPs and the IMEI goes to the
 * presenter. The presenter reports back through ChangeNipView to show and hide a progress dialog
 * and show the outcome, and the busy flag kept by those callbacks blocks a second request while
 * one runs.
 */
package com.valrafen.mobil.Change;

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
import com.valrafen.mobil.Objects.ObjNip;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

public class ChangeNip extends Fragment implements ChangeNipView {

    private ProgressDialog dialog;
    final Handler handler = new Handler();
    private Context mContext;
    private EditText etNipActual, etNipNuevo, etNipNuevoConf;
    private ChangeNipPresenter changeNipPresenter;
    /**
     * Set by showProgress and cleared by hideProgress; while it is true, taps that pass the match
     * check are ignored.
     */
    private Boolean busy = false;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.cambiar_nip,container, false);
        mContext = rootView.getContext();
        changeNipPresenter = new ChangeNipPresenterImpl(this);

        etNipActual = (EditText) rootView.findViewById(R.id.etNipActual);
        etNipNuevo = (EditText) rootView.findViewById(R.id.etNipNuevo);
        etNipNuevoConf = (EditText) rootView.findViewById(R.id.etNipNuevoConf);
        Button btnCambioNip = (Button) rootView.findViewById(R.id.btnCambioNip);
        // Read from the SesionSiceMobil preferences; the cast requires the view's context to be an
        // Activity, otherwise it throws ClassCastException.
        final String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil","clienteId", Shared.Type.StringVal, (Activity) mContext);


        btnCambioNip.setOnClickListener((View view) -> {

            // The fields are compared as plain text, so two empty fields count as a match and the
            // request goes on to the interactor's length check.
            if(etNipNuevo.getText().toString().equals(etNipNuevoConf.getText().toString())){

                if (!busy) {

                    ObjNip objNip = new ObjNip();

                    objNip.setClienteID(clienteId);
                    objNip.setNipActual(etNipActual.getText().toString());
                    objNip.setNipNuevo(etNipNuevo.getText().toString());
                    objNip.setImei(Imei.getImei(mContext));

                    changeNipPresenter.setChangeNip(objNip, mContext);
                }

            } else {
                setMessage("Nip nueva y confirmación diferentes");
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the presenter's view reference, so results that arrive after the view is gone are
        // dropped.
        changeNipPresenter.onDestroy();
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
        // Every message, including a mismatch notice or a success, empties all three fields.
        Clean();
    }

    //ESTE METODO LIMPIA LOS CAMPOS DEL FORMULARIO
    private void Clean(){
        etNipActual.setText("");
        etNipNuevo.setText("");
        etNipNuevoConf.setText("");
    }

}
