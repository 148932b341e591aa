package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITextCell;
import com.synezo.util.matrix.Matrix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A text cell in the text table.
 *
 */
public class TextCell extends RichText
        implements Cloneable, PropertyChangeListener, ITableCell, StyledComponent, ITextCell,
        com.synezo.evc.model.actions.interfaces.AttributedComponent {

    public TextTable parentTable;
    public int row;
    public int column;
    public int colSpan;
    public int rowSpan;

    /**
     * Main constructor
     * @param parent TextTable
     * @param column column
     * @param row row
     */
    public TextCell(AbstractTable<TextCell> parent, int column, int row) {
        super(null);
        this.parentTable = (TextTable) parent;
        this.column = column;
        this.row = row;
        this.colSpan = 1;
        this.rowSpan = 1;
        // Text and the default range are set up before the cell listens to its own style
        // properties.
        initRichText();
        addListeners();
        uuid = getNewUUID();
        userId = createNewId();
        setEventFirer(true);
    }

    /**
     * Generic constructor
     * @param parent TextTable
     * @param column column
     * @param row row
     * @param colspan colspan
     * @param rowspan rowspan
     */
    public TextCell(AbstractTable<TextCell> parent, int column, int row, int colspan,
                    int rowspan) {
        super(null);
        this.parentTable = (TextTable) parent;
        this.column = column;
        this.row = row;
        this.colSpan = colspan;
        this.rowSpan = rowspan;
        initRichText();
        addListeners();
        uuid = getNewUUID();
        userId = createNewId();
        setEventFirer(true);
    }

    /**
     * Adds listeners for all properties.
     */
    private void addListeners() {
        // The cell listens to its own style changes so the parent table can resize around it.
        addPropertyChangeListener(this, "_border_style_property");
        addPropertyChangeListener(this, "_padding_style_property");
        addPropertyChangeListener(this, "_dimension_style_property");
    }

    /**
     * Creates an empty text range with default look'n'feel
     */
    private void initRichText() {
        setLookNFeel(new LnFTextCell());
        setText("");
        createDefaultRange();
    }

    /**
     * Generic constructor.
     * @param column column
     * @param row row
     * @param colSpan colSpan
     * @param rowSpan rowSpan
     */
    public TextCell(int column, int row, int colSpan, int rowSpan) {
        // This form leaves parentTable null and assigns no userId. Methods that reach the table
        // need setParent first.
        super(null);
        this.column = column;
        this.row = row;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        this.uuid = getNewUUID();
        initRichText();
        addListeners();
        setEventFirer(true);
    }

    /**
     * Clone (by value) this cell.
     * @return A clone of this table cell.
     */
    @Override
    public TextCell getClone(AbstractTable parent) {
        TextCell c;
        if (parent != null) {
            c = new TextCell(parent, column, row, colSpan, rowSpan);
            c.setParent(parent);
        } else {
            c = new TextCell(column, row, colSpan, rowSpan);
        }
        c.setText(getText());
        c.setLookNFeel(getLookNFeel().getClone());
        c.setSize(getLookNFeel().getSize().getCopy());
        c.setPosition(getLookNFeel().getPosition().getCopy());

        // Add text ranges
        List<TextRange> textRanges = getRanges();
        // The constructor always creates a default range, so the copy's ranges are replaced by
        // clones of this cell's ranges bound to the copy.
        if (!c.getRanges().isEmpty()) {
            c.removeAllRanges();
            for (TextRange tr : textRanges) {
                c.addRange(tr.copyWithOwner(c));
            }
        } else {
            c.createDefaultRange();
        }

        c.setInfo(getInfo());
        return c;
    }

    /**
     * Clone (by value) this table cell.
     * @param aig aig
     * @return A clone of this table cell.
     */
    @Override
    public TextCell getClone(AbstractItemGroup aig) {
        TextCell c;
        // Uses this cell's own table, not the given group. The copy gets a fresh uuid and userId
        // from the constructor.
        if (parentTable != null) {
            c = new TextCell(parentTable, column, row, colSpan, rowSpan);
            c.setParent(parentTable);
        } else {
            c = new TextCell(column, row, colSpan, rowSpan);
        }
        c.setText(getText());
        c.setLookNFeel(getLookNFeel().getClone());
        c.setSize(getLookNFeel().getSize().getCopy());
        c.setPosition(getLookNFeel().getPosition().getCopy());

        // Add text ranges
        List<TextRange> textRanges = getRanges();
        c.removeAllRanges();
        for (TextRange tr : textRanges) {
            c.addRange(tr.copyWithOwner(c));
        }
        if (c.getRanges().isEmpty()) {
            c.createDefaultRange();
        }
        c.setInfo(getInfo());
        return c;
    }

    /**
     * Set parent table
     * @param parent New parent table
     */
    @Override
    public void setParent(AbstractTable parent) {
        this.parentTable = (TextTable) parent;
    }

    /**
     * Get colspan
     * @return When the cell expands through several columns, the colspan is the number of columns touched by the cell
     */
    @Override
    public int getColSpan() {
        return colSpan;
    }

    /**
     * Set colspan
     * @param colSpan Number of columns touched by the cell
     */
    @Override
    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * Get rowspan
     * @return When the cell expands through several rows, the rowspan is the number of rows touched by the cell.
     */
    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Set rowspan
     * @param rowSpan Number of rows touched by the cell.
     */
    @Override
    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /**
     * Get parent table
     * @return TextTable
     */
    @Override
    public TextTable getParent() {
        return parentTable;
    }

    /**
     * Gets the real ColSpan of a cell checking adjacent cells
     * @return An integer indicating the colSpan
     */
    @Override
    public int getMatrixColSpan() {
        // Counts the run of matrix slots in this row that hold this same cell, scanning left and
        // then right from its own column. Example: a cell at column 2 that fills columns 1 to 3 of
        // a 5-column table gives 3. Needs a parent table, and every slot scanned must be non-null.
        Matrix<TextCell> m = parentTable.matrix;
        int i;
        int count = 1; // Include who am I
        // Left side
        i = column - 1;
        while (i >= 0) {
            if (m.get(i, row).equals(this)) {
                count++;
            } else {
                break;
            }
            i--;
        }
        // Right side
        i = column + 1;
        while (i < m.columns) {
            if (m.get(i, row).equals(this)) {
                count++;
            } else {
                break;
            }
            i++;
        }
        return count;
    }

    /**
     * Get parent item group
     * @return AbstractItemGroup, or null without parent table
     */
    @Override
    public AbstractItemGroup getParentItemGroup() {
        if (parentTable != null) {
            return parentTable.getParentItemGroup();
        } else {
            return null;
        }
    }

    /**
     * Get mathematical rowSpan of the cell checking rows up and down
     * @return Mathematical rowSpan of the cell
     */
    @Override
    public int getMatrixRowSpan() {
        // Same count as getMatrixColSpan, but along this cell's column, scanning up and then down
        // from its row.
        Matrix<TextCell> m = parentTable.matrix;
        int i;
        int count = 1; // Include who am I
        // Upside
        i = row - 1;
        while (i >= 0) {
            if (m.get(column, i).equals(this)) {
                count++;
            } else {
                break;
            }
            i--;
        }
        // Downside
        i = row + 1;
        while (i < m.rows) {
            if (m.get(column, i).equals(this)) {
                count++;
            } else {
                break;
            }
            i++;
        }
        return count;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public void setColumn(int column) {
        this.column = column;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public int getMatrixColumns() {
        return parentTable.getNumColumns();
    }

    @Override
    public int getMatrixRows() {
        return parentTable.getNumRows();
    }

    /**
     * Splits cell horizontally
     */
    @Override
    public void splitHorizontally() {
        parentTable.splitRow(this);
    }

    /**
     * Split the cell vertical
     */
    @Override
    public void splitVertically() {
        parentTable.splitColumn(this);
    }

    /**
     * Applies look'n'feel from a template.
     * @param lnftemplate A look'n'feel template
     * @return The previous look'n'feel
     */
    @Override
    public LookNFeel applyLookNFeel(LnFTemplate lnftemplate) {
        LookNFeel result = getLookNFeel();
        // The template replaces everything except dimension and positioning, which are copied from
        // the previous look'n'feel so the cell keeps its size and place. The previous object
        // itself is returned, not a copy.
        setLookNFeel(lnftemplate.getDefaultByLookNFeelClass(LnFTextCell.class).getClone());
        getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
        getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
        return result;
    }

    /**
     * Locale key
     * @return String
     */
    @Override
    public String getLocaleKey() {
        return "textCell";
    }

    /**
     * get model component type
     * @return ModelComponentType
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TEXT_CELL;
    }

    /**
     * Get look'n feel component Type
     * @return LnFComponentType
     */
    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.TEXT_CELL;
    }

    /**
     * Get the base ID for text cell naming.
     * @return An String with the base ID.
     */
    @Override
    public String getBaseId() {
        return "Text_cell";
    }

    /**
     * Override look'n'feel set.
     * @param lookbookNFeel look and feel
     */
    @Override
    public void setLookNFeel(LookNFeel lookbookNFeel) {
        // The superclass stores the look'n'feel first; then the same object is altered. Any
        // LookNFeel that is not an LnFTextCell throws ClassCastException here. Cells never get
        // rounded corners or a position of their own.
        super.setLookNFeel(lookbookNFeel);
        ((LnFTextCell) lookbookNFeel).getBorderStyle().setHasCornerRadius(false);
        ((LnFTextCell) lookbookNFeel).getPositioningStyle().setCanHavePosition(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Border and padding changes are forwarded only when both old and new values have the
        // expected style type. Dimension changes are cast without a check. Each case needs a
        // parent table.
        if (evt.getPropertyName().equals("_border_style_property")
                && evt.getOldValue() instanceof BorderStyle
                && evt.getNewValue() instanceof BorderStyle) {
            // border property change
            BorderStyle oldBorder = (BorderStyle) evt.getOldValue();
            BorderStyle newBorder = (BorderStyle) evt.getNewValue();
            this.getParent().resizeCellsForBorder(this, oldBorder, newBorder);
        }

        if (evt.getPropertyName().equals("_padding_style_property")
                && evt.getOldValue() instanceof PaddingStyle
                && evt.getNewValue() instanceof PaddingStyle) {
            // padding property change
            PaddingStyle oldPadding = (PaddingStyle) evt.getOldValue();
            PaddingStyle newPadding = (PaddingStyle) evt.getNewValue();
            this.getParent().resizeCellsForPadding(this, oldPadding, newPadding);
        }

        if (evt.getPropertyName().equals("_dimension_style_property")) {
            // dimension property change
            this.getParent().resizeCells(this, (DimensionStyle) evt.getOldValue(),
                                         (DimensionStyle) evt.getNewValue());
        }

    }

    /**
     * Clone text, text ranges and styles from another cell.
     *
     * @param c A table cell.
     */
    @Override
    public void cloneContentFrom(ITableCell c) {
        // Only TextCell sources are copied; any other cell is ignored. Ranges are cloned against
        // this cell, and the look'n'feel is left untouched.
        if (c instanceof TextCell) {
            this.setText(((TextCell) c).getText());
            List<TextRange> ranges = new ArrayList<TextRange>();
            for (TextRange rang : ((TextCell) c).getRanges()) {
                ranges.add(rang.copyWithOwner(this));
            }
            this.setRanges(ranges);
        }
    }

    /**
     * Sets actual Look 'n' Feel to the default one but maintains the bounds of the element.
     */
    @Override
    public void restoreLnFToTemplateMaintainingBounds() {
        // Captured before the template check. It holds the bounds that must survive the switch to
        // the template look'n'feel.
        DimensionStyle dimensionStyle = getLookNFeel().getDimensionStyle();
        if (getLnFTemplateFor() == null) {
            return;
        }
        LookNFeel lnf = getLnFTemplateFor().getClone();
        lnf.getDimensionStyle().setHeight(dimensionStyle.getHeight());
        lnf.getDimensionStyle().setWidth(dimensionStyle.getWidth());

        // So the size really doesn't change, it takes into account the padding and the border.
        for (CssStyle style : getStyles()) {
            if (style instanceof BorderStyle) {
                BorderStyle borderStyle = (BorderStyle) style;
                // The border step starts again from the current height and width, while the
                // padding step builds on lnf's running values. So the order in which getStyles()
                // yields the two styles decides the result. Example: height 100, old border 2+2,
                // new border 1+1 gives 100 + 2 - 4 = 98. Old padding 5+5 and new padding 0 then
                // give 98 + 0 - 10 = 88.
                int prevHeight = (int) (borderStyle.getSeenBottomWidth() + borderStyle.getSeenTopWidth());
                int prevWidth = (int) (borderStyle.getSeenLeftWidth() + borderStyle.getSeenRightWidth());
                lnf.getDimensionStyle().setHeight(
                    getLookNFeel().getDimensionStyle().getHeight()
                    + lnf.getBorderStyle().getSeenBottomWidth() + lnf.getBorderStyle()
                            .getSeenTopWidth()
                    - prevHeight);
                lnf.getDimensionStyle().setWidth(
                    getLookNFeel().getDimensionStyle().getWidth()
                    + lnf.getBorderStyle().getSeenLeftWidth() + lnf.getBorderStyle()
                            .getSeenRightWidth()
                    - prevWidth);
            }
            if (style instanceof PaddingStyle) {
                PaddingStyle paddingStyle = (PaddingStyle) style;
                int prevPaddingHeight = paddingStyle.getTopPadding()
                        + paddingStyle.getBottomPadding();
                int prevPaddingWidth = paddingStyle.getLeftPadding() + paddingStyle.getRightPadding();
                lnf.getDimensionStyle().setHeight(
                    lnf.getDimensionStyle().getHeight() + lnf.getPaddingStyle().getTopPadding()
                    + lnf.getPaddingStyle().getBottomPadding() - prevPaddingHeight);
                lnf.getDimensionStyle().setWidth(
                    lnf.getDimensionStyle().getWidth() + lnf.getPaddingStyle().getLeftPadding()
                    + lnf.getPaddingStyle().getRightPadding() - prevPaddingWidth);
            }
        }
        // Clones are taken before setLookNFeel, so listeners receive the previous border and
        // padding as values separate from the new ones.
        CssStyle oldBorder = getLookNFeel().getBorderStyle().getClone();
        CssStyle oldPadding = getLookNFeel().getPaddingStyle().copy();
        setLookNFeel(lnf);
        CssStyle newBorder = lnf.getBorderStyle();
        CssStyle newPadding = lnf.getPaddingStyle();
        // Firing these events routes through propertyChange, so the parent table resizes
        // neighbouring cells for the new border and padding.
        this.firePropertyChange(newBorder.getPropertyName2(), oldBorder, newBorder);
        this.firePropertyChange(newPadding.getPropertyName2(), oldPadding, newPadding);

    }

    /**
     * Not needed in cell, as it is a part of the table.
     * @return false
     */
    @Override
    public boolean isCommentable() {
        return false;
    }

    public Integer getApiColSpan() {
        return this.colSpan;
    }

    @Override
    public ITable getApiParent() {
        return this.parentTable;
    }

    public Integer getApiRowSpan() {
        return this.rowSpan;
    }

    public Collection<ICell> getColumnCells() {
        // Returns a new list each call.
        return new ArrayList<>(this.parentTable.getGrid().getColumn(this.column));
    }

    public Collection<ICell> getRowCells() {
        return new ArrayList<>(this.parentTable.getGrid().getRow(this.row));
    }

    /** Whether a cell's text scrolls when it overflows (CSS overflow auto) or is cut (hidden). */
    public enum ScrollVisibility {
        AUTO, HIDDEN, NONE;

        /** The name written in a project file (lower case). */
        public String getName() {
            return name().toLowerCase();
        }

        /** The value of a written name, in any case; an unknown name is AUTO. */
        public static ScrollVisibility fromString(String name) {
            for (ScrollVisibility value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return AUTO;
        }
    }

    /** Whether the cell's text scrolls vertically (read and written as the cell's vScroll). */
    private ScrollVisibility verticalScroll = ScrollVisibility.AUTO;

    public ScrollVisibility getVerticalScroll() {
        return verticalScroll;
    }

    public void setVerticalScroll(ScrollVisibility verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    /** Whether the cell's text was given by the user (typed or pasted) rather than by its template. */
    private boolean edited;

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /** The data master field the cell shows (a text field), as a rich text's. */
    private com.synezo.evc.model.businessObjects.ObjectAttribute field;

    @Override
    public com.synezo.evc.model.businessObjects.ObjectAttribute getAttributeBinding() {
        return field;
    }

    @Override
    public void setAttributeBinding(com.synezo.evc.model.businessObjects.ObjectAttribute field) {
        if (this.field != null) {
            this.field.removeAction(this);
        }
        this.field = field;
        if (field != null) {
            field.addAction(this);
        }
    }

    public void setField(com.synezo.evc.model.businessObjects.ObjectAttribute field) {
        setAttributeBinding(field);
    }

    @Override
    public com.synezo.evc.model.businessObjects.ObjectAttributeType getAttributeType() {
        return com.synezo.evc.model.businessObjects.ObjectAttributeType.TEXT;
    }

    @Override
    public void resetAttribute() {
        if (field != null) {
            field.removeAction(this);
        }
    }

    @Override
    public void clearAttribute() {
        if (field != null) {
            field.addAction(this);
        }
    }


    // ---------- a cell of a TextTable (a ResizableTable of text cells) ----------

    /** Measured in spanned columns, as the table reads it. */
    @Override
    public int getWidth() {
        return colSpan;
    }


    @Override
    public void setPriority(int colSpan) {
        this.colSpan = colSpan;
    }


    /** Measured in spanned rows. */
    @Override
    public int getHeight() {
        return rowSpan;
    }


    @Override
    public void setIndex(int rowSpan) {
        this.rowSpan = rowSpan;
    }


    /** The slots of this cell's row that hold it (see getMatrixColSpan). */
    @Override
    public int getCount() {
        return getMatrixColSpan();
    }


    /** The slots of this cell's column that hold it (see getMatrixRowSpan). */
    @Override
    public int getDepth3() {
        return getMatrixRowSpan();
    }


    @Override
    public void setParent(ResizableTable parent) {
        this.parentTable = (TextTable) parent;
    }


    @Override
    public int getLeft() {
        return column;
    }


    @Override
    public void setSpan(int column) {
        this.column = column;
    }


    @Override
    public int getTop() {
        return row;
    }


    @Override
    public void setKind(int row) {
        this.row = row;
    }


    /** The table's column count, as a table cell reports it. */
    @Override
    public int getRight() {
        return parentTable.getColumnCount();
    }


    /** The table's row count. */
    @Override
    public int getBottom() {
        return parentTable.getRowCount();
    }


    /**
     * Empties the text and leaves the one default range, as a new cell starts (a merge that
     * leaves no text resets the cell).
     */
    @Override
    public void reset() {
        setText("");
        createDefaultRange();
    }


    /** Sized again from the lines the cell spans. */
    @Override
    public void refresh() {
        parentTable.refreshCell(this);
    }


    /**
     * A copy of this cell for the given table (none when null): same place and spans, text and
     * ranges, a copy of the style and the info.
     */
    @Override
    public StyledComponent withParent(ResizableTable parent) {
        TextCell c;
        if (parent != null) {
            c = new TextCell((TextTable) parent, column, row, colSpan, rowSpan);
        } else {
            c = new TextCell(column, row, colSpan, rowSpan);
        }
        c.cloneContentFrom(this);
        c.setStyle(getStyle().copy());
        c.setInfo(getInfo());
        return c;
    }


    /** Takes the text and ranges of another text cell; any other cell is ignored. */
    @Override
    public void copyFrom(StyledComponent component) {
        if (component instanceof TextCell) {
            cloneContentFrom((TextCell) component);
        }
    }


    public ILayout.ApiOverflowType getApiVScroll() {
        return ILayout.ApiOverflowType.getType(verticalScroll.getName());
    }


    /** The cell's style made from its kind (the table then sets its cell style). */
    public void initStyle() {
        initLookNFeel();
    }


    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate template) {
        return applyLookNFeel(template);
    }


    /**
     * Takes the values of the given expression properties (a saved copy of this cell's, as the
     * table operations restore them): each of this cell's properties of the same type gets its
     * value. (CanvasComponentModel cannot hold this form: RichTextModel's setProperties takes the
     * text lines.)
     */
    public void setProperties(List<com.synezo.evc.model.businessLogic.ExpressionProperty> properties) {
        for (com.synezo.evc.model.businessLogic.ExpressionProperty property : properties) {
            if (hasProperty(property.getPropertyType())) {
                getProperty(property.getPropertyType()).setValue(property.getValue());
            }
        }
    }


    // ---------- the cell's name follows its text, as a rich text's label does (updateLabelFromText) ----------

    /** The name the text gives: the text without line breaks, at most 25 characters; blank text gives the default name. */
    private String nameFromText() {
        String text = getText() == null ? "" : getText().trim().replace("\n", "");
        return text.isEmpty() ? getDefaultName() : text.substring(0, Math.min(25, text.length()));
    }

    /** Whether the cell's text now gives it another name than the one it has (the table operations then update it). */
    public boolean hasTextId() {
        return !nameFromText().equals(getDisplayName());
    }

    /** The same test, under the name the removal of rows and columns asks. */
    public boolean isIdChanged() {
        return hasTextId();
    }

    /** Names the cell after its text. */
    public void updateId() {
        setDisplayName(nameFromText());
    }
}
