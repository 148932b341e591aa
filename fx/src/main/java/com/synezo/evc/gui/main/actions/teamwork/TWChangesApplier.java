package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.persistence.teamwork.TeamworkItemIndex;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.FileChangeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.synezo.util.Pair;

/**
 * Applies downloaded revisions, in order, to the prototype's folder, each archive through an
 * {@link ApplyFileChangesAction}. Unless the merge is forced, a change to a unit that also has
 * local changes not yet sent is recorded as a conflict.
 */
public class TWChangesApplier extends TeamworkActionBase {

    private final List<Pair<TeamworkRevision, File>> changeFiles;
    private final String projectPath;
    private final boolean forceMerge;
    private final List<TeamworkRevision> results = new ArrayList<>();
    private final HashSet<TeamworkFileChange> conflicts = new HashSet<>();
    private final TeamworkItemIndex index = new TeamworkItemIndex();

    public TWChangesApplier(List<Pair<TeamworkRevision, File>> changeFiles, String projectPath, boolean forceMerge) {
        this.changeFiles = changeFiles;
        this.projectPath = projectPath;
        this.forceMerge = forceMerge;
    }

    @Override
    public ActionStatus run() {
        for (Pair<TeamworkRevision, File> change : changeFiles) {
            TeamworkRevision revision = change.first;
            ApplyFileChangesAction apply = new ApplyFileChangesAction(
                    EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject(), revision,
                    change.second, projectPath, index);
            ActionStatus status = apply.executeNow();
            if (status.isError()) {
                return status;
            }
            // the working copy takes the revision's files, but for units also changed here (kept as they are)
            String current = new File(projectPath).getParent() + File.separator + TeamworkManager2.CURRENT_DIR + File.separator;
            for (TeamworkFileChange fileChange : revision.getFileChanges()) {
                if (fileChange.getPath() != null && !Application.instance.getTeamworkManager().getAllUnits().containsKey(fileChange.getId())) {
                    try {
                        if (fileChange.getChangeType() == FileChangeType.DELETE) {
                            new File(current + fileChange.getPath()).delete();
                        } else {
                            FileUtils.copyFileTo(projectPath + File.separator + fileChange.getPath(), current + fileChange.getPath());
                        }
                    } catch (IOException e) {
                        return ActionStatus.IO_ERROR;
                    }
                }
            }
            // and the asset files the revision took into the base (ApplyFileChangesAction.copyUpdatedFiles) it lacks
            try {
                for (String folder : List.of("images", "audio", "external", AttachmentFile.COMMENTS_ATTACHMENTS_PATH, "snapshots", "slices", "fonts")) {
                    FileUtils.copyDirectoryTo(projectPath + File.separator + folder, current + folder, false, false);
                }
            } catch (IOException e) {
                return ActionStatus.IO_ERROR;
            }
            if (!forceMerge) {
                for (TeamworkFileChange fileChange : revision.getFileChanges()) {
                    if (Application.instance.getTeamworkManager().getAllUnits().containsKey(fileChange.getId())) {
                        conflicts.add(fileChange);
                    }
                }
            }
            results.add(revision);
        }
        return ActionStatus.OK;
    }

    /** The revisions applied, in order. */
    public List<TeamworkRevision> getResults() {
        return results;
    }

    /** Every unit the applied revisions added, changed or deleted, by type and key. */
    public TeamworkItemIndex getIndex() {
        return index;
    }

    /** The applied changes to units that were also changed locally. */
    public HashSet<TeamworkFileChange> getConflicts() {
        return conflicts;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
