/*
 * Exports the current project's requirements to Azure Boards work items through its REST API and
 * records each work item's link back on the requirement. executeTask stores the chosen categories
 * in the plugin and in the per-project settings, then syncs with the server. It drops the
 * requirements whose category was chosen, picks the work item type and passes the rest to
 * processRequirements. shouldProcess asks the server for the work item with the requirement's
 * code. processRequirement patches that existing item, while processOtherRequirement creates a new
 * one. Both handlers build their PATCH body with buildPatchBody and write the resulting URL
 * through an UpdateApiRequirementOperation on the command stack, using the model and workItemType
 * that executeTask sets beforehand. When a handler's request fails it sets the shared cancelled
 * flag, which makes executeTask return ERROR.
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
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.UpdateApiRequirementOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.categorycombo.ColoredListItem;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.AzurePlugin;
import com.synezo.plugins.PluginLink;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.plugins.model.ApiRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Export action that integrates Prototyper with Microsoft Team Foundation Server (TFS)
 */
public class TfsExportAction extends RequirementPluginAction {

    /**
     * Set by executeTask to the current project; the two request handlers use it later to build
     * their UpdateApiRequirementOperation.
     */
    private EVCProjectModel model = null;
    /**
     * Work item type that processOtherRequirement uses to create items; executeTask refreshes it
     * from the server through findFeatureType before any requirement is processed.
     */
    private String workItemType = "Feature";

    public TfsExportAction(PluginConfiguration plugin) {
        super(plugin);
    }

    public TfsExportAction() {
        super();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EXPORT_TO_TFS;
    }

    /**
     * Returns the Azure object taken from the given pair after filling it in, rather than a new
     * plugin object.
     */
    @Override
    protected PluginConfiguration createPlugin(String name, PluginSettingsPair pluginSetting) {
        PluginConfiguration res;

        // The stored entry is looked up by plugin name. This is a different key from the
        // per-project UUID entry that executeTask writes.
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
        return Messages.getMessage("ExportTFS.exportRequirements");
    }

    /**
     * Runs the export and returns OK, or ERROR when there is no project or the run was cancelled.
     * A refused sync returns OK with modified cleared. processedCount and cancelled, which the
     * request handlers update, decide the final message and status.
     */
    @Override
    protected ActionStatus executeTask() {
        // CATEGORY holds the categories picked in the dialog. Their texts replace the plugin's
        // values, so the choice is saved with the plugin and, below, in the project's settings.
        @SuppressWarnings("unchecked")
        List<ColoredListItem> categories = (List<ColoredListItem>) params
                .get(List.class, ParameterKeyType.CATEGORY.name());
        if (categories != null) {
            List<String> categoryNames = new ArrayList<>();
            for (ColoredListItem category : categories) {
                categoryNames.add(category.getText());
            }
            getPlugin().setValues(categoryNames);
        }


        // With no open project the export stops here, after the category values were already
        // written to the plugin.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null) {
            return ActionStatus.ERROR;
        }
        String currentUuid = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                .getUuid();
        // Per-project settings are keyed by the project UUID. getOrCreate supplies an entry on
        // first use, and put writes it back with the new category values.
        PluginSettingsPair plugins = Application.instance.getPluginSettings()
                .get(currentUuid);
        if (plugins == null) {
            plugins = Application.instance.getPluginSettings().getOrCreate(currentUuid);
        }
        plugins.getAzure().setValues(getPlugin().getValues());
        Application.instance.getPluginSettings().put(currentUuid, plugins);

        // Reset before the run. shouldProcess cancels only while this is still zero, and the final
        // message reports it.
        processedCount = 0;

