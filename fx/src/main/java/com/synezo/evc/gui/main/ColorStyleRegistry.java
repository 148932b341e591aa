package com.synezo.evc.gui.main;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

/**
 * The named styles of the open project's widget libraries: its colour styles (the library colour
 * widgets, also the colour variables the inputs bind to) and its other styled widgets, looked up
 * by name, id or reference.
 */
public class ColorStyleRegistry {

    private final Application application;

    public ColorStyleRegistry(Application application) {
        this.application = application;
    }

    /**
     * The styled widgets of the libraries the open project uses, in library order; none when no
     * project is open.
     */
    public List<StyledWidget> getStyledWidgets() {
        List<StyledWidget> result = new ArrayList<>();
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getProject();
        if (project == null) {
            return result;
        }
        for (WidgetLibrary library : application.getLibraryManager().getProjectLibraries(project)) {
            for (WidgetCategory category : library.getEntries()) {
                List<WidgetGroup> groups = new ArrayList<>(category.getGroups());
                if (category.getDefaultGroup() != null && !groups.contains(category.getDefaultGroup())) {
                    groups.add(category.getDefaultGroup());
                }
                for (WidgetGroup group : groups) {
                    for (Object widget : group.getWidgets()) {
                        if (widget instanceof StyledWidget) {
                            result.add((StyledWidget) widget);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The colour styles of the open project's libraries. */
    public List<ColorWidget> getColorStyles() {
        List<ColorWidget> result = new ArrayList<>();
        for (StyledWidget widget : getStyledWidgets()) {
            if (widget instanceof ColorWidget) {
                result.add((ColorWidget) widget);
            }
        }
        return result;
    }

    /**
     * The colour styles as the colour combos' custom colours: each style's colour scheme with its
     * id and name (the name is the swatch's tooltip).
     */
    public List<Pair<Object, Pair<String, String>>> getCustomColors() {
        List<Pair<Object, Pair<String, String>>> result = new ArrayList<>();
        for (ColorWidget widget : getColorStyles()) {
            if (widget.getColorScheme() != null) {
                result.add(new Pair<>(widget.getColorScheme(), new Pair<>(widget.getId(), widget.getName())));
            }
        }
        return result;
    }

    /** The colour style of that name, or null. */
    public ColorWidget findByName(String name) {
        if (name == null) {
            return null;
        }
        for (ColorWidget widget : getColorStyles()) {
            if (name.equals(widget.getName())) {
                return widget;
            }
        }
        return null;
    }

    /** The colour variable (a library colour style) of that id, or null. */
    public ColorWidget lookup(String id) {
        if (id == null) {
            return null;
        }
        for (ColorWidget widget : getColorStyles()) {
            if (id.equals(widget.getId())) {
                return widget;
            }
        }
        return null;
    }

    /** The styled widget a style reference names, by its id or else by its name, or null. */
    public StyledWidget findByReference(String reference) {
        if (reference == null) {
            return null;
        }
        StyledWidget byName = null;
        for (StyledWidget widget : getStyledWidgets()) {
            if (reference.equals(widget.getId())) {
                return widget;
            }
            if (byName == null && reference.equals(widget.getName())) {
                byName = widget;
            }
        }
        return byName;
    }

    /**
     * The value of the colour style a key (its id or name) names: the colour scheme the style
     * gives its users; null when no colour style has that key.
     */
    public Object resolve(String key) {
        ColorWidget widget = lookup(key);
        if (widget == null) {
            widget = findByName(key);
        }
        return widget == null ? null : widget.getColorScheme();
    }

    /**
     * Converts a colour between the editor and the model: a JavaFX colour gives the model colour
     * a style stores, a model colour the JavaFX colour a combo shows, a key the value of its
     * colour style; anything else gives null.
     */
    public Object resolve(Object value) {
        if (value instanceof Color) {
            return FxStyleUtils.toEVCColor((Color) value);
        } else if (value instanceof EVCColor) {
            return FxStyleUtils.toColor((EVCColor) value);
        } else if (value instanceof String) {
            return resolve((String) value);
        }
        return null;
    }

    /** The value of the colour style a reference names (see resolve). */
    public Object toValue(String reference) {
        return resolve(reference);
    }

    /**
     * The id a style records for a resource: a library style's id; for a text, the id of the
     * library style it names, else the text itself (a repository path); null for anything else.
     */
    public Object getResourceId(Object resource) {
        if (resource instanceof StyledWidget) {
            return ((StyledWidget) resource).getId();
        }
        if (resource instanceof String) {
            StyledWidget widget = findByReference((String) resource);
            return widget != null ? widget.getId() : resource;
        }
        return null;
    }

    /**
     * The reference a style stores for a swatch (a colour style's id or name): the id of the
     * colour style it names, or the swatch itself when no colour style has that key.
     */
    public String resolveSwatch(String swatch) {
        ColorWidget widget = swatch == null ? null : lookup(swatch);
        if (widget == null && swatch != null) {
            widget = findByName(swatch);
        }
        return widget == null ? swatch : widget.getId();
    }
}
