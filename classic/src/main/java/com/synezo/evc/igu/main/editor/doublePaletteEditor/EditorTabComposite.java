/*
 * Shows open canvases as closable tabs in a CTabFolder, or in place of the folder a single title
 * label panel, and keeps the tabs in step with editor, project and canvas events. The composite
 * listens to the EditorManager, to the current project and to every canvas it has a tab for.
 * propertyChange selects or opens a tab when the current canvas changes, retitles tabs on a rename
 * and disposes the tab of a deleted screen, template or master. canvasToTab and tabToCanvas hold
 * the same pairing in both directions. Static package-level accessors hand those live maps and the
 * folder to the tab listeners.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Este composite esta compuesto por un TabFolder y permite anadir y eliminar
 * cualquier cantidad de tabs para realizar la edicion de los archivos de forma
 * sencilla.
 * 
 */
public class EditorTabComposite extends Composite implements PropertyChangeListener {

    private Composite               labelPanel;
    private Label                   titleLabel;
    private CTabFolder              tabFolder;

    /**
     * Each open canvas maps to one tab and tabToCanvas holds the reverse pairing, so every put or
     * remove made in this class touches both maps.
     */
    private Map<AbstractCanvas, CTabItem> canvasToTab = new HashMap<AbstractCanvas, CTabItem>();
    private Map<CTabItem, AbstractCanvas> tabToCanvas = new HashMap<CTabItem, AbstractCanvas>();

    /**
     * Constructor de la clase.
     * 
     * @param parent
     *            composite contenedor
     * @param style
     *            estilo del composite
     */
    public EditorTabComposite(Composite parent, int style) {
        super(parent, style);
        buildTabFolder();
        // These registrations are undone in dispose, which looks the current project up again to
        // unregister from it.
        EditorManager.getInstance().addPropertyChangeListener(this);
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().addPropertyChangeListener(this);
    }

    /**
     * Configura el TabFolder.
     */
    private void buildTabFolder() {
        GridLayout l = new GridLayout();
        l.marginWidth = 0;
        l.marginHeight = 0;
        this.setLayout(l);

        // SWT.CLOSE gives each tab a close button, and closing is handled by EditorTabListener.
        tabFolder = new CTabFolder(this, SWT.CLOSE);
        // On macOS the tab text uses Arial 9 point, and other platforms keep the folder's default
        // font.
        if (GefResources.isMacPlatform) {
            tabFolder.setFont(ResourceManager.getFont("Arial", 9, SWT.NORMAL));
        }
        tabFolder.setBorderVisible(false);
        tabFolder.setBackground(GefResources.GRAY_150);
        tabFolder.setSelectionBackground(GefResources.BUTTON_FACE);
        tabFolder.setForeground(ColorConstants.white);
        tabFolder.setSelectionForeground(GefResources.BLACK);
        tabFolder.setUnselectedImageVisible(false);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tabFolder.setLayoutData(gridData);
        // Two separate listener instances are added: one receives CTabFolder2 events such as a tab
        // close, the other receives tab selection events.
        tabFolder.addCTabFolder2Listener(new EditorTabListener(this));
        tabFolder.addSelectionListener(new EditorTabListener(this));
        buildLabelPanel();
    }
    
    @Override
    public void dispose() {
    	super.dispose();
    	// Unregistering stops the manager and project from calling propertyChange on this disposed
    	// composite.
    	EditorManager.getInstance().removePropertyChangeListener(this);
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().removePropertyChangeListener(this);
    }

    /**
     * Construir el panel en el cual se muestra el nombre del lienzo abierto.
     */
    private void buildLabelPanel() {
        // The panel is built hidden and excluded from the GridLayout, so at first the tab folder
        // alone fills the composite; showLabelPanel and showTabFolder swap the two.
        labelPanel = new Composite(this, SWT.NONE);
        labelPanel.setBackground(GefResources.GRAY_150);
        GridLayout labelPanelLayout = new GridLayout();
        labelPanelLayout.verticalSpacing = 0;
        labelPanelLayout.marginWidth = 0;
        labelPanelLayout.marginHeight = 0;
        labelPanel.setLayout(labelPanelLayout);
        titleLabel = new Label(labelPanel, SWT.NONE);
        titleLabel.setFont(GefResources.ARIAL_BOLD_9);
        titleLabel.setBackground(GefResources.GRAY_150);
        titleLabel.setForeground(ColorConstants.white);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 10;
        titleLabel.setLayoutData(gridData);
        Composite bottomFrameline = new Composite(labelPanel, SWT.NONE);
        bottomFrameline.setBackground(GefResources.BUTTON_FACE);
        gridData = new GridData(SWT.FILL, GridData.END, true, false);
        // The separator line under the title is 2 pixels high, or 1 pixel on macOS, Windows 7 and
        // Vista.
        gridData.heightHint = 2;
        if (GefResources.isMacPlatform || GefResources.isWindows7OrVista) {
            gridData.heightHint = 1;
        }
        bottomFrameline.setLayoutData(gridData);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // With exclude set, the GridLayout gives the panel no space, so hiding it leaves no gap.
        gridData.exclude = true;
        labelPanel.setLayoutData(gridData);
        labelPanel.setVisible(false);
    }

