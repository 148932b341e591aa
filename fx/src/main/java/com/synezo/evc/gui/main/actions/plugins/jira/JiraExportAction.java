/*
 * Exports the current prototype's requirements to Jira through its REST API and links each
 * requirement back to its Jira issue. executeTask saves the chosen categories in the prototype's
 * plugin settings and syncs with the server. It drops requirements in the chosen categories and
 * passes the rest to processRequirements, which makes one canvas thumbnail before handing over to
 * the inherited processing. The overridden hooks then check each issue (shouldProcess), update an
 * existing issue (processRequirement) or create a Task (processOtherRequirement), and finally
 * attach project data with uploadProjectInfo. The projectModel and thumbnail fields are filled
 * during a run and read by these hooks, so executeTask must run first; the inherited cancelled and
 * processedCount values carry the run's progress.
 */
package com.synezo.evc.gui.main.actions.plugins.jira;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.google.gson.JsonObject;
import com.synezo.evc.gef.EditorContext;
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
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pcombo.categorycombo.ColoredListItem;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.JiraPlugin;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.plugins.model.ApiRequirement;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.tips.TipsManager;
import com.synezo.tips.TipInfo;
import com.synezo.usernote.UserSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

public class JiraExportAction extends RequirementPluginAction {

    private static final String JIRA_ADDON_KEY = "synezo_for_jira";

    public JiraExportAction(PluginConfiguration plugin) {
        super(plugin);
    }
    
    public JiraExportAction() {
        super();
    }

