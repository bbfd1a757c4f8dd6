/*
 * Drives the printer library over a real localhost TCP link or the shadowed Bluetooth socket, with
 * the test acting as the printer. A daemon thread started by attach copies every byte the library
 * sends into received; expect strips a checked prefix off that buffer, and answer writes replies
 * back to the library. Each message the library posts is logged as "what/arg1" and copied into
 * pending, and await takes messages from there while waitFor pumps the main looper. Sent bytes
 * must therefore be checked in exactly the order they were written, and each query must be seen
 * before its reply is written.
 */
package com.bixolon.library;

import static com.bixolon.library.BixolonPrinter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The printer facade driven as the app drives it: a handler on the main looper records what the
 * library reports, and a fake printer (a localhost ServerSocket, or the shadowed Bluetooth
 * socket's pipes) checks the bytes each call sends and writes canned answers to queries.
 */
@RunWith(RobolectricTestRunner.class)
public class BixolonPrinterTest {
    /**
     * Written back after each command that ends with the 1D 49 42 query; the test then awaits the
     * message for that operation.
     */
    private static final String ID_REPLY = "5F 41 42 43 00"; // any GS I answer: "_ABC" NUL
    /**
     * The library sends this before it writes memory switches, and both setSwitch1 and the
     * code-page test answer it with 37 20 00.
     */
    private static final String SETUP_IN = "1D 28 45 03 00 01 49 4E";
    /**
     * The query that speed and density reads and writes begin with; switch1 builds its answers.
     */
    private static final String READ_SWITCH1 = "1D 28 45 02 00 04 01";

    /**
     * Tests compare this whole list, so any extra or reordered message fails them.
     */
    private final List<String> log = new ArrayList<>(); // "what/arg1" of every message
    /**
     * Copies are kept because the Message handed to handleMessage is recycled once dispatch
     * returns, so its fields could change before a test reads them.
     */
    private final List<Message> pending = new ArrayList<>(); // copies not yet awaited
    /**
     * Shared by the reader thread and the test thread, so every access holds its lock.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private Application app;
    private BixolonPrinter printer;
    /**
     * Set by attach to whichever stream the library reads from.
     */
    private OutputStream toApp;
    /**
     * Set only by connectWifi; tearDown closes it and socket only when they are non-null, since
     * the Bluetooth test never opens them.
     */
    private ServerSocket server;
    private Socket socket;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The handler lives on the main looper, so messages reach log only while a test idles that
        // looper, as waitFor and tearDown do.
        printer = new BixolonPrinter(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                log.add(m.what + "/" + m.arg1);
                pending.add(Message.obtain(m));
            }
        }, null);
    }

    @After
    public void tearDown() throws IOException {
        // Disconnecting before idling lets the library's last messages be delivered before the
        // sockets close underneath it.
        printer.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        if (socket != null) socket.close();
        if (server != null) server.close();
    }

    @Test
    public void wifiConnectAsksTheModelAndDisconnects() throws Exception {
        connectWifi("SRP-350plus");
        assertEquals(List.of("1/1", "4/0", "1/2"), log);
        // Over TCP the name reported is the host address, not the model the printer answered with.
        assertEquals("127.0.0.1", await(4, 0).getData().getString(DEVICE_NAME));
        // a 3-inch model: full width is 512 dots, 64 bytes a row; 10x3 scales to 153 rows
        printer.printBitmap(bitmap(), ALIGNMENT_LEFT, BITMAP_WIDTH_FULL, 128, false);
        // The row width of 64 bytes is written as 40 00 and the 153 rows as 99 00; only this
        // header is checked, and the row data left in received is never compared because no later
        // expect runs.
        expect("1B 61 00 1D 76 30 00 40 00 99 00");
        printer.disconnect();
        await(1, 0);
    }

    @Test
    @Config(shadows = RfcommRecorder.class)
    public void bluetoothFindsPairedPrinterAndConnectsByAddress() throws Exception {
        // The field is static and outlives a test, so it is cleared first or waitFor below could
        // pass on an older socket.
        RfcommRecorder.socket = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:19:01:AA:BB:CC");
        shadowOf(device).setName("SPP-R200II");
        BluetoothDevice headset = adapter.getRemoteDevice("A0:B1:C2:D3:E4:F5");
        // The headset has no name set, and the assertion below shows it is left out of the result.
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(device, headset)));
        printer.findBluetoothPrinters(); // only printers' addresses are offered
        assertEquals(Set.of(device), await(7, 0).obj);

        printer.connect("00:19:01:aa:bb:cc"); // upper-cased by the library
        // connect opens the socket on another thread, so the test polls until the shadow has
        // recorded it.
        waitFor(() -> RfcommRecorder.socket != null);
        ShadowBluetoothSocket link = shadowOf(RfcommRecorder.socket);
        // The sink receives what the library writes and the feeder supplies what it reads, which
        // are the roles attach expects.
        attach(link.getOutputStreamSink(), link.getInputStreamFeeder());
        ask("1D 49 43", "5F " + ascii("SPP-R200II") + " 00");
        await(1, 2);
        // The 7/0 from findBluetoothPrinters stays in log although await removed it from pending.
        assertEquals(List.of("7/0", "1/1", "4/0", "1/2"), log);
        // Unlike TCP, the Bluetooth link reports the model string from the reply as the device
        // name.
        assertEquals("SPP-R200II", await(4, 0).getData().getString(DEVICE_NAME));
        printer.disconnect();
        await(1, 0);
    }

    @Test
    public void printsTextAndControlCommands() throws Exception {
        connectWifi();
        printer.printText("Hola \u00f1", ALIGNMENT_LEFT, TEXT_ATTRIBUTE_FONT_A, TEXT_SIZE_HORIZONTAL1 | TEXT_SIZE_VERTICAL1, false);
        // The ñ leaves as the single byte A4, and every line ends with 0A.
        expect("1B 61 00 1B 4D 00 1B 2D 00 1B 45 00 1D 42 00 1D 21 00 48 6F 6C 61 20 A4 0A"); // code page 437
        printer.printText("A", ALIGNMENT_CENTER, TEXT_ATTRIBUTE_FONT_B | TEXT_ATTRIBUTE_EMPHASIZED, TEXT_SIZE_HORIZONTAL2 | TEXT_SIZE_VERTICAL2, false);
        expect("1B 61 01 1B 4D 01 1B 2D 00 1B 45 01 1D 42 00 1D 21 11 41 0A");
        printer.lineFeed(2, false);
        printer.initialize();
        // Neither call waits for an answer, so their bytes pile up in received and one expect
        // checks both.
        expect("0A 0A 1B 40");
        printer.formFeed(true);
        // With true, the form feed is followed by the 1D 49 42 query, and 8/0 is posted only after
        // the reply.
        ask("0C 1D 49 42", ID_REPLY);
        await(8, 0);
        printer.executeDirectIo(bytes("10 04 01"), true);
        ask("10 04 01", "16");
        // With true, the reply bytes come back as the obj of a 2/9 message.
        assertEquals("16", hex((byte[]) await(2, 9).obj));
        printer.executeDirectIo(bytes("10 04 01"), false);
        // With false, the bytes are only sent and no message is posted.
        expect("10 04 01");
    }

    @Test
    public void printsBarCodes() throws Exception {
        connectWifi();
        printer.printBarcode("123456789012", BAR_CODE_EAN13, ALIGNMENT_CENTER, 2, 100, HRI_CHARACTERS_BELOW_BAR_CODE, false);
        // The 12 digits give the length byte 0C.
        expect("1B 61 01 1D 77 02 1D 68 64 1D 48 02 1D 6B 43 0C " + ascii("123456789012"));
        printer.printBarcode("AB", BAR_CODE_CODE128, ALIGNMENT_LEFT, 3, 50, HRI_CHARACTER_NOT_PRINTED, false);
        // The library puts 7B 41 before the data "AB", and the length 04 counts those two bytes.
        expect("1B 61 00 1D 77 03 1D 68 32 1D 48 00 1D 6B 49 04 7B 41 41 42");
        printer.printPdf417("AB", 2, 3, false);
        // Arguments 2 and 3 appear as 02 and 03, and the data block length 05 00 is the two
        // characters plus three leading bytes.
        expect("1D 28 6B 03 00 30 41 00 1D 28 6B 03 00 30 42 00 1D 28 6B 03 00 30 43 02 1D 28 6B 03 00 30 44 03"
                + " 1D 28 6B 05 00 30 50 30 41 42 1D 28 6B 03 00 30 51 30");
        printer.printQrCode("AB", QR_CODE_MODEL2, 4, false);
        expect("1D 28 6B 04 00 31 41 32 00 1D 28 6B 03 00 31 43 04 1D 28 6B 05 00 31 50 30 41 42 1D 28 6B 03 00 31 51 30");
        printer.printMaxiCode("AB", MAXI_CODE_MODE4, false);
        expect("1D 28 6B 03 00 32 41 34 1D 28 6B 05 00 32 50 30 41 42 1D 28 6B 03 00 32 51 30");
        printer.printDataMatrix("AB", 2, false);
        expect("1D 28 6B 03 00 36 43 02 1D 28 6B 05 00 36 50 30 41 42 1D 28 6B 03 00 36 51 30");
        // The Codabar letters A and B are sent as part of the data, so the length is 07.
        printer.printBarcode("A40156B", BAR_CODE_CODABAR, ALIGNMENT_LEFT, 2, 50, HRI_CHARACTER_NOT_PRINTED, false);
        expect("1B 61 00 1D 77 02 1D 68 32 1D 48 00 1D 6B 47 07 " + ascii("A40156B"));
    }

    @Test
    public void printsBitmapsAndNvImages() throws Exception {
        connectWifi();
        Bitmap bmp = bitmap();
        printer.printBitmap(bmp, ALIGNMENT_CENTER, BITMAP_WIDTH_NONE, 128, false);
        // With no scaling the 10-pixel rows take 2 bytes each over 3 rows; pixel (0,0) is the top
        // bit of the first byte (80), and pixel (9,2) is bit 9 of the last row, which lands in its
        // second byte as 40.
        expect("1B 61 01 1D 76 30 00 02 00 03 00 80 00 00 00 00 40");
        printer.printRotatableBitmap(bmp, ALIGNMENT_LEFT, BITMAP_WIDTH_NONE, 128, false);
        // 0A 00 is the 10 columns, each 3 bytes; the first column holds 80 for row 0, eight
        // columns are blank, and the last holds 20 for row 2.
        expect("1B 61 00 1B 33 18 1B 2A 21 0A 00 80 00 00" + " 00 00 00".repeat(8) + " 20 00 00 0A 1B 32");
        printer.defineNvImage(bmp, BITMAP_WIDTH_NONE, 128, 7);
        // Key code 7 is sent as the ASCII digits 30 37, and the define ends with the 1D 49 42
        // query.
        ask("1D 28 4C 11 00 30 43 30 30 37 01 0A 00 03 00 31 80 00 00 00 00 40 1D 49 42", ID_REPLY);
        await(3, 19);
        printer.printNvImage(7, false);
        // Printing a stored image sends no query and posts no message.
        expect("1D 28 4C 06 00 30 45 30 37 01 01");
        printer.removeNvImage(7);
        ask("1D 28 4C 04 00 30 42 30 37 1D 49 42", ID_REPLY);
        await(3, 20);
        printer.removeAllNvImage();
        ask("1D 28 4C 05 00 30 41 43 4C 52 1D 49 42", ID_REPLY);
        // Removing one image and removing all of them both post 3/20.
        await(3, 20);
    }

    @Test
    public void answersQueries() throws Exception {
        connectWifi();
        printer.getStatus();
        ask("10 04 02", "32");
        // The second query goes out only after the first reply arrives, and arg2 below combines
        // both replies into 0x60.
        ask("10 04 04", "72");
        assertEquals(0x60, await(2, 2).arg2);
        printer.getTphThermistorStatus();
        ask("10 04 03", "16");
        assertEquals(4, await(2, 7).arg2);
        printer.getPowerMode();
        ask("10 04 03", "52");
        // Both calls send the same query bytes, yet each decodes the reply its own way: 16 gives 4
        // and 52 gives 64.
        assertEquals(64, await(2, 8).arg2);
        printer.getPrinterId(PRINTER_ID_FIRMWARE_VERSION);
        ask("1D 49 41", "5F 31 2E 30 00");
        // The text between the leading 5F and the ending 00 comes back as obj.
        assertEquals("1.0", await(2, 5).obj);
        printer.automateStatusBack(true);
        ask("1D 61 FF", "1C 00 00 0F");
        // Once enabled, a four-byte status block from the printer yields a 2/6 message.
        assertEquals(AUTO_STATUS_OFF_LINE, await(2, 6).arg2);
        printer.getDefinedNvImageKeyCodes();
        // the same status block again (no message), then the key code list
        ask("1D 28 4C 04 00 30 40 4B 43", "1C 00 00 0F 37 72 40 34 32 30 37 00");
        // After the list the library writes 06 back to the printer.
        expect("06");
        assertArrayEquals(new int[] {7, 42}, await(2, 18).getData().getIntArray(NV_IMAGE_KEY_CODES));
        printer.automateStatusBack(false);
        expect("1D 61 00");
        // Only one 2/6 appears in log, so the repeated status block inside the key-code reply
        // posted nothing.
        assertEquals(1, log.stream().filter("2/6"::equals).count());
    }

    @Test
    public void changesCodePageSpeedAndDensity() throws Exception {
        connectWifi();
        printer.setSingleByteFont(CODE_PAGE_1252_LATIN1);
        ask(SETUP_IN, "37 20 00");
        ask("1D 28 45 0A 00 03 02 30 30 30 31 30 30 30 30 1D 28 45 0A 00 03 03 32 32 32 32 32 32 32 30"
                + " 1B 3D 01 1D 28 45 04 00 02 4F 55 54 1D 28 45 02 00 04 02", switch1("00010000"));
        // The library reads the switches, writes the new values, and only then posts 3/10 with the
        // code page name.
        assertEquals("1252 Latin1", await(3, 10).obj);
        printer.printText("\u00e9", ALIGNMENT_LEFT, TEXT_ATTRIBUTE_FONT_A, TEXT_SIZE_HORIZONTAL1, false);
        // After the switch the é goes out as the single byte E9.
        expect("1B 61 00 1B 4D 00 1B 2D 00 1B 45 00 1D 42 00 1D 21 00 E9 0A");

        printer.getPrintSpeed();
        ask(READ_SWITCH1, switch1("00010101"));
        assertEquals(2, await(2, 14).arg2);
        printer.getPrintDensity();
        ask(READ_SWITCH1, switch1("00010101"));
        // The same switch reply yields speed 2 and density 5, since each call reads its own bits
        // of it.
        assertEquals(5, await(2, 16).arg2);

        printer.setPrintDensity(PRINT_DENSITY3);
        // setSwitch1 checks the read-modify-write order: read switch 1, answer the setup, then
        // write, so the setting not being changed keeps its current bits.
        setSwitch1("00001001", "01 32 32 32 30 31 30 31 30"); // speed kept (01), density 010
        printer.setPrintSpeed(PRINT_SPEED3);
        setSwitch1("00001001", "01 32 32 32 31 30 30 30 31"); // speed 10, density kept (001)
    }

    @Test
    public void usesPageMode() throws Exception {
        connectWifi();
        printer.setPageMode();
        // 575 is written as 3F 02 and 300 as 2C 01, low byte first.
        printer.setPrintArea(0, 0, 575, 300);
        printer.setPrintDirection(DIRECTION_BOTTOM_TO_TOP);
        printer.setAbsolutePrintPosition(300);
        printer.setAbsoluteVerticalPrintPosition(10);
        printer.formFeed(false);
        printer.setPrintArea(0, 0, 575, 300); // the form feed left page mode: nothing is sent
        printer.setStandardMode();
        // None of these calls waits for a reply, so the whole sequence is checked in one expect.
        expect("1B 4C 1B 57 00 00 00 00 3F 02 2C 01 1B 54 01 1B 24 2C 01 1D 24 0A 00 0C 1B 53");
    }

    @Test
    public void updatesFirmwareFromExternalFilesDir() throws Exception {
        connectWifi();
        byte[] image = new byte[3000];
        // Each byte differs from its neighbours, so a dropped or shifted byte fails the
        // comparison.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // The file is written under getExternalFilesDir, and updateFirmware is passed only its
        // name.
        Files.write(new File(app.getExternalFilesDir(null), "fw.bin").toPath(), image);
        printer.updateFirmware("fw.bin");
        // The image goes out with nothing before it, and only then is 3/21 posted.
        expect(image);
        await(3, 21);
    }

    @Test
    public void failedAndLostConnectionsAreReported() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The port was bound and then closed, so the connect attempt is refused.
        closed.close();
        printer.connect("127.0.0.1", closed.getLocalPort(), 2000);
        assertEquals("Unable to connect device", await(5, 0).getData().getString(TOAST));
        await(1, 0);
        connectWifi();
        // Closing the printer's end makes the library's reads fail, and it reports the loss with
        // the same 5/0 then 1/0 as a failed connect.
        socket.close(); // the printer goes away
        assertEquals("Device connection was lost", await(5, 0).getData().getString(TOAST));
        await(1, 0);
        assertEquals(List.of("1/1", "5/0", "1/0", "1/1", "4/0", "1/2", "5/0", "1/0"), log);
    }

    @Test
    public void statusBitsAreDecodedPerQuery() throws Exception {
        connectWifi();
        printer.getStatus();
        ask("10 04 02", "16"); // cover open
        ask("10 04 04", "12");
        assertEquals(STATUS_COVER_OPEN, await(2, 2).arg2);
        printer.getStatus();
        ask("10 04 02", "12");
        ask("10 04 04", "1E"); // paper near end; nothing carried over from the last query
        assertEquals(STATUS_PAPER_NEAR_END, await(2, 2).arg2);
        printer.automateStatusBack(true);
        ask("1D 61 FF", "28 40 00 0F"); // off line, cover open; 2nd byte 0x40: recoverable error
        assertEquals(AUTO_STATUS_OFF_LINE | AUTO_STATUS_COVER_OPEN | AUTO_STATUS_AUTO_RECOVERABLE_ERROR, await(2, 6).arg2);
        // Auto status blocks arrive unasked, so this answer is written without expecting a query
        // first.
        answer("14 20 0C 0F"); // 2nd byte 0x20: unrecoverable error; 3rd byte 0x0C: paper end
        assertEquals(AUTO_STATUS_UNRECOVERABLE_ERROR | AUTO_STATUS_NO_PAPER, await(2, 6).arg2);
        printer.getStatus();
        // While getStatus waits, an unprompted status block still posts 2/6; the real answer 12
        // that follows lets the second query go out.
        ask("10 04 02", "1C 00 00 0F"); // a status block alone is no answer to the pending query
        assertEquals(AUTO_STATUS_OFF_LINE, await(2, 6).arg2);
        answer("12");
        ask("10 04 04", "12");
        assertEquals(0, await(2, 2).arg2);
    }

    /** Keeps the insecure RFCOMM socket the library opens, so the test can be the printer on it. */
    @Implements(BluetoothDevice.class)
    public static class RfcommRecorder extends ShadowBluetoothDevice {
        /**
         * Written on the library's connecting thread and polled by the test thread, hence
         * volatile.
         */
        public static volatile BluetoothSocket socket;
        @RealObject private BluetoothDevice real;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Calling through the reflector with Direct runs the normal implementation instead of
            // this shadow method again, so the socket returned is an ordinary shadowed one.
            return socket = reflector(Real.class, real).createInsecureRfcommSocketToServiceRecord(uuid);
        }

        @ForType(BluetoothDevice.class)
        interface Real {
            @Direct
            BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException;
        }
    }

    private void connectWifi() throws IOException {
        connectWifi("SPP-R200II");
    }

    private void connectWifi(String model) throws IOException {
        // Port 0 picks a free port and the backlog of one is enough for a single client on
        // loopback.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after five seconds, so a library that never connects fails the test
        // instead of hanging it.
        server.setSoTimeout(5000);
        printer.connect("127.0.0.1", server.getLocalPort(), 2000);
        socket = server.accept();
        attach(socket.getInputStream(), socket.getOutputStream());
        // Every connect begins with the model query, and 1/2 follows only after this reply.
        ask("1D 49 43", "5F " + ascii(model) + " 00");
        await(1, 2);
    }

    /** The fake printer: a thread collects what the app sends; the test writes the answers. */
    private void attach(InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        Thread reader = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // The loop ends when read returns -1 at end of stream.
                for (int n; (n = fromApp.read(b)) >= 0; ) {
                    synchronized (received) { received.write(b, 0, n); }
                }
            } catch (IOException closed) {
                // the link is gone
            }
        });
        // A daemon thread still blocked on an open link cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void setSwitch1(String current, String written) throws IOException {
        ask(READ_SWITCH1, switch1(current));
        ask(SETUP_IN, "37 20 00");
        expect("1D 28 45 0A 00 03 " + written);
    }

    /** The answer to a memory switch read: bits 8 to 1 as '0'/'1'. */
    private static String switch1(String bits) {
        // For example, switch1("00010000") gives 37 21 30 30 30 31 30 30 30 30 00.
        return "37 21 " + ascii(bits) + " 00";
    }

    private void ask(String sent, String reply) throws IOException {
        // The query has to arrive in full before the reply is written, which keeps the exchange in
        // order.
        expect(sent);
        answer(reply);
    }

    private void expect(String hex) {
        expect(bytes(hex));
    }

    /** Waits for the printer to receive want.length more bytes, and checks they are want. */
    private void expect(byte[] want) {
        // Polling while idling the looper gives the reader thread time to collect the bytes.
        waitFor(() -> { synchronized (received) { return received.size() >= want.length; } });
        synchronized (received) {
            byte[] all = received.toByteArray();
            received.reset();
            // Bytes beyond want are put back so the next expect starts where this one stopped.
            received.write(all, want.length, all.length - want.length);
            // Comparing hex strings makes a failure show both byte sequences in readable form.
            assertEquals(hex(want), hex(Arrays.copyOf(all, want.length)));
        }
    }

    private void answer(String hex) throws IOException {
        toApp.write(bytes(hex));
        // Flushing sends the reply at once instead of leaving it buffered.
        toApp.flush();
    }

    /** Takes the first message with this what and arg1 not taken yet, waiting for it. */
    private Message await(int what, int arg1) {
        // A one-element array lets the lambda hand back the message it found.
        Message[] m = new Message[1];
        waitFor(() -> (m[0] = pending.stream().filter(x -> x.what == what && x.arg1 == arg1).findFirst().orElse(null)) != null);
        // Removing it means a second await for the same what and arg1 gets the next such message,
        // in arrival order.
        pending.remove(m[0]);
        return m[0];
    }

    /** Runs the main looper until done, for at most 5 seconds; the transports use real threads. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before the check delivers anything posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // The 5 ms park gives the transport threads time to run.
            LockSupport.parkNanos(5_000_000);
        }
    }

    /** 10x3 white, black at (0,0) and (9,2). */
    private static Bitmap bitmap() {
        Bitmap bmp = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(9, 2, Color.BLACK);
        return bmp;
    }

    private static byte[] bytes(String hex) {
        // Splitting on any whitespace lets the concatenated strings carry extra spaces.
        String[] t = hex.trim().split("\\s+");
        byte[] b = new byte[t.length];
        for (int i = 0; i < t.length; i++) b[i] = (byte) Integer.parseInt(t[i], 16);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // %02X prints a negative byte as its unsigned value, so E9 stays E9, in upper case as the
        // expected strings are written.
        for (byte x : b) s.append(String.format(" %02X", x));
        return s.toString().trim();
    }

    private static String ascii(String s) {
        return hex(s.getBytes(StandardCharsets.US_ASCII));
    }
}
