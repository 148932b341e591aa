package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Static helpers over model elements for the operations: positions in canvas coordinates, pins,
 * the project, parents, descendants and children of an element.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * Turns a point given in the coordinates of the element's container into canvas coordinates,
     * in place, following the containers' rotation. Returns the same point.
     */
    public static Point toAbsolute(Point point, ModelElement element) {
        return toAbsolute(point, element, true);
    }

    /**
     * As toAbsolute(point, element): the positions of the elements the element lies in (its
     * effective parents, up to the canvas) are added. With rotated set, the point is first turned
     * about the centre of each rotated container, as that container is drawn; without it, the
     * containers' rotation is left out.
     */
    public static Point toAbsolute(Point point, ModelElement element, boolean rotated) {
        if (!(element instanceof CanvasComponentModel)) {
            return point;
        }
        Object parent = ((CanvasComponentModel) element).getEffectiveParent();
        while (parent instanceof CanvasComponentModel && !(parent instanceof AbstractCanvas)) {
            CanvasComponentModel container = (CanvasComponentModel) parent;
            if (rotated && container.getRotation() != 0) {
                Size size = container.getAnchor();
                Point turned = ComponentUtils.rotatePoint(point, new Point(size.width / 2, size.height / 2), size,
                        container.getRotation());
                point.x = turned.x;
                point.y = turned.y;
            }
            point.translate(container.getPosition());
            parent = container.getEffectiveParent();
        }
        return point;
    }

    /** Whether the element keeps its horizontal place (it is pinned on that axis). */
    public static boolean isFixedX(ModelElement element) {
        return element instanceof CanvasComponentModel
                && ((CanvasComponentModel) element).getStyle().getPositioningStyle().isPinnedHorizontally();
    }

    /** Whether the element keeps its vertical place (it is pinned on that axis). */
    public static boolean isFixedY(ModelElement element) {
        return element instanceof CanvasComponentModel
                && ((CanvasComponentModel) element).getStyle().getPositioningStyle().isPinnedVertically();
    }

    /**
     * The object that tells an element's listeners about a change: the element itself (its
     * firePropertyChange reaches both kinds of listeners). The event commands call it inside
     * their ExecutionException handling.
     */
    public static ModelElement getChangeSupport(
            ModelElement element)
            throws ExecutionException {
        return element;
    }

    /**
     * The element whose listeners hear about a change (the same as getChangeSupport).
     */
    public static ModelElement getModelController(
            ModelElement element) {
        return element;
    }

    /** The project an element belongs to; a project is its own. */
    public static EVCProjectModel getProjectModel(ModelElement element) {
        if (element instanceof EVCProjectModel) {
            return (EVCProjectModel) element;
        }
        return element == null ? null : element.getProject();
    }


    /**
     * The containers above the component, nearest first, that are of one of the types; the
     * component itself is not among them.
     */
    public static List<ModelElement> getParentsOfType(ModelElement component, List<? extends Class<?>> types) {
        List<ModelElement> parents = new ArrayList<ModelElement>();
        ModelElement current = parentOf(component);
        while (current != null) {
            for (Class<?> type : types) {
                if (type.isInstance(current)) {
                    parents.add(current);
                    break;
                }
            }
            current = parentOf(current);
        }
        return parents;
    }

    /** The container above the element; an item group is its own action type, so above it stands the item it holds. */
    private static ModelElement parentOf(ModelElement element) {
        ModelElement parent = element instanceof CanvasComponentModel ? ((CanvasComponentModel) element).getActionType() : null;
        return parent == element && element instanceof ItemGroup ? ((ItemGroup) element).getItem() : parent;
    }

    /**
     * The element followed by every component under it (through master references when
     * lookupMasterReference is set); an element that holds no components gives itself alone.
     */
    public static List<ModelElement> getDescendants(ModelElement element, boolean lookupMasterReference) {
        List<ModelElement> all = new ArrayList<ModelElement>();
        if (element instanceof CanvasComponentModel) {
            all.addAll(ComponentUtils.listElementWithChildren((CanvasComponentModel) element, lookupMasterReference));
        } else if (element != null) {
            all.add(element);
        }
        return all;
    }

    /**
     * The components under the element (the element itself left out) that are of the given type.
     */
    public static <T> List<T> getElementsOfType(ModelElement element, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (ModelElement e : getDescendants(element, false)) {
            if (e != element && type.isInstance(e)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /**
     * The elements under root (its descendants, depth first), preceded by root itself when
     * includeSelf is set. An element holding no children gives only itself, or nothing.
     */
    public static List<ModelElement> collectElements(ModelElement root, boolean includeSelf) {
        List<ModelElement> elements = new ArrayList<>();
        if (root == null) {
            return elements;
        }
        if (includeSelf) {
            elements.add(root);
        }
        if (root instanceof ChildCollector) {
            for (ActionComponent child : ((ChildCollector) root).getAllDescendants()) {
                elements.add((ModelElement) child);
            }
        }
        return elements;
    }

    /**
     * The nearest ancestor of the element of the given type (its parent chain up to the canvas,
     * {@link ComponentUtils#getParentChain}), or null when it has none.
     */
    public static <T> T getParentOfType(ModelElement element, Class<T> type) {
        for (ModelElement parent : ComponentUtils.getParentChain(element)) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }

    /**
     * The elements directly inside the element: a container's children; none for anything else.
     */
    public static List<ModelElement> getChildElements(ModelElement element) {
        List<ModelElement> children = new ArrayList<ModelElement>();
        if (element instanceof ComponentContainer) {
            for (Object child : ((ComponentContainer) element).getChildren()) {
                if (child instanceof ModelElement) {
                    children.add((ModelElement) child);
                }
            }
        }
        return children;
    }

    /** Refreshes the component's properties (refreshProperties). */
    public static void a(CustomComponent component) {
        component.refreshProperties();
    }

    /** The component takes the look-and-feel template of the component it now stands for. */
    public static void b(CustomComponent component, CustomComponent master) {
        component.setTemplate(master.getTemplate());
    }

    /** The container the element lies in, as toAbsolute walks it (its effective parent); null for an element that is not on a canvas. */
    public static ContainerComponent e(ModelElement element) {
        return element instanceof CanvasComponentModel ? ((CanvasComponentModel) element).getEffectiveParent() : null;
    }

    /** Same as toAbsolute(point, element). */
    public static Point a(Point point, ModelElement element) {
        return toAbsolute(point, element);
    }

    /** Same as collectElements(root, includeSelf). */
    public static List<ModelElement> a(ModelElement root, boolean includeSelf) {
        return collectElements(root, includeSelf);
    }
}
