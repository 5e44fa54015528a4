/*
 * Shows network images in ImageViews by trying three sources in order: a memory cache of soft
 * references keyed by URL, a disk file named MD5(url) plus the URL's last path segment, and a
 * download on a fixed pool of ten threads. Each view first receives an AsyncDrawable holding its
 * URL, and a finished bitmap is applied only to a view whose drawable still holds that same URL.
 * threadSet marks URLs being downloaded so their partial files are never decoded, and downloadMaps
 * collects every view waiting on one URL so it is fetched once. Downloads post their result to the
 * main thread, which fills the caches, updates the waiting views and clears both markers; init
 * must run before load.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于异步加载并显示网络图片
 */
public class AsyncImageLoader {
	/**
	 * Created lazily on the first getInstance, so every caller shares one loader and one set of
	 * caches.
	 */
	private static AsyncImageLoader instance;
	private static String defaultStorePath;

	/**
	 * Keys are URL strings or, for the default image, the Integer drawable id; a null value is
	 * stored after an incomplete download, so the key exists while getMemCache returns null.
	 */
	private HashMap<Object, SoftReference<Bitmap>> bitmapCache;
	/**
	 * Maps a URL to the views waiting for its download; an entry is created on the first load of a
	 * URL and removed in destroy after the result is applied.
	 */
	private HashMap<String, Set<ImageView>> downloadMaps;
	/**
	 * Holds URLs with a running download; each is added in the ImageLoadRunnable constructor and
	 * removed in destroy, and while present the disk file for that URL is not read.
	 */
	private Set<String> threadSet;
	/**
	 * Static, so repeated init calls reuse the same pool; only the first call creates it.
	 */
	private static ExecutorService executorService;
	private Context context;
	private String cacheDir;
	private String defaultResId;

	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	private AsyncImageLoader() {
	}

	/**
	 * 使用默认缓存目录存放缓存图片
	 * 
	 * @param context
	 * @param defaultResId
	 *            默认显示的图片ResId
	 */
	public void init(Context context, String defaultResId) {
		init(context, defaultResId, null);
	}

	/**
	 * 
	 * @param context
	 * @param defaultResId
	 *            默认显示的图片ResId
	 * @param cacheDir
	 *            图片缓存文件夹路径，如果为空则使用默认路径
	 * 
	 */
	public void init(Context context, String defaultResId, String cacheDir) {
		// Each init replaces the caches and waiting sets, discarding anything loaded before.
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(10);
		downloadMaps = new HashMap<String, Set<ImageView>>();
		threadSet = new HashSet<String>();
		bitmapCache = new HashMap<Object, SoftReference<Bitmap>>();
		this.context = context;
		this.defaultResId = defaultResId;

		if (!TextUtils.isEmpty(cacheDir)) {
			this.cacheDir = cacheDir;
		} else {
			this.cacheDir = getDefaultStorePath();
		}
	}

	public void load(ImageView imgView, String path) {

		if (imgView == null) {
			return;
		}

		// A null or empty URL shows the default image and never reaches the caches.
		if (path == null || path.length() <= 0) {

			// default image
			setDefaultImage(imgView, defaultResId);
			return;
		}

		// 不管是否可以从缓存中取,都设置id，否者异步加载完的图片可能会覆盖掉已经从磁盘或者内存中取的ID
		setImage(imgView, path);

		// 检测内存缓存
		if (containsMemCache(path)) {
			// getMemCache returns null for a cleared soft reference and for the null marker alike,
			// so both cases fall through to disk and network.
			Bitmap bitmap = getMemCache(path);

			// bitmap is exist
			if (bitmap != null) {
				setImage(imgView, bitmap, false, path);
				return;
			}
			// 软引用已被回收或之前下载失败，再从磁盘或网络加载
		}

		// 检测磁盘缓存(正在下载时磁盘上只是残缺文件，等下载完成)
		if (!threadSet.contains(path) && diskCacheExist(path)) {
			// A disk hit is shown with the fade-in and copied into the memory cache; if decoding
			// fails, getDiskCache has already deleted the file, so the default image shows and the
			// next load downloads again.
			Bitmap bitmap = getDiskCache(path);

			// bitmap is exist
			if (bitmap != null) {
				setImage(imgView, bitmap, path);

				if (containsMemCache(path)) {
					bitmapCache.remove(path);
				}
				bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
			} else
				// default image
				setDefaultImage(imgView, defaultResId);
			return;
		}

		// 开始从网络上下载,缓存请求
		if (!downloadMaps.containsKey(path)) {
			// Only the first request for a URL starts a download; later loads of the same URL
			// while it runs join this set and are updated from the same result.
			Set<ImageView> imgViews = new HashSet<ImageView>();
			imgViews.add(imgView);

			synchronized (downloadMaps) {
				downloadMaps.put(path, imgViews);
			}

			// The ImageLoadRunnable constructor runs here on the caller's thread, so the URL is in
			// threadSet before the task can start.
			executorService.submit(new ImageLoadRunnable(path));
		}

		// 多个地方使用同一个图片,将ImageView加到等待请求的集合里面
		else {
			Set<ImageView> imgViews = downloadMaps.get(path);
			if (imgViews == null)
				imgViews = new HashSet<ImageView>();
			synchronized (imgViews) {
				imgViews.add(imgView);
			}
		}
	}

