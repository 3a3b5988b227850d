package de.dorvitra.wifilocating;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README: Start): runs WiFiScannerActivity on Robolectric with a simulated radio, shows each
 * page in turn and writes a picture of each to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Radio.inRange();
		// The internet is the local stand-in; the internet check pings this machine.
		InternetStub.start();
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("preffile", android.content.Context.MODE_PRIVATE).edit()
				.putString("CHECK_INTERNET_HOST", "localhost").commit();
		WiFiScannerActivity activity = Robolectric.buildActivity(WiFiScannerActivity.class).setup().get();
		File screens = new File("target/screens");
		screens.mkdirs();
		for (int page = 0; page < WiFiScannerActivity.mViewPager.getAdapter().getCount(); page++) {
			WiFiScannerActivity.mViewPager.setCurrentItem(page);
			// In small steps, so that each timer of the page ticks as on a device.
			for (int step = 0; step < 30; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new android.graphics.Canvas(bitmap));
			File file = new File(screens, "page" + page + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("page " + page + ": " + file.getAbsolutePath());
		}
	}
}
