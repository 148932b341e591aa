/*
 * Writes per-canvas output files for mobile prototypes: a CSS file that sizes a device frame
 * around canvases on custom devices, and a JS file of scroll-bar rules for canvases on mobile
 * devices. generate walks the canvases that getGenerableCanvases(true) returns and runs both steps
 * for each. The CSS step returns early for non-custom devices and otherwise fills the Mobile
 * template through setCustomSizeRules. The scroll step walks the component tree through
 * processMobileRules and processChildren, which call each other recursively and collect MobileRule
 * objects. Both steps share the inherited templateGroup, outputWriter, outputStrategy, output path
 * and context timestamp.
 */
package com.synezo.generator.context.mobile;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor.ComponentType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.datamanage.ComponentTreeUtils;

import java.util.ArrayList;
import java.util.List;

import org.stringtemplate.v4.ST;

import static com.synezo.prototyper.api.ui.StyleProperty.BACKGROUND_SIZE;
import static com.synezo.prototyper.api.ui.StyleProperty.HEIGHT;
import static com.synezo.prototyper.api.ui.StyleProperty.LEFT;
import static com.synezo.prototyper.api.ui.StyleProperty.OVERFLOW;
import static com.synezo.prototyper.api.ui.StyleProperty.POINTER_EVENTS;
import static com.synezo.prototyper.api.ui.StyleProperty.POSITION;
import static com.synezo.prototyper.api.ui.StyleProperty.TOP;
import static com.synezo.prototyper.api.ui.StyleProperty.TRANSFORM_ORIGIN;
import static com.synezo.prototyper.api.ui.StyleProperty.WIDTH;

public class MobileController extends ContextController {
    /**
     * Template group file handed to the base class by getGroupURL; the two template names below
     * are looked up inside it.
     */
    private static final String TEMPLATE_GROUP_PATH   = "com/synezo/generator/context/mobile/Mobile.stg";
    private static final String MOBILE_TEMPLATE       = "Mobile";
    private static final String MOBILE_SCROLL_TEMPLATE = "MobileScroll";

    /**
     * Attribute name under which every MobileRule is added; repeated template.add calls on the
     * same StringTemplate attribute accumulate into a list, so the templates receive all rules in
     * insertion order.
     */
    protected static final String RULES = "rules";

    /**
     * Fills scroll-bar properties and options into rules; built once per controller from the same
     * context.
     */
    private MobileUtils utils;

    public MobileController(ApplicationContext context) {
        super(context);
        utils = new MobileUtils(context);
    }

    @Override
    protected String getGroupURL() {
        return TEMPLATE_GROUP_PATH;
    }

