/*
 * Finds which models a screen, template or custom component depends on, and rewires those links
 * when imported models are merged into a project or cloned. Reference discovery walks a canvas's
 * graphical looks, their event actions and their expressions. It collects component masters,
 * data-view business objects, owners of form-item attributes, navigation target screens, variables
 * and a screen's template. Replacement dispatches on the kind of the referring canvas and of the
 * referenced item, and mutates looks, events and expression trees in place. resolveConflicts
 * drives both through per-item Struct policies, and cloneModelsWithReferences uses them to point
 * clones at each other's clones.
 */
package com.synezo.util.importexport;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.AnnotationsUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.datamanage.LookPruner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds static helpers only and keeps no state of its own; every change is made directly on the
 * models passed in.
 */
public class ImportMerger {

    /**
     * Appended to the name of an imported item kept by the copy policy, so an item named "Menu"
     * becomes "Menu imported".
     */
    public static final String IMPORTED_SUFFIX = " imported";
    /**
     * Modes for applyPolicy. MODE_UPDATE acts on references whose Struct has the update policy and
     * swaps in the Struct's target. MODE_DISCARD acts on the discard policy and swaps in the
     * source.
     */
    private static final int MODE_UPDATE = 0;
    private static final int MODE_DISCARD = 1;

    /**
     * Returns a Set of models referenced by model.
     * <p>
     * Only canvas models are checked. Referenced models include Custom Components, Business Objects,
     * Templates, Screens and Variables, also those referenced by event actions and expressions.
     * </p>
     *
     * @param model The model that is being checked for references
     *
     * @return Set of referenced models
     * @see CustomComponent
     * @see BusinessObject
     * @see Template
     */
    public static Set<AbstractModel> getReferencedModels(AbstractModel model) {
        // Non-canvas models, such as business objects or variables, report no references and get a
        // new empty set.
        if (model instanceof AbstractCanvas) {
            return getCanvasReferences((AbstractCanvas) model);
        }
        return new HashSet<AbstractModel>();
    }

    /**
     * Returns a Set of GraphAware items referenced by the argument item.
     * <p>
     * Referenced items include Custom Components, Business Objects, Templates, Screens and Variables,
     * also those referenced by event actions and expressions.
     * </p>
     *
     * @param item The item whose references are checked
     *
     * @return Set of GraphAware that are referenced
     * @see CustomComponent
     * @see BusinessObject
     * @see Template
     */
    public static Set<GraphAware> getReferencedGraphAwares(GraphAware item) {
        // The item must also be an AbstractModel, or this cast throws ClassCastException. Only
        // GraphAware references are kept, because replaceReference and findStructFor take
        // GraphAware arguments.
        Set<AbstractModel> found = getReferencedModels((AbstractModel) item);
        Set<GraphAware> result = new HashSet<GraphAware>();

        for (AbstractModel model : found) {
            if (model instanceof GraphAware) {
                result.add((GraphAware) model);
            }
        }

        return result;
    }

    /**
     * Returns a Set of models referenced by canvas model.
     * <p>
     * Referenced items include Custom Components, Business Objects and Templates,
     * also the models referenced by event actions and expressions.
     * </p>
     *
     * @param canvas The canvas model that is being checked for references
     *
     * @return Set of models referenced by the canvas
     * @see CustomComponent
     * @see BusinessObject
     * @see Template
     */
    @SuppressWarnings("unchecked")
    private static Set<AbstractModel> getCanvasReferences(AbstractCanvas canvas) {
        Set<AbstractModel> found = new HashSet<AbstractModel>();


        // A look can add one kind-specific reference here and then further references from its
        // events below; a component item with a navigation action adds both its master and the
        // target screen.
        for (GraphicalLook graphicalLook : canvas.getGraphicalLookList()) {
            if (graphicalLook instanceof CustomComponentItem) {
                found.add(((CustomComponentItem) graphicalLook).getMaster());

            } else if (graphicalLook instanceof AbstractDataView) {
                found.add(((AbstractDataView) graphicalLook).getDataMaster());

            } else if (graphicalLook instanceof IFormItem) {
                IFormItem item = (IFormItem) graphicalLook;

                // A SelectBOAttribute names its business object directly. Other form items reach
                // it through the parent of their bound attribute, and an unbound item adds
                // nothing.
                if (item instanceof SelectBOAttribute) {
                    found.add(((SelectBOAttribute) item).getBusinessObject());
                } else if (item.getObjectAttribute() != null) {
                    found.add(item.getObjectAttribute().getParent());
                }
            }

            if (graphicalLook.isEventFirer()) {
                found.addAll(getEventFirerReferences(graphicalLook.getEventFirer()));
            }
        }

        // The screen's template is added after all looks are scanned. Templates and components are
        // not checked for a template link.
        if (canvas instanceof Screen
                && ((Screen) canvas).getTemplate2() != null) {
            found.add(((Screen) canvas).getTemplate2());
        }

        return found;
    }

