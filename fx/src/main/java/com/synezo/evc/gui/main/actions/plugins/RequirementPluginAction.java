/*
 * Template for plugin actions that sync requirements with a plugin server. run clears the per-run
 * flags, refuses a default plugin, then delegates to executeTask. Unless the run was cancelled or
 * left unmodified, it then fires a modify_requirement property change on the editor context.
 * Subclasses walk requirement lists through processRequirements, which dispatches each item via
 * shouldProcess and counts successes. They may also use syncWithServer, updateProject, encodeParam
 * and escapeJson. A failed result turns into a silent connection-error dialog, and a non-empty
 * message turns into a notification.
 */
package com.synezo.evc.gui.main.actions.plugins;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.SaveCloudProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class RequirementPluginAction extends AbstractPluginAction {

    public RequirementPluginAction() {
    }

    public RequirementPluginAction(PluginConfiguration plugin) {
        super(plugin);
    }

    /**
    * Performs the plugin's work
    * @return the resulting status
    */
    protected abstract ActionStatus executeTask();

    protected abstract String getPluginTitle();
    /**
     * Message shown as a notification after running
     */
    protected String message = "";
    /**
     * Set to true at the start of each run; a subclass that clears it during executeTask
     * suppresses the change event.
     */
    protected boolean modified;
    /**
     * Reset by run and checked by processRequirements before each item, so setting it stops the
     * loop and also skips the change event.
     */
    protected boolean cancelled;
    /**
     * Incremented for each item whose processing returns true; run does not reset it.
     */
    protected int processedCount;

    /**
     * Nothing is reverted here: the result is FAILURE for a default plugin and SUCCESS otherwise.
     */
    @Override
    public ActionStatus undo() {
        if(!isPluginAvailable()) {
            return ActionStatus.FAILURE;
        }
        return ActionStatus.SUCCESS;
    }

    @Override
    public ActionStatus run() {
        // This local variable hides the inherited HttpResponse2 field of the same name.
        ActionStatus response = ActionStatus.SUCCESS;
        modified = true;
        lastException = null;
        cancelled = false;

        if(isPluginAvailable()) {
            try {
                response = executeTask();

                // A FAILURE from executeTask returns at once, so no change event fires.
                if(response.matches(ActionStatus.FAILURE)) {
                    return response;
                }

                if(!cancelled && modified) {
                    EditorContext.getInstance().firePropertyChange(
                            "modify_requirement", null);
                }

            } catch (Exception e) {
                // Exceptions from executeTask or from the event are recorded in lastException and
                // turned into FAILURE.
                response = ActionStatus.FAILURE;
                lastException = e;
                AppLoggers.prototyperLogger.error("Error executing " + getPlugin().getPluginName() + " ", e);
            }
        } else {
            response = ActionStatus.FAILURE;
        }
        return response;
    }

    /**
     * Returns if the plugin is available, or, on the contrary, it's the default one.
     * @return boolean indicating the plugin is available
     */
    protected boolean isPluginAvailable() {
        return !getPlugin().isDefault();
    }

    /**
     * Form-encodes with UTF-8, so a space becomes a plus sign and a slash becomes %2F: "a b/c"
     * gives "a+b%2Fc".
     */
    protected String encodeParam(String param) {
        return URLEncoder.encode(param, StandardCharsets.UTF_8);
    }

    /**
     * Blocks the project unit in teamwork if needed and allowed
     * @return true if blocking succeeded or was not needed
     */
    protected boolean syncWithServer(boolean needsDialog) {
        boolean success = true;
        EVCProjectModel project = Application.instance.getEditorManager().getProject();
        TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();

        if (teamworkManager.getBusy()
                && !teamworkManager.getCloudMode()
                && teamworkManager.getPrototype() != null
                && !Application.instance.getTeamworkManager().isUnitAvailableToMe(project.getProperties().getKey())) {
            BlockUnitsAction blockUnits = new BlockUnitsAction(project.getProperties());

            if (isBackground()) blockUnits.setForced();

            if (!blockUnits.executeNow().isOK()) {
                success = false;
            }
        }

        return success;

    }

    /**
     * Escapes a string for JSON without adding surrounding quotes, except that null or empty input
     * yields a pair of quote characters. Backslash, quote and slash each gain a leading backslash,
     * and the named control characters use their short escapes.
     */
    protected static String escapeJson (String value) {
        if (value == null || value.length()==0) return "\"\"";
        int i;
        int len = value.length();
        StringBuilder sb = new StringBuilder(len + 4);
        String t;
        for (i = 0; i < len; i += 1) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    sb.append('\\');
                    sb.append(c);
                break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        t = "000" + Integer.toHexString(c);
                        sb.append("\\u" + t.substring(t.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Decides, from each requirement's API code, whether processRequirement or
     * processOtherRequirement handles it.
     */
    protected abstract boolean shouldProcess(String apiCode);

    protected abstract boolean processRequirement(IRootRequirement requirement);

    protected abstract boolean processOtherRequirement(IRootRequirement requirement);

    /**
     * Items are handled in list order. Cancellation is checked after shouldProcess but before the
     * item is processed, so the current item and all later ones are skipped.
     */
    protected void processRequirements(List<IRootRequirement> list) {
        // Nothing to process
        if(list.isEmpty()) {
            return;
        }

        int progress = 0;
        boolean response;
        boolean match;

        for(IRootRequirement requirement : list) {
            progress++;
            match = shouldProcess(requirement.getApiCode());

            if(cancelled) {
                return;
            }

            if(match) {
                response = processRequirement(requirement);
            } else {
                response = processOtherRequirement(requirement);
            }

            if(response) {
                processedCount++;
            }
        }

    }

    /**
     * Force-saves the cloud project only while the teamwork manager is busy; otherwise it does
     * nothing.
     */
    protected void updateProject(EVCProjectModel project) {
        if (Application.instance.getTeamworkManager().getBusy()) {
            SaveCloudProjectAction saveCloudProjectAction = new SaveCloudProjectAction();
            saveCloudProjectAction.setForceSave(true);
            saveCloudProjectAction.executeNow();
        }
    }

    /**
     * A FAILURE result becomes a silent connection-error config that names the plugin in its title
     * and text; any other result uses the parent's feedback.
     */
    @Override
    public MessageConfig getFeedback(ActionStatus result) {
        if (result.matches(ActionStatus.FAILURE)) {
            MessageConfig feedbackConf = new MessageConfig(MessageDialogType.CONNECTION_ERROR,
                    getPlugin().getPluginName() + " " + Messages.getMessage("PluginConection.problem"),
                    Messages.getMessage("PluginConection.problemConnectionInstance") + " "
                            + getPlugin().getPluginName() + " "
                            + Messages.getMessage("PluginConection.problemConnectionInstance.cont"));

            feedbackConf.setSilent(true);

            return feedbackConf;
        }
        return super.getFeedback(result);
    }

    /**
     * A non-empty message becomes a default-type notification built from the bundle; otherwise the
     * parent's notification is used.
     */
    @Override
    public JPNotification getNotification() {
        if (message != null && !message.isEmpty()) {
            MessageConfig feedback = new MessageConfig(message);
            feedback.setNotificationType(JPNotification.NotificationType.DEFAULT);

            return NotificationList.createFromBundle(feedback);
        } else {
            return super.getNotification();
        }
    }
}
