/*
 * Tree counterpart of the table viewer editor: it ties a JFace column viewer editor to a
 * PTreeViewer's tree through one TreeCellEditor, forwarding the editor control, target tree item,
 * column and LayoutData to it. The constructor registers itself with the viewer. For activation
 * event types 4 and 5, the focused cell's element becomes the selection when its row is not
 * already selected.
 */
package com.synezo.pcontrols.ptable;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor.LayoutData;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

public class TreeColumnViewerEditor extends ColumnViewerEditor {
	/**
	 * Positions editor controls over tree cells; created once in the constructor and reused for
	 * every edit.
	 */
	private TreeCellEditor editor;

	public TreeColumnViewerEditor(PTreeViewer viewer,
			ColumnViewerEditorActivationStrategy editorActivationStrategy,
			int feature) {
		super(viewer, editorActivationStrategy, feature);
		editor = new TreeCellEditor(viewer);
		viewer.setColumnViewerEditor(this);
	}

	@Override
	protected void setEditor(Control w, Item item, int fColumnNumber) {
		editor.setEditor(w, (TreeItem) item, fColumnNumber);
	}

	@Override
	protected void setLayoutData(LayoutData layoutData) {
		editor.grabHorizontal = layoutData.grabHorizontal;
		editor.horizontalAlignment = layoutData.horizontalAlignment;
		editor.minimumWidth = layoutData.minimumWidth;
		editor.verticalAlignment = layoutData.verticalAlignment;
		// A minimum height of -1 is skipped, leaving the editor's current minimum height in place.
		if (layoutData.minimumHeight != -1) {
			editor.minimumHeight = layoutData.minimumHeight;
		}
	}

	@Override
	protected void updateFocusCell(ViewerCell focusCell,
			ColumnViewerEditorActivationEvent event) {
		// Select the focus cell's row if it is not already selected
		if (event.eventType == 4
				|| event.eventType == 5) {

			TreeItem[] selection = ((PTreeViewer) getViewer()).getTree()
					.getSelection();

			ArrayList<Object> selectedElements = new ArrayList<Object>(
					selection.length);

			// Tree items without data are left out, so only real elements are compared with the
			// focus element.
			for (int index = 0; index < selection.length; index++) {
				Object data = selection[index].getData();
				if (data != null)
					selectedElements.add(data);
			}

			// Replaces the whole selection with the focus element and reveals it in the tree.
			if (!selectedElements.contains(focusCell.getElement()))
				getViewer().setSelection(
						new StructuredSelection(focusCell.getElement()), true);

		}
	}
}
