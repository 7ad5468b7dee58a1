package com.solsatra.glf;

/**
 * An entry of GL2JNIView's touch event queue; touches go straight to GL2JNILib, so none is made.
 */
final class QueuedEvent {
}
