/*
 * Palette edit part for a scenario entry that shows the scenario's legend and opens its diagram on
 * any request. It accepts association drops onto the scenario and can be selected only while its
 * figure is on screen. Its model must be a ScenarioPaletteEntry, because every method casts to
 * that type.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LegendPaletteEntry;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;

public class ScenarioToolEditPart extends LegendPaletteEntry implements ModelEditPart {

    /**
     * @param editPart
     * @param entry
     */
    public ScenarioToolEditPart(EditPart editPart, PaletteEntry entry) {
        super(editPart, entry);
    }

    @Override
    public boolean isSelectable() {
        // A missing or hidden figure makes the part unselectable. Calling getFigure here also
        // refreshes the legend.
        if ((getFigure() != null) && (getFigure().isShowing())) {
            return true;
        }
        return false;
    }

    @Override
    public void performRequest(Request req) {
        ((ActivityScenarioModel) ((ScenarioPaletteEntry) getModel()).getModel()).loadDiagram();
    }

    @Override
    public IFigure getFigure() {
        if (getModel() != null) {
            // The legend is set again on each getFigure call, so the figure follows the scenario's
            // current legend.
            setLegendItem(((ActivityScenarioModel) ((ScenarioPaletteEntry) getModel()).getModel()).getLegend());
        }
        return super.getFigure();
    }

	@Override
	protected void createEditPolicies(){
		super.createEditPolicies();
		// The policy is installed under the role "CommentableDropEditPolicy" and bound to the
		// scenario as it is when edit policies are created.
		this.installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(((ActivityScenarioModel)((ScenarioPaletteEntry)this.getModel()).getModel())));
	}
}
