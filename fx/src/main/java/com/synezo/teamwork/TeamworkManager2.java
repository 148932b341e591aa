package com.synezo.teamwork;

import com.synezo.AppPaths;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.slices.DirtySliceRegistry;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.UserSession;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The teamwork state of the open project: the shared prototype, the units this user holds, the
 * units changed since the last commit (the stash) and their folders, and the files that keep them
 * under <basePath>teamwork/<prototype key>/ (current/ holds the working copy, base/ the last
 * revision from the server).
 */
public class TeamworkManager2 {

    public static final String TEAMWORK_DIR = "teamwork";
    public static final String CURRENT_DIR = "current";
    public static final String BASE_DIR = "base";
    public static final String PROTOTYPE_INFO_FILE = "prototype_info.xml";
    private static final String BLOCKS_FILE = "blocks.xml";
    private static final String STASH_FILE = "stash.xml";
    private static final String STASH_RESOURCES_FILE = "stash_resources.xml";

    private final BeanSupport changeSupport = new BeanSupport(this);
    private final Map<String, TeamworkUnit> ownedUnits = new LinkedHashMap<>();
    private HashMap<String, TeamworkUnit> cachedUnits = new HashMap<>();
    private final Map<FolderModelType, Set<String>> folders = new HashMap<>();
    private final DirtySliceRegistry dataSlices = new DirtySliceRegistry();
    private TeamworkPrototype prototype;
    private String currentUuid;
    private boolean sessionActive;
    private boolean cloudMode;
    private boolean locked;
    private boolean synchronizing;
    private long revisionId;

    /**
     * Opens the session of a shared prototype: its files are looked up under its key, and the units
     * and stash of the prototype open before are dropped.
     */
    public void openSession(TeamworkPrototype prototype) {
        ownedUnits.clear();
        reset();
        setPrototype(prototype);
        setCurrentUuid(prototype.getKey());
    }

    /** Whether a session is open on the prototype with that id. */
    public boolean isOpen(Long prototypeId) {
        return sessionActive && prototype != null && prototype.getId().equals(prototypeId);
    }

    /** The prototype the teamwork registry knows under the id becomes the session's. */
    public void setCurrentPrototype(Long prototypeId) {
        TeamworkPrototype known = TeamworkManager.getInstance().getPrototype(prototypeId);
        if (known != null) {
            setPrototype(known);
            firePropertyChange("p_teamwork_state_change", null, null);
        }
    }

