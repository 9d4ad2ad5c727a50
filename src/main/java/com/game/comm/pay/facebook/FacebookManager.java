/*
 * Brings Facebook login and link sharing into the game's third-party delegate layer.
 * initFromeActivity must run first: it stores the activity, initializes the Facebook SDK, creates
 * the CallbackManager that the login and share callbacks register on, and installs the share
 * delegate with the social controller. onLogin and directShare open Facebook UI and set
 * isActivation, so the host's next onActivityResult call is passed to the CallbackManager, which
 * then fires the registered callback. Login results reach the base class through onLoginComplete,
 * and a successful share reaches the social listener given to directShare.
 */
package com.game.comm.pay.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.game.comm.pay.ThirdDelegate;
import com.game.comm.pay.ThirdDelegate.ThirdLoginResult;
import com.game.comm.utils.Util;
import com.umeng.social.CCUMSocialController;
import com.umeng.social.UMShareDelegate;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends ThirdDelegate {

	public static final int TAG_TB_LOGIN = 1;
	public static final int TAG_ACT_ACCOUNT = 3;
	public static final int aliThirdType = 23;
	private static final String TAG = "Facebookload";
	private static FacebookManager instance = null;
	public static int loginTag = -1;
	public static String aliUserId = null;
	public static String id = null;
	public static String name = null;
	public static String phtotourl = null;
	public static String aliUserNick = null;
	private Context mContext;
	public byte sexId;
	private ProgressDialog mProgress = null;

	public String nickName = "";
	private CallbackManager callbackManager = null;
	/**
	 * Set when a Facebook share dialog or login screen is opened and cleared by onActivityResult,
	 * so only the result that follows an opening is passed to callbackManager.
	 */
	private boolean isActivation = false;
	/**
	 * Content shown by the next share dialog. setPlatformShareContent replaces it, and init sets
	 * it to an empty link content, so it is non-null once init completes.
	 */
	private ShareLinkContent mShareContent = null;
	
	static final short MSUB_CMD_MODIFY_USERINFO = 1;
	static final short MSUB_CMD_MODIFY_RESULT = 2;
	static final short LS_TRANSIT_LOGON = 18;
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}
	
	/**
	 * Share delegate given to the social controller during init; it receives the content first and
	 * then the share request.
	 */
	UMShareDelegate mfacebookShareDelegate=new UMShareDelegate() {
		public void setPlatformShareContent(int itemID,String content,String imageUrl,String titleUrl,String siteUrl){
			mShareContent=new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(siteUrl))
			.setImageUrl(Uri.parse(imageUrl))
			.setContentTitle(titleUrl)
			.setContentDescription(content)
			.build();
		}

		@Override
		public boolean directShare(int itemID,
				final SocializeListeners.SnsPostListener mSocialShareListener) {
			// Opens the dialog only when the installed Facebook components can show link content
			// and content exists; in every case the method returns false.
			if(ShareDialog.canShow(ShareLinkContent.class)&&mShareContent!=null)
			{
				ShareDialog shareDialog=new ShareDialog((Activity)mContext);
				// Only success is passed to the caller's listener, with code 200; errors and
				// cancels make no call.
				shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
					
					@Override
					public void onSuccess(Sharer.Result arg0) {
						mSocialShareListener.onComplete(SHARE_MEDIA.FACEBOOK,200, new SocializeEntity("facebookCom",RequestType.SOCIAL));
						
					}
					
					@Override
					public void onError(FacebookException arg0) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				shareDialog.show(mShareContent);
				isActivation = true;
			}
			return false;
		}
		
	};
	

	@Override
	public void initFromeActivity(Activity act) {
		mContext = act;
		// The SDK must be initialized before CallbackManager or LoginManager are used.
		FacebookSdk.sdkInitialize(act.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		try {
			PackageInfo info = act.getPackageManager().getPackageInfo(
					act.getPackageName(), PackageManager.GET_SIGNATURES);
			// Logs the Base64 SHA digest of each signing certificate, which is the key hash
			// Facebook login checks against the app's registration.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e(TAG, "KeyHash="
						+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
			// These two steps are inside the try, so if the signature lookup throws, the share
			// delegate is not installed and mShareContent stays null.
			CCUMSocialController.setShareDelegate(mfacebookShareDelegate);
			mShareContent=new ShareLinkContent.Builder().build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPay(Context con, int type, String[] param) {
		// Payments are not handled here, so this always returns false.
		return false;
	}

	public boolean onLogin(final Context con, int thirdType) {
		boolean isLogin = true;
		switch (thirdType) {
		case TAG_ACT_ACCOUNT:
			final Activity act = (Activity) con;
			// SSO_WITH_FALLBACK uses the installed Facebook app when there is one and falls back
			// to a web login otherwise.
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);
			// A new callback is registered on the shared LoginManager on every login call.
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							AccessToken accessToken = loginResult.getAccessToken();
							// Converts the expiry from milliseconds to whole seconds as a string;
							// for example, 5000123 ms gives "5000".
							String timeStr=accessToken.getExpires().getTime()/1000+"";
							onLoginComplete(TAG_ACT_ACCOUNT, ThirdLoginResult.RESULT_SUCCESS, accessToken.getUserId(), accessToken.getToken(), timeStr);
						}

						@Override
						public void onCancel() {
							onLoginComplete(TAG_ACT_ACCOUNT, ThirdLoginResult.RESULT_CANCEL);
						}

						@Override
						public void onError(FacebookException exception) {
							Log.e(TAG, exception.toString());
							onLoginComplete(TAG_ACT_ACCOUNT, ThirdLoginResult.RESULT_FAILED,exception.getMessage());
						}
					});
			List<String> permissions=new ArrayList<String>();
			permissions.add("public_profile");
			LoginManager.getInstance().logInWithReadPermissions(act,permissions);
			isActivation = true;
			break;
		// Any other type is not a Facebook login, so the method returns false and shows nothing.
		default:
			isLogin = false;
			break;
		}
		return isLogin;

	}

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean r = false;
		if (isActivation) {
			// Returns what callbackManager reports. The flag is cleared even when the result
			// belonged to some other request.
			r = callbackManager.onActivityResult(requestCode, resultCode, data);
			isActivation = false;
		}
		return r;
	}

	public void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNetConnected() {
		return Util.isNetworkConnected(mContext);
	}

	/**
	 * Only the account type logs out and returns true; every other type returns false and does
	 * nothing.
	 */
	public boolean onLogout(int thirdType) {
		boolean r = false;
		switch (thirdType) {
		case TAG_ACT_ACCOUNT:
			LoginManager.getInstance().logOut();
			r = true;
			break;
		}
		return r;
	}

}
