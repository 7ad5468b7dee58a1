package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.widget.RelativeLayout;

final class ShowKeyboardLayoutTask implements Runnable {
   final GLLiveActivity.SoftKeyboard keyboard;

   ShowKeyboardLayoutTask(GLLiveActivity.SoftKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   @Override
   public final void run() {
      // Hidden until the worker thread started below makes it visible.
      this.keyboard.keyboardLayout.setVisibility(4);
      // The done button is 100 dp wide; the input field takes the rest of the screen width.
      int buttonWidth = (int)(GLLiveActivity.instance.getResources().getDisplayMetrics().density * 100.0F);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth - buttonWidth, GLLiveActivity.toolbarHeight);
      params.addRule(9);
      params.addRule(15);
      this.keyboard.inputField.setLayoutParams(params);
      params = new RelativeLayout.LayoutParams(buttonWidth, GLLiveActivity.toolbarHeight);
      params.addRule(11);
      params.addRule(15);
      this.keyboard.doneButton.setLayoutParams(params);
      params = new RelativeLayout.LayoutParams(GLLiveActivity.screenWidth, GLLiveActivity.toolbarHeight);
      params.addRule(10);
      params.addRule(14);
      this.keyboard.container.addView(this.keyboard.keyboardLayout, params);
      (new Thread(new ShowKeyboardWorker(this))).start();
   }
}
