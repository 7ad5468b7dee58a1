/*
 * Lays out the custom keyboard bar on the UI thread. The input field and a button share one row of
 * toolbar height, and the bar spans the screen width at the top of the container. The bar is added
 * while invisible, and a ShowKeyboardWorker thread is started afterwards.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.View;
import android.widget.RelativeLayout;

final class ShowKeyboardLayoutTask implements Runnable {
   final GLLiveActivity.SoftKeyboard keyboard;

   ShowKeyboardLayoutTask(GLLiveActivity.SoftKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   @Override
   public final void run() {
      this.keyboard.keyboardLayout.setVisibility(View.INVISIBLE);
      // The button gets 100 dp and the field gets the rest. For example, at density 1.5 on an 800
      // px wide screen, that is 150 px and 650 px.
      int buttonWidth = (int)(GLLiveActivity.instance.getResources().getDisplayMetrics().density * 100.0F);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth - buttonWidth, GLLiveActivity.toolbarHeight);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      this.keyboard.inputField.setLayoutParams(params);
      params = new RelativeLayout.LayoutParams(buttonWidth, GLLiveActivity.toolbarHeight);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      this.keyboard.doneButton.setLayoutParams(params);
      params = new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.toolbarHeight);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.keyboard.container.addView(this.keyboard.keyboardLayout, params);
      (new Thread(new ShowKeyboardWorker(this))).start();
   }
}
