package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.Queue;

class GLLiveActivity$cMessageQueueThread
    implements Runnable
{
    private boolean running;
    private Queue queue;
    private GLLiveActivity$cMessageQueueThread selfRunnable;

    public GLLiveActivity$cMessageQueueThread()
    {
        running = false;
        queue = new LinkedList();
        selfRunnable = this;
    }

    public void addMessage(Activity activity, RelativeLayout relativelayout, String s, boolean flag, Bitmap bitmap, Bitmap bitmap1)
    {
        try
        {
            queue.offer(new PopupMessage(this, activity, relativelayout, s, flag, bitmap, bitmap1));
            if(!running)
                (new Thread(selfRunnable)).start();
        }
        catch(Exception exception) { }
    }

    @Override
    public void run()
    {
        running = true;
        
        while(!queue.isEmpty())
        {
            final PopupMessage popupmessage = (PopupMessage)queue.poll();
            if(popupmessage != null)
            {
            	GLLiveActivity.showPopupMessage(popupmessage.activity, popupmessage.layout, popupmessage.message, true, popupmessage.icon, popupmessage.header);
            
                try
                {
                    Thread.sleep(4000L);
                }
                catch(InterruptedException interruptedexception) { }
            }
        }
        
        running = false;
    }
}
