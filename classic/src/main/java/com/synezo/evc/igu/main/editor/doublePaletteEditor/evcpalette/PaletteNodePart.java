/*
 * Base edit part for nodes in the palette's tree. createFigure lays out a line image, a branch
 * image and a label side by side, and refreshVisuals fills them; subclasses override getLabelText
 * (default: model id) and getIconImage (default: none). The branch and line images depend on the
 * parent, cast to TreeNodeEditPart, and whether it reports this node as its last child. Dragging
 * uses an ExpressionDragTracker while an ExpressionBuilderDialog shell is active and a
 * NavigationStateTool otherwise.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 *	It is the base of every tree
 */
public class PaletteNodePart extends AbstractModelEditPart {
	
	/**
	 * getTreeLineImage chooses between the branch and last-child images; getLineImage chooses
	 * between the simple-line and no-line images.
	 */
	public static final Image TREE_LINE =
		ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"+ File.separator + "treeLine.gif"));
	public static final Image TREE_LINE_LAST =
		ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"+ File.separator + "treeLineLast.gif"));
	public static final Image TREE_NO_LINE =
		ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"+ File.separator + "treeNoLine.gif"));
	public static final Image TREE_SIMPLE_LINE =
		ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"+ File.separator + "treeSimpleLine.gif"));
	
	/**
	 * Set only in createFigure, so refreshVisuals and refreshLineImage need the figure to exist
	 * first.
	 */
	ImageFigure lineFigure;
	ImageFigure iconFigure;
	private Panel panel;
	Label label;
	
	public PaletteNodePart(Object model) {
		setModel(model);
	}
	
	public String getNodeId(){
		return getAbstractModel().getId();
	}
	
	/**
	 * Returns the drag tracker used for this node.
	 */
	public DragTracker getDragTracker(Request request) {
		// If there is an active Expression Dialog, we don't use DragEditPart
		if (Display.getDefault() != null &&
				Display.getDefault().getActiveShell() != null &&
				Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog)
			return new ExpressionDragTracker(this);
		
		return new NavigationStateTool(this);
	};	
	
	protected IFigure createFigure() {
		panel = new PaletteTextFigure(this); 
		// Zero spacing keeps the three children touching, left to right in the order they are
		// added.
		FlowLayout flow = new FlowLayout();
		flow.setMinorSpacing(0);
		flow.setMajorSpacing(0);
		panel.setLayoutManager(flow);

		lineFigure = new ImageFigure();
		iconFigure = new ImageFigure();
		label = new Label();
		
		panel.add(lineFigure);
		panel.add(iconFigure);
		panel.add(label);
		return panel;
	}
		
	public void refreshLineImage(){
		lineFigure.setImage(getLineImage());		
	}
	
	/**
	 * The type icon goes on the label, not on iconFigure, which holds the branch image; a null
	 * icon leaves the label's previous icon in place.
	 */
	public void refreshVisuals() {
		refreshLineImage();
		iconFigure.setImage(getTreeLineImage());
		label.setText(getLabelText());
		Image image = getIconImage();
		if (image != null)
			label.setIcon(image); 
	}
	
	protected Image getIconImage(){
		return null;
	}
	
	protected String getLabelText() {
		return getAbstractModel().getId();
	}
	
	/**
	 * Installed after the superclass's policies, so these replace any it put under the selection
	 * feedback or component roles.
	 */
	protected void createEditPolicies() {
		super.createEditPolicies();
		
		LabelSelectionPolicy labelSelectionPolicy = new LabelSelectionPolicy(this);
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, labelSelectionPolicy);
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
	}
	
	protected Image getLineImage(){
		if (clearFeedback())
			return TREE_SIMPLE_LINE;
		return TREE_NO_LINE;
	}
	
	/**
	 *	Tells whether the '|' line is drawn next to this node
	 *
	 */
	protected boolean clearFeedback() {
		// Inverts the parent's own reportHierarchyError, so getLineImage returns the simple line
		// when the parent answers false.
		return !(((TreeNodeEditPart)getParent()).reportHierarchyError());
	}
	
	protected boolean reportHierarchyError() {
		// True when the parent reports this node as its last child.
		return ((TreeNodeEditPart)getParent()).isLastChild(this);
	}
	
	/**
	 *	returns the Image needed to represent this Node in this parent
	 */	
	private Image getTreeLineImage(){
		// Of three children, the first two get TREE_LINE and the third gets TREE_LINE_LAST.
		if (reportHierarchyError()){
			return TREE_LINE_LAST;
		} else {
			return TREE_LINE;
		}
	}
}
