/*
 * Builds a Word document of the open project. getParams() fills default options the first time;
 * createOperation() checks the destination when the dialog is used; run() settles the output file
 * and runs generate() as a task with progress. generate() loads the template's content controls
 * into sdts, writes ProjectInfo.xml to a temporary folder, binds it into the template with
 * DocxBindingProcessor and deletes the folder. imageSize() reads sdts, so the template must be
 * loaded before any canvas is written.
 */
package com.synezo.evc.gui.main.actions.documentation;

import com.synezo.AppPaths;
import com.synezo.evc.gef.render.RenderOptions;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.documentation.docx4j.DocxBindingProcessor;
import com.synezo.evc.gui.main.actions.documentation.docx4j.DocxProcessor;
import com.synezo.evc.gui.main.actions.documentation.utils.DocumentationXmlExporter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.StatusTask;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.image.Image;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import static com.synezo.evc.operations.ParameterKeyType.*;

/**
 * Generates the Word documentation of the open project: the chosen screens, templates, scenarios
 * and data masters, with their widgets, comments and requirements, are written to ProjectInfo.xml
 * and bound into the chosen Word template, which is saved at the destination path.
 */
public class PrintDocumentAction extends ParameterizedAction {

    /**
     * Settings the image boxes of the Word template are read with.
     */
    public static class PrintSettings {
        /**
         * Snapshots are drawn at twice their size, so an image box takes twice its pixels.
         */
        public static double imageScale = 2.0;
    }

    /**
     * Options every documentation snapshot is drawn with.
     */
    public static RenderOptions snapshotOptions = new RenderOptions();

    static {
        // The scale is copied once, when the class loads; changing PrintSettings.imageScale later
        // does not change snapshotOptions.
        snapshotOptions.scale = PrintSettings.imageScale;
        snapshotOptions.limitLargeSnapshots = true;
    }

    /**
     * Prefixes build the element names of a canvas section: "Screen" gives ScreenImage,
     * ScreenWidgets, hasScreenWidgets, ScreenComments and so on.
     */
    private static final String SCREEN_PREFIX = "Screen";
    private static final String TEMPLATE_PREFIX = "Template";

    /**
     * True reads the output folder and name from the parameters; false asks for the output file
     * with a save dialog.
     */
    private final boolean dialogRequired;

    /**
     * The template's content controls, loaded in generate() and read by imageSize(); empty until
     * generate() runs.
     */
    private List<Object> sdts = new ArrayList<>();

    /**
     * The custom documentation: the options dialog is shown first.
     */
    public PrintDocumentAction() {
        this(true);
    }

    /**
     * @param dialogRequired false generates the whole project with the default template and
     *                       options, asking only for the output file
     */
    public PrintDocumentAction(boolean dialogRequired) {
        super();
        this.dialogRequired = dialogRequired;
    }

    public boolean isDialogRequired() {
        return dialogRequired;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.PRINT_DOCUMENT;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        EVCProjectModel project = getProject();
        // A TEMPLATE_PATH already present, as after the options dialog set it, leaves every option
        // untouched. With no open project, nothing is filled in.
        if (params.get(TEMPLATE_PATH.name()) != null || project == null) {
            return params;
        }
        List<File> templates = getDefaultTemplates();
        params.put(DESTINATION_PATH.name(), AppPaths.getDefaultSaveDirectory());
        // The default file name follows the project: a project named "Shop" gives
        // "Shop_specifications.docx".
        params.put(NAME.name(), project.getName() + "_specifications.docx");
        params.put(INCLUDE_NUMERIC_MARKERS.name(), true);
        params.put(INCLUDE_MOBILE_CASE.name(), true);
        params.put(INCLUDE_EVENTS.name(), false);
        params.put(INCLUDE_NAVIGATION.name(), true);
        params.put(GENERATE_DYNAMIC_PANES.name(), true);
        params.put(INCLUDE_MYWIDGETS.name(), false);
        params.put(INCLUDE_CUSTOM_LOGO.name(), false);
        params.put(LOGO_PATH.name(), "");
        params.put(TEMPLATE.name(), templates);
        params.put(CUSTOM_TEMPLATE.name(), false);
        // The first bundled template is preselected; with none bundled the path is the empty
        // string.
        params.put(TEMPLATE_PATH.name(), templates.isEmpty() ? "" : templates.get(0).getAbsolutePath());
        params.put(INCLUDE_COMMENTS.name(), true);
        // Requirements are included by default only when the current perspective has requirements.
        params.put(INCLUDE_REQUIREMENTS.name(), Application.instance.getPerspective().hasRequirements());
        params.put(COMMENT_FILTER.name(), false);
        params.put(REQUIREMENT_FILTER.name(), false);
        // Comment and requirement categories come from the project legends "CommentModel" and
        // "RequirementModel"; a missing legend gives an empty list.
        params.put(COMMENT_LIST.name(), getCategories(project, "CommentModel"));
        params.put(REQUIREMENT_LIST.name(), getCategories(project, "RequirementModel"));
        // The canvas, scenario and data master lists are new copies, so editing them in the
        // parameters leaves the project's own lists alone.
        params.put(SCREEN_LIST.name(), new ArrayList<ModelElement>(project.getScreens()));
        params.put(TEMPLATE_LIST.name(), new ArrayList<ModelElement>(project.getTemplates()));
        params.put(SCENARIO_LIST.name(), new ArrayList<ModelElement>(project.getScenarios()));
        params.put(DATAMASTER_LIST.name(), new ArrayList<ModelElement>(project.getBusinessObjects()));
        return params;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = super.createOperation(params);
        String path = params.getTyped(String.class, DESTINATION_PATH.name());
        // Only the dialog mode needs a destination folder; without the dialog, the save dialog
        // supplies the whole output path.
        if (dialogRequired && (path == null || path.isEmpty())) {
            result.addError("documentation_destinationPath", ErrorKeyType.OUTPUT_PATH_NOT_SELECTED.name());
        }
        return result;
    }

