/*
 * Edits a background style in a palette panel. A color combo on the left chooses transparent, flat
 * color or gradient, and an image chooser on the right picks an image with horizontal and vertical
 * repeat. Either constructor first sets the allow flags and initial values, then builds the
 * widgets, then pushes the values into them. The listener classes of this package write user
 * choices back into the protected fields and fire property changes. getStyles2 reads those fields
 * to build a new BackgroundStyle, and setStyle loads one back into both the fields and the
 * widgets.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.ImageChooserComposite;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pcombo.PaletteItemType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BackgroundCompo extends PropertyChangeComposite implements StyleProvider {
	/**
	 * Decides which sections exist: createControls builds the color panel only when colorAllowed
	 * and the image widgets only when imageAllowed, so the matching widget fields stay null
	 * otherwise.
	 */
	protected boolean imageAllowed;
	protected boolean transparentAllowed;
	protected boolean colorAllowed;
	/**
	 * True means no fill; getStyles2 tests it before the color picker, so it wins over any color
	 * or gradient still held.
	 */
	protected boolean transparent;
	protected EVCImage image;
	protected Gradient gradient;
	protected EVCProjectModel project;
	protected boolean repeatX;
	protected boolean repeatY;
	/**
	 * Path of the current image file, read back by setImageLinkVisible and by the image listener.
	 */
	protected String imagePath;
	protected ToolItem repeatHorItem;
	protected ToolItem repeatVerItem;
	protected ToolItem spareItem1;
	protected ToolItem spareItem2;
	protected ColorCombo colorPicker;
	/**
	 * The colour's six hex digits as typed by the user; null while the compo shows no such text.
	 */
	protected Text hexText;
	protected PComposite imagePanel;
	private ToolBar toolBar;
	protected ImageChooserComposite imageChooser;
	/**
	 * Matches exactly six hex digits in either case, the same width that formatRgb produces.
	 */
	public static final String HEX_COLOR_PATTERN = "[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]";
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ac";
	/**
	 * Current flat color; BackgroundTypeListener overwrites its channels in place, so the object
	 * must stay non-null while the picker is live, and dispose nulls it only at the end.
	 */
	protected RGB color;

	/**
	 * Starts transparent, with a black color, a default linear gradient and both repeats on. The
	 * allow flags are set before createControls because it reads them to decide which panels to
	 * build.
	 */
	public BackgroundCompo(PComposite parent, EVCProjectModel project, boolean showImageControls, boolean showColorControls, boolean showSvgControls) {
		super(parent);
		this.transparent = true;
		this.image = null;
		this.imagePath = null;
		this.repeatX = true;
		this.repeatY = true;
		this.project = project;
		this.color = new RGB(0, 0, 0);
		this.gradient = new LinearGradient();
		this.imageAllowed = showImageControls;
		this.colorAllowed = showColorControls;
		this.transparentAllowed = true;
		int style = 1;
		createControls();
		// Type 0 is the transparent case in applyType, so the color combo starts on transparent.
		applyType(0);
	}

	/**
	 * Copies the style's flags and values into fields first, then builds the widgets and shows the
	 * values; a missing background color falls back to black (0, 0, 0).
	 */
	public BackgroundCompo(PComposite parent, BackgroundStyle style, EVCProjectModel proj) {
		super(parent);
		this.imageAllowed = style.canHaveImage();
		this.transparentAllowed = style.canBeTransparent();
		this.colorAllowed = style.canHaveColor();
		this.transparent = style.isBackgroundType(0);
		// The image is taken only when images are allowed and the style has one with a non-null
		// file; otherwise image and imagePath stay null and both repeat flags keep their default
		// false.
		if (this.imageAllowed && style.hasBackgroundImage() && style.getBackgroundImage().getImage() != null) {
			this.image = evcImageOf(style.getBackgroundImage().getImage());
			this.imagePath = style.getBackgroundImage().getImage().getFilePath();
			BackgroundImageType repeatType = style.getBackgroundImage().getType2();
			// REPEAT sets both flags, REPEAT_X and REPEAT_Y set one each, and any other type sets
			// neither; repeatTypeOf maps them back.
			this.repeatX = repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_X;
			this.repeatY = repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_Y;
		}

		int r = 0;
		int g = 0;
		int b = 0;
		EVCColor backgroundColor = style.getBackgroundColor();
		if (backgroundColor != null) {
			r = backgroundColor.getRed();
			g = backgroundColor.getGreen();
			b = backgroundColor.getBlue();
		}

		this.color = new RGB(r, g, b);
		this.gradient = style.getBackgroundGradient();
		this.project = proj;
		createControls();
		// applyType sets the combo from the raw type, then setStyle reapplies the whole style and
		// also shows or hides the image panel.
		applyType(style.getBackgroundType());
		this.setStyle(style);
	}

	/**
	 * Lays out two columns, the color panel on the left and imagePanel on the right, each with a
	 * 30-pixel height hint.
	 */
	protected void createControls() {
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.setLayout(gl);
		Composite colorPanel = new Composite(this, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		colorPanel.setLayout(gl);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
		colorPanel.setLayoutData(gd);
		colorPanel.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.compoColor");
		// imagePanel is created even when images are not allowed, because setStyle toggles its
		// exclude flag and visibility.
		this.imagePanel = new PComposite(this);
		this.imagePanel.setBackgroundMode(1);
		gl = new GridLayout(2, false);
		gl.marginHeight = 1;
		gl.marginWidth = 0;
		this.imagePanel.setLayout(gl);
		gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		this.imagePanel.setLayoutData(gd);
		int height = 30;
		((GridData) colorPanel.getLayoutData()).heightHint = height;
		((GridData) this.imagePanel.getLayoutData()).heightHint = height;
		if (this.colorAllowed) {
			this.createColorPanel(colorPanel);
		}

		if (this.imageAllowed) {
			this.createImagePanel(this.imagePanel);
		}

	}

	/**
	 * Chooses the palette config by transparentAllowed: BACKGROUND when allowed, BACKGROUND_COMPO
	 * when not. The same BackgroundTypeListener is given to the combo and also registered for its
	 * selection events.
	 */
	protected PComposite createColorPanel(Composite parent) {
		PComposite panel = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		GridData gd = new GridData(1, 2, false, true);
		gd.widthHint = 60;
		panel.setLayoutData(gd);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		panel.setLayout(gl);
		BackgroundTypeListener typeListener = new BackgroundTypeListener(this);
		if (this.transparentAllowed) {
			this.colorPicker = new ColorCombo(panel, 0, typeListener, PaletteConfig.BACKGROUND);
		} else {
			this.colorPicker = new ColorCombo(panel, 0, typeListener, PaletteConfig.BACKGROUND_COMPO);
		}

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.colorPicker.setLayoutData(gd);
		this.colorPicker.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.selColor");
		// Event type 13 is SWT.Selection; the listener checks hasSelection before it acts.
		this.colorPicker.addListener(13, typeListener);
		return panel;
	}

	/**
	 * Adds the two repeat toggles to the chooser's own toolbar, so they sit next to its image
	 * controls.
	 */
	protected void createImagePanel(PComposite parent) {
		this.imageChooser = new ImageChooserComposite(parent, true);
		GridData grid = new GridData(SWT.FILL, SWT.CENTER, true, true);
		this.imageChooser.setLayoutData(grid);
		this.imageChooser.addListener(new ImageChangeListener(this));
		// As a CHECK item it keeps a toggled state that RepeatXListener reads.
		this.repeatHorItem = new ToolItem(this.imageChooser.getToolBar(), SWT.CHECK);
		this.repeatHorItem.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.repeatHor");
		this.repeatHorItem.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor(String.valueOf(ThemeResources.propertiesDir) + "repeat_horiz_icon.png")));
		this.repeatHorItem.setToolTipText(Messages2.getMessage("BackgroundCompo.3"));
		// Both toggles start off; applyType and setStyle later set them from repeatX and repeatY
		// when an image is present.
		this.repeatHorItem.setSelection(false);
		this.repeatVerItem = new ToolItem(this.imageChooser.getToolBar(), SWT.CHECK);
		this.repeatVerItem.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.repeatVer");
		this.repeatVerItem.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor(String.valueOf(ThemeResources.propertiesDir) + "repeat_vert_icon.png")));
		this.repeatVerItem.setToolTipText(Messages2.getMessage("BackgroundCompo.4"));
		this.repeatVerItem.setSelection(false);
		this.repeatHorItem.addSelectionListener(new RepeatXListener(this));
		this.repeatVerItem.addSelectionListener(new RepeatYListener(this));
	}

	/**
	 * Maps background types 0, 1 and 2 to transparent, flat color and gradient in the combo; other
	 * values leave the combo as it is. The repeat toggles are synced only when an image is set,
	 * which both constructors do only when imageAllowed, so the toggles exist.
	 */
	private void applyType(int type) {
		if (type == 0) {
			if (this.colorAllowed) {
				this.colorPicker.setTransparent();
			}
		} else if (type == 1) {
			if (this.colorAllowed) {
				this.colorPicker.setColor(this.color);
			}
		} else if (type == 2 && this.colorAllowed) {
			this.colorPicker.setGradient(this.gradient);
		}

		if (this.image != null) {
			this.repeatHorItem.setSelection(this.repeatX);
			this.repeatVerItem.setSelection(this.repeatY);
		}

	}

	@Override
	public List<CssStyle> getStyles2() {
		// Builds a fresh BackgroundStyle on each call. When not transparent, the combo's selected
		// type decides between color and gradient; with color not allowed, neither is set.
		List<CssStyle> res = new ArrayList();
		BackgroundStyle backgroundStyle = new BackgroundStyle();
		if (this.transparent) {
			backgroundStyle.setBackgroundType(0);
		} else if (this.colorAllowed && this.colorPicker.getSelectedType() == PaletteItemType.COLOR) {
			backgroundStyle.setBackgroundColor(new EVCColor(this.color.red, this.color.green, this.color.blue));
		} else if (this.colorAllowed && this.colorPicker.getSelectedType() == PaletteItemType.GRADIENT) {
			backgroundStyle.setBackgroundGradient(this.gradient);
		}

		if (this.imageAllowed) {
			// With images allowed an image entry is always written, even with no image, where
			// imageFileOf gives null; for example, repeatX true and repeatY false gives REPEAT_X.
			backgroundStyle.setBackgroundImage(new BackgroundImage(imageFileOf(this.image), repeatTypeOf(this.repeatX, this.repeatY)));
		}

		res.add(backgroundStyle);
		return res;
	}

	/**
	 * Reloads the allow flags from style, then applies its type: transparent only when allowed,
	 * color or gradient only when color is allowed. A type that is not allowed leaves the fields
	 * and the combo unchanged.
	 */
	public void setStyle(BackgroundStyle style) {
		this.imageAllowed = style.canHaveImage();
		this.transparentAllowed = style.canBeTransparent();
		this.colorAllowed = style.canHaveColor();
		if (style.isBackgroundType(0) && this.transparentAllowed) {
			this.transparent = true;
			if (this.colorAllowed) {
				this.colorPicker.setTransparent();
			}
		} else if (style.isBackgroundType(1) && this.colorAllowed) {
			this.color = new RGB(style.getBackgroundColor().getRed(), style.getBackgroundColor().getGreen(),
					style.getBackgroundColor().getBlue());
			this.colorPicker.setColor(this.color);
			if (this.transparentAllowed) {
				this.transparent = false;
			}
		} else if (style.isBackgroundType(2) && this.colorAllowed) {
			// A new LinearGradient filled by copyFrom, so this field never points at the style's
			// own gradient object.
			this.gradient = new LinearGradient();
			this.gradient.copyFrom(style.getBackgroundGradient());
			this.colorPicker.setGradient(this.gradient);
			if (this.transparentAllowed) {
				this.transparent = false;
			}
		}

		if (this.imageAllowed) {
			((GridData) this.imagePanel.getLayoutData()).exclude = false;
			this.imagePanel.setVisible(true);
			// With no image in the style the chooser is given an empty path, while imagePath keeps
			// its old value.
			if (!style.hasBackgroundImage() || style.getBackgroundImage().getImage() == null) {
				this.image = null;
				this.imageChooser.setImagePath("");
			} else {
				this.image = evcImageOf(style.getBackgroundImage().getImage());
				BackgroundImageType repeatType = style.getBackgroundImage().getType2();
				this.repeatX = repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_X;
				this.repeatY = repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_Y;
				this.imagePath = style.getBackgroundImage().getImage().getFilePath();
				this.repeatHorItem.setSelection(this.repeatX);
				this.repeatVerItem.setSelection(this.repeatY);
				this.imageChooser.setImagePath(this.image.getPath());
			}
		} else {
			this.image = null;
			((GridData) this.imagePanel.getLayoutData()).exclude = true;
			this.imagePanel.setVisible(false);
		}

		this.layout();
	}

	@Override
	public boolean isModified() {
		return true;
	}

	/**
	 * Disposes the child widgets that were built, then drops model references before the
	 * superclass dispose; colorPicker is created only when colorAllowed.
	 */
	@Override
	public void dispose() {
		if (this.imageChooser != null) {
			this.imageChooser.dispose();
		}

		if (this.colorAllowed) {
			this.colorPicker.dispose();
		}

		this.image = null;
		this.gradient = null;
		this.color = null;
		super.dispose();
	}

	/**
	 * The repeat type of the background image for the two repeat flags (the inverse of the reading
	 * in the constructor and setStyle).
	 */
	private static BackgroundImageType repeatTypeOf(boolean repeatX, boolean repeatY) {
		// Both flags win over either single one, so (true, false) gives REPEAT_X and (false,
		// false) gives NO_REPEAT.
		if (repeatX && repeatY) {
			return BackgroundImageType.REPEAT;
		} else if (repeatX) {
			return BackgroundImageType.REPEAT_X;
		} else if (repeatY) {
			return BackgroundImageType.REPEAT_Y;
		}
		return BackgroundImageType.NO_REPEAT;
	}

	/**
	 * The style's image file as the image this compo edits, and back (null stays null).
	 */
	private static EVCImage evcImageOf(ImageFile file) {
		return file == null ? null : new EVCImage(new File(file.getFilePath()));
	}

	private static ImageFile imageFileOf(EVCImage image) {
		return image == null ? null : new ImageFile(new File(image.getPath()));
	}

	/**
	 * The image chooser shows the chosen image's path (true) or none (false).
	 */
	void setImageLinkVisible(boolean visible) {
		if (this.imageChooser != null) {
			// Shows an empty path when hidden or when no path is known.
			this.imageChooser.setImagePath(visible && this.imagePath != null ? this.imagePath : "");
		}
	}

	// Accessors used by the listener classes of this package.
	/**
	 * Sets the background image to the chosen image (null clears it).
	 */
	static void setBackgroundImage(BackgroundCompo owner, EVCImage image) {
		owner.image = image;
	}

	static RGB getColor(BackgroundCompo owner) {
		return owner.color;
	}

	static String getImagePath(BackgroundCompo owner) {
		return owner.imagePath;
	}

	static EVCProjectModel getProject(BackgroundCompo owner) {
		return owner.project;
	}

	static ToolItem getRepeatVerItem(BackgroundCompo owner) {
		return owner.repeatVerItem;
	}

	static boolean isTransparent(BackgroundCompo owner) {
		return owner.transparent;
	}

	static void setRepeatY(BackgroundCompo owner, boolean repeatY) {
		owner.repeatY = repeatY;
	}

	static void setImagePath(BackgroundCompo owner, String value) {
		owner.imagePath = value;
	}

	static void setTransparent(BackgroundCompo owner, boolean value) {
		owner.transparent = value;
	}

	static ColorCombo getColorSelector(BackgroundCompo owner) {
		return owner.colorPicker;
	}

	static Text getHexText(BackgroundCompo owner) {
		return owner.hexText;
	}

	/**
	 * Returns the same field as getHexText.
	 */
	static Text getColorCodeText(BackgroundCompo owner) {
		return owner.hexText;
	}

	/**
	 * Sets the same flag as setTransparent.
	 */
	static void noBackground(BackgroundCompo owner, boolean value) {
		owner.transparent = value;
	}

	static void backgroundGradient(BackgroundCompo owner, Gradient value) {
		owner.gradient = value;
	}

	/**
	 * The six hex digits of a colour, as the colour text shows it (e.g. "FF8000").
	 */
	static String formatRgb(BackgroundCompo owner, RGB rgb) {
		// %02X pads each channel to two upper-case digits, so RGB(10, 0, 255) becomes "0A00FF";
		// the owner is not read.
		return String.format("%02X%02X%02X", rgb.red, rgb.green, rgb.blue);
	}

	/**
	 * Gives the same result as formatRgb.
	 */
	static String toHexString(BackgroundCompo owner, RGB rgb) {
		return formatRgb(owner, rgb);
	}
}
