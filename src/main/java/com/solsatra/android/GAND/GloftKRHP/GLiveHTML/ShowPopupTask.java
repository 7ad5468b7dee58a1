/*
 * Builds and animates a banner popup on the UI thread from the images and text in the popup data.
 * The banner is a translucent or image-backed strip with an optional icon on the left and a bold,
 * centred, white message of up to two lines. The sidebar is filled while invisible and attached to
 * the top centre of the container. It is then made visible and slid down from above its own height
 * with a fade-in, the reverse of HidePopupTask.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ShowPopupTask implements Runnable {
   private PopupMessageRunnable data;
   private RelativeLayout sidebar;

   ShowPopupTask(PopupMessageRunnable data, RelativeLayout sidebar) {
      this.data = data;
      this.sidebar = sidebar;
   }

   @Override
   public final void run() {
      Bitmap icon = this.data.iconBitmap;
      Bitmap background = this.data.backgroundBitmap;
      this.sidebar.setVisibility(View.INVISIBLE);
      float density = this.data.activity.getResources().getDisplayMetrics().density;
      // Sizes are in dp scaled by density. At density 2.0 the popup is 652 by 112 px, and the
      // content strip inside it, aligned to its bottom, is 652 by 100 px.
      RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams((int)(326.0F * density), (int)(56.0F * density));
      popupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      popupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      RelativeLayout content = new RelativeLayout(this.data.activity);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(326.0F * density), (int)(50.0F * density));
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.sidebar.addView(content, params);
      ImageView iconView = new ImageView(this.data.activity);
      TextView messageView = new TextView(this.data.activity);
      if(this.data.hasIcon) {
         iconView.setScaleType(ImageView.ScaleType.FIT_XY);
         iconView.setPadding((int)(10.0F * density), (int)(10.0F * density), (int)(10.0F * density), (int)(10.0F * density));
         iconView.setId(54321);
         // The icon is attached only when the data asks for one and a bitmap exists; with hasIcon
         // set but no bitmap, the view is set up but never added.
         if(icon != null) {
            iconView.setImageBitmap(icon);
            params = new RelativeLayout.LayoutParams((int)(50.0F * density), (int)(50.0F * density));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.LEFT_OF, messageView.getId());
            content.addView(iconView, params);
         }
      }

      messageView.setText(this.data.message);
      messageView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      messageView.setGravity(Gravity.CENTER);
      messageView.setTextColor(Color.WHITE);
      messageView.setMaxLines(2);
      messageView.setId(65432);
      if(background != null) {
         content.setBackgroundDrawable(new BitmapDrawable(background));
      } else {
         // Without a background image, the strip is black at alpha 175 out of 255.
         content.setBackgroundColor(Color.argb(175, 0, 0, 0));
      }

      // The message is 256 dp wide beside an icon and 320 dp wide alone, so at density 2.0 it is
      // 512 or 640 px.
      if(this.data.hasIcon && icon != null) {
         params = new RelativeLayout.LayoutParams((int)(256.0F * density), (int)(56.0F * density));
      } else {
         params = new RelativeLayout.LayoutParams((int)(320.0F * density), (int)(56.0F * density));
      }

      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
      params.setMargins(0, 0, 0, 0);
      content.addView(messageView, params);
      this.data.container.addView(this.sidebar, popupParams);
      AnimationSet set = new AnimationSet(true);
      Animation animation = new AlphaAnimation(0.0F, 1.0F);
      animation.setDuration(100L);
      set.addAnimation(animation);
      animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      animation.setDuration(500L);
      set.addAnimation(animation);
      // Made visible just before the animation starts, so the banner first appears at the top of
      // its slide.
      this.sidebar.setVisibility(View.VISIBLE);
      this.sidebar.startAnimation(set);
   }
}
