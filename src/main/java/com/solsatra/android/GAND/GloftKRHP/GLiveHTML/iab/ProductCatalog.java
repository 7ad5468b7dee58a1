/*
 * Indexes products two ways, filled together by addProduct: in per-category lists and by item key.
 * It also holds catalog-level strings such as currency, price and URLs. Category queries return
 * the stored list itself, so a change to it changes the catalog. The empty category collects every
 * category's list into a new ArrayList. findProductKey maps an identifier to an item key by
 * scanning the products' entries.
 */
package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ProductCatalog
{
  /**
   * Each category maps to an ArrayList of Products in the order they were added.
   */
  private Hashtable productsByCategory = new Hashtable();
  /**
   * A repeated item key replaces the earlier product here, while the old product stays in its
   * category list.
   */
  private Hashtable productsByKey = new Hashtable();
  private String name = "";
  private String currency = "";
  private String country = "";
  private String language = "";
  private String region = "";
  private String carrier = "";
  private String version = "";
  private String price = "";
  private String description = "";
  private String imageUrl = "";
  private String iconUrl = "";
  private String detailUrl = "";
  
  /**
   * Uses productsByKey only to test for emptiness, then joins the category lists; returns null
   * when no product has been added, and the order follows Hashtable key enumeration, not
   * insertion.
   */
  private ArrayList getAllProducts()
  {
    ArrayList ret;
    if ((this.productsByKey != null) && (this.productsByKey.size() > 0))
    {
      ret = new ArrayList();
      Enumeration keys = this.productsByCategory.keys();
      while (keys.hasMoreElements())
      {
        String category = (String)keys.nextElement();
        ret.addAll((Collection)this.productsByCategory.get(category));
      }
    }
    else
    {
      ret = null;
    }
    return ret;
  }
  
  private String getCurrency()
  {
    return this.currency;
  }
  
  private String getLanguage()
  {
    return this.language;
  }
  
  private String getRegion()
  {
    return this.region;
  }
  
  private String getCarrier()
  {
    return this.carrier;
  }
  
  public final int getProductCount()
  {
    if (this.productsByKey != null) {
      return this.productsByKey.size();
    }
    return 0;
  }
  
  public final ArrayList getProductsByCategory(String category)
  {
	ArrayList ret = null;
    // category must not be null, since equals on null throws NullPointerException.
    if (category.equals(""))
    {
      // an empty category returns the products of all categories
      if (this.productsByKey != null)
      {
        if (this.productsByKey.size() > 0)
        {
          ret = new ArrayList();
          Enumeration keys = this.productsByCategory.keys(); 
          while(keys.hasMoreElements()) {
        	  category = (String)keys.nextElement();
        	  ret.addAll((Collection)this.productsByCategory.get(category));
          }
        }
      }
      // Null when the catalog holds no products.
      return ret;
    }
    
    // Returns the live list, not a copy; an unknown category gives null.
    if(this.productsByCategory.containsKey(category))
    return (ArrayList)this.productsByCategory.get(category);
    
    return null;
  }
  
  public final void addProduct(Product product)
  {
    if (product != null)
    {
      // Hashtable rejects null keys, so a product whose category or item key is null throws
      // NullPointerException here.
      String cat = product.getCategory();
      // Products in the same category share one list; a product whose category is the empty string
      // is stored normally, but getProductsByCategory("") returns all categories instead of that
      // list.
      if (this.productsByCategory.containsKey(cat))
      {
        ((ArrayList)this.productsByCategory.get(cat)).add(product);
      }
      else
      {
        ArrayList prodarray = new ArrayList();
        prodarray.add(product);
        this.productsByCategory.put(cat, prodarray);
      }
      this.productsByKey.put(product.getItemKey(), product);
    }
  }
  
  /**
   * Throws NullPointerException when no product has productKey.
   */
  public final void setProductAttribute(String productKey, String attributeKey, String attributeValue)
  {
    ((Product)this.productsByKey.get(productKey)).putAttribute(attributeKey, attributeValue);
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String findProductKey(String scmid)
  {
	  if (scmid != null)
	  {
	    Enumeration keys = this.productsByKey.keys();
	    while (keys.hasMoreElements())
	    {
	      Product prod = (Product)this.productsByKey.get(keys.nextElement());
	      // Every product scanned must have an entry under the first looked-up name, or getEntry
	      // returns null and this line throws; a missing value key compares as an empty string.
	      if (scmid.equals(prod.getEntry(InAppBilling.getString(0, 84)).getValue(InAppBilling.getString(0, 62)))) {
	        // The first match in Hashtable enumeration order wins.
	        return prod.getItemKey();
	      }
	    }
	  }
	
	  // Null when scmid is null or no product matches.
	  return null;
  }
  
  public final Product getProduct(String key)
  {
    if (this.productsByKey.containsKey(key)) {
      return (Product)this.productsByKey.get(key);
    }
    return null;
  }
  
  public final String getCountry()
  {
    return this.country;
  }
  
  public final String getVersion()
  {
    return this.version;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final String getPrice()
  {
    return this.price;
  }
  
  public final void setCurrency(String currency)
  {
    this.currency = currency;
  }
  
  public final String getDescription()
  {
    return this.description;
  }
  
  public final void setCountry(String country)
  {
    this.country = country;
  }
  
  public final String getImageUrl()
  {
    return this.imageUrl;
  }
  
  public final void setLanguage(String language)
  {
    this.language = language;
  }
  
  public final String getIconUrl()
  {
    return this.iconUrl;
  }
  
  public final void setRegion(String region)
  {
    this.region = region;
  }
  
  public final String getDetailUrl()
  {
    return this.detailUrl;
  }
  
  public final void setVersion(String version)
  {
    this.version = version;
  }
  
  public final void setCarrier(String carrier)
  {
    this.carrier = carrier;
  }
  
  public final void setPrice(String price)
  {
    this.price = price;
  }
  
  public final void setDescription(String description)
  {
    this.description = description;
  }
  
  public final void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }
  
  public final void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  public final void setDetailUrl(String detailUrl)
  {
    this.detailUrl = detailUrl;
  }
  
  @Override
  public final String toString()
  {
    return null;
  }
}