    @Override
    public ActionStatus run() {
        // In dialog mode the folder and name are joined, so "C:/docs" and
        // "Shop_specifications.docx" give C:/docs/Shop_specifications.docx.
        final File output = dialogRequired
                ? new File(getParams().getTyped(String.class, DESTINATION_PATH.name()),
                        getParams().getTyped(String.class, NAME.name()))
                : chooseOutputFile();
        // new File never yields null, so only a cancelled save dialog ends the action here.
        if (output == null) {
            return ActionStatus.CANCELLED;
        }
        // The template path is read before the task starts, and the task gets it as a fixed value.
        final String templatePath = getParams().getTyped(String.class, TEMPLATE_PATH.name());
        return executeWithProgress((StatusTask) () -> generate(templatePath, output),
                Messages.getMessage("PrintDocumentDialogPane.title"));
    }

    private File chooseOutputFile() {
        return FileChooserUtils.getInstance().showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_SAVE,
                Application.instance.getPrimaryStage(), Messages.getMessage("PrintDocumentDialogPane.title"),
                getParams().getTyped(String.class, NAME.name()), FileChooserUtils.FileDirectory.FILE_DIRECTORY_DOCX,
                "Microsoft Word", "*.docx");
    }

    /**
     * Writes ProjectInfo.xml in a work folder and binds it into the template.
     */
    private ActionStatus generate(String templatePath, File output) {
        File workDir = null;
        try {
            // Each run gets its own temporary folder, so runs do not share ProjectInfo.xml.
            workDir = Files.createTempDirectory("documentation").toFile();
            // Must come before writeProjectInfo: the image sizes read while writing canvases come
            // from these controls.
            sdts = DocxProcessor.loadSdts(templatePath);
            writeProjectInfo(new File(workDir, "ProjectInfo.xml"));
            // The binding processor works from the folder that holds the bundled documentation
            // resources.
            String baseDir = AppPaths.getBundleFile("documentation").getParent();
            DocxProcessor processor = new DocxBindingProcessor(baseDir, templatePath, output.getAbsolutePath(),
                    workDir.getAbsolutePath());
            return processor.process2(new ArrayList<>());
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error("Documentation could not be generated from " + templatePath + " to " + output, e);
            return ActionStatus.ERROR;
        } finally {
            // Runs on success and on failure; workDir is still null only when creating the
            // temporary folder threw.
            if (workDir != null) deleteAll(workDir);
        }
    }

    private void writeProjectInfo(File file) throws IOException {
        OperationParameters params = getParams();
        EVCProjectModel project = getProject();
        // Boolean.TRUE.equals treats a missing or null option as false.
        boolean includeComments = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_COMMENTS.name()));
        boolean includeRequirements = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_REQUIREMENTS.name()));
        List<AbstractCanvas> screens = params.getTyped(List.class, SCREEN_LIST.name());
        List<AbstractCanvas> templates = params.getTyped(List.class, TEMPLATE_LIST.name());
        List<Scenario> scenarios = params.getTyped(List.class, SCENARIO_LIST.name());
        List<BusinessObject> dataMasters = params.getTyped(List.class, DATAMASTER_LIST.name());

        Element root = new Element("ProjectInfo");
        DocumentationXmlExporter.addProjectHeader(project, root);
        if (Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_CUSTOM_LOGO.name()))) {
            DocumentationXmlExporter.addLogo(params.getTyped(String.class, LOGO_PATH.name()), root);
        }

        Element screensElement = new Element("Screens", root.getNamespace());
        Element templatesElement = new Element("Templates", root.getNamespace());
        // found[0] counts comments and found[1] counts requirements written over all screens and
        // templates; an array lets writeCanvas add to the counts.
        int[] found = new int[2];
        for (AbstractCanvas screen : screens) {
            writeCanvas(screen, screensElement, SCREEN_PREFIX, found);
        }
        for (AbstractCanvas template : templates) {
            writeCanvas(template, templatesElement, TEMPLATE_PREFIX, found);
        }

        Element scenariosElement = new Element("Scenarios", root.getNamespace());
        for (Scenario scenario : scenarios) {
            // Scenario images have no marked widgets, no fixed size, no mobile frame and no
            // markers.
            Image image = render(() -> DocumentationXmlExporter.renderCanvasImage(scenario, new ArrayList<>(),
                    null, false, false));
            DocumentationXmlExporter.addScenario(scenario, scenariosElement, image);
        }

        Element dataMastersElement = new Element("DataMasters", root.getNamespace());
        for (BusinessObject dataMaster : dataMasters) {
            DocumentationXmlExporter.addDataMaster(dataMaster, dataMastersElement);
        }

        // The section elements are added to the root in this order, followed by the Include flags.
        root.addContent(screensElement);
        root.addContent(templatesElement);
        root.addContent(scenariosElement);
        root.addContent(dataMastersElement);
        root.addContent(flag("IncludeNavigationMap", root,
                Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_NAVIGATION.name()))));
        root.addContent(flag("IncludeTemplates", root, !templates.isEmpty()));
        root.addContent(flag("IncludeScreens", root, !screens.isEmpty()));
        root.addContent(flag("IncludeScenarios", root, !scenarios.isEmpty()));
        root.addContent(flag("IncludeDataMasters", root, !dataMasters.isEmpty()));
        // The flag is true only when comments were asked for and at least one was written; with
        // comments on but none found on any canvas it is "false".
        root.addContent(flag("IncludeComments", root, includeComments && found[0] > 0));
        root.addContent(flag("IncludeRequirements", root, includeRequirements && found[1] > 0));

        // try-with-resources closes the stream even when writing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    /**
     * Writes a screen or template with its image, widgets, my widgets, comments, requirements and
     * dynamic panels; found counts the comments and requirements written.
     */
    private void writeCanvas(AbstractCanvas canvas, Element section, String prefix, int[] found) {
        OperationParameters params = getParams();
        boolean markers = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_NUMERIC_MARKERS.name()));
        boolean mobileCase = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_MOBILE_CASE.name()));
        boolean allEvents = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_EVENTS.name()));
        boolean navigation = Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_NAVIGATION.name()));

        // The widgets of every level of the canvas, restricted to the bindable ones; the same list
        // feeds markers, widget lists and my widgets.
        List<ModelElement> widgets = DocumentationXmlExporter.selectBindableWidgets(
                DocumentationXmlExporter.flattenWithChildren(canvas));
        // With markers off no widget is marked, and the panel snapshots below get the same empty
        // list.
        List<ModelElement> marked = markers ? widgets : new ArrayList<>();
        Dimension size = imageSize(prefix + "Image");
        Image image = render(() -> DocumentationXmlExporter.renderCanvasImage(canvas, marked, size, mobileCase, markers));
        Element canvasElement = DocumentationXmlExporter.addCanvasElement(canvas, section, prefix, image);

        Element widgetsElement = new Element(prefix + "Widgets", section.getNamespace());
        // Widgets are listed only when events or navigation are requested; otherwise the element
        // holds just its false flag.
        if (allEvents || navigation) {
            for (ModelElement widget : widgets) {
                DocumentationXmlExporter.addWidget(widget, widgetsElement, prefix, null, allEvents, null);
            }
        }
        widgetsElement.addContent(flag("has" + prefix + "Widgets", section, (allEvents || navigation) && !widgets.isEmpty()));
        canvasElement.addContent(widgetsElement);

        if (Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_MYWIDGETS.name()))) {
            Element myWidgetsElement = new Element(prefix + "MyWidgets", section.getNamespace());
            int count = 0;
            for (ModelElement widget : widgets) {
                // A widget counts as a my widget when it has an API widget name.
                if (((CanvasComponentModel) widget).getApiWidgetName() != null) {
                    DocumentationXmlExporter.addMyWidget(widget, myWidgetsElement, null, prefix);
                    count++;
                }
            }
            myWidgetsElement.addContent(flag("has" + prefix + "MyWidgets", section, count > 0));
            canvasElement.addContent(myWidgetsElement);
        }

        if (Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_COMMENTS.name()))) {
            Element commentsElement = new Element(prefix + "Comments", section.getNamespace());
            // The third argument is true when the comment filter is off.
            List<Comment> comments = DocumentationXmlExporter.collectComments(canvas,
                    categoryNames(COMMENT_CATEGORIES.name()), !Boolean.TRUE.equals(params.getTyped(Boolean.class,
                            COMMENT_FILTER.name())), false);
            for (Comment comment : comments) {
                DocumentationXmlExporter.addComment(comment, commentsElement, null, prefix);
            }
            // The count feeds the IncludeComments flag written on the root.
            found[0] += comments.size();
            commentsElement.addContent(flag("has" + prefix + "Comments", section, !comments.isEmpty()));
            canvasElement.addContent(commentsElement);
        }

        if (Boolean.TRUE.equals(params.getTyped(Boolean.class, INCLUDE_REQUIREMENTS.name()))) {
            Element requirementsElement = new Element(prefix + "Requirements", section.getNamespace());
            List<Requirement> requirements = DocumentationXmlExporter.collectRequirements(canvas,
                    categoryNames(REQUIREMENT_CATEGORIES.name()), !Boolean.TRUE.equals(params.getTyped(Boolean.class,
                            REQUIREMENT_FILTER.name())), false);
            for (Requirement requirement : requirements) {
                DocumentationXmlExporter.addRequirement(requirement, requirementsElement, new ArrayList<>(), prefix, canvas);
            }
            found[1] += requirements.size();
            requirementsElement.addContent(flag("has" + prefix + "Requirements", section, !requirements.isEmpty()));
            canvasElement.addContent(requirementsElement);
        }

        // Only elements of exactly the TabbedBox type are taken as dynamic panels; each gets its
        // own snapshot sized by the template's panel image box.
        if (Boolean.TRUE.equals(params.getTyped(Boolean.class, GENERATE_DYNAMIC_PANES.name()))) {
            List<TabbedBox> panels = DocumentationXmlExporter.collectExactType(canvas, TabbedBox.class);
            Dimension panelSize = imageSize(prefix + "DynamicPanelImage");
            for (TabbedBox panel : panels) {
                Image panelImage = render(() -> DocumentationXmlExporter.renderPanel(canvas, panel, marked, panelSize,
                        mobileCase, markers));
                DocumentationXmlExporter.addDynamicPanel(panel, canvasElement, panelImage, prefix);
            }
            canvasElement.addContent(flag("has" + prefix + "DynamicPanels", section, !panels.isEmpty()));
        }
    }

    /**
     * The pixel size of the template's image box with the given tag, null when the template has
     * none or numeric markers are off (the snapshot then keeps its own size).
     */
    private Dimension imageSize(String tag) {
        // With markers off every snapshot keeps its own size, so the template is not consulted.
        if (!Boolean.TRUE.equals(getParams().getTyped(Boolean.class, INCLUDE_NUMERIC_MARKERS.name()))) return null;
        try {
            // A failure while reading the size also gives null, so the snapshot keeps its own
            // size.
            return DocxProcessor.getImageSize(sdts, tag);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Snapshots are taken on the JavaFX thread.
     */
    private Image render(Callable<Image> snapshot) {
        return ThreadUtils.callOnFxThread(snapshot);
    }

    private List<String> categoryNames(String key) {
        // The list is read unchecked; a missing key gives an empty list.
        List<String> names = getParams().getTyped(List.class, key);
        return names == null ? Collections.emptyList() : names;
    }

    /**
     * The element is created in the parent's namespace but not added to it; the caller adds it.
     * Its text is "true" or "false".
     */
    private static Element flag(String name, Element parent, boolean value) {
        Element element = new Element(name, parent.getNamespace());
        element.setText(String.valueOf(value));
        return element;
    }

    private static List<LegendItem> getCategories(EVCProjectModel project, String legendName) {
        // A copy of the legend's items, so later edits to the list leave the legend alone.
        Legend legend = project.getLegendModel().getLegend(legendName);
        return legend == null ? new ArrayList<>() : new ArrayList<>(legend.getItems());
    }

    /**
     * The Word templates that ship in the documentation templates folder.
     */
    private static List<File> getDefaultTemplates() {
        List<File> result = new ArrayList<>();
        try {
            // Only files ending in .docx are kept, in any letter case, so "Spec.DOCX" matches too;
            // listFiles gives null when the templates folder is missing.
            File[] files = new File(AppPaths.getBundleFile("documentation").getParent(), "templates")
                    .listFiles((dir, name) -> name.toLowerCase().endsWith(".docx"));
            if (files != null) Collections.addAll(result, files);
        } catch (IOException e) {
            // no bundled templates: the user picks a template file
        }
        // An IOException while locating the folder also ends with an empty list.
        return result;
    }

    private static EVCProjectModel getProject() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }

    /**
     * Children are deleted first because File.delete cannot remove a directory that still holds
     * files.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteAll(child);
        }
        file.delete();
    }
}
