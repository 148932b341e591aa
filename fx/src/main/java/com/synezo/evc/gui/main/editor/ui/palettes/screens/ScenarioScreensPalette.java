package com.synezo.evc.gui.main.editor.ui.palettes.screens;

import com.synezo.evc.gui.main.actions.scenarios.NewScenarioScreenAction2;
import com.synezo.evc.gui.main.editor.PalettesEnum;

import javafx.scene.layout.HBox;

/**
 * The screens palette of the scenarios editor: the project's screens and folders, whose new-item
 * button adds a screen to the open scenario.
 */
public class ScenarioScreensPalette extends ScreensPalette {

    @Override
    public void populateHeader(HBox box) {
        super.populateHeader(box);

        this.toolbar.setOnNewItem((new NewScenarioScreenAction2())::executeNow);
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.SCENARIOS_SCREENS;
    }
}
