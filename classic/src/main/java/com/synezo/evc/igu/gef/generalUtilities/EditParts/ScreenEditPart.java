package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.EventType;

import java.beans.PropertyChangeEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * <p/>
 * ScreenEditPart is the edit part that really represents the canvas on screen adding as children the first active page
 * to cover all the area.
 * </p>
 *
 */
public class ScreenEditPart extends AbstractModelEditPart
{
	/** Screen of this edit part **/
	Screen screen = null;
	/** Open pop-up pages **/
	LinkedList<PopUpModel> pages = new LinkedList<PopUpModel>();

	/**
	 * Static, so every instance shares it through the static accessors.
	 */
	static double coordinates[];

	/** Layer holding the last added child **/
	Layer currentLayer;

	/** Page change listener registered on the editor model while pop-up pages are open **/
	PageChangeListener doPageChange = null;

	/**
	 * Returns the model's children.
	 *
	 * @return List with model children
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	protected java.util.List getModelChildren() {

		// Order matters: editor model first, then pop-ups in the order they opened. Each later
		// child gets a layer on top, and only the last child is enabled.
		List list = new Vector();

		//Adds the editor model followed by the open pop-up pages.


		list.add(EditorManager.getEditorModel());
		list.addAll(pages);

		return list;
	}

	protected void addChildVisual(EditPart part, int i) {
		// Each child gets a new layer added above the existing ones, so pop-ups paint over the
		// editor content.
		currentLayer = new FreeformLayer();

		if (PopUpEditPart.class.isInstance(part)) {
			//We need the popup to have an XY layout, so the position in the screen will be respected.
			currentLayer.setLayoutManager(new XYLayout());
		} else {
			// Transparent, so the layers beneath stay visible.
			currentLayer.setLayoutManager(new FreeformLayout());
			currentLayer.setOpaque(false);
		}

		getFigure().add(currentLayer);
		IFigure child = ((GraphicalEditPart) part).getFigure();
		// -1 appends the child figure at the end of the layer.
		currentLayer.add(child, -1);

	}

	protected void removeChildVisual(EditPart part) {
		// Removes the figure from whichever parent currently holds it.
		IFigure child = ((GraphicalEditPart) part).getFigure();
		IFigure parent = child.getParent();
		parent.remove(child);
	}

	/**
	 * Refresh the children.
	 *
	 * @param evt PropertyChange Event
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		refreshChildren();
	}

	/**
	 * Creates this edit part´s figure
	 *
	 * @return FreeformLayeredPane
	 */
	protected IFigure createFigure() {
		// A layered pane, so each child's layer stacks over the previous one.
		return new FreeformLayeredPane();
	}

	/**
	 * This edit part installs no edit policies.
	 */
	protected void createEditPolicies() {
	}

	public Screen getScreen() {
		return screen;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	static public double[] getCoordinates() {
		return coordinates;
	}

	static public void setCoordinates(double[] coordinates) {
		ScreenEditPart.coordinates = coordinates;
	}

	public void pushPage(PopUpModel pageModel) {
		// Page Change listener - Register when the first page opens; it removes itself on a page
		// action, and popPage removes it when the last page closes
		if (pages.isEmpty()) {
			doPageChange = new PageChangeListener(this);
			EditorManager.getEditorModel().addPropertyChangeListener(doPageChange);
		}
		pages.add(pageModel);


		AbstractCanvas currentCanvas;
		// This is the canvas that was shown before the push. With two pages after the add, index 0
		// is the previous pop-up, whose first child is used; with one page, the editor's active
		// canvas is used.
		if (pages.size() > 1)
			currentCanvas = pages.get(pages.size() - 2).getChildren().get(0);
		else
			currentCanvas = EditorManager.getEditorModel().getActiveCanvas();

		// If it's not the same screen we need to update the active screen
		if (!(currentCanvas.equals(pageModel.getChildren().get(0))))
			EditorManager.getEditorModel().updateCanvas(pageModel.getChildren().get(0));

		// Refreshed before ON_PAGE_LOAD, so the pop-up's edit part and figure exist when the event
		// fires.
		refreshChildren();

		EditorManager.getEditorModel().triggerCanvasEvent(pageModel.getChildren().get(0), EventType.ON_PAGE_LOAD);

	}

	public void popPage() {
		// ON_PAGE_UNLOAD fires while the page is still the last entry. An empty list throws
		// NoSuchElementException from getLast.
		EditorManager.getEditorModel().triggerCanvasEvent(pages.getLast().getChildren().get(0), EventType.ON_PAGE_UNLOAD);
		pages.removeLast();
		if (pages.isEmpty())
			EditorManager.getEditorModel().removePropertyChangeListener(doPageChange);
		refreshChildren();

	}

	/**
	 * Returns whether any pop-up page is open.
	 */
	public boolean removeScaledFeedback() {
		// True exactly when at least one pop-up page is open.
		return pages.isEmpty()?false:true;
	}

	/**
	 * Walks up through the parents until it reaches a ScreenEditPart or the root. If the walk
	 * stops on another part, the chain of visited parts is logged.
	 */
	public static ScreenEditPart findScreenEditPart(EditPart part) {
		EditPart myPart=part;
		while (myPart.getRoot() != null && myPart.getRoot() != myPart &&
			   !(myPart instanceof ScreenEditPart)) {
			myPart = myPart.getParent();
		}

		// check if such a part was found
		if (myPart==null)
			return null;
      

		if (!(myPart instanceof ScreenEditPart))
		{
			String p=(myPart.toString());

			// The second walk repeats the first one only to build the log text.
			myPart=part;

			while ((myPart.getRoot() != null) && (myPart.getRoot() != myPart)
				   && !(myPart instanceof ScreenEditPart)) {
				myPart = myPart.getParent();
				p+=" "+myPart.toString();
			}
			GefResources.LOGGER.error(p);
		}

		return (ScreenEditPart) myPart;
	}

	@Override
	protected void addChild(EditPart child, int index) {
		super.addChild(child, index);
		updateFigureEnabled();
	}

	private void updateFigureEnabled() {
		// All children but the last are disabled, so only the topmost pop-up, or the editor model
		// when none is open, takes input.
		for(int i =0; i < getChildren().size()-1; i++){
			((GraphicalEditPart)getChildren().get(i)).getFigure().setEnabled(false);
		}
		((GraphicalEditPart)getChildren().get(getChildren().size()-1)).getFigure().setEnabled(true);
	}

	@Override
	protected void removeChild(EditPart child) {
		super.removeChild(child);
		updateFigureEnabled();
	}
	

	/**
	 * Used by PageChangeListener to refresh the screen from outside the instance.
	 */
	static void refreshScreen(ScreenEditPart screenEditPart) {
		screenEditPart.refreshChildren();
	}
}
