/*
 * Stand-in for the transaction server (TCP port 63006) that the app's Socket/socket.java talks
 * to. The real server can't be had here, so this one speaks the same wire protocol and keeps real
 * state in memory: accounts (client id, NIP, balance, locked and NIP-expired flags) and package
 * prices are read once from a small data file (stubs/server/accounts.txt); nothing is written back.
 *
 * Wire protocol: one request per TCP connection. Request = STX(0x02) + fields joined by '|' +
 * ETX(0x03); the reply has the same framing, code first ("00" = success, "NN|message" otherwise).
 *
 * Standalone:  java stubs/server/TransactionServer.java [port] [dataFile]
 *              (defaults: 63006, stubs/server/accounts.txt)
 * In tests:    TransactionServer s = TransactionServer.start(0, path); ... s.port() ... s.stop();
 *
 * Reply codes used: 00 ok, 32 NIP expired, 05 unknown client, 06 client locked (also on the
 * 3rd wrong NIP in a row), 07 wrong NIP, 12 invalid data, 14 unknown target client,
 * 25 no recharge for that phone, 51 insufficient balance, 99 malformed/unknown request.
 * A target client (RC, TD, RP) is a full id ("01124") or, failing that, a client number of the
 * requester's company ("124" from "01123").
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class TransactionServer {

    private static final char STX = 2, ETX = 3;
    private static final int MAX_WRONG_NIPS = 3;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Account {
        final String id;
        String nip;
        BigDecimal balance;
        boolean locked, expired;
        int wrongNips;

        Account(String id, String nip, BigDecimal balance, boolean locked, boolean expired) {
            this.id = id; this.nip = nip; this.balance = balance; this.locked = locked; this.expired = expired;
        }
    }

    private record Recharge(String transaction, BigDecimal amount, String date) {}

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, BigDecimal> packages = new HashMap<>();
    private final Map<String, Recharge> lastRecharge = new HashMap<>();   // by phone
    private final Random random = new Random();
    private long nextTransaction = 100001;
    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private volatile boolean verbose;

    private TransactionServer(int port, Path dataFile) throws IOException {
        load(dataFile);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        acceptor = new Thread(this::acceptLoop, "TransactionServer-" + port());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Loads dataFile and listens on port (0 = any free port, see {@link #port()}). */
    public static TransactionServer start(int port, Path dataFile) {
        try {
            return new TransactionServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
            acceptor.join(5000);
        } catch (IOException | InterruptedException ignored) {
        }
    }

    public int port() { return serverSocket.getLocalPort(); }

    // Read-only views of the state, for tests.
    public synchronized BigDecimal balance(String clientId) { return account(clientId).balance; }
    public synchronized String nip(String clientId) { return account(clientId).nip; }
    public synchronized boolean locked(String clientId) { return account(clientId).locked; }
    public synchronized boolean expired(String clientId) { return account(clientId).expired; }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 63006;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/accounts.txt");
        TransactionServer server = start(port, data);
        server.verbose = true;
        System.out.println("TransactionServer listening on port " + server.port() + " (data: " + data + ")");
        server.acceptor.join();
    }

    // ---- data file -----------------------------------------------------------------------------

    private void load(Path dataFile) throws IOException {
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] t = line.split("\\s+");
            if (t[0].equals("account") && t.length == 6) {
                accounts.put(t[1], new Account(t[1], t[2], money(t[3]), t[4].equals("Y"), t[5].equals("Y")));
            } else if (t[0].equals("package") && t.length == 3) {
                packages.put(t[1], money(t[2]));
            } else {
                throw new IOException(dataFile + ":" + (i + 1) + ": bad line: " + line);
            }
        }
    }

    // ---- network -------------------------------------------------------------------------------

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread t = new Thread(() -> serve(client), "TransactionServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Reads STX ... ETX, answers STX reply ETX, closes. */
    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(10_000);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            boolean started = false;
            int c;
            while ((c = in.read()) != -1 && c != ETX) {
                if (c == STX) { started = true; body.reset(); }
                else if (started) body.write(c);
            }
            String request = body.toString(StandardCharsets.UTF_8);
            String reply = started && c == ETX ? handle(request) : "99|Solicitud mal formada";
            if (verbose) System.out.println("<- " + request + "\n-> " + reply);
            // socket.java turns each byte into a char, i.e. reads ISO-8859-1.
            client.getOutputStream().write((STX + reply + ETX).getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
        } catch (IOException e) {
            if (verbose) System.out.println("connection error: " + e);
        }
    }

    // ---- requests ------------------------------------------------------------------------------

    synchronized String handle(String request) {
        String[] f = request.split("\\|", -1);
        int fields = switch (f[0]) {
            case "20", "00" -> 4;                  // code + client, nip, imei
            case "CR", "RC", "30", "RP" -> 5;
            case "TD" -> 6;
            case "01", "21" -> 7;
            default -> -1;
        };
        if (fields < 0) return "99|Tipo de solicitud desconocido";
        if (f.length != fields) return "99|Solicitud mal formada";

        Account a = accounts.get(f[1]);
        String denied = authenticate(a, f[2]);
        if (denied != null) return denied;
        if (a.expired && !f[0].equals("30")) return "32|NIP expirado, debe cambiar su NIP";

        switch (f[0]) {
            case "20": return "00|Bienvenido " + a.id;
            case "00": return "00|Saldo consultado|" + a.balance.toPlainString();
            case "01": // client, nip, phone, amount (10 digits, 2 implied decimals), imei, operator
                if (!f[4].matches("\\d{10}")) return "12|Monto invalido";
                return recharge(a, f[3], new BigDecimal(f[4]).movePointLeft(2));
            case "21": { // client, nip, phone, package id, imei, operator
                BigDecimal price = packages.get(f[4]);
                return price == null ? "12|Paquete no existe" : recharge(a, f[3], price);
            }
            case "CR": { // client, nip, phone, imei
                Recharge r = lastRecharge.get(f[3]);
                if (r == null) return "25|No hay recargas para ese telefono";
                return "00|Ultima recarga al " + f[3] + "|" + r.transaction() + "|"
                        + r.amount().toPlainString() + "|" + r.date();
            }
            case "RC": { // client, nip, target, imei
                Account t = target(a, f[3]);
                if (t == null) return "14|Cliente destino no existe";
                t.locked = false;
                t.wrongNips = 0;
                return "00|Cliente " + t.id + " desbloqueado";
            }
            case "TD": { // client, nip, target, amount (pesos as typed, e.g. "50" or "50.25"), imei
                Account t = target(a, f[3]);
                if (t == null) return "14|Cliente destino no existe";
                if (t == a) return "12|No puede transferirse saldo a si mismo";
                String amount = f[4].trim();
                if (!amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() == 0)
                    return "12|Monto invalido";
                BigDecimal m = money(amount);
                if (a.balance.compareTo(m) < 0) return "51|Saldo insuficiente";
                a.balance = a.balance.subtract(m);
                t.balance = t.balance.add(m);
                return "00|Transferencia de " + m.toPlainString() + " a " + t.id + " realizada";
            }
            case "30": { // client, current nip, new nip, imei
                String newNip = f[3];
                if (!newNip.matches("\\d{5}")) return "12|El NIP nuevo debe ser de 5 digitos";
                if (newNip.equals(a.nip)) return "12|El NIP nuevo debe ser distinto al actual";
                a.nip = newNip;
                a.expired = false;
                return "00|NIP cambiado";
            }
            default: { // "RP": client, nip, target, imei
                Account t = target(a, f[3]);
                if (t == null) return "14|Cliente destino no existe";
                String nip;
                do { nip = String.format("%05d", random.nextInt(100_000)); } while (nip.equals(t.nip));
                t.nip = nip;
                t.expired = true;
                t.wrongNips = 0;
                return "00|NIP de " + t.id + " restablecido|" + nip;
            }
        }
    }

    /** null when the client may go on; otherwise the error reply. Wrong NIPs in a row lock. */
    private String authenticate(Account a, String nip) {
        if (a == null) return "05|Cliente no existe";
        if (a.locked) return "06|Cliente bloqueado";
        if (!a.nip.equals(nip)) {
            if (++a.wrongNips >= MAX_WRONG_NIPS) {
                a.locked = true;
                return "06|NIP incorrecto, cliente bloqueado";
            }
            return "07|NIP incorrecto";
        }
        a.wrongNips = 0;
        return null;
    }

    /** Airtime or data-package sale: debits, records the phone's last recharge. */
    private String recharge(Account a, String phone, BigDecimal amount) {
        if (!phone.matches("\\d{10}")) return "12|Telefono invalido";
        if (amount.signum() <= 0) return "12|Monto invalido";
        if (a.balance.compareTo(amount) < 0) return "51|Saldo insuficiente";
        a.balance = a.balance.subtract(amount);
        String transaction = String.valueOf(nextTransaction++);
        lastRecharge.put(phone, new Recharge(transaction, money(amount.toPlainString()), LocalDateTime.now().format(DATE)));
        return "00|Recarga exitosa|" + transaction;
    }

    private Account target(Account requester, String id) {
        Account t = accounts.get(id);
        return t != null ? t : accounts.get(requester.id.substring(0, 2) + id);
    }

    private Account account(String clientId) {
        Account a = accounts.get(clientId);
        if (a == null) throw new IllegalArgumentException("no account " + clientId);
        return a;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.UNNECESSARY);
    }
}
