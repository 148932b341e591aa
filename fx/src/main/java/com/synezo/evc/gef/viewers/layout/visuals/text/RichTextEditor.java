/*
 * Wraps a RichTextFX styled area in a virtualized scroll pane inside a VBox container, and
 * switches it between read-only display and editing. startEditing and stopEditing flip
 * editability, the caret and the area's "editing_p" flag. The input maps built in the constructor
 * consume or redirect keys and clicks according to editability and single-line mode.
 * Character-style setters go through applyStyle and paragraph setters through applyParagraphStyle.
 * computeSize measures the content and stores it for setPrefSize, and dispose ends the area's use
 * for good.
 */
package com.synezo.evc.gef.viewers.layout.visuals.text;

import static javafx.scene.input.KeyCombination.SHIFT_ANY;
import static javafx.scene.input.KeyCombination.SHIFT_DOWN;
import static javafx.scene.input.KeyCombination.SHORTCUT_ANY;
import static javafx.scene.input.MouseEvent.DRAG_DETECTED;
import static javafx.scene.input.MouseEvent.MOUSE_DRAGGED;
import static org.fxmisc.wellbehaved.event.EventPattern.eventType;
import static org.fxmisc.wellbehaved.event.EventPattern.keyPressed;
import static org.fxmisc.wellbehaved.event.EventPattern.mousePressed;
import static org.fxmisc.wellbehaved.event.InputMap.consume;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.utils.ScrollBarStyler;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.function.Consumer;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.Event;
import javafx.geometry.Dimension2D;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.IndexRange;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

import org.fxmisc.flowless.VirtualFlow;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.Caret;
import org.fxmisc.richtext.CharacterHit;
import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.StyledTextArea;
import org.fxmisc.richtext.model.Codec;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.SegmentOps;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.TextOps;
import org.fxmisc.wellbehaved.event.EventPattern;
import org.fxmisc.wellbehaved.event.InputHandler;
import org.fxmisc.wellbehaved.event.InputMap;
import org.fxmisc.wellbehaved.event.Nodes;

public class RichTextEditor extends Region implements TextVisual {

    /**
     * Key of a Text node's property that keeps its text as set, before any case transform.
     */
    public static final String UNTRANSFORMED_TEXT = "untransformedText";

    /**
     * Matches a letter not preceded by a letter, digit or apostrophe. In "it's o'neil 2nd" only
     * the i and the first o match, so CAPITALIZE gives "It's O'neil 2nd".
     */
    private static final Pattern WORD_START = Pattern.compile("(?<![\\p{L}\\p{N}'])\\p{L}");

    /**
     * The text in the given case: upper, lower, or each word's first letter upper (CAPITALIZE).
     */
    public static String transformText(String text, TextTransform transform) {
        // Null text or a null transform gives the input back unchanged. Upper and lower case use
        // the default locale through toUpperCase and toLowerCase.
        if (text == null || transform == null) {
            return text;
        }
        switch (transform) {
        case UPPERCASE:
            return text.toUpperCase();
        case LOWERCASE:
            return text.toLowerCase();
        case CAPITALIZE:
            return WORD_START.matcher(text).replaceAll(match -> match.group().toUpperCase());
        default:
            return text;
        }
    }

    /**
     * Shows the node's text in the given case. The text as first shown is kept under
     * UNTRANSFORMED_TEXT, so that NONE gives it back.
     */
    public static void setTextTransform(Text text, TextTransform transform) {
        // computeIfAbsent stores the node's text only on the first call, and later calls reuse it.
        // Text set on the node directly in between is therefore replaced by the stored original.
        String original = (String) text.getProperties().computeIfAbsent(UNTRANSFORMED_TEXT, key -> text.getText());
        text.setText(transformText(original, transform));
    }

    InputMethodStyledArea<ParagraphStyle, String, TextStyle2> area;
    public VirtualizedScrollPane<GenericStyledArea<ParagraphStyle, String, TextStyle2>> scrollPane;
    /**
     * Kept as fields so dispose can remove them. tabMap is installed only through
     * setTabNavigationEnabled.
     */
    InputMap<Event> navigationMap;
    InputMap<Event> escapeMap;
    InputMap<Event> enterMap;
    InputMap<Event> newLineMap;
    InputMap<Event> clickMap;
    InputMap<Event> tabMap;

