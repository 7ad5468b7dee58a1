/*
 * Holds one catalog item: a category, an item key, a current-entry key, a table of string
 * attributes, and ProductDetail entries keyed by name. Attribute lookups return an empty string
 * for a missing key, while entry lookups return null.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.text.Html;

import java.util.Hashtable;

final class Product
{
  private String currentKey = "";
  private String category = "";
  private String itemKey = "";
  private Hashtable attributes = new Hashtable();
  private Hashtable entries = new Hashtable();
  
  public final ProductDetail getCurrentEntry()
  {
    // Null when no entry is stored under the current key.
    return getEntry(this.currentKey);
  }
  
  public final String getAttribute(String key)
  {
    return (!this.attributes.isEmpty()) && (this.attributes.containsKey(key)) ? (String)this.attributes.get(key) : "";
  }
  
  public final void addEntry(ProductDetail detail)
  {
    if (detail != null) {
      // A later entry with the same name replaces the earlier one.
      this.entries.put(detail.getName(), detail);
    }
  }
  
  public final void putAttribute(String key, String value)
  {
    String value_fixed;
    if (key != null && value != null)
    {
      value_fixed = value;
      // Only values equal to one of three InAppBilling table strings are HTML-decoded; all other
      // values are stored as given, and a null key or value is ignored.
      if (value.equals(InAppBilling.getString(0, 70)) || value.equals(InAppBilling.getString(0, 59)) || value.equals(InAppBilling.getString(0, 58))) {
        value_fixed = Html.fromHtml(value).toString();
      }
      this.attributes.put(key, value_fixed);
    }
  }
  
  public final int getEntryCount()
  {
    int count = 0;
    // entries is set at construction, so this returns its size and 0 only when nothing has been
    // added.
    if (this.entries != null) {
      count = this.entries.size();
    }
    return count;
  }
  
  public final ProductDetail getEntry(String name)
  {
    ProductDetail detail = null;
    if (!this.entries.isEmpty()) {
      detail = (ProductDetail)this.entries.get(name);
    }
    return detail;
  }
  
  public final String getItemKey()
  {
    return this.itemKey;
  }
  
  public final void setItemKey(String itemKey)
  {
    this.itemKey = itemKey;
  }
  
  public final String getCurrentKey()
  {
    return this.currentKey;
  }
  
  public final void setCurrentKey(String currentKey)
  {
    this.currentKey = currentKey;
  }
  
  public final String getCategory()
  {
    return this.category;
  }
  
  public final void setCategory(String category)
  {
    this.category = category;
  }
  
  @Override
  public final String toString()
  {
    // Returns null, so string concatenation with a Product yields the text null.
    return null;
  }
}
