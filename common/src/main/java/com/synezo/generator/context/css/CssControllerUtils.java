package com.synezo.generator.context.css;

import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.RootComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.scenario.IScenarioNode;
import com.synezo.prototyper.api.scenario.IScenarioNote;
import com.synezo.prototyper.api.scenario.IScenarioShape;
import com.synezo.prototyper.api.scenario.IScenarioSquare;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.IClippingMask;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.IGroupContainer;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IPath;
import com.synezo.prototyper.api.ui.component.IRectangle;
import com.synezo.prototyper.api.ui.component.IShape;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITextCell;
import com.synezo.prototyper.api.ui.component.ITextComponent;
import com.synezo.prototyper.api.ui.component.ITreeNode;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICase;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.xml.LoaderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods that fill CSS rules from the styles of the components
 */
public class CssControllerUtils {

    protected final transient ApplicationContext applicationContext;
    protected transient String imagePathPrefix;
    protected transient Boolean isNoEventRule;

    /**
     * This is read by showCursorForEvent and filled by setCanvasList.
     */
    protected List<ICanvas> canvasList;

    /**
     * This is subtracted from the width of FILE components in no-event rules, in setDimension.
     */
    private static final Integer FIXED_OFFSET = 97;


    public CssControllerUtils(ApplicationContext applicationContext) {
        this(false, applicationContext);
    }

    protected CssControllerUtils(Boolean isNoEventRule, ApplicationContext applicationContext) {
        this.isNoEventRule = isNoEventRule;
        this.applicationContext = applicationContext;

        // must be last line in for this constructor
        setImagePathPrefix();
    }

    protected Boolean getIsNoEventRule() {
        return isNoEventRule;
    }

    public void setIsNoEventRule(Boolean isNoEventRule) {
        this.isNoEventRule = isNoEventRule;
        // The image path prefix depends on the flag, so it is recomputed whenever the flag
        // changes.
        setImagePathPrefix();
    }


    protected String getImagePathPrefix() {
        return applicationContext.getEngine().getCommonDir(isNoEventRule);
    }

    /**
     * This method set image path prefix for current instance
     */
    private final void setImagePathPrefix() {
        this.imagePathPrefix = getImagePathPrefix();
    }
    // INSTANCE METHODS


    private <S extends IStyle> void addProp(CssRule rule, S style, StyleProperty property, String value) {

        /*
         * In case it is a NoEventRule the value is always sent.
         * If propertyValue is null is because the property was deleted (transparent color for example)
         */
        if (isNoEventRule || style.getProperty(property) != null) {
            // In no-event rules the value is added even when the style lacks the property, so a
            // null value may be passed to the rule. In event rules only properties the style
            // actually has are added.
            rule.add(property, value);
        }
    }

    /**
     * Sets general properties for a rule directly applied to a component (no nested rules), if any
     * of the properties is null or empty it is not applied
     *
     * @param rule                 The rule instance to set the properties to, if null, no
     *                             effect
     * @param backgroundLayerRules The background rules
     * @param borderRules          The border rules
     * @param dropShadowRule       The drop shadow rule
     * @param paddingRule          The padding rule
     * @param marginRule           The margin rule
     * @param style                The style to extract the properties from, if null, no effect
     * @param canvasComponent      The canvas component
     */
    protected <S extends IStyle> void setGeneralAttributes(CssRule rule,
                                                           List<CssRule> backgroundLayerRules,
                                                           List<CssRule> borderRules,
                                                           CssRule dropShadowRule,
                                                           CssRule paddingRule,
                                                           CssRule marginRule,
                                                           S style,
                                                           ICanvasComponent canvasComponent,
                                                           String objectSelector) {
        if (rule == null || style == null || canvasComponent == null) {
            return;
        }

        //global
        this.setPosition(rule, style, canvasComponent);
        // Dimension runs before padding and border, and the border step runs on the first rule of
        // borderRules.
        this.setDimension(rule, style, canvasComponent);
        this.setBackground(backgroundLayerRules, style, canvasComponent);
        this.setPadding(paddingRule, style, canvasComponent);
        this.setBorder(borderRules, style, canvasComponent);
        this.setOpacity(rule, style, canvasComponent);
        this.setRotation(rule, style, canvasComponent);
        this.setCursor(rule, canvasComponent);
        this.setZIndex(rule, canvasComponent);
        this.setBlendingMode(rule, style, canvasComponent);

        // Paths get no effects, and shapes get no margin, from this method.
        if (!(canvasComponent instanceof IPath)) { //apiPath don't have effects
            this.setEffects(rule, dropShadowRule, style);
        }

        if (!(this.isShape(canvasComponent))) {
            this.setMargin(rule, style, canvasComponent);
        }
    }

    /**
     * Sets svg attributes for a markers that be directly applied to a component (no nested rules)
     *
     * @param rule            The rule instance to set the properties to, if null, no
     *                        effect
     * @param style           The style to extract the properties from, if null, no effect
     * @param canvasComponent The canvas component
     */
    protected <S extends IStyle> void setMarkersSVGAttributes(CssRule rule, S style, ICanvasComponent canvasComponent) {
        // Markers get a fill only when some border width is set, and the fill uses the top border
        // color.
        if (rule == null || style == null || canvasComponent == null || !hasBorder(style)) {
            return;
        }

        if (style.getProperty(StyleProperty.BORDER_TOP_COLOR) != null) {
            rule.add(StyleProperty.FILL, style.getProperty(StyleProperty.BORDER_TOP_COLOR));
        }
    }

    /**
     * Sets general svg properties for a rule directly applied to a component (no nested rules), if any
     * of the properties is null or empty it is not applied
     *
     * @param rule                 The rule instance to set the properties to, if null, no
     *                             effect
     * @param dropShadowRule       The drop shadow rule
     * @param backgroundLayerRules The background rules
     * @param shapeRule            The shape rule
     * @param textShadowRule       The text Shadow rule
     * @param boxShadowRule        The box Shadow rule
     * @param style                The style to extract the properties from, if null, no effect
     * @param canvasComponent      The canvas component
     */
    protected <S extends IStyle> void setGeneralSVGAttributes(CssRule rule,
                                                              CssRule dropShadowRule,
                                                              List<CssRule> backgroundLayerRules,
                                                              CssRule shapeRule,
                                                              CssRule textShadowRule,
                                                              CssRule boxShadowRule,
                                                              S style,
                                                              ICanvasComponent canvasComponent,
                                                              String objectSelector) {
        if (rule == null || style == null || canvasComponent == null) {
            return;
        }

        //global
        setPosition(shapeRule, style, canvasComponent);
        if (canvasComponent instanceof ILine) {
            setDimension(shapeRule, style, canvasComponent);
        }
        setDimension(rule, style, canvasComponent);

        if (rule != null && isNoEventRule) {
            // No-event rules use the plain padding setter. Event rules use the selector-aware one,
            // which can also add width and height expressions for text cells and tree nodes.
            setPadding(rule, style, canvasComponent);
        } else if (rule != null) {
            setPadding(rule, style, rule.getSelector(), canvasComponent);
        }

        setBackground(backgroundLayerRules, style, canvasComponent);

        // The border list holds only the main rule, so the rounded corners go to it alone.
        List<CssRule> borderRules = new ArrayList<>(Arrays.asList(rule));
        setBorder(borderRules, style, canvasComponent);

        setShadow(shapeRule, textShadowRule, boxShadowRule, style, canvasComponent);

        setCursor(rule, canvasComponent);
        setOpacity(shapeRule, style, canvasComponent);
        setRotation(shapeRule, style, canvasComponent);

        setZIndex(shapeRule, canvasComponent);

        setBlendingMode(shapeRule, style, canvasComponent);

        setEffects(shapeRule, dropShadowRule, style);
    }

    /**
     * Sets the position for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule            The rule instance to set the properties to, if null, no
     *                        effect
     * @param style           The style to extract the position property from, if null,
     *                        no effect
     * @param canvasComponent The composite component that is a holder of the position property
     */
    public <S extends IStyle> void setPosition(CssRule rule, S style, ICanvasComponent canvasComponent) {
        // Position is only ever written for no-event rules. A free layout gives absolute, and
        // otherwise relative is written only inside a layout and only for shapes, trees and menus.
        if (this.isNoEventRule) {
            //First check if the component is in a free layout
            ILayout layout = canvasComponent.getApiLayout();
            if (layout != null && layout.getApiLayoutType().equals(ILayout.ApiLayoutType.FREE)) {
                this.setFreePosition(rule, style, "absolute");
                return;
            }

            TypeAdaptor.ComponentType componentType = TypeAdaptor.getComponentType(canvasComponent);

            if (layout == null) {
                return;
            } else if (!isShape(canvasComponent) && !componentType.equals(TypeAdaptor.ComponentType.TREE) && !componentType.equals(TypeAdaptor.ComponentType.MENU)) {
                return;
            }

            rule.add(StyleProperty.POSITION, "relative");
        }
    }

    /**
     * Sets absolute position properties for a rule, if any of the properties is null or empty it is
     * not applied
     *
     * @param rule     The rule instance to set the properties to, if null, no effect
     * @param style    The style to extract the position properties from, if null,
     *                 no effect
     * @param position The position to be applied
     */
    protected <S extends IStyle> void setFreePosition(CssRule rule, S style, String position) {
        if (rule == null || style == null) {
            return;
        }

        String top = style.getProperty(StyleProperty.TOP);
        String left = style.getProperty(StyleProperty.LEFT);

        // Absolute position needs both top and left. If either is missing, no position is written.
        if ((top == null) || (left == null)) {
            return;
        }

        rule.add(StyleProperty.POSITION, position);
    }

    /**
     * Removes position attributes from a rule
     *
     * @param rule The rule instance to set the properties to, if null, no
     *             effect
     */
    protected void removePositionAttributes(CssRule rule) {
        if (rule != null) {
            // Margin left and right are removed together with position, top and left.
            rule.remove(StyleProperty.POSITION);
            rule.remove(StyleProperty.TOP);
            rule.remove(StyleProperty.LEFT);
            rule.remove(StyleProperty.MARGIN_LEFT);
            rule.remove(StyleProperty.MARGIN_RIGHT);
        }
    }

    /**
     * Removes dimension properties declared in a rule
     *
     * @param rule The rule instance to remove the dimension attributes from
     */
    protected void removeDimensionAttributes(CssRule rule) {
        if (rule == null) {
            return;
        }

        //Remove without suffix
        rule.remove(StyleProperty.WIDTH);
        rule.remove(StyleProperty.HEIGHT);

        rule.removeExpression(StyleProperty.WIDTH);
        rule.removeExpression(StyleProperty.HEIGHT);
    }

