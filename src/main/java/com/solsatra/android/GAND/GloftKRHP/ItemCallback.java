package com.solsatra.android.GAND.GloftKRHP;

/**
 * Receives what IGPFreemiumActivity.retrieveItems fetched: the item type asked for and the
 * server's answer (null when the request failed).
 */
public interface ItemCallback
{
  /**
   * type comes back as it was asked for, so one callback can tell several requests apart.
   */
  void onItemsRetrieved(int type, String response);
}
