/*
 * Reads and deletes sales kept in the local SQLite database MOBILTIME, opened through
 * SQLiteMobilTime. sel_ventas collects the sale ids a client and company have recorded and returns
 * them with a found flag. LoadData and borrarVenta take one sale id and a hayDatos flag of that
 * kind; when the flag is false they only show a toast. LoadData builds the detail, ticket and
 * totals text for one sale, and borrarVenta removes the sale and frees its serial numbers. Each
 * method opens its own database handle, closes it before returning and reports failures as toasts
 * instead of throwing.
 */
package com.valrafen.mobil.UnregisteredSales.LocalDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.valrafen.mobil.SQLiteMobilTime;
import com.valrafen.mobil.Utilities.Messages;

import java.text.DecimalFormat;

public class UnregisteredSalesDB {

    public ObjSellData sel_ventas(final String cliente_id, final String empresa, Context mContext) {
        // Looper.prepare throws if the thread already has a Looper, so it only runs on threads
        // without one.
        if(Looper.myLooper()==null) Looper.prepare();
        ObjSellData objSellData = new ObjSellData();
        final Messages m = new Messages();
        SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
        final SQLiteDatabase db = Clientes.getWritableDatabase();
        // The join with CLIENTES only adds NUM_CLIENTE; the rows are filtered by the selling
        // client and company.
        Cursor fila = db.rawQuery("SELECT ID_VENTA, NUM_CLIENTE FROM VENTA V INNER JOIN CLIENTES C ON C.ID_CLIENTE = V.ID_CLIENTE " +
                "WHERE ID_CLIENTE_VENDE = ? and ID_EMPRESA_VENDE = ?;", new String[]{cliente_id, empresa});

        if (fila.moveToFirst()) {
            objSellData.setData(true);
            try {
                // The row count sizes the arrays, and each pass reads column 0 and then moves on,
                // so three rows give three ids in query order.
                int no_rows_cte = fila.getCount();
                String[] id_venta = new String[no_rows_cte];
                String[] venta_cte = new String[no_rows_cte];

                for (int i = 0; i < no_rows_cte; i++) {
                    id_venta[i] = fila.getString(0);
                    venta_cte[i] = "Venta No." + fila.getString(0) + " al Cliente No." + fila.getString(1);
                    fila.moveToNext();
                }
                objSellData.setIdVenta(id_venta);
            } catch (SQLiteException ex) {
                m.SystemToast(ex.getMessage(), 5000, mContext);
                // Without ids the list is shown empty, as when there are no rows.
                objSellData.setData(false);
                objSellData.setIdVenta(new String[]{"No hay ventas"});
                db.close();
            }
        } else {
            m.SystemToast("No hay datos de venta", 5000, mContext);
            objSellData.setIdVenta(new String[]{"No hay ventas"});
            objSellData.setData(false);
        }
        // The cursor is closed before the database it reads from.
        fila.close();
        db.close();
        return objSellData;
    }//SelVentas

