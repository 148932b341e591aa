/*
 * Holds the teamwork state of one project: the shared unit entries, the local teamwork directory
 * paths derived from the project's UUID, the teamwork item and an enabled flag. Enabling and
 * disabling register or remove the save-a-copy action. activate and deactivate also point the
 * project at the unzipped current directory or back to zipped storage. Listeners go through
 * PropertyChangeSupport, with duplicate registration prevented.
 */
package com.synezo.teamwork;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.model.Annotation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;

public class TeamworkManager implements IPropertyChangeFirer {
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    public static final String STATE_CHANGE_KEY = "p_teamwork_state_change";
    public static final String BLOCK_KEY = "p_teamwork_block";
    public static final String MODIFY_UNIT_KEY = "p_teamwork_modify_unit";
    boolean enabled = false;
    /**
     * Entries are identified by name, and addEntry keeps names unique.
     */
    List<UnitReference> entries = new ArrayList();
    Annotation usernoteModel;
    ScenarioProjectModel project;
    public static String TEAMWORK_DIR = "teamwork";
    public static String CURRENT_DIR = "current";
    public static String BASE_DIR = "base";
    public static String PROTOTYPE_INFO_FILE = "prototype_info.xml";
    public static String BLOCKS_FILE = "blocks.xml";
    /**
     * currentDir keeps a trailing separator, while getCurrentDir builds the path without one. It
     * is set to null when the user directory cannot be resolved, which activate checks.
     */
    private String currentDir;
    private String rootDir;
    private String prototypeInfoPath;
    private String blocksPath;
    TeamworkItem teamworkModel;

    public String getPrototypeInfoPath() {
        return this.prototypeInfoPath;
    }

    public String getBlocksPath() {
        return this.blocksPath;
    }

    public TeamworkManager(ScenarioProjectModel p) {
        this.project = p;

        try {
            // From a user dir U and UUID abc, the root is U + 'teamwork' + separator + 'abc' and
            // the current dir is root/current/ with a trailing separator. prototype_info.xml and
            // blocks.xml sit directly in the root. No separator is inserted after U.
            this.rootDir = EVCPlugin.getUserDirPath() + TEAMWORK_DIR + File.separator + p.getUuid();
            this.currentDir = this.rootDir + File.separator + CURRENT_DIR + File.separator;
            this.prototypeInfoPath = this.rootDir + File.separator + PROTOTYPE_INFO_FILE;
            this.blocksPath = this.rootDir + File.separator + BLOCKS_FILE;
        } catch (IOException e) {
            // An IOException can only arise while building rootDir, so only currentDir is nulled
            // here; the other paths keep their earlier values, which are null in the constructor.
            this.currentDir = null;
            e.printStackTrace();
        }

    }

    public ITeamworkUnit getTeamworkUnit(String twID) {
        return null;
    }

    /**
     * setEnabled(true) first registers the save-a-copy action. With no currentDir the manager is
     * disabled again, which unregisters it, and the project keeps its own path. Otherwise the
     * project is switched to unzipped storage in currentDir.
     */
    public void activate() {
        this.setEnabled(true);
        String zipPath;
        if (this.currentDir != null) {
            zipPath = this.currentDir;
            this.project.setZip(false);
        } else {
            zipPath = this.project.getPathFile();
            this.setEnabled(false);
        }

        this.project.setPathFile(zipPath);
    }

