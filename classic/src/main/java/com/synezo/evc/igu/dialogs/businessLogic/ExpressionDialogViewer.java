package com.synezo.evc.igu.dialogs.businessLogic;

import com.synezo.evc.igu.dialogs.events.viewer.ScrollableRightPanel;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.Collection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer.Conditional;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;

/**
 *
 * This subclass of {@link org.eclipse.gef.GraphicalViewer GraphicalViewer}
 * is used by the {@link ExpressionDialogComposite}.
 *
 * @see ExpressionDialogComposite
 */
class ExpressionDialogViewer extends NavigationViewer {
    /**
     * Reference to parent ExpressionDialogComposite
     */
    final ExpressionDialogComposite parent;

    /**
     * Constructor
     *
     * @param composite expressionDialogComposite which contains the viewer
     * @param part reference to the main editor (User Interface editor)
     * @param viewerKind enumerated viewer type
     */
    ExpressionDialogViewer(ExpressionDialogComposite composite, IEditorPart part, ViewerKind viewerKind) {
        // The viewer keeps the owning composite so it can read its theme when building the scroll
        // control.
        super(part, viewerKind);
        parent = composite;
    }


    /**
     * <p>Creates the scroll Control</p>
     *
     * <p>
     *      Overriden to use ScrollableRightPanel instead of ScrollCanvas
     * </p>
     * @param parent the parent Composite with GridLayout
     * @param theme the current theme variant
     * @return created ScrollableRightPanel
     */
    @Override
    public Control createScrollControl(Composite parent, ThemeVariant theme) {
        // The panel takes its theme variant from the owning composite, not from the theme
        // argument.
        setControl(new ScrollableRightPanel(parent, getLightweightSystem(),
        this.parent.getTheme().getVariant()));
        ((ScrollableRightPanel)getControl()).setVerticalScrollBarVisibility(SWT.NONE);
        // The root figure is hooked only after setControl, so it attaches to the new panel's
        // lightweight system.
        setRootFigure(getRootFigure());
        return getControl();
    }

    /**
     * Any lookup below y = 5 is done at y = 50. The caller's Point is changed in place, not
     * copied.
     */
    @Override
    public EditPart findObjectAtExcluding(Point location, Collection exclusionSet, Conditional conditional) {
        if (location.y > 5) {
            location.y = 50;
        }
        return super.findObjectAtExcluding(location, exclusionSet, conditional);
    }

    /**
     * Sets the context menu for this composite's viewer.
     * Overridden in order to cancel the creation of a new context menu for editparts
     *
     */
    @Override
    public void setContextMenu(MenuManager menuManager) {

    }

}
