package com.solsatra.android.GAND.GloftKRHP.iab;

import android.text.Html;

import java.util.Hashtable;

/**
 * One catalogue item: its attributes and a table of its entries keyed by each entry's name.
 */
final class Product {
   private String currentKey = "";
   private String category = "";
   private String itemKey = "";
   private Hashtable attributes = new Hashtable();
   private Hashtable entries = new Hashtable();

   public Product() {
   }

   public final String toString() {
      // Returns null, so string concatenation prints "null" and logging shows no contents.
      return null;
   }

   /**
    * Looks up the current key; returns null until an entry with that name has been added.
    */
   public final ProductDetail getCurrentEntry() {
      return this.getEntry(this.currentKey);
   }

   /**
    * A null name throws from Hashtable.containsKey once any attribute is stored.
    */
   public final String getAttribute(String name) {
      // Missing attributes yield "" rather than null, so callers need no null check.
      return !this.attributes.isEmpty() && this.attributes.containsKey(name) ? (String)this.attributes.get(name) : "";
   }

   public final void addEntry(ProductDetail entry) {
      // Entries are keyed by getName(); a second entry with the same name replaces the first.
      if (entry != null) {
         // getName() must not be null here, because Hashtable.put throws NullPointerException on a
         // null key.
         this.entries.put(entry.getName(), entry);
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

   public final int getEntryCount() {
      return this.entries == null ? 0 : this.entries.size();
   }

   /**
    * A null name throws from Hashtable.get unless the table is empty.
    */
   public final ProductDetail getEntry(String name) {
      // Returns null both for an empty table and for an unknown name.
      return !this.entries.isEmpty() ? (ProductDetail)this.entries.get(name) : null;
   }

   public final String getItemKey() {
      return this.itemKey;
   }

   /**
    * The setters store null as given, so these getters, unlike getAttribute, can return null.
    */
   public final void setItemKey(String itemKey) {
      this.itemKey = itemKey;
   }

   public final String getCurrentKey() {
      return this.currentKey;
   }

   public final void setCurrentKey(String currentKey) {
      this.currentKey = currentKey;
   }

   public final String getCategory() {
      return this.category;
   }

   public final void setCategory(String category) {
      this.category = category;
   }
}
