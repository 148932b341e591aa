/*
 * Provides a separate 0-100 scroll bar that mirrors one SortableTable's vertical scrolling. attach
 * records the table and a supplier of the full content height, sizes the thumb from the table's
 * height and item changes, and maps this bar's value onto the table's own vertical bar. detach
 * removes those listeners and hides the bar; attach calls it first, so only one table is followed
 * at a time. scrollUp and scrollDown turn a pixel amount into a percentage step.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.pcontrols.ptable.sortable.RowItem;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.pcontrols.scroll.PScrollBar;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.control.ScrollBar;

public class TableScrollBar extends PScrollBar {
    
    /**
     * Kept so detach can remove exactly the listener instances attach added.
     */
    private ChangeListener<? super Number> changeListener;
    private ListChangeListener<? super RowItem> itemsListener;
    
    private Consumer<Double> scrollSetter;
    
    private Supplier<Double> heightSupplier;
    private SortableTable<?> table;
    
    public TableScrollBar() {
        setMin(0);
        setMax(100);
        
        setMinWidth(17);
        
        // Every value change, including ones from scrollUp and scrollDown, is forwarded to the
        // table while attached.
        valueProperty().addListener((o, oldValue, newValue) -> {
            if (scrollSetter != null) {
                scrollSetter.accept(newValue.doubleValue());
            }
        });
    }
    
    public void detach() {
        if (table != null) {
            table.heightProperty().removeListener(changeListener);
            table.getItems().removeListener(itemsListener);
            
            changeListener = null;
            itemsListener = null;
            scrollSetter = null;
            table = null;
            heightSupplier = null;
        }
        
        setVisible(false);
    }
    
    public void attach(SortableTable<?> table, Supplier<Double> heightSupplier) {
        detach();
        
        this.table = table;
        this.heightSupplier = heightSupplier;

        changeListener = (o, oldValue, newValue) -> {
            // Thumb size is the visible share: table height 300 of content 1200 gives 0.25, so
            // visible amount 25, block step 22.5 and unit step 2.5; at 0.99 or more the bar hides.
            double maxHeight = heightSupplier.get(), visibleHeight = newValue.doubleValue();
            double percentHeight = visibleHeight / maxHeight;
            
            setVisible(!(percentHeight >= .99));
            
            setVisibleAmount(percentHeight * 100);
            setBlockIncrement(0.9 * percentHeight * 100);
            setUnitIncrement(0.1 * percentHeight * 100);
        };
        
        itemsListener = (listener) -> {
            // Recomputes the ratio from the current table height whenever the item list changes.
            changeListener.changed(null, null, table.getHeight());
        };
        
        scrollSetter = v -> {
            ScrollBar scrollBar = table.getScrollBar(Orientation.VERTICAL);
            
            if (scrollBar != null) {
                // Scales the 0-100 value to the table bar's span: 50 with min 0 and max 1 sets
                // 0.5.
                scrollBar.setValue(v / 100 * (scrollBar.getMax() - scrollBar.getMin()));
            }
        };
        
        table.heightProperty().addListener(changeListener);
        table.getItems().addListener(itemsListener);
        
        // Sizes the thumb right away and starts at the top.
        changeListener.changed(null, null, table.getHeight());
        setValue(0);
    }
    
    public void scrollUp(double scroll) {
        if (heightSupplier == null) {
            return;
        }
        
        // Temporarily swaps the unit increment to scroll by an amount relative to the height
        double originalIncrement = getUnitIncrement();
        
        double percentHeight = 1 / heightSupplier.get();
        // With content height 1200, a scroll of 60 becomes -5; increment adds that step, so the
        // value drops by 5, clamped at 0, before the original step is restored.
        scroll *= -percentHeight * 100;
        
        setUnitIncrement(scroll);
        increment();
        setUnitIncrement(originalIncrement);
    }
    
    public void scrollDown(double delta) {
        if (heightSupplier == null) {
            return;
        }
        
        double originalIncrement = getUnitIncrement();
        
        double percentHeight = 1 / heightSupplier.get();
        // decrement subtracts this step: with height 1200, a delta of -60 gives -5 and the value
        // rises by 5, clamped at 100.
        delta *= percentHeight * 100;
        
        setUnitIncrement(delta);
        decrement();
        setUnitIncrement(originalIncrement);
    }
}
