package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Polls until the widget libraries have finished loading, counting the polls in the owner, and
 * then opens the project file on the UI thread and stops polling.
 */
class LoadingWidgetsTask extends TimerTask {
    private final OpenProjectAction owner;
    private final String projectPath;

    LoadingWidgetsTask(OpenProjectAction owner, String projectPath) {
        this.owner = owner;
        this.projectPath = projectPath;
    }

    @Override
    public void run() {
        OpenProjectAction.setPollCount(owner, OpenProjectAction.getPollCount(owner) + 1);
        if (ApplicationWorkbenchWindowAdvisor.isWidgetLoadFailed()) {
            cancel();
            Display.getDefault().asyncExec(new ProjectPathRunnable(this, projectPath));
        }
    }

    static OpenProjectAction getOwner(LoadingWidgetsTask task) {
        return task.owner;
    }
}
