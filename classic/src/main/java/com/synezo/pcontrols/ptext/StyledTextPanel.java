/*
 * Wraps a styled text widget in a scrollable panel that draws a one-pixel border, restyles itself
 * on focus and shows grey hint text while the field is empty and unfocused. The superclass builds
 * the parts through createComposition, createViewport and installContents, and layoutViewport
 * insets the text's layout composite inside a full-size background composite whose colour shows as
 * the border. Hint state lives in hintShown: isValid puts the hint into the widget, setText and
 * focus gain clear it, and getText hides it from callers. Most other public methods pass straight
 * through to textControl, so listeners and queries act on the inner widget rather than on the
 * panel.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextActionListener;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.ScrollableComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BidiSegmentListener;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Extension of a styled text control in order to support hint text and placeholder
 *
 */
public class StyledTextPanel extends ScrollableComposite {

	/**
	 * Width of the ring around layoutComposite where backgroundComposite shows through;
	 * layoutViewport subtracts it twice per axis and computeSize adds it once.
	 */
	private static final int BORDER_WIDTH = 1;
	/**
	 * Used both as the GridLayout margin of layoutComposite and as extra space in computeSize.
	 */
	private static final int MARGIN = 4;

	/** Layout composite */
	protected PComposite layoutComposite;

	/** Styled text */
	protected EVCStyledText textControl;

	/** Background composite */
	protected Composite backgroundComposite;

	/** Whether text is "hint-text" rather than actual text */
	private boolean hintShown;

	/** Hint-text */
	private String hintText;

	boolean modified = false;

	/** Saved theme */
	private ThemeVariant savedTheme;

	/**
	 * Constructor
	 *
	 * @param parent
	 * @param s
	 */
	public StyledTextPanel(Composite parent, int s) {
		// textControl is read a few lines below but is assigned only in installContents, so the
		// superclass constructor must have built the contents before it returns.
		super(parent, s, false, null);
		// Set after super() returns, so any value left by the superclass's setup calls is
		// replaced; hintText must be non-null because isValid calls equals on it.
		hintShown = false;
		hintText = "";

		getHorizontalScrollBar().setIncrement(1);
		// One vertical step scrolls exactly one text line, while a horizontal step moves one
		// pixel.
		getVerticalScrollBar().setIncrement(textControl.getLineHeight());

		getHorizontalScrollBar().setActive(false);
		getVerticalScrollBar().setActive(false);

		setVisibleFlag(true);

		// Captured once; drawFocus restores the scroll bar skin from this value on focus loss, and
		// no shown code updates it later.
		savedTheme = getTheme().getVariant();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Adds BORDER_WIDTH + MARGIN to each axis; for example a superclass size of 100x20 becomes
		// 105x25.
		Point parentSize = super.computeSize(wHint, hHint, changed);

		return new Point(parentSize.x + BORDER_WIDTH + MARGIN, parentSize.y + BORDER_WIDTH + MARGIN);
	}

	@Override
	protected void createComposition() {
		super.createComposition();
		// Created after the superclass composition and later sized to the full panel by
		// layoutViewport, so the part of it left uncovered by layoutComposite forms the border.
		backgroundComposite = new Composite(this, SWT.NONE);
	}

	@Override
	protected PComposite createViewport() {
		// layoutComposite hosts the viewport through a GridLayout whose margins set the padding
		// between border and text.
		layoutComposite = new PComposite(this);

		GridLayout layout = new GridLayout();
		layout.marginWidth = MARGIN;
		layout.marginHeight = MARGIN;
		layoutComposite.setLayout(layout);

		// The returned viewport is given to installContents as the parent of textControl.
		PComposite viewport = new SizeComposite(this, layoutComposite);
		viewport.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return viewport;
	}

