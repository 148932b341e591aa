/*
 * A palette toolbar with a single push button that creates a global variable. Clicks go to a
 * NewVariableSelectionAdapter that is given this toolbar. The tooltip is localized from the
 * Operations bundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GlobalVariableToolbar extends AbstractEvcPalette {

	private static final String PACKAGE_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";

	/**
	 * The bundle is loaded once, when the class loads, using the locale current at that moment;
	 * later locale changes do not reach the tooltip.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	
	public GlobalVariableToolbar(Composite parent, int style,
			EVCProjectModel projectModel) {
		super(parent, style, projectModel);
	}

	@Override
	protected void createToolItems(ToolBar bar) {
		ToolItem newScreenItem = new ToolItem(bar, SWT.PUSH);
		newScreenItem.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ButtonNewGlobalVariable");
		newScreenItem.addSelectionListener(new NewVariableSelectionAdapter(this));
        // The icon path is built with File.separator so it works on each platform.
        newScreenItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"+File.separator+"plus.png")));
        newScreenItem.setToolTipText(bundle.getString("createVariable"));
	}

}
