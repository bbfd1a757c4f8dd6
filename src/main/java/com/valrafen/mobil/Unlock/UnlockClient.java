/*
 * A fragment screen where the user types a destination client and a NIP and taps a button to send
 * an unlock request. The tap builds an ObjUnlock from both fields, the device IMEI and the client
 * id saved in the session preferences, then hands it to the presenter. The presenter calls back
 * into showProgress, hideProgress and setMessage. The busy flag links these calls: showProgress
 * sets it, hideProgress clears it, and the click handler ignores taps while it is set.
 */
package com.valrafen.mobil.Unlock;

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
import com.valrafen.mobil.Objects.ObjUnlock;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

public class UnlockClient extends Fragment implements UnlockView {
    /**
     * Taken from the inflated root in onCreateView; hideProgress and setMessage rely on it, so
     * they must not run before the view exists.
     */
    private Context mContext;
    private UnlockPresenter unlockPresenter;
    private EditText etCliente, etNip;
    /**
     * Passed to CloseDialog on every hideProgress call.
     */
    final Handler handler = new Handler();
    private ProgressDialog dialog;
    /**
     * True from showProgress until hideProgress.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.desbloqcli, container, false);
        mContext = rootView.getContext();
        // The presenter's constructor adds the interactor as a child fragment of this one, so it
        // has to be built inside a fragment lifecycle callback like this one.
        unlockPresenter = new UnlockPresenterImpl(this);

        // Read once per view creation and captured by the click listener; the cast requires the
        // inflated context to be an Activity.
        final String clienteId = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);
        etCliente = (EditText) rootView.findViewById(R.id.etCliente);
        etNip = (EditText) rootView.findViewById(R.id.etNip);
        Button btnDesbloquear = (Button) rootView.findViewById(R.id.btnDesbloquear);

        btnDesbloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showProgress marks the view busy, which blocks repeated taps
                if (!busy) {
                    ObjUnlock objUnlock = new ObjUnlock();
                    objUnlock.setNip(etNip.getText().toString());
                    objUnlock.setImei(Imei.getImei(mContext));
                    objUnlock.setClienteDestino(etCliente.getText().toString());
                    objUnlock.setClienteID(clienteId);

                    // The presenter calls showProgress before it starts the request, which sets
                    // busy.
                    unlockPresenter.setUnlock(objUnlock, mContext);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After this the presenter drops its view, so replies that arrive later are ignored.
        unlockPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context mContext) {
        if (!busy) {
            busy = true;
            // Stored so that hideProgress can close this same dialog.
            dialog = new Messages().OpenDialog(mContext);
        }
    }

    @Override
    public void hideProgress() {
        busy = false;
        // Closes using the fragment's own context field, not the one given to showProgress.
        new Messages().CloseDialog(mContext, handler, dialog);
    }

    @Override
    public void setMessage(String message) {
        new Messages().Dialog("Aviso", message, mContext);
        // Clears both inputs after every message, whether it reports success, a server error or
        // incomplete data.
        Clean();
    }

    private void Clean() {
        etCliente.setText("");
        etNip.setText("");
    }
}