    private boolean interactive = true;
    protected boolean fitContent = false;
    /**
     * Read by the Enter maps, setText2 and setLineSpacing each time they run, so a change through
     * setSingleLine takes effect at once.
     */
    protected boolean singleLine = false;
    public VBox container;

    ChangeListener<String> textListener = null;
    private VirtualFlow<?, ?> virtualFlow;
    /**
     * Last size measured by computeSize. setPrefSize uses its height outside fit-content mode, so
     * computeSize should run first.
     */
    protected Dimension2D contentSize = new Dimension2D(0, 0);
    private boolean forwardingEvent = false;

    Consumer<GenericStyledArea> areaConfigurer = null;

    public RichTextEditor(boolean interactive, boolean singleLine) {
        container = new VBox();
        container.setFillWidth(false);
        TextOps<String, TextStyle2> segOps = SegmentOps.styledTextOps();
        // The paragraph applier puts each paragraph style's CSS, alignment and line height on the
        // paragraph node. The initial text style is font size 20, a default FontFace and black.
        area = new InputMethodStyledArea<>(
                ParagraphStyle.DEFAULT,
                (text, style) -> {
                    text.setStyle(style.toCss());
                    text.setTextAlignment(style.getAlignment());
                    text.setLineSpacing(style.getLineHeight());
                },
                TextStyle2.DEFAULT.withFontSize(20).withFontFace(new FontFace()).withColor(Color.BLACK, ""),
                segOps,
                segment -> StyledTextArea.createStyledTextNode(
                        segment.getSegment(),
                        segment.getStyle(),
                        (exportedText, style) -> {
                            exportedText.setUnderline(style.isUnderline());
                            exportedText.setStrikethrough(style.isStrikethrough());
                            exportedText.setFill(style.getFill());
                            exportedText.setFont(style.getFont());
                            // The case transform changes only the displayed Text node, so the
                            // document text returned by getText keeps its original case.
                            exportedText.setText(transformText(exportedText.getText(), style.getTextTransform()));
                        }
                )
        );

        // These codecs let RichTextFX serialize paragraph and segment styles, which it uses when
        // copying and pasting styled content.
        area.setStyleCodecs(
                ParagraphStyle.PARAGRAPH_CODEC,
                Codec.styledSegmentCodec(Codec.STRING_CODEC, TextStyle2.TEXT_CODEC));

        // The maps' conditions read singleLine and editability when each event arrives, so
        // building them before singleLine is assigned does not fix their behaviour.
        createInputMaps();

        this.singleLine = singleLine;
        // Turns wrapping off and makes the area mouse-transparent in single-line mode.
        // startEditing lifts the transparency again.
        applySingleLineMode();

        area.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
        getChildren().add(container);

        scrollPane = new VirtualizedScrollPane<>(area);

        setScrollbarsEnabled(false);
        container.getChildren().add(scrollPane);
        this.interactive = interactive;
    }

