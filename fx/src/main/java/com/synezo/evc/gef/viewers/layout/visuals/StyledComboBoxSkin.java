package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.ColorPalette;
import com.sun.javafx.scene.control.LabeledText;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.stage.Window;
import javafx.util.Callback;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;

/**
 * Custom skin that accommodates custom popups and arrow.
 *
 * @param <T>
 *            Combo box generic type
 */
public class StyledComboBoxSkin<T> extends ComboBoxListViewSkin<T> {

  /**
   * Constant arrow image.
   */
  protected static final Image DROPDOWN_ICON =
      GefContext.getInstance().getImageByKey("web_dropdown_icon@2x.png");
  /**
   * Arrow width.
   */
  protected static final int ARROW_WIDTH = 11;
  /**
   * Arrow height.
   */
  protected static final int ARROW_HEIGHT = 5;

  /**
   * {@link Image} as arrow for combo box - if exist.
   */
  private Image customArrowImage;

  /**
   * {@link InfiniteCanvas} of context, needed for popup scale.
   */
  private InfiniteCanvas contentCanvas;

  /**
   * Constructor that initializes combo box.
   *
   * @param comboBox
   *          Base combo box
   */
  public StyledComboBoxSkin(final ComboBox<T> comboBox) {
    // contentCanvas stays null until setContentCanvas is called. positionAndShowPopup reads it.
    super(comboBox);
    createListView();
    updateButtonCell();
    comboBox.valueProperty().addListener(
        (observable, oldValue, value) -> updateDisplayText(getButtonCell(), value, false));
  }

  /**
   * Returns the cell that shows the combo box's value; an editable combo box shows a text field
   * instead, and its cell is a detached one.
   *
   * @return button cell
   */
  @SuppressWarnings("unchecked")
  private ListCell<T> getButtonCell() {
    final Node displayNode = getDisplayNode();
    return displayNode instanceof ListCell ? (ListCell<T>) displayNode : new ListCell<>();
  }

  /**
   * Applies the transforms before the popup is shown, then moves the popup to
   * getPrefPopupPosition.
   */
  @Override
  public void show() {
    positionAndShowPopup();
    final Point2D position = getPrefPopupPosition();
    final Window popup = getPopupContent().getScene() != null ? getPopupContent().getScene().getWindow() : null;
    if (position != null && popup != null) {
      popup.setX(position.getX());
      popup.setY(position.getY());
    }
  }

  /**
   * Computes position on screen corresponding to the preferred drop point of
   * the popup, below the parent of the combo box.
   *
   * @return position of popup
   */
  protected Point2D getPrefPopupPosition() {
    // Assumes the combo's parent is a Region with its own parent. The point is the parent's origin
    // in grandparent coordinates, moved down by the parent's height. localToScreen yields null
    // when the node is not shown in a window.
    final Region skinnable = (Region) getComboParent();
    final double x = skinnable.getLocalToParentTransform().getTx();
    final double y = skinnable.getLocalToParentTransform().getTy() + skinnable.getHeight();
    return skinnable.getParent().localToScreen(x, y);
  }

  /**
   * Returns parent of combo box.
   *
   * @return parent
   */
  protected Node getComboParent() {
    return getSkinnable().getParent();
  }

  /**
   * Applies the rotation of the combo box and the scale of the content canvas
   * to the popup before showing it.
   */
  protected void positionAndShowPopup() {
    // remove scale and rotation, apply them again with current values
    double scaleX = getSkinnable().getLocalToSceneTransform().getMxx();
    // For a rotation θ with uniform scale s, mxx = s·cosθ and mxy = -s·sinθ, so atan2 gives θ. For
    // example, 90° gives mxx 0, mxy -1, atan2(1, 0) = 90.
    double angle =
        Math.toDegrees(Math.atan2(-getSkinnable().getLocalToSceneTransform().getMxy(), scaleX));
    // Maps the result into [0, 360), for example -90 becomes 270.
    if (angle < 0) {
      angle = angle + 360d;
    }
    // Rotate and Scale entries added on earlier showings are removed, so they do not pile up.
    // Other transform types are kept.
    final List<Transform> remove = new ArrayList<>();
    for (final Transform transform : getPopupContent().getTransforms()) {
      if (transform instanceof Rotate || transform instanceof Scale) {
        remove.add(transform);
      }
    }
    getPopupContent().getTransforms().removeAll(remove);
    remove.clear();
    final Rotate rotate = new Rotate(angle, 0d, 0d);
    // apply scale
    scaleX = FX2Geometry.toAffineTransform(contentCanvas.getContentTransform()).getScaleX();
    final Scale scale = new Scale(scaleX, scaleX);
    getPopupContent().getTransforms().addAll(rotate, scale);
    // Transforms are set before the base class positions and shows the popup.
    super.show();
  }

