/*
 * Talks to the Usernote server for sign-in and account licensing through one shared
 * UsernoteAccountService instance, which initialize or initJaxb create. Each request method sends
 * its parameters through UsernoteClient and then maps the reply by status code: 200 is
 * unmarshalled into a bean or taken as a file, -400 carries an MError XML body that errorToStatus
 * turns into a UsernoteStatus, any other code goes through resultToStatus, and any exception
 * yields the generic status from createStatus. Results come back as a Pair whose first element is
 * the error status, null on success, and whose second is the payload. The skip check in signIn
 * reads the client held by this service, while every request goes through
 * UsernoteClient.getInstance().
 */
package com.synezo.usernote;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.protection.ProductKeyFormatter;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.server.util.desktopJAXBFactory.ObjectFactory;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.AccountBeanList;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.usernote.model.AccountProfile;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.JAXB.JAXBJimHelper;
import com.synezo.util.Pair;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extends UsernoteClientBase, which supplies the unmarshalFromXml, errorToStatus, resultToStatus
 * and getClient helpers used below.
 */
public class UsernoteAccountService extends UsernoteClientBase {
    /**
     * A flag of the instance: once it has been sent, later sign-ins on this instance omit it,
     * while initialize builds a new instance whose flag starts true again.
     */
    private boolean logDatePending = true; // sent only with the first sign-in request

    private UsernoteAccountService() {
    }

    private UsernoteAccountService(UsernoteClient client) {
        super(client);
    }

    /**
     * initJaxb creates an instance without a client only when none exists; initialize always
     * replaces it with one bound to the given client.
     */
    private static UsernoteAccountService instance;

    public static UsernoteAccountService initJaxb() {
        if (instance == null) {
            instance = new UsernoteAccountService();
        }
        return instance;
    }

    /**
     * An existing instance is first pointed at the new client and then replaced, so code still
     * holding the old instance works against the new client too.
     */
    public static void initialize(UsernoteClient client) {
        if (instance != null) {
            instance.setClient(client);
        }
        instance = new UsernoteAccountService(client);
    }

    /**
     * Unless forced, no request is sent when the client is already signed in with the same
     * credentials or token. Example: the client is signed in as "Admin" with password "p1";
     * signIn(..., "admin", "p1", ...) returns a pair of two nulls, because the username is
     * compared ignoring case and the password exactly. A real success differs by carrying a
     * UserBean.
     */
    public Pair<UsernoteStatus, UserBean> signIn(String name, String username, String password, String token, Long accountId, boolean forceSignIn) {
        UsernoteClient userNoteClient = this.getClient();
        if (!forceSignIn && (userNoteClient.isSignedIn() && ((userNoteClient.getUserName() != null && userNoteClient.getPassword() != null && userNoteClient.getUserName().equalsIgnoreCase(username) && getClient().getPassword().equals(password))
                || (userNoteClient.getLoginToken() != null && userNoteClient.getLoginToken().equalsIgnoreCase(token))))) {
            return new Pair<>(null, null);
        }

        HashMap<String, Object> info = new HashMap<>();
        // A non-empty token takes precedence: username, password and name are then not sent at
        // all.
        if (token != null && !token.isEmpty()) {
            info.put("token", token);
        } else {
            info.put("username", username);
            info.put("password", password);
            if (name != null) {
                info.put("name", name);
            }
        }
        // These flags are sent on every request, and the accountId key is always present, mapped
        // to null when no account id is given.
        info.put("checkAccount", "false");
        info.put("prototyper", "true");
        if (logDatePending) {
            // The value sent is "true", since the flag is still true when it is converted to text.
            info.put("logDate", String.valueOf(logDatePending));
            logDatePending = false;
        }
        info.put("accountId", accountId != null ? String.valueOf(accountId) : null);
        info.put("redirect", "true");

        return signInWithParams(info);
    }

    /**
     * Sends the map and decodes the reply. The reply body is cast to String before the status is
     * checked, so a non-String body throws and ends in the generic status. A 200 reply that
     * unmarshals to null also yields the generic status rather than a success.
     */
    public Pair<UsernoteStatus, UserBean> signInWithParams(HashMap<String, Object> parametersMap) {
        try {
            UsernoteResult response = UsernoteClient.getInstance().signIn(parametersMap);
            UserBean userSigned = null;
            Integer resultCode = response.getStatus();
            String content = (String) response.getResponse();
            if (resultCode.equals(-400)) {
                MError error = (MError) unmarshalFromXml(content);
                UsernoteStatus status = errorToStatus(error);
                return new Pair<>(status, null);
            } else if (resultCode.equals(200)) {
                UsernoteResult newResp = new UsernoteResult(200, "Signed in correctly");
                // The JAXB helper is initialized with the desktop factory package and its class
                // loader immediately before each unmarshal, so the UserBean is read against that
                // context whatever was initialized before.
                JAXBJimHelper.init("com.synezo.server.util.desktopJAXBFactory", ObjectFactory.class.getClassLoader());
                UserBean bean = (UserBean) JAXBJimHelper.unmarshal((String) response.getResponse());
                if (bean != null) {
                    newResp.setResponse(bean);
                    userSigned = bean;
                } else {
                    UsernoteStatus status = createStatus();
                    return new Pair<>(status, null);
                }
            } else {
                UsernoteStatus status = resultToStatus(response);
                return new Pair<>(status, null);
            }
            return new Pair<>(null, userSigned);
        } catch (Exception e) {
            UsernoteStatus status = createStatus();
            return new Pair<>(status, null);
        }
    }

