/*
 * Static helpers shared by the controls: they format colours as CSS-like text, convert between
 * fractions and percentages, pick the screen a window mostly lies on, search a node tree for the
 * first input that should take focus when a dialog opens, and blend two colours. The focus search
 * and its two flag methods share one key in each node's properties map. A node whose entry there
 * is false is skipped, and so is its whole subtree.
 */
package com.synezo.pcontrols;

import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.sun.javafx.geom.Rectangle;

import java.util.List;
import java.util.Locale;

import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;
import javafx.stage.Screen;
import javafx.stage.Window;

@SuppressWarnings("unchecked")
public class ControlUtils {

	/**
	 * Regular expressions for one or more hexadecimal digits, or one or more decimal digits.
	 */
	public static final String HEX_PATTERN 					= "[a-fA-F0-9]+";
	public static final String NUMBER_PATTERN 				= "[0-9]+";
	public static final Color ACCENT_COLOR 					= new Color(0.12941177189350128, 0.7529411911964417, 0.7529411911964417, 1.0);
	public static final String OVERRIDE_PROPERTY 			= "override";
	/**
	 * Key in a node's properties map; a Boolean false stored here stops findFocusableNode from
	 * choosing that node or anything below it.
	 */
	public static final String FOCUS_ON_OPEN_PROPERTY 		= "request_focus_when_dialog_opens";

	public static String toHexString(Color color) {
		if(color != null) {
			// Each channel runs from 0 to 1 and is scaled to 0..255 and rounded, so red 0.5 gives
			// 127.5, then 128, written as 80; opacity is left out. A null locale means no
			// localization is applied.
			return String.format((Locale) null, "#%02x%02x%02x",
					Math.round(color.getRed() * 255.0),
					Math.round(color.getGreen() * 255.0),
					Math.round(color.getBlue() * 255.0));
		}
		return null;
	}
	
	public static String toCssString(Paint paint) {
		// Any paint that is neither a Color nor a LinearGradient, null included, yields this empty
		// string.
		String cssString = "";
		if(paint instanceof Color) 
		{
			Color color = (Color)paint;
			cssString = ControlUtils.toHexString(color);
			// Opacity below 1 is appended as a rounded percentage, so pure red at opacity 0.5
			// gives "#ff0000 (50%)".
			if(cssString != null && color.getOpacity() != 1) 
				cssString += " ("+Math.round(color.getOpacity() * 100.0) + "%)";
		}
		else if(paint instanceof LinearGradient) 
		{
			LinearGradient lg 	= (LinearGradient)paint;
			// Only the first two stops are used, joined by " - ", so the gradient needs at least
			// two stops.
			Stop s1 = lg.getStops().get(0);
			cssString = toCssString(s1.getColor());
			cssString = cssString.concat(" - "+toCssString(lg.getStops().get(1).getColor()));
		}
		return cssString;
	}
	
	public static int toPercent(double d) {
		// The cast truncates toward zero, so 0.999 gives 99, not 100.
		return (int) ( d * 100 );
	}
	
	public static double fromPercent(double p) {
		return p / 100.0;
	}
		
	public static Screen findScreenForWindow(Window w) {
		List<Screen> screens = Screen.getScreens();
		// With a single screen, that screen is returned without looking at the window.
		if(screens.size() == 1)
			return screens.get(0);
		
		// Both rectangles are cut to whole pixels before they are intersected.
		Rectangle wRect 	= new Rectangle((int)w.getX(),(int)w.getY(),(int)w.getWidth(),(int)w.getHeight());
		Screen mostOnScreen = null;
		double maxArea 		= 0.0;
		for(Screen s : screens) {
			Rectangle2D sRect 	= s.getVisualBounds();
			Rectangle sbounds   = new Rectangle((int)sRect.getMinX(),(int)sRect.getMinY(),(int)sRect.getWidth(),(int)sRect.getHeight());
			Rectangle intersect = sbounds.intersection(wRect);
			// Screens the window does not touch are skipped, so the method returns null when the
			// window overlaps none of several screens.
			if(intersect.width <= 0 || intersect.height <= 0)
				continue;
			double overAreaRatio= (((intersect.width  * intersect.height) * 2.0) / ((sRect.getWidth() * sRect.getHeight()) + (wRect.width * wRect.height))); // twice the overlap over the sum of both areas
			// Example: an 800x600 window fully inside a 1920x1080 screen scores 960000 / 2553600,
			// about 0.38, and the highest score wins.
			if(overAreaRatio > maxArea) {
				maxArea 	= overAreaRatio;
				mostOnScreen= s;
			}
		}
		return mostOnScreen;
	}
	
