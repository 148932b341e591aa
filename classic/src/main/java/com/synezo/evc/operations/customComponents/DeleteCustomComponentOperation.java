/*
 * Deletes a custom component from its project, together with every instance of it found in the
 * item lists of the project's screens and templates. doOperation runs in two passes. The first
 * pass only puts a confirmation question into the parameter list and returns. The second checks
 * the answer, prunes the component's look, detaches the component from the project and its
 * component tree, and removes each matching instance through its own nested remove operation.
 * Those nested operations are kept so undo can replay their undo after the component is put back,
 * and so their notification records are merged into this operation's own.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class DeleteCustomComponentOperation extends RemoveOperation 
{
    public CustomComponent component;
    private EVCProjectModel project;
    private List<CustomComponentItem> componentItems =  new ArrayList<CustomComponentItem>();
    /**
     * Set by the two-argument constructor to skip the question; otherwise doOperation sets it
     * during the first pass.
     */
    private boolean confirmed = false;
    private boolean pendingFlag = false;
    /**
     * Accumulates across all screens and templates during one doOperation and is emptied only by
     * undo.
     */
    private List<RemoveAbstractItemOperation> removeOperations = new ArrayList<RemoveAbstractItemOperation>();
    
    private ResourceBundle messages = ResourceBundle.getBundle( "locale.GeneralMessages", SXDLocale.getCurrent() );
    private ResourceBundle operationMessages = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() ); 
    
    public DeleteCustomComponentOperation( AbstractModel selectedModel )
    {
        super( selectedModel );
        component = (CustomComponent)selectedModel;
        project = component.getProject();
    }

    public DeleteCustomComponentOperation( AbstractModel selectedModel,boolean confirmed )
    {
        this(selectedModel);
        this.confirmed = confirmed;
    }
    
    public List getParametersToShow()
    {
        return new ArrayList();
    }

    public int doOperation( List parameters )
    {
        // First call: ask the user to confirm the deletion
        if ( !confirmed )
        {            
            // The caller's list is reused: it is cleared and left holding one Boolean parameter,
            // which the second pass reads at index 0. Returning 3 ends this pass before anything
            // is removed.
            parameters.clear();
            
            OperationParameter confirm = new OperationParameter();
            confirm.setName( messages.getString( "msgConfirmDeleteComponent" ) );
            confirm.setType( Boolean.class );
            parameters.add( confirm );
            confirmed = true;
            
            return 3;
        }
        
        // An empty list, as passed when confirmed was set by the constructor, deletes without any
        // check. A value other than true returns 2 with nothing changed.
        if ( !parameters.isEmpty() )
        {
            if ( !(((OperationParameter) parameters.get( 0 ) ).getValue()).equals( true ) )
            {
                return 2;
            }
        }
                
        // The look is pruned before the component leaves the project; undo restores it only after
        // the instances are back.
        removeLook(component);
        
        project.removeCustomComponent( component );
        project.getComponentTree().removeItem( component );
        // The root loses the wrapper node looked up for the component; undo adds a fresh
        // ModelObjectFolder around it rather than that node.
        project.getComponentTree().getRoot().removeChild( project.getComponentTree().getWrapperNode( component ) );
        
        removeFromScreens();        
        removeFromTemplates();

        EditorManager.updateCanvas( component );
        
        addRedoProperty( new PropertyChangeRecord(project, "delete_element", component, null ));
        
        return 0;
    }
    
    private void removeFromScreens()
    {
        List<ScreenAction> screens = project.getScreens();
        
        for( int i = 0; i < screens.size(); i++ )            
        {
            List<IItem> items =  screens.get( i ).getItemGroup().getIItemList();
            removeComponentItems( items);            
        }
    }
    
    private void removeFromTemplates()
    {
        List<TemplateAction> templates = project.getTemplates();
        
        for( int i = 0; i < templates.size(); i++ )            
        {
            List<IItem> items =  templates.get( i ).getItemGroup().getIItemList();
            removeComponentItems( items);            
        }
    }
    
    private void removeComponentItems( List<IItem> items )
    {
        // Reused for each group, so it holds only the matches of the list currently being scanned.
        componentItems.clear();
        for ( IItem item : items )
        {
            // Only items in the given list whose master equals the deleted component are
            // collected; instances of other custom components stay.
            if ( item instanceof CustomComponentItem )
            {
                if ( ((CustomComponentItem)item).getMaster().equals( component ) )
                {
                    componentItems.add( (CustomComponentItem)item );
                }
            }
        }
        
        // Matches are collected first and removed afterwards, which keeps the removals out of the
        // loop over the group's list.
        for ( int i = 0; i < componentItems.size(); i++ )
        {
            RemoveAbstractItemOperation op = new RemoveAbstractItemOperation(componentItems.get(i));
            op.execute2( new ArrayList(), false );
            removeOperations.add( op );
        }
    }
        
    public String getName()
    {
        return "deleteComponent";
    }

    public int getType()
    {
        return 1;
    }
 
    public String getDescription()
    {
        return operationMessages.getString( "deleteComponentDescription" );
    }
    
    public void setComponent2( CustomComponent component )
    {
        this.component = component;
    }
    
    public int undo()
    {        
        project.addCustomComponent( component );
        project.getComponentTree().addItem( component );
        project.getComponentTree().getRoot().addChild( new com.synezo.evc.model.actions.folders.ModelObjectFolder<CustomComponent>( component ) );
        
        // Nested removals are undone in the order they were made, after the component is back in
        // the project. The list is then emptied, so a later delete starts from nothing.
        for (RemoveAbstractItemOperation op : removeOperations )
        {
            op.undo();
        }
        removeOperations.clear();
                
        restoreLook(component);  
        
        addUndoProperty( new PropertyChangeRecord(project, "create_element", component, null ));
        
        return 0;
    }
    
    @Override
    public List<PropertyChangeRecord> getRedoProperties()
    {
        // Combines this operation's records with those of each nested removal, so listeners see
        // both the component deletion and the instance removals.
        List<PropertyChangeRecord> props = new ArrayList<PropertyChangeRecord>();
        
        props.addAll( super.getRedoProperties() );
        for (Operation op : removeOperations )
        {
            props.addAll(op.getRedoProperties());
        }
        
        return props;
    }
    
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() 
    {
        List<PropertyChangeRecord> props = new ArrayList<PropertyChangeRecord>();
        
        props.addAll( super.getFirePropertiesUndo() );
        for (Operation op : removeOperations )
        {
            props.addAll(op.getFirePropertiesUndo());
        }
        return props;
    }
    
    @Override
    public List< AbstractModel > getSelectionModels()
    {
        List< AbstractModel > selectedModels = new ArrayList<AbstractModel>();        
        // After deletion the current canvas is selected instead of the removed component.
        selectedModels.add( EditorManager.getCurrentCanvas());
                
        return selectedModels;
    }    
}
