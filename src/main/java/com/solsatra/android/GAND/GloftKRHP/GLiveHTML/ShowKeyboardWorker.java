package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardWorker implements Runnable {
   private ShowKeyboardLayoutTask task;
   private boolean laidOut;

   ShowKeyboardWorker(ShowKeyboardLayoutTask task) {
      this.task = task;
      this.laidOut = false;
   }

   // On its own thread it waits for the bar to be laid out, then runs again on the UI thread to
   // show the bar and open the input method on its field.
   @Override
   public final void run() {
      // First pass, on a worker thread: wait 100 ms, set the flag, resubmit to the UI thread. The
      // flag makes the second pass show the bar instead of waiting again.
      if(!this.laidOut) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         this.laidOut = true;
         GLLiveActivity.instance.runOnUiThread(this);
         return;
      }

      this.task.keyboard.keyboardLayout.setVisibility(View.VISIBLE);
      this.task.keyboard.inputField.requestFocus();
      InputMethodManager inputManager = (InputMethodManager)this.task.keyboard.context.getSystemService("input_method");
      inputManager.showSoftInput(this.task.keyboard.inputField, 0);
   }
}
