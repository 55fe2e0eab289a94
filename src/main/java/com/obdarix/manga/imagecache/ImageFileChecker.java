/*
 * Decides whether a file holds a complete, decodable image. isImageFile first asks BitmapFactory
 * for only the bounds and MIME type, without decoding pixels. For JPEG and PNG it then checks
 * fixed byte sequences at the very start and the very end of the file, so a file whose tail is
 * missing fails. Other image types pass when their reported bounds are positive.
 */
package com.obdarix.manga.imagecache;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ImageFileChecker{
	private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
	private static final byte[] PNG_END = {0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};
	private static final byte[] JPEG_START = {(byte) 0xFF, (byte) 0xD8};
	private static final byte[] JPEG_END = {(byte) 0xFF, (byte) 0xD9};
	
	public static boolean isImageFile(File file){
		// A null File is reported as not an image instead of throwing.
		return file == null ? false : isImageFile(file.getPath());
	}
	
	public static boolean isImageFile(String filePath){
		boolean result = false;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed, so no pixel memory is allocated; outMimeType stays null when
        // the file can't be decoded or doesn't exist.
        options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		String mimeType = options.outMimeType;
		
		if(null == mimeType){
			//If it is not image;
		}else if(mimeType.equalsIgnoreCase("image/jpeg")){
			result = isJpegFile(filePath);
		}else if(mimeType.equalsIgnoreCase("image/png")){
			result = isPngFile(filePath);
		}else if((options.outWidth > 0 && options.outHeight > 0)){
			//Other image
			result = true;
		}
		return result;
    }

    public static boolean isJpegFile(String path){
		return matchesHeaderAndFooter(path, JPEG_START, JPEG_END);
	}
    
    public static boolean isPngFile(String path) {
    	return matchesHeaderAndFooter(path, PNG_SIGNATURE, PNG_END);
	}

	/**
	 * Returns false for a null path, an empty file, a short read, a mismatch or any IOException,
	 * which the catch swallows. Example: a 5-byte file checked against the 8-byte PNG header reads
	 * only 5 bytes and fails the length check.
	 */
	private static boolean matchesHeaderAndFooter(String path, byte[] expectedHeader, byte[] expectedFooter) {
		boolean result = false;
		if (path != null) {
			RandomAccessFile accessFile = null;
			try {
				accessFile = new RandomAccessFile(path, "r");
				long fileLength = accessFile.length();
				if (fileLength == 0) {
					return false;
				}

				byte[] bytes = new byte[expectedHeader.length];
				accessFile.seek(0); // Reset offset to start of file
				if (accessFile.read(bytes) != bytes.length) {
					return false;
				}
				if (!Arrays.equals(bytes, expectedHeader)) {
					return false;
				}
				bytes = new byte[expectedFooter.length];
				// The header read already needed at least header-length bytes, and each header
				// used here is as long as its footer, so this offset is never negative.
				accessFile.seek(fileLength - bytes.length);
				if (accessFile.read(bytes) != bytes.length) {
					return false;
				}
				if (!Arrays.equals(bytes, expectedFooter)) {
					return false;
				}
				result = true;
			} catch (IOException ignored) {
			} finally {
				// Runs on every exit path, the early returns included.
				IoUtils.closeSilently(accessFile);
			}
		}
		return result;
	}

}
