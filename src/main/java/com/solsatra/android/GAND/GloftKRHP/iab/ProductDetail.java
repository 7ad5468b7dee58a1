/*
 * Holds a named set of string fields. getField returns "" for a missing name instead of null.
 * putField ignores a null name or value and replaces any earlier value stored under the same name.
 */
package com.solsatra.android.GAND.GloftKRHP.iab;

import android.text.Html;

import java.util.Hashtable;

final class ProductDetail
{
    private String name;
    private Hashtable fields;

    public ProductDetail()
    {
        name = "";
        fields = new Hashtable();
    }

    public final String getName()
    {
        return name;
    }

    public final String getField(String name)
    {
        if ((!fields.isEmpty()) && (fields.containsKey(name)))
            return (String) fields.get(name);
        return "";
    }

    public final void putField(String name, String value)
    {
        if ((name != null) && (value != null))
        {
            String retVal = value;
            // Only a value exactly equal to one of three lookup strings is passed through
            // Html.fromHtml and stored as plain text. Every other value is stored as given.
            if ((value.equals(InAppBilling.lookupString(0, 70)))
                    || (value.equals(InAppBilling.lookupString(0, 59)))
                    || (value.equals(InAppBilling.lookupString(0, 58))))
                retVal = Html.fromHtml(value).toString();
            fields.put(name, retVal);
        }

    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String toString()
    {
        return null;
    }

}