    /**
     * Removes minHeight properties declared in a rule
     *
     * @param rule The rule instance to remove the attributes from
     */
    protected void removeMinHeightAttributes(CssRule rule) {
        if (rule == null) {
            return;
        }

        //Remove without suffix
        rule.remove(StyleProperty.MIN_HEIGHT);

        rule.removeExpression(StyleProperty.MIN_HEIGHT);
    }

    /**
     * Removes minWidth properties declared in a rule
     *
     * @param rule The rule instance to remove the attributes from
     */
    protected void removeMinWidthAttributes(CssRule rule) {
        if (rule == null) {
            return;
        }

        //Remove without suffix
        rule.remove(StyleProperty.MIN_WIDTH);

        rule.removeExpression(StyleProperty.MIN_WIDTH);
    }

    /**
     * Sets the opacity for a rule, if the property is null or empty it is not applied
     *
     * @param rule            The rule instance to set the properties to, if null, no
     *                        effect
     * @param style           The style to extract the opacity property from, if null,
     *                        no effect
     * @param canvasComponent The canvasComponent that holds the opacity property
     */
    public <S extends IStyle> void setOpacity(CssRule rule, S style, ICanvasComponent canvasComponent) {
        if (rule == null || style == null || style.getProperty(StyleProperty.OPACITY) == null) {
            return;
        }

        Integer opacity = style.getPropertyAsInteger(StyleProperty.OPACITY);

        // Event rules always write the opacity, including 0, so a state can restore full opacity.
        // No-event rules skip 0 and skip paths.
        if (!isNoEventRule || (opacity.intValue() != 0 && !(canvasComponent instanceof IPath))) {
            // The style stores opacity as an integer transparency percentage, and CSS opacity is
            // its inverse as a fraction. A value of 30 gives (100 - 30) / 100 = "0.7", and 0 gives
            // "1.0".
            addProp(rule, style, StyleProperty.OPACITY, Float.toString((float) (100 - opacity) / 100));
        }
    }

    /**
     * Sets the blending mode for a rule, if the property is null or empty it is not applied
     */
    public <S extends IStyle> void setBlendingMode(CssRule rule, S styleAttr, ICanvasComponent canvasComponent) {
        S style = styleAttr;
        boolean allowBlendingMode = true;
        if (canvasComponent instanceof IDynamicPanel) {
            // A dynamic panel takes its blending mode from its default panel's style.
            style = (S) ((IDynamicPanel) canvasComponent).getApiDefault().getApiStyle();
        } else if (canvasComponent instanceof IClippingMask) {
            // A clipping mask takes its blending mode from the clipped element's style, and a
            // clipped group gets none.
            CanvasComponentModel elementToClip = ((ClippingMask) canvasComponent).getStartPoint().getSiteComponent();

            if (!(elementToClip instanceof IGroupContainer)) {
                style = (S) elementToClip.getApiStyle();
            } else {
                allowBlendingMode = false;
            }
        }

        if (allowBlendingMode && rule != null && style != null && style.getProperty(StyleProperty.BLENDING_MODE) != null) {
            BlendingStyle.BlendingMode blendingMode = BlendingStyle.BlendingMode.getFromString(style.getProperty(StyleProperty.BLENDING_MODE));
            String blendingStyle = ComponentUtils.formatBlendingMode(blendingMode);

            addProp(rule, style, StyleProperty.BLENDING_MODE, blendingStyle);
        }
    }

    /**
     * Sets the effects and the drop shadow, if any
     *
     * @param rule      The rule instance to set the properties to, if null, no effect
     * @param styleAttr The style to extract the properties from, if null, no effect
     */
    public <S extends IStyle> void setEffects(CssRule rule, CssRule dropShadowRule, S styleAttr) {
        if (rule != null && styleAttr != null && styleAttr.getProperty(StyleProperty.EFFECTS) != null && !styleAttr.getProperty(StyleProperty.EFFECTS).isEmpty()) {
            addProp(rule,styleAttr, StyleProperty.EFFECTS, styleAttr.getProperty(StyleProperty.EFFECTS));
        }
        if (rule != null && styleAttr != null && styleAttr.getProperty(StyleProperty.INNER_SHADOW) != null && !styleAttr.getProperty(StyleProperty.INNER_SHADOW).isEmpty()) {
            // The inner shadow is written as DROP_SHADOW to dropShadowRule, not to the main rule.
            addProp(dropShadowRule,styleAttr, StyleProperty.DROP_SHADOW, styleAttr.getProperty(StyleProperty.INNER_SHADOW));
        }
    }


