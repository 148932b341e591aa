/*
 * A report action that asks for an output file, then exports only the project's business objects,
 * sorted by name, through the DataMasters.xml template. The report fields it inherits are reset on
 * each run, so screens, templates and activity scenarios are exported as empty lists.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BusinessObjectReportAction extends ReportAction {
    public final String actionId2 = "com.synezo.evc.igu.actions.vd";

    public BusinessObjectReportAction(EVCProjectModel project) {
        super(project);
    }

    @Override
    protected void configure() {
        setText(mainWindowBundle.getString("printBOReport"));
        setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        setId("com.synezo.evc.igu.actions.vd");
        setActionDefinitionId(null);
    }

    @Override
    public void run() {
        String outputFilePath = this.chooseOutputFile();

        // An empty path from the file chooser ends the run before any export work is done.
        if (outputFilePath.equals("")) {
            return;
        }

        String templatePath = "";
        // If the plugin root path cannot be read, the error is reported and the export still
        // proceeds with an empty template path.
        try {
            templatePath = EVCPlugin.getRootPath() + File.separator
            + "templates" + File.separator + "DataMasters.xml";
        } catch (IOException e) {
            ErrorReporter.reportFatalError(e);
        }

        // The shared fields are set afresh on every run, so nothing left from an earlier report of
        // another kind reaches runExport.
        this.screens = new ArrayList<>();
        this.exportOptions = new Pair<Boolean, Boolean>(false,false);
        this.templates = new ArrayList<>();
        this.businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
        this.businessObjects = sortByName(businessObjects, BusinessObject.class);
        this.activityScenarios = new ArrayList<>();

        this.runExport(templatePath, outputFilePath);
    }
}
