package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;

/**
 * Implements a PaintListener that draws the connector lines of a case block.
 */
class ConditionBlockPaintListener implements PaintListener {
    final TreeSiteEventsPanel owner;
    private final EventCaseBlock caseBlock;
    private final PComposite composite;
    private final StyledText text;

    /**
     * Constructor of the class.
     * 
     * @param owner1
     *            the owner {@link TreeSiteEventsPanel}
     * @param caseBlock
     *            the current block representing a case
     * @param composite
     *            the composite being painted
     * @param styledExpression
     *            the text whose indent is adjusted
     */
    ConditionBlockPaintListener(TreeSiteEventsPanel owner1, EventCaseBlock caseBlock, PComposite composite, StyledText styledExpression) {
        // Draws the connector for one case block: a round marker, a short stub, a vertical drop
        // and, only for blocks with a condition, a horizontal line across the composite.
        super();
        this.owner = owner1;

        this.caseBlock = caseBlock;
        this.composite = composite;
        text = styledExpression;
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.setAdvanced(true);
        e.gc.setAntialias(SWT.ON);
        // Background for the rounded marker
        e.gc.setBackground(ThemeResources.colorHex8E8E8E);
        // The marker is 6x6 at (0,10), so its centre sits near (3,13). Arcs of 45 are far larger
        // than the marker, which makes it render as a circle.
        e.gc.fillRoundRectangle(0, 10, 6, 6, 45, 45);
        e.gc.setForeground(ThemeResources.colorHex8E8E8E);
        if (caseBlock.hasCondition()) {
            // Starts at x=3, where the vertical line is, and runs to the composite's full width
            // along the top edge.
            e.gc.drawLine(3, 0, composite.getBounds().width, 0);
        }
        // Paint the first line that stands from the left corner
        e.gc.drawLine(0, 0, 3, 0);
        // Paint the second line going down
        e.gc.drawLine(3, 0, 3, 12);

        ((GridData) text.getLayoutData()).horizontalIndent = 13;

        // Relayout is needed so the indent set above takes effect on the text.
        composite.layout(true, true);
    }
}
