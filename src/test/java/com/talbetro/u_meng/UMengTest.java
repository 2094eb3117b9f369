/*
 * Runs this package's MainActivity through levels and purchases, then the UMeng wrapper on the
 * googlesdk MainActivity. After each part it checks what the SDK wrote to its shared preferences.
 */
package com.talbetro.u_meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.gardavan.u_meng.UMeng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

// The SDK keeps its first application: one test runs the app, then the wrapper.
@RunWith(RobolectricTestRunner.class)
public class UMengTest
{
	/**
	 * Idles every looper, not just the main one, so that work queued on background loopers is
	 * written before the preferences are read; a missing key gives null.
	 */
	static Object recorded(Activity activity, String name, String key)
	{
		for (Looper looper : ShadowLooper.getAllLoopers())
		{
			shadowOf(looper).idle();
		}
		return activity.getSharedPreferences(name, 0).getAll().get(key);
	}

	// The SDK drops a level that lasts 0 ms.
	@Test
	public void appAndWrapperRecordSessionsLevelsAndGameEvents() throws Exception
	{
		var controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity app = controller.get();
		// A session id shows that setup started a session.
		assertNotNull(recorded(app, "umeng_general_config", "session_id"));
		Menu menu = new PopupMenu(app, null).getMenu();
		app.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle());
		app.StartLevel("level01");
		Thread.sleep(5);
		app.faillevel1();
		app.StartLevel("level01");
		Thread.sleep(5);
		app.overlevel1();
		app.pay10buylevel();
		app.pay10buytank();
		app.pay10buy1000gold();
		controller.pause();
		// recorded idles the loopers first, so the work queued by the calls above is written
		// before the value is read.
		assertEquals(9, recorded(app, "umeng_general_config", "gkvc"));

		Activity game = Robolectric.setupActivity(com.gardavan.googlesdk.MainActivity.class);
		UMeng.Init(game, true);
		UMeng.onResume(game);
		UMeng.StartLevel("level1");
		Thread.sleep(5);
		UMeng.FailLevel("level1");
		UMeng.StartLevel("level2");
		Thread.sleep(5);
		UMeng.FinishLevel("level2");
		UMeng.Pay(6.0, 600, 1);
		UMeng.Pay(6.0, "sword", 1, 100, 1);
		UMeng.Buy("sword", 1, 100);
		UMeng.Use("sword", 1, 100);
		UMeng.Bonus(50, 1);
		// level3 is started and never finished, so it is still the stored level when onPause runs.
		UMeng.StartLevel("level3");
		UMeng.onPause(game);
		assertEquals("level3", recorded(game, "um_g_cache", "stat_game_level"));
		// Read from the same preferences file as the first check, since both activities share one
		// application.
		assertEquals(20, recorded(game, "umeng_general_config", "gkvc"));
	}
}
