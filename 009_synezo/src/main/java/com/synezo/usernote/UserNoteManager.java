package com.synezo.usernote;

import com.synezo.AppPaths;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.LibraryMetadata;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.model.widgets.MWidgetLibraryList;
import com.synezo.server.model.user.RoleType;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.SsoSettingsBean;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sharing server's session on the client side: the client it talks through and the state of
 * the connection to the server.
 */
public class UserNoteManager extends UsernoteClientBase {
    private static UserNoteManager instance;

    private final ConnectionStatusController connectionStatusController = new ConnectionStatusController();

    private UserNoteManager(UsernoteClient client) {
        super(client);
    }

    public static void init(UsernoteClient client) {
        if (instance == null) {
            instance = new UserNoteManager(client);
        } else {
            instance.setClient(client);
        }
    }

    public static UserNoteManager getInstance() {
        return instance;
    }

    public ConnectionStatusController getConnectionStatusController() {
        return connectionStatusController;
    }

    @Override
    protected UsernoteStatus createStatus() {
        return new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(), "Operation failed.");
    }

    /**
     * Reads the widget libraries shared on the server. The status is null when the list was read;
     * on a failure it holds the server's error and the list is empty.
     */
    public Pair<UsernoteStatus, List<CustomWidgetLibrary>> getSharedLibraries() {
        List<CustomWidgetLibrary> libraries = new ArrayList<>();
        try {
            UsernoteResult result = getClient().sendGetRequest(UsernoteURLS.FETCH_SHARED_LIBRARIES_URL.getCompleteURL());
            if (result.getStatus() == UsernoteClient.STATUS_OK) {
                MWidgetLibraryList list = unmarshalFromXml((String) result.getResponse());
                for (MWidgetLibrary remote : list) {
                    libraries.add(toLibrary(remote));
                }
                return new Pair<>(null, libraries);
            }
            if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR) {
                MError error = unmarshalFromXml((String) result.getResponse());
                return new Pair<>(errorToStatus(error), libraries);
            }
            return new Pair<>(new UsernoteStatus(result.getStatus(), result.getMessage()), libraries);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), new ArrayList<>());
        }
    }

    /**
     * Uploads the packed library; a library not shared yet becomes a new shared library. The
     * status is null on success and the second entry the library as the server holds it now.
     */
    public Pair<ActionStatus, Object> uploadLibrary(CustomWidgetLibrary library, File zipFile) {
        try {
            MWidgetLibrary bean = toBean(library);
            if (!library.isShared()) {
                bean.setSharedUUID(null);
            }
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.COMMIT_SHARED_LIBRARY_URL.getCompleteURL(), marshalToXml(bean), zipFile);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            MWidgetLibrary committed = unmarshalFromXml((String) result.getResponse());
            return new Pair<>(null, toLibrary(committed));
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Deletes the shared library from the server; the status of a failure, null on success. */
    public UsernoteStatus deleteLibrary(CustomWidgetLibrary library) {
        try {
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.DELETE_SHARED_LIBRARY_URL.getCompleteURL(), marshalToXml(toBean(library)), null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? null : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /**
     * Downloads one shared library: the library as the server holds it and the folder with its
     * unpacked files. The status is null on success.
     */
    public Pair<UsernoteStatus, Pair<CustomWidgetLibrary, File>> downloadLibrary(CustomWidgetLibrary library) {
        Pair<UsernoteStatus, List<CustomWidgetLibrary>> libraries = getSharedLibraries();
        if (libraries.first != null) {
            return new Pair<>(libraries.first, null);
        }
        for (CustomWidgetLibrary remote : libraries.second) {
            if (remote.getId() != null && remote.getId().equals(library.getId())) {
                Pair<UsernoteStatus, File> files = downloadFiles(remote, newDownloadFolder());
                if (files.first != null) {
                    return new Pair<>(files.first, null);
                }
                return new Pair<>(null, new Pair<>(remote, files.second));
            }
        }
        return new Pair<>(new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(),
                "The library does no longer exist."), null);
    }

    /**
     * Downloads every shared library of the user's account: a map of each library to the folder
     * holding its unpacked files, all under one temporary parent folder. The status is null on
     * success.
     */
    public Pair<UsernoteStatus, Object> downloadLibraries() {
        HashMap<CustomWidgetLibrary, File> downloaded = new HashMap<>();
        Pair<UsernoteStatus, List<CustomWidgetLibrary>> libraries = getSharedLibraries();
        if (libraries.first != null) {
            return new Pair<>(libraries.first, downloaded);
        }
        File parent = newDownloadFolder();
        for (CustomWidgetLibrary library : libraries.second) {
            Pair<UsernoteStatus, File> files = downloadFiles(library, parent);
            if (files.first != null) {
                return new Pair<>(files.first, new HashMap<CustomWidgetLibrary, File>());
            }
            downloaded.put(library, files.second);
        }
        return new Pair<>(null, downloaded);
    }

    /** Invites the people of the given emails into the account, each with its role. */
    public UsernoteStatus inviteUsers(List<Pair<String, RoleType>> invitees) {
        try {
            UserBaseBeanList users = new UserBaseBeanList();
            for (Pair<String, RoleType> invitee : invitees) {
                UserBean bean = new UserBean();
                bean.setEmail(invitee.first);
                bean.setRole(invitee.second.getName());
                users.add(bean);
            }
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.NEW_USERS.getCompleteURL(), marshalToXml(users), null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /** Asks the server to send the user the invitation to the shared prototype again. */
    public UsernoteStatus resendInvitation(Long prototypeId, Long userId) {
        try {
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.RESEND_USER_TWINVITE.getCompleteURL()
                    + "?prototypeId=" + prototypeId + "&userId=" + userId, "", null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /** Asks the server to send the invitation to the account again to a user who has not activated it. */
    public UsernoteStatus resendActivation(UsernoteUser user) {
        try {
            UserBean bean = new UserBean();
            bean.setId(user.getId());
            bean.setEmail(user.getEmail());
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.RESEND_USER_INVITE.getCompleteURL(), marshalToXml(bean), null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /** Saves the account's single sign-on settings on the server; the status of the answer. */
    public UsernoteStatus setSamlSettings(boolean active, String entityId, String url, String certificate, boolean forced) {
        try {
            SsoSettingsBean bean = new SsoSettingsBean();
            bean.setActive(active);
            bean.setSsoEntityId(entityId);
            bean.setSsoUrl(url);
            bean.setSsoCert(certificate);
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.UPDATE_SAML_SETTINGS.getCompleteURL()
                    + "?forced=" + forced, marshalToXml(bean), null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /** Checks the account on the server: the status is null on success and the second entry the account's id. */
    public Pair<ActionStatus, Long> checkAccount(UsernoteAccount account) {
        try {
            UsernoteResult result = getClient().sendGetRequest(UsernoteURLS.CHECK_USER_ACCOUNT_URL.getCompleteURL()
                    + "?accountId=" + account.getId());
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            return new Pair<>(null, answer instanceof AccountBean ? ((AccountBean) answer).getId() : account.getId());
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Asks the server to turn the account into a free one. */
    public UsernoteStatus turnToFree(UsernoteAccount account) {
        try {
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.TURN_ACCOUNT_TO_FREE.getCompleteURL()
                    + "?accountId=" + account.getId(), "", null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /**
     * Saves the user's profile (e-mail, first and last name, picture as Base64) on the server. The
     * status is null on success and the second entry the user as the server holds it now.
     */
    public Pair<UsernoteStatus, UsernoteUser> updateAccount(Long id, String email, String name, String lastName, String image64) {
        try {
            UserBean bean = new UserBean();
            bean.setId(id);
            bean.setEmail(email);
            bean.setUsername(name);
            bean.setSurname(lastName);
            bean.setImageBase64(image64);
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.MODIFY_PROFILE_URL.getCompleteURL(), marshalToXml(bean), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            UserBean saved = answer instanceof UserBean ? (UserBean) answer : bean;
            UsernoteUser user = new UsernoteUser(saved.getId());
            TeamworkManager.getInstance().registerUser(user, saved);
            return new Pair<>(null, user);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    private UsernoteStatus okStatus(UsernoteResult result) {
        return new UsernoteStatus(ActionStatus.OK.getCode(), result.getMessage());
    }

    /** The server's error for a bad request, else the status the client reported. */
    private UsernoteStatus failure(UsernoteResult result) {
        if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR) {
            Object error = unmarshalFromXml((String) result.getResponse());
            return error instanceof MError ? errorToStatus((MError) error) : createStatus();
        }
        return resultToStatus(result);
    }

    /** Fetches the library's zip and unpacks it into a folder named by the library id under parent. */
    private Pair<UsernoteStatus, File> downloadFiles(CustomWidgetLibrary library, File parent) {
        try {
            UsernoteResult result = getClient().sendPostRequest(
                    UsernoteURLS.FETCH_SHARED_LIBRARY_URL.getCompleteURL(), marshalToXml(toBean(library)), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            File folder = new File(parent, library.getId());
            folder.mkdirs();
            FileUtils.unZip(((File) result.getResponse()).getAbsolutePath(), folder.getAbsolutePath());
            return new Pair<>(null, folder);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    private File newDownloadFolder() {
        File folder = new File(FileUtils.getTempDir() + "shared_libraries_" + System.currentTimeMillis());
        folder.mkdirs();
        return folder;
    }

    /** The library as the server keys it: by its shared UUID, with its revision and version. */
    private MWidgetLibrary toBean(CustomWidgetLibrary library) {
        MWidgetLibrary bean = new MWidgetLibrary(library.getName());
        bean.setDescription(library.getDescription());
        bean.setSharedUUID(library.getId());
        LibraryMetadata content = library.getContent();
        if (content != null) {
            bean.setRevision(content.getRevision());
            if (content.getVersion() != null) {
                bean.setJPVersion(content.getVersion().getVersion());
            }
        }
        return bean;
    }

    /**
     * A shared library as this side holds it: its id is the server's shared UUID, and it lives in
     * the user libraries folder.
     */
    private CustomWidgetLibrary toLibrary(MWidgetLibrary remote) throws IOException {
        CustomWidgetLibrary library = new CustomWidgetLibrary(remote.getName(), true,
                new WidgetFileModel(AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH));
        library.setId(remote.getSharedUUID());
        library.setShared(true);
        if (remote.getDescription() != null) {
            library.setDescription(remote.getDescription());
        }
        LibraryMetadata content = new LibraryMetadata();
        content.setName(remote.getName());
        content.setDescription(remote.getDescription());
        content.setOwnerId(remote.getRelatedOwnerID());
        content.setOwnerName(remote.getRelatedOwnerName());
        content.setAccountId(remote.getRelatedAccountID());
        content.setAccountName(remote.getRelatedAccountName());
        content.setRevision(remote.getRevision() != null ? remote.getRevision() : 0);
        if (remote.getJPVersion() != null) {
            content.setVersion(ProjectVersion.parse(remote.getJPVersion()));
        }
        library.setContent(content);
        return library;
    }
}
