/*
 * Tree node for the screens palette that wraps an AbstractFolder and, when the folder holds a
 * ScreenAction, derives its icon and enabled flag from that screen. The constructor and
 * handleEvent both push the results of getIcon, isEnabled and getStatusText into the inherited
 * icon, enabled and statusText properties, so a "_refreshDecoration" event is how a changed screen
 * gets redrawn. Children are built through createChild, so a whole subtree follows these rules,
 * and deleting a screen node goes through a DeleteCanvasOperation.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.screens;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.image.Image;

public class ScreenItem extends PaletteNode {

    protected SimpleBooleanProperty decorationChanged = new SimpleBooleanProperty();

    /**
     * The icons are loaded once per class through the thread's context class loader and shared by
     * every ScreenItem.
     */
    private static final Image initialIcon = new Image(Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("resources/palettes/canvas/file_initial_icon_tree@2x.png"));

    private static final Image blankIcon = new Image(Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("resources/palettes/canvas/file_blank_icon_tree@2x.png"));

    private static final Image unlinkedIcon = new Image(Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("resources/palettes/canvas/file_unlinked_icon_tree@2x.png"));


    public ScreenItem(AbstractFolder node, AutoWidthTreeTableView table){
        super(node, table);

        // Status text is set in every case, but enabled is only computed when a folder is given.
        statusText.setValue(getStatusText());
        if (node != null) {
            enabled.setValue(isEnabled());
        }
    }

    @Override
    protected ScreenItem createChild(AbstractFolder node) {
        if(node instanceof AbstractFolder){
            return new ScreenItem(node, table);
        }else{
            return null;
        }
    }

    @Override
    public Image getIcon() {
        // Undecorated screen nodes pick an icon in a fixed order: a home screen gets initialIcon
        // even if it has actions, a non-home screen with at least one action gets blankIcon, and
        // one with an empty action list gets unlinkedIcon. The model object is cast to
        // ScreenAction without a check, so it must be one.
        if(!isDecorated() && getNode() instanceof ModelObjectFolder){
            ScreenAction screen = (ScreenAction) ((ModelObjectFolder)getNode()).getModelObject();

            if(screen.isHomeScreen()){
                return initialIcon;
            }else if(!screen.getActions().isEmpty()){
                return blankIcon;
            }else{
                return unlinkedIcon;
            }
        }

        return super.getIcon();
    }

    @Override
    public Boolean isEnabled() {
        // Only an undecorated home screen is disabled; plain folders, decorated nodes and other
        // screens all return true.
        if(!isDecorated() && getNode() instanceof ModelObjectFolder){
            ScreenAction screen = (ScreenAction) ((ModelObjectFolder)getNode()).getModelObject();

            if(screen.isHomeScreen()){
                return false;
            }
        }

        return true;
    }

    private String getStatusText(){
        String text = null;

        return text;
    }

    @Override
    public void handleEvent(PropertyChangeEvent event) {
        if(event.getPropertyName().equals("_refreshDecoration")){
            icon.setValue(getIcon());
            enabled.setValue(isEnabled());
            statusText.setValue(getStatusText());

        }else{
            super.handleEvent(event);
        }
    }

    @Override
    protected Operation createDeleteOperation() {
        if(getNode() instanceof ModelObjectFolder &&
                ((ModelObjectFolder)getNode()).getModelObject() instanceof ScreenAction){

            return new DeleteCanvasOperation(((ModelObjectFolder)getNode()).getModelObject());
        }else{
            return super.createDeleteOperation();
        }
    }
}
