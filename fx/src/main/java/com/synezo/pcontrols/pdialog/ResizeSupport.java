/*
 * Lets the user resize an undecorated stage by dragging edges that sit borderWidth inside the
 * scene, such as a dialog's shadow margin. createResizeHandler registers one ResizeHandler as a
 * scene filter for mouse moves and as a handler for press, drag and release on the scene and on
 * the non-control descendants of the root. Moves pick a resize cursor from the pointer position, a
 * press records offsets, drags resize by that cursor with the drag handler turned off, and a
 * release turns it back on.
 */
package com.synezo.pcontrols.pdialog;

import com.synezo.pcontrols.pdialog.DragSupport.DragHandler;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class ResizeSupport {

	public static class ResizeHandler implements EventHandler<MouseEvent> {

		private Stage stage;
		/**
		 * Set on each mouse move and read by drags to decide which edges to resize; DEFAULT means
		 * a drag resizes nothing.
		 */
		private Cursor cursor = Cursor.DEFAULT;
		private int borderWidth = 0;
		/**
		 * Width in pixels of the hit band just outside each content edge, on the border side.
		 */
		private int hitTolerance = 4;
		/**
		 * Stage size minus the pointer position at the press, so a right or bottom drag sets the
		 * size to pointer position plus offset.
		 */
		private double startWidthOffset = 0;
		private double startHeightOffset = 0;
		private boolean enabled = true;
		private DragHandler dragHandler;
		private boolean resizing = false;

		public ResizeHandler(Stage stage, DragHandler dragHandler, int borderWidth) {
			this.stage = stage;
			this.dragHandler = dragHandler;
			this.borderWidth = borderWidth;
		}

		@Override
		public void handle(MouseEvent event) {
			if (!enabled || stage == null) {
				return;
			}
			EventType<? extends MouseEvent> eventType = event.getEventType();
			Scene scene = stage.getScene();
			double mouseEventX = event.getSceneX();
			double mouseEventY = event.getSceneY();
			double sceneWidth = scene.getWidth();
			double sceneHeight = scene.getHeight();
			double stageWidth = stage.getWidth() - borderWidth*2;
			double stageHeight = stage.getHeight() - borderWidth*2;

			// Ends the resize and re-enables the drag handler that resizing drags turned off; this
			// branch needs a drag handler.
			if(MouseEvent.MOUSE_RELEASED.equals(eventType) && dragHandler != null) {
				resizing = false;
				dragHandler.setEnabled(true);
			} else if (MouseEvent.MOUSE_MOVED.equals(eventType)) {
				// Corners are tested before edges, so they win. With border 23 and tolerance 4, x
				// and y both strictly between 19 and 23 give NW_RESIZE.
				if (mouseEventX < borderWidth && mouseEventX >  borderWidth - hitTolerance
						&& mouseEventY < borderWidth && mouseEventY > borderWidth - hitTolerance) {
					cursor = Cursor.NW_RESIZE;
				} else if (mouseEventX <= borderWidth && mouseEventX >= borderWidth - hitTolerance &&
						mouseEventY >= sceneHeight - borderWidth && mouseEventY <= sceneHeight - borderWidth + hitTolerance) {
					cursor = Cursor.SW_RESIZE;
				} else if (mouseEventX >= sceneWidth - borderWidth && mouseEventX <= sceneWidth - borderWidth + hitTolerance
						&& mouseEventY <= borderWidth && mouseEventY >= borderWidth - hitTolerance) {
					cursor = Cursor.NE_RESIZE;
				} else if (mouseEventX >= sceneWidth - borderWidth &&  mouseEventX <= sceneWidth - borderWidth + hitTolerance
						&& mouseEventY >= sceneHeight - borderWidth && mouseEventY <= sceneHeight - borderWidth + hitTolerance) {
					cursor = Cursor.SE_RESIZE;
				} else if (mouseEventX < borderWidth && mouseEventX > borderWidth - hitTolerance
						&& mouseEventY > borderWidth && mouseEventY < sceneHeight - borderWidth) {
					cursor = Cursor.W_RESIZE;
				} else if (mouseEventX >= sceneWidth - borderWidth && mouseEventX <= sceneWidth - borderWidth + hitTolerance
						&& mouseEventY >= borderWidth && mouseEventY <= sceneHeight - borderWidth) {
					cursor = Cursor.E_RESIZE;
				} else if (mouseEventY < borderWidth && mouseEventY > borderWidth - hitTolerance
						&& mouseEventX > borderWidth && mouseEventX < sceneWidth - borderWidth) {
					cursor = Cursor.N_RESIZE;
				} else if(mouseEventY >= sceneHeight - borderWidth && mouseEventY <= sceneHeight - borderWidth + hitTolerance
						&& mouseEventX >= borderWidth && mouseEventX <= sceneWidth - borderWidth) {
					cursor = Cursor.S_RESIZE;
				} else {
					cursor = Cursor.DEFAULT;
				}
				scene.setCursor(cursor);
			} else if (MouseEvent.MOUSE_EXITED.equals(eventType) || MouseEvent.MOUSE_EXITED_TARGET.equals(eventType)) {
				scene.setCursor(Cursor.DEFAULT);
			} else if (MouseEvent.MOUSE_PRESSED.equals(eventType)) {
				// Example: stage width 400 and a press at scene x 395 give offset 5; dragging to x
				// 450 makes the width 455.
				startWidthOffset = stage.getWidth() - mouseEventX;
				startHeightOffset = stage.getHeight() - mouseEventY;
				resizing = true;
			} else if (MouseEvent.MOUSE_DRAGGED.equals(eventType) && resizing) {
				if(!Cursor.DEFAULT.equals(cursor)) {
					if (!Cursor.W_RESIZE.equals(cursor) && !Cursor.E_RESIZE.equals(cursor)) {
						// Content height floor: minimum height minus both borders, but not less
						// than twice the border; minimum height 200 with border 23 gives 154.
						double minYLimit = stage.getMinHeight() - borderWidth*2 > borderWidth*2 ? stage.getMinHeight() - borderWidth*2 : borderWidth*2;
						if (Cursor.NW_RESIZE.equals(cursor) || Cursor.N_RESIZE.equals(cursor) || Cursor.NE_RESIZE.equals(cursor)) { // top edge resizing
							// The top edge moves while content is above that floor, or while the
							// pointer is above the content top so it can grow back. Example: stage
							// y 100, height 300, pointer at screen y 110 give height 313 and y 87,
							// putting the content top (87+23) under the pointer while the bottom
							// stays at 400.
							if (stageHeight > minYLimit || (mouseEventY - borderWidth) < 0) {
								double bottom = stage.getY() + stage.getHeight();
								double newHeight = Math.max(stage.getMinHeight(), (stage.getY() - event.getScreenY() + stage.getHeight() + borderWidth));
								stage.setHeight(newHeight);
								stage.setY(bottom - newHeight);
							}
						} else if (stageHeight > minYLimit || mouseEventY + startHeightOffset - stage.getHeight() > 0) {
							// Bottom edges: height becomes pointer y plus the press offset,
							// clamped to the minimum height.
							stage.setHeight(Math.max(stage.getMinHeight(), mouseEventY + startHeightOffset));
						}
					}
					if (!Cursor.N_RESIZE.equals(cursor) && !Cursor.S_RESIZE.equals(cursor)) {
						double minXLimit = stage.getMinWidth() - borderWidth*2 > borderWidth*2 ? stage.getMinWidth() - borderWidth*2 : borderWidth*2;
						if (Cursor.NW_RESIZE.equals(cursor) || Cursor.W_RESIZE.equals(cursor) || Cursor.SW_RESIZE.equals(cursor)) { // left edge resizing
							// Same rule as the top edge on the x axis, keeping the right side
							// fixed.
							if (stageWidth > minXLimit || (mouseEventX - borderWidth) < 0) {
								double right = stage.getX() + stage.getWidth();
								double newWidth = Math.max(stage.getMinWidth(), (stage.getX() - event.getScreenX() + stage.getWidth() + borderWidth));
								stage.setWidth(newWidth);
								stage.setX(right - newWidth);
							}
						} else if (stageWidth > minXLimit || (mouseEventX + startWidthOffset) - stage.getWidth() > 0) {
							stage.setWidth(Math.max(stage.getMinWidth(), mouseEventX + startWidthOffset));
						}
					}
					// Stops the same press and drag from also moving the stage.
					if (dragHandler != null) {
						dragHandler.setEnabled(false);
					}
				}
			}
			// Moves stay unconsumed; the move handler is a scene filter, so consuming would keep
			// moves from every node.
			if (!MouseEvent.MOUSE_MOVED.equals(eventType)) {
				event.consume();
			}
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void detach() {
			if (dragHandler != null) {
				dragHandler.detach();
			}
			// Removes only the scene registrations; handlers added to nodes stay, but return at
			// once because stage is null.
			stage.getScene().removeEventFilter(MouseEvent.MOUSE_MOVED, this);
			stage.getScene().removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
			stage.getScene().removeEventHandler(MouseEvent.MOUSE_PRESSED, this);
			stage.getScene().removeEventHandler(MouseEvent.MOUSE_DRAGGED, this);
			stage = null;
		}

	}

	public static ResizeHandler createResizeHandler(Stage stage, EventHandler<MouseEvent> dragHandler, int borderWidth) {
		ResizeHandler resizeHandler;
		// Any other handler type is not linked, so it is never disabled during a resize.
		if(dragHandler instanceof DragHandler) {
			resizeHandler = new ResizeHandler(stage, (DragHandler)dragHandler, borderWidth);
		} else {
			resizeHandler = new ResizeHandler(stage, null, borderWidth);
		}
		stage.getScene().addEventFilter(MouseEvent.MOUSE_MOVED, resizeHandler);
		stage.getScene().addEventHandler(MouseEvent.MOUSE_RELEASED, resizeHandler);
		stage.getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, resizeHandler);
		stage.getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, resizeHandler);
		// The root gets no handler of its own; its events reach the scene's by bubbling.
		for(Node child : stage.getScene().getRoot().getChildrenUnmodifiable()) {
			installRecursively(child, resizeHandler);
		}
		return resizeHandler;
	}

	public static ResizeHandler createResizeHandler(Stage stage, EventHandler<MouseEvent> dragHandler) {
		return createResizeHandler(stage, dragHandler, 0);
	}

	public static ResizeHandler createResizeHandler(BaseDialog dialog, EventHandler<MouseEvent> dragHandler) {
		// Dialogs use SHADOW_INSETS as the border, putting the hit bands in the shadow margin.
		return createResizeHandler((Stage) dialog.getDialogWindow(), dragHandler, BaseDialog.SHADOW_INSETS);
	}

	public static void installRecursively(Node node, EventHandler<MouseEvent> eventHandler) {
		node.addEventHandler(MouseEvent.MOUSE_RELEASED, eventHandler);
		node.addEventHandler(MouseEvent.MOUSE_PRESSED, eventHandler);
		node.addEventHandler(MouseEvent.MOUSE_DRAGGED, eventHandler);
		if (node instanceof Parent) {
			Parent p = (Parent) node;
			for (Node child : p.getChildrenUnmodifiable()) {
				if (child instanceof Control) {
					continue;
				}
				installRecursively(child, eventHandler);
			}
		}
	}

}
