// Stand-in server of the app's backend (index.php?ctrl=welcome&func=...): serves the small catalogue
// of data/catalogue.json, generated PNG pages and covers, and keeps synced favourites in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MangaServer {

	/** A source of the data file. */
	static class Source {
		int msid;
		String name;
		String language;
		String categories;
		int version;
		List<Manga> mangas;
	}

	/** A manga of the data file; categories are indexes into its source's category names. */
	static class Manga {
		int mid;
		String name;
		String author;
		String des;
		int status;
		int rank;
		int[] categories;
		int chapters;
		int pages;
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<Source> sources;
	private final Map<Integer, Manga> mangas = new ConcurrentHashMap<Integer, Manga>();
	private final Map<String, String> favorites = new ConcurrentHashMap<String, String>();

	private MangaServer(int port) throws IOException {
		InputStream in = MangaServer.class.getResourceAsStream("data/catalogue.json");
		try {
			sources = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<List<Source>>() {
					}.getType());
		} finally {
			in.close();
		}
		for (Source s : sources)
			for (Manga m : s.mangas)
				mangas.put(m.mid, m);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public static MangaServer start(int port) throws IOException {
		MangaServer s = new MangaServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?ctrl=welcome";
	}

	/** Test hook: a new chapter comes out for manga mid; returns its number. */
	public synchronized int addChapter(int mid) {
		return ++mangas.get(mid).chapters;
	}

	public static void main(String[] args) throws IOException {
		MangaServer s = start(18089);
		System.out.println("Stand-in server at " + s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			String func = q.get("func");
			String id = q.get("id");
			if (!"welcome".equals(q.get("ctrl")) || func == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object json = null;
			switch (func) {
			case "list_sources":
				json = listSources();
				break;
			case "sources":
				json = listMangas(Integer.parseInt(id));
				break;
			case "summary":
				json = summary(mangas.get(Integer.parseInt(id)));
				break;
			case "list_chapter":
				json = listChapters(mangas.get(Integer.parseInt(id)));
				break;
			case "list_content":
				json = listContent(id);
				break;
			case "images":
				send(ex, 200, "image/png", image(id));
				return;
			case "sync":
				byte[] body = ex.getRequestBody().readAllBytes();
				String fa = parse(new String(body, StandardCharsets.UTF_8)).get("fa");
				if (fa == null)
					break;
				favorites.put(id, fa);
				send(ex, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
				return;
			case "getfa":
				String stored = favorites.get(id);
				send(ex, 200, "application/json; charset=utf-8",
						(stored == null ? "[]" : stored).getBytes(StandardCharsets.UTF_8));
				return;
			default:
				break;
			}
			if (json == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private List<Object> listSources() {
		List<Object> list = new ArrayList<Object>();
		for (Source s : sources) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("msid", s.msid);
			o.put("name", s.name);
			o.put("language", s.language);
			o.put("url", baseUrl());
			o.put("categories", s.categories);
			o.put("status", true);
			o.put("version", s.version);
			list.add(o);
		}
		return list;
	}

	private List<Object> listMangas(int msid) {
		for (Source s : sources) {
			if (s.msid != msid)
				continue;
			List<Object> list = new ArrayList<Object>();
			for (Manga m : s.mangas) {
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("mid", m.mid);
				o.put("msid", s.msid);
				o.put("name", m.name);
				o.put("author", m.author);
				o.put("status", m.status);
				o.put("rank", m.rank);
				o.put("url", baseUrl() + "&id=" + m.mid);
				o.put("categories", "," + indexes(m) + ",");
				list.add(o);
			}
			return list;
		}
		return null;
	}

	private Object summary(Manga m) {
		if (m == null)
			return null;
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("name", m.name);
		o.put("status", m.status);
		o.put("image", baseUrl() + "&func=images&id=cover-" + m.mid);
		o.put("des", m.des);
		o.put("author", m.author);
		o.put("url", baseUrl() + "&id=" + m.mid);
		o.put("categories", indexes(m));
		o.put("rank", m.rank);
		return o;
	}

	/** Newest chapter first. */
	private synchronized List<Object> listChapters(Manga m) {
		if (m == null)
			return null;
		List<Object> list = new ArrayList<Object>();
		for (int c = m.chapters; c >= 1; c--) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("id", baseUrl() + "&id=" + m.mid + "-" + c);
			o.put("name", "Chapter " + c);
			list.add(o);
		}
		return list;
	}

	/** id is MID-CNO. */
	private synchronized List<Object> listContent(String id) {
		String[] p = id.split("-");
		Manga m = mangas.get(Integer.parseInt(p[0]));
		if (m == null || Integer.parseInt(p[1]) > m.chapters)
			return null;
		List<Object> list = new ArrayList<Object>();
		for (int i = 1; i <= m.pages; i++)
			list.add(baseUrl() + "&func=images&id=" + id + "-" + i);
		return list;
	}

	private static String indexes(Manga m) {
		StringBuilder sb = new StringBuilder();
		for (int c : m.categories)
			sb.append(sb.length() > 0 ? "," : "").append(c);
		return sb.toString();
	}

	/** A 200x300 PNG of one colour picked from id, with a darker band placed by the page number. */
	static byte[] image(String id) throws IOException {
		int w = 200, h = 300;
		int rgb = 0x404040 | (id.hashCode() * 0x9E3779B1 & 0xBFBFBF);
		String last = id.substring(id.lastIndexOf('-') + 1);
		int band = id.startsWith("cover-") ? 1 : (Integer.parseInt(last) - 1) % 5;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			boolean dark = y >= 20 + band * 55 && y < 60 + band * 55;
			int c = dark ? (rgb >> 1) & 0x7F7F7F : rgb;
			for (int x = 0; x < w; x++) {
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(z);
		dz.write(raw.toByteArray());
		dz.close();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}

	/** Query or form body: name=value pairs, in any order. */
	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null)
			return map;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
