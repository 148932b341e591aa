/*
 * Generates, for each generable scenario, a JavaScript file and a CSS file from the
 * "Scenarios.stg" template group. generate() first fills svgTexts from the scenarios' image
 * resources and empties svgColorCache. It then builds each scenario's ModelScenario through
 * processScenario, which reads those two maps, renders it into the "Scenario" template, wraps the
 * result in "ScenarioJS" and writes it. Last, it walks the scenario root's children to collect
 * positioned CssRule objects for items and transitions. The screensOnly flag narrows what is
 * emitted, and scenarioModels caches models per scenario until generate() clears it at the end.
 */
package com.synezo.generator.context.scenarios;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.css.CssControllerUtils;
import com.synezo.generator.context.css.CssRule;
import com.synezo.generator.context.view.ModelJSCanvas;
import com.synezo.generator.context.view.SVGController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.engine.output.CompressedHtmlOutput;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.prototyper.api.scenario.IScenarioDevice;
import com.synezo.prototyper.api.scenario.IScenarioImage;
import com.synezo.prototyper.api.scenario.IScenarioNote;
import com.synezo.prototyper.api.scenario.IScenarioScreen;
import com.synezo.prototyper.api.scenario.IScenarioShape;
import com.synezo.prototyper.api.scenario.IScenarioSquare;
import com.synezo.prototyper.api.scenario.IScenarioTransition;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.ITextComponent;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Version;
import org.stringtemplate.v4.ST;

/**
 * Template-driven controller whose output paths come from GeneratorPaths, outputConfig and the
 * context timestamp. Its templateGroup, outputWriter, outputStrategy and prototype are used here
 * without being declared in this class.
 */
public class ScenarioController extends ContextController {
    /**
     * Attribute name under which the scenario model is added to both the "Scenario" and
     * "ScenarioJS" templates.
     */
    private static final String scenarioKey = "scenario";
    private static final String scenarioTemplate = "Scenario";
    private static final String scenarioJsTemplate = "ScenarioJS";
    private static final String cssTemplate = "Css";

    /**
     * Template names written to ModelScenarioComponent.template, chosen per component type in
     * processScenarioComponents.
     */
    private static final String shapeSquareType = "ShapeSquare";
    private static final String shapeType = "Shape";
    private static final String pageType = "Page";
    private static final String textType = "Text";
    private static final String imageType = "Image";
    /**
     * Attribute name of the "Css" template that receives the list of CssRule objects.
     */
    protected static final String rulesKey = "rules";

    private static final String templateGroupUrl = "com/synezo/generator/context/scenarios/"
            + "Scenarios.stg";

    /**
     * Per-scenario cache of built models. processScenario fills it, and generate() clears it once
     * every scenario is written, so a model is reused only within a single generate() run.
     */
    protected final transient Map<IScenario, ModelScenario> scenarioModels =
            new HashMap<IScenario, ModelScenario>();
    /**
     * Shared CSS helper. The constructor calls setIsNoEventRule(true) on it, and it is used for
     * text, dimension, background, border, effect, padding and alignment rules.
     */
    protected final transient CssControllerUtils cssUtils;
    /**
     * Starts as context.isOnline(), and generate() narrows it by project version. While true, the
     * JS model gets no nodes or edges, and the CSS is emitted only for IScenarioScreen items, with
     * no transition rules.
     */
    protected transient boolean screensOnly;

    /**
     * Map of SVG image texts. It maps image file names to SVG text strings
     */
    protected transient HashMap<String, String> svgTexts;

    /**
     * Cache of recoloured SVG image texts.
     * Map from ((image file name, overlay color), new SVG image text with the given color)
     */
    protected transient HashMap<Pair<String, String>, String> svgColorCache;

    /**
     * The StringRenderer registered for String applies to every String attribute rendered through
     * this controller's template group.
     */
    public ScenarioController(ApplicationContext context) {
        super(context);
        this.screensOnly = context.isOnline();
        this.cssUtils = new CssControllerUtils(context);
        cssUtils.setIsNoEventRule(true);
        this.templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        return templateGroupUrl;
    }

    /**
     * CSS and JS output both go through CompressedHtmlOutput, configured from the PRETTIFY and
     * APPENDJS context properties.
     */
    @Override
    protected TemplateOutput getOutputStrategy() {
        Boolean prettify = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
        Boolean appendJs = context.getProperty(Boolean.class, PropertyType.APPENDJS);
        return new CompressedHtmlOutput(prettify, appendJs);
    }

    /**
     * Returns true only when the SCENARIOS property is true and at least one generable scenario
     * exists. The scenario list is fetched even when the property is false.
     */
    @Override
    public boolean canExecute() {
        Boolean scenariosEnabled = context.getProperty(Boolean.class, PropertyType.SCENARIOS);
        List<IScenario> generableScenarios = getGenerableScenarios(true);
        if (scenariosEnabled && (generableScenarios.size() > 0))
            return true;
        else
            return false;
    }

