/*
 * Menu screen with four image buttons, each replacing content_frame with a new instance of SellAT,
 * TransferBalance, Balance or Transaction.
 */
package com.valrafen.mobil.SecondMenu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Balance.Balance;
import com.valrafen.mobil.Sell.SellAT;
import com.valrafen.mobil.Transaction.Transaction;
import com.valrafen.mobil.Transfer.TransferBalance;

public class MenuVta extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.menu_vta_ta, container,
                false);

        ImageButton btnVenta = (ImageButton) rootView.findViewById(R.id.btnVenta);
        ImageButton btnTraspaso = (ImageButton) rootView.findViewById(R.id.btnTraspaso);
        ImageButton btnSaldo = (ImageButton) rootView.findViewById(R.id.btnSaldo);
        ImageButton btnConsulta = (ImageButton) rootView.findViewById(R.id.btnConsulta);

        // Each press builds a fresh fragment, and replace removes whatever is in content_frame.
        // Because the transaction is not added to the back stack, Back does not undo it.
        btnVenta.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame,new SellAT()).commit());
        btnTraspaso.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame,new TransferBalance()).commit());
        btnSaldo.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame,new Balance()).commit());
        btnConsulta.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.content_frame,new Transaction()).commit());

        return (rootView);
    }
}
