/*
 * The constructor registers three listeners on adapters of the bound expression viewer. A new
 * selected item starts showPreview, a switch to IDLE mode empties and hides the popup, and a newly
 * selected part picks a crop of the last snapshot for the popup. The image and popup fields are
 * shared by these listeners, and rendering and cropping both run later through Platform.runLater.
 * clearPreview resets the selection, the mode and the held value, as the popup's hide listener
 * does.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.models.SelectionModelAdapter;
import com.synezo.evc.gef.models.ViewerMode;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.PreviewMode;
import com.synezo.evc.gef.viewers.expression.models.PreviewModeAdapter;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.functions.FunctionParts;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.CursorPreviewPopup;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.model.businessLogic.functions.IExpressionFunction;
import com.synezo.evc.model.businessLogic.functions.IExpressionOperands;
import com.synezo.evc.model.businessLogic.ExpressionPart;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;

import java.awt.MouseInfo;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.stage.Window;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Shows a popup with a preview image of the expression item selected in the preview viewer.
 */
public class ExpressionPreviewController {

    private Node node;

    /**
     * This is the last snapshot, already cut to at most 180 rows by showPreview, and the
     * part-selection listener crops from it.
     */
    private Image image;

    /**
     * The popup is created on the first non-null item and reused after that; until then it is
     * null, which the listeners check.
     */
    private CursorPreviewPopup popup;

    /**
     * This is the window the popup is shown over each time.
     */
    private Window owner;

    /**
     * Listeners are registered at once, looking the viewer up through ExpressionViewerBinder at
     * construction time.
     */
    public ExpressionPreviewController(Window owner) {
        this.owner = owner;
        registerListeners();
    }

