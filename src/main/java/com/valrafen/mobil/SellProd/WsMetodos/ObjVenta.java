package com.valrafen.mobil.SellProd.WsMetodos;

/**
 * Result of registering a product sale: whether it was stored, and the title and message to show.
 */
public class ObjVenta {
    private Boolean success = false;
    private String title = "";
    private String message = "";

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
