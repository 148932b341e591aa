/*
 * Exports the comments report. configure sets the label, tooltip and id inherited from
 * ReportAction. run asks for an output file, points at the CommentsList.xml template under the
 * plugin root, empties the selection lists and sets only the second export flag before calling
 * runExport.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PrintCommentsReportAction extends ReportAction {

    public final String actionId3 = "com.synezo.evc.igu.actions.wd";

    public PrintCommentsReportAction(EVCProjectModel projectModel){
        super(projectModel);
    }

    @Override
    protected void configure(){

        setText(mainWindowBundle.getString("printCommentsReport"));
        setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        setId(actionId3);
        // A null definition id leaves this action without a command binding.
        setActionDefinitionId(null);

    }

    @Override
    public void run() {

        String dirPdf = chooseOutputFile();
        // An empty path means no output file was chosen.
        if (dirPdf.equals("")) return;

        String nameComments = "";

        try {
            nameComments = EVCPlugin.getRootPath() + File.separator +
                    "templates" + File.separator + "CommentsList.xml";
        } catch (IOException e) {
            // If the root path fails, the template path stays empty and the export still runs.
            ErrorReporter.reportFatalError(e);
        }


        this.screens = new ArrayList<>();
        // The result is (false, true); RequirementsReportAction sets the first flag instead.
        this.exportOptions = new Pair<Boolean, Boolean>(false, false);
        exportOptions.second = true;
        this.templates = new ArrayList<>();
        this.businessObjects = new ArrayList<>();
        this.activityScenarios = new ArrayList<>();

        runExport(nameComments, dirPdf);

    }

}
