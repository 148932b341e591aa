/*
 * Builds a template chooser: a caption, a read-only path field and a "..." button on one row, with
 * a panel below that lists the templates the import operation holds. The button's listener is
 * given this composite, and openFileDialogFor exposes the private openFileDialog to package code.
 * Choosing a file runs the import operation on it, replacing any template imported before, and on
 * success refreshes the panel and shows the path. dispose releases the template panel before the
 * composite itself.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.TemplatePanel;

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

	public class TemplateSelectionComposite extends Composite {

		private final static String CLASS_NAME = "com.synezo.evc.igu.dialogs.il";

		/**
		 * Supplies the template list and performs and undoes imports; it is passed in by whoever
		 * creates this composite.
		 */
		private ImportTemplateOperation importOperation;

		/**
		 * Lives inside templateContainer and is refreshed after each successful import.
		 */
		private TemplatePanel templateWidget;
		
		/**La ventana padre */		
		private Shell shell;

		/** The i18n resources */
		private ResourceBundle operationsBundle;
		private ResourceBundle parametersBundle;

		/** Contenedor del panel de plantillas */
		private Composite templateContainer = null;
		
		private Label label = null;
		/** Contiene el path del template importado. */
		public Text inputText = null;
		
		/** Bot¾n para abrir el widget de selecci¾n de archivo importable*/
		private Button exploreButton = null;

		public TemplateSelectionComposite(
				final Shell mainWindow,
				final Composite composite, 
				final int style,
				final ImportTemplateOperation impOp) {
			super(composite, style);
			shell = mainWindow;
			importOperation = impOp;
			
			operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
			
			createControls();
		}

		private void createControls() {
			GridData gridData = null;

			gridData = new GridData();

			gridData.horizontalAlignment = GridData.FILL;
			gridData.horizontalSpan = 4;
			gridData.grabExcessHorizontalSpace = true;
			GridLayout gridLayout = new GridLayout();
			// Six columns: the label takes one, the path field spans four via gridData and the
			// button takes one, so the container spanning six starts a new row.
			gridLayout.numColumns = 6;
			gridLayout.marginWidth = 0;

			this.setLayout(gridLayout);
			label = new Label(this, SWT.NONE);
			label.setText(parametersBundle.getString("importTemplateFile"));
			GridData gridData3 = new GridData(GridData.BEGINNING, GridData.CENTER, false,
					false);
			label.setLayoutData(gridData3);
			
			if(!GefResources.isMacPlatform)
				label.setBackground(GefResources.BUTTON_FACE);
			
			
			inputText = new Text(this, SWT.BORDER);
			inputText.setData("name", "com.synezo.evc.igu.dialogs.TemplateSelectionComposite.InputTemplate");
			inputText.setLayoutData(gridData);
			// The user cannot edit it; within this class it is set only after a successful import.
			inputText.setEditable(false);
			
			if(!GefResources.isMacPlatform)
				inputText.setBackground(GefResources.BUTTON_FACE);

			exploreButton = new Button(this, SWT.NONE);
			exploreButton.setData("name", "com.synezo.evc.igu.dialogs.TemplateSelectionComposite.ButtonExplore");
			exploreButton.setText("...");
			
			if(!GefResources.isMacPlatform)
				exploreButton.setBackground(GefResources.BUTTON_FACE);
			
			exploreButton.addSelectionListener(new RunActionAdapter(this));

			GridData gridData1 = new GridData();
			gridData1.grabExcessHorizontalSpace = true;
			gridData1.horizontalAlignment = GridData.FILL;
			gridData1.verticalAlignment = GridData.FILL;
			gridData1.grabExcessVerticalSpace = true;

			// Container layout
			
			GridData gridData5 = null;
			gridData5 = new GridData();
			gridData5.grabExcessVerticalSpace = true;
			gridData5.horizontalAlignment = GridData.FILL;
			gridData5.verticalAlignment = GridData.FILL;
			gridData5.grabExcessHorizontalSpace = true;
			gridData5.horizontalSpan = 6;

			templateContainer = new Composite(this, SWT.NONE);
			FillLayout fillLayout = new FillLayout();
			
			// FillLayout lets the template panel take the container's whole area, which grows with
			// the composite because gridData5 grabs space in both directions.
			templateContainer.setLayout(fillLayout);
			templateContainer.setLayoutData(gridData5);
			if(!GefResources.isMacPlatform)
				templateContainer.setBackground(GefResources.BUTTON_FACE);
			
			// The panel starts from the templates the operation holds at construction.
			templateWidget = new TemplatePanel(templateContainer, SWT.NONE, importOperation.getTemplates());
			
			if(!GefResources.isMacPlatform)
				templateWidget.setBackground(GefResources.BUTTON_FACE);
		}

		/**
		 * Abre un explorador de archivos para seleccionar un archivo *.vpt.
		 */
		private void openFileDialog() {

			GridData gridData2 = new GridData();
			gridData2.grabExcessHorizontalSpace = true;
			gridData2.horizontalAlignment = GridData.FILL;
			gridData2.verticalAlignment = GridData.FILL;
			gridData2.grabExcessVerticalSpace = true;
			FileDialog fd = new FileDialog(this.shell, SWT.OPEN);
			// A null filter path leaves the start folder to the platform.
			fd.setFilterPath(null);
			fd.setText(operationsBundle.getString("importTemplate"));
			String filters[] = { "*.vpt" };
			fd.setFilterExtensions(filters);
			String file = fd.open();
			if (file != null)
			{
				final File externalFile = new File(file);
				// Nothing happens for a cancelled dialog or for a path that does not exist.
				if (externalFile.exists())
				{
					// A template imported earlier is undone before the new import runs.
					if (importOperation.getImportedTemplate() != null) importOperation.undo();
					Vector<OperationParameter> parameters = new Vector<OperationParameter>();
					OperationParameter param = new OperationParameter();
					param.setValue(file);
					parameters.add(0, param);
					// The path travels as the value of the single parameter at index 0. A result
					// of 0 counts as success; any other value leaves the panel and the path field
					// unchanged, even though the earlier import was already undone.
					int result = importOperation.doOperation(parameters);
					if (result == 0)
					{
						templateWidget.setTemplates(importOperation.getTemplates());
						templateWidget.setTemplate(importOperation.getImportedTemplate());
						inputText.setText(file);
					}
				}
			}
		}
		
		public void dispose() {
			// The template panel is disposed explicitly before the composite's own disposal.
			this.templateWidget.dispose();
			super.dispose();
		}

		static void openFileDialogFor(final TemplateSelectionComposite composite) {
			composite.openFileDialog();
		}
	}
