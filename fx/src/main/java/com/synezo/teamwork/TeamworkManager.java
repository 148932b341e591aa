package com.synezo.teamwork;

import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.model.Identifiable;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.model.Quota;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The users, project folders, shared prototypes and shared files known to this program, each by its id on the
 * teamwork server; the model classes hold ids and look them up here.
 */
public class TeamworkManager {

    private static final TeamworkManager INSTANCE = new TeamworkManager();

    private final Map<Long, UsernoteUser> users = new ConcurrentHashMap<>();
    private final Map<Long, UsernoteProject> projects = new ConcurrentHashMap<>();
    private final Map<Long, TeamworkPrototype> prototypes = new ConcurrentHashMap<>();
    private final Map<Long, UsernoteFile> files = new ConcurrentHashMap<>();
    private final Map<Long, UsernoteGroup2> groups = new ConcurrentHashMap<>();
    private final BeanSupport changeSupport = new BeanSupport(this);

    private UsernoteAccount account;
    private long accountInfoTime;
    private boolean teamworkEnabled;
    private boolean editing;
    private boolean duplicateRemotely = true;
    private Quota samlSettings;
    private Date deletedDate;

    public static TeamworkManager getInstance() {
        return INSTANCE;
    }

    /** Adds the user, or replaces the one known under its id (a user read without a role keeps the role known). */
    public void addUser(UsernoteUser user) {
        if (user.getRole() == null && users.get(user.getId()) != null) {
            user.setRole(users.get(user.getId()).getRole());
        }
        users.put(user.getId(), user);
    }

    /**
     * Gives the user the names, e-mail and role the server answered for it, and adds it.
     */
    public void registerUser(UsernoteUser user, UserBean bean) {
        user.setEmail(bean.getEmail());
        user.setFirstName(bean.getUsername());
        user.setName(bean.getName());
        user.setLastName(bean.getSurname());
        user.setRole(UsernoteRoleType.getUsernoteRoleTypeFromBeanInfo(bean.getRole(), bean.getAccountOwner()));
        addUser(user);
    }

    public UsernoteUser getUser(Long id) {
        return id == null ? null : users.get(id);
    }

    public void addProject(UsernoteProject project) {
        projects.put(project.getId(), project);
    }

    public UsernoteProject getProject(Long id) {
        return id == null ? null : projects.get(id);
    }

    /** The project folder known under the id. */
    public UsernoteProject getFolder(Long id) {
        return getProject(id);
    }

    public void addPrototype(TeamworkPrototype prototype) {
        prototypes.put(prototype.getId(), prototype);
    }

    /** Forgets the shared prototype (its local copy was deleted). */
    public void removePrototype(TeamworkPrototype prototype) {
        if (prototype != null) {
            prototypes.remove(prototype.getId());
        }
    }

    public TeamworkPrototype getPrototype(Long id) {
        return id == null ? null : prototypes.get(id);
    }

    /** The shared prototype known under the key its share link carries; null when none is. */
    public TeamworkPrototype getPrototype(String key) {
        return prototypes.values().stream().filter(p -> p.getKey() != null && p.getKey().equals(key)).findFirst().orElse(null);
    }

    /** The shared prototypes known to this program. */
    public List<TeamworkPrototype> getPrototypes() {
        return new ArrayList<>(prototypes.values());
    }

    /** The shared prototypes known to this program that stand in the trash, not yet deleted. */
    public List<Identifiable> getTrashedProjects() {
        return prototypes.values().stream().filter(p -> p.isTrashed() && !p.isDeleted()).collect(Collectors.toList());
    }

    /** Adds the shared file, or replaces the one known under its id. */
    public void addFile(UsernoteFile file) {
        files.put(file.getId(), file);
    }

    public UsernoteFile getFile(Long id) {
        return id == null ? null : files.get(id);
    }

    /** The account the signed-in user works in, as the last account check gave it; null before. */
    public UsernoteAccount getAccount() {
        return account;
    }

    /** Replaces the account held with the one a check brought back. */
    public void updateAccount(UsernoteAccount account) {
        this.account = account;
    }

    /** The time (epoch milliseconds) the stored account information was written. */
    public void setAccountInfoTime(long accountInfoTime) {
        this.accountInfoTime = accountInfoTime;
    }

    public long getAccountInfoTime() {
        return accountInfoTime;
    }

    /** Listeners of the refreshes of the teamwork data (users, groups, projects, trash, settings). */
    public void addListener(PropertyChangeListener listener) {
        changeSupport.addListener(listener);
    }

    /** Tells the listeners that the data the event names (CloudDataRefresh…) changed, on the UI thread their tables need. */
    public void fireRefresh(String event) {
        ThreadUtils.runOnFxThread(false, () -> changeSupport.fireChange(event, null, null, null));
    }

    /** Adds the group of users, or replaces the one known under its id. */
    public void addGroup(UsernoteGroup2 group) {
        groups.put(group.getId(), group);
    }

    public void removeGroup(UsernoteGroup2 group) {
        groups.remove(group.getId());
    }

    public UsernoteGroup2 getGroup(Long id) {
        return id == null ? null : groups.get(id);
    }

    /** The account's groups of users known to this program. */
    public List<UsernoteGroup2> getGroups() {
        return new ArrayList<>(groups.values());
    }

    /** The account's users; the locked ones too when all is true. */
    public List<UsernoteUser> getTeamUsers(boolean all) {
        return account == null ? new ArrayList<>() : account.findUsers(all);
    }

    /** The users known to this program that are not in the account's team. */
    public List<UsernoteUser> getSiteUsers() {
        List<UsernoteUser> team = getTeamUsers(true);
        return users.values().stream().filter(u -> !team.contains(u)).collect(Collectors.toList());
    }

    /** Whether the teamwork server lists are being reloaded, so the tables wait for them. */
    public boolean isTeamworkEnabled() {
        return teamworkEnabled;
    }

    public void setTeamworkEnabled(boolean teamworkEnabled) {
        this.teamworkEnabled = teamworkEnabled;
    }

    /** Whether the account settings are being edited. */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Whether the server copies a prototype itself, so a duplicate may run in the background. */
    public boolean canDuplicateRemotely() {
        return duplicateRemotely;
    }

    public void setDuplicateRemotely(boolean duplicateRemotely) {
        this.duplicateRemotely = duplicateRemotely;
    }

    /** The account's single sign-on settings as last saved; null before. */
    public Quota getSamlSettings() {
        return samlSettings;
    }

    public void setSamlSettings(Quota samlSettings) {
        this.samlSettings = samlSettings;
    }

    /** The date the trashed prototypes are removed for good; null when none is set. */
    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    // Members used by the start.

    /** Registers the teamwork prototypes whose copies this machine keeps, so their recent entries find them. */
    public void load() {
        try {
            for (TeamworkPrototype prototype : TeamworkPersistence.listPrototypes()) {
                addPrototype(prototype);
            }
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error(this, e);
        }
    }

    /** Applies the workspace's teamwork setting: whether teamwork projects are listed. */
    public void configure(boolean teamworkEnabled) {
        setTeamworkEnabled(teamworkEnabled);
    }
}
