/*
 * Singleton that loads bitmaps from a local file or a URL off the main thread and shows them in
 * ImageViews. display posts an EnqueueTask to a worker HandlerThread that fills pendingQueue; the
 * self-reposting DispatchRunnable moves requests into ImageTaskExecutor, whose hooks keep
 * runningRequests current, and results return through postResult as DisplayTasks on the main
 * Looper. start must be called first; until then display only sets the default image.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belnovio.android.common.AppType;
import com.belnovio.android.model.LockLinkedList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();
	private static ImageLoader instance = null;
	/**
	 * Inclusive index window, initially the whole int range so every index passes isIndexInRange
	 * until setIndexRange narrows it.
	 */
	private int minIndex = Integer.MIN_VALUE;
	private int maxIndex = Integer.MAX_VALUE;
	int maxQueueSize = Integer.MAX_VALUE;
	boolean paused = false;
	private HandlerThread workerThread = null;
	private Handler mainHandler = null;
	Handler workHandler = null;
	final Runnable dispatchTask = new DispatchRunnable(this);
	LockLinkedList pendingQueue = new LockLinkedList();
	ConcurrentHashMap runningRequests;
	ThreadPoolExecutor executor;
	
	private ImageLoader() {
		runningRequests = new ConcurrentHashMap();
		 
		final RejectPolicy aborthandler = new RejectPolicy(this);
		executor = new ImageTaskExecutor(this, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(true), aborthandler);
	}
	
	/**
	 * Returns null for an empty path or a missing file, and otherwise whatever
	 * BitmapFactory.decodeStream yields, which is null for data it cannot decode; the stream is
	 * closed either way.
	 */
	private static Bitmap decodeLocalBitmap(String path) throws FileNotFoundException {		
		if (!Utility.stringIsEmpty(path)) {
			File f = new File(path);
			if (!f.exists()) {
				return null;
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				return BitmapFactory.decodeStream(fis);
			} finally {
				Utility.closeStream(fis);
			}
		}
		return null;
	}
	
	public static ImageLoader getInstance(){
		// Created lazily with double-checked locking; release sets instance to null, so a later
		// call builds a new loader that must be started again.
		if(instance == null){
			synchronized (ImageLoader.class) {
				if(instance == null){
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}
	
	static void setImageViewWithTransition(Context context, ImageView imageView, Bitmap bitmap){
		if(imageView == null || bitmap == null) return;
		Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		imageView.setImageBitmap(bitmap);
		imageView.startAnimation(animation);
	}
	
	public static void writeFile(String url, String path) throws IOException{
		FileHelper.writeFile(url, path);
	}
	
	
	/**
	 * Returns how many requests are still pending, so 0 means nothing waits to load.
	 */
	public final int setMaxQueueSize(int maxValue){
		this.maxQueueSize = maxValue;
		return pendingQueue == null ? 0 : pendingQueue.size();
	}
	
	public final void setIndexRange(int minValue, int maxValue){
		// An inverted range is ignored, so setIndexRange(10, 5) leaves the previous limits in
		// place.
		if(minValue > maxValue) return;
		this.minIndex = minValue;
		this.maxIndex =maxValue;
		Utility.LogD(TAG, "set Image load Limit " + minIndex+" " + maxIndex);
	}
	
	public final void display(View callerView, ImageView imageView, String path, String localpath ,int index, int defaultId, boolean transition){
		if(imageView == null) return;
		// The default image is set first so it shows while loading and remains if the path is
		// empty or the loader is not started.
		imageView.setImageResource(defaultId);
		if(Utility.stringIsEmpty(path)) return;		
		// The callback later looks for a view tagged path plus index under callerView, so the
		// ImageView must carry that tag, e.g. a.png3 for path a.png and index 3.
		ImageCallback callback = new ViewImageCallback(this, callerView, transition);
		
		if(workHandler != null && pendingQueue != null){
			Runnable enqueueTask = new EnqueueTask(this, path, localpath, index, callback);
			// Enqueueing is posted 30 ms later to the worker thread, so the duplicate checks and
			// queue insert run there rather than on the caller's thread.
			workHandler.postDelayed(enqueueTask, 30);
		}
	}
	
	final boolean isIndexInRange(int index){
		return minIndex <= index && index <= maxIndex;
	}
	
	/**
	 * For JalroNor, or when external storage is mounted, only the local file is decoded. The network
	 * is used only otherwise, and any network error yields null.
	 */
	private static Bitmap fetchBitmap(String path,String localpath) throws FileNotFoundException{
		Bitmap bitmap = null;
		if(Utility.getAppType() != AppType.JalroNor){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				return decodeLocalBitmap(localpath);
			}
			HttpURLConnection conn = null;
			InputStream is  = null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection)url.openConnection();
				if(conn == null) return null;
				// Both timeouts are one second, so a slow server makes the call throw and this
				// method return null quickly.
				conn.setReadTimeout(1000);
				conn.setConnectTimeout(1000);
				is = (InputStream)conn.getContent();		    	
				bitmap = BitmapFactory.decodeStream(is);
				
			} catch (Exception e) {
				return null;
			}
			finally{
				 Utility.closeStream(is);
				 // conn is still null when the URL is malformed or openConnection throws, so
				 // disconnect sits in its own try.
				 try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			return decodeLocalBitmap(localpath);
		}
		
		return bitmap;
	}
	
	// Returns false when nothing was loaded and no error was reported.
	final boolean internalLoad(ImageRequest request){
		if(request == null || request.callback == null) return false;
		try {
			Bitmap bitmap = fetchBitmap(request.url, request.path);
			if(bitmap == null) return false;
			postResult(request, false, bitmap);
		} catch (IOException e) {
			postResult(request, true, null);
		} catch (OutOfMemoryError e) {
			System.gc();
			postResult(request, true, null);
		} catch (Exception e) {
			postResult(request, true, null);
		}
		return true;
	}
	
	final void internalCancel(ImageRequest request){
		postResult(request, true, null);
	}
	
	final void postResult(ImageRequest request, boolean isError, Bitmap bitmap){
		// Results are dropped when the loader is not started or has been released, since
		// mainHandler is then null.
		if(mainHandler == null) return;
		if(request == null) return;
		if(request.callback == null) return;
		Utility.LogD(TAG, "display imageview:index= "+request.index+ " isError  "+ isError);
		Runnable displayTask = new DisplayTask(this, request, isError, bitmap);
		mainHandler.post(displayTask);
	}
	
	public final void start(){
		if(workerThread != null || mainHandler != null || workHandler != null) return;
		workerThread = new HandlerThread("ImageLoader");
		workerThread.setPriority(Thread.NORM_PRIORITY-2);
		workerThread.start();
		workHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
		paused = false;
		// Posting dispatchTask starts the loop; each run reposts itself after 20 or 300 ms.
		workHandler.post(dispatchTask);
	}
	
	public final void clearQueue(){
		purgeExecutor();
		if(workHandler != null)
		   workHandler.removeCallbacksAndMessages(null);
		if(mainHandler != null)
		   mainHandler.removeCallbacksAndMessages(null);
		if(pendingQueue != null)
			pendingQueue.clear();
		paused = false;
		if(workHandler != null)
		   workHandler.post(dispatchTask);
	}
	
	public final void release(){
		purgeExecutor();
		if(workHandler != null){
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if(mainHandler != null){
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		if(workerThread != null){
			workerThread.quit();
			workerThread = null;
		}
		if(pendingQueue != null){
			pendingQueue.clear();
			pendingQueue = null;
		}
		if(runningRequests != null && runningRequests.size() > 0){
			runningRequests.clear();
			runningRequests = null;
		}
		if(executor != null){
			executor.shutdown();
			executor = null;
		}
		instance = null;
	}
	
	public static void destroyInstance(){
		if(instance != null){
			instance.release();
		}
	}
	
	public final void lock(){
		Utility.LogD(TAG, "lock");
		// Pausing only stops DispatchRunnable from handing requests out; display still enqueues,
		// so the queue keeps growing up to maxQueueSize.
		paused = true;
	}
	
	public final void unlock(){
		Utility.LogD(TAG, "unlock");
		paused = false;
	}
	private synchronized void purgeExecutor(){
		if(executor != null){
			try {
				executor.purge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public final int checkPendingView(View view){
		// Returns 0 while any request is pending, or while a running request's tag is found under
		// view, and 1 otherwise.
		int rel = 1;
		if(pendingQueue != null && pendingQueue.size() > 0){
			rel = 0;
		}else if(view != null && runningRequests != null && runningRequests.size() > 0){
			// Iterates over a copy of the running requests, since pool threads remove entries
			// while this loop runs.
			for(Object reqobj : new ArrayList<Object>(runningRequests.values()) ){
				ImageRequest request = (ImageRequest) reqobj;
				if(view != null && request!=null && view.findViewWithTag(request.url+request.index) != null){
					rel =0 ;
					break;
				}
			}
		}
		return rel;
	}
}