    @SuppressWarnings("unchecked")
    private static Set<AbstractModel> getEventFirerReferences(IEventFirer eventFirer) {
        // Gathers references from the event actions first, then from the expressions, into one
        // deduplicating set.
        Set<AbstractModel> found = new HashSet<AbstractModel>();

        for (EventAction eventAction : eventFirer.getEventActions()) {
            if (eventAction instanceof ScreenNavigationEvent) {
                found.add(((ScreenNavigationEvent) eventAction).getScreen());

            } else if (eventAction instanceof ExecEvent) {
                ExecEvent execEvent = (ExecEvent) eventAction;
                // Only executions whose value is FBOData with a non-null target business object
                // contribute; other executions add nothing here.
                if (execEvent.getValue() instanceof FBOData
                        && ((FBOData) execEvent.getValue()).getTargetBusinessObject() != null) {
                    found.add(((FBOData) execEvent.getValue()).getTargetBusinessObject());
                }
            }
            // This check runs for every action kind, so a navigation event whose item is a
            // Variable adds both its screen and the variable.
            if (eventAction.getItem() instanceof Variable) {
                found.add(eventAction.getItem());
            }
        }

        // Each expression contributes its variables, the business objects that hold its mutable
        // values, and the parent business objects of its object attributes.
        for (AbstractExpressionItem expression : eventFirer.getExpressions()) {
            for (VariableExpressionValue var : expression.collectVariables()) {
                if (!found.contains(var.getVariable())) {
                    found.add(var.getVariable());
                }
            }

            for (MutableExpressionValue ev : expression.collectMutableValues()) {
                // Mutable values whose holder is not a BusinessObject are ignored.
                if (ev.getMutableValue().getHolder() instanceof BusinessObject &&
                        !found.contains(ev.getMutableValue().getHolder())) {
                    found.add((BusinessObject) ev.getMutableValue().getHolder());
                }
            }

            for (ObjectAttributeExpressionValue oeitem : expression.collectObjectAttributes()) {

                if (!found.contains(oeitem.getObjectAttribute()
                        .getParent())) {
                    found.add(oeitem.getObjectAttribute()
                            .getParent());
                }
            }
        }

        return found;
    }

    /**
     * Both ends must pass haveSameKind, or a RuntimeException is thrown before anything changes;
     * the casts in the replaceIn methods rely on this check. An item that is not a Screen,
     * Template or CustomComponent is left untouched without error.
     */
    public static void replaceReference(GraphAware item, GraphAware refItem, GraphAware newRefItem) throws RuntimeException {
        if (!haveSameKind(refItem, newRefItem)) {
            throw new RuntimeException("The old end and the new end's types must match");
        }
        if (item instanceof Screen) {
            replaceInScreen((Screen) item, refItem, newRefItem);
        } else if (item instanceof Template) {
            replaceInTemplate((Template) item, refItem, newRefItem);
        } else if (item instanceof CustomComponent) {
            replaceInComponent((CustomComponent) item, refItem, newRefItem);
        }

    }

