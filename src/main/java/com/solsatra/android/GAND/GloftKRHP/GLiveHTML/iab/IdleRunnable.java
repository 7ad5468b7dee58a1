package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class IdleRunnable
  implements Runnable
{
  private IdleTask task;

  IdleRunnable(IdleTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
  }
}
