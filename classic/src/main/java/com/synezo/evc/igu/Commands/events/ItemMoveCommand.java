/*
 * Moves a graphical look out of its owning item group into a target container's item group in the
 * editor model, and can move it back. execute first refuses a target that is the look itself or
 * lies below it in the model chain. doMove then records the original group, the original index and
 * the previous uuid mapping before it rewrites both groups' item lists and the uuid-to-group
 * mapping. A Tab is moved by its TabbedBox. undoMove relies on that recorded state, so it needs a
 * prior successful execute.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class ItemMoveCommand extends Command
{
  /**
   * The look being moved; for a Tab the group lists hold its TabbedBox, while the uuid mapping and
   * placeLook use this look itself.
   */
  private GraphicalLook look;
  private IItemContainer container;
  /**
   * True only when execute passed the ancestry check; undo does nothing otherwise.
   */
  private boolean applied;
  private AbstractItemGroup originalGroup;
  /**
   * Slot of the item in originalGroup's list before removal, reused by undo for ordered layouts.
   */
  private int originalIndex;
  /**
   * Group mapped to the look's uuid before the move, if there was one; undo restores it in
   * preference to originalGroup.
   */
  private AbstractItemGroup savedGroup;
  /**
   * When true, an ordered (non-FREE) ItemGroup destination picks the slot from the drop position
   * instead of appending.
   */
  private boolean autoPlace;

  public ItemMoveCommand( GraphicalLook look, IItemContainer container, boolean autoPlace )
  {
    super();
    this.look = look;
    this.container = container;
    this.autoPlace = autoPlace;
  }

  @Override
  public void execute()
  {
    // The cast requires the container to be a GraphicalLook as well; a refused move leaves the
    // model unchanged.
    applied = isNotInGroup( look, ( GraphicalLook ) container );
    if ( applied )
    {
      doMove( look, container, autoPlace );
    }
  }

  private void doMove ( GraphicalLook look, IItemContainer container, boolean autoPlace )
  {
    GraphicalLook innerLook = look;
    if ( look instanceof Tab )
    {
      innerLook = ( ( Tab ) look ).getTabbedBox();
    }
    // Absolute position captured before any list changes, so slot choice and relative placement
    // both start from where the item stood.
    EVCPoint offsetPosition = getPositionOf( innerLook );

    List items = new ArrayList();

    //old group
    originalGroup = GefHelpers.findOwningGroup( (IItem) innerLook );
    items.addAll( GefHelpers.getItemsOf( originalGroup ) );
    // Remembered for undo; the item is then removed from a copy of the list and the copy is
    // written back through the editor model.
    originalIndex = items.indexOf( innerLook );

    items.remove( innerLook );

    EditorManager.getEditorModel().setItems( originalGroup, items );

    items = new ArrayList();

    //destination container
    AbstractItemGroup destinationGroup = container.itemGroup();
    items.addAll( GefHelpers.getItemsOf( destinationGroup ) );
    // An item already listed in the destination is neither reinserted nor repositioned; the list
    // is written back as it is.
    if ( !items.contains( innerLook ) )
    {
      // Get position where the item will be inserted
      int index = items.size() ;
      // In vertical or horizontal layouts only the slot is chosen and the stored position is left
      // alone; other cases keep free coordinates, converted to the new container.
      if ( autoPlace && ( destinationGroup instanceof ItemGroup ) && ( destinationGroup.getLayoutType().equals( LayoutType.FREE ) == false ) )
      {
          index = findInsertIndex( offsetPosition, ( ItemGroup ) destinationGroup, destinationGroup.getLayoutType() );
      }
      else if ( destinationGroup instanceof ItemGroup )
      {
        // For an ItemGroup the position is made relative to the group's item look, not to the
        // group.
        placeLook( offsetPosition, look, ( ( ItemGroup ) destinationGroup ).getItem() );
      }
      else
      {
        placeLook( offsetPosition, look, destinationGroup);
      }
      items.add( index, innerLook );
    }
    EditorManager.getEditorModel().setItems( destinationGroup, items );
    //Update owning group
    if (EditorManager.getEditorModel().getGroupByUuid( this.look.getUuid() ) != null)
    {
      savedGroup = EditorManager.getEditorModel().getGroupByUuid( this.look.getUuid() );
    }
    EditorManager.getEditorModel().setGroupByUuid( this.look.getUuid(), destinationGroup );
  }

  /**
   * Tests whether any corner of the look's box, with its top-left at p, falls inside the parent's
   * absolute rectangle; a canvas parent always counts. Example: a 20x10 look at (95,50) against a
   * 100x100 parent at (0,0) overlaps through its left corners.
   */
  private boolean isOverlapping(EVCPoint p, GraphicalLook look, GraphicalLook parent)
  {
	if (parent instanceof AbstractCanvas)
		return true;
	
	LookNFeel modelLook = GefHelpers.resolveLookNFeel(look);
    EVCPoint p1 = p.getCopy();
    EVCPoint p2 = new EVCPoint(p1.x+modelLook.getSize().width,p1.y);
    EVCPoint p3 = new EVCPoint(p1.x,p1.y+modelLook.getSize().height);
    EVCPoint p4 = new EVCPoint(p1.x+modelLook.getSize().width, p1.y+modelLook.getSize().height);

	LookNFeel parentLook = GefHelpers.resolveLookNFeel(parent);
	EVCDimension size = parentLook.getSize();
	EVCPoint position = parentLook.getPosition();
	// Brings the parent's position into the same absolute coordinates as p.
	GefHelpers.accumulateOffset(position, parent);
	
	Rectangle rect = new Rectangle(position.x, position.y, size.width, size.height);
	if (rect.contains(p1.x, p1.y) || rect.contains(p2.x,p2.y) ||rect.contains(p3.x, p3.y) ||rect.contains(p4.x,p4.y))
		return true;
	else 
		return false;
	
  }

