/*
 * Wraps each teamwork request to the sharing server: a method builds a bean, marshals it to XML,
 * sends it through the shared client and turns the answer back into TeamworkPrototype,
 * TeamworkUnit or TeamworkRevision objects. Every public call catches its own exceptions and
 * reports them through createStatus, so callers see failures only as statuses. One instance lives
 * in a static field; getInstance creates it lazily and clear replaces it. Zip answers are unpacked
 * into new temp folders and the zips are deleted. The block calls read the open prototype from the
 * application's teamwork manager, and the conversions register users and prototypes with the
 * teamwork registry as they go.
 */
package com.synezo.usernote;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.CommentsData;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.server.model.user.RoleType;
import com.synezo.server.web.action.util.beans.PrototypeBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBeanList;
import com.synezo.server.web.action.util.beans.TWFileChangeBean;
import com.synezo.server.web.action.util.beans.TWFileChangeBeanList;
import com.synezo.server.web.action.util.beans.TWProjectBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBean;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBean;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBeanList;
import com.synezo.server.web.action.util.beans.UserBaseBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsXmlStore;
import com.synezo.siteXmlDef.Igu.model.comments.beans.Comment;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteEntity;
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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The teamwork calls to the sharing server: shared prototypes and their files, revisions, blocks
 * on units, editors and comments. A null status means the server answered the call; otherwise the
 * status holds the server's error (a 400 answer carries it as an MError) or the client's.
 */
public class CommentCache extends UsernoteClientBase {

    /**
     * Built on the first getInstance call and replaced by clear.
     */
    private static CommentCache instance;

    private CommentCache(UsernoteClient client) {
        super(client);
    }

    public static CommentCache getInstance() {
        // On first use the instance wraps the client's own singleton.
        if (instance == null) {
            instance = new CommentCache(UsernoteClient.getInstance());
        }
        return instance;
    }

    /** Forgets the client's signed-in session; the next call works on a new session. */
    public static void clear(UsernoteClient client) {
        // The client is reset first. The new instance wrapping it then replaces the shared one, so
        // later getInstance calls return an instance bound to this client.
        client.reset();
        instance = new CommentCache(client);
    }

