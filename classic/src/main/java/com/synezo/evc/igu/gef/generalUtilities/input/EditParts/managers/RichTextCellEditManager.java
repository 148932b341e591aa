package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit manager for rich text boxes: loads the text and its styled ranges into the editor as
 * one Pair and reports the caret style to the model.
 */
public class RichTextCellEditManager extends DirectEditManagerBase {
    private RichTextEditPart editPart3;

    private boolean multiLine;

    /**
     * Property name fired on the model when Tab is pressed in a table cell.
     */
    public static final String TAB_PRESSED_EVENT = "textCellTabPressed";

    public RichTextCellEditManager(
            GraphicalEditPart part,
            Class editorType,
            CellEditorLocator locator) {

        super(part, editorType, locator);
        editPart3 = (RichTextEditPart) part;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CellEditor createCellEditorOn(Composite parent) {

        if (multiLine) {
            return new RichTextCellEditor2(this, parent,
                    SWT.SINGLE | getEditorStyle());
        }

        return new RichTextCellEditor2(this, parent, SWT.WRAP | getEditorStyle());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
     */
    @Override
    protected void initCellEditor() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        // With a tooltip set, the editor starts with empty text and no ranges.
        String textString = "";
        if (getTooltip() == null) {
            textString = ((RichText) editPart3.getModel()).getText();
        }

        originalValue = textString;

        List ranges = ((RichText) editPart3.getModel()).getRanges();
        LnFTextBox lnf = (LnFTextBox) ((RichText) editPart3.getModel()).getLookNFeel();

        // Default run built from the look and feel of the whole text box
        EVCColor defaultColor = lnf.getTextStyle().getColor().getValue();

        // Default run starts at 0 with length 0 and no background; its font size is scaled by the
        // current zoom.
        StyleRange defaultRun = new StyleRange(0, 0,
                ResourceManager.getColor(
                        defaultColor.getRed(), defaultColor.getGreen(),
                        defaultColor.getBlue()),
                null);

        defaultRun.font = FontRegistry2.getInstance().getSwtFont(
                lnf.getFontStyle().getFontFace().getFamily(),
                lnf.getFontStyle().getFontFace().getStyleName(),
                scaleToZoom(lnf.getFontStyle().getFontSize()), false, false);

        // Decoration code 11 sets underline and 12 sets strikeout; any other value leaves both
        // off. buildTextRange writes back the same codes.
        defaultRun.underline = (lnf.getTextStyle().getTextDecoration() == 11);
        defaultRun.strikeout = (lnf.getTextStyle().getTextDecoration() == 12);

        cellEditor.setDefaultRun(defaultRun);

        List editorRanges = new ArrayList();
        if (getTooltip() == null) {
            for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
                TextRange textRange = (TextRange) iterator.next();

                LnFTextRange lnfTextRange = (LnFTextRange) (Object) textRange.getLookNFeel();
                EVCColor evcColor = lnfTextRange.getTextStyle().getColor().getValue();

                EVCColor backgroundColor = null;
                // A range gets the box background only outside preview, and only when the box has
                // a background color; otherwise its background is null.
                if (!GefHelpers.isPreviewActive() && lnf.getBackgroundStyle().getBackgroundColor() != null) {
                    backgroundColor = GefHelpers.normalizeWhite(lnf.getBackgroundStyle().getBackgroundColor().getClone(), evcColor);
                }

                // Clamp the range to the bounds of the text
                int start = textRange.getStart();
                int end = textRange.getEnd();

                // Example: with text length 5, range 7..9 becomes 5..5, which is empty, and range
                // 3..2 becomes 3..3. The length passed on is therefore never negative.
                if (start > textString.length()) {
                    start = textString.length();
                }
                if (end > textString.length()) {
                    end = textString.length();
                }
                if (end - start < 0) {
                    end = start;
                }

                StyleRange inputRange = new StyleRange(start, end -
                        start, ResourceManager.getColor(
                                evcColor.getRed(), evcColor.getGreen(),
                        evcColor.getBlue()),
                        backgroundColor == null ? null
                        : ResourceManager.getColor(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue()));

                inputRange.font = FontRegistry2.getInstance().getSwtFont(lnfTextRange.getFontStyle().getFontFace().getFamily(),
                        lnfTextRange.getFontStyle().getFontFace().getStyleName(),
                        scaleToZoom(lnfTextRange.getFontStyle().getFontSize()), false, false);

                inputRange.underline = (lnfTextRange.getTextStyle().getTextDecoration() == 11);
                inputRange.strikeout = (lnfTextRange.getTextStyle().getTextDecoration() == 12);

                editorRanges.add(inputRange);
            }
        }

        // The editor value is a Pair of the text and an StyleRange array; applyAutoFit reads it
        // back with the same casts.
        Pair pair = new Pair(textString, (StyleRange[]) (editorRanges.
                toArray(new StyleRange[0])));

        cellEditor.setValue(pair);

        // originalValue ends as this Pair, replacing the plain string set above, so it has the
        // same shape as the editor value.
        originalValue = pair;
    }

