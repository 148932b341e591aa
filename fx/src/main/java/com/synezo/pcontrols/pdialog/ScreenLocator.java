/*
 * Finds the screen under the mouse pointer, falling back to the primary screen.
 */
package com.synezo.pcontrols.pdialog;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.List;

import javafx.stage.Screen;

public class ScreenLocator {

	public static Screen findPointerScreen() {
	    Screen screen = Screen.getPrimary(); // We assume primary by default
	    Point location = null;
	    PointerInfo pointer = MouseInfo.getPointerInfo();
	    if (pointer == null) {
	    	return screen;
	    }
	    location = pointer.getLocation();
	    List<Screen> allScreens = Screen.getScreens();
	    // Without a location, or with a single screen, the primary screen is returned without
	    // searching.
	    if (location == null || allScreens == null || allScreens.size() <= 1) {
	    	return screen;
	    }
	    for (Screen scr : allScreens) {
	    	// A pointer outside every screen's visual bounds keeps the primary screen.
	    	if(scr.getVisualBounds().contains(location.x, location.y)) {
	    		screen = scr;
	    		break;
	    	}
	    }
	    return screen;
	}
}
