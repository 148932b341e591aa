/*
 * Lists the kinds of editor component and ties each one to the model class that holds it. Several
 * kinds share a class: GRID, COLUMN and ROW all map to DataList, and TABLE, TABLE_COLUMN and
 * TABLE_ROW all map to Table, so the class alone cannot tell those kinds apart.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.navigationComponents.Menu;

public enum ComponentType {
    TABLE(Table.class),
    TEXT_TABLE(TextTable.class),
    HORIZONTAL_LINE(SeparationLine.class),
    GRID(DataList.class),
    COLUMN(DataList.class),
    ROW(DataList.class),
    TABLE_LINE(TableLine.class),
    TABLE_COLUMN(Table.class),
    TABLE_ROW(Table.class),
    TEXT_TABLE_COLUMN(TextTable.class),
    TEXT_TABLE_ROW(TextTable.class),
    MENU(Menu.class);

    private Class clazz;
    private static final ComponentType allTypes[] = {TABLE, TEXT_TABLE, HORIZONTAL_LINE, GRID, COLUMN, ROW, TABLE_LINE,
            TABLE_COLUMN, TABLE_ROW, TEXT_TABLE_COLUMN, TEXT_TABLE_ROW, MENU};


    private ComponentType(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Returns the class fixed when the constant was built; it is never null, because every
     * constant passes a class literal.
     */
    public Class getClazz() {
        return clazz;
    }
}
