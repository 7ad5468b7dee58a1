/*
 * Runs a subclass's doInBackground on a newly started thread, then hands its Integer result to the
 * UI thread through SUtils.runOnUiThread wrapped in a PostResultRunner.
 */
package com.solsatra.android.GAND.GloftKRHP.PushNotification;

import android.os.Bundle;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.SUtils;

public abstract class AsyncTask {

  boolean done = false;

  public AsyncTask() {
    done = false;
  }

  protected abstract Integer doInBackground(Bundle bundle);

  // Hands the result back to the UI thread
  void postResult(Integer result) {
    SUtils.runOnUiThread(new PostResultRunner(this, result));
  }

  public final void execute(Bundle bundle) {
    // Each call starts its own thread, so calling execute twice on one instance runs
    // doInBackground twice at the same time.
    new Thread(new AsyncTaskRunner(this, bundle)).start();
  }

  private void setDone(boolean done) {
    this.done = done;
  }

  private boolean isDone() {
    return done;
  }

  protected static void onCancelled() {}

  protected static void onPostExecute() {}

  private static void onPreExecute() {}
}
