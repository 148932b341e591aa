/*
 * Changes a table's column and row counts as an undoable operation. doExecute records the table's
 * cells, header items and bounds, and reads the requested COLUMNS and ROWS. It clamps them so the
 * size stays within 9999, then gathers the cells outside the new counts and passes them with their
 * related items to CanvasComponentHelper before resizing. doUndo captures the resized state into
 * savedCells and newCells, then rebuilds the table from originalCells and sourceWidget; doRedo
 * rebuilds it from savedCells and newCells. Each step reads fields the previous one set, so they
 * must run as execute, undo, redo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.CanvasComponentHelper;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.commands.ExecutionException;

/**
Modify the size and content of a table
 */
public class ModifyTableOperation extends AbstractComponentOperation
{
    //<editor-fold desc="Data">
    
    //the widget to be replaced
    private TextTable sourceWidget;
    /**
     * Requested counts, clamped in doExecute and then replaced there by the counts the table ends
     * with; doRedo rebuilds to these.
     */
    private int newColumnCount;
    private int newRowCount;

    //original data
    private int originalColumnCount;
    /**
     * Read from the table in doExecute, then overwritten in doUndo with the counts the table has
     * at that point, which size savedCells and newCells.
     */
    private int originalRowCount;

    /**
     * initialBounds is taken before the change and put back by doUndo; finalBounds is taken in
     * doUndo and put back by doRedo.
     */
    private Size initialBounds;
    private Size finalBounds;

    //original form data
    protected Matrix<CanvasComponentModel> originalCells;

    //memento
    protected Matrix<CanvasComponentModel> savedCells;
    /**
     * savedCells keeps the cell objects present when undo starts, and newCells what b returns for
     * each of them; doRedo copies attributes from newCells onto those same objects.
     */
    protected Matrix<CanvasComponentModel> newCells;

    /**
     * Header values taken from n() and o(), before the change (original) and before undo rebuilds
     * (new); each rebuild clears the lists and re-adds the matching set in order.
     */
    protected List originalRowItems;
    protected List newRowItems;
    protected List originalColumnItems;
    protected List newColumnItems;

    protected ResourceBundle messagesBundle;
    protected ResourceBundle labelsBundle;
    protected ResourceBundle tooltipsBundle;

    protected Point selectionBounds;
    //</editor-fold>
    
    protected List<CanvasComponentModel> affectedCells=new ArrayList<CanvasComponentModel>();
    //<editor-fold desc="Constructors">
    public ModifyTableOperation(ModelElement originator)
    {
        super(originator);
     
    }

    //</editor-fold>

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    //<editor-fold desc="transition">