	@Override
	protected void installContents(PComposite parent) {

		textControl = new EVCStyledText(parent, 18);
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The two listeners receive this panel so they can call back into it on text and modify
		// events.
		textControl.addExtendedModifyListener(new FocusValueListener(StyledTextPanel.this));
		textControl.addTextListener(new SelectionValueListener(StyledTextPanel.this));

		// Sets the viewport background to a fixed theme constant, which refreshStyle and
		// setInternalBackground may cover with their own colours.
		parent.setBackground(ThemeResources.colorHex21C0C0);
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();

		// Assigns the inherited background field, so the panel colour comes from the current
		// theme's panel colour.
		background = getTheme().getPanelColor();
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();

		textControl.setBackground(getTheme().getTextBackground());
		textControl.setForeground(getTheme().getTextColor());

		// Default border colour; the branches below may replace it for the high-contrast dark and
		// the white variants.
		setBackgroundColor(getParent().getBackground());

		// The border colour depends on both the skin variant and the application-wide contrast
		// mode; both must match for either special colour to be used.
		if (getTheme().getVariant() == ThemeVariant.HC_DARK
				&& ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST)
			this.setBackgroundColor(ThemeResources.colorHex848484);

		else if (getTheme().getVariant() == ThemeVariant.WHITE && ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE)
			this.setBackgroundColor(ThemeResources.colorHexCDCDCD);

		else
			setBackgroundColor(getParent().getBackground());
	}

	@Override
	protected Control getFocusControl() {
		return textControl;
	}

	/**
	 * Draws focus style.
	 *
	 * @param hasFocus
	 */
	@Override
	protected void drawFocus(boolean hasFocus) {

		// Focus gain clears any hint and uses the LIGHT skin for the corner and scroll bars
		// whatever the current theme; focus loss restores that skin from savedTheme.
		if (hasFocus == true) {

			// setText("") both empties the widget and sets hintShown false, so the hint is never
			// edited as if it were real text.
			if (hintShown)
				setText("");

			hintShown = false;
			corner.setBackground(SkinFactory.forSkin(ThemeVariant.LIGHT).getCornerBackground());

			getHorizontalScrollBar().setBackground(SkinFactory.forSkin(ThemeVariant.LIGHT).getBarBackground());
			getHorizontalScrollBar().setThumbColor(SkinFactory.forSkin(ThemeVariant.LIGHT).getThumbColor());
			getHorizontalScrollBar().setThumbBorderColor(SkinFactory.forSkin(ThemeVariant.LIGHT).getThumbBorderColor());

			getVerticalScrollBar().setBackground(SkinFactory.forSkin(ThemeVariant.LIGHT).getBarBackground());
			getVerticalScrollBar().setThumbColor(SkinFactory.forSkin(ThemeVariant.LIGHT).getThumbColor());
			getVerticalScrollBar().setThumbBorderColor(SkinFactory.forSkin(ThemeVariant.LIGHT).getThumbBorderColor());

			// Focus colours go through setInternalBackground and setInternalForeground so
			// layoutComposite and textControl change along with the panel; the border takes the
			// focus border colour.
			setInternalBackground(getTheme().getFocusColor());
			setInternalForeground(getTheme().getTextColor());
			setBackgroundColor(getTheme().getFocusBorder());

			textControl.redraw();
		}

		else {

			corner.setBackground(SkinFactory.forSkin(savedTheme).getCornerBackground());

			getHorizontalScrollBar().setBackground(SkinFactory.forSkin(savedTheme).getBarBackground());
			getHorizontalScrollBar().setThumbColor(SkinFactory.forSkin(savedTheme).getThumbColor());
			getHorizontalScrollBar().setThumbBorderColor(SkinFactory.forSkin(savedTheme).getThumbBorderColor());

			getVerticalScrollBar().setBackground(SkinFactory.forSkin(savedTheme).getBarBackground());
			getVerticalScrollBar().setThumbColor(SkinFactory.forSkin(savedTheme).getThumbColor());
			getVerticalScrollBar().setThumbBorderColor(SkinFactory.forSkin(savedTheme).getThumbBorderColor());

			// refreshStyle resets text colours, so it has to run before isValid; in the reverse
			// order the grey hint colour would be overwritten.
			refreshStyle();

			// Repeats the high-contrast border rule from refreshStyle for the HC_DARK variant.
			if ((getTheme().getVariant() == ThemeVariant.HC_DARK)
					&& ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST)
				setBackgroundColor(ThemeResources.colorHex848484);

			// Puts the hint back if the user left the field empty or with whitespace only.
			isValid();
			// Reserves a right margin as wide as one line height.
			textControl.setRightMargin(textControl.getLineHeight());
		}

	}

