/*
 * Sends each port operation as a SOAP 1.1 POST to the address given at construction, and reads the
 * answer by element name. call builds the envelope, with append writing each non-null argument:
 * byte arrays in base64, Calendars as epoch milliseconds, maps as entry, key and value elements,
 * strings, numbers and booleans escaped, and any other object as its readable bean properties,
 * recursively. A faultstring anywhere in the answer becomes a RemoteException, and so does an HTTP
 * status of 400 or more, an unparsable body or an IOException. toResult takes the first result,
 * message, licenseBytes and deliveryType elements and turns a missing or non-numeric number into
 * 0, while getVersion reads the first return element.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The licensing web service's port over plain SOAP 1.1: each operation posts an envelope whose
 * body element is named after the operation and holds its arguments (beans as elements of their
 * properties, bytes in base64, maps as entries). A SOAP fault is thrown as a RemoteException with
 * the fault's text; an answer is read from its result, message, licenseBytes and deliveryType
 * elements.
 */
class LicensingFacadeSoapClient implements LicensingFacade_PortType {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final URL address;

	LicensingFacadeSoapClient(URL address) {
		this.address = address;
	}

	public LicensingFacadeResultWS_Proxy getLicense(LicenseDescr licenseDescr, Customer customer, String login,
			String password, HashMap options) throws RemoteException {
		return toResult(call("getLicense", new String[] { "licenseDescr", "customer", "login", "password", "options" },
				licenseDescr, customer, login, password, options));
	}

	public LicensingFacadeResultWS_Proxy getLicense(String licenseScope, Customer customer, String login,
			String password, HashMap options) throws RemoteException {
		return toResult(call("getLicense", new String[] { "licenseScope", "customer", "login", "password", "options" },
				licenseScope, customer, login, password, options));
	}

	public LicensingFacadeResultWS_Proxy getLicense(LicenseInfo licenseInfo, Customer customer, String login,
			String password, HashMap options) throws RemoteException {
		return toResult(call("getLicense", new String[] { "licenseInfo", "customer", "login", "password", "options" },
				licenseInfo, customer, login, password, options));
	}

	public LicensingFacadeResultWS_Proxy activateLicense(byte[] licenseData, Customer customer, String licenseKey,
			String login, String password, HashMap options) throws RemoteException {
		return toResult(call("activateLicense",
				new String[] { "licenseData", "customer", "licenseKey", "login", "password", "options" }, licenseData,
				customer, licenseKey, login, password, options));
	}

	public LicensingFacadeResultWS_Proxy deactivateLicense(byte[] licenseData, String licenseKey, String login,
			String password, HashMap options) throws RemoteException {
		return toResult(call("deactivateLicense",
				new String[] { "licenseData", "licenseKey", "login", "password", "options" }, licenseData, licenseKey,
				login, password, options));
	}

	public String getVersion() throws RemoteException {
		return text(call("getVersion", new String[0]), "return");
	}

	private Document call(String operation, String[] names, Object... values) throws RemoteException {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"").append(SOAP_NS)
				.append("\"><soapenv:Body><").append(operation).append('>');
		for (int i = 0; i < names.length; i++) {
			append(body, names[i], values[i]);
		}
		body.append("</").append(operation).append("></soapenv:Body></soapenv:Envelope>");
		try {
			HttpURLConnection connection = (HttpURLConnection) address.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			connection.setRequestProperty("SOAPAction", "\"" + operation + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] answer = new byte[0];
			if (in != null) {
				try (InputStream stream = in) {
					answer = stream.readAllBytes();
				}
			}
			Document document = parse(answer);
			String fault = document != null ? text(document, "faultstring") : null;
			if (fault != null || code >= 400) {
				throw new RemoteException(fault != null ? fault : "HTTP " + code + " from " + address);
			}
			if (document == null) {
				throw new RemoteException("Unreadable answer from " + address);
			}
			return document;
		} catch (RemoteException e) {
			throw e;
		} catch (IOException e) {
			throw new RemoteException("Licensing web service " + address + " not reached", e);
		}
	}

	private static LicensingFacadeResultWS_Proxy toResult(Document document) {
		LicensingFacadeResultWS_Proxy result = new LicensingFacadeResultWS_Proxy();
		result.setResult(toInt(text(document, "result")));
		result.setMessage(text(document, "message"));
		result.setLicenseBytes(text(document, "licenseBytes"));
		result.setDeliveryType(toInt(text(document, "deliveryType")));
		return result;
	}

	private static int toInt(String value) {
		try {
			return value != null ? Integer.parseInt(value.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Document parse(byte[] answer) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Document document, String localName) {
		NodeList nodes = document.getElementsByTagNameNS("*", localName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	private static void append(StringBuilder xml, String name, Object value) {
		if (value == null) {
			return;
		}
		xml.append('<').append(name).append('>');
		if (value instanceof byte[]) {
			xml.append(Base64.getEncoder().encodeToString((byte[]) value));
		} else if (value instanceof Calendar) {
			xml.append(((Calendar) value).getTimeInMillis());
		} else if (value instanceof Map) {
			for (Object entry : ((Map) value).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				xml.append("<entry>");
				append(xml, "key", e.getKey());
				append(xml, "value", e.getValue());
				xml.append("</entry>");
			}
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			xml.append(escape(String.valueOf(value)));
		} else {
			appendBean(xml, value);
		}
		xml.append("</").append(name).append('>');
	}

	private static void appendBean(StringBuilder xml, Object bean) {
		try {
			BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			for (PropertyDescriptor property : info.getPropertyDescriptors()) {
				if (property.getReadMethod() != null) {
					append(xml, property.getName(), property.getReadMethod().invoke(bean));
				}
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalArgumentException("Not sent: " + bean.getClass().getName(), e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
