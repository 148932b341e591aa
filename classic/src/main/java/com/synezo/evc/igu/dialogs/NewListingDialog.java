/*
 * Collects an identifier, a business object and a set of attributes for a new listing, with texts
 * drawn from four locale bundles loaded in the constructor. createDialogArea places the widgets at
 * fixed coordinates, fills the object combo from the parameter list and shows the first
 * parameter's description as an error message. okPressed validates the input and, on success,
 * rewrites the same parameter list the caller passed in, which the caller can read back through
 * getParameters. The object combo notifies a BusinessObjectSelectionListener, and two static
 * accessors hand the attribute list and the combo to package code.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.SwapListsWidget;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

	public class NewListingDialog extends TitleAreaDialog
	{
		/**
		 * Shared with the caller and replaced in place on OK. Index 0 feeds the initial message,
		 * and index 1 must hold the object parameter when OK succeeds.
		 */
		private List<OperationParameter> parameters;
		EVCProjectModel projectModel;

		private ResourceBundle operationsBundle;
		private ResourceBundle parametersBundle;
		private ResourceBundle mainWindowBundle;
		private ResourceBundle errorBundle;

		private SwapListsWidget attributeList;

		private Text idText;
		private Combo objectCombo;
		
		public NewListingDialog(
				final Shell parentShell,
				final List<OperationParameter> parameters,
				final EVCProjectModel projectModel)
		{
			super(parentShell);
			this.parameters = parameters;
			this.projectModel = projectModel;

			// All four bundles use the locale that is current at construction; a missing key
			// throws when its string is read.
			parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
			mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
			operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		}

		@Override
		protected Control createDialogArea(final Composite parent)
		{
			setTitle(operationsBundle.getString("newListingTitle"));
			setMessage(operationsBundle.getString("newListingDescription"));
			setTitleImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "new.gif")));

			final Composite dialogArea = (Composite) super.createDialogArea(parent);
			dialogArea.setBackground(GefResources.BUTTON_FACE);
			
			
			final Composite container = new Composite(dialogArea,SWT.NONE);
			final GridData gdContainer = new GridData(SWT.BEGINNING, SWT.FILL, false, true);			
			container.setLayoutData(gdContainer);
			container.setBackground(GefResources.BUTTON_FACE);
			container.setBounds(0,0,1000,1000);
			final Group dataGroup = new Group(container,SWT.NONE);	
			// Backgrounds are set only off Mac, and on Mac the text, combo, labels and list get
			// slightly shifted or larger bounds.
			if(!GefResources.isMacPlatform)
				dataGroup.setBackground(GefResources.BUTTON_FACE);
			dataGroup.setBounds(6, 4, 524, 280);

			final Label idTextLabel = new Label(dataGroup, SWT.NONE);
			idTextLabel.setText(parametersBundle.getString("id")+"*");
			if(!GefResources.isMacPlatform)
				idTextLabel.setBackground(GefResources.BUTTON_FACE);
			idTextLabel.setBounds(20, 30, 100, 20);

			idText = new Text(dataGroup, SWT.BORDER);
			idText.setBounds(120, 30, 380, 20);
			if(GefResources.isMacPlatform)
				idText.setBounds(125, 30, 380, 20);

			final Label objectTextLabel = new Label(dataGroup, SWT.NONE);
			objectTextLabel.setText(mainWindowBundle.getString("objects")+"*");
			if(!GefResources.isMacPlatform)
				objectTextLabel.setBackground(GefResources.BUTTON_FACE);
			objectTextLabel.setBounds(20, 70, 100, 20);

			objectCombo = new Combo(dataGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
			objectCombo.setBounds(120, 70, 380, 20);
			if(GefResources.isMacPlatform)
				objectCombo.setBounds(125, 70, 380, 25);
			objectCombo.addModifyListener(new BusinessObjectSelectionListener(this));

			final Label attribute = new Label(dataGroup, SWT.NULL);
			attribute.setText(parametersBundle.getString("objectAttributeName")+"*");
			if(!GefResources.isMacPlatform)
				attribute.setBackground(GefResources.BUTTON_FACE);
			attribute.setBounds(20, 110, 100, 20);
			if(GefResources.isMacPlatform)
				attribute.setBounds(20, 110, 105, 20);
			attributeList = new SwapListsWidget(dataGroup, SWT.NONE);
			if(!GefResources.isMacPlatform)	
				attributeList.setBounds(105, 94, 374, 166);
			else 				
				attributeList.setBounds(115, 94, 374, 166);
			if(!GefResources.isMacPlatform)
				attributeList.setBackground(GefResources.BUTTON_FACE);
			// populateObjects needs the combo created above, and updateErrorMessage needs a
			// non-empty parameter list.
			populateObjects();
			updateErrorMessage();
			return dialogArea;
		}

		/**
		 * Establece el mensaje de error de la ventana.
		 * Si su descripci¾n estß vacia no se muestra mensaje alguno.
		 * 
		 */
		private void updateErrorMessage()
		{
			// The first parameter's description becomes the message. An empty result is turned
			// into null before being set, so no error text shows; get(0) throws if the list is
			// empty.
			String errorMessage = "";
			if(parameters.get(0).getDescription()!= null )
			{
				final OperationParameter param = parameters.get(0);
				if((param.getDescription() != null) && (param.getDescription() != ""))
					errorMessage = param.getDescription();		
			}
			setErrorMessage(null);
			if(errorMessage.equals(""))
				errorMessage = null;
			setErrorMessage(errorMessage);
		}

		/**
		 * Inicializa el comboBox de objetos de negocio con todos los objetos de negocio disponibles en el proyecto
		 */
		private void populateObjects()
		{
			// Every parameter whose name equals the localized objects label contributes its
			// possible values, so two matching parameters both add entries; the values are cast to
			// strings.
			for (final OperationParameter param : parameters)
				if (param.getName().equals(mainWindowBundle.getString("objects")))
					for (final String objectName : (List<String>) param.getPossibleValues())
						objectCombo.add(objectName);
		}		

		@Override
		protected Control createButtonBar(final Composite parent){
			final Control compo=super.createButtonBar(parent);
			compo.setBackground(GefResources.BUTTON_FACE);
			return compo;
		}	

		@Override
		protected void createButtonsForButtonBar(final Composite parent)
		{	
			parent.setBackground(GefResources.BUTTON_FACE);
			createButton(parent, IDialogConstants.OK_ID,
					operationsBundle.getString("dialogOk"), true);
			createButton(parent, IDialogConstants.CANCEL_ID,
					operationsBundle.getString("dialogCancel"), false);
		}

		@Override
		protected Point getInitialSize()
		{
			// Fixed size; the data group at x 6 and 524 wide fits within the 543 width.
			return new Point(543, 430);
		}

		@Override
		protected void configureShell(final Shell shell)
		{
			super.configureShell(shell);
			// Without the bundle the shell gets no title text.
			if (operationsBundle != null)
			{
				shell.setText(operationsBundle.getString("newListing"));
			}
		}

		public List<OperationParameter> getParameters()
		{
			return parameters;
		}

		@Override
		protected void okPressed()
		{			
			// Checks run in order; the first failure sets its message and keeps the dialog open.
			// The id must start with a letter followed by letters, digits, underscore or hyphen:
			// list_1 and A-b pass, while 1list and list.x fail.
			if (!Pattern.matches("[a-zA-Z]+[a-zA-Z\\d_-]*", idText.getText()))
			{
				setErrorMessage(errorBundle.getString("IDCorrect"));
			}
			else if (objectCombo.getSelectionIndex() < 0)
			{
				setErrorMessage(errorBundle.getString("badParameters"));
			}
			else if (idText.getText().length() <= 0)
			{
				setErrorMessage(errorBundle.getString("badParameters"));
			}
			else if(attributeList.getSelectedCount() <= 0)
			{
				setErrorMessage(errorBundle.getString("badParameters"));
			}
			else
			{
				OperationParameter param = new OperationParameter();
				// The object parameter at index 1 is saved before the list is cleared, then reused
				// with the selected combo item as its value.
				final OperationParameter objectParam = parameters.get(1);
				// After clearing, the list holds exactly three entries in order: name with the id
				// text, the object parameter, and groupName with the selected attributes as an
				// ArrayList.
				parameters.clear();
				
				param = new OperationParameter();
				param.setName(parametersBundle.getString("name"));
				param.setType(String.class);
				param.setValue(idText.getText());
				parameters.add(param);

				param = objectParam;
				param.setValue(objectCombo.getItem(objectCombo.getSelectionIndex()));
				parameters.add(param);

				param = new OperationParameter();
				param.setName(parametersBundle.getString("groupName"));
				List<String> selectedClasses = new ArrayList<String>();
				Collections.addAll(selectedClasses, attributeList.getSelectedItems());
				param.setValue(selectedClasses);
				parameters.add(param);
				// Reached only when every check passes, so the dialog closes with OK only for a
				// complete listing.
				super.okPressed();
			}
		}

		/**
		 * Gives package code access to the otherwise private attribute widget.
		 */
		static SwapListsWidget getAttributeList(final NewListingDialog dialog)
		{
			return dialog.attributeList;
		}

		static Combo getObjectCombo(final NewListingDialog dialog)
		{
			return dialog.objectCombo;
		}
	}
