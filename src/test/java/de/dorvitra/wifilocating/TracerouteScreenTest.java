/*
 * Tests StartTraceRoute under Robolectric by typing a host, pressing the start button and reading
 * the button text, list rows, totals, toasts and share text that the trace leaves behind. The
 * helpers here build the activity, start a trace and render a row, and the rest come from
 * PingScreenTest. Static trace state in MyTraceroute and StartTraceRoute is reset before each
 * test, so no test inherits another's task, timeout or hop list. The cancel tests override
 * ShadowLog.stream to catch the moment a hop's ping has logged its "res: " output, then press the
 * button at that known point. Reflection reaches the private parsers, fields and the nested
 * ExecutePingAsyncTask, so single steps can be checked without a real route.
 */
package de.dorvitra.wifilocating;

import static de.dorvitra.wifilocating.PingScreenTest.await;
import static de.dorvitra.wifilocating.PingScreenTest.call;
import static de.dorvitra.wifilocating.PingScreenTest.field;
import static de.dorvitra.wifilocating.PingScreenTest.set;
import static de.dorvitra.wifilocating.PingScreenTest.shared;
import static de.dorvitra.wifilocating.PingScreenTest.text;
import static de.dorvitra.wifilocating.PingScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The traceroute screen. Traces only this machine (127.0.0.1, localhost) or a name ending in .invalid. */
@RunWith(RobolectricTestRunner.class)
public class TracerouteScreenTest {

	/**
	 * The trace keeps its running task, timeout handler, hop list and cancel flag in statics, so
	 * each test clears them before any activity is built.
	 */
	@Before
	public void resetStatics() {
		MyTraceroute.myMainAsyncTask = null;
		MyTraceroute.runnableTimeout = null;
		MyTraceroute.handlerTimeout = null;
		MyTraceroute.traces = null;
		StartTraceRoute.cancel_it = false;
	}

