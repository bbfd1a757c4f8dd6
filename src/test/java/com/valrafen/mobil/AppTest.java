package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: the permissions the app asks for, the settings that point it at
 * the stand-ins on this machine, a logged-in session, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final Path ACCOUNTS = Paths.get("stubs/server/accounts.txt");
    public static final Path CATALOG = Paths.get("stubs/server/catalog.txt");
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty("mobil.socket.host", "127.0.0.1");
    }

    /** Runs the main looper until done holds; the app's requests run on Rx's io threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action, then waits for the next message dialog it brings and returns its message. */
    public static String dialogAfter(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** As dialogAfter, for a request whose screen shows the progress dialog while it runs. */
    public static String dialogAfterProgress(Runnable action) {
        long before = progressDialogs();
        String message = dialogAfter(action);
        assertEquals("progress dialogs shown", before + 1, progressDialogs());
        return message;
    }

    private static long progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** The session Login stores, then NavigationMain as Login opens it. */
    protected NavigationMain loggedIn(String clienteId) {
        app.getSharedPreferences("SesionSiceMobil", Context.MODE_PRIVATE).edit()
                .putString("clienteId", clienteId).putString("expirado", "N").commit();
        return Robolectric.buildActivity(NavigationMain.class).setup().get();
    }

    /** Taps the buttons in turn, as a person walks the menus, and returns the screen shown. */
    public static Fragment open(NavigationMain nav, int... buttons) {
        nav.getSupportFragmentManager().executePendingTransactions();
        for (int id : buttons) {
            nav.findViewById(id).performClick();
            nav.getSupportFragmentManager().executePendingTransactions();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
