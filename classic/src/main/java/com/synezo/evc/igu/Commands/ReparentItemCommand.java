/*
 * Moves a graphical model item from the container of its source edit part into the container of
 * the drop target, as an undoable command. The constructor captures the source model, the source's
 * parent edit part, the target edit part and the drop constraint. canExecute filters which models
 * and targets are allowed. execute saves the original item group and position, then delegates to
 * redo, which detaches the item, attaches it to the destination and records forward changes. undo
 * reverses this using the state execute saved, so execute must run first.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Command for an item to change parents
 */
public class ReparentItemCommand extends BaseCommand {

  /**
   * Drop constraint from the request; only a Rectangle leads to an actual move, its location
   * becoming the new position.
   */
  private final Object bounds;

  /**
   * Set by execute only for GraphicalLook models; read by undo to put the item back and compared
   * with newPosition in redo.
   */
  private EVCPoint originalPosition;
  private AbstractItemGroup originalGroup;
  private EVCPoint newPosition;

  private Object movedModel;
  private EditPart targetPart;
  /**
   * Edit part parent of the source at construction; when it is null, execute logs and returns
   * without moving, and canUndo reports false.
   */
  private EditPart parentPart;
  private EditPart sourcePart;

  /**
   * Creates the command
   *
   * @param request request
   * @param source source element
   * @param target target element
   * @param constraint constraint
   */
  public ReparentItemCommand(ChangeBoundsRequest request, EditPart source, EditPart target, Object constraint) {
    movedModel = source.getModel();
    this.targetPart = target;
    this.sourcePart = source;
    this.parentPart = ((GraphicalEditPart) source).getParent();

    this.bounds = constraint;

    this.setTarget(movedModel);
  }

  /**
   * Check if this command can be executed
   *
   * @return if this command can be executed
   */
  @Override
  public boolean canExecute() {
    // Dropping onto a data view element is refused for browser models, and whenever
    // GefHelpers.containsWidget returns true for the moved model and the target model.
    if (BrowserUtils.isDataViewElement(targetPart.getModel())) {
      if (BrowserUtils.isBrowser(movedModel)) {
        return false;
      } else {
        AbstractModel parentModel = (AbstractModel) movedModel;
        AbstractModel containerParent = (AbstractModel) targetPart.getModel();
        if (GefHelpers.containsWidget(parentModel, containerParent)) {
          return false;
        }
      }
    }
    // Tested before the GraphicalLook case, so a Tab is refused whatever else it is.
    if (movedModel instanceof Tab) {
      return false;
    }

    // Any other GraphicalLook may go anywhere that passed the checks above; an ItemContainer goes
    // only into an item group, an item container or a data grid component.
    if (movedModel instanceof GraphicalLook) {
      return true;
    } else if (movedModel instanceof ItemContainer && (targetPart.getModel() instanceof AbstractItemGroup ||
        targetPart.getModel() instanceof ItemContainer || targetPart.getModel() instanceof DataGridComponent)) {
      return true;
    }
    return false;
  }

  /**
   * A command whose source had no parent moved nothing, so there is nothing to undo.
   */
  @Override
  public boolean canUndo() {
    return parentPart != null;
  }

  /**
   * Execute the command
   */
  @Override
  public void execute() {
    if (parentPart == null) {
      String modelData = "";
      if (movedModel instanceof GraphicalLook) {
        modelData = " Parent Model: " + ((GraphicalLook) movedModel).getContainerParent();
      }
      GefUtilities.prototyperLogger.error("Source is null. Child: " + sourcePart + " Model: " + movedModel + modelData +" Target: "+ targetPart);
      return;
    }

    // Tables, data views and rows as parents end the command without moving anything. A data grid
    // component's group comes from its cell, an item container supplies its own item group, and
    // any other parent model is itself the group.
    if (movedModel instanceof GraphicalLook) {
      if (this.parentPart.getModel() instanceof ItemContainer) {
        originalGroup = ((ItemContainer) this.parentPart.getModel()).getItemGroup();
      } else {
        if (this.parentPart.getModel() instanceof AbstractTable) {
          return;
        } else if (this.parentPart.getModel() instanceof AbstractDataView) {
          return;
        } else if (this.parentPart.getModel() instanceof Row) {
          return;
        } else if (this.parentPart.getModel() instanceof DataGridComponent) {
          originalGroup = ((DataGridComponent) this.parentPart.getModel()).getCell().getItemGroup();
        } else {
          originalGroup = (AbstractItemGroup) this.parentPart.getModel();
        }
      }

      // Captured before redo changes the position, so undo can restore it and redo can tell
      // whether the item actually moved.
      originalPosition = new EVCPoint(((GraphicalLook) movedModel).getPosition());
    }

    this.redo();
  }

