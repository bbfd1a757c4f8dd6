/*
 * Sends one framed request to a TCP server and returns the text of its reply. conexion gets the
 * message from TypeOfRequest, which casts the model to the class that matches the Type and joins a
 * two-character operation code and that model's fields with '|', wrapped in STX and ETX bytes.
 * conexion then writes the message and reads bytes until ETX or end of stream, keeping only the
 * bytes that come after STX. A failure to connect or read returns a string of the form "-1|..." or
 * "-2|..." instead of throwing. Each call opens its own socket and blocks until the reply ends.
 */
package com.valrafen.mobil.Socket;

import android.util.Log;

import com.valrafen.mobil.Objects.ObjBalance;
import com.valrafen.mobil.Objects.ObjConsulta;
import com.valrafen.mobil.Objects.ObjLogin;
import com.valrafen.mobil.Objects.ObjNip;
import com.valrafen.mobil.Objects.ObjRestore;
import com.valrafen.mobil.Objects.ObjSell;
import com.valrafen.mobil.Objects.ObjTransfer;
import com.valrafen.mobil.Objects.ObjUnlock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Holds no state, so separate calls to conexion share nothing but the host and port.
 */
public class socket{

    /**
     * Selects both the cast in TypeOfRequest and the operation code; Venta and VentaPaquete both
     * expect an ObjSell.
     */
    public enum Type {
        CambiarNip,
        Consulta,
        ConsultarSaldo,
        Desbloquear,
        Login,
        ReestablecerNIP,
        Transferir,
        Venta,
        VentaPaquete
    }
    /**
     * The model must be an instance of the class that TypeOfRequest casts to for typeVal. A
     * mismatch raises ClassCastException, which is not caught here because only
     * UnknownHostException and IOException are handled.
     */
    public String conexion(Object model, Type typeVal){
        String respuesta = "";
        try {
            String mensaje = TypeOfRequest(model, typeVal);
            // The host comes from the system property mobil.socket.host, with a default, and the
            // port is fixed; the constructor connects at once and throws UnknownHostException when
            // the name does not resolve.
            Socket requestSocket = new Socket(System.getProperty("mobil.socket.host", "service.example"), 63006);
            OutputStream out = requestSocket.getOutputStream();
            out.flush();
            InputStream in = requestSocket.getInputStream();
            StringBuilder sb = new StringBuilder();
            // getBytes uses the platform default charset, and the whole frame, STX through ETX, is
            // written in one call.
            out.write(mensaje.getBytes());
            int Caract = 0;
            boolean empezarLectura = false;
            // La respuesta va entre STX (2) y ETX (3); se descartan los caracteres de control
            while ((Caract = in.read()) != 3) {
                // A value of -1 means the stream ended before ETX; the loop stops and whatever was
                // collected so far becomes the reply.
                if (Caract == -1) {
                    break;
                }
                // Bytes before the first STX are skipped, and STX itself is never appended.
                if (Caract == 2) {
                    empezarLectura = true;
                }
                // Bytes 0, 4, 14 and 10 are dropped even inside the frame. Each remaining byte is
                // appended as one char, so for example STX '0' '0' '|' '5' ETX yields "00|5".
                if (Caract != 2 && Caract != 0 && Caract != 4 && Caract != 14 && Caract != 10) {
                    if (empezarLectura) {
                        sb.append((char) Caract);
                    }
                }
            }
            respuesta = sb.toString();
            requestSocket.close();
        } catch (UnknownHostException unknownHost) {
            Log.d("Name: ", unknownHost.toString());
            // Both failures use the same code|text shape as a server reply, with negative codes:
            // -1 when the host is not found and -2 for other I/O errors.
            respuesta = "-1|Servidor no encontrado (Error en la conexión)";
        } catch (IOException ioException) {
            Log.d("Name: ", ioException.toString());
            respuesta = "-2|Error de entrada de datos";
        }
        return  respuesta;
    }
    /**
     * Builds the frame for one request. For Login with client A, NIP B and IMEI C the result is
     * STX + "20|A|B|C" + ETX. A type with no case leaves the message empty, giving just STX ETX,
     * and a null type makes the switch throw NullPointerException.
     */
    public String TypeOfRequest(Object mObject, Type type){
        String mensaje = "";
        switch (type) {
            case Login:
                ObjLogin mLogObject = (ObjLogin) mObject;
                mensaje = "20" + "|"
                        + mLogObject.getClienteID() + "|"
                        + mLogObject.getNip()  + "|"
                        +mLogObject.getImei();
                break;
            case Venta:
                ObjSell mSellObject = (ObjSell) mObject;
                mensaje = "01" + "|"
                        + mSellObject.getClienteID() + "|"
                        + mSellObject.getNip() + "|"
                        + mSellObject.getTelefono() + "|"
                        + mSellObject.getSaldo() + "|"
                        + mSellObject.getImei() + "|"
                        + mSellObject.getOperador();
                break;
            // Uses the same layout as Venta under code 21, but with getDatosID in the position
            // where Venta sends getSaldo.
            case VentaPaquete:
                ObjSell mSellData = (ObjSell) mObject;
                mensaje = "21" + "|"
                        + mSellData.getClienteID() + "|"
                        + mSellData.getNip() + "|"
                        + mSellData.getTelefono() + "|"
                        + mSellData.getDatosID() + "|"
                        + mSellData.getImei() + "|"
                        + mSellData.getOperador();
                break;
            case Consulta:
                ObjConsulta mConsulta = (ObjConsulta) mObject;
                mensaje = "CR" + "|"
                        +mConsulta.getClienteId()+"|"
                        +mConsulta.getNip()+"|"
                        +mConsulta.getTelefono()+"|"
                        +mConsulta.getImei();
                break;
            case Desbloquear:
                ObjUnlock mDesbloqueo = (ObjUnlock) mObject;
                mensaje = "RC" + "|"
                        +mDesbloqueo.getClienteID()+"|"
                        +mDesbloqueo.getNip()+"|"
                        +mDesbloqueo.getClienteDestino()+"|"
                        +mDesbloqueo.getImei();
                break;
            case Transferir:
                ObjTransfer oTransferencia = (ObjTransfer) mObject;
                mensaje = "TD" + "|"
                        +oTransferencia.getClienteID()+"|"
                        +oTransferencia.getNip()+"|"
                        +oTransferencia.getClienteATransferir()+"|"
                        +oTransferencia.getMonto()+"|"
                        +oTransferencia.getImei();
                break;
            case ConsultarSaldo:
                ObjBalance oSaldo = (ObjBalance) mObject;
                mensaje = "00" + "|"
                        +oSaldo.getClienteID()+"|"
                        +oSaldo.getNip()+"|"
                        +oSaldo.getImei();
                break;
            // Sends the current NIP followed by the new one, where other requests send a single
            // NIP.
            case CambiarNip:
                ObjNip mObjNip = (ObjNip) mObject;
                mensaje = "30" + "|"
                        +mObjNip.getClienteID()+"|"
                        +mObjNip.getNipActual()+ "|"
                        +mObjNip.getNipNuevo()+ "|"
                        +mObjNip.getImei();
                break;
            case ReestablecerNIP:
                ObjRestore mRestore = (ObjRestore) mObject;
                mensaje = "RP" + "|"
                        +mRestore.getClienteID()+"|"
                        +mRestore.getNip()+ "|"
                        +mRestore.getClienteDestino()+ "|"
                        +mRestore.getImei();
                break;
            default:
                break;
        }
        // Frames the message as STX (2), body, ETX (3), matching the markers that conexion looks
        // for in the reply.
        return (char)2 + mensaje + (char) 3 ;
    }
}
