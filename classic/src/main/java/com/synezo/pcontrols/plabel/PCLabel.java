/*
 * Composite that shows text and an image through a single TruncatingCLabel filling it edge to
 * edge, so text that is too long is cut with an ellipsis. Text, image and alignment are kept only
 * in that inner label. Colours, font, background image, cursor and tooltip are set on both the
 * composite and the label so that they look the same. Mouse listeners are registered on both, so
 * clicks and motion over either reach the caller, and focus that reaches the label is passed back
 * to the composite by FocusForwarder.
 */
package com.synezo.pcontrols.plabel;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class PCLabel extends PComposite {
	
	
	/**
	 * Created in createComposition; every forwarding method below dereferences it, so none of them
	 * can run before that method has.
	 */
	CLabel label;
	
	
	public PCLabel(PComposite parent) {
		super(parent);
	}

	public PCLabel(PComposite parent, int style) {
		super(parent, style);
	}

	protected void createComposition() {
		// One column, with zero layout margins here and zero label margins below, so the label
		// covers the whole composite.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
		setLayout(gridLayout);
		
		// The composite is passed both as the owner and as the SWT parent.
		label = new TruncatingCLabel(this, this, style);
		
		label.setMargins(0, 0, 0, 0);
		
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		label.addFocusListener(new FocusForwarder(this));
	}
	
	
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		// Adding to both widgets makes a listener fire for events over the label as well as over
		// any uncovered part of the composite; the matching remove must detach it from both.
		label.addMouseListener(listener);
	}
	
	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		label.removeMouseListener(listener);
	}
	
	public void addMouseMoveListener(MouseMoveListener listener) {
		super.addMouseMoveListener(listener);
		label.addMouseMoveListener(listener);
	}
	
	public void removeMouseMoveListener(MouseMoveListener listener) {
		super.removeMouseMoveListener(listener);
		label.removeMouseMoveListener(listener);
	}
	
	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		label.addMouseTrackListener(listener);
	}
	
	public void removeMouseTrackListener(MouseTrackListener listener) {
		super.removeMouseTrackListener(listener);
		label.removeMouseTrackListener(listener);
	}
		
	protected void setInternalBackground(Color bg) {
		super.setInternalBackground(bg);
		label.setBackground(bg);
	}
	
	public void setBackgroundImage(Image img) {
		super.setBackgroundImage(img);
		label.setBackgroundImage(img);
	}

	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		label.setCursor(cursor);
	}
	
	protected void setInternalFont(Font font) {
		super.setInternalFont(font);
		label.setFont(font);
	}
	
	protected void setInternalForeground(Color color) {
		super.setInternalForeground(color);
		label.setForeground(color);
	}
	
	public void setToolTipText(String str) {
		super.setToolTipText(str);
		label.setToolTipText(str);
	}
	
	/**
	 * Gets the text.
	 *
	 * @return the text
	 */
	public String getText() {
		return label.getText();
	}
	
	/**
	 * Gets the image.
	 *
	 * @return the image
	 */
	public Image getImage() {
		return label.getImage();
	}

	/**
	 * Gets the alignment.
	 *
	 * @return the alignment
	 */
	public int getAlignment() {
		return label.getAlignment();
	}

	/**
	 * Sets the text.
	 *
	 * @param text the new text
	 */
	public void setText(String text) {
		label.setText(text);
	}
	
	/**
	 * Sets the image.
	 *
	 * @param image the new image
	 */
	public void setImage(Image image) {
		label.setImage(image);
	}
	
	/**
	 * Sets the alignment.
	 *
	 * @param alignment the new alignment
	 */
	public void setAlignment(int alignment) {
		label.setAlignment(alignment);
	}
}
