/*
 * Robolectric tests that send each kind of request to a TransactionServer and drive the real
 * Login, menu and operation screens by typing into fields and clicking buttons. Most tests log in,
 * open a screen by a path of button ids, submit, then compare the dialog text with the server's
 * record of NIPs, locks and balances. Two tests call socket.conexion directly to set up or check a
 * reply without a screen. One test swaps RxJava's io scheduler for a TestScheduler to control when
 * a request runs.
 */
package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Balance.Balance;
import com.valrafen.mobil.Change.ChangeNip;
import com.valrafen.mobil.Login.Login;
import com.valrafen.mobil.MainMenu.Menu;
import com.valrafen.mobil.Navigation.NavigationMain;
import com.valrafen.mobil.Objects.ObjSell;
import com.valrafen.mobil.Restore.RestoreNip;
import com.valrafen.mobil.SecondMenu.MenuVta;
import com.valrafen.mobil.Sell.SellAT;
import com.valrafen.mobil.SellProd.Vta_prod;
import com.valrafen.mobil.Socket.socket;
import com.valrafen.mobil.Sync.Sincronizar;
import com.valrafen.mobil.Transaction.Transaction;
import com.valrafen.mobil.Transfer.TransferBalance;
import com.valrafen.mobil.UnregisteredSales.Ventas_sin_reg;
import com.valrafen.mobil.Unlock.UnlockClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubs.TransactionServer;

/** Every request to the transaction server, from the screen that sends it. */
public class TransactionJobsTest extends AppTest {
    private TransactionServer server;

    @Before
    public void startServer() {
        // JUnit calls this before each test and stopServer after each one, even when the test
        // fails, so every test talks to a server started for it.
        server = TransactionServer.start(63006, ACCOUNTS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sets the text directly rather than sending key events; a view with this id that is not an
     * EditText throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Login login(String cliente, String nip) {
        // setup() takes the activity through create, start and resume to visible; the fields are
        // filled but the button is left to the caller, so tests can check failure dialogs without
        // leaving Login.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txtcliente, cliente);
        type(login, R.id.txtnip, nip);
        return login;
    }

    private NavigationMain loginOpens(String cliente, String nip) {
        Login login = login(cliente, nip);
        login.findViewById(R.id.btnLogin).performClick();
        // Wait until Login has asked to start another activity; peek leaves that intent in place
        // for the get on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Building NavigationMain from the intent Login sent carries along whatever Login put in
        // it, as a real launch would.
        return Robolectric.buildActivity(NavigationMain.class, next).setup().get();
    }

    @Test
    public void loginOpensTheMenuWhoseButtonsOpenTheirScreens() {
        NavigationMain nav = loginOpens("01123", "12345");
        assertTrue(open(nav) instanceof Menu);
        // Each row is a path of button ids clicked in order from the menu and pairs by index with
        // the screen class below, so both arrays must stay the same length; for example {btnVenta,
        // btnTraspaso} clicks Venta on the menu, then Traspaso on MenuVta, and must reach
        // TransferBalance.
        int[][] buttons = {{R.id.btnCambiarNip}, {R.id.btnDesbloquear}, {R.id.btnRestablecerNip}, {R.id.btnSincronizar},
                {R.id.btnTotal}, {R.id.btnProducto}, {R.id.btnVenta}, {R.id.btnVenta, R.id.btnVenta},
                {R.id.btnVenta, R.id.btnTraspaso}, {R.id.btnVenta, R.id.btnSaldo}, {R.id.btnVenta, R.id.btnConsulta}};
        Class<?>[] screens = {ChangeNip.class, UnlockClient.class, RestoreNip.class, Sincronizar.class, Ventas_sin_reg.class,
                Vta_prod.class, MenuVta.class, SellAT.class, TransferBalance.class, Balance.class, Transaction.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], open(nav, buttons[i]).getClass());
            // One back press must return to Menu even after a two-step path, so a nested screen
            // leaves only one step of back history.
            nav.onBackPressed();
            assertTrue(open(nav) instanceof Menu);
        }
        open(nav, R.id.btnSalir);
        assertEquals(Login.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredNipOpensChangeNipUntilItIsChanged() {
        NavigationMain nav = loginOpens("01125", "11111");
        // Account 01125 logs in with an expired NIP, so login lands on ChangeNip instead of Menu,
        // and back keeps it there until a change succeeds.
        assertTrue(open(nav) instanceof ChangeNip);
        nav.onBackPressed();
        assertTrue(open(nav) instanceof ChangeNip);

        type(nav, R.id.etNipActual, "11111");
        type(nav, R.id.etNipNuevo, "67890");
        type(nav, R.id.etNipNuevoConf, "67890");
        assertEquals("Cambio de NIP exitoso", dialogAfterProgress(() -> nav.findViewById(R.id.btnCambioNip).performClick()));
        // The server must hold the new NIP and have cleared the expired flag before back is
        // allowed to reach Menu.
        assertEquals("67890", server.nip("01125"));
        assertFalse(server.expired("01125"));
        nav.onBackPressed();
        assertTrue(open(nav) instanceof Menu);
    }

    @Test
    public void failedLoginsShowWhy() {
        Login wrongNip = login("01123", "99999");
        assertEquals("NIP incorrecto", dialogAfter(() -> wrongNip.findViewById(R.id.btnLogin).performClick()));
        Login shortNip = login("01123", "123");
        // A three-digit NIP is refused with its own message; only this case also checks that no
        // activity was started.
        assertEquals("Datos incompletos", dialogAfter(() -> shortNip.findViewById(R.id.btnLogin).performClick()));
        assertTrue(shadowOf(shortNip).getNextStartedActivity() == null);
    }

    @Test
    public void changeNipRefusesADifferentConfirmation() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnCambiarNip);
        type(nav, R.id.etNipActual, "12345");
        type(nav, R.id.etNipNuevo, "67890");
        type(nav, R.id.etNipNuevoConf, "67891");
        // The confirmation differs from the new NIP in its last digit (67890 vs 67891); the change
        // must be refused and the server's NIP stay 12345.
        assertEquals("Nip nueva y confirmación diferentes", dialogAfter(() -> nav.findViewById(R.id.btnCambioNip).performClick()));
        assertEquals("12345", server.nip("01123"));
    }

