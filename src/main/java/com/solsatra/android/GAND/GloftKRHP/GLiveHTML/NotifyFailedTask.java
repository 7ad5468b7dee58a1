/*
 * Tells the task's listener that a trophy notification failed, with a fixed reason, its activity
 * and its count.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class NotifyFailedTask implements Runnable {
   private TrophyNotifyTask task;

   NotifyFailedTask(TrophyNotifyTask task) {
      this.task = task;
   }

   // The server answered 0 or nothing
   @Override
   public final void run() {
      this.task.listener.onTrophyNotifyFailed(this.task.activity, this.task.trophyCount, "0 from server");
   }
}
