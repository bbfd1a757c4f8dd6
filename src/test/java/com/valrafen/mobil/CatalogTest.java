package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import org.junit.After;
import org.junit.Before;

import stubs.WebServiceStub;

/**
 * Screen tests on the catalog: the web-service stand-in runs on this machine, and the catalog
 * reaches SQLite the way the app loads it, from the Sincronizar screen.
 */
public abstract class CatalogTest extends AppTest {
    protected WebServiceStub ws;

    @Before
    public void startWebService() throws java.io.IOException {
        ws = WebServiceStub.start(0, CATALOG);
        System.setProperty("mobil.ws.url", "http://127.0.0.1:" + ws.port() + "/ws");
    }

    @After
    public void stopWebService() {
        ws.stop();
    }

    protected long count(String table, String where, String... args) {
        try (SQLiteDatabase db = new SQLiteMobilTime(app, "MOBILTIME", null, 1).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, table, where, args);
        }
    }

    protected String value(String sql, String... args) {
        try (SQLiteDatabase db = new SQLiteMobilTime(app, "MOBILTIME", null, 1).getReadableDatabase();
             Cursor row = db.rawQuery(sql, args)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Sync-catalog button; returns once the four tables and the download date are in. */
    protected void download(NavigationMain nav) {
        open(nav, R.id.btnSincronizar);
        nav.findViewById(R.id.btnSyncCat).performClick();
        TextView ultima = nav.findViewById(R.id.txtUltima);
        waitFor(() -> count("CLIENTES", null) == 3 && count("PRODUCTOS", null) == 3 && count("NUMSERIE", null) == 3
                && count("COMDESC", null) == 2 && !ultima.getText().toString().endsWith("Primera vez"));
    }

    /** Opens Vta_prod once its spinners hold the downloaded catalog. */
    protected void openSale(NavigationMain nav) {
        nav.onBackPressed();
        open(nav, R.id.btnProducto);
        waitFor(() -> ((Spinner) nav.findViewById(R.id.spnProducto)).getCount() == 4);
    }

    protected static void type(NavigationMain nav, int id, String text) {
        ((EditText) nav.findViewById(id)).setText(text);
        waitFor(() -> true);
    }

    protected static String text(NavigationMain nav, int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    /**
     * A whole sale on Vta_prod for client 01200: two cards (product 1002, no serial) and chip
     * 89520001 found by its serial, registered into the local tables.
     */
    protected void sell(NavigationMain nav) {
        openSale(nav);
        type(nav, R.id.edtCliente, "01200");
        type(nav, R.id.edtNoProducto, "1002");
        waitFor(() -> text(nav, R.id.txtInformacion).contains("Tarjeta de recarga 100"));
        type(nav, R.id.edtCantidad, "2");
        nav.findViewById(R.id.btnAgregar).performClick();
        type(nav, R.id.edtNoSerie, "89520001");
        nav.findViewById(R.id.btnAgregar).performClick();
        waitFor(() -> text(nav, R.id.txtLista).contains("Chip prepago"));
        assertEquals("Información correctamente \nalmacenada en Ventas \nsin registrar",
                dialogAfterProgress(() -> nav.findViewById(R.id.btnVenta).performClick()));
    }
}