    private void registerListeners() {
        SelectedExpressionHolder selectedAdapter = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(SelectedExpressionHolder.class);
        selectedAdapter.itemProperty().addListener((ChangeListener<AbstractExpressionItem>) (observable, oldValue, newValue) -> {
            // A mutable value receives the value held by the adapter before the preview is built,
            // so the rendered snapshot includes it.
            if (newValue != null && newValue instanceof MutableExpressionValue) {
                MutableExpressionValue value = (MutableExpressionValue) newValue;
                value.setValue(selectedAdapter.takeValue());
            }
            // This is also called for null, and showPreview does nothing in that case.
            showPreview(newValue);
        });

        PreviewModeAdapter modeAdapter = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(PreviewModeAdapter.class);
        modeAdapter.modeProperty().addListener((ChangeListener<ViewerMode>) (observable, oldValue, newValue) -> {
            // IDLE is also set by clearPreview and by the popup's own hide listener, so this runs
            // after those too.
            if (newValue.equals(PreviewMode.IDLE) && popup != null) {
                popup.setImage(null);
                popup.hide();
            }
        });

        SelectionModelAdapter selectionAdapter = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(SelectionModelAdapter.class);
        selectionAdapter.selectedPartProperty().addListener((ChangeListener<IVisualPart>) (observable, oldValue, newValue) -> {
            // The item is read from the holder when the part changes, not captured earlier, so the
            // crop follows the item being previewed now.
            AbstractExpressionItem selectedItem = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer())
                    .getAdapter(SelectedExpressionHolder.class).itemProperty().get();
            // With no part or no item, the popup gets the full last snapshot back.
            if (newValue != null && selectedItem != null) {

                // Queued on the FX thread, where runLater runs tasks in submission order, so a
                // render queued earlier by showPreview has already stored its image.
                Platform.runLater(() -> {
                    Image clipImage = null;
                    // Only content that is not an ExpressionPart, or a function header, gets a
                    // crop; any other part leaves clipImage null and the popup is blanked.
                    if (!(((IContentPart) newValue).getContent() instanceof ExpressionPart) || ((IContentPart) newValue).getContent() instanceof FunctionParts.FunctionHeader) {
                        PixelReader pixelReader = image.getPixelReader();
                        //EmptyValue
                        if (((IContentPart) newValue).getContent() instanceof EmptyValue) {
                            clipImage = image;
                            //Function Header
                        } else if (((IContentPart) newValue).getContent() instanceof FunctionParts.FunctionHeader) {
                            if (selectedItem instanceof IExpressionOperands) {
                                // For the header of an operand function, 220 columns are trimmed
                                // from each side; a 600-pixel-wide image gives a 160-pixel strip
                                // starting at x=220.
                                clipImage = new WritableImage(pixelReader, 220, 0, (int) image.getWidth() - 440, (int) image.getHeight());
                            }
                            //AbstractValue
                        } else if (((IContentPart) newValue).getContent() instanceof AbstractValue) {
                            // A value part shows the whole image only when the previewed item is
                            // itself a value; otherwise clipImage stays null.
                            if (selectedItem instanceof AbstractValue) {
                                clipImage = image;
                            }
                            //IExpressionOperands
                        } else if (selectedItem instanceof IExpressionOperands) {
                            // Other parts of an operand function drop the left 220 columns; a
                            // 600-pixel-wide image yields 380 columns starting at x=220.
                            clipImage = new WritableImage(pixelReader, 220, 0, (int) image.getWidth() - 220, (int) image.getHeight());
                            //Rest of functions
                        } else if (selectedItem instanceof IExpressionFunction) {
                            // The remaining functions keep a left strip at full height, 180
                            // columns wide for FSort and 120 for any other function.
                            clipImage = new WritableImage(pixelReader, 0, 0, (selectedItem instanceof FSort) ? 180 : 120, (int) image.getHeight());
                        }
                    }
                    if (popup != null) {
                        popup.setImage(clipImage);
                    }
                });

            } else {
                if (popup != null) {
                    popup.setImage(image);
                }
            }
        });
    }

    /**
     * Switches the viewer to PREVIEW, shows the popup at once, and fills it later with a rendered
     * snapshot; a null item changes nothing.
     */
    private void showPreview(AbstractExpressionItem value) {
        if (value != null) {
            ExpressionViewer previewViewer = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer());
            PreviewModeAdapter modeAdapter = previewViewer.getAdapter(PreviewModeAdapter.class);

            modeAdapter.setMode(PreviewMode.PREVIEW);
            boolean created = popup == null;
            if (created) {
                // The pointer location is read through AWT and passed only here, at creation;
                // later previews reuse the same popup object.
                popup = new CursorPreviewPopup(MouseInfo.getPointerInfo().getLocation());
            }
            popup.show(owner);

            // Until this runs, the popup keeps whatever image it already had.
            Platform.runLater(() -> {
                // The snapshot replaces the shared field that the part listener crops from; a
                // 300×400 render ends up as its top 300×180.
                image = GefContext.getSessionState().renderSnapshot(value);
                // (a render shorter than 180 rows is kept whole: the reader has no rows past its height)
                image = new WritableImage(image.getPixelReader(), 0, 0, (int) image.getWidth(), Math.min(180, (int) image.getHeight()));
                popup.setImage(image);
            });

            // On hide, the preview selection is cleared, the mode returns to IDLE and takeValue()
            // is called with its result dropped; the listener is added once, when the popup is created.
            if (created) {
                popup.showingProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                    if (!newValue) {
                        ExpressionViewer viewer = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer());
                        if (viewer != null) {
                            viewer.getSelectionModel().setSelected(null);
                            viewer.getAdapter(PreviewModeAdapter.class).setMode(PreviewMode.IDLE);
                            SelectedExpressionHolder selectedItemAdapter = viewer.getAdapter(SelectedExpressionHolder.class);
                            selectedItemAdapter.takeValue();
                        }
                    }
                });
            }
        }
    }

    /**
     * This does the same reset as the hide listener, for outside callers; setting IDLE also fires
     * the mode listener, which empties and hides an existing popup.
     */
    public void clearPreview() {
        PreviewModeAdapter previewModeAdapter = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(PreviewModeAdapter.class);

        GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getSelectionModel().setSelected(null);
        previewModeAdapter.setMode(PreviewMode.IDLE);

        SelectedExpressionHolder selectedItemAdapter = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(SelectedExpressionHolder.class);
        selectedItemAdapter.takeValue();
    }
}
