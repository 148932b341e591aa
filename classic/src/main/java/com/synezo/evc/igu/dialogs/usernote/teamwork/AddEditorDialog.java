/*
 * Lets the user add editors either by checking rows in a table of existing Page and Section
 * records or by entering an email, first name and surname for a new Page. Two radio buttons switch
 * between the table and the new-editor panel. The listeners in this package reach those two
 * widgets through the static accessors and toggle their visibility and layout exclusion, as
 * createDialogArea does for the initial existing-option state. On OK, okPressed rebuilds
 * selectedEditors from the checked rows or from the form. It closes only when that list is
 * non-empty or the required fields are filled, and otherwise shows an error and stays open.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;
import com.synezo.usernote.model.Section;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class AddEditorDialog extends SeparatedTitleDialog {

	/**
	 * A copy, so later changes to the caller's list do not change the rows.
	 */
	private List<Record> editors;
	private Record currentEditor;
	private PButton newButton;
	private PButton existingButton;
	/**
	 * Created in createDialogArea and cleared at the start of every OK press.
	 */
	private List<Record> selectedEditors;
	private PTable existingTable;
	private PComposite newEditorPanel;
    /**
     * Evaluated when the class loads, so Display.getCurrent must be non-null, which means the
     * class must first be used on the UI thread.
     */
    private static final Font systemFont = Display.getCurrent().getSystemFont();
	private static final Font boldFont = ResourceManager.getBoldFont(systemFont);
	private ParameterTextField emailField;
	private ParameterTextField firstNameField;
	private ParameterTextField surnameField;
	/**
	 * When false, the Page row whose id equals currentEditor's id is removed from the table.
	 */
	private boolean includeCurrent;
	
	/** An instance of SXD operations ResouceBundle <br> */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	public AddEditorDialog(Shell shell, List<Record> editors, Record currentEditor, boolean includeCurrent) {
		super(shell, SWT.CLOSE);
		this.editors = new ArrayList<Record>();
		this.editors.addAll(editors);
		this.currentEditor = currentEditor;
		this.includeCurrent = includeCurrent;
	}

	public void createTitleArea(PComposite container) {
		super.createTitleArea(container);
		this.setTitle(Messages2.getMessage("TeamworkInviteDialog.addEditor"));
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {

		PComposite container = super.createDialogArea(parent);
		GridLayout gl = (GridLayout) container.getLayout();
    	gl.marginLeft = 15;
    	gl.marginRight = 15;
    	gl.marginTop = 10;
		gl.verticalSpacing = 15;
    	
		existingButton = new PButton(container, SWT.RADIO);
		existingButton.setText(Messages2.getMessage("TeamworkAddEditorDialog.existingOption"));
		existingButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		existingButton.addSelectionListener(new ExistingOptionListener(this));
		
		// SWT.CHECK table: column 0 is the fixed 20-pixel check column and the added column holds
		// the text.
		existingTable = new PTable(container, SWT.CHECK);
		TableColumnLayout tcl_existingTable = new TableColumnLayout(existingTable);
		tcl_existingTable.setColumnLayoutData(existingTable.getColumnAt(0), new FixedColumnSpec(20));
		tcl_existingTable.setColumnLayoutData(existingTable.addColumn("", 100, true, SWT.NONE), new SizedColumnSpec(100));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		existingTable.setLayout(tcl_existingTable);
		// Indented 15 pixels so the table sits under its radio button.
		gd.horizontalIndent = 15;
		existingTable.setLayoutData(gd);
		existingTable.setSortEnabled(false);
		existingTable.setHeaderVisible(false);
		existingTable.setAutoSelect(false);
		
		TableItem item;
		String text;
		
		for (int i = 0; i < editors.size(); i++) {
			// A row is created for every record and disposed if it is excluded, so row indexes
			// need not match list indexes; each record is therefore attached to its row as data.
			item = existingTable.addItem("", SWT.NONE);
			text = "";
			
			if (editors.get(i) instanceof Page) {
				Page page = (Page) editors.get(i);
				// For example, display name "Ann" and subtitle "Design" give "Ann (Design)".
				text = page.getDisplayName() + " (" + page.getSubtitle() + ")";
				
				// A Page with a null id, or a null currentEditor, is never removed.
				if (currentEditor != null && page.getId() != null && page.getId().equals(currentEditor.getId()) && !includeCurrent) {
					item.dispose();
				}
			} else if (editors.get(i) instanceof Section) {
				Section section = (Section) editors.get(i);
				String sectionText = "";				
				
				for (Page page: section.getPages()) {
					// Page display names are joined with commas: pages A and B give "A,B", so the
					// row reads "Title (A,B)"; a section with no pages shows only its title.
					sectionText += (sectionText.isEmpty() ? "" : ",") + page.getDisplayName();
				}
				text = section.getTitle() + (!sectionText.isEmpty() ? (" (" + sectionText + ")") : "");
				
				// Section rows are bold to set them apart from single pages.
				item.setFont(AddEditorDialog.boldFont);
			}
			
			// Rows removed above get no text or data.
			if (!item.isDisposed()) {
				item.setText(1, text);
				item.setData(editors.get(i));
			}
		}

		newButton = new PButton(container, SWT.RADIO);
		newButton.setText(Messages2.getMessage("TeamworkAddEditorDialog.nonExistingOption"));
		newButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		newButton.addSelectionListener(new NewOptionListener(this));
		
		this.newEditorPanel = new PComposite(container, SWT.NONE);
		GridLayout gl2 = new GridLayout(2, false);
		gl2.marginWidth = 0;
		gl2.marginHeight = 0;
		gl2.verticalSpacing = 8;
		newEditorPanel.setLayout(gl2);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalIndent = 15;
		newEditorPanel.setLayoutData(gd);
		
		PLabel emailLabel = new PLabel(newEditorPanel, SWT.NONE);
		emailLabel.setText(Messages2.getMessage("TeamworkNewEditorDialog.emailField"));
		OperationParameter parameter = new OperationParameter();
		this.emailField = new ParameterTextField(this.newEditorPanel, SWT.BORDER, parameter);
        emailField.setBackground(ThemeResources.colorHexEEEEEE);
        emailField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        PLabel firstNameLabel = new PLabel(newEditorPanel, SWT.NONE);
        firstNameLabel.setText(Messages2.getMessage("TeamworkNewEditorDialog.firstNameField"));
        OperationParameter parameter1 = new OperationParameter();
		this.firstNameField = new ParameterTextField(this.newEditorPanel, SWT.BORDER, parameter1);
		firstNameField.setBackground(ThemeResources.colorHexEEEEEE);
        firstNameField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        PLabel surnameLabel = new PLabel(newEditorPanel, SWT.NONE);
        surnameLabel.setText(Messages2.getMessage("TeamworkNewEditorDialog.surnameField"));
        OperationParameter parameter2 = new OperationParameter();
		this.surnameField = new ParameterTextField(this.newEditorPanel, SWT.BORDER, parameter2);
		surnameField.setBackground(ThemeResources.colorHexEEEEEE);
		surnameField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Created here so okPressed can clear and refill it.
		selectedEditors = new ArrayList<Record>();
		
		// Initial state matches the existing-editor option: the table is shown and included, and
		// the panel is hidden and excluded from layout so it takes no space.
		existingButton.setSelection(true);
		existingTable.setEnabled(true);
		((GridData)existingTable.getLayoutData()).exclude = false;
		existingTable.setVisible(true);
		newEditorPanel.setVisible(false);
		((GridData)newEditorPanel.getLayoutData()).exclude = true;
		
		clearFieldErrors();
		
		// Re-layout is needed after the exclude flags change.
		existingTable.getParent().layout();
		
		return container;
	}

	protected void clearFieldErrors() {
		// Removes the required markers from all three fields before a new check or a mode switch.
		emailField.setRequired(false);
		firstNameField.setRequired(false);
		surnameField.setRequired(false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (1 == buttonId) {
			cancelPressed();
		} else if (buttonId == 0) {
			okPressed();
		}
	}
	
    @Override
    protected Point getInitialSize() {
        // Fixed starting size of 369 by 300 pixels.
        return new Point(369, 300);
    }

    private boolean hasMissingFields() {
    	
    	boolean missingFields = false;
    	// Markers from an earlier attempt are cleared first, so only fields empty now are flagged.
    	clearFieldErrors();
    	
    	// Values are trimmed, so whitespace-only input counts as empty; surname is not checked and
    	// may be blank.
    	if (emailField.getText().trim().equals("")) {
    		this.emailField.setRequired(true);
    		missingFields = true;
    	}
    	
    	if (firstNameField.getText().trim().equals("")) {
    		this.firstNameField.setRequired(true);
    		missingFields = true;
    	}
    	
    	return missingFields;
    }
    
    private Page buildNewEditor() {
    	String email = emailField.getText().trim();
    	String firstName = firstNameField.getText().trim();
    	String surname = surnameField.getText().trim();
    	
    	// Only email, first name and surname are filled; the other constructor arguments are null.
    	Page newUser = new Page(null, email, null, firstName, surname, null);
    	
    	return newUser;
    }
    
	/**
	 * Invoked when OK button is pressed
	 */
	@Override
	protected void okPressed() {
		this.selectedEditors.clear();
		
		// The branch follows the new-editor radio: when it is not selected, the table is used.
		if (!this.newButton.getSelection()) {
			for (TableItem item: this.existingTable.getItems()) {
				// The check state comes from the table's check column.
				if (existingTable.getCheckColumn().isChecked(item)) {
					// The record attached to the row in createDialogArea.
					this.selectedEditors.add((Record) item.getData());
				}
			}
			
			// At least one checked row is needed to close.
			if (this.selectedEditors.size() > 0) {
				super.okPressed();
			} else {
				this.setErrorMessage(Messages2.getMessage("TeamworkAddEditorDialog.emptySelection"));
			}
		} else {
			if (!hasMissingFields()) {
				Record newUser = buildNewEditor();
				this.selectedEditors.add(newUser);
				super.okPressed();
			} else {
				this.setErrorMessage(Messages2.getMessage("TeamworkNewEditorDialog.invalidField"));
			}
		}
	}

	public List<Record> getSelectedEditors() {
		// Returns the dialog's own list; it is null before createDialogArea runs.
		return selectedEditors;
	}
	
	/* Accessors used by the option listeners of this package */
	static PTable getExistingTable(AddEditorDialog dialog) {
		// Package-level accessors that let the radio listeners reach the table and the panel.
		return dialog.existingTable;
	}
	
	static PComposite getNewEditorPanel(AddEditorDialog dialog) {
		return dialog.newEditorPanel;
	}
}
