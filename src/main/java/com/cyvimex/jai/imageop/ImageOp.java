package com.cyvimex.jai.imageop;

import java.awt.Dimension;

import javax.media.jai.PlanarImage;

/**
 * Provides the basic interface between the Java Image Viewer and an
 * image operator.
 *
 */
public interface ImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

    /**
     * Sets the source image on which this operation acts.
     */
    void setSourceImage(PlanarImage pImage);

    /**
     * Sets the source of the operation.
     */
    void setSourceImage(String pstrImage)
             throws IllegalArgumentException;

    /**
     * Gets the current, unedited source image for this operation.
     */
    PlanarImage getSourceImage();

    /**
     *  Retrieves the resulting image dimensions.
     */
    Dimension getDimension();

    /**
     * Renders the image with current settings.
     */
    PlanarImage render() throws IllegalArgumentException;

    /**
     * Allows the operation to be enabled or disabled.
     */
    void setEnabled(boolean pbEnabled);

    /**
     * Tells whether this op is enabled.
     */
    boolean isEnabled();


}   // End ImageOp interface.