    /**
     * Scale font sizes to zoom level
     * @param size Font size
     */
    public float scaleToZoom(float size) {
        // The root edit part must be a MobileCanvasEditPart. Example: at zoom 1.5 a 10pt size
        // becomes 15.
        return (float) ((MobileCanvasEditPart) editPart.getRoot()).getZoomManager().getZoom() *
                size;
    }

    /**
     * Scale a font size from zoom
     * @param size Font Size
     * @return a float
     */
    public float scaleFromZoom(float size) {
        // Inverse of scaleToZoom: at zoom 1.5 a size of 15 becomes 10.
        return size /
                (float) ((MobileCanvasEditPart) editPart.getRoot()).getZoomManager().getZoom();
    }

    /**
     * Scales the fonts of an array of EditorControls from the zoom level
     * @param editorControls An array of EditorControls to be scaled
     * @return An array of scaled EditorControls
     */
    public StyleRange[] scaleFontsFromZoom(StyleRange[] editorControls) {
        // Changes the array in place and returns the same array. Each size is read from the first
        // FontData of the current font, and the decoration flags are carried into the new font.
        for (int i = 0; i < editorControls.length; i++) {
            float size =
                    scaleFromZoom(editorControls[i].font.getFontData()[0].
                    height);

            String family = FontRegistry2.getInstance().getFamilyName(
                    editorControls[i].font);
            String style = FontRegistry2.getInstance().findFontData(
                    editorControls[i].font).getStyleName();

            editorControls[i].font = FontRegistry2.getInstance().createSwtFont(
                    family, style, size, editorControls[i].strikeout,
                    editorControls[i].underline);
        }

        return editorControls;
    }

    /**
     * Applies a style to the selection of the editor
     * @param style The style to apply
     * @param value The value of this style
     */
    public void applyStyle(String style, Object value) {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        cellEditor.applyStyle(style, value);
    }

    /**
     * Checks if a particular style is applied at the caret position
     * @param style
     */
    public boolean isStyleApplied(int style) {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.isStyleApplied(style);
    }

