package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedTextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.InputText;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;

/**
 * Part of a text input: its editor shows the input's value, or a text input's placeholder while
 * the value is empty, and edits the value in place.
 */
public class InputTextPart extends AbstractTextPart<BorderedTextContainer>
        implements TextStylePart<BorderedTextContainer>, ViewerBoundComposite {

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
     * Shows the input's value in the editor, without the placeholder, for editing it.
     */
    @Override
    public void prepareForEdit() {
        getTextVisual().setText2(getLabels());
    }

    @Override
    public RichTextEditor getTextMetrics() {
        return getTextVisual();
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
