/*
 * Keeps one shared in-place text edit of a TextStylePart. startEdit marks the part as editing and
 * adds three hooks: a selection listener that ends the edit when the part leaves the viewer's
 * selection, a listener that copies the text area's selection range into the TextEditingModel, and
 * a rich-change observer. The observer turns text changes into style operations and refreshes the
 * visual when alignment or line height changes. changePending decides whether the next operation
 * runs as a new operation or as a follow-up of the current one; applyStyle also reads and clears
 * it. The style queries read the style of the character at the start of the area's selection.
 * finishEdit removes everything startEdit added and clears the part.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.models.TextEditingModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.parts.items.InputTextPart;
import com.synezo.evc.gef.viewers.layout.parts.items.AbstractTextItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemModelPart;
import com.synezo.evc.gef.viewers.layout.visuals.text.InputMethodStyledArea;
import com.synezo.evc.gef.viewers.layout.visuals.text.ParagraphStyle;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.IndexRange;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.fxmisc.richtext.model.RichTextChange;
import org.fxmisc.richtext.model.StyledDocument;

public class TextEditSession {

    /**
     * A null value means no edit is in progress; every query here checks this field first.
     */
    TextStylePart editedPart = null;
    ListChangeListener<IContentPart<? extends Node>> selectionListener;
    ChangeListener<IndexRange> selectionRangeListener;
    /**
     * Kept in a field so that detachObserver, reattachObserver and finishEdit all remove the same
     * instance that was added.
     */
    Consumer<List<RichTextChange<ParagraphStyle, String, TextStyle2>>> richChangeObserver;
    /**
     * Set to true in startEdit and by markChangePending. It is cleared after the first successful
     * text operation and by applyStyle.
     */
    boolean changePending;
    /**
     * Only stored and returned by its accessors; nothing else in this class reads it.
     */
    boolean suppressed;

    /**
     * Observable editing flag, set true at the end of startEdit and false in finishEdit.
     */
    SimpleBooleanProperty editingProperty = new SimpleBooleanProperty(false);

    private static TextEditSession instance = new TextEditSession();

    private TextEditSession() {

    }

    public static TextEditSession getInstance(){
        return instance;
    }

    public SimpleBooleanProperty getEditingProperty() {
        return editingProperty;
    }

    public boolean isEditing(){
        if( editedPart != null ){
            return true;
        }
        return false;
    }

    /**
     * Only a text input part whose widget is read-only is refused; every other part counts as
     * editable.
     */
    public boolean isEditable(TextStylePart<?> part){
        if (part instanceof InputTextPart) {
            InputTextPart partI = (InputTextPart) part;
            if (!partI.getTargetTransform().isEditable2()) {
                return false;
            }
        }
        return true;
    }

    // Returns true if the editable element is editing the content passed as a parameter
    public boolean isEditingContent(ModelElement content){
        if(isEditing() && content == editedPart.getContent()){
           return true;
        }
        return false;
    }

    // Returns true if the editable element is the part passed as a parameter
    public boolean isEditingPart(TextStylePart<?> part){
        if(isEditing() && part == editedPart){
            return true;
        }
        return false;
    }


    public TextStylePart<?> getEditedPart() {
        return editedPart;
    }

    // Rectangles are never edited; with a caret, editing is refused if JIMFontHelper flags any used font face
    public boolean canStartEdit(ModelElement content, boolean hasCaret){

        if(content instanceof RectangleModel){
            return false;
        }

        if(hasCaret && content instanceof RichTextModel){

            RichTextModel childCont = (RichTextModel) content;
            List<FontFace> faces = new ArrayList<>();
            // Collects the base style's font face plus the font face of each styled range. One
            // unavailable face is enough to refuse a caret edit, while edits without a caret skip
            // this check.
            faces.add(childCont.getStyle().getFontStyle().getFontFace());
            faces.addAll(childCont.getRanges().stream().map(e -> e.getStyle().getFontStyle().getFontFace()).collect(Collectors.toList()));

            for(FontFace f : faces){
                if(JIMFontHelper.getInstance().isUnavailable(f)){
                    return false;
                }
            }
        }

        return true;
    }

    public void startEdit(TextStylePart<?> part, Point2D clickPoint, boolean hasCaret) {
        GefContext.getInstance().setFocusedPart("START EDIT -> " + part.getContent().getClass());
        this.editedPart = part;
        // Makes the first text change of this edit run through execute rather than
        // executeFollowUp.
        changePending = true;
        this.editedPart.setEditing(true);


        this.editedPart.prepareForEdit();


        SelectionModel selectionModel = part.getViewer().getAdapter(SelectionModel.class);

        selectionListener = change -> {
            List<IContentPart<? extends Node>> list = new ArrayList<>(change.getList());
            if( ! list.contains(editedPart) ) {
                finishEdit();
            }
        };

        selectionModel.getSelectionUnmodifiable().addListener(selectionListener);

        // Updates the TextEditingModel only when the viewer provides one.
        selectionRangeListener = (ov, oldValue, newValue) ->
        {
            TextEditingModel eModel = part.getViewer().getAdapter(TextEditingModel.class);
            if (eModel != null)
                eModel.selectionRangeProperty().setValue(newValue);
        };
        part.getTextMetrics().getArea().selectionProperty().addListener(selectionRangeListener);

        richChangeObserver = richChanges -> {
            // Only the first change of each batch is examined, and only paragraph 0's style is
            // compared.
            RichTextChange<ParagraphStyle, String, TextStyle2> richChange = richChanges.get(0);

            StyledDocument<ParagraphStyle, String, TextStyle2> insertion = richChange.getInserted();
            StyledDocument<ParagraphStyle, String, TextStyle2> removed = richChange.getRemoved();

            // The model's text is read before any operation runs, so that a failed operation can
            // restore it.
            String originalString = getContentText( (ModelElement) part.getContent());

            boolean lineAlignChanged = removed.getParagraphStyle(0).getAlignment() != insertion.getParagraphStyle(0).getAlignment();

            boolean lineHeightChanged = removed.getParagraphStyle(0).getLineHeight() != insertion.getParagraphStyle(0).getLineHeight();

            // Changes that leave the text the same, such as style-only changes, create no
            // operation.
            if(!insertion.getText().equals(removed.getText()) ) {
                // The observer is detached while the operation runs, so changes the operation
                // makes to the area do not come back into this observer.
                detachObserver(part);

                Operation operation = part.createStyleOperation(null);
                TaskStatus status = TaskStatus.OK;
                if( changePending ) {
                    status = GefContext.getOperations().execute(operation);
                } else {
                    status = GefContext.getOperations().executeFollowUp(operation);
                }

                reattachObserver(part);

                // On failure, an InputTextPart's area first suppresses selection. The original
                // text and the removed paragraph's alignment are then restored later with the
                // observer detached, and the edit ends.
                if( !status.isOK() ) {
                    if( part instanceof InputTextPart ){
                        ((InputMethodStyledArea)part.getTextMetrics().getArea()).setSuppressSelection(true);
                    }

                    Platform.runLater( () -> {
                        detachObserver(part);
                        part.getTextMetrics().setText2(originalString);
                        part.getTextMetrics().setAlignment2(removed.getParagraphStyle(0).getAlignment());
                        reattachObserver(part);

                        finishEdit();
                    } );

                    // Returning here skips the refresh and leaves changePending unchanged.
                    return;
                }

                changePending = false;
            }

            // Alignment or line-height changes force a visual refresh with the observer detached,
            // whether or not the text changed.
            if(lineAlignChanged || lineHeightChanged){
                detachObserver(part);
                part.setRefreshVisual(true);
                if(part instanceof AbstractTextItemPart){
                    ((AbstractTextItemPart<?>)part).setNeedsRefresh(true);
                }
                part.refreshVisual();
                reattachObserver(part);
            }
        };

        part.getTextMetrics().getArea().getContent().multiRichChanges().addObserver(richChangeObserver);

        part.getTextMetrics().startEditing(clickPoint, hasCaret);

        TextEditingModel editingModel = part.getViewer().getAdapter(TextEditingModel.class);
        if (editingModel != null)
            editingModel.editingProperty().setValue(true);

        GefContext.getInstance().setContext(ContextEnum.NON_EDIT);

        editingProperty.set(true);
    }

    /**
     * TextBoxBase gives its text, and an AbstractInput gives a non-empty value object as a String.
     * Otherwise an InputText falls back to its placeholder, and anything else gives "". For
     * example, an InputText with value "" and placeholder "Name" gives "Name".
     */
    private String getContentText(ModelElement content) {
        if(content instanceof TextBoxBase){
            return ((TextBoxBase) content).getText();
        } else if(content instanceof AbstractInput) {
            AbstractInput am = (AbstractInput) content;
            if(am.getValueObject() != null && !"".equals(am.getValueObject())) {
                return (String) am.getValueObject();
            } else if(content instanceof InputText) {
                InputText tb = (InputText) content;
                return tb.getPlaceholder();
            }
        }
        return "";
    }

    public void finishEdit() {
        // When the part has no viewer, nothing is done and editedPart stays set.
        if(editedPart != null && editedPart.getViewer() != null) {
            GefContext.getInstance().setFocusedPart("FINISH EDIT");

            editingProperty.set(false);

            GefContext.getInstance().unsetContext(ContextEnum.NON_EDIT);

            editedPart.getTextMetrics().getArea().selectionProperty().removeListener(selectionRangeListener);
            // The selection-range listener is removed before the metrics stop editing.
            editedPart.getTextMetrics().stopEditing();

            SelectionModel selectionModel = editedPart.getViewer().getAdapter(SelectionModel.class);
            selectionModel.getSelectionUnmodifiable().removeListener(selectionListener);

            editedPart.getTextMetrics().getArea().getContent().multiRichChanges().removeObserver(richChangeObserver);

            TextEditingModel editingModel = editedPart.getViewer().getAdapter(TextEditingModel.class);
            if (editingModel != null)
                editingModel.editingProperty().setValue(false);

            // The counterpart of prepareForEdit in startEdit, run before the part is cleared.
            editedPart.restoreAfterEdit();
            editedPart = null;
        }
    }

    /**
     * Works only for an ItemModelPart attached to a viewer. The editable part is taken before
     * finishEdit clears editedPart, then it is selected and editing restarts at point (0, 0) with
     * a caret.
     */
    public void reopenEditor(){
        if(editedPart != null && editedPart instanceof ItemModelPart && editedPart.getViewer() != null) {
            ItemModelPart part = ((ItemModelPart<?,?>)editedPart).getEditablePart();
            finishEdit();

            if(part != null){
                ElementSelectionModel selectionModel = part.getViewer().getAdapter(ElementSelectionModel.class);
                selectionModel.setSelected(part.getSelectionTarget());
                startEdit(part, new Point2D(0, 0), true);
        }
        }
    }


    /**
     * Converts the style of the character at the selection start. The list holds the text style,
     * then the font style, and is null when nothing is being edited.
     */
    public List<CssStyle> getCssStyles(){
        if(isEditing()) {
            IndexRange ir = editedPart.getTextMetrics().getArea().getSelection();
            TextStyle2 ssm = editedPart.getTextMetrics().getArea().getStyleOfChar(ir.getStart());
            TextRangeStyle style = FxStyleUtils.toStyleModel(ssm);

            List<CssStyle> styles = new ArrayList<>();
            styles.add(style.getTextStyle());
            styles.add(style.getFontStyle());
            return styles;
        }
        return null;
    }

    public TextRangeStyle getCurrentStyle(){
        if(isEditing()){
            IndexRange ir = editedPart.getTextMetrics().getArea().getSelection();
            TextStyle2 ssm = editedPart.getTextMetrics().getArea().getStyleOfChar(ir.getStart());
            return FxStyleUtils.toStyleModel(ssm);
        }
        return null;
    }

    /**
     * Applies one style property to the edited text metrics, and ignores any property not listed.
     * Returns the previous changePending and clears it, so the first call after startEdit or
     * markChangePending returns true and the next returns false.
     */
    public boolean applyStyle(StyleProperty p, FontStyle newFontStyle, TextStyle newTextStyle, String selectedTextLinkedStyle) {
        if (isEditing()) {
            IndexRange ir = editedPart.getTextMetrics().getArea().getSelection();

            if (p.equals(StyleProperty.P_FONT_FAMILY_ALL) || p.equals(StyleProperty.P_FONT_STYLE)) {
                editedPart.getTextMetrics().setFontFace(newFontStyle.getFontFace());
            } else if (p.equals(StyleProperty.P_FONT_SIZE)) {
                editedPart.getTextMetrics().setFontSize(newFontStyle.getFontSize());
            } else if (p.equals(StyleProperty.P_TEXT_COLOR)) {
                // RGB components are divided by 255.0 to fit JavaFX's 0 to 1 range; for example,
                // 255 becomes 1.0. Alpha is fixed at 1.0 and opacity is passed separately.
                Color fxColor = new Color(
                        newTextStyle.getColor().get().getRed() / 255.0,
                        newTextStyle.getColor().get().getGreen() / 255.0,
                        newTextStyle.getColor().get().getBlue() / 255.0,
                        1.0);
                editedPart.getTextMetrics().setTextColor(fxColor, newTextStyle.getOpacity());
            } else if (p.equals(StyleProperty.P_TEXT_DECORATION)) {
                // A decoration of 11 turns on underline and 12 turns on strikethrough; any other
                // value turns both off.
                editedPart.getTextMetrics().setUnderline(newTextStyle.getTextDecoration() == 11);
                editedPart.getTextMetrics().setStrikethrough(newTextStyle.getTextDecoration() == 12);
            } else if (p.equals(StyleProperty.P_TEXT_HORIZONTAL_ALIGN)) {
                TextAlignment tA = TextAlignment.LEFT;
                // 2 gives CENTER, 3 gives RIGHT, and any other value keeps LEFT.
                if (newTextStyle.getHorizontalAlignment() == 2) {
                    tA = TextAlignment.CENTER;
                } else if (newTextStyle.getHorizontalAlignment() == 3) {
                    tA = TextAlignment.RIGHT;
                }
                editedPart.getTextMetrics().setAlignment2(tA);
            } else if (p.equals(StyleProperty.P_TEXT_LINE_HEIGHT)) {
                editedPart.getTextMetrics().setLineSpacing(newTextStyle.getLineHeight());
            } else if (p.equals(StyleProperty.P_TEXT_LETTER_SPACING)) {
                editedPart.getTextMetrics().setLetterSpacing((float) newTextStyle.getLetterSpacing());
            } else if (p.equals(StyleProperty.P_TEXT_TRANSFORM)) {
                editedPart.getTextMetrics().setTextTransform2(FxStyleUtils.toFxTextTransform(newTextStyle.getTextTransform()));
            } else if (p.equals(StyleProperty.P_TEXT_LINKED_STYLE)) {
                editedPart.getTextMetrics().applyNamedStyle(selectedTextLinkedStyle);
            }

            boolean result = this.changePending;
            this.changePending = false;
            return result;
        }
        return false;
    }

    /**
     * Returns true when nothing is being edited or when the selection is empty.
     */
    public boolean hasNoSelection() {
        if (isEditing()) {
            IndexRange ir = editedPart.getTextMetrics().getArea().getSelection();
            if (ir.getLength() == 0) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void detachObserver(TextStylePart<?> part) {
        if (richChangeObserver != null)
            part.getTextMetrics().getArea().getContent().multiRichChanges().removeObserver(richChangeObserver);
    }

    public void reattachObserver(TextStylePart<?> part) {
        if (richChangeObserver != null) {
            // Removing before adding means repeated reattach calls never register the observer
            // twice.
            part.getTextMetrics().getArea().getContent().multiRichChanges().removeObserver(richChangeObserver);
            part.getTextMetrics().getArea().getContent().multiRichChanges().addObserver(richChangeObserver);
        }
    }

    public void markChangePending() {
        changePending = true;
    }

    /**
     * The style operation of the part being edited, carrying its edited text with the property
     * applied through applyStyle; null when no text is being edited.
     */
    public Operation createStyleOperation(StyleProperty property) {
        // The property argument is not used; the part is always asked with null.
        return isEditing() ? editedPart.createStyleOperation(null) : null;
    }

    /** Same as createStyleOperation. */
    public Operation createOperation(StyleProperty property) {
        return createStyleOperation(property);
    }
}
