package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A file chooser composite to set the selected file path
 */
public class FileChooserComposite extends Composite implements ParameterHolder
{
	private Text pathText;
	final OperationParameter parameter;
	private Image deleteIcon;

	/**
	 * Creates a new file chooser composite for the given paramter
	 * @param parent the parent composite
	 * @param style the composite style
	 * @param parameter the given parameter
	 */
	public FileChooserComposite(Composite parent, int style, OperationParameter parameter)
	{
		super(parent, style);

		// A parameter that is not visible gets a disabled chooser.
		if(!parameter.isVisible())
			setEnabled(false);

		if(!GefResources.isMacPlatform)
			setBackground(GefResources.BUTTON_FACE);

		//Sets the parameter
		this.parameter = parameter;

		//Creates the layout
		GridLayout auxLayout = new GridLayout();
		auxLayout.marginHeight = 0;
		auxLayout.marginWidth = 0;
		auxLayout.numColumns=3;
		setLayout(auxLayout);

		// The path cannot be typed; it changes only through setValue and the browse and clear
		// buttons.
		pathText = new Text(this,SWT.BORDER);
		if(!GefResources.isMacPlatform)
			pathText.setBackground(GefResources.BUTTON_FACE);
		//Adds the layuotData
		GridData auxData = new GridData(SWT.FILL,GridData.CENTER,true,false);
		pathText.setLayoutData(auxData);

		//Sets it to non editable
		pathText.setEditable(false);

		Button b = new Button(this, SWT.NONE);

		if(!GefResources.isMacPlatform)
			b.setBackground(GefResources.BUTTON_FACE);

		//Adds the layuotData
		b.setLayoutData(new GridData());
		b.addSelectionListener(new BrowseFileListener(this));
		b.setText("..."); //$NON-NLS-1$

		Button deleteButton = new Button(this,SWT.NONE);

		if(!GefResources.isMacPlatform)
			deleteButton.setBackground(GefResources.BUTTON_FACE);

		deleteButton.addSelectionListener(new ClearSearchListener(this));

		GridData layoutData = new GridData();

		if(!GefResources.isMacPlatform)
		{
			// Off Mac, the delete button is fixed at 23x23 pixels; on Mac it takes its natural
			// size.
			layoutData.heightHint = 23;
			layoutData.widthHint = 23;
		}

		deleteButton.setLayoutData(layoutData);

		deleteButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"delete_findForm.gif"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void dispose()
	{
		super.dispose();
		if(deleteIcon != null)
			deleteIcon.dispose();
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass()
	{
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#isApplicable()
	 */
	public boolean isApplicable()
	{
		// Applicable only when a path has been entered.
		if(pathText.getText()!=null && !pathText.getText().equals("")) //$NON-NLS-1$
			return true;

		return false;
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#setValue(java.lang.Object)
	 */
	public void setValue(Object value)
	{
		// On Mac an empty value is ignored; elsewhere any non-null value is shown
		if((value!=null && !value.equals("") && GefResources.isMacPlatform) //$NON-NLS-1$
				|| (value!=null && !GefResources.isMacPlatform))
		{
			// Anything that isn't a String is cast to File, so other types throw
			// ClassCastException.
			if(value instanceof String)
				pathText.setText((String)value);
			else
				pathText.setText(((File) value).getAbsolutePath());
		}
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#getValue()
	 */
	public Object getValue()
	{
		if(isApplicable())
		{
			// A new File is built from the path each time; null is returned when the field is
			// empty.
			return new File(pathText.getText());
		}

		return null;
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#isReadOnly()
	 */
	public boolean isReadOnly()
	{
		// Read-only and required status are both decided by ParameterControlFactory from the
		// parameter and this holder.
		return ParameterControlFactory.isComplete(parameter, this);
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#isRequired()
	 */
	public boolean isRequired()
	{
		return ParameterControlFactory.isCompleteOrOptional(parameter, this);
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.ParameterHolder#getParameter()
	 */
	public OperationParameter getParameter()
	{
		return parameter;
	}

	public int getIndex() {
		// This holder never has an index of its own; it reports the factory's unset value.
		return ParameterControlFactory.getUnsetIndex();
	}

	static Text getPathText(FileChooserComposite composite)
	{
		return composite.pathText;
	}

}