    /**
     * Each reference kind is handled independently. Only a screen has a template link, so only
     * here is a Template reference acted on.
     */
    private static void replaceInScreen(Screen screen, GraphAware refItem, GraphAware newRefItem) {
        // The template is set without comparing it to the screen's current template, so any
        // Template pair passed in overwrites it.
        if (refItem instanceof Template) {
            screen.setTemplate((Template) newRefItem);
        }
        if (refItem instanceof Screen) {
            replaceScreenNavigation(screen, (Screen) refItem, (Screen) newRefItem);
        }
        if (refItem instanceof CustomComponent) {
            replaceComponentItems(screen, (CustomComponent) refItem, (CustomComponent) newRefItem);
        }
        if (refItem instanceof BusinessObject) {
            replaceBusinessObjectReferences(screen, (BusinessObject) refItem, (BusinessObject) newRefItem);
        }
        if (refItem instanceof Variable) {
            replaceVariableReferences(screen, (Variable) refItem, (Variable) newRefItem);
        }
    }

    /**
     * A template has no template link, so Template references do nothing here.
     */
    private static void replaceInTemplate(Template template, GraphAware refItem, GraphAware newRefItem) {
        if (refItem instanceof Screen) {
            replaceScreenNavigation(template, (Screen) refItem, (Screen) newRefItem);
        }
        if (refItem instanceof CustomComponent) {
            replaceComponentItems(template, (CustomComponent) refItem, (CustomComponent) newRefItem);
        }
        if (refItem instanceof BusinessObject) {
            replaceBusinessObjectReferences(template, (BusinessObject) refItem, (BusinessObject) newRefItem);
        }
        if (refItem instanceof Variable) {
            replaceVariableReferences(template, (Variable) refItem, (Variable) newRefItem);
        }
    }

    /**
     * Inside a component, Template and CustomComponent references are not acted on; only screens,
     * business objects and variables are replaced.
     */
    private static void replaceInComponent(CustomComponent component, GraphAware refItem, GraphAware newRefItem) {
        if (refItem instanceof Screen) {
            replaceScreenNavigation(component, (Screen) refItem, (Screen) newRefItem);
        }
        if (refItem instanceof BusinessObject) {
            replaceBusinessObjectReferences(component, (BusinessObject) refItem, (BusinessObject) newRefItem);
        }
        if (refItem instanceof Variable) {
            replaceVariableReferences(component, (Variable) refItem, (Variable) newRefItem);
        }
    }

