/*
 * Provides an underline toggle button for an editor's toolbar, driven by the StyleUnderlineAction
 * registered with that editor. createControl builds a themed composite holding a flat toolbar with
 * one check item, then registers a click listener on the item and a property-change listener on
 * the action. refreshItem asks the action to update its state, then copies the enabled and checked
 * flags onto the item and picks its image. A text-style property change triggers refresh(), and
 * dispose detaches the action listener only when createControl has run.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.actions.StyleUnderlineAction;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;

/**
 * @brief Botón de la toolbar
 *
 */
public class UnderlineStyleItem
    extends EditorPartContributionItem
    implements ISelectionChangedListener, PropertyChangeListener
{
    /**
     * Shared by all instances and loaded once; the path is ThemeResources.toolbarDir, then ui,
     * then underline.png, joined with the platform File.separator.
     */
    private static final Image underlineImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui"
        + File.separator + "underline.png"));

    /**
     * Counterpart image for the disabled look; the white-theme preference decides which of the two
     * images serves as the normal image, in both createControl and refreshItem.
     */
    private static final Image underlineDisabledImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui"
        + File.separator + "underline_disabled.png"));

    /**
     * Looked up once in the constructor. It supplies the tooltip, enablement and checked state for
     * the button.
     */
    private StyleUnderlineAction styleAction;

    /**
     * Assigned only in createControl, so refreshItem and getToolItem need the control to have been
     * built first.
     */
    private ToolItem toolItem;

    /**
     * Non-null only once createControl has registered it on the action; dispose relies on that to
     * know whether there is anything to remove.
     */
    private IPropertyChangeListener propertyListener;

    public UnderlineStyleItem(IWorkbenchPage workbenchPage, AbstractEVCGefEditor editorPart)
    {
        super(workbenchPage, editorPart, "fontNameContributionItem", Properties.ID_FONTNAME,
            DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);

        // The cast requires the action registered under this id to be a StyleUnderlineAction,
        // otherwise construction throws ClassCastException; createControl also needs an action to
        // be present for the tooltip lookup.
        styleAction = (StyleUnderlineAction) editorPart.getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleUnderline");

    }

    /**
     * {@inheritDoc}
     *
     * @param parent
     * @return
     * @see EditorPartContributionItem#createControl(Composite)
     */
    @Override
    protected Control createControl(Composite parent)
    {
        // Dark-variant wrapper painted with the current contrast's background colour; this
        // composite, not the toolbar, is what createControl returns.
        PComposite parent2 = new PComposite(parent, ThemeVariant.DARK);
        parent2.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // One column with zero margins keeps the toolbar flush with the wrapper's edges.
        parent2.setLayout(new GridLayout(1, false));
        ((GridLayout) parent2.getLayout()).marginHeight = 0;
        ((GridLayout) parent2.getLayout()).marginWidth = 0;

        ToolBar toolBar = new ToolBar(parent2, SWT.FLAT);
        toolBar.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // SWT.CHECK gives the item a pressed or released selection, which refreshItem sets from
        // the action's checked flag.
        toolItem = new ToolItem(toolBar, SWT.CHECK);

        // In white theme mode the two images trade roles: underline_disabled.png is shown while
        // the item is enabled and underline.png while it is disabled.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode"))
        {
            toolItem.setDisabledImage(underlineImage);
            toolItem.setImage(underlineDisabledImage);
        }
        else
        {
            toolItem.setImage(underlineImage);
            toolItem.setDisabledImage(underlineDisabledImage);
        }

        toolItem.setToolTipText(styleAction.getToolTipText());
        // The toolbar fills its cell with a 23 by 18 pixel size hint, while computeWidth measures
        // at 28 pixels, so the item is given more width than the toolbar hint.
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) toolBar.getLayoutData()).widthHint = 23;
        ((GridData) toolBar.getLayoutData()).heightHint = 18;
        // The click listener receives this item and can reach the action and tool item through the
        // package-level static accessors at the end of the class.
        toolItem.addSelectionListener(new RunToolSelectionListener(this));
        // Keeping the listener in a field as it is registered lets dispose remove this exact
        // instance later.
        styleAction.addPropertyChangeListener(propertyListener = new SyncToolStateListener(this));

        return parent2;
    }

    /**
     * {@inheritDoc}
     *
     * @param control
     * @return
     * @see EditorPartContributionItem#computeWidth(org.eclipse.swt.widgets.Control)
     */
    @Override
    protected int computeWidth(Control control)
    {
        // Asks the wrapper for its preferred size at a 28 pixel width hint, with cached layout
        // data discarded, and returns only the width.
        return control.computeSize(28, SWT.DEFAULT, true).x;
    }

    /**
     * {@inheritDoc}
     *
     * @return
     * @see EditorPartContributionItem#getNewPropertyValue()
     */
    @Override
    protected Object getNewPropertyValue()
    {
        // Returns null because the button's state comes from styleAction rather than from a
        // property value.
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @param event
     */
    @Override
    public void onEvent(Event event)
    {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only the text-style property triggers a refresh; changes to any other property name are
        // ignored.
        if (evt.getPropertyName().equals(CssStylePropertyType.P_TEXT_STYLE.getName()))
        {
            refresh();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see EditorPartContributionItem#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled()
    {
        // Enablement follows the registered action directly.
        return styleAction.isEnabled();
    }

    /**
     * {@inheritDoc}
     *
     * @see EditorPartContributionItem#refreshItem()
     */
    @Override
    protected void refreshItem()
    {
        // The action updates its state first, so the enabled and checked flags read on the next
        // two lines are current; this action is refreshed through updateState rather than
        // refreshState.
        styleAction.updateState();
        toolItem.setEnabled(styleAction.isEnabled());
        toolItem.setSelection(styleAction.isChecked());

        // The preference is read on every refresh, so switching the white theme takes effect at
        // the next refresh without rebuilding the control.
        boolean whiteTheme = EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode");

        // The image is chosen from the item's own enabled state; for example, with white theme off
        // and the item enabled, underlineImage is shown.
        if (isEnabled())
            toolItem.setImage(whiteTheme ? underlineDisabledImage : underlineImage);
        else
            toolItem.setImage(whiteTheme ? underlineImage : underlineDisabledImage);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Detaches the listener added in createControl, if the item was ever drawn (the 4.x window does not
        // draw the editors' cool bar items).
        if (propertyListener != null)
            this.styleAction.removePropertyChangeListener(propertyListener);
    }

    /**
     * Package-level accessor that lets helper listener classes in this package read the private
     * action.
     */
    static StyleUnderlineAction getStyleAction(UnderlineStyleItem underlineStyleItem)
    {
        return underlineStyleItem.styleAction;
    }

    /**
     * Returns null until createControl has created the item.
     */
    static ToolItem getToolItem(UnderlineStyleItem underlineStyleItem)
    {
        return underlineStyleItem.toolItem;
    }

}
