// Stand-in for Minecraft's NativeImage: an RGBA pixel array (read from PNG through ImageIO).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private final int width, height;
	private final int[] pixels;

	/**
	 * Ignores clear; the pixels start zeroed even when it is false, unlike Minecraft's class.
	 */
	public NativeImage(int width, int height, boolean clear) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static NativeImage m_85058_(InputStream in) throws IOException { // read
		BufferedImage img = ImageIO.read(in);
		if (img == null)
			throw new IOException("Not an image");
		NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
		img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
		return out;
	}

	public int m_84982_() { // getWidth
		return width;
	}

	public int m_85084_() { // getHeight
		return height;
	}

	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public void m_260930_(NativeImage dst, int srcX, int srcY, int dstX, int dstY, int w, int h, boolean flipX, boolean flipY) { // copyRect
		for (int dy = 0; dy < h; dy++)
			for (int dx = 0; dx < w; dx++) {
				int sx = srcX + (flipX ? w - 1 - dx : dx), sy = srcY + (flipY ? h - 1 - dy : dy);
				dst.pixels[(dstY + dy) * dst.width + dstX + dx] = pixels[sy * width + sx];
			}
	}

	/**
	 * Frees nothing; Minecraft's class releases its native pixel memory here.
	 */
	@Override
	public void close() {
	}
}
