package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog to perform the import screen action and custom the type
 * of import that the user wants to do
 * @category Dialogs
 */
public class ImportPageDialog extends TitleAreaDialog
{
    //Dialog name
    private static final String DIALOG_NAME = "com.synezo.evc.igu.dialogs.ah";  //$NON-NLS-1$


    // Reources to the user interface text messages
    private ResourceBundle operationsBundle;

    // Resources to error messages
    private ResourceBundle errorBundle;

    /** Operetion to perform**/
    ImportPageActionOperation operation;

    /**Composite this dialog contains **/
    ImportPageComposite contentPanel;

    /**
     * Builds the dialog for making the import screen action.
     * @param parentShell the parent shell or null to create a top-level shell
     * @param operation the operation to perform
     */
    public ImportPageDialog(Shell parentShell, ImportPageActionOperation operation)
    {
      super(parentShell);

      this.operation = operation;

      operationsBundle = ResourceBundle.
          getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$

      errorBundle = ResourceBundle.
        getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
    }

    /**
     * Creates the dialog area surrounding the given parent control.
     */
    protected Control createDialogArea(Composite parent)
    {
      // Tags the shell with a name so it can be identified by its "name" data key.
      getShell().setData("name", DIALOG_NAME); //$NON-NLS-1$

      setTitle(operationsBundle.getString("importScreenTitle"));  //$NON-NLS-1$
      setMessage(operationsBundle.getString("importScreenDescription")); //$NON-NLS-1$

      // The icon path is built with File.separator so it resolves on every platform.
      setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"importProject.gif"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      Group sortGroup = new Group(parent, SWT.NONE);
      sortGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      // On Mac the default background is kept; elsewhere the button-face colour is used.
      if(!GefResources.isMacPlatform)
        sortGroup.setBackground(GefResources.BUTTON_FACE);

      GridLayout mainLayout = new GridLayout();
      mainLayout.numColumns = 1;

      sortGroup.setLayout(mainLayout);

      // The panel gets the dialog's shell and the operation, and fills in the operation as the
      // user chooses.
      contentPanel = new ImportPageComposite(getShell(), sortGroup, SWT.NONE, operation);
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      contentPanel.setLayoutData(gridData);

      if(!GefResources.isMacPlatform)
        contentPanel.setBackground(GefResources.BUTTON_FACE);

      return sortGroup;
    }

    protected Point getInitialSize()
    {
      return new Point(746,600);
    }

    @Override
    protected void okPressed()
    {
      // An empty source path shows an error and leaves the dialog open.
      if(operation.getSourcePath().equals(""))  //$NON-NLS-1$
      {
        setErrorMessage(errorBundle.getString("badParameters")); //$NON-NLS-1$
      }
      else
      {
        // Refreshes the model and fires "selected" with the screen name as old value and null as
        // new value, before the dialog closes.
        EditorManager.refreshCanvas(operation.getImportedScreen());
        operation.getImportedScreen().firePropertyChange("selected",operation.getImportedScreen().getName(), null);//$NON-NLS-1$
        super.okPressed();
      }
    }

    @Override
      protected void cancelPressed()
      {
        // Both cancel and closing the window roll back the operation, so it is undone on every
        // exit except OK.
        operation.rollback();
        super.cancelPressed();
      }

    @Override
      protected void handleShellCloseEvent()
      {
        // Closing the window skips cancelPressed, so the rollback is needed here as well.
        operation.rollback();
        super.handleShellCloseEvent();
      }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
      super.createButtonsForButtonBar(parent);
      parent.setBackground(GefResources.BUTTON_FACE);
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
      Control c = super.createButtonBar(parent);
      // Gives the bar the same background as the dialog area.
      c.setBackground(GefResources.BUTTON_FACE);
      return c;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
      protected void configureShell(Shell newShell)
      {
        super.configureShell(newShell);

        //Sets the window title
        newShell.setText(operationsBundle.getString("importPage")); //$NON-NLS-1$
      }

    @Override
    public boolean close()
    {
      // The content panel is disposed before the shell closes.
      contentPanel.dispose();
      return super.close();
    }

}
