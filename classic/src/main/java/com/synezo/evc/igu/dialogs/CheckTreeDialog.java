/*
 * Lets the user choose which project parts (screens, templates, scenarios, business objects, and
 * requirements and comments sections) go into a generated document, which XML template to read,
 * and which .doc file to write. The constructor loads and sorts the project's lists once, before
 * any widget exists. createDialogArea builds the widgets and then calls loadTree, which parses the
 * template and adds a tree section only for the element kinds the template contains. On OK,
 * checked children are mapped back by index to those lists and the top-level checks become a Pair,
 * which callers read through the getters after the dialog closes. Package-level static accessors
 * give the listener classes access to the dialog's private state and methods.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.BeanComparer;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Dialog for exporting personalized documentation
 */
public class CheckTreeDialog extends TitleAreaDialog{

	//Arial:10:BOLD
	private final static Font boldFont = ResourceManager.getFont("Arial", 10, SWT.BOLD);

	private final static String className = "com.synezo.evc.igu.dialogs.gh";

	/**
	 * Localized text sources, resolved once for the current locale in the constructor;
	 * errorMessageBundle supplies the messages shown in the title area.
	 */
	private ResourceBundle operationsBundle;
	private ResourceBundle errorMessageBundle;
	private ResourceBundle mainBundle;
	/**
	 * Kept so the file choosers can be parented to the display's currently active shell.
	 */
	private Shell parentShell;
	private EVCProjectModel project;

	/**
	 * Stays null until okPressed accepts the selection.
	 */
	private List<AbstractModel> selectedModels;
	/**
	 * first is set when the requirements section is checked and second when the comments section
	 * is checked; both stay false unless OK is accepted.
	 */
	private Pair<Boolean, Boolean> selectedOptions = new Pair<Boolean, Boolean> (false, false);

	/**
	 * inputFilePath is set to the default template in createDialogArea, while outputFilePath stays
	 * null until the user picks a destination.
	 */
	private String inputFilePath;
	private String outputFilePath;

	private Tree tree;


	/**
	 * Sorted snapshots of the project's parts; tree children are added in this same order, so a
	 * child's index under its section equals its index in the matching list.
	 */
	private List<ScreenAction> screens;
	private List<TemplateAction> templates;
	private List<ActivityScenarioModel> scenarios;
	private List<BusinessObject> businessObjects;
	/**
	 * Sizes taken once in loadData and used as loop bounds when building the tree sections.
	 */
	private int screenCount;
	private int scenarioCount;
	private int objectCount;
	private int templateCount;


	/**
	 * loadData runs here, before any widget exists, so the lists are ready when createDialogArea
	 * builds the tree.
	 */
	public CheckTreeDialog(Shell parentShell, EVCProjectModel project){
		super(parentShell);

		this.parentShell = parentShell;
		this.project = project;

		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		errorMessageBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		loadData();
	}

	private void loadData(){
		screens = collectScreens(project.getFolderManager().getRootFolder());

		templates = project.getTemplates();
		// sortByName sorts the list it is given in place and hands back that same reference.
		templates = sortByName(templates, TemplateAction.class);
		// The project must also be a VpProjectModel, or this cast throws ClassCastException while
		// the dialog is being constructed.
		scenarios = ((VpProjectModel)project).getScenarioManager().getScenarios();
		scenarios = sortByName(scenarios, ActivityScenarioModel.class);
		businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
		businessObjects = sortByName(businessObjects, BusinessObject.class);

		// Counts are fixed at this point, so parts added to the project later do not show up in
		// this dialog.
		screenCount = screens.size();
		templateCount = templates.size();
		scenarioCount = scenarios.size();
		objectCount = businessObjects.size();
	}

