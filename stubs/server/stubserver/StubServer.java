package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Replacement for the operator's server, which can't be had: it speaks the protocol of the app's
 * HttpTools (a POST to a request tag, form values DES-encrypted as upper-case hex, plus os, ect and
 * the hsey hash) and answers JSON computed from its own store, which starts from seed.json.
 * Pages and images under /html and /img are served from the www folder beside this file.
 * Run alone: StubServer [port] (default 10008).
 */
public class StubServer {
	/** A request handler: reads the request, works on the store, writes its keys into out. */
	public interface Handler {
		void handle(Req req, JsonObject out) throws Fail;
	}

	/**
	 * An answer with stt other than 0, e.g. 1 for a token that is not valid; keys the handler wrote
	 * before it stay in the answer.
	 */
	public static class Fail extends Exception {
		final int stt;

		public Fail(int stt, String msg) {
			super(msg);
			this.stt = stt;
		}
	}

	private static final String DES_KEY = "YOUR_DES_KEY";
	private final Map<String, Handler> handlers = new HashMap<>();
	private final HttpServer http;
	public final Store store;
	/** Every request tag served, in order, with its plain parameters: what the app sent. */
	public final java.util.List<Req> requests = new java.util.concurrent.CopyOnWriteArrayList<Req>();

	public StubServer(int port) throws IOException {
		store = Store.seed();
		Handlers.registerAll(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public void on(String tag, Handler handler) {
		handlers.put(tag, handler);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/html/") || path.startsWith("/img/")) {
				serveFile(ex, path);
				return;
			}
			Handler handler = handlers.get(path);
			if (handler == null) {
				send(ex, 404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject out = new JsonObject();
			Req req = null;
			try {
				req = new Req(path, decode(readForm(ex)), store);
				requests.add(req);
				synchronized (store) {
					handler.handle(req, out);
				}
				if (out.has("page")) { // a page that the app opens in a web view (e.g. a message's detail)
					send(ex, 200, "text/html;charset=UTF-8", out.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				out.addProperty("stt", 0);
				if (!out.has("msg")) {
					out.addProperty("msg", "成功");
				}
			} catch (Fail f) {
				out.addProperty("stt", f.stt);
				out.addProperty("msg", f.getMessage());
			}
			send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			if (req != null) {
				req.answered = true;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/**
	 * Checks the hsey hash over the encrypted values (keys sorted, os and ect included) and
	 * decrypts every value but os and ect.
	 */
	static Map<String, String> decode(Map<String, String> form) throws Fail {
		String hsey = form.remove("hsey");
		if (hsey == null || !"1".equals(form.get("ect"))) {
			throw new Fail(2, "请求格式错误");
		}
		String[] keys = form.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			sb.append(form.get(k));
		}
		if (!String.valueOf(fnv(sb.toString())).equals(des(hsey))) {
			throw new Fail(2, "请求校验失败");
		}
		Map<String, String> plain = new HashMap<>();
		for (String k : keys) {
			plain.put(k, k.equals("os") || k.equals("ect") ? form.get(k) : des(form.get(k)));
		}
		return plain;
	}

	/** 32-bit FNV with the final mixing steps, over the UTF-16 chars. */
	static int fnv(String data) {
		int hash = (int) 2166136261L;
		for (int i = 0; i < data.length(); i++) {
			hash = (hash ^ data.charAt(i)) * 16777619;
		}
		hash += hash << 13;
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return hash;
	}

	/** DES/ECB/PKCS5Padding with the key's first 8 bytes; the value is upper-case hex. */
	static String des(String hex) throws Fail {
		try {
			byte[] key = Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8);
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(c.doFinal(b), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail(2, "参数解密失败");
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		InputStream in = path.contains("..") ? null : StubServer.class.getResourceAsStream("www" + path);
		if (in == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/html;charset=UTF-8";
		send(ex, 200, type, readAll(in));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 10008);
		System.out.println("stub server on " + server.url());
	}
}
