package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Utility class to be applied as a figure on a container in order to be notified of position changes (and automatically update look positioning).
 */
public class LookPositionFigure extends RotatableFigure {
	protected GraphicalLook lookOwner;

	public LookPositionFigure(GraphicalLook lookOwner) {
		this.lookOwner = lookOwner;
	}

	/**
	 * Updates the position of the owner look.
	 */
	public void updatePosition(Rectangle newPosition) {
		GraphicalLook look = lookOwner;
		if (look != null && !GefUtilities.debugMode && !GefUtilities.compactMode) {
			// Without a grandparent there is no container offset, and the position is applied as
			// given.
			if (this.getParent().getParent() == null) {
				applyPosition(look, new EVCPoint(newPosition.x, newPosition.y));
			} else {
				// Converts to the grandparent's client area by subtracting its origin and insets.
				// Example: x 120, grandparent x 20, left inset 5 gives 95.
				int x = newPosition.x - this.getParent().getParent().getBounds().x - this.getParent().getParent().getInsets().left;
				int y = newPosition.y - this.getParent().getParent().getBounds().y - this.getParent().getParent().getInsets().top;
				if (this.getParent().getParent() instanceof Viewport) {
					// Sum the relative position with respect the viewport
					Viewport vp = (Viewport) this.getParent().getParent();
					// Adds the scroll offsets, so a scrolled viewport still yields content
					// coordinates.
					x += vp.getHorizontalRangeModel().getValue();
					y += vp.getVerticalRangeModel().getValue();
				}
				applyPosition(look, new EVCPoint(x, y));
			}
		}
	}

	private void applyPosition(GraphicalLook lk, EVCPoint newPosition) {
		if (!GefHelpers.isPreviewActive()) {
			EVCPoint oldPosition = new EVCPoint(lk.getPosition());
			lk.setPosition(newPosition);
			if (!(lk instanceof MenuItem)) {
				// MenuItem looks never fire. Others fire only when the position actually changed.
				if (!oldPosition.equals(newPosition)) {
					lk.firePropertyChange(
							CssStylePropertyType.P_POSITIONING_STYLE.getName(),
							null,
							lk.getLookNFeel() != null ? lk.getLookNFeel()
									.getPositioningStyle() : null);
				}
			}
		}
		// If preview is active, we can not alter the look property. We must modify the style
		else {
			// A clone is edited and then saved, so the resolved look is not altered in place.
			LookNFeel lkNFeel = GefHelpers.resolveLookNFeel(lk).getClone();
			PositioningStyle style = lkNFeel.getPositioningStyle();
			style.setLeft(newPosition.x);
			style.setTop(newPosition.y);
			lkNFeel.setPositioningStyle(style);
			GefHelpers.saveLookNFeel(lk, lkNFeel);
		}
	}

	public GraphicalLook getLookOwner() {
		return lookOwner;
	}
}