	@Override
	protected void setInternalBackground(Color background) {
		super.setInternalBackground(background);
		// Applies the colour to layoutComposite and textControl too, so the area around the text
		// matches the text background.
		layoutComposite.setBackground(background);
		textControl.setBackground(background);
	}

	@Override
	public Color getBackground() {
		// Colour queries report the inner text widget, not the panel, matching what the user sees.
		return textControl.getBackground();
	}

	@Override
	protected void setInternalForeground(Color foreground) {
		super.setInternalForeground(foreground);

		// While the hint is shown its grey colour must stay, so foreground changes are kept away
		// from textControl; setText clears hintShown first so its own colour call takes effect.
		if (!hintShown) {
			textControl.setForeground(foreground);
		}
	}

	@Override
	public Color getForeground() {
		return textControl.getForeground();
	}

	@Override
	protected void setInternalFont(Font font) {
		super.setInternalFont(font);
		textControl.setFont(font);
	}

	/**
	 * Sets the color of the background composite, which shows as a border around the text.
	 *
	 * @param color
	 */
	public void setBackgroundColor(Color color) {
		// Colours only the background composite, which is visible as the ring around
		// layoutComposite.
		backgroundComposite.setBackground(color);
	}

	/**
	 * Sets the hint text of this text field. The hint text appears when the text field has no input, and
	 * does not have focus.
	 *
	 * @param hintText
	 *            The hint text.
	 */
	public void setHintText(String hintText) {
		this.hintText = hintText;
		// Re-evaluated right away, so setting a hint on an empty field shows it at once; a null
		// hint makes isValid throw NullPointerException.
		isValid();
	}

	/**
	 * Shows the hint text when the text is empty (after trimming) and a hint text is set.
	 */
	private void isValid() {
		// Whitespace counts as empty, e.g. text "   " with hint "Name" is replaced by "Name"; an
		// empty hint never shows.
		if (textControl.getText().trim().equals("") && !this.getHintText().equals("")) {
			hintShown = true;
			// setText clears hintShown and applies the default foreground, so the flag is set
			// again afterwards and the grey colour is applied last.
			setText(hintText);
			hintShown = true;
			textControl.setForeground(ThemeResources.colorHex82888C);
		}
	}

	/**
	 * @return Returns the hint text of this text field.
	 */
	public String getHintText() {
		return hintText;
	}

	/*
	 * @return Returns whether the hint text is displayed.
	 */
	public boolean isHintShown() {
		return hintShown;
	}

	/**
	 * Sets the text of this text field. Note that the operation will unset the hint text mode if it is
	 * currently active.
	 *
	 * @param text
	 *            The new text.
	 */
	public void setText(String text) {
		// Identical content is left untouched, but the hint flag and foreground below are reset in
		// every case.
		if (!textControl.getText().equals(text)) {
			textControl.setText(text);
		}

		hintShown = false;
		// Called after hintShown is cleared so setInternalForeground actually reaches textControl.
		setInternalForeground(getTheme().getDefaultForeground());
	}

	/**
	 * Returns the text of this text field. Returns an empty string while the hint text is shown.
	 *
	 * @return The text of this text field.
	 */
	public String getText() {

		// While the hint is shown the widget holds the hint string, so callers get "" instead of
		// it.
		if (hintShown)
			return "";
		else
			return textControl.getText();
	}

	/**
	 * Returns the text the user entered, as getText does: empty while the hint text is shown.
	 */
	public String getTextContent() {
		// Goes through getText, so the hint rule applies here too.
		return getText();
	}

