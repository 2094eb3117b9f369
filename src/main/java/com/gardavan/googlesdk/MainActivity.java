/*
 * Bridges a Unity game to Google Play in-app billing and to banner and interstitial ads. Unity
 * calls InitIAB first, which stores the product ids and the Unity receiver object, sets up
 * IabHelper and then queries inventory so that an owned product can be consumed. Buy starts a
 * purchase flow whose result returns through onActivityResult to IabHelper and then to
 * mPurchaseFinishedListener, which messages Unity with the SKU and consumes the purchase. mHelper
 * is shared by every billing method, so Buy and onActivityResult depend on InitIAB having run.
 * onCreate places the ads, and the interstitial is shown as soon as it loads.
 */
package com.gardavan.googlesdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.gardavan.android.googleinapp.util.IabHelper;
import com.gardavan.android.googleinapp.util.IabResult;
import com.gardavan.android.googleinapp.util.Inventory;
import com.gardavan.android.googleinapp.util.Purchase;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity implements AdListener 
{    
	/**
	 * Log tag used by every message in this class.
	 */
	final static String TAG = "unity";
		
	/**
	 * Created in InitIAB and released in onDestroy; Buy and onActivityResult dereference it
	 * without a null check.
	 */
	IabHelper mHelper;
	/**
	 * Name of the Unity object that receives the BuySucceed message.
	 */
	private String unityObj;
	/**
	 * currentSKU, currentPay and currentCode keep the arguments of the last Buy call and are
	 * passed unchanged to launchPurchaseFlow.
	 */
	private String currentSKU;
	private String currentPay;
	private int currentCode;
	/**
	 * Product ids given to InitIAB; both the inventory query and the loop over its result walk
	 * this array.
	 */
	private String[] SKU;
	
	/**
	 * Vertical container with bottom gravity that holds the banner.
	 */
	private LinearLayout layout;  
	private AdView adView;  
	 
	/**
	 * Full-screen ad whose listener is this activity, so onReceiveAd shows it.
	 */
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ads are set up at creation, before and independent of billing, and the same id serves
		// both the banner and the interstitial.
		ShowAD("a15230280f79c41");
	}
	//--------------------------------------------------------------------
	// 初始化并且连接商店待售商品 4个参数 公钥  商品列表 是否显示log 返回数据接收unity对象名
	public void InitIAB(String strPublicKey,String[]sku,boolean debug ,String UnityObj)
	{
		this.SKU = sku;
		this.unityObj = UnityObj;
		// 创建帮助，通过它来为我们的秘钥校验。 
		Log.d(TAG, "创建帮助，通过它来为我们的秘钥校验");
		mHelper = new IabHelper(this, strPublicKey);
        // enable debug logging (for a production application, you should set this to false)
        mHelper.enableDebugLogging(debug);
        // 开始查询。 这是异步的并且指定侦听器将调用一次安装完成
		Log.d(TAG, "开始查询。这是异步的并且指定侦听器将调用一次安装完成");
		//连接商店
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
		     // Called once setup completes; on failure it only logs and returns, so no inventory
		     // query is made.
		     public void onIabSetupFinished(IabResult result) 
		     {
		    	 // 有没有成功
				if (!result.isSuccess()) 
				{
				    // 出错
					Log.d(TAG, "IAB设置出错" + result);
				   return;
				}
				Log.d(TAG, "设置成功");
			    // 获得出售的物品数量信息，以及物品的拥有情况
				ArrayList<String> additionalSkuList = new ArrayList<String>();
				
				// Copies the array into a list because queryInventoryAsync takes a List; the true
				// argument also asks for product details.
				for(int i = 0; i < SKU.length; i++)
				{
					additionalSkuList.add(SKU[i]);
				}
				
			    mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
		   }
		});
	}
	//--------------------------------------------------------------------
	// 购买函数 3个参数 商品sku, extraData, requestCode         编号  用于关联返回数据
	public void Buy(String sku, String extraData, int requestCode)
	{
		Log.d(TAG, "开始购买");
		currentSKU = sku;
		currentPay = extraData;
		currentCode = requestCode;
		mHelper.launchPurchaseFlow(this, currentSKU, currentCode , mPurchaseFinishedListener, currentPay);
		
	}
	//--------------------------------------------------------------------
	// 验证帮助类 用于验证支付
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // Consumes at most one owned purchase per query, because the return after the first
        // consumeAsync skips later SKUs; with SKU = {a, b} and both owned, only a is consumed on
        // this pass.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {	
        	// 没有失败
			if (!result.isFailure())
			{
				Log.d(TAG, "查询成功");
				
				for(int i = 0; i < SKU.length; i++)
				{
					// 金币是否已经购买
					Purchase goldCoinPurchase = inventory.getPurchase(SKU[i]);
					// verifyDeveloperPayload returns true in every case, so any owned SKU passes
					// this check.
					if (goldCoinPurchase != null && verifyDeveloperPayload(goldCoinPurchase)) 
					{
						Log.d(TAG, "购买过.");
				        // 异步消费购买
						mHelper.consumeAsync(inventory.getPurchase(SKU[i]), mConsumeFinishedListener);
				        return;
					}
				}			
			}
			else
			{
				Log.d(TAG, "查询失败" + result);
			}
	
        }
    };
    
    //--------------------------------------------------------------------
    // 用户完成购买回调 用于购买完成后
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Reached through onActivityResult after the purchase screen closes. Unity is told of
        // success before the consume starts, so BuySucceed does not wait on the consume outcome.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // 如果我们的购买失败，我们应该不执行此消息
            if (result.isFailure()) 
            {
                Log.d(TAG, "购买错误." + result);
                return;
            }      
			// 验证购买 验证成功后发送消息通知成功
			if (!verifyDeveloperPayload(purchase)) 
			{
				Log.d(TAG, "验证失败");
				return;
			}	
			Log.d(TAG, "购买成功");
			// 购买成功了 发消息通知unity
			UnityPlayer.UnitySendMessage(unityObj, "BuySucceed", purchase.getSku());
			// The same check as above; since it returns true, each verified purchase goes on to be
			// consumed, which lets the SKU be bought again.
			if (verifyDeveloperPayload(purchase)) 
			{
			    // 异步消费购买
			    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
        }
    };

    //--------------------------------------------------------------------
    // 消费完成回调
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Only logs the outcome; nothing here retries a failed consume, but the inventory query in
        // InitIAB consumes an owned item on a later setup.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "消耗购买 " + purchase + ", 结果: " + result);
            if (result.isSuccess())
            {
                Log.d(TAG, "消耗成功.");
            }
            else
            {
                Log.d(TAG, "消耗错误:" + result);
            }
        }
    };
