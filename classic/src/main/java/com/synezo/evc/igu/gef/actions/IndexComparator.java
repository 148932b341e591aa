/*
 * Orders edit parts by their models' index: NavigationItem pairs in descending order, other
 * GraphicalLook pairs in ascending order, and any other pair as equal.
 */
package com.synezo.evc.igu.gef.actions;

import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.Comparator;

import org.eclipse.gef.EditPart;

class IndexComparator implements Comparator {  
	
	final CopyAction owner;
	
	IndexComparator(CopyAction owner){
		this.owner = owner;
	}
	
   @Override
public int compare(Object o1, Object o2) {  
	  // Throws ClassCastException if an element is not an EditPart or its model is not an
	  // AbstractModel.
	  AbstractModel model1= (AbstractModel)((EditPart)o1).getModel();
	  AbstractModel model2= (AbstractModel)((EditPart)o2).getModel();
     
	  if ((model1 instanceof NavigationItem) &&(model2 instanceof NavigationItem)){
	     GraphicalLook son1 = (GraphicalLook)model1;  
	     GraphicalLook son2 = (GraphicalLook)model2; 
         // Reversed order: indexes 2 and 5 give 5-2=3, so the part with index 2 sorts after the
         // one with index 5.
         return son2.getIndex()-son1.getIndex();
	     
	  }else if ((model1 instanceof GraphicalLook) &&(model2 instanceof GraphicalLook)){
		     GraphicalLook son1 = (GraphicalLook)model1;  
		     GraphicalLook son2 = (GraphicalLook)model2; 
	         return son1.getIndex()-son2.getIndex();	   
	  }

      return 0;
   }  
}
