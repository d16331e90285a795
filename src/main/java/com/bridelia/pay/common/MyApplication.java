/*
 * Application singleton that holds shared app state. onCreate sets up the instance, push and
 * pending-user holder. initializeOnce starts the core SDKs and then the pay modules, once per
 * process. It keeps a stack of live activities with the top at the end, and registers the screen
 * on/off receiver when the first activity is pushed. It also tracks a foreground flag and reports
 * changes to a listener, and can finish every activity and kill the process.
 */
package com.bridelia.pay.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.passguard.PassGuardEdit;

import com.bridelia.data.core.AppConfig;
import com.bridelia.data.core.HttpDelegate;
import com.bridelia.data.pay.PayDataManager;
import com.bridelia.data.user.UserManager;
import com.bridelia.data.user.UserRequestParams;
import com.bridelia.pay.R;
import com.bridelia.pay.user.PendingUserHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class MyApplication extends Application {
	public static final String TAG = "MyApplication";
	private static MyApplication instance;
	/**
	 * The last element is the top activity. A static field, shared by every caller of getInstance.
	 */
	private static Deque<Activity> activityStack;
	ScreenActionReceiver screenReceiver;
	/**
	 * Stops initializeOnce from running its setup twice. Not synchronized, so it relies on calls
	 * from one thread.
	 */
	private boolean initialized = false;
	
	//应用前后台状态监听引用
	private LifeCycleHandler foregroundListener;
	//应用是否在前台
	private boolean inForeground;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// A default listener is set here so setForeground has one until setForegroundListener
		// replaces it. The screen receiver is only created here; pushActivity registers it.
		foregroundListener = new DefaultLifeCycleHandler();
		/**
		 * 待投
		 */
		PendingUserHolder.getInstance().init(this.getApplicationContext());
		
		/**
		 * 屏幕解锁、加锁广播
		 */
		screenReceiver = new ScreenActionReceiver();
		
		// 初始化日志开关
		JPushInterface.setDebugMode(true);
		// 初始化推送sdk
		JPushInterface.init(this);
		
		Log.e(TAG,"MyApplication创建");
	}
	
	// 初始化应用模块，只执行一次
	public void initializeOnce() {
		// Core SDKs go first, so the HTTP layer and config exist before the pay modules are set
		// up.
		if(!initialized) {
			
			// 初始化核心sdk
			initCoreSdks();
			// 初始化支付模块
			initPayModules();
			
			initialized = true;
		}
	}
	
	//核心sdk初始化
	private void initCoreSdks() {
		// 设置口令控件解析license
		PassGuardEdit.setLicense(getResources().getString(R.string.input_licence));
		// 初始化数据模块
		HttpDelegate.init(getInstance().getApplicationContext(), "public.cer");
		// 请求参数上面添加Token
		AppConfig.getInstance().setRequestParams(new UserRequestParams());
		// 是否需要检验https
		boolean needVerifyCerts = "true".equals(getMetaData("NEED_VERIFY_CERT"));
		// Cert checking is on only when the meta-data value is the exact string "true". A missing
		// key gives "", which counts as false.
		AppConfig.getInstance().setNeedVerifyCert(needVerifyCerts);
		// 加载配置文件
		AppConfig.getInstance().loadConfig(getAssets());
	}
	
	//集成支付相关
	private void initPayModules(){
        // Pending-user data, the pay manager, assets, bank cards and cookie sync run in this fixed
        // order.
        PendingUserHolder.getInstance().initData();
        // 初始化支付模块
      	PayDataManager.getInstance().init(getApplicationContext());
        // 初始化AssetsManager
      	PayDataManager.getInstance().initAssetsManager();
      	//绑卡方法
      	PayDataManager.getInstance().initBankCard();
      	UserManager.getInstance().syncCookies(false);
	}
	
	public String getMetaData(String key) {
		Object value = null;
		ApplicationInfo applicationInfo = this.getApplicationInfo();
		if (applicationInfo != null) {
			if (applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		}
		// Unlike BaseActivity.getMetaData, a missing key here gives an empty string, not null.
		return value==null?"":value.toString();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		// The stack is created on the first push.
		if (activityStack == null) {
			activityStack = new ArrayDeque<Activity>();
		}
		// Registers the screen receiver whenever the stack is empty. ScreenActionReceiver ignores
		// repeat registrations.
		if (activityStack.isEmpty()) {
			screenReceiver.register(getApplicationContext());
		}
		String cur = "";
		// Only the current top is compared. The same class can still be pushed again if another
		// activity lies above it.
		if (!activityStack.isEmpty()) cur = activityStack.getLast().getComponentName().getClassName();
		
		// An activity of the same class as the top is not added, e.g. re-creating the top screen
		// keeps one entry.
		if (!cur.equals(activity.getComponentName().getClassName())) {
			activityStack.add(activity);
		}
	}

	/**
	 * get current activity
	 */
	public Activity getTopActivity() {
		if (activityStack != null && activityStack.size() != 0) {
			return activityStack.getLast();
		}
		return null;
	}

	/**
	 * Finish current activity
	 */
	public void finishTopActivity() {
		// Finishes the last pushed activity and removes it from the stack.
		finishActivity(activityStack.getLast());
	}

	/**
	 * Finish some activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes the activity by identity before finishing it. Removing one that is not in
			// the stack leaves the stack as it was.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finish activities of some especial class
	 */
	public void finishActivitiesByClass(Class<?> cls) {
		// Iterates over a copy because finishActivity removes from activityStack during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * Finish all activities.
	 */
	public void finishAllActivities() {
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			// The array is rebuilt on each pass, and the stack is not changed until clear below,
			// so index i stays valid.
			Activity activity = (Activity) activityStack.toArray()[i];
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
	
	//注册应用前后台状态监听
	public void setForegroundListener(LifeCycleHandler foregroundListener) {
		this.foregroundListener = foregroundListener;
	}
	
	//判断应用是否在前台
	public boolean isAppInForeground() { 
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the device's topmost task is checked. The result is true when its top activity
		// belongs to this package; false when no task or top activity is reported.
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos == null || runningTaskInfos.isEmpty() || runningTaskInfos.get(0).topActivity == null) {
			return false;
		}
		RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
		String topPackageName = runningTaskInfo.topActivity.getPackageName();
		// A missing or empty package name counts as not in the foreground.
		if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	//设置应用前后台状态并回调
	public void setForeground(boolean inForeground) {
		// Repeated calls with the same value do nothing, so each listener callback marks a real
		// change.
		if(this.inForeground != inForeground) {
			this.inForeground = inForeground;
			if(foregroundListener != null) {
				if(this.inForeground) {
					foregroundListener.onEnterForeground();
				} else {
					foregroundListener.onEnterBackground();
				}
			}
		}
	}
	
	public boolean isForeground() {
		return inForeground;
	}
	
	public void exitProcess() {
		try {
			finishAllActivities();
			screenReceiver.unregister(getApplicationContext());
			// Ends this process after its activities are finished and the receiver is
			// unregistered. Any exception in these steps is only logged.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage(), e);
		}
	}
}
