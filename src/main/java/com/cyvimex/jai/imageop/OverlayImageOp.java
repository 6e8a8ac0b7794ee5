package com.cyvimex.jai.imageop;

import com.cyvimex.jai.ImageManager;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

/**
 * Implements the image overlay operator - placing an overlay on the specified
 * underlay image at the specified anchor point.
 *
 */
public class OverlayImageOp extends WatermarkImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

	public PlanarImage render() throws IllegalArgumentException {
	    // The value returned by the parent render is not used.
	    super.render();

        if (!isEnabled()) {
            return mSrcImage;
        }

        final Rectangle logoArea = new Rectangle(mAnchor, mLogoDim);
        BufferedImage biSrc = mSrcImage.getAsBufferedImage(
            logoArea, mSrcImage.getColorModel());

        // Rotate the logo if needed.
        PlanarImage logoRenderedImage;
        // Only orientation 2 transposes the logo; every other value uses the logo as it is.
        if (miOrientation == VERTICAL) {
            logoRenderedImage =
                mImageManager.transpose(mLogoImage, ImageManager.ROTATE_90);
        }
        else {
            logoRenderedImage = mLogoImage;
        }

        // Flatten the image.
        Raster logoRaster = logoRenderedImage.getData();
        // The logo raster is shifted so its origin sits at the anchor. setData then copies only
        // the part that overlaps the image.
        logoRaster = logoRaster.createTranslatedChild(mAnchor.x, mAnchor.y);
        // The underlay is copied, not shared, so the result stays valid after mSrcImage is
        // disposed below.
        TiledImage ti = new TiledImage(mSrcImage.getAsBufferedImage(), false);
        ti.setData(logoRaster);
        // When no transpose happened, the next line disposes mLogoImage itself.
        mSrcImage.dispose();
        logoRenderedImage.dispose();

        // Clean up.
        biSrc.flush();
        logoRenderedImage = null;
        logoRaster = null;
        biSrc = null;
	    return ti;
	}


}   // End OverlayImageOp.
