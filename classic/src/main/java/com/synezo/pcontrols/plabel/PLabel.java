/*
 * Composite wrapping one SWT Label that fills it, so that colours, font, cursor, tooltip and data
 * can be set on the container. Text, image and alignment are read and written only on the inner
 * label. Style setters, setData and mouse listener registration apply to both widgets, so each
 * shows the same look and reports the same events. When the label gains focus, PLabelFocusListener
 * hands focus back to this composite.
 */
package com.synezo.pcontrols.plabel;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;

public class PLabel extends PComposite {
	
	
	/**
	 * Built in createComposition; every forwarding method dereferences it, so none of them can run
	 * before that.
	 */
	Label label;
	
	
	public PLabel(PComposite parent) {
		super(parent);
	}

	public PLabel(PComposite parent, int style) {
		super(parent, style);
	}

	protected void createComposition() {
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
		if (GefUtilities.macPlatform) {
			// On macPlatform the label is pushed down one pixel; on other platforms all margins
			// stay zero.
			gridLayout.marginTop = 1;
		}
		
		setLayout(gridLayout);
		
		// Uses the inherited style value as its SWT style.
		label = new Label(this, style);
		
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		label.addFocusListener(new PLabelFocusListener(this));
	}
	
	
	public void setData(String key, Object value) {
		super.setData(key, value);
		// Stored on both widgets, so code that reaches the inner label from an event reads the
		// same keyed data as code that holds the composite.
		label.setData(key, value);
	}
	
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		// The listener is attached once per widget, so events over the label are reported too;
		// removeMouseListener detaches it from both.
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
