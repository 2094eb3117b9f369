/*
 * Drives an activity as a Unity host would. The system property activity names the class,
 * MainActivity by default, and the property calls holds semicolon-separated calls, each a method
 * name followed by space-separated words; a "UMeng." prefix sends the call to UMeng instead. A
 * method is matched by name and by its count of parameters the activity cannot fill, and the words
 * are converted by parameter type. After each call the main looper is idled and any purchase
 * screen is cancelled. bindStore registers the stub store for the Play package, and
 * MainActivityTest reuses it.
 */
package com.gardavan.googlesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.android.vending.billing.BillingStore;
import com.gardavan.u_meng.UMeng;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

// The start (README): plays the Unity host's part.
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	static Application bindStore()
	{
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), new BillingStore(application));
		return application;
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		UMConfigure.setLogEnabled(true);
		bindStore();
		// asSubclass fails at once if the named class is not an Activity.
		var controller = Robolectric.buildActivity(Class.forName(System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class)).setup();
		var activity = controller.get();
		// A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		// With calls empty, split gives one empty call, which matches no method and prints "No
		// such method: ".
		for (String call : System.getProperty("calls", "").split(";"))
		{
			String[] words = call.trim().split(" +");
			String name = words[0].replace("UMeng.", "");
			Method method = null;
			// Only methods declared on the class itself are searched; inherited ones are not.
			for (Method m : (name.equals(words[0]) ? activity.getClass() : UMeng.class).getDeclaredMethods())
			{
				int count = 0;
				for (Class<?> p : m.getParameterTypes())
				{
					// Parameters that take the activity are not counted, so "UMeng.Init true"
					// matches Init(activity, boolean): one word for one counted parameter.
					count += p.isInstance(activity) ? 0 : 1;
				}
				// If several methods match, the last one seen wins; getDeclaredMethods has no
				// fixed order.
				method = m.getName().equals(name) && count == words.length - 1 ? m : method;
			}
			if (method == null)
			{
				System.out.println("No such method: " + call);
				continue;
			}
			Object[] args = new Object[method.getParameterCount()];
			for (int p = 0, w = 1; p < args.length; p++)
			{
				Class<?> t = method.getParameterTypes()[p];
				String word = t.isInstance(activity) ? null : words[w++];
				// For example, "InitIAB KEY gold true Shop" becomes "KEY", {"gold"}, true, "Shop";
				// a String[] splits on commas, and boolean, int and double are parsed.
				args[p] = word == null ? activity : t == String[].class ? word.split(",") : t == boolean.class ? Boolean.valueOf(word) : t == int.class ? Integer.valueOf(word) : t == double.class ? Double.valueOf(word) : word;
			}
			// Needed because declared methods may be private or package-private.
			method.setAccessible(true);
			method.invoke(activity, args);
			shadowOf(Looper.getMainLooper()).idle();
			var screen = shadowOf(activity).getNextStartedActivityForResult();
			if (screen != null)
			{
				// Every started purchase screen is answered as cancelled with RESPONSE_CODE 1, so
				// Buy ends in the helper's failure path.
				shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// Finishes the lifecycle so that onDestroy cleanup runs and prints too.
		controller.pause().stop().destroy();
	}
}
