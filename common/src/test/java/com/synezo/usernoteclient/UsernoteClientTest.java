/*
 * Tests UsernoteClient against a UsernoteServer started with port 0 before each test and stopped
 * after it. Setup points the shared client at that server's root URL and initializes JAXBJimHelper
 * on the server bean package. Most answers arrive as XML strings, which the tests unmarshal into
 * beans, or into MError for refusals; answers to fetch calls come as files. The tests cover
 * sign-in and sign-out, a lost session, publishing and versioning prototypes, comments, shared
 * libraries, account sharing and the proxy-backed HTTP client. Most of them sign in first.
 */
package com.synezo.usernoteclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.synezo.server.model.MError;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.model.widgets.MWidgetLibraryList;
import com.synezo.server.util.ObjectFactory;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.AccountBeanList;
import com.synezo.server.web.action.util.beans.ProjectBean;
import com.synezo.server.web.action.util.beans.ProjectListBean;
import com.synezo.server.web.action.util.beans.PrototypeBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBean;
import com.synezo.server.web.action.util.beans.UserBaseBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.util.JAXB.JAXBJimHelper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.usernoteserver.UsernoteServer;

/**
 * The usernote client's calls, made against the local stand-in of the sharing server, and the
 * answers read as the program's callers read them (the server beans through JAXB).
 */
class UsernoteClientTest {

	/**
	 * JUnit's per-test temporary directory, where file() writes the files to upload.
	 */
	@TempDir
	Path dir;

	private UsernoteServer server;
	private UsernoteClient client;

	/**
	 * initialize runs before getInstance, so the shared client points at this test's server. The
	 * JAXB context is built with ObjectFactory's class loader, so the server bean classes can be
	 * resolved.
	 */
	@BeforeEach
	void startServer() throws IOException {
		server = UsernoteServer.start(0);
		UsernoteClient.initialize(server.getRootURL());
		client = UsernoteClient.getInstance();
		JAXBJimHelper.init("com.synezo.server.util", ObjectFactory.class.getClassLoader());
	}

	@AfterEach
	void stopServer() {
		// Stops the server the test last used; callAfterServerLostSessionSignsInAgain replaces the
		// field, so its second server is the one stopped.
		server.stop();
	}

