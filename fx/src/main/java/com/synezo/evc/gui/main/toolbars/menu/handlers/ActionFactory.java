/*
 * Turns a string command id into a newly built Action and connects such actions to JavaFX buttons.
 * createAction compares the id, in one if-else chain, with the value each ActionCommandEnum
 * constant returns from getCommandID. It then builds the class tied to the first constant that
 * matches, passing fixed constructor arguments where a command needs them. After the chain, a
 * result that implements OriginAware gets the EDITING origin, and an id with no match yields null.
 * bindAction calls createAction once and installs a button handler that runs that one instance on
 * each click, while it exists and reports itself available.
 */
package com.synezo.evc.gui.main.toolbars.menu.handlers;

import com.synezo.backups.RecoverPrototypeAction;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.svg.turnIntoInput.*;
import com.synezo.evc.gui.main.actions.PasteAction;
import com.synezo.evc.gui.main.actions.about.AboutSystemInfoAction;
import com.synezo.evc.gui.main.actions.align.AlignTopAction;
import com.synezo.evc.gui.main.actions.align.MatchSizeAction;
import com.synezo.evc.gui.main.actions.align.MatchHeightAction;
import com.synezo.evc.gui.main.actions.align.MatchWidthAction;
import com.synezo.evc.gui.main.actions.align.AlignBottomAction;
import com.synezo.evc.gui.main.actions.align.AlignCenterAction;
import com.synezo.evc.gui.main.actions.align.AlignLeftAction;
import com.synezo.evc.gui.main.actions.align.AlignMiddleAction;
import com.synezo.evc.gui.main.actions.align.AlignRightAction;
import com.synezo.evc.gui.main.actions.canvas.NewScenarioAction;
import com.synezo.evc.gui.main.actions.canvas.NewScreenAction;
import com.synezo.evc.gui.main.actions.canvas.NewMasterAction;
import com.synezo.evc.gui.main.actions.canvas.NewTemplateAction;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.actions.commentable.NewCommentAction;
import com.synezo.evc.gui.main.actions.commentable.NewRequirementAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.DisconnectPrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.MovePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.RenamePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.SharePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.UnlockOthersPrototypeAction;
import com.synezo.evc.gui.main.actions.datalist.AddEmptyColumnAction;
import com.synezo.evc.gui.main.actions.datalist.NewDataGridFieldAction;
import com.synezo.evc.gui.main.actions.datalist.NewFieldAction;
import com.synezo.evc.gui.main.actions.datamaster.NewDataMasterAction;
import com.synezo.evc.gui.main.actions.datamaster.NewDataMasterAction2;
import com.synezo.evc.gui.main.actions.distribute.DistributeHorizontallyAction;
import com.synezo.evc.gui.main.actions.distribute.DistributeVerticallyAction;
import com.synezo.evc.gui.main.actions.documentation.PrintDocumentAction;
import com.synezo.evc.gui.main.actions.CopyAction;
import com.synezo.evc.gui.main.actions.CutAction;
import com.synezo.evc.gui.main.actions.BaseOperationAction;
import com.synezo.evc.gui.main.actions.DuplicateAction;
import com.synezo.evc.gui.main.actions.editorproperty.ToggleDevicesPropertyAction;
import com.synezo.evc.gui.main.actions.editorproperty.PreviewAwareEditorAction;
import com.synezo.evc.gui.main.actions.editorproperty.FadeTemplateElementsAction;
import com.synezo.evc.gui.main.actions.editorproperty.ShowRulersAction;
import com.synezo.evc.gui.main.actions.editorproperty.ShowCanvasGridAction;
import com.synezo.evc.gui.main.actions.editorproperty.PreviewModeAction;
import com.synezo.evc.gui.main.actions.editorproperty.SnapToGeometryAction;
import com.synezo.evc.gui.main.actions.editorproperty.SnapToGridAction;
import com.synezo.evc.gui.main.actions.editorproperty.ResetWorkspaceAction;
import com.synezo.evc.gui.main.actions.editorproperty.ApplyPaletteAction;
import com.synezo.evc.gui.main.actions.editorproperty.ShowHiddenComponentsAction;
import com.synezo.evc.gui.main.actions.events.NewEventAction;
import com.synezo.evc.gui.main.actions.export.ExportToHtmlAction;
import com.synezo.evc.gui.main.actions.export.images.ImageExporter;
import com.synezo.evc.gui.main.actions.AppCloseAction;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.RedoAction;
import com.synezo.evc.gui.main.actions.SelectAllAction;
import com.synezo.evc.gui.main.actions.findreplace.FindAction;
import com.synezo.evc.gui.main.actions.findreplace.ReplaceAction;
import com.synezo.evc.gui.main.actions.findreplace.ReplaceStylesAction;
import com.synezo.evc.gui.main.actions.UndoAction;
import com.synezo.evc.gui.main.actions.group.GroupItemsAction;
import com.synezo.evc.gui.main.actions.group.GroupInDynamicPanelAction;
import com.synezo.evc.gui.main.actions.group.GroupInMasterAction;
import com.synezo.evc.gui.main.actions.group.UngroupItemsAction;
import com.synezo.evc.gui.main.actions.group.GroupInSliceAction;
import com.synezo.evc.gui.main.actions.image.BrowseImageAction;
import com.synezo.evc.gui.main.actions.image.ClearImageAction;
import com.synezo.evc.gui.main.actions.image.FlipImageAction;
import com.synezo.evc.gui.main.actions.image.OriginalSizeImageAction;
import com.synezo.evc.gui.main.actions.libraries.NewUserWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.ManageWidgetLibrariesAction;
import com.synezo.evc.gui.main.actions.libraries.shared.CommitAllSharedLibrariesAction;
import com.synezo.evc.gui.main.actions.libraries.shared.UpdateAllSharedLibrariesOperation;
import com.synezo.evc.gui.main.actions.lock.LockItemAction;
import com.synezo.evc.gui.main.actions.master.BreakMasterAction;
import com.synezo.evc.gui.main.actions.master.ResetAllMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.ResetMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.ShowMasterAction;
import com.synezo.evc.gui.main.actions.menu.NewMenuItemAction;
import com.synezo.evc.gui.main.actions.order.BringToFrontAction;
import com.synezo.evc.gui.main.actions.order.SendToBackAction;
import com.synezo.evc.gui.main.actions.order.MoveBackwardsAction;
import com.synezo.evc.gui.main.actions.order.MoveForwardsAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraExportAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraImportErrorAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraVisualizationSettingsAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.AzureVisualizationAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.TfsExportAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.TfsImportAction;
import com.synezo.evc.gui.main.actions.project.OpenTeamworkPrototypeAction;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.actions.project.ExportProjectAction;
import com.synezo.evc.gui.main.actions.project.ImportProjectAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.actions.project.SaveAsProjectAction;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.actions.project.SaveCloudProjectAction;
import com.synezo.evc.gui.main.actions.scenarios.NewScenarioScreenAction;
import com.synezo.evc.gui.main.actions.scenarios.NewScenarioScreenAction2;
import com.synezo.evc.gui.main.actions.simulate.SimulatePrototypeAction;
import com.synezo.evc.gui.main.actions.svg.CopySvgToClipboardAction;
import com.synezo.evc.gui.main.actions.svg.FlipPathHorizontalAction;
import com.synezo.evc.gui.main.actions.svg.FlipPathVerticalAction;
import com.synezo.evc.gui.main.actions.svg.OutlinePathStrokeAction;
import com.synezo.evc.gui.main.actions.svg.TurnComponentIntoSvgAction;
import com.synezo.evc.gui.main.actions.tabbedbox.NewTabAction;
import com.synezo.evc.gui.main.actions.tabbedbox.RemoveTabAction;
import com.synezo.evc.gui.main.actions.tabbedbox.DuplicateTabAction;
import com.synezo.evc.gui.main.actions.table.InsertColumnRightAction;
import com.synezo.evc.gui.main.actions.table.InsertColumnLeftAction;
import com.synezo.evc.gui.main.actions.table.InsertRowBelowAction;
import com.synezo.evc.gui.main.actions.table.InsertRowAboveAction;
import com.synezo.evc.gui.main.actions.table.SelectColumnAction;
import com.synezo.evc.gui.main.actions.table.SelectRowAction;
import com.synezo.evc.gui.main.actions.table.MergeCellsAction;
import com.synezo.evc.gui.main.actions.table.SplitCellHorizontallyAction;
import com.synezo.evc.gui.main.actions.table.SplitCellVerticallyAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUpdateAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkNewPrototypeFromRevisionAction;
import com.synezo.evc.gui.main.actions.teamwork.SaveFlow;
import com.synezo.evc.gui.main.actions.templates.TemplateStyleAction;
import com.synezo.evc.gui.main.actions.text.AlignRightTextAction;
import com.synezo.evc.gui.main.actions.text.BoldTextAction;
import com.synezo.evc.gui.main.actions.text.ItalicTextAction;
import com.synezo.evc.gui.main.actions.text.UnderlineTextAction;
import com.synezo.evc.gui.main.actions.tools.PenTool;
import com.synezo.evc.gui.main.actions.tools.DeleteTool;
import com.synezo.evc.gui.main.actions.tools.SelectTool;
import com.synezo.evc.gui.main.actions.tools.ZoomTool;
import com.synezo.evc.gui.main.actions.tools.BrochaEventsTool;
import com.synezo.evc.gui.main.actions.tools.BrochaStyleTool;
import com.synezo.evc.gui.main.actions.tools.ConnectionTool;
import com.synezo.evc.gui.main.actions.tools.CreationTool;
import com.synezo.evc.gui.main.actions.tools.LockedWidgetCreationTool;
import com.synezo.evc.gui.main.actions.tools.DataMasterCreationTool;
import com.synezo.evc.gui.main.actions.tools.ImageCreationTool;
import com.synezo.evc.gui.main.actions.tools.ScenarioImageCreationTool;
import com.synezo.evc.gui.main.actions.tools.CropImageTool;
import com.synezo.evc.gui.main.actions.tools.DirectSelectTool;
import com.synezo.evc.gui.main.actions.tools.SliceTool;
import com.synezo.evc.gui.main.actions.tools.PanTool;
import com.synezo.evc.gui.main.actions.tree.NewTreeItemAction;
import com.synezo.evc.gui.main.actions.url.OpenHelpAction;
import com.synezo.evc.gui.main.actions.userplugins.InstallPluginAction;
import com.synezo.evc.gui.main.actions.variables.NewVariableAction;
import com.synezo.evc.gui.main.actions.visualization.SelectPrototypePartAction;
import com.synezo.evc.gui.main.actions.visualization.VisualizationSettingsAction;
import com.synezo.evc.gui.main.actions.welcome.OnboardingAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomTo100Action;
import com.synezo.evc.gui.main.actions.zoom.ZoomFullSizeAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomInAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomOutAction;
import com.synezo.evc.gui.main.dialogs.requirements.ExportRequirementsToCsvAction;
import com.synezo.evc.gui.main.dialogs.requirements.ModifyRequirementFieldsAction;
import com.synezo.evc.gui.main.dialogs.requirements.ImportRequirementsFromCsvAction;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.login.licenses.RenewLicenseAction;
import com.synezo.login.licenses.ValidateLicenseAction;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.usernote.actions.composite.TeamworkUploadAction;
import com.synezo.usernote.actions.composite.ViewOnDeviceAction;
import com.synezo.usernote.actions.SignOutAction;