	public static Node findFocusableNode(Node n) {
		// Depth-first search that returns the first enabled text input or combo box allowed to
		// take focus; a hidden or flagged node ends the search on its branch.
		if(n == null || !n.isVisible())
			return null;
		if(!ControlUtils.shouldRequestFocus(n))
			return null;
		else if(n instanceof TextInputControl && !((TextInputControl)n).isDisabled()) {
			return n;
		}
		else if(n instanceof javafx.scene.control.ComboBox && !((javafx.scene.control.ComboBox<?>)n).isDisabled()) {
			return n;
		}
		else if(n instanceof Pane) {
			// Children are tried in list order and the first hit wins.
			for(Node c : ((Pane) n).getChildren()) {
				Node f = findFocusableNode(c);
				if(f != null && shouldRequestFocus(f))
					return f;
			}
		}
		else if(n instanceof PTabFolder) {
			PTabFolder t = (PTabFolder) n;
			if(t.getTabs().isEmpty())
				return null;
			// Only the first tab's content is searched.
			Tab fTab = t.getTabs().get(0);
			return findFocusableNode(fTab.getContent());
		}
		else if(n instanceof ScrollPane) {
			ScrollPane sp = (ScrollPane) n;
			return findFocusableNode(sp.getContent());
		}
		return null;
	}
	
	public static boolean shouldRequestFocus(Node n) {
		Object focusOnShow = n.getProperties().get(FOCUS_ON_OPEN_PROPERTY);
		// A missing entry, or one that is not a Boolean, counts as true.
		if(focusOnShow == null)
			return true;
		if(!(focusOnShow instanceof Boolean))
			return true;
		return (boolean) focusOnShow;
	}
	public static void setRequestFocus(Node n, boolean requestFocus) {
		// Enabling removes the key instead of storing true, which shouldRequestFocus already
		// treats as the default.
		if(requestFocus)
			n.getProperties().remove(FOCUS_ON_OPEN_PROPERTY);
		else
			n.getProperties().put(FOCUS_ON_OPEN_PROPERTY,false);
	}
	
	public static Window findMainWindow() {
		for(Window w : Window.getWindows()) {
			// Returns the first window whose properties hold a true "isMain" entry, or null when
			// none does.
			if(w.getProperties().get("isMain") != null && (boolean) w.getProperties().get("isMain"))
				return w;
		}
		return null;
	}
	
	/// 0.0 = all c2 colour, 1.0 = all c1 colour
	public static Color blendColors(Color c1, Color c2, double ratio) {
	    // Each channel and the opacity mix linearly: ratio 0.25, with red 1.0 in c1 and 0.0 in c2,
	    // gives red 0.25. Ratios outside 0..1 can push a channel outside the range the Color
	    // constructor accepts.
	    double r = ratio * c1.getRed() 	+ (1 - ratio) * c2.getRed();
	    double g = ratio * c1.getGreen()+ (1 - ratio) * c2.getGreen();
	    double b = ratio * c1.getBlue() + (1 - ratio) * c2.getBlue();
	    double a = ratio * c1.getOpacity() + (1 - ratio) * c2.getOpacity();
	    return new Color(r,g,b,a);
	}
}
