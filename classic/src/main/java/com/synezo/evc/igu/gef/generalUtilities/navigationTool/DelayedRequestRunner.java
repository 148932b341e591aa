/*
 * Runs a request on an edit part 10 ms later on the SWT display thread, holding at most one
 * pending runner in a static field. Building a runner while another is pending clears the slot
 * instead of scheduling, so the earlier run finds it is no longer pending and does nothing. While
 * waiting, focus and mouse listeners sit on the viewer's control, and they are removed when the
 * run fires, as long as the control is not disposed.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DelayedRequestRunner implements Runnable{
	private EditPartViewer viewer;
	private EditPart editPart;
	private Request request;
	private FocusListener focusListener;
	private MouseListener mouseListener;

	@SuppressWarnings("unused")
	private KeyListener keyListener;
	private static DelayedRequestRunner pendingRequest;
	
	/**
	 * Schedules the request unless another one is pending, in which case the
	 * pending one is cancelled instead.
	 */
	public DelayedRequestRunner(EditPartViewer viewer, Request request, EditPart editPart) {
		super();
		this.request = request;
		this.viewer = viewer;
		this.editPart = editPart;
		
		if(pendingRequest != null){
			pendingRequest = null;
		}
		else{
			installListeners(viewer.getControl());
			pendingRequest = this;
			Display.getDefault().timerExec(10, this);
		}
	}
	
	void clearPending(){
		pendingRequest = null;
	}
	
	void installListeners(Control control) {
		control.addFocusListener(focusListener = new FocusLostListener(this));
		control.addMouseListener(mouseListener = new MouseDownListener(this));
	}
	
	public void run() {
		if(viewer.getControl() != null &&
				!viewer.getControl().isDisposed()){
			viewer.getControl().removeFocusListener(focusListener);
			viewer.getControl().removeMouseListener(mouseListener);
			// The request goes through only if this runner is still the pending one and the edit
			// part is still active. clearPending, or a second construction, cancels it.
			if(pendingRequest == this && editPart.isActive()){
				editPart.performRequest(request);
			}
		}			
		// The slot is cleared even when the control is gone, so a disposed viewer does not block
		// later requests.
		pendingRequest = null;
	}
	
		
}
