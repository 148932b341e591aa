/*
 * Breaks a custom component instance apart by converting it into a tabbed box, with undo. redo
 * records which event actions target the instance, then lets LookPruner build the tabbed box and
 * queues a refresh record for each child of it. undo puts the original instance back next to the
 * tabbed box and keeps only the event actions that originally targeted it. It moves them back to
 * the instance, re-registers the instance with its master, and removes the tabbed box through a
 * nested remove operation. That nested operation is stored so its redo records can serve as this
 * operation's undo notifications.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class BreakCustomComponentItemOperation extends CopyOperation
{     
    public CustomComponentItem componentItem;
    private ResourceBundle operationMessages = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() );
    
    public CustomComponentItem itemToRestore;
    public TabbedBox tabbedBox;
    List<EventAction> targetEventActions;
    RemoveAbstractItemOperation removeOperation;
    
    public BreakCustomComponentItemOperation( AbstractModel selectedModel )
    {
        super( selectedModel );
        componentItem = (CustomComponentItem)selectedModel;
    }

    public List getParametersToShow()
    {
        return new ArrayList();
    }

    public int doOperation( List parameters )
    {
        // Held separately from componentItem, which setComponentItem can replace later; undo puts
        // this object back into the parent.
        itemToRestore = componentItem;
        return redo();
    }

    public String getName()
    {
        return "breakComponentItem";
    }

    public int getType()
    {
        return 62;
    }

    public String getDescription()
    {
        return operationMessages.getString( "breakComponentItemDescription" );
    }

    public void setComponentItem( CustomComponentItem item )
    {
        this.componentItem = item;
    }
    
    public int undo()
    {        
        AbstractItemGroup parent = tabbedBox.getParentItemGroup();
        // The instance is positioned relative to the tabbed box while the box still stands in the
        // parent, before the box is removed further down.
        parent.addIItem( itemToRestore, tabbedBox );
        
        addUndoProperty( new PropertyChangeRecord(parent, "add child" ));
        
        // Move events back
        List<EventAction> targetEventActionsMirror = new ArrayList<EventAction>(tabbedBox.getTargetEventActions());
        
        for(EventAction eventAction : targetEventActionsMirror)
        {
            // Destroy events that did not target the original item
            if (!targetEventActions.contains(eventAction))
            {
                eventAction.remove();
            }
        }
        
        EventsUtils.reTargetEvents( tabbedBox, componentItem );        
        componentItem.getMaster().addInstance( componentItem );
        
        // Remove new tabbedbox
        removeOperation = new RemoveAbstractItemOperation(tabbedBox);
        // Run through execute2 so its redo records are kept; getFirePropertiesUndo returns them.
        removeOperation.execute2(removeOperation.getParametersToShow(),false);          
        
        componentItem.restoreId();
        
        return 0;
    }

    public boolean canRedo()
    {
        return true;
    }

    public int redo()
    {
        // Captured before the conversion so that undo can tell which event actions on the tabbed
        // box targeted the original instance.
        targetEventActions = new ArrayList<EventAction>();
        targetEventActions.addAll(componentItem.getTargetEventActions());
        
        tabbedBox = LookPruner.convertToTabbedBox( componentItem );
        
        for (IItem item : (List<IItem>) (List) tabbedBox.getIItemList())
        {
            addRedoProperty( new PropertyChangeRecord(item, "_refreshMarker"  ));
        }

        
        return 0;
    }
    
    @Override
    public IItem getItem()
    {
        return tabbedBox;
    }
    
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo()
    {
        // removeOperation is set only inside undo, so this returns the nested removal's records
        // only after an undo has run.
        return removeOperation.getRedoProperties();
    }
    
    @Override
    public List<AbstractModel> getSelectionModelsUndo()
    {
        List<AbstractModel> listModels = new ArrayList<AbstractModel>();
        listModels.add( componentItem );

        return listModels;
    }
    
    @Override
    public List<EditAction> getRedoCommands()
    {
        return new ArrayList<EditAction>();
    }        
    
    @Override
    public List<EditAction> getUndoCommands()
    {
        return new ArrayList<EditAction>();
    }
    
    @Override
    public AbstractModel getFocusModelUndo()
    {        
        return componentItem;
    }
}
