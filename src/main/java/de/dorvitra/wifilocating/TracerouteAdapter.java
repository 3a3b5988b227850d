package de.dorvitra.wifilocating;

/**
 * One hop of a trace: host name, address (or an error text), time in ms and whether it answered.
 */
public class TracerouteAdapter {
	private String hostname;
	private String ip;
	private float ms;
	private boolean successful;

	public TracerouteAdapter(String hostname, String ip, float ms, boolean successful) {
		this.hostname = hostname;
		this.ip = ip;
		this.ms = ms;
		this.successful = successful;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getIp() {
		return ip;
	}

	public float getMs() {
		return ms;
	}

	public void setMs(float ms) {
		this.ms = ms;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
