package com.solsatra.android.GAND.GloftKRHP.iab;

import android.text.Html;

import java.util.Hashtable;

/**
 * Holds catalog attributes and a table of items keyed by each item's status text.
 */
final class Product {
   private String itemId = "";
   private String title = "";
   private String description = "";
   private Hashtable attributes = new Hashtable();
   private Hashtable items = new Hashtable();

   public Product() {
   }

   public final String toString() {
      // Returns null, so string concatenation prints "null" and logging shows no contents.
      return null;
   }

   public final ProductDetail getCurrentItem() {
      return this.getItem(this.itemId);
   }

   public final String getAttribute(String name) {
      // Missing attributes yield "" rather than null, so callers need no null check.
      return !this.attributes.isEmpty() && this.attributes.containsKey(name) ? (String)this.attributes.get(name) : "";
   }

   public final void addItem(ProductDetail item) {
      // Items are keyed by getStatusText(); a second item with the same text replaces the first.
      if (item != null) {
         this.items.put(item.getStatusText(), item);
      }

   }

   public final void putAttribute(String key, String value) {
      // Null keys or values are skipped, because Hashtable rejects nulls.
      if (key != null && value != null) {
         String text = value;
         // Only values equal to one of three looked-up strings are passed through Html.fromHtml;
         // all others are stored as given.
         if (value.equals(InAppBilling.lookupString(0, 70)) || value.equals(InAppBilling.lookupString(0, 59)) || value.equals(InAppBilling.lookupString(0, 58))) {
            text = Html.fromHtml(value).toString();
         }

         this.attributes.put(key, text);
      }

   }

   public final int getItemCount() {
      return this.items == null ? 0 : this.items.size();
   }

   public final ProductDetail getItem(String itemId) {
      // Returns null both for an empty table and for an unknown id.
      return !this.items.isEmpty() ? (ProductDetail)this.items.get(itemId) : null;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getItemId() {
      return this.itemId;
   }

   public final void setItemId(String itemId) {
      this.itemId = itemId;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }
}
