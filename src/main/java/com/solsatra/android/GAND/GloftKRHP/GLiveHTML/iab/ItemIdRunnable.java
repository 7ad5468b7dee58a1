/*
 * When run, passes GLOFTHelper's current static item id to helper.processItem on whichever thread
 * runs it.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

final class ItemIdRunnable
  implements Runnable
{
  private GLOFTHelper helper;
  
  ItemIdRunnable(GLOFTHelper helper)
  {
    this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    this.helper.processItem(GLOFTHelper.GetItemId());
  }
}
