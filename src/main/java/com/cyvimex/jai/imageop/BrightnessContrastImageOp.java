/*
 * Adjusts the brightness and contrast of an image. The two setters store range-checked levels.
 * render applies each adjustment through ImageManager to a snapshot of the source held by
 * AbstractImageOp, and skips any adjustment left at its no-op level.
 */
package com.cyvimex.jai.imageop;

import com.cyvimex.jai.ImageManager;

import javax.media.jai.PlanarImage;

/**
 * Implements the brightness and contrast operation.
 *
 */
public class BrightnessContrastImageOp extends AbstractImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

    public void setBrightness(int piBrightness)
                             throws IllegalArgumentException {
        // Both bounds are inclusive, so a value equal to BRIGHTNESS_LOW or BRIGHTNESS_HIGH is
        // accepted; a rejected value leaves the earlier level in place.
        if ((piBrightness > ImageManager.BRIGHTNESS_HIGH) || (piBrightness < ImageManager.BRIGHTNESS_LOW)) {
            throw new IllegalArgumentException(
                "Invalid brightness value [" + piBrightness + "]");
        }

        miBrightness = piBrightness;
    }
    public void setContrast(int piContrast)
                           throws IllegalArgumentException {
        if ((piContrast > ImageManager.CONTRAST_HIGH) || (piContrast < ImageManager.CONTRAST_LOW)) {
            throw new IllegalArgumentException(
                "Invalid contrast value [" + piContrast + "]");
        }

        miContrast = piContrast;
    }
    public PlanarImage render() throws IllegalArgumentException {
        if (!isEnabled()) {
            return super.render();   // A disabled op passes its source on.
        }
        super.render();   // Performs checks.
        // The adjustments work on this snapshot, so mSrc itself is handed to neither ImageManager
        // call.
        PlanarImage pImage = mSrc.createSnapshot();

        // Each step runs only when its level differs from its no-op constant, so with both at
        // those constants the snapshot is returned as is; contrast is applied to the result of the
        // brightness step.
        if (miBrightness != ImageManager.DEFAULT_NO_BRIGHTNESS) {
            pImage = ImageManager.getInstance()
                 .adjustBrightness(pImage, miBrightness);
        }
        if (miContrast != ImageManager.DEFAULT_NO_CONTRAST) {
            pImage = ImageManager.adjustContrast(pImage, miContrast);
        }
        return pImage;
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    int miBrightness = ImageManager.DEFAULT_BRIGHTNESS;
    int miContrast = ImageManager.DEFAULT_CONTRAST;


	//*************************************************************************
	// Protected Methods
	//*************************************************************************

    protected void finalize() throws Throwable {
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = null;
        super.finalize();
    } // Finalize.


}   // End BrightnessContrastImageOp.
