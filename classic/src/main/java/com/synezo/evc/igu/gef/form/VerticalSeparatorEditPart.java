/*
 * Edit part for a vertical separator line. It builds a figure sized by the look with an icon
 * overlay inside, installs the same navigation, simulation and comment-drop policies as the
 * horizontal separator, and recomputes bounds when the look changes. In design mode the width is
 * the outer border's side width plus the summed width of every applicable icon, while the height
 * stays as the look gives it. Simulation applies the inherited position and size. iconsWidth is
 * reset and rebuilt on each refresh and exposed to the package through getIconsWidth.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.form.borders.CompositeBorder;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractEventPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;

public class VerticalSeparatorEditPart extends AbstractEventPart {

	private DecoratedFigure firstContentFigure;
	private EventIconsFigure iconsFigure;
	/**
	 * Pixel sum of the icons shown beside the line. It is zero when no condition applies and in
	 * simulation.
	 */
	private int iconsWidth;

	protected IFigure createFigure() {
		firstContentFigure = new LookSizedFigure(this, (GraphicalLook) getModel());
		iconsFigure = new EventIconsFigure();
		firstContentFigure.add(iconsFigure);
		return firstContentFigure;
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return firstContentFigure;
	}

	@Override
	protected void createEditPolicies() {
		if (isSelectable())
			installEditPolicy(EditPolicy.CONNECTION_ROLE,
					new NavigationEditPolicy());
		if (isSimulation()) 
			installEditPolicy("Direct Event Role",
					new DirectEventEditPolicy());
		
		installEditPolicy("CommentableDropEditPolicy",
				new CommentableDropEditPolicy(getSeparatorLine()));
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("_property"))
			refreshVisuals();
		else if (evt.getPropertyName().equals(
				"_dimension_style_property"))
			refreshVisuals();
		else
			super.propertyChange(evt);
	}
		
	protected void refreshVisuals() {
		super.refreshVisuals();
		LookNFeel lnf = EditPartUtilities
				.getEffectiveLookAndFeel((GraphicalLook) getSeparatorLine());

		// width of the icons, kept in the field
		iconsWidth = 0;
		// Unlike the horizontal part, each condition adds its own width: with two flags set and 16
		// px images the sum is 32. The hidden case adds the events image width.
		if (!isSimulation()) {
			if (getSeparatorLine().getEventFirer().hasEventActions()
					&& GefResources.SHOW_EVENTS && !isViewerNotMain())
				iconsWidth += EventIconsFigure.eventsImage.getBounds().width;
			if (getSeparatorLine().getCommentable().hasRequirements()
					&& GefResources.SHOW_REQUIREMENTS && !isViewerNotMain())
				iconsWidth += EventIconsFigure.requirementsImage.getBounds().width;
			if (getSeparatorLine().getCommentable().hasComments()
					&& GefResources.SHOW_COMMENTS && !isViewerNotMain())
				iconsWidth += EventIconsFigure.commentsImage.getBounds().width;
			if (getSeparatorLine().isHidden() && GefResources.SHOW_HIDDEN)
				iconsWidth += EventIconsFigure.eventsImage.getBounds().width;
		}

		if (isSimulation()) {
			applyPositionAndSize(lnf);
		} else {
			// An XY parent gets absolute bounds at the look's position. Other parents get a grid
			// fill constraint and an explicit size.
			if (firstContentFigure.getParent().getLayoutManager() instanceof XYLayout) {
				EVCPoint pos = lnf.getPosition();
				EVCDimension size = lnf.getSize();
				// Example: an outer side width of 2 px plus 32 px of icons gives a width of 34.
				// The casts need a CompositeBorder whose outer border is an AbstractSideBorder.
				size.width = ((AbstractSideBorder) ((CompositeBorder) firstContentFigure
						.getBorder()).getOuterBorder())
						.getSideWidth(2);
				size.width += iconsWidth;
				Rectangle newBounds = new Rectangle(pos.x, pos.y, size.width,
						size.height);
				firstContentFigure.getParent().setConstraint(
						firstContentFigure, newBounds);
			} else {
				EVCDimension size = lnf.getSize();
				size.width = ((AbstractSideBorder) ((CompositeBorder) firstContentFigure
						.getBorder()).getOuterBorder())
						.getSideWidth(2);
				size.width += iconsWidth;
				firstContentFigure.setSize(size.width, size.height);
				firstContentFigure.getParent().setConstraint(
						firstContentFigure,
						new GridData(GridData.FILL, GridData.FILL, true, true));
			}
		}
	}

	public SeparationVerticalLine getSeparatorLine() {
		return (SeparationVerticalLine) getModel();
	}

	@Override
	public EventIconsFigure getOverlay() {
		return iconsFigure;
	}

	/**
	 * Package-level accessor that returns the value from the last refresh and does not compute it
	 * again.
	 */
	static int getIconsWidth(VerticalSeparatorEditPart part) {
		return part.iconsWidth;
	}
}
