// Stand-in for the ad SDK: a banner, one coloured bar.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad
{
	final AdSize size;

	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request)
	{
		// Makes no network request, unlike the SDK's loadAd.
		setBackgroundColor(0xFF2E7D32);
	}

	public void destroy()
	{
		setBackground(null);
	}

	protected void onMeasure(int widthSpec, int heightSpec)
	{
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * dp), (int) (size.height * dp));
	}
}
