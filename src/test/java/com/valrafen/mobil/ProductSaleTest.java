/*
 * Runs sales on Vta_prod from the catalog CatalogTest downloads, logged in as 01123 and selling to
 * client 01200. One test completes a sale and checks the rows it leaves in SQLite; another checks
 * the product text and the cart total; the last walks the cart's refusals through their toasts.
 * Each test downloads first, so the product and serial tables are filled before the sale screen
 * opens.
 */
package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A product sale on Vta_prod from the downloaded catalog, and the cart's rules. */
public class ProductSaleTest extends CatalogTest {

    @Test
    public void saleIsStoredAsAnUnregisteredSale() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        sell(nav);
        assertEquals(1, count("VENTA", "ID_CLIENTE = 7001 AND ID_CLIENTE_VENDE = 123"));
        assertEquals(2, count("DETALLE_VENTA", null));
        // One entry per cart line, each ending with '!' and split by '|': the two cards with
        // serial 0, then the chip carrying its serial.
        assertEquals("502|2|86.21|0.16|0!501|1|50.0|0.16|89520001!", value("SELECT DETALLEVENTA FROM CADENAS_VENTA"));
        assertEquals("V", value("SELECT ESTATUS FROM NUMSERIE WHERE NOSERIE = '89520001'"));
        // A completed sale empties the cart table and resets the total shown.
        assertEquals(0, count("TMP_DETALLE", null));
        assertEquals("Total de la venta: $0.00\n", text(nav, R.id.txtTotal));
    }

    @Test
    public void productInformationAndCartTotalWithIvaAndDiscount() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        openSale(nav);
        type(nav, R.id.edtCliente, "01200");
        type(nav, R.id.edtNoProducto, "1001");
        // The product text fills in after the lookup, so the test waits for it before comparing.
        waitFor(() -> text(nav, R.id.txtInformacion).startsWith("Información del Produto: Chip prepago"));
        assertEquals("Información del Produto: Chip prepago, \nPrecio publico: $58.00 \nCantidad disponible: 3Requiere Número de Serie!",
                text(nav, R.id.txtInformacion));

        type(nav, R.id.edtNoProducto, "1002");
        type(nav, R.id.edtCantidad, "2");
        assertEquals("Producto Agregado!", toastAfter(nav, R.id.btnAgregar));
        // (86.21 + 16% IVA) x 2, less the client's 5% discount.
        assertEquals("* Tarjeta de recarga 100 x 2 - $190.01\n", text(nav, R.id.txtLista));
        assertEquals("Total de la venta: $190.01\n", text(nav, R.id.txtTotal));
    }

    @Test
    public void cartRefusesWhatItsRulesForbid() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        openSale(nav);
        type(nav, R.id.edtCliente, "01200");

        type(nav, R.id.edtNoProducto, "1003");
        type(nav, R.id.edtCantidad, "3");
        assertEquals("Stock insuficiente", toastAfter(nav, R.id.btnAgregar));

        type(nav, R.id.edtNoProducto, "1001");
        type(nav, R.id.edtCantidad, "1");
        assertEquals("El producto requiere número de serie.", toastAfter(nav, R.id.btnAgregar));

        // Emptying the product number makes the next add look the chip up by its serial.
        type(nav, R.id.edtNoProducto, "");
        type(nav, R.id.edtNoSerie, "89520002");
        assertEquals("Producto Agregado!", toastAfter(nav, R.id.btnAgregar));
        type(nav, R.id.edtNoSerie, "89520002");
        assertEquals("No puedes ingresar el mismo número de serie dos veces.", toastAfter(nav, R.id.btnAgregar));
        type(nav, R.id.edtNoSerie, "00000000");
        assertEquals("No se encontro el producto con ese Número de Serie.", toastAfter(nav, R.id.btnAgregar));
        // None of the refused adds reached the cart table, so only the one chip is there.
        assertEquals(1, count("TMP_DETALLE", null));
        assertTrue(text(nav, R.id.txtLista).startsWith("* Chip prepago x 1"));

        type(nav, R.id.edtNoSerie, "89520003");
        ((EditText) nav.findViewById(R.id.edtNoSerie)).onEditorAction(KeyEvent.KEYCODE_ENTER); // the keyboard's "Buscar"
        waitFor(() -> count("TMP_DETALLE", null) == 2);
    }

    private static String toastAfter(NavigationMain nav, int button) {
        // The reset keeps a toast from an earlier step from being returned.
        ShadowToast.reset();
        nav.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
