package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.List;

import javafx.geometry.Dimension2D;
import javafx.scene.layout.Region;

/**
 * Text item whose size follows its measured content: the measured size is written to the model
 * as the item's preferred size, and a change of the visual's height measures the item again.
 * <p>
 * The visual is created by {@link #newVisual()} or {@link #createVisualInstance()}, two names for
 * one step: a subclass implements one of them.
 * <p>
 * Its text is edited in place through the text edit session.
 */
public abstract class ResizableItemPart<V extends TextContainer> extends AbstractTextItemPart<V> implements TextStylePart<V> {

    /**
     * Set by a refresh that changed the height of the visual; the next size update measures again.
     */
    protected boolean heightChanged = false;

    @Override
    protected V createVisualInstance() {
        return newVisual();
    }

    protected V newVisual() {
        return createVisualInstance();
    }

    /**
     * The size the item is laid out at.
     */
    public Size getPreferredSize() {
        return getPreferredBounds();
    }

    @Override
    protected void updateLayout(V visual) {
        if (heightChanged) {
            heightChanged = false;
            setNeedsRefresh(true);
        }
        if (isVisualAttached() && isRefreshAllowed()) {
            clearPreferredSize(withFeedbackOffset(getPreferredBounds()));
        }
        super.updateLayout(visual);
    }

    /**
     * The measured size becomes the item's preferred size.
     */
    @Override
    protected void applyVisualSize(Dimension2D visualSize) {
        applyPreferredSize(visualSize);
    }

    /**
     * Writes a measured size to the model, as a text item does.
     */
    protected void applyPreferredSize(Dimension2D newSize) {
        super.applyVisualSize(newSize);
    }

    /**
     * Lets the visual take the size its content needs before it is measured at the given content
     * size.
     */
    protected void clearPreferredSize(Size contentSize) {
        getVisual().setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
    }

    /**
     * Writes the item's new size to the model's dimension style.
     */
    public void updateSize(Size size) {
        getLayoutModel().getStyle().getDimensionStyle().setWidth(size.width);
        getLayoutModel().getStyle().getDimensionStyle().setHeight(size.height);
    }

    /**
     * While the text is edited in place, a refresh leaves the editor's text as the user types it.
     */
    @Override
    protected void updateText(V visual) {
        if (!isEditing()) {
            super.updateText(visual);
        }
    }

    /**
     * Shows the editor with the item's text.
     */
    @Override
    public void prepareForEdit() {
        setActivated(true);
    }

    @Override
    public RichTextEditor getTextMetrics() {
        return getTextVisual();
    }

    /**
     * The font faces the text is set in: the item's own and those of its styled ranges.
     */
    @Override
    public List<FontFace> getFontFaces() {
        List<FontFace> faces = super.getFontFaces();
        if (getTargetTransform() instanceof RichTextModel) {
            for (TextRange range : ((RichTextModel) getTargetTransform()).getRanges()) {
                faces.add(range.getStyle().getFontStyle().getFontFace());
            }
        }
        return faces;
    }
}
