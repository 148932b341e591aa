package com.synezo.evc.igu.main.editor;

import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences;

/**
 * A factory for creating MyEditorPalette objects.
 */
public final class MyEditorPaletteFactory {

    /**
     * Preference ID for the palette location.
     */
    private static final String LOCATION_KEY = "ShapesEditorPaletteFactory.Location";

    /**
     * Preference ID for the palette size.
     */
    private static final String SIZE_KEY = "ShapesEditorPaletteFactory.Size";

    /**
     * Preference ID for the flyout palette's state.
     */
    private static final String STATE_KEY = "ShapesEditorPaletteFactory.State";

    /**
     * Creates an empty palette root.
     *
     * @return a palette root
     **/
    public static PaletteRoot createPaletteRoot() {
        // The root has no entries; callers must add any drawers or tools themselves.
        PaletteRoot paletteRoot = new PaletteRoot();

        return paletteRoot;
    }


    /**
     * Creates a FlyoutPreferences instance for the Editor's FlyoutPalette. The
     * location, state and width are only kept in memory.
     *
     * @return a FlyoutPaletteComposite.FlyoutPreferences instance
     */
    public static FlyoutPreferences createPreferences() {
        // Each call returns a new instance, so editors never share palette placement or size.
        return new FlyoutPreferences() {

            // Starting values. Setters change only this in-memory instance, so changes are lost
            // when it is discarded. The width starts at 220.
            private int dockLocation = 8;
            private int paletteState = 4;
            private int paletteWidth = 220;

            public int getDockLocation() {
                return dockLocation;
            }

            public void setDockLocation(int location) {
                dockLocation = location;
            }

            public int getPaletteState() {
                return paletteState;
            }

            public void setPaletteState(int state) {
                paletteState = state;
            }

            public int getPaletteWidth() {
                return paletteWidth;
            }

            public void setPaletteWidth(int width) {
                paletteWidth = width;
            }
        };
    }
}
