/*
 * Creates a copy of a custom component under a new name, with undo and redo. doOperation validates
 * the name and builds the copy with the source's description and look. It then clones the item
 * group for the copy, carries the user ids over, registers the copy with the project, and copies
 * pagination links and events. Undo and redo both go through a DeleteCustomComponentOperation on
 * the copy: undo runs it, redo runs its undo. This operation's notification and selection queries
 * forward to that delete operation.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;
import locale.UiMessageKeys;

public class DuplicateCustomComponentOperation extends CreateTeamworkUnitOperation 
{
    private CustomComponent source;
    private EVCProjectModel project;
    private CustomComponent copy;    
    private DeleteCustomComponentOperation deleteOperation; 
    
    private ResourceBundle errorMessages = ResourceBundle.getBundle( "locale.ErrorMessages", SXDLocale.getCurrent() );
    private ResourceBundle generalMessages = ResourceBundle.getBundle( "locale.GeneralMessages", SXDLocale.getCurrent() );
    private ResourceBundle operationMessages = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() );
    
    public DuplicateCustomComponentOperation( AbstractModel selectedModel )
    {
        super( selectedModel );
        source = (CustomComponent) selectedModel;
        project = source.getProject();
    }

    public List getParametersToShow() 
    {
        List parameters = new ArrayList();        
        // A single editable, visible name parameter, prefilled with the source's name; doOperation
        // and validateName read it at index 0.
        addParameter( parameters, generalMessages.getString( UiMessageKeys.createTemplateName ), String.class, source.getName(), true, false );        
        return parameters;
    }
    
    /**
     * visible and hidden are inverted on the way in: visible=false makes the field read-only, and
     * hidden=true makes it invisible.
     */
    private void addParameter( List parameters, String label, Class type, Object value, boolean visible, boolean hidden )
    {
        OperationParameter parameter = new OperationParameter();
        parameter.setName( label );
        parameter.setType( type );
        parameter.setReadOnly( !visible);
        parameter.setVisible( !hidden);
        parameter.setValue( value );
        parameters.add( parameter );
    }
        
    public int getType()
    {
        return 4;
    }

    public String getName()
    {
        return "duplicate";
    }

    public String getDescription()
    {
        return operationMessages.getString( "duplicateMasterDescription" );
    }
        
    public int doOperation( List<OperationParameter> parameters )
    {
        // validateName returns true when the name was rejected, so the copy is built only on
        // false. A rejected name returns -1, with the error message left on the parameter.
        if ( !validateName( parameters ) ) 
        {
            // Trimmed the same way validateName trimmed it, so "  Box " is validated and created
            // as "Box".
            String name = ( (String) parameters.get( 0 ).getValue() ).trim();
            copy = new CustomComponent( name, source.getDescription(), project);
            
            copy.setLookNFeel( source.getLookNFeel() );
            
            ItemGroup clonedItemGroup = source.getItemGroup().copyFor( copy );   
            copy.setItemGroup( clonedItemGroup );
            // Must follow setItemGroup, because copyIds reads the cloned group back from the copy.
            copyIds();
            
            project.addCustomComponent( copy );
            
            // Copy pagination items
            Utils.reassociatePaginationItems(source, copy);
            
            // Copy events referring to sub-items of the copy
            EventsUtils.cloneEvents( source, copy );
            
            // Trigger a refresh in the source and in the clone
            source.notifyItemResize();
            copy.notifyItemResize();
            
            return 0;
        }                
        
        return -1;
    }
    
    private void copyIds()
    {
        // These locals shadow the fields: source and clone here are the two item groups, not the
        // components.
        ItemGroup source = this.source.getItemGroup();
        ItemGroup clone = this.copy.getItemGroup();
        
        // When the source group has no user id nothing changes here, and the clone keeps the ids
        // copyFor gave it.
        if ( source.getUserId() != null )
        {
            clone.freeId();
            if (clone instanceof IItemGroupAdapter)
            {
                List<GraphicalLook> list = ((IItemGroupAdapter)clone).getIdentifiedModelList(false);
                List<GraphicalLook> list2 = (List)((IItemGroupAdapter)source).getIdentifiedModelList(false);
                // Pairs models by index, so the source's identified model list must match the
                // clone's in order and be at least as long. Clone model i gets an id derived from
                // source model i.
                for (int i = 0; i < list.size(); i++)
                    list.get(i).createIdFromId(list2.get(i).getUserId());
            }
            
            // The group's own id was freed above and is derived from the source's only after its
            // children have been handled.
            clone.createIdFromId( source.getUserId() );
        }
    }

    public int undo()
    {
        // Built with confirmed=true and given the empty list from getParametersToShow. Its
        // doOperation therefore skips both the question and the answer check and deletes the copy
        // at once.
        deleteOperation = new DeleteCustomComponentOperation(copy,true);
        deleteOperation.execute2(deleteOperation.getParametersToShow(),false);
        
        return 0;
    }

    public boolean canRedo()
    {
        return true;
    }

    public int redo()
    {
        // Needs a prior undo, which creates deleteOperation; its undo puts the copy back into the
        // project and its component tree.
        deleteOperation.undo();
        return 0;
    }    
    
    private boolean validateName( List parameters )
    {
        boolean exception = false;

        clearParameterErrors(parameters);
        OperationParameter parameter = (OperationParameter) parameters.get( 0 );
        String name = ( (String)parameter.getValue() ).trim();       
        NameValidationResult resp = GefUtilities.validateName( name );                
        
        switch ( resp )
        {
            case EMPTY:
                parameter.setErrorMessage( errorMessages.getString( "nullName" ) );
                exception = true;
                break;
            case TOO_LONG:
                parameter.setErrorMessage( errorMessages.getString( "nameLength" ) );
                exception = true;
                break;
            case INVALID_FILENAME:
                parameter.setErrorMessage( errorMessages.getString( "invalidFilenameChars" ) );
                exception = true;
                break;
            case UNSUPPORTED_XML:
                parameter.setErrorMessage( errorMessages.getString( "invalidXMLChars" ) );
                exception = true;
                break;
        }
        
        // Checked after the switch, so for an existing name this message replaces any message set
        // above, and the name still fails.
        if ( project.existsCustomComponent( name ) )
        {
            parameter.setErrorMessage( errorMessages.getString( "existingMaster" ) );
            exception = true;
        }

        return exception;
    }
    
    @Override
    public List<AbstractModel> getSelectionModels()
    {        
        List< AbstractModel > selectedModels = new ArrayList<AbstractModel>();        
        selectedModels.add( copy );        
        
        return selectedModels;
    }
        
    @Override
    public List<AbstractModel> getSelectionModelsUndo()
    {        
        return deleteOperation.getSelectionModels();
    }
    
    @Override
    public AbstractModel getFocusModelUndo()
    {        
        return null;
    }
    
    @Override
    public List<AbstractModel> getModelsUndo()
    {
        return new ArrayList<AbstractModel>();
    }
    
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo()
   {
        // Undoing the duplication is a deletion, so its notifications are the delete operation's
        // redo records. getFirePropertiesRedo mirrors this with the delete operation's undo
        // records.
        return deleteOperation.getRedoProperties();
   }
    
    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo()
    {
        return deleteOperation.getFirePropertiesUndo();
    }
}
