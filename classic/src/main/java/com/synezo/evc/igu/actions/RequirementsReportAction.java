/*
 * Exports the requirements report. configure sets the label, tooltip and id inherited from
 * ReportAction. run asks for an output file, uses the RequirementsList.xml template under the
 * plugin root, resets the screen, template, business object and scenario lists to empty, and sets
 * only the first export flag before calling runExport.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RequirementsReportAction extends ReportAction {

    public final String actionId4 = "com.synezo.evc.igu.actions.xd";

    public RequirementsReportAction(EVCProjectModel projectModel){
        super(projectModel);
    }

    @Override
    protected void configure(){

        setText(mainWindowBundle.getString("printRequirementsReport"));
        setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        setId(actionId4);
        setActionDefinitionId(null);

    }

    @Override
    public void run() {

        String dirPdf = chooseOutputFile();
        // An empty path means no output file was chosen.
        if (dirPdf.equals("")) return;

        String requirementsProp = "";

        try {
            requirementsProp = EVCPlugin.getRootPath() + File.separator +
                    "templates" + File.separator + "RequirementsList.xml";
        } catch (IOException e) {
            // If the root path fails, the template path stays empty and the export still runs.
            ErrorReporter.reportFatalError(e);
        }


        this.screens = new ArrayList<>();
        // The result is (true, false), the reverse of the flags in PrintCommentsReportAction.
        exportOptions = new Pair<Boolean, Boolean>(false, false);
        this.exportOptions.first = true;
        this.templates = new ArrayList<>();
        this.businessObjects = new ArrayList<>();
        this.activityScenarios = new ArrayList<>();

        runExport(requirementsProp, dirPdf);

    }

}
