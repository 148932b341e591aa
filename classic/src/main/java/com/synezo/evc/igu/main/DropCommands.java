/*
 * Turns a drop onto the application into a GEF command that imports the dropped file, and does the
 * follow-up work once such an import has run. createCommand picks an import operation from the
 * drop type and feeds it the dropped path as a File. buildCommand then wraps it in one of four
 * command classes, chosen by whether a parameter list was filled and whether the operation creates
 * a teamwork unit. applyOperation, reached through runOperation, refreshes the editor or palette
 * the import touched and opens the imported canvas. Both paths work on the project that is current
 * at the time of the call.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.CustomComponentsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.TemplatesPalette;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;
import com.synezo.evc.operations.widgets.AddWidgetLibraryOperation;
import com.synezo.evc.operations.widgets.ImportWidgetsLibraryOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Drop commands of the {@link AppDropTargetListener}.
 * 
 */
public class DropCommands
{
    /**
     * Creates the command.
     * 
     * @param aAppDropOperation
     *            type of drop operation.
     * @param data
     *            data of the drop operation.
     * @return the command, or <code>null</code> if it could not be created.
     */
    public static Command createCommand(
                final AppDropTargetListener$AppDropOperations aAppDropOperation,
                final String data)
    {
        // Read once per call; the widget-library import does not use it, and the requirements
        // import uses only its requirements manager.
        EVCProjectModel currentProjectModel = EVCProjectManagerModel
                .getEvcProjectManagerModel().getCurrentProject();

        // Both stay null when the drop type matches no branch, which makes buildCommand return
        // null; params also stays null for the requirements import.
        Operation operation = null;
        List<OperationParameter> params = null;

        // Four of the five branches share one pattern: build the operation, fetch the parameters
        // it shows, and put the dropped path, as a File, into the first one. Example: dropping a
        // screen with data "page.xml" sets parameter 0 of ImportPageActionOperation to new
        // File("page.xml").
        if (aAppDropOperation == AppDropTargetListener$AppDropOperations.IMPORT_SCREEN)
        {
            operation = new ImportPageActionOperation(currentProjectModel);
            params = operation.getParametersToShow();

            // get(0) requires the operation to show at least one parameter; the first one is the
            // one that receives the source file.
            OperationParameter param = params.get(0);
            File file = new File(data);
            param.setValue(file);
        }
        else
            if (aAppDropOperation == AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE)
            {
                operation = new ImportTemplateOperation(currentProjectModel);
                params = operation.getParametersToShow();

                OperationParameter param = params.get(0);
                File file = new File(data);
                param.setValue(file);
            }
            else
                if (aAppDropOperation == AppDropTargetListener$AppDropOperations.IMPORT_MASTER)
                {
                    operation = new ImportCustomComponentOperation(currentProjectModel);
                    params = operation.getParametersToShow();

                    OperationParameter param = params.get(0);
                    File file = new File(data);
                    param.setValue(file);
                }
                else
                    if (aAppDropOperation == AppDropTargetListener$AppDropOperations.IMPORT_WIDGET_LIBRARY)
                    {
                        operation = new ImportWidgetsLibraryOperation();
                        params = operation.getParametersToShow();

                        OperationParameter param = params.get(0);
                        File file = new File(data);
                        param.setValue(file);
                    }
                    else
                        if (aAppDropOperation == AppDropTargetListener$AppDropOperations.IMPORT_REQUIREMENTS)
                        {
                            // The requirements import gets its file through setFile rather than a
                            // parameter, and it needs the current project to be a
                            // ScenarioProjectModel, because its requirements manager is reached
                            // through that cast.
                            operation = 
                                new ImportRequirementsOperation(
                                    ((ScenarioProjectModel)currentProjectModel).getRequirements_manager());
                            ((ImportRequirementsOperation)operation).setFile(new File(data));
                        }

        // Because params is null for requirements, that import takes the parameterless branch of
        // buildCommand.
        return buildCommand(operation, params);
    }

    /**
     * Constructs the GEF command based on a {@link Operation operation} and the
     * {@link OperationParameter params} associated to it (in case the operation
     * needs them).
     */
    private static Command buildCommand(Operation operation,
            List<OperationParameter> params)

