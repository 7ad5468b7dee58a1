package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class NotifyIncompleteTask implements Runnable {
   private TrophyNotifyTask task;

   NotifyIncompleteTask(TrophyNotifyTask task) {
      this.task = task;
   }

   // The answer lacked an image or the message
   @Override
   public final void run() {
      // Same listener call as the other failures, with its own fixed reason text.
      this.task.listener.onTrophyNotifyFailed(this.task.activity, this.task.trophyCount, "incomplete data");
   }
}
