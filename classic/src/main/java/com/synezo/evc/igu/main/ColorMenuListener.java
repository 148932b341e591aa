/*
 * Handles clicks on the color chooser's menu items by looking at each item's data. An RGB or
 * Gradient is applied directly. Fixed command strings open a color or gradient dialog, pick the
 * default, wipe ten stored custom colors or gradients, or set transparency or no border. A color
 * or gradient that results goes to the owner's setter and to ColorChooserItem.applyCustomColor or
 * applyCustomGradient, and the menu-shown flag becomes true; otherwise it becomes false. The five
 * trailing fields carry gradient settings from the selected look into the gradient dialog.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.dialogs.GradientDialog;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.swtdesigner.SWTResourceManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.common.ui.util.WindowUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

class ColorMenuListener implements Listener {
	final ColorChooserItem owner;

	private ColorMenuListener(ColorChooserItem owner) {
		this.owner = owner;
	}

	/**
	 * Only one of typedRgb or gradient ends up set; the final if-chain picks which owner setter
	 * runs, and a null from a cancelled dialog falls to the false branch.
	 */
	public void handleEvent(Event event) {
		// Identificar el MenuItem seleccionado.
		MenuItem curMenuItem = (MenuItem) event.widget;
		Object menuData = curMenuItem.getData();
		RGB typedRgb = null;
		Gradient gradient = null;
		// Type checks come before the string comparisons, so RGB or Gradient data never reaches
		// equals against the command names.
		if (menuData instanceof RGB) {
			typedRgb = (RGB) menuData;
		} else if (menuData instanceof Gradient) {
			gradient = (Gradient) menuData;
		} else if (menuData.equals("Choose")) {
			typedRgb = chooseColor();
		} else if (menuData.equals("Default")) {
			typedRgb = defaultColor();
		} else if (menuData.equals("ClearColors")) {
			// Blanks the ten keys EVCColor.customColor0 through EVCColor.customColor9; no color is
			// produced, so the menu-shown flag ends up false.
			IPreferenceStore preferenceStore = EVCPlugin.getDefault()
					.getPreferenceStore();
			// Cridem la preference store.
			for (int i = 0; i < 10; i++) {
				preferenceStore.setValue(
						"EVCColor.customColor" + i, "");
			}
		} else if (menuData.equals("ClearGradients")) {
			IPreferenceStore preferenceStore = EVCPlugin.getDefault()
					.getPreferenceStore();
			for (int i = 0; i < 10; i++) {
				preferenceStore.setValue(
						"Gradient.customGradient" + i, "");
			}
		} else if (menuData.equals("Gradient")) {
			gradient = chooseGradient();
		} else if (menuData.equals("Transparent")) {
			// Transparent and NoBorder return early because neither yields a color or gradient for
			// the shared branch below.
			owner.setTransparent();
			ColorChooserItem.setMenuShown(owner, true);
			return;
		} else if (menuData.equals("NoBorder")) {
			owner.setNoBorder();
			ColorChooserItem.setMenuShown(owner, true);
			return;
		}
		if (typedRgb != null) {
			owner.setColor(typedRgb);
			ColorChooserItem.applyCustomColor(owner, typedRgb);
			ColorChooserItem.setMenuShown(owner, true);
		} else if (gradient != null) {
			owner.setGradient(gradient);
			ColorChooserItem.applyCustomGradient(owner, gradient);
			ColorChooserItem.setMenuShown(owner, true);
		} else {
			ColorChooserItem.setMenuShown(owner, false);
		}
	}

	/***************************************************************************
	 * MÃ©todo para Escoger color, se abrira el dialogo para poder elegir el
	 * color creara un objeto colorDialog y devolvera el color.
	 * 
	 * @return RGB - Color seleccionado.
	 */
	protected RGB chooseColor() {
		RGB typedRgb;
		// A temporary shell is sized and centred on the active shell to act as the dialog's
		// parent, then disposed once open returns; the RGB is read afterwards from the dialog
		// object.
		Shell newShell = new Shell(Display.getDefault().getActiveShell());
		ColorDialog colorDia = new ColorDialog(newShell);
		newShell.setSize(222, 306);
		WindowUtil.centerDialog(newShell, Display.getDefault()
				.getActiveShell());
		colorDia.open();
		newShell.dispose();
		typedRgb = colorDia.getRGB();
		return typedRgb;
	}

	/***************************************************************************
	 * Este metodo devuelve el color por defecto.
	 * 
	 * @return RGB
	 */
	protected RGB defaultColor() {
		return ColorChooserItem.getBlackRgb();
	}

	/***************************************************************************
	 * Assigna un gradient
	 * 
	 * @see ColorMenuListener#chooseColor()
	 * @see ColorMenuListener#defaultColor()
	 * @return el gradient escollit, o null si es cancel·la el diàleg
	 */
	protected Gradient chooseGradient() {

		// Defaults
		firstColor = ColorConstants.black;
		// The defaults are reset on every call so values loaded for an earlier look do not carry
		// over.
		secondColor = ColorConstants.white;
		vertical = true;
		doubleGradient = false;
		singleColor = false;

		// Scans the selected look's styles and seeds the dialog from the first BackgroundStyle
		// only. Type 1 supplies a single color and type 2 supplies a gradient; other types leave
		// the defaults.
		if (owner.getSelectedLook() != null) {
			List stylesList = owner.getSelectedLook().getStyles();

			for (Iterator eachStyle = stylesList.iterator(); eachStyle
					.hasNext();) {
				CssStyle style = (CssStyle) eachStyle.next();
				if (style instanceof BackgroundStyle) {
					BackgroundStyle backgroundStyle = (BackgroundStyle) style;

					if (backgroundStyle.isBackgroundType(1)) {
						loadColor(backgroundStyle.getBackgroundColor());
					} else if (backgroundStyle
							.isBackgroundType(2)) {
						loadGradient(backgroundStyle.getBackgroundGradient());
					}
					break;// ja hem acabant.
				}
			}
		}

		// The dialog opens with the seeded colors and flags. Only OK builds a new LinearGradient
		// from the dialog's values; any other result returns null.
		GradientDialog editDialog = new GradientDialog(Display.getDefault()
				.getActiveShell(), firstColor, secondColor, vertical,
				doubleGradient, singleColor);
		if (editDialog.open() == Dialog.OK) {
			Gradient newGradient = new LinearGradient();
			newGradient.setFirstColor(editDialog.getFirstColor());
			newGradient.setSecondColor(editDialog.getSecondColor());
			newGradient.setDirection(editDialog.getStyle());
			newGradient.setDoubleGradient(editDialog.isDoubleGradient());
			return newGradient;
		} else {
			return null;
		}
	}

	/**
	 * Converts both EVCColor ends to SWT colors through SWTResourceManager. Direction 0 maps to
	 * vertical = true, and any other direction maps to false.
	 */
	private void loadGradient(Gradient gradient) {
		EVCColor firstColorEVC = gradient.getFirstColor();
		EVCColor secondColorEVC = gradient.getSecondColor();
		firstColor = SWTResourceManager.getColor(firstColorEVC.getRed(),
				firstColorEVC.getGreen(), firstColorEVC.getBlue());
		secondColor = SWTResourceManager.getColor(secondColorEVC.getRed(),
				secondColorEVC.getGreen(), secondColorEVC.getBlue());
		vertical = gradient.getDirection() == 0;
		doubleGradient = gradient.isDoubleGradient();
		singleColor = false;
	}

	/**
	 * Puts the same color in both slots and sets singleColor. vertical and doubleGradient keep the
	 * defaults set at the start of chooseGradient.
	 */
	private void loadColor(EVCColor color) {
		firstColor = SWTResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue());
		secondColor = SWTResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue());
		singleColor = true;
	}

	/**
	 * The second argument is ignored; this constructor only delegates to the private one.
	 */
	ColorMenuListener(ColorChooserItem owner, ColorMenuListener unused) {
		this(owner);
	}

	/**
	 * Scratch state written by chooseGradient, loadColor and loadGradient, and read when the
	 * GradientDialog is built.
	 */
	Color firstColor;
	Color secondColor;
	boolean vertical;
	boolean doubleGradient;
	boolean singleColor;
}
