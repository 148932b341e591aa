/*
 * Lists the palettes, each with the id string used to match palette panels and the editor types it
 * belongs to. getPaletteFromId maps an id back to its constant.
 */
package com.synezo.evc.gui.main.editor;

import java.util.Arrays;
import java.util.List;

public enum PalettesEnum {
    /**
     * PROPERTIES is the only constant tied to two editors. FUNCTIONS and CONSTANTS pass no editors
     * and get an empty list.
     */
    SCREENS("SCREENS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    TEMPLATES("TEMPLATES_PALETTE", EditorManager.EDITORS.UIEDITOR),
    MASTERS("MASTERS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    WIDGETS("WIDGETS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    PROPERTIES("PROPERTIES_PALETTE", EditorManager.EDITORS.UIEDITOR, EditorManager.EDITORS.SCENARIOS),
    OUTLINE("OUTLINE_PALETTE", EditorManager.EDITORS.UIEDITOR),
    VARIABLES("VARIABLES_PALETTE", EditorManager.EDITORS.UIEDITOR),
    CSS("CSS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    NAVIGATOR("NAVIGATOR_PALETTE", EditorManager.EDITORS.UIEDITOR),
    EVENTS("EVENTS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    COMMENTS("COMMENTS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    REQUIREMENTS("REQUIREMENTS_PALETTE", EditorManager.EDITORS.UIEDITOR),
    SCENARIOS("SCENARIOS_PALETTE", EditorManager.EDITORS.SCENARIOS),
    SCENARIOS_SCREENS("SCENARIOS_SCREENS_PALETTE", EditorManager.EDITORS.SCENARIOS),
    DATA_MASTERS("DATAMASTER_PALETTE", EditorManager.EDITORS.UIEDITOR),
    REQUIREMENT_DETAILS("REQUIREMENT_DETAILS_PALETTE", EditorManager.EDITORS.REQUIREMENTS),
    FUNCTIONS("FUNCTIONS_PALETTE"),
    CONSTANTS("CONSTANTS_PALETTE");

    String id;
    List<EditorManager.EDITORS> editors;

    PalettesEnum(String id, EditorManager.EDITORS... editors) {
        this.id = id;
        // Arrays.asList gives a fixed-size list over the varargs array, so callers of
        // getListEditors cannot add or remove editors.
        this.editors = Arrays.asList(editors);
    }

    public String getId() {
        return id;
    }

    public List<EditorManager.EDITORS> getListEditors() {
        return editors;
    }

    /**
     * Scans values() in order and returns null for an unknown or null id, since
     * String.equals(null) is false. Ids differ from constant names (DATA_MASTERS has id
     * "DATAMASTER_PALETTE"), so valueOf cannot replace this lookup.
     */
    public static PalettesEnum getPaletteFromId(String id) {
        for (PalettesEnum pe : PalettesEnum.values()) {
            if (pe.getId().equals(id)) {
                return pe;
            }
        }
        return null;
    }
}
