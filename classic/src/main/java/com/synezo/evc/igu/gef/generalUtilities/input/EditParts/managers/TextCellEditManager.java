/*
 * Direct edit manager for plain text on a Compo part. A multi-line, wrapping, vertically scrolling
 * PlainTextCellEditor is filled with the part's text and fully selected. In preview mode, key
 * releases and traversals are forwarded through listeners that reach the part via getEditPartOf.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.Compo;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextCellEditManager extends DirectEditManagerBase {

    /**
     * The constructor's part, kept as Object. It must be a Compo for the cast in initCellEditor.
     */
    private Object editPart4;

    public TextCellEditManager(GraphicalEditPart part, Class editorType, CellEditorLocator locator) {

        super(part, editorType, locator);

        editPart4 = part;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
     */
    @Override
    protected void initCellEditor() {

        Text cellEditControl = (Text) getCellEditor().getControl();

        String textString = "";
        // A set tooltip leaves the editor empty.
        if (getTooltip() == null) {
            textString = ((Compo) editPart4).getText();
        }

        cellEditControl.setText(textString);
        setText(textString);
        originalValue = textString;

        if (GefHelpers.isPreviewActive()) {
            cellEditControl.addKeyListener(new ToolKeyReleaseListener(this));
            cellEditControl.addTraverseListener(new ToolTraverseListener(this));
        }
        // Selecting all lets the first keystroke replace the old text.
        cellEditControl.selectAll();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CellEditor createCellEditorOn(Composite parent) {

        // Uses the editorStyle field directly. The text may span several lines, unlike the
        // SWT.SINGLE styled editor.
        return new PlainTextCellEditor(this, parent, SWT.MULTI | SWT.WRAP |
                SWT.V_SCROLL | editorStyle);
    }

    /**
     * Gives the listeners of this manager access to its edit part.
     */
    static Object getEditPartOf(TextCellEditManager manager) {
        return manager.editPart4;
    }
}
