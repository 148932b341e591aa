/*
 * Merges the property entries of operations into the override list of components linked to a
 * master, and undoes that merge. On a forward run, the entries of each EntryProvider that the
 * resolved component lacks are merged through withOverrides, the prior list is snapshotted per
 * provider, and listeners are notified. On UNDO the providers are walked in reverse and each
 * snapshot is written back. The snapshot map is created only for EXECUTE, so other forward types
 * reuse and overwrite it, and UNDO needs a snapshot from an earlier run for each provider it
 * touches.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class SetMasterOverridesOperation implements Operation {

    /**
     * Full property list of each resolved component as it stood before this operation changed it,
     * keyed by provider.
     */
    private HashMap<EntryProvider, List<LocalizedProperty>> savedProperties;

    @Override
    public void execute(OperationExecutionType type, List<EvcBaseOperation> ops) {
        if (type.equals(OperationExecutionType.EXECUTE)) {
            savedProperties = new HashMap<>();
        }
        if (type.equals(OperationExecutionType.UNDO)) {
            // Reverse order means that when two providers resolve to the same component, the
            // earliest snapshot is written last and wins, undoing both changes.
            for (int i = ops.size() - 1; i >= 0; --i) {
                EvcBaseOperation op = ops.get(i);
                if (op instanceof EntryProvider) {
                    EntryProvider provider = (EntryProvider) op;
                    List<LocalizedProperty> properties = provider.getEntries();
                    CanvasComponentModel eventful = findEventful(provider);
                    if (eventful != null && eventful.isLinkedToMaster()) {
                        eventful.getInteractions().getProperties().clear();
                        eventful.getInteractions().getProperties().addAll(savedProperties.get(provider));
                        // Undo notifies with all of the provider's entries, not only the ones the
                        // forward run added.
                        notifyOverrides(eventful, properties);
                    }
                }
            }
        } else {
            for (EvcBaseOperation op : ops) {
                if (op instanceof EntryProvider) {
                    EntryProvider provider = (EntryProvider) op;
                    List<LocalizedProperty> properties = provider.getEntries();
                    CanvasComponentModel eventful = findEventful(provider);
                    if (eventful != null && eventful.isLinkedToMaster()) {
                        // Only entries not already present count as new. An operation whose
                        // entries all exist still snapshots, rewrites the same list and fires the
                        // refresh marker.
                        List<LocalizedProperty> missing = properties.stream().filter(f -> !eventful.getInteractions().getProperties().contains(f)).collect(Collectors.toList());
                        savedProperties.put(provider, new ArrayList<>(eventful.getInteractions().getProperties()));
                        List<LocalizedProperty> finalp = withOverrides(eventful, missing);
                        eventful.getInteractions().getProperties().clear();
                        eventful.getInteractions().getProperties().addAll(finalp);
                        notifyOverrides(eventful, missing);
                    }
                }
            }
        }
    }

    /**
     * Builds the merged list from a copy of the current properties, taking new entries in order,
     * and each step sees the result of the earlier ones. Example: [P_BORDER_TOP_COLOR,
     * P_BORDER_ALL_COLOR] adds the top color and then removes it for the composite. The reverse
     * order adds the composite and then skips the top color. Both end with just the composite.
     */
    private List<LocalizedProperty> withOverrides(CanvasComponentModel eventful, List<LocalizedProperty> next) {
        List<LocalizedProperty> added = new ArrayList<>(eventful.getInteractions().getProperties());
        for (LocalizedProperty property : next) {
            if (property instanceof StyleProperty) {
                // A new style entry is dropped when a composite already in the list covers it.
                // Because && binds tighter than ||, each contains check pairs only with its own
                // parenthesised group. P_TEXT_RANGES covers the TEXT and FONT types and
                // P_TEXTFONT_ALL, P_TEXTFONT_ALL covers TEXT and FONT, P_BORDER_ALL covers the
                // BORDER type, and each other all-sides property covers its four sides.
                if (added.contains(SpecificGraphicalLookProperty.P_TEXT_RANGES) &&
                        (((StyleProperty) property).getType().equals(CssStyle.CssStyleType.TEXT)
                                || ((StyleProperty) property).getType().equals(CssStyle.CssStyleType.FONT)
                                || ((StyleProperty) property).equals(StyleProperty.P_TEXTFONT_ALL))
                        || added.contains(StyleProperty.P_TEXTFONT_ALL) &&
                        (((StyleProperty) property).getType().equals(CssStyle.CssStyleType.TEXT) || ((StyleProperty) property).getType().equals(CssStyle.CssStyleType.FONT))
                        || added.contains(StyleProperty.P_BORDER_ALL) && ((StyleProperty) property).getType().equals(CssStyle.CssStyleType.BORDER)
                        || added.contains(StyleProperty.P_BORDER_ALL_COLOR) && (property.equals(StyleProperty.P_BORDER_TOP_COLOR) || property.equals(StyleProperty.P_BORDER_RIGHT_COLOR)
                        || property.equals(StyleProperty.P_BORDER_BOTTOM_COLOR) || property.equals(StyleProperty.P_BORDER_LEFT_COLOR))
                        || added.contains(StyleProperty.P_BORDER_ALL_STYLE) && (property.equals(StyleProperty.P_BORDER_TOP_STYLE) || property.equals(StyleProperty.P_BORDER_RIGHT_STYLE)
                        || property.equals(StyleProperty.P_BORDER_BOTTOM_STYLE) || property.equals(StyleProperty.P_BORDER_LEFT_STYLE))
                        || added.contains(StyleProperty.P_BORDER_ALL_WIDTH) && (property.equals(StyleProperty.P_BORDER_TOP_WIDTH) || property.equals(StyleProperty.P_BORDER_RIGHT_WIDTH)
                        || property.equals(StyleProperty.P_BORDER_BOTTOM_WIDTH) || property.equals(StyleProperty.P_BORDER_LEFT_WIDTH))
                        || added.contains(StyleProperty.P_BORDER_ALL_RADIUS) && (property.equals(StyleProperty.P_BORDER_TOPLEFT_RADIUS) || property.equals(StyleProperty.P_BORDER_TOPRIGHT_RADIUS)
                        || property.equals(StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS) || property.equals(StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS))
                        || added.contains(StyleProperty.P_BORDER_ALL_DISABLE) && (property.equals(StyleProperty.P_BORDER_TOP_DISABLE) || property.equals(StyleProperty.P_BORDER_RIGHT_DISABLE)
                        || property.equals(StyleProperty.P_BORDER_BOTTOM_DISABLE) || property.equals(StyleProperty.P_BORDER_LEFT_DISABLE))
                        || added.contains(StyleProperty.P_MARGIN_ALL) && (property.equals(StyleProperty.P_MARGIN_TOP) || property.equals(StyleProperty.P_MARGIN_RIGHT)
                        || property.equals(StyleProperty.P_MARGIN_BOTTOM) || property.equals(StyleProperty.P_MARGIN_LEFT))
                        || added.contains(StyleProperty.P_PADDING_ALL) && (property.equals(StyleProperty.P_PADDING_TOP_PADDING) || property.equals(StyleProperty.P_PADDING_RIGHT_PADDING)
                        || property.equals(StyleProperty.P_PADDING_BOTTOM_PADDING) || property.equals(StyleProperty.P_PADDING_LEFT_PADDING))) {
                    continue;
                }
            } else if (property instanceof SpecificGraphicalLookProperty) {
                // P_TEXT_RANGES also supersedes P_VALUE, so a new P_VALUE is dropped while text
                // ranges are present.
                if (added.contains(SpecificGraphicalLookProperty.P_TEXT_RANGES) && property.equals(SpecificGraphicalLookProperty.P_VALUE)) {
                    continue;
                }
            }
            //if the property is a composite, first delete all previous properties that could override it or be overriden by the composite
            //then add it
            if (property.equals(StyleProperty.P_TEXTFONT_ALL)) {
                added.removeAll(StyleProperty.getPropertiesFromType(CssStyle.CssStyleType.TEXT));
                added.removeAll(StyleProperty.getPropertiesFromType(CssStyle.CssStyleType.FONT));
            } else if (property.equals(StyleProperty.P_BORDER_ALL)) {
                added.removeAll(StyleProperty.getPropertiesFromType(CssStyle.CssStyleType.BORDER));
            } else if (property.equals(StyleProperty.P_BORDER_ALL_COLOR)) {
                added.remove(StyleProperty.P_BORDER_TOP_COLOR);
                added.remove(StyleProperty.P_BORDER_RIGHT_COLOR);
                added.remove(StyleProperty.P_BORDER_BOTTOM_COLOR);
                added.remove(StyleProperty.P_BORDER_LEFT_COLOR);
            } else if (property.equals(StyleProperty.P_BORDER_ALL_STYLE)) {
                added.remove(StyleProperty.P_BORDER_TOP_STYLE);
                added.remove(StyleProperty.P_BORDER_RIGHT_STYLE);
                added.remove(StyleProperty.P_BORDER_BOTTOM_STYLE);
                added.remove(StyleProperty.P_BORDER_LEFT_STYLE);
            } else if (property.equals(StyleProperty.P_BORDER_ALL_WIDTH)) {
                added.remove(StyleProperty.P_BORDER_TOP_WIDTH);
                added.remove(StyleProperty.P_BORDER_RIGHT_WIDTH);
                added.remove(StyleProperty.P_BORDER_BOTTOM_WIDTH);
                added.remove(StyleProperty.P_BORDER_LEFT_WIDTH);
            } else if (property.equals(StyleProperty.P_BORDER_ALL_DISABLE)) {
                added.remove(StyleProperty.P_BORDER_TOP_DISABLE);
                added.remove(StyleProperty.P_BORDER_RIGHT_DISABLE);
                added.remove(StyleProperty.P_BORDER_BOTTOM_DISABLE);
                added.remove(StyleProperty.P_BORDER_LEFT_DISABLE);
            } else if (property.equals(StyleProperty.P_BORDER_ALL_RADIUS)) {
                added.remove(StyleProperty.P_BORDER_TOPLEFT_RADIUS);
                added.remove(StyleProperty.P_BORDER_TOPRIGHT_RADIUS);
                added.remove(StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS);
                added.remove(StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS);
            } else if (property.equals(StyleProperty.P_MARGIN_ALL)) {
                added.remove(StyleProperty.P_MARGIN_TOP);
                added.remove(StyleProperty.P_MARGIN_RIGHT);
                added.remove(StyleProperty.P_MARGIN_BOTTOM);
                added.remove(StyleProperty.P_MARGIN_LEFT);
            } else if (property.equals(StyleProperty.P_PADDING_ALL)) {
                added.remove(StyleProperty.P_PADDING_TOP_PADDING);
                added.remove(StyleProperty.P_PADDING_RIGHT_PADDING);
                added.remove(StyleProperty.P_PADDING_BOTTOM_PADDING);
                added.remove(StyleProperty.P_PADDING_LEFT_PADDING);
            } else if (property.equals(SpecificGraphicalLookProperty.P_TEXT_RANGES)) {
                added.removeAll(StyleProperty.getPropertiesFromType(CssStyle.CssStyleType.TEXT));
                added.removeAll(StyleProperty.getPropertiesFromType(CssStyle.CssStyleType.FONT));
                added.remove(StyleProperty.P_TEXTFONT_ALL);
                added.remove(SpecificGraphicalLookProperty.P_VALUE);
            }
            added.add(property);
        }
        return added;
    }

    /**
     * Turns the entries into an ordered set of notification names with repeats dropped. P_EVENTS
     * maps to the events-override name, any other entry to the palette refresh, and the marker
     * name is always appended last. Example: [P_EVENTS, P_MARGIN_TOP, P_PADDING_ALL] fires three
     * events, and an empty list fires only the marker.
     */
    private void notifyOverrides(CanvasComponentModel eventful, List<LocalizedProperty> added) {
        LinkedHashSet<String> touched = new LinkedHashSet<>();
        for (LocalizedProperty property : added) {
            if (property.equals(SpecificGraphicalLookProperty.P_EVENTS)) {
                touched.add("_events_override");
            } else {
                touched.add("_refresh_properties_palette");
            }
        }
        touched.add("_refreshMarker");
        for (String notify : touched) {
            eventful.firePropertyChange(notify, null, null);
            // An ItemGroup wrapping a GridCell forwards each event to the cell as well, with null
            // old and new values.
            if (eventful instanceof ItemGroup) {
                if (((ItemGroup) eventful).getItem() instanceof GridCell) {
                    ((ItemGroup) eventful).getItem().firePropertyChange(notify, null, null);
                }
            }
        }
    }

    /**
     * Only the operation's first model is used, so the operation must have at least one. A model
     * that is not an AbstractStyledComponent yields null, and execute then skips the provider. The
     * cast assumes every EntryProvider is an EvcBaseOperation, which holds for providers drawn
     * from the ops list.
     */
    private CanvasComponentModel findEventful(EntryProvider provider) {
        EvcBaseOperation op = (EvcBaseOperation) provider;
        ModelElement element = op.getModelsToProcess().get(0);
        if (element instanceof AbstractStyledComponent) {
            return ComponentUtils.resolveComponent(((AbstractStyledComponent) element));
        }
        return null;
    }

    @Override
    public String getName() {
        return "SET_MASTER_OVERRIDES";
    }

}
