/*
 * Resizes a group by passing the work to the resize policies of its children. deactivate collects
 * the direct children that are styled parts or groups and configures each child's jpresize_policy
 * with the group's handle direction and bounds. computeResizedGeometry passes the current delta
 * and options to those children, unions their results into the group's new bounds and keeps that
 * for getLastResult. createHandler flattens nested groups down to leaf parts and merges their
 * operations into one GroupResizeOperation. childPositions2 is first created in deactivate, which
 * must therefore run before the other two.
 */
package com.synezo.evc.gef.viewers.layout.policies.groups;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.RotatedBoundsOperation;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.group.GroupResizeOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Resize policy implementation for groups.
 */
public class GroupResizePolicy extends JPResizePolicy {

  /**
   * Direct children handled by this group, filled in deactivate.
   */
  private List<LayoutPart<?>> childParts;

  /**
   * New position and size for each model element; cleared and refilled by createHandler, also
   * written by computeResizedGeometry.
   */
  protected HashMap<ModelElement, Pair<com.synezo.evc.model.Point, Size>> childPositions2;

  /**
   * Bounds last computed for the group, returned by getLastResult.
   */
  protected Rectangle originalBounds2;

  @Override
  public void deactivate() {
    super.deactivate();
    childParts = new ArrayList<>();
    childPositions2 = new HashMap<>();
    // Multi-selection is set here directly because the overridden setter ignores calls.
    multiSelection = true;
    originalBounds2 = originalBounds.getCopy();
    for (IVisualPart part : ((LayoutPart<?>) getAdaptable()).getChildrenUnmodifiable()) {
      if (part instanceof StyledVisualPart<?> || part instanceof GroupPart) {
        childParts.add(((LayoutPart<?>) part));
        JPResizePolicy jpResizePolicy = part
            .getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
        if (jpResizePolicy != null) {
          jpResizePolicy.setHandleDirection(this.handleDirection);
          jpResizePolicy.setMultiSelection(true);
          jpResizePolicy.setGroupBounds(groupBounds.getCopy());
          // For a nested GroupResizePolicy this runs this same method, filling its childParts
          // before getViewerAdapter reads them.
          jpResizePolicy.deactivate();
        }
      }
    }
  }