  /**
   * Method that updates arrow from stylesheet, with custom width, height and
   * border.
   *
   */
  public void styleArrow() {
    // NativeCombo wins over CustomCombo. Within NativeCombo the order is win, mac, android, then
    // ios. A class list matching none of these leaves the arrow unchanged.
    final List<String> styles = getNode().getStyleClass();
    final Region arrow = (Region) getSkinnable().lookup(".arrow");
    final Region arrowButton = (Region) getSkinnable().lookup(".arrow-button");
    if (styles.contains("NativeCombo")) {
      if (styles.contains("win")) {
        final SVGPath path = new SVGPath();
        // A region shape is scaled to the region's size by default, so path coordinates only set
        // the proportions.
        path.setContent("M0,63.75 127.5,191.25 255,63.75 Z");
        arrow.setShape(path);
        arrow.setPadding(new Insets(2, 4, 2, 4));
        arrow.setBackground(new Background(
            new BackgroundFill(ColorPalette.STEEL_GRAY_ALT, null, new Insets(0d, 0d, -1d, 0d))));
        arrowButton.setPadding(new Insets(0, 5, 0, 0));
      } else if (styles.contains("mac")) {
        // Fixed icon size of 6x12 pixels, not relative to the region.
        final BackgroundSize size =
            new BackgroundSize(6d, 12d, false, false, false, false);
        arrow.setBackground(new Background(new BackgroundImage(DROPDOWN_ICON,
            BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER,
            size)));
        arrow.setPadding(new Insets(7));
        arrowButton.setPadding(new Insets(0, 2, 0, 2));
      } else {
        if (styles.contains("android")) {

          final SVGPath path = new SVGPath();
          path.setContent("M1047.0002433660436 284.50000033924715 C1046.6022941472936 "
              + "284.50000033924715 1046.2053214910436 284.65734897205965 1045.910277545731 "
              + "284.9692691380753 C1045.340941608231 285.5711368138565 1045.3674308660436 "
              + "286.52050815174715 1045.9692375066686 287.0897830540909 L1064.418822467606 "
              + "304.5398562962784 C1064.7080070379186 304.8133243138565 1065.0788566472936 "
              + "304.95007358143465 1065.449584186356 304.95007358143465 C1065.820189655106 "
              + "304.95007358143465 1066.1909171941686 304.813446384169 1066.4799796941686 "
              + "304.5401919896378 L1084.9426261785436 287.0901187474503 C1085.5446769597936 "
              + "286.5210879857315 1085.571410358231 285.5717166478409 1085.002318561356 "
              + "284.9696658665909 C1084.7072746160436 284.6575015599503 1084.3100578191686 "
              + "284.50000033924715 1083.911986530106 284.50000033924715 C1083.5422355535436 "
              + "284.50000033924715 1083.171752155106 284.63586459705965 1082.8818351629186 "
              + "284.909881931044 L1065.4499503972936 301.385712009169 L1048.0307609441686 "
              + "284.9102176244034 C1047.7407218816686 284.63598666737215 1047.3701164129186 "
              + "284.50000033924715 1047.0002433660436 284.50000033924715 Z");

          arrow.setShape(path);
          arrow.setBackground(new Background(new BackgroundFill(ColorPalette.GRAPHITE, null,
              new Insets(0d, 0d, -1d, 0d))));
          arrow.setPadding(new Insets(2, 5, 2, 5));
          arrowButton.setPadding(new Insets(0, 3, 0, 3));
        } else if (styles.contains("ios")) {
          final SVGPath path = new SVGPath();
          path.setContent(
              "M769.942501847486 222.0 C769.0422943279548 222.0 767.5527313396735 222.59970092773438"
                  + " 766.8688934490485 223.288330078125 L742.0251434490485 243.87371826171875 C740.6631439373298"
                  + " 245.245361328125 740.6535003826423 247.44400024414062 742.0251434490485 248.8060302734375"
                  + " C742.7078216717048 249.48388671875 743.617062394361 249.61688232421875 744.508663956861"
                  + " 249.61688232421875 C745.4085052654548 249.61688232421875 746.3081634685798 249.49502563476562"
                  + " 746.992306534986 248.8060302734375 L769.942501847486 229.099365234375 L793.0837371990485"
                  + " 248.62347412109375 C793.7642181560798 249.28662109375 795.3146331951423 249.83987426757812"
                  + " 796.195187394361 249.83987426757812 C797.106076066236 249.83987426757812 798.0161712810798"
                  + " 249.48648071289062 798.7020843670173 248.78262329101562 C800.0512054607673 247.39825439453125"
                  + " 799.4174163982673 244.99981689453125 798.033078019361 243.65072631835938 L773.3569915935798"
                  + " 223.288330078125 C772.6768158123298 222.62551879882812 770.8234222576423 222.0 769.942501847486"
                  + " 222.0 Z M744.2537201092048 261.97393798828125 C743.3428314373298 261.97393798828125 742.432736222486"
                  + " 262.32733154296875 741.7468231365485 263.03118896484375 C740.3977020427985 264.4155578613281 741.0314911052985"
                  + " 266.8139953613281 742.4158294842048 268.1630859375 L767.0919769451423 288.5254821777344 C767.7721527263923"
                  + " 289.18829345703125 769.6255462810798 289.8138122558594 770.506466691236 289.8138122558594 C771.4066742107673"
                  + " 289.8138122558594 772.8962371990485 289.214111328125 773.5800750896735 288.5254821777344 L798.4238250896735"
                  + " 267.9400939941406 C799.7858246013923 266.5684509277344 799.7954681560798 264.36981201171875 798.4238250896735"
                  + " 263.0077819824219 C797.7411468670173 262.3299255371094 796.831906144361 262.1969299316406 "
                  + "795.940304581861 262.1969299316406 C795.0404632732673 262.1969299316406 794.1408050701423 "
                  + "262.31878662109375 793.456662003736 263.0077819824219 L770.506466691236 282.7144470214844 "
                  + "L747.3651703045173 263.1903381347656 C746.684689347486 262.5271911621094 745.1342743084235 "
                  + "261.97393798828125 744.2537201092048 261.97393798828125 Z");
          arrow.setShape(path);
          arrow.setPadding(new Insets(4));
          arrow.setBackground(new Background(
              new BackgroundFill(ColorPalette.BRIGHT_BLUE, null, new Insets(0d, 0d, -1d, 0d))));
          arrowButton.setPadding(new Insets(0, 6, 0, 2));
        }
      }
    } else if (styles.contains("CustomCombo")) {
      // Padding is reset here because a previous call may have set other values.
      arrow.setPadding(new Insets(0, 0, 0, 0));
      arrowButton.setPadding(new Insets(0, 5, 0, 0));
      if (getCustomArrowImage() != null) {
        // AUTO width and height with contain: the image keeps its aspect ratio and fits inside the
        // arrow region.
        final BackgroundSize size = new BackgroundSize(-1, -1, false, false, true, false);
        arrow.setBackground(new Background(new BackgroundImage(getCustomArrowImage(),
            BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER,
            size)));

        // Min equals pref so layout cannot shrink the arrow below the image size.
        arrow.setPrefWidth(getCustomArrowImage().getWidth());
        arrow.setPrefHeight(getCustomArrowImage().getHeight());
        arrow.setMinWidth(getCustomArrowImage().getWidth());
        arrow.setMinHeight(getCustomArrowImage().getHeight());

        // Clears any shape set earlier, which would otherwise clip the image.
        arrow.setShape(null);
      } else {
        final SVGPath path = new SVGPath();
        path.setContent(
            "M7.92419 1.37219C8.05222 1.24471 8.12195 1.0825 8.12195 0.891357C8.12195 0.509066 7.81943 "
                + "0.202087 7.4353 0.202087C7.24326 0.202087 7.0687 0.283119 6.93481 0.416382L2.95422 4.47119L-1.01477 "
                + "0.416382C-1.14862 0.283119 -1.32903 0.202087 -1.51526 0.202087C-1.89935 0.202087 -2.20203 0.509066"
                + " -2.20203 0.891357C-2.20203 1.0825 -2.13218 1.24471 -2.00415 1.37219L2.41882 5.87878C2.57014"
                + " 6.04098 2.7563 6.11628 2.95996 6.12207C3.16367 6.12207 3.33823 6.04098 3.49536 5.87878L7.92419"
                + " 1.37219Z");
        arrow.setShape(path);
        // Without a custom image the vector arrow is fixed at 11x5.
        arrow.setPrefWidth(ARROW_WIDTH);
        arrow.setPrefHeight(ARROW_HEIGHT);
        arrow.setMinWidth(ARROW_WIDTH);
        arrow.setMinHeight(ARROW_HEIGHT);
        arrow.setBackground(new Background(new BackgroundFill(ColorPalette.STEEL_GRAY_ALT, null,
            new Insets(0d, 0d, -1d, 0d))));
      }
    }
  }

