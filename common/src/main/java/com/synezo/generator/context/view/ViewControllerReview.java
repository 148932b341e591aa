/*
 * Builds the template model for the review generation mode on top of ViewController, rendering
 * with the ViewReview.stg template group. processIndex fills the index model with a
 * space-separated CSS class string built from context properties, a navigation tree of the
 * project's screen folders, a scenario list, mobile toolbar options and requirements content.
 * processCanvasIncludes collects each canvas's stylesheet and script paths. For canvases not being
 * regenerated, it reuses the stamp already present in the output files so the links keep matching
 * them. All helpers read the prototype, context and output configuration held by the parent class.
 */
package com.synezo.generator.context.view;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.requirements.RequirementsController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.utils.GenerationMode;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Class to generate the entry point for the review generation mode
 *
 */
public class ViewControllerReview extends ViewController {

    /**
     * Template group resource returned by getGroupURL, so the parent renders with review
     * templates.
     */
    private final static String templatePath = "com/synezo/generator/context/view/ViewReview.stg";
    private RequirementsController requirementsController;
    private Boolean offline;

    /**
     * Instantiates a new View controller.
     *
     * @param context reference to the generator context
     */
    public ViewControllerReview(ApplicationContext context) {
        super(context);
        // Consulted in processIndex to decide whether a requirements section is produced.
        this.requirementsController = new RequirementsController(context);
        // The field holds the result of isOnline(), and processIndex adds the " offline" class
        // only when this value is false.
        this.offline = context.isOnline();
    }

    @Override
    protected String getGroupURL() {
        return templatePath;
    }

    @Override
    protected ModelIndex processIndex() {
        // Starts from the parent's index model, then overwrites or adds the review-specific
        // fields.
        ModelIndex ret = super.processIndex();
        Boolean highlight = context.getProperty(Boolean.class, PropertyType.HIGHLIGHT);
        Boolean showComments = context.getProperty(Boolean.class, PropertyType.SHOWSIDEPANEL);
        Boolean isEditable = context.getProperty(Boolean.class, PropertyType.EDITBUTTON);
        // Worked example: application type "web", the field true, side panel on and highlight off
        // give "web showComments noHighlight ". The "legacy" class is only considered when
        // highlighting is on and the edit button is off.
        String parts = "";
        parts += context.getApplicationType();
        parts += offline ? "" : " offline";
        parts += showComments ? " showComments" : "";
        if (!highlight) {
            parts += " noHighlight ";
        } else {
            parts += isEditable ? "" : " legacy";
        }

        ret.title = prototype.getApiName();
        ret.applicationPath = outputConfig.toolsPath;
        ret.nodes = processNavigationTree();
        ret.simulationClasses =  parts;
        ret.setTestScript(context.getReviewInfo());
        ret.include = new ModelInclude(context);
        ret.autoHighlight = highlight ? "on" : "off";
        ret.showSidePanel = showComments;
        ret.isEditable = isEditable;
        ret.mobileOptions = processMobileOptions();
        ret.isComponent = isInitialComponent();
        // The device view spans the full browser width unless the active settings ask to start at
        // the original width.
        ret.webDeviceFullBrowserWidth = !context.getActiveSettings().isApiStartOnOriginalWidthMode();
        // Scenarios are shown when the SCENARIOS property is on and the list is non-empty, but a
        // single scenario overrides this. It is shown when the context canvas is itself a
        // scenario, even with the property off. It is hidden when its root has no children and it
        // has no navigation events. With two or more scenarios only the property decides.
        List<IScenario> scenarios = getGenerableScenarios(false);
        Boolean hasScenarios = false;
        if (context.getProperty(Boolean.class, PropertyType.SCENARIOS) && scenarios.size() > 0) {
            hasScenarios = true;
        }
        int scenarioCount = scenarios.size();
        if (scenarioCount == 1 &&
                    context.getCanvas() != null && context.getCanvas() instanceof IScenario) {
            hasScenarios = true;
        } else if (scenarioCount == 1) {
            IScenario scenario = scenarios.get(0);
            if (scenario.getApiRoot().getApiChildren().size() == 0 && scenario.getApiNavigationEvents().size() == 0) {
                hasScenarios = false;
            }
        } else if (scenarioCount == 0) {
            hasScenarios = false;
        }
        // The second pass appends " noScenarios" when needed, then the lowercased generation mode
        // name, then " public" or just a trailing space when public access is off.
        parts = "";
        parts += ret.simulationClasses;
        parts += hasScenarios ? "" : " noScenarios";
        ret.simulationClasses = parts.concat(" " + context.getProperty(GenerationMode.class, PropertyType.MODE).name().toLowerCase());
        parts = context.getProperty(Boolean.class, PropertyType.PUBLIC_ACCESS) ? "public" : "";
        ret.simulationClasses = ret.simulationClasses.concat(" " + parts);
        ret.scenarioNodes = processScenarioTree();
        ret.timestamp = context.getTimestamp().toString();
        // hasRequirements stays true even if generation throws, in which case requirementNodes
        // keeps whatever the parent's index held.
        if (requirementsController.canExecute()) {
            ret.hasRequirements = true;
            try {
                ret.requirementNodes = requirementsController.generateAsString();
            } catch (GeneratorException ex) {
                //Requirements pages cannot be generated, requirements section will not be printed
            }
        } else {
            ret.hasRequirements = false;
            ret.requirementNodes = "";
        }

        return ret;
    }

