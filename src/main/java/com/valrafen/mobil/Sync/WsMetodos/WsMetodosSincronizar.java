/*
 * Downloads clients, products, serial numbers and discounts for one client/company pair from a
 * SOAP service into the local MOBILTIME SQLite database, uploads stored sales, clears downloaded
 * catalogues, and records the last download time. Every download method follows the same path: it
 * sends num_Cliente and num_Empresa, reads a status code and message, and on code 0 inserts each
 * returned record. Each inserted row is tagged with the caller's client and company in the
 * ID_CLIENTE_DESCARGO and ID_EMPRESA_DESCARGO columns. sincronizar_catalogos deletes rows by those
 * same two columns, and the download methods only append rows. Results come back in an
 * ObjRespuesta with codes 0 for success, 1 when the server refuses, -1 for a local database or
 * connectivity failure, and -2 for any other exception.
 */
package com.valrafen.mobil.Sync.WsMetodos;

import Clases.Conexion;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import com.valrafen.mobil.Objects.ObjRespuesta;
import com.valrafen.mobil.SQLiteMobilTime;
import com.valrafen.mobil.Utilities.Network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WsMetodosSincronizar {

    /**
     * Fetches the client catalogue and inserts one CLIENTES row per returned record. It returns 0
     * after at least one insert, 1 with the server's message when the status is not 0, -1 if an
     * insert throws SQLException, and -2 for any other exception, such as network, parsing or cast
     * errors. When the server returns no records, no setter runs on the success path, so the
     * result keeps whatever ObjRespuesta starts with.
     */
    public ObjRespuesta trae_clientes(String cliente_id, String empresa, Context mContext) {

        ObjRespuesta objRespuesta = new ObjRespuesta();

        try {

            String SOAP_ACTION = "http://sice/traerClientesSICEMobil";
            String NAMESPACE = "http://sice/";
            String METHOD_NAME = "traerClientesSICEMobil";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The property names num_Cliente and num_Empresa are the parameter names the remote
            // method receives, so renaming them changes what the server sees.
            PropertyInfo cte = new PropertyInfo();
            cte.setName("num_Cliente");
            cte.setValue(cliente_id);
            cte.setType(String.class);
            request.addProperty(cte);

            PropertyInfo emp = new PropertyInfo();
            emp.setName("num_Empresa");
            emp.setValue(empresa);
            emp.setType(String.class);
            request.addProperty(emp);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            // The endpoint comes from Conexion, and every SOAP call in this class uses that same
            // endpoint.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());

            androidHttpTransport.call(SOAP_ACTION, envelope);

            // The body holds the records plus a child named respuesta, whose first two properties
            // are the status code and the status message.
            SoapObject rSOAP = (SoapObject) envelope.getResponse();
            SoapObject rRes = (SoapObject) rSOAP.getProperty("respuesta");

            String resultado = rRes.getProperty(0).toString();
            String mensajeresp = rRes.getProperty(1).toString();

            // A non-numeric status throws NumberFormatException, which the outer catch turns into
            // code -2.
            int resp = Integer.parseInt(resultado);

            if (resp == 0) {

                // Every method opens the database under the name MOBILTIME at version 1, so they
                // all read and write the same tables.
                SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
                //sentencias en modo escritura

                SQLiteDatabase db = Clientes.getWritableDatabase();

                try {

                    // The last property of the response is never read as a client. For example, a
                    // response with 5 properties yields clients at indices 0 to 3.
                    int noctes = rSOAP.getPropertyCount() - 1;

                    for (int i = 0; i < noctes; i++) {


                        // If a property is not a SoapObject, the ClassCastException is not an
                        // SQLException, so it skips the inner catch and ends in the outer catch
                        // with code -2.
                        SoapObject rCTE = (SoapObject) rSOAP.getProperty(i);

                        //Se agregan las propiedades del objeto a variables String

                        String comision_monto = rCTE.getProperty(0).toString();
                        // Only the exact text "true" becomes "1". Every other value, including
                        // "false" or an empty value, is stored as "0".
                        String comision_plata = rCTE.getProperty(1).toString();
                        if (comision_plata.equals("true"))
                            comision_plata = "1";
                        else
                            comision_plata = "0";


                        String es_ruta = rCTE.getProperty(2).toString();
                        if (es_ruta.equals("true"))
                            es_ruta = "1";
                        else
                            es_ruta = "0";


                        // Fields are read by position, so this code depends on the order in which
                        // the service serialises each client's fields.
                        String id_cliente = rCTE.getProperty(3).toString();
                        String id_empresa = rCTE.getProperty(4).toString();
                        String id_ruta = rCTE.getProperty(5).toString();
                        String id_sucursal = rCTE.getProperty(6).toString();
                        String nombre_cliente = rCTE.getProperty(7).toString();
                        String num_cliente = rCTE.getProperty(8).toString();
                        String num_cliente_emp = rCTE.getProperty(9).toString();
                        String num_empresa = rCTE.getProperty(10).toString();
                        String num_ruta = rCTE.getProperty(11).toString();
                        String num_sucursal = rCTE.getProperty(12).toString();
                        String tasa_iva = rCTE.getProperty(13).toString();

                        // The last two placeholders receive the caller's cliente_id and empresa,
                        // not values from the record, which lets sincronizar_catalogos later
                        // delete exactly the rows this download added.
                        String sql = "INSERT INTO CLIENTES (ID_CLIENTE, NUM_CLIENTE, NUM_CLIENTE_EMP, NOMBRE_CLIENTE, ID_RUTA, NUM_RUTA, ID_EMPRESA, NUM_EMPRESA, TASA_IVA, ES_RUTA, ID_SUCURSAL, NUM_SUCURSAL, COMISION_PLATA, COMISION_MONTO, ID_CLIENTE_DESCARGO, ID_EMPRESA_DESCARGO) VALUES (" +
                                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";


                        // Ejecuta la representación de la Query que se generó

                        db.execSQL(sql, new Object[]{
                                id_cliente,
                                num_cliente,
                                num_cliente_emp,
                                nombre_cliente,
                                id_ruta,
                                num_ruta,
                                id_empresa,
                                num_empresa,
                                tasa_iva,
                                es_ruta,
                                id_sucursal,
                                num_sucursal,
                                comision_plata,
                                comision_monto,
                                cliente_id,
                                empresa});

                        // Set inside the loop, so success is reported only once at least one row
                        // has been inserted.
                        objRespuesta.setIdRespuesta(0);
                        objRespuesta.setMensaje("Lista de clientes actualizada");
                        objRespuesta.setWsRespuesta("Aviso");

                    }
                } catch (SQLException e) {

                    // No transaction wraps the loop, so rows inserted before the failing one stay
                    // in CLIENTES, and the loop stops at the first failure.
                    objRespuesta.setWsRespuesta("Error clientes");
                    objRespuesta.setIdRespuesta(-1);
                    objRespuesta.setMensaje("Ocurrió un error al guardar en la base de datos");

                    db.close();
                }

                db.close();

            } else {

                // Code 1 passes the server's own message through unchanged to the caller.
                objRespuesta.setWsRespuesta("Clientes");
                objRespuesta.setIdRespuesta(1);
                objRespuesta.setMensaje(mensajeresp);

            }

        } catch (Exception ex) {
            // Any message text comes from the exception itself and may be null.
            objRespuesta.setWsRespuesta("Error clientes");
            objRespuesta.setIdRespuesta(-2);
            objRespuesta.setMensaje(ex.getMessage());
        }
        return objRespuesta;
    }

    /**
     * Fetches products for the client/company pair and inserts them into PRODUCTOS, using the same
     * request, status handling and return codes as trae_clientes.
     */
    public ObjRespuesta trae_productos(String cliente_id, String empresa, Context mContext) {

        ObjRespuesta objRespuesta = new ObjRespuesta();

        try {
            String SOAP_ACTION = "http://sice/traerProductoSICEMobil";
            String NAMESPACE = "http://sice/";
            String METHOD_NAME = "traerProductoSICEMobil";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo cte = new PropertyInfo();
            cte.setName("num_Cliente");
            cte.setValue(cliente_id);
            cte.setType(String.class);
            request.addProperty(cte);

            PropertyInfo emp = new PropertyInfo();
            emp.setName("num_Empresa");
            emp.setValue(empresa);
            emp.setType(String.class);
            request.addProperty(emp);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject rSOAP = (SoapObject) envelope.getResponse();
            SoapObject rRes = (SoapObject) rSOAP.getProperty("respuesta");

            String resultado = rRes.getProperty(0).toString();
            String mensajeresp = rRes.getProperty(1).toString();

            int resp = Integer.parseInt(resultado);

            if (resp == 0) {

                SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
                //sentencias en modo escritura

                SQLiteDatabase db = Clientes.getWritableDatabase();

                try {

                    // As with clients, the last response property is excluded, so N properties
                    // give N-1 products.
                    int noprod = rSOAP.getPropertyCount() - 1;

                    for (int i = 0; i < noprod; i++) {

                        SoapObject rPRD = (SoapObject) rSOAP.getProperty(i);

                        //Se agregan las propiedades del objeto a variables String

                        String descripcion_producto = rPRD.getProperty(0).toString();
                        // EXISTENCIA, PRECIO and IVA are passed as strings, exactly as the service
                        // returned them, and SQLite column affinity decides how they are stored.
                        String existencia = rPRD.getProperty(1).toString();
                        String id_existencia = rPRD.getProperty(2).toString();
                        String id_producto = rPRD.getProperty(3).toString();
                        String id_ruta = rPRD.getProperty(4).toString();
                        String id_sucursal = rPRD.getProperty(5).toString();
                        String iva = rPRD.getProperty(6).toString();
                        String lleva_NumSerie = rPRD.getProperty(7).toString();
                        String num_producto = rPRD.getProperty(8).toString();
                        String precio = rPRD.getProperty(9).toString();

                        int tiene_numserie;

                        // Converts the serial-number flag to 1 only for the exact text "true" and
                        // to 0 otherwise. It is bound as an Integer, unlike the "1"/"0" strings
                        // used for clients.
                        if (lleva_NumSerie.equals("true"))
                            tiene_numserie = 1;
                        else
                            tiene_numserie = 0;

                        // The bind array lists values in the column order of this statement, not
                        // in the order the fields were read from the record.
                        String sql = "INSERT INTO PRODUCTOS (ID_EXISTENCIA, ID_SUCURSAL, ID_PRODUCTO, ID_RUTA, EXISTENCIA, PRECIO, IVA, DESCRIPCION_PRODUCTO, NUM_PRODUCTO, TIENE_SERIE, ID_CLIENTE_DESCARGO, ID_EMPRESA_DESCARGO) VALUES (" +
                                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                                ");";

                        // Ejecuta la representación de la Query que se generó

                        db.execSQL(sql, new Object[]{
                                id_existencia,
                                id_sucursal,
                                id_producto,
                                id_ruta,
                                existencia,
                                precio,
                                iva,
                                descripcion_producto,
                                num_producto,
                                tiene_numserie,
                                cliente_id,
                                empresa});

                        // As in trae_clientes, the success message is set only when at least one
                        // product is inserted.
                        objRespuesta.setIdRespuesta(0);
                        objRespuesta.setMensaje("Lista de productos actualizada");
                        objRespuesta.setWsRespuesta("Aviso");
                    }

                } catch (SQLException e) {

                    objRespuesta.setWsRespuesta("Error productos");
                    objRespuesta.setIdRespuesta(-1);
                    objRespuesta.setMensaje("Ocurrió un error al guardar en la base de datos");

                    db.close();

                }

                db.close();

            } else {

                // The server-refusal label here differs from the error label used in the catch
                // blocks.
                objRespuesta.setWsRespuesta("Lista de productos");
                objRespuesta.setIdRespuesta(1);
                objRespuesta.setMensaje(mensajeresp);

            }


        } catch (Exception ex) {

            objRespuesta.setWsRespuesta("Error productos");
            objRespuesta.setIdRespuesta(-2);
            objRespuesta.setMensaje(ex.getMessage());

        }
        return objRespuesta;
    }

    /**
     * Fetches serial numbers into NUMSERIE, with the same request, status codes and database
     * handling as the other download methods.
     */
    public ObjRespuesta trae_numSerie(String cliente_id, String empresa, Context mContext) {

        ObjRespuesta objRespuesta = new ObjRespuesta();

        try {
            String SOAP_ACTION = "http://sice/traerNumSerieSICEMobil";
            String NAMESPACE = "http://sice/";
            String METHOD_NAME = "traerNumSerieSICEMobil";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo cte = new PropertyInfo();
            cte.setName("num_Cliente");
            cte.setValue(cliente_id);
            cte.setType(String.class);
            request.addProperty(cte);

            PropertyInfo emp = new PropertyInfo();
            emp.setName("num_Empresa");
            emp.setValue(empresa);
            emp.setType(String.class);
            request.addProperty(emp);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject rSOAP = (SoapObject) envelope.getResponse();
            SoapObject rRes = (SoapObject) rSOAP.getProperty("respuesta");

            String resultado = rRes.getProperty(0).toString();
            String mensajeresp = rRes.getProperty(1).toString();

            int resp = Integer.parseInt(resultado);

            if (resp == 0) {

                SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
                //sentencias en modo escritura

                SQLiteDatabase db = Clientes.getWritableDatabase();

                try {

                    int noseries = rSOAP.getPropertyCount() - 1;

                    for (int i = 0; i < noseries; i++) {

                        SoapObject rPRD = (SoapObject) rSOAP.getProperty(i);

                        //Se agregan las propiedades del objeto a variables String

                        String descripcion = rPRD.getProperty("descripcion").toString();
                        // Unlike clients and products, serial records are read by property name,
                        // so field order in the response does not matter, but a missing name makes
                        // the lookup fail into the -2 path.
                        String id_producto = rPRD.getProperty("id_Producto").toString();
                        String no_serie = rPRD.getProperty("noSerie").toString();
                        String num_producto = rPRD.getProperty("num_Producto").toString();


                        // ESTATUS is not taken from the response. It is written as the literal 'O'
                        // for every downloaded serial number, and the other six values are bound
                        // through placeholders.
                        String sql = "INSERT INTO NUMSERIE (ID_PRODUCTO, NUM_PRODUCTO,DESCRIPCION,NOSERIE,ESTATUS,ID_CLIENTE_DESCARGO, ID_EMPRESA_DESCARGO) VALUES (" +
                                "?, ?, ?, ?, " +
                                "'O', " +
                                "?, ?" +
                                ");";

                        // Ejecuta la representación de la Query que se generó

                        db.execSQL(sql, new Object[]{
                                id_producto,
                                num_producto,
                                descripcion,
                                no_serie,
                                cliente_id,
                                empresa});

                        objRespuesta.setIdRespuesta(0);
                        objRespuesta.setMensaje("Numeros de serie actualizados.");
                        objRespuesta.setWsRespuesta("Aviso");
                    }

                } catch (SQLException e) {

                    objRespuesta.setWsRespuesta("Error numeros de serie");
                    objRespuesta.setIdRespuesta(-1);
                    objRespuesta.setMensaje("Ocurrió un error al guardar en la base de datos");

                    db.close();

                }

                db.close();

            } else {

                objRespuesta.setWsRespuesta("Numeros de serie");
                objRespuesta.setIdRespuesta(1);
                objRespuesta.setMensaje(mensajeresp);

            }


        } catch (Exception ex) {

            objRespuesta.setWsRespuesta("Error numeros de serie");
            objRespuesta.setIdRespuesta(-2);
            objRespuesta.setMensaje(ex.getMessage());

        }
        return objRespuesta;
    }

    /**
     * Fetches commission and discount entries into COMDESC, with the same request, status codes
     * and database handling as the other download methods.
     */
    public ObjRespuesta traeDescuentos(String cliente_id, String empresa, Context mContext) {

        ObjRespuesta objRespuesta = new ObjRespuesta();

        try {

            String SOAP_ACTION = "http://sice/traerDescuentoSICEMobil";
            String NAMESPACE = "http://sice/";
            String METHOD_NAME = "traerDescuentoSICEMobil";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo cte = new PropertyInfo();
            cte.setName("num_Cliente");
            cte.setValue(cliente_id);
            cte.setType(String.class);
            request.addProperty(cte);

            PropertyInfo emp = new PropertyInfo();
            emp.setName("num_Empresa");
            emp.setValue(empresa);
            emp.setType(String.class);
            request.addProperty(emp);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());

            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapObject rSOAP = (SoapObject) envelope.getResponse();
            SoapObject rRes = (SoapObject) rSOAP.getProperty("respuesta");

            String resultado = rRes.getProperty(0).toString();
            String mensajeresp = rRes.getProperty(1).toString();

            int resp = Integer.parseInt(resultado);

            if (resp == 0) {

                SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
                //sentencias en modo escritura

                SQLiteDatabase db = Clientes.getWritableDatabase();

                try {

                    // The last property is skipped here too. A response with only the status child
                    // produces no inserts and no success message.
                    int nodesc = rSOAP.getPropertyCount() - 1;

                    for (int i = 0; i < nodesc; i++) {


                        SoapObject rDesc = (SoapObject) rSOAP.getProperty(i);

                        //Se agregan las propiedades del objeto a variables String

                        String comisionventa = rDesc.getProperty(0).toString();
                        String descuento = rDesc.getProperty(1).toString();
                        String id_cliente = rDesc.getProperty(2).toString();
                        String id_producto = rDesc.getProperty(3).toString();

                        // COMISION and DESCUENTO receive the first two positional fields of each
                        // record, in that order.
                        String sql = "INSERT INTO COMDESC (COMISION, DESCUENTO, ID_CLIENTE, ID_PRODUCTO, ID_CLIENTE_DESCARGO, ID_EMPRESA_DESCARGO) VALUES (" +
                                "?, ?, ?, ?, ?, ?);";

                        // Ejecuta la representación de la Query que se generó

                        db.execSQL(sql, new Object[]{
                                comisionventa,
                                descuento,
                                id_cliente,
                                id_producto,
                                cliente_id,
                                empresa});

                        objRespuesta.setIdRespuesta(0);
                        objRespuesta.setMensaje("Descuentos actualizados ");
                        objRespuesta.setWsRespuesta("Aviso");

                    }

                } catch (SQLException e) {

                    objRespuesta.setWsRespuesta("Error descuentos");
                    objRespuesta.setIdRespuesta(-1);
                    objRespuesta.setMensaje("Ocurrió un error al guardar en la base de datos");

                    db.close();

                }

                db.close();

            } else {

                objRespuesta.setWsRespuesta("Descuentos");
                objRespuesta.setIdRespuesta(1);
                objRespuesta.setMensaje(mensajeresp);

            }

        } catch (Exception ex) {

            objRespuesta.setWsRespuesta("Error descuentos");
            objRespuesta.setIdRespuesta(-2);
            objRespuesta.setMensaje(ex.getMessage());

        }
        return objRespuesta;
    }

    /**
     * Uploads every sale stored in CADENAS_VENTA for this client/company, one SOAP call per sale.
     * It deletes a sale locally only when the server accepts it, and returns -1 when offline or
     * when any sale failed, and 0 otherwise. Unlike the download methods, it never sets a
     * WsRespuesta value.
     */
    public ObjRespuesta sincronizar_ventas(String cliente_id, String empresa, Context mContext){

        //Se prepara un Looper si el hilo actual no tiene uno.
        if(Looper.myLooper() == null)
        {
            // Looper.prepare throws if the thread already has a Looper, so it is called only when
            // myLooper returns null.
            Looper.prepare();
        }

        ObjRespuesta objRespuesta = new ObjRespuesta();

        // The database is opened before the connectivity check, so the offline branch has to close
        // it as well.
        SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
        //Se instancia la BD, en modo escritura.
        SQLiteDatabase db = Clientes.getWritableDatabase();
        //Se verifica si hay conexion a internet antes de enviar las ventas al servidor.

        if (!Network.isOnline(mContext)) {

            // When offline, nothing is read or sent, and every stored sale stays queued for a
            // later call.
            objRespuesta.setIdRespuesta(-1);
            objRespuesta.setMensaje("No hay conexión a internet");
            db.close();

        } else {

            // fallo records whether any sale failed. fallaron accumulates one entry per failed
            // sale for the final message.
            boolean fallo = false;
            String fallaron = "";

            //Query para obtener las ventas almacenadas
            String sql = "SELECT ID_VENTA, MASTERVENTA, DETALLEVENTA, DETALLENUMSERIE, ID_EMPRESA FROM CADENAS_VENTA WHERE ID_CLIENTE_REGISTRA = "+ cliente_id +" AND ID_EMPRESA_REGISTRA = "+ empresa;
            //Ejecucion de la Query
            Cursor fila = db.rawQuery(sql, null);

            // moveToFirst is false for an empty result, which leads to the "No hay datos" branch.
            if (fila.moveToFirst()) {
                //Validamos que no este vacia la tabla de ventas alamcenadas.
                for (int i = 0; i < fila.getCount(); i++) {

                    //Se realizara un ciclo por cada venta almacenada

                    try {
                        // A new request, envelope and transport are built for each sale, so a
                        // failure on one sale does not reuse state from another.
                        String SOAP_ACTION = "http://sice/guardaVentaSiceMobil";
                        String NAMESPACE = "http://sice/";
                        String METHOD_NAME = "guardaVentaSiceMobil";

                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                        //Se agregan las cadenas almacenadas en la venta para ser incluidas como atributos
                        //en el metodo del WebService.

                        request.addProperty("strMasterVenta", fila.getString(1));//MASTERVENTA
                        // Cursor columns 1 to 4 follow the SELECT order: MASTERVENTA,
                        // DETALLEVENTA, DETALLENUMSERIE, ID_EMPRESA. Column 0 is ID_VENTA, which
                        // is used only for deletes and messages.
                        request.addProperty("strDetalleVentas", fila.getString(2));//DETALLEVENTA
                        request.addProperty("strDetalleNumSerie", fila.getString(3));//DETALLENUMSERIE
                        request.addProperty("id_Empresa", fila.getString(4));//ID_EMPRESA

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.setOutputSoapObject(request);

                        HttpTransportSE androidHttpTransport = new HttpTransportSE(Conexion.creaConexionWSSICEMovmiento());

                        //Se invoca al metodo del WebService
                        androidHttpTransport.call(SOAP_ACTION, envelope);

                        //Se obtiene el objeto de la respuesta
                        SoapObject rSOAP = (SoapObject) envelope.getResponse();

                        // Here the status and message are the first two properties of the body
                        // itself, not of a child named respuesta as in the download methods.
                        String resultado = rSOAP.getProperty(0).toString();
                        String mensajeresp = rSOAP.getProperty(1).toString();

                        //Validamos la respuesta del Web Service
                        int resp = Integer.parseInt(resultado);

                        if (resp == 0){
                            //Si se guardo en el servidor, se borran los datos enviados, que estan almacenados en la BD.
                            db.execSQL("DELETE FROM VENTA WHERE ID_VENTA = "+ fila.getString(0) +" and ID_CLIENTE_VENDE = "+ cliente_id +" AND ID_EMPRESA_VENDE = "+ empresa);
                            // The sale is removed from VENTA, DETALLE_VENTA and CADENAS_VENTA,
                            // matched by ID_VENTA. The first two tables are filtered by the VENDE
                            // columns and the queue table by the REGISTRA columns.
                            db.execSQL("DELETE FROM DETALLE_VENTA WHERE ID_VENTA = "+ fila.getString(0) +" and ID_CLIENTE_VENDE = "+ cliente_id +" AND ID_EMPRESA_VENDE = "+ empresa);
                            db.execSQL("DELETE FROM CADENAS_VENTA WHERE ID_VENTA = "+ fila.getString(0) +" and ID_CLIENTE_REGISTRA = "+ cliente_id +" AND ID_EMPRESA_REGISTRA = "+ empresa);

                            //Se manda el mensaje con respecto a la respuesta del WebService
                            objRespuesta.setIdRespuesta(0);
                            // Each accepted sale overwrites this message. It only survives until
                            // the final block, which replaces it after the loop.
                            objRespuesta.setMensaje("Venta No."+fila.getString(0)+": "+mensajeresp);

                        } else {
                            // A refused sale keeps all its local rows, so the next call sends it
                            // again.
                            fallo = true;
                            //Se agregan los datos de la venta que fallo para mandar un mensaje con
                            //respecto a las ventas que quedaron almacenadas
                            fallaron = fallaron + fila.getString(0) + ": "+mensajeresp+"|";
                        }

                    } catch (Exception ex) {

                        // Exceptions are caught per sale, so one network or parsing error does not
                        // stop the remaining sales from being sent.
                        fallo = true;

                        //Se agregan los datos de la venta que fallo para mandar un mensaje con
                        //respecto a las ventas que quedaron almacenadas
                        fallaron = fallaron + fila.getString(0) + ": " + ex.getMessage() + "\n";

                    }

                    // Advancing the cursor at the end of each iteration, even after a failure,
                    // keeps the count-based loop aligned with the rows.
                    fila.moveToNext();

                }
                // Example: with three sales where sale 12 is refused with message "X" and the
                // others succeed, fallaron is "12: X|", and the result is -1 with that text
                // appended. Server refusals end with "|" and exceptions end with a newline.
                if (fallo) {
                    objRespuesta.setIdRespuesta(-1);
                    objRespuesta.setMensaje("Se registraron las ventas con los siguientes problemas:\n" + fallaron);
                } else {
                    // Only when no sale failed does the generic success text replace the per-sale
                    // message.
                    objRespuesta.setIdRespuesta(0);
                    objRespuesta.setMensaje("Ventas realizadas correctamente");
                }
            } else {
                //Si no hay ventas almacenadas se muestra dicho mensaje.
                objRespuesta.setIdRespuesta(0);
                // An empty queue counts as success (code 0).
                objRespuesta.setMensaje("No hay datos");
            }

            //Se cierra el recordset como la BD.
            fila.close();
            // Both the cursor and the database are closed only on the online path, because the
            // offline branch already closed the database.
            db.close();
        }

        return objRespuesta;
    }

    /**
     * Deletes the rows that the download methods tagged with this client/company from CLIENTES,
     * PRODUCTOS, NUMSERIE and COMDESC. Because the trae_ methods only append rows, running this
     * first keeps a fresh download from stacking on top of older rows. It returns true only if
     * every step completes without an exception.
     */
    public Boolean sincronizar_catalogos(String cliente_id, String empresa, Context mContext) {

        Boolean success = false;

        try {

            //base de datos

            SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
            //Se instancia la BD, en modo escritura.
            SQLiteDatabase db = Clientes.getWritableDatabase();

            //sentencia Select

            Cursor fila_cte = db.rawQuery(
                    "Select * from CLIENTES WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;", null);

            // Each DELETE runs only when its SELECT finds at least one matching row. When the
            // table has no match, the delete is skipped and processing continues with the next
            // table.
            if (fila_cte.moveToFirst()) {

                String elim_clientes = "DELETE FROM CLIENTES WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;";
                db.execSQL(elim_clientes);

            }
            fila_cte.close();

            Cursor fila_prod = db.rawQuery(
                    "Select * from PRODUCTOS WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;", null);

            if (fila_prod.moveToFirst()) {

                String elim_productos = "DELETE FROM PRODUCTOS WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;";
                db.execSQL(elim_productos);

            }
            fila_prod.close();

            Cursor fila_serie = db.rawQuery(
                    "Select * from NUMSERIE WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;", null);

            if (fila_serie.moveToFirst()) {

                String elim_numserie = "DELETE FROM NUMSERIE WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;";
                db.execSQL(elim_numserie);

            }
            fila_serie.close();

            Cursor fila_desc = db.rawQuery(
                    "Select * from COMDESC WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;", null);

            if (fila_desc.moveToFirst()) {

                String elim_comdesc = "DELETE FROM COMDESC WHERE ID_CLIENTE_DESCARGO = " + cliente_id + " and ID_EMPRESA_DESCARGO = " + empresa + " ;";
                db.execSQL(elim_comdesc);

            }
            fila_desc.close();

            db.close();

            // Reached only after all four tables have been processed and the database has been
            // closed.
            success = true;

        } catch (Exception e) {
            // Any exception leaves success false. The message is only logged, not returned, and
            // String.valueOf keeps a null message from failing the log call.
            Log.d("Borrado de tablas", String.valueOf(e.getMessage()));
        }

        return success;
    }

    /**
     * Stamps SINC_HIST with the current local time for this client/company. It updates the row if
     * one exists and inserts one otherwise, then returns a user-facing message instead of a status
     * code.
     */
    public String UpdateLocalDB(String cliente_id, String empresa, Context mContext) {

        String message;

        try {
            //Format for datetime
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            // The pattern yyyy/MM/dd HH:mm:ss uses a 24-hour clock and is written into
            // ULTIMA_DESCARGA as quoted text.
            String currentDateandTime = sdf.format(new Date());

            SQLiteMobilTime fecha = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
            SQLiteDatabase dbfecha = fecha.getWritableDatabase();
            Cursor ultimaFecha = dbfecha.rawQuery("Select * from SINC_HIST WHERE ID_CLIENTE = " + cliente_id + " and ID_EMPRESA = " + empresa + ";", null);

            // At least one matching row means the timestamp is updated in place. Otherwise a new
            // row is inserted, so repeated calls keep a single row per pair.
            if (ultimaFecha.moveToFirst()) {

                String UpdateLastUpdate = "UPDATE SINC_HIST SET ULTIMA_DESCARGA = '" + currentDateandTime + "' WHERE ID_CLIENTE = " + cliente_id + " AND ID_EMPRESA = " + empresa + ";";
                dbfecha.execSQL(UpdateLastUpdate);

            } else {

                // cliente_id and empresa are concatenated unquoted into the statement, so they
                // must be valid SQL literals such as plain numbers.
                String SetLastUpdate = "INSERT INTO SINC_HIST (ID_CLIENTE, ID_EMPRESA, ULTIMA_DESCARGA) VALUES (" + cliente_id + ", " + empresa + ", '" + currentDateandTime + "');";
                dbfecha.execSQL(SetLastUpdate);

            }
            ultimaFecha.close();
            dbfecha.close();

            message = "Datos sincronizados correctamente";

        } catch (Exception e) {
            Log.d("Update DB Error", String.valueOf(e.getMessage()));
            // On failure the caller receives only a generic message, and the detail goes to the
            // debug log.
            message = "Ocurrió un error";
        }

        return message;
    }

}