    public void deactivate() {
        this.setEnabled(false);
        // Reverses activate: the path file is cleared and the project goes back to zipped storage.
        this.project.setPathFile((String)null);
        this.project.setZip(true);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Registration targets the workbench's current project, not necessarily this.project.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            this.registerSaveCopyAction();
        } else {
            this.unregisterSaveCopyAction();
        }

    }

    public int getStatus() {
        // getStatus and getPrototypeName need setTeamworkModel to have been called, otherwise they
        // throw NullPointerException.
        return this.getTeamworkModel().getPosition();
    }

    public List<UnitReference> getEntries() {
        return this.entries;
    }

    public void addEntry(UnitReference entry) {
        if (this.findEntry(entry.getName()) == null) {
            this.entries.add(entry);
        }

    }

    /**
     * Linear search by name that returns the first match; a null id finds nothing, since
     * equals(null) is false.
     */
    public UnitReference findEntry(String id) {
        UnitReference ret = null;
        Iterator iterator = this.entries.iterator();

        while(iterator.hasNext()) {
            UnitReference ref = (UnitReference)iterator.next();
            if (ref.getName().equals(id)) {
                ret = ref;
                break;
            }
        }

        return ret;
    }

    public void removeEntry(UnitReference entry) {
        this.entries.remove(entry);
    }

    public void removeEntryById(String id) {
        UnitReference entry = this.findEntry(id);
        if (entry != null) {
            this.entries.remove(entry);
        }

    }

    /**
     * Keeps the caller's list itself, so later addEntry, removeEntry and clearEntries calls modify
     * that list.
     */
    public void setEntries(List<UnitReference> entries) {
        this.entries = entries;
    }

    public String getProjectUuid() {
        return this.project.getUuid();
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public String getBaseDir() {
        return this.rootDir + File.separator + BASE_DIR;
    }

    public String getCurrentDir() {
        return this.rootDir + File.separator + CURRENT_DIR;
    }

    public Annotation getUsernoteModel() {
        return this.usernoteModel;
    }

    public void setUsernoteModel(Annotation usernoteModel) {
        this.usernoteModel = usernoteModel;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        boolean found = false;

        // PropertyChangeSupport would register the same listener twice and notify it twice, so an
        // identity check over the current listeners skips duplicates.
        for(int i = 0; i < this.changeSupport.getPropertyChangeListeners().length && !found; ++i) {
            if (this.changeSupport.getPropertyChangeListeners()[i] == listener) {
                found = true;
            }
        }

        if (!found) {
            this.changeSupport.addPropertyChangeListener(listener);
        }

    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // PropertyChangeSupport sends no event when oldValue and newValue are equal and non-null.
        this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public boolean isTeamworkUnit(AbstractModel model) {
        // A model is a teamwork unit only if it implements ITeamworkUnit and its teamwork ID names
        // an entry.
        if (model instanceof ITeamworkUnit) {
            String uuid = ((ITeamworkUnit)model).getTeamworkID();
            if (this.findEntry(uuid) != null) {
                return true;
            }
        }

        return false;
    }

    public boolean isLegendShared() {
        String shareId = this.project.getLegendModel().getKey();
        return this.findEntry(shareId) != null;
    }

    public ScenarioProjectModel getProject() {
        return this.project;
    }

    public TeamworkItem getTeamworkModel() {
        return this.teamworkModel;
    }

    public void setTeamworkModel(TeamworkItem teamworkModel) {
        this.teamworkModel = teamworkModel;
    }

    public void reinitialize(String prototypeName) {
        // Resets the flag directly instead of calling setEnabled, so the save-a-copy action
        // registration is left as it is. Entries get a new list rather than clearing the old one.
        this.enabled = false;
        this.entries = new ArrayList();

        try {
            this.rootDir = EVCPlugin.getUserDirPath() + TEAMWORK_DIR + File.separator + this.project.getUuid();
            this.currentDir = this.rootDir + File.separator + CURRENT_DIR + File.separator;
            this.prototypeInfoPath = this.rootDir + File.separator + PROTOTYPE_INFO_FILE;
            this.blocksPath = this.rootDir + File.separator + BLOCKS_FILE;
        } catch (IOException e) {
            this.currentDir = null;
            e.printStackTrace();
        }

    }

    public String getPrototypeName() {
        return this.getTeamworkModel().getName();
    }

    public void clearEntries() {
        this.entries.clear();
    }

    protected void unregisterSaveCopyAction() {
        // Both methods use the shared action contribution manager: the saveACopyAction item is
        // added to the File menu's saveActions group or removed from the menu, and the action is
        // added or removed as a property listener of the current project.
        MenuManager menu = Application.actionContributionManager.getFileMenu();
        Application.actionContributionManager.removeActionItem("saveACopyAction", menu);
        IAction action = Application.actionContributionManager.getActionRegistry().getAction("saveACopyAction");
        ((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).removePropertyChangeListener((PropertyChangeListener)action);
    }

    protected void registerSaveCopyAction() {
        MenuManager menu = Application.actionContributionManager.getFileMenu();
        Application.actionContributionManager.addActionItemToGroup("saveACopyAction", menu, "saveActions");
        IAction action = Application.actionContributionManager.getActionRegistry().getAction("saveACopyAction");
        ((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).addPropertyChangeListener((PropertyChangeListener)action);
    }
}
