/*
 * Converts between the editor's TextTable model and HTML table markup, and also writes
 * tab-separated plain text and an RTF row skeleton. Export walks the grid row by row and emits one
 * td for each anchor cell, with its spans, colors, borders, padding, alignment and font, and
 * escapes the cell text. Import parses the markup with htmlparser and tries three shapes in turn:
 * the first table, then bare tr rows, then bare td cells. It sizes a fresh table from the row and
 * column counts, and fillRows or fillColumns then copies each tag's parsed styles and unescaped
 * text into the matching cell. The parse helpers read HTML attributes first and inline style
 * declarations second, and fall back to defaults when a value can't be read.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.igu.gef.clipboard.ClipboardManager;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.HTMLColors;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.ExtendedTableLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.ArrayList;
import java.util.List;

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
 * Converts tables to and from HTML, and into plain text and RTF
 *
 */
public class HtmlTableConverter {

    /**
     * Returns a html table String
     */
    public static String toHtml(TextTable table) {
        // Markup builds up in this one string with += through the whole method, so despite its
        // name it holds the full HTML, not only CSS.
        String css = "";
        // The cast requires the table's style to be an ExtendedTableLookAndFeel; any other type
        // throws ClassCastException before anything is written.
        ExtendedTableLookAndFeel lookNFeel = (ExtendedTableLookAndFeel) table.getStyle();
        //Table
        css += "<table cellspacing='0' cellpadding='0'";
        // The int cast truncates sizes to whole numbers, so a width of 250.7 is written as 250.
        int width = (int) lookNFeel.getDimensionStyle().getWidth();
        int height = (int) lookNFeel.getDimensionStyle().getHeight();

        css += " width='" + width + "' height='" + height + "'";

        //Background
        EVCColor backgroundColor = lookNFeel.getBackgroundStyle().getBackgroundColor();
        // This table color is also the fallback background for every cell whose own background
        // type is 0, further down.
        css += " bgcolor='" + backgroundColor.toRgbHexString() + "'";

        //border

        BorderStyle borderStyle = lookNFeel.getBorderStyle();
        // Each side's style name is mapped here, but it is only used if that side's width check
        // below passes.
        String borderStyleLeft = toCssBorderStyle(borderStyle.getLeftStyle());
        String borderStyleRight = toCssBorderStyle(borderStyle.getRightStyle());
        String borderStyleTop = toCssBorderStyle(borderStyle.getTopStyle());
        String borderStyleBottom = toCssBorderStyle(borderStyle.getBottomStyle());

        css += " style='";
        // Table sides use the seen widths and are written only when positive. Example: seen left
        // width 2 with style dashed gives border-left:2px dashed, then the color's hex string. A
        // side of width 0 produces no declaration.
        if (borderStyle.getSeenLeftWidth() > 0) {
            css += " border-left:" + borderStyle.getSeenLeftWidth() + "px " + borderStyleLeft + " " + borderStyle.getLeftColor().toRgbHexString() + ";";
        }

        if (borderStyle.getSeenRightWidth() > 0) {
            css += " border-right:" + borderStyle.getSeenRightWidth() + "px " + borderStyleRight + " " + borderStyle.getRightColor().toRgbHexString() + ";";
        }

        if (borderStyle.getSeenTopWidth() > 0) {
            css += " border-top:" + borderStyle.getSeenTopWidth() + "px " + borderStyleTop + " " + borderStyle.getTopColor().toRgbHexString() + ";";
        }

        if (borderStyle.getSeenBottomWidth() > 0) {
            css += " border-bottom:" + borderStyle.getSeenBottomWidth() + "px " + borderStyleBottom + " " + borderStyle.getBottomColor().toRgbHexString() + ";";
        }

        // This closes the style attribute; when no side has a width the table gets an empty style
        // attribute.
        css += "'>";

        //Body
        css += "<tbody>";
        // col is declared outside the loop because the body moves it forward past spanned columns.
        int col, row;
        for (row = 0; row < table.getNumRows(); row++) {

            //Table row
            css += "<tr>";

            for (col = 0; col < table.getNumColumns(); col++) {
                TextCell cell = (TextCell) table.getCellAtPosition(col, row);
                LnFTextCell cellLNF = (LnFTextCell) cell.getLookNFeel();

                // A grid position can hold a cell anchored somewhere else (a virtual position
                // inside a merge). Only the position where the cell's own column and row match
                // emits a td, so each merged cell is written once, at its top-left corner.
                if ((cell.getColumn() == col) && (cell.getRow() == row)) {
                    //It's a real cell (and not a virtual cell)

                    // Table Cell
                    css += "<td";

                    //Dimension
                    int cellHeight = (int) cellLNF.getDimensionStyle().getHeight();
                    // Cell sizes are truncated to int in the same way as the table size.
                    int cellWidth = (int) cellLNF.getDimensionStyle().getWidth();
                    css += " height='" + (cellHeight) + "' width='"
                            + (cellWidth) + "'";

                    //Background
                    EVCColor bgColor = backgroundColor;
                    // Background type 0 makes the cell take the table's color, and any other type
                    // uses the cell's own color. Example: a white table with a cell of type 0 and
                    // color red writes white.
                    if (cellLNF.getBackgroundStyle().getBackgroundType() != 0) {
                        bgColor = cellLNF.getBackgroundStyle().getBackgroundColor();

                    }
                    css += " bgcolor='" + bgColor.toRgbHexString() + "' ";

                    //Columns
                    int colspan = cell.getColSpan();
                    // Moving col by span minus one, plus the loop's own increment, lands on the
                    // first position after the span. A cell at column 1 with colspan 3 sets col to
                    // 3, and the next pass starts at 4.
                    if (cell.getColSpan() > 1) {
                        col = col + cell.getColSpan() - 1;
                    }
                    if (colspan > 1) {
                        css += " colspan='" + colspan + "'";
                    }

                    //Rows
                    int rowspan = cell.getRowSpan();
                    // Rowspan is written only when above 1. The positions it covers in later rows
                    // fail the anchor check above, so no td is emitted for them.
                    if (cell.getRowSpan() > 1) {
                        css += " rowspan='" + rowspan + "'";
                    }


                    //Text Align
                    int textAlign = cellLNF.getTextStyle().getHorizontalAlignment();
                    String textAlignStr = "left";
                    // Alignment codes are 2 for center and 3 for right, and 1 or any other value
                    // gives left. parseTextStyle reads them back into the same codes.
                    if (textAlign == 2) {
                        textAlignStr = "center";
                    } else if (textAlign == 3) {
                        textAlignStr = "right";
                    }
                    css += " align='" + textAlignStr + "'";


                    //Text Vertical Align
                    int textVAlign = cellLNF.getTextStyle().getVerticalAlignment();
                    String textVAlignStr = "top";
                    // Vertical codes are 2 for middle and 3 for bottom, and anything else gives
                    // top.
                    if (textVAlign == 2) {
                        textVAlignStr = "middle";
                    } else if (textVAlign == 3) {
                        textVAlignStr = "bottom";
                    }
                    css += " valign='" + textVAlignStr + "'";

                    css += " style='";

                    //Borders
                    BorderStyle borderStyleCell = cellLNF.getBorderStyle();
                    // A side whose model style is none gets width 0 and is left out even if its
                    // stored width is positive. Other sides use the stored width, not the seen
                    // width used for the table.
                    int leftWidth = "none".equals(borderStyleCell.getLeftStyle()) ? 0 : (int) borderStyleCell.getLeftWidth();
                    String borderStyleLeftStr = toCssBorderStyle(borderStyleCell.getLeftStyle());
                    int rightWidth = "none".equals(borderStyleCell.getRightStyle()) ? 0 : (int) borderStyleCell.getRightWidth();
                    String borderStyleRightStr = toCssBorderStyle(borderStyleCell.getRightStyle());
                    int topWidth = "none".equals(borderStyleCell.getTopStyle()) ? 0 : (int) borderStyleCell.getTopWidth();
                    String borderStyleTopStr = toCssBorderStyle(borderStyleCell.getTopStyle());
                    int bottomWidth = "none".equals(borderStyleCell.getBottomStyle()) ? 0 : (int) borderStyleCell.getBottomWidth();
                    String borderStyleBottomStr = toCssBorderStyle(borderStyleCell.getBottomStyle());

                    if (leftWidth > 0) {
                        css += " border-left:" + leftWidth + "px " + borderStyleLeftStr + " " + borderStyleCell.getLeftColor().toRgbHexString() + ";";
                    }

                    if (rightWidth > 0) {
                        css += " border-right:" + rightWidth + "px " + borderStyleRightStr + " " + borderStyleCell.getRightColor().toRgbHexString() + ";";
                    }

                    if (topWidth > 0) {
                        css += " border-top:" + topWidth + "px " + borderStyleTopStr + " " + borderStyleCell.getTopColor().toRgbHexString() + ";";
                    }

                    if (bottomWidth > 0) {
                        css += " border-bottom:" + bottomWidth + "px " + borderStyleBottomStr + " " + borderStyleCell.getBottomColor().toRgbHexString() + ";";
                    }

                    //Padding
                    PaddingStyle paddingStyle = cellLNF.getPaddingStyle();
                    // Padding is written for all four sides even when zero, unlike borders, which
                    // are left out at width 0.
                    css += " padding-left:" + paddingStyle.getLeftPadding() + "px;";
                    css += " padding-right:" + paddingStyle.getRightPadding() + "px;";
                    css += " padding-top:" + paddingStyle.getTopPadding() + "px;";
                    css += " padding-bottom:" + paddingStyle.getBottomPadding() + "px;";

                    css += "'>";

                    //Text
                    css += "<font";

                    //Font
                    String fontFamily = cellLNF.getFontStyle().getFontFace().getFamily();
                    css += " face='" + fontFamily + "'";

                    //Font Size
                    float fontSize = cellLNF.getFontStyle().getFontSize();
                    // The size is a float, so it is written with a decimal point: 12 becomes
                    // font-size:12.0pt.
                    css += " style='font-size:" + fontSize + "pt'";

                    //Text Color
                    EVCColor color = cellLNF.getTextStyle().getColor().getValue();
                    css += " color='" + color.toRgbHexString() + "'";

                    css += ">";


                    // escapeHtml4 turns characters such as < and & into entities, and fillRows
                    // reverses this with unescapeHtml4 when reading the markup back.
                    css += StringEscapeUtils.escapeHtml4(cell.getText());

                    css += "</font>";

                    //Close cell
                    css += "</td>";
                }
            }

            //Close row
            css += "</tr>";
        }

        //Close table and body
        css += "</tbody></table>";




        // The result is a bare table element with no html or body wrapper around it.
        return css;
    }