    /**
     * The contains check keeps at most one "no-scrollbar" class, so a single remove clears it.
     */
    public void setScrollbarsEnabled(boolean enabled) {
        if (enabled) {
            scrollPane.getStyleClass().remove("no-scrollbar");
        } else if (!scrollPane.getStyleClass().contains("no-scrollbar")) {
            scrollPane.getStyleClass().add("no-scrollbar");
        }
        scrollPane.setHbarPolicy(enabled ? ScrollPane.ScrollBarPolicy.AS_NEEDED : ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(enabled ? ScrollPane.ScrollBarPolicy.AS_NEEDED : ScrollPane.ScrollBarPolicy.NEVER);
    }

    public void setVerticalScrollBarPolicy(ScrollPane.ScrollBarPolicy policy){
        this.scrollPane.setVbarPolicy(policy);
    }

    /**
     * Installs five maps on the area. While the area is not editable, navigationMap swallows Shift
     * with Left, Up or Down, Right with any modifiers, drags, and every press except a plain
     * single click, so read-only text gains no selection. For example, a double click or a
     * Shift-click is consumed there, while a single click without Shift passes.
     */
    private void createInputMaps() {
        // consume navigation, drag and extra-click events while not in edit mode
        navigationMap = InputMap.consume(
                EventPattern.anyOf(
                        keyPressed(KeyCode.LEFT, SHIFT_DOWN, SHORTCUT_ANY),
                        keyPressed(KeyCode.KP_LEFT, SHIFT_DOWN, SHORTCUT_ANY),
                        keyPressed(KeyCode.UP, SHIFT_DOWN, SHORTCUT_ANY),
                        keyPressed(KeyCode.KP_UP, SHIFT_DOWN, SHORTCUT_ANY),
                        keyPressed(KeyCode.DOWN, SHIFT_DOWN, SHORTCUT_ANY),
                        keyPressed(KeyCode.KP_DOWN, SHIFT_DOWN, SHORTCUT_ANY),

                        eventType(MOUSE_DRAGGED),
                        eventType(DRAG_DETECTED),
                        mousePressed().unless(ev -> ev.getClickCount() == 1 && !ev.isShiftDown()),

                        keyPressed(KeyCode.RIGHT, SHORTCUT_ANY, SHIFT_ANY),
                        keyPressed(KeyCode.KP_RIGHT, SHORTCUT_ANY, SHIFT_ANY)
                ).onlyIf(ev -> !area.isEditable()));

        // Esc -> finish edit
        escapeMap = InputMap.consume(
                keyPressed(KeyCode.ESCAPE).onlyIf(ev -> area.isEditable()),
                ev -> TextEditSession.getInstance().finishEdit());

        // In single-line mode Enter is consumed with no action, so no line break can be typed.
        enterMap = InputMap.consume(
                keyPressed(KeyCode.ENTER).onlyIf(ev -> singleLine));

        // Enter inserts a new bullet line while the edit session asks for it
        newLineMap = InputMap.consume(
                keyPressed(KeyCode.ENTER).onlyIf(ev -> !singleLine && TextEditSession.getInstance().isSuppressed()),
                ev -> insertBullet());

        // double click -> select word, triple click -> select paragraph
        clickMap = InputMap.sequence(
                consume(mousePressed(MouseButton.PRIMARY).onlyIf(ev -> ev.getClickCount() == 2 && area.isEditable()), ev -> selectWordAndFocus()),
                consume(mousePressed(MouseButton.PRIMARY).onlyIf(ev -> ev.getClickCount() >= 3 && area.isEditable()), ev -> selectParagraphAndFocus())
        );

        // tab navigation
        tabMap = consume(
                keyPressed(KeyCode.TAB).onlyIf(ev -> area.isEditable()),
                ev -> TextEditSession.getInstance().reopenEditor());

        // add the newly created maps
        Nodes.addInputMap(area, navigationMap);
        Nodes.addInputMap(area, escapeMap);
        Nodes.addInputMap(area, enterMap);
        Nodes.addInputMap(area, newLineMap);
        Nodes.addInputMap(area, clickMap);

        // forward mouse events to the area while it is not editable
        setOnMousePressed(this::forwardMouseEvent);
        setOnMouseReleased(this::forwardMouseEvent);
        setOnMouseDragEntered(this::forwardMouseEvent);
        setOnMouseDragged(this::forwardMouseEvent);
        setOnMouseDragReleased(this::forwardMouseEvent);
    }

    /**
     * Press and release always move focus to the area, whether it is editable or not. Re-firing
     * happens only while it is read-only.
     */
    private void forwardMouseEvent(Event event) {
        if (event.getEventType() == MouseEvent.MOUSE_PRESSED || event.getEventType() == MouseEvent.MOUSE_RELEASED) {
            area.requestFocus();
        }
        // guard against re-entry while the event is re-fired on the area
        if (!forwardingEvent && area != null && !area.isEditable()) {
            // The area is a descendant of this Region, so firing on it bubbles the event back into
            // this handler. The flag makes that nested call skip re-firing.
            forwardingEvent = true;
            area.fireEvent(event);
            forwardingEvent = false;
        }
    }

    private void selectWordAndFocus() {
        area.requestFocus();
        area.selectWord();
    }

    private void selectParagraphAndFocus() {
        area.requestFocus();
        area.selectParagraph();
    }

    /**
     * Inserts a line break followed by a bullet and a space at the caret, starting a new bullet
     * line.
     */
    private InputHandler.Result insertBullet() {
        int pos = area.getCaretPosition();
        area.insertText(pos, "\n\u2022 ");
        return InputHandler.Result.PROCEED;
    }

    protected double getTotalHeight() {
        if (scrollPane.totalHeightEstimateProperty().getValue() == null)
            return 0d;
        else
            return scrollPane.totalHeightEstimateProperty().getValue();
    }

    /**
     * Finds the flow by its style class once and caches it. While lookup finds nothing the field
     * stays null, and the next call looks again.
     */
    private VirtualFlow<?, ?> getVirtualFlow() {
        if (virtualFlow == null) {
            virtualFlow = (VirtualFlow<?, ?>) getArea().lookup(".virtual-flow");
        }
        return virtualFlow;
    }

    protected Dimension2D computeContentSize() {
        double w = 0;
        getVirtualFlow().visibleCells();
        w += scrollPane.totalWidthEstimateProperty().getValue();
        double h = getTotalHeight();
        return new Dimension2D(w, h);
    }

    /**
     * In the default mode the area is laid out at the given width with an effectively unbounded
     * height, so every wrapped line counts. The result is that width with the larger of the given
     * height and the content height, and empty text counts as height 1. Example: width 200, height
     * 50 and content 120 high give 200 by 120, while empty text gives 200 by 50. In fit-content
     * mode empty text returns 1 by 1 before contentSize is updated. Otherwise the area is laid out
     * with width -1 and the estimated content size is returned.
     */
    public Dimension2D computeSize(double width, double height) {
        if (!fitContent) {
            getArea().resize(width, Integer.MAX_VALUE);
            getArea().layout();
            contentSize = new Dimension2D(width, getTotalHeight());
            return new Dimension2D(contentSize.getWidth(), Math.max(height,
                    (getArea().getText().isEmpty() ? 1 : contentSize.getHeight())));
        } else {
			if (getArea().getText().isEmpty())
				return new Dimension2D(1,1);
			getArea().resize(-1, Integer.MAX_VALUE);
            getArea().layout();
            contentSize = computeContentSize();
            return contentSize;
        }
    }

    /**
     * In fit-content mode the scroll pane takes the given height and the area's preferred size
     * goes back to computed (-1). Otherwise the scroll pane's height is the content height from
     * the last computeSize, whatever height is passed.
     */
    @Override
    public void setPrefSize(double width, double height) {
        super.setPrefSize(width, height);
        container.setPrefSize(width, height);
        if (fitContent) {
            scrollPane.setPrefHeight(height);
            area.setPrefSize(-1, -1);
        } else {
            scrollPane.setPrefHeight(contentSize.getHeight());
        }
        scrollPane.setPrefWidth(width);
    }

    @Override
	public void setText2(String text) {
		// Each line feed becomes a space, so "a\nb" is stored as "a b".
		if (singleLine)
			text = text.replace("\n", " ");
		// The document is replaced only on a real change, so setting the same text leaves its
		// styles, selection and caret as they are.
		if (!text.equals(area.getText())) {
			area.replaceText(text);
		}
    }

    @Override
	public boolean hasText() {
		// Whitespace-only text counts as no text.
		return !area.getText().isBlank();
	}

	public GenericStyledArea<ParagraphStyle, String, TextStyle2> getArea() {
        return area;
    }

    @Override
	public boolean isValid() {
        return area.isEditable();
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Puts the caret at the character nearest the scene point, then selects everything or that
     * character's paragraph, and focuses the area. It expects the area's properties to hold a
     * SimpleBooleanProperty under "editing_p", which this class reads but never creates.
     */
    public void startEditing(Point2D scenePoint, boolean selectAll) {
        area.setEditable(true);
        if (singleLine)
            area.setMouseTransparent(false);
        area.setShowCaret(Caret.CaretVisibility.AUTO);
        Point2D pointInView = area.sceneToLocal(scenePoint);
        CharacterHit charHit = area.hit(pointInView.getX(), pointInView.getY());
        int insertionIndex = charHit.getInsertionIndex();
        area.moveTo(insertionIndex);
        if (selectAll) {
            area.selectAll();
        } else {
            area.selectParagraph();
        }
        area.requestFocus();
        ((SimpleBooleanProperty) area.getProperties().get("editing_p")).set(true);
    }

    /**
     * Undoes startEditing. The area becomes read-only, mouse-transparent again in single-line
     * mode, and its caret is hidden. The selection is cleared, the view returns to the top-left,
     * and "editing_p" is set to false.
     */
    public void stopEditing() {
        area.setEditable(false);
        if (singleLine)
            area.setMouseTransparent(true);
        area.setShowCaret(Caret.CaretVisibility.OFF);
        area.deselect();
        area.scrollToPixel(new Point2D(0, 0));
        ((SimpleBooleanProperty) area.getProperties().get("editing_p")).set(false);
    }

    /**
     * While an interactive editor is editing, only the selection changes. Otherwise every span
     * from 0 to the end is merged with the given style, span by span. Example: setBold(true)
     * during editing with an empty selection changes nothing, since applyStyleToSelection skips a
     * zero-length selection.
     */
    @Override
	public void applyStyle(TextStyle2 style) {
        if (isInteractive() && area.isEditable()) {
            applyStyleToSelection(style);
        } else {
            StyleSpans<TextStyle2> updatedStyleSpans = area.getStyleSpans(0, area.getLength()).mapStyles(s -> s.merge(style));
            area.setStyleSpans(0, updatedStyleSpans);
        }
    }

    private void applyStyleToSelection(TextStyle2 style) {
        IndexRange selection = area.getSelection();
        if (selection.getLength() != 0) {
            StyleSpans<TextStyle2> updatedStyleSpans = area.getStyleSpans(selection).mapStyles(s -> s.merge(style));
            area.setStyleSpans(selection.getStart(), updatedStyleSpans);
        }
    }

    private void applyParagraphStyle(ParagraphStyle style) {
        for (int i = 0; i < area.getParagraphs().size(); i++) {
            Paragraph<ParagraphStyle, String, TextStyle2> paragraph = area.getParagraphs().get(i);
            area.setParagraphStyle(i, paragraph.getParagraphStyle().merge(style));
        }
    }

    @Override
    public void setAlignment2(TextAlignment align) {
        applyParagraphStyle(ParagraphStyle.ofAlignment(align));
    }

    @Override
	public void setPosition(Pos pos) {
        // Positions the scroll pane within the container, whose children keep their preferred
        // width because fillWidth is off.
        container.setAlignment(pos);
    }

    public void setLineSpacing(int spacing) {
        // Single-line mode forces a spacing of 0, whatever is passed.
        if (singleLine)
            spacing = 0;
        applyParagraphStyle(ParagraphStyle.ofLineSpacing(spacing));
    }

    public void setFontSize(double fontSize) {
        applyStyle(TextStyle2.ofFontSize(fontSize));
    }

    @Override
	public void setTextTransform2(TextTransform transform){
        applyStyle(TextStyle2.ofTextTransform(transform));
    }

    public void setLetterSpacing(float spacing){
        applyStyle(TextStyle2.ofLetterSpacing(spacing));
    }

    public void setFontFace(FontFace fontFace){
        applyStyle(TextStyle2.ofFontFace(fontFace));
    }

    public void setTextStyle(Color color, String textStyle) {
        applyStyle(TextStyle2.ofColor(color, textStyle));
    }

    public void setBold(boolean bold) {
        applyStyle(TextStyle2.ofBold(bold));
    }

    public void setItalic(boolean italic) {
        applyStyle(TextStyle2.ofItalic(italic));
    }

    public void setUnderline(boolean underline) {
        applyStyle(TextStyle2.ofUnderline(underline));
    }

    public void setStrikethrough(boolean strikethrough) {
        applyStyle(TextStyle2.ofStrikethrough(strikethrough));
    }

    /**
     * Sets a plain text colour (no linked colour reference) shown at the given opacity, 0 to 1.
     */
    public void setTextColor(Color color, double opacity) {
        // The colour keeps its red, green and blue and takes the opacity as alpha, so opaque red
        // with 0.5 becomes half-transparent red. Color rejects an opacity outside 0 to 1 with an
        // IllegalArgumentException.
        applyStyle(TextStyle2.ofColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity), null));
    }

