package com.synezo.pcontrols.pcombo;

import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class FontStyleComposite extends ComboBase<String>
{
    /** The text shown for a selection of several values */
    private static final String MIXED_VALUE = "-";

   
    public FontStyleComposite(Composite parent, int style)
    {
		super(parent, style);
    }

    public FontStyleComposite(Composite parent, int style, ThemeVariant themeVariant)
    {
		super(parent, style, themeVariant);
    }


    /**
     * Strings are used as they are and EVCFontData by style name; other elements are skipped. An
     * empty result leaves the current items unchanged.
     */
    @Override
    public void setItems(List list)
    {
        List<ListItem<String>> stringAsItem = new ArrayList<>();

        for (Object item : list)
        {
            if (item instanceof String)
            {
                stringAsItem.add(new ListItem<String>((String) item));
            }
            else if (item instanceof EVCFontData)
            {
                stringAsItem.add(new ListItem<String>(((EVCFontData)item).getStyleName()));
            }
        }

        if (stringAsItem.size() > 0)
        {
            setItems2(stringAsItem);
        }
    }

	/**
	 * Returns the shown text, not a ListItem.
	 */
	@Override
	public String getValue() 
	{
		return getText2();
	}
	
	/**
	 * The shown text, as getValue.
	 */
	public String k()
	{
		return getValue();
	}

	/**
	 * Shows the marker of a selection whose items hold different values, in place of a value.
	 */
	public void showMixedValue()
	{
		setText(MIXED_VALUE);
	}

	/**
	 * Values that are not a List are ignored.
	 */
	public void setItems(Object items) 
	{
		if (items instanceof List)
		{
			setItems ((List)items);
		}
	}

    /**
     * Unlike setItems, clears first, then adds one item per name in array order.
     */
    public void setNames(String[] names)
    {
        removeAll();

        List list = new ArrayList();


        for (String name : names)
        {
            list.add(new ListItem(name));
        }

        setItems2(list);
    }

    /**
     * Adds and selects styles
     * @param styles List of styles. String -> name of the style, Boolean -> if the style must be selected
     */
    public void setStyledItems(List<Pair<String, Boolean>> styles)
    {
        removeAll();

        List<ListItem<String>> list = new ArrayList<>();


        for (Pair<String, Boolean> style : styles)
        {
            ListItem<String> li = new ListItem<String>(style.first);
            li.setSelected(style.second);
            list.add(li);
        }

        setItems2(list);
    }

    /**
     * return true if the list parameter has the same items, independent of position
     */
    @Override
    public boolean hasSameItems(List<String> list)
    {
        // Checks size, then that each item's text is in the list, so duplicates are not counted:
        // items "a","a" match the list "a","b".
        if (list.size() == getItems().size())
        {
            for (ListItem i : getItems())
            {
                if (! list.contains(i.getText()))
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public void setOuterMargin(int margin) {
        mainLayout.marginWidth = margin;
    }

    public void setInnerMargin(int margin) {
        iconLayout.marginWidth = margin;
    }
}
