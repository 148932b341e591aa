package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractPaletteToolEntry;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Palette drawer for palette entries to be used in the Event Palette.
 * 
 *
 * @see ScreenPaletteDrawer
 */
public class PaletteEventDrawer extends ScreenPaletteDrawer {
	/**
	 * getType returns this label. EventDrawerPart recognizes these drawers by class, not by this
	 * label.
	 */
	public static final String TYPE_LABEL = "Palette Event";

	public PaletteEventDrawer(EVCProjectModel project, String title) {
		super(project, title, "");
	}

	/**
	 * Creates and returns a new entry for the specified element.
	 * 
	 * @param element the element
	 * 
	 * @return a new entry created from the specified element
	 */
	@Override
	protected AbstractPaletteToolEntry createNewEntry(AbstractModel element) {
		// Every element given to this drawer must be a Screen, or the cast throws.
		return new EventPaletteEntry((Screen) element);
	}

    @Override
    public Object getType() {
        return TYPE_LABEL;
    }
}
