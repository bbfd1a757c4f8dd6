// Stand-in for the SICE SOAP web service (namespace http://sice/), which can't be had here. It
// keeps one seller's catalog (clients, products, serial numbers, discounts) in memory, loaded from
// a small data file (default stubs/server/catalog.txt), answers the app's SOAP 1.1 calls on any
// path by the method named in the body, and stores uploaded sales and client positions in memory.
// Run: java stubs/server/WebServiceStub.java [port] [catalogFile]   (default 8080, catalog.txt)
// Tests: WebServiceStub ws = WebServiceStub.start(0, path); ... ws.port() ... ws.stop();
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebServiceStub {

    private record Client(String id, String num, String name, String idEmpresa, String numEmpresa,
                          String idSucursal, String numSucursal, String idRuta, String numRuta,
                          String esRuta, String tasaIva, String comisionPlata, String comisionMonto) { }

    private static final class Product {
        String id, num, desc, precio, iva, idExistencia, idSucursal, idRuta;
        int existencia;
        boolean llevaSerie;
    }

    private record Discount(String idCliente, String idProducto, String descuento, String comision) { }

    private HttpServer server;
    private String sellerEmpresa, sellerCliente;
    private final Map<String, Client> clients = new LinkedHashMap<>();    // by id_cliente
    private final Map<String, Product> products = new LinkedHashMap<>();  // by id_producto
    private final Map<String, String> serials = new LinkedHashMap<>();    // noSerie -> id_producto
    private final Set<String> sold = new HashSet<>();                     // sold noSerie
    private final List<Discount> discounts = new ArrayList<>();
    private final List<String[]> sales = new ArrayList<>();               // master, detail, serials, empresa
    private final Map<String, String> positions = new HashMap<>();        // id_cliente -> "lat,lon"

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path catalog = Path.of(args.length > 1 ? args[1] : "stubs/server/catalog.txt");
        WebServiceStub ws = start(port, catalog);
        System.out.println("WebServiceStub: http://127.0.0.1:" + ws.port() + "/ws (catalog " + catalog + ")");
    }

    /** Loads the catalog and starts answering on the port (0 = any free port). */
    public static WebServiceStub start(int port, Path catalog) throws IOException {
        WebServiceStub ws = new WebServiceStub();
        ws.load(catalog);
        ws.server = HttpServer.create(new InetSocketAddress(port), 0);
        ws.server.createContext("/", ws::handle);
        ws.server.start();
        return ws;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- read-back for tests ----

    public synchronized int salesCount() { return sales.size(); }

    /** "lat,lon" stored for a client id, or null. */
    public synchronized String position(String idCliente) { return positions.get(norm(idCliente)); }

    /** Current stock of a product id, or -1 when unknown. */
    public synchronized int stock(String idProducto) {
        Product p = products.get(norm(idProducto));
        return p == null ? -1 : p.existencia;
    }

    public synchronized boolean serialSold(String noSerie) { return sold.contains(noSerie); }

    // ---- catalog file ----

    private void load(Path file) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            int want = switch (f[0]) {
                case "seller" -> 3; case "client" -> 14; case "product" -> 11;
                case "serial" -> 3; case "discount" -> 5; default -> -1;
            };
            if (f.length != want) throw new IOException(file + ":" + n + ": bad record: " + line);
            switch (f[0]) {
                case "seller" -> { sellerEmpresa = f[1]; sellerCliente = f[2]; }
                case "client" -> clients.put(norm(f[1]), new Client(f[1], f[2], f[3], f[4], f[5], f[6],
                        f[7], f[8], f[9], f[10], f[11], f[12], f[13]));
                case "product" -> {
                    Product p = new Product();
                    p.id = f[1]; p.num = f[2]; p.desc = f[3]; p.existencia = Integer.parseInt(f[4]);
                    p.precio = f[5]; p.iva = f[6]; p.llevaSerie = Boolean.parseBoolean(f[7]);
                    p.idExistencia = f[8]; p.idSucursal = f[9]; p.idRuta = f[10];
                    products.put(norm(p.id), p);
                }
                case "serial" -> serials.put(f[2], norm(f[1]));
                default -> discounts.add(new Discount(f[1], f[2], f[3], f[4]));
            }
        }
        if (sellerEmpresa == null) throw new IOException(file + ": no seller record");
    }

    // ---- HTTP / SOAP ----

    private static final Pattern BODY =
            Pattern.compile("<(?:[\\w.-]+:)?Body\\b[^>]*>(.*)</(?:[\\w.-]+:)?Body\\s*>", Pattern.DOTALL);
    private static final Pattern START = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*>");
    private static final Pattern PARAM = Pattern.compile(
            "<(?:[\\w.-]+:)?([\\w.-]+)(?:\\s[^>]*?)?(?:/>|>([^<]*)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);

    private void handle(HttpExchange ex) throws IOException {
        String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            Matcher body = BODY.matcher(request);
            if (!body.find()) throw new IllegalArgumentException("No SOAP Body in the request");
            Matcher start = START.matcher(body.group(1));
            if (!start.find()) throw new IllegalArgumentException("No method in the SOAP Body");
            String method = start.group(1);
            Map<String, String> params = new HashMap<>();
            // Parameters are read with regular expressions rather than an XML parser. A value is
            // kept only when the element holds plain text with no '<' in it. A CDATA section
            // therefore gives no entry. A nested element is stored under its own name, and its
            // parent gets no entry. A SOAP service that parses the XML, as the standard envelope
            // allows, would read both.
            Matcher pm = PARAM.matcher(body.group(1)).region(start.end(), body.group(1).length());
            while (pm.find()) params.put(pm.group(1), pm.group(2) == null ? "" : unescape(pm.group(2)));
            String result;
            synchronized (this) {
                result = answer(method, params);
            }
            reply = envelope("<ns:" + method + "Response xmlns:ns=\"http://sice/\"><return>" + result
                    + "</return></ns:" + method + "Response>");
        } catch (IllegalArgumentException e) {
            status = 500;
            reply = envelope("<S:Fault><faultcode>S:Client</faultcode><faultstring>" + esc(e.getMessage())
                    + "</faultstring></S:Fault>");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body>" + body + "</S:Body></S:Envelope>";
    }

    private String answer(String method, Map<String, String> p) {
        boolean seller = norm(sellerEmpresa).equals(norm(p.get("num_Empresa")))
                && norm(sellerCliente).equals(norm(p.get("num_Cliente")));
        StringBuilder rows = new StringBuilder();
        switch (method) {
            case "traerClientesSICEMobil":
                if (seller) for (Client c : clients.values()) {
                    row(rows, "cliente", "comision_monto", c.comisionMonto, "comision_plata", c.comisionPlata,
                            "es_ruta", c.esRuta, "id_cliente", c.id, "id_empresa", c.idEmpresa, "id_ruta", c.idRuta,
                            "id_sucursal", c.idSucursal, "nombre_cliente", c.name, "num_cliente", c.num,
                            "num_cliente_emp", c.numEmpresa + c.num, "num_empresa", c.numEmpresa,
                            "num_ruta", c.numRuta, "num_sucursal", c.numSucursal, "tasa_iva", c.tasaIva);
                }
                return rows + respuesta(seller);
            case "traerProductoSICEMobil":
                if (seller) for (Product r : products.values()) {
                    row(rows, "producto", "descripcion_producto", r.desc, "existencia", String.valueOf(r.existencia),
                            "id_existencia", r.idExistencia, "id_producto", r.id, "id_ruta", r.idRuta,
                            "id_sucursal", r.idSucursal, "iva", r.iva, "lleva_NumSerie", String.valueOf(r.llevaSerie),
                            "num_producto", r.num, "precio", r.precio);
                }
                return rows + respuesta(seller);
            case "traerNumSerieSICEMobil":
                if (seller) for (Map.Entry<String, String> s : serials.entrySet()) {
                    Product r = products.get(s.getValue());
                    if (sold.contains(s.getKey()) || r == null) continue;
                    row(rows, "numSerie", "descripcion", r.desc, "id_Producto", r.id, "noSerie", s.getKey(),
                            "num_Producto", r.num);
                }
                return rows + respuesta(seller);
            case "traerDescuentoSICEMobil":
                if (seller) for (Discount d : discounts) {
                    row(rows, "comDesc", "comisionventa", d.comision, "descuento", d.descuento,
                            "id_cliente", d.idCliente, "id_producto", d.idProducto);
                }
                return rows + respuesta(seller);
            case "guardaVentaSiceMobil":
                return guardaVenta(p);
            case "guardaClienteCoordenadas":
                return guardaCoordenadas(p);
            default:
                throw new IllegalArgumentException("Unknown method: " + method);
        }
    }

    private static void row(StringBuilder sb, String tag, String... nameValue) {
        sb.append('<').append(tag).append('>');
        for (int i = 0; i < nameValue.length; i += 2) {
            sb.append('<').append(nameValue[i]).append('>').append(esc(nameValue[i + 1]))
              .append("</").append(nameValue[i]).append('>');
        }
        sb.append("</").append(tag).append('>');
    }

    private static String respuesta(boolean ok) {
        return "<respuesta>" + codeMessage(ok ? 0 : 1, ok ? "OK" : "Cliente no registrado") + "</respuesta>";
    }

    private static String codeMessage(int code, String message) {
        return "<code>" + code + "</code><message>" + esc(message) + "</message>";
    }

    /**
     * strMasterVenta "id_sucursal|id_ruta|id_cliente|fecha|", strDetalleVentas
     * "id_producto|cantidad|precio|iva|noSerie or 0!..." and strDetalleNumSerie "id_producto|noSerie!...";
     * id_Empresa is the buying client's id_empresa.
     */
    private String guardaVenta(Map<String, String> p) {
        String master = p.get("strMasterVenta"), detail = p.get("strDetalleVentas");
        String serialText = p.getOrDefault("strDetalleNumSerie", ""), empresa = p.get("id_Empresa");
        if (master == null || detail == null) return codeMessage(1, "Faltan datos de la venta");
        String[] m = master.split("\\|");
        if (m.length < 4) return codeMessage(1, "Cadena de venta incorrecta: " + master);
        Client c = clients.get(norm(m[2]));
        if (c == null || !norm(c.idEmpresa).equals(norm(empresa))) return codeMessage(2, "Cliente no existe: " + m[2]);

        Map<String, Integer> qty = new LinkedHashMap<>();
        Set<String> saleSerials = new HashSet<>();
        for (String line : detail.split("!")) {
            if (line.isBlank()) continue;
            String[] f = line.split("\\|", -1);
            if (f.length < 5) return codeMessage(1, "Detalle de venta incorrecto: " + line);
            Product r = products.get(norm(f[0]));
            if (r == null) return codeMessage(3, "Producto no existe: " + f[0]);
            int q;
            try {
                q = Integer.parseInt(f[1].trim());
            } catch (NumberFormatException e) {
                q = 0;
            }
            if (q <= 0) return codeMessage(1, "Cantidad incorrecta: " + line);
            qty.merge(norm(r.id), q, Integer::sum);
            String s = f[4].trim();
            if (r.llevaSerie) {
                if (s.isEmpty() || s.equals("0")) return codeMessage(5, "El producto " + r.num + " requiere número de serie");
                String e = checkSerial(r, s);
                if (e != null) return codeMessage(5, e);
                if (!saleSerials.add(s)) return codeMessage(5, "Número de serie repetido: " + s);
            }
        }
        if (qty.isEmpty()) return codeMessage(1, "La venta no tiene productos");
        Set<String> listed = new HashSet<>();
        for (String line : serialText.split("!")) {
            if (line.isBlank()) continue;
            String[] f = line.split("\\|", -1);
            Product r = f.length < 2 ? null : products.get(norm(f[0]));
            if (r == null || !qty.containsKey(norm(r.id))) return codeMessage(5, "Número de serie sin producto en la venta: " + line);
            String s = f[1].trim();
            if (!listed.add(s)) return codeMessage(5, "Número de serie repetido: " + s);
            String e = checkSerial(r, s);
            if (e != null) return codeMessage(5, e);
            saleSerials.add(s);
        }
        for (Map.Entry<String, Integer> e : qty.entrySet()) {
            Product r = products.get(e.getKey());
            if (e.getValue() > r.existencia) return codeMessage(4, "Existencia insuficiente del producto " + r.num);
        }
        for (Map.Entry<String, Integer> e : qty.entrySet()) products.get(e.getKey()).existencia -= e.getValue();
        sold.addAll(saleSerials);
        sales.add(new String[]{master, detail, serialText, empresa});
        return codeMessage(0, "Venta registrada con folio " + sales.size());
    }

    private String checkSerial(Product r, String s) {
        if (!norm(r.id).equals(serials.get(s))) return "Número de serie no existe: " + s + " (producto " + r.num + ")";
        if (sold.contains(s)) return "Número de serie ya vendido: " + s;
        return null;
    }

    /** id_Cliente is the client's id_cliente, num_Empresa the seller's company. */
    private String guardaCoordenadas(Map<String, String> p) {
        String id = norm(p.get("id_Cliente"));
        int code;
        String msg;
        if (!norm(sellerEmpresa).equals(norm(p.get("num_Empresa"))) || !clients.containsKey(id)) {
            code = 1;
            msg = "Cliente no existe: " + p.get("id_Cliente");
        } else {
            try {
                double lat = Double.parseDouble(p.get("latitud")), lon = Double.parseDouble(p.get("longitud"));
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new NumberFormatException();
                positions.put(id, lat + "," + lon);
                code = 0;
                msg = "Coordenadas guardadas";
            } catch (NumberFormatException | NullPointerException e) {
                code = 2;
                msg = "Coordenadas incorrectas";
            }
        }
        return "<idRespuesta>" + code + "</idRespuesta><msgRespuesta>" + esc(msg) + "</msgRespuesta>";
    }

    // ---- text helpers ----

    /** Trims and drops leading zeros, so "01" and "1" name the same company. */
    private static String norm(String s) {
        return s == null ? "" : s.trim().replaceFirst("^0+(?=.)", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String r = switch (e) {
                case "lt" -> "<"; case "gt" -> ">"; case "amp" -> "&"; case "quot" -> "\""; case "apos" -> "'";
                default -> new String(Character.toChars(e.startsWith("#x")
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            };
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }
}
