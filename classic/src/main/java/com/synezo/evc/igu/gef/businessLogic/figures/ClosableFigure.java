package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * This class is the base figure where initial implementations of all the other
 * figures used in the expression builder dialog are made.  So far, business logic
 * is not implemented at this level, but only common basic figure details are.<br>
 * <p>
 * In this way, the class represents a figure which can be deleted through a
 * delete button which consists of a small red cross. It has some different looks
 * depending on if it is highlighted or not, which is controlled by the
 * appearance of the delete button and changing the border color of the figure
 * when highlighted. 
 * 
 *
 */
public class ClosableFigure extends Figure implements HighlightableFigure {
	/** Content figure contains all the figures which is being built from the 
	 * business elements. */
	protected Figure contentFigure;
	/** A toggle button which allows to delete the figure. */
	protected Figure closeButton;
	/** Image which represents a toggle button to delete the figure. */
	protected final static Image closeImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
	    		File.separator +"Actions images"+ File.separator +"closeButton.gif"));
	/** The expression press listener gives behavior to the delete buttons once they are 
	 * pressed. It can be done an auxiliary variable to be able to remove and add it
	 * to the close buttons of the content figure. */
	private MouseListener pressListener;
	/** The hover cursor listener involves the correct cursor appearance when entering the
	 * figure area with the mouse. It can be done an auxiliary variable to be able to remove
	 * and add it to the content figure. */
	private MouseMotionListener motionListener;
	/** The boolean variable decides if the the figure is shown with or without transparency.
	 * If it is with transparency, the content figure will be shown in lighter colors.
	 *  */
	private boolean dimmed = false;
	
	/**
	 * Instantiates a new closable figure and is built with the basic layout
	 * that other figures are based on.
	 */
	public ClosableFigure () {
		
		// Init close button and content figures
		if (hasCloseButton ()){
			// setHighlighted casts getBorder() to LineStyleBorder, so it can only be used on
			// figures built while this border is set.
			setBorder(new LineStyleBorder(15, GefResources.WHITE, 3));
		}else{
			setBorder(null);
		}
		
		contentFigure = new Figure() ;
		closeButton = new ImageFigure(closeImage);
		
		// Create figure layout
		FlowLayout frameLayout = new FlowLayout(true);
		// The minor spacing of -20 pulls the close button 20 pixels back over the right edge of
		// the content, so the cross overlaps its corner instead of sitting beside it.
		frameLayout.setMinorSpacing(-20);
		frameLayout.setMajorSpacing(0);
		setLayoutManager(frameLayout);
		setOpaque(false);
		
		// Add content and close figures
		add(contentFigure);
		add(closeButton);
		// Stays hidden until setHighlighted(true); subclasses that remove it never show it.
		closeButton.setVisible(false);
		setConstraint(contentFigure, new GridData(GridData.CENTER, GridData.CENTER, false, false));
		setConstraint(closeButton, new GridData (GridData.BEGINNING, GridData.BEGINNING, false, false)); 
	}
	
	/**
	 * Paints the figure, with reduced alpha when it is dimmed.
	 */
	@Override
	public void paint(Graphics graphics) {
		// Saving the state keeps the alpha below from carrying over to figures painted after this
		// one; popState must follow super.paint.
		graphics.pushState();
		// An alpha of 90 out of 255 paints the figure and its children at about 35% opacity.
		if (dimmed) 
			graphics.setAlpha(90);
		super.paint(graphics);
		graphics.popState();
	}
	
	/**
	 * Gets the content figure. This is for action calls, which just add the
	 * contents of the action.
	 * 
	 * @return Content figure
	 */
	public Figure getContent() {
		
		return contentFigure;
	}
	
	/**
	 * Sets the highlighted behavior for the figure (change border,
	 * show or hide the close button and its cursor).
	 * 
	 * @param selected Boolean selected value to decide which look each 
	 * 		item should have
	 * 
	 */
	public void setHighlighted(Boolean selected) {
			
		// selected is a Boolean object, so a null value fails when it is unboxed here.
		if( selected ) {
			// Dotted line on other platforms, dashed on Mac; only the color differs between the
			// two states.
			if( !GefResources.isMacPlatform ) {
				((LineStyleBorder)getBorder()).setLineStyle(Graphics.LINE_DOT);
			} else {
				((LineStyleBorder)getBorder()).setLineStyle(Graphics.LINE_DASH);
			}
			
			((LineStyleBorder)getBorder()).setColor(ColorConstants.red);
			// The same border object is set again because setBorder makes the figure revalidate
			// and repaint with the new style and color.
			setBorder((LineStyleBorder)getBorder());
			
			closeButton.setVisible(true);
			closeButton.setCursor(SharedCursors.HAND);
			
		} else {
			if( !GefResources.isMacPlatform ) {
				((LineStyleBorder)getBorder()).setLineStyle(Graphics.LINE_DOT);
				((LineStyleBorder)getBorder()).setColor(GefResources.WHITE);
			} else {
				((LineStyleBorder)getBorder()).setLineStyle(Graphics.LINE_DASH);
				((LineStyleBorder)getBorder()).setColor(GefResources.WHITE);
			}
			
			setBorder((LineStyleBorder)getBorder());
			
			closeButton.setVisible(false);
			closeButton.setCursor(SharedCursors.ARROW);
		}
	}
	
	/**
	 * Attach listeners to the expression editors so actions can be handled 
	 * later on. It creates a new ExpressionPressListener for the press 
	 * listener and a new HoverCursorListener for the motion listener, and 
	 * adds them to the delete button and the contents respectively. 
	 * 
	 * @param editPart Edit part in the edit domain
	 * @param isFirst Flag passed on to the delete command
	 */
	public void attachListeners (AbstractGraphicalEditPart editPart, boolean isFirst) {
		
		// Listeners are created only once, so later calls are ignored even with a different
		// editPart or isFirst, and the first edit part stays bound.
		if(pressListener == null) {
			pressListener = new ExpressionPressListener(this, editPart, isFirst);
			motionListener = new HoverCursorListener(this);
			closeButton.addMouseListener(pressListener);
			contentFigure.addMouseMotionListener(motionListener);
		}
	}
	
	/**
	 * Adds the given figure to the content figure inside the closable figure.
	 * Checks if the content figure has some layout manager to be able to add 
	 * it. In case it does not have, adds a new stack layout.
	 * 
	 * @param figure Figure that is wanted to be added
	 */
	public void addContent (IFigure figure) {
		
		contentFigure.add(figure);
		// A layout is set only when none exists, so any layout a subclass installed is kept; on a
		// bare content figure the children stack on top of each other.
		if(contentFigure.getLayoutManager() == null)
			contentFigure.setLayoutManager(new StackLayout());
		
	}
	
	/**
	 * Decides which appearance the figure should have depending on if it
	 * has transparency feature or not.
	 * 
	 * @param dimmed Boolean transparency value
	 */
	public void setDimmed (boolean dimmed) {
		this.dimmed = dimmed;
		// Revalidating and repainting makes the new alpha show straight away.
		revalidate();
		repaint();
	}
	
	/**
	 * Consults if the closable figure gets a border, which is the case
	 * while the expression builder dialog is open.
	 * 
	 * @return Is the expression builder dialog open?
	 */
	private boolean hasCloseButton () {
		
		// ExpressionsBuilderDialog has closable figures
		if(ExpressionBuilderDialog.dialogOpen)
			return true;
	
		// The dialog state is read only when the constructor runs; figures built earlier keep the
		// border choice they were built with.
		return false;
	}

}