    /**
     * Maps a side's line style to CSS: dotted and dashed stay, and every other style, none
     * included, is written as solid. Callers leave out sides whose width is 0, so solid is never
     * written for a side with no border.
     */
    private static String toCssBorderStyle(String style) {
        String styleStr = "solid";
        if ("dotted".equals(style) || "dashed".equals(style)) {
            styleStr = style;
        }
        return styleStr;
    }

    /**
     * Reads a CSS border style for the model: dotted, dashed and none stay, exact and
     * case-sensitive, and any other keyword gives solid.
     */
    private static String fromCssBorderStyle(String styleStr) {
        String style = "solid";
        if (styleStr.equals("dotted") || styleStr.equals("dashed") || styleStr.equals("none")) {
            style = styleStr;
        }

        return style;
    }

    /**
     * Turns one CSS color token into an EVCColor. A token containing # is read as hex, and any
     * other token is first looked up as a color name. Any exception, such as an unknown name that
     * then fails hex parsing, gives black, whereas parseBackgroundStyle falls back to white.
     */
    private static EVCColor parseColor(String color) {
        try {
            if (color.contains("#")) {
                return hexToColor(color);
            } else {
                return hexToColor(
                        resolveColorName(color));
            }
        } catch (Exception e) {

            return new EVCColor(0, 0, 0);
        }
    }