  /**
   * Updates {@link ListCell} displayed text based on inner label of cell,
   * removes paddings of cell and adjusts colors based on current style
   * properties.
   *
   * @param cell
   *          Cell to update
   * @param item
   *          Item of cell
   * @param empty
   *          Indicates if cell is empty
   * @return if cell is empty
   */
  @SuppressWarnings("unchecked")
  protected boolean updateDisplayText(final ListCell<T> cell, final T item, final boolean empty) {
    // The cell shows a node item as its graphic, else the converter's text or, for no item, the
    // prompt text; then the button cell's look is adjusted.
    final ComboBox<T> comboBox = (ComboBox<T>) getSkinnable();
    final String text = empty || item instanceof Node ? null
        : item == null && comboBox.getPromptText() != null ? comboBox.getPromptText()
        : comboBox.getConverter() != null ? comboBox.getConverter().toString(item)
        : item == null ? null : item.toString();
    cell.setText(text);
    cell.setGraphic(!empty && item instanceof Node ? (Node) item : null);
    final boolean empty1 = empty || !(item instanceof Node) && (text == null || text.isEmpty());
    final List<String> styles = getNode().getStyleClass();
    final ListCell<T> buttonCell = getButtonCell();

    if (styles.contains("NativeCombo")) {
      // If combo box is native style it'll look the same as regular combo box,
      // this has paddings, so this is cleared
      buttonCell.setPadding(new Insets(0));
      buttonCell.setBackground(null);
      if (styles.contains("ios")) {
        buttonCell.setTextFill(ColorPalette.AZURE);
      } else {
        buttonCell.setTextFill(Color.BLACK);
      }
    }
    return empty1;
  }

