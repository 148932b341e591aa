/*
 * Produces a .doc report from chosen project models. run probes the external converter, collects
 * the checked screens, templates, data masters and scenarios plus the requirements/comments flags,
 * and runExport hands a GenerationRunnable to the display thread. The image steps write JPEG
 * snapshots into outputDirectory, named by uuid or model name, and writeProjectInfo reads them
 * back as Base64 text into ProjectInfo.xml, so the images must exist first. convertDocument turns
 * the template into XSLT, patches the image templates, transforms ProjectInfo.xml into the report,
 * then renumbers and resizes its pictures. outputDirectory, progressMonitor and progressStep are
 * read but not assigned in this class.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioManager;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.dialogs.CheckTreeDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.XMLUtil;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportAction extends Action {
	
    /**
     * Folder for every intermediate file: JPEG snapshots, the generated XSLT and ProjectInfo.xml.
     * Image paths are always outputDirectory + separator + key + ".jpg", so two items sharing a
     * key write to the same file and the later save wins.
     */
    protected String			outputDirectory;	
    protected File				outputFile;
    /** The stream the report document is being written through; a cancel closes it. */
    protected PrintStream		outputStream;
    
    /**
     * Localized message bundles, loaded once in the constructor for the locale current at that
     * moment; a key missing from a bundle makes getString throw MissingResourceException.
     */
    ResourceBundle mainWindowBundle;
    ResourceBundle operationsBundle;
    ResourceBundle errorBundle;
    ResourceBundle generalBundle;
    ResourceBundle parametersBundle;
    
    /**
     * Identifier given to the action through setId in configure.
     */
    public final String actionId			= "com.synezo.evc.igu.actions.ud";
    
    protected EVCProjectModel 	project;	
	/**
	 * Hidden viewer that saveEventImages fills with each expression to capture it; it is distinct
	 * from the viewer parameters the save methods receive and stays null until setViewer is
	 * called.
	 */
	private ScrollingGraphicalViewer viewer;
    /**
     * Parent for the composite built by createHiddenViewer; it is also laid out and repainted
     * after saveEventImages switches canvases.
     */
    protected Shell 			shell;
    
    /**
     * Amount each progressMonitor.worked call reports: once per saved screen, template or scenario
     * and three times inside convertDocument.
     */
    int progressStep;
    IProgressMonitor progressMonitor;
    
    /**
     * Selection lists rebuilt by run from the dialog; their sizes decide which sections
     * writeProjectInfo adds and which templates convertDocument patches.
     */
    List<Screen> screens;
    List<Template> templates;
    List<BusinessObject> businessObjects;
    List<ActivityScenarioModel> activityScenarios;
    /**
     * first enables requirement export and second enables comment export, per the inline comments
     * in convertDocument; both are read in convertDocument, writeProjectInfo and the section
     * builders.
     */
    Pair<Boolean, Boolean> exportOptions;
    
    /**
     * Snapshot of the active editor's type and model taken by runExport; each stays unchanged when
     * no matching editor is active, so values from an earlier export can remain.
     */
    protected EditorType editorType;
	protected AbstractModel activeModel;
	
	/**
	 * Pixel width and height of each main image, keyed by its Base64 text. The key is the text
	 * because linkImageNames only sees binData content after the transform, and it looks sizes up
	 * with that text. Cleared at the start of runExport.
	 */
	protected Hashtable<String, Pair<Integer, Integer>> imageSizes = new Hashtable<String, Pair<Integer,Integer>>();
	
	public ReportAction(EVCProjectModel proj) {
		
		// Bundles are loaded before configure runs, because configure reads mainWindowBundle for
		// the label and tooltip.
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        generalBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        
        this.project = proj;
        // configure is an overridable call from the constructor, so a subclass override runs
        // before that subclass's own field initializers.
        this.configure();
	}

	/**
	 * Sets the visible label and tooltip from the bundle, the action id, and the command
	 * definition id that links this action to the workbench command of that id.
	 */
	protected void configure() {	
		this.setText(mainWindowBundle.getString("printReport"));
		this.setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        this.setId(actionId);
        this.setActionDefinitionId("com.synezo.evc.igu.actions.PrintDocumentAction.command");       
	}
	
	public void run() {
		//check that the WML2XSLT converter can be run.
		try {
        	// Probe run of the converter on a Test.doc in the user directory, only to learn
        	// whether the executable starts and exits normally.
        	String command = EVCPlugin.getFile("WML2XSLT.EXE").getAbsolutePath() + " " + EVCPlugin.getUserDirPath() + "Test.doc";
        	Process proc = Runtime.getRuntime().exec(command);
        	
        	// waitFor returns the exit code and exitValue returns the same code, so this tests for
        	// a code other than 0 or 1; for example exit code 2 shows the error, sends a report
        	// and stops.
        	if(proc.waitFor() != 0 && proc.exitValue() != 1) {
        		MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", errorBundle.getString("errorWML2XSLT"));
        		ErrorReporter.reportError(new Exception(errorBundle.getString("errorWML2XSLT")), ErrorReportMode.ONLY_SEND_REPORT);
        		return;
        	}
        }catch(Exception ex){
        	MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", errorBundle.getString("errorWML2XSLT"));
        	ErrorReporter.reportError(new Exception(errorBundle.getString("errorWML2XSLT"), ex), ErrorReportMode.ONLY_SEND_REPORT);
        	return;
        }	
		
		// The dialog supplies the template path, output path, checked models and export flags;
		// cancelling returns before any field is changed.
		CheckTreeDialog dialog = new CheckTreeDialog(Display.getDefault().getActiveShell(), project);
		if (dialog.open() != Window.OK) {
			return;
		}
		
		String inputFilePath 	= dialog.getInputFilePath();
		String outputFilePath 	= dialog.getOutputFilePath();
		// Raw list of checked models; the loop below sorts them by runtime type.
		List selList 			= dialog.getSelectedModels();
		exportOptions			= dialog.getSelectedOptions();
		
		// Fresh lists on each run so a previous selection does not carry into this export.
		this.screens 			= new ArrayList<Screen>();
		this.templates 			= new ArrayList<Template>();
		this.businessObjects 	= new ArrayList<BusinessObject>();
		this.activityScenarios 	= new ArrayList<ActivityScenarioModel>();
		
		// Each checked object is routed by type into one list; objects of any other type are
		// ignored.
		for(Object obj : selList) {
			if(obj instanceof Screen) {
				Screen screen = (Screen) obj;
				this.screens.add(screen);
			}else if(obj instanceof Template) {
				this.templates.add((Template) obj);
			}else if(obj instanceof BusinessObject) {
				this.businessObjects.add((BusinessObject) obj);
			}else if(obj instanceof ActivityScenarioModel) {
				this.activityScenarios.add((ActivityScenarioModel) obj);
			}
		}
		
		this.runExport(inputFilePath, outputFilePath);
		
	}
	
	/**
	 * Runs the external converter on the template to get an XSLT named after it, fixes the
	 * encoding, patches each image-bearing xsl:template, builds ProjectInfo.xml, transforms it
	 * into outputFilePath, links the embedded pictures and deletes the two intermediate files. A
	 * non-zero converter exit raises a RuntimeException with a localized message before anything
	 * else runs.
	 */
	void convertDocument(String templatePath, String outputFilePath) throws Exception {		
		File templateFile =  new File(templatePath);
        // Base name up to the first dot, with spaces replaced by underscores: "My Report.v2.doc"
        // gives "My_Report", so the XSLT becomes My_Report.xslt. The file name must contain a dot,
        // because with none indexOf returns -1 and substring throws.
        String templateName = templateFile.getName().substring(0, templateFile.getName().indexOf("."));
        templateName = templateName.replaceAll(" ", "_");
        String outputPath = this.outputDirectory+File.separator+templateName+".xslt";
        // Both paths are wrapped in quotes so that spaces inside them stay part of one argument.
        String command = EVCPlugin.getFile("WML2XSLT.EXE").getAbsolutePath() +" \""+ templatePath + "\" -nf -ns http://www.docgen.example/DocGenerationPlugin.xsd -o \"" +outputPath+"\"";
        Process pr = Runtime.getRuntime().exec(command);
        int error = pr.waitFor();
        if(error == 0) {
        	// First of three progress steps in this method: converter done, ProjectInfo.xml
        	// written, transform done.
        	progressMonitor.worked(progressStep);
        	setOutputEncoding(outputPath);
        	
        	//bind the requirement images in the xslt file when requirements are exported.
        	if (exportOptions.first){
        		// Patches the template that renders a top-level requirement's relatedTo image, so
        		// its Base64 text becomes picture data instead of printed text.
        		cleanTemplateMatch(outputPath, "Requirement", "relatedTo");
        	}
        	//bind the comment images in the xslt file when comments are exported.
        	if (exportOptions.second){
        		cleanTemplateMatch(outputPath, "Comment", "relatedTo");
        	}
        	// Each call patches the template whose match is
        	// /ns0:VisualPrototyperInfo/ns0:<tag>/ns0:<childTag>; for example ("Screens",
        	// "ScreenImage") targets the screen snapshot. Every call parses and rewrites the whole
        	// XSLT file, and a pattern with no matching template leaves the file untouched.
        	if (screens.size() > 0) {
        		cleanTemplateMatch(outputPath, "Screens", "ScreenImage");
        		cleanTemplateMatch(outputPath, "Screens", "Widget/ns0:screenshot");
        		cleanTemplateMatch(outputPath, "Screens", "Widget/ns0:Event/ns0:interaction/ns0:ConditionBlock/ns0:action/ns0:target");
        		cleanTemplateMatch(outputPath, "Screens", "Requirement/ns0:relatedTo");
        		cleanTemplateMatch(outputPath, "Screens", "Comment/ns0:relatedTo");
        		cleanTemplateMatch(outputPath, "Screens", "MyWidgets/ns0:relatedTo");
        	}      	
        	if (templates.size() > 0) {
        		cleanTemplateMatch(outputPath, "Template", "TemplateImage");
        		cleanTemplateMatch(outputPath, "Template", "Widget/ns0:screenshot");
        		cleanTemplateMatch(outputPath, "Template", "Widget/ns0:Event/ns0:interaction/ns0:ConditionBlock/ns0:action/ns0:target");
        		cleanTemplateMatch(outputPath, "Template", "Requirement/ns0:relatedTo");
        		cleanTemplateMatch(outputPath, "Template", "Comment/ns0:relatedTo");
        		cleanTemplateMatch(outputPath, "Template", "MyWidgets/ns0:relatedTo");
        	}        	
        	if (activityScenarios.size() > 0) {
        		cleanTemplateMatch(outputPath, "Scenario", "ScenarioImage");
        		cleanTemplateMatch(outputPath, "Scenario", "Requirement/ns0:relatedTo");
        		cleanTemplateMatch(outputPath, "Scenario", "Comment/ns0:relatedTo");
        	}
        	
        	// Must come after the image-saving steps, because the builders read the JPEGs from
        	// outputDirectory and fail on a missing file.
        	String projectInfoXmlFile = writeProjectInfo();
        	progressMonitor.worked(progressStep);
        	
        	// The stylesheet and the input are given as file URIs so the transformer can resolve
        	// them as system ids.
        	Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(outputPath).toURI().toString()));
        	
        	File myXML = new File(projectInfoXmlFile);
        	
        	Source xmlinputSource = new StreamSource(myXML.toURI().toString());
        	// The stream is also kept in outputStream so a cancel can close it; the finally block
        	// closes it on both success and failure.
        	OutputStream os = outputStream = new PrintStream(new FileOutputStream(outputFilePath));
        	StreamResult result = new StreamResult(os);
        	
        	try {
        		transformer.transform(xmlinputSource, result);
        	} finally {
        		os.close();
        	}
        	progressMonitor.worked(progressStep);
        	
        	// Runs on the finished report: it numbers each binData, points its picture at it and
        	// resizes the main images.
        	linkImageNames(outputFilePath);
        	
        	// Clean up auxiliary files
        	new File(outputPath).delete();
        	myXML.delete();
        	
		}else {
			throw new RuntimeException(errorBundle.getString("errorNotWML2XSLT"));
		}
	}
	
	/**
	 * Parses the XSLT with namespaces on and external entities off, sets the encoding attribute of
	 * the first xsl:output element to UTF-8, and rewrites the file through an identity transform.
	 * It expects that element to carry an encoding attribute; with no xsl:output the file is
	 * rewritten without changes.
	 */
	private void setOutputEncoding(String outputPath) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerFactoryConfigurationError, TransformerException {
		
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        domFactory.setNamespaceAware(true);
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        org.w3c.dom.Document doc = builder.parse(outputPath);
        
        XPath xpath = XPathFactory.newInstance().newXPath();
        // NamespaceResolver resolves the xsl prefix used in the query.
        xpath.setNamespaceContext(new NamespaceResolver(this));
        
        String xmlReturnedPath = "//xsl:output";
   	 	XPathExpression expr = xpath.compile(xmlReturnedPath);
        
   	    NodeList matches = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        
        if (matches.getLength() > 0) {  	 
        	matches.item(0).getAttributes().getNamedItem("encoding").setNodeValue("UTF-8");
        }    
        
        Source source = new DOMSource(doc);
        File myXML = new File(outputPath);
        Result result = new StreamResult(myXML.toURI().getPath());
        
        Transformer transormer = TransformerFactory.newInstance().newTransformer();
        transormer.transform(source, result);     
		
	}
	
	/**
	 * Needs a VpProjectModel project, since it casts to reach the ScenarioManager. For each
	 * scenario it opens the diagram by name in the scenarios editor and exports it to <uuid>.jpg
	 * through CopyToImageAction, then reports one progress step.
	 */
	void printScenarios(List<ActivityScenarioModel> modelList) throws PartInitException{			
			
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			ScenarioManager manager = ((VpProjectModel)project).getScenarioManager();
			EditorManager.activateEditor(EditorType.SCENARIOS);
			
			ActivityScenariosDiagramEditor activeEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
			for (ActivityScenarioModel scenarioModel : modelList) {
				ActivityScenariosDiagramEditorUtil.changeDiagram(manager.openScenarioByName(scenarioModel.getName()), false);
				// A uuid is assigned before the path is built, because addScenarios later reads
				// the image back by that same uuid.
				if (scenarioModel.uuid == null){
					scenarioModel.setUuid(ActivityScenarioModel.getNewUUID());
				}
				final Path path = new Path(outputDirectory + File.separator + scenarioModel.getUuid() +".jpg");
				new CopyToImageAction(page, path, activeEditor).run();	
				// Gives focus back to the diagram editor before the next scenario is opened.
				activeEditor.setFocus();
				
				progressMonitor.worked(progressStep);
			}
	}
	
	/**
	 * For each template: shows it in the canvas model, saves the event, commented and widget
	 * snapshots, then the whole template as template_<name>.jpg, the path addTemplates reads.
	 */
	void saveTemplateImages(CanvasModel canvasModel, Collection<Template> templates, ScrollingGraphicalViewer viewer){
		for (Template template : templates) {
			canvasModel.setCanvas(template);
			saveEventImages(canvasModel, viewer, template);
			saveCommentedImages(viewer, template);
			saveWidgetImages(viewer, template);
			ImageSaveUtil.save(viewer, template, outputDirectory + File.separator + "template_" + template.getName()+".jpg", SWT.IMAGE_JPEG, false, false);	
			progressMonitor.worked(progressStep);
		}
	}

	/**
	 * Finds the xsl:template matching /ns0:VisualPrototyperInfo/ns0:<tag>/ns0:<childTag>. If one
	 * exists it removes the first xsl:value-of inside a w:t so the Base64 text is not printed,
	 * removes the first v:shapetype under a w:pict, and replaces the first child of each w:binData
	 * with xsl:value-of select="." so the binary data becomes the matched element's text. The file
	 * is then rewritten. A matching template must hold at least one w:t/xsl:value-of.
	 */
	private void cleanTemplateMatch(String outputPath, String tag, String childTag) throws JDOMException, IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerFactoryConfigurationError, TransformerException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        domFactory.setNamespaceAware(true); 
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        org.w3c.dom.Document doc = builder.parse(outputPath);
        
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceResolver(this));
        
        // The tag and childTag are pasted into the match literal, so childTag may contain further
        // steps such as "Widget/ns0:screenshot", each after an ns0 prefix.
        String xmlReturnedPath = "//xsl:template[@match='/ns0:VisualPrototyperInfo/ns0:" + tag + "/ns0:" + childTag + "']";
   	 	XPathExpression expr = xpath.compile(xmlReturnedPath);
        
   	    // Return the number of nodes -> > 0 if any node is returned
   	    Object result = expr.evaluate(doc, XPathConstants.NODESET);
   	    NodeList nodeList = (NodeList) result;	 
   	 
        /*remove xsl code for variable match*/
   	    if(nodeList.getLength() > 0) {  	 
   	    	xmlReturnedPath = "//xsl:template[@match='/ns0:VisualPrototyperInfo/ns0:" + tag + "/ns0:" + childTag + "']//w:t/xsl:value-of";
   	    	XPathExpression expr1 = xpath.compile(xmlReturnedPath);
   	    	Object result1 = expr1.evaluate(doc, XPathConstants.NODESET);
   	    	NodeList nodeList1 = (NodeList) result1;	 
   	    	// Only the first text output in the template is removed; any later ones stay.
   	    	Node parent = nodeList1.item(0).getParentNode();
   	    	parent.removeChild(nodeList1.item(0));
        
   	    	// The binData query is compiled here but run only after the shapetype removal below,
   	    	// on the modified document.
   	    	expr = xpath.compile("//xsl:template[@match='/ns0:VisualPrototyperInfo/ns0:" + tag + "/ns0:" + childTag + "']//w:binData");
   	    	Object result3 = xpath.evaluate("//xsl:template[@match='/ns0:VisualPrototyperInfo/ns0:" + tag + "/ns0:" + childTag + "']//w:pict/v:shapetype", doc, XPathConstants.NODESET);
   	    	NodeList nodes3 = (NodeList) result3;	
   	    	// Only the first shapetype is removed, and only when one exists.
   	    	if (nodes3.getLength() > 0){
   	    		Node parent3 = nodes3.item(0).getParentNode();
   	    		parent3.removeChild(nodes3.item(0));
   	    	}
        
   	    	result = expr.evaluate(doc, XPathConstants.NODESET);
   	    	nodeList = (NodeList) result;	
   	    	for (int i = 0; i < nodeList.getLength(); i++){
   	    		Node node = nodeList.item(i);
   	    		// Drops the placeholder content the converter left inside binData before the
   	    		// value-of is appended.
   	    		node.removeChild(node.getFirstChild());
   	    		// Created in the XSLT namespace with the xsl prefix, so it serializes as
   	    		// xsl:value-of and the processor treats it as an instruction.
   	    		org.w3c.dom.Element newElement = doc.createElementNS("http://www.w3.org/1999/XSL/Transform", "value-of");
   	    		newElement.setPrefix("xsl");
   	    		newElement.setAttribute("select", ".");
   	    		node.appendChild(newElement);
   	    	}
        
   	    	Source source = new DOMSource(doc);
   	    	File myXML = new File(outputPath);
   	    	Result output = new StreamResult(myXML.toURI().getPath());
   	    	Transformer transformer = TransformerFactory.newInstance().newTransformer();
   	    	transformer.transform(source, output);
        
   	    }
		
	}
	
	//links the binData elements to the images.
	private void linkImageNames(String outputFilePath) throws JDOMException, IOException {		
		// The root element's namespace is used to find binData, so the query works whatever
		// namespace the report root carries.
		Document doc = new Loader().loadFile(outputFilePath);
		Element root = doc.getRootElement();
		Namespace ns = root.getNamespace();
		Namespace nsVml = Namespace.getNamespace("urn:schemas-microsoft-com:vml");
		Namespace nsXml = Namespace.getNamespace("http://www.w3.org/1999/XSL/Transform");
		
		// Counter for picture names: the first binData found in document order gets the name
		// ending "1.jpg", the third the one ending "3.jpg".
		int i = 1;
		for (Element binData : XMLUtil.selectNodesWithXPath(doc,
				"//*[local-name()='binData' and namespace-uri()='" + ns.getURI() + "']")) {
			binData.setAttribute("name", "wordml://" + i + ".jpg", ns);
			Element p = binData.getParentElement();
			// The picture shape is looked up as a sibling of binData inside the same parent; when
			// it is found, its imagedata child is expected to exist.
			Element shape = p.getChild("shape", nsVml);

			if (shape != null) {
				Element imageData = shape.getChild("imagedata", nsVml);
				// imagedata src is set to the same name as binData, which ties the shape to its
				// own embedded data.
				imageData.setAttribute("src", "wordml://" + i + ".jpg");	
				// Only images whose Base64 text was recorded in imageSizes (screens, templates,
				// scenarios) are resized; widget, target and comment snapshots keep the style from
				// the template.
				if (binData.getText() != null && imageSizes.containsKey(binData.getText())) {
					if (shape.getAttribute("style") != null) {
						scaleShapeStyle(binData, shape);
					}
				}
			}
			// The counter advances for every binData, even one without a shape, so names follow
			// document order.
			i++;
		}		
		
		File outputFile = new File(outputFilePath);
		FileOutputStream os = new FileOutputStream(outputFile);
		// On success the stream is closed inside the try; on an IOException it is closed and the
		// exception is rethrown.
		try {
			new XMLOutputter().output(doc, os);
			os.close();
		}catch (IOException ex) {
			os.close();
			throw ex;
		}		
	}

	/**
	 * Converts the width and height of the shape style (in, pt or px) to points
	 * and rescales them so that the embedded image keeps its aspect ratio.
	 */
	private void scaleShapeStyle(Element binData, Element shape) {
		 // Present for this key, because the caller checks containsKey first.
		 Pair<Integer, Integer> sizes = imageSizes.get(binData.getText());

		 // The style must contain a ';' and list width before height: "width:6.5in;height:4in"
		 // splits into "width:6.5in" and "height:4in". Without a ';', indexOf returns -1 and
		 // substring throws.
		 String style = shape.getAttribute("style").getValue();
		 String first = style.substring(0, style.indexOf(";"));
		 String second = style.substring(style.indexOf(";") + 1, style.length());
		 String width = "0";
		 // Inches become points at 72 per inch: 6.5in gives 468.0pt. A width with none of the
		 // three units stays "0".
		 if (first.contains("in")) {
			 first = first.substring(first.indexOf(":") + 1, first.indexOf("in"));
			 width = Double.parseDouble(first) * 72 + "";
		 } else if (first.contains("pt")) {
			 first = first.substring(first.indexOf(":") + 1, first.indexOf("pt"));
			 width = first;
		 } else if (first.contains("px")) {
			 first = first.substring(first.indexOf(":") + 1, first.indexOf("px"));
			 // Pixels become points through the screen DPI: 300px at 96 DPI gives 300 * 72 / 96 =
			 // 225.0pt.
			 int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
			 width = Double.parseDouble(first) * 72 / resolution + "";
		 }
		 String height = "0";
		 // Any declarations after height are dropped before the unit is parsed.
		 if (second.contains(";"))
			 second = second.substring(0, second.indexOf(";"));
		 if (second.contains("in")) {
			 second = second.substring(second.indexOf(":") + 1, second.indexOf("in"));
			 height = Double.parseDouble(second) * 72 + "";
			 
		 } else if (second.contains("pt")) {
			 second = second.substring(second.indexOf(":") + 1, second.indexOf("pt"));
			 height = second;
		 } else if (second.contains("px")) {
			 second = second.substring(second.indexOf(":") + 1, second.indexOf("px"));
			 int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
			 height = Double.parseDouble(second) * 72 / resolution + "";
		 }
		 
		 double widthDef = 0;
		 double heightDef = 0;
		 
		 // Decimal commas in a raw pt value are turned into points so Double.valueOf can parse
		 // them.
		 String widthS = width.replaceAll("\\,","\\.");
		 String heightS = height.replaceAll("\\,","\\.");
		 // Compares the points-per-pixel factor for width with the one for height and uses the
		 // smaller, so the image fits the box and keeps its aspect ratio. Box 468x288pt, image
		 // 800x600px: 0.585 is not below 0.48, so k=0.48, width 800*0.48=384pt and height 288pt.
		 if (Double.valueOf(widthS) / sizes.first < Double.valueOf(heightS) / sizes.second) {
			 double ktimes = Double.valueOf(widthS) / sizes.first;
			 widthDef = roundPoints(Double.valueOf(widthS));
			 heightDef = roundPoints(sizes.second * ktimes);
		 } else {
			 double ktimes = Double.valueOf(heightS) / sizes.second;
			 widthDef = roundPoints(sizes.first * ktimes);
			 heightDef = roundPoints(Double.valueOf(heightS));
		 }

		 // The style is replaced with only width and height, so any other declarations it held are
		 // lost.
		 shape.getAttribute("style").setValue("width:" + widthDef + "pt;height:" + heightDef + "pt");	
	}
	
	
	/**
	 * Rounds to at most two decimals with DecimalFormat's default HALF_EVEN mode; in locales that
	 * format with a decimal comma, "225,46" is converted to "225.46" before parsing. Example:
	 * 225.456 gives 225.46.
	 */
	double roundPoints(double value) {
		DecimalFormat df = new DecimalFormat("#.##");
		 String val = df.format(value);
		 return Double.valueOf(val.replaceAll("\\,","\\."));
	}
	
	/**
	 * Adds one Screens element per screen, in list order, holding the children from
	 * buildScreenElements.
	 */
	private void addScreens(List<Screen> screens, Element root, String outputDirectory, Pair<Boolean, Boolean> exportOptions) throws Exception, OutOfMemoryError {
		for (Screen screen : screens) {
			Element screenElement = new Element("Screens", root.getNamespace());
			screenElement.addContent(buildScreenElements(screen, outputDirectory, root, exportOptions));
			
			root.addContent(screenElement);
		}
		
	}
	
	/**
	 * Reads the screen snapshot <screen name>.jpg and records its pixel size, then returns the
	 * children in this order: Widget and MyWidgets elements, requirements followed by
	 * RequirementsTitle, comments with their replies, then template, name, note, image and
	 * accessibility. Fails if the snapshot file does not exist.
	 */
	private List<Element> buildScreenElements(Screen screen, String outputDirectory, Element root, Pair<Boolean, Boolean> exportOptions) throws Exception, OutOfMemoryError {
		List<Element> screenElements = new ArrayList<Element>();
		Element screenName = new Element("ScreenName", root.getNamespace());
		screenName.setText(screen.getName());
		
		Element screenComments = new Element("ScreenComments", root.getNamespace());
		// The screen must have a note, and below a template, since getText and getName are called
		// on them directly.
		screenComments.setText(screen.getNote().getText());
		
		String shot = Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + screen.getName()+".jpg"));
	    
		Element screenImage = new Element("ScreenImage", root.getNamespace());
		screenImage.setText(shot);
		//size hash
		ImageData img = new ImageData(outputDirectory + File.separator + screen.getName()+".jpg");
		imageSizes.put(shot, new Pair(img.width,img.height));
		
		Element screenTemplate = new Element("ScreenTemplate", root.getNamespace());
		screenTemplate.setText(screen.getTemplate2().getName());
		
		Element screenAccessible = new Element("ScreenAccessible", root.getNamespace());
		if (screen.isAccessible()) {
			screenAccessible.setText(operationsBundle.getString("accessible"));
		} else {
			screenAccessible.setText(operationsBundle.getString("inaccessible"));
		}
		
		List<GraphicalLook> listGraphicalLook = screen.getGraphicalLookList(true);
		for (GraphicalLook item : listGraphicalLook) {
			// Only items whose event firer has at least one action get a Widget element.
			if (item.getEventFirer() != null && item.getEventFirer().getEventActions() !=null && !item.getEventFirer().getEventActions().isEmpty()) {
				screenElements.add(buildWidget(item, root));
			}
		}
		
		for (GraphicalLook item : listGraphicalLook) {
			if (item instanceof IItem) {
				// Items with a non-empty info string become MyWidgets entries; the same test in
				// saveWidgetImages decides which snapshots exist.
				if (!((IItem)item).getInfo().equals("")) {
					screenElements.add(buildMyWidget((IItem)item, root));
				}
			}
		}
		// Requirements are included only when the screen has some and the requirements flag is on;
		// the title element is added after them.
		if (!screen.getCommentable().getAllRequirements().isEmpty() && exportOptions.first) {
			Element reqTitle = new Element("RequirementsTitle", root.getNamespace());
			reqTitle.setText("Requirements");
			
			for (RequirementModel reqModel : (Collection<RequirementModel>) (Collection) screen.getCommentable().getAllRequirements().values()) {
				screenElements.add(buildRequirement(reqModel, false, root));
			}
			screenElements.add(reqTitle);
		}
		
		if (!screen.getCommentable().getAllComments().isEmpty() && exportOptions.second) {
			// buildComment returns the comment followed by its replies, hence addAll.
			for (Comment commModel : (Collection<Comment>) (Collection) screen.getCommentable().getAllComments().values()) {
				screenElements.addAll(buildComment(commModel, false, root));
			}
		}	
		
		screenElements.add(screenTemplate);
		screenElements.add(screenName);
		screenElements.add(screenComments);
		screenElements.add(screenImage);
		screenElements.add(screenAccessible);
		
		return screenElements;
	}	
	
	/**
	 * relatedTo holds the snapshot saved by saveWidgetImages under the item uuid; it is added
	 * before the info text.
	 */
	private Element buildMyWidget(IItem myWidgetitem, Element root) throws Exception {
		Element myWidgetElement = new Element("MyWidgets", root.getNamespace());
		Element myWidget = new Element("myWidget", root.getNamespace());
		myWidget.setText(myWidgetitem.getInfo());
		
		Element relatedTo = new Element("relatedTo", root.getNamespace());
		relatedTo.setText(Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + myWidgetitem.getUuid()+".jpg")));
		myWidgetElement.addContent(relatedTo);
		myWidgetElement.addContent(myWidget);
		
		return myWidgetElement;
	}

	/**
	 * screenshot holds the <uuid>.jpg written by saveEventImages for the item owning the event;
	 * events without cases add nothing.
	 */
	private Element buildWidget(GraphicalLook item, Element root) throws Exception {
		Element widgetElement = new Element("Widget", root.getNamespace());
		Element screenshot = new Element("screenshot", root.getNamespace());
		widgetElement.addContent(screenshot);
		screenshot.setText(Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + item.getUuid() + ".jpg")));
		
		for (Event e : (List<Event>) (List) item.getEventFirer().getEvents()) {
			if (e.getCases()!=null && !e.getCases().isEmpty()) {
				widgetElement.addContent(buildEvent(e, root));
			}
		}
		return widgetElement;
	}
	
	/**
	 * Builds an Event element with the localized event type, one interaction per case, and one
	 * ConditionBlock per block, each holding its action descriptions and target images.
	 */
	private Element buildEvent(Event e, Element root) throws Exception {
		Element eventElement = new Element("Event", root.getNamespace());
		Element type = new Element("type", root.getNamespace());
		eventElement.addContent(type);
		type.setText(operationsBundle.getString(e.getType().getName()));
		
		for (EventCase eventcase : (List<EventCase>) (List) e.getCases()) {
			
			Element interaction = new Element("interaction", root.getNamespace());
			eventElement.addContent(interaction);
			
			Element interactionName = new Element("interactionname", root.getNamespace());
			interaction.addContent(interactionName);
			interactionName.setText(eventcase.getDescription());
			
			// Counts only conditioned blocks: blocks [cond, cond, none] get messages 133, 134 and
			// 135, while an unconditioned first block gets no condition element.
			int counter = 0;
			for (EventCaseBlock block : (List<EventCaseBlock>) (List) eventcase.getBlocks()) {
				
				Element conditionBlock = new Element("ConditionBlock", root.getNamespace());
				interaction.addContent(conditionBlock);
				
				if (block.getCondition() != null) {
					Element condition = new Element("condition", root.getNamespace());
					if (counter == 0)
						condition.setText(Messages2.getMessage("EventsComposite.133"));
					else
						condition.setText(Messages2.getMessage("EventsComposite.134"));
					conditionBlock.addContent(condition);
					
					String firstScreenUUID = block.getCondition().getUuid();
					
					Element conditionImage = new Element("conditionImage", root.getNamespace());
					conditionBlock.addContent(conditionImage);
					// The condition's description is stored as text in conditionImage.
					conditionImage.setText(block.getCondition().getDescription());
					counter++;
					
				} else if (counter > 0) {
					Element condition = new Element("condition", root.getNamespace());
					condition.setText(Messages2.getMessage("EventsComposite.135"));
					conditionBlock.addContent(condition);
				}
				
				for (EventAction action : (Vector<EventAction>) (Vector) block.getEventActions()) {
					Element actionElement = new Element("action", root.getNamespace());
					conditionBlock.addContent(actionElement);
	
					Element description = new Element("description", root.getNamespace());
					actionElement.addContent(description);
					description.setText(describeAction(action));
					
					String targetUuid = null;
					
					// Target key: the screen name for an item-less screen navigation, matching the
					// full screen snapshot, or the item uuid for a GraphicalLook target; other
					// actions get no target.
					if (action.getItem() == null) {
						if (action instanceof ScreenNavigationEvent) {
							Screen targetScreen = ((ScreenNavigationEvent) action).getScreen();
							targetUuid = targetScreen.getName();
						}
					} else if (action.getItem() instanceof GraphicalLook) {
						targetUuid = action.getItem().getUuid();
					}
	
					if (targetUuid != null) {
						Element target = new Element("target", root.getNamespace());
						actionElement.addContent(target);
						// The target JPEG must already exist, or readFileBytes throws.
						target.setText(Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + targetUuid + ".jpg")));
					}
				}
	
			}
		}
		
		return eventElement;
	}

	/**
	 * Chooses a message pattern by action type and fills it with MessageFormat: {0} is the
	 * localized event type, {1} is empty, {2} the screen id, URL, delay or element id, {3} the
	 * assigned value. A delay of 500 gives "500" as {2}.
	 */
	private String describeAction(EventAction action) {
		
		String event = "";
		String itemText = "";
		String itemValue = "";
		String screenOrUrl = "";
		
		if (action instanceof NavigationEvent) {
			event = mainWindowBundle.getString("onEventGo");
			if (action instanceof ScreenNavigationEvent) {
				Screen targetScreen = ((ScreenNavigationEvent) action).getScreen();
				screenOrUrl = targetScreen.getUserId();
			} else if ((Object) action instanceof URLNavigationEvent){
				screenOrUrl = ((URLNavigationEvent) (Object) action).getUrl();
			} else if ((Object) action instanceof PreviousScreenNavigationEvent){
				screenOrUrl = parametersBundle.getString("previousScreen");
			} 
		} else if(action instanceof ExecEvent) {
			event = mainWindowBundle.getString("onEventDo");
			// The ExecEvent value is cast to FData and its description is used as {2}.
			screenOrUrl = ((FData) (Object) ((ExecEvent) action).getValue()).getDescription();			
		} else if (action instanceof DelayActionEvent){
			event = mainWindowBundle.getString("onDelayEvent");
			screenOrUrl = String.valueOf(((DelayActionEvent) action).getDelay());
		} else {
			// Element actions use the target element's user id as {2} when it has one; Variable
			// targets of set-value override it below.
			if (action.getItem() instanceof GraphicalLook) {
				if (((GraphicalLook)action.getItem()).getUserId() != null) {
					screenOrUrl = ((GraphicalLook)action.getItem()).getUserId();
				}
			}
			if (action instanceof HideElementActionEvent) {
				if (((HideElementActionEvent)action).isHide()) {
					event = mainWindowBundle.getString("onHideEvent");
				} else {
					event = mainWindowBundle.getString("onShowEvent");
				}	
			} else if (action instanceof StyleElementActionEvent) {
				event = mainWindowBundle.getString("onStyleEvent");
				
			} else if (action instanceof EnableElementActionEvent) {
				if (((EnableElementActionEvent)action).isEnable()) {
					event = event + mainWindowBundle.getString("onEnableEvent");
				} else {
					event = mainWindowBundle.getString("onDisableEvent");
				}
				
			}  else if (action instanceof SetFocusElementActionEvent) {
				event = mainWindowBundle.getString("onFocusEvent");
				
			}  else if (action instanceof SetValueElementActionEvent) {
				event = mainWindowBundle.getString("onValueEvent");
				
				// A "simple" value is a constant and its literal is quoted; any other kind uses
				// the value's description, also quoted.
				if (((SetValueElementActionEvent) action).getValueType().equals("simple")) {
					itemValue = "'" + ((ExpressionConstant) (Object) ((SetValueElementActionEvent) action).getValue()).getValue() +"'" ;
				} else {
					itemValue = "'" + ((SetValueElementActionEvent) action).getValue().getDescription() + "'";
				}		
				
				if (((SetValueElementActionEvent) action).getItem() instanceof Variable) {
					String value = ((Variable)((SetValueElementActionEvent) action).getItem()).getUserId();
					screenOrUrl = "'" + value + "'";
				}
				
			} else if (action instanceof SelectValueElementActionEvent) {
				event = mainWindowBundle.getString("onSelectEvent");
				
				if (((SelectValueElementActionEvent) action).getValueType().equals("simple")) {
					itemValue = "'" + ((ExpressionConstant) (Object) ((SelectValueElementActionEvent) action).getValue()).getValue() +"'" ;
				} else {
					itemValue = "'" + ((SelectValueElementActionEvent) action).getValue().getDescription() + "'";
				}			
			} else if (action instanceof MoveElementActionEvent) {
				// Only absolute and offset moves carry a "left,top" value; the cursor-following
				// modes get a pattern only.
				if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.TO)) {
					event = mainWindowBundle.getString("onMoveToEvent");
					itemValue = ((MoveElementActionEvent) action).getPosition().getLeftString() + "," + ((MoveElementActionEvent) action).getPosition().getTopString();					
				} else if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.BY_OFFSET)) {
					event = mainWindowBundle.getString("onMoveByEvent");					
					itemValue = ((MoveElementActionEvent) action).getPosition().getLeftString() + "," + ((MoveElementActionEvent) action).getPosition().getTopString();					
				} else if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.WITH_CURSOR)) {
					event = mainWindowBundle.getString("onMoveWithEvent");
				} else if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_X)) {
					event = mainWindowBundle.getString("onMoveWithXEvent");
				} else if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_Y)) {
					event = mainWindowBundle.getString("onMoveWithYEvent");					
				} else if (((MoveElementActionEvent) action).getMoveType().equals(MoveType.TO_DRAG_START)) {
					event = mainWindowBundle.getString("onMoveToDragStartEvent");					
				}
			} else if(action instanceof InsertIntoElementActionEvent) {
				event = mainWindowBundle.getString("onInsertIntoEvent");
				
				// The value is the user id of the container the element is inserted into.
				itemValue = ((GraphicalLook) ((InsertIntoElementActionEvent) action).getTargetContainer()).getUserId();								
			}
		}
		
		// Walks action, block, case, event to the event type, so these parent links must be set.
		event = MessageFormat.format(event, operationsBundle.getString(action.getParentCaseBlock().getParentCase().getParentEvent().getType().getName()), "",screenOrUrl,itemValue); 
		
		// Collapses double spaces left by empty arguments in one pass: three spaces become two,
		// two become one, then the ends are trimmed.
		event = event.replace("  ", " ").trim();
		
		return event;
	}
	
	/**
	 * Reports at most one change, checking height before width; for example height 10→20 and width
	 * 5→6 gives only "height: 10 -> 20; ". Returns "" when either style is null or nothing
	 * changed.
	 */
	private String diffDimensions(DimensionStyle actual, DimensionStyle old) {
		String diff = "";
		if (actual != null && old != null) {
			String oldHeight = old.getHeightString();
			String newHeight = actual.getHeightString();
			String oldWidht = old.getWidthString();
			String newWidth = actual.getWidthString();
			if (!oldHeight.equals(newHeight)) {
				diff = diff + "height: " + oldHeight + " -> " + newHeight + "; ";
			} else if (!oldWidht.equals(newWidth)) {
				diff = diff + "width: " + oldWidht + " -> " + newWidth + "; ";
			}
		}
		
		return diff;
	}
	
	private String diffBorders(BorderStyle actual, BorderStyle old) {
		String diff = "";

		return diff;
	}

	/**
	 * Checks color first, then whether a background image is present, described with fixed English
	 * phrases; reports at most one change.
	 */
	private String diffBackgrounds(BackgroundStyle actual, BackgroundStyle old) {
		String diff = "";
		if (actual != null && old != null) {
			String oldColor = old.getBackgroundColorString();
			String newColor = actual.getBackgroundColorString();
			String oldImage = old.getBackgroundImage() !=null ? "has background image" : "no background image";
			String newImage = actual.getBackgroundImage() !=null ? "has background image" : "no background image";
			if (!oldColor.equals(newColor)) {
				diff = diff + "background color: " + oldColor + " -> " + newColor + "; ";
			} else if (!oldImage.equals(newImage)) {
				diff = diff + oldImage + " -> " + newImage + "; ";
			}
		}

		return diff;
	}

	/**
	 * Compares horizontal align, vertical align, decoration and color in that order and reports
	 * only the first that differs.
	 */
	private String diffText(TextStyle actual, TextStyle old) {
		String diff = "";
		if (actual != null && old != null) {
			String oldHAlign = old.getTextHorizontalAlign();
			String newHAlign = actual.getTextHorizontalAlign();
			String oldVAlign = old.getTextVerticalAlign();
			String newVAlign = actual.getTextVerticalAlign();
			String oldDecor = old.getDecoration();
			String newDecor = actual.getDecoration();
			String oldColor = old.getColorString();
			String newColor = actual.getColorString();
			
			if (!oldHAlign.equals(newHAlign)) {
				diff = diff + oldHAlign + " -> " + newHAlign + "; ";
			} else if (!oldVAlign.equals(newVAlign)) {
				diff = diff + oldVAlign + " -> " + newVAlign + "; ";
			} else if (!oldDecor.equals(newDecor)) {
				diff = diff + oldDecor + " -> " + newDecor + "; ";
			} else if (!oldColor.equals(newColor)) {
				diff = diff + "text color: " + oldColor + " -> " + newColor + "; ";
			}
		}
		return diff;
	}
	

	/**
	 * Compares family, size, style and weight in that order and reports only the first that
	 * differs; both font faces must be non-null.
	 */
	private String diffFonts(FontStyle actual, FontStyle old) {
		String diff = "";
		if (actual != null && old != null) {
			
			String oldFam = old.getFontFace().getFamily();
			String newFam = actual.getFontFace().getFamily();
			String oldSize = old.getSizeString();
			String newSize = actual.getSizeString();
			String oldStyle = old.getStyleString();
			String newStyle = actual.getStyleString();
			String oldWeight = old.getWeightString();
			String newWeight = actual.getWeightString();
			
			if (!oldFam.equals(newFam)) {
				diff = diff + oldFam + " -> " + newFam + "; ";
			} else if (!oldSize.equals(newSize)) {
				diff = diff + "size: " + oldSize + " -> " + newSize + "; ";
			} else if (!oldStyle.equals(newStyle)) {
				diff = diff + oldStyle + " -> " + newStyle + "; ";
			} else if (!oldWeight.equals(newWeight)) {
				diff = diff + oldWeight + " -> " + newWeight + "; ";
			}		
		}

		return diff;
	}
	
	/**
	 * Builds a Requirement element with the code, the creation date in SimpleDateFormat's default
	 * locale pattern, the creator, the current version number such as "2.0", the active version's
	 * fields and then every stored version.
	 */
	private Element buildRequirement(RequirementModel req, boolean versions, Element root) throws Exception {
		Element requirementElement = new Element("Requirement", root.getNamespace());	
		Element reqCode = new Element("code", root.getNamespace());
		reqCode.setText(req.getCode());
		
		Element creationDate = new Element("creationDate", root.getNamespace());
		creationDate.setText(new SimpleDateFormat().format(req.getDate()));
		
		Element creator = new Element("creator", root.getNamespace());
		creator.setText(req.getCreator());
		
		Element currentVersion = new Element("currentVersion", root.getNamespace());
		currentVersion.setText(Double.toString(req.getCurrent().getVersionNumber()));
		
		RequirementVersionModel rvm = req.getCurrent();
		
		Element author = new Element("activeVersionAuthor", root.getNamespace());
		author.setText(rvm.getOwner());
		Element crtDate = new Element("activeVersionDate", root.getNamespace());
		crtDate.setText(new SimpleDateFormat().format(rvm.getVersionDate()));
		Element type = new Element("activeVersionType", root.getNamespace());
		type.setText(rvm.getType());
		Element name = new Element("activeVersionName", root.getNamespace());
		name.setText(rvm.getName());
		Element source = new Element("activeVersionSource", root.getNamespace());
		source.setText(rvm.getSource());
		Element description = new Element("activeVersionDescription", root.getNamespace());
		description.setText(rvm.getDescription());
		Element comments = new Element("activeVersionComments", root.getNamespace());
		comments.setText(rvm.getComments());
		Element fitcriteria = new Element("activeVersionFitCriteria", root.getNamespace());
		fitcriteria.setText(rvm.getFitCriteria());
		Element testScenarios = new Element("activeVersionTests", root.getNamespace());
		testScenarios.setText(rvm.getTestScenarios());
		Element justification = new Element("activeVersionJustification", root.getNamespace());
		justification.setText(rvm.getJustification());
		Element related = new Element("relatedTo", root.getNamespace());
		
		//set image if attached
		if (rvm.getElement() != null && new File(outputDirectory + File.separator + rvm.getElement().getItem().getUuid() + ".jpg").exists()) {
			related.setText(Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + rvm.getElement().getItem().getUuid() +".jpg")));
			requirementElement.addContent(related);
		}
		
		// Child order is fixed here: code, creation date, creator, version number, then the active
		// version fields.
		requirementElement.addContent(reqCode);
		requirementElement.addContent(creationDate);
		requirementElement.addContent(creator);
		requirementElement.addContent(currentVersion);
		requirementElement.addContent(author);
		requirementElement.addContent(type);
		requirementElement.addContent(name);
		requirementElement.addContent(source);
		requirementElement.addContent(description);
		requirementElement.addContent(comments);
		requirementElement.addContent(fitcriteria);
		requirementElement.addContent(testScenarios);
		requirementElement.addContent(justification);
		
		requirementElement.addContent(buildRequirementVersions(req, root));
		
		return requirementElement;
	}
	
	/**
	 * One versions element per stored version, in the iteration order of the versions map's
	 * values.
	 */
	private List<Element> buildRequirementVersions(RequirementModel req, Element root) {
		List<Element> reqElements = new ArrayList<Element>();
		for (RequirementVersionModel rvm : (Collection<RequirementVersionModel>) (Collection) req.getVersions().values()) {
			Element version = new Element("versions", root.getNamespace());
			
			Element versionNumber = new Element("versionNumber", root.getNamespace());
			versionNumber.setText(Double.toString(rvm.getVersionNumber()));
			Element author = new Element("versionAuthor", root.getNamespace());
			author.setText(rvm.getOwner());
			Element crtDate = new Element("versionCreationDate", root.getNamespace());
			crtDate.setText(new SimpleDateFormat().format(rvm.getVersionDate()));
			Element reqName = new Element("requirementName", root.getNamespace());
			reqName.setText(rvm.getName());
			Element reqType = new Element("requirementType", root.getNamespace());
			reqType.setText(rvm.getType());
			Element reqSource = new Element("source", root.getNamespace());
			reqSource.setText(rvm.getSource());
			Element reqDesc = new Element("description", root.getNamespace());
			reqDesc.setText(rvm.getDescription());
			Element reqComments = new Element("comments", root.getNamespace());
			reqComments.setText(rvm.getComments());
			Element reqFitcriteria = new Element("fitCriteria", root.getNamespace());
			reqFitcriteria.setText(rvm.getFitCriteria());
			Element reqTestScenarios = new Element("test", root.getNamespace());
			reqTestScenarios.setText(rvm.getTestScenarios());
			Element reqJustification = new Element("justification", root.getNamespace());
			reqJustification.setText(rvm.getJustification());			
			
			version.addContent(versionNumber);
			version.addContent(author);
			version.addContent(crtDate);
			version.addContent(reqType);
			version.addContent(reqName);
			version.addContent(reqSource);
			version.addContent(reqDesc);
			version.addContent(reqComments);
			version.addContent(reqFitcriteria);
			version.addContent(reqTestScenarios);
			version.addContent(reqJustification);
			
			reqElements.add(version);
		}
		
		return reqElements;
	}

	/**
	 * Reads the whole file into an array sized from the channel, so files over Integer.MAX_VALUE
	 * bytes do not fit. A missing file throws FileNotFoundException, and the stream is closed in
	 * finally.
	 */
	private byte[] readFileBytes(String filePath) throws Exception {
		FileInputStream fis = new FileInputStream(filePath);
		try {
			FileChannel channel = fis.getChannel();
		    byte[] targetArray = new byte[(int) channel.size()];
		    channel.read(ByteBuffer.wrap(targetArray));
		    return targetArray;
		} finally {
			fis.close();
		}
	}
	
	/**
	 * CreationDate is the moment of export, formatted with the default pattern, not a date taken
	 * from the project.
	 */
	private void addProjectInfo(EVCProjectModel project, Element root) {
		Element name = new Element("ProjectName", root.getNamespace());
		name.setText(project.getName());
		Element creationDate = new Element("CreationDate", root.getNamespace());
		creationDate.setText(new SimpleDateFormat().format(new Date()));
		root.addContent(name);
		root.addContent(creationDate);		
	}
	
	/**
	 * Same sequence as saveTemplateImages, but the full image is saved as <screen name>.jpg, the
	 * name buildScreenElements and screen-navigation targets read.
	 */
	void saveScreenImages(CanvasModel canvasModel, List<Screen> screens, ScrollingGraphicalViewer viewer) throws IOException{
		for (Screen screen : screens) {
			canvasModel.setCanvas(screen);
			saveEventImages(canvasModel, viewer, screen);
			saveCommentedImages(viewer, screen);
			saveWidgetImages(viewer, screen);
			ImageSaveUtil.save(viewer, screen, outputDirectory + File.separator + screen.getName()+".jpg", SWT.IMAGE_JPEG, false, false);
			
			progressMonitor.worked(progressStep);
		}
	}
	
	/**
	 * Saves a snapshot under <uuid>.jpg for each item with a non-empty info string. The loader
	 * saves its data array, so the single slot is replaced before each save.
	 */
	private void saveWidgetImages(ScrollingGraphicalViewer viewer, 	IItemGroupAdapter canvas) {	
		List<GraphicalLook> list = canvas.getGraphicalLookList(true);	
		
		ImageData[] datas = new ImageData[1];
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = datas;
		
		for (GraphicalLook item : list) {
			if (item instanceof IItem) {
				if (!((IItem)item).getInfo().equals("")) {
					ImageData data = ImageSaveUtil.getExpressionImage(item, viewer, 145, 136);
					
					datas[0] = data;
					imageLoader.save(outputDirectory + File.separator + item.getUuid() + ".jpg", SWT.IMAGE_JPEG);
				}
			}
		}
	}
	
	/**
	 * Saves commented snapshots for every project screen, selected or not, so project-wide
	 * comments and requirements can find images for items on any screen.
	 */
	void saveProjectScreenImages(CanvasModel canvasModel, ScrollingGraphicalViewer viewer) {

		for (Screen screen : (List<Screen>) (List) project.getScreens()) {
			canvasModel.setCanvas(screen);
			saveCommentedImages(viewer, screen);
		}
	}
	
	/**
	 * Same as saveProjectScreenImages, for every project template.
	 */
	void saveProjectTemplateImages(CanvasModel canvasModel, ScrollingGraphicalViewer viewer) {

		for (Template template : (List<Template>) (List) project.getTemplates()) {
			canvasModel.setCanvas(template);
			saveCommentedImages(viewer, template);
		}
	}
	
	/**
	 * Walks top-level items: a commentable item with comments or requirement versions gets a
	 * <uuid>.jpg snapshot. A custom component that is not commentable has each qualifying child
	 * rendered at the component's offset.
	 */
	private void saveCommentedImages(ScrollingGraphicalViewer viewer, IItemGroupAdapter canvas) {
		
		List<GraphicalLook> list = canvas.getGraphicalLookList(false);	
		
		boolean withComment = false;
		boolean withRequirement = false;
		
		ImageData[] datas = new ImageData[1];
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = datas;
		
		for (GraphicalLook child : list) {
			if (child.isCommentable()) {
				// Both flags are recomputed for each item, so an earlier item's result does not
				// carry over.
				withComment = child.getCommentable().getAllComments()!= null && !child.getCommentable().getAllComments().isEmpty();
				withRequirement = child.getCommentable().getAllRequirementVersions()!= null && !child.getCommentable().getAllRequirementVersions().isEmpty();
		
				if (!withComment && !withRequirement) {
					continue;
				}
				if (child instanceof GraphicalLook) {
					ImageData data = ImageSaveUtil.getExpressionImage(child, viewer, 145, 136);
					datas[0] = data;
					imageLoader.save(outputDirectory + File.separator + child.getUuid() + ".jpg", SWT.IMAGE_JPEG);
				}
			} else if (child instanceof CustomComponentItem) {	
				//offset
				Point offset = new Point(0,0);
				EVCPoint point = new EVCPoint(child.getPosition());
				Utils.calculateAbsolutePosition(point, child);
				offset.x = point.x;
				offset.y = point.y;
				
				EVCPoint ccOffset = Utils.calculateCCOffset(((CustomComponentItem) child).getMaster());
			
				offset.x -= ccOffset.x;
				offset.y -= ccOffset.y;
				
				for (GraphicalLook cc : (List<GraphicalLook>) (List) ((CustomComponentItem)child).getGraphicalLookList(true)) {
					if (cc.isCommentable()) {
						withComment = cc.getCommentable().getAllComments()!= null && !cc.getCommentable().getAllComments().isEmpty();
						withRequirement = cc.getCommentable().getAllRequirementVersions()!= null && !cc.getCommentable().getAllRequirementVersions().isEmpty();
				
						if (!withComment && !withRequirement) {
							continue;
						}
						if (cc instanceof GraphicalLook) {
							datas[0] = ImageSaveUtil.getExpressionImage(cc, viewer, 145, 136, offset);
							imageLoader.save(outputDirectory + File.separator + cc.getUuid() + ".jpg", SWT.IMAGE_JPEG);
						}
					}
				}
			}
		}
	}
	
	void setViewer(ScrollingGraphicalViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Builds a white composite under shell holding a horizontally scrolling 35px-high area and an
	 * EditorViewer bound to the active editor, with a scalable root, business edit parts, the
	 * expression creation tool as default and no key handler. The viewer is returned, not stored;
	 * setViewer must receive a viewer before saveEventImages renders expressions.
	 */
	ScrollingGraphicalViewer createHiddenViewer() {
		Composite canvas = new Composite(shell, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		canvas.setLayout(gl);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		canvas.setBackground(com.synezo.evc.igu.gef.generalUtilities.GefResources.WHITE);

		ScrolledComposite originComposite = new ScrolledComposite(canvas, SWT.H_SCROLL);
		originComposite.setExpandHorizontal(false);
		originComposite.getHorizontalBar().setIncrement(20);
		originComposite.setBackground(com.synezo.evc.igu.gef.generalUtilities.GefResources.WHITE);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 35;
		gd.horizontalIndent = 15;
		originComposite.setLayoutData(gd);

		// Set main canvas 
		Canvas mainCanvas = new Canvas(originComposite, SWT.NONE);
		mainCanvas.setBackground(com.synezo.evc.igu.gef.generalUtilities.GefResources.WHITE);

		// Initialize GEF components
		com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer viewer = new com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer((IEditorPart) EditorManager.getActiveEditor());
		viewer.createControl(mainCanvas);
		viewer.setRootEditPart(new ScalableRootEditPart());
		viewer.setEditPartFactory(new BusinessEditPartFactory());

		ExpressionCreationTool expMan = new ExpressionCreationTool();
		viewer.getEditDomain().setDefaultTool(expMan);			

		viewer.getEditDomain().loadDefaultTool();

		viewer.setKeyHandler(null);	
		
		
		return viewer;
	}
	
	/**
	 * For canvas models only: for each event with actions, it saves the owning item's snapshot,
	 * each target element's snapshot and each expression image under their uuids, plus a full
	 * snapshot of each navigation target screen not yet on disk. Custom components contribute
	 * their children's events, drawn at the component's offset.
	 */
	@SuppressWarnings("unchecked")
	private void saveEventImages(CanvasModel canvasModel, ScrollingGraphicalViewer viewer, AbstractModel model) {

		ImageData[] datas = new ImageData[1];
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = datas;

		AbstractCanvas canvas = null;
		if (model instanceof AbstractCanvas) {
			canvas = (AbstractCanvas) model;
		} 
		
		if (canvas == null) {
			return;
		}	
		
		// Top-level items only; children of custom components are reached through the branch
		// below.
		for (GraphicalLook item : (List<GraphicalLook>) (List) Utils.getGraphicalLookList(canvas, false)) {
			List<Event> list = null;
			Point offset = new Point(0,0);
			if (item.isEventFirer()) {
				list = item.getEventFirer().getEvents();	
			} else if (item instanceof CustomComponentItem) {
				list = EventsUtils.getEventsFromIItems(((CustomComponentItem)item).getGraphicalLookList(true));
				EVCPoint point = new EVCPoint(item.getPosition());
				Utils.calculateAbsolutePosition(point, item);
				offset.x = point.x;
				offset.y = point.y;
				
				EVCPoint ccOffset = Utils.calculateCCOffset(((CustomComponentItem) item).getMaster());
			
				offset.x -= ccOffset.x;
				offset.y -= ccOffset.y;
				
			}
			
			if (list != null) {
				for (Event event : list) {
					// The snapshot belongs to the item owning the event, which for a custom
					// component is the child, not the component.
					GraphicalLook itemWithEvent = event.getModel().getItem();
					if (event.getEventActions() != null && event.hasActions()) {

						ImageData data = ImageSaveUtil.getExpressionImage(itemWithEvent, viewer, 145, 136, offset);
						
						datas[0] = data;
						imageLoader.save(outputDirectory + File.separator + itemWithEvent.getUuid() + ".jpg", SWT.IMAGE_JPEG);

						for (EventAction action : (Vector<EventAction>) (Vector) event.getEventActions()) {
							if(action instanceof ScreenNavigationEvent) {								
								String screenName = ((ScreenNavigationEvent)action).getScreen().getName();
								File screeFile = new File(outputDirectory + File.separator + screenName + ".jpg");

								// Each target screen is rendered at most once per output folder;
								// when the file already exists the action falls through to the
								// element-target check below.
								if(!screeFile.exists()){
									canvasModel.setCanvas(((ScreenNavigationEvent)action).getScreen());								
									ImageSaveUtil.save(viewer, ((ScreenNavigationEvent)action).getScreen(),
											outputDirectory + File.separator + screenName + ".jpg", SWT.IMAGE_JPEG, false, false);

									// The model's canvas is restored and the viewer and shell
									// repainted before the next snapshot, which expects the
									// original canvas.
									canvasModel.setCanvas((AbstractCanvas)model);
									viewer.getControl().redraw();
									shell.layout();
									shell.redraw();
									shell.update();
									// Skips the element-target snapshot for this action once the
									// screen image has been written.
									continue;
								}
							}

							if (action.getItem()instanceof GraphicalLook) {
								GraphicalLook eventItem = (GraphicalLook)action.getItem();

								if (eventItem != null) {									
									String itemUuid = eventItem.getUuid();
									ImageData eventActionData = ImageSaveUtil.getExpressionImage(eventItem, viewer, 145, 136, offset);

									if (eventActionData != null) {
										datas[0] = eventActionData;
										imageLoader.save(outputDirectory + File.separator + itemUuid + ".jpg", SWT.IMAGE_JPEG);
									}
								}
							} 
						}
						
						List<AbstractExpressionItem> listXc = event.getExpressions();
						for (AbstractExpressionItem xci : listXc) {
							// The parameter viewer is registered as main viewer while the
							// expression is placed in the hidden viewer field; the registration is
							// cleared right after the capture.
							EditorManager.setMainViewer(viewer);
							// Show the expression in the hidden viewer
							this.viewer.setContents(xci);

							// Captured at scale 1.0 on a white background.
							ImageData expressionData = ImageSaveUtil.getImageFromExpression(this.viewer, xci, 1/1F, com.synezo.evc.igu.gef.generalUtilities.GefResources.WHITE);
							
							// Reset the main viewer
							EditorManager.setMainViewer((ScrollingGraphicalViewer) null);

							// Make sure the expression has a uuid for the image name
							if (xci.getUuid() == null) {
								xci.setUuid(AbstractExpressionItem.getNewUUID());
							}
							
							datas[0] = expressionData;
							imageLoader.save(outputDirectory + File.separator + xci.getUuid() + ".jpg", SWT.IMAGE_JPEG);
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the bundled etc/ProjectInfo.xml skeleton, appends project info, then project-wide
	 * requirements and comments when flagged, then screens, templates, data masters and scenarios
	 * when selected, and writes the result to outputDirectory/ProjectInfo.xml, returning that
	 * path.
	 */
	private String writeProjectInfo() throws Exception, OutOfMemoryError {
		File projectInfo = EVCPlugin.getFile("etc" + File.separator + "ProjectInfo.xml");		
    	Document doc = new Loader().loadFile(projectInfo.getAbsolutePath());
    	Element root = doc.getRootElement();
    	
    	this.addProjectInfo(project, root);
    	
    	if (exportOptions.first) {
    		this.addRequirements(project, root, outputDirectory);
    	}
    	if (exportOptions.second) {
    		this.addComments(project, root, outputDirectory);
    	}
    	if (screens.size() > 0) {
    		this.addScreens(this.screens, root, outputDirectory, exportOptions);
    	}    	
    	if (templates.size() > 0) {
    		this.addTemplates(project, root, outputDirectory, exportOptions);
    	}    	
    	if(businessObjects.size() > 0) {
    		this.addDataMasters(businessObjects, root, outputDirectory);
    	}    	
    	if(activityScenarios.size() > 0) {
    		this.addScenarios(activityScenarios, root, outputDirectory, exportOptions);
    	}
    	
    	File xmlFile = new File(outputDirectory + File.separator + "ProjectInfo.xml");        	
        OutputStream os = new FileOutputStream(xmlFile);        
        
        try {
            // The outputter keeps its default format.
            XMLOutputter xmlOutputter = new XMLOutputter();
            Format.getPrettyFormat();
        	xmlOutputter.output(doc, os);
	        os.close();
		} catch (IOException ex) {
			os.close();
			throw ex;
		}
		return outputDirectory + File.separator + "ProjectInfo.xml";
	}
	
	/**
	 * Adds all project comments in reverse of the manager's order, each followed by its replies.
	 */
	private void addComments(EVCProjectModel model, Element root, String outputDirectory) throws Exception {
		Collection<Comment> comments = model.getComments_manager().getAllComments();
		List<Comment> commentList = new LinkedList<Comment>();
		commentList.addAll(comments);
		Collections.reverse(commentList);
		
		for (Comment cm : commentList) {
			root.addContent(buildComment(cm, true, root));
		}
		
	}
	
	/**
	 * Returns the comment element first, then each reply's list recursively, depth first: A with
	 * replies B (which has reply C) and D gives [A, B, C, D]. relatedTo is added only when the
	 * comment has a component whose snapshot exists.
	 */
	private List<Element> buildComment(Comment comment, boolean body,Element root) throws Exception {
		Element commentElement = new Element("Comment", root.getNamespace());	
		Element author = new Element("author", root.getNamespace());
		author.setText(comment.getAuthor());
		Element commentName = new Element("comment", root.getNamespace());
		commentName.setText(comment.getContent());
		Element date = new Element("date", root.getNamespace());
		date.setText(new SimpleDateFormat().format(comment.getDate()));
		
		if(comment.getComponent() != null) {
			Element relatedTo = new Element("relatedTo", root.getNamespace());
			if (new File(outputDirectory + File.separator + comment.getComponent().getItem().getUuid() + ".jpg").exists()) {
				relatedTo.setText(Base64.getEncoder().encodeToString(readFileBytes(outputDirectory + File.separator + comment.getComponent().getItem().getUuid() +".jpg")));
				commentElement.addContent(relatedTo);
			}
		}
		
		commentElement.addContent(author);
		commentElement.addContent(commentName);
		commentElement.addContent(date);
		
		List<Comment> replies = comment.getReplies();
		List<Element> elemList = new ArrayList<Element>();
		elemList.add(commentElement);
		for (Comment reply : replies) {
			elemList.addAll(buildComment(reply, body, root));
		}
		
		return elemList;
	}
	
	/**
	 * Reads <uuid>.jpg written by printScenarios and records its size, adds requirements with the
	 * title after them and comments when flagged, then name, description and image.
	 */
	private void addScenarios(List<ActivityScenarioModel> list, Element root, String outputDirectory, Pair<Boolean, Boolean> exportOptions) throws Exception {
		for (ActivityScenarioModel asm : list) {
			Element scenarioElement = new Element("Scenario", root.getNamespace());
			Element scenarioName = new Element("ScenarioName", root.getNamespace());
			scenarioName.setText(asm.getName());
			
			Element scenarioImage = new Element("ScenarioImage", root.getNamespace());
			
			String image = Base64.getEncoder().encodeToString(readFileBytes(outputDirectory +File.separator + asm.getUuid() + ".jpg"));
			scenarioImage.setText(image);
			//size hash
			ImageData img = new ImageData(outputDirectory + File.separator + asm.getUuid()+".jpg");
			imageSizes.put(image, new Pair(img.width,img.height));
			
			Element scenarioComments = new Element("ScenarioComments", root.getNamespace());
			scenarioComments.setText(asm.getDescription());
			
			if (!asm.getCommentable().getAllRequirements().isEmpty() && exportOptions.first) {
				Element reqTitle = new Element("RequirementsTitle", root.getNamespace());
				reqTitle.setText("Requirements");
				
				for (RequirementModel reqModel : (Collection<RequirementModel>) (Collection) asm.getCommentable().getAllRequirements().values()) {
					scenarioElement.addContent(buildRequirement(reqModel, false, root));
				}
				scenarioElement.addContent(reqTitle);
			}
			
			if (!asm.getCommentable().getAllComments().isEmpty() && exportOptions.second) {
				for (Comment commModel : (Collection<Comment>) (Collection) asm.getCommentable().getAllComments().values()) {
					scenarioElement.addContent(buildComment(commModel, false, root));
				}
			}
			
			scenarioElement.addContent(scenarioName);
			scenarioElement.addContent(scenarioComments);
			scenarioElement.addContent(scenarioImage);
			
			root.addContent(scenarioElement);
		}
		
	}

	/**
	 * One DataMaster per selected business object: the name, then one Attribute per object
	 * attribute.
	 */
	private void addDataMasters(List<BusinessObject> bObjects, Element root, String outputDirectory) throws Exception {
		for (BusinessObject bo : bObjects) {
			Element dataMasterElement = new Element("DataMaster", root.getNamespace());
			Element dataMasterName = new Element("DataMasterName", root.getNamespace());
			dataMasterName.setText(bo.getName());
			
			List<Element> listAttibutes = this.buildAttributes(bo, root);
		
			dataMasterElement.addContent(dataMasterName);
			dataMasterElement.addContent(listAttibutes);
		
			root.addContent(dataMasterElement);
		}
	}
	
	private List<Element> buildAttributes(BusinessObject bo, Element root) {
		List<ObjectAttribute> listObjectAttribute = bo.getlistObjectAttribute();
		List<Element> elementList = new ArrayList<Element>();
		
		for (ObjectAttribute oa : listObjectAttribute) {
			Element attributeElement = new Element("Attribute", root.getNamespace());
			
			Element attributeName = new Element("AttributeName", root.getNamespace());
			attributeName.setText(oa.getName());
			
			attributeElement.addContent(attributeName);
			
			Element attributeType = new Element("AttributeType", root.getNamespace());
			attributeType.setText(oa.getAttType().getType());
			
			attributeElement.addContent(attributeType);
			
			// Values are written with their toString form only when present.
			if (oa.getValues() != null) {
				Element attributeValue = new Element("AttributeValue", root.getNamespace());
				attributeValue.addContent(oa.getValues().toString());
				
				attributeElement.addContent(attributeValue);
			}
			
			elementList.add(attributeElement);
		}
		
		
		
		return elementList;
	}
	
	/**
	 * Iterates the project's templates from model.getTemplates(), reading template_<name>.jpg for
	 * each. Children are name and image first, then widgets, MyWidgets, requirements with the
	 * title after them, and comments.
	 */
	private void addTemplates(EVCProjectModel model, Element root, String outputDirectory, Pair<Boolean, Boolean> exportOptions) throws Exception {
		for (TemplateAction t : model.getTemplates()) {
			Element templatesElement = new Element("Template", root.getNamespace());
			Element name = new Element("TemplateName", root.getNamespace());
			name.setText(t.getName());
			Element image = new Element("TemplateImage", root.getNamespace());
			String shot = Base64.getEncoder().encodeToString(readFileBytes(outputDirectory +File.separator + "template_"+ t.getName()+".jpg"));
			image.setText(shot);
			//size hash
			ImageData img = new ImageData(outputDirectory + File.separator + "template_" + t.getName()+".jpg");
			imageSizes.put(shot, new Pair(img.width,img.height));
			
			templatesElement.addContent(name);
			templatesElement.addContent(image);
			
			List<GraphicalLook> listGraphicalLook = t.getGraphicalLookList(true);
			
			for (GraphicalLook item : listGraphicalLook) {
				if (item.getEventFirer() != null && item.getEventFirer().getEventActions() !=null && !item.getEventFirer().getEventActions().isEmpty()) {
					templatesElement.addContent(buildWidget(item, root));
				}
			}
			
			for (GraphicalLook item : listGraphicalLook) {
				if (item instanceof IItem) {
					if (!((IItem)item).getInfo().equals("")) {
						templatesElement.addContent(buildMyWidget((IItem)item, root));
					}
				}
			}
			
			if (!t.getCommentable().getAllRequirements().isEmpty() && exportOptions.first) {
				Element reqTitle = new Element("RequirementsTitle", root.getNamespace());
				reqTitle.setText("Requirements");
				
				for (RequirementModel reqModel : (Collection<RequirementModel>) (Collection) t.getCommentable().getAllRequirements().values()) {
					templatesElement.addContent(buildRequirement(reqModel, false, root));
				}
				templatesElement.addContent(reqTitle);
			}
			
			if (!t.getCommentable().getAllComments().isEmpty() && exportOptions.second) {
				for (Comment commModel : (Collection<Comment>) (Collection) t.getCommentable().getAllComments().values()) {
					templatesElement.addContent(buildComment(commModel, false, root));
				}
			}
			
			root.addContent(templatesElement);
		}
		
	}
	
	/**
	 * Project requirements in reverse of the manager's order; the title element is appended after
	 * them, as in the per-section builders.
	 */
	private void addRequirements(EVCProjectModel model, Element root, String outputDirectory) throws Exception {
		Element reqTitle = new Element("RequirementsTitle", root.getNamespace());
		reqTitle.setText("Requirements");
		Collection<RequirementModel> reqs = model.getRequirements_manager().getAllRequirements().values();
		List<RequirementModel> reqList = new LinkedList<RequirementModel>();
		reqList.addAll(reqs);
		Collections.reverse(reqList);
		
		for (RequirementModel rm : reqList) {
			root.addContent(buildRequirement(rm, true, root));
		}
		
		root.addContent(reqTitle);
	}	
	
	/**
	 * Clears the size table so only this run's images are scaled, records the active editor's type
	 * and model, and runs the generation through syncExec, which blocks until the runnable
	 * finishes on the display thread.
	 */
	protected void runExport(String templatePath, String outputPath) {
		
		imageSizes.clear();

        if(EditorManager.getActiveEditor() != null) {
        	editorType = EditorManager.getActiveEditor().getEditorType();
        }
        if(EditorManager.getActiveEditor() instanceof ActivityScenariosDiagramEditor){
        	activeModel = ((VpProjectModel)project).getScenarioManager().getCurrentScenario();

        }else if (EditorManager.getActiveEditor() instanceof LayoutEditor) {
        	activeModel = EditorManager.getCurrentCanvas();
        }
        
        Display.getDefault().syncExec(new GenerationRunnable(this, templatePath, outputPath));

	}
	
	/**
	 * Save dialog filtered to *.doc that asks before overwriting; the initial name is "*.doc"
	 * resolved against the working directory. Returns "" on cancel.
	 */
	protected String chooseOutputFile() {

        FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
        fd.setOverwrite(true);

        fd.setFileName((new File("*.doc")).getAbsolutePath());

        String[] ffes = { "*.doc" };
        fd.setText(operationsBundle.getString("chooseFile"));

        fd.setFilterExtensions(ffes);

        String fileName = fd.open();
        if (fileName != null) {          
            return fileName;
        }
        return "";

    }
	
	/**
	 * Sorts the given list in place with a BeanComparer configured with the class name and the
	 * field "nameToLowerCase", and returns the same list.
	 */
	protected List sortByName(List list, Class cls){
		BeanComparer comparer = new BeanComparer();
		comparer.setBeanName(cls.getName());
		comparer.setFieldName("nameToLowerCase");
		Collections.sort(list, comparer);
		
		return list;
	}
}