    /**
     * Keeps the integer part of a CSS length and removes a pt or px suffix, returning a string.
     * Examples: 3px gives 3, 2.5px splits into 2 and 5px and gives 2, and an empty value or .5
     * leaves an empty first piece and gives the default 1.
     */
    private static String parseLength(String length) {
        String out = "1";
        String[] split = length.split("\\.");

        //Integer part
        if (split.length >= 1 && !split[0].trim().equals("")) {
            out = split[0];
        }

        //Get rid of pt and px
        if (out.endsWith("pt") || out.endsWith("px")) {
            // The suffix is cut from split[0] and the rest is trimmed, so an input of space-3px
            // becomes 3. Other units, or a % sign, stay in the returned string.
            out = split[0].substring(0, split[0].length() - 2).trim();
        }

        return out;
    }

    /**
     * Returns a plain text String
     */
    public static String toPlainText(TextTable table) {
        // Each row becomes its cells' texts, each followed by a tab, then a newline. A 2 by 2 grid
        // holding a, b, c and d gives a\tb\t\nc\td\t\n, with a tab after the last cell of each
        // row.
        String out = "";
        for (int row = 0; row < table.getNumRows(); row++) {
            for (int col = 0; col < table.getNumColumns(); col++) {
                TextCell cell = (TextCell) table.getCellAtPosition(col, row);
                out += cell.getText() + "\t";
            }
            out += "\n";
        }

        return out;
    }

    /**
     * Returns a rtf table String
     */
    public static String toRtf(TextTable table) {
        // The output is a fixed header followed by one RTF row definition for each model row.
        String out = "\\rtf1\\ansi \\ansicpg1252";

        for (int row = 0; row < table.getNumRows(); row++) {
            out += "\\trowd\\trautofit1\\intbl";

            //Cells Size

            for (int col = 0; col < table.getNumColumns(); col++) {
                // The cellx boundaries are the column index plus one, so a three-column row
                // declares boundaries 1, 2 and 3.
                out += "\\cellx" + (col + 1);
            }

            for (int col = 0; col < table.getNumColumns(); col++) {
                out += "text" + col + 1 + "\\cell ";
            }

            out += "\\intbl";
            out += "\\row";
        }

        return out;

    }

    /**
     * Builds a new table from pasted HTML. It returns at the first shape that matches: a table
     * element, then tr rows, then td cells, so later shapes are only checked when the earlier ones
     * found nothing.
     */
    public static TextTable fromHtml(String html) {

        try {
            // html is reassigned inside this branch, so on the Mac platform the row and cell
            // fallbacks below also parse the trimmed string.
            if (GefUtilities.macPlatform) {
                //Drop anything before the first tag
                html = html.substring(html.indexOf("<"));
            }

            Parser parser = new Parser(html);

            // parse(null) applies no filter and returns the document's top-level nodes.
            NodeList list = parser.parse(null);
            NodeClassFilter tagFilter = new NodeClassFilter(TableTag.class);
            NodeList tagList = new NodeList();
            // The boolean asks htmlparser to search child nodes as well, which happens only on the
            // Mac platform, so there a table nested inside other tags is found too.
            tagList = list.extractAllNodesThatMatch(tagFilter, GefUtilities.macPlatform);

            TextTable tx;

            //Simple table
            if (tagList.size() >= 1) {
                //Table is {rows} {columns} 

                //Create
                TableTag htmlTable = (TableTag) tagList.elementAt(0);
                // Only the first table found is converted. The column count is the largest number
                // of td tags in any row, counted as tags, so a colspan doesn't widen it: rows with
                // 2, 3 and 1 cells give 3 columns.
                int rows = htmlTable.getRowCount();
                int columns = 0;
                for (TableRow row : htmlTable.getRows()) {
                    if (row.getColumnCount() > columns) {
                        columns = row.getColumnCount();
                    }
                }
                tx = createTable(columns, rows);

                //Background
                BackgroundStyle backgroundStyle = parseBackgroundStyle(htmlTable);
                // The table-level bgcolor or background declaration becomes the table's own
                // background, separate from each cell's background.
                tx.getLookNFeel().getBackgroundStyle().copyFrom(backgroundStyle);

                //Border
                BorderStyle borderStyle = parseBorderStyle(htmlTable);
                // Style code 1 is set after parsing, replacing the 0 that parseBorderStyle starts
                // from, before the border is copied onto the table.
                borderStyle.setStyle(1);

                tx.getLookNFeel().getBorderStyle().copyFrom(borderStyle);

                //Fill Cells
                fillRows(htmlTable.getRows(), tx);

                return tx;
            }
            //Simple row
            TagNameFilter tagRowfilter = new TagNameFilter("tr");
            tagList = new NodeList();
            // The row check runs on the top-level list from the first parse.
            tagList = list.extractAllNodesThatMatch(tagRowfilter);
            if (tagList.size() >= 1) {
                // parseRowTable parses the html string again from the start instead of reusing
                // list.
                return parseRowTable(html);
            }
            //Simple column (or just a list of cells)
            TagNameFilter tagCellfilter = new TagNameFilter("td");
            tagList = new NodeList();
            tagList = list.extractAllNodesThatMatch(tagCellfilter);
            if (tagList.size() >= 1) {
                // parseCellTable builds a single row with as many columns as td tags are found.
                return parseCellTable(html);
            }
        } catch (ParserException e) {
            //Do Nothing
        }
        // null is returned when no table, tr or td is found, or when parsing throws a
        // ParserException.
        return null;
    }

