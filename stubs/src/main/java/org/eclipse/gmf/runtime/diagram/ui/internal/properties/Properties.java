/*
 * Stand-in for the GMF runtime's Properties: ids of the appearance properties, each the name of the notation
 * style feature that holds it.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.properties;

public interface Properties {

	String ID_FILLCOLOR = "fillColor";

	String ID_LINECOLOR = "lineColor";

	String ID_FONTCOLOR = "fontColor";

	String ID_FONTNAME = "fontName";

	String ID_FONTSIZE = "fontHeight";

	String ID_FILLTRANSPARENCY = "transparency";
}
