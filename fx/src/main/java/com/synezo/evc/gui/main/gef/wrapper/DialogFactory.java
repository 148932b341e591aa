/*
 * Maps a pending editor operation, a user action or a selected visual effect to a newly built
 * dialog whose pane type is fixed by a generic type argument, and returns null when no dialog
 * applies. Each of the three static methods is a chain of instanceof tests read from top to
 * bottom, so the first matching branch wins. Where a type could pass several tests, the order of
 * the branches decides which pane it gets. The class keeps no state: every call builds a new
 * anonymous dialog subclass, and only the effect path fills the dialog with parameters before
 * returning it.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.backups.RecoverPrototypeAction;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.backups.RecoverPrototypePane;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.about.AboutSystemInfoAction;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.commentable.ShowRequirementComponentAction;
import com.synezo.evc.gui.main.actions.commentable.ViewCommentAction;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.datalist.NewFieldAction;
import com.synezo.evc.gui.main.actions.datalist.NewDataGridFieldAction;
import com.synezo.evc.gui.main.actions.datamaster.ExportRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.ImportRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.ImportRecordsContextualMenuAction;
import com.synezo.evc.gui.main.actions.documentation.PrintDocumentAction;
import com.synezo.evc.gui.main.actions.embedfonts.EmbedFontsBaseAction;
import com.synezo.evc.gui.main.actions.embedfonts.AddFontListAction;
import com.synezo.evc.gui.main.actions.embedfonts.RemoveFontListAction;
import com.synezo.evc.gui.main.actions.embedfonts.SelectFontListAction;
import com.synezo.evc.gui.main.actions.export.images.ImageExporter;
import com.synezo.evc.gui.main.actions.export.images.SaveAsImagesAction;
import com.synezo.evc.gui.main.actions.findreplace.FindAction;
import com.synezo.evc.gui.main.actions.findreplace.ReplaceAction;
import com.synezo.evc.gui.main.actions.findreplace.ReplaceStylesAction;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetAction;
import com.synezo.evc.gui.main.actions.libraries.ExportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.NewUserWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.AbstractMoveItemAction;
import com.synezo.evc.gui.main.actions.libraries.MoveWidgetToGroupAction;
import com.synezo.evc.gui.main.actions.libraries.CreateWidgetGroupAction;
import com.synezo.evc.gui.main.actions.libraries.ManageWidgetLibrariesAction;
import com.synezo.evc.gui.main.actions.libraries.WidgetLibraryListAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraExportAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraImportErrorAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.TfsExportAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.TfsImportAction;
import com.synezo.evc.gui.main.actions.project.NewProjectAction;
import com.synezo.evc.gui.main.actions.project.ExportProjectAction;
import com.synezo.evc.gui.main.actions.project.ImportProjectAction;
import com.synezo.evc.gui.main.actions.templates.TemplateStyleAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.actions.visualization.SelectPrototypePartAction;
import com.synezo.evc.gui.main.actions.visualization.VisualizationSettingsAction;
import com.synezo.evc.gui.main.actions.welcome.LicenseAgreementAction;
import com.synezo.evc.gui.main.actions.welcome.LicenseAgreementDialogPane;
import com.synezo.evc.gui.main.dialogs.about.AboutDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.CategoryItemValuesDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.CreateDataMasterFromCsvDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.EditDataMasterDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.ExportRecordsDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.ImportRecordsDialogPane;
import com.synezo.evc.gui.main.dialogs.calendar.DateDialogPane;
import com.synezo.evc.gui.main.dialogs.calendar.DateTimeDialogPane;
import com.synezo.evc.gui.main.dialogs.calendar.TimeDialogPane;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasMultipleEditDialogPane;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasFolderDialogPane;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasFolderRenameDialogPane;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.dialogs.dataview.NewDataMasterFieldPane;
import com.synezo.evc.gui.main.dialogs.dataview.NewDataViewDialogPane;
import com.synezo.evc.gui.main.dialogs.documentation.PrintDocumentDialogPane;
import com.synezo.evc.gui.main.dialogs.embedfonts.FontFilesExistsDialog;
import com.synezo.evc.gui.main.dialogs.embedfonts.FontTypeConflictDialog;
import com.synezo.evc.gui.main.dialogs.embedfonts.EmbedFontsDialogPane;
import com.synezo.evc.gui.main.dialogs.events.events.EventsDialog;
import com.synezo.evc.gui.main.dialogs.events.DelayDialogPane;
import com.synezo.evc.gui.main.dialogs.events.NewEventLinkDialogPane;
import com.synezo.evc.gui.main.dialogs.events.DropEventViewerDialogPane;
import com.synezo.evc.gui.main.dialogs.events.VariableTargetSelectionDialogPane;
import com.synezo.evc.gui.main.dialogs.expressions.ExpressionsDialog;
import com.synezo.evc.gui.main.dialogs.findreplace.TextReplaceDialogPane;
import com.synezo.evc.gui.main.dialogs.findreplace.ReplaceStyleDialogPane;
import com.synezo.evc.gui.main.dialogs.findreplace.FindDialogPane;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.dialogs.image.SaveSelectionAsImageDialogPane;
import com.synezo.evc.gui.main.dialogs.image.SaveAsImagesDialogPane;
import com.synezo.evc.gui.main.dialogs.importexport.ImportProjectDialogPane;
import com.synezo.evc.gui.main.dialogs.importexport.ExportProjectDialogPane;
import com.synezo.evc.gui.main.dialogs.libraries.AssociateColorStylePane;
import com.synezo.evc.gui.main.dialogs.libraries.NewLibraryColorPane;
import com.synezo.evc.gui.main.dialogs.libraries.NewLibraryFontPane;
import com.synezo.evc.gui.main.dialogs.libraries.NewDataViewUserWidgetPane;
import com.synezo.evc.gui.main.dialogs.libraries.CreateWidgetGroupDialog;
import com.synezo.evc.gui.main.dialogs.libraries.WidgetLibraryImageDialog;
import com.synezo.evc.gui.main.dialogs.libraries.EditWidgetDialog;
import com.synezo.evc.gui.main.dialogs.libraries.AddWidgetToLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.ExportWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.NewWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.ManageWidgetLibrariesDialog;
import com.synezo.evc.gui.main.dialogs.missingResources.MissingResourcesDialog;
import com.synezo.evc.gui.main.dialogs.missingResources.MissingFontsDialog;
import com.synezo.evc.gui.main.dialogs.missingResources.MissingLibrariesDialog;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.dialogs.plugins.jira.JiraExportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.jira.JiraImportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.tfs.TfsExportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.tfs.TfsImportDialog;
import com.synezo.evc.gui.main.dialogs.properties.CategoryDialogPane;
import com.synezo.evc.gui.main.dialogs.properties.ShadowDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.ImportRequirementsFromCSVDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.ShowRequirementComponentsDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.ValidateCustomFieldsAction;
import com.synezo.evc.gui.main.dialogs.requirements.ExportRequirementsToCsvAction;
import com.synezo.evc.gui.main.dialogs.requirements.ModifyRequirementFieldsAction;
import com.synezo.evc.gui.main.dialogs.requirements.ImportRequirementsFromCsvAction;
import com.synezo.evc.gui.main.dialogs.requirements.ExportRequirementsCsvDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementsConfigDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementsCustomFieldDialogPane;
import com.synezo.evc.gui.main.dialogs.scenarios.NewScenarioDialog;
import com.synezo.evc.gui.main.dialogs.templates.TemplateStylesDialogPane;
import com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanBasePane;
import com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanPane;
import com.synezo.evc.gui.main.dialogs.variables.VariablePropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.TypedTitleAreaDialog;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.PrototypeFilterDialogPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.VisualizationSettingsDialogPane;
import com.synezo.evc.gui.main.dialogs.website.WebsiteSettingsPane;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.effects.EffectsCompo;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.CompositeEffect;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.BaseCommentOperation;
import com.synezo.evc.operations.commentables.comments.ResolveCommentOperation;
import com.synezo.evc.operations.commentables.comments.DeleteCommentsOperation;
import com.synezo.evc.operations.commentables.comments.RefreshCommentsOperation;
import com.synezo.evc.operations.commentables.comments.RestoreCommentsOperation;
import com.synezo.evc.operations.commentables.requirements.RequirementsImportOperation;
import com.synezo.evc.operations.commentables.requirements.ModifyRequirementOperation;
import com.synezo.evc.operations.commentables.requirements.CreateRequirementOperation2;
import com.synezo.evc.operations.events.EventActionOperation;
import com.synezo.evc.operations.events.NewEventCaseOperation;
import com.synezo.evc.operations.events.NavigationCaseOperation;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.evc.operations.expressions.builder.ChangeDateOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateCanvasOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateImageScreenOperation;
import com.synezo.evc.operations.gui.canvas.modify.ModifyCanvasOperation;
import com.synezo.evc.operations.gui.canvas.modify.ScenarioModifyOperation;
import com.synezo.evc.operations.gui.canvas.MoveCanvasChildrenOperation;
import com.synezo.evc.operations.gui.canvas.duplicate.AbstractDuplicateOperation;
import com.synezo.evc.operations.gui.category.CategoryAssignmentCommand;
import com.synezo.evc.operations.gui.datamaster.ModifyDataMasterOperation;
import com.synezo.evc.operations.gui.datamaster.DataMasterCreateOperation;
import com.synezo.evc.operations.gui.datamaster.DataMasterCsvImportOperation;
import com.synezo.evc.operations.gui.events.NewEventActionOperation;
import com.synezo.evc.operations.gui.events.ChangeActionExecutionTypeOperation;
import com.synezo.evc.operations.gui.events.DropEventOperation;
import com.synezo.evc.operations.gui.events.VariableTargetOperation;
import com.synezo.evc.operations.gui.folders.CreateFolderOperation;
import com.synezo.evc.operations.gui.folders.FolderRenameOperation;
import com.synezo.evc.operations.gui.variables.CreateVariable;
import com.synezo.evc.operations.gui.variables.RenameVariable;
import com.synezo.evc.operations.libraries.LibraryColorOperation;
import com.synezo.evc.operations.libraries.LibraryTextStyleOperation;
import com.synezo.evc.operations.libraries.LibraryColorCreateOperation;
import com.synezo.evc.operations.libraries.LibraryTextStyleCreateOperation;
import com.synezo.evc.operations.libraries.StyleColorOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.create.CreateConnectedDeviceOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateScenarioOperation;
import com.synezo.evc.operations.widgets.create.BrowserFileOperation;
import com.synezo.evc.operations.widgets.create.DataGridCreateOperation;
import com.synezo.evc.operations.widgets.create.DataListCreateOperation;
import com.synezo.evc.operations.widgets.modify.ModifyCategoryItemValuesOperation;
import com.synezo.evc.operations.widgets.modify.DateModifyOperation;
import com.synezo.evc.operations.widgets.modify.DateTimeFullModifyOperation;
import com.synezo.evc.operations.widgets.modify.TimeModifyOperation;
import com.synezo.evc.operations.widgets.NewDataViewUserWidgetOperation;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.updates.dialogs.UpdatesFoundDialog;

import java.util.List;
import java.util.function.Consumer;

import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Holds only static factory methods and caches nothing, so two calls with the same input return
 * two distinct dialog objects.
 */