    /**
     * Creates an empty table of the given size in the clipboard manager's current item group, and
     * gives the table and each cell a clone of its look-and-feel template. Cell sizes split the
     * template size evenly: a 300 by 100 template with 3 columns and 2 rows gives cells 100 wide
     * and 50 high. Callers pass the column count first.
     */
    private static TextTable createTable(int columns, int rows) {
        TextTable tx = new TextTable(ClipboardManager.getCurrentItemGroup(), columns, rows);
        tx.freeId();
        tx.setLookNFeel(tx.getLnFTemplateFor().getClone());
        // The raw-list cast lets the cell list be iterated as TextCell.
        for (TextCell cell : (List<TextCell>) (List) tx.getCellList()) {
            // Each cell gets its own clone, so the later style copies in fillRows change only that
            // cell.
            cell.setLookNFeel(cell.getLnFTemplateFor().getClone());
            cell.getLookNFeel().getDimensionStyle().setHeight(tx.getLookNFeel().getDimensionStyle().getHeight() / rows);
            cell.getLookNFeel().getDimensionStyle().setWidth(tx.getLookNFeel().getDimensionStyle().getWidth() / columns);
        }
        return tx;
    }

    /**
     * Reads colspan, which defaults to 1. The value must be a plain integer, because
     * Integer.valueOf throws NumberFormatException on 2px or an empty string, and that exception
     * reaches the caller.
     */
    private static int getColSpan(TagNode nodeTag) {

        int colSpan = 1;
        String attributeColSpan = nodeTag.getAttribute("colspan");
        if (attributeColSpan != null) {
            colSpan = Integer.valueOf(attributeColSpan);
        }
        return colSpan;
    }

    /**
     * Reads rowspan in the same way as getColSpan: the default is 1 and a non-integer value throws
     * NumberFormatException.
     */
    private static int getRowSpan(TagNode nodeTag) {
        int rowSpan = 1;
        String attributeRowSpan = nodeTag.getAttribute("rowspan");
        if (attributeRowSpan != null) {
            rowSpan = Integer.valueOf(attributeRowSpan);
        }

        return rowSpan;
    }

    /**
     * Reads alignment into the codes toHtml writes. The align and valign attributes take
     * precedence, and the style attribute is read only when the matching attribute is absent.
     */
    private static TextStyle parseTextStyle(TagNode node) {
        TextStyle textStyle = new TextStyle(null);

        //Horizontal Align
        String attributeHorizontalAlign = node.getAttribute("align");
        int textHorizontalAlign = 1;
        if (attributeHorizontalAlign != null) {
            // The comparisons are exact and case-sensitive, so align='Center' or align='left'
            // keeps code 1.
            if (attributeHorizontalAlign.equals("center")) {
                textHorizontalAlign = 2;
            } else if (attributeHorizontalAlign.equals("right")) {
                textHorizontalAlign = 3;
            }

        } else {

            String attributeStyle = node.getAttribute("style");
            if (attributeStyle != null) {
                String[] styleStr = attributeStyle.split(";");
                for (String style : styleStr) {
                    // A declaration counts only if it begins exactly with text-align: after
                    // splitting on ';', and its value isn't trimmed. So
                    // color:red;text-align:center gives 2, but color:red; text-align: center keeps
                    // 1.
                    if (style.startsWith("text-align:")) {
                        String alignStr = style.substring(11);
                        if (alignStr.equals("center")) {
                            textHorizontalAlign = 2;
                        } else if (alignStr.equals("right")) {
                            textHorizontalAlign = 3;
                        }
                    }
                }

            }
        }
        textStyle.setHorizontalAlignment(textHorizontalAlign);


        //Vertical Align
        String attributeVerticalAlign = node.getAttribute("valign");
        // The vertical default is 2 (middle) when nothing matches, while the horizontal default is
        // 1.
        int textVerticalAlign = 2;
        if (attributeVerticalAlign != null) {
            if (attributeVerticalAlign.equals("top")) {
                textVerticalAlign = 1;
            } else if (attributeVerticalAlign.equals("bottom")) {
                textVerticalAlign = 3;
            }

        } else {
            String attributeStyle = node.getAttribute("style");
            if (attributeStyle != null) {
                String[] styleStr = attributeStyle.split(";");
                for (String style : styleStr) {
                    if (style.startsWith("vertical-align:")) {
                        // 15 is the length of vertical-align:, and the value is compared
                        // untrimmed, as for text-align.
                        String alignStr = style.substring(15);
                        if (alignStr.equals("top")) {
                            textVerticalAlign = 1;
                        } else if (alignStr.equals("bottom")) {
                            textVerticalAlign = 3;
                        }
                    }
                }
            }
        }
        textStyle.setVerticalAlignment(textVerticalAlign);

        return textStyle;
    }

    /**
     * Takes the font from the last span inside the first paragraph among the cell's children. That
     * span's style must hold font-size in pt, then a semicolon, one character, and then
     * font-family. Without a paragraph or span the default FontStyle is returned.
     */
    private static FontStyle parseFontStyle(TagNode node) {
        FontStyle fontStyle = new FontStyle(null);

        try {
            NodeList children = node.getChildren();
            if (children != null) {
                NodeClassFilter filterp = new NodeClassFilter(ParagraphTag.class);
                NodeList childr = new NodeList();
                childr = children.extractAllNodesThatMatch(filterp);
                // elementAt(0) gives null when no paragraph matched, which the null check below
                // handles.
                ParagraphTag parag = (ParagraphTag) childr.elementAt(0);
                if (parag != null) {
                    NodeList cpara = parag.getChildren();
                    NodeClassFilter filter = new NodeClassFilter(Span.class);
                    NodeList extracted = new NodeList();
                    extracted = cpara.extractAllNodesThatMatch(filter);
                    // The last span wins, so for nested or repeated spans the innermost or final
                    // one supplies the size and family.
                    Span span = (Span) extracted.elementAt(extracted.size() - 1);
                    if (span != null) {
                        String style = span.getAttribute("style");

                        //get the fontSize
                        float fontSize = Float.valueOf(style.substring(style.indexOf("font-size:") + 10, style.indexOf("pt;")));
                        fontStyle.setSize(fontSize);

                        // The +4 skips pt; and one more character, expected to be the space before
                        // font-family. For the example this leaves font-family:"Arial";.
                        String substring = style.substring(style.indexOf("pt;") + 4);
                        //get the font
                        String fontFamily = substring.substring(substring.indexOf("font-family:") + 12, substring.indexOf(";")).replaceAll("\"", "");
                        // Only the family changes; the style name is kept from the new FontStyle's
                        // default face. Quotes were removed above, so "Arial" becomes Arial.
                        fontStyle.setFontFace(new FontFace(fontFamily, fontStyle.getFontFace().getStyleName()));
                    }

                }
            }
        } catch (Exception e) {
        }

        // Any exception above, such as a missing style attribute or a size that isn't a number,
        // leaves whatever was already set. The size can therefore be kept without a family.
        return fontStyle;
    }