    /**
     * Order matters here: svgTexts and svgColorCache must be set before processScenario runs,
     * because processScenarioComponents reads both maps for image items.
     */
    @Override
    public void generate() throws GeneratorException {
        // Generate .js
        this.svgTexts = buildSVGHashMap();
        // The recolour cache is recreated on every run, so recoloured SVG texts are not carried
        // over between generate() calls.
        this.svgColorCache = new HashMap<Pair<String, String>, String>();

        // Check for editor version
        this.screensOnly = this.screensOnly &&
                ((EVCProjectModel) this.prototype).getVersion()
                .compareTo(new Version(7, 7, 0)) < 0;

        for (IScenario scenario : getGenerableScenarios(true)) {
            // Null entries in the generable list are skipped, so no files are written for them.
            if (scenario == null)
                continue;

            // The JS path comes from canvasFilePath with ".js" appended. The CSS path below uses
            // canvasVersionPath with the "style" segment instead.
            String destAbsFile = GeneratorPaths.canvasFilePath(
                    outputConfig.outputPath,
                    scenario, context.getTimestamp()
            ) + ".js";

            // This local variable shadows the constant of the same name, which is why the constant
            // is reached through the class name.
            ST scenarioTemplate = templateGroup.getInstanceOf(ScenarioController.scenarioTemplate);

            // bounds[0] and bounds[1] act as x and y offsets that are subtracted from item and
            // icon positions. bounds[2] and bounds[3] give the wrapper's width and height.
            double bounds[] = scenario.getApiBounds();

            // Process pages
            scenarioTemplate.add(scenarioKey, processScenario(scenario, bounds));
            // The rendered scenario string goes through parseLineBreaks before it is stored as the
            // content of a ModelJSCanvas, which the outer "ScenarioJS" template then embeds.
            String scenarioRenderedJS =
                    parseLineBreaks(this.outputWriter.render(scenarioTemplate, this.outputStrategy));

            // Add scenario to template "jsContent" field
            ST jsTemplate = templateGroup.getInstanceOf(ScenarioController.scenarioJsTemplate);
            ModelJSCanvas modelJS = new ModelJSCanvas();
            modelJS.setContent(scenarioRenderedJS);
            jsTemplate.add(scenarioKey, modelJS);

            // Write the generated JS
            this.outputWriter.write(destAbsFile, jsTemplate, this.outputStrategy);

            //Generate scenario CSS rules
            String scenarioId = scenario.getApiId();
            // This is the same "style" version path that processScenarioIncludes builds, except
            // that it is rooted at outputPath rather than commonDir, so the include points at this
            // file.
            String cssAbsPath = GeneratorPaths.canvasVersionPath(
                    outputConfig.outputPath,
                    scenario, "style", context.getTimestamp()
            ) + ".css";


            ST cssTemplate = templateGroup.getInstanceOf(ScenarioController.cssTemplate);
            List<CssRule> rules = new ArrayList<CssRule>();

            // Only direct children of the scenario root get rules. Each one is translated by the
            // same bounds offsets used for the JS model.
            for (ICanvasComponent component : scenario.getApiRoot().getApiChildren()) {
                if (this.screensOnly && !(component instanceof IScenarioScreen))
                    continue;

                rules.addAll(processScenarioItemCssRule(component, scenarioId, bounds[0], bounds[1]));

                // A transition's rules are produced through its source component's outgoing
                // connections, so a transition whose source is not a root child gets no CSS.
                if (!this.screensOnly && component instanceof ConnectionOwner) {
                    for (IScenarioTransition link : ((ConnectionOwner) component).getOutgoingConnections()) {
                        rules.addAll(processScenarioTransitionCssRule(link, scenarioId, bounds[0], bounds[1]));
                    }
                }
            }

            // Add CSS to scenario wrapper
            CssRule scenarioWrapperRule = new CssRule("#scenarioWrapper");
            // String.valueOf keeps the double form, so a width of 800 becomes "800.0px".
            scenarioWrapperRule.add(StyleProperty.WIDTH, String.valueOf(bounds[2]) + "px");
            scenarioWrapperRule.add(StyleProperty.HEIGHT, String.valueOf(bounds[3]) + "px");
            rules.add(scenarioWrapperRule);

            // Set background loadmark visibility to hidden
            CssRule loadMarkRule =
                    new CssRule("#sc-" + scenarioId + " > #loadMark");
            loadMarkRule.add(StyleProperty.WIDTH, "1px");
            loadMarkRule.add(StyleProperty.VISIBILITY, "hidden");
            loadMarkRule.add(StyleProperty.DISPLAY, "none");
            rules.add(loadMarkRule);

            cssTemplate.add(rulesKey, rules);

            this.outputWriter.write(cssAbsPath, cssTemplate, this.outputStrategy);
        }

        // Clear scenario data
        this.scenarioModels.clear();
    }

    /**
     * This copies every scenario image resource to outputPath plus folder plus file name. It maps
     * file names to SVG text only for files that exist and give non-empty text. A resource that
     * throws is skipped, and the scan goes on with the rest.
     */
    private HashMap<String, String> buildSVGHashMap() {
        // Keys are bare file names, so when two resources share a file name the later one
        // overwrites the earlier, and image components later look up SVG text by the last URL
        // segment alone.
        HashMap<String, String> svgTextMap = new HashMap<String, String>();
        try {
            // the scenarios' images are stored files (ImageFile), collected from each scenario
            List<StoredFile<?>> resources = new ArrayList<StoredFile<?>>();
            // A resource referenced by several scenarios is added once per scenario, so it is
            // copied and read more than once.
            for (IScenario scenario : getGenerableScenarios(true)) {
                resources.addAll(getResources(scenario));
            }

            for (StoredFile<?> resource : resources) {
                try {
                if (resource instanceof ImageFile) {
                    // The copy runs before the existence check below. Destination is outputPath +
                    // subfolder + "/" + file name.
                    FileUtils.copyFileTo(
                            ((ImageFile) resource).getFilePath(),
                            outputConfig.outputPath
                                    + resource.getSubfolder() + '/' + ((ImageFile) resource).getFileName());

                    // Only source files that exist are read for SVG text, and empty results are
                    // not stored.
                    if (new File(((ImageFile) resource).getFilePath()).exists()) {
                        // Generate the SVG
                        String svgText = ControllerUtils.getSVGImageText(
                                ((ImageFile) resource).getFilePath());
                        try {
                            // Add the new svg text to the array
                            if (!svgText.isEmpty()) {
                                svgTextMap.put(((ImageFile) resource).getFileName(), svgText);
                            }
                        } catch (Exception ex) {
                            throw ex;
                        }
                    }
                }
                } catch (Exception re) {
                    // A failing resource is skipped and the scan goes on
                }
            }
        } catch (Exception e) {
            // On failure the map keeps the texts collected so far
        }
        return svgTextMap;
    }

