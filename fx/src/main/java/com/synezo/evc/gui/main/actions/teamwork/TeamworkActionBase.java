package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.embedfonts.CheckMissingFontsAction;
import com.synezo.evc.gui.main.actions.embedfonts.ResolveSystemFontsTask;
import com.synezo.evc.gui.main.actions.libraries.MissingLibrariesAction;
import com.synezo.evc.gui.main.actions.libraries.ManageWidgetLibrariesAction;
import com.synezo.evc.gui.main.actions.project.SaveProjectAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.ErrorConstants;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.util.Pair;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Common functionality for all the actions dealing with teamwork.
 */
public abstract class TeamworkActionBase extends UserNoteAction {

    /**
     * Teamwork-specific outcomes use the codes -1000 to -1012. Callers compare against these
     * shared instances with matches(), as filterStatus does with STATUS_SAVE_CANCELLED.
     * STATUS_SUCCESS_LEVEL is the only positive code.
     */
    public static final ActionStatus STATUS_ABORTED = new ActionStatus(-1000);
    public static final ActionStatus STATUS_SAVE_CANCELLED = new ActionStatus(-1001);
    public static final ActionStatus STATUS_RETRY = new ActionStatus(-1002);
    public static final ActionStatus STATUS_OFFLINE = new ActionStatus(-1003);
    public static final ActionStatus STATUS_ERROR = new ActionStatus(-1004);
    public static final ActionStatus STATUS_TIMEOUT = new ActionStatus(-1005);
    public static final ActionStatus STATUS_CONFLICT = new ActionStatus(-1006);
    public static final ActionStatus STATUS_LOCKED = new ActionStatus(-1007);
    public static final ActionStatus STATUS_DENIED = new ActionStatus(-1008);
    public static final ActionStatus STATUS_NOT_FOUND = new ActionStatus(-1009);
    public static final ActionStatus STATUS_INVALID = new ActionStatus(-1010);
    public static final ActionStatus STATUS_UNAVAILABLE = new ActionStatus(-1011);
    public static final ActionStatus STATUS_CLOSED = new ActionStatus(-1012);
    public static final ActionStatus STATUS_SUCCESS_LEVEL = new ActionStatus(1002);

    protected boolean silent;

    /**
     * Shorthand for a save that shows a notification, has no explicit committed or removed units,
     * and does not force all units.
     */
    protected ActionStatus saveProject(boolean askForSave) {
        return saveProject(askForSave, true, new ArrayList<>(), new ArrayList<>(), false, null);
    }

    protected ActionStatus saveProject(boolean askForSave, boolean withNotification) {
        return saveProject(askForSave, withNotification, new ArrayList<>(), new ArrayList<>(), false, null);
    }

    /**
     * Saves when the project is modified, or always when askForSave is false. An unmodified
     * project with askForSave true returns OK without saving. Any error from the save becomes
     * STATUS_ERROR, so callers only need to test for that one value. A successful save returns the
     * save's own status.
     */
    protected ActionStatus saveProject(boolean askForSave, boolean withNotification,
            List<TeamworkItem> commitedUnits, List<TeamworkItem> removedUnits, boolean forceAllUnits, IProgressMonitor pm) {
        //result for the save process
        ActionStatus result = ActionStatus.OK;
        //if the project is modified or no confirmation is asked
        if (Application.instance.getCommandStack().isModified() || !askForSave) {

            //runs the save project action
            SaveProjectAction save = new SaveProjectAction();
            // Confirmation is skipped because the caller has already decided to save.
            save.setSkipConfirmation(true);
            save.setShowNotification(withNotification);
            save.setUseCachedChanges(true);
            save.setForceSave(forceAllUnits);
            save.setModifiedUnits(commitedUnits);
            save.setDeletedUnits2(removedUnits);

            //if the execution was not ok, then returns the error status
            result = save.executeNow();
            if (result.isError()) {
                return STATUS_ERROR;
            }
        }
        return result;
    }

    /**
     * Displays an alert question to the user with the specified title and question.
     *
     * @param question to be asked to the user.
     * @param title    title of the alert.
     * @return true if the alert was confirmed by the user and false otherwise.
     */
    protected boolean confirmQuestion(String question, String title) {
        // Only DialogResult.YES counts as confirmation. Every other button returns false.
        Optional<Integer> result = createConnectionAction().showMessageDialog(MessageDialogType.QUESTION, title, question, null);
        if (result.get().equals(DialogResult.YES)) {
            return true;
        }
        return false;
    }

    @Override
    protected Optional<Integer> askUser(MessageDialogType type, String title, String question) {
        // Both askUser overloads delegate to createConnectionAction(). This one passes null custom
        // buttons.
        return askUser(type, title, question, null);
    }

