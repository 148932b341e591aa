/*
 * Deletes the selected elements of a graphical editor viewer through the shared command stack. The
 * action registers itself as a selection listener on the viewer when constructed, and dispose
 * unregisters it. Each selection change recomputes the enabled state by asking the operation
 * factory whether any selected model edit part offers an operation while the user-interface editor
 * is active. Running it executes a selection delete command only when the selection holds at least
 * one part other than the canvas.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.SelectionDeleteCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Action to remove any element (item group or item) from document.
 */
public class EvcPaletteBase extends DisposableAction implements IWorkbenchAction,ISelectionChangedListener {

	/**
	 * Viewer whose selection drives both the enabled state and the parts that are deleted; when it
	 * is null no listener is registered or removed.
	 */
	private EditPartViewer viewer;
    public static final String ID = "com.synezo.evc.igu.actions.deleteAll";


    /**
     * Constructor.
     * 
     * @param viewer GraphicalViewer
     */
    public EvcPaletteBase(EditPartViewer viewer) {
        this.viewer = viewer;
        if(this.viewer != null) {
            this.viewer.addSelectionChangedListener(this);
        }

        // Text and tooltip both come from the same "remove" key of the Operations bundle, resolved
        // for the current locale.
        ResourceBundle newBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        setText(newBundle.getString("remove"));
        setToolTipText(newBundle.getString("remove"));
        setId(ID);
        // Links the action to a command definition so that a key binding for that command can
        // trigger it.
        setActionDefinitionId("com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation.command");
    }




    public void run() {   
        // Null entries and the canvas part are filtered out first, so a selection holding only the
        // canvas does nothing; the delete command itself is built from the viewer, not from the
        // filtered list.
        if(filterSelectableParts(viewer.getSelectedEditParts()).size() != 0) {
            SelectionDeleteCommand command = new SelectionDeleteCommand(viewer);
            Application.commandStack.execute(command);
        }
    }





    /**
     * Builds a new list and leaves the input untouched; for example, [canvas, button, null] gives
     * [button].
     */
    private List<EditPart> filterSelectableParts(List<EditPart> selectedEditParts) {
        List<EditPart> result = new ArrayList<EditPart>();     
        for(EditPart part: selectedEditParts) {
            if(part != null && !(part instanceof CanvasEditPart)) {     
                result.add(part);
            }
        }
        return result;
    }





    @Override
    public void dispose() {
        // Mirrors the constructor, which only registered the listener when a viewer was given.
        if(viewer != null) {
            viewer.removeSelectionChangedListener(this);
        }
    }

    /**
     * Enables the action at the first ModelEditPart that yields an operation while the
     * user-interface editor is active; if no part qualifies, the loop falls through to disabled.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        List<EditPart>parts = viewer.getSelectedEditParts();
        for(EditPart part: parts) {
            if(part instanceof ModelEditPart) {
                try {
                    Operation operation = OperationFactory.getOperation(((ModelEditPart)part).getAbstractModel(), "_editPart", 1);

                    // Item groups get a second lookup with a different code when the first lookup
                    // finds no operation.
                    if(operation == null && ((ModelEditPart)part).getAbstractModel() instanceof ItemGroup) {

                        operation = OperationFactory.getOperation(((ModelEditPart)part).getAbstractModel(), "_editPart", 48);
                    }
                    if(operation != null && EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
                        setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    ErrorReporter.reportFatalError(e); 
                    GefUtilities.prototyperLogger.error(this,e);
                    PlatformUI.getWorkbench().close();
                }   

            }
        }
        setEnabled(false);
    }
}