    /**
     * Builds an ObjData for one sale: the header comes from the sale and client row, each detail
     * line adds its product text and its amounts to running totals, and the totals are written
     * into the info and ticket texts. If hayDatos is false, or the sale or its detail lines are
     * missing, only a toast is shown and the fields stay unset.
     */
    public ObjData LoadData(final String cliente_id, final String empresa, String idventa, Boolean hayDatos, Context mContext) {

if(Looper.myLooper()==null) Looper.prepare();
        String detalle;
        String avisos = "";
        final ObjData objData = new ObjData();
        final Messages m = new Messages();
        SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
        final SQLiteDatabase db = Clientes.getWritableDatabase();
        detalle = "--Detalle Venta--\n";
        // The pattern gives exactly two decimals and at least one integer digit, so 0.5 prints as
        // 0.50.
        DecimalFormat df = new DecimalFormat("0.00");
        // These accumulate over every detail line of the sale.
        double subt = 0.00, totiva = 0.00, total = 0.00, total_com = 0, total_des = 0;
        if(hayDatos){
        try {

        // Column 2, the buyer's client id, is needed later to find that buyer's commission and
        // discount for each product.
        Cursor fila = db.rawQuery("SELECT ID_VENTA, NUM_CLIENTE, V.ID_CLIENTE FROM VENTA V " +
                "INNER JOIN CLIENTES C ON C.ID_CLIENTE = V.ID_CLIENTE  and C.ID_CLIENTE_DESCARGO = ? and C.ID_EMPRESA_DESCARGO = ? WHERE ID_VENTA = ?",
                new String[]{cliente_id, empresa, idventa});
        // Detail columns used: 0 product id, 1 description, 2 unit price, 3 quantity, 4 IVA rate.
        Cursor fila_det = db.rawQuery("SELECT D.ID_PRODUCTO, P.DESCRIPCION_PRODUCTO, D.PRECIO, D.CANTIDAD, D.IVA, P.NUM_PRODUCTO,D.NOSERIE FROM DETALLE_VENTA D " +
                "INNER JOIN PRODUCTOS P ON P.ID_PRODUCTO = D.ID_PRODUCTO and P.ID_CLIENTE_DESCARGO = ? and P.ID_EMPRESA_DESCARGO = ? " +
                "WHERE D.ID_VENTA = ? and D.ID_CLIENTE_VENDE = ? AND D.ID_EMPRESA_VENDE = ?",
                new String[]{cliente_id, empresa, idventa, cliente_id, empresa});
        String ticketInfo,ticketDet,info;

        if (fila.moveToFirst()) {
            info = "Venta sin sincronizar No." + fila.getString(0) + " \nDel Cliente: " + fila.getString(1);
            info = info + "\n--Totales de venta--\n";
            //DETALLES DE VENTA
            ticketDet ="Venta Cliente: "+ fila.getString(1);
            ticketDet=ticketDet+"\n--Detalle Venta--";


            if (fila_det.moveToFirst()) {
                for (int i = 0; i < fila_det.getCount(); i++) {
                    double dec_prec = fila_det.getDouble(2), dec_iva = fila_det.getDouble(4), dec_des = 0, dec_com = 0;
                    int dec_cant = fila_det.getInt(3);
                    String totProdS,preciof;

                    // One lookup per detail line; if no COMDESC row matches, the discount and
                    // commission stay 0.
                    Cursor fila_desc = db.rawQuery("SELECT COMISION, DESCUENTO FROM COMDESC WHERE ID_PRODUCTO = ?"
                            + " AND ID_CLIENTE = ? AND ID_CLIENTE_DESCARGO = ? AND ID_EMPRESA_DESCARGO = ?",
                            new String[]{fila_det.getString(0), fila.getString(2), cliente_id, empresa});
                    if (fila_desc.moveToFirst()) {
                        dec_des = fila_desc.getDouble(1);
                        dec_com = fila_desc.getDouble(0);
                    }
                    fila_desc.close();

                    // Example: price 100, IVA 0.16, quantity 2, discount 0.1, commission 0.05 add
                    // 200 to subt, 32 to totiva, (16+100)*2*0.1 = 23.2 to total_des and
                    // 100*0.16*2*0.05 = 1.6 to total_com.
                    subt = subt + (dec_cant * dec_prec);
                    totiva = totiva + (dec_prec * dec_iva * dec_cant);
                    total_des = total_des + (((dec_prec*dec_iva) + dec_prec) * dec_cant * dec_des);
                    total_com = total_com + (fila_det.getDouble(2) * fila_det.getDouble(4) * fila_det.getInt(3) * dec_com);
                    // The total is recomputed on every pass, so after the last line it is subtotal
                    // plus IVA minus discount; in the example 232 - 23.2 = 208.8. The commission
                    // does not change it.
                    total = (subt + totiva) - total_des;

                    // Both values include IVA: in the example the line total is 232.00 and the
                    // unit price 116.00.
                    totProdS=df.format((((dec_prec*dec_iva) + dec_prec) * dec_cant));
                    preciof =df.format((dec_prec*dec_iva) + dec_prec);

                    detalle = detalle + "\n- " + fila_det.getString(1) + " x " + dec_cant + " - $" + preciof;
                    ticketDet=ticketDet+"\n- " + fila_det.getString(1)+" - $" +totProdS;


                    fila_det.moveToNext();
                }
                String subts = df.format(subt);
                String totivas = df.format(totiva);
                String total_dess = df.format(total_des);
                String total_coms = df.format(total_com);
                String totals = df.format(total);
                info = info + "Subtotal    : $" + subts + "\nIVA            : $" + totivas + "\nDescuento : $" + total_dess + "\nComision   : $" + total_coms +
                        "\nTotal          : $" + totals + "\n";
                ticketInfo= "Subtotal    : $" + subts + "\nIVA            : $" + totivas + "\nDescuento : $" + total_dess + "\nComision   : $" + total_coms +
                        "\nTotal          : $" + totals + "\n";
                objData.setDetalle(detalle);
                // The ticket puts the product lines first, then the same totals block as the info
                // text.
                objData.setTicket("\n\n"+ticketDet+"\n\n--TOTAL--\n"+ticketInfo+"\n--GRACIAS POR SU COMPRA--\n\n");
                objData.setInformacion(info + "\n\n");

                if (avisos.length() > 0) {
                    avisos = "\nAVISO: Problemas al descargar los descuentos de los siguientes productos:\n" + avisos + "\nIMPORTANTE: Esto no afecta al momento de " +
                            "sincronizar la venta, ya que los buscara de nuevo";
                    objData.setAviso(avisos);
                }

            }
            else
                m.SystemToast("No hay datos de esta venta", 5000,mContext);
            }
            else
            m.SystemToast("No hay datos de esta venta",5000,mContext);
            fila.close();
            fila_det.close();

        }catch (Exception ex) {
            m.SystemToast(ex.getMessage(), 5000,mContext);
            db.close();
        } }
        else{
            m.SystemToast("No hay información de ventas", 5000,mContext);
        }
        db.close();
        return  objData;
    }//LoadData

