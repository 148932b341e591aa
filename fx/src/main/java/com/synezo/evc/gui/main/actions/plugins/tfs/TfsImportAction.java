/*
 * Imports work items from Azure Boards into the current project as requirements. executeTask saves
 * the selected entry and query id into the plugin credentials and the per-project settings.
 * queryWorkItems then runs either the saved query with that id or a default WIQL query for Active
 * or New items, and fetches each returned work item's fields. After a sync with the server, the
 * whole list goes into one UpdateApiRequirementOperation run on the command stack. After a
 * successful base undo, undo reloads the map of saved query paths to ids; isEnabled is false while
 * that map is empty, and getParams hands the map to the dialog.
 */
package com.synezo.evc.gui.main.actions.plugins.tfs;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.plugins.AbstractPluginAction;
import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.UpdateApiRequirementOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.AzurePlugin;
import com.synezo.plugins.PluginLink;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.plugins.model.ApiRequirement;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Import action that integrates Prototyper with Microsoft Team Foundation Server (TFS)
 */
public class TfsImportAction extends RequirementPluginAction {

    /**
     * Set to the size of the imported list after the command runs, and used in the result message.
     */
    private int importedCount;
    /**
     * Maps each saved query path to its id. undo fills it through fetchQueryPaths, and isEnabled
     * and getParams read it.
     */
    private HashMap<String, String> queryPaths = new HashMap<>();


    public TfsImportAction(PluginConfiguration plugin) {
        super(plugin);
    }

    public TfsImportAction() {
        super();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.IMPORT_FROM_TFS;
    }

    /**
     * Fills and returns the Azure object of the given pair, from the entry stored under name when
     * present, otherwise with empty values and an empty link.
     */
    @Override
    protected PluginConfiguration createPlugin(String name, PluginSettingsPair pluginSetting) {
        PluginConfiguration res;

        PluginSettingsPair storeTfsPlugin = Application.instance.getPluginSettings().get(name);

        AzurePlugin tfs = pluginSetting.getAzure();
        if (storeTfsPlugin != null) {
            /*
            found a stored configuration, so copy values&credentials from last session
             */
            tfs.setValues(storeTfsPlugin.getAzure().getValues());
            tfs.setCredentials(storeTfsPlugin.getAzure().getCredentials());
        } else {
            /*
             default values when no stored configuration is found
             */
            tfs.setValues(new ArrayList<>());
            tfs.setCredentials(new PluginLink("", ""));
        }
        res = tfs;
        return res;
    }

    @Override
    protected String getPluginTitle() {
        return Messages.getMessage("ImportTFSIconMessage.title");
    }


    @Override
    protected String getErrorMessage() {
        return Messages.getMessage("ImportTFS.importRequirements");
    }


    /**
     * After a successful base undo, refreshes queryPaths from the server. Any failure in
     * fetchQueryPaths, including a missing response, leaves the previous map in place, and the
     * result is OK either way.
     */
    @Override
    public ActionStatus undo() {
        ActionStatus status = super.undo();
        if (!status.isOK()) {
            return status;
        }
        String base = getPlugin().getSettings().getOrganizationPath();

        try {
            queryPaths = fetchQueryPaths(base);
        } catch (Exception e) {
            //don't show error
        }
        return ActionStatus.OK;
    }

    @Override
    protected ActionStatus executeTask() {
        // A missing SELECTED or QUERY_ID parameter becomes an empty string; an empty query id
        // later selects the default WIQL query.
        String idSelected = params.get(String.class, ParameterKeyType.SELECTED.name()) ==
                null ? "" :
                params.get(String.class, ParameterKeyType.SELECTED.name());
        ((AzurePlugin) getPlugin()).getCredentials().setSelected(idSelected);

        String idQuery = params.get(String.class, ParameterKeyType.QUERY_ID.name()) ==
                null ? "" :
                params.get(String.class, ParameterKeyType.QUERY_ID.name());

        ((AzurePlugin) getPlugin()).getCredentials().setQueryId(idQuery);

        // The credentials, including the selection and query id, are stored under the current
        // project's UUID, and the entry is created on first use.
        String currentUuid = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                .getUuid();
        PluginSettingsPair plugins = Application.instance.getPluginSettings()
                .get(currentUuid);
        if (plugins == null) {
            plugins = Application.instance.getPluginSettings().getOrCreate(currentUuid);
        }
        plugins.getAzure().setCredentials(((AzurePlugin) getPlugin()).getCredentials());
        Application.instance.getPluginSettings().put(currentUuid, plugins);

        importedCount = 0;
        List<IRequirement> importedRequirements = queryWorkItems();
        // A null list means a request failed and cancelled was set, so ERROR is returned before
        // any sync.
        if (importedRequirements == null || cancelled) {
            return ActionStatus.ERROR;
        }

        EVCProjectModel model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (model != null && !cancelled) {
            // A refused sync cancels the action with nothing imported and the project left
            // unmodified.
            if (!syncWithServer(false)) {
                modified = false;
                return ActionStatus.CANCEL;
            }
            // All imported requirements go into one operation, so the whole import becomes a
            // single command on the stack.
            UpdateApiRequirementOperation reqCmd = new UpdateApiRequirementOperation(model);
            OperationParameters reqParams = new OperationParameters();
            reqParams.put(ParameterKeyType.REQUIREMENT_LIST.name(), importedRequirements);
            reqCmd.mergeSettings(reqParams);


            CompoundCommand command = new CompoundCommand(reqCmd);
            Application.instance.getCommandStack().execute(command);
            importedCount = importedRequirements.size();

            message = Messages.getMessage("ImportTFS.exportReqOK") + " " + importedCount + " " + Messages
                    .getMessage("ImportTFS.exportReqOK.cont");
            return ActionStatus.OK;
        } else {
            return ActionStatus.ERROR;
        }
    }