        model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (model != null) {
            // If the sync with the server is refused, nothing is exported and the action ends as
            // OK with modified cleared.
            if (!syncWithServer(true)) {
                modified = false;
                return ActionStatus.OK;
            }

            List modelReq = model.getApiRequirements();

            if (categories != null) {
                // Keeps requirements that have no category or a category not among the chosen
                // ones, so chosen categories are excluded. Example: with UI chosen, requirements
                // with legends UI, Backend and none leave Backend and the uncategorized one.
                modelReq = (List) modelReq.stream()
                        .filter(r -> {
                            LegendItem category = ((Requirement) r).getLegend();
                            return category == null || !categories.stream().anyMatch(
                                    c -> c.getText().equals(category.getName()));
                        })
                        .collect(Collectors.toList());
            }
            // Must run before processRequirements, because processOtherRequirement builds its
            // create path from workItemType.
            workItemType = findFeatureType();
            processRequirements(modelReq);

            // The project is updated before the cancelled check, so this also runs after a partial
            // export.
            updateProject(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());

            if (cancelled) {
                return ActionStatus.ERROR;
            }
            // Example: with 3 processed, the message is the OK text, a space, 3, a space and the
            // continuation text.
            message = Messages.getMessage("ExportTFS.exportReqOK") + " " + processedCount + " " + Messages
                    .getMessage("ExportTFS.exportReqOK.cont");
            return ActionStatus.OK;
        }
        return ActionStatus.ERROR;
    }

    /**
     * Returns the position of the work item's first Hyperlink relation whose URL starts with the
     * prototype base URL. It returns -1 when there is none or anything fails, such as no response,
     * an empty value array or no relations. When the user is not signed in the base URL is empty,
     * so the first Hyperlink of any URL matches. buildPatchBody uses the index to remove that
     * relation.
     */
    private int findLinkIndex(IRootRequirement req) {
        int index = -1;
        String userNoteBaseUrl = "";


        try {
            if (UserSession.getInstance().isSignedIn()) {
                TeamworkPrototype team = Application.instance.getTeamworkManager().getPrototype();
                String serverUrl = UsernoteClient.getInstance().getUsernoteRootURL();
                userNoteBaseUrl = serverUrl + team.getComment();
            }
            String path = "/_apis/wit/workitems?ids=" +
                    req.getApiCode() + "&$expand=relations&api-version=1.0";
            JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);
            if (resp != null) {
                JsonArray res = resp.getAsJsonArray("value").get(0).getAsJsonObject()
                        .getAsJsonArray("relations");
                for (int i = 0; i < res.size(); i++) {
                    JsonObject value = res.get(i).getAsJsonObject();
                    try {
                        if (value.get("rel").getAsString().equals("Hyperlink") && value.get("url")
                                .getAsString().startsWith(userNoteBaseUrl)) {
                            index = i;
                            break;
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return index;
    }

    /**
     * Builds a JSON Patch array as text. Title and description use op replace for an existing item
     * (onTrans) or add for a new one. When the requirement yields a component URL, an optional
     * remove of the relation at index follows, then an add of a Hyperlink to that URL. Example:
     * onTrans true with index 2 gives replace title, replace description, remove /relations/2, add
     * /relations/-.
     */
    private String buildPatchBody(IRootRequirement req, boolean onTrans, int index) {
        String fieldsAddEx = "";
        String change = "";
        // escapeHTML needs a non-null description here.
        String description = escapeHTML(req.getApiActiveVersion().getApiDescription());
        String userNoteBaseUrl = "";

        if (UserSession.getInstance().isSignedIn()) {
            TeamworkPrototype team = Application.instance.getTeamworkManager().getPrototype();
            String serverUrl = UsernoteClient.getInstance().getUsernoteRootURL();
            userNoteBaseUrl = serverUrl + team.getComment();
        }

        String numericReqLabel = req.getApiActiveVersion().getApiComponentURL(userNoteBaseUrl);
        if (numericReqLabel != null && !numericReqLabel.isEmpty()) {
            // The remove comes before the add, so index still refers to the relation list as
            // findLinkIndex read it; the new link is appended at the end with /relations/-.
            if (onTrans && index >= 0) {
                change = ",{\"op\": \"remove\",\"path\":\"/relations/" + index + "\"}";
            }
            fieldsAddEx += change + ",{\"op\": \"add\",\"path\": \"/relations/-\",\"value\":{ \"rel\":\"Hyperlink\",\"url\":\"" + numericReqLabel + "\"}" + "}";
        }

        String action = onTrans ? "replace" : "add";
        String title = req.getApiActiveVersion().getApiName();
        if (title != null) {
            // keep backslashes and quotes of the title from breaking the JSON body
            title = title.replace("\\", "\\\\").replace("\"", "\\\"");
        }
        return "[{\"op\": \"" + action + "\",\"path\": \"/fields/System.Title\",\"value\":\"" + title
                + "\"},{\"op\": \"" + action
                + "\",\"path\": \"/fields/System.Description\",\"value\":\"" + description
                + "\"}" + fieldsAddEx + "]";
    }

    /**
     * Backslashes, quotes, tabs and line breaks are escaped for the JSON body and &nbsp; becomes
     * a space. Then every character above
     * 0x7F and every '&' becomes a numeric reference. Example: "é & x" gives "&#233; &#38; x". The
     * &nbsp; replacement must come first; otherwise its '&' would be encoded and the entity would
     * no longer match. text must not be null.
     */
    public static String escapeHTML(String text) {
        // replaceAll treats its second argument as a regex replacement string, where the doubled
        // backslash yields one backslash, so each quote becomes backslash-quote.
        text = text.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\r", "\\r")
                .replace("\n", "\\n").replace("\t", "\\t").replaceAll("&nbsp;", " ");
        StringBuilder sb = new StringBuilder(Math.max(16, text.length()));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // The test is per UTF-16 char, so a character outside the basic plane becomes two
            // references, one per surrogate.
            if (c > 0x7F || c == '&') {
                sb.append("&#");
                sb.append((int) c);
                sb.append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Fetches the work item whose id is reqCode and returns true when the server answers without a
     * typeKey field. A null response returns false. It cancels the whole export only when it
     * happens before any requirement was processed; later null responses just return false.
     */
    @Override
    protected boolean shouldProcess(String reqCode) {
        String path = "/_apis/wit/workitems?ids=" + reqCode + "&api-version=1.0";
        JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);

        if (resp != null) {
            if (resp.has("typeKey")) {
                return false;
            }
        } else {
            if (processedCount == 0) {
                cancelled = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Updates the existing work item whose id is the requirement's API code. It finds the
     * prototype link to replace and sends a PATCH with replace ops. On a response with an id, it
     * stores the work item URL and the unchanged code on the requirement through a command on the
     * stack.
     */
    @Override
    protected boolean processRequirement(IRootRequirement processingReq) {
        int index = findLinkIndex(processingReq);
        String requestBody = buildPatchBody(processingReq, true, index);

        String path = "/_apis/wit/workitems/" + processingReq.getApiCode() + "?api-version=1.0";
        JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.PATCH, requestBody);

        if (resp != null) {
            // A response with "errorMessages" or without an id cancels the rest of the export.
            if (resp.has("errorMessages") || resp.get("id") == null || resp.get("id").isJsonNull()) {
                cancelled = true;
                return false;
            } else {
                String id = resp.get("id").getAsString();
                ApiRequirement newReq = new ApiRequirement();
                // Example: settings URL U, organization path /org and id 42 give
                // U/org/_workitems?id=42.
                String wiUrl =
                        getPlugin().getSettings().getUrl() + getPlugin().getSettings()
                                .getOrganizationPath() + "/_workitems?id=" + id;
                newReq.setApiIntegrationTool("Azure Boards");
                newReq.setApiIntegrationURL(wiUrl);
                newReq.setCode(processingReq.getApiCode());

                UpdateApiRequirementOperation reqCmd = new UpdateApiRequirementOperation(model);
                OperationParameters reqParameters = new OperationParameters();
                reqParameters.put(ParameterKeyType.CODE.name(), processingReq.getApiCode());
                reqParameters.put(ParameterKeyType.REQUIREMENT.name(), newReq);
                reqCmd.mergeSettings(reqParameters);
                Application.instance.getCommandStack()
                        .execute(new CompoundCommand(reqCmd));
                return true;
            }
        }
        // A null response also cancels the rest of the export.
        cancelled = true;
        return false;
    }

    /**
     * Asks the organization for its work item types. It returns Feature when one has that name,
     * otherwise the first listed type name; with no response or an empty list it stays Feature.
     * Example: types Epic, Issue, Task give Epic, while Epic, Feature gives Feature.
     */
    private String findFeatureType() {
        String path = getPlugin().getSettings().getOrganizationPath()
                + "/_apis/wit/workItemTypes?api-version=1.0";
        JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.GET, null);
        String res = "Feature";
        if (resp != null) {
            JsonArray types = resp.getAsJsonArray("value");
            for (int i = 0; i < types.size(); i++) {
                JsonObject type = types.get(i).getAsJsonObject();
                String typeName = type.get("name").getAsString();
                if (i == 0) {
                    res = typeName;
                }
                if (typeName != null && typeName.equals("Feature")) {
                    return "Feature";
                }

            }
        }
        return res;
    }

    private String getWorkItemType() {
        return workItemType;
    }

    /**
     * Creates a new work item of workItemType under the organization path, with add ops and no
     * relation removal (index -1). On success, CODE keeps the requirement's current code while the
     * new ApiRequirement carries the server id as its code. Example: current code A1 and returned
     * id 57 give code 57 and a URL ending in _workitems?id=57. A response without an id, or no
     * response, cancels the export.
     */
    @Override
    protected boolean processOtherRequirement(IRootRequirement req) {
        String organizationPath = getPlugin().getSettings().getOrganizationPath();

        String requestBody = buildPatchBody(req, false, -1);

        String path = organizationPath + "/_apis/wit/workitems/$" + getWorkItemType() + "?api-version=1.0";
        JsonObject resp = sendRequest(path, AbstractPluginAction.HTTPMethod.PATCH, requestBody);

        if (resp != null) {
            if (resp.get("id") == null || resp.get("id").isJsonNull()) {
                cancelled = true;
                return false;
            } else {
                String id = resp.get("id").getAsString();
                ApiRequirement newReq = new ApiRequirement();
                String wiUrl =
                        getPlugin().getSettings().getUrl() + getPlugin().getSettings()
                                .getOrganizationPath() + "/_workitems?id=" + id;
                newReq.setApiIntegrationTool("Azure Boards");
                newReq.setApiIntegrationURL(wiUrl);
                newReq.setCode(id);

                UpdateApiRequirementOperation reqCmd = new UpdateApiRequirementOperation(model);
                OperationParameters reqParameters = new OperationParameters();
                reqParameters.put(ParameterKeyType.CODE.name(), req.getApiCode());
                reqParameters.put(ParameterKeyType.REQUIREMENT.name(), newReq);
                reqCmd.mergeSettings(reqParameters);
                Application.instance.getCommandStack()
                        .execute(new CompoundCommand(reqCmd));
                return true;
            }
        }
        cancelled = true;
        return false;
    }

    /**
     * Resets the plugin for every status. Only an OK status marks the command stack modified and
     * fires integrate_requirement on the model that executeTask set.
     */
    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        resetPlugin();
        if (status.isOK()) {
            Application.instance.getCommandStack().setModified(true);
            model.firePropertyChange("integrate_requirement", null, null);
        }
        return super.filterStatus(status);
    }

    /**
     * When a project is open, adds every category of the RequirementModel legend as a colored
     * item, and the plugin's saved values under CATEGORY. With no project, only the base
     * parameters are returned.
     */
    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        List<String> categories = getPlugin().getValues();

        EVCProjectModel modelProject = EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject();
        if (modelProject != null) {
            params.put(ParameterKeyType.REQUIREMENT_CATEGORIES.name(),
                    modelProject.getLegendModel().getLegend("RequirementModel")
                            .getItems().stream().map((c) -> {
                                ColoredListItem categoryItem = new ColoredListItem(c.getName());
                                categoryItem.setColor(FxStyleUtils.toColor(c.getColor()));
                                return categoryItem;
                            })
                            .collect(Collectors.toList()));
            params.put(ParameterKeyType.CATEGORY.name(), categories);
        }

        return params;
    }

    /**
     * Enabled when the open project has at least one requirement category, and also when no
     * project is open.
     */
    @Override
    public boolean isEnabled() {
        EVCProjectModel modelProject = EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject();
        if (modelProject != null) {
            List<LegendItem> categories = new ArrayList<>(modelProject.getLegendModel()
                    .getLegend("RequirementModel").getItems());
            return !categories.isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Needs both the base availability check and the plugin's own enabled flag.
     */
    @Override
    protected boolean isPluginAvailable() {
        if (super.isPluginAvailable() && getPlugin().isEnabled()) {
            return true;
        }
        return false;
    }
}