    /**
     * Lists the accounts visible to the signed-in administrator, mapping each AccountBean to a
     * UsernoteAccount; on success the status is null and the list may be empty.
     */
    public Pair<UsernoteStatus, List<UsernoteAccount>> fetchAdminAccounts() {
        try {
            UsernoteResult response = UsernoteClient.getInstance().sendGetRequest(UsernoteURLS.FETCH_ADMIN_ACCOUNTS_URL.getCompleteURL());
            Integer resultCode = response.getStatus();
            Pair<UsernoteStatus, List<UsernoteAccount>> finalResult = new Pair<>(null, new ArrayList<>());
            if (resultCode.equals(200)) {
                AccountBeanList accountList = (AccountBeanList) unmarshalFromXml((String) response.getResponse());
                List<UsernoteAccount> resultList = new ArrayList<>();
                for (AccountBean accountBean : accountList) {
                    UsernoteAccount account = new UsernoteAccount(accountBean.getId(), accountBean.getOwner().getId());
                    // setActive receives the bean's cancelled flag, with false when it is absent.
                    boolean active = (accountBean.getCancelled() != null) ? accountBean.getCancelled() : false;
                    account.setUserName(accountBean.getOwner().getEmail());
                    account.setPlan(new AccountProfile(accountBean.getName(), accountBean.getImageBase64()));
                    account.setActive(active);
                    if (accountBean.getPrototyperKey() != null) {
                        // Bean fields go to the setters shown here rather than to setters of the
                        // same name; checkUserAccount mostly uses the same pairing, so a change to
                        // one mapping should be mirrored in the other.
                        account.setServerUrl(accountBean.getPrototyperKey());
                    }
                    if (accountBean.getType() != null) {
                        account.setEmail(accountBean.getType());
                    }
                    if (accountBean.getEdition() != null) {
                        account.setLocale(accountBean.getEdition());
                    }
                    // Period, owner and status are used without null checks, so a bean lacking one
                    // throws and the whole call returns the generic status instead of a partial
                    // list.
                    account.setCreatedDate(accountBean.getPeriod().getStart());
                    account.setExpirationDate(accountBean.getPeriod().getFinish());
                    if (accountBean.getStatus().getPrototyperCopies() != null) {
                        // Math.toIntExact throws above Integer.MAX_VALUE, for example at
                        // 3000000000 copies, which also ends in the generic status. The used count
                        // is read only when a total is present.
                        account.setTotalLicenses(Math.toIntExact(accountBean.getStatus().getPrototyperCopies()));
                        account.setUsedLicenses(Math.toIntExact(accountBean.getStatus().getPrototyperCopiesActive()));
                    }
                    // These four setters run even when the bean values are null, whereas
                    // checkUserAccount sets them only when values are present.
                    account.setDefaultProjectId(accountBean.getPlanVersion());
                    account.setAccessToken(accountBean.getFeaturesArray());
                    account.setRefreshToken(accountBean.getFeaturesArraySignature());
                    account.setPassword(accountBean.getAllPlansFeatures());
                    if (accountBean.getStatus().isTurnedFree() != null) {
                        account.setVerified(accountBean.getStatus().isTurnedFree());
                    }
                    if (accountBean.getStatus().getMaxPrototypes() != null) {
                        account.setLicenseLimit(Math.toIntExact(accountBean.getStatus().getMaxPrototypes()));
                    }
                    resultList.add(account);
                }
                finalResult = new Pair<>(null, resultList);
            } else {
                if (resultCode.equals(-400)) {
                    MError error = (MError) unmarshalFromXml((String) response.getResponse());
                    UsernoteStatus status = errorToStatus(error);
                    return new Pair<>(status, null);
                } else {
                    UsernoteStatus status = resultToStatus(response);
                    return new Pair<>(status, null);
                }
            }
            return finalResult;
        } catch (Exception e) {
            UsernoteStatus status = createStatus();
            return new Pair<>(status, null);
        }
    }

