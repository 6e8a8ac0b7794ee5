/*
 * Draws a string, with an optional drop shadow, onto a writable TiledImage built from the source,
 * and wraps it into fixed-length lines when it is wider than the image less ALPHA_PADDING. The
 * setters store the font, colors, text and anchor, and render reads them all in one pass. It
 * measures the text, splits it with fitTextToImage if needed, computes a baseline anchor near the
 * bottom when none is set, and then draws each line. The anchor is cleared after every render, so
 * a set anchor applies to one render only.
 */
package com.cyvimex.jai.imageop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

/**
 * Implements an image operator designed to superimpose text over the source
 * image.  If no anchor point is set, the text is placed near the bottom of
 * the image.
 *
 */
public class TextSuperimposeImageOp implements ImageOp {


	//*************************************************************************
	// Public Constants
	//*************************************************************************

    /**
     * Default label text font style.
     */
    public static final Font     DEFAULT_FONT       =
                                     new Font("SansSerif", Font.BOLD, 12);

    /**
     * Default color of label text.
     */
    public static final Color    DEFAULT_FONT_COLOR = Color.white;

    /**
     * Default color of the label text drop shadow.
     */
    public static final Color    DEFAULT_DROP_COLOR = Color.gray;


	//*************************************************************************
	// ImageOp Interface
	//*************************************************************************

