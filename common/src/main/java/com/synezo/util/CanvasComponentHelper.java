package com.synezo.util;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.StylePropertyOwner;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.ConnectionRegistry;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.ModelStore;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods that work on any implementation of the {@link CanvasComponentModel}
 * model class.
 */
public class CanvasComponentHelper {

  /**
   * Holds the state that captureState removes from the canvas until restoreState puts it back.
   * Only captureState fills these fields.
   */
  public static class ComponentSnapshot {
    private CanvasComponentModel component;
    /**
     * Maps each component to its bound style properties. Components with no bound property have no
     * entry.
     */
    private HashMap<CanvasComponentModel, List<Property>> styleStates = new HashMap<>();
    private List<EventAction> eventBindings = new ArrayList<>();
    /**
     * Parallel to eventBindings by index. An entry is null when the whole binding was detached,
     * otherwise it is the target that was removed from it.
     */
    private List<ModelElement> eventTargets = new ArrayList<>();
    private List<MutableExpressionValue> expressions = new ArrayList<>();
    private List<AbstractDataView> links = new ArrayList<>();
    private List<DataBoundBox> nodes = new ArrayList<>();
    private List<AttributedComponent> elements = new ArrayList<>();
    private List<CustomComponentItem> customComponents = new ArrayList<>();
    private List<Connection> connections = new ArrayList<>();
    private List<ModelStore> commentGroups = new ArrayList<>();

    public CanvasComponentModel getComponent() {
      return component;
    }
  }

  /**
   * Collects the expressions related to a collection of components.
   * <em>Detaches them</em> and {@linkplain #releaseExpressions(java.util.List) must be
   * released} at some point.
   * @param components components
   * @param expressions non-{@code null} list in which to place
   * the collected expressions
   */
  public static void collectExpressions(List<CanvasComponentModel> components,
                                        List<MutableExpressionValue> expressions) {
    // The output list is cleared first. Only components that are PropertyHolders contribute
    // expressions.
    expressions.clear();
    /* Collect expressions */
    for (Object o : components) {
      if (o instanceof PropertyHolder) {
        for (ExpressionProperty p : ((PropertyHolder) o).getProperties()) {
          // The dependents are copied first, so the loop does not walk the live collection while
          // each expression is detached.
          List<MutableExpressionValue> dependent = new ArrayList<>();
          dependent.addAll(p.getDependents());
          for (MutableExpressionValue exp : dependent) {
            expressions.add(exp);
            exp.detach();
          }
        }
      }
    }
  }

  /**
   * Releases a collection of expressions.
   * @param expressions expressions
   * @see #collectExpressions(java.util.List,java.util.List)
   */
  public static void releaseExpressions(List<MutableExpressionValue> expressions) {
    // Releases from last to first, the reverse of collection order. The list is empty afterwards.
    for (int i = expressions.size() - 1; i >= 0; i--) {
      expressions.get(i).attach();
    }
    expressions.clear();
  }

  public static void collectExpressionsReferencing(List<CanvasComponentModel> components,
                                                   List<CanvasComponentModel> targets,
                                                   List<MutableExpressionValue> expressions) {
    expressions.clear();
    /* Collect expressions */
    for (Object o : components) {
      if (o instanceof PropertyHolder) {
        for (ExpressionProperty p : ((PropertyHolder) o).getProperties()) {
          List<MutableExpressionValue> dependent = new ArrayList<>();
          dependent.addAll(p.getDependents());
          for (MutableExpressionValue exp : dependent) {
            // Only expressions whose reference points at a component in targets are collected and
            // detached. Expressions without a reference are skipped.
            if (exp.getProperty() != null
                && targets.contains(exp.getProperty().getOwner())) {
              expressions.add(exp);
              exp.detach();
            }
          }
        }
      }
    }
  }

  public static void collectNodes(List<CanvasComponentModel> components,
                                  List<DataBoundBox> nodes) {
    nodes.clear();
    /* Collect */
    for (CanvasComponentModel r : components) {
      if (r instanceof DataBoundBox) {
        DataBoundBox n = (DataBoundBox) r;
        nodes.add(n);
        // Each collected node is refreshed here, and releaseNodes calls reset() on the same nodes.
        n.onRefresh();
      }
    }
  }