    @Override
    public boolean canExecute() {
        // True only when the context reports a mobile canvas and at least one generable canvas
        // exists, using the same true argument that generate passes.
        if (context.hasMobileCanvas() && getGenerableCanvases(true).size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void generate() throws GeneratorException {
        // A GeneratorException from either step propagates out of the loop, so later canvases are
        // not generated.
        for (ICanvas actualCanvas : getGenerableCanvases(true)) {
            // Generate CSS file
            generateMobileCustomSize(actualCanvas);
            generateScrollBars(actualCanvas);
        }
    }

    /**
     * Emits the frame CSS only for custom or Android custom devices; any other device returns
     * before a template instance is created.
     */
    private void generateMobileCustomSize(ICanvas canvas) throws GeneratorException {
        if (!Device.isAndroidCustomDevice(canvas.getApiDevice()) &&
            !Device.isCustomDevice(canvas.getApiDevice())) {
                return;
        }

        ST mobileTemplate = templateGroup.getInstanceOf(MOBILE_TEMPLATE);

        // The casts drop any fraction, e.g. a 360.7 by 640 canvas gives "360x640", which
        // setCustomSizeRules turns into the class selector ".s360x640".
        String customSize = (int) canvas.getApiCanvasWidth() + "x" + (int) canvas.getApiCanvasHeight();

        setCustomSizeRules(mobileTemplate, prototype, canvas, customSize);

        // The file name is derived per canvas and timestamp with a "custom-device" segment and a
        // .css suffix, so each canvas writes its own file.
        String mobilePath = GeneratorPaths.canvasVersionPath(outputConfig.outputPath, canvas, "custom-device", context.getTimestamp()) + ".css";
        outputWriter.write(mobilePath, mobileTemplate, outputStrategy);
    }

    private void generateScrollBars(ICanvas canvas) throws GeneratorException {
        // Non-mobile devices produce no scroll file at all.
        if (canvas.getApiDevice().isMobile()) {
            // Generate JS file
            ST scrollBarsMobileTemplate = templateGroup.getInstanceOf(MOBILE_SCROLL_TEMPLATE);

            // Starts from the canvas root with an empty parent selector; the ROOTCOMPONENT case
            // replaces it with the canvas class before descending.
            scrollBarsMobileTemplate.add(RULES, processMobileRules("", canvas.getApiRoot(), canvas.getApiDevice()));

            String scrollBarsPath = GeneratorPaths.canvasVersionPath(outputConfig.outputPath, canvas, "scroll", context.getTimestamp()) + ".js";
            outputWriter.write(scrollBarsPath, scrollBarsMobileTemplate, outputStrategy);
        }
    }

    /**
     * Returns the rules for this component and, for container types, its descendants in
     * depth-first order. Types with no case here add nothing, and their children are not visited.
     * The parent selector is passed down unchanged, so every rule is rooted at the canvas class
     * rather than nested under intermediate containers.
     */
    private List<MobileRule> processMobileRules(String parentSelector, ICanvasComponent component, Device device) {
        List<MobileRule> stRules = new ArrayList<>();

        final ComponentType componentType = TypeAdaptor.getComponentType(component);
        switch (componentType) {
            case SELECTIONLIST:
            case MULTISELECTIONLIST:
            case CHECKBOXLIST:
            case RADIOBUTTONLIST: {
                // Selector is parent, a space, "." or "#" by selector style, the ID and a
                // descendant part; e.g. parent ".c1" and ID "list1" with an ID selector give ".c1
                // #list1 .scroll". An empty parent leaves a leading space.
                MobileRule rule = new MobileRule(parentSelector + " " +
                                                 (ComponentTreeUtils.usesClassSelector(component) ? "." : "#") +
                                                 ControllerUtils.getID(component) + " .scroll");
                // List components always get a rule, whatever their overflow settings, with
                // vertical custom scroll bars and the false flag, unlike text cells.
                utils.setCustomVisibleScrollBars(component, rule, "vertical", false);
                utils.setScrollBarOptions(component, rule, device);
                stRules.add(rule);
                break;
            }

            case PANEL: {
                IPanel panel = (IPanel) component;
                // A scroll rule is added only when at least one axis is not HIDDEN; children are
                // processed either way.
                if (panel.getApiHorizontalOverflow() != ILayout.ApiOverflowType.HIDDEN || panel.getApiVerticalOverflow() != ILayout.ApiOverflowType.HIDDEN) {
                    MobileRule rule = new MobileRule(parentSelector + " " +
                                                     (ComponentTreeUtils.usesClassSelector(component) ? "." : "#") +
                                                     ControllerUtils.getID(panel) + " .layoutWrapper:first");
                    utils.setVisibleScrollBars(panel, rule);
                    utils.setScrollBarOptions(component, rule, device);
                    stRules.add(rule);
                }

                stRules.addAll(processChildren(parentSelector, component, device));
                break;
            }

            case CELLCONTAINER:
            case DATACELL: {
                // Both CELLCONTAINER and DATACELL are handled through the ICellContainer cast.
                ICellContainer cellC = (ICellContainer) component;
                if (cellC.getApiHorizontalOverflow() != ILayout.ApiOverflowType.HIDDEN || cellC.getApiVerticalOverflow() != ILayout.ApiOverflowType.HIDDEN) {
                    MobileRule rule = new MobileRule(parentSelector + " " +
                                                      (ComponentTreeUtils.usesClassSelector(component) ? "." : "#") +
                                                      ControllerUtils.getID(cellC) + " .layout:first");
                    utils.setVisibleScrollBars(cellC, rule);
                    utils.setScrollBarOptions(component, rule, device);
                    stRules.add(rule);
                }

                stRules.addAll(processChildren(parentSelector, component, device));
                break;
            }

            case GRIDCELL: {
                IDataGridCell gridCell = (IDataGridCell) component;
                if (gridCell.getApiHorizontalOverflow() != ILayout.ApiOverflowType.HIDDEN || gridCell.getApiVerticalOverflow() != ILayout.ApiOverflowType.HIDDEN) {
                    MobileRule rule = new MobileRule(parentSelector + " " +
                                                     (ComponentTreeUtils.usesClassSelector(component) ? "." : "#") +
                                                     ControllerUtils.getID(gridCell) + " .layout:first");
                    utils.setVisibleScrollBars(gridCell, rule);
                    utils.setScrollBarOptions(component, rule, device);
                    stRules.add(rule);
                }

                stRules.addAll(processChildren(parentSelector, component, device));
                break;
            }

            // These containers never get a rule of their own; only their descendants can produce
            // rules.
            case DATAGRID:
            case DATALIST:
            case DATAROW: {
                stRules.addAll(processChildren(parentSelector, component, device));
                break;
            }

            case TEXTCELL: {
                // Text cells always get a rule on their first clipping element, with no overflow
                // check and no descent into children.
                MobileRule rule = new MobileRule(parentSelector + " " +
                                                  (ComponentTreeUtils.usesClassSelector(component) ? "." : "#") +
                                                  ControllerUtils.getID(component) + " .clipping:first");
                utils.setCustomVisibleScrollBars(component, rule, "vertical", true);
                utils.setScrollBarOptions(component, rule, device);
                stRules.add(rule);
                break;
            }

            case GROUP:
            case DYNAMICPANEL:
            case TABLE:
            case ROW:
            case MASTERINSTANCE:
                stRules.addAll(processChildren(parentSelector, component, device));
                break;
            case ROOTCOMPONENT: {
                // The root's canvas type decides the selector prefix used for the whole subtree:
                // the canvas ID as a class.
                ICanvas canvasDetail = ((IRootComponent) component).getApiCanvas();
                switch (TypeAdaptor.getComponentType(canvasDetail)) {
                    case TEMPLATE:
                        String selector = "." + ControllerUtils.getID((ICanvasComponent) canvasDetail);
                        // Matches any div whose class attribute contains the canvas ID but
                        // contains no " s-" class fragment, then its .ui-page descendant, so
                        // template pages get always-visible scroll bars.
                        MobileRule rule = new MobileRule("div[class*='" + ControllerUtils.getID((ICanvasComponent) canvasDetail) + "']:not([class*=' s-']) .ui-page");

                        utils.setAlwaysVisibleScrollBars(component, rule);
                        utils.setScrollBarOptions(component, rule, device);
                        stRules.add(rule);
                        stRules.addAll(processChildren(selector, component, device));
                        break;
                    case SCREEN:
                        selector = "." + ControllerUtils.getID((ICanvasComponent) canvasDetail);
                        rule = new MobileRule("." +
                                ControllerUtils.getID((ICanvasComponent) canvasDetail) + " .ui-page");
                        utils.setCanvasCustomVisibleScrollBars(canvasDetail, component, rule);
                        // Screens always get the rule added, but scroll options are set only when
                        // the background growth is not NONE.
                        if (!canvasDetail.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.NONE)) {
                            utils.setScrollBarOptions(component, rule, device);
                        }
                        stRules.add(rule);
                        stRules.addAll(processChildren(selector, component, device));
                        break;
                    // Masters add no rule of their own, only their descendants' rules; canvas
                    // types with no case here add nothing.
                    case MASTER:
                        selector = "." + ControllerUtils.getID((ICanvasComponent) canvasDetail);
                        stRules.addAll(processChildren(selector, component, device));
                        break;
                }
                break;
            }
        }

        return stRules;
    }

    protected List<MobileRule> processChildren(String parentSelector, ICanvasComponent component, Device device) {
        List<MobileRule> mobileRules = new ArrayList<>();

        // The raw cast views the children list as ICanvasComponent without a check; rule order
        // follows child order.
        for (ICanvasComponent child : (List<ICanvasComponent>) (List) component.getApiChildren()) {
            mobileRules.addAll(processMobileRules(parentSelector, child, device));
        }

        return mobileRules;
    }

    /**
     * Builds a three-by-three frame around the canvas. Android phone devices use a 20px corner,
     * 12px side frames and 20px top and bottom frames; every other device uses 55, 40 and 40.
     */
    private void setCustomSizeRules(ST template, IPrototype prototype, ICanvas canvas, String customSize) {
        Integer caseBorderWidth = Device.isAndroidPhoneDevice(canvas.getApiDevice()) ? 20  : 55;
        Integer horizontalWidth = Device.isAndroidPhoneDevice(canvas.getApiDevice()) ? 12  : 40;
        Integer verticalWidth = Device.isAndroidPhoneDevice(canvas.getApiDevice()) ? 20  : 40;

        String from = ".s" + customSize;

        // Canvas wrapper rule
        MobileRule wrapperRule = new MobileRule(from + " #jim-mobile");
        // Wrapper width is canvas width plus both side frames, e.g. 360 + 12 * 2 = 384px for an
        // Android phone.
        wrapperRule.add(WIDTH, (canvas.getApiCanvasWidth() + horizontalWidth * 2) + "px");
        template.add(RULES, wrapperRule);

        MobileRule wrapperLandscapeRule = new MobileRule(from + " #jim-mobile.landscape");
        // Landscape swaps the axes: the canvas height becomes the wrapper width and the top/bottom
        // frames move to the left and right.
        wrapperLandscapeRule.add(WIDTH, (canvas.getApiCanvasHeight() + verticalWidth * 2) + "px");
        // With a 360 by 640 Android phone canvas this gives a 680px wide and 384px high landscape
        // wrapper.
        wrapperLandscapeRule.add(HEIGHT, (canvas.getApiCanvasWidth() + horizontalWidth * 2) + "px");
        template.add(RULES, wrapperLandscapeRule);

        MobileRule caseRule = new MobileRule(from + " #jim-case");
        caseRule.add(WIDTH, (canvas.getApiCanvasWidth() + horizontalWidth * 2) + "px");
        // Case height is canvas height plus the top and bottom frames, e.g. 640 + 20 * 2 = 680px.
        caseRule.add(HEIGHT, (canvas.getApiCanvasHeight() + verticalWidth * 2) + "px");
        template.add(RULES, caseRule);

        // Canvas rule
        MobileRule canvasRule = new MobileRule(from + " #jim-container.portrait");
        canvasRule.add(POSITION, "absolute");
        // Portrait places the canvas inside the frame, offset by the top frame height and the side
        // frame width; the landscape rule swaps these offsets and the two dimensions.
        canvasRule.add(TOP, verticalWidth + "px");
        canvasRule.add(LEFT, horizontalWidth + "px");
        canvasRule.add(WIDTH, canvas.getApiCanvasWidth() + "px");
        canvasRule.add(HEIGHT, canvas.getApiCanvasHeight() + "px");
        template.add(RULES, canvasRule);

        MobileRule canvasLandscapeRule = new MobileRule(from + " #jim-container.landscape");
        canvasLandscapeRule.add(POSITION, "absolute");
        canvasLandscapeRule.add(TOP, horizontalWidth + "px");
        canvasLandscapeRule.add(LEFT, verticalWidth + "px");
        canvasLandscapeRule.add(WIDTH, canvas.getApiCanvasHeight() + "px");
        canvasLandscapeRule.add(HEIGHT, canvas.getApiCanvasWidth() + "px");
        template.add(RULES, canvasLandscapeRule);

        // Case rules
        MobileRule caseTopLeftRule = new MobileRule(from + " #jim-case #jim-case-top-left");
        // Corners are squares of the corner size with a matching background size, and
        // pointer-events none lets clicks through to what lies beneath.
        caseTopLeftRule.add(WIDTH, caseBorderWidth + "px");
        caseTopLeftRule.add(HEIGHT, caseBorderWidth + "px");
        caseTopLeftRule.add(BACKGROUND_SIZE, caseBorderWidth + "px " + caseBorderWidth + "px");
        caseTopLeftRule.add(POINTER_EVENTS, "none");
        template.add(RULES, caseTopLeftRule);

        MobileRule caseTopCenterRule = new MobileRule(from + " #jim-case #jim-case-top-center");
        // The two corners overlap the side frames by caseBorderWidth - horizontalWidth each, so
        // that amount is removed twice. The corners plus this width then equal the case width: 20
        // + (360 - 16) + 20 = 384.
        caseTopCenterRule.add(WIDTH, (canvas.getApiCanvasWidth() - (caseBorderWidth - horizontalWidth) * 2) + "px");
        caseTopCenterRule.add(HEIGHT, verticalWidth + "px");
        caseTopCenterRule.add(BACKGROUND_SIZE, canvas.getApiCanvasWidth() + "px " + verticalWidth + "px");
        caseTopCenterRule.add(OVERFLOW, "hidden");
        template.add(RULES, caseTopCenterRule);

        MobileRule caseTopRightRule = new MobileRule(from + " #jim-case #jim-case-top-right");
        caseTopRightRule.add(WIDTH, caseBorderWidth + "px");
        caseTopRightRule.add(HEIGHT, caseBorderWidth + "px");
        caseTopRightRule.add(BACKGROUND_SIZE, caseBorderWidth + "px " + caseBorderWidth + "px");
        caseTopRightRule.add(POINTER_EVENTS, "none");
        template.add(RULES, caseTopRightRule);

        MobileRule caseCenterLeftRule = new MobileRule(from + " #jim-case #jim-case-center-left");
        caseCenterLeftRule.add(WIDTH, horizontalWidth + "px");
        // Same overlap rule on the vertical axis, so corners plus this height equal the case
        // height; for an Android phone (20 - 20) * 2 = 0, leaving 640.
        caseCenterLeftRule.add(HEIGHT, (canvas.getApiCanvasHeight() - (caseBorderWidth - verticalWidth) * 2) + "px");
        caseCenterLeftRule.add(BACKGROUND_SIZE, horizontalWidth + "px " + canvas.getApiCanvasHeight() + "px");
        template.add(RULES, caseCenterLeftRule);

        MobileRule caseCenterCenterRule = new MobileRule(from + " #jim-case #jim-case-center-center");
        // The center cell is exactly the canvas size, so the canvas sits inside the eight frame
        // pieces.
        caseCenterCenterRule.add(WIDTH, canvas.getApiCanvasWidth() + "px");
        caseCenterCenterRule.add(HEIGHT, canvas.getApiCanvasHeight() + "px");
        template.add(RULES, caseCenterCenterRule);

        MobileRule caseCenterRightRule = new MobileRule(from + " #jim-case #jim-case-center-right");
        caseCenterRightRule.add(WIDTH, horizontalWidth + "px");
        caseCenterRightRule.add(HEIGHT, (canvas.getApiCanvasHeight() - (caseBorderWidth - verticalWidth) * 2) + "px");
        caseCenterRightRule.add(BACKGROUND_SIZE, horizontalWidth + "px " + canvas.getApiCanvasHeight() + "px");
        template.add(RULES, caseCenterRightRule);

        MobileRule caseBottomLeftRule = new MobileRule(from + " #jim-case #jim-case-bottom-left");
        caseBottomLeftRule.add(WIDTH, caseBorderWidth + "px");
        caseBottomLeftRule.add(HEIGHT, caseBorderWidth + "px");
        caseBottomLeftRule.add(BACKGROUND_SIZE, caseBorderWidth + "px " + caseBorderWidth + "px");
        caseBottomLeftRule.add(POINTER_EVENTS, "none");
        template.add(RULES, caseBottomLeftRule);

        MobileRule caseBottomCenterRule = new MobileRule(from + " #jim-case #jim-case-bottom-center");
        // Same width as the top center piece, but without the hidden overflow set there.
        caseBottomCenterRule.add(WIDTH, (canvas.getApiCanvasWidth() - (caseBorderWidth - horizontalWidth) * 2) + "px");
        caseBottomCenterRule.add(HEIGHT, verticalWidth + "px");
        caseBottomCenterRule.add(BACKGROUND_SIZE, canvas.getApiCanvasWidth() + "px " + verticalWidth + "px");
        template.add(RULES, caseBottomCenterRule);

        MobileRule caseBottomRightRule = new MobileRule(from + " #jim-case #jim-case-bottom-right");
        caseBottomRightRule.add(WIDTH, caseBorderWidth + "px");
        caseBottomRightRule.add(HEIGHT, caseBorderWidth + "px");
        caseBottomRightRule.add(BACKGROUND_SIZE, caseBorderWidth + "px " + caseBorderWidth + "px");
        caseBottomRightRule.add(POINTER_EVENTS, "none");
        template.add(RULES, caseBottomRightRule);

        // Equals 50 times case width divided by case height; e.g. 50 * 384 / 680 ≈ 28.24, so the
        // landscape rotation origin sits on the vertical axis as a fraction of the case height.
        float yOrigin = 50.0F / ((float)(canvas.getApiCanvasHeight() + verticalWidth * 2) / (float)(canvas.getApiCanvasWidth() + horizontalWidth * 2));
        MobileRule landscapeRule = new MobileRule(from + " #jim-case.landscape");
        landscapeRule.add(TRANSFORM_ORIGIN, "50% " + yOrigin + "% 0");
        template.add(RULES, landscapeRule);
    }
}
