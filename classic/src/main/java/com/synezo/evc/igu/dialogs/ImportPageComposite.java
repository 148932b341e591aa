/*
 * Shows a form for choosing a screen file to import: a label, a read-only path field and a "..."
 * button on one row, with a ScreenPanel preview filling the area below. The preview starts from
 * the operation's current screens. When the file dialog runs, it undoes any earlier import, passes
 * the chosen file name to the shared ImportPageActionOperation, and on a zero result refreshes the
 * preview and shows the path. The operation object holds the import state, so undo, doOperation
 * and getImportedScreen are all called on the same instance.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.ScreenPanel;

import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <b>Importa una página de pantalla especifica.</b>
 * 
 */
public class ImportPageComposite
	extends Composite
{
	/** Import screen operation reference */
	private ImportPageActionOperation operation;
	
	/** Tree that keeps preview */
	ScreenPanel pageTree;
	
	/** Composite that holds tree and options */
	private Composite fileChooserPanel = null;

	/** Shell reference */
	private Shell shell;
	
	/** Resource bundle for parameter messages */
	private ResourceBundle parameterMessages;
	/** Resource bundle for operation messages */
	private ResourceBundle operationMessages;
	private Label fileLabel = null;
	public Text pathText = null;
	private Button browseButton = null;
	
	/**
	 * Creates import panels component.
	 * @param operation 
	 */
	public ImportPageComposite(Shell shell, Composite parent, int style, ImportPageActionOperation operation)
	{
		// The parent must be set up first, because the widgets built later use this composite as
		// their parent.
		super(parent, style);
		
		this.shell = shell;
		this.operation = operation;
		
		// Load locale-related resources
		parameterMessages = ResourceBundle.getBundle(
			"locale.Parameters", SXDLocale.getCurrent());
		// Both bundles must be loaded before buildLayout, which reads the label text from
		// parameterMessages.
		operationMessages = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());
		
		// buildLayout calls operation.getScreens(), so the operation must already be stored by
		// this point.
		buildLayout();
	}
	
	/**
	 * Crea el layout y sus contradas
	 */
	private void buildLayout()
	{
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 4;
		gridData.grabExcessHorizontalSpace = true;
		GridLayout gridLayout = new GridLayout();
		// Six columns fill the first row: the label takes 1, the path text spans 4 (gridData) and
		// the button takes 1. The chooser panel then spans all 6 columns on a row of its own.
		gridLayout.numColumns = 6;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);

		fileLabel = new Label(this, SWT.NONE);
		fileLabel.setText(parameterMessages.getString("importScreenFile"));
		GridData gridData3 = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		fileLabel.setLayoutData(gridData3);

		// The neutral button-face background is applied only off Mac; on Mac each widget keeps its
		// default background.
		if (! GefResources.isMacPlatform)
			fileLabel.setBackground(GefResources.BUTTON_FACE);

		pathText = new Text(this, SWT.BORDER);
		pathText.setLayoutData(gridData);
		// The user cannot type a path; only showFileDialog writes this field, after a successful
		// import.
		pathText.setEditable(false);
		if (! GefResources.isMacPlatform)
			pathText.setBackground(GefResources.BUTTON_FACE);
		
		browseButton = new Button(this, SWT.NONE);
		browseButton.setText("..."); // NON-NLS-1 ...
		if (! GefResources.isMacPlatform)
			browseButton.setBackground(GefResources.BUTTON_FACE);
		// The listener receives this composite as its owner.
		browseButton.addSelectionListener(new ApplyListener(this));

		GridData tubeGridData2 = new GridData();
		tubeGridData2.grabExcessHorizontalSpace = true;
		tubeGridData2.horizontalAlignment = GridData.FILL;
		tubeGridData2.verticalAlignment = GridData.FILL;
		tubeGridData2.grabExcessVerticalSpace = true;

		// Creates file choosing sub-panel
		GridData tubeGridData = new GridData();
		tubeGridData.grabExcessVerticalSpace = true;
		tubeGridData.horizontalAlignment = GridData.FILL;
		tubeGridData.verticalAlignment = GridData.FILL;
		tubeGridData.grabExcessHorizontalSpace = true;
		tubeGridData.horizontalSpan = 6;
		fileChooserPanel = new Composite(this, SWT.NONE);
		fileChooserPanel.setLayout(new FillLayout());
		fileChooserPanel.setLayoutData(tubeGridData);
		if (! GefResources.isMacPlatform)
			fileChooserPanel.setBackground(GefResources.BUTTON_FACE);

		// The preview starts with the screens the operation holds before any import; after a
		// successful import, showFileDialog replaces them.
		pageTree = new ScreenPanel(fileChooserPanel, SWT.NONE, operation.getScreens());
		if (! GefResources.isMacPlatform)
			pageTree.setBackground(GefResources.BUTTON_FACE);
	}
	
	/**
	 * Shows a file dialog and imports the selected file
	 */
	private void showFileDialog()
	{
		GridData tubeGridData2 = new GridData();
		tubeGridData2.grabExcessHorizontalSpace = true;
		tubeGridData2.horizontalAlignment = GridData.FILL;
		tubeGridData2.verticalAlignment = GridData.FILL;
		tubeGridData2.grabExcessVerticalSpace = true;
		
		// Create a file dialog
		FileDialog fDialog = new FileDialog(
			shell, SWT.OPEN);
		fDialog.setFilterPath(null);
		// Only files with the .vpa extension are offered in the dialog.
		fDialog.setFilterExtensions(new String[] {"*.vpa"}); // NON-NLS-1
		fDialog.setText(operationMessages.getString("importScreen"));
	
		// Asks for the file name and verify
		String fName = fDialog.open();
		// open() returns null when the user cancels, and then nothing changes.
		if (fName != null)
		{
			File file = new File(fName);
			// A name that does not point to an existing file is ignored without any message.
			if (file.exists())
			{
				if (operation.getImportedScreen() != null)
				{
					// An earlier import is rolled back before the new one, so imports never stack.
					// The preview and path are cleared so they do not show the screen that was
					// undone.
					operation.undo();
					pageTree.setScreen(null);
					pathText.setText("");
				}
				Vector<OperationParameter> params = new Vector<OperationParameter>();
				OperationParameter fileName = new OperationParameter();
				fileName.setValue((Object) fName);
				// The operation takes a single parameter, the chosen file name, at index 0.
				params.add(0, fileName);
				
				// A result of 0 means success. On any other value the preview and the path keep
				// the state left after the earlier import was undone.
				if (operation.doOperation(params) == 0)
				{
					// The screen list is refreshed before the imported screen is selected, so the
					// new list is in place when setScreen runs.
					pageTree.setScreens(operation.getScreens());
					pageTree.setScreen(operation.getImportedScreen());
					pathText.setText(fName);
				}
			}
		}	
	}
	
	@Override
	public void dispose()
	{
		// The preview is disposed explicitly before the composite and its other children are
		// disposed.
		pageTree.dispose();
		super.dispose();
	}
	
	/**
	 * Package-level static entry point, so other classes in this package can open the file dialog
	 * even though showFileDialog is private.
	 */
	static void showFileDialogFor(ImportPageComposite owner)
	{
		owner.showFileDialog();
	}
}
