package com.jp.protection.pub.pro;

import com.jp.protection.pub.MaximizeHoverListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's store of a professional licence host: the counters kept
 * in the host's secret storages, and the properties sent with each licensing request.
 */
public class FolderTransfer {

	/** The request property naming this installation. */
	public static final String REQUEST_INSTALL_ID = "installID";

	/** The request property telling the service whether to reconnect by itself. */
	public static final String REQUEST_AUTO_RECONNECT = "autoReconnect";

	private final MaximizeHoverListener host;

	private boolean checkEnabled = true;

	public FolderTransfer(MaximizeHoverListener host) {
		this.host = host;
	}

	/** Creates the file, and its folders, when it does not exist yet. */
	public static void ensureFile(File file) {
		if (file.getPath().length() == 0 || file.exists()) {
			return;
		}
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The counter stored for the value; 0 when none is. */
	public int getCount(String key) {
		String value = host.getProperty(key, null);
		try {
			return value != null ? Integer.parseInt(value.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setCount(String key, int count) {
		host.setProperty(key, String.valueOf(count));
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public void setCheckEnabled(boolean checkEnabled) {
		this.checkEnabled = checkEnabled;
	}

	/** The properties sent with a licensing request: this installation's ID and the reconnect flag. */
	public Map getRequestProperties(boolean autoReconnect) {
		Map properties = new HashMap();
		properties.put(REQUEST_INSTALL_ID, String.valueOf(host.getContext().getInstallID()));
		properties.put(REQUEST_AUTO_RECONNECT, String.valueOf(autoReconnect));
		return properties;
	}
}
