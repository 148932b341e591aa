package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CanvasEntry;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.utils.ProjectReferenceUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ItemListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data a canvas's elements carry beside their own files: the files that their events' actions use
 * (change-style images, constant images, played audio).
 */
public final class CanvasDataHelper {

    private CanvasDataHelper() {
    }

    /**
     * The files used by the actions of the elements' events, in element order. includeAll is
     * handed to ModelDataUtils.getEventValues (it widens the files of change-style actions).
     */
    public static List<StoredFile> getFiles(List<ModelElement> elements, boolean includeAll) {
        List<CanvasComponentModel> components = new ArrayList<>();
        for (ModelElement element : elements) {
            if (element instanceof CanvasComponentModel) {
                components.add((CanvasComponentModel) element);
            }
        }
        return new ArrayList<StoredFile>(ModelDataUtils.getEventValues(
                ModelDataUtils.getEventActions(ModelDataUtils.getEventsOfElements(components)), includeAll));
    }

    /**
     * The copy gets entries of its own with the original canvas's keys and values; a value that is
     * an element copied with the canvas is replaced by its copy.
     */
    public static void a(AbstractCanvas original, AbstractCanvas copy, HashMap<ModelElement, ModelElement> copies) {
        for (CanvasEntry entry : original.getEntries()) {
            Object value = entry.getValue();
            if (value instanceof ModelElement && copies.containsKey(value)) {
                value = copies.get(value);
            }
            copy.addEntry(new CanvasEntry(entry.getKey(), value));
        }
    }

    /** Gives every element of the canvas a new uuid (ItemListUtils.refreshItems). */
    public static void i(AbstractCanvas canvas) {
        ItemListUtils.refreshItems(canvas.getSiteComponentsDeep(false));
    }

    /**
     * The project items the element and the elements under it refer to: a custom component's
     * master and the items their events name, each once.
     */
    public static List<Object> collectReferences(ModelElement element) {
        Set<Object> result = new LinkedHashSet<>();
        for (ModelElement each : ElementUtils.collectElements(element, true)) {
            if (each instanceof CustomComponent && ((CustomComponent) each).a() != null) {
                result.add(((CustomComponent) each).a());
            }
            result.addAll(ProjectReferenceUtils.getEventReferences(each));
        }
        return new ArrayList<>(result);
    }

    /** The references of every element of the list, each once. */
    public static List<Object> collectAllReferences(List<ModelElement> elements) {
        Set<Object> result = new LinkedHashSet<>();
        for (ModelElement element : elements) {
            result.addAll(collectReferences(element));
        }
        return new ArrayList<>(result);
    }

    /** The uuids of the referenced items that are model elements. */
    public static Set<String> extractUuids(List<Object> references) {
        Set<String> result = new LinkedHashSet<>();
        for (Object reference : references) {
            if (reference instanceof ModelElement && ((ModelElement) reference).getUuid() != null) {
                result.add(((ModelElement) reference).getUuid());
            }
        }
        return result;
    }

    /** The files of the current project's elements with these uuids; unknown uuids give none. */
    public static List<File> extractFiles(Set<String> uuids) {
        List<File> result = new ArrayList<>();
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        if (project == null) {
            return result;
        }
        for (String uuid : uuids) {
            ModelElement element = project.findElementById(uuid);
            if (element != null) {
                for (StoredFile<?> file : element.getFiles(true)) {
                    if (file.getFile() != null) {
                        result.add(file.getFile());
                    }
                }
            }
        }
        return result;
    }

    /**
     * The event actions that target the element, found in the events of every element of its
     * canvas (of the element and those under it when it has no canvas), each once.
     */
    public static List<EventAction> collectActions(ModelElement element) {
        List<EventAction> result = new ArrayList<>();
        AbstractCanvas canvas = element.getCanvas();
        List<ModelElement> owners = canvas instanceof ModelElement
                ? ElementUtils.collectElements((ModelElement) (Object) canvas, true)
                : ElementUtils.collectElements(element, true);
        for (ModelElement owner : owners) {
            if (owner.getEvents() == null) {
                continue;
            }
            for (EventAction action : owner.getEvents().getEvents()) {
                if (action.getTargets().contains(element) && !result.contains(action)) {
                    result.add(action);
                }
            }
        }
        return result;
    }
}
