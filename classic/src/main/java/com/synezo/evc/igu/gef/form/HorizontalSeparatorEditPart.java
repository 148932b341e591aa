/*
 * Edit part for a horizontal separator line. It builds a padded figure with an icon overlay inside
 * and installs navigation, simulation and comment-drop policies. When the look changes it
 * recomputes the line's bounds. In design mode the height does not come from the look and feel: it
 * is the outer border's side width, plus one icon row when any icon condition applies. In
 * simulation the inherited position and size are applied instead. The showIcons flag is written by
 * refreshVisuals and read by the package-level hasIcons accessor, so it only reflects the last
 * refresh.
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
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;

public class HorizontalSeparatorEditPart extends AbstractEventPart {

	private DecoratedFigure firstContentFigure;
	private EventIconsFigure iconsFigure;
	/**
	 * Set on every refresh. It is true when at least one icon condition holds, and it never
	 * records how many hold.
	 */
	private boolean showIcons;

	protected IFigure createFigure() {
		firstContentFigure = new PaddedFigure(this, (GraphicalLook) getModel());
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
		// Policies depend on the mode: navigation only when the part is selectable, direct events
		// only in simulation, and comment drop always, bound to this part's separator model.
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
		// Both look-related property names lead to a full refresh, and any other name goes to the
		// superclass handler.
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

		// The else-if chain stops at the first match, so the extra height is one icon tall even
		// when events, requirements and comments all apply. The hidden check does not test
		// isViewerNotMain.
		showIcons = false;
		if (!isSimulation()) {
			if (getSeparatorLine().getEventFirer().hasEventActions()
					&& GefResources.SHOW_EVENTS && !isViewerNotMain())
				showIcons = true;
			else if (getSeparatorLine().getCommentable().hasRequirements()
					&& GefResources.SHOW_REQUIREMENTS && !isViewerNotMain())
				showIcons = true;
			else if (getSeparatorLine().getCommentable().hasComments()
					&& GefResources.SHOW_COMMENTS && !isViewerNotMain())
				showIcons = true;
			else if (getSeparatorLine().isHidden() && GefResources.SHOW_HIDDEN)
				showIcons = true;
		}

		if (isSimulation()) {
			applyPositionAndSize(lnf);
		} else {
			// An XY parent takes absolute bounds at the look's position. Any other parent gets a
			// grid fill constraint and an explicit size.
			if (firstContentFigure.getParent().getLayoutManager() instanceof XYLayout) {
				EVCPoint pos = lnf.getPosition();
				EVCDimension size = lnf.getSize();
				// Example: an outer side width of 2 px and a 16 px icon give a height of 18, and
				// without icons it stays 2. The border must be a CompositeBorder whose outer
				// border is an AbstractSideBorder, or the casts fail.
				size.height = ((AbstractSideBorder) ((CompositeBorder) firstContentFigure
						.getBorder()).getOuterBorder())
						.getSideWidth(3);

				if (showIcons)
					size.height += EventIconsFigure.eventsImage.getBounds().height;

				Rectangle newBounds = new Rectangle(pos.x, pos.y, size.width,
						size.height);
				firstContentFigure.getParent().setConstraint(
						firstContentFigure, newBounds);
			} else {
				EVCDimension size = lnf.getSize();
				size.height = ((AbstractSideBorder) ((CompositeBorder) firstContentFigure
						.getBorder()).getOuterBorder())
						.getSideWidth(3);

				if (showIcons)
					size.height += EventIconsFigure.eventsImage.getBounds().height;

				firstContentFigure.setSize(size.width, size.height);
				firstContentFigure.getParent().setConstraint(
						firstContentFigure,
						new GridData(GridData.FILL, GridData.FILL, true, true));
			}
		}
	}

	public SeparationHorizontalLine getSeparatorLine() {
		return (SeparationHorizontalLine) getModel();
	}

	@Override
	public EventIconsFigure getOverlay() {
		return iconsFigure;
	}

	/**
	 * Tells whether the events icons figure is hidden.
	 */
	public boolean isIconsHidden() {
		// Reads the overlay's own visibility rather than showIcons, so it can differ from
		// hasIcons.
		return !iconsFigure.isVisible();
	}

	static boolean hasIcons(HorizontalSeparatorEditPart part) {
		return part.showIcons;
	}
}
