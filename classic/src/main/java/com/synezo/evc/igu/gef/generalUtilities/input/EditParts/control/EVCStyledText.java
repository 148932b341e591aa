package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextLineSpacingProvider;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;

/**
 * The styled text control of the editors' text fields and cell editors. It keeps a default run,
 * the style that a cell editor gives its whole text when it opens.
 */
public class EVCStyledText extends StyledText {

    private StyleRange defaultRun;

    private final List<TextActionListener> textActionListeners = new ArrayList<TextActionListener>();

    /** The texts the control has held, oldest first; historyIndex is the one shown */
    private final List<String> history = new ArrayList<String>();
    private int historyIndex = -1;
    private boolean restoring = false;

    private int textMode;
    private int indicatorStyle;
    private int styleFlags;
    private boolean fixedCursor = false;
    private boolean selectionActive = true;
    private boolean multiLine;
    private StyledTextLineSpacingProvider lineSpacingProvider;

    public EVCStyledText(Composite parent, int style) {
        super(parent, style);
        multiLine = (style & SWT.MULTI) != 0;
        addModifyListener(e -> recordHistory());
        addVerifyListener(e -> stripLineBreaks(e));
    }

    public void setDefaultRun(StyleRange defaultRun) {
        this.defaultRun = defaultRun;
    }

    /**
     * Styles the whole current text with the default run.
     */
    public void applyDefaultRun() {
        if (defaultRun == null) {
            return;
        }
        StyleRange run = (StyleRange) defaultRun.clone();
        run.start = 0;
        run.length = getCharCount();
        setStyleRange(run);
    }

    public void addTextListener(TextActionListener listener) {
        textActionListeners.add(listener);
    }

    public void removeTextListener(TextActionListener listener) {
        textActionListeners.remove(listener);
    }

    /**
     * Runs the key action and then tells the text action listeners.
     */
    @Override
    public void invokeAction(int action) {
        super.invokeAction(action);
        for (TextActionListener listener : new ArrayList<TextActionListener>(textActionListeners)) {
            listener.textActionPerformed(action);
        }
    }

    private void recordHistory() {
        if (restoring) {
            return;
        }
        // A new edit drops the texts after the shown one.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(getText());
        historyIndex = history.size() - 1;
    }

    /**
     * Shows the text recorded after the current one, if there is one.
     */
    public void redo() {
        if (historyIndex + 1 >= history.size()) {
            return;
        }
        historyIndex++;
        restoring = true;
        try {
            setText(history.get(historyIndex));
        } finally {
            restoring = false;
        }
    }

    /**
     * Forgets the recorded texts.
     */
    public void clearHistory() {
        history.clear();
        historyIndex = -1;
    }

    public int getTextMode() {
        return textMode;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    public int getIndicatorStyle() {
        return indicatorStyle;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
    }

    public int getStyleFlags() {
        return styleFlags;
    }

    public void setStyleFlags(int styleFlags) {
        this.styleFlags = styleFlags;
    }

    /**
     * Whether the control keeps its own cursor instead of its parent's; off by default.
     */
    public boolean hasFixedCursor() {
        return fixedCursor;
    }

    public void setFixedCursor(boolean fixedCursor) {
        this.fixedCursor = fixedCursor;
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    /**
     * A single-line control shows the line breaks of the text set or pasted into it as spaces.
     */
    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    private void stripLineBreaks(VerifyEvent e) {
        if (!multiLine && e.text != null) {
            e.text = e.text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
        }
    }

    /**
     * Selects from start to end, scrolling the selection into view when asked.
     */
    public void setSelectionFlag(int start, int end, boolean show) {
        setSelection(start, end);
        if (show) {
            showSelection();
        }
    }

    /**
     * Sets the spacing so that each line takes the given height in pixels.
     */
    public void setLineHeight(int height) {
        setLineSpacing(0);
        setLineSpacing(Math.max(0, height - getLineHeight()));
    }

    /**
     * Gives the range the SWT font style (SWT.BOLD, SWT.ITALIC).
     */
    public void setStyleValue(int start, int length, int fontStyle) {
        setStyleRange(new StyleRange(start, length, null, null, fontStyle));
    }

    /**
     * Scrolls the line to the top of the control.
     */
    public void setVisibleLine(int line) {
        setTopIndex(line);
    }

    /**
     * Styles the range with the default run.
     */
    public void setRangeStyle(int start, int length) {
        if (defaultRun == null) {
            return;
        }
        StyleRange run = (StyleRange) defaultRun.clone();
        run.start = start;
        run.length = length;
        setStyleRange(run);
    }

    /**
     * Takes every style off the range.
     */
    public void setRangeStyleFlag(int start, int length) {
        replaceStyleRanges(start, length, new StyleRange[0]);
    }

    public void setCaretWidth(int width) {
        Caret caret = getCaret();
        if (caret != null) {
            caret.setSize(width, caret.getSize().y);
        }
    }

    public void setOffsets(int[] ranges) {
        setSelectionRanges(ranges);
    }

    /**
     * Tab stops every given number of pixels.
     */
    public void setTabStops(int width) {
        setTabStops(new int[] { width });
    }

    /**
     * Sets the text again, so that it is laid out and painted anew.
     */
    public void reloadText() {
        setText(getText());
    }

    /**
     * The end of the selection that the caret is not on.
     */
    public int getSelectionAnchor() {
        Point selection = getSelection();
        return getCaretOffset() == selection.x ? selection.y : selection.x;
    }

    /**
     * The offset at which each line starts.
     */
    public int[] getLineOffsets() {
        int[] offsets = new int[getLineCount()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = getOffsetAtLine(i);
        }
        return offsets;
    }

    /**
     * The offset at the horizontal pixel position on the caret's line, -1 where no character is.
     */
    public int getOffsetAtPoint(int x) {
        return getOffsetAtPoint(new Point(x, getLocationAtOffset(getCaretOffset()).y));
    }

    @Override
    public void setLineSpacingProvider(StyledTextLineSpacingProvider lineSpacingProvider) {
        this.lineSpacingProvider = lineSpacingProvider;
        super.setLineSpacingProvider(lineSpacingProvider);
    }

    /**
     * The spacing of the line: the spacing provider's, else the control's.
     */
    public int getLineSpacing(int line) {
        if (lineSpacingProvider != null) {
            Integer spacing = lineSpacingProvider.getLineSpacing(line);
            if (spacing != null) {
                return spacing;
            }
        }
        return getLineSpacing();
    }

    /**
     * The offset of the line's end, before its line break.
     */
    public int getLineBreakOffset(int line) {
        return getOffsetAtLine(line) + getLine(line).length();
    }

    /**
     * The width of the line's text in pixels.
     */
    public int getLineWidth(int line) {
        int start = getOffsetAtLine(line);
        int length = getLine(line).length();
        return length == 0 ? 0 : getTextBounds(start, start + length - 1).width;
    }

    /**
     * The line the caret is on.
     */
    public int getLineAtOffset() {
        return getLineAtOffset(getCaretOffset());
    }

    /**
     * The bounds of the whole text; an empty text gives one empty line.
     */
    public Rectangle getTextBounds() {
        if (getCharCount() == 0) {
            return new Rectangle(getLeftMargin(), getTopMargin(), 0, getLineHeight());
        }
        return getTextBounds(0, getCharCount() - 1);
    }
}
