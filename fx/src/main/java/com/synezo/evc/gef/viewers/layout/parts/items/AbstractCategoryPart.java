/*
 * Shows a SelectInput in a CategoryVisual, either as a static label or as a group of selectable
 * items, chosen by the input's editable flag. The text refresh in the base class calls
 * applyLabelText or applyDefaultText. An editable input, or one without a label binding, lists its
 * values as group items. A non-editable bound input shows the bracketed binding name in the active
 * group's text visual. Styles are reapplied after a parent change, and in label mode the font
 * style covers the whole text. A change to the values property refreshes the text without reaching
 * the base handler.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.RegionProvider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Region;

public abstract class AbstractCategoryPart<T extends CategoryVisual<?>> extends AbstractTextPart<T> implements RegionProvider {
    @Override
    protected T doCreateVisual() {
        // Subclasses supply the concrete visual, which starts in GROUP mode until text is applied.
        CategoryVisual visual = createCategoryVisual();
        visual.setType(CategoryVisual.CategoryVisualType.GROUP);
        return (T) visual;
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    protected abstract T createCategoryVisual();

    protected List<String> getLabels() {
        return getTargetTransform().getValues();
    }
    private List<String> getRawLabels() {
        return getTargetTransform().getSelectedValues();
    }

    /**
     * Gets the indices of the labels that are among the selected values.
     *
     * @return indices list
     */
    protected List<Integer> findSelectedIndices(SelectInput list) {
        List<Integer> indices = new ArrayList<>();

        List<String> labels = getLabels();
        List<String> values = getSelectedValues();

        // Indices follow label order: labels [a, b, c] with selected values [c, a] give [0, 2],
        // and a label that appears twice yields both of its indices.
        for (int i = 0; i < labels.size(); i++) {
            if (values.contains(labels.get(i))) {
                indices.add(i);
            }
        }
        return indices;
    }

    protected List<String> getSelectedValues() {
        List<String> values = new ArrayList<>();
        // With no selection the result is [""], so a label that is the empty string counts as
        // selected. A new list is built on each call.
        if (!getRawLabels().isEmpty()) {
            values.addAll(getRawLabels());
        } else {
            values.add("");
        }
        return values;
    }


    @Override
    public TextVisual getTextVisual() {
        return getVisual().getActiveGroup();
    }

    @Override
    public SelectInput getTargetTransform() {
        return (SelectInput) super.getTargetTransform();
    }

    /**
     * The list input this part shows.
     */
    public SelectInput getCategoryAction() {
        return getTargetTransform();
    }

    /**
     * Applies the item's label on the Category visual
     */
    @Override
    protected void applyLabelText() {
        // This is reached only when the item has a label binding. A non-editable input shows that
        // binding as plain text, while an editable one still lists its values.
        if (!getTargetTransform().isEditable2()) {
            getVisual().setType(CategoryVisual.CategoryVisualType.LABEL);
            getSharedProperty(buildLabelText());
        } else {
            getVisual().setType(CategoryVisual.CategoryVisualType.GROUP);
            setGroupItems(getLabels());
        }
    }

    /**
     * Applies the item's default text
     */
    @Override
    protected void applyDefaultText() {
        getVisual().setType(CategoryVisual.CategoryVisualType.GROUP);
        setGroupItems(getLabels());
    }

    protected void setGroupItems(List<String> labels) {
        getVisual().setItems(labels);
    }

    protected void getSharedProperty(String value) {
        getTextVisual().setText2(value);
    }

    @Override
    protected void doRefreshVisual(T visual) {
        // Interactivity is set before super, whose refresh updates the text, so it already matches
        // the editable flag when the text is applied.
        getVisual().getGroup().setInteractive(getTargetTransform().isEditable2());
        super.doRefreshVisual(visual);
    }

    protected void applyTextStyle(ElementLookAndFeel context) {
        // The font spec covers the label's current text from position 0 to its length.
        getVisual().getLabel().getFigure().getArea().setStyle(0, getVisual().getLabel().getFigure().getArea().getLength(), FxStyleUtils.toSpec(context.getFontStyle()));
    }

    @Override
    protected void applyStyles(ElementLookAndFeel context) {
        super.applyStyles(context);
        // Text styling is applied only in label mode.
        if (getVisual().getType().equals(CategoryVisual.CategoryVisualType.LABEL)) {
            applyTextStyle(context);
        }
    }

    @Override
    public Region getBackgroundRegion() {
        return getVisual().getPrimaryRegion();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getSecondaryRegion();
    }

    @Override
    protected void onParentChanged(Object oldParent, Object newParent) {
        super.onParentChanged(oldParent, newParent);
        // This runs after super has refreshed the text, so any switch between LABEL and GROUP
        // caused by that refresh is seen by the check in applyStyles.
        applyStyles(getLookAndFeel());
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // This property is handled here and not passed to super.
        if (event.getPropertyName().equals("_attValues")) {
            updateText(getVisual());
        }else {
            super.onPropertyChange(event);
        }
    }

    @Override
    public ModelElement getTransform() {
        return getTargetTransform();
    }
}
