package de.dorvitra.wifilocating;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the internet (README: Stand-ins): a small HTTP server on this machine that the JVM
 * uses as its HTTP proxy (http.proxyHost / http.proxyPort), so the app keeps its own URLs. It plays
 * the hosts the app calls: www.google.com/generate_204 answers 204, or, while it plays a captive
 * portal, a redirect to its login page; checkip.dyndns.org answers the page the app parses, with
 * the caller's address as this server sees it; www.google.com answers a small page. Other hosts
 * get 502, as from a proxy that cannot reach them.
 */
public class InternetStub {
	private static ServerSocket server;
	private static volatile boolean portal = false;

	/** Starts the server once (on a free port) and makes it the JVM's HTTP proxy. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						new Thread(() -> answer(socket)).start();
					} catch (IOException e) {
						return;
					}
				}
			}, "InternetStub");
			accept.setDaemon(true);
			accept.start();
		}
		System.setProperty("http.proxyHost", server.getInetAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		// The default list names only this machine, so the app's hosts all go through the proxy.
		System.clearProperty("http.nonProxyHosts");
		portal = false;
	}

	/** While true, generate_204 is answered as a captive portal does: a redirect to its login page. */
	public static void playPortal(boolean on) {
		portal = on;
	}

	private static void answer(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = String.valueOf(in.readLine()).split(" ");
			String host = "";
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				if (line.toLowerCase().startsWith("host:")) {
					host = line.substring(5).trim();
				}
			}
			// A proxy gets the whole URL; a direct request (the login page) gets only the path.
			URI uri = URI.create(request.length > 1 ? request[1] : "/");
			if (uri.getHost() != null) {
				host = uri.getHost();
			}
			host = host.replaceAll(":\\d+$", "").toLowerCase();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			OutputStream out = s.getOutputStream();
			if (path.equals("/portal-login")) {
				send(out, "200 OK", "", "<html><body>Sign in to use this network</body></html>");
			} else if (host.equals("www.google.com") && path.equals("/generate_204")) {
				if (portal) {
					send(out, "302 Found", "Location: http://localhost:" + server.getLocalPort() + "/portal-login\r\n", "");
				} else {
					send(out, "204 No Content", "", null);
				}
			} else if (host.equals("checkip.dyndns.org")) {
				String caller = s.getInetAddress().getHostAddress();
				send(out, "200 OK", "", "<html><head><title>Current IP Check</title></head><body>Current IP Address: "
						+ caller + "</body></html>");
			} else if (host.equals("www.google.com") || host.equals("google.com")) {
				send(out, "200 OK", "", "<html><head><title>Google</title></head><body>Search</body></html>");
			} else {
				send(out, "502 Bad Gateway", "", "Cannot reach " + host);
			}
		} catch (IOException | IllegalArgumentException e) {
			// The caller went away or sent no request: nothing to answer.
		}
	}

	private static void send(OutputStream out, String status, String headers, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + status + "\r\n" + headers
				+ (body == null ? "" : "Content-Type: text/html; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\n")
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}
}
