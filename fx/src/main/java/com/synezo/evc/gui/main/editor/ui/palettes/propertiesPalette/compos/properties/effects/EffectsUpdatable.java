/*
 * Pushes an edited effect onto the view parts of the elements selected in the editor's current
 * viewer. Implementers supply the edited effect and its index. applyEffectToParts takes both as
 * arguments and does not call the getters itself.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.effects;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface EffectsUpdatable {

    default void applyEffectToParts(JPEffect newEffect, int index) {
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        // With no viewer nothing is applied. Selected elements without a StyledVisualPart mapping are
        // skipped.
        if (viewer != null) {
            ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
            for (ModelElement node : selectionAdapter.getSelectedElements()) {
                IContentPart part = viewer.getContentPartMap().get(node);
                if (part != null && part instanceof StyledVisualPart) {
                    ((StyledVisualPart) part).applyJpEffect(newEffect, index);
                }
            }
        }
    }

    /**
     * Index handed to applyJpEffect along with the effect.
     */
    int getSelectedIndex();

    JPEffect getEditedEffect();

}
