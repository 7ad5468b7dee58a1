/*
 * Hides a popup sidebar on the UI thread: it starts a combined animation on the sidebar, then
 * removes the sidebar from the popup data's container.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class HidePopupTask implements Runnable {
   private PopupMessageRunnable data;
   private RelativeLayout sidebar;

   HidePopupTask(PopupMessageRunnable data, RelativeLayout sidebar) {
      this.data = data;
      this.sidebar = sidebar;
   }

   @Override
   public final void run() {
      // The set shares one interpolator. The sidebar fades from opaque to clear over 100 ms while
      // sliding up by its own height, from 0 to -1 of it, over 500 ms.
      AnimationSet set = new AnimationSet(true);
      Animation animation = new AlphaAnimation(1.0F, 0.0F);
      animation.setDuration(100L);
      set.addAnimation(animation);
      animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
      animation.setDuration(500L);
      set.addAnimation(animation);
      this.sidebar.startAnimation(set);
      this.data.container.removeView(this.sidebar);
   }
}
