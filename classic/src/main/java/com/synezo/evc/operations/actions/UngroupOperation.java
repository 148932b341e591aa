/*
 * Dissolves a group container. It moves the group's children up into its parent container at the
 * group's own index, turns their positions from group-relative into container coordinates, and
 * removes the group's look. doOperation snapshots the group's size, its parent container and each
 * GraphicalLook child with its position, then runs redo. undo uses those snapshots to move the
 * children back, restore their relative positions and reset the group's size. The operation can be
 * built on the group itself or on an item whose parent is a group, in which case that parent is
 * ungrouped.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <b>Type:</b> UngroupOperation <br>
 */
public class UngroupOperation extends RemoveOperation
{

  private GroupContainer group;

  private IItemContainer container;

  /**
   * Only children that are GraphicalLook are recorded, and both redo and undo iterate this list,
   * so other children are never moved. Positions are copied into new EVCPoints so that later moves
   * leave them unchanged.
   */
  private List<Pair<IItem, EVCPoint>> childPositions = new ArrayList<Pair<IItem, EVCPoint>>();

  private EVCDimension originalSize;

  public UngroupOperation(AbstractModel model)
  {
    super(model);

    // In any other case group stays null; doOperation reads group.getSize() first, so the model
    // must fall into one of these two cases.
    if (model instanceof GroupContainer)
    {
      this.group = (GroupContainer) model;
    }
    else if (model instanceof IItem && ((IItem) model).getParentItemGroup() instanceof GroupContainer)
    {
      this.group = (GroupContainer) ((IItem) model).getParentItemGroup();
    }
  }

  @Override
  public int doOperation(List<OperationParameter> parameters)
  {
    originalSize = new EVCDimension(group.getSize());

    container = group.getContainerParent();

    for (IItem child : group.getIItems())
    {
      if (child instanceof GraphicalLook)
      {
        EVCPoint position = new EVCPoint(((GraphicalLook) child).getPosition());
        Pair<IItem, EVCPoint> pair = new Pair<IItem, EVCPoint>(child, position);
        childPositions.add(pair);
      }
    }

    redo();

    return 0;
  }

  @Override
  public int undo()
  {
    // Children are moved back in their recorded order with addIItem, and each gets the group as
    // parent before being added to it.
    restoreLook(group);

    for (Pair<IItem, EVCPoint> pair : childPositions)
    {
      IItem child = pair.first;
      container.removeIItem(child);
      addUndoProperty(new PropertyChangeRecord(container,
          "remove child"));

      child.setParentItemGroup(group);
      group.addIItem(child);
      addUndoProperty(new PropertyChangeRecord(group, "add child"));

      if (child instanceof GraphicalLook)
      {
        // The saved group-relative position, which undoes the offset that redo added.
        EVCPoint childPosition = pair.second;
        ((GraphicalLook) child).setPosition(childPosition);
        addUndoProperty(new PropertyChangeRecord((AbstractModel) child,
            CssStylePropertyType.P_POSITIONING_STYLE.getName()));
      }
    }

    group.setSize(originalSize);
    addUndoProperty(new PropertyChangeRecord(group, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
    // The order-change record is raised on the container that Utils.getFirerContainerParent
    // returns for the group.
    addUndoProperty(new PropertyChangeRecord(Utils.getFirerContainerParent(group), "children_order_change"));

    return 0;
  }

  @Override
  public boolean canRedo()
  {
    return true;
  }

  @Override
  public String getName()
  {
    return "ungroup";
  }

  @Override
  public int getType()
  {
    return 47;
  }

  @Override
  public List getParametersToShow()
  {
    return new ArrayList();
  }

  @Override
  public List<AbstractModel> getSelectionModels()
  {
    List<AbstractModel> models = new ArrayList<AbstractModel>();

    // After redo the selection is the moved children.
    for (Pair<IItem, EVCPoint> pair : childPositions)
    {
      IItem child = pair.first;
      if (child instanceof AbstractModel)
      {
        models.add((AbstractModel) child);
      }
    }

    return models;
  }

  @Override
  public List<AbstractModel> getSelectionModelsUndo()
  {
    List<AbstractModel> models = new ArrayList<AbstractModel>();
    models.add(group);
    return models;
  }

  @Override
  public int redo()
  {
    // The group's index in the container; every child is inserted at this same index, which pushes
    // the group further down.
    int position = container.itemGroup().getIItemPosition(group);

    // inserting in reverse order at the same index keeps the children's original order
    List<Pair<IItem, EVCPoint>> reversed = new ArrayList<Pair<IItem, EVCPoint>>(childPositions);
    Collections.reverse(reversed);

    // Example: children a, b, c and the group at index 2; inserting c, then b, then a at 2 leaves
    // a, b, c at indices 2 to 4 and the group at 5.
    for (Pair<IItem, EVCPoint> pair : reversed)
    {
      IItem child = pair.first;
      group.removeIItem(child);
      container.addIItem(child, position);
      addRedoProperty(new PropertyChangeRecord(group,
          "remove child"));
      addRedoProperty(new PropertyChangeRecord(container,
          "add child"));

      // The child's new parent is the group's parent group.
      child.setParentItemGroup(group.getParentItemGroup());

      if (child instanceof GraphicalLook)
      {
        // Example: a child at (10, 5) in a group at (100, 40) ends at (110, 45). The group's
        // position is not changed inside this loop.
        EVCPoint childPosition = new EVCPoint(((GraphicalLook) child).getPosition());
        EVCPoint groupPosition = new EVCPoint(group.getPosition());

        ((GraphicalLook) child).setPosition(childPosition.x + groupPosition.x, childPosition.y
            + groupPosition.y);

        addRedoProperty(new PropertyChangeRecord((AbstractModel) child,
            CssStylePropertyType.P_POSITIONING_STYLE.getName()));
      }
    }

    reversed.clear();

    // The group's look is removed only after all its children have been moved out.
    removeLook(group);

    return 0;
  }
}