    /**
     * A 200 reply whose body is not a File still counts as success and returns a pair of two
     * nulls.
     */
    public Pair<UsernoteStatus, File> fetchLicenseFile(UsernoteAccount account) {
        try {
            UsernoteResult response = UsernoteClient.getInstance().sendGetRequest(UsernoteURLS.GET_ACCOUNT_LICENSE_URL.getCompleteURL() + "?accountId=" + account.getId());
            Integer resultCode = response.getStatus();
            Pair<UsernoteStatus, File> finalResult = new Pair<>(null, null);
            if (resultCode.equals(200)) {
                File file = null;
                if (response.getResponse() instanceof File) {
                    file = (File) response.getResponse();
                }
                finalResult = new Pair<>(null, file);
            } else {
                if (resultCode.equals(-400)) {
                    MError error = (MError) unmarshalFromXml((String) response.getResponse());
                    UsernoteStatus status = errorToStatus(error);
                    return new Pair<>(status, null);
                } else {
                    UsernoteStatus status = resultToStatus(response);
                    return new Pair<>(status, null);
                }
            }
            return finalResult;
        } catch (Exception e) {
            UsernoteStatus status = createStatus();
            return new Pair<>(status, null);
        }
    }

    /**
     * Only the serial number is URL-encoded, inside encrypt; the other values go into the query as
     * given.
     */
    public Pair<UsernoteStatus, File> activateLicense(UsernoteUser user, UsernoteAccount account, String installID, String hostNameCpus, String computerId, boolean expiredActivation,
                                                      String buildVersionDate, String serialNumber, String appVersion) {
        try {
            String urlRequest = UsernoteURLS.ACTIVATE_LICENSE_URL.getCompleteURL() + "?accountId=" + account.getId() + "&hostNameCpus=" + hostNameCpus + "&computerID=" + computerId + "&installID=" + installID
                    + "&expiredActivation=" + Boolean.toString(expiredActivation) + "&versionDate=" + buildVersionDate + "&version=" + appVersion;
            if (serialNumber != null) {
                // When encryption fails, encrypt returns its input, so the end parameter then
                // carries the serial as passed.
                urlRequest += ("&end=" + encrypt(serialNumber));
            }
            UsernoteResult response = UsernoteClient.getInstance().sendGetRequest(urlRequest);
            Integer resultCode = response.getStatus();
            Pair<UsernoteStatus, File> finalResult = new Pair<>(null, null);
            if (resultCode.equals(200)) {
                File file = null;
                if (response.getResponse() instanceof File) {
                    file = (File) response.getResponse();
                }
                finalResult = new Pair<>(null, file);
            } else {
                if (resultCode.equals(-400)) {
                    MError error = (MError) unmarshalFromXml((String) response.getResponse());
                    UsernoteStatus status = errorToStatus(error);
                    return new Pair<>(status, null);
                } else {
                    UsernoteStatus status = resultToStatus(response);
                    return new Pair<>(status, null);
                }
            }
            return finalResult;
        } catch (Exception e) {
            UsernoteStatus status = createStatus();
            return new Pair<>(status, null);
        }
    }