    /**
     * Atiende los eventos de cambio de propiedades.
     * 
     * @param evt
     *            evento que ha sucedido
     * 
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String changeType = evt.getPropertyName();

        if (changeType.equals("p_screen_delete") || changeType.equals("p_template_delete")
                || changeType.equals("p_master_delete")) {
            // The old value of a delete event carries the removed model, and closeModelTab does
            // nothing when no tab is open for it.
            AbstractModel element = (AbstractModel) evt.getOldValue();
            closeModelTab(element);

        } else if (changeType.equals("p_screen_rename") || changeType.equals("p_template_rename")
                || changeType.equals("p_master_rename")) {
            // A rename refreshes every open tab with the current name of its canvas.
            for (Map.Entry<AbstractCanvas, CTabItem> entry : canvasToTab.entrySet()) {
                // Names are read from the canvases themselves, so the event's values are not used
                // and only canvases with an open tab are touched.
                entry.getValue().setText(entry.getKey().getName());
            }
        }

        // This check is separate from the branches above. When the current canvas changes, an
        // existing tab is selected; otherwise a new tab opens, unless there is no current canvas
        // or the runtime is active.
        if (evt.getPropertyName().equals("_pageAction")) {

            // Eliminado el tabFolder.
            if (tabFolder.isDisposed()) {
                // Returning here keeps setSelection or a new CTabItem off a disposed folder, which
                // SWT rejects with an exception.
                return;
            }
            
            AbstractCanvas canvas = EditorManager.getCurrentCanvas();
            // A null current canvas gets null from the HashMap, falls through, and is then
            // rejected by the null check below.
            CTabItem tabitem = canvasToTab.get(canvas);

            if (tabitem != null) {
                tabFolder.setSelection(tabitem);
                
            } else if ( canvas != null && !EditPartUtilities.isRuntimeActive()) {
                openCanvasTab(canvas);
            }
        }
        
    }

    /**
     * Abre un canvas almacenado en una nueva pestana.
     * @param canvas
     *            lienzo a mostrar
     */
    @SuppressWarnings("restriction")
	private void openCanvasTab(AbstractCanvas canvas) {
        
        CTabItem tabitem;
  
        tabitem = new CTabItem(tabFolder, SWT.NONE);
        canvasToTab.put(canvas, tabitem);
        // Subscribing to the canvas lets its own change events reach propertyChange; the
        // TabDisposeListener added below drops this subscription however the tab is disposed.
        canvas.addPropertyChangeListener(this);
        tabToCanvas.put(tabitem, canvas);
        tabitem.setText(canvas.getName());
        // No control is attached, so the tab only names and selects its canvas.
        tabitem.setControl(null);

        tabitem.addDisposeListener(new TabDisposeListener(this, canvas));

        tabFolder.setSelection(tabitem);
    }

    /**
     * Cierra una pestana.
     * @param element
     *            pantalla, template o master para identificar la pestana
     */
    @SuppressWarnings("restriction")
	private void closeModelTab(AbstractModel element) {
        // The deleted model is itself the lookup key, so a tab is found only when it equals a
        // canvas stored as a key.
        CTabItem item = canvasToTab.get(element);
        if (item != null) {
            // Both maps are cleared before dispose, so the tab's dispose listener runs with the
            // pairing already gone.
            canvasToTab.remove(element);
            tabToCanvas.remove(item);
            item.dispose();
        }
    }

    /**
     * Muestra el panel de etiquetas.
     */
    public void showLabelPanel() {
        ((GridData) labelPanel.getLayoutData()).exclude = false;
        labelPanel.setVisible(true);
        ((GridData) tabFolder.getLayoutData()).exclude = true;
        tabFolder.setVisible(false);
        // A current canvas must exist in the EditorManager, because its name becomes the title.
        titleLabel.setText(EditorManager.getCurrentCanvas().getName());
        layout();
    }

    /**
     * Muestra el TabFolder.
     */
    public void showTabFolder() {
        ((GridData) labelPanel.getLayoutData()).exclude = true;
        labelPanel.setVisible(false);
        ((GridData) tabFolder.getLayoutData()).exclude = false;
        tabFolder.setVisible(true);
        // Calling layout() recomputes sizes after the exclude flags change; the tab mapping and
        // selection are left untouched.
        layout();
    }

	/**
	 * @return the tabToCanvas 
	 */
	static Map getTabToCanvas(EditorTabComposite tabcomposite) {
		// The live map is returned, so changes made through it act directly on this composite's
		// state.
		return tabcomposite.tabToCanvas;
	}

	/**
	 * @return the canvasToTab 
	 */
	static Map getCanvasToTab(EditorTabComposite tabcomposite) {
		return tabcomposite.canvasToTab;
	}
	
	static CTabFolder getTabFolder(EditorTabComposite tabcomposite) {
		return tabcomposite.tabFolder;
	}
	
}
