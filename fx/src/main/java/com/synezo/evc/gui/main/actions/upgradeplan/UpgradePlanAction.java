/*
 * Builds an upgrade prompt for one feature type and acts on it. The constructor maps the message
 * type to a title, subtitle, description and image name and hands them to mergeParams, so those
 * lookups happen once when the action is created. run picks one of three paths: for LOCAL_PROJECTS
 * it opens the pricing page only when the RESULTS parameter is 1; for other types it opens that
 * page when the user is owner; otherwise it mails the account address. filterStatus switches off
 * the main frame and editor manager, and undo switches them back on, so the two are meant to be
 * paired.
 */
package com.synezo.evc.gui.main.actions.upgradeplan;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.login.LoginSession;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.text.MessageFormat;

public class UpgradePlanAction extends ParameterizedAction {

    /**
     * Each constant picks its own message keys and image in the four lookup methods, and
     * LOCAL_PROJECTS also takes a separate branch in run. NOT_FULFILLING_PLAN and
     * AVAILABLE_PROJECT_SLOTS share one subtitle, and LOCAL_PROJECTS has no subtitle case, so its
     * subtitle is the empty string.
     */
    public enum UpgradeMessageType {
        TEMPLATES, MASTERS, DATA_MASTERS, VARIABLES, EVENTS, SCENARIOS, REQUIREMENTS, COMMENTS, WIDGET_LIBS, SHARE, VIEW_ON_DEVICE,
        NOT_FULFILLING_PLAN, AVAILABLE_PROJECT_SLOTS, LOCAL_PROJECTS
    }

    /**
     * Read only by openUpgradeLink to derive the service-call segment of the URL; null is allowed
     * and selects a fixed segment.
     */
    private ActionOriginEnum origin;

    /**
     * Decides which branch run takes; it is also what getMessageType returns.
     */
    private UpgradeMessageType messageType;

    /**
     * @param messageType The type of message that has to be shown
     * @param origin      The origin of the action
     */
    public UpgradePlanAction(UpgradeMessageType messageType, ActionOriginEnum origin) {
        this.origin = origin;
        this.messageType = messageType;
        // buildParameters reads the argument rather than the field, so the ordering of these lines
        // does not matter. The parameters hold text and perspective names as they stood at
        // construction time.
        mergeParams(buildParameters(messageType));
    }

    public UpgradeMessageType getMessageType() {
        return messageType;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus undo() {
        ActionStatus undoStatus = super.undo();
        Application.instance.getMainFrameController().setEnabled(true);
        Application.instance.getEditorManager().setEnabled(true);

        return undoStatus;
    }

    @Override
    public ActionStatus run() {
        // Only a RESULTS value of exactly 1 opens the link; any other value leaves this branch
        // without doing anything, and run still returns OK.
        if (getMessageType() == UpgradeMessageType.LOCAL_PROJECTS) {
            if (params.get(Integer.class, ParameterKeyType.RESULTS.name()) == 1) {
                openUpgradeLink();
            }
        } else if (LoginSession.isOwner()) {
            openUpgradeLink();
        } else {
            // Non-owners send a mail to the account email with an empty body. The subject pattern
            // gets the subtitle as argument 0 and the title as argument 1, both taken from the
            // parameters built in the constructor.
            String subtitle = params.get(String.class, ParameterKeyType.SUBTITLE.name());
            String title = params.get(String.class, ParameterKeyType.TITLE.name());
            String messageSubject = new MessageFormat(Messages.getMessage("UpgradePlanDialogPane.mailSubject")).format(new Object[]{subtitle, title});
            LoginSession.sendMail(TeamworkManager.getInstance().getAccount().getEmail(), messageSubject, "");
        }

        // OK is returned on every path, including when nothing was opened or sent.
        return ActionStatus.OK;
    }

    protected void openUpgradeLink() {
        // With a non-null origin, its enum name is lowercased and its underscores are dropped; for
        // example, a constant named FOO_BAR becomes foobar. A null origin uses the fixed
        // featurenotavailableui.
        String serviceCall = origin == null ? "featurenotavailableui" : origin.name().toLowerCase().replace("_", "");
        // The base address comes from UsernoteClient when the session is on site, and from a fixed
        // pricing address otherwise. The last argument is upgradenow_ plus the lowercased name of
        // the current perspective type.
        String url = UsernoteClient.getInstance().buildUrl(LoginSession.isOnSite() ? UsernoteClient.getInstance().getPricingUrl() : "https://www.vendor.example/pricing",
                serviceCall, "upgradenow_" + Application.instance.getPerspective().getPerspectiveType().getName().toLowerCase());
        // Runs the URL action right away rather than going through the command stack.
        new OpenUrlAction(url).executeNow();
    }

    @Override
    public ActionStatus filterStatus(ActionStatus mi) {
        ActionStatus filteredStatus = super.filterStatus(mi);
        Application.instance.getMainFrameController().setEnabled(false);
        Application.instance.getEditorManager().setEnabled(false);

        return filteredStatus;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        params.put(ParameterKeyType.OWNER.name(), LoginSession.isOwner());
        return params;
    }

    /**
     * Fills exactly four keys: title, subtitle, description and image resource name.
     */
    private OperationParameters buildParameters(UpgradeMessageType messageType) {
        OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.TITLE.name(), titleFor(messageType));
        params.put(ParameterKeyType.SUBTITLE.name(), subtitleFor(messageType));
        params.put(ParameterKeyType.DESCRIPTION.name(), descriptionFor(messageType));
        params.put(ParameterKeyType.IMAGE.name(), imageFor(messageType));
        return params;
    }