	//Traverses the tree and returns the list of screens 
	private List<ScreenAction> collectScreens(AbstractFolder folder){
		// The walk is depth-first and pre-order: for root, Folder A holding canvas S1 (with child
		// canvas S2), then canvas S3, the result is S1, S2, S3.
		List<ScreenAction> newScreens = new ArrayList<ScreenAction>();
		Iterator<AbstractFolder> it;

		// A canvas folder contributes its own canvas, cast to ScreenAction, before its children,
		// so a nested screen follows the screen that holds it.
		if(folder instanceof CanvasFolder){
			newScreens.add((ScreenAction)((CanvasFolder)folder).getAbstractCanvas());
			it = ((CanvasFolder)folder).getChildFolders().iterator();
			while(it.hasNext())
				newScreens.addAll(collectScreens(it.next()));
		}
		else if (folder instanceof Folder){
			it = ((Folder)folder).getChildFolders().iterator();
			while(it.hasNext())
				newScreens.addAll(collectScreens(it.next()));
		}
		else if (folder instanceof RootFolder){
			it = ((RootFolder)folder).getChildFolders().iterator();
			while(it.hasNext())
				newScreens.addAll(collectScreens(it.next()));
		}
		return newScreens;
	}

	//Sorts a list of beans of the given class alphabetically by lower-cased name
	@SuppressWarnings("unchecked")
	private List sortByName(List list, Class cl){
		// The comparator is configured by bean class name and property name, so the same method
		// serves all three element types; the unchecked warning comes from the raw List and Class.
		BeanComparer bc = new BeanComparer();
		bc.setBeanName(cl.getName());
		bc.setFieldName("nameToLowerCase");
		java.util.Collections.sort(list, bc);
		return list;
	}

	/**
	 * Returns null if the dialog was cancelled or closed before a valid OK.
	 */
	public List<AbstractModel> getSelectedModels(){
		return selectedModels;
	}

	public Pair<Boolean, Boolean> getSelectedOptions(){
		return selectedOptions;
	}

	public String getOutputFilePath(){
		return outputFilePath;
	}

	public String getInputFilePath(){
		return inputFilePath;
	}

