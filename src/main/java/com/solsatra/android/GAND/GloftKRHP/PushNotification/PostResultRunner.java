/*
 * Runnable that AsyncTask.postResult queues on the UI thread, carrying the finished task and its
 * Integer result.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

final class PostResultRunner implements Runnable {// used by AsyncTask.postResult

  private Integer result;
  private AsyncTask task;

  PostResultRunner(AsyncTask task, Integer result) {
    this.task = task;
    this.result = result;
  }

  @Override
  public final void run() {
    try {
      boolean done = task.done;
    } catch (Exception ignore) {}
  }
}
