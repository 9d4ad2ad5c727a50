/*
 * Bridges a game's native layer to Android and to the analytics, push, social and payment helpers.
 * onCreate must run first. Its call to init stores the Activity in mContext, reads device
 * identifiers, starts the signal and battery listeners and loads settings from app_config.xml. The
 * Handler that onCreate creates is what the UI-facing methods post their work to. Native code
 * reads values through getValueForEvent and asks for actions through onEvent, and results such as
 * a picked image path or the push device token come back through the native onEventCallBack.
 * Lifecycle calls and activity results are forwarded to ThirdManager, MobclickAgent and
 * CCUMSocialController.
 */
package com.game.comm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.game.comm.pay.ThirdManager;
import com.game.libcommon.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.Gender;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.social.CCUMSocialController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("SimpleDateFormat")
public class UtilsComjni {
	
	/**
	 * Event ids shared with native code: onEvent dispatches on them, and onEventCallBack reports
	 * results back using on_openPicture and on_umengDeviceToken.
	 */
	public static class eventType {
		
		public static final int on_install_app = 1; // 安装APP
		
		public static final int on_call_phone = 2; // 打电话
		
		public static final int on_copyToClipboard = 3; // 复制到剪贴板
		
		public static final int on_openPicture = 4; // 打开相册
		
		public static final int on_umengDeviceToken = 5; // 打开友盟推送获取APP的TOKEN
	}
	
	/*
	 * 运营商
	 */
	public static class OperatorType {
		public static final int UNKONW_TYPE = 0;
		public static final int China_Mobile = 1;
		public static final int China_Unicom = 2;
		public static final int China_Telecom = 3;
		
	}
	
	/**
	 * Keys accepted by getValueForEvent; any key not listed here yields an empty string.
	 */
	private static class valueEventType {
		public static final int value_sdCard = 1;
		public static final int value_IPAddress = 2;
		public static final int value_MacAddress = 3;
		public static final int value_iccid = 4;
		public static final int value_pkgName = 5;
		public static final int value_osName = 6;
		public static final int value_osVer = 7;
		public static final int value_mobileName = 8;
		public static final int value_imsi = 9;
		public static final int value_imei = 10;
		public static final int value_DeviceMemory = 11;
		public static final int value_OperatorType = 12;
	}


	/**
	 * Request codes passed to startActivityForResult; onPictureResult claims only results carrying
	 * PICTURE_REQUEST_CODE.
	 */
	public static class ActivityResultCode {
		
		public static final int VIVO_REQUEST_CODE = 254;
		
		public static final int PICTURE_REQUEST_CODE = 255;
	}
	
	
	/**
	 * Action set on every alarm broadcast; nativePushMsg and delNativePushMsg must build intents
	 * with this same action so that a cancel matches the scheduled PendingIntent.
	 */
	private static final String mPushAction = "com.game.comm.push";
	
	
	private static String mImsi = "";
	private static String mImei = "";
	private static String mMacaddress = "";
	private static String mOsver = ""; // 操作系统版本
	private static String mVersion = "";
	
	/**
	 * These defaults hold only until init overwrites them from app_config.xml; if an attribute is
	 * missing there, the field becomes null.
	 */
	private static String mChannel = "60000"; // 当前的渠道.
	
	private static String mUmengAppkey = "";
	private static String mWeixinAppid = "";
	
	private static int mGameid = 100; // 当前游戏的ID
	private static SimpleDateFormat sdf = null;
	
	/**
	 * Signal level times 20, so it is 0, 20, 40, 60 or 80 once the listener has fired, and 100
	 * until then.
	 */
	private static int mSignal = 100;
	
	/**
	 * Battery percentage from the last ACTION_BATTERY_CHANGED broadcast, and 100 until the first
	 * one arrives.
	 */
	private static int mPower = 100;
	
