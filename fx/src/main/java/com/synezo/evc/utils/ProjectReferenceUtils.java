/*
 * Works out which other project items a canvas or scenario points to, and rewrites those pointers
 * when one item is swapped for another of the same kind. getReferencedItems and
 * getReferencedGraphNodes gather references from canvas elements, screen templates, scenario items
 * and event data. replaceConnectorEnd checks that the two ends match in kind, then dispatches by
 * owner to the replace* helpers. applyImportPolicies and copyAndMapItems both rely on these two
 * halves: they look up each item's referenced nodes, then call replaceConnectorEnd to repoint them
 * to the matching item of an import pair or to a fresh copy. The class keeps no mutable state,
 * only constants.
 */
package com.synezo.evc.utils;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.BlendModes;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.importexport.Struct;
import com.synezo.util.ItemListUtils;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectReferenceUtils {
	/**
	 * Appended to struct.a's name and passed to struct.b.e(...) under the copy policy in
	 * applyImportPolicies; for an a named "Login" the argument becomes "Login imported".
	 */
	public static final String IMPORTED_SUFFIX = " imported";
	
	/**
	 * Only applyPolicyToDependents reads these: UPDATE_MODE matches structs with the update policy
	 * and takes their b as the new end, DISCARD_MODE matches discard structs and takes their a.
	 */
	private static final int UPDATE_MODE = 0; // Replace the discarded endings in the components to keep, with the new ones
	private static final int DISCARD_MODE = 1; // Replace the main endings in the componentes to discard, with the old ones

	/**
	 * Gets the set of model items referenced by the element given.
	 * This method is intended to get references from a project element to other into the same project
	 * @param item The element for which we want to calculate the project dependencies (references). 
	 * @return The set of referenced items
	 */
	public static Set<ModelElement> getReferencedItems(ModelElement item) {
		// Only canvases and scenarios are inspected; any other element, and null too since
		// instanceof is false for it, yields a new empty set.
		if (item instanceof AbstractCanvas) {
			return collectCanvasReferences((AbstractCanvas) item);
		} else if (item instanceof Scenario) {
			return collectScenarioReferences((Scenario) item);
		}
		return new HashSet<ModelElement>();
	}
	
	public static Set<GraphAware> getReferencedGraphNodes(GraphAware node) {
		// The node must also be a ModelElement, or the cast fails. Referenced items that are not
		// graph items, including nulls, are filtered out.
		Set<ModelElement> items = getReferencedItems((ModelElement) node);
		Set<GraphAware> result = new HashSet<GraphAware>();
		
		for (ModelElement item : items) {
			if (item instanceof GraphAware) {
				result.add((GraphAware) item);
			}
		}
		return result;
	}
	
	/**
	 * Walks the scenario's c() items and keeps the non-null a() of each one that is itself a
	 * Scenario; replaceScenarioEndpoint rewrites these same slots.
	 */
	private static Set<ModelElement> collectScenarioReferences(Scenario scenario) {
		Set<ModelElement> result = new HashSet<>();
		
		for (CanvasComponentModel element : scenario.c()) {
			if (element instanceof Scenario && ((Scenario) element).a() != null) {
				result.add(((Scenario) element).a());
			}
		}
		return result;
	}

	/**
	 * Each element adds at most one direct reference, picked by the first matching branch, plus
	 * everything its events reference when w() is true.
	 */
	private static Set<ModelElement> collectCanvasReferences(AbstractCanvas canvas) {
		Set<ModelElement> result = new HashSet<>();
		
		for (ModelElement element : canvas.e()) {
			if (element instanceof CustomComponent) { 
				result.add(((CustomComponent) element).a());
			} else if (element instanceof AbstractDataView) {
				result.add(((AbstractDataView) element).getDataMaster());
			} else if (element instanceof AttributedComponent && element instanceof SelectInput && ((SelectInput) element).getCategory() != null) {
				result.add(((SelectInput) element).getCategory());
			} else if (element instanceof AttributedComponent && ((AttributedComponent) element).getAttributeBinding() != null) {
				result.add(((AttributedComponent) element).getAttributeBinding().c());
			}
			if (element.w()) {
				result.addAll(collectEventReferences(element.y()));
			}
		}
		
		// A screen's own a() is added too; replaceInNode sets that same slot with a
		// TemplateAction.
		if (canvas instanceof ScreenAction && ((ScreenAction) canvas).a() != null) {
			result.add(((ScreenAction) canvas).a());
		}
		
		return result;
	}
	
	/**
	 * The project items that the element's events refer to (variables, screens, scenarios, ...);
	 * an element without events refers to none.
	 */
	public static Set<ModelElement> getEventReferences(ModelElement element) {
		if (element.w()) {
			return collectEventReferences(element.y());
		}
		return new HashSet<ModelElement>();
	}

	@SuppressWarnings("unchecked")
	private static Set<ModelElement> collectEventReferences(EventContainer events) {
		Set<ModelElement> result = new HashSet<>();
		
		// Every case under ON_VARIABLE_CHANGE is treated as an VariableCase.
		for (EventCase eventCase : (List<EventCase>) (List) events.c(EventType.ON_VARIABLE_CHANGE).c()) {
			if (((VariableCase) eventCase).a() != null) {
				result.add(((VariableCase) eventCase).a());
			}
		}
		
		for (EventAction action : events.a()) {
			if (action instanceof LinkNavigation) {
				result.add(((LinkNavigation) action).a());
			} else if (action instanceof ExecCommandAction) {
				if (((ExecCommandAction) action).b() instanceof FBOData && ((FBOData) ((ExecCommandAction) action).b()).b() != null) {
					result.add(((FBOData) ((ExecCommandAction) action).b()).b());
				}
			} else if (action instanceof ScenarioNavigation) {
				result.add(((ScenarioNavigation) action).a());
			}
			
			// From g() only Variable instances count; other elements listed there are not
			// gathered.
			for (ModelElement referenced : action.g()) {
				if (referenced instanceof Variable) {
					result.add(referenced);
				}
			}
		}
		
		for (AbstractExpressionItem item : events.i()) {
			for (VariableExpressionValue value : (List<VariableExpressionValue>) (List) item.l()) {
				if (!result.contains(value.a())) {
					result.add((ModelElement) value.a());
				}
			}
			
			for (MutableExpressionValue value : item.m() ) {
				// Only mutable values whose root is a BusinessObject count as references here.
				if (value.a().a() instanceof BusinessObject && !result.contains(value.a().a())) {
					result.add((BusinessObject) value.a().a());
				}
			}
			
			for (ObjectAttributeExpressionValue value : item.n()) {
				if (!result.contains(value.a().c())) {
					result.add(value.a().c());
				}
			}
		}
		
		return result;
	}

	/**
	 * Both ends must pass haveSameType because every replaceIn* helper casts newEnd to oldEnd's
	 * type. A ScreenAction old end with a TemplateAction new end therefore throws here rather than
	 * with a ClassCastException later. Owners of any kind other than the four tested are left
	 * unchanged.
	 */
	public static void replaceConnectorEnd(GraphAware owner, GraphAware oldEnd, GraphAware newEnd) throws RuntimeException {
		if (!haveSameType(oldEnd, newEnd)) {
			throw new RuntimeException("The old end and the new end's types must match");
		}
		
		if (owner instanceof ScreenAction) {
			replaceInNode((ScreenAction) owner, oldEnd, newEnd);
		} else if (owner instanceof TemplateAction) {
			replaceInContainer((TemplateAction) owner, oldEnd, newEnd);
		} else if (owner instanceof CustomComponent) {
			replaceInComponent((CustomComponent) owner, oldEnd, newEnd);
		} else if (owner instanceof Scenario) {
			replaceInScenario((Scenario) owner, oldEnd, newEnd);
		}
	}
	
	/**
	 * Each branch is tested, not just the first. A template end also replaces the screen's own a()
	 * before the expressions and action references that pointed into the old template are fixed.
	 */
	private static void replaceInNode(ScreenAction screen, GraphAware oldEnd, GraphAware newEnd) {
		if (oldEnd instanceof TemplateAction) {
			screen.a((TemplateAction) newEnd);
			replaceContainerRefs(screen, (TemplateAction) oldEnd, (TemplateAction) newEnd);
		}
		if (oldEnd instanceof ScreenAction) {
			replaceNodeRefs(screen, (ScreenAction) oldEnd, (ScreenAction) newEnd);
		}
		if (oldEnd instanceof CustomComponent) {
			replaceComponentRefs(screen, (CustomComponent) oldEnd, (CustomComponent) newEnd);
		}
		if (oldEnd instanceof BusinessObject) {
			replaceBusinessObjectRefs(screen, (BusinessObject) oldEnd, (BusinessObject) newEnd);
		}
		if (oldEnd instanceof Variable) {
			replaceVariableRefs(screen, (Variable) oldEnd, (Variable) newEnd);
		}
		if (oldEnd instanceof Scenario) {
			replaceScenarioRefs(screen, (Scenario) oldEnd, (Scenario) newEnd);
		}
	}

	private static void replaceInContainer(TemplateAction container, GraphAware oldEnd, GraphAware newEnd) {
		if (oldEnd instanceof ScreenAction) {
			replaceNodeRefs(container, (ScreenAction) oldEnd, (ScreenAction) newEnd);
		}
		if (oldEnd instanceof CustomComponent) {
			replaceComponentRefs(container, (CustomComponent) oldEnd, (CustomComponent) newEnd);
		}
		if (oldEnd instanceof BusinessObject) {
			replaceBusinessObjectRefs(container, (BusinessObject) oldEnd, (BusinessObject) newEnd);
		}
		if (oldEnd instanceof Variable) {
			replaceVariableRefs(container, (Variable) oldEnd, (Variable) newEnd);
		}
		if (oldEnd instanceof Scenario) {
			replaceScenarioRefs(container, (Scenario) oldEnd, (Scenario) newEnd);
		}
	}

	/**
	 * Only ScreenAction ends are rewritten here; any other end type leaves the scenario unchanged.
	 */
	private static void replaceInScenario(Scenario scenario, GraphAware oldEnd, GraphAware newEnd) {
		if (oldEnd instanceof ScreenAction) {
			replaceScenarioEndpoint(scenario, (ScreenAction) oldEnd, (ScreenAction) newEnd);
		}
	}

	private static void replaceScenarioEndpoint(Scenario scenario, ScreenAction oldScreen, ScreenAction newScreen) {
		for (CanvasComponentModel element : scenario.c()) {
			if (element instanceof Scenario && ((Scenario) element).a() != null && ((Scenario) element).a().equals(oldScreen)) {
				((Scenario) element).a(newScreen);
			}
		}
	}

	private static void replaceInComponent(CustomComponent component, GraphAware oldEnd, GraphAware newEnd) {
		if (oldEnd instanceof ScreenAction) {
			replaceNodeRefs(component, (ScreenAction) oldEnd, (ScreenAction) newEnd);
		}
		if (oldEnd instanceof BusinessObject) {
			replaceBusinessObjectRefs(component, (BusinessObject) oldEnd, (BusinessObject) newEnd);
		}
		if (oldEnd instanceof Variable) {
			replaceVariableRefs(component, (Variable) oldEnd, (Variable) newEnd);
		}
		if (oldEnd instanceof Scenario) {
			replaceScenarioRefs(component, (Scenario) oldEnd, (Scenario) newEnd);
		}
	}
	
	/**
	 * Visits every element from b(false) whose w() is true and redirects LinkNavigation actions
	 * aimed at oldScreen; expression values and other actions are not touched.
	 */
	private static void replaceNodeRefs(AbstractCanvas canvas, ScreenAction oldScreen, ScreenAction newScreen) {
		for (ModelElement element : canvas.b(false)) {
			if (element.w()) {
				for (EventAction action : element.y().a()) {
					if (action instanceof LinkNavigation && ((LinkNavigation) action).a().equals(oldScreen)) {
						((LinkNavigation) action).a(newScreen);
					}
				}
			}
		}
	}
	
    private static void replaceScenarioRefs(AbstractCanvas canvas, Scenario oldScenario, Scenario newScenario) {
        for (ModelElement element : canvas.b(false)) {
            if (element.w()) {
                for (EventAction action : element.y().a()) {
                    if (action instanceof ScenarioNavigation && ((ScenarioNavigation) action).a().equals(oldScenario)) {
                        ((ScenarioNavigation) action).a(newScenario);
                    }
                }
            }
        }
    }

	/**
	 * Linear search on v(): the first element whose value equals the name wins, so duplicate names
	 * resolve to whichever b(false) yields first, and null means no match. Each element's v() must
	 * be non-null since equals is called on it.
	 */
	private static ModelElement findElementByName(AbstractCanvas canvas, String name) {
		for (ModelElement element : canvas.b(false)) {
			if (element.v().equals(name)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Moves references into oldContainer onto the same-named elements of newContainer. Two shapes
	 * are handled: expression values rooted at an element of the old container, which are rebuilt,
	 * and elements in an action's h() list, which are swapped or dropped.
	 */
	private static void replaceContainerRefs(AbstractCanvas canvas, TemplateAction oldContainer, TemplateAction newContainer) {
		for (ModelElement element : canvas.b(false)) {
			if (element.w()) {
				EventContainer events = element.y();

				// var.ref = containerX.type1
				for (AbstractExpressionItem item : events.i()) {
					for (MutableExpressionValue value : item.m()) {
						if (value.a().a() instanceof ModelElement && value.a().a().getCanvas().equals(oldContainer)) {
							ModelElement replacement = findElementByName(newContainer, value.a().a().v());
							// A value whose root has no same-named counterpart is skipped and
							// keeps pointing into the old container.
							if (replacement == null) {
								continue;
							}
							
							// The new value takes the old value's b() and the replacement's
							// property looked up by e(), so the replacement must be a
							// PropertyHolder or the cast throws. It is installed through
							// b().a(old, new) when b() is non-null; otherwise through g() for an
							// item whose f() is "_condition" and through h() for any other item.
							value.k();
							MutableExpressionValue value1 = new MutableExpressionValue(
									value.b(), 
									((PropertyHolder) replacement).a(value.a().e()));
							value1.j();

							if (value.b() == null) {
								if (item.f().equals("_condition")) {
									value.g().a(value1);
								} else {
									value.h().a(value1);
								}
							} else {
								value.b().a(value, value1);
							}
						}
					}
				}

				// containerX.type1.prop
				for (EventAction action : events.a()) {
					List<ModelElement> references = action.h();
					for (int i=0; i < references.size(); i++) {
						ModelElement referenced = references.get(i);
						if (referenced instanceof ModelElement && referenced.getCanvas().equals(oldContainer)) {
							ModelElement replacement = findElementByName(newContainer, referenced.v());
							if (replacement != null) {
								references.set(i, replacement);
							} else {
								// Removing shifts later entries left, so i steps back to recheck
								// the slot. With [p, q, r] and no match for q, q is removed at 1,
								// i drops to 0, and the next pass checks r at 1.
								references.remove(i);
								i--;
							}
							// b(action) is called on the old element whether it was swapped or
							// dropped.
							referenced.b(action);
						}
					}
					
					// The rewritten list is copied into a new ArrayList and handed back through
					// a(...), once per action even when nothing changed.
					List<ModelElement> updated = new ArrayList<>();
					updated.addAll(action.h());
					action.a(updated);
				}
			}
		}
	}

	/**
	 * Only CustomComponent elements whose a() equals oldComponent are changed; event actions that
	 * mention the component are not rewritten here.
	 */
	private static void replaceComponentRefs(AbstractCanvas canvas, CustomComponent oldComponent, CustomComponent newComponent) {
		for (ModelElement element : canvas.b(false)) {
			if (element instanceof CustomComponent && ((CustomComponent) element).a().equals(oldComponent)) {
				CustomComponent component = (CustomComponent) element;
				
				oldComponent.b(component);
				component.a(newComponent); // Replace the component
				ElementUtils.b(component, newComponent);
				ElementUtils.a(component);
			}
		}
	}
	
	/**
	 * The three branches are exclusive and tested in order. A data view gets newMaster, and the
	 * view is passed to newMaster.a and oldMaster.b. A SelectInput is repointed only when its
	 * category equals oldMaster. An attributed component bound to oldMaster is rebound by
	 * attribute name.
	 */
	private static void replaceBusinessObjectRefs(AbstractCanvas canvas, BusinessObject oldMaster, BusinessObject newMaster) {
		for (ModelElement element : canvas.b(false)) {
			if (element instanceof AbstractDataView && ((AbstractDataView) element).getDataMaster() != null && ((AbstractDataView) element).getDataMaster().equals(oldMaster)) {
				AbstractDataView binding = (AbstractDataView) element;
				binding.a(newMaster);
				newMaster.a(binding);
				oldMaster.b(binding);
			} else if (element instanceof AttributedComponent && element instanceof SelectInput && ((SelectInput) element).getCategory() != null) {
				BusinessObject current = ((SelectInput) element).getCategory();
				if (current.equals(oldMaster)) {
					((SelectInput) element).a(newMaster);
				}
			} else if (element instanceof AttributedComponent && ((AttributedComponent) element).getAttributeBinding() != null && ((AttributedComponent) element).getAttributeBinding().c() != null) {
				if (((AttributedComponent) element).getAttributeBinding().c().equals(oldMaster)) {
					// The counterpart is looked up by the old binding's name and kept only if its
					// a() equals the old binding's a(). A binding named "price" whose counterpart
					// has a different a() ends up null, as it does when newMaster has no "price"
					// at all.
					ObjectAttribute attribute = newMaster.a(((AttributedComponent) element).getAttributeBinding().getName());
					if (attribute != null) {
						if (!((AttributedComponent) element).getAttributeBinding().a().equals(attribute.a())) {
							attribute = null;
						}
					}
					((AttributedComponent) element).a(attribute);
				}
			}
			// Runs for every element on the canvas, including those that matched none of the
			// branches above.
			updateBusinessObjectReference(element, oldMaster, newMaster);
		}
	}

	public static void updateBusinessObjectReference(ModelElement element, BusinessObject oldMaster, BusinessObject newMaster) {
		DataMasterUtils.a(element, oldMaster, newMaster, null);
	}

	@SuppressWarnings("unchecked")
	private static void replaceVariableRefs(AbstractCanvas canvas, Variable oldVariable, Variable newVariable) {
		for (ModelElement element : canvas.b(false)) {
			if (element.w()) {
				EventContainer events = element.y();
				
				// If the Variable is the base of an EventCase
				for (EventCase eventCase : (List<EventCase>) (List) events.c(EventType.ON_VARIABLE_CHANGE).c()) {
					if (((VariableCase) eventCase).a() != null && ((VariableCase) eventCase).a().equals(oldVariable)) {
						((VariableCase) eventCase).a(newVariable);
					}
				}
				
				// If the Variable appears into an AbstractExpressionItem
				for (AbstractExpressionItem item : events.i()) {
					for (VariableExpressionValue value : (List<VariableExpressionValue>) (List) item.l()) {
						if (value.a().equals(oldVariable)) {
							value.k();
							VariableExpressionValue value1 = new VariableExpressionValue(value.b(), newVariable);
							value1.j();

							if (value.b() == null) {
								if (item.f().equals("_condition")) {
									value.g().a(value1);
								} else {
									value.h().a(value1);
								}
							} else {
								value.b().a(value, value1);
							}
						}
					}
				}
				
				// If the variable appears inside an EventAction
				for (EventAction action : events.a()) {
					List<ModelElement> references = action.h();
					for (int i=0; i < references.size(); i++) {
						ModelElement referenced = references.get(i);
						if (referenced instanceof Variable && referenced.equals(oldVariable)) {
							// Removing and then adding at the same index keeps the list's size and
							// order, so the loop index stays valid; b(action) is then called on
							// the old variable.
							references.remove(i);
							references.add(i, newVariable);
							((Variable) referenced).b(action);
						}
					}
					
					List<ModelElement> updated = new ArrayList<>();
					updated.addAll(action.h());
					action.a(updated);
				}
			}
		}
	}

	// Validates that two graph items are of the same "type"
	private static boolean haveSameType(GraphAware first, GraphAware second) {
		// instanceof is false for null, so a null end on either side falls through to false and
		// replaceConnectorEnd throws, as it does for any pair outside these six kinds.
		if (first instanceof ScreenAction && second instanceof ScreenAction) {
			return true;
		} else if (first instanceof TemplateAction && second instanceof TemplateAction) {
			return true;
		} else if (first instanceof CustomComponent && second instanceof CustomComponent) {
			return true;
		} else if (first instanceof BusinessObject && second instanceof BusinessObject) {
			return true;
		} else if (first instanceof Variable && second instanceof Variable) {
			return true;
		} else if (first instanceof Scenario && second instanceof Scenario) {
			return true;
		} else {
			return false;
		}
	}
	
	// returns a set of the Struct that are going to be relevant in importing the selection
	// checks the different policies and applies them in imports
	public static Set<Struct> applyImportPolicies(List<Struct> list, EVCProjectModel model) {
		// Structs are processed in list order, and each rewrite finds the struct owning a
		// referenced node with findStruct. Copy and update structs are returned, a noconflict
		// struct only when a is null and b is not, and discard structs never. Example: with S1
		// (copy, a=X, b=X2) and S2 (discard, a=Y, b=Y2) where X2 references Y2, findStruct(Y2)
		// gives S2, so X2 is repointed to Y.
		Set<Struct> result = new HashSet<Struct>();
		
		for (Struct struct : list) {
			if (struct.c == Struct.Policy.copy) {
				struct.b.e(struct.a.getName() + IMPORTED_SUFFIX);

				// for every connection going out from b through its target nodes
				for (GraphAware node : getReferencedGraphNodes(struct.b)) {
					if (findStruct(node, list) != null && findStruct(node, list).c == Struct.Policy.discard) {
						replaceConnectorEnd(struct.b, node, findStruct(node, list).a);
					}
				}

				// The copied struct's a is repointed as well, from nodes whose struct has the
				// update policy to that struct's b.
				for (GraphAware node : getReferencedGraphNodes(struct.a)) {
					if (findStruct(node, list) != null && findStruct(node, list).c == Struct.Policy.update) {
						replaceConnectorEnd(struct.a, node, findStruct(node, list).b);
					}
				}
				result.add(struct);
			} else if (struct.c == Struct.Policy.discard) {
				for (GraphAware node : getReferencedGraphNodes(struct.a)) {
					if (findStruct(node, list) != null && findStruct(node, list).c == Struct.Policy.update) {
						// Replace the item that has been added for update as the new target: that is, the new nodes can be possible backbones for adding the new endings
						replaceConnectorEnd(struct.a, node, findStruct(node, list).b);
					}
				}
			} else if (struct.c == Struct.Policy.update) {
				// An update struct's b stops pointing at nodes whose struct is discard and points
				// at their a instead.
				for (GraphAware node : getReferencedGraphNodes(struct.b)) {
					if (findStruct(node, list) != null && findStruct(node, list).c == Struct.Policy.discard) {
						replaceConnectorEnd(struct.b, node, findStruct(node, list).a);
					}
				}
				result.add(struct);
			} else if (struct.c == Struct.Policy.noconflict) {
				// UPDATE means that the old ones are the kept ones
				// DISCARD means that the imported ones are the kept ones
				if (struct.a != null) {
					// A noconflict struct with both ends set is handled only through a in update
					// mode, and it is not returned.
					applyPolicyToDependents(struct.a, list, UPDATE_MODE);
				} else if (struct.b != null) {
					applyPolicyToDependents(struct.b, list, DISCARD_MODE);
					result.add(struct);
				}
			}
		}
		return result;
	}
	
	//Sets the destination end depending of its relationship (being in the list or not) to item in the mode specified
	private static void applyPolicyToDependents(GraphAware item, List<Struct> list, int mode) {
		// Each referenced node whose owning struct has the policy matching mode is repointed to
		// that struct's b in UPDATE_MODE or its a in DISCARD_MODE; a node with no struct is only
		// logged and left as it is.
		for (GraphAware node : getReferencedGraphNodes(item)) {
			Struct.Policy policy = null;
			if (mode == UPDATE_MODE) {
				policy = Struct.Policy.update; 
			} else if (mode == DISCARD_MODE) {
				policy = Struct.Policy.discard;
			}
			
			if (findStruct(node, list) == null) {
				AppLoggers.a.info("GraphAware " + node.getName() + ": " + node + " List: " + list);
			}
			
			if (findStruct(node, list) != null  && findStruct(node, list).c == policy) {
				GraphAware newEnd = null;
				if (mode == UPDATE_MODE) {
					newEnd = findStruct(node, list).b;
				} else if (mode == DISCARD_MODE) {
					newEnd = findStruct(node, list).a;
				}
				replaceConnectorEnd(item, node, newEnd);
			}
		}
	}

	/**
	 * Scans in list order and returns the first struct whose a or b equals node, so a node held by
	 * two structs resolves to the earlier one. With no match it logs and returns null; the log
	 * calls node.getName(), so node must be non-null.
	 */
	public static Struct findStruct(GraphAware node, List<Struct> list) {
		for (Struct struct : list) {
			// Returns the struct for which the element given is in the item
			if ((struct.a != null && struct.a.equals(node)) || (struct.b != null && struct.b.equals(node))) {
				return struct;
			}
		}
		AppLoggers.a.info("GetStruct shouldn't return null:");
		AppLoggers.a.info("  GraphAware " + node.getName() + ": " + node + " List: " + list);
		return null;
	}

	/**
	 * A copy of a project item: a screen or a template duplicates itself (a screen's copy keeps its
	 * template), every other item gives its copy as getReferenced().
	 */
	private static Object copyItem(ModelElement original) {
		if (original instanceof ScreenAction) {
			return ((ScreenAction) original).duplicate();
		} else if (original instanceof TemplateAction) {
			return ((TemplateAction) original).duplicate();
		}
		return original.getReferenced();
	}

	@SuppressWarnings("unchecked")
	public static HashMap<GraphAware, GraphAware> copyAndMapItems(List<ModelElement> list, EVCProjectModel model, boolean segmentation) {
		// Three passes must run in this order: clone each item and pair up inner elements, then
		// fix each copied canvas, then redirect the copies' references to other copies. Every list
		// item must be GraphAware or the casts throw. Example: copying screen S with its template
		// T gives S2 and T2; at the end S2 still refers to T, toReturn.get(T) is T2, and
		// replaceConnectorEnd(S2, T, T2) moves it over.
		HashMap<GraphAware, GraphAware> toReturn = new HashMap<GraphAware, GraphAware>();
		// Pairs original elements inside templates with their clones; only the template branch
		// fills it, and it is later handed to CanvasDataHelper and RemoveProjectDependenciesUtils.
		HashMap<ModelElement, ModelElement> map = new HashMap<>();
		
		for (ModelElement original : list) {
			// Original, cloned 
			GraphAware clone = (GraphAware) copyItem(original);
			toReturn.put((GraphAware) original, clone);
			
			if (clone instanceof TemplateAction) {
				List<ModelElement> elements1 = BlendModes.a((TemplateAction) original, false);
				List<ModelElement> elements2 = BlendModes.a((TemplateAction) clone, false);
				
				// Elements are paired by position, so both lists must come back in the same order
				// and the clone's list must be at least as long. Each clone receives the
				// original's f() through g().
				for (int i = 0; i<elements1.size(); i++) {
					ModelElement originalElement = elements1.get(i);
					ModelElement clonedElement = elements2.get(i);
					map.put(originalElement, clonedElement);

					clonedElement.g(originalElement.f());
				}
			} else if (clone instanceof ModelElement && original instanceof ModelElement) {
				// Containers were already handled above
				List<ModelElement> elements1 = BlendModes.a(original, false);
				List<ModelElement> elements2 = BlendModes.a((ModelElement) clone, false);
				
				for (int i = 0; i<elements1.size(); i++) {
					ModelElement originalElement = elements1.get(i);
					ModelElement clonedElement = elements2.get(i);
					
					clonedElement.g(originalElement.f());
				}
			}
		}
		
		// For every new item that was cloned
		for (GraphAware original : toReturn.keySet()) {
			GraphAware copy = toReturn.get(original);
			
			AbstractCanvas canvas = null;
			AbstractCanvas canvasCopy = null;
			if (original instanceof ScreenAction) {
				canvas = (ScreenAction) original;
				canvasCopy = (ScreenAction) copy;
				// When the screen's template is not in the list, the copy's a() becomes null, so
				// the copy keeps no link to the source template and the last pass finds nothing
				// there to redirect.
				if (!list.contains(((ScreenAction) original).a())) {
					// The referenced container is not being copied
					((ScreenAction) copy).a((TemplateAction) null);
				}
			} else if (original instanceof TemplateAction) {
				canvas = (TemplateAction) original;
				canvasCopy = (TemplateAction) copy;
			} else if (original instanceof CustomComponent) {
				canvas = (CustomComponent) original;
				canvasCopy = (CustomComponent) copy;
			}
			
			if (canvas != null) {
				BlendModes.a(canvas, canvasCopy);
				// Try to copy the data stored within the screen
				CanvasDataHelper.a(canvas, canvasCopy, map);
				if (!segmentation) {
					CanvasDataHelper.i(canvasCopy);
				}
				if (canvasCopy instanceof ModelElement) {
					((ModelElement) canvasCopy).u();
					ItemListUtils.a(canvas, canvasCopy);
				}
				
				// Removes data that should not be present on a new project
				RemoveProjectDependenciesUtils.a(canvasCopy, toReturn, map);
			}
		}
		
		// Make the copied items point to the new object references
		for (GraphAware copy : toReturn.values()) {
			// Only references whose target was also copied are redirected; a target outside the
			// list has no entry in toReturn and stays as it was.
			if (copy instanceof ModelElement) {
				for (GraphAware oldEnd : getReferencedGraphNodes(copy)) {
					GraphAware newEnd = toReturn.get(oldEnd);
					if (oldEnd != null && newEnd != null) {
						replaceConnectorEnd(copy, oldEnd, newEnd);
					}
				}
			}
		}

		return toReturn;
	}

	/**
	 * True when any Scenario in the list has exactly the fixed UUID below; an empty list gives
	 * false. Each Scenario's getUuid() must be non-null, since equals is called on it.
	 */
	public static boolean containsMainScenario(List<ModelElement> list) {
		for (ModelElement item : list) {
			if (item instanceof Scenario && ((Scenario) item).getUuid().equals("bb8abf58-f55e-472d-af05-a7d1bb0cc014")) {
				return true;
			}
		}
		return false;
	}
}
