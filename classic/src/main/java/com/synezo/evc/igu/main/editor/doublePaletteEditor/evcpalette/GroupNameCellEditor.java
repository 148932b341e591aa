/*
 * Direct-edit manager that lets the user rename a widget tool group in place. The constructor
 * takes the tool group from the source edit part, which must be a WidgetToolGroupPaletteEditPart
 * or the cast fails. initCellEditor loads the group's current name into the text editor. When
 * editing ends, bringDown runs a rename command on the application command stack before the base
 * teardown, and that command reads the group through getToolGroup and the typed text from this
 * manager's cell editor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.WidgetToolGroup;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class GroupNameCellEditor extends DirectEditManagerBase {

	private WidgetToolGroup toolGroup;

	public GroupNameCellEditor(GraphicalEditPart source, Class editorType,
			CellEditorLocator locator) {
		super(source, editorType, locator);

		editorStyle = SWT.LEFT;
		toolGroup = ((WidgetToolGroupPaletteEditPart) source)
				.getWidgetToolGroup();

	}

	@Override
	protected void initCellEditor() {
		TextCellEditor cellEditor = (TextCellEditor) getCellEditor();

		String name = "";
		name = toolGroup.getName();

		cellEditor.setValue(name);

		originalValue = name;
	}

	@Override
	protected void handleValueChanged() {
		// Marks the edit dirty on every change and repositions the editor, because the text length
		// can change.
		setDirty(true);

		showFeedback();
		relocateEditor();
	}

	@Override
	public int getEditorStyle() {
		return SWT.LEFT;
	}

	@Override
	protected CellEditor createCellEditorOn(Composite cellGroup) {

		TextCellEditor cellEditor = new TextCellEditor(cellGroup,
				getEditorStyle());

		String name = "";
		// The new editor always starts empty; GEF calls initCellEditor after creation, and that
		// fills in the group name.
		if (getText3() == null) {
			name = "";
			this.setText("");
		}

		cellEditor.setValue(name);

		originalValue = name;

		return cellEditor;
	}

	@Override
	protected void bringDown() {
		// This runs before the base teardown because the command reads the typed text from this
		// manager's cell editor.
		RenameWidgetsGroupCommand command = new RenameWidgetsGroupCommand(this);
		Application.commandStack.execute(command);
		super.bringDown();
	}

	static WidgetToolGroup getToolGroup(GroupNameCellEditor editor) {
		return editor.toolGroup;
	}
}
