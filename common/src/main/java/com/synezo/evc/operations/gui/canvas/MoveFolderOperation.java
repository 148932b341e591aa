/*
 * Makes the target screen the project's initial screen, and undo restores the screen that was
 * initial before. doExecute stores the target and the previous initial screen, then runs doRedo.
 * doRedo and doUndo set the initial screen and refresh the project model. Each also records, for
 * the opposite direction, refresh bindings for the screen-tree folders of both screens and a
 * properties-palette binding for the moved screen. Both methods rely on the two fields that only
 * doExecute fills.
 */
package com.synezo.evc.operations.gui.canvas;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class MoveFolderOperation  extends EvcBaseOperation {


    private ScreenAction movedItem;
    private ScreenAction oldParent;


    public MoveFolderOperation(ModelElement target) {
        super(target);

    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The target must be an ScreenAction. The previous default is read here, before doRedo
        // replaces it; reading it later would make undo restore the new default.
        movedItem = (ScreenAction) target;
        // remember the previous default screen so it can be restored on undo
        oldParent = movedItem.getProject().getInitialScreen();

        return doRedo();

    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        EVCProjectModel projectModel = movedItem.getProject();
        projectModel.setInitialScreen(oldParent);
        projectModel.refresh();

        // Both folders are refreshed because the initial screen passes between them; the folder of
        // oldParent is looked up from the value remembered in doExecute.
        addRedoEntry(new Binding(projectModel.getScreenTree().getFolderFor(movedItem), "refreshFolder"));
        addRedoEntry(new Binding(projectModel.getScreenTree().getFolderFor(oldParent), "refreshFolder"));
        addRedoEntry(new Binding(movedItem, "_refresh_properties_palette", null, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        EVCProjectModel projectModel = movedItem.getProject();
        projectModel.setInitialScreen(movedItem);
        projectModel.refresh();

        addUndoEntry(new Binding(projectModel.getScreenTree().getFolderFor(oldParent), "refreshFolder"));
        addUndoEntry(new Binding(projectModel.getScreenTree().getFolderFor(movedItem), "refreshFolder"));
        addUndoEntry(new Binding(movedItem, "_refresh_properties_palette", null, null));

        return TaskStatus.OK;
    }
}
