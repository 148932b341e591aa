package com.synezo.webserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP server on this machine that serves the generated prototypes. Each prototype folder added
 * is served under its folder name, so "/name/index.html" is the file index.html of that folder.
 */
public class LocalHttpServer extends NanoHTTPD {

	private static final String HOST = "localhost";

	private final Map<String, File> prototypes = new ConcurrentHashMap<>();

	private LocalHttpServer(int port) {
		super(HOST, port);
	}

	/**
	 * A server for the given port, not started yet. Port 0 lets the system pick a free port when
	 * it starts.
	 */
	public static LocalHttpServer create(int port) {
		return new LocalHttpServer(port);
	}

	/**
	 * Serves the folder under its name, replacing a folder added earlier under the same name.
	 */
	public void addPrototype(File folder) {
		prototypes.put(folder.getName(), folder);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = URLDecoder.decode(session.getUri(), StandardCharsets.UTF_8);
		String path = uri.startsWith("/") ? uri.substring(1) : uri;
		int slash = path.indexOf('/');
		File folder = prototypes.get(slash < 0 ? path : path.substring(0, slash));
		if (folder == null) {
			return notFound(uri);
		}

		File file = new File(folder, slash < 0 ? "" : path.substring(slash + 1)).toPath().normalize().toFile();
		if (file.isDirectory()) {
			file = new File(file, "index.html");
		}
		// Only files inside the prototype's folder are served.
		if (!file.toPath().startsWith(folder.toPath().normalize()) || !file.isFile()) {
			return notFound(uri);
		}

		try {
			return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
					new FileInputStream(file), file.length());
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
		}
	}

	private Response notFound(String uri) {
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
	}
}
