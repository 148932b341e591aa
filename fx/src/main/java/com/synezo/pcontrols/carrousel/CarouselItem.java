package com.synezo.pcontrols.carrousel;

import java.io.File;

/**
 * Holds the image file for one Carousel page, plus the carousel it was created for.
 */
public class CarouselItem
{
  private File file;
  private Carousel carousel;
  
  public CarouselItem(Carousel carousel) {
    this.carousel = carousel;
  }
  
  /**
   * @return the carousel
   */
  public Carousel getCarousel( )
  {
    return carousel;
  }
  
  /**
   * @param file the file to set
   */
  public void setFile( File file )
  {
    this.file = file;
  }
  
  /**
   * @return the file
   */
  public File getFile( )
  {
    return file;
  }
}
