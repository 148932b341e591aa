package com.synezo.evc.igu.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action for showing all activity scenarios that involve an specific page
  */
public class PageScenariosAction extends Action {

    private ResourceBundle operationsBundle;
    private ResourceBundle errorBundle;
    private AbstractCanvas screen;

    /**
     * The model must be a screen (a canvas); any other AbstractModel throws ClassCastException here.
     */
    public PageScenariosAction(AbstractModel pModel) {
	super();
	screen = (AbstractCanvas)pModel;
	operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    }

    /**
     * Needs an active workbench window, since getActiveWorkbenchWindow returns null without one.
     */
    private Shell activeShell() {
	return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    @Override
    public void run() {
	// Executed directly, not through the command stack, so it never appears in undo history.
	Command command = new PageScenariosCommand();
	command.execute();   
    }    

    @Override
    public String getText() {
	// Loads the bundle on each call, unlike operationsBundle, which is fixed at construction.
	return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("pageScenarios");
    }

    /**
     * Command that executes page scenarios operation
     */
    private class PageScenariosCommand extends Command {


	@Override
	public void execute() {
	    // The package's PageScenariosCommand collects the scenarios whose pages show this screen
	    // and opens the dialog, or warns when there are none.
	    new com.synezo.evc.igu.actions.PageScenariosCommand(PageScenariosAction.this, null).execute();
	}

    }

    static AbstractCanvas screenOf(PageScenariosAction action) {
        return action.screen;
    }

    static Shell shellOf(PageScenariosAction action) {
        return action.activeShell();
    }

    static ResourceBundle operationsBundleOf(PageScenariosAction action) {
        return action.operationsBundle;
    }

    static ResourceBundle errorBundleOf(PageScenariosAction action) {
        return action.errorBundle;
    }
}
