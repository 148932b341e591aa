/*
 * Shows a find dialog made of a search row, a three-column results table and a status line.
 * Pressing Enter in the field and clicking the search button both confirm with the FIND result. An
 * empty query is handled locally by clearing the table; any other confirm goes on to the base
 * class's closeWithConfirm, and createEmptyData packs the trimmed query and a process id derived
 * from the dialog result. Found elements arrive as a list through setInitialData, each is wrapped
 * in a FindResultRow, and selecting a row selects that element in the editor.
 */
package com.synezo.evc.gui.main.dialogs.findreplace;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class FindDialogPane extends OperationDialogPane {

  private BaseTextField searchField;
  private String searchText;
  private PLabel statusLabel;

  private FolderTable<FindResultRow> resultTable;
  private List<ModelElement> results;

  public FindDialogPane() {
    setSize(460, 480);
    setControlFlags(3);
  }

  @Override
  public PGridPane addGridPane(VBox container) {
    // The three add calls below fill this single column in order: the search bar, then the results
    // box, then the status line. Making column 0 and row 1 flexible lets the results table take
    // any extra width and height.
    PGridPane contentGrid = super.addGridPane(container);

    contentGrid.setColumns(1);
    contentGrid.setFlexibleColumn(0);
    contentGrid.setFlexibleRow(1);

    HBox topBar = ComponentFactory.create(HBox.class);
    topBar.setSpacing(8);
    topBar.setAlignment(Pos.CENTER);

    PLabel findLabel = ComponentFactory.create(PLabel.class);
    findLabel.setText(Messages.getMessage("FindDialog.Find"));
    findLabel.setPrefWidth(50);

    searchField = ComponentFactory.create(BaseTextField.class);

    // Enter in the field takes the same confirm path as the search button, so both go through the
    // empty-query check in closeWithConfirm.
    searchField.setOnAction((e) ->
      closeWithConfirm(AbstractReplaceDialogPane.ReplaceProcessEnum.FIND.getResult()));

    HBox.setHgrow(searchField, Priority.ALWAYS);

    PButton searchButton = ComponentFactory.create(PButton.class);
    searchButton.setText(Messages.getMessage("FindDialog.Search"));
    searchButton.setStyleClass(ButtonStyleClass.LOW);
    searchButton.setMinWidth(90);

    searchButton.setOnAction((e) ->
      closeWithConfirm(AbstractReplaceDialogPane.ReplaceProcessEnum.FIND.getResult()));

    topBar.getChildren().addAll(findLabel, searchField, searchButton);

    contentGrid.add(topBar);

    HBox resultsBox = buildResultTable();

    contentGrid.add(resultsBox);

    HBox bottomBar = ComponentFactory.create(HBox.class);

    statusLabel = ComponentFactory.create(PLabel.class);

    bottomBar.getChildren().addAll(statusLabel);

    contentGrid.add(bottomBar);

    return contentGrid;
  }


  @Override
  protected void closeWithConfirm(Integer result) {
    // Only the FIND result is intercepted, and the query is read from the field here so it matches
    // what is typed at confirm time. An empty field clears earlier rows, shows the no-matches text
    // and returns before the base class is called. Any other result, or a non-empty query, is
    // passed on to super.
    if (result == AbstractReplaceDialogPane.ReplaceProcessEnum.FIND.getResult()) {
      searchText = searchField.getText();

      if (searchText.equals("")) {
        searchText = null;
        resultTable.getItems().clear();
        statusLabel.setText(Messages.getMessage("FindDialog.NoMatches"));
        return;
      }
    }

    super.closeWithConfirm(result);
  }

  private HBox buildResultTable() {
    HBox resultFieldBox = ComponentFactory.create(HBox.class);

    resultTable = ComponentFactory.create(FolderTable.class);
    resultTable.setEditable(true);

    resultTable.setMinSize(420, 311);

    // Each column reads its text from the matching FindResultRow property accessor, and none of
    // the three columns can be reordered.
    TableColumn typeColumn = new TableColumn(Messages.getMessage("FindDialog.Type"));
    typeColumn.setCellValueFactory(
      (Callback<TableColumn.CellDataFeatures<FindResultRow, String>, ObservableValue<String>>) c -> c.getValue().typeProperty());
    typeColumn.setReorderable(false);

    TableColumn idColumn = new TableColumn(Messages.getMessage("FindDialog.ID"));
    idColumn.setCellValueFactory(
      (Callback<TableColumn.CellDataFeatures<FindResultRow, String>, ObservableValue<String>>) c -> c.getValue().idProperty());
    idColumn.setReorderable(false);

    TableColumn previewColumn = new TableColumn(Messages.getMessage("FindDialog.Preview"));
    previewColumn.setCellValueFactory(
      (Callback<TableColumn.CellDataFeatures<FindResultRow, String>, ObservableValue<String>>) c -> c.getValue().previewProperty());
    previewColumn.setReorderable(false);

    resultTable.getColumns().addAll(typeColumn, idColumn, previewColumn);

    // Each column takes a third of the table width, with 20 subtracted from the last one; at the
    // minimum width of 420 that gives 140, 140 and 120.
    typeColumn.prefWidthProperty().bind(resultTable.widthProperty().divide(3));
    idColumn.prefWidthProperty().bind(resultTable.widthProperty().divide(3));
    previewColumn.prefWidthProperty().bind(resultTable.widthProperty().divide(3).subtract(20));

    HBox.setHgrow(resultTable, Priority.ALWAYS);

    resultFieldBox.getChildren().add(resultTable);
    HBox.setMargin(resultTable, new Insets(15, 0, 0, 0));

    // Selecting a result reveals it in the project and selects it in the editor
    resultTable.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<FindResultRow>() {
      @Override
      public void onChanged(Change<? extends FindResultRow> c) {
        // A single next() reads only the first change, and of that change only the first added row
        // is used, so selecting several rows at once acts on one element. A change with no added
        // rows, such as a plain deselection, does nothing.
        c.next();
        if (!c.getAddedSubList().isEmpty()) {
          Application.instance.getEditorManager()
            .selectItem(c.getAddedSubList().get(0).getResult());

          ElementSelectionModel selectionAdapter = Application.instance.getEditorManager().getViewer()
            .getAdapter(ElementSelectionModel.class);

          selectionAdapter.setSelected(c.getAddedSubList().get(0).getResult());
        }
      }
    });

    return resultFieldBox;
  }

  @Override
  public void setInitialData(OperationParameters parameters) {
    // Rows are cleared first, so repeated calls replace the results instead of appending to them.
    // The RESULTS list is read as a raw List and each entry is treated as a ModelElement; an empty
    // list leaves the table empty and the status shows a count of 0.
    resultTable.getItems().clear();
    results = parameters.get(List.class, ParameterKeyType.RESULTS.name());

    for (ModelElement item : results) {
      FindResultRow row = new FindResultRow(item);
      resultTable.getItems().add(row);
    }

    statusLabel.setText(Messages.getMessage("FindDialog.ResultFound") + " " + results.size() + " " +
      Messages.getMessage("FindDialog.Matches"));
  }

  @Override
  public HBox createButtonBar(VBox container) {
    // Builds the button bar as an empty HBox of preferred height 100, so the only ways to confirm
    // are the search field and the search button.
    buttonBar = ControlFactory.createNode(HBox.class);
    buttonBar.setPrefHeight(100);

    container.getChildren().add(buttonBar);

    return buttonBar;
  }

  @Override
  public void setData(OperationParameters parameters) {
    // Reads the query from the NAME key, which is the same key createEmptyData writes.
    searchText = parameters.get(String.class, ParameterKeyType.NAME.name());
  }

  @Override
  public OperationParameters createEmptyData() {
    OperationParameters params = super.createEmptyData();

    // The query is trimmed here. The process id is mapped from the dialog's current result, so a
    // confirm from the search field or button maps to the FIND process.
    params.put(ParameterKeyType.NAME.name(), searchField.getText().trim());
    params.put(ParameterKeyType.PROCESS_ID.name(),
      AbstractReplaceDialogPane.ReplaceProcessEnum.getProcessFromResult((Integer)dialog.resultProperty().get()));

    return params;
  }

  @Override
  public void addBodyContent() {
    super.setTitleText(Messages.getMessage("FindDialog.Title"));
  }

  @Override
  protected void postBuild() {
    // Each build starts with an empty query field.
    searchField.setText("");
  }

  /**
   * Table row for one found element. The type, id and preview texts are worked out once in the
   * constructor from the element's class and kept as string properties for the three columns, and
   * getResult hands the element back for selection.
   */
  public static class FindResultRow {

    private ModelElement result;

    private SimpleStringProperty typeProperty;
    private SimpleStringProperty idProperty;
    private SimpleStringProperty previewProperty;

    private FindResultRow(ModelElement result) {
      this.result = result;

      // The first matching class test picks the type label, so an element that is an instance of
      // several of these classes gets the earliest one. An element that matches none of them
      // leaves the type property null.
      if (result instanceof ScreenAction) {
        setType(Messages.getMessage("FindDialog.Screen"));
      } else if (result instanceof TemplateAction) {
        setType(Messages.getMessage("FindDialog.Template"));
      } else if (result instanceof CustomComponent) {
        setType(Messages.getMessage("FindDialog.Master"));
      } else if (result instanceof BusinessObject) {
        setType(Messages.getMessage("FindDialog.DataMaster"));
      } else if (result instanceof ObjectAttribute) {
        setType(Messages.getMessage("FindDialog.DataMasterAttribute"));
      } else if (result instanceof Variable) {
        setType(Messages.getMessage("FindDialog.Variable"));
      } else if (result instanceof CanvasComponentModel || result instanceof ActionWrapper) {
        // Components and action wrappers are labelled by the canvas that owns them. For a
        // component on a screen named Login, the label is the In text, the screen label in lower
        // case, a colon and Login. A canvas of none of the four kinds, including a null canvas,
        // falls back to the screen-component label.
        AbstractCanvas canvas = result.getCanvas();
        String type = "";

        if (canvas instanceof ScreenAction) {
          type = Messages.getMessage("FindDialog.Screen");
        } else if (canvas instanceof TemplateAction) {
          type = Messages.getMessage("FindDialog.Template");
        } else if (canvas instanceof CustomComponent) {
          type = Messages.getMessage("FindDialog.Master");
        } else if (canvas instanceof ActionComponent) {
          type = Messages.getMessage("FindDialog.Widget");
        }

        if (!type.isEmpty())
          setType(Messages.getMessage("FindDialog.In") + " " + type.toLowerCase() + ": " + canvas.getName());
        else
          setType(Messages.getMessage("FindDialog.ScreenComponent"));
      }

      if (result instanceof ModelElement) {
        // ObjectAttribute uses getId; other initializable items use getIdentifier. Items that
        // are not ModelElement keep a null id.
        if (result instanceof ObjectAttribute) {
          setId(((ObjectAttribute)result).getId());
        } else {
          setId(result.getId());
        }
      }

      // The preview is the cell text for text cells, the value list's toString for select inputs,
      // the value object cast to String for other inputs, and the element's name for anything
      // else; the tests run in that order.
      if ((Object) result instanceof TextCell) {
        setPreview(((TextCell)(Object)result).getText());
      } else if (result instanceof SelectInput) {
        setPreview(((SelectInput)result).getValues().toString());
      } else if (result instanceof AbstractInput) {
        setPreview((String)((AbstractInput)result).getValueObject());
      } else {
        setPreview(result.getName());
      }
    }

    public SimpleStringProperty typeProperty() {
      return typeProperty;
    }

    /**
     * Each setter creates a new property instead of setting the current one's value. The columns
     * fetch the property through the matching accessor, and in this code the setters are called
     * only from the constructor, before the row is added to the table.
     */
    public void setType(String type) {
      this.typeProperty = new SimpleStringProperty(type);
    }

    public SimpleStringProperty idProperty() {
      return idProperty;
    }

    public void setId(String id) {
      this.idProperty = new SimpleStringProperty(id);
    }

    public SimpleStringProperty previewProperty() {
      return previewProperty;
    }

    public void setPreview(String preview) {
      this.previewProperty = new SimpleStringProperty(preview);
    }

    public ModelElement getResult() {
      return result;
    }
  }
}
