/*
 * Direct edit manager that edits a Compo part's text in a single-line styled text control.
 * createCellEditorOn builds a RichTextCellEditor and attaches a modifier-key adapter.
 * initCellEditor then loads the text, adds traversal and preview listeners, and applies a default
 * style run built from the look and feel of the parent's AttributeForm. Listeners reach the part
 * through getEditPartOf.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.Compo;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Composite;

/**
 * In place text editing that uses a styled text control.
 */
public class StyledTextCellEditManager extends DirectEditManagerBase {
    /**
     * The edit part from the constructor, kept as Object. initCellEditor casts it to Compo.
     */
    private Object editPart5;

    public StyledTextCellEditManager(
            GraphicalEditPart part,
            Class editorType,
            CellEditorLocator locator) {

        super(part, editorType, locator);

        editPart5 = part;
    }

    /**
     * Initialization section for styled text cell edit managers
     */
    @Override
    protected void initCellEditor() {
        StyledTextCellEditor cellEditor = (StyledTextCellEditor) getCellEditor();

        EVCStyledText cellEditControl = (EVCStyledText) getCellEditor().
                getControl();

        String textString = "";

        // With a tooltip set, the control starts empty.
        if (getTooltip() == null) {
            textString = ((Compo) editPart5).getText();
        }

        cellEditControl.setText(textString);

        setText(textString);
        originalValue = textString;

        // ConditionalTraverseListener is added whether or not preview is active;
        // ToolKeyPressListener is added only in preview.
        cellEditControl.addTraverseListener(new ConditionalTraverseListener(
                this));

        if (GefHelpers.isPreviewActive()) {
            cellEditControl.addKeyListener(new ToolKeyPressListener(this));
        }

        // The look comes from the parent's model, which must be an AttributeForm; the edit part
        // itself must be a Compo.
        LnFAttributeForm lnf = (LnFAttributeForm) (((AttributeForm) ((Compo) editPart5).
                getParent().getModel()).getLookNFeel());

        EVCColor attributeColor = lnf.getTextStyle().getColor().getValue();

        // The run starts at offset 0 and is getText3().length() characters long. That length is
        // read after setText above has run.
        StyleRange defaultRun = new StyleRange(0,
                getText3().length(),
                ResourceManager.getColor(attributeColor.getRed(),
                        attributeColor.getGreen(),
                        attributeColor.getBlue()),
                null);

        // The font size is used as is, with no zoom scaling. The font is requested without
        // strikeout or underline; those are set on the run instead.
        defaultRun.font = FontRegistry2.getInstance().getSwtFont(
                lnf.getFontStyle().getFontFace().getFamily(),
                lnf.getFontStyle().getFontFace().getStyleName(),
                lnf.getFontStyle().getFontSize(), false, false);

        // Decoration code 11 turns on underline and 12 turns on strikeout. Any other code leaves
        // both off.
        defaultRun.underline = (lnf.getTextStyle().getTextDecoration() == 11);
        defaultRun.strikeout = (lnf.getTextStyle().getTextDecoration() == 12);

        cellEditControl.setDefaultRun(defaultRun);

        cellEditControl.applyDefaultRun();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CellEditor createCellEditorOn(Composite parent) {

        // The manager's editor style is combined with SWT.SINGLE, so the control holds one line.
        StyledTextCellEditor cellEditor = new RichTextCellEditor(this, parent,
                getEditorStyle() | SWT.SINGLE);

        // Each editor gets its own TextStyleKeyHandler. ModifiedKeyAdapter passes it only key
        // presses made with a modifier held.
        TextStyleKeyHandler keyHandler = new TextStyleKeyHandler();
        ((EVCStyledText) cellEditor.getControl()).addKeyListener(new ModifiedKeyAdapter(
                this, keyHandler));

        return cellEditor;
    }

    /**
     * Gives the listeners of this manager access to its edit part.
     */
    static Object getEditPartOf(StyledTextCellEditManager manager) {
        return manager.editPart5;
    }
}
