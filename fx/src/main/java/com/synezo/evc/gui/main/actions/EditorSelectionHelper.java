/*
 * Returns the active editor's current selection and GEF viewer as default methods that
 * implementing classes inherit. Both methods ask the application's editor manager for the current
 * editor and branch on its type. A viewer-based editor's selection comes from its viewer's
 * ElementSelectionModel, and the comments and requirements tables supply their own selection; any
 * other editor gives an empty list.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.types.table.CommentsEditor;
import com.synezo.evc.gui.main.editor.types.table.RequirementsEditor;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface EditorSelectionHelper {

	default List<ModelElement> getSelectedWidgets() {
		// Unmatched editor types, and a null current editor (instanceof is false for null), return
		// this immutable empty list; matched types return a new ArrayList copy that callers may
		// change.
		List selectedItems = Collections.emptyList();
		Editor activeEditor = Application.instance.getEditorManager()
				.getCurrentEditor();
		if (activeEditor instanceof AbstractViewerEditor) {
			selectedItems = new ArrayList<>(
					((AbstractViewerEditor) activeEditor).getViewer()
							.getAdapter(ElementSelectionModel.class)
							.getSelectedElements());
		} else {
			if (activeEditor instanceof CommentsEditor) {
				selectedItems = new ArrayList<>(((CommentsEditor) activeEditor).getSelectedComments());
			} else {
				if (activeEditor instanceof RequirementsEditor) {
					selectedItems = new ArrayList<>(((RequirementsEditor) activeEditor).getSelectedRequirements());
				}
			}
		}
		return selectedItems;
	}

	default IViewer getTargetViewer() {
		// Stays null for any editor not derived from AbstractViewerEditor, including when no
		// editor is active, so callers must check for null.
		IViewer target = null;
		Editor activeEditor = Application.instance.getEditorManager()
				.getCurrentEditor();
		if (activeEditor instanceof AbstractViewerEditor) {
			target = ((AbstractViewerEditor) activeEditor).getViewer();
		}

		return target;
	}

}
