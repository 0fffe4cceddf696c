package com.nortator.fm.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Bytes that the stand-in server serves for the URLs in its data: a short tone as WAV, a
 * one-colour PNG, a small zip for other apps' packages and the build's own package as the app's
 * update. Generated or built, no binary files in the repo.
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
		littleEndian(b, 4, 36 + dataLen, 4);
		put(b, 8, "WAVE");
		put(b, 12, "fmt ");
		littleEndian(b, 16, 16, 4);
		littleEndian(b, 20, 1, 2); // PCM
		littleEndian(b, 22, 1, 2); // mono
		littleEndian(b, 24, RATE, 4);
		littleEndian(b, 28, RATE, 4); // byte rate
		littleEndian(b, 32, 1, 2); // block align
		littleEndian(b, 34, 8, 2); // bits
		put(b, 36, "data");
		littleEndian(b, 40, dataLen, 4);
	}

	private static void put(byte[] b, int at, String s) {
		byte[] a = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, b, at, a.length);
	}

	private static void littleEndian(byte[] b, int at, int v, int n) {
		for (int i = 0; i < n; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	static boolean isWav(byte[] b) {
		return b != null && b.length >= 44 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
				&& new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
	}

	/** Length of a PCM WAV or an MPEG layer III file in whole seconds (at least 1). */
	static int seconds(byte[] b) {
		if (!isWav(b)) {
			return Math.max(1, (int) Math.round(mp3Seconds(b)));
		}
		int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
		return byteRate <= 0 ? 1 : Math.max(1, (b.length - 44) / byteRate);
	}

	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG1_RATES = { 44100, 48000, 32000 };

	/** The samples of all layer III frames over their sample rate, after an ID3v2 tag if there is one. */
	private static double mp3Seconds(byte[] b) {
		int at = 0;
		if (b.length >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
			at = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
		}
		double seconds = 0;
		while (at + 4 <= b.length) {
			int version = (b[at + 1] >> 3) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
			int kbpsIndex = (b[at + 2] >> 4) & 15;
			int rateIndex = (b[at + 2] >> 2) & 3;
			if ((b[at] & 0xff) != 0xff || (b[at + 1] & 0xe0) != 0xe0 || version == 1 || ((b[at + 1] >> 1) & 3) != 1
					|| kbpsIndex == 0 || kbpsIndex == 15 || rateIndex == 3) {
				at++;
				continue;
			}
			boolean mpeg1 = version == 3;
			int rate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
			int kbps = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[kbpsIndex];
			seconds += (mpeg1 ? 1152.0 : 576.0) / rate;
			at += (mpeg1 ? 144 : 72) * kbps * 1000 / rate + ((b[at + 2] >> 1) & 1);
		}
		return seconds;
	}

	/** 64x64 PNG, checkered in a colour taken from the name (built by hand, no AWT). */
	static byte[] png(String name) {
		int size = 64;
		int h = Math.abs(name.hashCode());
		int r = 80 + h % 160, g = 80 + (h / 7) % 160, b = 80 + (h / 49) % 160;
		byte[] raw = new byte[size * (1 + size * 3)];
		int k = 0;
		for (int y = 0; y < size; y++) {
			raw[k++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				boolean dark = (x / 16 + y / 16) % 2 == 1;
				raw[k++] = (byte) (dark ? r / 2 : r);
				raw[k++] = (byte) (dark ? g / 2 : g);
				raw[k++] = (byte) (dark ? b / 2 : b);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(zipped);
		try {
			dos.write(raw);
			dos.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] ihdr = new byte[13];
		bigEndian(ihdr, 0, size);
		bigEndian(ihdr, 4, size);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // truecolour
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		bigEndian(len, 0, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		bigEndian(c, 0, (int) crc.getValue());
		out.write(len, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(c, 0, 4);
	}

	private static void bigEndian(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (24 - 8 * i));
		}
	}

	/**
	 * This app's package as the build wrote it (aapt's resources.ap_, named in the
	 * test_config.properties that Robolectric reads); null where there is none.
	 */
	static byte[] appPackage() {
		try {
			InputStream config = StubMedia.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
			if (config == null) {
				return null;
			}
			Properties p = new Properties();
			p.load(config);
			config.close();
			return Files.readAllBytes(Paths.get(p.getProperty("android_resource_apk")));
		} catch (IOException e) {
			return null;
		}
	}

	/** A small zip standing in for another app's package file. */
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
