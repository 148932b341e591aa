package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Region;

/**
 * Base for parts that show text. The text is a bound label when data-bound, otherwise the item's
 * default text.
 */
public abstract class AbstractTextPart<V extends Region> extends StyledVisualPart<V> {

    /**
     * Whether the text is being edited in place.
     */
    private boolean editing;

    /**
     * Applies the label when the item has one, the default text otherwise.
     * Nothing is done while the text visual is valid.
     */
    protected void updateText(V visual) {
        // While the text is edited in place, a refresh leaves the editor's text as the user types it.
        if (editing) {
            return;
        }
        // Without a text visual nothing is updated.
        if (getTextVisual() != null) {
            if (!getTextVisual().isValid()) {
                if (hasText()) {
                    applyLabelText();
                } else {
                    applyDefaultText();
                }
            }
        }
    }

    /**
     * Checks if the item object contains a label
     * @return true if it has a  label.
     */
    protected boolean hasText() {
        // A label needs a data source, a data-bound target and an attribute, all non-null.
        return (ComponentUtils.findNavigationTarget(getTargetTransform()) != null && getDataItem() != null && getDataItem().getAttributeBinding() != null);
    }

    /**
     * Applies the item's default text
     */
    protected abstract void applyDefaultText();

    /**
     * Applies the item's label
     */
    protected void applyLabelText() {
        String  text = buildLabelText();
        getTextVisual().setText2(text);
    }

    /**
     * Builds the item's label
     * @return the label's text to apply
     */
    protected String buildLabelText() {
        // Entity "Customer" with attribute "name" gives "[Customer.name]".
        String  text = getDataItem().getAttributeBinding().getOwner().getName()+"."+getDataItem().getAttributeBinding().getName();
        return '['+text+']';
    }

    @Override
    protected void doRefreshVisual(V visual) {
        // The text is set before the parent refresh runs.
        updateText(visual);
        super.doRefreshVisual(visual);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("refresh_text")) {
            updateText(getVisual());
            updateClip();

        }else if (event.getPropertyName().equals("parentChangeProperty")) {
            onParentChanged(event.getOldValue(), event.getNewValue());
        }
        else if (event.getPropertyName().equals("p_lost_clipping")) {
            getVisual().setClip(null);
        }
        // All three events above are still passed on to the parent class.
        super.onPropertyChange(event);
    }

    protected void onParentChanged(Object oldParent, Object newParent) {
        updateText(getVisual());
    }

    public AttributedComponent getDataItem() {
        // Null when the target is not data-bound.
        return super.getTargetTransform() instanceof AttributedComponent ? (AttributedComponent)super.getTargetTransform(): null;
    }

    /**
     * Marks the part as edited in place, or no longer edited.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Whether the text is being edited in place.
     */
    protected boolean isEditing() {
        return editing;
    }

    /**
     * Shows the model's text again once the edit is over.
     */
    public void restoreAfterEdit() {
        updateText(getVisual());
    }

    /**
     * An operation that gives the item the given style.
     */
    public Operation createStyleOperation(Style style) {
        StyleOperation operation = new StyleOperation(getTargetTransform());
        OperationParameters parameters = new OperationParameters();
        parameters.put(ParameterKeyType.STYLE.name(), style);
        operation.mergeSettings(parameters);
        return operation;
    }

    /**
     * The font face the item's text is set in.
     */
    public List<FontFace> getFontFaces() {
        List<FontFace> faces = new ArrayList<>();
        faces.add(getLookAndFeel().getFontStyle().getFontFace());
        return faces;
    }
}
