/*
 * Base for handlers of a server request tied to an AServerInfo. Subclasses must supply onError and
 * processResponse. By default a handler is ready and cancelable, and onStart and onResponse do
 * nothing.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;

abstract class ServerRequestHandler
{
    public AServerInfo serverInfo;

    public ServerRequestHandler(AServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }

    public boolean isReady()
    {
        return true;
    }

    public boolean isCancelable()
    {
        return true;
    }

    public void onStart()
    {
        /* empty body */
    }

    public abstract void onError(int code, String message);

    public void onResponse(String response)
    {
        /* empty body */
    }

    public abstract boolean processResponse(String response);

}