    @Test
    public void unlockClient() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnDesbloquear);
        type(nav, R.id.etCliente, "01126");
        // etNip takes the logged-in user's NIP, 12345, while etCliente names the account to
        // unlock.
        type(nav, R.id.etNip, "12345");
        assertEquals("Desbloqueo exitoso", dialogAfter(() -> nav.findViewById(R.id.btnDesbloquear).performClick()));
        assertFalse(server.locked("01126"));
    }

    @Test
    public void restoreNipShowsTheNewOne() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnRestablecerNip);
        type(nav, R.id.etNipARestablecer, "01124");
        type(nav, R.id.etNip, "12345");
        String shown = dialogAfterProgress(() -> nav.findViewById(R.id.btnAceptar).performClick());
        // The expected text is built from what the server now stores, so it holds whatever NIP the
        // server generated; the next line only requires that NIP to differ from 54321.
        assertEquals("Operación exitosa\nNuevo NIP: " + server.nip("01124"), shown);
        assertFalse("54321".equals(server.nip("01124")));
    }

    @Test
    public void airtimeSaleWithAnAmountButton() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnVenta, R.id.btnVenta);
        type(nav, R.id.etTelefono, "5512345678");
        // The confirmation differs from the phone only in its last digit (…670 vs …678), which
        // must stop the sale before the balance changes.
        type(nav, R.id.etTelefonoConf, "5512345670");
        nav.findViewById(R.id.btnS50).performClick();
        assertEquals("50", ((EditText) nav.findViewById(R.id.etSaldo)).getText().toString());
        type(nav, R.id.etNip, "12345");
        assertEquals("¡Los numeros del teléfono no coinciden!", dialogAfter(() -> nav.findViewById(R.id.btnAceptar).performClick()));
        // BigDecimal.equals also compares scale, so the server's balance must come back as exactly
        // 5000.00; 5000.0 would fail.
        assertEquals(new BigDecimal("5000.00"), server.balance("01123"));

        type(nav, R.id.etTelefonoConf, "5512345678");
        String shown = dialogAfter(() -> nav.findViewById(R.id.btnAceptar).performClick());
        assertTrue(shown, shown.startsWith("Recarga exitosa\nNo. transacción: "));
        // 4950.00 is 5000.00 less the 50 chosen with btnS50.
        assertEquals(new BigDecimal("4950.00"), server.balance("01123"));
    }

    @Test
    public void transferBalance() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnVenta, R.id.btnTraspaso);
        type(nav, R.id.etTraspaso, "01124");
        type(nav, R.id.etMonto, "100");
        type(nav, R.id.etNip, "12345");
        assertEquals("Transferencia exitosa", dialogAfter(() -> nav.findViewById(R.id.btnAceptar).performClick()));
        assertEquals(new BigDecimal("4900.00"), server.balance("01123"));
        assertEquals(new BigDecimal("400.00"), server.balance("01124"));
    }

    @Test
    public void balance() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnVenta, R.id.btnSaldo);
        // On this screen the etSaldo field takes the NIP, not an amount.
        type(nav, R.id.etSaldo, "12345");
        // The dialog shows the balance with one decimal ($5000.0), unlike the two-decimal amounts
        // the server reports.
        assertEquals("Tu saldo es de: $5000.0", dialogAfterProgress(() -> nav.findViewById(R.id.btnSaldo).performClick()));
    }

    @Test
    public void aScreenLeftWhileItsRequestRunsGetsNoReply() {
        TestScheduler io = new TestScheduler();
        // Work the screen puts on Schedulers.io() now waits in this TestScheduler until
        // triggerActions, so the test can leave the screen while the request is pending.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            NavigationMain nav = loggedIn("01123");
            open(nav, R.id.btnVenta, R.id.btnSaldo);
            type(nav, R.id.etSaldo, "12345");
            nav.findViewById(R.id.btnSaldo).performClick();
            nav.onBackPressed();
            assertTrue(open(nav) instanceof Menu);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            io.triggerActions(); // the request would run now
            waitFor(() -> true);
            // The same dialog object as before the request ran means that the reply put up no new
            // dialog for the screen that was left.
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // RxJavaHooks are global, so the hook is reset even when an assertion fails; otherwise
            // later tests would run on the paused scheduler.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void lastRechargeQueryShowsItsAmount() {
        ObjSell sale = sale("5512345678");
        sale.setSaldo("0000002000");
        // Sends a sale of 0000002000 straight through socket to this phone before the query; the
        // reply must start with 00| for the test to go on.
        assertTrue(new socket().conexion(sale, socket.Type.Venta).startsWith("00|"));

        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnVenta, R.id.btnConsulta);
        type(nav, R.id.etTelefono, "5512345678");
        type(nav, R.id.etNip, "12345");
        String shown = dialogAfter(() -> nav.findViewById(R.id.btnAceptar).performClick());
        // The amount sent as 0000002000 must appear in the query result as Monto: 20.00.
        assertTrue(shown, shown.contains("\nMonto: 20.00\nFecha: "));
    }

    @Test
    public void dataPackageSaleIsAnswered() {
        ObjSell sale = sale("5512345678");
        sale.setDatosID("2");
        String reply = new socket().conexion(sale, socket.Type.VentaPaquete);
        // The reply must be three |-separated fields: 00, any non-empty text without |, then word
        // characters.
        assertTrue(reply, reply.matches("00\\|[^|]+\\|\\w+"));
        assertEquals(new BigDecimal("4950.00"), server.balance("01123"));
    }

    private static ObjSell sale(String telefono) {
        // Fields every direct socket request in this class shares; callers add the amount or the
        // package id before sending.
        ObjSell sale = new ObjSell();
        sale.setClienteID("01123");
        sale.setNip("12345");
        sale.setTelefono(telefono);
        sale.setImei("000000000000000");
        sale.setOperador("01");
        return sale;
    }
}
