package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.scenario.DeviceScenario;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The look and feel template of a project: for each kind of component, the look and feel a new
 * component of that kind starts with. A new template holds the default look and feel of every kind
 * listed in Defaults; a project file replaces them with the ones it stores, matched by class in
 * the order of Defaults.
 */
public class LnFTemplate extends LookNFeel {

    /** The kinds of component a template holds, each with the class of its default look and feel. */
    public enum Defaults {
        RICHTEXT(LnFComponentType.RICHTEXT, TextSizedLookAndFeel.class),
        TABLE(LnFComponentType.TABLE, TableLookAndFeel.class),
        CELL(LnFComponentType.CELL, SizedLookAndFeel.class),
        TEXT_TABLE(LnFComponentType.TEXT_TABLE, ExtendedTableLookAndFeel.class),
        TEXT_CELL(LnFComponentType.TEXT_CELL, NoRotationLookAndFeel.class),
        RECTANGLE(LnFComponentType.RECTANGLE, PlainBorderedTextLookAndFeel.class),
        ELLIPSE(LnFComponentType.ELLIPSE, BorderedTextAltLookAndFeel.class),
        TRIANGLE(LnFComponentType.TRIANGLE, TriangleStyle.class),
        CALLOUT(LnFComponentType.CALLOUT, BorderedTextLookAndFeel.class),
        HORIZONTALLINE(LnFComponentType.HORIZONTALLINE, FullLookAndFeel.class),
        INPUTTEXT(LnFComponentType.INPUTTEXT, DefaultTextLookAndFeel.class),
        RADIOBUTTON(LnFComponentType.RADIOBUTTON, PlainLookAndFeel.class),
        CHECKBOX(LnFComponentType.CHECKBOX, DefaultStyleSet.class),
        SELECTIONLIST(LnFComponentType.SELECTIONLIST, AlternateLookAndFeel.class),
        SELECTIONGROUP(LnFComponentType.SELECTIONGROUP, DefaultLookAndFeel.class),
        SELECT(LnFComponentType.SELECT, DefaultFormLookAndFeel.class),
        NATIVEDROPDOWN(LnFComponentType.NATIVEDROPDOWN, MarginLookAndFeel.class),
        BUTTON(LnFComponentType.BUTTON, ColoredLookAndFeel.class),
        TREE(LnFComponentType.TREE, ComplexStyleSet.class),
        TREENODE(LnFComponentType.TREENODE, NodeTreeStyle.class),
        MENU(LnFComponentType.MENU, BackgroundLookAndFeel3.class),
        MENUITEM(LnFComponentType.MENUITEM, UnrotatedBorderedTextLookAndFeel.class),
        IMAGEMAP(LnFComponentType.IMAGEMAP, RotatableLookAndFeel.class),
        DATALIST(LnFComponentType.DATALIST, ResizablePijamaLookAndFeel.class),
        HEADERCELL(LnFComponentType.HEADERCELL, StyleMapper.ListadoCellLookAndFeel.class),
        ROWCELL(LnFComponentType.ROWCELL, StyleMapper.ListadoCellLookAndFeel.class),
        TEXT_HEADER(LnFComponentType.TEXT_HEADER, TextSizedLookAndFeel.class),
        TEXT_ROW(LnFComponentType.TEXT_ROW, TextSizedLookAndFeel.class),
        DATAGRID(LnFComponentType.DATAGRID, FullLookAndFeel2.class),
        GRIDCELL(LnFComponentType.GRIDCELL, FixedLayoutLookAndFeel.class),
        ROW(LnFComponentType.ROW, BackgroundLookAndFeel.class),
        HTML(LnFComponentType.HTML, BorderRotationLookAndFeel.class),
        FLASH(LnFComponentType.FLASH, BorderLookAndFeel2.class),
        WEBSITE(LnFComponentType.WEBSITE, WebsiteStyle.class),
        SCENARIO_ITEM(LnFComponentType.SCENARIO_ITEM, SmallTextLookAndFeel.class),
        SCENARIO_NOTE(LnFComponentType.SCENARIO_NOTE, ShadowedScenarioLookAndFeel.class),
        SCENARIO_SHAPE(LnFComponentType.SCENARIO_SHAPE, DeviceScenario.class),
        PATH(LnFComponentType.PATH, ShapeLookAndFeel.class);

        private final LnFComponentType itemClass;
        private final Class<? extends ElementLookAndFeel> lnfClass;

        Defaults(LnFComponentType itemClass, Class<? extends ElementLookAndFeel> lnfClass) {
            this.itemClass = itemClass;
            this.lnfClass = lnfClass;
        }

