/*
 * Palette tree node whose background follows the color of an attached legend item. refreshVisuals
 * reads an RGB triple from revealInViewer, which falls back to the default button face color when
 * no legend item is set, and paints the node figure and each direct child figure with it. A
 * category change event triggers a repaint, and a double click opens the node.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Color;

public abstract class LegendEntryEditPart
	extends TreeNodeEditPart
{

	private LegendItem legendItem = null ;

	public LegendEntryEditPart(PaletteEntry model) {
		super(model);
	}

	protected abstract List getOpenedModelChildren();

	public LegendItem getLegendItem2(){
		return legendItem;
	}

	public void setLegendItem(LegendItem item){
		legendItem = item;
	}

	protected void refreshVisuals() {
		super.refreshVisuals();

		IFigure figure = getFigure();
		// Rgb always holds three components in red, green, blue order, so indexes 0 to 2 are in
		// range.
		int [] Rgb = revealInViewer();
		Color c = ResourceManager.getColor(Rgb[0], Rgb[1], Rgb[2]);
		figure.setBackgroundColor(c);
		label.setForegroundColor(ColorConstants.darkGray);
		
		// Only the figure's direct children get the color; figures nested deeper keep their own
		// background.
		for(IFigure f : (List<IFigure>)figure.getChildren())
			f.setBackgroundColor(c);
		
	}

    /**
     * Returns the red, green and blue components of the legend item's color,
     * or of the default background when there is no legend item.
     */
    public int[] revealInViewer() {
		int [] Rgb = new int[3];

		if (legendItem == null){
			Rgb[0] = GefResources.BUTTON_FACE.getRed();
			Rgb[1] = GefResources.BUTTON_FACE.getGreen();
			Rgb[2] = GefResources.BUTTON_FACE.getBlue();
		}else{
			Rgb[0] = legendItem.getRed();
			Rgb[1] = legendItem.getGreen();
			Rgb[2] = legendItem.getBlue();
		}
		return Rgb;
    }
    
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		String type = evt.getPropertyName();
		// The superclass has already handled the event; this property name only adds the repaint
		// that reapplies the legend color.
		if (type.equals("_categoryChanged")){
			refreshVisuals();
		}
	}

	/**
	 * Overrides the NavigationStateTool tracker of TreeNodeEditPart with an
	 * OpenOnDoubleClickTracker.
	 */
	public DragTracker getDragTracker(Request request) {
		return new OpenOnDoubleClickTracker(this, this);
	}
}