  @Override
  public Operation createHandler() {
    if (isResizeLocked()) {
      return null;
    }
    // Entries written earlier by computeResizedGeometry are dropped, so the map holds only this
    // call's results.
    childPositions2.clear();
    HashMap<ArrowLine, Double> groupLinesAngles = new HashMap<>();
    HashMap<Object, Pair<com.synezo.evc.model.Point, List<?>>> groupConnectionsLinesElements =
        new HashMap<>();
    for (LayoutPart<?> viewerAdapter : getViewerAdapter()) {
      ModelElement me = viewerAdapter.getModelElement();
      JPResizePolicy jpResizePolicy = viewerAdapter
          .getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
      if (jpResizePolicy != null) {
        jpResizePolicy.setDelta(delta);
        Operation op = jpResizePolicy.createHandler();
        if (op != null) {
          // A bounds change may also carry new positions for that child's own children, stored
          // here with their current sizes.
          if (op instanceof BoundsOperation) {
            childPositions2.put(me, new Pair<>(((BoundsOperation) op).getPosition(),
                ((BoundsOperation) op).getSize()));
            HashMap<ModelElement, com.synezo.evc.model.Point> childPositions =
                (HashMap<ModelElement, com.synezo.evc.model.Point>) ((BoundsOperation) op).getSettings()
                    .get(HashMap.class, ParameterKeyType.NEW_CHILD_POSITIONS.name());
            if (childPositions != null) {
              childPositions.forEach((modelElement, modelPoint) ->
                  childPositions2.put(modelElement, new Pair<>(modelPoint, ((AbstractStyledComponent) modelElement).getSize()))
              );
            }
          } else if (op instanceof RotatedBoundsOperation && viewerAdapter instanceof LineMarkerPart) {
            ArrowLine childModel = (ArrowLine) viewerAdapter.getModelElement();
            RotatedBoundsOperation rsc = (RotatedBoundsOperation) op;
            // Line markers keep their current height; width, position and rotation come from the
            // operation.
            Size newSize = new Size(rsc.getNewSize(), childModel.getSize().height);
            com.synezo.evc.model.Point newPosition = rsc.getNewPosition();
            double newAngle = rsc.getNewRotation();
            childPositions2.put(me, new Pair<>(newPosition, newSize));
            groupLinesAngles.put(childModel, newAngle);
          } else if (op instanceof PathBoundsOperation && viewerAdapter instanceof ConnectionPart) {
            // Connections contribute a position and new path elements, keyed by their model
            // element; other operation and part combinations are ignored.
            PathBoundsOperation boundsChange = (PathBoundsOperation) op;
            List<?> newPathElements = boundsChange.getPathElements();
            com.synezo.evc.model.Point newPosition = boundsChange.getElement();
            groupConnectionsLinesElements
                .put(((ConnectionPart) viewerAdapter).getModelElement(),
                    new Pair<>(newPosition, newPathElements));
          }
        }
      }
    }
    // A group operation is built only when at least one child produced a change; otherwise the
    // result is null.
    if (!childPositions2.isEmpty() || !groupConnectionsLinesElements.isEmpty()) {
      GroupResizeOperation operation =
          new GroupResizeOperation((GroupContainer) ((LayoutPart<?>) getAdaptable()).getModelElement());
      operation.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_SIZES.name(),
          childPositions2);
      operation.getSettings().put(ParameterKeyType.NEW_GROUP_LINE_ANGLES.name(),
          groupLinesAngles);
      operation.getSettings().put(ParameterKeyType.NEW_GROUP_PATH_ELEMENTS.name(),
          groupConnectionsLinesElements);
      return operation;
    }
    return null;
  }

  /**
   * Gets the list of internal children of this resize policy element.
   *
   * @return A list of LayoutPart.
   */
  public List<LayoutPart<?>> getViewerAdapter() {
    // The recursion flattens nested groups; a nested GroupPart whose policy is not a
    // GroupResizePolicy contributes nothing.
    List<LayoutPart<?>> childObjects = new ArrayList<>();
    for (LayoutPart<?> viewerAdapter : childParts) {
      if (viewerAdapter instanceof GroupPart) {
        JPResizePolicy jpResizePolicy = viewerAdapter
            .getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
        if (jpResizePolicy instanceof GroupResizePolicy) {
          childObjects.addAll(((GroupResizePolicy) jpResizePolicy).getViewerAdapter());
        }
      } else {
        childObjects.add(viewerAdapter);
      }
    }
    return childObjects;
  }

  @Override
  public IGeometry computeResizedGeometry(boolean fromPropagationOnly) {
    // A locked group reports its original bounds and leaves childPositions2 untouched.
    if (isResizeLocked()) {
      return originalBounds.getBounds();
    }
    Rectangle unionRectangle = null;
    for (LayoutPart<?> viewerAdapter : childParts) {
      JPResizePolicy jpResizePolicy = viewerAdapter
          .getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
      // Direct children, including nested groups, get the same grid, delta and options so they
      // resize together. Example: child results (0,0,10,10) and (20,5,10,10) union to (0,0,30,15).
      if (jpResizePolicy != null) {
        jpResizePolicy.setGridSize(gridSize);
        jpResizePolicy
            .setDelta(delta);
        jpResizePolicy.setProportional(proportional);
        jpResizePolicy.setFromCenter(fromCenter);
        Rectangle rectangle =
            jpResizePolicy.computeResizedGeometry(fromPropagationOnly).getBounds();
        unionRectangle = (unionRectangle == null ? rectangle : unionRectangle.getUnioned(rectangle));
        childPositions2.put(viewerAdapter.getModelElement(),
            new Pair<>(
                new com.synezo.evc.model.Point(rectangle.getX(), rectangle.getY()),
                new Size(rectangle.getWidth(), rectangle.getHeight())));
      }
    }
    // With no child policy the original bounds are stored, so getLastResult still has a value.
    originalBounds2 =
        (unionRectangle != null ? unionRectangle.getCopy() : originalBounds.getBounds().getCopy());
    return unionRectangle == null ? originalBounds.getBounds() : unionRectangle;
  }

  /**
   * Groups ignore this setting.
   *
   * @param multiSelection is multiselection
   */
  @Override
  public void setMultiSelection(boolean multiSelection) {
  }

  /**
   * Activates the resize policies of the children.
   */
  @Override
  public void activate() {
    // Activation is passed on to the children's policies.
    for (LayoutPart<?> viewerAdapter : childParts) {
      JPResizePolicy jpResizePolicy = viewerAdapter
          .getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
      if (jpResizePolicy != null) {
        jpResizePolicy.activate();
      }
    }
  }

  /**
   * Gets the actual final position and size of the container.
   */
  @Override
  public Pair<Point, Size> getLastResult() {
    // Top-left and size of the union from the last computeResizedGeometry call, or the original
    // bounds copied in deactivate.
    return new Pair<>(originalBounds2.getTopLeft(),
        new Size(originalBounds2.getWidth(), originalBounds2.getHeight()));
  }
}
