/*
 * Edit part for a scenario action node. It passes its view, two icons, and its name label part's
 * class and visual ID to ScenarioNodeEditPart.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ScenarioActionEditPart extends ScenarioNodeEditPart {

    /**
     * Both icons are loaded once per class from the theme's scenarios folder: one through the
     * plugin's default image descriptor and one through its normal one.
     */
    private static final Image actionImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.scenariosDir+"action.png"));

    private static final Image normalActionImage = ResourceManager.getImage(EVCPlugin.getNormalImageDescriptor(ThemeResources.scenariosDir+"action.png"));

    static final Color THIS_BACK = ResourceManager.getColor(175, 165, 184);

    public static final int VISUAL_ID = 1002;

    public ScenarioActionEditPart(View view) {
        super(view, actionImage, normalActionImage, ScenarioActionNameEditPart.class, ScenarioActionNameEditPart.VISUAL_ID);
    }
}
