/*
 * Fragment screen that lists a client's unregistered sales, loads one sale's detail and ticket
 * text, deletes a sale after confirmation, and prints the ticket on a Bluetooth receipt printer.
 * onCreateView splits the stored session client id into a company code and a client id and asks
 * the presenter for the sale list. The presenter answers through the UnregisteredSalesView
 * callbacks: showProgress and hideProgress bracket each request, and the onFinish overloads fill
 * the spinner, fill the detail fields, or reload the list. The printer library reports back
 * through mHandler, which keeps mIsConnected up to date for printText and hands status replies to
 * dispatchMessage. The fields id_venta, haydatos, ticket and busy carry state between these
 * callbacks and the button handlers.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.library.BixolonPrinter;
import com.belrabex.sicemobil.R;
import com.valrafen.mobil.DialogManager;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

import java.util.Set;


/**
 * MVP view: user actions go to unregisteredSalesPresenter, and results come back through the
 * overridden view methods.
 */
public class Ventas_sin_reg extends Fragment implements UnregisteredSalesView {

    private Context mContext;

    //Objetos auxiliares usando patron de diseño: MVP
    private UnregisteredSalesPresenter unregisteredSalesPresenter;

    // dialog
    private ProgressDialog dialog;

    private Spinner spnVentas;
    private TextView txtDetalle,txtInformacion,txtAviso;
    /**
     * Sale ids in spinner order, from the same array given to the spinner adapter; null until the
     * first list arrives.
     */
    private String[] id_venta;
    /**
     * Text sent to the printer by printText; set only by onFinish(ObjData), so it is null until a
     * sale has been loaded.
     */
    private String ticket, empresa, cliente_id;
    /**
     * Flag from the last sale list, passed back unchanged to the presenter with getData and
     * deleteSale.
     */
    private boolean haydatos;

    /**
     * Title and message for DialogEliminar; eliminarVta sets them only while it builds that
     * dialog, and they are empty at all other times.
     */
    private String mensaje, titulo;


    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * with a new printer bound to that instance's mHandler.
     */
    static BixolonPrinter mBixolonPrinter;
    final Handler handler = new Handler();
    /**
     * True while a progress dialog opened by showProgress is up.
     */
    private Boolean busy = false;

    /**
     * Extra key and broadcast action used when dispatchMessage republishes the printer's NV image
     * key codes.
     */
    static final String EXTRA_NAME_NV_KEY_CODES = "NvKeyCodes";
    static final String ACTION_GET_DEFINED_NV_IMAGE_KEY_CODES = "com.bixolon.anction.GET_DEFINED_NV_IMAGE_KEY_CODES";

