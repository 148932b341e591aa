package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

public class PaletteDrawerChildrenEditPart extends PaletteDrawerEditPart {

	public PaletteDrawerChildrenEditPart(ModelPaletteDrawer drawer) {
		super(drawer);
	}

	/**
	 * Refreshes the visuals of the first and the last child before the
	 * children are refreshed.
	 */
	@Override
	protected void refreshChildren() {
		if (getChildren().size()>0) {
			// Every child must be a LockablePaletteEntry. With a single child, it is both first
			// and last and is refreshed twice.
			LockablePaletteEntry child = (LockablePaletteEntry)getChildren().get(0);
			child.refreshVisuals();
			child = (LockablePaletteEntry)getChildren().get(getChildren().size()-1);
			child.refreshVisuals();
		}
		super.refreshChildren();
	}

}