    /**
     * Process the scenario model into a scenario template model.
     *
     * @param scenario The scenario model to process.
     * @param bounds   The scenario bounds
     * @return The scenario model processed by the template
     */
    protected ModelScenario processScenario(IScenario scenario, double bounds[]) {
        // A cache hit returns the stored model unchanged, so settings read below (showDevices,
        // screensOnly) keep the values they had when it was first built.
        ModelScenario modelScenario = this.scenarioModels.get(scenario);

        // The device-to-linked-screens map is built before the cache check, so it is computed even
        // when the cached model is returned.
        HashMap<String, List<ICanvasComponent>> linkedScreens = processScenarioLinks(scenario);

        if (modelScenario == null) {
            // This list is filled as a side effect of processScenarioComponents and then becomes
            // the model's edges.
            List<ModelScenarioTransition> allTransitions = new ArrayList<ModelScenarioTransition>();

            // Scenario
            modelScenario = new ModelScenario();
            modelScenario.date = scenario.getApiLastDate();
            modelScenario.identifier = scenario.getApiId();
            modelScenario.name = scenario.getApiName();
            modelScenario.nodes = processScenarioComponents(scenario, linkedScreens, allTransitions, bounds);
            modelScenario.edges = allTransitions;

            // Adds the scenario's style CSS path, plus the fonts CSS path when non-system fonts
            // are embedded.
            modelScenario.include = processScenarioIncludes(scenario);

            modelScenario.screensOnly = this.screensOnly;
            // Device visibility comes from the active settings, not from the scenario itself.
            modelScenario.showDevices = this.context.getActiveSettings().isApiShowScenarioDevices();
            this.scenarioModels.put(scenario, modelScenario);
        }

        return modelScenario;
    }

    /**
     * Processes the ranges inside nodes with rich text
     *
     * @param component the rich text component
     * @return the list of model ranges
     */
    private List<ModelScenarioComponent> getRangeComponents(ICanvasComponent component) {

        // Each child of the rich text is treated as an ITextRange. Its text is the substring of
        // the parent value from the start index up to, but not including, the end index. For
        // example, value "Hello world" with range 6..11 gives "world". Indices outside the value
        // make substring throw.
        List<ModelScenarioComponent> ranges = new ArrayList<ModelScenarioComponent>();
        IRichText text = ((IRichText) component);
        String textValue = text.getApiValue();

        for (ICanvasComponent comp : component.getApiChildren()) {

            ModelScenarioComponent modelComponent = new ModelScenarioComponent();
            ITextRange range = ((ITextRange) comp);
            modelComponent.text = textValue.substring(range.getApiStartIndex(),
                    range.getApiEndIndex());
            // The identifier "rtr-<id>_<index>" uses the range's position among the children and
            // matches the "span#rtr-<id>_<i>" selectors built in processRangeRules, which count in
            // the same child order.
            modelComponent.identifier = "rtr-" + ControllerUtils.getID(component) + "_" + text.getApiChildren().indexOf(range);
            ranges.add(modelComponent);
        }
        return ranges;
    }

