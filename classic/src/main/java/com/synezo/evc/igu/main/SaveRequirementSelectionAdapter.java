package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.ActiveVersionOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Adaptador de selección para el boton de guardar un requerimiento.*/
	class SaveRequirementSelectionAdapter extends SelectionAdapter {

		final RequirementTabGroup tabGroup;
		SaveRequirementSelectionAdapter(RequirementTabGroup tabGroup){
			super();
			this.tabGroup = tabGroup;
		}
		
		/** Se ejecuta cada vez que se pulsa el boton para guardar el requerimiento.
		 */
		public void widgetSelected( SelectionEvent e)
		{
			// Si hay algún cambio sin aplicar o el requerimiento está guardado como borrador se realiza el cambio
			boolean dirty = RequirementTabGroup.hasPendingChangesOf(this.tabGroup) || RequirementTabGroup.isDirtyOf(this.tabGroup);
			
			// A save writes a new state only when there are pending edits or the requirement is a
			// draft.
			if ( dirty ) {
				// Modelo de seguimiento con los datos del requerimiento
				RequirementModel oldModel = new RequirementModel();
				oldModel.setCreator( RequirementTabGroup.authorTextOf(this.tabGroup)!= null? RequirementTabGroup.authorTextOf(this.tabGroup).getText() : "" );
				
				RequirementVersionModel oldVersion = new RequirementVersionModel();
				oldVersion.setFixFieldValue( RequirementFixField.DESCRIPTION, RequirementTabGroup.descriptionTextOf(this.tabGroup)!=null? RequirementTabGroup.descriptionTextOf(this.tabGroup).getTextContent() : "");
				oldVersion.setFixFieldValue( RequirementFixField.JUSTIFICATION, RequirementTabGroup.justificationTextOf(this.tabGroup)!= null? RequirementTabGroup.justificationTextOf(this.tabGroup).getTextContent() : "" );
				oldVersion.setFixFieldValue( RequirementFixField.COMMENTS, RequirementTabGroup.commentsTextOf(this.tabGroup)!= null? RequirementTabGroup.commentsTextOf(this.tabGroup).getTextContent() : "" );
				oldVersion.setFixFieldValue( RequirementFixField.FIT_CRITERIA, RequirementTabGroup.fitCriteriaTextOf(this.tabGroup)!= null? RequirementTabGroup.fitCriteriaTextOf(this.tabGroup).getTextContent() : "" );
				oldVersion.setFixFieldValue( RequirementFixField.TEST, RequirementTabGroup.testTextOf(this.tabGroup)!= null? RequirementTabGroup.testTextOf(this.tabGroup).getTextContent() : "" );
				
				for ( String fieldName: RequirementTabGroup.fieldControlsOf(this.tabGroup).keySet() ){
					FieldValue fieldValue = oldVersion.getField( fieldName );
					PComposite composite = RequirementTabGroup.fieldControlsOf(this.tabGroup).get( fieldName );
					
					// A PText control is read as text. Any other control is cast to FontStyleComposite, so
					// a third control type would throw ClassCastException.
					if ( composite instanceof PText ){
						fieldValue.setValue( ((PText)composite).getText() );
					}else{
						fieldValue.setValue( ((FontStyleComposite)composite).getValue() );
					}					
				}

				// Si se hizo el cambio y lo estaba como borrador cambiar el autor
				if ( RequirementTabGroup.isDirtyOf(this.tabGroup)){
					RequirementTabGroup.requirementsManagerOf(this.tabGroup).setLastAuthor( RequirementTabGroup.authorTextOf(this.tabGroup).getText() );					
				}
				// Si se cambio el nombre tambien hay que cambiar el autor
				else if ( RequirementTabGroup.isNameEditedOf(this.tabGroup) && RequirementTabGroup.fieldControlsOf(this.tabGroup).get(RequirementFixField.AUTHOR.getName()) != null ){
					RequirementTabGroup.requirementsManagerOf(this.tabGroup).setLastAuthor( ((PText)RequirementTabGroup.fieldControlsOf(this.tabGroup).get(RequirementFixField.AUTHOR.getName())).getText() );
				}
				
				// The change goes through the shared command stack like the other editing
				// operations here.
				ActiveVersionOperation comm = new ActiveVersionOperation( RequirementTabGroup.requirementsManagerOf(this.tabGroup), RequirementTabGroup.requirementOf(this.tabGroup), oldModel, RequirementTabGroup.versionOf(this.tabGroup), oldVersion );
		    	OperationCommand cmd = new OperationCommand( comm );
				Application.commandStack.execute( cmd );
			}
			else{
				// With nothing changed, the current requirement and version are passed as both the
				// old and the new state.
				ActiveVersionOperation comm = new ActiveVersionOperation( RequirementTabGroup.requirementsManagerOf(this.tabGroup), RequirementTabGroup.requirementOf(this.tabGroup), RequirementTabGroup.requirementOf(this.tabGroup), RequirementTabGroup.versionOf(this.tabGroup), RequirementTabGroup.versionOf(this.tabGroup) );
		    	OperationCommand cmd = new OperationCommand( comm );
				Application.commandStack.execute( cmd );
			}

		}// widgetSelected
	}
