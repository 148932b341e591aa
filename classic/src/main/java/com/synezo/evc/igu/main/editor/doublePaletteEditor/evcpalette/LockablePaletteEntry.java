/*
 * GEF edit part base for palette entries that pairs a text label with an optional icon panel
 * holding an entry icon and a teamwork lock image. createFigure builds the figures once.
 * refreshVisuals then re-reads the NamedToolEntry model, recolours the entry, adds or removes the
 * icon and lock figures, resizes both grid layouts to match, and sets their images last. Colours
 * come from theme hooks that subclasses override, and they are reapplied on every selection
 * change. The lock figure appears while the palette viewer is locked, and its image shows whether
 * the current project's teamwork manager treats the model as a teamwork unit.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveNavigationPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.PaletteSelectionPolicy;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Base palette entry that is lockable by teamwork
 */
public abstract class LockablePaletteEntry extends AbstractPaletteEntryEditPart
{
    /**
     * Loaded once when the class initializes and shared by all entries; getLockImage picks between
     * the two.
     */
    public final static Image lockIcon   = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "lock_icon_white.png"));
    public final static Image unlockIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                                                 + "lock_open_icon_white.png"));

    protected Label           label;

    protected ImageFigure     iconFigure;
    protected ImageFigure     lockFigure;

    protected Panel           iconPanel;

    protected Panel           contentPanel;

    /**
     * Create the palette entry with the given model element
     * 
     * @param model
     *            The model element that this GEF represents
     */
    public LockablePaletteEntry(PaletteEntry model)
    {
        super(model);
    }

    /**
     * Create the palette entry
     * 
     * @param part
     *            The edit part given to the superclass
     * @param model
     *            The model element this control represents
     */
    public LockablePaletteEntry(EditPart part, PaletteEntry model)
    {
        super(part, model);
    }

    protected int getPreferredHeight()
    {
        return 30;
    }

    /**
     * Creates the main panel for the control
     */
    @Override
    public IFigure createFigure()
    {
        // Two columns: the icon panel, then the label, which alone grabs the spare width;
        // refreshVisuals drops to one column when there are no icons.
        contentPanel = new HeaderPanel(this);

        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 8;
        layout.horizontalSpacing = 10;
        contentPanel.setLayoutManager(layout);

        iconPanel = new Panel();

        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 5;
        iconPanel.setLayoutManager(layout);

        label = new Label();
        label.setFont(ThemeResources.openSansRegular8Alt);

        // Initial colours only; updateColors replaces them from the selection state on each
        // refresh.
        Color bg = getTheme2().getBackgroundColor();

        label.setBackgroundColor(bg);

        contentPanel.setBackgroundColor(bg);
        iconPanel.setBackgroundColor(bg);

        iconFigure = new ImageFigure();
        iconFigure.setBackgroundColor(bg);

        lockFigure = new ImageFigure();
        lockFigure.setBackgroundColor(bg);

        contentPanel.add(iconPanel, new GridData(GridData.BEGINNING, GridData.CENTER, false, true));

        contentPanel.add(label, new GridData(GridData.BEGINNING, GridData.CENTER, true, true));

        return contentPanel;
    }

    protected boolean isLabelVisible()
    {
        return true;
    }

    protected boolean isModelLocked(AbstractModel comp)
    {
        // With no open project nothing counts as locked; otherwise the current project must be a
        // ScenarioProjectModel, or the cast throws ClassCastException.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null)
            return false;

        return ((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject())
                .getTeamworkManager().isTeamworkUnit(comp);
    }

    protected Image getIconImage()
    {
        return null;
    }

    protected Image getLockImage()
    {
        // Only chooses the image; whether the lock figure is shown at all depends on the viewer
        // being locked.
        return isModelLocked(getAbstractModel()) ? lockIcon : unlockIcon;
    }

    protected NamedToolEntry getModelEntry()
    {
        return (NamedToolEntry) getModel();
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        // getModelEntry casts, so this part's model must be a NamedToolEntry.
        NamedToolEntry model = getModelEntry();

        if (label != null)
        {
            label.setText(model.getLabel());
        }

        updateColors();

        // Example: an icon image and a locked viewer give a count of 2, so the icon panel goes
        // before the label, the content grid gets 2 columns and the icon grid 2, holding the icon
        // then the lock.
        int iconCount = getIconCount();
        setIconPanelVisible(iconCount > 0);

        boolean hasIcon = getIconImage() != null;
        boolean hasLock = getPaletteViewer().isLocked();

        // The icon is placed before the lock, because setLockFigureVisible picks the lock's index
        // from whether an icon image exists.
        setIconFigureVisible(hasIcon);
        setLockFigureVisible(hasLock);

        ((GridLayout) contentPanel.getLayoutManager()).numColumns = iconCount > 0 ? 2 : 1;
        ((GridLayout) iconPanel.getLayoutManager()).numColumns = getIconCount();

        // Images are assigned last, after the figures have been added to or removed from the
        // panel.
        refreshIcons();
    }

    /**
     * Shows the current lock and icon images (the last step of refreshVisuals).
     */
    protected void refreshIcons()
    {
        lockFigure.setImage(getLockImage());
        iconFigure.setImage(getIconImage());
    }

    /**
     * Counts the slots the icon panel needs: one for a non-null icon image and one while the
     * palette viewer is locked, so the result is 0 to 2.
     */
    protected int getIconCount()
    {
        int count = 0;

        boolean hasIcon = getIconImage() != null;
        boolean hasLock = getPaletteViewer().isLocked();

        if (hasIcon)
        {
            count++;
        }

        if (hasLock)
        {
            count++;
        }

        return count;
    }

    protected void setIconPanelVisible(boolean visible)
    {
        if (visible)
        {
            if (!contentPanel.getChildren().contains(iconPanel))
            {
                // Index 0 puts the icon panel back in front of the label; the contains check
                // avoids adding it twice.
                contentPanel.add(iconPanel, new GridData(GridData.BEGINNING, GridData.CENTER, false, true), 0);
            }
        }
        else
        {
            if (contentPanel.getChildren().contains(iconPanel))
            {
                contentPanel.remove(iconPanel);
            }
        }
    }

    /**
     * Toggle the icon's visibility
     * 
     * @param visible
     *            True to display the icon, false to hide it
     */
    protected void setIconFigureVisible(boolean visible)
    {
        if (visible)
        {
            if (!iconPanel.getChildren().contains(iconFigure))
            {
                // Index 0 keeps the entry icon left of the lock; the constraint is reapplied on
                // each visible call.
                iconPanel.add(iconFigure, 0); // place first
            }

            iconPanel.setConstraint(iconFigure, new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
        }
        else
        {
            if (iconPanel.getChildren().contains(iconFigure))
            {
                iconPanel.remove(iconFigure);
            }
        }
    }

    /**
     * Toggle the lock's visibility
     * 
     * @param visible
     *            True to display the lock icon, false to hide it
     */
    protected void setLockFigureVisible(boolean visible)
    {
        if (visible)
        {
            if (!iconPanel.getChildren().contains(lockFigure))
            {
                // Index 1 when an icon image exists, which relies on the icon figure already
                // sitting at index 0; otherwise the lock goes first.
                iconPanel.add(lockFigure, (getIconImage() != null ? 1 : 0));
            }

            iconPanel.setConstraint(lockFigure, new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
        }
        else
        {
            if (iconPanel.getChildren().contains(lockFigure))
            {
                iconPanel.remove(lockFigure);
            }
        }
    }

    protected void updateColors()
    {
        if (getPaletteViewer() != null)
        {
            // Any state other than SELECTED_NONE uses the selected colours.
            boolean hoversel = getSelected() != SELECTED_NONE;

            // These getters are the override points; for example, the legend entry returns its
            // item's RGB colour as the normal background.
            Color bg = hoversel ? getSelectedBackground() : getNormalBackground();
            Color fg = hoversel ? getSelectedForeground() : getNormalForeground();

            if (getLabel() != null)
            {
                getLabel().setBackgroundColor(bg);
                getLabel().setForegroundColor(fg);
            }

            contentPanel.setBackgroundColor(bg);
            iconPanel.setBackgroundColor(bg);
            getLabel().setForegroundColor(fg);
        }
    }

    public Label getLabel()
    {
        return label;
    }

    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();
        // Installed after the superclass policies, so these replace any earlier policy in the
        // selection-feedback and component roles.
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new PaletteSelectionPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new MoveNavigationPolicy());
    }

    protected Color getNormalBackground()
    {
        return getTheme2().getBackgroundColor();
    }

    protected Color getNormalForeground()
    {
        return getTheme2().getForegroundColor();
    }

    protected Color getSelectedBackground()
    {
        return getTheme2().getSelectedBackground();
    }

    protected Color getSelectedForeground()
    {
        return getTheme2().getSelectedForeground();
    }

    @Override
    public void setSelected(int value)
    {
        super.setSelected(value);
        // Recolouring here keeps the entry in step with selection without a full refreshVisuals.
        updateColors();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        super.propertyChange(e);

        if (e.getPropertyName().equals("p_select_graph_aware"))
        {
            // A "p_select_graph_aware" event from the model makes this entry the viewer's
            // selection.
            getViewer().select(this);
        }
    }

    @Override
    protected void removeChildVisual(EditPart childEditPart)
    {
        super.removeChildVisual(childEditPart);
    }

    @Override
    protected void unregisterModel()
    {
        // The superclass step runs while the model is still set; the model is cleared only
        // afterwards.
        super.unregisterModel();

        // Removes whatever policy occupies the "CommentableDropEditPolicy" role before the model
        // is cleared.
        removeEditPolicy("CommentableDropEditPolicy");

        setModel(null);
    }

    @Override
    protected PaletteEntry getPaletteEntry()
    {
        // Same cast as getModelEntry, so the superclass receives the NamedToolEntry.
        return getModelEntry();
    }
}
