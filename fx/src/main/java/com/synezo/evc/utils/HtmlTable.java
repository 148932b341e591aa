/*
 * Converts between the editor's TextTable model and HTML table markup, and also writes a table out
 * as tab-separated text. toHtml walks the cell grid row by row and emits one td per anchor cell,
 * with its size, background, alignment, borders, padding and font written inline. parseHtmlTable
 * goes the other way. It parses the markup with htmlparser and uses the first table it finds, else
 * bare rows, else bare cells. It builds an evenly sized grid through newTable, and fillRows or
 * fillColumns then copies each td's attributes and inline CSS into the matching cell. The small
 * parse helpers each read one attribute or style declaration and fall back to a default when it is
 * missing or unreadable; alignment codes and border style codes 1, 2 and 3 are mapped the same way
 * in both directions.
 */
package com.synezo.evc.utils;

import com.synezo.evc.clipboard.CopyPasteUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.HTMLColors;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.fonts.FontDescriptor;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringEscapeUtils;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.tags.Span;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

/**
 * Holds only static helpers and no state of its own. Parsing also reads the current canvas model
 * in newTable and the open project's storage in parseFontStyle, so those must be available when
 * HTML is parsed.
 */
public class HtmlTable {

    /**
     * Builds the markup by string concatenation: a table element with inline size, background and
     * border, then one tr per grid row with one td per anchor cell. Cell text is HTML-escaped;
     * attribute values are inserted as returned by the style getters.
     */
    public static String toHtml(TextTable table) {
        // Zero cellspacing and cellpadding leave the per-cell padding declarations written below
        // as the only spacing inside the table.
        String htmlTableProperty = "<table cellspacing='0' cellpadding='0'";
        ElementLookAndFeel tableStyle = table.getStyle();
        htmlTableProperty += " width='" + tableStyle.getDimension().getWidth() + "' height='" + tableStyle.getDimension().getHeight() + "'";

        EVCColor backgroundColor = tableStyle.getBackground().getColor();
        // This color is also the fallback for every cell whose own background is transparent.
        htmlTableProperty += " bgcolor='" + backgroundColor.toHex() + "'";

        BorderStyle borderStyle = tableStyle.getBorder();
        String leftStyle = toCssBorderStyle(borderStyle.getLeftType());
        String rightStyle = toCssBorderStyle(borderStyle.getRightType());
        String topStyle = toCssBorderStyle(borderStyle.getTopType());
        String bottomStyle = toCssBorderStyle(borderStyle.getBottomType());
        htmlTableProperty += " style='";
        // A side is written only when its width is positive. Unlike the cell loop below, the
        // table's disabled flags are not consulted here, so a disabled side with a positive width
        // is still emitted.
        if (borderStyle.getLeftWidth() > 0) {
            htmlTableProperty += " border-left:" + String.valueOf(borderStyle.getLeftWidth()) + "px " + leftStyle + " " + borderStyle.getLeftColor().toHex() + ";";
        }
        if (borderStyle.getRightWidth() > 0) {
            htmlTableProperty += " border-right:" + String.valueOf(borderStyle.getRightWidth()) + "px " + rightStyle + " " + borderStyle.getRightColor().toHex() + ";";
        }
        if (borderStyle.getTopWidth() > 0) {
            htmlTableProperty += " border-top:" + String.valueOf(borderStyle.getTopWidth()) + "px " + topStyle + " " + borderStyle.getTopColor().toHex() + ";";
        }
        if (borderStyle.getBottomWidth() > 0) {
            htmlTableProperty += " border-bottom:" + String.valueOf(borderStyle.getBottomWidth()) + "px " + bottomStyle + " " + borderStyle.getBottomColor().toHex() + ";";
        }

        htmlTableProperty += "'>";
        String result = htmlTableProperty + "<tbody>";
        // Every grid position is visited, but a td is written only for the cell anchored at that
        // position, so spanned positions produce no markup of their own.
        for (int row1 = 0; row1 < table.getRowCount(); row1++) {
            result += "<tr>";
            for (int column1 = 0; column1 < table.getColumnCount(); column1++) {
                TextCell cell = table.getCell(column1, row1);
                ElementLookAndFeel cellStyle = cell.getStyle();
                // getCell can return a cell whose own column and row differ from the position
                // asked for; that is a position covered by a merged cell, and it is skipped here.
                if (cell.getColumn() == column1 && cell.getRow() == row1) {
                    result += "<td";
                    result += " height='" + cellStyle.getDimension().getHeight() + "' width='" + cellStyle.getDimension().getWidth() + "'";
                    // cells without their own fill use the table background
                    EVCColor cellBackgroundColor = backgroundColor;
                    if (cellStyle.getBackground().getFillType() != BackgroundStyle.TRANSPARENT) {
                        cellBackgroundColor = cellStyle.getBackground().getColor();
                    }
                    result += " bgcolor='" + cellBackgroundColor.toHex() + "' ";
                    // Besides writing colspan, the column counter jumps past the covered columns.
                    // Example: a cell at column 1 with colspan 3 sets column1 to 3, and the loop
                    // increment moves on to column 4.
                    int columnspan = cell.getColSpan();
                    if (cell.getColSpan() > 1) {
                        column1 += cell.getColSpan() - 1;
                    }
                    if (columnspan > 1) {
                        result += " colspan='" + columnspan + "'";
                    }
                    int rowspan = cell.getRowSpan();
                    // Rows below that are covered by a rowspan are skipped later by the anchor
                    // check above, not by changing row1.
                    if (cell.getRowSpan() > 1) {
                        result += " rowspan='" + rowspan + "'";
                    }
                    int horizontal = cellStyle.getTextStyle().getHorizontalAlignment();
                    String textHorizontalTag = "left";
                    // Alignment codes: 2 maps to center and 3 to right; 1 and any other value fall
                    // back to left.
                    if (horizontal == 2) {
                        textHorizontalTag = "center";
                    } else if (horizontal == 3) {
                        textHorizontalTag = "right";
                    }
                    result += " align='" + textHorizontalTag + "'";

                    int vertical = cellStyle.getTextStyle().getVerticalAlignment();
                    String textVerticalTag = "top";
                    // Vertical codes: 2 maps to middle and 3 to bottom; any other value gives top.
                    // parseTextStyle reads the same codes back but defaults to 2 when no alignment
                    // is given.
                    if (vertical == 2) {
                        textVerticalTag = "middle";
                    } else if (vertical == 3) {
                        textVerticalTag = "bottom";
                    }
                    result += " valign='" + textVerticalTag + "'";
                    result += " style='";
                    BorderStyle cellBorderStyle = cellStyle.getBorder();

                    // A disabled side is treated as width 0 and then left out of the style. These
                    // widths are doubles, so a width of 1 is written as "1.0px".
                    double borderWidthLeft = cellBorderStyle.isLeftDisabled() ? 0.0 : cellBorderStyle.getLeftWidth();
                    String styleLeft = toCssBorderStyle(cellBorderStyle.getLeftType());
                    double borderWidthRight = cellBorderStyle.isRightDisabled() ? 0.0 : cellBorderStyle.getRightWidth();
                    String styleRight = toCssBorderStyle(cellBorderStyle.getRightType());
                    double borderWidthTop = cellBorderStyle.isTopDisabled() ? 0.0 : cellBorderStyle.getTopWidth();
                    String styleTop = toCssBorderStyle(cellBorderStyle.getTopType());
                    double borderWidthBottom = cellBorderStyle.isBottomDisabled() ? 0.0 : cellBorderStyle.getBottomWidth();
                    String styleBottom = toCssBorderStyle(cellBorderStyle.getBottomType());

                    if (borderWidthLeft > 0) {
                        result += " border-left:" + borderWidthLeft + "px " + styleLeft + " " + cellBorderStyle.getLeftColor().toHex() + ";";
                    }
                    if (borderWidthRight > 0) {
                        result += " border-right:" + borderWidthRight + "px " + styleRight + " " + cellBorderStyle.getRightColor().toHex() + ";";
                    }
                    if (borderWidthTop > 0) {
                        result += " border-top:" + borderWidthTop + "px " + styleTop + " " + cellBorderStyle.getTopColor().toHex() + ";";
                    }
                    if (borderWidthBottom > 0) {
                        result += " border-bottom:" + borderWidthBottom + "px " + styleBottom + " " + cellBorderStyle.getBottomColor().toHex() + ";";
                    }
                    PaddingStyle paddingStyle = cellStyle.getPaddingStyle();
                    // All four padding sides are always written, even when they are zero.
                    result += " padding-left:" + paddingStyle.getLeft() + "px;";
                    result += " padding-right:" + paddingStyle.getRight() + "px;";
                    result += " padding-top:" + paddingStyle.getTop() + "px;";
                    result += " padding-bottom:" + paddingStyle.getBottom() + "px;";
                    result += "'>";

                    // Font family, point size and text color go on a font element wrapping the
                    // text instead of on the td.
                    result += "<font";
                    FontStyle fontStyle = cellStyle.getFontStyle();
                    result += " face='" + fontStyle.getFontFace().getFamily() + "'";
                    result += " style='font-size:" + fontStyle.getFontSize() + "pt'";
                    result += " color='" + cellStyle.getTextStyle().getColor().getValue().toHex() + "'";
                    result += ">";
                    // Example: a cell containing a<b & c is written as a&lt;b &amp; c.
                    result += StringEscapeUtils.escapeHtml4(cell.getText());
                    result += "</font>";
                    result += "</td>";
                }
            }
            result += "</tr>";
        }
        result += "</tbody></table>";
        return result;
    }

