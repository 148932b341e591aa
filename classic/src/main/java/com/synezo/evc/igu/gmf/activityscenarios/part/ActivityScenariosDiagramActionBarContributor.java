package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.actions.v;

import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramActionBarContributor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;

/**
 * Action bar contributor for the Activity Scenarios Diagram Editor
 */
public class ActivityScenariosDiagramActionBarContributor extends
		DiagramActionBarContributor {

	@Override
	protected Class getEditorClass() {
		return ActivityScenariosDiagramEditor.class;
	}

	@Override
	protected String getEditorId() {
		// Must match the id the editor is registered under. The base contributor uses it with
		// getEditorClass to tie these actions to this editor.
		return "com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorID";
	}

	/**
	 * Removes the default diagram toolbar items that this editor does not use.
	 */
	@Override
	public IActionBars getActionBars() {
		IActionBars bars = super.getActionBars();
		bars.getToolBarManager().remove("autoSizeAction");
		bars.getToolBarManager().remove("compartmentMenu");
		bars.getToolBarManager().remove("zoomContributionItem");
		return bars;
	}

	@Override
	protected void buildActions() {
		super.buildActions();
		// Added after super.buildActions so the base actions already exist. contributeToToolBar
		// later fetches this action by id.
		addRetargetAction(new v("", null));
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);
		// The string must equal the id of the action added in buildActions, or getAction finds
		// nothing to add.
		toolBarManager.add(getAction("com.synezo.evc.igu.main.editor.actions.v"));
	}

	/**
	 * No menu contributions for this editor.
	 * 
	 * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	public void contributeToMenu(IMenuManager menuManager) {
	}

	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor
	 */
	@Override
	public void init(IActionBars bars) {
		super.init(bars);
		// Runs after super.init, because the diagram menu only exists once the base class has
		// filled the menu manager.
		bars.getMenuManager().remove("diagramMenu");
	}
}
