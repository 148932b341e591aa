package stubs.licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the product's licence server, which can't be had. A small HTTP server on the
 * loopback address that refuses every request: no licence is ever activated, checked as valid,
 * handed out or deactivated.
 *
 * It answers in the two forms the client reads:
 * <ul>
 * <li>the licence actions of the account API ({@code api/activateAccountLicense.action},
 * {@code api/checkUserAccount.action}, {@code api/getAccountLicense.action},
 * {@code api/deactivateAccountLicense.action}, under any root): status 400 with the server error
 * {@code <error><errorCode>-502</errorCode><description/></error>} ("license not valid"), which the
 * account service turns into an error status;</li>
 * <li>every other request, such as the licensing web service's SOAP calls (activate, deactivate,
 * get licence): status 500 with a SOAP fault, which the web service client reads as a failed
 * call.</li>
 * </ul>
 *
 * Start by hand: {@code java -cp stubs/target/classes stubs.licenceserver.LicenceServer [port]};
 * it prints its URL. The licensing web service address is the system property
 * {@code synezo.licensing.url} (give it that URL); port 0 or none picks a free port.
 */
public class LicenceServer {

	static final int LICENSE_NOT_VALID = -502;

	private static final String[] ACCOUNT_LICENCE_ACTIONS = { "api/activateAccountLicense.action",
			"api/checkUserAccount.action", "api/getAccountLicense.action", "api/deactivateAccountLicense.action" };

	private final HttpServer server;

	private LicenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LicenceServer::refuse);
	}

	/** Starts a server on the loopback address; port 0 picks a free one. */
	public static LicenceServer start(int port) throws IOException {
		LicenceServer s = new LicenceServer(port);
		s.server.start();
		return s;
	}

	/** The URL the client is given. */
	public String getURL() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
				+ "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LicenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Licence server stand-in (refuses every request) listening at " + s.getURL());
	}

	/** Whether the path names one of the licence actions of the account API. */
	public static boolean isLicenceAction(String path) {
		for (String action : ACCOUNT_LICENCE_ACTIONS) {
			if (path.equals(action) || path.endsWith("/" + action)) {
				return true;
			}
		}
		return false;
	}

	/** Reads the request and answers it with a refusal. */
	public static void refuse(HttpExchange ex) throws IOException {
		try {
			try (InputStream in = ex.getRequestBody()) {
				in.readAllBytes();
			}
			if (isLicenceAction(ex.getRequestURI().getPath())) {
				send(ex, 400, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><errorCode>"
						+ LICENSE_NOT_VALID + "</errorCode><description>License not valid.</description></error>");
				return;
			}
			send(ex, 500, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>Licence refused.</faultstring>"
					+ "</soapenv:Fault></soapenv:Body></soapenv:Envelope>");
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
