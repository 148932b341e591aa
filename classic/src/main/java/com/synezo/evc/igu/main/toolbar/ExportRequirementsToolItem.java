/*
 * Provides a toolbar contribution holding a single push button for exporting requirements.
 * createControl builds a themed composite around a flat toolbar and the button, chooses the icon
 * from the current contrast theme, and attaches an ExportRequirementsListener that is given this
 * item. The item always reports itself enabled. Its property value is null, and its event handling
 * and refresh do nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.actions.CsvExportAction;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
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

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;

public class ExportRequirementsToolItem extends EditorPartContributionItem
    implements Listener {
    /**
     * Resolved once, when the class loads, for the locale current at that moment, so later locale
     * changes do not reach it.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle("locale.Operations",
            SXDLocale.getCurrent());
    private ToolItem exportItem;
    private ToolBar _toolBar;
    private ScenarioProjectModel projectModel;
    private CsvExportAction exportAction;

    public ExportRequirementsToolItem(IWorkbenchPage page,
        AbstractEVCGefEditor paletteEditor, EVCProjectModel projectModel) {
        super(page, paletteEditor, "", "export_req_id", "export_req_name");
        // The cast throws ClassCastException for any non-null model that is not a
        // ScenarioProjectModel. A null model passes through.
        this.projectModel = (ScenarioProjectModel) projectModel;
    }

    protected Control createControl(Composite parent) {
        PComposite _pc = new PComposite(parent, ThemeVariant.DARK);
        _pc.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // Zero margins keep the toolbar flush with the composite's edges.
        _pc.setLayout(new GridLayout(1, false));
        ((GridLayout) _pc.getLayout()).marginHeight = 0;
        ((GridLayout) _pc.getLayout()).marginWidth = 0;
        _toolBar = new ToolBar(_pc, SWT.FLAT);
        _toolBar.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        exportItem = new ToolItem(_toolBar, SWT.PUSH);
        exportItem.setToolTipText(messages.getString(
                "exportRequirementsDescription"));

        // Only the WHITE contrast mode uses the "_disabled" image. Every other mode uses the
        // normal export image.
        if (!ApplicationWorkbenchWindowAdvisor.currentTheme.equals(
                    ContrastMode.WHITE)) {
            exportItem.setImage(ResourceManager.a(
                    EVCPlugin.getImageDescriptor("presources" + File.separator +
                        "editors" + File.separator +
                        "requirement_exportxls.png")));
        } else {
            exportItem.setImage(ResourceManager.a(
                    EVCPlugin.getImageDescriptor("presources" + File.separator +
                        "editors" + File.separator +
                        "requirement_exportxls_disabled.png")));
        }

        // The toolbar grabs vertical space but not horizontal space, and it never shrinks below 19
        // by 18 pixels.
        _toolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
        ((GridData) _toolBar.getLayoutData()).minimumWidth = 19;
        ((GridData) _toolBar.getLayoutData()).minimumHeight = 18;
        // The listener gets this item; the static getProjectModel below lets package classes read
        // the model from it.
        exportItem.addSelectionListener(new ExportRequirementsListener(this));
        return _pc;
    }

    protected int computeWidth(Control control) {
        // The preferred width is computed for a 23-pixel width hint with free height. Passing true
        // makes the control discard cached sizes first.
        return control.computeSize(23, SWT.DEFAULT, true).x;
    }

    protected Object getNewPropertyValue() {
        return null;
    }

    @Override
    public void handleEvent(Event event) {
    }

    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    protected void refreshItem() {
    }

    /**
     * Package-level accessor, because projectModel is private.
     */
    static ScenarioProjectModel getProjectModel(ExportRequirementsToolItem item) {
        return item.projectModel;
    }
}
