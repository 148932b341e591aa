package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.events.OnPageLoadCommand;
import com.synezo.evc.igu.Commands.events.SimulateEventCommand;
import com.synezo.evc.igu.actions.documentation.docx4j.DocumentGenerator;
import com.synezo.evc.igu.actions.documentation.docx4j.DocxGenerator;
import com.synezo.evc.igu.actions.documentation.docx4j.PdfGenerator;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.igu.dialogs.documentation.IncludeOption;
import com.synezo.evc.igu.dialogs.documentation.PrintDocumentDialog;
import com.synezo.evc.igu.dialogs.events.actionCompos.LookFlagViewer;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.RootTreeItem;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.ScreenTreeView;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.util.JAXB.JAXBJimHelper;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToImageUtil;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.EditPartService;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Acts both as a JFace action and as a MetricsSource, so one instance reports its own
 * PRINT_DOCUMENT metric. Most of its fields hold the state of one report run and are replaced by
 * loadOptions and initPrint when the next run starts.
 */
public class DocumentationPrintAction extends Action implements MetricsSource {
   /**
    * Holds the same string that initActionText passes to setId.
    */
   public final String ACTION_ID = "com.synezo.evc.igu.actions.PrintDocumentAction";
   /**
    * Absolute path of printFolder as returned by prepareFolder; every image path and the
    * ProjectInfo.xml path written by the stages is built from it with File.separator.
    */
   protected String outputFolder;
   /**
    * Print folder under the application data directory; generateReport also gives its absolute
    * path to the document generator.
    */
   protected File printFolder;
   /**
    * Offscreen viewers built by createCanvasViewer and createScenariosViewer inside zero-size
    * shells kept in canvasShell and scenariosShell. renderCanvas and renderModel use canvasViewer
    * and canvasShell, so those must be created first.
    */
   protected NavigationViewer canvasViewer = null;
   protected ScenariosDiagramViewer scenariosViewer = null;
   protected Shell canvasShell;
   protected Shell scenariosShell;
   /**
    * Value of GefUtilities.showGuides saved by initPrint before it switches guides off.
    */
   protected boolean savedPcFlag;
   /**
    * Next marker number for looks without an entry in the project comment index; getLegendNumber
    * falls back to it and collectVisibleLooks advances it after each look it numbers.
    */
   private int legendCounter = 1;
   protected EditorType runtimeInfo;
   /**
    * Dialog selections keyed by category; loadOptions reads the SCREENS, TEMPLATES, DATA_MASTERS
    * and SCENARIOS lists from the map it is given.
    */
   protected HashMap<PrototypePartsTreeCategory, List<AbstractModel>> canvasLooks = new HashMap();
   /**
    * The preference store is consulted again at many points during a run, not only in loadOptions,
    * so several stages read preference values directly.
    */
   IPreferenceStore preferences = EVCPlugin.getDefault().getPreferenceStore();
   private String logoPath;
   protected TransactionalEditingDomain editingDomain;
   protected ScenarioProjectModel project;
   protected ResourceBundle mainWindowBundle;
   protected ResourceBundle operationsBundle;
   protected ResourceBundle errorMessagesBundle;
   protected ResourceBundle generalMessagesBundle;
   protected List<AbstractModel> screens;
   protected List<AbstractModel> templates;
   protected List<AbstractModel> dataMasters;
   protected List<AbstractModel> scenarios;
   protected List<String> commentCategories;
   protected List<String> requirementCategories;
   /**
    * Set by loadOptions when the stored category list holds the all-categories entry;
    * collectComments and collectRequirements then also keep items that carry no legend.
    */
   boolean includeCommentsAll;
   boolean includeRequirementsAll;
   /**
    * Gate the comment and requirement work; read by countSections, printScreensAndTemplates,
    * printScenarios, printComments, printRequirements and writeIncludeFlags.
    */
   boolean includeComments;
   boolean includeRequirements;
   /**
    * Cleared at the end of every writeDynamicPanels call, so it only holds entries while the
    * dynamic panels of one canvas are being documented.
    */
   HashMap<TabbedBox, Tab> tabbedBoxTabs;
   /**
    * Each canvas passed to renderCanvas and each scenario printed is appended; a model printed
    * twice appears twice.
    */
   List<AbstractModel> printedModels;
   protected CanvasModel canvasEditPartFactory;
   /**
    * Root of the report XML, parsed from etc/ProjectInfo.xml by initPrint. The section elements
    * below share its namespace and are attached to it only in assembleDocument.
    */
   Element rootElement;
   Element screensElement;
   Element templatesElement;
   Element scenariosElement;
   Element dataMastersElement;
   Element commentsElement;
   Element requirementsElement;
   /**
    * Aliases returned by DocumentGenerator.getAliases for the template folder; an image kind is
    * rendered only when its alias, such as ScreenImage or TemplateWidgetScreenshot, is in this
    * list.
    */
   List<String> imageNames;
   /**
    * Read by countSections, printNavigationMap and writeIncludeFlags.
    */
   protected boolean includeNavigationMap;
   private boolean hasScreensOrTemplates;
   private boolean hasScenarios;
   private boolean hasDataMasters;
   private boolean includeEvents;
   private boolean includeMyWidgets;
   private boolean includeAllDynamicPanels;
   private boolean includeAllMenuAndTree;
   /**
    * Reset to false by writeHiddenElements and changed through setHiddenElementsFlag while its
    * task runs; the value left afterwards becomes the text of the has...HiddenElements element.
    */
   private boolean hasHiddenElements;
   /**
    * Looks numbered by collectVisibleLooks on the last rendered canvas and found visible in the
    * viewer; the canvas-level write methods all read this list.
    */
   private List<GraphicalLook> canvasLookList;
   /**
    * Cleared by writeDynamicPanels before TabRegistrationTask runs; helper tasks reach it through
    * tabListAccess.
    */
   private List<Tab> tabList;
   protected String emptyText = "";
   protected String emptyTextAlt = "";
   protected Boolean falseBoxed = false;
   /**
    * When false, loadImageSizes reads no image size at all and the size fields keep whatever they
    * held before.
    */
   private boolean includeNumericMarkers;
   protected boolean includeMobileCase;
   /**
    * Image sizes read from the template by alias in loadImageSizes, set only when
    * includeNumericMarkers is on.
    */
   private Dimension screenImageSize;
   private Dimension templateImageSize;
   /**
    * Holds the size of the TemplateMenuImage alias; writeMenuImages uses it for template menu
    * exports.
    */
   private Dimension templateTreeImageSize;
   private Dimension templateDynamicPanelImageSize;
   private Dimension screenDynamicPanelImageSize;
   private Dimension screenMenuImageSize;
   private Dimension screenTreeImageSize;
   /**
    * Holds the size of the TemplateTreeImage alias; writeMenuImages uses it for template tree
    * exports.
    */
   private Dimension templateTreeImageSizeAlt;

   /**
    * Loads the four message bundles for the current SXDLocale before initActionText, which reads
    * the action label from mainWindowBundle. The project is cast to ScenarioProjectModel, so any
    * other EVCProjectModel subtype fails here with a ClassCastException.
    */
   public DocumentationPrintAction(EVCProjectModel modelProject) {
      this.mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
      this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
      this.errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
      this.generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
      this.project = (ScenarioProjectModel)modelProject;
      this.initActionText();
   }

   /**
    * Sets label and tooltip from the MainWindow bundle and binds the action id and the command
    * definition id through which JFace links the action to its command and key binding.
    */
   protected void initActionText() {
      this.setText(this.mainWindowBundle.getString("printReport"));
      this.setToolTipText(this.mainWindowBundle.getString("printReportToolTip"));
      this.setId("com.synezo.evc.igu.actions.PrintDocumentAction");
      this.setActionDefinitionId("com.synezo.evc.igu.actions.PrintDocumentAction.command");
   }

   /**
    * When GefUtilities.macPlatform is set, the JAXB context is loaded first; if its classes are
    * missing, checkJaxb shows a warning and the action stops before run is reached. Otherwise no
    * check is made.
    */
   @Override
   public void runWithEvent(Event event) {
      boolean run = true;
      if (GefUtilities.macPlatform) {
         run = this.checkJaxb();
      }

      if (run) {
         // Action.runWithEvent calls run, so the dialog opens only on this path.
         super.runWithEvent(event);
      }

   }

   /**
    * Opens the print dialog and, only when openDialog returns 0, pauses autosave and starts
    * generation with the dialog's choices; any other return value leaves everything untouched.
    */
   @Override
   public void run() {
      PrintDocumentDialog dialog = new PrintDocumentDialog(Application.j(), this.project);
      if (dialog.openDialog() == 0) {
         // Autosave is paused before any model is rendered; this method does not resume it.
         AutosaveJob.getInstance().setPaused(true);
         // The dialog's contents text is used as the output file name and getFileName as the file
         // path; generateDocumentation hands them to the job in the order filePath,
         // outputFileName.
         String outputFileName = dialog.getContentsText();
         String filePath = dialog.getFileName();
         this.canvasLooks = dialog.getPageContents();
         this.generateDocumentation(outputFileName, filePath, this.canvasLooks, dialog.isIncludeHidden(), dialog.isIncludeLinks(), dialog.isIncludeLegend());
      }

   }

   /**
    * Runs the whole job through syncExec, so the caller blocks until it finishes and all SWT and
    * GEF work happens on the display thread, where SWT requires widget access to take place.
    */
   protected void generateDocumentation(String outputFileName, String filePath, HashMap<PrototypePartsTreeCategory, List<AbstractModel>> pageContents, boolean includeHidden, boolean includeLinks, boolean includeLegend) {
      Display.getDefault().syncExec(new DocumentationJob(this, filePath, outputFileName, pageContents, includeHidden, includeLinks, includeLegend));
   }

   /**
    * Opening the file in read-write mode and closing it again checks that it can be written;
    * RandomAccessFile in this mode creates the file when it does not exist. Any failure becomes an
    * IOException whose message is input, so a caller can tell it apart from the output check.
    */
   private void checkInputFile(String file) throws Exception {
      File toCheck = new File(file);

      try {
         RandomAccessFile raf = new RandomAccessFile(toCheck, "rw");
         raf.close();
      } catch (Exception e) {
         throw new IOException("input");
      }
   }

   /**
    * Same check as checkInputFile, except that the IOException message is output.
    */
   private void checkOutputFile(String fileName) throws Exception {
      File toCheck = new File(fileName);

      try {
         RandomAccessFile raf = new RandomAccessFile(toCheck, "rw");
         raf.close();
      } catch (Exception e) {
         throw new IOException("output");
      }
   }