    /**
     * Returns the underline state at the caret position
     * @return Underline state
     */
    public boolean isUnderlined() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.isUnderlined();
    }

    /**
     * Returns the strikeout state at the caret position
     * @return Strikeout state
     */
    public boolean isStrikeout() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.isStrikeout();
    }

    /**
     * Gets the font family at the caret position
     * @return The font family
     */
    public String getFontFamily() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.getFontFamily();
    }

    /**
     * Gets the font style name at the caret position
     * @return The font style name
     */
    public String getStyleName() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.getStyleName2();
    }

    /**
     * Gets the font size at the caret position
     * @return The font size
     */
    public Float getFontSize() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        return cellEditor.getFontSize();
    }

    /**
     * Creates a draft run at the caret position with the current caret status
     */
    public void createDraftRun() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        cellEditor.createDraftRun();
    }

    /**
     * Applies the properties of the draft run to the selection
     */
    public void applyDraftRun() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        cellEditor.applyDraftRun();
    }

    /**
     * Gets the foreground color at the caret position
     * @return The foreground color
     */
    public EVCColor getForeground() {
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        Color jmColor = cellEditor.getForeground();
        // Null when the editor reports no foreground color.
        return jmColor == null ? null
                : new EVCColor(jmColor.getRed(), jmColor.getGreen(),
                jmColor.getBlue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHook() {
        // Hooking makes the editor run focusLostNow at once.
        RichTextCellEditor2 cellEditor = (RichTextCellEditor2) getCellEditor();

        cellEditor.focusLostNow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshSelection() {
        super.refreshSelection();

        // Fires only while the editor control exists; listeners get the caret look as the new
        // value and null as the old one.
        if (hasControl()) {
            LnFTextRange lnfSelected = buildTextRange();

            ((AbstractModel) editPart3.getModel()).firePropertyChange("textCellEditorChange", null, lnfSelected);
        }
    }

    /**
     * Creates a text range instance matching the selection and the current caret
     * @return a LnFTextRange
     */
    private LnFTextRange buildTextRange() {
        FontStyle fontStyle = new FontStyle();

        String family = getFontFamily();
        // A missing family is stored as "", but the style lookup below still receives the value as
        // returned.
        fontStyle.setFamily(family != null ? family : "");

        Float size = getFontSize();

        // A missing size is stored as 0.
        if (size != null) {
            fontStyle.setSize(size.floatValue());
        } else {
            fontStyle.setSize(0.0F);
        }

        String style = getStyleName();
        EVCFontData fData = FontRegistry2.getInstance().getFontByStyle(family, style);
        // Style data is set only when the registry finds a font for this family and style name.
        if (fData != null) {
            fontStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(fData));
        }

        TextStyle textStyle = new TextStyle();
        // Underline takes priority over strikeout; 10 is written when neither is set.
        textStyle.setTextDecoration(isUnderlined() ? 11 : isStrikeout() ? 12 : 10);
        textStyle.setColor(getForeground());

        LnFTextRange lnfTextRange = new LnFTextRange();
        lnfTextRange.setFontStyle(fontStyle);
        lnfTextRange.setTextStyle(textStyle);

        return lnfTextRange;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#bringDown()
     */
    @Override
    protected void bringDown() {
        // After the editor is taken down, listeners get the box's look as the old value and null
        // as the new one, ending the look sent by refreshSelection.
        super.bringDown();

        // Un-set the look of the edition
        ((AbstractModel) editPart3.getModel()).firePropertyChange("textCellEditorChange",
                ((TextBox) editPart3.getModel()).getLookNFeel(), null);
    }

    /**
     * Sends a notification about the reception of the "tab pressed" event
     */
    public void notifyTabPressed() {
        // The Tab event fires only for table cells; for other edit parts the call does nothing.
        if (editPart3 instanceof TableCellEditPart) {
            ((AbstractModel) editPart3.getModel()).firePropertyChange(TAB_PRESSED_EVENT,
                    null, null);
        }
    }

    /**
     * Checks if every line of the model text is empty or starts with a bullet
     * @return a boolean
     */
    public boolean isBlankOrBulleted() {
        // split treats lineSeparator as a regular expression. Empty text gives one empty line, so
        // the result is true. A bulleted line must start with the bullet followed by a space; "•x"
        // fails.
        String[] lines = ((RichText) editPart3.getModel()).getText().split(RichText.
                lineSeparator);

        for (String line : lines) {
            if (!line.equals("") && !line.startsWith("" + '\u2022' + " ")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets if the editor can contain multiple lines
     * @param multiline
     */
    public void setMultiLine(boolean multiline) {
        // Read by createCellEditorOn, so it must be set before the editor is created.
        this.multiLine = multiline;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * Tells whether Enter ends the edit: it does in a single-line editor, where it adds no line.
     */
    public boolean consumesEnter() {
        return !multiLine;
    }

    /**
     * Takes the direct edit box down after its editor cancelled the edit.
     */
    public void cancelEditing() {
        bringDown();
    }

    /**
     * When the text box auto-fits its text, pushes the editor's current text and runs
     * to the edit part and relocates the editor
     */
    public void applyAutoFit() {
        // Pushes only when the look has auto-fit set; the editor value must be the Pair built in
        // initCellEditor.
        if (editPart3 != null & editPart3.getModel() instanceof RichText) {
            if (((RichText) editPart3.getModel()).getLookNFeel().
                    getDimensionStyle().isAutoFit()) {

                Pair pair = (Pair) getCellEditor().getValue();

                editPart3.setText((String) pair.first,
                        (StyleRange[]) pair.second);

                relocateEditor();
            }
        }
    }
}
