package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The purpose of this class is to add window moving capabilities to the window header.
 * It contains listeners for move action for the window.
 */
public class DialogFrame {
	/**
	 * Set by MouseDownFilter and cleared by MouseUpFilter or a maximize toggle. MouseMoveFilter
	 * moves the shell only while it is true.
	 */
	boolean dragging;
	/**
	 * Starts true because the constructor registers the filters right away.
	 */
	private boolean filtersEnabled = true;
	Point shellStartLocation;
	Point cursorStartLocation;
	Listener mouseDownFilter, mouseUpFilter, mouseMoveFilter, doubleClickFilter;
	Shell shell;
	
	/**
	 * Constructs a frame. The frame must be able to drag its shell
	 * by dragging from different regions. These will be regions of composite.
	 * Certain controls will receive mouse events, and so must be excluded
	 * from the dragging.
	 */
	public DialogFrame(Composite composite) {
		// The filters go on the display, so they see mouse events from every shell, not only this
		// one. Each filter narrows them down itself.
		shell = composite.getShell();
		Display.getDefault().addFilter(SWT.MouseDown, mouseDownFilter = new MouseDownFilter(this, composite));
		Display.getDefault().addFilter(SWT.MouseUp, mouseUpFilter = new MouseUpFilter(this, composite));
		Display.getCurrent().addFilter(SWT.MouseMove, mouseMoveFilter = new MouseMoveFilter(this, composite));
		Display.getDefault().addFilter(SWT.MouseDoubleClick, doubleClickFilter = new DoubleClickFilter(this, composite));
	}
	
	/**
	 * Counts a (possible) drag only if it starts from composite
	 * or a descendant of composite that has no move or mouse down
	 * listeners of its own.
	 */
	boolean canDrag(Control source, Composite composite){
		// The composite itself always counts, even if it has listeners of its own.
		if (source == composite)
			return true;
		Control parent = source;
		while(parent != null){
			// A control on the way up with move or mouse-down listeners keeps its clicks. Running
			// past the top to null means source lies outside composite.
			if (parent.getListeners(SWT.Move).length > 0 ||
				parent.getListeners(SWT.MouseDown).length > 0)
				return false;
			if (parent == composite)
				return true;
			parent = parent.getParent();
		}
		return false;
	}
	
	/**
	 * Removes filters from the display
	 */
	public void dispose() {
		// disableFilters removes only the down, up and move filters, so the double-click filter
		// has to be removed separately here.
		disableFilters();
		if (Display.getDefault() != null) {
			if(doubleClickFilter != null) {
				Display.getDefault().removeFilter(SWT.MouseDoubleClick, doubleClickFilter);
			}
		}
		// Once these are null, enableFilters adds nothing back, because it checks mouseDownFilter
		// first.
		doubleClickFilter = null;
		mouseMoveFilter = null;
		mouseUpFilter = null;
		mouseDownFilter = null;
	}
	
	/**
	 * Enables filters for this dialog frame.
	 */
	public void enableFilters() {
		// The flag keeps repeated calls from adding the same filters a second time.
		if (!filtersEnabled) {
			if (Display.getDefault() != null) {
				if (mouseDownFilter != null) {
					Display.getDefault().addFilter(SWT.MouseDown, mouseDownFilter);
					Display.getDefault().addFilter(SWT.MouseUp, mouseUpFilter);
					Display.getDefault().addFilter(SWT.MouseMove, mouseMoveFilter);
				}
			}
			filtersEnabled = true;
		}
	}
	
	/**
	 * Disables filters for this dialog frame.
	 */
	public void disableFilters() {
		if(filtersEnabled) {
			if (Display.getDefault() != null) {
				if (mouseDownFilter != null) {
					Display.getDefault().removeFilter(SWT.MouseDown, mouseDownFilter);
					Display.getDefault().removeFilter(SWT.MouseUp, mouseUpFilter);
					Display.getDefault().removeFilter(SWT.MouseMove, mouseMoveFilter);
				}
			}
			filtersEnabled = false;
		}
	}
	
	/**
	 * @return true if the filters are enabled, false otherwise.
	 */
	public boolean isFiltersEnabled() {
		return filtersEnabled;
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * @return true while the shell this frame moves is not disposed.
	 */
	public boolean isAlive() {
		return shell != null && !shell.isDisposed();
	}
}
