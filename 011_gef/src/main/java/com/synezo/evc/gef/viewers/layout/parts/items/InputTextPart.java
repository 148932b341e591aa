package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedTextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Region;

/**
 * Part of a text input: its editor shows the input's value, or a text input's placeholder while
 * the value is empty, and edits the value in place.
 */
public class InputTextPart extends AbstractTextPart<BorderedTextContainer>
        implements TextStylePart<BorderedTextContainer>, ViewerBoundComposite {

    /**
     * Whether the input's text is being edited in place.
     */
    private boolean editing;

    @Override
    protected BorderedTextContainer doCreateVisual() {
        return new BorderedTextContainer();
    }

    @Override
    public InputBase getTargetTransform() {
        return (InputBase) super.getTargetTransform();
    }

    @Override
    public RichTextEditor getTextVisual() {
        return getVisual().getFigure();
    }

    @Override
    public Region getBackgroundRegion() {
        return getVisual().getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    /**
     * The input's value as text, empty when it has none.
     */
    protected String getLabels() {
        Object value = getTargetTransform().getValueObject();
        return value != null ? value.toString() : "";
    }

    @Override
    protected void applyDefaultText() {
        String text = getLabels();
        if (text.isEmpty() && getTargetTransform() instanceof InputText
                && ((InputText) getTargetTransform()).getPlaceholder() != null) {
            text = ((InputText) getTargetTransform()).getPlaceholder();
        }
        getTextVisual().setText2(text);
    }

    /**
     * The editor stays attached; activating it shows the input's text again.
     */
    @Override
    public void setActivated(boolean activated) {
        if (activated) {
            updateText(getVisual());
        }
    }

    /**
     * While the text is edited in place, a refresh leaves the editor's text as the user types it.
     */
    @Override
    protected void updateText(BorderedTextContainer visual) {
        if (!editing) {
            super.updateText(visual);
        }
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Shows the input's value in the editor, without the placeholder, for editing it.
     */
    @Override
    public void prepareForEdit() {
        getTextVisual().setText2(getLabels());
    }

    /**
     * Shows the model's text again once the edit is over.
     */
    @Override
    public void restoreAfterEdit() {
        updateText(getVisual());
    }

    @Override
    public RichTextEditor getTextMetrics() {
        return getTextVisual();
    }

    /**
     * An operation that gives the input the given style.
     */
    @Override
    public Operation createStyleOperation(Style style) {
        StyleOperation operation = new StyleOperation(getTargetTransform());
        OperationParameters parameters = new OperationParameters();
        parameters.put(ParameterKeyType.STYLE.name(), style);
        operation.mergeSettings(parameters);
        return operation;
    }

    /**
     * The font face the input's text is set in.
     */
    @Override
    public List<FontFace> getFontFaces() {
        List<FontFace> faces = new ArrayList<>();
        faces.add(getLookAndFeel().getFontStyle().getFontFace());
        return faces;
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
