// Small stand-in for the ksoap2 API used by the app (no registry here serves ksoap2).
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** POSTs a SOAP 1.1 envelope to a URL and parses the reply into SoapObject / SoapPrimitive. */
public class HttpTransportSE {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut and stores the body's first element in envelope.bodyIn. An HTTP error
     * status or a SOAP Fault throws IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = writeEnvelope((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] reply;
            try (InputStream in = ok ? conn.getInputStream() : conn.getErrorStream()) {
                reply = in == null ? new byte[0] : readAll(in);
            }
            if (!ok) {
                String fault = null;
                try {
                    readBody(reply);
                } catch (IOException e) {
                    fault = e.getMessage(); // the error body held a SOAP Fault
                } catch (XmlPullParserException | RuntimeException e) {
                    // not a SOAP reply; the HTTP status says it all
                }
                throw new IOException(fault != null ? fault : "HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = readBody(reply);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    // ---- writing ----

    private static String writeEnvelope(SoapObject body) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV_NS)
          .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Body>");
        writeObject(sb, body, 0);
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    private static void writeObject(StringBuilder sb, SoapObject obj, int depth) {
        String prefix = "n" + depth;
        String ns = obj.getNamespace();
        boolean hasNs = ns != null && !ns.isEmpty();
        String tag = hasNs ? prefix + ":" + obj.getName() : obj.getName();
        sb.append('<').append(tag);
        if (hasNs) sb.append(" xmlns:").append(prefix).append("=\"").append(escape(ns)).append('"');
        sb.append('>');
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            PropertyInfo p = obj.getPropertyInfo(i);
            Object value = p.getValue();
            if (value instanceof SoapObject) {
                writeObject(sb, (SoapObject) value, depth + 1);
            } else if (value == null) {
                sb.append('<').append(p.getName()).append(" i:nil=\"true\"/>");
            } else {
                // Each simple value is written as its toString() text with no i:type attribute, so
                // PropertyInfo's type is ignored; ksoap2's own SoapSerializationEnvelope writes
                // i:type on each value unless implicitTypes is set.
                sb.append('<').append(p.getName()).append('>').append(escape(value.toString()))
                  .append("</").append(p.getName()).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- reading ----

    /** Returns the body's first element as a SoapObject; a Fault throws IOException. */
    private static SoapObject readBody(byte[] reply) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(new ByteArrayInputStream(reply), null);

        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV_NS, "Envelope");
        p.nextTag();
        if ("Header".equals(p.getName())) { // skip a header
            skip(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV_NS, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG) {
            throw new IOException("Empty SOAP body");
        }
        // Here a SOAP Fault makes call itself throw an IOException carrying the faultstring;
        // ksoap2 instead parses a Fault into a SoapFault stored in bodyIn, which getResponse then
        // throws.
        if ("Fault".equals(p.getName()) && ENV_NS.equals(p.getNamespace())) {
            Object fault = readElement(p);
            String text = "SOAP Fault";
            if (fault instanceof SoapObject) {
                SoapObject f = (SoapObject) fault;
                for (int i = 0; i < f.getPropertyCount(); i++) {
                    if ("faultstring".equals(f.getPropertyInfo(i).getName())) {
                        text += ": " + f.getProperty(i);
                    }
                }
            }
            throw new IOException(text);
        }
        String ns = p.getNamespace();
        String name = p.getName();
        Object response = readElement(p);
        if (response instanceof SoapObject) return (SoapObject) response;
        SoapObject empty = new SoapObject(ns, name); // a response element without children
        if (!response.toString().isEmpty()) empty.addProperty(name, response);
        return empty;
    }

    /**
     * Reads the element at the current START_TAG up to its END_TAG: with child elements it becomes
     * a SoapObject, otherwise a SoapPrimitive holding its text.
     */
    private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) obj = new SoapObject(ns, name);
                String childName = p.getName();
                obj.addProperty(childName, readElement(p));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + name + ">");
            }
        }
        return obj != null ? obj : new SoapPrimitive(ns, name, text.toString());
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of document");
        }
    }
}
