/*
 * Exports a user widget library by running an export operation on the shared command stack. A
 * custom library that is not in memory is loaded first and unloaded again after the export, so its
 * loaded state is left as it was found. If loading fails, the user sees an error and nothing is
 * exported.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.operations.widgets.ExportWidgetsOperation;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ExportWidgetsAction extends Action implements IWorkbenchAction {

	public final static String EXPORT_WIDGETS_ACTION_ID = "com.synezo.evc.igu.actions.exportWidgets";
	private UserWidgetLibrary widgetLibrary;

	/**
	 * Constructor export widgets action
	 */
	public ExportWidgetsAction( UserWidgetLibrary wl) {
		setId(EXPORT_WIDGETS_ACTION_ID);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		setText(bundle.getString("exportWidgetLibrary")); //$NON-NLS-1$
		setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.18"));
		widgetLibrary = wl;
	}

	/**
	 * Dispose
	 */
	public void dispose() {
	}

	/**
	 * Run action
	 */
	public void run() {
		// Captured before any loading, so the end of run knows whether this action did the load.
		boolean loaded = widgetLibrary.isLoaded();
		try {
			if (!widgetLibrary.isLoaded() && widgetLibrary.getType().equals(WidgetLibraryType.CUSTOM)) {
				WidgetLibraryLoader.loadUserLibraryById(widgetLibrary);
			}
		}
		catch (Exception e) {
			// After a failed load the library is marked neither loaded nor dirty. The error text
			// falls back to the exception's toString when the exception has no message.
			widgetLibrary.setLoaded(false);
			if (widgetLibrary instanceof UserWidgetLibrary)
				widgetLibrary.setDirty(false);
			MessageDialog.openError(null, getText(), e.getMessage() != null ? e.getMessage() : e.toString());
			return;
		}
		OperationCommand command = new OperationCommand(new ExportWidgetsOperation(widgetLibrary));
		Application.commandStack.execute(command);
		// Only a library that was not loaded on entry is unloaded again.
		if (!loaded)
			widgetLibrary.unload();
	}

	public void setWidgetLibrary(UserWidgetLibrary wl) {
		widgetLibrary = wl;
	}
}
