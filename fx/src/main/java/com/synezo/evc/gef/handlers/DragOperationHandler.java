package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseDragEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.IHandler;

/**
 * Defines the logic for performing a drag operation in the diagram. This interface should be
 * implemented according to the description in {@link IHandler}.
 * 
 * @see IHandler
 */
public interface DragOperationHandler extends IHandler {
	
	
	/**
	 * Shared Class constant for this interface; interface fields are implicitly public static
	 * final.
	 */
	public static final Class<DragOperationHandler> handlerClass = DragOperationHandler.class;
	
    /**
     * Initializes the drag operation.
     *
     * @param e the current {@link MouseDragEvent}
     * @param dragOrigin The current x,y position where the drag has started.
     */
    void onDragStart(MouseDragEvent e, Dimension dragOrigin);

    /**
     * Handles the behavior for the drag move operation.
     *
     * @param e the current {@link MouseDragEvent}
     * @param delta The offset of the current move.
     */
    void onDragMove(MouseDragEvent e, Dimension delta);

    /**
     * Completes the drag operation.
     *
     * @param e the current {@link MouseDragEvent}
     */
    void onDragEnd(MouseDragEvent e, Dimension totalDelta);

    /**
     * Cancels the drag operation.
     *
     * @param e the current {@link MouseDragEvent}
     */
    void onDragCancel(MouseDragEvent e, Dimension totalDelta);

	/**
	 * Separate from onDragEnd and onDragCancel, so implementations handle release on its own.
	 */
	void onDragRelease(MouseDragEvent event, Dimension dimension);

	/**
	 * The accepted mode strings are not defined by this interface.
	 */
	void setDragMode(String dragMode);

}