  /**
   * Walks the nodes in reverse of collection order and leaves the list unchanged.
   */
  public static void releaseNodes(List<DataBoundBox> nodes) {
    for (int i = nodes.size() - 1; i >= 0; i--) {
      nodes.get(i).reset();
    }
  }

  public static void collectElements(List<CanvasComponentModel> components,
                                     List<AttributedComponent> elements) {
    elements.clear();
    /* Collect */
    for (CanvasComponentModel r : components) {
      if (r instanceof AttributedComponent) {
        AttributedComponent k = (AttributedComponent) r;
        elements.add(k);
        k.resetAttribute();
      }
    }
  }

  public static void releaseElements(List<AttributedComponent> elements) {
    for (int i = elements.size() - 1; i >= 0; i--) {
      elements.get(i).clearAttribute();
    }
  }

  public static void collectCustomComponents(List<CanvasComponentModel> components,
                                             List<CustomComponentItem> customComponents) {
    customComponents.clear();
    /* Collect */
    for (CanvasComponentModel r : components) {
      if (r instanceof CustomComponentItem) {
        CustomComponentItem item = (CustomComponentItem) r;
        customComponents.add(item);
        // The item is taken off its master while captured, and releaseCustomComponents adds it
        // back.
        item.removeFromMaster();
      }
    }
  }

  /**
   * Re-adds each item to its master, last collected first. The list is not cleared.
   */
  public static void releaseCustomComponents(List<CustomComponentItem> customComponents) {
    for (int i = customComponents.size() - 1; i >= 0; i--) {
      customComponents.get(i).addToMaster();
    }
  }

  /**
   * Collects the {@link AbstractDataView} objects from a collection of components, and
   * removes them from their {@linkplain AbstractDataView#getDataMaster()
   * data master}.
   * @param components components
   * @param links non-{@code null} list in which to place the collected
   * items
   */
  public static void collectLinks(List<CanvasComponentModel> components,
                                  List<AbstractDataView> links) {
    links.clear();
    /* Collect */
    for (CanvasComponentModel r : components) {
      if (r instanceof AbstractDataView) {
        AbstractDataView f = (AbstractDataView) r;
        links.add(f);
        // The view is detached first. If it still reports a data master, it is also removed from
        // that master's views.
        f.detachDataMaster();
        if (f.getDataMaster() != null) {
          f.getDataMaster().removeAction(f);
        }
      }
    }
  }

  /**
   * Releases a collection of data views.
   * @param links links
   * @see #collectLinks(java.util.List,java.util.List)
   */
  public static void releaseLinks(List<AbstractDataView> links) {
    for (int i = links.size() - 1; i >= 0; i--) {
      AbstractDataView f = links.get(i);
      // Mirrors collectLinks: the view is re-attached, then registered with its data master if it
      // has one.
      f.attachDataMaster();
      if (f.getDataMaster() != null) {
        f.getDataMaster().addAction(f);
      }
    }
  }

  public static void collectConnections(CanvasComponentModel r,
                                        List<Connection> connections) {
    connections.clear();
    // Connections are collected only for a ConnectionOwner whose canvas is a ConnectionRegistry.
    // Otherwise the list is left empty.
    if (!(r instanceof ConnectionOwner)
        || !(r.getCanvas() instanceof ConnectionRegistry)) {
      return;
    }
    for (Connection connection
        : ((ConnectionOwner) r).getAllConnections()) {
      connections.add(connection);
      ((ConnectionRegistry) r.getCanvas()).removeConnection(connection);
    }
  }

  public static void restoreConnections(CanvasComponentModel r,
                                        List<Connection> connections) {
    // Uses the same guard as collectConnections, so only connections taken from the registry are
    // added back.
    if (!(r instanceof ConnectionOwner)
        || !(r.getCanvas() instanceof ConnectionRegistry)) {
      return;
    }
    connections.forEach(((ConnectionRegistry) r.getCanvas())::addConnection);
  }

