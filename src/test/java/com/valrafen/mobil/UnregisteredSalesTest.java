package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: the stored sales, one sale's detail, totals and ticket, and deleting a sale. */
public class UnregisteredSalesTest extends CatalogTest {

    /** A stored sale, then the Ventas_sin_reg screen with that sale's detail loaded. */
    protected NavigationMain loadedSale() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        sell(nav);
        nav.onBackPressed();
        open(nav, R.id.btnTotal);
        waitFor(() -> ((Spinner) nav.findViewById(R.id.spnVentas)).getCount() == 1);
        assertEquals("1", ((Spinner) nav.findViewById(R.id.spnVentas)).getSelectedItem());
        nav.findViewById(R.id.btnCargar).performClick();
        waitFor(() -> text(nav, R.id.txtInformacion).startsWith("Venta"));
        return nav;
    }

    @Test
    public void saleDetailShowsTotalsWithIvaAndDiscount() {
        NavigationMain nav = loadedSale();
        assertEquals("Venta sin sincronizar No.1 \nDel Cliente: 200\n--Totales de venta--\nSubtotal    : $222.42"
                + "\nIVA            : $35.59\nDescuento : $10.00\nComision   : $0.55\nTotal          : $248.01\n\n\n",
                text(nav, R.id.txtInformacion));
        assertTrue(text(nav, R.id.txtDetalle), text(nav, R.id.txtDetalle).contains("\n- Tarjeta de recarga 100 x 2 - $"));
    }

    @Test
    public void deletingASaleReturnsItsSerials() {
        NavigationMain nav = loadedSale();
        nav.findViewById(R.id.btnEliminar).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("VENTA", null) == 0);
        assertEquals(0, count("DETALLE_VENTA", null) + count("CADENAS_VENTA", null));
        assertEquals("O", value("SELECT ESTATUS FROM NUMSERIE WHERE NOSERIE = '89520001'"));
        waitFor(() -> "No hay ventas".equals(((Spinner) nav.findViewById(R.id.spnVentas)).getSelectedItem()));
    }
}
