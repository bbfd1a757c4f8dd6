/*
 * Runs a sales screen: the user picks a client and products, and the lines pile up in the local
 * SQLite table TMP_DETALLE until a presenter submits the sale. Products can be chosen by typed
 * number, by spinner or by serial number. The fragment is the view of SellProdPresenter: it asks
 * it for spinner data, product info, the sale and GPS saving, and gets results back through the
 * setFinish overloads and the progress and message callbacks. The parallel arrays num_cte/id_cte
 * and num_prod/id_prod/tiene_serie are indexed by spinner position and must be set by
 * setFinish(ObjSpnData) before the listeners, watchers or buttons read them. Each database access
 * opens its own SQLiteMobilTime helper on "MOBILTIME" and closes it.
 */
package com.valrafen.mobil.SellProd;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.SQLiteMobilTime;
import com.valrafen.mobil.SellProd.WsMetodos.ObjInfo;
import com.valrafen.mobil.SellProd.WsMetodos.ObjSpnData;
import com.valrafen.mobil.SellProd.WsMetodos.ObjVenta;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Shared;

import java.text.DecimalFormat;

public class Vta_prod extends Fragment implements LocationListener, SellProdView {

    private Context mContext;
    private EditText edtCliente;
    private EditText edtNoProducto;
    private EditText edtCantidad;
    private EditText edtNoSerie;
    private TextView txtInformacion, txtTotal, txtLista;
    private Spinner spinnerC, spinnerP;
    /**
     * Session client id with its two-character company prefix removed; it is pasted unquoted into
     * most SQL filters.
     */
    private String cliente_id = "";
    /**
     * First two characters of the stored session id, used as the company filter next to
     * cliente_id.
     */
    private String empresa = "";
    /**
     * Client numbers without company prefix, at the same positions as the client spinner entries
     * and id_cte.
     */
    private String[] num_cte;
    /**
     * Product numbers at the same positions as the product spinner entries, id_prod and
     * tiene_serie.
     */
    private String[] num_prod;
    private String[] id_prod;
    private String[] id_cte;
    private String[] lista_venta;
    private String lista_prods = "";
    /**
     * Set from the spinner data; when false, Agregar refuses to add and the two cambiaCombo
     * methods do nothing.
     */
    private boolean hay_prod_cte = true;
    /**
     * Set by buscaProductoNumSerie so that its nested call to Agregar takes the add branch instead
     * of searching by serial again; cleared after each add attempt.
     */
    private boolean ingresoSerieSola = false;
    private boolean ingresaPrimeraVezCte = false;
    /**
     * Whether the current product needs a serial number; set from tiene_serie ("1" means yes) or
     * from the product info result.
     */
    private boolean lleva_serie = false;
    private String gNumSerie = "";
    private String[] tiene_serie;
    private ProgressDialog dialog;
    final Handler handler = new Handler();

