/*
 * Computes MD5 digests of files, assets and text; files and assets go through one streaming
 * routine, and every digest is rendered by toHex. Read failures become null rather than
 * exceptions.
 */
package com.belnovio.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class MD5Util {

	/**
	 * null when the file is missing or unreadable.
	 */
	public static String getFileMD5Checksum(File file) {
		if (file == null || !file.isFile()) return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return getStreamMD5(in);
		} catch (IOException e) {
			return null;
		} finally {
			Utility.closeStream(in);
		}
	}

	/**
	 * null when the asset is missing.
	 */
	public static String getAssetsMD5Checksum(String assetName, Context context) {
		if (context == null) return null;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return getStreamMD5(in);
		} catch (IOException e) {
			return null;
		} finally {
			Utility.closeStream(in);
		}
	}

	/**
	 * The digest of the text's UTF-8 bytes; null gives null.
	 */
	public static String getMD5String(String s) {
		if (s == null) return null;
		try {
			// UnsupportedEncodingException is an IOException, so it is what the catch below
			// covers.
			return toHex(newDigest().digest(s.getBytes("UTF-8")));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads in 8 KB chunks until the end of the stream, so large files never sit in memory whole;
	 * the caller closes the stream.
	 */
	private static String getStreamMD5(InputStream in) throws IOException {
		MessageDigest digest = newDigest();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask after the shift removes sign extension: byte -1 (0xff) shifts to -1, masks
			// to 15, and the pair gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
