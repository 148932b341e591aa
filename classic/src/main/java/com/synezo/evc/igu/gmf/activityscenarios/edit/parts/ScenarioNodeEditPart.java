/*
 * Builds a diagram node's figure and binds its name edit part to a label inside that figure
 * instead of giving the name a figure of its own. createNodeFigure stacks a ScenarioNodeFigure on
 * a fixed-size plate and keeps that shape as the content pane. The shape picks its icon from the
 * viewer's context menu, so the edit part must already be in a viewer when the figure is built.
 * When a child of the configured name type arrives, addChildVisual hands it the shape's WrapLabel;
 * any other child is appended to the content pane. Open requests are turned into direct edits, and
 * the view's transparency switches the shape's opacity.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.EVCNonResizableEditPolicyEx;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.PConnectionHandleEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ScenarioActionItemSemanticEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.tools.EVCDragEditPartsTrackerEx;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.draw2d.ui.figures.ConstrainedToolbarLayout;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

/**
 * Diagram node for a scenario action or decision: a 40x40 plate holding an icon above a
 * single-line name label.
 */
public abstract class ScenarioNodeEditPart extends ShapeNodeEditPart {

    /**
     * Two variants of the node's icon. createContents picks one depending on whether the viewer
     * has a context menu.
     */
    private final Image image;

    private final Image normalImage;

    private final Class<? extends ScenarioActionNameEditPart> nameType;

    /**
     * getPrimaryChildEditPart turns this ID into the semantic hint used to find the name child.
     */
    private final int nameVisualId;

    /**
     * Set by createNodeFigure; until then getContentPane falls back to the superclass.
     */
    protected IFigure contentPane;

    /**
     * Set by createNodeShape, so it stays null until the figure exists, which is why
     * setTransparency checks it.
     */
    protected IFigure primaryShape;

    /**
     * @param nameType the name edit part bound to the figure's label
     * @param nameVisualId the semantic hint of the name edit part
     */
    protected ScenarioNodeEditPart(View view, Image image, Image normalImage,
                    Class<? extends ScenarioActionNameEditPart> nameType, int nameVisualId) {
        super(view);
        this.image = image;
        this.normalImage = normalImage;
        this.nameType = nameType;
        this.nameVisualId = nameVisualId;
    }

    @Override
    protected void createDefaultEditPolicies() {
        super.createDefaultEditPolicies();
        installEditPolicy(
                        EditPolicyRoles.SEMANTIC_ROLE,
                        new ScenarioActionItemSemanticEditPolicy());
        installEditPolicy(
                        EditPolicy.LAYOUT_ROLE,
                        createLayoutEditPolicy());
        // The string is the role key; installing another policy under the same key later replaces
        // this one.
        installEditPolicy(
                        "ConnectionHandlesPolicy",
                        new PConnectionHandleEditPolicy());
    }

    /**
     * Subclasses can override this to supply the policy installed under the layout role.
     */
    protected LayoutEditPolicy createLayoutEditPolicy() {
        return null;
    }

    protected IFigure createNodeShape() {
        primaryShape = new ScenarioNodeFigure(this);
        return primaryShape;
    }

    public ScenarioNodeFigure getPrimaryShape() {
        return (ScenarioNodeFigure) primaryShape;
    }

    protected boolean addFixedChild(EditPart childEditPart) {
        // The cast holds because nameType is bounded by ScenarioActionNameEditPart; returning true
        // tells addChildVisual that the child needs no figure of its own.
        if (nameType.isInstance(childEditPart)) {
            ((ScenarioActionNameEditPart) childEditPart)
                            .setLabel(getPrimaryShape()
                                            .getFigureScenarioNodeNameFigure());
            
            
            return true;
        }
        return false;
    }

    protected boolean removeFixedChild(EditPart childEditPart) {
    	
        // Nothing is treated as fixed on removal, so every child goes through the superclass
        // removal.
        return false;
    }

    protected void addChildVisual(EditPart childEditPart, int index) {
        if (addFixedChild(childEditPart)) {
            return;
        }
        // The requested index is ignored: -1 appends the child at the end of the content pane.
        super.addChildVisual(childEditPart, -1);
    }

    protected void removeChildVisual(EditPart childEditPart) {
        if (removeFixedChild(childEditPart)) {
            return;
        }
        super.removeChildVisual(childEditPart);
    }

    protected IFigure getContentPaneFor(IGraphicalEditPart editPart) {
        return super.getContentPaneFor(editPart);
    }

    protected NodeFigure createNodePlate() {
        // 40 device pixels are converted to logical units, so the plate keeps the same on-screen
        // size under any map mode.
        return new DefaultSizeNodeFigure(
                        getMapMode().DPtoLP(40),
                        getMapMode().DPtoLP(40));
    }