    private SellProdPresenter sellProdPresenter;
    /**
     * True while the progress dialog is open; blocks a second sale request and a second dialog.
     */
    private Boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vta_prod, container, false);
        mContext = rootView.getContext();
        sellProdPresenter = new SellProdPresenterImpl(this);

        // Runs after mContext is set, because it opens the database with it; pending lines from
        // any earlier visit are dropped.
        deleteTemp();

        // The stored value must be at least two characters long. For example, "01123" gives
        // empresa "01" and cliente_id "123".
        cliente_id = (String) new Shared().RetrievePreference("SesionSiceMobil", "clienteId", Shared.Type.StringVal, (Activity) mContext);
        empresa = cliente_id.substring(0, 2);
        cliente_id = cliente_id.substring(2, cliente_id.length());

        txtInformacion = (TextView) rootView.findViewById(R.id.txtInformacion);
        edtCantidad = (EditText) rootView.findViewById(R.id.edtCantidad);
        edtNoProducto = (EditText) rootView.findViewById(R.id.edtNoProducto);
        edtCliente = (EditText) rootView.findViewById(R.id.edtCliente);
        txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
        txtLista = (TextView) rootView.findViewById(R.id.txtLista);
        spinnerC = (Spinner) rootView.findViewById(R.id.spnCliente);
        spinnerP = (Spinner) rootView.findViewById(R.id.spnProducto);
        edtNoSerie = (EditText) rootView.findViewById(R.id.edtNoSerie);

        final Button btnCargaInfo = (Button) rootView.findViewById(R.id.btnCargaInfo);
        Button btnVenta = (Button) rootView.findViewById(R.id.btnVenta);
        Button btnAgregar = (Button) rootView.findViewById(R.id.btnAgregar);
        Button btnCoordenada = (Button) rootView.findViewById(R.id.btnCoordenada);

        // The arrays and spinners read by the listeners below are filled later by
        // setFinish(ObjSpnData).
        this.sellProdPresenter.LoadSpinnerData(cliente_id, empresa, mContext);
        // With TMP_DETALLE just emptied, this shows a zero total and clears the input fields.
        llenaLista();
        if (!ingresaPrimeraVezCte) {
            edtCliente.requestFocus();
        }

        btnCargaInfo.setOnClickListener(view -> {
            // No info is requested when the first id_prod entry is an empty string. The selected
            // item id serves as the array index, since an ArrayAdapter's item id is its position.
            if (!id_prod[0].equals("")) {
                sellProdPresenter.LoadInfo(cliente_id, empresa, Integer.parseInt(id_prod[(int) spinnerP.getSelectedItemId()]), tiene_serie[(int) spinnerP.getSelectedItemId()], hay_prod_cte, mContext);
            }

        });

        edtCliente.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a full client code such as "01123" moves the client spinner to the entry
                // whose number is "123".
                cambiaComboCliente(edtCliente.getText().toString());
            }
        });

        edtNoProducto.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing an exact product number moves the product spinner and updates
                // lleva_serie.
                cambiaComboProducto(edtNoProducto.getText().toString());
            }
        });


        edtNoSerie.setImeActionLabel("Buscar", KeyEvent.KEYCODE_ENTER);
        // A key-down event or the keyboard's action (which comes with no event) runs the search.
        // Key-up returns false.
        edtNoSerie.setOnEditorActionListener((view, actionId, event) -> {
            boolean handled = true;
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                buscaProductoNumSerie(edtNoSerie.getText().toString());
            } else {
                handled = false;
            }
            return handled;
        });

        spinnerP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The product number is the entry text up to the first space; for example "A12
                // Filter" gives "A12".
                String repuesto = spinnerP.getSelectedItem().toString();
                String[] repuestos = repuesto.split(" ");
                String rep = repuestos[0];

                // Every non-matching entry checked before the match sets the field to "0" and the
                // spinner to 0; on a match the field, selection and serial flag are set and
                // product info is loaded through btnCargaInfo.
                for (int i = 0; i < num_prod.length; i++) {
                    if (!rep.equals(num_prod[i])) {
                        edtNoProducto.setText("0");
                        spinnerP.setSelection(0);
                        continue;
                    }
                    edtNoProducto.setText(rep);
                    spinnerP.setSelection(i);
                    lleva_serie = tiene_serie[i].equals("1");
                    btnCargaInfo.performClick();
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                edtNoProducto.setText("");
            }

        });

        spinnerC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String cliente = spinnerC.getSelectedItem().toString();
                String[] cliente_arr = cliente.split(" ");

                // The first token is a two-character company prefix followed by the client number;
                // for example "01123 Name" gives emp "01" and cte "123". An entry whose number
                // part is "No" is left alone.
                String cte = cliente_arr[0].substring(2);
                String emp = cliente_arr[0].substring(0, 2);

                if (!cte.equals("No")) {
                    for (int i = 0; i < num_cte.length; i++) {
                        if (cte.equals(num_cte[i])) {
                            spinnerC.setSelection(i);
                            // Writing the full code back into edtCliente also fires its watcher,
                            // which calls cambiaComboCliente.
                            cte = emp + cte;
                            edtCliente.setText(cte);
                            break;
                        }
                        edtCliente.setText("0");
                        spinnerC.setSelection(0);
                    }
                }

                ingresaPrimeraVezCte = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                edtCliente.setText("");
            }
        });

        btnVenta.setOnClickListener(view -> {
            // The sale receives the session ids, the typed client code and the id of the selected
            // client; busy prevents a second request while one is in progress.
            if (!busy) {
                sellProdPresenter.Venta(cliente_id, empresa, edtCliente.getText().toString(), id_cte[(int) spinnerC.getSelectedItemId()], hay_prod_cte, mContext);
            }
        });

        btnAgregar.setOnClickListener(view -> Agregar());

        btnCoordenada.setOnClickListener(view -> guardaCoord());

        return rootView;
    }

    /**
     * Adds the current product line to TMP_DETALLE after a chain of checks: a client code other
     * than "0" or empty, a serial or a product number, and a serial when the product needs one.
     * When a serial was typed for a product not yet identified, it hands off to
     * buscaProductoNumSerie, which fills the fields and calls this method again. Each attempt,
     * successful or not, ends by resetting the flags and refreshing the list through llenaLista.
     */
    public void Agregar() {
        int cant = 0;

        if (!edtCliente.getText().toString().equals("0") && !edtCliente.getText().toString().equals("")) {
            if (!edtNoSerie.getText().toString().equals("") || (!edtNoProducto.getText().toString().equals("0") && !edtNoProducto.getText().toString().equals(""))) {

                if (!edtCantidad.getText().toString().equals("")) {
                    // The quantity text must be an integer; an empty field leaves cant at 0, which
                    // leads to the missing quantity message further down.
                    cant = Integer.parseInt(edtCantidad.getText().toString());
                }

                gNumSerie = edtNoSerie.getText().toString();

                // Passes when a serial was entered or the product does not need one.
                if (!gNumSerie.equals("") || !lleva_serie) {
                    // Con serie capturada y sin producto identificado, primero se busca el producto por su serie
                    if (ingresoSerieSola || gNumSerie.equals("") || (!lleva_serie && (!edtNoProducto.getText().toString().equals("0") && !edtNoProducto.getText().toString().equals("")))) {
                        // A quantity of 0 or less, or no product data for the client, ends in the
                        // message below without touching the database.
                        if (hay_prod_cte && cant > 0) {
                            SQLiteMobilTime Detalle = new SQLiteMobilTime(this.mContext, "MOBILTIME", null, 1);
                            SQLiteDatabase db = Detalle.getWritableDatabase();
                            Cursor fila_prod;
                            int prod;

                            int posi = (int) spinnerP.getSelectedItemId();
                            // A typed product number is resolved to its ID_PRODUCTO for this
                            // seller and company, and an unknown number gives 0; with no typed
                            // number, the spinner position picks from id_prod.
                            if (!edtNoProducto.getText().toString().equals("")) {
                                Cursor prodC = db.rawQuery("SELECT ID_PRODUCTO FROM PRODUCTOS WHERE NUM_PRODUCTO = ? AND ID_CLIENTE_DESCARGO = " + cliente_id + " AND ID_EMPRESA_DESCARGO = " + empresa, new String[]{edtNoProducto.getText().toString()});
                                if (prodC.moveToFirst()) {
                                    prod = prodC.getInt(0);
                                } else {
                                    prod = 0;
                                }
                                prodC.close();
                            } else {
                                prod = Integer.parseInt(id_prod[posi]);
                            }


                            // Available stock is EXISTENCIA minus the quantities already in
                            // DETALLE_VENTA for this seller and minus every TMP_DETALLE row for
                            // the product. For example, 10 - 3 - 2 = 5: a request for 5 passes and
                            // a request for 6 gets "Stock insuficiente".
                            fila_prod = db.rawQuery("SELECT EXISTENCIA - " +
                                    "(SELECT IFNULL(SUM(CANTIDAD),0) FROM DETALLE_VENTA WHERE ID_PRODUCTO = " + prod + " AND ID_CLIENTE_VENDE = " + cliente_id + " AND ID_EMPRESA_VENDE = " + empresa + ") - " +
                                    "(SELECT IFNULL(SUM(CANTIDAD),0) FROM TMP_DETALLE WHERE PRODUCTO = " + prod + ") " +
                                    "FROM PRODUCTOS WHERE ID_PRODUCTO = " + prod + " AND ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa, null);

                            if (fila_prod.moveToFirst()) { // hay datos

                                int cantDetalle = fila_prod.getInt(0);
                                if (cantDetalle >= cant) { // if hay suficiente stock
                                    // Checks whether this serial already has a pending line.
                                    Cursor filaNumSerie = db.rawQuery("SELECT * FROM TMP_DETALLE WHERE NOSERIE = ? ", new String[]{gNumSerie});
                                    // The condition rejects only the case where the serial already
                                    // has a pending row and the product needs a serial; for
                                    // products without serials, repeated or empty serial values
                                    // pass.
                                    if ((!filaNumSerie.moveToFirst() && !lleva_serie) || (!filaNumSerie.moveToFirst() && lleva_serie) || (filaNumSerie.moveToFirst() && !lleva_serie)) {
                                        Cursor fila = db.rawQuery("SELECT * FROM TMP_DETALLE WHERE ID_CLIENTE = " + cliente_id + " AND ID_EMPRESA = " + empresa + " AND PRODUCTO = " + prod + ";", null);

                                        // Products without serials keep one row whose quantity
                                        // grows (2 pending + 3 new = 5), with column 3 read as the
                                        // existing quantity; products with serials get one row per
                                        // serial.
                                        if (fila.moveToFirst() && !lleva_serie) {
                                            cant = cant + fila.getInt(3);
                                            db.execSQL("UPDATE TMP_DETALLE SET CANTIDAD = " + cant + " WHERE ID_CLIENTE = " + cliente_id + " AND ID_EMPRESA = " + empresa + " AND PRODUCTO = " + prod);
                                        } else {
                                            db.execSQL("INSERT INTO TMP_DETALLE (ID_CLIENTE, ID_EMPRESA, PRODUCTO, CANTIDAD, NOSERIE) VALUES (" + cliente_id + ", " + empresa + ", " + prod + ", " + cant + ", ?);", new Object[]{gNumSerie});
                                        }
                                        fila.close();
                                        Toast.makeText(this.mContext, "Producto Agregado!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, "No puedes ingresar el mismo número de serie dos veces.", Toast.LENGTH_SHORT).show();
                                    }
                                    filaNumSerie.close();
                                } else {
                                    Toast.makeText(this.mContext, "Stock insuficiente", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(this.mContext, "No hay datos de productos o falta de existencia.", Toast.LENGTH_SHORT).show();
                            }
                            fila_prod.close();
                            // Runs whether or not the line was added, so a failed attempt also
                            // clears the info text and the serial-only flag.
                            txtInformacion.setText("");
                            ingresoSerieSola = false;
                            ingresaPrimeraVezCte = false;
                            db.close();
                            // Refreshes the list and total and empties the product, quantity and
                            // serial fields.
                            llenaLista();
                        } else {
                            Toast.makeText(this.mContext, "No hay información de productos o falta cantidad.", Toast.LENGTH_LONG).show();
                        }
                    } else
                        buscaProductoNumSerie(gNumSerie);
                } else
                    Toast.makeText(this.mContext, "El producto requiere número de serie.", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this.mContext, "Debe seleccionar un producto válido.", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this.mContext, "Debe seleccionar un cliente válido.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the pending sale list and its total from TMP_DETALLE joined with PRODUCTOS for the
     * current seller, applying tax and any COMDESC discount per line. It also empties the input
     * fields and moves focus to the product number.
     */
    public void llenaLista() {
        SQLiteMobilTime Detalle = new SQLiteMobilTime(this.mContext, "MOBILTIME", null, 1);
        SQLiteDatabase db = Detalle.getWritableDatabase();
        String lista = "";
        Cursor fila_lista;
        double total_producto;
        double descuento;
        double precio_iva;
        int i;
        DecimalFormat df = new DecimalFormat("0.00");
        String totalp;
        double total = 0;
        String totalt;

        fila_lista = db.rawQuery("SELECT D.PRODUCTO, D.CANTIDAD, P.PRECIO, P.IVA, P.DESCRIPCION_PRODUCTO  FROM TMP_DETALLE D INNER JOIN PRODUCTOS P ON P.ID_PRODUCTO = D.PRODUCTO and P.ID_CLIENTE_DESCARGO = D.ID_CLIENTE and P.ID_EMPRESA_DESCARGO = D.ID_EMPRESA WHERE D.ID_CLIENTE = " + cliente_id + " AND D.ID_EMPRESA = " + empresa + ";", null);

        if (fila_lista.moveToFirst()) {
            for (i = 0; i < fila_lista.getCount(); i++) {
                descuento = 0;

                // A product with no COMDESC row gets no discount.
                Cursor fila_desc = db.rawQuery("SELECT COMISION, DESCUENTO FROM COMDESC WHERE ID_PRODUCTO = " + fila_lista.getString(0) + " AND ID_CLIENTE_DESCARGO = " + cliente_id + " AND ID_EMPRESA_DESCARGO = " + empresa, null);
                if (fila_desc.moveToFirst()) {
                    descuento = fila_desc.getDouble(1);
                }
                fila_desc.close();

                // IVA and DESCUENTO are used as fractions. For example, PRECIO 100 with IVA 0.16
                // gives 116; a quantity of 2 gives 232; a DESCUENTO of 0.1 gives 208.8, shown as
                // "208.80".
                precio_iva = fila_lista.getDouble(2) + (fila_lista.getDouble(2) * fila_lista.getDouble(3));
                total_producto = precio_iva * fila_lista.getInt(1);
                total_producto -= (total_producto * descuento);
                total += total_producto;

                totalp = df.format(total_producto);
                // Entries are joined with "|" and split apart again below.
                lista = lista + fila_lista.getString(4) + " x " + fila_lista.getInt(1) + " - $" + totalp + "|";

                fila_lista.moveToNext();
            }
        }

        fila_lista.close();

        db.close();
        edtNoProducto.setText("");
        edtCantidad.setText("");
        edtNoSerie.setText("");

        totalt = df.format(total);

        txtTotal.setText("Total de la venta: $" + totalt + "\n");
        // An empty list splits into one empty string, so the check below leaves lista_prods empty.
        // lista_venta is replaced here by the display strings.
        String[] vec = lista.split("\\|");
        if (vec.length > 0) {
            lista_venta = new String[vec.length];
            lista_prods = "";
            for (int z = 0; z < lista_venta.length; z++) {
                lista_venta[z] = vec[z];
                if (!vec[z].equals("")) {
                    lista_prods += "* " + vec[z] + "\n";
                }
            }
        }

        txtLista.setText(lista_prods);
        edtNoProducto.requestFocus();
    }

    /**
     * Takes a full client code such as "01123", drops the two-character prefix and selects the
     * spinner entry whose number is "123", falling back to entry 0. Codes of two characters or
     * fewer are ignored, and the prefix itself is not compared.
     */
    public void cambiaComboCliente(String msj) {
        if (hay_prod_cte && msj.length() > 2) {
            String numcte = msj.substring(2, msj.length());

            for (int i = 0; i < num_cte.length; i++) {
                if (numcte.equals(num_cte[i])) {
                    spinnerC.setSelection(i);
                    return;
                }
                spinnerC.setSelection(0);
            }
        }
    }

    /**
     * Selects the spinner entry whose product number equals the text exactly and sets lleva_serie
     * from it; without a match, entry 0 is selected and lleva_serie is left unchanged.
     */
    public void cambiaComboProducto(String msj) {
        if (hay_prod_cte) {
            for (int i = 0; i < num_prod.length; i++) {
                if (msj.equals(num_prod[i])) {
                    spinnerP.setSelection(i);
                    lleva_serie = tiene_serie[i].equals("1");
                    return;
                }
                spinnerP.setSelection(0);
            }
        }
    }

    /**
     * Finds the product for a serial with estatus 'O' under this seller and company. If several
     * rows match, the last row's product number is used. It then fills the fields with quantity 1
     * and calls Agregar to add the line.
     */
    public void buscaProductoNumSerie(String numSerie) {
        SQLiteMobilTime mblSeries = new SQLiteMobilTime(this.mContext, "MOBILTIME", null, 1);
        SQLiteDatabase db = mblSeries.getWritableDatabase();
        String num_producto = "0";

        Cursor fila = db.rawQuery("Select ID_PRODUCTO, NUM_PRODUCTO from NUMSERIE where ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa
                + " and noserie = ? and estatus = 'O' ;", new String[]{numSerie});
        if (fila.moveToFirst()) {
            int no_rows = fila.getCount();
            for (int i = 0; i < no_rows; i++) {
                num_producto = fila.getString(1);
                fila.moveToNext();
            }
            cambiaComboProducto(num_producto);
            // Setting this text also fires the product watcher, so cambiaComboProducto runs a
            // second time with the same number.
            edtNoProducto.setText(num_producto);
            edtCantidad.setText("1");
            gNumSerie = numSerie;
            ingresoSerieSola = true;
            // The connection is closed before Agregar, which opens its own.
            db.close();

            Agregar();
        } else {
            Toast.makeText(this.mContext, "No se encontro el producto con ese Número de Serie.", Toast.LENGTH_LONG).show();
            db.close();
        }
        fila.close();
    }

    /**
     * Resolves which client to tag with the current location and passes client, company and
     * coordinates to the presenter. An empty client field uses the spinner's id_cte entry;
     * otherwise the prefix-stripped number is looked up in CLIENTES. A short or unknown code shows
     * the "does not exist" message.
     */
    public void guardaCoord() {

        SQLiteMobilTime Clientes = new SQLiteMobilTime(this.mContext, "MOBILTIME", null, 1);
        SQLiteDatabase db = Clientes.getWritableDatabase();
        boolean correcto = true;
        String cte;

        long posicioncte = spinnerC.getSelectedItemId();
        cte = edtCliente.getText().toString();

        if (cte.equals("")) {
            cte = id_cte[(int) posicioncte];
        } else {
            if (cte.length() > 2) {
                cte = cte.substring(2, cte.length());
                Cursor cteC = db.rawQuery("SELECT ID_CLIENTE FROM CLIENTES WHERE NUM_CLIENTE = ? AND ID_CLIENTE_DESCARGO = " + cliente_id + " AND ID_EMPRESA_DESCARGO = " + empresa, new String[]{cte});
                if (cteC.moveToNext()) {
                    cte = cteC.getString(0);
                } else {
                    correcto = false;
                    cte = "0";
                }
                cteC.close();
            } else {
                cte = "0";
                correcto = false;
            }
        }
        db.close();

        if (correcto) {
            LocationManager locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);

            // Without either location permission, the method does nothing further and shows no
            // message.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0l, 0f, this);
                // The last known network position is read right away rather than waiting for a
                // callback; when it is null, the NullPointerException below is turned into an
                // error dialog.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


                Double lat;
                Double lon;
                try {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                } catch (NullPointerException e) {
                    setMessage("Error", "Error al obtener coordenadas, favor de asegurarse que exista conexión. ");
                    return;
                }

                // The id passed on is the resolved client id, with no company prefix.
                sellProdPresenter.SetGPS(cte, empresa, lat, lon);
            }
        } else {
            Toast.makeText(mContext, "El cliente seleccionado no existe.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty: the position comes from getLastKnownLocation in guardaCoord, and the
     * registration is removed in onDestroyView.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }


    @Override
    public void onDestroyView() {
        // guardaCoord asks for location updates; they end with the screen.
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroyView();
    }

    /**
     * Opens at most one dialog until hideProgress clears busy.
     */
    @Override
    public void showProgress(Context mContext) {
        if (!busy) {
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
        // Single-argument form with the title "Aviso".
        new Messages().Dialog("Aviso", message, mContext);
    }

    @Override
    public void setMessage(String title, String message) {
        new Messages().Dialog(title, message, mContext);
    }

    @Override
    public void setFinish(ObjInfo objInfo) {
        // The product info result overrides the serial flag taken from tiene_serie.
        lleva_serie = objInfo.getHasSerialNumber();
        txtInformacion.setText(objInfo.getInfo());
    }

    @Override
    public void setFinish(ObjSpnData objSpnData) {
        // Stores the parallel arrays that spinner positions index into; the client spinner shows
        // getNum_nom_cte and the product spinner shows getDesc_pred_prod.
        hay_prod_cte = objSpnData.getHay_prod_cte();
        id_cte = objSpnData.getId_cte();
        id_prod = objSpnData.getId_prod();
        lista_venta = objSpnData.getLista_venta();
        num_cte = objSpnData.getNum_cte();
        num_prod = objSpnData.getNum_prod();
        tiene_serie = objSpnData.getTiene_serie();

        ArrayAdapter<String> adapterC = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, objSpnData.getNum_nom_cte());
        spinnerC.setAdapter(adapterC);

        ArrayAdapter<String> adapterP = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, objSpnData.getDesc_pred_prod());
        spinnerP.setAdapter(adapterP);

    }

    @Override
    public void setFinish(ObjVenta objVenta) {
        if (objVenta.getSuccess()) {
            txtInformacion.setText("");
            // "0" is too short for cambiaComboCliente to change the spinner, and Agregar rejects
            // "0" until another client is chosen.
            edtCliente.setText("0");
            cambiaComboCliente(edtCliente.getText().toString());
            llenaLista();
        }
    }

    /**
     * Deletes every pending line, for all clients and companies.
     */
    public void deleteTemp() {
        SQLiteMobilTime Detalle = new SQLiteMobilTime(this.mContext, "MOBILTIME", null, 1);
        SQLiteDatabase db = Detalle.getWritableDatabase();
        db.execSQL("DELETE FROM TMP_DETALLE");
        db.close();
    }

}
