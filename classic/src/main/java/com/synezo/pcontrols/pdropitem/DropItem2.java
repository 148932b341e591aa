/*
 * Builds a themed toggle control from nested composites that show an optional icon and optional
 * text. A mouse press or the space bar flips the checked state and notifies the registered
 * selection listeners. Mouse and mouse-track listeners are copied to every child widget, so the
 * whole area reacts to the pointer. The normal, hover and disabled looks come from indices 0, 2
 * and 3 of one image array. The composites built by buildLayout must exist before initLayoutStyle
 * adjusts them and before initListeners registers on them.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class DropItem2 extends PComposite {

	public static final String imageDir = ThemeResources.resourcesDir + "pdropitem" + File.separator;

	protected Label textLabel;
	private Image image;
	private boolean checked;
	protected Composite labelComposite;
	protected Composite outerComposite;

	protected Composite middleComposite;
	/**
	 * Duplicates are kept, so a listener added twice is called twice per toggle.
	 */
	private List<SelectionListener> selectionListeners;
	public boolean dropped;

	private Color disabledForeground;
	protected Label imageLabel;
	/**
	 * Index 1 is not read in this class; subclasses swap it into index 0. Starts as four nulls, so
	 * no image appears until setImages supplies one.
	 */
	private Image[] images = new Image[4];

	public DropItem2(PComposite parent, int style) {
		super(parent, style, false, null);

		// initListeners must finish before setChecked is called, because fireSelected iterates the
		// list it creates.
		initLayoutStyle();
		initListeners();
	}

	private void initListeners() {
		this.selectionListeners = new ArrayList<SelectionListener>();

		this.addKeyListener(keyForceTraverseListener);
		// Registered through the overridden addMouseListener, so a press on any child also
		// toggles; SWT does not pass a child's mouse event on to its parent, so one press toggles
		// once.
		this.addMouseListener(new ToggleClickListener());
		this.addKeyListener(new SpaceKeyToggleListener());
		this.addMouseTrackListener(new HoverForegroundListener());
	}

	@Override
	protected void createComposition() {
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 0;
		this.setLayout(gl);
		this.setBackgroundMode(SWT.INHERIT_FORCE);
		buildLayout(this);
	}

	/**
	 * Por defecto, se pone el campo como 'LEFT'
	 */
	protected void initLayoutStyle() {
		// Runs after buildLayout, whose composites it reconfigures; the content margin ends at 5
		// pixels instead of the 10 set there.
		this.checked = false;
		// LEFT, RIGHT and CENTER are tested in that order, so the first one set wins and a style
		// with none of them gets LEFT.
		if ((this.style & SWT.LEFT) > 0) {
			this.setHorizontalAlignment(SWT.LEFT);
		} else if ((this.style & SWT.RIGHT) > 0) {
			this.setHorizontalAlignment(SWT.RIGHT);
		} else if ((this.style & SWT.CENTER) > 0) {
			this.setHorizontalAlignment(SWT.CENTER);
		} else {
			this.setHorizontalAlignment(SWT.LEFT);
		}
		((GridLayout) this.middleComposite.getLayout()).marginWidth = 5;
	}

	public void setContentMarginWidth(int width) {
		((GridLayout) this.middleComposite.getLayout()).marginWidth = width;
	}

	public void setMarginWidth(int width) {
		this.setContentMarginWidth(width);
	}

	public void setMarginHeight(int height) {
		((GridLayout) this.middleComposite.getLayout()).marginHeight = height;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Listeners are notified even when the value does not change; setCheckedQuietly stores it
		// without notifying.
		this.fireSelected();
	}

	public void setCheckedQuietly(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		// A null image hides the icon but keeps the previous image in the field, so getImage still
		// returns it.
		if (image != null) {
			this.image = image;
			this.imageLabel.setImage(image);
			this.setIconVisible(true);
		} else {
			this.setIconVisible(false);
		}
	}

	/**
	 * Takes the normal, hover, pressed and disabled images of the button, as setImages does.
	 */
	public void setImage(Image[] images) {
		this.setImages(images);
	}

	public void setHorizontalAlignment(int alignment) {
		((GridData) this.labelComposite.getLayoutData()).horizontalAlignment = alignment;
	}

	protected void setIconVisible(boolean visible) {
		((GridData) this.imageLabel.getLayoutData()).exclude = !visible;
		// Excluding the label leaves it no grid space, and the spacing drops to 0 so no gap
		// remains before the text; a visible icon gets 5 pixels.
		this.imageLabel.setVisible(visible);

		if (!visible) {
			((GridLayout) this.labelComposite.getLayout()).horizontalSpacing = 0;
		} else {
			((GridLayout) this.labelComposite.getLayout()).horizontalSpacing = 5;
		}
	}

	public void setBackground(Color background) {
		super.setBackground(background);
		this.outerComposite.setBackground(background);
	}

	protected Composite buildLayout(final DropItem2 item) {
		// The outer composite keeps a 3-pixel margin where the dotted focus frame is drawn. The
		// middle composite holds the content margin and a 23-pixel height hint, and the label
		// composite puts icon and text side by side.
		this.outerComposite = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 3;
		gl.marginWidth = 3;
		gl.horizontalSpacing = 0;
		this.outerComposite.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.outerComposite.setLayoutData(gd);
		this.outerComposite.setBackground(this.getParent().getBackground());

		this.middleComposite = new Composite(this.outerComposite, SWT.NONE);
		gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 10;
		gl.horizontalSpacing = 0;
		this.middleComposite.setLayout(gl);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 23;
		this.middleComposite.setLayoutData(gd);
		this.middleComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		// Crear un composite que contendrá las imágenes o el icono y el texto
		this.labelComposite = new Composite(this.middleComposite, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.labelComposite.setLayout(gl);
		gd = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		this.labelComposite.setLayoutData(gd);

		// Crear el label que contendrá la imagen
		this.imageLabel = new Label(this.labelComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, GridData.CENTER, false, true);
		this.imageLabel.setLayoutData(gd);

		this.setIconVisible(false);

		// Crear el label que contendrá el texto
		createLabel(this.labelComposite);

		return this.labelComposite;
	}

	@Override
	protected void removeTraverseFeedback() {
		// The focus frame is drawn straight onto the composite and not kept, so a redraw erases
		// it.
		this.outerComposite.redraw();
	}

	@Override
	protected void drawTraverseFeedback() {
		GC gc = new GC(this.outerComposite);
		gc.setForeground(ThemeResources.colorHex82888C);
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setLineWidth(1);
		// drawRectangle covers width plus one pixels, so a 100 by 30 composite gets a frame from
		// (0,0) to (99,29), its last visible pixels.
		gc.drawRectangle(0, 0, this.outerComposite.getSize().x - 1, this.outerComposite.getSize().y - 1);
		gc.dispose();
	}

	protected void createLabel(final Composite parent) {
		// Crear el label que contendra el texto, sin los estilos propios del control
		int cleanStyle = style & (~SWT.BORDER);
		// Clears bits 2, 0x10000 and 1 as well as BORDER, so the text label does not take them;
		// PriorityDropButton reads bits 2 and 0x10000 as its priority.
		cleanStyle &= (~2) & (~0x10000) & (~1);
		this.textLabel = new Label(parent, cleanStyle);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
		this.textLabel.setLayoutData(gd);
		// Hidden and excluded, with the label composite at one column, until setText gets
		// non-empty text.
		this.textLabel.setVisible(false);
		((GridData) this.textLabel.getLayoutData()).exclude = true;
		((GridLayout) this.labelComposite.getLayout()).numColumns = 1;
	}

	public Label getLabel() {
		return this.textLabel;
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		this.background = getTheme().getDropItemBackground();
		this.foreground = getTheme().getDropItemForeground();
		this.disabledForeground = getTheme().getDropItemDisabledForeground();
	}

	@Override
	protected boolean isTraversable() {
		return true;
	}

	@Override
	protected void refreshStyle() {
		// The inner area takes the parent's background, not the theme's drop-item background.
		super.setInternalBackground(this.getParent().getBackground());
		super.refreshStyle();

		// Disabled shows image 3 only when the array has at least four entries, so the three-entry
		// arrays of subclasses keep their current image.
		if (isEnabled()) {
			this.setInternalForeground(this.foreground);
			if (this.getImages() != null && this.getImages()[0] != null) {
				this.setImage(this.getImages()[0]);
			}
		} else {
			this.setInternalForeground(this.disabledForeground);
			if (this.getImages() != null && this.getImages().length >= 4 && this.getImages()[3] != null) {
				this.setImage(this.getImages()[3]);
			}
		}
	}

	public void setData(Object data) {
		// Children carry the same data, so code reading getData from whichever child got an event
		// finds this control's value.
		super.setData(data);
		this.labelComposite.setData(data);
		this.middleComposite.setData(data);
		this.textLabel.setData(data);
		this.imageLabel.setData(data);
	}

	/**************************************************************************/
	// Internal background y foreground : Label y los dos composites.
	/**************************************************************************/

	public String getText() {
		return this.textLabel.getText();
	}

	/**
	 * El label solo contiene texto si text.length() es mayor que 0
	 */
	public void setText(String text) {
		this.textLabel.setText(text);
		// A null text is not accepted; an empty text hides the label and drops to one column, so
		// the icon is laid out alone.
		if (text.length() > 0) {
			this.textLabel.setVisible(true);
			((GridData) this.textLabel.getLayoutData()).exclude = false;
			((GridLayout) this.labelComposite.getLayout()).numColumns = 2;
		} else {
			this.textLabel.setVisible(false);
			((GridData) this.textLabel.getLayoutData()).exclude = true;
			((GridLayout) this.labelComposite.getLayout()).numColumns = 1;
		}
	}

	public void setInternalBackground(Color background) {
		this.middleComposite.setBackground(background);
		this.labelComposite.setBackground(background);
		this.textLabel.setBackground(background);
	}

	public void setInternalForeground(Color foreground) {
		super.setInternalForeground(foreground);
		this.textLabel.setForeground(foreground);
	}

	public void setToolTipText(String text) {
		super.setToolTipText(text);
		this.middleComposite.setToolTipText(text);
		this.labelComposite.setToolTipText(text);
		this.textLabel.setToolTipText(text);
		this.imageLabel.setToolTipText(text);
	}

	public void setInternalFont(Font font) {
		super.setInternalFont(font);
		this.textLabel.setFont(font);
	}

	/**************************************************************************/
	// LISTENERS
	/**************************************************************************/

	private void fireSelected() {
		// Each listener gets a fresh Event whose widget is this control. The list is iterated
		// directly, so listeners must not add or remove selection listeners while being called.
		for (SelectionListener listener : this.selectionListeners) {
			Event event = new Event();
			event.widget = this;
			listener.widgetSelected(new SelectionEvent(event));
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		this.selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		this.selectionListeners.remove(listener);
	}

	@Override
	public void addMouseListener(MouseListener listener) {
		// Added to the composite and all four children so presses anywhere reach it;
		// removeMouseListener undoes all five.
		super.addMouseListener(listener);
		this.labelComposite.addMouseListener(listener);
		this.middleComposite.addMouseListener(listener);
		this.textLabel.addMouseListener(listener);
		this.imageLabel.addMouseListener(listener);
	}

	@Override
	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		this.labelComposite.removeMouseListener(listener);
		this.middleComposite.removeMouseListener(listener);
		this.textLabel.removeMouseListener(listener);
		this.imageLabel.removeMouseListener(listener);
	}

	@Override
	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		this.labelComposite.addMouseTrackListener(listener);
		this.middleComposite.addMouseTrackListener(listener);
		this.textLabel.addMouseTrackListener(listener);
		this.imageLabel.addMouseTrackListener(listener);
	}

	@Override
	public void removeMouseTrackListener(MouseTrackListener listener) {
		super.removeMouseTrackListener(listener);
		this.labelComposite.removeMouseTrackListener(listener);
		this.middleComposite.removeMouseTrackListener(listener);
		this.textLabel.removeMouseTrackListener(listener);
		this.imageLabel.removeMouseTrackListener(listener);
	}

	/**************************************************************************/
	// INNER CLASSES
	/**************************************************************************/
	/**
	 * Alterna el estado al pulsar con el ratón.
	 */
	private class ToggleClickListener extends MouseAdapter {

		public void mouseDown(final MouseEvent e) {
			DropItem2.this.setChecked(!DropItem2.this.isChecked());
		}
	}

	/**
	 * Alterna el estado al pulsar la barra espaciadora.
	 */
	private class SpaceKeyToggleListener extends KeyAdapter {

		public void keyPressed(final KeyEvent e) {
			if (e.keyCode == SWT.SPACE) {
				DropItem2.this.setChecked(!DropItem2.this.isChecked());
			}
		}
	}

	/**
	 * Cambia la imagen en caso de hover.
	 */
	private class HoverForegroundListener extends MouseTrackAdapter {
		public void mouseEnter(final MouseEvent e) {
			if (DropItem2.this.isEnabled()) {
				// The subclass arrays shown leave index 2 null, so hovering leaves their image
				// unchanged.
				if (getImages() != null && getImages()[2] != null) {
					applyThirdImage();
				}
			}
		}

		public void mouseExit(final MouseEvent e) {
			// Children carry this listener too, so moving between them raises an exit; the image
			// is reset only when the cursor is outside the control's bounds.
			Point pt = DropItem2.this.toControl(e.display.getCursorLocation());
			if (!DropItem2.this.isEnabled()) {
				if (getImages().length >= 4 && getImages()[3] != null) {
					setImage(getImages()[3]);
				}
				return;
			}
			if (new Rectangle(0, 0, getSize().x, getSize().y).contains(pt)) {
				return;
			}
			if (getImages()[0] != null) {
				setImage(getImages()[0]);
			}
		}
	}

	/**
	 * Configurador de iconos
	 */

	protected Image[] getImages() {
		return images;
	}

	public void setImages(Image[] images) {
		// The caller's array itself is stored, so later writes to it change what refreshStyle and
		// the hover handler show.
		this.images = images;
		if (images[0] != null) {
			setImage(images[0]);
		}
	}

	private void applyThirdImage() {
		if (getImages()[2] != null) {
			this.setImage(getImages()[2]);
		}
	}

	/**
	 * Accesor
	 */
	static void applyThirdImageOf(DropItem2 item) {
		item.applyThirdImage();
	}

}