    /**
     * Sets the backgrounds of a component. The color and the gradient go to the first rule of the
     * list, or to a nested colorLayer rule added to the list; the image goes to a nested imageLayer
     * rule added to the list.
     *
     * @param style           the FullStyleAttributes from the component
     */
    public <S extends IStyle> void setBackground(List<CssRule> backgroundRules, S style, ICanvasComponent component) {
        if (backgroundRules == null || backgroundRules.isEmpty()) {
            return;
        }

        CssRule backgroundRule = backgroundRules.get(0);
        CssRule colorRule = backgroundRule;
        // When the first rule is a background layer, the color and gradient go into a nested rule
        // added to the list. "#a .backgroundLayer" gains "#a .backgroundLayer > .colorLayer". This
        // rule is added even when the style has no background at all.
        if (backgroundRule.getSelector().endsWith("backgroundLayer")) {
            colorRule = new CssRule(backgroundRule.getSelector() + " > " + ".colorLayer");
            backgroundRules.add(colorRule);
        }

        if (backgroundRule != null && style != null && hasBackground(style)) {
            //Color
            if (style.getProperty(StyleProperty.BACKGROUND_COLOR) != null) {
                colorRule.add(StyleProperty.BACKGROUND_COLOR, style.getProperty(StyleProperty.BACKGROUND_COLOR));
            }

            //Image
            String backgroundImage = style.getProperty(StyleProperty.BACKGROUND_IMAGE);
            String imageName = null;

            // A non-empty image becomes a url under the image path prefix. An empty image becomes
            // "none" only in event rules, so it can clear an image set earlier, and no-event rules
            // get nothing for it.
            if (backgroundImage != null && !backgroundImage.equals("")) {
                imageName = this.getBackgroundImageString(GeneratorPaths.imagePath(imagePathPrefix, StringRenderer.escapeUrlFragment(backgroundImage)));
            } else if (backgroundImage != null && !isNoEventRule) {
                imageName = "none";
            }

            // In event rules the image layer rule is always built. In no-event rules it is built
            // only when an image value was produced.
            if (imageName != null || !isNoEventRule) {
                CssRule imageRule = new CssRule(backgroundRule.getSelector() + " > " + ".imageLayer");
                addProp(imageRule, style, StyleProperty.BACKGROUND_REPEAT, style.getProperty(StyleProperty.BACKGROUND_REPEAT));
                addProp(imageRule, style, StyleProperty.BACKGROUND_POSITION_X, style.getProperty(StyleProperty.BACKGROUND_POSITION_X));
                addProp(imageRule, style, StyleProperty.BACKGROUND_POSITION_Y, style.getProperty(StyleProperty.BACKGROUND_POSITION_Y));
                addProp(imageRule, style, StyleProperty.BACKGROUND_ATTACHMENT, style.getProperty(StyleProperty.BACKGROUND_ATTACHMENT));
                addProp(imageRule, style, StyleProperty.BACKGROUND_SIZE, style.getProperty(StyleProperty.BACKGROUND_SIZE));
                // The image layer's own opacity comes from the background image opacity, not from
                // the component's opacity.
                addProp(imageRule, style, StyleProperty.OPACITY, style.getProperty(StyleProperty.BACKGROUND_IMAGE_OPACITY));

                imageRule.add(StyleProperty.BACKGROUND_IMAGE, imageName);

                backgroundRules.add(imageRule);
            }

            //Gradient
            if (style.getProperty(StyleProperty.BACKGROUND_GRADIENT) != null) {
                // The gradient is added only when the plain BACKGROUND_GRADIENT property is
                // present. No-event rules use the plain gradient properties, and event rules use
                // the suffixed ones.
                if (isNoEventRule) {
                    colorRule.add(StyleProperty.MOZILLA_BACKGROUND_GRADIENT, style.getProperty(StyleProperty.MOZILLA_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.WEBKIT_BACKGROUND_GRADIENT, style.getProperty(StyleProperty.WEBKIT_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT, style.getProperty(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.OPERA_BACKGROUND_GRADIENT, style.getProperty(StyleProperty.OPERA_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.BACKGROUND_GRADIENT, style.getProperty(StyleProperty.BACKGROUND_GRADIENT));
                } else {
                    colorRule.add(StyleProperty.MOZILLA_BACKGROUND_GRADIENT_SUFFIXED, style.getProperty(StyleProperty.MOZILLA_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.WEBKIT_BACKGROUND_GRADIENT_SUFFIXED, style.getProperty(StyleProperty.WEBKIT_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT_SUFFIXED, style.getProperty(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.OPERA_BACKGROUND_GRADIENT_SUFFIXED, style.getProperty(StyleProperty.OPERA_BACKGROUND_GRADIENT));
                    colorRule.add(StyleProperty.BACKGROUND_GRADIENT_SUFFIXED, style.getProperty(StyleProperty.BACKGROUND_GRADIENT));
                }
            }
        }
    }


    public String getBackgroundImageString(String backgroundImage) {
        StringBuilder background = new StringBuilder();
        background.append("url('");
        background.append(backgroundImage);
        background.append("')");

        return background.toString();
    }


    public String getBackgroundSVGImageString(String backgroundImage, boolean preserveAspectRatio, String viewBox) {
        StringBuilder background = new StringBuilder();
        background.append("url('");
        background.append(backgroundImage);

        // This builds an SVG view fragment. ("a.svg", true, "0 0 10 20") gives
        // "url('a.svg#svgView(preserveAspectRatio(xMidYMid meet);viewBox(0 0 10 20))')". Without a
        // viewBox the viewBox part is left out, and false gives preserveAspectRatio(none).
        String aspectRatioAttribute = preserveAspectRatio ? "xMidYMid meet" : "none";
        String viewBoxAttribute = "";
        if (viewBox != null) {
            String viewBoxValue = viewBox;
            viewBoxAttribute = ";viewBox(" + viewBoxValue + ")";
        }

        background.append("#svgView(preserveAspectRatio(" + aspectRatioAttribute + ")" + viewBoxAttribute + ")");
        background.append("')");

        return background.toString();
    }

    /**
     * This method gets the viewBox of the SVG image.
     *
     * @param backgroundImage path of SVG Image.
     * @return viewBox attribute for SVG Image.
     */
    public String getSVGImageViewBoxString(String backgroundImage) {
        String viewBox = null;

        try {
            // Any exception while loading or reading the file, or a root without the attribute,
            // gives null. Callers then leave the viewBox out.
            viewBox = LoaderFactory.getLoaderFactory().getLoader().loadFile(backgroundImage).getRootElement()
                    .getAttributeValue("viewBox");
        } catch (Exception e) {
            //If something is wrong getting the SVG image the
            //viewBox will be null and won't be added
        }

        return viewBox;
    }

    /**
     * Sets the border for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rules   The rule instance to set the properties to, if null, no effect
     * @param style   The style to extract the border property from, if null, no effect
     * @param apiPath The component that holds the border property
     */
    public <S extends IStyle> void setBorder(List<CssRule> rules, S style, ICanvasComponent apiPath) {
        if (rules != null && !rules.isEmpty() && style != null) {

            //Normal border
            CssRule rule = rules.get(0);
            setNormalBorder(rule, style, apiPath);

            //Rounded border
            if (hasRoundedBorder(style)) {
                if (isNoEventRule) {
                    setRoundedBorder(rules, style);
                } else {
                    // In event rules the event style's properties are laid over the component's
                    // own style first. Corners the event does not set are then read from the
                    // component rather than written as 0px.
                    IStyle computedStyle = apiPath.getApiStyle();
                    computedStyle.getProperties().putAll(style.getProperties());
                    setRoundedBorder(rules, computedStyle);
                }
            }
        }
    }

    /**
     * Sets the border for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule    normal border
     * @param style   The style to extract the border property from, if null, no effect
     * @param apiPath The component that holds the border property
     */
    private <S extends IStyle> void setNormalBorder(CssRule rule, S style, ICanvasComponent apiPath) {
        if (rule == null || style == null) {
            return;
        }

        if (!isShape(apiPath)) {
            if (isNoEventRule) {
                if (isBorderVisible(style, StyleProperty.BORDER_TOP_STYLE)) {
                    addProp(rule, style, StyleProperty.BORDER_TOP_WIDTH, style.getProperty(StyleProperty.BORDER_TOP_WIDTH));
                    addProp(rule, style, StyleProperty.BORDER_TOP_STYLE, style.getProperty(StyleProperty.BORDER_TOP_STYLE));
                    addProp(rule, style, StyleProperty.BORDER_TOP_COLOR, style.getProperty(StyleProperty.BORDER_TOP_COLOR));
                }
                if (isBorderVisible(style, StyleProperty.BORDER_RIGHT_STYLE)) {
                    addProp(rule, style, StyleProperty.BORDER_RIGHT_WIDTH, style.getProperty(StyleProperty.BORDER_RIGHT_WIDTH));
                    addProp(rule, style, StyleProperty.BORDER_RIGHT_STYLE, style.getProperty(StyleProperty.BORDER_RIGHT_STYLE));
                    addProp(rule, style, StyleProperty.BORDER_RIGHT_COLOR, style.getProperty(StyleProperty.BORDER_RIGHT_COLOR));
                }

                if (isBorderVisible(style, StyleProperty.BORDER_BOTTOM_STYLE)) {
                    addProp(rule, style, StyleProperty.BORDER_BOTTOM_WIDTH, style.getProperty(StyleProperty.BORDER_BOTTOM_WIDTH));
                    addProp(rule, style, StyleProperty.BORDER_BOTTOM_STYLE, style.getProperty(StyleProperty.BORDER_BOTTOM_STYLE));
                    addProp(rule, style, StyleProperty.BORDER_BOTTOM_COLOR, style.getProperty(StyleProperty.BORDER_BOTTOM_COLOR));
                }

                if (isBorderVisible(style, StyleProperty.BORDER_LEFT_STYLE)) {
                    addProp(rule, style, StyleProperty.BORDER_LEFT_WIDTH, style.getProperty(StyleProperty.BORDER_LEFT_WIDTH));
                    addProp(rule, style, StyleProperty.BORDER_LEFT_STYLE, style.getProperty(StyleProperty.BORDER_LEFT_STYLE));
                    addProp(rule, style, StyleProperty.BORDER_LEFT_COLOR, style.getProperty(StyleProperty.BORDER_LEFT_COLOR));
                }
            } else {
                //Top border
                addProp(rule, style, StyleProperty.BORDER_TOP_WIDTH, style.getProperty(StyleProperty.BORDER_TOP_WIDTH));
                addProp(rule, style, StyleProperty.BORDER_TOP_STYLE, style.getProperty(StyleProperty.BORDER_TOP_STYLE));
                addProp(rule, style, StyleProperty.BORDER_TOP_COLOR, style.getProperty(StyleProperty.BORDER_TOP_COLOR));

                //Right border
                addProp(rule, style, StyleProperty.BORDER_RIGHT_WIDTH, style.getProperty(StyleProperty.BORDER_RIGHT_WIDTH));
                addProp(rule, style, StyleProperty.BORDER_RIGHT_STYLE, style.getProperty(StyleProperty.BORDER_RIGHT_STYLE));
                addProp(rule, style, StyleProperty.BORDER_RIGHT_COLOR, style.getProperty(StyleProperty.BORDER_RIGHT_COLOR));

                //Bottom border
                addProp(rule, style, StyleProperty.BORDER_BOTTOM_WIDTH, style.getProperty(StyleProperty.BORDER_BOTTOM_WIDTH));
                addProp(rule, style, StyleProperty.BORDER_BOTTOM_STYLE, style.getProperty(StyleProperty.BORDER_BOTTOM_STYLE));
                addProp(rule, style, StyleProperty.BORDER_BOTTOM_COLOR, style.getProperty(StyleProperty.BORDER_BOTTOM_COLOR));

                //Left border
                addProp(rule, style, StyleProperty.BORDER_LEFT_WIDTH, style.getProperty(StyleProperty.BORDER_LEFT_WIDTH));
                addProp(rule, style, StyleProperty.BORDER_LEFT_STYLE, style.getProperty(StyleProperty.BORDER_LEFT_STYLE));
                addProp(rule, style, StyleProperty.BORDER_LEFT_COLOR, style.getProperty(StyleProperty.BORDER_LEFT_COLOR));
            }
        } else if (isNoEventRule) {
            if (!isBorderVisible(style, StyleProperty.BORDER_TOP_STYLE)) {
                return;
            }

            Double borderWidth = style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
            if (!(apiPath instanceof ILine)) {
                // Closed shapes get a stroke twice the top border width: a 2px border gives
                // stroke-width 4.0px. Lines keep the border width unchanged.
                borderWidth = borderWidth * 2;
            }
            // For no-event shapes only the top border counts. Its width, pattern and color stand
            // for the whole outline.
            rule.add(StyleProperty.STROKE_WIDTH, borderWidth + "px");
            String borderStyle = "";
            if ("dotted".equals(style.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
                borderStyle += style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
            } else if ("dashed".equals(style.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
                borderStyle += style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH) * 2 + "," + style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
            }
            if (!borderStyle.equals("")) {
                rule.add(StyleProperty.STROKE_DASHARRAY, borderStyle);
            }
            rule.add(StyleProperty.STROKE, style.getProperty(StyleProperty.BORDER_TOP_COLOR));
        } else {
            if (style.getProperty(StyleProperty.BORDER_TOP_WIDTH) != null) {
                Double borderWidth = style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
                if (borderWidth != null) {
                    if (!(apiPath instanceof ILine)) {
                        borderWidth = borderWidth * 2;
                    }
                    rule.add(StyleProperty.STROKE_WIDTH, borderWidth + "px");
                }
            }

            if (style.getProperty(StyleProperty.BORDER_TOP_STYLE) != null) {
                if (style.getProperty(StyleProperty.BORDER_TOP_STYLE).equals("none")) {
                    // A border style of none becomes a zero stroke width, which hides the outline.
                    rule.add(StyleProperty.STROKE_WIDTH, "0px");
                } else {
                    String borderStyle = "";
                    String objectSelector = getSelector(apiPath);

                    if ("dotted".equals(style.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
                        // Event dash patterns are built from the next stroke-width divided by 2,
                        // which undoes the doubling above and so works from the border width.
                        borderStyle += "jimEvent.fn.getNextStyle('stroke-width', '" + objectSelector + "', style.attributes) / 2";
                    } else if ("dashed".equals(style.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
                        borderStyle += "new String((jimEvent.fn.getNextStyle('stroke-width', '" + objectSelector + "', style.attributes)/2)*2";
                        borderStyle += " + ',' + ";
                        borderStyle += "jimEvent.fn.getNextStyle('stroke-width', '" + objectSelector + "', style.attributes) / 2)";
                    }
                    if (!borderStyle.equals("")) {
                        rule.add(StyleProperty.STROKE_DASHARRAY, borderStyle);
                    }
                }
            }

            if (style.getProperty(StyleProperty.BORDER_TOP_COLOR) != null) {
                rule.add(StyleProperty.STROKE, style.getProperty(StyleProperty.BORDER_TOP_COLOR));
            }
        }

    }


    public <S extends IStyle> void setRoundedBorder(List<CssRule> rules, S style) {
        if (rules.isEmpty() || style == null) {
            return;
        }

        double topLeft = style.getPropertyAsDouble(StyleProperty.BORDER_TOP_LEFT_RADIUS);
        double topRight = style.getPropertyAsDouble(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
        double bottomLeft = style.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);
        double bottomRight = style.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);

        // A corner radius counts as rounded only when it is non-zero. In no-event rules, four zero
        // radii add nothing, while event rules write all four so a state can go back to square
        // corners.
        boolean hasRoundedBorder = !(topLeft == 0 && topRight == 0 && bottomLeft == 0 && bottomRight == 0);

        if (!hasRoundedBorder && isNoEventRule) {
            return;
        }

        List<Pair<StyleProperty, String>> rounding = new ArrayList<>();

        // A missing corner is written as 0px, so the four corners are always emitted together. A
        // radius of 4 gives "4.0px".
        if (style.getProperty(StyleProperty.BORDER_TOP_LEFT_RADIUS) != null) {
            rounding.add(new Pair(StyleProperty.BORDER_TOP_LEFT_RADIUS, topLeft + "px"));
        } else {
            rounding.add(new Pair(StyleProperty.BORDER_TOP_LEFT_RADIUS, "0px"));
        }

        if (style.getProperty(StyleProperty.BORDER_TOP_RIGHT_RADIUS) != null) {
            rounding.add(new Pair(StyleProperty.BORDER_TOP_RIGHT_RADIUS, topRight + "px"));
        } else {
            rounding.add(new Pair(StyleProperty.BORDER_TOP_RIGHT_RADIUS, "0px"));
        }

        if (style.getProperty(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS) != null) {
            rounding.add(new Pair(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS, bottomRight + "px"));
        } else {
            rounding.add(new Pair(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS, "0px"));
        }

        if (style.getProperty(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS) != null) {
            rounding.add(new Pair(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS, bottomLeft + "px"));
        } else {
            rounding.add(new Pair(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS, "0px"));
        }

        // Every radius goes to the first rule and, when there is one, to the second rule as well.
        // Any later rules get none.
        for (Pair<StyleProperty, String> pair : rounding) {
            rules.get(0).add(pair.first, pair.second);
            if (rules.size() > 1) {
                rules.get(1).add(pair.first, pair.second);
            }
        }
    }

    public String getBorderRule(double width, int style, EVCColor color) {
        StringBuilder border = new StringBuilder();
        border.append(width);
        border.append("px ");
        border.append(StyleProperties.borderStyleToCss(style));
        border.append(" ");
        // 2.0 with a style and a color gives "2.0px", then the style name, then the CSS color, all
        // separated by spaces.
        border.append(color.toCssString());

        return border.toString();
    }

    /**
     * Sets the size of a component, if any of the properties is null or empty it is not applied
     *
     * @param rule          The rule instance to set the properties to, if null, no effect
     * @param styleAtribute The style to extract the size property from, if null, no effect
     * @param apiPath       The component that holds the size property
     */
    public <S extends IStyle> void setDimension(CssRule rule, S styleAtribute, ICanvasComponent apiPath) {
        if (styleAtribute != null && (styleAtribute.getProperty(StyleProperty.WIDTH) != null || styleAtribute.getProperty(StyleProperty.HEIGHT) != null)) {
            double height;
            double width;

            height = styleAtribute.getPropertyAsDouble(StyleProperty.HEIGHT);
            width = styleAtribute.getPropertyAsDouble(StyleProperty.WIDTH);

            if (!isNoEventRule) {
                String objectSelector = getSelector(apiPath);
                // Event rules get a script expression instead of a number. It subtracts the
                // element's current borders and padding from the new width and clamps at 0. A
                // width of 100 becomes "Math.max(100.0 - ...,0)" followed by the width unit.
                rule.addExpression(StyleProperty.WIDTH, getWidthExpression(String.valueOf(width), objectSelector) + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT));
                rule.addExpression(StyleProperty.HEIGHT, getHeightExpression(String.valueOf(height), objectSelector) + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));
            } else {
                Double borderTopSize = styleAtribute.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
                Double borderBottomSize = styleAtribute.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_WIDTH);
                Double borderLeftSize = styleAtribute.getPropertyAsDouble(StyleProperty.BORDER_LEFT_WIDTH);
                Double borderRightSize = styleAtribute.getPropertyAsDouble(StyleProperty.BORDER_RIGHT_WIDTH);

                Integer paddingTop = styleAtribute.getPropertyAsInteger(StyleProperty.PADDING_TOP);
                Integer paddingBottom = styleAtribute.getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
                Integer paddingLeft = styleAtribute.getPropertyAsInteger(StyleProperty.PADDING_LEFT);
                Integer paddingRight = styleAtribute.getPropertyAsInteger(StyleProperty.PADDING_RIGHT);

                Double paddingAndBordersH = borderLeftSize + borderRightSize + paddingLeft + paddingRight;
                Double paddingAndBordersV = borderTopSize + borderBottomSize + paddingTop + paddingBottom;

                if (apiPath instanceof ITable && styleAtribute.getProperty(StyleProperty.WIDTH_UNIT).equals("px")) {
                    width += paddingAndBordersH;
                    height += paddingAndBordersV;
                } else {

                    // Components other than tables add only their borders, and only on axes
                    // measured in px. A 100px width with 1px side borders becomes 102.0px, while a
                    // percentage width is left as it is.
                    if (styleAtribute.getProperty(StyleProperty.WIDTH_UNIT).equals("px")) {
                        width += borderLeftSize + borderRightSize;
                    }

                    if (styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT).equals("px")) {
                        height += borderTopSize + borderBottomSize;
                    }
                }

                if (apiPath instanceof ICell) {
                    rule.add(StyleProperty.WIDTH, width + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT));
                    rule.add(StyleProperty.HEIGHT, height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));
                } else if (apiPath instanceof IClippingMask || apiPath instanceof IPath) {
                    // Clipping masks and paths take their size from SvgSizes, not from the style.
                    // The border-adjusted width and height computed above are not used here.
                    Size currentSize = ((CanvasComponentModel) apiPath).getSize();
                    rule.add(StyleProperty.WIDTH, currentSize.width + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT));
                    rule.add(StyleProperty.HEIGHT, currentSize.height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));
                } else if (apiPath instanceof ITextComponent) {
                    boolean apiAutoFit = ((ITextComponent) apiPath).getApiAutoFit();

                    // An auto-fit text gets only width auto and no height, so the text decides its
                    // own size.
                    if (apiAutoFit) {
                        rule.add(StyleProperty.WIDTH, "auto");
                    } else if (isShape(apiPath)) {
                        rule.add(StyleProperty.WIDTH, borderLeftSize + borderRightSize + apiPath.getApiWidthPx() + "px");
                        rule.add(StyleProperty.HEIGHT, borderTopSize + borderBottomSize + apiPath.getApiHeightPx() + "px");
                        rule.add(StyleProperty.MIN_HEIGHT, borderTopSize + borderBottomSize + apiPath.getApiHeightPx() + "px");
                    } else {
                        rule.add(StyleProperty.WIDTH, width + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT));
                        // Ordinary text components get a min-height so longer text can grow the
                        // box. Scenario notes and nodes also get a fixed height.
                        rule.add(StyleProperty.MIN_HEIGHT, height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));

                        if (apiPath instanceof IScenarioNote || apiPath instanceof IScenarioNode) {
                            rule.add(StyleProperty.HEIGHT, height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));
                        }
                    }
                } else if (isShape(apiPath)) {
                    rule.add(StyleProperty.WIDTH, apiPath.getApiWidthPx() + "px");

                    double apiHeight = apiPath.getApiHeightPx();
                    if (apiPath instanceof ILine) {
                        // For lines the height is the vertical distance between its end points
                        apiHeight = ((ILine) apiPath).getApiPoints().get(1).getApiY() -
                                ((ILine) apiPath).getApiPoints().get(0).getApiY();
                    }
                    rule.add(StyleProperty.HEIGHT, apiHeight + "px");
                } else {
                    rule.add(StyleProperty.WIDTH, width + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT));
                    rule.add(StyleProperty.HEIGHT, height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT));
                }

                // Percentage sizes are rewritten as calc minus the item margins, after the plain
                // value has been added. A 50% width with margins 10 and 5 gives "calc(50.0% -
                // 10.0px - 5.0px)". Cells and shapes are left out.
                if (!isShape(apiPath) && !(apiPath instanceof ICell)) {
                    if (styleAtribute.getProperty(StyleProperty.WIDTH_UNIT).equals("%")) {
                        rule.add(StyleProperty.WIDTH, "calc(" + width + styleAtribute.getProperty(StyleProperty.WIDTH_UNIT) + " - " + styleAtribute.getPropertyAsDouble(StyleProperty.ITEM_MARGIN_LEFT) + "px" + " - " + styleAtribute.getPropertyAsDouble(StyleProperty.ITEM_MARGIN_RIGHT) + "px)");
                    }

                    if (styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT).equals("%")) {
                        rule.add(StyleProperty.HEIGHT, "calc(" + height + styleAtribute.getProperty(StyleProperty.HEIGHT_UNIT) + " - " + styleAtribute.getPropertyAsDouble(StyleProperty.ITEM_MARGIN_TOP) + "px" + " - " + styleAtribute.getPropertyAsDouble(StyleProperty.ITEM_MARGIN_BOTTOM) + "px)");
                    }
                }

                //Handle special cases by component type
                TypeAdaptor.ComponentType componentType = TypeAdaptor.getComponentType(apiPath);
                switch (componentType) {
                    case FILE:
                        // For FILE components the width is written last as a calc that subtracts
                        // FIXED_OFFSET in px whatever the width unit is. A width of 200 gives
                        // "calc(200.0px - 97px)".
                        rule.add(StyleProperty.WIDTH, "calc(" + width + "px - " + FIXED_OFFSET + "px" + ")");
                        break;
                }
            }
        }
    }

    protected String getWidthExpression(String width, String objectSelector) {
        return "Math.max(" + width + " - jimEvent.fn.getCurrentStyle('border-left-width', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('border-right-width', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('padding-left', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('padding-right', '" + objectSelector + "'),0)";
    }

    protected String getHeightExpression(String height, String objectSelector) {
        return "Math.max(" + height + " - jimEvent.fn.getCurrentStyle('border-top-width', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('border-bottom-width', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('padding-top', '" + objectSelector + "') - jimEvent.fn.getCurrentStyle('padding-bottom', '" + objectSelector + "'),0)";
    }

    /**
     * Sets the verticalAlign for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule  The rule instance to set the properties to, if null, no effect
     * @param style The style to extract the verticalAlign property from, if null, no
     *              effect
     */
    public <S extends IStyle> void setVerticalAlignment(CssRule rule, S style) {
        if (rule != null && style != null) {
            addProp(rule, style, StyleProperty.VERTICAL_ALIGN, style.getProperty(StyleProperty.VERTICAL_ALIGN));
        }
    }

    /**
     * Sets text attributes for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule  The rule instance to set the properties to, if null, no effect
     * @param style The style to extract the text properties from, if null, no effect
     */
    public <S extends IStyle> void setText(CssRule rule, S style) {
        if (rule != null && style != null) {
            addProp(rule, style, StyleProperty.COLOR, style.getProperty(StyleProperty.COLOR));
            addProp(rule, style, StyleProperty.TEXT_ALIGN, style.getProperty(StyleProperty.TEXT_ALIGN));
            addProp(rule, style, StyleProperty.TEXT_DECORATION, style.getProperty(StyleProperty.TEXT_DECORATION));

            // The family is quoted and Arial is added after it: Helvetica gives
            // "'Helvetica',Arial".
            if (style.getProperty(StyleProperty.FONT_FAMILY) != null) {
                //Arial is used as fallback font
                addProp(rule, style, StyleProperty.FONT_FAMILY, "'" + style.getProperty(StyleProperty.FONT_FAMILY) + "',Arial");
            }

            addProp(rule, style, StyleProperty.FONT_SIZE, style.getProperty(StyleProperty.FONT_SIZE));

            addProp(rule, style, StyleProperty.FONT_STYLE, style.getProperty(StyleProperty.FONT_STYLE));
            addProp(rule, style, StyleProperty.FONT_WEIGHT, style.getProperty(StyleProperty.FONT_WEIGHT));

            if (style.getProperty(StyleProperty.FONT_STRETCH) != null) {
                addProp(rule, style, StyleProperty.FONT_STRETCH, style.getProperty(StyleProperty.FONT_STRETCH));
            }

            if (style.getProperty(StyleProperty.LETTER_SPACING) != null) {
                addProp(rule, style, StyleProperty.LETTER_SPACING, style.getProperty(StyleProperty.LETTER_SPACING));
            }

            addProp(rule, style, StyleProperty.TEXT_TRANSFORM, style.getProperty(StyleProperty.TEXT_TRANSFORM));

            setTextLineHeight(rule, style);
        }
    }

    /**
     * Sets the text's line height for a rule, if any of the properties is null or empty it is not
     * applied
     *
     * @param rule  The rule instance to set the properties to, if null, no effect
     * @param style The style to extract the font size property from, if null, no effect
     */
    public <S extends IStyle> void setTextLineHeight(CssRule rule, S style) {
        // A line height of 0 passes null instead of the stored value. This method reads the style
        // without a null check, so callers must pass one.
        Integer textLineHeight = style.getPropertyAsInteger(StyleProperty.LINE_HEIGHT);
        addProp(
                rule,
                style,
                StyleProperty.LINE_HEIGHT,
                (textLineHeight != null && textLineHeight != 0) ? style.getProperty(StyleProperty.LINE_HEIGHT) : null);
    }


    /**
     * Sets the font for a rule
     *
     * @param rule  The rule instance to set to
     * @param style The style to extract the font size property from
     */
    public <S extends IStyle> void setFont(CssRule rule, S style) {
        // There are no null checks here, so the rule and style must both be given.
        rule.add(StyleProperty.FONT_SIZE, style.getProperty(StyleProperty.FONT_SIZE));

        if (style.getProperty(StyleProperty.FONT_FAMILY) != null) {
            //Arial is used as fallback font
            rule.add(StyleProperty.FONT_FAMILY, "'" + style.getProperty(StyleProperty.FONT_FAMILY) + "',Arial");
        }
    }

    /**
     * Sets the overflow properties for a rule, if the property is null or empty it is not applied
     *
     * @param rule     The rule instance to set the properties to, if null, no
     *                 effect
     * @param overflow The overflow value
     */
    protected void setOverflow(CssRule rule, Integer overflow) {
        if (isNoEventRule && rule != null) {
            rule.add(StyleProperty.OVERFLOW, StyleProperties.overflowToCss(overflow));
        }
    }

    /**
     * Sets the overflow properties for a rule, if the property is null or empty it is not applied
     *
     * @param rule    The rule instance to set the properties to, if null, no
     *                effect
     * @param hOF     The horizontal overflow value
     * @param vOF     The vertical overflow value
     */
    protected void setOverflow(CssRule rule, ILayout.ApiOverflowType hOF, ILayout.ApiOverflowType vOF) {
        if (isNoEventRule && rule != null) {
            String horizontalOF = hOF.toString();
            // CSS overflow has no wrap value, so wrap is written as hidden on either axis.
            horizontalOF = horizontalOF.equals("wrap") ? "hidden" : horizontalOF;
            rule.add(StyleProperty.OVERFLOW_X, horizontalOF);
            String verticalOF = vOF.toString();
            verticalOF = verticalOF.equals("wrap") ? "hidden" : verticalOF;
            rule.add(StyleProperty.OVERFLOW_Y, verticalOF);
        }
    }

    /**
     * Sets the padding properties for a rule
     *
     * @param rule   The rule instance to set the properties to, if null, no
     *               effect
     * @param left   Padding Left value
     * @param right  Padding Right value
     * @param top    Padding Top value
     * @param bottom Padding Bottom value
     */
    protected void setContainerPadding(CssRule rule, int left, int right, int top, int bottom) {
        if (isNoEventRule && rule != null) {
            // The parameters come in left, right, top, bottom order, but the shorthand is top
            // right bottom left. (1, 2, 3, 4) gives "3px 2px 4px 1px".
            rule.add(StyleProperty.PADDING, top + "px " + right + "px " + bottom + "px " + left + "px");
        }
    }

    /**
     * Sets cursor information for a rule, if the property is null or empty it is not applied
     *
     * @param rule            The rule instance to set the properties to, if null, no
     *                        effect
     * @param canvasComponent The component to extract the cursor property from
     */
    protected void setCursor(CssRule rule, ICanvasComponent canvasComponent) {
        // Components on mobile devices never get a cursor.
        if (canvasComponent.getApiCanvas().getApiDevice().isMobile()){
            return;
        }
        if (isNoEventRule && rule != null && canvasComponent != null) {
            // In limited generation the pointer for events is dropped. Text-like inputs still get
            // the text cursor, and tree nodes still get the pointer.
            if (showCursorForEvent(canvasComponent) && !applicationContext.isLimitedGeneration()) {
                rule.add(StyleProperty.CURSOR, "pointer");
            } else {
                TypeAdaptor.ComponentType componentType = TypeAdaptor.getComponentType(canvasComponent);
                switch (componentType) {
                    case FILE:
                    case TEXT:
                    case PASSWORD:
                    case TEXTAREA:
                    case DATE:
                        rule.add(StyleProperty.CURSOR, "text");
                        break;
                    case TREENODE:
                        rule.add(StyleProperty.CURSOR, "pointer");
                        break;
                }
            }
        }
    }

    /**
     * Sets the padding for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule           The rule instance to set the properties to
     * @param paddingsHolder The style to extract the padding properties from
     * @param paddings       The component that holds the padding properties
     */
    public <S extends IStyle> void setPadding(CssRule rule, S paddingsHolder, ICanvasComponent paddings) {
        if (hasPadding(paddingsHolder, StyleProperty.PADDING_TOP)) {
            rule.add(StyleProperty.PADDING_TOP, paddingsHolder.getProperty(StyleProperty.PADDING_TOP));
        }

        if (hasPadding(paddingsHolder, StyleProperty.PADDING_RIGHT)) {
            rule.add(StyleProperty.PADDING_RIGHT, paddingsHolder.getProperty(StyleProperty.PADDING_RIGHT));
        }

        if (hasPadding(paddingsHolder, StyleProperty.PADDING_BOTTOM)) {
            rule.add(StyleProperty.PADDING_BOTTOM, paddingsHolder.getProperty(StyleProperty.PADDING_BOTTOM));
        }

        if (hasPadding(paddingsHolder, StyleProperty.PADDING_LEFT)) {
            rule.add(StyleProperty.PADDING_LEFT, paddingsHolder.getProperty(StyleProperty.PADDING_LEFT));
        }
    }

    /**
     * Sets the padding for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule            The rule instance to set the properties to, if null, no effect
     * @param style           The style to extract the padding properties from, if null, no
     *                        effect
     * @param objectSelector  The object's selector
     * @param canvasComponent The component that holds the padding properties
     */
    protected <S extends IStyle> void setPadding(CssRule rule, S style, String objectSelector, ICanvasComponent canvasComponent) {
        if (rule != null && style != null) {
            if (hasPadding(style, StyleProperty.PADDING_TOP)) {
                rule.add(StyleProperty.PADDING_TOP, style.getProperty(StyleProperty.PADDING_TOP));
            }

            if (hasPadding(style, StyleProperty.PADDING_RIGHT)) {
                rule.add(StyleProperty.PADDING_RIGHT, style.getProperty(StyleProperty.PADDING_RIGHT));
            }

            if (hasPadding(style, StyleProperty.PADDING_BOTTOM)) {
                rule.add(StyleProperty.PADDING_BOTTOM, style.getProperty(StyleProperty.PADDING_BOTTOM));
            }

            if (hasPadding(style, StyleProperty.PADDING_LEFT)) {
                rule.add(StyleProperty.PADDING_LEFT, style.getProperty(StyleProperty.PADDING_LEFT));
            }

            if (!isNoEventRule && (canvasComponent instanceof ITextCell || canvasComponent instanceof ITreeNode)) {
                // The right padding alone triggers this only for text cells. For tree nodes, only
                // left, top or bottom padding does.
                if ((canvasComponent instanceof ITextCell && hasPadding(style, StyleProperty.PADDING_RIGHT))
                        || hasPadding(style, StyleProperty.PADDING_LEFT)
                        || hasPadding(style, StyleProperty.PADDING_TOP)
                        || hasPadding(style, StyleProperty.PADDING_BOTTOM)) {
                    // The new width is the current width plus the current side paddings minus the
                    // new side paddings, so width plus padding stays the same. With width 80,
                    // current paddings 5+5 and new paddings 10+10, the result is 80 + 10 - 10 =
                    // 70. Height works the same way with the top and bottom paddings.
                    rule.add(StyleProperty.WIDTH, "jimEvent.fn.getCurrentStyle('width', '" + objectSelector + "') + " + "jimEvent.fn.getCurrentStyle('padding-left', '" + objectSelector + "') + " + "jimEvent.fn.getCurrentStyle('padding-right', '" + objectSelector + "') - " + String.valueOf(style.getPropertyAsInteger(StyleProperty.PADDING_LEFT)) + " - " + String.valueOf(style.getPropertyAsInteger(StyleProperty.PADDING_RIGHT)));
                    rule.add(StyleProperty.HEIGHT, "jimEvent.fn.getCurrentStyle('height', '" + objectSelector + "') + " + "jimEvent.fn.getCurrentStyle('padding-top', '" + objectSelector + "') + " + "jimEvent.fn.getCurrentStyle('padding-bottom', '" + objectSelector + "') - " + String.valueOf(style.getPropertyAsInteger(StyleProperty.PADDING_TOP)) + " - " + String.valueOf(style.getPropertyAsInteger(StyleProperty.PADDING_BOTTOM)));
                }
            }
        }
    }

    /**
     * Sets the margin for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule   The rule instance to set the properties to, if null, no
     *               effect
     * @param style  The style to extract the margin properties from, if null, no
     *               effect
     * @param margin The component that holds the margin properties
     */
    protected <S extends IStyle> void setMargin(CssRule rule, S style, ICanvasComponent margin) {
        if (rule != null && style != null) {
            if (isShape(margin)) {
                // Shapes get the item margins as real margins. setGeneralAttributes never calls
                // this for shapes, so this branch applies only to other callers.
                rule.add(StyleProperty.MARGIN_LEFT, style.getProperty(StyleProperty.ITEM_MARGIN_LEFT));
                rule.add(StyleProperty.MARGIN_BOTTOM, style.getProperty(StyleProperty.ITEM_MARGIN_BOTTOM));
                rule.add(StyleProperty.MARGIN_RIGHT, style.getProperty(StyleProperty.ITEM_MARGIN_RIGHT));
                rule.add(StyleProperty.MARGIN_TOP, style.getProperty(StyleProperty.ITEM_MARGIN_TOP));
            } else {
                // For non-shapes the item margins are written as border widths, not as margins.
                // setGeneralAttributes calls this after setBorder, so these widths come after the
                // ones taken from the border style.
                rule.add(StyleProperty.BORDER_LEFT_WIDTH, style.getProperty(StyleProperty.ITEM_MARGIN_LEFT));
                rule.add(StyleProperty.BORDER_BOTTOM_WIDTH, style.getProperty(StyleProperty.ITEM_MARGIN_BOTTOM));
                rule.add(StyleProperty.BORDER_RIGHT_WIDTH, style.getProperty(StyleProperty.ITEM_MARGIN_RIGHT));
                rule.add(StyleProperty.BORDER_TOP_WIDTH, style.getProperty(StyleProperty.ITEM_MARGIN_TOP));
            }
        }
    }

    /**
     * Sets the rotation angle for any of the CSS properties of a component, if the property is null
     * or empty it is not applied
     *
     * @param rule            The rule instance to set the properties to, if null, no
     *                        effect
     * @param style           The style to extract the rotation properties from, if null, no
     *                        effect
     * @param canvasComponent The component that holds the rotation properties
     */
    public <S extends IStyle> void setRotation(CssRule rule, S style, ICanvasComponent canvasComponent) {
        if (rule != null && style != null && !(canvasComponent instanceof IPath)) {
            if (isNoEventRule) {
                if (isRotated(style)) {
                    rule.add(StyleProperty.WEBKIT_ROTATION_ANGLE, style.getProperty(StyleProperty.WEBKIT_ROTATION_ANGLE));
                    rule.add(StyleProperty.MOZ_ROTATION_ANGLE, style.getProperty(StyleProperty.MOZ_ROTATION_ANGLE));
                    rule.add(StyleProperty.ROTATION_ANGLE, style.getProperty(StyleProperty.ROTATION_ANGLE));
                }
            } else {
                rule.add(StyleProperty.WEBKIT_ROTATION_ANGLE, style.getProperty(StyleProperty.WEBKIT_ROTATION_ANGLE));
                rule.add(StyleProperty.MOZ_ROTATION_ANGLE, style.getProperty(StyleProperty.MOZ_ROTATION_ANGLE));
                rule.add(StyleProperty.ROTATION_ANGLE, style.getProperty(StyleProperty.ROTATION_ANGLE));
            }
        }
    }

    /**
     * Method to get the margin-left value for a given ApiHorizontalAlignmentType. If it is left we
     * must set margin-left to 0.
     *
     * @param horizontalAlignment the ApiHorizontalAlignmentType to get the margin from
     * @return margin-left value corresponding to that ApiHorizontalAlignmentType
     */
    protected String getMarginLeft(Integer horizontalAlignment) {
        // A value of 1 gives margin-left 0px. Every other value, including 3, gives auto.
        return ((horizontalAlignment == 1) ? "0px" : "auto");
    }

    /**
     * Method to get the margin-right value for a given ApiHorizontalAlignmentType. If it is right we
     * must set margin-right to 0.
     *
     * @param horizontalAlignment the ApiHorizontalAlignmentType to get the margin from
     * @return margin-right value corresponding to that ApiHorizontalAlignmentType
     */
    protected String getMarginRight(Integer horizontalAlignment) {
        // A value of 3 gives margin-right 0px. Every other value gives auto.
        return ((horizontalAlignment == 3) ? "0px" : "auto");
    }

    /**
     * Sets the text and box shadow for a rule, if any of the properties is null or empty it is not
     * applied
     *
     * @param rule      The rule instance to set the properties to, if null, no effect
     * @param style     The style to extract the shadow properties from, if null, no effect
     * @param component The component that holds the shadow properties
     */
    public <S extends IStyle> void setShadow(CssRule rule, CssRule textShadowRule, CssRule boxShadowRule, S style, ICanvasComponent component) {
        setBoxShadow(rule, boxShadowRule, style, component);
        setTextShadow(textShadowRule, style);
    }

    /**
     * Sets the box shadow for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule      The rule instance to set the properties to, if null, no effect
     * @param style     The style to extract the shadow property from, if null, no effect
     * @param component The component that holds the shadow property
     */
    protected <S extends IStyle> void setBoxShadow(CssRule rule, CssRule boxShadowRule, S style, ICanvasComponent component) {
        if (rule != null && style != null) {
            if ((component instanceof IPath)) {
                // Paths get no box shadow in no-event rules, but event rules still process them.
                if (isNoEventRule) {
                    return;
                }
            }

            String boxShadow = style.getProperty(StyleProperty.BOX_SHADOW);
            if (boxShadow == null) {
                return;
            }
            // An empty shadow is dropped in no-event rules but still passed on in event rules.
            if ((isNoEventRule) && (boxShadow.equals(""))) {
                return;
            }
            // The unchanged value goes to IE_BOX_SHADOW. It is written to boxShadowRule in
            // no-event rules and to the main rule in event rules.
            addProp(isNoEventRule ? boxShadowRule : rule, style, StyleProperty.IE_BOX_SHADOW, boxShadow);

            String [] aux = boxShadow.split(" ");
            if (!"none".equals(boxShadow) && !boxShadow.isEmpty()) {
                // The box shadow is turned into a drop-shadow filter with half the blur. The
                // fourth part of the value is dropped, and the value must have at least five
                // space-separated parts. "2px 3px 8px 0px #000" gives "drop-shadow(2px 3px 4.0px
                // #000)".
                boxShadow = "drop-shadow(" + aux[0] + " " + aux[1] + " " + Double.valueOf((aux [2].split("px")) [0])/2 + "px" + " " + aux[4] + ")";
            }
            addProp(rule, style, StyleProperty.BOX_SHADOW, boxShadow);

        }
    }

    /**
     * Sets the text shadow for a rule, if any of the properties is null or empty it is not applied
     *
     * @param rule  The rule instance to set the properties to, if null, no effect
     * @param style The style to extract the shadow property from, if null, no effect
     */
    protected <S extends IStyle> void setTextShadow(CssRule rule, S style) {
        if (rule == null || style == null) {
            return;
        }

        String textShadow = style.getProperty(StyleProperty.TEXT_SHADOW);
        if (textShadow == null) {
            return;
        }
        if ((!isNoEventRule) || (!textShadow.equals(""))) {
            addProp(rule, style, StyleProperty.TEXT_SHADOW, textShadow);
        }
    }

    /**
     * Sets the spacing between components which are nested into others, it overwrites the padding. A
     * little confusing, but its because the width and height of a container includes the padding we
     * can't take advantage of that so we must store padding as spacing, and regenerate the padding
     * with different CSS attributes.
     *
     * @param rule  The rule instance to set the properties to, if null, no
     *              effect
     * @param style The style to extract the spacing properties from, if null, no
     *              effect
     */
    protected <S extends IStyle> void setSpacing(CssRule rule, S style) {
        if (rule == null || style == null) {
            return;
        }

        if (isNoEventRule || (style.getProperty(StyleProperty.SPACING_HORIZONTAL) != null)) {
            // In no-event rules, spacing is always written as padding, even when the style lacks
            // it. Event rules write it only when the style has it.
            rule.add(StyleProperty.PADDING_LEFT, String.valueOf(style.getPropertyAsInteger(StyleProperty.SPACING_HORIZONTAL)) + "px");
        }

        if (isNoEventRule || (style.getProperty(StyleProperty.SPACING_VERTICAL) != null)) {
            rule.add(StyleProperty.PADDING_TOP, String.valueOf(style.getPropertyAsInteger(StyleProperty.SPACING_VERTICAL)) + "px");
        }
    }

    /**
     * Checks whether the component has a click-like event with an action that should show the
     * pointer cursor: any action other than an internal navigation, or an internal navigation to a
     * screen of the canvas list.
     *
     * @param component the component to check
     * @return true if the pointer cursor must be shown
     */
    protected Boolean showCursorForEvent(ICanvasComponent component) {
        if (component != null) {
            Boolean interactionEventFound = false;

            for (IEvent event : component.getApiEvents()) {
                switch (event.getApiEventType()) {
                    case ON_CLICK:
                    case ON_DOUBLE_CLICK:
                    case ON_MOUSE_DOWN:
                    case ON_MOUSE_UP:
                    case ON_RIGHT_CLICK:
                    case ON_TOGGLE:
                        Iterator caseListItera = event.getApiCases().iterator();
                        while (caseListItera.hasNext()) {
                            ICase apiCase = (ICase) caseListItera.next();

                            Iterator blockListItera = apiCase.getApiBlocks().iterator();
                            while (blockListItera.hasNext()) {
                                IBlock apiBlock = (IBlock) blockListItera.next();

                                Iterator actionListItera = apiBlock.getApiActions().iterator();
                                while (actionListItera.hasNext()) {
                                    IAction apiAction = (IAction) actionListItera.next();
                                    if (TypeAdaptor.getActionType(apiAction).equals(TypeAdaptor.ActionType.INTERNALNAVIGATION)) {
                                        IInternalNavigation apiNavigation = (IInternalNavigation) apiAction;
                                        // An internal navigation counts only when its target
                                        // screen is in canvasList, so setCanvasList must be called
                                        // first. Any other kind of action counts on its own.
                                        if (this.canvasList.contains(apiNavigation.getApiScreen())) {
                                            interactionEventFound = true;
                                        }
                                    } else {
                                        interactionEventFound = true;
                                    }
                                }
                            }
                        }
                        // The first click-like event with a qualifying action ends the search.
                        // Events of other types are never inspected.
                        if (interactionEventFound) {
                            return true;
                        }
                        break;
                    default:
                }
            }
            return interactionEventFound;
        }

        return false;
    }

    /**
     * Modifies the css-rule applied in objects, with the following changes:
     * <p>
     * <p>* Delete font-size, line-height, font-family properties and set them como a font property.
     *
     * @param rule
     */
    protected void shortenFontStyle(CssRule rule) {
        if (rule != null) {
            String fontStyle = rule.get(StyleProperty.FONT_STYLE);
            String fontWeight = rule.get(StyleProperty.FONT_WEIGHT);
            String fontSize = rule.get(StyleProperty.FONT_SIZE);
            String fontFamily = rule.get(StyleProperty.FONT_FAMILY);
            String lineHeight = rule.get(StyleProperty.LINE_HEIGHT);

            // Without a font size nothing is combined, and the separate properties stay in the
            // rule.
            if (fontSize != null) {
                StringBuilder compositeFontValue = new StringBuilder();

                // This assembles the CSS font shorthand, leaving out a style or weight of normal.
                // italic, bold, 12px, line height 16px and 'Helvetica',Arial give "italic bold
                // 12px/16px 'Helvetica',Arial".
                if (fontStyle != null && !"normal".equals(fontStyle)) {
                    compositeFontValue.append(fontStyle);
                    compositeFontValue.append(" ");
                }

                if (fontWeight != null && !"normal".equals(fontWeight)) {
                    compositeFontValue.append(fontWeight);
                    compositeFontValue.append(" ");
                }

                compositeFontValue.append(fontSize);
                if (lineHeight != null) {
                    compositeFontValue.append("/");
                    compositeFontValue.append(lineHeight);
                }
                compositeFontValue.append(" ");
                compositeFontValue.append(fontFamily);

                rule.add(StyleProperty.FONT, compositeFontValue.toString());

                rule.remove(StyleProperty.FONT_STYLE);
                rule.remove(StyleProperty.FONT_WEIGHT);
                rule.remove(StyleProperty.FONT_SIZE);
                rule.remove(StyleProperty.FONT_FAMILY);
                rule.remove(StyleProperty.LINE_HEIGHT);
            }
        }
    }

    /**
     * Builds the selector that uses to identify the given object
     *
     * @param component the component which to get the selector from
     * @return the selector to access the given object
     */
    public String getSelector(ICanvasComponent component) {
        StringBuilder stringBuilder = new StringBuilder();
        ICanvas canvas = component.getApiCanvas();
        try {
            String componentId = ControllerUtils.getID(component);

            // A root gives "#rootId", plus ".master" for a master canvas.
            if (component instanceof RootComponent) {
                stringBuilder.append("#");
                stringBuilder.append(ControllerUtils.getID(component));

                if (canvas instanceof IMaster) {
                    stringBuilder.append(".master");
                }
            } else {
                stringBuilder.append("#");
                stringBuilder.append(ControllerUtils.getID(canvas.getApiRoot()));
                stringBuilder.append(" ");

                // Other components are scoped under the root: "#rootId #compId", or "#rootId
                // #containerId .compId" inside a data container. Inside a container the component
                // id is matched as a class.
                if ((ComponentTreeUtils.findAncestor(component, IDataView.class) != null)) {
                    String containerId = ControllerUtils.getID(ComponentTreeUtils.findAncestor(component, IDataView.class));
                    stringBuilder.append("#");
                    stringBuilder.append(containerId);
                    stringBuilder.append(" ");
                    stringBuilder.append(".");
                } else {
                    stringBuilder.append("#");
                }

                stringBuilder.append(componentId);
            }
        } catch (NullPointerException ex) {
            // Extra details are logged only when the canvas is missing. The exception is always
            // rethrown.
            if (canvas == null) {
                GraphicalLook modelObject = (GraphicalLook) component;
                StringBuilder debugMessageBuilder = new StringBuilder();
                String debugModelObjectCanvasToPrint;

                if (modelObject.getCanvasObject() != null) {
                    debugModelObjectCanvasToPrint = modelObject.getCanvasObject().getClass() + ": " + modelObject.getCanvasObject().getName();
                } else {
                    debugModelObjectCanvasToPrint = "NULL";
                }

                debugMessageBuilder.append("Component's class: ")
                        .append(component.getClass())
                        .append(" from model CanvasObject: ")
                        .append(debugModelObjectCanvasToPrint);

                AbstractGenerator.LOG.info(debugMessageBuilder.toString());
                AbstractGenerator.LOG.error("Component's canvas is null", ex);
            }
            throw ex;
        }

        return stringBuilder.toString();
    }

    /**
     * Builds the svg text selector that uses to identify the given object
     *
     * @param component the component which to get the selector from
     * @return the selector to access the given object
     */
    protected String getSVGTextSelector(ICanvasComponent component) {
        StringBuilder stringBuilder = new StringBuilder();
        ICanvas canvas = component.getApiCanvas();
        String shapeWrapperId = "shapewrapper-" + ControllerUtils.getID(component);

        stringBuilder.append("#");
        stringBuilder.append(ControllerUtils.getID(canvas.getApiRoot()));
        stringBuilder.append(" ");

        // Inside a data container the wrapper id is matched as a class, as in getSelector.
        // "shapewrapper-" is put before the component id.
        String prepend = (ComponentTreeUtils.findAncestor(component, IDataView.class) != null) ? "." : "#";
        stringBuilder.append(prepend);
        stringBuilder.append(shapeWrapperId);

        return stringBuilder.toString();
    }

    /**
     * Sets the bounds (left, right, top, bottom) of the text box of a shape. Callouts take them
     * from their text position; other components get 0px on every side.
     *
     * @param outerTextRule       The rule that receives the bounds
     * @param innerTextRule       The rule with some extra style attributes of the text
     * @param textComponentType   The type of the text component
     * @param style               the whole style of the component shape
     * @param objectSelector      selector of the shape
     * @param canvasComponent     the shape component of the text
     */
    public void setSVGTextBoxBounds(CssRule outerTextRule, CssRule innerTextRule, TypeAdaptor.ComponentType textComponentType, IStyle style, String objectSelector, ICanvasComponent canvasComponent) {
        if (isNoEventRule) {
            // STYLES
            Integer apiStylePaddingTop = style.getPropertyAsInteger(StyleProperty.PADDING_TOP);
            Integer apiStylePaddingBottom = style.getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
            Integer apiStylePaddingLeft = style.getPropertyAsInteger(StyleProperty.PADDING_LEFT);
            Integer apiStylePaddingRight = style.getPropertyAsInteger(StyleProperty.PADDING_RIGHT);
            Integer apiStyleMarginTop = style.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_TOP);
            Integer apiStyleMarginLeft = style.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_LEFT);
            Integer apiStyleMarginBottom = style.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_BOTTOM);
            Integer apiStyleMarginRight = style.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_RIGHT);
            double apiStyleBorderTopWidth = style.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
            double apiStyleBorderBottomWidth = style.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_WIDTH);
            double apiStyleBorderLeftWidth = style.getPropertyAsDouble(StyleProperty.BORDER_LEFT_WIDTH);
            double apiStyleBorderRightWidth = style.getPropertyAsDouble(StyleProperty.BORDER_RIGHT_WIDTH);


            // Shape properties:

            double apiWidth = canvasComponent.getApiWidthPx();
            double apiHeight = canvasComponent.getApiHeightPx();


            // LEFT RIGHT TOP BOTTOM FOR CALLOUT
            if (textComponentType != null && textComponentType.equals(TypeAdaptor.ComponentType.CALLOUT)) {
                double marginLeft = ((Callout) canvasComponent).getBodyX();
                double marginTop = ((Callout) canvasComponent).getBodyY();
                double marginRigth = marginLeft + ((Callout) canvasComponent).getBodyWidth();
                double marginBottom = marginTop + ((Callout) canvasComponent).getBodyHeight();


                // right and bottom are only used when left and top are 0
                if (marginLeft != 0) {
                    // Right and bottom are used only when left and top are 0. With left 0, width
                    // 100, side borders 1+1 and text margin right 20, right = 100 + 2 - 20 =
                    // 82.0px.
                    marginRigth = 0;
                } else {
                    marginRigth = apiWidth + apiStyleBorderLeftWidth + apiStyleBorderRightWidth - marginRigth;
                }
                if (marginTop != 0) {
                    marginBottom = 0;
                } else {
                    marginBottom = apiHeight + apiStyleBorderTopWidth + apiStyleBorderBottomWidth - marginBottom;
                }

                // SETTING
                outerTextRule.add(StyleProperty.LEFT, marginLeft + "px");
                outerTextRule.add(StyleProperty.RIGHT, marginRigth + "px");
                outerTextRule.add(StyleProperty.TOP, marginTop + "px");
                outerTextRule.add(StyleProperty.BOTTOM, marginBottom + "px");
            } else {
                // Every text box other than a callout's fills the shape, with 0px on all four
                // sides.
                outerTextRule.add(StyleProperty.LEFT, "0px");
                outerTextRule.add(StyleProperty.RIGHT, "0px");
                outerTextRule.add(StyleProperty.TOP, "0px");
                outerTextRule.add(StyleProperty.BOTTOM, "0px");
            }
        }
    }

    /**
     * Get if a CSSAttr for a border is visible.
     *
     * @param style The CSS's to validate.
     * @return true if the CSS is visible, false otherwise.
     */
    public static <S extends IStyle> Boolean isBorderVisible(S style, StyleProperty selectedProp) {
        // A border side is hidden when its style is missing or none.
        return (!((style.getProperty(selectedProp) == null) || (style.getProperty(selectedProp).equals("none"))));
    }

    /**
     * This method says if a style has an additional background or not.
     *
     * @param style
     */
    protected static <S extends IStyle> Boolean hasBackground(S style) {
        return (!((style.getProperty(StyleProperty.BACKGROUND_COLOR) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_IMAGE) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_POSITION) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_POSITION_X) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_POSITION_Y) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_REPEAT) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_SIZE) == null)
                && (!hasGradient(style))));
    }

    /**
     * Method to know if a component has a rounded border or not
     *
     * @param style
     */
    public static <S extends IStyle> Boolean hasRoundedBorder(S style) {
        // Any radius property counts, even one whose value is 0.
        return ((style.getProperty(StyleProperty.BORDER_TOP_LEFT_RADIUS) == null)
                && (style.getProperty(StyleProperty.BORDER_TOP_RIGHT_RADIUS) == null)
                && (style.getProperty(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS) == null)
                && (style.getProperty(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS) == null))
                ? false
                : true;
    }

    /**
     * Checks if border is applied to a component or not
     *
     * @param style
     */
    public static <S extends IStyle> Boolean hasBorder(S style) {
        return ((style.getProperty(StyleProperty.BORDER_BOTTOM_WIDTH) == null)
                && (style.getProperty(StyleProperty.BORDER_TOP_WIDTH) == null)
                && (style.getProperty(StyleProperty.BORDER_LEFT_WIDTH) == null)
                && (style.getProperty(StyleProperty.BORDER_RIGHT_WIDTH) == null))
                ? false : true;
    }

    /**
     * Method to know of the component has some gradient or not
     *
     * @param style
     */
    public static <S extends IStyle> Boolean hasGradient(S style) {
        return (!((style.getProperty(StyleProperty.PIE_BACKGROUND_GRADIENT) == null)
                && (style.getProperty(StyleProperty.WEBKIT_BACKGROUND_GRADIENT) == null)
                && (style.getProperty(StyleProperty.WEBKIT_OLD_BACKGROUND_GRADIENT) == null)
                && (style.getProperty(StyleProperty.MOZILLA_BACKGROUND_GRADIENT) == null)
                && (style.getProperty(StyleProperty.OPERA_BACKGROUND_GRADIENT) == null)
                && (style.getProperty(StyleProperty.IE7_FILTER) == null)
                && (style.getProperty(StyleProperty.BACKGROUND_GRADIENT_SUFFIXED) == null)));
    }

    /**
     * Checks if shadow is applied to a component or not
     *
     * @param style
     */
    public static <S extends IStyle> Boolean hasShadow(S style) {
        // A shadow of none is treated the same as a missing one.
        return ((style.getProperty(StyleProperty.BOX_SHADOW) == null || style.getProperty(StyleProperty.BOX_SHADOW).equals("none"))
                && (style.getProperty(StyleProperty.TEXT_SHADOW) == null || style.getProperty(StyleProperty.TEXT_SHADOW).equals("none")))
                ? false
                : true;
    }

    /**
     * Check if a padding css is applied
     *
     * @param style
     * @param prop
     */
    protected static <S extends IStyle> Boolean hasPadding(S style, StyleProperty prop) {
        return (style.getProperty(prop) != null);
    }

    /**
     * Check if a spacing css is applied
     *
     * @param style
     * @param prop
     */
    protected static <S extends IStyle> Boolean hasSpacing(S style, StyleProperty prop) {
        return (style.getPropertyAsInteger(prop) != 0);
    }

    public static <S extends IStyle> Boolean isRotated(S style) {
        return ((style.getProperty(StyleProperty.WEBKIT_ROTATION_ANGLE) == null) && (style.getProperty(StyleProperty.MOZ_ROTATION_ANGLE) == null) && (style.getProperty(StyleProperty.IE_ROTATION_ANGLE) == null) && (style.getProperty(StyleProperty.ROTATION_ANGLE) == null)) ? false : true;
    }

    /**
     * Sets properties needed to align the canvas
     *
     * @param rule
     * @param canvas
     */
    protected void setCanvasAlignment(CssRule rule, ICanvas canvas) {
        ICanvas.ApiCanvasAlignmentType alignment = canvas.getApiCanvasAlignment();
        boolean isResponsive = !canvas.getApiDevice().isMobile();

        if (rule != null && alignment != null) {
            rule.add(StyleProperty.POSITION, "relative");

            // On mobile devices the canvas is capped at its own size and fills 100% up to that
            // size.
            if (!isResponsive) {
                //Set width
                rule.add(StyleProperty.MAX_WIDTH, canvas.getApiCanvasWidth() + "px");
                //Set height
                rule.add(StyleProperty.MAX_HEIGHT, canvas.getApiCanvasHeight() + "px");
            }

            // Responsive centered canvases get auto side margins and max sizes. Responsive
            // canvases with any other alignment get only position relative.
            if (isResponsive && alignment.equals(ICanvas.ApiCanvasAlignmentType.CENTER)) {
                rule.add(StyleProperty.MARGIN, "0 auto");
                //Set width
                rule.add(StyleProperty.MAX_WIDTH, canvas.getApiCanvasWidth() + "px");
                //Set height
                rule.add(StyleProperty.MAX_HEIGHT, canvas.getApiCanvasHeight() + "px");
            } else if (!isResponsive) {
                //Set width
                rule.add(StyleProperty.WIDTH, "100%");
                //Set height
                rule.add(StyleProperty.HEIGHT, "100%");
            }
        }
    }

    /**
     * Sets the object zIndex for a rule, if the property is null or empty it is not applied
     *
     * @param rule      The rule instance to set the properties to, if null, no
     *                  effect
     * @param component The component to extract the zIndex property from, if null, no
     *                  effect
     */
    protected void setZIndex(CssRule rule, ICanvasComponent component) {
        if (isNoEventRule && rule != null && component != null) {
            // Only components marked as on top get z-index 100, and only in no-event rules.
            if (!component.isApiOnTop()) {
                return;
            }
            rule.add(StyleProperty.Z_INDEX, "100");
        }
    }

    /**
     * This method return the information of it id a component icanvascomponent is in a data view or
     * not to specify the style.
     *
     * @param canvasComponent
     */
    protected Boolean inDataView(ICanvasComponent canvasComponent) {
        Boolean inDataView = false;
        IDataRow canvasDataRow = ComponentTreeUtils.findAncestor(canvasComponent,
                IDataRow.class);
        if (canvasDataRow != null) {
            IHeaderRow headerRow = canvasDataRow.getApiParent().getApiHeader();
            if (headerRow != null) {
                // A data row counts as a data view unless it is its parent's header row. Anything
                // inside a data grid cell also counts.
                inDataView = !headerRow.equals(canvasDataRow);
            }
        }

        if (!inDataView) {
            inDataView = ComponentTreeUtils.findAncestor(canvasComponent,
                    IDataGridCell.class) != null;
        }
        return inDataView;
    }

    public void setCanvasList(List<ICanvas> canvases) {
        this.canvasList = canvases;
    }


    /**
     * Method to know if a certain component is a shape or not.
     *
     * @param component
     */
    private boolean isShape(ICanvasComponent component) {
        // Rectangles and scenario squares are not treated as shapes, so they get box CSS instead
        // of SVG stroke handling.
        return ((component instanceof IShape)
                && !(component instanceof IRectangle))
                || ((component instanceof IScenarioShape)
                && !(component instanceof IScenarioSquare));
    }

    /**
     * Method to check if a certain Image component has a crop or not and, if so, returns the CSS
     * properties to apply this crop.
     *
     * @param cmpImg
     */
    public CssRule getImagCropRule(IImage cmpImg, String componentSelector) {
        CssRule imageViewportRule = new CssRule();
        boolean[] flipped = cmpImg.getApiFlip();

        if (cmpImg.isApiCropped()) {
            double[] imageViewport = null;
            double[] imageSize = null;
            double[] svgCroppedSize = null;
            boolean isSVG = cmpImg.getApiValue().endsWith(".svg");

            imageSize = cmpImg.getApiImageSize();
            imageViewport = cmpImg.getApiViewport();
            svgCroppedSize = isSVG ? cmpImg.getApiSVGCroppedSize() : null;

            // Raster images need their size and every image needs a viewport. Without them an
            // empty rule with no selector is returned.
            if ((imageSize == null && !isSVG) || imageViewport == null){
                return imageViewportRule;
            }
            Size originalImageSize = (imageSize != null) ? new Size(imageSize[0], imageSize[1]) : null;

            if (isSVG) {
                // For SVG images the SVG viewport replaces the plain viewport.
                imageViewport = cmpImg.getApiSVGViewport();

                //SVG components image property has double size, shape size is its half
                if (originalImageSize != null) {
                    originalImageSize.width = originalImageSize.width / 2;
                    originalImageSize.height = originalImageSize.height / 2;
                }
            }

            /*
             Scale (times):
               e.g:
               shapeSize = 400 x 300
               cropViewPort.width = 333
               time = originalImageSize.width/cropViewPort.width = 1200/333 = 3.61 times
            */
            Bounds  cropViewPort = new Bounds(imageViewport[0],
                    imageViewport[1],
                    imageViewport[2],
                    imageViewport[3]);

            imageViewportRule = new CssRule(componentSelector + " .imageViewport > *");

            // Raster crops scale by image size over viewport size. An image 1200 wide with a
            // viewport 300 wide gives width 400%. SVG crops take the already computed cropped size
            // times 100.
            double width_widthCoverage = (!isSVG) ? (originalImageSize.width / cropViewPort.width) * 100 : svgCroppedSize[0] * 100;
            double height_heightCoverage = (!isSVG) ? (originalImageSize.height / cropViewPort.height) * 100 : svgCroppedSize[1] * 100;

            // left,top percentage
            double left_width = ((cropViewPort.x / cropViewPort.width) * -100);
            double top_height = (cropViewPort.y / cropViewPort.height) * -100;
            if (flipped[0]) {
                // When the image is flipped, the offset is measured from the opposite edge. With
                // image 1200, x 150 and width 300, left = (1200 - 450) / 300 * -100 = -250%.
                left_width = ((originalImageSize.width - (cropViewPort.x + cropViewPort.width)) / cropViewPort.width) * -100;
            }

            if (flipped[1]) {
                top_height = ((originalImageSize.height - (cropViewPort.y + cropViewPort.height)) / cropViewPort.height) * -100;
            }

            // Scale (times) to % (x )
            // e.g : time = 3.57, % = time * 100 = 357%
            imageViewportRule.add(StyleProperty.WIDTH, width_widthCoverage + "%");
            imageViewportRule.add(StyleProperty.HEIGHT, height_heightCoverage + "%");

            imageViewportRule.add(StyleProperty.LEFT, left_width + "%");
            imageViewportRule.add(StyleProperty.TOP, top_height + "%");

        }
        return imageViewportRule;
    }

    /**
     * Method to check if a certain Image component has been flipped or not and, if so, returns the
     * CSS properties to apply this flip.
     *
     * @param cmpImg
     */
    public CssRule getImageFlipRule(IImage cmpImg, String componentSelector) {
        CssRule imageFlipRule;
        boolean[] flipped = cmpImg.getApiFlip();

        // Both flips together give "rotateY(180deg) rotateX(180deg)", and a vertical flip alone
        // gives just "rotateX(180deg)". Without a flip an empty rule with no selector is returned.
        if (flipped[0] || flipped[1]) {
            //if true will flip around the vertical axis (horizontal mirror), if false normal.
            String webkitImageFlip = flipped[0] ? "rotateY(180deg) " : "";
            // rotateX(180deg) will flip vertically.
            webkitImageFlip += flipped[1] ? "rotateX(180deg)" : "";

            // The transform is applied to both img and svg children of the component.
            imageFlipRule = new CssRule(componentSelector + " img, " + componentSelector + " svg");
            imageFlipRule.add(StyleProperty.TRANSFORM, webkitImageFlip);
        } else {
            imageFlipRule = new CssRule();
        }

        return imageFlipRule;
    }

}
