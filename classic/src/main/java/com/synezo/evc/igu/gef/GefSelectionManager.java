/*
 * Keeps a GEF viewer's selection in the viewer's own selection list, with the last element as the
 * primary selection and parts inside group containers pulling their container into the selection.
 * internalInitialize must run first, because it stores the list that every other method reads and
 * changes. Each public method updates both that list and each affected part's selected state;
 * addToSelection and removeFromSelection walk group parents and children, and filterGraphicalParts
 * narrows what setSelection keeps. Some methods skip the change event, either while
 * EditPartUtilities reports the runtime as active or when setSelection finds nothing new.
 */
package com.synezo.evc.igu.gef;

import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class GefSelectionManager extends SelectionManager
{
    /**
     * The list object passed to internalInitialize, used directly; its last element is the primary
     * selection.
     */
    private List selectedParts;

    public GefSelectionManager()
    {
        super();
    }

    /**
     * Adds part without firing an event and marks it plainly selected, not primary; removing it
     * first moves an already selected part to the end instead of listing it twice.
     */
    public void selectSingle(EditPart part)
    {
        // ensure that focus is removed from the viewer
        if (part != getFocus())
            getViewer().setFocus(null);

        selectedParts.remove(part);
        addToSelection(part);
        part.setSelected(EditPart.SELECTED);
        // don't fire a selection change event, yet
    }

    public void appendSelection(EditPart part)
    {
        // ensure that focus is removed from the viewer
        if (part != getFocus())
            getViewer().setFocus(null);
            
        // The former last part is demoted from primary before part is moved to the end and made
        // primary, and then listeners are told.
        if(!selectedParts.isEmpty())
        {
            ((EditPart)selectedParts.get(selectedParts.size() - 1)).setSelected(EditPart.SELECTED);
        }
        selectedParts.remove(part);
        addToSelection(part);
        part.setSelected(EditPart.SELECTED_PRIMARY);
        fireSelectionChanged();
    }
    
    public void deselect(EditPart part)
    {
        part.setSelected(EditPart.SELECTED_NONE);
        
        removeFromSelection(part);
        // After removal, the new last part, if any, becomes primary; no event is fired while the
        // runtime is active.
        if(!selectedParts.isEmpty())
        {
            ((EditPart)selectedParts.get(selectedParts.size() - 1)).setSelected(EditPart.SELECTED_PRIMARY);
        }
        if (!EditPartUtilities.isRuntimeActive())
            fireSelectionChanged();
    }

    /**
     * Clears each part's selected state before emptying the list, and uses the same runtime check
     * as deselect to decide on the event.
     */
    public void deselectAll()
    {
        // ensure that focus is removed from the viewer
        setFocus(null);

        for (int i = 0; i < selectedParts.size(); i++)
        {
            ((EditPart) selectedParts.get(i)).setSelected(EditPart.SELECTED_NONE);
        }
        selectedParts.clear();
        if (!EditPartUtilities.isRuntimeActive())
            fireSelectionChanged();
    }
        
    public ISelection getSelection()
    {
        // An empty selection is reported as the viewer's contents part, so listeners see the root
        // rather than nothing; with no contents, the empty list is returned.
        if( selectedParts.isEmpty() && getViewer().getContents() != null)
            return new StructuredSelection(getViewer().getContents());
        else
            return new StructuredSelection(selectedParts);
    }
    
    public void internalInitialize(EditPartViewer viewer, List selectedParts, Runnable r)
    {
        super.internalInitialize(viewer, selectedParts, r);
        this.selectedParts = selectedParts;
    }
    
    /**
     * Replaces the whole selection; anything that is not an IStructuredSelection is ignored.
     */
    public void setSelection(ISelection selection)
    {
        if (!(selection instanceof IStructuredSelection))
            return;
        
        List newParts = ((IStructuredSelection) selection).toList();
        Collection partsIntersection = new HashSet(newParts);
        List prevSelectedParts;
        
        boolean mustFire = true;
        
        // ensure that focus is removed from the viewer
        setFocus(null);
            
        // Start unselecting those which no longer are selected.
        for ( int i = 0; i < selectedParts.size(); i++)
        {
            EditPart partRemoved = (EditPart) selectedParts.get(i);
            if (! partsIntersection.contains(partRemoved))
                partRemoved.setSelected(EditPart.SELECTED_NONE);

        }
        
        // Obtener la lista de partes con las que tiene que trabajar el Selection Manager
        List validParts = EditPartGroupUtils.resolveNestedSelection(newParts);
        
        // prevSelectedParts is the same list as selectedParts, so the comparison below must happen
        // before the clear. Example: with A and B selected, a new selection of A and B that
        // resolves to A and B passes containsAll, both sizes are 2, so mustFire becomes false and
        // no event is sent unless a handler is found.
        prevSelectedParts = selectedParts;
        
        // Occurs for the same source editpart
        if ((prevSelectedParts.containsAll(validParts))&&(prevSelectedParts.size()==newParts.size()))
        {
            // If an empty selection arrives
            mustFire = newParts.isEmpty();
        }
        
        // Discard those parts which are not graphic parts, to handle deselect.
        newParts = filterGraphicalParts(newParts);
        
        // Pintado de handlers del seleccionador de mouse
        if (EditPartUtils.getHandlerFromParts(validParts) != null)
        {
            mustFire = true;
        }
        
        // Rebuilds the list from the filtered parts in their given order; addToSelection may also
        // put group containers ahead of their children.
        selectedParts.clear();
        if (!newParts.isEmpty())
        {
            for (Iterator iter = newParts.iterator();iter.hasNext();)
            {
                EditPart part = (EditPart) iter.next();
                addToSelection(part);
                // Only the final part in iteration order becomes primary.
                if (iter.hasNext())
                    part.setSelected(EditPart.SELECTED);
                else
                    part.setSelected(EditPart.SELECTED_PRIMARY);
                
            }
        }

        if (mustFire)
            fireSelectionChanged();
    }
    /**
     * Deselects the part and, for a group container, each of its children recursively.
     */
    private void removeFromSelection(EditPart part)
    {
        selectedParts.remove(part);
        part.setSelected(EditPart.SELECTED_NONE);
        if (part instanceof GroupContainerEditPart)
        {
            List children = part.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                EditPart child = (EditPart) iter.next();
                removeFromSelection(child);
            }                
        }
    }
    /**
     * A part inside a group container first gets its container selected through selectSingle,
     * which recurses up through nested containers, so containers come before their children in the
     * list.
     */
    private void addToSelection(EditPart part)
    {
        if (part.getParent() instanceof GroupContainerEditPart)
        {
            EditPart parent = part.getParent();
            selectSingle(parent);
        }
        selectedParts.add(part);
    }

    private List filterGraphicalParts(List editParts) {
        List graphicalEditParts = new ArrayList();
        for (Iterator iter = editParts.iterator();iter.hasNext();)
        {
            EditPart part = (EditPart) iter.next();

            // Keeps only parts whose model is a GraphicalLook and not a TableLine, in a new list,
            // leaving the input unchanged.
            if (     (part.getModel() instanceof TableLine)
                  || (! (part.getModel() instanceof GraphicalLook)) )
                continue;
           
            graphicalEditParts.add(part);
        }
        return graphicalEditParts;
    }

}
