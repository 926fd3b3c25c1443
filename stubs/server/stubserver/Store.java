package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The replacement server's store: the seed file's lists, changed as requests come. */
public class Store {
	public JsonObject root;

	private Store() {
		reset();
	}

	public static Store seed() {
		return new Store();
	}

	/** Back to the seed file's content. */
	public synchronized void reset() {
		root = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** The first item of the list whose key has the value, or null. */
	public JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The next id of a list: one more than the largest "id" in it. */
	public int nextId(String list) {
		int max = 0;
		for (JsonElement e : list(list)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}
}
