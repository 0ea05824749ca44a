/*
 * Stand-in: the GUM web interface of a storage device, which is not to be had here.
 * A small HTTPS server on the loopback that answers POST /cgi-bin/easygui.cgi with one line of
 * JSON, for tests and tries. Its key is made at start with the JDK's keytool, for the address
 * 127.0.0.1; its certificate is added to the trust store that javax.net.ssl.trustStore names.
 * Start: java ... lanvivan.stub.gum.GUMStandInServer PORT USER PASSWORD [SERIAL MODEL CONFIG]
 * (see README "Stand-ins"). A value not given is left out of the device's answers.
 */
package lanvivan.stub.gum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The GUM stand-in: logins, sessions, system and firmware data, and the command device lock. */
public class GUMStandInServer
{
	/** the return code of a request that succeeded */
	public static final String RETCODE_SUCCESS = "30762-200000";
	/** the return code of a request refused for its login or session */
	public static final String RETCODE_UNAUTHORIZED = "30762-401000";
	/** the return code of a request that cannot be done (unknown, or the lock is held) */
	public static final String RETCODE_REFUSED = "30762-409000";

	/** a "key":"value" pair of the flat request */
	private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final String userId;
	private final String password;
	private final String serialNumber;
	private final String model;
	private final String configVersion;

	private final Set<String> sessions = new HashSet<String>();
	private String lockNumber = null;
	private int lockCount = 0;
	private ServerSocket serverSocket;

	public GUMStandInServer(String userId, String password, String serialNumber, String model, String configVersion) {
		this.userId = userId;
		this.password = password;
		this.serialNumber = serialNumber;
		this.model = model;
		this.configVersion = configVersion;
	}

	public static void main(String[] args) throws Exception {
		GUMStandInServer server = new GUMStandInServer(args[1], args[2], arg(args, 3), arg(args, 4), arg(args, 5));
		int port = server.start(Integer.parseInt(args[0]));
		System.out.println("GUM stand-in: https://127.0.0.1:" + port + "/cgi-bin/easygui.cgi");
		// serves until the process is stopped
		Thread.currentThread().join();
	}

	private static String arg(String[] args, int index) {
		return args.length > index ? args[index] : null;
	}

