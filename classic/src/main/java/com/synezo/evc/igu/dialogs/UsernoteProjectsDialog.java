/*
 * Lets the user pick an existing Notebook from a combo or type a name for a new one before
 * publishing. createDialogArea builds the two radio choices, fills the combo and adds a hidden
 * error line; on OK, updateSelectedProject turns the current choice into selectedProject, which
 * okPressed validates. The dialog closes only when a project is chosen, or a non-blank new name
 * that no listed project already uses is given; otherwise the error line is shown and it stays
 * open.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.usernote.model.Notebook;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UsernoteProjectsDialog extends Dialog
{
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private List<Notebook> projects;
	private StyledText messageText;
	private Combo projectCombo;
	private Button selectExistingButton ;
	private Button createNewButton;
	private Notebook selectedProject;
	private Text newProjectNameText;
	
	static final String LIST_PROJECTS_URL = "http://www.vendor.example/usernote/listProjects.action"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 * 
	 * @param parent shell
	 * @param projects the projects the user can choose from
	 */
	public UsernoteProjectsDialog(Shell parent, List<Notebook> projects)
	{
		// The list is kept by reference and serves both to fill the combo and to check new names
		// for duplicates.
		super(parent);	  
		this.projects = projects;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		//Reset shell title
		getShell().setText(Messages2.getMessage("UsernoteSignInDialog.title"));  //$NON-NLS-1$
		// The parent gets a one-column GridLayout before super builds the area, so the area and
		// the error line added later stack vertically.
		GridLayout mainLayout = new GridLayout();
		mainLayout.marginWidth = 15;
		mainLayout.marginHeight = 10;
		mainLayout.marginBottom = 0;	
		parent.setLayout(mainLayout);
		
		Composite composite = (Composite) super.createDialogArea(parent);  	 
	    composite.setBackground(GefResources.BUTTON_FACE);
		composite.getParent().setBackground(GefResources.BUTTON_FACE);
		GridLayout auxLayout = new GridLayout();
		auxLayout.marginWidth = 0;
		auxLayout.marginHeight = 0;
		auxLayout.verticalSpacing = 10;
	    composite.setLayout(auxLayout);
	    composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
	    
	    Label introLabel = new Label(composite, SWT.WRAP);
	    introLabel.setBackground(GefResources.BUTTON_FACE);
	    introLabel.setText(Messages2.getMessage("UsernoteProjectsDialog.intro")); //$NON-NLS-1$
	    introLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
    
	    Group projectGroup = new Group(composite, SWT.NONE);
	    GridLayout projectGroupLayout = new GridLayout();
	    projectGroupLayout.marginHeight = 5;
	    projectGroupLayout.verticalSpacing = 5;
	    projectGroup.setLayout(projectGroupLayout);
	    projectGroup.setText(Messages2.getMessage("UsernoteProjectsDialog.intro2")); //$NON-NLS-1$
	    projectGroup.setBackground(GefResources.BUTTON_FACE);
	    projectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    
	    selectExistingButton = new Button(projectGroup, SWT.RADIO);
	    selectExistingButton.setText(Messages2.getMessage("UsernoteProjectsDialog.select")); //$NON-NLS-1$
	    
	    projectCombo = new Combo(projectGroup, SWT.BORDER);
	    projectCombo.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
	    // Must run before select(0); with an empty list that call selects nothing and a later OK
	    // reports a selection error.
	    fillProjectCombo(projects);
    projectCombo.select(0);
	    
	    createNewButton = new Button(projectGroup, SWT.RADIO);
	    createNewButton.setText(Messages2.getMessage("UsernoteProjectsDialog.create")); //$NON-NLS-1$
	
	    newProjectNameText = new Text(projectGroup, SWT.BORDER);
	    newProjectNameText.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
	    // Disabled at first because the select-existing radio starts checked.
	    newProjectNameText.setEnabled(false);
	    
	    selectExistingButton.setSelection(true);
	    
	    addListeners();
	    
	    // Created on the parent rather than the area, so it sits below the project group; it stays
	    // hidden and read-only until showError fills it.
	    messageText = new StyledText(parent, SWT.NONE);
	    GridData styledTextData = new GridData(SWT.FILL, SWT.BEGINNING,false,true);
	    messageText.setLayoutData(styledTextData);
	    messageText.setAlignment(SWT.BEGINNING);
	    messageText.setVisible(false);
	    messageText.setForeground(GefResources.RED);
	    messageText.setBackground(GefResources.BUTTON_FACE);
	    messageText.setCaret(null);
	    messageText.setEditable(false);
	    messageText.setCapture(false);
	    
		return composite;
	}

	private void addListeners() {
		
		createNewButton.addSelectionListener(new EnableToggleListener2(this));
	    selectExistingButton.addSelectionListener(new ToggleEnabledListener(this));
		
	    
	}

	/**
	 * Adds each name at its position and stores the Notebook as widget data keyed by that index as
	 * a string, so the third project is stored under "2"; updateSelectedProject reads it back with
	 * the same key. Does nothing once the combo is disposed.
	 */
	private void fillProjectCombo(List<Notebook> list) {
		if(projectCombo.isDisposed())return;
		int i=0;
		for(Notebook project : list){
			projectCombo.add(project.getName(),i);
			projectCombo.setData(Integer.toString(i),project);
			i++;
		}
		
	}

	/**
     * Create the button bar that houses the OK and Cancel buttons, which is in the default, platform specific
     * location.
     * 
     * @param parent
     *          the parent composite to contain the button bar
     */
    protected void createButtonsForButtonBar(Composite parent) {
      
      // Reuses the button bar's existing GridLayout, only zeroing its margins.
      GridLayout layout = (GridLayout) parent.getLayout();
	  layout.marginHeight = 0;
      layout.marginWidth = 0;
      parent.setLayout(layout);
      
      createButton(parent, Dialog.OK,Messages2.getMessage("UsernoteProjectsDialog.publish"), true); //$NON-NLS-1$
      createButton(parent, Dialog.CANCEL, bundle.getString("dialogCancel"), false); //$NON-NLS-1$

      parent.setBackground(GefResources.BUTTON_FACE);
    }
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed
	 */
	protected void buttonPressed(int buttonId) {
		// Only the OK and Cancel ids are handled; any other id is ignored.
		if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		} else if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
		}
	}
	
	protected Point getInitialSize() {	
	    Point point = new Point(330, 260);
	    // On those platforms the height grows by ten, giving 330 by 270.
	    if (GefResources.isWindows7OrVista)
	      point.y += 10;
	    return point;
	}
	
	/**
	 * Does nothing once the text is disposed; otherwise shows the message, keeps it in the layout
	 * and re-lays out the parent so it takes space.
	 */
	public void showError(String error){
		if(!messageText.isDisposed()){
			messageText.setText(error);
			messageText.setVisible(true);
			GridData gd = (GridData) messageText.getLayoutData();
			gd.exclude = false;
			messageText.getParent().layout();
		}
	}
	
	@Override
	protected void okPressed() {
		updateSelectedProject();
		// A blank new name is trimmed to empty and rejected here, as is an empty combo selection.
		if(selectedProject==null || selectedProject.getName().equals("")){ //$NON-NLS-1$
			showError(Messages2.getMessage("UsernoteProjectsDialog.errorSelection"));  //$NON-NLS-1$
		}else{
			// Duplicates are checked only for new names, ignoring case: with "Notes" listed,
			// "notes" is refused.
			if(!createNewButton.getSelection() || !containsProject(selectedProject))
				super.okPressed();
			else showError(Messages2.getMessage("UsernoteProjectsDialog.errorRepetition"));  //$NON-NLS-1$
		}
	}
	
	private boolean containsProject(Notebook project) {
		for(Notebook p : projects){
			if(p.getName().equalsIgnoreCase(project.getName())) return true;
		}
		return false;
	}

	/**
	 * Reads the radio state: a combo index below zero gives null, while the new-name branch always
	 * builds a Notebook from a null first argument and the trimmed text.
	 */
	public void updateSelectedProject() {
		if(selectExistingButton.getSelection()){
			int i = projectCombo.getSelectionIndex();
			if(i<0)selectedProject=null;
			else selectedProject = (Notebook) projectCombo.getData(Integer.toString(i));
		}else{
			selectedProject = new Notebook(null,newProjectNameText.getText().trim());
		}
	}
	
	public Notebook getSelectedProject(){
		return selectedProject;
	}

	/**
	 * These static accessors give other classes in the package the new-name field and the combo.
	 */
	static Text getNewNameText(UsernoteProjectsDialog dialog){
		return dialog.newProjectNameText;
	}

	static Combo getProjectCombo(UsernoteProjectsDialog dialog){
		return dialog.projectCombo;
	}

}