    /**
     * Reads the bgColor attribute first and otherwise the background: declarations in style. A
     * color that can't be read gives white, and with neither source present the constructor's
     * default background is returned.
     */
    private static BackgroundStyle parseBackgroundStyle(TagNode node) {
        BackgroundStyle backgroundStyle = new BackgroundStyle(null);

        //bgcolor
        String backgroundColorStr = node.getAttribute("bgColor");
        if (backgroundColorStr != null) {
            // Hex parsing needs # as the first character: #FF8000 gives 255, 128, 0, while a value
            // with a space before the # fails and gives white.
            if (backgroundColorStr.contains("#")) {
                try {
                    backgroundStyle.setBackgroundColor(
                            hexToColor(backgroundColorStr));
                } catch (Exception e) {
                    backgroundStyle.setBackgroundColor(new EVCColor(255, 255, 255));
                }
            } else {
                // As in the hex branch, a name that cannot be resolved gives white.
                try {
                    backgroundStyle.setBackgroundColor(
                            hexToColor(resolveColorName(backgroundColorStr.trim())));
                } catch (Exception e) {
                    backgroundStyle.setBackgroundColor(new EVCColor(255, 255, 255));
                }
            }

            //style
        } else {
            String attributeStyle = node.getAttribute("style");
            if (attributeStyle != null) {
                String[] styleStr = attributeStyle.split(";");
                for (String style : styleStr) {
                    // Only the background: shorthand with no space before it is read, and its
                    // value isn't trimmed in the hex branch. So background:#00FF00 gives 0, 255, 0
                    // and background: #00FF00 gives white. When there are several, the last one
                    // wins.
                    if (style.startsWith("background:")) {
                        String colorStr = style.substring(11);
                        if (colorStr.contains("#")) {
                            try {
                                backgroundStyle.setBackgroundColor(
                                        hexToColor(colorStr));
                            } catch (Exception e) {
                                backgroundStyle.setBackgroundColor(new EVCColor(255, 255, 255));
                            }
                        } else {
                            try {
                                backgroundStyle.setBackgroundColor(
                                        hexToColor(resolveColorName(colorStr.trim())));
                            } catch (Exception e) {
                                backgroundStyle.setBackgroundColor(new EVCColor(255, 255, 255));
                            }
                        }
                    }
                }

            }
        }

        return backgroundStyle;
    }

    /**
     * Reads #RRGGBB: characters 1-2 are red, 3-4 green and 5-6 blue, so #1a2B3c gives 26, 43, 60,
     * and anything after the seventh character is ignored. A shorter string such as #fff throws
     * StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
     */
    public static EVCColor hexToColor(String rgb) {
        return new EVCColor(Integer.valueOf(rgb.substring(1, 3), 16),
                Integer.valueOf(rgb.substring(3, 5), 16),
                Integer.valueOf(rgb.substring(5, 7), 16));
    }