    @Override
    protected Optional<Integer> askUser(MessageDialogType type, String title, String question, List<Pair<Integer, String>> customButtons) {
        return createConnectionAction().showMessageDialog(type, title, question, customButtons);
    }

    /**
     * Displays an information dialog to the user.
     *
     * @param template   template for the message to display.
     * @param params     parameters to be replaced in the template.
     * @param titleLabel label used to show the title of the dialog.
     */
    protected void showInformation(String template, String params, String titleLabel) {
        // With null params the template is shown as given. Otherwise the single params string
        // fills {0}; for example, "Prototype {0} deleted" with "Home" gives "Prototype Home
        // deleted". In that case MessageFormat treats single quotes as escapes, so apostrophes in
        // the template must be doubled.
        String question = template;
        if (params != null) {
            MessageFormat mf = new MessageFormat("");
            mf.applyPattern(template);
            question = mf.format(new Object[] {params});
        }
        createConnectionAction().showMessageDialog(MessageDialogType.INFORMATION, titleLabel, question, null);
    }

    /**
     * Launch the check for fonts that can not be translated.
     */
    protected void checkMissingFonts() {
        // The font check runs only when the warning preference is on. Otherwise fonts are
        // refreshed without any warning.
        if (Preferences2.get(Boolean.class, PreferenceKeyType.SHOW_MISSING_FONTS_WARNING)) {
            CheckMissingFontsAction cma = new CheckMissingFontsAction();
            // The callbacks passed here are empty, so nothing in this class reacts to the check's
            // result.
            cma.executeAsync(() -> {
            }, result -> {
            });
            cma.executeNow();
        } else {
            new ResolveSystemFontsTask(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getStorage()).execute();
        }
    }

    /**
     * Launch the request for remote missing libraries.
     */
    protected void runLibrariesUpdate() {
        final MissingLibrariesAction la = new MissingLibrariesAction();
        // As with the font check, the empty callbacks mean the result is not inspected here.
        la.executeAsync(() -> {
        }, result -> {
        });
        la.executeNow();
    }

    /**
     * Takes the library ids from the available colors that aren't registered in the current project.
     *
     * @return the list of missing library ids.
     */
    private List<String> collectMissingLibraryIds() {
        // Collects the library ids of colors that come from a library not registered in the
        // project settings. Each id is added once even when several colors share it. The list is
        // empty when nothing is missing.
        List<String> missingLibs = new ArrayList<>();
        for (Map.Entry<Property, ?> entry : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager().getStyleMappings().entrySet()) {
            if (entry.getKey().isReference()
                    && !EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                    .getWidgetLibrariesManager().hasLibrary(entry.getKey().getLibraryId())) {
                if (!missingLibs.contains(entry.getKey().getLibraryId())) {
                    missingLibs.add(entry.getKey().getLibraryId());
                }
            }
        }
        return missingLibs;
    }

    /**
     * Check if the added project needs a missing library in the current project and add it.
     *
     * @return true if libraries were added.
     */
    protected boolean addMissingLibraries() {
        // Ids the library manager cannot find are dropped. If none are found, the project is left
        // unchanged and false is returned.
        List<WidgetLibrary> toAdd = new ArrayList<>();
        List<String> missingLibs = collectMissingLibraryIds();

        for (String id : missingLibs) {
            WidgetLibrary lib = Application.instance.getLibraryManager().getLibrary(id);
            if (lib != null) {
                toAdd.add(lib);
            }
        }
        if (toAdd.size() > 0) {
            ManageWidgetLibrariesAction mwla = new ManageWidgetLibrariesAction();
            // Runs silently and without a dialog, so the user is not asked anything.
            mwla.getWrapper().setSilent();
            mwla.setShowDialog(false);
            OperationParameters params = mwla.getParams();

            List<WidgetLibrary> projectLibs = Application.instance.getLibraryManager().getProjectLibraries(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            // LIBRARIES receives a copy of the existing project libraries followed by the found
            // ones, so the current libraries stay in the list given to the action.
            List<WidgetLibrary> newlibs = new ArrayList<>(projectLibs);
            newlibs.addAll(toAdd);

            params.put(ParameterKeyType.LIBRARIES.name(), newlibs);
            mwla.executeNow();

            // Returns true once the action has run, without checking its status.
            return true;
        }
        return false;
    }

    /**
     * Applies the changes contained in a {@link TeamworkRevision} list to the units of the prototype.
     *
     * @param revisions list of revisions which changes will adjust the current teamwork units.
     */
    protected void applyRevisionUnits(List<TeamworkRevision> revisions) {
        // A unit changed in several revisions is added once per change entry. Entries whose unit
        // is not in the active project are skipped.
        List<TeamworkItem> changedUnits = new ArrayList<>();
        for (TeamworkRevision rw : revisions) {
            for (TeamworkFileChange te : rw.getFileChanges()) {
                TeamworkItem unit = TeamworkUnitUtils
                        .findUnitOfType(te.getId(), te.getUnitType(),
                                EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject());
                if (unit != null) {
                    changedUnits.add(unit);
                }
            }
        }
        Application.instance.getProjectState().updateUnits(changedUnits);

        //Refresh UI
        ThreadUtils.a(() ->
                Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null));
    }