    /**
     * Processes the scenario components
     *
     * @param scenario The scenario to process
     * @return The list of processed components
     */
    private List<ModelScenarioComponent> processScenarioComponents(IScenario scenario,
                                                                  HashMap<String, List<ICanvasComponent>> linkedScreens, List<ModelScenarioTransition> allTransitions,
                                                                  double[] bounds) {

        // Every root child is cast to IScenarioComponent to obtain its type. Connection owners
        // also append their outgoing transitions to allTransitions.
        List<ModelScenarioComponent> scenariosComponents = new ArrayList<ModelScenarioComponent>();
        ModelScenarioComponent modelComponent = null;


        for (ICanvasComponent component : scenario.getApiRoot().getApiChildren()) {
            modelComponent = new ModelScenarioComponent();
            modelComponent.identifier = component.getApiId();

            TypeAdaptor.ScenarioComponentType componentType =
                    TypeAdaptor.getScenarioComponentType((IScenarioComponent) component);
            modelComponent.type = componentType.name();

            if (component instanceof RichTextModel) {
                modelComponent.text = ((RichTextModel) component).getApiValue();
                modelComponent.subComponent = getRangeComponents(component);
            }

            modelComponent.classes = "";
            // Devices with a non-empty screen id get the "device" class and the "Page" template
            // whether or not their screen is generable. screenId and linkedScreens are set only
            // when processScenarioLinks produced an entry for them.
            if (componentType.equals(TypeAdaptor.ScenarioComponentType.DEVICE)) {
                String screenId = ((IScenarioDevice) component).getApiScreenId();

                if (screenId != null && !screenId.isEmpty()) {
                    String components = "";
                    List<ICanvasComponent> canvascomponents = linkedScreens.get(component.getApiId());
                    if (canvascomponents != null) {
                        modelComponent.screenId = screenId;
                        // The linked screen ids are joined with commas. For example, [a, b, c]
                        // gives "a,b,c", and an empty list leaves the string "".
                        for (int i = 0; i < canvascomponents.size() - 1; i++) {
                            components += canvascomponents.get(i).getApiId() + ",";
                        }
                        if (!canvascomponents.isEmpty()) {
                            components += canvascomponents.get(canvascomponents.size() - 1).getApiId();
                        }
                        modelComponent.linkedScreens = components;
                    }

                    modelComponent.classes = "device";

                    IScreen screen_target = null;

                    // The target screen is looked up by uuid among all prototype screens. Each
                    // screen is cast to AbstractCanvas for its uuid.
                    for (IScreen auxScreen : prototype.getApiScreens()) {
                        if (((AbstractCanvas) auxScreen).getUuid().equals(screenId)) {
                            screen_target = auxScreen;
                            break;
                        }
                    }

                    if (screen_target != null) {
                        modelComponent.name = screen_target.getApiName();
                        // A landscape target turns the classes into "device landscape".
                        if (screen_target.getApiOrientation().equals("LANDSCAPE")) {
                            modelComponent.classes = modelComponent.classes.concat(" landscape");
                        }
                    }

                    if (screen_target != null && screen_target.getApiDevice().isMobile()) {
                        modelComponent.mobile = true;
                    }

                    modelComponent.decorations = ((IScenarioDevice) component).getApiSVGDecorations();

                    modelComponent.template = pageType;
                }
            }

            // Nodes are added to the returned list only inside this block, so in screensOnly mode
            // the list comes back empty and no transitions are collected.
            if (!this.screensOnly) {

                if (componentType.equals(TypeAdaptor.ScenarioComponentType.SHAPE)) {

                    String vAlign =
                            ((IScenarioShape) component)
                                    .getApiStyle()
                                    .getProperty(StyleProperty.VERTICAL_ALIGN);

                    String hAlign =
                            ((IScenarioShape) component)
                                    .getApiStyle()
                                    .getProperty(StyleProperty.TEXT_ALIGN);

                    // The classes are the raw style values prefixed, so a vertical alignment of
                    // "middle" becomes "valignmiddle".
                    modelComponent.valign = "valign" + vAlign;
                    modelComponent.halign = "halign" + hAlign;

                    if (component instanceof IScenarioSquare) {
                        modelComponent.template = ScenarioController.shapeSquareType;
                        modelComponent.classes = "scenarioSquare scenarioText";

                    } else {
                        modelComponent.template = ScenarioController.shapeType;
                        modelComponent.classes = "scenarioShape";
                    }

                    // Auto-fit appends to the class chosen above, giving for example
                    // "scenarioSquare scenarioText autofit".
                    if (((ITextComponent) component).getApiAutoFit()) {
                        modelComponent.classes = modelComponent.classes.concat(" autofit");
                    }

                    modelComponent.shapePath = ((IScenarioShape) component).getApiShape();

                } else if (componentType.equals(TypeAdaptor.ScenarioComponentType.IMAGE)) {
                    String imageUUID = ((IImage) component).getApiValue();
                    modelComponent.imageURL = this.outputConfig.imagePath(imageUUID);
                    // The item counts as SVG only when the resolved URL ends with ".svg" and the
                    // UUID is not an empty string. A null UUID still passes the second test.
                    modelComponent.isSVG = modelComponent.imageURL.endsWith(".svg") && (imageUUID == null || !imageUUID.isEmpty());
                    if (modelComponent.isSVG) {
                        // The file name is taken after the last "/". For example, "images/a.svg"
                        // gives "a.svg". With no slash, lastIndexOf returns -1, so the whole URL
                        // is used. The name must match a key of svgTexts.
                        String svgImageName = modelComponent.imageURL.substring(modelComponent.imageURL.lastIndexOf("/") + 1, modelComponent.imageURL.length());
                        // When the name is missing from svgTexts, svgText stays unset even though
                        // isSVG is true.
                        if (svgTexts.containsKey(svgImageName)) {
                            modelComponent.svgText = svgTexts.get(svgImageName);

                            IStyle style = component.getApiStyle();
                            // Change svg color
                            if (Boolean.parseBoolean(style.getProperty(StyleProperty.SVG_BACKGROUND))) {
                                String overlayColor = style.getProperty(StyleProperty.OVERLAY);
                                if (svgColorCache.containsKey(new Pair<String, String>(svgImageName, overlayColor))) {
                                    modelComponent.svgText = svgColorCache.get(new Pair<String, String>(svgImageName, overlayColor));
                                } else {
                                    modelComponent.svgText = SVGController.changeSVGColor(svgImageName, svgTexts.get(svgImageName), overlayColor);
                                    svgColorCache.put(new Pair<String, String>(svgImageName, overlayColor), modelComponent.svgText);
                                }
                            }

                            // Cleaning with the component's identifier happens after the cache
                            // lookup, and the cache holds uncleaned text, so each component gets
                            // its own cleaned copy.
                            modelComponent.svgText = ControllerUtils.cleanSVGText(modelComponent.svgText, modelComponent.identifier, false);
                        }
                    }
                    modelComponent.template = ScenarioController.imageType;
                    modelComponent.classes = "image";

                } else if (componentType.equals(TypeAdaptor.ScenarioComponentType.TEXT)) {

                    modelComponent.template = ScenarioController.textType;
                    modelComponent.classes = "scenarioText";

                    if (((ITextComponent) component).getApiAutoFit()) {
                        modelComponent.classes = modelComponent.classes.concat(" autofit");
                    }

                }

                scenariosComponents.add(modelComponent);

                if (component instanceof ConnectionOwner) {

                    List<ModelScenarioTransition> scenarioComponents_aux = new ArrayList<ModelScenarioTransition>();
                    double transformBounds[];

                    for (IScenarioTransition transition : ((ConnectionOwner) component).getOutgoingConnections()) {
                        ModelScenarioTransition modelTransition =
                                new ModelScenarioTransition();

                        modelTransition.id = transition.getApiUuid();

                        // Each transition wrapper starts at 0,0. Its path is shifted by the
                        // negated scenario offsets inside processTransitionBendpoints.
                        modelTransition.left = 0;
                        modelTransition.top = 0;
                        // transformBounds is an out-parameter: processTransitionBendpoints writes
                        // the arrow's width and height into slots 0 and 1.
                        transformBounds = new double[]{0, 0}; // Width and height
                        modelTransition.bendPoints = processTransitionBendpoints(transition, bounds, transformBounds);

                        // A size below 1, such as the width 0 of a purely vertical arrow, is
                        // replaced by the border width. For example, a 0 × 120 box with a 2px
                        // border gives a 2 × 120 wrapper.
                        modelTransition.width = transformBounds[0] < 1 ?
                                transition.getApiStyle().getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH) :
                                transformBounds[0];
                        modelTransition.height = transformBounds[1] < 1 ?
                                transition.getApiStyle().getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH) :
                                transformBounds[1];
                        modelTransition.markerSize =
                                getMarkerSize(transition.getApiStyle()
                                        .getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH));
                        // The arrow transform receives the offsets un-negated, unlike getApiPath,
                        // which receives -bounds[0] and -bounds[1].
                        modelTransition.arrowTransform = transition.getApiArrowTransform(bounds[0], bounds[1]);

                        // " linked" is set only when the transition is linked and has a link icon
                        // position. Otherwise the field is left unset.
                        if (transition.getApiLinked()
                                && transition.getApiLinkIconPosition() != null)
                            modelTransition.linked = " linked";

                        scenarioComponents_aux.add(modelTransition);
                    }

                    allTransitions.addAll(scenarioComponents_aux);

                }
            }
        }

        return scenariosComponents;
    }

    /**
     * Marker size shrinks as 10/width and grows by 0.3 per unit of width above 1. For example,
     * width 1 gives 10, width 2 gives 5.3 and width 4 gives 3.4. A width of 0 yields Infinity
     * because the division is on doubles.
     */
    private double getMarkerSize(double width) {
        return (10 / width + (width - 1) * 0.3);
    }

    /**
     * Computes the transition path, and the size of the bounding box of the arrow
     *
     * @param transition    The transition to process
     * @param bounds        Minimum anchor bounds (x and y) for the transitions
     * @param transformSize Width and height of the transform of the arrow
     * @return SVG path description of the transition edge
     */
    protected String processTransitionBendpoints(IScenarioTransition transition, double bounds[],
                                                 double transformSize[]) {
        // getApiPath returns the SVG path string paired with its (width, height). transformSize
        // must have at least two slots.
        Pair<String, Pair<Double, Double>> bendpointsPath = transition.getApiPath(-bounds[0], -bounds[1]);
        transformSize[0] = bendpointsPath.second.first;
        transformSize[1] = bendpointsPath.second.second;
        return bendpointsPath.first;
    }

    /**
     * Both include paths are rooted at commonDir, with the same timestamp as the CSS that
     * generate() writes.
     */
    protected ModelScenarioInclude processScenarioIncludes(IScenario scenario) {
        ModelScenarioInclude include = new ModelScenarioInclude();

        String stylePath = GeneratorPaths.canvasVersionPath(this.outputConfig.commonDir, scenario,
                "style", this.context.getTimestamp()).toString() + ".css";
        include.style.add(stylePath);

        if (hasEmbedFonts(scenario)) {
            String fontsPath = GeneratorPaths.canvasVersionPath(this.outputConfig.commonDir, scenario,
                    "fonts", this.context.getTimestamp()).toString() + ".css";
            include.style.add(fontsPath);
        }

        return include;
    }


    /**
     * Returns true at the first font resource whose storage maps it to a non-SYSTEM font face.
     * Fonts without storage, and those whose key is null, are skipped. No fonts gives false.
     */
    public boolean hasEmbedFonts(IScenario scenario) {
        List<StoredFile<?>> resources = getResources(scenario);
        List<FontFace> existingFonts = new ArrayList<FontFace>();

        for (StoredFile<?> resource : resources) {
            if (resource instanceof FontFile) {

                FontFile font = ((FontFile) resource);

                if (font.getStorage() != null) {

                    ProjectFontFace customResource = font.getStorage().getFontKey(font);

                    if (existingFonts.contains(customResource) || (customResource == null))
                        continue;

                    if (customResource.getType() != FontType.SYSTEM)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Generate scenario CSS for the transition edges
     */
    private List<CssRule> processScenarioTransitionCssRule(IScenarioTransition transition,
                                                           String scenarioHash,
                                                           double xOffset, double yOffset) {
        List<CssRule> rules = new ArrayList<CssRule>();

        IStyle transitionStyle = transition.getApiStyle();

        // The edge selector also matches the arrow, which is the first path. Because :first-child
        // adds specificity, the arrow rule's stroke "none" wins over the edge stroke, while the
        // arrow still picks up stroke-width from the edge rule.
        CssRule arrowRule =
                new CssRule("#t" + transition.getApiUuid() + ".transitionWrapper > svg > path:first-child");
        CssRule edgeRule =
                new CssRule("#t" + transition.getApiUuid() + ".transitionWrapper > svg > path");

        // Define fill and stroke color
        String strokeColor = transitionStyle.getProperty(StyleProperty.BORDER_TOP_COLOR);
        arrowRule.add(StyleProperty.FILL, strokeColor);
        arrowRule.add(StyleProperty.STROKE, "none");
        edgeRule.add(StyleProperty.STROKE, strokeColor);

        // Define stroke width of the edge
        edgeRule.add(StyleProperty.STROKE_WIDTH,
                transitionStyle.getProperty(StyleProperty.BORDER_TOP_WIDTH));
        String dashArrayValue = "";
        // Dotted uses the border width as the dash, so 2.0 gives "2.0". Dashed uses three times
        // the width, then the width, so 2.0 gives "6.0,2.0".
        if ("dotted".equals(transitionStyle.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
            dashArrayValue += transitionStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
        } else if ("dashed".equals(transitionStyle.getProperty(StyleProperty.BORDER_TOP_STYLE))) {
            dashArrayValue += (transitionStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH) * 3) + ","
                    + transitionStyle.getPropertyAsDouble(StyleProperty.BORDER_TOP_WIDTH);
        }

        // Other border styles add no dash array.
        if (!dashArrayValue.equals("")) {
            edgeRule.add(StyleProperty.STROKE_DASHARRAY, dashArrayValue);
        }

        // Transition link icon position
        CssRule linkIconRule = new CssRule(".sc-" + scenarioHash + " #t"
                + transition.getApiUuid() + " .transitionLinkIcon");
        Pair<Double, Double> linkPosition = transition.getApiLinkIconPosition();
        if (linkPosition != null) {
            // The subtraction runs before the concatenation, so a position of 150.0 with an offset
            // of 40.0 gives "110.0px".
            linkIconRule.add(StyleProperty.LEFT, linkPosition.first - xOffset + "px");
            linkIconRule.add(StyleProperty.TOP, linkPosition.second - yOffset + "px");
        }

        rules.addAll(Arrays.asList(arrowRule, edgeRule, linkIconRule));

        return rules;
    }


    /**
     * Processes the css of range styles
     *
     * @param component    the target rich text
     * @param cssIdElement the selector
     * @return the rules of the ranges
     */

    private List<CssRule> processRangeRules(ICanvasComponent component,
                                            String cssIdElement) {

        // Range children are cast to ITextRange through raw lists. The counter i follows child
        // order, matching the identifiers from getRangeComponents.
        List<CssRule> rangeRules = new ArrayList<CssRule>();
        List<ICanvasComponent> ranges = (List) ((IRichText) component).getApiChildren();
        Integer i = 0;
        IStyle rangeStyle;
        String componentId = ControllerUtils.getID(component);

        for (ITextRange range : (List<ITextRange>) (List) ranges) {
            rangeStyle = range.getApiStyle();
            // The selector nests the range span under the item selector, for example ".sc-h #x
            // span#rtr-x_0".
            String rangeSelector = cssIdElement + " span#rtr-" + componentId + "_" + i.toString();
            CssRule rangeRule = new CssRule(rangeSelector);
            cssUtils.setText(rangeRule, rangeStyle);
            rangeRules.add(rangeRule);
            i++;
        }

        return rangeRules;
    }

    /**
     * Sets the padding of the rules
     *
     * @param rule      the rule to fill
     * @param style     the style to read the paddings from
     * @param component Model of the component
     * @param <S>       IStyle
     */

    public <S extends IStyle> void setPadding(CssRule rule, S style,
                                              ICanvasComponent component) {

        // Each padding Integer is written with "px" appended, so 4 becomes "4px".
        Integer padding_top = style
                .getPropertyAsInteger(StyleProperty.PADDING_TOP);
        Integer padding_bottom = style
                .getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
        Integer padding_left = style
                .getPropertyAsInteger(StyleProperty.PADDING_LEFT);
        Integer padding_right = style
                .getPropertyAsInteger(StyleProperty.PADDING_RIGHT);
        rule.add(StyleProperty.PADDING_TOP, padding_top + "px");
        rule.add(StyleProperty.PADDING_BOTTOM, padding_bottom + "px");
        rule.add(StyleProperty.PADDING_LEFT, padding_left + "px");
        rule.add(StyleProperty.PADDING_RIGHT, padding_right + "px");

    }

    /**
     * Selects the direct .backgroundLayer child of the given element.
     */
    public CssRule getBackgroundLayerRule(String cssIdElement) {
        return new CssRule(cssIdElement + " > .backgroundLayer");
    }

    private List<CssRule> processScenarioItemCssRule(ICanvasComponent component, String scenarioHash,
                                                     double xOffset, double yOffset) {
        List<CssRule> rules = new ArrayList<CssRule>();

        // Item rules are scoped by the scenario class and the component id. Every path adds
        // mainRule and mainRuleEditor at the end.
        String cssIdElement = ".sc-" + scenarioHash + " #" + component.getApiId();
        CssRule mainRule = new CssRule(cssIdElement);
        // Same selector behind the "_:-ms-fullscreen, :root" prefix
        CssRule mainRuleEditor = new CssRule("_:-ms-fullscreen, :root "
                + cssIdElement);

        IStyle style = component.getApiStyle();

        // The item height and width are used only for linked-screen thumbnails below.
        double itemHeight = style.getPropertyAsDouble(StyleProperty.HEIGHT);
        double itemWidth = style.getPropertyAsDouble(StyleProperty.WIDTH);
        mainRule.add(StyleProperty.POSITION, "absolute");
        // Positions are made relative to the scenario bounds, so an item whose left equals
        // bounds[0] lands at 0.
        mainRule.add(StyleProperty.LEFT, component.getApiLeft()
                - xOffset + "px");
        mainRule.add(StyleProperty.TOP, component.getApiTop() - yOffset
                + "px");

        if (!this.screensOnly) {
            // Paddings are summed so the linked-screen code can recover the full box size. For
            // example, left 5 and right 5 give 10.
            Integer padding_top = style
                    .getPropertyAsInteger(StyleProperty.PADDING_TOP);
            Integer padding_bottom = style
                    .getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
            Integer padding_left = style
                    .getPropertyAsInteger(StyleProperty.PADDING_LEFT);
            Integer padding_right = style
                    .getPropertyAsInteger(StyleProperty.PADDING_RIGHT);
            Double horizontalPadding = (double) (padding_left + padding_right);
            Double verticalPadding = (double) (padding_top + padding_bottom);

            // Apply style //
            if ((component instanceof IScenarioNote)
                    || (component instanceof IScenarioSquare)) {
                CssRule backgroundLayerRule =
                        getBackgroundLayerRule(cssIdElement);
                CssRule borderLayerRule =
                        new CssRule(cssIdElement + " > .borderLayer");
                CssRule vRule = new CssRule(cssIdElement + " .valign");
                List<CssRule> bgRules = new ArrayList<CssRule>();
                bgRules.add(backgroundLayerRule);
                bgRules.add(borderLayerRule);
                cssUtils.setDimension(mainRule, style, component);
                cssUtils.setText(mainRule, component.getApiStyle());
                // Only an exact "#FFFFFF" is replaced by "black". Other spellings of white are
                // kept.
                if (mainRule.get(StyleProperty.COLOR).equals("#FFFFFF")) {
                    // White text is rendered in black
                    mainRule.remove(StyleProperty.COLOR);
                    mainRule.add(StyleProperty.COLOR, "black");

                }
                // Range rules for the item's rich-text spans are added before the layer rules.
                rules.addAll(processRangeRules(component, cssIdElement));
                cssUtils.setBackground(bgRules, style, component);
                cssUtils.setBorder(
                        Arrays.asList(borderLayerRule, backgroundLayerRule),
                        style, component);
                // setEffects receives a new CssRule as its second rule, and that rule is not added
                // to the output.
                cssUtils.setEffects(mainRule, new CssRule(), style);
                cssUtils.setOpacity(mainRule, style, component);
                CssRule paddingRule =
                        new CssRule(cssIdElement + " .paddingLayer");
                cssUtils.setPadding(paddingRule, style, component);

                cssUtils.setVerticalAlignment(vRule, style);
                vRule.add(StyleProperty.TEXT_ALIGN,
                        style.getProperty(StyleProperty.TEXT_ALIGN));

                rules.add(paddingRule);
                rules.addAll(bgRules);
                rules.add(borderLayerRule);
                rules.add(vRule);



            } else if (component instanceof IScenarioShape) {

                List<CssRule> bgRules = new ArrayList<CssRule>();

                CssRule backgroundLayerRule =
                        getBackgroundLayerRule(cssIdElement);
                CssRule vRule = new CssRule(cssIdElement + " .valign");
                CssRule paddingLayerRule =
                        new CssRule(cssIdElement + " .paddingLayer");
                CssRule pathRule = new CssRule(cssIdElement + " path");
                bgRules.add(backgroundLayerRule);

                cssUtils.setDimension(mainRule, style, component);
                cssUtils.setText(mainRule, component.getApiStyle());
                if (mainRule.get(StyleProperty.COLOR).equals("#FFFFFF")) {
                    // White text is rendered in black
                    mainRule.remove(StyleProperty.COLOR);
                    mainRule.add(StyleProperty.COLOR, "black");

                }
                rules.addAll(processRangeRules(component, cssIdElement));
                // The shape path is filled transparent
                pathRule.add(StyleProperty.FILL, "transparent");

                // Fill in valign div and its parent with the style
                cssUtils.setBackground(bgRules, style, component);
                cssUtils.setBorder(new ArrayList<CssRule>(Arrays.asList(pathRule)), style, component);
                // The text box bounds are computed before padding and alignment are applied to the
                // same rules.
                cssUtils.setSVGTextBoxBounds(paddingLayerRule, vRule,
                        null, style, cssIdElement, component);
                cssUtils.setPadding(paddingLayerRule, style, component);
                cssUtils.setVerticalAlignment(vRule, style);
                vRule.add(StyleProperty.TEXT_ALIGN,
                        style.getProperty(StyleProperty.TEXT_ALIGN));

                rules.add(vRule);
                rules.add(paddingLayerRule);
                rules.add(pathRule);

                rules.addAll(bgRules);

            } else if (component instanceof IScenarioImage) {
                // set border
                CssRule borderLayerRule =
                        new CssRule(cssIdElement + " > .borderLayer");
                List<CssRule> borderRules = Arrays.asList(borderLayerRule);
                cssUtils.setBorder(borderRules, style, component);
                cssUtils.setDimension(mainRule, style, component);
                rules.add(borderLayerRule);
                // set crop
                rules.add(new CssControllerUtils(context)
                        .getImagCropRule((IImage) component, cssIdElement));

                // set flips
                rules.add(new CssControllerUtils(context)
                        .getImageFlipRule((IImage) component, cssIdElement));

            }

            // Special rules for linked screens
            if (isLinkedScreen(component)) {
                IScenarioDevice device = (IScenarioDevice) component;
                IScreen linkedScreen = null;

                // The screen is found among the prototype's screens by uuid. The code below
                // dereferences linkedScreen without a null check.
                for (IScreen scr : prototype.getApiScreens()) {
                    if (((AbstractCanvas) scr).getUuid().equals(device.getApiScreenId())) {
                        linkedScreen = scr;
                        break;
                    }
                }

                // Set thumbnail main rule
                mainRule.add(StyleProperty.WIDTH, itemWidth + "px");
                mainRule.add(StyleProperty.HEIGHT, itemHeight + "px");

                // The full box is the item size plus its own padding. For example, width 300 with
                // left and right padding of 5 gives 310.
                double actualHeight = itemHeight + verticalPadding;
                double actualWidth = itemWidth + horizontalPadding;

                String thumbnailSelector = ".sc-" + scenarioHash + " #"
                        + component.getApiId() + " .scenarioScreenThumbnail";
                CssRule thumbnailRule = new CssRule(thumbnailSelector);

                Pair<Pair<Double, Double>, Pair<Double, Double>> padding = device.getApiPadding();
                // Device padding pairs give (left, top) and (right, bottom). For example, 310
                // minus 20 and 20 gives a thumbnail width of 270.
                double w = (actualWidth - padding.first.first - padding.second.first);
                double h = (actualHeight - padding.first.second - padding.second.second);

                CssRule thumbnailPadding = new CssRule(cssIdElement
                        + " .thumbnailPadding");

                thumbnailPadding.add(
                        StyleProperty.PADDING_LEFT,
                        padding.first.first + "px");
                thumbnailPadding.add(
                        StyleProperty.PADDING_TOP,
                        padding.first.second + "px");
                // The right and bottom paddings are 1px smaller than the device values, and the
                // radius is 2px larger than the device border radius.
                thumbnailPadding.add(
                        StyleProperty.PADDING_RIGHT,
                        padding.second.first - 1 + "px");
                thumbnailPadding.add(
                        StyleProperty.PADDING_BOTTOM,
                        padding.second.second - 1 + "px");
                thumbnailPadding.add(StyleProperty.BORDER_RADIUS,
                        device.getApiDeviceBorderRadius() + 2.0 + "px");
                thumbnailPadding.add(StyleProperty.WIDTH, w + "px");
                thumbnailPadding.add(StyleProperty.HEIGHT, h + "px");

                boolean isLandscape =
                        linkedScreen.getApiOrientation().equals("LANDSCAPE");
                // A landscape screen swaps the width and height, so a 270 × 480 area becomes 480 ×
                // 270.
                thumbnailRule.add(StyleProperty.WIDTH,
                        !isLandscape ? w + "px"
                                : h + "px");
                thumbnailRule.add(StyleProperty.HEIGHT,
                        !isLandscape ? h + "px"
                                : w + "px");
                // The snapshot URL is relative, three directories up, and named by the linked
                // screen's id.
                thumbnailRule.add(StyleProperty.BACKGROUND_IMAGE,
                        "url(\"../../../snapshots/" + linkedScreen.getApiId()
                                + ".png\")");

                Size screenSize =
                        ((AbstractCanvas) linkedScreen).getModelSize();
                // The scale is the thumbnail width over the canvas width. For example, 270 / 360
                // gives 0.75, so a 360 × 640 model size becomes "270.0px 480.0px".
                double sizeRatio =
                        w / ((AbstractCanvas) linkedScreen).getCanvasSize()
                                .width;

                thumbnailRule.add(
                        StyleProperty.BACKGROUND_SIZE,
                        (screenSize.width * sizeRatio) + "px "
                                + (screenSize.height * sizeRatio) + "px");

                rules.add(thumbnailPadding);
                rules.add(thumbnailRule);
            }
        }
        rules.add(mainRule);
        rules.add(mainRuleEditor);

        return rules;
    }

    /**
     * Returns, for every device of the given scenario that links to a screen,
     * the linked screens reachable through its transitions
     *
     * @param scenario the scenario to process
     * @return map from device id to its linked screens
     */
    private HashMap<String, List<ICanvasComponent>> processScenarioLinks(
            IScenario scenario) {
        // Keys are device component ids, despite the variable name, and match the lookup by
        // component.getApiId() in processScenarioComponents.
        HashMap<String, List<ICanvasComponent>> linkedScreens =
                new HashMap<String, List<ICanvasComponent>>();

        for (ICanvasComponent component : scenario.getApiRoot().getApiChildren()) {
            String screenId = component.getApiId();
            if (isLinkedScreen(component)) {
                // Each device gets a fresh visited map, so different devices may list the same
                // screens.
                HashMap<String, ICanvasComponent> searchedComponents =
                        new HashMap<String, ICanvasComponent>();
                List<ICanvasComponent> screens = searchLinkedScreens(component,
                        searchedComponents);
                linkedScreens.put(screenId, screens);
            }
        }

        return linkedScreens;
    }

    /**
     * Search linked components among successors of the given component
     *
     * @param component          the component to start from
     * @param searchedComponents components already visited, by id
     * @return the linked screens found
     */
    private List<ICanvasComponent> searchLinkedScreens(
            ICanvasComponent component,
            HashMap<String, ICanvasComponent> searchedComponents) {
        // This is a depth-first walk over outgoing connections that stops at linked-screen devices
        // instead of passing through them. For example, with A→B→C, where C is linked, A gets [C].
        // The visited map stops cycles, but the start component is not marked visited, so a path
        // back to A lists A as well.
        List<ICanvasComponent> linkedScreens = new ArrayList<ICanvasComponent>();
        if (component instanceof ConnectionOwner) {
            for (IScenarioTransition link : ((ConnectionOwner) component).getOutgoingConnections()) {
                ICanvasComponent childComponent = link.getApiTarget();
                String id = childComponent.getApiId();

                if (searchedComponents.containsKey(id))
                    continue;
                searchedComponents.put(id, childComponent);

                if (isLinkedScreen(childComponent)) {
                    linkedScreens.add(childComponent);
                } else {
                    linkedScreens.addAll(searchLinkedScreens(childComponent,
                            searchedComponents));
                }
            }
        }
        return linkedScreens;
    }

    /**
     * Whether the given component links to another screen or not
     *
     * @param component the component to check
     * @return true if it is a device linked to a generable screen
     */
    private boolean isLinkedScreen(ICanvasComponent component) {
        // The device's screen id is compared with the uuid of generable canvases. Every IScreen
        // among them must also be an AbstractCanvas for the cast to hold.
        if (component instanceof IScenarioDevice) {
            // A null or empty screen id returns false without scanning the canvases.
            if ((((IScenarioDevice) component).getApiScreenId() != null)
                    && !((IScenarioDevice) component).getApiScreenId().isEmpty()) {
                String screenTarget = ((IScenarioDevice) component).getApiScreenId();
                // The generable canvases are scanned on every call, and only IScreen entries are
                // compared.
                for (ICanvas canvas : getGenerableCanvases(false)) {
                    if (canvas instanceof IScreen) {
                        if (screenTarget.equals(((AbstractCanvas) canvas).getUuid()))
                            return true;
                    }
                }
            }
        }

        return false;
    }
}