  /**
   * Collects the bound style properties related to the hierarchy of a
   * component.
   * @param components components
   * @param styleStates map in which to place the collected style states
   */
  public static void collectStyleStates(List<CanvasComponentModel> components,
                                        HashMap<CanvasComponentModel, List<Property>> styleStates) {
    /* Collect style states */
    for (CanvasComponentModel r : components) {
      // Only bound properties are collected. The map is not cleared, so entries left from earlier
      // calls are detached again.
      List<Property> references = new ArrayList<>();
      if (r instanceof StylePropertyOwner) {
        if (((StylePropertyOwner) r)
                .getStyleProperty().isBound()) {
          references.add(((StylePropertyOwner) r)
                  .getStyleProperty());
        }
      }
      for (CssStyle x : r.getStyle().getStyles()) {
        for (Property s : x.getValueReferences()) {
          if (s.isBound()) {
            references.add(s);
          }
        }
      }
      if (!references.isEmpty()) {
        styleStates.put(r, references);
      }
    }

    /* Detach */
    for (Map.Entry<CanvasComponentModel, List<Property>> e
            : styleStates.entrySet()) {
      CanvasComponentModel r = e.getKey();
      for (Property s : e.getValue()) {
        // The value is read before the owner changes and written back afterwards, so each property
        // keeps its current value once it is owned by its component.
        Object o = s.getValue();
        s.setOwner(r);
        s.setValue(o);
      }
    }
  }

  /**
   * Re-attaches each collected property to the component it was collected from.
   */
  public static void restoreStyleStates(HashMap<CanvasComponentModel, List<Property>> styleStates) {
    /* Re-attach bindings */
    for (Map.Entry<CanvasComponentModel, List<Property>> e
        : styleStates.entrySet()) {
      CanvasComponentModel r = e.getKey();
      for (Property s : e.getValue()) {
        s.attachTo(r);
      }
    }
  }

  public static void detachOrphanedComponents(List<CanvasComponentModel> components,
                                              List<PropertyGroup> propertyGroups) {
    for (CanvasComponentModel r : components) {
      // The cast below requires every component with interactions to be an ICanvasComponent.
      // Interactions are cleared only when the enclosing CustomComponentItem found for the
      // component is not itself in the list.
      if (r.hasInteractions()) {
        CustomComponentItem master
            = ComponentUtils.findCustomComponent(r);

        if (master != null && !components.contains(master)) {
          r.clearInteractions();
        }
      }
    }
  }

  /**
   * Collects the {@link EventAction} objects that reference these components,
   * and <em>removes them</em> from the canvas. For every collected
   * action, a matching (by index) target is placed into another parallel
   * list.
   * <p>Collected bindings get their target sets reduced. Either
   * by {@linkplain EventAction#detach() removing} the binding from the model,
   * or by {@linkplain EventAction#getTargets() removing} the single target
   * we want to remove.</p>
   * @param components components
   * @param eventBindings non-{@code null} parallel list in which to place
   * event actions
   * @param eventTargets non-{@code null} parallel list in which to place
   * event targets
   * @see #restoreEventBindings(java.util.List,java.util.List)
   */
  public static void collectEventBindings(List<CanvasComponentModel> components,
                                          List<EventAction> eventBindings,
                                          List<ModelElement> eventTargets) {
    eventBindings.clear();

    /* Collect bindings */
    for (CanvasComponentModel r : components) {
      if (r.getEventHandlers().isEmpty()) {
        continue;
      }
      List<EventAction> eventHandlers = r.getEventHandlers();
      /* Detach */
      for (int i = eventHandlers.size() - 1; i >= 0; i--) {
        EventAction binding = eventHandlers.get(i);
        if (binding != null) {
          eventBindings.add(binding);
          // A pagination binding is an ExecCommandAction whose first expression item is an
          // FPaginationData. Its expression items must not be empty, or get(0) throws.
          boolean isPaginationBinding = binding instanceof ExecCommandAction
              && ((ExecCommandAction) binding).getExpressionItems().get(0) instanceof FPaginationData;
          if (!isPaginationBinding) {
            // With a single target, the whole binding is detached and null is recorded, so restore
            // calls remove() on it instead of re-adding a target.
            if (binding.getTargets().size() == 1) {
              binding.detach();
              eventTargets.add(null);
            } else {
              /* Reduce */
              binding.getTargets().remove(r);
              eventTargets.add(r);
            }
          }
          else {
            if (binding.getTargets().size() > 1) {
              // Each target of a pagination binding is an FPaginationData whose first argument is
              // a MutableExpressionValue. The first one bound to this component is removed and
              // recorded, and the scan then stops.
              for (int index = 0; index < binding.getTargets().size(); index++) {
                FPaginationData paginationAction = (FPaginationData) binding.getTargets().get(index);
                ModelElement paginationTarget = ((MutableExpressionValue)
                    paginationAction.getOperands().get(0)).getProperty().getOwner();

                if (paginationTarget.equals(r)) {
                  binding.getTargets().remove(paginationAction);
                  eventTargets.add(paginationAction);
                  break;
                }
              }
            }
            else {
              binding.detach();
              eventTargets.add(null);
            }
          }
        }
      }
    }
  }