    /**
     * Deletes the sale from VENTA, DETALLE_VENTA and CADENAS_VENTA and puts its NUMSERIE rows back
     * to status O with no sale id. It returns true only when all four statements ran; an exception
     * skips the statements after it and leaves the result false.
     */
    public Boolean borrarVenta(String cliente_id, String empresa, String idVenta, Boolean hayDatos, Context mContext) {
        if(Looper.myLooper()==null) Looper.prepare();
        Boolean success = false;
        final Messages m = new Messages();
        SQLiteMobilTime Clientes = new SQLiteMobilTime(mContext, "MOBILTIME", null, 1);
        final SQLiteDatabase db = Clientes.getWritableDatabase();
        if(hayDatos) {
            try {
                // The same three values bind, in order, to each statement's placeholders, even
                // where the client and company columns are named differently.
                Object[] args = new Object[]{idVenta, cliente_id, empresa};
                db.execSQL("DELETE FROM VENTA WHERE ID_VENTA = ? AND ID_CLIENTE_VENDE = ? and ID_EMPRESA_VENDE = ?", args);
                db.execSQL("DELETE FROM DETALLE_VENTA WHERE ID_VENTA = ? AND ID_CLIENTE_VENDE = ? and ID_EMPRESA_VENDE = ?", args);
                db.execSQL("DELETE FROM CADENAS_VENTA WHERE ID_VENTA = ? AND ID_CLIENTE_REGISTRA = ? and ID_EMPRESA_REGISTRA = ?", args);
                db.execSQL("UPDATE NUMSERIE SET ESTATUS = 'O',ID_VENTA = NULL WHERE ID_VENTA = ? AND ID_CLIENTE_DESCARGO = ? AND ID_EMPRESA_DESCARGO = ?", args);
                success = true;
            } catch (Exception ex) {
                m.SystemToast(ex.getMessage(), 5000, mContext);
                db.close();
            }
        }else
            m.SystemToast("No hay información de ventas", 5000, mContext);

        db.close();
        return success;
    }//borrarVenta
}