    @Override
    public TaskStatus doExecute() throws ExecutionException
    {
        TaskStatus ret;

        // sourceWidget is taken before anything changes; doUndo uses its grid counts and its cells
        // as the reference for the rebuild.
        sourceWidget = getTarget().b(getTarget().a());
        initialBounds=getTarget().t().b().j().a();
        
        sourceWidget.u();
        
        ComponentNameUtils.a(getTarget(), sourceWidget);

//<editor-fold desc="Capture cells">
        originalCells = new Matrix(getTarget().getColumnCount(), getTarget().c());

        for (int i = 0; i < getTarget().getColumnCount(); i++){
            for (int j = 0; j < getTarget().c(); j++){
                try {

                    // The cell object itself is kept at column i, row j, so doUndo can put that
                    // same object back.
                    CanvasComponentModel cell = ((CanvasComponentModel) getTarget().b().a(i, j));
                    originalCells.a(i, j, cell);
                } catch (ExecutionException ex)
                {
                    throw ex;
                }
            }
        }
//</editor-fold>

        originalRowItems = new ArrayList();
        // Only each header line's b() value is kept, in list order.
        for (TableLine header : (List<TableLine>) getTarget().n()){
            originalRowItems.add(header.b());
        }

        originalColumnItems = new ArrayList();
        for (TableLine header : (List<TableLine>) getTarget().o()){
            originalColumnItems.add(header.b());
        }

        //original table data: original column and row counts
        originalColumnCount = getTarget().getColumnCount();
        originalRowCount = getTarget().c();

        selectionBounds = getTarget().s();

        // Both settings must be Double values: intValue truncates, so 4.7 becomes 4, and a missing
        // key throws NullPointerException.
        newColumnCount = getSettings().getTyped(Double.class,ParameterKeyType.COLUMNS.name()).intValue();
        newRowCount = getSettings().getTyped(Double.class,ParameterKeyType.ROWS.name()).intValue();



//<editor-fold desc="Resizing bounds customization">
        Size bounds = getTarget().getSize();
        
        // The width at the last column index in row 0 stands for every added column: going from 5
        // to 8 columns at width 40 adds 3 × 40 = 120.
        double localWidth = getTarget().b(getTarget().getColumnCount() - 1, 0).getSize().width;
        double widthVariation = (newColumnCount - getTarget().getColumnCount())*localWidth;
        // Example: width 9000, column width 100 and 5 columns asked to become 20 adds 1500 and
        // passes 9999, so newColumns = (int)(999 / 100) = 9 and newColumnCount becomes 14. A table
        // already wider than 9999 gives a negative quotient, which drops the count below the
        // current one.
        if (bounds.width + widthVariation > 9999){
            //clamp to the maximum accepted size
            int newColumns =(int) ((9999- bounds.width)/localWidth);
            newColumnCount = getTarget().getColumnCount() + newColumns;
        }

        // Rows are clamped the same way, using the height at column 0 of the last row index.
        double localHeight = getTarget().b(0, getTarget().c() - 1).getSize().height;
        double heightVariation = (newRowCount - getTarget().c())*localHeight;
        if (bounds.height + heightVariation > 9999){
            //clamp to the maximum accepted size
            int newRows =(int) ((9999 - bounds.height)/localHeight);
            newRowCount = getTarget().c() + newRows;
        }

//</editor-fold>

//<editor-fold desc="Capture table cells if smaller than the new table">
        int column = 0;
        int row = 0;

        // This runs while the table still has its old counts, collecting every cell at a column
        // index of newColumnCount or more across all rows, with the limits taken from
        // sourceWidget.
        if ( newColumnCount < sourceWidget.getColumnCount()){
            try{
                for (column = newColumnCount; column < sourceWidget.getColumnCount(); column++){
                    for (row = 0; row < sourceWidget.c(); row++){
                        CanvasComponentModel cell = getTarget().b(column, row);
                        if (!affectedCells.contains(cell)){
                            affectedCells.add(cell);
                        }
                    }
                }
            } catch (ExecutionException ex) {
                throw ex;
            }
        }

        // The contains check stops corner cells being added twice: shrinking 4 by 4 to 3 by 3 adds
        // 4 cells from column 3 and only 3 more from row 3, 7 in all.
        if ( newRowCount < sourceWidget.c()){
            try{
                for (row = newRowCount; row < sourceWidget.c(); row++){
                    for (column = 0; column < sourceWidget.getColumnCount(); column++){
                        CanvasComponentModel cell=getTarget().b(column, row);
                        if (!affectedCells.contains(cell)){
                            affectedCells.add(cell);
                        }
                    }
                }
            } catch (ExecutionException ex) {
                throw ex;
            }
        }

//</editor-fold>

        List oldIds=new ArrayList();

        // A GridCell contributes the wrapper from a() plus the list its b(false) returns, and a
        // TextCell contributes itself; each is first passed to ModelUtils.c, and other types are
        // skipped.
        for (Object cell: affectedCells){

            if (cell instanceof GridCell){
                ActionWrapper action = ((GridCell)cell).a();
                ModelUtils.c(action);
                oldIds.add(action);
                oldIds.addAll(action.b(false));
            } else if (cell instanceof TextCell){
                    ModelUtils.c((TextCell)cell);
                    oldIds.add((TextCell)cell);
            }
        }

        // expressionValues, eventList and elementList are the same fields doUndo later hands back
        // to the helper's a and g.
        CanvasComponentHelper.a(oldIds, this.expressionValues);
        CanvasComponentHelper.b(oldIds, eventList, elementList);

        // u() runs only when either count shrinks, and it runs before b and a set the new counts.
        if (newColumnCount< getTarget().getColumnCount() || newRowCount< getTarget().c()) {
            getTarget().u();
        }
        getTarget().b(newColumnCount);
        getTarget().a(newRowCount);

        getTarget().m();

        // Read back after m(), so redo and the matrices built in doUndo use the counts the table
        // actually ended with.
        newColumnCount=getTarget().getColumnCount();
        newRowCount=getTarget().c();
        
        getTarget().t();
        
        // doUndo records these three bindings as redo entries and doRedo records them as undo
        // entries.
        addUndoEntry(new Binding(getTarget(),"_children"));
        addUndoEntry(new Binding(getTarget(),"_refresh_properties"));
        addUndoEntry(new Binding(getTarget(),"_refresh_properties_palette"));
        
        ret = TaskStatus.b;
        return ret;
    }
    
