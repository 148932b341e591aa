/*
 * Provides a check-style toolbar button that blocks or unblocks a teamwork unit of a scenario
 * project. createControl builds the themed composite and button, wires a
 * TeamworkLockSelectionListener to handle clicks, and registers a TeamworkStateListener on the
 * teamwork manager. It then sets the check state from whether the unit is currently a teamwork
 * unit. refreshItem hides the toolbar while teamwork is disabled and otherwise sets the tooltip;
 * dispose removes the state listener. The static accessors let the package-level listeners read
 * the model and unit, and store the current lock loader.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.BlockSyncLoader;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;

public class TeamworkLockToolItem extends EditorPartContributionItem
    implements Listener, CommandStackEventListener, PropertyChangeListener {
    /**
     * Holds the most recent loader set by the selection listener. Each click replaces it.
     */
    private BlockSyncLoader currentLock;
    private ToolItem lockItem;
    /**
     * The same instance that createControl registers is kept here, so that dispose can remove it.
     */
    private PropertyChangeListener stateListener;
    private ToolBar _toolBar;
    private ScenarioProjectModel projectModel;
    private ITeamworkUnit unit;
    private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",
            SXDLocale.getCurrent());

    public TeamworkLockToolItem(IWorkbenchPage page,
        AbstractEVCGefEditor paletteEditor, EVCProjectModel projectModel,
        ITeamworkUnit unit) {
        super(page, paletteEditor, "", "teamwork_prop_id", //$NON-NLS-1$
            "teamwork_prop_name"); //$NON-NLS-1$
        // The cast throws ClassCastException for any non-null model that is not a
        // ScenarioProjectModel.
        this.projectModel = (ScenarioProjectModel) projectModel;
        // Every teamwork check casts the unit to AbstractModel, so the unit passed in has to be
        // one.
        this.unit = unit;
    }

    protected Control createControl(Composite parent) {
        PComposite _pc = new PComposite(parent, ThemeVariant.DARK);
        _pc.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        _pc.setLayout(new GridLayout(1, false));
        ((GridLayout) _pc.getLayout()).marginHeight = 0;
        ((GridLayout) _pc.getLayout()).marginWidth = 0;
        _toolBar = new ToolBar(_pc, SWT.FLAT);
        _toolBar.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // SWT flips a CHECK item's selection on each click. The starting state is set below from
        // the manager.
        lockItem = new ToolItem(_toolBar, SWT.CHECK);
        lockItem.setImage(ResourceManager.a(
                EVCPlugin.getImageDescriptor("presources" + File.separator +
                    "editors" + File.separator + "requirement_lock.png")));
        _toolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
        ((GridData) _toolBar.getLayoutData()).minimumWidth = 19;
        ((GridData) _toolBar.getLayoutData()).minimumHeight = 18;
        lockItem.addSelectionListener(new TeamworkLockSelectionListener(this));
        // The listener is registered here and removed in dispose, and it is kept in stateListener
        // for that removal.
        projectModel.getTeamworkManager()
                    .addPropertyChangeListener((stateListener = new TeamworkStateListener(
                                this)));
        // The check state is read after the state listener has been attached.
        lockItem.setSelection(projectModel.getTeamworkManager()
                                          .isTeamworkUnit((AbstractModel) unit));
        return _pc;
    }

    protected int computeWidth(Control control) {
        // The preferred width is computed for a 25-pixel width hint with free height.
        return control.computeSize(25, SWT.DEFAULT, true).x;
    }

    protected Object getNewPropertyValue() {
        return null;
    }

    @Override
    public void handleEvent(Event event) {
    }

    @Override
    public void stackChanged(CommandStackEvent event) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a property named "_name" triggers a full refresh. Teamwork state changes arrive
        // through TeamworkStateListener instead.
        if (evt.getPropertyName().equals("_name")) {
            refresh();
        }
    }

    protected boolean calculateEnabled() {
        // The item is enabled exactly when the project's teamwork manager is enabled.
        return projectModel.getTeamworkManager().isEnabled();
    }

    @Override
    protected void refreshItem() {
        // While teamwork is off, the toolbar is hidden rather than disabled, and the tooltip is
        // left as it was. _toolBar is used without a check, so createControl must already have
        // run.
        if (!projectModel.getTeamworkManager().isEnabled()) {
            _toolBar.setVisible(false);

            return;
        }

        _toolBar.setVisible(true);

        // Both branches set the same image, so only the tooltip changes: "twUnblock" when the unit
        // is already a teamwork unit, and "twBlock" otherwise.
        if (projectModel.getTeamworkManager().isTeamworkUnit((AbstractModel) unit)) {
            lockItem.setImage(ResourceManager.a(
                    EVCPlugin.getImageDescriptor("presources" + File.separator +
                        "editors" + File.separator + "requirement_lock.png")));
            lockItem.setToolTipText(messages.getString("twUnblock"));
        } else {
            lockItem.setImage(ResourceManager.a(
                    EVCPlugin.getImageDescriptor("presources" + File.separator +
                        "editors" + File.separator + "requirement_lock.png")));
            lockItem.setToolTipText(messages.getString("twBlock"));
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // An item built with a null model skips the removal.
        if (projectModel != null) {
            projectModel.getTeamworkManager()
                        .removePropertyChangeListener(stateListener);
        }
    }

    /**
     * Package-level accessors for the listener classes, which cannot reach the private fields.
     */
    static ScenarioProjectModel getProjectModel(TeamworkLockToolItem item) {
        return item.projectModel;
    }

    static ITeamworkUnit getUnit(TeamworkLockToolItem item) {
        return item.unit;
    }

    /**
     * Overwrites any earlier loader without touching it.
     */
    static void setLock(TeamworkLockToolItem item, BlockSyncLoader lock) {
        item.currentLock = lock;
    }

    static BlockSyncLoader getLock(TeamworkLockToolItem item) {
        return item.currentLock;
    }
}