   /**
    * Copies the dialog selections and the documentation preferences into fields for the stages
    * that follow. The map must hold a list, possibly empty, for all four categories; a missing key
    * leaves a null field and the size checks below throw NullPointerException.
    */
   protected void loadOptions(HashMap<PrototypePartsTreeCategory, List<AbstractModel>> checkedElements, boolean includeHidden, boolean includeLinks, boolean includeLegend) throws Exception {
      this.screens = (List)checkedElements.get(PrototypePartsTreeCategory.SCREENS);
      this.templates = (List)checkedElements.get(PrototypePartsTreeCategory.TEMPLATES);
      this.dataMasters = (List)checkedElements.get(PrototypePartsTreeCategory.DATA_MASTERS);
      this.scenarios = (List)checkedElements.get(PrototypePartsTreeCategory.SCENARIOS);
      // Category preferences are stored as values joined by |. The all-categories message is
      // removed from the list and recorded separately: for a stored value of Bug, UI and that
      // message, commentCategories becomes Bug and UI and includeCommentsAll becomes true.
      this.commentCategories = this.splitOptionsExcluding(this.preferences.getString("documentation_commentsCategories"), Messages2.getMessage("DocumentationCommentsComposite.5"));
      this.requirementCategories = this.splitOptionsExcluding(this.preferences.getString("documentation_requirementsCategories"), Messages2.getMessage("DocumentationCommentsComposite.5"));
      this.includeCommentsAll = this.containsOption(this.preferences.getString("documentation_commentsCategories"), Messages2.getMessage("DocumentationCommentsComposite.5"));
      this.includeRequirementsAll = this.containsOption(this.preferences.getString("documentation_requirementsCategories"), Messages2.getMessage("DocumentationCommentsComposite.5"));
      this.hasScreensOrTemplates = this.screens.size() > 0 || this.templates.size() > 0;
      this.hasScenarios = this.scenarios.size() > 0;
      this.hasDataMasters = this.dataMasters.size() > 0;
      // Events are documented when either the all-events or the navigation-only preference is set;
      // writeWidgets and its siblings tell the two apart later.
      this.includeEvents = this.preferences.getBoolean("documentation_includeEvents") || this.preferences.getBoolean("documentation_includeOnlyNavigationEvents");
      this.includeMyWidgets = this.preferences.getBoolean("documentation_includeMyWidgets");
      this.includeAllDynamicPanels = this.preferences.getBoolean("documentation_generateAllDynamicPanels");
      this.includeAllMenuAndTree = this.preferences.getBoolean("documentation_generateAllMenuandTree");
      this.includeNumericMarkers = this.preferences.getBoolean("documentation_includeNumericMarkers");
      // The mobile case needs the preference and a simulation device other than WEB. The single &
      // evaluates both sides, so the simulation settings are read even when the preference is off.
      this.includeMobileCase = this.preferences.getBoolean("documentation_includeMobileCase") & !this.project.getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB);
      // Resolved once per run; getLogoPath falls back to the bundled logo.
      this.logoPath = this.getLogoPath(this.preferences);
      // A new GMF editing domain is created on every call, so its resource set is not shared with
      // the previous run.
      this.editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
      // Empties or creates the print folder and keeps its path as outputFolder, so the files of a
      // previous run are gone before this run writes any.
      this.outputFolder = this.prepareFolder();
   }

   /**
    * Counts report sections as four fixed ones plus one for each optional section present. With
    * screens, comments and the navigation map on and everything else off, the result is 4 + 3 = 7;
    * -1 is returned only if the additions throw.
    */
   protected int countSections() {
      int sectionNumber = -1;

      try {
         sectionNumber = 4;
         sectionNumber += this.hasScreensOrTemplates ? 1 : 0;
         sectionNumber += this.hasScenarios ? 1 : 0;
         sectionNumber += this.hasDataMasters ? 1 : 0;
         sectionNumber += this.includeComments ? 1 : 0;
         sectionNumber += this.includeRequirements ? 1 : 0;
         sectionNumber += this.includeNavigationMap ? 1 : 0;
      } catch (Exception e) {
         sectionNumber = -1;
      }

      return sectionNumber;
   }

   /**
    * Prepares per-run state and the XML skeleton. It reads logoPath and project, so loadOptions
    * must already have run.
    */
   private void initPrint(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.1"), 1);
      // New collections on every run, so nothing gathered for an earlier report carries into this
      // one.
      this.tabbedBoxTabs = new HashMap();
      this.printedModels = new ArrayList();
      this.canvasEditPartFactory = new CanvasModel();
      this.canvasLookList = new ArrayList();
      this.tabList = new ArrayList();
      // The root comes from a fresh parse of the ProjectInfo.xml template; project data and the
      // logo path are added to it before any section.
      this.rootElement = this.loadProjectInfo();
      DocumentationXmlWriter.addProjectInfo(this.project, this.rootElement);
      DocumentationXmlWriter.addLogo(this.logoPath, this.rootElement);
      // Section containers are created detached and filled by later stages; assembleDocument
      // attaches them to the root in a fixed order.
      this.screensElement = new Element("Screens", this.rootElement.getNamespace());
      this.templatesElement = new Element("Templates", this.rootElement.getNamespace());
      this.scenariosElement = new Element("Scenarios", this.rootElement.getNamespace());
      this.dataMastersElement = new Element("DataMasters", this.rootElement.getNamespace());
      this.commentsElement = new Element("Comments", this.rootElement.getNamespace());
      this.requirementsElement = new Element("Requirements", this.rootElement.getNamespace());
      // EditorManager.busy is set and guides are hidden for the image captures, with the earlier
      // guide setting kept in savedPcFlag; neither is restored in this method.
      EditorManager.busy = true;
      this.savedPcFlag = GefUtilities.showGuides;
      GefUtilities.showGuides = false;
      // Every stage follows this pattern: begin a one-unit task, do the work, report one unit,
      // then throw OperationCanceledException if the user cancelled, or call done otherwise.
      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Reads the template's alias list and, only when numeric markers are on, the size of each image
    * kind by its alias. It must run before any stage that calls listContains on imageNames, which
    * throws NullPointerException while the list is still unset.
    */
   private void loadImageSizes(IProgressMonitor progressMonitor, String tempFolder) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.2"), 1);
      this.imageNames = DocumentGenerator.getAliases(tempFolder);
      if (this.includeNumericMarkers) {
         this.screenImageSize = DocumentGenerator.getImageSize(tempFolder, "ScreenImage");
         this.templateImageSize = DocumentGenerator.getImageSize(tempFolder, "TemplateImage");
         this.screenDynamicPanelImageSize = DocumentGenerator.getImageSize(tempFolder, "ScreenDynamicPanelImage");
         this.templateDynamicPanelImageSize = DocumentGenerator.getImageSize(tempFolder, "TemplateDynamicPanelImage");
         this.screenMenuImageSize = DocumentGenerator.getImageSize(tempFolder, "ScreenMenuImage");
         this.templateTreeImageSize = DocumentGenerator.getImageSize(tempFolder, "TemplateMenuImage");
         this.screenTreeImageSize = DocumentGenerator.getImageSize(tempFolder, "ScreenTreeImage");
         this.templateTreeImageSizeAlt = DocumentGenerator.getImageSize(tempFolder, "TemplateTreeImage");
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Documents every selected screen and then every selected template from one combined list, so
    * screens are processed first.
    */
   private void printScreensAndTemplates(IProgressMonitor progressMonitor, String tempFolder) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.3"), 1);
      // The refresh task runs synchronously on the display thread before any canvas is touched.
      Display.getDefault().syncExec(new ModelRefreshTask(this));
      List<AbstractModel> screensAndTemplates = new ArrayList();
      List<RequirementModel> fixedRequirements = new ArrayList();
      screensAndTemplates.addAll(this.screens);
      screensAndTemplates.addAll(this.templates);
      // Screens reached by navigation events are exported beforehand, only when events are
      // included and the WidgetScreenshot alias is in the template.
      if (this.includeEvents && this.listContains(this.imageNames, "WidgetScreenshot")) {
         this.collectNavigatedScreens(new SubProgressMonitor(progressMonitor, 1), screensAndTemplates);
      }

      // First pass clears the marker of every look on every canvas. collectVisibleLooks numbers
      // only looks whose marker is 0, so without this pass markers left from an earlier run would
      // count as already assigned.
      Iterator modelIterator = screensAndTemplates.iterator();

      while(modelIterator.hasNext()) {
         AbstractModel model = (AbstractModel)modelIterator.next();
         this.resetMarkers((AbstractCanvas)model);
         fixedRequirements.clear();
      }

      // Numbering restarts after the comment index groups: with 3 groups the first look without an
      // index entry gets marker 4. This replaces the reset to 1 made by resetMarkers, so it has to
      // follow the first pass.
      this.legendCounter = this.project.getCommentIndex().getGroupCount() + 1;
      modelIterator = screensAndTemplates.iterator();

      while(modelIterator.hasNext()) {
         AbstractModel model = (AbstractModel)modelIterator.next();
         progressMonitor.subTask(Messages2.getMessage("PrintDocumentAction.3_1") + " " + model.getName());
         // A Template goes to templatesElement with the prefix Template and anything else is
         // treated as a screen; the prefix builds every element and alias name below, such as
         // TemplateWidgets or ScreenMyWidgetRelatedTo.
         String parentType = "";
         Element rootName;
         if (model instanceof Template) {
            parentType = "Template";
            rootName = this.templatesElement;
         } else {
            parentType = "Screen";
            rootName = this.screensElement;
         }

         // The export task runs to completion before the element is written; the write methods
         // below read canvasLookList, which renderCanvas fills for the canvas it renders.
         Display.getDefault().syncExec(new CanvasExportTask(this, progressMonitor, model, parentType, tempFolder));
         // The canvas element points at outputFolder/<uuid>.jpg whether or not the ScreenImage or
         // TemplateImage alias led to that image being written.
         Element element = DocumentationXmlWriter.addCanvasElement((AbstractCanvas)model, rootName, parentType, this.outputFolder + File.separator + model.getUuid() + ".jpg");
         if (this.includeEvents) {
            this.writeWidgets(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType);
         }

         if (this.includeMyWidgets) {
            this.writeMyWidgets(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType);
         }

         if (this.includeComments) {
            this.writeComments(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType);
         }

         if (this.includeRequirements) {
            this.writeRequirements(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType);
         }

         if (this.includeAllDynamicPanels) {
            this.writeDynamicPanels(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType, tempFolder);
         }

         // Hidden elements are written whenever events, comments or requirements are included,
         // even if the write methods above found nothing.
         if (this.includeEvents || this.includeComments || this.includeRequirements) {
            this.writeHiddenElements(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType, tempFolder);
         }

         if (this.includeAllMenuAndTree) {
            this.writeMenuImages(new SubProgressMonitor(progressMonitor, 1), (AbstractCanvas)model, element, parentType, tempFolder);
         }

         // Besides the checks inside each write method, cancellation is checked again after every
         // model.
         if (progressMonitor.isCanceled()) {
            throw new OperationCanceledException();
         }
      }

      // Only the combined list is cleared; the screens and templates fields keep their contents.
      screensAndTemplates.clear();
      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Collects the target screen of every ScreenNavigationEvent on the given canvases, passing
    * false to getEventActionsFromCanvas, and hands the list to EventImageExportTask on the display
    * thread. A screen reached from several events is listed once per event.
    */
   private void collectNavigatedScreens(IProgressMonitor progressMonitor, List<AbstractModel> screensAndTemplates) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      List<AbstractModel> targetScreens = new ArrayList();
      Iterator modelIterator = screensAndTemplates.iterator();

      while(modelIterator.hasNext()) {
         AbstractModel model = (AbstractModel)modelIterator.next();
         List<EventAction> allEvents = (List<EventAction>)(List)EventsUtils.getEventActionsFromCanvas((AbstractCanvas)model, false);
         Iterator eventIterator = allEvents.iterator();

         while(eventIterator.hasNext()) {
            EventAction eventAction = (EventAction)eventIterator.next();
            if (eventAction instanceof ScreenNavigationEvent) {
               targetScreens.add(((ScreenNavigationEvent)eventAction).getScreen());
            }
         }
      }

      Display.getDefault().syncExec(new EventImageExportTask(this, targetScreens));
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Puts one canvas into the offscreen viewer and lets its page-load behaviour run before looks
    * are collected, so markers and visibility reflect the loaded state. canvasViewer and
    * canvasShell must already exist.
    */
   private void renderCanvas(IProgressMonitor progressMonitor, AbstractCanvas model, String parentType, String subFolder) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      // Added before rendering starts, so a canvas whose rendering throws is still listed.
      this.printedModels.add(model);
      this.canvasEditPartFactory.setCanvas(model);
      // Business object values are reset and the canvas is marked changed before it becomes the
      // viewer contents.
      this.refreshCanvas(model);
      this.canvasViewer.setContents(this.canvasEditPartFactory);
      this.canvasViewer.getControl().redraw();
      // On-page-load events run after the contents are set, because each OnPageLoadCommand is
      // given this viewer.
      this.runOnPageLoadEvents(this.canvasViewer, model);
      // Numbers the markers of documented looks and keeps the visible ones; the write methods for
      // this canvas read the result.
      this.canvasLookList = this.collectVisibleLooks(model, this.canvasViewer);
      // Layout, redraw and update make the shell paint now, before any image is taken.
      this.canvasShell.layout();
      this.canvasShell.redraw();
      this.canvasShell.update();
      // The canvas image is saved only when the template uses the ScreenImage or TemplateImage
      // alias.
      if (this.listContains(this.imageNames, parentType + "Image")) {
         Display.getDefault().syncExec(new CanvasImageSaveTask(this, parentType, model));
      }

      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the event-carrying widgets of the current canvas under an element such as
    * ScreenWidgets. It is called only when includeEvents holds, so as long as the preferences have
    * not changed since loadOptions one of them is set and enableNavigationOnly is not null when
    * unboxed for filterNavigationLooks.
    */
   private void writeWidgets(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      // true: all events, false: navigation events only, null: no events
      Boolean enableNavigationOnly = this.preferences.getBoolean("documentation_includeEvents");
      // All events: the preview task runs when the template has a widget screenshot or
      // action-target alias for this prefix.
      if (enableNavigationOnly) {
         if (this.preferences.getBoolean("documentation_includeEvents") && (this.listContains(this.imageNames, parentType + "WidgetScreenshot") || this.listContains(this.imageNames, parentType + "WidgetActionTarget"))) {
            Display.getDefault().syncExec(new CanvasPreviewTask(this, model));
         }
      } else {
         // Navigation only gives false; with neither preference set the value is null and no
         // preview is rendered.
         enableNavigationOnly = this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") ? false : null;
         if (enableNavigationOnly != null && (this.listContains(this.imageNames, parentType + "WidgetScreenshot") || this.listContains(this.imageNames, parentType + "WidgetActionTarget"))) {
            Display.getDefault().syncExec(new CanvasFullPreviewTask(this, model));
         }
      }

      // Widgets come from canvasLookList, so only visible looks numbered by collectVisibleLooks
      // can appear.
      Element widgetCategory = new Element(parentType + "Widgets", screenOrTemplate.getNamespace());
      List<GraphicalLook> widgets = this.filterNavigationLooks(this.canvasLookList, enableNavigationOnly);
      Iterator lookIterator = widgets.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         DocumentationXmlWriter.addWidget(look, widgetCategory, parentType, this.outputFolder, enableNavigationOnly);
      }

      // The has...Widgets flag is added last inside the category with true or false text, for
      // example hasScreenWidgets false when no widget qualifies.
      Element existsElement = new Element("has" + parentType + "Widgets", screenOrTemplate.getNamespace());
      if (widgets.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      widgetCategory.addContent(existsElement);
      screenOrTemplate.addContent(widgetCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes looks with non-empty info text under an element such as ScreenMyWidgets, each pointing
    * at an image named by the look UUID. CanvasLayoutTask renders the related images only when the
    * MyWidgetRelatedTo alias for this prefix exists.
    */
   private void writeMyWidgets(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element myWidgetCategory = new Element(parentType + "MyWidgets", screenOrTemplate.getNamespace());
      List<GraphicalLook> infoLooks = this.filterLooksWithInfo(this.canvasLookList);
      if (this.listContains(this.imageNames, parentType + "MyWidgetRelatedTo")) {
         Display.getDefault().syncExec(new CanvasLayoutTask(this, model));
      }

      Iterator lookIterator = infoLooks.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook infoLook = (GraphicalLook)lookIterator.next();
         DocumentationXmlWriter.addMyWidget(infoLook, myWidgetCategory, this.outputFolder + File.separator + infoLook.getUuid() + ".jpg", parentType);
      }

      Element existsElement = new Element("has" + parentType + "MyWidgets", screenOrTemplate.getNamespace());
      if (infoLooks.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      myWidgetCategory.addContent(existsElement);
      screenOrTemplate.addContent(myWidgetCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the comments of visible looks that pass the category filter. The first render pass
    * runs when either the prefixed or the general CommentRelatedTo alias exists; a comment whose
    * component has no item gets a null image path.
    */
   private void writeComments(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      List<Comment> comments = this.collectComments(this.canvasLookList, this.commentCategories, this.includeCommentsAll);
      if (this.listContains(this.imageNames, parentType + "CommentRelatedTo") || this.listContains(this.imageNames, "CommentRelatedTo")) {
         Display.getDefault().syncExec(new RenderFirstPassTask(this));
      }

      Element commentCategory = new Element(parentType + "Comments", screenOrTemplate.getNamespace());
      Iterator commentIterator = comments.iterator();

      while(commentIterator.hasNext()) {
         Comment currentComment = (Comment)commentIterator.next();
         DocumentationXmlWriter.addComment(currentComment, commentCategory, currentComment.getComponent().getItem() != null ? this.outputFolder + File.separator + currentComment.getComponent().getItem().getUuid() + ".jpg" : null, parentType);
      }

      Element existsElement = new Element("has" + parentType + "Comments", screenOrTemplate.getNamespace());
      if (comments.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      commentCategory.addContent(existsElement);
      screenOrTemplate.addContent(commentCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Requirement counterpart of writeComments using the second render pass; the image path is null
    * when the requirement's current state has no element or that element has no item.
    */
   private void writeRequirements(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      List<RequirementModel> requirements = this.collectRequirements(this.canvasLookList, this.requirementCategories, this.includeRequirementsAll);
      if (this.listContains(this.imageNames, parentType + "RequirementRelatedTo") || this.listContains(this.imageNames, "RequirementRelatedTo")) {
         Display.getDefault().syncExec(new RenderSecondPassTask(this));
      }

      Element requirementCategory = new Element(parentType + "Requirements", screenOrTemplate.getNamespace());
      Iterator requirementIterator = requirements.iterator();

      while(requirementIterator.hasNext()) {
         RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
         DocumentationXmlWriter.addRequirement(currentRequirement, requirementCategory, currentRequirement.getCurrent().getElement() != null && currentRequirement.getCurrent().getElement().getItem() != null ? this.outputFolder + File.separator + currentRequirement.getCurrent().getElement().getItem().getUuid() + ".jpg" : null, parentType);
      }

      Element existsElement = new Element("has" + parentType + "Requirements", screenOrTemplate.getNamespace());
      if (requirements.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      requirementCategory.addContent(existsElement);
      screenOrTemplate.addContent(requirementCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Exports menu and navigation-tree images when their aliases exist, each on the display thread
    * with the size chosen for the prefix. The export tasks receive the canvas element and the
    * monitor, so whatever they add lands under that element.
    */
   private void writeMenuImages(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType, String tempFolder) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      if (this.listContains(this.imageNames, parentType + "MenuImage")) {
         Dimension imageSize = parentType.equals("Screen") ? this.screenMenuImageSize : this.templateTreeImageSize;
         Display.getDefault().syncExec(new MenuExportTask(this, model, parentType, imageSize, screenOrTemplate, progressMonitor));
      }

      if (this.listContains(this.imageNames, parentType + "TreeImage")) {
         Dimension imageSize = parentType.equals("Screen") ? this.screenTreeImageSize : this.templateTreeImageSizeAlt;
         Display.getDefault().syncExec(new NavigationTreeExportTask(this, model, parentType, imageSize, screenOrTemplate, progressMonitor));
      }

      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes event-carrying navigation items of one menu, using the same three-way event preference
    * as writeWidgets. When neither event preference is set, the whole MenuWidgets element is left
    * out rather than written empty.
    */
   private void writeMenuWidgets(IProgressMonitor progressMonitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Boolean enableNavigationOnly = this.preferences.getBoolean("documentation_includeEvents");
      if (!enableNavigationOnly) {
         enableNavigationOnly = this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") ? false : null;
      }

      if (enableNavigationOnly != null) {
         List<GraphicalLook> widgets = this.filterNavigationLooks(menu.getNavigationItems(), enableNavigationOnly);
         Element widgetCategory = new Element(parentType + "MenuWidgets", menuItem.getNamespace());
         Iterator lookIterator = widgets.iterator();

         while(lookIterator.hasNext()) {
            GraphicalLook look = (GraphicalLook)lookIterator.next();
            DocumentationXmlWriter.addWidget(look, widgetCategory, parentType + "Menu", this.outputFolder, enableNavigationOnly);
         }

         Element existsElement = new Element("has" + parentType + "MenuWidgets", menuItem.getNamespace());
         if (widgets.size() > 0) {
            existsElement.addContent("true");
         } else {
            existsElement.addContent("false");
         }

         widgetCategory.addContent(existsElement);
         menuItem.addContent(widgetCategory);
      }

      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the comments of the menu's navigation items under an element such as
    * ScreenMenuComments, tagging each with the Menu variant of the prefix; no image is rendered
    * here.
    */
   private void writeMenuComments(IProgressMonitor progressMonitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element commentCategory = new Element(parentType + "MenuComments", menuItem.getNamespace());
      List<Comment> comments = this.collectComments(menu.getNavigationItems(), this.commentCategories, this.includeCommentsAll);
      Iterator commentIterator = comments.iterator();

      while(commentIterator.hasNext()) {
         Comment currentComment = (Comment)commentIterator.next();
         DocumentationXmlWriter.addComment(currentComment, commentCategory, currentComment.getComponent().getItem() != null ? this.outputFolder + File.separator + currentComment.getComponent().getItem().getUuid() + ".jpg" : null, parentType + "Menu");
      }

      Element existsElement = new Element("has" + parentType + "MenuComments", menuItem.getNamespace());
      if (comments.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      commentCategory.addContent(existsElement);
      menuItem.addContent(commentCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Requirement counterpart of writeMenuComments, written under an element such as
    * TemplateMenuRequirements.
    */
   private void writeMenuRequirements(IProgressMonitor progressMonitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element requirementCategory = new Element(parentType + "MenuRequirements", menuItem.getNamespace());
      List<RequirementModel> requirements = this.collectRequirements(menu.getNavigationItems(), this.requirementCategories, this.includeRequirementsAll);
      Iterator requirementIterator = requirements.iterator();

      while(requirementIterator.hasNext()) {
         RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
         DocumentationXmlWriter.addRequirement(currentRequirement, requirementCategory, currentRequirement.getCurrent().getElement() != null && currentRequirement.getCurrent().getElement().getItem() != null ? this.outputFolder + File.separator + currentRequirement.getCurrent().getElement().getItem().getUuid() + ".jpg" : null, parentType + "Menu");
      }

      Element existsElement = new Element("has" + parentType + "MenuRequirements", menuItem.getNamespace());
      if (requirements.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      requirementCategory.addContent(existsElement);
      menuItem.addContent(requirementCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Tree counterpart of writeMenuWidgets: all nodes of the tree are considered, and any that is
    * not a GraphicalLook is dropped by toGraphicalLooks. The whole element is omitted when no
    * event preference is set.
    */
   private void writeTreeWidgets(IProgressMonitor progressMonitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Boolean enableNavigationOnly = this.preferences.getBoolean("documentation_includeEvents");
      if (!enableNavigationOnly) {
         enableNavigationOnly = this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") ? false : null;
      }

      if (enableNavigationOnly != null) {
         List<GraphicalLook> widgets = this.filterNavigationLooks(this.toGraphicalLooks(tree.getAllNodes()), enableNavigationOnly);
         Element widgetCategory = new Element(parentType + "TreeWidgets", treeItem.getNamespace());
         Iterator lookIterator = widgets.iterator();

         while(lookIterator.hasNext()) {
            GraphicalLook look = (GraphicalLook)lookIterator.next();
            DocumentationXmlWriter.addWidget(look, widgetCategory, parentType + "Tree", this.outputFolder, enableNavigationOnly);
         }

         Element existsElement = new Element("has" + parentType + "TreeWidgets", treeItem.getNamespace());
         if (widgets.size() > 0) {
            existsElement.addContent("true");
         } else {
            existsElement.addContent("false");
         }

         widgetCategory.addContent(existsElement);
         treeItem.addContent(widgetCategory);
      }

      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the comments of all tree nodes under an element such as TemplateTreeComments, with no
    * image rendering.
    */
   private void writeTreeComments(IProgressMonitor progressMonitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element commentCategory = new Element(parentType + "TreeComments", treeItem.getNamespace());
      List<Comment> comments = this.collectComments(this.toGraphicalLooks(tree.getAllNodes()), this.commentCategories, this.includeCommentsAll);
      Iterator commentIterator = comments.iterator();

      while(commentIterator.hasNext()) {
         Comment currentComment = (Comment)commentIterator.next();
         DocumentationXmlWriter.addComment(currentComment, commentCategory, currentComment.getComponent().getItem() != null ? this.outputFolder + File.separator + currentComment.getComponent().getItem().getUuid() + ".jpg" : null, parentType + "Tree");
      }

      Element existsElement = new Element("has" + parentType + "TreeComments", treeItem.getNamespace());
      if (comments.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      commentCategory.addContent(existsElement);
      treeItem.addContent(commentCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Requirement counterpart of writeTreeComments.
    */
   private void writeTreeRequirements(IProgressMonitor progressMonitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element requirementCategory = new Element(parentType + "TreeRequirements", treeItem.getNamespace());
      List<RequirementModel> requirements = this.collectRequirements(this.toGraphicalLooks(tree.getAllNodes()), this.requirementCategories, this.includeRequirementsAll);
      Iterator requirementIterator = requirements.iterator();

      while(requirementIterator.hasNext()) {
         RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
         DocumentationXmlWriter.addRequirement(currentRequirement, requirementCategory, currentRequirement.getCurrent().getElement() != null && currentRequirement.getCurrent().getElement().getItem() != null ? this.outputFolder + File.separator + currentRequirement.getCurrent().getElement().getItem().getUuid() + ".jpg" : null, parentType + "Tree");
      }

      Element existsElement = new Element("has" + parentType + "TreeRequirements", treeItem.getNamespace());
      if (requirements.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      requirementCategory.addContent(existsElement);
      treeItem.addContent(requirementCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Documents each tab of the canvas as a dynamic panel. Only looks whose exact class is Tab or
    * TabbedBox and that lie outside any data view are used.
    */
   private void writeDynamicPanels(IProgressMonitor progressMonitor, AbstractCanvas model, Element screenOrTemplate, String parentType, String tempFolder) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element dpCategory = new Element(parentType + "DynamicPanels", screenOrTemplate.getNamespace());
      Dimension imageDynamicPanelSize = parentType.equals("Screen") ? this.screenDynamicPanelImageSize : this.templateDynamicPanelImageSize;
      List<GraphicalLook> tabs = this.collectLooksOfClass(model, Tab.class);
      List<GraphicalLook> tabboxes = this.collectLooksOfClass(model, TabbedBox.class);
      // tabList is cleared before the registration task refills it for this canvas's tabbed boxes.
      this.tabList.clear();
      Display.getDefault().syncExec(new TabRegistrationTask(this, tabboxes));
      Iterator tabIterator = tabs.iterator();

      // One task per tab, each run to completion before the next, so tabs are documented in the
      // order collectLooksOfClass returned them.
      while(tabIterator.hasNext()) {
         GraphicalLook tab = (GraphicalLook)tabIterator.next();
         Display.getDefault().syncExec(new TabDocumentTask(this, tab, tabboxes, parentType, model, imageDynamicPanelSize, dpCategory, progressMonitor));
      }

      Element existsElement = new Element("has" + parentType + "DynamicPanels", screenOrTemplate.getNamespace());
      // The child count is taken before the flag is added, so has...DynamicPanels is true only
      // when the tab tasks added content.
      if (dpCategory.getChildren().size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      dpCategory.addContent(existsElement);
      screenOrTemplate.addContent(dpCategory);
      // Cleared so tab mappings from this canvas do not carry over to the next one.
      this.tabbedBoxTabs.clear();
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the event-carrying looks of a tab, rendering the tab's images first when a widget
    * screenshot or action-target alias exists for the DynamicPanel prefix. All-events and
    * navigation-only use different export tasks; with neither preference the widget element is
    * omitted.
    */
   private void writeDynamicPanelWidgets(IProgressMonitor progressMonitor, Tab tab, List<GraphicalLook> looks, Element tabElement, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Boolean enableNavigationOnly = this.preferences.getBoolean("documentation_includeEvents");
      if (enableNavigationOnly) {
         if (this.listContains(this.imageNames, parentType + "DynamicPanelWidgetScreenshot") || this.listContains(this.imageNames, parentType + "DynamicPanelWidgetActionTarget")) {
            Display.getDefault().syncExec(new TabSpecsExportTask(this, tab));
         }
      } else {
         enableNavigationOnly = this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") ? false : null;
         if (enableNavigationOnly != null && (this.listContains(this.imageNames, parentType + "DynamicPanelWidgetScreenshot") || this.listContains(this.imageNames, parentType + "DynamicPanelWidgetActionTarget"))) {
            Display.getDefault().syncExec(new TabSpecsExportWithFlagTask(this, tab));
         }
      }

      if (enableNavigationOnly != null) {
         List<GraphicalLook> widgets = this.filterNavigationLooks(looks, enableNavigationOnly);
         Element widgetCategory = new Element(parentType + "DynamicPanelWidgets", tabElement.getNamespace());
         Iterator lookIterator = widgets.iterator();

         while(lookIterator.hasNext()) {
            GraphicalLook look = (GraphicalLook)lookIterator.next();
            DocumentationXmlWriter.addWidget(look, widgetCategory, parentType + "DynamicPanel", this.outputFolder, enableNavigationOnly);
         }

         Element existsElement = new Element("has" + parentType + "DynamicPanelWidgets", tabElement.getNamespace());
         if (widgets.size() > 0) {
            existsElement.addContent("true");
         } else {
            existsElement.addContent("false");
         }

         widgetCategory.addContent(existsElement);
         tabElement.addContent(widgetCategory);
      }

      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Writes the tab's looks with non-empty info; TabGroupTask renders the related images when the
    * DynamicPanelMyWidgetRelatedTo alias exists.
    */
   private void writeDynamicPanelMyWidgets(IProgressMonitor progressMonitor, Tab tab, List<GraphicalLook> looks, Element tabElement, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      List<GraphicalLook> widgets = this.filterLooksWithInfo(looks);
      Element widgetCategory = new Element(parentType + "DynamicPanelMyWidgets", tabElement.getNamespace());
      if (this.listContains(this.imageNames, parentType + "DynamicPanelMyWidgetRelatedTo")) {
         Display.getDefault().syncExec(new TabGroupTask(this, tab));
      }

      Iterator lookIterator = widgets.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         DocumentationXmlWriter.addMyWidget(look, widgetCategory, this.outputFolder + File.separator + look.getUuid() + ".jpg", parentType + "DynamicPanel");
      }

      Element existsElement = new Element("has" + parentType + "DynamicPanelMyWidgets", tabElement.getNamespace());
      if (widgets.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      widgetCategory.addContent(existsElement);
      tabElement.addContent(widgetCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Comment counterpart for a tab; ScreenListExportTask renders the related images when the
    * DynamicPanelCommentRelatedTo alias exists.
    */
   private void writeDynamicPanelComments(IProgressMonitor progressMonitor, Tab tab, List<GraphicalLook> looks, Element tabElement, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element commentCategory = new Element(parentType + "DynamicPanelComments", tabElement.getNamespace());
      List<Comment> comments = this.collectComments(looks, this.commentCategories, this.includeCommentsAll);
      if (this.listContains(this.imageNames, parentType + "DynamicPanelCommentRelatedTo")) {
         Display.getDefault().syncExec(new ScreenListExportTask(this, looks));
      }

      Iterator commentIterator = comments.iterator();

      while(commentIterator.hasNext()) {
         Comment currentComment = (Comment)commentIterator.next();
         DocumentationXmlWriter.addComment(currentComment, commentCategory, currentComment.getComponent().getItem() != null ? this.outputFolder + File.separator + currentComment.getComponent().getItem().getUuid() + ".jpg" : null, parentType + "DynamicPanel");
      }

      Element existsElement = new Element("has" + parentType + "DynamicPanelComments", tabElement.getNamespace());
      if (comments.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      commentCategory.addContent(existsElement);
      tabElement.addContent(commentCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Requirement counterpart for a tab, rendered by ScreenListAltExportTask when the
    * DynamicPanelRequirementRelatedTo alias exists.
    */
   private void writeDynamicPanelRequirements(IProgressMonitor progressMonitor, Tab tab, List<GraphicalLook> looks, Element tabElement, String parentType) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      Element requirementCategory = new Element(parentType + "DynamicPanelRequirements", tabElement.getNamespace());
      List<RequirementModel> requirements = this.collectRequirements(looks, this.requirementCategories, this.includeRequirementsAll);
      if (this.listContains(this.imageNames, parentType + "DynamicPanelRequirementRelatedTo")) {
         Display.getDefault().syncExec(new ScreenListAltExportTask(this, looks));
      }

      Iterator requirementIterator = requirements.iterator();

      while(requirementIterator.hasNext()) {
         RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
         DocumentationXmlWriter.addRequirement(currentRequirement, requirementCategory, currentRequirement.getCurrent().getElement() != null && currentRequirement.getCurrent().getElement().getItem() != null ? this.outputFolder + File.separator + currentRequirement.getCurrent().getElement().getItem().getUuid() + ".jpg" : null, parentType + "DynamicPanel");
      }

      Element existsElement = new Element("has" + parentType + "DynamicPanelRequirements", tabElement.getNamespace());
      if (requirements.size() > 0) {
         existsElement.addContent("true");
      } else {
         existsElement.addContent("false");
      }

      requirementCategory.addContent(existsElement);
      tabElement.addContent(requirementCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Documents the looks that filterHiddenLooks returns from the canvas's documented looks. The
    * flag here is a primitive: true for all events, false for navigation-only or for no events.
    */
   private void writeHiddenElements(IProgressMonitor progressMonitor, AbstractCanvas model, Element parentElement, String parentType, String tempFolder) throws Exception {
      progressMonitor.beginTask("Sub task running", 1);
      boolean enableNavigationOnly = this.preferences.getBoolean("documentation_includeEvents");
      Element hiddenElementsCategory = new Element(parentType + "HiddenElements", parentElement.getNamespace());
      List<GraphicalLook> allLooks = DocumentationXmlWriter.collectDocumentationLooks(model);
      List<GraphicalLook> looks = DocumentationXmlWriter.filterHiddenLooks(allLooks);
      // Reset before the writer runs and read only after syncExec returns, so the written value
      // reflects this canvas alone; with no hidden looks the writer is skipped and the flag stays
      // false.
      this.hasHiddenElements = false;
      if (looks.size() > 0) {
         Display.getDefault().syncExec(new HiddenElementsWriter(this, looks, enableNavigationOnly, hiddenElementsCategory, parentType, parentElement, tempFolder));
      }

      Element existsHiddenElements = new Element("has" + parentType + "HiddenElements", parentElement.getNamespace());
      existsHiddenElements.addContent(String.valueOf(this.hasHiddenElements));
      hiddenElementsCategory.addContent(existsHiddenElements);
      parentElement.addContent(hiddenElementsCategory);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Documents each selected scenario: an image, then comments and requirements. Every scenario
    * gets a ScenarioComments and a ScenarioRequirements child, whose has-flag is false when that
    * kind is switched off or empty.
    */
   private void printScenarios(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.4"), 1);
      Display.getDefault().syncExec(new ScenarioInitTask(this));
      Iterator scenarioIterator = this.scenarios.iterator();

      while(scenarioIterator.hasNext()) {
         AbstractModel scenario = (AbstractModel)scenarioIterator.next();
         progressMonitor.subTask(Messages2.getMessage("PrintDocumentAction.4_1") + " " + scenario.getName());
         // Scenarios are appended to printedModels alongside canvases.
         this.printedModels.add(scenario);
         if (this.listContains(this.imageNames, "ScenarioImage")) {
            Display.getDefault().syncExec(new ScenarioImageTask(this, scenario, progressMonitor));
         }

         // The image path is written even if the ScenarioImage alias is absent and no image was
         // rendered.
         Element scenarioElement = DocumentationXmlWriter.addScenario((ActivityScenarioModel)scenario, this.scenariosElement, this.outputFolder + File.separator + scenario.getUuid() + ".jpg");
         // These locals shadow the fields commentsElement and requirementsElement; they are
         // per-scenario children, while the fields are the project-level sections.
         Element commentsElement = new Element("ScenarioComments", this.rootElement.getNamespace());
         Element hasCommentsElement = new Element("hasScenarioComments", this.rootElement.getNamespace());
         List comments;
         if (this.includeComments) {
            comments = DocumentationImageUtils.getScenarioComments((ActivityScenarioModel)scenario, this.commentCategories, this.includeCommentsAll);
            // Related images are rendered when either the scenario-specific or the general alias
            // exists.
            if (this.listContains(this.imageNames, "ScenarioCommentRelatedTo") || this.listContains(this.imageNames, "CommentRelatedTo")) {
               Display.getDefault().syncExec(new ScenarioPageTask(this, scenario, progressMonitor));
            }

            if (comments.size() > 0) {
               hasCommentsElement.addContent("true");
            } else {
               hasCommentsElement.addContent("false");
            }

            Iterator commentIterator = comments.iterator();

            while(commentIterator.hasNext()) {
               Comment currentComment = (Comment)commentIterator.next();
               DocumentationXmlWriter.addComment(currentComment, commentsElement, currentComment.getComponent().getItem() != null ? this.outputFolder + File.separator + currentComment.getComponent().getItem().getUuid() + ".jpg" : null, "Scenario");
            }
         } else {
            hasCommentsElement.addContent("false");
         }

         commentsElement.addContent(hasCommentsElement);
         scenarioElement.addContent(commentsElement);
         Element requirementsElement = new Element("ScenarioRequirements", this.rootElement.getNamespace());
         Element hasRequirementsElement = new Element("hasScenarioRequirements", this.rootElement.getNamespace());
         List requirements;
         if (this.includeRequirements) {
            requirements = DocumentationImageUtils.getScenarioRequirements((ActivityScenarioModel)scenario, this.requirementCategories, this.includeRequirementsAll);
            if (this.listContains(this.imageNames, "ScenarioRequirementRelatedTo") || this.listContains(this.imageNames, "RequirementRelatedTo")) {
               Display.getDefault().syncExec(new ScenarioPageAltTask(this, scenario, progressMonitor));
            }

            if (requirements.size() > 0) {
               hasRequirementsElement.addContent("true");
            } else {
               hasRequirementsElement.addContent("false");
            }

            Iterator requirementIterator = requirements.iterator();

            while(requirementIterator.hasNext()) {
               RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
               DocumentationXmlWriter.addRequirement(currentRequirement, requirementsElement, currentRequirement.getCurrent().getElement() != null && currentRequirement.getCurrent().getElement().getItem() != null ? this.outputFolder + File.separator + currentRequirement.getCurrent().getElement().getItem().getUuid() + ".jpg" : null, "Scenario");
            }
         } else {
            hasRequirementsElement.addContent("false");
         }

         requirementsElement.addContent(hasRequirementsElement);
         scenarioElement.addContent(requirementsElement);
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Adds one DataMasters entry per selected item in selection order; each must be a
    * BusinessObject or the cast throws ClassCastException.
    */
   private void printDataMasters(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.5"), 1);
      if (this.dataMasters.size() > 0) {
         for(int index = 0; index < this.dataMasters.size(); ++index) {
            BusinessObject businessObject = (BusinessObject)this.dataMasters.get(index);
            DocumentationXmlWriter.addDataMaster(businessObject, this.dataMastersElement);
         }
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * When the navigation map is included, the export task writes it under a fresh random UUID
    * name, and the reference goes straight onto the root rather than into a section element.
    */
   private void printNavigationMap(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.6"), 1);
      if (this.includeNavigationMap) {
         String fileName = UUID.randomUUID().toString();
         Display.getDefault().syncExec(new ExportTask(this, fileName));
         DocumentationXmlWriter.addNavigationMap(this.rootElement, this.outputFolder + File.separator + fileName + ".jpg");
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * The project-level comments section is produced by CommentExportTask on the display thread,
    * only when comments are included.
    */
   private void printComments(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.7"), 1);
      if (this.includeComments) {
         Display.getDefault().syncExec(new CommentExportTask(this, progressMonitor));
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * The project-level requirements section is produced by RequirementExportTask on the display
    * thread, only when requirements are included.
    */
   private void printRequirements(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.8"), 1);
      if (this.includeRequirements) {
         Display.getDefault().syncExec(new RequirementExportTask(this, progressMonitor));
      }

      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Attaches the six sections in the fixed order Screens, Templates, Scenarios, DataMasters,
    * Comments, Requirements, then the include flags, and writes ProjectInfo.xml into the output
    * folder. JDOM refuses to add an element that already has a parent, so this can run only once
    * per initPrint.
    */
   private void assembleDocument(IProgressMonitor progressMonitor) throws Exception {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.9"), 1);
      this.rootElement.addContent(this.screensElement);
      this.rootElement.addContent(this.templatesElement);
      this.rootElement.addContent(this.scenariosElement);
      this.rootElement.addContent(this.dataMastersElement);
      this.rootElement.addContent(this.commentsElement);
      this.rootElement.addContent(this.requirementsElement);
      this.writeIncludeFlags(this.rootElement);
      this.saveProjectInfo(this.rootElement);
      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Picks the generator by file suffix and runs it. The test is case-sensitive: report.docx uses
    * DocxGenerator, while report.DOCX or report.pdf uses PdfGenerator.
    */
   private void generateReport(IProgressMonitor progressMonitor, String inputFile, String outputFile) throws Throwable {
      progressMonitor.beginTask(Messages2.getMessage("PrintDocumentAction.10"), 1);
      DocumentGenerator generator = null;
      if (outputFile.endsWith(".docx")) {
         generator = new DocxGenerator(EVCPlugin.getRootPath(), inputFile, outputFile, this.printFolder.getAbsolutePath());
      } else {
         generator = new PdfGenerator(EVCPlugin.getRootPath(), inputFile, outputFile, this.printFolder.getAbsolutePath());
      }

      generator.generate();
      progressMonitor.worked(1);
      if (progressMonitor.isCanceled()) {
         throw new OperationCanceledException();
      } else {
         progressMonitor.done();
      }
   }

   /**
    * Builds the offscreen canvas viewer inside a new 0 by 0 shell that is not opened here. The
    * viewer is tied to the user-interface editor, uses ModelEditPartFactory and a LookFlagViewer
    * state, and gets the DocumentationEditPart root only after its control exists.
    */
   protected NavigationViewer createCanvasViewer() {
      this.canvasShell = new Shell(Display.getDefault());
      GridLayout shellLayout = new GridLayout();
      this.canvasShell.setLayout(shellLayout);
      this.canvasShell.setSize(0, 0);
      Composite parent = new Composite(this.canvasShell, SWT.BORDER);
      parent.setLayout(new FillLayout());
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      parent.setLayoutData(gridData);
      NavigationViewer viewer = new NavigationViewer((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE), ViewerKind.SAVE_IMAGE_UTIL);
      viewer.setEditPartFactory(new ModelEditPartFactory());
      viewer.setViewerState(new LookFlagViewer(false));
      viewer.createControl(parent);
      ((FigureCanvas)viewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
      ((FigureCanvas)viewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
      viewer.setRootEditPart(new DocumentationEditPart(this));
      return viewer;
   }

   /**
    * Builds the offscreen scenario viewer in the same kind of zero-size shell, in screenshot mode
    * with no context menu, GMF's edit part service as factory, an edit domain without an editor
    * part and a pixel-based rendered root; updates on the viewer are disabled.
    */
   protected ScenariosDiagramViewer createScenariosViewer() {
      this.scenariosShell = new Shell(Display.getDefault());
      GridLayout shellLayout = new GridLayout();
      this.scenariosShell.setLayout(shellLayout);
      this.scenariosShell.setSize(0, 0);
      Composite parent = new Composite(this.scenariosShell, SWT.BORDER);
      parent.setLayout(new FillLayout());
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      parent.setLayoutData(gridData);
      ScenariosDiagramViewer viewer = new ScenariosDiagramViewer((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS));
      viewer.setScreenShotMode(true);
      viewer.setContextMenu(null);
      viewer.createControl(parent);
      ((FigureCanvas)viewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
      ((FigureCanvas)viewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
      viewer.setEditDomain(new DefaultEditDomain(null));
      viewer.setEditPartFactory(EditPartService.getInstance());
      viewer.setRootEditPart(new RenderedDiagramRootEditPart(MeasurementUnit.PIXEL_LITERAL));
      viewer.enableUpdates(false);
      // A dirty scenarios editor is saved without a prompt, because renderScenarioImage loads each
      // diagram from its file on disk and would otherwise miss unsaved changes.
      if (EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS) && EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
         ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
      }

      return viewer;
   }

   /**
    * Renders the project's initial screen as a palette tree view in a temporary zero-size shell
    * and saves it as <name>.jpg in the export folder. The screen is looked up by the initial
    * screen's UUID, and the shell is disposed once the image is saved.
    */
   protected void renderInitialScreenImage(EVCProjectModel modelProject, String exportFolder, String name) {
      Shell iniialScreenShell = new Shell(Display.getDefault());
      iniialScreenShell.setLayout(new GridLayout());
      iniialScreenShell.setSize(0, 0);
      Composite parent = new Composite(iniialScreenShell, SWT.NONE);
      GridLayout parentLayout = new GridLayout();
      parentLayout.marginWidth = 0;
      parentLayout.marginHeight = 0;
      parent.setLayout(parentLayout);
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      parent.setLayoutData(gridData);
      ScreenTreeView paletteTreeView = new ScreenTreeView(parent, 0, modelProject.getScreenFromID(modelProject.getInitialScreen().getUuid()));
      paletteTreeView.showScreen();
      paletteTreeView.buildTree(paletteTreeView.getScreenNode());
      this.saveImage(paletteTreeView, exportFolder + File.separator + name + ".jpg");
      iniialScreenShell.dispose();
   }

   /**
    * Same viewer preparation as renderCanvas with the given factory, but without adding to
    * printedModels, numbering markers or saving an image.
    */
   private void renderModel(CanvasModel factory, AbstractModel scenario) {
      factory.setCanvas((AbstractCanvas)scenario);
      this.refreshCanvas((AbstractCanvas)scenario);
      this.canvasViewer.setContents(factory);
      this.canvasViewer.getControl().redraw();
      this.runOnPageLoadEvents(this.canvasViewer, (AbstractCanvas)scenario);
      this.canvasShell.layout();
      this.canvasShell.redraw();
      this.canvasShell.update();
   }

   /**
    * Expands the root node, then lays out and validates the figure tree so the root's size is
    * final when the image is sized from it. SWT rejects an image with zero width or height, so a
    * root of that size throws IllegalArgumentException here.
    */
   public void saveImage(PaletteTreeView paletteTreeView, String filePath) {
      RootTreeItem rootNode = paletteTreeView.getRootNode();
      rootNode.setExpanded(true);
      paletteTreeView.getParent().layout();
      paletteTreeView.getCanvas().getLightweightSystem().getRootFigure().validate();
      Image newImage = new Image(Display.getDefault(), rootNode.getSize().width, rootNode.getSize().height);
      // The node paints through an AwtPathConverter wrapping the GC; GC and image are disposed
      // after saving because SWT resources must be freed explicitly.
      GC gc = new GC(newImage);
      rootNode.paint(new AwtPathConverter(gc));
      ImageData[] imageArray = new ImageData[]{newImage.getImageData()};
      ImageLoader loader = new ImageLoader();
      loader.data = imageArray;
      loader.save(filePath, 5);
      gc.dispose();
      newImage.dispose();
   }

   /**
    * Loads a scenario's diagram file into the viewer, validates its figures and copies the diagram
    * to a PNG at imagePath. The viewer is flushed and cleared afterwards so it can take the next
    * scenario.
    */
   public void renderScenarioImage(ActivityScenarioModel scenario, DiagramGraphicalViewer viewer, TransactionalEditingDomain editingDomain, IProgressMonitor monitor, String imagePath) throws Exception {
      // The diagram file name is built from the UUID, so a scenario without one is given a new
      // UUID first.
      if (scenario.uuid == null) {
         scenario.setUuid(AbstractModel.getNewUUID());
      }

      // Diagram file path is <project path>/scenarios/<uuid>.activityscenarios_diagram;
      // getResource with true loads the file when the resource set does not hold it yet.
      URI perspectiveURI = URI.createFileURI(scenario.getProject().getPath() + File.separator + "scenarios" + File.separator + scenario.getUuid() + ".activityscenarios_diagram");
      Resource diagramResourcePers = editingDomain.getResourceSet().getResource(perspectiveURI, true);
      viewer.setContents((Object)diagramResourcePers.getContents().get(0));
      ((DiagramEditPart)viewer.getRootEditPart().getContents()).getFigure().getParent().validate();
      // Connection figures are validated one by one after the diagram, so their routes are
      // computed before the copy.
      Iterator editPartIterator = ((DiagramEditPart)viewer.getRootEditPart().getContents()).getPrimaryEditParts().iterator();

      while(editPartIterator.hasNext()) {
         Object editPart = editPartIterator.next();
         if (editPart instanceof ConnectionEditPart) {
            IFigure figure = ((ConnectionEditPart)editPart).getFigure();
            figure.validate();
         }
      }

      IPath destFile = new Path(imagePath);
      CopyToImageUtil ctiu = new CopyToImageUtil();
      ctiu.copyToImage((DiagramEditPart)viewer.getRootEditPart().getContents(), destFile, ImageFileFormat.PNG, monitor);
      viewer.flush();
      viewer.setContents((Object)null);
   }

   /**
    * Parses the template on every call, so each run starts from an unmodified root.
    */
   public Element loadProjectInfo() throws Exception {
      File projectInfoXml = EVCPlugin.getFile("etc" + File.separator + "ProjectInfo.xml");
      Document doc = new SAXBuilder().build(projectInfoXml);
      return doc.getRootElement();
   }

   /**
    * Pretty-prints the element into ProjectInfo.xml in the output folder and returns that path.
    * The stream is closed on success and on IOException, which is rethrown.
    */
   public String saveProjectInfo(Element projectInfoElement) throws Exception {
      File file = new File(this.outputFolder + File.separator + "ProjectInfo.xml");
      FileOutputStream stream = new FileOutputStream(file);

      try {
         XMLOutputter outputter = new XMLOutputter();
         outputter.setFormat(Format.getPrettyFormat());
         outputter.output(projectInfoElement, stream);
         stream.close();
      } catch (IOException e) {
         stream.close();
         throw e;
      }

      return this.outputFolder + File.separator + "ProjectInfo.xml";
   }

   /**
    * Asks for a .docx or .pdf target, offering <project name>_specifications.docx as default. When
    * GefUtilities.macPlatform is set only the bare file name is preset, otherwise the name
    * resolved against the working directory; returns an empty string when the dialog is cancelled.
    */
   protected String chooseOutputFile() {
      String returnValue = "";
      PFileDialog fileDialog = new PFileDialog(Application.j(), 8192);
      fileDialog.setOverwrite(true);
      File defaultFile = new File(this.project.getName() + "_specifications" + ".docx");
      fileDialog.setFileName(GefUtilities.macPlatform ? defaultFile.getName() : defaultFile.getAbsolutePath());
      String[] filterExtensions = new String[]{"*.docx", "*.pdf"};
      String[] filterNames = new String[]{"Microsoft Word", "Adobe PDF Document"};
      fileDialog.setText(this.operationsBundle.getString("chooseFile"));
      fileDialog.setFilterExtensions(filterExtensions);
      fileDialog.setFilterNames(filterNames);
      String filePath = fileDialog.open();
      if (filePath != null) {
         returnValue = filePath;
      }

      return returnValue;
   }

   /**
    * Sorts the given list in place by the nameToLowerCase field through BeanComparer and returns
    * that same list.
    */
   protected List sortByName(List models, Class type) {
      BeanComparer comparer = new BeanComparer();
      comparer.setBeanName(type.getName());
      comparer.setFieldName("nameToLowerCase");
      Collections.sort(models, comparer);
      return models;
   }

   /**
    * The custom path is used only when the custom logo option is on and the stored path is not
    * null or empty. Otherwise the bundled templates/logo.png is used.
    */
   private String getLogoPath(IPreferenceStore preferences) throws IOException, URISyntaxException {
      File logo = null;
      String logoPath;
      if (preferences.getBoolean("documentation_includeCustomLogo")) {
         String path = preferences.getString("documentation_logoPath");
         if (path != null && !path.isEmpty()) {
            logoPath = path;
         } else {
            logo = EVCPlugin.getFile("templates" + File.separator + "logo.png");
            logoPath = logo.getAbsolutePath();
         }
      } else {
         logo = EVCPlugin.getFile("templates" + File.separator + "logo.png");
         logoPath = logo.getAbsolutePath();
      }

      return logoPath;
   }

   /**
    * Splits on a literal |, escaped because split takes a regular expression, and compares whole
    * entries exactly: for Bug|UI the option UI matches and U does not.
    */
   public boolean containsOption(String options, String option) {
      String[] optionsArray = options.split("\\|");
      String[] allOptions = optionsArray;
      int length = optionsArray.length;

      for(int index = 0; index < length; ++index) {
         String opt = allOptions[index];
         if (opt.equals(option)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the |-separated entries other than the exclusion, keeping order and duplicates. An
    * empty options string yields a list holding one empty entry, since split returns one empty
    * element for it.
    */
   public List<String> splitOptionsExcluding(String options, String exclusion) {
      List<String> optionsList = new ArrayList();
      String[] optionsArray = options.split("\\|");
      String[] allOptions = optionsArray;
      int length = optionsArray.length;

      for(int index = 0; index < length; ++index) {
         String option = allOptions[index];
         if (!option.equals(exclusion)) {
            optionsList.add(option);
         }
      }

      return optionsList;
   }

   /**
    * Uses printFolder under the application data directory: an existing folder is emptied but
    * kept, otherwise it is created with mkdir, which makes only the last level.
    */
   private String prepareFolder() throws Exception {
      this.printFolder = new File(GefUtilities.getAppDataDirectory() + File.separator + "printFolder");
      if (this.printFolder.exists()) {
         FileUtils.deepDeleteDirExceptRoot(this.printFolder.getPath());
      } else {
         this.printFolder.mkdir();
      }

      return this.printFolder.getAbsolutePath();
   }

   /**
    * An ItemGroup acting as a canvas is looked up by its canvas object. A positive comment index
    * wins, otherwise the running legendCounter is used: index 2 gives 2, index 0 with
    * legendCounter 5 gives 5.
    */
   private int getLegendNumber(GraphicalLook part) {
      GraphicalLook key = part;
      if (part instanceof ItemGroup && ((ItemGroup)part).isCanvas()) {
         key = ((ItemGroup)part).getCanvasObject();
      }

      return this.project.getCommentIndex().getTargetIndex(key) > 0 ? this.project.getCommentIndex().getTargetIndex(key) : this.legendCounter;
   }

   /**
    * Gives each documented look that has no marker yet a marker number, and returns those of them
    * visible in the viewer.
    */
   private List<GraphicalLook> collectVisibleLooks(AbstractCanvas model, GraphicalViewer viewer) {
      List<GraphicalLook> visibleLooks = new ArrayList();
      List<GraphicalLook> allLooks = DocumentationXmlWriter.collectDocumentationLooks(model);
      Iterator lookIterator = allLooks.iterator();

      lookLoop:
      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         // Only unnumbered looks are handled, so a look is numbered once between resetMarkers
         // calls.
         if (look.getMarkerValue() == 0) {
            Iterator actionIterator;
            EventAction eventAction;
            // The first matching reason wins, in the order info text, any event, navigation event,
            // comment, requirement. In every branch the look is numbered and legendCounter
            // advances even if the look is invisible or its number came from the comment index:
            // starting at 4, a look without an index entry gets 4 and one with index 2 gets 2,
            // leaving the counter at 6.
            if (this.includeMyWidgets && look instanceof IItem && ((IItem)look).getInfo() != null && !((IItem)look).getInfo().equals("")) {
               look.setMarkerValue(this.getLegendNumber(look));
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }

               ++this.legendCounter;
            } else if (this.preferences.getBoolean("documentation_includeEvents") && look.hasEventActions()) {
               look.setMarkerValue(this.getLegendNumber(look));
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }

               ++this.legendCounter;
            } else if (this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") && look.hasEventActions()) {
               actionIterator = look.getEventFirer().getEventActions().iterator();

               // only looks with at least one navigation action are kept
               do {
                  if (!actionIterator.hasNext()) {
                     continue lookLoop;
                  }

                  eventAction = (EventAction)actionIterator.next();
               } while(!(eventAction instanceof ScreenNavigationEvent));

               look.setMarkerValue(this.getLegendNumber(look));
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }

               ++this.legendCounter;
            } else if (!this.preferences.getString("documentation_includeComments").equals(IncludeOption.NONE.name()) && look.getCommentable() != null && look.getCommentable().hasComments()) {
               // Comments count unless the include-comments preference equals NONE, and the
               // requirement branch below works the same way with the requirements preference.
               look.setMarkerValue(this.getLegendNumber(look));
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }

               ++this.legendCounter;
            } else if (!this.preferences.getString("documentation_includeRequirements").equals(IncludeOption.NONE.name()) && look.getCommentable() != null && look.getCommentable().hasRequirements()) {
               look.setMarkerValue(this.getLegendNumber(look));
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }

               ++this.legendCounter;
            }
         }
      }

      return visibleLooks;
   }

   /**
    * Sets the marker of every documented look to 0 and restarts legendCounter at 1.
    */
   private void resetMarkers(AbstractCanvas model) {
      List<GraphicalLook> allLooks = DocumentationXmlWriter.collectDocumentationLooks(model);
      Iterator lookIterator = allLooks.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         look.setMarkerValue(0);
      }

      this.legendCounter = 1;
   }

   /**
    * A true argument keeps every look that has event actions; false keeps only looks with at least
    * one ScreenNavigationEvent. Input order is preserved.
    */
   private List<GraphicalLook> filterNavigationLooks(List<GraphicalLook> looks, boolean navigationOnly) {
      List<GraphicalLook> navigationLooks = new ArrayList();
      Iterator lookIterator = looks.iterator();

      lookLoop:
      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         if (navigationOnly && look.hasEventActions()) {
            navigationLooks.add(look);
         } else if (!navigationOnly && look.hasEventActions()) {
            Iterator actionIterator = look.getEventFirer().getEventActions().iterator();
            EventAction eventAction;

            // Scans the look's actions until a navigation event is found; running out of actions
            // skips the look.
            do {
               if (!actionIterator.hasNext()) {
                  continue lookLoop;
               }

               eventAction = (EventAction)actionIterator.next();
            } while(!(eventAction instanceof ScreenNavigationEvent));

            navigationLooks.add(look);
         }
      }

      return navigationLooks;
   }

   /**
    * Keeps IItem looks whose info is neither null nor empty; all other looks are skipped.
    */
   private List<GraphicalLook> filterLooksWithInfo(List<GraphicalLook> looks) {
      List<GraphicalLook> infoLooks = new ArrayList();
      Iterator lookIterator = looks.iterator();

      while(true) {
         GraphicalLook look;
         do {
            if (!lookIterator.hasNext()) {
               return infoLooks;
            }

            look = (GraphicalLook)lookIterator.next();
         } while(!(look instanceof IItem));

         if (((IItem)look).getInfo() != null && !((IItem)look).getInfo().equals("")) {
            infoLooks.add(look);
         }
      }
   }

   /**
    * Gathers comments from looks that have any. A comment is kept when its legend name is in the
    * categories, or when it has no legend and general is true: with categories Bug and general
    * false, a Bug comment is kept while a UI comment and one without legend are dropped.
    */
   private List<Comment> collectComments(List<GraphicalLook> looks, List<String> categories, boolean general) {
      List<Comment> comments = new ArrayList();
      Iterator lookIterator = looks.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         if (look.getCommentable() != null && look.getCommentable().hasComments()) {
            Iterator commentIterator = look.getCommentable().getComments().values().iterator();

            while(commentIterator.hasNext()) {
               Comment currentComment = (Comment)commentIterator.next();
               if (currentComment.getLegend() != null && categories.contains(currentComment.getLegend().getName()) || currentComment.getLegend() == null && general) {
                  comments.add(currentComment);
               }
            }
         }
      }

      return comments;
   }

   /**
    * Same filter as collectComments, applied to requirements.
    */
   private List<RequirementModel> collectRequirements(List<GraphicalLook> looks, List<String> categories, boolean general) {
      List<RequirementModel> requirements = new ArrayList();
      Iterator lookIterator = looks.iterator();

      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         if (look.getCommentable() != null && look.getCommentable().hasRequirements()) {
            Iterator requirementIterator = look.getCommentable().getRequirements().values().iterator();

            while(requirementIterator.hasNext()) {
               RequirementModel currentRequirement = (RequirementModel)requirementIterator.next();
               if (currentRequirement.getLegend() != null && categories.contains(currentRequirement.getLegend().getName()) || currentRequirement.getLegend() == null && general) {
                  requirements.add(currentRequirement);
               }
            }
         }
      }

      return requirements;
   }

   /**
    * Collects on-page-load events from the canvas, from every custom component registered in the
    * editor model and from the canvas rows, then executes those that have cases against the given
    * viewer.
    */
   protected void runOnPageLoadEvents(NavigationViewer viewer, AbstractCanvas component) {
      List<com.synezo.evc.model.events.Event> onPageLoad = new ArrayList();
      onPageLoad.addAll(EventsUtils.getEventsFromScreenAndTemplate(component, EventType.ON_PAGE_LOAD));
      // All custom components in the editor model are scanned, not only those placed on this
      // canvas.
      Iterator componentIterator = EditorManager.getEditorModel().getCustomComponentMap().keySet().iterator();

      while(componentIterator.hasNext()) {
         Object customComponentObject = componentIterator.next();
         if (customComponentObject instanceof CustomComponentItem) {
            CustomComponentItem customComponent = (CustomComponentItem)customComponentObject;
            List items = customComponent.getGraphicalLookList(true);
            List allEvents = EventsUtils.getEventsFromIItems(items);
            onPageLoad.addAll(EventsUtils.eventsByType(allEvents, EventType.ON_PAGE_LOAD));
         }
      }

      onPageLoad.addAll(EventsUtils.getEventsFromScreenAndTemplateInRows(component, EventType.ON_PAGE_LOAD));
      Iterator eventIterator = onPageLoad.iterator();

      while(eventIterator.hasNext()) {
         com.synezo.evc.model.events.Event event = (com.synezo.evc.model.events.Event)eventIterator.next();
         // Events without cases are skipped; the command acts on the event's model item in the
         // given viewer.
         if (event.hasCases()) {
            ((SimulateEventCommand)new OnPageLoadCommand(event, viewer, event.getModel().getItem(), true)).execute();
         }
      }

   }

   /**
    * Business object values are reset before the canvas is marked changed, so each render starts
    * from reset data.
    */
   protected void refreshCanvas(AbstractCanvas canvas) {
      this.resetBusinessObjectValues(canvas);
      EditorManager.getEditorModel().markCanvasChanged(canvas);
   }

   /**
    * A look with an edit part is visible when isPartVisible agrees for navigation items, and
    * otherwise when its figure and every ancestor edit part's figure are visible. A Tab without an
    * edit part counts as visible only when it is the selected tab of its box's TabbedBoxEditPart;
    * any other look without an edit part is invisible.
    */
   private boolean isLookVisible(GraphicalViewer viewer, GraphicalLook look) {
      Object lookPart = viewer.getEditPartRegistry().get(look);
      if (lookPart != null) {
         GraphicalEditPart editLookPart = (GraphicalEditPart)lookPart;
         Boolean visible = true;
         if (look instanceof NavigationItem) {
            visible = this.isPartVisible(look, editLookPart);
            if (!visible) {
               return false;
            }

            return true;
         } else {
            // Climbs to the root; the loop ends when getParent returns null, by which point every
            // figure on the way was visible.
            while(editLookPart != null) {
               visible = editLookPart.getFigure().isVisible();
               if (!visible) {
                  return false;
               }

               editLookPart = (GraphicalEditPart)editLookPart.getParent();
            }

            if (visible) {
               return true;
            }
         }
      } else if (look instanceof Tab) {
         Object tabbedBoxPart = viewer.getEditPartRegistry().get(((Tab)look).getTabbedBox());
         if (tabbedBoxPart != null && tabbedBoxPart instanceof TabbedBoxEditPart) {
            Tab selectedTab = ((TabbedBoxEditPart)tabbedBoxPart).getSelectedTab();
            if (selectedTab.equals(look)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * A tree node is hidden when any enclosing NodeTreeEditPart has its children collapsed; a menu
    * item is hidden when its parent figure is not in the layer that findLayer returns for it.
    * Other navigation items count as visible.
    */
   private Boolean isPartVisible(GraphicalLook look, GraphicalEditPart editLookPart) {
      Boolean visible = true;
      GraphicalEditPart parent;
      if (look instanceof NodeTree) {
         for(parent = (GraphicalEditPart)editLookPart.getParent(); parent != null && parent instanceof NodeTreeEditPart; parent = (GraphicalEditPart)parent.getParent()) {
            visible = ((NodeTreeEditPart)parent).getContainerFigure().isChildrenShown();
            if (!visible) {
               return false;
            }
         }
      } else if (look instanceof MenuItem) {
         Layer layer = EditPartLayers.findLayer(editLookPart, 2);
         Figure parentFigure = (Figure)((MenuItemPart)editLookPart).getFigure().getParent();
         if (!layer.getChildren().contains(parentFigure)) {
            return false;
         }
      }

      return visible;
   }

   /**
    * Throws NullPointerException for a null list, which is why imageNames must be loaded before
    * the stages use it.
    */
   public boolean listContains(List<String> list, String value) {
      return list.contains(value) ? true : false;
   }

   /**
    * Returns looks of exactly the given class, so subclasses do not match, skipping any look with
    * an AbstractDataView in its model chain.
    */
   private List<GraphicalLook> collectLooksOfClass(AbstractCanvas model, Class type) {
      List<GraphicalLook> looks = new ArrayList();
      List allTabs = model.getGraphicalLookList(true);
      Iterator lookIterator = allTabs.iterator();

      while(true) {
         while(lookIterator.hasNext()) {
            GraphicalLook tab = (GraphicalLook)lookIterator.next();
            Boolean insideDataView = false;
            Iterator parentIterator = GefHelpers.getModelChain(tab).iterator();

            while(parentIterator.hasNext()) {
               AbstractModel parent = (AbstractModel)parentIterator.next();
               if (parent instanceof AbstractDataView) {
                  insideDataView = true;
                  break;
               }
            }

            if (!insideDataView && tab.getClass().equals(type)) {
               looks.add(tab);
            }
         }

         return looks;
      }
   }

   /**
    * Keeps only the GraphicalLook entries, in their original order.
    */
   private List<GraphicalLook> toGraphicalLooks(List abstractModels) {
      List<GraphicalLook> looks = new ArrayList();
      Iterator modelIterator = abstractModels.iterator();

      while(modelIterator.hasNext()) {
         Object model = modelIterator.next();
         if (model instanceof GraphicalLook) {
            looks.add((GraphicalLook)model);
         }
      }

      return looks;
   }

   /**
    * Picks already-numbered looks in a tabbed box that are visible and fall in a category the
    * template requested, such as ScreenDynamicPanelWidget. It assigns no markers, so
    * collectVisibleLooks must have numbered the looks first.
    */
   private List<GraphicalLook> collectDynamicPanelLooks(GraphicalViewer viewer, GraphicalLook tabbedBox, List<String> requestedInfo, String parentType) {
      List<GraphicalLook> visibleLooks = new ArrayList();
      Iterator lookIterator = DocumentationXmlWriter.collectDocumentationLooks(tabbedBox).iterator();

      lookLoop:
      while(lookIterator.hasNext()) {
         GraphicalLook look = (GraphicalLook)lookIterator.next();
         // Marker 0 means the look was not numbered for this canvas, and it is skipped.
         if (look.getMarkerValue() > 0) {
            Iterator actionIterator;
            EventAction eventAction;
            if (this.includeMyWidgets && this.listContains(requestedInfo, parentType + "DynamicPanelMyWidget") && look instanceof IItem && ((IItem)look).getInfo() != null && !((IItem)look).getInfo().equals("")) {
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }
            } else if (this.preferences.getBoolean("documentation_includeEvents") && this.listContains(requestedInfo, parentType + "DynamicPanelWidget") && look.hasEventActions()) {
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }
            } else if (this.preferences.getBoolean("documentation_includeOnlyNavigationEvents") && this.listContains(requestedInfo, parentType + "DynamicPanelWidget") && look.hasEventActions()) {
               actionIterator = look.getEventFirer().getEventActions().iterator();

               do {
                  if (!actionIterator.hasNext()) {
                     continue lookLoop;
                  }

                  eventAction = (EventAction)actionIterator.next();
               } while(!(eventAction instanceof ScreenNavigationEvent));

               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }
            } else if (!this.preferences.getString("documentation_includeComments").equals(IncludeOption.NONE.name()) && this.listContains(requestedInfo, parentType + "DynamicPanelComment") && look.getCommentable() != null && look.getCommentable().hasComments()) {
               if (this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
                  visibleLooks.add(look);
               }
            } else if (!this.preferences.getString("documentation_includeRequirements").equals(IncludeOption.NONE.name()) && this.listContains(requestedInfo, parentType + "DynamicPanelRequirement") && look.getCommentable() != null && look.getCommentable().hasRequirements() && this.isLookVisible(viewer, look) && !visibleLooks.contains(look)) {
               visibleLooks.add(look);
            }
         }
      }

      return visibleLooks;
   }

   /**
    * For a GraphAware canvas, resets the VALUE property of every business object in the whole
    * project; other canvases leave the values as they are.
    */
   public void resetBusinessObjectValues(AbstractCanvas canvas) {
      if (canvas instanceof GraphAware) {
         List objects = ((GraphAware)canvas).getProject().getBusiness_objects_manager().getBusinessObjectsList();
         Iterator objectIterator = objects.iterator();

         while(objectIterator.hasNext()) {
            BusinessObject object = (BusinessObject)objectIterator.next();
            object.getProperty(MutablePropertyType.VALUE).resetValue();
         }

      }
   }

   /**
    * Makes the tab that contains a model visible in the viewer. Nested tabbed boxes are revealed
    * outermost first through recursion, so each inner box can get its edit part; the viewer must
    * be a NavigationViewer.
    */
   public static void revealTabbedBox(AbstractModel model, EditPartViewer viewer) {
      if (Utils.isContainedInClass(model, TabbedBox.class)) {
         AbstractModel returnedModel = model;
         if (!(model instanceof Tab)) {
            returnedModel = Utils.returnItemByClass(model, Tab.class);
         }

         if (returnedModel != null) {
            Tab tab = (Tab)returnedModel;
            revealTabbedBox(tab.getTabbedBox(), viewer);
            Object tabbedBoxPart = viewer.getEditPartRegistry().get(tab.getTabbedBox());
            // Without an edit part the box is marked visible in the viewer state, and the nearest
            // ancestor that has an edit part is refreshed so the box's edit part gets created,
            // then the registry is asked again.
            if (tabbedBoxPart == null) {
               ((NavigationViewer)viewer).getViewerState().setLookVisible(tab.getTabbedBox(), true);
               Object tabbedBoxParentPart = viewer.getEditPartRegistry().get(tab.getTabbedBox().getContainerParent());
               List<AbstractModel> tabChain = GefHelpers.getModelChain(tab.getTabbedBox());
               int i = 0;

               // walk up the chain until an ancestor with an edit part is found
               while(tabbedBoxParentPart == null) {
                  tabbedBoxParentPart = viewer.getEditPartRegistry().get(tabChain.get(i));
                  ++i;
                  if (i == tabChain.size()) {
                     break;
                  }
               }

               if (tabbedBoxParentPart != null) {
                  ((GraphicalEditPart)tabbedBoxParentPart).refresh();
               }

               tabbedBoxPart = viewer.getEditPartRegistry().get(tab.getTabbedBox());
            }

            // The tab is selected only when the box's part is a TabbedBoxEditPart; otherwise
            // nothing is selected.
            if (tabbedBoxPart instanceof TabbedBoxEditPart) {
               ((NavigationViewer)viewer).getViewerState().setLookVisible(tab.getTabbedBox(), true);
               ((TabbedBoxEditPart)tabbedBoxPart).setSelectedTab(tab);
            }
         }
      }

   }

   /**
    * Adds seven true/false flags after the sections. Screens and templates are judged from the
    * selection lists, while comments and requirements need both the include flag and at least one
    * item in the project.
    */
   private void writeIncludeFlags(Element rootElement) {
      Element navigationMap = new Element("IncludeNavigationMap", rootElement.getNamespace());
      if (this.includeNavigationMap) {
         navigationMap.setText("true");
      } else {
         navigationMap.setText("false");
      }

      Element templatesFlagElement = new Element("IncludeTemplates", rootElement.getNamespace());
      if (this.templates.size() > 0) {
         templatesFlagElement.setText("true");
      } else {
         templatesFlagElement.setText("false");
      }

      Element screensFlagElement = new Element("IncludeScreens", rootElement.getNamespace());
      if (this.screens.size() > 0) {
         screensFlagElement.setText("true");
      } else {
         screensFlagElement.setText("false");
      }

      Element scenariosFlagElement = new Element("IncludeScenarios", rootElement.getNamespace());
      if (this.hasScenarios) {
         scenariosFlagElement.setText("true");
      } else {
         scenariosFlagElement.setText("false");
      }

      Element dataMastersFlagElement = new Element("IncludeDataMasters", rootElement.getNamespace());
      if (this.hasDataMasters) {
         dataMastersFlagElement.setText("true");
      } else {
         dataMastersFlagElement.setText("false");
      }

      Element commentsFlagElement = new Element("IncludeComments", rootElement.getNamespace());
      if (this.includeComments && this.project.getComments_manager().getComments().size() > 0) {
         commentsFlagElement.setText("true");
      } else {
         commentsFlagElement.setText("false");
      }

      Element requirementsFlagElement = new Element("IncludeRequirements", rootElement.getNamespace());
      if (this.includeRequirements && this.project.getRequirements_manager().getAllRequirements().size() > 0) {
         requirementsFlagElement.setText("true");
      } else {
         requirementsFlagElement.setText("false");
      }

      rootElement.addContent(navigationMap);
      rootElement.addContent(templatesFlagElement);
      rootElement.addContent(screensFlagElement);
      rootElement.addContent(scenariosFlagElement);
      rootElement.addContent(dataMastersFlagElement);
      rootElement.addContent(commentsFlagElement);
      rootElement.addContent(requirementsFlagElement);
   }

   /**
    * NoClassDefFoundError is an Error, not an Exception, so it is caught by name; any other
    * failure while loading the JAXB context propagates.
    */
   private boolean checkJaxb() {
      boolean run = false;

      try {
         JAXBJimHelper.getContext();
         run = true;
      } catch (NoClassDefFoundError e) {
         MessageDialog2.showWarning(Application.j(), Messages2.getMessage("AbstractUsernoteAction.0"), Messages2.getMessage("AbstractUsernoteAction.1"));
      }

      return run;
   }

   /**
    * Reports this action under the PRINT_DOCUMENT user action name.
    */
   @Override
   public String getMetricName() {
      return UserAction.PRINT_DOCUMENT.name();
   }

   /**
    * Returns a new map with the single entry format=custom on every call.
    */
   @Override
   public HashMap getMetricParams(List<OperationParameter> list) {
      HashMap params = new HashMap();
      params.put("format", "custom");
      return params;
   }

   @Override
   public MetricEventType getMetricType() {
      return MetricEventType.JP_OP;
   }

   /**
    * Sends the operation metric through the reporter singleton with this action as its source.
    */
   @Override
   public void saveMetrics(List<OperationParameter> parameters) {
      MetricsReporter.getInstance().sendOperationMetric(this, parameters);
   }

   private void setProject(ScenarioProjectModel project) {
      this.project = project;
   }

   /**
    * Drops the project reference by setting it to null through setProject.
    */
   public void clearProject() {
      this.setProject((ScenarioProjectModel)null);
   }

   // Accessors used by the helper tasks of this action.

   static List<Tab> tabListAccess(DocumentationPrintAction action) {
      // Package-private static accessors let the helper tasks read this action's private state and
      // run its private stages; each returns a field or forwards to the private method with the
      // matching name.
      return action.tabList;
   }

   static boolean includeEventsAccess(DocumentationPrintAction action) {
      return action.includeEvents;
   }

   static boolean includeMyWidgetsAccess(DocumentationPrintAction action) {
      return action.includeMyWidgets;
   }

   static boolean hasScreensAccess(DocumentationPrintAction action) {
      return action.hasScreensOrTemplates;
   }

   static boolean hasScenariosAccess(DocumentationPrintAction action) {
      return action.hasScenarios;
   }

   static boolean hasDataMastersAccess(DocumentationPrintAction action) {
      return action.hasDataMasters;
   }

   static boolean hasSizeFlagAccess(DocumentationPrintAction action) {
      return action.includeNumericMarkers;
   }

   static Dimension screenImageSizeAccess(DocumentationPrintAction action) {
      return action.screenImageSize;
   }

   static Dimension templateImageSizeAccess(DocumentationPrintAction action) {
      return action.templateImageSize;
   }

   static List<GraphicalLook> collectedLooksAccess(DocumentationPrintAction action) {
      return action.canvasLookList;
   }

   static void checkInputFileAccess(DocumentationPrintAction action, String file) throws Exception {
      action.checkInputFile(file);
   }

   static void checkOutputFileAccess(DocumentationPrintAction action, String fileName) throws Exception {
      action.checkOutputFile(fileName);
   }

   static void initPrintAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.initPrint(monitor);
   }

   static void loadImageSizesAccess(DocumentationPrintAction action, SubProgressMonitor monitor, String tempFolder) throws Exception {
      action.loadImageSizes(monitor, tempFolder);
   }

   static void printScreensAndTemplatesAccess(DocumentationPrintAction action, SubProgressMonitor monitor, String tempFolder) throws Exception {
      action.printScreensAndTemplates(monitor, tempFolder);
   }

   static void renderCanvasAccess(DocumentationPrintAction action, SubProgressMonitor monitor, AbstractCanvas model, String parentType, String subFolder) throws Exception {
      action.renderCanvas(monitor, model, parentType, subFolder);
   }

   static void writeMenuWidgetsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      action.writeMenuWidgets(monitor, menu, menuItem, parentType);
   }

   static void writeMenuCommentsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      action.writeMenuComments(monitor, menu, menuItem, parentType);
   }

   static void writeMenuRequirementsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, MenuItem menu, Element menuItem, String parentType) throws Exception {
      action.writeMenuRequirements(monitor, menu, menuItem, parentType);
   }

   static void writeTreeWidgetsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      action.writeTreeWidgets(monitor, tree, treeItem, parentType);
   }

   static void writeTreeCommentsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      action.writeTreeComments(monitor, tree, treeItem, parentType);
   }

   static void writeTreeRequirementsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, NavigationTree tree, Element treeItem, String parentType) throws Exception {
      action.writeTreeRequirements(monitor, tree, treeItem, parentType);
   }

   static void writeDynamicPanelWidgetsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, Tab tab, List looks, Element tabElement, String parentType) throws Exception {
      action.writeDynamicPanelWidgets(monitor, tab, looks, tabElement, parentType);
   }

   static void writeDynamicPanelMyWidgetsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, Tab tab, List looks, Element tabElement, String parentType) throws Exception {
      action.writeDynamicPanelMyWidgets(monitor, tab, looks, tabElement, parentType);
   }

   static void writeDynamicPanelCommentsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, Tab tab, List looks, Element tabElement, String parentType) throws Exception {
      action.writeDynamicPanelComments(monitor, tab, looks, tabElement, parentType);
   }

   static void writeDynamicPanelRequirementsAccess(DocumentationPrintAction action, SubProgressMonitor monitor, Tab tab, List looks, Element tabElement, String parentType) throws Exception {
      action.writeDynamicPanelRequirements(monitor, tab, looks, tabElement, parentType);
   }

   static void printScenariosAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.printScenarios(monitor);
   }

   static void printDataMastersAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.printDataMasters(monitor);
   }

   static void printNavigationMapAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.printNavigationMap(monitor);
   }

   static void printCommentsAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.printComments(monitor);
   }

   static void printRequirementsAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.printRequirements(monitor);
   }

   static void assembleDocumentAccess(DocumentationPrintAction action, SubProgressMonitor monitor) throws Exception {
      action.assembleDocument(monitor);
   }

   static void generateReportAccess(DocumentationPrintAction action, SubProgressMonitor monitor, String inputFile, String outputFile) throws Throwable {
      action.generateReport(monitor, inputFile, outputFile);
   }

   static void renderModelAccess(DocumentationPrintAction action, CanvasModel factory, AbstractModel model) {
      action.renderModel(factory, model);
   }

   static List<GraphicalLook> collectLooksOfClassAccess(DocumentationPrintAction action, AbstractCanvas model, Class type) {
      return action.collectLooksOfClass(model, type);
   }

   static List<GraphicalLook> collectDynamicPanelLooksAccess(DocumentationPrintAction action, GraphicalViewer viewer, GraphicalLook tabbedBox, List<String> requestedInfo, String parentType) {
      return action.collectDynamicPanelLooks(viewer, tabbedBox, requestedInfo, parentType);
   }

   static void setHiddenElementsFlag(DocumentationPrintAction action, boolean hasHiddenElements) {
      // Lets a helper task report whether hidden elements were written; writeHiddenElements reads
      // the field once its task returns.
      action.hasHiddenElements = hasHiddenElements;
   }
}