    {
        Command command = null;
        if (operation != null)
        {
            // A null list marks an operation that already carries its input, such as the
            // requirements import with its file set; such operations get commands that take no
            // parameter list.
            if (params == null)
            {
                // In both branches, teamwork-unit-creating operations get their own command class
                // and every other operation gets a refreshing command.
                if (operation instanceof ICreateTeamworkUnitOperation)
                {
                    command = new CreateTeamworkUnitCommand(
                            ((ICreateTeamworkUnitOperation) operation));
                }
                else
                {
                    command = new RefreshingOperationCommand(operation);
                }
            }
            else
            {
                // Here the parameter list is handed to the command together with the operation,
                // since the operation's input lives in those shown parameters.
                if (operation instanceof ICreateTeamworkUnitOperation)
                {
                    command = new CreationFilledRefreshCommand(
                            (ICreateTeamworkUnitOperation) operation, params);
                }
                else
                {
                    command = new FilledOperationRefreshCommand(operation,
                            params);
                }
            }
        }
        return command;
    }

    /**
     * Refreshes the affected editors after the operation and opens the
     * imported canvas, if any.
     * 
     * @param operation
     *            the operation.
     */
    private static void applyOperation(Operation operation)
    {
        // Stays null for the requirements and widget-library imports and for any unlisted
        // operation type, so only screen, template and custom-component imports open a canvas.
        AbstractCanvas newCanvasOpened = null;

        // Branches follow the runtime class of the operation; an operation type not listed here
        // gets no refresh and opens no canvas.
        if (operation instanceof ImportPageActionOperation)
        {
            newCanvasOpened = ((ImportPageActionOperation) operation)
                    .getImportedScreen();
        }
        else
            if (operation instanceof ImportTemplateOperation)
            {
                // The USER_INTERFACE editor is cast to LayoutEditor, and the palette is fetched by
                // the string key "TemplatesPalette" from its palette manager.
                LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);

                TemplatesPalette palette = (TemplatesPalette) editor.getDoublePaletteComposite()
                                            .getPaletteManager().getPalette("TemplatesPalette");
                // The templates palette is refreshed, with a null argument, before the imported
                // template is opened at the end of the method.
                palette.refresh(null);

                newCanvasOpened = ((ImportTemplateOperation) operation)
                        .getImportedTemplate();
            }
            else
                if (operation instanceof ImportCustomComponentOperation)
                {
                    // Same lookup as for templates, but the custom components palette is refreshed
                    // and the custom component becomes the canvas opened afterwards.
                    LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);

                    CustomComponentsPalette palette = (CustomComponentsPalette) editor.getDoublePaletteComposite()
                            .getPaletteManager().getPalette("CustomComponentsPalette");
                    palette.refresh(null);

                    newCanvasOpened = ((ImportCustomComponentOperation) operation)
                            .getCustomComponent();
                }
                else
                    if (operation instanceof ImportRequirementsOperation)
                    {
                        // A requirements import opens no canvas; only the REQUIREMENTS editor,
                        // cast to RequirementsEditor, is refreshed.
                        RequirementsEditor editor = 
                            ( RequirementsEditor ) EditorManager.getEditor(EditorType.REQUIREMENTS);
                        editor.refresh();
                    }
                    else
                        if (operation instanceof ImportWidgetsLibraryOperation)
                        {
                            UserWidgetLibrary widgetLibrary = ((ImportWidgetsLibraryOperation) operation)
                                    .getWidgetLibrary();

                            // The library is added by a second command, executed directly on the
                            // application's command stack.
                            Operation addWidgetOperation = new AddWidgetLibraryOperation(
                                    widgetLibrary);
                            OperationCommand command = new OperationCommand(
                                    addWidgetOperation);
                            Application.commandStack.execute(
                                    command);

                            // Notifies the listeners of the project about the new library
                            if (widgetLibrary.isLoaded())
                            {
                                // Only a loaded library is announced to project listeners as
                                // "add_widget_library", with a null old value.
                                EVCProjectModel projectModel = EVCProjectManagerModel
                                        .getEvcProjectManagerModel()
                                        .getCurrentProject();

                                projectModel.firePropertyChange(
                                        "add_widget_library",
                                        null, widgetLibrary);
                            }
                        }

        // Opens the imported canvas, if any.
        if (newCanvasOpened != null)
        {
            // The canvas is opened once, after any palette refresh done above.
            EditorManager.openCanvas(newCanvasOpened);
        }
    }

    /**
     * Runs an operation.
     * 
     * @param operation
     *            the operation to run.
     */
    static void runOperation(final Operation operation)

    {
        // applyOperation reads results from the operation (imported screen, template, component or
        // library), so those must already be set when this is called.
        DropCommands.applyOperation(operation);
    }

}