	/**
	 * Writes the content as UTF-8 into the temporary directory and returns it as a File; the
	 * upload tests only need some bytes to send.
	 */
	private File file(String name, String content) throws IOException {
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	@Test
	void signInOpensSessionAndEmptyUserIsRefusedWithServerError() {
		// An empty username is refused: the status is ERROR_BAD_SIGNIN and the message is the
		// server's text.
		UsernoteResult bad = client.doSignIn("", "secret");
		assertEquals(UsernoteClient.ERROR_BAD_SIGNIN, bad.getStatus());
		assertEquals("Username or password error.", bad.getMessage());

		// After a good sign-in, the list URL carries a token, which shows a session is open.
		assertEquals(UsernoteClient.STATUS_OK, client.doSignIn("ana@example.com", "secret").getStatus());
		// a session is open: the login token call is answered, so the list URL carries a token
		assertTrue(client.getListProjectsURL().matches(".*listProjects\\.action\\?token=.+"));
	}

	@Test
	void signInWithFieldsThenAfterSignOutWithLoginToken() {
		// Sign-in through a field map: a null accountId is passed along with username and
		// password, and the answer is the user as XML.
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("username", "ana@example.com");
		fields.put("password", "secret");
		fields.put("accountId", null);
		UsernoteResult first = client.signIn(fields);
		assertEquals(UsernoteClient.STATUS_OK, first.getStatus());
		assertEquals("ana@example.com", ((UserBean) JAXBJimHelper.unmarshal((String) first.getResponse())).getUsername());
		// The token from this session is kept, so the client can sign in again after reset clears
		// the user name and empties the token.
		String token = client.getLoginToken();

		client.reset();
		assertEquals(null, client.getUserName());
		assertEquals("", client.getLoginToken());

		// A map holding only the saved token signs the same user in again and restores that same
		// token.
		UsernoteResult again = client.signIn(Collections.<String, Object>singletonMap("token", token));
		assertEquals("ana@example.com", ((UserBean) JAXBJimHelper.unmarshal((String) again.getResponse())).getUsername());
		assertEquals(token, client.getLoginToken());

		// A map with only an empty username is a bad request. The server's MError carries code -2,
		// and the client stays signed out.
		UsernoteResult refused = client.signIn(Collections.<String, Object>singletonMap("username", ""));
		assertEquals(UsernoteClient.ERROR_BAD_REQUEST_ERROR, refused.getStatus());
		assertEquals(-2, ((MError) JAXBJimHelper.unmarshal((String) refused.getResponse())).getErrorCode());
		assertTrue(!client.isSignedIn());
	}

	@Test
	void errorReportIsPostedToListenerWithoutSignIn() throws Exception {
		// No sign-in is needed: the report goes to the listener URL built from the server root,
		// and the server records it.
		client.sendReport(new URL(server.getRootURL() + "errorreporter/errorListener"), "NPE in editor");
		assertEquals(Arrays.asList("NPE in editor"), server.getReports());
		// a listener that does not take it is an I/O failure, which the senders log
		assertThrows(IOException.class,
				() -> client.sendReport(new URL(server.getRootURL() + "nowhere"), "lost"));
	}

	@Test
	void clientOfCreateClientGoesThroughTheHttpProxy() throws Exception {
		URI root = new URI(server.getRootURL());
		// createClient gets the server's host and port, with null, null and false for the other
		// arguments. Element 1 of the returned list is the HTTP client, closed by
		// try-with-resources.
		List<Object> made = UsernoteClient.createClient(root.getHost(), root.getPort(), null, null, false);
		try (CloseableHttpClient http = (CloseableHttpClient) made.get(1)) {
			// a host that does not resolve is reached only through the proxy, here the stand-in
			HttpGet get = new HttpGet("http://updates.invalid" + root.getPath() + "listProjects.action");
			// Redirects are switched off, so the server's 302 answer is seen rather than followed.
			get.setConfig(RequestConfig.custom().setRedirectsEnabled(false).build());
			try (CloseableHttpResponse response = http.execute(get)) {
				assertEquals(302, response.getStatusLine().getStatusCode());
			}
		}
	}

	@Test
	void callAfterServerLostSessionSignsInAgain() throws Exception {
		client.doSignIn("ana@example.com", "secret");
		// The old server's port is reused for the new server, so the root URL the client already
		// holds still reaches it.
		int port = new java.net.URI(server.getRootURL()).getPort();
		server.stop();
		server = UsernoteServer.start(port);

		// the fresh server knows no session and sends the client to login.action: it signs in and retries
		UsernoteResult accounts = client.sendGetRequest(UsernoteURLS.FETCH_ACCOUNTS.getCompleteURL());
		assertEquals(UsernoteClient.STATUS_OK, accounts.getStatus());
		// The retried call returns one account for the signed-in user.
		assertEquals(1, ((AccountBeanList) JAXBJimHelper.unmarshal((String) accounts.getResponse())).size());
	}

	@Test
	void publishedPrototypeIsListedAndNewVersionGoesToIt() throws Exception {
		client.doSignIn("ana@example.com", "secret");
		// Before any publish, the project list is empty.
		ProjectListBean empty = JAXBJimHelper.unmarshal((String) client.getProjectList().getResponse());
		assertTrue(empty.getProjects().isEmpty());

		// A null project id creates the project named Shop. The answer is the list URL with a
		// token.
		UsernoteResult published = client.doPublishPrototype(file("shop.zip", "v1"), "first", null, "Shop");
		assertEquals(UsernoteClient.STATUS_OK, published.getStatus());
		assertTrue(((String) published.getResponse()).startsWith(server.getRootURL() + "listProjects.action?token="));

		UsernoteResult list = client.getProjectList();
		assertEquals(UsernoteClient.STATUS_OK, list.getStatus());
		ProjectListBean projects = JAXBJimHelper.unmarshal((String) list.getResponse());
		// The new project holds a prototype named shop, like the uploaded shop.zip.
		ProjectBean shop = projects.getProjects().get(0);
		assertEquals("Shop", shop.getName());
		PrototypeBean prototype = shop.getPrototypes().get(0);
		assertEquals("shop", prototype.getName());

		// the same project name again is refused with the server's client error
		assertEquals(UsernoteClient.ERROR_PROJECT_NAME_EXISTS,
				client.doPublishPrototype(file("other.zip", "x"), "again", null, "Shop").getStatus());

		// A new version is sent with the existing project and prototype ids. The answer is a URL
		// whose projectId parameter, read back with getParameter, is that project. An unknown
		// prototype id gives ERROR_INVALID_PARAMETER.
		String projectId = shop.getId().toString();
		UsernoteResult version = client.doNewPrototypeVersion(file("shop2.zip", "v2"), "second", projectId,
				prototype.getId().toString());
		assertEquals(UsernoteClient.STATUS_OK, version.getStatus());
		assertEquals(projectId, client.getParameter((String) version.getResponse(), "projectId"));
		assertEquals(UsernoteClient.ERROR_INVALID_PARAMETER,
				client.doNewPrototypeVersion(file("shop3.zip", "v3"), "third", projectId, "999999").getStatus());
	}

	@Test
	void publishAnsweredWithAnEmptyErrorListIsOk() throws Exception {
		// the stand-in leaves the key out on success; a server may also send it with no errors
		HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The JDK server answers every request under /usernote/ with status 200 and a JSON body
		// whose error list is empty. Passing the byte length to sendResponseHeaders sends the body
		// with a fixed length.
		answering.createContext("/usernote/", ex -> {
			byte[] body = "{\"usernoteClientErrors\":[]}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		answering.start();
		try {
			// Re-points the shared client at this server; the next test's setup initializes it
			// again with its own server.
			UsernoteClient.initialize("http://" + answering.getAddress().getHostString() + ":" + answering.getAddress().getPort() + "/usernote/");
			// No sign-in happens here. With an empty error list, publish still gives STATUS_OK.
			UsernoteResult published = UsernoteClient.getInstance().doPublishPrototype(file("shop.zip", "v1"), "", null, "Shop");
			assertEquals(UsernoteClient.STATUS_OK, published.getStatus());
		} finally {
			// stop(0) ends the server without waiting. It sits in finally, so the server is
			// stopped even when an assertion fails.
			answering.stop(0);
		}
	}

	@Test
	void commentsPostedForPrototypeAreFetchedAsZip() throws Exception {
		client.doSignIn("ana@example.com", "secret");
		client.doPublishPrototype(file("shop.zip", "v1"), "first", null, "Shop");
		ProjectListBean projects = JAXBJimHelper.unmarshal((String) client.getProjectList().getResponse());
		// The query bean carries only the prototype id. It is marshalled once and sent with every
		// comment call.
		PrototypeBean query = new PrototypeBean();
		query.setId(projects.getProjects().get(0).getPrototypes().get(0).getId());
		String xml = JAXBJimHelper.marshal(query);

		// Before any comment is published, fetching is a bad request with MError code -19.
		UsernoteResult none = client.sendPostRequest(UsernoteURLS.FETCH_COMMENTS_URL.getCompleteURL(), xml, null);
		assertEquals(UsernoteClient.ERROR_BAD_REQUEST_ERROR, none.getStatus());
		assertEquals(-19, ((MError) JAXBJimHelper.unmarshal((String) none.getResponse())).getErrorCode());

		// Publishing sends the bean XML together with the comments file.
		File comments = file("comments.xml", "<comments><comment>Looks good</comment></comments>");
		assertEquals(UsernoteClient.STATUS_OK,
				client.sendPostRequest(UsernoteURLS.DO_COMMENT_PUBLISH_URL.getCompleteURL(), xml, comments).getStatus());

		UsernoteResult fetched = client.sendPostRequest(UsernoteURLS.FETCH_COMMENTS_URL.getCompleteURL(), xml, null);
		assertEquals(UsernoteClient.STATUS_OK, fetched.getStatus());
		// The fetched answer is a File holding a zip; its first entry contains the published
		// comment text.
		try (ZipFile zip = new ZipFile((File) fetched.getResponse())) {
			String content = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes(),
					StandardCharsets.UTF_8);
			assertTrue(content.contains("Looks good"));
		}
	}

	@Test
	void sharedLibraryCommittedIsListedAndFetchedBack() throws Exception {
		client.doSignIn("ana@example.com", "secret");
		File libFile = file("buttons.zip", "library bytes");
		UsernoteResult committed = client.sendPostRequest(UsernoteURLS.COMMIT_SHARED_LIBRARY_URL.getCompleteURL(),
				JAXBJimHelper.marshal(new MWidgetLibrary("Buttons")), libFile);
		assertEquals(UsernoteClient.STATUS_OK, committed.getStatus());
		// The server returns the library with a shared UUID and revision 1. This bean is used both
		// to fetch the bytes back and to commit again.
		MWidgetLibrary lib = JAXBJimHelper.unmarshal((String) committed.getResponse());
		assertNotNull(lib.getSharedUUID());
		assertEquals(1, lib.getRevision());

		MWidgetLibraryList libs = JAXBJimHelper.unmarshal(
				(String) client.sendGetRequest(UsernoteURLS.FETCH_SHARED_LIBRARIES_URL.getCompleteURL()).getResponse());
		assertEquals(1, libs.size());
		assertEquals("Buttons", libs.get(0).getName());

		// Fetching posts the library bean and gets back a File whose bytes equal the uploaded
		// file.
		UsernoteResult fetched = client.sendPostRequest(UsernoteURLS.FETCH_SHARED_LIBRARY_URL.getCompleteURL(),
				JAXBJimHelper.marshal(lib), null);
		assertArrayEquals(Files.readAllBytes(libFile.toPath()), Files.readAllBytes(((File) fetched.getResponse()).toPath()));

		// committing again raises the revision of the same library
		MWidgetLibrary again = JAXBJimHelper.unmarshal((String) client.sendPostRequest(
				UsernoteURLS.COMMIT_SHARED_LIBRARY_URL.getCompleteURL(), JAXBJimHelper.marshal(lib), libFile).getResponse());
		assertEquals(lib.getSharedUUID(), again.getSharedUUID());
		assertEquals(2, again.getRevision());
	}

	@Test
	void accountShareInviteEditorsAndContacts() throws Exception {
		client.doSignIn("ana@example.com", "secret");
		AccountBeanList accounts = JAXBJimHelper.unmarshal(
				(String) client.sendGetRequest(UsernoteURLS.FETCH_ACCOUNTS.getCompleteURL()).getResponse());
		// The first account returned belongs to the signed-in user.
		AccountBean account = accounts.get(0);
		assertEquals("ana@example.com", account.getOwner().getEmail());

		// The share bean gives the account id and a prototype name. The answer adds an id, a
		// shared prototype id and the creator.
		TWPrototypeBean toShare = new TWPrototypeBean();
		toShare.setAccountID(account.getId().toString());
		toShare.setName("Checkout");
		UsernoteResult sharedResult = client.sendPostRequest(UsernoteURLS.SHARE.getCompleteURL(),
				JAXBJimHelper.marshal(toShare), file("checkout.zip", "proto"));
		assertEquals(UsernoteClient.STATUS_OK, sharedResult.getStatus());
		TWPrototypeBean shared = JAXBJimHelper.unmarshal((String) sharedResult.getResponse());
		assertNotNull(shared.getId());
		assertNotNull(shared.getSharedPrototypeID());
		assertEquals("ana@example.com", shared.getCreator().getEmail());

		// The invitees go in the body as a UserBaseBeanList, and the prototype id goes in the
		// query string. The answer lists only those actually added.
		UserBaseBeanList invitees = new UserBaseBeanList();
		UserBean bob = new UserBean();
		bob.setEmail("bob@example.com");
		bob.setName("Bob");
		invitees.add(bob);
		UserBaseBeanList added = JAXBJimHelper.unmarshal((String) client.sendPostRequest(
				UsernoteURLS.INVITE_URL.getCompleteURL() + "?prototypeId=" + shared.getId(),
				JAXBJimHelper.marshal(invitees), null).getResponse());
		assertEquals("bob@example.com", ((UserBean) added.get(0)).getEmail());

		UserBaseBeanList editors = JAXBJimHelper.unmarshal((String) client.sendGetRequest(
				UsernoteURLS.FETCH_EDITORS.getCompleteURL() + "?prototypeId=" + shared.getId()).getResponse());
		// After one invitation, the shared prototype has two editors.
		assertEquals(2, editors.size());
		UserBaseBeanList contacts = JAXBJimHelper.unmarshal((String) client.sendGetRequest(
				UsernoteURLS.FETCH_CONTACTS.getCompleteURL() + "?accountId=" + account.getId()).getResponse());
		// The account's contacts are scanned for the invited e-mail, so their order does not
		// matter.
		boolean bobIsContact = false;
		for (UserBaseBean contact : contacts) {
			bobIsContact |= "bob@example.com".equals(((UserBean) contact).getEmail());
		}
		assertTrue(bobIsContact);

		// inviting the same person again adds nobody
		UserBaseBeanList none = JAXBJimHelper.unmarshal((String) client.sendPostRequest(
				UsernoteURLS.INVITE_URL.getCompleteURL() + "?prototypeId=" + shared.getId(),
				JAXBJimHelper.marshal(invitees), null).getResponse());
		assertTrue(none.isEmpty());
	}
}
