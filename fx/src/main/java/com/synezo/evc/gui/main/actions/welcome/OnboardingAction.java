/*
 * Runs a guided tour of the current editor's workspace. The steps come from the list that
 * STEPS_BY_EDITOR gives for the editor type, and only steps whose anchor is present are kept: a
 * toolbar node found by its "ID" property, or a palette panel. For each kept step, run shows a
 * transparent bordered stage over the anchor and a tip dialog placed beside it. The dialog's
 * result moves the tour: BACK steps back one, CANCEL ends it, and any other result moves ahead.
 * Start, skip and completion are logged as metrics, and afterwards SHOW_OVERVIEW is set to false
 * for the editor type and saved.
 */
package com.synezo.evc.gui.main.actions.welcome;

import com.synezo.evc.gef.utils.GefColors;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.palettes.ViewerPalette;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.utils.DialogResult;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.reporter.ErrorHandler;
import com.synezo.tips.TipAdDialogPane;
import com.synezo.tips.TipsManager;
import com.synezo.tips.TipInfo;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.Point;

/**
 * The bounds field and the static step tables are the only state shared between calls; each
 * showStep call creates and hides its own highlight stage.
 */
public class OnboardingAction extends ParameterizedAction {

    /**
     * Extra gap, in pixels, between the popup and its anchor, added on top of
     * BaseDialog.SHADOW_INSETS.
     */
    private static final double OFFSET_CENTER_DIALOG = 26;
    /**
     * Screen bounds of the anchor highlighted now; createHighlightStage sets it and its showing
     * listener reads it when the stage is shown and again when it is hidden.
     */
    private Bounds bounds;
    /**
     * Map with the steps to follow for each editor in the onboarding
     */
    protected static final Map<EditorManager.EDITORS, List<STEPS>> STEPS_BY_EDITOR = Map.of(
        EditorManager.EDITORS.UIEDITOR,
        Arrays.asList(STEPS.TOOLBAR, STEPS.SIMULATION, STEPS.EDITORS, STEPS.SCREENS, STEPS.OUTLINE, STEPS.WIDGETS, STEPS.EVENTS, STEPS.PROPERTIES),
        EditorManager.EDITORS.SCENARIOS,
        Collections.emptyList(),
        EditorManager.EDITORS.COMMENTS,
        Collections.emptyList(),
        EditorManager.EDITORS.REQUIREMENTS,
        Collections.emptyList(),
        EditorManager.EDITORS.CONTROL_PANEL,
        Collections.emptyList()
    );

    @Override
    public ActionStatus undo() {
        return super.undo();
    }

