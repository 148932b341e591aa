package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.gui.dialogs.ParameterComboBox;
import com.synezo.evc.igu.dialogs.events.HelpToolItem;
import com.synezo.evc.igu.dialogs.events.IconColor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.igu.swtwidgets.SitePaletteTree;
import com.synezo.evc.igu.actions.documentation.docx4j.DocumentGenerator;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * 
 * Panel of the documentation wizard where the template and the contents are chosen.
 * 
 */

public class DocumentationContentsPanel extends DocumentationPanel {
	
	/**
	 * Help context id given to the help tool item at the end of the custom template row.
	 */
	private static final String HELP_DOCUMENTATION_ID = "com.synezo.evc.help_documentation";

	
	/** Text field for the custom template path. **/
	private FileInputField customTemplateField;
	
	/** Panel where we show the preview of the sections in the template. **/
	private SitePaletteTree previewPanel;
	
	/** All sections in the template. **/
	private List<String> sectionNames = new ArrayList<String>();
	
	/** True if the contents have been loaded. **/
	private volatile boolean ready;
	
	/** True if the tree has been already initialized. **/
	private boolean initialized;
	
	/** True when we are processing the template to get the sections. **/
	private boolean loading;
	
	/** Controls the animation that is shown while the sections are being loaded. **/
	private AnimatedPreviewRunnable loadingAnimation;
	
	/** Button that is enabled again once the sections have been loaded. **/
	private PButton selectedButton;
	
	/** Radio button for the default templates. **/
	private PButton reportRadio;
	
	/** Radio button for a custom template. **/
	private PButton customRadio;
	
	/** Combo with all the default templates. **/
	private ParameterComboBox reportCombo;
	
	/** Listener for when the contents page needs to be refreshed. **/
	private Listener sectionListener;

	
	/** This holds the template path temporarily while the sections are being processed. **/
	private String pendingTemplatePath = "";