    private boolean mIsConnected;
    /**
     * Printer callbacks arrive here. MESSAGE_STATE_CHANGE carries the connection state in arg1,
     * STATE_CONNECTED or STATE_NONE. Any other arg1 leaves mIsConnected unchanged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // connection state
                case BixolonPrinter.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1)
                    {
                        case BixolonPrinter.STATE_CONNECTED:
                            mIsConnected = true;
                            break;
                        case BixolonPrinter.STATE_NONE:
                            mIsConnected = false;
                            break;
                    }
                    break;
                // printer response
                case BixolonPrinter.MESSAGE_READ:
                    // Printer replies are decoded by dispatchMessage, which switches on arg1 (the
                    // process) and reads arg2 or obj.
                    Ventas_sin_reg.this.dispatchMessage(msg);
                    break;
                case BixolonPrinter.MESSAGE_DEVICE_NAME:
                    String mConnectedDeviceName = msg.getData().getString(BixolonPrinter.DEVICE_NAME);
                    Toast.makeText(mContext, mConnectedDeviceName, Toast.LENGTH_LONG).show();
                    break;
                case BixolonPrinter.MESSAGE_TOAST:
                    Toast.makeText(mContext, msg.getData().getString(BixolonPrinter.TOAST),Toast.LENGTH_SHORT).show();
                    break;
                // result of a printer process
                case BixolonPrinter.MESSAGE_WRITE:

                    switch (msg.arg1) {
                        case BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT:
                            Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        case BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT:
                            Toast.makeText(mContext, msg.obj + "\nPlease reboot the printer.", Toast.LENGTH_SHORT).show();
                            // Drops the connection so the printer can be rebooted before it is
                            // used again.
                            mBixolonPrinter.disconnect();
                            break;
                        case BixolonPrinter.PROCESS_DEFINE_NV_IMAGE:
                            // Asks again for the key codes; the reply comes back as MESSAGE_READ
                            // with PROCESS_GET_NV_IMAGE_KEY_CODES and is broadcast by
                            // dispatchMessage.
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(mContext, "Complete to define NV image", Toast.LENGTH_LONG).show();
                            break;
                        case BixolonPrinter.PROCESS_REMOVE_NV_IMAGE:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(mContext, "Complete to remove NV image", Toast.LENGTH_LONG).show();
                            break;
                        case BixolonPrinter.PROCESS_UPDATE_FIRMWARE:
                            mBixolonPrinter.disconnect();
                            Toast.makeText(mContext, "Complete to download firmware.\nPlease reboot the printer.", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                case BixolonPrinter.MESSAGE_PRINT_COMPLETE:
                    Toast.makeText(mContext, "Impresion completa", Toast.LENGTH_SHORT).show();
                    break;
                // paired bluetooth printers
                case BixolonPrinter.MESSAGE_DEVICE_SET:
                    // Unchecked cast: the library puts the set of paired devices in obj.
                    Set<BluetoothDevice> deviceSet = (Set<BluetoothDevice>) msg.obj;

                    if (deviceSet == null){
                        Toast.makeText(mContext, "No se ha conectado a una impresora",Toast.LENGTH_SHORT).show();
                    }else {
                        // DialogManager gets both the device set and the printer, so the chosen
                        // device is handled through the same printer instance whose handler is
                        // mHandler.
                        DialogManager.showBluetoothDialog(mContext, deviceSet, mBixolonPrinter);
                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ventas_sin_reg, container, false);
        // The cast to Activity below requires the inflater's context to be the hosting activity.
        mContext = v.getContext();
        unregisteredSalesPresenter = new UnregisteredSalesPresenterImpl(this);

        Shared shared = new Shared();
        String clienteId = (String) shared.RetrievePreference("SesionSiceMobil", "clienteId",
                Shared.Type.StringVal, (Activity) mContext);

        spnVentas = v.findViewById(R.id.spnVentas);
        txtInformacion = v.findViewById(R.id.txtInformacion);
        txtDetalle = v.findViewById(R.id.txtDetalle);
        txtAviso = v.findViewById(R.id.txtAviso);
        Button btnCargar = v.findViewById(R.id.btnCargar);
        Button btnImprimir = v.findViewById(R.id.btnImprimir);
        Button btnEliminar = v.findViewById(R.id.btnEliminar);
        Button btnConnect = v.findViewById(R.id.btnConnect);
        txtAviso.setTextColor(Color.RED);

        // The first two characters are the company code and the rest the client id; "AB12345"
        // gives empresa "AB" and cliente_id "12345". A stored value shorter than two characters
        // makes substring throw.
        empresa = clienteId.substring(0,2);
        cliente_id = clienteId.substring(2,clienteId.length());
        mensaje = "";
        titulo = "";

        // The list comes back through onFinish(ObjSellData), which fills id_venta and the spinner.
        unregisteredSalesPresenter.getSales(cliente_id,empresa,mContext);
        // Every printer callback for this view goes to mHandler.
        mBixolonPrinter = new BixolonPrinter(mContext, mHandler, null);



        btnCargar.setOnClickListener(view -> {
            // busy, set by showProgress when the request starts, blocks repeated taps until
            // hideProgress clears it.
            if (!busy) {
                if (id_venta != null){
                    // ArrayAdapter uses positions as item ids, so the selected id is the index
                    // into id_venta for the sale shown in the spinner.
                    unregisteredSalesPresenter.getData(cliente_id,empresa,id_venta[(int) spnVentas.getSelectedItemId()],haydatos,mContext);
                }
            }
        });

        btnImprimir.setOnClickListener((View view)  ->{
            DialogImprimir();
        });

        btnEliminar.setOnClickListener((View view) -> {
            eliminarVta();
        });

        btnConnect.setOnClickListener((View view)-> {
           // The boolean result is ignored here; success or failure is shown by toasts and the
           // device dialog.
           conect();
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases this view's printer connection; the next view makes a printer of its own.
        mBixolonPrinter.disconnect();
        super.onDestroyView();
    }

    @Override
    public void showProgress(Context ctx) {
        // A second call while busy does nothing, so only one progress dialog is open and the
        // dialog field is not overwritten.
        if (!busy) {
            busy = true;
            Messages msg = new Messages();
            dialog = msg.OpenDialog(ctx);
        }
    }

    @Override
    public void hideProgress() {
        // Cleared even when no dialog was opened, which re-enables the load button.
        busy = false;
        new Messages().CloseDialog(mContext,handler,dialog);
    }

    @Override
    public void onFinish(ObjSellData objSellData) {
        // Keeping the array that feeds the adapter keeps spinner positions and id_venta indexes in
        // step.
        id_venta = objSellData.getIdVenta();
        haydatos = objSellData.getData();
        ArrayAdapter<String> adapterP = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, objSellData.getIdVenta());
        spnVentas.setAdapter(adapterP);
    }

    @Override
    public void onFinish(ObjData objData) {
        txtDetalle.setText(objData.getDetalle());
        ticket = objData.getTicket();
        txtInformacion.setText(objData.getInformacion());
        txtAviso.setText(objData.getAviso());
    }

    @Override
    public void onFinish() {
        // Reloads the sale list for the same company and client, so the spinner reflects the last
        // change.
        unregisteredSalesPresenter.getSales(cliente_id,empresa,mContext);
    }

    @Override
    public void setMessage(String message) {
        Messages msg = new Messages();
        msg.Dialog("Aviso",message,mContext);
    }

    public void DialogEliminar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Sí",
                        (dialogInterface, i) ->{
                            // The index is read when "Sí" is pressed, so it uses the selection at
                            // that moment, not the one when the dialog opened. Before the list has
                            // loaded there is nothing to delete.
                            if (id_venta != null)
                                unregisteredSalesPresenter.deleteSale(cliente_id,empresa,
                                        id_venta[(int) spnVentas.getSelectedItemId()],haydatos,mContext);
                })
                .setNegativeButton("No",
                        (dialogInterface,i )-> {
                            //No elimines
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    public void DialogImprimir(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // titulo is empty here except while eliminarVta runs, so this dialog normally has an empty
        // title.
        builder.setTitle(titulo)
                .setMessage("¿Quieres imprimir el ticket?")
                .setCancelable(false)
                .setPositiveButton("Sí",
                        (dialogInterface, i) -> {
                            // Printing happens only after the user confirms, and printText also
                            // checks the connection itself.
                            printText();
                })
                .setNegativeButton("No",
                        (dialogInterface, i) -> {
                            //No imprimas
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void eliminarVta() {
        titulo = "Cuidado!";
        mensaje = "¿Estas seguro que deseas borrar esta venta?";
        // The builder takes the strings when the dialog is built, so resetting the fields below
        // does not change the dialog already on screen.
        DialogEliminar();
        mensaje = "";
        titulo = "";
        // Clears the information text at once, before the user answers the dialog.
        txtInformacion.setText("");
    }

    public boolean conect(){
        boolean conected;
        try {
            // Only starts the search; paired devices come back later as MESSAGE_DEVICE_SET, so a
            // true result means the call did not throw, not that a printer is connected.
            mBixolonPrinter.findBluetoothPrinters();
            conected = true;
        }catch (Exception ex){
            conected = false;
            Messages msg = new Messages();
            // Shows the exception message for five seconds through the Messages helper.
            msg.SystemToast(ex.getMessage() +" no se pudo", 5000, mContext);
        }
        return conected;
    }

    private void printText() {

        try{

            // mIsConnected changes only in mHandler on MESSAGE_STATE_CHANGE, so printing is
            // refused until the library reports STATE_CONNECTED.
            if(mIsConnected)
            {
                int alignment = BixolonPrinter.ALIGNMENT_LEFT;
                // Starts from no attributes and adds font A.
                int attribute = 0x00;
                attribute |= BixolonPrinter.TEXT_ATTRIBUTE_FONT_A;
                // Combines the horizontal and vertical size factors of 1 into one size value.
                int textSize = BixolonPrinter.TEXT_SIZE_HORIZONTAL1 | BixolonPrinter.TEXT_SIZE_VERTICAL1;

                // The paper is not cut with the text; a form feed follows as a separate call.
                boolean isCut = false;
                mBixolonPrinter.printText(ticket,alignment,attribute,textSize,isCut);
                mBixolonPrinter.formFeed(true);
            }
            else{
                Messages msg = new Messages();
                msg.SystemToast("No esta conectado a una impresora", 5000, mContext);
            }

        }
        catch(Exception ex){
            // Any exception from the printer calls, including a null ticket, is reported as a
            // toast with its message.
            Messages msg = new Messages();
            msg.SystemToast(ex.getMessage(), 5000, mContext);
        }
    }

    private void dispatchMessage(Message msg)
    {
        switch (msg.arg1)
        {
            // error status bits
            case BixolonPrinter.PROCESS_GET_STATUS:
                // arg2 is a bit mask; any value other than STATUS_NORMAL is decoded bit by bit.
                if(msg.arg2 == BixolonPrinter.STATUS_NORMAL)
                {
                    Toast.makeText(mContext, "No error", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    StringBuilder buffer = new StringBuilder();
                    // Each bit is tested separately, so several lines can appear together; arg2
                    // with both the cover-open and paper-near-end bits gives two lines.
                    if((msg.arg2 & BixolonPrinter.STATUS_COVER_OPEN) == BixolonPrinter.STATUS_COVER_OPEN)
                    {
                        buffer.append("Cover is open.\n");
                    }
                    if((msg.arg2 & BixolonPrinter.STATUS_PAPER_FED) == BixolonPrinter.STATUS_PAPER_FED)
                    {
                        buffer.append("Paper is being fed by the paper FEED button.\n");
                    }
                    if((msg.arg2 & BixolonPrinter.STATUS_PRINTING_STOPPED) == BixolonPrinter.STATUS_PRINTING_STOPPED)
                    {
                        buffer.append("Printing is being stopped.\n");
                    }
                    if((msg.arg2 & BixolonPrinter.STATUS_ERROR_OCCURRED) == BixolonPrinter.STATUS_ERROR_OCCURRED)
                    {
                        buffer.append("Error has occurred.\n");
                    }
                    if((msg.arg2 & BixolonPrinter.STATUS_PAPER_NEAR_END) == BixolonPrinter.STATUS_PAPER_NEAR_END)
                    {
                        buffer.append("Paper near end sensor: paper near end.\n");
                    }
                    if((msg.arg2 & BixolonPrinter.STATUS_PAPER_NOT_PRESENT) == BixolonPrinter.STATUS_PAPER_NOT_PRESENT)
                    {
                        buffer.append("Paper end sensor: paper not present.\n");
                    }
                    Toast.makeText(mContext, buffer.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case BixolonPrinter.PROCESS_GET_PRINTER_ID:
                Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            // printer status bits
            case BixolonPrinter.PROCESS_AUTO_STATUS_BACK:
                // Starts with capacity 0: if no bit matches, nothing is appended, the capacity
                // stays 0 and the check below shows no toast, while any append grows it.
                StringBuffer buffer = new StringBuffer(0);
                if((msg.arg2 & BixolonPrinter.AUTO_STATUS_COVER_OPEN) == BixolonPrinter.AUTO_STATUS_COVER_OPEN)
                {
                    buffer.append("Cover is open.\n");
                }
                if((msg.arg2 & BixolonPrinter.AUTO_STATUS_PAPER_FED) == BixolonPrinter.AUTO_STATUS_PAPER_FED)
                {
                    buffer.append("Paper is being fed by the paper feed button.\n");
                }
                if((msg.arg2 & BixolonPrinter.AUTO_STATUS_UNRECOVERABLE_ERROR) == BixolonPrinter.AUTO_STATUS_UNRECOVERABLE_ERROR)
                {
                    buffer.append("Unrecoverable error.\n");
                }
                if((msg.arg2 & BixolonPrinter.AUTO_STATUS_AUTO_RECOVERABLE_ERROR) == BixolonPrinter.AUTO_STATUS_AUTO_RECOVERABLE_ERROR)
                {
                    buffer.append("Automatically recoverable error occurred.\n");
                }
                if((msg.arg2 & BixolonPrinter.AUTO_STATUS_NO_PAPER) == BixolonPrinter.AUTO_STATUS_NO_PAPER)
                {
                    buffer.append("Paper end sensor: no paper present.\n");
                }
                if(buffer.capacity() > 0) Toast.makeText(mContext, buffer.toString(), Toast.LENGTH_SHORT).show();
                break;
            case BixolonPrinter.PROCESS_GET_TPH_THEMISTOR_STATUS:
                if(msg.arg2 == BixolonPrinter.STATUS_TPH_OVER_HEATING)
                {
                    Toast.makeText(mContext, "The status of TPH thermistor is over heating.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mContext, "The status of TPH thermistor is normal.", Toast.LENGTH_SHORT).show();
                }
                break;
            case BixolonPrinter.PROCESS_GET_POWER_MODE:
                if(msg.arg2 == BixolonPrinter.STATUS_SMPS_MODE)
                {
                    Toast.makeText(mContext, "SMPS mode", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mContext, "Battery mode", Toast.LENGTH_SHORT).show();
                }
                break;
            // raw response bytes, shown in hex up to the first zero
            case BixolonPrinter.PROCESS_EXECUTE_DIRECT_IO:
                StringBuffer hex = new StringBuffer();
                byte[] response = (byte[])msg.obj;
                // Stops at the first zero byte. For {0x1B, 0x41, 0x00, 0x05} the text is "1b 41 ".
                // Bytes are signed, so a byte of -1 is sign-extended and prints as "ffffffff".
                for(int i=0; i<response.length; i++)
                {
                    if(response[i] == 0x00) break;
                    hex.append(Integer.toHexString(response[i])).append(" ");
                }
                Toast.makeText(mContext, hex.toString(), Toast.LENGTH_SHORT).show();
                break;
            case BixolonPrinter.PROCESS_GET_PRINT_DENSITY:
                // arg2 carries the value as a plain number.
                Toast.makeText(mContext, "Print density: " + msg.arg2, Toast.LENGTH_SHORT).show();
                break;
            case BixolonPrinter.PROCESS_GET_PRINT_SPEED:
                Toast.makeText(mContext, "Print speed: " + msg.arg2, Toast.LENGTH_SHORT).show();
                break;

            case BixolonPrinter.PROCESS_GET_NV_IMAGE_KEY_CODES:
            {
                // The key codes come in the message bundle rather than in obj.
                int[] value = msg.getData().getIntArray(BixolonPrinter.NV_IMAGE_KEY_CODES);

                Intent intent = new Intent();

                intent.setAction(ACTION_GET_DEFINED_NV_IMAGE_KEY_CODES);
                intent.putExtra(EXTRA_NAME_NV_KEY_CODES, value);

                // Republished as a broadcast so receivers registered for
                // ACTION_GET_DEFINED_NV_IMAGE_KEY_CODES can read the codes from
                // EXTRA_NAME_NV_KEY_CODES.
                mContext.sendBroadcast(intent);
            }
            break;
        }
    }


}
