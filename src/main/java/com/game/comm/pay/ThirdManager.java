/*
 * Keeps one static, ordered list of ThirdDelegate instances and fans each platform event out to
 * them. Lifecycle calls (attachBaseContext, initFromeApplication, initFromeActivity) reach every
 * delegate. Request-style calls stop at the first delegate that returns true, so registration
 * order sets priority. A subclass fills the list in registerDelegate, reached through
 * initThirdManager, and this must run before events are dispatched, or the loops find no
 * delegates. Results go back to native code through onLoginComplete and onPayComplete.
 */
package com.game.comm.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class ThirdManager {

	/**
	 * Shared by every ThirdManager subclass and instance; the order in which delegates were added
	 * is the order in which they are dispatched.
	 */
	private static List<ThirdDelegate> mThirdDelegates = null;
	
	private static final String TAG ="ThirdManager";
	
	static {
		//初始化第三委托方
		if(mThirdDelegates == null)
			mThirdDelegates = new ArrayList<ThirdDelegate>();
	}
	
	protected ThirdManager() {
    }
	
	public final void initThirdManager(Context con){
		registerDelegate(con);
	}
	
	public abstract void registerDelegate(Context con);
	
	/**
	 * Skips a delegate that is already present (compared with equals), so registering twice does
	 * not cause double dispatch.
	 */
	public static final void addDelegate(ThirdDelegate delegate){
		if(!mThirdDelegates.contains(delegate))
			mThirdDelegates.add(delegate);
	}
	
	public static final void removeDelegate(ThirdDelegate delegate){
		mThirdDelegates.remove(delegate);
	}
	
	public final static void initFromeApplication(Application con){
		for(ThirdDelegate del:mThirdDelegates){
			del.initFromeApplication(con);
		}
	}
	
	public final static void initFromeActivity(Activity con){
		for(ThirdDelegate del:mThirdDelegates){
			del.initFromeActivity(con);
		}
	};
	
	/**
	 * Returns false when no delegate claims thirdType, including when the list is empty.
	 */
	public final static boolean toLogin(Context con,int thirdType){
		boolean result = false;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.onLogin(con,thirdType)){
				result = true;
				break;
			}
		}
		return result;
	};
	
	public static void toShare(Context con, int thirdType,String param){
		String[] params = param.split("#");
		String miao = params[0];
		String jiao = params[1];
		String fen = params[2];
		String shenme = params[3];
	};
	
	/**
	 * 
	 * @param con
	 * @param type 参考ThirdDelegate.PaySignType.?
	 * @param param 根据用途特殊传入参数，每个参数用“#”分隔
	 */
	public final static void toPay(Context con,int type,String param){
		// Stays false unless a delegate accepts the request, so a decode failure, an exception or
		// an unclaimed type all lead to the failure report below.
		boolean isSuccess = false;
		try{
			String[] params = param.split("#");
			// split returns at least one element, so an empty param becomes one empty field rather
			// than reaching this branch. A null param throws inside the try block and is reported
			// as a failure.
			if(params==null||params.length<1){
				isSuccess = false;
				Log.e(TAG, "params is error");
			}else{
				// Only the first field is URL-decoded before delegates see it; for example,
				// "a%20b#5" reaches onPay as ["a b", "5"].
				String paramstr = URLDecoder.decode(params[0], "UTF-8");
				params[0] = paramstr;
				
				Log.e(TAG, "signType="+type+"/paramstr="+paramstr);
				for(ThirdDelegate del:mThirdDelegates){
					if(del.onPay(con, type, params)){
						isSuccess = true;
						break;
					}
				}
			}
			 
		}catch(Exception ex){
			ex.printStackTrace();
			isSuccess = false;
		}
		
		if(!isSuccess)
		{
			// Reports result PAY_FIALED (3) with a fixed message, using the same "result#text"
			// shape that ParamList produces.
			ThirdManager.onPayComplete(ThirdDelegate.ThirdPayResult.PAY_FIALED + "#unsupported payment channel");
		}
	}
	
	public final static boolean onActivityResult(int requestCode, int resultCode, Intent data){
		boolean result = false;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.onActivityResult(requestCode, resultCode, data)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public final static boolean toExit(Context con){
		boolean result = false;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.onExit(con)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public final static void attachBaseContext(Application appc){
		for(ThirdDelegate del:mThirdDelegates){
			del.attachBaseContext(appc);
		}
	}
	
	public final static boolean onLoginFailed(int thirdType){
		boolean result = false;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.onLoginFailed(thirdType)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public final static boolean toLogout(int thirdType){
		boolean result = false;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.onLogout(thirdType)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Inverts the delegates' answers: auto-login is allowed unless some delegate blocks it, and it
	 * is allowed when there are no delegates. showPrice below follows the same rule with
	 * hidePrice.
	 */
	public final static boolean isAutoLogin(int thirdType){
		boolean result = true;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.blockAutoLogin(thirdType)){
				result = false;
				break;
			}
		}
		return result;
	}
	
	public final static boolean showPrice(int type,String subpay){
		boolean result = true;
		for(ThirdDelegate del:mThirdDelegates){
			if(del.hidePrice(type,subpay)){
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Implemented in native code; each argument is the '#'-joined field string built by
	 * ThirdDelegate.
	 */
	public static native void onLoginComplete(String loginParam);
	public static native void onPayComplete(String payParam);
	
}
