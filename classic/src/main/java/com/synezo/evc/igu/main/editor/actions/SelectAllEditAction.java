/*
 * Select-all action that serves text widgets first: when the triggering event comes from a
 * StyledText, EVCStyledText or Text, it selects that widget's text. Otherwise it falls back to the
 * inherited handling, which ends in run. Run selects the edit parts three levels below the
 * viewer's contents, following the first child at each level. On a Screen canvas it keeps only
 * children whose GraphicalLook model belongs to an item group of the current canvas. Nothing is
 * selected while runtime is active or when the part offers no GraphicalViewer.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsPluginImages;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action overloads the behavior of SelectAllAction in GEF plugin to add
 * control over the selectable items in different modes.
 */
public class SelectAllEditAction
    extends SelectAllAction
{
    /**
     * The workbench part for the action to register with
     */
    private IWorkbenchPart workbenchPart;


    /**
     * Creates a new instance with the given workbench part.
     * 
     * @param part the workbench part that this action will operate on
     */
    public SelectAllEditAction(IWorkbenchPart part)
    {
        super(part);
        // Kept so that run can adapt the part to a GraphicalViewer.
        this.workbenchPart = part;
        setText(Messages2.getMessage("Actions.SelectAll"));//$NON-NLS-1$
        setDescription(Messages2.getMessage("Actions.SelectAll"));//$NON-NLS-1$
        setId("com.synezo.evc.igu.main.editor.actions.w");
        setImageDescriptor(DiagramUIActionsPluginImages.DESC_SELECTSHAPES);
        setDisabledImageDescriptor(DiagramUIActionsPluginImages.DESC_SELECTSHAPES_DISABLED);
        // Ties the action to this command id, so key bindings for that command trigger it.
        setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.SelectAllRetargetAction.command");
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void runWithEvent(Event event) 
    {
    	// If a text widget is the source of the event, select its whole text.
    	
    	if(event.widget instanceof org.eclipse.swt.custom.StyledText)
    	    ((org.eclipse.swt.custom.StyledText)event.widget).selectAll();
        else
        if( event.widget instanceof EVCStyledText )
            ((EVCStyledText)event.widget).selectAll();
    	else
    	if( event.widget instanceof Text )
    	    ((Text)event.widget).selectAll();
        else		
            super.runWithEvent(event);
    }
    
    /**
     * {@inheritDoc}
     */
    public void run()
    {
        // The part may yield null here when it has no graphical viewer, and the next check handles
        // that case.
        GraphicalViewer graphicalViewer =
            this.workbenchPart.getAdapter(GraphicalViewer.class);

        if (!EditPartUtilities.isRuntimeActive() && graphicalViewer != null)
        {
            if (EditorManager.getCurrentCanvas() instanceof Screen)
            {
            	// The chain expects at least one child at each of the three levels; an empty level
            	// makes get(0) throw IndexOutOfBoundsException.
            	@SuppressWarnings("unchecked")
				List<EditPart> children =
                    ((EditPart) ((EditPart) ((EditPart) graphicalViewer.getContents().getChildren().get(0))
                        .getChildren().get(0)).getChildren().get(0)).getChildren();
                List<EditPart> selectedChildren = new ArrayList<EditPart>();
                for (EditPart child : children)
                {
                    // Children whose model is not a GraphicalLook, or whose item group's canvas is
                    // not the current one, are left out.
                    if (child.getModel() instanceof GraphicalLook
                        && ((GraphicalLook) child.getModel()).getParentItemGroup()
                            .getCanvasObject() == EditorManager.getCurrentCanvas())
                    {
                        selectedChildren.add(child);
                    }
                }
                // An empty list still replaces the viewer's selection, which clears it.
                graphicalViewer.setSelection(new StructuredSelection(selectedChildren));
            }
            else
            {
                // Outside a Screen canvas, every child at that depth is selected without
                // filtering.
                graphicalViewer.setSelection(new StructuredSelection(((EditPart) ((EditPart) ((EditPart) graphicalViewer
                    .getContents().getChildren().get(0)).getChildren().get(0)).getChildren().get(0)).getChildren()));
            }
        }
    }
}
