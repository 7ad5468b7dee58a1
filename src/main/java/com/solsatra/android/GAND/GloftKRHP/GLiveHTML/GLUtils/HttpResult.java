package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import java.util.ArrayList;

public final class HttpResult {
    /**
     * Starts as null, so a result that never failed has no message.
     */
    private String errorMessage = null;
    /**
     * Starts as an empty list, never null, unless a null is passed to setItems.
     */
    private ArrayList items     = new ArrayList();
    /**
     * The defaults describe a result with no response: not successful, status 0, empty content
     * type.
     */
    private boolean success     = false;
    private String contentType  = "";  ///< Http content-type header
    private int statusCode      = 0;   ///< Http status code

    private void setErrorMessage(String msg) {
        errorMessage = msg;
    } // setErrorMessage

    private void setItems(ArrayList values) {
        // Keeps the given list itself, so later changes by the caller show up here.
        items = values;
    } // setItems

    private String getErrorMessage() {
        return errorMessage;
    } // getErrorMessage

    private ArrayList getItems() {
        return items;
    } // getItems

    /**
     * Was the http request successful ?
     * @return
     */
    public final boolean isSuccess() {
        return success;
    }

    /**
     * Return http content-type header
     * @return
     */
    public final String getContentType() {
        return contentType;
    }

    /**
     * Get the status code of the http result
     * @return
     */
    public final int getStatusCode() {
        return statusCode;
    }
} // HttpResult