    @Override
    public TaskStatus doUndo() throws ExecutionException
    {
        TaskStatus ret;

//<editor-fold desc="Capture cells state">
        
//<editor-fold desc="resize back the source widget if needed">

        //the table grew beyond its original size
        try {

            // u() runs only when the table now has more columns or rows than doExecute recorded.
            if (originalColumnCount < getTarget().getColumnCount() || originalRowCount < getTarget().c()){
                getTarget().u();
            }

        } catch (ExecutionException ex) {
            throw ex;
        }

//</editor-fold>

        originalColumnCount = getTarget().getColumnCount();
        // These replace the counts from doExecute; from here on they size the two matrices built
        // below.
        originalRowCount = getTarget().c();

        // Captured before the rebuild, so doRedo can restore the resized bounds.
        finalBounds= getTarget().t().b().j().a();
        
        savedCells = new Matrix(originalColumnCount, originalRowCount);
        newCells = new Matrix(originalColumnCount, originalRowCount);

        for (int i = 0; i < originalColumnCount; i++){
            for (int j = 0; j < originalRowCount; j++){
                try {
                    CanvasComponentModel cell = ((CanvasComponentModel) getTarget().b().a(i, j));
                    savedCells.a(i, j, cell);
                    // Both matrices are fully filled before the pass below runs u() on each
                    // newCells entry.
                    newCells.a(i, j, cell.b(getTarget()));
                } catch (ExecutionException ex) {
                    throw ex;
                }
            }
        }

        for (int i = 0; i < newCells.columns; i++){
            for (int j = 0; j < newCells.rows; j++){
                try{
                    ((ModelElement)newCells.a(i, j)).u();
                } catch (ExecutionException ex){
                    throw ex;
                }
            }
        }

        // The current header values are saved, because the rebuild below clears both lists.
        newRowItems = new ArrayList();
        for (TableLine header : (List<TableLine>) getTarget().n()){
            newRowItems.add(header.b());
        }

        newColumnItems = new ArrayList();
        for (TableLine header : (List<TableLine>) getTarget().o()){
            newColumnItems.add(header.b());
        }
//</editor-fold>

//<editor-fold desc="reset the table to it's original state">
        getTarget().b().b(getTarget().b().columns);
        getTarget().b().a(getTarget().b().rows);

        // The header lists are emptied here and refilled from originalColumnItems and
        // originalRowItems once the cells are back.
        getTarget().n().clear();
        getTarget().o().clear();

        //fill the table with empty items
        for (int i = 0; i < sourceWidget.b().columns; i++){
            // f() and e() run once per column and once per row of sourceWidget's grid.
            getTarget().b().f();
        }

        for (int i = 0; i < sourceWidget.b().rows; i++){
            getTarget().b().e();
        }

        // The loops are bounded by the table's counts after the rebuild, so originalCells must
        // cover them. Each saved object gets its values, spans and a-settings from sourceWidget's
        // cell at the same place; a reference cell that is not a TextCell throws
        // ClassCastException.
        for (int i = 0; i < getTarget().getColumnCount(); i++){
            for (int j = 0; j < getTarget().c(); j++){
                try {
                    CanvasComponentModel currentCell = originalCells.a(i, j);
                    CanvasComponentModel referenceCell = ((CanvasComponentModel)sourceWidget.b().a(i, j));
                    
                    currentCell.e(referenceCell.g());
                    currentCell.f(referenceCell.h());
                    currentCell.c(((TextCell) referenceCell).getColSpan());
                    currentCell.d(((TextCell) referenceCell).getRowSpan());

                    currentCell.a(referenceCell.s());
                    currentCell.a(referenceCell.r());
                    
                    getTarget().b().a(i, j, currentCell);
                    
                } catch (ExecutionException ex) {
                    throw ex;
                }
            }
        }

        // Column headers are restored first, then row headers, each in its saved order.
        for (int i = 0; i < originalColumnItems.size(); i++){
            getTarget().o().add(originalColumnItems.get(i));
        }

        for (int i = 0; i < originalRowItems.size(); i++){
            getTarget().n().add(originalRowItems.get(i));
            
        }
//</editor-fold>

        try {

            // The same objects doExecute passed to ModelUtils.c are passed to ModelUtils.e, with a
            // GridCell again represented by its wrapper.
            for (CanvasComponentModel cell: affectedCells){

                    if (cell instanceof GridCell) {
                        GridCell grid = (GridCell) cell;
                        ModelUtils.e(grid.a());
                    } else if (cell instanceof TextCell) {
                        ModelUtils.e((TextCell) cell);
                    }
            }

        } catch (ExecutionException ex) {
            throw ex;
        }

        // Bounds return to the value taken at the start of doExecute.
        getTarget().t().b().a(initialBounds);
        

        // These are the same three fields doExecute filled through the helper.
        CanvasComponentHelper.a(this.expressionValues);
        CanvasComponentHelper.g(eventList, elementList);
        
        getTarget().t();
        
        addRedoEntry(new Binding(getTarget(),"_children"));
        addRedoEntry(new Binding(getTarget(),"_refresh_properties"));
        addRedoEntry(new Binding(getTarget(),"_refresh_properties_palette"));
        
        ret = TaskStatus.b;
        return ret;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException
    {
        TaskStatus ret;

//<editor-fold desc="reset the table to it's original state">
        getTarget().b().b(sourceWidget.b().columns);
        getTarget().b().a(sourceWidget.b().rows);

        // This is the doUndo rebuild again, sized by newColumnCount and newRowCount, with
        // savedCells as the objects and newCells as the reference.
        getTarget().n().clear();
        getTarget().o().clear();

        //fill the table with empty items
        for (int i = 0; i < newColumnCount; i++){
            getTarget().b().f();
        }

        for (int i = 0; i < newRowCount; i++){
            getTarget().b().e();
        }

        // savedCells and newCells exist only after doUndo and are sized from the counts it read,
        // so a redo without an undo first throws NullPointerException.
        for (int i = 0; i < newColumnCount; i++){
            for (int j = 0; j < newRowCount; j++){
                try {
                    CanvasComponentModel currentCell = savedCells.a(i, j);
                    CanvasComponentModel referenceCell = newCells.a(i, j);

                    currentCell.e(referenceCell.g());
                    currentCell.f(referenceCell.h());
                    currentCell.c(((TextCell) referenceCell).getColSpan());
                    currentCell.d(((TextCell) referenceCell).getRowSpan());

                    currentCell.a(referenceCell.s());
                    currentCell.a(referenceCell.r());

                    getTarget().b().a(i, j, currentCell);

                } catch (ExecutionException ex) {
                    throw ex;
                }
            }
        }

        // Each saved header is cast to TableLine, so any other element type throws
        // ClassCastException.
        for (int i = 0; i < newColumnItems.size(); i++){
            TableLine newHeader = (TableLine) newColumnItems.get(i);
            getTarget().o().add(newHeader);
        }

        for (int i = 0; i < newRowItems.size(); i++){
            TableLine newHeader = (TableLine) newRowItems.get(i);
            getTarget().n().add(newHeader);
        }
//</editor-fold>


//<editor-fold desc="Capture cells for deletion">
        List oldIds=new ArrayList();

        // The list built in doExecute was local, so it is gathered again from affectedCells in the
        // same way.
        for (Object cell: affectedCells){
            
            if (cell instanceof GridCell){
                ActionWrapper action = ((GridCell)cell).a();
                ModelUtils.c(action);
                oldIds.add(action);
                oldIds.addAll(action.b(false));
            } else if (cell instanceof TextCell){
                    ModelUtils.c((TextCell)cell);
                    oldIds.add((TextCell)cell);
            }
        }
//</editor-fold>



        try {

            // The bounds captured in doUndo are set before the helper calls and the resize.
            getTarget().t().b().a(finalBounds);

            CanvasComponentHelper.a(oldIds, this.expressionValues);
            CanvasComponentHelper.b(oldIds, eventList, elementList);

            // As in doExecute, u() runs only when the table exceeds the new counts, and m()
            // follows it.
            if (newColumnCount < getTarget().getColumnCount() || newRowCount < getTarget().c()) {
                getTarget().u();
            }
            
            getTarget().m();
            
        } catch (ExecutionException ex) {
            throw ex;
        }

        getTarget().t();
        
        addUndoEntry(new Binding(getTarget(),"_children"));
        addUndoEntry(new Binding(getTarget(),"_refresh_properties"));
        addUndoEntry(new Binding(getTarget(),"_refresh_properties_palette"));

        ret = TaskStatus.b;
        return ret;
    }

    //</editor-fold>

    @Override
    public TextTable getTarget()
    {
        // The target must be a TextTable; any other type fails here with ClassCastException.
        return (TextTable) target;
    }

    /**
     * Builds a new one-element list holding the table on each call; getTargetModels returns such a
     * list too.
     */
    @Override
    public List<ModelElement> getSourceModels()
    {
        List<ModelElement> ret = new ArrayList<ModelElement>();
        ret.add(getTarget());
        return ret;
    }

    @Override
    public List<ModelElement> getTargetModels()
    {
        return getSourceModels();
    }

    @Override
    protected void buildPostProcessors()
    {
        // The base post-processors are kept, and a RecalculateItemPercentageSizePostprocess for
        // this table is appended after them.
        super.buildPostProcessors();
        postProcessors.add(new RecalculateItemPercentageSizePostprocess(getTarget()));
    }
    
    @Override
    public String getLabel()
    {
        return null;
    }
}
