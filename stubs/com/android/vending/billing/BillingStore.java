// Stand-in for Play's billing service: a store that answers unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingStore extends IInAppBillingService.Stub
{
	final Context context;

	public BillingStore(Context context)
	{
		this.context = context;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return "inapp".equals(type) ? 0 : 3;
	}

	// no RESPONSE_CODE: OK
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("payload", developerPayload);
		Bundle answer = new Bundle();
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * Always lists nothing owned and omits RESPONSE_CODE, which getInt reads as 0; Play's service
	 * lists what the user owns.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = new Bundle();
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
		return answer;
	}

	// 8: not owned
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return 8;
	}
}
