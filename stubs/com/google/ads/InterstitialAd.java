// Stand-in for the ad SDK: always filled, shown as one full-screen colour.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;

public class InterstitialAd implements Ad
{
	final Activity activity;
	AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		this.activity = activity;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		// Reports inside loadAd; the SDK reports later, after loading asynchronously.
		listener.onReceiveAd(this);
	}

	public void show()
	{
		Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		screen.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF1565C0));
		screen.show();
		listener.onPresentScreen(this);
	}
}