    @Override
    protected UsernoteStatus createStatus() {
        // The generic failure, with the ERROR_USERNOTE code. It is returned when a call throws,
        // and when a 400 answer holds no MError.
        return new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(), "Operation failed.");
    }

    /** The status of an answer other than 200: the server's MError for a 400, else the client's code. */
    private UsernoteStatus failure(UsernoteResult result) {
        // Only a 400 body is parsed here. If it unmarshals to anything other than an MError, such
        // as a block list, the caller gets the generic failure.
        if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR) {
            Object error = unmarshalFromXml((String) result.getResponse());
            return error instanceof MError ? errorToStatus((MError) error) : createStatus();
        }
        return resultToStatus(result);
    }

    private static boolean isOk(UsernoteResult result) {
        // Only 200 counts as success. Callers that expect a special 400 answer test for that
        // status before this check.
        return result.getStatus() == UsernoteClient.STATUS_OK;
    }

    private static String prototypeQuery(UsernoteURLS url, Long prototypeId) {
        // Adds the prototype id as the first query parameter, and callers append more with '&', as
        // checkInvitation does with notify. A null id is written as the text "null" by string
        // concatenation.
        return url.getCompleteURL() + "?prototypeId=" + prototypeId;
    }

    /** The prototype open in the teamwork session, whose units are blocked and unblocked. */
    private static Long currentPrototypeId() {
        // Throws NullPointerException when the manager has no prototype; the try blocks in
        // lockUnits and unblockUnits turn that into the generic failure.
        return Application.instance.getTeamworkManager().getPrototype().getId();
    }

    //--------------------------------------------------------
    /** Prototypes **/
    //--------------------------------------------------------

    /**
     * Shares a prototype file into the account's folder under the given name (a new prototype) or
     * shared id; the answer is the prototype as the server registered it.
     */
    public Pair<ActionStatus, TeamworkPrototype> upload(UsernoteAccount account, String prototypeName, String prototypeId,
            File prototypeFile, ProjectVersion version, UsernoteProject up) {
        try {
            TWPrototypeBean bean = new TWPrototypeBean();
            bean.setAccountID(Long.toString(account.getId()));
            bean.setName(prototypeName);
            bean.setSharedPrototypeID(prototypeId);
            // Both version fields get the same text. When the answer leaves them empty,
            // toPrototype falls back to this same version.
            bean.setJPVersion(version != null ? version.toString() : null);
            bean.setLastJPVersion(version != null ? version.toString() : null);
            // Without a folder, no project goes in the bean, and the prototype's folder then comes
            // only from the server's answer.
            if (up != null) {
                TWProjectBean folder = new TWProjectBean();
                folder.setId(up.getId());
                folder.setName(up.getName());
                bean.setTwProject(folder);
            }
            // The bean's XML and the prototype file go together in one post request.
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.SHARE.getCompleteURL(), marshalToXml(bean), prototypeFile);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            TWPrototypeBean answer = unmarshalFromXml((String) result.getResponse());
            // toPrototype registers the new prototype with the teamwork registry and its folder
            // before returning it; the folder id passed here is used only if the answer names
            // none.
            return new Pair<>(null, toPrototype(answer, version, up != null ? up.getId() : null));
        } catch (Exception e) {
            // Any exception, whether from marshalling, transport or parsing, becomes the generic
            // failure with no prototype.
            return new Pair<>(createStatus(), null);
        }
    }

    /** Downloads the prototype's file (a zip of its files). */
    public Pair<ActionStatus, File> fetchPrototype(Long prototypeId, boolean fullCopy) {
        try {
            PrototypeBean bean = new PrototypeBean();
            bean.setId(prototypeId);
            // Only the id is sent. On success the client's response is the downloaded file itself,
            // not XML text.
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.FETCH_TWPROTOTYPE.getCompleteURL(), marshalToXml(bean), null);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            return new Pair<>(null, (File) result.getResponse());
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Creates a new prototype on the server from a revision of the given one. */
    public Pair<ActionStatus, TeamworkPrototype> createPrototypeFromRevision(TeamworkPrototype prototype, int revisionId) {
        try {
            TWPrototypeBean bean = new TWPrototypeBean();
            bean.setId(prototype.getId());
            // The source prototype's id and the revision to copy go in the same prototype bean.
            bean.setRevision(revisionId);
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.CREATE_NEW_FROM_HISTORY.getCompleteURL(), marshalToXml(bean), null);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            TWPrototypeBean answer = unmarshalFromXml((String) result.getResponse());
            // The new prototype goes to the source's folder unless the answer names another, and
            // it takes the source's remote version as its fallback version.
            Long folderId = prototype.getFolder() != null ? prototype.getFolder().getId() : null;
            return new Pair<>(null, toPrototype(answer, prototype.getRemoteVersion(), folderId));
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Gives the prototype to another user; the new owner becomes its committer. */
    public UsernoteStatus changeOwner(TeamworkPrototype prototype, UsernoteUser owner) {
        try {
            UserBean bean = toBean(owner);
            UsernoteResult result = client.sendPostRequest(prototypeQuery(UsernoteURLS.CHANGE_OWNER_URL, prototype.getId()), marshalToXml(bean), null);
            if (!isOk(result)) {
                return failure(result);
            }
            // The committer changes locally only after the server accepts, so a failed call leaves
            // getCommitter answering the old owner.
            prototype.setCommitterId(owner.getId());
            return null;
        } catch (Exception e) {
            return createStatus();
        }
    }

    /** Turns a prototype of the legacy teamwork into a teamwork prototype; it is no longer read only. */
    public UsernoteStatus upgradeLegacyPrototype(TeamworkPrototype item) {
        return upgrade(UsernoteURLS.UPGRADE_LEGACY_TEAMWORK, item);
    }

    /** Turns a published (legacy) prototype into a teamwork prototype. */
    public UsernoteStatus convertPrototype(TeamworkPrototype item) {
        return upgrade(UsernoteURLS.UPGRADE_LEGACY_PUBLISHED, item);
    }

    /**
     * Shared by the two conversions, which differ only in the URL. The id is sent both in the
     * query and in the bean.
     */
    private UsernoteStatus upgrade(UsernoteURLS url, TeamworkPrototype item) {
        try {
            TWPrototypeBean bean = new TWPrototypeBean();
            bean.setId(item.getId());
            UsernoteResult result = client.sendPostRequest(prototypeQuery(url, item.getId()), marshalToXml(bean), null);
            if (!isOk(result)) {
                return failure(result);
            }
            // Read-only is cleared locally only on success. Unlike most calls here, success
            // returns a STATUS_OK status rather than null, so callers of both conversions must
            // test the code, not test for null.
            item.setReadOnly(false);
            return new UsernoteStatus(UsernoteClient.STATUS_OK, "");
        } catch (Exception e) {
            return createStatus();
        }
    }

    //--------------------------------------------------------
    /** Editors **/
    //--------------------------------------------------------

    /**
     * Invites the people (with their roles) to the prototype; the answer lists the users newly
     * added, who become known to the teamwork registry.
     */
    public Pair<UsernoteStatus, List<UsernoteEntity>> checkInvitation(TeamworkPrototype prototype,
            List<Pair<UsernoteEntity, UsernoteRoleType>> invited, boolean notify) {
        // Created before the try so that every return, the catch included, can carry it. After an
        // exception it holds the editors registered before that point.
        List<UsernoteEntity> added = new ArrayList<>();
        try {
            UserBaseBeanList contacts = new UserBaseBeanList();
            for (Pair<UsernoteEntity, UsernoteRoleType> entry : invited) {
                UserBean bean = new UserBean();
                bean.setId(entry.first.getId());
                bean.setEmail(entry.first.getEmail());
                bean.setName(entry.first.getName());
                bean.setSurname(entry.first.getLastName());
                // Only two roles go to the server: any role that can edit is sent as EDITOR, and
                // every other role as REVIEWER.
                bean.setRole((entry.second.canEdit() ? RoleType.EDITOR : RoleType.REVIEWER).getName());
                contacts.add(bean);
            }
            // notify is joined with '&' because prototypeQuery has already opened the query with
            // prototypeId.
            UsernoteResult result = client.sendPostRequest(
                    prototypeQuery(UsernoteURLS.INVITE_URL, prototype.getId()) + "&notify=" + notify, marshalToXml(contacts), null);
            if (!isOk(result)) {
                return new Pair<>(failure(result), added);
            }
            String response = (String) result.getResponse();
            // An empty body means no user was newly added, and the returned list stays empty.
            Object answer = response.isEmpty() ? null : unmarshalFromXml(response);
            if (answer instanceof UserBaseBeanList) {
                for (UserBaseBean user : (UserBaseBeanList) answer) {
                    // Entries of other UserBaseBean kinds in the answer are skipped.
                    if (user instanceof UserBean) {
                        UsernoteUser editor = toUser((UserBean) user);
                        // The role is taken from the answer's role text, not from the role asked
                        // for. The user is registered first and the role is then recorded on the
                        // prototype, so getRole answers for that user afterwards.
                        editor.setRole(UsernoteRoleType.getUsernoteRoleTypeFromBeanInfo(user.getRole(), false));
                        TeamworkManager.getInstance().addUser(editor);
                        prototype.addRole(editor.getId(), editor.getRole());
                        added.add(editor);
                    }
                }
            }
            return new Pair<>(null, added);
        } catch (Exception e) {
            return new Pair<>(createStatus(), added);
        }
    }

    /** Releases every block the given users hold on the prototype. */
    public UsernoteStatus unblockUsers(TeamworkPrototype prototype, List<UsernoteUser> users) {
        try {
            UserBaseBeanList beans = new UserBaseBeanList();
            for (UsernoteUser user : users) {
                // toBean sends only id, email, name and surname for each user.
                beans.add(toBean(user));
            }
            UsernoteResult result = client.sendPostRequest(prototypeQuery(UsernoteURLS.UNBLOCK_USERS_URL, prototype.getId()), marshalToXml(beans), null);
            return isOk(result) ? null : failure(result);
        } catch (Exception e) {
            return createStatus();
        }
    }

    //--------------------------------------------------------
    /** Blocks **/
    //--------------------------------------------------------

    /** The units blocked on the server for the prototype, each with the user who holds it. */
    public Pair<ActionStatus, List<TeamworkUnit>> loadProject(TeamworkPrototype local) {
        try {
            // A GET request with the prototype id in the query and no body.
            UsernoteResult result = client.sendGetRequest(prototypeQuery(UsernoteURLS.FETCH_BLOCKS_URL, local.getId()));
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            TWBlockUnitBeanList blocks = unmarshalFromXml((String) result.getResponse());
            // Units whose block names no user keep a null owner, and TeamworkManager2.isMine
            // counts a null owner as the current user.
            return new Pair<>(null, toUnits(blocks));
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /**
     * Blocks the units of the open prototype for the user. When others hold some of them the
     * status is ERROR_UNITS_ALREADY_BLOCKED and the list names those units with their holders.
     */
    public Pair<ActionStatus, List<TeamworkUnit>> lockUnits(List<TeamworkUnit> units, UsernoteUser user) {
        try {
            TWBlockUnitBeanList beans = new TWBlockUnitBeanList();
            for (TeamworkUnit unit : units) {
                TWBlockUnitBean bean = new TWBlockUnitBean();
                // The unit key goes as the block id and the type as its toString text; toUnits
                // maps that text back through TeamworkUnitType.getValueOf.
                bean.setBlockId(unit.getKey());
                bean.setUnitName(unit.getName());
                bean.setUnitType(unit.getType().toString());
                beans.add(bean);
            }
            // The prototype comes from the open session, not from the units, so the units must
            // belong to the prototype that is open.
            UsernoteResult result = client.sendPostRequest(prototypeQuery(UsernoteURLS.BLOCK_URL, currentPrototypeId()), marshalToXml(beans), null);
            // A 400 is read here rather than in failure, because its body may list the units that
            // others already hold. That list comes back with ERROR_UNITS_ALREADY_BLOCKED, an
            // MError with its own status, and any other body with the generic failure.
            if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR) {
                Object answer = unmarshalFromXml((String) result.getResponse());
                if (answer instanceof TWBlockUnitBeanList) {
                    return new Pair<>(new UsernoteStatus(ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode(), ""),
                            toUnits((TWBlockUnitBeanList) answer));
                }
                return new Pair<>(answer instanceof MError ? errorToStatus((MError) answer) : createStatus(), new ArrayList<>());
            }
            if (!isOk(result)) {
                // Every failure path returns an empty list rather than null, so the list can be
                // iterated whenever the status is set.
                return new Pair<>(resultToStatus(result), new ArrayList<>());
            }
            // Owners are set on the caller's own unit objects, and only after success; on failure
            // the units keep their previous owner.
            for (TeamworkUnit unit : units) {
                unit.setOwner(user);
            }
            // Success returns null for both the status and the list, so callers must check the
            // status before using the list.
            return new Pair<>(null, null);
        } catch (Exception e) {
            return new Pair<>(createStatus(), new ArrayList<>());
        }
    }

    /** Releases the units of the project's open prototype. */
    public UsernoteStatus unblockUnits(List<TeamworkUnit> units, EVCProjectModel project) {
        try {
            TWBlockUnitBeanList beans = new TWBlockUnitBeanList();
            for (TeamworkUnit unit : units) {
                // Only the block id is filled in; name and type, which lockUnits also sends, are
                // left out.
                TWBlockUnitBean bean = new TWBlockUnitBean();
                bean.setBlockId(unit.getKey());
                beans.add(bean);
            }
            UsernoteResult result = client.sendPostRequest(prototypeQuery(UsernoteURLS.UNBLOCK_URL, currentPrototypeId()), marshalToXml(beans), null);
            // The body is unmarshalled for this test alone. A 400 that holds no block list falls
            // through to failure, which parses it again looking for an MError.
            if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR
                    && unmarshalFromXml((String) result.getResponse()) instanceof TWBlockUnitBeanList) {
                return new UsernoteStatus(ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode(), "");
            }
            return isOk(result) ? null : failure(result);
        } catch (Exception e) {
            return createStatus();
        }
    }

    //--------------------------------------------------------
    /** Revisions **/
    //--------------------------------------------------------

    /**
     * Commits a revision: its comment and file changes with the request file (a zip of the changed
     * files). In cloud mode the units are not blocked. The answer is the new revision's number.
     */
    public Pair<UsernoteStatus, Integer> uploadRevision(TeamworkPrototype prototype, TeamworkRevision revision, File request,
            ProjectVersion version, Boolean cloudMode) {
        try {
            TWRevisionUpdateBean bean = new TWRevisionUpdateBean();
            bean.setComments(revision.getComments());
            // The commit date is the client's clock at send time, not the commitDate stored on the
            // revision.
            bean.setCommitDate(new Date());
            bean.setRevision(revision.getNumber());
            // version is dereferenced here, so a null version throws and the catch returns the
            // generic failure.
            bean.setJPVersion(version.toString());
            TWPrototypeBean prototypeBean = new TWPrototypeBean();
            prototypeBean.setId(prototype.getId());
            bean.setTwPrototype(prototypeBean);
            TWFileChangeBeanList changes = new TWFileChangeBeanList();
            for (TeamworkFileChange change : revision.getFileChanges()) {
                TWFileChangeBean changeBean = new TWFileChangeBean();
                changeBean.setType(change.getChangeType());
                changeBean.setElementName(change.getName());
                changeBean.setElementUUID(change.getId());
                changeBean.setElementType(change.getUnitType().toString());
                // A null cloudMode counts as offline. For example, TRUE sends false for every
                // change, while null or FALSE sends the unit type's needsBlocking.
                changeBean.setNeedsBlocking(!Boolean.TRUE.equals(cloudMode) && change.getUnitType().needsBlocking());
                changes.add(changeBean);
            }
            bean.setFileChanges(changes);
            // The request zip of changed files travels with the XML in one post.
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.COMMIT_URL.getCompleteURL(), marshalToXml(bean), request);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            TWPrototypeBean answer = unmarshalFromXml((String) result.getResponse());
            // The new revision number is read from the revision field of a prototype bean in the
            // answer.
            return new Pair<>(null, answer.getRevision());
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** The revisions committed on the server after the given one. */
    public Pair<ActionStatus, List<TeamworkRevision>> fetchUpdates(TeamworkPrototype prototype, int revision) {
        try {
            TWPrototypeBean bean = new TWPrototypeBean();
            bean.setId(prototype.getId());
            // The revision sent is the one the caller holds; the answer is a revision list
            // converted by toRevisions.
            bean.setRevision(revision);
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.CHECK_UPDATE_URL.getCompleteURL(), marshalToXml(bean), null);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            return new Pair<>(null, toRevisions(prototype, unmarshalFromXml((String) result.getResponse())));
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /** Every revision of the prototype, as the server keeps its history. */
    public Pair<ActionStatus, List<TeamworkRevision>> getHistory(TeamworkPrototype prototype) {
        try {
            // A GET request with the id in the query; the answer is converted in the same way as
            // in fetchUpdates.
            UsernoteResult result = client.sendGetRequest(prototypeQuery(UsernoteURLS.FETCH_REVISIONS_URL, prototype.getId()));
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            return new Pair<>(null, toRevisions(prototype, unmarshalFromXml((String) result.getResponse())));
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    /**
     * Downloads the revisions after startRevision (up to endRevision, or all when null), each with
     * the folder of its files, oldest first.
     */
    public Pair<ActionStatus, List<Pair<TeamworkRevision, File>>> fetchRevisions(TeamworkPrototype prototype,
            Integer startRevision, Integer endRevision) {
        try {
            TWPrototypeBean bean = new TWPrototypeBean();
            bean.setId(prototype.getId());
            bean.setRevision(startRevision);
            // endRevision is added as the only query parameter, toRevision. For example, end 7
            // posts to the update URL with ?toRevision=7, and a null end posts to the bare URL.
            String url = UsernoteURLS.UPDATE_URL.getCompleteURL() + (endRevision != null ? "?toRevision=" + endRevision : "");
            UsernoteResult result = client.sendPostRequest(url, marshalToXml(bean), null);
            if (!isOk(result)) {
                return new Pair<>(failure(result), null);
            }
            // The answer zip is unpacked into a new temp folder and then deleted. The folder is
            // left in place for the caller to read the revision files from.
            File dir = unzipToTemp((File) result.getResponse());
            List<Pair<TeamworkRevision, File>> revisions = new ArrayList<>();
            // Each revision comes as an XML file next to a same-named entry without the extension.
            // Cutting the last four characters of the name finds that entry: for 12.xml it is 12.
            // The filter guarantees that the name ends in .xml.
            for (File file : dir.listFiles((d, name) -> name.endsWith(".xml"))) {
                TWRevisionUpdateBean revisionBean = unmarshalFromXml(FileUtils.readFile(file.getAbsolutePath()));
                String name = file.getName();
                revisions.add(new Pair<>(toRevision(prototype, revisionBean), new File(dir, name.substring(0, name.length() - 4))));
                // Each XML file is deleted once read, which leaves only the revisions' file
                // entries in the folder.
                file.delete();
            }
            // listFiles gives no set order, so the pairs are sorted by revision number, not by
            // file name.
            revisions.sort(Comparator.comparingInt(r -> r.first.getNumber()));
            return new Pair<>(null, revisions);
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    //--------------------------------------------------------
    /** Comments **/
    //--------------------------------------------------------

    /**
     * Downloads the prototype's comments changed after the given time (epoch milliseconds; all when
     * null or 0). The data's file is the folder the comment files and attachments were unpacked to.
     */
    public Pair<ActionStatus, CommentsData> fetch(TeamworkPrototype project, Long lastRevisionDate) {
        try {
            PrototypeBean bean = new PrototypeBean();
            bean.setId(project.getId());
            // Only the prototype id is sent. lastRevisionDate is applied after download, to each
            // comment in turn.
            UsernoteResult result = client.sendPostRequest(UsernoteURLS.FETCH_COMMENTS_URL.getCompleteURL(), marshalToXml(bean), null);
            if (!isOk(result)) {
                UsernoteStatus status = failure(result);
                // ERROR_NO_COMMENTS is turned into success with an empty list and no folder, so a
                // prototype without comments is not reported as a failure.
                if (status.getErrorCode() == ErrorConstants.ERROR_NO_COMMENTS.getErrorCode()) {
                    return new Pair<>(null, new CommentsData(new ArrayList<>(), null, null));
                }
                return new Pair<>(status, null);
            }
            File dir = unzipToTemp((File) result.getResponse());
            List<Comment> comments = new ArrayList<>();
            List<Path> files;
            // The walk descends into subfolders, and the try closes the stream. Sorting the paths
            // makes the comments come out in file path order.
            try (Stream<Path> walk = Files.walk(dir.toPath())) {
                files = walk.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
            }
            CommentsXmlStore store = new CommentsXmlStore();
            for (Path file : files) {
                for (Comment comment : store.readBeans(file.toString(), null)) {
                    if (isNewer(comment, lastRevisionDate)) {
                        comments.add(comment);
                    }
                }
            }
            // The unpacked folder goes to the caller with the comments so that attachments can be
            // read from it; it is not deleted here.
            return new Pair<>(null, new CommentsData(comments, dir, null));
        } catch (Exception e) {
            return new Pair<>(createStatus(), null);
        }
    }

    private static boolean isNewer(Comment comment, Long since) {
        // A comment's last change is its modification date, else its creation date. It passes when
        // the time is null or 0, when it has neither date, or when the change is strictly later.
        // For example, a time of 1000 keeps a comment changed at 1001 and drops one changed at
        // 1000.
        Date changed = comment.getModificationDate() != null ? comment.getModificationDate() : comment.getCreationDate();
        return since == null || since == 0 || changed == null || changed.getTime() > since;
    }

    /** Annotates a committed revision of the prototype with a comment; notify mails its editors. */
    public UsernoteStatus addComment(TeamworkPrototype prototype, Integer revisionNumber, String description, Boolean notify) {
        try {
            TWRevisionUpdateBean bean = new TWRevisionUpdateBean();
            // The prototype goes as a plain id here, not as a nested prototype bean as in
            // uploadRevision.
            bean.setPrototypeId(prototype.getId());
            bean.setRevision(revisionNumber);
            bean.setComments(description);
            UsernoteResult result = client.sendPostRequest(
                    UsernoteURLS.DO_COMMENT_PUBLISH_URL.getCompleteURL() + "?notify=" + Boolean.TRUE.equals(notify), marshalToXml(bean), null);
            return isOk(result) ? null : failure(result);
        } catch (Exception e) {
            return createStatus();
        }
    }

    //--------------------------------------------------------
    /** Conversions **/
    //--------------------------------------------------------

    private static File unzipToTemp(File zip) throws IOException {
        // A random UUID gives each call its own new folder under the temp dir. The zip is deleted
        // after unpacking, so the caller's File no longer exists on return.
        File dir = new File(FileUtils.getTempDir() + File.separator + UUID.randomUUID());
        dir.mkdirs();
        FileUtils.unZip(zip.getAbsolutePath(), dir.getAbsolutePath());
        zip.delete();
        return dir;
    }

    private static UsernoteUser toUser(UserBean bean) {
        // The role is not set here; checkInvitation sets it afterwards from the answer's role
        // text.
        UsernoteUser user = new UsernoteUser(bean.getId(), bean.getEmail(), bean.getUsername(), bean.getName(), bean.getSurname());
        user.setImage(bean.getImageBase64());
        return user;
    }

    private static UserBean toBean(UsernoteUser user) {
        UserBean bean = new UserBean();
        bean.setId(user.getId());
        bean.setEmail(user.getEmail());
        bean.setName(user.getName());
        bean.setSurname(user.getLastName());
        return bean;
    }

    private static List<TeamworkUnit> toUnits(TWBlockUnitBeanList blocks) {
        List<TeamworkUnit> units = new ArrayList<>();
        for (TWBlockUnitBean block : blocks) {
            // An owner is set only when the block names a user, so a block with no user gives a
            // unit whose owner is null.
            TeamworkUnit unit = new TeamworkUnit(block.getBlockId(), block.getUnitName(), TeamworkUnitType.getValueOf(block.getUnitType()));
            if (block.getUser() != null) {
                unit.setOwner(toUser(block.getUser()));
            }
            units.add(unit);
        }
        return units;
    }

    private static List<TeamworkRevision> toRevisions(TeamworkPrototype prototype, TWRevisionUpdateBeanList beans) {
        List<TeamworkRevision> revisions = new ArrayList<>();
        for (TWRevisionUpdateBean bean : beans) {
            revisions.add(toRevision(prototype, bean));
        }
        return revisions;
    }

    private static TeamworkRevision toRevision(TeamworkPrototype prototype, TWRevisionUpdateBean bean) {
        TeamworkRevision revision = new TeamworkRevision(prototype.getKey());
        revision.setNumber(bean.getRevision());
        revision.setComments(bean.getComments());
        revision.setCommitDate(bean.getCommitDate());
        if (bean.getCommitter() != null) {
            revision.setCommitter(toUser(bean.getCommitter()));
        }
        // A revision without version text is taken as written by version 5.0.0.
        revision.setJpVersion(isSet(bean.getJPVersion()) ? ProjectVersion.parse(bean.getJPVersion()) : new ProjectVersion(5, 0, 0));
        List<TeamworkFileChange> changes = new ArrayList<>();
        // A null change list in the answer gives an empty list, so converted revisions never hold
        // a null list.
        if (bean.getFileChanges() != null) {
            for (TWFileChangeBean changeBean : bean.getFileChanges()) {
                TeamworkFileChange change = new TeamworkFileChange();
                change.setChangeType(changeBean.getType());
                change.setId(changeBean.getElementUUID());
                change.setName(changeBean.getElementName());
                change.setUnitType(TeamworkUnitType.getValueOf(changeBean.getElementType()));
                changes.add(change);
            }
        }
        revision.setFileChanges(changes);
        return revision;
    }

    /**
     * The prototype the server answered, registered with the teamwork registry: versions missing
     * from the answer take the given one, the folder the given id when the answer names none; the
     * folder lists it among its items.
     */
    private static TeamworkPrototype toPrototype(TWPrototypeBean bean, ProjectVersion version, Long folderId) {
        TeamworkPrototype prototype = new TeamworkPrototype(bean.getId());
        prototype.setKey(bean.getSharedPrototypeID());
        prototype.setComment(bean.getPrototypeURL());
        prototype.setName(bean.getName());
        prototype.setCurrentRevision(bean.getRevision());
        // Current and latest revision both take the answer's revision, so the new prototype starts
        // with no newer revision: currentRevision equals latestRevision.
        prototype.setLatestRevision(bean.getRevision());
        // A null version falls back to ProjectVersion.DEFAULT, and any version text the answer
        // leaves empty then takes that fallback.
        ProjectVersion fallback = version != null ? version : ProjectVersion.DEFAULT;
        prototype.setLocalVersion(isSet(bean.getJPVersion()) ? ProjectVersion.parse(bean.getJPVersion()) : fallback);
        prototype.setRemoteVersion(isSet(bean.getLastJPVersion()) ? ProjectVersion.parse(bean.getLastJPVersion()) : fallback);
        // The folder named in the answer wins; the given id is used only when the answer names no
        // folder or a folder with no id.
        prototype.setFolderId(bean.getTwProject() != null && bean.getTwProject().getId() != null ? bean.getTwProject().getId() : folderId);
        prototype.setLastModified(bean.getModify());
        prototype.setReadOnly(false);
        // The creator is registered with the registry before becoming committer, so getCommitter
        // can look the creator up by id.
        if (bean.getCreator() != null) {
            UsernoteUser creator = toUser(bean.getCreator());
            TeamworkManager.getInstance().addUser(creator);
            prototype.setCommitterId(creator.getId());
        }
        // The prototype is registered before the folder lookup. When getFolder resolves the folder
        // id, the folder then lists this prototype's id.
        TeamworkManager.getInstance().addPrototype(prototype);
        if (prototype.getFolder() != null) {
            prototype.getFolder().addItemId(prototype.getId());
        }
        return prototype;
    }

    private static boolean isSet(String text) {
        // Null and empty text count as unset; text of spaces counts as set.
        return text != null && !text.isEmpty();
    }
}
