/*
 * Tests the ping screen under Robolectric against real pings to the loopback address and to
 * unresolvable .invalid names. Most tests set up the simulated radio, build PingActivity, type
 * into its fields and press start, then call await until the start button reads "Ping" again
 * before reading the views. The reflection helpers reach private fields, private AsyncTask classes
 * and their callbacks, so parsing of reply and summary lines can be checked with lines fed in by
 * hand. Settings and counts are kept in the "preffile" preferences, so a second PingActivity built
 * in the same test sees what the first one saved.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ping screen. Pings only this machine (127.0.0.1) or a name ending in .invalid. */
@RunWith(RobolectricTestRunner.class)
public class PingScreenTest {
	/**
	 * Compared exactly against textview_error in the two tests whose host cannot be resolved.
	 */
	static final String ERROR_ADDRESS = "Unknown host or wrong address";

	/** Picks the item from the main activity's options menu and starts the screen it asks for. */
	static <T extends Activity> T openFromMainMenu(int itemId, Class<T> screen) {
		// The main activity is built next, so the simulated Wi-Fi must already be in place when it
		// starts.
		Radio.inRange();
		ActivityController<WiFiScannerActivity> main = Robolectric.buildActivity(WiFiScannerActivity.class).setup();
		Menu menu = new RoboMenu(main.get());
		// No real options menu is inflated under the test runner, so the activity fills a RoboMenu
		// by hand; onOptionsItemSelected must return true to show the item was handled.
		main.get().onCreateOptionsMenu(menu);
		assertTrue(main.get().onOptionsItemSelected(menu.findItem(itemId)));
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// would return the next started activity instead.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The main screen goes through pause and stop before the new screen is built from the same
		// intent, so any extras the menu item set reach it.
		main.pause().stop();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper while the screens' AsyncTasks work on real threads, until done (at most maxMs). */
	static void await(BooleanSupplier done, long maxMs) {
		// The deadline is fixed once at the start; fail throws an AssertionError, which also ends
		// the loop.
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("not done after " + maxMs + " ms");
			// idleFor runs the tasks that the worker threads post to the main thread, such as
			// progress updates. The sleep gives those threads real time, because idling the looper
			// does not advance the wall clock. Each pass sleeps at least 20 ms, so maxMs 15000
			// allows at most 750 passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that callers, including lambdas, need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The cast throws ClassCastException if the id is not a TextView, and getText throws a
	 * NullPointerException if the id is not found.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the Activity overload, but searches only below the given view, for example a
	 * dialog's decor view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the field's text without key events; the screen sees the value whenever it next
	 * reads the field.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text that the share menu item hands to the chooser. */
	static String shared(Activity activity) {
		// clickMenuItem calls the activity's onOptionsItemSelected for that id; the chooser wraps
		// the actual ACTION_SEND intent in EXTRA_INTENT.
		shadowOf(activity).clickMenuItem(R.id.share_result);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself and not at its superclasses, so
		// an inherited field fails with NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		// Same lookup rule as field; a value of the wrong type makes Field.set throw
		// IllegalArgumentException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** An instance of one of PingActivity's private AsyncTasks. */
	static Object task(PingActivity ping, String name) throws Exception {
		// The binary name of a nested class is Outer$Inner. The constructor is looked up with the
		// PingActivity parameter because that is how a non-static inner class receives its
		// enclosing instance.
		Constructor<?> c = Class.forName(PingActivity.class.getName() + "$" + name).getDeclaredConstructor(PingActivity.class);
		c.setAccessible(true);
		return c.newInstance(ping);
	}

	static Object call(Object owner, String name, Class<?> type, Object arg) throws Exception {
		// A null type means a method with no parameters; only zero or one argument is supported.
		// An exception thrown inside the method arrives wrapped in InvocationTargetException.
		Method m = type == null ? owner.getClass().getDeclaredMethod(name) : owner.getClass().getDeclaredMethod(name, type);
		m.setAccessible(true);
		return type == null ? m.invoke(owner) : m.invoke(owner, arg);
	}

	static TextView start(Activity ping, String host) {
		type(ping, R.id.edittext_ping_address, host);
		TextView start = ping.findViewById(R.id.button_start_ping);
		// The label changes to "Cancel" during the click itself, so the assertion proves the run
		// started before any background work finished; the tests then wait for it to read "Ping"
		// again.
		start.performClick();
		assertEquals("Cancel", start.getText().toString());
		return start;
	}

	@Test
	public void pingsAHostFromTheMainMenuAndSharesTheOutput() {
		PingActivity ping = openFromMainMenu(R.id.menu_ping, PingActivity.class);
		// A count of 2 gives two reply lines and then the summary, which the assertions below
		// check for.
		type(ping, R.id.edittext_number, "2");
		TextView start = start(ping, "127.0.0.1");
		await(() -> start.getText().toString().equals("Ping"), 15000);

		String output = text(ping, R.id.textview_output);
		// A ttl of 64 is what the loopback interface answers with, so both reply lines must carry
		// it.
		assertTrue(output, output.contains("icmp_seq=1 ttl=64 time=") && output.contains("icmp_seq=2 ttl=64 time="));
		assertTrue(output, output.contains("2 packets transmitted, 2 received, 0% packet loss"));
		// The summary heading is put on a line of its own, with the four numbers on the next line.
		assertTrue(output, output.contains("rtt min/avg/max/mdev =\n"));
		for (int id : new int[] {R.id.textview_ping_min, R.id.textview_ping_average, R.id.textview_ping_max}) {
			// The optional leading space lets both a padded and an unpadded value match, for
			// example " 0.045 ms" and "0.045 ms".
			assertTrue(text(ping, id), text(ping, id).matches(" ?[0-9.]+ ms"));
		}
		assertTrue(((ImageView) ping.findViewById(R.id.imageview_bitmap)).getDrawable() instanceof BitmapDrawable);
		assertEquals("127.0.0.1 (IPV4)\nunknown (IPV6)", text(ping, R.id.textview_hostaddress));
		assertEquals("-", text(ping, R.id.textview_mac)); // loopback has no entry in the ARP cache
		assertEquals(View.INVISIBLE, ping.findViewById(R.id.progress_ping).getVisibility());

		String sent = shared(ping);
		// The shared text begins at the first reply with the "64 bytes from ..." prefix removed,
		// just like the output view.
		assertTrue(sent, sent.startsWith("icmp_seq=1 ttl=64") && sent.contains("rtt min/avg/max/mdev"));

		// The address went into the history, which the traceroute screen shares.
		AutoCompleteTextView address = ping.findViewById(R.id.edittext_ping_address);
		boolean inHistory = false;
		for (int i = 0; i < address.getAdapter().getCount(); i++) {
			inHistory |= "127.0.0.1".equals(address.getAdapter().getItem(i));
		}
		assertTrue(inHistory);
		// A freshly built traceroute screen reads the same history, so the address must be stored
		// beyond the ping activity instance.
		StartTraceRoute trace = Robolectric.buildActivity(StartTraceRoute.class).setup().get();
		assertEquals("127.0.0.1", text(trace, R.id.autocompleteedittext));
	}

	@Test
	public void cancelStopsARunningPing() {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		type(ping, R.id.edittext_number, "3");
		TextView start = start(ping, "127.0.0.1");
		// Waiting for the first reply makes the cancel land in the main run rather than in the
		// two-packet pre-ping.
		await(() -> text(ping, R.id.textview_output).contains("icmp_seq=1"), 15000);
		// A second click on the same button cancels the run and puts the label back at once.
		start.performClick();
		assertEquals("Ping", start.getText().toString());
		await(() -> ping.findViewById(R.id.progress_ping).getVisibility() == View.INVISIBLE, 5000);
		String output = text(ping, R.id.textview_output);
		// Waits 1.5 s of wall time, longer than ping's default one-second interval between
		// replies, then checks that no late line was appended after the cancel.
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end, 5000);
		assertEquals(output, text(ping, R.id.textview_output));
		assertFalse(output, output.contains("icmp_seq=3") || output.contains("rtt"));
	}

	@Test
	public void cancelDuringTheTwoPacketPrePingStopsTheRun() throws Exception {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		TextView start = start(ping, "127.0.0.1");
		// Clicked straight after starting, so the cancel falls inside the pre-ping, before any
		// reply reaches the output.
		start.performClick(); // the pre-ping's second packet is a second away
		assertEquals("Ping", start.getText().toString());
		long end = System.currentTimeMillis() + 3000;
		await(() -> System.currentTimeMillis() > end, 5000);
		assertFalse(text(ping, R.id.textview_output), text(ping, R.id.textview_output).contains("icmp_seq"));
		assertEquals(View.INVISIBLE, ping.findViewById(R.id.progress_ping).getVisibility());
		// The private running flag must be cleared, or the next start would find a run still
		// marked active.
		assertFalse((boolean) field(ping, "ping_runs"));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void anUnknownHostGivesItsErrorOnATabletInLandscape() {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		// The landscape field is set from the xlarge-land qualifiers given to this test.
		assertTrue(ping.landscape);
		type(ping, R.id.edittext_number, ""); // the pre-ping gives no summary either: the ping takes the default count
		TextView start = start(ping, "nohost.invalid");
		await(() -> start.getText().toString().equals("Ping"), 15000);
		// The empty count field is filled back with the default of 4 when the run starts.
		assertEquals("4", text(ping, R.id.edittext_number));

		assertEquals(ERROR_ADDRESS, text(ping, R.id.textview_error));
		assertEquals(View.VISIBLE, ping.findViewById(R.id.framelayout_error).getVisibility());
		// On an error the server frame is hidden with GONE while the error frame is shown, so the
		// two never appear together.
		assertEquals(View.GONE, ping.findViewById(R.id.framelayout_server).getVisibility());
		assertEquals(" - ms", text(ping, R.id.textview_ping_average));
		assertEquals("-", text(ping, R.id.textview_hostaddress));
	}

	@Test
	public void theSettingsAreSavedAndUsedByTheNextPing() {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		shadowOf(ping).clickMenuItem(R.id.settings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Each click flips one setting: ping bars off, autoscroll off, beep on.
		dialog.findViewById(R.id.relativelayout_show_ping_bars).performClick();
		dialog.findViewById(R.id.togglebutton_autoscroll).performClick();
		dialog.findViewById(R.id.relativelayout_beep).performClick();
		// The dialog is closed with button_no, yet the assertions below find all three toggles
		// already saved.
		dialog.findViewById(R.id.button_no).performClick();
		// Gives the dialog's dismissal 300 ms of looper time before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(dialog.isShowing());
		SharedPreferences prefs = ping.getSharedPreferences("preffile", Context.MODE_PRIVATE);
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the assertion.
		assertFalse(prefs.getBoolean("PINGBARSONOFF", true));
		assertFalse(prefs.getBoolean("AUTOSCROLLONOFF", true));
		assertTrue(prefs.getBoolean("SOUNDONOFF", false));

		List<ShadowMediaPlayer> beeps = new ArrayList<>();
		// Media info with a 100 ms duration and no preparation delay is registered for the beep
		// resource, so the shadow player accepts that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ping.getPackageName() + "/" + R.raw.beephigh),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		// Collects the shadow of every player created from here on, so the beep played during the
		// run can be inspected afterwards.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
		// A total size of 8 bytes leaves a one byte payload; too small for ping to time the replies.
		type(ping, R.id.edittext_number, "1");
		type(ping, R.id.edittext_bytes, "8");
		// An empty timeout is replaced by 60 when the run starts, as the assertion below shows.
		type(ping, R.id.edittext_timeout, "");
		TextView start = start(ping, "127.0.0.1");
		await(() -> start.getText().toString().equals("Ping"), 15000);
		assertTrue(text(ping, R.id.textview_output), text(ping, R.id.textview_output).contains("icmp_seq=1 ttl=64"));
		// With no timed replies no chart bitmap is drawn, so the image view has no drawable.
		assertNull(((ImageView) ping.findViewById(R.id.imageview_bitmap)).getDrawable());
		// A state past PREPARED shows the beep player was started and not just prepared.
		assertTrue(beeps.stream().anyMatch(b -> b.getSourceResId() == R.raw.beephigh && b.getState() != ShadowMediaPlayer.State.PREPARED));
		assertEquals("60", text(ping, R.id.edittext_timeout));
		assertEquals(8, prefs.getInt("PINGBYTES", 0));
		assertEquals(1, prefs.getInt("PINGNUMBER", 0));

		// A new instance reads the saved count and size back into its fields.
		PingActivity again = Robolectric.buildActivity(PingActivity.class).setup().get();
		assertEquals("1", text(again, R.id.edittext_number));
		assertEquals("8", text(again, R.id.edittext_bytes));
	}

	@Test
	public void replyAndSummaryLinesGiveTimesAndTheChartScale() throws Exception {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		// The two-packet pre-ping's summary sets the chart's scale: an average of 120 ms needs the 250 ms chart.
		set(ping, "firstping", "rtt min/avg/max/mdev = 60.2/120.7/180.1/50.0 ms");
		Object prePing = task(ping, "WriteLinuxArpFileAsync");
		set(prePing, "myInet", "nohost.invalid");
		call(prePing, "onPostExecute", String.class, "");
		assertEquals(250f, (float) field(ping, "max_ping"), 0);
		await(() -> text(ping, R.id.textview_error).equals(ERROR_ADDRESS), 15000);

		Object measured = task(ping, "StartPingAsync");
		// onPreExecute clears the views before the hand-fed lines arrive.
		call(measured, "onPreExecute", null, null);
		for (String line : new String[] {
				"64 bytes from 10.0.0.1: icmp_seq=1 ttl=60 time=30.5 ms", "64 bytes from 10.0.0.1: icmp_seq=2 ttl=60 time=12.25 ms",
				"64 bytes from 10.0.0.1: icmp_seq=3 ttl=60 time=44 ms", "", "--- 10.0.0.1 ping statistics ---",
				"3 packets transmitted, 3 received, 0% packet loss, time 2003ms",
				"rtt min/avg/max/mdev = 12.250/28.916/44.000/12.907 ms"}) {
			// Each line ends in CRLF, as it does when read from the ping process.
			call(measured, "onProgressUpdate", String[].class, new String[] {line + "\r\n"});
			// After 30.5 and 12.25 ms the minimum is 12.25, the maximum 30.5, and the average
			// (30.5 + 12.25) / 2 = 21.375 is shown rounded to one decimal as 21.4.
			if (line.contains("time=12.25")) {
				assertEquals("12.25 ms", text(ping, R.id.textview_ping_min));
				assertEquals("30.5 ms", text(ping, R.id.textview_ping_max));
				assertEquals("21.4 ms", text(ping, R.id.textview_ping_average));
			}
		}
		// The third reply, time=44, raises the maximum, and a whole number is shown with one
		// decimal as "44.0 ms".
		assertEquals("44.0 ms", text(ping, R.id.textview_ping_max));
		String output = text(ping, R.id.textview_output);
		assertTrue(output, output.startsWith("icmp_seq=1 ttl=60 time=30.5 ms\r\nicmp_seq=2"));
		assertTrue(output, output.endsWith("\nrtt min/avg/max/mdev =\n12.250/28.916/44.000/12.907 ms\r\n"));

		set(ping, "myPing", "rtt min/avg/max/mdev = 12.250/28.916/44.000/12.907 ms\r\n");
		set(ping, "checker", 0);
		call(measured, "onPostExecute", String.class, "");
		// The final values are the summary's numbers with their three decimals kept, padded as the
		// trim shows.
		assertEquals("12.250 ms", text(ping, R.id.textview_ping_min).trim());
		assertEquals("28.916 ms", text(ping, R.id.textview_ping_average).trim());
		assertEquals("44.000 ms", text(ping, R.id.textview_ping_max).trim());
	}

	@Test
	public void theMakerComesFromTheArpCacheAndTheOuiList() throws Exception {
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		// The prefix lookup works for both lower- and upper-case hex digits.
		assertEquals("Apple", call(ping, "getManufacturerFromMac", String.class, "00:0a:95:12:34:56"));
		assertEquals("Cisco Systems", call(ping, "getManufacturerFromMac", String.class, "00:40:96:AB:CD:EF"));
		assertEquals("unknown", call(ping, "getManufacturerFromMac", String.class, "02:ff:ff:00:00:01"));

		// The loopback address has no ARP entry, and a null address also gives "unknown" rather
		// than throwing.
		assertEquals("unknown", call(ping, "getMacFromArpCache", String.class, "127.0.0.1"));
		assertEquals("unknown", call(ping, "getMacFromArpCache", String.class, null));
		// Every address in this machine's ARP cache gives its hardware address.
		try (BufferedReader arp = new BufferedReader(new FileReader("/proc/net/arp"))) {
			// Skips the header row.
			arp.readLine();
			for (String line; (line = arp.readLine()) != null; ) {
				// Columns are separated by runs of spaces; column 0 is the IP address and column 3
				// the hardware address, which is expected as "unknown" when it is all zeros.
				String[] columns = line.split(" +");
				String mac = columns[3].equals("00:00:00:00:00:00") ? "unknown" : columns[3];
				assertEquals(mac, call(ping, "getMacFromArpCache", String.class, columns[0]));
			}
		}
	}
}
