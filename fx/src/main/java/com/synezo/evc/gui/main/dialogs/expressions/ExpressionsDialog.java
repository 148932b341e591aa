/*
 * Edits one expression, either a value or a condition. setData takes the expression and condition
 * flag; addGridPane builds a 160-high sub-scene hosting the GEF expression viewer, with undo and
 * redo buttons overlaid and tied to the application command stack, above an ExpressionPalettePane.
 * postBuild loads a clone of the given expression or an empty value, setExpression wraps it in a
 * single ExpressionItemHolder, and createEmptyData reads that holder back as the result. validate
 * shows a typed error and reloads the reported expression, and refresh tears down palettes,
 * viewers and command stack entries.
 */
package com.synezo.evc.gui.main.dialogs.expressions;

import com.synezo.evc.gui.main.editor.GefInitializer;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.viewers.expression.ExpressionScrollPane;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.handlers.ExpressionEditorHost;
import com.synezo.evc.gef.viewers.expression.managers.InlineEditManager;
import com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.ExpressionPreviewController;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.expressions.builder.ExpressionOperation;
import com.synezo.util.BrowserUtils;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.AppPaths;

import java.util.Arrays;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ExpressionsDialog extends OperationDialogPane implements CommandStack.ChangeListener2, ExpressionEditorHost {

    /**
     * Created in addGridPane and set to null in refresh; createToolbar, setExpression and
     * createEmptyData all need it live.
     */
    private IViewer viewer;
    private AbstractExpressionItem expressionItem;
    private IconButton undoButton;
    private IconButton redoButton;
    /**
     * Set by setData; chooses the title in addBodyContent and is stamped on each holder by
     * setExpression.
     */
    private boolean conditionMode;
    ExpressionPalettePane palettePane;
    /**
     * Built at the end of addGridPane; hideTooltip needs it.
     */
    ExpressionPreviewController tooltipHelper;

    public ExpressionsDialog() {
        setControlFlags(3);
        setSize(1090, 690);

        getStyleClass().add("expressions-dialog");
    }

    @Override
    protected void addBodyContent() {
        if (conditionMode) {
            super.setTitleText(Messages.getMessage("ExpressionsDialogPane.title.condition"));
        } else {
            super.setTitleText(Messages.getMessage("ExpressionsDialogPane.title.value"));
        }
    }

    @Override
    public PGridPane addGridPane(VBox mainContainer) {
        PGridPane body = super.addGridPane(mainContainer);
        VBox.setMargin(body, new Insets(0, 0, 0, 0));
        body.setVgap(0);
        body.setColumns(1);
        body.setFirstColumnWidth(-1);
        body.setFlexibleColumn(0);
        body.setFlexibleRow(1);

        //--- SCREEN AREA ------------------------------------------------------------------------

        StackPane screenPane = ComponentFactory.create(StackPane.class);

        // Starts at zero size: height is set to 160 below and width is bound to the dialog width
        // further down.
        SubScene subScene = new SubScene(screenPane, 0, 0, false, SceneAntialiasing.BALANCED);
        String customCSS = GefContext.toResourceUrl("/css/expression_common.css");
        subScene.setUserAgentStylesheet(customCSS);
        subScene.setHeight(160);

        body.add(subScene);

        // The viewer's view node is added to screenPane through the callback.
        viewer = GefContext.createViewer(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer(), view -> screenPane.getChildren().add(view), null);
        // The same sheet also goes to the Scene containing the sub-scene, which needs the body to
        // be attached to a scene by now.
        subScene.getScene().getStylesheets().add(customCSS);

        // Waits for GEF setup to finish before createToolbar, which casts the viewer's canvas and
        // attaches the toolbar to it.
        GefInitializer.instance.awaitInit();

        createToolbar();

        //--- OPERATION AREA ---------------------------------------------------------------------

        palettePane = ComponentFactory.create(ExpressionPalettePane.class);

        // Compact dialogs give the sub-scene the full width; otherwise it loses SPACING on each
        // side, so a 1090 width with SPACING 20 gives 1050.
        subScene.widthProperty().bind(
                Bindings.when(((PDialog) dialog).isCompact())
                .then(this.widthProperty())
                .otherwise(
                    this.widthProperty()
                    .subtract(PDialog.SPACING.intValue() * 2)
            )
        );

        body.add(palettePane);

        // Key presses anywhere in the dialog go to the screen palette's canvas container handler.
        addEventFilter(KeyEvent.KEY_PRESSED, (event) -> palettePane.getScreenPalette().getCanvasContainer().getOnKeyPressed().handle(event));

        GefContext.getSessionState().initSnapshotScene();

        // Needs the dialog to be in a window already.
        tooltipHelper = new ExpressionPreviewController(getScene().getWindow());
        return body;
    }

    @Override
    public HBox createTopControls(VBox pMainContainer) {
        HBox oTitleSection = super.createTopControls(pMainContainer);

        HBox oLinkBox = ComponentFactory.create(HBox.class);

        LinkLabel oLink = ComponentFactory.create(LinkLabel.class);
        oLink.setText(Messages.getMessage("ExpressionsDialogPane.help"));
        // Opens the expression help page in the system browser.
        oLink.setOnMouseClicked((event) -> BrowserUtils.openUrl("https://docs.example/support/calculated-values-and-conditions?utm_source=prototyper&utm_medium=expressiondialog&utm_campaign=helpexpressionbuilder"));

        oLinkBox.setHgrow(oLinkBox, Priority.ALWAYS);
        oLinkBox.getChildren().add(oLink);
        // Index 0 puts the link box before the controls added by the superclass, and its ALWAYS
        // grow takes the spare width.
        oTitleSection.getChildren().add(0, oLinkBox);

        return oTitleSection;
    }

    @Override
    public void setData(OperationParameters params) {
        // postBuild treats a null expression as a new one and loads an empty value instead.
        expressionItem = params.getParameter(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
        conditionMode = params.getParameter(Boolean.class, ParameterKeyType.IS_CONDITION.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters params = super.createEmptyData();

        // Commits any inline edit still open before the viewer contents are read below.
        InlineEditManager.getInstance().commitEdit();

        // Content index 0 is always the ExpressionItemHolder placed by setExpression.
        params.putParameter(ParameterKeyType.EXPRESSION.name(), ((ExpressionItemHolder) viewer.getContents().get(0)).getExpressionItem());
        params.putParameter(ParameterKeyType.IS_CONDITION.name(), conditionMode);

        return params;
    }

    @Override
    protected void postBuild() {
        if (expressionItem != null) {
            // Loading waits until the screen palette's view listener fires, and the viewer works
            // on a clone rather than the item passed in.
            palettePane.getScreenPalette().setViewListener(layoutContext -> setExpression(expressionItem.getClone()));

        }
        else {
            // With no expression given, an empty value is loaded at once.
            setExpression(createEmptyExpression());
        }
    }

    @Override
    public void validate(ValidationResult rd) {
        // The superclass checks run first; this method only adds messages when the result is
        // invalid.
        super.validate(rd);

        if (!rd.isValid()) {
            // A TEXT entry means a type mismatch and the message is built from the allowed types;
            // otherwise the NAME entry is looked up as an error message key.
            if (rd.find(ParameterKeyType.TEXT.name()) != null) {
                String type = "";
                List<Class> typesForMessage = rd.getError(List.class, ParameterKeyType.TEXT.name());
                Class correctType2 = rd.getError(Class.class, ParameterKeyType.TYPE.name());
                // Joins all but the last type with commas and puts the or message before the last,
                // so [Boolean, Integer, String] gives the boolean and number names joined by a
                // comma, then the or message, then the string name; the list must hold at least
                // one type.
                for (int i = 0; i < typesForMessage.size() - 1; i++) {
                    type += getTypeName(typesForMessage.get(i));
                    if (i < typesForMessage.size() - 2) {
                        type += ", ";
                    }
                }
                if (typesForMessage.size() > 1) {
                    type += Messages.getMessage("ExpressionsDialogPane.or");
                }
                type += getTypeName(typesForMessage.get(typesForMessage.size() - 1));
                showError(Messages.getMessage("ExpressionsDialogPane.highlightError.1") + getTypeName(correctType2) + Messages.getMessage("ExpressionsDialogPane.highlightError.2") + type + Messages.getMessage("ExpressionsDialogPane.highlightError.3"));
            } else {
                showError(ErrorMessages.getMessage(rd.getError(String.class, ParameterKeyType.NAME.name())));
            }
            // The expression reported in the result is reloaded into the viewer; this local
            // shadows the field.
            AbstractExpressionItem expressionItem = (AbstractExpressionItem) rd.find(ParameterKeyType.EXPRESSION.name());
            setExpression(expressionItem);
        }
    }

    /**
     * Matches by simple class name, so Integer and Float both read as number and any other type
     * gives an empty string.
     */
    private String getTypeName(Class pType) {
        if (pType.getSimpleName().equals("Boolean")) {
            return Messages.getMessage("ExpressionsDialogPane.type.boolean");
        }
        else if (pType.getSimpleName().equals("Integer") || pType.getSimpleName().equals("Float")) {
            return Messages.getMessage("ExpressionsDialogPane.type.number");
        }
        else if (pType.getSimpleName().equals("String")) {
            return Messages.getMessage("ExpressionsDialogPane.type.string");
        }
        else if (pType.getSimpleName().equals("List")) {
            return Messages.getMessage("ExpressionsDialogPane.type.list");
        }
        else if (pType.getSimpleName().equals("EVCBounds")) {
            return Messages.getMessage("ExpressionsDialogPane.type.rectangle");
        }
        return "";
    }

    @Override
    public void refresh() {
        // Runs as the dialog hides. Tears down palettes, viewers and the expression context before
        // leaving the application-wide command stack.
        palettePane.disposePalettes();

        GefContext.disposeViewersOf(getScene(), ExpressionViewer.class);
        GefContext.disposeViewersOf(getScene(), ExpressionViewerDefaults.class);
        GefContext.getSessionState().disposeViewer();

        // Drops the ExpressionOperation commands from the shared undo history, and removing the
        // listener stops onChange from reaching the buttons.
        Application.instance.getCommandStack().removeCommandsOfType(ExpressionOperation.class);
        Application.instance.getCommandStack().removeListener(this);

        // Later setExpression or createEmptyData calls need a rebuilt viewer.
        viewer = null;
        super.refresh();
    }

    public void setExpression(AbstractExpressionItem pExpression) {
        // The holder is marked with the current condition flag before it becomes the viewer's only
        // content.
        ExpressionItemHolder exp = new ExpressionItemHolder(pExpression);
        exp.setCondition(conditionMode);
        // setAll replaces any previous root, so the contents always hold exactly one
        // ExpressionItemHolder.
        viewer.getContents().setAll(exp);
    }

    /**
     * Starting value for a new expression, used by postBuild when none is given.
     */
    private AbstractExpressionItem createEmptyExpression() {
        return new EmptyValue(null);
    }

    /**
     * Both buttons start disabled and are enabled by onChange as the command stack changes.
     */
    private void createToolbar(){
        HBox oButtonsBox = ComponentFactory.create(HBox.class);
        oButtonsBox.setSpacing(2);
        oButtonsBox.setPrefSize(100,100);

        undoButton = ComponentFactory.create(IconButton.class);
        undoButton.addImageStyle(ImageResources.EXPRESSION_UNDO_ICON.getResourceName());
        undoButton.setSize(IconButtonSize.SMALL);
        undoButton.setDisable(true);

        redoButton = ComponentFactory.create(IconButton.class);
        redoButton.addImageStyle(ImageResources.EXPRESSION_REDO_ICON.getResourceName());
        redoButton.setSize(IconButtonSize.SMALL);
        redoButton.setDisable(true);

        oButtonsBox.getChildren().addAll(undoButton, redoButton);

        // The buttons act on the application-wide command stack, not on a stack owned by the
        // dialog.
        undoButton.setOnMouseClicked((event) -> Application.instance.getCommandStack().undo());
        redoButton.setOnMouseClicked((event) -> Application.instance.getCommandStack().redo());

        ((ExpressionScrollPane) viewer.getCanvas()).setOverlayBox(oButtonsBox);

        // This registration is undone in refresh.
        Application.instance.getCommandStack().addListener(this);
        Application.instance.getCommandStack().markUndoLimit();
    }

    @Override
    public void onChange() {
        // Each stack change re-reads canUndo and canRedo.
        undoButton.setDisable(!Application.instance.getCommandStack().canUndo());
        redoButton.setDisable(!Application.instance.getCommandStack().canRedo());
    }

    /**
     * Clears the preview shown by the controller built in addGridPane.
     */
    public void hideTooltip() {
        tooltipHelper.clearPreview();
    }

    @Override
    protected List<String> getExtraStylesheets() {
        // Adds the expression dialog stylesheet, resolved through AppPaths.
        return Arrays.asList(AppPaths.getCssUrl("dialog/expression-dialog.css"));
    }
}
