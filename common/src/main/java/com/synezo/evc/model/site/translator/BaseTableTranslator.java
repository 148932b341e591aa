/*
 * Converts a resizable table to and from an XML element, and leaves the cell type, the element
 * name and the table construction to subclasses. toElement writes the id and the grid size, then
 * one element per distinct cell, the row lines, the column lines and the style, in that order.
 * fromElement reads the grid size, has the subclass build the table and its cells, and refills the
 * matrix. It then either reads the row and column lines or, for projects older than
 * TABLE_LINES_VERSION, derives them from cell geometry. Last it reads the style and registers the
 * table by id in the project state.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.matrix.GridUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jdom2.Element;

@SuppressWarnings("unchecked")
public abstract class BaseTableTranslator implements ComponentRefTranslator<ResizableTable> {

    protected abstract String getElementName();

    /**
     * Writes the id and the grid size that fromElement later needs to rebuild the matrix;
     * subclasses override this to add attributes and call it first. Each count goes to
     * DocumentWriter.setAttribute as a supplier, with the matrix's own column or row count passed
     * beside it as a string.
     */
    protected void writeCommonAttributes(ResizableTable component, Element element, List<Exception> exceptionList, ProjectState state){

        DocumentWriter.writeId(component,element,exceptionList,state);
        DocumentWriter.setAttribute("numColumns",element, () -> Integer.toString(component.getColumnCount()), component.getMatrix().columns+"", exceptionList);
        DocumentWriter.setAttribute("numRows",element, () -> Integer.toString(component.getRowCount()), component.getMatrix().rows+"", exceptionList);
    }

    protected abstract Element serializeCell(BoundsProvider cell, List<Exception> exceptionList, ProjectState state) throws SiteXmlSchemaException;

    @Override
    public Element toElement(ResizableTable object, List<Exception> exceptionList, ProjectState state) throws SiteXmlSchemaException {

        Element tableElement = new Element(getElementName());

        writeCommonAttributes(object,tableElement,exceptionList,state);

        Matrix matrix = object.getMatrix();
        List cellElements = new ArrayList();
        // Cells come from GridUtils.distinctItems, so the number of cell elements follows that
        // call rather than numColumns times numRows; fromElement hands the same flat list back to
        // GridUtils.toGrid.
        for (Object cell : GridUtils.distinctItems(matrix)) {
            cellElements.add(serializeCell((BoundsProvider) cell, exceptionList, state));
        }
        tableElement.addContent(cellElements);

        List rowElements = new ArrayList();

        // The raw lists from getRows and getColumns are cast to TableLine one entry at a time, so
        // any other entry type fails here with ClassCastException.
        for (Object row : object.getRows()) {
            rowElements.add(TableLineRowTranslator.getInstance().toElement((TableLine) row, exceptionList, state));
        }
        tableElement.addContent(rowElements);

        List colElements = new ArrayList();
        for (Object col : object.getColumns()) {
            colElements.add(TableLineColTranslator.getInstance().toElement((TableLine) col, exceptionList, state));
        }
        tableElement.addContent(colElements);

        tableElement.addContent(LookAndFeelStyleTranslator.getInstance().toElement(object.getStyle(),exceptionList,state));

        return tableElement;
    }

    protected abstract List deserializeCells(Element e, ResizableTable parent, ProjectState state) throws SiteXmlSchemaException;

    protected abstract ResizableTable createTable(Element element, Object parent, int numColumns, int numRows);

    @Override
    public ResizableTable fromElement(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {

        // Integer.valueOf throws NumberFormatException when either attribute is missing or not a
        // whole number, and this happens before any table is created.
        int numColumns = Integer.valueOf(element.getAttributeValue("numColumns"));
        int numRows = Integer.valueOf(element.getAttributeValue("numRows"));

        // The table is created before the cells so the subclass can pass it as their parent while
        // reading them; the loop below sets each cell's parent to it again.
        ResizableTable table = createTable(element, parent, numColumns, numRows);

        List cells = deserializeCells(element, table, state);

        for (StyledComponent cell : (List<StyledComponent>)cells){
            cell.setParent(table);
        }

        // The flat cell list is laid into a numColumns by numRows grid, so the counts read above
        // must match the cells that were written.
        table.setMatrix(GridUtils.toGrid(cells,numColumns,numRows));

        // Projects saved before TABLE_LINES_VERSION hold no row or column elements, so this branch
        // rebuilds the sizes and line offsets from the cells themselves, while newer projects read
        // them from the element.
        if (state.getSettings().compareTo(EVCProjectModel.TABLE_LINES_VERSION)<0){
            // We detect old tables and auto resize
            Size ts = table.getTotalSize();
            // For each cell narrower or shorter than 10 px, the shortfall is added to the running
            // total size ts and the cell is shifted by it. For example, a cell 6 px wide gives a
            // diff of 4, so ts.width grows by 4 and the cell moves 4 px right. A HashSet copy of
            // the children is iterated, so a duplicate child is handled once and the order is
            // unspecified.
            double minSizePx = 10.0;
            Collection<StyledComponent> cellList = new HashSet(table.getChildren());

            for (StyledComponent cell : cellList){
                if (cell.getAnchor().width <minSizePx){
                    double diff = minSizePx - cell.getAnchor().width;
                    ts.width += diff;
                    cell.setOffset(cell.getPosition().x+diff,cell.getPosition().y);
                }

                if (cell.getAnchor().height <minSizePx){
                    double diff = minSizePx - cell.getAnchor().height;
                    ts.height += diff;
                    cell.setOffset(cell.getPosition().x,cell.getPosition().y+diff);
                }

            }

            // The children are read again after the shifts, and each anchor size becomes a
            // percentage of the grown totals. For example, a cell 50 px wide in a table now 200 px
            // wide gets a width of 25 percent, and both dimension types are set to PERCENTAGE to
            // match.
            cellList = new HashSet(table.getChildren());

            for (StyledComponent cell : cellList){
                cell.getStyle().getDimensionStyle().setWidthValue(cell.getAnchor().width / ts.width * 100.0);
                cell.getStyle().getDimensionStyle().setHeightValue(cell.getAnchor().height / ts.height * 100.0);
                cell.getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
                cell.getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
            }

            List<TableLine> rows = table.getRows();
            int nextRowIndex = 0;
            // Transposing the matrix gives one list per row, matched by position with getRows. In
            // each row the cell with the smallest getHeight() is chosen, with ties going to the
            // smaller getTop(), and the scan stops as soon as the chosen cell's value is 1.
            for (List<StyledComponent> transposed_row : (List<List<StyledComponent>>) table.getMatrix().transpose()) {

                StyledComponent cellToMeasure = null;
                int rowIndex = nextRowIndex++;

                for (StyledComponent cell : transposed_row){
                    if (cellToMeasure==null ||
                            cell.getHeight()<cellToMeasure.getHeight() ||
                            (cell.getHeight()==cellToMeasure.getHeight() &&
                                    cell.getTop()<cellToMeasure.getTop()))
                        cellToMeasure = cell;

                    if (cellToMeasure.getHeight() ==1)
                        break;

                }

                // The row offset comes from the chosen cell. With a value of 1 it is the cell's y.
                // With 2 it is the cell's y minus the previous row's y, or just y for row 0.
                // Otherwise it is y divided by the value, so a cell at y 120 with value 3 gives
                // 40.
                if (cellToMeasure.getHeight() ==1)
                    rows.get(rowIndex).setOffset(0,cellToMeasure.getPosition().y);
                else if (cellToMeasure.getHeight()==2) {
                    rows.get(rowIndex).setOffset(0,cellToMeasure.getPosition().y - (rowIndex > 0? rows.get(rowIndex-1).getPosition().y :0));
                } else {
                    rows.get(rowIndex).setOffset(0,cellToMeasure.getPosition().y/cellToMeasure.getHeight());
                }


            }

            List<TableLine> cols = table.getColumns();
            int nextColIndex = 0;

            // getData yields one list per column, matched by position with getColumns. The same
            // choice and offset rules apply using getWidth, getLeft and x, so a cell at x 90 with
            // a width value of 3 gives a column offset of 30.
            for (List<StyledComponent> col : (List<List<StyledComponent>>) table.getMatrix().getData()){

                StyledComponent cellToMeasure = null;
                int colIndex = nextColIndex++;

                for (StyledComponent cell : col){
                    if (cellToMeasure==null ||
                            cell.getWidth()<cellToMeasure.getWidth() ||
                            (cell.getWidth()==cellToMeasure.getWidth() &&
                                    cell.getLeft()<cellToMeasure.getLeft()))
                        cellToMeasure = cell;

                    if (cellToMeasure.getWidth() ==1)
                        break;

                }

                if (cellToMeasure.getWidth() ==1)
                    cols.get(colIndex).setOffset(cellToMeasure.getPosition().x,0);
                else if (cellToMeasure.getWidth()==2) {
                    cols.get(colIndex).setOffset(cellToMeasure.getPosition().x - (colIndex > 0? cols.get(colIndex-1).getPosition().x :0),0);
                } else {
                    cols.get(colIndex).setOffset(cellToMeasure.getPosition().x / cellToMeasure.getWidth(), 0);
                }

            }

        } else {
            // Newer projects store the lines as child elements, which the row and column
            // translators read back from this element.
            table.setRows(TableLineRowTranslator.getInstance().fromElementList(element, table, state));
            table.setColumns(TableLineColTranslator.getInstance().fromElementList(element, table, state));

        }

        // The style is read from the "style" child once the lines are in place. The table is
        // registered under its id attribute as the final step.
        table.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"),table,state));

        state.putElement(element.getAttributeValue("id"), table);

        return table;
    }

    @Override
    public List<ResizableTable> fromElementList(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {
        return null;
    }
}