    /**
     * Checks if a canvas contains some embedded style fonts regarding the others that it will has to show
     *
     * @param canvas the current canvas
     * @return true if the canvas can show some embedded fonts
     */
    public boolean hasEmbedFonts(ICanvas canvas) {
        // Returns at the first FontFile whose storage maps it to a non-null font face of a
        // non-SYSTEM type. Other resources and fonts without storage are skipped, and a canvas
        // with no such resource yields false.
        List<StoredFile<?>> resources = getResources(canvas);
        List<ProjectFontFace> style = new ArrayList<>();
        for (StoredFile<?> resource : resources) {
            if (resource instanceof FontFile) {
                FontFile rres = (FontFile) resource;
                if (rres.getStorage() != null) {
                    ProjectFontFace font = rres.getStorage().getFontKey(rres);
                    if (!style.contains(font) && font != null && font.getType() != FontType.SYSTEM) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected ModelInclude processCanvasIncludes(ICanvas canvas, List<ICanvas> updatableCanvases) {
        // timestamp used for the files that need to be generated
        Long timestamp = context.getTimestamp();
        // if it's not in the list of updatable files we get the timestamp of the files in the output folder
        if (!updatableCanvases.contains(canvas)) {


            // The pattern captures the digits of an existing style-<number>.css file under the
            // canvas review path, so the stamp used in the links matches files already on disk.
            timestamp = ControllerUtils.getOldStamp(GeneratorPaths.canvasReviewPath(outputConfig.outputPath, canvas), "style\\-([0-9]+)\\.css", timestamp);
        }
        ModelInclude include = new ModelInclude();
        // Includes are added in a fixed order: the style sheet, then the fonts sheet when embedded
        // fonts exist, then the custom-device sheet for custom or Android custom devices.
        include.style.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "style", timestamp) + ".css");
        if (this.hasEmbedFonts(canvas)) {
            include.style.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "fonts", timestamp) + ".css");
        }
        if (Device.isAndroidCustomDevice(canvas.getApiDevice()) || Device.isCustomDevice(canvas.getApiDevice())) {
            include.style.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "custom-device", timestamp) + ".css");
        }
        // A set, so a master used by several instances in the canvas contributes its files only
        // once.
        HashSet<CustomComponent> componentsInCanvas = new HashSet<CustomComponent>();
        // Only screens and templates are scanned for custom component instances. The cast relies
        // on them being AbstractCanvas objects.
        if (canvas instanceof IScreen || canvas instanceof ITemplate) {
            for (ActionComponent th : ((AbstractCanvas) canvas).getAllDescendants()) {
                if (th instanceof CustomComponentItem) {
                    CustomComponentItem customComponent = (CustomComponentItem) th;
                    componentsInCanvas.add(customComponent.getMaster());
                }
            }
        }
        for (CustomComponent component : componentsInCanvas) {
            // Reset for each component because the previous iteration, or the canvas above, may
            // have replaced it with an old stamp.
            timestamp = context.getTimestamp();
            if (!updatableCanvases.contains(component)) {
                timestamp = ControllerUtils.getOldStamp(GeneratorPaths.canvasReviewPath(outputConfig.outputPath, component), "style\\-([0-9]+)\\.css", timestamp);
            }
            include.style.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, component, "style", timestamp) + ".css");
            if (this.hasEmbedFonts(component)) {
                include.style.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, component, "fonts", timestamp) + ".css");
            }
            // Event scripts are linked only in incremental generation and only for components that
            // have events.
            if (context.getGenerationType().equals(GenerationType.INCREMENTAL) && !component.getApiAllEvents().isEmpty()) {
                include.script.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, component, "events", timestamp) + ".js");
            }
        }
        return include;
    }

    private List<ModelScenarioNavigationTreeNode> processScenarioTree() {
        List<ModelScenarioNavigationTreeNode> ret = new ArrayList<ModelScenarioNavigationTreeNode>();
        // Uses the same scenario list as processIndex. Null entries are skipped, and each node
        // carries the name, path and id used by the template.
        List<IScenario> scenarios = getGenerableScenarios(false);
        for (IScenario scenario : scenarios) {
            if (scenario != null) {
                ModelScenarioNavigationTreeNode node = new ModelScenarioNavigationTreeNode();
                node.text = scenario.getApiName();
                node.link = GeneratorPaths.scenarioPath(scenario);
                node.scenarioId = scenario.getApiId();
                ret.add(node);
            }
        }
        return ret;
    }

    private List<ModelNavigationTreeNode> processNavigationTree() {
        List<ModelNavigationTreeNode> ret;
        // The cast requires the prototype to be an EVCProjectModel. The root folder itself gets no
        // node, so its children form depth 0.
        EVCProjectModel evcProjectModel = (EVCProjectModel) prototype;
        AbstractFolder rootFolder = evcProjectModel.getScreenTree().getRoot();
        ret = processNavigationTreeNode(rootFolder, 0);
        // Marks the last top-level node "last"; nested lists get the same mark in
        // processNavigationTreeNode.
        if (ret.size() >= 1) {
            ret.get(ret.size() - 1).classes.add("last");
        }
        return ret;
    }

    /**
     * Recursively converts the children of a folder into tree nodes, with depth stored as a string
     * for the template. Nodes with a null name are omitted along with their whole subtree.
     */
    private List<ModelNavigationTreeNode> processNavigationTreeNode(AbstractFolder rootNode, int depth) {
        List<ModelNavigationTreeNode> ret = new ArrayList<ModelNavigationTreeNode>();
        for (AbstractFolder node : rootNode.getChildNodes()) {
            ModelNavigationTreeNode treeNode = new ModelNavigationTreeNode();
            treeNode.depth = String.valueOf(depth);
            String title = node.getName();
            if (title != null) {
                treeNode.text = title;


                // A folder node wrapping a canvas becomes a page entry rather than a folder.
                if (node instanceof ModelObjectFolder && ((ModelObjectFolder) node).getModelObject() instanceof AbstractCanvas) {
                    treeNode.folder = false;
                    AbstractCanvas canvas = (AbstractCanvas) ((ModelObjectFolder) node).getModelObject();

                    // Generable canvases get a link and id. A canvas that is not generated is
                    // dropped when it has no children; otherwise it stays, without a link and
                    // marked disabled, so its children remain reachable.
                    if (getGenerableCanvases(false).contains(canvas)) {
                        treeNode.link = GeneratorPaths.canvasPath(canvas);
                        treeNode.canvasId = canvas.getId();
                    } else {
                        // Skip canvases that are not generated and have no children
                        if (node.getChildNodes().isEmpty()) continue;

                        // Canvases that are not generated but have children are shown as disabled
                        if (!node.getChildNodes().isEmpty()) {
                            treeNode.disabled = true;
                        }

                    }
                } else {
                    // Plain folders get a "#" link and the "folder" class.
                    treeNode.folder = true;
                    treeNode.link = "#";
                    treeNode.classes.add("folder");
                }

                // Nodes without children are "leaf". Others start "closed" and get their subtree,
                // whose last entry is marked "last".
                if (node.getChildNodes().isEmpty()) {
                    treeNode.classes.add("leaf");
                } else {
                    treeNode.classes.add("closed");
                    treeNode.nodes = processNavigationTreeNode(node, depth + 1);
                    if (treeNode.nodes.size() != 0) {
                        treeNode.nodes.get(treeNode.nodes.size() - 1).classes.add("last");
                    }
                }

                // A folder that yields no child nodes, including one that is already empty, is
                // dropped. Canvas nodes are kept even with no children.
                if (treeNode.folder && treeNode.nodes.size() == 0) {
                    continue;
                }
                ret.add(treeNode);
            }
        }
        return ret;
    }

    /**
     * Uses the context canvas when one is set, otherwise the prototype's initial screen, and
     * reports whether it is a master or an item.
     */
    private Boolean isInitialComponent() {
        ICanvas initialCanvas;
        if (context.getCanvas() != null) {
            initialCanvas = context.getCanvas();
        } else {
            initialCanvas = prototype.getApiInitialScreen();
        }
        return (initialCanvas instanceof IMaster || initialCanvas instanceof IItem);
    }

    /**
     * Picks the initial canvas the same way as isInitialComponent and derives the device toolbar
     * options from it.
     */
    private ModelMobileOptions processMobileOptions() {
        ICanvas initialCanvas;
        if (context.getCanvas() != null) {
            initialCanvas = context.getCanvas();
        } else {
            initialCanvas = prototype.getApiInitialScreen();
        }
        Device initialDevice = initialCanvas.getApiDevice();
        ModelMobileOptions ret = new ModelMobileOptions();
        // Lowercasing with Locale.ENGLISH keeps the device name independent of the default locale.
        ret.device = initialDevice.name().toLowerCase(Locale.ENGLISH);
        ret.mobilePrototype = context.hasMobileCanvas();
        ret.mobileCustomSize = this.hasCustomDevice(prototype);
        ret.mobilePortrait = DeviceOrientation.getOrientation(initialCanvas.getApiOrientation()).compareTo(DeviceOrientation.PORTRAIT) == 0;
        // The top panel requires both a mobile prototype and device tools enabled. The rotate,
        // tool and zoom buttons each also need the top panel plus their own setting.
        ret.showTopPanel = context.getActiveSettings().hasApiDeviceTools() && ret.mobilePrototype;
        ret.showRotateButton = ret.showTopPanel && context.getActiveSettings().hasApiRotate();
        ret.showToolButton = ret.showTopPanel && context.getActiveSettings().hasApiGestureTool();
        ret.showZoomButton = ret.showTopPanel && context.getActiveSettings().hasApiZoom();
        return ret;
    }

    /**
     * Scans every canvas of the prototype and stops at the first one on a custom or Android custom
     * device; a prototype without canvases yields false.
     */
    private Boolean hasCustomDevice(IPrototype prototype) {
        for (ICanvas canvas : prototype.getApiCanvases()) {
            if (Device.isAndroidCustomDevice(canvas.getApiDevice()) || Device.isCustomDevice(canvas.getApiDevice())) {
                return true;
            }
        }
        return false;
    }
}
