package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Information page, internet check and captive-portal prompt, against the stand-in for the internet. */
@RunWith(RobolectricTestRunner.class)
public class InformationPageTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		InternetStub.start();
		prefs().edit()
				.putString("CHECK_INTERNET_HOST", "localhost").commit();
		// The page's statistics are statics that survive earlier tests.
		for (String name : new String[] {"count_wifi", "wifidoubledurschnittkomplett"}) {
			Field field = FragmentWifiInformation.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == long.class ? (Object) 0L : (Object) 0);
		}
		DivWifiWindows.CAPTIVE = false;
		FragmentWifiInformation.SHOW_NORMAL_SSID = true;
		Radio.inRange();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("preffile", Context.MODE_PRIVATE);
	}

	private WiFiScannerActivity start(int page) {
		WiFiScannerActivity activity = Robolectric.buildActivity(WiFiScannerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		WiFiScannerActivity.mViewPager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	/**
	 * Lets the real threads (HTTP, ping) work while the main looper's clock moves on by at least the
	 * real time (or by stepMillis per 25 ms, when it must not outrun the threads), so frames run and
	 * the messages queued behind them with them.
	 */
	private static void await(BooleanSupplier done, long stepMillis) throws InterruptedException {
		// A failed check waits out its whole timeout (8 s for the ping), in real time.
		for (long end = System.currentTimeMillis() + 12000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis == 0 ? 25 : stepMillis));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static String text(WiFiScannerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void assertDetails(WiFiScannerActivity activity) throws InterruptedException {
		// The address the stand-in saw, stored by the page and then shown.
		await(() -> "127.0.0.1".equals(prefs().getString("EXTERNE_IP", null))
				&& text(activity, R.id.text_wifi_external_ip).equals("127.0.0.1"), 500);
		assertEquals(Radio.HOME, text(activity, R.id.text_wifi_ssid));
		assertEquals(Radio.HOME_BSSID, text(activity, R.id.text_wifi_bssid));
		assertEquals("127.0.0.1", text(activity, R.id.text_wifi_ip));
		assertEquals("127.0.0.1", text(activity, R.id.text_wifi_gateway));
		assertEquals("127.0.0.1", text(activity, R.id.text_wifi_dns1));
		assertEquals("72 Mbps", text(activity, R.id.text_wifi_speed));
		assertTrue(text(activity, R.id.text_wifi_frequency).contains("2437"));
		assertTrue(text(activity, R.id.text_wifi_channel).contains("6"));
		assertTrue(text(activity, R.id.text_wifi_net_strength).startsWith("-50"));
		assertNotNull(((ImageView) activity.findViewById(R.id.wifi_symbol2)).getDrawable());
		assertTrue(((ImageView) activity.findViewById(R.id.wifiImage)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void informationPageShowsTheConnectionAndItsAverage() throws Exception {
		WiFiScannerActivity activity = start(1);
		assertDetails(activity);
		// A second level: the average of -50 and -51 samples lies strictly between them.
		Radio.connect(Radio.HOME, Radio.HOME_BSSID, 2437, -51);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		double average = NumberFormat.getInstance().parse(text(activity, R.id.text_du_strength)).doubleValue();
		assertTrue("average " + average, average > -51 && average < -50);
	}

	@Test
	public void openNetworkGetsTheOpenIconAndAWpa3OneThePadlock() throws Exception {
		Radio.connect(Radio.CAFE, "00:11:22:33:44:03", 2412, -70);
		WiFiScannerActivity activity = start(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ImageView symbol = activity.findViewById(R.id.wifi_symbol2);
		assertEquals(R.drawable.stat_sys_wifi_signal_2, shadowOf(symbol.getDrawable()).getCreatedFromResId());
		// Cafe turns to WPA3 only, shown with short labels.
		WiFiScannerActivity.SHORT_ENCRYPTION = true;
		shadowOf(Radio.wifi()).setScanResults(Arrays.asList(ShadowScanResult.newInstance(Radio.CAFE, "00:11:22:33:44:03", "[RSN-SAE-CCMP][ESS]", -70, 2412)));
		WiFiScannerActivity.mViewPager.setCurrentItem(0);
		WiFiScannerActivity.mViewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		WiFiScannerActivity.SHORT_ENCRYPTION = false;
		assertEquals("WPA3", text(activity, R.id.text_wifi_capabilities));
		assertEquals(R.drawable.stat_sys_wifi_signal_s_2, shadowOf(symbol.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void informationBesideTheScannerOnATabletInLandscape() throws Exception {
		WiFiScannerActivity activity = start(0);
		assertEquals(3, WiFiScannerActivity.mViewPager.getAdapter().getCount());
		assertDetails(activity);
	}

	@Test
	public void externalIpErrorTextWhenTheInternetIsUnreachable() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		WiFiScannerActivity activity = start(1);
		String error = app.getString(R.string.str_can_not_get_external_ip);
		await(() -> error.equals(prefs().getString("EXTERNE_IP", null))
				&& text(activity, R.id.text_wifi_external_ip).equals(error), 500);
	}

	@Test
	public void captiveNoteUnderTheSsidOnlyWhileAPortalAnswers() throws Exception {
		WiFiScannerActivity activity = start(1);
		String note = Radio.HOME + "\n" + app.getString(R.string.str_captive_portal);
		InternetStub.playPortal(true);
		await(() -> text(activity, R.id.text_wifi_ssid).equals(note), 100);
		// No answer at all is no portal either; no check still to report may find the portal after that.
		awaitCaptiveChecks();
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		await(() -> text(activity, R.id.text_wifi_ssid).equals(Radio.HOME), 100);
		assertFalse(DivWifiWindows.CAPTIVE);
	}

	@Test
	public void checkInternetShowsProgressThenToastOrRetryDialog() throws Exception {
		WiFiScannerActivity activity = start(1);
		prefs().edit()
				.putString("CHECK_INTERNET_HOST", "no-such-host.invalid").commit();
		shadowOf(activity).clickMenuItem(R.id.check_internet);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The ping fails: the no-internet dialog asks to retry.
		await(() -> ShadowDialog.getLatestDialog() != progress, 0);
		Dialog noInternet = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertTrue(noInternet.isShowing());
		// Retry with a host that answers: a new progress dialog, then the toast.
		prefs().edit()
				.putString("CHECK_INTERNET_HOST", "localhost").commit();
		noInternet.findViewById(R.id.button_yes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(noInternet.isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertTrue(retry != noInternet && retry.isShowing());
		String hasInternet = app.getString(R.string.str_network_has_internet_connection);
		await(() -> hasInternet.equals(ShadowToast.getTextOfLatestToast()), 0);
		assertFalse(retry.isShowing());

		// Not on Wi-Fi: only the message.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		shadowOf(activity).clickMenuItem(R.id.check_internet);
		assertEquals(app.getString(R.string.str_you_are_not_connected_to_a_wlan), ShadowToast.getTextOfLatestToast());
		assertSame(retry, ShadowDialog.getLatestDialog());
	}

	/**
	 * Waits until no captive-portal check runs any more: the information page starts one when it is
	 * built, and earlier tests leave theirs. A check answered with 204 reports only after its whole
	 * 4 s wait in real time, and would clear CAPTIVE after a later check found the portal. Then a frame
	 * runs, so the reports queued behind it set CAPTIVE.
	 */
	private static void awaitCaptiveChecks() throws InterruptedException {
		await(() -> {
			// ThreadGroup.enumerate, not getAllStackTraces: that drops a thread which ends while it is
			// read, and so misses a check whose first thread has just handed over to the next.
			ThreadGroup group = Thread.currentThread().getThreadGroup();
			while (group.getParent() != null) {
				group = group.getParent();
			}
			Thread[] threads = new Thread[group.activeCount() + 100];
			return Arrays.stream(threads, 0, group.enumerate(threads)).noneMatch(thread ->
					thread.getClass().getEnclosingClass() == DivWifiWindows.class
							&& thread.getClass().getEnclosingMethod() != null
							&& thread.getClass().getEnclosingMethod().getName().matches("checkCaptive|isCaptivePortalAvailable"));
		}, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void connectAndAwaitCheck() throws InterruptedException {
		awaitCaptiveChecks();
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
		app.sendBroadcast(connected);
		shadowOf(Looper.getMainLooper()).idle();
		// The scanner page reads the result 4.5 s later: the clock creeps, so the real check comes first.
		awaitCaptiveChecks();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
	}

	@Test
	public void captivePortalPromptOpensTheBrowser() throws Exception {
		WiFiScannerActivity activity = start(0);
		InternetStub.playPortal(true);
		connectAndAwaitCheck();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.button_yes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(prompt.isShowing());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.google.com", browser.getDataString());

		// With a 204 the next connection brings no prompt.
		InternetStub.playPortal(false);
		connectAndAwaitCheck();
		assertSame(prompt, ShadowDialog.getLatestDialog());
		assertFalse(DivWifiWindows.CAPTIVE);
	}
}
