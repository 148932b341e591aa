/*
 * Holds a text component's string, a list of styled ranges over it, the text split into lines, an
 * optional binding to a business-object attribute, and sizing and label helpers. setText splits
 * the lines again and, when no range exists, creates one range over the whole text in the
 * component's current text look. copyTo rebuilds every range for the copy's owner before it sets
 * the copy's text. The attribute binding adds the component to the attribute's actions and removes
 * it again; activate and removeFromParent redo or undo that registration. The range styles also
 * feed getEffectiveStyles and, through the first range, the component's own font and text style.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.TextLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RichTextModel extends TextBoxBase implements AttributedComponent, IRichText, NamedComponent, ClippableComponent
{
	
	/**
	 * Used both to split the text into lines and to count the separator's characters in line
	 * offsets. On Windows it is two characters, so text that holds only other line endings stays a
	 * single line.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final String UPDATE_TEXT_RANGES = "update_text_ranges";
	
	private boolean autoSized = false;
	
	/**
	 * Styled spans of the text in list order. getRangesOnLine stops at the first range that
	 * reaches a line's end, so it relies on the ranges being kept in ascending order.
	 */
	private List<TextRange> ranges;
	/**
	 * Set only by setText, so it is null until a text has been set. getLineCount and getLine need
	 * that earlier setText.
	 */
	private String[] lines;
	
    private String label4 = null;
    private List<TextLine> attributes = null;
    
	/**
	 * The attribute this text is bound to. A bound text is also listed in that attribute's
	 * actions.
	 */
	private ObjectAttribute field;

	/** The smallest and largest size the text may take when it is fitted. */
	private double minSize;
	private double maxSize;
		
	public RichTextModel ()
	{
		this(null);
	}

	public RichTextModel(ComponentContainer parent)
	{
		super(parent);
		ranges = new ArrayList<TextRange>();
	}

	protected void resetText()
	{
		// The text is emptied first, so the single range that resetRanges builds spans 0 to 0.
		setText("");
		resetRanges();
	}

	public List<TextRange> getRanges()
	{
		return ranges;
	}

	public void setRanges(List<TextRange> ranges)
	{
		// The given list itself is stored, so later changes to that list change this text's
		// ranges.
		this.ranges = ranges;
	}
	
	public void addRange(TextRange range)
	{
		this.ranges.add(range);
	}
	
	public void clearRanges()
	{
		this.ranges.clear();
	}

	public void removeRange(TextRange range)
	{
		this.ranges.remove(range);
	}
	
	@Override
	public ObjectAttribute getAttributeBinding()
    {
		return field;
	}
    
	@Override
    public void removeFromParent()
    {
    	super.removeFromParent();
        // Leaving the parent removes the text from the attribute's actions but keeps the field, so
        // a later activate can register it again.
        resetAttribute();
    }
    
	@Override
    public void resetAttribute()
    {
    	if (field != null)
    	{
    		field.removeAction(this);
    	}
    }
    
	@Override
    public void activate()
    {
    	// clearAttribute adds this text back to the bound attribute's actions before the base
    	// activation runs.
    	clearAttribute();
    	super.activate();
    }
    
	@Override
    public void clearAttribute()
    {
    	if (field != null)
    	{
    		field.addAction(this);
    	}
    }
    
	@Override
    public void setAttributeBinding(ObjectAttribute field)
    {
    	// The old attribute drops this text first, so rebinding does not leave it registered
    	// there. Passing null only unbinds.
    	if (this.field != null)
    	{
    		this.field.removeAction(this);
    	}
    	
    	this.field = field;
    	
    	if (field != null)
    	{
    		field.addAction(this);
    	}
    }
	
	@Override
	public ObjectAttributeType getAttributeType()
	{
		return ObjectAttributeType.TEXT;
	}

	@Override
	public RichTextModel cloneForParent(ComponentContainer parent)
	{
		RichTextModel clone = new RichTextModel(parent);

		copyTo(clone);

		return clone;
	}

	@Override
	public void copyTo(ModelElement target)
	{
		super.copyTo(target);

		// The target must be a RichTextModel for this cast.
		RichTextModel clone = (RichTextModel) target;

		List<TextRange> sourceRanges = getRanges();
		List<TextRange> targetRanges = new ArrayList<TextRange>();

		//all ranges must be rebuilt for the new owner component
		for(TextRange element : sourceRanges)
		{
			targetRanges.add(element.copyWithOwner(clone));	
		}

	    clone.setRanges(targetRanges);
		//a rich text always needs at least one range
		if(!clone.getRanges().isEmpty())
		{
			// With ranges, the first range's font and text style become the clone's look. With
			// none, resetRanges runs before the text is set below, so its one range spans whatever
			// text the clone holds at that point.
			clone.applyFirstRangeStyle();
		}else
		{
			clone.resetRanges();
		}
		// setText finds the ranges already present and leaves them as they are.
		clone.setText(getText());

		if (getAttributeBinding() != null)
		{
			// setField goes through setAttributeBinding, so the clone is added to the same
			// attribute's actions.
			clone.setField(getAttributeBinding());
		}
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);

		// The text must not be null. String.split drops trailing empty pieces: with a
		// one-character separator "a", sep, sep, "b", sep gives ["a", "", "b"], and the empty text
		// gives one empty line.
		lines = text.split(LINE_SEPARATOR);

		// Existing ranges are kept unchanged, even when the new text is shorter than they are.
		if (ranges.size() == 0)
		{
			resetRanges();
		}
	}
	
	public void updateLabelFromText()
	{
		String cpyText = this.getText().trim().replace("\n", "");
		// Surrounding spaces and newline characters are removed, then the result is cut to 25
		// characters, or replaced by the default name when nothing is left. Example: "
		// Hello\nworld " gives "Helloworld".
		String txt = cpyText.isEmpty()?getDefaultName():cpyText.substring(0, Math.min(25, cpyText.length()));
		setDisplayName(txt);
	}

	public void applyStyle(int start, int end, FontStyle style, int red, int green, int blue, int alpha, boolean text, boolean background)
	{
		TextRangeStyle rangeStyle = new TextRangeStyle();
		rangeStyle.setFontStyle(style);
		EVCColor color = new EVCColor(red, green, blue, alpha);
		rangeStyle.applyColor(color, text, background);

		// The range is appended at the end of the list, with no check of its order or of overlap
		// with existing ranges.
		addRange(new TextRange(start, end, rangeStyle, this));
	}

	public int getLineCount()
	{
		return lines.length;
	}

	public String getLine(int line)
	{
		String result = null;
		// An index outside the lines gives null instead of an exception.
		if(line >= 0 && line < lines.length)
		{
			result = lines[line];
		}
		return result;
	}

	public int getLineOffset(int line)
	{
		int result = 0;
		for(int i = 0; i < lines.length && i < line; i++)
		{
			result += lines[i].length() + LINE_SEPARATOR.length();
		}
		return result;
	}
	
	public List<TextRange> getRangesOnLine(int line)
	{
		List<TextRange> result = null;
		// lines[line] is read without a bounds check, so line must be a valid index. An empty line
		// returns null rather than an empty list.
		if(lines != null && lines[line] != null)
		{
			int length = lines[line].length();
			if(length == 0)
			{
				return null;
			}
			int lineLength = length + LINE_SEPARATOR.length();
			result = new ArrayList<TextRange>();
			int lineOffset = getLineOffset(line);
			// Ranges that end at or before the line start are skipped, and the first range
			// reaching the line's end (its separator included) is the last one kept. Example: a
			// 5-character line at offset 10 with a one-character separator ends at 16, so ranges
			// ending at 8, 14 and 20 yield the ones ending at 14 and 20.
			for(TextRange range : ranges)
			{
				if(range.getEnd() <= lineOffset)
				{
					// Range from previous lines. Ignore it.
					continue;
				}
				result.add(range);
				if(range.getEnd() >= lineOffset + lineLength)
				{
					// Last range of this line.
					break;
				}
			}
		}
		return result;
	}

	@Override
	public String getMessageKey()
	{
		return "richText";
	}

	private void applyTextStyle(TextRangeStyle style)
	{
		// Alignment, line spacing, level and opacity are saved before the copy and then restored,
		// so the range's styles cannot change them. Wrapping is forced on, as setStyle does.
		int alignment = ((TextLookAndFeel) getStyle()).getTextStyle().getAlignment();
		int lineSpacing = ((TextLookAndFeel) getStyle()).getTextStyle().getLineSpacing();
		int level = ((TextLookAndFeel) getStyle()).getTextStyle().getLevel();
		double opacity = ((TextLookAndFeel) getStyle()).getTextStyle().getOpacity();


		((TextLookAndFeel) getStyle()).getFontStyle().copyFrom((CssStyle) style.getFontStyle());
		((TextLookAndFeel) getStyle()).getTextStyle().copyFrom((CssStyle) style.getTextStyle());

		((TextLookAndFeel) getStyle()).getTextStyle().setAlignment(alignment);
		((TextLookAndFeel) getStyle()).getTextStyle().setLineSpacing(lineSpacing);
		((TextLookAndFeel) getStyle()).getTextStyle().setWrap(true);
		((TextLookAndFeel) getStyle()).getTextStyle().setLevel(level);
		((TextLookAndFeel) getStyle()).getTextStyle().setOpacity(opacity);
	}
	
	@Override
	public void setStyle (ElementLookAndFeel style)
	{

		// Every look given to a rich text has wrapping switched on before it is stored, including
		// the shape styles that subclasses pass up to here.
		style.getTextStyle().setWrap(true);
		super.setStyle (style);
	}

	private List<CssStyle> mergeRangeStyles()
	{
		List<CssStyle> result;

		// Starts from copies of the first range's font and text style. Each range whose style
		// differs from the range just before it is merged in, so a run of equal ranges counts
		// once. Alignment and line spacing come from the component's look, not from the ranges. No
		// ranges gives an empty list.
		Iterator<TextRange> iterator = ranges.iterator();
		TextRange lastRange = null;
		FontStyle fontStyle = null;
		TextStyle textStyle = null;
		if(iterator.hasNext())
		{
			lastRange = iterator.next();
			fontStyle = ((TextRangeStyle) lastRange.getStyle()).getFontStyle().copy();
			textStyle = ((TextRangeStyle) lastRange.getStyle()).getTextStyle().copy();
			while(iterator.hasNext())
			{
				TextRange range = iterator.next();
				if(!lastRange.sameStyle(range))
				{
					fontStyle.mergeFrom(((TextRangeStyle) range.getStyle()).getFontStyle());
					textStyle.mergeFrom(((TextRangeStyle) range.getStyle()).getTextStyle());
				}
				
				lastRange = range;
			}

			textStyle.setAlignment(((TextLookAndFeel) getStyle()).getTextStyle().getAlignment());
			textStyle.setLineSpacing(((TextLookAndFeel) getStyle()).getTextStyle().getLineSpacing());

			result = new ArrayList<CssStyle>(2);
			result.add(fontStyle);
			result.add(textStyle);
		}else
		{
			result = new ArrayList<CssStyle>();
		}

		return result;
	}

	/**
	 * Returns the component styles, keeping text and font styles only where the ranges define them.
	 */
	public List<CssStyle> getEffectiveStyles()
	{
		List<CssStyle> stylesList = getStyles();
		List<CssStyle> rangeStyles = mergeRangeStyles();
		
		List<CssStyle> result = new ArrayList<CssStyle>();
		for(CssStyle style : stylesList)
		{
			CssStyle.CssStyleType type = style.getStyleType();
			switch(type)
			{
				case TEXT:
				case FONT:
					// A TEXT or FONT component style is kept once for each merged range style of
					// the same type. With no ranges the merged list is empty, so both are dropped
					// and only the other styles remain.
					for(CssStyle rangeStyle : rangeStyles)
					{
						if(rangeStyle.getStyleType() == type)
						{
							result.add(style);
						}
					}
					break;
				default:
					result.add(style);
					break;
			}
		}
		
		return result;
	}

	public TextRange getPreviousRange(TextRange range)
	{
		TextRange result = null;

		// indexOf compares with equals. The first range, or a range not in the list, gives null.
		int index = ranges.indexOf(range);
		if(index > 0)
		{
			result = ranges.get(index - 1);
		}

		return result;
	}

	public void resetRanges()
	{
		clearRanges();
		// The single range spans the whole current text and takes its style from the component's
		// look, which must be a TextLookAndFeel.
		TextRange initialRange = new TextRange(0, getText().length(), new TextRangeStyle((TextLookAndFeel)getStyle()), this);
		ranges.add(initialRange);
	}

	/**
	 * Apply the style of the first range to the whole text
	 */
	public void applyFirstRangeStyle()
	{
		if(ranges.size()>0)
		{
			TextRange firstRange = ranges.get(0);
			applyTextStyle((TextRangeStyle) firstRange.getStyle());
		}	
	}

	public TextRange createRange(int start, int lenght)
	{
		// The style gets a new default font and black, applied with both the text and background
		// flags off.
		TextRangeStyle ranges=new TextRangeStyle();
		ranges.setFontStyle(new FontStyle());
		ranges.applyColor(new EVCColor(0,0,0), false, false);
		return new TextRange(start,lenght,ranges,this);
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType()
	{
		return IModelComponent.ModelComponentType.RICHTEXT;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		// Inside an item group, a repeater cell that is a header or a data row and has a sized
		// text look maps to header or row text. A list item always maps to row text, and
		// everything else is plain rich text. For these casts, a repeater item's item must be a
		// RowCell.
		if (this.getActionType() instanceof ItemGroup)
		{
	        if (((ItemGroup)this.getActionType()).isRepeaterItem() )
	        {
	            if (((RowCell)((ItemGroup)getActionType()).getItem()).isHeader() && this.getStyle() instanceof TextSizedLookAndFeel)
	            {
	               return ILnFComponent.LnFComponentType.TEXT_HEADER;
	            }
	            else if (((RowCell)((ItemGroup)getActionType()).getItem()).isDataRow()
	            		&& this.getStyle() instanceof TextSizedLookAndFeel)
	            {
	            	
	               return ILnFComponent.LnFComponentType.TEXT_ROW;
	            }
	        }
	        else if (((ItemGroup)this.getActionType()).isListItem())
	        {
				return ILnFComponent.LnFComponentType.TEXT_ROW;
	        }
		}
	    
		return ILnFComponent.LnFComponentType.RICHTEXT;
	}

	@Override
	public ActionComponent getComponent()
	{
		return this;
	}

	@Override
	public String getDefaultName()
	{
		return "Text";
	}

	@Override
	public boolean isDirty()
	{
		//check the ranges files
		boolean colorizedRangesDirty = false;
		// Every range is checked, and any dirty range or a dirty base makes the whole text dirty.
		for (TextRange range : getRanges())
		{
			colorizedRangesDirty |= range.isDirty();
		}
		
		if(colorizedRangesDirty || super.isDirty())
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	@Override
	public List<StoredFile<?>> getFiles(boolean includeWPFiles)
	{
		List<StoredFile<?>> all = super.getFiles(includeWPFiles);
		for (TextRange range : getRanges())
		{
			// Only dirty ranges add their files; clean ranges add none to the base's list.
			if (range.isDirty())
			{
				all.addAll(range.getFiles(includeWPFiles));
			}
		}
		return all;
	}

	public double getMinSize()
	{
		return minSize;
	}

	public double getMaxSize()
	{
		return maxSize;
	}

	public void setSizeRange(double minSize, double maxSize)
	{
		// Both bounds are stored as given.
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	public void setAutoSized(boolean autoSized)
	{
		this.autoSized = autoSized;
	}

	public boolean isAutoSized()
	{
		return autoSized;
	}
	
	@Override
	public String getName2()
	{
		return label4;
	}

	@Override
	public void setName(String name)
	{
		this.label4 = name;
	}
	
	@Override
	public List<TextLine> getProperties2()
	{
		return attributes;
	}

	@Override
	public void setProperties(List<TextLine> properties)
	{
		this.attributes = properties;
	}
	
	@Override
	public void clearInteractions()
	{
		for(TextRange range : ranges)
		{
			range.clearInteractions();
		}
		super.clearInteractions();
	}
	
	@Override
	public List<ITextRange> getApiChildren ()
	{
		// A new list on each call, so changing it does not change the ranges; the range objects
		// themselves are the same.
		return new ArrayList<ITextRange>(this.ranges);
	}
	
	public IField getApiField ()
    {
        return this.field;
    }

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) 
	{
		return cloneForParent(parent);
	}

	/** The translators' name for setAttributeBinding. */
	public void setField(ObjectAttribute field) {
		setAttributeBinding(field);
	}

	/** Sizes the box to its text, measured in its font (as DiagramUtils measures a node's text). */
	public void fitToContent()
	{
		// The text is measured in the look's font, and that width and height go straight to
		// setSize.
		com.synezo.evc.model.Size size = com.synezo.util.datamanage.DiagramUtils.measureText(getText(), getLookAndFeel().getFontStyle());
		setSize(size.width, size.height);
	}
	/** The text's CSS list style (list-style), which the master sync copies to its instances with the ranges. */
	private String listStyle;

	public String getListStyle() {
		return listStyle;
	}

	public void setListStyle(String listStyle) {
		this.listStyle = listStyle;
	}

	/**
	 * Stores the files the text needs (its own and its changed ranges', as getFiles lists them) in
	 * its project's file storage; a text on no project keeps them where they are. A file that
	 * cannot be copied is reported as an UncheckedIOException.
	 */
	public void save()
	{
		// Without a project nothing is attached and no error is raised.
		if (getProject() == null)
		{
			return;
		}
		try
		{
			// getFiles(true) lists the base's files and those of dirty ranges only. The first file
			// that throws stops the loop, and files handled before it stay attached.
			for (StoredFile<?> file : getFiles(true))
			{
				file.attachTo(getProject().getFileTree());
			}
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Whether the text now gives another label than the one shown (see updateLabelFromText), so
	 * that the text edit updates it.
	 */
	public boolean hasChangedId()
	{
		String text = this.getText().trim().replace("\n", "");
		// Applies the same rule as updateLabelFromText: with "Hello" shown and the text " Hello ",
		// the labels match and this gives false.
		return !(text.isEmpty() ? getDefaultName() : text.substring(0, Math.min(25, text.length()))).equals(getDisplayName());
	}

	/** Takes the label from the text again. */
	public void updateId()
	{
		updateLabelFromText();
	}

	/**
	 * Begins a change of the text together with its ranges (the bullets operation sets the text,
	 * then the ranges that fit it). Nothing is held meanwhile: setText keeps the ranges it finds.
	 */
	public void beginTextUpdate()
	{
	}

	/** Ends the change: a text left with no range gets its one range back (a rich text always has one). */
	public void endTextUpdate()
	{
		if (ranges.size() == 0)
		{
			resetRanges();
		}
	}

	/** Whether the text takes bullets (the bullets property of the text style): a text whose look has a text style. */
	public boolean supportsBullets()
	{
		// A missing look also gives false instead of an exception.
		return getStyle() != null && getStyle().getTextStyle() != null;
	}

	/**
	 * Makes sure the look holds its text style before the text edit's setters go through it: a
	 * text look left with none gets a new one.
	 */
	public void ensureTextProperties()
	{
		if (getStyle() instanceof TextLookAndFeel && getStyle().getTextStyle() == null)
		{
			((TextLookAndFeel) getStyle()).setTextStyle(new TextStyle(getStyle()));
		}
	}
}
