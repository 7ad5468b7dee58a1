/*
 * Holds product items in two indexes plus a set of shop and product strings. Those strings start
 * empty and are only read and written through accessors. addItem feeds both indexes. getItemCount
 * reads the key index, while getItemsByCategory and getAllItems read the category lists, so counts
 * can differ. findItemId and getItem look items up by a nested attribute or by key.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Items are indexed twice. itemsByCategory maps an item's category to the list of items in that
 * category. itemsById maps an item's key to the item itself.
 */
public final class ProductCatalog
{

    /**
     * Both Hashtables are non-null once constructed. Hashtable rejects null keys, so an item with
     * a null category or key makes addItem throw NullPointerException.
     */
    private Hashtable itemsByCategory;
    private Hashtable itemsById;

    private String shopId;
    private String shopName;
    private String productKey;
    private String productName;
    private String productTitle;
    private String productDescription;
    private String productUrl;
    private String productPrice;
    private String productCurrency;
    private String productType;
    private String productStatus;
    private String productNote;

    public ProductCatalog()
    {
        this.itemsByCategory = new Hashtable();
        this.itemsById = new Hashtable();

        this.shopId = "";
        this.shopName = "";
        this.productKey = "";
        this.productName = "";
        this.productTitle = "";
        this.productDescription = "";
        this.productUrl = "";
        this.productPrice = "";
        this.productCurrency = "";
        this.productType = "";
        this.productStatus = "";
        this.productNote = "";
    }

    /**
     * Returns null for an empty catalog, otherwise a new list joining every category list in
     * Hashtable order. For example, two items sharing key "a" in category "x" give getItemCount 1
     * but a list of size 2 here.
     */
    private ArrayList getAllItems()
    {
        if ((this.itemsById == null) || (this.itemsById.size() <= 0))
            return null;
        ArrayList items = new ArrayList();
        Enumeration keys = this.itemsByCategory.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            items.addAll((Collection) this.itemsByCategory.get(key));
        }
        return items;
    }

    private String getShopName()
    {
        return shopName;
    }

    private String getProductName()
    {
        return productName;
    }

    private String getProductTitle()
    {
        return productTitle;
    }

    private String getProductDescription()
    {
        return productDescription;
    }

    /**
     * This counts distinct keys only, since a duplicate key replaces the earlier entry in
     * itemsById.
     */
    public final int getItemCount()
    {
        if (this.itemsById != null)
            return this.itemsById.size();
        return 0;
    }

    /**
     * category must not be null. An empty string returns a new list joining all categories, or
     * null if the catalog is empty. A known category returns the stored list itself, so a caller
     * who adds to it changes the catalog. An unknown category returns null.
     */
    public final ArrayList getItemsByCategory(String category)
    {
        ArrayList arr = null;
        if (category.equals(""))
        {
            if ((itemsById != null) && (itemsById.size() > 0))
            {
                arr = new ArrayList();
                // The loop body is empty; the update clause does the work by appending each
                // category's list in enumeration order.
                for (Enumeration e = itemsByCategory.keys(); e.hasMoreElements(); arr.addAll((Collection) itemsByCategory
                        .get(e.nextElement())))
                    ;
            }
        }
        else if (itemsByCategory.containsKey(category))
            arr = (ArrayList) itemsByCategory.get(category);
        return arr;
    }

    /**
     * A null item is ignored. An item whose key is already present replaces the old entry
     * in itemsById, but it is still added to its category list, so the two indexes can disagree in
     * size.
     */
    public final void addItem(Product item)
    {
        if (item != null)
        {
            String category = item.getCategory();
            if (itemsByCategory.containsKey(category))
            {
                ArrayList items = (ArrayList) itemsByCategory.get(category);
                items.add(item);
            }
            else
            {
                ArrayList arr = new ArrayList();
                arr.add(item);
                itemsByCategory.put(category, arr);
            }

            itemsById.put(item.getItemKey(), item);

        }
    }

    /**
     * item_id must already be a key added through addItem. Otherwise get returns null and the call
     * throws NullPointerException.
     */
    public final void setItemAttribute(String item_id, String Name, String value)
    {
        ((Product) this.itemsById.get(item_id)).putAttribute(Name, value);
    }

    public final String getShopId()
    {
        return shopId;
    }

    /**
     * This returns the key of the first item whose nested attribute equals Code, or
     * null. The Hashtable order is not defined, so when several items match, which one is returned
     * is arbitrary.
     */
    public final String findItemId(String Code)
    {

        if (Code != null)
        {
            Enumeration items = itemsById.keys();

            while (items.hasMoreElements())
            {
                Product item = ((Product) itemsById.get(items.nextElement()));

                // The entry and the field inside it are both named by lookupString. Code is the
                // receiver of equals, so a null field value compares false.
                if (Code.equals(item.getEntry(InAppBilling.lookupString(0, 84)).getField(InAppBilling.lookupString(0, 62))))
                    return item.getItemKey();

            }
        }
        return null;
    }

    /**
     * Returns null for an unknown key. A null key makes containsKey throw NullPointerException.
     */
    public final Product getItem(String type)
    {
        if (itemsById.containsKey(type))
            return ((Product) itemsById.get(type));
        return null;
    }

    public final String getProductKey()
    {
        return productKey;
    }

    public final String getProductUrl()
    {
        return productUrl;
    }

    public final void setShopId(String shopId)
    {
        this.shopId = shopId;
    }

    public final String getProductPrice()
    {
        return productPrice;
    }

    public final void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public final String getProductCurrency()
    {
        return productCurrency;
    }

    public final void setProductKey(String productKey)
    {
        this.productKey = productKey;
    }

    public final String getProductType()
    {
        return productType;
    }

    public final void setProductName(String productName)
    {
        this.productName = productName;
    }

    public final String getProductStatus()
    {
        return productStatus;
    }

    public final void setProductTitle(String productTitle)
    {
        this.productTitle = productTitle;
    }

    public final String getProductNote()
    {
        return productNote;
    }

    public final void setProductUrl(String productUrl)
    {
        this.productUrl = productUrl;
    }

    public final void setProductDescription(String productDescription)
    {
        this.productDescription = productDescription;
    }

    public final void setProductPrice(String productPrice)
    {
        this.productPrice = productPrice;
    }

    public final void setProductCurrency(String productCurrency)
    {
        this.productCurrency = productCurrency;
    }

    public final void setProductType(String productType)
    {
        this.productType = productType;
    }

    public final void setProductStatus(String productStatus)
    {
        this.productStatus = productStatus;
    }

    public final void setProductNote(String productNote)
    {
        this.productNote = productNote;
    }

    public final String toString()
    {
        return null;
    }

}
