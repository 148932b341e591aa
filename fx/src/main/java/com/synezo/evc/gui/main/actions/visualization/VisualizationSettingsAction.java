/*
 * Edits a project's simulation and share settings and, when the perspective has rulers, its Jira
 * and Azure integration settings. getParams fills the parameters from the project model and, with
 * rulers, from the plugin settings stored under the project uuid, caching that stored pair in
 * integrationSettings. run reads the edited parameter sets back and always adds the simulation and
 * share operations. It adds an integration operation only for a plugin that isIntegrationChanged
 * reports as changed, then executes everything in one CompoundCommand. The integration operations
 * change the cached pair and store it again on execute and undo, so getParams must run before run
 * when rulers are shown.
 */
package com.synezo.evc.gui.main.actions.visualization;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.ShareSettings;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.model.settings.plugins.AzureSettings;
import com.synezo.evc.model.settings.plugins.JiraSettings;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.settings.ScreenScenarioSettingsOperation;
import com.synezo.evc.operations.settings.ProjectSettingsOperation;
import com.synezo.evc.operations.settings.SecondaryPluginSettingsOperation;
import com.synezo.evc.operations.settings.PrimaryPluginSettingsOperation;
import com.synezo.plugins.AzurePlugin;
import com.synezo.plugins.JiraPlugin;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Edit prototype visualization settings.
 * 
 */
public class VisualizationSettingsAction extends ParameterizedAction {

