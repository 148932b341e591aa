/*
 * Plain holder of public fields for a scenario element's style: name, text, points, fill and
 * border styles, font, offset and four paddings, with no behaviour.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

import java.util.List;

public class ScenarioStyle {

    public String name;
    public String text;
    public List<Point> points;
    public ElementLookAndFeel fillStyle;
    public String fontName;
    public ElementLookAndFeel borderStyle;
    public Point offset;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;

}
