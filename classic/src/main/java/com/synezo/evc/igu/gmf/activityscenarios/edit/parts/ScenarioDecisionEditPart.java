/*
 * Configures the shared scenario node edit part for decisions: two variants of the decision icon,
 * each loaded once for the class and shared by every instance, and the decision name edit part as
 * the child whose text fills the node's label.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

/**
 * Diagram node for a scenario decision: a 40x40 plate holding an icon above a single-line name
 * label.
 */
public class ScenarioDecisionEditPart extends ScenarioNodeEditPart {

    private static final Image decisionImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.scenariosDir+"decision.png"));

    private static final Image normalDecisionImage = ResourceManager.getImage(EVCPlugin.getNormalImageDescriptor(ThemeResources.scenariosDir+"decision.png"));

    public static final int VISUAL_ID = 1003;

    public ScenarioDecisionEditPart(View view) {
        // Passing the decision name type and its visual ID means only ScenarioDecisionNameEditPart
        // children get bound to the label, and the primary child is looked up by that part's hint.
        super(view, decisionImage, normalDecisionImage, ScenarioDecisionNameEditPart.class, ScenarioDecisionNameEditPart.VISUAL_ID);
    }
}
