package com.synezo.util.matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionException;

/**
 * Storage is column-major: data.get(column).get(row). Unset cells hold null and count as elements.
 */
public class Matrix<T> implements Iterable<T>{
    public int columns;
    public int rows;

    //inner matrix is organized vertically

    private List<List<T>> data = new Vector();

    /**
     * Arguments are columns first, then rows. Every cell starts as null.
     */
    public Matrix(int columns,int rows){

        data=new Vector(columns);
        for (int i=0;i<columns;i++){
            List col;
            col= new Vector(rows);
            for(int j=0;j<rows;j++){
                col.add(null);
            }
            data.add(col);
        }
        this.columns=columns;
        this.rows=rows;
    }
    
    /**
     * Leaves columns and rows at 0.
     */
    public Matrix(){
        this.data = new Vector();
    }

    public T getElement(int column,int row){
        return data.get(column).get(row);
    }

    /** The name most callers use for getElement. */
    public T get(int column,int row){
        return getElement(column, row);
    }
    
    public T setElement(int column,int row,T newValue){
        return data.get(column).set(row,newValue);
    }

    /**
     * Checks if there is no elements in the matrix
     * @return True if there is no items, False otherwise
     */
    public boolean isEmpty(){
        for(List<T> col : data)
        {
            if(!col.isEmpty()){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if there is at least one element in the matrix
     * @param value Element to check
     * @return True if found, False otherwise
     */
    public boolean contains(T value){
        for(List<T> col : data)
        {
            if(col.contains(value)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Makes a list from the matrix elements
     * @return
     */
    public List<T> toList(){
        List<T> list = new ArrayList<>();
        for(List<T> col : data){
            list.addAll(col);
        }
        return list;
    }
    
    @Override
    public Iterator<T> iterator(){
        return toList().iterator();
    }

    /**
     * Clears the first occurrence of the value listed, leaving null in its cell
     * @param value value to remove
     * @return True if the element was found, False if not
     */
    public boolean removeElement(T value){
        for(List<T> col : data)
        {
            int index = col.indexOf(value);
            if(index>=0){
                col.set(index, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes last Row of the matrix
     */
    public void removeLastRow(){
        for (List<T> l : data){
            l.remove(rows-1);
        }
        rows--;
    }

    /**
     * Removes last number "rows" rows of the matrix
     * @param rows
     */
    public void removeRows(int rows){
        for (List<T> l : data){
            for(int i=this.rows-1;i>this.rows-1-rows;i--){
                l.remove(i);
            }
        }
        this.rows-=rows;
    }

    /**
     * Removes rightmost column of the matrix
     */
    public void removeLastColumn(){
        data.remove(columns-1);
        columns--;
    }

    /**
     * Removes the last n columns
     * @param columns
     */
    public void removeColumns(int columns){
        for(int i=this.columns-1;i>this.columns-1-columns;i--){
                data.remove(i);
        }
        this.columns-=columns;
    }
    
    /**
     * Adds a row to the matrix
     */
    public void addRow(){
        for(List<T> l : data){
            l.add(null);
        }
        rows++;
    }

    /**
     * adds N rows to the matrix
     * @param rows number of rows to add
     */
    public void addRows(int rows){
        for(List<T> l : data){
            for(int i=0;i<rows;i++){
                l.add(null);
            }
        }
        this.rows+=rows;
    }

    public void insertRow(int index){
        // An index equal to rows appends. Any other out-of-range index is ignored.
        if ((index<0) || (index>rows)){return;}
        for(List<T> l : data){
            l.add(index,null);
        }
        rows++;
    }

    /**
     * Adds a column to the matrix
     */
    public void addColumn(){
        // The new column is sized to the current rows so all columns stay the same height.
        List<T> col = new Vector(rows);
        for(int i=0;i<rows;i++){
            col.add(null);
        }
        data.add(col);
        columns++;
    }

    /**
     * adds N columns to the matrix
     * @param columns number of columns to add
     */
    public void addColumns(int columns){
        for(int i=0;i<columns;i++){
            addColumn();
        }
    }

    public void insertColumn(int index){
        if ((index<0) || (index>columns)){return;}
        List<T> col = new Vector(rows);
        for(int i=0;i<rows;i++){
            col.add(null);
        }
        data.add(index,col);
        columns++;
    }

    /**
     * Out-of-range indices are ignored, unlike removeColumnAt, which throws.
     */
    public void removeColumn(int index){
        if (index>=columns){return;}
        if (index<0){return;}
        data.remove(index);
        columns--;
    }

    public void removeRow(int index){
        if (index>=rows){return;}
        if (index<0){return;}
        for(List<T> l : data){
            l.remove(index);
        }
        rows--;
    }

    /**
     * returns a new empty matrix with the same dimensions
     * @return
     */
    public Matrix<T> copy(){
        return new Matrix<>(columns, rows);
    }

    /**
     * Returns the live backing list, so changes to it alter the matrix.
     */
    public List<List<T>> getData() {
        return data;
    }

    /**
     * Transposes a matrix
     * @return
     */
    public List<List<T>> transpose(){
        List<List<T>> transposed = new Vector(rows);
        
        for(int i=0;i<rows;i++)
        {
            List<T> rowList = new Vector(columns);
            for (int j=0;j<columns;j++){
                rowList.add(getElement(j,i));
            }
            transposed.add(rowList);
        }
        return transposed;
    }

    /**
     * No range check, so a bad index throws from the column list.
     */
    public void removeRowAt(Integer rowNumber) {
        for (List<T> l : data){
            l.remove(rowNumber.intValue());
        }
        rows--;
    }
    
    public void removeColumnAt(Integer columnNumber) {
        data.remove(columnNumber.intValue());
        columns--;
    }

    /**
     * Returns the live column list.
     */
    public List<T> getColumn(Integer columnNumber)
    {
        return (data.get(columnNumber));
    }

    public List<T> getRow(Integer rowNumber){
        List<T> row = new ArrayList<>();
        
        for(int i=0; i<columns; i++){
            row.add(getElement(i, rowNumber));
        }
        
        return row;
    }

    /* Element get/set, removal of the last rows or columns, one more row or column. */
    public T a(int column, int row) throws ExecutionException {
        return getElement(column, row);
    }

    public T a(int column, int row, T newValue) {
        return setElement(column, row, newValue);
    }

    public void a(int rows) {
        removeRows(rows);
    }

    public void b(int columns) {
        removeColumns(columns);
    }

    public void e() {
        addRow();
    }

    public void f() {
        addColumn();
    }
}
