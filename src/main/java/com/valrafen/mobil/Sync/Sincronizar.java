/*
 * Provides the screen with two buttons that start a catalog sync or a sales sync, and shows the
 * last download date stored in the local SQLite table SINC_HIST. A tap goes to the presenter,
 * which first calls showProgress and then the interactor. The presenter's completion callback
 * reaches hideProgress, which closes the dialog and asks for a local database update. That update
 * ends in onUpdateFinished, which refreshes the date label and shows a toast.
 */
package com.valrafen.mobil.Sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.SQLiteMobilTime;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Sincronizar extends Fragment implements SyncView {
    private Context mContext;
    private ProgressDialog dialog;
    private SyncPresenter syncPresenter;
    private String cliente_id, empresa;
    private TextView txtUltima;
    /**
     * Created on the thread that constructs the fragment, and passed to the dialog helper when the
     * dialog closes.
     */
    final Handler handler = new Handler();
    /**
     * Set by showProgress and cleared by hideProgress; button taps are ignored while it is true,
     * so only one sync runs at a time.
     */
    private Boolean busy = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.sincronizar, container, false);
        mContext = rootView.getContext();
        // The presenter attaches the interactor as a child fragment of this fragment, so it has to
        // be built while the fragment is attached, as it is in onCreateView.
        syncPresenter = new SyncPresenterImpl(this);

        ImageButton btnSyncCat, btnSyncSells;
        btnSyncCat = (ImageButton) rootView.findViewById(R.id.btnSyncCat);
        btnSyncSells = (ImageButton) rootView.findViewById(R.id.btnSyncSells);
        txtUltima = (TextView) rootView.findViewById(R.id.txtUltima);

        //Recuperando cliente ID de sesion (empresa + cliente)
        Shared Preferences = new Shared();
        String ClienteID = (String) Preferences.RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);
        // The stored value is the company code followed by the client id: "01234" gives empresa
        // "01" and cliente_id "234". A value shorter than two characters makes substring throw.
        empresa = ClienteID.substring(0, 2);
        cliente_id = ClienteID.substring(2, ClienteID.length());

        btnSyncCat.setOnClickListener(view -> {
            if (!busy) {
                syncPresenter.syncCatalog(cliente_id, empresa, mContext);
            }
        });

        btnSyncSells.setOnClickListener(view -> {
            if (!busy) {
                syncPresenter.syncSales(cliente_id, empresa, mContext);
            }
        });

        traeFecha();
        return rootView;
    }

    @Override
    public void showProgress(Context mContext) {
        // Opens a dialog only when none is active, so repeated calls do not stack dialogs.
        if (!busy) {
            busy = true;
            dialog = new Messages().OpenDialog(mContext);
        }
    }

    @Override
    public void hideProgress() {
        // Clears busy first, then closes the dialog, then starts the local update, whose result
        // comes back through onUpdateFinished.
        busy = false;
        new Messages().CloseDialog(mContext, handler, dialog);
        syncPresenter.updateLocalDB(cliente_id, empresa, mContext);
    }

    @Override
    public void setMessage(String title, String message) {
        new Messages().Dialog(title, message, mContext);
    }

    @Override
    public void onUpdateFinished(String message, int length) {
        // Re-reads SINC_HIST so the label shows the date the update just wrote.
        traeFecha();
        new Messages().SystemToast(message, length, mContext);
    }

    /**
     * Writes the stored last-download date into txtUltima and returns the current time formatted
     * as yyyy/MM/dd HH:mm:ss, not the stored date.
     */
    public String traeFecha() {
        //Conector BD
        SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
        String textoUltimaDescarga;
        // Abrir la base de datos
        SQLiteDatabase db = Clientes.getWritableDatabase();
        //Fecha actual en formato String para retornar.
        SimpleDateFormat fechaPuntoVenta = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String currentDateandTime = fechaPuntoVenta.format(new Date());
        try {
            Cursor ultimaFecha;
            // Only the first matching row is read; with no row for this client and company, the
            // label shows "Primera vez".
            ultimaFecha = db.rawQuery("Select ULTIMA_DESCARGA from SINC_HIST WHERE ID_CLIENTE = ? and ID_EMPRESA = ?;", new String[]{cliente_id, empresa});
            if (ultimaFecha.moveToFirst()) {
                textoUltimaDescarga = "Ultima fecha de descarga: " + ultimaFecha.getString(0);
                txtUltima.setText(textoUltimaDescarga);
            } else {
                textoUltimaDescarga = "Ultima fecha de descarga: " + "Primera vez";
                txtUltima.setText(textoUltimaDescarga);
            }
            ultimaFecha.close();
        } catch (Exception ex) {
            // Query errors are passed as a toast with length 3000 instead of propagating to the
            // caller.
            new Messages().SystemToast(ex.getMessage(), 3000, mContext);
            db.close();
        }
        db.close();
        return currentDateandTime;
    }
}
