package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.tools.TargetingTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Tool that picks the color of the pixel under the pointer in the current viewer
 * and fires it as a "colorpicked" property change when a mouse button is pressed.
 */
public class ColorPickerTool extends TargetingTool implements IPropertyChangeFirer, PropertyChangeListener {


	/* ********************* ATTRIBUTES ********************* */

	private RGB pickedColor;

	/**
	 * The support for this class.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(
		this);

	/**
	 * The figure that will provide visual feedback while in color pick mode.
	 */
	private RectangleFigure feedbackFigure = new RectangleFigure();

	/**
	 * The color for the feedbackFigure.
	 */
	private Color feedbackColor = new Color(null, 255, 255, 255);

	/* ********************* CONSTRUCTORS ********************* */
	/**
	 * This is the only (default) constructor. 
	 */
	public ColorPickerTool() {
		setDefaultCursor(GefUtilities.captureCursor);
	}

	/* ********************* METHODS ********************* */

	@Override
	public void activate() {
		// The editor model is listened to only while the tool is active, so a page action can
		// switch back to the default tool. deactivate removes the same listener.
		EditorManager.getEditorModel().addPropertyChangeListener(this);
		super.activate();
	}

	@Override
	public void deactivate() {
		// This mirrors activate. The model must not keep notifying this tool after it stops being
		// active.
		EditorManager.getEditorModel().removePropertyChangeListener(this);

		// This runs before super.deactivate, while the current viewer is still known, so the
		// feedback layer is looked up in that viewer.
		removeFeedback(feedbackFigure);
		super.deactivate();
	}

	@Override
	protected boolean handleViewerExited() {
		removeFeedback(feedbackFigure);

		return super.handleViewerExited();
	}

	/**
	 * Samples the pixel under the pointer and places the feedback figure next to it,
	 * filled with the sampled color.
	 */
	@Override
	protected boolean handleMove() {
		// Each move copies the one screen pixel under the pointer, samples it, and then moves the
		// swatch beside the pointer.
		boolean result=super.handleMove();
		Control viewerControl = getCurrentViewer().getControl();
		GC gc = new GC(viewerControl);
		Image pixel = new Image(Display.getDefault(), 1, 1);

		Point position = getLocation().getCopy();
		// These casts assume the viewer control is a SmoothScrollCanvas whose viewport contents
		// are a FreeformLayeredPane.
		Point contentPanelPos = ((FreeformLayeredPane) ((SmoothScrollCanvas) getCurrentViewer().getControl())
				.getViewport().getContents()).getLocation().getCopy();
		Point canvasOffsets = new Point(0, 0);

		if (getCurrentViewer().getControl() instanceof FigureCanvas) {
			canvasOffsets.x += ((SmoothScrollCanvas) getCurrentViewer()
					.getControl()).getHorizontalBar2().getSelection();
			canvasOffsets.y += ((SmoothScrollCanvas) getCurrentViewer()
					.getControl()).getVerticalBar2().getSelection();
		}

		Point feedbackPos=new Point();
		
		// With contents at (0,0), scroll bars at (100,50) and the pointer at (20,30), feedbackPos
		// is (120,80).
		feedbackPos.x=contentPanelPos.x+canvasOffsets.x+position.x;
		feedbackPos.y=contentPanelPos.y+canvasOffsets.y+position.y;
		
		// copyArea reads the screen at the pointer in control coordinates, so the swatch must not
		// cover that pixel.
		gc.copyArea(pixel, position.x, position.y);

		pickColor(pixel.getImageData(), 0, 0);
		// The image and the GC are created on every move and must be disposed on every move.
		pixel.dispose();
		gc.dispose();
		
		// The offset of 4 and 2 keeps the 10x5 swatch off the pointer pixel. Otherwise the next
		// sample would return the swatch's own color.
		Rectangle feedbackRect=new Rectangle(feedbackPos.x+4, feedbackPos.y+2, 10, 5);
		feedbackFigure.setBounds(feedbackRect);
		feedbackFigure.setBackgroundColor(feedbackColor);
		addFeedback(feedbackFigure);
		
		return result;
	}
	
	/**
	 * Called when a mouse button is pushed down. Deactivates the tool and makes the default tool the active one.
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		// pickedColor may still be null here if the pointer never moved inside the viewer.
		removeFeedback(feedbackFigure);
		getCurrentViewer().getEditDomain().setActiveTool(
			getCurrentViewer().getEditDomain().getDefaultTool());
		
		// The old value is null, so PropertyChangeSupport fires even when the new value is also
		// null.
		firePropertyChange("colorpicked", null, pickedColor);
		return true;
	}
	
	/**
	 * On escape, loads the default tool in the active editor's edit domain.
	 */
	protected void handleKeyTraversed(TraverseEvent e){
		if(e.keyCode==SWT.ESC){
			// This uses the active editor's edit domain, not the current viewer's.
			EditorManager.getActiveEditor().getEditDomain().loadDefaultTool();
		}
	}
	
