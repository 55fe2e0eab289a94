/*
 * Fetches remote content over HTTP through OkHttpClient's URL-connection API, either as UTF-8 text
 * or streamed into a file. Each public method builds its own client with a 5 s connect and 20 s
 * read timeout, opens the connection and copies the response in 1024-byte chunks, so no client or
 * state is shared between calls. downloadImage names its output after the URL's hash inside
 * FileCache's cache root, while downloadToFile writes wherever the caller says and rethrows any
 * failure unchecked through sneakyThrow.
 */
package com.obdarix.manga.imagecache;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class Downloader {
	public static String fetchText(String url) throws IOException {
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
		client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

		// try-with-resources closes the stream even when reading fails, and the IOException still
		// reaches the caller.
		try (InputStream in = client.open(new URL(url)).getInputStream()) {
			byte[] response = readAllBytes(in);
			return new String(response, "UTF-8");
		}
	}


	
	public static File downloadImage(Context context, String url) throws IOException{
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
		client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

		HttpURLConnection connection = client.open(new URL(url));
		
		File outputFolder  = FileCache.getCacheRoot(context);
		
		// String.hashCode is deterministic, so the same URL always maps to the same name and a
		// repeat download overwrites the earlier file; a negative hash gives names such as
		// "-123.urlimage".
		File outputFile = new File(outputFolder, String.valueOf(url.hashCode()) + ".urlimage");
		
		byte[] b = new byte[1024];
		try (InputStream is = connection.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFile)) {
			for(int len; (len = is.read(b)) != -1;){
			    fos.write(b, 0, len);
			}
		}
		
		return outputFile;
	}
	
	
	public static void downloadToFile(String url, File outputFile)  {
		byte[] b = new byte[1024];
		try {
			OkHttpClient client = new OkHttpClient();
			client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

			HttpURLConnection connection = client.open(new URL(url));

			// The Referer header is added only for URLs containing one particular host, and it has
			// to be set before getInputStream sends the request.
			if(url.contains("centraldemangas.com.br")){
				connection.setRequestProperty("Referer", "http://centraldemangas.com.br");
			}

			try (InputStream is = connection.getInputStream();
					FileOutputStream fos = new FileOutputStream(outputFile)) {
				for(int len; (len = is.read(b)) != -1;){
				    fos.write(b, 0, len);
				}
			}

		} catch (Throwable e) {
			// Catching Throwable and rethrowing through sneakyThrow lets a checked IOException
			// escape although the method declares no throws clause, so callers catching only
			// RuntimeException will not see it.
			throw sneakyThrow(e);
		}

		
	}

	/**
	 * Reads until end of stream and grows the buffer as needed; an empty stream yields an empty
	 * array.
	 */
	private static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int nRead;
		while ((nRead = in.read(data)) != -1) {
			buffer.write(data, 0, nRead);
		}
		return buffer.toByteArray();
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
