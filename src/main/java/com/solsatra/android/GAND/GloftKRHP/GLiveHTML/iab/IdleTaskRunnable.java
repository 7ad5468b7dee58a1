package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class IdleTaskRunnable
  implements Runnable
{
  private IdleWaitTask task;

  IdleTaskRunnable(IdleWaitTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
  }
}
