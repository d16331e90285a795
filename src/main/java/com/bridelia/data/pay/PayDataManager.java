/*
 * Holds the one shared list of interactive advertisements, filled either from a serialized cache
 * file in app storage or from a server reply. init stores the Context and then loads the cached
 * list; getCacheFile returns null while no Context is set, so loading and saving do nothing before
 * init. requestAdvertises sends the query through QueryHttpDelegate with an
 * AdvertiseCallbackAdapter, which calls parseAdvertises on success. Parsing rebuilds the list,
 * starts image preloads, runs the listener, and rewrites the cache file when the new list differs
 * from the cached one.
 */
package com.bridelia.data.pay;

import android.content.Context;
import android.util.Log;

import com.bridelia.util.CollectionUtils;
import com.bridelia.data.assets.AssetsManager;
import com.bridelia.data.core.ResponseCallback;
import com.bridelia.data.user.UserManager;
import com.bridelia.pay.common.Action;
import com.bridelia.pay.components.BankImageCache;
import com.bridelia.pay.components.ImageLoadTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//互动广告数据类，获取信息服务器的互动广告
public class PayDataManager {
	private final static String TAG = "AdvertiseModel";
	private final static String ADVERTISE_FILE_NAME = "advertise.txt";
	private ResponseCallback callback;
	/**
	 * Current list, replaced on each successful parse; loadFromFile points it at the same list
	 * object as cachedList.
	 */
	private List<AdvertisementVO> advertiseList = null; //互动广告列表
	/**
	 * List as last read from the cache file; parseAdvertises compares against it to decide whether
	 * to rewrite the file.
	 */
	private List<AdvertisementVO> cachedList = null; //缓存的互动广告列表
	private static PayDataManager instance = null;
	private Context context;
	/**
	 * Run after a reply has been parsed in full; it is not run after a cache load.
	 */
	private Action listener; //响应获取完数据，要执行的事件
	
	private PayDataManager() {
		// One callback bound to this instance, reused by every requestAdvertises call.
		callback = new AdvertiseCallbackAdapter(this);
	}

    //查看是否存在广告列表
	public boolean hasAdvertises() {
		return CollectionUtils.isNotEmpty(advertiseList);
	}
	
	//获取某个广告
	public AdvertisementVO getAdvertise(int index) {
		// An index at or past the size gives null, but a negative index reaches get and throws
		// IndexOutOfBoundsException.
		if (hasAdvertises() && advertiseList.size() > index) {
			return advertiseList.get(index);
		}
		return null;
	}
	
	public boolean hasAdvertiseAt(int index) {
		return hasAdvertises() && getAdvertise(index) != null;
	}
	
	//获取广告个数
	public int getAdvertiseCount() {
		if (hasAdvertises()) {
			return advertiseList.size();
		}
		return 0;
	}
		
	public Action getListener() {
		return listener;
	}

	public void setListener(Action listener) {
		this.listener = listener;
	}

	/**
	 * Loads the cached advertisements. The banner asks the server for the current ones once its
	 * listener is set, so the reply reaches it.
	 */
	public void init(Context context) {
		// The Context must be set first, because loadFromFile finds the file through getCacheFile,
		// which needs it.
		setContext(context);
		loadFromFile();
	}

	/**
	 * Loads the restored user's assets summary.
	 */
	public void initAssetsManager() {
		// Skipped when no user is logged in, so nothing is queried for a signed-out session.
		if (UserManager.getInstance().isLoggedIn()) {
			AssetsManager.getInstance().queryAssetsSummary();
		}
	}

	/**
	 * Loads the restored user's bound bank cards.
	 */
	public void initBankCard() {
		if (UserManager.getInstance().isLoggedIn()) {
			AssetsManager.getInstance().queryBanks();
		}
	}

	public void requestAdvertises() {
		QueryHttpDelegate delegate = new QueryHttpDelegate();
		delegate.queryAdvertisements(callback);
	}
	
	void parseAdvertises(Object result) {
		// A null result keeps the previous list; a result that is not a JSONObject, or whose
		// "data" is not a JSONArray, throws ClassCastException, which is not caught here.
		if (result != null) {
			//实例化列表
			advertiseList = new ArrayList<AdvertisementVO>();		
			JSONObject json = (JSONObject)result;
			JSONObject itemJson = null;
			AdvertisementVO advertise = null;		
			try {
				JSONArray dataArray = (JSONArray)json.get("data");
				for(int i=0;i<dataArray.length();i++){
					
					itemJson =(JSONObject)dataArray.get(i);
					advertise = new AdvertisementVO(itemJson);
					// Preloading starts per item while the loop runs, before the listener is told
					// the list is ready.
					preloadImage(advertise);
					advertiseList.add(advertise);
				}
				
				//如果设置了回调函数，执行回调函数
				if(listener != null) {
					// The listener runs before the cache write, so it sees the new list even if
					// saving fails.
					listener.perform();
				}
                //不完全一样的话，更新缓存文件
                if (!isSameAsCached()) {
                	saveToFile();
                }			
			} 
			catch (JSONException e) {
				// On a JSON error the list keeps only the items parsed before it, and the listener
				// and cache write are skipped.
				Log.e(getClass().toString(), e.getMessage(), e);				
			}
		}
	}
	
