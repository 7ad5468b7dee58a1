/*
 * Reports a trophy notification that threw to the task's listener, with the exception's text,
 * activity and trophy count.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class NotifyErrorTask implements Runnable {
   private TrophyNotifyTask task;
   private Exception error;

   NotifyErrorTask(TrophyNotifyTask task, Exception error) {
      this.task = task;
      this.error = error;
   }

   @Override
   public final void run() {
      this.task.listener.onTrophyNotifyFailed(this.task.activity, this.task.trophyCount, this.error.toString());
   }
}
