package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition read from an older scenario file, held until every node of the scenario is loaded
 * and the transition can be turned into a {@link Connection}. The old translator fills the fields
 * as follows: name and text hold the source and target node ids, paddingLeft and paddingTop the
 * source anchor, paddingRight and paddingBottom the target anchor, fontName the label's text,
 * borderStyle the label's style and fillStyle the connection's style.
 */
public class TransitionData {

	public String name;
	public String text;
	public float paddingLeft;
	public float paddingTop;
	public float paddingRight;
	public float paddingBottom;
	/**
	 * Bend points of the connection.
	 */
	public List<Point> points = new ArrayList<Point>();
	public String fontName;
	public ElementLookAndFeel borderStyle;
	public ElementLookAndFeel fillStyle;
	/**
	 * Offset of the label from the middle of the connection.
	 */
	public Point offset;
}
