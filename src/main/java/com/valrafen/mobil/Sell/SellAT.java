/*
 * Sale screen for a top-up: the user enters a phone number twice, an amount and a NIP, and on
 * accept the fragment builds an ObjSell and hands it to the presenter. The presenter calls back
 * showProgress, hideProgress and setMessage. The busy flag, shared between the click handler and
 * these callbacks, keeps a second request from starting while one is pending. Each result message
 * also clears every input field.
 */
package com.valrafen.mobil.Sell;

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
import android.widget.ImageButton;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Objects.ObjSell;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

public class SellAT extends Fragment implements SellView{

    private EditText etTelefono, etTelefonoConf, etSaldo, etNip;
    final Handler handler = new Handler();
    private ProgressDialog dialog;
    private Context mContext;
    private SellPresenter sellPresenter;
    /**
     * Set by showProgress and cleared by hideProgress; while it is true, accept taps are ignored.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.vta, container, false);

        mContext = rootView.getContext();
        sellPresenter = new SellPresenterImpl(this);

        // Read once when the view is created, so every sale from this view uses the client id
        // stored in the session preferences at that moment.
        final String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity)mContext);

        etTelefono = (EditText)rootView.findViewById(R.id.etTelefono);
        etTelefonoConf = (EditText)rootView.findViewById(R.id.etTelefonoConf);
        etSaldo = (EditText)rootView.findViewById(R.id.etSaldo);
        etNip = (EditText)rootView.findViewById(R.id.etNip);
        ImageButton btnS20 = (ImageButton) rootView.findViewById(R.id.btnS20);
        ImageButton btnS30 = (ImageButton) rootView.findViewById(R.id.btnS30);
        ImageButton btnS50 = (ImageButton) rootView.findViewById(R.id.btnS50);
        ImageButton btnS100 = (ImageButton) rootView.findViewById(R.id.btnS100);
        ImageButton btnS200 = (ImageButton) rootView.findViewById(R.id.btnS200);
        ImageButton btnS300 = (ImageButton) rootView.findViewById(R.id.btnS300);
        ImageButton btnS500 = (ImageButton) rootView.findViewById(R.id.btnS500);
        Button btnAceptar = (Button)rootView.findViewById(R.id.btnAceptar);

        // Preset buttons only overwrite the amount field; they do not submit.
        btnS20.setOnClickListener(view -> { etSaldo.setText("20");});
        btnS30.setOnClickListener(view -> { etSaldo.setText("30");});
        btnS50.setOnClickListener(view -> { etSaldo.setText("50");});
        btnS100.setOnClickListener(view -> { etSaldo.setText("100");});
        btnS200.setOnClickListener(view -> { etSaldo.setText("200");});
        btnS300.setOnClickListener(view -> { etSaldo.setText("300");});
        btnS500.setOnClickListener(view -> { etSaldo.setText("500");});
        btnAceptar.setOnClickListener(view -> {
            // Plain string comparison of the two phone fields; a mismatch shows a warning and
            // sends nothing, and two empty fields count as matching.
            if (etTelefono.getText().toString().equals(etTelefonoConf.getText().toString())){
                if (!busy) {
                    ObjSell objSell = new ObjSell();
                    objSell.setTelefono(etTelefono.getText().toString());
                    objSell.setNip(etNip.getText().toString());
                    objSell.setImei(Imei.getImei(mContext));
                    objSell.setClienteID(clienteId);

                    // Appends two zeros, then left-pads with zeros to ten characters; for example
                    // 50 becomes 5000, then 0000005000. A value already ten or more characters
                    // long gets no padding.
                    String Saldo = etSaldo.getText().toString() + "00";
                    while (Saldo.length() <= 9){
                        Saldo = "0" + Saldo;
                    }
                    objSell.setSaldo(Saldo);
                    // The operator code is the same for every sale from this screen.
                    objSell.setOperador("01");
                    // showProgress marks the view busy before the request starts
                    sellPresenter.setSell(objSell, mContext);
                }
            }
            else{
                new Messages().Dialog("Aviso", "¡Los numeros del teléfono no coinciden!", mContext);
            }
        });

        return rootView;
    }

    @Override
    public void showProgress(Context mContext) {
        // The guard keeps a second call before hideProgress from replacing the reference to a
        // dialog that is still open.
        if (!busy) {
            busy = true;
            dialog = new Messages().OpenDialog(mContext);
        }
    }

    @Override
    public void hideProgress() {
        // Clearing busy lets the accept handler start the next request.
        busy = false;
        new Messages().CloseDialog(mContext, handler, dialog);
    }

    @Override
    public void setMessage(String message) {
        new Messages().Dialog("Aviso", message, mContext);
        // Fields are cleared after every message, whether success, server error or validation
        // failure, so the user must re-enter all data to retry.
        Clean();
    }

    private void Clean(){
        etTelefono.setText("");
        etTelefonoConf.setText("");
        etSaldo.setText("");
        etNip.setText("");
    }

}