	@Override
	public int getContentWidth() {

		// With word wrap this yields the vertical extent of the text: the y of the position after
		// the last character plus one line height, e.g. y 30 and line height 15 give 45; without
		// wrap it is the preferred height.
		if (textControl.getWordWrap()) {
			return textControl.getLocationAtOffset(textControl.getCharCount()).y + textControl.getLineHeight();
		}
		else
			return textControl.computeSize(-1, -1).y;
	}

	@Override
	public int getContentHeight() {

		// With word wrap this yields the viewport width minus the vertical bar thickness when that
		// bar is visible; without wrap it is the text's preferred width.
		if (textControl.getWordWrap())
			return viewport.getSize().x - ((getVerticalScrollBar().getVisible()) ? getVerticalScrollBar().getThickness()
					: 0);

		else
			return textControl.computeSize(-1, -1).x;
	}

	@Override
	protected void layoutViewport() {
		Point size = getSize();
		// Insets layoutComposite by BORDER_WIDTH on each side, e.g. a 200x50 panel gives bounds
		// (1, 1, 198, 48).
		layoutComposite.setBounds(BORDER_WIDTH, BORDER_WIDTH, size.x - (BORDER_WIDTH * 2), size.y
				- (BORDER_WIDTH * 2));
		backgroundComposite.setBounds(0, 0, size.x, size.y);
		// Explicit layout so the grid re-places the viewport and text after the bounds change.
		layoutComposite.layout();
	}

	@Override
	protected Point getHorizontalBarOrigin() {
		Rectangle bounds = this.layoutComposite.getBounds();
		// Places the horizontal bar along the bottom inside edge of layoutComposite, e.g. bounds
		// (1, 1, 198, 48) with thickness 8 give origin (1, 41).
		return new Point(bounds.x, bounds.y + bounds.height - getHorizontalScrollBar().getThickness());
	}

	@Override
	protected Point getVerticalBarOrigin() {
		Rectangle bounds = this.layoutComposite.getBounds();
		// Places the vertical bar along the right inside edge of layoutComposite, level with its
		// top.
		return new Point(bounds.x + bounds.width - getVerticalScrollBar().getThickness(), bounds.y);
	}

	@Override
	protected int getViewportWidth() {
		// The viewport size is taken from layoutComposite, so it excludes the border ring but
		// includes the grid margins.
		return layoutComposite.getSize().x;
	}

	@Override
	protected int getViewportHeight() {
		return layoutComposite.getSize().y;
	}

	/**
	 * Scrolls so that the given caret offset is visible.
	 *
	 * @param offset
	 *            caret offset
	 */
	public void scrollToOffset(int offset) {
		try {
			Point oldContentSize = contents.getSize();
			// x comes from getContentHeight, which gives a horizontal extent, and y from
			// getContentWidth, which gives a vertical one; the pair is compared with the current
			// contents size to decide whether a relayout is needed.
			Point newContentSize = new Point(getContentHeight(), getContentWidth());
			boolean changedSize = oldContentSize.x == newContentSize.x
					&& oldContentSize.y == newContentSize.y ? false : true;

			// Horizontal padding in pixels kept between the caret and the edge it scrolled toward.
			final int GAP = 10;

			// Usable viewport area excludes whichever scroll bars are visible, since they overlap
			// the content.
			int viewportWidth = viewport.getSize().x - (getVerticalScrollBar().getVisible() ? getVerticalScrollBar().getThickness()
					: 0);
			int viewportHeight = viewport.getSize().y - (getHorizontalScrollBar().getVisible() ? getHorizontalScrollBar().getThickness()
					: 0);

			int offsetInPixelsX = textControl.getLocationAtOffset(offset).x;
			int offsetInPixelsY = textControl.getLocationAtOffset(offset).y;

			// Redraw is suspended so the scroll and relayout steps below show as one update.
			setRedraw(false);

			// Scrolls only when the caret lies outside the view; e.g. width 100, position 100 and
			// caret x 250 give new position 160, leaving the caret 10 pixels inside the right
			// edge; positions are clamped at 0.
			if (offsetInPixelsX < getHorizontalScrollBar().getScrollPosition())
				getHorizontalScrollBar().setScrollPosition(Math.max(0, offsetInPixelsX - GAP));
			else if (offsetInPixelsX >= getHorizontalScrollBar().getScrollPosition() + viewportWidth)
				getHorizontalScrollBar().setScrollPosition(Math.max(0, offsetInPixelsX - viewportWidth + GAP));

			// Vertically the caret's whole line is kept in view: it is aligned to the top when
			// above the view and to the bottom edge when its bottom would pass it.
			if (offsetInPixelsY < getVerticalScrollBar().getScrollPosition())
				getVerticalScrollBar().setScrollPosition(Math.max(0, offsetInPixelsY));
			else if (offsetInPixelsY + textControl.getLineHeight() >= getVerticalScrollBar().getScrollPosition()
					+ viewportHeight)
				getVerticalScrollBar().setScrollPosition(
						Math.max(0, offsetInPixelsY + textControl.getLineHeight() - viewportHeight));

			if (changedSize)
				updateLayout();

			setRedraw(true);
		}
		catch (Exception ex) {
			// Any failure still turns redraw back on, so the panel is not left frozen; the scroll
			// attempt is otherwise dropped.
			setRedraw(true);
		}
	}

