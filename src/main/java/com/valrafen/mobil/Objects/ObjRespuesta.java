package com.valrafen.mobil.Objects;

/**
 * Answer of a web-service call: its code (0 = success), a message and the title or value it carries.
 */
public class ObjRespuesta {
    private int idRespuesta;
    private String mensaje = "";
    private Object wsRespuesta = "";

    public int getIdRespuesta() {
        return idRespuesta;
    }

    public void setIdRespuesta(int idRespuesta) {
        this.idRespuesta = idRespuesta;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public Object getWsRespuesta() {
        return wsRespuesta;
    }

    public void setWsRespuesta(Object wsRespuesta) {
        this.wsRespuesta = wsRespuesta;
    }
}
