package com.cyvimex.jai.imageop;

import com.cyvimex.jai.GrayscaleFilter;
import com.cyvimex.jai.ImageManager;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

/**
 * Implements the image superimpose operator - placing an overlay on the
 * specified underlay image at the specified anchor point, superimposing the
 * lighter parts of the overlay on the underlay image.
 *
 */
public class SuperimposeImageOp extends WatermarkImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

	public PlanarImage render() throws IllegalArgumentException {
	    super.render();

        if (!isEnabled()) {
            return mSrcImage;
        }

        // Extract the area of the underlay image beneath the overlay.
        final Rectangle logoArea = new Rectangle(mAnchor, mLogoDim);
        // Takes the part of the underlay, of logo size, that sits at the anchor.
        BufferedImage biSrc = mSrcImage.getAsBufferedImage(
            logoArea, mSrcImage.getColorModel());
        ParameterBlock pb = new ParameterBlock();

        // Add the inverted grayscale overlay to the underlay area.
        pb.addSource(biSrc);
        PlanarImage pGrayscale;
        // Only orientation 1 leaves the logo as it is; any other value transposes it.
        // OverlayImageOp transposes only for 2.
        if (miOrientation == HORIZONTAL) {
            pGrayscale = GrayscaleFilter.grayscale(mLogoImage);
        }
        else {
            pGrayscale = GrayscaleFilter.grayscale(
                mImageManager.transpose(mLogoImage, ImageManager.ROTATE_90));
        }
        // The inverted grayscale logo is added pixel by pixel to that underlay area.
        pb.addSource(JAI.create("invert", pGrayscale));
        PlanarImage logoRenderedImage = JAI.create("add", pb, null);

        // Clamp the superimposed image.
        pb = new ParameterBlock();
        // Every band is clamped to 0..255, so an underlay sample of 200 plus an overlay sample of
        // 100 becomes 255.
        int b = logoRenderedImage.getSampleModel().getNumBands();
        double[] low = new double[b];
        double[] high = new double[b];
        for (int i = 0; i < b; i++) {
            low[i] = 0.0;
            high[i] = 255.0;
        }
        pb.addSource(logoRenderedImage);
        pb.add(low);
        pb.add(high);
        logoRenderedImage = JAI.create("clamp", pb);

        // Flatten the image.
        Raster logoRaster = logoRenderedImage.getData();
        logoRaster = logoRaster.createTranslatedChild(mAnchor.x, mAnchor.y);
        // The underlay is copied, then the blended area is written back at the anchor.
        TiledImage ti = new TiledImage(mSrcImage.getAsBufferedImage(), false);
        ti.setData(logoRaster);
        // Both inputs are disposed once their data is in ti.
        mSrcImage.dispose();
        logoRenderedImage.dispose();
        pGrayscale.dispose();

        // Clean up.
        biSrc.flush();
        logoRenderedImage = null;
        logoRaster = null;
        pGrayscale = null;
        biSrc = null;
	    return ti;
	}


}   // End SuperimposeImageOp.
