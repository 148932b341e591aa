/*
 * Refreshes a set of model elements after their properties change. Each element is widened to the
 * elements a resize or layout change can affect, and property-change bindings are recorded for
 * them. collectState walks every element into a touched list and the applied bindings. applyState
 * first removes any P_TEXT_RANGES entries that collection added, then refreshes each touched
 * element and records matching reverted bindings; restoreState repeats collection. The touched
 * list is created in collectState, so that must run before applyState or restoreState read or
 * append to it.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.StringSetRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class RefreshPropertiesOperation extends PostProcessAction {

    /**
     * Elements given by the caller; each is the starting point of one collectElement walk.
     */
    private HashSet<ModelElement> elements;
    /**
     * Candidates in the order collected, with repeats across walks kept. applyState replays
     * exactly this list.
     */
    private LinkedList<ModelElement> touched;
    /**
     * Properties that addTextRanges appended, by element, so applyState can take them off again. A
     * second addition for the same element replaces the earlier list.
     */
    private HashMap<ModelElement, List<LocalizedProperty>> addedProperties = new HashMap<>();

    public RefreshPropertiesOperation(HashSet<ModelElement> next) {
        this.elements = next;
    }

    @Override
    public void collectState() {
        touched = new LinkedList<>();
        for (ModelElement obj : elements) {
            collectElement(obj);
            // This extra binding goes to the element's binding target as resolved by
            // ComponentUtils, on top of the per-candidate bindings that collectElement records.
            addApplied(new Binding(ComponentUtils.getBindingTarget(obj), "_refresh_properties"));
        }
    }

    @Override
    public void applyState() {
        // Added text-range entries come off before the touched elements are refreshed.
        // addTextRanges only adds the entry when it is absent, so the refresh sees the property
        // list as it was before collection.
        for (ModelElement elem : addedProperties.keySet()) {
            ((CanvasComponentModel) elem).getInteractions().getProperties().removeAll(addedProperties.get(elem));
        }
        for (ModelElement obj : touched) {
            applyElement(obj);
            addReverted(new Binding(ComponentUtils.getBindingTarget(obj), "_refresh_properties"));
        }
    }

    @Override
    public void restoreState() {
        for (ModelElement obj : elements) {
            collectElement(obj);
            addApplied(new Binding(ComponentUtils.getBindingTarget(obj), "_refresh_properties"));
        }
    }

    public void collectElement(ModelElement obj) {
        // Candidates sit in a LinkedHashSet, so each appears once per walk and in insertion order,
        // which fixes the order of touched and of the bindings. With no canvas the set stays
        // empty, and nothing is touched or bound.
        HashSet<ModelElement> canidates = new LinkedHashSet<>();
        if (obj.getCanvas() != null) {
            // An ItemGroup is swapped for its item, so the type checks and the self-entry below
            // use the wrapped item.
            if (obj instanceof ItemGroup) obj = ((ItemGroup) obj).getItem();
            if (obj instanceof TableCell) {
                // Only a cell whose size changed pulls in its table: every sibling cell (a
                // GridCell contributes its grid instead), all row and column lines, and the table
                // itself. Example: a resized cell among four ordinary cells, with two row and two
                // column lines, adds three siblings, four lines and the table, for eight
                // candidates.
                if (resizeGroup((TableCell) obj)) {
                    for (CanvasComponentModel g : ((TableCell) obj).getParent().getChildren()) {
                        if (g == obj) continue;
                        if (g instanceof GridCell) {
                            canidates.add(((GridCell) g).getGrid());
                        } else {
                            canidates.add((ModelElement) g);
                        }
                    }
                    for (TableLine h : ((TableCell) obj).getParent().getRowLines()) {
                        canidates.add(h);
                    }
                    for (TableLine f : ((TableCell) obj).getParent().getColumnLines()) {
                        canidates.add(f);
                    }
                    canidates.add(((TableCell) obj).getParent());
                }
            } else if (obj instanceof PropertyHolder) {
                // A resized property holder adds its action type.
                if (resizeContainer((PropertyHolder) obj)) {
                    canidates.add(((CanvasComponentModel) obj).getActionType());
                }
            } else if (obj instanceof TabbedBox) {
                // Every tab and its panel content become candidates, so a box with two tabs
                // contributes four before the box itself is added.
                for (TabPanel model : ((TabbedBox) obj).getTabs()) {
                    canidates.add(model);
                    canidates.add(model.getPanelContent());
                }
            }
            // Independent of the branches above, an action type that is a ComponentContainer adds
            // itself and its child elements.
            if(((CanvasComponentModel) obj).getActionType() instanceof ComponentContainer) {
                canidates.add(((CanvasComponentModel) obj).getActionType());
                canidates.addAll(ElementUtils.getChildElements(((CanvasComponentModel) obj).getActionType()));
            }
            // The element itself joins after its related elements, so it comes later in the
            // touched order.
            if (!canidates.contains(obj)) {
                canidates.add(obj);
            }
            if (obj instanceof ActionWrapper) {
                canidates.add(((ActionWrapper) obj).getSiteComponent());
            } else if (obj instanceof ComponentContainer) {
                for (ActionComponent context : ((ComponentContainer) obj).getChildren2()) {
                    canidates.add((ModelElement) context);
                }
            }
        }
        for (ModelElement canidate : canidates) {
            touched.add(canidate);

            // addTextRanges also refreshes the candidate, so every candidate is refreshed during
            // collection, not only rich text.
            addTextRanges(canidate);

            // bindings go to the wrapped element
            ModelElement next = canidate;
            if (canidate instanceof ItemGroup) {
                next = ((ItemGroup) canidate).getItem();
            }

            // The type-specific bindings form an else-if chain, so a candidate takes at most one
            // branch. Every candidate then gets the three common bindings.
            if (next instanceof TabbedBox) {
                addApplied(new Binding(next, "_activatePanel"));
            } else if (next instanceof CellGroup || next instanceof AbstractDataView) {
                addApplied(new Binding(next, "_children"));
                if (next instanceof DataListComponent) {
                    addApplied(new Binding(next, CssStyle.CssStylePropertyType.P_PIJAMA_STYLE.getName()));
                }
            } else if (next instanceof ImageComponent) {
                ImageComponent set = (ImageComponent) next;
                if (set.getImageFile() instanceof SvgImageFile) {
                    addApplied(new Binding(next, "p_raster_svg"));
                }
            } else if (next instanceof ComponentContainer) {
                addApplied(new Binding(next, "children_order_change"));
            } else if (next instanceof RichTextModel) {
                // Rich text candidates register their uuid with the shared StringSetRegistry
                // before the text binding is recorded.
                StringSetRegistry.getInstance().add(next.getUuid());
                addApplied(new Binding(next, "refresh_text"));
            }
            addApplied(new Binding(next, "_changeID"));
            addApplied(new Binding(next, "_refresh_properties_palette"));
            addApplied(new Binding(next, "_refresh_properties"));

        }

    }

    /**
     * Refreshes one touched element and records the bindings that mirror the ones from collect.
     * TabbedBox and CellGroup/AbstractDataView are tested independently here, not as an else-if
     * chain. A RichTextModel also gets the font-style binding. A Header gets none of the three
     * common bindings.
     */
    private void applyElement(ModelElement obj) {

        // The wrapper itself is refreshed, while the bindings below target its unwrapped item.
        ComponentUtils.refreshElement(obj);

        ModelElement next = obj;
        if (obj instanceof ItemGroup) {
            next = ((ItemGroup) obj).getItem();
        }
        if (next instanceof TabbedBox) {
            addReverted(new Binding(next, "_activatePanel"));
        }

        if (next instanceof CellGroup || next instanceof AbstractDataView) {
            addReverted(new Binding(next, "_children"));
            if (next instanceof DataListComponent) {
                addReverted(new Binding(next, CssStyle.CssStylePropertyType.P_PIJAMA_STYLE.getName()));
            }
        }
        if (next instanceof ImageComponent) {
            ImageComponent set = (ImageComponent) next;
            if (set.getImageFile() instanceof SvgImageFile) {
                addReverted(new Binding(next, "p_raster_svg"));
            }
        } else if (next instanceof ComponentContainer) {
            addReverted(new Binding(next, "children_order_change"));
        } else if (next instanceof RichTextModel) {
            StringSetRegistry.getInstance().add(next.getUuid());
            addReverted(new Binding(next, "refresh_text"));
            addReverted(new Binding(next, CssStyle.CssStylePropertyType.P_FONT_STYLE.getName()));
        } else if(next instanceof TableLine) {
            // headers get no further bindings
            return;
        }
        addReverted(new Binding(next, "_changeID"));
        addReverted(new Binding(next, "_refresh_properties_palette"));
        addReverted(new Binding(next, "_refresh_properties"));
    }

    /**
     * For a RichTextModel with more than one text range and at least one TEXT or FONT css property,
     * adds P_TEXT_RANGES if missing. For example, 2 ranges plus a FONT property gets it added,
     * while 1 range gets nothing. The canvas element must be a RichTextModel, or the cast throws.
     */
    public void addTextRanges(ModelElement canidate) {
        if (canidate instanceof RichTextModel) {
            RichTextModel canvas = (RichTextModel) ((CanvasComponentModel) canidate).getInteractions().getOwner();
            if (canvas.getRanges().size() > 1 && !((CanvasComponentModel) canidate).getInteractions().getProperties().contains(SpecificGraphicalLookProperty.P_TEXT_RANGES)) {
                List<LocalizedProperty> properties = ((CanvasComponentModel) canidate).getInteractions().getProperties();
                boolean hasTextProperties = false;
                for (LocalizedProperty property : properties) {
                    if (property instanceof StyleProperty && (((StyleProperty) property).isPropertyFromType(CssStyle.CssStyleType.TEXT)
                            || ((StyleProperty) property).isPropertyFromType(CssStyle.CssStyleType.FONT))) {
                        hasTextProperties = true;
                        break;
                    }
                }
                if (hasTextProperties) {
                    ((CanvasComponentModel) canidate).getInteractions().getProperties().add(SpecificGraphicalLookProperty.P_TEXT_RANGES);
                    addedProperties.put(canidate, Arrays.asList(new LocalizedProperty[]{SpecificGraphicalLookProperty.P_TEXT_RANGES}));
                }
            }
        }
        ComponentUtils.refreshElement(canidate);
    }

    /**
     * Compares the model's size with the size of the owner of its interactions. When they differ,
     * it calls resize with the new and old sizes and reports true. Anything that is not a
     * CanvasComponentModel, or has no interactions, reports false and is left alone.
     */
    private boolean resizeContainer(PropertyHolder model) {
        boolean resized = false;
        PropertyGroup info = model instanceof CanvasComponentModel ? ((CanvasComponentModel) model).getInteractions() : null;
        if (info == null) return false;
        Size next = ((CanvasComponentModel) model).getSize();
        Size previous = info.getOwner().getSize();
        if (!next.equals(previous)) {
            model.resize(next, previous);
            resized = true;
        }
        return resized;
    }

    /**
     * Makes the same comparison for a table cell, but the owner must itself be a TableCell. The
     * parent table resizes the cell, given the new size, the old size and the size of the owner's
     * table.
     */
    private boolean resizeGroup(TableCell model) {
        boolean resized = false;
        PropertyGroup info = model.getInteractions();
        if (info == null) return false;
        Size next = model.getSize();
        Size previous = ((TableCell) info.getOwner()).getSize();
        if (!next.equals(previous)) {
            model.getParent().resizeCell(model, next, previous, ((TableCell) info.getOwner()).getParent().getSize());
            resized = true;
        }
        return resized;
    }
}
