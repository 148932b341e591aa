/*
 * Adds one push button to an editor toolbar for importing requirements into a scenario project.
 * The constructor keeps the project model, and createControl builds a themed composite holding a
 * flat toolbar with the button, then attaches ImportRequirementsSelectionListener to it. The
 * static accessors let that listener read the project model and store or fetch the import
 * operation kept on the item. Enablement is constant, and refreshItem and handleEvent do nothing,
 * so the button looks the same from creation onward.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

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

/**
 * Importar requerimientos
 *
 */
public class ImportRequirementsItem
    extends EditorPartContributionItem
    implements Listener
{
    /**
     * Recursos externos (para traducir Strings)
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    /**
     * Operacion de importacion
     */
    private ImportRequirementsOperation importOperation;
    
    /**
     * Item de la herramienta
     */
    private ToolItem importItem;
    
    /**
     * Assigned only in createControl.
     */
    private ToolBar toolBar;

    /**
     * Project model
     */
    private ScenarioProjectModel projectModel;

    /**
     * 
     * Constructor del item de importar requerimientos
     *
     * @param workbenchPage Pagina de workbench
     * @param editorPart Activador
     * @param model Modelo de proyecto
     */
    public ImportRequirementsItem(IWorkbenchPage workbenchPage, AbstractEVCGefEditor editorPart, EVCProjectModel model)
    {
        super(workbenchPage, editorPart, "", "import_req_id", "import_req_name");

        // The cast requires the given model to be a ScenarioProjectModel; any other
        // EVCProjectModel throws ClassCastException at construction.
        projectModel = (ScenarioProjectModel) model;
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
        // Dark-variant wrapper painted with the current contrast's background colour; a single
        // column with zero margins holds the toolbar.
        PComposite parent2 = new PComposite(parent, ThemeVariant.DARK);
        parent2.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        parent2.setLayout(new GridLayout(1, false));
        ((GridLayout) parent2.getLayout()).marginHeight = 0;
        ((GridLayout) parent2.getLayout()).marginWidth = 0;

        toolBar = new ToolBar(parent2, SWT.FLAT);
        toolBar.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        importItem = new ToolItem(toolBar, SWT.PUSH);
        // The tooltip text comes from the Operations bundle for the current locale; if the key is
        // missing, building the control throws MissingResourceException.
        importItem.setToolTipText(bundle.getString("importRequirementsDescription"));

        // The image depends on the active contrast mode, not on the enableWhiteThemeMode
        // preference; under the white contrast, requirement_importxls_disabled.png is the button
        // image.
        if (!ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE))
        {
            importItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "editors" + File.separator
                + "requirement_importxls.png")));
        }
        else
        {
            importItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "editors" + File.separator
                + "requirement_importxls_disabled.png")));
        }

        // The toolbar fills its cell vertically without taking extra width, and is at least 19 by
        // 18 pixels.
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        ((GridData) toolBar.getLayoutData()).minimumHeight = 18;
        ((GridData) toolBar.getLayoutData()).minimumWidth = 19;
        // The listener receives this item and can reach the project model and import operation
        // through the static accessors at the end of the class.
        importItem.addSelectionListener(new ImportRequirementsSelectionListener(this));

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
        // Returns the width the wrapper needs at a 23 pixel width hint, with cached layout data
        // discarded.
        return control.computeSize(23, SWT.DEFAULT, true).x;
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
        // Returns null because the button works through its selection listener rather than through
        // a property value.
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @param event
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    @Override
    public void handleEvent(Event event)
    {
    }

    /**
     * {@inheritDoc}
     *
     * @see EditorPartContributionItem#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled()
    {
	    // The button stays enabled whatever the editor state.
	    return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see EditorPartContributionItem#refreshItem()
     */
    @Override
    protected void refreshItem()
    {
    }

	/**
	 * Package-level accessor for the model cast in the constructor.
	 */
	static ScenarioProjectModel getProjectModel(ImportRequirementsItem item) {
		return item.projectModel;
	}

	/**
	 * Stores the operation on the item so that later getImportOperation calls return it.
	 */
	static void setImportOperation(ImportRequirementsItem item, ImportRequirementsOperation importRequirementsOperation) {
		item.importOperation = importRequirementsOperation;
	}

	/**
	 * Returns null until setImportOperation has been called for this item.
	 */
	static ImportRequirementsOperation getImportOperation(ImportRequirementsItem item) {
		return item.importOperation;
	}
	
}
