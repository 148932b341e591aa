/*
 * Builds the comments and requirements part of the documentation dialog and maps it to
 * preference-store keys. Each section has a checkbox that includes it, an all/selected radio pair
 * and a scrolling grid of checkboxes, one per legend item of the matching legend model plus a
 * final extra box. createContent builds every widget except the include checkbox disabled.
 * loadPreferences, which must run after it, restores selections from the store and enables the
 * radios when the section is included. savePreferences writes the same keys back, and
 * package-level static getters hand the private widgets to other classes in this package. The
 * requirements section exists only when the edition allows it.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.scroll.ScrollableComposite2;

import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

public class DocumentationCommentsPanel extends DocumentationPanel {
 
  /**
   * Top-level checkbox for the comments section; its state decides whether the radios get enabled
   * on load and whether save stores an include option other than none.
   */
  private PButton includeCommentsCheck;
  private PButton allCommentsButton;
  private PButton selectedCommentsButton;
  /**
   * Grid holding only PButton checkboxes, one per comment legend item plus the extra box; load and
   * save cast every child to PButton, so adding any other control here breaks both.
   */
  private PComposite commentCategories;
  
  /**
   * Null, like the other requirement widgets, when requirementsEnabled is false, because
   * createContent then skips the whole section.
   */
  private PButton includeRequirementsCheck;
  private PButton allRequirementsButton;
  private PButton selectedRequirementsButton;
  private PComposite requirementCategories;
  
  /**
   * Read once per instance from the edition, so whether the requirement widgets exist is fixed for
   * the panel's lifetime; load, save and isRequirementsIncluded check it before touching them,
   * while the static getters do not and return null then.
   */
  private boolean requirementsEnabled = !Application.edition.isRequirementsDisabled();
	
	
  public DocumentationCommentsPanel(EVCProjectModel projectModel) {
    super(projectModel);
  }
  
	
	@Override
	public String getTitle() {
    return Messages2.getMessage("DocumentationCommentsComposite.1");
  }
	
  
	@Override
	public void createContent(PComposite contentComposite) {
    // The include checkbox goes straight into the content grid; the radios and categories sit
    // below it in an indented two-column composite.
    this.includeCommentsCheck = new PButton(contentComposite, SWT.CHECK);
    this.includeCommentsCheck.setText(Messages2.getMessage("DocumentationCommentsComposite.2"));
    this.includeCommentsCheck.addSelectionListener(new ReportSectionToggleListener(this)); 
    
    PComposite commentsComposite = new PComposite(contentComposite, SWT.NONE);
    GridLayout commentsLayout = new GridLayout(2, false);
    commentsLayout.marginHeight = 0;
    commentsLayout.marginWidth = 0;
    commentsLayout.horizontalSpacing = 20;
    commentsComposite.setLayout(commentsLayout);
    commentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ((GridData) commentsComposite.getLayoutData()).horizontalIndent = 15;
    
    // Starts selected, so a missing or unrecognised stored include value leaves the all option
    // chosen.
    this.allCommentsButton = new PButton(commentsComposite, SWT.RADIO);
    this.allCommentsButton.setText(Messages2.getMessage("DocumentationCommentsComposite.3"));
    this.allCommentsButton.setSelection(true);
    this.allCommentsButton.addSelectionListener(new ReportChildOneToggleListener(this));
    
    this.selectedCommentsButton = new PButton(commentsComposite, SWT.RADIO);
    this.selectedCommentsButton.setText(Messages2.getMessage("DocumentationCommentsComposite.4") + ":");
    this.selectedCommentsButton.addSelectionListener(new ReportChildTwoToggleListener(this));
    
    // Spans both columns so the category grid sits under the radio pair rather than beside it.
    ScrollableComposite2 commentsScroll = new ScrollableComposite2(commentsComposite);
    GridData commentsScrollData = new GridData(SWT.FILL, SWT.FILL, true, true);
    commentsScrollData.horizontalSpan = 2;
    commentsScroll.setLayoutData(commentsScrollData);
    commentsScroll.setBackgroundMode(SWT.INHERIT_DEFAULT);
    
    this.commentCategories = new ReportChildrenComposite(this, commentsScroll.getContent(), SWT.NONE);
    this.commentCategories.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout commentCategoriesLayout = new GridLayout(3, false);
    commentCategoriesLayout.marginLeft = 10;
    commentCategoriesLayout.horizontalSpacing = 20;
    this.commentCategories.setLayout(commentCategoriesLayout);
    
    // One checkbox per item of the CommentModel legend, labelled with the item name; labels are
    // what save writes and load matches, and load checks every box whose label equals a stored
    // name, so same-named items are restored together.
    for (LegendItem legendItem : projectModel.getLegendManager().getLegend("CommentModel").getLegendItems()) {
      PButton button = new PButton(this.commentCategories, SWT.CHECK);
      button.setText(legendItem.getName());
    }
    // Extra checkbox after the legend items; load and save handle it by its label text like the
    // others.
    PButton nonePartSelectedButton = new PButton(this.commentCategories, SWT.CHECK);
    nonePartSelectedButton.setText(Messages2.getMessage("DocumentationCommentsComposite.5"));
    
    this.commentCategories.pack(true);
    commentsScroll.setContentWithLayout(this.commentCategories, new GridData(SWT.FILL, SWT.FILL, true, true));
    // loadPreferences enables the radios only when the section is included, and the category grid
    // only for the selected option.
    this.commentCategories.setEnabled(false);
    this.allCommentsButton.setEnabled(false);
    this.selectedCommentsButton.setEnabled(false);
    
    
    // Built only when the edition allows requirements; otherwise the requirement fields stay null.
    if (this.requirementsEnabled) {
      this.includeRequirementsCheck = new PButton(contentComposite, SWT.CHECK);
      this.includeRequirementsCheck.setText(Messages2.getMessage("DocumentationRequirementsComposite.2"));
      this.includeRequirementsCheck.addSelectionListener(new TemplateSectionToggleListener(this)); 
      
      PComposite requirementsComposite = new PComposite(contentComposite, SWT.NONE);
      GridLayout requirementsLayout = new GridLayout(2, false);
      requirementsLayout.horizontalSpacing = 15;
      requirementsComposite.setLayout(requirementsLayout);
      requirementsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      ((GridData)requirementsComposite.getLayoutData()).horizontalIndent = 15;
      
      this.allRequirementsButton = new PButton(requirementsComposite, SWT.RADIO);
      this.allRequirementsButton.setText(Messages2.getMessage("DocumentationRequirementsComposite.3"));
      this.allRequirementsButton.setSelection(true);
      this.allRequirementsButton.addSelectionListener(new TemplateChildOneToggleListener(this));
      
      this.selectedRequirementsButton = new PButton(requirementsComposite, SWT.RADIO);
      this.selectedRequirementsButton.setText(Messages2.getMessage("DocumentationCommentsComposite.4") + ":");
      this.selectedRequirementsButton.addSelectionListener(new TemplateChildTwoToggleListener(this));
      
      ScrollableComposite2 requirementsScroll = new ScrollableComposite2(requirementsComposite);   
      GridData requirementsScrollData = new GridData(SWT.FILL, SWT.FILL, true, true);
      requirementsScrollData.horizontalSpan = 2;
      requirementsScroll.setLayoutData(requirementsScrollData);
      ((GridData) requirementsScroll.getLayoutData()).horizontalIndent = 5;
      
      this.requirementCategories = new TemplateChildrenComposite(this, requirementsScroll.getContent(), SWT.NONE);
      this.requirementCategories.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      GridLayout requirementCategoriesLayout = new GridLayout(3, false);
      requirementCategoriesLayout.marginLeft = 0;
      requirementCategoriesLayout.horizontalSpacing = 20;
      this.requirementCategories.setLayout(requirementCategoriesLayout);
      
      // Same pattern as the comments grid, fed from the RequirementModel legend.
      for (LegendItem legendItem : projectModel.getLegendManager().getLegend("RequirementModel").getLegendItems()) {
        PButton button = new PButton(this.requirementCategories, SWT.CHECK);
        button.setText(legendItem.getName());
      }
      // Reuses the local variable from the comments section; the earlier button already belongs to
      // its parent grid.
      nonePartSelectedButton = new PButton(this.requirementCategories, SWT.CHECK);
      nonePartSelectedButton.setText(Messages2.getMessage("DocumentationRequirementsComposite.5"));
      
      this.requirementCategories.pack(true);
      requirementsScroll.setContent(this.requirementCategories);
      this.requirementCategories.setEnabled(false);
      this.allRequirementsButton.setEnabled(false);
      this.selectedRequirementsButton.setEnabled(false);
    }
  }


	
	/**
	 * Stored include values are compared case-insensitively with the enum names, so the lowercase
	 * values save writes still match: "selected" becomes "SELECTED". An empty or unknown value
	 * matches nothing and leaves the widgets as createContent left them.
	 */
	@Override
	public void loadPreferences(IPreferenceStore preferenceStore) {
	  String includeValue = preferenceStore.getString("documentation_includeComments");
	  if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.NONE.name())) {
	    this.includeCommentsCheck.setSelection(false);
	  }
	  else if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.ALL.name())) {
      this.allCommentsButton.setSelection(true);
	    this.includeCommentsCheck.setSelection(true);
    }
	  else if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.SELECTED.name())) {
      this.selectedCommentsButton.setSelection(true);
      this.allCommentsButton.setSelection(false);
      this.includeCommentsCheck.setSelection(true);
      this.commentCategories.setEnabled(true);
    }
	  
	  // Categories are restored only when the selected radio ends up chosen. The stored list is
	  // split on the pipe, escaped because split takes a regex: "Bug|Note" gives "Bug" and "Note",
	  // and each box whose label equals one of them is checked; names with no matching box are
	  // ignored.
	  if (this.selectedCommentsButton.getSelection()) {
	    String[] categories = preferenceStore.getString("documentation_commentsCategories").split("\\|");
	    for (String category : categories) {
	      for (Control child : this.commentCategories.getChildren()) {
	        if (((PButton) child).getText().equals(category)) {
            ((PButton) child).setSelection(true);
	        }
	      }
	    }
	  }
		// Radios are enabled from the checkbox state after all selection changes, so a none value
		// keeps them disabled.
		if (this.includeCommentsCheck.getSelection()) {
      this.allCommentsButton.setEnabled(true);
      this.selectedCommentsButton.setEnabled(true);
    }
	  
	  // Same steps for requirements with their own keys, skipped entirely when that section was
	  // never built.
	  if (this.requirementsEnabled) {
      includeValue = preferenceStore.getString("documentation_includeRequirements");
      if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.NONE.name())) {
        this.includeRequirementsCheck.setSelection(false);
      }
      else if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.ALL.name())) {
        this.allRequirementsButton.setSelection(true);
        this.includeRequirementsCheck.setSelection(true);
      }
      else if (includeValue.toUpperCase(Locale.ENGLISH).equals(IncludeOption.SELECTED.name())) {
        this.selectedRequirementsButton.setSelection(true);
        this.allRequirementsButton.setSelection(false);
        this.includeRequirementsCheck.setSelection(true);
        this.requirementCategories.setEnabled(true);
      }
      
      if (this.selectedRequirementsButton.getSelection()) {
        String[] categories = preferenceStore.getString("documentation_requirementsCategories").split("\\|");
        for (String category : categories) {
          for (Control child : this.requirementCategories.getChildren()) {
            if (((PButton) child).getText().equals(category)) {
              ((PButton) child).setSelection(true);
            }
          }
        }
      }
      if (this.includeRequirementsCheck.getSelection()) {
        this.allRequirementsButton.setEnabled(true);
        this.selectedRequirementsButton.setEnabled(true);
      }
    }
	}

	
	/**
	 * Folds the checkbox and radios into one IncludeOption per section: an unchecked box gives
	 * NONE whatever the radios say. The name is stored lowercase, e.g. ALL as "all".
	 */
	@Override
	public void savePreferences(IPreferenceStore preferenceStore) {
	  IncludeOption includeOption = IncludeOption.NONE;
	  if (this.includeCommentsCheck.getSelection()) {
	    if (this.allCommentsButton.getSelection()) {
	      includeOption = IncludeOption.ALL;
	    }
	    else if (this.selectedCommentsButton.getSelection()) {
	      includeOption = IncludeOption.SELECTED;
	    }
	  }
		preferenceStore.setValue("documentation_includeComments", includeOption.toString().toLowerCase(Locale.ENGLISH));
    // Builds a pipe-joined list of category labels. With the all radio selected every box is
    // written, checked or not, even when the section checkbox is off, since the condition only
    // looks at the radio. Example: boxes "Bug" (checked), "Note" and the extra box, with selected
    // chosen, give "Bug".
    String categories = "";
		for (Control child : this.commentCategories.getChildren()) {
		  if (((PButton) child).getSelection() || this.allCommentsButton.getSelection()) {
		    categories += ((PButton) child).getText();
		    categories += "|";
		  }
    }
		// Drops the trailing pipe; an empty list stays empty and is stored as the empty string.
		if (categories.length() > 0) {
		  categories = categories.substring(0, categories.length() - 1);
		}
		preferenceStore.setValue("documentation_commentsCategories", categories);
		
		// Requirement keys are written only when the section exists; otherwise their stored values
		// stay unchanged.
		if (this.requirementsEnabled) {
      includeOption = IncludeOption.NONE;
      if (this.includeRequirementsCheck.getSelection()) {
        if (this.allRequirementsButton.getSelection()) {
          includeOption = IncludeOption.ALL;
        }
        else if (this.selectedRequirementsButton.getSelection()) {
          includeOption = IncludeOption.SELECTED;
        }
      }
      preferenceStore.setValue("documentation_includeRequirements", includeOption.toString().toLowerCase(Locale.ENGLISH));
      categories = "";
      for (Control child : this.requirementCategories.getChildren()) {
        if (((PButton) child).getSelection() || this.allRequirementsButton.getSelection()) {
          categories += ((PButton) child).getText();
          categories += "|";
        }
      }
      if (categories.length() > 0) {
        categories = categories.substring(0, categories.length() - 1);
      }
      preferenceStore.setValue("documentation_requirementsCategories", categories);
    }
	}


	/**
	 * Always returns the empty string, the same value the destination panel returns when its
	 * checks pass.
	 */
	@Override
	public String validate() {
    return "";
  }
	
	
	/**
	 * Reads the checkbox directly, so createContent must have run first.
	 */
	public boolean isCommentsIncluded() {
	  return this.includeCommentsCheck.getSelection();
	}
	
	
	/**
	 * Guards the null requirement widgets when the edition disables requirements.
	 */
	public boolean isRequirementsIncluded() {
	  if (!this.requirementsEnabled) {
	    return false;
	  }
	  return this.includeRequirementsCheck.getSelection();
	}
	
	
	/**
	 * Static package-level accessors give other classes in this package the private widgets of a
	 * given panel; they return null before createContent runs.
	 */
	static PButton getIncludeCommentsCheck(DocumentationCommentsPanel panel) {
	  return panel.includeCommentsCheck;
	}
	
	
	static PButton getAllCommentsButton(DocumentationCommentsPanel panel) {
	  return panel.allCommentsButton;
	}
	
	
	static PButton getSelectedCommentsButton(DocumentationCommentsPanel panel) {
	  return panel.selectedCommentsButton;
	}
	
	
	static PComposite getCommentCategories(DocumentationCommentsPanel panel) {
	  return panel.commentCategories;
	}
	
	
	/**
	 * Returns null when requirements are disabled, as the requirement widgets are never created
	 * then.
	 */
	static PButton getIncludeRequirementsCheck(DocumentationCommentsPanel panel) {
	  return panel.includeRequirementsCheck;
	}
	
	
	static PButton getAllRequirementsButton(DocumentationCommentsPanel panel) {
	  return panel.allRequirementsButton;
	}
	
	
	static PButton getSelectedRequirementsButton(DocumentationCommentsPanel panel) {
	  return panel.selectedRequirementsButton;
	}
	
	
	static PComposite getRequirementCategories(DocumentationCommentsPanel panel) {
	  return panel.requirementCategories;
	}
}