    /**
     * Every current constant has its own case here. The empty-string default applies only to a
     * constant added later without a case.
     */
    private String titleFor(UpgradeMessageType messageType) {
        switch (messageType) {
            case TEMPLATES:
                return Messages.getMessage("UpgradePlanDialogPane.templates.title");
            case MASTERS:
                return Messages.getMessage("UpgradePlanDialogPane.masters.title");
            case DATA_MASTERS:
                return Messages.getMessage("UpgradePlanDialogPane.dataMasters.title");
            case VARIABLES:
                return Messages.getMessage("UpgradePlanDialogPane.variables.title");
            case EVENTS:
                return Messages.getMessage("UpgradePlanDialogPane.events.title");
            case SCENARIOS:
                return Messages.getMessage("UpgradePlanDialogPane.scenarios.title");
            case REQUIREMENTS:
                return Messages.getMessage("UpgradePlanDialogPane.requirements.title");
            case COMMENTS:
                return Messages.getMessage("UpgradePlanDialogPane.comments.title");
            case WIDGET_LIBS:
                return Messages.getMessage("UpgradePlanDialogPane.widgetLibraries.title");
            case SHARE:
                return Messages.getMessage("UpgradePlanDialogPane.share.title");
            case VIEW_ON_DEVICE:
                return Messages.getMessage("UpgradePlanDialogPane.viewondevice.title");
            case NOT_FULFILLING_PLAN:
                return Messages.getMessage("UpgradePlanDialogPane.noFulfillProjectSlotsLimit.title");
            case AVAILABLE_PROJECT_SLOTS:
                return Messages.getMessage("UpgradePlanDialogPane.noAvailableProjectSlots.title");
            case LOCAL_PROJECTS:
                return Messages.getMessage("ConvertToCloudProject.title");
            default:
                return "";
        }
    }

