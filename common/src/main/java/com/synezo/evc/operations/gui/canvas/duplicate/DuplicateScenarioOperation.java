/*
 * Duplicates a Scenario by building a new Scenario with the same description, copying each child
 * and re-creating connections between the copied children. The copy is then registered with the
 * project and filed next to the original. A map from original children to copies carries the link
 * between the two copying passes. Undo deletes the copy with DeleteScenarioOperation and turns its
 * undo bindings into redo bindings.
 */
package com.synezo.evc.operations.gui.canvas.duplicate;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateScenarioOperation extends AbstractDuplicateOperation
{

    public DuplicateScenarioOperation (ModelElement target)
    {
        super(target);
    }
    
    @Override
    protected void createCopy(String newName)
    {
        // Children and connections are copied before addScenario, so the scenario is complete when
        // it is registered.
        this.canvas = new Scenario(this.projectModel, newName, getCanvas().getDescription());
        this.copyChildren(getCanvas(), (Scenario)this.canvas);
        this.projectModel.addScenario((Scenario)this.canvas);
    }
    
    @SuppressWarnings ({"unchecked", "rawtypes"})
    private void copyChildren(Scenario o, Scenario copy)
    {
        // Maps each original ConnectionOwner child to its copy; the connection pass below looks up
        // both ends here.
        HashMap<ConnectionOwner, ConnectionOwner> map = new HashMap<ConnectionOwner, ConnectionOwner>();
        for (ActionComponent item : (List<ActionComponent>) (List) o.getChildren2())
        {
           // Each child is copied in the context of the copy's root container, not the original's.
           ActionComponent ch =  this.copyElement(item, copy.getRootContainer());
           copy.addComponent(ch);
           // Only ConnectionOwner children enter the map; other children are copied but can never be
           // connection ends in the copy.
           if (item instanceof ConnectionOwner)
           {
               map.put((ConnectionOwner)item, (ConnectionOwner)ch);
           }
        }
        
        // A connection is copied only when both its ends were mapped; e.g. a connection whose
        // target is not a ConnectionOwner child is dropped.
        for (Connection con : (List<Connection>) (List) o.getConnections())
        {
            Connection copied = con.copy();
            ConnectionOwner source = map.get(con.getSource());
            ConnectionOwner target = map.get(con.getTarget());
            if (source != null && target != null)
            {
                // Both ends are replaced with the copied children, so the new connection links
                // elements of the copy rather than of the original.
                copied.setSource((CanvasComponentModel) source);
                copied.setTarget((CanvasComponentModel) target);
                copied.setCanvas(copy);
                copy.addConnection(copied);
            }
        }
    }
    
    /**
     * Position and style are set explicitly on the result of copyWithContext, taken from the
     * original item.
     */
    private ActionComponent copyElement(ActionComponent item, ComponentContainer anchestor)
    {       
        ActionComponent ch =  item.copyWithContext(anchestor);
        ((AbstractStyledComponent) ch).setPosition(((AbstractStyledComponent) item).getPosition());
        ((AbstractStyledComponent) ch).setStyle(((AbstractStyledComponent) item).getStyle());
        return ch;
    }
    
    @Override
    protected void insertIntoFolder()
    {
        // Uses the scenario registry instead of a component tree; the new folder goes right after
        // the original's folder, at pos + 1.
        ModelObjectFolder currentFolder = this.projectModel.getScenarioRegistry().getFolderFor(getCanvas());
        int pos = currentFolder.getParentFolder().getChildNodes().indexOf(currentFolder);
        ModelObjectFolder newFolder = new ModelObjectFolder((Scenario)this.canvas);
        currentFolder.getParentFolder().addChild(newFolder, pos+1);
        
        addUndoEntry(new Binding(currentFolder.getParentFolder(), "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "_property_create_scenario", null, this.canvas));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo () throws ExecutionException
    {
        // Kept in subOperation so the inherited doRedo can undo this delete and bring the scenario
        // back.
        this.subOperation = new DeleteScenarioOperation(this.canvas);
        this.subOperation.doExecute();
        for (Binding binding : subOperation.getUndoEntries())
        {
            this.addRedoEntry(binding);
        }            
        return TaskStatus.OK;
    }

    
    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_SCENARIO;
    } 
    
    /**
     * Narrows the inherited getter so copyChildren and insertIntoFolder receive a Scenario without
     * casting.
     */
    @Override
    protected Scenario getCanvas ()
    {
       return (Scenario)super.getCanvas();
    }
}
