/*
 * Makes the renaming of a scenario transition undoable. Execute records no state; it only saves
 * the scenarios editor. Undo and redo each build a fresh InfoTransitionStruct from the diagram the
 * editor shows at that moment, with oldName or newName as the name to apply. They then switch to
 * that diagram, pass a destroy request for the transition to RenameTransitionTransactionalCommand
 * and save the editor.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Command that will execute the rename function for a transition
 */
public class RenameTransitionCommand extends BaseCommand {

  private String                            oldName;
  private String                            newName;
  /**
   * Rebuilt by every undo and redo; execute leaves it untouched.
   */
  private InfoTransitionStruct              infoList;
  private ScenarioTransitionImpl             transitionEdit;

  /**
   * The transition passed as deletedObject is kept for undo and redo, which also use the two
   * names.
   */
  public RenameTransitionCommand(String oldName, String newName,
          ScenarioTransitionImpl deletedObject) {

        this.oldName = oldName;
        this.newName = newName;
        this.transitionEdit = deletedObject;

  }

  @Override
  public boolean isThumbnailAllowed() {
    return false;
  }

  @Override
  public void execute() {

		ActivityScenariosDiagramEditor scenariosEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		// saveEditor with confirm set to false saves the scenarios editor without asking, before
		// the base execute.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .saveEditor(scenariosEditor, false);
    super.execute();

  }

  @Override
  public void undo() {

	  ActivityScenariosDiagramEditor scenariosEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
	  ActivityScenariosManager scenariosManager = scenariosEditor.getEVCProjectModel().getActivityScenarios();

	  // The scenario name and diagram are read when undo runs, from whatever diagram the editor
	  // shows then, not from the time of execute.
	  String scenarioName = scenariosEditor.getDiagram().getName();
	  Diagram currentDiag = (Diagram) scenariosManager.getDiagramResourceByName(scenarioName).getContents().get(0);

      if (this.transitionEdit != null) {
        infoList = new InfoTransitionStruct(this, scenarioName, transitionEdit, currentDiag);
        // The struct is given oldName as the name to apply.
        infoList.setRenameName(oldName);

        Diagram currentDiagram = infoList.getDiagram();

        try {
          // Refreshing and then switching to the struct's diagram makes it the shown one; a
          // PartInitException is only printed.
          ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
          ActivityScenariosDiagramEditorUtil.changeDiagram(currentDiagram.eResource(),false);
        } catch (PartInitException e) {
          e.printStackTrace();
        }


        TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
        // The destroy request targets the transition itself with confirm set to false; this
        // command, the transition, the request and the struct all go to the transactional command.
        DestroyElementRequest delReq = new DestroyElementRequest(dom, this.transitionEdit, false);
        RenameTransitionTransactionalCommand deleteCmd = new RenameTransitionTransactionalCommand(this, this.transitionEdit, delReq, this.infoList);
        try {
          // A failure is only printed, and the editor is saved regardless.
          deleteCmd.execute(null, null);
        } catch (ExecutionException e) {
          e.printStackTrace();
        }

        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .saveEditor(scenariosEditor, false);

      }

    super.undo();
  }

  @Override
  public void redo() {

	  ActivityScenariosDiagramEditor scenariosEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
	  ActivityScenariosManager scenariosManager = scenariosEditor.getEVCProjectModel().getActivityScenarios();

	  String scenarioName = scenariosEditor.getDiagram().getName();
	  Diagram currentDiag = (Diagram) scenariosManager.getDiagramResourceByName(scenarioName).getContents().get(0);


      if (this.transitionEdit != null) {
        infoList = new InfoTransitionStruct(this, scenarioName, transitionEdit, currentDiag);
        // Redo repeats undo's steps, but gives the struct newName as the name to apply.
        infoList.setRenameName(newName);

        Diagram currentDiagram = infoList.getDiagram();

        try {
          ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
          ActivityScenariosDiagramEditorUtil.changeDiagram(currentDiagram.eResource(),false);
        } catch (PartInitException e) {
          e.printStackTrace();
        }

        TransactionalEditingDomain dom = scenariosEditor.getEditingDomain();
        DestroyElementRequest delReq = new DestroyElementRequest(dom, this.transitionEdit, false);
        RenameTransitionTransactionalCommand deleteCmd = new RenameTransitionTransactionalCommand(this, this.transitionEdit, delReq, this.infoList);
        try {
          deleteCmd.execute(null, null);
        } catch (ExecutionException e) {
          e.printStackTrace();
        }

        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .saveEditor(scenariosEditor, false);

      }


    super.execute();
  }

}
