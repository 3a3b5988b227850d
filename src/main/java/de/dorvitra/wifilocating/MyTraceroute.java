package de.dorvitra.wifilocating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Traces a route by sending one ping per hop with a growing TTL; each hop runs in its own
 * ExecutePingAsyncTask and is stored in the shared static traces list.
 */
public class MyTraceroute {
	private static final String EXCEED_PING = "exceed";
	private static final String UNREACHABLE_PING = "100%";
	private static final String FROM_PING = "From";
	private static final String SMALL_FROM_PING = "from";
	private static final String TIME_PING = "time=";
	private static final String PING = "PING";
	private static final String PARENTHESE_OPEN_PING = "(";
	private static final String PARENTHESE_CLOSE_PING = ")";

	// time in milliseconds after which the Handler checks whether the AsyncTask has completed
	private static final int TIMEOUT = 40000;
	
	private int ttl;
	private float elapsedTime;
	private String ipToPing;
	private String urlToPing;
	private int finishedTasks;
	static String TAG = "WifiOverview360";
	private StartTraceRoute context;
	static List<TracerouteAdapter> traces;
	private ImageView iv_grafik = null;
	private Bitmap mybitmap = null;
	private Canvas mycanvas = null;
	private Paint mypaint = null;
	private DrawFilter mydrawFilter = null;
	private int height = 0;
	private int width = 0;
	public final static int DENSITY_HIGH320 = 320;
	public static MainAsyncTask myMainAsyncTask = null;
	private boolean break_all = false;
	/**
	 * Main constructor
	 * @param context the calling activity
	 */
	public MyTraceroute(StartTraceRoute context) {
		this.context = context;
		// The activity's layout must already be set, or this lookup finds no view.
		iv_grafik = (ImageView)context.findViewById(R.id.imageview_grafik);
	}

	/**
	 * executes Traceroute
	 * @param url to traceroute to
	 * @param maxTtl maximum number of hops
	 */
	public void executeTraceroute(String url, int maxTtl) {
		// TTL starts at 1 because only the first ping's header is parsed for the destination
		// address (see launchPing).
		ttl = 1;
		finishedTasks = 0;
		urlToPing = url;
		traces = new ArrayList<TracerouteAdapter>();
		break_all = false;
		new ExecutePingAsyncTask(maxTtl).execute();
	}

	/**
	 * parses the ping output of the current iteration to extract the hop address
	 * @param pingResult of the current iteration
	 * @return the hop address
	 */
	private String parseIpFromPing(String pingResult) {
		String ip;
		if(pingResult.contains(FROM_PING)) {
			int index = pingResult.indexOf(FROM_PING);
			ip = pingResult.substring(index+5); // from is followed by a blank, therefore 5
			if(ip.contains(PARENTHESE_OPEN_PING)) {
				int indexOpen = ip.indexOf(PARENTHESE_OPEN_PING);
				int indexClose = ip.indexOf(PARENTHESE_CLOSE_PING);
				ip = ip.substring(indexOpen+1, indexClose); // +1 to skip the opening parenthesis
			} else {
				// launchPing ends every line with "\n", so a newline is always found here.
				ip = ip.substring(0,ip.indexOf("\n"));
				if(ip.contains(":")){
					index = ip.indexOf(":");
				} else {
					index = ip.indexOf(" ");
				}
				ip = ip.substring(0,index);
			}
		} else { // we reached the destination so the parentheses should be present
			// Without parentheses indexOf returns -1, substring throws, and the caller reports an
			// error.
			int indexOpen = pingResult.indexOf(PARENTHESE_OPEN_PING);
			int indexClose = pingResult.indexOf(PARENTHESE_CLOSE_PING);
			ip = pingResult.substring(indexOpen+1, indexClose); // +1 to skip the opening parenthesis
		}
		return ip;
	}	

	/**
	 * parses the ip address to ping from the first invocation of ping command
	 * @param pingResult of the first invocation
	 * @return ipToPing as String
	 */
	private String parseIpToPingFromPing(String pingResult) {
		String ip = "";
		if(pingResult.contains(PING)) {
			int indexOpen = pingResult.indexOf(PARENTHESE_OPEN_PING);
			int indexClose = pingResult.indexOf(PARENTHESE_CLOSE_PING);
			ip = pingResult.substring(indexOpen+1, indexClose); // +1 to skip the opening parenthesis
		}
		return ip;		
	}
	
