/*
 * Shows a dialog of the paired Bluetooth devices, each listed by name and address. Tapping a row
 * passes that device's address to the printer's connect and closes the dialog. An empty set gives
 * an empty list that only Cancel closes.
 */
package com.valrafen.mobil;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrabex.sicemobil.R;
import com.bixolon.library.BixolonPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DialogManager {

    /**
     * Lists the paired printers by name and address; picking one connects the printer to it.
     */
    public static void showBluetoothDialog(Context mContext, final Set<BluetoothDevice> pairedDevices, final BixolonPrinter mBixolonPrinter) {
        // Addresses are kept in the same order as the display rows, so the tapped position indexes
        // both lists.
        final List<String> addresses = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (BluetoothDevice device : pairedDevices) {
            addresses.add(device.getAddress());
            items.add(device.getName() + "\n" + device.getAddress());
        }

        // The layout must contain a ListView with id listView1; the list is filled from items.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bluetooth, null);
        ListView listView = view.findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("Impresoras vinculadas")
                .setView(view)
                .setNegativeButton("Cancelar", null)
                .create();
        // Set after create so the listener can dismiss the dialog it belongs to once connect has
        // been started.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            mBixolonPrinter.connect(addresses.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }
}
