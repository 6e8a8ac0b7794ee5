/*
 * Crops the source image to a rectangle set with setCropArea. The source and the rectangle's x, y,
 * width and height go as floats to the JAI crop operator. In restrictive mode, the default, the
 * width and height are first trimmed to the source bounds.
 */
package com.cyvimex.jai.imageop;

import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Implements the crop operation.
 *
 */
public class CropImageOp extends AbstractImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

    public void setCropArea(Rectangle pRect) {
        mCropRect = pRect;
    }
    public void setRestrictive(boolean pbRestrictive) {
        mbRestrict = pbRestrictive;
    }
    public PlanarImage render() throws IllegalArgumentException {
        if (!isEnabled()) {
            return super.render();   // A disabled op passes its source on.
        }
        super.render();   // Performs checks.

        // Enabled rendering needs both a source, checked by the super call, and a crop rectangle.
        if (mCropRect == null) {
            throw new IllegalArgumentException(
                "The CropImageOp requires a non-null crop area rectangle.");
        }

        ParameterBlock pb = new ParameterBlock();
        float x = (float) mCropRect.getX();
        float y = (float) mCropRect.getY();
        float width = (float) mCropRect.getWidth();
        float height = (float) mCropRect.getHeight();

        System.out.println("CROP RECT [" + mCropRect + "]");
        System.out.println("SOURCE WIDTH [" + mSrc.getWidth() + "]");
        System.out.println("SOURCE HEIGHT [" + mSrc.getHeight() + "]");

        // Restrict crop rectangle to the bounds of the current image.
        if (mbRestrict) {
            // Only the far edges are trimmed, and x and y pass unchanged: with a source 100 wide,
            // x = 80 and width = 50, width becomes 100 - 80 = 20.
            if ((width + x) > mSrc.getWidth()) {
                System.out.println("RESTRICTING WIDTH");
                width = mSrc.getWidth() - x;
            }
            if ((height + y) > mSrc.getHeight()) {
                System.out.println(
                    "RESTRICTING HEIGHT: SRC HEIGHT [" +
                    mSrc.getHeight() + "] HEIGHT+Y[" + (height+y) + "]");
                height = mSrc.getHeight() - y;
            }
        }

        pb.addSource(mSrc);
        pb.add(x);
        pb.add(y);
        pb.add(width);
        pb.add(height);
        return JAI.create("crop", pb, null);
    } // Render.


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    Rectangle mCropRect = null;
    /**
     * Restriction stays on unless setRestrictive(false) is called, in which case the rectangle
     * reaches the crop operator unchanged.
     */
    boolean mbRestrict = true;


}   // End CropImageOp.
