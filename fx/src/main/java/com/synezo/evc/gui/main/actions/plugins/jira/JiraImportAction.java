/*
 * Imports Jira issues into the open project as API requirements. executeTask first saves the JQL
 * filter on the plugin and in the project's plugin settings. fetchRequirements then pages through
 * Jira search results and maps each issue's key, summary and description into an ApiRequirement.
 * Once a server sync succeeds, the list is applied through an UpdateApiRequirementOperation on the
 * command stack, and a count message is built. filterStatus resets the plugin and marks the
 * project modified on success. createOperation rejects an empty JQL filter.
 */
package com.synezo.evc.gui.main.actions.plugins.jira;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.plugins.AbstractPluginAction;
import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.commentables.requirements.UpdateApiRequirementOperation;
import com.synezo.plugins.JiraPlugin;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.plugins.model.ApiRequirement;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Action to import requirements from a Jira project.
 */
public class JiraImportAction extends RequirementPluginAction {

    /**
     * Number of requirements applied by the last successful import; it is used only to build the
     * result message.
     */
    private int exportedCount;
    /**
     * Marker at which imported descriptions are cut; fetchRequirements uses its own literal with
     * the same text.
     */
    protected static final String VISUALIZED_IN_PREFIX = "Visualized in: ";

    public JiraImportAction(PluginConfiguration pluginConfiguration) {
        super(pluginConfiguration);
    }

    public JiraImportAction() {
        super();
    }

