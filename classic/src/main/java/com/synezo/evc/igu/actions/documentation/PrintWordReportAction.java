/*
 * Produces a Word report of the project. After the user chooses a .docx target, the action fills
 * the inherited canvasLooks map with the project's data masters, screens, templates and activity
 * scenarios, each sorted by name. It then calls the inherited generateDocumentation with a
 * template path and edition-based include switches. A cancelled dialog stops the run before any
 * collection. getMetricParams tags the operation with the word format.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * This class defines the printing action used to obtain a Word documentation
 * file
 * 
 */
public class PrintWordReportAction extends DocumentationPrintAction {

    /**
     * Id of the action.
     */
    public final String actionId = "com.synezo.evc.igu.actions.PrintWordDocumentAction"; //$NON-NLS-1$

    /**
     * Constructor of the class.
     * 
     * @param p
     *            Project model to document.
     */
    public PrintWordReportAction(final EVCProjectModel p) {
        super(p);

    }

    /**
     * Label from the key printWordReport, id from the actionId field, and no command definition
     * id.
     */
    @Override
    protected void initActionText() {
        setText(mainWindowBundle.getString("printWordReport")); //$NON-NLS-1$
        setId(actionId);
        setActionDefinitionId(null);

    }

    /**
     * Chooses the file, builds the template path, fills the four category lists and starts
     * generation, in that order.
     */
    @Override
    public void run() {

        final String fpath = chooseOutputFile();
        // An empty path means the dialog was cancelled, so the run ends before canvasLooks is
        // touched.
        if (fpath.equals("")) { //$NON-NLS-1$
            return;
        }

        // Left empty if the plugin root lookup throws; the error is reported and generation goes
        // ahead with the empty path.
        String templatePath = "";

        try {
            templatePath = EVCPlugin.getRootPath() + File.separator
                    + "templates" + File.separator + "Prototype Report.docx";
        } catch (IOException e1) {
            ErrorReporter.reportFatalError(e1);
        }

        // Entries are keyed by category, so repeating the action replaces them with lists rebuilt
        // from the current project.
        canvasLooks.put(PrototypePartsTreeCategory.DATA_MASTERS, sortByName(
                project.getBusiness_objects_manager().getBusinessObjectsList(), BusinessObject.class));
        canvasLooks.put(PrototypePartsTreeCategory.SCREENS, sortByName(
                project.getScreens(), Screen.class));
        canvasLooks.put(PrototypePartsTreeCategory.TEMPLATES, sortByName(
                project.getTemplates(), Template.class));
        canvasLooks.put(
                PrototypePartsTreeCategory.SCENARIOS,
                sortByName(project.getActivityScenarios().getScenarios(),
                        ActivityScenarioModel.class));
        boolean includeComments, includeRequirements, includeMyWidgets;

        // Comments and requirements both depend on the same restriction check; my widgets uses a
        // separate one.
        includeComments = !Application.edition.isRestricted();
        includeRequirements = !Application.edition.isRestricted();
        includeMyWidgets = !Application.edition.isMyWidgetsRestricted();

        generateDocumentation(templatePath, fpath, canvasLooks,
                includeComments, includeRequirements, includeMyWidgets);
    }

    /**
     * Method that opens a file chooser dialog and returns the selected path.
     * 
     * @return Path selected by the user; "" if no path was selected.
     */
    @Override
    protected String chooseOutputFile() {
        final PFileDialog dialog = new PFileDialog(
                Application.getMainShell(), SWT.SAVE);
        dialog.setOverwrite(true);
        // The suggested name is the project name plus _specifications.docx, so a project named
        // Shop gives Shop_specifications.docx.
        dialog.setFileName(project.getName() + "_specifications.docx"); //$NON-NLS-1$
        final String[] filterExt = { "*.docx" }; //$NON-NLS-1$
        final String[] filterNames = { "Microsoft Word" }; //$NON-NLS-1$
        dialog.setText(operationsBundle.getString("chooseFile")); //$NON-NLS-1$
        dialog.setFilterExtensions(filterExt);
        dialog.setFilterNames(filterNames);

        final String fpath = dialog.open();
        // A null result means no file was chosen and becomes the empty string that run checks.
        if (fpath != null) {
            return fpath;
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Ignores params and returns a new map with the single entry format set to word.
     */
    @Override
    public HashMap getMetricParams(List<OperationParameter> params) {
        HashMap metricValues = new HashMap();
        metricValues.put("format", "word");
        return metricValues;
    }
}
