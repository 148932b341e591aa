/*
 * Dialog for choosing a .vp output file and ticking project parts in a check tree, which lists
 * screens, templates, masters, scenarios and data masters. Parts that the project's parts
 * reference but that are not checked get a warning marker. References come from
 * ImportMerger.getReferencedModels, either one level deep or repeated until no new model appears.
 * Listener classes in the package reach the private helpers through the static accessors at the
 * end. getExportPath and getSelectedModels stay null until OK passes validation.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.igu.swtwidgets.SitePaletteTree;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.importexport.ImportMerger;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class ExportProjectPartsDialog extends PTitleAreaDialog {

	/**
	 * Marker placed beside items that are needed but unchecked, and also shown in the warning
	 * panel; its path is joined with the platform file separator.
	 */
	public static final Image warningIcon = ResourceManager.a(EVCPlugin
			.getImageDescriptor("presources" + File.separator + "pcontrols" + File.separator
					+ "pdialog" + File.separator + "warningicon.png"));

	private static final Font systemFont;
	private static final Font boldFont;
	
	private ScenarioProjectModel project;
	/**
	 * Each bundle is looked up once per dialog with the locale current at construction; getString
	 * throws MissingResourceException for a missing key.
	 */
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private ResourceBundle errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	private ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	/**
	 * Null until okPressed validates; it then holds every part gathered by getAllParts.
	 */
	private List<AbstractModel> selectedModels;
	
	private FileInputField fileChooser;
	/**
	 * Absolute path of the chosen file, set only when OK passes validation.
	 */
	private String exportPath;
	private SitePaletteTree partsTree;
	
	static {
		// Display.getCurrent() returns null off the SWT UI thread, so this class must first be
		// loaded on that thread or static initialization fails.
		systemFont = Display.getCurrent().getSystemFont();
		// Built from the system font's first face, at point size 9 on Mac and 8 elsewhere, in
		// italic style; applyItemFonts uses it to mark template items.
		boldFont = ResourceManager.a(systemFont.getFontData()[0].getName(), GefUtilities.macPlatform ? 9 : 8, SWT.ITALIC);
	}
	
	public ExportProjectPartsDialog(Shell parentShell, ScenarioProjectModel project) {
		super(parentShell, SWT.MAX | SWT.CLOSE);
		this.project = project;
	}
	
	public List<AbstractModel> getSelectedModels() {
		return selectedModels;
	}

	/**
	 * Builds a two-column grid: the output label and file chooser on top, then a full-width row
	 * with the parts tree and a warning panel holding the two dependency buttons. partsTree must
	 * exist before the listeners are attached, because they act on it through this dialog.
	 */
	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite mainArea = super.createDialogArea(parent);
    	((GridLayout) mainArea.getLayout()).marginLeft = 15;
    	((GridLayout) mainArea.getLayout()).marginRight = 15;
    	((GridLayout) mainArea.getLayout()).marginTop = 20;
    	
		PComposite dialogArea = new PComposite(mainArea, SWT.NONE);
		dialogArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.verticalSpacing = 13;
		layout.horizontalSpacing = 25;
		dialogArea.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd.minimumWidth =220;
		
		
		PLabel destLabel = new PLabel(dialogArea, SWT.NONE);
		destLabel.setText(operationsBundle.getString("projectExportOutput"));
		
		createFileChooser(dialogArea);
		
		
		PComposite projectPartsArea = new PComposite(dialogArea, SWT.NONE);
		GridData gdParts = new GridData(GridData.FILL, GridData.FILL, true, true);
		gdParts.horizontalSpan = 2;
		projectPartsArea.setLayoutData(gdParts);
		projectPartsArea.setLayout(new GridLayout(2, false));
		((GridLayout) projectPartsArea.getLayout()).marginHeight = 0;
		((GridLayout) projectPartsArea.getLayout()).marginWidth = 0;
		((GridLayout) projectPartsArea.getLayout()).horizontalSpacing = 10;
		
		PLabel projectPartsLabel = new PLabel(projectPartsArea, SWT.NONE);
		projectPartsLabel.setText(operationsBundle.getString("projectParts"));
		
		PLabel projectPartsLabel2 = new PLabel(projectPartsArea, SWT.NONE);
		projectPartsLabel2.setText(operationsBundle.getString("help"));
		
		partsTree = new SitePaletteTree(projectPartsArea);
		partsTree.setItemImagesVisible(true);
		GridData tdProjectParts = new GridData(GridData.FILL, GridData.FILL, true, true);
		tdProjectParts.widthHint = 430;
		tdProjectParts.heightHint = 280;
		partsTree.setLayoutData(tdProjectParts);
		partsTree.setCheckModeMain(0);
		partsTree.setModeMain(2);
		partsTree.setModeAlt(2);

		List<PrototypePartsTreeCategory> displayedCategories = new ArrayList<PrototypePartsTreeCategory>();		
		displayedCategories.add(PrototypePartsTreeCategory.SCREENS);	
		displayedCategories.add(PrototypePartsTreeCategory.TEMPLATES);
		displayedCategories.add(PrototypePartsTreeCategory.MASTERS);
		displayedCategories.add(PrototypePartsTreeCategory.SCENARIOS);
		displayedCategories.add(PrototypePartsTreeCategory.DATA_MASTERS);
		partsTree.populate(displayedCategories, project);

		// Changes in the tree's check column go to ColumnActionListener, which receives this
		// dialog so it can reach the helpers below.
		partsTree.getCheckColumn().addItemListener(new ColumnActionListener(this));
		
		PComposite warningArea = new PComposite(projectPartsArea, SWT.NONE);
		warningArea.setBackground(ThemeResources.panelBackground);
		GridData gdWarning = new GridData(GridData.FILL, GridData.FILL, false, true);
		warningArea.setLayoutData(gdWarning);
		GridLayout warningLayout = new GridLayout(2, false);
		warningLayout.horizontalSpacing = 0;
		warningArea.setLayout(warningLayout);
		// SWT.WRAP together with widthHint 225 makes the message wrap at that width instead of
		// widening the panel.
		PLabel warningLabel = new PLabel(warningArea, SWT.WRAP);
		warningLabel.setText(operationsBundle.getString("dependenciesWarningMessage"));
		warningLabel.setBackground(ThemeResources.panelBackground);
		GridData gdMsg = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		gdMsg.horizontalIndent = 5;
		gdMsg.verticalIndent = 5;
		gdMsg.widthHint = 225;
		warningLabel.setLayoutData(gdMsg);
		PLabel warningIconLabel = new PLabel(warningArea, SWT.NONE);
		GridData gdIcon = new GridData(GridData.BEGINNING, GridData.END, false, false);
		gdIcon.widthHint = 20;
		gdIcon.heightHint = 20;
		warningIconLabel.setImage(warningIcon);
		warningIconLabel.setBackground(ThemeResources.panelBackground);
		warningIconLabel.setLayoutData(gdIcon);		
		
		// Spans both columns of the warning panel, so the buttons sit below the message and the
		// icon.
		PComposite registerAreaComposite = new PComposite(warningArea, SWT.NONE);
		GridLayout layoutContainerRegisterArea = new GridLayout();
		layoutContainerRegisterArea.marginWidth = 0;
		layoutContainerRegisterArea.marginHeight = 10;
		registerAreaComposite.setLayout(layoutContainerRegisterArea);
		GridData gdRegisterArea = new GridData(GridData.FILL, GridData.FILL, true, true);
		gdRegisterArea.horizontalSpan = 2;
		registerAreaComposite.setLayoutData(gdRegisterArea);
		
		registerAreaComposite.setBackground(ThemeResources.panelBackground);
		
		PButton immediateDepsButton = new PButton(registerAreaComposite, 524288);
		GridData gridDataButton = new GridData(GridData.FILL, GridData.FILL, true, false);
		immediateDepsButton.setLayoutData(gridDataButton);
		immediateDepsButton.setText(operationsBundle.getString("immediateDependencies"));
		
		PButton allDepsButton = new PButton(registerAreaComposite, 524288);
		// Each button gets its own GridData instance.
		allDepsButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		allDepsButton.setText(operationsBundle.getString("allDependencies"));

		// Each button gets its own listener class, and both receive this dialog.
		immediateDepsButton.addSelectionListener(new SelectionReloadListener(this));
		allDepsButton.addSelectionListener(new DialogSelectionListener(this));
		
		return mainArea;
	}
	
	/**
	 * The parameter value *.vp goes to a VpFileNameDialog created in save mode; the chooser takes
	 * the grid cell beside the label and grows horizontally.
	 */
	public void createFileChooser(PComposite mainArea) {
		
		OperationParameter testOpParam = new OperationParameter();
		testOpParam.setValue((Object) "*.vp");
		
		fileChooser = new VpFileNameDialog(this, mainArea, SWT.SAVE, testOpParam);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		fileChooser.setLayoutData(gridData);
	}
	
	/**
	 * Returns the tree items whose data is in models, checking any that were unchecked, then
	 * refreshes the warning markers so they reflect the new checks. Items come in post-order,
	 * children before their parent.
	 */
	protected List<TreeItem> getItemsForModels(List<AbstractModel> models) {
		List<TreeItem> result = new ArrayList<TreeItem>();
		for (TreeItem item : this.partsTree.getItems()) {
			result.addAll(collectItems(item, models));
		}
		updateItemStates();
		return result;
	}
	
	private List<TreeItem> collectItems(TreeItem parent, List<AbstractModel> models) {
		List<TreeItem> result = new ArrayList<TreeItem>();
		for (TreeItem child : parent.getItems()) {
			result.addAll(collectItems(child, models));
		}
		// Items without data are never matched.
		if (parent.getData() != null && models.contains(parent.getData())) {
			if (!this.partsTree.getCheckColumn().isChecked(parent)) {
				this.partsTree.getCheckColumn().setChecked(true, parent);
			}
			result.add(parent);
		}
		return result;
	}
	
	/**
	 * Resets every child of the second top-level item to the system font and default color, then
	 * restyles the template items found among the referenced models. The reset must come first, or
	 * items no longer referenced would keep the old style. Going through getItemsForModels also
	 * checks those templates.
	 */
	private void applyItemFonts() {
		List<TreeItem> boldItems = getItemsForModels(getTemplates());
		for (TreeItem item : this.partsTree.getItemAt(1).getItems()) {
			item.setFont(systemFont);
			item.setForeground(GefUtilities.defaultForeground);
		}
		for (TreeItem item : boldItems) {
			item.setFont(boldFont);
			item.setForeground(GefUtilities.greyMid2);
		}
	}
	
	/**
	 * Recomputes the markers for everything below the top-level items; the top-level items
	 * themselves never get one. On Windows the tree is forced to repaint so the images change at
	 * once.
	 */
	protected void updateItemStates() {
		List<AbstractModel> needed = collectExportableModels();
		for (TreeItem folder : this.partsTree.getItems()) {
			for (TreeItem item : folder.getItems()) {
				updateItemState(item, needed);
			}
		}
		if (GefUtilities.windows) {
			this.partsTree.redraw();
			this.partsTree.update();	
		}
	}
	
	/**
	 * Returns true if this item or any descendant is in models but unchecked, and sets the marker
	 * to match. Every child is visited with no early exit, so each descendant is updated. Example:
	 * an unchecked template that is in models marks itself and each ancestor down from the level
	 * below the top.
	 */
	private boolean updateItemState(TreeItem item, List<AbstractModel> models) {
		boolean required = false;
		for (TreeItem child : item.getItems()) {
			if (updateItemState(child, models)) {
				required = true;	
			}
		}
		if (!this.partsTree.getCheckColumn().isChecked(item) 
				&& item.getData() != null && models.contains(item.getData())) {
			required = true;
		}
		this.partsTree.setItemImage(item, required ? warningIcon : null);
		return required;
	}

	/**
	 * Direct references of every part, one level deep. The list is not deduplicated, so a model
	 * referenced by two parts appears twice.
	 */
	private List<AbstractModel> collectExportableModels() {
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		for (AbstractModel part : getAllParts()) {
			result.addAll(ImportMerger.getReferencedModels(part));
		}
		return result;
	}
	
	/**
	 * The direct references that are Template instances, with duplicates kept.
	 */
	private List<AbstractModel> getTemplates() {
		List<AbstractModel> allModels = collectExportableModels();
		List<AbstractModel> templates = new ArrayList<AbstractModel>();
		for (AbstractModel model : allModels) {
			if (model instanceof Template) {
				templates.add(model);
			}
		}
		return templates;
	}
	
	/**
	 * Transitive references: the loop re-reads models.size(), and addMissing appends new models to
	 * that same list, so models reached later are expanded too. Example: with parts [A], where A
	 * refers to B and B refers to C, models is [A,B] after i=0 and [A,B,C] after i=1; i=2 adds
	 * nothing and the loop ends. result can hold repeats.
	 */
	private List<AbstractModel> getAllDependencies() {
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		List<AbstractModel> models = getAllParts();
		for (int i = 0; i < models.size(); i++) {
			result.addAll(ImportMerger.getReferencedModels(models.get(i)));
			models = addMissing(models, result);
		}
		return result;
	}
	
	/**
	 * Appends to target, in place, each model of additional that target did not hold on entry, and
	 * returns that same list.
	 */
	private List<AbstractModel> addMissing(List<AbstractModel> target, List<AbstractModel> additional) {
		List<AbstractModel> missing = new ArrayList<AbstractModel>();
		for (AbstractModel model : additional) {
			if (!target.contains(model)) {
				missing.add(model);
			}
		}
		target.addAll(missing);
		return target;
	}
	
	/**
	 * Builds a fresh list on each call, so callers may modify it; it joins the tree's part lists
	 * with the project's global variables.
	 */
	private List<AbstractModel> getAllParts() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.addAll(this.partsTree.getScreens());
		models.addAll(this.partsTree.getFolders());
		models.addAll(this.partsTree.getTemplates());
		models.addAll(this.partsTree.getCustomComponents());
		models.addAll(this.partsTree.getScenarios());
		models.addAll(this.partsTree.getBusinessObjects());
		models.addAll(project.getGlobalVariablesManager().getVariables());
	
		return models;
	}
	
	/**
	 * The required flag is cleared first so an earlier error mark goes away. The checks then run
	 * in order: the file name, that something is checked, and that the first top-level item is
	 * checked. A name that is null, empty or just ".vp" fails, and the last two checks share one
	 * message. Only a passing run sets exportPath and selectedModels before calling the
	 * superclass.
	 */
	@Override
	protected void okPressed() {
		fileChooser.setRequired(false);
		
		if (fileChooser.getText() == null || fileChooser.getText().equals("") || fileChooser.getText().equals(".vp")) {
			fileChooser.setRequired(true);
			setErrorMessage(errorMessagesBundle.getString("badParameters"));	
		} else if (partsTree.getCheckColumn().getCheckedItems().isEmpty()) {
			setErrorMessage(Messages2.getMessage("ExportProjectPartsDialog.36"));
		} else if (!partsTree.getCheckColumn().isChecked(partsTree.getItemAt(0))) {
			setErrorMessage(Messages2.getMessage("ExportProjectPartsDialog.36"));
		} else {
			// getValue2 must return a File here, or the cast throws ClassCastException.
			exportPath = ((File)fileChooser.getValue2()).getAbsolutePath();
			selectedModels = getAllParts();
			super.okPressed();
		}
	}
	
	@Override
	protected Point getInitialSize() {
		// The same 640 by 520 size serves as both the minimum and the initial size, so the dialog
		// opens at its smallest allowed size.
		getShell().setMinimumSize(640, 520);
		return  new Point(640, 520);
	}

	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(mainWindowBundle.getString("exportProjectParts"));
	}
	
	public String getExportPath() {
		return exportPath;
	}

	/**
	 * These static accessors let the package's listener classes call the private helpers and read
	 * the operations bundle.
	 */
	static void applyItemFonts(ExportProjectPartsDialog owner) {
		owner.applyItemFonts();
	}

	static List<AbstractModel> collectExportableModels(ExportProjectPartsDialog owner) {
		return owner.collectExportableModels();
	}

	static List<AbstractModel> getAllDependencies(ExportProjectPartsDialog owner) {
		return owner.getAllDependencies();
	}

	static ResourceBundle getOperationsBundle(ExportProjectPartsDialog owner) {
		return owner.operationsBundle;
	}
	
}
