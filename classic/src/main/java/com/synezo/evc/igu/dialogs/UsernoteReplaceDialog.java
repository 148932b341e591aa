/*
 * Lets the user pick one note from a tree of notebooks. Each notebook is a top-level item with its
 * notes beneath it, and each item carries its model object as data under the emptyString key. The
 * tree is built once in createDialogArea from a copy of the list given at construction, with the
 * first note of the first notebook preselected. On Replace, updateSelection reads the selected
 * item. A note closes the dialog and is then returned by getSelectedPrototype; a notebook or no
 * selection keeps the dialog open and shows an error line through showMessage.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernote.model.Note;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This dialog lets the user choose a prototype from the given Usernote projects.
 */
public class UsernoteReplaceDialog extends Dialog {

	/**
	 * This resource provides icons for the tree
	 */
	private static final Image openProjectIcon = EVCPlugin.getImageDescriptor("icons" + File.separator + "openProject.gif").createImage();
	/**
	 * Both icons are created once, when the class loads, and are shared by all dialog instances.
	 */
	private static final Image prototypeIcon = EVCPlugin.getImageDescriptor("icons" + File.separator + "alt16.png").createImage();
	
	static final String listProjectsUrl="http://www.vendor.example/usernote/listProjects.action";
	
	private static final String emptyString = "";
	
	private List<Notebook> projects;
	private StyledText messageText;
	private Note selectedPrototype;
	private Tree projectTree;

	/**
	 * The Cancel label is looked up in the locale.Operations bundle for the current locale, once
	 * per instance.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	
	public UsernoteReplaceDialog(Shell parentShell, List<Notebook> projects) {
		super(parentShell);
		// The list is copied shallowly: later changes to the caller's list do not affect the tree,
		// but the Notebook objects are shared. A null list throws NullPointerException.
		this.projects = new ArrayList<Notebook>();
		this.projects.addAll(projects);
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages2.getMessage("UsernoteReplaceWithDialog.title"));
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(GefResources.BUTTON_FACE);
		composite.getParent().setBackground(GefResources.BUTTON_FACE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 15;
		layout.marginHeight = 10;
		layout.verticalSpacing = 10;
		composite.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		composite.setLayoutData(gridData);
		
		Label text = new Label(composite, SWT.WRAP);
		text.setBackground(GefResources.BUTTON_FACE);
		text.setText(Messages2.getMessage("UsernoteReplaceWithDialog.intro"));
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.grabExcessHorizontalSpace = true;
		text.setLayoutData(gridData);		
	
		projectTree = new Tree(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		projectTree.setLayoutData(gridData);
		populateTree(projects);
		
		messageText = new StyledText(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		messageText.setLayoutData(gridData);
		messageText.setAlignment(SWT.BEGINNING);
		// Hidden until showMessage reveals it with an error.
		messageText.setVisible(false);
		messageText.setForeground(GefResources.RED);
		messageText.setBackground(GefResources.BUTTON_FACE);
		messageText.setCaret(null);
		messageText.setEditable(false);
		messageText.setCapture(false);
		
		return composite;
	}
	

	private void populateTree(List<Notebook> projects) {
		if (projectTree.isDisposed()) return;
		int pcount = 0;
		for (Notebook project : projects) {
			// The index argument places each item at position pcount, so items appear in list
			// order; for example, notebooks A and B go to positions 0 and 1.
			TreeItem item_p = new TreeItem(projectTree, pcount);
			item_p.setText(project.getName());
			// updateSelection reads this same key to tell notes from notebooks.
			item_p.setData(emptyString, project);
			item_p.setImage(openProjectIcon);
			int prcount = 0;
			for (Note prototype : project.getChildren()) {
				TreeItem item_pr = new TreeItem(item_p, prcount);
				item_pr.setText(prototype.getName());
				item_pr.setData(emptyString, prototype);
				item_pr.setImage(prototypeIcon);
				prcount++;
			}
			// Expanded so the notes are visible without the user opening each notebook.
			item_p.setExpanded(true);
			pcount++;
		}
		// Preselection needs a first notebook with at least one note. Otherwise nothing is
		// selected, and Replace shows the selection error until the user picks a note.
		if (projectTree.getItemCount()>0 && projectTree.getItem(0).getItemCount()>0)
			projectTree.select(projectTree.getItem(0).getItem(0));
	}
	

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(
				parent, 
				IDialogConstants.OK_ID, 
				Messages2.getMessage("UsernoteReplaceWithDialog.replace"), 
				true);
		createButton(
				parent, 
				IDialogConstants.CLOSE_ID, 
				bundle.getString("dialogCancel"), 
				false);
		parent.setBackground(GefResources.BUTTON_FACE);
	}

	
	@Override
	protected void buttonPressed(int buttonId) {
		// Close is routed to cancel and OK to okPressed; any other id is ignored.
		if (IDialogConstants.CLOSE_ID == buttonId) {
			cancelPressed();
		} else if (buttonId==IDialogConstants.OK_ID) {
			okPressed();
		}
	}
	

	protected Point getInitialSize() {
		// A fixed starting size in pixels, independent of content.
		return new Point(300, 310);
	}


	/**
	 * Shows the given message in the {@link StyledText} at the bottom of the dialog
	 * @param message	the message to be shown
	 */
	public void showMessage(String message) {
		// Calling this before createDialogArea throws, because messageText is still null; after
		// disposal the message is dropped.
		if (!messageText.isDisposed()) {
			messageText.setText(message);
			messageText.setVisible(true);
			((GridData)messageText.getLayoutData()).exclude = false;
			messageText.getParent().layout();
		}
	}


	@Override
	protected void okPressed() {
		// The selection is read when the button is pressed, not tracked on each click.
		updateSelection();
		// A null result keeps the dialog open so the user can correct the choice.
		if (selectedPrototype == null)
			showMessage(Messages2.getMessage("UsernoteReplaceWithDialog.errorSelection"));
		else
			super.okPressed();
	}


	private void updateSelection() {
		if (projectTree.isDisposed()) return;
		if (projectTree.getSelection().length == 0)
			selectedPrototype = null;
		else {
			TreeItem item = projectTree.getSelection()[0];
			// A notebook item fails this check, so selecting a notebook counts as no selection.
			if (item.getData(emptyString) instanceof Note)
				selectedPrototype = (Note) item.getData(emptyString);
			else
				selectedPrototype = null;
		}
	}


	/**
	 * Null unless Replace was pressed while a note was selected.
	 */
	public Note getSelectedPrototype() {
		return selectedPrototype;
	}

}