    /**
     * Blocks once per step, since each tip dialog is shown with showAndWait; it requires an open
     * editor, because the current editor is dereferenced here and in collectSteps without a null
     * check.
     */
    @Override
    public ActionStatus run() {
        PaletteManager paletteManager = Application.instance.getEditorManager().getCurrentEditor().getPalettes();
        List<Pair<STEPS, Object>> steps = collectSteps();
        // The priority is the number of kept steps, and showStep sets each step's order from 1, so
        // the third of eight steps gets order 3 with priority 8.
        TipInfo.getInstance().setPriority(steps.size());
        if (steps.size() > 0) {
            MetricsReporter.getInstance().logEvent(MetricTypes.TUTORIAL_START);
        }
        // The index is changed inside the loop for BACK, so the loop can revisit steps and does
        // not simply run once per step.
        for (int i = 0; i < steps.size(); i++) {
            Pair<STEPS, Object> step = steps.get(i);
            // Stays 0 when a palette step has no current panel or showStep fails, and 0 counts as
            // moving ahead.
            int dialogResult = 0;
            if (step.first.getLocation().equals(LOCATION.TOOLBAR)) {
                dialogResult = showStep((Node) step.second, step.first, i);
            } else if (step.first.getLocation().equals(LOCATION.PALETTE)) {
                PalettePanelBase palette = (PalettePanelBase) step.second;
                if (palette != null && palette.getCurrentPanel() != null) {
                    PaletteFolder paletteFolder = palette.getCurrentPanel();
                    // Selects the palette whose id matches the step before its folder is
                    // highlighted and the tip is anchored to it.
                    paletteManager.selectPaletteInPanels(PalettesEnum.getPaletteFromId(step.first.getId()));
                    dialogResult = showStep(paletteFolder, step.first, i);
                }
            }
            if (dialogResult == DialogResult.BACK) {
                // Together with the loop's i++, this lands on the step before: at i = 3, BACK sets
                // i to 1 and the next pass shows step 2; at i = 0, i becomes -1 and step 0 is
                // shown again.
                i = Math.max(-1, i - 2);
            } else if (dialogResult == DialogResult.CANCEL) {
                MetricsReporter.getInstance().logEvent(MetricTypes.TUTORIAL_SKIP);
                break;
            }
            // Reached only when the last step ends with a result other than BACK or CANCEL,
            // because CANCEL breaks out and BACK lowers i first.
            if (i == steps.size() - 1) {
                MetricsReporter.getInstance().logEvent(MetricTypes.TUTORIAL_COMPLETE);
            }
        }
        // Runs whether the tour was finished, skipped or had no steps, so the overview is not
        // offered again for this editor type.
        hideOverviewPreference();
        return ActionStatus.OK;
    }