    /** The teamwork files follow the project's uuid. */
    public void updateProject(EVCProjectModel project) {
        setCurrentUuid(project.getUuid());
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /** Whether a teamwork session is open on the project. */
    public boolean getBusy() {
        return sessionActive;
    }

    /** Ends the session; the prototype's files stay on disk. */
    public void disconnect() {
        sessionActive = false;
    }

    /** Whether the session's prototype is locked: its teamwork columns and comment synchronisation are off. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether changes go to the server as they are made (online) rather than waiting (offline). */
    public boolean getCloudMode() {
        return cloudMode;
    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    /** Whether changes wait in the stash until the next commit (offline mode). */
    public boolean getStashing() {
        return !cloudMode;
    }

    public void setCurrentUuid(String currentUuid) {
        this.currentUuid = currentUuid;
    }

    public TeamworkPrototype getPrototype() {
        return prototype;
    }

    public void setPrototype(TeamworkPrototype prototype) {
        this.prototype = prototype;
    }

    /** Whether the open prototype is one of the legacy teamwork, opened read only. */
    public boolean isReadOnly() {
        return prototype != null && prototype.isReadOnly();
    }

    public EVCProjectModel getProject() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }

    /** The revision the local copy was last brought to (the server's newest is the prototype's current revision). */
    public int getLatestRevision() {
        return prototype == null ? 0 : prototype.getLatestRevisionCount();
    }

    /** Whether the server holds revisions newer than the one the local copy was taken from. */
    public boolean hasNewRevisions() {
        return prototype != null && prototype.getCurrentRevision() > prototype.getLatestRevisionCount();
    }

    /** The revision the stash was taken from. */
    public long getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(long revisionId) {
        this.revisionId = revisionId;
    }

    //--------------------------------------------------------
    /** Files **/
    //--------------------------------------------------------

    public String getProjectDir() {
        return getProjectDir(currentUuid);
    }

    /** The teamwork folder of the prototype with that key. */
    public static String getProjectDir(String prototypeKey) {
        try {
            return AppPaths.getBasePath() + TEAMWORK_DIR + File.separator + prototypeKey;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCurrentDir() {
        return getProjectDir() + File.separator + CURRENT_DIR;
    }

    public String getBaseDir() {
        return getProjectDir() + File.separator + BASE_DIR;
    }

    public String getPrototypeInfoPath() {
        return getProjectDir() + File.separator + PROTOTYPE_INFO_FILE;
    }

    public String getBlocksPath() {
        return getProjectDir() + File.separator + BLOCKS_FILE;
    }

    public String getStashInfoPath() {
        return getProjectDir() + File.separator + STASH_FILE;
    }

    public String getStashResourcePath() {
        return getProjectDir() + File.separator + STASH_RESOURCES_FILE;
    }

    //--------------------------------------------------------
    /** Units held by this user **/
    //--------------------------------------------------------

    public void putUnit(TeamworkUnit unit) {
        ownedUnits.put(unit.getKey(), unit);
    }

    public void removeUnit(TeamworkUnit unit) {
        ownedUnits.remove(unit.getKey());
    }

    public TeamworkUnit findUnit(String key) {
        return ownedUnits.get(key);
    }

    public boolean hasUnit(String key) {
        return ownedUnits.containsKey(key);
    }

    public List<TeamworkUnit> getOwnedUnits() {
        return new ArrayList<>(ownedUnits.values());
    }

    /** A unit is available when this user holds it. */
    public boolean isUnitAvailableToMe(String key) {
        TeamworkUnit unit = ownedUnits.get(key);
        return unit != null && (unit.getOwner() == null || unit.getOwner().equals(UserSession.getInstance().getUser()));
    }

    /** A unit is blocked when another user holds it. */
    public boolean isBlocked(String key) {
        return hasUnit(key) && !isUnitAvailableToMe(key);
    }

    private static boolean isMine(TeamworkUnit unit) {
        return unit.getOwner() == null || unit.getOwner().equals(UserSession.getInstance().getUser());
    }

    /**
     * Whether the local work can be committed against the blocks the server holds: every unit this
     * user holds locked here is still theirs there, and no unit changed here is held by another user.
     */
    public boolean canCommit(List<TeamworkUnit> serverUnits) {
        Map<String, TeamworkUnit> server = new HashMap<>();
        for (TeamworkUnit unit : serverUnits) {
            server.put(unit.getKey(), unit);
        }
        for (TeamworkUnit unit : ownedUnits.values()) {
            TeamworkUnit held = server.get(unit.getKey());
            if (unit.isLocked() && isMine(unit) && (held == null || !isMine(held))) {
                return false;
            }
        }
        for (String key : cachedUnits.keySet()) {
            TeamworkUnit held = server.get(key);
            if (held != null && !isMine(held)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a change of that type needs a block: offline, the types that are blocked do. */
    public boolean needsBlock(String path, TeamworkUnitType type) {
        return !cloudMode && type.needsBlocking();
    }

    //--------------------------------------------------------
    /** Stash: units and folders changed since the last commit **/
    //--------------------------------------------------------

    public HashMap<String, TeamworkUnit> getAllUnits() {
        return cachedUnits;
    }

    public void setCachedUnits(HashMap<String, TeamworkUnit> units) {
        this.cachedUnits = units;
    }

    public void removeCachedUnits(List<String> keys) {
        for (String key : keys) {
            cachedUnits.remove(key);
        }
    }

    public void clearUnits() {
        cachedUnits.clear();
    }

    /** Whether the open session has units changed since the last commit to send. */
    public boolean canSave() {
        return sessionActive && !cachedUnits.isEmpty();
    }

    public void addFolder(FolderModelType type, String uuid) {
        folders.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(uuid);
    }

    public Collection<String> getFolders(FolderModelType type) {
        return folders.getOrDefault(type, new LinkedHashSet<>());
    }

    public DirtySliceRegistry getDataSlices() {
        return dataSlices;
    }

    /** Empties the stash: the changed units and their folders. */
    public void reset() {
        cachedUnits.clear();
        folders.clear();
    }

    /**
     * Reloads the session's blocks and stash from the prototype's files (the state written at the
     * last save); a file that can't be read leaves them empty.
     */
    public void refreshUnits() {
        ownedUnits.clear();
        reset();
        try {
            TeamworkPersistence.loadState(this);
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error("Could not reload the teamwork units", e);
        }
    }

    /** Whether the project is being brought up to date with the server; background jobs wait meanwhile. */
    public boolean isSynchronizing() {
        return synchronizing;
    }

    public void setSynchronizing(boolean synchronizing) {
        this.synchronizing = synchronizing;
    }

    //--------------------------------------------------------
    /** Listeners **/
    //--------------------------------------------------------

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removeListener(listener);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        changeSupport.fireChange(property, oldValue, newValue, null);
    }

    // Suspended state read by the palettes.

    private boolean suspended;

    /** Whether teamwork is suspended on the open prototype: the palettes leave out their user column. */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
