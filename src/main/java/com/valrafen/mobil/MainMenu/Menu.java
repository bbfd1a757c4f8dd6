/*
 * Shows the main menu screen: it inflates the menu layout and gives each of its eight image
 * buttons a click handler. Seven handlers swap a new fragment into content_frame of the host
 * activity, and the eighth pops the back stack and opens the Login activity.
 */
package com.valrafen.mobil.MainMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Change.ChangeNip;
import com.valrafen.mobil.Login.Login;
import com.valrafen.mobil.Restore.RestoreNip;
import com.valrafen.mobil.SecondMenu.MenuVta;
import com.valrafen.mobil.SellProd.Vta_prod;
import com.valrafen.mobil.Sync.Sincronizar;
import com.valrafen.mobil.Unlock.UnlockClient;
import com.valrafen.mobil.UnregisteredSales.Ventas_sin_reg;

public class Menu extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is passed only so the layout's root gets its layout params.
        View rootView = inflater.inflate(R.layout.menu, container, false);
        // Kept final so the exit lambda below can capture it; it is the context the inflater was
        // built with.
        final Context mContext = rootView.getContext();
        ImageButton btnVenta = rootView.findViewById(R.id.btnVenta);
        ImageButton btnCambiarNip = rootView.findViewById(R.id.btnCambiarNip);
        ImageButton btnDesbloquear = rootView.findViewById(R.id.btnDesbloquear);
        ImageButton btnRestablecer = rootView.findViewById(R.id.btnRestablecerNip);
        ImageButton btnSincronizar = rootView.findViewById(R.id.btnSincronizar);
        ImageButton btnProducto = rootView.findViewById(R.id.btnProducto);
        ImageButton btnTotal = rootView.findViewById(R.id.btnTotal);
        ImageButton btnSalir = rootView.findViewById(R.id.btnSalir);

        // Each click builds a fresh fragment and replaces whatever sits in content_frame; nothing
        // is added to the back stack, and commit() only schedules the change, which runs later on
        // the main thread.
        btnCambiarNip.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new ChangeNip()).commit());

        btnDesbloquear.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new UnlockClient()).commit());

        btnRestablecer.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new RestoreNip()).commit());

        btnSincronizar.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new Sincronizar()).commit());

        btnTotal.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new Ventas_sin_reg()).commit());

        btnProducto.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new Vta_prod()).commit());

        btnVenta.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame, new MenuVta()).commit());

        // popBackStack is also asynchronous, and the hosting activity is not finished here, so it
        // stays in the task beneath the Login screen.
        btnSalir.setOnClickListener(view -> {
            getFragmentManager().popBackStack();
            startActivity(new Intent(mContext, Login.class));
        });

        return rootView;
    }
}