	/**
	 * Puts the radio in range before building the activity, then runs the main looper for 100 ms
	 * so that the work posted during setup is done before the test acts.
	 */
	static StartTraceRoute open() {
		Radio.inRange();
		StartTraceRoute trace = Robolectric.buildActivity(StartTraceRoute.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return trace;
	}

	/**
	 * The returned view is the start button, whose label the tests poll: it reads "Cancel" while a
	 * trace runs and "Trace" once it has ended.
	 */
	static TextView start(StartTraceRoute trace, String host) {
		type(trace, R.id.autocompleteedittext, host);
		TextView start = trace.findViewById(R.id.button_starttrace);
		start.performClick();
		return start;
	}

	/** The row that the list shows for a hop. */
	static View row(StartTraceRoute trace, int position) {
		ListView list = trace.findViewById(R.id.listViewTraceroute);
		// Passing null as the convertView makes the adapter inflate a fresh row, so the text is
		// read as the list would draw it.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void tracesAHostFromTheMainMenuAndSharesTheHops() throws Exception {
		StartTraceRoute trace = PingScreenTest.openFromMainMenu(R.id.menu_trace, StartTraceRoute.class);
		TextView start = start(trace, "localhost");
		assertEquals("Cancel", start.getText().toString());
		// The label turning back to "Trace" is the signal that the trace has finished; the test
		// allows up to 15 s for it.
		await(() -> start.getText().toString().equals("Trace"), 15000);

		// localhost answers the first hop; the hop is then pinged once more for ping's own time.
		String name = InetAddress.getByName("127.0.0.1").getHostName();
		ListView list = trace.findViewById(R.id.listViewTraceroute);
		// Only one row is listed, because the first hop already reaches localhost and the trace
		// then stops.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("01 ", text(row(trace, 0), R.id.textview_number));
		assertEquals(name + ",\n127.0.0.1", text(row(trace, 0), R.id.textview_ip));
		// A hop time such as "0.05 ms" passes: any whole part, a point, exactly two decimals.
		assertTrue(text(row(trace, 0), R.id.textview_time), text(row(trace, 0), R.id.textview_time).matches("[0-9]*\\.[0-9]{2} ms"));
		assertEquals("1", text(trace, R.id.textview_hops));
		// The total allows an exponent as well, so a very small sum such as "5.0E-2 ms" also
		// passes.
		assertTrue(text(trace, R.id.textview_totaltime), text(trace, R.id.textview_totaltime).matches("[0-9.E-]+ ms"));
		assertEquals(View.GONE, trace.findViewById(R.id.progressBarPing).getVisibility());
		assertTrue(((ImageView) trace.findViewById(R.id.imageview_grafik)).getDrawable() instanceof BitmapDrawable);

		// The shared text must start with a semicolon-separated header and then the hop row:
		// number, host name, address and "pass".
		String sent = shared(trace);
		assertTrue(sent, sent.startsWith("#;Hostname;IP;Succeed;ms\n1;" + name + ";127.0.0.1;pass;"));
	}

	@Test
	public void anEmptyFieldAndAnUnknownHostGiveTheirMessages() {
		StartTraceRoute trace = open();
		// Before any trace has run, sharing shows a toast and starts no activity.
		shadowOf(trace).clickMenuItem(R.id.share_result);
		assertEquals("No trace result to share", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(trace).getNextStartedActivity());

		// A host of only a space counts as empty: the message appears as a toast and in the status
		// line, and no trace starts.
		TextView start = start(trace, " ");
		assertEquals("Please enter a host name or IP address", ShadowToast.getTextOfLatestToast());
		assertEquals("Please enter a host name or IP address", text(trace, R.id.textview_trace));
		assertEquals("Trace", start.getText().toString());

		// A host that ping would take for an option, as the first trace since the start.
		start(trace, "-localhost");
		// A leading dash fails with the error toast within 5 s.
		await(() -> start.getText().toString().equals("Trace"), 5000);
		assertEquals("ERROR - please try again", ShadowToast.getTextOfLatestToast());

		// Names under .invalid are reserved and never resolve, so the trace fails and lists one
		// error row in red.
		start(trace, "nohost.invalid");
		await(() -> start.getText().toString().equals("Trace"), 15000);
		assertEquals("ERROR - please try again", ShadowToast.getTextOfLatestToast());
		assertEquals("ERROR - please try again", text(trace, R.id.textview_trace));
		assertEquals(Color.RED, ((TextView) trace.findViewById(R.id.textview_trace)).getCurrentTextColor());
		ListView list = trace.findViewById(R.id.listViewTraceroute);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("ERROR - please try again ", text(row(trace, 0), R.id.textview_ip));
		assertEquals("-", text(row(trace, 0), R.id.textview_time));
	}

	@Test
	public void cancelStopsARunningTrace() throws Exception {
		StartTraceRoute trace = open();
		// The first hop's task logs its ping's output before it lists the hop: it waits there until cancel is pressed.
		CountDownLatch pinged = new CountDownLatch(1);
		CountDownLatch pressed = new CountDownLatch(1);
		// println runs on the thread that logged the line, so blocking here holds the hop's
		// background ping until the test releases it.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				if (line.contains("res: ")) {
					pinged.countDown();
					try {
						// The wait is capped at 5 s, so a test that never presses cancel cannot
						// hang the run.
						pressed.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		TextView start = start(trace, "127.0.0.1");
		// Once the ping has logged, the button still reads "Cancel", so the next click cancels the
		// trace.
		assertTrue(pinged.await(10, TimeUnit.SECONDS));
		start.performClick();
		// The ping is released only after the click, so the hop ends after cancel has been set.
		pressed.countDown();
		// Log lines are no longer intercepted once the hop is released.
		ShadowLog.stream = null;
		assertEquals("Trace cancelled", ShadowToast.getTextOfLatestToast());
		// Waits one second by giving await a condition that only turns true when the time has
		// passed, so late callbacks get to run.
		long settled = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > settled, 5000);

		assertEquals("Trace", start.getText().toString());
		assertEquals(View.GONE, trace.findViewById(R.id.progressBarPing).getVisibility());
		assertEquals(0, ((ListView) trace.findViewById(R.id.listViewTraceroute)).getAdapter().getCount());
		assertEquals("", text(trace, R.id.textview_hops).trim());
		// The hop that was already running stays in the list of traces, but it is not listed on
		// screen and no further hop is pinged.
		assertEquals(1, MyTraceroute.traces.size()); // the hop that was running; no further ping
	}

	@Test
	public void cancelBetweenHopsStopsTheTraceAndKeepsItsHops() throws Exception {
		StartTraceRoute trace = open();
		// The activity's MyTraceroute instance is fetched from its private field, so its state can
		// be changed mid-trace.
		MyTraceroute traceroute = (MyTraceroute) field(trace, "my_traceroute");
		// Once the first hop has its answer, the destination is taken to lie further away, so the trace goes on.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				try {
					// Once the reply is in, the target address is swapped for another one, so the
					// hop no longer counts as the destination and the trace moves on to the next
					// hop.
					if (line.contains("res: ")) set(traceroute, "ipToPing", "203.0.113.5");
				} catch (Exception e) {
					// println cannot throw checked exceptions, so a reflection failure is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}
		};
		TextView start = start(trace, "127.0.0.1");
		ListView list = trace.findViewById(R.id.listViewTraceroute);
		// The first hop is listed and its timeout armed; the clock creeps, so the next hop (50 ms on) still waits.
		long end = System.currentTimeMillis() + 10000;
		// The loop stops once the first row is shown and the main task has finished, or after 10
		// s. Each pass moves the looper clock by only 1 ms while real time runs on, so the next
		// hop, posted 50 ms later, is still waiting when cancel is pressed.
		while ((list.getAdapter().getCount() < 1 || MyTraceroute.myMainAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(10);
		}
		// This click cancels the trace while it is between hops.
		start.performClick();
		long settled = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > settled, 5000);
		ShadowLog.stream = null;

		assertEquals("Trace", start.getText().toString());
		assertEquals(View.GONE, trace.findViewById(R.id.progressBarPing).getVisibility());
		// The hop already listed stays, and no second hop is added.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, MyTraceroute.traces.size());
	}