  /**
   * Restores event bindings collected in {@link #collectEventBindings(java.util.List,java.util.List,java.util.List)}.
   * Basically performs the inverse of the collect method.
   * @param eventBindings non-{@code null} parallel list of collected
   * event bindings
   * @param eventTargets non-{@code null} parallel list of collected
   * event targets
   * @see #collectEventBindings(java.util.List,java.util.List,java.util.List)
   */
  public static void restoreEventBindings(List<EventAction> eventBindings,
                                          List<ModelElement> eventTargets) {
    // Runs from the end, so entries are undone in reverse of collection order. A binding is
    // re-targeted only when it still has targets and a target was recorded; otherwise it is
    // removed. For example, a binding that had one target was detached with a null target, so it
    // is removed here.
    for (int i = eventBindings.size() - 1; i >= 0; i--) {
      EventAction binding = eventBindings.get(i);
      if (binding.getTargets() != null
          && binding.getTargets().size() > 0
          && eventTargets.get(i) != null) {
        binding.getTargets().add(eventTargets.get(i));
      } else {
        binding.remove();
      }
    }
  }

  /**
   * For each CustomComponentItem, this finds event actions elsewhere on its canvas whose targets
   * lie on the item's master, and removes those targets. eventTargets holds null where the whole
   * action was detached, otherwise the list of removed targets.
   */
  @Deprecated
  public static void collectPaginationBindings(List<CanvasComponentModel> components,
                                               List<EventAction> eventBindings,
                                               List<List<ModelElement>> eventTargets) {
    eventBindings.clear();

    for (CanvasComponentModel r : components) {
      if (!(r instanceof CustomComponentItem)) {
        continue;
      }

      HashMap<EventAction, List<ModelElement>> refiners = new HashMap<>();
      List<CanvasComponentModel> dataGrid = new ArrayList<>();
      int count = 0;

      CustomComponentItem componentItemMarker = (CustomComponentItem) r;
      AbstractCanvas canvas = componentItemMarker.getCanvas();
      List<ActionComponent> children = canvas.getAllDescendants();
      for (ActionComponent child : children) {
        // Skips the item itself and any descendant that is not a model on this same canvas.
        if (child.equals(componentItemMarker)
            || !(child instanceof CanvasComponentModel)
            || !((CanvasComponentModel) child).getCanvas().equals(canvas)) {
          continue;
        }

        // A child is added to dataGrid at most once, however many matching targets it has.
        boolean added = false;
        if (child instanceof CustomComponentItem) {
          if (((CustomComponentItem) child).getMaster().equals(componentItemMarker.getMaster())) {
            // Counts the other items on the canvas that share this item's master.
            count++;
          }
        }

        if (child.getEvents() == null) {
          continue;
        }

        for (EventAction eventAction : child.getEvents().getEvents()) {
          boolean isPaginationAction = eventAction instanceof ExecCommandAction
              && ((ExecCommandAction) eventAction).getExpressionItems().get(0) instanceof FPaginationData;
          if (isPaginationAction) {
            for (int i = 0; i < eventAction.getTargets().size(); i++) {
              FPaginationData paginationAction = (FPaginationData) eventAction.getTargets().get(i);
              ModelElement paginationTarget = ((MutableExpressionValue)
                  paginationAction.getOperands().get(0)).getProperty().getOwner();

              if (paginationTarget instanceof CanvasComponentModel) {
                // The target's canvas is compared with the item's master. Only targets that live
                // there are collected.
                if (((CanvasComponentModel) paginationTarget).getCanvas().equals(componentItemMarker.getMaster())) {
                  if (refiners.containsKey(eventAction)) {
                    refiners.get(eventAction).add(paginationAction);
                  } else {
                    List<ModelElement> actions = new ArrayList<>();
                    actions.add(paginationAction);
                    refiners.put(eventAction, actions);
                  }

                  if (!added) {
                    dataGrid.add((CanvasComponentModel) child);
                    added = true;
                  }
                }
              }
            }
          } else {
            List<ModelElement> actionTargets = eventAction.getTargets();
            for (ModelElement target : actionTargets) {
              if (target instanceof CanvasComponentModel) {
                if (((CanvasComponentModel) target).getCanvas().equals(componentItemMarker.getMaster())) {
                  if (refiners.containsKey(eventAction)) {
                    refiners.get(eventAction).add(target);
                  } else {
                    List<ModelElement> actions = new ArrayList<>();
                    actions.add(target);
                    refiners.put(eventAction, actions);
                  }

                  if (!added) {
                    dataGrid.add((CanvasComponentModel) child);
                    added = true;
                  }
                }
              }
            }
          }
        }
      }

      // If another item of the same master remains on the canvas, its actions are left untouched.
      if (count != 0) {
        continue;
      }

      // HashMap order is unspecified, so the order of eventBindings is too. Restore pairs entries
      // by index, so only the two lists must stay aligned.
      for (Map.Entry<EventAction, List<ModelElement>> entry : refiners.entrySet()) {
        EventAction action = entry.getKey();
        eventBindings.add(action);
        // When every target of the action was collected, the action is detached rather than left
        // with no targets.
        if (action.getTargets().size() == entry.getValue().size()) {
          action.detach();
          eventTargets.add(null);
        } else {
          List<ModelElement> targets = new ArrayList<>();

          for (ModelElement audioTarget : entry.getValue()) {
            targets.add(audioTarget);
            action.getTargets().remove(audioTarget);
          }
          eventTargets.add(targets);
        }
      }
    }
  }