	//Creates the necessary dialog structure
	protected Control createDialogArea(Composite parent) { 
		setTitle(mainBundle.getString("printPersonalizedReport"));
		setMessage(mainBundle.getString("printReportDescription"));
		
		// The path is built with File.separator so the plugin can resolve the icon on any
		// platform.
		String search = "icons" + File.separator + "Dialogs images" + File.separator;
		ImageDescriptor titleImageDescriptor = EVCPlugin.getImageDescriptor(search + "documentation.gif");
		setTitleImage(ResourceManager.getImage(titleImageDescriptor));

		Composite father = (Composite) super.createDialogArea(parent);
		GridData gridData_3 = new GridData(SWT.FILL,SWT.FILL,true,true);
		father.setLayoutData(gridData_3);

		final Composite contentComposite = new Composite(father, SWT.NONE);	
		GridData gridData_4 = new GridData(SWT.FILL,SWT.FILL,true,true);
		contentComposite.setLayoutData(gridData_4);
		contentComposite.setBackground(GefResources.BUTTON_FACE);
		GridLayout contentLayout = new GridLayout();
		contentComposite.setLayout(contentLayout);
		// On those Windows versions the vertical margin is removed; the same adjustment is
		// repeated for each group below.
		if (GefResources.isWindows7OrVista)((GridLayout)contentComposite.getLayout()).marginHeight = 0;

		// The input-template row exists only when this feature flag is enabled; without it, the
		// default template set at the end of this method is used and cannot be changed.
		if (FeatureFlags.isEnabled("6")){
			//Input file
			Group inputFileGroup = new Group(contentComposite,SWT.NONE);
			inputFileGroup.setBackground(GefResources.BUTTON_FACE);	
			GridData gridData_1b = new GridData(SWT.FILL,SWT.FILL,true,false);
			inputFileGroup.setLayoutData(gridData_1b);		
			GridLayout gridLayout_2b = new GridLayout(1, false);
			inputFileGroup.setLayout(gridLayout_2b);	
			if (GefResources.isWindows7OrVista)((GridLayout)inputFileGroup.getLayout()).marginHeight = 0;


			Composite inputFileComposite = new Composite(inputFileGroup,SWT.NONE);
			GridData gd_inputFileComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
			inputFileComposite.setLayoutData(gd_inputFileComposite);
			inputFileComposite.setBackground(GefResources.BUTTON_FACE);
			GridLayout gd_inputFileComposite_Layout = new GridLayout(4, false);
			inputFileComposite.setLayout(gd_inputFileComposite_Layout);

			createInputFileRow(inputFileComposite);
		}

		Group treeGroup = new Group(contentComposite,SWT.NONE);
		treeGroup.setBackground(GefResources.BUTTON_FACE);	
		GridData gridData_1 = new GridData(SWT.FILL,SWT.FILL,true,true);
		treeGroup.setLayoutData(gridData_1);		
		GridLayout gridLayout_2 = new GridLayout(2, false);
		treeGroup.setLayout(gridLayout_2);		
		if (GefResources.isWindows7OrVista)((GridLayout)treeGroup.getLayout()).marginHeight = 0;


		Group projectStructureGroup = new Group(treeGroup,SWT.NONE);
		projectStructureGroup.setText(operationsBundle.getString("projectParts"));
		projectStructureGroup.setBackground(GefResources.BUTTON_FACE);	
		GridData gridData_450 = new GridData(SWT.FILL,SWT.FILL,true,true);
		projectStructureGroup.setLayoutData(gridData_450);
		GridLayout gridLayout_1 = new GridLayout();
		projectStructureGroup.setLayout(gridLayout_1);
		// The tree starts disabled and populateTree enables it only once at least one section has
		// been found in the template.
		tree = new Tree(projectStructureGroup,SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK | SWT.BORDER);
		GridData gridData_45 = new GridData(SWT.FILL,SWT.FILL,true,true);
		tree.setLayoutData(gridData_45);
		tree.setEnabled(false);
		// The listener receives this dialog so it can reach the tree and updateParentCheck.
		tree.addListener (SWT.Selection, new TreeCheckListener(this));

		Group optionsGroup = new Group(treeGroup,SWT.NONE);

		optionsGroup.setText(operationsBundle.getString("help"));

		// The group has no layout of its own, so the label and buttons inside it are placed by the
		// absolute bounds given to them below.
		optionsGroup.setBounds(320, 10, 190, 270);
		optionsGroup.setBackground(GefResources.BUTTON_FACE);	
		GridData gridData_45a = new GridData(SWT.FILL,SWT.FILL,false,true);
		optionsGroup.setLayoutData(gridData_45a);		

		Label wSeleccionarLabel = new Label(optionsGroup,SWT.NONE);
		wSeleccionarLabel.setText(operationsBundle.getString("documentationMessage"));
		wSeleccionarLabel.setBounds(20, 25, 158, 100);
		wSeleccionarLabel.setBackground(GefResources.BUTTON_FACE);		

		Button wSeleccionarAllButton = new Button(optionsGroup,SWT.NO_FOCUS);
		wSeleccionarAllButton.setText(operationsBundle.getString("addAll"));
		wSeleccionarAllButton.setBounds(13, 150, 165, 30);
		wSeleccionarAllButton.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.buttonAllSelected");

		Button wSeleccionarNoneButton = new Button(optionsGroup,SWT.NO_FOCUS);
		wSeleccionarNoneButton.setText(operationsBundle.getString("removeAll"));
		wSeleccionarNoneButton.setBounds(13, 190, 165, 30);
		wSeleccionarNoneButton.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.buttonNoneSelected");

		// Both button listeners receive this dialog; setAllChecked is the accessor that checks or
		// clears every item.
		wSeleccionarAllButton.addSelectionListener(new ActivateSelectionListener(this));

		wSeleccionarNoneButton.addSelectionListener(new ToggleFalseSelectionListener(this));

		Group outputFileGroup = new Group(contentComposite,SWT.NONE);
		outputFileGroup.setBackground(GefResources.BUTTON_FACE);	
		GridData gridData_1a = new GridData(SWT.FILL,SWT.FILL,true,false);
		outputFileGroup.setLayoutData(gridData_1a);		
		GridLayout gridLayout_2a = new GridLayout();
		outputFileGroup.setLayout(gridLayout_2a);	
		if (GefResources.isWindows7OrVista)((GridLayout)outputFileGroup.getLayout()).marginHeight = 0;


		Composite outputFileComposite = new Composite(outputFileGroup,SWT.NONE);
		GridData gd_outputFileComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		outputFileComposite.setLayoutData(gd_outputFileComposite);
		outputFileComposite.setBackground(GefResources.BUTTON_FACE);
		GridLayout gd_outputFileComposite_Layout = new GridLayout(4, false);

		outputFileComposite.setLayout(gd_outputFileComposite_Layout);

		createOutputFileRow(outputFileComposite);

		// The default template lives under the plugin root; the tree can only be filled after
		// every widget above exists, so this step comes last.
		try {
			inputFilePath = EVCPlugin.getRootPath() + File.separator + "templates" + File.separator + "AllPrototypeInfo.xml";
		} catch (IOException e) {
			// If the plugin root cannot be resolved, the error is reported as fatal, the dialog is
			// closed and the tree is never loaded.
			ErrorReporter.reportFatalError(e);
			this.close();
			return father;
		}
		loadTree();
		return father;

	}