	/**
	 * Picks a color from the supplied data at the given coordinates. Does nothing if the coordinates are out of bounds.
	 * 
	 * @param imgData the data from which the picked color will be taken into account.
	 * @param x the pixels from the left for the picking location within the target image.
	 * @param y the pixels from the top for the picking location within the target image.
	 */
	void  pickColor(ImageData imgData, int x, int y) {
		// The sampled image is 1x1, so only (0,0) passes this check.
		if (x < 0 || x >= imgData.width || y < 0 || y >= imgData.height) return;
		int pixelValue=imgData.getPixel(x, y);
		// The palette turns the pixel value into RGB, for indexed and direct images alike.
		RGB pixelRGB=imgData.palette.getRGB(pixelValue);
		
		if(pixelRGB==null) {
			pickedColor=null;
			feedbackColor=null;
		} else {
			this.pickedColor=pixelRGB;
			// One Color is allocated per move, so the previous one is disposed before it is
			// replaced.
			if(feedbackColor!=null){
				feedbackColor.dispose();
			}
			feedbackColor=new Color(null, pixelRGB.red, pixelRGB.green, pixelRGB.blue);
		}
	}

	/**
	 * Returns the last color picked by the tool.
	 * @return the last color picked by the tool.
	 */
	public RGB getPickedColor(){
		return pickedColor;
	}
	
	/**
	 * Not needed for our implementation, may be left blank.
	 */
	protected String getCommandName() {
		return null;
	}

	/**
	 * Returns a new command to be dispatched to register the color pick.
	 * 
	 * @return the created command.
	 */
	protected Command getCommand() {
		return new NoOpCommand(this);
	}
	
	/**
	 * Adds a new property change listener for this class.
	 * @param listener the listener to add 
	 * @see java.beans.PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// PropertyChangeSupport accepts the same listener twice and would then deliver each event
		// twice. Only an identical instance counts as already present.
		boolean exists = false;

		for (int i = 0; i < changeSupport.getPropertyChangeListeners().length && !exists; i++) {
			if (changeSupport.getPropertyChangeListeners()[i] == listener) {
				exists = true;
			}
		}

		if (!exists) {
			changeSupport.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Fires a property change if supported by listeners.
	 * @param propName the name of the property.
	 * @param oldValue the previous value for the property.
	 * @param newValue the new value for the property.
	 */
	public void firePropertyChange(String propName, Object oldValue,
			Object newValue) {
		changeSupport.firePropertyChange(propName, oldValue, newValue);
	}

	/**
	 * Removes the given property change listener from this tool.
	 * @param listener the the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);

	}

	/**
	 * Restores the default tool when a page action is fired while this tool is active.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// A page action while this tool is active restores the default tool. A missing viewer or
		// edit domain falls back to the user interface editor.
		if (event.getPropertyName().equals("_pageAction")){
			if(isActive()){
				if((getCurrentViewer()!=null)&&(getCurrentViewer().getEditDomain()!=null)){
					getCurrentViewer().getEditDomain().setActiveTool(getCurrentViewer().getEditDomain().getDefaultTool());
				} else if(EditorManager.getEditor(EditorType.USER_INTERFACE) instanceof IEVCEditor){ //Contingency plan if viewer/EditDomain are null.
					if(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain()!=null){
						EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool());
					}
				}
			}
		}
		
	}
	
	/**
	 * Removes the feedback figure from the UI.
	 * @param rectangleFigure the figure to be removed.
	 */
	private void removeFeedback(RectangleFigure rectangleFigure) {
		
		// With no current viewer, the layer manager comes from the user interface editor's main
		// viewer.
		LayerManager layerManager;
		
		if(getCurrentViewer()!=null){
			layerManager = (LayerManager)getCurrentViewer().getEditPartRegistry().get(LayerManager.ID);
		} else {
			layerManager = (LayerManager)EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getEditPartRegistry().get(LayerManager.ID);
		}
		
		if(layerManager==null){
			return;
		}
		// The figure is removed only if it currently sits in the feedback layer. Repeated calls do
		// nothing.
		if((rectangleFigure.getParent()!=null)&&(layerManager.getLayer(LayerConstants.FEEDBACK_LAYER).equals(rectangleFigure.getParent()))){
			layerManager.getLayer(LayerConstants.FEEDBACK_LAYER).remove(rectangleFigure);
		}
		
	}
	
	/**
	 * Disposes the fill color used for the feedback when in color pick mode.
	 */
	public void disposeFeedbackColor(){
		// The field keeps pointing at the disposed color after this call.
		if(feedbackColor!=null){
			if(!feedbackColor.isDisposed()){
				feedbackColor.dispose();
			}
		}
	}
	
	
}