	@Test
	public void cancelBeforeTheReachedHostsFinalPingStopsTheTrace() throws Exception {
		StartTraceRoute trace = open();
		MyTraceroute traceroute = (MyTraceroute) field(trace, "my_traceroute");
		TextView start = start(trace, "127.0.0.1");
		// The first hop reaches localhost; its final ping at the maximum ttl waits 50 ms while the clock creeps.
		long end = System.currentTimeMillis() + 10000;
		// Polls the private ttl until it has been set to 40, which happens when the reached host
		// gets its final ping.
		while ((int) field(traceroute, "ttl") != 40 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(10);
		}
		start.performClick();
		long settled = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > settled, 5000);

		assertEquals("Trace", start.getText().toString());
		// Cancelling in this window leaves the list of traces empty, because the final ping is
		// never run.
		assertEquals(0, MyTraceroute.traces.size()); // no ping after cancel
	}

	@Test
	public void timesRoundToTwoDecimalsInALocaleWithADecimalComma() throws Exception {
		StartTraceRoute trace = open();
		Locale before = Locale.getDefault();
		// In the German locale the decimal separator is a comma, so rounding that goes through
		// formatted text could fail to parse back.
		Locale.setDefault(Locale.GERMANY);
		try {
			// Both the activity and MyTraceroute must turn 3.14159 into exactly 3.14 (delta 0).
			assertEquals(3.14, (double) call(trace, "roundTwoDecimals", double.class, 3.14159), 0);
			assertEquals(3.14, (double) call(field(trace, "my_traceroute"), "roundTwoDecimals", double.class, 3.14159), 0);
		} finally {
			// The default locale is restored even when an assertion fails, so later tests are not
			// affected.
			Locale.setDefault(before);
		}
	}

	@Test
	public void anAddressJoinsTheHistoryOfPingAndTraceUnlessItEqualsAnEntry() {
		Radio.inRange();
		PingActivity ping = Robolectric.buildActivity(PingActivity.class).setup().get();
		type(ping, R.id.edittext_number, "1");
		for (String host : new String[] {"127.0.0.1", "127.0.0.10"}) {
			TextView start = PingScreenTest.start(ping, host);
			await(() -> start.getText().toString().equals("Ping"), 15000);
		}
		StartTraceRoute trace = open();
		TextView start = start(trace, "127.0.0.100");
		await(() -> start.getText().toString().equals("Trace"), 15000);
		SharedPreferences history = trace.getSharedPreferences("prefarrayfile", Context.MODE_PRIVATE);
		assertEquals("127.0.0.100", history.getString("Status_0", null));
		assertEquals("127.0.0.10", history.getString("Status_1", null));
	}

	@Test
	public void aFailedHopStopsTheTrace() throws Exception {
		StartTraceRoute trace = open();
		MyTraceroute traceroute = (MyTraceroute) field(trace, "my_traceroute");
		set(traceroute, "urlToPing", "127.0.0.1");
		set(traceroute, "ipToPing", "127.0.0.1");
		set(traceroute, "ttl", 2);
		MyTraceroute.traces = new ArrayList<>();
		MyTraceroute.traces.add(new TracerouteAdapter("", "10.0.0.2", 5, false));
		StartTraceRoute.cancel_it = true; // what the list sets when it draws a failed hop
		// The nested task's constructor takes the enclosing MyTraceroute first, then the int, so
		// it is looked up with both types.
		Constructor<?> c = Class.forName(MyTraceroute.class.getName() + "$ExecutePingAsyncTask").getDeclaredConstructor(MyTraceroute.class, int.class);
		c.setAccessible(true);
		Object hop = c.newInstance(traceroute, 40);
		Method done = hop.getClass().getDeclaredMethod("onPostExecute", String.class);
		done.setAccessible(true);
		// The reply is fed straight to onPostExecute as an unreachable answer, skipping the real
		// ping.
		done.invoke(hop, "From 10.0.0.2 icmp_seq=1 Destination Host Unreachable\n");
		long settled = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > settled, 5000);

		// With cancel_it set, the failed hop ends the trace: no entry and no row is added.
		assertEquals(1, MyTraceroute.traces.size()); // no ping after the failed hop
		assertEquals(1, ((ListView) trace.findViewById(R.id.listViewTraceroute)).getAdapter().getCount());
	}

	@Test
	public void theHopAddressAndTimeComeFromPingsOutput() throws Exception {
		StartTraceRoute trace = open();
		MyTraceroute traceroute = (MyTraceroute) field(trace, "my_traceroute");
		// A router's reply: the header names the target in parentheses, and a "From" line gives
		// the hop that reports the ttl expiry.
		String router = "PING example.test (203.0.113.5) 56(84) bytes of data.\n"
				+ "From 10.0.0.1 icmp_seq=1 Time to live exceeded\n\n--- example.test ping statistics ---\n"
				+ "1 packets transmitted, 0 received, +1 errors, 100% packet loss, time 0ms\n\n";
		// The target address is read from the parentheses in the PING header line.
		assertEquals("203.0.113.5", parse(traceroute, "parseIpToPingFromPing", router));
		assertEquals("10.0.0.1", parse(traceroute, "parseIpFromPing", router));
		// The hop address is found with or without a colon after it, and inside parentheses when a
		// name comes first.
		assertEquals("10.0.0.1", parse(traceroute, "parseIpFromPing", "From 10.0.0.1: icmp_seq=1 Time to live exceeded\n"));
		assertEquals("192.168.1.1", parse(traceroute, "parseIpFromPing", "From gw.lan (192.168.1.1) icmp_seq=1 Time to live exceeded\n"));

		String target = "PING localhost (127.0.0.1) 56(84) bytes of data.\n"
				+ "64 bytes from localhost (127.0.0.1): icmp_seq=1 ttl=64 time=0.022 ms\n\n";
		// For a reply from the target itself, the address comes from the "bytes from" line.
		assertEquals("127.0.0.1", parse(traceroute, "parseIpFromPing", target));
		assertEquals("0.022", parse(traceroute, "parseTimeFromPing", target));
		// Output with no "time=" field gives an empty string rather than null.
		assertEquals("", parse(traceroute, "parseTimeFromPing", router));
	}

	/**
	 * Looks up the private one-String method by name, makes it accessible and calls it on the
	 * given instance.
	 */
	static String parse(MyTraceroute traceroute, String method, String output) throws Exception {
		Method m = MyTraceroute.class.getDeclaredMethod(method, String.class);
		m.setAccessible(true);
		return (String) m.invoke(traceroute, output);
	}
}