    /**
     * Sends the activation key and computer id together with the running application version and
     * the default project model version, and returns a single account built from the reply. The
     * profile is built without an image, unlike fetchAdminAccounts.
     */
    public Pair<UsernoteStatus, UsernoteAccount> checkUserAccount(UsernoteUser user, UsernoteAccount account, String usernoteActivationKey, String computerId) {
        try {
            UsernoteResult response = UsernoteClient.getInstance().sendGetRequest(UsernoteURLS.CHECK_USER_ACCOUNT_URL.getCompleteURL() + "?accountId=" + account.getId() + "&usernoteActivationKey=" + usernoteActivationKey + "&computerID=" + computerId + "&version=" + Application.getVersion().toString() + "&modelVersion=" + ProjectVersion.DEFAULT.toString());
            Integer resultCode = response.getStatus();
            if (resultCode.equals(200)) {
                AccountBean accountBean = (AccountBean) unmarshalFromXml((String) response.getResponse());
                UsernoteAccount resultAccount = new UsernoteAccount(accountBean.getId(), accountBean.getOwner().getId());
                boolean active = (accountBean.getCancelled() != null) ? accountBean.getCancelled() : false;
                resultAccount.setPlan(new AccountProfile(accountBean.getName(), null));
                resultAccount.setActive(active);
                if (accountBean.getPrototyperKey() != null) {
                    resultAccount.setServerUrl(accountBean.getPrototyperKey());
                }
                if (accountBean.getType() != null) {
                    resultAccount.setEmail(accountBean.getType());
                }
                if (accountBean.getEdition() != null) {
                    resultAccount.setLocale(accountBean.getEdition());
                }
                resultAccount.setCreatedDate(accountBean.getPeriod().getStart());
                resultAccount.setExpirationDate(accountBean.getPeriod().getFinish());
                if (accountBean.getStatus().getPrototyperCopies() != null) {
                    resultAccount.setTotalLicenses(Math.toIntExact(accountBean.getStatus().getPrototyperCopies()));
                    resultAccount.setUsedLicenses(Math.toIntExact(accountBean.getStatus().getPrototyperCopiesActive()));
                }
                // The two feature values are set only as a pair, and the plans value only when not
                // blank, so an earlier value held by the caller is not overwritten with null here.
                if (accountBean.getFeaturesArray() != null && accountBean.getFeaturesArraySignature() != null) {
                    resultAccount.setAccessToken(accountBean.getFeaturesArray());
                    resultAccount.setRefreshToken(accountBean.getFeaturesArraySignature());
                }
                if (accountBean.getAllPlansFeatures() != null && !accountBean.getAllPlansFeatures().isBlank()) {
                    resultAccount.setPassword(accountBean.getAllPlansFeatures());
                }
                if (accountBean.getPlanVersion() != null) {
                    resultAccount.setDefaultProjectId(accountBean.getPlanVersion());
                }
                if (accountBean.getServerVersion() != null && !accountBean.getServerVersion().isEmpty()) {
                    // The server version string becomes a ProjectVersion only when it is
                    // non-empty.
                    resultAccount.setCurrentProject(ProjectVersion.parse(accountBean.getServerVersion()));
                }
                if (accountBean.getStatus().isTurnedFree() != null) {
                    resultAccount.setVerified(accountBean.getStatus().isTurnedFree());
                }
                if (accountBean.getStatus().getMaxPrototypes() != null) {
                    resultAccount.setLicenseLimit(Math.toIntExact(accountBean.getStatus().getMaxPrototypes()));
                }
                return new Pair<>(null, resultAccount);
            } else {
                if (resultCode.equals(-400)) {
                    MError error = (MError) unmarshalFromXml((String) response.getResponse());
                    UsernoteStatus status = errorToStatus(error);
                    return new Pair<>(status, null);
                } else {
                    UsernoteStatus status = resultToStatus(response);
                    return new Pair<>(status, null);
                }
            }
        } catch (Exception e) {
            UsernoteStatus status = createStatus();
            return new Pair<>(status, null);
        }
    }

    @Override
    protected UsernoteStatus createStatus() {
        return new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(), "Operation failed.");
    }

    /**
     * Returns null on success and a status otherwise, unlike the other methods, which return
     * pairs.
     */
    public UsernoteStatus deactivateLicense(UsernoteUser user, UsernoteAccount account) {
        try {
            String installId = Application.instance.getProtectionSupport().getInstallationId();
            String hostName = ProductKeyFormatter.getHostName2();
            String cpuCount = "" + Runtime.getRuntime().availableProcessors();

            // Both identifiers are String.hashCode values in decimal and may be negative. Example:
            // host "pc1" with 8 processors gives the hash of "pc1_8", and the computer id is the
            // hash of the installation id followed by "_8".
            hostName = hostName + '_' + cpuCount;
            hostName = "" + hostName.hashCode();
            String hashCode = installId + '_' + cpuCount;
            hashCode = "" + hashCode.hashCode();

            // The installation id is sent as-is in installId as well as inside the computerID
            // hash.
            String urlRequest = UsernoteURLS.DEACTIVATE_LICENSE_URL.getCompleteURL() + "?accountId=" + account.getId() + "&userId=" + user.getId() + "&hostNameCpus=" + hostName + "&computerID=" + hashCode + "&installId=" + Application.instance.getProtectionSupport().getInstallationId();
            UsernoteResult response = UsernoteClient.getInstance().sendGetRequest(urlRequest);
            Integer resultCode = response.getStatus();
            if (resultCode.equals(200)) {
                return null;
            } else {
                if (resultCode.equals(-400)) {
                    MError error = (MError) unmarshalFromXml((String) response.getResponse());
                    return errorToStatus(error);
                } else {
                    return resultToStatus(response);
                }
            }
        } catch (Exception e) {
            return createStatus();
        }
    }

    /**
     * Encrypts with Blowfish through JCE, Base64-encodes the bytes and URL-encodes the result so
     * it fits in one query parameter. Any exception returns the message unchanged.
     */
    public String encrypt(String message) {
        try {
            // getBytes() without a charset uses the platform default encoding for the key bytes.
            byte[] keyBytes = "BLOWFISH_KEY_PLACEHOLDER".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "Blowfish");
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted =  cipher.doFinal(message.getBytes("UTF-8"));
            String encryptedString = new String(Base64.getEncoder().encodeToString(encrypted));
            // URL encoding turns the Base64 characters '+', '/' and '=' into percent escapes, so
            // the value reaches the server intact.
            String encodedUrlString = URLEncoder.encode(encryptedString, "UTF-8");
            return encodedUrlString;
        } catch (Exception e) {
            return message;
        }
    }
}