  /**
   * Updates the button cell and adds a listener that applies the
   * strikethrough and underline style classes to its texts.
   */
  protected void updateButtonCell() {
    final ListCell<T> buttonCell = getButtonCell();

    // Changes style of buttonCell if strikethrough or underline classes are
    // found.
    buttonCell.getStyleClass().addListener((final ListChangeListener.Change<? extends String> change) -> {
      // The whole style class list is re-read on any change, so removing a class also clears the
      // effect. Each pass searches the full cell subtree.
      final boolean strikethrough = buttonCell.getStyleClass().contains("strikethrough");
      findLabeledTexts((Parent) buttonCell)
          .forEach(text -> text.setStrikethrough(strikethrough));
      final boolean underline = buttonCell.getStyleClass().contains("underline");
      findLabeledTexts((Parent) buttonCell)
          .forEach(text -> ((Labeled) text.getParent()).setUnderline(underline));
    });
  }

  /**
   * Method that updates ListCell representing combo items, that removes
   * paddings, hover/selected property and sets strikethrough or underline
   * property if class exists.
   *
   * @param cell
   *          Cell to style
   */
  protected void styleCell(final ListCell<String> cell) {
    // Padding and background are set once here. Colors are then driven by the listeners below.
    cell.setPadding(new Insets(4, 0, 4, 5));
    cell.setBackground(null);

    cell.hoverProperty().addListener((observable, oldValue, newValue) -> {
      // Hover highlights the cell directly.
      updateCellColors(newValue, cell);
    });
    cell.selectedProperty().addListener((observable, oldValue, newValue) -> {
      // Selection highlights only cells whose parent is a Group. It also refreshes the button
      // cell.
      updateCellColors(newValue && cell.getParent() instanceof Group, cell);
      updateButtonCell();
    });
    // Changes style of the cell if strikethrough or underline classes are
    // found.
    cell.getStyleClass().addListener((final ListChangeListener.Change<? extends String> change) -> {
      final boolean strikethrough = cell.getStyleClass().contains("strikethrough");
      findLabeledTexts((Parent) cell).forEach(text -> text.setStrikethrough(strikethrough));
      final boolean underline = cell.getStyleClass().contains("underline");
      findLabeledTexts((Parent) cell).forEach(text -> ((Labeled) text.getParent()).setUnderline(underline));
    });
  }

