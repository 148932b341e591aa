package com.synezo.usernoteclient;

import com.synezo.server.model.MError;
import com.synezo.server.util.ObjectFactory;
import com.synezo.util.JAXB.JAXBJimHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Client to access Usernote server.
 */
public class UsernoteClient {

	private static final Logger log = Logger.getLogger(UsernoteClient.class);

	/** Error: error connecting to client */
	public static final int ERROR_CONNECTION = -1;
	/** Error: username or password are incorrect */
	public static final int ERROR_BAD_SIGNIN = -2;
	/** Error: invalid parameter */
	public static final int ERROR_INVALID_PARAMETER = -3;
	/** Error: prototype too big */
	public static final int ERROR_PROTOTYPE_TOO_BIG = -4;
	/** Error: too many prototypes in the account */
	public static final int ERROR_TOO_MANY_PROTOTYPES = -5;
	/** Error: trial expired */
	public static final int ERROR_TRIAL_EXPIRED = -6;
	/** Error: commercial expired **/
	public static final int ERROR_COMMERCIAL_EXPIRED = -7;
	/**
	 * Error: when publishing a new prototype, project name is given and already
	 * exists for the user's account
	 **/
	public static final int ERROR_PROJECT_NAME_EXISTS = -8;
	/**
	 * Error: when publishing a new prototype to an existing project, project id
	 * is given and it exceeds the maximum length
	 **/
	public static final int ERROR_PROJECT_NAME_TOO_LONG = -9;
	/**
	 * Error: when publishing a new version of an existing prototype, prototype
	 * id is given and it correspond to a standard prototype, not to a VP
	 */
	public static final int ERROR_PROTOTYPE_IS_NOT_VP = -10;
	/** Error: show usernote message to user */
	public static final int ERROR_SHOW_USERNOTE_MESSAGE = -200;

	/** Internal server error */
	public static final int ERROR_INTERNAL_SERVER_ERROR = -500;

	/** Bad request status */
	public static final int ERROR_BAD_REQUEST_ERROR = -400;

	/** HTTP status 200 Ok */
	public static final int STATUS_OK = 200;

	private static final String USERNOTE_ONDEMAND_ROOT_URL = "https://www.acme.example/usernote/";

	/**
	 * Finds the JSON array "usernoteClientErrors":[...] of quoted strings, which may hold
	 * backslash escapes. Group 1 is the inner list without brackets; e.g.
	 * "usernoteClientErrors":["-4","-200:Too big"] gives "-4","-200:Too big".
	 */
	private static final Pattern pattern = Pattern
			.compile("\"usernoteClientErrors\":\\[((?:\"(?:[^\\\\\"]|\\\\.)*\",?)*)\\]");

	private static UsernoteClient usernoteClient;

	private HttpClient client;
	private boolean signedIn = false;
	private String username;
	private String password;
	private String loginToken;
	private String usernoteRootURL;

	private String proxy_host;
	private int proxy_port;
	private String proxy_username;
	private String proxy_password;
	/** The SOCKS proxy every connection of the client is opened through, null for direct ones. */
	private Proxy socksProxy;

	/**
	 * Singleton protected constructor. See {@link #getInstance()}.
	 */
	protected UsernoteClient() {
		// This constructor leaves usernoteRootURL null.
		initHttpClient();
	}

	/**
	 * Constructor with a specific root URL. See {@link #getInstance()}.
	 */
	protected UsernoteClient(String usernoteRootURL) {
		// With a null URL the root stays unset.
		if (usernoteRootURL != null) {
			setUsernoteRootURL(usernoteRootURL);
		}
		initHttpClient();
	}

	/**
	 * It initializes the usernote client with a specific url for endpoint
	 * 
	 * @param usernoteRootURL
	 */
	public static void initialize(String usernoteRootURL) {
		if (usernoteClient != null) {
			// Shuts down the old client's connections before the singleton is replaced.
			usernoteClient.client.getConnectionManager().shutdown();
		}
		usernoteClient = new UsernoteClient(usernoteRootURL);
	}

