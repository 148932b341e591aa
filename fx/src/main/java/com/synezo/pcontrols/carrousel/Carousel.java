/*
 * Shows one page per added image file and advances through the pages automatically. Items are
 * collected with addItem. startCarousel then sets the page count and page factory, starts a
 * repeating timer and listens for page changes. The timer runs on a background thread and posts
 * each step to the JavaFX thread. An advancing flag tells the listener whether a change came from
 * the timer, so only other changes, such as a click on a page, restart the timer. Automatic
 * advancing stops on the last page.
 */
package com.synezo.pcontrols.carrousel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Pagination;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.PaginationSkin;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class Carousel extends Pagination{
  public static final String ID = "PCarousel";

  
  List<CarouselItem> items = new ArrayList<CarouselItem>();
  Timer timer;
  TimerTask timerTask;
  
  /**
   * True only while the timer itself is changing the page, so the page listener ignores that
   * change.
   */
  boolean advancing;
  public Carousel(){
    this.getStyleClass().add("bullet");
  }

  @Override
  protected Skin<?> createDefaultSkin( )
  {
    return new PaginationSkin( this );
  }

  public CarouselItem addItem(File file){
    CarouselItem ci = new CarouselItem( this );
    ci.setFile( file );
    items.add( ci );
    return ci;
  }
  
  /**
   * Must be called after adding all items
   */
  public void startCarousel(){
      // The page count is fixed from the items present at this moment.
      this.setPageCount( items.size() );
      this.setPageFactory( new Callback<Integer, Node>()
      {
      
        @Override
        public Node call(Integer v)
        {

          return Carousel.this.createPage(v);
        }
      }
              );
      
      System.out.println("auto start");
      startTimer();
      
      this.currentPageIndexProperty().addListener( new ChangeListener<Number>(){
        @Override
        public void changed( ObservableValue<? extends Number> arg0, Number arg1, Number arg2 )
        {
          if(!Carousel.this.advancing)
            Carousel.this.onPageChanged();
          
        }
      } );
      
  }
  
  
  /**
   * Restarts the 3 s countdown after a page change not made by the timer, unless the new page is
   * the last one.
   */
  private void onPageChanged(){
    stopTimer();
    if(this.getCurrentPageIndex()<items.size()-1)
      startTimer();
    
  }
  
  /**
   * Cancels the task and the timer, then drops the timer reference so startTimer can create a new
   * one. Does nothing when no timer is running.
   */
  private void stopTimer(){
    if(timer!=null){ 
      timerTask.cancel();
      timer.cancel();
      timer=null;
    }
  }
  
  
  private void startTimer()
  {
    if(timer==null){
      // Daemon timer, so it does not keep the JVM alive.
      timer = new Timer(true);
      
      timerTask = new TimerTask () {
        @Override
        public void run() {
          // The TimerTask runs on the timer thread, so the page change is posted to the JavaFX
          // application thread.
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              System.out.println(System.currentTimeMillis());
              if(Carousel.this.getCurrentPageIndex()<items.size()-1)
              {
                advancing = true;
                Carousel.this.setCurrentPageIndex(Carousel.this.getCurrentPageIndex()+1);
                advancing = false;
                // Reaching the last page ends the cycle; the carousel does not wrap back to the
                // first page.
                if(Carousel.this.getCurrentPageIndex()==items.size()-1)
                {
                  System.out.println("stop timertask");
                  stopTimer  ();
                }
              }
            }
          });
        }
      };
      
      // This will start the timer and run the task after 3 seconds,  
      // and subsequently will also repeat the timer every three seconds
      timer.schedule(timerTask, 3000 , 3000);
      
        }
    }
  
  
  /**
   * Called by the page factory; loads the item's file as an image through its file URI.
   */
  public VBox createPage(int index){
    
    ImageView imageView = new ImageView(); 
    File f = items.get(index).getFile();
    imageView.setImage(new Image(f.toURI().toString()));

    final VBox container = new VBox();
    container.getChildren().add( imageView );
    
    
    container.setOnMouseClicked( new EventHandler<MouseEvent>()
    {
      @Override
      public void handle( MouseEvent arg0 )
      {
       // A click advances one page unless the carousel is already on the last page. This change
       // passes through the page listener and so restarts the timer.
       if(Carousel.this.getCurrentPageIndex()<items.size()-1) Carousel.this.setCurrentPageIndex( Carousel.this.getCurrentPageIndex()+1 );
      }
    } );
   return container;
  }

}
