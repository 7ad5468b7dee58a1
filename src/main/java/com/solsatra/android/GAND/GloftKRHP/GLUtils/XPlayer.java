package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AModel;

import java.net.URLDecoder;

/**
 * Client for the game's servers: the update check, the Wi-Fi mode, and the billing server (steps
 * of a model, e-mail check, carrier-billing status). Requests run on their own thread; the billing
 * server answers error=...&message=...&result=..., kept as the shared last-error state.
 */
public class XPlayer {

    static final String SERVER_URL = "https://secure.example/partners/android/";
    /**
     * GetResultValue accepts indexes 0 to 2 only; any other index throws.
     */
    private static final String[] RESULT_VALUES = { "OK", "BILLED", "PENDING" };

    /** The update check's answer, null when it failed. */
    public String response;

    /**
     * Static and shared: each new XPlayer replaces it.
     */
    private static Device device;
    private static HTTP wifiModeRequest;
    /**
     * Shared by the billing and SMS requests. A new request replaces it, so isRequestDone() and
     * onRequestDone() follow only the latest one.
     */
    private static HTTP http;
    /**
     * Empty until setGGIUID, and sent empty before that.
     */
    private static String ggi = "";
    private static String uid = "";
    private static int lastErrorCode;
    private static int lastErrorMessageId;
    private static String lastErrorCodeString = "";

    private HTTP updateHttp;
    private AModel model;
    private String requestData = "";

    public XPlayer(Device device) {
        XPlayer.device = device;
    }

    public XPlayer(Device device, AModel model) {
        this(device);
        this.model = model;
    }

    public static Device getDevice() {
        return device;
    }

    public void sendUpdateCheck(String url, String params) {
        updateHttp = new HTTP();
        updateHttp.send(url, params, this);
    }

    public boolean isUpdateCheckComplete() {
        // False until sendUpdateCheck has been called.
        return updateHttp != null && updateHttp.isDone();
    }

    public void requestWifiMode() {
        wifiModeRequest = new HTTP();
        // A missing operator name is sent as "operator=".
        wifiModeRequest.send(SERVER_URL + "wifi_mode.php",
                "operator=" + Device.ValidateStringforURL(Device.getNetworkOperatorName()), this);
    }

    public boolean isWifiModeRequestComplete() {
        return wifiModeRequest != null && wifiModeRequest.isDone();
    }

    public static HTTP getWifiModeRequest() {
        return wifiModeRequest;
    }

    public static void setGGIUID(String ggi, String uid) {
        XPlayer.ggi = ggi;
        XPlayer.uid = uid;
    }

    public static void sendEmailExistRequest(String email) {
        // No player is passed, so no model is told. The answer only sets the last-error state.
        send(null, "email", "email=" + Device.ValidateStringforURL(email));
    }

    public void setRequestData(String data) {
        // Null becomes "", so a step is then sent as "step=N&".
        requestData = data == null ? "" : data;
    }

    /** Sends a step of the model's purchase flow; the model is told when the answer is in. */
    public void sendRequest(int step) {
        // Step 3 with data "a=1" posts "op=step&ggi=...&uid=...&imei=...&step=3&a=1".
        send(this, "step", "step=" + step + "&" + requestData);
    }

    /** The carrier-billing status request. */
    public void sendRequest(int type, String name, String params) {
        // The name is encoded here; params must already be encoded.
        send(this, "status", "type=" + type + "&name=" + Device.ValidateStringforURL(name) + "&"
                + (params == null ? "" : params));
    }

    public boolean isRequestDone() {
        return http != null && http.isDone();
    }

    private static void send(XPlayer player, String op, String params) {
        http = new HTTP();
        // A null IMEI is sent as an empty "imei=".
        http.send(SERVER_URL + "billing.php", "op=" + op + "&ggi=" + Device.ValidateStringforURL(ggi)
                + "&uid=" + Device.ValidateStringforURL(uid) + "&imei="
                + Device.ValidateStringforURL(Device.getIMEI()) + "&" + params, player);
    }

    /** Called on the request's thread before the request counts as done. */
    static void onAnswer(HTTP request, XPlayer player) {
        // The update check's answer goes only to response and leaves the last-error state
        // untouched.
        if (player != null && request == player.updateHttp) {
            player.response = request.response;
            return;
        }
        // No answer gives -1. A Wi-Fi mode answer only resets the state to 0, 0 and "".
        lastErrorCode = request.response == null ? -1 : 0;
        lastErrorMessageId = 0;
        lastErrorCodeString = "";
        if (request == wifiModeRequest || request.response == null)
            return;
        // An answer without an error field counts as -1. "error=0&message=12&result=OK" gives 0,
        // 12 and "OK". Unknown fields are ignored.
        lastErrorCode = -1;
        try {
            for (String field : request.response.trim().split("&")) {
                int sep = field.indexOf('=');
                String name = field.substring(0, sep);
                String value = URLDecoder.decode(field.substring(sep + 1), "UTF-8");
                if (name.equals("error"))
                    lastErrorCode = Integer.parseInt(value);
                else if (name.equals("message"))
                    lastErrorMessageId = Integer.parseInt(value);
                else if (name.equals("result"))
                    lastErrorCodeString = value;
            }
        } catch (Exception e) {
            // A field without '=' or a non-numeric number lands here. Fields parsed before it keep
            // their values.
            lastErrorCode = -1;
        }
    }

    /** Called on the request's thread once the request is done. */
    final void onRequestDone(HTTP request) {
        // Update and Wi-Fi answers, and a request since replaced by a newer one, do not reach the
        // model.
        if (request == http)
            stepFinished();
    }

    protected void stepFinished() {
        if (model != null) {
            // Set on the request's thread, and onStepFinished() runs on that thread too.
            AModel.paymentActive = lastErrorCode == 0;
            model.onStepFinished();
        }
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    public static int getLastErrorMessageId() {
        return lastErrorMessageId;
    }

    public static String getLastErrorCodeString() {
        return lastErrorCodeString;
    }

    public static String GetResultValue(int index) {
        return RESULT_VALUES[index];
    }

    /** The premium-SMS server: the code a purchase's SMS carries, then whether that SMS was paid. */
    public void requestCode(String id) {
        // The SMS server's answers are parsed into the same last-error state as billing answers.
        sendSms("op=code&id=" + Device.ValidateStringforURL(id));
    }

    public void checkPayment(String id, String code) {
        sendSms("op=verify&id=" + Device.ValidateStringforURL(id) + "&code=" + Device.ValidateStringforURL(code));
    }

    private void sendSms(String params) {
        http = new HTTP();
        http.send(SERVER_URL + "sms.php", params, this);
    }
}
