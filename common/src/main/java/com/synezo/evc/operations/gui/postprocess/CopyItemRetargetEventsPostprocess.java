/*
 * Retargets the links and events of copied or pasted items so they point at the copies instead of
 * the originals. On EXECUTE, collectPairs turns the executed post-process operations into
 * original/clone pairs; a paste operation yields one pair per source item, matched by index.
 * retargetEvents then flattens each pair into its descendants and remaps link targets across the
 * two parallel lists. It records the clone mapping only when the lists line up, and filters
 * project dependencies through mapDependencies. Finally it fires refresh events on the clones that
 * fire events. UNDO and REDO do nothing.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.common.AbstractPostProcessOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesExport;
import com.synezo.evc.operations.gui.paste.AbstractPasteOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Calculates the target for the copied events.
 */
public class CopyItemRetargetEventsPostprocess implements Operation {

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        if (executionType.equals(OperationExecutionType.EXECUTE)) {
            List<Pair> pairs = collectPairs(executedOps);
            retargetEvents(pairs);
        }
    }

    @Override
    public String getName() {
        return "COPY_ITEM_RETARGET_EVENTS";
    }

    /**
     * Pairs the items for which we need to retarget the events.
     *
     * @param executedOps The list of operations perfomed in the service,
     * @return The paired items for which we need to retarget the events.
     */
    private List<Pair> collectPairs(List<EvcBaseOperation> executedOps) {
        List<Pair> pairs = new ArrayList<Pair>();
        for (EvcBaseOperation op : executedOps) {
            ModelElement original;
            ModelElement clone;
            // Only post-process operations contribute. Paste operations are expanded item by item;
            // any other operation gives a single pair made of its first source model and its
            // target.
            if (op != null && op instanceof AbstractPostProcessOperation) {
                if (op instanceof AbstractPasteOperation) {
                    List<ModelElement> sourceItems = ((AbstractPasteOperation) op)
                            .getSourceItems();
                    List<ModelElement> targetItems = ((AbstractPasteOperation) op)
                            .getTargetItems();
                    // Source and target items are paired by index, so targetItems must be at least
                    // as long as sourceItems or get(i) throws. Any extra targets are ignored.
                    for (int i = 0; i < sourceItems.size(); i++) {
                        original = sourceItems.get(i);
                        clone = targetItems.get(i);
                        pairs.add(new Pair(original, clone));
                    }
                } else {
                    original = (ModelElement) op.getFirstSourceModel();
                    clone = (ModelElement) ((AbstractPostProcessOperation) op).getTarget();
                    pairs.add(new Pair(original, clone));
                }
            }
        }
        return pairs;
    }

    /**
     * Retargets the events.
     *
     * @param pairs List containing all of the pair items to deal with.
     */
    private void retargetEvents(List<Pair> pairs) {
        List<ModelElement> origs = new ArrayList<ModelElement>();
        List<ModelElement> clones = new ArrayList<ModelElement>();
        ModelElement orig;
        ModelElement clone;
        // Descendants of each original and of its clone are appended in the same order, so origs
        // and clones line up by index when the copy kept the tree shape. For example, an original
        // and a clone with 3 descendants each fill positions 0 to 2 of both lists.
        for (Pair pair : pairs) {
            orig = (ModelElement) pair.getFirst();
            clone = (ModelElement) pair.getSecond();
            origs.addAll(ElementUtils.getDescendants(orig, false));
            clones.addAll(ElementUtils.getDescendants(clone, false));
        }
        // Link remapping runs before the size check, so it is applied even when the two lists are
        // out of step.
        ComponentUtils.remapLinkTargetsInList((List) origs, (List) clones);
        // On a size mismatch, the loop finds the first index where a clone is missing or has a
        // different class and names the original's type in the message. In that case
        // mapClonedElements is skipped.
        if (origs.size() != clones.size()) {
            String message = "Clones list size does not match original list size. ";
            for (int i = 0; i < origs.size(); i++) {
                orig = origs.get(i);
                if (clones.size() <= i) {
                    message += "Missing clone for " + orig.getClass().getName();
                    break;
                } else {
                    clone = clones.get(i);
                    if (orig.getClass().getName() != clone.getClass().getName()) {
                        message += "Missing clone for " + orig.getClass().getName();
                        break;
                    }
                }
            }
            // the exception is only created, not thrown; the retargeting goes on
            new ArrayIndexOutOfBoundsException(message);
        } else {
            ModelDataUtils.mapClonedElements((List) origs, (List) clones);
        }
        // The project model is looked up from the first original. When that original sits on an
        // AbstractCanvas, the current project of the project manager is used instead.
        if (!pairs.isEmpty()) {
            ModelElement testElement = (ModelElement) pairs.get(0).getFirst();
            EVCProjectModel projectModel = ComponentUtils
                    .getProjectModel(testElement);
            if ((Object) testElement.getCanvas() instanceof AbstractCanvas) {
            	projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			} 
            mapDependencies(projectModel, pairs);
        }

        // Only clones that fire events get the visibleChanged and newCase notices, each passing
        // the clone itself as the new value.
        for (ModelElement clone2 : clones) {
            if (clone2.isEventFirer()) {
                clone2.notifyChange("visibleChanged", null,
                        clone2);
                clone2.notifyChange("newCase", null,
                        clone2);
            }
        }
    }

	/**
	 * Map dependencies for pasted container actions
	 * @param projectModel the project model 
	 * @param pairs list from executed operations
	 */
	protected void mapDependencies(EVCProjectModel projectModel, List<Pair> pairs) {
		// The list holds every clone, plus the canvas of the first clone and, when that canvas is
		// a ScreenAction, its template. It is filtered against the map of project items built
		// below.
		List elements = new ArrayList();
		for (Pair itemPair : pairs) {
			elements.add((ModelElement) itemPair.getSecond());
		}
		// The canvas of the first clone stands for all of them; a null canvas adds nothing to the
		// list.
		if (pairs.size() > 0){
			AbstractCanvas source = ((ModelElement) pairs.get(0).getSecond()).getCanvas();
			if (source != null) {
				elements.add(source);
				if(source instanceof ScreenAction) {
					elements.add(((ScreenAction) source).getTemplate2());
				}
			}
		}
		// Every screen, scenario, custom component, business object and variable of the project is
		// put in the map as its own key and value. An item that appears in more than one list is
		// stored once.
		HashMap map = new HashMap();
		for(ScreenAction container : (List<ScreenAction>) (List) projectModel.getScreens()) {
			map.put(container, container);
		}
		for(Scenario scenario : (List<Scenario>) (List) projectModel.getScenarios()) {
			map.put(scenario, scenario);
		}
		for(CustomComponent customComponent : (List<CustomComponent>) (List) projectModel.getCustomComponents()) {
			map.put(customComponent, customComponent);
		}
		for(BusinessObject businessObject : (List<BusinessObject>) (List) projectModel.getBusinessObjects()) {
			map.put(businessObject, businessObject);
		}
		for (ModelVariable item : (List<ModelVariable>) (List) projectModel.getVariables()) {
			map.put(item, item);
		}
		RemoveProjectDependenciesExport.filterForExport(elements, map);
	}
}
