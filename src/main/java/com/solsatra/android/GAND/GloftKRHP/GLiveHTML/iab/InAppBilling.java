package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.app.Activity;

// The portal's in-app billing entry point (first form: the set-up call that GLLiveActivity makes)
public class InAppBilling {
   static Activity activity;

   public static void init(Activity activity) {
      InAppBilling.activity = activity;
   }
}
