/*
 * Runnable run after a project loads. It turns window redrawing back on, refreshes the main window
 * and loads rulers for the owner's current project. It may then add the project name to the recent
 * files list.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.rulers.manager.RulersManager;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.teamwork.model.TeamworkItem;

class PostLoadRunnable
implements Runnable {
    
    final OpenProjectAction owner;
    private final String projectName;
    
    PostLoadRunnable(OpenProjectAction owner, String projectName) {
        this.owner = owner;
        this.projectName = projectName;
    }
    
    @Override
    public void run() {
        EditorManager.setWindowRedraw(true);
        Application.mainWindow.refreshUI();
        RulersManager.getInstance().loadRulers(owner.currentProject);
        
        // The name is recorded only when the active editor is a LayoutEditor, the name is non-null
        // and isBackupPathOf returns false for it, so backup paths are kept out of the recent
        // files list.
        if ( ( owner.window.getActivePage().getActiveEditor() instanceof LayoutEditor ) && ( projectName != null ) &&
             !OpenProjectAction.isBackupPathOf(owner, projectName)) {
            Application.actionContributionManager.addRecentFile(projectName, (TeamworkItem)null);
        }
    }
}
