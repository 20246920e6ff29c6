/*
 * Stand-in start for this machine, where Robolectric is the app's host: serves the sample sites of
 * stubs/site through the stand-in web server, starts the launcher activity and prints what its
 * first screen shows. Run it with the README's start command; it is not one of the tests.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yinghan.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubWebServer server = StubWebServer.start(new File("stubs/site"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View root = activity.getWindow().getDecorView();
			// The pages load on worker threads; wait until both lists have rows.
			for (int i = 0; i < 100 && rows(root) < 2; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("==== " + activity.getTitle() + " ====");
			print(root);
		} finally {
			server.stop();
		}
	}

	private static int rows(View v) {
		if (v instanceof ListView)
			return ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0 ? 1 : 0;
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += rows(((ViewGroup) v).getChildAt(i));
		return n;
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println("  ----");
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().trim();
			if (text.length() > 0)
				System.out.println((v instanceof android.widget.Button ? "[" + text + "]" : text));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}
}
