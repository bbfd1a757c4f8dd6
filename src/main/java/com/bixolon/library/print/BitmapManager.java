package com.bixolon.library.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

/**
 * Converts bitmaps to monochrome printer data. The bitmap is scaled by nearest pixel to the given
 * width, keeping its aspect ratio, and a pixel prints (bit set) when it is opaque and its
 * brightness, 0 to 255, is below level.
 */
public class BitmapManager {

	/** Bytes per raster row: 8 dots a byte, the last byte padded with white. */
	public static int bytesOfWidth(int width) {
		return (width + 7) / 8;
	}

	/** Height after scaling to width, at least 1. */
	public static int getBitmapHeight(Bitmap bitmap, int width) {
		return Math.max(1, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
	}

	/**
	 * Not rotatable: raster data for GS v 0, bytesOfWidth(width) bytes a row, top row first, most
	 * significant bit leftmost. Rotatable: complete commands that print the image as 24-dot column
	 * bit images (ESC *), which follow the page mode print direction: ESC 3 24, then one
	 * ESC * 33 nL nH d1...d(3*width) LF per 24 rows (the last band padded with white), then ESC 2.
	 */
	public static byte[] bitmap2printerData(Bitmap bitmap, int width, int level, boolean rotatable) {
		int height = getBitmapHeight(bitmap, width);
		boolean[][] dots = new boolean[height][width];
		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();
		int[] row = new int[sourceWidth];

		for (int y = 0; y < height; y++) {
			bitmap.getPixels(row, 0, sourceWidth, 0, (int) ((long) y * sourceHeight / height), sourceWidth, 1);
			for (int x = 0; x < width; x++) {
				int pixel = row[(int) ((long) x * sourceWidth / width)];
				int brightness = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
				dots[y][x] = Color.alpha(pixel) >= 128 && brightness < level;
			}
		}

		if (!rotatable) {
			int bytesOfWidth = bytesOfWidth(width);
			byte[] data = new byte[bytesOfWidth * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (dots[y][x]) data[y * bytesOfWidth + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
			return data;
		}

		int bands = (height + 23) / 24;
		ByteBuffer buffer = ByteBuffer.allocate(3 + bands * (5 + 3 * width + 1) + 2);
		buffer.put(new byte[] { 0x1B, 0x33, 24 });
		for (int band = 0; band < bands; band++) {
			buffer.put(new byte[] { 0x1B, 0x2A, 33, (byte) (width % 256), (byte) (width / 256) });
			for (int x = 0; x < width; x++) {
				for (int k = 0; k < 3; k++) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int y = band * 24 + k * 8 + bit;
						if (y < height && dots[y][x]) b |= 0x80 >> bit;
					}
					buffer.put((byte) b);
				}
			}
			buffer.put((byte) 0x0A);
		}
		buffer.put(new byte[] { 0x1B, 0x32 });
		return buffer.array();
	}
}
