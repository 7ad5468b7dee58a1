/*
 * A Runnable whose run does nothing; it only holds the ThreadStartClickListener passed to it.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

final class IdleTask implements Runnable
{
    private ThreadStartClickListener owner;

    IdleTask(ThreadStartClickListener owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        /* empty body */
    }
}