	/**
	 * parses ping output to extract elapsed time
	 * @param pingResult ping output
	 * @return time as string
	 */
	private String parseTimeFromPing(String pingResult) {
		// Returns "" when there is no "time="; parsing that as a float throws and ends the trace
		// through onException.
		String time = "";
		if(pingResult.contains(TIME_PING)) {
			int index = pingResult.indexOf(TIME_PING);
			// "time=" is 5 characters, so "time=12.3 ms" yields "12.3".
			time = pingResult.substring(index+5); // time is followed by the equal symbol (=)
			index = time.indexOf(" ");
			time = time.substring(0,index);
		}
		return time;
	}

	/**
	 * checks if connectivity is ok
	 * @return true if connection is ok. False otherwise
	 */
	public boolean hasConnectivity() {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/// Method to round a double to two decimal places
	private double roundTwoDecimals(double d)
	{
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}


	/**
	 * Converts dp to whole pixels, e.g. 10 dp at density 2.0 gives 20.
	 */
	private float px(float dips)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dips * scale);
	}



	/**
	 * AsyncTask that executes the ping command
	 */
	private class ExecutePingAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Set by the timeout runnable; when true, onPostExecute ignores the result.
		 */
		private boolean isCancelled; // whether is cancelled by timeout
		private int maxTtl;
		
		/**
		 * Main constructor
		 * @param maxTtl maximum number of hops
		 */
		public ExecutePingAsyncTask(int maxTtl) {
			this.maxTtl = maxTtl;
		}

		@Override
		protected String doInBackground(Void... params) {
			String res="";
			
			// After a timeout sets break_all, any later task returns "" and schedules no further
			// ping.
			if (break_all)
			{
				res="";
			}
			else
			{
			if(hasConnectivity()) { // check if there is connection
				try {
					// i=0, i=1, i=2,... i=n | n=ttl
					// The ping output for i=n-1 displays "From" while the ping output for i=n doesn't. 
					//This shows that the trace has got to the destination.
					res = launchPing(urlToPing);
					TracerouteAdapter trace;
					Log.d(TAG, "4444a. res: " + res);
					// Full packet loss without a TTL-exceeded reply means the hop gave no answer;
					// it is stored as not reached. Without a "From" line the only address in the
					// output is the destination's in the PING header, so the hop is stored as a
					// timeout.
					if (res.contains(UNREACHABLE_PING) && !res.contains(EXCEED_PING)) {
						trace = res.contains(FROM_PING) ? new TracerouteAdapter("", parseIpFromPing(res), elapsedTime , false) : new TracerouteAdapter("", context.getString(R.string.str_timeout), 0 , false);
					} else {
						// Only the last ping (ttl == maxTtl) uses ping's own reported time; other
						// hops use the wall-clock time measured in launchPing.
						trace = new TracerouteAdapter("", parseIpFromPing(res), (ttl == maxTtl) ? Float.parseFloat(parseTimeFromPing(res)) : elapsedTime, true);
					}
					InetAddress inetAddr = null;
					// Reverse lookup can block on the network, so it stays in doInBackground. A
					// timeout has no address to look up.
					if (trace.isSuccessful() || res.contains(FROM_PING)) {
						inetAddr = InetAddress.getByName(trace.getIp());
						trace.setHostname(inetAddr.getHostName());
					}
					traces.add(trace);
					Log.d(TAG, "4444b. trace: " + trace);
					
				} catch (final Exception e) {
					// onException changes views, so it must run on the UI thread.
					context.runOnUiThread(new Runnable() {  
						public void run()   
						{
							Log.e(TAG, "Exception: " +  String.valueOf(e));
							onException(e);

						} 
					});
					res = "";
				}
			} else {
				Log.e(TAG, "KEINE VERBINDUNG");
				res = context.getString(R.string.str_no_connection);
			}
			}
			return res;
		}

		/**
		 * executes ping command
		 * @param url for performing ping from
		 * @return output of the ping command
		 */
		private String launchPing(String url) throws Exception {
			
			// plattform specific
			String host = url.trim();
			// An empty host or one starting with "-" is rejected so it cannot be read as a ping
			// option.
			if(host.length() == 0 || host.startsWith("-")) {
				throw new IllegalArgumentException("invalid host: " + url);
			}
			// One echo request (-c 1) with the current TTL (-t).
			String[] myPingCall = new String[] { "ping", "-c", "1", "-t", String.valueOf(ttl), host };
			long startTime = System.nanoTime();
			// Each ping arms a new timeout task, replacing the previous static reference.
			myMainAsyncTask = new MainAsyncTask(this, ttl);
			myMainAsyncTask.execute();			
			Process myProcess = Runtime.getRuntime().exec(myPingCall);
			BufferedReader bufferInput = new BufferedReader(new InputStreamReader(myProcess.getInputStream()));
			String line;
			String res = "";
			while ((line = bufferInput.readLine())!=null) {
				res = res + line + "\n";
				if(line.contains(FROM_PING) || line.contains(SMALL_FROM_PING)) {
					// Elapsed time lasts until the reply line arrives, e.g. 25,000,000 ns becomes
					// 25.0 ms; if no such line appears, the previous value is kept.
					elapsedTime = (System.nanoTime() - startTime) / 1000000f;
				}
			}
			if(myProcess != null) {
				myProcess.destroy();
			}
			
			// Empty output counts as failure; the exception lands in the catch of doInBackground.
			if(res.equals("")) {
				throw new NullPointerException();
			}
			if(ttl == 1) {
				ipToPing = parseIpToPingFromPing(res);
			}
				return res;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) { // update ui with result
			if(!isCancelled) {
				try {
					if(!"".equals(result)) {
						if(context.getString(R.string.str_no_connection).equals(result)) {
							Toast.makeText(context,context.getString(R.string.str_no_connection),Toast.LENGTH_SHORT).show();
							TextView tv_trace = (TextView)context.findViewById(R.id.textview_trace);
							tv_trace.setTextColor(Color.RED);
							tv_trace.setText(""+context.getString(R.string.str_no_connection));
						} else { // execute new iteration of ping if finished host is reached
							// The destination is reached when the newest hop's address matches the
							// address parsed from the first ping.
							if(traces.get(traces.size()-1).getIp().equals(ipToPing)) { // we reached host
								
								// Reached early: the entry is dropped and the ping is repeated
								// once with ttl = maxTtl, so the final entry carries ping's
								// reported time.
								if(ttl < maxTtl) { // repeat execution of ping with ttl=max
									ttl = maxTtl; // final ping call
									traces.remove(traces.size()-1);
									Handler handler_wait = new Handler();
									handler_wait.postDelayed(new Runnable(){
										public void run() {
											// Cancel may come while the final ping waits.
											if (!context.cancel_it) new ExecutePingAsyncTask(maxTtl).execute();
										}
									}, 50);
								} 
								else //we finished, cancel task to prevent from running indefinitely
								{
									// Stop the timeout task and its pending runnable so no timeout
									// fires after a completed trace.
									if (myMainAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
										// onCancelled is called directly to reset the button and
										// progress bar immediately.
										myMainAsyncTask.onCancelled();
										myMainAsyncTask.cancel(true);
									}
									if(runnableTimeout != null) {
										handlerTimeout.removeCallbacks(runnableTimeout);
										runnableTimeout = null;
									}
									
								    context.bu_starttrace.setText(context.getString(R.string.str_trace));
									context.trace_runs = false;
									
									context.stopProgressBar();
									
									int size = traces.size();
									
									float total_time = 0;
									for (int i = 0; i < size; i++) {
										total_time += traces.get(i).getMs();
									}
									
									TextView tv_totaltime = (TextView)context.findViewById(R.id.textview_totaltime);
									tv_totaltime.setText(total_time + " ms");

									TextView tv_hops = (TextView)context.findViewById(R.id.textview_hops);
									tv_hops.setText(""+traces.size());
									
								}
							} else { // if destination not reached yet, execute new ping command
								// When no hops are left and the destination was not reached, no
								// further task is started.
								if(ttl < maxTtl) { // we have hops left
									ttl = ttl+1;
									TextView tv_hops = (TextView)context.findViewById(R.id.textview_hops);
									tv_hops.setText(""+traces.size());
									if (context.cancel_it==true)
									{
										Log.e("TRACEPING", "BEENDEN");
										this.onCancelled();
										ttl = maxTtl+1;
									}
									
									Handler handler_wait = new Handler();
									if (!context.cancel_it) handler_wait.postDelayed(new Runnable(){
										public void run() {
											// Cancel may come while the next hop waits.
											if (!context.cancel_it) new ExecutePingAsyncTask(maxTtl).execute();
										}
									}, 50);
								}
							}
							// perform update
							drawTraceBar(traces);
							context.refreshList(traces);
						}
					}
					// Counts finished ping tasks; the error path in onException also increments
					// it.
					finishedTasks++;
				} catch (final Exception e1) {
					context.runOnUiThread(new Runnable() {  
						public void run()   
						{
							onException(e1);

						} 
					});
				}
			}	
			// Reached even when isCancelled is set, though all result handling above is skipped
			// then.
			super.onPostExecute(result);
		}			

		@Override
		protected void onCancelled() {
		}
		
		private void onException(Exception e) {
			// launchPing rejects a bad host before it creates the first timeout task.
			if (myMainAsyncTask != null && myMainAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				myMainAsyncTask.onCancelled();
				myMainAsyncTask.cancel(true);
			}
			if(runnableTimeout != null) { // stop timeout handler
				handlerTimeout.removeCallbacks(runnableTimeout); 
				runnableTimeout = null;
			}
		    
		    Toast.makeText(context,context.getString(R.string.str_error_pls_try_again),Toast.LENGTH_SHORT).show();
			TextView tv_trace = (TextView)context.findViewById(R.id.textview_trace);
			tv_trace.setTextColor(Color.RED);
			tv_trace.setText(""+context.getString(R.string.str_error_pls_try_again));
			
			TracerouteAdapter trace = new TracerouteAdapter("", ""+context.getString(R.string.str_error_pls_try_again), 0 , false); // fill trace with errors
			traces.add(trace);
			context.refreshList(traces);
			context.stopProgressBar();
		    
		    context.bu_starttrace.setText(context.getString(R.string.str_trace));
			context.trace_runs = false;
			
			finishedTasks++;
		}
		
		/**
		 * sets isCancelled
		 * @param isCancelled whether the task is cancelled
		 */
		public void setCancelled(boolean isCancelled) {
			this.isCancelled = isCancelled;
		}
	};

	/**
	 * AsyncTask that launches the timeout handler for a ping task
	 */
	class MainAsyncTask extends AsyncTask<Void, Void, Void> {
		private ExecutePingAsyncTask task;
		private int ttlTask;

		/**
		 * Main Constructor
		 * @param task AsyncTask to store
		 * @param ttlTask current ttlTask
		 */
		public MainAsyncTask(ExecutePingAsyncTask task, int ttlTask) {
			this.task = task;
			this.ttlTask = ttlTask;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onCancelled() {
			if(task != null) {
				task.cancel(true);
			}
			
			if(runnableTimeout != null) {
				handlerTimeout.removeCallbacks(runnableTimeout);
				runnableTimeout = null;
			}
			
			context.bu_starttrace.setText(context.getString(R.string.str_trace));
			context.trace_runs = false;
			
			context.stopProgressBar();
		}


		@Override
		protected void onPostExecute(Void result) { // launch timeout handler
			// One static Handler is shared by all timeout tasks and created on first use.
			if(handlerTimeout == null) {
				handlerTimeout = new Handler();
			}
			// Only one timeout is pending at a time; every new ping restarts the 40 s window.
			if(runnableTimeout != null) {
				handlerTimeout.removeCallbacks(runnableTimeout);
				runnableTimeout = null;
			}
			runnableTimeout = new Runnable()
			{
				public void run()
				{ 
					if(task != null) {
						if(ttlTask == finishedTasks) {
							Toast.makeText(context, context.getString(R.string.str_timeout),Toast.LENGTH_SHORT).show();
							task.setCancelled(true);
							task.cancel(true);
							TracerouteAdapter trace = new TracerouteAdapter("", ""+context.getString(R.string.str_timeout), 0 , false); // fill trace with errors
							traces.add(trace);
							context.refreshList(traces);
							break_all=true;
						} 

						if (myMainAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
						{
							myMainAsyncTask.onCancelled();
							myMainAsyncTask.cancel(true);
						}
						if(runnableTimeout != null) {
							handlerTimeout.removeCallbacks(runnableTimeout);
							runnableTimeout = null;
						}
						
						context.bu_starttrace.setText(context.getString(R.string.str_trace));
						context.trace_runs = false;
					    

					    
						context.stopProgressBar();
					}
				}
			};
			handlerTimeout.postDelayed(runnableTimeout, TIMEOUT);

			super.onPostExecute(result);
		}
	}

	/**
	 * Static, so the pending timeout is shared across all MyTraceroute instances.
	 */
	static Runnable runnableTimeout;
	static Handler handlerTimeout;

	/**
	 * Draws one vertical bar split into a segment per hop, each hop's length proportional to its
	 * share of the total time.
	 */
	private void drawTraceBar(List<TracerouteAdapter> mytraces)
	{
		float x_offset = 0;
		float ywert1 = 0;
		float ywert2 = 0;
		int maxdataset = traces.size();
		float timeComplete = 0;
		boolean togglecolor=true;
		float textSize = 10;
		
		for(int i = 0; i < maxdataset; i++) {
			timeComplete += traces.get(i).getMs();
		}
																																																						
			height = iv_grafik.getHeight();
			width = iv_grafik.getWidth();
			

			// Relies on an earlier call having created mybitmap; the first hop has none to
			// recycle.
			if(maxdataset > 1) {
				mybitmap.recycle();
			}
			// Bitmap.createBitmap throws for zero width or height, for example before the view is
			// laid out; the exception is caught in onPostExecute.
			mybitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mycanvas = new Canvas(mybitmap);
			mybitmap.setDensity(DENSITY_HIGH320);
			iv_grafik.setImageBitmap(mybitmap);

			mypaint = new Paint();
			mypaint.setStrokeWidth(px(1));
			// Clears the anti-alias flag for everything drawn on this canvas.
			mydrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
			mycanvas.setDrawFilter(mydrawFilter);


			mypaint.setStyle(Paint.Style.FILL);

			// top and bottom border lines
			mypaint.setColor(0xFF00FDFF);
			mycanvas.drawLine(4 + x_offset, 0, width - 4, 0, mypaint);

			mycanvas.drawLine(4 + x_offset, height, width - 4, height, mypaint);

			mypaint.setColor(0xFF00FDFF);

			// one vertical segment per hop, length proportional to the hop time
			for(int i = 0; i < maxdataset; i++) {
				// With hop times 10 and 30 ms and height 400, the segments are 100 and 300 px.
				ywert2 = (traces.get(i).getMs()*height)/timeComplete;
				
				//Draw Bars
				mycanvas.drawLine(x_offset + width/2, ywert1  , x_offset + width/2 , ywert1+ywert2 , mypaint);

				ywert1=ywert1+ywert2;
			

				// Alternate colors so that adjacent segments differ.
				if (togglecolor)
				{
					if (togglecolor==true) {togglecolor=false;} else {togglecolor=true;}
					mypaint.setColor(0xFF00AAFF);
				}
				else
				{
					if (togglecolor==true) {togglecolor=false;} else {togglecolor=true;}
							mypaint.setColor(0xFF00FDFF);
				}
			}
				
			textSize = 10;
			mypaint.setTextSize(px(textSize));
			mypaint.setColor(0xFF008D8E);
			
			ywert1 = 0;
			// Start marker at the top of the bar, before any hop.
			mycanvas.drawCircle(x_offset + width/2, ywert1  , px(textSize-1), mypaint);
			
			mypaint.setStyle(Paint.Style.STROKE);
			mypaint.setColor(0xFF00FDFF);
		    mycanvas.drawCircle(x_offset + width/2, ywert1  , px(textSize), mypaint);
			  
			
			// numbered circle at the end of each hop
			for(int i = 0; i < maxdataset; i++) {
			

				ywert2 = (traces.get(i).getMs()*height)/timeComplete;
				ywert1=ywert1+ywert2;
				mypaint.setStyle(Paint.Style.FILL);
				
				
			   mypaint.setColor(0xFF008D8E);
			   mycanvas.drawCircle(x_offset + width/2, ywert1  , px(textSize-1), mypaint);
			   mypaint.setStyle(Paint.Style.STROKE);
			   mypaint.setColor(0xFF00FDFF);
			   mycanvas.drawCircle(x_offset + width/2, ywert1  , px(textSize), mypaint);
				 
			    mypaint.setColor(0xFF00679A);
			    mypaint.setColor(Color.WHITE);
			    mypaint.setStyle(Paint.Style.FILL);
			    // Labels are zero-padded to two digits, e.g. hop 3 shows "03".
			    if ((i+1)<10)
			    {
			    mycanvas.drawText("0"+(i+1), px(textSize-1), px(textSize-6)+ywert1, mypaint);
			    }
			    else
			    {
			    	mycanvas.drawText(""+(i+1), px(textSize-1), px(textSize-6)+ywert1, mypaint);
			    }
			}

			mycanvas.drawLine(4 + x_offset, 0, width - 4, 0, mypaint);
			mycanvas.drawLine(4 + x_offset, height, width - 4, height, mypaint);

	}//drawbars
     
	

}