public class DialogFactory {

    /**
     * Establish a relation between the structure operations and their representative dialogs to build.
     *
     * @param operations List containing the operations to be run. Only the first operation is used.
     * @return The dialog corresponding to the operations to be executed, null if the dialog is omitted or none matches.
     * @throws IndexOutOfBoundsException if no operations where specified.
     */
    public static DataDialog dialogForOperations(List<Operation> operations) {
        // Only index 0 is read and the rest of the list is ignored. For example, a list
        // [ModifyCanvasOperation, CreateVariable] gets the canvas properties pane and never a
        // variable pane.
        Operation operation = operations.get(0);

        // The cast assumes every operation passed in is an EvcBaseOperation, and any other type
        // throws ClassCastException here. The check looks only at whether the OMIT_DIALOG key
        // holds a non-null value and never inspects that value, so its presence alone skips the
        // dialog before any type test runs.
        if (((EvcBaseOperation) operation).getSettings().get(ParameterKeyType.OMIT_DIALOG.name()) != null) {
            return null;
        }

        // The empty braces create an anonymous subclass. Java keeps the pane type argument in that
        // subclass's generic superclass signature, where reflection can read it; a plain
        // constructor call would erase it. Every dialog built in this class follows the same
        // pattern.
        if (operation instanceof CreateConnectedDeviceOperation) {
            return new TypedResultDialog<CanvasMultipleEditDialogPane>() {
            };
        } else if (
                (operation instanceof CreateCanvasOperation
                || operation instanceof ModifyCanvasOperation
                || operation instanceof ScenarioModifyOperation)
                && !(
                    operation instanceof CreateImageScreenOperation
                    || operation instanceof MoveCanvasChildrenOperation
                    || operation instanceof com.synezo.evc.operations.gui.canvas.modify.RenameCanvasOperation
                    || operation instanceof AbstractDuplicateOperation)) {
                    // Reached only when the operation is a canvas create, canvas modify or
                    // scenario modify operation and is none of the four excluded kinds. An
                    // operation that is both a ModifyCanvasOperation and a RenameCanvasOperation
                    // skips this branch, and unless a later test matches it, the method returns
                    // null.
                    return new TypedResultDialog<CanvasPropertiesDialogPane>() {
                    };
        } else if (operation instanceof CreateVariable || operation instanceof RenameVariable) {
            // Creating and renaming a variable share one properties pane, so a change to that pane
            // affects both flows.
            return new TypedResultDialog<VariablePropertiesDialogPane>() {
            };
        } else if (operation instanceof FolderRenameOperation) {
            // Folder rename is tested before folder creation. Each kind gets its own pane, and an
            // operation that is both types gets the rename pane.
            return new TypedResultDialog<CanvasFolderRenameDialogPane>() {
            };
        } else if (operation instanceof CreateFolderOperation) {
            return new TypedResultDialog<CanvasFolderDialogPane>() {
            };
        } else if (operation instanceof NewEventCaseOperation || operation instanceof EventActionOperation) {
            // The events dialog is built into a local variable instead of being returned directly,
            // so that it can be configured before the caller receives it.
            TypedResultDialog<EventsDialog> dialog = new TypedResultDialog<EventsDialog>() {
            };
            // This is the only branch in this method that turns auto-close off. Every other
            // operation dialog is returned with its default setting.
            dialog.setAutoClose(false);
            return dialog;
        } else if (operation instanceof NavigationCaseOperation) {
            // Navigation cases get the event link pane rather than the full events dialog used for
            // new cases and event actions above.
            return new TypedResultDialog<NewEventLinkDialogPane>() {
            };
        } else if (operation instanceof BlockExpressionOperation) {
            // Matched by type rather than exact class, so any operation that is an
            // BlockExpressionOperation lands here, ahead of every branch below.
            return new TypedResultDialog<ExpressionsDialog>() {
            };
        } else if (operation instanceof NewEventActionOperation && ((NewEventActionOperation) operation).getExecutionType().equals(EventExecutionType.TIMED)) {
            // Only TIMED execution types open the delay pane. A NewEventActionOperation with any
            // other execution type falls through to the later tests and usually ends with null. A
            // null execution type would throw NullPointerException from equals.
            return new TypedResultDialog<DelayDialogPane>() {
            };
        } else if (operation instanceof ChangeActionExecutionTypeOperation && ((ChangeActionExecutionTypeOperation) operation).getExecutionType().equals(EventExecutionType.TIMED)) {
            // Mirrors the branch above for changes of execution type, so both routes to a timed
            // action share DelayDialogPane. The same null execution type caveat applies.
            return new TypedResultDialog<DelayDialogPane>() {
            };
        } else if (operation instanceof BaseCommentOperation
                && !(operation instanceof DeleteCommentsOperation)
                && !(operation instanceof ResolveCommentOperation)
                && !(operation instanceof RefreshCommentsOperation)
                && !(operation instanceof RestoreCommentsOperation)) {
            // Covers every comment operation except the four excluded kinds (delete, resolve,
            // refresh and restore). Those four fall through and get no dialog unless a later test
            // matches them.
            return new TypedResultDialog<CommentDialogPane>() {
            };
        } else if (operation instanceof CreateRequirementOperation2) {
            // RequirementDialogPane is also returned for ModifyRequirementOperation further down,
            // so creating and editing a requirement share one pane.
            return new TypedResultDialog<RequirementDialogPane>() {
            };
        } else if (operation instanceof DateModifyOperation) {
            // DateDialogPane is shared with ChangeDateOperation further down.
            return new TypedResultDialog<DateDialogPane>() {
            };
        } else if (operation instanceof TimeModifyOperation) {
            // Time-only edits get their own pane, separate from the date pane above and the
            // combined pane below.
            return new TypedResultDialog<TimeDialogPane>() {
            };
        } else if (operation instanceof DateTimeFullModifyOperation) {
            // Operations that change both date and time get the combined pane rather than the two
            // separate ones.
            return new TypedResultDialog<DateTimeDialogPane>() {
            };
        } else if (operation instanceof CategoryAssignmentCommand) {
            // Category assignment and the editing of category item values, in the next branch, use
            // separate panes.
            return new TypedResultDialog<CategoryDialogPane>() {
            };
        } else if (operation instanceof ModifyCategoryItemValuesOperation) {
            return new TypedResultDialog<CategoryItemValuesDialogPane>() {
            };
        } else if (operation instanceof BrowserFileOperation) {
            // BrowserFileOperation is paired with the website settings pane.
            return new TypedResultDialog<WebsiteSettingsPane>() {
            };
        } else if (operation instanceof DataListCreateOperation || operation instanceof DataGridCreateOperation) {
            // Creating a data list or a data grid shares one pane, so one pane serves both widget
            // kinds.
            return new TypedResultDialog<NewDataViewDialogPane>() {
            };
        } else if (operation instanceof DropEventOperation && !((DropEventOperation) operation).hasTarget()) {
            // Only a drop event without a target opens the viewer pane, where one can be chosen.
            // With a target already set, the operation falls through and normally returns null, so
            // it runs without a dialog.
            return new TypedResultDialog<DropEventViewerDialogPane>() {
            };
        } else if (operation instanceof VariableTargetOperation && !((VariableTargetOperation) operation).hasTarget()) {
            // Same rule as the drop event branch: the selection pane opens only while the
            // operation has no target yet.
            return new TypedResultDialog<VariableTargetSelectionDialogPane>() {
            };
        } else if (operation instanceof ModifyDataMasterOperation || operation instanceof DataMasterCreateOperation) {
            // Creating and modifying a data master share the edit pane.
            return new TypedResultDialog<EditDataMasterDialogPane>() {
            };
        } else if (operation instanceof DataMasterCsvImportOperation) {
            // A data master built from a CSV import gets its own pane instead of the edit pane
            // above.
            return new TypedResultDialog<CreateDataMasterFromCsvDialogPane>() {
            };
        } else if (operation instanceof ChangeDateOperation) {
            // Placed after the DateModifyOperation branch, so an operation of both types is served
            // by that earlier branch. The pane is the same either way.
            return new TypedResultDialog<DateDialogPane>() {
            };
        } else if (operation instanceof ModifyRequirementOperation) {
            // Shares RequirementDialogPane with CreateRequirementOperation2, and that earlier
            // branch wins for an operation of both types.
            return new TypedResultDialog<RequirementDialogPane>() {
            };
        } else if (operation instanceof RequirementsImportOperation) {
            // The same CSV import pane is returned by dialogForAction for
            // ImportRequirementsFromCsvAction, so the requirement import reaches one pane from
            // either entry point.
            return new TypedResultDialog<ImportRequirementsFromCSVDialogPane>() {
            };
        } else if (operation instanceof NewDataViewUserWidgetOperation) {
            // New user widgets built from a data view get their own library pane.
            return new TypedResultDialog<NewDataViewUserWidgetPane>() {
            };
        } else if (operation instanceof LibraryColorCreateOperation
                || operation instanceof LibraryColorOperation) {
            // Non-modal and kept above the other windows
            TypedResultDialog<NewLibraryColorPane> dialog = new TypedResultDialog<NewLibraryColorPane>() {
            };
            // Modality is set before the dialog is returned and shown, because JavaFX accepts a
            // modality change only before a window is first shown.
            dialog.initModality(Modality.NONE);
            ((Stage) dialog.getDialogWindow())
                    .setAlwaysOnTop(true);
            // The cast assumes the dialog's window is a JavaFX Stage, and any other window type
            // throws ClassCastException. This is the only branch that changes modality or
            // stacking.
            return dialog;
        } else if (operation instanceof LibraryTextStyleCreateOperation
                || operation instanceof LibraryTextStyleOperation) {
            // Creating and editing a library text style share the font pane, just as the two color
            // operations above share the color pane.
            return new TypedResultDialog<NewLibraryFontPane>() {
            };
        } else if (operation instanceof StyleColorOperation) {
            // Associating a color with a style uses a separate pane from defining a library color.
            return new TypedResultDialog<AssociateColorStylePane>() {
            };
        } else if (operation instanceof CreateScenarioOperation
                && ((CreateScenarioOperation) operation).getScreen() == null) {
            // Only a scenario created without a screen opens the scenario dialog. When getScreen
            // returns a value, the operation falls through to null and runs with no dialog.
            return new TypedResultDialog<NewScenarioDialog>() {
            };
        }
        // Reached when the first operation matched no branch, or matched a type whose extra
        // condition (execution type, target or screen) failed.
        return null;
    }

