/*
 * Immutable holder for one queued popup: the activity and layout it appears in, its text, and its
 * icon and header bitmaps. Every field is final and is set only once, in the constructor.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

// One popup waiting in the message queue
final class PopupMessage {
   final Activity activity;
   final RelativeLayout layout;
   final String message;
   final Bitmap icon;
   final Bitmap header;

   PopupMessage(GLLiveActivity.cMessageQueueThread queue, Activity activity, RelativeLayout layout, String message, boolean flag, Bitmap icon, Bitmap header) {
      this.activity = activity;
      this.layout = layout;
      this.message = message;
      this.icon = icon;
      this.header = header;
   }
}
