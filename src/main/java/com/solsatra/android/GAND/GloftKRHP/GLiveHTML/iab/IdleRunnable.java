/*
 * Holds the RetryClickListener given at construction; running it performs no work.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class IdleRunnable
  implements Runnable
{
  private RetryClickListener task;

  IdleRunnable(RetryClickListener task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
  }
}
