package com.jp.protection.pub.pro;

import com.jp.protection.pub.MaximizeHoverListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the licensing library's store of a professional licence host: the counters kept
 * in the host's secret storages, this machine's identity, and the properties sent with each
 * licensing request. It keeps no seed values.
 */
public class FolderTransfer {

	/** The request property naming this installation. */
	public static final String REQUEST_INSTALL_ID = "installID";

	/** The request property telling the service whether to reconnect by itself. */
	public static final String REQUEST_AUTO_RECONNECT = "autoReconnect";

	/** The stored counter of the licence checks. */
	public static final String CHECK_COUNT = "checkCount";

	/** The stored time (milliseconds) the host's day counting starts from. */
	public static final String TIME_BASE = "timeBase";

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

	/**
	 * This machine's ID: the hardware address of its first network interface that has one, in
	 * hexadecimal; its host name when none has.
	 */
	public String getMachineId() {
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = network.getHardwareAddress();
				if (address != null && address.length > 0) {
					StringBuilder id = new StringBuilder();
					for (byte b : address) {
						id.append(String.format("%02x", b));
					}
					return id.toString();
				}
			}
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	/** This installation's ID. */
	public String getDeviceId() {
		return String.valueOf(host.getContext().getInstallID());
	}

	/** The name of the operating system. */
	public String getSystemName() {
		return System.getProperty("os.name", "");
	}

	/** The major version number of the operating system; 0 when it names none. */
	public int getSystemNumber() {
		Matcher number = Pattern.compile("\\d+").matcher(System.getProperty("os.version", ""));
		return number.lookingAt() ? Integer.parseInt(number.group()) : 0;
	}

	/** The seed values kept for the host's keys: none are kept. */
	public long[] getSeeds() {
		return new long[0];
	}

	/** The number of licence checks counted in the host's storage. */
	public int getCheckCount() {
		return getCount(CHECK_COUNT);
	}

	/** The stored time the host's day counting starts from; 0 when none is stored. */
	public long getTimeBase() {
		String value = host.getProperty(TIME_BASE, null);
		try {
			return value != null ? Long.parseLong(value.trim()) : 0L;
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
