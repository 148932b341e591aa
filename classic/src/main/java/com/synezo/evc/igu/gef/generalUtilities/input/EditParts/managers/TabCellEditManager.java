/*
 * Direct edit manager for tab labels. It opens a FocusingTextCellEditor, sets a shared font, and
 * fills the control with the tooltip. When no tooltip is set, the tooltip falls back to the Tab
 * model's user id.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.actions.Tab;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Edit manager for tab labels that uses a small bold font (7pt)
 */
public class TabCellEditManager extends DirectEditManagerBase {

    /**
     * A single font shared by every instance, fetched once when the class loads.
     */
    private static final Font TAB_FONT = ResourceManager.getFont("Tahoma", 7,
                    SWT.BOLD);

    public TabCellEditManager(GraphicalEditPart part, Class editorType, CellEditorLocator locator) {
        super(part, editorType, locator);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
     */
    @Override
    protected void initCellEditor() {
        Text cellEditControl = (Text) getCellEditor().getControl();

        cellEditControl.setFont(TAB_FONT);

        Tab tab = (Tab) getEditPart().getModel();

        if (getTooltip() == null) {
            // Assigns the tooltip field itself, not a local, so the user id stays there after this
            // call.
            tooltip = tab.getUserId();
        }

        cellEditControl.setText(tooltip);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CellEditor createCellEditorOn(Composite parent) {
        return new FocusingTextCellEditor(this, parent);
    }
}
