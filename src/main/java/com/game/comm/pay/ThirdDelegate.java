/*
 * Defines the contract each third-party login or payment integration implements, along with shared
 * constants and the '#'-joined message format used to report results. Most hooks default to a
 * no-op or to false, meaning "not handled", so a subclass overrides only what its channel
 * supports; initFromeActivity and onPay must be implemented. Subclasses report outcomes through
 * onLoginComplete and onPayComplete, which pack their arguments with ParamList and pass the
 * resulting string to ThirdManager's native callbacks.
 */
package com.game.comm.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.game.comm.utils.UtilsComjni;

import java.util.ArrayList;

public abstract class ThirdDelegate {
	
	
	public void initFromeApplication(Application con){};
	
	public abstract void initFromeActivity(Activity con);

	/**
	 * Returning true tells ThirdManager.toLogin that this delegate took the request, which ends
	 * its search; the default false lets the next delegate try.
	 */
	public boolean onLogin(Context con,int thirdType){return false;};
	
	/**
	 * Return true only when this delegate handles signType. params[0] arrives already URL-decoded
	 * by ThirdManager.toPay, and the remaining fields arrive as split on '#'. If no delegate
	 * returns true, a failure result is reported for the request.
	 */
	public abstract boolean onPay(Context con , int signType, String[] params);
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){return false;};
	
	public boolean onExit(Context con){return false;};
	
	public void attachBaseContext(Application appc){};
	
	public boolean onLoginFailed(int thirdType){return false;};
	
	public boolean onLogout(int thirdType){return false;};
	
	/**
	 * Returning true for thirdType makes ThirdManager.isAutoLogin answer false.
	 */
	public boolean blockAutoLogin(int thirdType){return false;};
	
	/**
	 * Returning true makes ThirdManager.showPrice answer false for this type and subpay pair.
	 */
	public boolean hidePrice(int type,String subpay){return false;};
	
	/**
	 * Packs type, then result, then each extra param in order. For example, type 2, result 1 and
	 * param "abc" become "2#1#abc"; with no extra params the string is just "2#1".
	 */
	public void onLoginComplete(int type, int result, String... params){
		ParamList parm = new ParamList();
		parm.add(type+"");
		parm.add(result+"");
		for(int i = 0; i < params.length; i++){
			parm.add(params[i]);
		}
		ThirdManager.onLoginComplete(parm.toString());
		Log.e("","onLoginCompleted-type="+type+",result="+result);
	};
	
	/**
	 * Works like onLoginComplete but carries no type. Result 2 with param "id" gives "2#id". The
	 * result goes through add(long) and the params through add(String).
	 */
	public void onPayComplete(int result, String... params){
		ParamList parm = new ParamList();
		parm.add(result);
		for(int i = 0; i < params.length; i++){
			parm.add(params[i]);
		}
		ThirdManager.onPayComplete(parm.toString());
		Log.e("","onPayCompleted-PayParam="+parm.toString());
	};

	public static class ThirdType{
		public static final int kThird_non = 0;
		public static final int kThird_qq = 1;
		public static final int kThird_weixin = 2;
		public static final int kThird_facebook = 3;
		public static final int kThird_MobileMigu = 4;
		public static final int kThird_IOS_Fujia = 5;
		public static final int kThird_IOS_YX = 6;
		public static final int kThird_IOS_Baidu = 7;
		public static final int kThird_Anzhi = 8;
		public static final int kThird_Le8 = 9;
		
	}
	
	public static class ThirdLoginResult{
		public static final int RESULT_SUCCESS = 1;
		public static final int RESULT_FAILED = 2;
		public static final int RESULT_CANCEL = 3;
		public static final int RESULT_LOGOUT = 4;
	}
	
	public static class ThirdPayResult{
		public static final int PAY_CANCEL = 1;
		public static final int PAY_SUCCESS = 2;
		public static final int PAY_FIALED = 3;
	}

	public static class PaySignType{

		public static final int PAY_SIGN_TELECOM_EGAME   = 37; // 中国电信E充值
		public static final int PAY_SIGN_ALIPAY 	     = 1;
		public static final int PAY_SIGN_Baidu 	         = 153;
		public static final int PAY_SIGN_WX_SDK		     = 147;
		public static final int PAY_SIGN_ANZHI 	         = 220;
		public static final int PAY_SIGN_FORTUMO 	     = 123;
		public static final int PAY_SIGN_GOOGLEPLAY 	 = 122;
		public static final int PAY_SIGN_LE8 	 		 = 232;
		public static final int PAY_SIGN_STRONG_MOBILE_MM= 134;
		public static final int PAY_SIGN_MOBILE_MIGU     = 103;
		public static final int PAY_SIGN_UNICOM_UNIPAY   = 107;
		public static final int PAY_SIGN_MOBILE          = 0;
		public static final int PAY_SIGN_MIMOPAY         = 188;
		public static final int PAY_SIGN_UNIPIN          = 192;
		public static final int PAY_SIGN_TX_MIDAS        = 224;	//腾讯米大师
		public static final int PAY_SIGN_CODA  		     = 189;
		public static final int PAY_SIGN_VIVO            = 231;  //VIVO
		public static final int PAY_SIGN_VIVO2           = 112;  //VIVO
		
		/**
		 * Reads the comma-separated "signList" value from the "thirdPay" app config and returns
		 * true if any entry equals type written in decimal. Empty entries, such as the middle one
		 * in "1,,122", are skipped. With the list "1,122" and type 122, the result is true.
		 */
		public static final boolean isSignType(Context con,int type){
			boolean result = false;
			String signtypeList = UtilsComjni.getAppConfigValue(con, "thirdPay", "signList");
			String[] signtypes = signtypeList.split(",");
			for(String sign:signtypes){
				if(sign==null||sign.length()<=0)continue;
				if(sign.equals(type+"")){
					result = true;
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Collects fields in insertion order and joins them with '#', with no leading or trailing
	 * separator. An empty list gives an empty string, and a null String that was added appears as
	 * "null".
	 */
	public static class ParamList{
		ArrayList<String> list = null;
		
		public ParamList(){
			this.list = new ArrayList<String>();
		}
		
		public void add(long num){
			list.add(num+"");
		}
		
		public void add(String str){
			list.add(str);
		}
		
		public String toString(){
			StringBuilder buf = new StringBuilder();
			for(int i = 0; i < list.size(); i++){
				String parm = list.get(i);
				if(i == 0)
					buf.append(parm);
				else
					buf.append("#").append(parm);
			}
			return buf.toString();
		}
	}
	
}