	/**
	 * The listener methods below register on textControl, so events come from the inner widget
	 * rather than from this panel.
	 */
	public void addLineListener(ExtendedModifyListener listener) {
		textControl.addExtendedModifyListener(listener);
	}

	public void addTextActionListener(TextActionListener listener) {
		textControl.addTextListener(listener);
	}

	public void addTextChangeListener(CaretListener listener) {
		textControl.addCaretListener(listener);
	}

	public void addTextSelectionListener(SelectionListener listener) {
		textControl.addSelectionListener(listener);
	}

	public void addTextSegmentListener(BidiSegmentListener listener) {
		textControl.addBidiSegmentListener(listener);
	}

	/**
	 * Same registration as addTextModifyListener; both add to textControl's modify listeners.
	 */
	public void addModifyListener(ModifyListener listener) {
		textControl.addModifyListener(listener);

	}

	public void addTextModifyListener(ModifyListener listener) {
		textControl.addModifyListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		textControl.addSelectionListener(listener);
	}

	public void addVerifyKeyListener(VerifyKeyListener listener) {
		textControl.addVerifyKeyListener(listener);
	}

	public void addTextVerifyListener(VerifyListener listener) {
		textControl.addVerifyListener(listener);
	}

	public void appendText(String string) {
		textControl.append(string);
	}

	public void clearSelection() {
		// Collapses the selection to an empty one at the caret.
		textControl.setSelection(textControl.getCaretOffset());
	}

	public void setCaretOffset(int int1) {
		textControl.setCaretOffset(int1);
	}

	public void clearAll() {
		// Empties the widget directly, leaving hintShown and the foreground unchanged, unlike
		// setText.
		textControl.setText("");
	}

	public int getSelectionCount() {
		return textControl.getSelectionCount();
	}

	public int getCharCount() {
		return textControl.getCharCount();
	}

	public int getOffsetAtLine(int int1) {
		return textControl.getOffsetAtLine(int1);
	}

	public boolean isEditable() {
		return textControl.getEditable();
	}

	public Rectangle getTextBounds() {
		return textControl.getTextBounds();
	}

	public int getLineAtOffset() {
		return textControl.getLineAtOffset();
	}

	public int getLineHeight() {
		return textControl.getLineHeight();
	}

	public int getLineCountVisible() {
		// Integer division counts only whole lines, e.g. 100 pixels of client height at line
		// height 15 give 6.
		return textControl.getClientArea().height / textControl.getLineHeight();
	}

	public StyledTextContent getTextEditPart() {
		return textControl.getContent();
	}

	public boolean getDragDetect() {
		return textControl.getDragDetect();
	}

