/*
 * Replaces every case-insensitive occurrence of one string with another in the text of a set of
 * selected model elements, as an undoable operation. doExecute reads the selection and both
 * strings from the settings map. It saves each element's original text, rich text ranges and list
 * selection into three maps keyed by element, then calls doRedo. doRedo rebuilds the replaced text
 * from those saved values through replaceInElement, and doUndo writes them back through
 * restoreElement, so both depend on doExecute having filled the maps first.
 */
package com.synezo.evc.operations.findreplace;

import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.ExecutionException;

public class FindReplaceOperation extends EvcBaseOperation {

	/**
	 * Elements to process. doExecute swaps this for the list from the settings, and its size
	 * decides what getSourceModels reports.
	 */
	private List<ModelElement> selection = new ArrayList<ModelElement>();
	/**
	 * Text to find. Parameter key: TEXT_TO_FIND
	 */
	private String textToFind;
	/**
	 * Text to replace. Parameter key: TEXT_TO_REPLACE
	 */
	private String textToReplace;
	/**
	 * Text of each element before any replacement, from collectMatches. Redo replaces from these
	 * strings and undo restores them, and nothing updates them after doExecute.
	 */
	private HashMap<ModelElement, List<String>> matchesByElement = new HashMap<ModelElement, List<String>>();
	/**
	 * Range lists saved per rich text before adjustTextRanges shifts the element's own ranges in
	 * place; restoreElement sets them back on the element.
	 */
	private HashMap<ModelElement, List<TextRange>> rangesByElement = new HashMap<ModelElement, List<TextRange>>();
	/**
	 * Selected values of each SelectInput before replacement, for undo; its item list comes back
	 * from matchesByElement instead.
	 */
	private HashMap<ModelElement, List<String>> valuesByElement = new HashMap<ModelElement, List<String>>();

	public FindReplaceOperation(ModelElement target) {
		super(target);
	}

