package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This action exports every activity scenario in the given project.
 * Extends from {@link ReportAction}.
 * 
 */
public class PrintScenariosReportAction extends ReportAction
{
	/**
	 * Holds the same id that configure() sets. Change both together or they will disagree.
	 */
	public final String printScenariosId = "com.synezo.evc.igu.actions.yd";
	
	/**
	 * 
	 * Constructor for PrintScenariosReportAction
	 * 
	 * @param project
	 *            Specifies the project containing the scenarios that we're going
	 *            export.
	 * 
	 */
	public PrintScenariosReportAction(EVCProjectModel project)
	{
		super(project);
	}
	
	@Override
	protected void configure()
	{
		setText(mainWindowBundle.getString("printScenariosReport"));
		setToolTipText(mainWindowBundle.getString("printReportToolTip"));
		this.setId("com.synezo.evc.igu.actions.yd");
		// No shortcut for this action
		setActionDefinitionId(null);
	}

	/**
	 * This method first asks for the output file, and then retrieves every
	 * scenario to export, sorted by name. Finally, it generates the scenario
	 * list into the chosen file.
	 */
	public void run()
	{
		String path = chooseOutputFile();
		// An empty path stops the export before anything is prepared or written.
		if (path.equals(""))
		{
			return;
		}
		String documentTemplatePath = "";
		try
		{
			documentTemplatePath = EVCPlugin.getRootPath() + File.separator + "templates" + File.separator + "ScenariosList.xml";
		}
		catch (IOException e)
		{
			ErrorReporter.reportFatalError(e);
		}

		// Screens, templates and business objects start empty and both export options are true.
		// Only the scenario list is taken from the project.
		screens = new ArrayList<>();
		exportOptions = new Pair<Boolean, Boolean>(true, true);
		templates = new ArrayList<>();
		businessObjects = new ArrayList<>();
		// The project must be a VpProjectModel, or this cast throws. Sorting by name gives a
		// stable order in the report.
		activityScenarios = ((VpProjectModel) project).getScenarioManager().getScenarios();
		activityScenarios = sortByName(activityScenarios, ActivityScenarioModel.class);
		
		runExport(documentTemplatePath, path);
	}
}