    /**
     * Maps a border style code to a CSS keyword: 2 gives dotted, 3 gives dashed, and anything
     * else, including 1, gives solid.
     */
    private static String toCssBorderStyle(int style) {
        String cssBorderStyle = "solid";
        if (style == 2) {
            cssBorderStyle = "dotted";
        } else if (style == 3) {
            cssBorderStyle = "dashed";
        }
        return cssBorderStyle;
    }

    /**
     * Reverse of toCssBorderStyle with an exact, case-sensitive match. "none" returns null, which
     * callers treat as disabling the side. Any other word, such as "solid" or "double", becomes 1.
     */
    private static Integer parseBorderStyle(String style) {
        Integer result = 1;
        if (style.equals("dotted")) {
            result = 2;
        } else if (style.equals("dashed")) {
            result = 3;
        } else if (style.equals("none")) {
            result = null;
        }
        return result;
    }

    /**
     * A value containing '#' is read as hex; anything else is first looked up as a color name. Any
     * exception, such as an unknown name passed on unchanged to parseHexColor, leaves the result
     * black (0, 0, 0).
     */
    private static EVCColor parseColor(String color) {
        EVCColor color1 = new EVCColor(0, 0, 0);
        try {
            if (color.contains("#")) {
                color1 = parseHexColor(color);
            } else {
                String hex = toHexColor(color);
                color1 = parseHexColor(hex);
            }
        } catch (Exception e) {
        }
        return color1;
    }