	/**
	 * checks holds six flags in fixed order: screens, templates, scenarios, objects, requirements,
	 * comments. For [true, false, false, false, false, true], only the actions and comments
	 * sections are added and the tree is enabled.
	 */
	private void populateTree(List<Boolean> checks){
		if(checks.get(0)) addActionsItems();
		// Templates, scenarios, objects and requirements also need their feature flag, so a kind
		// found in the template can still be left out of the tree.
		if(checks.get(1)) 
			if(FeatureFlags.isEnabled("1"))
				addTemplatesItems();
		if(checks.get(2)) 
			if(FeatureFlags.isEnabled("2"))
				addScenariosItems();
		if(checks.get(3)) 
			if(FeatureFlags.isEnabled("3"))
				addObjectsItems();
		if(checks.get(4)) 
			if(FeatureFlags.isEnabled("5"))
				addRequirementsItem();
		if(checks.get(5)) addCommentsItem();
		if(checks.contains(true)) tree.setEnabled(true);
		// showItem on each child expands its section, so every child is visible when the dialog
		// opens.
		for(int i = 0; i < tree.getItems().length; i++)
			for(int j = 0; j < tree.getItem(i).getItemCount(); j++)
				tree.showItem(tree.getItem(i).getItem(j));
		// Expanding the sections scrolls the tree, so both scroll bars are moved back to the
		// top-left.
		tree.getVerticalBar().setSelection(0);
		tree.getHorizontalBar().setSelection(0);
	}

	/**
	 * The comments section has no children; only its own check is read, by getCheckedOptions,
	 * which matches it by this localized label.
	 */
	private void addCommentsItem() {
		TreeItem simpleItem3 = new TreeItem (tree, 0);
		simpleItem3.setText(mainBundle.getString("comments"));
		simpleItem3.setFont(boldFont);
		simpleItem3.setGrayed (true);
	}

	/**
	 * Like comments, this section is a single top-level item that getCheckedOptions matches by its
	 * label.
	 */
	private void addRequirementsItem() {
		TreeItem simpleItem3 = new TreeItem (tree, 0);
		simpleItem3.setText(mainBundle.getString("requiriments"));
		simpleItem3.setFont(boldFont);
		simpleItem3.setGrayed (true);
	}

	private void addObjectsItems() {
		TreeItem simpleItem3 = new TreeItem (tree, 0);
		simpleItem3.setText(mainBundle.getString("objects"));
		simpleItem3.setFont(boldFont);
		simpleItem3.setGrayed (true);
		for(int j = 0; j < objectCount; j++){
			// Children are added in list order, so child j here is businessObjects.get(j);
			// getCheckedModels depends on this.
			TreeItem childItem = new TreeItem(simpleItem3,32);
			// The label shows the name and last date, for example "Customer (…)", built from the
			// object's own getters.
			childItem.setText(businessObjects.get(j).getName()  + " (" + businessObjects.get(j).getLastDate() + ")");
		}
	}

	private void addScenariosItems() {
		TreeItem simpleItem2 = new TreeItem (tree, 0);
		simpleItem2.setText(mainBundle.getString("scenarios"));
		simpleItem2.setFont(boldFont);
		simpleItem2.setGrayed (true);
		for(int j = 0; j < scenarioCount; j++){
			// Child j maps to scenarios.get(j), which getCheckedModels depends on.
			TreeItem childItem = new TreeItem(simpleItem2,32);
			childItem.setText(scenarios.get(j).getName()  + " (" + scenarios.get(j).getLastDate() + ")");
		}
	}

	private void addActionsItems() {
		TreeItem simpleItem1 = new TreeItem (tree, 0);
		simpleItem1.setText(mainBundle.getString("actions"));
		simpleItem1.setFont(boldFont);
		simpleItem1.setGrayed (true);
		for(int j = 0; j < screenCount; j++){
			// Child j maps to screens.get(j), in the depth-first order that collectScreens
			// produces.
			TreeItem childItem = new TreeItem(simpleItem1,32);
			childItem.setText(screens.get(j).getName()  + " (" + screens.get(j).getLastDate() + ")");
		}
	}

