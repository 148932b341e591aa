/*
 * Turns the component tree of each generable canvas into CssRule objects and writes one stylesheet
 * per canvas through a StringTemplate template. generate() walks the canvases, calls
 * processCssRules on each canvas root, adds fixed overflow and loadMark rules, and writes the
 * result. processCssRules switches on the component's adapted type and fills a shared set of layer
 * rules (base style, global, background, border, padding, inner shadow) through
 * CssControllerUtils. It then recurses through processChildren and appends the children's rules to
 * the parent's list. The processEvents flag is pushed into utils at the start of every
 * processCssRules call and read back later by the cell helpers. processedCells is shared across
 * the whole recursion, so a cell container reached twice is styled only once.
 */
package com.synezo.generator.context.css;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IBooleanInput;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.component.INavigationNode;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.component.IRectangle;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.component.IShape;
import com.synezo.prototyper.api.ui.component.ITextCell;
import com.synezo.prototyper.api.ui.component.ITextComponent;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.file.FileUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.stringtemplate.v4.ST;

/**
 * Produces one CSS file per canvas. Subclasses can replace the helper through
 * createCssControllerUtils, the file suffix through getExtension and the embed sizing through
 * setEmbedProperties.
 */
public class CssController extends ContextController {

    /**
     * Holds the cells already styled in the current pass, and CELLCONTAINER skips any cell found
     * here. The list is emptied when a TABLE starts and by clearCache at the end of generate(), so
     * it only spans one table at a time and never outlives a generation.
     */
    private final transient List<ICell> processedCells = new ArrayList<>();
    /**
     * Writes properties into rules and builds selectors. It also carries state between calls: the
     * canvas list set in generate() and the isNoEventRule flag reset on every processCssRules
     * call. Because of that state, one controller should not run two generations at the same time.
     */
    protected final transient CssControllerUtils utils;
    /**
     * The StringTemplate group that getGroupURL points to. TEMPLATE_NAME is the template inside it
     * that receives the rules, and FILE_EXTENSION is the default suffix that getExtension adds to
     * every written path.
     */
    private static final String TEMPLATE_PATH = "com/synezo/generator/context/css/CssView.stg";
    private static final String TEMPLATE_NAME = "Css";
    private static final String FILE_EXTENSION = ".css";

    protected static final String[] SVG_ELEMENTS = {
            "path",
            "rect",
            "circle",
            "ellipse",
            "line",
            "polyline",
            "polygon",
            "use"
    };

    /**
     * Name of the template attribute that holds the rules. Each st.add under this key appends
     * another value to the same multi-valued attribute, so the order of the add calls in
     * generate() is the order of the values.
     */
    protected static final String RULES_KEY = "rules";

    /**
     * Each fragment starts with a space, so appending it to a component selector targets a
     * descendant. For example, "#c1" + VALIGN_SELECTOR gives "#c1 .valign".
     */
    protected static final String VALIGN_SELECTOR = " .valign";
    protected static final String CONTENT_SELECTOR = " .content";
    protected static final String COL_SELECTOR = " col";
    protected static final String LAYOUT_SELECTOR = " .layout";
    protected static final String VERTICAL_ALIGN_SELECTOR = " .verticalalign";

    /**
     * Each suffix is appended to an id with no space, which forms the id of a related element
     * rather than a descendant. For example, "#n1" + NODE_TEXT_SUFFIX gives "#n1-nodetext".
     */
    protected static final String NODE_CONTENT_SUFFIX = "-nodecontent";
    protected static final String NODE_ICON_SUFFIX = "-nodeicon";
    protected static final String NODE_SUBICON_SUFFIX = "-nodesubicon";
    protected static final String NODE_TEXT_SUFFIX = "-nodetext";
    protected static final String OPTIONS_SUFFIX = "-options";

    protected static final String ICON_SELECTOR = " .icon";
    protected static final String SPAN_SELECTOR = " span";
    protected static final String TD_SELECTOR = " td";
    protected static final String INPUT_SELECTOR = " input";
    protected static final String OPTION_SELECTOR = " .option";
    /**
     * Alternating row selectors. DATALIST fills them from the odd and even item backgrounds and
     * keeps them only when a background was written.
     */
    protected static final String ODD_ROW_SELECTOR = " tr.odd";
    protected static final String EVEN_ROW_SELECTOR = " tr.even";

    protected static final String MASTER_INSTANCE_CLASS = ".masterinstance";

    /**
     * Prefixes for id and class selectors. generate() swaps the first ID_PREFIX in a selector for
     * CLASS_PREFIX to turn a master's id rules into class rules.
     */
    public static final String ID_PREFIX = "#";
    public static final String CLASS_PREFIX = ".";

    /**
     * Vendor placeholder selectors. Each one is emitted as a separate rule because a browser
     * discards a whole rule whose selector list contains a pseudo-class or pseudo-element it does
     * not recognise.
     */
    public static final String[] PLACEHOLDER_PSEUDOS = {
            "::-webkit-input-placeholder",
            "::-moz-placeholder",
            ":-moz-placeholder",
            ":-ms-input-placeholder"
    };


    /**
     * Builds utils through the overridable factory while the constructor is still running. An
     * override therefore executes before any subclass field initializer and must rely only on its
     * argument.
     */
    public CssController(ApplicationContext applicationContext) {
        super(applicationContext);
        this.utils = createCssControllerUtils(applicationContext);
    }

    /**
     * Factory hook, so a subclass can supply a specialised CssControllerUtils that all the
     * rule-building calls will then use.
     */
    protected CssControllerUtils createCssControllerUtils(ApplicationContext applicationContext) {
        return new CssControllerUtils(applicationContext);
    }

    protected CssControllerUtils getControllerUtils() {
        return this.utils;
    }

    /**
     * Hands the base controller the path of the .stg group. generate() later takes TEMPLATE_NAME
     * from the resulting templateGroup.
     */
    @Override
    protected String getGroupURL() {
        return TEMPLATE_PATH;
    }

    /**
     * This controller has no preconditions of its own and reports itself as runnable
     * unconditionally.
     */
    @Override
    public boolean canExecute() {
        return true;
    }

