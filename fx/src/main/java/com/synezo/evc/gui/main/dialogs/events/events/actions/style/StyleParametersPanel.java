/*
 * Builds the style step of an event action: a style combo, an easing effect pane and a scrolling
 * row holding one box per chosen style property. onApply loads the settings (source items, stored
 * CSS styles, chosen properties and effect), filters the stored styles when the items changed, and
 * rebuilds the boxes. onRemove writes the chosen properties, the collected styles and the effect
 * back into the settings. The combo's tree lists only styles every item shares, while new boxes
 * are filled from the union of the items' styles. addStyleBox and removeStyleBox keep styleBoxes,
 * the combo's marked values and boxContainer's children in step.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EasingTogglePanel;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.controls.StyleCombo;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class StyleParametersPanel extends ActionPanelWithTooltip {
    private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite";
    /**
     * One box per style property, in the order added; that order sets the order of
     * getStyleProperties and of the styles collectCssStyles returns. removeStyleBox drops a key
     * before its DeleteStyleBox leaves boxContainer, so the row's removal listener then finds
     * nothing left to remove.
     */
    private final LinkedHashMap<StyleProperty, StylePropertyBox> styleBoxes = new LinkedHashMap<>();
    private HBox boxContainer;
    private StyleCombo styleCombo;
    /**
     * Creates each property's box and maps a property to the CssStyleType it edits.
     */
    private StylePropertyControls controls = new StylePropertyControls();
    /**
     * Source items of the last onApply; null until then and again after onInitialize, which makes
     * onApply skip filtering the stored styles.
     */
    private List<ModelElement> currentItems;
    private EffectPane effectPane;
    private LayoutViewer layoutContext;
    private ComponentContainer rootElement;

    /**
     * Runs when the combo's isActive value changes to a newly picked property; a null value is
     * ignored. It relies on currentItems having been set by onApply, since the new box is filled
     * from the union of those items' styles.
     */
    private ChangeListener<? super StyleProperty> styleChangeListener = (observable, oldProperty, newProperty) -> {
        if (newProperty != null) {
            addStyleBox(newProperty, new ArrayList<>(unionCssStyles(currentItems)
                    .values()));
            updateColorHandles(currentItems, newProperty);

            styleCombo.setValue(newProperty, false);
            // The property and the group entries expandProperty gives for it are marked with false
            // here, the mirror of removeStyleBox, which marks them with true.
            styleCombo.setValues(expandProperty(newProperty, false), false);
            // a style chosen completes the step, so the wizard validates it again and goes on to End
            if (notifying) {
                complete();
            }
        }
    };

    public StyleParametersPanel() {
        buildLayout();
    }

    private void buildLayout() {
        VBox group = ComponentFactory.create(VBox.class);
        setMargin(group, new Insets(22, 22, 0, 10));

        group.setSpacing(23);
        getChildren().add(group);

        HBox styleBar = ComponentFactory.create(HBox.class);
        VBox.setMargin(styleBar, new Insets(0, 0, 0, 12));

        styleCombo = ComponentFactory.create(StyleCombo.class);
        styleCombo.setText(Messages.getMessage("EventStyleCombo.title"));
        VBox.setMargin(styleCombo, new Insets(0, 0, 0, 12));
        styleCombo.setPrefWidth(190);

        // Picking a property in the combo adds its box through styleChangeListener.
        styleCombo.isActive().addListener(styleChangeListener);

        effectPane = ComponentFactory.create(EasingTogglePanel.class);
        // The effect pane starts inactive; updateEnabledState later enables it only while a box
        // exists.
        effectPane.setActive(false);

        styleBar.getChildren().addAll(styleCombo, effectPane);

        ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setPrefHeight(75);
        // Boxes line up in a single row, so only horizontal scrolling is offered.
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        boxContainer = ComponentFactory.create(HBox.class);
        scrollPane.setContent(boxContainer);
        boxContainer.setTranslateX(-2);

        // Any removal of a DeleteStyleBox from the row is routed to removeStyleBox through the
        // property that addStyleBox stored on it under the key styleProperty. When removeStyleBox
        // itself removed the node, the key is already gone from styleBoxes, so this second call
        // does nothing.
        boxContainer.getChildren() .addListener(new ListChangeListener<Node>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends Node> c) {
                while (c.next()) {
                    if (c.wasRemoved()) {
                        for (Node node : c.getRemoved()) {
                            StyleProperty styleProperty = (StyleProperty) node.getProperties()
                                    .get("styleProperty");
                            removeStyleBox(styleProperty);
                        }
                    }
                }
            }
        });

        group.getChildren().addAll(styleBar, scrollPane);
    }

    /**
     * Concatenates the expandProperty result of each style, keeping order and duplicates.
     */
    private List<StyleProperty> expandProperties(List<StyleProperty> styles, boolean parents) {
        List<StyleProperty> result = new ArrayList<>();

        for (StyleProperty style : styles) {
            result.addAll(expandProperty(style, parents));
        }

        return result;
    }

    /**
     * Maps a style to related entries of its four-sided group. A combined property (BORDER_COLOR,
     * BORDER_STYLE, BORDER_WIDTH, BORDER_RADIUS, PADDING, ITEM_MARGIN) always yields its four
     * sides. A side yields the combined property only when styleCombo.allChecked over the four
     * sides equals parents. For example, BORDER_TOP_COLOR with parents false gives [BORDER_COLOR]
     * if allChecked is false, and an empty list otherwise. Any other property gives an empty list.
     */
    private List<StyleProperty> expandProperty(StyleProperty style, boolean parents) {
        List<StyleProperty> result = new ArrayList<>();
        List<StyleProperty> items = new ArrayList<>();

        switch (style) {
            case BORDER_BOTTOM_COLOR:
            case BORDER_LEFT_COLOR:
            case BORDER_RIGHT_COLOR:
            case BORDER_TOP_COLOR:
                items.add(StyleProperty.BORDER_TOP_COLOR);
                items.add(StyleProperty.BORDER_BOTTOM_COLOR);
                items.add(StyleProperty.BORDER_LEFT_COLOR);
                items.add(StyleProperty.BORDER_RIGHT_COLOR);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.BORDER_COLOR);
                }
                break;

            case BORDER_BOTTOM_STYLE:
            case BORDER_LEFT_STYLE:
            case BORDER_RIGHT_STYLE:
            case BORDER_TOP_STYLE:
                items.add(StyleProperty.BORDER_TOP_STYLE);
                items.add(StyleProperty.BORDER_BOTTOM_STYLE);
                items.add(StyleProperty.BORDER_LEFT_STYLE);
                items.add(StyleProperty.BORDER_RIGHT_STYLE);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.BORDER_STYLE);
                }
                break;

            case BORDER_BOTTOM_WIDTH:
            case BORDER_LEFT_WIDTH:
            case BORDER_RIGHT_WIDTH:
            case BORDER_TOP_WIDTH:
                items.add(StyleProperty.BORDER_TOP_WIDTH);
                items.add(StyleProperty.BORDER_BOTTOM_WIDTH);
                items.add(StyleProperty.BORDER_LEFT_WIDTH);
                items.add(StyleProperty.BORDER_RIGHT_WIDTH);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.BORDER_WIDTH);
                }
                break;

            case BORDER_COLOR:
                result.add(StyleProperty.BORDER_TOP_COLOR);
                result.add(StyleProperty.BORDER_BOTTOM_COLOR);
                result.add(StyleProperty.BORDER_LEFT_COLOR);
                result.add(StyleProperty.BORDER_RIGHT_COLOR);
                break;

            case BORDER_RADIUS:
                result.add(StyleProperty.BORDER_TOP_LEFT_RADIUS);
                result.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
                result.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
                result.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);
                break;

            case BORDER_STYLE:
                result.add(StyleProperty.BORDER_TOP_STYLE);
                result.add(StyleProperty.BORDER_BOTTOM_STYLE);
                result.add(StyleProperty.BORDER_LEFT_STYLE);
                result.add(StyleProperty.BORDER_RIGHT_STYLE);
                break;

            case BORDER_WIDTH:
                result.add(StyleProperty.BORDER_TOP_WIDTH);
                result.add(StyleProperty.BORDER_BOTTOM_WIDTH);
                result.add(StyleProperty.BORDER_LEFT_WIDTH);
                result.add(StyleProperty.BORDER_RIGHT_WIDTH);
                break;

            case PADDING:
                result.add(StyleProperty.PADDING_TOP);
                result.add(StyleProperty.PADDING_BOTTOM);
                result.add(StyleProperty.PADDING_LEFT);
                result.add(StyleProperty.PADDING_RIGHT);
                break;

            case PADDING_BOTTOM:
            case PADDING_LEFT:
            case PADDING_RIGHT:
            case PADDING_TOP:
                items.add(StyleProperty.PADDING_TOP);
                items.add(StyleProperty.PADDING_BOTTOM);
                items.add(StyleProperty.PADDING_LEFT);
                items.add(StyleProperty.PADDING_RIGHT);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.PADDING);
                }
                break;

            case BORDER_TOP_LEFT_RADIUS:
            case BORDER_TOP_RIGHT_RADIUS:
            case BORDER_BOTTOM_RIGHT_RADIUS:
            case BORDER_BOTTOM_LEFT_RADIUS:
                items.add(StyleProperty.BORDER_TOP_LEFT_RADIUS);
                items.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
                items.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
                items.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.BORDER_RADIUS);
                }
                break;

            case ITEM_MARGIN:
                result.add(StyleProperty.ITEM_MARGIN_TOP);
                result.add(StyleProperty.ITEM_MARGIN_BOTTOM);
                result.add(StyleProperty.ITEM_MARGIN_LEFT);
                result.add(StyleProperty.ITEM_MARGIN_RIGHT);
                break;

            case ITEM_MARGIN_TOP:
            case ITEM_MARGIN_LEFT:
            case ITEM_MARGIN_RIGHT:
            case ITEM_MARGIN_BOTTOM:
                items.add(StyleProperty.ITEM_MARGIN_TOP);
                items.add(StyleProperty.ITEM_MARGIN_BOTTOM);
                items.add(StyleProperty.ITEM_MARGIN_LEFT);
                items.add(StyleProperty.ITEM_MARGIN_RIGHT);

                if (styleCombo.allChecked(items, true) == parents) {
                    result.add(StyleProperty.ITEM_MARGIN);
                }
                break;
        }

        return result;
    }

    /**
     * Refreshes the combo and the boxes for new items. The combo's tree comes from the
     * intersection of the items' styles, while the boxes receive cssStyles. A property with no
     * style of its type in cssStyles loses its box; otherwise its box is added or refreshed. Boxes
     * whose property is absent from properties are left untouched.
     */
    private void updateStyleBoxes(List<ModelElement> items, List<CssStyle> cssStyles, List<StyleProperty> properties) {
        StyleTreeNode<StyleProperty> tree = buildStyleTree(items);

        styleCombo.setItems(tree);
        // Chosen properties are marked first, then the group parents or sides that
        // expandProperties derives from them.
        styleCombo.setValues(properties, false);

        styleCombo.setValues(expandProperties(properties, false), false);

        for (StyleProperty style : properties) {
            CssStyleType styleType = controls.styleTypeOf(style);
            boolean hasStyle = false;

            // A property counts as present as soon as one style of its type is found.
            for (CssStyle css : cssStyles) {
                if (css.getStyleType() == styleType) {
                    hasStyle = true;
                    break;
                }
            }

            if (!hasStyle) {
                removeStyleBox(style);
            } else {
                if (!styleBoxes.containsKey(style)) {
                    addStyleBox(style, cssStyles);
                } else {
                    updateStyleBox(style, cssStyles);
                }
                updateColorHandles(items, style);
            }
        }
    }

    /**
     * Only BACKGROUND_COLOR changes, and only when at least one item is a PathModel.
     */
    private void updateColorHandles(List<ModelElement> items, StyleProperty style) {
        if (style.equals(StyleProperty.BACKGROUND_COLOR)) {
            if (items.stream()
                    .anyMatch(item -> item instanceof PathModel)) {
                // Both callers add or refresh the BACKGROUND_COLOR box just before calling here,
                // so the box is present when this lookup runs.
                StylePropertyBox pane = styleBoxes.get(style);
                for (Node node : pane.getChildren()) {
                    if (node instanceof GradientColorCombo) {
                        ((GradientColorCombo) node).setColorMode(11);
                    }
                }
                return;
            }
        }
    }

    /**
     * Wraps the new box in a DeleteStyleBox tagged with the property under the key styleProperty,
     * which the row's removal listener reads back, then loads cssStyles into the box.
     */
    private void addStyleBox(StyleProperty stylePropertyName, List<CssStyle> cssStyles) {
        DeleteStyleBox deleteBox = ComponentFactory.create(DeleteStyleBox.class);
        deleteBox.getProperties()
                .put("styleProperty", stylePropertyName);
        // removeStyleBox reaches the row child by climbing three parents from the box, so the box
        // must stay nested at that depth under deleteBox.
        StylePropertyBox box = controls.createControl(deleteBox.getSpacingBox(), stylePropertyName, layoutContext);

        boxContainer.getChildren().add(deleteBox);
        styleBoxes.put(stylePropertyName, box);

        updateStyleBox(stylePropertyName, cssStyles);
    }

    /**
     * Hands cssStyles to the box's style listener through onStylesRemoved; does nothing when the
     * property has no box or the box has no listener.
     */
    private void updateStyleBox(StyleProperty stylePropertyName, List<CssStyle> cssStyles) {
        StylePropertyBox item = styleBoxes.get(stylePropertyName);

        if (item != null && item.getStyleListener() != null) {
            item.getStyleListener()
                    .onStylesRemoved(cssStyles);
            updateEnabledState();
        }
    }

    /**
     * Undoes addStyleBox. It resets the controls and drops the map entry before removing the row
     * child, so the removal listener's call returns at once. It then marks the property and its
     * group relatives in the combo with true. A property without a box is ignored.
     */
    private void removeStyleBox(StyleProperty stylePropertyName) {
        StylePropertyBox stylePropertyBox = styleBoxes.get(stylePropertyName);

        if (stylePropertyBox != null) {
            stylePropertyBox.resetControls();
            styleBoxes.remove(stylePropertyName);
            boxContainer.getChildren()
                    .remove(stylePropertyBox.getParent()
                            .getParent()
                            .getParent());

            styleCombo.setValue(stylePropertyName, true);
            styleCombo.setValues(expandProperty(stylePropertyName, true), true);
            updateEnabledState();
        }
    }

    private StyleTreeNode<StyleProperty> buildStyleTree(List<ModelElement> items) {
        List<CssStyle> intersectedCssStyles = intersectCssStyles(items);
        return StyleTreeNode.buildTree(intersectedCssStyles);
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {
        // Passes only when the settings carry at least one CSS style; a null list and an empty
        // list both fail with the noStyle message.
        if (settings.cssStyles != null && !settings.cssStyles.isEmpty()) {
            return new Pair<>(true, "");
        } else {
            return new Pair<>(false, Messages.getMessage("EventsDialog.noStyle"));
        }
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.STYLE_OPTIONS;
    }

    @Override
    protected void onApply(EventActionSettings settings) {
        // The condition reduces to active settings or exactly one source item. Stored styles are
        // filtered only when items were applied before and the new source items differ from them.
        if (settings.isActive() || (!settings.isActive() && settings.sourceItems.size() == 1)) {
            if (currentItems != null && !sameElements(currentItems, settings.sourceItems)) {
                filterCssStyles(settings);
            }
        }

        currentItems = settings.sourceItems;

        // With no source items the boxes stay as they were, and only the enabled state and the
        // effect are refreshed.
        if (settings.sourceItems.size() > 0) {
            List<CssStyle> cssStyles = settings.cssStyles != null ? settings.cssStyles : new ArrayList<>();

            // Boxes receive copy() results rather than the objects held in settings.
            List<CssStyle> cssStyleCopies = new ArrayList<>();
            for (CssStyle cssStyle : cssStyles) {
                cssStyleCopies.add(cssStyle.copy());
            }

            List<StyleProperty> styleProperties =
                    settings.styleProperties != null ? settings.styleProperties : new ArrayList<>();

            updateStyleBoxes(settings.sourceItems, cssStyleCopies, styleProperties);
        }

        updateEnabledState();

        // A null effect keeps whatever the pane already showed.
        if (settings.effect != null) {
            effectPane.setEffect(settings.effect);
        }
    }

    /**
     * Rewrites settings.cssStyles for new items. Each stored style is replaced by the style of the
     * same type from the intersection of the new items, and stored types the new items don't all
     * share in enabled form are dropped. For example, stored [border, font] against items that
     * share only border gives [the items' merged border]. The stored values are not kept; the
     * items' values take their place.
     */
    private void filterCssStyles(EventActionSettings settings) {
        if (settings.sourceItems == null || settings.sourceItems.size() <= 0) {
            return;
        }

        // A null style list stays null.
        if (settings.cssStyles != null) {
            List<CssStyle> filteredStyles = new ArrayList<>();
            List<CssStyle> applicableStyles = new ArrayList<>(intersectCssStyles(settings.sourceItems));

            for (CssStyle css : settings.cssStyles) {
                for (CssStyle applicableStyle : applicableStyles) {
                    if (css.getStyleType()
                            .equals(applicableStyle.getStyleType())) {
                        filteredStyles.add(applicableStyle);
                        break;
                    }
                }
            }

            settings.cssStyles = filteredStyles;
        }
    }

    public void setLayoutContext(LayoutViewer context) {
        this.layoutContext = context;
    }

    /** The root container of the canvas whose elements the action styles. */
    public void setRootElement(ComponentContainer rootElement) {
        this.rootElement = rootElement;
    }

    @Override
    public void onRemove(EventActionSettings settings) {
        // Writes the panel's state back into settings: the chosen properties, the styles gathered
        // through the boxes and the selected effect.
        settings.styleProperties = getStyleProperties();
        settings.cssStyles = collectCssStyles(settings.sourceItems);
        settings.effect = effectPane.getSelectedEffect();
    }

    /**
     * Builds the styles to store from the union of the items' styles, one per style type. Boxes
     * are visited in insertion order. The first box of a type appends copies of that type's style.
     * Each box's listener then receives, through onStylesApplied, the whole list built so far,
     * including styles added for earlier boxes. Two properties of one type add that style only
     * once.
     */
    public List<CssStyle> collectCssStyles(List<ModelElement> items) {
        List<CssStyle> cssStyles = new ArrayList<>(unionCssStyles(items).values());

        List<CssStyle> stylesToApply = new ArrayList<>();

        List<CssStyleType> usedStyles = new ArrayList<>();
        for (StyleProperty property : styleBoxes.keySet()) {
            CssStyleType styleType = controls.styleTypeOf(property);

            if (!usedStyles.contains(styleType)) {
                for (CssStyle cssStyle : cssStyles) {
                    if (cssStyle.getStyleType() == styleType) {
                        stylesToApply.add(cssStyle.copy());
                    }
                }
                usedStyles.add(styleType);
            }

            StylePropertyBox pane = styleBoxes.get(property);
            if (pane.getStyleListener() != null) {
                pane.getStyleListener()
                        .onStylesApplied(stylesToApply);
            }
        }

        return stylesToApply;
    }

    public List<StyleProperty> getStyleProperties() {
        // Box properties in insertion order; TEXT_SHADOW is appended at the end whenever a
        // BOX_SHADOW box exists, even with no TEXT_SHADOW box.
        List<StyleProperty> properties = new ArrayList<>(styleBoxes.keySet());

        if (styleBoxes.get(StyleProperty.BOX_SHADOW) != null) {
            properties.add(StyleProperty.TEXT_SHADOW);
        }

        return properties;
    }

    @Override
    public boolean isAvailable(Object item) {
        // Every item is accepted.
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    /**
     * Intersects the css styles of the given items
     *
     * @param items The items to use for the intersection
     * @return The enabled css styles that all the items share, merged
     */
    private List<CssStyle> intersectCssStyles(List<ModelElement> items) {
        // Keys are lower-cased type names, so each type appears once. Precondition: items is not
        // empty and every item is a CanvasComponentModel.
        HashMap<String, CssStyle> intersected = new HashMap<>();

        // Unchecked casts treat each item's getStyles() as a list of CssStyle.
        List<CssStyle> firstItemCssStyles = (List<CssStyle>) (List) ((CanvasComponentModel) items.get(0)).getStyles();
        for (CssStyle cssStyle : firstItemCssStyles) {
            if (isStyleEnabled(cssStyle) && isStyleApplicable((CanvasComponentModel) items.get(0), cssStyle)) {
                intersected.put(cssStyle.getStyleType()
                        .name()
                        .toLowerCase(), cssStyle);
            }
        }

        // Each later item keeps only the types already kept that are also enabled and applicable
        // on it, merged with intersect, so a type missing from any item drops out. For example,
        // items with {border, font} and {border} leave only their merged border. With a single
        // item, the first item's filtered styles are returned.
        for (int i = 1; i < items.size(); i++) {
            HashMap<String, CssStyle> newCssStyles = new HashMap<>();
            CanvasComponentModel item = (CanvasComponentModel) items.get(i);
            List<CssStyle> itemCssStyles = (List<CssStyle>) (List) item.getStyles();

            for (CssStyle itemEvcStyle : itemCssStyles) {
                String propertyName = itemEvcStyle.getStyleType()
                        .name()
                        .toLowerCase();

                if (intersected.containsKey(propertyName) && isStyleEnabled(itemEvcStyle) && isStyleApplicable(item,
                        itemEvcStyle)) {
                    CssStyle cssStyle = intersected.get(propertyName);
                    CssStyle result = itemEvcStyle.intersect(cssStyle);

                    // A merged border is uniform only when both merged borders were uniform.
                    if (itemEvcStyle instanceof BorderStyle) {
                        ((BorderStyle) result).setUniform(((BorderStyle) itemEvcStyle)
                                .isUniform()
                                && ((BorderStyle) cssStyle).isUniform());
                    }

                    newCssStyles.put(propertyName, result);
                }
            }
            intersected = newCssStyles;
        }

        return new ArrayList<>(intersected.values());
    }

    /**
     * Collects every style type found on any item, merging repeats with intersect, keyed by
     * lower-cased type name. Unlike intersectCssStyles it applies no enabled or applicable filter.
     * Its values come back in the unspecified order of a HashMap. An empty list gives an empty
     * map.
     */
    private HashMap<String, CssStyle> unionCssStyles(List<ModelElement> items) {
        HashMap<String, CssStyle> intersected = new HashMap<>();

        for (ModelElement item : items) {
            List<CssStyle> itemCssStyles = (List<CssStyle>) (List) ((CanvasComponentModel) item).getStyles();

            for (CssStyle itemCssStyle : itemCssStyles) {
                CssStyle cssStyle = intersected.get(itemCssStyle.getStyleType()
                        .name()
                        .toLowerCase());
                if (cssStyle == null) {
                    intersected.put(itemCssStyle.getStyleType()
                            .name()
                            .toLowerCase(), itemCssStyle);
                } else {
                    CssStyle result = cssStyle.intersect(itemCssStyle);
                    // an empty font face is replaced by a default one
                    if (result instanceof FontStyle && "".equals(((FontStyle) result).getFontFace()
                            .getFontName())) {
                        ((FontStyle) result).setFontFace(new FontFace());
                    }
                    intersected.put(itemCssStyle.getStyleType()
                            .name()
                            .toLowerCase(), result);
                }
            }
        }

        return intersected;
    }

    /**
     * SVG_BACKGROUND is dropped only for PathModel items. Every other combination is allowed.
     */
    private static boolean isStyleApplicable(CanvasComponentModel item, CssStyle style) {
        return !(item instanceof PathModel) || !style.getStyleType()
                .equals(CssStyleType.SVG_BACKGROUND);
    }

    /**
     * False only for the six style kinds that carry an isEnabled flag, when that flag is off; any
     * other style counts as enabled.
     */
    private static boolean isStyleEnabled(CssStyle cssStyle) {
        return !(cssStyle instanceof TransparencyStyle && !((TransparencyStyle) cssStyle).isEnabled())
                && !(cssStyle instanceof BorderStyle && !((BorderStyle) cssStyle).isEnabled())
                && !(cssStyle instanceof BackgroundStyle && !((BackgroundStyle) cssStyle).isEnabled()) && !(cssStyle instanceof TextStyle && !((TextStyle) cssStyle).isEnabled()) && !(
                cssStyle instanceof PaddingStyle && !((PaddingStyle) cssStyle).isEnabled()) && !(cssStyle instanceof FontStyle && !((FontStyle) cssStyle).isEnabled());
    }

    @Override
    public void onInitialize() {
        super.onInitialize();

        // The combo selection adds no boxes while the boxes are reset and removed from
        // styleBoxes, and adds them again afterwards.
        styleCombo.isActive().removeListener(styleChangeListener);
        // Controls are reset here and again inside removeStyleBox.
        styleBoxes.values().forEach(StylePropertyBox::resetControls);
        // Iterates a copy of the keys because removeStyleBox removes entries from styleBoxes.
        new ArrayList<>(styleBoxes.keySet()).forEach(this::removeStyleBox);
        styleCombo.isActive().addListener(styleChangeListener);
        // With currentItems cleared, the next onApply skips filterCssStyles. Boxes created before
        // setLayoutContext is called again receive a null layout context.
        currentItems = null;
        layoutContext = null;
    }

    private void updateEnabledState() {
        // The effect pane is usable only while at least one style box exists.
        boolean disabled = styleBoxes.isEmpty();
        effectPane.getEnabledProperty()
                .set(!disabled);
    }
}
