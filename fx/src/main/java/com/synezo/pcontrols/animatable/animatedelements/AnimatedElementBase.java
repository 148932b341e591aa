/*
 * Shared base for a stacked input with a floating label at the top left, 11 pixels in.
 * setLabelText must run before showLabel, because it creates the Path and the 300 ms
 * PathTransition that showLabel fills and subclasses play. showLabel adds a vertical move from y
 * 20 up to y 8 at half the label's width. Callers clear the path after each use, so every reveal
 * starts from two fresh elements.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.animation.PathTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.VLineTo;
import javafx.util.Duration;

/**
 * Base for the animated elements that display an input with an animated label. 
 */
public abstract class AnimatedElementBase extends StackPane {

    protected PathTransition transition;
    protected Path path;
    protected double labelWidth;
    
    protected StyledLabel label = ControlFactory.createNode(StyledLabel.class);
    
    public AnimatedElementBase() {
        super();
        StackPane.setAlignment(label, Pos.TOP_LEFT);
        StackPane.setMargin(label, new Insets(0, 0, 0, 11));
    }
    
    /**
     * Pins the width by setting both the preferred and the maximum width to w.
     */
    public void setSize(double w, double h){        
        setPrefWidth(w);
        setMaxWidth(w);
        
    }
    
    /**
     * Set the text for the label and transition.
     *
     * @param t java.lang.String - Text of the label
     */
    public void setLabelText(String t) {
        this.label.setText(t);
        
        this.labelWidth = label.widthProperty().get();
       
        // A new path and transition are built on every call, so a transition captured earlier
        // keeps driving the old path.
        path = new Path();
        transition = new PathTransition();
        transition.setDuration(Duration.millis(300));
        transition.setPath(path);
        transition.setNode(label);
  
    }
    
    protected void showLabel(){
        label.setVisible(true);
        // Half the width, because PathTransition centres the node on the path. A label 60 wide
        // gives x 30 and slides straight up from y 20 to y 8.
        this.labelWidth = label.widthProperty().get() / 2;
        path.getElements().add(new MoveTo(labelWidth, 20));
        path.getElements().add(new VLineTo(8));
    }
}
