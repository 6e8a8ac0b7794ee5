// Stands in for javax.media.jai.widget.ScrollingImagePanel of Java Advanced Imaging 1.1, which is
// not served from Maven Central. Written from com.cyvimex.jai.imageop.ImageOpFrame: an AWT
// scroll pane that shows one rendered image at its own size.
package javax.media.jai.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ScrollPane;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

/**
 * A scroll pane around a view of an image.
 */
public class ScrollingImagePanel
	extends ScrollPane
{
	private final ImageView mView = new ImageView();
	private RenderedImage mImage;

	/**
	 * Makes a panel of the given size that shows the image.
	 */
	public ScrollingImagePanel(RenderedImage pImage, int piWidth, int piHeight)
	{
		super(ScrollPane.SCROLLBARS_AS_NEEDED);
		add(mView);
		setSize(piWidth, piHeight);
		set(pImage);
	}

	/**
	 * Shows another image (null shows none).
	 */
	public void set(RenderedImage pImage)
	{
		mImage = pImage;
		mView.setSize(pImage == null ? new Dimension(0, 0)
			: new Dimension(pImage.getWidth(), pImage.getHeight()));
		doLayout();
		mView.repaint();
	}

	/** The scrolled child: paints the image at its top-left corner. */
	private class ImageView
		extends Component
	{
		public Dimension getPreferredSize()
		{
			return getSize();
		}

		public void paint(Graphics g)
		{
			if (mImage != null)
				((Graphics2D) g).drawRenderedImage(mImage, new AffineTransform());
		}
	}
}