    /**
     * A FontWidget's font settings are wrapped in a Property whose reference is the name, then
     * turned into a text style by FxStyleUtils.
     */
    public void applyNamedStyle(String name) {
        BaseWidget libraryEl = GefContext.getInstance().getLibrary(name);
        if (libraryEl instanceof FontWidget) {
            Property<CharacterStyle> styleRef = new Property<>(((FontWidget) libraryEl).getFontSettings());
            styleRef.setReference(name);
            applyStyle(FxStyleUtils.toTextSpec(styleRef));
        } else {
            // no screen element with this name: apply an empty font family
            applyStyle(TextStyle2.ofFontFamily(""));
        }
    }

    /**
     * Fit-content mode turns wrapping off so the width follows the text. Both this and
     * setSingleLine set wrapping, and whichever runs last decides it.
     */
    public void setFitContent(boolean fitContent) {
        this.fitContent = fitContent;
        setWrapText(!fitContent);
    }

    public void setSingleLine(boolean singleLine) {
        // Acts only on a real change. Re-setting the current text makes setText2 replace line
        // feeds when switching to single-line, and switching back does not restore them.
        if (this.singleLine != singleLine) {
            this.singleLine = singleLine;
            applySingleLineMode();
			setText2(getArea().getText());
        }
    }

