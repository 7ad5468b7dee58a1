package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

final class GLLiveActivity$GLiveJavascriptInterface
    {
    final GLLiveActivity activity;

        GLLiveActivity$GLiveJavascriptInterface(GLLiveActivity activity)
        {
            this(activity, (byte)0);
        }

        private GLLiveActivity$GLiveJavascriptInterface(GLLiveActivity activity, byte byte0)
        {
        	this.activity = activity;
        }

        public final void ShowKeyboard(String s, String s1, String s2)
        {
            GLLiveActivity.instance.runOnUiThread(new ForwardTrophyNotifyTask(this, s, s1, s2));
        }

        public final void getQuickLogin(String s)
        {
            if (s.equals("yes"))
                GLLiveActivity.handleBackPressedOn(activity, false);
        }

        public final void getUserId(String s)
        {
            GLLiveActivity.userId = s;
        }

        public final void getUserName(String s)
        {
            GLLiveActivity.instance.runOnUiThread(new SaveCredentialsTask(this, s));
        }

        public final void showPopupMessage(String s, boolean flag)
        {
            if(GLLiveActivity.iconBitmap == null)
            	GLLiveActivity.iconBitmap = GLLiveActivity.readFromCache("GLIcon.png");
            if(GLLiveActivity.headerBitmap == null)
            	GLLiveActivity.headerBitmap = GLLiveActivity.readFromCache("GLHeader.png");

            GLLiveActivity.showPopupMessage(GLLiveActivity.getActivityContext(), GLLiveActivity.liveLayout, s, flag, GLLiveActivity.iconBitmap, GLLiveActivity.headerBitmap);
        }
    }
