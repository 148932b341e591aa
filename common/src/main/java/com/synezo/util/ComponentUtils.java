/*
 * Static helpers that keep components of screen instances in step with their master components and
 * that rework whole screens. The core path is applyProperties: it unregisters a component's style
 * bindings, links it to a master, copies the chosen property values, styles and layout from a
 * source component, then registers the bindings again. duplicateScreen and restoreScreenCopy put a
 * copy in the original screen's place in its parent, at the same index. They pair each original
 * descendant with the copy descendant that shares its master, relink events through that map, and
 * return a snapshot of the replaced screen. Other helpers relink instances to masters by uuid or
 * by class and name, turn a screen into a tabbed box, resolve which object carries master
 * properties, and find the properties shared by a selection.
 */
package com.synezo.util;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.ValueComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ComponentUtils {

    /**
     * Brings the component in line with its new master. The current owner of its interaction group
     * is the master it is linked to now, and the property list comes from getMasterProperties,
     * which resolves wrappers first. The new master's state is captured only when a new master
     * exists.
     */
    public static void syncToMaster(CanvasComponentModel component) {
        PropertyGroup propertyGroup = component.getInteractions();

        CanvasComponentModel master = component.getNewMaster();
        CanvasComponentModel oldMaster = propertyGroup.getOwner();

        // Order inside applyProperties matters: values are copied before styles, so text ranges
        // replaced by copyPropertyValues are already in place when copyStyles decides whether to
        // restyle the single range.
        applyProperties(component, oldMaster, master, getMasterProperties(component));

        if (master != null) {
            // The snapshot returned by captureState is not kept here.
            CanvasComponentHelper.captureState(master);
        }
    }

    /**
     * Applies the properties to a component.
     *
     * @param component component to apply the properties to.
     * @param oldMaster master the component is linked to as an instance.
     * @param newMaster component whose property values and styles are copied.
     * @param properties list containing properties to apply.
     */
    public static void applyProperties(CanvasComponentModel component,
                                CanvasComponentModel oldMaster,
                                CanvasComponentModel newMaster,
                                List<LocalizedProperty> properties) {

        // Bindings are read from the component's current styles, so they are unregistered before
        // anything changes and registered again at the end. This keeps the registrations matched
        // to the styles the component holds after the copy.
        removeStyleBindings(component);
        // Links the component as an instance of oldMaster, which is the master it stays tied to.
        // The values themselves come from newMaster below.
        oldMaster.linkInstance((Object) component);

        removeStyleBindings(component);

        // Values are read from newMaster. copyPropertyValues returns at once when newMaster is
        // null.
        copyPropertyValues(oldMaster, component, newMaster, properties);
        // oldMaster is passed as the source component, and its own look and feel is the baseline
        // when border widths change. The styles being applied come from newMaster.
        copyStyles(oldMaster, component, newMaster.getStyle(), properties);
        // Layout is copied from newMaster whatever the property list holds.
        copyLayout(component, newMaster);

        // Registers the component and its parts against the styles it holds now.
        addStyleBindings(component);

    }

    /**
     * Links the component to the given master, refreshing its style bindings.
     *
     * @param component a component to propagate the change to
     * @param masterCopy master to link the component to
     */
    public static void attachTo(CanvasComponentModel component, CanvasComponentModel masterCopy) {
        component.getInteractions();

        // Same bracket of removing and adding bindings as in applyProperties, but only the link
        // changes; no values, styles or layout are copied.
        removeStyleBindings(component);

        masterCopy.linkInstance((Object) component);

        addStyleBindings(component);
    }

    /**
     * Must mirror addStyleBindings step for step so registrations stay balanced. The component
     * leaves every binding of every style in its look and feel. A rich-text component's ranges
     * each leave the bindings of their own styles, and a value component detaches its image
     * property.
     */
    private static void removeStyleBindings(CanvasComponentModel component) {
        ElementLookAndFeel structure = component.getStyle();
        structure.getStyles().stream().forEach(e -> e.getBindings().stream().forEach(r -> r.unregister(component)));
        if (component instanceof RichTextModel) {
            for (TextRange info : ((RichTextModel) component).getRanges()) {
                // Each range unregisters itself, not the owning component, from its range-level
                // bindings.
                info.getStyle().getStyles().stream().forEach(e -> e.getBindings().stream().forEach(r -> r.unregister(info)));
            }
        }
        if (component instanceof ValueComponent) {
            ((ValueComponent) component).getImageProperty().detach(component);
        }
    }

    /**
     * Reverse of removeStyleBindings: registers the component, each rich-text range and the value
     * component's image property against the styles they hold at this moment.
     */
    private static void addStyleBindings(CanvasComponentModel component) {
        ElementLookAndFeel structure = component.getStyle();
        structure.getStyles().stream().forEach(e -> e.getBindings().stream().forEach(r -> r.register(component)));
        if (component instanceof RichTextModel) {
            for (TextRange info : ((RichTextModel) component).getRanges()) {
                info.getStyle().getStyles().stream().forEach(e -> e.getBindings().stream().forEach(r -> r.register(info)));
            }
        }
        if (component instanceof ValueComponent) {
            ((ValueComponent) component).getImageProperty().attach(component);
        }
    }

    /**
     * Copies non-style values from newMaster onto newComponent for each property in the list.
     * Style properties match none of the branches and are left to copyStyles. Nothing happens when
     * newMaster is null.
     */
    private static void copyPropertyValues(CanvasComponentModel oldMaster,
                                    CanvasComponentModel newComponent,
                                    CanvasComponentModel newMaster,
                                    List<LocalizedProperty> properties) {
        if (newMaster == null) {
            return;
        }
        CanvasComponentModel srcComponent;
        CanvasComponentModel targetComponent;

        for (LocalizedProperty property : properties) {
            // Rich-text content properties are handled here when the target is rich text.
            // newMaster is then cast to RichTextModel as well, so it must be rich text or the cast
            // throws ClassCastException. P_VALUE on a rich-text target takes this branch and never
            // reaches the value-component branch.
            if ((property.equals(SpecificGraphicalLookProperty.P_TEXT_RANGES)
                    || property.equals(SpecificGraphicalLookProperty.P_VALUE)
                    || property.equals(StyleProperty.P_TEXT_BULLETS))
                    && newComponent instanceof RichTextModel) {
                srcComponent = newMaster;
                targetComponent = newComponent;

                RichTextModel src = (RichTextModel) srcComponent;
                RichTextModel target = (RichTextModel) targetComponent;

                List<TextRange> newTextRanges = src.getRanges();
                List<TextRange> clonedTextRanges = new ArrayList<>();
                // Each master range is copied with the target as its owner, so the target does not
                // hold the master's TextRange objects.
                for (TextRange textRange : newTextRanges) {
                    clonedTextRanges.add(textRange.copyWithOwner(target));
                }

                // With exactly one range on each side and a property other than P_TEXT_RANGES,
                // only the text is copied and the target keeps its own range styling. For example,
                // master 1 range, target 1 range and P_VALUE leads to setText. Master 3 ranges, or
                // the property P_TEXT_RANGES, replaces the target's ranges with the copies.
                if (src.getRanges().size() == 1 && src.getRanges().size() == target.getRanges().size()
                        && !property.equals(SpecificGraphicalLookProperty.P_TEXT_RANGES)) {
                    target.setText(src.getText());
                } else {
                    target.setRanges(clonedTextRanges);
                }
                // The list style is copied in both cases.
                target.setListStyle(src.getListStyle());

                // Skips the value branches below for this property.
                continue;
            } else {
                // On a target that is not rich text, P_VALUE is handled only for value components;
                // other targets are left unchanged.
                if (property.equals(SpecificGraphicalLookProperty.P_VALUE)) {
                    if (newComponent instanceof ValueComponent) {
                        srcComponent = newMaster;
                        targetComponent = newComponent;

                        ValueComponent src = (ValueComponent) srcComponent;
                        ValueComponent target = (ValueComponent) targetComponent;

                        // The key notifier is copied with copy(), or cleared when the master has
                        // none.
                        target.setKeyNotifier(src.getKeyNotifier() != null ? src.getKeyNotifier().copy() : null);

                        // The target's options are replaced in place with the master's.
                        target.getOptions().setAll(src.getOptions());

                        String value = src.getValue();
                        target.setValue(value);

                        // The selection flags are written into the target's existing pair rather
                        // than replacing it. The casts require the master's pair to hold Booleans.
                        Pair selection = src.getSelection();
                        target.getSelection().first = (Boolean) selection.first;
                        target.getSelection().second = (Boolean) selection.second;

                        // A present image is duplicated for the target, then the image property
                        // settings are copied with the target as owner. Without a master image the
                        // target's image is cleared.
                        if (src.getImageProperty().getImage() != null) {
                            target.setImage(src.getImageProperty().getImage().duplicate());
                            target.getImageProperty().copyFrom(src.getImageProperty(), target);
                        } else {
                            target.setImage((ImageFile) null);
                        }

                        // The value binding is passed over as the same reference, and the mutable
                        // VALUE property takes the master's mutable value.
                        target.setValueBinding(src.getValueBinding());
                        target.getMutableProperty(MutablePropertyType.VALUE).setValue(src.getMutableValue());


                    }
                } else if (property.equals(SpecificGraphicalLookProperty.P_HIDE)) {
                    // Under P_HIDE the master's required flag is copied. newMaster is cast without
                    // a check, so it must be an ActionComponent whenever the target is.
                    if (newComponent instanceof ActionComponent) {
                        ((ActionComponent) newComponent).setRequired(((ActionComponent) newMaster).isRequired());
                    }
                } else if (property.equals(SpecificGraphicalLookProperty.P_ALWAYS_ON_TOP)) {
                    // Under P_ALWAYS_ON_TOP the master's hidden flag is copied, with the same
                    // unchecked cast of newMaster.
                    if (newComponent instanceof ActionComponent) {
                        ((ActionComponent) newComponent).setHidden(((ActionComponent) newMaster).isHidden());
                    }
                } else if (property.equals(SpecificGraphicalLookProperty.P_NAME)) {
                    // P_NAME copies only the display name; the component's id is not touched here.
                    newComponent.setDisplayName(newMaster.getDisplayName());
                }
            }
        }
    }

    /**
     * Appends the property to the list kept for that style, creating the list on first use. One
     * style can gather several properties. A null style is stored like any other key and skipped
     * later in copyStyles.
     */
    private static void addStyleEntry(HashMap<CssStyle, List<StyleProperty>> styleProperties, CssStyle styleType, StyleProperty property) {
        List<StyleProperty> properties = new ArrayList<>();
        if (styleProperties.get(styleType) != null) {
            properties = styleProperties.get(styleType);
        }
        properties.add(property);
        styleProperties.put(styleType, properties);
    }

    /**
     * Groups the style properties of the list by the newStyles CssStyle they belong to and runs
     * the border and text/font adjustments. It then applies each group to the target. srcComponent
     * is the master the target is linked to, and its styles are the baseline for border changes.
     */
    private static void copyStyles(CanvasComponentModel srcComponent,
                            CanvasComponentModel targetComponent,
                            ElementLookAndFeel newStyles,
                            List<LocalizedProperty> properties) {

        CanvasComponentModel src = srcComponent;
        CanvasComponentModel target = targetComponent;

        ElementLookAndFeel srcStyles = src.getStyle();
        HashMap<CssStyle, List<StyleProperty>> styleProperties = new HashMap<>();
        HashSet<CssStyle.CssStyleType> propertyTypes = new HashSet<>();

        for (LocalizedProperty propertyAux : properties) {
            if (propertyAux instanceof StyleProperty) {
                StyleProperty property = (StyleProperty) propertyAux;
                CssStyle targetStyle = null;
                // A TEXT_FONT property belongs to two styles, so it is filed under both the font
                // style and the text style of newStyles.
                if (property.getType().equals(CssStyle.CssStyleType.TEXT_FONT)) {
                    newStyles.getTextFontHolder();
                    FontStyle font = newStyles.getFontStyle();
                    TextStyle text = newStyles.getTextStyle();
                    addStyleEntry(styleProperties, font, property);
                    addStyleEntry(styleProperties, text, property);
                } else {
                    // Every other type maps to one style. getStyleByType may give null, and a null
                    // style is skipped when applying.
                    targetStyle = newStyles.getStyleByType(property.getType());
                    addStyleEntry(styleProperties, targetStyle, property);
                }
                // The set holds each type once, so the adjustments below run once per distinct
                // type, not once per property.
                propertyTypes.add(property.getType());
            }
        }
        for (CssStyle.CssStyleType type : propertyTypes) {
            if (type.equals(CssStyle.CssStyleType.BORDER)) {
                // Must run before the apply loop because adjustBorderSize may add a DIMENSION
                // entry to styleProperties.
                adjustBorderSize(srcComponent, srcStyles, newStyles, styleProperties);
            }
            if (type.equals(CssStyle.CssStyleType.TEXT)
                    || type.equals(CssStyle.CssStyleType.FONT)
                    || type.equals(CssStyle.CssStyleType.TEXT_FONT)) {
                // When text ranges are in the list, copyPropertyValues has already replaced the
                // target's ranges with copies of the master's, so the ranges are not restyled.
                // Otherwise copyTextFontStyles runs once per matching type, up to three times.
                if (properties.contains(SpecificGraphicalLookProperty.P_TEXT_RANGES)) {
                    continue;
                }
                copyTextFontStyles(targetComponent, newStyles, properties);
            }
        }
        // Each non-null style is applied to the target with its own property list. HashMap order
        // fixes no order among styles.
        for (CssStyle style : styleProperties.keySet()) {
            if (style != null) {
                target.applyStyle(style, styleProperties.get(style));
            }
        }
    }

    /**
     * Only a rich-text target with exactly one range is handled. That range's style gets the same
     * font and text changes as the component, so the visible text follows the component-level
     * style. A target with 0 or 2 or more ranges returns unchanged.
     */
    private static void copyTextFontStyles(CanvasComponentModel targetComponent,
            ElementLookAndFeel newStyles,
            List<LocalizedProperty> properties) {

        if (!(targetComponent instanceof RichTextModel) || ((RichTextModel) targetComponent).getRanges().size() != 1) {
            return;
        }

        CanvasComponentModel target = targetComponent;

        TextRange textRange = ((RichTextModel) target).getRanges().get(0);

        for (LocalizedProperty localizedProperty : properties) {
            if (localizedProperty instanceof StyleProperty) {
                StyleProperty property = (StyleProperty) localizedProperty;
                // A TEXT_FONT property passes both checks and is applied to the range's font style
                // and text style.
                if (property.isPropertyFromType(CssStyle.CssStyleType.FONT)
                        || property.isPropertyFromType(CssStyle.CssStyleType.TEXT_FONT)) {
                    textRange.applyStyle(newStyles.getFontStyle(), Arrays.asList(property));
                }
                if (property.isPropertyFromType(CssStyle.CssStyleType.TEXT)
                        || property.isPropertyFromType(CssStyle.CssStyleType.TEXT_FONT)) {
                    textRange.applyStyle(newStyles.getTextStyle(), Arrays.asList(property));
                }
            }
        }
        // P_TEXTFONT_ALL also copies the apply mode of newStyles' text-font holder to both the
        // range's holder and the component's holder.
        if (properties.contains(StyleProperty.P_TEXTFONT_ALL)) {
            textRange.getStyle().getTextFontHolder().setApplyMode(newStyles.getTextFontHolder().getApplyMode());
            targetComponent.getStyle().getTextFontHolder().setApplyMode(newStyles.getTextFontHolder().getApplyMode());
        }
    }

    /**
     * Runs only when a border width or border disable property is among the grouped properties. It
     * measures the component and works out the new total border from the old and new border
     * styles. Then it adds the change in border to the measured size on pixel-sized axes, stores
     * the result as percentages in newStyle's dimension style, and queues that dimension for the
     * apply loop.
     */
    private static void adjustBorderSize(CanvasComponentModel component,
            ElementLookAndFeel oldStyle,
            ElementLookAndFeel newStyle,
            HashMap<CssStyle, List<StyleProperty>> styleProperties) {

        boolean isBorderChanged = false;
        // The inner break leaves one list and the outer check stops the scan at the first match.
        for (List<StyleProperty> props : styleProperties.values()) {
            for (StyleProperty property : props) {
                if (StyleProperty.isBorderWidthProperty(property) || StyleProperty.isBorderDisableProperty(property)) {
                    isBorderChanged = true;
                    break;
                }
            }
            if (isBorderChanged) {
                break;
            }
        }
        if (!isBorderChanged) {
            return;
        }
        // Measured before any style is applied, so it reflects the old border.
        Size originalDimensions = component.computeDimension(null, null);

        Size oldBorder = oldStyle.getBorderStyle().getBorderSize();
        List<StyleProperty> borderProperties = new ArrayList<>();
        // Collects the properties of the first border-typed style found among the keys.
        for (CssStyle style : styleProperties.keySet()) {
            if (style.getStyleType().equals(CssStyle.CssStyleType.BORDER)) {
                borderProperties.addAll(styleProperties.get(style));
                break;
            }
        }

        // Total border per axis after the change, using only the properties grouped under the
        // border style.
        Size newBorder = computeBorderSize(oldStyle.getBorderStyle(), newStyle.getBorderStyle(), borderProperties);

        // Only an axis sized in pixels takes the difference; any other axis type gets 0. For
        // example, old left and right widths of 1 and 1 and new ones of 3 and 3, with width in
        // pixels and height not, give a difference of (4, 0).
        Size borderDiff = new Size(oldStyle.getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PIXELS)
                                        ? newBorder.width - oldBorder.width
                                        : 0,
                                        oldStyle.getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PIXELS)
                                            ? newBorder.height - oldBorder.height
                                            : 0);
        // No change on either axis means no DIMENSION entry is queued.
        if (borderDiff.height == 0 && borderDiff.width == 0) {
            return;
        }
        // The difference is added to the measured size, then converted to percent. For example,
        // 100 wide plus 4 gives 104 before conversion.
        originalDimensions.add(borderDiff);
        Size percentiles = component.convertToPercent(originalDimensions, null);
        // Negative results are clamped to 0, so a large border decrease cannot give a negative
        // size.
        percentiles.width = Math.max(0, percentiles.width);
        percentiles.height = Math.max(0, percentiles.height);

        // The new size is written into newStyle's dimension style. The put below then replaces any
        // DIMENSION list already grouped with exactly height and width, and the apply loop copies
        // those onto the target.
        newStyle.getDimensionStyle().setSize(percentiles);
        List<StyleProperty> properties = new ArrayList<>();
        properties.add(StyleProperty.P_DIMENSION_HEIGHT);
        properties.add(StyleProperty.P_DIMENSION_WIDTH);

        styleProperties.put(newStyle.getStyleByType(CssStyle.CssStyleType.DIMENSION), properties);

    }


    /**
     * The component's layout becomes a copy of the second argument's layout. A source with no
     * layout clears the component's.
     */
    private static void copyLayout(CanvasComponentModel component, CanvasComponentModel oldMaster) {
        // A style belongs to one look and feel, so the component takes a copy of the master's.
        LayoutStyle layout = oldMaster.getStyle().getLayoutStyle();
        component.getStyle().setLayoutStyle(layout == null ? null : layout.copy());
    }


    /**
     * Replaces the screen with a copy built from its custom component, carrying over the
     * properties, events, layout and comments of the original screen's components.
     *
     * @param originalScreen original screen to copy
     * @return a pair with the new screen and a snapshot of the original screen
     */
    public static Pair<CustomComponentItem, CanvasComponentHelper.ComponentSnapshot> duplicateScreen(
            CustomComponentItem originalScreen) {

        // A null parent leaves the copy unplaced in any container, but the rest of the process
        // still runs.
        ComponentContainer parent = originalScreen.getActionType();
        CustomComponent customComponent = originalScreen.getMaster();

        // Create the copy screen with clones of the custom component's children
        CustomComponentItem copyScreen = new CustomComponentItem(parent);
        // Clones the master's children in MASTERINSTANCE mode and takes the first element of the
        // returned pair as the clone list. The raw-List casts only change the element type.
        List<AbstractStyledComponent> componentClones = (List<AbstractStyledComponent>) (List) ComponentCloner.cloneComponents(
                (List<ModelElement>) customComponent.getChildren(),
                new ArrayList(), true,
                ComponentCloner.CloneProcess.MASTERINSTANCE).getFirst();

        // Each clone is added to the copy's item group and given that group as its parent, so both
        // directions of the link are set.
        for (AbstractStyledComponent actionclones : componentClones) {
            copyScreen.getDelegate().addChild((ActionComponent) actionclones);
            ((ActionComponent) actionclones).setParent(copyScreen.getDelegate());
        }

        copyScreen.setMaster(customComponent);

        // Swapping at the same index keeps the screen's position among its siblings. Nothing is
        // swapped when the original is not among the parent's children.
        if (parent != null && parent.getChildren().contains(originalScreen)) {
            int idx = parent.getChildren().indexOf(originalScreen);
            parent.removeChild(originalScreen);
            parent.addChild(copyScreen, idx);
        }

        // Hands every reference aimed at the original screen over to the copy through
        // ModelDataUtils.
        ModelDataUtils.replaceElementTarget(originalScreen, copyScreen);

        //Also copy the items inside the ItemGroup
        customComponent.getDelegate().linkTo(copyScreen.getDelegate());

        // Maps each original descendant to its copy. The screen pair is added at the end, and the
        // whole map feeds copyEvents and relinkElementEvents.
        HashMap<CanvasComponentModel, CanvasComponentModel> clonesMap = new HashMap<>();

        // The item group itself is removed so only the components inside it are paired.
        List<CanvasComponentModel> originalDescentants = ComponentTreeUtils.getDescendants(originalScreen.getDelegate(), false);
        originalDescentants.remove(originalScreen.getDelegate());

        List<CanvasComponentModel> clonedDescendants = ComponentTreeUtils.getDescendants(copyScreen.getDelegate(), false);
        clonedDescendants.remove(copyScreen.getDelegate());

        HashMap<CanvasComponentModel, CanvasComponentModel> componentClonesMapID = new HashMap<>();

        // Indexes the copies by the master component they are instances of. Every cloned
        // descendant must have an interaction group; if two share a master, the later one wins.
        for (CanvasComponentModel componentClone : clonedDescendants) {
            componentClonesMapID.put(componentClone.getInteractions().getOwner(),
                                     componentClone);
        }

        // Pairs an original with the copy that has the same master. For example, original B1 and
        // copy C are both instances of master M, so B1 maps to C. Originals without interactions
        // or an owner, or whose master has no copy, stay unmapped.
        for (CanvasComponentModel originalDescendant : originalDescentants) {
            if (originalDescendant.getInteractions() != null) {
                if (originalDescendant.getInteractions().getOwner() != null) {
                    if (componentClonesMapID.get(originalDescendant.getInteractions().getOwner()) != null) {
                        clonesMap.put(originalDescendant,
                                      componentClonesMapID.get(originalDescendant.getInteractions().getOwner()));
                    }
                }
            }
        }

        // Maps each master component to the original screen's component that is its instance.
        HashMap<CanvasComponentModel, CanvasComponentModel> copiedChildrenTemplateMap = new HashMap<>();

        // Map each master component to the original screen's component linked to it
        for (CanvasComponentModel actionComponent : originalScreen.getDelegate().getSiteComponentsShallow(false)) {
            if (actionComponent.getInteractions() != null) {
                if (actionComponent.getInteractions().getOwner() != null) {
                    copiedChildrenTemplateMap.put(actionComponent.getInteractions().getOwner(),
                                                  actionComponent);
                }
            }
        }

        // Copy properties, events, layout and comments of the original components to their copies
        for (int i = 0; i < copyScreen.getDelegate().getSiteComponentsShallow(false).size(); i++) {
            // Copies and master components are paired by position. The copy's components were
            // cloned from the master's children, so both lists must have the same length and
            // order. The lists are rebuilt on each pass.
            CanvasComponentModel componentCopy = copyScreen.getDelegate().getSiteComponentsShallow(false).get(i);
            CanvasComponentModel componentMaster = customComponent.getDelegate().getSiteComponentsShallow(false).get(i);
            if (copiedChildrenTemplateMap.get(componentMaster) != null) {
                CanvasComponentModel componentOriginal = copiedChildrenTemplateMap.get(componentMaster);
                // The copy takes on the original's list of overridden properties. Entries already
                // in the copy's list are kept, so a property can appear twice.
                componentCopy.getInteractions().getProperties().addAll(componentOriginal.getInteractions().getProperties());

                // Links the copy to componentMaster but takes values, styles and layout from
                // componentOriginal, so the copy keeps the original's overrides.
                if (componentOriginal.isLinkedToMaster()) {
                    applyProperties(componentCopy,
                                             componentMaster,
                                             componentOriginal,
                                             getMasterProperties(componentOriginal));
                }

                // Events are remapped only when P_EVENTS is among the copy's properties.
                if (componentCopy.getInteractions().hasProperty(SpecificGraphicalLookProperty.P_EVENTS)) {
                    copyEvents(componentMaster,
                                            componentCopy,
                                            componentOriginal,
                                            clonesMap,
                                            copiedChildrenTemplateMap);
                }

                // Layout always comes from the original, even when it is not linked to its master.
                copyLayout(componentCopy, componentOriginal);
                if (componentOriginal.getRequirements() != null) {
                    // The comments are copied into a new list first, so removing them from the
                    // original does not disturb the loop. Only ComponentComment entries move to
                    // the copy; the others stay with the original.
                    List<Comment> comments = new ArrayList<>(componentOriginal.getRequirements().getAllComments().values());
                    for (Comment comment : comments) {
                        if (comment instanceof ComponentComment) {
                            ((ComponentComment) comment).setBinding(componentCopy.getRequirements());
                            componentCopy.getRequirements().addComment(comment);
                            componentOriginal.getRequirements().removeComment(comment);
                        }
                    }
                }
            }
        }

        // Added last, so relinkElementEvents also redirects references to the screen itself.
        clonesMap.put(originalScreen, copyScreen);
        ModelDataUtils.relinkElementEvents(clonesMap);

        // The original screen is taken off the custom component's instance list.
        customComponent.removeInstance(originalScreen);

        // Captured after the original is detached and returned with the copy, so a caller keeps
        // the replaced screen's state.
        CanvasComponentHelper.ComponentSnapshot snapshot = CanvasComponentHelper.captureState(originalScreen);

        // give the copy the original screen's name and set each descendant's name again
        if (originalScreen.getName() != null) {
            originalScreen.getQualifiedId();
            // The copy takes the original's label as its id. Each descendant then resolves its id
            // from its own label again, under the renamed screen.
            copyScreen.resolveId(originalScreen.getLabel());

            List<AbstractIdentifiedComponent> componentList = (List<AbstractIdentifiedComponent>) (List) copyScreen.getSiteComponentsDeep(true);
            for (int i = 0; i < componentList.size(); i++) {
                AbstractIdentifiedComponent originalComponent = componentList.get(i);
                originalComponent.resolveId(originalComponent.getLabel());
            }
        }

        // Called last, after all structure, links and ids are in place.
        copyScreen.update();

        return new Pair<>(copyScreen, snapshot);
    }




    /**
     * Replaces the screen with the copy screen held by the given snapshot.
     *
     * @param originalScreen screen to replace
     * @param copySnapshot snapshot of the copy screen to restore
     * @return a pair with the new screen and a snapshot of the original screen
     */
    public static Pair<CustomComponentItem, CanvasComponentHelper.ComponentSnapshot> restoreScreenCopy(
            CustomComponentItem originalScreen,
            CanvasComponentHelper.ComponentSnapshot copySnapshot) {

        // Same swap as duplicateScreen, but the copy comes ready-made from the snapshot. No
        // properties, events, layout or comments are copied from the original; the copy's state
        // comes from restoreState.
        ComponentContainer parent = originalScreen.getActionType();
        CustomComponent customComponent = originalScreen.getMaster();

        // take the copy screen from its snapshot
        CustomComponentItem copyScreen = (CustomComponentItem)copySnapshot.getComponent();
        // The copy is passed through releaseCustomComponents before setMaster ties it to the
        // original's master.
        CanvasComponentHelper.releaseCustomComponents(Arrays.asList(copyScreen));
        copyScreen.setMaster(customComponent);

        if (parent != null && parent.getChildren().contains(originalScreen)) {
            int idx = parent.getChildren().indexOf(originalScreen);
            parent.removeChild(originalScreen);
            parent.addChild(copyScreen, idx);
        }

        // Built the same way as in duplicateScreen, pairing descendants through their shared
        // master.
        HashMap<CanvasComponentModel, CanvasComponentModel> clonesMap = new HashMap<>();

        List<CanvasComponentModel> originalDescentants = ComponentTreeUtils.getDescendants(originalScreen.getDelegate(), false);
        originalDescentants.remove(originalScreen.getDelegate());

        List<CanvasComponentModel> clonedDescendants = ComponentTreeUtils.getDescendants(copyScreen.getDelegate(), false);
        clonedDescendants.remove(copyScreen.getDelegate());

        HashMap<CanvasComponentModel, CanvasComponentModel> componentClonesMapID = new HashMap<>();

        for (CanvasComponentModel componentClone : clonedDescendants) {
            // Every cloned descendant must have an interaction group, as in duplicateScreen.
            componentClonesMapID.put(componentClone.getInteractions().getOwner(),
                                     componentClone);
        }

        for (CanvasComponentModel altOriginalDescendant : originalDescentants) {
            // Unlike duplicateScreen, there is no null check here, so every original descendant
            // must have an interaction group.
            if (componentClonesMapID.get(altOriginalDescendant.getInteractions().getOwner()) != null) {
                clonesMap.put(altOriginalDescendant,
                              componentClonesMapID.get(altOriginalDescendant.getInteractions().getOwner()));
            }
        }

        // restore the copy screen from its snapshot
        CanvasComponentHelper.restoreState(copyScreen, copySnapshot);

        // The screen pair is added last so relinkElementEvents also redirects references to the
        // screen itself.
        clonesMap.put(originalScreen, copyScreen);
        ModelDataUtils.relinkElementEvents(clonesMap);

        // The original screen is taken off the custom component's instance list before its
        // snapshot is captured.
        customComponent.removeInstance(originalScreen);

        CanvasComponentHelper.ComponentSnapshot snapshot = CanvasComponentHelper.captureState(originalScreen);

        // give the copy the original screen's name and set each descendant's name again
        if (originalScreen.getName() != null) {
            originalScreen.getQualifiedId();
            // The copy takes the original's label, and each descendant's id is resolved from its
            // own label again.
            copyScreen.resolveId(originalScreen.getLabel());

            List<AbstractIdentifiedComponent> componentList = (List<AbstractIdentifiedComponent>) (List) copyScreen.getSiteComponentsDeep(false);
            for (int i = 0; i < componentList.size(); i++) {
                AbstractIdentifiedComponent originalComponent = componentList.get(i);
                originalComponent.resolveId(originalComponent.getLabel());
            }
        }

        // Called last, after the snapshot state, links and ids are in place.
        copyScreen.update();

        return new Pair<>(copyScreen, snapshot);
    }


    /**
     * Clears the copy's events, then rebuilds them from the original's, remapping each reference
     * to an original component through clonesMap to its copy.
     */
    private static void copyEvents(CanvasComponentModel srcMaster,
                                            CanvasComponentModel newComponent,
                                            CanvasComponentModel oldComponent,
                                            HashMap<CanvasComponentModel, CanvasComponentModel>  clonesMap,
                                            HashMap<CanvasComponentModel, CanvasComponentModel> copiedChildrenTemplateMap) {
        newComponent.getEvents().reset();
        ModelDataUtils.remapEventsWithMap(oldComponent, newComponent, clonesMap);

    }



    /**
     * Looks up a property by name, first among the graphical look properties and then among the CSS properties.
     *
     * @param property string property expression.
     * @return The LocalizedProperty the string refers to.
     */
    public static LocalizedProperty findProperty(String property) {
        // Graphical look names take precedence over style names. Returns null when neither set
        // knows the name.
        LocalizedProperty result = SpecificGraphicalLookProperty.getPropertyFromName(property);
        if (result == null) {
            result = StyleProperty.getPropertyFromName(property);
        }
        return result;
    }

    /**
     * Establish the relationship between the components of a master instance and its master.
     * It links together the corresponding components between the master and its instances by establishing
     * the mutual dependencies. Matching components must have exactly the same uuid.
     *
     * @param instance instance in which to relink components.
     * @param master master which contains the components to link with.
     */
    public static void relinkMastersByUuid(CustomComponentItem instance, CustomComponent master) {
        // Indexes the master's descendants that are canvas components by uuid; if two share a
        // uuid, the later one wins.
        HashMap<Object, CanvasComponentModel> masterComponentMap = new HashMap<>();

        for (ActionComponent masterComponent : master.getDelegate().getAllDescendants()) {
            if (masterComponent instanceof CanvasComponentModel) {
                masterComponentMap.put(masterComponent.getUuid()
                        , (CanvasComponentModel) masterComponent);
            }
        }

        // For each instance element with an owner, the element is first removed from its old
        // owner's instance list. If the master has a component with the old owner's uuid, that
        // component becomes the owner and records the instance; otherwise the owner is set to
        // null.
        for (ActionComponent instanceElement : instance.getDelegate().getAllDescendants()) {
            if (instanceElement instanceof CanvasComponentModel) {
                PropertyGroup pg = ((CanvasComponentModel) instanceElement).getInteractions();
                if (pg != null && pg.getOwner() != null) {
                    pg.getOwner().removeInstance((CanvasComponentModel) instanceElement);
                    if (masterComponentMap.get(((CanvasComponentModel) instanceElement).getInteractions().getOwner().getUuid()) != null) {
                        pg.setOwner(masterComponentMap.get(pg.getOwner().getUuid()));
                        pg.getOwner().addInstance((CanvasComponentModel) instanceElement);
                    } else {
                        pg.setOwner((CanvasComponentModel) null);
                    }
                }
            }
        }
    }

    /**
     * Same relinking as relinkMastersByUuid, keyed by simple class name, "_" and component name.
     * For example, a Button named ok has the key Button_ok. A null name becomes the text null in
     * the key, so unnamed components of one class share a key.
     */
    public static void relinkMastersByName(CustomComponentItem instance, CustomComponent master) {
        HashMap<String, CanvasComponentModel> masterComponentMap = new HashMap<>();

        for (ActionComponent masterComponent : master.getDelegate().getAllDescendants()) {
            if (masterComponent instanceof CanvasComponentModel) {
                masterComponentMap.put(masterComponent.getClass().getSimpleName() + "_" + ((CanvasComponentModel) masterComponent).getName()
                        , (CanvasComponentModel) masterComponent);
            }
        }

        for (ActionComponent instanceElement : instance.getDelegate().getAllDescendants()) {
            if (instanceElement instanceof CanvasComponentModel) {
                PropertyGroup pg = ((CanvasComponentModel) instanceElement).getInteractions();
                if (pg != null && pg.getOwner() != null) {
                    pg.getOwner().removeInstance((CanvasComponentModel) instanceElement);
                    // Built in the same form as the master keys, from the old owner's class and
                    // name.
                    String masterCompName = pg.getOwner().getClass().getSimpleName() + "_" + pg.getOwner().getName();
                    if (masterComponentMap.get(masterCompName) != null) {
                        pg.setOwner(masterComponentMap.get(masterCompName));
                        pg.getOwner().addInstance((CanvasComponentModel) instanceElement);
                    } else {
                        pg.setOwner((CanvasComponentModel) null);
                    }
                }
            }
        }
    }

    /**
     * Returns the screen that contains the component, or null if the component is not masterable.
     *
     * @param component the component to search
     * @return the containing screen
     */
    public static CustomComponentItem getContainerScreen(CanvasComponentModel component) {
        // The component is cast to ICanvasComponent, so a masterable component must implement it.
        if (component.isMasterable()) {
            return ComponentTreeUtils.findAncestor((ICanvasComponent) component,
                                                   CustomComponentItem.class);
        } else {
            return null;
        }
    }


    /**
     * Turns a screen into a tabbed box with one tab that holds the screen's components and takes
     * the screen's place in its container. Each component's interaction group is stored in the
     * caller's oldInteractions map and then cleared, which cuts the component's master link. Leaf
     * positions are shifted into the tab's coordinates.
     */
    public static TabbedBox createGroupFromScreen(CustomComponentItem screen, HashMap<CanvasComponentModel, PropertyGroup> oldInteractions) {
        ComponentContainer container = screen.getActionType();


        ItemGroup screenItems = screen.getDelegate();

        // The single tab is both the active and the default tab, and is named after the screen.
        TabbedBox tabbedBox = new TabbedBox(container);
        TabPanel tabFolder = new TabPanel(tabbedBox);
        tabbedBox.setActiveTab(tabFolder);
        tabbedBox.setDefaultTab(tabFolder);
        tabFolder.setName(screen.getName());

        ItemGroup panelItems = tabFolder.getPanelContent().getDelegate();

        // The box takes the screen's bounds, and its background color is set in both its look and
        // feel and its style.
        Bounds max = screen.getBoundsAt(null);
        tabbedBox.setPosition(max.getTopLeft());
        tabbedBox.setSize(max.getSize());
        tabbedBox.getLookAndFeel().getBackgroundStyle().setBackgroundColor(screen.getMaster().getDelegate().getStyle().getBackgroundStyle().getBackgroundColor());
        tabbedBox.getStyle().getBackgroundStyle().setBackgroundColor(screen.getMaster().getDelegate().getStyle().getBackgroundStyle().getBackgroundColor());

        tabFolder.getPanelContent().setSelected(true);

        // References to the screen move to the box, and references to the screen's item group move
        // to the tab's content.
        ModelDataUtils.replaceElementTarget(screen, tabbedBox);
        ModelDataUtils.replaceElementTarget(screen.getDelegate(), tabFolder.getPanelContent());

        screen.getChildren();

        // Components with a name get their id resolved from it again after their interactions are
        // cleared.
        for (CanvasComponentModel component : ComponentTreeUtils.getScreenComponents(screen)) {
            PropertyGroup propertyGroup = component.getInteractions();
            component.setInteractions((PropertyGroup) null);
            if (propertyGroup != null) {
                oldInteractions.put(component, propertyGroup);
            }
            if (component.getName() != null) {
                component.resolveId(component.getName());
            }
        }

        // Content point of the master, computed by the datamanage ComponentUtils, not this class.
        Point screenCentroid = com.synezo.util.datamanage.ComponentUtils.computeContentBounds(screen.getMaster());
        // Offset of the screen's position from the top-left of its bounds.
        Point boxCentroidDiff = screen.getPosition().translate(-max.x, -max.y);

        // Breadth-first walk over a copy of the children, so removing items from the screen does
        // not disturb it. Groups are expanded into their children and are not moved themselves.
        // Each leaf axis that is not fixed moves by minus the content point plus the offset. For
        // example, x 120, content x 100 and offset 10 give 30.
        LinkedList<ActionComponent> toAdd = new LinkedList<>(screenItems.getChildren());
        while (!toAdd.isEmpty()) {
            ActionComponent curr = toAdd.pop();
            if (curr instanceof GroupContainer) {
                GroupContainer group = (GroupContainer) curr;
                toAdd.addAll(group.getChildren());
            } else {
                double newX = ((CanvasComponentModel) curr).getPosition().x;
                double newY = ((CanvasComponentModel) curr).getPosition().y;
                if (!ComponentTreeUtils.hasFixedX((CanvasComponentModel) curr)) {
                    newX = newX - screenCentroid.x + boxCentroidDiff.x;
                }
                if (!ComponentTreeUtils.hasFixedY((CanvasComponentModel) curr)) {
                    newY = newY - screenCentroid.y + boxCentroidDiff.y;
                }
                ((CanvasComponentModel) curr).setPosition(newX, newY);
            }
            // Only direct children of the screen's item group are moved into the tab, added first
            // and then removed. Nested items stay inside their group.
            if (curr.getActionType() == screenItems) {
                panelItems.addChild(curr);
                curr.setParent(panelItems);
                screenItems.removeChild(curr);
            }
        }

        // Swapped at the same index, and only when the screen is in the container.
        if (container != null && container.getChildren().contains(screen)) {
            int idx = container.getChildren().indexOf(screen);
            container.removeChild(screen);
            container.addChild(tabbedBox, idx);
        }

        return tabbedBox;
    }

    /**
     * Maps a wrapper to the component that carries master properties. A text range gives its
     * owner. An item group gives its item, or the source of a container instance. A tabbed box
     * gives its active tab's content, and anything else is cast, which throws if it is not a
     * CanvasComponentModel.
     */
    public static CanvasComponentModel resolveComponent(AbstractStyledComponent maybe) {
        if (maybe instanceof TextRange) {
            return ((TextRange) maybe).getOwner();
        }
        if (maybe instanceof ItemGroup) {
            ActionWrapper wrapper = ((ItemGroup) maybe).getItem();
            if (wrapper instanceof ContainerInstance) {
                return ((ContainerInstance) wrapper).getSource();
            }
            return wrapper;
        }
        if (maybe instanceof TabbedBox) {
            return ((TabbedBox) maybe).getActiveTab().getPanelContent();
        }
        return (CanvasComponentModel) maybe;
    }

    /**
     * A null or empty list gives an empty result, as does a first component that is not
     * masterable.
     */
    public static List<LocalizedProperty> commonProperties(List<CanvasComponentModel> components) {
        if (components == null || components.isEmpty()) {
            return new ArrayList<LocalizedProperty>();
        }
        CanvasComponentModel comp = resolveComponent(components.get(0));
        if (comp.isMasterable()) {
            if (components.size() == 1) {
                // A single component gives a new list copied from its own properties.
                return new ArrayList<LocalizedProperty>(comp.getInteractions().getProperties());
            } else {
                HashMap<LocalizedProperty, Integer> ocurrences = new HashMap<LocalizedProperty, Integer>();
                List<LocalizedProperty> common = new ArrayList<LocalizedProperty>();
                // Any component that is not masterable makes the result empty. Otherwise a
                // property is added when its count reaches the number of components. For example,
                // with 3 components, P_NAME is added on its third occurrence. A property listed
                // twice in one component counts twice.
                for (CanvasComponentModel masterable : components) {
                    CanvasComponentModel masterComponent = resolveComponent(masterable);
                    if (!masterComponent.isMasterable()) {
                        return new ArrayList<LocalizedProperty>();
                    } else {
                        for (LocalizedProperty property : masterComponent.getInteractions().getProperties()) {
                            Integer ocurrence = ocurrences.get(property);
                            if (ocurrence == null) {
                                ocurrences.put(property, 1);
                            } else {
                                ocurrences.put(property, ocurrence + 1);
                                if (ocurrence + 1 == components.size()) {
                                    common.add(property);
                                }
                            }
                        }
                    }
                }
                return common;
            }
        }
        return new ArrayList<LocalizedProperty>();
    }

    /**
     * For each side, whether it is enabled and how wide it is come from the new style when the
     * list names that side, the all-sides property or P_BORDER_ALL, and from the old style
     * otherwise. The width is left plus right of the enabled sides, and the height is top plus
     * bottom. For example, old sides all enabled at 1 with P_BORDER_LEFT_WIDTH and a new left
     * width of 5 give (6, 2). An empty list returns the old size.
     */
    private static Size computeBorderSize(BorderStyle oldMaster, BorderStyle newMaster, List<StyleProperty> properties) {
        if (properties.isEmpty()) {
            return oldMaster.getBorderSize();
        }
        int left, right, top, bottom;
        if (properties.contains(StyleProperty.P_BORDER_LEFT_DISABLE)
                || properties.contains(StyleProperty.P_BORDER_ALL_DISABLE) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            left = newMaster.isLeftDisabled() ? 0 : 1;
        } else {
            left = oldMaster.isLeftDisabled() ? 0 : 1;
        }
        if (properties.contains(StyleProperty.P_BORDER_RIGHT_DISABLE)
                || properties.contains(StyleProperty.P_BORDER_ALL_DISABLE) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            right = newMaster.isRightDisabled() ? 0 : 1;
        } else {
            right = oldMaster.isRightDisabled() ? 0 : 1;
        }
        if (properties.contains(StyleProperty.P_BORDER_TOP_DISABLE)
                || properties.contains(StyleProperty.P_BORDER_ALL_DISABLE) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            top = newMaster.isTopDisabled() ? 0 : 1;
        } else {
            top = oldMaster.isTopDisabled() ? 0 : 1;
        }
        if (properties.contains(StyleProperty.P_BORDER_BOTTOM_DISABLE)
                || properties.contains(StyleProperty.P_BORDER_ALL_DISABLE) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            bottom = newMaster.isBottomDisabled() ? 0 : 1;
        } else {
            bottom = oldMaster.isBottomDisabled() ? 0 : 1;
        }
        double leftBorder, rightBorder, topBorder, bottomBorder;
        if (properties.contains(StyleProperty.P_BORDER_LEFT_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL)) {
            leftBorder = newMaster.getLeftWidth();
        } else {
            leftBorder = oldMaster.getLeftWidth();
        }
        if (properties.contains(StyleProperty.P_BORDER_RIGHT_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL_WIDTH) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            rightBorder = newMaster.getRightWidth();
        } else {
            rightBorder = oldMaster.getRightWidth();
        }
        if (properties.contains(StyleProperty.P_BORDER_TOP_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL_WIDTH) || properties.contains(StyleProperty.P_BORDER_ALL)) {
            topBorder = newMaster.getTopWidth();
        } else {
            topBorder = oldMaster.getTopWidth();
        }
        if (properties.contains(StyleProperty.P_BORDER_BOTTOM_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL_WIDTH)
                || properties.contains(StyleProperty.P_BORDER_ALL)) {
            bottomBorder = newMaster.getBottomWidth();
        } else {
            bottomBorder = oldMaster.getBottomWidth();
        }
        double width = (left != 0 ? leftBorder : 0) + (right != 0 ? rightBorder : 0);
        double height = (top != 0 ? topBorder : 0) + (bottom != 0 ? bottomBorder : 0);
        return new Size(width, height);
    }

    /**
     * Moves every instance of from to to, setting each instance's owner. from's list is cleared
     * only after the loop, so it is not changed while being iterated.
     */
    public static void moveChildren(CanvasComponentModel from, CanvasComponentModel to) {
        if (!from.getInstances().isEmpty()) {
            for (CanvasComponentModel instance : from.getInstances()) {
                instance.getInteractions().setOwner(to);
                to.addInstance(instance);
            }
            from.getInstances().clear();
        }
    }

    /**
     * to gets a copy of from's interaction group. The owner of that copy then drops from and
     * records to as its instance. Nothing happens when from has no interactions.
     */
    public static void copyMasterLink(CanvasComponentModel from, CanvasComponentModel to) {
        if (from.getInteractions() != null) {
            to.setInteractions(from.getInteractions().copy());
            to.getInteractions().getOwner().removeInstance(from);
            to.getInteractions().getOwner().addInstance(to);
        }
    }

    /**
     * Reads the properties of the resolved component, so a wrapper yields its target's list.
     * Returns null when that component has no interaction group.
     */
    public static List<LocalizedProperty> getMasterProperties(CanvasComponentModel component) {
        CanvasComponentModel masterable = resolveComponent(component);
        if (masterable.getInteractions() != null) {
            return masterable.getInteractions().getProperties();
        } else {
            return null;
        }
    }

    /**
     * Only direct children are checked; children that are not canvas components are ignored.
     */
    public static boolean hasSpecialChild(CustomComponentItem screen) {
        for (Object component : screen.getChildren()) {
            if (component instanceof CanvasComponentModel && (ComponentTreeUtils.hasFixedX((CanvasComponentModel) component) || ComponentTreeUtils.hasFixedY((CanvasComponentModel) component))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element whose listeners hear a refresh of the given one: an item group's item (the
     * views listen on the wrapped item), any other element itself.
     */
    public static ModelElement getBindingTarget(ModelElement element) {
        // An item group whose item is null is returned as it is.
        if (element instanceof ItemGroup && ((ItemGroup) element).getItem() != null) {
            return ((ItemGroup) element).getItem();
        }
        return element;
    }

    /**
     * Refreshes an element after its properties changed: a styled element rebuilds its style
     * properties from its style.
     */
    public static void refreshElement(ModelElement element) {
        // Elements that are not styled are left unchanged.
        if (element instanceof AbstractStyledComponent) {
            ((AbstractStyledComponent) element).refreshStyleProperties();
        }
    }
}
