/*
 * Opens the layout editor for a project on a workbench page and stores it in owner.layoutEditor.
 * Before opening, it turns off redraw for the window through EditorManager and for the given
 * composite and cool bar. It also installs a fresh command stack, taken from a TeamworkEditDomain
 * built for the project, as Application.commandStack. Redraw is still off when run returns, so
 * turning it back on is the caller's task. Any exception is stored in owner.openError instead of
 * propagating.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.editDomain.TeamworkEditDomain;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.LayoutEditorInput;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;

class LayoutEditorOpener implements Runnable
{
    final OpenProjectAction owner;
    private final EVCProjectModel model;
    private final Composite composite;
    private final Composite coolBar;
    private final IWorkbenchPage page;
    
    LayoutEditorOpener(OpenProjectAction _this, EVCProjectModel _model, Composite _composite, Composite _coolBar, IWorkbenchPage _page)
    {
        this.owner = _this;
        this.model = _model;
        this.page = _page;
        this.composite = _composite;
        this.coolBar = _coolBar;
    }
    
    @Override
    public void run() {
        try
        {
            
            //--------------------------------------------------------
            //                    Open layout editor
            //--------------------------------------------------------
            
            EditorManager.setWindowRedraw(false);
            // The page stays active while the editor is being opened: the 4.x workbench opens an editor into the
            // window's active page

            LayoutEditorInput inp = new LayoutEditorInput(model);
            
            // Replaces the global command stack before the editor opens, so code running during
            // the open already sees this project's stack. The model must be a
            // ScenarioProjectModel, or the cast failure lands in openError.
            Application.commandStack = new TeamworkEditDomain((ScenarioProjectModel)model).getStack();
            
            composite.setRedraw(false);
            coolBar.setRedraw(false);
            // A failure here, including the cast to LayoutEditor, leaves layoutEditor as it was
            // and the redraw flags off.
            owner.layoutEditor = (LayoutEditor) page.openEditor(inp, LayoutEditor.editorId, false);
        }
        catch(Exception e)
        {
            owner.openError = e;
        }
    }
}
