/*
 * Background job that reports a trophy count to the server and queues a banner from the reply. It
 * fills the placeholders of unlockUrlTemplate with the count, device, locale, game and URL-encoded
 * credentials, then sends the query part encrypted. It splits the reply into header image, icon
 * and message, and posts one of four result tasks to the UI thread.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLUtils.Encrypter;

import java.net.URLEncoder;
import java.util.Locale;

final class TrophyNotifyTask implements Runnable {
   final Activity activity;
   final int trophyCount;
   private RelativeLayout layout;
   final GLLiveActivity.NotifyTrophyInterface listener;

   TrophyNotifyTask(Activity activity, int trophyCount, RelativeLayout layout, GLLiveActivity.NotifyTrophyInterface listener) {
      this.activity = activity;
      this.trophyCount = trophyCount;
      this.layout = layout;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         Bitmap headerBitmap = null;
         // Upper-cased language code, for example "en" becomes "EN"; it replaces LANG below.
         String language = Locale.getDefault().getLanguage().toUpperCase();
         String deviceId = Device.getDeviceId();

         // A device id of zero is replaced by the Android id
         try {
            // A non-numeric id makes parseLong throw; the exception is ignored and the id is used
            // unchanged.
            if(Long.parseLong(deviceId) == 0L) {
               deviceId = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
            }
         } catch (Exception e) {
         }

         // URL-encoded before insertion, so characters such as & cannot break the query; for
         // example, "a b" becomes "a+b".
         String username = URLEncoder.encode(GLLiveActivity.getUsername(), "UTF-8");
         String password = URLEncoder.encode(GLLiveActivity.getPassword(), "UTF-8");
         // Each placeholder is replaced wherever it appears; with a count of 3, every NUMTROPHY
         // becomes "3".
         String requestUrl = GLLiveActivity.unlockUrlTemplate.replace("NUMTROPHY", String.valueOf(this.trophyCount)).replace("UDID", deviceId);
         requestUrl = requestUrl.replace("LANG", language);
         requestUrl = requestUrl.replace("DEVICE_ANDROID", Build.MANUFACTURER + "_" + Build.MODEL);
         requestUrl = requestUrl.replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE);
         requestUrl = requestUrl.replace("GGI_GAME", GLLiveActivity.gameId).replace("GAMEVERSION", GLLiveActivity.gameVersion).replace("_USER_", username);
         requestUrl = requestUrl.replace("_PASS_", password);
         // All spaces are stripped last, including any inside the device model; the user name and
         // password are URL-encoded, so they have none.
         requestUrl = requestUrl.replace("IGP_CODE", "KRHP").replaceAll(" ", "");
         // A template without '?' leaves no second part, and the resulting index error is caught
         // below and reported through the error task.
         String[] urlParts = requestUrl.split("[?]");
         // The query part is sent encrypted in the "data" parameter
         String encryptedQuery = Encrypter.crypt(urlParts[1]);
         String response = GLLiveActivity.getHttpResponse(urlParts[0] + "?data=" + encryptedQuery + "&enc=1&type=android");
         // A missing response becomes the text "null", so it takes the failure branch below.
         if(response == null) {
            response = "null";
         }

         // A reply of "0", ignoring newlines, counts as a failure, as does no reply; anything else
         // is parsed line by line.
         if(!response.replaceAll("\n", "").equals("0") && !response.equals("null")) {
            String[] lines = response.split("\\n");
            String message = "";
            Bitmap iconBitmap = null;

            for(int i = 0; i < lines.length; i++) {
               if(lines[i].startsWith("Header:")) {
                  // The cached image is used only while refreshTrophyImages is false; otherwise the
                  // image is fetched again from the URL on the line.
                  if(GLLiveActivity.existsInCache("GLTrophyHeader.png") && !GLLiveActivity.refreshTrophyImages) {
                     headerBitmap = GLLiveActivity.readFromCache("GLTrophyHeader.png");
                  } else {
                     headerBitmap = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Header:", ""));
                  }

                  // Any image obtained, whether fetched or read back from the cache, is saved
                  // again under the same cache name.
                  if(headerBitmap != null) {
                     GLLiveActivity.saveToCache(headerBitmap, "GLTrophyHeader.png");
                  }
               } else if(lines[i].startsWith("Icon:")) {
                  if(GLLiveActivity.existsInCache("GLTrophyIcon.png") && !GLLiveActivity.refreshTrophyImages) {
                     iconBitmap = GLLiveActivity.readFromCache("GLTrophyIcon.png");
                  } else {
                     iconBitmap = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Icon:", ""));
                  }

                  if(iconBitmap != null) {
                     GLLiveActivity.saveToCache(iconBitmap, "GLTrophyIcon.png");
                  }
               } else if(lines[i].startsWith("Message:")) {
                  // Message text is appended after its prefix, with or without one following
                  // space. Unprefixed lines are appended after a newline, so the lines "Message:
                  // Well done" and "Next" give "Well done\nNext".
                  if(lines[i].startsWith("Message: ")) {
                     message = message + lines[i].replace("Message: ", "");
                  } else {
                     message = message + lines[i].replace("Message:", "");
                  }
               } else {
                  message = message + "\n" + lines[i];
               }
            }

            // A banner is queued only when both images were obtained and the message has a
            // character other than spaces and newlines. Clearing refreshTrophyImages then lets
            // later runs reuse the cached images.
            if(iconBitmap != null && headerBitmap != null && !message.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
               GLLiveActivity.refreshTrophyImages = false;
               GLLiveActivity.messageQueueThread.addMessage(this.activity, this.layout, message, true, iconBitmap, headerBitmap);
               this.activity.runOnUiThread(new NotifySuccessTask(this));
            } else {
               this.activity.runOnUiThread(new NotifyIncompleteTask(this));
            }
         } else {
            this.activity.runOnUiThread(new NotifyFailedTask(this));
         }
      } catch (Exception e) {
         // Any exception thrown during the run is handed to the error task along with this task.
         this.activity.runOnUiThread(new NotifyErrorTask(this, e));
      }
   }
}
