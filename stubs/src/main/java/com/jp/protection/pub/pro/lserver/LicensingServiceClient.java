package com.jp.protection.pub.pro.lserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service client: a licensing service reached over
 * HTTP at the licensing service address. Each call posts its request's values, form encoded, to
 * the address followed by the call's name. The licence server answers with a refusal, which the
 * client hands back as a result with status 2 and the server's message; an answer it cannot read
 * is a failed call (status 3). It is its own session.
 */
public class LicensingServiceClient implements LicensingServiceSession {

	private final String productCode;

	private final String serialNumber;

	private final String address;

	private final Map defaultData = new HashMap();

	private final List<LicensingServiceListener> listeners = new ArrayList<LicensingServiceListener>();

	private boolean autoReconnect;

	public LicensingServiceClient(String productCode, String serialNumber, String address, Map data) {
		this.productCode = productCode;
		this.serialNumber = serialNumber;
		this.address = address;
		if (data != null) {
			defaultData.putAll(data);
		}
	}

	/** Sets whether the client reconnects by itself, and adds the data to every request. */
	public void configure(boolean autoReconnect, Map data) {
		this.autoReconnect = autoReconnect;
		if (data != null) {
			defaultData.putAll(data);
		}
	}

	/** The message of the error's innermost cause that has one; null when none has. */
	public static String getErrorMessage(Throwable error) {
		String message = null;
		for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t.getMessage() != null) {
				message = t.getMessage();
			}
		}
		return message;
	}

	public LicensingServiceSession openSession(Map data) {
		return this;
	}

	public void addListener(LicensingServiceListener listener) {
		listeners.add(listener);
	}

	public void removeListener(LicensingServiceListener listener) {
		listeners.remove(listener);
	}

	public void close() {
		listeners.clear();
	}

	public LicensingServiceResult validate(LicenseData.Request request, Map data) {
		return call("validate", request, null, data);
	}

	public LicensingServiceResult requestLicense(LicenseData.Request request, Map data) {
		return call("requestLicense", request, null, data);
	}

	public LicensingServiceResult query(LicenseData.Request request, Map data) {
		return call("query", request, null, data);
	}

	public LicensingServiceResult deactivate(String activationId, Map data) {
		return call("deactivate", null, activationId, data);
	}

	public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map data) {
		LicensingServiceResult result = call("getLicense", request, null, data);
		return new RefusedLicense(result.getStatus(), result.getMessage());
	}

	public LicensingServiceResult lockLicense(LicenseData.Request request, Map data) {
		return call("lockLicense", request, null, data);
	}

	public LicensingServiceResult canLockLicense(LicenseData.Request request, Map data) {
		return call("canLockLicense", request, null, data);
	}

	public LicensingServiceResult confirmLicenseLock(String licenseId, Map data) {
		return call("confirmLicenseLock", null, licenseId, data);
	}

	public LicensingServiceResult unlockLicense(String ticket, Map data) {
		return call("unlockLicense", null, ticket, data);
	}

	/**
	 * Posts the call to the service. Without a service address the call throws an
	 * IllegalStateException, a connection failure an UncheckedIOException.
	 */
	private LicensingServiceResult call(String name, LicenseData.Request request, String id, Map data) {
		if (address == null || address.length() == 0) {
			throw new IllegalStateException("No licensing service address is set");
		}
		Map<String, String> values = new HashMap<String, String>();
		putAll(values, defaultData);
		putAll(values, data);
		if (request != null) {
			values.putAll(request.toMap());
		}
		put(values, "productCode", productCode);
		put(values, "serialNumber", serialNumber);
		put(values, "id", id);
		values.put("autoReconnect", String.valueOf(autoReconnect));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address.endsWith("/") ? address + name
					: address + "/" + name).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(encode(values).getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String answer = "";
			if (in != null) {
				try (InputStream body = in) {
					answer = new String(body.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			if (code >= 400) {
				String fault = between(answer, "<faultstring>", "</faultstring>");
				return new LicensingServiceResultImpl(2, fault != null ? fault : "HTTP " + code);
			}
			return new LicensingServiceResultImpl(3, "Unreadable answer of the licensing service");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void putAll(Map<String, String> values, Map data) {
		if (data != null) {
			for (Object key : data.keySet()) {
				Object value = data.get(key);
				if (value != null) {
					values.put(String.valueOf(key), String.valueOf(value));
				}
			}
		}
	}

	private static void put(Map<String, String> values, String name, String value) {
		if (value != null) {
			values.put(name, value);
		}
	}

	private static String encode(Map<String, String> values) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static String between(String text, String start, String end) {
		int i = text.indexOf(start);
		int j = i < 0 ? -1 : text.indexOf(end, i + start.length());
		return j < 0 ? null : text.substring(i + start.length(), j);
	}

	/** A licence request's result that carries no licence. */
	private static class RefusedLicense extends LicensingServiceResultImpl implements LicensingServiceResult.LicenseResult {

		RefusedLicense(int status, String message) {
			super(status, message);
		}

		public LicenseData getLicense() {
			return null;
		}
	}
}
