/*
 * Keeps the properties panel in step with the editor's selection and with changes to the selected
 * model objects. selectionChanged decides which looks the panel edits, detaches this controller as
 * property listener from the previous looks, and attaches it to the new ones, to the item groups
 * of containers and, for category items, to the business objects manager and each business object.
 * Every change event then goes through handlePropertyChange, which routes it by property name to a
 * setter or refresh on the panel. Events from looks pass only while listening is true, while
 * notifyChange calls from the command stack are handled regardless.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.editDomain.EditDomainListener;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.TabbedBoxOverlay;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class TreeSitePaletteController implements ISelectionChangedListener, PropertyChangeListener, EditDomainListener {

	/**
	 * Created and owned by this controller; dispose disposes it.
	 */
	private PropertiesPanel propertyPalette;
	/**
	 * Looks the panel currently edits. removeListeners walks this list, so every branch of
	 * selectionChanged calls it before clearing or refilling the list.
	 */
	private List<GraphicalLook> selectedLooks;
	private EVCProjectModel model;
	private BusinessObjectsManager businessObjectsManager;
	/**
	 * Set by onStateChanged; while false, propertyChange drops events.
	 */
	private boolean listening = true;

	/**
	 * Registers with the shared command stack for notifyChange; dispose must run to unregister.
	 */
	public TreeSitePaletteController(PComposite parent, EVCProjectModel model, AbstractEVCGefEditor editor) {
		propertyPalette = new PropertiesPanel(parent, model, editor);
		selectedLooks = new ArrayList<GraphicalLook>();
		this.model = model;
		businessObjectsManager = this.model.getBusiness_objects_manager();
		Application.commandStack.addOperationListener(this);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The event source must be a GraphicalViewer, and a NavigationViewer when a tabbed box is
		// selected alone.
		GraphicalViewer viewer = (GraphicalViewer) event.getSource();
		List selectedParts = viewer.getSelectedEditParts();
		// Group parents, table lines and non-look parts are removed before counting, so the
		// branches below depend on the filtered size.
		selectedParts = this.selectableParts(selectedParts);
		if (selectedParts.size() == 1) {
			GraphicalLook selectedLook = (GraphicalLook) ((AbstractGraphicalEditPart) selectedParts.get(0)).getModel();
			// Selecting a look that is already in the list does nothing unless the panel is
			// locked; a locked panel is reloaded with the same look.
			if (!this.selectedLooks.isEmpty() && this.selectedLooks.contains(selectedLook) && !this.propertyPalette.isLocked()) {
				return;
			} else {
				// Listeners come off the old looks before the list is replaced, or they would stay
				// attached.
				this.removeListeners();
				this.selectedLooks.clear();
				this.selectedLooks.add(selectedLook);
				// For a selected tabbed box, keep its resolved tab in the selection
				if (selectedLook instanceof TabbedBox) {
					TabbedBoxOverlay layoutListener = ((NavigationViewer) viewer).getLayoutListener();
					// When the overlay resolves a tab for the box, the list holds that tab instead
					// of the box, while showLook and addListeners below still receive the box.
					if (layoutListener.resolveTab((TabbedBox) selectedLook) != null) {
						this.selectedLooks.remove((TabbedBox) selectedLook);
						this.selectedLooks.add(layoutListener.resolveTab((TabbedBox) selectedLook));
					}
				}
				this.showLook(selectedLook);
				this.addListeners(selectedLook);
				
				// For a row, after the row itself is shown, the panel's look list is set to the
				// models of the row part's child edit parts.
				if (selectedLook instanceof Row) {
					List rowLooks = new ArrayList();
					for (Object cell : ((EditPart) selectedParts.get(0)).getChildren()) {
						rowLooks.add((GraphicalLook)((EditPart) cell).getModel());
					}
					this.updatePanelForLooks(rowLooks);
				}
			}
		} else if (selectedParts.size() > 1) {
			this.removeListeners();
			List<GraphicalLook> oldLooks = new ArrayList<GraphicalLook>();
			oldLooks.addAll(selectedLooks);
			this.selectedLooks.clear();
			for (Object object : selectedParts) {
				GraphicalLook look = (GraphicalLook) ((EditPart) object).getModel();
				// A row in a multi-selection adds its cells instead of itself.
				if (look instanceof Row) {
					this.selectedLooks.addAll(((Row)look).getCellList());
				} else {
					this.selectedLooks.add(((GraphicalLook) ((EditPart) object).getModel()));
				}
				
			}
			// Uniform means every look has the first one's runtime class name: two TextCells are
			// uniform, a TextCell with a RichText is not.
			boolean allTheSame = true;
			GraphicalLook model = selectedLooks.get(0);
			for (GraphicalLook graphicalLook : selectedLooks) {
				if (!graphicalLook.getClass().getName().equals(model.getClass().getName())) {
					allTheSame = false;
				}
			}
			boolean allTheSameOld = true;
			// The previous selection gets the same uniformity test; model now refers to its first
			// look.
			if (!oldLooks.isEmpty()) {
				model = oldLooks.get(0);
				for (GraphicalLook graphicalLook : oldLooks) {
					if (!graphicalLook.getClass().getName().equals(model.getClass().getName())) {
						allTheSameOld = false;
					}
				}
				if (allTheSame && allTheSameOld) {
					// Both uniform: the panel is reloaded with the last new look only when the
					// class changed, or for form fields when the attribute type changed; otherwise
					// it keeps its current panel and only gets the new look list below.
					if (!model.getClass().getName().equals(selectedLooks.get(0).getClass().getName())
							|| (model instanceof AttributeForm && !((AttributeForm) model).getAttType().equals(((AttributeForm) selectedLooks.get(0)).getAttType()))) {
						showLook(selectedLooks.get(selectedLooks.size() - 1));
					}
				}
			} else {
				// No previous selection counts as non-uniform, so a uniform new selection is
				// always shown.
				allTheSameOld = false;
			}
			// Also reached when a mixed old selection becomes uniform. A mixed new selection never
			// calls showLook, so the panel keeps what it showed before.
			if (allTheSame && !allTheSameOld) {
				showLook(selectedLooks.get(selectedLooks.size() - 1));
			}
			for (GraphicalLook look : selectedLooks) {
				this.addListeners(look);
			}
			// The panel always receives the full list and rebuilds its specific part, even when
			// showLook was skipped.
			this.updatePanelForLooks(this.selectedLooks);
			this.propertyPalette.refreshSpecificCompo();
		} else {
			// Empty filtered selection: detach and show the empty state.
			if (this.propertyPalette != null) {
				this.removeListeners();
				this.selectedLooks.clear();
				this.showLook((GraphicalLook) null);
			}
		}
	}

	private void showLook(GraphicalLook look) {
		// Null means nothing to edit and switches the panel to its empty state.
		if (look != null) {
			this.propertyPalette.setLook(look);
		} else {
			this.propertyPalette.showEmptyState();
		}
	}

	/**
	 * Drops group parents via EditPartGroupUtils, then any part whose model is a TableLine or not a
	 * GraphicalLook.
	 */
	private List selectableParts(List selected) {
		List oldList = new ArrayList();
		// The loop iterates the input list and removes from the list returned here.
		List newList = EditPartGroupUtils.excludeGroupParents(selected);
		for (Object object : selected) {
			// The empty branch keeps parts whose model is a GraphicalLook but not a TableLine.
			if ((!(((EditPart) object).getModel()instanceof TableLine)) && ((EditPart) object).getModel() instanceof GraphicalLook){

			}else{
				newList.remove(object);
			}
		}
		return newList;
	}

	private void addListeners(GraphicalLook look) {
		// For a container, events of both the container and its item group reach this controller.
		if (look instanceof ItemContainer) {
			ItemContainer cont = (ItemContainer) look;
			ItemGroup group = cont.getItemGroup();
			cont.addPropertyChangeListener(this);
			group.addPropertyChangeListener(this);
		} else {
			look.addPropertyChangeListener(this);
		}
		// Category items also need events from the business objects manager and from every
		// business object it lists at this moment.
		if (look instanceof CategoryItem) {
			businessObjectsManager.addPropertyChangeListener(this);
			for (BusinessObject bo : (List<BusinessObject>) (List) businessObjectsManager.getBusinessObjectsList()) {
				bo.addPropertyChangeListener(this);
			}
		}
	}

	private void updatePanelForLooks(List<GraphicalLook> selectedLooks) {
		this.propertyPalette.setLooks(selectedLooks);

	}

	public void refresh() {
		this.propertyPalette.refreshAll();
	}

	private void handlePropertyChange(String _propertyName, Object _source, Object _oldValue, Object _newValue) {
		// No change is handled while EditorManager reports page load events or is busy.
		if (!EditorManager.firePageLoadEvents && !EditorManager.busy) {
			if (_propertyName.equals("textCellEditorChange")) {
				// A LookNFeel as new value is applied with flag false; otherwise the old value is
				// cast to LookNFeel and applied with flag true. Padding comes from the source look
				// in both cases and is skipped when null.
				if (_newValue instanceof LookNFeel) {
					TextStyle value = ((LookNFeel) _newValue).getTextStyle();
					FontStyle font = ((LookNFeel) _newValue).getFontStyle();
					this.propertyPalette.setTextStyle(value, font, false);
					PaddingStyle padding = ((GraphicalLook) _source).getLookNFeel().getPaddingStyle();
					if (padding != null) {
						this.propertyPalette.setPaddingStyle(padding , false);
					}
				} else {
					TextStyle value = ((LookNFeel) _oldValue).getTextStyle();
					FontStyle font = ((LookNFeel) _oldValue).getFontStyle();
					this.propertyPalette.setTextStyle(value, font, true);
					PaddingStyle padding = ((GraphicalLook) _source).getLookNFeel().getPaddingStyle();
					if (padding != null) {
						this.propertyPalette.setPaddingStyle(padding , true);
					}
				}
			}else if (_propertyName.equals("refresh_fonts")) {
				this.propertyPalette.refreshTextEditor();
			} else if (!this.propertyPalette.isDisposed() && _propertyName.equals("vertex_moved")) {
				// From here on each branch first checks that the panel is not disposed; the two
				// text branches above do not.
				this.propertyPalette.refreshAll();
			} else if (!this.propertyPalette.isDisposed()
					&& (_propertyName.equals("_refresh_properties") || _propertyName.equals("autofit_text"))) {
				// These only rebuild the type-specific part of the panel.
				this.propertyPalette.refreshSpecificCompo();
			} else if (!this.propertyPalette.isDisposed() && _propertyName.equals("p_modify_image")) {
				// After an image change the source look is loaded into the panel again.
				this.propertyPalette.refreshSpecificCompo();
				this.showLook((GraphicalLook) _source);
			} else if (!this.propertyPalette.isDisposed()) {
				if (_propertyName.equals(CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
					// Anything other than a PositioningStyle, including null, falls back to a
					// refresh from the model.
					if (_newValue != null && _newValue instanceof PositioningStyle) {
						this.propertyPalette.setPositioningStyle((PositioningStyle) _newValue);
					} else {
						this.propertyPalette.refreshPositioning();
					}
				} else if (_propertyName.equals(CssStylePropertyType.P_DIMENSION_STYLE.getName()) || _propertyName.equals("autofit_text")) {
					// For tables the panel gets the table's own current dimension style, and only
					// when the event carried a DimensionStyle and the table has one.
					if (_source instanceof AbstractTable) {
						DimensionStyle dimension = ((AbstractTable) _source).getLookNFeel().getDimensionStyle();
						if (_newValue != null && _newValue instanceof DimensionStyle && dimension != null) {
							this.propertyPalette.setDimensionStyle(dimension);
						}
					} else {
						if (_newValue != null && _newValue instanceof DimensionStyle) {
							this.propertyPalette.setDimensionStyle((DimensionStyle) _newValue);
						} else {
							this.propertyPalette.refreshAll();
						}
					}
				} else {
					if (_propertyName.equals(CssStylePropertyType.P_ROTATION_STYLE.getName())) {
						// Casting null succeeds, so a removed style reaches these setters as null.
						this.propertyPalette.setRotationStyle((RotationStyle) _newValue);
					} else if (_propertyName.equals(CssStylePropertyType.P_BACKGROUND_STYLE.getName())) {
						this.propertyPalette.setBackgroundStyle((BackgroundStyle) _newValue);
					} else if (_propertyName.equals(CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName())) {
						this.propertyPalette.setSvgBackgroundStyle((SVGBackgroundStyle) _newValue);
					} else if (_propertyName.equals(CssStylePropertyType.P_TRANSPARENCY_STYLE.getName())) {
						this.propertyPalette.setTransparencyStyle((TransparencyStyle) _newValue);
					} else if (_propertyName.equals(CssStylePropertyType.P_LAYOUT_STYLE.getName())) {
						this.propertyPalette.setLayoutStyle((LayoutStyle) _newValue);
						this.propertyPalette.refreshSpecificCompo();
					} else if (_propertyName.equals(CssStylePropertyType.P_FONT_STYLE.getName()) || _propertyName.equals(CssStylePropertyType.P_TEXT_STYLE.getName())) {
						// Font and text style changes share one text refresh followed by a full
						// panel refresh.
						this.propertyPalette.refreshTextStyle((CssStyle) _newValue);
						this.propertyPalette.refreshAll();
					} else if (_propertyName.equals(CssStylePropertyType.P_PADDING_STYLE.getName())) {
						this.propertyPalette.setPaddingStyle((PaddingStyle) _newValue, true);
						this.propertyPalette.refreshAll();
					} else if (_propertyName.equals(CssStylePropertyType.P_BORDER_STYLE.getName())) {
						this.propertyPalette.setBorderStyle((BorderStyle) _newValue);
						this.propertyPalette.refreshAll();
					} else if (_propertyName.equals(CssStylePropertyType.P_EFFECT_STYLE.getName())) {
						this.propertyPalette.setShadowStyle((EffectStyle) _newValue);
					} else if (_propertyName.equals(CssStylePropertyType.P_SPACING_STYLE.getName())) {
						this.propertyPalette.setSpacingStyle((SpacingStyle) _newValue);
						this.propertyPalette.refreshAll();
					} else if (_propertyName.equals("lockedSelection")) {
						this.propertyPalette.refreshPositioning();
						this.propertyPalette.refreshAll();
					}
				}
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events from listened objects are gated here; notifyChange is not.
		if (listening) {
			this.handlePropertyChange(evt.getPropertyName(), evt.getSource(), evt.getOldValue(), evt.getNewValue());
		}
	}

	/**
	 * Detaches from the looks, disposes the panel, then leaves the command stack.
	 */
	public void dispose() {
		this.removeListeners();
		if (this.propertyPalette != null) {
			this.propertyPalette.dispose();
		}
		Application.commandStack.removeOperationListener(this);
	}

	/**
	 * Mirrors addListeners, reading the business objects list again at removal time.
	 */
	private void removeListeners() {
		if (this.selectedLooks != null) {
			for (GraphicalLook graphicalLook : this.selectedLooks) {
				graphicalLook.removePropertyChangeListener(this);
				if (graphicalLook instanceof ItemContainer) {
					ItemContainer cont = (ItemContainer) graphicalLook;
					ItemGroup group = cont.getItemGroup();
					cont.removePropertyChangeListener(this);
					group.removePropertyChangeListener(this);
				}
				if (graphicalLook instanceof CategoryItem) {
					businessObjectsManager.removePropertyChangeListener(this);
					for (BusinessObject bo : (List<BusinessObject>) (List) businessObjectsManager.getBusinessObjectsList()) {
						bo.removePropertyChangeListener(this);
					}
				}
			}
		}
	}

	public PropertiesPanel getPropertyPalette() {
		return this.propertyPalette;
	}

	@Override
	public void notifyChange(String _propertyName, Object _source, Object _oldValue, Object _newValue) {
		// Command stack notifications bypass the listening flag.
		this.handlePropertyChange(_propertyName, _source, _oldValue, _newValue);
	}

	/**
	 * Update enable state
	 * 
	 * @param enable
	 */
	@Override
	public void onStateChanged(boolean enable) {
		this.listening = enable;
	}

}
