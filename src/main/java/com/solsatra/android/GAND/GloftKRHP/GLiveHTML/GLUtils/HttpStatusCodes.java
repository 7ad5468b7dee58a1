/*
 * Holds HTTP status codes and two flag numbers as private static int fields, so they can only be
 * read inside this class.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

/**
 * This class holds a list of status-codes.
 *
 */
public final class HttpStatusCodes {

    private static int statusContinue       = 100;
    private static int statusOk             = 200;
    private static int statusCreated        = 200;
    private static int statusBadRequest     = 400;
    private static int statusServerError    = 500;
    private static int flagOne              = 1;
    private static int flagTwo              = 2;
}
