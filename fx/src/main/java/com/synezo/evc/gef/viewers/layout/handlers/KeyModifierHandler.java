/*
 * Turns keyboard strokes in the viewer into modifier state and zoom cursor changes. On the first
 * press of a stroke, ALT, SHIFT and the platform's insert key (CONTROL on Windows, COMMAND on Mac)
 * set a modifier in the viewer's KeyModifierModel, and any other key may toggle the zoom cursor.
 * Unless a selection tool is requested, presses are also forwarded to GefContext. On final release
 * the modifier is reset and the zoom cursor is checked again.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.ZoomDragHandler;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.sun.javafx.util.Utils;

import javafx.scene.input.KeyEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler;

public class KeyModifierHandler extends AbstractHandler implements IOnStrokeHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler#abortPress()
	 */
	@Override
	public void abortPress() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler#finalRelease(javafx.scene.input.KeyEvent)
	 */
	@Override
	public void finalRelease(KeyEvent event) {
		// Without a host there is no viewer to reach the models through, so nothing is reset.
		if(getHost() == null){
			return;
		}
		getKeyModifierModel().reset();
		updateCursor(event);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler#initialPress(javafx.scene.input.KeyEvent)
	 */
	@Override
	public void initialPress(KeyEvent event) {
		KeyModifierModel km = getKeyModifierModel();
		switch (event.getCode()) {
		case ALT:
			km.setModifier(KeyModifierModel.KeyModifierType.CLONE);
			break;
		case CONTROL:
			// CONTROL means insert only on Windows; on other platforms it leaves the modifier
			// unchanged.
			if(Utils.isWindows()){
				km.setModifier(KeyModifierModel.KeyModifierType.INSERT);
			}
			break;
		case SHIFT:
			km.setModifier(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS);
			break;
		case COMMAND:
			if(Utils.isMac()){
				km.setModifier(KeyModifierModel.KeyModifierType.INSERT);
			}
			break;
		default:
			// Only keys other than the four above check the cursor here, so pressing SHIFT alone
			// sets MOVE_ONE_AXIS without toggling the cursor.
			updateCursor(event);
			break;
		}
		if(!isIdleMode()){
			GefContext.getInstance().onKeyPressed(event);
		}

	}

	/**
	 * Switches the zoom tool cursor when the shift state no longer matches the tool's toggle state.
	 * @param event
	 */
	private void updateCursor(KeyEvent event) {
		ToolStateModel tsm = getHost().getViewer().getAdapter(ToolStateModel.class);
		if(tsm != null && tsm.getRequestedTool().equals(ToolType.ZOOM_TOOL)){
			ToolType activeTool = tsm.getRequestedTool();
			ZoomDragHandler zdh = getHost().getRoot().getAdapter(ZoomDragHandler.class);
			// Area zoom, or a root without a ZoomDragHandler, leaves the cursor as it is.
			if(zdh == null || zdh.isAreaZoom()){
				return;
			}
			// The cursor is toggled only when the shift state and the toggle state disagree, for
			// example when shift is held and the tool is not yet toggled.
			if((event.isShiftDown() && !activeTool.isToggled()) || (!event.isShiftDown() && activeTool.isToggled())){
				GefContext.getInstance().getActiveViewer().getCanvas().setCursor(activeTool.toggle());
			}
		}
	}

	/**
	 * The viewer must provide a ToolStateModel adapter, since its requested tool is read directly.
	 */
	private boolean isIdleMode() {
		ToolStateModel tsm = getHost().getViewer().getAdapter(ToolStateModel.class);
		if(tsm.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL) ||
				tsm.getRequestedTool().equals(ToolType.MUTABLE_SELECTION_TOOL)){
			return true;
		}
		return false;
	}

	private KeyModifierModel getKeyModifierModel() {
		return getHost().getViewer().getAdapter(KeyModifierModel.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler#press(javafx.scene.input.KeyEvent)
	 */
	@Override
	public void press(KeyEvent event) {
		// Later presses in the stroke are forwarded the same way but leave the modifier model
		// unchanged.
		if(!isIdleMode()){
			GefContext.getInstance().onKeyPressed(event);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler#release(javafx.scene.input.KeyEvent)
	 */
	@Override
	public void release(KeyEvent event) {

	}

}
