/*
 * Toolbar contribution that represents a list of actions with a single drop-down tool item.
 * setActions registers the item as a property listener on each action. When an action reports an
 * enabled change, the item becomes enabled if any action is, and refreshItem redraws the icon. The
 * icon path is built from the toolbar folder, a ui or scenarios subfolder chosen by the editor
 * type, and imageName, with the plain and _disabled files trading roles in the white theme. Static
 * accessors expose the private fields within the package.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

/**
 * Item for a Menu. An item that can have several actions. The
 * main action is visible to the user, but the others
 * are shown inside a drop down menu.
 */
@SuppressWarnings("restriction")
public class ToolbarActionItem extends EditorPartContributionItem
    implements IPropertyChangeListener {
    private String imageName;
    /**
     * Stored as given by setActions, not copied, and handed out as is by getActions.
     */
    private List<IAction> actions = new ArrayList<IAction>();
    private IMenuCreator menuCreator;
    /**
     * Created in createControl and null before that, which propertyChange and dispose check for.
     */
    protected ToolItem toolItem;

    public ToolbarActionItem(IWorkbenchPage page, EditorPart editorPart,
        String imageName) {
        // The id and property arguments are fixed for every instance; only imageName varies.
        super(page, editorPart, "fontNameContributionItem",
            Properties.ID_FONTNAME,
            DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
        this.imageName = imageName;
    }

    @Override
    public void dispose() {
        // Unhooks from the actions currently held before disposing the tool item.
        for (IAction action : actions) {
            action.removePropertyChangeListener(this);
        }
        if (toolItem != null) {
            toolItem.dispose();
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        // A dark-variant composite with a single column and zero margins, coloured for the current
        // contrast theme, hosts a flat toolbar.
        PComposite composite = new PComposite(parent, ThemeVariant.DARK);
        composite.setBackground(ContrastBase
            .forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        composite.setLayout(new GridLayout(1, false));
        ((GridLayout) composite.getLayout()).marginHeight = 0;
        ((GridLayout) composite.getLayout()).marginWidth = 0;

        ToolBar bar = new ToolBar(composite, SWT.FLAT);
        bar.setBackground(ContrastBase
            .forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

        toolItem = new DropDownToolItem(this, bar, SWT.NONE);

        // Example: imageName align in a scenarios editor without the white theme gives
        // toolbarDir/scenarios/align.png as the image and align_disabled.png as the disabled
        // image; any other editor type uses the ui folder.
        String toolbarMode = "ui";

        if (((IEVCEditor) getEditorPart()).getEditorType() == EditorType.SCENARIOS) {
            toolbarMode = "scenarios";
        }

        // In the white theme the normal and disabled images are swapped
        if (EVCPlugin.getDefault().getPreferenceStore()
            .getBoolean("enableWhiteThemeMode")) {
            toolItem
                .setDisabledImage(ResourceManager.a(
                    EVCPlugin
                        .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                            toolbarMode + File.separator + imageName + ".png")));
            toolItem
                .setImage(ResourceManager.a(
                    EVCPlugin
                        .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                            toolbarMode + File.separator + imageName +
                            "_disabled.png")));
        } else {
            toolItem
                .setImage(ResourceManager.a(
                    EVCPlugin
                        .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                            toolbarMode + File.separator + imageName + ".png")));
            toolItem
                .setDisabledImage(ResourceManager.a(
                    EVCPlugin
                        .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                            toolbarMode + File.separator + imageName +
                            "_disabled.png")));
        }

        // Fixed hints of 32 by 18 pixels size the toolbar inside the composite.
        bar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        ((GridData) bar.getLayoutData()).widthHint = 32;
        ((GridData) bar.getLayoutData()).heightHint = 18;

        toolItem.addSelectionListener(new DropDownListener(this));

        return composite;
    }

    protected int computeWidth(Control control) {
        // The width is measured for a width hint of 36 and a default height, with cached sizes
        // flushed.
        return control.computeSize(36, -1, true).x;
    }

    public IMenuCreator getMenuCreator() {
        // Created lazily on first request and then reused; menuCreatorOf returns null until this
        // has run.
        if (menuCreator == null)
            menuCreator = createMenuCreator();
        return menuCreator;
    }

    protected IMenuCreator createMenuCreator() {
        return new DropDownMenuCreator(this);
    }

    public List<IAction> getActions() {
        return actions;
    }

    public void setActions(List<IAction> actions) {
        this.actions = actions;
        // Each new action reports its property changes here, so enabled changes reach
        // propertyChange.
        for (IAction action : actions) {
            action.addPropertyChangeListener(this);
        }
    }

    protected Object getNewPropertyValue() {
        return null;
    }

    @Override
    public void handleEvent(Event event) {}

    protected boolean calculateEnabled() {
        // True when at least one action is enabled, and an empty list gives false. Example:
        // disabled, enabled, disabled yields true.
        boolean[] enabledArray = new boolean[actions.size()];

        for (int i = 0; i < actions.size(); ++i) {
            enabledArray[i] = actions.get(i).isEnabled();
        }
        for (boolean value : enabledArray) {
            if (value)
                return true;
        }
        return false;
    }

    @Override
    protected void refreshItem() {
        // Does nothing before the control exists or once it is disposed.
        if (getControl() == null || getControl().isDisposed())
            return;

        super.refreshItem();

        String toolbarMode = "ui";

        if (((IEVCEditor) getEditorPart()).getEditorType() == EditorType.SCENARIOS) {
            toolbarMode = "scenarios";
        }

        boolean whiteMode = EVCPlugin.getDefault().getPreferenceStore()
            .getBoolean("enableWhiteThemeMode");

        // Suffix rule: enabled uses the plain file and disabled the _disabled file, and the white
        // theme inverts both, matching the swap made in createControl.
        if (isEnabled()) {
            toolItem.setImage(ResourceManager.a(
                EVCPlugin
                    .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                        toolbarMode + File.separator + imageName +
                        (whiteMode ? "_disabled" : "") + ".png")));
            toolItem.setEnabled(true);
        } else {
            toolItem.setImage(ResourceManager.a(
                EVCPlugin
                    .getImageDescriptor(ThemeResources.toolbarDir + File.separator +
                        toolbarMode + File.separator + imageName +
                        (whiteMode ? "" : "_disabled") + ".png")));
            toolItem.setEnabled(false);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only enabled changes matter, and they are dropped while no live tool item exists.
        if (evt.getProperty().equals("enabled")) {
            if (toolItem == null || toolItem.isDisposed())
                return;
            // The item's own enabled state is recomputed from all actions before the icon is
            // redrawn.
            setEnabled(calculateEnabled());
            refreshItem();
        }
    }

    /**
     * @return the imageName
     */
    static String getImageName(ToolbarActionItem dropDownContributionItem) {
        // Gives package-level read access to the private image name.
        return dropDownContributionItem.imageName;
    }

    /**
     * @return the menuCreator
     */
    static IMenuCreator menuCreatorOf(ToolbarActionItem dropDownContributionItem) {
        return dropDownContributionItem.menuCreator;
    }

    /**
     * @return the actions
     */
    static List actionsOf(ToolbarActionItem dropDownContributionItem) {
        // Returns the same list object the item holds, so changes made by callers affect the item.
        return dropDownContributionItem.actions;
    }
}
