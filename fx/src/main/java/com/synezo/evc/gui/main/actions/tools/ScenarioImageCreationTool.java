package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Tool to create image widgets in scenarios from the palette
 */
public class ScenarioImageCreationTool extends ImageCreationTool {

    /**
     * Constructor.
     */
    public ScenarioImageCreationTool() {
        super(CreationModel.CreationModelType.SCENARIO_IMAGE);
    }

    /***
     * Gets the {@link ImageResource}.
     *
     * @param widget widget to extract the ImageResource from
     * @return extracted ImageResource
     */
    @Override
    protected ImageFile getAction(CanvasComponentModel widget) {
        // Scenario images are ScenarioImageNode, not ImageElement, so the widget must be of
        // that type or the cast throws.
        return ((ScenarioImageNode) (Object) widget).getImageFile();
    }

    /**
     * Gets the shortcut text.
     *
     * @return shortcut text
     */
    @Override
    public String getShortcutText() {
        // SCENARIO_IMAGE has no case in the base switch, so this tool returns its shortcut
        // directly.
        return ShortcutEnum.NEW_SCENARIO_IMAGE.getShortcut();
    }
}
