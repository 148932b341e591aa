/*
 * Edit part for a user widget tool in a palette. createFigure builds a WidgetFigure from the
 * tool's stored name, label and image path and prepares a dashed border, and refreshVisuals
 * resizes and relabels the figure for list or grid layout. Move mode, set by setMoveMode and
 * turned off by a p_disable_move_mode event, shows that border and makes drags use a
 * MoveDownListener. Outside move mode, drags use a DragEditPartsTracker when the viewer is an
 * active WidgetPalette and a NavigationDragTracker otherwise.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveDownListener;
import com.synezo.evc.igu.main.editor.widgets.figures.WidgetFigure;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.SWT;

public class UserWidgetEditPart extends WidgetEditPart {

	/**
	 * This starts false, so the figure has no border until setMoveMode(true) is called.
	 */
	private boolean moveMode = false;
	private LineSideBorder selectionBorder;

	public UserWidgetEditPart(Object model) {
		super(model);
	}

	@Override public IFigure createFigure() {
		// The border is built in createFigure and kept, so setMoveMode can attach and remove this
		// same instance.
		this.selectionBorder = new LineSideBorder(LineSideBorder.ALL, 1, ThemeResources.colorHex21C0C0);
		this.selectionBorder.setStyle(SWT.LINE_DASH);
		this.selectionBorder.setWidth(1);
		this.selectionBorder.setColor(ThemeResources.colorHex21C0C0);
		
		//get the panel of the widget
		EPanelWidgets panel = this.getWidgetTool().getPanel();
		
		UserWidgetTool userWidget = this.getWidgetTool();
		
		String name = userWidget.getStoredName();
		String label = userWidget.getLabel();
		// Starting size in pixels; refreshVisuals later sets the real size.
		int width = 36;
		int height = 45;
		
		//create the figure
		this.widgetFigure = new WidgetFigure(name, userWidget.getImagePath(), 
				label, true, width, height, this.getTheme3().getVariant());
		
		//add mouse listener
		this.widgetFigure.addMouseListener(new EditPartMousePressListener(this, panel.getOperation(), 
				userWidget.getGroup(), this));
		
		// removeScaledFeedback() is passed as the list mode flag, together with whether this part
		// is the last child.
		this.widgetFigure.setListMode(removeScaledFeedback(), isLastChild());
		
		return this.widgetFigure;
	}//createFigure
	
	public UserWidgetTool getWidgetTool() {
		return (UserWidgetTool) this.getModel();
	}//getWidgetTool
	
	/**
	 * Installs the edit policies
	 */
	@Override
	protected void createEditPolicies() {
		//Reorder policy
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ReorderEditPolicy(this));
		
		//Navigation Policy
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
	}

	@Override
	public void refreshVisuals() {
		int w=0, h=0;
		UserWidgetTool userWidget = this.getWidgetTool();
		this.widgetFigure.setText(userWidget.getStoredName());

		// When removeScaledFeedback is true the figure spans its parent's width in a 31 pixel row,
		// so a parent 200 wide gives 200 by 31; otherwise it keeps its own width and preferred
		// height.
		if (this.removeScaledFeedback()) {
			w = this.widgetFigure.getParent().getSize().width;
			h = 31;
		} else {
			w = this.widgetFigure.getWidth();
			h = this.widgetFigure.getPreferredHeight();
		}
		
		this.widgetFigure.setSize(w, h);
		// Both size and preferred size are set, so layouts that ask for the preferred size get the
		// same numbers.
		this.widgetFigure.setPreferredSize(new Dimension(w, h));
		
		String tooltipLabel = userWidget.getLabel();
		// A null or empty label falls back to the stored name for the tooltip.
		if (tooltipLabel == null || tooltipLabel.equals("")) {
			tooltipLabel = userWidget.getStoredName();
		}
		this.widgetFigure.setTooltipText(tooltipLabel);

                try {
                    // An image path that fails to load is reported through ErrorReporter, and the
                    // refresh goes on to the list mode update.
                    this.widgetFigure.setImagePath(userWidget.getImagePath());
                } catch (Exception exception) {
                    ErrorReporter.reportFatalError(exception);
                }
		this.widgetFigure.setListMode(this.removeScaledFeedback(), this.isLastChild());
	}
	
	/**
	 * Method overriden to use a navigation drag tracker instead of the
	 * standard one.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		
		// Move mode is checked before the viewer, so it takes precedence over both other trackers.
		if (this.isMoveMode()) {
			return new MoveDownListener(this);
		}
		
		//navigation or default behavior
		if (!(this.getViewer() instanceof WidgetPalette) || !((WidgetPalette)this.getViewer()).isActive()) {
			// An inactive WidgetPalette, or any viewer that is not a WidgetPalette, gets
			// navigation drags.
			return new NavigationDragTracker(this);
		} else {
			return new DragEditPartsTracker(this);
		}
	}//getDragTracker
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		
		String propertyName = event.getPropertyName();
		
		// This event turns move mode off; nothing in this method turns it on.
		if (propertyName.equals("p_disable_move_mode")) {
			this.setMoveMode(false);
		}
		
	}//propertyChange
	
	/**
	 * Returns whether the palette viewer is active.
	 * @return true if the viewer is active, or false otherwise.
	 */
	public boolean isPaletteDragging() {
		// This is the same test getDragTracker uses before it picks the DragEditPartsTracker.
		return this.getViewer() instanceof WidgetPalette && ((WidgetPalette)this.getViewer()).isActive();
	}//isPaletteDragging
	
	public boolean isMoveMode() {
		return moveMode;
	}//isMoveMode

	public void setMoveMode(boolean moveMode) {
		// Calls that do not change the value leave the border alone.
		if (this.moveMode != moveMode) {
			this.moveMode = moveMode;
		
			//change border
			LineBorder border = null;
			if (moveMode) {
				border = this.selectionBorder;
			}
		
			// A null border takes the dashed border off when move mode ends.
			this.widgetFigure.setBorder(border);
		}
	}//setMoveMode
	
}
