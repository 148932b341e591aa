/*
 * Draws a scenario note and keeps its text in step with the model. createNodeFigure builds the
 * figure and stores its wrapping label in noteLabel, which refreshVisuals later fills with the
 * semantic ScenarioNode's name. The edit policies add the note's semantic policy and connection
 * handles on top of the shape defaults. Dragging and resizing go through the EVC resize policy and
 * drag tracker.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.EVCResizableEditPolicyEx;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.PConnectionHandleEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ScenarioNoteItemSemanticEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.tools.EVCDragEditPartsTrackerEx;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Diagram node for a scenario note: a bordered, resizable plate whose wrapped text is the note's
 * name.
 */
public class ScenarioNoteEditPart extends ShapeNodeEditPart {

    public static final int VISUAL_ID = 4000;

    /**
     * Set only by createNodeFigure and null before the figure exists, which is why refreshVisuals
     * checks it.
     */
    private WrapLabel noteLabel;

    public ScenarioNoteEditPart(View view) {
        super(view);
    }

    @Override
    protected void createDefaultEditPolicies() {
        super.createDefaultEditPolicies();
        installEditPolicy(EditPolicyRoles.SEMANTIC_ROLE, new ScenarioNoteItemSemanticEditPolicy());
        installEditPolicy("ConnectionHandlesPolicy", new PConnectionHandleEditPolicy());
    }

    protected NodeFigure createNodeFigure() {
        // The default size is 100 by 66 device pixels, converted by the map mode into the
        // diagram's logical units.
        NodeFigure figure = new DefaultSizeNodeFigure(getMapMode().DPtoLP(100), getMapMode().DPtoLP(66));
        // StackLayout gives the label the whole client area inside the border, so the text area
        // grows with the node.
        figure.setLayoutManager(new StackLayout());
        // The outer 1-pixel line is drawn first, and the 4-unit margin inside it keeps the text
        // off the line.
        figure.setBorder(new CompoundBorder(new LineBorder(1), new MarginBorder(4)));
        // filled with the view's fill colour, as GMF's note figure paints its own
        figure.setOpaque(true);
        noteLabel = new WrapLabel();
        // Long names break across lines within the note's width rather than running past it.
        noteLabel.setTextWrap(true);
        figure.add(noteLabel);
        return figure;
    }

    /**
     * Replaces the default primary drag policy, so selection and resizing use the EVC policy.
     */
    public EditPolicy getPrimaryDragEditPolicy() {
        return new EVCResizableEditPolicyEx();
    }

    public DragTracker getDragTracker(Request request) {
        return new EVCDragEditPartsTrackerEx(this);
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        EObject element = resolveSemanticElement();
        // If the element is gone or is not a ScenarioNode, the label keeps its old text. A null
        // name shows as empty text.
        if (noteLabel != null && element instanceof ScenarioNode) {
            String text = ((ScenarioNode) element).getName();
            noteLabel.setText(text == null ? "" : text);
        }
    }
}
