/*
 * A base for widgets that drive style properties on model elements. Each property is tracked under
 * the element it belongs to and is marked as owned by the widget. Subclasses push their value into
 * every tracked property through applyStyles. An element's entry is dropped as soon as its list
 * empties, so every key has at least one property.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Generic Style Widget class
 */
public abstract class StyledWidget extends BaseWidget {

    /**
     * Styles driven by this widget, grouped by the element they belong to
     */

    protected HashMap<ModelElement, List<Property>> stylesByTarget = new HashMap<>();

    public StyledWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    @Override
    public String getName() {
        return getTitle();
    }

    /**
     * Elements without an entry are ignored; the key goes once its last property is removed.
     */
    public void removeStyle(ModelElement element, Property style) {
        if (stylesByTarget.containsKey(element)) {
            stylesByTarget.get(element).remove(style);
            if (stylesByTarget.get(element).isEmpty()) {
                stylesByTarget.remove(element);
            }
        }
    }

    /**
     * Searches every element and removes the style only from the first list that holds it.
     */
    public void removeStyle(Property style) {
        ModelElement owner = null;
        for (Map.Entry<ModelElement, List<Property>> entry : stylesByTarget.entrySet()) {
            if (entry.getValue().contains(style)) {
                entry.getValue().remove(style);
                owner = entry.getKey();
                break;
            }
        }
        if (owner != null && stylesByTarget.get(owner).isEmpty()) {
            stylesByTarget.remove(owner);
        }
    }

    public void clearStyles() {
        // Each style loses its owner before its entry goes, and removal goes through the iterator
        // so the map can shrink while it is walked.
        Iterator<Map.Entry<ModelElement, List<Property>>> itty = stylesByTarget.entrySet().iterator();
        while (itty.hasNext()) {
            for (Property style : itty.next().getValue()) {
                style.setOwner(null);
            }
            itty.remove();
        }
    }

    public void addStyle(ModelElement element, Property style) {
        if (stylesByTarget.containsKey(element)) {
            // A style whose hashCode equals one already listed for the element is not added again,
            // yet its owner is still set to this widget below.
            if (!(stylesByTarget.get(element).stream().anyMatch((t) -> {
                return t.hashCode() == style.hashCode();
            }))) {
                stylesByTarget.get(element).add(style);
            }
        } else {
            stylesByTarget.put(element, new ArrayList<>(Arrays.asList(style)));
        }
        style.setOwner(this);
    }

    public List<CanvasComponentModel> getStyleTargets() {
        // Null and non-canvas keys are dropped, and an item group is replaced by its effective
        // parent, which the cast then requires to be a CanvasComponentModel.
        return stylesByTarget.keySet().stream().filter((element) -> element != null)
                .filter((element) -> element instanceof CanvasComponentModel)
                .map((element) -> element instanceof ItemGroup ? ((ItemGroup) element).getEffectiveParent() : element)
                .map(CanvasComponentModel.class::cast)
                .collect(Collectors.toList());
    }

    public HashMap<ModelElement, List<Property>> getStylesByTarget() {
        // Returns the live map, so changes by callers alter what applyStyles reaches.
        return stylesByTarget;
    }

    public abstract void applyStyles();

    public void addAllStyles(HashMap<ModelElement, List<Property>> copiedStyles) {
        // Goes through addStyle, so duplicate checks and ownership apply to each copied style.
        for (Map.Entry<ModelElement, List<Property>> entry : copiedStyles.entrySet()) {
            for (Property style : entry.getValue()) {
                addStyle(entry.getKey(), style);
            }
        }
    }

}
