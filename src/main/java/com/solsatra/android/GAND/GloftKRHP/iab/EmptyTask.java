/*
 * A Runnable whose run does nothing; it only holds the TaskStartClickListener passed to it.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class EmptyTask implements Runnable
{
    private TaskStartClickListener owner;

    EmptyTask(TaskStartClickListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        /* empty body */
    }
}
