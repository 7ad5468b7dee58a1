/*
 * Fetches the portal's settings text for this device and language, then downloads the header and
 * icon images it names into GLLiveActivity's static fields and the cache.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

import com.solsatra.android.GAND.GloftKRHP.GLUtils.Device;

import java.util.Locale;

final class SettingsLoader implements Runnable {
   private GLLiveActivity activity;

   SettingsLoader(GLLiveActivity activity) {
      this.activity = activity;
   }

   /**
    * Reads the portal settings: "Header:" and "Icon:" lines name the images that the page's
    * popups show. They are kept in memory and in the cache as GLHeader.png and GLIcon.png.
    */
   @Override
   public final void run() {
      // A device id that parses to zero is replaced by ANDROID_ID; a non-numeric id makes
      // parseLong throw, and the catch leaves that id unchanged.
      String deviceId = Device.getDeviceId();
      try {
         if(Long.parseLong(deviceId) == 0L) {
            deviceId = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
         }
      } catch (Exception e) {
      }

      // Spaces are stripped from the whole URL after the placeholders are filled, so a model "ab
      // cd" is sent as "abcd".
      String response = GLLiveActivity.getHttpResponse(GLLiveActivity.settingsUrlTemplate.replace("UDID", deviceId).replace("LANG", Locale.getDefault().getLanguage().toUpperCase()).replace("DEVICE_ANDROID", Build.MANUFACTURER + "_" + Build.MODEL).replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE).replaceAll(" ", ""));
      // Without an answer the images already held are kept.
      if(response == null) {
         return;
      }

      String[] lines = response.split("\\n");
      for(int i = 0; i < lines.length; i++) {
         if(lines[i].startsWith("Header:")) {
            // The line minus its prefix and all spaces is the image address: "Header: x/y" gives
            // "x/y". A failed fetch keeps the previous image, and a later Header line replaces an
            // earlier one.
            Bitmap header = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Header:", ""));
            if(header != null) {
               GLLiveActivity.headerBitmap = header;
               GLLiveActivity.saveToCache(header, "GLHeader.png");
            }
         } else if(lines[i].startsWith("Icon:")) {
            Bitmap icon = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Icon:", ""));
            if(icon != null) {
               GLLiveActivity.iconBitmap = icon;
               GLLiveActivity.saveToCache(icon, "GLIcon.png");
            }
         }
      }
   }
}
