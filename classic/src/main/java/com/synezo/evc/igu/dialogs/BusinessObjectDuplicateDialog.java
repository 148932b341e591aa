/*
 * Asks for the name of a duplicated business object in a modal title-area dialog and writes that
 * name into the first entry of the caller's parameter list. createDialogArea labels the name field
 * from that entry. okPressed checks the typed text and stores it in the same entry. The caller
 * reads the result through getParameters after the dialog closes with OK. Widgets are placed with
 * absolute bounds inside a fixed-size window.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BusinessObjectDuplicateDialog
	extends TitleAreaDialog {

    private Text nameText;
	private Label errorLabel;
	private Button leftButton;
	private Button rightButton;
	private Button middleButton;
	private Button extraButton;
	private String title;
	/**
	 * The caller's list is held by reference, not copied. Element 0 must be an OperationParameter:
	 * its name labels the field, and it receives the entered name on OK.
	 */
	List parameters;
	private Image icon;

    public BusinessObjectDuplicateDialog(Shell parent)
    {
        super(parent);
    }
    
    public BusinessObjectDuplicateDialog(Shell parent, List paramsList)
    {
        super(parent);
        this.parameters = paramsList;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
     	ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
		ResourceBundle renamesOp = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		GridData containerData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(containerData);
	
		/***********************************************************************
		 * AREA: SETTINGS (NAME)
		 **********************************************************************/
		Group settings = new Group(container, SWT.NONE);
		settings.setText(renamesOp.getString("boSettings"));
		// Bounds here and below are absolute pixel positions that assume the 502-pixel-wide window
		// returned by getInitialSize.
		settings.setBounds(10, 10, 483, 69);

		//En caso de que sea obligatorio se le pone el simbolito de la estrella
		Label iconLabel = new Label(settings, SWT.NONE);
		icon = ResourceManager.
			getImage(EVCPlugin.
					getImageDescriptor("icons" + File.separator + 
							"Dialogs images" + 
			        		File.separator + "obligated.gif"));
		iconLabel.setImage(icon);
		iconLabel.setBounds(10, 25, 20, 15);

		// Name
		Label nameLabel = new Label(settings, SWT.NONE);
		// The label text is the parameter's own name, so it changes with whatever name the caller
		// set on entry 0.
		nameLabel.setText(((OperationParameter) parameters.get(0)).getName());
		nameLabel.setBounds(35, 29, 35, 15);

		nameText = new Text(settings, SWT.BORDER);
		nameText.setBounds(80, 25, 155, 20);

		// Starts empty and is filled in red bold only when okPressed rejects a blank name.
		errorLabel = new Label(settings, SWT.NONE);
		errorLabel.setForeground(SWTResourceManager.getColor(255, 0, 0));
		errorLabel.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		errorLabel.setBounds(245, 25, 235, 20);
		
		setTitle(renamesOp.getString("duplicateBusinessObject"));
		setMessage(renamesOp.getString("duplicateBO"));
		
		return area;
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	protected Point getInitialSize()
	{
		// Fixed size with no minimum; the content positions above are laid out for this width.
		return new Point (502,250);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        ResourceBundle gm = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
        // The window title comes from the GeneralMessages bundle of the current locale, separate
        // from the title-area text set in createDialogArea.
        newShell.setText(gm.getString("businessObject"));
}
	
	public List getParameters() {
		return parameters;
	}

	@Override
	protected void okPressed() {
		String name = nameText.getText();
		ResourceBundle renamesOp = ResourceBundle.getBundle(
			"locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$

		// The blank check uses the trimmed text, so "   " is rejected. The stored value is the
		// untrimmed text, so typing " Copy " stores " Copy " with its spaces.
		if (name.trim().equals("")) {
			// super.okPressed is not called on this path, so the dialog stays open and the
			// parameter keeps its previous value.
			errorLabel.setText(renamesOp.getString("boNameNull"));
		} else {
			((OperationParameter) parameters.get(0)).setValue((Object) name);
			super.okPressed();
		}
	}

}
