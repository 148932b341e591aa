/*
 * Runs the guided tour by laying a translucent overlay shell over the main window's client area,
 * then showing a start dialog, one callout for each slide that has a target composite, and an end
 * dialog. Dialog results steer the flow: 0 moves on, 1 is treated as leaving, and 2 either steps
 * back between callouts or, from the end dialog, runs all the steps again. The overlayShell field
 * is shared by every step and is hidden and closed through closeOverlay. Metric events record a
 * skip, a start and a completion.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.DoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class WalkthroughManager {
    protected static final String walkthroughDir = ThemeResources.dialogsDir + "walkthrough" + File.separator;
    private Shell parentShell;
    private Shell overlayShell;
    
    public void show() {
        captureParentShell();

        if (parentShell != null) {
            // translucent shell laid over the client area of the main window
            overlayShell = new Shell(Application.getMainShell(), 536936456);
            overlayShell.setAlpha(80);
            overlayShell.setBackground(GefUtilities.overlayColor);

            Rectangle appBounds = Application.getMainShell().getClientArea();
            Rectangle shellBounds = Application.getMainShell().getBounds();
            // Borders are the outer size minus the client area. For example, a 1000x800 shell at
            // (100,50) with a 984x760 client area gives borders of 16 and 40, placing the overlay
            // at (108, 50+40-8 = 82), which treats the bottom border as one side border.
            int widthBorder = shellBounds.width - appBounds.width;
            int heightBorder = shellBounds.height - appBounds.height;

            overlayShell.setSize(new Point(appBounds.width, appBounds.height));
            overlayShell.setLocation(shellBounds.x + (widthBorder / 2), shellBounds.y + heightBorder - (widthBorder / 2));

            if (GefUtilities.macPlatform) {
                overlayShell.setVisible(true);
            } else {
                overlayShell.open();
            }
        }

        // Runs even when no main shell was found; overlayShell then keeps its earlier value, which
        // is null on a first call.
        startWalkthrough();
    }

    private void startWalkthrough() {
        int result = openStartDialog();

        // 1 from the start dialog means skip, and openStartDialog has already closed the overlay.
        if (result == 1) {
            MetricsReporter.getInstance().sendEvent(MetricEventType.TUTORIAL_SKIP);
        } else {
            MetricsReporter.getInstance().sendEvent(MetricEventType.TUTORIAL_START);

            runSteps();
        }
    }

    private void runSteps() {
        List<WalkthroughCallout> steps = new ArrayList<WalkthroughCallout>();

        for (WalkthroughSlide step : WalkthroughSlide.values()) {
            WalkthroughCallout slideDialog = WalkthroughDialogFactory.create(step, overlayShell);
            
            // Callouts with no composite to point at are dropped, so the step count and numbering
            // cover only the callouts that are shown.
            if (slideDialog.getComposite() != null) {
                steps.add(slideDialog);
            }
        }

        int stepNumber = steps.size();
        ArrowPosition arrow = new ArrowPosition(stepNumber);

        int result;
        // Any exception during the steps hides the overlay and is treated like result 1.
        try {
            result = runStep(arrow, steps);
        } catch (Exception e) {
            closeOverlay();
            result = 1;
        }
        
        if (result == 0) {
            MetricsReporter.getInstance().sendEvent(MetricEventType.TUTORIAL_COMPLETE);

            result = openEndDialog();

            if (result == 0) {
                closeOverlay();
            }

            // the end dialog asked to start the walkthrough again
            if (result == 2) {
                // Rebuilds the callouts from scratch with a new step count while the overlay stays
                // open.
                runSteps();
            }
        }
    }

    private int openEndDialog() {
        WalkthroughDialogBase dialog = new EndDialog(overlayShell);
        int result = dialog.openDialog();

        if (result == 1) {
            closeOverlay();
        }

        return result;
    }

    /**
     * Recursive: each result of 0 or 2 goes one call deeper. With five steps, a result of 0 at
     * index 5 gives index 6, which is past the end and returns 0. Back at index 1 gives index 0,
     * which reopens the start dialog and returns 1.
     */
    private int runStep(ArrowPosition stepPosition, List<WalkthroughCallout> steps) {
        if (stepPosition.index < 1) {
            // The start dialog may begin a fresh run of the steps inside this call; the 1 returned
            // afterward makes runSteps do nothing more.
            startWalkthrough();

            return 1;
        }

        if (stepPosition.index > steps.size()) {
            return 0;
        }
        
        WalkthroughCallout slideDialog = steps.get(stepPosition.index - 1);
        int result = slideDialog.show(stepPosition);

        if (result == 1) {
            // Leaving mid-tour first opens the overview tip if the displayTipOverview preference
            // is set, and then closes the overlay.
            if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("displayTipOverview")) {
                TipDialog dialog = new TipDialog(Application.getMainShell(), TipType.TIP_SHOW_OVERVIEW, false);
                dialog.openDialog();
            }

            closeOverlay();
        } else if (result == 0) {
            stepPosition.index += 1;
            return runStep(stepPosition, steps);
        } else if (result == 2) {
            stepPosition.index -= 1;
            return runStep(stepPosition, steps);
        }

        // Any result other than 0, 1 or 2 is passed back unchanged.
        return result;
    }

    private int openStartDialog() {
        StartDialog startDialog = new StartDialog(overlayShell);

        // The same optional overview tip as leaving mid-tour; any result other than 1 counts as
        // starting.
        if (startDialog.openDialog() == 1) {
            if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("displayTipOverview")) {
                TipDialog dialog = new TipDialog(Application.getMainShell(), TipType.TIP_SHOW_OVERVIEW, false);
                dialog.openDialog();
            }

            closeOverlay();
            return 1;
        }

        return 0;
    }

    private void closeOverlay() {
        // Skips a missing, disposed or hidden overlay, so calls after the first close do nothing.
        if (overlayShell != null && !overlayShell.isDisposed() && overlayShell.isVisible()) {
            overlayShell.setVisible(false);
            overlayShell.close();
        }
    }

    private void captureParentShell() {
        parentShell = Application.getMainShell();
    }

    public static boolean hasOpenPalette() {
        DoublePaletteEditor palette = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager();

        // Returns true as soon as one of the five named palettes exists and is either not visible
        // according to isVisible2 or kept in folders; absent palettes are skipped, and false means
        // none matched.
        BasePalette widgetsPalette = palette.getPalette("WidgetsPalette");
        if (widgetsPalette != null && (!widgetsPalette.isVisible2() || palette.isPaletteInFolders("WidgetsPalette"))) {
            return true;
        }

        BasePalette resourcesPalette = palette.getPalette("ScreensPalette");
        if (resourcesPalette != null && (!resourcesPalette.isVisible2() || palette.isPaletteInFolders("ScreensPalette"))) {
            return true;
        }

        BasePalette propertiesPalette = palette.getPalette("PropertiesPalette");
        if (propertiesPalette != null && (!propertiesPalette.isVisible2() || palette.isPaletteInFolders("PropertiesPalette"))) {
            return true;
        }

        BasePalette outlinePalette = palette.getPalette("OutlinePalette");
        if (outlinePalette != null && (!outlinePalette.isVisible2() || palette.isPaletteInFolders("OutlinePalette"))) {
            return true;
        }

        BasePalette eventsPalette = palette.getPalette("EventsPalette");
        if (eventsPalette != null && (!eventsPalette.isVisible2() || palette.isPaletteInFolders("EventsPalette"))) {
            return true;
        }

        return false;
    }
}