/**
 * Scores every boundary from 0 to the item count. Boundary i is the absolute start of item i along
 * the layout axis, and the last boundary is the far edge of the final item. The smallest distance
 * to the drop point wins, with the earlier boundary kept on ties. Example, vertical items at y 0
 * and 30, each 30 high, drop at y 50: distances are 50, 20 and 10, so index 2 appends. An empty
 * group, or a layout that is neither vertical nor horizontal, yields 0.
 */
private int findInsertIndex(EVCPoint offsetPosition, ItemGroup destinationGroup, LayoutType layoutType)
  {
    List<IItem> arrayGroups = GefHelpers.getItemsOf( destinationGroup );
    // first holds the best index and second its distance; starting at MAX_VALUE lets the first
    // candidate win.
    Pair closest = new Pair(0, Integer.MAX_VALUE );
    if ( arrayGroups.size() > 0 )
    {
      for( int i = 0; i < arrayGroups.size() + 1; i++ )
      {
        EVCPoint point = new EVCPoint();
        IItem elementAtIndex;
        if ( i == arrayGroups.size() )
        {
          elementAtIndex = arrayGroups.get( i - 1 );
        }
        else
        {
          elementAtIndex = arrayGroups.get( i );
        }

        LookNFeel modelBox = GefHelpers.resolveLookNFeel((GraphicalLook) elementAtIndex);
        EVCPoint startPoint = modelBox.getPosition();
        GefHelpers.accumulateOffset(startPoint, (GraphicalLook) elementAtIndex);

        if ( layoutType.equals( LayoutType.VERTICAL ) )
        {
      	  if (i == arrayGroups.size())
      		  //take height of the last component and stick the dragged component at the bottom
      		  startPoint.y = startPoint.y + GefHelpers.resolveLookNFeel((GraphicalLook) elementAtIndex).getSize().height;
      	  
      	  int distance = Math.abs( startPoint.y - offsetPosition.y );
          if ( distance < ( Integer ) closest.second )
          {
            closest.first = i;
            closest.second = distance;
          }
        }
        else if ( layoutType.equals( LayoutType.HORIZONTAL ) )
        {
    
      	  if (i == arrayGroups.size())
      		  //take width of the last component and stick the dragged component on the right of it
      		  startPoint.x = startPoint.x + GefHelpers.resolveLookNFeel((GraphicalLook) elementAtIndex).getSize().width;
      	  
          int distance = Math.abs( startPoint.x - offsetPosition.x );
          if ( distance < ( Integer ) closest.second )
          {
            closest.first = i;
            closest.second = distance;
          }
        }

      }
    }
    return ( Integer ) closest.first;
}

  /**
   * Returns the look's absolute top-left: its stored location plus its ancestors' offsets, read
   * from a cloned LookNFeel.
   */
  private EVCPoint getPositionOf( GraphicalLook look )
  {
    LookNFeel modelBox = GefHelpers.resolveLookNFeel( look );
    modelBox = modelBox.getClone();

    PositioningStyle modelPosition = modelBox.getPositioningStyle();
    EVCPoint currentPosition = new EVCPoint(modelPosition.getLocation());

    GefHelpers.accumulateOffset( currentPosition, look );
    
    
    return currentPosition;
  }

  /**
   * True when the container is neither the look nor any model in the container's chain from
   * getModelChain.
   */
  private boolean isNotInGroup(AbstractModel look, AbstractModel container )
  {
    //A look can't be moved into itself
    if (look.equals(container))
      return false;

    List<AbstractModel> chain = GefHelpers.getModelChain(container);

    for(AbstractModel ancestor : chain)
    {
      if (ancestor.equals(look))
        //The look is in the ancestors chain of the container, don't allow moving
        return false;
    }

    return true;
  }

  /**
   * Turns the absolute offsetPosition into left/top values relative to the container and stores
   * them with saveLookNFeel. A look that would not touch the container is put at 0,0 instead. An
   * ItemTabGroup container is first replaced by its parent.
   */
  private void placeLook( EVCPoint offsetPosition, GraphicalLook look, GraphicalLook container )
  {
    if (container instanceof ItemTabGroup )
    {
      container = ( (ItemTabGroup) container ).getParent();
    }
    LookNFeel lookBox = GefHelpers.resolveLookNFeel( look );
    // Changes are made on a clone, and the clone is then saved as a whole.
    lookBox = lookBox.getClone();
    PositioningStyle lookBoxPosition = lookBox.getPositioningStyle();

    EVCPoint relative = new EVCPoint( 0, 0 );
    
    if (isOverlapping(offsetPosition, look, container)) 
    {
    	GefHelpers.computeRelativePosition( offsetPosition, relative, look, container );
    }
    //Else, do nothing (relative = 0,0, already initialized)
    lookBoxPosition.setLeft( relative.x );
    lookBoxPosition.setTop( relative.y );
    lookBox.setPositioningStyle( lookBoxPosition );
    GefHelpers.saveLookNFeel( look, lookBox );
  }

  /**
   * Reports false, so GEF's command stack will not undo this command; undo still works when called
   * directly after execute.
   */
  @Override
  public boolean canUndo()
  {
    return false;
  }

  @SuppressWarnings( "unchecked" )
  @Override
  public void undo()
  {
    if (applied)
      undoMove( look, container );
  }

  /**
   * Reverses doMove. It removes the item from the destination group and puts it back in
   * originalGroup: at originalIndex for ordered layouts, or appended and repositioned for FREE
   * layout. It then restores the uuid mapping.
   */
  private void undoMove( GraphicalLook look, IItemContainer container )
  {
    GraphicalLook innerLook = look;
    if ( look instanceof Tab )
    {
      innerLook = ( ( Tab ) look ).getTabbedBox();
    }
    EVCPoint offsetPosition = getPositionOf( innerLook );

    // remove the look from the current container
    List items = new ArrayList();
    items.addAll( GefHelpers.getItemsOf( container.itemGroup() ) );
    items.remove( innerLook );

    EditorManager.getEditorModel().setItems( container.itemGroup(), items );

    items = new ArrayList();

    // place the look in the original container again
    AbstractItemGroup parentGroup = originalGroup;
    items.addAll( GefHelpers.getItemsOf( parentGroup ) );

    if ( !items.contains( innerLook ) )
    {
      int index = items.size();

      // In an ordered layout the old slot is restored and the position is left to the layout.
      if ( parentGroup.getLayoutType().equals( LayoutType.FREE ) == false )
      {
        index = originalIndex;
      }else if ( parentGroup instanceof ItemGroup )
      {
          placeLook( offsetPosition, look, ( ( ItemGroup ) parentGroup ).getItem() );
      }
      else
      {
          placeLook( offsetPosition, look, parentGroup );
      }
      items.add( index, innerLook );
    }

    EditorManager.getEditorModel().setItems( parentGroup, items );
    
    //Update owning group
    if (savedGroup != null)
    {
        EditorManager.getEditorModel().setGroupByUuid( this.look.getUuid(), savedGroup );
    }
    else
    {
        EditorManager.getEditorModel().setGroupByUuid( this.look.getUuid(), originalGroup );
    }
  }

  public AbstractItemGroup getOriginalGroup()
  {
    return originalGroup;
  }

  public IItemContainer getContainer()
  {
      return container;
  }

  public boolean isApplied()
  {
      return applied;
  }

  /**
   * Fires a "_layout" change with null values on the original group and the destination container.
   * It also fires one on the item look of each that is a non-canvas ItemGroup. The container is
   * skipped when it equals the original group, which avoids a second notice.
   */
  public void refreshLayouts()
  {
    if ( ( originalGroup instanceof ItemGroup ) && ( ! ( ( ItemGroup ) originalGroup ).isCanvas() ) )
    {
      ( ( ItemGroup ) originalGroup ).getItem().firePropertyChange( "_layout", null, null );
    }
    if ( originalGroup != null)
      originalGroup.firePropertyChange( "_layout", null, null );

    if ( !container.equals( originalGroup ) )
    {
      if ( ( container instanceof ItemGroup ) && ( ! ( ( ItemGroup ) container ).isCanvas() ) )
      {
        ( ( ItemGroup ) container ).getItem().firePropertyChange( "_layout", null, null );
      }
      if ( container != null)
        container.firePropertyChange( "_layout", null, null );
    }

  }

}
