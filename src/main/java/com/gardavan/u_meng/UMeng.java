/*
 * Static wrappers that a Unity game calls to report to Umeng game analytics, each logging under
 * the tag "unity" and passing its arguments unchanged to UMGameAgent. Init must run first with the
 * host activity: it sets debug mode, initialises the common SDK for a phone, selects the game
 * scenario and then starts UMGameAgent. onResume and onPause are meant to be called from the
 * matching lifecycle callbacks of that activity. The level, pay, buy, use and bonus methods record
 * game events, and the class holds no state.
 */
package com.gardavan.u_meng;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMeng extends Activity 
{
	public static void Init(Activity activite, boolean Debug)
	{
		Log.d("unity", "Init");
		UMGameAgent.setDebugMode(Debug);
		// The null third argument is passed on as given.
		UMConfigure.init(activite, UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setScenarioType(activite, MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.init(activite);
	}

	//-------------------------------------------------
	public static void onResume(Activity activite)
	{
		Log.d("unity", "onResume");
		UMGameAgent.onResume(activite);
	}

	//-------------------------------------------------
	public static void onPause(Activity activite)
	{
		Log.d("unity", "onPause");
		UMGameAgent.onPause(activite);
	}
	
	//------------------------------------------
	public static void StartLevel(String name)
	{
		Log.d("unity", "关卡开始");
		UMGameAgent.startLevel(name);
	}
	
	//------------------------------------------
	public static void FailLevel(String name)
	{
		Log.d("unity", "关卡失败");
		UMGameAgent.failLevel(name);
	}
	
	//------------------------------------------
	public static void FinishLevel(String name)
	{
		Log.d("unity", "关卡完成");
		UMGameAgent.finishLevel(name);
	}
	
	//------------------------------------------
	public static void Pay(double yuan, double coin, int source)
	{
		Log.d("unity", "通过渠道" + source + "用" + yuan + "元钱 购买了1000个金币");
		// Records real money spent (yuan) for an amount of virtual coin through channel source.
		UMGameAgent.pay(yuan, coin, source);
	}
	
	//------------------------------------------
	public static void Pay(double yuan, String item, int counts, double priceInCoin, int source)
	{
		Log.d("unity", "通过渠道" + source + "用" + yuan + "元钱 购买了" + counts + "个" + item + "每个" + priceInCoin + "金币"); 
		// Records real money spent on counts of one item, each priced in coins.
		UMGameAgent.pay(yuan, item, counts, priceInCoin, source);
	}
	
	//------------------------------------------
	public static void Buy(String item, int number, double priceInCoin)
	{
		Log.d("unity", "使用" + priceInCoin + "金币 购买了" + number + "个" + item); 
		// Unlike Pay, Buy and Use deal only in virtual coin, with no real money.
		UMGameAgent.buy(item, number, priceInCoin);
	}
	
	//------------------------------------------
	public static void Use(String item, int number, double priceInCoin)
	{
		Log.d("unity", "使用" + number + "个" + item + ",每个" + priceInCoin + "金币"); 
		UMGameAgent.use(item, number, priceInCoin);
	}
	//------------------------------------------
	public static void Bonus(double coin, int source)
	{
		Log.d("unity", "通过" + source + "额外获得" + coin + "金币");
		// Records coins granted from source rather than bought.
		UMGameAgent.bonus(coin, source);
	}
}
