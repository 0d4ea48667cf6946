/*
 * Two-level image cache for list rows. load checks the LruCache, then the disk file. Only on a
 * miss does it record the ImageView's URL, show the placeholder and queue download on the fixed
 * thread pool. The result is posted to the main Handler, cached in memory, and set only if the
 * view still wants that URL. download keeps the raw bytes so that saveToLocalCache writes exactly
 * what was fetched. recycle must be the last call, because after shutdownNow the pool rejects new
 * downloads.
 */
package com.chinamobile.schebao.lakala.common.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.chinamobile.schebao.lakala.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表中的网络图片异步加载。
 * Bitmaps are kept in memory (at most cacheSize of them) and, when asked, in files under the app's
 * cache directory, named by the MD5 of the URL. A recycled row only gets the image of the last URL
 * it asked for. loadImage must be called on the main thread; images are set on the main thread.
 */
public class ScrollBitmap {

	private static final String CACHE_DIR = "images";
	/**
	 * 20 seconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private Context context;
	private Bitmap defaultBitmap;
	/** true：加载新图片前先清掉ImageView上原来的图片（或显示默认图） */
	private boolean resetBeforeLoad;
	/**
	 * LruCache's default entry size is 1, so cacheSize counts bitmaps, not bytes.
	 */
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executor;
	/**
	 * Bound to the main looper, so download results are applied on the thread that may touch
	 * ImageViews.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最后一次请求的URL */
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * @param threadCount 下载线程数
	 * @param cacheSize 内存中最多保留的图片数
	 * @param defaultBitmap 加载中显示的默认图，可为null
	 * @param resetBeforeLoad 加载前是否先清掉原来的图片
	 */
	public ScrollBitmap(int threadCount, int cacheSize, Bitmap defaultBitmap, Context context,
			boolean resetBeforeLoad) {
		this.context = context;
		this.defaultBitmap = defaultBitmap;
		this.resetBeforeLoad = resetBeforeLoad;
		this.memoryCache = new LruCache<String, Bitmap>(cacheSize);
		// Only threadCount downloads run at once; further requests wait in the pool's queue.
		this.executor = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * @param saveLocal 下载的图片是否保存到本地缓存
	 */
	public void loadImage(ImageView imageView, String url, boolean saveLocal) {
		load(imageView, url, defaultBitmap, saveLocal);
	}

	/**
	 * placeholder is shown while the image loads and stays if it cannot be loaded.
	 */
	public void loadImage(ImageView imageView, String url, Bitmap placeholder) {
		load(imageView, url, placeholder, true);
	}

	private void load(final ImageView imageView, final String url, Bitmap placeholder,
			final boolean saveLocal) {
		// An empty URL drops any pending request for this view, so a download still running for
		// its old URL will not overwrite it.
		if (url == null || url.length() == 0) {
			requests.remove(imageView);
			if (placeholder != null) {
				imageView.setImageBitmap(placeholder);
			}
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			// The disk read runs on the calling thread. A hit is promoted to memory, so the next
			// lookup skips the file.
			bitmap = getBitmapFromLocalCache(url, context);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		if (bitmap != null) {
			// Dropping the view's request stops an older in-flight download for this view from
			// replacing the cached image when it finishes.
			requests.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}

		// WeakHashMap keys let a discarded ImageView be collected without its entry ever being
		// removed.
		requests.put(imageView, url);
		// With resetBeforeLoad and a null placeholder, setImageBitmap(null) clears the view
		// instead of leaving the previous row's image.
		if (resetBeforeLoad || placeholder != null) {
			imageView.setImageBitmap(placeholder);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread and returns null on any failure.
				final Bitmap loaded = download(url, saveLocal);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							// Cached even when the view has moved on, so scrolling back finds the
							// image in memory.
							memoryCache.put(url, loaded);
						}
						// 行已被复用去显示别的图片时不再设置
						if (url.equals(requests.get(imageView))) {
							// The request is cleared on a match even when loading failed, so the
							// placeholder stays in place.
							requests.remove(imageView);
							if (loaded != null) {
								imageView.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url, boolean saveLocal) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// The body is buffered whole, so the same bytes can be decoded and then written to
			// disk.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes is written to the disk cache.
			if (bitmap != null && saveLocal) {
				saveToLocalCache(url, data);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveToLocalCache(String url, byte[] data) {
		File file = getCacheFile(url, context);
		// mkdirs does nothing when the directory already exists.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write deletes the partial file, so getBitmapFromLocalCache does not decode
			// a truncated image.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 释放：停止下载，清空内存缓存 */
	public void recycle() {
		// shutdownNow interrupts running downloads. Results already posted still run; with
		// requests cleared, they only refill the memory cache.
		executor.shutdownNow();
		memoryCache.evictAll();
		requests.clear();
	}

	/**
	 * 从本地缓存读取图片，没有时返回null
	 */
	public static Bitmap getBitmapFromLocalCache(String url, Context context) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = getCacheFile(url, context);
		// decodeFile returns null for a file that is not an image, and load treats that as a miss.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	private static File getCacheFile(String url, Context context) {
		// The MD5 of the URL gives a 32-character file name with no path separators.
		return new File(new File(context.getCacheDir(), CACHE_DIR), Util.MD5(url));
	}
}
