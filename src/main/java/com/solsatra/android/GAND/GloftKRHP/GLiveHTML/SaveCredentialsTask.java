/*
 * Stores the signed-in user's name and password, each passed through Encrypter.crypt, in the
 * private "GLPrefsFile" preferences, and keeps both in static fields of GLLiveActivity. The
 * password is read from the web view's current URL, so the task gives the intended result only
 * while the URL that carries it is loaded.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;

import java.net.URLDecoder;

final class SaveCredentialsTask implements Runnable {
   private GLLiveActivity.GLiveJavascriptInterface jsInterface;
   private String username;

   SaveCredentialsTask(GLLiveActivity.GLiveJavascriptInterface jsInterface, String username) {
      this.jsInterface = jsInterface;
      this.username = username;
   }

   @Override
   public final void run() {
      // The name is kept lower-cased.
      GLLiveActivity.userName = this.username.toLowerCase();
      // An empty name writes nothing, which leaves any earlier stored values in place.
      if(!GLLiveActivity.userName.equals("")) {
         String url = GLLiveActivity.webView.getUrl();
         SharedPreferences preferences = this.jsInterface.activity.getSharedPreferences("GLPrefsFile", Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("username", Encrypter.crypt(GLLiveActivity.userName));
         // Reset first, so a URL without a password parameter stores the encrypted empty string.
         GLLiveActivity.userPassword = "";
         // The password is taken from the current page's query string
         if(url.contains("&password=")) {
            // Only a "password=" parameter preceded by "&" is found, and the first one wins. For
            // example, "&password=ab%21" gives "ab!". If decoding fails, the raw text is kept.
            String[] parameters = url.split("&");
            int i = 0;

            while(true) {
               if(i >= parameters.length) {
                  break;
               }

               if(parameters[i].startsWith("password=")) {
                  GLLiveActivity.userPassword = parameters[i].replace("password=", "");
                  // loadUrl sends it URL-encoded
                  try {
                     GLLiveActivity.userPassword = URLDecoder.decode(GLLiveActivity.userPassword, "UTF-8");
                  } catch (Exception e) {
                  }
                  break;
               }

               ++i;
            }
         }

         editor.putString("password", Encrypter.crypt(GLLiveActivity.userPassword));
         // The "mplogout" entry is reset to empty, and commit writes all three entries
         // synchronously.
         editor.putString("mplogout", "");
         editor.commit();
      }
   }
}
