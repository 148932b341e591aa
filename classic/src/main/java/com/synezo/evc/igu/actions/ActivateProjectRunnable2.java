/*
 * Runnable that finishes opening a project on the owner's workbench window. It activates the page,
 * tells each present editor that its editors are loaded, and hands the model to the action
 * contribution manager. It then has each editor install, init or register its contributor or
 * actions. An exception is never thrown out; it is stored in the owner's openError field, so the
 * owner must check that field after this runnable has run.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.ui.IWorkbenchPage;

class ActivateProjectRunnable2
implements Runnable {

    /**
     * Owning action whose window, editors and openError field this runnable reads and writes; the
     * layout editor is used with no null check, the other editors only when non-null.
     */
    final OpenProjectAction owner;

    private final IWorkbenchPage page;
    private final EVCProjectModel model;


    ActivateProjectRunnable2(OpenProjectAction owner, IWorkbenchPage page, EVCProjectModel model) {
        this.owner = owner;
        this.page = page;
        this.model = model;
    }

    @Override
    public void run() {
        // activate the page!
        owner.window.setActivePage(page);
        try {
            owner.layoutEditor.editorsLoaded();
            if (owner.siteMapEditor != null) {
                owner.siteMapEditor.editorsLoaded();
            }
            if (owner.activityScenariosEditor != null) {
                owner.activityScenariosEditor.editorsLoaded();
            }

            // Wait until all the elements have been loaded before
            // installing the model into the editor
            Application.actionContributionManager.onProjectOpened(model);

            // Contributors are set up only after onProjectOpened has received the model, and after
            // every present editor has had editorsLoaded called.
            owner.layoutEditor.installContributor();

            if (owner.siteMapEditor != null) {
                owner.siteMapEditor.initContributor();
            }
            if (owner.activityScenariosEditor != null) {
                owner.activityScenariosEditor.initActions();
            }
            if (owner.commentsEditor != null) {
                owner.commentsEditor.registerContributor();
            }
            if (owner.requirementsEditor != null) {
                owner.requirementsEditor.registerContributor();
            }

        } catch (Exception e) {
            // Stored instead of rethrown, so a failure partway through leaves the later editors
            // without their contributors and the caller learns of it only through openError.
            owner.openError = e;
        }
    }
}
