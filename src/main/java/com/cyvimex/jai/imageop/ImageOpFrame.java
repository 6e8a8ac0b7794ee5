package com.cyvimex.jai.imageop;

import com.cyvimex.jai.ImageDisplay;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.media.jai.PlanarImage;
import javax.media.jai.widget.ScrollingImagePanel;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Implements an application frame for use with the chain image operator and
 * related classes.  This class implements the ImageOp interface and
 * delegates most of its functions to the underlying image operator chain.
 * The render method updates the frame, as well as the source image used
 * in the display pane.
 *
 */
public class ImageOpFrame extends JFrame implements ImageOp {


	//*************************************************************************
	// Public Methods
	//*************************************************************************

    public void addImageOp(ImageOp pImageOp) {
        mChain.addImageOp(pImageOp);
    }
    public ImageOp getImageOp(int piIndex) {
        return mChain.getImageOp(piIndex);
    }
    public ImageOpChain getChain() {
        return mChain;
    }


	//*************************************************************************
	// ImageOp Interface
	//*************************************************************************

    public void setSourceImage(PlanarImage pImage) {
        mChain.setSourceImage(pImage);
    }
    public void setSourceImage(String pstrPath)
              throws IllegalArgumentException {
        mChain.setSourceImage(pstrPath);
    }
    public PlanarImage getSourceImage() {
        return mChain.getSourceImage();
    }
    public Dimension getDimension() {
        return mChain.getDimension();
    }
    public PlanarImage render() throws IllegalArgumentException {
        // Renders the chain, then shows the result in whichever view was chosen at construction.
        PlanarImage pImage = mChain.render();
        if (mScrollPane != null) {
            // In scroll-pane mode the previously shown image is not disposed.
            mScrollPane.set(pImage);
            mScrollPane.repaint();
        }
        else {
            // In display mode the previously shown image is disposed before the new one is set,
            // unless it is the chain's source. An image returned from render is therefore no
            // longer usable after the next render.
            if ((mDisplay.getImage() != null)
                && (mDisplay.getImage() != mChain.getSourceImage())) {
                mDisplay.getImage().dispose();
            }
            mDisplay.set(pImage);
            mDisplay.revalidate();
            mDisplay.repaint();
        }
        return pImage;
    }

    public void setEnabled(boolean pbEnabled) {
        mChain.setEnabled(pbEnabled);
    }
    public boolean isEnabled() {
        return mChain.isEnabled();
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    ImageDisplay mDisplay;
    ImageOpChain mChain;
    ScrollingImagePanel mScrollPane = null;


	//*************************************************************************
	// Constructors
	//*************************************************************************

    protected void finalize() throws Throwable {
        // Releases the image still shown in the display. The scroll-pane image is not touched
        // here.
        if ((mDisplay.getImage() != null)) {
            mDisplay.getImage().dispose();
        }
        mDisplay = null;
        mChain = null;
        mScrollPane = null;
        super.finalize();
    } // Finalize.
    public ImageOpFrame(PlanarImage pSrc) {
        this(pSrc, false);
    }
    public ImageOpFrame(PlanarImage pSrc, boolean pbUseScrollPane) {
        // Closing the window disposes this frame instead of exiting the application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        mDisplay = new ImageDisplay();
        mChain = new ImageOpChain(pSrc);

        Container pContentPane = getContentPane();
        // With no layout manager, each child is positioned only by its explicit setBounds call.
        pContentPane.setLayout(null);

        // The screen size is read once, at construction.
        final Dimension SCALE_DIMENSION =
            Toolkit.getDefaultToolkit().getScreenSize();

        // Leave room for the task bar.
        if (pbUseScrollPane) {
            // Scroll-pane mode reads the width and height of pSrc, so it needs a non-null source.
            // The other mode does not read it here.
            mScrollPane = new ScrollingImagePanel(
                pSrc, pSrc.getWidth(), pSrc.getHeight());
            pContentPane.add(mScrollPane);
            // 52 pixels are left free at the bottom; a 1920x1080 screen gives a 1920x1028 view.
            mScrollPane.setBounds(0, 0,
                SCALE_DIMENSION.width, SCALE_DIMENSION.height - 52);
        }
        else {
            pContentPane.add(mDisplay);
            mDisplay.setBounds(0, 0,
                SCALE_DIMENSION.width, SCALE_DIMENSION.height - 52);
        }

        // The frame fills the screen and cannot be resized, so the fixed child bounds stay valid.
        setSize(SCALE_DIMENSION);
        setResizable(false);
    }


}   // End ImageOpFrame.