	/**
	 * The target counts as a source only when exactly one element is selected. With none, which
	 * includes any call before doExecute, or with several, the list is empty.
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		if (selection.size() == 1) {
			result.add(target);
		}

		return result;
	}

	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		result.add(target);
		return result;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		selection.clear();
		// The casts are unchecked: SELECTION_TO_REPLACE must hold a list of ModelElement and both
		// text keys must hold Strings, or the loop and the replacement code fail.
		selection = (List<ModelElement>) this.settings.get(ParameterKeyType.SELECTION_TO_REPLACE.name());
		textToFind = (String) this.settings.get(ParameterKeyType.TEXT_TO_FIND.name());
		textToReplace = (String) this.settings.get(ParameterKeyType.TEXT_TO_REPLACE.name());

		for (ModelElement element : selection) {
			// Collected before doRedo changes anything, so the map holds the original content.
			matchesByElement.put(element, collectMatches(element));
			if (element instanceof RichTextModel) {
				List<TextRange> ranges = new ArrayList<TextRange>();
				for (TextRange range : ((RichTextModel) element).getRanges()) {
					// Each range goes through copyWithOwner with this element as owner before it
					// is stored, because adjustTextRanges later moves the element's own ranges.
					ranges.add(range.copyWithOwner((RichTextModel) element));
				}
				rangesByElement.put(element, ranges);
			} else if (element instanceof SelectInput) {
				List<String> listValues = new ArrayList<String>();
				listValues.addAll(((SelectInput) element).getSelectedValues());
				valuesByElement.put(element, listValues);
			}
		}

		// The first application goes through doRedo, so execute and redo share one path.
		return doRedo();
	}

	/**
	 * Returns the current text to search for one element. Rich text and named elements give one
	 * entry, and a list element gives all its items. A date widget gives its value only when the
	 * value contains textToFind (case-sensitive). Otherwise, if it is also a InputText, it gives
	 * its text. A plain InputText gives its text, and any other type gives an empty list.
	 */
	private List<String> collectMatches(ModelElement element) {
		List<String> matches = new ArrayList<String>();
		if (element instanceof RichTextModel) {
			matches.add(((RichTextModel) element).getText());
		} else if (element instanceof SelectInput) {
			matches.addAll(((SelectInput) element).getValues());
		} else if (element instanceof InputDate) {
			if (((String) ((InputDate) element).getValueObject()).contains(textToFind)) {
				matches.add((String) ((InputDate) element).getValueObject());
			} else if (element instanceof InputText) {
				matches.add((String) ((InputText) element).getValueObject());
			}
		} else if (element instanceof InputText) {
			matches.add((String) ((InputText) element).getValueObject());
		} else if (element instanceof NavigationComponent) {
			matches.add(((NavigationComponent) element).getName());
		}

		return matches;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		// Each pass starts from the stored original text, not the element's current text, so the
		// replaced text is rebuilt from the same input every time. HashMap iteration means
		// elements are visited in no fixed order.
		for (Map.Entry<ModelElement, List<String>> entry : matchesByElement.entrySet()) {
			replaceInElement(entry.getKey(), entry.getValue(), textToFind, textToReplace);
			addUndoEntry(new Binding(entry.getKey(), "refresh_text")); //$NON-NLS-1$
			addUndoEntry(new Binding(entry.getKey(), "_name")); //$NON-NLS-1$
			if (entry.getKey() instanceof RichTextModel) {
				if (((RichTextModel) entry.getKey()).getStyle().getDimensionStyle().isAutoFit()) {
					addUndoEntry(new Binding(entry.getKey(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
				}
				addUndoEntry(new Binding(entry.getKey(), "update_text_ranges")); //$NON-NLS-1$
			}
			addUndoEntry(new Binding(entry.getKey(), "_refresh_properties_palette")); //$NON-NLS-1$
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// Restores from the same maps doRedo read, recording redo entries for the properties that
		// doRedo recorded as undo entries.
		for (Map.Entry<ModelElement, List<String>> entry : matchesByElement.entrySet()) {
			restoreElement(entry.getKey(), entry.getValue(), textToFind, textToReplace);
			addRedoEntry(new Binding(entry.getKey(), "_name")); //$NON-NLS-1$
			addRedoEntry(new Binding(entry.getKey(), "refresh_text")); //$NON-NLS-1$
			if (entry.getKey() instanceof RichTextModel) {
				if (((RichTextModel) entry.getKey()).getStyle().getDimensionStyle().isAutoFit()) {
					addRedoEntry(new Binding(entry.getKey(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
				}
				addRedoEntry(new Binding(entry.getKey(), "update_text_ranges")); //$NON-NLS-1$
			}
			addRedoEntry(new Binding(entry.getKey(), "_refresh_properties_palette")); //$NON-NLS-1$
		}

		return TaskStatus.OK;
	}

	/**
	 * Dispatches on type in the same order as collectMatches and restoreElement, with InputDate
	 * tested before InputText. Single-value types read index 0 of matches. SelectInput ignores
	 * matches and rereads its current items and selection.
	 */
	private void replaceInElement(ModelElement element, List<String> matches, String textToFind, String textToReplace) {
		if (element instanceof RichTextModel) {
			replaceInRichText((RichTextModel) element, matches.get(0), textToFind, textToReplace);

		} else if (element instanceof SelectInput) {
			// Both lists are copied before either setter runs, so the selection is rewritten from
			// its values as they were before setValue.
			List<String> originalItems = new ArrayList<String>();
			originalItems.addAll(((SelectInput) element).getValues());
			List<String> originalValues = new ArrayList<String>();
			originalValues.addAll(((SelectInput) element).getSelectedValues());

			List<String> replacedItems = new ArrayList<String>();
			for (String match : originalItems) {
				String itemAfterReplace = this.replaceAllOccurrences(match, textToFind, textToReplace, false);
				replacedItems.add(itemAfterReplace);
			}
			((SelectInput) element).setValue(replacedItems);

			replacedItems.clear();
			for (String match : originalValues) {
				String itemAfterReplace = this.replaceAllOccurrences(match, textToFind, textToReplace, false);
				replacedItems.add(itemAfterReplace);
			}
			((SelectInput) element).setSelectedValues(replacedItems);

		} else if (element instanceof InputDate) {
			// Uses the same case-sensitive test as collectMatches, so the branch that read the
			// value is the one that writes it back.
			if (((String) ((InputDate) element).getValueObject()).contains(textToFind)) {
				String itemAfterReplace = this.replaceAllOccurrences(matches.get(0), textToFind, textToReplace, false);
				((InputDate) element).setValue(itemAfterReplace);
			} else if (element instanceof InputText) {
				String itemAfterReplace = this.replaceAllOccurrences(matches.get(0), textToFind, textToReplace, false);
				((InputText) element).setValue(itemAfterReplace);
			}
		} else if (element instanceof InputText) {
			String itemAfterReplace = this.replaceAllOccurrences(matches.get(0), textToFind, textToReplace, false);
			((InputText) element).setValue(itemAfterReplace);
		} else if (element instanceof NavigationComponent) {
			String itemAfterReplace = this.replaceAllOccurrences(matches.get(0), textToFind, textToReplace, false);
			((NavigationComponent) element).setName(itemAfterReplace);
		}
	}

	/**
	 * The text is written back even when nothing matched. The range shift runs on the lowercased
	 * original text before replacement because adjustTextRanges slices it with the ranges' old
	 * offsets.
	 */
	private void replaceInRichText(RichTextModel richElement, String match, String textToFind, String textToReplace) {
		String replacedText = match;
		// Replace text only if the match exists in the text
		if (match.toLowerCase().indexOf(textToFind.toLowerCase()) >= 0) {
			adjustTextRanges(richElement, match.toLowerCase(), textToFind, textToReplace);
			replacedText = this.replaceAllOccurrences(match, textToFind, textToReplace, true);
		}
		richElement.setText(replacedText);
		if (!richElement.isDirty2()) {
			richElement.updateLabelFromText();
			addUndoEntry(new Binding(richElement, "_changeID")); //$NON-NLS-1$
		}
	}

	/**
	 * Scans left to right, comparing a window the length of textToFind case-insensitively; after a
	 * hit the index jumps past the inserted text, so replaced text is not matched again. Example:
	 * "aXa", find "A", replace "bb": a hit at 0 gives "bbXa" and index 2; no hit at 2; a hit at 3
	 * gives "bbXbb" and index 5, which ends the loop.
	 */
	private String replaceAllOccurrences(String match, String textToFind, String textToReplace, boolean caseSensitive) {
		// Matching is always case-insensitive; caseSensitive is not used
		String replacedText = match;
		int index = 0;
		// The second test stops the loop once fewer characters remain than textToFind has, which
		// keeps the window substring in bounds.
		while ((index < replacedText.length()) && (replacedText.substring(index).length() >= textToFind.length())) {
			String partialText = replacedText.substring(index, index + textToFind.length());
			if (partialText.equalsIgnoreCase(textToFind)) {
				StringBuilder builder = new StringBuilder();
				builder.append(replacedText.substring(0, index));
				builder.append(textToReplace);
				builder.append(replacedText.substring(index + textToFind.length()));
				replacedText = builder.toString();
				index += textToReplace.length();
			} else {
				index++;
			}
		}

		return replacedText;
	}

	/**
	 * Moves each range's start by delta times the hits in earlier ranges, and its end by delta
	 * times the hits up to and including this range. Hits are counted in the lowercased original
	 * text sliced at the old offsets, so ranges must be in text order, and a hit counts only when
	 * it lies wholly inside one range. Example: find "ab", replace "abcd" (delta 2); ranges [0,5)
	 * with one hit and [5,10) with two become [0,7) and [7,16).
	 */
	private void adjustTextRanges(ModelElement richElement, String match, String textToFind, String textToReplace) {
		int delta = textToReplace.length() - textToFind.length();
		// Equal lengths leave every offset as it is; this return also skips the font checks below.
		if (delta == 0) {
			return;
		}
		int replacements = 0;
		for (TextRange range : ((RichTextModel) richElement).getRanges()) {
			String rangeText = match.substring(range.getStart(), range.getEnd());
			// countMatches counts non-overlapping hits from the left, the same way
			// replaceAllOccurrences consumes them, and both sides are lowercased.
			int occurrencesInRange = StringUtils.countMatches(rangeText, textToFind.toLowerCase());
			int startAdjustment = delta * replacements;
			replacements += occurrencesInRange;
			int endAdjustment = delta * replacements;
			range.setStart(range.getStart() + startAdjustment);
			range.setEnd(range.getEnd() + endAdjustment);
			FontFace rangeFont = range.getStyle().getFontStyle().getFontFace();
			// A range font that JIMFontHelper reports as unavailable is switched to Arial Regular;
			// the element's own font gets the same check after the loop.
			if (JIMFontHelper.getInstance().isUnavailable(rangeFont)) {
				range.getStyle().getFontStyle().setFontFace(new FontFace("Arial", "Regular"));
			}
		}
		FontFace rangeFont = ((RichTextModel) richElement).getStyle().getFontStyle().getFontFace();
		if (JIMFontHelper.getInstance().isUnavailable(rangeFont)) {
			((RichTextModel) richElement).getStyle().getFontStyle().setFontFace(new FontFace("Arial", "Regular"));
		}
	}

	/**
	 * Reverses replaceInElement from the saved maps: rich text gets its original text and saved
	 * ranges, SelectInput gets its original items and selection, and the other types get their
	 * original single value.
	 */
	private void restoreElement(ModelElement element, List<String> matches, String textToFind, String textToReplace) {
		if (element instanceof RichTextModel) {
			((RichTextModel) element).setText(matches.get(0));
			((RichTextModel) element).setRanges(rangesByElement.get(element));
			if (!((RichTextModel) element).isDirty2()) {
				((RichTextModel) element).updateLabelFromText();
				addRedoEntry(new Binding((RichTextModel) element, "_changeID")); //$NON-NLS-1$
			}

		} else if (element instanceof SelectInput) {
			((SelectInput) element).setValue(matches);
			((SelectInput) element).setSelectedValues(valuesByElement.get(element));
		} else if (element instanceof InputDate) {
			// A date widget is restored only if its current value contains textToReplace
			// (case-sensitive). Otherwise, if it is a InputText, its text is restored.
			if (((String) ((InputDate) element).getValueObject()).contains(textToReplace)) {
				((InputDate) element).setValue(matches.get(0));
			} else if (element instanceof InputText) {
				((InputText) element).setValue(matches.get(0));
			}
		} else if (element instanceof InputText) {
			((InputText) element).setValue(matches.get(0));
		} else if (element instanceof NavigationComponent) {
			((NavigationComponent) element).setName(matches.get(0));
		}
	}

	@Override
	public String getLabel() {
		return null;
	}
}
