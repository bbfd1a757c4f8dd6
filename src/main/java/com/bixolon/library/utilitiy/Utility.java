/*
 * Static helpers that format bytes as hex text and load a whole raw resource or asset into a byte
 * array. Both loaders size the buffer from available(), fill it with one read, close the stream
 * after that read, and return null when the read yields no bytes or an open or size step fails.
 */
package com.bixolon.library.utilitiy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides the utility functions.
 *
 */
public class Utility
{
	/**
	 * Get hexadecimal string converting from byte array.
	 */
	public static String toHexString(byte[] byteArray)
	{
		// Null or empty input gives null, not an empty string.
		if (byteArray == null || byteArray.length <= 0) return null;
		
		StringBuffer strBuffer = new StringBuffer();
		int i = 0;
		for (i = 0; i < byteArray.length; i ++)
		{
			// Masking turns a negative byte into 0 to 255, so -1 gives "ff" rather than
			// "ffffffff".
			int intElement = byteArray[i] & 0x00FF;
			String hexStr = Integer.toHexString(intElement);
			// Pads single digits: 0x0a gives "a", written as "0a".
			if (hexStr.length() == 1) strBuffer.append('0');
			strBuffer.append(hexStr);
			// The space goes only between bytes, so {0x1b, 0x40} gives "1b 40".
			if (i < byteArray.length - 1) strBuffer.append(' ');
		}
		return strBuffer.toString();
	}
	
	/**
	 * Get the byte array from resources of the app.
	 */
	public static byte[] getBinary(Context context, int resourceID)
	{
		Resources resources = context.getResources();
		InputStream rawInputStream = resources.openRawResource(resourceID);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(rawInputStream);

		byte[] buffer = null;
		int bufferLen = 0;

		try {
			// The buffer length is the count available() reports, and one read call fills it.
			bufferLen = bufferedInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		buffer = new byte[bufferLen];
		int readCount = 0;
		try {
			readCount = bufferedInputStream.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// If the read failed, readCount stays 0, so the result is null, as it is for an empty
		// resource.
		if(readCount <= 0) buffer = null;
		
		return buffer;
	}
	
	/**
	 * Retrieves the byte array from the assets of the app.
	 */
	public static byte[] getBinary(Context context, String filename)
	{
		AssetManager assetManager = context.getAssets();
		byte[] buffer = null;
		InputStream inputStream = null;

		try {
			// A missing asset throws here, and the method returns null.
			inputStream = assetManager.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

		int bufferLen = 0;

		try {
			bufferLen = bufferedInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		buffer = new byte[bufferLen];
		int readCount = 0;
		try {
			readCount = bufferedInputStream.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(readCount <= 0) buffer = null;
		
		return buffer;
	}
	
}
