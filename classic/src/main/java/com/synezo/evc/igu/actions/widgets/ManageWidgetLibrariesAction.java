/*
 * Opens the dialog for managing the widget libraries of the project currently held by the project
 * manager singleton. The action keeps no state and has nothing to dispose, and its label comes
 * from the message catalogue.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ImageOwnerDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.vp.model.ProjectManagerImpl;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ManageWidgetLibrariesAction extends Action implements IWorkbenchAction {

	public final static String MANAGE_WIDGET_LIBRARIES_ACTION_ID = "com.synezo.evc.igu.actions.ManageWidgetLibrariesAction";

	public final static ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	public static final ResourceBundle errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

	/**
	 * Constructor manage widget libraries action
	 */
	public ManageWidgetLibrariesAction() {
		setId(MANAGE_WIDGET_LIBRARIES_ACTION_ID);
		setText(Messages2.getMessage("WidgetsPalette.1"));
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
		// The current project is read on each run rather than at construction, so the dialog uses
		// whichever project is current when clicked. The dialog is opened with a close-button
		// style.
		new ImageOwnerDialog(Application.getShell(), SWT.CLOSE,
				ProjectManagerImpl.getInstance().getCurrentProject()).openDialog();
	}
}