        public LnFComponentType getItemClass() {
            return itemClass;
        }

        public Class<? extends ElementLookAndFeel> getLnFClass() {
            return lnfClass;
        }
    }

    private final Map<LnFComponentType, ElementLookAndFeel> items = new LinkedHashMap<LnFComponentType, ElementLookAndFeel>();

    /** A template with the default look and feel of every kind in Defaults. */
    public LnFTemplate() {
        super();
        for (Defaults d : Defaults.values()) {
            try {
                items.put(d.getItemClass(), d.getLnFClass().getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No default look and feel for " + d, e);
            }
        }
        // a scenario shape shows its outline: the template's shape look has the black border its look class keeps off
        items.get(LnFComponentType.SCENARIO_SHAPE).getBorderStyle().setEnabled(true);
        // a callout shows its outline: its look class keeps the border hidden and sets no fill, and no part gives it another
        items.get(LnFComponentType.CALLOUT).getBorderStyle().setEnabled(true);
        // a hotspot placed by a click takes the size a new image map is given without one (NewImageMapOperation: 80 by 50); its look class sets none
        items.get(LnFComponentType.IMAGEMAP).getDimensionStyle().setSize(new com.synezo.evc.model.Size(80, 50));
    }

    /** The look and feel new components of that kind start with; null for a kind it has none of. */
    public ElementLookAndFeel getComponent(LnFComponentType type) {
        return items.get(type);
    }

    public ElementLookAndFeel get(LnFComponentType type) {
        return getComponent(type);
    }

    public void put(LnFComponentType type, ElementLookAndFeel lookAndFeel) {
        items.put(type, lookAndFeel);
    }

    /** The look and feels of the template, in the order of Defaults. */
    public List<ElementLookAndFeel> getItems() {
        return new ArrayList<ElementLookAndFeel>(items.values());
    }

    /** A template holding copies of this one's look and feels. */
    @Override
    public LnFTemplate copy() {
        LnFTemplate copy = new LnFTemplate();
        for (Map.Entry<LnFComponentType, ElementLookAndFeel> e : items.entrySet()) {
            copy.items.put(e.getKey(), e.getValue().copy());
        }
        return copy;
    }

    /** A template has no CSS styles of its own; its look and feels have them. */
    @Override
    public List<CssStyle> getStyles() {
        return new ArrayList<CssStyle>();
    }

    /** The files (images, fonts) the look and feels of the template use. */
    public List<StoredFile<?>> getFiles(boolean includeTemporalFiles) {
        List<StoredFile<?>> files = new ArrayList<StoredFile<?>>();
        for (ElementLookAndFeel lnf : items.values()) {
            files.addAll(lnf.getFiles(includeTemporalFiles));
        }
        return files;
    }

    /** The older templates' looks (LnFTextBox, LnFCell, ...): one default for each look class. */
    private final Map<Class<?>, LookNFeel> lookNFeels = new LinkedHashMap<Class<?>, LookNFeel>();

    /** Sets the look as the template's default for its own look class, replacing the previous one. */
    public void setDefaultByLookNFeelClass(LookNFeel lookNFeel) {
        lookNFeels.put(lookNFeel.getClass(), lookNFeel);
    }

    /**
     * The older loader calls this once all defaults are set; the template keeps no counter, so it
     * changes nothing.
     */
    public void resetCounter() {
    }

    /** The older looks of the template, in the order they were set. */
    public List<LookNFeel> getLookNFeels() {
        return new ArrayList<LookNFeel>(lookNFeels.values());
    }

    @Override
    public LnFTemplate getClone() {
        LnFTemplate clone = copy();
        for (LookNFeel lnf : lookNFeels.values()) {
            clone.setDefaultByLookNFeelClass(lnf.getClone());
        }
        return clone;
    }

    /** The older template's default look of the given look class; null when it has none. */
    public LookNFeel getDefaultByLookNFeelClass(Class<?> lookClass) {
        return lookNFeels.get(lookClass);
    }


    /**
     * The classic items' default looks, each the template's default of its look class (null when
     * the template has none); the loader stores a template's cell look as an LnFTableCell.
     */
    public LookNFeel getTextBox() {
        return lookNFeels.get(LnFTextBox.class);
    }


    public LookNFeel getTextCell() {
        return lookNFeels.get(LnFTextCell.class);
    }


    public LookNFeel getCell() {
        return lookNFeels.get(LnFTableCell.class);
    }


    public LookNFeel getTable() {
        return lookNFeels.get(LnFTable.class);
    }
}
