/*
 * Imports models into a project by finding what each canvas model references and rewriting those
 * references in place. The collect methods walk a canvas's graphical looks, their event actions
 * and their expressions, and gather the screens, templates, custom components, business objects
 * and variables they point at. replaceReference checks that both ends are the same kind of model
 * and then dispatches on the holder's kind to rewrite matching references. resolveConflicts walks
 * Struct pairs of source and target models and, by each pair's policy, redirects dependencies to
 * the end that remains. cloneModels copies a set of models and then rewires the clones so they
 * point at each other instead of at the originals.
 */
package com.synezo.util.importexport;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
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
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.AnnotationsUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.datamanage.GraphicalLookFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProjectImporter {

	private static Logger logger = Logger.getLogger(ProjectImporter.class);
	/**
	 * Appended to the source's name when a copy-policy conflict is resolved, so "Home" gives the
	 * target the name "Home imported".
	 */
	public static final String IMPORTED_SUFFIX = " imported";
	
	/**
	 * Modes for applyConflictPolicy: UPDATE_MODE redirects dependencies whose struct has the
	 * update policy to that struct's target, and DISCARD_MODE redirects dependencies whose struct
	 * has the discard policy to that struct's source.
	 */
	private static final int UPDATE_MODE 	= 0;
    private static final int DISCARD_MODE 	= 1;

	/**
	 * Only canvases (screens, templates, custom components) yield references; any other model
	 * gives an empty, new set that the caller may modify.
	 */
	public static Set<AbstractModel> getReferencedModels(AbstractModel am) {
        if (am instanceof AbstractCanvas) 
            return collectCanvasReferences((AbstractCanvas) am);
        else
            return new HashSet<AbstractModel>();
    }
	
	public static Set<GraphAware> getReferencedGraphAwares(GraphAware ga) {
        // The argument must be an AbstractModel or this cast throws; referenced models that are
        // not GraphAware are dropped from the result.
        Set<AbstractModel> ams = getReferencedModels((AbstractModel) ga);
        Set<GraphAware> gas = new HashSet<GraphAware>();

        for (AbstractModel am : ams) {
            if (am instanceof GraphAware)
                gas.add((GraphAware) am);
        }
        return gas;
    }

	/**
	 * Collects the models a canvas depends on: at most one model per look from the type chain
	 * below, plus everything its events and expressions reference. A null master, business object
	 * or template reference read here is added to the set as null.
	 */
	private static Set<AbstractModel> collectCanvasReferences(
			AbstractCanvas am) {
		 Set<AbstractModel> result = new HashSet<AbstractModel>();

	        for (GraphicalLook gl : am.getGraphicalLookList()) {
	        	
	        	// The else-if order matters: a look matching an earlier kind is not tested against
	        	// the later ones.
	        	if(gl instanceof CustomComponentItem) {
	        		 result.add(((CustomComponentItem) gl).getMaster());
	        	}
	        	else if(gl instanceof GridView) {
	        		 result.add(((GridView) gl).getBusinessObject());
	        	}
	        	else if(gl instanceof IFormItem) {
	        		 IFormItem ifi = (IFormItem) gl;
	        		 // A SelectBOAttribute contributes its business object and not its object
	        		 // attribute's owner; other form items contribute the business object that
	        		 // owns their attribute, if they have one.
	        		 if(ifi instanceof SelectBOAttribute)
	        			 result.add(((SelectBOAttribute) ifi).getBusinessObject());
	        		 else if(ifi.getObjectAttribute() != null)
	        			 result.add(ifi.getObjectAttribute().getParent());
	        	}
	        	
	        	// Event references are gathered for every look that fires events, whatever kind
	        	// matched above.
	        	if(gl.isEventFirer()) {
	            	result.addAll(collectEventFirerReferences(gl.getEventFirer()));
	            }
	        }
	        // For screens, the template read through getTemplate2 is also a dependency.
	        if(am instanceof Screen) {
	        	Screen screen = (Screen) am;
	        	if(screen.getTemplate2() != null)
	        		result.add(screen.getTemplate2());
	        }
	        
	        return result;
	}

	/**
	 * Gathers the models an event firer depends on: screen navigation targets, the target business
	 * object of ExecEvents whose value is FBOData, variables used as action items, and the
	 * variables, business-object holders and attribute owners found in its expressions.
	 */
	@SuppressWarnings("unchecked")
	private static Set<AbstractModel> collectEventFirerReferences(
		IEventFirer ie) {

    	Set<AbstractModel> result = new HashSet<AbstractModel>();
		
		for(EventAction ei : ie.getEventActions()) {
			
			if(ei instanceof ScreenNavigationEvent) {
				result.add(((ScreenNavigationEvent) ei).getScreen());
			}
			else if(ei instanceof ExecEvent) {
				// An ExecEvent counts only when its value is FBOData with a non-null target
				// business object.
				if(((ExecEvent) ei).getValue() instanceof FBOData && ((FBOData) ((ExecEvent) ei).getValue()).getTargetBusinessObject() != null)
					result.add(((FBOData) ((ExecEvent) ei).getValue()).getTargetBusinessObject());
			}
			// This check runs for every action, independently of the navigation and exec cases
			// above.
			if(ei.getItem() instanceof Variable) {
				result.add(ei.getItem());
			}
		}
		
		for(AbstractExpressionItem aexp : ie.getExpressions()) {
			for(VariableExpressionValue vev : aexp.collectVariables()) {
        		if(!result.contains(vev.getVariable())) {
        			result.add(vev.getVariable());
        		}
			}
        	for(MutableExpressionValue mev : aexp.collectMutableValues()) {
        		// Mutable values held by anything other than a BusinessObject are skipped.
        		if(mev.getMutableValue().getHolder() instanceof BusinessObject && !result.contains(mev.getMutableValue().getHolder()))
        			result.add((BusinessObject) mev.getMutableValue().getHolder());
        	}
        	for(ObjectAttributeExpressionValue oaev : aexp.collectObjectAttributes()) {
        		if(!result.contains(oaev.getObjectAttribute().getParent())) 
        			result.add(oaev.getObjectAttribute().getParent());
        	}
		}
		
		return result;
    }
	
	/**
	 * Rewrites every reference to oldEnd inside holder so it points at newEnd, throwing before any
	 * change if the two ends are not the same kind. Holders other than Screen, Template and
	 * CustomComponent are left untouched.
	 */
	public static void replaceReference(GraphAware holder, GraphAware oldEnd, GraphAware newEnd) throws RuntimeException {

		//If we are replacing, objects should be the same type.
		if(!haveSameType(oldEnd, newEnd))
			throw new RuntimeException("The old end and the new end's types must match");
		
		// Only one branch runs; each dispatcher handles a different set of reference kinds.
		if(holder instanceof Screen) {
			replaceInScreen((Screen) holder, oldEnd, newEnd);
		}
		else if(holder instanceof Template) {
			replaceInTemplate((Template) holder, oldEnd, newEnd);
		}
		else if(holder instanceof CustomComponent) {
			replaceInCustomComponent((CustomComponent) holder,oldEnd,newEnd);
		}
	}
	
	private static void replaceInScreen(Screen holder, GraphAware oldEnd, GraphAware newEnd) {
		// For a template end, the screen's template is set to newEnd without comparing the current
		// template to oldEnd.
		if(oldEnd instanceof Template) {
        	holder.setTemplate((Template) newEnd);
        }
        if(oldEnd instanceof Screen) {
        	replaceScreenReferences(holder, (Screen) oldEnd, (Screen) newEnd);
        }
        if(oldEnd instanceof CustomComponent) {
        	replaceCustomComponentReferences(holder, (CustomComponent) oldEnd, (CustomComponent) newEnd);
        }
        if(oldEnd instanceof BusinessObject) {
        	replaceBusinessObjectReferences(holder, (BusinessObject) oldEnd, (BusinessObject) newEnd);
        }
        if(oldEnd instanceof Variable) {
        	replaceVariableReferences(holder, (Variable) oldEnd, (Variable) newEnd);
        }
	}
	
	/**
	 * Templates have no template case, so replacing a Template end inside a Template holder
	 * changes nothing.
	 */
	private static void replaceInTemplate(Template holder, GraphAware oldEnd, GraphAware newEnd) {
        if(oldEnd instanceof Screen) {
        	replaceScreenReferences(holder, (Screen) oldEnd, (Screen) newEnd);
        }
        if(oldEnd instanceof CustomComponent) {
        	replaceCustomComponentReferences(holder, (CustomComponent) oldEnd, (CustomComponent) newEnd);
        }
        if(oldEnd instanceof BusinessObject) {
        	replaceBusinessObjectReferences(holder, (BusinessObject) oldEnd, (BusinessObject) newEnd);
        }
        if(oldEnd instanceof Variable) {
        	replaceVariableReferences(holder, (Variable) oldEnd, (Variable) newEnd);
        }
	}
	
	/**
	 * Custom components handle neither Template nor CustomComponent ends, so those replacements
	 * change nothing here.
	 */
	private static void replaceInCustomComponent(CustomComponent holder, GraphAware oldEnd, GraphAware newEnd) {
        if(oldEnd instanceof Screen) {
        	replaceScreenReferences(holder, (Screen) oldEnd, (Screen) newEnd);
        }
        if(oldEnd instanceof BusinessObject) {
        	replaceBusinessObjectReferences(holder, (BusinessObject) oldEnd, (BusinessObject) newEnd);
        }
        if(oldEnd instanceof Variable) {
        	replaceVariableReferences(holder, (Variable) oldEnd, (Variable) newEnd);
        }
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void replaceScreenReferences(AbstractCanvas holder, Screen oldEnd, Screen newEnd) {
        for (GraphicalLook gl : holder.getGraphicalLookList(false)) {
        	
            if (gl.isEventFirer()) {
                List l = gl.getEventFirer().getEventActions();

                for (EventAction action : (List<EventAction>) l) {
                    if (action instanceof ScreenNavigationEvent) {
                        ScreenNavigationEvent event = (ScreenNavigationEvent) action;

                        // Actions with no screen are skipped; only actions aimed at oldEnd are
                        // retargeted.
                        if (event.getScreen() != null && event.getScreen().equals(oldEnd)) {
                            event.setScreen(newEnd);
                        }
                    }
                }
            }
        }
	}
	
	private static void replaceCustomComponentReferences(AbstractCanvas holder, CustomComponent oldEnd, CustomComponent newEnd) {
        for (GraphicalLook gl : holder.getGraphicalLookList(false)) {
            if (gl instanceof CustomComponentItem) {
                CustomComponentItem cci = (CustomComponentItem) gl;

                // Items with a null master or a different master are left as they are.
                if (cci.getMaster() != null && cci.getMaster().equals(oldEnd)) {
                    cci.setMaster(newEnd);
                }
            }
        }
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void replaceBusinessObjectReferences(AbstractCanvas holder, BusinessObject oldEnd, BusinessObject newEnd) {
        for (GraphicalLook gl : holder.getGraphicalLookList(false)) {

            // A grid is retargeted only when its business object is exactly oldEnd.
            if (gl instanceof GridView && ((GridView) gl).getBusinessObject() != null && ((GridView) gl).getBusinessObject().equals(oldEnd)) {
                GridView grid = (GridView) gl;
                grid.setBusinessObject(newEnd);
                // The grid is registered with the new business object and deregistered from the
                // old one, keeping both lists in step with the grid's reference.
                newEnd.addListListado(grid);
                oldEnd.removeListado(grid);
            }
            else if (gl instanceof IFormItem) {
                IFormItem ifi = (IFormItem) gl;

                // A SelectBOAttribute is matched by its business object, not by an object
                // attribute, and is never sent to the attribute branch.
                if (ifi instanceof SelectBOAttribute && ((SelectBOAttribute) ifi).getBusinessObject() != null) {

                    if (((SelectBOAttribute) ifi).getBusinessObject().equals(oldEnd)) {
                        ((SelectBOAttribute) ifi).setBusinessObject(newEnd);
                    }
                }
                else if (ifi.getObjectAttribute() != null && ifi.getObjectAttribute().getParent() != null) {

                    if (ifi.getObjectAttribute().getParent().equals(oldEnd)) {
                        // The attribute is matched on newEnd by name and kept only if its type
                        // name also matches; for example an attribute "age" whose type name
                        // differs on newEnd gives null.
                        ObjectAttribute newOA = newEnd.getObjectAttribute(ifi.getObjectAttribute().getName());
                        
                        if (newOA != null && !ifi.getObjectAttribute().getAttributeType().getName().equals(newOA.getAttributeType().getName()))
                        	newOA = null;

                        // An objectAttribute category depends on its BO object attribute, so if there is no 
                        // suitable object attribute, it is turned into a simple category.
                        if (gl instanceof ObjectAttributeCategoryItem && newOA == null) {
                            // gl is reassigned so the expression rewrite below works on the
                            // transformed look rather than the original category item.
                            gl = Utils.transformIntoSimpleCategory((CategoryItem) gl);
                        }

                        // A null newOA clears the item's attribute when no same-named, same-typed
                        // attribute exists on newEnd.
                        ifi.setObjectAttribute(newOA);
                    }
                }
            }

            // Replace all business object references in expression values
 			replaceLookBusinessObject(gl, oldEnd, newEnd);
		}
	}
	
	/**
	 * Replaces, in each expression of an event-firing look, the values that point at oldBo (its
	 * mutable value or any of its attributes) with new values pointing at newBo.
	 */
	private static void replaceLookBusinessObject(	GraphicalLook gl, BusinessObject oldBo, BusinessObject newBo) {
		
		if (gl.isEventFirer()) {
            IEventFirer ieNew = gl.getEventFirer();

            for (AbstractExpressionItem aei : ieNew.getExpressions()) {
                // Matches are gathered first and replaced afterwards, so the replacement does not
                // run while the collected value lists are being walked.
                List<AbstractValue> expressionValues = new ArrayList<AbstractValue>();

                for (MutableExpressionValue mev : aei.collectMutableValues()) {
                    if (mev.getMutableValue().getHolder() instanceof BusinessObject && mev.getMutableValue().getHolder().equals(oldBo)) {
                        expressionValues.add(mev);
                    }
                }
                for (ObjectAttributeExpressionValue oaev : aei.collectObjectAttributes()) {
                    // Attribute values are matched by the attribute's owning business object.
                    if (oaev.getObjectAttribute().getParent().equals(oldBo)) {
                        expressionValues.add(oaev);
                    }
                }
                for (AbstractValue av : expressionValues) {
                	// The old value's expression references are removed before the new value is
                	// built and its own references are added.
                	av.removeExpressionReferences();
                    AbstractExpressionItem newAbstractValue = null;

                    if (av instanceof MutableExpressionValue) {
                        // The new mutable value keeps the old value's parent and points at newBo's
                        // mutable value.
                        newAbstractValue = new MutableExpressionValue(av.getParent(), newBo.getMutableValue());
                    }
                    else if (av instanceof ObjectAttributeExpressionValue) {
                        // The attribute is looked up on newBo by the old attribute's name, so the
                        // new value can hold null if newBo has no such attribute.
                        newAbstractValue = new ObjectAttributeExpressionValue(av.getParent(), newBo.getObjectAttribute(((ObjectAttributeExpressionValue) av).getObjectAttribute().getName()));
                    }
                    ((AbstractValue) newAbstractValue).addExpressionReferences();
                	// A value with a parent is a parameter of another expression and is swapped
                	// there; a value without one is the root of the expression.
                	if(av.getParent() != null) {
                		av.getParent().replaceParameters(av, (AbstractValue) newAbstractValue);
                	}
                	else {
                		// A root value of an expression named "_condition" is a case block's
                		// condition; any other root is an action's value.
                		if(aei.getEventName().equals("_condition")){
                			av.getCaseBlock().setCondition( (AbstractValue) newAbstractValue);
                		}
                		else {
                			av.getAction().setValue( (AbstractValue) newAbstractValue);
                		}
                	}
                }
            }
        }
	}
	
	/**
	 * Replaces oldEnd with newEnd in the expressions and event action items of every event-firing
	 * look on the canvas, using the same detach, rebuild, reattach steps as the business-object
	 * rewrite.
	 */
	private static void replaceVariableReferences(AbstractCanvas holder, Variable oldEnd, Variable newEnd) {
        for (GraphicalLook gl : holder.getGraphicalLookList(false)) {

            if (gl.isEventFirer()) {
                IEventFirer ieNew = gl.getEventFirer();

                for (AbstractExpressionItem aei : ieNew.getExpressions()) {
                    for (VariableExpressionValue vev : aei.collectVariables()) {
                        // Variables are matched with equals, so only values referring to oldEnd
                        // are rebuilt.
                        if (vev.getVariable().equals(oldEnd)) {
                        	vev.removeExpressionReferences();
                            VariableExpressionValue newVariableExpressionValue = new VariableExpressionValue(vev.getParent(), newEnd);
                            newVariableExpressionValue.addExpressionReferences();
                            if(vev.getParent() != null) {
                        		vev.getParent().replaceParameters(vev, newVariableExpressionValue);
                            }
                            else {
                        		if(aei.getEventName().equals("_condition")){
                        			vev.getCaseBlock().setCondition(newVariableExpressionValue);
                        		}
                        		else {
                        			vev.getAction().setValue(newVariableExpressionValue);
                        		}
                        	}
                        }
                    }
                }
                // Event actions whose item is oldEnd are retargeted as well, separately from the
                // expression values above.
                for(Object o : ieNew.getEventActions() ){
                	EventAction eai = (EventAction) o;
                	if (eai.getItem() instanceof Variable && eai.getItem().equals(oldEnd))
                		eai.setItem(newEnd);
                }
            }
        }
	}
	
	/**
	 * True only when both ends are one of the same six kinds; ActivityScenarioModel ends pass this
	 * check even though no holder handler rewrites them.
	 */
	private static boolean haveSameType(GraphAware oldEnd, GraphAware newEnd) {
        if ((
        		(oldEnd instanceof Screen && newEnd instanceof Screen) ||
        		(oldEnd instanceof Template && newEnd instanceof Template) ||
        		(oldEnd instanceof CustomComponent && newEnd instanceof CustomComponent) ||
        		(oldEnd instanceof BusinessObject && newEnd instanceof BusinessObject) ||
        		(oldEnd instanceof ActivityScenarioModel && newEnd instanceof ActivityScenarioModel) ||
        		(oldEnd instanceof Variable && newEnd instanceof Variable)
        		)
        	) 
            return true;

        return false;
	}
	
	/**
	 * Structs are processed in list order, so a reference rewritten for one struct is what a later
	 * struct sees. Every dependency found must belong to some struct in the list, since the policy
	 * of findStructFor's result is read without a null check. The returned set holds the copy and
	 * update structs, and noconflict structs that only have a target.
	 */
	public static Set<Struct> resolveConflicts(List<Struct> structs, EVCProjectModel targetProject) {
		// Resolves each struct according to its policy, redirecting the references
		// between the imported models and the target project models.

		Set<Struct> updatedStructs = new HashSet<Struct>();
		
		for (Struct struct : structs) {
			// Copy keeps both models: the target is renamed, its dependencies on discarded models
			// are pointed at their sources, and the source's dependencies on updated models are
			// pointed at their targets.
			if (struct.policy == Struct.Policy.copy) {

				// RENAME. All the duplicate objects between the file to import and the target project should be copies,
				// so they can coexist in the target project. 

				struct.target.setName(struct.source.getName() + IMPORTED_SUFFIX);
				
				// For each dependency:
				//   Dependency import and import:
				//   	if its replaced by a duplicated object and the object is updated
				//   Dependency project:
				//   	if its duplicated and replaced by the object.
				for (GraphAware dependencyOldEnd : getReferencedGraphAwares(struct.target)) {
					//Replace the following with the new end.
					if (findStructFor(dependencyOldEnd, structs).policy == Struct.Policy.discard) {
						// The target now depends on the surviving source of a discarded
						// dependency.
						replaceReference(struct.target, dependencyOldEnd,	findStructFor(dependencyOldEnd, structs).source);
					}
				}
				
				//Check if there is a correlative that is going to be updated
				for (GraphAware dependencyOldEnd : getReferencedGraphAwares(struct.source)) {
					//Replace the following with the new end.
					if (findStructFor(dependencyOldEnd, structs).policy == Struct.Policy.update) {
						// The source now depends on the target of an updated dependency.
						replaceReference(struct.source, dependencyOldEnd, findStructFor(dependencyOldEnd, structs).target);
					}
				}
				
				// Done solving this conflict
				updatedStructs.add(struct);
			}
			else if(struct.policy == Struct.Policy.discard) {
				
				// Discard keeps the source and only redirects its dependencies on updated models
				// to their targets; the struct is not added to the result.
				for (GraphAware dependencyOldEnd : getReferencedGraphAwares(struct.source)) {
					if (findStructFor(dependencyOldEnd, structs).policy == Struct.Policy.update) {
						replaceReference(struct.source, dependencyOldEnd, findStructFor(dependencyOldEnd, structs).target);
					}
				}
				//Done solving this conflict
			}
			else if(struct.policy == Struct.Policy.update) {
				
				// OVERWRITE IF A DUPLICATE OCCURS
				
				// OBJECT IN FILE
			
				// For each dependency:
				//   Dependency import and import:
				//   	if its replaced by a duplicated object and the object is discarded
				for (GraphAware dependencyOldEnd : getReferencedGraphAwares(struct.target)) {
					
					//Replace the following with the new end.
					if (findStructFor(dependencyOldEnd, structs).policy == Struct.Policy.discard) {
						replaceReference(struct.target, dependencyOldEnd,	findStructFor(dependencyOldEnd, structs).source);
					}
				}
				
				// Update keeps the target after pointing its discarded dependencies at their
				// sources.
				updatedStructs.add(struct);
			}
			else if(struct.policy == Struct.Policy.noconflict){
				// A noconflict struct with a source is treated in update mode and not added to the
				// result; one with only a target is treated in discard mode and added.
				if (struct.source!= null)
					applyConflictPolicy(struct.source, structs, UPDATE_MODE);
				else if(struct.target != null){
					applyConflictPolicy(struct.target, structs, DISCARD_MODE);
					updatedStructs.add(struct);
				}
			}
		}
		
		return updatedStructs;
	}
	
	/**
	 * Redirects the dependencies of ga whose struct has the policy chosen by mode: update mode
	 * moves them to the struct's target, discard mode to its source.
	 */
	private static void applyConflictPolicy(
			GraphAware ga, List<Struct> structs, int mode){
		Struct.Policy policy = null; 
		if(mode == UPDATE_MODE){
			policy = Struct.Policy.update;
			
		}
		else if(mode == DISCARD_MODE){
			policy = Struct.Policy.discard;
		}
			
		for (GraphAware dependencyOldEnd : getReferencedGraphAwares(ga)) {
			// findStructFor is called again inside the branch; it scans the same list, so it
			// returns the same struct.
			if (findStructFor(dependencyOldEnd, structs).policy == policy) {
				GraphAware newEnd = null;
				if(mode == UPDATE_MODE)
					newEnd = findStructFor(dependencyOldEnd, structs).target;
				else if(mode == DISCARD_MODE)
					newEnd = findStructFor(dependencyOldEnd, structs).source;
					
				replaceReference(ga, dependencyOldEnd, newEnd);
			}
		}
		
	}

	/**
	 * Linear scan returning the first struct whose source or target equals the model, or null when
	 * none does.
	 */
	public static Struct findStructFor(GraphAware dependencyOldEnd,
			List<Struct> structs) {
        for (Struct struct : structs) {
            if ((struct.source != null && struct.source.equals(dependencyOldEnd)) || (struct.target != null && struct.target.equals(dependencyOldEnd)))
                return struct;
        }
        return null;
	}
	
	/**
	 * Clones the given models.
	 * The result is a hashmap of the original GraphAware and its
	 * corresponding cloned model.
	 */
	public static HashMap<GraphAware, GraphAware> cloneModels(List<AbstractModel> gas, EVCProjectModel projectModel) {

		// Maps each original model to its clone; the map is filled completely before any clone is
		// adjusted or rewired, since the later passes look up both ends in it.
		HashMap<GraphAware, GraphAware> graphAwareToClonedGraphAware;
		
		// Clone the models and store them for further operations
		graphAwareToClonedGraphAware = new HashMap<GraphAware, GraphAware>();
		
		for (AbstractModel am : gas) {
			@SuppressWarnings("unchecked")
			GraphAware amic = (GraphAware) ((GraphicalLook) am).getClone();
			graphAwareToClonedGraphAware.put((GraphAware)am, amic);
		}
		
		// Update EventIds to avoid Duplicates
		for (GraphAware originalModel : graphAwareToClonedGraphAware.keySet()) {
			// Only screens, templates and custom components get the canvas steps below; other
			// clones are left as getClone made them.
			GraphAware clonedModel = graphAwareToClonedGraphAware.get(originalModel);

			AbstractCanvas originalCanvas = null;
			AbstractCanvas clonedCanvas = null;
			if(originalModel instanceof Screen) {
				originalCanvas = (Screen) originalModel;
				clonedCanvas = (Screen) clonedModel;
				// A cloned screen keeps its template only if that template is among the models
				// being cloned; otherwise the clone's template is cleared.
				if(!gas.contains(((Screen)originalModel).getTemplate()) ) {
					((Screen)clonedModel).setTemplate(null);
				}
			}
			else if(originalModel instanceof Template){
				originalCanvas = (Template) originalModel;
				clonedCanvas = (Template) clonedModel;
			}
			else if(originalModel instanceof CustomComponent){
				originalCanvas = (CustomComponent) originalModel;
				clonedCanvas = (CustomComponent) clonedModel;
			}
			// Pagination items, events, annotations and ids are carried over from original to
			// clone before the clone's looks are pruned against the map.
			if(originalCanvas != null) {
				
				//update pagination items' id
				Utils.reassociatePaginationItems(originalCanvas, clonedCanvas);
				
				//reasociate events
				EventsUtils.cloneEvents(originalCanvas, clonedCanvas);
				
				//Clone annotations when a project is given
				if(projectModel != null) {
					// Annotations are cloned only when a project model is given; with null they
					// are skipped.
					AnnotationsUtils.cloneAssociatedAnnotations(originalCanvas, clonedCanvas, projectModel);
				}
				
				//Clone Ids if it is an abstractidentifiedmodel
				if(clonedCanvas instanceof AbstractIdentifiedModel) {
					((AbstractIdentifiedModel) clonedCanvas).freeId();
					// The clone's own id is released first, then ids are copied across from the
					// original canvas.
					IDUtils.cloneIds(originalCanvas, clonedCanvas);
				}
				
				//Prune graphical components
				GraphicalLookFilter.pruneLookByMap(clonedCanvas, graphAwareToClonedGraphAware);
			}
		}
		
		// Third pass: each clone's dependencies that are keys of the map (models in the cloned
		// set) are pointed at their clones, while dependencies outside the set keep their original
		// targets.
		for(GraphAware gann : graphAwareToClonedGraphAware.values()) {
			if(gann instanceof AbstractModel) {
				
				for (GraphAware dependencyOldEnd : getReferencedGraphAwares(gann)) {
					
					// Replace the following with the new end.
					GraphAware dependencyNewEnd = graphAwareToClonedGraphAware.get(dependencyOldEnd);
					// A null dependency, or one with no clone in the map, is left unchanged.
					if(dependencyOldEnd != null && dependencyNewEnd!=null) {
						replaceReference(gann, dependencyOldEnd, dependencyNewEnd);
					}			
				}
			}
			
		}
		return graphAwareToClonedGraphAware;
	}

	
	
}