	/**
	 * Starts serving on 127.0.0.1.
	 * @param port the port, 0 for a free one
	 * @return the port it serves on
	 */
	public int start(int port) throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(makeKeyManagers(), null, null);
		serverSocket = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this::serve, "gum-stand-in");
		thread.setDaemon(true);
		thread.start();
		return serverSocket.getLocalPort();
	}

	/** Stops serving. */
	public void stop() throws IOException {
		serverSocket.close();
	}

	/** @return whether the command device lock is held */
	public synchronized boolean isLocked() {
		return lockNumber != null;
	}

	/**
	 * A self-signed key for this start, made by keytool in a file that is deleted again. Its
	 * certificate names the address 127.0.0.1 only.
	 */
	private static javax.net.ssl.KeyManager[] makeKeyManagers() throws Exception {
		char[] storePass = UUID.randomUUID().toString().toCharArray();
		File store = File.createTempFile("gum-stand-in", ".p12");
		store.delete();
		try {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "gum", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "2", "-dname", "CN=GUM stand-in", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", new String(storePass), "-keypass", new String(storePass))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.PIPE).start();
			drain(process.getInputStream());
			if (process.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, storePass);
			}
			trust(keyStore.getCertificate("gum"));
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, storePass);
			return factory.getKeyManagers();
		} finally {
			store.delete();
		}
	}

	/**
	 * Adds the certificate to the trust store file that javax.net.ssl.trustStore names, if any,
	 * so that a caller with that setting trusts this start. The file is a JKS store, which the
	 * JDK reads with no javax.net.ssl.trustStorePassword set.
	 */
	private static void trust(java.security.cert.Certificate certificate) throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		if (path == null) {
			return;
		}
		char[] storePass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore trustStore = KeyStore.getInstance("JKS");
		File file = new File(path);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				trustStore.load(in, storePass);
			}
		} else {
			trustStore.load(null, null);
		}
		trustStore.setCertificateEntry("gum-" + UUID.randomUUID(), certificate);
		try (OutputStream out = new FileOutputStream(file)) {
			trustStore.store(out, storePass);
		}
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[4096];
		while (in.read(buffer) >= 0) {
			// keytool's output is not needed
		}
	}

	/** Each connection on a thread of its own, as closing one waits for the client's close. */
	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> handleAndClose(socket), "gum-stand-in-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handleAndClose(Socket socket) {
		try (Socket open = socket) {
			open.setSoTimeout(10000);
			handle(open);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads one HTTP request and writes its answer. */
	private void handle(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		String requestLine = in.readLine();
		if (requestLine == null) {
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
		char[] body = new char[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		Map<String, String> extraHeaders = new HashMap<String, String>();
		String answer;
		if (!requestLine.startsWith("POST /cgi-bin/easygui.cgi ")) {
			answer = answer("", "", RETCODE_REFUSED, "");
		} else {
			answer = answer(readRequest(new String(body, 0, read)), headers.get("session-id"), extraHeaders);
		}
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		StringBuilder response = new StringBuilder("HTTP/1.1 200 OK\r\n");
		for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
			response.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		response.append("Content-Type: application/json\r\nContent-Length: ").append(bytes.length)
				.append("\r\nConnection: close\r\n\r\n");
		OutputStream out = socket.getOutputStream();
		out.write(response.toString().getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}

	/** The string pairs of the flat request object. */
	private static Map<String, String> readRequest(String json) {
		Map<String, String> request = new HashMap<String, String>();
		Matcher matcher = PAIR.matcher(json);
		while (matcher.find()) {
			request.put(unescape(matcher.group(1)), unescape(matcher.group(2)));
		}
		return request;
	}

	private static String unescape(String text) {
		return text.replaceAll("\\\\(.)", "$1");
	}

	/** The answer to a request, as the device gives it. */
	private synchronized String answer(Map<String, String> request, String sessionId, Map<String, String> extraHeaders) {
		String service = request.getOrDefault("service", "");
		String action = request.getOrDefault("action", "");
		String call = service + "/" + action;
		if (call.equals("Auth/login")) {
			if (userId.equals(request.get("userId")) && password.equals(request.get("password"))) {
				String newSession = UUID.randomUUID().toString();
				sessions.add(newSession);
				extraHeaders.put("Session-ID", newSession);
				return answer(service, action, RETCODE_SUCCESS, "");
			}
			extraHeaders.put("Status", "401 Unauthorized");
			return answer(service, action, RETCODE_UNAUTHORIZED, "");
		}
		if (sessionId == null || !sessions.contains(sessionId)) {
			extraHeaders.put("Status", "401 Unauthorized");
			return answer(service, action, RETCODE_UNAUTHORIZED, "");
		}
		if (call.equals("Auth/logout")) {
			sessions.remove(sessionId);
			return answer(service, action, RETCODE_SUCCESS, "");
		}
		if (call.equals("System/getSystemInfo")) {
			return answer(service, action, RETCODE_SUCCESS, pair("serialNumber", serialNumber) + pair("storageSystemModel", model));
		}
		if (call.equals("System/getFirmwareVersion")) {
			String details = configVersion == null ? "" : "{" + pair("type", "CONFIG") + quote("current") + ":" + quote(configVersion) + "}";
			return answer(service, action, RETCODE_SUCCESS, "\"details\":[" + details + "],");
		}
		if (call.equals("DKC/lock") && lockNumber == null) {
			lockNumber = String.valueOf(++lockCount);
			return answer(service, action, RETCODE_SUCCESS, pair("incNumber", lockNumber));
		}
		if (call.equals("DKC/release") && lockNumber != null && lockNumber.equals(request.get("incNumber"))) {
			lockNumber = null;
			return answer(service, action, RETCODE_SUCCESS, "");
		}
		return answer(service, action, RETCODE_REFUSED, "");
	}

	/** "key":"value", with a comma after it; nothing when the value is null. */
	private static String pair(String key, String value) {
		if (value == null) {
			return "";
		}
		return quote(key) + ":" + quote(value) + ",";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** One line: {"header":{..},"body":{..}}; body holds pairs that each end with a comma. */
	private static String answer(String service, String action, String returnCode, String body) {
		String trimmed = body.endsWith(",") ? body.substring(0, body.length() - 1) : body;
		return "{\"header\":{" + pair("service", service) + pair("action", action) + quote("returnCode") + ":"
				+ quote(returnCode) + "},\"body\":{" + trimmed + "}}";
	}
}
