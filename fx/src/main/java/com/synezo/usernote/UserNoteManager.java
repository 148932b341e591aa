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
import com.synezo.server.model.prototype.TestToolType;
import com.synezo.server.web.action.util.beans.BasePrototypeBean;
import com.synezo.server.web.action.util.beans.BrandingBean;
import com.synezo.server.web.action.util.beans.FontFileBean;
import com.synezo.server.web.action.util.beans.FontFileBeanList;
import com.synezo.server.web.action.util.beans.GroupBean;
import com.synezo.server.web.action.util.beans.ProjectBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBean;
import com.synezo.server.web.action.util.beans.TestBean;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.SsoSettingsBean;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.Identifiable;
import com.synezo.usernote.model.Quota;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The sharing server's session on the client side: the client it talks through and the state of
 * the connection to the server.
 */
public class UserNoteManager extends UsernoteClientBase {
    private static UserNoteManager instance;

    private final ConnectionStatusController connectionStatusController = new ConnectionStatusController();
    private final UsernoteSettings settings = new UsernoteSettings();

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
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return failure(result);
            }
            TeamworkManager.getInstance().setSamlSettings(new Quota(active, forced, entityId, url, certificate));
            TeamworkManager.getInstance().fireRefresh("CloudDataRefreshSAML");
            return okStatus(result);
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

    /** The account's sharing settings as this program keeps them. */
    public UsernoteSettings getSettings() {
        return settings;
    }

    /** The user signed in to the sharing server. */
    public UsernoteUser getCurrentUser() {
        return UserSession.getInstance().getUser();
    }

    /** Removes the user from the account. */
    public UsernoteStatus deleteUser(UsernoteUser user) {
        return post(UsernoteURLS.DELETE_USER, userBean(user.getId(), user.getEmail()));
    }

    /** Clears the computers the user activated the program on; by is the user who asks. */
    public UsernoteStatus resetActivation(UsernoteUser user, UsernoteUser by) {
        return post(UsernoteURLS.RESET_USER_ACTIVATION.getCompleteURL() + "?requesterId=" + (by != null ? by.getId() : null),
                userBean(user.getId(), user.getEmail()));
    }

    /**
     * Creates a user in the account, an editor or a viewer. The status is OK on success and the
     * second entry the new user as the server holds it.
     */
    public Pair<UsernoteStatus, UsernoteUser> addUser(String email, String name, String surname, boolean editor) {
        UserBean bean = userBean(null, email);
        bean.setUsername(name);
        bean.setSurname(surname);
        bean.setEditor(editor);
        Pair<UsernoteStatus, UsernoteUser> answer = userAnswer(UsernoteURLS.NEW_USER, bean);
        // the account's team holds the new user, as a new folder is held (the dialogs' already-a-member checks read it);
        // the team page's users table lists the team again, its rows reading the user's activations (sortOrder), none yet
        UsernoteAccount account = TeamworkManager.getInstance().getAccount();
        if (answer.second != null && account != null) {
            answer.second.setSortOrder(0);
            account.addUserId(answer.second.getId());
            TeamworkManager.getInstance().fireRefresh("CloudDataRefreshUsers");
        }
        return answer;
    }

    /**
     * Saves another user's e-mail, names and password. The status is null on success and the
     * second entry the user as the server holds it now.
     */
    public Pair<UsernoteStatus, UsernoteUser> updateUser(Long id, String email, String name, String surname, String secret) {
        UserBean bean = userBean(id, email);
        bean.setUsername(name);
        bean.setSurname(surname);
        bean.setPassword(secret);
        Pair<UsernoteStatus, UsernoteUser> answer = userAnswer(UsernoteURLS.MODIFY_PROFILE_URL, bean);
        return answer.first != null && answer.first.isOK() ? new Pair<>(null, answer.second) : answer;
    }

    /** Looks the user of the e-mail up on the server: the status and the user found. */
    public Pair<UsernoteStatus, UsernoteUser> findUserByEmail(String email) {
        return userAnswer(UsernoteURLS.CHECK_USER_EXISTS, userBean(null, email));
    }

    /** Makes the user an editor, or a viewer when editor is false. */
    public UsernoteStatus changeUserRole(UsernoteUser user, boolean editor) {
        UserBean bean = userBean(user.getId(), user.getEmail());
        bean.setEditor(editor);
        UsernoteStatus status = post(UsernoteURLS.CHANGE_USER_ROLE, bean);
        if (status.isOK()) {
            user.setRole(editor ? UsernoteRoleType.EDITOR : UsernoteRoleType.VIEWER);
            user.firePropertyChange(UsernoteUser.USER_REFRESH_EVENT, null, user, user);
        }
        return status;
    }

    /** Creates a group of users; the status and the new group. */
    public Pair<UsernoteStatus, UsernoteGroup2> createGroup(String name, boolean canEdit) {
        GroupBean bean = new GroupBean();
        bean.setName(name);
        try {
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.NEW_GROUP.getCompleteURL()
                    + "?canEdit=" + canEdit, marshalToXml(bean), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            GroupBean saved = answer instanceof GroupBean ? (GroupBean) answer : bean;
            UsernoteGroup2 group = new UsernoteGroup2(saved.getId());
            group.setName(saved.getName());
            group.setRole(canEdit ? UsernoteRoleType.EDITOR : UsernoteRoleType.VIEWER);
            TeamworkManager.getInstance().addGroup(group);
            TeamworkManager.getInstance().fireRefresh("CloudDataRefreshGroups");
            return new Pair<>(okStatus(result), group);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    public UsernoteStatus deleteGroup(UsernoteGroup2 group) {
        UsernoteStatus status = post(UsernoteURLS.DELETE_GROUP, groupBean(group, group.getName()));
        if (status.isOK()) {
            TeamworkManager.getInstance().removeGroup(group);
        }
        return status;
    }

    public UsernoteStatus renameGroup(UsernoteGroup2 group, String name) {
        UsernoteStatus status = post(UsernoteURLS.RENAME_GROUP, groupBean(group, name));
        if (status.isOK()) {
            group.setName(name);
            group.firePropertyChange(UsernoteGroup2.GROUP_RENAME_EVENT, null, name, group);
        }
        return status;
    }

    /** Replaces the group's members; the status and the group with its new members. */
    public Pair<UsernoteStatus, UsernoteGroup2> setGroupMembers(UsernoteGroup2 group, List<UsernoteUser> members) {
        StringBuilder ids = new StringBuilder();
        for (UsernoteUser member : members) {
            ids.append(ids.length() == 0 ? "" : ",").append(member.getId());
        }
        UsernoteStatus status = post(UsernoteURLS.MANAGE_GROUP_MEMBERS.getCompleteURL() + "?userIds=" + ids,
                groupBean(group, group.getName()));
        if (status.isOK()) {
            group.setUserIds(members.stream().map(UsernoteUser::getId).collect(Collectors.toList()));
            group.firePropertyChange(UsernoteGroup2.GROUP_REFRESH_EVENT, null, group, group);
        }
        return new Pair<>(status, group);
    }

    /**
     * Creates a project folder in the account; the status and the new folder. It is one of the account's projects too,
     * which the projects page lists at its root; its table is told to list them again.
     */
    public Pair<UsernoteStatus, UsernoteProject> createFolder(String name) {
        ProjectBean bean = new ProjectBean();
        bean.setName(name);
        try {
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.NEW_PROJECT.getCompleteURL(), marshalToXml(bean), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            ProjectBean saved = answer instanceof ProjectBean ? (ProjectBean) answer : bean;
            UsernoteProject folder = new UsernoteProject(saved.getId(), saved.getName());
            TeamworkManager.getInstance().addProject(folder);
            UsernoteAccount account = TeamworkManager.getInstance().getAccount();
            if (account != null) {
                account.addFolderId(folder.getId());
                account.addProjectId(folder.getId());
            }
            TeamworkManager.getInstance().fireRefresh("CloudDataRefreshFoldersProjects");
            return new Pair<>(okStatus(result), folder);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    public UsernoteStatus deleteFolder(UsernoteProject folder) {
        UsernoteStatus status = post(UsernoteURLS.DELETE_PROJECT, new ProjectBean(folder.getName(), folder.getId()));
        UsernoteAccount account = TeamworkManager.getInstance().getAccount();
        if (status.isOK() && account != null) {
            account.removeFolderId(folder.getId());
            account.removeProjectId(folder.getId());
            TeamworkManager.getInstance().fireRefresh("CloudDataRefreshFoldersProjects");
        }
        return status;
    }

    public UsernoteStatus renameFolder(UsernoteProject folder, String name) {
        UsernoteStatus status = post(UsernoteURLS.RENAME_PROJECT, new ProjectBean(name, folder.getId()));
        if (status.isOK()) {
            folder.setName(name);
            folder.firePropertyChange(UsernoteProject.RENAME_EVENT, null, name, folder);
        }
        return status;
    }

    /** Deletes the prototype from the server for good. */
    public UsernoteStatus deletePrototype(TeamworkPrototype prototype) {
        UsernoteStatus status = post(UsernoteURLS.DELETE_PROTOTYPE, prototypeBean(prototype));
        if (status.isOK()) {
            prototype.setDeleted(true);
        }
        return status;
    }

    /** Deletes every prototype in the account's trash for good. */
    public UsernoteStatus deleteTrashedProjects(UsernoteAccount account) {
        UsernoteStatus status = post(UsernoteURLS.DELETE_ARCHIVE_PROJECTS.getCompleteURL()
                + "?accountId=" + (account != null ? account.getId() : null), "");
        if (status.isOK()) {
            for (Identifiable trashed : TeamworkManager.getInstance().getTrashedProjects()) {
                ((TeamworkPrototype) trashed).setDeleted(true);
            }
        }
        return status;
    }

    /** Moves the prototype to the trash. */
    public UsernoteStatus trashPrototype(TeamworkPrototype prototype) {
        UsernoteStatus status = post(UsernoteURLS.ARCHIVE_PROTOTYPE, prototypeBean(prototype));
        if (status.isOK()) {
            prototype.setTrashed(true);
        }
        return status;
    }

    /** Takes the prototype back out of the trash. */
    public UsernoteStatus restorePrototype(TeamworkPrototype prototype) {
        UsernoteStatus status = post(UsernoteURLS.UNARCHIVE_PROTOTYPE, prototypeBean(prototype));
        if (status.isOK()) {
            prototype.setTrashed(false);
        }
        return status;
    }

    public UsernoteStatus renamePrototype(TeamworkPrototype prototype, String name) {
        TWPrototypeBean bean = prototypeBean(prototype);
        bean.setName(name);
        UsernoteStatus status = post(UsernoteURLS.RENAME_PROTOTYPE, bean);
        if (status.isOK()) {
            prototype.setName(name);
        }
        return status;
    }

    /** Moves the prototype into the folder. */
    public UsernoteStatus movePrototype(TeamworkPrototype prototype, UsernoteProject folder) {
        UsernoteStatus status = post(UsernoteURLS.MOVE_PROTOTYPE.getCompleteURL() + "?projectId=" + folder.getId(),
                prototypeBean(prototype));
        if (status.isOK()) {
            if (prototype.getFolder() != null) {
                prototype.getFolder().removeItemId(prototype.getId());
            }
            folder.addItemId(prototype.getId());
            prototype.setFolderId(folder.getId());
        }
        return status;
    }

    /** Copies the prototype on the server; the status and the copy. */
    public Pair<UsernoteStatus, TeamworkPrototype> duplicate(TeamworkPrototype prototype) {
        try {
            UsernoteResult result = getClient().sendPostRequest(UsernoteURLS.DUPLICATE_PROTOTYPE.getCompleteURL(),
                    marshalToXml(prototypeBean(prototype)), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            if (!(answer instanceof BasePrototypeBean)) {
                return new Pair<>(createStatus(), null);
            }
            BasePrototypeBean saved = (BasePrototypeBean) answer;
            TeamworkPrototype copy = new TeamworkPrototype(saved.getId());
            copy.setName(saved.getName());
            copy.setKey(saved.getSharedPrototypeID());
            copy.setDescription(saved.getDescription());
            if (prototype.getFolder() != null) {
                copy.setFolderId(prototype.getFolder().getId());
                prototype.getFolder().addItemId(copy.getId());
            }
            TeamworkManager.getInstance().addPrototype(copy);
            return new Pair<>(okStatus(result), copy);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Opens the prototype's share link to anyone who has it, or only to its users. */
    public UsernoteStatus changeLinkAccess(TeamworkPrototype prototype, boolean access) {
        return post(UsernoteURLS.CHANGE_PROTOTYPE_ACCESS.getCompleteURL() + "?access=" + access, prototypeBean(prototype));
    }

    /** Sets the user-testing tool and its scripts on the prototype; NONE turns testing off. */
    public UsernoteStatus setUserTest(TeamworkPrototype prototype, TestToolType tool, String code, String bottomCode) {
        TestBean bean = new TestBean();
        bean.setId(prototype.getId());
        bean.setTool(tool);
        bean.setScript(code);
        bean.setScript2(bottomCode);
        return post(UsernoteURLS.INTEGRATE_TEST_PROTOTYPE, bean);
    }

    /** Uploads the font files (TrueType or OpenType) to the account's shared fonts. */
    public UsernoteStatus uploadFonts(List<File> files) {
        FontFileBeanList beans = new FontFileBeanList();
        try {
            for (File file : files) {
                FontFileBean bean = new FontFileBean();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                bean.setName(dot > 0 ? name.substring(0, dot) : name);
                bean.setExtension(dot > 0 ? name.substring(dot + 1) : "");
                bean.setFileBase64(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                beans.add(bean);
            }
        } catch (IOException e) {
            return createStatus();
        }
        return post(UsernoteURLS.UPLOAD_FONTS, beans);
    }

    /** Removes the shared font files from the account. */
    public UsernoteStatus deleteFonts(List<UsernoteFile> fonts) {
        FontFileBeanList beans = new FontFileBeanList();
        for (UsernoteFile font : fonts) {
            FontFileBean bean = new FontFileBean();
            bean.setId(font.getId());
            bean.setName(font.getName());
            beans.add(bean);
        }
        return post(UsernoteURLS.DELETE_FONTS, beans);
    }

    /** Saves the account's branding: the account name and its image (Base64, null for none). */
    public UsernoteStatus changeBranding(String accountName, String image64) {
        return post(UsernoteURLS.UPDATE_BRANDING, new BrandingBean(accountName, image64));
    }

    private UsernoteStatus post(UsernoteURLS url, Object bean) {
        return post(url.getCompleteURL(), bean);
    }

    /** Posts the bean (a text is posted as it is); OK with the server's message on success, else the failure. */
    private UsernoteStatus post(String url, Object bean) {
        try {
            UsernoteResult result = getClient().sendPostRequest(url,
                    bean instanceof String ? (String) bean : marshalToXml(bean), null);
            return result.getStatus() == UsernoteClient.STATUS_OK ? okStatus(result) : failure(result);
        } catch (IOException | RuntimeException e) {
            return createStatus();
        }
    }

    /** Posts the user bean; the status and the user the server answered, registered with TeamworkManager. */
    private Pair<UsernoteStatus, UsernoteUser> userAnswer(UsernoteURLS url, UserBean bean) {
        try {
            UsernoteResult result = getClient().sendPostRequest(url.getCompleteURL(), marshalToXml(bean), null);
            if (result.getStatus() != UsernoteClient.STATUS_OK) {
                return new Pair<>(failure(result), null);
            }
            Object answer = unmarshalFromXml((String) result.getResponse());
            if (!(answer instanceof UserBean)) {
                return new Pair<>(createStatus(), null);
            }
            UserBean saved = (UserBean) answer;
            UsernoteUser user = new UsernoteUser(saved.getId());
            TeamworkManager.getInstance().registerUser(user, saved);
            user.setRole(saved.isEditor() ? UsernoteRoleType.EDITOR : UsernoteRoleType.VIEWER);
            return new Pair<>(okStatus(result), user);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), null);
        }
    }

    private UserBean userBean(Long id, String email) {
        UserBean bean = new UserBean();
        bean.setId(id);
        bean.setEmail(email);
        return bean;
    }

    private GroupBean groupBean(UsernoteGroup2 group, String name) {
        GroupBean bean = new GroupBean();
        bean.setId(group.getId());
        bean.setName(name);
        return bean;
    }

    private TWPrototypeBean prototypeBean(TeamworkPrototype prototype) {
        TWPrototypeBean bean = new TWPrototypeBean();
        bean.setId(prototype.getId());
        bean.setName(prototype.getName());
        bean.setSharedPrototypeID(prototype.getKey());
        return bean;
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
