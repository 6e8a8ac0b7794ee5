package com.cyvimex.jai.imageop;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Implements the image manipulation chain concept for use with the image
 * viewer.  An image operator chain represents a linear series of ImageOps
 * on a single source image.  Each operator gets the result of its predecessor.
 *
 */
public class ImageOpChain implements ImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************


	/**
	 * Registers an ImageOp as the next operation in the chain.
	 */
    public void addImageOp(ImageOp pImageOp) {
        // Only the first op added to an empty chain receives the chain's source. Later ops get
        // their source from their predecessor during render.
        if ((mChain.size() == 0) && (mSrc != null)) {
            pImageOp.setSourceImage(mSrc);
        }
        mChain.add(pImageOp);
    }

    /**
     * Adds an ImageOp to the chain at the specified index.
     */
    public void addImageOp(ImageOp pImageOp, int piIndex) {
        // No source is passed here, so an op inserted at index 0 has no chain source until
        // setSourceImage is called again.
        mChain.add(piIndex, pImageOp);
    }

    /**
     * Returns the ImageOp at the given index.
     */
    public ImageOp getImageOp(int piIndex) {
        return (ImageOp) mChain.get(piIndex);
    }

    /**
     * Removes the ImageOp with the given index.
     */
    public void removeImageOp(int piIndex) {
        mChain.remove(piIndex);
    }

    /**
     * Replaces the operation at piIndex with pImageOp.
     */
    public ImageOp set(int piIndex, ImageOp pImageOp) {
        return (ImageOp) mChain.set(piIndex, pImageOp);
    }

    /**
     * Returns the number of components in the chain.
     */
    public int size() {
        return mChain.size();
    }


	//*************************************************************************
	// The ImageOp Interface
	//*************************************************************************

    public void setSourceImage(PlanarImage pImage) {
        // The previous chain source is disposed before it is replaced.
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = pImage;
        // On an empty chain there is no first op; the first addImageOp passes the source on.
        ImageOp pImageOp = (mChain.isEmpty() ? null : getImageOp(0));
        if (pImageOp != null) {
            pImageOp.setSourceImage(pImage);
        }
    }
    public void setSourceImage(String pstrImage) throws IllegalArgumentException {
        if (mSrc != null) {
            mSrc.dispose();
        }
        try {
            // Any failure is rethrown as IllegalArgumentException.
            mSrc = JAI.create("fileload", pstrImage);
            ImageOp pImageOp = (mChain.isEmpty() ? null : getImageOp(0));
            if (pImageOp != null) {
                pImageOp.setSourceImage(mSrc);
            }
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Invalid source image file ["
                 + pstrImage + "]");
        }
    }
    public PlanarImage getSourceImage() {
        return mSrc;
    }
    public Dimension getDimension() {
        // The size comes from the first op's source, not from the rendered result.
        ImageOp pImageOp = (mChain.isEmpty() ? null : getImageOp(0));
        if (pImageOp != null) {
            return pImageOp.getDimension();
        }
        return null;
    }
    public PlanarImage render() throws IllegalArgumentException {
        // When disabled, the chain's untouched source is returned. An enabled chain with no ops
        // returns null.
        if (!isEnabled()) {
            return mSrc;
        }

        // Now render through the chain.
        PlanarImage pImage = null;
        for (int i = 0; i < mChain.size(); i++) {
            ImageOp pImageOp = (ImageOp) mChain.get(i);
            pImage = pImageOp.render();
            // Each result becomes the next op's source. For AbstractImageOp subclasses, that
            // disposes whatever the next op held before.
            if (i + 1 < mChain.size()) {
                ((ImageOp) mChain.get(i+1)).setSourceImage(pImage);
            }
        }
        return pImage;
    }
    public void setEnabled(boolean pbEnabled) {
        mbEnabled = pbEnabled;
    }
    public boolean isEnabled() {
        return mbEnabled;
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    List mChain;
    PlanarImage mSrc = null;
    boolean mbEnabled = true;


	//*************************************************************************
	// Constructors
	//*************************************************************************

    protected void finalize() throws Throwable {
        if (mSrc != null) {
            mSrc.dispose();
        }
        mSrc = null;
        super.finalize();
    } // Finalize.
    public ImageOpChain() {
        // Single list calls are synchronized, but the loop in render is not locked as a whole.
        mChain = Collections.synchronizedList(new ArrayList());
    }
    public ImageOpChain(PlanarImage pSrc) {
        mChain = Collections.synchronizedList(new ArrayList());
        // The source is only stored; the first addImageOp passes it on to the first op.
        mSrc = pSrc;
    }


}   // End ImageOpChain.
