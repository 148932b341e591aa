/*
 * Shows one sample kind of a wizard as an icon, a title and an arrow stacked in a column, and
 * controls a separate content composite for that kind. Selecting it shows the on icon, changes the
 * title colour, shows the arrow, and shows the content and includes it in its parent's layout;
 * deselecting reverses all of this. Title text and image file names come from mapping the kind
 * through getTypeOrdinals to a case number from 1 to 4. Mouse listeners are forwarded to the three
 * labels so a click anywhere on the composite reaches them.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class WizardBallComposite extends PComposite 
{

	protected SampleKind type;
	private boolean selected = false;
	
	protected PComposite content;
	PLabel iconLabel;
	PLabel titleLabel;
	PLabel arrowLabel;
	private Image normalImage;
	private Image selectedImage;
	/**
	 * Lazily built table from SampleKind ordinal to case number, shared by all instances and
	 * filled on first use.
	 */
	private static int[] typeOrdinals;

	final NewPrototypeDialog owner;

	protected WizardBallComposite(NewPrototypeDialog owner, PComposite parent, SampleKind t, PComposite content)
	{
		super(parent);
		
		this.owner = owner;
		type = t;
		this.content = content;
		// Relies on createComposition having created the labels by the time the super constructor
		// returns.
		titleLabel.setText(getTitleText());
		normalImage = getOffImage();
		selectedImage = getOnImage();
		// Applies the initial unselected state, which hides the content and excludes it from the
		// layout.
		refresh();
		
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}	
	
	@Override
	protected void createComposition()
	{
		// Sits at the bottom of its grid cell and grabs vertical space, so extra height goes above
		// it.
		setLayoutData(new GridData(SWT.BEGINNING, SWT.END, false, true));
		setLayout(new GridLayout());
		((GridLayout) getLayout()).marginWidth = 0;
		((GridLayout) getLayout()).marginHeight = 0;
		
		iconLabel = new PLabel(this);
		iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		
		titleLabel = new PLabel(this);
		titleLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		
		arrowLabel = new PLabel(this);
		arrowLabel.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(NewPrototypeDialog.imageDirectory + "triangle.png"))); //$NON-NLS-1$
		// The arrow takes the remaining height and sits at its bottom, under the title.
		arrowLabel.setLayoutData(new GridData(SWT.CENTER, SWT.END, true, true));
	}
	
	public boolean isSelected() 
	{
		return selected;
	}
	
	protected void setSelected(boolean selected) 
	{
		this.selected = selected;
		refresh();
	}
	
	protected void refresh() 
	{
		// Falls back to the off image when the ball is selected but no on image was loaded.
		iconLabel.setImage(selected && selectedImage != null ? selectedImage : normalImage);
		titleLabel.setForeground(selected ? ThemeResources.colorHex5F6568 : ThemeResources.colorHexCBD3D3);
		arrowLabel.setVisible(selected);
		content.setVisible(selected);
		((GridData) content.getLayoutData()).exclude = !selected;
		content.getParent().layout();
	}
	
	private String getTitleText() 
	{
		// Example: SampleKind.IMAGES maps to 2, so the title is "Images"; an unmapped kind maps to
		// 0 and gets the empty default.
		switch (getTypeOrdinals()[type.ordinal()]) 
		{
		case 1: //EMPTY
			return "Empty";
		case 2: //IMAGES
			return "Images";
		case 3: //EXAMPLE
			return "Example";
		case 4: //ANOTHER
			return "Another";
		default:
			return "";
		}
	}
	
	private Image getOnImage() 
	{
		// For an unmapped kind the name stays empty, and the descriptor then points at the image
		// directory itself.
		String imgName = ""; //$NON-NLS-1$
		switch (getTypeOrdinals()[type.ordinal()])
		{
		case 1: //EMPTY
			imgName = "empty_wizardball.png";  //$NON-NLS-1$
			break;
		case 2: //IMAGES
			imgName = "images_wizardball.png";  //$NON-NLS-1$
			break;
		case 3: //EXAMPLE
			imgName = "example_wizardball.png";  //$NON-NLS-1$
			break;
		case 4: //ANOTHER
			imgName = "another_wizardball.png";  //$NON-NLS-1$
			break;
		default:
			break;
		}
		
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(NewPrototypeDialog.imageDirectory + imgName));
	}
	
	private Image getOffImage() 
	{
		String imgName = ""; //$NON-NLS-1$
		switch (getTypeOrdinals()[type.ordinal()])
		{
		case 1: //EMPTY
			imgName = "empty_OFF_wizardball.png";  //$NON-NLS-1$
			break;
		case 2: //IMAGES
			imgName = "images_OFF_wizardball.png";  //$NON-NLS-1$
			break;
		case 3: //EXAMPLE
			imgName = "example_OFF_wizardball.png";  //$NON-NLS-1$
			break;
		case 4: //ANOTHER
			imgName = "another_OFF_wizardball.png";  //$NON-NLS-1$
			break;
		default:
			break;
		}
		
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(NewPrototypeDialog.imageDirectory + imgName));
	}
	
	@Override
	public void addMouseListener(MouseListener listener) 
	{
		// Each child label is registered as well, because SWT delivers a click on a label to that
		// label rather than to this composite.
		super.addMouseListener(listener);
		iconLabel.addMouseListener(listener);
		titleLabel.addMouseListener(listener);
		arrowLabel.addMouseListener(listener);
	}
	
	@Override
	public void removeMouseListener(MouseListener listener) 
	{
		super.removeMouseListener(listener);
		// Must mirror addMouseListener so the listener is also taken off every label.
		iconLabel.removeMouseListener(listener);
		titleLabel.removeMouseListener(listener);
		arrowLabel.removeMouseListener(listener);
	}

	// maps each sample kind to the case number used in the switches above
		static int[] getTypeOrdinals() {
			// Reads the static field once into a local and stores the array back only after all
			// entries are filled.
			int[] tmp = typeOrdinals;
			if (tmp == null) {
				tmp = new int[SampleKind.values().length];
				// Each assignment is guarded on its own, so a kind missing from SampleKind at run
				// time leaves its slot at 0 without stopping the others.
				try {
					tmp[SampleKind.ANOTHER.ordinal()] = 4;
				} catch (NoSuchFieldError e) {}
				try {
					tmp[SampleKind.EMPTY.ordinal()] = 1;
				} catch (NoSuchFieldError e) {}
				try {
					tmp[SampleKind.EXAMPLE.ordinal()] = 3;
				} catch (NoSuchFieldError e) {}
				try {
					tmp[SampleKind.IMAGES.ordinal()] = 2;
				} catch (NoSuchFieldError e) {}
				typeOrdinals = tmp;
			}
			return tmp;
		}
}