	public boolean isWordWrap() {
		return textControl.getWordWrap();
	}

	public boolean isMultiLine() {
		return (textControl.getStyle() & SWT.MULTI) != 0;
	}

	public int getTabWidth() {
		return textControl.getTabs();
	}

	public boolean isSelectionActive() {
		return textControl.isSelectionActive();
	}

	public int getLineStartOffset(int int1) {
		return textControl.getOffsetAtLine(int1);
	}

	public String getLineText(int int1) {
		return textControl.getLine(int1);
	}

	public int getLineLength(int int1) {
		return textControl.getLine(int1).length();
	}

	public int getLineIndent(int int1) {
		return textControl.getLineIndent(int1);
	}

	public Color getLineColor(int int1) {
		return textControl.getLineBackground(int1);
	}

	public Bullet getStyleAt(int int1) {
		return textControl.getLineBullet(int1);
	}

	public int getTopIndex() {
		return textControl.getTopIndex();
	}

	public String getSelectedText() {
		return textControl.getSelectionText();
	}

	public int getVisibleLineCount() {
		return textControl.getLineHeight();
	}

	public int getLineWidth(int int1) {
		return textControl.getLineWidth(int1);
	}

	public int getLineBreakOffset(int int1) {
		return textControl.getLineBreakOffset(int1);
	}

	public boolean isLineSelected(int int1) {
		// Line span runs from its start offset to start plus its text length.
		int start = textControl.getOffsetAtLine(int1);
		int end = start + textControl.getLine(int1).length();
		Point sel = textControl.getSelection();
		// An empty selection never counts; otherwise any overlap counts, with the end inclusive,
		// so selection (20, 25) on a line spanning 10 to 20 is selected.
		return sel.x < sel.y && sel.x <= end && sel.y > start;
	}

	public int getCaretLine() {
		return textControl.getLineAtOffset(textControl.getCaretOffset());
	}

	public int getLineBaseline(int int1) {
		return textControl.getBaseline(int1);
	}

	public int getLineTop(int int1) {
		return textControl.getLinePixel(int1);
	}

	public int[] getLineRuns(int int1) {
		return textControl.getLineTabStops(int1);
	}

	public int getLineSpacing(int int1) {
		return textControl.getLineSpacing(int1);
	}

	public int getCaretColumn() {
		// Caret offset minus the start of its line, e.g. caret 27 on a line starting at 20 gives
		// column 7.
		return textControl.getCaretOffset() - textControl.getOffsetAtLine(textControl.getLineAtOffset(textControl.getCaretOffset()));
	}

	public Point getPointAtOffset(int int1) {
		return textControl.getLocationAtOffset(int1);
	}

	public Color getBackgroundColorValue() {
		return textControl.getBackground();
	}

	public int getOffsetAtPoint(int int1) {
		return textControl.getOffsetAtPoint(int1);
	}

	public int getOffsetAtPointArg(Point point) {
		return textControl.getOffsetAtPoint(point);
	}

	public int[] getRangeOffsets(int int1, int int2) {
		return textControl.getRanges(int1, int2);
	}

	public int getSelectionAnchor() {
		return textControl.getSelectionAnchor();
	}

	public Point getSelectionRange() {
		return textControl.getSelectionRange();
	}

	public Point getCaretLocation() {
		return textControl.getLocationAtOffset(textControl.getCaretOffset());
	}

	public int[] getLineOffsets() {
		return textControl.getLineOffsets();
	}

	public Color getForegroundColorValue() {
		return textControl.getForeground();
	}

	public int getLineSpacingValue() {
		return textControl.getLineSpacing();
	}

	public Color getSelectionColor() {
		return textControl.getSelectionBackground();
	}

	public String getFontName() {
		// Uses the name of the first FontData entry of the current font.
		return textControl.getFont().getFontData()[0].getName();
	}

	public StyleRange getStyleRun(int int1) {
		return textControl.getStyleRangeAtOffset(int1);
	}

	public StyleRange[] getStyleRuns() {
		return textControl.getStyleRanges();
	}

