package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.Tool;

/**
 * Previews the screens in the editor at full screen with the simulation tool. While the preview
 * runs the editor is marked busy, which is how the full screen action tells a preview from a
 * simulation.
 */
public class PreviewAction extends AbstractSimulationAction {

	public static final String PREVIEW_ID = "com.synezo.evc.igu.actions.preview";

	public PreviewAction(LayoutEditor editor) {
		super(editor.getCurrentEditDomain());
		this.layoutEditor = editor;
		ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		setText(mainWindowBundle.getString("simulate"));
		setToolTipText(mainWindowBundle.getString("simulateToolTip"));
		setId(PREVIEW_ID);
		setActionDefinitionId(PREVIEW_ID + ".command");
	}

	@Override
	protected Tool createTool() {
		return new SimulationTool(null);
	}

	@Override
	public void run() {
		simulationController = (FullScreenAction) layoutEditor.getActionRegistry().getAction(FullScreenAction.actionId);
		super.run();
	}

	@Override
	protected void setSimulationState(boolean isSimulating) {
		EditorManager.busy = isSimulating;
	}
}
