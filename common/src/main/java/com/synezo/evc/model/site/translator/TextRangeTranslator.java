/*
 * Converts rich-text ranges to and from text-range elements inside a rich-text-range-list.
 * fromElementWithText, which text cells use, clamps each stored start and end to the text and
 * shifts offsets when "\r\n" pairs shrink to "\n". It also trims trailing breaks for documents
 * before version 9 and stores the final text on the container. fromElementList parses ranges
 * without any adjustment, and fromElement returns null. toElement writes one range's offsets and
 * style, and both toRichTextElement overloads wrap a model's ranges in the list element.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class TextRangeTranslator implements ComponentRefTranslator<TextRange> {
	protected static TextRangeTranslator instance = null;

	public static TextRangeTranslator getInstance() {
		if (instance == null)
			instance = new TextRangeTranslator();
		return instance;
	}

	@Override
	public TextRange fromElement(Element xmlElement, Object container, ProjectState state)
			throws SiteXmlSchemaException {
		return null;
	}

	@Override
	public List<TextRange> fromElementList(Element xmlElement, Object container, ProjectState state) {
		List<TextRange> textRangeList = new LinkedList();

		for (Element current : xmlElement.getChildren("text-range")) {
			// No clamping happens here, and the container must be a RichTextModel for the cast to
			// succeed.
			textRangeList.add(new TextRange(Integer.parseInt(current.getAttributeValue("text-range-start")), Integer
					.parseInt(current.getAttributeValue("text-range-end")),
					(TextRangeStyle) LookAndFeelStyleTranslator.getInstance().fromElement(current.getChild("style"),
							container, state), (RichTextModel) container));
		}

		return textRangeList;
	}

	public List<TextRange> fromElementWithText(Element xmlElement, Object container, ProjectState state, String textStr) {
		List<TextRange> textRangeList = new LinkedList();
		List<Element> list = null;
		// A missing list element produces no ranges, but the text is still normalized and set on
		// the container.
		if (xmlElement != null) {
			list = xmlElement.getChildren("text-range");
		} else {
			list = new ArrayList();
		}
		// The container must be an AbstractItem, or this cast throws ClassCastException.
		com.synezo.evc.model.items.abstracts.AbstractItem richTextModel = (com.synezo.evc.model.items.abstracts.AbstractItem) container;
		// addedChars is the running sum of the length changes from normalizing each earlier range.
		// It shifts the offsets of every later range.
		int addedChars = 0;
		int start = 0;
		int end = 0;

		if (textStr == null) {
			textStr = "";
		}
		for (Element current : list) {
			start = Integer.parseInt(current.getAttributeValue("text-range-start"));
			end = Integer.parseInt(current.getAttributeValue("text-range-end"));

			// The end is capped at the text length and raised to at least 0. The start is then
			// kept within 0 to end, so for example start 7 with end 5 becomes an empty range at 5.
			if (Integer.parseInt(current.getAttributeValue("text-range-end")) > textStr.length()) {
				end = textStr.length();
			}
			end = Math.max(end, 0);

			start = Math.max(0, Math.min(start, end));

			String rangeStr = textStr.substring(start, end);
			int normalizedLength = normalizeNewlines(rangeStr).length();
			int originalLength = rangeStr.length();

			// For example, with text "a\r\nb" and a stored range of 0 to 4, the normalized length
			// is 3 and diff is -1. That gives TextRange(0, 3), and every later range moves left by
			// one.
			int diff = normalizedLength - originalLength;

			if (diff != 0) {
				end += diff;
			}

			TextRange tr = new TextRange(start + addedChars, end + addedChars, richTextModel);

			com.synezo.evc.model.lookAndFeel.ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(
					current.getChild("style"), tr, state);
			tr.setStyle(style);

			textRangeList.add(tr);

			if (diff != 0) {
				addedChars += diff;
			}
		}

		// The trailing character is checked before normalizing. Replacing "\r\n" with "\n" does
		// not change the last character, so the result is the same after normalization.
		boolean endsWithSpecialChar = (textStr.endsWith("\n")) || (textStr.endsWith("\t"));
		textStr = normalizeNewlines(textStr);
		// versions before 9 trim trailing line breaks and tabs, shortening the last range to match
		if (state.getSettings().getMajor() < 9) {
			// Each pass drops one trailing line break or tab and shortens the last range by one.
			// With no ranges, only the text is trimmed.
			while (endsWithSpecialChar) {
				textStr = textStr.substring(0, textStr.length() - 1);

				if (!textRangeList.isEmpty()) {
					TextRange tr = textRangeList.get(textRangeList.size() - 1);
					tr.setEnd(tr.getEnd() - 1);
				}

				endsWithSpecialChar = (textStr.endsWith("\n")) || (textStr.endsWith("\t"));
			}
		}
		if (container instanceof com.synezo.evc.model.actions.RichText) {
			// a classic rich text (a text table's cell), as toRichTextElement writes it
			((com.synezo.evc.model.actions.RichText) container).setText(textStr);
		} else {
			((RichTextModel) container).setText(textStr);
		}

		return textRangeList;
	}

	/**
	 * Only "\r\n" pairs are replaced, and a lone "\r" is kept. The pattern contains no regex
	 * metacharacters, so replaceAll matches it literally.
	 */
	public static String normalizeNewlines(String strText) {
		return strText.replaceAll("\r\n", "\n");
	}

	@Override
	public Element toElement(TextRange textRange, List<Exception> er, ProjectState state) throws SiteXmlSchemaException {
		Element element = new Element("text-range");

		// The offsets are written as decimal strings, with "0" as the fallback for each.
		DocumentWriter.setAttribute("text-range-start", element, () -> "" + textRange.getStart(), "0", er);
		DocumentWriter.setAttribute("text-range-end", element, () -> "" + textRange.getEnd(), "0", er);

		element.addContent(LookAndFeelStyleTranslator.getInstance().toElement(textRange.getStyle(), er, state));

		return element;
	}

	public Element toRichTextElement(RichTextModel richTextModel, List<Exception> exceptions, ProjectState state) {
		Element richTextList = new Element("rich-text-range-list");
		List<Element> richTexts = new ArrayList();
		// If any range fails to convert, the error is recorded and an empty list element is
		// returned, so none of the ranges are written, not even those that converted before the
		// failure.
		try {
			for (TextRange textRange : richTextModel.getRanges()) {
				richTexts.add(getInstance().toElement(textRange, exceptions, state));
			}
		} catch (Exception e) {
			exceptions.add(e);
			return richTextList;
		}
		richTextList.addContent(richTexts);
		return richTextList;
	}

	/** A classic rich text's ranges (a text table's cell) in the same list element. */
	public Element toRichTextElement(com.synezo.evc.model.actions.RichText richText, List<Exception> exceptions, ProjectState state) {
		return toRangeListElement(richText.getRanges(), exceptions, state);
	}

	/**
	 * Same behaviour as the RichTextModel overload: one failure leaves the returned list element
	 * empty.
	 */
	private Element toRangeListElement(List<TextRange> ranges, List<Exception> exceptions, ProjectState state) {
		Element richTextList = new Element("rich-text-range-list");
		List<Element> richTexts = new ArrayList();
		try {
			for (TextRange textRange : ranges) {
				richTexts.add(getInstance().toElement(textRange, exceptions, state));
			}
		} catch (Exception e) {
			exceptions.add(e);
			return richTextList;
		}
		richTextList.addContent(richTexts);
		return richTextList;
	}
}
