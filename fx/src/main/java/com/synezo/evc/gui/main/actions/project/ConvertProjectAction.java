/*
 * Brings a project saved with an older file version up to date by running a chain of conversion
 * tasks, each gated by comparing the project's base version against a fixed threshold. run checks
 * the thresholds from newest to oldest, so a very old project gets every step in that order. Every
 * task runs even after an earlier one fails, and firstFailure keeps the first non-OK status as the
 * result. Each task goes through runWithProgress, which either shows a progress dialog or calls
 * the task directly.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.PathBoundsUpdater;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.embedfonts.ResolveSystemFontsTask;
import com.synezo.evc.gui.main.actions.master.RefreshMastersTask;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.utils.BrowserReloadTask;
import com.synezo.evc.utils.RefreshOutlineTask;
import com.synezo.evc.utils.SvgCopyTask;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.StatusTask;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Action that applies the conversions a project needs depending on the version it was saved with.
 */
public class ConvertProjectAction extends Action
{
    /**
     * When true, each task runs under a progress dialog with the converting message; otherwise
     * task.call() is invoked on the calling thread.
     */
    private boolean showProgress;
    private ResourceVersionMap teamworkProject;
    /**
     * When true, units the teamwork map denies access to are left out of the per-unit conversions.
     */
    private boolean filterByAccess;

    private boolean embedFonts;
    private FontStorage file;

    public ConvertProjectAction(ResourceVersionMap teamworkProject, FontStorage file, boolean embedFonts,
            boolean filterByAccess, boolean showProgress)
    {
        super();
        this.showProgress = showProgress;
        this.teamworkProject = teamworkProject;
        this.filterByAccess = filterByAccess;
        this.file = file;
        this.embedFonts = embedFonts;
    }

    @Override
    public ActionStatus run()
    {
        ActionStatus status = ActionStatus.SUCCESS;

        // Worked case: a base version of 10.2.5 is below 10.5.0 and 10.3.0 but not below 10.2.0,
        // so it gets the browser reload and the 10.3 conversion, plus font resolution only if
        // embedFonts is set.
        ProjectVersion version = teamworkProject.getBaseVersion();

        // Each conversion is applied to projects older than the given version

        if (version.compareTo(new ProjectVersion(10, 5, 0)) < 0)
        {
            status = firstFailure(status, runWithProgress(new BrowserReloadTask(
                    findUnitsBelowVersion(new ProjectVersion(10, 5, 0), teamworkProject, filterByAccess))));
        }

        if (version.compareTo(new ProjectVersion(10, 3, 0)) < 0)
        {
            status = firstFailure(status, runWithProgress(EditorContext.getConverter().convertTo10_3()));
        }

        // Font resolution also runs for up-to-date projects when embedFonts is requested.
        if (version.compareTo(new ProjectVersion(10, 2, 0)) < 0 || embedFonts)
        {
            status = firstFailure(status, runWithProgress(new ResolveSystemFontsTask(file)));
        }


        if (version.compareTo(new ProjectVersion(10, 2, 0)) < 0)
        {
            // The same unit list feeds both the outline and the master refresh, so both touch
            // exactly the units whose own version is below 10.2.0.
            List<AbstractCanvas> refreshedOutlineUnits =
                    findUnitsBelowVersion(new ProjectVersion(10, 2, 0), teamworkProject, filterByAccess);
            status = firstFailure(status, runWithProgress(new RefreshOutlineTask(refreshedOutlineUnits)));

            status = firstFailure(status, runWithProgress(new RefreshMastersTask(refreshedOutlineUnits)));
        }


        if (version.compareTo(new ProjectVersion(9, 8, 5)) < 0)
        {
            status = firstFailure(status, runWithProgress(new SvgCopyTask()));
            status = firstFailure(status, runWithProgress(EditorContext.getConverter().convertTo9_8_5()));
        }

        if (version.compareTo(new ProjectVersion(9, 4, 0)) < 0)
        {
            status = firstFailure(status, runWithProgress(new PathBoundsUpdater()));
        }

        if (version.compareTo(new ProjectVersion(9, 0, 0)) < 0)
        {
            status = firstFailure(status, runWithProgress(EditorContext.getLegacyConverter().convertTo9_0()));
        }


        return status;
    }

    private List<AbstractCanvas> findUnitsBelowVersion(ProjectVersion version, ResourceVersionMap teamworkProject,
            boolean filterByAccess)
    {
        // A canvas is kept only when its own version in the teamwork map is below the threshold;
        // with filterByAccess set it must also be accessible, otherwise access is not checked. The
        // canvases come from the current project, so one must be open.
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvasObjects().stream().filter(p -> {
            if (!(filterByAccess && !teamworkProject.hasAccess(p.getUuid())))
            {
                if (teamworkProject.getVersion(p.getUuid()).compareTo(version) < 0)
                    return true;
            }
            return false;
        }).collect(Collectors.toList());
    }


    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

    private ActionStatus runWithProgress(StatusTask task)
    {
        if (showProgress)
            return executeWithProgress(task, Messages.getMessage("OpenProject.converting"), false);
        else
            return task.call();
    }

    private ActionStatus runWithProgress(CancellableStatusTask task)
    {
        // Adapts a cancellable task to the StatusTask overload by converting its result through
        // ActionStatus.of, so both kinds share the progress handling.
        return runWithProgress((StatusTask) () -> ActionStatus.of(task.call()));
    }

    private static ActionStatus firstFailure(ActionStatus current, ActionStatus next)
    {
        // Once current is a failure it sticks: SUCCESS, then FAILED, then SUCCESS yields FAILED.
        return current.isOK() ? next : current;
    }
}
