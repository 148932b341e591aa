package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Model of a pop up shown over a screen: title, size, dismissable, modal and locked flags, offsets
 * and child canvases.
 */
public class PopUpModel extends AbstractModel {

	/* ********************* ATTRIBUTES ********************* */
	private String label;

	private int width;

	private int height;

	private boolean dismissable;

	private boolean modal;

	private int offsetX;
	
	private int offsetY;

	/**
	 * This is a shared immutable empty list. Callers must replace children through setChildren and
	 * never add to the returned list.
	 */
	private List<AbstractCanvas> children = Collections.EMPTY_LIST;
	
	/**
	 * The bundle uses the locale that is current when the model is created.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	
	private boolean locked;
	
	/* ********************* FINAL ATTRIBUTES ********************* */
	public final static String TITLE_SUFFIX = "_TITLE";

	/* ********************* CONSTRUCTORS ********************* */

	/**
	 * Constructor 
	 */
	public PopUpModel() {
		// The default pop up takes the "doubleClick" message as its title and the large default
		// size.
		this.label = bundle.getString("doubleClick");
		this.width = GefUtilities.largeSize.width;
		this.height = GefUtilities.largeSize.height;
	}

	/**
	 * Returns the children.
	 * @return List<AbstractCanvas>
	 */
	public List<AbstractCanvas> getChildren() {
		return children;
	}

	/**
	 * Sets the children.
	 * @param children The children to set
	 */
	public void setChildren(List<AbstractCanvas> children) {
		// The event carries no old or new value, so listeners must reread getChildren.
		this.children = children;
		firePropertyChange("_children",null,null);
	}

	/**
	 * Constructor
	 * @param label PopUp title
	 * @param width PopUp initial width
	 * @param height PopUp initial height
	 */
	public PopUpModel(String label, int width, int height) {
		// Children stay empty, all flags stay false and both offsets stay 0.
		this.label = label;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the PopUp's label
	 * @param label The label to set
	 */
	public void setLabel(String label) {
		// Unlike setChildren, this and the other setters fire no change event.
		this.label = label;
	}

	/**
	 * Returns the PopUp's label
	 * @return String
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the PopUp's width
	 * @param width The width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Returns the PopUp's width
	 * @return int
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Sets the PopUp's height
	 * @param height The height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Returns the PopUp's height
	 * @return int
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Returns the PopUp's dismissable flag
	 * @return boolean
	 */
	public boolean getDismissable() {
		return dismissable;
	}

	/**
	 * Sets the PopUp's dismissable flag
	 * @param dismissable Dismissable flag to set
	 */
	public void setDismissable(boolean dismissable) {
		this.dismissable = dismissable;
	}

	/**
	 * Returns the PopUp's modal flag
	 * @return boolean
	 */
	public boolean getModal() {
		return modal;
	}

	/**
	 * Sets the PopUp's modal flag
	 * @param modal Modal flag to set
	 */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * Returns the PopUp's X offset from the top left corner of the visible area
	 * @return int
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * Sets the PopUp's X offset from the top left corner of the visible area
	 * @param offsetX X offset to set
	 */
	public void setOffsetX(int offsetX) {
		// The offsets position a non-dismissable pop up relative to the viewport's client area
		// origin.
		this.offsetX = offsetX;
	}

	/**
	 * Returns the PopUp's Y offset from the top left corner of the visible area
	 * @return int
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Sets the PopUp's Y offset from the top left corner of the visible area
	 * @param offsetY Y offset to set
	 */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public String getId() {
		// Intentionally blank. Pop ups do not have ids.
		return null;
	}

	/**
	 * When locked, PopUpEditPart wraps the content in a ScrollPane.
	 */
	public void setLocked(boolean isLocked) {
		locked=isLocked;
		
	}
	public boolean getLocked(){
		return locked;
	}
}
