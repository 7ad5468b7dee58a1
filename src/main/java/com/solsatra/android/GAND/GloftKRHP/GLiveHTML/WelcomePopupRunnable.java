/*
 * Builds a login-check request from a template, encrypts its query part and, when the portal
 * answers with message text, queues one popup. Any exception along the way ends the run with no
 * popup.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;

import java.net.URLEncoder;
import java.util.Locale;

final class WelcomePopupRunnable implements Runnable {
   private Activity activity;
   private RelativeLayout layout;

   WelcomePopupRunnable(Activity activity, RelativeLayout layout) {
      this.activity = activity;
      this.layout = layout;
   }

   /**
    * Checks the stored login with the portal, sent encrypted like the trophy query. An answer of
    * "0" or none shows nothing; otherwise its "Message:" text pops up over the game with the
    * portal's cached icon and header.
    */
   @Override
   public final void run() {
      try {
         // Same device id rule as the settings request: zero becomes ANDROID_ID, and a non-numeric
         // id stays as it is.
         String deviceId = Device.getDeviceId();
         try {
            if(Long.parseLong(deviceId) == 0L) {
               deviceId = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
            }
         } catch (Exception e) {
         }

         // Name and password are URL-encoded so that & or = cannot split the query; their spaces
         // become +, so the final space removal leaves them intact.
         String requestUrl = GLLiveActivity.checkLoginUrlTemplate.replace("UDID", deviceId).replace("LANG", Locale.getDefault().getLanguage().toUpperCase()).replace("_USER_", URLEncoder.encode(GLLiveActivity.getUsername(), "UTF-8")).replace("_PASS_", URLEncoder.encode(GLLiveActivity.getPassword(), "UTF-8")).replace("GGI_GAME", GLLiveActivity.gameId).replaceAll(" ", "");
         // Only the text after the ? goes into data. A template without ? makes urlParts[1] throw,
         // and the outer catch drops the popup.
         String[] urlParts = requestUrl.split("[?]");
         String response = GLLiveActivity.getHttpResponse(urlParts[0] + "?data=" + Encrypter.crypt(urlParts[1]) + "&enc=1&type=android");
         // Newlines are removed before the comparison, so "0\n" also counts as no message.
         if(response == null || response.replaceAll("\n", "").equals("0")) {
            return;
         }

         String message = "";
         String[] lines = response.split("\\n");
         for(int i = 0; i < lines.length; i++) {
            if(lines[i].startsWith("Message:")) {
               // Several Message lines are joined with no separator: "Message: Hi" and "Message:
               // you" give "Hiyou".
               message = message + lines[i].replace("Message:", "").trim();
            }
         }

         if(!message.equals("")) {
            GLLiveActivity.messageQueueThread.addMessage(this.activity, this.layout, message, true, GLLiveActivity.readFromCache("GLIcon.png"), GLLiveActivity.readFromCache("GLHeader.png"));
         }
      } catch (Exception e) {
      }
   }
}