    /**
     * Creates a dialog based on the action that wants to be executed.
     *
     * @param currentAction The action to which a dialog wants to be created.
     * @return The dialog created, null if no dialog matches the selected action, or the action is not enabled.
     */
    public static DataDialog dialogForAction(Action currentAction) {
        // The enabled check runs before any type test, so a disabled ParameterizedAction gets no
        // dialog even if its type appears below. Actions that are not ParameterizedAction skip
        // this check entirely.
        if (currentAction instanceof ParameterizedAction && !((ParameterizedAction) currentAction).isEnabled()) {
            return null;
        } else if (currentAction instanceof PrintDocumentAction
                && ((PrintDocumentAction) currentAction).isDialogRequired()) {
            // The print dialog is built only when the action reports that it needs one. Otherwise
            // the action falls through the remaining tests and normally gets null.
            return new TypedTitleAreaDialog<PrintDocumentDialogPane>() {
            };
        } else if (currentAction instanceof ImageExporter) {
            // ImageExporter is tested before the SaveAsImagesAction branch, so an action that is
            // an ImageExporter always gets the full export pane.
            return new TypedTitleAreaDialog<SaveAsImagesDialogPane>() {
            };
        } else if (currentAction.getClass()
                .isAssignableFrom(SaveAsImagesAction.class)) {
            return new TypedTitleAreaDialog<SaveSelectionAsImageDialogPane>() {
            };
        } else if (currentAction instanceof VisualizationSettingsAction) {
            // Dialogs in this method are mostly of the title-area family. The result-dialog family
            // appears only for the requirement CSV, component view and plugin branches.
            return new TypedTitleAreaDialog<VisualizationSettingsDialogPane>() {
            };
        } else if (currentAction instanceof LicenseAgreementAction) {
            return new TypedTitleAreaDialog<LicenseAgreementDialogPane>() {
            };
        } else if (currentAction instanceof CreateWidgetGroupAction) {
            // The widget library branches from here to ManageWidgetLibrariesAction each pick their
            // own dialog by action type.
            return new TypedTitleAreaDialog<CreateWidgetGroupDialog>() {
            };
        } else if (currentAction instanceof EditWidgetAction) {
            return new TypedTitleAreaDialog<EditWidgetDialog>() {
            };
        } else if (currentAction instanceof NewUserWidgetLibraryAction) {
            return new TypedTitleAreaDialog<NewWidgetLibraryDialog>() {
            };
        } else if (currentAction instanceof MoveWidgetToGroupAction
                && ((MoveWidgetToGroupAction) currentAction).isLibraryMode()) {
            // Tested before the general AbstractMoveItemAction branch. A MoveWidgetToGroupAction
            // in library mode gets the image dialog, while one that is not in library mode falls
            // through to the later tests.
            return new TypedTitleAreaDialog<WidgetLibraryImageDialog>() {
            };
        } else if (currentAction instanceof AbstractMoveItemAction
                && ((AbstractMoveItemAction) currentAction).isLibraryMode()) {
            // Any other move action gets the add-to-library dialog, but only in library mode.
            // Outside library mode it continues down the chain.
            return new TypedTitleAreaDialog<AddWidgetToLibraryDialog>() {
            };
        } else if (currentAction instanceof ExportWidgetsAction) {
            return new TypedTitleAreaDialog<ExportWidgetLibraryDialog>() {
            };
        } else if (currentAction instanceof ManageWidgetLibrariesAction) {
            return new TypedTitleAreaDialog<ManageWidgetLibrariesDialog>() {
            };
        } else if (currentAction instanceof SelectPrototypePartAction) {
            return new TypedTitleAreaDialog<PrototypeFilterDialogPane>() {
            };
        } else if (currentAction instanceof RecoverPrototypeAction) {
            return new TypedTitleAreaDialog<RecoverPrototypePane>() {
            };
        } else if (currentAction instanceof ReplaceAction) {
            // ReplaceAction is checked before FindAction, so an action of both types gets the
            // replace pane, not the find pane.
            return new TypedTitleAreaDialog<TextReplaceDialogPane>() {
            };
        } else if (currentAction instanceof FindAction) {
            return new TypedTitleAreaDialog<FindDialogPane>() {
            };
        } else if (currentAction instanceof ModifyRequirementFieldsAction) {
            return new TypedTitleAreaDialog<RequirementsConfigDialogPane>() {
            };
        } else if (currentAction instanceof ExportRequirementsToCsvAction) {
            // Unlike its neighbours, this branch and the next two build result dialogs, so the
            // requirement CSV and custom field panes use that dialog family even when they are
            // opened from an action.
            return new TypedResultDialog<ExportRequirementsCsvDialogPane>() {
            };
        } else if (currentAction instanceof ImportRequirementsFromCsvAction) {
            return new TypedResultDialog<ImportRequirementsFromCSVDialogPane>() {
            };
        } else if (currentAction instanceof ValidateCustomFieldsAction) {
            // The custom field validation pane comes from the same requirements group as the two
            // CSV panes above.
            return new TypedResultDialog<RequirementsCustomFieldDialogPane>() {
            };
        } else if (currentAction instanceof ExportRecordsAction) {
            // Exporting and importing records each have a title-area pane. The import pane is
            // reused further down for the contextual menu action.
            return new TypedTitleAreaDialog<ExportRecordsDialogPane>() {
            };
        } else if (currentAction instanceof ImportRecordsAction) {
            return new TypedTitleAreaDialog<ImportRecordsDialogPane>() {
            };
        } else if (currentAction instanceof ExportProjectAction) {
            // Exporting and importing a project each get a separate title-area pane.
            return new TypedTitleAreaDialog<ExportProjectDialogPane>() {
            };
        } else if (currentAction instanceof ImportProjectAction) {
            return new TypedTitleAreaDialog<ImportProjectDialogPane>() {
            };
        } else if (currentAction instanceof TemplateStyleAction) {
            return new TypedTitleAreaDialog<TemplateStylesDialogPane>() {
            };
        } else if (currentAction instanceof ReplaceStylesAction) {
            return new TypedTitleAreaDialog<ReplaceStyleDialogPane>() {
            };
        } else if (currentAction instanceof EmbedFontsBaseAction) {
            // Matches EmbedFontsBaseAction and any subtype of it by instanceof, so every action
            // derived from that base class stops here.
            return new TypedTitleAreaDialog<EmbedFontsDialogPane>() {
            };
        } else if (currentAction instanceof com.synezo.updates.actions.InstallUpdatesAction) {
            // The updates action is named by its fully qualified class name. The dialog returned
            // is the updates-found dialog.
            return new TypedTitleAreaDialog<UpdatesFoundDialog>() {
            };
        } else if (currentAction instanceof ImportRecordsContextualMenuAction) {
            // Shares ImportRecordsDialogPane with ImportRecordsAction. Because it is tested later,
            // an action of both types is served by the earlier branch.
            return new TypedTitleAreaDialog<ImportRecordsDialogPane>() {
            };
        } else if (currentAction instanceof ShowRequirementComponentAction) {
            // Listing the components linked to a requirement uses a result dialog rather than a
            // title-area one.
            return new TypedResultDialog<ShowRequirementComponentsDialogPane>() {
            };
        } else if (currentAction instanceof AboutSystemInfoAction) {
            return new TypedTitleAreaDialog<AboutDialogPane>() {
            };
        } else if (currentAction instanceof JiraExportAction) {
            // The four branches for the issue tracker plugins, Jira and TFS, all return result
            // dialogs, one pane per export or import direction.
            return new TypedResultDialog<JiraExportDialog>() {
            };
        } else if (currentAction instanceof JiraImportErrorAction) {
            return new TypedResultDialog<JiraImportDialog>() {
            };
        } else if (currentAction instanceof TfsExportAction) {
            return new TypedResultDialog<TfsExportDialog>() {
            };
        } else if (currentAction instanceof TfsImportAction) {
            return new TypedResultDialog<TfsImportDialog>() {
            };
        } else if (currentAction instanceof NewFieldAction && ((NewFieldAction) currentAction).isNewField()) {
            // A field action opens the data master field pane only when isNewField is true.
            // Otherwise it falls through and normally returns null.
            return new TypedTitleAreaDialog<NewDataMasterFieldPane>() {
            };
        } else if (currentAction instanceof NewDataGridFieldAction && ((NewDataGridFieldAction) currentAction).isNewField()) {
            // The data grid variant applies the same isNewField rule and reuses the same
            // NewDataMasterFieldPane.
            return new TypedTitleAreaDialog<NewDataMasterFieldPane>() {
            };
        } else if (currentAction instanceof NewProjectAction) {
            return new TypedTitleAreaDialog<NewProjectPane>() {
            };
        } else if (currentAction instanceof ViewCommentAction) {
            // CommentDialogPane is also returned by dialogForOperations, there inside a result
            // dialog. Here the same pane is inside a title-area dialog.
            return new TypedTitleAreaDialog<CommentDialogPane>() {
            };
        } else if (currentAction instanceof AddFontListAction) {
            // The four branches from here use the MissingResourcesDialog family, each with a
            // different pane chosen by action type.
            return new MissingResourcesDialog<MissingFontsDialog>() {
            };
        } else if (currentAction instanceof WidgetLibraryListAction) {
            return new MissingResourcesDialog<MissingLibrariesDialog>() {
            };
        } else if (currentAction instanceof SelectFontListAction) {
            return new MissingResourcesDialog<FontFilesExistsDialog>() {
            };
        } else if (currentAction instanceof RemoveFontListAction) {
            return new MissingResourcesDialog<FontTypeConflictDialog>() {
            };
        } else if (currentAction instanceof UpgradePlanAction) {
            // The message type picks between two panes. A null message type would throw
            // NullPointerException when the switch evaluates it.
            UpgradePlanAction.UpgradeMessageType type = ((UpgradePlanAction) currentAction).getMessageType();
            switch (type) {
            case LOCAL_PROJECTS:
                // Only LOCAL_PROJECTS gets the extended UpgradePlanPane.
                return new TypedTitleAreaDialog<UpgradePlanPane>() {
                };
            default:
                // Every other message type falls back to the base pane, so a new enum constant
                // also lands here unless the switch gains a case for it.
                return new TypedTitleAreaDialog<UpgradePlanBasePane>() {
                };
            }
        }

        // Reached when the action matched no branch, or matched a type whose extra condition
        // (dialog required, library mode or new field) was false.
        return null;
    }