    /**
     * Loads the open project's Jira configuration into the action, so the dialog reads its
     * project key and the import uses its server.
     */
    public void initialize() {
        resetPlugin();
        getPlugin();
    }
    
    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.IMPORT_FROM_JIRA;
    }

    @Override
    protected PluginConfiguration createPlugin(String projectUuid, PluginSettingsPair pluginsSettings) {
        // Project key and values come from the settings already stored for the project, not from
        // the passed pair. With no stored settings, both are reset to empty. The Jira object of
        // the passed pair is changed in place and returned.
        PluginSettingsPair currentSettings = Application.instance.getPluginSettings().get(projectUuid);
        JiraPlugin plugin = pluginsSettings.getJira();

        if (currentSettings != null) {
            plugin.setValues(currentSettings.getJira().getValues());
            plugin.setProjectKey(currentSettings.getJira().getProjectKey());
        } else {
            plugin.setValues(new ArrayList<String>());
            plugin.setProjectKey("");
        }

        return plugin;
    }

    @Override
    protected String getPluginTitle() {
        return Messages.getMessage("ImportJiraIconMessage.title");
    }

    @Override
    protected ActionStatus executeTask() {
        String jql = params.getParam(String.class, ParameterKeyType.IMPORT_JQL.name());
        // A non-null IMPORT_JQL value replaces the plugin's project key, so from here on that
        // field holds a JQL filter, which fetchRequirements reads back.
        if (jql != null) {
            ((JiraPlugin) getPlugin()).setProjectKey(jql);
        }

        String projectUuid = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid();
        PluginSettingsPair pluginsSettings = Application.instance.getPluginSettings().get(projectUuid);

        // get returns null for a project with no stored settings, so getOrCreate supplies a pair
        // before the filter is written into it.
        if (pluginsSettings == null) {
            pluginsSettings = Application.instance.getPluginSettings().getOrCreate(projectUuid);
        }
        pluginsSettings.getJira().setProjectKey(((JiraPlugin) getPlugin()).getProjectKey());
        // Stored back so that createPlugin restores this filter on the next run.
        Application.instance.getPluginSettings().put(projectUuid, pluginsSettings);

        List<IRequirement> requirements = fetchRequirements();
        // fetchRequirements sets cancelled and returns null when any page fails, so both are
        // checked here.
        if (requirements == null || cancelled) {
            return ActionStatus.ERROR;
        }
        EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (model == null || cancelled) {
            return ActionStatus.ERROR;
        }
        // When the sync fails, the action is cancelled, nothing is applied and modified is
        // false.
        boolean saved = syncWithServer(false);
        if (!saved) {
            modified = false;
            return ActionStatus.CANCEL;
        }
        List<String> propNames = new ArrayList<>();
        propNames.add("Name");
        propNames.add("Description");

        // The whole list goes in one REQUIREMENT_LIST parameter, and the operation runs wrapped in
        // a CompoundCommand on the command stack.
        UpdateApiRequirementOperation command = new UpdateApiRequirementOperation(model);
        OperationParameters params1 = new OperationParameters();
        params1.putParam(ParameterKeyType.REQUIREMENT_LIST.name(), requirements);

        command.mergeSettings(params1);

        Application.instance.getCommandStack().execute(new CompoundCommand(command));
        // Counts every fetched issue: two pages of 50 and 20 issues report 70.
        exportedCount = requirements.size();

        message = Messages.getMessage("ImportJira.exportReqOK") + " " + exportedCount +
                " " + Messages.getMessage("ImportJira.exportReqOK.cont");
        return ActionStatus.OK;
    }

    /**
     * Method for connect to jira and get the key, name and description of all requirements
     * @return the jira requirements, or null if a request failed
     */
    private List<IRequirement> fetchRequirements() {
        List<IRequirement> jiraRequirements = new ArrayList<>();
        // filter is the JQL that executeTask saved. projectKey comes from the plugin settings and
        // is used only when the filter is empty.
        String filter = ((JiraPlugin) getPlugin()).getProjectKey();
        String projectKey = getPlugin().getSettings().getProjectKey();
        String url;
        String queryUrl;
        String entity;
        String filterField;
        JsonElement value;
        try {
            // The filter is URL-encoded because it goes straight into the query string; the
            // fallback project key is not encoded.
            filter = URLEncoder.encode(filter, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException ex) {
            // On an encoding failure the exception is recorded and an empty list, not null, is
            // returned, so executeTask goes on with zero requirements.
            lastException = ex;
            return jiraRequirements;
        }
        
        boolean isLastExecution = false;
        int totalIssues = 0;
        // -1 means no page size is known yet, so the first request omits maxResults and later
        // requests send the size the server reported.
        int maxResults = -1;
        int startAt = 0;
        
        // Results are paged; request pages until the last one has been read
        while (!isLastExecution) {
            if (!filter.isEmpty()) {
                url = "/rest/api/2/search?jql=" + filter;
            } else {
                url = "/rest/api/2/search?jql=project=" + projectKey;
            }
            queryUrl = url + "&startAt=" + startAt;
            if (maxResults != -1) {
                queryUrl += ("&maxResults=" + maxResults);
            }
            JsonObject response = sendRequest(queryUrl, AbstractPluginAction.HTTPMethod.GET, null);

            // An error body cancels the whole import and discards the pages already read.
            if (response != null && response.has("errorMessages")) {
                cancelled = true;
                return null;
            }

            if (response != null) {
                totalIssues = response.get("total").getAsInt();
                maxResults = response.get("maxResults").getAsInt();
                startAt = response.get("startAt").getAsInt();
                // Example: with total 120 and maxResults 50, pages start at 0, 50 and 100; at 100,
                // 100+50 is not below 120, so that page is the last.
                if ((startAt + maxResults) < totalIssues) {
                    startAt += maxResults;
                } else {
                    isLastExecution = true;
                }
                JsonArray issues = response.getAsJsonArray("issues");

                for (int i = 0; i < issues.size(); i++) {
                    JsonObject issue = issues.get(i).getAsJsonObject();
                    String requirementId = issue.get("key").getAsString();
                    String urlBrowse = getPlugin().getSettings().getUrl() + "/browse/" + requirementId;

                    ApiRequirement requirement = new ApiRequirement();
                    requirement.setCode(requirementId);
                    requirement.setApiIntegrationTool("JIRA");
                    requirement.setApiIntegrationURL(urlBrowse);
                    JsonObject fields = issue.get("fields").getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entryField : fields.entrySet()) {
                        entity = entryField.getKey();
                        String textValue = "";
                        // A field whose value cannot be read as a string throws and is skipped, so
                        // a null description leaves Description unset.
                        try {
                            value = entryField.getValue();
                            textValue = value.getAsString();
                        } catch (Exception e) {
                            continue;
                        }
                        if (entity.equals("summary")) {
                            requirement.setProperty("Name", textValue);
                        } else if (entity.equals("description")) {
                            filterField = "Visualized in: ";
                            // Cut the description before the "Visualized in: " text and the two characters preceding it
                            if (textValue.contains(filterField)) {
                                int characterPosition = textValue.indexOf(filterField);
                                // Example: for "Login form\n\nVisualized in: X" the marker index
                                // is 12, so substring(0, 10) keeps "Login form". Math.max keeps
                                // the end from going negative when the marker sits in the first
                                // two characters.
                                textValue = textValue.substring(0, Math.max(0, characterPosition - 2));
                            }
                            requirement.setProperty("Description", textValue);
                        }
                    }
                    jiraRequirements.add(requirement);
                }
            }
            else {
                // A null response means the request itself failed; the import is cancelled the
                // same way as for an error body.
                cancelled = true;
                return null;
            }
        }
        return jiraRequirements;
    }

    @Override
    protected String getErrorMessage() {
        return Messages.getMessage("ImportJira.importRequirements");
    }

    @Override
    protected boolean shouldProcess(String name) {
        return false;
    }

    @Override
    protected boolean processRequirement(IRootRequirement requirement) {
        return false;
    }

    @Override
    protected boolean processOtherRequirement(IRootRequirement requirement) {
        return false;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        // Runs before the status check, so the plugin is reset whatever the outcome.
        resetPlugin();
        if (status.isOK()) {
            // The project is marked modified only after a successful import.
            Application.instance.getCommandStack().setModified(true);
        }
        return super.filterStatus(status);
    }

    @Override
    protected boolean isPluginAvailable() {
        // Both the parent's availability check and the plugin's enabled flag must hold.
        if (super.isPluginAvailable() && getPlugin().isEnabled()) return true;
        return false;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = super.createOperation(params);
        String filter = params.getParam(String.class, ParameterKeyType.IMPORT_JQL.name());
        // A missing IMPORT_JQL parameter passes. Only an empty filter is rejected, and the error
        // is recorded under the SELECTED key, not IMPORT_JQL.
        if (filter != null) {
            if (filter.isEmpty()) {
                result.addError(ParameterKeyType.SELECTED.name(),
                        ErrorKeyType.INVALID_JQL.name());
            }
        }
        return result;
    }
}
