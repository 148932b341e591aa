package com.synezo.evc.igu.main.editor.widgets.figures;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.AlphaFigure;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Figure to be rendered on editor palette.
 */
public class ItemFigure extends Panel {

    private FlowPage flowPage;
    private TextFlow textFlow;
    private ImageFigure imageFigure;
    private AlphaFigure background;
    private Label toolTipLabel;
    boolean initialExpanded;
    boolean expanded = false;
    boolean hasDetails = false;
    private String title;
    private int heightOffset;
    private int textWidthLimit;
    /**
     * Shared by every item figure and also used to measure the title in getPreferredHeight, so
     * changing it affects both rendering and height.
     */
    private final static Font labelFont = SWTResourceManager.getFont("Arial",
            7,
            0,
            false,
            false);

    /**
     * Instantiates a new item figure.
     *
     * @param title           the title
     * @param smallIcon       the small icon
     * @param toolTip         the tool tip
     * @param expanded        the expanded
     * @param hasDetails      the has details
     * @param heightOffset    the height offset
     * @param textWidthLimit  the text width limit
     */
    public ItemFigure(String title, Image smallIcon, String toolTip, boolean expanded, boolean hasDetails,
                      int heightOffset, int textWidthLimit) {
        this.title = title;
        flowPage = new FlowPage();
        flowPage.setOpaque(false);
        imageFigure = new ImageFigure(smallIcon);
        // Overlay stacked over the icon; only its background color marks the hover state.
        background = new AlphaFigure(50);
        this.hasDetails = hasDetails;
        this.heightOffset = heightOffset;
        this.textWidthLimit = textWidthLimit;

        textFlow = new TextFlow();
        textFlow.setFont(labelFont);
        textFlow.setText(title);

        // Wraps at word boundaries and truncates words that do not fit on a line.
        textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_TRUNCATE));
        flowPage.setHorizontalAligment(PositionConstants.CENTER);
        flowPage.add(textFlow);

        // StackLayout makes the overlay cover the icon's bounds.
        imageFigure.setLayoutManager(new StackLayout());
        background.setOpaque(true);
        imageFigure.add(background);
        // Kept apart from expanded, which starts false whatever this argument is.
        this.initialExpanded = expanded;
        // The layout must be installed before setConstraint is called, or the GridData below is
        // not stored.
        this.configureLayout();
        this.add(imageFigure);
        // Without details only the icon row exists and no text is laid out.
        if (hasDetails) {
            this.add(flowPage);
        }

        // Icon row: centered, fixed at heightOffset pixels high; the text row grabs the remaining
        // vertical space.
        GridData data = new GridData(GridData.CENTER, GridData.FILL, true, false);
        data.heightHint = heightOffset;
        setConstraint(imageFigure, data);
        if (hasDetails) {
            setConstraint(flowPage, new GridData(GridData.CENTER, GridData.FILL, true, true));
        }
        toolTipLabel = new Label(toolTip);
        toolTipLabel.setBorder(new MarginBorder(1, 2, 1, 2));
        setToolTip(toolTipLabel);

        installListeners();
    }

    /**
     * Sets the title.
     *
     * @param newTitle the new title
     */
    public void setTitle(String newTitle) {
        // The text, tooltip and title change, so getPreferredHeight measures the new title.
        this.title = newTitle;
        textFlow.setText(newTitle);
        toolTipLabel.setText(newTitle);
    }

    /**
     * Sets the image.
     *
     * @param newImage the new image
     */
    public void setImage(Image newImage) {
        imageFigure.setImage(newImage);
    }

    /**
     * Update colors.
     *
     * @param hovered the hovered
     */
    private void updateColors(boolean hovered) {
        if (hovered) {
            textFlow.setForegroundColor(ColorConstants.gray);
            background.setBackgroundColor(GefResources.SLATE_GRAY);
        } else {
            textFlow.setForegroundColor(ColorConstants.black);
            // Clears the hover color from the overlay.
            background.setBackgroundColor(null);
        }
    }

    /**
     * Configure layout.
     */
    private void configureLayout() {
        // One column: icon above text, 2 px between rows, no margins or horizontal spacing.
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.setLayoutManager(layout);
    }

    /**
     * Install listeners.
     */
    private void installListeners() {
        this.addMouseMotionListener(new HoverMotionListener(this));
    }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public String getText() {
        return textFlow.getText();
    }

    /**
     * Gets the preferred height.
     *
     * @return the preferred height
     */
    public int getPreferredHeight() {
        // A title measuring within textWidthLimit gets the short text row, e.g. 15 + 40 = 55 for
        // heightOffset 40; a wider title gets 28 + 40 = 68.
        if (FigureUtilities.getTextWidth(title, labelFont) <= textWidthLimit) {
            return 15 + heightOffset;
        } else {
            return 28 + heightOffset;
        }
    }

    /**
     * Gets the text flow.
     *
     * @return the text flow
     */
    public TextFlow getTextFlow() {
        return this.textFlow;
    }

    /**
     * Sets the expanded.
     *
     * @param value the new expanded
     */
    public void setExpanded(boolean value) {
        this.expanded = value;
        if (value) {
            // Expanded shows only the text: the icon is removed if attached and the text page is
            // added.
            if (imageFigure.getParent() != null) {
                this.remove(imageFigure);
            }
            this.add(flowPage);
            configureLayout();
        } else {
            if (!this.expanded) {
                if (this.getChildren().contains(imageFigure)) {
                    this.remove(imageFigure);
                }
            }
            // Both children are removed and re-added so the icon always comes first and the text
            // second in the single column.
            if (flowPage.getParent() != null) {
                this.remove(flowPage);
            }
            this.add(imageFigure);
            if (hasDetails) {
                this.add(flowPage);
            }
            configureLayout();
            // The new GridLayout from configureLayout holds no constraints, so they are set again.
            GridData data = new GridData(GridData.CENTER, GridData.FILL, true, false);
            data.heightHint = heightOffset;
            setConstraint(imageFigure, data);
            if (hasDetails) {
                setConstraint(flowPage, new GridData(GridData.CENTER, GridData.FILL, true, true));
            }
        }
    }

    /**
     * Sets the hovered.
     *
     * @param itemFigure the item figure
     * @param hover      the hover
     */
    static void setHovered(ItemFigure itemFigure, boolean hover) {
        // Static entry used by HoverMotionListener.
        itemFigure.updateColors(hover);
    }
}
