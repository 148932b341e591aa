/*
 * A JFace cell editor built on a styled text control, where each run of text can carry its own
 * font, color, underline and strikeout. Its value is a Pair of the text and its style ranges:
 * doGetValue scales the run fonts back out of the zoom through the RichTextCellEditManager, while
 * doSetValue applies the runs as given. Query methods such as getFontFamily or isUnderlined look
 * at the run under the caret or at every run in the selection, and they record selectedRun as they
 * go. applyStyle rewrites each run in the selection. The copy, cut, delete and select-all states
 * are cached, and an enablement event fires only when one of them changes.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;
import com.synezo.util.font.FontRegistry2;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RichTextCellEditor2 extends TextCellEditor {

    /**
     * Style names accepted by applyStyle; any other name leaves the run unchanged but still clears
     * selectedRun.
     */
    public static final String FAMILY="family";
    public static final String SIZE="size";
    public static final String STYLE_NAME="styleName";
    public static final String BOLD="bold";
    public static final String ITALIC="italic";
    public static final String UNDERLINE="underline";
    public static final String COLOR="color";
    public static final String LINE_THROUGH="linethrought";

    /**
     * Created in createControl and null until then; most public methods dereference it without a
     * check.
     */
    protected EVCStyledText styledText;


    /**
     * Created lazily once, so that doSetValue removes and re-adds the very same listener
     * instances.
     */
    private ModifyListener modifyListener;
    private ExtendedModifyListener styleSource;

    /**
     * Style given to text inserted at offset 0 and reported by the query methods when the text is
     * empty; it must be set before either happens.
     */
    private StyleRange defaultRun;
    /**
     * Run under the caret, recorded by the query methods when the selection is empty; set to null
     * after a selection query or a style change.
     */
    private StyleRange selectedRun;
    /**
     * Style snapshot taken by createDraftRun and painted onto the selection by applyDraftRun; null
     * until createDraftRun is called.
     */
    private StyleRange draftRun;

    private RichTextCellEditManager fontHelper;

    /**
     * Last enablement states reported, compared by the update methods so that events fire only on
     * a real change.
     */
    private boolean copyCutEnabled = false;
    private boolean deleteEnabled = false;
    private boolean selectAllEnabled = false;
    private static final int DEFAULT_STYLE = SWT.SINGLE;
    private TextStyleKeyHandler stateHolder;

    /**
     * Creates a new cell editor with no control. Initially, the cell editor has no cell validator.
     */
    public RichTextCellEditor2() {
        // Only stores the style; the control is created later, when the inherited create method
        // calls createControl.
        setStyle(DEFAULT_STYLE);
    }


    /**
     * Creates a new cell editor parented under the given control.
     *
     * @param parent the parent control
     */
    public RichTextCellEditor2(Composite parent) {
        this(parent, DEFAULT_STYLE);
    }

    /**
     * Creates a new cell editor parented under the given control.
     * 
     * @param parent the parent control
     * @param style the style bits
     */
    public RichTextCellEditor2(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Creates a new cell editor parented under the given control.
     * 
     * @param fontHelper the manager that converts runs and font sizes
     * @param parent the parent control
     * @param style the style bits
     */
    public RichTextCellEditor2(RichTextCellEditManager fontHelper, Composite parent, int style) {
        // Only this constructor sets fontHelper, which doGetValue, doSetFocus, fireCancelEditor
        // and the size methods all dereference.
        super(parent, style);
        this.fontHelper = fontHelper;
    }


    public StyleRange getDefaultRun() {
        return defaultRun;
    }


    public void setDefaultRun(StyleRange defaultRun) {
        this.defaultRun = defaultRun;
    }

    /**
     * Fires DELETE only when the recomputed state differs from the cached one.
     */
    private void updateDeleteEnabled() {
        boolean old = deleteEnabled;
        deleteEnabled = isDeleteEnabled();
        if (old != deleteEnabled) {
            fireEnablementChanged(DELETE);
        }
    }

    private void updateSelectAllEnabled() {
        boolean old = selectAllEnabled;
        selectAllEnabled = isSelectAllEnabled();
        if (old != selectAllEnabled) {
            fireEnablementChanged(SELECT_ALL);
        }
    }

    private void updateCopyCutEnabled() {
        boolean old = copyCutEnabled;
        // Copy and cut share one state; both fire together when the selection switches between
        // empty and non-empty.
        copyCutEnabled = styledText.getSelectionCount() > 0;
        if (old != copyCutEnabled) {
            fireEnablementChanged(COPY);
            fireEnablementChanged(CUT);
        }
    }

    /*
     * (non-Javadoc) Method declared on TextCellEditor.
     */
    @Override
    protected Control createControl(Composite parent) {
        // The control takes the editor's style bits, for example SWT.SINGLE from the default
        // constructors.
        styledText = new EVCStyledText(parent, getStyle());
        styledText.addVerifyKeyListener(new KeyBlockVerifyListener(this));
        stateHolder = new TextStyleKeyHandler();

        styledText.addKeyListener(new EnterKeyAdapter(this));

        styledText.addTraverseListener(new RichTextTraverseListener(this));
        styledText.addMouseListener(new CommitMouseUpListener(this));
        styledText.setFont(GefUtilities.arialTiny);
        styledText.setStyleFlags(4);
        // The modify listeners are added after this setText, so setting the initial empty text
        // does not run editOccured or applyRange.
        styledText.setText("");
        styledText.addModifyListener(getModifyListener());
        styledText.addExtendedModifyListener(getStyleSource());

        return styledText;
    }

    /**
     * Created once and also removed and re-added by doSetValue, so it must stay the same instance.
     */
    private ExtendedModifyListener getStyleSource() {
        if (styleSource == null) {
            styleSource = new LineBreakVerifyListener(this);
        }
        return styleSource;
    }

    // Gives newly inserted text the style of the run it was typed into (or the default run at the start)
    private void applyRange(ExtendedModifyEvent range) {

        // Example: inserting 3 characters at offset 0 gives them a new run covering 0 to 3 in the
        // default style.
        int newOffset = range.start;
        int newLength = range.length;

        if (newOffset == 0) {
            StyleRange run = new StyleRange(0, newLength, defaultRun.foreground, defaultRun.background);
            run.font = defaultRun.font;
            run.underline = defaultRun.underline;
            run.strikeout = defaultRun.strikeout;
            styledText.setStyleRange(run);
        }
        else {
            // Otherwise the first run whose end is at or after the insert point is widened. With
            // runs 0–5 and 5–10, typing 2 characters at offset 5 extends the first run to cover
            // 0–7; if no run reaches the offset, no style is set here.
            StyleRange[] runsOld = styledText.getStyleRanges();
            int index = 0;
            while (index < runsOld.length
                    && ((runsOld[index].start + runsOld[index].length) < newOffset)) {
                index++;
            }

            if (index < runsOld.length) {
                runsOld[index].length += newLength;
                styledText.setStyleRange(runsOld[index]);
            }
        }
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    protected Object doGetValue() {
        // The runs are converted through the manager before being returned, so the value does not
        // depend on the current zoom.
        return new Pair(styledText.getText(), fontHelper.scaleFontsFromZoom(styledText.getStyleRanges()));
    }

    /**
     * With a tooltip string, the text is replaced and the caret goes to the end; without one, all
     * text is selected. The enablement states are then recomputed for the new selection.
     */
    @Override
    protected void doSetFocus() {
        if (styledText != null) {

            if (fontHelper.getTooltip() != null) {
                // use the string that user has pushed into the cell
                styledText.setText(fontHelper.getTooltip());
                styledText.setCaretOffset(styledText.getCharCount());
            }
            else {
                styledText.setSelectionRange(0, styledText.getCharCount());
            }
            styledText.setFocus();
            updateCopyCutEnabled();
            updateDeleteEnabled();
            updateSelectAllEnabled();
        }
    }

    protected void doSetValue(Object value) {
        // The value must be a Pair of a String and an StyleRange[]. The runs are applied as
        // given, not decoded like the ones doGetValue encodes.
        Assert.isTrue(styledText != null && value instanceof Pair);

        // Detaching the listeners keeps this programmatic change from running validation in
        // editOccured and the restyling in applyRange; they are re-attached afterwards.
        styledText.removeModifyListener(getModifyListener());
        styledText.removeExtendedModifyListener(getStyleSource());

        Pair valuePair = (Pair) value;
        String text = (String) valuePair.getFirst();
        styledText.setText(text);

        StyleRange[] runs = (StyleRange[]) (valuePair).getSecond();
        // StyledText rejects ranges that reach past the text just set, so the runs must fit that
        // text.
        styledText.setStyleRanges(runs);

        styledText.addModifyListener(getModifyListener());
        styledText.addExtendedModifyListener(getStyleSource());
    }

    /**
     * The previous validity comes from isValueValid and the new one from isCorrect on the current
     * text; valueChanged then reports both to the editor's listeners.
     */
    protected void editOccured(ModifyEvent e) {
        String value = styledText.getText();
        if (value == null) {
            value = "";//$NON-NLS-1$
        }
        String typedValue = value;
        boolean oldValidState = isValueValid();
        boolean newValidState = isCorrect (typedValue);
        if (typedValue == null && newValidState) {
            Assert
                    .isTrue(
                            false,
                            "Validator isn't limiting the cell editor's type range");//$NON-NLS-1$
        }
        if (!newValidState) {
            // try to insert the current value into the error message.
            setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { value }));
        }
        valueChanged(oldValidState, newValidState);
    }

    @Override
    public LayoutData getLayoutData() {
        // Each call returns a new LayoutData with the default settings.
        return new LayoutData();
    }

    private ModifyListener getModifyListener() {
        if (modifyListener == null) {
            modifyListener = new RichTextModifyListener(this);
        }
        return modifyListener;
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    protected void handleDefaultSelection(SelectionEvent event) {
        // same with enter-key handling code in keyReleaseOccured(e);
        fireApplyEditorValue();
        // The value is applied before deactivation, so listeners read it while the editor is still
        // active.
        deactivate();
    }

    public boolean isCopyEnabled() {
        // A missing or disposed control disables every action; otherwise copy needs a non-empty
        // selection.
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        return styledText.getSelectionCount() > 0;
    }

    public boolean isCutEnabled() {
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        return styledText.getSelectionCount() > 0;
    }

    @Override
    public boolean isDeleteEnabled() {
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        // Example: with 5 characters and no selection, delete is enabled at caret 3 but not at
        // caret 5.
        return styledText.getSelectionCount() > 0
                || styledText.getCaretOffset() < styledText.getCharCount();
    }

    public boolean isPasteEnabled() {
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        // Paste stays enabled whenever the control exists, whatever the clipboard holds.
        return true;
    }

    public boolean isSaveAllEnabled() {
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSelectAllEnabled() {
        if (styledText == null || styledText.isDisposed()) {
            return false;
        }
        return styledText.getCharCount() > 0;
    }

    /*
     * (non-Javadoc) Method declared on CellEditor.
     */
    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        // Return never reaches the inherited handling here except as Ctrl+Return in a multi-line
        // control; plain Return in a multi-line control stays in the text as a line break.
        if (keyEvent.character == '\r') { // Return key
            if (styledText != null && (!styledText.isDisposed())
                    && (styledText.getStyle() & SWT.MULTI) != 0) {
                if ((keyEvent.stateMask & SWT.CTRL) != 0) {
                    super.keyReleaseOccured(keyEvent);
                }
            }
            return;
        }
        // All other keys go to the inherited handling.
        super.keyReleaseOccured(keyEvent);
    }

    @Override
    public void performCopy() {
        // Copying changes neither text nor selection, so the states are not refreshed.
        styledText.copy();

    }

    @Override
    public void performCut() {
        styledText.cut();
        updateCopyCutEnabled();
        updateDeleteEnabled();
        updateSelectAllEnabled();
    }

    public void performDelete() {
        // Inserting an empty string replaces the selection, which deletes it.
        if (styledText.getSelectionCount() > 0) {
            styledText.insert("");//$NON-NLS-1$
        }
        else {
            // like DEL ... remove the next char
            int caretPos = styledText.getCaretOffset();
            if (caretPos < styledText.getCharCount()) {
                styledText.setSelection(caretPos, caretPos + 1);
                styledText.insert("");//$NON-NLS-1$
            }
        }
        updateCopyCutEnabled();
        updateDeleteEnabled();
        updateSelectAllEnabled();
    }

    @Override
    public void performPaste() {
        styledText.paste();
        updateCopyCutEnabled();
        updateDeleteEnabled();
        updateSelectAllEnabled();
    }

    public void performSelectAll() {
        // The select-all state is not refreshed, since selecting changes no text.
        styledText.selectAll();
        updateCopyCutEnabled();
        updateDeleteEnabled();
    }

    public void createDraftRun() {
        // The query methods called here read the caret or selection, and they also update
        // selectedRun.
        draftRun = new StyleRange();

        draftRun.font = createSelectionFont();
        draftRun.foreground = getForeground();
        draftRun.underline = isUnderlined();
        draftRun.strikeout = isStrikeout();
    }

    public void applyDraftRun() {
        if (draftRun != null) {
            // Applies the draft to the current selection with a fixed highlight background; with
            // an empty selection the run has length 0.
            StyleRange run = new StyleRange();
            run.start = styledText.getSelection().x;
            run.length = styledText.getSelectionCount();
            run.font = draftRun.font;
            run.foreground = draftRun.foreground;
            run.underline = draftRun.underline;
            run.strikeout = draftRun.strikeout;
            run.background = ThemeResources.colorHex21C0C0;
            styledText.setStyleRange(run);
        }
    }

    public void applyStyle(String styleName, Object value) {
        Point p = styledText.getSelection();
        // An empty selection changes nothing.
        if (p == null || (p.x == p.y)) {
            selectedRun = null;
            return;
        }

        // Only styled ranges are returned, so unstyled text inside the selection is left
        // untouched.
        StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);

        for (int i = 0; i < runs.length; i++) {
            applyStyleToRun(styleName, value, runs[i]);
            styledText.setStyleRange(runs[i]);
        }

        // Reports a value change without changing validity, so listeners see the restyled text.
        valueChanged(true, true);
    }

    private void applyStyleToRun(String styleName, Object value, StyleRange run) {

        // The size arrives as a Float in unzoomed units and is scaled to the zoom; the family and
        // style name of the run's current font are kept.
        if (styleName.equals(SIZE)) {
            float size = ((Float) value).floatValue();
            size = fontHelper.scaleToZoom(size);
            FontRegistry2 fontRegistry = FontRegistry2.getInstance();
            EVCFontData old = fontRegistry.findFontData(run.font);
            String family = fontRegistry.getFamilyName(run.font);
            String styleNameS = old.getStyleName();
            run.font = FontRegistry2.getInstance().getSwtFont(family, styleNameS, size,
                    run.strikeout, run.underline);
        }
        else if (styleName.equals(STYLE_NAME)) {

            // Changes only the style name, keeping the family and the current height in points.
            String styleNameS = (String) value;
            FontData swtFontData = run.font.getFontData()[0];
            String family = FontRegistry2.getInstance().getFamilyName(run.font);
            float hight = swtFontData.getHeight();
            run.font = FontRegistry2.getInstance().createSwtFont(family, styleNameS, hight,
                    run.strikeout, run.underline);
        }
        else if (styleName.equals(FAMILY)) {
            // Changes only the family, keeping the registered style name and the current height.
            String family = (String) value;
            FontData swtFontData = run.font.getFontData()[0];
            String styleNameS = FontRegistry2.getInstance().findFontData(run.font).getStyleName();
            float hight = swtFontData.getHeight();
            run.font = FontRegistry2.getInstance().createSwtFont(family, styleNameS, hight,
                    run.strikeout, run.underline);
        }
        else if (styleName.equals(BOLD)) {
            // Only SWT.BOLD asks for bold; any other value asks for the regular variant. If the
            // registry doesn't know the font or has no such variant, the font stays as it is.
            int i = ((Integer) value).intValue();
            boolean boldStyle = false;
            if (i == SWT.BOLD) {
                boldStyle = true;
            }
            EVCFontData font = FontRegistry2.getInstance().findFontData(run.font);
            // check font
            if (font != null) {
                EVCFontData styledFont = null;
                if (boldStyle) {
                    styledFont = FontRegistry2.getInstance().getBoldFont(
                            FontRegistry2.getInstance().getFamilyName(run.font), font.getStyleName());
                }
                else {
                    styledFont = FontRegistry2.getInstance().getRegularStyleFont(
                            FontRegistry2.getInstance().getFamilyName(run.font), font.getStyleName());
                }

                if (styledFont != null) {
                    FontData swtFontData = run.font.getFontData()[0];
                    String family = FontRegistry2.getInstance().getFamilyName(run.font);
                    String styleNameS = styledFont.getStyleName();
                    float hight = swtFontData.getHeight();
                    run.font = FontRegistry2.getInstance().createSwtFont(family, styleNameS, hight,
                            run.strikeout, run.underline);

                }
            }
        }
        else if (styleName.equals(ITALIC)) {
            // Same scheme as bold: SWT.ITALIC asks for italic, any other value for upright.
            int i = ((Integer) value).intValue();
            boolean italicStyle = false;
            if (i == SWT.ITALIC) {
                italicStyle = true;
            }
            EVCFontData font = FontRegistry2.getInstance().findFontData(run.font);
            // check font
            if (font != null) {
                EVCFontData styledFont = null;
                if (italicStyle) {
                    styledFont = FontRegistry2.getInstance().getItalicFont(
                            FontRegistry2.getInstance().getFamilyName(run.font), font.getStyleName());
                }
                else {
                    styledFont = FontRegistry2.getInstance().getUprightFont(
                            FontRegistry2.getInstance().getFamilyName(run.font), font.getStyleName());
                }

                if (styledFont != null) {
                    FontData swtFontData = run.font.getFontData()[0];
                    String family = FontRegistry2.getInstance().getFamilyName(run.font);
                    String styleNameS = styledFont.getStyleName();
                    float hight = swtFontData.getHeight();
                    run.font = FontRegistry2.getInstance().createSwtFont(family, styleNameS, hight,
                            run.strikeout, run.underline);
                }
            }
        }
        else if (styleName.equals(UNDERLINE)) {
            // Underline and strikeout exclude each other: setting either one, even to false,
            // clears the other.
            run.underline = ((Boolean) value).booleanValue();
            run.strikeout = false;
        }
        else if (styleName.equals(LINE_THROUGH)) {
            run.strikeout = ((Boolean) value).booleanValue();
            run.underline = false;
        }
        else if (styleName.equals(COLOR)) {
            run.foreground = (Color) value;
        }
        selectedRun = null;
    }

    public boolean isStyleApplied(int style) {
        // Empty text reports false.
        if (styledText.getCharCount() == 0) {
            return false;
        }

        Point p = styledText.getSelection();
        boolean styleApplied = true;
        if (p.x == p.y) {

            // The offset is clamped to the last character, so a caret at the end reads the
            // preceding character's run. Example: with 5 characters and the caret at 5, offset 4
            // is read. With no run there, the result stays true.
            StyleRange run = styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText
                    .getCharCount() - 1)));
            if (run != null) {
                Font font = run.font;
                EVCFontData fontData = FontRegistry2.getInstance().findFontData(font);
                if (style == SWT.ITALIC) {
                    styleApplied = fontData != null && (fontData.isItalic() == true);
                }
                else if (style == SWT.BOLD) {
                    styleApplied = fontData != null && (fontData.isBold() == true);
                }
            }
            selectedRun = run;
        }
        else {
            // With a selection, the result is true only if every styled run has the style; a font
            // unknown to the registry counts as not having it. Styles other than BOLD or ITALIC
            // always report true.
            selectedRun = null;
            StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);

            for (int i = 0; i < runs.length && styleApplied; i++) {
                Font font = runs[i].font;
                EVCFontData fontData = FontRegistry2.getInstance().findFontData(font);
                if (style == SWT.ITALIC) {
                    styleApplied = fontData != null && (fontData.isItalic() == true);
                }
                else if (style == SWT.BOLD) {
                    styleApplied = fontData != null && (fontData.isBold() == true);
                }
            }
        }
        return styleApplied;
    }

    public boolean isUnderlined() {
        if (styledText.getCharCount() == 0) {
            return false;
        }
        Point p = styledText.getSelection();
        boolean styleApplied = true;
        // Same scheme as isStyleApplied: the caret's run, or every styled run in the selection,
        // must be underlined.
        if (p.x == p.y) {

            StyleRange run = styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText
                    .getCharCount() - 1)));
            if (run != null) {
                styleApplied = run.underline;
            }
            selectedRun = run;
        }
        else {
            selectedRun = null;
            StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);
            for (int i = 0; i < runs.length && styleApplied; i++) {
                styleApplied = styleApplied && runs[i].underline;
            }
        }
        return styleApplied;
    }

    public boolean isStrikeout() {
        if (styledText.getCharCount() == 0) {
            return false;
        }
        Point p = styledText.getSelection();
        boolean styleApplied = true;
        // Same scheme for strikeout.
        if (p.x == p.y) {

            StyleRange run = styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText
                    .getCharCount() - 1)));
            if (run != null) {
                styleApplied = run.strikeout;
            }
            selectedRun = run;
        }
        else {
            selectedRun = null;
            StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);
            for (int i = 0; i < runs.length && styleApplied; i++) {
                styleApplied = styleApplied && runs[i].strikeout;
            }
        }
        return styleApplied;
    }

    public String getFontFamily() {
        if (styledText.getCharCount() == 0) {
            // Empty text reports the default run's family.
            return FontRegistry2.getInstance().getFamilyName(defaultRun.font);
        }
        Point p = styledText.getSelection();

        // Stays empty when there is no run under the caret or no styled run in the selection.
        String openATypeSizes = "";
        if (p.x == p.y) {
            StyleRange run = styledText.getStyleRangeAtOffset(Math
                    .min(p.x, styledText.getCharCount() - 1));
            if (run != null) {
                Font font = run.font;
                openATypeSizes = FontRegistry2.getInstance().getFamilyName(font);
            }
            selectedRun = run;
            return openATypeSizes;
        }
        selectedRun = null;
        StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);
        String pastValue = null;
        for (int i = 0; i < runs.length; i++) {
            Font font = runs[i].font;
            openATypeSizes = FontRegistry2.getInstance().getFamilyName(font);
            if (pastValue == null) {
                pastValue = openATypeSizes;
            }
            else if (!pastValue.equals(openATypeSizes)) {
                // Mixed families in the selection give null.
                return null;
            }
        }
        return openATypeSizes;
    }

    public Float getFontSize() {

        if (styledText.getCharCount() == 0) {
            // For empty text the default run's height is returned without the zoom and pixel
            // conversion that the other branches apply.
            return Float.valueOf(defaultRun.font.getFontData()[0].getHeight());
        }

        Point p = styledText.getSelection();
        // The value 10 is used when there is no run under the caret or no styled run in the
        // selection.
        Float openATypeSizes = Float.valueOf(10);
        if (p.x == p.y) {
            StyleRange run = styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText
                    .getCharCount() - 1)));
            if (run != null) {
                Font font = run.font;
                openATypeSizes = Float.valueOf(font.getFontData()[0].getHeight());
            }
            selectedRun = run;
            return FontRegistry2.getInstance().toPixels(fontHelper.scaleFromZoom(openATypeSizes.floatValue()));

        }
        selectedRun = null;
        StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);
        Float pastValue = null;
        for (int i = 0; i < runs.length; i++) {
            Font font = runs[i].font;
            openATypeSizes = Float.valueOf(font.getFontData()[0].getHeight());
            if (pastValue == null) {
                pastValue = openATypeSizes;
            }
            else if (!pastValue.equals(openATypeSizes)) {
                // Mixed heights give null; for example, runs of 12 and 14 points.
                return null;
            }
        }

        return FontRegistry2.getInstance().toPixels(fontHelper.scaleFromZoom(openATypeSizes.floatValue()));
    }

    public Color getForeground() {
        if (styledText.getCharCount() == 0) {
            // Empty text reports the default run's color.
            return defaultRun.foreground;
        }
        Point p = styledText.getSelection();
        Color openATypeSizes = null;
        if (p.x == p.y) {
            StyleRange run = styledText.getStyleRangeAtOffset(Math
                    .min(p.x, styledText.getCharCount() - 1));
            if (run != null) {
                openATypeSizes = run.foreground;
            }
            selectedRun = run;
            return openATypeSizes;
        }
        selectedRun = null;
        StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);

        Color pastValue = null;
        for (int i = 0; i < runs.length; i++) {
            openATypeSizes = runs[i].foreground;
            if (pastValue == null) {
                pastValue = openATypeSizes;
            }
            else if (!pastValue.equals(openATypeSizes)) {
                // Where colors differ, the first run's color is returned, not null.
                return pastValue;
            }
        }

        return openATypeSizes;
    }

    private Font createSelectionFont() {
        String familyName = this.getFontFamily();
        float size = this.getFontSize();
        String styleName = this.getStyleName2();
        // Underline and strikeout are passed as false here; the draft keeps them in separate
        // fields.
        return FontRegistry2.getInstance().getSwtFont(familyName, styleName, size, false, false);
    }

    /**
     * With a selection, the last run whose font the registry knows gives the name; runs are not
     * checked for agreement. Empty text uses the default run, or "" if the registry doesn't know
     * its font.
     */
    public String getStyleName2() {
        String styleName = "";
        if (styledText.getCharCount() == 0) {
            EVCFontData data = FontRegistry2.getInstance().findFontData(defaultRun.font);
            if (data != null) {
                styleName = data.getStyleName();
            }
            return styleName;
        }
        Point p = styledText.getSelection();
        if (p.x == p.y) {
            StyleRange run = styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText
                    .getCharCount() - 1)));
            if (run != null) {
                Font font = run.font;

                EVCFontData fontData = FontRegistry2.getInstance().findFontData(font);
                if (fontData != null) {
                    styleName = fontData.getStyleName();
                }
            }
            selectedRun = run;
            return styleName;
        }
        selectedRun = null;
        StyleRange[] runs = styledText.getStyleRanges(p.x, p.y - p.x);

        for (int i = 0; i < runs.length; i++) {
            Font font = runs[i].font;
            EVCFontData data = FontRegistry2.getInstance().findFontData(font);
            if (data != null) {
                styleName = data.getStyleName();

            }
        }

        return styleName;
    }

    private StyleRange getCurrentRun() {
        Point p = styledText.getSelection();
        // Empty text gives null. Otherwise the same clamped offset as the query methods is used,
        // but selectedRun is left as it is.
        if (styledText.getCharCount() == 0) {
            return null;
        }
        return styledText.getStyleRangeAtOffset(Math.max(0, Math.min(p.x, styledText.getCharCount() - 1)));
    }

    public void focusLostNow() {
        // Gives callers access to the protected focusLost.
        focusLost();
    }
    
    // notifies the manager so that the direct edit box is deactivated
    @Override
    protected void fireCancelEditor() {
    	// Cancel listeners are notified first; then the manager is told to cancel editing.
    	super.fireCancelEditor();
    	fontHelper.cancelEditing();
    }

    // Access for the editor's listeners.

    static RichTextCellEditManager getFontHelper(RichTextCellEditor2 editor) {
        // These package-level static accessors let the editor's listener classes reach its private
        // state and helpers through an explicit editor argument.
        return editor.fontHelper;
    }

    static StyleRange getSelectedRun(RichTextCellEditor2 editor) {
        return editor.selectedRun;
    }

    static StyleRange getCurrentRunOf(RichTextCellEditor2 editor) {
        return editor.getCurrentRun();
    }

    static TextStyleKeyHandler getStateHolder(RichTextCellEditor2 editor) {
        return editor.stateHolder;
    }

    static void refreshCopyCut(RichTextCellEditor2 editor) {
        editor.updateCopyCutEnabled();
    }

    static void refreshDelete(RichTextCellEditor2 editor) {
        editor.updateDeleteEnabled();
    }

    static void refreshSelectAll(RichTextCellEditor2 editor) {
        editor.updateSelectAllEnabled();
    }

    static void invokeFocusLost(RichTextCellEditor2 editor) {
        editor.focusLost();
    }

    static void applyRangeOf(RichTextCellEditor2 editor, ExtendedModifyEvent range) {
        editor.applyRange(range);
    }
}
