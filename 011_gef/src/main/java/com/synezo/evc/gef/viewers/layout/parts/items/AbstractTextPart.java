package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;

import javafx.scene.layout.Region;

/**
 * Base for parts that show text. The text is a bound label when data-bound, otherwise the item's
 * default text.
 */
public abstract class AbstractTextPart<V extends Region> extends StyledVisualPart<V> {

    /**
     * Applies the label when the item has one, the default text otherwise.
     * Nothing is done while the text visual is valid.
     */
    protected void updateText(V visual) {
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
}