    /**
     * Hides the preference to open the overview
     */
    private void hideOverviewPreference() {
        if (Application.instance.getEditorManager().getCurrentEditor() != null) {
            Preferences2.put(
                Application.instance.getEditorManager().getCurrentEditor().getEditorType(),
                PreferenceKeyType.SHOW_OVERVIEW,
                Boolean.valueOf(false)
            );
            // A failed save is logged and not thrown again; the value put just before stays set in
            // Preferences2.
            try {
                Preferences2.save();
            } catch (Exception e) {
                AppLoggers.prototyperLogger.error("Could not save preferences in OnboardingAction");
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the welcome dialog to go to the screen editor.
     */
    private ActionStatus showWelcomeDialog() {
        // When settings are not enabled, no dialog is shown and OK is returned.
        if (Application.instance.getSettings().isEnabled()) {
            TypedFocusDialog<TipAdDialogPane> tipDialog = new TypedFocusDialog<TipAdDialogPane>() {};
            // Add overlay change listener:
            tipDialog.showingProperty().addListener((observable, oldValue, newValue) -> {
                Application.instance.getEditorManager().setOverlayVisible((boolean) newValue);
                Application.instance.getMainFrameController().setOverlayVisible((boolean) newValue);
            });
            // get() throws if the dialog closes without a result. Result 0 opens the scenarios
            // editor, hides the overview, logs the editor name and returns CANCEL. Result 1, and
            // any other value, returns OK.
            switch ((Integer) tipDialog.showAndWait().get()) {
                case 0:
                    hideOverviewPreference();
                    Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.SCENARIOS);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("editor", EditorManager.EDITORS.SCENARIOS.name());
                    MetricsReporter.getInstance().logEventWithData(MetricTypes.SET_EDITOR, data);
                    return ActionStatus.CANCEL;
                case 1:
                    return ActionStatus.OK;
            }
        }
        return ActionStatus.OK;
    }

    /**
     * Checks if a node is visible in the hierarchy
     * @param node Node to check
     */
    private boolean isVisibleInHierarchy(Node node) {
        // A node counts as visible only if it and each of its ancestors up to the root have
        // visible set; opacity and clipping are not checked.
        while (node != null) {
            if (!node.isVisible()) {
                return false;
            }
            node = node.getParent();
        }
        return true;
    }

    /**
     * Collects the steps to follow in the onboarding
     * @return list of pairs of steps and their corresponding node
     */
    private List<Pair<STEPS, Object>> collectSteps() {
        Editor currentEditor = Application.instance.getEditorManager().getCurrentEditor();
        PaletteManager paletteManager = currentEditor.getPalettes();
        List<Pair<STEPS, Object>> nodes = new ArrayList<>();
        // Editor types mapped to an empty list give no steps, so run shows nothing and only hides
        // the overview preference.
        List<STEPS> steps = STEPS_BY_EDITOR.get(currentEditor.getEditorType());

        for (int i = 0; i < steps.size(); i++) {
            STEPS step = steps.get(i);
            if (step.getTipsType() == null) {
                continue; // Step without tip
            }
            if (step.getLocation().equals(LOCATION.TOOLBAR)) {
                // Toolbar steps are kept only if a node with a matching "ID" property exists and
                // no node on its parent chain is hidden.
                Node node = findNodeById(step.getId());
                if (node != null && isVisibleInHierarchy(node)) {
                    nodes.add(new Pair<>(step, node));
                }
            } else if (step.getLocation().equals(LOCATION.PALETTE)) {
                // Palette steps need a panel found by the step id and a current panel, and are
                // dropped when isPaletteSkippable holds.
                PalettePanelBase palettePanel = paletteManager.findItem(step.getId());
                if (palettePanel != null && palettePanel.getCurrentPanel() != null) {
                    if (isPaletteSkippable(palettePanel)) {
                        continue;
                    }
                    nodes.add(new Pair<>(step, palettePanel));
                }
            }
        }
        return nodes;
    }

    /**
     * Method required to check if a palette should be skipped in the onboarding.
     */
    private boolean isPaletteSkippable(PalettePanelBase palettePanel) {
        // True when the current folder has no panel, or when that panel is a ViewerPalette whose
        // sash already has content.
        return (
            palettePanel.getCurrentPanel().getPanel() == null ||
            (
                palettePanel.getCurrentPanel().getPanel() instanceof ViewerPalette &&
                ((ViewerPalette) palettePanel.getCurrentPanel().getPanel()).getSash().getContent() != null
            )
        );
    }

    /**
     * Looks for a specific node by id, walking the scene graph.
     * @param id Node id to find in the scene graph
     * @return the node, or null if it is not found
     */
    private Node findNodeById(String id) {
        // The search starts at the parent of the main frame root, so it covers the root's siblings
        // as well as everything under the root.
        Parent toolbar = Application.instance.getMainFrameController().getRootNode().getParent();
        LinkedList<Node> stack = new LinkedList<>(toolbar.getChildrenUnmodifiable());
        // pop takes from the head of the list while addAll appends at the tail, so nodes are
        // visited level by level and the shallowest match is returned.
        while (!stack.isEmpty()) {
            Node node = stack.pop();
            // Nodes without an "ID" property compare the placeholder string instead, so a missing
            // property never matches a real id.
            if (node.getProperties().getOrDefault("ID", "invalidValue").equals(id)) {
                return node;
            }
            if (node instanceof Parent) {
                stack.addAll(((Parent) node).getChildrenUnmodifiable());
            }
        }
        return null;
    }

    /**
     * Highlight area & show tips dialog
     * @param anchorNode Node to get the position of the popup
     * @param step Step to show
     * @return Dialog result
     */
    private int showStep(Node anchorNode, STEPS step, int stepOrder) {
        // The highlight is shown before the dialog and hidden in finally, so it also goes away
        // when positioning throws.
        Stage highlightStage = createHighlightStage(anchorNode, step.getColor(), step);
        int dialogResult = 0;
        try {
            Point position = computePopupPosition(anchorNode);
            TipInfo.getInstance().setOrder(stepOrder + 1);
            TypedFocusDialog tipsDialogPaneTypedFocusDialog = TipsManager.getInstance()
                .createTipDialog(
                    step.getTipsType(),
                    Geometry2FX.toFXPoint(position),
                    TipsManager.TipsDialogType.OVERVIEW,
                    anchorNode.getScene().getWindow()
                );
            ((PDialogPane) tipsDialogPaneTypedFocusDialog.getDialogPane()).setClosable(false);
            // A dialog that closes without a result gives 0, which run treats as moving ahead.
            dialogResult = (Integer) tipsDialogPaneTypedFocusDialog.showAndWait().orElse(0);
        } catch (IllegalArgumentException e) {
            // Only this exception is caught; dialogResult stays 0, so the tour moves on to the
            // next step.
            AppLoggers.prototyperLogger.info("Overview step: " + step.id + " failed");
        } finally {
            highlightStage.hide();
        }
        return dialogResult;
    }

    private Point computePopupPosition(Node anchor) throws IllegalArgumentException {
        Bounds screenBounds = anchor.localToScreen(anchor.getBoundsInLocal());
        double x, y;
        Window mainWindow = anchor.getScene().getWindow();

        // Keeps the primary screen when the lookup throws, for example when get(0) is called on an
        // empty screen list.
        Screen primary = Screen.getPrimary(); // fallback
        try {
            // On Windows the screen is the one under the anchor; elsewhere it is the one under the
            // main window. In both cases the first match is used.
            if (Utils.isWindows()) {
                primary =
                    Screen
                        .getScreensForRectangle(
                            new Rectangle2D(
                                screenBounds.getMinX(),
                                screenBounds.getMinY(),
                                screenBounds.getWidth(),
                                screenBounds.getHeight()
                            )
                        )
                        .get(0);
            } else {
                primary =
                    Screen
                        .getScreensForRectangle(
                            new Rectangle2D(mainWindow.getX(), mainWindow.getY(), mainWindow.getWidth(), mainWindow.getHeight())
                        )
                        .get(0);
            }
        } catch (Exception e) {}
        // constants
        double horizontalDialogSize = 329;
        // The tip dialog is treated as 329 by 329 pixels here and in clampToScreen, so the two
        // values must change together.
        double verticalDialogSize = 329;
        double screenWidth = primary.getBounds().getWidth();

        // For the calculations:
        if (anchor instanceof PaletteFolder) {
            // The side is read from the current panel's "editor_side" property and chooses where
            // the dialog goes around the palette.
            Object paletteSide = (((PaletteFolder) anchor).getPanel().getCurrentPanel()).getProperties().get("editor_side");
            if (paletteSide instanceof Editor.SIDE && paletteSide.equals(Editor.SIDE.CENTER)) {
                // A center palette gets the dialog centered above it: with its center at x 800, x
                // = 800 - 164.5 - SHADOW_INSETS, and y is one dialog height plus the gaps above
                // its top. No vertical clamp is applied.
                x = screenBounds.getCenterX() - horizontalDialogSize / 2 - BaseDialog.SHADOW_INSETS;
                y = screenBounds.getMinY() - verticalDialogSize - BaseDialog.SHADOW_INSETS - OFFSET_CENTER_DIALOG;
            } else if (paletteSide == null) {
                // With no side set, the dialog goes to the right and is lifted to fit the visual
                // bottom. On a screen from 0 to 1920, an anchor from 1700 to 1900 gives 1900 +
                // 2·SHADOW_INSETS + 329 > 1920, so the dialog moves to the left side.
                y = clampToScreen(screenBounds.getMinY() - BaseDialog.SHADOW_INSETS + 8, primary);
                x = screenBounds.getMaxX() - BaseDialog.SHADOW_INSETS + OFFSET_CENTER_DIALOG;
                if (
                    screenBounds.getMinX() +
                    screenBounds.getWidth() +
                    BaseDialog.SHADOW_INSETS *
                    2 +
                    horizontalDialogSize >
                    screenWidth + primary.getBounds().getMinX()
                ) {
                    x = screenBounds.getMinX() - horizontalDialogSize - BaseDialog.SHADOW_INSETS - OFFSET_CENTER_DIALOG;
                }
            } else if (paletteSide instanceof Editor.SIDE && paletteSide.equals(Editor.SIDE.LEFT)) {
                // A left palette puts the dialog to its right, top-aligned 8 pixels below the
                // shadow inset.
                x = screenBounds.getMaxX() - BaseDialog.SHADOW_INSETS + OFFSET_CENTER_DIALOG;
                y = clampToScreen(screenBounds.getMinY() - BaseDialog.SHADOW_INSETS + 8, primary);
            } else if (paletteSide instanceof Editor.SIDE && paletteSide.equals(Editor.SIDE.RIGHT)) {
                // A right palette puts the dialog to its left, one dialog width plus the gaps
                // away.
                x = screenBounds.getMinX() - horizontalDialogSize - BaseDialog.SHADOW_INSETS - OFFSET_CENTER_DIALOG;
                y = clampToScreen(screenBounds.getMinY() - BaseDialog.SHADOW_INSETS + 8, primary);
            } else {
                // Any other side value puts the dialog at x 0 of the screen coordinate space.
                x = 0;
                y = clampToScreen(screenBounds.getMinY() - BaseDialog.SHADOW_INSETS + 8, primary);
            }
        } else {
            // Toolbar anchors get the dialog centered below them. With centerX 1850 on a screen
            // from 0 to 1920, the right edge reaches 1685.5 + 329 + 26 = 2040.5 (SHADOW_INSETS
            // cancels out), so x is reset to 1920 - 329 - 26 - SHADOW_INSETS.
            x = screenBounds.getCenterX() - horizontalDialogSize / 2 - BaseDialog.SHADOW_INSETS;
            y = screenBounds.getMaxY() - BaseDialog.SHADOW_INSETS + OFFSET_CENTER_DIALOG;
            if (x + horizontalDialogSize + BaseDialog.SHADOW_INSETS + OFFSET_CENTER_DIALOG > screenWidth + primary.getBounds().getMinX()) {
                x = screenWidth + primary.getBounds().getMinX() - horizontalDialogSize - BaseDialog.SHADOW_INSETS - OFFSET_CENTER_DIALOG;
            }
        }
        return new Point(x, y);
    }

    /**
     * Moves y up by the amount the popup's bottom would pass the visual bottom, and never down.
     * With bottom 1040 and y + 2·MARGIN = 900, the overflow is 900 + 329 - 1040 = 189, so y drops
     * by 189.
     */
    private double clampToScreen(double y, Screen primary) {
        double verticalDialogSize = 329;
        // Uses visual bounds, which leave out areas such as a taskbar, while the horizontal checks
        // use the full screen bounds.
        return y - Math.max(0, y + BaseDialog.SHADOW_INSETS * 2 + verticalDialogSize - primary.getVisualBounds().getMaxY());
    }

    private Stage createHighlightStage(Node anchorNode, Color color, STEPS step) {
        // Layout bounds are turned into screen coordinates. When that gives null, a 100 by 100 box
        // at the origin is used instead and an error report is sent.
        bounds = anchorNode.localToScreen(anchorNode.getLayoutBounds());
        if (bounds == null) {
            bounds = new BoundingBox(0, 0, 100, 100);
            // AppLoggers and report the issue
            AppLoggers.prototyperLogger.warn("Onboarding popup failed: " + step + " n: " + anchorNode);
            ErrorHandler.report(new RuntimeException("Error creating on boarding popup"), ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
        }
        // initStyle and initOwner come before show, which JavaFX requires; the owner ties the
        // highlight to the anchor's window.
        Stage stage = new Stage();
        stage.setX(bounds.getMinX());
        stage.setY(bounds.getMinY());
        Region borderRectangle = new Region();
        borderRectangle.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, null, new BorderWidths(2))));
        borderRectangle.setPrefSize(bounds.getWidth(), bounds.getHeight());
        stage.setScene(new Scene(borderRectangle));
        stage.getScene().setFill(Color.TRANSPARENT);
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.initOwner(anchorNode.getScene().getWindow());
        Rectangle2D rect = new Rectangle2D(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
        if (Utils.isMac()) {
            var screens = Screen.getScreensForRectangle(rect);
            if (screens != null && !screens.isEmpty()) {
                stage.setX(rect.getMinX());
            }
        }
        // Add overlay change listener:
        stage.showingProperty().addListener((observable, oldValue, newValue) -> {
            Application.instance
                .getEditorManager()
                .setOverlayCutout((boolean) newValue, bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
            Application.instance
                .getMainFrameController()
                .setOverlayVisibleExcept((boolean) newValue, bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
        });

        // Shown without blocking; showStep then blocks on the tip dialog while the highlight stays
        // up.
        stage.show();
        return stage;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        // Saves preferences before handing the status to the superclass, and ignores any failure
        // to save.
        try {
            Preferences2.save();
        } catch (Exception e) {}
        return super.filterStatus(status);
    }

    @Override
    public MetricActionNames getMetricName() {
        // Tutorial metrics are logged directly through MetricsReporter in run, not through a
        // metric name.
        return null;
    }

    /**
     * Enum with the steps of the overview
     */
    protected enum STEPS {
        /**
         * Palette steps use PalettesEnum ids, which are looked up with PaletteManager.findItem;
         * their order here does not matter, only their order in STEPS_BY_EDITOR.
         */
        SCREENS(PalettesEnum.SCREENS.getId(), TipsType.TIP_OVERVIEW_SCREENS, GefColors.HIGHLIGHT, LOCATION.PALETTE),
        WIDGETS(PalettesEnum.WIDGETS.getId(), TipsType.TIP_OVERVIEW_WIDGETS, GefColors.HIGHLIGHT, LOCATION.PALETTE),
        OUTLINE(PalettesEnum.OUTLINE.getId(), TipsType.TIP_OVERVIEW_OUTLINE, GefColors.HIGHLIGHT, LOCATION.PALETTE),
        EVENTS(PalettesEnum.EVENTS.getId(), TipsType.TIP_OVERVIEW_EVENTS, GefColors.HIGHLIGHT, LOCATION.PALETTE),
        PROPERTIES(PalettesEnum.PROPERTIES.getId(), TipsType.TIP_OVERVIEW_PROPERTIES, GefColors.HIGHLIGHT, LOCATION.PALETTE),
        /**
         * Toolbar step ids must equal the "ID" property set on the scene nodes, because
         * findNodeById matches nothing else.
         */
        TOOLBAR("leftToolbarID", TipsType.TIP_OVERVIEW_TOOLBAR, GefColors.HIGHLIGHT, LOCATION.TOOLBAR),
        SIMULATION("rightToolbarID", TipsType.TIP_OVERVIEW_SIMULATION, GefColors.HIGHLIGHT, LOCATION.TOOLBAR),
        EDITORS("selectEditorsID", TipsType.TIP_OVERVIEW_EDITORS, GefColors.HIGHLIGHT, LOCATION.TOOLBAR),
        ;

        private String id;
        private TipsType tipsType;
        private Color color;
        private LOCATION location;

        STEPS(String id, TipsType tipsType, Color color, LOCATION location) {
            this.id = id;
            this.tipsType = tipsType;
            this.color = color;
            this.location = location;
        }

        public String getId() {
            return id;
        }

        public TipsType getTipsType() {
            return tipsType;
        }

        public Color getColor() {
            return color;
        }

        public LOCATION getLocation() {
            return location;
        }
    }

    /**
     * Enum with the locations of the steps
     */
    protected enum LOCATION {
        /**
         * run and collectSteps branch only on these two values; a step with any other location
         * would never be collected.
         */
        PALETTE,
        TOOLBAR,
        ;
    }
}
