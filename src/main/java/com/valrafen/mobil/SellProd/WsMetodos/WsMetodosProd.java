/*
 * Builds sale data from the local SQLite database named MOBILTIME and posts coordinates to a SOAP
 * service. sel_ctes_prod turns the CLIENTES and PRODUCTOS rows of one seller and company into
 * parallel spinner arrays, with a placeholder at index 0, plus a flag that is cleared when either
 * table is empty. carga_informacion uses one product id and its serial flag to describe price and
 * remaining stock. Venta turns the rows in TMP_DETALLE into a sale across VENTA, DETALLE_VENTA,
 * NUMSERIE and CADENAS_VENTA inside a single transaction, then empties TMP_DETALLE. WsGPS uses no
 * database and only wraps one web-service call.
 */
package com.valrafen.mobil.SellProd.WsMetodos;

import Clases.Conexion;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.valrafen.mobil.Objects.ObjRespuesta;
import com.valrafen.mobil.SQLiteMobilTime;
import com.valrafen.mobil.Utilities.Messages;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields: each database method opens its own SQLiteMobilTime helper on the same database
 * name and version, so calls share state only through the tables.
 */
public class WsMetodosProd {

    /**
     * Returns the arrays for the client and product spinners, filtered by the seller (cliente_id)
     * and company (empresa). Within each group, arrays of the same index describe the same row.
     */
    public ObjSpnData sel_ctes_prod(String cliente_id, String empresa, Context mContext) {
        //------------CARGA SPINNER------------
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ObjSpnData objSpnData = new ObjSpnData();
        // Defaults of one empty string, so each array is non-null even when its table has no rows.
        String[] id_cte = {""};
        String[] num_cte = {""};
        String[] id_prod = {""};
        String[] num_prod = {""};
        String[] lista_venta = {""};
        String[] tiene_serie = {""};
        String[] desc_pre_prod;
        String[] num_nom_cte = {""};
        //SQLite
        SQLiteMobilTime Clientes = new SQLiteMobilTime(
                mContext, "MOBILTIME", null, 1);  //apertura base datos
        SQLiteDatabase db = Clientes.getWritableDatabase();  //modo lectura escritura
        //INFORMACION DE CLIENTES PARA SPINNER ID_CLIENTE, NUM_CLIENTE, NOMBRE_CLIENTE, NUM_EMPRESA
        Cursor fila = db.rawQuery(
                "Select ID_CLIENTE, NUM_CLIENTE, NOMBRE_CLIENTE, NUM_EMPRESA " +
                        "from CLIENTES " +
                        "where ID_CLIENTE_DESCARGO = ?" +
                        " and ID_EMPRESA_DESCARGO = ?;", new String[]{cliente_id, empresa});
        // moveToFirst places the cursor on row one, which the loop below reads before its first
        // moveToNext.
        if (fila.moveToFirst()) { //Existen clientes
            int no_rows_cte;
            try {
                no_rows_cte = fila.getCount();

                // One extra slot for the placeholder: for example, 3 clients give arrays of length
                // 4, with rows in slots 1 to 3.
                id_cte = new String[(no_rows_cte + 1)];
                num_cte = new String[(no_rows_cte + 1)];
                num_nom_cte = new String[(no_rows_cte + 1)];

                id_cte[0] = "0";
                num_cte[0] = "0";
                num_nom_cte[0] = "Seleccione al Cliente";

                //Resto de clientes
                for (int i = 1; i <= no_rows_cte; i++) {
                    id_cte[i] = fila.getString(0);
                    num_cte[i] = fila.getString(1);
                    // The label is NUM_EMPRESA, then NUM_CLIENTE with no separator, then a space
                    // and NOMBRE_CLIENTE.
                    num_nom_cte[i] = fila.getString(3) + fila.getString(1) + " " + fila.getString(2);
                    fila.moveToNext();
                }
            } catch (SQLiteException ex) {
                new Messages().Dialog("Aviso", ex.getMessage(), mContext);
            }

        } else {
            // Clearing the flag here, or for empty products below, is what later makes
            // carga_informacion and Venta refuse to work.
            objSpnData.setHay_prod_cte(false);
            new Messages().Dialog("Aviso", "No hay datos de clientes, recuerda sincronizar los datos una vez al día", mContext);
            num_nom_cte = new String[]{"No hay clientes..."};
        }
        fila.close();
        //INFORMACION DE PRODUCTOS PARA SPINNER ID_PRODUCTO, NUM_PRODUCTO, DESCRIPCION_PRODUCTO, TIENE_SERIE
        Cursor fila_prod = db.rawQuery(
                "Select ID_PRODUCTO, NUM_PRODUCTO, DESCRIPCION_PRODUCTO, PRECIO, EXISTENCIA, IVA, TIENE_SERIE " +
                        "from PRODUCTOS " +
                        "where ID_CLIENTE_DESCARGO = ?" +
                        " and ID_EMPRESA_DESCARGO = ?;", new String[]{cliente_id, empresa});
        // Gives the product label array its default before the branch; the other product arrays
        // already have theirs.
        desc_pre_prod = new String[]{""};
        if (fila_prod.moveToFirst()) { //Existen productos
            int no_rows_prod;
            try {
                no_rows_prod = fila_prod.getCount();

                // Same +1 sizing as for clients. Only slot 0 of lista_venta is set; slots 1 to n
                // are left null.
                id_prod = new String[(no_rows_prod + 1)];
                num_prod = new String[(no_rows_prod + 1)];
                desc_pre_prod = new String[(no_rows_prod + 1)];
                lista_venta = new String[(no_rows_prod + 1)];
                tiene_serie = new String[(no_rows_prod + 1)];

                id_prod[0] = "0";
                num_prod[0] = "0";
                desc_pre_prod[0] = "Seleccione un Producto";
                lista_venta[0] = "0";
                tiene_serie[0] = "0";

                //Resto de productos
                for (int i = 1; i <= no_rows_prod; i++) {
                    id_prod[i] = fila_prod.getString(0);
                    num_prod[i] = fila_prod.getString(1);
                    // The label is NUM_PRODUCTO, " - ", a line break, then DESCRIPCION_PRODUCTO.
                    desc_pre_prod[i] = fila_prod.getString(1) + " - \n" + fila_prod.getString(2);
                    // TIENE_SERIE as text; carga_informacion compares this kind of value with "1".
                    tiene_serie[i] = fila_prod.getString(6);
                    fila_prod.moveToNext();
                }
            } catch (SQLiteException ex) {
                new Messages().Dialog("Aviso", ex.getMessage(), mContext);
            }
        } else {
            new Messages().Dialog("Aviso", "No hay datos de productos, recuerda sincronizar los datos una vez al día", mContext);
            desc_pre_prod = new String[]{"No hay productos ..."};
            objSpnData.setHay_prod_cte(false);
        }


        // The arrays are stored whether or not each query found rows, so empty results reach the
        // caller as the one-element defaults.
        objSpnData.setId_cte(id_cte);
        objSpnData.setId_prod(id_prod);
        objSpnData.setLista_venta(lista_venta);
        objSpnData.setNum_cte(num_cte);
        objSpnData.setNum_prod(num_prod);
        objSpnData.setTiene_serie(tiene_serie);
        objSpnData.setNum_nom_cte(num_nom_cte);
        objSpnData.setDesc_pred_prod(desc_pre_prod);
        fila_prod.close();
        db.close();
        return objSpnData;
    }