	private void addTemplatesItems() {
		TreeItem simpleItem2 = new TreeItem (tree, 0);
		simpleItem2.setText(mainBundle.getString("templates"));
		simpleItem2.setFont(boldFont);
		simpleItem2.setGrayed (true);
		int j = 0;
		TemplateAction template;
		Iterator<TemplateAction> it = templates.iterator();
		// Both conditions bound the loop; the count guard stops at the size recorded in loadData.
		// Unlike the other sections, template labels carry no date.
		while(it.hasNext() && (j< templateCount)){
			template = it.next();
			TreeItem childItem = new TreeItem(simpleItem2,32);
			childItem.setText(template.getName());
			j++;
		}
	}

	/**
	 * Fills one row of the four-column grid: label, read-only text, browse button and clear
	 * button, which matches GridLayout(4) in the caller.
	 */
	public void createInputFileRow(Composite c){
		Label textLabel = new Label(c, SWT.NONE);
		String param = operationsBundle.getString("printReportSelectTemplate");
		textLabel.setText(param);
		textLabel.setBackground(GefResources.BUTTON_FACE);		

		Text text = new Text(c, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		text.setEditable(false);
		text.setEnabled(false);
		// The field shows a path relative to the plugin root, while inputFilePath holds the full
		// path built in createDialogArea.
		String initialInputText = ".";
		initialInputText += File.separator + "templates" + File.separator+"AllPrototypeInfo.xml";

		text.setText(initialInputText);

		Button button = new Button(c, SWT.NONE);
		button.setText("...");
		button.setBackground(GefResources.BUTTON_FACE);		
		button.setLayoutData(new GridData());
		((GridData) button.getLayoutData()).heightHint=25;
		((GridData) button.getLayoutData()).widthHint=25;

		// The browse listener receives both the dialog and the text field so the chosen path can
		// be shown there.
		button.addSelectionListener(new ReadFileListener(this,text));
		button.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.inputFileButton");

		Button deleteButton = new Button(c, SWT.NONE);
		deleteButton.setBackground(GefResources.BUTTON_FACE);		
		deleteButton.setLayoutData(new GridData());
		((GridData) deleteButton.getLayoutData()).heightHint=25;
		((GridData) deleteButton.getLayoutData()).widthHint=25;

		String search = "icons" + File.separator + "Dialogs images" + File.separator;
		ImageDescriptor deleteImageDescriptor = EVCPlugin.getImageDescriptor(search + "delete_findForm.gif");
		deleteButton.setImage(ResourceManager.getImage(deleteImageDescriptor));

		// The clear listener is given the same text field, so it can act on what this row
		// displays.
		deleteButton.addSelectionListener(new ClearSelectionListener(this,text));
		deleteButton.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.inputEraseButton");
	}

	/**
	 * Same four-column row as the input row; the text starts empty because no destination is
	 * chosen yet.
	 */
	public void createOutputFileRow(Composite c){
		Label textLabel = new Label(c, SWT.NONE);
		String param = operationsBundle.getString("printReportSelectDestination");
		textLabel.setText(param);
		textLabel.setBackground(GefResources.BUTTON_FACE);		

		Text text = new Text(c, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		text.setEditable(false);
		text.setEnabled(false);

		Button button = new Button(c, SWT.NONE);
		button.setText("...");
		button.setBackground(GefResources.BUTTON_FACE);		
		button.setLayoutData(new GridData());
		((GridData) button.getLayoutData()).heightHint=25;
		((GridData) button.getLayoutData()).widthHint=25;

		// openOutputFileDialog and chooseOutputFileFor are the accessors that route into
		// chooseOutputFile with this text field.
		button.addSelectionListener(new ExploreButtonListener(this,text));
		button.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.outputFileButton");

		Button deleteButton = new Button(c, SWT.NONE);
		deleteButton.setBackground(GefResources.BUTTON_FACE);		
		deleteButton.setLayoutData(new GridData());
		((GridData) deleteButton.getLayoutData()).heightHint=25;
		((GridData) deleteButton.getLayoutData()).widthHint=25;

		String search = "icons" + File.separator + "Dialogs images" + File.separator;
		ImageDescriptor deleteImageDescriptor = EVCPlugin.getImageDescriptor(search + "delete_findForm.gif");
		deleteButton.setImage(ResourceManager.getImage(deleteImageDescriptor));

		deleteButton.addSelectionListener(new ClearTextListener(this,text));
		deleteButton.setData("name", "com.synezo.evc.igu.dialogs.PrintDocumentDialog.outputEraseButton");
	}

	/**
	 * Throws IOException when the plugin root cannot be resolved for the starting folder.
	 */
	private void chooseInputFile(Text text) throws IOException{
		FileDialog dialog = new FileDialog(this.parentShell.getDisplay().getActiveShell(), SWT.OPEN);
		dialog.setFilterPath(EVCPlugin.getRootPath() + File.separator + "templates");
		String[] filterExt = { "*.xml" };
		dialog.setText(operationsBundle.getString("chooseFile"));
		dialog.setFilterExtensions(filterExt);
		String selected = dialog.open();
		// A null result means the user cancelled, and the current path and tree stay as they were.
		if(selected != null){
			text.setText(selected);
			inputFilePath = selected;
			// Old sections are removed before reloading, so the tree reflects only the newly
			// chosen template.
			if(tree.getItems().length >0) tree.removeAll();
			loadTree();
		}
	}

	private void loadTree(){
		NodeList searchNodes;
		// Six flags in the order populateTree expects; each stays false unless its element is
		// found.
		List<Boolean> found = new ArrayList<Boolean>();
		found.add(0, false);
		found.add(1, false);
		found.add(2, false);
		found.add(3, false);
		found.add(4, false);
		found.add(5, false);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the ns0 prefix, which the namespace context resolves
		// when each XPath is evaluated.
		factory.setNamespaceAware(true);
		DocumentBuilder builder;
		try {
			// Do not resolve external entities or external DTDs of the template
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputFilePath);
			XPath xPath = XPathFactory.newInstance().newXPath();
			xPath.setNamespaceContext(new XmlNamespaceContext(this));

			// Each query only tests whether at least one matching element exists anywhere in the
			// document; how many match does not matter.
			String expression = "//ns0:Screens";
			searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			if(searchNodes.getLength() > 0 ) found.set(0, true);
			expression = "//ns0:Template";
			searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			if(searchNodes.getLength() > 0 ) found.set(1, true);
			expression = "//ns0:Scenario";
			searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			if(searchNodes.getLength() > 0 ) found.set(2, true);
			expression = "//ns0:DataMaster";
			searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			if(searchNodes.getLength() > 0 ) found.set(3, true);
			// Requirements are looked up only under their feature flag, so index 4 otherwise stays
			// false.
			if(FeatureFlags.isEnabled("5")){
				expression = "//ns0:Requirement";
				searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
				if(searchNodes.getLength() > 0 ) found.set(4, true);
			}
			expression = "//ns0:Comment";
			searchNodes = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			if(searchNodes.getLength() > 0 ) found.set(5, true);
			populateTree(found);
			// A successful load clears any error left by an earlier bad template.
			setErrorMessage(null);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			setErrorMessage(errorMessageBundle.getString("badParameters"));
		} catch (SAXException e) {
			e.printStackTrace();
			setErrorMessage(errorMessageBundle.getString("badParameters"));
		} catch (IOException e) {
			e.printStackTrace();
			setErrorMessage(errorMessageBundle.getString("badParameters"));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

	}

	private void chooseOutputFile(Text text){
		// SAVE mode with setOverwrite(true) makes the dialog ask for confirmation before an
		// existing file is chosen.
		FileDialog dialog = new FileDialog(this.parentShell.getDisplay().getActiveShell(), SWT.SAVE);
		dialog.setOverwrite(true);
		File file = new File("*.doc");
		if(text.getText() != ""){
			try{
				file = new File(text.getText());
			}catch (Exception e){}
		}
		// With a path already chosen, the dialog starts from it; the last setFileName call, with
		// the absolute path, is the one that takes effect.
		if(!text.getText().equals("")){
			dialog.setFileName(file.getName());
			dialog.setFileName(file.getAbsolutePath());
		}
		else{
			// With no path yet, it starts in the user's Documents folder when that exists, for
			// example /home/u/Documents, and otherwise in the home directory.
			if (new File(System.getProperty("user.home") + File.separator + "Documents").exists())
				dialog.setFilterPath(System.getProperty("user.home") + File.separator + "Documents");
			else
				dialog.setFilterPath(System.getProperty("user.home"));
		}
		String[] filterExt = { "*.doc" };
		dialog.setText(operationsBundle.getString("chooseFile"));
		dialog.setFilterExtensions(filterExt);
		String selected = dialog.open();
		// Cancelling returns null and leaves outputFilePath unchanged.
		if(selected != null){
			text.setText(selected);
			outputFilePath = selected;
		}
	}

	/**
	 * Top-level sections are identified by comparing their label with the localized string, and
	 * child j is mapped to element j of the matching list. For example, checked children 0 and 2
	 * under actions yield screens.get(0) and screens.get(2).
	 */
	private List<AbstractModel> getCheckedModels(){
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		int i, j;
		AbstractModel model;
		TemplateAction template;
		// Templates are indexed through an array copy of the list, in the same order used to build
		// that section.
		Object[] t = templates.toArray();
		for(i = 0; i< tree.getItemCount(); i++)
			for(j = 0; j< tree.getItem(i).getItemCount(); j++)
				if(tree.getItem(i).getItem(j).getChecked()){
					if(tree.getItem(i).getText().equals(mainBundle.getString("actions"))){
						model = screens.get(j);
						models.add(model);
					}
					else if(tree.getItem(i).getText().equals(mainBundle.getString("templates"))){
						template = (TemplateAction)t[j];
						models.add(template);
					}
					else if(tree.getItem(i).getText().equals(mainBundle.getString("scenarios"))){
						model = scenarios.get(j);
						models.add(model);
					}
					else if(tree.getItem(i).getText().equals(mainBundle.getString("objects"))){
						model = businessObjects.get(j);
						models.add(model);
					}
				}
		return models;
	}

	/**
	 * Only top-level checks are read here; the requirements and comments sections have no
	 * children, so getCheckedModels never sees them.
	 */
	private Pair<Boolean, Boolean> getCheckedOptions(){
		Pair<Boolean, Boolean> options = new Pair<Boolean, Boolean> (false, false);
		int i;
		for(i = 0; i< tree.getItemCount(); i++)
			if(tree.getItem(i).getChecked()){
				if(tree.getItem(i).getText().equals(mainBundle.getString("comments")))
					options.second = true;
				if(tree.getItem(i).getText().equals(mainBundle.getString("requiriments")))
					options.first = true;
			}
		return options;
	}


	/**
	 * Keeps a section's check in step with its children: the parent ends up checked when every
	 * child is checked and unchecked otherwise. Top-level items have a null parent, which fails
	 * the instanceof test, so nothing happens for them.
	 */
	protected void updateParentCheck(final TreeItem item) {
		if (item.getParentItem() instanceof TreeItem) {
			TreeItem parentItem = item.getParentItem();
			boolean hasUnchecked = false;
			TreeItem[] items = parentItem.getItems();
			for (int i = 0; i < items.length; i++) {
				if (!items[i].getChecked()) {
					hasUnchecked = true;
					break;
				}  
			}
			if (hasUnchecked) {
				item.getParentItem().setChecked(false);
			}
			boolean none = true;
			for (int k = 0; k < items.length; k++) {
				if (!items[k].getChecked()) {
					none = false;
					break;
				}
			}
			if (none) {
				item.getParentItem().setChecked(true);
			}
		}
		return;
	}

	/**
	 * Checks or clears both levels and resets each item's attached data to null.
	 */
	private void checkAllItems(boolean b){
		int i, j;
		for (i = 0; i < tree.getItems().length; i++) {
			tree.getItem(i).setData(null);
			tree.getItem(i).setChecked(b);
			for (j = 0; j < tree.getItem(i).getItemCount(); j++) {
				tree.getItem(i).getItem(j).setChecked(b);
				tree.getItem(i).getItem(j).setData(null);
			}
		}
	}

	/**
	 * Invalid input keeps the dialog open with an error message. The selection is read from the
	 * tree before super.okPressed closes the dialog and disposes the widgets, because the tree can
	 * no longer be read afterwards.
	 */
	protected void okPressed() {
		if((inputFilePath == null )||(inputFilePath == "") || (outputFilePath == null)||(outputFilePath == "")){
			setErrorMessage(errorMessageBundle.getString("badParameters"));
		}
		else if (!hasCheckedItem()){
			setErrorMessage(errorMessageBundle.getString("badParameters"));
		}
		else{
			selectedModels = getCheckedModels();
			selectedOptions = getCheckedOptions ();
			super.okPressed();
		}
	}

	/**
	 * True as soon as any section or any child is checked, so checking only the comments section
	 * counts as a valid selection.
	 */
	private boolean hasCheckedItem(){
		int i, j;
		for (i = 0; i < tree.getItems().length; i++) {
			if(tree.getItem(i).getChecked()) return true;
			for (j = 0; j < tree.getItem(i).getItemCount(); j++) {
				if(tree.getItem(i).getItem(j).getChecked()) return true;
			}
		}
		return false;
	}

	protected void createButtonsForButtonBar(Composite parent) { 
		parent.setBackground(GefResources.BUTTON_FACE);
		// OK is the default button, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
	} 

	@Override
	protected Control createButtonBar(Composite parent){
		// The bar built by the superclass is recoloured to match the rest of the dialog.
		Control bar = super.createButtonBar(parent);
		bar.setBackground(GefResources.BUTTON_FACE);
		return bar;
	}

	/**
	 * Initial and minimum size are both 543 by 359 + 186 = 545 pixels, so the user can enlarge the
	 * dialog but not shrink it below that.
	 */
	protected Point getInitialSize() {
		getShell().setMinimumSize(THE_DIALOG_W, THE_DIALOG_H+THE_DIALOG_H2);
		return new Point(THE_DIALOG_W, THE_DIALOG_H + THE_DIALOG_H2);
	}

	///////////////////////////////////////////////////////////////////////////
	//                                                                       //
	//    Definicion de constantes                                            //
	//                                                                       //
	///////////////////////////////////////////////////////////////////////////

	//DIMENSION DE LA VENTANA
	private static final int THE_DIALOG_W = 543;
	/**
	 * The height is kept as two parts that are always added together.
	 */
	private static final int THE_DIALOG_H = 359;
	private static final int THE_DIALOG_H2 = 186;

	///////////////////////////////////////////////////////////////////////////
	protected void configureShell( Shell shell ) {
		// JFace calls this while creating the shell, which happens after the constructor, so the
		// bundles are already loaded; the window title reuses the dialog title text.
		super.configureShell( shell );
		if (operationsBundle != null)
			shell.setText(mainBundle.getString("printPersonalizedReport"));
	}//method: configureShell

	protected void setShellStyle(int newShellStyle) {
		// Adds resizing and maximizing to whatever style the superclass asks for.
		super.setShellStyle(newShellStyle | SWT.RESIZE |SWT.MAX);
	}
	///////////////////////////////////////////////////////////////////////////

	// Accessors used by the dialog's listeners
	static void setAllChecked(CheckTreeDialog dialog, boolean checked) {
		dialog.checkAllItems(checked);
	}

	/**
	 * Propagates the IOException that chooseInputFile raises when the plugin root cannot be
	 * resolved.
	 */
	static void openInputFileDialog(CheckTreeDialog dialog, Text text) throws IOException {
		dialog.chooseInputFile(text);
	}

	/**
	 * Only the field changes; the tree is not reloaded and the text field is not updated.
	 */
	static void setInputFilePath(CheckTreeDialog dialog, String path) {
		dialog.inputFilePath = path;
	}

	/**
	 * Gives the listeners the tree itself, for example to read or change item checks.
	 */
	static Tree getTree(CheckTreeDialog dialog) {
		return dialog.tree;
	}

	static void openOutputFileDialog(CheckTreeDialog dialog, Text text) {
		dialog.chooseOutputFile(text);
	}

	/**
	 * Only the field changes; okPressed treats null or empty as no destination chosen.
	 */
	static void setOutputFilePath(CheckTreeDialog dialog, String path) {
		dialog.outputFilePath = path;
	}

	// Accessors for the listeners of this class

	static void chooseOutputFileFor(CheckTreeDialog owner, Text text) {
		// Same route into chooseOutputFile as openOutputFileDialog, exposed under a second name.
		owner.chooseOutputFile(text);
	}
}
