/*
 * Creates palette panels and palette folders from their keys, and places a palette in a folder of
 * an editor. showPalette first looks for an open palette whose getId2 matches the enum id. Only
 * when none is found does it call createPalette, which builds the panel through ComponentFactory
 * and marks it for upgrade when the current perspective does not list that palette.
 * createPaletteFolder maps a folder key string to a folder type. The class only holds static
 * methods and cannot be instantiated.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.scenarios.palettes.ScenariosPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.comments.CommentsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.css.CssPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.DataMastersPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.events.EventsPalette3;
import com.synezo.evc.gui.main.editor.ui.palettes.masters.MastersPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.OutlinePalette;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementDetailsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreensPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScenarioScreensPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.templates.TemplatesPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.variables.VariablesPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsPalette;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.ViewerFolder;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.ComponentFactory;

import java.util.Optional;

public class PaletteUtils {

    private PaletteUtils() {
    }

    public static void showPalette(Editor editor, PalettesEnum palette, PaletteFolder groupContainer) {
        // Matches getId2 against the enum's id string, not against the enum name, so for
        // DATA_MASTERS the palette must report "DATAMASTER_PALETTE".
        Optional<PalettePanelBase> visiblePalette = editor.getPalettes().getAllItems().stream().filter(obj -> obj.getId2().equals(palette.getId())).findFirst();
        if (!visiblePalette.isPresent()) {
            // Palette doesn't already exist, add it to tabbed pane.
            PalettePanelBase newPalette = createPalette(palette);
            // createPalette returns null for NAVIGATOR, FUNCTIONS and CONSTANTS, which have no
            // case in its switch. Such a request adds no tab and does not call onPaletteEnter.
            if (newPalette != null) {
                groupContainer.addTab(newPalette);
                // Called only after addTab, so the palette already sits in groupContainer when the
                // editor is told about it.
                editor.onPaletteEnter(newPalette);
            }
        } else {
            // Already open in a folder: move it to the given one
            if (visiblePalette.get().getCurrentPanel() != null) {
                editor.getPalettes().moveItem(visiblePalette.get(), groupContainer);
            }
        }
    }

    public static PalettePanelBase createPalette(PalettesEnum palettesEnum) {
        PalettePanelBase palette = null;
        // A null palettesEnum throws NullPointerException at this switch. Constants with no case
        // leave palette null.
        switch (palettesEnum) {
            case SCREENS:
                palette = ComponentFactory.create(ScreensPalette.class);
                break;
            case TEMPLATES:
                palette = ComponentFactory.create(TemplatesPalette.class);
                break;
            case MASTERS:
                palette = ComponentFactory.create(MastersPalette.class);
                break;
            case WIDGETS:
                palette = ComponentFactory.create(WidgetsPalette.class);
                break;
            case PROPERTIES:
                palette = ComponentFactory.create(PropertiesPalette.class);
                break;
            case OUTLINE:
                palette = ComponentFactory.create(OutlinePalette.class);
                break;
            case VARIABLES:
                palette = ComponentFactory.create(VariablesPalette.class);
                break;
            case CSS:
                palette = ComponentFactory.create(CssPalette.class);
                break;
            case EVENTS:
                palette = ComponentFactory.create(EventsPalette3.class);
                break;
            case COMMENTS:
                palette = ComponentFactory.create(CommentsPalette.class);
                break;
            case REQUIREMENTS:
                palette = ComponentFactory.create(RequirementsPalette.class);
                break;
            case SCENARIOS:
                palette = ComponentFactory.create(ScenariosPalette.class);
                break;
            case SCENARIOS_SCREENS:
                palette = ComponentFactory.create(ScenarioScreensPalette.class);
                break;
            case DATA_MASTERS:
                palette = ComponentFactory.create(DataMastersPalette.class);
                break;
            case REQUIREMENT_DETAILS:
                palette = ComponentFactory.create(RequirementDetailsPalette.class);
                break;
        }
        if (palette != null) {
            // Upgrade is active when the perspective's palette list lacks this enum. For example,
            // a perspective listing only SCREENS gives setUpgradeActive(true) for a new CSS
            // palette and false for a new SCREENS one.
            palette.setUpgradeActive(!Application.instance.getPerspective().getPalettes().contains(palettesEnum));
        }
        return palette;
    }

    public static PaletteFolder createPaletteFolder(String key) {
        // Keys must match exactly. Any other key returns null, and a null key throws
        // NullPointerException from the string switch.
        switch (key) {
            case "viewer_palette_folder":
                return ComponentFactory.create(ViewerFolder.class);
            case "palette_folder":
                return ComponentFactory.create(PaletteFolder.class);
        }
        return null;
    }
}