    /**
     * For each feature, asks the current perspective to resolve the perspective type that
     * satisfies that capability check, and returns that type's name. This name is the subtitle,
     * and it also becomes argument 0 of the mail subject.
     */
    private String subtitleFor(UpgradeMessageType messageType) {
        switch (messageType) {
            case TEMPLATES:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasTemplates()).getName();
            case MASTERS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasMasters()).getName();
            case DATA_MASTERS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasDataMasters()).getName();
            case VARIABLES:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasVariables()).getName();
            case EVENTS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasEvents()).getName();
            case SCENARIOS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasScenarioSupport()).getName();
            case REQUIREMENTS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasRequirementMarker()).getName();
            case COMMENTS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasComments()).getName();
            case WIDGET_LIBS:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasDesignTools()).getName();
            case SHARE:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasCloud()).getName();
            case VIEW_ON_DEVICE:
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasLocalFileSupport()).getName();
            case NOT_FULFILLING_PLAN:
            case AVAILABLE_PROJECT_SLOTS:
                // Both project-slot messages name the perspective type that satisfies
                // isCollaborative.
                return Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.isCollaborative()).getName();
            default:
                return "";
        }
    }

    /**
     * Mirrors titleFor case by case, using the matching description keys; LOCAL_PROJECTS uses the
     * conversion message.
     */
    private String descriptionFor(UpgradeMessageType messageType) {
        switch (messageType) {
            case TEMPLATES:
                return Messages.getMessage("UpgradePlanDialogPane.templates.description");
            case MASTERS:
                return Messages.getMessage("UpgradePlanDialogPane.masters.description");
            case DATA_MASTERS:
                return Messages.getMessage("UpgradePlanDialogPane.dataMasters.description");
            case VARIABLES:
                return Messages.getMessage("UpgradePlanDialogPane.variables.description");
            case EVENTS:
                return Messages.getMessage("UpgradePlanDialogPane.events.description");
            case SCENARIOS:
                return Messages.getMessage("UpgradePlanDialogPane.scenarios.description");
            case REQUIREMENTS:
                return Messages.getMessage("UpgradePlanDialogPane.requirements.description");
            case COMMENTS:
                return Messages.getMessage("UpgradePlanDialogPane.comments.description");
            case WIDGET_LIBS:
                return Messages.getMessage("UpgradePlanDialogPane.widgetLibraries.description");
            case SHARE:
                return Messages.getMessage("UpgradePlanDialogPane.share.description");
            case VIEW_ON_DEVICE:
                return Messages.getMessage("UpgradePlanDialogPane.viewondevice.description");
            case NOT_FULFILLING_PLAN:
                return Messages.getMessage("UpgradePlanDialogPane.noFulfillProjectSlotsLimit.description");
            case AVAILABLE_PROJECT_SLOTS:
                return Messages.getMessage("UpgradePlanDialogPane.noAvailableProjectSlots.description");
            case LOCAL_PROJECTS:
                return Messages.getMessage("ConvertToCloudProject.message");
            default:
                return "";
        }
    }

    /**
     * Returns the resource name string of the image, not the image itself. Every current constant
     * has a case, so the empty-string default applies only to a constant added later.
     */
    private String imageFor(UpgradeMessageType messageType) {
        switch (messageType) {
            case TEMPLATES:
                return ImageResources.UPGRADE_PLAN_TEMPLATES.getResourceName();
            case MASTERS:
                return ImageResources.UPGRADE_PLAN_MASTERS.getResourceName();
            case DATA_MASTERS:
                return ImageResources.UPGRADE_PLAN_DATA_MASTERS.getResourceName();
            case VARIABLES:
                return ImageResources.UPGRADE_PLAN_VARIABLES.getResourceName();
            case EVENTS:
                return ImageResources.UPGRADE_PLAN_EVENTS.getResourceName();
            case SCENARIOS:
                return ImageResources.UPGRADE_PLAN_SCENARIOS.getResourceName();
            case REQUIREMENTS:
                return ImageResources.UPGRADE_PLAN_REQUIREMENTS.getResourceName();
            case COMMENTS:
                return ImageResources.UPGRADE_PLAN_COMMENTS.getResourceName();
            case WIDGET_LIBS:
                return ImageResources.UPGRADE_PLAN_WIDGET_LIBRARIES.getResourceName();
            case SHARE:
                return ImageResources.UPGRADE_PLAN_SHARE.getResourceName();
            case VIEW_ON_DEVICE:
                return ImageResources.UPGRADE_PLAN_VIEW_ON_DEVICE.getResourceName();
            case NOT_FULFILLING_PLAN:
                return ImageResources.UPGRADE_PLAN_NOT_FULFILL_PROJECT_LIMIT.getResourceName();
            case AVAILABLE_PROJECT_SLOTS:
                return ImageResources.UPGRADE_PLAN_UNLIMITED_PROJECTS.getResourceName();
            case LOCAL_PROJECTS:
                return ImageResources.UPGRADE_PLAN_LOCAL.getResourceName();
            default:
                return "";
        }
    }
}
