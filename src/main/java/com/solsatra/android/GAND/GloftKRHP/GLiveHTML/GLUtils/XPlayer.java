/*
 * Keeps its own GLive device and model, and when a step answer arrives it sets the GLive
 * AModel.enabled flag instead of the game's paymentActive.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common.AModel;

/** The GLive copy of XPlayer: the same requests, for the GLive billing model and device. */
public class XPlayer extends com.solsatra.android.GAND.GloftKRHP.GLUtils.XPlayer {

    /**
     * This hides the base class's device field; both receive the same object from the constructor.
     */
    private static Device device;

    private AModel model;

    public XPlayer(Device device) {
        super(device);
        XPlayer.device = device;
    }

    public XPlayer(Device device, AModel model) {
        this(device);
        this.model = model;
    }

    public static Device getDevice() {
        return device;
    }

    @Override
    protected void stepFinished() {
        if (model != null) {
            // Error 0 enables it, while -1 (failed or unparsable answer) or any server error
            // disables it.
            AModel.enabled = getLastErrorCode() == 0;
            model.onStepFinished();
        }
    }
}