	/**
	 * Creates a new instance.
	 * 
	 * @param projectModel initial project model.
	 */
	public DocumentationContentsPanel(EVCProjectModel projectModel) {
		super(projectModel);
    }

	
	@Override
    public String getTitle() {
		return Messages2.getMessage("DocumentationPrototypeContentsComposite.1");
	}
	
	
	@Override
    public void createContent(PComposite composite) {

		/****************************************************************************
		 * Composite superior para las caracteristicas del template
		 ***************************************************************************/
		PComposite parent = new PComposite(composite, SWT.NONE);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Three columns: the report radio and a combo spanning two columns, then the custom radio,
		// the file chooser and the help toolbar.
		GridLayout gLayout = new GridLayout(3, false);
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		parent.setLayout(gLayout);
				
		/**
		 * Difente de seleccion del template a usar: por defecto o customizado.
		 **/
		
		reportRadio = new PButton(parent, SWT.RADIO);
		reportRadio.setText(Messages2.getMessage("DocumentationPrototypeContentsComposite.2")+":");
				
		reportCombo = new ParameterComboBox(parent, SWT.NONE, listTemplates());
		reportCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)reportCombo.getLayoutData()).horizontalSpan = 2;
		// The combo starts disabled. ReportRadioListener and FinishLoadRunnable enable it only
		// while the report radio is selected.
		reportCombo.setEnabled(false);

		// Set the default value in the combo.
		int defaultIndex = -1;
		
		// "Prototype Report" is preferred when that file is in the templates folder; otherwise the
		// first listed template is selected.
		if (reportCombo.indexOfItem("Prototype Report") >= 0) {
			defaultIndex = reportCombo.indexOfItem("Prototype Report");
		}
		else {
			defaultIndex = 0;
		}
		
		reportCombo.select(defaultIndex);
		
		customRadio = new PButton(parent, SWT.RADIO);
		customRadio.setText(Messages2.getMessage("DocumentationPrototypeContentsComposite.8")+":");			
		
		OperationParameter templateParam = new OperationParameter();

		// The chooser's parameter holds the "*.docx" pattern, the same extension listTemplates
		// looks for.
		templateParam.setValue((Object) "*.docx");
		customTemplateField = new FileInputField(parent, 4096, templateParam);
		customTemplateField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		customTemplateField.setEnabled(false);

		ToolBar toolbar = new ToolBar (parent, SWT.FLAT |SWT.HORIZONTAL  );
		toolbar.setLayoutData(new GridData(GridData.END, GridData.BEGINNING, false, false));
		if(GefUtilities.macPlatform){
			toolbar.setBackground(GefUtilities.greyPale);
		}
		new HelpToolItem(toolbar,HELP_DOCUMENTATION_ID,IconColor.GREEN);
		
		previewPanel = new SitePaletteTree(composite);
		previewPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		previewPanel.setBackground(GefUtilities.backgroundColor);
		previewPanel.setShowDates(false);
		// PreviewPaintListener paints only while this flag is true, and clears it for the length
		// of its own paint.
		initialized = true;
		
		previewPanel.getTree().addPaintListener(new PreviewPaintListener(this));
		
		// Listeners are attached only after every control exists. The preview stays disabled until
		// the sections of a template have been read.
		addListeners();
		previewPanel.setEnabled(false);
	}
	
	
	@Override
    public void loadPreferences(IPreferenceStore store) {
		
		String value = store.getString("documentation_templatePath");
		Boolean isCustom = store.getBoolean("documentation_customTemplate");
		
		// GenerateEventListener resumes the animation created here, so this must run before the
		// Modify notifications below start a load.
		startLoadingAnimation();
				
		// A key that was never stored reads as false, so the default template branch is taken.
		if (isCustom == null || !isCustom.equals(true)) {
			
			// If the stored name is not among the listed templates, the default selection is kept.
			for (int i = 0; i < reportCombo.getItems().size(); i++) {
				
				if (reportCombo.getItemText(i).equals(value)) {
					reportCombo.select(i);
					break;
				}
			}
			
			customRadio.setSelection(false);
			reportRadio.setSelection(true);
			// Sent by hand so GenerateEventListener reads the sections of the template that was
			// just selected.
			reportCombo.notifyListeners(SWT.Modify, null);
		} 
		else {
		
			// The first call passes only the file name and the second replaces it with the full
			// stored path. For "C:\t\My.docx" with separator "\" the first value is "My.docx".
			customTemplateField.setValue((Object) value.substring(value.lastIndexOf(File.separator)+1));
			customTemplateField.setValue(value);
			customRadio.setSelection(true);
			reportRadio.setSelection(false);
			customTemplateField.notifyListeners(SWT.Modify, null);
		}
	}


	@Override
    public void savePreferences(IPreferenceStore store) {
		
		// A default template is stored by its name without ".docx"; a custom one is stored by its
		// full path. loadPreferences reads both keys back.
		if (reportRadio.getSelection()) {
			store.setValue("documentation_templatePath", reportCombo.getText());
			store.setValue("documentation_customTemplate", false);
		}
		else {
			store.setValue("documentation_templatePath", customTemplateField.getPath());
			store.setValue("documentation_customTemplate", true);
		}
	}

	
	/**
	 * Creates and returns an operation parameter with all the templates located
	 * at the application directory.
	 * 
	 * @return an operation parameter with all the templates.
	 */
	private OperationParameter listTemplates() {

		OperationParameter param = new OperationParameter();

		List<String> names = new ArrayList<String>();
		
		try {

			File directory = new File(EVCPlugin.getRootPath() + File.separator + "templates");
			
			if (directory.exists()) {
				
				for (File child : directory.listFiles()) {
					
					if (child.isFile()) {
						
						if (child.getName().endsWith(".docx")) {
							// The extension is stripped from the name, e.g. "Report.docx" lists as
							// "Report"; getTemplatePath and GenerateEventListener append ".docx"
							// again.
							names.add(child.getName().replaceAll("\\.docx$", ""));
						}
					}
				}
			}
		}
		catch (Exception ex) {}

		param.setPossibleValues(names);

		return param;
	}
	
	
	/**
	 * Adds the necessary listeners for the documentation wizard.
	 */
	private void addListeners() {

		// The combo and the file chooser share one Modify listener, so editing either one starts a
		// section load.
		reportRadio.addSelectionListener(new ReportRadioListener(this));
		customRadio.addSelectionListener(new TemplateRadioListener(this));
		
		sectionListener = new GenerateEventListener(this);
		
		reportCombo.addListener(SWT.Modify, sectionListener);
		customTemplateField.addListener(SWT.Modify, sectionListener);
		
		reportRadio.setSelection(true);
	}
	
	
	/**
	 * Reads all the sections in the specified template and kept them so they
	 * can be shown in the preview panel later.
	 * 
	 * @param templatePath path for the template to read
	 */
	private void loadSections(String templatePath) {
		
		// This runs on the background thread started by GenerateEventListener. The list is cleared
		// first, so a failed read leaves it empty and the preview shows no categories.
		sectionNames.clear();
		
		try {
			sectionNames.addAll(DocumentGenerator.getDocumentTypes(templatePath));
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Updates the preview panel so it shows only the sections specified in the template.
	 */
	private  void updateSectionFilter() {
		
        // Only these five section names map to tree categories; any other name in the template is
        // ignored.
        List<PrototypePartsTreeCategory> filter = new ArrayList<PrototypePartsTreeCategory>();

        if (sectionNames.contains("NavigationMap")) {
            filter.add(PrototypePartsTreeCategory.NAVIGATION_MAP);
        }
        
        if (sectionNames.contains("Screens")) {
            filter.add(PrototypePartsTreeCategory.SCREENS);
        }
        
        if (sectionNames.contains("Templates")) {
            filter.add(PrototypePartsTreeCategory.TEMPLATES);
        }
        
        if (sectionNames.contains("Scenarios")) {
            filter.add(PrototypePartsTreeCategory.SCENARIOS);
        }

        if (sectionNames.contains("DataMasters")) {
            filter.add(PrototypePartsTreeCategory.DATA_MASTERS);
        }
        
        // This populates the tree, so it must run on the display thread; FinishLoadRunnable calls
        // it there.
        previewPanel.populate(filter, (ScenarioProjectModel)projectModel);
	}
	
	
	@Override
    public String validate() {
		
		// Only the input for the active source is checked. The preview must also have something
		// selected.
		if (reportRadio.getSelection()) {
			
			if (reportCombo.getValue() == null || reportCombo.getValue().equals("")) {
				reportCombo.setRequired(true);
				return errorMessages.getString("badParameters");
			}
		}
		else {
			
			if (customTemplateField.getValue() == null || customTemplateField.getValue().equals("")) {
				customTemplateField.setRequired(true);
				return errorMessages.getString("badParameters");
			}
		}
		
		if (!previewPanel.hasSelection()) {
			return errorMessages.getString("badParameters");
		}
		
		// An empty string means the page is valid.
		return "";
	}
	
	
	/**
	 * Specifies if the contents have already been processed.
	 * 
	 * @param ready
	 */
	private void setReady(boolean ready) {
		this.ready = ready;
	}
	
	
	/**
	 * @return true if the sections in the template have been processed.
	 */
	private boolean isReady() {
		return ready;
	}
	
	
	/**
	 * @return the path of the template to be used.
	 */
	public String getTemplatePath() {

        String templatePath = "";

        // A default template is rebuilt as root/templates/<name>.docx, e.g. "Prototype Report"
        // gives root/templates/Prototype Report.docx. If the root path cannot be read, "" is
        // returned.
        if (customRadio.getSelection()) {
        	templatePath = customTemplateField.getPath();
        }
        else {
        	try {
        		templatePath = EVCPlugin.getRootPath() + File.separator + "templates"
        			+ File.separator + reportCombo.getText() + ".docx";
        	}
        	catch (IOException ex) {
        	}
        }
        
        return templatePath;
    }
	
	
	/**
	 * Sets the button that is currently selected.
	 * 
	 * @param selectedButton the button that is currently selected.
	 */
	public void setSelectedButton(PButton selectedButton) {
		// FinishLoadRunnable enables this button again when a load ends; null means there is
		// nothing to enable.
		this.selectedButton = selectedButton;
	}
	
	
	/**
	 * Starts the loading animation.
	 */
	private void startLoadingAnimation() {
		
		// The first GIF frame becomes the initial image. On any error loadingAnimation keeps its
		// previous value.
		try {
			ImageLoader loader = new ImageLoader();
			ImageData [] frames = loader.load(EVCPlugin.getFile(ThemeResources.dialogsDir + "loadingBig.gif").getPath());
			Image currentImage = new Image(Display.getDefault(), loader.data[0]);
			loadingAnimation = new AnimatedPreviewRunnable(this, loader, currentImage, frames);
			// This starts the timerExec chain, so it must be called on the display thread.
			loadingAnimation.run();
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Stops the loading animation.
	 */
	public void stopLoadingAnimation() {

        if (loadingAnimation != null) {
            loadingAnimation.running = false;
            loadingAnimation.dispose();
        }
    }
	
	
	/**
	 * @return the models selected in the preview panel, by category.
	 */
	public HashMap<PrototypePartsTreeCategory, List<AbstractModel>> getSectionMap() {
		return previewPanel.getSelectedModels();
	}
	
	
	/**
	 * 
	 * @return true if the navigation map is checked in the preview panel.
	 */
	public boolean isPreviewReady(){
		return previewPanel.isNavigationMapChecked();
	}


	/* Accessors used by the listeners and runnables of this panel. */

	static SitePaletteTree getPreviewPanel(DocumentationContentsPanel owner) {
		return owner.previewPanel;
	}


	static boolean isInitialized(DocumentationContentsPanel owner) {
		return owner.initialized;
	}


	static boolean isLoading(DocumentationContentsPanel owner) {
		return owner.loading;
	}


	static void setInitialized(DocumentationContentsPanel owner, boolean initialized) {
		owner.initialized = initialized;
	}


	static AnimatedPreviewRunnable getLoadingAnimation(DocumentationContentsPanel owner) {
		return owner.loadingAnimation;
	}


	static ParameterComboBox getReportCombo(DocumentationContentsPanel owner) {
		return owner.reportCombo;
	}


	static FileInputField getCustomTemplateField(DocumentationContentsPanel owner) {
		return owner.customTemplateField;
	}


	static PButton getReportRadio(DocumentationContentsPanel owner) {
		return owner.reportRadio;
	}


	static void setPendingTemplatePath(DocumentationContentsPanel owner, String templatePath) {
		owner.pendingTemplatePath = templatePath;
	}


	static PButton getCustomRadio(DocumentationContentsPanel owner) {
		return owner.customRadio;
	}


	static void setLoading(DocumentationContentsPanel owner, boolean loading) {
		owner.loading = loading;
	}


	static void markReady(DocumentationContentsPanel owner, boolean ready) {
		owner.setReady(ready);
	}


	static String getPendingTemplatePath(DocumentationContentsPanel owner) {
		return owner.pendingTemplatePath;
	}


	static void readTemplateSections(DocumentationContentsPanel owner, String templatePath) {
		owner.loadSections(templatePath);
	}


	static boolean hasFinishedLoading(DocumentationContentsPanel owner) {
		return owner.isReady();
	}


	static void refreshSectionFilter(DocumentationContentsPanel owner) {
		owner.updateSectionFilter();
	}


	static PButton getSelectedButton(DocumentationContentsPanel owner) {
		return owner.selectedButton;
	}
}
