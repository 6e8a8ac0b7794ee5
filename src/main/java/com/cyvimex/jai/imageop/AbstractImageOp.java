package com.cyvimex.jai.imageop;

import java.awt.Dimension;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Provides a framework for a single image operator.
 * See the com.cyvimex.jai.imageop.ImageOp interface for documentation.
 * This class provides basic methods for modifying source images.
 *
 */
public abstract class AbstractImageOp implements ImageOp {


	//*************************************************************************
	// The ImageOp Interface
	//*************************************************************************

    public void setSourceImage(PlanarImage pImage) {
        // The old source is disposed before it is replaced, so a caller must not keep using an
        // image it handed in earlier.
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = pImage;
        // A null source disables the op, so render returns null instead of throwing.
        if (pImage == null) {
            setEnabled(false);
        }
        else {
            setEnabled(true);
        }
    }
    public void setSourceImage(String pstrImage)
                              throws IllegalArgumentException {
        // A null or blank path only disables the op; the current source is neither disposed nor
        // replaced.
        if ((pstrImage == null) || pstrImage.trim().equals("")) {
            setEnabled(false);
            return;
        }

        if (mSrc != null) {
            mSrc.dispose();
        }
        try {
            // Any runtime failure while loading is rethrown as an IllegalArgumentException that
            // names the path.
            mSrc = JAI.create("fileload", pstrImage);
            setEnabled(true);
        }
        catch (RuntimeException e) {
            // We'll catch our own runtime exceptions and rethrow them
            // as IllegalArgumentExceptions.
            throw new IllegalArgumentException(
                    "Could not load image [" + pstrImage + "]");
        }
    }
    public PlanarImage getSourceImage() {
        return mSrc;
    }
    public Dimension getDimension() {
        if (mSrc == null) {
            return null;
        }
        return new Dimension(mSrc.getWidth(), mSrc.getHeight());
    }
    /**
     * When disabled, the source is returned unchanged, even if it is null; when enabled, a null
     * source throws. Subclasses return its result when disabled, and call it for the checks.
     */
    public PlanarImage render() throws IllegalArgumentException {
        if (!isEnabled()) {
            return mSrc;
        }
        if (mSrc == null) {
            throw new IllegalArgumentException(
                  "Source image cannot be null.");
        }
        return mSrc;
    }
    public void setEnabled(boolean pbEnable) {
        mbEnabled = pbEnable;
    }
    public boolean isEnabled() {
        return mbEnabled;
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    PlanarImage mSrc = null;
    /**
     * Ops start enabled.
     */
    boolean mbEnabled = true;


}   // End AbstractImageOp.
