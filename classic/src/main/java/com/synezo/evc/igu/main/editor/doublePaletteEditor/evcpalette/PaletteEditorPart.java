/*
 * Palette factory whose viewers show widgets. The group of widgets shown depends on the myWidgets
 * flag and on the type of the editor given to the constructor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;

public class PaletteEditorPart extends BasePaletteFactory {

	private IEVCEditor	editor;
	private boolean myWidgets = false;
	
	public PaletteEditorPart(EditDomain domain, IEVCEditor editor, boolean myWidgets) {
		super(domain);
		this.editor = editor;
		this.myWidgets=myWidgets;
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project) {
		WidgetGroup wg = WidgetGroup.UI_WIDGETS;
		// myWidgets takes priority: if it is true, MY_UI_WIDGETS is chosen even when the editor is
		// an ActivityScenariosDiagramEditor. Otherwise a scenario editor gets SCENARIO_WIDGETS and
		// any other editor gets UI_WIDGETS.
		if (myWidgets)
			wg = WidgetGroup.MY_UI_WIDGETS;
		else if (editor instanceof ActivityScenariosDiagramEditor)
			wg = WidgetGroup.SCENARIO_WIDGETS;
		return new WidgetPaletteViewer(project, wg);
	}
	
}