    /**
     * Generates the CSS file of each generable canvas.
     */
    @Override
    public void generate() throws GeneratorException {
        // This must run before the loop, because utils keeps the list for the rule-building calls
        // below. It is obtained with false, while the loop iterates a separately obtained list
        // requested with true.
        utils.setCanvasList(getGenerableCanvases(false));

        for (ICanvas canvas : getGenerableCanvases(true)) {
            IRootComponent apiRoot = canvas.getApiRoot();

            // Builds the full rule set for the canvas. Passing true makes every container case
            // recurse into its children, so the whole tree under the root is covered.
            List<CssRule> rules = processCssRules(apiRoot, apiRoot.getApiStyle(), true);

            boolean isMaster = false;
            // A master gets a second copy of its rules in which the first "#" of each selector
            // becomes ".". The same styles then also match elements that carry the id as a class.
            // For example, "#m1 #c2" becomes ".m1 #c2"; only the first "#" changes.
            if (TypeAdaptor.getComponentType(canvas).equals(TypeAdaptor.ComponentType.MASTER)) {
                isMaster = true;

                // A fresh call is needed because setSelector changes the rule objects in place,
                // and reusing the first list would rewrite it. The HashSet drops rules that
                // CssRule.equals treats as equal, and its iteration order, not the tree order,
                // decides the order in which the copies are appended.
                HashSet<CssRule> eventRules = new HashSet<>(processCssRules(apiRoot, apiRoot.getApiStyle(), true));
                for (CssRule rule : eventRules) {
                    rule.setSelector(rule.getSelector().replaceFirst(ID_PREFIX, CLASS_PREFIX));
                }
                rules.addAll(new ArrayList<>(eventRules));
            }

            // The output path is built from the output root, the canvas, the "style" kind and the
            // context timestamp. getExtension() is appended last, so a subclass can change the
            // suffix without touching the path logic.
            String path = GeneratorPaths.canvasVersionPath(outputConfig.outputPath,
                    canvas, "style",
                    context.getTimestamp()) + this.getExtension().toString();
            ST st = templateGroup.getInstanceOf(TEMPLATE_NAME);

            // The rules attribute is set only when there is at least one rule, so an empty canvas
            // leaves the attribute absent rather than empty.
            if (!rules.isEmpty()) {
                st.add(RULES_KEY, rules);
            }

            // Add default properties to disable canvas background growth
            if (TypeAdaptor.getComponentType(canvas).equals(TypeAdaptor.ComponentType.SCREEN)) {
                List<CssRule> overflowRules = new ArrayList<>();
                overflowRules.add(new CssRule(".devMobile #jim-container .ui-page"));
                overflowRules.add(new CssRule(".non_jim_mobile #simulation"));
                overflowRules.add(new CssRule(".web #simulation"));

                for (CssRule r : overflowRules) {
                    // NONE hides overflow on both axes. VERTICAL hides only horizontal overflow,
                    // and HORIZONTAL hides only vertical overflow. Any other growth value adds
                    // none of the three rules. Each rule has one property when it is added, which
                    // is why it goes straight to st without the empty check.
                    if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.NONE)) {
                        r.add(StyleProperty.OVERFLOW, "hidden");
                        st.add(RULES_KEY, r);
                    } else if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.VERTICAL)) {
                        r.add(StyleProperty.OVERFLOW_X, "hidden");
                        st.add(RULES_KEY, r);
                    } else if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.HORIZONTAL)) {
                        r.add(StyleProperty.OVERFLOW_Y, "hidden");
                        st.add(RULES_KEY, r);
                    }
                }
            }

            // Add loadMark hidden rules
            if (isMaster) {
                // A master also hides its own loadMark element, whose id is "loadMark-" followed
                // by the root id, for example "#loadMark-m1".
                CssRule loadMarkRule =
                        new CssRule("#loadMark-" + ControllerUtils.getID(apiRoot));
                loadMarkRule.add(StyleProperty.WIDTH, "1px");
                loadMarkRule.add(StyleProperty.VISIBILITY, "hidden");
                loadMarkRule.add(StyleProperty.DISPLAY, "none");
                st.add(RULES_KEY, loadMarkRule);
            }

            // Every canvas hides the loadMark element that is a direct child of its root. The
            // three properties keep it one pixel wide, invisible and out of the layout.
            CssRule loadMarkRule =
                    new CssRule(utils.getSelector(apiRoot) + " > #loadMark");
            loadMarkRule.add(StyleProperty.WIDTH, "1px");
            loadMarkRule.add(StyleProperty.VISIBILITY, "hidden");
            loadMarkRule.add(StyleProperty.DISPLAY, "none");
            st.add(RULES_KEY, loadMarkRule);

            // Writes the file through outputStrategy. After the last canvas, clearCache empties
            // processedCells, so no cell identity carries over into a later generate() call.
            outputWriter.write(path, st, outputStrategy);
        }
        clearCache();
    }

    /**
     * Returns a rule for the background layer that is a direct child of the given selector. It
     * serves both the common background layer and the checked and unchecked image layers of
     * boolean inputs.
     */
    public CssRule getBackgroundLayerRule(String selector) {
        return new CssRule(selector + " > .backgroundLayer");
    }

    /**
     * Generates the information used by the template to build each class style
     *
     * @param apiComponent  the component whose rules are generated
     * @param apiCssStyle   The CSS style which the component uses
     * @param processEvents &emsp; flag to control if events styles are asked
     * @return a list with the rules to be used with the template
     */
    public List<CssRule> processCssRules(ICanvasComponent apiComponent, IStyle apiCssStyle, Boolean processEvents) {
        // Load information to render
        utils.setIsNoEventRule(processEvents);

        // Use a List with the base rules to process
        List<CssRule> rules = new ArrayList<>();
        // The setIsNoEventRule call above stores processEvents in utils on every call, including
        // recursive ones. setCellRules and setGridCellRules read it back, so they always see the
        // flag of the component currently being processed.
        List<CssRule> backgroundRules;
        List<CssRule> borderRules;

        // Base information from iterated component
        String id = ControllerUtils.getID(apiComponent);
        // The adapted type drives the switch below. A type with no case falls to default, which
        // returns an empty list and does not visit the component's children.
        TypeAdaptor.ComponentType componentType = TypeAdaptor.getComponentType(apiComponent);

        // The base selector for this component. Every layer rule below is built by appending a
        // fragment to it, so a change here moves all of them together.
        String selector = utils.getSelector(apiComponent);

        // Prepare all common rules
        CssRule style = new CssRule(selector);
        // Carries the same properties under a selector list led by "_:-ms-fullscreen". A browser
        // that does not recognise that pseudo-class drops the whole rule, so it applies only where
        // the pseudo-class is understood.
        CssRule globalStyle = new CssRule("_:-ms-fullscreen, :root " + selector);
        CssRule backgroundLayer = getBackgroundLayerRule(selector);
        // The border, background and inner shadow layers are matched as direct children (" > "),
        // while the padding layer is matched as any descendant.
        CssRule borderLayer = new CssRule(selector + " > .borderLayer");
        CssRule paddingLayer = new CssRule(selector + " .paddingLayer");
        CssRule inlineShadowLayer =
                new CssRule(selector + " > .innerShadowLayer");

        // Initialise general list objects for rules which has more than one rule set
        backgroundRules = new ArrayList<>();
        borderRules = new ArrayList<>();
        // borderRules and backgroundRules hold the same backgroundLayer object. A selector change
        // made through backgroundRules.get(0) is therefore also seen as borderRules.get(1), and
        // the cases that move the layers under .cellContainerChild depend on this.
        borderRules.add(borderLayer);
        borderRules.add(backgroundLayer);
        backgroundRules.add(backgroundLayer);

        switch (componentType) {
            case PANEL: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);
                // Remove the position attributes as they will apply to the style ruleset and not to the background layer alone
                utils.removePositionAttributes(style);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                // Get the padding rules from the layout child
                IPanel panel = (IPanel) apiComponent;
                // Panel padding goes on the layout cell inside the panel, for example "#p1
                // td.layout", rather than on the padding layer. An all-zero padding may leave this
                // rule empty, in which case addRule drops it.
                CssRule paddingRule = new CssRule(selector + " td.layout");
                utils.setContainerPadding(paddingRule, panel.getApiLeftPadding(), panel.getApiRightPadding(),
                        panel.getApiTopPadding(), panel.getApiBottomPadding());
                addRule(rules, paddingRule);

                // Overflow, vertical alignment, spacing and children come only with processEvents.
                // Without it, a panel yields only its layer rules and its padding rule.
                if (processEvents) {
                    CssRule layoutRule = new CssRule(selector + " > .borderLayer > .layoutWrapper");
                    // Overflow is set on the wrapper inside the panel's direct border layer. The
                    // child combinators keep this rule from matching the wrappers of nested
                    // panels.
                    utils.setOverflow(layoutRule, panel.getApiHorizontalOverflow(), panel.getApiVerticalOverflow());
                    addRule(rules, layoutRule);

                    CssRule alignmentRule = new CssRule(selector + VERTICAL_ALIGN_SELECTOR);
                    alignmentRule.add(StyleProperty.VERTICAL_ALIGN, panel.getApiVerticalAlignment().toString());
                    addRule(rules, alignmentRule);
                    // Builds the margin rules between the panel's layout children, keyed by the
                    // panel's id, from the layout type, the spacings and the overflow modes.
                    rules.addAll(setLayoutSpacingRules(panel.getApiLayout(), selector, panel.getApiHorizontalOverflow(), panel.getApiVerticalOverflow(), panel));

                    // Iterate and add nested content
                    rules.addAll(processChildren(apiComponent, processEvents));
                }
                break;
            }

            // Rows have no separate layers. The list is cleared and refilled with style itself, so
            // setBackground writes the background properties straight into the row's own rule.
            case ROW:
            case DATAROW:
                backgroundRules.clear();
                backgroundRules.add(style);
                utils.setBackground(backgroundRules, apiCssStyle, apiComponent);
                utils.setOpacity(style, apiCssStyle, apiComponent);
                addRule(rules, style);
                addRule(rules, globalStyle);
                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }

                break;

            // Starts a fresh processedCells list, so cells styled while processing an earlier
            // table cannot suppress this table's cells.
            case TABLE:
                processedCells.clear();
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                addRule(rules, inlineShadowLayer);

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }
                break;

            case CELLCONTAINER:
                // Cells are the same component used by tables, we do not want to apply the same style twice
                if (!processedCells.contains(apiComponent)) {
                    ICellContainer cell = (ICellContainer) apiComponent;
                    processedCells.add(cell);

                    // The layers of a cell container sit inside its .cellContainerChild element.
                    // Because of the shared object, changing backgroundRules.get(0) also moves the
                    // background entry of borderRules.
                    backgroundRules.get(0).setSelector(selector + " > .cellContainerChild > .backgroundLayer");
                    borderRules.get(0).setSelector(selector + " > .cellContainerChild > .borderLayer");

                    // Passes null as the padding layer because the cell's padding is emitted by
                    // setCellRules on its td.layout rule instead.
                    utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);
                    // Remove the position attributes as they will apply to the style ruleset and not to the background layer alone
                    utils.removePositionAttributes(style);

                    // The cell-specific rules are appended before style. For a cell, the overflow,
                    // padding, alignment and border rules therefore come before its base rule in
                    // the output.
                    setCellRules(cell, style, backgroundRules, apiCssStyle, rules);
                    addRule(rules, style);
                    addRule(rules, globalStyle);
                    addRule(rules, backgroundRules);
                    addRule(rules, borderRules);
                    addRule(rules, inlineShadowLayer);

                    if (processEvents) {
                        rules.addAll(setLayoutSpacingRules(cell.getApiLayout(), selector, cell.getApiHorizontalOverflow(), cell.getApiVerticalOverflow(), cell));
                        rules.addAll(processChildren(apiComponent, processEvents));
                    }
                }
                break;

            case INDEX:
            case SUMMARY: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);
                utils.setText(paddingLayer, apiCssStyle);

                // autoWidth is true only for text components with auto fit. Otherwise the line
                // height is copied from the font size, so a font size of "14px" also gives a
                // line-height of "14px".
                boolean autoWidth = false;
                if (apiComponent instanceof ITextComponent) {
                    autoWidth = ((ITextComponent) apiComponent).getApiAutoFit();
                }

                if (!autoWidth) {
                    style.add(StyleProperty.LINE_HEIGHT, apiCssStyle.getProperty(StyleProperty.FONT_SIZE));
                }

                CssRule alignRule = new CssRule(selector + VALIGN_SELECTOR);
                utils.setVerticalAlignment(alignRule, apiCssStyle);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, alignRule);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                addRule(rules, inlineShadowLayer);
                break;
            }

            case TEXTCELL:
            case RICHTEXT:
            case BUTTON:
            case RECTANGLE:
            case ELLIPSE:
            case TRIANGLE:
            case CALLOUT: {
                // Any IShape that is not an IRectangle is treated as SVG text and takes the SVG
                // branch further down. All other components in this group use the HTML layers.
                boolean isSVGText = apiComponent instanceof IShape && !(apiComponent instanceof IRectangle);

                boolean textView = componentType.equals(TypeAdaptor.ComponentType.TEXTCELL);

                CssRule contentRule = paddingLayer;
                if (!isSVGText) {
                    // Text cells put their content in a .content element and move both the
                    // background and border layers under .cellContainerChild, as cell containers
                    // do.
                    if (textView) {
                        contentRule = new CssRule(selector + CONTENT_SELECTOR);
                        backgroundRules.get(0).setSelector(
                                selector + " > .cellContainerChild > .backgroundLayer");
                        borderRules.get(0).setSelector(
                                selector + " > .cellContainerChild > .borderLayer");
                    }
                    utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, contentRule, globalStyle, apiCssStyle, apiComponent, selector);

                    // Auto-fitting text boxes get a "body"-scoped rule, flagged with setIE(true),
                    // whose min-height is the designed height; a height of 40 gives "40px". It is
                    // added directly with rules.add, so it comes before style in the output.
                    if (apiComponent instanceof TextBoxBase && ((TextBoxBase) apiComponent).getApiAutoFit()) {
                        CssRule generalStyle = new CssRule("body " + selector);
                        generalStyle.setIE(true);
                        generalStyle.add(StyleProperty.MIN_HEIGHT, apiCssStyle.getPropertyAsInteger(StyleProperty.HEIGHT) + "px");
                        rules.add(generalStyle);
                    }
                }

                // For text cells the position moves to the cell rules, and setCellRules adds the
                // padding, border, overflow and resize rules for the cell.
                if (textView) {
                    utils.removePositionAttributes(style);
                    setCellRules((ITextCell) apiComponent, style, backgroundRules, apiCssStyle, rules);
                }


                // svgTextSelector starts as the plain selector. The alignment, span and text-range
                // rules therefore target the HTML element unless the SVG branch replaces it.
                String svgTextSelector = selector;

                CssRule alignmentRule = new CssRule(svgTextSelector + " .valign");

                // The SVG branch retargets the layers at the container returned by
                // getSVGTextSelector. It uses a single background rule, a padding-layer box whose
                // bounds come from setSVGTextBoxBounds, and a new alignment rule.
                if (isSVGText) {
                    svgTextSelector = utils.getSVGTextSelector(apiComponent);
                    CssRule svgTextRule = new CssRule(svgTextSelector);

                    CssRule svgTextBoxRule = new CssRule(svgTextSelector + " .paddingLayer");
                    CssRule svgContentRule = new CssRule(svgTextSelector + CONTENT_SELECTOR);

                    CssRule bgStrokeRule = new CssRule(svgTextSelector + " > .backgroundLayer");
                    inlineShadowLayer.setSelector(svgTextRule + " > .innerShadowLayer");
                    backgroundRules.clear();
                    backgroundRules.add(bgStrokeRule);
                    alignmentRule = new CssRule(svgTextSelector + " .valign");

                    utils.setGeneralSVGAttributes(style, inlineShadowLayer, backgroundRules, svgTextRule, svgContentRule, globalStyle, apiCssStyle, apiComponent, selector);
                    utils.removePositionAttributes(style);
                    utils.setSVGTextBoxBounds(svgTextBoxRule, alignmentRule, componentType, apiCssStyle, selector, apiComponent);
                    if (processEvents) {
                        // The font goes on the content rule, and its font size is then set to 0pt.
                        // The text styling for the visible spans is written separately by setText
                        // on the span rule below.
                        utils.setFont(svgContentRule, apiCssStyle);
                        svgContentRule.add(StyleProperty.FONT_SIZE, "0pt");
                    }
                    addRule(rules, svgTextBoxRule);
                    addRule(rules, svgContentRule);

                    // DISPLAY is dropped from style and a margin is added. Both steps come after
                    // setGeneralSVGAttributes has filled style, so they override what it wrote.
                    style.remove(StyleProperty.DISPLAY);
                    utils.setMargin(style, apiCssStyle, apiComponent);

                    addRule(rules, svgTextRule);
                } else {
                    // The HTML path does the same as the SVG branch, only on style itself: it
                    // writes the font, then sets the font size to 0pt, and the spans get their own
                    // text rule below.
                    if (processEvents) {
                        utils.setFont(style, apiCssStyle);
                        style.add(StyleProperty.FONT_SIZE, "0pt");
                    }
                }
                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, contentRule);
                addRule(rules, inlineShadowLayer);

                // The alignment properties are written after the branch, so they land on whichever
                // alignment rule is current. text-align is copied straight from the style.
                utils.setVerticalAlignment(alignmentRule, apiCssStyle);
                alignmentRule.add(StyleProperty.TEXT_ALIGN, apiCssStyle.getProperty(StyleProperty.TEXT_ALIGN));
                addRule(rules, alignmentRule);

                CssRule span = new CssRule(svgTextSelector + SPAN_SELECTOR);
                utils.setText(span, apiCssStyle);
                addRule(rules, span);

                // Rich-text ranges are looked up under the HTML selector, or under the SVG
                // selector for shapes. This happens only in event passes.
                if (processEvents) {
                    rules.addAll(processTextRanges(apiComponent, selector, svgTextSelector, id));
                }
                break;
            }

            case DATAGRID: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                // Cell spacing goes on the table inside the padding layer. No padding-layer rule
                // itself is created, because null is passed above.
                CssRule tableRule = new CssRule(selector + " > .borderLayer > .paddingLayer > table");
                utils.setSpacing(tableRule, apiCssStyle);

                addRule(rules, tableRule);
                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }

                break;
            }

            case GRIDCELL: {
                IDataGridCell gridCell = (IDataGridCell) apiComponent;

                backgroundRules.get(0).setSelector(selector + " > .cellContainerChild > .backgroundLayer");
                borderRules.get(0).setSelector(selector + " > .cellContainerChild > .borderLayer");

                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);
                // Remove the position attributes as they will apply to the style ruleset and not to the background layer alone
                utils.removePositionAttributes(style);
                // Remove dimension attributes to apply to borderLayer
                utils.removeDimensionAttributes(style);

                // Adds the grid cell's overflow, padding and alignment rules, plus layout spacing
                // when the flag is on. These come before the grid cell's base rules in the output.
                setGridCellRules(gridCell, style, backgroundRules, apiCssStyle, rules);
                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }

                break;
            }

            case DATALIST: {
                // No background rules are passed. A data list's backgrounds are the alternating
                // row rules built below, and only the border and inner shadow layers are emitted.
                utils.setGeneralAttributes(style, null, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                CssRule oddRule = new CssRule(selector + ODD_ROW_SELECTOR);
                backgroundRules.clear();
                backgroundRules.add(oddRule);
                // With processEvents, the odd-row background comes from the component's odd item
                // style; otherwise it comes from the style's getOddPijama entry. The row rule is
                // kept only when setBackground wrote something into it.
                utils.setBackground(backgroundRules, processEvents
                        ? ((IDataList) apiComponent).getApiOddItemStyle()
                        : apiCssStyle.getOddPijama(), apiComponent);
                if (!oddRule.isEmpty()) {
                    addRule(rules, oddRule);
                }

                CssRule evenRule = new CssRule(selector + EVEN_ROW_SELECTOR);
                backgroundRules.clear();
                backgroundRules.add(evenRule);
                utils.setBackground(backgroundRules, processEvents
                                ? ((IDataList) apiComponent).getApiEvenItemStyle()
                                : apiCssStyle.getEvenPijama(),
                        apiComponent);
                if (!evenRule.isEmpty()) {
                    addRule(rules, evenRule);
                }

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }

                break;
            }

            case DATACELL:
                backgroundRules.get(0).setSelector(selector + " > .cellContainerChild > .backgroundLayer");
                borderRules.get(0).setSelector(selector + " > .cellContainerChild > .borderLayer");

                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);
                // Remove the position attributes as they will apply to the style ruleset and not to the background layer alone
                utils.removePositionAttributes(style);

                setCellRules((IDataCell) apiComponent, style, backgroundRules, apiCssStyle, rules);
                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                if (processEvents) {
                    // Spacing and children come only with processEvents, using the data cell's own
                    // layout and overflow settings.
                    rules.addAll(setLayoutSpacingRules(((IDataCell) apiComponent).getApiLayout(), selector, ((IDataCell) apiComponent).getApiHorizontalOverflow(), ((IDataCell) apiComponent).getApiVerticalOverflow(), (IDataCell) apiComponent));
                    rules.addAll(processChildren(apiComponent, processEvents));
                }

                break;

            case DOCUMENT:
            case FLASH:
            case WEBSITE:
            case URL:
            case HTML:
                // A document embeds an iframe inside its border layer, stretched to 100% by
                // setEmbedProperties. The other embed types share the rest of the case but get no
                // iframe rule.
                if (componentType.equals(TypeAdaptor.ComponentType.DOCUMENT)) {
                    CssRule documentRule = new CssRule(borderLayer.getSelector() + " iframe");
                    setEmbedProperties(documentRule);
                    addRule(rules, documentRule);
                }

                // Embeds pass no background or padding layer, so only style, global and border
                // rules are emitted. Note that borderRules still includes the shared background
                // layer object.
                utils.setGeneralAttributes(style, null, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, borderRules);

                break;

            case IMAGE:
                // SVG images and non event rules also get the rule for the svg element
                if (((IImage) apiComponent).getApiValue().endsWith(".svg") || !processEvents) {
                    // createSVGRule builds its svg rule only when its flag, here !processEvents,
                    // is true. For an .svg image processed with events it returns an empty list.
                    rules.addAll(createSVGRule(style, apiCssStyle, selector, !processEvents, apiComponent));
                }
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);
                if (processEvents) {
                    // Crop and flip rules come from utils, are built only in event passes, and are
                    // dropped by addRule when empty.
                    addRule(rules, utils.getImagCropRule((IImage) apiComponent, selector));
                    addRule(rules, utils.getImageFlipRule((IImage) apiComponent, selector));
                }

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);
                break;

            case DATETIME:
            case DATE:
            case TIME: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                CssRule alignRule = new CssRule(selector + VALIGN_SELECTOR);
                utils.setVerticalAlignment(alignRule, apiCssStyle);

                // When the vertical alignment is MIDDLE, the line height equals the font size. The
                // null check covers styles that have no vertical alignment at all.
                if (apiCssStyle.getProperty(StyleProperty.VERTICAL_ALIGN) != null &&
                        apiCssStyle.getProperty(StyleProperty.VERTICAL_ALIGN).equals(ILayout.ApiAlignmentType.MIDDLE.toString())) {
                    alignRule.add(StyleProperty.LINE_HEIGHT, apiCssStyle.getProperty(StyleProperty.FONT_SIZE));
                }

                CssRule childRule = new CssRule(selector + INPUT_SELECTOR);
                utils.setText(childRule, apiCssStyle);

                // In event passes, the inner input also gets a min-height equal to the font size.
                if (processEvents) {
                    childRule.add(StyleProperty.MIN_HEIGHT, apiCssStyle.getProperty(StyleProperty.FONT_SIZE));
                }

                utils.setTextShadow(childRule, apiCssStyle);

                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, alignRule);
                addRule(rules, childRule);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);

                // The icon is not repositioned on iOS devices. Otherwise its top is half the
                // height minus 8px: a height of 30 gives 0.5 * 30 - 8.0, written as "7.0px",
                // because a double always prints with a fraction.
                boolean mobileView = Device.isiOSDevice(apiComponent.getApiCanvas().getApiDevice());
                // Vertically center the date icon
                if (!mobileView && processEvents) {
                    CssRule iconRule = new CssRule(selector + ICON_SELECTOR);
                    iconRule.add(StyleProperty.TOP, 0.5 * apiCssStyle.getPropertyAsDouble(StyleProperty.HEIGHT) - 8.0 + "px");
                    addRule(rules, iconRule);
                }
                break;
            }

            case FILE: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                // The same MIDDLE rule as for date inputs applies here: the .valign element takes
                // a line-height equal to the font size.
                CssRule alignmentRule2 = new CssRule(selector + VALIGN_SELECTOR);
                utils.setVerticalAlignment(alignmentRule2, apiCssStyle);

                if (apiCssStyle.getProperty(StyleProperty.VERTICAL_ALIGN) != null &&
                        apiCssStyle.getProperty(StyleProperty.VERTICAL_ALIGN).equals(ILayout.ApiAlignmentType.MIDDLE.toString())) {
                    alignmentRule2.add(StyleProperty.LINE_HEIGHT, apiCssStyle.getProperty(StyleProperty.FONT_SIZE));
                }

                CssRule inputRule = new CssRule(selector + INPUT_SELECTOR);
                utils.setText(inputRule, apiCssStyle);
                utils.setTextShadow(inputRule, apiCssStyle);

                // Styles for background and icon color need !important to be prioritized
                CssRule iconRule = new CssRule(selector + ICON_SELECTOR);
                iconRule.add(StyleProperty.BACKGROUND_COLOR, (((IInput) apiComponent).getApiSelectedBackgroundColor()) + " !important");
                addRule(rules, iconRule);

                // The icon's ::before pseudo-element takes the selected foreground colour, while
                // the icon itself takes the selected background colour above.
                CssRule iconFileRule = new CssRule(selector + ICON_SELECTOR + "::before");
                iconFileRule.add(StyleProperty.COLOR, (((IInput) apiComponent).getApiSelectedForegroundColor()) + " !important");
                addRule(rules, iconFileRule);

                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, alignmentRule2);
                addRule(rules, inputRule);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                break;
            }

            case TEXT:
            case PASSWORD:
            case NUMBER:
            case EMAIL:
            case INPUTURL: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                CssRule alignmentRule3 = new CssRule(selector + VALIGN_SELECTOR);
                utils.setVerticalAlignment(alignmentRule3, apiCssStyle);

                CssRule childRule2 = new CssRule(selector + INPUT_SELECTOR);
                utils.setText(childRule2, apiCssStyle);
                utils.setTextShadow(childRule2, apiCssStyle);

                if (processEvents) {
                    // Add each possible pseudo rule to change placeholder color
                    for (int i = 0; i < PLACEHOLDER_PSEUDOS.length; i++) {
                        CssRule placeholderRule = new CssRule(selector + INPUT_SELECTOR + PLACEHOLDER_PSEUDOS[i]);
                        // Each pseudo gets its own rule, for example "#t1
                        // input::-moz-placeholder", all carrying the component's placeholder
                        // colour.
                        placeholderRule.add(StyleProperty.COLOR, ((IInput) apiComponent).getApiPlaceholderColor());
                        addRule(rules, placeholderRule);
                    }
                }

                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, alignmentRule3);
                addRule(rules, childRule2);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                break;
            }

            case TEXTAREA: {
                // The padding layer is retargeted to the textarea inside it before the general
                // attributes are written, so the padding properties land on the textarea.
                paddingLayer.setSelector(selector + " .paddingLayer > textarea");

                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                CssRule childRule3 = new CssRule(selector + " textarea");
                utils.setText(childRule3, apiCssStyle);

                // The text shadow is removed from the outer element and written on the textarea
                // rule, so it applies only to the textarea.
                style.remove(StyleProperty.TEXT_SHADOW);
                utils.setTextShadow(childRule3, apiCssStyle);

                if (processEvents) {
                    // Add each possible pseudo rule to change placeholder color
                    for (int i = 0; i < PLACEHOLDER_PSEUDOS.length; i++) {
                        CssRule textAreaRule = new CssRule(selector + " textarea" + PLACEHOLDER_PSEUDOS[i]);
                        textAreaRule.add(StyleProperty.COLOR, ((IInput) apiComponent).getApiPlaceholderColor());
                        addRule(rules, textAreaRule);
                    }
                }

                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, childRule3);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                break;
            }

            case RADIOBUTTON:
            case CHECKBOX:
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);
                if (processEvents) {
                    // Custom images become the background image of the background layer under a
                    // ".checked" or ".unchecked" class. There is no space before the class, so the
                    // state class must be on the component element itself.
                    if (((IBooleanInput) apiComponent).getApiSelectedImage() != null) {
                        String selectedImage = ((IBooleanInput) apiComponent).getApiSelectedImage();
                        CssRule cssRule = getBackgroundLayerRule(style.getSelector() + ".checked");
                        String image;
                        // An image whose name ends in .svg (in any case) and whose pin is an
                        // ImageFile gets an SVG background string using the viewBox read from that
                        // file. Any other image uses a plain background-image string.
                        if (((IBooleanInput) apiComponent).getApiSelectedImage().toLowerCase().endsWith(".svg") && (Object) ((BooleanInput) apiComponent).getFirstPin() instanceof ImageFile) {
                            ImageFile fileResource = ((BooleanInput) apiComponent).getFirstPin();
                            String viewBox = utils.getSVGImageViewBoxString(fileResource.getFullPath());
                            image = utils.getBackgroundSVGImageString(GeneratorPaths.imagePath(
                                    utils.getImagePathPrefix(), selectedImage), false, viewBox);
                        } else {
                            image = utils.getBackgroundImageString(GeneratorPaths.imagePath(
                                    utils.getImagePathPrefix(), selectedImage));
                        }
                        cssRule.add(StyleProperty.BACKGROUND_IMAGE, image);
                        addRule(rules, cssRule);
                    }
                    if (((IBooleanInput) apiComponent).getApiUnselectedImage() != null) {
                        String unselectedImage = ((IBooleanInput) apiComponent).getApiUnselectedImage();
                        CssRule cssRule = getBackgroundLayerRule(style.getSelector() + ".unchecked");
                        String image;
                        if (((IBooleanInput) apiComponent).getApiUnselectedImage().toLowerCase().endsWith(".svg") && (Object) ((BooleanInput) apiComponent).getSecondPin() instanceof ImageFile) {
                            ImageFile fileResource = ((BooleanInput) apiComponent).getSecondPin();
                            String viewBox = utils.getSVGImageViewBoxString(fileResource.getFullPath());
                            image = utils.getBackgroundSVGImageString(GeneratorPaths.imagePath(
                                    utils.getImagePathPrefix(), unselectedImage), false, viewBox);
                        } else {
                            image = utils.getBackgroundImageString(GeneratorPaths.imagePath(
                                    utils.getImagePathPrefix(), unselectedImage));
                        }
                        cssRule.add(StyleProperty.BACKGROUND_IMAGE, image);
                        addRule(rules, cssRule);
                    }
                }

                // Here the background rules are emitted before style, and the border rules are not
                // emitted at all.
                addRule(rules, backgroundRules);
                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                break;

            case CHECKBOXLIST:
            case RADIOBUTTONLIST: {
                paddingLayer.setSelector(selector + " .paddingLayer");

                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);

                CssRule span = new CssRule(selector + SPAN_SELECTOR);
                utils.setText(span, apiCssStyle);

                if (processEvents) {
                    ISelect dataSelect = (ISelect) apiComponent;

                    // In a data view bound to a field, enabled and disabled rows are toggled with
                    // display. An enabled list hides tr.disabled; a disabled list shows
                    // tr.disabled inline and hides tr.enabled.
                    if (utils.inDataView(dataSelect) && dataSelect.getApiField() != null) {
                        utils.setText(style, apiCssStyle);

                        CssRule disabled = new CssRule(selector + " tr.disabled");

                        if (((SelectInput) apiComponent).isEnabled()) {
                            disabled.add(StyleProperty.DISPLAY, "none");
                        } else {
                            disabled.add(StyleProperty.DISPLAY, "inline");

                            CssRule enabled = new CssRule(selector + " tr.enabled");
                            enabled.add(StyleProperty.DISPLAY, "none");
                            addRule(rules, enabled);
                        }
                        addRule(rules, disabled);
                    }


                    CssRule alignmentRule4 = new CssRule(selector + " table");
                    alignmentRule4.add(StyleProperty.DISPLAY, "table-cell");
                    utils.setVerticalAlignment(alignmentRule4, apiCssStyle);
                    addRule(rules, alignmentRule4);

                    // Vertical lists stack their rows in an inline grid with the spacing as the
                    // gap, so a spacing of 6 gives "6px". Horizontal lists instead give every cell
                    // except the last a right padding equal to the spacing.
                    if (!((ISelect) apiComponent).isApiHorizontal()) {
                        CssRule displayRule = new CssRule(selector + " table tbody");
                        displayRule.add(StyleProperty.DISPLAY, "inline-grid");
                        displayRule.add(StyleProperty.GAP, ((ISelect) apiComponent).getApiSpacing() + "px");
                        addRule(rules, displayRule);
                    } else {
                        CssRule displayRule = new CssRule(selector + " table tbody");
                        displayRule.add(StyleProperty.DISPLAY, "inline-grid");
                        addRule(rules, displayRule);

                        CssRule spacingRule = new CssRule(selector + " table tr > td:not(:last-child)");
                        spacingRule.add(StyleProperty.PADDING_RIGHT, ((ISelect) apiComponent).getApiSpacing() + "px");
                        addRule(rules, spacingRule);
                    }
                }

                // style takes the text-align value that setText wrote into the span rule, so both
                // rules align the same way.
                style.add(StyleProperty.TEXT_ALIGN, span.get(StyleProperty.TEXT_ALIGN));

                // Add rules for custom input images
                if (((IBooleanInput) apiComponent).getApiSelectedImage() != null || ((IBooleanInput) apiComponent).getApiUnselectedImage() != null) {
                    // One rule covers both the .checkbox and .radiobutton descendants through a
                    // selector list. The width and height come from entries 0 and 1 of the image
                    // size array. Here ".checked" and ".unchecked" are descendants, unlike in
                    // single boolean inputs.
                    CssRule imageDimensionsRule = new CssRule(style.getSelector() + " .checkbox, " + style.getSelector() + " .radiobutton");
                    imageDimensionsRule.add(StyleProperty.WIDTH, ((IBooleanInput) apiComponent).getApiImageSize()[0] + "px");
                    imageDimensionsRule.add(StyleProperty.HEIGHT, ((IBooleanInput) apiComponent).getApiImageSize()[1] + "px");
                    addRule(rules, imageDimensionsRule);

                    if (((IBooleanInput) apiComponent).getApiSelectedImage() != null) {
                        String selectedImage = ((IBooleanInput) apiComponent).getApiSelectedImage();
                        CssRule cssRule = getBackgroundLayerRule(style.getSelector() + " .checked");
                        cssRule.add(StyleProperty.BACKGROUND_IMAGE,
                                utils.getBackgroundImageString(GeneratorPaths.imagePath(
                                        utils.getImagePathPrefix(), selectedImage)));
                        addRule(rules, cssRule);
                    }
                    if (((IBooleanInput) apiComponent).getApiUnselectedImage() != null) {
                        String unselectedImage = ((IBooleanInput) apiComponent).getApiUnselectedImage();
                        CssRule cssRule = getBackgroundLayerRule(style.getSelector() + " .unchecked");
                        cssRule.add(StyleProperty.BACKGROUND_IMAGE,
                                utils.getBackgroundImageString(GeneratorPaths.imagePath(
                                        utils.getImagePathPrefix(), unselectedImage)));
                        addRule(rules, cssRule);
                    }
                }

                addRule(rules, span);
                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                break;
            }

            case CLIPPING_MASK:
            case PATH:
                // Clipping masks and paths get no layers, only style and global rules. Their svg
                // rule is added only in passes without events.
                utils.setGeneralAttributes(style, null, null, null, null, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);

                if (!processEvents) {
                    rules.addAll(createSVGRule(style, apiCssStyle, selector, !processEvents, apiComponent));
                }

                break;

            case IMAGEMAP:
                // Image maps emit only style and global rules. None of the layer rules reach the
                // output.
                utils.setGeneralAttributes(style, null, null, null, inlineShadowLayer, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                break;

            case LINE: {
                String svgTextSelector = utils.getSVGTextSelector(apiComponent);
                CssRule svgTextRule = new CssRule(svgTextSelector);
                inlineShadowLayer.setSelector(svgTextSelector + " > .innerShadowLayer");

                // Lines have no background or border layers, and style is passed in the content
                // position. The group rule from getSVGTextSelector receives the margin instead of
                // style.
                utils.setGeneralSVGAttributes(style, inlineShadowLayer, null, svgTextRule, style, globalStyle, apiCssStyle, apiComponent, selector);

                CssRule lineRule = new CssRule(svgTextSelector + " marker");
                utils.setMarkersSVGAttributes(lineRule, apiCssStyle, apiComponent);

                // Remove position attributes to add them to group rule
                utils.removePositionAttributes(style);

                utils.setMargin(svgTextRule, apiCssStyle, apiComponent);

                // Marker rules come only with events. They are built from setMarkersSVGAttributes
                // on the "marker" descendants of the SVG group.
                if (processEvents) {
                    addRule(rules, lineRule);
                }
                addRule(rules, svgTextRule);
                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, inlineShadowLayer);

                // DISPLAY is removed after style was already added to the list. This still changes
                // the output, because the list holds the same object.
                style.remove(StyleProperty.DISPLAY);

                break;
            }

            case NATIVEDROPDOWN:
            case DROPDOWN: {
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);
                utils.setText(style, apiCssStyle);
                utils.setVerticalAlignment(style, apiCssStyle);

                // Item margins of the options
                Integer padTop = apiCssStyle.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_TOP);
                Integer padBot = apiCssStyle.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_BOTTOM);
                Integer padLeft = apiCssStyle.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_LEFT);
                Integer padRight = apiCssStyle.getPropertyAsInteger(StyleProperty.ITEM_MARGIN_RIGHT);
                // Only non-native dropdowns can replace the arrow icon. The value area then gets a
                // right margin equal to the image width, so a width of 16 gives "16px".
                if (componentType.equals(TypeAdaptor.ComponentType.DROPDOWN)) {
                    if (((DropDownAttributeForm) apiComponent).getApiDropImage() != null) {
                        String dropselect = ((DropDownAttributeForm) apiComponent).getApiDropImage();
                        CssRule imageRule = new CssRule(style.getSelector() + ICON_SELECTOR);
                        imageRule.add(StyleProperty.BACKGROUND_IMAGE, utils.getBackgroundImageString(GeneratorPaths.imagePath(
                                utils.getImagePathPrefix(), dropselect)));
                        imageRule.add(StyleProperty.BACKGROUND_SIZE, "auto");
                        addRule(rules, imageRule);

                        CssRule sizeRule = new CssRule(style.getSelector() + " .value");
                        sizeRule.add(StyleProperty.MARGIN_RIGHT,
                                String.valueOf(((DropDownAttributeForm) apiComponent).getApiImageSize()[0]) + "px");
                        addRule(rules, sizeRule);
                    }

                    // Option-list rules are scoped as "#<root id> .<component id>", for example
                    // "#s1 .d4", so they match the options element by class under the canvas root.
                    // Selected and hovered lines get the selected colours with !important.
                    String masterId = ID_PREFIX + ControllerUtils.getID(apiComponent.getApiCanvas().getApiRoot());
                    String ddOptionsId = masterId + " ." + ControllerUtils.getID(apiComponent);
                    CssRule optionsRule = new CssRule(ddOptionsId + " .line_options.selected");
                    optionsRule.add(StyleProperty.BACKGROUND_COLOR, ((DropDownAttributeForm) apiComponent).getApiSelectedBackgroundColor() + " !important");
                    addRule(rules, optionsRule);

                    CssRule selectedRule = new CssRule(ddOptionsId + " .selected > .options");
                    selectedRule.add(StyleProperty.COLOR, ((DropDownAttributeForm) apiComponent).getApiSelectedForegroundColor() + " !important");
                    addRule(rules, selectedRule);

                    CssRule hoverRule = new CssRule(ddOptionsId + " .line_options:hover");
                    hoverRule.add(StyleProperty.BACKGROUND_COLOR, ((DropDownAttributeForm) apiComponent).getApiSelectedBackgroundColor() + " !important");
                    addRule(rules, hoverRule);

                    CssRule hoverFgRule = new CssRule(ddOptionsId + " .line_options:hover > .options");
                    hoverFgRule.add(StyleProperty.COLOR, ((DropDownAttributeForm) apiComponent).getApiSelectedForegroundColor() + " !important");
                    addRule(rules, hoverFgRule);
                }

                if (componentType.equals(TypeAdaptor.ComponentType.NATIVEDROPDOWN)) {
                    // Remove height and background
                    style.remove(StyleProperty.HEIGHT);
                    style.remove(StyleProperty.BACKGROUND_IMAGE);
                    style.remove(StyleProperty.BACKGROUND_COLOR);
                    style.removeExpression(StyleProperty.HEIGHT);

                    // On iOS devices, each background rule shrinks by the borders, the item
                    // margins and 4px. Borders of 1 and 1 with margins of 2 and 2 give -1-1-2-2-4
                    // = -10, so the height becomes "calc(100% + -10px)". Width uses the left and
                    // right values the same way, and a null Integer here would throw when unboxed.
                    boolean isMac = Device.isiOSDevice(apiComponent.getApiCanvas().getApiDevice());
                    if (isMac) {
                        Integer topBorder = apiCssStyle.getPropertyAsInteger(StyleProperty.BORDER_TOP_WIDTH);
                        Integer bottomBorder = apiCssStyle.getPropertyAsInteger(StyleProperty.BORDER_BOTTOM_WIDTH);
                        Integer leftBorder = apiCssStyle.getPropertyAsInteger(StyleProperty.BORDER_LEFT_WIDTH);
                        Integer rightBorder = apiCssStyle.getPropertyAsInteger(StyleProperty.BORDER_RIGHT_WIDTH);
                        for (CssRule rule : backgroundRules) {
                            int margin = -bottomBorder - topBorder - padBot - padTop - 4;
                            rule.add(StyleProperty.HEIGHT, "calc(100% + " + margin + "px)");
                            int margin2 = -leftBorder - rightBorder - padLeft - padRight - 4;
                            rule.add(StyleProperty.WIDTH, "calc(100% + " + margin2 + "px)");
                        }
                    }
                }

                // In event passes, the options element directly under the dropdown is sized to the
                // full width and height of the component.
                if (processEvents) {
                    // Styles to display text and options
                    CssRule options = new CssRule(selector + " > .dropdown-options");
                    options.add(StyleProperty.WIDTH, "calc(100%)");
                    options.add(StyleProperty.HEIGHT, "calc(100%)");
                    addRule(rules, options);
                }

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                addRule(rules, inlineShadowLayer);
                break;
            }

            case SELECTIONLIST:
            case MULTISELECTIONLIST: {
                // The option elements take the padding-layer role in setGeneralAttributes, so the
                // padding properties are written onto each option.
                CssRule optionRule = new CssRule(selector + OPTION_SELECTOR);
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, optionRule, globalStyle, apiCssStyle, apiComponent, selector);
                utils.setText(style, apiCssStyle);

                CssRule td = new CssRule(selector + TD_SELECTOR);
                utils.setVerticalAlignment(td, apiCssStyle);

                ISelect dataSelect = (ISelect) apiComponent;
                if (processEvents) {
                    // In a data view bound to a field, the enabled and disabled cells swap display
                    // between "inline" and "none" according to isEnabled.
                    if (utils.inDataView(dataSelect) && dataSelect.getApiField() != null) {
                        CssRule enabledRule = new CssRule(selector + " td.enabled");
                        CssRule disabledRule = new CssRule(selector + " td.disabled");

                        if (((SelectInput) apiComponent).isEnabled()) {
                            enabledRule.add(StyleProperty.DISPLAY, "inline");
                            disabledRule.add(StyleProperty.DISPLAY, "none");
                        } else {
                            enabledRule.add(StyleProperty.DISPLAY, "none");
                            disabledRule.add(StyleProperty.DISPLAY, "inline");
                        }
                        addRule(rules, enabledRule);
                        addRule(rules, disabledRule);
                    }

                    // Every option except the last gets a bottom margin equal to the spacing, so a
                    // spacing of 4 gives "4px". Selected options then take the selected colours
                    // with !important.
                    CssRule optionsSpacingRule = new CssRule(selector + " table td > .option:not(:last-child)");
                    optionsSpacingRule.add(StyleProperty.MARGIN_BOTTOM, dataSelect.getApiSpacing() + "px");
                    addRule(rules, optionsSpacingRule);

                    CssRule selectedRule = new CssRule(selector + OPTION_SELECTOR + ".selected");
                    selectedRule.add(StyleProperty.BACKGROUND_COLOR, dataSelect.getApiSelectedBackgroundColor() + " !important");
                    selectedRule.add(StyleProperty.COLOR, dataSelect.getApiSelectedForegroundColor() + " !important");
                    addRule(rules, selectedRule);
                }

                addRule(rules, td);
                addRule(rules, style);
                addRule(rules, inlineShadowLayer);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, optionRule);
                break;
            }

            // Slices get only position, size, cursor and z-index on style, with no layers. Their
            // children follow only in event passes.
            case SLICE:
                utils.setPosition(style, apiCssStyle, apiComponent);
                utils.setDimension(style, apiCssStyle, apiComponent);
                utils.setCursor(style, apiComponent);
                utils.setZIndex(style, apiComponent);
                addRule(rules, style);
                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }
                break;

            case TREE: {
                // The list directly under the tree takes the padding-layer role, so the tree's
                // padding lands on its top-level ul.
                CssRule listRule = new CssRule(selector + " > ul");
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, listRule, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, listRule);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                if (processEvents) {
                    ITree tree = (ITree) apiComponent;
                    CssRule liRule = new CssRule(selector + " li");
                    CssRule lastLiRule = new CssRule(selector + " li.last");
                    CssRule openIconRule = new CssRule(selector + " li.open td.treeicon");
                    CssRule closedIconRule = new CssRule(selector + " li.closed td.treeicon");
                    CssRule leafIconRule = new CssRule(selector + " li.leaf table td.treeicon");
                    CssRule leafLastIconRule = new CssRule(selector + " li.last.leaf td.treeicon");
                    CssRule openULRule = new CssRule(selector + " li.open ul");
                    CssRule closedULRule = new CssRule(selector + " li.closed ul");

                    String expandImage = tree.getApiExpandIcon();
                    String collapseImage = tree.getApiCollapseIcon();

                    // Half of the icon size, 8px by default
                    Integer theicon = 8;

                    // With an expand icon, the half width is rounded: a width of 15 gives
                    // Math.round(7.5f) = 8, and a width of 20 gives 10. The same value feeds the
                    // line offsets, the leaf icon widths, the fallback icon sizes and the child
                    // indentation.
                    if (tree.getApiExpandIcon() != null) {
                        // Half of the expand icon width
                        theicon = Math.round(((NavigationTree) tree).getExpandIcon().getWidth() / 2.0F);
                    }

                    // Display line if tree is configured to do so
                    if (tree.showApiLines()) {
                        // Connector lines shift right by the half width, so 10 gives "10px 0px".
                        // Leaf icon cells become a full icon wide, 20px in that case.
                        liRule.add(StyleProperty.BACKGROUND_POSITION, theicon + "px 0px");
                        lastLiRule.add(StyleProperty.BACKGROUND_POSITION, theicon + "px 0px");

                        leafIconRule.add(StyleProperty.BACKGROUND_POSITION, theicon + "px center");

                        leafIconRule.add(StyleProperty.WIDTH, (2 * theicon) + "px");
                        leafLastIconRule.add(StyleProperty.WIDTH, (2 * theicon) + "px");
                    }

                    // Add size for the icons image, use 16px as default size if there is not url
                    if (expandImage != null) {
                        ImageFile expandSize = ((NavigationTree) tree).getExpandIcon();
                        // Closed nodes show the expand image and open nodes the collapse image,
                        // each sized to its own image file. Without an image, the icon cell is
                        // twice the half width, which is 16px by default.
                        closedIconRule.add(StyleProperty.BACKGROUND, "transparent " + utils.getBackgroundImageString(
                                GeneratorPaths.imagePath(utils.getImagePathPrefix(),
                                        expandImage)) + " no-repeat top center scroll");
                        closedIconRule.add(StyleProperty.HEIGHT, expandSize.getHeight() + "px");
                        closedIconRule.add(StyleProperty.WIDTH, expandSize.getWidth() + "px");
                    } else {
                        closedIconRule.add(StyleProperty.HEIGHT, (2 * theicon) + "px");
                        closedIconRule.add(StyleProperty.WIDTH, (2 * theicon) + "px");
                    }

                    if (collapseImage != null) {
                        ImageFile collapseSize = ((NavigationTree) tree).getCollapseIcon();
                        openIconRule.add(StyleProperty.BACKGROUND, "transparent " + utils.getBackgroundImageString(
                                GeneratorPaths.imagePath(utils.getImagePathPrefix(),
                                        collapseImage)) + " no-repeat top center scroll");
                        openIconRule.add(StyleProperty.HEIGHT, collapseSize.getHeight() + "px");
                        openIconRule.add(StyleProperty.WIDTH, collapseSize.getWidth() + "px");
                    } else {
                        openIconRule.add(StyleProperty.HEIGHT, (2 * theicon) + "px");
                        openIconRule.add(StyleProperty.WIDTH, (2 * theicon) + "px");
                    }

                    // Add padding as reference of children level
                    openULRule.add(StyleProperty.PADDING_LEFT, (2 * theicon) + "px");

                    // Rules that received no property, such as closedULRule, or the line rules
                    // when lines are off, are dropped here by addRule.
                    addRule(rules, liRule);
                    addRule(rules, lastLiRule);
                    addRule(rules, openIconRule);
                    addRule(rules, closedIconRule);
                    addRule(rules, leafIconRule);
                    addRule(rules, leafLastIconRule);
                    addRule(rules, openULRule);
                    addRule(rules, closedULRule);
                    rules.addAll(processChildren(apiComponent, processEvents));
                }
                break;
            }

            case TREENODE: {
                String cellSelector = NODE_CONTENT_SUFFIX;
                StringBuilder nodeSelector = new StringBuilder();
                // The node's content id is the node id plus the suffix, for example
                // "#n3-nodecontent". The layers are looked up inside its .cellContainerChild.
                nodeSelector.append(ID_PREFIX).append(ControllerUtils.getID(apiComponent)).append(cellSelector);

                backgroundRules.get(0).setSelector(selector + " " + nodeSelector + " .cellContainerChild > .backgroundLayer");
                borderRules.get(0).setSelector(selector + " " + nodeSelector + " .cellContainerChild > .borderLayer");
                // borderRules.get(1) is the same object as backgroundRules.get(0), so this sets
                // the same selector again.
                borderRules.get(1).setSelector(selector + " " + nodeSelector + " .cellContainerChild > .backgroundLayer");

                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, null, globalStyle, apiCssStyle, apiComponent, selector);

                ITreeNode node = (ITreeNode) apiComponent;
                ITree parentTree = node.getApiTree();

                Integer widthExpandIcon = 0;
                Integer widthCollapseIcon = 0;
                if (parentTree.getApiExpandIcon() != null && !node.getApiChildren().isEmpty()) {
                    ImageFile expandSize = ((NavigationTree) parentTree).getExpandIcon();
                    widthExpandIcon = Math.max(widthExpandIcon, expandSize.getHeight());
                }
                if (parentTree.getApiCollapseIcon() != null && !node.getApiChildren().isEmpty()) {
                    ImageFile collapseSize = ((NavigationTree) parentTree).getCollapseIcon();
                    widthCollapseIcon = Math.max(widthCollapseIcon, collapseSize.getHeight());
                }

                // Vertical alignment goes on the selector with the content suffix appended
                // directly, with no space, so it targets the related content element.
                CssRule nodeRule = new CssRule(selector + cellSelector);
                utils.setVerticalAlignment(nodeRule, apiCssStyle);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, nodeRule);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, inlineShadowLayer);

                // Children are processed before the text ranges. processTextRanges casts the node
                // to IRichText, so tree nodes must implement it.
                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                    rules.addAll(processTextRanges(apiComponent, selector, null, id));
                }

                break;
            }

            case MENUNODE: {
                // A menu node that is inside a master and nested in another menu node is scoped by
                // an attribute selector, for example "[masteritem=m1] #n5". Only style is
                // rescoped; the layer rules keep the plain selector.
                if (apiComponent.getApiCanvas() instanceof IMaster && (ComponentTreeUtils.findAncestor(apiComponent, IMenuNode.class) != null)) {
                    style.setSelector("[masteritem=" + ControllerUtils.getID(apiComponent.getApiCanvas().getApiRoot()) + "] " + ID_PREFIX + id);
                }
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, paddingLayer, globalStyle, apiCssStyle, apiComponent, selector);
                utils.removePositionAttributes(style);

                CssRule alignmentRule;
                // Horizontal menus put text-align on the span inside .valign, while vertical menus
                // put it on style. Top-level nodes, which have no menu-node ancestor, drop
                // min-height in a horizontal menu and min-width in a vertical one.
                if (((IMenuNode) apiComponent).getApiMenu().getApiLayoutType().equals(ILayout.ApiLayoutType.HORIZONTAL)) {
                    alignmentRule = new CssRule(selector + " .valign > span");
                    utils.setVerticalAlignment(alignmentRule, apiCssStyle);
                    alignmentRule.add(StyleProperty.TEXT_ALIGN, apiCssStyle.getProperty(StyleProperty.TEXT_ALIGN));
                    addRule(rules, alignmentRule);

                    if (!(ComponentTreeUtils.findAncestor(apiComponent, IMenuNode.class) != null)) {
                        utils.removeMinHeightAttributes(style);
                    }
                } else {
                    alignmentRule = new CssRule(selector + " .valign > span");
                    utils.setVerticalAlignment(alignmentRule, apiCssStyle);
                    addRule(rules, alignmentRule);

                    style.add(StyleProperty.TEXT_ALIGN, apiCssStyle.getProperty(StyleProperty.TEXT_ALIGN));

                    if (!(ComponentTreeUtils.findAncestor(apiComponent, IMenuNode.class) != null)) {
                        utils.removeMinWidthAttributes(style);
                    }
                }

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, borderRules);
                addRule(rules, paddingLayer);
                addRule(rules, inlineShadowLayer);

                CssRule menuNodeSpan2;
                // The text element takes the same master scoping as style, with NODE_TEXT_SUFFIX
                // appended to the id.
                if (apiComponent.getApiCanvas() instanceof IMaster && (ComponentTreeUtils.findAncestor(apiComponent, IMenuNode.class) != null)) {
                    menuNodeSpan2 = new CssRule(
                            "[masteritem=" + ControllerUtils.getID(apiComponent.getApiCanvas().getApiRoot()) + "] " +
                                    ID_PREFIX + id + NODE_TEXT_SUFFIX);
                } else {
                    menuNodeSpan2 = new CssRule(selector + NODE_TEXT_SUFFIX);
                }
                utils.setText(menuNodeSpan2, apiCssStyle);
                addRule(rules, menuNodeSpan2);
                if (processEvents) {
                    // The submenu element is placed at left 100% and top 0 of its containing block
                    // and takes the menu's z-index. Nested nodes in a master are scoped the same
                    // way as style.
                    CssRule submenuDiv = new CssRule(ID_PREFIX + id + "-submenu");
                    if (apiComponent.getApiCanvas() instanceof IMaster
                            && (ComponentTreeUtils.findAncestor(apiComponent, IMenuNode.class) != null)) {
                        submenuDiv.setSelector("[masteritem=" + ControllerUtils.getID(apiComponent.getApiCanvas().getApiRoot()) + "] " + ID_PREFIX +
                                id + "-submenu");
                    }

                    submenuDiv.add(StyleProperty.LEFT, "calc(100%)");
                    submenuDiv.add(StyleProperty.TOP, "calc(0px)");

                    utils.setZIndex(submenuDiv, ((IMenuNode) apiComponent).getApiMenu());
                    addRule(rules, submenuDiv);
                }

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                    rules.addAll(processTextRanges(apiComponent, selector, null, id));
                }
                break;
            }

            case MENU: {
                CssRule menuWrapper = new CssRule(selector + " > .menuWrapper");
                // menuWrapper takes the padding-layer role. It and the border rules are added
                // after the children, so the wrapper size set below is included.
                utils.setGeneralAttributes(style, backgroundRules, borderRules, inlineShadowLayer, menuWrapper, globalStyle, apiCssStyle, apiComponent, selector);

                addRule(rules, style);
                addRule(rules, globalStyle);
                addRule(rules, backgroundRules);
                addRule(rules, inlineShadowLayer);

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                    // The wrapper shrinks by the borders along the menu's axis. A vertical menu
                    // with borders 2.0 and 1.0 gives "calc(100% - 3.0px)", and any other layout
                    // type uses the left and right borders.
                    if (((ILayout) apiComponent).getApiLayoutType().equals(ILayout.ApiLayoutType.VERTICAL)) {
                        double menuBottom = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_WIDTH);
                        double menuTop = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);

                        menuWrapper.add(StyleProperty.HEIGHT, "calc(100% - " + (menuBottom + menuTop) + "px)");
                    } else {
                        double menuLeft = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_LEFT_WIDTH);
                        double menuRight = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_RIGHT_WIDTH);

                        menuWrapper.add(StyleProperty.WIDTH, "calc(100% - " + (menuLeft + menuRight) + "px)");
                    }
                }

                addRule(rules, menuWrapper);
                addRule(rules, borderRules);
                break;
            }

            case GROUP:
                // A group contributes only z-index on its own rule. Its children carry their own
                // positions.
                utils.setZIndex(style, apiComponent);
                addRule(rules, style);
                addRule(rules, globalStyle);

                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                    // Add translation and size to groups inside non free layouts
                    if (!apiComponent.getApiParent().getApiLayout().getApiLayoutType().equals(ILayout.ApiLayoutType.FREE)) {
                        // The wrapper, found by the group id used as a class, is moved back by the
                        // group's position and given the group's size. A group at (40, 25) is
                        // translated by minus 40 and minus 25 pixels.
                        CssRule layoutContainerRules = new CssRule(" div.relativeLayoutWrapper." + ControllerUtils.getID(apiComponent));
                        Size dimensions = ((GroupContainer) apiComponent).getSize();
                        Point location = ((GroupContainer) apiComponent).getPosition();

                        String translate = "translate(" + -location.x + "px, " + -location.y + "px)";
                        layoutContainerRules.add(StyleProperty.TRANSFORM, translate);
                        layoutContainerRules.add(StyleProperty.WIDTH, dimensions.width + "px");
                        layoutContainerRules.add(StyleProperty.HEIGHT, dimensions.height + "px");
                        addRule(rules, layoutContainerRules);
                    }

                    // Groups marked on top raise every direct child to z-index 100.
                    if (apiComponent.isApiOnTop()) {
                        CssRule onTopRule = new CssRule(selector + " > *");
                        onTopRule.add(StyleProperty.Z_INDEX, "100");
                        addRule(rules, onTopRule);
                    }
                }
                break;

            // Dynamic panels get position, rotation, cursor, z-index and blending mode, with no
            // dimensions and no layer rules.
            case DYNAMICPANEL:
                utils.setPosition(style, apiCssStyle, apiComponent);
                utils.setRotation(style, apiCssStyle, apiComponent);
                utils.setCursor(style, apiComponent);
                utils.setZIndex(style, apiComponent);
                utils.setBlendingMode(style, apiCssStyle, apiComponent);
                addRule(rules, style);
                if (processEvents) {
                    rules.addAll(processChildren(apiComponent, processEvents));
                }
                break;

            case MASTERINSTANCE:
                // The z-index rule on style comes only with events. Everything else in this case
                // applies only when the source master's root layout is FREE.
                if (processEvents) {
                    utils.setZIndex(style, apiComponent);
                    addRule(rules, style);
                }

                if (((IMasterInstance) apiComponent).getApiSource().getApiRoot().getApiLayout().getApiLayoutType() == ILayout.ApiLayoutType.FREE) {
                    // The position is read here and used later for the wrapper translate when the
                    // parent layout is not FREE.
                    Point location = ((CustomComponentItem) apiComponent).getPosition();
                    CssRule instanceRule = new CssRule(selector);
                    utils.setPosition(instanceRule, apiCssStyle, apiComponent);
                    utils.setDimension(instanceRule, apiCssStyle, apiComponent);
                    utils.setRotation(instanceRule, apiCssStyle, apiComponent);
                    addRule(rules, instanceRule);

                    if (processEvents) {
                        rules.addAll(processChildren(apiComponent, processEvents));
                    }
                    // Walks all descendants breadth-first. A non-group component always adds its
                    // children to dimenionIgnoringComponents. A group adds its children only if
                    // the group itself is already in the set, so groups directly under the
                    // instance pass their children through unmarked.
                    LinkedList<ICanvasComponent> children = new LinkedList<>(((IMasterInstance) apiComponent).getApiChildren());

                    boolean isGroup;
                    boolean isSVG;

                    HashSet<ICanvasComponent> dimenionIgnoringComponents = new HashSet<>();

                    while (!children.isEmpty()) {
                        ICanvasComponent c = children.pop();
                        isSVG = c instanceof IShape && !(c instanceof IRectangle);
                        isGroup = TypeAdaptor.getComponentType(c).equals(TypeAdaptor.ComponentType.GROUP);

                        if (isGroup) {
                            children.addAll((c).getApiChildren());
                            if (dimenionIgnoringComponents.contains(c)) {
                                dimenionIgnoringComponents.addAll(c.getApiChildren());
                            }
                        } else {
                            children.addAll(c.getApiChildren());
                            dimenionIgnoringComponents.addAll(c.getApiChildren());
                        }

                    }

                    // This mirrors the GROUP case, using the instance's position and size for the
                    // translated relativeLayoutWrapper rule.
                    if (!apiComponent.getApiParent().getApiLayout().getApiLayoutType().equals(ILayout.ApiLayoutType.FREE)) {
                        CssRule layoutContainerRules = new CssRule(" div.relativeLayoutWrapper." + ControllerUtils.getID(apiComponent));
                        Size dimensions = ((CustomComponentItem) apiComponent).getSize();

                        String translate = "translate(" + -location.x + "px, " + -location.y + "px)";
                        layoutContainerRules.add(StyleProperty.TRANSFORM, translate);
                        layoutContainerRules.add(StyleProperty.WIDTH, dimensions.width + "px");
                        layoutContainerRules.add(StyleProperty.HEIGHT, dimensions.height + "px");

                        addRule(rules, layoutContainerRules);
                    }
                    if (apiComponent.isApiOnTop()) {
                        CssRule onTopRule = new CssRule(selector + " > *");
                        onTopRule.add(StyleProperty.Z_INDEX, "100");
                        addRule(rules, onTopRule);
                    }
                }
                break;

            case ROOTCOMPONENT: {
                ICanvas canvas = ((IRootComponent) apiComponent).getApiCanvas();
                TypeAdaptor.ComponentType canvasType = TypeAdaptor.getComponentType(canvas);
                CssRule alignRule;
                switch (canvasType) {
                    case MASTER: {
                        // Master roots are shifted back by the master's top-left corner, with each
                        // coordinate cast to int. A corner at (12.7, 30.2) gives
                        // "translate(-12px,-30px)". The rule always has a transform, so it is
                        // added directly.
                        Point location = ((CustomComponent) canvas).getTopLeft();
                        CssRule instanceRule = new CssRule(selector);
                        String translate = "translate(" + -1 * (int) location.x + "px," + -1 * (int) location.y + "px)";
                        instanceRule.add(StyleProperty.TRANSFORM, translate);
                        rules.add(instanceRule);

                        utils.setOpacity(style, apiCssStyle, apiComponent);
                        addRule(rules, style);

                        if (processEvents) {
                            rules.addAll(processChildren(apiComponent, processEvents));
                        }
                        break;
                    }
                    case SCREEN:
                    case TEMPLATE: {
                        // Screens and templates draw their background on the absolutely positioned
                        // #backgroundBox child, which also takes the root's opacity.
                        CssRule backgroundRule = new CssRule(selector + " > #backgroundBox");
                        backgroundRules.clear();
                        backgroundRules.add(backgroundRule);
                        utils.setBackground(backgroundRules, apiCssStyle, apiComponent);
                        utils.setOpacity(backgroundRule, apiCssStyle, apiComponent);
                        backgroundRule.add(StyleProperty.POSITION, "absolute");
                        addRule(rules, backgroundRules);

                        if (processEvents) {
                            // Canvas alignment goes on the #alignmentBox child, and the children
                            // follow it. Both happen only in event passes.
                            alignRule = new CssRule(selector + " > #alignmentBox");
                            utils.setCanvasAlignment(alignRule, canvas);
                            rules.add(alignRule);

                            rules.addAll(processChildren(apiComponent, processEvents));
                        }
                        break;
                    }
                    // Root components of any other canvas type add no rules and visit no children.
                    default:
                        break;
                }
                break;
            }

            // Unhandled component types produce no rules, and their subtrees are not visited.
            default:
                break;
        }
        return rules;
    }

    /**
     * Embed CSS properties that have to be modified to obtain the correct behavior
     *
     * @param rule The embed elements style rule
     */
    protected void setEmbedProperties(CssRule rule) {
        rule.add(StyleProperty.WIDTH, "100%");
        rule.add(StyleProperty.HEIGHT, "100%");
    }

    /**
     * Builds one rule for the component's svg element from the style, mapping border, background,
     * overlay and effect properties to their PATH_ and stroke counterparts. It returns an empty
     * list when SVGBackground is false.
     */
    private List<CssRule> createSVGRule(CssRule mainStyleRule, IStyle cssStyle, String selector, Boolean SVGBackground,
                                        ICanvasComponent apiComponent) {
        List<CssRule> rulesSVG = new ArrayList<>();

        if (SVGBackground) {
            // The overlay flag comes from the SVG_BACKGROUND property. Boolean.parseBoolean gives
            // false for null or for anything other than "true", in any case.
            Boolean overlay = Boolean.parseBoolean(
                    cssStyle.getProperty(StyleProperty.SVG_BACKGROUND));
            CssRule mainRule = new CssRule(selector.concat(" svg"));
            // Each non-null property is handled by at most one branch. Properties that match no
            // branch are not copied into the svg rule.
            for (StyleProperty property : cssStyle.getProperties().keySet()) {
                if (cssStyle.getProperty(property) == null) {
                    continue;
                }

                if (property.equals(StyleProperty.BORDER_TOP_WIDTH)) {
                    mainRule.add(StyleProperty.PATH_STROKE_WIDTH,
                            cssStyle.getProperty(property));
                    continue;
                }

                if (property.equals(StyleProperty.BORDER_TOP_COLOR)) {
                    mainRule.add(StyleProperty.PATH_STROKE,
                            cssStyle.getProperty(property));
                    continue;
                }

                // The border style becomes the dash array. Dotted borders get square caps and all
                // other styles get butt caps, so "dotted" gives "square".
                if (property.equals(StyleProperty.BORDER_TOP_STYLE)) {
                    mainRule.add(StyleProperty.PATH_STROKE_DASHARRAY,
                            cssStyle.getProperty(property));
                    if (cssStyle.getProperty(property).equals("dotted")) {
                        mainRule.add(StyleProperty.STROKE_CAP_PROPERTY,
                                StrokeStyle.CAP_PROPERTIES.SQUARE.name()
                                        .toLowerCase());
                    } else {
                        mainRule.add(StyleProperty.STROKE_CAP_PROPERTY,
                                StrokeStyle.CAP_PROPERTIES.BUTT.name()
                                        .toLowerCase());
                    }
                    continue;
                }

                if (property.equals(StyleProperty.BACKGROUND_COLOR)) {
                    String hex = cssStyle.getProperty(property);

                    // Split rgba colors into color and opacity
                    if (hex.startsWith("rgba")) {
                        // The pattern allows no spaces. "rgba(255,0,0,0.5)" splits into "#ff0000"
                        // with opacity "0.5", while "rgba(255, 0, 0, 0.5)" does not match and is
                        // copied whole with no opacity.
                        Pattern pattern = Pattern.compile("rgba\\((\\d+,\\d+,\\d+),([0-9.]+)\\)");

                        Matcher matcher = pattern.matcher(hex);
                        if (matcher.matches()) {
                            String rgb = "rgb(" + matcher.group(1) + ")";
                            String opacity = matcher.group(2);

                            // Convert rgb to hex
                            Pattern rgbPattern = Pattern.compile("rgb\\((\\d+),(\\d+),(\\d+)\\)");
                            Matcher rgbMatcher = rgbPattern.matcher(rgb);
                            if (rgbMatcher.matches()) {
                                int red = Integer.parseInt(rgbMatcher.group(1));
                                int green = Integer.parseInt(rgbMatcher.group(2));
                                int blue = Integer.parseInt(rgbMatcher.group(3));

                                // %02x gives two lowercase hex digits per channel, so 10 becomes
                                // "0a" and (255,0,0) becomes "#ff0000".
                                rgb = String.format("#%02x%02x%02x", red, green, blue);
                            }

                            mainRule.add(StyleProperty.PATH_BACKGROUND_COLOR, rgb);
                            mainRule.add(StyleProperty.PATH_BACKGROUND_OPACITY, opacity);
                        } else {
                            mainRule.add(StyleProperty.PATH_BACKGROUND_COLOR, hex);
                        }
                    } else {
                        // Colours not written as rgba, such as hex values, are copied as they are
                        // and marked fully opaque with "1.0".
                        mainRule.add(StyleProperty.PATH_BACKGROUND_COLOR, hex);
                        mainRule.add(StyleProperty.PATH_BACKGROUND_OPACITY, "1.0");
                    }
                    continue;
                }

                if (property.equals(StyleProperty.BACKGROUND_IMAGE)) {
                    String image = cssStyle.getProperty(property);
                    String imagePath = cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE);
                    try {
                        // The data URI type is the text after the last dot, so "bg.png" gives
                        // "data:image/png;base64,". The bytes are read from the path in
                        // PATH_BACKGROUND_IMAGE, not from the BACKGROUND_IMAGE value.
                        String imageId = "data:image/" + image.substring(image.lastIndexOf(".") + 1) + ";base64,";
                        String base64Image = Base64.getEncoder().encodeToString(FileUtils.readFileBytes(imagePath));
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE, imageId + base64Image);
                        mainRule.add(StyleProperty.PATH_BACKGROUND_POSITION_X,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_X)
                                        != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_X) : "");
                        mainRule.add(StyleProperty.PATH_BACKGROUND_POSITION_Y,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_Y)
                                        != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_Y) : "");
                        // A size of "auto" is replaced by the lower-cased BACKGROUND_REPEAT value,
                        // so "REPEAT" becomes "repeat". A missing size becomes "".
                        mainRule.add(StyleProperty.PATH_BACKGROUND_SIZE,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        != null ? cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        .equals("auto") ? cssStyle.getProperty(StyleProperty.BACKGROUND_REPEAT)
                                        .toLowerCase() : cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        : "");
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT)
                                        != null ? cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT)
                                        : "");
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH)
                                        != null ? cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH)
                                        : "");
                        // If the image can't be read the background image is cleared
                    } catch (Exception e) {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE, "");
                    }
                    continue;
                }

                if (property.equals(StyleProperty.PATH_BACKGROUND_POSITION_X)
                        || property.equals(StyleProperty.PATH_BACKGROUND_POSITION_Y)
                        || property.equals(StyleProperty.PATH_BACKGROUND_SIZE)) {
                    // Missing background properties are filled with default values
                    if (mainRule.get(StyleProperty.PATH_BACKGROUND_IMAGE) == null) {
                        // "noImageChanges" is written only when no image value is present yet, so
                        // the image key exists when only positions or size are set.
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE, "noImageChanges");
                    }

                    if (property.equals(StyleProperty.PATH_BACKGROUND_POSITION_X)) {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_POSITION_X,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_X)
                                        != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_X) : "");
                    } else if (property.equals(StyleProperty.PATH_BACKGROUND_POSITION_Y)) {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_POSITION_Y,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_Y)
                                        != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_POSITION_Y) : "");
                    } else {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_SIZE,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        != null ? cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        .equals("auto") ? cssStyle.getProperty(StyleProperty.BACKGROUND_REPEAT)
                                        .toLowerCase() : cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_SIZE)
                                        : "");
                    }

                    // Height and width are filled only if an earlier property has not already set
                    // them, so the first value written is kept.
                    if (mainRule.get(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT) == null) {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT) != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT) : "");
                    }
                    if (mainRule.get(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH) == null) {
                        mainRule.add(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH,
                                cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH) != null ?
                                        cssStyle.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH) : "");
                    }
                    continue;
                }

                // The overlay value is kept only when SVG_BACKGROUND parsed as true; otherwise an
                // empty value is written.
                if (property.equals(StyleProperty.OVERLAY)) {
                    if (cssStyle.getProperty(property) != null && overlay) {
                        mainRule.add(property, cssStyle.getProperty(property));
                    } else {
                        mainRule.add(property, "");
                    }
                    continue;
                }

                // EFFECTS triggers a copy of the PATH_EFFECTS property, not of EFFECTS itself, and
                // "" is written when that property is missing.
                if (property.equals(StyleProperty.EFFECTS)) {
                    mainRule.add(StyleProperty.PATH_EFFECTS,
                            cssStyle.getProperty(StyleProperty.PATH_EFFECTS) != null ?
                                    cssStyle.getProperty(StyleProperty.PATH_EFFECTS) : "");
                }
            }

            rulesSVG.add(mainRule);


        }
        return rulesSVG;
    }

    /**
     * Iterate the components children generating styles and adding them to the rules
     *
     * @param apiComponent &emsp; component whose children are analyzed
     * @return &emsp; a list with all dependent children styles
     */
    protected List<CssRule> processChildren(ICanvasComponent apiComponent, Boolean processEvents) {
        List<CssRule> rules = new ArrayList<>();

        List<? extends ICanvasComponent> components;

        // Navigation nodes are traversed through their navigation items instead of their plain
        // children.
        if (apiComponent instanceof INavigationNode) {
            components = ((INavigationNode) apiComponent).getApiNavigationItems();
        } else {
            components = apiComponent.getApiChildren();
        }

        // Each child is processed with its own style and the same flag. The recursion therefore
        // reaches every descendant, and each child's rules appear in depth-first order.
        for (ICanvasComponent child : components) {
            rules.addAll(processCssRules(child, child.getApiStyle(), processEvents));
        }

        return rules;
    }

    /**
     * Creates the rules for the text ranges
     *
     * @param apiComponent &emsp; &emsp;&emsp;rich text component
     * @param componentSelector &emsp; html css selector
     * @param svgCompSelector &emsp; &emsp;&emsp;svg css selector
     * @param id &emsp; &emsp; &emsp; &emsp; &emsp;&emsp;component id
     * @return the list of rules
     */
    @SuppressWarnings("unchecked")
    protected List<CssRule> processTextRanges(ICanvasComponent apiComponent, String componentSelector,
                                              String svgCompSelector, String id) {
        ArrayList<CssRule> textRangesRules = new ArrayList<>();

        // The cast requires the component to implement IRichText, including the tree and menu
        // nodes that reach this method; otherwise it throws ClassCastException.
        IRichText richTextComponent = (IRichText) apiComponent;

        // Every child is treated as a text range. The double cast only satisfies the generics, so
        // a child that is not a range fails at the loop's implicit cast.
        List<ITextRange> ranges = (List<ITextRange>) (List<?>) richTextComponent.getApiChildren();

        Integer i = 0;
        for (ITextRange range : ranges) {
            IStyle textRangeStyle = range.getApiStyle();
            // Range selectors combine the component id with the range's index among the children,
            // so id "c5" with three ranges gives span#rtr-c5_0 to span#rtr-c5_2. Shapes use the
            // SVG selector instead, which callers pass as null for tree and menu nodes.
            String selector = componentSelector + " span#rtr-" + id + "_" + i;
            if (richTextComponent instanceof IShape) {
                selector = svgCompSelector + " span#rtr-" + id + "_" + i;
            }
            CssRule rule = new CssRule(selector);

            // Line height and text align are properties by text component not by text range
            textRangeStyle.getProperties().remove(StyleProperty.LINE_HEIGHT);
            textRangeStyle.getProperties().remove(StyleProperty.TEXT_ALIGN);

            utils.setText(rule, textRangeStyle);
            // The line height comes from the owning component's style, so every range in a
            // component shares it.
            utils.setTextLineHeight(rule, apiComponent.getApiStyle());

            addRule(textRangesRules, rule);
            i++;
        }

        return textRangesRules;
    }

    /**
     * Adds aRule to the Rules list
     *
     * @param rules   The list of rules we are appending to
     * @param newRule New rule to be added
     */
    protected void addRule(List<CssRule> rules, CssRule newRule) {
        // Rules with no properties are kept out of the list, so callers can build optional rules
        // freely and pass them all here.
        if (!newRule.isEmpty()) {
            rules.add(newRule);
        }
    }

    /**
     * Adds a RuleSet to the Rules list
     *
     * @param rules       The list of rules we are appending to
     * @param newRuleList New rule to be added
     */
    protected void addRule(List<CssRule> rules, List<CssRule> newRuleList) {
        // Adds each rule in list order through the single-rule overload, so empty members are
        // skipped individually.
        for (CssRule rule : newRuleList) {
            addRule(rules, rule);
        }
    }

    /**
     * Get the extension the CSS files to be generated.
     *
     * @return CSS file extension
     */
    protected String getExtension() {
        // generate() appends this value to every output path; a subclass can override it to write
        // another suffix.
        return FILE_EXTENSION;
    }

    /**
     * Reports whether a style list has entries: false for null or empty, true otherwise.
     */
    protected Boolean isEventRule(List<CssStyle> rules) {
        if (rules == null || rules.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Adds cell-specific rules ahead of the cell's base rules. Cell containers get
     * scrollable-layout overflow, td.layout padding and vertical alignment. With the isNoEventRule
     * flag on, containers also re-emit their border widths and text cells get a clipping rule.
     * With the flag off, a width or height expression on style makes the other cells in the same
     * column or row follow it.
     */
    @SuppressWarnings("unchecked")
    private void setCellRules(ICell apiComponent, CssRule style, List<CssRule> backgroundRules, final IStyle apiCssStyle, List<CssRule> rules) {
        String selector = utils.getSelector(apiComponent);
        if (apiComponent instanceof ICellContainer) {
            ICellContainer cell = (ICellContainer) apiComponent;
            CssRule overflowRule = new CssRule(selector + LAYOUT_SELECTOR + ".scrollable");
            CssRule paddingRule = new CssRule(selector + " td.layout");
            utils.setOverflow(overflowRule, cell.getApiHorizontalOverflow(), cell.getApiVerticalOverflow());
            utils.setContainerPadding(paddingRule, cell.getApiLeftPadding(), cell.getApiRightPadding(),
                    cell.getApiTopPadding(), cell.getApiBottomPadding());
            addRule(rules, overflowRule);
            addRule(rules, paddingRule);

            CssRule horizontalRule = new CssRule(selector + VERTICAL_ALIGN_SELECTOR);
            horizontalRule.add(StyleProperty.VERTICAL_ALIGN, cell.getApiVerticalAlignment().toString());
            addRule(rules, horizontalRule);

            // Border widths are written as strings built from Doubles, so 1.0 becomes "1.0px" on
            // the cell's .borderLayer.
            if (utils.getIsNoEventRule()) {
                CssRule cssRule = new CssRule(selector + " .borderLayer");
                Double topBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
                Double leftBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_LEFT_WIDTH);
                Double bottomBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_WIDTH);
                Double rightBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_RIGHT_WIDTH);
                cssRule.add(StyleProperty.BORDER_LEFT_WIDTH, leftBorder + "px");
                cssRule.add(StyleProperty.BORDER_TOP_WIDTH, topBorder + "px");
                cssRule.add(StyleProperty.BORDER_BOTTOM_WIDTH, bottomBorder + "px");
                cssRule.add(StyleProperty.BORDER_RIGHT_WIDTH, rightBorder + "px");
                addRule(rules, cssRule);
            }

        } else if (apiComponent instanceof ITextCell && utils.getIsNoEventRule()) {
            // Set padding and border fixes
            CssRule cssRule = new CssRule(selector + " .clipping");
            Double topBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
            Double leftBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_LEFT_WIDTH);
            Double bottomBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_BOTTOM_WIDTH);
            Double rightBorder = apiCssStyle.getPropertyAsDouble(StyleProperty.BORDER_RIGHT_WIDTH);
            // The clipping padding mirrors each border width, so a top border of 2.0 gives
            // padding-top "2.0px".
            cssRule.add(StyleProperty.PADDING_LEFT, leftBorder + "px");

            cssRule.add(StyleProperty.PADDING_TOP, topBorder + "px");
            cssRule.add(StyleProperty.PADDING_BOTTOM, bottomBorder + "px");
            cssRule.add(StyleProperty.PADDING_RIGHT, rightBorder + "px");

            // Handle scrollable event
            utils.setOverflow(cssRule, ILayout.ApiOverflowType.HIDDEN, ((ITextCell) apiComponent).getApiVScroll());
            addRule(rules, cssRule);
        }

        // Resize expressions are JavaScript strings, and they are built only when the flag is off.
        if (!utils.getIsNoEventRule()) {
            // Handle size resizer
            if (style.getExpression(StyleProperty.WIDTH) != null) {
                // Recalculate other cells involved in width resize
                Collection<ICell> cells = (Collection<ICell>) (Collection<?>) apiComponent.getColumnCells();
                for (ICell c : cells) {
                    if (!c.equals(apiComponent)) {
                        String columnSelector = utils.getSelector(c);
                        CssRule cellRule = new CssRule(columnSelector);
                        // For another cell #c2 in the column of #c1, whose width is 100, the
                        // expression is Math.max(current width of #c2 - (outer width of #c1 -
                        // 100), 0) + 'px'. It removes whatever #c1 grew beyond 100 and never goes
                        // below 0; the cell itself is skipped.
                        cellRule.addExpression(StyleProperty.WIDTH,
                                "Math.max(jimEvent.fn.getCurrentStyle('width', '" + columnSelector +
                                        "') - (jQuery('" + selector + "').outerWidth() - " + apiCssStyle.getPropertyAsInteger(StyleProperty.WIDTH) +
                                        "), 0) + 'px'");
                        addRule(rules, cellRule);
                    }
                }
            }

            if (style.getExpression(StyleProperty.HEIGHT) != null) {
                // Recalculate other cells involved in height resize
                Collection<ICell> cells = (Collection<ICell>) (Collection<?>) apiComponent.getRowCells();
                for (ICell c : cells) {
                    if (!c.equals(apiComponent)) {
                        String rowSelector = utils.getSelector(c);
                        CssRule cellRule = new CssRule(rowSelector);
                        cellRule.addExpression(StyleProperty.HEIGHT,
                                "Math.max(jimEvent.fn.getCurrentStyle('height', '" + rowSelector +
                                        "') - (jQuery('" + selector + "').outerHeight() - " + apiCssStyle.getPropertyAsInteger(StyleProperty.HEIGHT) +
                                        "), 0) + 'px'");
                        addRule(rules, cellRule);
                    }
                }
            }
        }
    }

    /**
     * Adds rules for margin or padding depending on the given input
     *
     * @param rules     The list of rules we are appending to
     * @param space     The number containing the space
     * @param selector  The CSS Selector
     * @param apiId     The ID of the component
     * @param direction The 'direction' property in css refered to margin or padding
     * @param last      Flag indicating whether to add a specific rule for the last-child
     */
    private void addSpacingRule(List<CssRule> rules, int space, String selector, String apiId, StyleProperty direction, boolean last) {
        CssRule rule = new CssRule(selector);
        rule.add(direction, String.valueOf(space) + "px");

        // With last set, a ":last-child" rule resetting the property to 0 is added before the main
        // rule. Its extra pseudo-class makes it more specific, so it wins regardless of order.
        if (last) {
            // Erase possible previus spacing for last element
            CssRule cleanRule = new CssRule(selector + ":last-child");
            cleanRule.add(direction, "0");

            rules.add(cleanRule);
        }

        rules.add(rule);
    }

    /**
     * Process spacing rules for given layout component
     *
     * @param layout the inspected layout component
     * @param selector the layout css selector
     * @param horizontalOverflow the horizontal overflow type of the layout
     * @param verticalOverflow the vertical overflow type of the layout
     * @param component the container component that has the overflow
     * @return &emsp; list of css rules
     */
    private List<CssRule> setLayoutSpacingRules(ILayout layout, String selector, ILayout.ApiOverflowType horizontalOverflow, ILayout.ApiOverflowType verticalOverflow, ICanvasComponent component) {

        // Only VERTICAL and HORIZONTAL layouts with at least one non-zero spacing produce rules;
        // any other type, or both spacings at 0, returns an empty list. Child selectors take the
        // form "<selector> .<component id> > *".
        int verticalSpacing = layout.getApiVerticalSpacing();
        int horizontalSpacing = layout.getApiHorizontalSpacing();
        String id = component.getApiId();
        List<CssRule> rules = new ArrayList<>();

        // Fill margins
        if (layout.getApiLayoutType().equals(ILayout.ApiLayoutType.VERTICAL) && (verticalSpacing != 0 || horizontalSpacing != 0)) {
            // Horizontal Spacing
            if (horizontalSpacing != 0 && verticalOverflow.equals(ILayout.ApiOverflowType.WRAP)) {
                // In a wrapping vertical layout, each .verticalWrapper column gets a right margin
                // equal to the horizontal spacing, and the last column gets 0.
                addSpacingRule(rules, horizontalSpacing, selector + " ." + id + " > .verticalWrapper", id, StyleProperty.MARGIN_RIGHT, true);
            }

            if (verticalSpacing != 0) {
                // A wrapping layout places its children inside a vertical wrapper
                String childSelector = verticalOverflow.equals(ILayout.ApiOverflowType.WRAP)
                        ? selector + " ." + id + " > .verticalWrapper > *"
                        : selector + " ." + id + " > *";
                // With a spacing of 8 and id p1, "<sel> .p1 > *" gets margin-bottom 8px and "<sel>
                // .p1 > *:last-child" gets 0.
                addSpacingRule(rules, verticalSpacing, childSelector, id, StyleProperty.MARGIN_BOTTOM, true);
            }

        } else if (layout.getApiLayoutType().equals(ILayout.ApiLayoutType.HORIZONTAL) && (verticalSpacing != 0 || horizontalSpacing != 0)) {
            // Wrapping is decided by the horizontal overflow alone. It controls whether the edge
            // margins are cleared and whether the ghost layout is widened.
            boolean wrap = horizontalOverflow.equals(ILayout.ApiOverflowType.WRAP);

            if (horizontalSpacing != 0) {
                boolean right = layout.getApiHorizontalAlignment().equals(ILayout.ApiAlignmentType.RIGHT);
                boolean center = layout.getApiHorizontalAlignment().equals(ILayout.ApiAlignmentType.CENTER);
                // LEFT puts margin-right on every child and RIGHT puts margin-left. Without
                // wrapping, the last or first child is reset, so a spacing of 12 with LEFT gives
                // 12px right margins and 0 on the last child.
                if (right || layout.getApiHorizontalAlignment().equals(ILayout.ApiAlignmentType.LEFT)) {
                    String child = (right ? "first" : "last") + "-child";

                    StyleProperty direction = right ? StyleProperty.MARGIN_LEFT : StyleProperty.MARGIN_RIGHT;
                    // Add margin (left or right) on each element except the (first or last, respectively), that is not necessary in this alignment
                    addSpacingRule(rules, horizontalSpacing, selector + " ." + id + " > *", id, direction, false);

                    // If the container is not wrapping we clear the margin of the first or last element
                    if (!wrap) {
                        addSpacingRule(rules, 0, selector + " ." + id + " > *:" +
                                child, id, direction, false);
                    }

                } else if (center) {
                    // Centred children get half the spacing on each side, so 10 gives "5.0px" left
                    // and right. Without wrapping, the outer edges are reset to 0 before the
                    // shared rule is added.
                    float margin = horizontalSpacing / 2.0F;

                    // Add margin (left and right) on each element
                    CssRule newRule = new CssRule(selector + " ." + id + " > *");

                    newRule.add(StyleProperty.MARGIN_LEFT, String.valueOf(margin) + "px");
                    newRule.add(StyleProperty.MARGIN_RIGHT, String.valueOf(margin) + "px");

                    if (!wrap) {
                        // If the container is not wrapping we clear margin of the first and last element
                        addSpacingRule(rules, 0, selector + " ." + id +
                                " > *:first-child", id, StyleProperty.MARGIN_LEFT, false);
                        addSpacingRule(rules, 0, selector + " ." + id +
                                " > *:last-child", id, StyleProperty.MARGIN_RIGHT, false);
                    }
                    rules.add(newRule);
                }


                // Rule for alignment in wrapping cell
                CssRule alignmentRule = new CssRule(selector + " .ghostHLayout:first-child");
                utils.setOverflow(alignmentRule, horizontalOverflow, verticalOverflow);
                if (wrap) {
                    // A wrapping ghost layout is widened by the spacing, giving
                    // "calc(<width><unit> + 10px)" for a spacing of 10. A non-wrapping one takes
                    // 100% width.
                    alignmentRule.add(StyleProperty.WIDTH, "calc(" + ((component.getApiWidth()) + component.getApiWidthUnit().toString()) + " + " + horizontalSpacing + "px)");
                } else {
                    alignmentRule.add(StyleProperty.WIDTH, "100%");
                }

                // Compensate margin for wrapping tables
                if (right && wrap) {
                    // Wrapping right-aligned layouts are pulled left by the full spacing and
                    // centred ones by half of it, so 10 gives "-10px" or "-5.0px".
                    alignmentRule.add(StyleProperty.MARGIN_LEFT, String.valueOf(-horizontalSpacing) + "px");
                } else if (center && wrap) {
                    alignmentRule.add(StyleProperty.MARGIN_LEFT, String.valueOf(-(float) horizontalSpacing / 2.0F) + "px");
                }

                rules.add(alignmentRule);
            }

            if (verticalSpacing != 0 && wrap) {
                // Vertical margin is only valid if the horizontal layout wraps
                addSpacingRule(rules, verticalSpacing, selector + " ." + id + " > *", id, StyleProperty.MARGIN_BOTTOM, false);
            }
        }
        return rules;
    }

    /**
     * The grid-cell counterpart of the cell-container branch of setCellRules. It adds overflow,
     * padding and vertical alignment, plus layout spacing only when utils.isNoEventRule is true.
     */
    private void setGridCellRules(IDataGridCell component, CssRule style, List<CssRule> backgroundRules, final IStyle apiCssStyle, List<CssRule> rules) {
        String selector = utils.getSelector(component);
        IDataGridCell apiComponent = component;
        CssRule overflowRule = new CssRule(selector + LAYOUT_SELECTOR + ".scrollable");
        CssRule paddingRule = new CssRule(selector + " td.layout");
        utils.setOverflow(overflowRule, apiComponent.getApiHorizontalOverflow(), apiComponent.getApiVerticalOverflow());
        utils.setContainerPadding(paddingRule, apiComponent.getApiLeftPadding(), apiComponent.getApiRightPadding(),
                apiComponent.getApiTopPadding(), apiComponent.getApiBottomPadding());
        addRule(rules, overflowRule);
        addRule(rules, paddingRule);

        // Add the alignment at the end, the general td selector affects it
        CssRule horizontalRule = new CssRule(selector + VERTICAL_ALIGN_SELECTOR);
        horizontalRule.add(StyleProperty.VERTICAL_ALIGN, apiComponent.getApiVerticalAlignment().toString());
        addRule(rules, horizontalRule);
        // Reads the flag field directly, which holds the value set at the start of the current
        // processCssRules call.
        if (utils.isNoEventRule) {
            rules.addAll(setLayoutSpacingRules(component.getApiLayout(), selector, component.getApiHorizontalOverflow(), component.getApiVerticalOverflow(), component));
        }
    }

    /**
     * Called at the end of generate(), so processedCells holds no cells once generation finishes.
     */
    private void clearCache() {
        this.processedCells.clear();
    }
}
