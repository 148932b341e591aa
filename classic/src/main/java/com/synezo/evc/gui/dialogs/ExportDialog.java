/*
 * Shows a dialog where the user picks a destination folder and ticks project parts (navigation
 * map, screens, templates, scenarios) in a tree. On OK it validates the choice and keeps the
 * result in fields for the caller to read. createDialogArea builds the widgets and restores the
 * last folder from the plugin preferences. okPressed checks the path and the tree selection before
 * copying the chosen models and flags out of the widgets, so the getters return meaningful values
 * only after a successful OK. Package-level static accessors let helper classes in this package
 * reach the tree, the operations bundle and the export path.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.igu.swtwidgets.SitePaletteTree;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ExportDialog extends PTitleAreaDialog {

	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.sk";
	private ResourceBundle operationsBundle;
	private ResourceBundle errorBundle;
	private EVCProjectModel project;
	/**
	 * Filled only by a successful okPressed; null until then.
	 */
	private List<AbstractModel> selectedModels;
	/**
	 * Folder chosen for export, set from the restored preference or through setExportPath, and
	 * checked for emptiness and existence in okPressed.
	 */
	private String   exportPath;
	private IconFolderChooserBase pathField;
	private SitePaletteTree partsTree;
	private PButton documentationButton;
	/**
	 * True when the navigation map node was checked at OK time, not when any part at all was
	 * selected.
	 */
	private boolean partsSelected;
	/**
	 * Stays false unless the mobile-only documentation check was ticked when OK succeeded.
	 */
	private boolean includeDocumentation;
	
	public ExportDialog(Shell parentShell, EVCProjectModel project) {
		super(parentShell, 1088);
		
		this.project = project;
		// Both bundles follow the current locale; ResourceBundle.getString throws
		// MissingResourceException if a key used later is absent.
		this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		this.errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
	}
	
	public List<AbstractModel> getSelectedModels() {
		return selectedModels;
	}
	
	public boolean isPartsSelected() {
		return partsSelected;
	}
	
	public String getExportPath() {
		return exportPath;
	}
	
    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite dP = super.createDialogArea(parent);
        
        //Redibuja los margenes del dialogo
        GridLayout layout = (GridLayout) dP.getLayout();
        // The cast assumes the inherited dialog area uses a GridLayout; only its margins are
        // widened here.
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 20;

        //Creates dialog body
        PComposite main = new PComposite(dP, SWT.NONE);
        GridData mainData = new GridData(SWT.FILL, SWT.FILL, true, true);
        main.setLayoutData(mainData);
        GridLayout mainLayout = new GridLayout();
        // Two columns: a label on the left and its field on the right, while the parts composite
        // below spans both.
        mainLayout.numColumns = 2;
        mainLayout.marginWidth = 0;
        mainLayout.verticalSpacing = 13;
        mainLayout.horizontalSpacing = 25;
        main.setLayout(mainLayout);
        
        //Creates path field
    	GridData pathFieldData = new GridData(SWT.FILL, SWT.FILL, true, false);
    	pathFieldData.minimumWidth = 220;
    	new PLabel(main, SWT.NONE).setText(Messages2.getMessage("SaveAsImagesDialog.destination"));
    	createPathField(main, false, pathFieldData);
    	
    	//Retrieves the last path used
        String lastImagePath = EVCPlugin.getDefault().getPreferenceStore().getString("exportImagesFilePath"); //$NON-NLS-1$
        // The saved path is restored only if it still exists and has a separator past index 0. For
        // example, '/home/u/out' shows 'out' in the chooser and keeps the full path, while '/out'
        // (separator at index 0) is skipped.
        if (lastImagePath != null && new File(lastImagePath).exists()
        				&& lastImagePath.lastIndexOf(File.separator) > 0){
        	pathField.setValue((Object) lastImagePath.substring(lastImagePath.lastIndexOf(File.separator)+1));
        	pathField.setPath(lastImagePath);
        	// Setting exportPath here lets OK pass the path checks without the user touching the
        	// chooser.
        	exportPath = lastImagePath;
        }

        //Creates parts selection
        PComposite partsComposite = new PComposite(main, SWT.NONE);
        GridData partsCData = new GridData(SWT.FILL, SWT.FILL, true, true);
        partsCData.horizontalSpan = 2;
        partsComposite.setLayoutData(partsCData);
        partsComposite.setLayout(new GridLayout(2, false));
        ((GridLayout)partsComposite.getLayout()).marginHeight = 0;
        ((GridLayout)partsComposite.getLayout()).marginWidth = 0;
        ((GridLayout)partsComposite.getLayout()).horizontalSpacing = 10;
        
        new PLabel(partsComposite, SWT.NONE).setText(operationsBundle.getString("projectParts"));
        new PLabel(partsComposite, SWT.NONE).setText(Messages2.getMessage("SaveAsImagesDialog.buttonGroupTitle"));

        // The tree fills the left cell of the two-column parts composite, and the button column
        // sits on the right.
        partsTree = new SitePaletteTree(partsComposite);
        GridData pTPLData = new GridData (SWT.FILL, SWT.FILL, true, true);
        pTPLData.widthHint = 430;
        pTPLData.heightHint = 280;
        partsTree.setLayoutData(pTPLData);
        partsTree.setShowDates(false);
        
        List<PrototypePartsTreeCategory> categories = new ArrayList<PrototypePartsTreeCategory>();
        categories.add(PrototypePartsTreeCategory.NAVIGATION_MAP);
        categories.add(PrototypePartsTreeCategory.SCREENS);
        categories.add(PrototypePartsTreeCategory.TEMPLATES);
        categories.add(PrototypePartsTreeCategory.SCENARIOS);
        // The cast throws ClassCastException unless the project is a ScenarioProjectModel.
        partsTree.populate(categories, (ScenarioProjectModel) project);
        
        PComposite buttonsComposite = new PComposite(partsComposite, SWT.NONE);
        buttonsComposite.setBackground(ThemeResources.colorHex21C0C0);
        buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        GridLayout btGroupCompositeLayout = new GridLayout();
        buttonsComposite.setLayout(btGroupCompositeLayout);
        
        PLabel infoLabel = new PLabel(buttonsComposite, SWT.WRAP);
        infoLabel.setBackground(ThemeResources.colorHex21C0C0);
        infoLabel.setText(Messages2.getMessage("SaveAsImagesDialog.message"));
        GridData labelData = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
        labelData.widthHint = 200;
        labelData.horizontalIndent = 5;
        labelData.verticalIndent = 5;
        infoLabel.setLayoutData(labelData);

        PButton allSelectedButton = new PButton(buttonsComposite, SWT.NO_FOCUS);
        allSelectedButton.setPriority(PriorityLevel.LOW);
        allSelectedButton.setText(operationsBundle.getString("addAll"));
        allSelectedButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        allSelectedButton.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.buttonAllSelected");
        // This replaces the layout data set above, so the button fills horizontally, sits at the
        // top and does not grab vertical space; the same holds for the second button.
        allSelectedButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        
        PButton noneButton = new PButton(buttonsComposite, SWT.NO_FOCUS);
        noneButton.setPriority(PriorityLevel.LOW);
        noneButton.setText(operationsBundle.getString("removeAll"));
        noneButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        noneButton.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.buttonNoneSelected");
        noneButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        
        allSelectedButton.addSelectionListener(new SelectAllItemsListener2(this));
        
        noneButton.addSelectionListener(new SelectAllListener(this));
        

        // The documentation option exists only for mobile devices and starts checked; elsewhere
        // the field stays null and okPressed records false.
        if (project.getDevice().isMobile()) {
	        documentationButton = new PButton(partsComposite, SWT.CHECK);
	        documentationButton.setText(Messages2.getMessage("DocumentationConfigurationComposite.9"));
	        documentationButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	        documentationButton.setSelection(true);
        }
        return dP;
    }
    
	/**
	 * Creates a path chooser for the given composite
	 * @param parent
	 * @param required
	 * @param data
	 */
	public void createPathField(PComposite parent, boolean required, GridData data) {
    	OperationParameter parameter = new OperationParameter();
        // The chooser gets a new, empty OperationParameter and this dialog instance.
        pathField = new ImageFolderChooser(this, parent, 8192, parameter); 
        pathField.setLayoutData(data);
	}
	
	private List<AbstractModel> collectSelectedModels() {
		// The order is screens, then templates, then scenarios. The navigation map is not
		// collected as a model and is reported through partsSelected instead.
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.addAll(partsTree.getScreens());
		models.addAll(partsTree.getTemplates());
		models.addAll(partsTree.getScenarios());
		return models;
	}
    
	@Override
	protected void okPressed() {
		// The required marker is cleared first so that only the check failing now marks the field
		// again.
		pathField.setRequired(false);
		// Checks run in order: empty path, empty tree selection, then missing folder. Each failure
		// sets an error message and leaves the dialog open without calling super.okPressed.
		if (exportPath==null || exportPath.isEmpty()){
			setErrorMessage(Messages2.getMessage("SaveAsImagesDialog.errorMessage"));
			pathField.setRequired(true);
		}
		else if (!partsTree.hasSelection()){
			setErrorMessage(errorBundle.getString("badParameters"));
		}
		else {
			
			File selectedFolder = new File(exportPath);
			if (!selectedFolder.exists()){
				setErrorMessage(Messages2.getMessage("SaveAsImagesDialog.errorFolderMessage"));
				pathField.setRequired(true);
				return;
			}
			
			// Results are copied out of the widgets before super.okPressed, so callers read plain
			// fields rather than the tree.
			selectedModels = collectSelectedModels();
			partsSelected = partsTree.isNavigationMapChecked();
			if (documentationButton!=null) {
				includeDocumentation = documentationButton.getSelection();
			}
			else {
				includeDocumentation = false;
			}
			super.okPressed();
		}
	}
	
    @Override
    public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(Messages2.getMessage("SaveAsImagesDialog.title"));
	}
    
    public boolean isIncludeDocumentation() {
    	return includeDocumentation;
    }

    /**
     * The static accessors take the dialog as an argument, so package-level listener and chooser
     * classes can reach private state without public setters.
     */
    static SitePaletteTree getPartsTree(ExportDialog dialog) {
    	return dialog.partsTree;
    }

    static ResourceBundle getOperationsBundle(ExportDialog dialog) {
    	return dialog.operationsBundle;
    }

    static void setExportPath(ExportDialog dialog, String path) {
    	dialog.exportPath = path;
    }

	public SitePaletteTree getPartsTree() {
		return partsTree;
	}
}