  @Deprecated
  public static void restorePaginationBindings(List<EventAction> eventBindings, List<List<ModelElement>> eventTargets) {
    // Restores in reverse. A recorded target list is added back only when the action still has
    // targets; otherwise the action is removed. eventBindings is cleared afterwards, but
    // eventTargets is not.
    for (int i = eventBindings.size() - 1; i >= 0; i--) {
      EventAction eventAction = eventBindings.get(i);
        if (eventAction.getTargets() != null
            && eventAction.getTargets().size() > 0
            && eventTargets.get(i) != null) {
          for (ModelElement paginationTarget : eventTargets.get(i)) {
            eventAction.getTargets().add(paginationTarget);
          }
        } else {
          eventAction.remove();
        }
    }
    eventBindings.clear();
  }

  /**
   * For every component in the collection: if the component is the owner of a
   * {@link ModelStore}, its component comments are un-bound
   * (so they don't get deleted), and the store is collected in the given list.
   * @param components components
   * @param commentGroups non-{@code null} list of collected comment groups
   * @see #restoreCommentGroups(java.util.List)
   */
  public static void collectCommentGroups(List<CanvasComponentModel> components,
                                          List<ModelStore> commentGroups) {
    commentGroups.clear();

    for (CanvasComponentModel r : components) {
      // Components without a comment store are skipped.
      if (r.getRequirements() == null) {
        continue;
      }
      // The comments are copied before unbinding, so the loop does not walk the live map values. A
      // store is added once per ComponentComment, so the list may hold the same store several
      // times.
      List<Comment> comments = new ArrayList<>(r.getRequirements().getAllComments().values());
      /* Unbind every comment (so they don't get deleted) */
      for (Comment comment : comments) {
        if (comment instanceof ComponentComment) {
          commentGroups.add(r.getRequirements());
          ((ComponentComment) comment).setBinding((CommentStore) null);
        }
      }
    }
  }