	/**
	 * The stored Jira/Azure pair for the current project, resolved by project uuid in getParams
	 * and undo; the integration operations change it in place and put it back into the
	 * application's plugin settings.
	 */
	private PluginSettingsPair integrationSettings;

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.VisualizationSettings");
	}

	@Override
	public ActionStatus undo() {
		// The integration operations read this field when they run, so resolving it again before
		// super.undo makes their doUndo act on the pair now stored for the project.
		if (Application.instance.getPerspective().hasRulers()) {
			EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			integrationSettings = Application.instance.getPluginSettings().resolve(
					model.getUuid());
		}
		return super.undo();
	}

	@Override
	public ActionStatus run() {
		EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		List<Operation> operations = new ArrayList<Operation>();

		// Each settings operation merges the parameter set that getParams built under its key,
		// SIMULATION_SETTINGS and SHARE_SETTINGS respectively.
		ProjectSettingsOperation simulationSettingsOperation = new ProjectSettingsOperation(
				model);
		simulationSettingsOperation.mergeSettings(params
				.get(OperationParameters.class,
						ParameterKeyType.SIMULATION_SETTINGS.name()));
		operations.add(simulationSettingsOperation);
		ScreenScenarioSettingsOperation shareSettingsOperation = new ScreenScenarioSettingsOperation(
				model);
		shareSettingsOperation.mergeSettings(params
				.get(OperationParameters.class,
						ParameterKeyType.SHARE_SETTINGS.name()));
		operations.add(shareSettingsOperation);
		
		// Integration settings are handled only under the same rulers condition under which
		// getParams and undo resolve integrationSettings.
		if (Application.instance.getPerspective().hasRulers()) {
		// The old values are rebuilt with getIntegrationSettings, the same mix of project and
		// stored values that getParams put into the parameters.
		Pair<OperationParameters, OperationParameters> oldPair = getIntegrationSettings(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		OperationParameters newJiraParams = params
				.get(OperationParameters.class, ParameterKeyType.JIRA_SETTINGS
						.name());
		OperationParameters oldJiraParams = oldPair.first;
		OperationParameters newAzureParams = params
				.get(OperationParameters.class, ParameterKeyType.AZURE_SETTINGS
						.name());
		OperationParameters oldAzureParams = oldPair.second;

		// ACTIVATED must be present in both parameter sets, since booleanValue unboxes it; these
		// finals are captured by the anonymous operation below.
		final boolean newJiraActivated = newJiraParams.get(
				Boolean.class, ParameterKeyType.ACTIVATED.name())
				.booleanValue();
		final String newJiraLogin = newJiraParams.get(String.class,
				ParameterKeyType.NAME.name());
		final String newJiraPassword = newJiraParams.get(String.class,
				ParameterKeyType.PASSWORD.name());
		final String newJiraProject = newJiraParams.get(String.class,
				ParameterKeyType.PROJECT.name());
		final String newJiraUrl = newJiraParams.get(String.class,
				ParameterKeyType.URL.name());

		// The old values are captured for doUndo to restore.
		final boolean oldJiraActivated = oldJiraParams.get(
				Boolean.class, ParameterKeyType.ACTIVATED.name())
				.booleanValue();
		final String oldJiraLogin = oldJiraParams.get(String.class,
				ParameterKeyType.NAME.name());
		final String oldJiraPassword = oldJiraParams.get(String.class,
				ParameterKeyType.PASSWORD.name());
		final String oldJiraProject = oldJiraParams.get(String.class,
				ParameterKeyType.PROJECT.name());
		final String oldJiraUrl = oldJiraParams.get(String.class,
				ParameterKeyType.URL.name());

		// The copy starts from the stored Jira configuration, but its URL and project key are
		// replaced by the project model's values before the comparison.
		JiraPlugin oldPlugin = new JiraPlugin();
		oldPlugin.copyFrom(integrationSettings.getJira());
		oldPlugin.setSettings(new JiraSettings(model.getJiraSettings().getUrl(),
				model.getJiraSettings().getProjectKey()));

		// The login and password go into the parameters isIntegrationChanged names serverUrlNew
		// and loginNew; project and URL are read again from newJiraParams and equal newJiraProject
		// and newJiraUrl.
		if (isIntegrationChanged(
				oldPlugin,
				newJiraActivated,
				newJiraLogin,
				newJiraPassword,
				newJiraParams
				.get(String.class, ParameterKeyType.PROJECT.name()),
				newJiraParams.get(String.class,
						ParameterKeyType.URL.name()))) {
			// The overrides change the integrationSettings field itself, not a copy, and look it
			// up when they run, so reassigning the field in getParams or undo changes which pair
			// they update.
			PrimaryPluginSettingsOperation jiraCommand = new PrimaryPluginSettingsOperation(model) {
				@Override
				public ActionStatus doExecute() throws ExecutionException {
					integrationSettings.getJira().setEnabled(
							newJiraActivated);
					// A disabled integration only stores the flag
					if (!newJiraActivated) {
						Application.instance.getPluginSettings()
						.put(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
								.getUuid(), integrationSettings);
						return ActionStatus.OK;
					}
					// With the integration active, super.doExecute runs first, then the user name,
					// password and URL/project settings are written and the whole pair is stored
					// under the current project's uuid.
					ActionStatus result = ActionStatus.of(super.doExecute());
					integrationSettings.getJira().setUserName(
							newJiraLogin);
					integrationSettings.getJira().setPassword(
							newJiraPassword);
					integrationSettings.getJira().setSettings(
							new JiraSettings(newJiraUrl,
									newJiraProject));
					Application.instance.getPluginSettings().put(
							EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid(),
							integrationSettings);
					return result;
				}

				@Override
				public ActionStatus doUndo()
						throws ExecutionException {
					integrationSettings.getJira().setEnabled(
							oldJiraActivated);
					// The test is on the new flag, as in doExecute, so super.doUndo runs only when
					// super.doExecute ran. For example, disabling an active integration sets
					// enabled back to true on undo and only stores the pair.
					if (!newJiraActivated) {
						Application.instance.getPluginSettings()
						.put(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
								.getUuid(), integrationSettings);
						return ActionStatus.OK;
					}
					// The old user name, password and URL/project are restored after super.doUndo,
					// and the pair is stored again.
					ActionStatus result = ActionStatus.of(super.doUndo());
					integrationSettings.getJira().setUserName(
							oldJiraLogin);
					integrationSettings.getJira().setPassword(
							oldJiraPassword);
					integrationSettings.getJira().setSettings(
							new JiraSettings(oldJiraUrl,
									oldJiraProject));
					Application.instance.getPluginSettings().put(
							EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid(),
							integrationSettings);
					return result;
				}
			};
			// The operation receives the new Jira parameters through mergeSettings before it joins
			// the list.
			jiraCommand.mergeSettings(newJiraParams);
			operations.add(jiraCommand);
		}

		// The Azure branch mirrors the Jira one, using the Azure half of integrationSettings, the
		// second element of the old pair and SecondaryPluginSettingsOperation.
		final boolean newAzureActivated = newAzureParams.get(
				Boolean.class, ParameterKeyType.ACTIVATED.name())
				.booleanValue();
		final String newAzureLogin = newAzureParams.get(String.class,
				ParameterKeyType.NAME.name());
		final String newAzurePassword = newAzureParams.get(
				String.class, ParameterKeyType.PASSWORD.name());
		final String newAzureProject = newAzureParams.get(String.class,
				ParameterKeyType.PROJECT.name());
		final String newAzureUrl = newAzureParams.get(String.class,
				ParameterKeyType.URL.name());

		final boolean oldAzureActivated = oldAzureParams.get(
				Boolean.class, ParameterKeyType.ACTIVATED.name())
				.booleanValue();
		final String oldAzureLogin = oldAzureParams.get(
				String.class, ParameterKeyType.NAME.name());
		final String oldAzurePassword = oldAzureParams.get(
				String.class, ParameterKeyType.PASSWORD.name());
		final String oldAzureProject = oldAzureParams.get(
				String.class, ParameterKeyType.PROJECT.name());
		final String oldAzureUrl = oldAzureParams.get(String.class,
				ParameterKeyType.URL.name());

		// As for Jira, the comparison uses the project model's Azure URL and project key rather
		// than the stored ones.
		AzurePlugin oldAzurePlugin = new AzurePlugin();
		oldAzurePlugin.copyFrom(integrationSettings.getAzure());
		oldAzurePlugin.setSettings(new AzureSettings(model.getAzureSettings().getUrl(),
				model.getAzureSettings().getProjectKey()));

		if (isIntegrationChanged(oldAzurePlugin, newAzureActivated, newAzureLogin,
				newAzurePassword,
				newAzureParams.get(String.class,
						ParameterKeyType.PROJECT.name()),
						newAzureParams.get(String.class,
								ParameterKeyType.URL.name()))) {
			SecondaryPluginSettingsOperation azureCommand = new SecondaryPluginSettingsOperation(model) {
				@Override
				public ActionStatus doExecute() throws ExecutionException {
					integrationSettings.getAzure().setEnabled(
							newAzureActivated);
					// A disabled integration only stores the flag
					if (!newAzureActivated) {
						Application.instance.getPluginSettings()
						.put(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
								.getUuid(), integrationSettings);
						return ActionStatus.OK;
					}
					ActionStatus result = ActionStatus.of(super.doExecute());
					integrationSettings.getAzure().setUserName(
							newAzureLogin);
					integrationSettings.getAzure().setPassword(
							newAzurePassword);
					integrationSettings.getAzure().setSettings(
							new AzureSettings(newAzureUrl,
									newAzureProject));
					Application.instance.getPluginSettings().put(
							EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid(),
							integrationSettings);
					return result;
				}

				@Override
				public ActionStatus doUndo()
						throws ExecutionException {
					integrationSettings.getAzure().setEnabled(
							oldAzureActivated);
					if (!newAzureActivated) {
						Application.instance.getPluginSettings()
						.put(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
								.getUuid(), integrationSettings);
						return ActionStatus.OK;
					}
					ActionStatus result = ActionStatus.of(super.doUndo());
					integrationSettings.getAzure().setUserName(
							oldAzureLogin);
					integrationSettings.getAzure().setPassword(
							oldAzurePassword);
					integrationSettings.getAzure().setSettings(
							new AzureSettings(oldAzureUrl,
									oldAzureProject));
					Application.instance.getPluginSettings().put(
							EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid(),
							integrationSettings);
					return result;
				}
			};
			azureCommand.mergeSettings(newAzureParams);
			operations.add(azureCommand);
		}
		}
		// The simulation, share and any changed integration operations run together in one
		// CompoundCommand, and the command stack's status is returned.
		return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
	}

	@Override
	public OperationParameters getParams() {
		OperationParameters params = super.getParams();
		EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel()
				.getCurrentProject();
		// MOBILE_PROJECT comes from the project's device and is also repeated inside both settings
		// groups.
		params.put(ParameterKeyType.MOBILE_PROJECT.name(),
				model.getDevice().isMobile());
		params.put(ParameterKeyType.SIMULATION_SETTINGS.name(),
				getSimulationSettings(model));
		params.put(ParameterKeyType.SHARE_SETTINGS.name(),
				getShareSettings(model));
		if (Application.instance.getPerspective().hasRulers()) {
		// the stored settings the dialog shows and run compares and stores, read as undo reads them
		integrationSettings = Application.instance.getPluginSettings().resolve(model.getUuid());
		// run reads these two keys back as the new integration values and compares them with a
		// fresh getIntegrationSettings result.
		Pair<OperationParameters, OperationParameters> pair = getIntegrationSettings(model);
		params.put(ParameterKeyType.JIRA_SETTINGS.name(), pair.getFirst());
		params.put(ParameterKeyType.AZURE_SETTINGS.name(), pair.getSecond());
		}
		return params;
	}

	public Pair<OperationParameters, OperationParameters> getIntegrationSettings(
			EVCProjectModel model) {
		// The integration values are read from integrationSettings, so it must be resolved first,
		// as getParams does just before calling this method.
		OperationParameters settingsJira = new OperationParameters();
		OperationParameters settingsAzure = new OperationParameters();

		// ACTIVATED, NAME and PASSWORD fall back to false and empty strings when
		// integrationSettings is null.
		settingsJira.put(ParameterKeyType.ACTIVATED.name(),
				(integrationSettings != null) ? integrationSettings.getJira()
						.isEnabled() : false);
		settingsJira.put(ParameterKeyType.NAME.name(),
				(integrationSettings != null) ? integrationSettings.getJira()
						.getUserName() : "");
		settingsJira.put(ParameterKeyType.PASSWORD.name(),
				(integrationSettings != null) ? integrationSettings.getJira()
						.getPassword() : "");
		// Project values take precedence over the stored plugin values
		String modelValue = model.getJiraSettings().getUrl();
		if (modelValue == null) {
			modelValue = "";
		}
		String storedValue = integrationSettings.getJira().getSettings().getUrl();
		if (storedValue == null) {
			storedValue = "";
		}
		// For example, a null project URL and a stored "u" give "u", while a project URL "m" gives
		// "m" whatever is stored; null values count as empty strings.
		settingsJira.put(ParameterKeyType.URL.name(), modelValue.isEmpty() ? storedValue : modelValue);
		modelValue = model.getJiraSettings().getProjectKey();
		if (modelValue == null) {
			modelValue = "";
		}
		storedValue = integrationSettings.getJira().getSettings().getProjectKey();
		if (storedValue == null) {
			storedValue = "";
		}
		settingsJira
		.put(ParameterKeyType.PROJECT.name(), modelValue.isEmpty() ? storedValue : modelValue);
		settingsAzure.put(ParameterKeyType.ACTIVATED.name(),
				(integrationSettings != null) ? integrationSettings
						.getAzure().isEnabled() : false);
		settingsAzure.put(ParameterKeyType.NAME.name(),
				(integrationSettings != null) ? integrationSettings
						.getAzure().getUserName() : "");
		settingsAzure.put(ParameterKeyType.PASSWORD.name(),
				(integrationSettings != null) ? integrationSettings
						.getAzure().getPassword() : "");
		modelValue = model.getAzureSettings().getUrl();
		if (modelValue == null) {
			modelValue = "";
		}
		storedValue = integrationSettings.getAzure().getSettings().getUrl();
		if (storedValue == null) {
			storedValue = "";
		}
		settingsAzure
		.put(ParameterKeyType.URL.name(), modelValue.isEmpty() ? storedValue : modelValue);
		modelValue = model.getAzureSettings().getProjectKey();
		if (modelValue == null) {
			modelValue = "";
		}
		storedValue = integrationSettings.getAzure().getSettings().getProjectKey();
		if (storedValue == null) {
			storedValue = "";
		}
		settingsAzure.put(ParameterKeyType.PROJECT.name(),
				modelValue.isEmpty() ? storedValue : modelValue);

		// The first element holds the Jira values and the second the Azure values, matching how
		// run reads first and second.
		return new Pair(settingsJira, settingsAzure);
	}

	/**
	 * Copies the project's simulation settings into parameters under the keys that
	 * ProjectSettingsOperation receives in run.
	 */
	public OperationParameters getSimulationSettings(EVCProjectModel model) {
		OperationParameters settings = new OperationParameters();
		SimulationSettings simulationSettings = model.getSimulationSettings();
		// MOBILE_PROJECT is taken from the project's device, not from the simulation settings.
		settings.put(ParameterKeyType.MOBILE_PROJECT.name(),
				model.getDevice().isMobile());
		settings.put(ParameterKeyType.FIT_SCREEN_SIZE.name(),
				simulationSettings.getFitScreen());
		settings.put(ParameterKeyType.SCALE_PERCENT.name(),
				simulationSettings.getScale());
		settings.put(ParameterKeyType.SHOW_DEVICE_TOOLS.name(),
				simulationSettings.getDeviceTools());
		settings.put(ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name(),
				simulationSettings.getHighlight());
		settings.put(ParameterKeyType.INCLUDE_SCENARIOS.name(),
				simulationSettings.getIncludeScenarios());
		settings.put(ParameterKeyType.INCLUDE_REQUIREMENTS.name(),
				simulationSettings.getIncludeRequirements());
		settings.put(ParameterKeyType.TOP_BAR.name(),
				simulationSettings.getTopPanel());
		settings.put(ParameterKeyType.ROTATE_DEVICE.name(),
				simulationSettings.getRotate());
		settings.put(ParameterKeyType.PINCH_ROTATE.name(),
				simulationSettings.getGestureTool());
		settings.put(ParameterKeyType.ZOOM.name(), simulationSettings.getZoom());
		settings.put(ParameterKeyType.SCREEN_WIDTH.name(),
				simulationSettings.getStartOnOriginalWidthMode());
		return settings;
	}
	
	public OperationParameters getShareSettings(EVCProjectModel model) {
		OperationParameters settings = new OperationParameters();
		// The keys match those of getSimulationSettings, plus FILTERED and the screen and scenario
		// lists.
		ShareSettings shareSettings = model.getShareSettings();
		settings.put(ParameterKeyType.MOBILE_PROJECT.name(),
				model.getDevice().isMobile());
		settings.put(ParameterKeyType.FIT_SCREEN_SIZE.name(),
				shareSettings.getFitScreen());
		settings.put(ParameterKeyType.SCALE_PERCENT.name(),
				shareSettings.getScale());
		settings.put(ParameterKeyType.SHOW_DEVICE_TOOLS.name(),
				shareSettings.getDeviceTools());
		settings.put(ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name(),
				shareSettings.getHighlight());
		settings.put(ParameterKeyType.INCLUDE_SCENARIOS.name(),
				shareSettings.getIncludeScenarios());
		settings.put(ParameterKeyType.INCLUDE_REQUIREMENTS.name(),
				shareSettings.getIncludeRequirements());
		settings.put(ParameterKeyType.TOP_BAR.name(),
				shareSettings.getTopPanel());
		settings.put(ParameterKeyType.ROTATE_DEVICE.name(),
				shareSettings.getRotate());
		settings.put(ParameterKeyType.PINCH_ROTATE.name(),
				shareSettings.getGestureTool());
		settings.put(ParameterKeyType.ZOOM.name(), shareSettings.getZoom());
		settings.put(ParameterKeyType.FILTERED.name(),
				shareSettings.isSimulationFiltered());
		settings.put(ParameterKeyType.SCREEN_WIDTH.name(),
				shareSettings.getStartOnOriginalWidthMode());
		// A null stored list falls back to all of the project's screens; scenarios are handled the
		// same way below.
		settings.put(ParameterKeyType.SCREEN_LIST.name(),
				(shareSettings.getScreens() == null) ? model.getScreens() : shareSettings
						.getScreens());
		settings.put(ParameterKeyType.SCENARIO_LIST.name(),
				(shareSettings.getScenarios() == null) ? model.getScenarios() : shareSettings
						.getScenarios());
		return settings;
	}

	@Override
	public MetricActionNames getMetricName() {
		// The whole settings edit, integrations included, is reported under this single metric.
		return MetricActionNames.MODIFY_SIMULATION_SETTINGS;
	}

	/**
	 * Returns true when the given values differ from the existing plugin
	 * configuration.
	 */
	public boolean isIntegrationChanged(PluginConfiguration existingPlugin,
			boolean isActivatedNew, String serverUrlNew, String loginNew,
			String projectNew, String urlNew) {
		PluginConfiguration newPlugin = null;
		// A null existing configuration counts as unchanged, so run adds no operation for it.
		if (existingPlugin == null) {
			return false;
		}
		// Any configuration that is not a JiraPlugin is compared as an AzurePlugin.
		if (existingPlugin instanceof JiraPlugin) {
			newPlugin = new JiraPlugin();
		} else {
			newPlugin = new AzurePlugin();
		}

		newPlugin.setEnabled(isActivatedNew);
		// serverUrlNew is set as the user name and loginNew as the password; run passes the login
		// and password in those two positions.
		newPlugin.setUserName(serverUrlNew);
		newPlugin.setPassword(loginNew);
		newPlugin.getSettings().setProjectKey(projectNew);
		newPlugin.getSettings().setUrl(urlNew);
		// isSameAs decides equality, and the result is its negation.
		return !existingPlugin.isSameAs(newPlugin);
	}
}
