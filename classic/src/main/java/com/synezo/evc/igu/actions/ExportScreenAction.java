/*
 * Workbench action that lets the user pick one of the project's screens and a target file, then
 * runs the page-export operation with them. The constructor takes its label from the MainWindow
 * bundle and its tooltip from the Operations bundle. run resolves each ScreenAction in the project
 * to its Screen by UUID and shows ExportPageDialog over the application shell. On confirmation it
 * passes the selected page and file path to execute2 as two OperationParameters in a fixed order.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ExportPageDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ExportPageActionOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ExportScreenAction extends Action implements
	IWorkbenchAction {

    public static final String ID = "com.synezo.evc.igu.actions.exportScreen";

    private EVCProjectModel project;

    public ExportScreenAction(EVCProjectModel pProject) {

    	
	super();
	setId(ID);
        ResourceBundle bundle2 = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	setText(bundle.getString("screen")+ "...");
	setToolTipText(bundle2.getString("exportPage"));
	project = pProject;
    }
    
    @Override
    public void run() {
        ExportPageActionOperation op = new ExportPageActionOperation(project);
        List<Screen> screens = new ArrayList<Screen>();
        // The dialog lists the Screen found for each ScreenAction's UUID, in the order the project
        // returns them.
        for (ScreenAction screen : project.getScreens())
            screens.add(project.getScreenFromID(screen.getUuid()));
        ExportPageDialog d = new ExportPageDialog(Application.getShell(), screens);
        // A return value of 0 from openDialog is taken as confirmation; any other value ends run
        // without exporting.
        if (d.openDialog() == 0) {
            Vector<OperationParameter> params = new Vector<OperationParameter>();
        
            OperationParameter opp = new OperationParameter();
            opp.setValue((Object) d.getSelectedPage());
        
            // The operation reads its arguments by position: index 0 holds the selected page and
            // index 1 the file path.
            params.add(0, opp);

            opp = new OperationParameter();
            opp.setValue(d.getFilePath());

            params.add(1, opp);

            op.execute2(params, true);
        }
    }

    /**
     * Required by IWorkbenchAction; this action registers nothing, so dispose has nothing to
     * release.
     */
    public void dispose() {
    }

}
