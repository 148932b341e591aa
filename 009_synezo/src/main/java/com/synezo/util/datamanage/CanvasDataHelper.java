package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CanvasEntry;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ItemListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
}