	/**
	 * Implemented in native code; it is called with an eventType id and a string, such as the
	 * picked image path or the push device token.
	 */
	public native static void onEventCallBack(int eventId, String value);
	
	private static Context mContext = null;
	
	private static String mIccid = null;
	
	private static String mSDCardPath = null;
	
	
	private static String mPkgName = null;
	private static String mOsName = null;
	private static String mMobileName = null;
	
	private static boolean mIsAbord = false;
	
	/**
	 * Created by onCreate; any method that posts to it requires onCreate to have run first.
	 */
	private static Handler shandler = null;
	
	
	public static void onCreate(final Activity act,String mainAct){
		// init runs first because the analytics and push setup below read mUmengAppkey and
		// mChannel, which init loads.
		init(act);
		
		// Handler() binds to the looper of the current thread, so every runnable posted through
		// shandler later runs on this thread.
		shandler = new Handler();
		
		ThirdManager.initFromeActivity(act);
		
		AnalyticsConfig.setAppkey(mUmengAppkey);
		AnalyticsConfig.setChannel(get_channel());
		MobclickAgent.updateOnlineConfig(act);
		CCUMSocialController.initSocialSDK(act,mainAct);
		
		/*
		 * 打开推送.
		 */
		PushAgent mPushAgent = PushAgent.getInstance(act);
		mPushAgent.setMessageChannel(get_channel());
		// Registration completes asynchronously; the callback then fetches the registration id and
		// forwards it to native code as on_umengDeviceToken.
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String arg0) {
				String device_token = UmengRegistrar.getRegistrationId(act);
				Log.e("token", "token1="+device_token);
				/*
				 * 回传给native层.
				 */
				onEventCallBack(eventType.on_umengDeviceToken, device_token);
			}
		});
		mPushAgent.onAppStart();
		mPushAgent.setDebugMode(false);
		
		mPushAgent.setPushCheck(false);
	}
	public static void onCreateView(Context con){
	
	}
	
	
	/**
	 * Handlers are tried in order, and the first one that claims the result stops the chain;
	 * CCUMSocialController receives whatever neither the picture picker nor ThirdManager handled.
	 */
	public static void onActivityResult(int requestCode,int resultCode,Intent data){
		if(onPictureResult(requestCode, resultCode, data)){
			return;
		}
		
		if(ThirdManager.onActivityResult(requestCode, resultCode, data)){
			return;
		}
		
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onPause(Context con){
		/*
		 * 友盟的统计.
		 */
		MobclickAgent.onPause(con);
	}
	public static void onResume(Context con){
		/*
		 * 友盟的统计.
		 */
		MobclickAgent.onResume(con);
	}
	
	public static void attachBaseContext(Application appc,Context ctx){
		
		ThirdManager.attachBaseContext(appc);
		
		
	}
	
	
	public static void onCreateFromeApplication(Application appc){
		/*
		 * 配置SDK
		 */
		ThirdManager.initFromeApplication(appc);
	}
	
	
	/**
	 * Fills the cached device fields that getValueForEvent returns and starts the signal and
	 * battery listeners; the getters only return these cached values, so this must run before
	 * them.
	 */
	private static void init(Context context){
		mContext = context;
		
		/*
		 * 取网络数据
		 */
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mImsi = mTelephonyMgr.getSubscriberId();
		mIccid = mTelephonyMgr.getSimSerialNumber();
		mImei = mTelephonyMgr.getDeviceId();
		Log.e("", "UtilsComjni-init-mImsi="+mImsi + "/mImei"+ mImei);
		Log.e("", "UtilsComjni-init-operatorType="+getOperatorType(context));
		
		// Signal updates arrive in mPhoneStateListener, which keeps mSignal current.
		mTelephonyMgr.listen(mPhoneStateListener,  PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
		registerPowerReceiver();
		
		
		/*
		 * 取SD卡上的路径.
		 */
		String sdpath = Environment.getExternalStorageDirectory() + "/";
		// The folder is created if missing so that native code receives a path that exists: the
		// external storage root followed by /myTexDownload/.
		sdpath +="myTexDownload/";
		
		File f = new File(sdpath);
		
		if(!f.exists()){
			f.mkdirs();
		}
		mSDCardPath = sdpath;
		
		mOsver = Build.VERSION.RELEASE;
		mOsName = "Android";
		// Spaces are removed so that brand and model form one token; for example, brand X and
		// model "A 1" give X_A1.
		mMobileName = (Build.BRAND+"_"+Build.MODEL).replace(" ", ""); // 手机型号
		
		/*
		 * 取mac
		 */
		
		String line = "";
		try {
			// Reads the wlan0 MAC address from sysfs through a shell process.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop reads at most one line. A non-null line is stored with its colons removed,
			// so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. A null line ends the loop on the next
			// pass and leaves mMacaddress at its previous value.
			while (true) {
				if (line == null) {
					break;
				}
				line = input.readLine();
				if (line != null) {
					mMacaddress = line.trim().replace(":", "");
					break;
				}

			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		/*
		 * 取渠道ID
		 */
		mChannel = getAppConfigValue("channel","cid");
		mUmengAppkey = getAppConfigValue("umeng","appkey");
		mWeixinAppid = getAppConfigValue("weixin","appid");
		// The gameid element must carry a numeric value attribute, because parseInt throws on null
		// or non-digit input and nothing here catches that.
		mGameid  = Integer.parseInt(getAppConfigValue("gameid", "value"));
		
		// parseBoolean returns true only for the text true in any case, so null or any other text
		// gives false.
		mIsAbord = Boolean.parseBoolean(getAppConfigValue("gameid", "isAbord"));
		
		
		/*
		 * 取版本号
		 */
		try {
			mPkgName = mContext.getPackageName();
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mPkgName, 0);
			mVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Tries five sources in order and returns at the first match: network operator name, SIM
	 * operator name, mobile APN extra info, SIM operator code, and finally two characters of the
	 * IMSI. It returns UNKONW_TYPE when context is null or when no source matches.
	 */
	public static int getOperatorType(Context context) {
	    if(context == null) return OperatorType.UNKONW_TYPE;
	    String msim = null;
	    String imsi = null;
	    String msimName = null;
	    String non = null;
	    // Lookup failures are only logged; the affected locals stay null, and the checks below
	    // skip them.
	    try {
	        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        msim = mTm.getSimOperator();
	        imsi = mTm.getSubscriberId();
	        
	        msimName = mTm.getSimOperatorName();
	        
	        
	        non = mTm.getNetworkOperatorName();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    try {
	        Log.d("", "卡的信息 SO："+ msim + ",SON：" + msimName +",non:"
	        			+ non + ",SI:" + imsi);
	        /*
	         * 根据返回值判断移动或电信或联通的卡。
	         */
	        if(non != null && non.length() > 0){
	        	if(non.indexOf("CMCC") >= 0 || non.indexOf("移动") >= 0){
		        	return OperatorType.China_Mobile;
		        }
		        else if (non.indexOf("CUNT") >= 0 || non.indexOf("联通") >= 0) {
		        	return OperatorType.China_Unicom;
				}
		        else if (non.indexOf("CTCC") >= 0 || non.indexOf("电信") >= 0) {
		        	return OperatorType.China_Telecom;
				}
	        }
	        
	        if(msimName != null && msimName.length() > 0){
	        	if(msimName.indexOf("CMCC") >= 0 || msimName.indexOf("移动") >= 0){
		        	return OperatorType.China_Mobile;
		        }
		        else if (msimName.indexOf("CUNT") >= 0 || msimName.indexOf("联通") >= 0) {
		        	return OperatorType.China_Unicom;
				}
		        else if (msimName.indexOf("CTCC") >= 0 || msimName.indexOf("电信") >= 0) {
		        	return OperatorType.China_Telecom;
				}
	        }
	        
	        
	        // 根据移动网络的接入点名称判断. uniwap/3gnet为联通, cmnet/cmwap为移动
	        try {
				NetworkInfo info = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				String eInfo = info.getExtraInfo();
				if (eInfo != null && eInfo.length() > 0) {
					eInfo = eInfo.trim();
					if (eInfo.equals("uniwap") || eInfo.equals("3gnet")) {
						return OperatorType.China_Unicom;
					} else if (eInfo.equals("cmnet") || eInfo.equals("cmwap")) {
						return OperatorType.China_Mobile;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/*
	         * 根据返回值判断移动或电信或联通的卡。
	         */
	        if (msim != null && msim.length() > 0) {
				// Exact operator-code comparison; for example, a SIM operator of 46001 returns
				// China_Unicom.
				if (msim.equals("46000") || msim.equals("46002")
						|| msim.equals("46007") || msim.equals("310026")) {
					return OperatorType.China_Mobile;
				} else if (msim.equals("46001")) {
					return OperatorType.China_Unicom;
				} else if (msim.equals("46003")) {
					return OperatorType.China_Telecom;
				}

			}
			
	        
			if (imsi != null && imsi.length() > 0) {
				// Characters at index 3 and 4 are parsed as an integer. For example, IMSI
				// 460031234567890 gives "03", which is 3 and returns China_Telecom. An IMSI
				// shorter than five characters, or non-digits in that slice, throws; the outer
				// handler catches it and the method returns UNKONW_TYPE.
				String tmp = imsi.substring(3, 5);
				if (tmp != null) {
					switch (Integer.parseInt(tmp)) {
					case 01:
					case 06:
						return OperatorType.China_Unicom;
					case 00:
					case 02:
					case 07:
						return OperatorType.China_Mobile;
					case 03:
					case 05:
						return OperatorType.China_Telecom;
					default:
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return OperatorType.UNKONW_TYPE;
	}
	
	public static Handler getHandler(){
		return shandler;
	}
	
	
	public static boolean isAbord(){
		return mIsAbord;
	}
	
	public static String getWeixinAppid(){
		return mWeixinAppid;
	}
	
	public static Context get_context(){
		return mContext;
	}
	
	public static int get_gameid(){
		return mGameid;
	}
	
	public static String get_channel(){
		return mChannel;
	}
	
	/**
	 * Parses assets/app_config.xml on every call, takes the first element whose tag equals key,
	 * and returns its attribute called name. For example, key channel with name cid reads the cid
	 * attribute of the first channel element. It returns null when the element or attribute is
	 * missing or when opening or parsing fails, so init parses the file once per setting.
	 */
	public static String getAppConfigValue(Context con,String key,String name){
		try {
		      InputStream is = con.getAssets().open("app_config.xml");
		      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		      Document doc = db.parse(is);
		      is.close();
		      Element ele = doc.getDocumentElement();
		      NodeList elekey = ele.getElementsByTagName(key);
		      if(elekey.getLength() > 0){
		    	  Node node = elekey.item(0);
		    	  if(node.getNodeType() == Node.ELEMENT_NODE){
		    		  NamedNodeMap nodemap = node.getAttributes();
		    		  Node namenode = nodemap.getNamedItem(name);
		    		  if(namenode!=null){
		    			 return namenode.getNodeValue();
		    		  }
		    	  }
		      }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads through mContext, so it works only after init has stored the context.
	 */
	private static String getAppConfigValue(String key,String name){
		return getAppConfigValue(mContext,key,name);
	}
	
	
	/**
	 * Converts each signal-strength update into mSignal, using ASU bands for GSM and getCdmaLevel
	 * otherwise.
	 */
	private static PhoneStateListener mPhoneStateListener = new PhoneStateListener(){ 
		  
		//得到信号强度
		@Override 
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {  
             int level = 0;
			 if(signalStrength.isGsm()){
                 
                 int asu =  signalStrength.getGsmSignalStrength();
                 // GSM ASU bands: 0 to 2 and 99 give level 0, 3 to 4 give 1, 5 to 7 give 2, 8 to
                 // 11 give 3, and 12 or more give 4. For example, ASU 10 yields level 3, which
                 // makes mSignal 60.
                 if(asu <= 2 || asu == 99) level = 0;
                 else if(asu >= 12) level = 4;
                 else if (asu >= 8) level = 3;
                 else if (asu >= 5) level = 2;
                 else level = 1;
                 
             }else{
            	 //Cdma
            	 level = getCdmaLevel(signalStrength);
             }
			 mSignal = level * 20;
			super.onSignalStrengthsChanged(signalStrength);
		}       
    };  
    
	
	/** 
     * CDMA手机根据dBm和Ec/Io分别算出信号等级, 取两者中较小的一个
     *  
     * @param signalStrength 
     * @return 信号等级 0-4
     */  
    private static int getCdmaLevel(SignalStrength signalStrength) {  
  
        // Each reading is banded separately and the weaker band wins; for example, -80 dBm gives 3
        // and an Ec/Io of -120 gives 2, so the result is 2.
        int first_signalstrength = 0;  
        int second_signalstrength = 0;  
        first_signalstrength = signalStrength.getCdmaDbm();  
        second_signalstrength = signalStrength.getCdmaEcio();  
  
        int level1 = 0;  
        int level2 = 0;  
        if (first_signalstrength >= -75) {  
            level1 = 4;  
        } else if (first_signalstrength >= -85) {  
            level1 = 3;  
        } else if (first_signalstrength >= -95) {  
            level1 = 2;  
        } else if (first_signalstrength >= -100) {  
            level1 = 1;  
        } else {  
            level1 = 0;  
        }  
  
        if (second_signalstrength >= -90) {  
            level2 = 4;  
        } else if (second_signalstrength >= -110) {  
            level2 = 3;  
        } else if (second_signalstrength >= -130) {  
            level2 = 2;  
        } else if (second_signalstrength >= -150) {  
            level2 = 1;  
        } else {  
            level2 = 0;  
        }  
        return level1 < level2 ? level1 : level2;  
    }
    
    /*
     * 电量接收.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,  0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				
				// Scales the raw level to a percentage; for example, level 45 on a scale of 50
				// gives 90. The scale defaults to 100 when the extra is absent.
				mPower = (level * 100) / scale;
			}
		}
  	
  };
    
  /**
   * The receiver is registered on mContext, so unRegisterPowerReceiver must run against that same
   * stored context.
   */
  private static void registerPowerReceiver(){
	  mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }
  private static void unRegisterPowerReceiver(){
	  mContext.unregisterReceiver(mBroadcastReceiver);
  }
  public static int getPower(){
	  return mPower;
  }
  public static int getSignal(){
	  return mSignal;
  }
  
  public static String getVersion(){
	  return mVersion;
  }
  
  /**
   * 获取总内存
   * 
   * @param context
   * @return
   */
  private static long getTotalMemorySize(Context context) {
      // Reads only the first line, which is expected to hold MemTotal in kB, strips every
      // non-digit and divides by 1024. For example, MemTotal: 2048000 kB gives 2000 MB. It returns
      // 0 when the file cannot be read.
      String dir = "/proc/meminfo";
      try {
          FileReader fr = new FileReader(dir);
          BufferedReader br = new BufferedReader(fr, 2048);
          String memoryLine = br.readLine();
          String subMemoryLine = memoryLine.substring(memoryLine
                  .indexOf("MemTotal:"));
          br.close();
          return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) / 1024;
      } catch (IOException e) {
          e.printStackTrace();
      }
      return 0;
  }
  
  /**
   * 获取可用内存
   * 
   * @param context
   * @return
   */
  private static long getAvailableMemory(Context context) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      am.getMemoryInfo(memoryInfo);
      // availMem is in bytes, so two integer divisions by 1024 give whole megabytes.
      return memoryInfo.availMem / 1024 / 1024; // MB
  }
  
  private static String getDeviceMemory(){
  	// Formats the result as available/total in MB, for example 812/2000.
  	return getAvailableMemory(mContext) + "/" + getTotalMemorySize(mContext);
  }

	public static void onVersionUpdate(String url,int urltype){
	}
	public static void umengBeginView(final String name){
		// Posted so that the analytics call runs on the handler's thread, whichever thread native
		// code calls from.
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				MobclickAgent.onPageStart(name);
			}
		});
		
		
		
	}
	public static void umengEndView(final String name){
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				MobclickAgent.onPageEnd(name);
			}
		});
	}
	
	public static void umengSendEvent(final int eventid){
		shandler.post(new Runnable() {
			@Override
			public void run() {
				/*
				 * 友盟的统计. eventID
				 */
				MobclickAgent.onEvent(mContext, ""+eventid);
				
			}
		});
		
	}
	public static void  umengSendUserInfo(final String userId,final String userName,final int genderType,final int age){
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				// genderType 0 maps to Male, and every other value maps to Female.
				MobclickAgent.setUserID(mContext, userId, userName, genderType == 0 ? Gender.Male : Gender.Female, age);
			}
		});
	}
	
	 /*
     * 振动
     */
  	public static void onVibrator() {
  		
  		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
  			
  		long[] pattern = { 100, 400, 100, 400 }; // 停止 開啟 停止 開啟
  		vibrator.vibrate(pattern, -1); // -1 表示不重複
  	}
  	
  	/*
  	 * 检测需求的子APP是否安装了. 
  	 */
  	public static boolean isInstalled(String uri){
  		PackageManager pm = mContext.getPackageManager();
  		boolean installed = false;
  		try{
  			// Any exception, such as NameNotFoundException for an absent package, counts as not
  			// installed.
  			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
  			installed = true;
  		}catch(Exception e){
  			e.printStackTrace();
  			installed = false;
  		}
  		return installed;
  	}
  	
  	/* 运行APP */
  	public static boolean runApp(final String uri) {
  		// The launch runs later on the handler thread, so the returned true only means the launch
  		// was queued; a failed start is just logged there.
  		shandler.post( new Runnable(){
			@Override
			public void run() {
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
  	}
  	
  	private static WebviewDialog mWebView = null;
  	// 打开网页
  	public static void openWebview(final String url){
  		
  		shandler.post(new Runnable() {
			@Override
			public void run() {
				
				// Each call creates a new dialog and overwrites mWebView; earlier dialogs are not
				// dismissed here.
				mWebView = new WebviewDialog(mContext, url);
				
				mWebView.show();
			}
		});
  	}
  	// 打开浏览器
  	public static void openBrower(final String url){
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					  Intent intent = new Intent();
					  intent.setAction("android.intent.action.VIEW");
					  Uri content_url = Uri.parse(url);
					  intent.setData(content_url);
					  mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
  		
  	}
  	
  	public static void sendSMS(String port,String content){
  	}
  
  	public static void postRunable(Runnable runable){
  		shandler.post(runable);
  	}

  	
  	/*
  	 * 从uri的参数中取key对应的value.
  	 */
	public static String getIntentValue(String conStr,String key){
		if(conStr == null || key == null || conStr.equals("null") || key.equals("null")) return null;
		String []args = conStr.substring(conStr.indexOf("?")+1).split("&");
		if(args != null){
			for(int i=0;i<args.length;i++){
				String []pair = args[i].split("=");
				if(key.equals(pair[0]) && pair.length > 1){
					return pair[1];
				}
			}
		}
		return null;
	}
	
	/**
	 * Schedules a wake-up broadcast millis milliseconds from now, carrying title and content. id
	 * is the PendingIntent request code, so a later call with the same id replaces the pending
	 * alarm together with its extras.
	 */
	public static void nativePushMsg(final int id,final String title,final String content,final long millis){
		shandler.post(new Runnable() {
			@Override
			public void run() {
				try {
				     AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		 			 Intent intent = new Intent();
		 			 intent.setAction(mPushAction);
		 			 intent.putExtra("title", title);
		 			 intent.putExtra("content", content);
					 PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					 long nowt = System.currentTimeMillis();
					 alarm.set(AlarmManager.RTC_WAKEUP, millis+nowt, pi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	public static void delNativePushMsg(final int id){
		shandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		 			Intent intent = new Intent();
		 			 intent.setAction(mPushAction);
					// Extras are not part of PendingIntent matching, so an intent carrying only
					// the action and the same id matches the one nativePushMsg scheduled.
					PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarm.cancel(pi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public static void sendNotification(Context con,String title,String content,Class<?> calobj,int icon){
		NotificationManager nm = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(con, calobj);
		// Tapping the notification opens calobj, and FLAG_AUTO_CANCEL then removes it from the
		// shade.
		PendingIntent pi = PendingIntent.getActivity(con, 0, intent, 0);
		
		Notification n = new Notification.Builder(con)
		 	 .setContentTitle(title)
		     .setContentText(content)
		     .setSmallIcon(icon)
		     .setContentIntent(pi).build();
		
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;
		
		// A fixed id of 0 means each notification replaces the previous one.
		nm.notify(0, n);
	}
	
	public static void switchAccount(){
		shandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	
	
	/* 调用安装APP */
	public static void installAPK(File file) {
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive"); 
			mContext.startActivity(intent);
		}
	}
	
	/*
	 * 拨打电话.
	 */
	private static void callPhone(String phone){
		if(phone.length() > 0){
			// ACTION_DIAL only opens the dialer with the number filled in; an empty number shows
			// the callPhoneTip toast instead.
			Intent intent  = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else{
			Toast.makeText(mContext, mContext.getString(R.string.callPhoneTip), Toast.LENGTH_LONG).show();
		}
	}
	/*
	 * 复制到剪贴板.
	 */
	private static void copyToClipboard(String text) {
		ClipboardManager clip = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData data = ClipData.newPlainText("text", text); 
		clip.setPrimaryClip(data);
	}
	/*
	 * 显示图片.
	 */
	private static boolean onPictureResult(int requestCode,int resultCode,Intent data){
		boolean findret = false;
		
		// Claims only a successful result with PICTURE_REQUEST_CODE. It resolves the returned
		// content URI to a file path through the DATA column and sends that path to native code as
		// on_openPicture.
		if(requestCode == ActivityResultCode.PICTURE_REQUEST_CODE && resultCode==Activity.RESULT_OK){
			Uri contentUri = data.getData();
			String [] projection = {MediaStore.Images.Media.DATA};
			 Cursor cursor = mContext.getContentResolver().query(contentUri , projection ,null ,null, null); 
	         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	         cursor.moveToFirst(); 
		    String filePath = cursor.getString(column_index);
		    cursor.close();
		    
	        Log.e("uri",filePath);
	        onEventCallBack(eventType.on_openPicture, filePath);
	        findret = true;
		}
		return findret;
	}
	/**
	 * Casts mContext to Activity, which holds when init received the Activity from onCreate; the
	 * pick result comes back through onActivityResult with PICTURE_REQUEST_CODE.
	 */
	private static void openPicture(){
		Intent intent = new Intent();
		 intent.setType("image/*");
		 intent.setAction(Intent.ACTION_PICK);
		 intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 ((Activity)mContext).startActivityForResult(intent, ActivityResultCode.PICTURE_REQUEST_CODE);
	}
	
	
	//获取设备的DeviceToken
	private static void getUmengDeviceToken(){
		// Reads the registration id on demand, in addition to the callback registered in onCreate
		// that reports it on registration.
		String device_token = UmengRegistrar.getRegistrationId(mContext);
		Log.e("token", "token2="+device_token);
		onEventCallBack(eventType.on_umengDeviceToken, device_token);
	}
	
	
	/**
	 * Returns the values cached by init, except device memory and operator type, which are
	 * computed on each call. IPAddress and unknown keys give an empty string, and fields that init
	 * left null give null.
	 */
	public static String getValueForEvent(int ev) {
		String value = "";
		switch (ev) {
		case valueEventType.value_sdCard:
			value = mSDCardPath;
			break;
		case valueEventType.value_IPAddress:
			value = "";
			break;
		case valueEventType.value_MacAddress:
			value = mMacaddress;
			break;
		case valueEventType.value_iccid:
			value = mIccid;
			break;
		case valueEventType.value_pkgName:
			value = mPkgName; // 包名
			break;
		case valueEventType.value_osName:
			value = mOsName;
			break;
		case valueEventType.value_osVer:
			value = mOsver;
			break;
		case valueEventType.value_mobileName:
			value = mMobileName; // 手机型号
			break;
		case valueEventType.value_imsi:
			value = mImsi;
			break;
		case valueEventType.value_imei:
			value = mImei;
			break;
		case valueEventType.value_DeviceMemory:
			value = getDeviceMemory();
			break;
		case valueEventType.value_OperatorType:
			// The operator type is sent as its decimal digit, for example 2 for China_Unicom.
			value = ""+getOperatorType(mContext);
			break;
		default:
			break;
		}
		return value;
	}
	
	//处理native层发来的事件
	//ev : 1安装APK, 2拨打电话, 3复制到剪贴板, 4打开相册, 5取友盟device_token
	//param : 安装文件路径,拨打的电话号码,或复制的文本 如: 123456
	public static void onEvent(final int ev,final String param){
		/*
		 * UI.
		 */
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the handler thread. Ids without a case are ignored, and param is not
				// used by the picture and token events.
				switch (ev) {
				case eventType.on_call_phone:{ // 调用系统发打电话
					callPhone(param);
					break;
				}
				case eventType.on_copyToClipboard:{ // 复制到剪贴板中
					copyToClipboard(param);
					break;
				}
				case eventType.on_install_app:{ // 调用系统开始安装文件
					installAPK(new File(param));
					break;
				}
				case eventType.on_openPicture:{
					openPicture();
					break;
				}
				case eventType.on_umengDeviceToken:{ // 取得umeng的device_token
					getUmengDeviceToken();
					break;
				}
				}
			}
		});
		
	}
	
	
	public static boolean toExit(){
		return ThirdManager.toExit(mContext);
	}
	/**
	 * Payment runs on the handler thread, while toExit and toLogin call ThirdManager directly on
	 * the caller's thread and return its result.
	 */
	public static void toPay(final int type,final String para){
		shandler.post(new Runnable() {
			
			@Override
			public void run() {
				ThirdManager.toPay(mContext,type,para);
			}
		});
	}
	public static boolean toLogin(int type){
		return ThirdManager.toLogin(mContext, type);
	}
	
	
	public static boolean showPrice(int paytype, String subpay) {
		return ThirdManager.showPrice(paytype, subpay);
		
	}
	public static boolean isAutoLogin(int type){
		return ThirdManager.isAutoLogin(type);
	}
	public static void onLoginFailed(final int thirdType){
		// Goes through getHandler, which returns the same shandler, so the logout and
		// login-failure calls also run on the handler thread.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				ThirdManager.onLoginFailed(thirdType);
			}
		});
	}
	
	public static void toLogout(final int thirdType){
		getHandler().post(new Runnable() {
			@Override
			public void run() {	
			ThirdManager.toLogout(thirdType);
			}
		});
	}
	
	
}
