package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles the bottom color combo by copying the chosen RGB into bottomColor.
 */
class BottomColorListener implements Listener {

	final BorderComposite borderComposite;

	BottomColorListener(BorderComposite bordercomposite)
	{
		borderComposite = bordercomposite;
	}

	/**
	 * El evento que salta al seleccionar un color de la lista.
	 */
	@Override
	public void handleEvent(Event event) {

		/**El control en este caso es un ComboPalette para color*/
		if(this.borderComposite.bottomColorCombo.isColorSelected()) {

			/**se obtiene el nuevo color*/
			EVCColor color = this.borderComposite.bottomColorCombo.getSelectedColor();

			/**comprobacion de seguridad*/
			if(color != null) {

				/**se actualiza el modelo de la parte bottom*/
				this.borderComposite.bottomColor.red = color.getRed();
				this.borderComposite.bottomColor.green = color.getGreen();
				this.borderComposite.bottomColor.blue = color.getBlue();
			}
			
			// The dirty flag and the change event run even when the selected color is null,
			// leaving bottomColor unchanged. The flag is true only while the event fires.
			BorderComposite.setDirty(borderComposite,true);
			borderComposite.firePropertyChange(StyleProperty.P_BORDER_BOTTOM_COLOR.getPropertyName(), null, null);
			BorderComposite.setDirty(borderComposite,false);
		}
	}
	
	
}
