/*
 * Palette edit part for one screen, whose model is a ScreenPaletteEntry2 wrapping a ScreenAction.
 * The figure gets a localized tooltip and a status icon picked in priority order: initial screen,
 * then inaccessible, else accessible. The status icon moves between the thumbnail frame and the
 * plain row depending on the layout used, and a change to the initial-screen flag refreshes it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

public class ScreenEntryEditPart extends AbstractCanvasPaletteEditPart implements ModelEditPart {

    /**
     * Static images shared by every instance; the same three images are handed to each status
     * figure.
     */
    public static final Image INACCESSIBLE_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor("icons"+ File.separator+"EvcPalette icons"+File.separator+"inaccessible.gif"));
    public static final Image ACCESSIBLE_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"accessible.gif"));
    public static final Image INITIAL_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"InitialScreen.gif"));
    

    protected ResourceBundle resourceBundle =  ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    /**
     * Created in createFigure, so refreshVisuals depends on createFigure having run first.
     */
    private ImageFigure statusFigure;

    public ScreenEntryEditPart(PaletteEntry newPaletteEntry) {
        super(newPaletteEntry);
    }

    @Override
    public AbstractCanvas getScreenCanvas() {
        return (AbstractCanvas) ((ScreenPaletteEntry2) getModel()).getModel();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // A change to the initial-screen flag calls refresh, which leads to refreshVisuals picking
        // the status icon again.
        if (evt.getPropertyName().equals("p_screen_initial")) refresh();
    }

    @Override
    public IFigure createFigure() {    	
        figure = super.createFigure();
        
        Label tooltipLabel = new Label(resourceBundle.getString("screenEntryToolTip"));
        
        
        figure.setToolTip(tooltipLabel);

        figure.getToolTip().setBorder(new MarginBorder(1,2,1,2));
        
        // Home-screen status wins over accessibility: a home screen that is also inaccessible
        // still gets the initial icon.
        if (((ScreenAction) getScreenCanvas()).isHomeScreen()){
            statusFigure = new ImageFigure(INITIAL_ICON, 17);
        }else if (!((ScreenAction) getScreenCanvas()).isAccessible()){
            statusFigure = new ImageFigure(INACCESSIBLE_ICON, 17);
        }else{
            statusFigure = new ImageFigure(ACCESSIBLE_ICON, 17);
        }        
        
        // When isCapturesView is true, the text label is dropped and the status icon goes into the
        // thumbnail frame; otherwise it leads the plain row.
        if (isCapturesView()) {
            figure.remove(label);
            layoutWithThumbnail();
        } else {
            layoutWithoutThumbnail();
        }
        return figure;
    }

    @Override
    protected void layoutWithThumbnail() {
        super.layoutWithThumbnail();
        if (statusFigure != null) {
            // Detaching from any earlier parent first lets the same figure move between layouts
            // without being added twice.
            if (statusFigure.getParent() != null) statusFigure.getParent().remove(statusFigure);
            frameFigure.add(statusFigure);
        }
    }

    @Override
    protected void layoutWithoutThumbnail() {
        if (statusFigure != null) {
            if (statusFigure.getParent() != null) statusFigure.getParent().remove(statusFigure);
            // Index 0 places the status icon ahead of the figure's other children.
            figure.add(statusFigure, 0);
        }
        super.layoutWithoutThumbnail();
        // The superclass icon figure is removed in this layout, leaving the status icon in its
        // place.
        if(figure.getChildren().contains(iconFigure))
                figure.remove(iconFigure);
    }
    
    
    @Override
    protected void refreshVisuals() {
    	ScreenAction model = (ScreenAction) getScreenCanvas();
    	
    	// Same priority as createFigure, so the icon stays consistent after a refresh.
    	if (model.isHomeScreen()){
            statusFigure.setImage(INITIAL_ICON);
        }else if (!model.isAccessible()){
            statusFigure.setImage(INACCESSIBLE_ICON);
        }else{
            statusFigure.setImage(ACCESSIBLE_ICON);
        }
    	
        super.refreshVisuals();
    }
    
    @Override
    protected PaletteKind getCurrentView() {
        // Always the captures kind, whatever the palette currently shows.
        return PaletteKind.CAPTURES;
    }

    @Override
    public void createEditPolicies() {
        super.createEditPolicies();
        // Adds a commentable drop policy bound to this screen's canvas on top of the inherited
        // policies.
        installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy(getScreenCanvas()));
    }


}
