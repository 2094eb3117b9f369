/*
 * Standalone activity that tries out Umeng game analytics: onCreate runs the same four setup
 * calls, in the same order, as UMeng.Init, and onResume and onPause report the session. The level
 * and pay helpers send fixed sample events, such as 10.0 paid for 1000.0 coins through channel 1,
 * while xiaohao is empty.
 */
package com.talbetro.u_meng;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class MainActivity extends Activity 
{
	//-----------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		UMGameAgent.setDebugMode(true);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.init(this);
		Log.d("unity", "onCreate");
	}

	//------------------------------------------
	void StartLevel(String name)
	{
		Log.d("unity", "StartLevel");
		UMGameAgent.startLevel(name);
	}
	
	//------------------------------------------
	void faillevel1()
	{
		UMGameAgent.failLevel("level01");
	}
	
	//------------------------------------------
	void overlevel1()
	{
		UMGameAgent.finishLevel("level01");
	}
	
	//------------------------------------------
	void xiaohao()
	{
	}
	
	//------------------------------------------
	void pay10buylevel()
	{
		// Item purchases pass 0 as the coin price and 1 as the source, so only the money amount
		// carries a value.
		UMGameAgent.pay(10.0, "buy_level", 1, 0,
				1);
	}
	
	//------------------------------------------
	void pay10buytank()
	{
		UMGameAgent.pay(10.0, "buy_tank", 1, 0,
				1);
	}
	
	//------------------------------------------
	void pay10buy1000gold()
	{
		// Coin overload: 10.0 paid for 1000.0 coins from source 1.
		UMGameAgent.pay(10.0, 1000.0, 1);
	}
	
	//-------------------------------------------------
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflates the menu resource; returning true lets the menu show.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	//-------------------------------------------------
	public void onResume()
	{
		// Calls super first and then reports the resume; onPause follows the same order.
		super.onResume();
		Log.d("unity", "onResume");
		UMGameAgent.onResume(this);
	}

	
	//-------------------------------------------------
	public void onPause()
	{
		super.onPause();
		Log.d("unity", "onPause");
		UMGameAgent.onPause(this);
	}

}