	/**
	 * 内存缓存和磁盘缓存不存在时，加载一个默认的图
	 * 
	 * @param imgView
	 */
	private void setDefaultImage(ImageView imgView, final String resId) {
		// The default image is cached under its int resource id, boxed to Integer, so it cannot
		// collide with URL keys; a cleared reference is decoded again and re-cached.
		final int defaultId = ResourceUtil.getDrawableId(context, resId);

		if (containsMemCache(defaultId)) {
			Bitmap bitmap = getMemCache(defaultId);
			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
			} else {
				bitmap = BitmapUtil.zipBitmap(context, defaultResId);
				bitmapCache.put(defaultId, new SoftReference<Bitmap>(bitmap));
				imgView.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bitmap = BitmapUtil.zipBitmap(context, defaultResId);
			bitmapCache.put(defaultId, new SoftReference<Bitmap>(bitmap));
			imgView.setImageBitmap(bitmap);
		}

	}

	/**
	 * 设置缓存图片或者显示加载图
	 * 
	 * @param imgView
	 * @param path
	 */
	private void setImage(ImageView imgView, String path) {
		setImage(imgView, null, path);
	}

	private void setImage(ImageView imgView, Bitmap bitmap, String path) {
		setImage(imgView, bitmap, true, path);
	}

	/**
	 * @param imgView
	 * @param bitmap
	 * @param needAnim
	 *            只有当图片是第一次显示到ImageView才会有淡入动画
	 */
	private void setImage(ImageView imgView, Bitmap bitmap, boolean needAnim,
			String path) {
		// Example: a view loaded with URL A and then with URL B before A finishes now holds B, so
		// A's bitmap fails the equals check and is dropped. A view whose drawable is not an
		// AsyncDrawable is left unchanged.
		if (bitmap != null) {
			if (needAnim)
				imgView.setAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.fade_in));
			else
				imgView.setAnimation(null);

