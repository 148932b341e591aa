/*
 * Provides a thin, stretchable, translucent cyan strip that carries an integer weight and an
 * orientation, both only stored here for callers to read back.
 */
package com.synezo.evc.gef.viewers.layout;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.geometry.Orientation;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;

/**  
 * A thin divider region carrying a weight and an orientation.
 */
public class Divider extends Region {
    
    /**
     * Starts at 0 and is neither changed nor used by this class except through the accessors.
     */
    private int weight = 0;

    /**
     * Stays null until setOrientation is called.
     */
    private Orientation orientation; 
    
    public Divider(){
        super();
        // The null radii and insets make the fill cover the whole region.
        this.setBackground(new Background(new BackgroundFill(ColorPalette.CYAN_TRANSLUCENT, null, null)));
        // The preferred size is 1px, but the unbounded maximum lets a parent stretch the divider
        // along either axis.
        this.setPrefWidth(1);
        this.setPrefHeight(1);
        this.setMaxWidth(Double.MAX_VALUE);
        this.setMaxHeight(Double.MAX_VALUE);
        
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
