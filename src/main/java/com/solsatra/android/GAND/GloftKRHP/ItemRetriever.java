package com.solsatra.android.GAND.GloftKRHP;

/**
 * Fetches an item list from its source on a background thread and hands the answer to the callback.
 */
final class ItemRetriever implements Runnable
{
  private String source;
  private int type;
  private ItemCallback callback;

  ItemRetriever(String source, int type, ItemCallback callback)
  {
    this.source = source;
    this.type = type;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // The callback runs on this worker thread, not the UI thread. A failed request reaches it as a
    // null response.
    this.callback.onItemsRetrieved(this.type, IGPFreemiumActivity.getHttpResponse(this.source));
  }
}
