package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.LabeledContainer;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Titled container for a pop up. PopUpResizeListener handles its moving, resizing and
 * double-click.
 */
public class PopUpFigure extends LabeledContainer {

	/* ********************* ATTRIBUTES ********************* */
	static final Font titleFont = ResourceManager.getFont("Arial",10,SWT.BOLD);
	
	private ScreenEditPart editPart;
	private boolean resizable;

	/* ********************* CONSTRUCTORS ********************* */
	/**
	 * Constructor.
	 */
	public PopUpFigure() {
		super( new PopUpBorder() );
		// StackLayout makes each child fill the client area.
		setLayoutManager( new StackLayout() );
		setOpaque( true );
		// Focus must be enabled for the requestFocus call in PopUpResizeListener.mousePressed.
		setRequestFocusEnabled( true );
		installListeners();
	}

	/**
	 * Constructor.
	 * @param string Pop up label
	 * @param parentPart Pop up's parent ScreenEditPart
	 * @param isResizable Boolean flag set by the user to be able to resize the pop up
	 */
	public PopUpFigure ( String string, EditPart parentPart, boolean isResizable ) {
		this();
		setLabel(string);
		// parentPart must be a ScreenEditPart, or this cast throws. PopUpEditPart passes the
		// model's modal flag as isResizable.
		this.editPart=(ScreenEditPart) parentPart;
		resizable=isResizable;
	}

	
	/**
	 * Adds the necessary listeners over the PopUp
	 */
	protected void installListeners() {
		PopUpResizeListener resizeListener = new PopUpResizeListener(this);
		addMouseMotionListener(resizeListener);
		addMouseListener(resizeListener);
	}


	/**
	 * Getter of the popup's edit part
	 * @param popUpFigure PopUp figure
	 * @return Popup's parent screen edit part
	 */
	static ScreenEditPart getEditPart(PopUpFigure popUpFigure) {
		// Package-level static accessors let the listener read these private fields.
		return popUpFigure.editPart;
	}

	
	/**
	 * Getter of the popup's resizable flag
	 * @param popUpFigure PopUp figure
	 * @return Popup's resizable flag
	 */
	static boolean isResizable(PopUpFigure popUpFigure) {
		return popUpFigure.resizable;
	}

}
