/*
 * A palette toolbar with one push button for creating a template. The button's selection goes to
 * an ActionSelectionAdapter given this toolbar, and runCreateTemplate is the package-level way to
 * reach the private createTemplate. The template is created for the project model of the active
 * workbench editor, not for one held by the toolbar, and the command runs on that editor's edit
 * domain command stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.CreateTemplateOperation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

public class TemplateToolbar extends AbstractEvcPalette {

	private static final String PACKAGE_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";
	private ResourceBundle bundle;
	
	public TemplateToolbar(Composite parent, int style) {
		// No project model is passed; createTemplate takes it from the active editor when the
		// button is used.
		super(parent, style, null);
	}

	private void createTemplate(){
		// The active editor must be an IEVCEditor, or the cast throws; the edit domain and the
		// project model both come from that same editor.
		EditDomain editDomain = ((IEVCEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getCurrentEditDomain();
		CreateTemplateOperation ctOp = new CreateTemplateOperation(((IEVCEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getEVCProjectModel());
		OperationCommand command = new OperationCommand(editDomain,ctOp);
		// Running through the command stack, rather than calling execute directly, registers the
		// command with the editor's command stack.
		editDomain.getCommandStack().execute(command);                                  	
	}
	
	@Override
	protected void createToolItems(ToolBar bar) {
		// The bundle is loaded each time the tool items are built, using the locale current at
		// that point.
		bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
		ToolItem newScreenItem = new ToolItem(bar, SWT.PUSH);
		newScreenItem.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ButtonNewTemplateItem");
		newScreenItem.addSelectionListener(new ActionSelectionAdapter(this));
        newScreenItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"+File.separator+"plus.png")));
        newScreenItem.setToolTipText(bundle.getString("newTemplate"));
		
	}
	
	/**
	 * A static entry point so other classes in this package can trigger the private createTemplate
	 * on a given toolbar.
	 */
	static void runCreateTemplate(TemplateToolbar instance){
		instance.createTemplate();
	}

}
