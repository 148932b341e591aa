/*
 * Exports a report that lists every template of the project. The action asks for an output path
 * and builds the XSL path under the plugin root. It resolves each template of the project and
 * fills the inherited report collections, with only the template list holding data. It then passes
 * both paths to runExport.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PrintTemplatesReportAction extends ReportAction {

    /**
     * Action Id
     */
    public final String id = "com.synezo.evc.igu.actions.ae";

    public PrintTemplatesReportAction(EVCProjectModel project) {
        super(project);
    }

    @Override
    protected void configure() {
        setText(mainWindowBundle.getString("printTemplatesReport"));
        setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        setId(id);
        setActionDefinitionId(null);
    }

    @Override
    public void run() {
        String reportPath = chooseOutputFile();
        // An empty path ends the run before anything is built or exported.
        if (reportPath.equals("")) return;

        String xslTemplatePath = "";
        try {
            // Resolves to <root>/templates/TemplatesList.xml.
            xslTemplatePath = EVCPlugin.getRootPath() + File.separator + "templates" + File.separator + "TemplatesList.xml";
        } catch (IOException e) {
            // On failure the error is reported and the run goes on with the path still empty.
            ErrorReporter.reportFatalError(e);
        }

        // Screens, business objects and activity scenarios are left empty, so only templates are
        // given to the export.
        this.screens = new ArrayList();
        // Both export options are false.
        this.exportOptions = new Pair(false, false);
        this.templates = new ArrayList<Template>();
        for (TemplateAction template : project.getTemplates())
            this.templates.add(project.getTemplateFromID(template.getUuid()));
        this.templates = sortByName(templates, Template.class);
        this.businessObjects = new ArrayList();
        this.activityScenarios = new ArrayList();

        runExport(xslTemplatePath, reportPath);
    }
}
