/*
 * The document server (test-only), served by StubServer for the host of the app's document index.
 * It builds the index from a folder of documents: one JSON entry per folder and document, in
 * depth-first order, with ids, parent ids and levels from the folder tree and the modified time
 * and an MD5 hash of each file; and it serves each document at the URL its entry gives. Each path
 * keeps the id it was first given for as long as the host runs; a new path gets the next id.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentServerHost implements HttpHandler {

	public static final String HOST = "documents.proapp.example";
	private static final String FILES = "http://" + HOST + "/files/";

	private final File root;
	private final Map<String, Integer> ids = new HashMap<String, Integer>();

	/** Serves the sample documents shipped beside this class (the "documents" test resource). */
	public DocumentServerHost() throws URISyntaxException {
		this(new File(DocumentServerHost.class.getResource("/documents").toURI()));
	}

	public DocumentServerHost(File root) {
		this.root = root;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path.substring(Math.min(path.length(), "/files/".length())));
		if (path.equals("/index.json")) {
			List<Map<String, Object>> index = new ArrayList<Map<String, Object>>();
			addEntries(root, null, 0, index);
			StubServer.send(exchange, 200, "application/json",
					new Gson().toJson(index).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/files/") && file.isFile()
				&& file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			StubServer.send(exchange, 200, "application/pdf", Files.readAllBytes(file.toPath()));
		} else {
			StubServer.send(exchange, 404, "text/plain", "No such document".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void addEntries(File folder, Map<String, Object> parent, int level, List<Map<String, Object>> index)
			throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			String relative = root.toURI().relativize(file.toURI()).getPath();
			entry.put("Name", file.getName());
			entry.put("URL", file.isFile() ? FILES + relative : null);
			entry.put("Level", level + 1);
			entry.put("Parent", parent == null ? null : parent.get("Name"));
			entry.put("FolderId", ids.computeIfAbsent(relative, path -> ids.size() + 1));
			entry.put("ParentId", parent == null ? 0 : parent.get("FolderId"));
			entry.put("FolderType", file.isFile() ? "PDF" : "FOLDER");
			entry.put("FolderModified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
			entry.put("ModifiedDateMillis", file.lastModified());
			entry.put("BaseURL", FILES);
			entry.put("FileHashValue", file.isFile() ? md5(file) : "");
			index.add(entry);
			if (file.isDirectory()) {
				addEntries(file, entry, level + 1, index);
			}
		}
	}

	private static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