//-----------------------------------------------------------------
	// 验证交易
	
	boolean verifyDeveloperPayload(Purchase purchase) 
	{
		// A payload of "0" only adds a log line; the result is true whatever the payload holds.
		String payload = purchase.getDeveloperPayload();
		Log.d(TAG, "可靠性验证  "+ payload);
		if(payload.equals("0") == true)
		{
			// 消耗品删除记录
	        Log.d(TAG, "是消费品删除记录");
		}
		
		return true;
	}
	//-----------------------------------------------------------------
	// 活动结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// IabHelper claims results that belong to its purchase flow; every other result goes on to
		// the Unity activity.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
            Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	//-----------------------------------------------------------------
	/** 销毁*/
	 @Override
	 public void onDestroy() 
	 {
       super.onDestroy();

       Log.d(TAG, "Destroying helper.");
       // The null check covers the case where InitIAB was never called.
       if (mHelper != null) 
       {
           mHelper.dispose();
       }
       mHelper = null;
       // adView is created in ShowAD from onCreate, so it exists by the time the activity is
       // destroyed.
       adView.destroy();
	 }
	 //-----------------------------------------------------------------
	 // 这里展示了如何在广告中添加
	 // 切换到自定义布局
	 public void ShowAD(String key)
	 {
		    layout = new LinearLayout(this);  
	        layout.setOrientation(LinearLayout.VERTICAL);  
	        layout.setGravity(Gravity.BOTTOM);  
	        // The layout is added over Unity's view instead of replacing it; filling the screen
	        // lets bottom gravity place the banner at the bottom edge.
	        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
	       
	        /*创建一个AdView广告*/  
	        adView = new AdView(this, AdSize.BANNER, key);
	        layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
	        adView.loadAd(new AdRequest());  
	        // The interstitial loads at the same time as the banner.
	        interstitial = new InterstitialAd(this, key);
	        interstitial.setAdListener(this);
	        interstitial.loadAd(new AdRequest());
	 }
	 
	/**
	 * Ad callbacks other than onReceiveAd need no handling here.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}
	@Override
	public void onLeaveApplication(Ad ad) {
	}
	@Override
	public void onPresentScreen(Ad ad) {
	}
	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial has this listener, so this runs for it alone and shows it right
		// after it loads.
		interstitial.show();
	}
}
