/*
 * Keeps a project's list of widget library entries and a cache that maps each style property
 * holding a reference to the model element that uses it. loadLibraries fills the list from
 * WidgetLibrariesPersistence and seeds the cache from the project's stored styles, while
 * rebuildCache recomputes the cache by walking every canvas component. findStylesByName looks up
 * cached references by name and records what it returns in a second map. getMissingStyleNames
 * compares the cache against that map, so its result depends on the lookups made before it.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.StylePropertyOwner;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetLibrariesManager {
    /**
     * Entries are kept in insertion order, and getLibraries returns this same list, so a caller's
     * changes to it change the manager.
     */
    private List<LibraryEntry> libraries;
    private EVCProjectModel projectModel;
    /**
     * Maps each reference property to the element, text range or event action that uses it. Keys
     * are Property objects, so a property seen twice keeps only the last owner put.
     */
    private HashMap<Property, ModelElement> styleMappings = new HashMap<>();
    /**
     * Holds the properties already returned by findStylesByName. This class only adds to it, so it
     * grows across calls, and clearCache leaves it untouched.
     */
    private HashMap<Property, ModelElement> matchedStyles = new HashMap<>();

    public WidgetLibrariesManager(EVCProjectModel projectModel) {
        libraries = new ArrayList<>();
        this.projectModel = projectModel;
    }


    public void addLibrary(LibraryEntry e) {
        libraries.add(e);
    }

    public void removeLibrary(LibraryEntry e) {
        libraries.remove(e);
    }

    public List<LibraryEntry> getLibraries() {
        return libraries;
    }

    /**
     * Scans the entries in order and returns the first one with this id, or null when no entry has
     * it.
     */
    public LibraryEntry findLibrary(String libraryId) {
        for (LibraryEntry l : getLibraries()) {
            if (l.getId().equals(libraryId)) {
                return l;
            }
        }

        return null;
    }

    public void loadLibraries(ProjectState p) {
        List<LibraryEntry> loadedLibraries = WidgetLibrariesPersistence.readLibraries(p);
        loadedLibraries.size();
        for (LibraryEntry e : loadedLibraries) {
           // The entries go to the manager of p's model, which is this manager only when p's model
           // owns it.
           p.getModel().getWidgetLibrariesManager().addLibrary(e);
        }

        // Clearing first makes the cache hold exactly the styles stored with p, replacing whatever
        // an earlier load or rebuild left.
        clearCache();
        addStyleMappings(p.getStyles());
    }

    public void saveLibraries(ProjectState p) throws IOException {
        WidgetLibrariesPersistence.writeLibraries(p);
    }

    public boolean hasLibrary(String libraryId) {
        for (LibraryEntry l : getLibraries()) {
            if (l.getId().equals(libraryId)) {
                return true;
            }
        }

        return false;
    }

    public void clearCache() {
        styleMappings.clear();
    }

    /**
     * Each reference property is put with its owner: the component for its own styles, its style
     * property and its placeholder colour, the text range for rich-text ranges, and the event
     * action for change-style cases.
     */
    public void rebuildCache() {
        clearCache();
        for (AbstractCanvas canvas : projectModel.getCanvases()) {
            for (CanvasComponentModel element : canvas.<CanvasComponentModel>getComponents()) {
                ElementLookAndFeel style = element.getStyle();
                for (CssStyle ruleStyle : style.getStyles()) {
                    for (Property property : ruleStyle.getValueReferences()) {
                        if (property.isReference()) {
                            styleMappings.put(property, element);
                        }
                    }
                }

                if (element instanceof StylePropertyOwner) {
                    if (((StylePropertyOwner) element).getStyleProperty().isReference()) {
                        styleMappings.put(((StylePropertyOwner) element).getStyleProperty(), element);
                    }
                }

                if (element instanceof InputText) {
                    if (((InputText) element).placeholderColorProperty().isReference()) {
                        styleMappings.put(((InputText) element).placeholderColorProperty(), element);
                    }
                }

                if (element instanceof RichTextModel) {
                    for (TextRange range : ((RichTextModel) element).getRanges()) {
                        for (CssStyle partialStyle : range.getStyle().getStyles()) {
                            for (Property property : partialStyle.getValueReferences()) {
                                if (property.isReference()) {
                                    styleMappings.put(property, range);
                                }
                            }
                        }
                    }
                }

                // Components without an event container skip this step, but their other reference
                // properties are still collected above.
                if (element.getEvents() != null) {
                    for (EventAction eventAction : element.getEvents().getActions()) {
                        if (eventAction instanceof ChangeStyleCase) {
                            ElementLookAndFeel styleCase = ((ChangeStyleCase) eventAction).createMergedStyle();
                            for (CssStyle partialStyle : styleCase.getStyles()) {
                                for (Property property : partialStyle.getValueReferences()) {
                                    if (property.isReference()) {
                                        styleMappings.put(property, eventAction);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void addStyleMappings(HashMap<Property, ModelElement> mappings) {
        styleMappings.putAll(mappings);
    }

    public HashMap<Property, ModelElement> getStyleMappings() {
        return styleMappings;
    }

    public List<Pair<Property, ModelElement>> findStylesByName(String name) {
        List<Pair<Property, ModelElement>> items = new ArrayList<>();

        for (Map.Entry entry : styleMappings.entrySet()) {
            // Only reference properties are compared, so a cached key whose isReference has since
            // become false is ignored.
            if (((Property) entry.getKey()).isReference() && ((Property)entry.getKey()).getReferenceName().equals(name)) {
                items.add(new Pair<>((Property) entry.getKey(), (ModelElement) entry.getValue()));

                // The first owner recorded for a property is kept, and later matches of the same
                // key don't replace it.
                if (!matchedStyles.containsKey(entry.getKey())) {
                    matchedStyles.put((Property) entry.getKey(), (ModelElement) entry.getValue());
                }
            }
        }

       return items;
    }

    public List<String> getMissingStyleNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry entry : styleMappings.entrySet()) {
            // A key counts as found when some matched property shares its non-null reference id. A
            // null id on either side never matches, so such a key is listed unless its style name
            // is null. Example: cache {A: id r1, style Title; B: id r2, style Body} with matched
            // {A} gives [Body].
            boolean found = matchedStyles.keySet().stream().anyMatch(f ->
                f.getReferenceId() != null && ((Property) entry.getKey()).getReferenceId() != null && f.getReferenceId().equals(((Property) entry.getKey()).getReferenceId()));

            if (!found) {
                if (((Property)entry.getKey()).getStyleName() != null) {
                    // Each style name is listed once, even when several unmatched properties carry
                    // it.
                    if (!names.contains(((Property)entry.getKey()).getStyleName())) {
                        names.add(((Property) entry.getKey()).getStyleName());
                    }
                }
            }
        }

        return names;
    }
}
