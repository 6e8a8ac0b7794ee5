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
        // Brightness is accepted from -256 to 256 inclusive.
        if ((piBrightness > 256) || (piBrightness < -256)) {
            throw new IllegalArgumentException(
                "Invalid brightness value [" + piBrightness + "]");
        }

        miBrightness = piBrightness;
    }
    public void setContrast(int piContrast)
                           throws IllegalArgumentException {
        // Contrast is accepted from 0 to 512 inclusive; the default is 256.
        if ((piContrast > 512) || (piContrast < 0)) {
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
        // The adjustments are applied to a snapshot, not to mSrc itself.
        PlanarImage pImage = mSrc.createSnapshot();

        // A brightness of exactly -2 is treated as "no adjustment" and skips the call.
        if (miBrightness != -2) {
            pImage = ImageManager.getInstance()
                 .adjustBrightness(pImage, miBrightness);
        }
        // A contrast of -1 skips the call; setContrast rejects negatives, so only a direct field
        // write reaches this.
        if (miContrast != -1) {
            pImage = ImageManager.adjustContrast(pImage, miContrast);
        }
        return pImage;
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    int miBrightness = 0;
    int miContrast = 256;


	//*************************************************************************
	// Protected Methods
	//*************************************************************************

    protected void finalize() throws Throwable {
        // Releases the source image when the op is collected.
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = null;
        super.finalize();
    } // Finalize.


}   // End BrightnessContrastImageOp.
