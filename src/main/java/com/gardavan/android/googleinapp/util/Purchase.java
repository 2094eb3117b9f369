/*
 * Reads the purchase JSON once; optString turns a missing field into an empty string, so only
 * malformed JSON throws, and the token is what consumeAsync sends.
 */
package com.gardavan.android.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	final String sku, developerPayload, token;

	public Purchase(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}
}