  @Override
  public void redo() {

    // The same parent kinds that execute skips are checked again, since redo is an entry point
    // separate from execute.
    if (this.parentPart.getModel() instanceof AbstractTable) {
      return;
    } else if (this.parentPart.getModel() instanceof AbstractDataView) {
      return;
    } else if (this.parentPart.getModel() instanceof Row) {
      return;
    }

    if (bounds instanceof Rectangle) {
      newPosition = new EVCPoint(((Rectangle)bounds).getLocation().x, ((Rectangle)bounds).getLocation().y);
      ((GraphicalLook) movedModel).setPosition(newPosition);
      IItemContainer origin;
      // A data grid component holds its items in its cell, so the cell is the container on both
      // the origin and the destination side.
      if (this.parentPart.getModel() instanceof DataGridComponent) {
        origin = ((DataGridComponent) this.parentPart.getModel()).getCell();
      } else {
        origin = (IItemContainer) this.parentPart.getModel();
      }

      IItemContainer destination;
      if (targetPart.getModel() instanceof DataGridComponent) {
        destination = ((DataGridComponent) targetPart.getModel()).getCell();
      } else {
        destination = (IItemContainer) targetPart.getModel();
      }

      // Removal and addition are each recorded as a forward change on the container involved, and
      // the item's parent group is switched to the destination's group in between.
      origin.removeIItem((IItem) movedModel);
      this.addForwardChange(new PropertyChangeRecord(origin, "remove child"));
      ((IItem) movedModel).setParentItemGroup(destination.itemGroup());
      destination.addIItem((IItem) movedModel);
      this.addForwardChange(new PropertyChangeRecord(destination, "add child"));

      // BaseCommand's execute runs only if the location changed; an item at (40, 20) dropped with
      // a Rectangle located at (40, 20) skips it.
      if (!newPosition.equals(originalPosition)) {
        super.execute();
      }
    }
  }

  /**
   * Undo the command
   */
  @Override
  public void undo() {

    if (this.parentPart.getModel() instanceof AbstractTable) {
      return;
    } else if (this.parentPart.getModel() instanceof AbstractDataView) {
      return;
    } else if (this.parentPart.getModel() instanceof Row) {
      return;
    }

    if (bounds instanceof Rectangle) {
      IItemContainer origin;
      // The item is taken out of where redo placed it, resolved from the target: a data grid
      // component's cell, an item container's item group, or else the target model as an item
      // group.
      if (targetPart.getModel() instanceof DataGridComponent) {
        origin = ((DataGridComponent) targetPart.getModel()).getCell();
      } else if (targetPart.getModel() instanceof ItemContainer) {
        origin = ((ItemContainer) targetPart.getModel()).getItemGroup();
      } else {
        origin = (AbstractItemGroup) targetPart.getModel();
      }

      origin.removeIItem((IItem) movedModel);
      this.addReverseChange(new PropertyChangeRecord(origin, "remove child"));

      // Only GraphicalLook models are put back, since execute saved originalGroup and
      // originalPosition just for them.
      if (movedModel instanceof GraphicalLook) { 
        ((GraphicalLook) movedModel).setPosition(originalPosition);
        ((IItem) movedModel).setParentItemGroup(originalGroup);
        originalGroup.addIItem((IItem) movedModel);
        this.addReverseChange(new PropertyChangeRecord(originalGroup, "add child"));

        // The target is reset to the moved model before BaseCommand's undo processes the reverse
        // change records.
        setTarget(movedModel);
        super.undo();
      }
    }
  }
}
