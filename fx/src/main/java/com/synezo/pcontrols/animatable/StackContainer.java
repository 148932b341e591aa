/*
 * A stack of keyed pages of which one is meant to be visible; the current page is the first
 * visible child in stack order. showPage switches pages instantly. switchPage either does the same
 * or fades the current page out and the new one in, in sequence. hideCurrentPage hides or fades
 * the current page and then runs a callback. The shared transition field guards only switchPage: a
 * new animated switch is ignored until the previous one has stopped.
 */
package com.synezo.pcontrols.animatable;

import java.util.HashMap;

import javafx.animation.Animation.Status;
import javafx.animation.FadeTransition;
import javafx.animation.SequentialTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class StackContainer  extends StackPane {

	public static final String ID 	 					= "PStackContainer";
	protected HashMap<String,Node> nodes 				= new HashMap<String,Node>();
	protected SequentialTransition transition;
	
	public void addPage(String key, Node node) {
		this.getChildren().add(node);
		// Earlier pages are hidden while the new node keeps its own visibility. A repeated key
		// replaces the map entry, but the old node stays a child.
		for(Node n : nodes.values())
			n.setVisible(false);
		nodes.put(key,  node);
	}
	
	public void showPage(String key) {
		Node currentPage 			= getCurrentPage();
		if(currentPage != null)
			currentPage.setVisible(false);
		Node page 					= getPage(key);
		page.setVisible(true);
		page.setOpacity(1);
		// toFront moves the page to the end of the child list, so it draws on top.
		page.toFront();
	}
	
	public Node getCurrentPage() {
		// Children are scanned in list order and the first visible one is returned, or null.
		for(Node n : this.getChildren()) {
			if(n.isVisible())
				return n;
		}
		return null;
	}
	
	public Node getPage(String key) {
		return nodes.get(key);
	}
	
	public void hideCurrentPage(boolean animated, Runnable onFinished) {
		final Node currentPage = getCurrentPage();
		if(currentPage != null) {
			if(animated) {
				FadeTransition ft = createFade(currentPage, false);
				// This handler replaces the one createFade installed, so it hides the page itself.
				// onFinished must be non-null, and every branch runs it once.
				ft.setOnFinished(e -> {
					currentPage.setVisible(false);
					onFinished.run();
				});
				ft.play();
			}
			else {
				currentPage.setVisible(false);
				onFinished.run();
			}
		}
		else onFinished.run();
	}
	
	public void switchPage(String key, boolean animated) {
		Node page = getPage(key);
		if(page != null) {
			Node currentPage = getCurrentPage();
			if(animated) {
				// While a switch animation runs, further animated switches are dropped, not
				// queued.
				if(transition == null || 
					(transition != null && transition.getStatus().equals(Status.STOPPED))) {
					if(currentPage != null) {
						FadeTransition hide = createFade(currentPage, false);
						// Building the show fade makes the new page visible at opacity 0 at once,
						// so both pages are visible during the fade-out.
						FadeTransition show = createFade(page, true);
						transition = new SequentialTransition(hide,show);
					}
					else {
						FadeTransition show = createFade(page, true);
						transition = new SequentialTransition(show);
					}
					
					transition.play();
				}
			}
			else {
				showPage(key);
			}
		}
	}
	
	private FadeTransition createFade(Node n, boolean isShow) {
		FadeTransition ft 		= new FadeTransition(Duration.millis(500), n);
		
		if(isShow) {
			n.setOpacity(0);
			n.setVisible(true);
			ft.setFromValue(0);
			ft.setToValue(1);
		}
		else {
			ft.setFromValue(1);
			ft.setToValue(0);
		}
		ft.setAutoReverse(false);
		ft.setOnFinished(new EventHandler<ActionEvent>(){
			@Override public void handle(ActionEvent e) {
				// Each fade ends by setting visibility to match its direction, so a faded-out page
				// is hidden.
				n.setVisible(isShow);
			}
		});
		return ft;
	}
}
