/*
 * Computes the wrapped line layout of text as shown in the editor and stores it on the models,
 * walking groups recursively. For each rich-text model, and for each exportable input whose part
 * is an ItemPart, it finds the model's visual in the viewer and locates the node two levels above
 * its TextFlows. It then re-lays out every flow with a PrismTextLayout and turns each line into a
 * TextLine holding its character range, x, y and height. A model with no viewer or no content part
 * gets an empty list.
 */
package com.synezo.evc.utils.svg;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.TextLine;
import com.sun.javafx.geom.RectBounds;
import com.sun.javafx.scene.text.FontHelper;
import com.sun.javafx.scene.text.TextLayout;
import com.sun.javafx.scene.text.TextSpan;
import com.sun.javafx.text.PrismTextLayout;
import com.sun.javafx.text.TextRun;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SvgTextLayoutUpdater {
   /**
    * Recurses into groups. Stores line information for labels and for flagged complex shapes,
    * which are cast to AbstractInput.
    */
   public static void applyTextLayouts(List<CanvasComponentModel> modelElements) {
      IViewer viewer = Application.instance.getEditorManager().getViewer();

   	for (CanvasComponentModel e : modelElements) {
   		// Groups only pass the call on to their children and get no line data of their own.
   		if (e instanceof GroupContainer) {
   			applyTextLayouts(((GroupContainer)e).getChildren());
   		}
   		else if (e instanceof RichTextModel) {
   			((RichTextModel)e).setProperties(collectLineInfos((RichTextModel)e, viewer));
   		}
   		else if (e instanceof InputBase && ((NamedComponent)e).isExportable()) {
   			((InputBase)e).setProperties(collectLineInfos((AbstractInput)e, viewer));
   		}
   	}
   }

   private static List<TextLine> collectLineInfos(ModelElement insertAction, IViewer viewer)
	{
		List<TextLine> lines = new ArrayList<TextLine>();
		// start (offset into text) and y (top of the next line) keep running across every flow
		// found for one model, so several flows stack one after another.
		int start = 0;
		double y = 0;
		double lineHeight = ((AbstractStyledComponent) insertAction).getStyle().getTextStyle().getLineHeight();
		String text = ""; //$NON-NLS-1$

		if (viewer != null && viewer.getContentPartMap().get(insertAction) != null) {
   		Parent container = null;
   		if (insertAction instanceof RichTextModel) {
   			text = ((RichTextModel)insertAction).getText();
   			container = findTextContainer((Parent) ((IContentPart<?>) viewer.getContentPartMap().get(insertAction)).getVisual());
   		}
   		else if (insertAction instanceof InputBase && viewer.getContentPartMap().get(insertAction) instanceof ItemPart) {
   			text = (String)((AbstractInput)insertAction).getValueObject();
   			// An empty input value falls back to the input's name, but only for InputText.
   			if ((text == null || text.isEmpty()) && (Object)insertAction instanceof InputText) {
   				text = ((InputText)(Object)insertAction).getName();
   			}
   			if (text == null) {
   				text = ""; //$NON-NLS-1$
   			}
   			container = findTextContainer((Parent) ((ItemPart<?>) viewer.getContentPartMap().get(insertAction)).getVisual());
   		}

   		if (container != null) {
   			ObservableList<Node> children = container.getChildrenUnmodifiable();
   			// Walks exactly two levels: the container's Parent children, then their TextFlow
   			// children.
   			for (Node node : children) {
   				if (node instanceof Parent) {
   					//NOTE: Nested parents?
   					children = ((Parent)node).getChildrenUnmodifiable();
   					for (Node secondary : children) {
   						if (secondary instanceof TextFlow) {
   							TextLayout textLayout = layoutOf((TextFlow)secondary);

   							if (textLayout instanceof PrismTextLayout) {
   								PrismTextLayout prismLayout = (PrismTextLayout)textLayout;
   								com.sun.javafx.scene.text.TextLine[] jmLines = prismLayout.getLines();

   								for (int i = 0; i < jmLines.length; i++) {
   									TextLine lineInfo = new TextLine(0, 0, 0, 0, 0);
   									com.sun.javafx.scene.text.TextLine jmLine = jmLines[i];
   									lineInfo.start = start;
   									// The range comes from the layout's character count, e.g. for
   									// "ab\ncd" a first line of length 2 gives start 0 and end 2.
   									lineInfo.end = lineInfo.start + jmLine.getLength();

   									// WARNING: Depends on it being a single character
   									if (text.length() >= lineInfo.end + 1 && text.substring(lineInfo.end, lineInfo.end + 1).equals("\n")) {
   										// Skips the newline so the next line begins after it: with
   										// "ab\ncd" the next start is 3, not 2.
   										start = lineInfo.end + 1;
   									}
   									else {
   										start = lineInfo.end;
   									}

   									double offsetY = 0;
   									TextRun[] runs = ((com.sun.javafx.text.TextLine)jmLine).getRuns();
   									for (int j = 0; j < runs.length; j++) {
   										TextRun run = runs[j];
   										offsetY = Math.max(-run.getAscent() + run.getLeading(), offsetY);

   										if (j == 0) {
   											// The line's x comes from the location of its first
   											// run only.
   											lineInfo.x = run.getLocation().x;
   										}
   									}

   									// y and baseline both get the running top of the line, not an
   									// ascent-adjusted baseline.
   									lineInfo.y = lineInfo.baseline = y;
   									// E.g. lineHeight 0 and bounds height 14.5 give h = 14.5, so
   									// the next line starts at y = 14.5.
   									double h = (lineHeight < 1? jmLine.getBounds().getHeight() : lineHeight);
   									lineInfo.lineHeight = h;
   									y += h;

   									lines.add(lineInfo);
   								}
   							}
   						}
   					}
   				}
   			}
   		}
		}
		return lines;
	}

	/**
	 * Lays out a text flow's Text children as the flow does: each run in its own font, wrapped at
	 * the flow's content width, with the flow's line spacing.
	 */
	private static TextLayout layoutOf(TextFlow flow) {
		List<TextSpan> spans = new ArrayList<>();
		// Only Text children become spans, and null text counts as "", so the span offsets match
		// the flow's characters.
		for (Node child : flow.getChildrenUnmodifiable()) {
			if (child instanceof Text) {
				String runText = ((Text) child).getText() == null ? "" : ((Text) child).getText();
				// The span carries the platform font, so the layout measures each run in its own
				// font.
				Object font = FontHelper.getNativeFont(((Text) child).getFont());
				spans.add(new TextSpan() {
					@Override
					public String getText() {
						return runText;
					}

					@Override
					public Object getFont() {
						return font;
					}

					@Override
					public RectBounds getBounds() {
						return null;
					}
				});
			}
		}
		PrismTextLayout layout = new PrismTextLayout();
		layout.setContent(spans.toArray(new TextSpan[0]));
		layout.setLineSpacing((float) flow.getLineSpacing());
		Insets insets = flow.getInsets();
		// E.g. width 200 with insets of 10 on both sides wraps at 180; the clamp keeps a narrow
		// flow from giving a negative width.
		layout.setWrapWidth((float) Math.max(0, flow.getWidth() - insets.getLeft() - insets.getRight()));
		return layout;
	}

	/**
	 * Depth-first search that returns the parent of the first node whose children are all
	 * TextFlows; this is the grandparent that collectLineInfos walks down from.
	 */
	private static Parent findTextContainer(Parent root) {
		if (root == null)
			return null;

		List<Node> children = root.getChildrenUnmodifiable();
		// Only text flows below: the text container is the parent
		if (!children.stream().anyMatch(x -> !(x instanceof TextFlow))) {
			return root.getParent();
		}
		else {
			for (Node child : children) {
				if (child instanceof Parent) {
					// Children are searched in order, and the first match wins.
					Parent ctr = findTextContainer((Parent)child);
					if (ctr != null)
						return ctr;
				}
			}
		}

		// Null when no node below root passes the test.
		return null;
	}
}
