/*
 * Opens the site map editor and the activity scenarios diagram editor for a project on a workbench
 * page, and stores them on the owning OpenProjectAction, which reads siteMapEditor,
 * activityScenariosEditor and openError afterwards. Both editors open only when the edition has VP
 * disabled; otherwise both fields stay null. Any exception is caught and kept in owner.openError
 * instead of propagating, so the caller must check that field after run.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditor;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditorInput;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

class ActivityScenariosOpener implements Runnable
{
    final OpenProjectAction owner;
    private final EVCProjectModel model;
    private final IWorkbenchPage page;
    
    ActivityScenariosOpener(OpenProjectAction _this, EVCProjectModel _model, IWorkbenchPage _page)
    {
        this.owner = _this;
        this.model = _model;
        this.page = _page;
    }
    
    @Override
    public void run() {
        try
        {
            SiteMapEditorInput simpleind = new SiteMapEditorInput(model);
                            
            // Open site map editor.

            owner.siteMapEditor = null;
            if(!Application.edition.isVpEnabled())
            {
                owner.siteMapEditor = (SiteMapEditor) page.openEditor(simpleind, "com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditor", false);
            }

            // Open activity scenarios editor.

            boolean openActivityScenarios = !Application.edition.isVpEnabled();

            // Cleared first, so a skipped branch or a failure before assignment leaves null rather
            // than an editor from an earlier open.
            owner.activityScenariosEditor = null;
            if(openActivityScenarios)
            {
                // The model must be a ScenarioProjectModel; otherwise the cast throws and the
                // failure ends up in owner.openError.
                ActivityScenariosManager as = ((ScenarioProjectModel)model).getActivityScenarios();
                Resource res = as.getFirstScenarioResource();
                // When no scenario resource is loaded yet, the owner loads the scenarios, and the
                // resource it returns is opened instead.
                if(res == null)
                {
                    res = OpenProjectAction.loadActivityScenariosOf(owner, as, model);
                }
                try {
                    ActivityScenariosDiagramEditorUtil.openDiagram(res, model, false, page);
                } catch (PartInitException e) {
                    ErrorReporter.reportFatalError(e);
                }
                owner.activityScenariosEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
            }
        }
        catch(Exception e)
        {
            // Catches every failure in run, including class casts and openEditor errors; the
            // caller sees it only through openError.
            owner.openError = e;
        }
    }
}