import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.ButtonBase;

/**
 * Holds only static methods and no fields, so callers use it without an instance and nothing one
 * call does is seen by the next. For this factory to build a new command, createAction needs a
 * branch for that command's ActionCommandEnum constant. bindAction reaches every command through
 * createAction, so it needs no change when a branch is added. Removing a branch does not fail at
 * build time: the id then simply yields null, and a button bound to it stops doing anything.
 */
public class ActionFactory {


    /**
     * Maps commandId to an action by testing it with String.equals against one enum constant's id
     * per branch, top to bottom. The cost therefore grows with the position of the match, and if
     * two constants ever reported the same id, the earlier branch would win. The argument must be
     * non-null: the first test calls commandId.equals, which throws NullPointerException on null.
     * Matching is exact and case-sensitive, so an id that differs only in case or has surrounding
     * spaces finds no branch. An unmatched id returns null, so callers must check for it.
     */
    public static Action createAction(String commandId) {

        // Starts as null and keeps that value when no branch below matches, which is how an
        // unknown id reaches the caller as null. Each branch assigns it at most once, since the
        // else-if chain stops testing after the first match.
        Action result = null;

        // Each test asks the enum constant for its id anew rather than comparing constants, so the
        // incoming string must equal what getCommandID returns for the wanted constant. Example:
        // passing ActionCommandEnum.ZOOM_IN.getCommandID() fails every earlier test, matches the
        // zoom-in test and yields a new ZoomInAction.
        if (commandId.equals(ActionCommandEnum.NEW_PROTOTYPE.getCommandID())) {
            // Built with no arguments. Like every branch, this builds a new instance on each call,
            // so two buttons bound to the same id through bindAction hold two separate objects.
            result = new NewProjectAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_SCREEN.getCommandID())) {
            result = new NewScreenAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_TEMPLATE.getCommandID())) {
            result = new NewTemplateAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_MASTER.getCommandID())) {
            result = new NewMasterAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO.getCommandID())) {
            result = new NewScenarioAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_VARIABLE.getCommandID())) {
            result = new NewVariableAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_DATA_MASTER.getCommandID())) {
            // NEW_DATA_MASTER builds NewDataMasterAction2, while the CSV-import id just below
            // builds NewDataMasterAction. The two ids lead to different classes, so swapping these
            // lines would change which class each entry runs.
            result = new NewDataMasterAction2();
        } else if (commandId.equals(ActionCommandEnum.IMPORT_DATA_MASTER_FROM_CSV.getCommandID())) {
            result = new NewDataMasterAction();
        } else if (commandId.equals(ActionCommandEnum.OPEN_LOCAL.getCommandID())) {
            // The local-open id builds OpenProjectAction and the cloud-open id, next, builds
            // OpenTeamworkPrototypeAction. Two ids for opening therefore lead to two unrelated
            // classes.
            result = new OpenProjectAction();
        } else if (commandId.equals(ActionCommandEnum.OPEN_CLOUD.getCommandID())) {
            result = new OpenTeamworkPrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.CLOSE.getCommandID())) {
            result = new CloseProjectAction();
        } else if (commandId.equals(ActionCommandEnum.SAVE.getCommandID())) {
            result = new SaveCloudProjectAction();
        } else if (commandId.equals(ActionCommandEnum.SAVE_AS.getCommandID())) {
            result = new SaveAsProjectAction();
        } else if (commandId.equals(ActionCommandEnum.SAVE_AS_IMAGES.getCommandID())) {
            // The image-export id is served by ImageExporter, built with no arguments and returned
            // through the Action type like every other branch.
            result = new ImageExporter();
        } else if (commandId.equals(ActionCommandEnum.EXPORT_TO_DOCX.getCommandID())) {
            // EXPORT_TO_DOCX passes false to PrintDocumentAction, while EXPORT_CUSTOM_DOC, next,
            // uses its no-argument constructor. The two ids share one class and differ only by
            // that constructor choice, whose effect is decided inside PrintDocumentAction.
            result = new PrintDocumentAction(false);
        } else if (commandId.equals(ActionCommandEnum.EXPORT_CUSTOM_DOC.getCommandID())) {
            result = new PrintDocumentAction();
        } else if (commandId.equals(ActionCommandEnum.PREFERENCES.getCommandID())) {
            result = new OpenSettingsAction();
        } else if (commandId.equals(ActionCommandEnum.REPLACE.getCommandID())) {
            // REPLACE here and FIND far below both build classes from the findreplace package.
            // Their distance in the chain has no effect on the result, because ids are tested one
            // by one until the first match.
            result = new ReplaceAction();
        } else if (commandId.equals(ActionCommandEnum.COPY.getCommandID())) {
            result = new CopyAction();
        } else if (commandId.equals(ActionCommandEnum.CUT.getCommandID())) {
            result = new CutAction();
        } else if (commandId.equals(ActionCommandEnum.PASTE.getCommandID())) {
            result = new PasteAction();
        } else if (commandId.equals(ActionCommandEnum.DELETE.getCommandID())) {
            // The DELETE id is served by BaseOperationAction, built with no arguments, rather than
            // by a class carrying the command's own name.
            result = new BaseOperationAction();
        } else if (commandId.equals(ActionCommandEnum.SELECT_ALL.getCommandID())) {
            result = new SelectAllAction();
        } else if (commandId.equals(ActionCommandEnum.DUPLICATE.getCommandID())) {
            result = new DuplicateAction();
        } else if (commandId.equals(ActionCommandEnum.BRING_TO_FRONT.getCommandID())) {
            result = new BringToFrontAction();
        } else if (commandId.equals(ActionCommandEnum.SEND_TO_BACK.getCommandID())) {
            result = new SendToBackAction();
        } else if (commandId.equals(ActionCommandEnum.MOVE_FORWARDS.getCommandID())) {
            result = new MoveForwardsAction();
        } else if (commandId.equals(ActionCommandEnum.MOVE_BACKWARDS.getCommandID())) {
            result = new MoveBackwardsAction();
        } else if (commandId.equals(ActionCommandEnum.VIEW_RULERS.getCommandID())) {
            // The view toggles from here through fading template components each map one to one
            // onto a no-argument class. Their behavior therefore comes entirely from the class
            // chosen, not from anything passed here.
            result = new ShowRulersAction();
        } else if (commandId.equals(ActionCommandEnum.VIEW_GRID.getCommandID())) {
            result = new ShowCanvasGridAction();
        } else if (commandId.equals(ActionCommandEnum.VIEW_DEVICE_BORDERS.getCommandID())) {
            result = new ToggleDevicesPropertyAction();
        } else if (commandId.equals(ActionCommandEnum.FADE_TEMPLATE_COMPONENTS.getCommandID())) {
            result = new FadeTemplateElementsAction();
        } else if (commandId.equals(ActionCommandEnum.PREVIEW_MODE.getCommandID())) {
            // PreviewModeAction here and ShowHiddenComponentsAction, next, both receive
            // EDITORS.UIEDITOR through their constructor, tying them to that editor value at build
            // time.
            result = new PreviewModeAction(EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_COMPONENTS_MARKED_AS_HIDDEN.getCommandID())) {
            result = new ShowHiddenComponentsAction(EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_EVENT_MARKER.getCommandID())) {
            // The marker ids share PreviewAwareEditorAction and differ only in the key string and
            // the editor argument. Event, hidden and pin markers pass EDITORS.UIEDITOR. A changed
            // key string here yields a different key, and this method raises no error for it.
            result = new PreviewAwareEditorAction(EDITORS.UIEDITOR, "event_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_HIDDEN_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(EDITORS.UIEDITOR, "hidden_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_PIN_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(EDITORS.UIEDITOR, "pin_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_COMMENT_MARKER.getCommandID())) {
            // Comment, requirement, lock, override and missing-fonts markers pass null where the
            // three entries above pass EDITORS.UIEDITOR. What null selects is decided inside
            // PreviewAwareEditorAction, so check that class before changing the editor argument of
            // these five branches.
            result = new PreviewAwareEditorAction(null, "comment_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_REQUIREMENT_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(null, "requirement_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_LOCK_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(null, "lock_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_OVERRIDE_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(null, "override_marker");
        } else if (commandId.equals(ActionCommandEnum.VIEW_MISSING_FONTS_MARKER.getCommandID())) {
            result = new PreviewAwareEditorAction(null, "missing_fonts_marker");
        } else if (commandId.equals(ActionCommandEnum.SNAP_TO_GEOMETRY.getCommandID())) {
            // The two snap ids build separate no-argument classes, one for geometry and one for
            // grid, so each is switched by its own action.
            result = new SnapToGeometryAction();
        } else if (commandId.equals(ActionCommandEnum.SNAP_TO_GRID.getCommandID())) {
            result = new SnapToGridAction();
        } else if (commandId.equals(ActionCommandEnum.ZOOM_IN.getCommandID())) {
            // The four zoom ids build one-shot zoom actions. These are distinct from ZoomTool,
            // which ACTIVATE_ZOOM_TOOL builds further down, even though both kinds come from this
            // factory.
            result = new ZoomInAction();
        } else if (commandId.equals(ActionCommandEnum.ZOOM_OUT.getCommandID())) {
            result = new ZoomOutAction();
        } else if (commandId.equals(ActionCommandEnum.ZOOM_100.getCommandID())) {
            result = new ZoomTo100Action();
        } else if (commandId.equals(ActionCommandEnum.ZOOM_FIT_ALL.getCommandID())) {
            result = new ZoomFullSizeAction();
        } else if (commandId.equals(ActionCommandEnum.UNDO.getCommandID())) {
            // Undo and redo are built like any other command, a new instance per call, so nothing
            // in this factory keeps one shared undo or redo object.
            result = new UndoAction();
        } else if (commandId.equals(ActionCommandEnum.REDO.getCommandID())) {
            result = new RedoAction();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_SELECT_TOOL.getCommandID())) {
            // The ACTIVATE_ branches build classes named as tools. Each is still returned through
            // the Action type, so the caller treats tools and commands alike and bindAction runs
            // them the same way.
            result = new SelectTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL.getCommandID())) {
            result = new DirectSelectTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_ERASE_TOOL.getCommandID())) {
            result = new DeleteTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH.getCommandID())) {
            result = new PenTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_SLICE_TOOL.getCommandID())) {
            result = new SliceTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_ZOOM_TOOL.getCommandID())) {
            result = new ZoomTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL.getCommandID())) {
            // The copy-style and copy-events ids build BrochaStyleTool and BrochaEventsTool, two
            // separate classes with no constructor arguments.
            result = new BrochaStyleTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL.getCommandID())) {
            result = new BrochaEventsTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_CROP_IMAGE_TOOL.getCommandID())) {
            // CropImageTool is also built by the CROP_IMAGE branch further down, so both ids give
            // the same class, each call a separate instance.
            result = new CropImageTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_PAN_TOOL.getCommandID())) {
            result = new PanTool();
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL.getCommandID())) {
            // One ConnectionTool class serves the three connection ids. The string passed is the
            // only difference between these branches, so it must stay exactly as written for each
            // kind to keep its key.
            result = new ConnectionTool("straightConnection");
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_FREE_CONNECTION_TOOL.getCommandID())) {
            result = new ConnectionTool("freeConnection");
        } else if (commandId.equals(ActionCommandEnum.ACTIVATE_CURVED_CONNECTION_TOOL.getCommandID())) {
            result = new ConnectionTool("curvedConnection");
        } else if (commandId.equals(ActionCommandEnum.NEW_RECTANGLE.getCommandID())) {
            // The shape and widget ids share CreationTool and differ only in the CreationModelType
            // they pass. The id name and the type do not always match word for word. Example:
            // NEW_LINE passes PATH_LINE, NEW_CUSTOM_SELECT_LIST passes DROPDOWN, NEW_INPUT passes
            // INPUT_TEXT and NEW_BROWSER_URL passes URL.
            result = new CreationTool(CreationModel.CreationModelType.RECTANGLE);
        } else if (commandId.equals(ActionCommandEnum.NEW_ELLIPSE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.ELLIPSE);
        } else if (commandId.equals(ActionCommandEnum.NEW_TRIANGLE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.TRIANGLE);
        } else if (commandId.equals(ActionCommandEnum.NEW_CALLOUT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.CALLOUT);
        } else if (commandId.equals(ActionCommandEnum.NEW_LINE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.PATH_LINE);
        } else if (commandId.equals(ActionCommandEnum.NEW_ARROW.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.ARROW);
        } else if (commandId.equals(ActionCommandEnum.NEW_PATH.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.PATH);
        }else if (commandId.equals(ActionCommandEnum.NEW_RICHTEXT.getCommandID())) {
            // Rich text uses LockedWidgetCreationTool instead of CreationTool and passes RICHTEXT
            // for both of its two parameters. The role each parameter plays is set by that
            // constructor.
            result = new LockedWidgetCreationTool(CreationModel.CreationModelType.RICHTEXT, CreationModel.CreationModelType.RICHTEXT);
        } else if (commandId.equals(ActionCommandEnum.NEW_IMAGE.getCommandID())) {
            // Images use ImageCreationTool with no type argument, unlike the CreationTool branches
            // around it. Scenario images further down have their own ScenarioImageCreationTool.
            result = new ImageCreationTool();
        } else if (commandId.equals(ActionCommandEnum.NEW_BUTTON.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.BUTTON);
        } else if (commandId.equals(ActionCommandEnum.NEW_HOTSPOT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.HOTSPOT);
        } else if (commandId.equals(ActionCommandEnum.NEW_DYNAMIC_PANEL.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.DYNAMIC_PANEL);
        } else if (commandId.equals(ActionCommandEnum.NEW_INPUT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.INPUT_TEXT);
        } else if (commandId.equals(ActionCommandEnum.NEW_CUSTOM_SELECT_LIST.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.DROPDOWN);
        } else if (commandId.equals(ActionCommandEnum.NEW_CHECKBOX.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.CHECKBOX);
        } else if (commandId.equals(ActionCommandEnum.NEW_RADIO.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.RADIO_BUTTON);
        } else if (commandId.equals(ActionCommandEnum.NEW_DATE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.INPUT_DATE);
        } else if (commandId.equals(ActionCommandEnum.NEW_FILE_UPLOAD.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.INPUT_FILE);
        } else if (commandId.equals(ActionCommandEnum.NEW_RADIO_LIST.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.RADIO_BUTTON_LIST);
        } else if (commandId.equals(ActionCommandEnum.NEW_CHECK_LIST.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.CHECKBOX_LIST);
        } else if (commandId.equals(ActionCommandEnum.NEW_LIST_BOX.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.LIST_BOX);
        } else if (commandId.equals(ActionCommandEnum.NEW_MULTISELECT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.MULTI_SELECT_LIST);
        } else if (commandId.equals(ActionCommandEnum.NEW_BROWSER_URL.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.URL);
        } else if (commandId.equals(ActionCommandEnum.NEW_BROWSER_DOCUMENT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.DOCUMENT);
        } else if (commandId.equals(ActionCommandEnum.NEW_BROWSER_HTML.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.HTML);
        } else if (commandId.equals(ActionCommandEnum.NEW_WEBSITE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.WEBSITE);
        } else if (commandId.equals(ActionCommandEnum.NEW_TABLE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.TABLE);
        } else if (commandId.equals(ActionCommandEnum.NEW_TEXT_TABLE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.TEXT_TABLE);
        } else if (commandId.equals(ActionCommandEnum.NEW_DATA_LIST.getCommandID())) {
            // Data lists and data grids go through DataMasterCreationTool instead of CreationTool,
            // each with its own CreationModelType, DATA_LIST or DATA_GRID.
            result = new DataMasterCreationTool(CreationModel.CreationModelType.DATA_LIST);
        } else if (commandId.equals(ActionCommandEnum.NEW_DATA_GRID.getCommandID())) {
            result = new DataMasterCreationTool(CreationModel.CreationModelType.DATA_GRID);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_SCREEN.getCommandID())) {
            // The scenario screen id builds NewScenarioScreenAction, while the diamond, square,
            // ellipse, note and text ids below use CreationTool with scenario types.
            // NEW_SCREEN_FROM_SCENARIO, much later, builds NewScenarioScreenAction2, a different
            // class.
            result = new NewScenarioScreenAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_DIAMOND.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.SCENARIO_DIAMOND);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_SQUARE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.SCENARIO_SQUARE);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_ELLIPSE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.SCENARIO_ELLIPSE);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_NOTE.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.SCENARIO_NOTE);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_TEXT.getCommandID())) {
            result = new CreationTool(CreationModel.CreationModelType.SCENARIO_TEXT);
        } else if (commandId.equals(ActionCommandEnum.NEW_SCENARIO_IMAGE.getCommandID())) {
            result = new ScenarioImageCreationTool();
        } else if (commandId.equals(ActionCommandEnum.VISIT_HOMEPAGE.getCommandID())) {
            // Several help and resource ids hand a fixed address string to OpenUrlAction. That
            // string is the only difference between these branches, so changing where an entry
            // leads means editing only its literal here.
            result = new OpenUrlAction("https://www.vendor.example?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=visitvendor");
        } else if (commandId.equals(ActionCommandEnum.TUTORIALS.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/support?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=gotosupport");
        } else if (commandId.equals(ActionCommandEnum.CONTACT_CLIENT_SUPPORT.getCommandID())) {
            result = new OpenUrlAction("https://helpdesk.vendor.example/hc/en-us");
        } else if (commandId.equals(ActionCommandEnum.COMMUNITY.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/community/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=gotocommunity");
        } else if (commandId.equals(ActionCommandEnum.HELP.getCommandID())) {
            // HELP does not use OpenUrlAction like the resource entries around it. It builds
            // OpenHelpAction, so help and the other resource entries go through different classes.
            result = new OpenHelpAction();
        } else if (commandId.equals(ActionCommandEnum.INSTALL_PLUG_IN.getCommandID())) {
            // Plugin installation builds InstallPluginAction. The plugin-coding entry just below
            // is, by contrast, another OpenUrlAction with a fixed string.
            result = new InstallPluginAction();
        } else if (commandId.equals(ActionCommandEnum.CODE_YOUR_OWN_PLUG_IN.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/api-sdk?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=codeyourplugin");
        } else if (commandId.equals(ActionCommandEnum.IMPORT_SKETCH_FILE.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/support/sketch-and-vendor-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorSketchIntegration");
        } else if (commandId.equals(ActionCommandEnum.IMPORT_FIGMA_FILE.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/support/figma-and-vendor-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorFigmaIntegration");
        } else if (commandId.equals(ActionCommandEnum.IMPORT_ADOBEXD_FILE.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/support/vendor-integration-with-adobe-xd/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorAdobeXDIntegration");
        } else if (commandId.equals(ActionCommandEnum.IMPORT_ILLUSTRATOR_FILE.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/support/vendor-integration-with-illustrator/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorIllustratorIntegration");
        } else if (commandId.equals(ActionCommandEnum.DOWNLOAD_TEMPLATES.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/design-templates?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=downloadtemplates");
        } else if (commandId.equals(ActionCommandEnum.DOWNLOAD_LIBRARY.getCommandID())) {
            result = new OpenUrlAction("https://www.vendor.example/ui-kits?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets");
        } else if (commandId.equals(ActionCommandEnum.EXPORT_TO_HTML.getCommandID())) {
            // HTML export, prototype export, prototype import and simulation each build one
            // no-argument class, so their behavior rests wholly on that class.
            result = new ExportToHtmlAction();
        } else if (commandId.equals(ActionCommandEnum.EXPORT_PROTOTYPE.getCommandID())) {
            result = new ExportProjectAction();
        } else if (commandId.equals(ActionCommandEnum.IMPORT_PROTOTYPE.getCommandID())) {
            result = new ImportProjectAction();
        } else if (commandId.equals(ActionCommandEnum.SIMULATE_PROTOTYPE.getCommandID())) {
            result = new SimulatePrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.VIEW_ON_DEVICE.getCommandID())) {
            // The view-on-device id builds ViewOnDeviceAction, one of the imported classes from
            // outside this module's action packages, as are the share and sign-out actions.
            result = new ViewOnDeviceAction();
        } else if (commandId.equals(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())) {
            // The TW_ ids each map to one prototype or teamwork class, with no argument except the
            // SaveFlow branch below.
            result = new TeamworkUpdateAction();
        } else if (commandId.equals(ActionCommandEnum.TW_SHARE_PROTOTYPE.getCommandID())) {
            result = new TeamworkUploadAction();
        } else if (commandId.equals(ActionCommandEnum.TW_UNLOCK_ALL.getCommandID())) {
            // TW_UNLOCK_ALL and TW_UNLOCK_USER, next, both build UnlockOthersPrototypeAction with
            // no constructor argument.
            result = new UnlockOthersPrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_UNLOCK_USER.getCommandID())) {
            result = new UnlockOthersPrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_ADD_REMOVE_USERS.getCommandID())) {
            result = new SharePrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_GET_LINK.getCommandID())) {
            result = new DisconnectPrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_MOVE_FOLDER.getCommandID())) {
            result = new MovePrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_RENAME.getCommandID())) {
            result = new RenamePrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.TW_SHOW_HISTORY.getCommandID())) {
            result = new TeamworkNewPrototypeFromRevisionAction();
        } else if (commandId.equals(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())) {
            // SaveFlow is the only TW_ class built with an argument, false. What that flag
            // controls is defined inside SaveFlow.
            result = new SaveFlow(false);
        } else if (commandId.equals(ActionCommandEnum.ALIGN_BOTTOM.getCommandID())) {
            // Alignment, size matching and distribution ids each map one to one onto a no-argument
            // class, so their behavior comes entirely from the class chosen.
            result = new AlignBottomAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_TOP.getCommandID())) {
            result = new AlignTopAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_MIDDLE.getCommandID())) {
            result = new AlignMiddleAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_LEFT.getCommandID())) {
            result = new AlignLeftAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_RIGHT.getCommandID())) {
            result = new AlignRightAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_CENTER.getCommandID())) {
            result = new AlignCenterAction();
        } else if (commandId.equals(ActionCommandEnum.MATCH_HEIGHT.getCommandID())) {
            result = new MatchHeightAction();
        } else if (commandId.equals(ActionCommandEnum.MATCH_WIDTH.getCommandID())) {
            result = new MatchWidthAction();
        } else if (commandId.equals(ActionCommandEnum.MATCH_SIZE.getCommandID())) {
            result = new MatchSizeAction();
        } else if (commandId.equals(ActionCommandEnum.DISTRIBUTE_VERTICALLY.getCommandID())) {
            result = new DistributeVerticallyAction();
        } else if (commandId.equals(ActionCommandEnum.DISTRIBUTE_HORIZONTALLY.getCommandID())) {
            result = new DistributeHorizontallyAction();
        } else if (commandId.equals(ActionCommandEnum.GROUP.getCommandID())) {
            // Grouping into a plain group, a dynamic panel, a master or a slice uses four separate
            // classes, with ungrouping as a fifth. None receives arguments from this factory.
            result = new GroupItemsAction();
        } else if (commandId.equals(ActionCommandEnum.UNGROUP.getCommandID())) {
            result = new UngroupItemsAction();
        } else if (commandId.equals(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL.getCommandID())) {
            result = new GroupInDynamicPanelAction();
        } else if (commandId.equals(ActionCommandEnum.GROUP_IN_MASTER.getCommandID())) {
            result = new GroupInMasterAction();
        } else if (commandId.equals(ActionCommandEnum.GROUP_IN_SLICE.getCommandID())) {
            result = new GroupInSliceAction();
        } else if (commandId.equals(ActionCommandEnum.LOCK_ITEM.getCommandID())) {
            // LOCK_ITEM and UNLOCK_ITEM share LockItemAction and differ only in the
            // LockOperationType passed, LOCK here and UNLOCK in the next branch.
            result = new LockItemAction(LockItemAction.LockOperationType.LOCK);
        } else if (commandId.equals(ActionCommandEnum.UNLOCK_ITEM.getCommandID())) {
            result = new LockItemAction(LockItemAction.LockOperationType.UNLOCK);
        } else if (commandId.equals(ActionCommandEnum.NEW_REQUIREMENT.getCommandID())) {
            // Requirement, comment and event creation each build a no-argument class and get their
            // origin set after the chain, should they implement OriginAware.
            result = new NewRequirementAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_COMMENT.getCommandID())) {
            result = new NewCommentAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_EVENT.getCommandID())) {
            result = new NewEventAction();
        } else if (commandId.equals(ActionCommandEnum.RESET_WORKSPACE.getCommandID())) {
            result = new ResetWorkspaceAction();
        } else if (commandId.equals(ActionCommandEnum.VIEW_WIDGETS.getCommandID())) {
            // Palette ids share ApplyPaletteAction. Some pass EDITORS.UIEDITOR as a second
            // argument and others use the one-argument form. Example: VIEW_WIDGETS passes WIDGETS
            // with UIEDITOR, while VIEW_PROPERTIES, a few lines down, passes PROPERTIES alone. The
            // choice is made per palette here, so keep each branch's argument count when editing
            // it.
            result = new ApplyPaletteAction(PalettesEnum.WIDGETS, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES.getCommandID())) {
            // The two shared-library ids sit between palette branches. Their place in the chain
            // does not affect the result, since each id reaches only the branch whose constant
            // reports that same id.
            result = new CommitAllSharedLibrariesAction();
        } else if (commandId.equals(ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES.getCommandID())) {
            result = new UpdateAllSharedLibrariesOperation();
        } else if (commandId.equals(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())) {
            // Properties, screens, outline, comments, requirements and the two scenario palettes
            // use the one-argument form with no editor. Templates, masters, variables, styles,
            // navigator, events and data masters add EDITORS.UIEDITOR.
            result = new ApplyPaletteAction(PalettesEnum.PROPERTIES);
        } else if (commandId.equals(ActionCommandEnum.VIEW_SCREENS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.SCREENS);
        } else if (commandId.equals(ActionCommandEnum.VIEW_TEMPLATES.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.TEMPLATES, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_MASTERS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.MASTERS, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_OUTLINE.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.OUTLINE);
        } else if (commandId.equals(ActionCommandEnum.VIEW_VARIABLES.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.VARIABLES, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_CSS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.CSS, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_NAVIGATOR.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.NAVIGATOR, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_EVENTS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.EVENTS, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.VIEW_COMMENTS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.COMMENTS);
        } else if (commandId.equals(ActionCommandEnum.VIEW_REQUIREMENTS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.REQUIREMENTS);
        } else if (commandId.equals(ActionCommandEnum.SCENARIO_VIEW_SCENARIOS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.SCENARIOS);
        } else if (commandId.equals(ActionCommandEnum.SCENARIO_VIEW_SCREENS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.SCENARIOS_SCREENS);
        } else if (commandId.equals(ActionCommandEnum.VIEW_DATAMASTERS.getCommandID())) {
            result = new ApplyPaletteAction(PalettesEnum.DATA_MASTERS, EDITORS.UIEDITOR);
        } else if (commandId.equals(ActionCommandEnum.MANAGE_LIBRARIES.getCommandID())) {
            // Library management, library creation, simulation settings and prototype-part
            // filtering each build one no-argument class.
            result = new ManageWidgetLibrariesAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_WIDGET_LIBRARY.getCommandID())) {
            result = new NewUserWidgetLibraryAction();
        } else if (commandId.equals(ActionCommandEnum.SIMULATION_SETTINGS.getCommandID())) {
            result = new VisualizationSettingsAction();
        } else if (commandId.equals(ActionCommandEnum.PROTOTYPE_COMPONENTS_FILTER.getCommandID())) {
            result = new SelectPrototypePartAction();
        } else if (commandId.equals(ActionCommandEnum.RECOVER_PROTOTYPE.getCommandID())) {
            // Recovery builds RecoverPrototypeAction, imported from a backups package outside the
            // action packages. Sign-out, account validation and renewal, next, come from further
            // packages still.
            result = new RecoverPrototypeAction();
        } else if (commandId.equals(ActionCommandEnum.SIGN_OUT.getCommandID())) {
            result = new SignOutAction();
        } else if (commandId.equals(ActionCommandEnum.VALIDATE_ACCOUNT.getCommandID())) {
            result = new ValidateLicenseAction();
        } else if (commandId.equals(ActionCommandEnum.RENEW_MAINTENANCE.getCommandID())) {
            result = new RenewLicenseAction();
        } else if (commandId.equals(ActionCommandEnum.SHOW_OVERVIEW.getCommandID())) {
            // SHOW_OVERVIEW builds OnboardingAction. SHOW_WELCOME_WINDOW, next, builds an
            // OpenControlPanelAction named with its full package rather than through an import.
            result = new OnboardingAction();
        } else if (commandId.equals(ActionCommandEnum.SHOW_WELCOME_WINDOW.getCommandID())) {
            // the welcome window is the start page
            result = new com.synezo.evc.gui.main.actions.welcome.OpenControlPanelAction();
        } else if (commandId.equals(ActionCommandEnum.FIND.getCommandID())) {
            result = new FindAction();
        } else if (commandId.equals(ActionCommandEnum.REQUIREMENTS_CONFIGURATION.getCommandID())) {
            // Requirement field settings, CSV import and CSV export come from the requirements
            // dialogs package, not from the actions packages used by most branches.
            result = new ModifyRequirementFieldsAction();
        } else if (commandId.equals(ActionCommandEnum.IMPORT_REQUIREMENTS_FROM_CSV.getCommandID())) {
            result = new ImportRequirementsFromCsvAction();
        } else if (commandId.equals(ActionCommandEnum.EXPORT_REQUIREMENTS_TO_CSV.getCommandID())) {
            result = new ExportRequirementsToCsvAction();
        } else if (commandId.equals(ActionCommandEnum.REQUIREMENT_DETAILS.getCommandID())) {
            // REQUIREMENT_DETAILS sits among the requirement ids but goes through
            // ApplyPaletteAction, like the palette branches, with no editor argument.
            result = new ApplyPaletteAction(PalettesEnum.REQUIREMENT_DETAILS);
        } else if (commandId.equals(ActionCommandEnum.REPLACE_STYLES.getCommandID())) {
            result = new ReplaceStylesAction();
        } else if (commandId.equals(ActionCommandEnum.DEFAULT_STYLES.getCommandID())) {
            result = new TemplateStyleAction();
        } else if (commandId.equals(ActionCommandEnum.CHECK_UPDATES.getCommandID())) {
            // The update check is named with its full package and is not imported, so it appears
            // only here in this file.
            result = new com.synezo.updates.actions.SearchUpdatesAction();
        } else if (commandId.equals(ActionCommandEnum.BOLD_TEXT.getCommandID())) {
            // The bold, italic and underline ids build three separate no-argument text classes,
            // one per style.
            result = new BoldTextAction();
        } else if (commandId.equals(ActionCommandEnum.ITALIC_TEXT.getCommandID())) {
            result = new ItalicTextAction();
        } else if (commandId.equals(ActionCommandEnum.UNDERLINE_TEXT.getCommandID())) {
            result = new UnderlineTextAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_LEFT_TEXT.getCommandID())) {
            // AlignLeftTextAction and AlignCenterTextAction, next, are written with their full
            // names while AlignRightTextAction is imported. All three come from the same text
            // package, so either form names the same class.
            result = new com.synezo.evc.gui.main.actions.text.AlignLeftTextAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_CENTER_TEXT.getCommandID())) {
            result = new com.synezo.evc.gui.main.actions.text.AlignCenterTextAction();
        } else if (commandId.equals(ActionCommandEnum.ALIGN_RIGHT_TEXT.getCommandID())) {
            result = new AlignRightTextAction();
        } else if (commandId.equals(ActionCommandEnum.BROWSE_IMAGE.getCommandID())) {
            result = new BrowseImageAction();
        } else if (commandId.equals(ActionCommandEnum.CROP_IMAGE.getCommandID())) {
            result = new CropImageTool();
        } else if (commandId.equals(ActionCommandEnum.FLIP_HORIZONTAL_IMAGE.getCommandID())) {
            // Horizontal and vertical image flips share FlipImageAction and differ only in the
            // JavaFX Orientation value passed.
            result = new FlipImageAction(Orientation.HORIZONTAL);
        } else if (commandId.equals(ActionCommandEnum.FLIP_VERTICAL_IMAGE.getCommandID())) {
            result = new FlipImageAction(Orientation.VERTICAL);
        } else if (commandId.equals(ActionCommandEnum.ORIGINAL_IMAGE_SIZE.getCommandID())) {
            result = new OriginalSizeImageAction();
        } else if (commandId.equals(ActionCommandEnum.CLEAR_IMAGE.getCommandID())) {
            result = new ClearImageAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_COLUMN.getCommandID())) {
            // NEW_COLUMN builds InsertColumnRightAction, the same class as INSERT_COLUMN_RIGHT
            // below. NEW_ROW builds InsertRowBelowAction, the same as INSERT_ROW_BELOW. Each pair
            // yields separate instances of one class.
            result = new InsertColumnRightAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_ROW.getCommandID())) {
            result = new InsertRowBelowAction();
        } else if (commandId.equals(ActionCommandEnum.SELECT_COLUMN.getCommandID())) {
            result = new SelectColumnAction();
        } else if (commandId.equals(ActionCommandEnum.INSERT_COLUMN_RIGHT.getCommandID())) {
            result = new InsertColumnRightAction();
        } else if (commandId.equals(ActionCommandEnum.INSERT_COLUMN_LEFT.getCommandID())) {
            result = new InsertColumnLeftAction();
        } else if (commandId.equals(ActionCommandEnum.SELECT_ROW.getCommandID())) {
            result = new SelectRowAction();
        } else if (commandId.equals(ActionCommandEnum.INSERT_ROW_ABOVE.getCommandID())) {
            result = new InsertRowAboveAction();
        } else if (commandId.equals(ActionCommandEnum.INSERT_ROW_BELOW.getCommandID())) {
            result = new InsertRowBelowAction();
        } else if (commandId.equals(ActionCommandEnum.SPLIT_CELL_VERTICALLY.getCommandID())) {
            result = new SplitCellVerticallyAction();
        } else if (commandId.equals(ActionCommandEnum.SPLIT_CELL_HORIZONTALLY.getCommandID())) {
            result = new SplitCellHorizontallyAction();
        } else if (commandId.equals(ActionCommandEnum.MERGE_CELLS.getCommandID())) {
            result = new MergeCellsAction();
        } else if (commandId.equals(ActionCommandEnum.COPY_AS_SVG.getCommandID())) {
            // Copying as SVG and turning into a vector build no-argument classes, while the
            // turn-into branches after them take a list argument.
            result = new CopySvgToClipboardAction();
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_VECTOR.getCommandID())) {
            result = new TurnComponentIntoSvgAction();
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_IMAGE.getCommandID())) {
            // Each turn-into branch passes its own new, empty ArrayList, so no two instances built
            // here share a list and none holds anything at creation. Anything that fills it
            // happens outside this method.
            result = new SvgToImageAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_RECTANGLE.getCommandID())) {
            result = new RectangleInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_ELLIPSE.getCommandID())) {
            result = new EllipseInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_TRIANGLE.getCommandID())) {
            result = new TriangleInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_INPUT_TEXT.getCommandID())) {
            result = new TextInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_DROPDOWN.getCommandID())) {
            result = new CustomSelectListTurnIntoAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_DATE.getCommandID())) {
            result = new DateInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_INPUT_FILE.getCommandID())) {
            result = new FileUploadInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_RADIO_LIST.getCommandID())) {
            result = new RadioListInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_CHECK_LIST.getCommandID())) {
            result = new CheckListInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_LIST_BOX.getCommandID())) {
            result = new ListBoxInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_MULTI_SELECT_LIST_BOX.getCommandID())) {
            result = new MultiSelectInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_RADIO_BUTTON.getCommandID())) {
            result = new RadioButtonInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.TURN_INTO_CHECK_BOX.getCommandID())) {
            result = new CheckBoxInputAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.REFRESH_COMMENTS.getCommandID())) {
            // Refreshing comments builds DownloadCommentsProcess, returned through the Action type
            // like the rest.
            result = new DownloadCommentsProcess();
        } else if (commandId.equals(ActionCommandEnum.ABOUT.getCommandID())) {
            result = new AboutSystemInfoAction();
        } else if (commandId.equals(ActionCommandEnum.JIRA_CONFIG.getCommandID())) {
            // The six plugin branches from here to EXIT each build a no-argument class from the
            // plugins packages, three per plugin subpackage.
            result = new JiraVisualizationSettingsAction();
        } else if (commandId.equals(ActionCommandEnum.JIRA_EXPORT.getCommandID())) {
            result = new JiraExportAction();
        } else if (commandId.equals(ActionCommandEnum.JIRA_IMPORT.getCommandID())) {
            result = new JiraImportErrorAction();
        } else if (commandId.equals(ActionCommandEnum.TFS_CONFIG.getCommandID())) {
            result = new AzureVisualizationAction();
        } else if (commandId.equals(ActionCommandEnum.TFS_IMPORT.getCommandID())) {
            result = new TfsImportAction();
        } else if (commandId.equals(ActionCommandEnum.TFS_EXPORT.getCommandID())) {
            result = new TfsExportAction();
        } else if (commandId.equals(ActionCommandEnum.EXIT.getCommandID())) {
            // EXIT builds AppCloseAction like any other command, so a button bound to it closes
            // the application only when clicked and the action reports itself available.
            result = new AppCloseAction();
        } else if (commandId.equals(ActionCommandEnum.PATH_FLIP_HORIZONTAL.getCommandID())) {
            // Path flips and stroke outlining follow the turn-into pattern above: each receives a
            // fresh empty ArrayList of its own at construction.
            result = new FlipPathHorizontalAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.PATH_FLIP_VERTICAL.getCommandID())) {
            result = new FlipPathVerticalAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.OUTLINE_STROKE.getCommandID())) {
            result = new OutlinePathStrokeAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.NEW_SCREEN_FROM_SCENARIO.getCommandID())) {
            result = new NewScenarioScreenAction2();
        } else if (commandId.equals(ActionCommandEnum.NEW_TREE_NODE.getCommandID())) {
            // Tree and menu node ids build NewTreeItemAction and NewMenuItemAction. The panel ids
            // after them build the tabbed-box classes NewTabAction, RemoveTabAction and
            // DuplicateTabAction.
            result = new NewTreeItemAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_MENU_NODE.getCommandID())) {
            result = new NewMenuItemAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_PANEL.getCommandID())) {
            result = new NewTabAction();
        } else if (commandId.equals(ActionCommandEnum.DELETE_PANEL.getCommandID())) {
            result = new RemoveTabAction();
        } else if (commandId.equals(ActionCommandEnum.DUPLICATE_PANEL.getCommandID())) {
            result = new DuplicateTabAction();
        } else if (commandId.equals(ActionCommandEnum.EDIT_MASTER.getCommandID())) {
            // Editing a master passes a fresh empty ArrayList to ShowMasterAction. Detaching and
            // the two override resets below take no arguments.
            result = new ShowMasterAction(new ArrayList<>());
        } else if (commandId.equals(ActionCommandEnum.DETACH_MASTER.getCommandID())) {
            result = new BreakMasterAction();
        } else if (commandId.equals(ActionCommandEnum.RESET_OVERRIDES.getCommandID())) {
            result = new ResetMasterOverridesAction();
        } else if (commandId.equals(ActionCommandEnum.RESET_ALL_OVERRIDES.getCommandID())) {
            result = new ResetAllMasterOverridesAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_DATALIST_DATAFIELD.getCommandID())) {
            result = new NewFieldAction();
        } else if (commandId.equals(ActionCommandEnum.ADD_DATALIST_COLUMN.getCommandID())) {
            result = new AddEmptyColumnAction();
        } else if (commandId.equals(ActionCommandEnum.NEW_DATAGRID_FIELD.getCommandID())) {
            // Last branch of the chain. An id that fails all tests leaves result null here, and
            // the origin step below then skips it, since instanceof is false for null.
            result = new NewDataGridFieldAction();
        }

        // origin-aware actions are marked as coming from editing
        if (result instanceof OriginAware) {
            ((OriginAware)result).setOrigin(ActionOriginEnum.EDITING);
        }

        // Returns null for an unmatched id, otherwise the new instance, already marked with
        // EDITING when it implements OriginAware. A caller needing a different origin would have
        // to set it again after this returns.
        return result;
    }

    /**
     * Creates the action for commandId once, at binding time, and attaches it to the button, so
     * each later click runs that same instance, not a new one. Because createAction runs here, a
     * null commandId throws during setup rather than at click time. The action is returned,
     * possibly null for an unknown id, so the caller can reach the bound instance. The button gets
     * a handler either way.
     */
    public static Action bindAction(ButtonBase button, final String commandId) {

        // Declared final so the anonymous handler below can capture it. The handler reads this one
        // reference for as long as it stays installed.
        final Action action = createAction(commandId);
        // setOnAction fills the button's single onAction property. Binding the same button twice
        // therefore leaves only the later handler, and the earlier action is no longer reached by
        // clicks.
        button.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Both checks run on each click. The null check covers ids that createAction did
                // not match, and isAvailable is asked anew each time, so an action that is
                // unavailable now may run on a later click. Example: binding an unknown id returns
                // null, and clicks on that button then do nothing.
                if (action != null && action.isAvailable()) {
                    // executeNow runs on the thread that delivered the ActionEvent, which for a
                    // JavaFX button is the JavaFX application thread. Anything long inside it
                    // blocks that thread unless the action's own class hands work elsewhere.
                    action.executeNow();
                }
            }
        });

        // Returns the same reference the handler captured, so any change made through it is seen
        // by later clicks on the button.
        return action;
    }
}
