/*
 * Stand-in for the GMF runtime's TextDirectEditManager: the in-place editor of a text-aware part, opened on the
 * part's edit text with the label's font.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;

public class TextDirectEditManager extends DirectEditManager {

	public TextDirectEditManager(ITextAwareEditPart source, Class editorType, CellEditorLocator locator) {
		super(source, editorType, locator);
	}

	@Override
	protected void initCellEditor() {
		getCellEditor().getControl().setFont(getEditPart().getFigure().getFont());
		getCellEditor().setValue(((ITextAwareEditPart) getEditPart()).getEditText());
	}
}
