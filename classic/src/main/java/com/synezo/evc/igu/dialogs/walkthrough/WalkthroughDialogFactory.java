/*
 * Builds a WalkthroughCallout for a slide, gives it the slide's color and chooses which composite
 * of the user-interface LayoutEditor it outlines. Palette slides look up a named palette and use
 * its composite only when the palette exists and isVisible2 is true; otherwise the composite stays
 * null. ZOOM and SIMULATION take their composite with no visibility check.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Shell;

public class WalkthroughDialogFactory {

	public static WalkthroughCallout create(WalkthroughSlide step, Shell parentShell) {
		WalkthroughCallout dialog = new WalkthroughCallout(parentShell, step);
		dialog.setColor(step.getColor());

		PComposite composite = null;
		BasePalette palette;
		
		// Each case casts the USER_INTERFACE editor to LayoutEditor, so another editor type there
		// throws a ClassCastException.
		switch (step) {
		case WIDGETS: {
			// Example: WIDGETS looks up "WidgetsPalette". The same pattern repeats below with the
			// slide's own palette name.
			palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager().getPalette("WidgetsPalette");
			if (palette == null || !palette.isVisible2()) {
				composite = null;
			} else {
				composite = palette.getComposite();
			}
		}
			break;
		case SCREENS: {
			palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager().getPalette("ScreensPalette");
			if (palette == null || !palette.isVisible2()) {
				composite = null;
			} else {
				composite = palette.getComposite();
			}
		}
			break;
		case PROPERTIES: {
			palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager().getPalette("PropertiesPalette");
			if (palette == null || !palette.isVisible2()) {
				composite = null;
			} else {
				composite = palette.getComposite();
			}
		}
			break;
		case OUTLINE: {
			palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager().getPalette("OutlinePalette");
			if (palette == null || !palette.isVisible2()) {
				composite = null;
			} else {
				composite = palette.getComposite();
			}
		}
			break;
		case ZOOM: {
			// ZOOM outlines the contributor's palette, not one from the palette manager.
			composite = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getContributor().getPalette().getComposite();
		}
			break;
		case EVENTS: {
			palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager().getPalette("EventsPalette");
			if (palette == null || !palette.isVisible2()) {
				composite = null;
			} else {
				composite = palette.getComposite();
			}
		}
			break;
		case SIMULATION: {
			// SIMULATION outlines the palette host, the area holding the palettes.
			composite = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteHost().getComposite();
		}
			break;
		// A constant with no case keeps a null composite.
		default:
			break;
		}
		
		// A null composite is passed on unchanged. Since show reads the composite's size, callers
		// need a non-null getComposite before calling show.
		dialog.setComposite(composite);
		
		return dialog;
	}
}
