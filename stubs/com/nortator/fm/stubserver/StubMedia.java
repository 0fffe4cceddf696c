package com.nortator.fm.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Bytes that the stand-in server serves for the URLs in its data: a short tone as WAV, a
 * one-colour PNG and a small zip as the update package. Generated, no binary files in the repo.
 */
class StubMedia {

	private static final int RATE = 8000;
	private static final int SECONDS = 2;

	/** 8 kHz, 8-bit mono PCM tone; the pitch follows the name so sounds differ. */
	static byte[] wav(String name) {
		int samples = RATE * SECONDS;
		double freq = 330 + Math.abs(name.hashCode() % 8) * 55;
		byte[] out = new byte[44 + samples];
		header(out, samples);
		for (int i = 0; i < samples; i++) {
			out[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / RATE));
		}
		return out;
	}

	private static void header(byte[] b, int dataLen) {
		put(b, 0, "RIFF");
		le(b, 4, 36 + dataLen, 4);
		put(b, 8, "WAVE");
		put(b, 12, "fmt ");
		le(b, 16, 16, 4);
		le(b, 20, 1, 2); // PCM
		le(b, 22, 1, 2); // mono
		le(b, 24, RATE, 4);
		le(b, 28, RATE, 4); // byte rate
		le(b, 32, 1, 2); // block align
		le(b, 34, 8, 2); // bits
		put(b, 36, "data");
		le(b, 40, dataLen, 4);
	}

	private static void put(byte[] b, int at, String s) {
		byte[] a = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, b, at, a.length);
	}

	private static void le(byte[] b, int at, int v, int n) {
		for (int i = 0; i < n; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	static boolean isWav(byte[] b) {
		return b != null && b.length >= 44 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
				&& new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
	}

	/** Length of a PCM WAV in whole seconds (at least 1); 1 for anything else. */
	static int wavSeconds(byte[] b) {
		if (!isWav(b)) {
			return 1;
		}
		int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
		return byteRate <= 0 ? 1 : Math.max(1, (b.length - 44) / byteRate);
	}

	/** 64x64 PNG in a colour taken from the name. */
	static byte[] png(String name) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor(Math.abs(name.hashCode() % 360) / 360f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	/** A small zip standing in for a package file. */
	static byte[] zip(String name) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ZipOutputStream zos = new ZipOutputStream(bos);
			zos.putNextEntry(new ZipEntry("README.txt"));
			zos.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
			zos.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}
}