    /**
     * Resets the teamwork state of the project.
     */
    protected void resetTeamworkState(boolean completeReset) {
        // A complete reset also refreshes the manager's units before the rest of the steps.
        if (completeReset) {
            Application.instance.getTeamworkManager().refreshUnits();
        }
        // Flushing the command stack discards the undo/redo history before the project state is
        // recomputed.
        Application.instance.getCommandStack().clearAll();
        //Change the state of the project, since the object state may have changed.
        Application.instance.getProjectState().updateState();

        //Refresh the teamwork state in the UI
        ThreadUtils.a(() ->
                Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null));
    }

    public void setSilent(boolean s) {
        silent = s;
    }

    /**
     * Runs the disconnect action with the given flag.
     *
     * @param rememberChoice passed to the disconnect action.
     */
    protected void confirmDisconnect(boolean rememberChoice) {
        // Disconnects only while getBusy() is true. Otherwise the call does nothing.
        if (Application.instance.getTeamworkManager().getBusy()) {
            new DisconnectAction(rememberChoice).executeNow();
        }
    }


    @Override
    public MessageConfig getFeedback(ActionStatus mi) {
        // Only a deleted prototype or lost permissions get the custom warning, and only while
        // getBusy() is true. In that case the project is first disconnected with rememberChoice
        // true. All other statuses, and these two when not busy, fall through to the default
        // feedback.
        if (mi instanceof UsernoteStatus) {
            String title = "";
            String message = Messages.getMessage("UsernoteGeneral.errorTitle");
            int code = ((UsernoteStatus) mi).getCode();
            if ((code == ErrorConstants.ERROR_PROTOTYPE_NOT_EXISTS.getErrorCode()) || (code == ErrorConstants.ERROR_NO_PROTOTYPE_PERMISSIONS.getErrorCode())) {
                if (code == ErrorConstants.ERROR_PROTOTYPE_NOT_EXISTS.getErrorCode()) {
                    title = Messages.getMessage("TeamworkDisconnectAction.prototypeDeleted.title");
                    message = Messages.getMessage("TeamworkDisconnectAction.prototypeDeleted");
                } else {
                    title = Messages.getMessage("TeamworkDisconnectAction.noPermissions.title");
                    message = Messages.getMessage("TeamworkDisconnectAction.noPermissions");
                }
                // An empty message text also falls back to the default feedback.
                if (!message.equals("") && Application.instance.getTeamworkManager().getBusy()) {
                    confirmDisconnect(true);
                    return new MessageConfig(MessageDialogType.WARNING, title, message);
                }
            }
        }
        return super.getFeedback(mi);
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.TW_OP;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> params = new HashMap<>();
        TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();
        // prototype_id is added only when a manager with a prototype exists. "app" is added only
        // for USERNOTE_OP, and "where" only for a defined origin.
        if (teamworkManager != null && teamworkManager.getPrototype() != null) {
            params.put("prototype_id", teamworkManager.getPrototype().getId());
        }
        if (getMetricType().equals(MetricTypes.USERNOTE_OP)) {
            params.put("app", "desktop");
        }
        if (origin != null && !origin.equals(ActionOriginEnum.UNDEFINED)) {
            MetricsReporter instance = MetricsReporter.getInstance();
            params.put("where", instance.originToString(origin));
        }
        return params;
    }

    /**
     * Saves the project as {@link #saveProject} does, the committed and removed units given by
     * their names in the active project.
     */
    protected ActionStatus saveProjectWithOptions(boolean askForSave, boolean withNotification,
            List<String> commitedNames, List<String> removedNames, boolean forceAllUnits, IProgressMonitor pm) {
        return saveProject(askForSave, withNotification, findUnits(commitedNames), findUnits(removedNames),
                forceAllUnits, pm);
    }

    private static List<TeamworkItem> findUnits(List<String> names) {
        List<TeamworkItem> units = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                TeamworkItem unit = TeamworkUnitUtils.findUnitByName(name,
                        EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject());
                if (unit != null) {
                    units.add(unit);
                }
            }
        }
        return units;
    }
}
