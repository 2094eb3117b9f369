/*
 * Runs MainActivity under Robolectric against the stub billing store that UnityHost.bindStore
 * registers. The results are checked through the activity's log lines under the tag unity.
 */
package com.gardavan.googlesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Initialised before the activity field, so the store is registered before anything binds;
	 * JUnit builds a fresh instance, and so a fresh activity, for each test.
	 */
	Application application = UnityHost.bindStore();
	MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	void initIAB()
	{
		activity.InitIAB("KEY", new String[] {"gold"}, true, "Shop");
		// Idling runs the posted setup and query callbacks before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean logged(String message)
	{
		// Matches by prefix against every line logged so far in the test.
		return ShadowLog.getLogsForTag("unity").stream().anyMatch(item -> item.msg.startsWith(message));
	}

	@Test
	public void startShowsBannerAtBottomAndInterstitial()
	{
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View banner = layout.getChildAt(0);
		assertTrue(banner.getHeight() > 0);
		assertEquals(layout.getHeight(), banner.getBottom());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.onDestroy();
		// The stub AdView.destroy clears the background, so a null background shows that onDestroy
		// destroyed the banner.
		assertNull(banner.getBackground());
	}

	@Test
	public void initIABSetsUpAndQueriesOrLogsSetupErrorAndDestroyUnbinds()
	{
		initIAB();
		assertTrue(logged("设置成功") && logged("查询成功") && !logged("IAB设置出错"));
		activity.onDestroy();
		// One unbound connection shows that onDestroy disposed the helper.
		assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
		// From here bindService fails for the billing action, so the second initIAB takes the
		// unavailable path.
		shadowOf(application).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		initIAB();
		assertTrue(logged("IAB设置出错"));
	}

	@Test
	public void buyRefusesCancelledAndUnverifiedPurchases()
	{
		initIAB();
		activity.Buy("gold", "0", 1001);
		// A foreign request code with null data must be declined without logging.
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		assertFalse(logged("onActivityResult handled"));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertTrue(logged("购买错误"));
		activity.Buy("gold", "0", 1001);
		// verify fails for this signature with the key "KEY", so the result is -1003 and its
		// message starts with "Signature".
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}").putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
		assertTrue(logged("Purchase finished: IabResult: Signature"));
		assertFalse(logged("购买成功"));
	}
}
