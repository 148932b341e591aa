package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * Static helpers over model elements for the operations: events of master instances, the masters
 * and files elements bring with them, and the model's id registry.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Gives an instance element the events of the master element it takes its values from: the
     * element's events are replaced by a copy of the source's, and the targets of the instance's
     * events are moved from the master's elements to the instance's (others maps each master
     * element to the instance element that stands for it).
     */
    public static void restoreEvents(CanvasComponentModel source,
            ModelElement element,
            HashMap<CanvasComponentModel, ModelElement> others) {
        if (source == null || !(element instanceof CanvasComponentModel)) {
            return;
        }
        CanvasComponentModel target = (CanvasComponentModel) element;
        HashMap<CanvasComponentModel, CanvasComponentModel> cloneMap = new HashMap<>();
        for (Map.Entry<CanvasComponentModel, ModelElement> entry : others.entrySet()) {
            if (entry.getKey() != null && entry.getValue() instanceof CanvasComponentModel) {
                cloneMap.put(entry.getKey(), (CanvasComponentModel) entry.getValue());
            }
        }
        cloneMap.put(source, target);
        target.getEvents().reset();
        ModelDataUtils.remapEventsWithMap(source, target, cloneMap);
    }

    /** Whether the element is an embedded port (CanvasComponentModel.isEmbeddedPort). */
    public static boolean isEmbeddedPort(ModelElement element) {
        return element instanceof CanvasComponentModel && ((CanvasComponentModel) element).isEmbeddedPort();
    }

    /** Whether one of the element's descendants is an embedded port. */
    public static boolean hasEmbeddedPort(ModelElement element) {
        for (ModelElement descendant : ElementUtils.collectElements(element, false)) {
            if (isEmbeddedPort(descendant)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The masters (custom components) that the instances among the elements are drawn from, each
     * once, in the order their first instance comes.
     */
    public static List<ModelElement> getRoots(
            List<ModelElement> elements) {
        List<ModelElement> roots = new ArrayList<ModelElement>();
        for (ModelElement element : elements) {
            if (element instanceof CustomComponentItem) {
                CustomComponent master =
                        ((CustomComponentItem) element).getMaster();
                if (master != null && !roots.contains(master)) {
                    roots.add(master);
                }
            }
        }
        return roots;
    }

    /** The files the elements bring with them (each element's own and its children's), in order. */
    public static List<StoredFile<?>> getWidgets(
            List<ModelElement> elements) {
        List<StoredFile<?>> files = new ArrayList<StoredFile<?>>();
        for (ModelElement element : elements) {
            files.addAll(element.getFiles(true));
        }
        return files;
    }

    /**
     * Takes the element (and its labelled children) out of the model's id registry, as the removal
     * of a table's rows or columns does with its grid cells (removeFromParent keeps the parent link).
     */
    public static void removeFromModel(CanvasComponentModel element) {
        element.unregisterIdentifier();
    }

    /** Puts the element (and its labelled children) back in the model's id registry: the counterpart of removeFromModel. */
    public static void addToModel(CanvasComponentModel element) {
        element.update();
    }

    /**
     * Gives an instance's group the layout and styles of its master's group (ItemGroup.linkTo), as
     * an instance is built from its master.
     */
    public static void a(CustomComponent master, ItemGroup instanceGroup) {
        master.getDelegate().linkTo(instanceGroup);
    }

    /**
     * The actions move from one element to the other: each action targets the second element
     * where it targeted the first, and the elements' lists of the actions aimed at them follow.
     */
    public static void a(ModelElement from, ModelElement to, List<EventAction> actions) {
        for (EventAction action : actions) {
            List<ModelElement> targets = action.getTargets();
            int index = targets.indexOf(from);
            if (index >= 0) {
                targets.set(index, to);
            }
            from.removeAction(action);
            to.addAction(action);
        }
    }

    /**
     * Points the value at the element's property of the type it reads now (the value leaves the
     * dependents of its old property for those of the new one), and returns the value. A value
     * reading nothing, or an element without that property, leaves the value as it is.
     */
    public static MutableExpressionValue a(MutableExpressionValue value, ModelElement element) {
        ExpressionProperty property = value.getExpressionProperty();
        if (property != null && element instanceof PropertyHolder) {
            ExpressionProperty target = ((PropertyHolder) element).getProperty(property.getPropertyType());
            if (target != null) {
                value.setExpressionProperty(target);
            }
        }
        return value;
    }

    /** Removes the references of the event firers of the element and its inner elements (EventsUtils.removeEventsReferences). */
    public static void c(GraphicalLook element) {
        EventsUtils.removeEventsReferences(element);
    }

    /** Restores the references removed by c (EventsUtils.restoreEventsReferences). */
    public static void e(GraphicalLook element) throws ExecutionException {
        EventsUtils.restoreEventsReferences(element);
    }
}
