package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The speed test's peers on this machine (127.0.0.1, the ports that ep.config.SpeedConfigs names):
 * HTTP download and upload on 20010, FTP on 21 (Apache FtpServer; user ftpuser, file ftp/dl.bin),
 * the result socket on TCP 9988 (ep.model.Packet framing: FF 00 FF, flag, enType, int length,
 * body) and the test server on UDP 9988 (Head of 20 bytes: registration 500/501, score 38/39,
 * heartbeat 200). Transfers are paced per connection, as a real link is: downloads 256 KB/s,
 * uploads faster (HTTP 1.5 MB/s, FTP 8 MB/s, dropped), since on this machine the phone's socket
 * buffers take megabytes at once and a slow reader would leave the phone blocked for the whole
 * test (and its FTP upload waits for that backlog before it deletes its file). {@link #rx} and
 * {@link #tx} count the bytes the phone received and sent through them. What the phone reports goes to the store: speedDevices, speedScores, speedResults.
 */
public class SpeedPeers implements Closeable {
	/** The JVM-wide key of the peers that hold the ports (one set per JVM, across class loaders). */
	private static final String KEY = "wom.speed.peers";
	static final int DOWN_RATE = 256 * 1024, UP_RATE = 1536 * 1024, FTP_UP_RATE = 8 << 20;
	public static final AtomicLong rx = new AtomicLong(), tx = new AtomicLong();
	private static SpeedPeers current;

	private final StubServer server;
	private final List<Closeable> parts = new ArrayList<>();
	private volatile boolean open = true;

	/** Starts the peers for this server, taking the ports over from any earlier server's peers. */
	public static synchronized void start(StubServer s) {
		Object old = System.getProperties().get(KEY);
		if (current != null && current.server == s && old == current) {
			return;
		}
		if (old instanceof Closeable) {
			try {
				((Closeable) old).close();
			} catch (IOException ignored) {
			}
		}
		// the ports may still be held for a moment (or by another run on this machine): retry
		for (int i = 0; i < 60; i++) {
			SpeedPeers p = new SpeedPeers(s);
			try {
				p.open();
				current = p;
				System.getProperties().put(KEY, current);
				return;
			} catch (Exception e) {
				try {
					p.close();
					Thread.sleep(1000);
				} catch (Exception ignored) {
				}
			}
		}
		throw new IllegalStateException("the speed peers' ports (20010, 21, 9988) are taken");
	}

	private SpeedPeers(StubServer s) {
		server = s;
	}

	private void open() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 20010), 0);
		http.createContext("/httpDownLoad/httpDown", ex -> {
			ex.getRequestBody().close();
			ex.sendResponseHeaders(200, 1 << 20);
			try (OutputStream out = ex.getResponseBody()) {
				paced(new byte[1 << 20], out, DOWN_RATE, rx);
			} catch (IOException ignored) {
				// the phone stops reading when its test ends
			}
		});
		http.createContext("/httpServer/httptest", ex -> {
			try (InputStream in = ex.getRequestBody()) {
				paced(in, tx);
				ex.sendResponseHeaders(200, -1);
			} catch (IOException ignored) {
			}
			ex.close();
		});
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(daemon()));
		http.start();
		parts.add(() -> http.stop(0));

		ServerSocket tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(lo, 9988));
		parts.add(tcp);
		thread(() -> {
			while (open) {
				Socket c = tcp.accept();
				thread(() -> result(c));
			}
		});

		DatagramSocket udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(lo, 9988));
		parts.add(udp);
		thread(() -> {
			byte[] buf = new byte[8192];
			while (open) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] reply = udp(Arrays.copyOf(p.getData(), p.getLength()));
				if (reply != null) {
					udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			}
		});

		FtpServer ftp = ftp(lo);
		ftp.start();
		parts.add(ftp::stop);
	}

	@Override
	public void close() throws IOException {
		open = false;
		for (Closeable c : parts) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** One report on the result socket: a JSON result (flag 2) kept in speedResults, answered {"success":1}. */
	private void result(Socket c) throws IOException {
		try (Socket s = c) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[11];
			in.readFully(head);
			short flag = ByteBuffer.wrap(head).getShort(3);
			byte[] body = new byte[ByteBuffer.wrap(head).getInt(7)];
			in.readFully(body);
			JsonObject answer = new JsonObject();
			JsonObject r = null;
			try {
				r = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				// not JSON: refused below
			}
			if (flag != 2 || r == null || !r.has("sti")) {
				answer.addProperty("success", 0);
				answer.addProperty("msg", "上报数据格式错误");
			} else {
				synchronized (server.store) {
					JsonObject kept = null;
					for (JsonElement e : server.store.list("speedResults")) {
						JsonObject o = e.getAsJsonObject();
						if (String.valueOf(o.get("imei")).equals(String.valueOf(r.get("imei")))
								&& o.get("sti").getAsLong() == r.get("sti").getAsLong()) {
							kept = o;
						}
					}
					if (kept == null) {
						kept = new JsonObject();
						kept.addProperty("id", server.store.nextId("speedResults"));
						server.store.list("speedResults").add(kept);
					}
					for (String k : new String[] { "imei", "phone", "sti", "eti", "pavd", "plost", "hdav", "huav", "fdavp", "fuavp" }) {
						if (r.has(k)) {
							kept.add(k, r.get(k));
						}
					}
					kept.addProperty("kpis", r.has("tcc") ? r.getAsJsonArray("tcc").size() : 0);
				}
				answer.addProperty("success", 1);
			}
			byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
			ByteBuffer b = ByteBuffer.allocate(11 + out.length);
			b.put(new byte[] { (byte) 0xFF, 0, (byte) 0xFF }).putShort(flag).putShort((short) 0).putInt(out.length).put(out);
			s.getOutputStream().write(b.array());
			s.getOutputStream().flush();
		}
	}

	/** One datagram of the test server; the answer, or null for none. */
	private byte[] udp(byte[] d) {
		if (d.length < 20) {
			return null;
		}
		ByteBuffer in = ByteBuffer.wrap(d);
		String imei = zstr(d, 0, 16);
		short flag = in.getShort(16);
		synchronized (server.store) {
			JsonObject device = server.store.find("speedDevices", "imei", imei);
			if (flag == 500 && d.length >= 44) {
				// registration: a service module 504 of type 105 (scoring) on this address and port
				if (device == null) {
					device = new JsonObject();
					device.addProperty("imei", imei);
					device.addProperty("beats", 0);
					server.store.list("speedDevices").add(device);
				}
				device.addProperty("num", zstr(d, 24, 20));
				byte[] ip = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
				ByteBuffer body = ByteBuffer.allocate(14 + ip.length);
				body.putShort((short) 504).putShort((short) (10 + ip.length)).putShort((short) 105).putInt(9988).putInt(9988).put(ip);
				return packet(imei, (short) 501, body.array());
			}
			if (device == null) {
				return flag == 38 ? packet(imei, (short) 502, new byte[0]) : null;
			}
			if (flag == 200) {
				device.addProperty("beats", device.get("beats").getAsInt() + 1);
				return null;
			}
			if (flag == 38 && d.length >= 52) {
				int ping = in.getInt(24);
				double lost = in.getDouble(28), down = in.getDouble(36), up = in.getDouble(44);
				double score = SpeedHandlers.score(server.store, ping, lost, down, up);
				JsonObject s = new JsonObject();
				s.addProperty("imei", imei);
				s.addProperty("ping", ping);
				s.addProperty("lost", lost);
				s.addProperty("down", down);
				s.addProperty("up", up);
				s.addProperty("score", score);
				server.store.list("speedScores").add(s);
				ByteBuffer body = ByteBuffer.allocate(12);
				body.putShort((short) 565).putShort((short) 8).putDouble(score);
				return packet(imei, (short) 39, body.array());
			}
		}
		return null;
	}

	private static byte[] packet(String imei, short flag, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(20 + body.length);
		b.put(Arrays.copyOf(imei.getBytes(StandardCharsets.US_ASCII), 16)).putShort(flag).putShort((short) body.length).put(body);
		return b.array();
	}

	private static String zstr(byte[] d, int from, int len) {
		int end = from;
		while (end < from + len && end < d.length && d[end] != 0) {
			end++;
		}
		return new String(d, from, end - from, StandardCharsets.US_ASCII);
	}

	/** The FTP peer: ftpuser with the password the app's FtpConfig gives, home with ftp/dl.bin. */
	private FtpServer ftp(InetAddress lo) throws Exception {
		File home = Files.createTempDirectory("speed-ftp").toFile();
		File dir = new File(home, "ftp");
		dir.mkdirs();
		Files.write(new File(dir, "dl.bin").toPath(), new byte[256 * 1024]);
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(home.getAbsolutePath());
		List<Authority> auth = new ArrayList<>();
		auth.add(new WritePermission());
		auth.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(auth);
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress(lo.getHostAddress());
		l.setPort(21);
		f.addListener("default", l.createListener());
		f.setUserManager(new UserManager() {
			public User getUserByName(String n) {
				return user.getName().equals(n) ? user : null;
			}

			public String[] getAllUserNames() {
				return new String[] { user.getName() };
			}

			// Nothing is removed here, since the one user is fixed, so deleting it has no effect;
			// Apache FtpServer's PropertiesUserManager and DbUserManager, by contrast, remove the
			// user from their file or table.
			public void delete(String n) {
			}

			// Saving keeps nothing either, so the fixed user stays as built in ftp(); the
			// library's PropertiesUserManager and DbUserManager write the user to their file or
			// table.
			public void save(User u) {
			}

			public boolean doesExist(String n) {
				return user.getName().equals(n);
			}

			public User authenticate(Authentication a) throws AuthenticationFailedException {
				if (a instanceof UsernamePasswordAuthentication
						&& user.getName().equals(((UsernamePasswordAuthentication) a).getUsername())
						&& user.getPassword().equals(((UsernamePasswordAuthentication) a).getPassword())) {
					return user;
				}
				throw new AuthenticationFailedException("登录失败");
			}

			public String getAdminName() {
				return "admin";
			}

			// No login counts as admin here, not even the "admin" that getAdminName returns; in
			// the library's AbstractUserManager, isAdmin instead compares the login with the
			// configured admin name.
			public boolean isAdmin(String n) {
				return false;
			}
		});
		NativeFileSystemFactory fs = new NativeFileSystemFactory();
		f.setFileSystem(u -> counted(FileSystemView.class, fs.createFileSystemView(u)));
		return f.createServer();
	}

	/** Wraps the FTP files so that their transfers are paced and counted like the HTTP ones. */
	@SuppressWarnings("unchecked")
	private static <T> T counted(Class<T> type, Object target) {
		return (T) Proxy.newProxyInstance(SpeedPeers.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r;
			try {
				r = m.invoke(target, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (r instanceof FtpFile) {
				return counted(FtpFile.class, r);
			}
			if (r instanceof InputStream) {
				Pacer down = new Pacer(DOWN_RATE, rx);
				return new FilterInputStream((InputStream) r) {
					public int read(byte[] b, int off, int len) throws IOException {
						int n = super.read(b, off, Math.min(len, 16 * 1024));
						down.pass(Math.max(n, 0));
						return n;
					}
				};
			}
			if (r instanceof OutputStream) {
				// what is uploaded is counted and dropped (the file stays empty)
				Pacer up = new Pacer(FTP_UP_RATE, tx);
				return new FilterOutputStream((OutputStream) r) {
					public void write(byte[] b, int off, int len) {
						up.pass(len);
					}

					public void write(int b) {
						up.pass(1);
					}
				};
			}
			return r;
		});
	}

	private static void paced(byte[] data, OutputStream out, int rate, AtomicLong count) throws IOException {
		Pacer p = new Pacer(rate, count);
		for (int i = 0; i < data.length; i += 16 * 1024) {
			int n = Math.min(16 * 1024, data.length - i);
			out.write(data, i, n);
			p.pass(n);
		}
	}

	private static void paced(InputStream in, AtomicLong count) throws IOException {
		Pacer p = new Pacer(UP_RATE, count);
		byte[] buf = new byte[16 * 1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			p.pass(n);
		}
	}

	/** Counts the bytes of one transfer and holds it to its rate (bytes per second). */
	private static final class Pacer {
		private final long start = System.nanoTime();
		private final int rate;
		private final AtomicLong count;
		private long bytes;

		Pacer(int rate, AtomicLong count) {
			this.rate = rate;
			this.count = count;
		}

		void pass(int n) {
			count.addAndGet(n);
			bytes += n;
			long ahead = bytes * 1000000000L / rate - (System.nanoTime() - start);
			if (ahead > 0) {
				try {
					Thread.sleep(ahead / 1000000, (int) (ahead % 1000000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private interface Body {
		void run() throws Exception;
	}

	private void thread(Body body) {
		daemon().newThread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				if (open) {
					System.err.println("speed peer: " + e);
				}
			}
		}).start();
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return r -> {
			Thread t = new Thread(r, "speed-peer");
			t.setDaemon(true);
			return t;
		};
	}

}