	public StyleRange[] getRunsFiltered(boolean boolean1) {
		return textControl.getStyleRanges(boolean1);
	}

	public StyleRange[] getRunsInRange(int int1, int int2) {
		return textControl.getStyleRanges(int1, int2);
	}

	public StyleRange[] getRunsInRangeFlag(int int1, int int2, boolean boolean1) {
		return textControl.getStyleRanges(int1, int2, boolean1);
	}

	public int getRunCount() {
		// Counts the entries of the full style range array.
		return textControl.getStyleRanges().length;
	}

	public int[] getRunOffsets() {
		return textControl.getRanges();
	}

	public String getTextInRange(int int1, int int2) {
		return textControl.getText(int1, int2);
	}

	public Rectangle getTextBoundsInRange(int int1, int int2) {
		return textControl.getTextBounds(int1, int2);
	}

	public String getTextAtRange(int int1, int int2) {
		return textControl.getTextRange(int1, int2);
	}

	public int getTopMargin() {
		return textControl.getTopMargin();
	}

	public int getBottomMargin() {
		return textControl.getBottomMargin();
	}

	public boolean isSelectionEmpty() {
		return textControl.getWordWrap();
	}

	public int getSelectionLength() {
		return textControl.getSelectionCount();
	}

	public void replaceText(String string) {
		textControl.insert(string);
	}

	public void setTopMargin(int int1) {
		textControl.setTopMargin(int1);
	}

	public void redo() {
		textControl.redo();
	}

	public void setSelectionFlag(int int1, int int2, boolean boolean1) {
		textControl.setSelectionFlag(int1, int2, boolean1);
	}

	public void removeTextActionListener(TextActionListener listener) {
		textControl.removeTextListener(listener);
	}

	public void removeTextChangeListener(CaretListener listener) {
		textControl.removeCaretListener(listener);
	}

	public void removeLineListener(ExtendedModifyListener listener) {
		textControl.removeExtendedModifyListener(listener);
	}

	public void removeTextSelectionListener(SelectionListener listener) {
		textControl.removeSelectionListener(listener);
	}

	public void removeTextSegmentListener(BidiSegmentListener listener) {
		textControl.removeBidiSegmentListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		textControl.removeModifyListener(listener);
	}

	public void removeTextModifyListener(ModifyListener listener) {
		textControl.removeModifyListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		textControl.removeSelectionListener(listener);
	}

	/**
	 * Same removal as removeTextVerifyListener.
	 */
	public void removeVerifyListener(VerifyListener listener) {
		textControl.removeVerifyListener(listener);
	}

	public void removeVerifyKeyListener(VerifyKeyListener listener) {
		textControl.removeVerifyKeyListener(listener);
	}

	public void removeTextVerifyListener(VerifyListener listener) {
		textControl.removeVerifyListener(listener);
	}

	public void setRunsRange(int int1, int int2, StyleRange[] array) {
		textControl.replaceStyleRanges(int1, int2, array);
	}

	public void setTextRange(int int1, int int2, String string) {
		textControl.replaceTextRange(int1, int2, string);
	}

	public void refreshText() {
		textControl.redraw();
	}

	public void setTopIndex(int int1) {
		textControl.setTopIndex(int1);
	}

	public void setEditableFlag(boolean boolean1) {
		textControl.setEditable(boolean1);
	}

	public void setBoundsRect(Rectangle rectangle) {
		textControl.setBounds(rectangle);
	}

	public void setBoundsValues(int int1, int int2, int int3, int int4) {
		textControl.setBounds(int1, int2, int3, int4);
	}

	public void setLineHeight(int int1) {
		textControl.setLineHeight(int1);
	}

	public void setCaretObject(Caret caret) {
		textControl.setCaret(caret);
	}

	public void setCaretPosition(int offset) {
		textControl.setCaretOffset(offset);
	}

	public void setTextEditPart(StyledTextContent textEditPart) {
		textControl.setContent(textEditPart);
	}