    /**
     * Return a dialog associated with an effect.
     *
     * @param parentEffect  The effect whose selected effect is to be edited.
     * @param selectedIndex Passed to the dialog as the SELECTED_INDEX parameter.
     * @param fireProps     Passed to the dialog as the W_FIRE_PROPS parameter.
     * @return The dialog associated with the effect, null if the effect has none.
     */
    public static DataDialog dialogForEffect(JPEffect parentEffect, int selectedIndex, boolean fireProps, Consumer<JPEffect> effectApplier) {
        // A null parentEffect throws NullPointerException here. A null selected effect fails both
        // instanceof tests and yields null.
        JPEffect selectedEffect = parentEffect.getSelectedEffect();
        // CompositeEffect is tested first, so an effect that is also an ShadowEffect gets
        // EffectsCompo.
        if (selectedEffect instanceof CompositeEffect) {
            // The composite case uses the effects component itself as the pane inside a result
            // dialog.
            TypedResultDialog<EffectsCompo> dialog = new TypedResultDialog<EffectsCompo>() {
            };

            // A new parameter set is built for each dialog, so no state is shared between dialogs
            // from separate calls.
            OperationParameters params =
                    new OperationParameters();
            params.put(ParameterKeyType.JPEFFECT.name(), selectedEffect);
            // The index is stored as given. For example, a selectedIndex of 2 reaches the dialog
            // as the value 2 under the SELECTED_INDEX key.
            params.put(ParameterKeyType.SELECTED_INDEX.name(), selectedIndex);
            params.put(ParameterKeyType.W_FIRE_PROPS.name(), fireProps);
            // Data is attached before return, so the pane can read the effect and flags as soon as
            // the caller shows the dialog.
            dialog.setData(params);
            return dialog;
        } else if (selectedEffect instanceof ShadowEffect) {
            // The shadow dialog receives the same three keys as the composite one, plus ENABLE.
            TypedResultDialog<ShadowDialogPane> dialog = new TypedResultDialog<ShadowDialogPane>() {
            };

            OperationParameters params =
                    new OperationParameters();
            params.put(ParameterKeyType.JPEFFECT.name(), selectedEffect);
            params.put(ParameterKeyType.SELECTED_INDEX.name(), selectedIndex);
            // ENABLE is true only when the current editor's type equals UIEDITOR. The chained
            // calls assume an editor manager and a current editor exist when this runs.
            params.put(ParameterKeyType.ENABLE.name(), Application.instance.getEditorManager()
                            .getCurrentEditor().getEditorType().equals(
                            EditorManager.EDITORS.UIEDITOR));
            params.put(ParameterKeyType.W_FIRE_PROPS.name(), fireProps);
            dialog.setData(params);
            return dialog;
        }
        // Any selected effect that is neither composite nor shadow, including null, gets no
        // dialog.
        return null;
    }
}