	/**
	 * Initialyze the HTTP client to work over the Usernote online Account's
	 * server.
	 */
	protected void initHttpClient() {
		try {
			KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// No client key store is given, so no client certificate is presented.
			kmfactory.init(null, null);
			KeyManager[] keymanagers = kmfactory.getKeyManagers();
			TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The cast selects the KeyStore overload. A null store means the JVM's default trust
			// store.
			tmfactory.init((KeyStore) null);
			TrustManager[] trustmanagers = tmfactory.getTrustManagers();

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keymanagers, trustmanagers, null);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", 80, new PlainSocketFactory() {
				@Override
				public Socket createSocket(HttpParams params) {
					return createProxySocket();
				}
			}));
			// HTTPS uses the TLS context built above with the browser-compatible hostname
			// verifier. Plain HTTP stays on port 80.
			registry.register(new Scheme("https", 443, new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER) {
				@Override
				public Socket createSocket(HttpParams params) {
					// The TLS layer is put over this socket once it is connected.
					return createProxySocket();
				}
			}));
			ClientConnectionManager connManager = null;
			// SingleClientConnManager holds a single connection. Each response body has to be
			// consumed or closed before the client sends its next request.
			connManager = new SingleClientConnManager(registry);
			client = new DefaultHttpClient(connManager);
			// Redirects are off so that doRequest and doForceSignIn can read 302 Location headers
			// and act on them.
			client.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			// Both timeouts are in milliseconds: 20000 ms is 20 s for reads and for connecting.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			((DefaultHttpClient) client).setCookieStore(new NonSecureCookieStore());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Singleton get instances (the only one accessible). See
	 * {@link #UsernoteClient(String)}.
	 * 
	 * @return
	 */
	public static UsernoteClient getInstance() {
		// The first call creates the instance with the default root URL. initialize() replaces it
		// with one for another endpoint.
		if (usernoteClient == null) {
			usernoteClient = new UsernoteClient(USERNOTE_ONDEMAND_ROOT_URL);
		}
		return usernoteClient;
	}

	/**
	 * Does a sign-in to Usernote.
	 * 
	 * @param username
	 *            username to use.
	 * @param password
	 *            user's password.
	 * @return a {@link UsernoteResult}. On error code: {@link #ERROR_BAD_SIGNIN}, signin
	 *         failed with given credentials.
	 */
	public UsernoteResult doSignIn(String username, String password) {

		// if the user is already signed in, do nothing
		if (signedIn && this.username != null && this.password != null && this.username.equalsIgnoreCase(username)
				&& this.password.equals(password)) {
			return new UsernoteResult(STATUS_OK, "Signed in correctly");
		}

		return doForceSignIn(username, password);
	}

	/**
	 * Does a forced sign-in to Usernote.
	 * 
	 * @param username
	 *            username to use.
	 * @param password
	 *            user's password.
	 * @return a {@link UsernoteResult}. On error code: {@link #ERROR_BAD_SIGNIN}, signin
	 *         failed with given credentials.
	 */
	public UsernoteResult doForceSignIn(String username, String password) {
		return doForceSignIn(UsernoteURLS.SIGNIN_URL.getCompleteURL(), username, password, true);
	}

	/**
	 * Does a forced sign-in to Usernote.
	 * 
	 * @param url
	 *            sign-in URL.
	 * @param username
	 *            username to use.
	 * @param password
	 *            user's password.
	 * @param allowHTTPSRedirection
	 *            whether a redirect to the https sign-in page may be followed.
	 * @return a {@link UsernoteResult}. On error code: {@link #ERROR_BAD_SIGNIN}, signin
	 *         failed with given credentials.
	 */
	public synchronized UsernoteResult doForceSignIn(String url, String username, String password,
			boolean allowHTTPSRedirection) {
		HttpResponse response;

		try {
			// The credentials are stored before the request is sent, so doRequest can sign in
			// again with them even if this attempt fails.
			this.username = username;
			this.password = password;
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("username", username));
			formparams.add(new BasicNameValuePair("password", password));
			UrlEncodedFormEntity form = null;
			form = new UrlEncodedFormEntity(formparams, "UTF-8");

			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(form);

			response = client.execute(httppost);

			int httpStatus = response.getStatusLine().getStatusCode();
			// The body is closed before the status is checked, so the single connection is free
			// for the redirect retry below. A 200 body is the user's bean and a 4xx body the server's error, read further down.
			if (httpStatus != 200 && (httpStatus < 400 || httpStatus >= 500)) {
				response.getEntity().getContent().close();
			}
			// Only a 302 whose Location is an https signin.action page is followed, and only once:
			// the retry passes false. Any other 302 falls through and ends as ERROR_CONNECTION.
			if (httpStatus == 302) {
				for (Header h : response.getAllHeaders()) {
					if (h.getName().equalsIgnoreCase("location")) {
						// Locale.ENGLISH keeps lowercasing free of locale-specific letter rules,
						// so the match does not depend on the user's locale.
						String locationLowerCase = h.getValue().toLowerCase(Locale.ENGLISH);
						if (locationLowerCase.startsWith("https") && locationLowerCase.contains("signin.action")
								&& allowHTTPSRedirection) {
							// retry once against the https sign-in URL, without
							// its query string
							int queryIndex = h.getValue().indexOf("?");
							String newURL = queryIndex >= 0 ? h.getValue().substring(0, queryIndex) : h.getValue();
							return doForceSignIn(newURL, username, password, false);
						}
					}
				}
			}
			else if (httpStatus == 200) {
				UsernoteResult ok = new UsernoteResult(STATUS_OK, "Signed in correctly");
				// The body is the signed-in user's bean, the data the sign-in operation keeps as the profile.
				JAXBJimHelper.init("com.synezo.server.util", ObjectFactory.class.getClassLoader());
				ok.setData(JAXBJimHelper.unmarshal(getStringResult(response.getEntity())));
				signedIn = true;
				return ok;
			}
			// Any outcome other than 200 clears the signed-in state. Statuses other than 200, 302,
			// 500 and 4xx end as ERROR_CONNECTION.
			signedIn = false;
			if (httpStatus == 500) {
				return new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			} else if (httpStatus >= 400 && httpStatus < 500) {
				UsernoteResult nok = new UsernoteResult(ERROR_BAD_SIGNIN, "Bad username or password");
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					int l;
					byte[] tmp = new byte[2048];
					StringBuffer xmlFile = new StringBuffer();
					while ((l = instream.read(tmp)) != -1) {
						xmlFile.append(new String(tmp, 0, l, "UTF-8"));
					}
					instream.close();
					ClassLoader cl = ObjectFactory.class
							.getClassLoader();
					// Sets up JAXB for the server model package, using that package's class
					// loader, so the error body can be unmarshalled as an MError.
					JAXBJimHelper.init(
							"com.synezo.server.util", cl);
					MError error = (MError) JAXBJimHelper
							.unmarshal(xmlFile.toString());
					// The server's own error code and description replace the generic bad sign-in
					// values.
					nok.setStatus(error.getErrorCode());
					nok.setMessage(error.getDescription());
					nok.setResponse(xmlFile.toString());
					return nok;
				}
				return nok;
			}
		} catch (UnsupportedEncodingException e) {
			log.error("Error in Usernote client: invalid parameter", e);
		} catch (ClientProtocolException e) {
			log.error("Error connecting to Usernote.", e);
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
		}

		return returnConnectionErrorResult();
	}

	/**
	 * Signs in with the given form fields: a login token, or "username" and "password", beside the
	 * caller's options; null values are not sent. On success the response holds the server's
	 * answer (the signed-in user's bean as XML); a refused sign-in gives
	 * {@link #ERROR_BAD_REQUEST_ERROR} with the server's error XML as response.
	 */
	public synchronized UsernoteResult signIn(Map<String, Object> parameters) {
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> entry : parameters.entrySet()) {
				if (entry.getValue() != null) {
					formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
				}
			}
			// The credentials are kept as doForceSignIn keeps them, so doRequest can sign in again.
			this.username = (String) parameters.get("username");
			this.password = (String) parameters.get("password");
			this.loginToken = (String) parameters.get("token");
			HttpPost httppost = new HttpPost(UsernoteURLS.SIGNIN_URL.getCompleteURL());
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			HttpResponse response = client.execute(httppost);
			int httpStatus = response.getStatusLine().getStatusCode();
			String content = response.getEntity() != null ? getStringResult(response.getEntity()) : "";
			signedIn = httpStatus == 200;
			if (signedIn) {
				UsernoteResult ok = new UsernoteResult(STATUS_OK, "Signed in correctly");
				ok.setResponse(content);
				return ok;
			} else if (httpStatus >= 400 && httpStatus < 500) {
				UsernoteResult nok = new UsernoteResult(ERROR_BAD_REQUEST_ERROR, "Bad username or password");
				nok.setResponse(content);
				return nok;
			} else if (httpStatus == 500) {
				return new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			}
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
		}
		return returnConnectionErrorResult();
	}

	/**
	 * Executes an HTTP request so that if the session has expired this logs in
	 * again.
	 * 
	 * @param request
	 * @return
	 */
	protected HttpResponse doRequest(HttpRequestBase request, boolean signedAgain) {
		HttpResponse response;
		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 302) {
				for (Header h : response.getAllHeaders()) {
					if (h.getName().equalsIgnoreCase("location")) {
						String value = h.getValue();
						if (value.toLowerCase(Locale.ENGLISH).contains("login.action")
								|| value.toLowerCase(Locale.ENGLISH).contains("signinagain")) {
							// The entity must be closed before the next request, because the
							// single-connection manager serves one request at a time.
							response.getEntity().getContent().close();
							if (!signedAgain) {
								// The sign-in result is not checked; the request is replayed
								// either way.
								doForceSignIn(username, password);
								return doRequest(request, true);
							}
						} else if (value.toLowerCase(Locale.ENGLISH).contains("accountexpired.action")
								|| value.toLowerCase(Locale.ENGLISH).contains("trialexpired.action")) {
							return response;
						} else {
							response.getEntity().getContent().close();
							// Reuses the same request object, so its method and entity are sent
							// again to the new URI.
							request.setURI(new URI(value));
							return doRequest(request, false);
						}
					}
				}
			}
			return response;
		} catch (ClientProtocolException e) {
			log.error("Error connecting to Usernote.", e);
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
		} catch (URISyntaxException e) {
			log.error("Error in connection URL", e);
		}
		return null;
	}

	protected HttpResponse doRequest(HttpRequestBase request) {
		return doRequest(request, false);
	}

	/**
	 * Posts the given form text (a URL-encoded licence number) to the licensing backend at the given address
	 * and returns the licence file it answers.
	 * 
	 * @param url Address of the licensing backend
	 * @param form Form text posted
	 * @return The body of the answer; null when no answer came back or the backend refused
	 * @throws IOException When the answer can't be read
	 */
	public byte[] postPrototyperKey(String url, String form) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(form, "application/x-www-form-urlencoded", "UTF-8"));
		HttpResponse response = doRequest(post);
		if (response == null) {
			return null;
		}
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			return null;
		}
		HttpEntity entity = response.getEntity();
		return entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
	}

	/**
	 * Sends a prepared request through this client (its proxy and session) and returns the status
	 * line and the body as text, or null when no response came back.
	 */
	public HttpResponse2 execute(HttpRequestBase request) throws IOException {
		HttpResponse response = doRequest(request);
		if (response == null) {
			return null;
		}
		HttpEntity entity = response.getEntity();
		String body = entity != null ? getStringResult(entity) : null;
		return new HttpResponse2(response.getStatusLine().getStatusCode(),
				response.getStatusLine().getReasonPhrase(), body);
	}

	/**
	 * Retrieves a list of projects associated whith the signed-in user. Format
	 * of the response:
	 * 
	 * <pre>
	 * {"projects":[{"statusFromWeb":"-1","name":"Proyecto 2 cambiado","id":"90921","published":"false"},{"statusFromWeb":"-1","name":"Proyecto1","id":"159397","published":"false"}]}
	 * </pre>
	 * 
	 * @return
	 */
	public UsernoteResult getProjectList() {
		HttpResponse response;
		try {
			HttpGet httpget = new HttpGet(UsernoteURLS.DOGETPROJECTS_URL.getCompleteURL());
			response = doRequest(httpget);
			if (response == null) {
				return returnConnectionErrorResult();
			}

			UsernoteResult result = new UsernoteResult();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				int l;
				byte[] tmp = new byte[2048];
				StringBuffer xmlFile = new StringBuffer();
				while ((l = instream.read(tmp)) != -1) {
					xmlFile.append(new String(tmp, 0, l, "UTF-8"));
				}
				instream.close();
				result.setResponse(xmlFile.toString());
			}
			// The body is read before the status is mapped. A 302 then returns a new result
			// without that body. Any 302 that is not an expiry counts as an internal error.
			if (response.getStatusLine().getStatusCode() == 500) {
				result.setStatus(ERROR_INTERNAL_SERVER_ERROR);
				return result;
			} else if (response.getStatusLine().getStatusCode() == 302) {
				for (Header h : response.getAllHeaders()) {
					if (h.getName().equalsIgnoreCase("location")) {
						if (h.getValue().contains("accountExpired.action")) {
							UsernoteResult nok = new UsernoteResult(ERROR_COMMERCIAL_EXPIRED);
							return nok;
						} else if (h.getValue().contains("trialExpired.action")) {
							UsernoteResult nok = new UsernoteResult(ERROR_TRIAL_EXPIRED);
							return nok;
						} else {
							UsernoteResult nok = new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
							return nok;
						}
					}
				}
			} else {
				result.setStatus(STATUS_OK);
			}

			return result;
		} catch (ClientProtocolException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		}
	}

	/**
	 * Publishes a prototype to the logged user's Usernote account. After the
	 * operation ends, the {@link UsernoteResult#response} parameter cointains
	 * the URL where the prototype can be accessed.
	 * 
	 * @param prototypeFile
	 * @param description
	 * @param projectId
	 *            use null to create a new project
	 * @param projectName
	 *            used (and required) only when projectId is null
	 * @return
	 */
	public UsernoteResult doPublishPrototype(File prototypeFile, String description, String projectId,
			String projectName) {
		HttpPost httppost = new HttpPost(UsernoteURLS.DOPUBLISHPROTOTYPE_URL.getCompleteURL());

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			// projectName is sent only when there is no projectId. A given projectId always wins.
			if (projectId == null && projectName != null) {
				reqEntity.addPart("newProjectName", new StringBody(projectName, Charset.forName("UTF8")));
			} else {
				reqEntity.addPart("projectId", new StringBody(projectId, Charset.forName("UTF8")));
			}
			reqEntity.addPart("bean.description", new StringBody(description, Charset.forName("UTF8")));
		} catch (UnsupportedEncodingException e) {
			log.error("Error in Usernote client: invalid parameter", e);
			return new UsernoteResult(ERROR_INVALID_PARAMETER,
					"Error in Usernote client: invalid parameter");
		}
		FileBody bin = new FileBody(prototypeFile);
		reqEntity.addPart("file", bin);

		httppost.setEntity(reqEntity);

		HttpResponse response = doRequest(httppost);
		if (response == null) {
			return returnConnectionErrorResult();
		}

		// Stays empty when there is no entity. Parsing then finds no error codes and the upload
		// counts as successful.
		String responseString = "";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				int l;
				byte[] tmp = new byte[2048];
				StringBuffer buffer = new StringBuffer();
				while ((l = instream.read(tmp)) != -1) {
					buffer.append(new String(tmp, 0, l, "UTF-8"));
				}
				instream.close();
				responseString = buffer.toString();
			}
		} catch (IllegalStateException e) {
			log.error("Error in Usernote client: illegal state, probably response not consumed.", e);
			return returnConnectionErrorResult();
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		}

		if (response.getStatusLine().getStatusCode() == 500) {
			UsernoteResult result = new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			return result;
		} else if (response.getStatusLine().getStatusCode() == 302) {
			for (Header h : response.getAllHeaders()) {
				if (h.getName().equalsIgnoreCase("location")) {
					if (h.getValue().contains("accountExpired.action")) {
						UsernoteResult nok = new UsernoteResult(ERROR_COMMERCIAL_EXPIRED);
						return nok;
					} else if (h.getValue().contains("trialExpired.action")) {
						UsernoteResult nok = new UsernoteResult(ERROR_TRIAL_EXPIRED);
						return nok;
					}
				}
			}
			UsernoteResult nok = new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			return nok;
		}

		// Only the first reported error code decides the result.
		String[] errorCodes = parseUsernoteClientErrors(responseString);
		if (errorCodes.length == 0) {
			UsernoteResult result = new UsernoteResult(STATUS_OK, "Prototype successfully uploaded.");
			String listPrototypesURL;
			// A new project links to the project list; an existing one links to that project's
			// prototype list.
			if (projectId == null || projectId.equals("")) {
				listPrototypesURL = UsernoteURLS.LISTPROJECTS_URL.getCompleteURL() + "?token=" + getLoginToken();
			} else {
				listPrototypesURL = UsernoteURLS.LISTPROTOTYPES_URL.getCompleteURL() + "?token=" + getLoginToken()
						+ "&projectId=" + projectId;
			}
			result.setResponse(listPrototypesURL);
			// the server's answer (the new prototype's ids), read by the publish operation
			result.setData(responseString);
			return result;
		}
		return buildResultFromUsernoteErrorCode(errorCodes[0]);
	}

	/**
	 * Publishes an already published prototype of the given account for testing, so that it can
	 * be viewed on a device.
	 * 
	 * @param accountId
	 * @param prototypeId
	 * @param token
	 *            the session token of the signed in user
	 * @return
	 */
	public UsernoteResult doPublishForTest(String accountId, String prototypeId, String token) {
		HttpPost httppost = new HttpPost(UsernoteURLS.DOPUBLISHFORTEST_URL.getCompleteURL());
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("accountId", accountId));
		formparams.add(new BasicNameValuePair("prototypeId", prototypeId));
		formparams.add(new BasicNameValuePair("token", token));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			log.error("Error in Usernote client: invalid parameter", e);
			return new UsernoteResult(ERROR_INVALID_PARAMETER, "Error in Usernote client: invalid parameter");
		}

		HttpResponse response = doRequest(httppost);
		if (response == null) {
			return returnConnectionErrorResult();
		}
		String responseString = "";
		try {
			if (response.getEntity() != null) {
				responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		}
		if (response.getStatusLine().getStatusCode() != STATUS_OK) {
			return new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
		}

		String[] errorCodes = parseUsernoteClientErrors(responseString);
		if (errorCodes.length == 0) {
			return new UsernoteResult(STATUS_OK, "Prototype successfully published for test.");
		}
		return buildResultFromUsernoteErrorCode(errorCodes[0]);
	}

	/**
	 * Publishes a new version of an existing prototype to the logged user's
	 * Usernote account. After the operation ends, the
	 * {@link UsernoteResult#response} parameter cointains the URL where the
	 * prototype can be accessed.
	 * 
	 * @param prototypeFile
	 * @param description
	 * @param projectId
	 *            project of the prototype
	 * @param prototypeId
	 *            prototype that gets the new version
	 * @return
	 */
	public UsernoteResult doNewPrototypeVersion(File prototypeFile, String description, String projectId,
			String prototypeId) {
		HttpPost httppost = new HttpPost(UsernoteURLS.DONEWPROTOTYPEVERSION_URL.getCompleteURL());

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			reqEntity.addPart("id", new StringBody(prototypeId, Charset.forName("UTF8")));
			reqEntity.addPart("description", new StringBody(description, Charset.forName("UTF8")));
		} catch (UnsupportedEncodingException e) {
			log.error("Error in Usernote client: invalid parameter", e);
			return new UsernoteResult(ERROR_INVALID_PARAMETER,
					"Error in Usernote client: invalid parameter");
		}
		FileBody bin = new FileBody(prototypeFile);
		reqEntity.addPart("file", bin);

		httppost.setEntity(reqEntity);

		HttpResponse response = doRequest(httppost);
		if (response == null) {
			return returnConnectionErrorResult();
		}

		String responseString = "";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				int l;
				byte[] tmp = new byte[2048];
				StringBuffer buffer = new StringBuffer();
				while ((l = instream.read(tmp)) != -1) {
					buffer.append(new String(tmp, 0, l, "UTF-8"));
				}
				instream.close();
				responseString = buffer.toString();
			}
		} catch (IllegalStateException e) {
			log.error("Error in Usernote client: illegal state, probably response not consumed.", e);
			return returnConnectionErrorResult();
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		}

		if (response.getStatusLine().getStatusCode() == 500) {
			UsernoteResult result = new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			return result;
		} else if (response.getStatusLine().getStatusCode() == 302) {
			for (Header h : response.getAllHeaders()) {
				if (h.getName().equalsIgnoreCase("location")) {
					if (h.getValue().contains("accountExpired.action")) {
						UsernoteResult nok = new UsernoteResult(ERROR_COMMERCIAL_EXPIRED);
						return nok;
					} else if (h.getValue().contains("trialExpired.action")) {
						UsernoteResult nok = new UsernoteResult(ERROR_TRIAL_EXPIRED);
						return nok;
					}
				}
			}
			UsernoteResult nok = new UsernoteResult(ERROR_INTERNAL_SERVER_ERROR);
			return nok;
		}

		String[] errorCodes = parseUsernoteClientErrors(responseString);
		if (errorCodes.length == 0) {
			UsernoteResult result = new UsernoteResult(STATUS_OK, "Prototype successfully uploaded.");
			String listPrototypesURL;
			listPrototypesURL = UsernoteURLS.LISTPROTOTYPES_URL.getCompleteURL() + "?token=" + getLoginToken()
					+ "&projectId=" + projectId;
			result.setResponse(listPrototypesURL);
			return result;
		}
		return buildResultFromUsernoteErrorCode(errorCodes[0]);
	}

	/**
	 * Returns just a result with the connection error code set.
	 * 
	 * @return
	 */
	private UsernoteResult returnConnectionErrorResult() {
		return new UsernoteResult(ERROR_CONNECTION, "Error connecting to Usernote");
	}

	/**
	 * Returns the error code from a error code given from the server.
	 * 
	 * @param errorCodeString
	 * @return
	 */
	private UsernoteResult buildResultFromUsernoteErrorCode(String errorCodeString) {
		// a complete error is {status code}:{message}
		UsernoteResult result = new UsernoteResult();
		// A "-200:" prefix carries a message for the user. That prefix is 5 characters, so
		// substring(5) keeps only the text; e.g. "-200:Quota reached" gives "Quota reached".
		if (errorCodeString.startsWith(Integer.toString(ERROR_SHOW_USERNOTE_MESSAGE) + ":")) {
			result.setStatus(ERROR_SHOW_USERNOTE_MESSAGE);
			result.setResponse(errorCodeString.substring(5));
		} else {
			// Any other code must be a bare integer such as "-4", or parseInt throws
			// NumberFormatException.
			result.setStatus(Integer.parseInt(errorCodeString));
		}
		return result;
	}

	private String[] parseUsernoteClientErrors(String responseString) {
		Matcher matcher = pattern.matcher(responseString);

		String valueString = "";
		if (matcher.find() && matcher.group(1).length() > 0) {
			valueString = matcher.group(1);
			// Splits only on a comma that sits between a closing and an opening quote, so commas
			// inside a value are kept. The example above becomes "-4" and "-200:Too big", each
			// still quoted.
			String[] quotedValues = valueString.split("(?<=\"),(?=\")");
			String[] values = new String[quotedValues.length];
			for (int i = 0; i < quotedValues.length; i++) {
				if (quotedValues[i].length() >= 2) {
					// Strips the surrounding quotes. Escape sequences inside the value are left as
					// they are.
					values[i] = quotedValues[i].substring(1, quotedValues[i].length() - 1);
				} else {
					values[i] = quotedValues[i];
				}
			}
			return values;
		}
		return new String[0];
	}

	/**
	 * Returns the list of projects' URL on the Usernote account, using the
	 * logged-in user create a new login token and return the URL.
	 * 
	 * @return
	 */
	public String getListProjectsURL() {
		return UsernoteURLS.LISTPROJECTS_URL.getCompleteURL() + "?token=" + getLoginToken();
	}

	/**
	 * Returns the URL of the Usernote account's user information page, using
	 * the logged-in user create a new login token and return the URL.
	 * 
	 * @return
	 */
	public String getAccountSettingsURL() {
		return UsernoteURLS.ACCOUNTSETTINGS_URL.getCompleteURL() + "?token=" + getLoginToken();
	}

	/**
	 * Returns the actual Usernote token for this user. A token is a unique
	 * code, useful to login from the WEB to the Usernote server without
	 * username and password.
	 * 
	 * @return
	 */
	public String getLoginToken() {
		if (signedIn) {
			// Falls back to asking the server for a token while loginToken is null. When signed
			// out, the URLs end in "?token=".
			return (loginToken != null) ? loginToken : getNewLoginToken();
		}
		return "";
	}

	/**
	 * Creates a new Usernote token for this user. A token is a unique code,
	 * useful to login from the WEB to the Usernote server without username and
	 * password.
	 * 
	 * @return
	 */
	private String getNewLoginToken() {
		HttpResponse response;
		try {
			HttpGet httpget = new HttpGet(UsernoteURLS.DOGETLOGINTOKEN_URL.getCompleteURL());
			response = doRequest(httpget);
			if (response == null) {
				return "";
			}

			UsernoteResult result = new UsernoteResult();
			result.setStatus(response.getStatusLine().getStatusCode());
			result.setMessage(response.getStatusLine().getReasonPhrase());

			String jsonResponse = "";
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				int l;
				byte[] tmp = new byte[2048];
				StringBuffer buffer = new StringBuffer();
				while ((l = instream.read(tmp)) != -1) {
					buffer.append(new String(tmp, 0, l, "UTF-8"));
				}
				instream.close();
				jsonResponse = buffer.toString();
			}
			// Any body in another shape, including an empty one, gives an empty token.
			if (!jsonResponse.startsWith("{\"token\":\"")) {
				return "";
			}
			// The prefix {"token":" is 10 characters and the closing "} is 2. For example,
			// {"token":"abc"} gives abc. Trailing whitespace after the brace would end up in the
			// token.
			return jsonResponse.substring(10, jsonResponse.length() - 2);
		} catch (ClientProtocolException e) {
			log.error("Error connecting to Usernote.", e);
			return "";
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return "";
		}
	}

	/**
	 * Applies the proxy fields to the live client, so call it after the setters. Credentials are
	 * registered only when both username and password are set. A null host removes the default
	 * proxy. An unset port is 0.
	 */
	public void initProxySettings() {
		if (proxy_username != null && proxy_password != null) {
			((DefaultHttpClient) client).getCredentialsProvider().setCredentials(
					new AuthScope(proxy_host, proxy_port),
					new UsernamePasswordCredentials(proxy_username, proxy_password));
		}
		if (proxy_host != null) {
			HttpHost proxy = new HttpHost(proxy_host, proxy_port);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		}
	}

	/**
	 * Applies the proxy fields to the live client as {@link #initProxySettings()} does; with socks
	 * the host and port name a SOCKS proxy instead, through which the client opens its connections
	 * (its credentials are the JVM's SOCKS settings). A null host leaves no proxy of either kind.
	 */
	public void initProxySettings(boolean socks) {
		if (socks && proxy_host != null) {
			socksProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy_host, proxy_port));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		} else {
			socksProxy = null;
			initProxySettings();
		}
	}

	/**
	 * Builds a separate HTTP client for requests outside the sharing server (such as the update
	 * check), through the given proxy: an HTTP proxy, or a SOCKS one with socks. With a null host
	 * the client connects directly. The user and password, when both are set, go in the context
	 * as the proxy's credentials.
	 * 
	 * @return the context (null when no credentials are given) and the client, in that order.
	 */
	public static List<Object> createClient(String host, int port, String user, String password, boolean socks) {
		HttpClientBuilder builder = HttpClients.custom();
		HttpClientContext context = null;
		if (host != null) {
			if (socks) {
				final Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, port));
				Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", new PlainConnectionSocketFactory() {
							@Override
							public Socket createSocket(HttpContext httpContext) {
								return new Socket(proxy);
							}
						}).register("https", new SSLConnectionSocketFactory(SSLContexts.createDefault()) {
							@Override
							public Socket createSocket(HttpContext httpContext) {
								// The TLS layer is put over this socket once it is connected.
								return new Socket(proxy);
							}
						}).build();
				builder.setConnectionManager(new BasicHttpClientConnectionManager(registry));
			} else {
				builder.setProxy(new HttpHost(host, port));
			}
			if (user != null && password != null) {
				CredentialsProvider credentials = new BasicCredentialsProvider();
				credentials.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(user, password));
				context = HttpClientContext.create();
				context.setCredentialsProvider(credentials);
			}
		}
		return Arrays.<Object> asList(context, builder.build());
	}

	/** A new unconnected socket, through the SOCKS proxy when one is set. */
	private Socket createProxySocket() {
		return socksProxy != null ? new Socket(socksProxy) : new Socket();
	}

	public String getProxy_host() {
		return proxy_host;
	}

	public void setProxy_host(String proxy_host) {
		this.proxy_host = proxy_host;
	}

	public int getProxy_port() {
		return proxy_port;
	}

	public void setProxy_port(int proxy_port) {
		this.proxy_port = proxy_port;
	}

	public String getProxy_username() {
		return proxy_username;
	}

	public void setProxy_username(String proxy_username) {
		this.proxy_username = proxy_username;
	}

	public String getProxy_password() {
		return proxy_password;
	}

	public void setProxy_password(String proxy_password) {
		this.proxy_password = proxy_password;
	}

	/**
	 * Send a http get request to the usernote server at the specified url.
	 * 
	 * @param URL
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public UsernoteResult sendGetRequest(String URL) throws FileNotFoundException, IOException {
		HttpGet httpget = new HttpGet(URL);

		HttpResponse response = doRequest(httpget);
		if (response == null) {
			return returnConnectionErrorResult();
		}
		return getUsernoteResult(response);
	}

	/**
	 * Send a http post request to the usernote server at the specified url.
	 * 
	 * @param URL
	 * @param xml
	 * @param attachment
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public UsernoteResult sendPostRequest(String URL, String xml, File attachment) throws FileNotFoundException,
			IOException {
		HttpPost httppost = new HttpPost(URL);

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			reqEntity.addPart("requestXML", new StringBody(xml, Charset.forName("UTF8")));
			if (attachment != null) {
				FileBody bin = new FileBody(attachment);
				reqEntity.addPart("file", bin);
			}

			httppost.setEntity(reqEntity);
		} catch (UnsupportedEncodingException e) {
			log.error("Error in Usernote client: invalid parameter", e);
			return new UsernoteResult(ERROR_INVALID_PARAMETER,
					"Error in Usernote client: invalid parameter");
		}
		httppost.setEntity(reqEntity);

		HttpResponse response = doRequest(httppost);
		if (response == null) {
			return returnConnectionErrorResult();
		}
		return getUsernoteResult(response);
	}

	/**
	 * Returns a usernote result from a http response.
	 * 
	 * @param response
	 * @return
	 */
	private UsernoteResult getUsernoteResult(HttpResponse response) {
		UsernoteResult result = new UsernoteResult();
		result.setStatus(response.getStatusLine().getStatusCode());
		Object responseValue = "";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				if (entity.getContentType() != null) {
					// Only this exact content type is saved as a zip file. Other types containing
					// text/xml are read as text, and any other type leaves the value "". No
					// content type is read as text.
					if (entity.getContentType().getValue().equals("application/zip;charset=UTF-8")) {
						responseValue = getZipFile(entity);
					} else if (entity.getContentType().getValue().contains("text/xml")) {
						responseValue = getStringResult(entity);
					} else {
						EntityUtils.consume(entity);
					}
				} else {
					responseValue = getStringResult(entity);
				}
				result.setResponse(responseValue);
			}
		} catch (IllegalStateException e) {
			log.error("Error in Usernote client: illegal state, probably response not consumed.", e);
			return returnConnectionErrorResult();
		} catch (IOException e) {
			log.error("Error connecting to Usernote.", e);
			return returnConnectionErrorResult();
		}
		// May overwrite the HTTP status, and the response, with the mapped or server-reported
		// error.
		setResponse(response, result, responseValue);
		return result;
	}

	/**
	 * Send a http delete request with the specified XML to the usernote server
	 * at the specified url.
	 * 
	 * @param URL
	 * @param xml
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public UsernoteResult sendDeleteRequest(String URL, String xml) throws FileNotFoundException, IOException {
		// Sent as the same multipart POST as sendPostRequest, with no attachment.
		return sendPostRequest(URL, xml, null);
	}

	/**
	 * Adds into the {@link UsernoteResult} an error code or the string response
	 * depending on the http response properies.
	 * 
	 * @param response
	 * @param result
	 * @param responseValue
	 */
	private void setResponse(HttpResponse response, UsernoteResult result, Object responseValue) {
		if (response.getStatusLine().getStatusCode() == 500) {
			result.setStatus(ERROR_INTERNAL_SERVER_ERROR);
			return;
		} else if (response.getStatusLine().getStatusCode() == 302) {
			for (Header h : response.getAllHeaders()) {
				if (h.getName().equalsIgnoreCase("location")) {
					if (h.getValue().contains("accountExpired.action")) {
						result.setStatus(ERROR_COMMERCIAL_EXPIRED);
						return;
					} else if (h.getValue().contains("trialExpired.action")) {
						result.setStatus(ERROR_TRIAL_EXPIRED);
						return;
					}
				}
			}
			result.setStatus(ERROR_INTERNAL_SERVER_ERROR);
			return;
		}
		// Only 400 maps to ERROR_BAD_REQUEST_ERROR. Other 4xx statuses go on to error-code
		// parsing.
		if (response.getStatusLine().getStatusCode() == 400) {
			result.setStatus(ERROR_BAD_REQUEST_ERROR);
			return;
		}
		String[] errorCodes = new String[0];
		// A zip File response is never searched for error codes, so it yields STATUS_OK.
		if (responseValue instanceof String) {
			errorCodes = parseUsernoteClientErrors((String) responseValue);
		}
		if (errorCodes.length == 0) {
			result.setStatus(STATUS_OK);
			return;
		}
		UsernoteResult res = buildResultFromUsernoteErrorCode(errorCodes[0]);
		// Copies onto the caller's result, which keeps its identity.
		result.setResponse(res.getResponse());
		result.setStatus(res.getStatus());
	}

	/**
	 * Returns a String result from the response's entity.
	 * 
	 * @param entity
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private String getStringResult(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream instream = entity.getContent();
		int l;
		byte[] tmp = new byte[2048];
		StringBuffer buffer = new StringBuffer();
		while ((l = instream.read(tmp)) != -1) {
			buffer.append(new String(tmp, 0, l, "UTF-8"));
		}
		instream.close();
		return buffer.toString();
	}

	/**
	 * Returns a File from the response's entity.
	 * 
	 * @param entity
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private File getZipFile(HttpEntity entity) throws IllegalStateException, IOException {
		FileOutputStream outStream = null;
		// Always writes to the same file name, so each zip response replaces the previous one.
		outStream = new FileOutputStream(getTempDir() + File.separator + "response.zip");
		// Buffer and Streams are closed when the block ends
		try (FileOutputStream fileStream = outStream; InputStream instream = entity.getContent();
				BufferedOutputStream bos = new BufferedOutputStream(fileStream)) {
			byte[] buff = new byte[2048];
			int bytesRead;
			// Stops on the first read that returns 0 or -1.
			while ((bytesRead = instream.read(buff, 0, buff.length)) > 0) {
				bos.write(buff, 0, bytesRead);
			}
			bos.flush(); // Data is written out to the BufferedOutputStream
		}
		return new File(getTempDir() + File.separator + "response.zip");
	}

	/** The folder set by the program for the client's downloads; null for the default one. */
	private static String tempDir;

	/**
	 * Sets the folder the client keeps its downloads in (the program's temporary folder).
	 */
	public static void setTempDir(String dir) {
		tempDir = dir;
	}

	/**
	 * 
	 * @return the path for the temporary directory that always exist.
	 */
	private static final String getTempDir() {
		if (tempDir != null) {
			new File(tempDir).mkdirs();
			return tempDir;
		}
		// Adds a separator only when the temp path lacks one, then a fixed subdirectory. That
		// subdirectory is created if missing.
		String tempdir = System.getProperty("java.io.tmpdir");
		if (!tempdir.endsWith(File.separator)) {
			tempdir += File.separator;
		}
		tempdir += "Acme Designer";

		File tempDirFile = new File(tempdir);
		if (!tempDirFile.exists()) {
			tempDirFile.mkdirs();
		}
		return tempdir;
	}

	/** The name of the user signed in last, null before the first sign-in. */
	public String getUserName() {
		return username;
	}

	/** The password of the user signed in last, null before the first sign-in. */
	public String getPassword() {
		return password;
	}

	/** Whether a session is open on the server (the last sign-in succeeded and was not reset). */
	public boolean isSignedIn() {
		return signedIn;
	}

	/** Marks the session as open or closed, as the connection to the server comes and goes. */
	public void setLoggedIn(boolean loggedIn) {
		this.signedIn = loggedIn;
	}

	/**
	 * Forgets the signed-in user: the credentials, the login token and the session cookie. The
	 * next call needs a new sign-in.
	 */
	public void reset() {
		signedIn = false;
		username = null;
		password = null;
		loginToken = null;
		((DefaultHttpClient) client).getCookieStore().clear();
	}

	/**
	 * Returns the value of a parameter in the query of an URL (such as the prototype list URL a
	 * publish leaves in its result), or null when the URL does not carry it.
	 */
	public String getParameter(String url, String name) {
		if (url == null) {
			return null;
		}
		try {
			for (NameValuePair pair : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
				if (pair.getName().equals(name)) {
					return pair.getValue();
				}
			}
		} catch (URISyntaxException e) {
			log.error("Error in connection URL", e);
		}
		return null;
	}

	/**
	 * Posts an error report, as text, to the report listener at the given URL. No sign-in is
	 * needed.
	 * 
	 * @throws IOException
	 *             when the listener can't be reached or does not accept the report.
	 */
	public void sendReport(URL url, String report) throws IOException {
		HttpPost httppost = new HttpPost(url.toString());
		httppost.setEntity(new StringEntity(report, "UTF-8"));
		HttpResponse response = client.execute(httppost);
		// The body is consumed so that the single connection is free for the next request.
		EntityUtils.consume(response.getEntity());
		if (response.getStatusLine().getStatusCode() != STATUS_OK) {
			throw new IOException("Error report not accepted: " + response.getStatusLine());
		}
	}

	/**
	 * Posts usage metrics as one JSON array, each metric written as its JSON text.
	 */
	public void postMetrics(Iterable<?> metrics) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (Object metric : metrics) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(metric);
		}
		json.append(']');
		sendReport(new URL(UsernoteURLS.POST_METRICS_URL.getCompleteURL()), json.toString());
	}

	public String getUsernoteRootURL() {
		return usernoteRootURL;
	}

	/**
	 * The address with the tracking parameters that tell the site where the visit came from, as
	 * the product's links carry them: utm_source=prototyper, the medium and the campaign.
	 */
	public String buildUrl(String url, String medium, String campaign) {
		return url + (url.contains("?") ? "&" : "?") + "utm_source=prototyper&utm_medium=" + medium
				+ "&utm_campaign=" + campaign;
	}

	/** The server's plans and pricing page. */
	public String getPricingUrl() {
		return UsernoteURLS.PLANS_URL.getCompleteURL();
	}

	/** The server's account pages, where the account's prototypes are managed. */
	public String getAccountBaseUrl() {
		return UsernoteURLS.ACCOUNTSETTINGS_URL.getCompleteURL();
	}

	/** The server's billing pages, where the account's plan is chosen. */
	public String getBillingBaseUrl() {
		return UsernoteURLS.PLANS_URL.getCompleteURL();
	}

	/** The base of a shared prototype's link: the server's root, the link key follows it. */
	public String getNotesUrl() {
		return getUsernoteRootURL();
	}

	/** The server holds the signed-in user's notes: true while the client is signed in. */
	public boolean hasRemoteNotes() {
		return isSignedIn();
	}

	/**
	 * Downloads the address through this client (its proxy and session); the answer's body is
	 * saved to a temporary file, the body of the returned answer.
	 */
	public HttpResponse2 fetchResponse(String url) throws IOException {
		HttpResponse response = doRequest(new HttpGet(url));
		if (response == null) {
			throw new IOException("No response from " + url);
		}
		File file = null;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			file = File.createTempFile("download", null);
			try (InputStream in = entity.getContent(); FileOutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			}
		}
		return new HttpResponse2(response.getStatusLine().getStatusCode(),
				response.getStatusLine().getReasonPhrase(), file);
	}

	public void setUsernoteRootURL(String url) {
		// The root is always stored with a trailing slash; e.g. ".../usernote" becomes
		// ".../usernote/". A null url throws NullPointerException.
		if (url.endsWith("/")) {
			this.usernoteRootURL = url;
		} else {
			this.usernoteRootURL = url + "/";
		}
	}
}
