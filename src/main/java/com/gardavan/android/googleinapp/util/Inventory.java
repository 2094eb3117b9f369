/*
 * Holds verified purchases by SKU; getPurchase gives null for a SKU not owned.
 */
package com.gardavan.android.googleinapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	final Map<String, Purchase> purchases = new HashMap<>();

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}
}