    /**
     * Returns the requirements built from the query result. It returns null, after setting
     * cancelled, when any request gets no response or the query answers with errorMessages. The
     * loop runs once, and maxResults stays -1, so no limit is added to the path.
     */
    private List<IRequirement> queryWorkItems() {
        JsonObject resp;
        List<IRequirement> requirements = new ArrayList<>();
        boolean last = false;
        String payload;
        int maxResults = -1;

        while (!last) {
            String base = getPlugin().getSettings().getOrganizationPath();
            String queryId = ((AzurePlugin) getPlugin()).getCredentials().getQueryId();

            String path = base + "/_apis/wit/wiql?api-version=1.0";
            payload =
                    "{\"query\": \"Select [System.Id], [System.Title], [System.Description] From WorkItems Where [System.State] = 'Active' OR [System.State] = 'New' \"}";

            // With a query id the saved query is run by GET; without one, the inline query in
            // payload is sent by POST.
            if (!queryId.isEmpty()) {
                path = base + "/_apis/wit/wiql/" + queryId + "?api-version=1.0";
            }
            if (maxResults != -1) {
                path += "&maxResults=" + maxResults;
            }
            if (!queryId.isEmpty()) {
                resp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);
            } else {
                resp = sendRequest(path, AbstractPluginAction.HTTPMethod.POST, payload);
            }

            if (resp == null) {
                cancelled = true;
                return null;
            }
            if (resp.has("errorMessages")) {
                cancelled = true;
                return null;
            }

            // a single request returns all work items
            last = true;

            JsonArray res = resp.getAsJsonArray("workItems");
            for (int i = 0; i < res.size(); i++) {
                JsonObject value = res.get(i).getAsJsonObject();
                ApiRequirement current_req = new ApiRequirement();
                String id = value.get("id").getAsString();

                // Only the id is read from each query row, so each work item is fetched on its own
                // to read its fields.
                String requestBody = "/_apis/wit/workitems?ids=" + id + "&api-version=1.0";
                JsonObject resp2 = sendRequest(requestBody, AbstractPluginAction.HTTPMethod.GET, null);
                if (resp2 == null) {
                    cancelled = true;
                    return null;
                }
                JsonArray arr = resp2.getAsJsonArray("value");
                JsonObject fieldsSrc = arr.get(0).getAsJsonObject().get("fields").getAsJsonObject();

                current_req.setCode(id);
                current_req.setProperty("Name", fieldsSrc.get("System.Title").getAsString());
                if (fieldsSrc.has("System.Description")) {
                    // Strips HTML tags; any run of tags separated only by whitespace is removed as
                    // one, whitespace included. Example: <div>Hi</div> <p>x</p> becomes Hix.
                    current_req.setProperty("Description", fieldsSrc
                            .get("System.Description").getAsString()
                            .replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", ""));
                }

                current_req.setApiIntegrationTool("Azure Boards");
                // Example: settings URL U, organization path /org and id 7 give
                // U/org/_workitems?id=7.
                current_req.setApiIntegrationURL(
                        getPlugin().getSettings().getUrl() + base + "/_workitems?id=" + id);
                requirements.add(current_req);
            }
        }
        return requirements;
    }

    /**
     * executeTask never calls processRequirements, so these per-requirement hooks all return
     * false.
     */
    @Override
    protected boolean shouldProcess(String reqCode) {
        return false;
    }

    @Override
    protected boolean processRequirement(IRootRequirement processingReq) {
        return false;
    }

    @Override
    protected boolean processOtherRequirement(IRootRequirement req) {
        return false;
    }

    /**
     * Resets the plugin whatever the status; an OK import also marks the command stack modified.
     */
    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        resetPlugin();
        ActionStatus res = status;
        if (status.isOK()) {
            Application.instance.getCommandStack().setModified(true);
        }
        return super.filterStatus(res);
    }

    @Override
    protected boolean isPluginAvailable() {
        if (super.isPluginAvailable() && getPlugin().isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the query tree one level deep and maps each child's path to its id; top-level entries
     * add only their children. Example: a folder with a child of path Shared Queries/Active and id
     * q1 gives that path mapped to q1. A null response throws here, and undo catches it.
     */
    private HashMap<String, String> fetchQueryPaths(String base) {
        HashMap<String, String> queryPaths = new HashMap<>();
        String path = base + "/_apis/wit/queries?$depth=1&api-version=1.0";
        JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);
        JsonArray arr = resp.getAsJsonArray("value");

        for (int i = 0; i < arr.size(); i++) {
            JsonObject value = arr.get(i).getAsJsonObject();
            JsonArray items = value.getAsJsonArray("children");
            if (items != null) {
                for (int j = 0; j < items.size(); j++) {
                    JsonObject item = items.get(j).getAsJsonObject();

                    queryPaths.put(item.get("path").getAsString(), item.get("id").getAsString());
                }
            }
        }
        return queryPaths;
    }

    /**
     * Passes the query map as QUERY_INFO and the last selected entry from the credentials as
     * SELECTED.
     */
    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        params.put(ParameterKeyType.QUERY_INFO.name(), queryPaths);
        params.put(ParameterKeyType.SELECTED.name(),
                ((AzurePlugin) getPlugin()).getCredentials().getSelected());
        return params;
    }

    /**
     * Stays disabled until undo has loaded at least one saved query path, since queryPaths starts
     * empty.
     */
    @Override
    public boolean isEnabled() {
        if (queryPaths.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