    /**
     * Creates figure for this edit part.
     */
    protected NodeFigure createNodeFigure() {
        NodeFigure figure = createNodePlate();
        // StackLayout makes the shape fill the whole plate.
        figure.setLayoutManager(new StackLayout());
        IFigure shape = createNodeShape();
        figure.add(shape);
        // This must follow createNodeShape, because the content pane is that shape.
        contentPane = setupContentPane(shape);
        return figure;
    }

    /**
     * Default implementation treats passed figure as content pane. Respects layout one may have set for generated figure.
     * 
     * @param nodeShape instance of generated figure class
     */
    protected IFigure setupContentPane(IFigure nodeShape) {
        // ScenarioNodeFigure sets its own FlowLayout, so this toolbar layout applies only to
        // shapes created without one.
        if (nodeShape.getLayoutManager() == null) {
            ConstrainedToolbarLayout layout = new ConstrainedToolbarLayout();
            // 5 device pixels of spacing, converted to logical units.
            layout.setSpacing(getMapMode().DPtoLP(5));
            nodeShape.setLayoutManager(layout);
        }
        return nodeShape; // use nodeShape itself as contentPane
    }

    public IFigure getContentPane() {
        if (contentPane != null) {
            return contentPane;
        }
        return super.getContentPane();
    }

    public EditPart getPrimaryChildEditPart() {
    	// For a decision node this is the hint registered for 4003, its name part's visual ID.
    	return getChildBySemanticHint(ActivityScenariosVisualIDRegistry
                        .getType(nameVisualId));
    	
    }
    
    public EditPolicy getPrimaryDragEditPolicy() {
		// A new policy is created on each call.
		return new EVCNonResizableEditPolicyEx();
	}
    
    /**
     * Open requests are handled as direct edit requests.
     */
    public void performRequest(Request req) {
    	// Request types are compared by identity with the constants; types other than direct edit
    	// and open are not handled.
    	if (req.getType() == RequestConstants.REQ_DIRECT_EDIT) {
    		super.performRequest(req);
    	} else if (req.getType() == RequestConstants.REQ_OPEN){
    		
    		// The incoming request is changed in place, so the superclass handles it as a direct
    		// edit.
    		req.setType(RequestConstants.REQ_DIRECT_EDIT);
    		super.performRequest(req);
    	}
    }
    
    public DragTracker getDragTracker(Request request) {
        // A new tracker is created on each call.
        return new EVCDragEditPartsTrackerEx(this);
    }
    
    
    public boolean canAttachNote() {
    	// Notes can't be attached to scenario nodes.
    	return false;
    }

    @Override
	protected void setTransparency(int transparency) {
    	
    	if (primaryShape!= null){

    		// Only a transparency of 100 makes the shape non-opaque; any other value, including 0,
    		// keeps it opaque.
    		boolean opaque = transparency != 100;
    		
    		((ScenarioNodeFigure)primaryShape).setOpaque(opaque);
    	}
    	
		// The superclass still applies the transparency after the opacity is set.
		super.setTransparency(transparency);
	}
    
    @Override
    protected void refreshVisuals() {
    	super.refreshVisuals();
    	// Runs after the superclass refresh so the shape's opacity follows the view's transparency
    	// on every refresh.
    	refreshTransparency();		
	}
    
    public static class ScenarioNodeFigure extends Figure {

        private WrapLabel fFigureScenarioNodeNameFigure;
        
        /**
         * False by default, so children are laid out in the coordinates of the parent figure.
         */
        private boolean myUseLocalCoordinates = false;

        private final ScenarioNodeEditPart editPart;
        
        private Label imageLabel;
        
        public ScenarioNodeFigure(ScenarioNodeEditPart editPart) {
            this.editPart = editPart;
            // false makes the flow vertical, so the icon sits above the name label.
            FlowLayout layoutManager = new FlowLayout(false);
            layoutManager.setMinorAlignment(0);
            this.setLayoutManager(layoutManager);
            createContents();
        }

        private void createContents() {
        	
    	    // The edit part's viewer is read here, so the edit part must already be added to a
    	    // viewer.
    	    if(editPart.getViewer().getContextMenu() != null) {
    	    	imageLabel = new Label("",editPart.image); 
    	    } else {
            	imageLabel = new Label("",editPart.normalImage); 
        	}
            
    	    this.add(imageLabel);
            
            fFigureScenarioNodeNameFigure = new WrapLabel();
            
            // Wrapping is off, which keeps the name on a single line.
            fFigureScenarioNodeNameFigure.setTextWrap(false);
            // Placeholder text until the name edit part receives this label through setLabel and
            // fills in the parsed name.
            fFigureScenarioNodeNameFigure.setText("...");            
            this.add(fFigureScenarioNodeNameFigure);           
            
        }
        
        @Override
        protected boolean useLocalCoordinates() {
            return myUseLocalCoordinates;
        }
        
        protected void setUseLocalCoordinates(boolean useLocalCoordinates) {
            myUseLocalCoordinates = useLocalCoordinates;
        }

        public WrapLabel getFigureScenarioNodeNameFigure() {
            return fFigureScenarioNodeNameFigure;
        }

    }


}
