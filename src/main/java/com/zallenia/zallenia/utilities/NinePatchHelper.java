package com.zallenia.zallenia.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a NinePatch from a plain bitmap and the insets of its fixed edges.
 */
public final class NinePatchHelper {
	private static final int NO_COLOR = 0x00000001;

	private NinePatchHelper() {
	}

	/**
	 * The area between the insets stretches; the edges keep their size.
	 */
	public static NinePatch createNinePatch(Resources res, Bitmap bitmap, int top, int left, int bottom, int right) {
		return new NinePatch(bitmap, chunk(bitmap.getWidth(), bitmap.getHeight(), top, left, bottom, right), null);
	}

	/**
	 * The serialised chunk (android's Res_png_9patch): one stretchable region across and one down.
	 */
	private static byte[] chunk(int width, int height, int top, int left, int bottom, int right) {
		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
		buffer.put((byte) 0);   // wasDeserialized
		buffer.put((byte) 2);   // numXDivs
		buffer.put((byte) 2);   // numYDivs
		buffer.put((byte) 9);   // numColors
		buffer.putInt(32);      // xDivsOffset: right after this 32-byte header
		buffer.putInt(40);      // yDivsOffset
		buffer.putInt(0).putInt(0).putInt(0).putInt(0); // padding left, right, top, bottom
		buffer.putInt(48);      // colorsOffset
		buffer.putInt(left).putInt(width - right);
		buffer.putInt(top).putInt(height - bottom);
		for (int i = 0; i < 9; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}
}
