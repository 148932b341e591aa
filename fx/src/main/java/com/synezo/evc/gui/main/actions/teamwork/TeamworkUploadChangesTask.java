/*
 * Scans the user's owned teamwork units for file changes and stores the result in
 * TeamworkManager2. execute does nothing unless the manager is busy. buildChangeMap compares each
 * unit's secondary and primary XML files, diffing them when both exist, and keeps the units that
 * were added, deleted or modified. Once the map is stored, a p_teamwork_upload event goes to
 * listeners.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import difflib.DiffUtils;
import difflib.Patch;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Looks for changes in the owned units and caches them.
 */
public class TeamworkUploadChangesTask implements StatusTask {

    public ActionStatus execute() {
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        // When the manager is not busy, the cached map is left as it was and OK is returned.
        if (!manager.getBusy()) {
            return ActionStatus.OK;
        }

        try {
            manager.setCachedUnits(buildChangeMap(manager));
            Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_upload", null, null);

        } catch (IOException e) {
            // An IOException from reading or diffing any file aborts the scan with CANCEL.
            // setCachedUnits is never reached, so the previous map stays.
            return ActionStatus.CANCEL;
        }

        return ActionStatus.OK;
    }

    /**
     * Assembles a map from unit id to the owned units that have changes.
     */
    protected HashMap<String, TeamworkUnit> buildChangeMap(TeamworkManager2 manager) throws IOException {
        List<TeamworkUnit> fileTransfer = manager.getOwnedUnits();

        HashMap<String, TeamworkUnit> changes = new HashMap<>();
        for (TeamworkUnit b : fileTransfer) {

            // The unit's own name is the fallback, and a matching item in the current project
            // overrides it.
            String name = b.getName();
            TeamworkItem xunit = TeamworkUnitUtils
                    .findUnitOfType(b.getKey(), b.getType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            if (xunit != null) {
                name = xunit.getName();
            }

            TeamworkFileChange change = new TeamworkFileChange();
            change.setName(name);
            change.setId(b.getKey());
            change.setUnitType(b.getType());

            // The secondary file is treated as the current version and the primary file as the new
            // one.
            File currentFile = TeamworkUnitUtils.resolveSecondaryXmlFile(manager, b.getKey());
            File newFile = TeamworkUnitUtils.resolveXmlFile(manager, b.getKey());
            // If both files exist the unit is a MODIFY with a line diff. If only the current one
            // exists it is a DELETE, and if only the new one exists it is an ADD. If neither
            // exists the change type stays null and the unit is not recorded.
            if (currentFile != null && currentFile.exists() && newFile != null && newFile.exists()) {
                change.setChangeType(FileChangeType.MODIFY);
                Patch p = computeDiff(currentFile, newFile);
                // unchanged files are skipped
                if (p.getDeltas().size() == 0) {
                    continue;
                }
                change.setPatch(p);
            } else if (currentFile != null && currentFile.exists()) {
                change.setChangeType(FileChangeType.DELETE);
            } else if (newFile != null && newFile.exists()) {
                change.setChangeType(FileChangeType.ADD);
            }
            if (change.getChangeType() != null) {
                // The map stores a new TeamworkUnit carrying the resolved name; the TeamworkFileChange is
                // not stored.
                changes.put(
                        b.getKey(),
                        new TeamworkUnit(
                                b.getKey(),
                                name,
                                b.getType()
                        )
                );
            }
        }

        return changes;
    }

    /**
     * Returns currentFile's path relative to its nearest ancestor named CURRENT_DIR or BASE_DIR.
     * For example, with an existing root /w/current and the file /w/current/units/a.xml, the
     * result is units/a.xml.
     */
    protected String relativePath(File currentFile) {
        String resourcesRoot = "";

        File temp = currentFile.getParentFile();

        // Walks up the parent directories and stops at the first whose name matches either
        // constant.
        while (temp != null) {
            if (temp.getName().equals(TeamworkManager2.CURRENT_DIR) || temp.getName()
                    .equals(TeamworkManager2.BASE_DIR)) {
                resourcesRoot = temp.getAbsolutePath();
                break;
            }

            temp = temp.getParentFile();
        }


        URI uri1 = new File(resourcesRoot).toURI();
        URI uri2 = new File(currentFile.getAbsolutePath()).toURI();
        // URI.relativize returns uri2 unchanged when it is not under uri1, and then getPath yields
        // the file's full path.
        return uri1.relativize(uri2).getPath();
    }

    /**
     * Computes the diff between two files.
     *
     * @param file1 Original file, may be null
     * @param file2 Revised file
     * @return the diff patch
     * @throws IOException if a file cannot be read
     */

    protected Patch computeDiff(File file1, File file2) throws IOException {
        List<String> linesOriginal = new ArrayList<>();
        // A null original leaves an empty line list, so every line of file2 shows up as inserted.
        if (file1 != null)
            linesOriginal = FileUtils.fileToLines(file1.getCanonicalPath());
        List<String> linesRevised = FileUtils.fileToLines(file2.getCanonicalPath());
        return DiffUtils.diff(linesOriginal, linesRevised);
    }

    @Override
    public ActionStatus call() {
        // Delegates to execute, so the task gives the same result whether it is called through
        // call or through execute.
        return execute();
    }
}
