/*
 * Lets the user pick a custom component file to import and shows a preview of what it contains. It
 * builds a row with a label, a read-only path field and a "..." button, and below them a preview
 * area across the full width. A button click goes through BrowseButtonListener to
 * handleExploreButton and then to chooseImportFile. That method asks for a .vcc file, runs the
 * shared ImportCustomComponentOperation with the chosen path, and on success updates the preview
 * and the path field. The preview starts out showing the components the operation already holds.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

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

public class CustomComponentSelectionComposite extends Composite {

	private static final String dialogName = "com.synezo.evc.igu.dialogs.customComponents.f";

	private PComposite previewHolder = null;

	private Label fileLabel = null;

	public Text fileNameText = null;

	private Button exploreButton = null;

	private Shell shell;
	private ImportCustomComponentOperation importOperation;
	CustomComponentPreview preview;

	private ResourceBundle operationsBundle;
	private ResourceBundle parametersBundle;

	/**
	 * Creates the composite for the given import operation.
	 */
	public CustomComponentSelectionComposite(Shell shell, Composite parent, int style, ImportCustomComponentOperation op) {
		super(parent, style);
		this.shell = shell;
		this.importOperation = op;
		// Both bundles must be loaded before initialize runs: it reads the label text from
		// parametersBundle, and chooseImportFile later reads the file dialog title from
		// operationsBundle.
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Stores dialogName on the enclosing shell under the "name" key, the same key the text
		// field and button below use for their own names.
		this.getShell().setData("name", dialogName);
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.horizontalSpan = 4;
		gridData2.grabExcessHorizontalSpace = true;
		GridLayout gridLayout = new GridLayout();
		// Six columns: the label takes one, the text field four (gridData2.horizontalSpan), and
		// the button one, so 1 + 4 + 1 fills the first row and the preview, with a span of 6, gets
		// a row of its own.
		gridLayout.numColumns = 6;
		gridLayout.marginWidth = 0;

		this.setLayout(gridLayout);
		fileLabel = new Label(this, SWT.NONE);
		fileLabel.setText(parametersBundle.getString("importComponentFile"));
		GridData gd_libraryNameLabel = new GridData(GridData.FILL, GridData.CENTER, false, false);
		fileLabel.setLayoutData(gd_libraryNameLabel);
		// The grey button-face background is set only on non-Mac platforms, here and for every
		// widget below.
		if (!GefResources.isMacPlatform) {
			fileLabel.setBackground(GefResources.BUTTON_FACE);
		}

		fileNameText = new Text(this, SWT.BORDER);
		fileNameText.setData("name", "com.synezo.evc.igu.dialogs.customComponents."
				+ "CustomComponentSelectionComposite.InputCustomComponentName");
		fileNameText.setLayoutData(gridData2);
		// The field cannot be typed into; its text changes only in chooseImportFile, after an
		// import returns 0.
		fileNameText.setEditable(false);
		if (!GefResources.isMacPlatform) {
			fileNameText.setBackground(GefResources.BUTTON_FACE);
		}

		exploreButton = new Button(this, SWT.NONE);
		exploreButton.setData("name", "com.synezo.evc.igu.dialogs.customComponents."
				+ "CustomComponentSelectionComposite.ButtonExplore");
		exploreButton.setText("...");
		if (!GefResources.isMacPlatform) {
			exploreButton.setBackground(GefResources.BUTTON_FACE);
		}
		exploreButton.addSelectionListener(new BrowseButtonListener(this));

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;

		GridData gd_f = new GridData();
		gd_f.grabExcessVerticalSpace = true;
		gd_f.horizontalAlignment = GridData.FILL;
		gd_f.verticalAlignment = GridData.FILL;
		gd_f.grabExcessHorizontalSpace = true;
		gd_f.horizontalSpan = 6;

		// FillLayout makes the single preview child fill the whole holder, which itself grows in
		// both directions.
		previewHolder = new PComposite(this, SWT.NONE, (ThemeVariant) null);
		previewHolder.setLayout(new FillLayout());
		previewHolder.setLayoutData(gd_f);
		if (!GefResources.isMacPlatform) {
			previewHolder.setBackground(GefResources.BUTTON_FACE);
		}
		preview = new CustomComponentPreview(previewHolder, SWT.NONE, importOperation.getComponents());
		if (!GefResources.isMacPlatform) {
			preview.setBackground(GefResources.BUTTON_FACE);
		}
	}

	private void chooseImportFile() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;

		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterPath(null);
		String[] extensions = { "*.vcc" };
		dialog.setFilterExtensions(extensions);
		dialog.setText(operationsBundle.getString("importComponent"));
		// open returns null when the user cancels, and then nothing happens.
		String path = dialog.open();
		// path contiene el path completo al archivo seleccionado
		if (path != null && (new File(path)).exists()) {
			// If an earlier import left a custom component in the operation, that import is undone
			// before the new file is imported.
			if (importOperation.getCustomComponent() != null) {
				importOperation.undo();
			}
			// creo la lista de parametros de la operacion
			Vector parameters = new Vector();
			// The operation receives exactly one parameter, at index 0, whose value is the full
			// path of the chosen file.
			OperationParameter fileNameParam = new OperationParameter();
			fileNameParam.setValue((Object) path);
			parameters.add(0, fileNameParam);
			// le paso los parametros a la operacion y la finaliza con un doOperation
			int result = importOperation.doOperation(parameters);
			// Only a result of 0 counts as success; on any other result the preview and the path
			// field are left as they were.
			if (result == 0) {
				preview.setComponents(importOperation.getComponents());
				preview.setComponent(importOperation.getCustomComponent());
				fileNameText.setText(path);
			}
		}
	}

	@Override
	public void dispose() {
		// The preview is disposed explicitly before the composite's own disposal runs.
		preview.dispose();
		super.dispose();
	}

	/**
	 * Static entry point that lets BrowseButtonListener reach the private chooseImportFile of the
	 * given composite.
	 */
	static void handleExploreButton(CustomComponentSelectionComposite x) {
		x.chooseImportFile();
	}
}
