/*
 * Talks to the Play billing service through an Intent binding. startSetup binds the service and
 * sets service, which the query, purchase and consume calls need, so those calls belong after the
 * setup listener has reported. The query and consume calls make their remote call on the caller's
 * thread and post only the listener to the main executor. launchPurchaseFlow saves a request code
 * and listener, which handleActivityResult matches when the purchase screen returns. Purchase JSON
 * is checked by verify against the Base64 RSA key given to the constructor, and dispose unbinds
 * the connection.
 */
package com.gardavan.android.googleinapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.*;
import android.os.*;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.*;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

// Play billing (API 3) of "inapp" items; async calls report on the main looper.
public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	final Context context;
	final String publicKey, packageName;
	boolean debug;
	/**
	 * Null until onServiceConnected runs; the query, purchase and consume calls dereference it.
	 */
	IInAppBillingService service;
	ServiceConnection connection;
	/**
	 * Set by launchPurchaseFlow and matched by handleActivityResult; a null purchaseListener means
	 * no purchase is pending.
	 */
	int requestCode;
	OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String publicKey)
	{
		// Holds the application context, so the helper keeps no reference to the passed Activity.
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
		packageName = context.getPackageName();
	}

	public void enableDebugLogging(boolean enable)
	{
		debug = enable;
	}

	//------------------------------------------
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try
				{
					// Only response 0 counts as success in IabResult, so any other code here makes
					// setup fail.
					response = service.isBillingSupported(3, packageName, "inapp");
				}
				catch (RemoteException e)
				{
					// A failed remote call is reported as -1001 instead of a service code.
					response = -1001;
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}

			public void onServiceDisconnected(ComponentName name)
			{
			}
		};
		// bindService returns false when nothing answers the action; the listener is then posted
		// with response 3 instead of waiting for a connection that never comes.
		if (!context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), connection, Context.BIND_AUTO_CREATE))
		{
			context.getMainExecutor().execute(() -> listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable")));
		}
	}

	//------------------------------------------
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		Inventory inventory = new Inventory();
		IabResult result;
		try
		{
			// One call with a null continuation token; no further pages are requested.
			Bundle owned = service.getPurchases(3, packageName, "inapp", null);
			List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			result = new IabResult(owned.getInt("RESPONSE_CODE"), "Inventory refresh");
			// Stops before the first item if RESPONSE_CODE is not 0; a missing code reads as 0
			// through getInt. Signatures are paired with data by index.
			for (int i = 0; result.isSuccess() && i < data.size(); i++)
			{
				// An item that fails verify is left out, and the result still reports success.
				if (verify(data.get(i), signatures.get(i)))
				{
					Purchase purchase = new Purchase(data.get(i));
					// Keyed by SKU, so a later item with the same SKU replaces an earlier one.
					inventory.purchases.put(purchase.getSku(), purchase);
				}
			}
		}
		catch (RemoteException | JSONException e)
		{
			// Items added before the exception stay in the inventory handed to the listener.
			result = new IabResult(-1002, e.toString());
		}
		// Copied to a final local because the lambda can capture only effectively final variables.
		IabResult done = result;
		context.getMainExecutor().execute(() -> listener.onQueryInventoryFinished(done, inventory));
	}

	//------------------------------------------
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		IabResult failure;
		try
		{
			Bundle answer = service.getBuyIntent(3, packageName, sku, "inapp", extraData);
			failure = new IabResult(answer.getInt("RESPONSE_CODE"), "Unable to buy " + sku);
			if (failure.isSuccess())
			{
				PendingIntent screen = answer.getParcelable("BUY_INTENT");
				// Saved before the screen starts, so a second launch replaces the first pending
				// request.
				this.requestCode = requestCode;
				purchaseListener = listener;
				activity.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			failure = new IabResult(-1004, e.toString());
		}
		// Failures reach the listener at once on the caller's thread and are not posted.
		listener.onIabPurchaseFinished(failure, null);
	}

	//------------------------------------------
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Unknown request codes return false and leave the listener pending, so the host can
		// handle its own results.
		if (listener == null || requestCode != this.requestCode)
		{
			return false;
		}
		// Cleared before reporting, so a repeated result with the same code is declined.
		purchaseListener = null;
		// Stays as the result for RESULT_CANCELED or a non-zero RESPONSE_CODE; a missing
		// RESPONSE_CODE extra counts as 0.
		IabResult result = new IabResult(-1005, "Purchase cancelled or failed");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0)
		{
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			try
			{
				// Parsed before verify, so the listener gets the purchase even with -1003: "{}"
				// with a bad signature gives a purchase with empty fields and "Signature
				// verification failed".
				purchase = new Purchase(json);
				boolean verified = verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
				result = new IabResult(verified ? 0 : -1003, verified ? "Purchase successful" : "Signature verification failed");
			}
			catch (JSONException e)
			{
				result = new IabResult(-1002, "Bad purchase data");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	//------------------------------------------
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		int response;
		try
		{
			response = service.consumePurchase(3, packageName, purchase.token);
		}
		catch (RemoteException e)
		{
			response = -1001;
		}
		IabResult result = new IabResult(response, "Consume " + purchase.getSku());
		// As in the query, only the callback is posted; the consume call itself blocks the caller.
		context.getMainExecutor().execute(() -> listener.onConsumeFinished(purchase, result));
	}

	//------------------------------------------
	public void dispose()
	{
		// service keeps its value after unbinding.
		context.unbindService(connection);
	}

	//------------------------------------------
	boolean verify(String data, String signature)
	{
		try
		{
			var check = Signature.getInstance("SHA1withRSA");
			// The key is rebuilt from publicKey on every call; flag 0 is Base64.DEFAULT.
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0))));
			check.update(data.getBytes());
			return check.verify(Base64.decode(signature, 0));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			if (debug)
			{
				Log.d("IabHelper", "Signature not verified: " + e);
			}
			return false;
		}
	}
}