			Drawable drawable = imgView.getDrawable();
			if (drawable != null && drawable instanceof AsyncDrawable) {
				// not match paths
				if (!((AsyncDrawable) drawable).getBindUrl().equals(path))
					return;
				imgView.setImageBitmap(bitmap);
			}
		}

		// AsyncDrawable保存图片的url，用于标识imgView现在应该显示哪张图片
		else
			// 先显示异步加载的图片，之后采用异步任务更换图片
			imgView.setImageDrawable(new AsyncDrawable(path));
	}

	/**
	 * A missing key or a stored null makes the get throw a NullPointerException, which is caught
	 * here and turned into null.
	 */
	private Bitmap getMemCache(Object id) {

		try {
			return bitmapCache.get(id).get();
		} catch (Exception e) {
			SDKLog.e(e.toString());
			return null;
		}
	}

	/**
	 * Returns null without touching the file while its download runs, so a half-written file is
	 * never decoded.
	 */
	private Bitmap getDiskCache(String path) {
		File file = new File(cacheDir, getLocalFileName(path));
		if (threadSet.contains(path)) {
			return null;
		}

		Bitmap bitmap = BitmapUtil.zipBitmap(file.getAbsolutePath());

		// An undecodable file is deleted so the next diskCacheExist returns false and the URL is
		// downloaded again.
		if (bitmap == null) {
			if (file.exists())
				file.delete();
			return null;
		}

		return bitmap;
	}

	/**
	 * @param key
	 *            内存中的缓存是存放在key-value集合中
	 * @return
	 */
	private boolean containsMemCache(Object key) {
		return bitmapCache.containsKey(key);
	}

	/**
	 * 本地磁盘是否存在
	 * 
	 * @param netPath
	 *            根据文件名,在cacheDir查找磁盘缓存文件
	 * @return
	 */
	private boolean diskCacheExist(String netPath) {
		// Also creates cacheDir when it is missing, so the download can later write into it.
		checkandMakeDir(cacheDir);
		File cacheFile = new File(cacheDir);
		String localFileName = getLocalFileName(netPath);

		cacheFile = new File(cacheFile, localFileName);
		SDKLog.i("check disk image cache : " + cacheFile.getAbsolutePath());

		return cacheFile.exists();
	}

	/**
	 * 提取网络路径中的文件名
	 * 
	 * @param netPath
	 * @return
	 */
	public String getNetFileName(String netPath) {
		if (netPath == null || netPath.length() <= 0)
			return null;

		String[] slices = netPath.split("/");
		return slices[slices.length - 1];
	}

	/**
	 * 获取存放本地的文件名
	 * 
	 * @param netPath
	 *            网络路径名
	 * @return 图片名必须加上扩展名
	 */
	public String getLocalFileName(String netPath) {
		if (netPath == null || netPath.length() <= 0)
			return null;

		// The MD5 prefix keeps apart URLs that end in the same file name, and the suffix keeps the
		// extension, e.g. the hash followed by "a.png".
		return MD5Util.MD5(netPath) + getNetFileName(netPath);
	}

	/**
	 * 默认的图片缓存目录
	 * 
	 * @return
	 */
	public String getDefaultStorePath() {
		// Also stores the path in the static defaultStorePath.
		defaultStorePath = SDKBufDir.GetBufDir("image");
		return defaultStorePath;
	}

	/**
	 * 检查目录，没有则新建这个目录
	 * 
	 * @param directory
	 */
	private void checkandMakeDir(String directory) {
		if (TextUtils.isEmpty(directory))
			return;

		File file = new File(directory);

		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * @return sdcard存在则返回sdcard路径,不存在则返回""
	 */
	private String getSDcardPath() {
		String path = "";
		String sdCard = Environment.getExternalStorageState();
		if (sdCard.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		}
		return path;
	}

	// 自定义一个Drawable
	class AsyncDrawable extends BitmapDrawable {

		private String url;

		AsyncDrawable(String url) {
			super();
			this.url = url;
		}

		public String getBindUrl() {
			return this.url;
		}
	}

	// 网络加载图片的线程
	class ImageLoadRunnable implements Runnable {

		private File diskFile;
		private String path;

		/**
		 * Registering the URL and deleting any old file here, before submission, means load never
		 * treats a stale or partial file as a cache hit.
		 */
		public ImageLoadRunnable(String netPath) {
			path = netPath;
			threadSet.add(path);

			diskFile = new File(cacheDir, getLocalFileName(netPath));
			if (diskFile.exists())
				diskFile.delete();
		}

		/*
		 * 从正在下载的集合中移除
		 */
		private void destroy() {
			// Runs on the main thread after the result is applied, so loads of the URL that arrive
			// before then still join the waiting set.
			threadSet.remove(path);
			downloadMaps.remove(path);
		}

		@Override
		public void run() {
			int byteCount = 0;
			byte[] buffer = new byte[4096];

			// Holds Content-Length, or -1 when the server gives none; after a full read, -1 is
			// replaced by the file's length so the completeness check passes.
			int fileSize = 0;

			HttpURLConnection conn = null;
			InputStream is = null;

			try {
				conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setConnectTimeout(5000);
				fileSize = conn.getContentLength();
				is = conn.getInputStream();

				try (FileOutputStream fos = new FileOutputStream(diskFile)) {
					while ((byteCount = is.read(buffer)) != -1) {
						fos.write(buffer, 0, byteCount);
					}
				}
				// 服务器没有给出长度(-1)时，读到结尾即下载完整
				if (fileSize < 0)
					fileSize = (int) diskFile.length();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// 缓存和ImageView只在主线程读写
				final boolean complete = diskFile.length() == fileSize;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 文件没有下载完整，在bitmapCache放入空引用并删掉残缺文件，之后重新下载
						if (!complete) {
							// The null marker keeps containsMemCache true but yields no bitmap, so
							// the next load skips to disk, finds no file and downloads again.
							bitmapCache.put(path, null);
							diskFile.delete();
						} else {
							// The waiting views get the bitmap through setImage, so each still
							// goes through the URL check and fades in.
							Bitmap bitmap = BitmapUtil.zipBitmap(diskFile.getAbsolutePath());
							if (bitmap != null) {
								bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
								Set<ImageView> imgViews = downloadMaps.get(path);

								if (!imgViews.isEmpty()) {
									for (ImageView imgView : imgViews) {
										if (imgView == null)
											continue;
										setImage(imgView, bitmap, path);
									}
								}
							}
						}
						// Clears both markers only after the views are updated.
						destroy();
					}
				});
			}
		}
	}
}
