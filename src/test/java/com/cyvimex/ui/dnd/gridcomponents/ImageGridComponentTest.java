/*
 * Paints ImageGridComponent cells into an off-screen 100 × 120 image and checks the pixels. A JPEG
 * file must be drawn scaled to the cell width above a text label, and the file must be kept under
 * the "file" attribute. A file that does not exist must leave the background showing.
 */
package com.cyvimex.ui.dnd.gridcomponents;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageGridComponentTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private BufferedImage paint( ImageGridComponent pCell )
	{
		// Bounds are set by hand because no layout manager runs; paint then draws into the
		// BufferedImage's Graphics2D without needing a screen.
		pCell.setBounds( 0, 0, 100, 120 );
		BufferedImage pOut = new BufferedImage( 100, 120, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = pOut.createGraphics();
		pCell.paint( g );
		g.dispose();
		return pOut;
	}

	@Test
	public void paintsTheJpegFittedToTheCellAboveItsLabel() throws Exception
	{
		BufferedImage pJpeg = new BufferedImage( 200, 100, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = pJpeg.createGraphics();
		g.setColor( Color.RED );
		g.fillRect( 0, 0, 200, 100 );
		g.dispose();
		File pFile = mFolder.newFile( "thumb.jpg" );
		ImageIO.write( pJpeg, "jpg", pFile );

		ImageGridComponent pCell = new ImageGridComponent( pFile );
		pCell.setBackground( Color.WHITE );
		pCell.setForeground( Color.BLACK );
		pCell.setLabelText( "7" );
		BufferedImage pOut = paint( pCell );

		// 200 x 100 scaled to the 100-wide cell is 50 high, centred above the label line.
		int piMiddle = pOut.getHeight() / 2 - 8;
		// At y = 120 / 2 - 8 = 52 the centre must be red; JPEG compression shifts colours, so red
		// above 200 and green below 60 are checked instead of an exact value.
		Color pCentre = new Color( pOut.getRGB( 50, piMiddle ) );
		assertTrue( pCentre.getRed() > 200 && pCentre.getGreen() < 60 );
		// Row 2 lies above the 50-pixel-high picture, so it must be exactly the white background.
		assertEquals( Color.WHITE.getRGB(), pOut.getRGB( 50, 2 ) );
		assertEquals( pFile, pCell.getAttributes().get( "file" ) );

		boolean pbLabelInk = false;
		// The label "7" is looked for in x 40 to 59 and y 105 to 119, the strip below the picture;
		// a single black pixel is enough to pass.
		for( int x = 40; x < 60; x++ )
		{
			for( int y = 105; y < 120; y++ )
			{
				pbLabelInk |= (pOut.getRGB( x, y ) == Color.BLACK.getRGB());
			}
		}
		assertTrue( pbLabelInk );
	}

	@Test
	public void aMissingFileLeavesTheImageAreaEmpty()
	{
		ImageGridComponent pCell = new ImageGridComponent( new File( mFolder.getRoot(), "none.jpg" ) );
		pCell.setBackground( Color.WHITE );
		BufferedImage pOut = paint( pCell );

		// The missing file must make neither the constructor nor paint throw, and the cell centre
		// stays the background colour.
		assertEquals( Color.WHITE.getRGB(), pOut.getRGB( 50, 50 ) );
	}
}
