package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.iab;

import com.solsatra.android.GAND.GloftKRHP.billing.common.AServerInfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The portal's billing profile, read from the same profile as the game's: the billing methods on
 * offer, the operator's billing page, the terms and the product catalogue. Products are keyed by
 * their id and grouped by category; their entries are keyed by name.
 */
final class BillingInfo extends AServerInfo {
	/** The billing methods, as the profile names them. */
	static final String CREDIT_CARD = "cc";
	/**
	 * ITEM and CREDIT_CARD share the value "cc", so either constant selects the same method.
	 */
	static final String DEVICE = "sms";
	static final String SERVER = "wap";
	static final String ITEM = "cc";
	static final String BOKU = "boku";

	private ProductCatalog catalog = new ProductCatalog();
	private ArrayList<String> methods = new ArrayList<String>();
	private String billingMethod;
	private String refreshFlag;
	private String termsText;
	private String wapBillingUrl;

	BillingInfo(XmlPullParser parser) {
		Product product = null;
		ProductDetail detail = null;
		// Any parse error ends the loop; products already closed stay in the catalogue.
		try {
			// One pass over the profile: an item opens a product, its entries collect fields, and
			// the product is stored only at its closing tag.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// getName is null for text events, but only the tag branches compare it.
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if (tag.equals("billing")) {
						this.refreshFlag = parser.getAttributeValue(null, "refresh");
						this.wapBillingUrl = parser.getAttributeValue(null, "wap");
						this.termsText = parser.getAttributeValue(null, "terms");
					} else if (tag.equals("method")) {
						this.methods.add(parser.getAttributeValue(null, "type"));
					} else if (tag.equals("item")) {
						product = new Product();
						product.setItemKey(parser.getAttributeValue(null, "id"));
						product.setCategory(parser.getAttributeValue(null, "category"));
						// Every attribute of the item, id and category included, is also kept for
						// getItemValue.
						for (int i = 0; i < parser.getAttributeCount(); i++)
							product.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					} else if (tag.equals("entry")) {
						detail = new ProductDetail();
						detail.setName(parser.getAttributeValue(null, "name"));
					} else if (tag.equals("field")) {
						detail.putValue(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (tag.equals("entry"))
						product.addEntry(detail);
					else if (tag.equals("item"))
						this.catalog.addProduct(product);
				}
			}
		} catch (Exception e) {
		}
	}

	/** Price of the item being bought. */
	String getPrice() {
		return getItemValue(InAppBilling.contentId, "price");
	}

	String getItemValue(String id, String key) {
		// A null id or an unknown product gives an empty string rather than null.
		Product product = (id != null) ? this.catalog.getProduct(id) : null;
		return (product != null) ? product.getAttribute(key) : "";
	}

	String getTermsText() {
		return this.termsText;
	}

	String getWapBillingUrl() {
		return this.wapBillingUrl;
	}

	@Override
	public String getRefreshFlag() {
		return this.refreshFlag;
	}

	/** Selects the billing method when the profile offers it; false otherwise. */
	@Override
	public boolean setBillingMethod(String method) {
		// Only methods listed in the profile are accepted; a rejected call leaves the previous
		// choice in place.
		if (!this.methods.contains(method))
			return false;
		this.billingMethod = method;
		return true;
	}

	@Override
	public String getBillingMethod() {
		return this.billingMethod;
	}
}
