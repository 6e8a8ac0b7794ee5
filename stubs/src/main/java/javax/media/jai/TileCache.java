// Stands in for the javax.media.jai.TileCache interface of Java Advanced Imaging 1.1, which is
// not served from Maven Central. Written from com.cyvimex.jai.ImageManager, which implements
// all of these methods by handing them to JAI's default cache (JAI.java holds that cache).
package javax.media.jai;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Comparator;

/**
 * A store of image tiles, each kept under its owner image and tile column and row.
 */
public interface TileCache
{
	/** Stores a tile. */
	void add(RenderedImage pOwner, int piTileX, int piTileY, Raster pData);

	/** Stores a tile; the metric is an owner's hint of its worth. */
	void add(RenderedImage pOwner, int piTileX, int piTileY, Raster pData, Object pMetric);

	/** Removes one tile. */
	void remove(RenderedImage pOwner, int piTileX, int piTileY);

	/** Returns a stored tile, or null. */
	Raster getTile(RenderedImage pOwner, int piTileX, int piTileY);

	/** Returns all tiles stored for the owner, or null when there are none. */
	Raster[] getTiles(RenderedImage pOwner);

	/** Removes all tiles of the owner. */
	void removeTiles(RenderedImage pOwner);

	/** Stores several tiles of one owner. */
	void addTiles(RenderedImage pOwner, Point[] pIndices, Raster[] pTiles, Object pMetric);

	/** Returns the tiles at the given indices, null where none is stored. */
	Raster[] getTiles(RenderedImage pOwner, Point[] pIndices);

	/** Removes every tile. */
	void flush();

	/** Removes the least recently used tiles until the memory threshold is met. */
	void memoryControl();

	/** Sets the largest number of tiles kept. */
	void setTileCapacity(int piTileCapacity);

	/** Returns the largest number of tiles kept. */
	int getTileCapacity();

	/** Sets the largest number of bytes kept. */
	void setMemoryCapacity(long plMemoryCapacity);

	/** Returns the largest number of bytes kept. */
	long getMemoryCapacity();

	/** Sets the share (0..1) of the memory capacity that memoryControl() leaves in use. */
	void setMemoryThreshold(float pfMemoryThreshold);

	/** Returns the share of the memory capacity that memoryControl() leaves in use. */
	float getMemoryThreshold();

	/** Sets a comparator kept for the owner of the cache. */
	void setTileComparator(Comparator pComparator);

	/** Returns the comparator set, or null. */
	Comparator getTileComparator();
}