    /**
     * Builds a text with product, public price and available stock for one product. It also sets
     * whether that product needs a serial number. Nothing is queried when hayProd is false.
     */
    public ObjInfo carga_informacion(String cliente_id, String empresa, Integer idProduct,
                                     String tieneSerie, Boolean hayProd, Context mContext) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ObjInfo objInfo = new ObjInfo();

        if (hayProd) {  //Existen productos
            //SQLite
            SQLiteMobilTime Detalle = new SQLiteMobilTime(
                    mContext, "MOBILTIME", null, 1);  //apertura base datos
            SQLiteDatabase db = Detalle.getWritableDatabase();  //modo lectura escritura
            try {
                // Available stock is EXISTENCIA minus the quantity in DETALLE_VENTA for this
                // seller and company, minus the quantity of this product already in TMP_DETALLE.
                // For example, 10 - 3 - 2 gives 5. IFNULL turns an empty SUM into 0. The seven
                // arguments match the placeholders in order: product, seller, company for the
                // first subquery; product for the second; product, seller, company for the outer
                // query.
                Cursor fila = db.rawQuery("SELECT NUM_PRODUCTO, DESCRIPCION_PRODUCTO, PRECIO, IVA, " +
                        //Se resta lo vendido que aun no se registra en el servidor
                        "EXISTENCIA - (SELECT IFNULL(SUM(CANTIDAD),0) FROM DETALLE_VENTA " +
                        "WHERE ID_PRODUCTO = ? AND ID_CLIENTE_VENDE = ?" +
                        " AND ID_EMPRESA_VENDE = ?) " +
                        //Se resta lo capturado en el temporal de la venta en curso
                        "- (SELECT IFNULL(SUM(CANTIDAD),0) FROM TMP_DETALLE WHERE PRODUCTO = ?) " +
                        "FROM PRODUCTOS " +
                        "WHERE ID_PRODUCTO = ? AND ID_CLIENTE_DESCARGO = ?"
                        + " AND ID_EMPRESA_DESCARGO = ?", new String[]{
                        String.valueOf(idProduct), cliente_id, empresa,
                        String.valueOf(idProduct),
                        String.valueOf(idProduct), cliente_id, empresa});
                String req_Serie;
                if (fila.moveToFirst()) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // IVA is used as a fraction of the price: PRECIO 100 with IVA 0.16 gives 116,
                    // which is formatted as "116.00".
                    double precio_iva = fila.getDouble(2) + (fila.getDouble(2) * fila.getDouble(3));
                    String precio_unitario = df.format(precio_iva);
                    // Only the exact string "1" marks a product as needing a serial number; any
                    // other value clears the flag.
                    if (tieneSerie.equals("1")) {
                        req_Serie = "Requiere Número de Serie!";
                        objInfo.setHasSerialNumber(true);
                    } else {
                        req_Serie = "";
                        objInfo.setHasSerialNumber(false);
                    }

                    // Column 4 is the computed stock from the query. req_Serie is appended right
                    // after it with no separator.
                    objInfo.setInfo("Información del Produto: " + fila.getString(1) + ", \nPrecio publico: $" +
                            precio_unitario + " \nCantidad disponible: " + fila.getString(4) + req_Serie);

                } else {
                    objInfo.setInfo("No hay información disponible");
                }
                fila.close();
            } catch (Exception ex) {
                // Any error, including a null tieneSerie, ends up here as a dialog, and objInfo
                // keeps whatever was set before.
                new Messages().Dialog("Aviso", ex.getMessage(), mContext);
                db.close();
            }
            db.close();
        } else {
            new Messages().Dialog("Aviso", "No hay información de productos", mContext);
        }
        return objInfo;
    }

    /**
     * Records the sale in TMP_DETALLE as a new local sale and reports the result through
     * objVenta's success, title and message. If cte is empty the client is idClientePos. Otherwise
     * cte must have at least two characters.
     */
    public ObjVenta Venta(String cliente_id,     //Cliente que está vendiendo, en el tema de comercial o comercial en linea NOT NULL
                          String empresa,   //Empresa de id cliente vende, en int, NOT NULL
                          String cte,            //Id cliente de spn
                          String idClientePos,   //Id cliente de para la venta pos
                          Boolean hay_prod_cte,
                          Context mContext) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        ObjVenta objVenta = new ObjVenta();
        String master_venta;
        String det_ventas = "";
        String det_NumSerie = "";
        String empresa_id;
        String cliente;
        String causa;
        // iva_cte is set from the client's TASA_IVA and is later used to restate each product
        // price.
        double iva_cte = 0, precio_cte;
        int id_venta;
        master_venta = "";
        empresa_id = "";
        causa = "";
        if (hay_prod_cte) { //Existen productos
            boolean correcto = true;
            //SQLite
            SQLiteMobilTime Clientes = new SQLiteMobilTime(
                    mContext, "MOBILTIME", null, 1);  //apertura base datos
            SQLiteDatabase db = Clientes.getWritableDatabase();  //modo lectura escritura
            // Checks that TMP_DETALLE has any row at all, for any seller, before a transaction is
            // opened.
            Cursor tmp = db.rawQuery("Select * from TMP_DETALLE", null);
            if (tmp.moveToFirst()) { //Select productos temp
                tmp.close();
                // The sale's rows are kept only if every stage below succeeds.
                db.beginTransaction();

                //DATOS DE LA VENTA  (Cliente)
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
                // The same timestamp is used both for the VENTA row and for the master string.
                String currentDateandTime = sdf.format(new Date()); //Fecha de alta
                //BUSQUEDA DE ÚLTIMA VENTA
                Cursor no_venta = db.rawQuery("SELECT MAX(ID_VENTA) FROM VENTA where ID_CLIENTE_VENDE = ?" +
                        " and ID_EMPRESA_VENDE = ?", new String[]{cliente_id, empresa});
                // MAX over no rows still returns one row holding NULL, which getInt reads as 0, so
                // this seller's first sale gets id 1.
                if (no_venta.moveToFirst()) {
                    id_venta = no_venta.getInt(0) + 1; //Se suma 1 al siguiente id de venta
                } else {
                    id_venta = 1; //Si no hay se asigna 1
                }
                no_venta.close();
                // An empty cte means the sale is for the POS client passed in, and that id is used
                // without a catalog lookup.
                if (cte.equals("")) {
                    cliente = idClientePos;
                } else {
                    // The first two characters of cte are dropped, and the rest is matched against
                    // NUM_CLIENTE for this seller and company.
                    String ctesinEmp = cte.substring(2, cte.length());
                    Cursor cteC = db.rawQuery("SELECT ID_CLIENTE FROM CLIENTES WHERE NUM_CLIENTE = ?" +
                            " AND ID_CLIENTE_DESCARGO = ?" +
                            " AND ID_EMPRESA_DESCARGO = ?", new String[]{ctesinEmp, cliente_id, empresa});
                    if (cteC.moveToNext()) {
                        cliente = cteC.getString(0);
                    } else {
                        cliente = "0"; //No encontro el cliente en el catalogo
                        correcto = false;
                        causa = "Cliente";
                    }
                    cteC.close();
                }
                // Each stage below runs only while correcto is true, so the first failure skips
                // every later insert.
                if (correcto) {
                    //INFORMACION MÁSTER CLIENTE CON SU EMPRESA
                    try {
                        Cursor fila = db.rawQuery("Select ID_SUCURSAL, ID_RUTA, ID_CLIENTE, " +
                                "ID_EMPRESA, TASA_IVA from CLIENTES where ID_CLIENTE = ? AND " +
                                "ID_CLIENTE_DESCARGO = ? and ID_EMPRESA_DESCARGO = ?;",
                                new String[]{cliente, cliente_id, empresa});
                        if (fila.moveToFirst()) { //Existen clientes con esa información
                            //A la cadena máster venta se agrega id_sucursal, id_ruta, id_cliente, FECHA_ALTA
                            master_venta = fila.getLong(0) + "|" + fila.getLong(1) + "|" +
                                    fila.getLong(2) + "|" + currentDateandTime + "|";
                            empresa_id = fila.getString(3);
                            // TASA_IVA is read as a float and widened to double, so the client
                            // rate may differ slightly from the stored decimal.
                            iva_cte = fila.getFloat(4);

                            //INSERTA EN VENTA
                            String sql = "INSERT INTO VENTA (ID_VENTA, ID_SUCURSAL, ID_RUTA, " +
                                    "ID_CLIENTE, ID_EMPRESA, FECHA_ALTA, ID_CLIENTE_VENDE, " +
                                    "ID_EMPRESA_VENDE) VALUES (" + id_venta + ", " + fila.getLong(0) +
                                    ", " + fila.getLong(1) + ", " + fila.getLong(2) + ", ?, ?, ?, ?)";
                            // The ID values read as numbers go into the SQL text; the company,
                            // date, seller and seller company are bound as arguments.
                            db.execSQL(sql, new Object[]{empresa_id, currentDateandTime, cliente_id, empresa});
                        } else {
                            correcto = false;
                            causa = "Cliente no existe";
                        }
                        fila.close();
                    } catch (Exception ex) {
                        correcto = false;
                        new Messages().Dialog("Aviso", ex.getMessage(), mContext);
                    }
                }
                if (correcto) {
                    try {
                        //INFORMACION DETALLE POR PRODUCTO DEL CLIENTE Y SU EMPRESA
                        Cursor fila_prod = db.rawQuery("SELECT D.PRODUCTO, D.CANTIDAD, P.PRECIO, P.IVA,D.NOSERIE " +
                                "FROM TMP_DETALLE D INNER JOIN PRODUCTOS P ON P.ID_PRODUCTO = D.PRODUCTO " +
                                " and P.ID_CLIENTE_DESCARGO = ? and P.ID_EMPRESA_DESCARGO = ?" +
                                " WHERE D.ID_CLIENTE = ? AND ID_EMPRESA = ?",
                                new String[]{cliente_id, empresa, cliente_id, empresa});
                        //Obtiene detalle de venta
                        if (fila_prod.moveToFirst()) {
                            // The loop runs once per joined row. Only TMP_DETALLE rows that have a
                            // matching product for this seller and company are included.
                            for (int i = 0; i < fila_prod.getCount(); i++) {
                                //Se agrega id producto, cantidad, precio, iva, NoSerie
                                double precio = fila_prod.getDouble(2);
                                double iva = fila_prod.getDouble(3);
                                // Keeps the price including tax the same while swapping product
                                // IVA for client IVA. For example, price 100 with IVA 0.16 is 116;
                                // divided by 1.08 for a client rate of 0.08 it gives about 107.41.
                                precio_cte = (precio * (1 + iva)) / (1 + iva_cte);
                                String numserie = fila_prod.getString(4);
                                // An empty serial is stored as "0". A NULL serial makes equals
                                // throw, which the catch below turns into a failure.
                                if (numserie.equals(""))
                                    numserie = "0";

                                // Each detail item is product|quantity|price|IVA|serial! and uses
                                // the catalog price and IVA, while DETALLE_VENTA stores precio_cte
                                // and iva_cte.
                                det_ventas += fila_prod.getLong(0) + "|" + fila_prod.getLong(1) + "|" + fila_prod.getFloat(2)
                                        + "|" + fila_prod.getFloat(3) + "|" + numserie + "!";
                                //Se agrega el producto, de la tabla detalle

                                //INSERTAR EN DETALLE
                                String sql = "INSERT INTO DETALLE_VENTA (ID_VENTA, ID_PRODUCTO, " +
                                        "CANTIDAD, PRECIO, IVA, NOSERIE, ID_CLIENTE_VENDE, ID_EMPRESA_VENDE) " +
                                        "VALUES (" + id_venta + ", " + fila_prod.getLong(0) +
                                        ", " + fila_prod.getLong(1) + ", " + precio_cte + ", " +
                                        iva_cte + ", ?, ?, ?)";
                                db.execSQL(sql, new Object[]{numserie, cliente_id, empresa});

                                fila_prod.moveToNext();
                            }
                        } else {
                            correcto = false;
                            causa = "Producto no existe";
                        }
                        fila_prod.close();
                        //Actualiza el estatus del número de serie
                        if (correcto) {
                            // Reads every TMP_DETALLE row with a serial, for any seller, and
                            // builds one product|serial! item per row.
                            Cursor fila_num = db.rawQuery("SELECT PRODUCTO,NOSERIE " +
                                    "FROM TMP_DETALLE " +
                                    "WHERE NOSERIE != '' ", null);
                            if (fila_num.moveToFirst()) {
                                for (int i = 0; i < fila_num.getCount(); i++) {
                                    long idProd = fila_num.getLong(0);
                                    String noserie = fila_num.getString(1);
                                    det_NumSerie += idProd + "|" + noserie + "!";
                                    // Marks the serial as 'V' and links it to this sale's id. This
                                    // change is undone along with the rest if the transaction is
                                    // not marked successful.
                                    db.execSQL("UPDATE NUMSERIE SET ESTATUS = 'V', ID_VENTA = "
                                            + id_venta + "  WHERE NOSERIE = ? AND ID_PRODUCTO = ?",
                                            new Object[]{noserie, idProd});
                                    fila_num.moveToNext();
                                }
                            }
                            fila_num.close();
                        }
                    } catch (Exception ex) {
                        correcto = false;
                        new Messages().Dialog("Aviso", ex.getMessage(), mContext);
                    }
                }
                // CADENAS_VENTA keeps the three strings built above, together with company, seller
                // and seller company.
                if (correcto) {
                    try {
                        //INSERTAR EN CADENAS_VENTA
                        String sql = "INSERT INTO CADENAS_VENTA (ID_VENTA, MASTERVENTA, " +
                                "DETALLEVENTA,DETALLENUMSERIE , ID_EMPRESA, ID_CLIENTE_REGISTRA, ID_EMPRESA_REGISTRA) " +
                                "VALUES (" + id_venta + ", ?, ?, ?, ?, ?, ?)";
                        db.execSQL(sql, new Object[]{master_venta, det_ventas, det_NumSerie, empresa_id,
                                cliente_id, empresa});
                        // The temporary lines are cleared inside the same transaction, so they
                        // remain if the sale is rolled back.
                        db.execSQL("DELETE FROM TMP_DETALLE");
                        // This is the only place the transaction is marked successful; any other
                        // path leaves every insert and update of this sale undone at
                        // endTransaction.
                        db.setTransactionSuccessful();
                        objVenta.setSuccess(true);
                        objVenta.setTitle("Aviso");
                        objVenta.setMessage("Información correctamente \nalmacenada en Ventas \nsin registrar");
                    } catch (Exception ex) {
                        // A failure while storing the strings or clearing TMP_DETALLE happens
                        // before setTransactionSuccessful, so the whole sale is rolled back.
                        objVenta.setSuccess(false);
                        objVenta.setTitle("Error");
                        objVenta.setMessage(ex.getMessage());
                    }
                } else {
                    // causa names the stage that failed; it stays empty when the failure came from
                    // a caught exception.
                    objVenta.setSuccess(false);
                    objVenta.setTitle("Error");
                    objVenta.setMessage("Los siguientes datos no son correctos: " + causa);
                }
                // Ends the transaction on both the success and failure paths; it commits only if
                // the success flag was set above.
                db.endTransaction();
                db.close();

            } else {
                // An empty TMP_DETALLE gives an error result without starting a transaction.
                objVenta.setSuccess(false);
                objVenta.setTitle("Error");
                objVenta.setMessage("No hay productos para la venta");
                tmp.close();
            }

        } else {
            objVenta.setSuccess(false);
            objVenta.setTitle("Error");
            objVenta.setMessage("No hay datos de productos o clientes, recuerda sincronizar tus datos");
        }
        return objVenta;

    }

    //GPS
    public ObjRespuesta WsGPS(String cliente, String empresa, Double lat, Double lon) {
        // Sends the client's latitude and longitude to guardaClienteCoordenadas. An idRespuesta of
        // 0 is reported as success; any other value passes on the service message.
        ObjRespuesta objRespuesta = new ObjRespuesta();
        try {
            // The namespace here and the SOAP action below must match the service, because the
            // action is this namespace plus the method name.
            SoapObject request = new SoapObject("http://sice/", "guardaClienteCoordenadas");
            request.addProperty("id_Cliente", cliente);
            request.addProperty("num_Empresa", empresa);
            // Coordinates are sent as text; a null Double becomes the string "null".
            request.addProperty("latitud", String.valueOf(lat));
            request.addProperty("longitud", String.valueOf(lon));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // The endpoint URL comes from Conexion, so this method does not hold its own address.
            HttpTransportSE transporte = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());
            transporte.call("http://sice/guardaClienteCoordenadas", envelope);
            SoapObject resultado;
            SoapPrimitive resultado_id;
            SoapPrimitive resultado_msg;
            // Assumes the response is a complex object with idRespuesta and msgRespuesta. A
            // different shape throws a cast or lookup exception that is not caught here.
            resultado = (SoapObject) envelope.getResponse();
            resultado_id = (SoapPrimitive) resultado.getProperty("idRespuesta");
            resultado_msg = (SoapPrimitive) resultado.getProperty("msgRespuesta");
            // A non-numeric idRespuesta throws NumberFormatException, which also passes out of the
            // method.
            int resp = Integer.parseInt(resultado_id.toString());
            String mensajeresp = resultado_msg.toString();
            objRespuesta.setIdRespuesta(resp);
            if (resp == 0) {
                objRespuesta.setMensaje("Aviso");
                objRespuesta.setWsRespuesta("Se guardaron las coordenadas con exito.");
            } else {
                objRespuesta.setMensaje("Error");
                objRespuesta.setWsRespuesta(mensajeresp);
            }
        } catch (IOException | XmlPullParserException e) {
            // Network and XML parse errors are reported as id -1 with the exception message.
            e.printStackTrace();
            objRespuesta.setIdRespuesta(-1);
            objRespuesta.setMensaje("Error");
            objRespuesta.setWsRespuesta(e.getMessage());
        }
        return objRespuesta;
    }

}
