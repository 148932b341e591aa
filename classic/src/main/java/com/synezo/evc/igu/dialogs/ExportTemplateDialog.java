/*
 * Shows a dialog where the user picks one template from a name-sorted, read-only combo and a
 * destination .vpt file, and gives both back after OK. createDialogArea fills the combo and the
 * parallel templateList in the same order, so a combo index selects the matching template. It also
 * shows the first template in a TemplatePanel. The browse button reaches chooseFile through
 * callChooseFile, which stores the chosen path in selectedFile and in the read-only text field.
 * okPressed checks both choices and closes the dialog only when they pass; getSelectedTemplate and
 * getSelectedFile then return the results.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.operations.ExportTemplateOperation;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.widgets.TemplatePanel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExportTemplateDialog extends TitleAreaDialog {
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.xg";
	// Fields
	private Combo templateCombo;
	TemplatePanel templateTable;
	Text fileText;
	private int selectedIndex;
	String selectedFile;
    Color backgroundColor;
	/**
	 * Same order as the combo items, so combo index i and templateList.get(i) name the same
	 * template.
	 */
	private Vector<Template> templateList;
    ExportTemplateOperation exportOperation;

    private ResourceBundle operationsBundle;
    private ResourceBundle parametersBundle;
	private ResourceBundle errorMessagesBundle;

	/**
	 * This is the caller's own list; Collections.sort in sortByName reorders it in place when the
	 * dialog area is built.
	 */
	private List<Template> templates;

	public ExportTemplateDialog(Shell parent, List<Template> templateList) {
		super(parent);
		this.templates = templateList;

        // getBundle throws MissingResourceException if a bundle is absent, so a missing bundle
        // makes construction fail.
        operationsBundle = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent());
		parametersBundle = ResourceBundle.getBundle(
				"locale.Parameters", SXDLocale.getCurrent());
		errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

	}

	protected Control createDialogArea(Composite parent) {
		
		// Tags the shell with CLASS_NAME under the key name; the combo, text field and button get
		// their own name tags below.
		getShell().setData("name",CLASS_NAME);
		
		setTitle(operationsBundle.getString("exportTemplateTitle"));
		setMessage(operationsBundle.getString("exportTemplateDescription"));
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "exportProject.gif")));
        		
		// Create main composite
		Group mainGroup = new Group(parent, SWT.NONE);
		mainGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		
		if (!GefResources.isMacPlatform) mainGroup.setBackground(GefResources.BUTTON_FACE);
        		
		GridLayout mainLayout = new GridLayout();
		// Three columns: the label plus the combo spanning two; then the label, the text field and
		// the browse button; then the template panel spanning all three.
		mainLayout.numColumns = 3;
		mainGroup.setLayout(mainLayout);
		
		// Template combo label
		Label templateLabel = new Label(mainGroup, SWT.NONE);
		templateLabel.setText(parametersBundle.getString("chooseTemplate"));
		GridData labelData = new GridData(GridData.BEGINNING,
				GridData.CENTER, false, false);
		labelData.widthHint = 110;
		templateLabel.setLayoutData(labelData);
		if (!GefResources.isMacPlatform) templateLabel.setBackground(GefResources.BUTTON_FACE);
		// Template combo
		new GridData(
			).
			grabExcessHorizontalSpace = false;
		templateCombo = new Combo(
			mainGroup, 
			SWT.READ_ONLY
		);
        templateCombo.setData("name","com.synezo.evc.igu.dialogs.ExportTemplateDialog.ComboTemplates");
		GridData templateComboData = new GridData(GridData.FILL,
				GridData.CENTER, false, false, 2, 1);
		templateComboData.grabExcessHorizontalSpace = true;
		templateCombo.setLayoutData(templateComboData);
		// configure the combo
		templateList = new Vector<Template>();
		// The list is sorted before filling, so the combo and templateList share one order;
		// BeanComparer compares the property named nameToLowerCase.
		templates = sortByName(templates, Template.class);
		for (Template t : templates) {
			templateCombo.add(t.getName());
			templateList.add(t);
		}
		// Selects the first name. With an empty template list there is nothing to select, and
		// templateList.get(0) further down throws IndexOutOfBoundsException.
		templateCombo.select(0);
		templateCombo.addModifyListener(
			new TemplateSelectionListener(
				this
			)
		);
				
		// labels
		Label labelInputExportLocation = new Label(
			mainGroup, 
			SWT.NONE
		);
		labelInputExportLocation.setText(
			parametersBundle.getString(
				"exportTemplateFile"
			)
		);
		GridData labelData1 = new GridData(
			GridData.BEGINNING, 
			GridData.CENTER, 
			false, 
			false
		);
		labelData1.widthHint = 100;
		labelInputExportLocation.setLayoutData(labelData1);
		if (!GefResources.isMacPlatform) labelInputExportLocation.setBackground(GefResources.BUTTON_FACE);
		
		// Create text field
		new GridData(
			).
			grabExcessHorizontalSpace = false;
		fileText = new Text(mainGroup, SWT.BORDER);
		fileText.setData("name","com.synezo.evc.igu.dialogs.ExportTemplateDialogInputExportLocation");
		GridData textData = new GridData();
		textData.horizontalAlignment = GridData.FILL;
		textData.horizontalSpan = 1;
		textData.grabExcessHorizontalSpace = true;
		fileText.setLayoutData(textData);
		if (!GefResources.isMacPlatform) fileText.setBackground(GefResources.BUTTON_FACE);
		// Not editable, so the path changes only through chooseFile.
		fileText.setEditable(false);
		
		// create Button
		Button createGroupExplorar = new Button(mainGroup, SWT.NONE);
        createGroupExplorar.setData("name","com.synezo.evc.igu.dialogs.ExportTemplateDialog.ButtonExplore");
		createGroupExplorar.setText("...");
		if (!GefResources.isMacPlatform) createGroupExplorar.setBackground(GefResources.BUTTON_FACE);
		createGroupExplorar.addSelectionListener(new ChooseFileListener(this));

		GridData gd = new GridData();
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 3;
		Composite templatePanel = new Composite(mainGroup, SWT.NONE);
		GridLayout listLayout = new GridLayout();
		listLayout.marginWidth = 0;
		templatePanel.setLayout(listLayout);
		templatePanel.setLayoutData(gd);
		if (!GefResources.isMacPlatform) templatePanel.setBackground(GefResources.BUTTON_FACE);
		templateTable = new TemplatePanel(templatePanel, SWT.NONE, templateList);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		templateTable.setLayoutData(gd);
		if (!GefResources.isMacPlatform) templateTable.setBackground(GefResources.BUTTON_FACE);
		// Shows the same template that the combo selected at index 0.
		templateTable.setTemplate(templateList.get(0));
				
		return mainGroup;
	}
	
	protected Point getInitialSize (){
		return new Point(746,600);
	}


	/**
	 * Method called when pressing the OK button.
	 *
	 */
	protected void okPressed(){
		
		// take the current selected index
		selectedIndex = templateCombo.getSelectionIndex();
		// getSelectionIndex gives -1 when nothing is selected. Setting an error message without
		// calling super.okPressed keeps the dialog open.
		if (selectedFile == null || selectedIndex == -1)
			setErrorMessage(errorMessagesBundle.getString("badParameters"));
		else {
			// verify if the file has a valid extension
			if (!selectedFile.endsWith(".vpt")) {
				// Reached for out.txt or out.VPT, since endsWith is case-sensitive; out.vpt goes
				// on to super.okPressed.
				setErrorMessage(errorMessagesBundle.getString("invalidFileExtension"));
			}else {
				super.okPressed();
			}
		}
	}
	
	
	/**
	 * This function chose the file to use and put it into the text field.
	 */
	private void chooseFile(){		
		// SWT.SAVE together with setOverwrite(true) makes the dialog ask before an existing file
		// is replaced.
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE | SWT.APPLICATION_MODAL);
		String [] filterFiles = new String[]{"*.vpt"};
		dialog.setText(operationsBundle.getString("exportTemplate"));
		dialog.setFilterExtensions(filterFiles);
		dialog.setOverwrite(true);
		
		// open returns null on cancel. selectedFile and the text then keep any earlier path.
		String chosenFile = dialog.open();
		if (chosenFile != null) {
			selectedFile = chosenFile;
			// The extension is appended only on Mac, so report becomes report.vpt. Elsewhere a
			// name without the extension reaches okPressed and is rejected there.
			if (GefResources.isMacPlatform) {
				if (!(selectedFile.endsWith(".vpt"))) {
					selectedFile += ".vpt";
				}
			}
			// put the destination file into the text field.
			fileText.setText(selectedFile);
		}	
	}

	/**
	 * selectedIndex is set only in okPressed, so this reports the combo choice at the moment OK
	 * was accepted, or 0 before any OK press.
	 */
	public Template getSelectedTemplate() {
		return templateList.get(selectedIndex);
	}
	
	public String getSelectedFile(){
		return selectedFile;
	}


	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"),
				true);
		createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"),
				false);
		// parent is the button bar composite; its background is set on every platform, unlike the
		// dialog area.
		parent.setBackground(GefResources.BUTTON_FACE);
	}

	
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		control.setBackground(GefResources.BUTTON_FACE);
		return control;
	}
		
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(operationsBundle.getString("exportTemplate"));
	}

	/**
	 * Sorts the given list in place and returns that same list; the comparer is set up with a bean
	 * class name and a field name.
	 */
	private List sortByName(List list,Class leadingClass) {
		BeanComparer bc = new BeanComparer();
		bc.setBeanName(leadingClass.getName());
		bc.setFieldName("nameToLowerCase");
		Collections.sort(list, bc);
		return list;
	}

	/**
	 * Disposes the template panel before the dialog closes its shell.
	 */
	public boolean close() {
		templateTable.dispose();
		return super.close();
	}

	/**
	 * These package-level static accessors give the listener classes in this package the combo,
	 * the template list and chooseFile.
	 */
	static Combo getTemplateCombo(ExportTemplateDialog dialog) {
		return dialog.templateCombo;
	}

	static Vector getTemplateList(ExportTemplateDialog dialog) {
		return dialog.templateList;
	}

	static void callChooseFile(ExportTemplateDialog dialog) {
		dialog.chooseFile();
	}
}
