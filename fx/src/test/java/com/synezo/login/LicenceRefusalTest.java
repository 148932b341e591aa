/*
 * Checks how the start's sign-in and the licence deactivation tool cope when the licence server
 * refuses. The first test starts the usernote and licence servers and points system properties and
 * the base path at them and at a temporary home. It then repeats the start's setup steps in order
 * and logs in with the stored credentials, expecting success with the licence marked expired or
 * invalid. The second test runs a loopback HTTP server that records each request and refuses it,
 * then runs DeactivateLicense on the home and checks the single request it got.
 */
package com.synezo.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.DeactivateLicense;
import com.synezo.pcontrols.Fx;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.Pair;
import com.synezo.utils.status.ActionStatus;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubs.licenceserver.LicenceServer;
import stubs.usernoteserver.UsernoteServer;

/**
 * The licence server's refusal, as the start's sign-in and the licence deactivation handle it.
 */
class LicenceRefusalTest {

	/**
	 * The %s takes the account's server URL; userID 1 and accountID 7 are the values the second
	 * test expects in the deactivation query.
	 */
	private static final String USER_INFO = "<info><userInfo><userID>1</userID><email>ana@example.com</email></userInfo>"
			+ "<accountInfo><accountID>7</accountID><url>%s</url></accountInfo></info>";

	@Test
	void aStoredUserSignsInAndRunsWithTheRefusedLicenceInvalid(@TempDir Path home) throws Exception {
		UsernoteServer server = UsernoteServer.start(0);
		LicenceServer licensing = LicenceServer.start(0);
		// Starts the JavaFX toolkit once for the whole run, so later calls from other tests return
		// at once.
		Fx.start();
		try {
			// System properties are set before any of the application's setup below runs.
			System.setProperty("synezo.licensing.url", licensing.getURL());
			// the program's install and instance areas (where the licensing keeps its files) in the build's folder
			System.setProperty("osgi.install.area", new File("target/install/").toURI().toString());
			System.setProperty("osgi.instance.area", new File("target/instance/").toURI().toString());
			// user_info.xml is written straight into this base path, with its account URL set to
			// the usernote server's root.
			AppPaths.setBasePath(home + File.separator);
			Files.writeString(home.resolve("user_info.xml"), String.format(USER_INFO, server.getRootURL()));

			// the start's steps before its sign-in (ApplicationLifeCycle.onPostContextCreate), the
			// server setting pointing at the stand-in
			Application.instance = new Application();
			// Preferences are loaded before the server setting is overridden, so
			// UsernoteClient.initialize reads back the local server's URL rather than a stored
			// one.
			Preferences2.load(false);
			Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, server.getRootURL());
			Application.instance.getProtectionSupport().initLicensing(Application.class, "prototyper.launcher");
			UsernoteClient.initialize(Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER));
			// The session is loaded before login because the login call takes its username and
			// password from it.
			UserSession.loadSession();
			UsernoteAccountService.initialize(UsernoteClient.getInstance());

			Pair<ActionStatus, Boolean> login = LoginSession.login(UserSession.getInstance().getUsername(),
					UserSession.getInstance().getPassword(), false, false, false);

			// The status goes into the message so a failed login shows its cause.
			assertTrue(login.getFirst().isOK(), "login: " + login.getFirst());
			assertTrue(UserSession.getInstance().isSignedIn());
			// The refusal does not fail the sign-in; it only leaves the licence marked expired or
			// invalid.
			assertTrue(Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid());
		} finally {
			// Both servers are stopped even when an assertion fails; Fx has no stop, so the
			// toolkit stays up for the other tests.
			server.stop();
			licensing.stop();
		}
	}

	@Test
	void deactivationIsSentToTheAccountsLicenceServerWhichRefusesIt(@TempDir Path home) throws Exception {
		// Holds the URI of each request in arrival order.
		List<String> requests = new ArrayList<>();
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		HttpServer licensing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		licensing.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Every request, whatever its path, gets the refusal.
			LicenceServer.refuse(exchange);
		});
		licensing.start();
		try {
			// Built from the bound address so the account URL in user_info.xml reaches the port
			// actually chosen.
			String url = "http://" + licensing.getAddress().getHostString() + ":" + licensing.getAddress().getPort() + "/";
			Files.writeString(home.resolve("user_info.xml"), String.format(USER_INFO, url));
			Files.writeString(home.resolve("installation.xml"), "<info><installation>42</installation></info>");

			// The home folder is the tool's only argument.
			DeactivateLicense.main(new String[] { home.toString() });

			// Exactly one request means the tool does not try again after the refusal.
			assertEquals(1, requests.size());
			// Only the prefix is checked: accountId 7 and userId 1 come from USER_INFO, and what
			// follows userId=1& is left open.
			assertTrue(requests.get(0).startsWith("/api/deactivateAccountLicense.action?accountId=7&userId=1&"), requests.get(0));
		} finally {
			// A delay of 0 stops the server without waiting for open exchanges.
			licensing.stop(0);
		}
	}
}