    /**
     * Keeps the text before the first '.', then strips a trailing "pt" or "px". Examples: "3px"
     * gives "3", and "12.5px" splits into "12" and "5px" and gives "12". An empty or blank integer
     * part gives "1".
     */
    private static String parseLength(String length) {
        String strlength = "1";

        String[] lengthcomponents = length.split("\\.");
        if (lengthcomponents.length >= 1 && !lengthcomponents[0].trim().equals("")) {
            strlength = lengthcomponents[0];
        }
        if (strlength.endsWith("pt") || strlength.endsWith("px")) {
            strlength = lengthcomponents[0].substring(0, lengthcomponents[0].length() - 2).trim();
        }
        return strlength;
    }

    /**
     * Writes every grid position, including those covered by merged cells, with a tab after each
     * cell and a newline after each row. Example: a 2x2 table holding a, b, c, d gives
     * "a\tb\t\nc\td\t\n".
     */
    public static String toTsv(TextTable table) {
        String toTsv = "";
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                toTsv += table.getCell(j, i).getText() + "\t";
            }
            toTsv += "\n";
        }
        return toTsv;
    }

    public static String toRtf(TextTable table) {
        String rtf = "\\rtf1\\ansi \\ansicpg1252";
        for (int i = 0; i < table.getRowCount(); i++) {
            rtf += "\\trowd\\trautofit1\\intbl";
            for (int j = 0; j < table.getColumnCount(); j++) {
                rtf += "\\cellx" + (j + 1);
            }
            for (int j = 0; j < table.getColumnCount(); j++) {
                rtf += "text" + j + "1\\cell ";
            }
            rtf += "\\intbl";
            rtf += "\\row";
        }
        return rtf;
    }

    /**
     * Tries three shapes in turn: a full table element, then markup containing col elements, then
     * bare td elements. Returns the first table built, or null when none of them match or the
     * parser throws ParserException.
     */
    public static TextTable parseHtmlTable(String htmlTable) {
        try {
            // On macOS everything before the first '<' is cut off, so parsing starts at the first
            // tag. Only ParserException is caught below, so other exceptions propagate to the
            // caller.
            if (Utils.isMac()) {
                htmlTable = htmlTable.substring(htmlTable.indexOf("<"));
            }

            Parser parser = new Parser(htmlTable);
            NodeList nodes = parser.parse(null);

            NodeClassFilter tableFilter = new NodeClassFilter(TableTag.class);
            NodeList tableList = new NodeList();
            // The second argument makes the search recursive on macOS only; elsewhere it is false.
            tableList = nodes.extractAllNodesThatMatch(tableFilter, Utils.isMac());
            if (tableList.size() >= 1) {
                // Only the first matching table is converted; any further tables in the markup are
                // ignored.
                return parseParsedTable((TableTag) tableList.elementAt(0));
            }

            // Parsing is delegated to parseRows, which re-parses the whole string and collects
            // TableRow nodes.
            TagNameFilter trFilter = new TagNameFilter("col");
            NodeList rowList = new NodeList();
            rowList = nodes.extractAllNodesThatMatch(trFilter);
            if (rowList.size() >= 1) {
                return parseRows(htmlTable);
            }

            TagNameFilter tdFilter = new TagNameFilter("td");
            NodeList colList = new NodeList();
            colList = nodes.extractAllNodesThatMatch(tdFilter);
            // With no table and no col elements, any td elements are laid out as a single row by
            // parseCells.
            if (colList.size() >= 1) {
                return parseCells(htmlTable);
            }

            return null;
        } catch (ParserException e) {
            return null;
        }
    }

    /**
     * Columns are counted per row as the sum of the td colspans, and the widest row sets the grid
     * width.
     */
    private static TextTable parseParsedTable(TableTag table) {
        // The row count comes from the parsed tr elements.
        int rowSize = table.getRowCount();
        int colSize = 0;
        for (TableRow row : table.getRows()) {
            int rowWidth = 0;
            for (TableColumn column : row.getColumns()) {
                rowWidth += getColspan(column);
            }
            if (rowWidth > colSize) {
                colSize = rowWidth;
            }
        }
        // The grid is sized before filling, so fillRows can merge spanned cells into cells that
        // already exist.
        TextTable newTable = newTable(colSize, rowSize);

        BackgroundStyle background = parseBackground(table);
        // Table-level background and border are copied into the defaults created by newTable.
        newTable.getStyle().getBackground().copyFrom(background);

        BorderStyle border = parseBorder(table);
        // The parsed border style is overridden with 1, so the table border is always solid
        // whatever the markup says.
        border.setStyle(1);
        newTable.getStyle().getBorder().copyFrom(border);

        fillRows(table.getRows(), newTable);

        return newTable;
    }

    private static TextTable newTable(int cols, int rows) {
        // The table is created inside the container of the current canvas model, so a canvas must
        // be active when pasting.
        TextTable table = new TextTable(CopyPasteUtils.getCurrentCanvasModel().getContainer(), cols, rows);

        table.createCells();
        // Styles are copies of the action type's defaults, so later edits to one table or cell do
        // not change the shared defaults.
        table.setStyle(table.getActionType().getDefaultStyle(table.getLnFComponentType()).copy());

        // The double cast views the cell list as TextCell items.
        for (TextCell cell : (List<TextCell>) (List) table.getCells()) {

            cell.setStyle(table.getActionType().getDefaultStyle(cell.getLnFComponentType()).copy());

            // share the table size evenly among the cells
            cell.getStyle().getDimension().setHeight(table.getStyle().getDimension().getHeight() / rows);
            // Each cell starts at the table's default height divided by the row count and width
            // divided by the column count. Example: a default width of 300 over 3 columns gives
            // cells of width 100 until parseDimension overrides them.
            cell.getStyle().getDimension().setWidth(table.getStyle().getDimension().getWidth() / cols);
        }

        return table;
    }

    private static int getColspan(TagNode cell) {
        int colspan = 1;
        String colspanStr = cell.getAttribute("colspan");
        if (colspanStr != null) {
            // A missing attribute means a span of 1. A value that is not an integer throws
            // NumberFormatException, which parseHtmlTable does not catch.
            colspan = Integer.valueOf(colspanStr);
        }
        return colspan;
    }

    private static int getRowspan(TagNode cell) {
        int rowspan = 1;
        String rowspanStr = cell.getAttribute("rowspan");
        if (rowspanStr != null) {
            rowspan = Integer.valueOf(rowspanStr);
        }
        return rowspan;
    }

    private static TextStyle parseTextStyle(TagNode node) {
        // A horizontal align attribute takes precedence over a text-align style. Only the exact
        // values center and right are recognized, and everything else stays at 1 (left).
        TextStyle textStyle = new TextStyle(null);
        String align = node.getAttribute("align");
        int horizontalStyle = 1;
        if (align != null) {
            if (align.equals("center")) {
                horizontalStyle = 2;
            } else if (align.equals("right")) {
                horizontalStyle = 3;
            }
        } else {
            String style = node.getAttribute("style");
            if (style != null) {
                String[] styleProperties = style.split(";");
                for (String styleProperty : styleProperties) {
                    // Declarations are matched without trimming, so one written after "; " with a
                    // leading space, or as "text-align: center" with a space before the value, is
                    // not recognized.
                    if (styleProperty.startsWith("text-align:")) {
                        String alignValue = styleProperty.substring("text-align:".length());
                        if (alignValue.equals("center")) {
                            horizontalStyle = 2;
                        } else if (alignValue.equals("right")) {
                            horizontalStyle = 3;
                        }
                    }
                }
            }
        }
        textStyle.setHorizontalAlignment(horizontalStyle);

        String valign = node.getAttribute("valign");
        // Vertical alignment defaults to 2 (middle) when the td gives none. top maps to 1 and
        // bottom to 3, read from valign first and from the style otherwise.
        int verticalStyle = 2;
        if (valign != null) {
            if (valign.equals("top")) {
                verticalStyle = 1;
            } else if (valign.equals("bottom")) {
                verticalStyle = 3;
            }
        } else {
            String style = node.getAttribute("style");
            if (style != null) {
                String[] styleProperties = style.split(";");
                for (String styleProperty : styleProperties) {
                    if (styleProperty.startsWith("vertical-align:")) {
                        String alignValue = styleProperty.substring("vertical-align:".length());
                        if (alignValue.equals("top")) {
                            verticalStyle = 1;
                        } else if (alignValue.equals("bottom")) {
                            verticalStyle = 3;
                        }
                    }
                }
            }
        }
        textStyle.setVerticalAlignment(verticalStyle);

        return textStyle;
    }

    private static FontStyle parseFontStyle(TagNode node) {
        // Font size and family come only from the last span inside the first p child of the td.
        // Any exception along the way is swallowed, so the FontStyle keeps whatever was set before
        // the failure.
        FontStyle fontStyle = new FontStyle(null);

        try {
            NodeList children = node.getChildren();
            if (children != null) {
                NodeClassFilter pFilter = new NodeClassFilter(ParagraphTag.class);
                NodeList pList = new NodeList();
                pList = children.extractAllNodesThatMatch(pFilter);
                // The element at index 0 is the first p found among the td's children.
                ParagraphTag p = (ParagraphTag) pList.elementAt(0);
                if (p != null) {
                    NodeList pChildren = p.getChildren();
                    NodeClassFilter spanFilter = new NodeClassFilter(Span.class);
                    NodeList spanList = new NodeList();
                    spanList = pChildren.extractAllNodesThatMatch(spanFilter);
                    Span span = (Span) spanList.elementAt(spanList.size() - 1);
                    if (span != null) {

                        String fontStyle1 = span.getAttribute("style");
                        // Expects a style such as font-size:11pt; font-family:"Sans"; with exactly
                        // one character between "pt;" and "font-family:". For that style, size is
                        // "11" and font is "Sans" once the quotes are removed.
                        String size = fontStyle1.substring(fontStyle1.indexOf("font-size:") + 10, fontStyle1.indexOf("pt;"));
                        fontStyle.setSize(Float.valueOf(size));
                        String additional = fontStyle1.substring(fontStyle1.indexOf("pt;") + 4);
                        String font = additional.substring(additional.indexOf("font-family:") + 12, additional.indexOf(";"));
                        font = font.replaceAll("\"", "");
                        // Picks the first candidate the font helper returns, or null when there is
                        // none, in which case the face is left unchanged.
                        Function<List<FontDescriptor>, FontDescriptor> choiceStrategy = possibleFonts -> possibleFonts.isEmpty() ? null : possibleFonts.get(0);
                        FontDescriptor fontToLoad = JIMFontHelper.getInstance().findFont(font, false, choiceStrategy);
                        if (fontToLoad != null) {
                            // The face is resolved against the open project's storage.
                            fontStyle.setFontFace(JIMFontHelper.getInstance().resolveFace(fontToLoad, Application.instance.getEditorManager().getProject().getStorage()));
                        }

                    }
                }
            }
        } catch (Exception e) {
        }

        return fontStyle;
    }

    /**
     * The bgColor attribute wins over a "background:" style declaration. A hex value or color name
     * that fails to parse falls back to white.
     */
    private static BackgroundStyle parseBackground(TagNode node) {
        BackgroundStyle background = new BackgroundStyle(null);
        // When the bgColor attribute is present, the style attribute is not read at all.
        String bgcolor = node.getAttribute("bgColor");
        if (bgcolor != null) {
            if (bgcolor.contains("#")) {
                try {
                    EVCColor color = parseHexColor(bgcolor);
                    background.setColor(color);
                } catch (Exception e) {
                    background.setColor(new EVCColor(255, 255, 255));
                }
            } else {
                try {
                    String hex = toHexColor(bgcolor.trim());
                    EVCColor color = parseHexColor(hex);
                    background.setColor(color);
                } catch (Exception e) {
                    background.setColor(new EVCColor(255, 255, 255));
                }
            }
        } else {
            String style = node.getAttribute("style");
            if (style != null) {
                String[] styleProperties = style.split(";");
                for (String styleProperty : styleProperties) {
                    // Every "background:" declaration is applied in order, so the last one that
                    // starts exactly with that text wins.
                    if (styleProperty.startsWith("background:")) {
                        String bg = styleProperty.substring("background:".length());
                        // The hex path requires '#' at index 0 of the value. A value with a
                        // leading space fails to parse and falls back to white like any other bad
                        // value.
                        if (bg.contains("#")) {
                            try {
                                EVCColor color = parseHexColor(bg);
                                background.setColor(color);
                            } catch (Exception e) {
                                background.setColor(new EVCColor(255, 255, 255));
                            }
                        } else {
                            try {
                                String hex = toHexColor(bg.trim());
                                EVCColor color = parseHexColor(hex);
                                background.setColor(color);
                            } catch (Exception e) {
                                background.setColor(new EVCColor(255, 255, 255));
                            }
                        }
                    }
                }
            }
        }
        return background;
    }

    /**
     * Needs '#' followed by at least six hex digits. Example: "#ff8800" gives r 255, g 136, b 0. A
     * shorter value such as "#fff" throws StringIndexOutOfBoundsException, and non-hex digits
     * throw NumberFormatException.
     */
    public static EVCColor parseHexColor(String color) {
        int r = Integer.valueOf(color.substring(1, 3), 16);
        int g = Integer.valueOf(color.substring(3, 5), 16);
        int b = Integer.valueOf(color.substring(5, 7), 16);
        return new EVCColor(r, g, b);
    }

    /**
     * Re-parses the markup and builds the grid from every tr element found, sizing it the same way
     * as parseParsedTable. Unlike that path, no table-level background or border is applied. Any
     * exception gives null.
     */
    private static TextTable parseRows(String htmlTable) {
        try {
            Parser parser = new Parser(htmlTable);
            NodeList nodes = parser.parse(null);

            NodeClassFilter trFilter = new NodeClassFilter(TableRow.class);

            NodeList rowList = new NodeList();
            rowList = nodes.extractAllNodesThatMatch(trFilter);
            if (rowList.size() >= 1) {
                // Each tr is one row. Columns are the largest sum of colspans over all rows.
                int rowSize = rowList.size();
                int colSize = 0;
                for (Node rowNode : rowList.toNodeArray()) {
                    TableRow row = (TableRow) rowNode;
                    int rowWidth = 0;
                    for (TableColumn column : row.getColumns()) {
                        rowWidth += getColspan(column);
                    }
                    if (rowWidth > colSize) {
                        colSize = rowWidth;
                    }
                }
                TextTable newTable = newTable(colSize, rowSize);

                fillRows(rowList.toNodeArray(), newTable);

                return newTable;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each td in document order becomes one column of a single-row table. Spans are ignored
     * because fillColumns never reads them.
     */
    private static TextTable parseCells(String htmlTable) {
        try {
            Parser parser = new Parser(htmlTable);
            NodeList nodes = parser.parse(null);
            TagNameFilter tdFitler = new TagNameFilter("td");
            NodeList colList = new NodeList();
            colList = nodes.extractAllNodesThatMatch(tdFitler);
            if (colList.size() >= 1) {
                TextTable newTable = newTable(colList.size(), 1);

                fillColumns(colList.toNodeArray(), newTable);

                return newTable;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the rows and, within each row, the tds in order. Each td is placed at the next grid
     * column not already covered by an earlier span, merges cells for any span, copies its styles,
     * and sets its text.
     */
    private static void fillRows(Node[] rows, TextTable table) {
        assert rows instanceof TableRow[];

        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) rows[i];
            // c is the grid column and can run ahead of the td index j when earlier spans cover
            // columns in this row.
            int c = 0;
            for (int j = 0; j < row.getColumnCount(); j++) {
                TableColumn column = row.getColumns()[j];
                TextCell cell = table.getCell(c, i);
                // skip positions already covered by a merged cell
                boolean cellSet = false;
                // Advances c until getCell returns the cell anchored at (c, i). Example: if the
                // first td of row 0 has rowspan 2, then in row 1 getCell(0, 1) returns that
                // anchor, whose row is 0, so the first td of row 1 lands at column 1.
                while (!cellSet) {
                    if (cell.getColumn() == c && cell.getRow() == i) {
                        cellSet = true;
                    } else {
                        c++;
                        cell = table.getCell(c, i);
                    }
                }
                int colspan = getColspan(column);
                int rowspan = getRowspan(column);
                // The spans are set on the anchor before merging, and this happens before any
                // style is copied, so the styles land on the merged cell.
                if (colspan > 1 || rowspan > 1) {
                    cell.setColSpan(colspan);
                    cell.setRowSpan(rowspan);
                    List<TextCell> cellsSplit = new ArrayList();
                    // Collects every other cell in the rectangle spanned from (c, i). Example:
                    // colspan 2 and rowspan 2 at (1, 0) collects the cells at (2, 0), (1, 1) and
                    // (2, 1).
                    for (int cI = 0; cI < table.getCellList().size(); cI++) {
                        if (!((TextCell) table.getCellList().get(cI)).equals(cell)
                                && ((TextCell) table.getCellList().get(cI)).getColumn() >= c
                                && ((TextCell) table.getCellList().get(cI)).getColumn() < c + colspan
                                && ((TextCell) table.getCellList().get(cI)).getRow() >= i
                                && ((TextCell) table.getCellList().get(cI)).getRow() < i + rowspan) {
                            cellsSplit.add((TextCell) table.getCellList().get(cI));
                        }
                    }
                    table.mergeCells(cell, cellsSplit);
                }
                BackgroundStyle background = parseBackground(column);
                cell.getStyle().getBackground().copyFrom(background);

                BorderStyle oldStyle = cell.getStyle().getBorder().copy();
                BorderStyle border = parseBorder(column);
                cell.getStyle().getBorder().copyFrom(border);

                PaddingStyle oldPadding = cell.getStyle().getPaddingStyle().copy();
                PaddingStyle padding = parsePadding(column);
                cell.getStyle().getPaddingStyle().copyFrom(padding);

                TextStyle textStyle = parseTextStyle(column);
                FontStyle fontStyle = parseFontStyle(column);
                cell.getStyle().getTextStyle().copyFrom(textStyle);
                cell.getStyle().getFontStyle().copyFrom(fontStyle);

                DimensionStyle oldDimension = cell.getStyle().getDimension().copy();
                DimensionStyle dimension = parseDimension(row, column);
                // A parsed width or height of 0 means nothing was found, so the even share set by
                // newTable is kept.
                if (dimension.getWidth() != 0) {
                    cell.getStyle().getDimension().setWidth(dimension.getWidth());
                }
                if (dimension.getHeight() != 0) {
                    cell.getStyle().getDimension().setHeight(dimension.getHeight());
                }

                // The td's plain text is trimmed and its HTML entities are decoded, so "&amp;"
                // becomes "&". Markup inside the cell is dropped.
                cell.setText(StringEscapeUtils.unescapeHtml4(column.toPlainTextString().trim()));

                // Runs only after the text and all styles are in place.
                cell.setEdited(true);
                cell.updateLayout();
                cell.refresh();

                // Moves past the anchor column only. Columns still covered by a colspan are
                // skipped by the loop above on the next td.
                c++;
            }
        }
    }

    /**
     * Fills row 0 from left to right with one td per column and no span handling. After each style
     * group, a property change is fired with a copy taken before the change and the new value.
     */
    private static void fillColumns(Node[] columns, TextTable table) {
        assert columns instanceof TableColumn[];

        for (int i = 0; i < columns.length; i++) {
            TableColumn column = (TableColumn) columns[i];
            TextCell cell = table.getCell(i, 0);
            BackgroundStyle background = parseBackground(column);
            cell.getStyle().getBackground().copyFrom(background);

            BorderStyle oldStyle = cell.getStyle().getBorder().copy();
            BorderStyle border = parseBorder(column);
            cell.getStyle().getBorder().copyFrom(border);
            cell.firePropertyChange(cell.getStyle().getBorder().getPropertyName2(), oldStyle, cell.getStyle().getBorder());

            PaddingStyle oldPadding = cell.getStyle().getPaddingStyle().copy();
            PaddingStyle padding = parsePadding(column);
            cell.getStyle().getPaddingStyle().copyFrom(padding);
            cell.firePropertyChange(cell.getStyle().getPaddingStyle().getPropertyName2(), oldPadding, cell.getStyle().getPaddingStyle());

            TextStyle textStyle = parseTextStyle(column);
            FontStyle fontStyle = parseFontStyle(column);
            cell.getStyle().getTextStyle().copyFrom(textStyle);
            cell.getStyle().getFontStyle().copyFrom(fontStyle);

            DimensionStyle oldDimension = cell.getStyle().getDimension().copy();
            DimensionStyle dimension = parseDimension(null, column);
            if (dimension.getWidth() != 0) {
                cell.getStyle().getDimension().setWidth(dimension.getWidth());
            }
            if (dimension.getHeight() != 0) {
                cell.getStyle().getDimension().setHeight(dimension.getHeight());
            }
            cell.firePropertyChange(cell.getStyle().getDimension().getPropertyName2(), oldDimension, cell.getStyle().getDimension());
            cell.setText(StringEscapeUtils.unescapeHtml4(column.toPlainTextString().trim()));

            cell.setEdited(true);
            cell.updateLayout();
            cell.refresh();
        }
    }

    /**
     * Reads only the style attribute, split on ';' with each declaration trimmed. Declarations
     * apply in order, so a later one overrides an earlier one for the same side. Example:
     * border-left: dashed #ff0000 2px sets left style 3, left color red and left width "2".
     */
    private static BorderStyle parseBorder(TagNode node) {
        BorderStyle border = new BorderStyle(null);
        String style = node.getAttribute("style");
        if (style != null) {
            String[] styleProperties = style.split(";");
            for (String styleProperty : styleProperties) {
                styleProperty = styleProperty.trim();
                // The shorthand applies to the whole border through the non-side setters.
                if (styleProperty.startsWith("border:")) {
                    String borderValue = styleProperty.trim().substring("border:".length()).trim();
                    String[] borderProperties = borderValue.split(" ");
                    // Three tokens are read strictly in the order style, color, width. Example:
                    // border: solid #000000 1px gives style 1, black and width "1".
                    if (borderProperties.length == 3) {
                        Integer styleProperty1 = parseBorderStyle(borderProperties[0]);
                        if (styleProperty1 != null) {
                            border.setStyle(styleProperty1);
                        } else {
                            border.setDisabled(true);
                        }
                        border.setColor(parseColor(borderProperties[1]));
                        border.setWidth(parseLength(borderProperties[2]));
                    } else {
                        // With any other token count the whole value is read as one style word.
                        // Example: "none" disables the border, while "1px solid" is not a known
                        // word and so becomes solid (1).
                        Integer styleProperty1 = parseBorderStyle(borderValue);
                        if (styleProperty1 != null) {
                            border.setStyle(styleProperty1);
                        } else {
                            border.setDisabled(true);
                        }
                    }
                } else if (styleProperty.startsWith("border-left:")) {
                    String borderValue = styleProperty.trim().substring("border-left:".length()).trim();
                    String[] borderProperties = borderValue.split(" ");
                    if (borderProperties.length == 3) {
                        Integer styleProperty1 = parseBorderStyle(borderProperties[0]);
                        if (styleProperty1 != null) {
                            // Side setters take the attribute from Style.getBorderStyleAttribute
                            // and the color as an RGBA string, unlike the shorthand above, which
                            // passes the code and the EVCColor directly.
                            border.setLeftStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setLeftDisabled(true);
                        }
                        border.setLeftColor(parseColor(borderProperties[1]).toRgbaString());
                        border.setLeftWidth(parseLength(borderProperties[2]));
                    } else {
                        Integer styleProperty1 = parseBorderStyle(borderValue);
                        if (styleProperty1 != null) {
                            border.setLeftStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setLeftDisabled(true);
                        }
                    }
                } else if (styleProperty.startsWith("border-right:")) {
                    String borderValue = styleProperty.trim().substring("border-right:".length()).trim();
                    String[] borderProperties = borderValue.split(" ");
                    if (borderProperties.length == 3) {
                        Integer styleProperty1 = parseBorderStyle(borderProperties[0]);
                        if (styleProperty1 != null) {
                            border.setRightStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setRightDisabled(true);
                        }
                        border.setRightColor(parseColor(borderProperties[1]).toRgbaString());
                        border.setRightWidth(parseLength(borderProperties[2]));
                    } else {
                        Integer styleProperty1 = parseBorderStyle(borderValue);
                        if (styleProperty1 != null) {
                            border.setRightStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setRightDisabled(true);
                        }
                    }
                } else if (styleProperty.startsWith("border-top:")) {
                    String borderValue = styleProperty.trim().substring("border-top:".length()).trim();
                    String[] borderProperties = borderValue.split(" ");
                    if (borderProperties.length == 3) {
                        Integer styleProperty1 = parseBorderStyle(borderProperties[0]);
                        if (styleProperty1 != null) {
                            border.setTopStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setTopDisabled(true);
                        }
                        border.setTopColor(parseColor(borderProperties[1]).toRgbaString());
                        border.setTopWidth(parseLength(borderProperties[2]));
                    } else {
                        Integer styleProperty1 = parseBorderStyle(borderValue);
                        if (styleProperty1 != null) {
                            border.setTopStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setTopDisabled(true);
                        }
                    }
                } else if (styleProperty.startsWith("border-bottom:")) {
                    String borderValue = styleProperty.trim().substring("border-bottom:".length()).trim();
                    String[] borderProperties = borderValue.split(" ");
                    if (borderProperties.length == 3) {
                        Integer styleProperty1 = parseBorderStyle(borderProperties[0]);
                        if (styleProperty1 != null) {
                            border.setBottomStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setBottomDisabled(true);
                        }
                        border.setBottomColor(parseColor(borderProperties[1]).toRgbaString());
                        border.setBottomWidth(parseLength(borderProperties[2]));
                    } else {
                        Integer styleProperty1 = parseBorderStyle(borderValue);
                        if (styleProperty1 != null) {
                            border.setBottomStyle(Style.getBorderStyleAttribute(styleProperty1));
                        } else {
                            border.setBottomDisabled(true);
                        }
                    }
                } else if (styleProperty.startsWith("border-left-style:")) {
                    // The longhand style, width and color declarations each change one property of
                    // one side and leave the rest as they were.
                    String borderStyle = styleProperty.trim().substring("border-left-style:".length()).trim();
                    Integer styleProperty1 = parseBorderStyle(borderStyle);
                    if (styleProperty1 != null) {
                        border.setLeftStyle(Style.getBorderStyleAttribute(styleProperty1));
                    } else {
                        border.setLeftDisabled(true);
                    }
                } else if (styleProperty.startsWith("border-right-style:")) {
                    String borderStyle = styleProperty.trim().substring("border-right-style:".length()).trim();
                    Integer styleProperty1 = parseBorderStyle(borderStyle);
                    if (styleProperty1 != null) {
                        border.setRightStyle(Style.getBorderStyleAttribute(styleProperty1));
                    } else {
                        border.setRightDisabled(true);
                    }
                } else if (styleProperty.startsWith("border-top-style:")) {
                    String borderStyle = styleProperty.trim().substring("border-top-style:".length()).trim();
                    Integer styleProperty1 = parseBorderStyle(borderStyle);
                    if (styleProperty1 != null) {
                        border.setTopStyle(Style.getBorderStyleAttribute(styleProperty1));
                    } else {
                        border.setTopDisabled(true);
                    }
                } else if (styleProperty.startsWith("border-bottom-style:")) {
                    String borderStyle = styleProperty.trim().substring("border-bottom-style:".length()).trim();
                    Integer styleProperty1 = parseBorderStyle(borderStyle);
                    if (styleProperty1 != null) {
                        border.setBottomStyle(Style.getBorderStyleAttribute(styleProperty1));
                    } else {
                        border.setBottomDisabled(true);
                    }
                } else if (styleProperty.startsWith("border-left-width:")) {
                    String borderwidth = styleProperty.trim().substring("border-left-width:".length()).trim();
                    // parseLength drops the unit and any fraction. Example: 2.5px gives "2".
                    border.setLeftWidth(parseLength(borderwidth));
                } else if (styleProperty.startsWith("border-right-width:")) {
                    String borderwidth = styleProperty.trim().substring("border-right-width:".length()).trim();
                    border.setRightWidth(parseLength(borderwidth));
                } else if (styleProperty.startsWith("border-top-width:")) {
                    String borderwidth = styleProperty.trim().substring("border-top-width:".length()).trim();
                    border.setTopWidth(parseLength(borderwidth));
                } else if (styleProperty.startsWith("border-bottom-width:")) {
                    String borderwidth = styleProperty.trim().substring("border-bottom-width:".length()).trim();
                    border.setBottomWidth(parseLength(borderwidth));
                } else if (styleProperty.startsWith("border-left-color:")) {
                    String color = styleProperty.trim().substring("border-left-color:".length()).trim();
                    // A color that cannot be read becomes black before it is turned into an RGBA
                    // string.
                    border.setLeftColor(parseColor(color).toRgbaString());
                } else if (styleProperty.startsWith("border-right-color:")) {
                    String color = styleProperty.trim().substring("border-right-color:".length()).trim();
                    border.setRightColor(parseColor(color).toRgbaString());
                } else if (styleProperty.startsWith("border-top-color:")) {
                    String color = styleProperty.trim().substring("border-top-color:".length()).trim();
                    border.setTopColor(parseColor(color).toRgbaString());
                } else if (styleProperty.startsWith("border-bottom-color:")) {
                    String color = styleProperty.trim().substring("border-bottom-color:".length()).trim();
                    border.setBottomColor(parseColor(color).toRgbaString());
                }
            }
            return border;
        }
        return border;
    }

    private static PaddingStyle parsePadding(TagNode node) {
        PaddingStyle padding = new PaddingStyle(null);
        String style = node.getAttribute("style");
        if (style != null) {
            String[] styleProperties = style.split(";");
            for (String styleProperty : styleProperties) {
                if (styleProperty.startsWith("padding:")) {
                    String paddingValue = styleProperty.substring("padding:".length());
                    padding.setBottom(0);
                    padding.setTop(0);
                    padding.setLeft(0);
                    padding.setRight(0);
                }
            }
            return padding;
        }
        return padding;
    }

    /**
     * Width comes only from the td's width attribute. Height is taken from the td's height
     * attribute, else the row's height attribute, else a height declaration in the td's style.
     * Values not found stay at the DimensionStyle defaults, which fillRows and fillColumns treat
     * as 0.
     */
    private static DimensionStyle parseDimension(TableRow row, TableColumn column) {
        DimensionStyle dimension = new DimensionStyle();
        String width = column.getAttribute("width");
        // Percentage widths such as "50%" are ignored, so the cell keeps its even share.
        if (width != null && !width.endsWith("%")) {
            dimension.setWidth(width);
        }
        String height = column.getAttribute("height");
        if (height != null && !height.endsWith("%")) {
            dimension.setHeight(height);
        } else if (row != null && row.getAttribute("height") != null) {
            dimension.setHeight(row.getAttribute("height"));
        } else {
            String style = column.getAttribute("style");
            if (style != null) {
                String[] styleProperties = style.split(";");
                for (String styleProperty : styleProperties) {
                    // Example: height:24px passes "24px" to parseLength, giving "24".
                    if (styleProperty.trim().startsWith("height:")) {
                        String heightVale = styleProperty.trim().substring("height:".length());
                        dimension.setHeight(parseLength(heightVale));
                    }
                }
                return dimension;
            }
        }
        return dimension;
    }

    /**
     * Looks up the name case-insensitively among HTMLColors and returns its hex value. An unknown
     * name is returned unchanged, so parseHexColor decides what happens to it next.
     */
    public static String toHexColor(String color) {
        for (HTMLColors hTMLColor : HTMLColors.values()) {
            if (hTMLColor.getName().equalsIgnoreCase(color)) {
                return hTMLColor.getHex();
            }
        }
        return color;
    }
}