  /**
   * Method that finds {@link LabeledText} for child of parent and his children.
   *
   * @param parent
   *          Parent to search under
   * @return list of labeled texts
   */
  protected List<LabeledText> findLabeledTexts(final Parent parent) {
    final List<LabeledText> labeledTexts = new ArrayList<>();
    for (final Node child : parent.getChildrenUnmodifiable()) {
      // The search does not go below a LabeledText. Results come in depth-first child order.
      if (child instanceof LabeledText) {
        labeledTexts.add((LabeledText) child);
      } else if (child instanceof Parent) {
        labeledTexts.addAll(findLabeledTexts((Parent) child));
      }
    }
    return labeledTexts;
  }

  /**
   * Method that updates text color and background based on controller state.
   *
   * @param isSelected
   *          Indicates if item has been selected
   * @param labeler
   *          entry
   */
  protected void updateCellColors(final boolean isSelected, final ListCell<?> labeler) {
    // && binds tighter than ||. A selected cell inside a Group stays highlighted even when hover
    // ends.
    if (isSelected || labeler.isSelected() && labeler.getParent() instanceof Group) {
      labeler.setTextFill(Color.WHITE);
      labeler.setBackground(
          new Background(new BackgroundFill(ColorPalette.ACCENT_BLUE, null, null)));
    } else {
      labeler.setTextFill(Color.BLACK);
      labeler.setBackground(null);
    }
  }

  /**
   * Creates popup list with white background, vertical padding and border.
   *
   * @return created {@link ListView}
   */
  @SuppressWarnings("unchecked")
  protected ListView<T> createListView() {
    final ListView<T> lv = (ListView<T>) getPopupContent();
    lv.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
    // Vertical padding of 5 on top and bottom only. Horizontally the list is flush with the
    // border.
    lv.setPadding(new Insets(5, 0, 5, 0));
    if (((ComboBox<T>) getSkinnable()).getCellFactory() == null && getDefaultCellFactory() != null) {
      lv.setCellFactory(getDefaultCellFactory());
    }
    lv.setBorder(new Border(new BorderStroke(ColorPalette.VERY_PALE_GRAY, BorderStrokeStyle.SOLID,
        CornerRadii.EMPTY, BorderWidths.DEFAULT)));

    return lv;
  }

  /**
   * Returns the factory of the popup list's cells used when the combo box sets none; null keeps
   * the base skin's cells.
   *
   * @return cell factory or null
   */
  protected Callback<ListView<T>, ListCell<T>> getDefaultCellFactory() {
    return null;
  }

  /**
   * Sets {@link InfiniteCanvas} of controller.
   *
   * @param contentCanvas
   *          Content canvas to set
   */
  public void setContentCanvas(final InfiniteCanvas contentCanvas) {
    this.contentCanvas = contentCanvas;
  }

  /**
   * Sets {@link Image} as custom arrow.
   *
   * @param arrowImage
   *          Arrow to set
   */
  public void setCustomArrowImage(final Image arrowImage) {
    // Passing null makes the next styleArrow call use the default vector arrow.
    this.customArrowImage = arrowImage;
  }

  /**
   * Returns custom arrow for skin - if any.
   *
   * @return {@link Image} as custom arrow - if exist, otherwise null
   */
  public Image getCustomArrowImage() {
    return customArrowImage;
  }
}