    /**
     * Current project for the running export; set in executeTask and read by the upload, link and
     * status steps, so it stays null until a run reaches that point.
     */
    private EVCProjectModel projectModel = null;
    /**
     * Base64 PNG of the current canvas, set once per run by generateThumbnail and read by
     * uploadProjectInfo for every issue in that run.
     */
    private String thumbnail;

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EXPORT_TO_JIRA;
    }

    /**
     * Starts from the Jira part of the given settings and overwrites its values and project key
     * with those stored under projectName, or with an empty list and an empty key when nothing is
     * stored there.
     */
    @Override
    protected PluginConfiguration createPlugin(String projectName, PluginSettingsPair settings) {
        PluginSettingsPair pairPlugin = Application.instance.getPluginSettings().get(projectName);
        JiraPlugin plugin = settings.getJira();
        if (pairPlugin != null) {
            plugin.setValues(pairPlugin.getJira().getValues());
            plugin.setProjectKey(pairPlugin.getJira().getProjectKey());
        } else {
            plugin.setValues(new ArrayList());
            plugin.setProjectKey("");
        }
        return plugin;
    }

    @Override
    protected String getPluginTitle() {
        return Messages.getMessage("ImportJiraIconMessage.title");
    }

    /**
     *Checks if the user has the Jira Integration add-on installed into their Jira account
     */
    private boolean isAddonInstalled() {
        // A null reply counts as installed, so a failed or empty request never reports the add-on
        // as missing.
        JsonObject addon = sendRequest("/rest/atlassian-connect/1/addons/synezo_for_jira", HTTPMethod.GET, null);
        if (addon != null) {
            // Only a statusCode whose JSON text is exactly 404 means missing; any other reply
            // counts as installed.
            if (addon.get("statusCode") != null && addon.get("statusCode").toString().equals("404")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public ActionStatus undo() {
        ActionStatus isUndo = super.undo();

        if (isUndo.isOK()) {
            // The tip check comes first, so the add-on request goes out only when that check
            // passes; cancelling the tip dialog turns an OK result into STOP.
            if(!TipsManager.getInstance().shouldShow(TipInfo.getInstance().forType(TipsType.TIP_JIRA_ADDON)) && !isAddonInstalled()) {
                if (TipsManager.getInstance().showTip(TipsType.TIP_JIRA_ADDON).get() == DialogResult.CANCEL) {
                    isUndo = ActionStatus.STOP;
                }
            }
        }


        return isUndo;
    }

    @Override
    protected ActionStatus executeTask() {
        // The selected categories arrive as colored list items, and only their texts are kept as
        // the plugin values; a missing parameter leaves the previous values unchanged.
        List<ColoredListItem> exportCategories = this.params.getParameter(List.class, ParameterKeyType.CATEGORY.name());
        if (exportCategories != null) {
            List<String> newValues = new ArrayList<>();
            for (ColoredListItem item : exportCategories) {
                newValues.add(item.getText());
            }
            getPlugin().setValues(newValues);
        }
        // Store the plugin values in the settings of the current prototype.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null) {
            return ActionStatus.CANCELLED;
        }
        String prototypeUUID = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getUuid();
        PluginSettingsPair pluginSettings = Application.instance.getPluginSettings().get(prototypeUUID);
        // Settings are keyed by the prototype UUID, and the entry is created on first use so the
        // selection can be stored even for a new prototype.
        if (pluginSettings == null) {
            pluginSettings = Application.instance.getPluginSettings().getOrCreate(prototypeUUID);
        }
        pluginSettings.getJira().setValues(getPlugin().getValues());
        Application.instance.getPluginSettings().put(prototypeUUID, pluginSettings);

        // The processed counter is reset before each run, because shouldProcess cancels the whole
        // run when its first request gets no reply.
        processedCount = 0;
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (projectModel != null) {
            // A failed server sync ends the action as DONE but leaves it unmodified, so nothing is
            // exported.
            if ( !syncWithServer(true) ) {
                modified = false;
                return ActionStatus.DONE;
            }

            List<IRootRequirement> requirements = projectModel.getApiRequirements();
            // Requirements in a selected category are left out, and those with no category are
            // kept; for example, with "Done" selected, a "Done" requirement is dropped while
            // "Open" and uncategorised ones are exported.
            if (exportCategories != null) {
                requirements = requirements.stream()
                    .filter(requirement -> {
                        // Every API requirement must be a Requirement instance for this cast to
                        // succeed.
                        LegendItem category = ((Requirement)requirement).getLegend();
                        if (category != null) {
                            return !exportCategories.stream().anyMatch(exportCategory -> exportCategory.getText().equals(category.getName()));  
                        }
                        return true;
                    })
                    .collect(Collectors.toList());
            }
            // With no requirements left, the action still ends as DONE, with an informational
            // message and no calls to Jira.
            if (requirements.size() != 0) {
                processRequirements(requirements);
                if (cancelled) {
                    return ActionStatus.CANCELLED;
                } else {
                    updateProject(projectModel);
                    // The message reports how many requirements were processed, between two
                    // localised fragments.
                    message = Messages.getMessage("ExportJira.exportReqOK")+" "+processedCount+" "+Messages.getMessage("ExportJira.exportReqOK.cont");
                    return ActionStatus.DONE;
                }
            } else {
                message = Messages.getMessage("ExportJira.exportNoReq");
                return ActionStatus.DONE;
            }
        }
        return ActionStatus.CANCELLED;
    }

    protected void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    /**
     * Generates the thumbnail that will be stored in the project information
     */
    @SneakyThrows
    private void generateThumbnail() {
        // Clearing the thumbnail first means a missing canvas image or a failed encoding leaves it
        // empty rather than holding the previous run's image.
        setThumbnail("");

        Image image = EditorContext.getToolState().getImage(EditorContext.getInstance().getCurrentCanvas());
        if (image == null) {
            return;
        }


        ImageView imageView = new ImageView(image);

        imageView.setPreserveRatio(true);

        // Only the longer side is fitted to 150 pixels and the ratio is kept, so a 1200x800 canvas
        // becomes 150x100; a square image takes the height branch.
        if (image.getWidth() > image.getHeight()) {
            imageView.setFitWidth(150);
        } else {
            imageView.setFitHeight(150);
        }

        // The snapshot renders the view at its fitted size, and SwingFXUtils then converts it into
        // a BufferedImage that ImageIO can write.
        WritableImage resizedImage = imageView.snapshot(null, null);

        BufferedImage imageToSend = SwingFXUtils.fromFXImage(resizedImage, null);

        // An IOException while writing the PNG is ignored, and the thumbnail stays empty.
        try {
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            ImageIO.write(imageToSend, "png", s);
            byte[] res = s.toByteArray();
            s.close();
            setThumbnail( Base64.getEncoder().encodeToString(res) );
        } catch (IOException e) {}
    }

    /**
     * Builds the JSON object containing the fields to be updated within JIRA
     * @param requirement to be updated
     * @return JSONObject as String containing the required fields to be updated within JIRA
     */
    private String buildIssueFields(IRootRequirement requirement) {

        // The text is a bare pair of JSON members with no braces, so each caller places it inside
        // its own fields object.
        IRequirement requirementActive = requirement.getApiActiveVersion();

        String fieldsJSON = "\"description\": \"" +
                (requirementActive.getApiDescription().isEmpty() ? "": escapeJson(requirementActive.getApiDescription())) +"\",";

        // An empty name falls back to the requirement code as the issue summary; both values are
        // escaped before they are quoted.
        fieldsJSON += "\"summary\": \"" +
                (requirementActive.getApiName().isEmpty()?escapeJson(requirementActive.getApiCode()) : escapeJson(requirementActive.getApiName())) + "\"";

        return fieldsJSON;
    }

    /**
     * This method sends additional information to the Jira server from Synezo
     * @param requirement the requirement whose issue receives the information
     * @return true if the fields have been updated successfully
     */
    @SneakyThrows
    private boolean uploadProjectInfo(IRootRequirement requirement) {

        IRequirement requirementActive = requirement.getApiActiveVersion();
        String projectName = projectModel.getApiName();
        String thumbnail = this.thumbnail;
        // A thumbnail whose UTF-8 form is over 30000 bytes is sent as empty. Base64 text is ASCII,
        // so bytes equal characters: a 25000-byte PNG encodes to 33336 characters and is dropped.
        if (thumbnail == null) {
            thumbnail = "";
        }
        byte[] data = new byte[0];
        try {
            data = thumbnail.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {}
        if (data.length > 30000) {
            thumbnail = "";
        }
        String projectVersion = projectModel.getApiVersion();
        String projectDevice = projectModel.getApiDevice().getReadableName();
        
        String requirementURL = "";
        String requirementCloudID = "";
        String requirementAuthor = requirementActive.getApiAuthor() == null || requirementActive.getApiAuthor().isEmpty() ? "" : escapeJson(requirementActive.getApiAuthor());
        String screenID = "";
        String screenName = "";
        if (requirementActive.getApiComponent() != null) {
            screenID = requirementActive.getApiComponent().getApiCanvas().getApiName();
            screenName = requirementActive.getApiComponent().getApiCustomId();            
        }

        String teamworkLinkPart = "";
        String cloudId = "";
        // Cloud link and ID are filled only for a signed-in user; the link is the client's root
        // URL followed by the prototype's comment value.
        if (UserSession.getInstance().isSignedIn()) {
            TeamworkPrototype teamworkPrototype = Application.instance.getTeamworkManager().getPrototype();
            teamworkLinkPart = UsernoteClient.getInstance().getUsernoteRootURL() + teamworkPrototype.getComment();
            cloudId = Long.toString(teamworkPrototype.getId());
        }

        // The requirements array is built by hand, with one entry per non-null linked component
        // followed by one per scenario found in the project.
        String labelsJSONfields = "[";

        for (int i=0; i<requirementActive.getApiComponents().size(); i++) {
            ICanvasComponent component = requirementActive.getApiComponents().get(i);            

            String componentUrl = "";
            String canvasUrl = "";

            // The component and screen URLs come from lists parallel to the components; an index
            // past a list's end, or a null or empty value, gives an empty link.
            if(requirementActive.getApiComponentsURL(teamworkLinkPart).size() > i &&
            requirementActive.getApiComponentsURL(teamworkLinkPart).get(i) != null &&
            !requirementActive.getApiComponentsURL(teamworkLinkPart).get(i).isEmpty()) {
                componentUrl += requirementActive.getApiComponentsURL(teamworkLinkPart).get(i);
            }

            if(requirementActive.getApiScreensURL(teamworkLinkPart).size() > i &&
            requirementActive.getApiScreensURL(teamworkLinkPart).get(i) != null &&
            !requirementActive.getApiScreensURL(teamworkLinkPart).get(i).isEmpty()) {
                canvasUrl += requirementActive.getApiScreensURL(teamworkLinkPart).get(i);
            }

            if (component != null){
            labelsJSONfields += "{\"screenName\": \""+escapeJson(component.getApiCanvas().getApiName())+"\", \"componentName\": \""+
                    component.getApiId()+"\", \"viewLink\": \""+componentUrl+"\", \"screenLink\": \""+canvasUrl+"\", \"author\": \""+requirementAuthor+"\"}";
            // A comma follows every entry except one at the last index of components plus
            // scenarios together; with 2 components and 1 scenario, the component at index 2 would
            // get none.
            if (i != requirementActive.getApiComponents().size()+requirementActive.getApiScenariosIDs().size()-1){
                labelsJSONfields += ",";
            }
            }


        }
        // Each scenario ID is matched against the project's scenarios by ID; an unmatched ID adds
        // no entry, and the break stops at the first match.
        for (int i=0; i<requirementActive.getApiScenariosIDs().size(); i++) {
            String scenarioId = requirementActive.getApiScenariosIDs().get(i);            

            for (IScenario scenario : projectModel.getApiScenarios()) {
                if (scenario.getApiId().equals(scenarioId)) {
                    String scenarioUrl = "";
                    String scenarioCanvasUrl = "";
                    String scenarioName = scenario.getApiName();
                    if(requirementActive.getApiScenariosURL(teamworkLinkPart).size() > i &&
                            requirementActive.getApiScenariosURL(teamworkLinkPart).get(i) != null &&
                            !requirementActive.getApiScenariosURL(teamworkLinkPart).get(i).isEmpty()) {
                        scenarioUrl += requirementActive.getApiScenariosURL(teamworkLinkPart).get(i);
                    }

                    // In scenario entries, screenName and screenLink are left empty, and the
                    // scenario name goes in the componentName member.
                    labelsJSONfields += "{\"screenName\": \""+scenarioCanvasUrl+"\", \"componentName\": \""+
                            escapeJson(scenarioName)+"\", \"viewLink\": \""+scenarioUrl+"\", \"screenLink\": \""+""+"\", \"author\": \""+requirementAuthor+"\"}";
                    if (i != requirementActive.getApiScenariosIDs().size()-1){
                        labelsJSONfields += ",";
                    }
                    break;
                }
            }


        }

        // Skipped null components or unmatched scenarios can leave a trailing comma. For example,
        // one component and one unknown scenario give "[{...}," which this step trims to
        // "[{...}]".
        if (labelsJSONfields.endsWith(",")) {
            labelsJSONfields = labelsJSONfields.substring(0, labelsJSONfields.length() - 1);
        }
        labelsJSONfields += "]";

        String jsonParameters = "{\"projectName\": \""+escapeJson(projectName)+"\", \"requirements\":"+labelsJSONfields+", \"thumbnail\": \""+thumbnail+
                "\", \"prototypeCloudID\": \""+cloudId+"\", \"projectDevice\": \""+projectDevice+
                "\", \"projectVersion\": \""+projectVersion+"\", \"prototypeCloudURL\": \""+teamworkLinkPart+"\"}";

        // The data is stored as the issue property synezoInfo. Any reply without
        // errorMessages, including a null one, counts as success.
        JsonObject jsonResp = sendRequest("/rest/api/2/issue/"+requirement.getApiCode()+"/properties/synezoInfo", HTTPMethod.PUT, jsonParameters);
        boolean change = false;
        if ( jsonResp != null && jsonResp.get("errorMessages") != null) {
            change = false;
        } else {
            change = true;
        }
        return change;
    }

    /**
     * Generates the thumbnail and processes the given requirements
     * @param rootRequirements the requirements to be saved
     */
    @Override
    protected void processRequirements(List<IRootRequirement> rootRequirements) {
        // An empty list makes no thumbnail and does no processing.
        if ( rootRequirements.size() == 0 ) return;
        generateThumbnail();
        super.processRequirements(rootRequirements);
    }


    /**
     * Gets the specific error message
     */
    @Override
    protected String getErrorMessage() {
        return Messages.getMessage("ExportJira.exportRequirements");
    }
    /**
     * Checks if requirement needs to be processed checking if the requirement is able to be updated by the plugin
     * @param requirementCode the Jira issue key
     */
    @Override
    protected boolean shouldProcess(String requirementCode) {
        // A reply without errorMessages means the issue's edit metadata could be read, so the
        // issue is taken as updatable.
        JsonObject jsonResp = sendRequest("/rest/api/2/issue/"+requirementCode+"/editmeta", HTTPMethod.GET, null);
        if (jsonResp != null) {
            return !jsonResp.has("errorMessages");
        } else {
            // A null reply before anything is processed cancels the whole run; later null replies
            // only skip that requirement.
            if (processedCount == 0) {
                cancelled = true;
            }
            return  false;
        }

    }
    /**
     * Updates the existing JIRA issue of the requirement and links it to the requirement
     * @param requirement the requirement to export
     */
    @Override
    protected boolean processRequirement(IRootRequirement requirement) {

        // Only the summary and description of the existing issue, named by the requirement code,
        // are overwritten.
        String jsonParameters = "{\"fields\" : {" + buildIssueFields(requirement) + "}}";

        JsonObject jsonResp = sendRequest("/rest/api/2/issue/"+ requirement.getApiCode(), AbstractPluginAction.HTTPMethod.PUT, jsonParameters);

        boolean change;
        // Any non-null reply, with or without errorMessages, counts as failure and cancels the
        // run; only a null reply continues to the link step.
        if (jsonResp != null) {
            if (jsonResp.get("errorMessages") != null) {
                change = false;
                cancelled = true;
            }
            else {
                change = false;
                cancelled = true;
            }
        } else {
            change = true;
            
            ApiRequirement jiraRequirement = new ApiRequirement();
            // The link is the configured Jira base URL followed by /browse/ and the issue key.
            String requirementUrl = getPlugin().getSettings().getUrl() + "/browse/" + requirement.getApiCode();
            jiraRequirement.setApiIntegrationTool("JIRA");
            jiraRequirement.setApiIntegrationURL(requirementUrl);
            jiraRequirement.setCode(requirement.getApiCode());
            UpdateApiRequirementOperation cmd = new UpdateApiRequirementOperation(projectModel);
            OperationParameters params = new OperationParameters();
            // The update runs on the application command stack, wrapped in a CompoundCommand; the
            // CODE parameter names the requirement to change.
            params.setParameter(ParameterKeyType.CODE.name(), requirement.getApiCode());
            params.setParameter(ParameterKeyType.REQUIREMENT.name(), jiraRequirement);
            cmd.mergeSettings(params);
            Application.instance.getCommandStack().execute(new CompoundCommand(cmd));
            
            // The result of this method is the result of the project-info upload, which replaces
            // the initial true.
            change = uploadProjectInfo(requirement);
        }
        return change;
    }
    /**
     * This method creates a new JIRA issue to attach the Synezo artefact to it
     * @param requirement the requirement to export
     */
    @Override
    protected boolean processOtherRequirement(IRootRequirement requirement) {

        // A new issue of type Task is created in the configured project key, with the same summary
        // and description fields as an update.
        String jsonParameters = "{\"fields\": {\"project\":{\"key\": \"" + getPlugin().getSettings().getProjectKey() +
                "\"}," + buildIssueFields(requirement) + ",\"issuetype\": {\"name\": \"Task\"}}}";

        JsonObject jsonResp = sendRequest("/rest/api/2/issue/", AbstractPluginAction.HTTPMethod.POST, jsonParameters);

        if (jsonResp != null) {
            // The key that Jira returns becomes the requirement's linked code, while CODE still
            // names the requirement by its current code so the right one is updated.
            if (jsonResp.get("key") != null && jsonResp.get("key").getAsString()!= null){
                String requirementCode = jsonResp.get("key").getAsString();
                
                ApiRequirement jiraRequirement = new ApiRequirement();
                String requirementUrl = getPlugin().getSettings().getUrl() + "/browse/" + requirementCode;
                jiraRequirement.setApiIntegrationTool("JIRA");
                jiraRequirement.setApiIntegrationURL(requirementUrl);
                jiraRequirement.setCode(requirementCode);
                UpdateApiRequirementOperation cmd = new UpdateApiRequirementOperation(projectModel);
                OperationParameters params = new OperationParameters();
                params.setParameter(ParameterKeyType.CODE.name(), requirement.getApiCode());
                params.setParameter(ParameterKeyType.REQUIREMENT.name(), jiraRequirement);
                cmd.mergeSettings(params);
                Application.instance.getCommandStack().execute(new CompoundCommand(cmd));
                return uploadProjectInfo(requirement);
            }
        }
        // A null reply, or one without a key, cancels the whole run.
        cancelled = true;
        // If above steps were not succesful return false
        return false;
    }

    /**
     * Customized method to filter and modify the root requirement status in this case it restores
     *  the plugin initial state.
     */
    @Override
    public ActionStatus filterStatus(ActionStatus originalStatus) {
        // The plugin is reset on every outcome. Only an OK status marks the command stack modified
        // and fires integrate_requirement on the project, which needs projectModel to have been
        // set by executeTask.
        resetPlugin();
        if (originalStatus.isOK()) {
            Application.instance.getCommandStack().setModified(true);
            projectModel.firePropertyChange("integrate_requirement", null, null);
        }
        return super.filterStatus(originalStatus);
    }

    @Override
    public OperationParameters getParams() {
        // Every category of the RequirementModel legend is offered with its color, and the saved
        // values are passed as the current selection; without a current project, only the
        // inherited parameters are returned.
        OperationParameters params = super.getParams();
        final List<String> categoriesExportSelected = getPlugin().getValues();

        final EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (projectModel != null) {
            // Set categories parameters.
            List<LegendItem> requirementCategories = new ArrayList<>(projectModel.getLegendModel().getLegend("RequirementModel").getItems());
            List<ColoredListItem> categoryItems = requirementCategories.stream()
                .map(category -> {
                    ColoredListItem categoryItem = new ColoredListItem(category.getName());
                    categoryItem.setColor(FxStyleUtils.toColor(category.getColor()));
                    return categoryItem;
                }).collect(Collectors.toList());

            params.setParameter(ParameterKeyType.REQUIREMENT_CATEGORIES.name(), categoryItems);
            params.setParameter(ParameterKeyType.CATEGORY.name(), categoriesExportSelected);
        }
        return params;
    }

    /**
     * With a project open, the action is enabled only if the requirement legend has at least one
     * category; with no project open, it stays enabled.
     */
    @Override
    public boolean isEnabled() {
        final EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (projectModel != null) {
            List<LegendItem> requirementCategories = new ArrayList<>(projectModel.getLegendModel().getLegend("RequirementModel").getItems());
            return (requirementCategories.isEmpty()) ? false : true ;
        }
        return true;
    }

    /**
     * Both the inherited availability check and the plugin's own enabled flag must be true.
     */
    @Override
    protected boolean isPluginAvailable() {
        if (super.isPluginAvailable() && getPlugin().isEnabled()) {
            return true;
        }
        return false;
    }
}
