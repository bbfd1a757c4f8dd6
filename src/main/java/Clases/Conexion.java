package Clases;

/**
 * Where the SOAP web service lives. The URL is a setting: the Java system property
 * "mobil.ws.url", by default the service's host.
 */
public class Conexion {

    public static String creaConexionWSSICEMovmiento() {
        return System.getProperty("mobil.ws.url", "http://service.example:8080/SICEMobil/WsSICEMobil");
    }
}
