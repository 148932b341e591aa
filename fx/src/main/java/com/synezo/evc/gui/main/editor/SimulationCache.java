/*
 * Tracks which project elements have changed since a simulation started and keeps that set as a
 * ProjectChangeSet. The set is built from commands on the shared command stack, the stack's saved
 * items, items queued here, and elements reached through references, and it is merged with the
 * snapshot captured earlier. It is stored as simBean.xml plus a copy of the project's review
 * folder, either in the storage working directory or in a local cache folder named after a hash of
 * the project file. startSimulation resets the state, captureSnapshot and refreshLocalCache record
 * it, and restoreSimulation reads it back. A separate content hash of a directory can be stored
 * and later compared.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SimulationCache {

    /**
     * Stays null until captureSnapshot or loadSimulationBean sets it; once set, each built change
     * set is merged with it.
     */
    private ProjectChangeSet snapshot = null;
    /**
     * Duplicates are allowed here; buildProjectFromCommands collapses them into a set.
     */
    private List<ProjectElement> pendingItems = new ArrayList<>();
    private boolean simulationActive = false;
    /**
     * The empty string means no baseline has been stored.
     */
    private String directoryHash = "";
    /**
     * Set by refreshLocalCache only when there is no working directory; the next clean refresh
     * deletes the cache folder under this key.
     */
    private String localCacheKey = null;

    /**
     * Builds a project snapshot from the commands the stack returns from its marked size on.
     */
    public ProjectChangeSet projectFromUndoStack() {
        CommandStack stack = Application.instance.getCommandStack();
        // Uses the commands the stack returns from its marked size onward, which is the mark set
        // by startSimulation.
        return buildProjectFromCommands(stack.getCommandsFrom(stack.getMarkedSize()));
    }

    /**
     * Builds a project snapshot from the commands the stack returns up to its marked size.
     */
    public ProjectChangeSet projectFromRedoStack() {
        CommandStack stack = Application.instance.getCommandStack();
        return buildProjectFromCommands(stack.getCommandsBetween(stack.getMarkedSize()));
    }

    /**
     * Each command adds its project models, its members, and those referenced items that are
     * ProjectElements.
     */
    private ProjectChangeSet buildProjectFromCommands(List<CompoundCommand> commands) {
        EVCProjectModel model = Application.instance.getEditorManager().getProject();
        List<ProjectElement> items = new ArrayList<>();
        for (CompoundCommand cmd : commands) {
            for (ProjectElement view : cmd.getProjectModels())
                items.add(view);
            for (ProjectElement member : cmd.getMembers())
                items.add(member);
            for (ModelElement ref : cmd.getReferencedItems())
                if (ref instanceof ProjectElement) items.add((ProjectElement) ref);
        }

        // The HashSet drops repeated elements collected from different commands.
        HashSet<ProjectElement> allItems = new HashSet<>(items);
        allItems.addAll(Application.instance.getCommandStack().getSavedItems());
        // Scenarios are checked against the set as it stands here, so screens added by the next
        // two steps do not bring in scenarios.
        for (Scenario scenario : model.getScenarios())
            addScenarioIfReferenced(scenario, allItems);
        for (ProjectElement item : pendingItems)
            allItems.add(item);
        // References are expanded once from the current set; elements found this way are not
        // expanded again.
        allItems.addAll(collectReferencedItems(model, allItems));

        ProjectChangeSet mainSnapshot = new ProjectChangeSet();
        // The freshly built set is merged first and the stored snapshot second, so elements
        // captured earlier are kept even when they no longer show up in the commands.
        mainSnapshot.mergeFrom(ProjectChangeSet.build(model, new ArrayList<>(allItems), null));
        mainSnapshot.mergeFrom(this.snapshot);

        return mainSnapshot;
    }

    /**
     * Returns extra elements reached from the given set; the list may repeat elements or contain
     * ones already in the set, and the caller adds it to a set.
     */
    private List<ProjectElement> collectReferencedItems(EVCProjectModel model, HashSet<ProjectElement> allItems) {
        // Groups screens by their template; for example, screens A and B with template T give T ->
        // [A, B], so adding T pulls in both screens.
        HashMap<TemplateAction, List<ProjectElement>> screensMap = new HashMap<>();
        for (ScreenAction screen : model.getScreens()) {
            TemplateAction frame = screen.getTemplate2();
            if (!screensMap.containsKey(frame))
                screensMap.put(frame, new ArrayList<>());
            screensMap.get(frame).add(screen);
        }

        // The project item of every instance of each custom component in the set.
        List<ProjectElement> refMembers = new ArrayList<>();
        for (ProjectElement item : allItems)
            if (item instanceof CustomComponent)
                for (CustomComponentItem cc : ((CustomComponent) item).getInstances())
                    refMembers.add(cc.getProjectItem());

        // The instance items are included so that templates, business objects and variables among
        // them are expanded by the loop below.
        HashSet<ProjectElement> allItemsWithCCs = new HashSet<>(allItems);
        allItemsWithCCs.addAll(refMembers);

        for (ProjectElement item : allItemsWithCCs) {
            if (item instanceof TemplateAction)
                refMembers.addAll(screensMap.getOrDefault(item, new ArrayList<>()));
            if (item instanceof BusinessObject) {
                BusinessObject dm = (BusinessObject) item;
                refMembers.addAll(collectBusinessObjectReferences(dm));
                for (AbstractDataView binding : dm.getActions())
                    refMembers.add(binding.getProjectItem());
            }
            if (item instanceof Variable)
                refMembers.addAll(collectRuleReferences((Variable) item));
        }
        return refMembers;
    }

    /**
     * Collects the canvases affected by a variable: the targets of its own event actions, the
     * targets of actions in each of its change-listener cases, and the canvas of the event behind
     * each expression value that has one.
     */
    private List<ProjectElement> collectRuleReferences(Variable variable) {
        List<ProjectElement> refs = new ArrayList<>();
        for (EventAction eventAction : variable.getTargetEventActions())
            addTargetCanvases(refs, eventAction);
        for (VariableCase ae : variable.getChangeListeners())
            for (EventAction eventAction : ae.getEventActions())
                addTargetCanvases(refs, eventAction);
        for (VariableExpressionValue vex : variable.getExpressionValues())
            if (vex.getEvent() != null && vex.getEvent().getSiteModel().getCanvas() != null)
                refs.add((ProjectElement) (Object) vex.getEvent().getSiteModel().getCanvas());
        return refs;
    }

    /**
     * Collects the canvases that own references held by the dependents of each property and by
     * each attribute's expression values, plus the targets of the object's event actions.
     */
    private List<ProjectElement> collectBusinessObjectReferences(BusinessObject dm) {
        List<ProjectElement> refs = new ArrayList<>();
        for (ExpressionProperty rule : dm.getProperties())
            for (MutableExpressionValue mex : rule.getDependents())
                if (mex.getReference() != null && mex.getReference().getOwner().getCanvas() != null)
                    refs.add((ProjectElement) mex.getReference().getOwner().getCanvas());
        for (ObjectAttribute attr : dm.getAttributes())
            for (ObjectAttributeExpressionValue oaev : attr.getExpressionValues())
                if (oaev.getReference() != null && oaev.getReference().getOwner().getCanvas() != null)
                    refs.add((ProjectElement) oaev.getReference().getOwner().getCanvas());
        for (EventAction thenEventAction : dm.getTargetEventActions())
            addTargetCanvases(refs, thenEventAction);
        return refs;
    }

    /** Adds the canvases of the elements the event action acts on. */
    private void addTargetCanvases(List<ProjectElement> refs, EventAction eventAction) {
        // Null targets and targets without a canvas are skipped.
        for (ModelElement siteElement : eventAction.getTargets())
            if (siteElement != null && siteElement.getCanvas() != null)
                refs.add((ProjectElement) siteElement.getCanvas());
    }

    public boolean isSimulationActive() {
        return simulationActive;
    }

    /**
     * The stack's mark and saved items are reset before the snapshot and pending items are
     * cleared, so the next build starts from the commands after this point.
     */
    public void startSimulation() {
        Application.instance.getCommandStack().markSaved();
        Application.instance.getCommandStack().getSavedItems().clear();
        resetState();
        simulationActive = true;
    }

    /**
     * The scenario is added at most once, as soon as one of its linked screens is found in the
     * set.
     */
    public void addScenarioIfReferenced(Scenario scenario, HashSet<ProjectElement> referencedItems) {
        for (ScreenAction screen2 : scenario.getLinkedDeviceScreens())
            if (referencedItems.contains(screen2)) {
                referencedItems.add(scenario);
                break;
            }
    }

    /**
     * Teamwork items that are not ProjectElements are ignored.
     */
    public void addPendingTeamworkItems(List<TeamworkItem> teamworkUnits) {
        for (TeamworkItem teamworkUnit : teamworkUnits)
            if (teamworkUnit instanceof ProjectElement)
                pendingItems.add((ProjectElement) teamworkUnit);
    }

    /**
     * Items are appended as given; repeats are collapsed later when the change set is built.
     */
    public void addPendingItems(List<ProjectElement> items) {
        for (ProjectElement item : items) {
            pendingItems.add(item);
        }
    }

    /**
     * Each canvas is queued once per call; elements whose canvas is not a ProjectElement are ignored.
     */
    public void addCanvasItems(List<ModelElement> items) {
        // The set keeps only one entry for a canvas shared by several elements in this call; it
        // does not stop the same canvas being queued again by later calls.
        HashSet<ProjectElement> projectItems = new HashSet<>();
        for (ModelElement siteElement : items) {
            AbstractCanvas canvas = siteElement.getCanvas();
            if (canvas instanceof ProjectElement)
                projectItems.add((ProjectElement) canvas);
        }
        pendingItems.addAll(projectItems);
    }

    /**
     * The first capture is kept as is; later captures are merged into the existing snapshot.
     */
    public void captureSnapshot() {
        ProjectChangeSet snapshot = projectFromUndoStack();
        if (this.snapshot != null)
            this.snapshot.mergeFrom(snapshot);
        else
            this.snapshot = snapshot;
    }

    public void clearSnapshot() {
        this.snapshot = null;
    }

    public void clearPendingItems() {
        pendingItems.clear();
    }

    public ProjectChangeSet getSnapshot() {
        return snapshot;
    }

    /**
     * Restores the simulation state from a saved {@code simBean.xml}
     * and the simulation's {@code review/} folder.
     */
    public void restoreSimulation() {
        // Runs in this order because restoreReviewFolder compares the application version with the
        // version of the snapshot that loadSimulationBean has just read.
        loadSimulationBean();
        restoreReviewFolder();
    }

    /**
     * Clears the snapshot and the pending items.
     */
    public void resetState() {
        clearSnapshot();
        clearPendingItems();
    }

    /**
     * Resets this cache: clears the simulation flag, the local cache key,
     * the directory hash and the snapshot state.
     */
    public void reset() {
        // Unlike resetState, this also clears the simulation flag, the local cache key and the
        // directory baseline.
        simulationActive = false;
        localCacheKey = null;
        directoryHash = "";
        resetState();
    }

    /**
     * Same as a refresh that first deletes the previously recorded cache folder.
     */
    public void cleanLocalCache() {
        refreshLocalCache(true);
    }

    /**
     * @param cleanCache if {@code true} clears previous local cache
     *                    otherwise (if {@code false}) only dumps the current state
     */
    public void refreshLocalCache(boolean cleanCache) {
        // Deletes only when an earlier refresh has recorded a key; failures while deleting are
        // ignored.
        if (localCacheKey != null && cleanCache) {
            try {
                String cacheDir = AppPaths.getBasePath() + File.separator + "local" + File.separator + localCacheKey;
                FileUtils.deepDeleteDir(cacheDir);
            } catch (IOException ignored) {
            }
        }

        // The state is written first and the key is computed afterwards from the current project
        // file, so the next clean refresh deletes the folder that was just written.
        copySimulationBean();
        copyReviewFolder();
        if (!Application.instance.getProjectStorage().hasWorkingDirectory())
            localCacheKey = computeFileHash(Application.instance.getEditorManager().getProject().getPathFile());
    }

    /**
     * Writes the redo-side change set, stamped with the application version, under
     * simulation/simBean.xml; write errors are ignored.
     */
    private void copySimulationBean() {
        try {
            String basePath;
            if (Application.instance.getProjectStorage().hasWorkingDirectory()) {
                basePath = Application.instance.getProjectStorage().getWorkingDirectory();
            } else {
                String cacheDir = getLocalCacheDir();
                // No file hash means there is no cache folder to write into, so nothing is
                // written.
                if (cacheDir == null) return;
                basePath = cacheDir;
            }

            String filename = basePath + File.separator + "simulation" + File.separator + "simBean.xml";
            new SimBeanIO().writeSimBean(filename, projectFromRedoStack(), Application.getVersion());
        } catch (IOException ignored) {
        }
    }

    /**
     * The flag is set before reading and cleared again if an exception escapes; the snapshot is
     * always replaced by a new change set.
     */
    private void loadSimulationBean() {
        simulationActive = true;
        try {
            String basePath = Application.instance.getProjectStorage().hasWorkingDirectory()
                ? Application.instance.getProjectStorage().getWorkingDirectory()
                : getLocalCacheDir();
            String simFile = basePath + File.separator + "simulation" + File.separator + "simBean.xml";
            ProjectChangeSet simBean = new SimBeanIO().readSimBean(simFile, Application.instance.getEditorManager().getProject());
            snapshot = new ProjectChangeSet();
            snapshot.mergeFrom(simBean);
        } catch (Exception e) {
            simulationActive = false;
            snapshot = new ProjectChangeSet();
        }
    }

    /**
     * Copies the project's review folder into the simulation folder; if the project has no review
     * folder, nothing is copied.
     */
    private void copyReviewFolder() {
        try {
            String projectDirPath = Application.instance.getEditorManager().getProject().getPath();

            File reviewDir = new File(projectDirPath + File.separator + "review");
            if (Application.instance.getProjectStorage().hasWorkingDirectory()) {
                // Working directory: replace its simulation review folder with the project's one.
                try {
                    if (reviewDir.exists()) {
                        // In the working directory the old copy is deleted first, so files removed
                        // from the project's review folder do not survive; the local cache branch
                        // copies without deleting.
                        FileUtils.deepDeleteDir(Application.instance.getProjectStorage().getWorkingDirectory() + File.separator + "simulation" + File.separator + "review");
                        FileUtils.copyDirectoryTo(
                            reviewDir.getAbsolutePath(),
                            Application.instance.getProjectStorage().getWorkingDirectory() + File.separator + "simulation" + File.separator + "review");
                    }
                } catch (IOException ignored) {
                }
            } else {
                // Otherwise: copy the review folder into the local cache
                String cacheDir = getLocalCacheDir();
                if (cacheDir == null || !reviewDir.exists()) return;
                FileUtils.copyDirectoryTo(
                    reviewDir.getAbsolutePath(),
                    cacheDir + File.separator + "simulation" + File.separator + "review");
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies the saved review folder back into the project when the saved version matches the
     * running application.
     */
    private void restoreReviewFolder() {
        try {
            String projectDirPath = Application.instance.getEditorManager().getProject().getPath();
            String basePath;
            if (Application.instance.getProjectStorage().hasWorkingDirectory()) {
                basePath = Application.instance.getProjectStorage().getWorkingDirectory();
            } else {
                basePath = getLocalCacheDir();
            }
            File simReviewDir = new File(basePath + File.separator + "simulation" + File.separator + "review");
            if (!simReviewDir.exists()) return;
            if (Application.getVersion().equals(snapshot.getVersion()))
                FileUtils.copyDirectoryTo(
                    simReviewDir.getAbsolutePath(),
                    projectDirPath + File.separator + "review");
            else {
                // The parent of the review folder is the simulation folder, so on a version
                // mismatch simBean.xml is deleted together with the review copy, and the
                // simulation is marked inactive.
                FileUtils.deepDeleteDir(simReviewDir.getAbsoluteFile().getParentFile().getAbsolutePath());
                simulationActive = false;
            }
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------
    // Directory content hashes
    // ------------------------------------------------------------------

    /**
     * Stores the current content hash of {@code dir} as the baseline to compare against later.
     */
    public void setDirectoryHash(File dir) {
        // An unreadable path or one that is not a directory stores the empty string, which
        // matchesDirectoryHash treats as having no baseline.
        directoryHash = computeDirectoryHash(dir);
    }

    /**
     * Returns {@code true} if {@code dir}'s current content hash matches the stored value.
     * Always returns {@code true} when no hash has been recorded yet.
     */
    public boolean matchesDirectoryHash(File dir) {
        if (directoryHash == "")
            return true;
        return directoryHash.equals(computeDirectoryHash(dir));
    }

    /**
     * Computes a hash representing the content of a project directory.
     * For each file, reads the first and last byte and includes them in the hash.
     *
     * @param dir the root directory to hash
     * @return a lowercase hex digest, or {@code ""} if {@code dir} is not a directory or reading fails
     */
    protected String computeDirectoryHash(File dir) {
        // Each file adds exactly two bytes, its first and its last, in name order; other bytes and
        // file paths take no part in the result.
        if (!dir.isDirectory())
            return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            for (File file : listFilesRecursive(dir)) {
                // A new zeroed buffer for each file: an empty file adds two zero bytes, and a
                // one-byte file adds that byte followed by a zero.
                byte[] chunk = new byte[2];
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    // Read head
                    raf.read(chunk, 0, 1);
                    // Read tail if file is larger than one byte
                    if (file.length() > 1) {
                        raf.seek(file.length() - 1);
                        raf.read(chunk, 1, 1);
                    }
                }
                digest.update(chunk, 0, 2);
            }

            byte[] hashBytes = digest.digest();
            BigInteger number = new BigInteger(1, hashBytes);
            // Treats the digest as a positive number and pads it to 32 hex digits, the length of a
            // 16-byte MD5 digest.
            return String.format("%032x", number);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hashes the first 1024-byte read and a second 1024-byte read taken near the end; returns null
     * on any failure, which callers treat as no local cache.
     */
    private String computeFileHash(String filePath) {
        try {
            File file = new File(filePath);
            long fileLength = file.length();

            MessageDigest digest = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(file);
            byte[] start = new byte[1024];
            fis.read(start, 0, start.length);
            // The whole 1024-byte buffer is hashed each time, including bytes a short read did not
            // overwrite.
            digest.update(start, 0, start.length);
            try {
                // For a 5000-byte file the skip is 5000 - 2048 = 2952 from offset 1024, so the
                // second read covers bytes 3976 to 4999; files of 2048 bytes or less skip nothing
                // and continue from byte 1024.
                if (fileLength - 1024 * 2 > 0)
                    fis.skip(fileLength - 1024 * 2);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            fis.read(start, 0, start.length);
            digest.update(start, 0, start.length);
            fis.close();

            byte[] hashBytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes)
                hexString.append(String.format("%02x", b));

            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recursively collects all files under {@code dir}, sorted by filename.
     */
    private List<File> listFilesRecursive(File dir) {
        // A null listing, as for an unreadable folder, gives an empty list.
        List<File> files = new ArrayList<>();
        File[] entries = dir.listFiles();
        if (entries != null)
            for (File entry : entries) {
                if (entry.isFile())
                    files.add(entry);
                else if (entry.isDirectory())
                    files.addAll(listFilesRecursive(entry));
            }
        // Sorting by name alone happens at every level, so files from different subfolders are
        // interleaved by name.
        files.sort(Comparator.comparing(File::getName));
        return files;
    }

    /**
     * Returns null when the project file cannot be hashed, and callers then skip the cache.
     */
    private String getLocalCacheDir() throws IOException {
        String localProjectHash = computeFileHash(Application.instance.getEditorManager().getProject().getPathFile());
        if (localProjectHash == null) return null;
        return AppPaths.getBasePath() + File.separator + "local" + File.separator + localProjectHash;
    }
    
    /**
     * Removes the cache folder keyed by the hash of the given file, if it exists; errors are
     * ignored.
     */
    public void deleteLocalCache(String filePath) {
        try {
            String localProjectHash = computeFileHash(filePath);
            if (localProjectHash == null) return;
        
            String cacheDir = AppPaths.getBasePath() + File.separator + "local" + File.separator + localProjectHash;
            File dir = new File(cacheDir);
            if (dir.exists())
                FileUtils.deepDeleteDir(dir.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the whole local folder, which holds the cache folders of all projects.
     */
    public void deleteAllLocalCaches() {
        try {
            File localDir = new File(AppPaths.getBasePath() + File.separator + "local");
            if (localDir.exists())
                FileUtils.deepDeleteDir(localDir.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the {@code simulation/} folder from the local cache for the file at
     * {@code lastOpenedPath} into {@code projectDir/simulation/}, then deletes that local cache.
     */
    public void copyLocalSimulation(String lastOpenedPath, String projectDir) {
        // Does nothing if the file cannot be hashed or has no cache folder; the cache is deleted
        // only after the copy succeeds, because an exception skips the delete.
        try {
            String hash = computeFileHash(lastOpenedPath);
            if (hash == null) return;
            File cacheDir = new File(AppPaths.getBasePath() + File.separator + "local" + File.separator + hash);
            if (!cacheDir.exists()) return;
            FileUtils.copyDirectoryTo(
                cacheDir.getAbsolutePath() + File.separator + "simulation",
                projectDir + File.separator + "simulation");
            FileUtils.deepDeleteDir(cacheDir.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

}