    public void setSourceImage(PlanarImage pImage) {
        if (mTiledSrc != null) {
            mTiledSrc.dispose();
        }
        // The source is turned into a BufferedImage and wrapped in a TiledImage so that render can
        // draw on it through createGraphics.
        mTiledSrc = new TiledImage(pImage.getAsBufferedImage(), false);
    }
    public void setSourceImage(String pstrSrc) throws IllegalArgumentException {
        if (mTiledSrc != null) {
            mTiledSrc.dispose();
        }
        try {
            // The loaded image is rendered into a BufferedImage inside the try, so a file that
            // cannot be read fails here and surfaces as an IllegalArgumentException carrying the
            // cause's message.
            mTiledSrc = new TiledImage(
                JAI.create("fileload", pstrSrc).createInstance()
                   .getAsBufferedImage(), false);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Invalid source image path.  "
                + e.getMessage());
        }
    }
    public PlanarImage getSourceImage() {
        return mTiledSrc;
    }

    /**
     * Sets the next watermark text.
     */
    public void setText(String pstrText) {
        mstrText = pstrText;
    }

    /**
     * Sets the anchor point.
     */
    public void setAnchor(Point p) {
        mAnchor = p;
    }
    public Dimension getDimension() {
        if (mTiledSrc == null) {
            return null;
        }
        return new Dimension(mTiledSrc.getWidth(), mTiledSrc.getHeight());
    }
    public void setFont(Font pFont) {
        mFont = pFont;
    }
    public void setFontColor(Color pColor) {
        mTextColor = pColor;
    }

    /**
     * Accepts null to indicate no drop shadow.
     */
    public void setDropColor(Color pColor) {
        mDropColor = pColor;
    }
    public void setEnabled(boolean pbEnabled) {
        mbEnabled = pbEnabled;
    }
    public boolean isEnabled() {
        return mbEnabled;
    }

    /**
     * A null source throws even when the op is disabled. Null or blank text and a disabled op both
     * return the source untouched. Otherwise the text is drawn into mTiledSrc itself and that same
     * image is returned, so each further render adds another copy of the text.
     */
    public PlanarImage render() throws IllegalArgumentException {
        if (mTiledSrc == null) {
            throw new IllegalArgumentException(
                "Cannot have a null source image.");
        }

        if (    (mstrText == null)
             || (mstrText.trim().equals("")) ) {
            return mTiledSrc;
        }
        if (!isEnabled()) {
            return mTiledSrc;
        }

        final float pfInterLineSpacing = 0.5f;
        float lineHeight = 0;
        Graphics2D g2D = mTiledSrc.createGraphics();
        g2D.setFont(mFont);
        g2D.setColor(mTextColor);

        FontMetrics pMetrics = g2D.getFontMetrics();
        lineHeight = pMetrics.getMaxAscent();
        Rectangle2D pRect = pMetrics.getStringBounds(mstrText, g2D);

        // Fit text to the image.
        int piSrcWidth = mTiledSrc.getWidth();
        int piTextWidth = Math.round((float) pRect.getWidth());
        String[] pTextLines;
        // Wrapping starts once the text is wider than the image less ALPHA_PADDING (40); on a
        // 200-pixel image, text measuring more than 160 is split.
        if (piTextWidth > piSrcWidth - TextSuperimposeImageOp.ALPHA_PADDING) {
            pTextLines = fitTextToImage(
                g2D,
                mstrText,
                piSrcWidth - TextSuperimposeImageOp.ALPHA_PADDING);
        }
        else {
            pTextLines = new String[1];
            pTextLines[0] = mstrText;
        }

        // Calculate drawing positions.
        int piNumLines = pTextLines.length;
        if (mAnchor == null) {
            int x;
            if (pTextLines.length == 1) {
                // A single line is centred: an image 200 wide and text 100 wide give x = 100 - 50
                // = 50, while wrapped lines all start at x = 20.
                x = (piSrcWidth / 2) - (piTextWidth / 2);
            }
            else {
                x = TextSuperimposeImageOp.ALPHA_PADDING / 2;
            }

            // For two lines of height 12 the block is 2*12 + 1*0.5 = 24.5 high. On an image 300
            // high the first baseline is round(300 - 12 - 24.5) = 264, and the last falls at about
            // two line heights above the bottom edge.
            float pfTotalTextHeight =
                  (piNumLines * lineHeight)
                + ((piNumLines - 1f) * pfInterLineSpacing);
            mAnchor = new Point(x,
                      Math.round(mTiledSrc.getHeight()
                      - lineHeight - pfTotalTextHeight));
        }
        float y = mAnchor.y;

        // Draw the text.
        for (int i = 0; i < piNumLines; i++) {
            // The shadow is drawn first, 2.2 pixels right and down, so the text covers it; a null
            // drop color skips it.
            if (mDropColor != null) {
                g2D.setColor(mDropColor);
                g2D.drawString(
                    pTextLines[i],
                    mAnchor.x + TextSuperimposeImageOp.DROP_SHADOW_OFFSET,
                    y + TextSuperimposeImageOp.DROP_SHADOW_OFFSET);
            }
            g2D.setColor(mTextColor);
            g2D.drawString(pTextLines[i], mAnchor.x, y);
            y += pfInterLineSpacing + lineHeight;
        }

        g2D.dispose();
        mAnchor = null; // to force the op to calculate the anchor next time.
        return mTiledSrc;
    }


	//*************************************************************************
	// Protected Variables
	//*************************************************************************

    static final int    ALPHA_PADDING      = 40;
    static final float  DROP_SHADOW_OFFSET = 2.2f;

    TiledImage mTiledSrc = null;
    String       mstrText = "";
    Point        mAnchor = null;
    Color        mTextColor = DEFAULT_FONT_COLOR;
    Color        mDropColor = DEFAULT_DROP_COLOR;
    Font         mFont = DEFAULT_FONT;
    boolean      mbEnabled = true;


	//*************************************************************************
	// Constructors
	//*************************************************************************

    public TextSuperimposeImageOp(String pstrText) {
        mstrText = pstrText;
    }


	//*************************************************************************
	// Protected Methods
	//*************************************************************************

    /**
     * Takes the current text and converts it into lines that will fit in the
     * width of the source image.
     */
    protected String[] fitTextToImage(Graphics2D g2D,
                                      String pstrText,
                                      double pdBoundingWidth) {
        // Grows a prefix one character at a time until its width exceeds pdBoundingWidth, then
        // steps back one, which gives the longest prefix that fits. The whole text is then cut
        // into pieces of that many characters, regardless of word boundaries, and only the first
        // piece is measured.
        FontMetrics pMetrics = g2D.getFontMetrics();
        int piCharCount = 0;

        boolean pbCounting = true;
        while (pbCounting) {
            piCharCount++;
            String pstrSubString = pstrText.substring(0, piCharCount);
            Rectangle2D pBoundingBox = pMetrics.getStringBounds(pstrSubString, g2D);

            if (pBoundingBox.getWidth() > pdBoundingWidth) {
                piCharCount--;
                pbCounting = false;
            }
            if (piCharCount >= pstrText.length()) {
                pbCounting = false;
            }
        }

        // A line holds at least one character, even one wider than the bounding width.
        piCharCount = Math.max(piCharCount, 1);
        int piLength = pstrText.length();
        double pdNumLines = (double) piLength / (double) piCharCount;
        // Rounding, then adding one when the rounded value is below the ratio, yields the ceiling:
        // 23 characters at 10 per line give 2.3, rounded to 2 and raised to 3; 25 give 2.5,
        // rounded to 3; 20 give exactly 2.
        int piNumLines = Math.round((float) pdNumLines);
        if (pdNumLines - piNumLines > 0d) {
            piNumLines += 1;
        }

        String[] pstrLines = new String[piNumLines];
        for (int i = 0; i < pstrLines.length; i++) {
            // Every line holds piCharCount characters except the last, which takes whatever
            // remains up to the end of the text.
            pstrLines[i] = pstrText.substring(
                piCharCount * i,
                i == (pstrLines.length - 1) ?
                    pstrText.length() : piCharCount * (i+1));
        }
        return pstrLines;
    }


}   // End TextSuperimposeImageOp.
