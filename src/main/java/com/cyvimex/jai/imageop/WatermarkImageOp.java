/*
 * Holds a source image and a logo image for watermarking, and works out where the logo goes. Each
 * setter disposes the image it replaces. Given a string, a setter loads the image from that path
 * with JAI's fileload operation, and an empty logo path switches the operation off. render checks
 * both images and measures the logo as it will be drawn for the chosen orientation. It then
 * anchors the logo at the bottom-right corner of the source and returns the source image itself.
 * setAnchorPoint only takes effect once a source image is set.
 */
package com.cyvimex.jai.imageop;

import com.cyvimex.jai.ImageManager;

import java.awt.Dimension;
import java.awt.Point;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public abstract class WatermarkImageOp implements ImageOp
{
  /**
   * Orientation codes for setOrientation; render treats only VERTICAL as turned and every other
   * value as horizontal.
   */
  public static final int HORIZONTAL = 1;
  public static final int VERTICAL = 2;

  PlanarImage mSrcImage = null;
  PlanarImage mLogoImage = null;
  /**
   * Logo width and height, recalculated by render for the current orientation.
   */
  Dimension mLogoDim = null;
  /**
   * Top-left corner of the logo on the source; render overwrites any value set by setAnchorPoint.
   */
  Point mAnchor = null;
  ImageManager mImageManager = ImageManager.getInstance();
  int miOrientation = HORIZONTAL;
  boolean mbEnabled = true;

  public void setSourceImage(PlanarImage pSrc)
  {
    if (mSrcImage != null)
    {
      // The previous image is disposed before it is replaced, so a caller must not keep using it.
      mSrcImage.dispose();
    }

    mSrcImage = pSrc;
  }

  public void setSourceImage(String pstrSrc) throws IllegalArgumentException
  {
    if (mSrcImage != null)
    {
      mSrcImage.dispose();
    }

    try
    {
      // Any runtime failure while loading is reported as an IllegalArgumentException carrying the
      // JAI message.
      mSrcImage = JAI.create("fileload", pstrSrc);
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      throw new IllegalArgumentException("Invalid source image path.  "
                                         + e.getMessage());
    }
  }

  public PlanarImage getSourceImage()
  {
    return mSrcImage;
  }

  public void setLogoImage(PlanarImage pLogoImage)
  {
    if (mLogoImage != null)
    {
      mLogoImage.dispose();
    }

    mLogoImage = pLogoImage;

    // The logo size is captured here; render turns it for a VERTICAL logo.
    mLogoDim = new Dimension(mLogoImage.getWidth(),
                             mLogoImage.getHeight());
  }

  public void setLogoImage(String pstrLogo) throws IllegalArgumentException
  {
    // A null, empty or blank path switches the watermark off instead of failing, and the current
    // logo is kept.
    if( pstrLogo == null || pstrLogo.trim().equals(""))
    {
      setEnabled(false);
    }
    else
    {
      if (mLogoImage != null)
      {
        mLogoImage.dispose();
      }

      try
      {
        mLogoImage = JAI.create("fileload", pstrLogo);

        mLogoDim = new Dimension(mLogoImage.getWidth(),
                                 mLogoImage.getHeight());

        // A successful load turns the operation back on after a blank path switched it off.
        setEnabled( true );
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new IllegalArgumentException("Invalid logo image path.  "
                                           + e.getMessage());
      }
    }
  }

  public PlanarImage getLogoImage()
  {
    return mLogoImage;
  }

  public void setAnchorPoint(Point p) throws IllegalArgumentException
  {
    if (mSrcImage != null)
    {
      // Both bounds are inclusive, so a point exactly on getMaxX or getMaxY is accepted.
      if (p.x < mSrcImage.getMinX() || p.x > mSrcImage.getMaxX())
      {
        throw new IllegalArgumentException("Invalid anchor X coordinate.");
      }
      else if (p.y < mSrcImage.getMinY() || p.y > mSrcImage.getMaxY())
      {
        throw new IllegalArgumentException("Invalid anchor Y coordinate.");
      }
    }
    else
    {
      // Without a source image there is nothing to check against, so the call is ignored and the
      // anchor is left as it was.
      return;
    }

    mAnchor = p;
  }

  public void setOrientation(int piOrientation)
  {
    miOrientation = piOrientation;
  }

  public Dimension getDimension()
  {
    if(mSrcImage == null)
      return null;

    return new Dimension(mSrcImage.getWidth(), mSrcImage.getHeight());
  }

  public PlanarImage render() throws IllegalArgumentException
  {
    // When disabled, the source is handed back without any checks, even if it is null.
    if(!isEnabled())
      return mSrcImage;

    if (mSrcImage == null)
    {
      throw new IllegalArgumentException("Source image cannot be null.");
    }

    if (mLogoImage == null)
    {
      throw new IllegalArgumentException("Logo image cannot be null.");
    }

    // Bottom right, by the logo's size as drawn: a VERTICAL logo is turned by 90 degrees.
    boolean pbTurned = (miOrientation == VERTICAL);
    // Example: a 100x40 logo drawn VERTICAL takes up 40x100.
    mLogoDim = new Dimension(pbTurned ? mLogoImage.getHeight() : mLogoImage.getWidth(),
                             pbTurned ? mLogoImage.getWidth() : mLogoImage.getHeight());
    // With an 800x600 source and that 40x100 logo, the anchor is (760, 500); a logo larger than
    // the source gives a negative coordinate.
    int x = mSrcImage.getWidth() - mLogoDim.width;
    int y = mSrcImage.getHeight()- mLogoDim.height;

    mAnchor = new Point( x, y );

    // The source image itself is returned, while the logo size and anchor stay in the fields.
    return mSrcImage;
  }

  public void setEnabled(boolean pbEnabled)
  {
    mbEnabled = pbEnabled;
  }

  public boolean isEnabled()
  {
    return mbEnabled;
  }

  protected void finalize() throws Throwable
  {
    // Releases both images when the object is collected, then clears the fields.
    if (mSrcImage != null)
    {
      mSrcImage.dispose();
    }

    if (mLogoImage != null)
    {
      mLogoImage.dispose();
    }

    mSrcImage = null;
    mLogoImage = null;

    super.finalize();
  }

}
