/*
 * Exercises the home-screen widget through Robolectric's AppWidgetManager: placing it and its
 * settings screen, what it shows for each Wi-Fi state, the service that redraws it, the taps on
 * its buttons, and how signal strength and style choose its images. Each test starts with the
 * radio in range and the screen on, and the launcher rebuilds the widget's views on every update,
 * so a view must be fetched again after each redraw. Settings are read from the widget's
 * shared-preferences file, and drawables are compared by the resource id they were created from.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home-screen widget as Robolectric's AppWidgetManager hosts it: its settings screen, status, service and taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * The application context, used for preferences, system services and broadcasts.
	 */
	private Context app;
	private AppWidgetManager manager;
	/**
	 * The shadow of the manager, which acts as the launcher that binds ids, creates widgets and
	 * returns their views.
	 */
	private ShadowAppWidgetManager launcher;

	@Before
	public void setUp() {
		Radio.inRange();
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		launcher = shadowOf(manager);
		// A launcher keeps only the views of the last full update and rebuilds the widget from them.
		launcher.setAlwaysRecreateViewsDuringUpdate(true);
		// The screen starts on, because the service test shows that the widget service stops
		// itself when the screen is off.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
	}

	/** Lets the main looper run; a frame must pass, because an open window's layout holds back other messages. */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(MyWidgetProvider21.PREF_FILE_NAME21, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the resource id the drawable was made from, so images can be compared with
	 * R.drawable constants.
	 */
	private static int drawable(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Resolves a drawable by name at runtime, because the bar names are built from numbers in a
	 * loop.
	 */
	private int bar(String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/**
	 * Starts the settings activity the way a launcher would, with the configure action and the
	 * widget id as an extra.
	 */
	private Activity openSettings(int widgetId) {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfig21.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetConfig21.class, configure).setup().get();
	}

	/**
	 * Only CONNECTED maps to the connected state; any other detailed state is reported as
	 * disconnected.
	 */
	private void setWifiState(NetworkInfo.DetailedState state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	/**
	 * Counts the broadcasts that carry the provider's counter-update action, that is, the redraws
	 * the service has triggered.
	 */
	private static int counterUpdates(ShadowApplication shadowApp) {
		int n = 0;
		for (Intent sent : shadowApp.getBroadcastIntents()) {
			if (MyWidgetProvider21.COUNTER_UPDATE_FROM_SERVICE.equals(sent.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void placingTheWidgetOpensItsSettingsAndOkStoresAndDrawsThem() {
		// The launcher binds a new id, then starts the configure activity the provider info names.
		launcher.bindAppWidgetId(7, new ComponentName(app, MyWidgetProvider21.class));
		Activity settings = openSettings(7);
		// On first placement the settings screen shows an explanation dialog, which must be
		// dismissed before the controls can be used.
		Dialog explanation = ShadowDialog.getLatestDialog();
		assertTrue(explanation.isShowing());
		explanation.dismiss();

		settings.findViewById(R.id.radio3).performClick();
		((SeekBar) settings.findViewById(R.id.seekbar_transparency_control)).setProgress(40);
		settings.findViewById(R.id.linearlayout_colorbars).performClick();
		ImageView preview = settings.findViewById(R.id.widget_transimage);
		assertEquals(R.drawable.widget21layout3, shadowOf(preview.getDrawable()).getCreatedFromResId());
		assertEquals(153, preview.getImageAlpha());
		settings.findViewById(R.id.button_start_widget).performClick();
		// Lets the looper run one second so the update and the service start posted by OK are
		// carried out.
		idle(1000);

		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// OK returns RESULT_OK with the same widget id, which a launcher requires before it keeps
		// the widget.
		assertEquals(7, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(3, prefs().getInt("WhichWidgetStyle", 0));
		assertEquals(153, prefs().getInt("alphaWert", 0));
		assertTrue(prefs().getBoolean("SHOWCOLORBARS", false));
		View widget = launcher.getViewFor(7);
		assertEquals(R.drawable.widget21layout3, drawable(widget, R.id.imageviewback));
		assertEquals(153, ((ImageView) widget.findViewById(R.id.imageviewback)).getImageAlpha());
		// With colour bars on, −50 dBm gives step (−50 + 113) / 2 = 31, and 31 − 7 = 24, so the
		// bar is strength_24_72.
		assertEquals(R.drawable.strength_24_72, drawable(widget, R.id.widget_button));
		assertEquals(Radio.HOME, text(widget, R.id.text_ssid));
		// Confirming the settings starts the widget's service.
		assertEquals(WifiWidgetService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// Opened again (the gear on the widget) the explanation stays away; cancel stores no style.
		ShadowDialog.reset();
		Activity again = openSettings(7);
		// The explanation has been marked as seen, so the second opening shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		again.findViewById(R.id.radio1).performClick();
		again.findViewById(R.id.button_no).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		// Cancel leaves the stored style at 3, even though style 1 was picked.
		assertEquals(3, prefs().getInt("WhichWidgetStyle", 0));
	}

	@Test
	@Config(qualifiers = "w464dp-h800dp-mdpi")
	public void aScreenOfFivePointEightInchesMayRotateTheSettingsAndTheExplanationClosesWithTheActivity() {
		launcher.bindAppWidgetId(9, new ComponentName(app, MyWidgetProvider21.class));
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfig21.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9);
		ActivityController<WidgetConfig21> settings = Robolectric.buildActivity(WidgetConfig21.class, configure).setup();
		// At this size the settings screen leaves the orientation free.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, settings.get().getRequestedOrientation());
		Dialog explanation = ShadowDialog.getLatestDialog();
		// Turning the screen destroys the activity.
		settings.pause().stop().destroy();
		// Destroying the activity also closes its dialog.
		assertFalse(explanation.isShowing());
	}

	@Test
	public void cancelOnFirstPlacementReturnsCanceledAndMarksTheExplanationSeen() {
		launcher.bindAppWidgetId(8, new ComponentName(app, MyWidgetProvider21.class));
		Activity settings = openSettings(8);
		settings.findViewById(R.id.button_no).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		// Cancelling the first placement still stores ImageErklaerung as 1, so the explanation is
		// not shown again, but it stores no style.
		assertEquals(1, prefs().getInt("ImageErklaerung", 0));
		assertFalse(prefs().contains("WhichWidgetStyle"));
	}

	@Test
	public void widgetShowsTheConnectedNetworkTheStateTextAndWifiOff() {
		int id = launcher.createWidget(MyWidgetProvider21.class, R.layout.widgetlayout21);
		View widget = launcher.getViewFor(id);
		assertEquals("-50 dBm", text(widget, R.id.text_widget_01));
		assertEquals(Radio.HOME, text(widget, R.id.text_ssid));
		assertEquals("IP: 127.0.0.1\nSpeed: 72 Mbps", text(widget, R.id.text_ip));
		assertEquals(R.drawable.strength_blue_72_24, drawable(widget, R.id.widget_button));

		setWifiState(NetworkInfo.DetailedState.DISCONNECTED);
		MyWidgetProvider21.updateAppWidget(app, manager, id);
		widget = launcher.getViewFor(id);
		// When disconnected, the widget shows a dash instead of a reading and the empty bar.
		assertEquals("- dBm", text(widget, R.id.text_widget_01));
		assertEquals("Not connected", text(widget, R.id.text_ssid));
		assertEquals(R.drawable.strength_00_72, drawable(widget, R.id.widget_button));

		// Switching Wi-Fi off changes the SSID text, the state image and the switch icon.
		Radio.wifi().setWifiEnabled(false);
		MyWidgetProvider21.updateAppWidget(app, manager, id);
		widget = launcher.getViewFor(id);
		assertEquals("Wi-Fi is off", text(widget, R.id.text_ssid));
		assertEquals(R.drawable.wlanoff_grau, drawable(widget, R.id.image_widget));
		assertEquals(R.drawable.wlansymbol_off, drawable(widget, R.id.buttonwidget01));
	}

	@Test
	public void serviceTickRedrawsTheWidgetStopsWithTheScreenAndUnlockRestartsIt() {
		int id = launcher.createWidget(MyWidgetProvider21.class, R.layout.widgetlayout21);
		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		// Creating the widget starts its service; the controller then runs the service's create
		// and start command in the test.
		assertEquals(WifiWidgetService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		ServiceController<WifiWidgetService> service = Robolectric.buildService(WifiWidgetService.class).create().startCommand(0, 1);
		idle(100);
		// Broadcasts sent so far are cleared, so only redraws after the signal change are counted.
		shadowApp.clearBroadcastIntents();

		Radio.connect(Radio.HOME, Radio.HOME_BSSID, 2437, -70);
		idle(2100);
		// Within 2.1 s the service sends exactly one counter update, and the widget shows the new
		// −70 dBm.
		assertEquals(1, counterUpdates(shadowApp));
		assertEquals("-70 dBm", text(launcher.getViewFor(id), R.id.text_widget_01));

		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		shadowApp.clearBroadcastIntents();
		// With the screen off, 4.1 s pass without any redraw and the service stops itself.
		idle(4100);
		assertEquals(0, counterUpdates(shadowApp));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Unlocking the device starts the service again and redraws the widget.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(100);
		assertEquals(WifiWidgetService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertEquals(Radio.HOME, text(launcher.getViewFor(id), R.id.text_ssid));
	}

	@Test
	public void tapsSwitchWifiAndOpenTheAppOrTheWidgetSettings() {
		int id = launcher.createWidget(MyWidgetProvider21.class, R.layout.widgetlayout21);
		View widget = launcher.getViewFor(id);
		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

		widget.findViewById(R.id.buttonwidgetmain).performClick();
		Intent started = shadowApp.getNextStartedActivity();
		assertEquals(WiFiScannerActivity.class.getName(), started.getComponent().getClassName());
		// Each tap starts its activity with the widget id as an extra.
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		widget.findViewById(R.id.buttonwidgetprefs).performClick();
		started = shadowApp.getNextStartedActivity();
		assertEquals(WidgetConfig21.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		widget.findViewById(R.id.buttonwidget01).performClick();
		idle(100);
		assertFalse(Radio.wifi().isWifiEnabled());
		// The view is fetched again, because the launcher rebuilt it when the first tap switched
		// Wi-Fi off; the second tap switches it back on.
		launcher.getViewFor(id).findViewById(R.id.buttonwidget01).performClick();
		idle(100);
		assertTrue(Radio.wifi().isWifiEnabled());
	}

	@Test
	public void dbmMapsToTheBarOfBothSetsAndAnImplausibleReadingToTheScanLevel() {
		int id = launcher.createWidget(MyWidgetProvider21.class, R.layout.widgetlayout21);
		// dBm -> level: step (dBm+113)/2, <= 7 empty, 8..41 step-7, 42 -> 34, 43..45 -> 35, >= 46 -> 36.
		int[][] cases = {{-113, 0}, {-99, 0}, {-97, 1}, {-70, 14}, {-31, 34}, {-29, 34}, {-27, 35}, {-23, 35},
				{-21, 36}, {-13, 36}};
		// Each reading is checked against both bar sets, colour and blue, which share levels but
		// differ in name pattern.
		for (boolean colour : new boolean[] {false, true}) {
			prefs().edit().putBoolean("SHOWCOLORBARS", colour).commit();
			for (int[] c : cases) {
				Radio.connect(Radio.HOME, Radio.HOME_BSSID, 2437, c[0]);
				MyWidgetProvider21.updateAppWidget(app, manager, id);
				// Levels are padded to two digits, as in the drawable names, for example 01.
				String level = String.format("%02d", c[1]);
				String name = colour ? "strength_" + level + "_72" : "strength_blue_72_" + level;
				// The message names the dBm, so a failing case shows which reading went wrong.
				assertEquals(c[0] + " dBm", bar(name), drawable(launcher.getViewFor(id), R.id.widget_button));
				assertEquals(c[0] + " dBm", text(launcher.getViewFor(id), R.id.text_widget_01));
			}
		}
		// Above -12 dBm the reading is replaced by the scan level of the joined access point (-50); text and bar agree.
		Radio.connect(Radio.HOME, Radio.HOME_BSSID, 2437, -5);
		MyWidgetProvider21.updateAppWidget(app, manager, id);
		// The scan level of −50 maps to bar 24, and the text shows −50 too.
		assertEquals(R.drawable.strength_24_72, drawable(launcher.getViewFor(id), R.id.widget_button));
		assertEquals("-50 dBm", text(launcher.getViewFor(id), R.id.text_widget_01));
	}

	@Test
	public void styleMapsToItsBackgroundWithTheStoredAlphaAndAnyOtherToOpaqueStyleTwo() {
		int id = launcher.createWidget(MyWidgetProvider21.class, R.layout.widgetlayout21);
		// Styles 1 to 4 each have their own background with the stored alpha of 100; 0 and 5 fall
		// back to style 2's background at full opacity (255).
		int[][] cases = {{1, R.drawable.widget21layout, 100}, {2, R.drawable.widget21layout2, 100},
				{3, R.drawable.widget21layout3, 100}, {4, R.drawable.widget21layout4, 100},
				{0, R.drawable.widget21layout2, 255}, {5, R.drawable.widget21layout2, 255}};
		for (int[] c : cases) {
			prefs().edit().putInt("WhichWidgetStyle", c[0]).putInt("alphaWert", 100).commit();
			MyWidgetProvider21.updateAppWidget(app, manager, id);
			View widget = launcher.getViewFor(id);
			assertEquals("style " + c[0], c[1], drawable(widget, R.id.imageviewback));
			assertEquals("style " + c[0], c[2], ((ImageView) widget.findViewById(R.id.imageviewback)).getImageAlpha());
		}
	}
}
