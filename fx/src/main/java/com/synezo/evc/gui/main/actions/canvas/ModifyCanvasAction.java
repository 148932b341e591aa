/*
 * Brings an existing canvas into view, selects it and opens the properties palette, without
 * changing the model.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ModifyCanvasAction extends CanvasAction {


	public ModifyCanvasAction(AbstractCanvas canvas) {
		this.canvas = canvas;
	}


	@Override
	public ActionStatus run() {
		// Modify the canvas by selecting it and opening the properties palette.
		IViewer viewer = ((AbstractViewerEditor) Application.instance.getEditorManager().getCurrentEditor()).getViewer();
		EditorContext.reveal(viewer, this.canvas);
		viewer.getAdapter(ElementSelectionModel.class).setSelected(this.canvas);
		// The palette opens on the UI editor fetched by type, which is looked up separately from
		// the current editor used above.
		Editor uiEditor = Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.UIEDITOR);
		uiEditor.getPalettes().showPalette(PalettesEnum.PROPERTIES, uiEditor);
		// Always reports OK; no command is pushed, so this leaves nothing on the undo stack.
		return ActionStatus.OK;
	}

	@Override
	public MetricActionNames getMetricName() {
		// No metric name is reported for this action.
		return null;
	}


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ModifyCanvasAction.name");
	}

}
