/*
 * Shows a placeholder: a dotted circle image with word-wrapped text drawn inside it, in an 80 by
 * 100 content area. The text starts as the EmptyFigure.0 message. getContent is overridden to
 * return the inner FlowPage rather than the frame's content figure, so callers get the text page.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class TextFlowFigure extends ExpressionFrameFigure {

	private ImageFigure imageFigure;
	private FlowPage flowPage;
	private TextFlow textFlow;

	public TextFlowFigure() {
		super();

		GridLayout glayout = new GridLayout();
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 8;

		content.setLayoutManager(glayout);

		imageFigure = new ImageFigure(dottedCircleImage);
		content.add(imageFigure);
		GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, true);
		content.setConstraint(imageFigure, gd);

		glayout = new GridLayout();
		// Around the text, the circle image gets 14 pixels of vertical margin, or 18 when
		// GefUtilities.macPlatform is set, plus 10 pixels horizontally.
		glayout.marginHeight = 14;

		if (GefUtilities.macPlatform)
			glayout.marginHeight = 18;

		glayout.marginWidth = 10;

		imageFigure.setLayoutManager(glayout);

		flowPage = new FlowPage();

		textFlow = new TextFlow();
		// WORD_WRAP_TRUNCATE wraps lines at word boundaries and truncates words too long for a
		// line.
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow,
				ParagraphTextLayout.WORD_WRAP_TRUNCATE));
		textFlow.setFont(ThemeResources.openSansRegular7);
		flowPage.add(textFlow);

		imageFigure.add(flowPage);
		gd = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		imageFigure.setConstraint(flowPage, gd);

		// This call has to come after textFlow is created, because setText writes straight to it.
		setText(Messages2.getMessage("EmptyFigure.0")); //$NON-NLS-1$

		content.setPreferredSize(80, 100);
	}

	public void setText(String text) {
		textFlow.setText(text);
	}

	public FlowPage getContent() {
		return this.flowPage;
	}
}