  /**
   * Restores the content of a {@linkplain #collectCommentGroups(java.util.List,java.util.List) collected list}
   * of comment groups.
   * @param commentGroups collected comment groups
   */
  public static void restoreCommentGroups(List<ModelStore> commentGroups) {
    for (ModelStore store : commentGroups) {
      // Binds every ComponentComment in each store back to it, not only those that
      // collectCommentGroups unbound.
      for (Comment comment : store.getAllComments().values()) {
        if (comment instanceof ComponentComment) {
          ((ComponentComment) comment).setBinding(store);
        }
      }
    }
  }

  /**
   * <p>Captures the content of a component tree, removing it from the canvas
   * in the process. The collected content can be {@linkplain #restoreState(CanvasComponentModel,ComponentSnapshot) restored}
   * after this method is invoked.</p>
   * <p>The snapshot's content is a collection of elements related to the
   * component model that are hierarchically inside the component. For
   * instance, any binding, comment, style state, expression that
   * references elements hierarchically below the given component
   * are collected.</p>
   * @param component root of the component model
   * tree
   * @return a non-{@code null} {@link ComponentSnapshot}
   * @see #restoreState(CanvasComponentModel,ComponentSnapshot)
   */
  public static ComponentSnapshot captureState(CanvasComponentModel component) {
    ComponentSnapshot ret = new ComponentSnapshot();
    ret.component = component;
    // The snapshot covers the whole subtree, but connections are collected from the root component
    // only.
    List<CanvasComponentModel> list = ComponentUtils.listElementWithChildren(component, false);
    if (component instanceof AbstractIdentifiedComponent) {
      ((AbstractIdentifiedComponent) component).update();
    }

    // The subtree's events are cleared before the event bindings are collected.
    ModelDataUtils.clearEventsOfElements(list);
    collectStyleStates(list, ret.styleStates);
    collectEventBindings(list, ret.eventBindings, ret.eventTargets);
    collectExpressions(list, ret.expressions);
    collectLinks(list, ret.links);
    collectNodes(list, ret.nodes);
    collectElements(list, ret.elements);
    collectCustomComponents(list, ret.customComponents);
    collectConnections(component, ret.connections);
    collectCommentGroups(list, ret.commentGroups);

    return ret;
  }

  /**
   * Reverts the effects of a call to {@link #captureState(CanvasComponentModel)}.
   * @param component the target component model
   * @param snapshot captured state
   */
  public static void restoreState(CanvasComponentModel component,
                                  ComponentSnapshot snapshot) {
    // Every collect step in captureState has a matching step here, so keep the two methods in step
    // when adding one. Connections are restored first and comment groups last.
    restoreConnections(component, snapshot.connections);
    releaseCustomComponents(snapshot.customComponents);
    releaseElements(snapshot.elements);
    releaseNodes(snapshot.nodes);
    releaseLinks(snapshot.links);
    releaseExpressions(snapshot.expressions);
    restoreEventBindings(snapshot.eventBindings, snapshot.eventTargets);
    ModelDataUtils.resetEventState(component);
    restoreStyleStates(snapshot.styleStates);
    restoreCommentGroups(snapshot.commentGroups);

    // The identifier is unregistered only after all state has been restored.
    if (component instanceof AbstractIdentifiedComponent) {
      ((AbstractIdentifiedComponent) component).unregisterIdentifier();
    }
  }

