package com.cyvimex.jai.imageop;

import com.cyvimex.jai.ImageManager;

import java.awt.Dimension;

import javax.media.jai.PlanarImage;

/**
 * Implements the scale operation.
 *
 */
public class ScaleImageOp extends AbstractImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

	/**
	 * Sets the dimension to which to scale the source image.
	 */
    public void setScaledDimension(Dimension pDimension) {
        // The dimension is not checked here; a null is only reported by render.
        mScaleDimension = pDimension;
    }

    /**
     * Gets the dimension to which the source image is set to scale.
     */
    public Dimension getScaledDimension() {
        return mScaleDimension;
    }

    /**
     * Specifies whether the image should be scaled even if it is smaller than
     * the target scaling dimension.  This defaults to false.
     */
    public void setScaleIfSmaller(boolean pbShouldScale) {
        mbScaleIfSmaller = pbShouldScale;
    }

    /**
     * Indicates whether the image will be scaled even if it is smaller than
     * the target scaling dimension.
     */
    public boolean getScaleIfSmaller() {
        return mbScaleIfSmaller;
    }
    public PlanarImage render() throws IllegalArgumentException {
        if (!isEnabled()) {
            return super.render();   // A disabled op passes its source on.
        }
        super.render();   // Performs checks.
        if (mScaleDimension == null) {
            throw new IllegalArgumentException(
                "The ScaleImageOp requires a non-null scaling dimension.");
        }

        // The source is kept only when both sides are strictly smaller. For a 200x200 target,
        // 150x150 is kept, while 150x250 and 200x100 are scaled.
        if (   (mbScaleIfSmaller == false)
            && (mSrc.getWidth()  < mScaleDimension.width)
            && (mSrc.getHeight() < mScaleDimension.height)) {
            // The source object itself is returned, not a copy.
            return mSrc;
        }

        return ImageManager.getInstance()
               .scale(mSrc, mScaleDimension);
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    Dimension mScaleDimension = null;
    boolean mbScaleIfSmaller = false;


	//*************************************************************************
	// Protected Methods
	//*************************************************************************

    protected void finalize() throws Throwable {
        // Releases the source and drops the target size when the op is collected.
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = null;
        mScaleDimension = null;
        super.finalize();
    } // Finalize.


}   // End ScaleImageOp.
