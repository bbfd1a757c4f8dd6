/*
 * Robolectric tests that log in through NavigationMain, drive the sync and sale screens by
 * clicking views, then check the device database with SQL helpers and the fake web service ws.
 * Login, download, sell and the dialog helpers come from CatalogTest. Downloading the catalog
 * comes first wherever a sale or a client lookup is needed.
 */
package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;

import org.junit.Test;

/** Catalog download, sales upload and a client's GPS position. */
public class SyncJobsTest extends CatalogTest {

    @Test
    public void downloadFillsTheCatalogAndShowsTheDate() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        // The label must end in a timestamp shaped yyyy/MM/dd HH:mm:ss, so changing the date
        // format or the leading text fails this check even when the download worked.
        assertTrue(text(nav, R.id.txtUltima).matches("Ultima fecha de descarga: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // These checks cover three tables the download fills: products scoped by the downloading
        // client, clients, and serial numbers counted by status.
        assertEquals("1", value("SELECT TIENE_SERIE FROM PRODUCTOS WHERE NUM_PRODUCTO = 1001 AND ID_CLIENTE_DESCARGO = 123"));
        assertEquals("Miscelanea El Sol", value("SELECT NOMBRE_CLIENTE FROM CLIENTES WHERE NUM_CLIENTE = 201"));
        assertEquals(3, count("NUMSERIE", "ESTATUS = 'O'"));
    }

    @Test
    public void uploadSendsStoredSalesAndDropsTheAcceptedOnes() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        sell(nav);
        nav.onBackPressed();
        open(nav, R.id.btnSincronizar);
        assertEquals("Ventas realizadas correctamente", dialogAfterProgress(() -> nav.findViewById(R.id.btnSyncSells).performClick()));
        // Counts are never negative, so a sum of 0 means each of the three sale tables is empty
        // once ws has accepted the sale.
        assertEquals(0, count("VENTA", null) + count("DETALLE_VENTA", null) + count("CADENAS_VENTA", null));
        assertEquals(1, ws.salesCount());
        assertTrue(ws.serialSold("89520001"));
        assertEquals(18, ws.stock("502"));
    }

    @Test
    public void uploadWithNothingStoredOrOffline() {
        NavigationMain nav = loggedIn("01123");
        open(nav, R.id.btnSincronizar);
        waitFor(() -> true);
        // No download or sale precedes this click, so nothing is stored and the no-data message
        // shows.
        assertEquals("No hay datos", dialogAfter(() -> nav.findViewById(R.id.btnSyncSells).performClick()));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and still nothing stored, the offline message is expected, so
        // when both apply the screen reports the missing connection rather than the missing data.
        shadowOf(network).setActiveNetworkInfo(null);
        waitFor(() -> true);
        assertEquals("No hay conexión a internet", dialogAfter(() -> nav.findViewById(R.id.btnSyncSells).performClick()));
    }

    @Test
    public void gpsPositionOfAClientIsSaved() {
        NavigationMain nav = loggedIn("01123");
        download(nav);
        openSale(nav);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(19.4326);
        here.setLongitude(-99.1332);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        type(nav, R.id.edtCliente, "01201");
        assertEquals("Se guardaron las coordenadas con exito.", dialogAfter(() -> nav.findViewById(R.id.btnCoordenada).performClick()));
        // ws files the position under 7002 although 01201 was typed, so this check depends on how
        // the app maps the typed client to the number it sends.
        assertEquals("19.4326,-99.1332", ws.position("7002"));

        type(nav, R.id.edtCliente, "01202");
        type(nav, R.id.edtCliente, ""); // an empty box saves the client the list shows
        assertEquals("Se guardaron las coordenadas con exito.", dialogAfter(() -> nav.findViewById(R.id.btnCoordenada).performClick()));
        assertEquals("19.4326,-99.1332", ws.position("7003"));
        nav.onBackPressed();
        open(nav);
        // Leaving the sale screen and opening the next one must leave no location listener
        // registered; otherwise updates would keep reaching a screen that is gone.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