    /**
     * Only screen-navigation actions are retargeted, and only those whose screen equals refItem;
     * all other actions are left as they are.
     */
    private static void replaceScreenNavigation(AbstractCanvas canvas, Screen refItem, Screen newRefItem) {
        for (GraphicalLook gl : canvas.getGraphicalLookList(false)) {
            if (gl.isEventFirer()) {
                for (EventAction eventAction : gl.getEventFirer().getEventActions()) {
                    if (eventAction instanceof ScreenNavigationEvent) {
                        ScreenNavigationEvent navEvent = (ScreenNavigationEvent) eventAction;
                        if (navEvent.getScreen().equals(refItem)) {
                            navEvent.setScreen(newRefItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Repoints each component item whose master equals refItem; items of other masters are
     * unchanged.
     */
    private static void replaceComponentItems(AbstractCanvas canvas, CustomComponent refItem, CustomComponent newRefItem) {
        for (GraphicalLook gl : canvas.getGraphicalLookList(false)) {
            if (gl instanceof CustomComponentItem) {
                CustomComponentItem ccItem = (CustomComponentItem) gl;
                if (ccItem.getMaster().equals(refItem)) {
                    ccItem.setMaster(newRefItem);
                }
            }
        }
    }

    /**
     * Method that replaces the current {@link com.synezo.evc.model.businessObjects.BusinessObject}
     * of any associated element
     *
     * @param canvas               Canvas you want to change the reference
     * @param oldBusinessObject    The old {@link com.synezo.evc.model.businessObjects.BusinessObject} you want to replace
     * @param newBusinessObjectRef Here place the new {@link com.synezo.evc.model.businessObjects.BusinessObject} reference
     */
    private static void replaceBusinessObjectReferences(AbstractCanvas canvas, BusinessObject oldBusinessObject, BusinessObject newBusinessObjectRef) {
        // For each look, a matching data view or form item is repointed first, and then the look's
        // expressions are rewritten.
        for (GraphicalLook gl : canvas.getGraphicalLookList(false)) {
            if (gl instanceof AbstractDataView && ((AbstractDataView) gl).getDataMaster().equals(oldBusinessObject)) {
                AbstractDataView dv = (AbstractDataView) gl;
                // The view's master is set and the view is moved from the old business object's
                // action list to the new one's, so both lists agree with the view's new master.
                dv.setDataMaster(newBusinessObjectRef);
                newBusinessObjectRef.addAction(dv);
                oldBusinessObject.removeAction(dv);
            } else if (gl instanceof IFormItem) {
                IFormItem formItem = (IFormItem) gl;


                // A SelectBOAttribute with no business object is skipped and does not fall through
                // to the attribute branch below.
                if (formItem instanceof SelectBOAttribute && ((SelectBOAttribute) formItem).getBusinessObject() != null) {
                    if (((SelectBOAttribute) formItem).getBusinessObject().equals(oldBusinessObject)) {
                        ((SelectBOAttribute) formItem).setBusinessObject(newBusinessObjectRef);
                    }
                } else if (formItem.getObjectAttribute() != null && formItem.getObjectAttribute().getParent() != null) {
                    // The attribute is looked up by name on the new business object and kept only
                    // if its type name also matches. For example, an old attribute "age" of type
                    // Integer facing a new "age" of type String gives null, and the item ends up
                    // unbound.
                    if (formItem.getObjectAttribute().getParent().equals(oldBusinessObject)) {
                        // if a attribute with the same name and same type exist reuse it, otherwise mark
                        //for associate it to nobody
                        ObjectAttribute objectAttribute = newBusinessObjectRef.getObjectAttribute(formItem.getObjectAttribute().getName());
                        if (objectAttribute != null
                                && !formItem.getObjectAttribute().getAttributeType().getName().equals(objectAttribute.getAttributeType().getName())) {
                            objectAttribute = null;
                        }

                        // Transform from category to simple if the new attribute is empty
                        if (gl instanceof ObjectAttributeCategoryItem && objectAttribute == null) {
                            // gl now points to the look returned by the transformation, so the
                            // expression step at the end of the loop works on that look.
                            gl = Utils.transformIntoSimpleCategory((CategoryItem) gl);
                        }

                        formItem.setObjectAttribute(objectAttribute);
                    }
                }
            }

            // This runs for every look, whether or not one of the branches above matched it.
            replaceExpressionBusinessObject(gl, oldBusinessObject, newBusinessObjectRef);
        }
    }

    private static void replaceExpressionBusinessObject(GraphicalLook gl,
                                                        BusinessObject old,
                                                        BusinessObject newBusinessObject) {

        if (gl.isEventFirer()) {
            for (AbstractExpressionItem expressionItem : gl.getEventFirer().getExpressions()) {

                // Matches from mutable values and object attributes are gathered into one list and
                // rewritten only after both passes end.
                List<AbstractValue> valueitems = new ArrayList<AbstractValue>();
                for (MutableExpressionValue mutableItem : expressionItem.collectMutableValues()) {
                    if (mutableItem.getMutableValue().getHolder() instanceof BusinessObject &&
                            mutableItem.getMutableValue().getHolder().equals(old)) {
                        valueitems.add(mutableItem);
                    }
                }

                for (ObjectAttributeExpressionValue oeitem : expressionItem.collectObjectAttributes()) {
                    if (oeitem.getObjectAttribute().getParent().equals(old)) {
                        valueitems.add(oeitem);
                    }
                }

                for (AbstractValue valueItem : valueitems) {
                    // avoid use of invalid old value references
                    valueItem.removeExpressionReferences();

                    // Every collected value is one of the two kinds tested below, so newValue is
                    // assigned before it is used.
                    AbstractExpressionItem newValue = null;
                    if (valueItem instanceof MutableExpressionValue) {
                        // A mutable value is rebuilt on the new business object's VALUE property.
                        // An object attribute value is rebuilt on the new business object's
                        // attribute with the same name.
                        newValue = new MutableExpressionValue(valueItem.getParent(),
                                newBusinessObject.getProperty(MutablePropertyType.VALUE));
                    } else if (valueItem instanceof ObjectAttributeExpressionValue) {
                        newValue = new ObjectAttributeExpressionValue(valueItem.getParent(),
                                newBusinessObject.getObjectAttribute(((ObjectAttributeExpressionValue) valueItem).getObjectAttribute().getName()));
                    }

                    // avoid use of invalid new value references
                    ((AbstractValue) newValue).addExpressionReferences();

                    // A nested value is swapped within its parent. A root value goes back to its
                    // case block's condition when the expression's event name is "_condition", and
                    // otherwise becomes its action's value.
                    if (valueItem.getParent() != null) {
                        valueItem.getParent().replaceParameters(valueItem, newValue);
                    } else {
                        if (expressionItem.getEventName().equals("_condition")) {
                            valueItem.getCaseBlock().setCondition(newValue);
                        } else {
                            valueItem.getAction().setValue(newValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method that replaces the current {@link com.synezo.evc.model.businessLogic.Variable}
     * of any associated element
     *
     * @param canvas         Canvas you want to change the reference
     * @param oldVariable    The old {@link com.synezo.evc.model.businessLogic.Variable} you want to replace
     * @param newVariableRef Here place the new {@link com.synezo.evc.model.businessLogic.Variable} reference
     */
    private static void replaceVariableReferences(AbstractCanvas canvas, Variable oldVariable, Variable newVariableRef) {
        // Mirrors the business-object replacement for variables. It rewrites variable values
        // inside expressions and repoints event actions whose item is the old variable.
        for (GraphicalLook gl : canvas.getGraphicalLookList(false)) {
            if (gl.isEventFirer()) {
                IEventFirer eventFirer = gl.getEventFirer();

                for (AbstractExpressionItem expressionItem : eventFirer.getExpressions()) {
                    for (VariableExpressionValue valueItem : expressionItem.collectVariables()) {
                        if (valueItem.getVariable().equals(oldVariable)) {
                            // As in the business-object case, the old value's references are
                            // removed before the new value is built and registers its own.
                            valueItem.removeExpressionReferences();

                            VariableExpressionValue newV = new VariableExpressionValue(valueItem.getParent(), newVariableRef);
                            newV.addExpressionReferences();

                            // The new value is placed in the same position as the old one: within
                            // its parent, as its case block's condition, or as its action's value.
                            if (valueItem.getParent() != null) {
                                valueItem.getParent().replaceParameters(valueItem, newV);
                            } else {
                                if (expressionItem.getEventName().equals("_condition")) {
                                    valueItem.getCaseBlock().setCondition(newV);
                                } else {
                                    valueItem.getAction().setValue(newV);
                                }
                            }
                        }
                    }
                }

                // Event actions are checked after the expressions; any action whose item equals
                // the old variable is repointed.
                for (EventAction eventAction : eventFirer.getEventActions()) {
                    if (eventAction.getItem() instanceof Variable &&
                            eventAction.getItem().equals(oldVariable)) {
                        eventAction.setItem(newVariableRef);
                    }
                }
            }
        }
    }

    /**
     * True only when both items belong to the same one of six families. ActivityScenarioModel
     * passes this check, but the replaceIn methods have no branch for it, so such a replacement
     * changes nothing.
     */
    private static boolean haveSameKind(GraphAware refItem, GraphAware newRefItem) {
        if ((refItem instanceof Screen && newRefItem instanceof Screen) ||
                (refItem instanceof Template && newRefItem instanceof Template) ||
                (refItem instanceof CustomComponent && newRefItem instanceof CustomComponent) ||
                (refItem instanceof BusinessObject && newRefItem instanceof BusinessObject) ||
                (refItem instanceof ActivityScenarioModel && newRefItem instanceof ActivityScenarioModel) ||
                (refItem instanceof Variable && newRefItem instanceof Variable)) {
            return true;
        }

        return false;
    }

    /**
     * Walks each relation once, rewiring references between current (am) and imported (ami) models
     * by the policy of the referenced item's own Struct. A reference with no Struct in relations is
     * left unchanged. The returned set holds the structs whose imported model is kept: copy,
     * update, and noconflict entries that have only an imported side.
     */
    public static Set<Struct> resolveConflicts(List<Struct> relations, EVCProjectModel current) {

        // Collects the structs whose imported model is kept. Each struct is handled once in list
        // order, and replaceReference mutates models, so later structs see the rewiring done by
        // earlier ones.
        Set<Struct> selected = new HashSet<Struct>();

        for (Struct struct : relations) {

            // Copy keeps both sides. The imported target is renamed, its references to discarded
            // items are pointed at their current sources, and the current source's references to
            // updated items are pointed at their imported targets.
            if (struct.policy == Struct.Policy.copy) {

                //rename the item imported: "name" --> "name imported"
                struct.target.setName(struct.source.getName() + ImportMerger.IMPORTED_SUFFIX);

                // the copy references the current items whose imported versions are discarded
                Set<GraphAware> struct_references = getReferencedGraphAwares(struct.target);


                for (GraphAware item : struct_references) {
                    // For example, an imported screen copied here refers to an imported business
                    // object whose Struct is discard; that reference is replaced by the Struct's
                    // source, the current business object. findStructFor returns the first Struct
                    // in list order whose source or target equals the item.
                    if (findStructFor(item, relations) != null && findStructFor(item, relations).policy == Struct.Policy.discard) {
                        replaceReference(struct.target, item, findStructFor(item, relations).source);
                    }
                }

                // The same variable is reused, now holding the current source's references.
                struct_references = getReferencedGraphAwares(struct.source);
                for (GraphAware item : struct_references) {
                    if (findStructFor(item, relations) != null && findStructFor(item, relations).policy == Struct.Policy.update) {
                        replaceReference(struct.source, item, findStructFor(item, relations).target);
                    }
                }

                selected.add(struct);
            } else if (struct.policy == Struct.Policy.discard) {
                // Discard drops the imported side, so it is not added to selected. Only the
                // current source is rewired, onto the imported targets of update structs.
                Set<GraphAware> struct_references = getReferencedGraphAwares(struct.source);
                for (GraphAware item : struct_references) {
                    if (findStructFor(item, relations) != null && findStructFor(item, relations).policy == Struct.Policy.update) {
                        replaceReference(struct.source, item, findStructFor(item, relations).target);
                    }
                }

            } else if (struct.policy == Struct.Policy.update) {
                // Update keeps the imported target, whose references to discarded items are
                // redirected to their current sources.
                Set<GraphAware> struct_references = getReferencedGraphAwares(struct.target);
                for (GraphAware item : struct_references) {
                    if (findStructFor(item, relations) != null && findStructFor(item, relations).policy == Struct.Policy.discard) {
                        replaceReference(struct.target, item, findStructFor(item, relations).source);
                    }
                }

                selected.add(struct);

            } else if (struct.policy == Struct.Policy.noconflict) {

                // a current item takes the updated imported references, an imported item
                // takes the current items in place of discarded ones
                if (struct.source != null) {
                    // With only a current side, references to updated items are moved to their
                    // imported targets, and the struct is not selected.
                    applyPolicy(struct.source, relations, ImportMerger.MODE_UPDATE);
                } else if (struct.target != null) {
                    // With only an imported side, references to discarded items are moved back to
                    // their current sources, and the imported item is kept.
                    applyPolicy(struct.target, relations, ImportMerger.MODE_DISCARD);
                    selected.add(struct);
                }

            }
        }


        return selected;
    }

    private static void applyPolicy(GraphAware item, List<Struct> structs, int mode) {

        // Each reference of item whose Struct has the mode's policy is swapped for the side the
        // mode picks; references with another policy or no Struct are left alone.
        Set<GraphAware> struct_references = getReferencedGraphAwares(item);

        for (GraphAware gaware : struct_references) {
            // choose the policy whose references get replaced
            Struct.Policy policy_applied = null;
            // Only the two mode constants are passed by callers in this class.
            switch (mode) {
                case MODE_UPDATE:
                    policy_applied = Struct.Policy.update;
                    break;
                case MODE_DISCARD:
                    policy_applied = Struct.Policy.discard;
                    break;
            }

            // Logs the referenced item and the whole list when no Struct matches it; that reference
            // is left unchanged.
            if (findStructFor(gaware, structs) == null) {
                GefUtilities.prototyperLogger.info("GraphAware " + gaware.getName() + ": " + gaware + " List: " + structs);
            }

            // For example, in MODE_UPDATE a referenced business object whose Struct has the update
            // policy is replaced by that Struct's target, the imported business object.
            if (findStructFor(gaware, structs) != null && findStructFor(gaware, structs).policy == policy_applied) {
                Object replacement = null;
                switch (mode) {
                    case MODE_UPDATE:
                        replacement = findStructFor(gaware, structs).target;
                        break;
                    case MODE_DISCARD:
                        replacement = findStructFor(gaware, structs).source;
                        break;
                }
                replaceReference(item, gaware, (GraphAware) replacement);
            }
        }

    }

    /**
     * Linear scan returning the first Struct, in list order, whose source or target equals
     * element, or null when none does. Either side may be null, and null sides are skipped.
     */
    public static Struct findStructFor(GraphAware element, List<Struct> structs) {
        for (Struct struct : structs) {
            if ((struct.source != null && struct.source.equals(element)) || (struct.target != null && struct.target.equals(element))) {
                return struct;
            }
        }

        return null;
    }

    /**
     * Every model must be both a GraphicalLook and GraphAware, or the casts below throw. The
     * returned map links each original to its clone.
     */
    public static HashMap<GraphAware, GraphAware> cloneModelsWithReferences(List<AbstractModel> model, EVCProjectModel project) {

        HashMap<GraphAware, GraphAware> cloneMap = new HashMap<GraphAware, GraphAware>();
        AbstractCanvas originalModel = null;
        AbstractCanvas cloneModel = null;

        // Clone models and fill hashmap
        for (AbstractModel obj : model) {
            // All clones are made in this first pass so that later passes can look up the clone of
            // any peer.
            GraphAware newObj = (GraphAware) ((GraphicalLook) obj).getClone();

            cloneMap.put((GraphAware) obj, newObj);
        }

        // Second pass: each canvas clone gets its own events, pagination, annotations and ids,
        // based on its original. Models that are not screens, templates or components skip this
        // step.
        for (GraphAware origObj : cloneMap.keySet()) {
            GraphAware newObj = cloneMap.get(origObj);
            originalModel = null;
            cloneModel = null;

            if (origObj instanceof Screen) {
                originalModel = (Screen) origObj;
                cloneModel = (Screen) newObj;
                // if the screen template was imported too the new cloned item will be use, otherwise the reference must be put to null
                if (!model.contains(((Screen) origObj).getTemplate())) {
                    ((Screen) cloneModel).setTemplate(null);
                }
            } else if (origObj instanceof Template) {
                originalModel = (Template) origObj;
                cloneModel = (Template) newObj;
            } else if (origObj instanceof CustomComponent) {
                originalModel = (CustomComponent) origObj;
                cloneModel = (CustomComponent) newObj;
            }

            if (originalModel != null) {
                // Steps run in order: pagination items, events, annotations (only when a project
                // is given), ids, then pruning against the full clone map.
                Utils.reassociatePaginationItems(originalModel, cloneModel);

                EventsUtils.cloneEvents(originalModel, cloneModel);

                if (project != null) {
                    AnnotationsUtils.cloneAssociatedAnnotations(originalModel, cloneModel, project);
                }

                // The id copied from the original is freed before fresh ids are assigned, so the
                // clone does not keep its original's id.
                if (cloneModel instanceof AbstractIdentifiedModel) {
                    //release the copied id
                    ((AbstractIdentifiedModel) cloneModel).freeId();
                    //cloning and getting new ids
                    IDUtils.cloneIds(originalModel, cloneModel);
                }


                LookPruner.pruneLookByMap(cloneModel, cloneMap);
            }
        }

        // Now clone models have been created and pruned, we need to replace references to other models
        // by their clones if they exist
        Set<GraphAware> references;
        // Third pass: each clone's references to originals that were cloned too are switched to
        // those clones. For example, when a screen and a component it uses are both in the list,
        // the cloned screen ends up using the cloned component.
        for (GraphAware cloneModelE : cloneMap.values()) {
            if (cloneModelE instanceof AbstractModel) {
                references = ImportMerger.getReferencedGraphAwares(cloneModelE);
                for (GraphAware ref : references) {
                    // A reference to a model outside the list gets null here and stays on the
                    // original model.
                    GraphAware newObj = cloneMap.get(ref);
                    // this case should never happen, in spite of that we check the possibility
                    if (ref != null && newObj != null) {
                        ImportMerger.replaceReference(cloneModelE, ref, newObj);
                        //TODO else prune
                    }
                }
            }
        }

        // Keys are the original models and values their clones.
        return cloneMap;
    }
}