    private void applySingleLineMode() {
        setWrapText(!singleLine);
        area.setMouseTransparent(singleLine);
    }

    private void setWrapText(boolean wrapText) {
        area.setWrapText(wrapText);
    }

    /**
     * Registers the consumer as the area's copy listener, handing it the area. After dispose the
     * area is null and this does nothing.
     */
    public void configureArea(Consumer<InputMethodStyledArea> consumer) {
        if (this.area != null) {
            this.area.setCopyListener(a -> consumer.accept((InputMethodStyledArea) a));
        }
    }

    /**
     * Removes all six input maps, including tabMap whether or not it was added. Then it clears
     * styles and text, detaches the scroll pane and disposes the area. area is null afterwards, so
     * this must be the last call on the editor.
     */
    public void dispose() {
        Nodes.removeInputMap(area, navigationMap);
        Nodes.removeInputMap(area, escapeMap);
        Nodes.removeInputMap(area, enterMap);
        Nodes.removeInputMap(area, newLineMap);
        Nodes.removeInputMap(area, clickMap);
        Nodes.removeInputMap(area, tabMap);

        area.clearStyle(0, getArea().getDocument().length());
        area.clear();
        container.getChildren().clear();
        area.dispose();
        area = null;
    }

    /**
     * Enabling installs tabMap, so Tab during editing asks the edit session to reopen the editor.
     */
    public void setTabNavigationEnabled(boolean enabled) {
        if (enabled) {
            Nodes.addInputMap(area, tabMap);
        } else {
            Nodes.removeInputMap(area, tabMap);
        }
    }

    /**
     * Both visibility checks need the scroll pane to have a bar of that orientation among its
     * children.
     */
    public boolean isHorizontalScrollbarVisible() {
        return getScrollBar(Orientation.HORIZONTAL).isVisible();
    }

    public boolean isVerticalScrollbarVisible() {
        return getScrollBar(Orientation.VERTICAL).isVisible();
    }

    public void showVerticalScrollbar() {
        ScrollBarStyler.installScrollBarStyling(getScrollBar(Orientation.VERTICAL), true);
        ScrollBarStyler.installScrollBarStyling(getScrollBar(Orientation.HORIZONTAL), false);
    }

    /**
     * The scroll pane's bar of the given orientation, one of its children.
     */
    private ScrollBar getScrollBar(Orientation orientation) {
        // Scans the scroll pane's direct children and returns the first bar with a matching
        // orientation, or null when there is none.
        for (Node child : scrollPane.getChildrenUnmodifiable()) {
            if (child instanceof ScrollBar && ((ScrollBar) child).getOrientation() == orientation) {
                return (ScrollBar) child;
            }
        }
        return null;
    }
}
