/*
 * Builds the output part of the documentation dialog: a destination folder chooser, the file name,
 * export option checkboxes and a custom logo chooser, and maps them to preference-store keys.
 * createContent builds the widgets, loadPreferences restores them and must run after it, and
 * savePreferences writes them back. validate checks that a folder and a name are given, and asks
 * before an existing .docx is overwritten. getDestinationFilePath builds the same path for the
 * caller, and static getters give classes in this package three of the private widgets.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.IconFolderChooserBase;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class DocumentationDestinationPanel extends DocumentationPanel {
	
	/**
	 * Its value is the folder text that validate and getDestinationFilePath join with the file
	 * name.
	 */
	private IconFolderChooserBase destinationChooser;
	private ParameterTextField fileNameField;
	private PButton numericMarkersCheck;
	/**
	 * Null when the project simulates the web device, because createContent then skips it; load
	 * and save check for null.
	 */
	private PButton mobileCaseCheck;
	private PButton eventsCheck;
	/**
	 * Protected, unlike the other widget fields, so subclasses can reach it directly.
	 */
	protected PButton navigationEventsCheck;
	private PButton dynamicPanelsCheck;
	private PButton menuTreeCheck;
	private PButton myWidgetsCheck;
	private PButton customLogoCheck;
	/**
	 * Starts disabled; loadPreferences enables it only when a stored logo path names an existing
	 * file.
	 */
	private ToolBarPanel logoChooser;
	
  
  public DocumentationDestinationPanel(EVCProjectModel projectModel) {
    super(projectModel);
  }
  
  
	@Override
	public String getTitle() {
    return Messages2.getMessage("DocumentationDestinationFileCompo.1");
  }

	
	/**
	 * Relies on contentComposite having a GridLayout, which buildPanel sets, since its vertical
	 * spacing is changed through a cast. Fields go into a two-column grid of label and control
	 * pairs that fill row by row.
	 */
	@Override
	public void createContent(PComposite contentComposite) {
    ((GridLayout) contentComposite.getLayout()).verticalSpacing = 5;
    
    PComposite dataComposite = new PComposite(contentComposite, SWT.NONE);
    dataComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    GridLayout dataLayout = new GridLayout(2, false);
    dataLayout.marginHeight = 0;
    dataLayout.marginWidth = 0;
    dataLayout.verticalSpacing = 10;
    dataLayout.horizontalSpacing = 10;
    dataComposite.setLayout(dataLayout);
    
    PLabel destinationLabel = new PLabel(dataComposite, SWT.NONE);
    destinationLabel.setText(Messages2.getMessage("DocumentationDestinationFileCompo.2") + ":");
    
    this.destinationChooser = new IconFolderChooserBase(dataComposite, SWT.NONE, new OperationParameter());
    this.destinationChooser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    
    PLabel fileNameLabel = new PLabel(dataComposite, SWT.NONE);
    fileNameLabel.setText(Messages2.getMessage("DocumentationDestinationFileCompo.3") + ":");
    
    this.fileNameField = new ParameterTextField(dataComposite, SWT.BORDER, new OperationParameter());
    GridData fileNameFieldData = new GridData(SWT.FILL, SWT.FILL, true, false);
    this.fileNameField.setLayoutData(fileNameFieldData);
    // Default name is the project name plus a suffix, e.g. project "Shop" gives
    // "Shop_specifications"; no preference sets it, so each build starts from this default.
    this.fileNameField.setText(this.projectModel.getName() + "_specifications");
    
    // Text-less label filling the left cell so checksComposite lands in the right column of the
    // same row.
    PLabel ignoreLabel = new PLabel(dataComposite, SWT.NONE);
    
    
    PComposite checksComposite = new PComposite(dataComposite, SWT.NONE);
    checksComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    GridLayout checksLayout = new GridLayout(2, true);
    checksLayout.marginHeight = 0;
    checksLayout.marginWidth = 0;
    checksComposite.setLayout(checksLayout);
    
    // Takes the left cell of a new row; the separator spans two columns, cannot fit in the one
    // cell left and so starts the next row at full width, one pixel high.
    PLabel separatorLabel = new PLabel(dataComposite, SWT.NONE);
    separatorLabel.setText("Export configuration options");
    
    PComposite separator = new PComposite(dataComposite, SWT.NONE);
    separator.setBackground(ThemeResources.colorHexC7CED2);
    GridData separatorData = new GridData(SWT.FILL, SWT.FILL, true, false);
    separatorData.grabExcessHorizontalSpace = true;
    separatorData.horizontalSpan = 2;
    separatorData.heightHint = 1; 
    separator.setLayoutData(separatorData);
    
    // Option checkboxes fill this two-column grid row by row in creation order, so leaving out
    // mobileCaseCheck moves every later box one cell along.
    PComposite optionsComposite = new PComposite(dataComposite, SWT.NONE);
    GridData optionsData = new GridData(SWT.FILL, SWT.FILL, true, true);
    optionsData.horizontalSpan = 2;
    optionsData.horizontalIndent = 10;
    optionsComposite.setLayoutData(optionsData);
    GridLayout optionsLayout = new GridLayout(2, false);
    optionsLayout.marginHeight = 0;
    optionsLayout.marginWidth = 0;
    optionsLayout.horizontalSpacing = 10;
    optionsComposite.setLayout(optionsLayout);
    
    this.eventsCheck = new PButton(optionsComposite, SWT.CHECK);
    this.eventsCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.3"));
    this.eventsCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    this.eventsCheck.addSelectionListener(new TemplateFieldEnableListener(this));
    
    this.numericMarkersCheck = new PButton(optionsComposite, SWT.CHECK);
    this.numericMarkersCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.2"));
    this.numericMarkersCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    
    // Indented under eventsCheck; loadPreferences sets its value before replaying the eventsCheck
    // selection.
    this.navigationEventsCheck = new PButton(optionsComposite, SWT.CHECK);
    this.navigationEventsCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.4"));
    this.navigationEventsCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    ((GridData)this.navigationEventsCheck.getLayoutData()).horizontalIndent = 25;
    
    // The mobile case option is only offered for non-web devices
    if (!projectModel.getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) {
    	this.mobileCaseCheck = new PButton(optionsComposite, SWT.CHECK);
    	this.mobileCaseCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.9"));
    	this.mobileCaseCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    }
    
    this.dynamicPanelsCheck = new PButton(optionsComposite, SWT.CHECK);
    this.dynamicPanelsCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.5"));
    this.dynamicPanelsCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    
    this.menuTreeCheck = new PButton(optionsComposite, SWT.CHECK);
    this.menuTreeCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.6"));
    this.menuTreeCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    
    this.myWidgetsCheck = new PButton(optionsComposite, SWT.CHECK);
    this.myWidgetsCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.7"));
    this.myWidgetsCheck.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
    
    // Spans both option columns and stacks the logo checkbox above an indented composite holding
    // the chooser.
    PComposite logoChooserComposite = new PComposite(optionsComposite, SWT.NONE);
    GridLayout logoChooserLayout = new GridLayout();
    logoChooserLayout.marginHeight = 0;
    logoChooserLayout.marginWidth = 0;
    logoChooserComposite.setLayout(logoChooserLayout);
    GridData logoChooserData = new GridData(SWT.FILL, SWT.FILL, true, true);
    logoChooserData.horizontalSpan = 2;
    logoChooserComposite.setLayoutData(logoChooserData);
    this.customLogoCheck = new PButton(logoChooserComposite, SWT.CHECK);
    this.customLogoCheck.setText(Messages2.getMessage("DocumentationConfigurationComposite.8"));
    this.customLogoCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    
    PComposite customLogoComposite = new PComposite(logoChooserComposite, SWT.NONE);
    GridLayout customLogoLayout = new GridLayout();
    customLogoLayout.marginHeight = 0;
    customLogoLayout.marginWidth = 0;
    customLogoComposite.setLayout(customLogoLayout);
    customLogoComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    ((GridData)customLogoComposite.getLayoutData()).horizontalIndent = 25;

    OperationParameter logoParameter = new OperationParameter();
    logoParameter.setValue((Object) EVCImage.getPermittedTypesAsString());
    this.logoChooser = new ToolBarPanel(customLogoComposite, EVCImage.getPermittedTypesAsString());
    this.logoChooser.setEnabled(false);
    
    // Registered last, once logoChooser has been assigned.
    this.customLogoCheck.addSelectionListener(new TemplateCheckListener(this));
  }

  
	/**
	 * Restores every option from the store; the file name field is not restored.
	 */
	@Override
	public void loadPreferences(IPreferenceStore preferenceStore) {
	  String destinationPath = preferenceStore.getString("documentation_destinationPath");
	  preferenceStore.getString("documentation_saveAs");
	  // An empty stored path leaves the chooser unset. Otherwise the displayed value is the last
	  // path segment and the folder path is the full one: with separator "/", "/tmp/out" shows
	  // "out". A path with no separator shows whole, since lastIndexOf gives -1 and the substring
	  // starts at 0.
	  if (!destinationPath.equals("")) {
	    this.destinationChooser.setValue((Object) destinationPath.substring(destinationPath.lastIndexOf(File.separator) + 1));
	    this.destinationChooser.setFolderPath(destinationPath);
	  }
	  
	  this.numericMarkersCheck.setSelection(preferenceStore.getBoolean("documentation_includeNumericMarkers"));
	  
	  // Only projects that have the mobile checkbox read this key.
	  if (this.mobileCaseCheck != null) {
		  this.mobileCaseCheck.setSelection(preferenceStore.getBoolean("documentation_includeMobileCase"));
	  }
	  this.eventsCheck.setSelection(preferenceStore.getBoolean("documentation_includeEvents"));
	  this.navigationEventsCheck.setSelection(preferenceStore.getBoolean("documentation_includeOnlyNavigationEvents"));
	  // Fires the Selection listeners on eventsCheck, so the listener added in createContent runs
	  // against both loaded events values; it must stay after the two setSelection calls above.
	  this.eventsCheck.notifyListeners(SWT.Selection, null);
	  this.dynamicPanelsCheck.setSelection(preferenceStore.getBoolean("documentation_generateAllDynamicPanels"));
	  this.menuTreeCheck.setSelection(preferenceStore.getBoolean("documentation_generateAllMenuandTree"));
	  this.myWidgetsCheck.setSelection(preferenceStore.getBoolean("documentation_includeMyWidgets"));
	  this.customLogoCheck.setSelection(preferenceStore.getBoolean("documentation_includeCustomLogo"));
	  // The chooser is filled and enabled only when the stored path is non-empty and names an
	  // existing file, independent of customLogoCheck, so a path whose file no longer exists
	  // leaves it disabled and empty.
	  String path = preferenceStore.getString("documentation_logoPath");
	  if (!path.equals("")) {
	    File file = new File(path);
	    if (file.exists()) {
	      this.logoChooser.setImagePath(preferenceStore.getString("documentation_logoPath"));
	      this.logoChooser.setEnabled(true);
	    }
	  }
	}


	/**
	 * Writes every option back under the same keys loadPreferences reads.
	 */
	@Override
	public void savePreferences(IPreferenceStore preferenceStore) {
	  String destinationPath = this.destinationChooser.getValue();
	  // A null chooser value skips the write, so the previously stored path stays.
	  if (destinationPath != null) {
	    preferenceStore.setValue("documentation_destinationPath", destinationPath);
	  }
	  preferenceStore.setValue("documentation_includeNumericMarkers", this.numericMarkersCheck.getSelection());
	  // Web projects never write this key, keeping whatever value was stored before.
	  if (this.mobileCaseCheck != null)
		  preferenceStore.setValue("documentation_includeMobileCase", this.mobileCaseCheck.getSelection());
	  preferenceStore.setValue("documentation_includeEvents", this.eventsCheck.getSelection());
	  preferenceStore.setValue("documentation_includeOnlyNavigationEvents", this.navigationEventsCheck.getSelection());
	  preferenceStore.setValue("documentation_generateAllDynamicPanels", this.dynamicPanelsCheck.getSelection());
	  preferenceStore.setValue("documentation_generateAllMenuandTree", this.menuTreeCheck.getSelection());
	  preferenceStore.setValue("documentation_includeMyWidgets", this.myWidgetsCheck.getSelection());
	  preferenceStore.setValue("documentation_includeCustomLogo", this.customLogoCheck.getSelection());
	  // No logo path is stored as the empty string, which loadPreferences treats as no logo.
	  if (this.logoChooser.getImagePath() == null) {
  	  preferenceStore.setValue("documentation_logoPath", "");
	  }
	  else {
	    preferenceStore.setValue("documentation_logoPath", this.logoChooser.getImagePath());
	  }
	}

	
	/**
	 * Checks in order and stops at the first failure: a missing folder, then a missing file name,
	 * each marked required and reported with the localized badParameters message. After that, an
	 * existing target file triggers an overwrite question.
	 */
	@Override
	public String validate() {
	  if (this.destinationChooser.getValue() == null || this.destinationChooser.getValue().equals("")) {
      this.destinationChooser.setRequired(true);
	    return this.errorMessages.getString("badParameters");
	  }
	  if (this.fileNameField.getText() == null || this.fileNameField.getText().equals("")) {
	    this.fileNameField.setRequired(true);
	    return this.errorMessages.getString("badParameters");
	  }
    // Same path getDestinationFilePath returns: folder "/tmp/out" and name "Shop_specifications"
    // give "/tmp/out/Shop_specifications.docx" where the separator is "/".
    File file = new File(this.destinationChooser.getValue() + File.separator + this.fileNameField.getText() + ".docx");
    if (file.exists()) {
      MessageDialog2 confirmDialog = new MessageDialog2(this.fileNameField.getShell(),
          Messages2.getMessage("DocumentationDestinationFileCompo.7"), 
          DialogType.WARNING,
          "\"" + file.getName() + "\" " + Messages2.getMessage("DocumentationDestinationFileCompo.8"),
          new String[] { Messages2.getMessage("PrintDocumentAction.13"), Messages2.getMessage("PrintDocumentAction.14") }, 0, 0);
      // Any answer other than the first button, index 0, returns "unfinished" instead of the empty
      // string.
      if (confirmDialog.openDialog() != 0) {
        return "unfinished";
      }
    }
    // Empty string when every check passes.
    return "";
	}
	
	
	/**
	 * Joins folder, separator and file name and appends .docx, the same file validate checks
	 * before overwriting.
	 */
	public String getDestinationFilePath() {
	  String destinationFilePath = this.destinationChooser.getValue() + File.separator + this.fileNameField.getText();
    return destinationFilePath + ".docx";
	}
	
	
	/**
	 * Package-level accessors hand the events checkbox, logo checkbox and logo chooser of a given
	 * panel to other classes in this package.
	 */
	static PButton getEventsCheck(DocumentationDestinationPanel panel) {
	  return panel.eventsCheck;
	}
	
	
	static PButton getCustomLogoCheck(DocumentationDestinationPanel panel) {
	  return panel.customLogoCheck;
	}
	
	
	static ToolBarPanel getLogoChooser(DocumentationDestinationPanel panel) {
	  return panel.logoChooser;
	}
}
