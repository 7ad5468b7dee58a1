/*
 * Base for billing models that run a numbered sequence of requests through one shared XPlayer. All
 * fields except parentModel are static, so every model shares the same player, device, activity
 * and current step. Device and activity must be assigned before any beginStep call, and release
 * clears them. Each beginStep method builds a new player bound to the calling model, loads the
 * activity's request data, records the step and sends that step's request.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer;

public abstract class AModel {

    public static boolean paymentActive = false;

    protected static XPlayer player;
    protected static Device device;
    protected static AModelActivity activity;
    /**
     * Written by each beginStep method before its request is sent.
     */
    protected static int currentStep;
    private AModel parentModel;

    private static void FailSMSbyTime() {}

    private static void MRCFullVersion() {}

    private static void buyFullSMS() {}

    private static void buyFullVersion() {}

    /**
     * Until activity is assigned again, any beginStep call throws a NullPointerException on
     * activity.
     */
    public static void release() { 
        player = null; device = null; activity = null;
    }

    public abstract void onStepFinished();

    public final void beginStep3() {
        // The new player replaces whatever player was stored before, even one whose step has not
        // finished.
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 3;
        AModel.player.sendRequest(3);
    }

    public final void beginStep4() {
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 4;
        AModel.player.sendRequest(4);
    }

    public final void beginStep5() {
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 5;
        AModel.player.sendRequest(5);
    }

    public final void beginStep8() {
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 8;
        AModel.player.sendRequest(8);
    }

    public final void beginStep6() {
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 6;
        AModel.player.sendRequest(6);
    }

    public final void beginStep7() {
        AModel.player = new XPlayer(AModel.device, this);
        AModel.player.setRequestData(activity.getRequestData());
        AModel.currentStep = 7;
        AModel.player.sendRequest(7);
    }

}
