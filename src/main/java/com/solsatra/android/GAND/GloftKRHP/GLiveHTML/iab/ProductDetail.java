/*
 * A named table of string values that, like Product's attributes, HTML-decodes only three specific
 * table strings on insert and returns an empty string for a missing key.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import android.text.Html;

import java.util.Hashtable;

final class ProductDetail
{
  private String name = "";
  private Hashtable values = new Hashtable();
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getValue(String key)
  {
    // The isEmpty test only short-cuts the lookup; a missing key gives an empty string either way.
    return (!this.values.isEmpty()) && (this.values.containsKey(key)) ? (String)this.values.get(key) : "";
  }
  
  public final void putValue(String key, String value)
  {
    String value_fixed;
    // A null key or value is ignored rather than stored, since Hashtable rejects nulls.
    if (key != null && value != null)
    {
      value_fixed = value;
      if (value.equals(InAppBilling.getString(0, 70)) || value.equals(InAppBilling.getString(0, 59)) || value.equals(InAppBilling.getString(0, 58))) {
        value_fixed = Html.fromHtml(value).toString();
      }
      this.values.put(key, value_fixed);
    }
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  @Override
  public final String toString()
  {
    return null;
  }
}
