/*
 * Gathers, copies and re-points the event handling of canvas component models. The query methods
 * list a project, a canvas or an element with its children through ComponentUtils, then gather the
 * EventTypeCases of those elements, filter them by event type or by having cases or actions, and
 * extract their actions, stored files and used variables. The remap methods work after elements
 * are cloned or replaced: a map pairs each original with its clone, and linkEvents runs on each
 * pair before remapEventTargets rewrites action targets, drop-case targets and mutable expression
 * values to point at the clones, disposing what no longer fits. Other helpers rebind expression
 * values to another element's property of the same type and move a business-object command to
 * another business object. No state is shared between calls except the logger; all changes are
 * made on the model objects passed in.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.media.AudioResource;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.modelManagers.CustomComponentManager;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModelDataUtils {
   /**
    * Used only by cloneEvents, to report an entry that failed to copy.
    */
   private static final Logger log = LogManager.getLogger("com.synezo.prototyper");

   /**
    * For a project, visits the templates, then the screens, then every entry of the master
    * manager; each one adds its own element events and then the events of its descendants. A
    * CanvasComponentModel adds only itself and its descendants. A null element or any other
    * ModelElement gives an empty list. Each template, screen and custom component is cast to both
    * CanvasComponentModel and ICanvasComponent, so one that is not both throws ClassCastException.
    */
   public static List<EventTypeCases> getAllEvents(ModelElement element) {
      List<EventTypeCases> events = new ArrayList<>();
      if (element == null) {
         return events;
      }

      if (element instanceof EVCProjectModel) {
         EVCProjectModel model = (EVCProjectModel)element;
         for (TemplateAction template : model.getTemplates()) {
            events.addAll(getElementEvents((CanvasComponentModel)template));
            events.addAll(getComponentEvents((ICanvasComponent)template));
         }

         for (ScreenAction screen : model.getScreens()) {
            events.addAll(getElementEvents((CanvasComponentModel)screen));
            events.addAll(getComponentEvents((ICanvasComponent)screen));
         }

         // getAll yields plain Objects, and each one is cast to CustomComponent; any other entry
         // throws ClassCastException.
         for (Object component : model.getMasterManager().getAll()) {
            CustomComponent customComponent = (CustomComponent)component;
            events.addAll(getElementEvents((CanvasComponentModel)customComponent));
            events.addAll(getComponentEvents((ICanvasComponent)customComponent));
         }

         return events;
      }

      if (element instanceof CanvasComponentModel) {
         events.addAll(getElementEvents((CanvasComponentModel)element));
         events.addAll(getComponentEvents((ICanvasComponent)(CanvasComponentModel)element));
      }

      return events;
   }

   /**
    * Each descendant is passed through getElementEvents, so canvases found inside are copied and
    * plain elements give their live entries. A null component gives an empty list.
    */
   private static List<EventTypeCases> getComponentEvents(ICanvasComponent component) {
      List<EventTypeCases> events = new ArrayList<>();
      if (component != null) {
         // A canvas lists its root among its children besides the root's own children: its
         // components are walked from the root, once each.
         ICanvasComponent from = component instanceof com.synezo.prototyper.api.ui.canvas.ICanvas
               ? ((com.synezo.prototyper.api.ui.canvas.ICanvas) component).getApiRoot() : component;
         // Each descendant is cast to CanvasComponentModel, so the walk must yield only such
         // components.
         for (Object child : ComponentUtils.collectDescendants(from, null, null, false)) {
            events.addAll(getElementEvents((CanvasComponentModel)(ICanvasComponent)child));
         }
      }

      return events;
   }

   /**
    * Canvas-type elements give copies of their events, built by cloneEvents. Every other type
    * gives the model's own EventTypeCases objects, so a caller that changes them changes the
    * model. In both branches, entries without cases are left out.
    */
   public static List<EventTypeCases> getElementEvents(CanvasComponentModel element) {
      List<EventTypeCases> events = new ArrayList<>();
      if (element == null) {
         return events;
      }

      switch (element.getModelComponentType()) {
         case SCREEN:
         case TEMPLATE:
         case MASTER:
         case ROOTCOMPONENT: {
            // canvases: copies of their own events plus copies of the root element's events owned by the canvas
            AbstractCanvas canvas = element.getCanvas();
            // The first cloneEvents call passes no owner, so the copies are not re-owned. The
            // second call re-owns the root's copies to the canvas's own container, so they read as
            // the canvas's events.
            EventContainer rootEvents = canvas.getDelegate().getEvents();
            events.addAll(cloneEvents(canvas.getEvents().getAllEvents(), null));
            events.addAll(cloneEvents(rootEvents.getAllEvents(), canvas.getEvents()));
            return events;
         }
         default:
            // A non-canvas element with no events container gives an empty list.
            if (element.getEvents() != null) {
               events.addAll(filterEventsWithCases(element.getEvents().getAllEvents()));
            }

            return events;
      }
   }

   /**
    * Keeps only the entries whose hasCases is true, in their order, in a new list; the input is
    * not changed.
    */
   private static List<EventTypeCases> filterEventsWithCases(List<EventTypeCases> events) {
      List<EventTypeCases> result = new ArrayList<>();
      for (EventTypeCases cases : events) {
         if (cases.hasCases()) {
            result.add(cases);
         }
      }

      return result;
   }

   /**
    * Copies each entry that has cases and, given an owner, sets it on the copy. In each copied
    * action, an ItemGroup target whose item is a TableCell or an AbstractCanvas is swapped for
    * that item, which first gets the group's look and feel. Example: targets [g, x] where g wraps
    * cell c become [c, x], and c takes g's style. An IndexOutOfBoundsException while handling an
    * entry logs it and skips it; the other entries go on.
    */
   private static List<EventTypeCases> cloneEvents(List<EventTypeCases> events, EventContainer owner) {
      List<EventTypeCases> result = new ArrayList<>();
      for (EventTypeCases cases : events) {
         if (cases.hasCases()) {
            try {
               EventTypeCases copy = cases.copy();
               if (owner != null) {
                  copy.setOwner(owner);
               }

               for (EventAction action : copy.getActions()) {
                  // The new targets are built in a separate list while the action's own list is
                  // walked, and they are set in one step after the walk.
                  List targets = new ArrayList<>();
                  targets.addAll(action.getTargets());
                  for (ModelElement target : action.getTargets()) {
                     if (target instanceof ItemGroup) {
                        ItemGroup group = (ItemGroup)target;
                        ElementLookAndFeel lookAndFeel = group.getLookAndFeel();
                        ActionWrapper item = group.getItem();
                        if (item instanceof TableCell) {
                           // indexOf gives the first position equal to the group; if the group is
                           // listed twice, that first slot is the one written both times.
                           int index = action.getTargets().indexOf(target);
                           item.setStyle(lookAndFeel);
                           targets.set(index, item);
                           // The continue ends the handling of a TableCell item, so the
                           // AbstractCanvas check below is not reached for it.
                           continue;
                        }

                        if (item instanceof AbstractCanvas) {
                           item.setStyle(lookAndFeel);
                           targets.set(action.getTargets().indexOf(target), item);
                        }
                     }
                  }

                  action.setTargets(targets);
               }

               result.add(copy);
            } catch (IndexOutOfBoundsException e) {
               // Names the owning component by its site model's uuid.
               log.error("Cloning event triggered by component " + cases.getOwner().getSiteModel().getUuid()
                     + " ignored due to an IndexOutOfBoundsException.");
            }
         }
      }

      return result;
   }

   /**
    * A variable wrapper gives its variable, an attribute wrapper gives its attribute, and anything
    * else is returned as it is. A null expression matches neither test and comes back as null. The
    * result is cast to IExpression, so the unwrapped object must implement it.
    */
   public static IExpression unwrapExpression(IExpression expression) {
      Object unwrapped;
      if (expression instanceof VariableExpressionValue) {
         unwrapped = ((VariableExpressionValue)expression).getVariable();
      } else if (expression instanceof ObjectAttributeExpressionValue) {
         unwrapped = ((ObjectAttributeExpressionValue)expression).getAttribute();
      } else {
         unwrapped = expression;
      }

      return (IExpression)unwrapped;
   }

   /**
    * Lists the element together with its children and collects their events in full mode.
    */
   public static List<EventTypeCases> getEventsOfTree(CanvasComponentModel element) {
      return getEventsOfElements(ComponentUtils.listElementWithChildren(element, false));
   }

   /**
    * Full mode: every event entry of each locked element.
    */
   public static List<EventTypeCases> getEventsOfElements(List<CanvasComponentModel> elements) {
      return collectEvents(elements, true);
   }

   /**
    * Flat mode: only entries with actions, from locked elements that contain no RowInstance.
    */
   public static List<EventTypeCases> getEventsOfElementsFlat(List<CanvasComponentModel> elements) {
      return collectEvents(elements, false);
   }

   /**
    * Goes through the collection in order and returns the model's own entries, not copies; an
    * empty collection gives an empty list. With doLocked true, each locked element adds all its
    * entries. With doLocked false, a locked element that contains a RowInstance adds nothing, and
    * any other locked element adds only the entries whose hasActions is true.
    */
   public static List<EventTypeCases> collectEvents(List<CanvasComponentModel> collection, boolean doLocked) {
      List<EventTypeCases> events = new ArrayList<>();
      for (CanvasComponentModel element : collection) {
         // Elements whose isLocked is false add nothing in either mode.
         if (!element.isLocked()) {
            continue;
         }

         if (doLocked) {
            events.addAll(element.getEvents().getAllEvents());
            continue;
         }

         if (!ComponentUtils.containsInstanceOf((ModelElement)element, RowInstance.class)) {
            for (EventTypeCases cases : element.getEvents().getAllEvents()) {
               if (cases.hasActions()) {
                  events.add(cases);
               }
            }
         }
      }

      return events;
   }

   /**
    * Flattens the actions of the entries in order; an action that appears in two entries is listed
    * twice.
    */
   public static List<EventAction> getEventActions(List<EventTypeCases> collection) {
      List<EventAction> actions = new ArrayList<>();
      for (EventTypeCases cases : collection) {
         actions.addAll(cases.getActions());
      }

      return actions;
   }

   /**
    * ChangeStyleCase actions add their collectFiles(includeAll). SetValueAction actions add their
    * image only when the value is a constant image with a non-null image. PlayAudioAction actions
    * add the files of every target. Other actions add nothing, and files are not de-duplicated.
    */
   public static List<StoredFile<?>> getEventValues(List<EventAction> actions, boolean includeAll) {
      List<StoredFile<?>> files = new ArrayList<>();
      for (EventAction action : actions) {
         if (action instanceof ChangeStyleCase) {
            files.addAll(((ChangeStyleCase)action).collectFiles(includeAll));
         } else if (action instanceof SetValueAction) {
            AbstractExpressionItem value = ((SetValueAction)action).getValue();
            if (value instanceof ExpressionConstantImage && ((ExpressionConstantImage)value).getImage() != null) {
               files.add(((ExpressionConstantImage)value).getImage());
            }
         } else if (action instanceof PlayAudioAction) {
            // Each target of a PlayAudioAction is cast to AudioResource, so any other kind throws
            // ClassCastException.
            for (Object target : ((PlayAudioAction)action).getTargets()) {
               files.addAll(((AudioResource)target).getFiles(false));
            }
         }
      }

      return files;
   }

   /**
    * Same as getEventValues with includeAll set to true.
    */
   public static List<StoredFile<?>> getEventValuesOf(List<EventAction> actions) {
      return getEventValues(actions, true);
   }

   /**
    * Project-wide events in full mode, taken from the project's top-level elements.
    */
   public static List<EventTypeCases> getProjectEvents(EVCProjectModel model) {
      return getEventsOfElements(ComponentUtils.collectTopLevelElements(model));
   }

   /**
    * Project-wide events in flat mode, taken from the same top-level elements as getProjectEvents.
    */
   public static List<EventTypeCases> getProjectEventsFiltered(EVCProjectModel model) {
      return getEventsOfElementsFlat(ComponentUtils.collectTopLevelElements(model));
   }

   /**
    * A null canvas gives a new empty list, so callers can still add to the result.
    */
   private static List<EventTypeCases> collectCanvasEvents(AbstractCanvas canvas, boolean deep, boolean doLocked) {
      return canvas != null ? collectEvents(ComponentUtils.listElementWithChildren(canvas, deep), doLocked) : new ArrayList<>(0);
   }

   public static List<EventTypeCases> getCanvasEvents(AbstractCanvas canvas, boolean deep) {
      return collectCanvasEvents(canvas, deep, true);
   }

   public static List<EventTypeCases> getCanvasOwnEvents(AbstractCanvas canvas, boolean deep) {
      return collectCanvasEvents(canvas, deep, false);
   }

   /**
    * First the flat-mode entries of the canvas's own site components that match the type, then
    * those of the screen's template2 when the canvas is a ScreenAction that has one. Canvas
    * entries always come before template entries.
    */
   public static List<EventTypeCases> getCanvasEventsOfType(AbstractCanvas canvas, EventType type) {
      List<EventTypeCases> events = new ArrayList<>();
      events.addAll(filterEventsByType(getCanvasElementEvents(canvas, false), type));
      List<EventTypeCases> templateEvents = new ArrayList<>();
      if (canvas instanceof ScreenAction && ((ScreenAction)canvas).getTemplate2() != null) {
         templateEvents.addAll(filterEventsByType(getCanvasElementEvents(((ScreenAction)canvas).getTemplate2(), false), type));
      }

      events.addAll(templateEvents);
      return events;
   }

   /**
    * Same order as getCanvasEventsOfType, but built from getCanvasDraggableElements, so only
    * elements inside a RowInstance count, in full mode.
    */
   public static List<EventTypeCases> getCanvasEventsOfTypeAll(AbstractCanvas canvas, EventType type) {
      List<EventTypeCases> events = new ArrayList<>();
      events.addAll(filterEventsByType(getCanvasDraggableElements(canvas, false), type));
      List<EventTypeCases> templateEvents = new ArrayList<>();
      if (canvas instanceof ScreenAction && ((ScreenAction)canvas).getTemplate2() != null) {
         templateEvents.addAll(filterEventsByType(getCanvasDraggableElements(((ScreenAction)canvas).getTemplate2(), false), type));
      }

      events.addAll(templateEvents);
      return events;
   }

   /**
    * Flat mode over the canvas's site components, which getSiteComponentsDeep lists with the deep
    * flag as given.
    */
   public static List<EventTypeCases> getCanvasElementEvents(AbstractCanvas canvas, boolean deep) {
      return canvas != null ? collectEvents(canvas.getSiteComponentsDeep(deep), false) : new ArrayList<>(0);
   }

   /**
    * Keeps only the site components that have a RowInstance ancestor, then collects all entries of
    * the locked ones. A null canvas gives an empty list.
    */
   public static List<EventTypeCases> getCanvasDraggableElements(AbstractCanvas canvas, boolean deep) {
      if (canvas != null) {
         List<CanvasComponentModel> elements = canvas.getSiteComponentsDeep(deep);
         List<CanvasComponentModel> rowElements = new ArrayList<>();
         for (CanvasComponentModel element : elements) {
            if (ComponentUtils.findAncestorOfClass(element, RowInstance.class) != null) {
               rowElements.add(element);
            }
         }

         return collectEvents(rowElements, true);
      } else {
         return new ArrayList<>();
      }
   }

   /**
    * All actions of the full-mode canvas events, flattened in order.
    */
   public static List<EventAction> getCanvasActions(AbstractCanvas canvas, boolean deep) {
      return getEventActions(getCanvasEvents(canvas, deep));
   }

   /**
    * Keeps only the full-mode canvas entries whose hasCases is true, in order.
    */
   public static List<EventTypeCases> getCanvasEnabledEvents(AbstractCanvas canvas, boolean deep) {
      List<EventTypeCases> events = getCanvasEvents(canvas, deep);
      List<EventTypeCases> result = new ArrayList<>();
      for (EventTypeCases cases : events) {
         if (cases.hasCases()) {
            result.add(cases);
         }
      }

      return result;
   }

   /**
    * The first pass adds each ModelVariable found among the action targets, and the second adds
    * the variable of each VariableExpressionValue collected from the entry's expression items. The
    * list keeps the order in which variables are first seen and skips repeats by contains. Each
    * collected variable item is cast to VariableExpressionValue.
    */
   public static List<ModelVariable> getUsedVariables(List<EventTypeCases> events) {
      List<ModelVariable> variables = new ArrayList<>();
      for (EventTypeCases cases : events) {
         for (EventAction action : cases.getActions()) {
            for (ModelElement target : action.getTargets()) {
               if (target instanceof ModelVariable && !variables.contains(target)) {
                  variables.add((ModelVariable)target);
               }
            }
         }

         for (Object item : cases.getExpressionItems()) {
            for (Object variable : ((AbstractExpressionItem)item).collectVariables()) {
               VariableExpressionValue value = (VariableExpressionValue)variable;
               if (!variables.contains(value.getVariable())) {
                  variables.add(value.getVariable());
               }
            }
         }
      }

      return variables;
   }

   /**
    * True when the deep full-mode events of the canvas hold at least one action; a null canvas
    * gives false, because its event list is empty.
    */
   public static boolean hasEvents(AbstractCanvas canvas) {
      return getCanvasActions(canvas, true).size() > 0;
   }

   /**
    * Compares each entry's event type to the given type with equals, so an entry whose type is
    * null throws NullPointerException.
    */
   public static List<EventTypeCases> filterEventsByType(List<EventTypeCases> events, EventType type) {
      List<EventTypeCases> result = new ArrayList<>();
      for (EventTypeCases cases : events) {
         if (cases.getEventType().equals(type)) {
            result.add(cases);
         }
      }

      return result;
   }

   /**
    * Starts the remap with a new, empty clone map.
    */
   public static void mapClonedElements(List<CanvasComponentModel> originals, List<CanvasComponentModel> clones) {
      remapElementsWithMap(originals, clones, new HashMap<CanvasComponentModel, CanvasComponentModel>());
   }

   /**
    * Pairs the two lists by index, so clones must be at least as long as originals, and clone i
    * must stand for original i. All pairs are linked and put in the map before one
    * remapEventTargets pass, so an action on any clone can be pointed at any other clone. Example:
    * originals [A, B] and clones [A2, B2]; an action on A2 that targets B ends up targeting B2.
    */
   public static void remapElementsWithMap(List<CanvasComponentModel> originals, List<CanvasComponentModel> clones, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      for (int i = 0; i < originals.size(); ++i) {
         CanvasComponentModel original = originals.get(i);
         CanvasComponentModel clone = clones.get(i);
         linkEvents(original, clone);
         cloneMap.put(original, clone);
      }

      remapEventTargets(cloneMap);
   }

   public static void remapElement(CanvasComponentModel original, CanvasComponentModel clone) {
      remapElementWithMap(original, clone, new HashMap<CanvasComponentModel, CanvasComponentModel>());
   }

   /**
    * Lists both trees in the same way and remaps only when the two lists have the same size; if
    * they differ, nothing is linked and no map entries are added.
    */
   public static void remapElementWithMap(CanvasComponentModel original, CanvasComponentModel clone, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      List<CanvasComponentModel> originals = ComponentUtils.listElementWithChildren(original, false);
      List<CanvasComponentModel> clones = ComponentUtils.listElementWithChildren(clone, false);
      if (clones.size() == originals.size()) {
         remapElementsWithMap(originals, clones, cloneMap);
      }
   }

   /**
    * Acts only when both elements are locked: it resets the clone's container, then calls copyFrom
    * on the original's container with the clone's container as argument.
    */
   private static void linkEvents(CanvasComponentModel original, CanvasComponentModel clone) {
      if (original.isLocked() && clone.isLocked()) {
         clone.getEvents().reset();
         original.getEvents().copyFrom(clone.getEvents());
      }
   }

   /**
    * Goes through the map's values, which are the clones; the keys are the originals they replace.
    * Drop cases are remapped only for a clone that has at least one ON_DRAG_END entry, while
    * actions and expression values are remapped for every locked clone.
    */
   public static void remapEventTargets(HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      for (CanvasComponentModel clone : cloneMap.values()) {
         if (clone.isLocked()) {
            List<EventTypeCases> dragEndEvents = clone.getEvents().getAllEvents().stream()
                  .filter(cases -> cases.getEventType().equals(EventType.ON_DRAG_END))
                  .collect(Collectors.toList());
            if (!dragEndEvents.isEmpty()) {
               remapEventCases(clone.getEvents().getCases(), cloneMap);
            }

            remapActions(clone.getEvents().getEvents(), cloneMap);
            remapExpressionValues(clone.getEvents().getExpressionItems(), cloneMap);
         }
      }
   }

   /**
    * A DropCase whose target is in the map is pointed at that target's clone. A DropCase whose
    * target is not in the map is removed and disposed after the loop, because removing it during
    * the for-each would change the list being walked. Other kinds of case are left as they are.
    */
   private static void remapEventCases(List<EventCase> cases, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      List<EventCase> removed = new ArrayList<>();
      for (EventCase eventCase : cases) {
         if (eventCase instanceof DropCase) {
            CanvasComponentModel target = ((DropCase)eventCase).getTarget();
            if (cloneMap.containsKey(target)) {
               ((DropCase)eventCase).setTarget(cloneMap.get(target));
               continue;
            }

            removed.add(eventCase);
         }
      }

      for (EventCase eventCase : removed) {
         cases.remove(eventCase);
         eventCase.dispose();
      }
   }

   /**
    * For each action, every CanvasComponentModel target that is in the map and that the action
    * accepts is moved to its clone, and the handler moves from the original to the clone. A mapped
    * target the action does not accept drops the whole action if it is the only target; otherwise
    * only that target is removed. Actions queued in removed are taken out of the list and disposed
    * only after the walk.
    */
   private static void remapActions(List<EventAction> actions, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      List<EventAction> removed = new ArrayList<>();
      for (EventAction action : actions) {
         List<CanvasComponentModel> replaced = new ArrayList<>();
         // The walk is by index because targets are overwritten in place, and sometimes removed,
         // while it runs.
         for (int i = 0; i < action.getTargets().size(); ++i) {
            ModelElement target = action.getTargets().get(i);
            if (target instanceof CanvasComponentModel) {
               CanvasComponentModel original = (CanvasComponentModel)target;
               if (cloneMap.containsKey(original) && action.acceptsTarget((ModelElement)cloneMap.get(original))) {
                  CanvasComponentModel clone = cloneMap.get(original);
                  if (action.getTargets().contains(clone)) {
                     // the clone is already a target: the original is removed afterwards
                     replaced.add(original);
                     continue;
                  }

                  // A resize action moving onto a NativeDropDownAttributeForm clone has its height
                  // set to NO_RESIZE before the target and the handler move.
                  if (cloneMap.containsKey(original) && action instanceof ResizeElementAction && cloneMap.get(original) instanceof NativeDropDownAttributeForm) {
                     ((ResizeElementAction)action).getHeightItem().setValueType(ResizeActionValueType.NO_RESIZE);
                     action.getTargets().set(i, cloneMap.get(original));
                     original.removeEventHandler(action);
                     cloneMap.get(original).addEventHandler(action);
                  } else if (original instanceof ImageComponent && clone instanceof ImageComponent
                        && ((ImageComponent)original).getImageFile() instanceof SvgImageFile
                        && !(((ImageComponent)clone).getImageFile() instanceof SvgImageFile)
                        && action instanceof ChangeStyleCase) {
                     List<CssStyle> styles = ((ChangeStyleCase)action).getCssStyles();
                     // The loop walks a copy of the styles, so removing an entry from the real
                     // list does not disturb it.
                     for (CssStyle style : new ArrayList<>(styles)) {
                        if (!(style instanceof SVGBackgroundStyle)) {
                           continue;
                        }

                        if (styles.size() == 1) {
                           removed.add(action);
                           continue;
                        }

                        styles.remove(style);
                        action.getTargets().set(i, cloneMap.get(original));
                        original.removeEventHandler(action);
                        cloneMap.get(original).addEventHandler(action);
                     }
                  } else {
                     // Style actions set their target through setTarget at the same position;
                     // other actions overwrite the list slot directly.
                     if (action instanceof ChangeStyleCase) {
                        ((ChangeStyleCase)action).setTarget((ModelElement)cloneMap.get(original), i);
                     } else {
                        action.getTargets().set(i, cloneMap.get(original));
                     }

                     original.removeEventHandler(action);
                     cloneMap.get(original).addEventHandler(action);
                  }
               } else if (cloneMap.containsKey(original) && !action.acceptsTarget((ModelElement)cloneMap.get(original))) {
                  if (action.getTargets().contains(original) && action.getTargets().size() == 1) {
                     removed.add(action);
                  } else if (action.getTargets().contains(original) && action.getTargets().size() > 1) {
                     action.getTargets().remove(original);
                     original.removeEventHandler(action);
                     // Stepping i back makes the loop next visit the target that shifted into slot
                     // i.
                     --i;
                  }
               } else if (original instanceof TabbedBox) {
                  for (Object tab : ((TabbedBox)original).getTabs()) {
                     TabPanel panel = (TabPanel)tab;
                     if (cloneMap.containsKey(panel)) {
                        CanvasComponentModel panelClone = cloneMap.get(panel);
                        if (panelClone instanceof TabPanel && ((TabPanel)panelClone).getPanelContent() != null) {
                           panelClone = ((TabPanel)panelClone).getPanelContent();
                        }

                        if (action.acceptsTarget((ModelElement)panelClone)) {
                           action.getTargets().set(i, panelClone);
                           panel.removeEventHandler(action);
                           panelClone.addEventHandler(action);
                           continue;
                        }

                        removed.add(action);
                     }
                  }
               }
            }

            // Runs once for each target position. The container clone is looked up for the
            // ItemGroup itself, or for its item when that item is a ContainerInstance. An
            // ActionWrapper clone gives its delegate and an ItemGroup clone is used as it is; with
            // no such clone, the container is left unchanged.
            if (action instanceof InsertIntoElementEvent && ((InsertIntoElementEvent)action).getContainer() instanceof ItemGroup) {
               ItemGroup container = (ItemGroup)((InsertIntoElementEvent)action).getContainer();
               CanvasComponentModel containerClone = cloneMap.get(container);
               if (container.getItem() instanceof ContainerInstance) {
                  containerClone = cloneMap.get(container.getItem());
               }

               if (containerClone instanceof ActionWrapper) {
                  ((InsertIntoElementEvent)action).setContainer((ContainerComponent)((ActionWrapper)containerClone).getDelegate());
               }

               if (containerClone instanceof ItemGroup) {
                  ((InsertIntoElementEvent)action).setContainer((ContainerComponent)(ItemGroup)containerClone);
               }
            }

            // A command whose first stored target is a pagination function has each target cast to
            // FPaginationData. When the owner of operand 0 is in the map, the handler moves from
            // that owner to its clone; the targets themselves are not replaced. An empty
            // stored-target list throws at get(0).
            if (action instanceof ExecCommandAction && ((ExecCommandAction)action).getStoredTargets().get(0) instanceof FPaginationData) {
               ExecCommandAction command = (ExecCommandAction)action;
               for (int j = 0; j < command.getTargets().size(); ++j) {
                  AbstractExpressionItem item = ((FPaginationData)command.getTargets().get(j)).getOperand(0);
                  if (item instanceof MutableExpressionValue) {
                     ModelElement owner = ((MutableExpressionValue)item).getProperty().getOwner();
                     if (cloneMap.containsKey(owner)) {
                        ((CanvasComponentModel)owner).removeEventHandler(action);
                        cloneMap.get(owner).addEventHandler(action);
                     }
                  }
               }
            }
         }

         // The originals whose clone was already a target are removed only after the index walk,
         // so the walk's positions stay valid.
         if (!replaced.isEmpty()) {
            action.getTargets().removeAll(replaced);
         }

         // drop duplicated targets
         List<ModelElement> seen = new ArrayList<>();
         // Walks from the end and removes, by equals, the first occurrence of each target seen
         // before. Example: [A, B, A] becomes [B, A], so the last copy of each target is kept.
         // Each repeated target is cast to CanvasComponentModel so that its handler can be
         // removed.
         for (int i = action.getTargets().size() - 1; i >= 0; --i) {
            ModelElement target = action.getTargets().get(i);
            if (seen.contains(target)) {
               action.getTargets().remove(target);
               ((CanvasComponentModel)target).removeEventHandler(action);
            } else {
               seen.add(target);
            }
         }
      }

      for (EventAction action : removed) {
         actions.remove(action);
         action.dispose();
      }
   }

   /**
    * For each mutable value owned by a CanvasComponentModel, an ItemGroup that wraps a
    * ContainerInstance is looked up by that item instead. When the owner is in the map, the value
    * is moved to the clone's property of the same type; for a ContainerInstance clone, its
    * delegate is used. If that property is missing, the value is invalidated. Owners that are not
    * in the map are not touched.
    */
   private static void remapExpressionValues(List<AbstractExpressionItem> items, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      for (AbstractExpressionItem item : items) {
         for (Object mutable : item.collectMutableValues()) {
            MutableExpressionValue value = (MutableExpressionValue)mutable;
            if (value.getProperty().getOwner() instanceof CanvasComponentModel) {
               CanvasComponentModel original = (CanvasComponentModel)value.getProperty().getOwner();
               if (original instanceof ItemGroup && ((ItemGroup)original).getItem() instanceof ContainerInstance) {
                  original = ((ItemGroup)original).getItem();
               }

               if (cloneMap.containsKey(original)) {
                  CanvasComponentModel clone = cloneMap.get(original);
                  MutablePropertyType type = value.getProperty().getPropertyType();
                  if (clone instanceof ContainerInstance) {
                     clone = (CanvasComponentModel)((ContainerInstance)clone).getDelegate();
                  }

                  if (clone instanceof PropertyHolder && ((PropertyHolder)clone).hasProperty(type)) {
                     // Detach and attach bracket the property swap, so the value is not attached
                     // while it points at the new property.
                     value.onDetach();
                     value.setExpressionProperty(((PropertyHolder)clone).getProperty(type));
                     value.onAttach();
                  } else {
                     value.invalidate();
                  }
               }
            }
         }
      }
   }

   /**
    * Normalizes the event containers of every locked element in the tree.
    */
   public static void clearElementEvents(CanvasComponentModel element) {
      clearEventsOfElements(ComponentUtils.listElementWithChildren(element, false));
   }

   public static void clearEventsOfElements(List<CanvasComponentModel> elements) {
      for (CanvasComponentModel element : elements) {
         if (element.isLocked()) {
            element.getEvents().normalize();
         }
      }
   }

   /**
    * Walks the element's handlers from the end, so the result is in reverse handler order. An
    * action is kept when its parent event, owner or owner element is missing, or when the owner
    * element's canvas is the given screen by identity.
    */
   public static List<EventAction> getActionsTargeting(CanvasComponentModel element, ScreenAction screen) {
      List<EventAction> result = new ArrayList<>();
      if (!element.getEventHandlers().isEmpty()) {
         List<EventAction> handlers = element.getEventHandlers();

         for (int i = handlers.size() - 1; i >= 0; --i) {
            EventAction action = handlers.get(i);
            if (action.getParentEvent() == null || action.getParentEvent().getOwner() == null
                  || action.getParentEvent().getOwner().getElement() == null
                  || action.getParentEvent().getOwner().getElement().getCanvas() == screen) {
               result.add(action);
            }
         }
      }

      return result;
   }

   /**
    * The opposite selection to getActionsTargeting: an action is kept when its owner element lies
    * on a canvas that is not equal to this element's canvas, or when a link is missing. An owner
    * element whose canvas is null throws here.
    */
   public static List<EventAction> getActionsTargetingCanvas(CanvasComponentModel element) {
      AbstractCanvas canvas = element.getCanvas();
      List<EventAction> result = new ArrayList<>();
      if (!element.getEventHandlers().isEmpty()) {
         List<EventAction> handlers = element.getEventHandlers();

         for (int i = handlers.size() - 1; i >= 0; --i) {
            EventAction action = handlers.get(i);
            if (action.getParentEvent() == null || action.getParentEvent().getOwner() == null
                  || action.getParentEvent().getOwner().getElement() == null
                  || !action.getParentEvent().getOwner().getElement().getCanvas().equals(canvas)) {
               result.add(action);
            }
         }
      }

      return result;
   }

   /**
    * Disposes from the end, so the loop still works when a dispose call shrinks the same list.
    */
   public static void disposeActions(List<EventAction> actions) {
      if (!actions.isEmpty()) {
         for (int i = actions.size() - 1; i >= 0; --i) {
            actions.get(i).dispose();
         }
      }
   }

   /**
    * Calls validate on the events of every locked element in the tree.
    */
   public static void resetEventState(CanvasComponentModel element) {
      for (CanvasComponentModel child : ComponentUtils.listElementWithChildren(element, false)) {
         if (child.isLocked()) {
            child.getEvents().validate();
         }
      }
   }

   /**
    * Relinks every action currently handled by the original.
    */
   public static void relinkAllActions(CanvasComponentModel original, CanvasComponentModel replacement) {
      relinkActions(original, replacement, original.getEventHandlers());
   }

   /**
    * Only the original's handlers that are also in actions are touched, walked from the end.
    * Without a pagination target, each target equal to the original is swapped for the replacement
    * at its position. Example: [X, orig, Y] becomes [X, rep, Y]. With a pagination target, the
    * targets stay as they are, and the handler moves when parameter 0 is a mutable value owned by
    * the original. An insert action whose container is the original gets the replacement, cast to
    * ItemGroup.
    */
   public static void relinkActions(CanvasComponentModel original, CanvasComponentModel replacement, List<EventAction> actions) {
      if (!original.getEventHandlers().isEmpty()) {
         List<EventAction> handlers = original.getEventHandlers();

         for (int i = handlers.size() - 1; i >= 0; --i) {
            EventAction action = handlers.get(i);
            if (actions.contains(action)) {
               List<ModelElement> targets = new ArrayList<>();
               targets.addAll(action.getTargets());
               boolean hasPagination = false;

               for (ModelElement target : action.getTargets()) {
                  if (target instanceof FPaginationData) {
                     hasPagination = true;
                     FPaginationData data = (FPaginationData)target;
                     if (((AbstractFunction)data).getParameters().size() > 0
                           && ((AbstractFunction)data).getParameters().get(0) instanceof MutableExpressionValue) {
                        ModelElement owner = ((MutableExpressionValue)((AbstractFunction)data).getParameters().get(0)).getProperty().getOwner();
                        if (owner instanceof CanvasComponentModel && owner.equals(original)) {
                           original.removeEventHandler(action);
                           replacement.addEventHandler(action);
                        }
                     }
                  } else if (target.equals(original)) {
                     // The position is read from the action's unchanged list, and the edited copy
                     // is written back only after the loop.
                     int index = action.getTargets().indexOf(target);
                     if (index >= 0) {
                        targets.remove(target);
                        targets.add(index, replacement);
                     }
                  }
               }

               if (!hasPagination) {
                  action.setTargets(targets);
               }

               if (action instanceof InsertIntoElementEvent && ((InsertIntoElementEvent)action).getContainer() instanceof ItemGroup) {
                  ItemGroup container = (ItemGroup)((InsertIntoElementEvent)action).getContainer();
                  if (container.equals(original)) {
                     ((InsertIntoElementEvent)action).setContainer((ContainerComponent)(ItemGroup)replacement);
                  }
               }
            }
         }
      }
   }

   /**
    * Pairs the original tree with the copy tree by index, so copies must be at least as long. Only
    * actions whose owner element is on the instance's canvas are handled. When the instance is
    * alone on its canvas, targets and values move to the copy; otherwise copies are added beside
    * the originals. Each handled action is added to the list for its element pair, which is
    * returned.
    */
   public static HashMap<Pair<ModelElement, ModelElement>, List<EventAction>> mapPaginationActions(CanvasComponentModel original, CanvasComponentModel copy, CustomComponentItem instance) {
      List<CanvasComponentModel> originals = ComponentUtils.listElementWithChildren(original, false);
      List<CanvasComponentModel> copies = ComponentUtils.listElementWithChildren(copy, false);
      HashMap<Pair<ModelElement, ModelElement>, List<EventAction>> actionsByPair = new HashMap<>();
      AbstractCanvas canvas = instance.getCanvas();
      // whether no other instance of the master lies on the same canvas
      boolean onlyInstance = true;
      // The instance itself and instances on other canvases are skipped; the first other instance
      // on the same canvas ends the search.
      for (CustomComponentItem other : instance.getMaster().getInstances()) {
         if (other.equals(instance) || !other.getCanvas().equals(canvas)) {
            continue;
         }

         onlyInstance = false;
         break;
      }

      for (int i = 0; i < originals.size(); ++i) {
         CanvasComponentModel originalElement = originals.get(i);
         CanvasComponentModel copyElement = copies.get(i);

         for (EventAction action : originalElement.getEventHandlers()) {
            if (action.getParentEvent() == null || action.getParentEvent().getOwner() == null) {
               continue;
            }

            CanvasComponentModel owner = action.getParentEvent().getOwner().getElement();
            if (owner == null || !canvas.equals(owner.getCanvas())) {
               continue;
            }

            Pair pair = new Pair(originalElement, copyElement);
            // The first stored target decides whether the action is paginated; an action with no
            // stored targets throws at get(0).
            boolean paginated = action instanceof ExecCommandAction
                  && ((ExecCommandAction)action).getStoredTargets().get(0) instanceof FPaginationData;

            if (paginated) {
               List paginationCopies = new ArrayList<>();
               for (ModelElement target : action.getTargets()) {
                  if (target instanceof FPaginationData) {
                     FPaginationData data = (FPaginationData)target;
                     List values = data.collectMutableValues();

                     // Index j finds the matching value in the function's clone, so the clone must
                     // list its mutable values in the same order.
                     for (int j = 0; j < values.size(); ++j) {
                        MutableExpressionValue value = (MutableExpressionValue)values.get(j);
                        if (value.getProperty().getOwner().equals(originalElement)) {
                           // When the instance is alone, the value is rebound in place. Otherwise
                           // a cloned function with value j rebound to the copy is kept. Example:
                           // with two instances, targets [P] become [P, P2], and P2 points at the
                           // copy.
                           if (onlyInstance) {
                              rebindValue(value, copyElement);
                           } else {
                              FPaginationData dataCopy = (FPaginationData)data.getClone();
                              rebindValue(dataCopy.collectMutableValues().get(j), copyElement);
                              paginationCopies.add(dataCopy);
                           }
                        }
                     }
                  }
               }

               // The cloned functions are added after the target walk, so the list is not changed
               // while it is being walked.
               if (!onlyInstance) {
                  action.getTargets().addAll(paginationCopies);
               }
            } else {
               // When the instance is alone, the copy takes the original's slot; otherwise the
               // copy is appended and the original stays. In both cases the copy gets the handler;
               // the original's handler is not removed here.
               int index = action.getTargets().indexOf(originalElement);
               if (index >= 0) {
                  if (onlyInstance) {
                     action.getTargets().set(index, copyElement);
                  } else {
                     action.getTargets().add(copyElement);
                  }

                  copyElement.addEventHandler(action);
               }
            }

            if (actionsByPair.containsKey(pair)) {
               actionsByPair.get(pair).add(action);
            } else {
               List<EventAction> pairActions = new ArrayList<>();
               pairActions.add(action);
               actionsByPair.put(pair, pairActions);
            }
         }
      }

      return actionsByPair;
   }

   /**
    * Replaces each key with its mapped element through replaceElementTarget.
    */
   public static void relinkElementEvents(HashMap<CanvasComponentModel, CanvasComponentModel> replacements) {
      for (CanvasComponentModel original : replacements.keySet()) {
         replaceElementTarget(original, replacements.get(original));
      }
   }

   /**
    * The old value is detached first. If the target has no property of the same type, null is
    * returned and the old value stays detached. Otherwise a new value, built on the old value's
    * parent and the target's property, is attached and put where the old one was: among the
    * parent's parameters when it reports a parent, as the source's condition for the _condition
    * event name, or else as the binding's expression.
    */
   public static MutableExpressionValue rebindValue(MutableExpressionValue value, CanvasComponentModel target) {
      value.onDetach();
      MutableExpressionValue rebound = null;
      MutablePropertyType type = value.getProperty().getPropertyType();
      if (!(target instanceof PropertyHolder) || !((PropertyHolder)target).hasProperty(type)) {
         return rebound;
      }

      rebound = new MutableExpressionValue(value.getParent(), ((PropertyHolder)target).getProperty(type));
      rebound.onAttach();
      if (rebound.getParent() != null) {
         value.getParent().replaceParameters(value, rebound);
         return rebound;
      }

      if (value.getEventName().equals("_condition")) {
         value.getSource().setCondition(rebound);
         return rebound;
      }

      value.getBinding().setExpression(rebound);
      return rebound;
   }

   /**
    * Rebinds every dependent of every property of the original to the target. The dependents are
    * copied first, so the loop still works if rebinding changes the property's own list. The
    * result holds null for each dependent whose property type the target lacks.
    */
   public static List<MutableExpressionValue> rebindValues(CanvasComponentModel original, CanvasComponentModel target) {
      List<MutableExpressionValue> values = new ArrayList<>();
      if (original instanceof PropertyHolder) {
         for (Object property : ((PropertyHolder)original).getProperties()) {
            List<MutableExpressionValue> dependents = new ArrayList<>();
            dependents.addAll(((ExpressionProperty)property).getDependents());

            for (MutableExpressionValue dependent : dependents) {
               values.add(rebindValue(dependent, target));
            }
         }
      }

      return values;
   }

   /**
    * Relinks all of the original's handlers and then rebinds its values.
    */
   public static void replaceElementTarget(CanvasComponentModel original, CanvasComponentModel replacement) {
      replaceTargetInActions(original, replacement, original.getEventHandlers());
   }

   /**
    * Targets are relinked before the values are rebound.
    */
   public static void replaceTargetInActions(CanvasComponentModel original, CanvasComponentModel replacement, List<EventAction> actions) {
      relinkActions(original, replacement, actions);
      rebindValues(original, replacement);
   }

   /**
    * With no attribute map, target fields are matched to source fields by uuid.
    */
   public static void copyBusinessObject(ExecCommandAction action, BusinessObject source, BusinessObject target) {
      copyBusinessObjectWithMap(action, source, target, null);
   }

   /**
    * The action's command must be FBOData; it is pointed at the target, and the listener moves
    * from the source to the target. Each target field gets the item of its matching original
    * field, or a new EmptyValue. Parameters are operand 0, except for FNew, followed by the items
    * in target-field order, except for FDelete. Example: target fields [a, b] give FNew [a, b],
    * FDelete [op0], and any other command [op0, a, b].
    */
   public static void copyBusinessObjectWithMap(ExecCommandAction action, BusinessObject source, BusinessObject target, HashMap<ObjectAttribute, ObjectAttribute> attributeMap) {
      FBOData data = (FBOData)action.getExecCommand();
      data.setBusinessObject(target);
      source.removeListener(action);
      target.addListener(action);
      List<Object> sourceUuids = new ArrayList<>();
      for (ObjectAttribute field : source.getFields()) {
         sourceUuids.add(field.getUuid());
      }

      HashMap itemsByField = new HashMap();
      for (ObjectAttribute field : target.getFields()) {
         if (attributeMap != null) {
            boolean found = false;
            // Every map entry whose mapped field has this uuid is applied; each one unhooks its
            // original field, and the last one applied sets the item.
            for (Map.Entry<ObjectAttribute, ObjectAttribute> entry : attributeMap.entrySet()) {
               if (entry.getValue().getUuid().equals(field.getUuid())) {
                  ObjectAttribute originalField = entry.getKey();
                  itemsByField.put(field, data.getExpressionItems().get(originalField));
                  originalField.removeFboData(data);
                  found = true;
               }
            }

            if (!found) {
               itemsByField.put(field, new EmptyValue(data));
            }
         } else if (sourceUuids.contains(field.getUuid())) {
            ObjectAttribute originalField = source.getFieldByUuid(field.getUuid());
            itemsByField.put(field, data.getExpressionItems().get(originalField));
            originalField.removeFboData(data);
         } else {
            itemsByField.put(field, new EmptyValue(data));
         }

         field.addFboData(data);
      }

      if (!(data instanceof FDelete)) {
         data.setExpressionItems(itemsByField);
      }

      // Operand 0 is read after the new items are set but before the parameters are replaced.
      Vector arguments = new Vector();
      if (!(data instanceof FNew)) {
         arguments.add(data.getOperand(0));
      }

      if (!(data instanceof FDelete)) {
         for (ObjectAttribute field : target.getFields()) {
            arguments.add((AbstractExpressionItem)itemsByField.get(field));
         }
      }

      data.setParameters(arguments);
   }

   /**
    * Invalidates each dependent of the property, working on a copy of the dependents list.
    */
   public static void resetExpressionValues(ExpressionProperty property) {
      List<MutableExpressionValue> dependents = new ArrayList<>();
      dependents.addAll(property.getDependents());

      for (MutableExpressionValue dependent : dependents) {
         dependent.invalidate();
      }
   }

   /**
    * Invalidates the dependents of every property; an element that is not a PropertyHolder is left
    * alone.
    */
   public static void resetVariableValues(CanvasComponentModel element) {
      if (element instanceof PropertyHolder) {
         for (Object property : ((PropertyHolder)element).getProperties()) {
            resetExpressionValues((ExpressionProperty)property);
         }
      }
   }

   /**
    * Collects, in reverse handler order, each handler that has at least one target other than the
    * element. The break adds each action only once, and actions that target only this element are
    * left out.
    */
   public static List<EventAction> getActionsExcludingTarget(CanvasComponentModel element) {
      List<EventAction> result = new ArrayList<>();
      if (!element.getEventHandlers().isEmpty()) {
         List<EventAction> handlers = element.getEventHandlers();

         for (int i = handlers.size() - 1; i >= 0; --i) {
            EventAction action = handlers.get(i);
            for (ModelElement target : action.getTargets()) {
               if (!target.equals(element)) {
                  result.add(action);
                  break;
               }
            }
         }
      }

      return result;
   }

   /**
    * Returns the live dependent values of all the element's properties, without rebinding them.
    */
   public static List<MutableExpressionValue> getExpressionValues(CanvasComponentModel element) {
      List<MutableExpressionValue> values = new ArrayList<>();
      if (element instanceof PropertyHolder) {
         for (Object property : ((PropertyHolder)element).getProperties()) {
            List<MutableExpressionValue> dependents = new ArrayList<>();
            dependents.addAll(((ExpressionProperty)property).getDependents());

            for (MutableExpressionValue dependent : dependents) {
               values.add(dependent);
            }
         }
      }

      return values;
   }

   /**
    * Validates the event state of each element's tree first, then restores the values, then the
    * actions, each list walked from its end.
    */
   public static void finalizeElements(List<CanvasComponentModel> elements, List<EventAction> actions, List<MutableExpressionValue> values) {
      for (CanvasComponentModel element : elements) {
         resetEventState(element);
      }

      finalizeValues(values);
      finalizeActions(actions);
   }

   private static void finalizeValues(List<MutableExpressionValue> values) {
      for (int i = values.size() - 1; i >= 0; --i) {
         values.get(i).restore();
      }
   }

   private static void finalizeActions(List<EventAction> actions) {
      for (int i = actions.size() - 1; i >= 0; --i) {
         actions.get(i).restore();
      }
   }

   /**
    * Normalizes the tree's events, disposes the element's handlers that belong to this screen or
    * have no owner, then invalidates the values that depend on the element's properties.
    */
   public static void removeActionsForCanvas(CanvasComponentModel element, ScreenAction screen) {
      clearElementEvents(element);
      disposeActions(getActionsTargeting(element, screen));
      resetVariableValues(element);
   }

   /**
    * Checks every element of the tree that has an events container, going through its actions.
    */
   public static void fixNavigationActions(CanvasComponentModel element) {
      List<CanvasComponentModel> elements = ComponentUtils.listElementWithChildren(element, false);

      for (int i = 0; i < elements.size(); ++i) {
         CanvasComponentModel child = elements.get(i);
         if (child.getEvents() != null) {
            for (EventAction action : child.getEvents().getEvents()) {
               if (action.getActionType() == EventActionType.NAVIGATE_SCENARIO) {
                  ScenarioNavigation navigation = (ScenarioNavigation)action;
                  // navigations to this fixed scenario are disposed
                  if (navigation.getScenario().getUuid().equals("bb8abf58-f55e-472d-af05-a7d1bb0cc014")) {
                     navigation.dispose();
                  }
               }
            }
         }
      }
   }

   /**
    * Links every pair in the caller's map, then runs one remap pass over the whole map.
    */
   public static void remapAllEvents(HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      for (CanvasComponentModel original : cloneMap.keySet()) {
         linkEvents(original, cloneMap.get(original));
      }

      remapEventTargets(cloneMap);
   }

   /**
    * Links only this one pair, but remaps the targets of every locked clone in the map; the pair
    * need not be in the map.
    */
   public static void remapEventsWithMap(CanvasComponentModel original, CanvasComponentModel clone, HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap) {
      linkEvents(original, clone);
      remapEventTargets(cloneMap);
   }

   /**
    * The references that the event cases of the element and of its children hold on other
    * elements are removed (each case's removeReferences), as when the element is disposed.
    */
   public static void removeReferences(CanvasComponentModel element) {
      for (CanvasComponentModel child : ComponentUtils.listElementWithChildren(element, false)) {
         if (child.getEvents() != null) {
            for (EventCase eventCase : child.getEvents().getCases()) {
               eventCase.removeReferences();
            }
         }
      }
   }

   /**
    * Gives the target the values of the source's expression properties (value, visible, ...),
    * each on the target's property of the same type; a property the target lacks is skipped.
    * Added for the operations (012): a duplicated tab and its content take the original's values.
    */
   public static void copyProperties(ModelElement source, ModelElement target) {
      // If either side is not a PropertyHolder, nothing is copied.
      if (!(source instanceof PropertyHolder) || !(target instanceof PropertyHolder)) {
         return;
      }
      for (ExpressionProperty property : ((PropertyHolder) source).getProperties()) {
         if (((PropertyHolder) target).hasProperty(property.getPropertyType())) {
            ((PropertyHolder) target).getProperty(property.getPropertyType()).setValue(property.getValue());
         }
      }
   }
}
