/*
 * Thread body used by AsyncTask.execute: it computes doInBackground on the stored bundle and
 * passes the result straight to postResult.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.os.Bundle;

final class AsyncTaskRunner implements Runnable {// needed for executing task

  private Bundle bundle;
  private AsyncTask task;

  AsyncTaskRunner(AsyncTask task, Bundle bundle) {
    this.task = task;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    task.postResult(task.doInBackground(bundle));
  }
}
