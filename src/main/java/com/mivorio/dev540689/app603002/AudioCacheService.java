/*
 * Android service that holds the app's audio cache map and drives work on it by starting other
 * services with intents: FileDownloader downloads files, AudioCacheSaver writes the map to a file
 * and AudioCacheLoader reads it back. Their results come back as broadcasts to the three receivers
 * registered in onCreate, which change this service's package-private fields (the saving and
 * loading flags, the tracked file names and cache itself). Loading a different cache file is done
 * in order: requestLoad first saves the current map and holds the new name in pendingFileName
 * until the save receiver reports. Outcomes are announced to the app as AudioCache broadcasts. The
 * store methods forward to cache and return defaults once onDestroy has set it to null.
 */
package com.mivorio.dev540689.app603002;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore
{
	private final Handler handler = new Handler();

	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
	/**
	 * The saving and loading flags are set when a job starts and are cleared by the matching
	 * receiver or by onDestroy.
	 */
	boolean saving;
	boolean loading;
	/**
	 * Set only when the loader reports LOADED; an empty value means nothing has been loaded yet,
	 * and onDestroy saves the map back to this name.
	 */
	String loadedFileName = "";
	/**
	 * This and loadingFileName hold the name of the job in flight, or "" when there is none;
	 * receivers compare the broadcast FILENAME against them to reject stale results.
	 */
	String savingFileName;
	String loadingFileName;
	/**
	 * A load waiting for the current save to finish, or "" when nothing is queued.
	 */
	String pendingFileName = "";
	AudioCacheListener listener;
	/**
	 * Replaced as a whole by a LOADED broadcast and set to null in onDestroy, which is why each
	 * method below checks for null first.
	 */
	AudioCacheStore cache = new AudioCacheMap();

	@Override
	public IBinder onBind(Intent intent)
	{
 	    return new ServiceBinder<AudioCacheService>(this);  
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From API 33 a receiver can be registered with an export flag, and RECEIVER_NOT_EXPORTED
		// restricts it to broadcasts from this app; older versions only have the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}
	
	@Override
	public void onCreate()
	{
		// getExternalFilesDir returns null when external storage is unavailable, and in that case
		// the default cache path is left as it was.
		File cacheDir = getExternalFilesDir(null);
		if (cacheDir != null)
			AudioCacheMap.setDefaultCachePath(new File(cacheDir, "audio").getPath());
		// The shared EMPTY instance is replaced with a fresh map so that listener and state
		// changes are not applied to that shared object.
		if (cache == null || cache == AudioCacheMap.EMPTY)
			cache = new AudioCacheMap();
		cache.setListener(new CacheListenerImpl(this));
		// Each receiver is created and registered only if it does not already exist, so the same
		// receiver is never registered twice.
		if (downloaderReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.mivorio.dev540689.app603002.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
				registerAppReceiver(downloaderReceiver, intentFilter);
			
		}
		if (saverReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver != null)
			{
				registerAppReceiver(saverReceiver, intentFilter);
				saving = false;
				savingFileName = "";
			}
		}
		if (loaderReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev540689.app603002.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null)
			{
				registerAppReceiver(loaderReceiver, intentFilter);
				loading = false;
				loadingFileName = "";
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (downloaderReceiver != null)
		{
			// The receivers are unregistered first, so no late result can change fields while the
			// service is shutting down.
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null)
		{
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			// Clearing savingFileName here lets the saveCache call below go ahead even if a save
			// of the same name was still in flight.
			savingFileName = "";
		}
		if (loaderReceiver != null)
		{
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}
		// saveCache puts the map into the intent before the next lines detach the listener and set
		// cache to null. No SAVED broadcast will be received for this save because the receiver is
		// already gone.
		saveCache(loadedFileName);
		if (cache != null)
			cache.setListener(null);
		cache = null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
	    // Returning true makes the system call onRebind when a client binds again later.
	    return true;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.START"))
		{
			
		}
		else if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.SAVE_CACHE"))
		{
			String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
			// An empty or missing FILENAME falls back to the package-named default file, and the
			// LOAD_CACHE branch below uses the same default. A save does not change
			// loadedFileName.
			if (fileName == null || fileName.length() == 0)
				fileName = "com.mivorio.dev540689.app603002_cache.dat";
			saveCache(fileName);
		}
		else if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.LOAD_CACHE"))
		{
			String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FILENAME");
			if (fileName == null || fileName.length() == 0)
				fileName = "com.mivorio.dev540689.app603002_cache.dat";
			// Goes through requestLoad rather than loadCache, so the current map is saved before a
			// different file is loaded.
			requestLoad(fileName);
		}
		else if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.SET_ITEM"))
		{
			
		}		
		else if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD"))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.mivorio.dev540689.app603002.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
			downloadAudio(fromUri, overwrite, autoplay);
		}
		else if (action.equals("com.mivorio.dev540689.app603002.AudioCache.action.DELETE"))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.FROM_URI");
			deleteCache(fromUri);
		}
		// With START_NOT_STICKY, the system does not recreate the service after killing it unless
		// more start intents are pending.
		return START_NOT_STICKY;
	}

	@Override
	public void setListener(AudioCacheListener listener)
	{
		this.listener = listener;
	}

	void broadcastDeleted(String fromUri, String toFile)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", toFile);
		sendBroadcast(intent);    	
	}

	/**
	 * Returns true whenever the URI has a cached entry and storage is ready, even if the stored
	 * path is empty and nothing is done. Returns false for a null cache, an empty URI, unready
	 * storage or an entry that is not cached.
	 */
	public boolean deleteCache(String fromUri)
	{
		boolean result = false;
		if (cache != null && fromUri != null && fromUri.length() > 0 && 
				PlaybackPrefs.isStorageReady() && cache.hasCached(fromUri))
		{
			String path = cache.getFilePath(fromUri);
			if (path != null && path.length() > 0)
			{
				File file = new File(path);
				if (file.exists())
				{
					// An existing file is handed to an asynchronous task, so the file may still
					// exist when this method returns.
					new CacheFileCheckTask(new CacheFileCheckCallback(this, fromUri, path)).execute(path);
				}
				else
				{
					// The file is already gone, so only the entry's cached flag and status are
					// reset.
					cache.setFlag(fromUri, false);
					cache.setStatus(fromUri, CacheState.READY);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same ERROR action as broadcastError, but names the file in the FILE extra.
	 */
	void broadcastErrorFile(String file)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILE", file);
		sendBroadcast(intent);    	
	}

	void broadcastCancelled(String fileName)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
		sendBroadcast(intent);    	
	}

	void broadcastLoaded(String fileName)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
		sendBroadcast(intent);    	
	}

	void broadcastSaved(String fileName)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
		sendBroadcast(intent);    	
	}

	void loadCache(String fileName)
	{
		// A request for the file that is already loading is ignored. This method does not check
		// the saving flag.
		if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFileName))
		{
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
			loading = true;
			// loadedFileName is left unchanged here; the loader receiver sets it only when LOADED
			// arrives.
			loadingFileName = fileName;
			startService(intent);
			if (fileName.equals(pendingFileName))
				pendingFileName = "";
		}
	}
	
	// Saves the current cache first when another file is requested; the save receiver then loads the pending file.
	public void requestLoad(String fileName)
	{
		if (fileName != null && fileName.length() > 0)
		{
			// Worked cases: if nothing is loaded, "b.dat" is loaded directly. If "a.dat" is
			// loaded, "b.dat" becomes pending and "a.dat" is saved. If "a.dat" is requested again,
			// any pending switch is dropped.
			if (loadedFileName == null || loadedFileName.length() == 0)
				loadCache(fileName);
			else if (!fileName.equals(loadedFileName))
			{
				pendingFileName = fileName;
				saveCache(loadedFileName);
			}
			else
				pendingFileName = "";
		}
	}
	
	private void saveCache(String fileName)
	{
		// A second save of the name already being saved is skipped until the saver receiver clears
		// savingFileName.
		if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(savingFileName))
		{
			Intent intent = new Intent(this, AudioCacheSaver.class);
			// The cast is needed because the extra must be a Parcelable AudioCacheMap; if cache
			// held any other AudioCacheStore, it would throw ClassCastException.
			intent.putExtra("com.mivorio.dev540689.app603002.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			intent.putExtra("com.mivorio.dev540689.app603002.extra.FILENAME", fileName);
			saving = true;
			savingFileName = fileName;
			startService(intent);
		}
	}
	
	void broadcastError()
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FILE is "" and there is no ERROR_MESSAGE, which separates this generic error from the
		// file-specific ERROR broadcasts.
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILE", "");
		sendBroadcast(intent);    	
	}
	
	void broadcastErrorMessage(String fromUri, String message)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILE", fromUri);
		sendBroadcast(intent);    	
	}

	void broadcastDownloaded(String fromUri, String toFile, boolean autoPlay)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", toFile);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);    	
	}
	
	void broadcastStatusChange(String fromUri, CacheState status)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is sent as the enum constant's name string.
		intent.putExtra("com.mivorio.dev540689.app603002.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FILE", fromUri);
		sendBroadcast(intent);    	
	}
	
	void broadcastDownloading(String fromUri, String toFile)
	{
		Intent intent = new Intent();        
		intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", toFile);
		sendBroadcast(intent);    	
	}
	
	public void cancelDownload(String fromUri)
	{
		if (cache != null && fromUri != null && fromUri.length() > 0)
		{
			// Only a download in the DOWNLOADING state is sent a CANCEL request; any other status
			// is left as it is. The CANCELLED result then comes back through the downloader
			// receiver.
			CacheState state = cache.getStatus(fromUri);
			if (state == CacheState.QUEUED)
			{
			}
			else if (state == CacheState.DOWNLOADING)
			{
				Intent intent = new Intent(
						"com.mivorio.dev540689.app603002.FileDownloader.action.CANCEL",
				        null,
				        getApplicationContext(),
				        FileDownloader.class);
				intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
				startService(intent);
			}
		}
	}
	
	/**
	 * Returns true when the file is already cached or a download has been started. Returns false
	 * for a null cache, an empty URI, or storage that is not ready.
	 */
	public boolean downloadAudio(String fromUri, boolean overwrite, boolean autoPlay)
	{
		boolean result = false;
		if (cache != null && fromUri != null && fromUri.length() > 0)
		{
			boolean proceed = true;
			// Worked case: with overwrite false, a cached entry whose file exists is marked READY
			// and announced as ALREADY_IN_CACHE with its existing path. If the entry is cached but
			// its file is missing, the method falls through and downloads it again.
			if (!overwrite && cache.hasCached(fromUri))
			{
				String path = cache.getFilePath(fromUri);
				File file = new File(path);
				if (file.exists())
				{
					proceed = false;
					cache.setStatus(fromUri, CacheState.READY);
					Intent intent = new Intent();        
					intent.setAction("com.mivorio.dev540689.app603002.AudioCache.broadcast.ALREADY_IN_CACHE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
					intent.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", path);
					intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", autoPlay);
					sendBroadcast(intent);
					result = true;
				}
			}
			// The status is set to QUEUED before the downloader is started; FileDownloader's
			// DOWNLOADING broadcast moves it on from there.
			if (proceed && PlaybackPrefs.isStorageReady())
			{
				cache.setStatus(fromUri, CacheState.QUEUED);
				// mkdirs makes sure the cache directory exists, and its result is ignored.
				File cacheDir = new File(cache.getCachePath());
				cacheDir.mkdirs();
				// A new path is generated on every download and stored in the entry, and TO_PATH
				// is read back from that stored path.
				String toFile = cache.generatePath(fromUri);
				cache.setFilePath(fromUri, toFile);
				Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", fromUri);
				intent.putExtra("com.mivorio.dev540689.app603002.extra.TO_PATH", cache.getFilePath(fromUri));
				intent.putExtra("com.mivorio.dev540689.app603002.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", autoPlay);
				intent.putExtra("com.mivorio.dev540689.app603002.extra.OVERWRITE", false);
				ArrayList<String> mimeTypes = new ArrayList<String>();
				mimeTypes.add("text/html");
				intent.putStringArrayListExtra("com.mivorio.dev540689.app603002.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
				startService(intent);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns CacheItem.empty() when there is no cache; the forwarding methods below likewise
	 * return empty or false defaults.
	 */
	@Override
	public CacheItem getItem(String uri)
	{
		CacheItem result;
		if (cache != null)
			result = cache.getItem(uri);
		else
			result = CacheItem.empty();
		return result;
	}

	@Override
	public String getCachePath()
	{
		String result = "";
		if (cache != null)
			result = cache.getCachePath();
		return result;
	}

	@Override
	public boolean contains(String uri)
	{
		boolean result = false;
		if (cache != null)
			result = cache.contains(uri);
		return result;
	}

	@Override 
    public boolean hasCached(String uri)
	{
		boolean result = false;
		if (cache != null)
			result = cache.hasCached(uri);
		return result;
	}

	@Override
	public String getFilePath(String uri)
	{
		String result = "";
		if (cache != null)
			result = cache.getFilePath(uri);
		return result;
	}

	@Override
	public String getFileName(String uri)
	{
		String result = "";
		if (cache != null)
			result = cache.getFileName(uri);
		return result;
	}

	@Override
	public void setPosition(String uri, int position)
	{
		// Forwarding setters do nothing when cache is null, so updates that arrive after onDestroy
		// are dropped.
		if (cache != null)
			cache.setPosition(uri, position);
	}

	@Override
	public void setItemPosition(String filePath, int position, CacheState status)
	{
		if (cache != null)
			cache.setItemPosition(filePath, position, status);
	}

	@Override
	public void setFlag(String uri, boolean cached)
	{
		if (cache != null)
			cache.setFlag(uri, cached);
	}

	@Override
	public CacheState getStatus(String uri)
	{
		// With no cache, every URI reports NONE.
		CacheState result = CacheState.NONE;
		if (cache != null)
			result = cache.getStatus(uri);
		return result;
	}

	@Override
	public void setStatus(String uri, CacheState status)
	{
		if (cache != null)
			cache.setStatus(uri, status);
	}

	@Override
	public void setFilePath(String uri, String filePath)
	{
		if (cache != null)
			cache.setFilePath(uri, filePath);
	}

	@Override
	public String generatePath(String uri)
	{
		// Returns "" without a cache; downloadAudio never reaches this case because it checks
		// cache first.
		String result = "";
		if (cache != null)
			result = cache.generatePath(uri);
		return result;
	}

}
