/*
 * Parses the billing profile XML in one pull-parser pass. It stores the billing tag's attributes,
 * the list of allowed method types, and a catalogue of items, each holding all its own XML
 * attributes plus named entries of name/value fields. Other classes then query it: the price and
 * name lookups go through getItemValue, and setBillingMethod only accepts a type that appeared in
 * a method tag. Any parse exception ends the loop silently, so the object keeps whatever was read
 * before the failure.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The billing profile: the billing methods on offer, the WAP billing page, the terms and the item
 * catalogue. Items are keyed by their id (Product item key) and grouped by category; their
 * entries (ProductDetail) are keyed by name.
 */
public final class BillingInfo extends AServerInfo
{
    private ProductCatalog catalog = new ProductCatalog();
    /**
     * One type attribute per method tag, in document order. Duplicates are kept; contains() is the
     * only check isBillingTypeAvailable makes.
     */
    private ArrayList methods = new ArrayList();
    private String billingMethod;
    private String billingType;
    private String refreshFlag;
    private String termsText;
    private String wapBillingUrl;

    public BillingInfo(XmlPullParser parser)
    {
        // The item and entry being built. An entry is attached to the item still open at the
        // entry's end tag, so entry and field tags are expected inside an item. A field before any
        // entry throws and ends parsing.
        Product item = null;
        ProductDetail entry = null;
        try
        {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                // getName is null for text events, but tag is only compared inside the START_TAG
                // and END_TAG branches.
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG)
                {
                    if (tag.equals("billing"))
                    {
                        refreshFlag = parser.getAttributeValue(null, "refresh");
                        billingType = parser.getAttributeValue(null, "type");
                        wapBillingUrl = parser.getAttributeValue(null, "wap");
                        termsText = parser.getAttributeValue(null, "terms");
                    }
                    else if (tag.equals("method"))
                        methods.add(parser.getAttributeValue(null, "type"));
                    else if (tag.equals("item"))
                    {
                        item = new Product();
                        item.setItemKey(parser.getAttributeValue(null, "id"));
                        item.setCategory(parser.getAttributeValue(null, "category"));
                        // Every attribute of the item, id and category included, is copied into
                        // its attribute map. getItemValue reads that map, for example for price or
                        // name.
                        for (int i = 0; i < parser.getAttributeCount(); i++)
                            item.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    else if (tag.equals("entry"))
                    {
                        entry = new ProductDetail();
                        entry.setName(parser.getAttributeValue(null, "name"));
                    }
                    else if (tag.equals("field"))
                        entry.putField(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    // An item reaches the catalogue only at its closing tag, so an item cut off by
                    // a parse error is not kept.
                    if (tag.equals("entry"))
                        item.addEntry(entry);
                    else if (tag.equals("item"))
                        catalog.addItem(item);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    // Price of the item being bought
    public final String getPrice()
    {
        // Uses the item currently being bought. With no item set or an id not in the catalogue,
        // the result is an empty string.
        return getItemValue(InAppBilling.itemId, "price");
    }

    public final String getItemValue(String id, String key)
    {
        // A null id skips the catalogue lookup. A null or unknown id gives an empty string; a
        // known item returns whatever its attribute lookup gives for key.
        Product item = (id != null) ? catalog.getItem(id) : null;
        return (item != null) ? item.getAttribute(key) : "";
    }

    public final String getTermsText()
    {
        return termsText;
    }

    public final String getWapBillingUrl()
    {
        return wapBillingUrl;
    }

    public final String getRefreshFlag()
    {
        return refreshFlag;
    }

    public final boolean isBillingTypeAvailable(String type)
    {
        return methods.contains(type);
    }

    public final boolean setBillingMethod(String type)
    {
        // A type the profile did not list is refused, and the previously selected method stays in
        // place.
        if (!isBillingTypeAvailable(type))
            return false;
        billingMethod = type;
        return true;
    }

    public final String getBillingMethod()
    {
        return billingMethod;
    }

    // What a failed purchase offers next: retry, resume or restart
    public final String getBillingType()
    {
        return billingType;
    }
}
