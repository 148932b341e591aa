package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * Business object palette toolbar. Its single push item is tied to boObject, the model given at
 * construction.
 */
public class BusinessObjectToolBar extends AbstractEvcPalette {

	/*****************************************************************************************************************************************
	 * - S T A T I C A T T R I B U T E S
	 ****************************************************************************************************************************************/
	private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ud"; //$NON-NLS-1$

	/*****************************************************************************************************************************************
	 * - A T T R I B U T E S
	 ****************************************************************************************************************************************/

	/** The bo object. */
	private AbstractModel boObject;

	/** The operations bundle. */
	private ResourceBundle operationsBundle;

	/** The main window locale bundle file */
	private ResourceBundle mainWindowBundle;

	/*****************************************************************************************************************************************
	 * - I N S T A N C E S
	 ****************************************************************************************************************************************/
	/**
	 * Instantiates a new business object tool bar.
	 * 
	 * @param parent
	 *          the parent
	 * @param style
	 *          the style
	 * @param businessObjectsObject
	 *          the business objects object
	 */
	public BusinessObjectToolBar(Composite parent, int style,
			AbstractModel businessObjectsObject) {
		// The model must be a BusinessObjectsManager. Its project is passed to the superclass, and
		// any other AbstractModel fails the cast.
		super(parent, style, ((BusinessObjectsManager) businessObjectsObject)
				.getProject());
		boObject = businessObjectsObject;
	}

	/*****************************************************************************************************************************************
	 * - O P E N S
	 ****************************************************************************************************************************************/

	/**
	 * Adds the new business operation.
	 */
	void openNewBoOperation() {

		// Requires an active window, page and editor, and the editor must be an IEVCEditor.
		// Otherwise a NullPointerException or ClassCastException is thrown.
		IEVCEditor editor = (IEVCEditor) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		EditDomain domain = editor.getCurrentEditDomain();

		// The action works on boObject inside the current editor's edit domain, so it must run
		// before dispose clears boObject.
		NewBoOperationAction dialog = new NewBoOperationAction(boObject, domain);

		dialog.run();
	}

	/*****************************************************************************************************************************************
	 * - O V E R R I D E S
	 ****************************************************************************************************************************************/
	/**
	 * Creates the tool items.
	 * 
	 * @param tool
	 *          the tool
	 * 
	 */
	@Override
	protected void createToolItems(ToolBar tool) {

		// The bundle is loaded with the locale current when the items are created. A missing key
		// makes getString throw MissingResourceException.
		operationsBundle = ResourceBundle.getBundle("locale.Operations", //$NON-NLS-1$
				SXDLocale.getCurrent());
		// NEW BO
		ToolItem newboToolItem = new ToolItem(tool, SWT.PUSH);
		newboToolItem.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BOToolCompo.ButtonNewBOItem"); //$NON-NLS-1$
		newboToolItem.addSelectionListener(new ActionSelectionListener(this));
		newboToolItem.setImage(ResourceManager.a(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Actions images" //$NON-NLS-1$ //$NON-NLS-2$
						+ File.separator + "plus.png"))); //$NON-NLS-1$
		newboToolItem.setToolTipText(operationsBundle.getString("newBO")); //$NON-NLS-1$

	}

	/**
	 * Show info dialog
	 * 
	 */
	protected void showInfoDialog() {
		// get resource bundle
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", //$NON-NLS-1$
				SXDLocale.getCurrent());
		// create dialog box
		MessageBox infoPaletteBOPanel = new MessageBox(this.getShell(),
				SWT.ICON_INFORMATION | SWT.OK);
		// The bundle is reloaded with the current locale on every call.
		infoPaletteBOPanel.setText(mainWindowBundle
				.getString("infoPaletteBOToolTip")); //$NON-NLS-1$
		infoPaletteBOPanel.setMessage(mainWindowBundle
				.getString("infoPaletteBODescription")); //$NON-NLS-1$
		// open() blocks until the user dismisses the box.
		infoPaletteBOPanel.open();
	}

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		// Fields are cleared before the superclass disposes. projectModel is inherited.
		boObject = null;
		projectModel = null;
		super.dispose();
	}
}
