/*
 * Stand-in for the club's web service, which can't be had here: a plain HTTP server on loopback.
 * All its content comes from a data folder. A request for NAME.php?k1=v1&k2=v2 is answered with
 * the folder's file NAME_v1_v2.* (any extension), and any other file of the folder is served by
 * its own name, so image URLs in the data can point here. stats.php and device.php are recorded:
 * every stat, and the registered devices (an unregister removes its device), are listed by
 * /records and printed as a line each.
 *
 * Start: java stubs/server/stubs/ClubServer.java PORT DATA_FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ClubServer {

	private final HttpServer mServer;
	private final File mDataFolder;
	private final List<String> mStats = new ArrayList<String>();
	private final Map<String, String> mDevices = new LinkedHashMap<String, String>();

	/** Port 0 takes a free one: see getPort. */
	public ClubServer(int port, File dataFolder) throws IOException {
		mDataFolder = dataFolder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The address the app's base-URL setting is pointed at. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Every stat received, then every device registered, a line each. */
	public synchronized List<String> getRecords() {
		List<String> records = new ArrayList<String>(mStats);
		records.addAll(mDevices.values());
		return records;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			if (name.equals("stats.php")) {
				record(params, false);
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("device.php")) {
				record(params, true);
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("records")) {
				send(exchange, 200, "text/plain; charset=utf-8",
						String.join("\n", getRecords()).getBytes(StandardCharsets.UTF_8));
			} else {
				serveFile(exchange, name, params);
			}
		} finally {
			exchange.close();
		}
	}

	private synchronized void record(Map<String, String> params, boolean isDevice) {
		String line = (isDevice ? "device" : "stat") + " " + new TreeMap<String, String>(params);
		if (isDevice) {
			String uid = params.get("uid_device");
			if ("1".equals(params.get("unregister"))) {
				mDevices.remove(uid);
			} else {
				mDevices.put(uid, line);
			}
		} else {
			mStats.add(line);
		}
		System.out.println(line);
	}

	private void serveFile(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
		String base = name.replaceFirst("\\.php$", "");
		for (String value : params.values()) {
			base += "_" + value;
		}
		File[] files = mDataFolder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().equals(name) || file.getName().startsWith(base + ".")) {
				send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				return;
			}
		}
		send(exchange, 404, "text/plain", ("Not found: " + base).getBytes(StandardCharsets.UTF_8));
	}

	private static String contentType(String fileName) {
		if (fileName.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		} else if (fileName.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (fileName.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ClubServer server = new ClubServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Club web service stand-in on " + server.getBaseUrl() + " serving " + args[1]);
	}
}