    /**
     * Builds a table from bare tr rows: one model row per tr, with the width set by the row
     * holding the most td tags. Any exception, including a bad colspan in fillRows, gives null.
     */
    private static TextTable parseRowTable(String htmlTame) {
        try {
            Parser parser = new Parser(htmlTame);

            NodeList list = parser.parse(null);
            NodeClassFilter tagFilter = new NodeClassFilter(TableRow.class);
            NodeList tagList = new NodeList();

            tagList = list.extractAllNodesThatMatch(tagFilter);
            if (tagList.size() >= 1) {
                //Table is {rows} {columns}
                int rows = tagList.size();
                int columns = 0;
                // toNodeArray gives the matched rows in document order, and fillRows fills them in
                // that same order.
                for (Node node : tagList.toNodeArray()) {
                    TableRow row = (TableRow) node;
                    if (row.getColumnCount() > columns) {
                        columns = row.getColumnCount();
                    }
                }

                TextTable tx = createTable(columns, rows);
                fillRows(tagList.toNodeArray(), tx);

                return tx;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Builds a single-row table from bare td tags, one column per tag in document order. Any
     * exception gives null.
     */
    private static TextTable parseCellTable(String htmlTame) {
        try {
            Parser parser = new Parser(htmlTame);

            NodeList list = parser.parse(null);

            TagNameFilter tagCellfilter = new TagNameFilter("td");
            NodeList tagList = new NodeList();
            tagList = list.extractAllNodesThatMatch(tagCellfilter);
            if (tagList.size() >= 1) {

                TextTable tx = createTable(tagList.size(), 1);
                fillColumns(tagList.toNodeArray(), tx);

                return tx;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies each tr into model row by row and each td into the next free model column. It merges
     * cells for spans, then copies background, border, padding, alignment, font, size and text
     * from the tag.
     */
    private static void fillRows(Node[] tagRows, TextTable tx) {
        assert tagRows instanceof TableRow[];
        // row advances once per tr. colposition is reset for each row and is the model column, so
        // it can run ahead of the td index when merged positions are skipped.
        int row = 0;
        for (Node tagRow : tagRows) {
            TableRow fillRow = (TableRow) tagRow;


            int colposition = 0;
            for (int ncolum = 0; ncolum < fillRow.getColumnCount(); ncolum++) {
                TableColumn filledColumn = fillRow.getColumns()[ncolum];

                TextCell celltofill = (TextCell) tx.getCellAtPosition(colposition, row);

                //Skip positions covered by merged cells until a real cell is found
                boolean startOnce = false;
                // Moves right until a position anchors its own cell. Example: a td at (0,0) with
                // colspan 2 and rowspan 2 covers (0,1) and (1,1), so the first td of row 1 skips
                // positions 0 and 1 and fills column 2.
                while (startOnce == false) {
                    if (celltofill.getColumn() == colposition && celltofill.getRow() == row) {
                        startOnce = true;
                    } else {
                        colposition++;
                        celltofill = (TextCell) tx.getCellAtPosition(colposition, row);
                    }

                }



                //Set MaxColumns for this cell
                int mainColumnSpan = getColSpan(filledColumn);
                int mainRowSpan = getRowSpan(filledColumn);
                // Merging takes every other cell whose anchor lies in the rectangle of columns
                // [colposition, colposition+colspan) and rows [row, row+rowspan). Example: colspan
                // 2 and rowspan 2 at (1,0) collects (2,0), (1,1) and (2,1) into celltofill.
                if (mainColumnSpan > 1 || mainRowSpan > 1) {
                    celltofill.setColSpan(mainColumnSpan);
                    celltofill.setRowSpan(mainRowSpan);
                    List cells = new ArrayList<>();

                    for (int cp = 0; cp < tx.getCellList().size(); cp++) {
                        if (!((TextCell) tx.getCellList().get(cp)).equals(celltofill)
                                && ((TextCell) tx.getCellList().get(cp)).getColumn() >= colposition
                                && ((TextCell) tx.getCellList().get(cp)).getColumn() < colposition + mainColumnSpan
                                && ((TextCell) tx.getCellList().get(cp)).getRow() >= row
                                && ((TextCell) tx.getCellList().get(cp)).getRow() < row + mainRowSpan) {
                            cells.add((TextCell) tx.getCellList().get(cp));
                        }
                    }
                    tx.mergeCells(celltofill, cells);

                }


                //Now we copy the look'n feel values
                //background
                BackgroundStyle backgroundStyle = parseBackgroundStyle(filledColumn);
                celltofill.getLookNFeel().getBackgroundStyle().copyFrom(backgroundStyle);
                //border
                BorderStyle oldBs = celltofill.getLookNFeel().getBorderStyle().getClone();
                BorderStyle borderStyle = parseBorderStyle(filledColumn);
                celltofill.getLookNFeel().getBorderStyle().copyFrom(borderStyle);
                celltofill.firePropertyChange(celltofill.getLookNFeel().getBorderStyle().getFireProperty(), oldBs, celltofill.getLookNFeel().getBorderStyle());
                //padding
                PaddingStyle oldPs = celltofill.getLookNFeel().getPaddingStyle().copy();
                PaddingStyle paddingStyle = parsePaddingStyle(filledColumn);
                celltofill.getLookNFeel().getPaddingStyle().copyFrom(paddingStyle);
                celltofill.firePropertyChange(celltofill.getLookNFeel().getPaddingStyle().getFireProperty(), oldPs, celltofill.getLookNFeel().getPaddingStyle());
                //Text
                TextStyle textStyle = parseTextStyle(filledColumn);
                FontStyle fontStyle = parseFontStyle(filledColumn);
                celltofill.getLookNFeel().getTextStyle().copyFrom(textStyle);
                celltofill.getLookNFeel().getFontStyle().copyFrom(fontStyle);

                //Dimension
                DimensionStyle olds = celltofill.getLookNFeel().getDimensionStyle().getClone();
                // The row is passed so that a height set on the tr can apply when the td has none.
                DimensionStyle dimensionStyle = parseDimensionStyle(fillRow, filledColumn);

                // A width or height of 0 leaves the even share that createTable gave the cell;
                // only non-zero parsed values replace it.
                if (dimensionStyle.getWidth() != 0) {
                    celltofill.getLookNFeel().getDimensionStyle().setWidth(dimensionStyle.getWidth());
                }
                if (dimensionStyle.getHeight() != 0) {
                    celltofill.getLookNFeel().getDimensionStyle().setHeight(dimensionStyle.getHeight());
                }
                celltofill.firePropertyChange(celltofill.getLookNFeel().getDimensionStyle().getFireProperty(), olds, celltofill.getLookNFeel().getDimensionStyle());

                //Text                
                celltofill.setText(StringEscapeUtils.unescapeHtml4(filledColumn.toPlainTextString().trim()));
                // Runs after setText, once the cell holds its trimmed, unescaped text: A &amp; B
                // becomes A & B.
                celltofill.createDefaultRange();


                // colposition moves one step past the filled cell, and positions its span covers
                // are skipped by the loop above on the next td.
                colposition++;
            }
            row++;
        }
    }

    /**
     * Fills model row 0 from td tags in order, one per column, with the same style and text
     * copying as fillRows but with no span handling.
     */
    private static void fillColumns(Node[] tagColumns, TextTable tx) {
        assert tagColumns instanceof TableColumn[];
        //Create Columns and fill it
        int column = 0;
        for (Node tagColumn : tagColumns) {
            TableColumn filledColumn = (TableColumn) tagColumn;
            // Each td goes to position (column, 0), matching the single-row table built by
            // parseCellTable.
            TextCell celltofill = (TextCell) tx.getCellAtPosition(column, 0);

            //Now we copy the look'n feel values
            //background
            BackgroundStyle backgroundStyle = parseBackgroundStyle(filledColumn);
            celltofill.getLookNFeel().getBackgroundStyle().copyFrom(backgroundStyle);
            //border
            BorderStyle oldBs = celltofill.getLookNFeel().getBorderStyle().getClone();
            BorderStyle borderStyle = parseBorderStyle(filledColumn);
            celltofill.getLookNFeel().getBorderStyle().copyFrom(borderStyle);
            celltofill.firePropertyChange(celltofill.getLookNFeel().getBorderStyle().getFireProperty(), oldBs, celltofill.getLookNFeel().getBorderStyle());
            //padding
            PaddingStyle oldPs = celltofill.getLookNFeel().getPaddingStyle().copy();
            PaddingStyle paddingStyle = parsePaddingStyle(filledColumn);
            celltofill.getLookNFeel().getPaddingStyle().copyFrom(paddingStyle);
            celltofill.firePropertyChange(celltofill.getLookNFeel().getPaddingStyle().getFireProperty(), oldPs, celltofill.getLookNFeel().getPaddingStyle());
            //Text
            TextStyle textStyle = parseTextStyle(filledColumn);
            FontStyle fontStyle = parseFontStyle(filledColumn);
            celltofill.getLookNFeel().getTextStyle().copyFrom(textStyle);
            celltofill.getLookNFeel().getFontStyle().copyFrom(fontStyle);

            //Dimension
            DimensionStyle olds = celltofill.getLookNFeel().getDimensionStyle().getClone();
            // With no row, the height comes only from the td's height attribute or its style.
            DimensionStyle dimensionStyle = parseDimensionStyle(null, filledColumn);

            if (dimensionStyle.getWidth() != 0) {
                celltofill.getLookNFeel().getDimensionStyle().setWidth(dimensionStyle.getWidth());
            }
            if (dimensionStyle.getHeight() != 0) {
                celltofill.getLookNFeel().getDimensionStyle().setHeight(dimensionStyle.getHeight());
            }
            celltofill.firePropertyChange(celltofill.getLookNFeel().getDimensionStyle().getFireProperty(), olds, celltofill.getLookNFeel().getDimensionStyle());



            //Text
            celltofill.setText(StringEscapeUtils.unescapeHtml4(filledColumn.toPlainTextString().trim()));
            // As in fillRows, this runs once the cell holds its unescaped text.
            celltofill.createDefaultRange();

            column++;
        }

    }

    /**
     * Builds a border from the style attribute. Declarations apply in order, so a later longhand
     * can override part of an earlier shorthand: border: solid #000000 1px;
     * border-left-style:dashed makes only the left side dashed. With no style attribute the
     * starting border is returned.
     */
    private static BorderStyle parseBorderStyle(TagNode node) {
        BorderStyle borderStyle = new BorderStyle(null);
        // The border starts from style code 0; fromHtml replaces this with 1 for the table itself.
        borderStyle.setStyle(0);

        String attributeStyle = node.getAttribute("style");
        if (attributeStyle != null) {
            String[] styleStr = attributeStyle.split(";");
            for (String style : styleStr) {
                // Declarations are trimmed here, unlike in the alignment and background parsers,
                // so a space after ';' is allowed.
                String trimStyle = style.trim();

                if (trimStyle.startsWith("border:")) {
                    String substring = trimStyle.substring(7).trim();
                    String[] splitBorder = substring.split(" ");
                    // The shorthand tokens are taken by position as style, color and width.
                    // Example: border: solid #000000 1px gives solid, black and width 1.
                    if (splitBorder.length == 3) {
                        borderStyle.setStyle(fromCssBorderStyle(splitBorder[0]));
                        borderStyle.setColor(parseColor(splitBorder[1]));
                        borderStyle.setWidth(parseLength(splitBorder[2]));

                    } else {
                        // Any token count other than three, such as border: none, sets only the
                        // style, taken from the whole value.
                        borderStyle.setStyle(fromCssBorderStyle(substring));

                    }

                } else if (trimStyle.startsWith("border-left:")) {
                    // 12 is the length of border-left:, and each side's shorthand below follows
                    // the same three-token rule.
                    String substring = trimStyle.substring(12).trim();
                    String[] splitBorder = substring.split(" ");
                    if (splitBorder.length == 3) {
                        borderStyle.setLeftStyle(fromCssBorderStyle(splitBorder[0]));
                        borderStyle.setLeftColor(parseColor(splitBorder[1]).toRgbaString());

                        borderStyle.setLeftWidth(parseLength(splitBorder[2]));

                    } else {
                        borderStyle.setLeftStyle(fromCssBorderStyle(substring));

                    }
                } else if (trimStyle.startsWith("border-right:")) {
                    String substring = trimStyle.substring(13).trim();
                    String[] splitBorder = substring.split(" ");
                    if (splitBorder.length == 3) {
                        borderStyle.setRightStyle(fromCssBorderStyle(splitBorder[0]));
                        borderStyle.setRightColor(parseColor(splitBorder[1]).toRgbaString());

                        borderStyle.setRightWidth(parseLength(splitBorder[2]));

                    } else {
                        borderStyle.setRightStyle(fromCssBorderStyle(substring));

                    }
                } else if (trimStyle.startsWith("border-top:")) {
                    String substring = trimStyle.substring(11).trim();
                    String[] splitBorder = substring.split(" ");
                    if (splitBorder.length == 3) {
                        borderStyle.setTopStyle(fromCssBorderStyle(splitBorder[0]));
                        borderStyle.setTopColor(parseColor(splitBorder[1]));

                        borderStyle.setTopWidth(parseLength(splitBorder[2]));

                    } else {
                        borderStyle.setTopStyle(fromCssBorderStyle(substring));

                    }
                } else if (trimStyle.startsWith("border-bottom:")) {
                    String substring = trimStyle.substring(14).trim();
                    String[] splitBorder = substring.split(" ");
                    if (splitBorder.length == 3) {
                        borderStyle.setBottomStyle(fromCssBorderStyle(splitBorder[0]));
                        borderStyle.setBottomColor(parseColor(splitBorder[1]).toRgbaString());

                        borderStyle.setBottomWidth(parseLength(splitBorder[2]));

                    } else {
                        borderStyle.setBottomStyle(fromCssBorderStyle(substring));

                    }

                    //Style
                } else if (trimStyle.startsWith("border-left-style:")) {
                    // The longhand style keys change the style of one side only, mapped through
                    // fromCssBorderStyle.
                    String substring = trimStyle.substring(18).trim();
                    borderStyle.setLeftStyle(fromCssBorderStyle(substring));

                } else if (trimStyle.startsWith("border-right-style:")) {
                    String substring = trimStyle.substring(19).trim();
                    borderStyle.setRightStyle(fromCssBorderStyle(substring));
                } else if (trimStyle.startsWith("border-top-style:")) {
                    String substring = trimStyle.substring(17).trim();
                    borderStyle.setTopStyle(fromCssBorderStyle(substring));
                } else if (trimStyle.startsWith("border-bottom-style:")) {
                    String substring = trimStyle.substring(20).trim();
                    borderStyle.setBottomStyle(fromCssBorderStyle(substring));

                    //Width
                } else if (trimStyle.startsWith("border-left-width:")) {
                    String substring = trimStyle.substring(18).trim();
                    // Widths pass through parseLength, so border-left-width:2.5px sets 2.
                    borderStyle.setLeftWidth(parseLength(substring));
                } else if (trimStyle.startsWith("border-right-width:")) {
                    String substring = trimStyle.substring(19).trim();
                    borderStyle.setRightWidth(parseLength(substring));

                } else if (trimStyle.startsWith("border-top-width:")) {
                    String substring = trimStyle.substring(17).trim();
                    borderStyle.setTopWidth(parseLength(substring));

                } else if (trimStyle.startsWith("border-bottom-width:")) {
                    String substring = trimStyle.substring(20).trim();
                    borderStyle.setBottomWidth(parseLength(substring));

                    //Color
                } else if (trimStyle.startsWith("border-left-color:")) {
                    String substring = trimStyle.substring(18).trim();
                    // Color longhands go through parseColor, so a name that can't be resolved sets
                    // black.
                    borderStyle.setLeftColor(parseColor(substring).toRgbaString());

                } else if (trimStyle.startsWith("border-right-color:")) {
                    String substring = trimStyle.substring(19).trim();
                    borderStyle.setRightColor(parseColor(substring).toRgbaString());

                } else if (trimStyle.startsWith("border-top-color:")) {
                    String substring = trimStyle.substring(17).trim();
                    borderStyle.setTopColor(parseColor(substring));

                } else if (trimStyle.startsWith("border-bottom-color:")) {
                    String substring = trimStyle.substring(20).trim();
                    borderStyle.setBottomColor(parseColor(substring).toRgbaString());

                }

            }
        } else {
            return borderStyle;
        }

        return borderStyle;
    }

    /**
     * Only a declaration that begins exactly with padding: has any effect; padding-left and the
     * other longhands are ignored. Without a style attribute, or without that declaration, the
     * constructor's default padding is returned.
     */
    private static PaddingStyle parsePaddingStyle(TagNode node) {
        PaddingStyle paddingStyle = new PaddingStyle(null);

        String attributeStyle = node.getAttribute("style");
        if (attributeStyle != null) {
            String[] styleStr = attributeStyle.split(";");
            for (String style : styleStr) {
                if (style.startsWith("padding:")) {
                    style.substring(8);

                    //The padding value is not parsed; every side is reset to 0
                    int padding = 0;

                    paddingStyle.setBottom(padding);
                    paddingStyle.setTop(padding);
                    paddingStyle.setLeft(padding);
                    paddingStyle.setRight(padding);
                }
            }
        } else {
            return paddingStyle;
        }

        return paddingStyle;
    }

    /**
     * Takes width only from the td's width attribute. Height comes from the td's height attribute,
     * or else the tr's height attribute, or else height: declarations in the td's style. A
     * percentage in the td attribute is skipped, so width='50%' leaves the cell's even share.
     */
    private static DimensionStyle parseDimensionStyle(TableRow row, TableColumn column) {
        DimensionStyle dimensionStyle = new DimensionStyle();

        //Width 
        String width = column.getAttribute("width");
        if (width != null && !width.endsWith("%")) {
            dimensionStyle.setWidth(width);
        }


        //Height
        String height = column.getAttribute("height");
        // When the td's height is a percentage such as 50%, it falls through to the row and style
        // lookups just like a missing height.
        if (height != null && !height.endsWith("%")) {
            dimensionStyle.setHeight(height);
        } else {
            //Try to check if the row has height
            if (row != null && row.getAttribute("height") != null) {
                dimensionStyle.setHeight(row.getAttribute("height"));
            } else {
                String attributeStyle = column.getAttribute("style");

                if (attributeStyle != null) {
                    String[] styleStr = attributeStyle.split(";");

                    for (String style : styleStr) {
                        // Example: height:24px gives 24 through parseLength. When several height
                        // declarations match, the last one wins.
                        if (style.trim().startsWith("height:")) {
                            dimensionStyle.setHeight(parseLength(style.trim().substring(7)));
                        }
                    }
                }
            }
        }

        return dimensionStyle;

    }

    /**
     * Matches the name against the HTMLColors entries ignoring case, so for an entry named red
     * both RED and Red return its hex. An unmatched name is returned unchanged, so a later
     * hexToColor on it usually throws, and the callers catch that.
     */
    public static String resolveColorName(String name) {
        for (HTMLColors color : HTMLColors.values()) {
            if (color.getName().equalsIgnoreCase(name)) {
                return color.getHex();
            }
        }

        return name;
    }
}
