package com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners;

import com.synezo.evc.gui.ButtonPanel;
import com.synezo.evc.igu.main.BorderedImageDescriptor;
import com.synezo.evc.igu.main.CommentsPanel;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listener que muestra en una tool item el color del primer item de una leyenda.
 */
public class LegendToolItemListener implements SelectionListener {

	// ToolItem que muestra la leyenda
    ToolItem toolItem;

    //ITem de la leyenda
    LegendItem legendItem;

    Table table = null;
    private TableViewer tableViewer = null;
    TreeViewer tableTreeViewer = null;
    //Compositor que determina la leyenda a cargar
    private Composite composite;
    //Menu desplegable de la tool item
    private Menu menu;
    //Imagen que mostrara la leyenda
    private Image image;

    //Modelo del proyecto
    EVCProjectModel projectModel;

    /**
     * Constructor del listener
     *
     * @param toolItem     tool item que muestra la leyenda
     * @param projectModel modelo de proyecto del cual se obtienen las leyendas
     * @param composite    Compositor que determina la leyenda a cargar
     */
    public LegendToolItemListener(ToolItem toolItem, EVCProjectModel projectModel, Composite composite) {
        this.toolItem = toolItem;
        this.projectModel = projectModel;
        this.composite = composite;
        // Loading here makes the tool item show the legend colour as soon as the listener exists,
        // so projectModel and composite must be assigned first.
        loadLegendItem();
    }

    /**
     * {@inheritDoc}
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Se carga el legend item de la leyenda de comentarios si el compositor es un panel de comentarios/botones,
     * en caso contrario se carga de la leyenda de requisitos del modelo de proyecto
     */
    private void loadLegendItem() {
        // Comments and button panels use the "CommentModel" legend, and every other composite uses
        // "RequirementModel". Only the first item in iteration order is taken.
        if (composite instanceof CommentsPanel || composite instanceof ButtonPanel) {
            Legend legend = projectModel.getLegendManager().getLegend("CommentModel");
            // A missing or empty legend leaves legendItem null, so updateImage then changes
            // nothing.
            if (legend != null && !legend.getLegendItems().isEmpty()) {
          legendItem = legend.getLegendItems().iterator().next();
            }
        } else {
            Legend legend = projectModel.getLegendManager().getLegend("RequirementModel");
            if (legend != null && !legend.getLegendItems().isEmpty()) {
          legendItem = legend.getLegendItems().iterator().next();
            }
        }
        updateImage();
    }

    /**
     * Metodo que actualiza la imagen de la tool item con el color del legend item.
     */
    public void updateImage() {
    	
        // With no legend item the tool item keeps its current image and data.
        if (legendItem != null) {
            // The image shown until now is disposed before the new one replaces it. The check
            // skips a null or already disposed image.
            if (toolItem.getImage()!=null && !toolItem.getImage().isDisposed()) {
                toolItem.getImage().dispose();
            }
            image = ResourceManager.a(new BorderedImageDescriptor(new org.eclipse.swt.graphics.RGB(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue())));
            toolItem.setImage(image);
            // The tool item's data holds the legend item whose colour it now shows.
            toolItem.setData(legendItem);
        }
    }

    /**
     * Metodo que retorna la imagen que pinta la leyenda
     * @return imagen que pinta la leyenda
     */
	public Image getImage() {
		// Null until a legend item has been found and painted.
		return image;
	}

	/**
	 * @return the drop-down menu of the tool item, null while none is shown
	 */
	public Menu getMenu() {
		return menu;
	}
    
	/**
     * {@inheritDoc}
     */
    public void widgetSelected(SelectionEvent e) {
    }


    /**
     * Metodo para desechar las imagenes de los elementos del menu desplegable y el propio menu
     */
    private void disposeMenuItems() {
    	MenuItem[] items;
        // Each item image is disposed before the menu itself, and menu must not be null here.
        for (MenuItem item : items=menu.getItems()) {
        	if (item.getImage()!=null && !item.getImage().isDisposed())
            item.getImage().dispose();
        }
        menu.dispose();
    }

}
