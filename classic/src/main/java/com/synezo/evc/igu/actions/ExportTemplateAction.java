/*
 * Workbench action that lets the user pick one of the project's templates and a target file, then
 * runs the template-export operation with them. The constructor takes its label from the
 * MainWindow bundle and its tooltip from the Operations bundle. run resolves each TemplateAction
 * to its Template by UUID and shows ExportTemplateDialog over the application shell. When open
 * returns 0, it passes the selected template and file to execute2 as two ordered
 * OperationParameters.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.ExportTemplateDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ExportTemplateOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ExportTemplateAction extends Action implements IWorkbenchAction {

    public static final String ID = "com.synezo.evc.igu.actions.exportTemplate";

    private EVCProjectModel project;

    public ExportTemplateAction(EVCProjectModel pProject) {

	super();
	setId(ID);
        ResourceBundle bundle2 = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	setText(bundle.getString("template")+ "...");
	setToolTipText(bundle2.getString("exportTemplate"));
	project = pProject;
    }
    
    /**
     * Required by IWorkbenchAction; no listeners or resources are registered, so there is nothing
     * to release.
     */
    public void dispose() {
    }

    @Override
    public void run() {
        ExportTemplateOperation op = new ExportTemplateOperation(project);
        List<Template> templates = new ArrayList<Template>();
        // Each TemplateAction's UUID is looked up in the project to obtain the Template objects
        // the dialog offers.
        for (TemplateAction template : project.getTemplates())
            templates.add(project.getTemplateFromID(template.getUuid()));
        ExportTemplateDialog d = new ExportTemplateDialog(Application.getShell(), templates);
        // Only a return value of 0 from open leads to an export; any other value leaves the
        // project untouched.
        if (d.open() == 0) {
            Vector<OperationParameter> params = new Vector<OperationParameter>();
        
            OperationParameter opp = new OperationParameter();
            opp.setValue((Object) d.getSelectedTemplate());
        
            // Position matters: index 0 carries the chosen template and index 1 the chosen file.
            params.add(0, opp);

            opp = new OperationParameter();
            opp.setValue(d.getSelectedFile());

            params.add(1, opp);

            op.execute2(params, true);
        }
    }

}
