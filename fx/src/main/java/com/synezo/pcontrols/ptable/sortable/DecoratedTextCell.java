package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.geometry.Dimension2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;

/**
 * Table cell of a {@link DecoratedTextColumn}. It shows the item's left decoration (an Image, or
 * the name of an icon style), its text and secondary text, a warning icon while the item has a
 * warning text and a loading icon while the row's {@link RowItem} is loading.
 *
 * While the item is editing, a text field takes the place of the text. Enter or the loss of the
 * focus sends the typed text to the column's edit-commit handler as a copy of the item, Escape
 * ends the editing with the item unchanged.
 */
public class DecoratedTextCell<S> extends TableCell<S, DecoratedTextColumnItem> {

    private static final String ID = "decorated-text-cell";
    private static final String STYLED_CLASS = "styled";

    protected HBox container;
    protected Icon icon;
    protected Label nameLabel;
    protected Label tagLabel;
    protected ValueField valueField;
    protected Region warningIcon;
    protected Region loadingIcon;

    private StyledTooltip tooltip;
    private StyledTooltip secondaryTooltip;
    private StyledTooltip warningTooltip;
    private final DecoratedTextConverter converter = new DecoratedTextConverter();

    private IconCellSettings settings;

    public DecoratedTextCell(IconCellSettings settings) {
        this();
        this.settings = settings;
    }

    public IconCellSettings getSettings() {
        return settings;
    }

    public DecoratedTextCell() {
        getStyleClass().add(ID);

        icon = ControlFactory.createNode(Icon.class);
        nameLabel = new Label();
        tagLabel = new Label();
        warningIcon = new Region();
        loadingIcon = new Region();
        valueField = new ValueField();

        container = new HBox(icon, nameLabel, tagLabel, warningIcon, loadingIcon);
        container.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(nameLabel, Priority.ALWAYS);
        HBox.setHgrow(valueField, Priority.ALWAYS);
        nameLabel.setMaxWidth(Double.MAX_VALUE);

        tooltip = ControlFactory.createNode(StyledTooltip.class);
        secondaryTooltip = ControlFactory.createNode(StyledTooltip.class);
        warningTooltip = ControlFactory.createNode(StyledTooltip.class);

        valueField.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                commitValue();
                event.consume();
            } else if (event.getCode() == KeyCode.ESCAPE) {
                endValueEdit();
                event.consume();
            }
        });
        valueField.focusedProperty().addListener((ov, wasFocused, focused) -> {
            if (!focused) {
                commitValue();
            }
        });
    }

    public void setStyled(boolean styled) {
        getStyleClass().remove(STYLED_CLASS);
        if (styled) {
            getStyleClass().add(STYLED_CLASS);
        }
    }

    /**
     * The size of the item's left decoration, null when the item gives none.
     */
    public Dimension2D getIconSize() {
        return getItem() != null ? getItem().getLeftDecorationSize() : null;
    }

    @Override
    protected void updateItem(DecoratedTextColumnItem item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        if (empty || item == null) {
            setGraphic(null);
            return;
        }

        Object decoration = item.getLeftDecoration();
        Dimension2D size = item.getLeftDecorationSize();
        if (size != null) {
            icon.setIconSize((int) size.getWidth(), (int) size.getHeight());
        }
        if (decoration instanceof Image) {
            applyImageBackground((Image) decoration);
        } else if (decoration instanceof String) {
            applyStyle((String) decoration);
        } else {
            resetIcon();
        }
        icon.setVisible(decoration != null);
        icon.setManaged(decoration != null);

        nameLabel.setText(converter.toString(item));
        installTooltip(nameLabel, tooltip, item.getTooltipText());

        String secondary = converter.getSecondaryText(item);
        tagLabel.setText(secondary);
        tagLabel.setVisible(secondary != null);
        tagLabel.setManaged(secondary != null);
        installTooltip(tagLabel, secondaryTooltip, item.getSecondaryTooltipText());

        boolean warning = item.getWarningText() != null;
        warningIcon.setVisible(warning);
        warningIcon.setManaged(warning);
        installTooltip(warningIcon, warningTooltip, item.getWarningText());

        Object rowItem = getTableRow() != null ? getTableRow().getItem() : null;
        boolean loading = rowItem instanceof RowItem && ((RowItem) rowItem).getLoading();
        loadingIcon.setVisible(loading);
        loadingIcon.setManaged(loading);

        int textIndex = container.getChildren().indexOf(item.isEditing() ? nameLabel : valueField);
        if (textIndex >= 0) {
            container.getChildren().set(textIndex, item.isEditing() ? valueField : nameLabel);
        }
        setGraphic(container);
        if (item.isEditing() && !valueField.isFocused()) {
            valueField.setText(item.getText());
            valueField.selectAll();
            valueField.requestFocus();
        }
    }

    /**
     * Draws the image centred in the icon, scaled to the icon's size.
     */
    protected void applyImageBackground(Image image) {
        icon.clearIcon();
        icon.setBackground(new Background(new BackgroundImage(image, BackgroundRepeat.NO_REPEAT,
            BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER,
            new BackgroundSize(1, 1, true, true, true, false))));
    }

    /**
     * Shows the icon whose CSS style class is the given name.
     */
    protected void applyStyle(String styleName) {
        icon.setBackground(null);
        icon.setIcon(styleName);
    }

    protected void resetIcon() {
        icon.clearIcon();
        icon.setBackground(null);
    }

    private void installTooltip(Node node, StyledTooltip tip, String text) {
        if (text != null) {
            tip.setText(text);
            Tooltip.install(node, tip);
        } else {
            Tooltip.uninstall(node, tip);
        }
    }

    /**
     * Sends the typed text to the column's edit-commit handler. Only a cell that shows the field
     * of an editing item commits, so Enter followed by the loss of the focus commits once.
     */
    private void commitValue() {
        DecoratedTextColumnItem item = getItem();
        if (item == null || !item.isEditing() || getTableView() == null || getTableColumn() == null) {
            return;
        }
        DecoratedTextColumnItem value = converter.fillItem(valueField.getText(), item.copy());
        value.setEditing(false);
        item.setEditing(false);
        TableColumn<S, DecoratedTextColumnItem> column = getTableColumn();
        TablePosition<S, DecoratedTextColumnItem> position =
            new TablePosition<>(getTableView(), getIndex(), column);
        Event.fireEvent(column, new TableColumn.CellEditEvent<>(getTableView(), position,
            TableColumn.editCommitEvent(), value));
        updateItem(item, false);
    }

    private void endValueEdit() {
        if (getItem() != null && getItem().isEditing()) {
            getItem().setEditing(false);
            updateItem(getItem(), false);
        }
    }

    /**
     * The field of an editing item. Its text colour follows the theme of the field: one colour for
     * the dark theme, one for the light theme and one for any other.
     */
    public static class ValueField extends BaseTextField {

        private Paint textColorDark;
        private Paint textColorLight;
        private Paint textColorAlt;

        public ValueField() {
            getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> applyTextColor());
        }

        public void setTextColorDark(Paint color) {
            textColorDark = color;
            applyTextColor();
        }

        public void setTextColorLight(Paint color) {
            textColorLight = color;
            applyTextColor();
        }

        public void setTextColorAlt(Paint color) {
            textColorAlt = color;
            applyTextColor();
        }

        private void applyTextColor() {
            ThemeType type = NodeThemes.getTheme(this);
            Paint color = type == ThemeType.DARK ? textColorDark
                : type == ThemeType.LIGHT ? textColorLight : textColorAlt;
            if (color != null) {
                setTextFill2(color);
            }
        }
    }
}
