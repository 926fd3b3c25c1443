/*
 * Checks how HttpTools encodes a request. send() builds a module-list request through the app's
 * own code and parses the form body it posts. post() replays a form straight to the stub server to
 * see what it accepts. Values travel DES-encrypted as hex, together with an encrypted hash of all
 * values in key order. The server must decode such forms back to plain values and refuse those
 * whose hash or format is wrong.
 */
package com.brinetor.mobile.wom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.wom.StartFlows;
import com.brinetor.mobile.wom.bean.comm.ModuleListReqBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Req;

/** The request encoding of HttpTools, checked by the server replacement's decoding. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest extends AppHost {
	private static final String TAG = "/womthr/main_getBtns.cst";
	/**
	 * Uses the same key as the app, both to read what the app encrypted and to build the altered
	 * forms.
	 */
	private final DESUtils des = new DESUtils("YOUR_DES_KEY");
	/**
	 * A one-element array so the anonymous listener can hand its result out; it stays null until
	 * the request is answered.
	 */
	private final String[] answer = new String[1];

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() throws Exception {
		StartFlows.fresh();
	}

	/** The form that HttpTools posts for the module list of a number, after the request went. */
	private Map<String, String> send(String num) throws Exception {
		ModuleListReqBean bean = new ModuleListReqBean();
		bean.setPhoneNum(num);
		// addRequest returns the request it queued, so its body can be read here while it is still
		// in flight.
		StringRequest request = HttpTools.addRequest(RuntimeEnvironment.getApplication(), bean, new HttpTools.ResponseListener() {
			public void onResponse(String response, int tag) {
				answer[0] = response;
			}

			public void onErrorResponse(VolleyError error, int tag) {
				answer[0] = String.valueOf(error);
			}
		});
		Map<String, String> form = new TreeMap<>();
		for (String part : new String(request.getBody(), StandardCharsets.UTF_8).split("&")) {
			// A limit of 2 keeps any later = inside the value.
			String[] kv = part.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		// Returns only after the answer, so answer[0] is set for the caller's checks.
		AppHost.waitUntil("the answer", () -> answer[0] != null);
		return form;
	}

	/** Posts a form to the server as the app would, and returns its JSON answer. */
	private static JSONObject post(Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		// Posts to the same tag the app used, bypassing Volley, so the server sees exactly the
		// altered form.
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().url() + TAG).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	@Test
	public void valuesGoEncryptedAndArrivePlain() throws Exception {
		Map<String, String> form = send("18600000001");
		assertEquals("2", form.get("os"));
		assertEquals("1", form.get("ect"));
		// At least 16 upper-case hex digits, so the number is sent as ciphertext and never in
		// clear.
		assertTrue(form.get("num").matches("[0-9A-F]{16,}"));
		assertEquals("18600000001", des.decryptStr(form.get("num")));
		StringBuilder sorted = new StringBuilder(); // keys sorted, os and ect in, hsey out
		for (Map.Entry<String, String> e : form.entrySet()) {
			sorted.append(e.getKey().equals("hsey") ? "" : e.getValue());
		}
		// The hash is FNVHash1 over the values joined in key order, hsey left out; e.g. ect, num
		// and os add 1, the num hex and 2 in that order.
		assertEquals(String.valueOf(HashAlgorithms.FNVHash1(sorted.toString())), des.decryptStr(form.get("hsey")));

		Req got = StartFlows.last(TAG);
		assertEquals("18600000001", got.str("num"));
		// inv is added by HttpTools itself, since the bean only had its number set.
		assertEquals("9", got.str("inv"));
		assertEquals(0, new JSONObject(answer[0]).getInt("stt"));
		assertTrue(new JSONObject(answer[0]).getJSONArray("btns").length() > 0);
	}

	@Test
	public void aWrongHashOrFormatIsRefused() throws Exception {
		Map<String, String> form = send("18600000001");
		assertEquals(0, post(form).getInt("stt")); // the same form again passes

		Map<String, String> badHash = new TreeMap<>(form);
		badHash.put("hsey", des.encryptStr("12345"));
		Map<String, String> changed = new TreeMap<>(form);
		changed.put("num", des.encryptStr("18600000002")); // a value changed, the hash kept
		Map<String, String> plain = new TreeMap<>(form);
		// ect 0 declares the values plain; the server answers that with a format error.
		plain.put("ect", "0");
		// Clearing the log lets the last check show that no refused form was recorded as a
		// request.
		AppHost.server().requests.clear();
		for (Map<String, String> bad : java.util.Arrays.asList(badHash, changed)) {
			JSONObject refused = post(bad);
			// Both altered forms get stt 2 with 请求校验失败, while an accepted form gets stt 0.
			assertEquals(2, refused.getInt("stt"));
			assertEquals("请求校验失败", refused.getString("msg"));
		}
		assertEquals("请求格式错误", post(plain).getString("msg"));
		assertFalse(StartFlows.has(TAG));
	}
}
