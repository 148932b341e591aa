/*
 * Shows one Screen model in a LookViewer scroll control that fills the composite. setScreen hands
 * the screen to the viewer and remembers it for getScreen. dispose empties the viewer before the
 * composite goes away.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;

public class ScreenPreviewCompo extends PComposite {

    private List<Screen> screens = new ArrayList<Screen>();
    private LookViewer viewer;

    public ScreenPreviewCompo(final PComposite parent, final int style, final List<Screen> screens) {
        super(parent, style);
        // Keeps the caller's list reference, replacing the empty list from the field initializer;
        // setScreens replaces it again later.
        this.screens = screens;
        setLayout(new FillLayout());

        viewer = new LookViewer();

        viewer.setEditPartFactory(new ModelEditPartFactory());
        viewer.createScrollControl(this, ThemeVariant.LIGHT);

        //View style
        viewer.getControl().setBackground(GefUtilities.backgroundColor);
    }

    /**
     * The empty override turns off SWT's subclass check for this widget.
     */
    @Override
    protected void checkSubclass() {
    }

    public Screen screen;

    /**
     * The viewer gets the screen before the field is set, so if setContents throws, getScreen
     * still returns the previous screen.
     */
    public void setScreen(final Screen screen) {
        viewer.setContents(screen);
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreens(final List<Screen> screens) {
        this.screens = screens;
    }

    @Override
    public void dispose() {
        // Clears the viewer's contents while its control still exists, before super.dispose tears
        // down the child controls.
        viewer.setContents(null);

        super.dispose();
    }
}
