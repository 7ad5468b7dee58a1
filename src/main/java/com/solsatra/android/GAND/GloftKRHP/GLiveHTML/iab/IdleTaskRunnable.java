/*
 * Holds the CancelClickListener given at construction; running it performs no work.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class IdleTaskRunnable
  implements Runnable
{
  private CancelClickListener task;

  IdleTaskRunnable(CancelClickListener task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
  }
}