	public void setWordWrap(boolean boolean1) {
		textControl.setWordWrap(boolean1);
	}

	public void setDragDetect(boolean dragDetect) {
		textControl.setDragDetect(dragDetect);
	}

	public void setMultiLine(boolean boolean1) {
		textControl.setMultiLine(boolean1);
	}

	public void setTabWidth(int int1) {
		textControl.setTabs(int1);
	}

	public void setSelectionActive(boolean boolean1) {
		textControl.setSelectionActive(boolean1);
	}

	public void setSelectionRange(int int1, int int2) {
		textControl.setSelectionRange(int1, int2);
	}

	public void setLineSpacing(int int1) {
		textControl.setLineSpacing(int1);
	}

	public void setStyleAt(int int1, int int2, int style) {
		textControl.setLineAlignment(int1, int2, style);
	}

	public void setStyleColor(int int1, int int2, Color style) {
		textControl.setLineBackground(int1, int2, style);
	}

	public void setStyleObject(int int1, int int2, Bullet style) {
		textControl.setLineBullet(int1, int2, style);

	}

	public void setStyleValue(int int1, int int2, int int3) {
		textControl.setStyleValue(int1, int2, int3);
	}

	public void setStyleFlag(int int1, int int2, boolean boolean1) {
		textControl.setLineJustify(int1, int2, boolean1);
	}

	public void setVisibleLine(int int1) {
		textControl.setVisibleLine(int1);
	}

	public void setLineRuns(int int1, int int2, int[] array) {
		textControl.setLineTabStops(int1, int2, array);
	}

	public void setLineIndent(int int1, int int2, int int3) {
		textControl.setLineIndent(int1, int2, int3);
	}

	public void setForegroundColor(Color color) {
		textControl.setForeground(color);
	}

	public void setBoundsInts(int int1, int int2, int int3, int int4) {
		textControl.setBounds(int1, int2, int3, int4);
	}

	@Override
	public void setOrientation(int int1) {
		textControl.setOrientation(int1);
	}

	public void setLeftMargin(int int1) {
		textControl.setLeftMargin(int1);
	}

	public void setRightMargin(int int1) {
		textControl.setRightMargin(int1);
	}

	public void setPointLocation(Point point) {
		textControl.setLocation(point);
	}

	public void setRangeStyle(int int1, int int2) {
		textControl.setRangeStyle(int1, int2);
	}

	public void setRangeStyleFlag(int int1, int int2) {
		textControl.setRangeStyleFlag(int1, int2);
	}

	public void setStyleRun(StyleRange run) {
		textControl.setStyleRange(run);
	}

	public void setRunsWithOffsets(int int1, int int2, int[] array, StyleRange[] array2) {
		textControl.setStyleRanges(int1, int2, array, array2);
	}

	public void setRunsByOffsets(int[] array, StyleRange[] array2) {
		textControl.setStyleRanges(array, array2);
	}

	public void setRuns(StyleRange[] array) {
		textControl.setStyleRanges(array);
	}

	public void setCaretWidth(int int1) {
		textControl.setCaretWidth(int1);
	}

	public void setOffsets(int[] array) {
		textControl.setOffsets(array);
	}

	public void setBottomMarginValue(int int1) {
		textControl.setBottomMargin(int1);
	}

	public void setTabStops(int int1) {
		textControl.setTabStops(int1);
	}

	public void setVisibleFlag(boolean boolean1) {
		// A layout pass follows so the scroll container reflects the change; the constructor calls
		// this with true.
		textControl.setVisible(boolean1);
		updateLayout();
	}

	public void setSpacing(int int1) {
		textControl.setLineSpacing(int1);
	}

	public void reloadText() {
		textControl.reloadText();
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		textControl.addFocusListener(listener);

	}

	@Override
	public void removeFocusListener(FocusListener listener) {
		textControl.removeFocusListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		textControl.addKeyListener(listener);
	}

	@Override
	public void removeKeyListener(KeyListener listener) {
		textControl.removeKeyListener(listener);
	}
}
