/*
 * Prints a report of the project's screens and templates. run asks for an output path, builds the
 * layout template path under the plugin root, and fills the inherited screens, templates,
 * exportOptions, businessObjects and activityScenarios fields. It then hands the layout and output
 * path to runExport.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Action that prints the screens report
 */
public class PrintScreensReportAction extends ReportAction {

    /**
     * Passed to setId in configure as this action's identifier.
     */
    public final String actionClassName = "com.synezo.evc.igu.actions.zd";

    /**
     * Constructor admitting the project model
     *
     * @param projectModel the project model
     */
    public PrintScreensReportAction(EVCProjectModel projectModel) {
        super(projectModel);
    }

    protected void configure() {
        setText(mainWindowBundle.getString("printScreensReport"));
        setToolTipText(mainWindowBundle.getString("printReportToolTip"));
        setId(actionClassName);
        // A null definition id leaves the action without a key binding.
        setActionDefinitionId(null); // no keyboard shortcut for this
    }

    public void run() {
        // get the chosen save output
        String filePath = chooseOutputFile();
        // An empty path stops the run before any inherited report field is touched.
        if (filePath.equals(""))
            return;

        // layout template of the report
        String layoutXmlFileName = "";
        try {
            layoutXmlFileName = EVCPlugin.getRootPath()
                + File.separator
                + "templates"
                + File.separator
                + "ScreensList.xml";
        } catch (IOException e) {
            // If the root path cannot be read, the error is reported and the empty layout name is
            // still passed to runExport.
            ErrorReporter.reportFatalError(e);
        }

        // The list is rebuilt on every run, resolving each screen action to its Screen by uuid.
        screens = new ArrayList<Screen>();
        for (ScreenAction screen : project.getScreens())
            screens.add(project.getScreenFromID(screen.getUuid()));
        // order screens by name
        screens = sortByName(screens, Screen.class);
        // the initial screen goes first
        Screen initialScreen = project.getScreenFromID(project.getInitialScreen().getUuid());
        // After sorting, the initial screen is moved to the front; for example, sorted [A, Home,
        // Z] with Home initial becomes [Home, A, Z].
        screens.remove(initialScreen);
        screens.add(0, initialScreen);
        templates = new ArrayList<Template>();
        // The double cast turns the raw project list into List<Template> without a checked
        // conversion.
        for (Template t : (List<Template>) (List) project.getTemplates())
            templates.add(t);

        exportOptions = new Pair<Boolean, Boolean>(true, true);
            
        // Both lists are empty, so runExport gets no business objects or activity scenarios for
        // this report.
        businessObjects = new ArrayList();
        activityScenarios = new ArrayList();
        runExport(layoutXmlFileName, filePath);
    }

}