  /**
   * After a copy: collects the copies that own connections and empties their incoming lists,
   * which {@link #fixConnections(List, List)} refills from the copied outgoing connections.
   */
  public static void fixConnectableComponents(List<CanvasComponentModel> components, List<ConnectionOwner> owners) {
    for (CanvasComponentModel r : components) {
      if (r instanceof ConnectionOwner) {
        owners.add((ConnectionOwner) r);
        ((ConnectionOwner) r).getIncomingConnections().clear();
      }
    }
  }

  /**
   * After a copy: each copied outgoing connection (already pointed at the copied target) is
   * listed as incoming on that target; the connections are collected.
   */
  public static void fixConnections(List<CanvasComponentModel> components, List<Connection> connections) {
    for (CanvasComponentModel r : components) {
      if (!(r instanceof ConnectionOwner)) {
        continue;
      }
      for (Connection connection : ((ConnectionOwner) r).getOutgoingConnections()) {
        connections.add(connection);
        if (connection.getTarget() instanceof ConnectionOwner
            && !((ConnectionOwner) connection.getTarget()).getIncomingConnections().contains(connection)) {
          ((ConnectionOwner) connection.getTarget()).addIncomingConnection(connection);
        }
      }
    }
  }

  /**
   * After a copy: a copied connection with no canvas (Connection.copy leaves it unset) takes the
   * canvas of its source copy, where its end points are resolved; the connections are collected.
   */
  public static void fixConnectionPoints(List<CanvasComponentModel> components, List<Connection> connections) {
    for (CanvasComponentModel r : components) {
      if (!(r instanceof ConnectionOwner)) {
        continue;
      }
      for (Connection connection : ((ConnectionOwner) r).getOutgoingConnections()) {
        if (connection.getConnectionRegistry() == null && r.getCanvas() instanceof ConnectionRegistry) {
          connection.setCanvas((ConnectionRegistry) r.getCanvas());
          connections.add(connection);
        }
      }
    }
  }

  /**
   * After a copy: a connection copied as a component, whose two ends are copies too, is listed on
   * both ends; those connections are collected.
   */
  public static void fixConnectionLines(List<CanvasComponentModel> components, List<Connection> lines) {
    for (CanvasComponentModel r : components) {
      if (!(r instanceof Connection)) {
        continue;
      }
      Connection line = (Connection) r;
      if (components.contains(line.getSource()) && components.contains(line.getTarget())
          && line.getSource() instanceof ConnectionOwner && line.getTarget() instanceof ConnectionOwner) {
        if (!((ConnectionOwner) line.getSource()).getOutgoingConnections().contains(line)) {
          ((ConnectionOwner) line.getSource()).addOutgoingConnection(line);
        }
        if (!((ConnectionOwner) line.getTarget()).getIncomingConnections().contains(line)) {
          ((ConnectionOwner) line.getTarget()).addIncomingConnection(line);
        }
        lines.add(line);
      }
    }
  }

  /**
   * After a copy: collects the connectable rectangles among the copies (scenario shapes and notes,
   * whose connections the fixes above have already re-pointed).
   */
  public static void fixConnectableRectangles(List<CanvasComponentModel> components, List<CanvasComponentModel> rectangles) {
    for (CanvasComponentModel r : components) {
      if (r instanceof ScenarioShape || r instanceof ScenarioNote) {
        rectangles.add(r);
      }
    }
  }

  /* Collecting and releasing the expressions and event bindings of components a change detaches. */
  public static void a(List<CanvasComponentModel> components, List<MutableExpressionValue> expressions) {
    collectExpressions(components, expressions);
  }

  public static void b(List<CanvasComponentModel> components, List<EventAction> eventBindings,
                       List<ModelElement> eventTargets) {
    collectEventBindings(components, eventBindings, eventTargets);
  }

  public static void a(List<MutableExpressionValue> expressions) {
    releaseExpressions(expressions);
  }

  public static void g(List<EventAction> eventBindings, List<ModelElement> eventTargets) {
    restoreEventBindings(eventBindings, eventTargets);
  }
}
