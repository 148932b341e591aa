/*
 * Direct edit manager for password fields. It builds a PasswordCellEditor with a
 * KeyHandlerAdapter, fills its Text control with the edit part's text and masks it with '*'. In
 * preview mode it also adds listeners that forward key releases and traversals to the active tool.
 * Those listeners reach the edit part through getEditPartOf.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.Compo;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Direct edit manager for password fields: the edited text is masked with an echo character.
 */
public class PasswordCellEditManager extends DirectEditManagerBase {

    /**
     * The edit part from the constructor, kept as Object. initCellEditor casts it to Compo, so the
     * parts used here must be Compo.
     */
    private Object editPart2;

    public PasswordCellEditManager(GraphicalEditPart part, Class editorType, CellEditorLocator locator) {

        super(part, editorType, locator);

        this.editPart2 = part;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
     */
    @Override
    protected void initCellEditor() {

        Text cellEditControl = (Text) getCellEditor().getControl();

        // When a tooltip is set, the field starts empty instead of showing the part's text.
        String textString = "";
        if (getTooltip() == null) {
            textString = ((Compo) editPart2).getText();
        }

        cellEditControl.setText(textString);
        setText(textString);
        // The control, the manager and originalValue all start from the same string.
        originalValue = textString;

        if (GefHelpers.isPreviewActive()) {
            cellEditControl.addKeyListener(new KeyReleaseToolListener2(this));
            cellEditControl.addTraverseListener(new TraverseToolListener2(this));
        }
        // The echo char masks every character. selectAll at the end makes the first keystroke
        // replace the whole value.
        cellEditControl.setEchoChar('*');
        cellEditControl.setFont(GefUtilities.verdanaSmallPlain);
        cellEditControl.selectAll();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CellEditor createCellEditorOn(Composite parent) {

        try {
            // A fresh TextStyleKeyHandler is attached to the control through a KeyHandlerAdapter
            // right after the editor is created.
            TextCellEditor cellEditor = new PasswordCellEditor(this, parent, getEditorStyle());
            TextStyleKeyHandler keyHandler = new TextStyleKeyHandler();
            ((Text) cellEditor.getControl()).addKeyListener(new KeyHandlerAdapter(this, keyHandler));
            return cellEditor;
        } catch (Exception e) {
            ErrorReporter.reportFatalError(e);
            GefUtilities.prototyperLogger.error(this, e);
        }

        return null;
    }

    /**
     * Gives the listeners of this manager access to its edit part.
     */
    static Object getEditPartOf(PasswordCellEditManager manager) {
        return manager.editPart2;
    }

}
