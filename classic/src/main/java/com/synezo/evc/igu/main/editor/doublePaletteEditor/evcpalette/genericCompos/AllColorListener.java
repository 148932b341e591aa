package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles the "all" color combo by copying the chosen RGB into the top, right, left and bottom
 * colors of the BorderComposite.
 */
class AllColorListener implements Listener {

	final BorderComposite borderComposite;

	AllColorListener(BorderComposite bordercomposite)
	{
		borderComposite = bordercomposite;
	}

	/**
	 * El evento que salta al seleccionar un color +all en la composite
	 */
	@Override
	public void handleEvent(Event event) {

		/**el control en este caso es un ComboPalette para color*/
		if(this.borderComposite.singleColorCombo.isColorSelected()) {

			/**se obtiene el color escojido*/
			EVCColor color = this.borderComposite.singleColorCombo.getSelectedColor();

			/**comprobacion de seguridad*/
			if(color != null) {

				/**se actualiza el modelo de la parte top*/
				this.borderComposite.topColor.red = color.getRed();
				// Only the components are copied into the existing side color objects, so all four
				// side fields must be non-null.
				this.borderComposite.topColor.green = color.getGreen();
				this.borderComposite.topColor.blue = color.getBlue();

				/**se actualiza el modelo de la parte right*/
				this.borderComposite.rightColor.red = color.getRed();
				this.borderComposite.rightColor.green = color.getGreen();
				this.borderComposite.rightColor.blue = color.getBlue();

				/**se actualiza el modelo de la parte left*/
				this.borderComposite.leftColor.red = color.getRed();
				this.borderComposite.leftColor.green = color.getGreen();
				this.borderComposite.leftColor.blue = color.getBlue();

				/**se actualiza el modelo de la parte bottom*/
				this.borderComposite.bottomColor.red = color.getRed();
				this.borderComposite.bottomColor.green = color.getGreen();
				this.borderComposite.bottomColor.blue = color.getBlue();

				/**se marca el modelo del compo como dirty*/
				BorderComposite.setDirty(borderComposite,true);

				/**se dispara el evento de actualizar all, con null por no pasar los anteriores y*/
				/**nuevos colores*/
				borderComposite.firePropertyChange(StyleProperty.P_BORDER_ALL_COLOR.getPropertyName(), null, null);

				// The dirty flag is true only while the change event fires. Nothing fires when no
				// color is selected or the color is null.
				BorderComposite.setDirty(borderComposite,false);
			}
		}
	}
}
