/*
 * Robolectric tests for the Ventas_sin_reg screen, which lists sales stored on the device.
 * loadedSale logs in, downloads, records one sale and loads its detail; most tests start from it.
 * They check the shown totals, deletion through the confirm dialog, and a ticket printed over a
 * shadowed Bluetooth socket that the test reads from and answers as the printer would. The test
 * that pauses RxJava's io scheduler resets the hooks in finally.
 */
package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import com.bixolon.library.BixolonPrinterTest.RfcommRecorder;
import com.valrafen.mobil.UnregisteredSales.Ventas_sin_reg;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The stored sales, one sale's detail, totals and ticket, deleting a sale, and
 * printing its ticket on a paired Bluetooth printer (the shadowed socket is the printer).
 */
public class UnregisteredSalesTest extends CatalogTest {

    /** A stored sale, then the Ventas_sin_reg screen with that sale's detail loaded. */
    protected NavigationMain loadedSale() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        sell(nav);
        nav.onBackPressed();
        open(nav, R.id.btnTotal);
        // Wait for the single stored sale to fill the spinner; its item is the sale number, 1,
        // which the detail header repeats.
        waitFor(() -> ((Spinner) nav.findViewById(R.id.spnVentas)).getCount() == 1);
        assertEquals("1", ((Spinner) nav.findViewById(R.id.spnVentas)).getSelectedItem());
        nav.findViewById(R.id.btnCargar).performClick();
        // Callers get the screen only after the header text has appeared.
        waitFor(() -> text(nav, R.id.txtInformacion).startsWith("Venta"));
        return nav;
    }

    @Test
    public void saleDetailShowsTotalsWithIvaAndDiscount() {
        NavigationMain nav = loadedSale();
        // Total = Subtotal + IVA − Descuento: 222.42 + 35.59 − 10.00 = 248.01; the 0.55 commission
        // is shown but not added, and 35.59 is 16% of 222.42 (35.5872) rounded to cents.
        assertEquals("Venta sin sincronizar No.1 \nDel Cliente: 200\n--Totales de venta--\nSubtotal    : $222.42"
                + "\nIVA            : $35.59\nDescuento : $10.00\nComision   : $0.55\nTotal          : $248.01\n\n\n",
                text(nav, R.id.txtInformacion));
        // The on-screen detail shows the quantity, x 2, while the printed ticket checked later
        // omits it.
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
        // Deleting the sale puts serial 89520001 back to status O.
        assertEquals("O", value("SELECT ESTATUS FROM NUMSERIE WHERE NOSERIE = '89520001'"));
        waitFor(() -> "No hay ventas".equals(((Spinner) nav.findViewById(R.id.spnVentas)).getSelectedItem()));
    }

    @Test
    public void deleteBeforeTheListHasLoadedDeletesNothing() {
        NavigationMain nav = loggedIn("01123");
        TestScheduler io = new TestScheduler();
        // Installed after login so that only the screen's own io work is held; nothing was
        // downloaded or sold, so there is no sale to delete.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            open(nav, R.id.btnTotal); // the list is still loading
            nav.findViewById(R.id.btnEliminar).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            io.triggerActions();
            // Once the held work runs, the spinner must settle on No hay ventas even though delete
            // was confirmed before the list loaded.
            waitFor(() -> "No hay ventas".equals(((Spinner) nav.findViewById(R.id.spnVentas)).getSelectedItem()));
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    @Config(shadows = RfcommRecorder.class)
    public void ticketIsPrintedOnThePairedPrinterPicked() throws Exception {
        // RfcommRecorder.socket is static, so it is cleared first; otherwise a socket left by an
        // earlier test would satisfy the wait below at once.
        RfcommRecorder.socket = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:19:01:AA:BB:CC");
        shadowOf(printer).setName("SPP-R200II");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        NavigationMain nav = loadedSale();

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        nav.findViewById(R.id.btnConnect).performClick();
        // Compare by identity with the dialog that was latest before the click, so a dialog left
        // from loadedSale is not mistaken for the printer picker.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ListView printers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        assertEquals("SPP-R200II\n00:19:01:AA:BB:CC", printers.getItemAtPosition(0));
        shadowOf(printers).performItemClick(0);

        waitFor(() -> RfcommRecorder.socket != null);
        ShadowBluetoothSocket link = shadowOf(RfcommRecorder.socket);
        ByteArrayOutputStream received = collect(link.getOutputStreamSink());
        waitFor(() -> received.size() == 3); // the model query
        // The model reply the screen waits for before it sets its private mIsConnected, which is
        // read by reflection below.
        link.getInputStreamFeeder().write("_SPP-R200II\0".getBytes(StandardCharsets.US_ASCII));
        Field connected = Ventas_sin_reg.class.getDeclaredField("mIsConnected");
        connected.setAccessible(true);
        Ventas_sin_reg screen = (Ventas_sin_reg) open(nav);
        waitFor(() -> isTrue(connected, screen));
        link.getInputStreamFeeder().write(new byte[] {0x20, 0x00, 0x00, 0x0F}); // the printer reports its cover open
        waitFor(() -> "Cover is open.\n".equals(ShadowToast.getTextOfLatestToast()));

        nav.findViewById(R.id.btnImprimir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ISO_8859_1 maps each byte to one char, so the text search works whatever bytes above
        // 0x7F the ticket holds.
        waitFor(() -> new String(received.toByteArray(), StandardCharsets.ISO_8859_1).contains("--GRACIAS POR SU COMPRA--"));
        String sent = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("Venta Cliente: 200\n--Detalle Venta--\n- Tarjeta de recarga 100 - $"));
        assertTrue(sent, sent.contains("Total          : $248.01"));
    }

    private static boolean isTrue(Field flag, Object owner) {
        try {
            return flag.getBoolean(owner);
        } catch (IllegalAccessException e) {
            // Wrapping the checked exception lets isTrue run inside the lambda given to waitFor.
            throw new AssertionError(e);
        }
    }

    /** What the app writes to the printer, read on a thread of its own as a printer would. */
    private static ByteArrayOutputStream collect(InputStream fromApp) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // ByteArrayOutputStream's methods are synchronized, so the test thread can call size and
        // toByteArray while this thread writes.
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = fromApp.read(buffer)) >= 0; ) received.write(buffer, 0, n);
            } catch (IOException closed) {
                // the app disconnected
            }
        });
        // A daemon thread left blocked in read does not keep the JVM from exiting after the tests.
        reader.setDaemon(true);
        reader.start();
        return received;
    }
}
