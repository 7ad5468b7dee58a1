/*
 * Posted to the UI thread by TrophyNotifyTask to report the activity and the trophy count to that
 * task's listener.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class NotifySuccessTask implements Runnable {
   private TrophyNotifyTask task;

   NotifySuccessTask(TrophyNotifyTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.listener.onTrophyNotifySuccess(this.task.activity, this.task.trophyCount);
   }
}
