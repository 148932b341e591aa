/*
 * Base edit part for an expandable node in the palette tree. It builds a figure from a bullet icon
 * and a label, shows the palette entry's label text, and supplies a connector image for the node's
 * place among its siblings. Subclasses provide getOpenedModelChildren, and getModelChildren
 * returns those only while expanded is true, so toggleExpanded flips the flag and calls
 * refreshChildren to add or drop child parts. The part registers itself on its palette entry in
 * activate and unregisters in deactivate, and reacts to entry events by refreshing its children or
 * its visuals.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SelectionHighlightPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationMoveTool;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.Toggle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

public abstract class TreeNodeEditPart extends AbstractModelEditPart implements
		ModelEditPart {

	/**
	 * Static images are loaded once at class initialization, so every node shares the same Image
	 * instances.
	 */
	public static final Image treeOpenImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeOpen.gif"));
	public static final Image treeOpenFirstImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeOpenFirst.gif"));
	public static final Image treeOpenFirstLastImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator
					+ "treeOpenFirstLast.gif"));
	public static final Image treeOpenLastImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeOpenLast.gif"));

	public static final Image treeClosedImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeClosed.gif"));
	public static final Image treeClosedFirstImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator
					+ "treeClosedFirst.gif"));
	public static final Image treeClosedFirstLastImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator
					+ "treeClosedFirstLast.gif"));
	public static final Image treeClosedLastImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator
					+ "treeClosedLast.gif"));

	public static final Image treeLineImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeLine.gif"));
	public static final Image treeLineFirstImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeLineFirst.gif"));
	public static final Image treeLineLastImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "treeLineLast.gif"));
	public static final Image treeLineLastFirstImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator
					+ "treeLineLastFirst.gif"));

	public static final Image bulletImage = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "bullet.gif"));

	/**
	 * Never assigned in this class; getContentPane returns whatever value it holds.
	 */
	Panel contentPane = null;
	protected Label label;
	protected ImageFigure iconFigure;
	Toggle toggle;
	Panel childPanel;
	
	/**
	 * Nodes start collapsed, so getModelChildren returns an empty list until toggleExpanded is
	 * called.
	 */
	boolean expanded = false;

	public TreeNodeEditPart(PaletteEntry pe) {
		super();
		setModel(pe);
	}

	public DragTracker getDragTracker(Request request) {
		return new NavigationStateTool(this);
	}

	/**
	 * refreshChildren must follow the flip, because it reads getModelChildren again, which now
	 * returns the opened children or an empty list.
	 */
	protected void toggleExpanded() {
		expanded = !expanded;
		refreshChildren();
	}

	public IFigure createFigure() {
		PaletteLabelFigure f = new PaletteLabelFigure(this);
		
		// A horizontal flow with zero spacing places the icon and the label side by side with no
		// gap.
		FlowLayout layout = new FlowLayout(true);
		layout.setMinorSpacing(0);
		layout.setMajorSpacing(0);
		f.setLayoutManager(layout);

		label = new Label();
		label.setOpaque(true);
		// The label is opaque and has the same background as the figure, so the node paints as one
		// block of color.
		label.setBackgroundColor(GefResources.BUTTON_FACE);
		f.setBackgroundColor(GefResources.BUTTON_FACE);
		
		iconFigure = new ImageFigure(bulletImage);
		iconFigure.setBackgroundColor(GefResources.BUTTON_FACE);

		f.add(iconFigure);
		f.add(label);

		return f;
	}

	protected void refreshVisuals() {
		super.refreshVisuals();

		PaletteEntry pe = getPaletteEntry();
		Label l = label;
		l.setText(pe.getLabel());
	}

	protected PaletteEntry getPaletteEntry() {
		// The model is the PaletteEntry given to the constructor; any other model set later makes
		// this cast throw ClassCastException.
		return (PaletteEntry) getModel();
	}

	public AbstractModel getAbstractModel() {
		// Requires the model to be an AbstractPaletteToolEntry, a narrower type than the
		// PaletteEntry the constructor accepts; otherwise the cast throws ClassCastException.
		return (((AbstractPaletteToolEntry)getModel()).getModel());
	}
	
	public Label getLabel() {
		return (label);
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		
		// These policies are installed after the superclass policies, so they replace any policy
		// the superclass put in the same roles.
		this.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
				new SelectionHighlightPolicy());
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationMoveTool());
	}

	public IFigure getContentPane() {
		return contentPane;
	}
	
	protected void refreshChildLabels() {
		for (Iterator i = getChildren().iterator(); i.hasNext();) {
			// Every child part must be a PaletteNodePart, or the cast throws ClassCastException.
			PaletteNodePart child = (PaletteNodePart) i.next();			
			child.refreshLineImage();			
		}
		
	}
	
	/**
	 * Picks the tree connector image from this node's position among its
	 * siblings, whether it has children and whether it is expanded.
	 */
	protected Image getTreeIcon() {
		// The parent must be a DrawerPart. Three tests choose the image: whether clearFeedback
		// reports opened children, whether expanded is set, and the first or last position.
		// Example: a collapsed node that is first but not last and has opened children gets
		// treeOpenFirstImage, and the same node without opened children gets treeLineFirstImage.
		DrawerPart part = (DrawerPart) getParent();
		
		boolean first = part.isFirstChild(getModel());
		boolean last = part.isLastChild(getModel());
				
		Image icon = null;
		// With opened children, an expanded node takes a treeClosed image and a collapsed node
		// takes a treeOpen image.
		if (clearFeedback()) {
			if (expanded) {
				if (first && last) {
					icon = treeClosedFirstLastImage;
				} else if (first) {
					icon = treeClosedFirstImage;
				} else if (last) {
					icon = treeClosedLastImage;
				} else {
					icon = treeClosedImage;
				}
			} else {

				if (first && last) {
					icon = treeOpenFirstLastImage;
				} else if (first) {
					icon = treeOpenFirstImage;
				} else if (last) {
					icon = treeOpenLastImage;
				} else {
					icon = treeOpenImage;
				}
			}
		} else {

			// Without opened children a line image is used, whatever the expanded flag.
			if (first && last) {
				icon = treeLineLastFirstImage;
			} else if (first) {
				icon = treeLineFirstImage;
			} else if (last) {
				icon = treeLineLastImage;
			} else {
				icon = treeLineImage;
			}

		}
		return icon;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		String type = evt.getPropertyName();
		// Children Changed rebuilds the child parts, while name, icon and description changes only
		// refresh the label text; any other property name is handled by the superclass alone.
		if (type.equals("Children Changed")) {
			refreshChildren();
		} else if (type.equals("Name") || type.equals("Small Icon")
				|| type.equals("Large Icon") || type.equals("Description")) {
			refreshVisuals();
		}
	}


	
	protected boolean clearFeedback() {
		// True when the subclass reports at least one opened child, whether or not the node is
		// expanded.
		return !getOpenedModelChildren().isEmpty();
	}

	public boolean reportHierarchyError() {
		// The same test as the last flag in getTreeIcon: true when this node's model is the last
		// child of its DrawerPart parent.
		return ( ( DrawerPart )getParent() ).isLastChild( getModel() );
	}
	
	public boolean isLastModelChild( Object child ) {
		// Compares by reference with the last element of getModelChildren, so the result is false
		// while the node is collapsed, because that list is then empty.
		if ( !getModelChildren().isEmpty() && child == getModelChildren().get( getModelChildren().size() - 1 ) )
		{ return true; }
		
		return false;
	}
	
	public boolean isLastChild( EditPart child ) {
		// Compares by reference with the last child edit part; the result is false when there are
		// no child parts.
		if ( getChildren() != null && !getChildren().isEmpty() && getChildren().get( getChildren().size() -1 ) == child )
		{ return true; }
		
		return false;
	}
	
	public List getModelChildren() {
		
		// Collapsed nodes report no model children, so GEF creates no child parts for them.
		if ( ! expanded )
		{ return Collections.EMPTY_LIST;}
		
		return getOpenedModelChildren();
	}
	

	public boolean isExpanded()
	{
		return this.expanded;
	}
	
	protected abstract List getOpenedModelChildren() ;
	
	public void activate() {
		super.activate();

		PaletteEntry model = (PaletteEntry) getModel();
		// Paired with the removal in deactivate, which stops the entry from calling this part once
		// it is deactivated.
		model.addPropertyChangeListener(this);
	}

	public void deactivate() {
		PaletteEntry model = (PaletteEntry) getModel();
		model.removePropertyChangeListener(this);
		super.deactivate();
	}

}
