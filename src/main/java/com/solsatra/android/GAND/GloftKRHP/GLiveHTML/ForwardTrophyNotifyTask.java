package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class ForwardTrophyNotifyTask implements Runnable {
   private GLLiveActivity.GLiveJavascriptInterface jsInterface;
   private String first;
   private String second;
   private String third;

   ForwardTrophyNotifyTask(GLLiveActivity.GLiveJavascriptInterface jsInterface, String first, String second, String third) {
      this.jsInterface = jsInterface;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void run() {
      // The three strings are passed to show() unchanged.
      this.jsInterface.activity.softKeyboard.show(this.first, this.second, this.third);
   }
}
