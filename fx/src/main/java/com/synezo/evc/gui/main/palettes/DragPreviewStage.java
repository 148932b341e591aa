/*
 * An undecorated window shows a half-transparent snapshot of a palette folder and follows the
 * mouse pointer while that folder is dragged. The constructor places the window so the grabbed
 * point sits under the pointer and builds a timer that is not yet running. startDrag starts that
 * timer and shows the window. close stops the timer. dropAt highlights the node under a screen
 * point among the selector's nodes.
 */
package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.main.Application;
import com.synezo.pcontrols.psashform.DraggableItem;

import java.awt.MouseInfo;
import java.awt.Point;

import javafx.animation.AnimationTimer;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DragPreviewStage extends Stage {

    private PaletteFolder source;
    
    private PaletteManager selector;
    
    private Point2D grabOffset;
    
    private ImageView preview;
    
    private AnimationTimer timer; 
    
    public DragPreviewStage(MouseEvent event, PaletteFolder source) {
        this(new Point2D(event.getScreenX(), event.getScreenY()), new Point2D(event.getX(), event.getY()), source);
    }
    
    public DragPreviewStage(Point2D screenPoint, Point2D grabPoint, PaletteFolder source) {
        
        this.source = source;
        // Drops are checked against the drop target of the folder's panel or, when the folder has
        // no panel, against the palettes of the current editor.
        this.selector = source.getPanel() != null 
                        ? source.getPanel().getDropTarget() 
                                        : Application.instance.getEditorManager().getCurrentEditor().getPalettes();
        this.grabOffset = new Point2D(grabPoint.getX(), grabPoint.getY());
        
        // Example: pointer at screen (500, 300) grabbed at (20, 10) inside the folder puts the
        // window's corner at (480, 290).
        this.setX(screenPoint.getX() - grabPoint.getX());
        this.setY(screenPoint.getY() - grabPoint.getY());
        
        StackPane root = new StackPane();
        root.setMinSize(source.getWidth(), source.getHeight());
        
        preview = new ImageView(source.snapshot(null, null));
        preview.setOpacity(0.5);
        timer = createTimer();
        
        root.getChildren().add(preview);
        
        this.setScene(new Scene(root));
        this.initStyle(StageStyle.UNDECORATED);
    }
    
    public void startDrag() {
        timer.start();
        this.show();
    }
    
    @Override
    public void close() {
        // The timer is stopped first, so it no longer moves a closed window.
        timer.stop();
        super.close();
    }
    
    private AnimationTimer createTimer() {
        return new AnimationTimer() {
          
            @Override
            public void handle(long now) {
                try {
                    // The pointer is read through AWT in screen coordinates on every frame. Any
                    // failure is ignored, and that frame leaves the window where it is.
                    Point pos = MouseInfo.getPointerInfo().getLocation();
                    setX(pos.getX() - grabOffset.getX());
                    setY(pos.getY() - grabOffset.getY());
                } catch (Exception pe) {/*SWALLOW*/}
            }
        };
    }
    
    public void dropAt(Point2D location){
        Node tgtNode = null;
        for (Node n : selector.getAllNodes()) {
            Bounds bounds = n.localToScreen(n.getBoundsInLocal());
            // The first node whose screen bounds hold the location is kept, but each later
            // DraggableItem holding it replaces that node. So the last matching DraggableItem wins
            // over other nodes.
            if ((tgtNode == null || n instanceof DraggableItem) && bounds.contains(location)) {
                tgtNode = n;
            }
            // Every node is unhighlighted, so at most the chosen target stays highlighted
            // afterwards.
            selector.unhighlightNode(n);
        }
        if (tgtNode != null) {
            selector.highlightNode(tgtNode);
        }
    }
}