	private void preloadImage(AdvertisementVO advertise) {
		//加入图片缓存类中
		BankImageCache.getInstance().setContext(getContext());
		if (BankImageCache.getInstance().getBitmap(advertise.listImage) == null) {
			// A download starts only when the cache holds no bitmap for the image's listImage
			// value.
			new ImageLoadTask().execute(advertise.listImage);
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	//将广告缓存到文件中
	private void saveToFile() {
		// saveToFile checks again itself, so any caller skips writing an unchanged list.
		if(isSameAsCached()){
			return;
		}
		File file = getCacheFile();
		if(file !=null){
			ObjectOutputStream stream = null;
			SaveAdvertiseVO data = new SaveAdvertiseVO();
			
			// The list goes into a SaveAdvertiseVO, so the list and each AdvertisementVO in it
			// must be serializable for writeObject to succeed.
			data.advertiseList = this.advertiseList;
			try {
				// Opening a FileOutputStream this way truncates the file, replacing any earlier
				// cache.
				stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				stream.writeObject(data);
	        }
			catch (Exception exception) {
				Log.e(getClass().toString(), exception.getMessage(), exception);
			}
			finally {
				if (stream != null) {
					try {					
				        stream.close();
				    }
				    catch (IOException exception) {
				        Log.e(getClass().toString(), exception.getMessage(), exception);
				    }
				}
			}
		}
	}
	
	
	//查看是否与缓存的列表一样
	private Boolean isSameAsCached() {
		// Empty or null lists on either side count as different, so an empty reply never matches.
		// Items are compared in order with isSameObj: two lists holding the same three ads in a
		// different order give false.
		if (CollectionUtils.isEmpty(advertiseList)) {
			return false;
		}
		if (CollectionUtils.isEmpty(cachedList)) {
			return false;
		}		
		if (advertiseList.size() == cachedList.size()) {
			for(int i=0; i<advertiseList.size(); i++) {
				if (!AdvertisementVO.isSameObj(advertiseList.get(i), cachedList.get(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	//从文件中获取广告列表
	public void loadFromFile() {
		SaveAdvertiseVO data = null;
		File file = getCacheFile();
		if(file!= null){
			ObjectInputStream inputStream = null;
			FileInputStream fileInputStream =null;
			BufferedInputStream bufferedInputStream =null;
			try {
				fileInputStream = new FileInputStream(file);
				bufferedInputStream = new BufferedInputStream(fileInputStream);
				// getCacheFile creates an empty file when none exists, and this check skips
				// reading it, so the first run loads nothing.
				if (bufferedInputStream.available() > 0) {
					  inputStream = new ObjectInputStream(bufferedInputStream);

					  Object o = inputStream.readObject();
					  // Any other stored type is ignored and both lists stay as they were.
					  if (o instanceof SaveAdvertiseVO) {
						  data =(SaveAdvertiseVO) o;
						  cachedList = data.advertiseList;
						  advertiseList = data.advertiseList;
					  }
					}
			} catch (Exception exception) {
				Log.e(getClass().toString(), exception.getMessage(), exception);
			}
			finally {
				// The FileInputStream is not closed on its own; it is closed through the buffered
				// stream that wraps it.
				if (inputStream != null) {
					try {					
						inputStream.close();
				    }
				    catch (IOException exception) {
				        Log.e(getClass().toString(), exception.getMessage(), exception);
				    }
				}
				if (bufferedInputStream != null) {
					try {					
						bufferedInputStream.close();
				    }
				    catch (IOException exception) {
				        Log.e(getClass().toString(), exception.getMessage(), exception);
				    }
				}
			}
		}
	}
	
	private File getCacheFile() {
		File file = null;
		if (context != null) {
			try {
				// getFileStreamPath resolves the name inside the app's private files directory. If
				// createNewFile throws, the error is logged and the File object is still returned.
				file = context.getFileStreamPath(ADVERTISE_FILE_NAME);
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (Exception ex) {
				Log.e(getClass().toString(), ex.getMessage(), ex);
			}
		}
		return file;
	}
	
	public static PayDataManager getInstance() {
		// Created lazily on first use, with no locking.
		if (instance == null) {
			instance = new PayDataManager();
		}
		return instance;
	}
	

}
