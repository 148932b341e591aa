package com.synezo.util.datamanage;

import com.synezo.evc.model.Coordinate;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.TriangleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Corners of the shapes drawn as polygons, relative to the component's inner top left corner.
 */
public class VertexUtils {

	/**
	 * The apex, bottom right and bottom left corners of a triangle, inside its border and
	 * margin. The apex stands at the triangle's apex percent of the inner width, cut to a whole
	 * number; the base stands a quarter of the border above the bottom, as the exported drawing has
	 * it.
	 * @param triangle (TriangleModel)
	 * @return (List<Coordinate>)
	 */
	public static List<Coordinate> computeVertices(TriangleModel triangle) {
		Size anchor = triangle.getAnchor();
		Size border = triangle.getBorderSize();
		Size margin = triangle.getMarginSize();
		double width = anchor.width - border.width - margin.width;
		double base = anchor.height - border.height * 3 / 4 - margin.height;

		List<Coordinate> vertices = new ArrayList<Coordinate>();
		vertices.add(new Coordinate((int) ((triangle.getApexPercent() / 100.0) * width), 0));
		vertices.add(new Coordinate(width, base));
		vertices.add(new Coordinate(0, base));
		return vertices;
	}
}
