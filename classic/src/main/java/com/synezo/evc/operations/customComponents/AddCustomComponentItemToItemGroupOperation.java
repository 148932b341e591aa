/*
 * Places a new instance of a custom component (the model the operation was built on) into an item
 * group, with undo and redo. doOperation builds the instance once from the caller's parameters and
 * then hands off to redo, which attaches it to its container and registers it with the master;
 * undo reverses both steps. The built item, destination group and previous item are kept in fields
 * so that later undo and redo calls act on the same objects. A group whose canvas object is itself
 * a custom component is refused, and the message for that case is exposed through getLabel2.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;
import com.synezo.evc.model.actions.ComponentContainer;

public class AddCustomComponentItemToItemGroupOperation extends ViewerParametersOperation
{
    List selectionList = new Vector();
    private CustomComponent component;

    private AbstractItemGroup destinationGroup;
    private CustomComponentItem newItem;
    private String loopMessage;
    private IItem previousItem;
    /**
     * Resolved once per operation with the current locale; only the customComponentLoop key is
     * read from it.
     */
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle( "locale.Exceptions",SXDLocale.getCurrent());

    public AddCustomComponentItemToItemGroupOperation( AbstractModel selectedModel )
    {
        super( selectedModel );
        // The selected model is the master: every instance built here gets it through setMaster
        // and is added to its instance list in redo.
        component = (CustomComponent) selectedModel;
    }

    /**
     * Lists only the destination group and the previous item, while doOperation also reads a
     * position at index 2 and a size at index 3 from the list it receives.
     */
    public List getParametersToShow()
    {
        Vector parameters = new Vector();

        addParameter( parameters, "destinationCell", AbstractItemGroup.class, "", "", false );
        addParameter( parameters, "previousItem", IItem.class, "", "", false );

        return parameters;
    }

    public int doOperation( List<OperationParameter> parameters )
    {
        destinationGroup = (AbstractItemGroup) parameters.get( 0 ).getValue();
        EVCPoint position = (EVCPoint) parameters.get( 2 ).getValue();
        EVCDimension size = (EVCDimension) parameters.get( 3 ).getValue();

        // An instance is not built when the group is drawn on a custom component's own canvas;
        // that case falls through to the loop message below.
        if ( !( destinationGroup.getCanvasObject() instanceof CustomComponent ) )
        {
            newItem = new CustomComponentItem((ComponentContainer) destinationGroup);
            
            newItem.setSize( size );
            newItem.setPosition( position );
            newItem.setMaster( component );
            // the user id a classic item gets when it is made in its group, which the project model's instance is not given
            newItem.setUserId( newItem.createNewId() );
            // the project model writes that id as the instance's display name and its master's name as its label (as its
            // creator names it); the save reads the classic look the instance's older copy made (plain, not resizable)
            newItem.setDisplayName( newItem.getUserId() );
            newItem.setLabel( newItem.getName() );
            newItem.setLookNFeel( new LnFCell() );
            newItem.getLookNFeel().getDimensionStyle().setResizeDimension( DimensionStyle.ResizeProperties.NONE );
             

            // The previous item is used only in non-free layouts, where it fixes the item's place
            // in the group's order. In a free layout the position set above places the item. A
            // value that is not an IItem leaves previousItem unset.
            if ( !destinationGroup.getLayoutType().equals( LayoutType.FREE ) && parameters.get( 1 ).getValue() instanceof IItem )
            {
                previousItem = (IItem) parameters.get( 1 ).getValue();
            }
            
            return redo();
        }
        
        // Kept for getLabel2 so the caller can show why the operation returned -2 without building
        // anything.
        loopMessage = exceptionMessages.getString(  "customComponentLoop" );
        return -2;
    }
    
    public int undo()
    {        
        // Models are detached before the item leaves its parent and the master's instance list,
        // mirroring redo, which reattaches them only after both additions.
        detachModels();
        newItem.getContainerParent().removeIItem( newItem);
        component.removeInstance( newItem );        
        
        addUndoProperty( new PropertyChangeRecord(newItem.getContainerParent(), "remove child" ));
        addUndoProperty( new PropertyChangeRecord(component, "delete_element", newItem, null ));
        
        return 0;
    }

    public boolean canRedo()
    {
        return true;
    }

    @Override
    public int redo()
    {
        // Uses the same layout test as doOperation, so the previous item captured there is passed
        // whenever the group is not free.
        if ( !destinationGroup.getLayoutType().equals( LayoutType.FREE ) )
        {
            newItem.getContainerParent().addIItem( newItem, previousItem );
        }
        else
        {
            newItem.getContainerParent().addIItem( newItem );
        }
        
        component.addInstance( newItem );
        
        addRedoProperty( new PropertyChangeRecord(newItem.getContainerParent(), "add child" ));
        
        reattachModels();
        return 0; 
    }

    public int getType()
    {
        return 7;
    }

    @Override
    public String getLabel2()
    {
        return loopMessage;
    }

    public List<AbstractModel> getSelectionModels()
    {
        List<AbstractModel> listModels = new ArrayList<AbstractModel>();
        listModels.add( newItem );

        return listModels;
    }
    
    public CustomComponent getCustomComponent()
    {
        return component;
    }
    
    /**
     * After undo, focus returns to the group the instance was removed from.
     */
    @Override
    public AbstractModel getFocusModelUndo()
    {    
        return destinationGroup;
    }
}
