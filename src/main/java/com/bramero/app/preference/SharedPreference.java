/*
 * Wraps one private SharedPreferences file, named after the package, behind a lazily created
 * single instance that stores login fields, a saved phone and password, a first-run flag and an
 * auto-login flag. Every write opens an editor and commits synchronously before returning. getUser
 * rebuilds a UserInfo only while the "kid" key is non-empty, so storeUser(UserInfo) makes a user
 * visible and cleanUser hides it again.
 */
package com.bramero.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramero.app.model.UserInfo;

public class SharedPreference
{
	/**
	 * Created on the first getInstance call and reused afterwards; later calls ignore their
	 * context argument.
	 */
	private static SharedPreference prefer = null;
	private SharedPreferences settings;
	private String packName = "";
	private Context mContext;

	private SharedPreference(Context context)
	{
		mContext = context;
		packName = mContext.getPackageName();
		settings = mContext.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	public static SharedPreference getInstance(Context context)
	{
		if (prefer == null)
			prefer = new SharedPreference(context);

		return prefer;
	}
	
	/********************************************************************************************************
	 ***************************************************系统设置*****************************************************
	 ********************************************************************************************************/	
	public void storeString(String key, String value)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key)
	{
		// Missing keys yield an empty string, never null.
		return settings.getString(key, "");
	}

	
	/********************************************************************************************************
	 ********************************************用户登录相关*****************************************************
	 ********************************************************************************************************/
	public void storeUser(UserInfo user)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("kid", user.getKid());
		editor.putString("username", user.getUsername());
		editor.putString("position", user.getPosition());
		editor.putString("phone", user.getPhone());
		editor.putString("kidname", user.getKidname()); 
		editor.putString("identifier", user.getIdentifier()); 
		editor.putString("cardno", user.getCardno());
		editor.putString("cclass", user.getCclass());
		// The head value is stored under the "photo" key, and getUser reads it back from that same
		// key.
		editor.putString("photo", user.getHead());
		editor.commit();
	}
	
	public UserInfo getUser()
	{
		UserInfo user = null; 
		// An empty or missing kid counts as logged out, whatever the other user fields still hold.
		if(settings.getString("kid", "").equals(""))
		{
			user = null; 
			return user; 
		} 
		
		user = new UserInfo(); 
		user.setKid(settings.getString("kid", ""));
		user.setUsername(settings.getString("username", ""));
		user.setPosition(settings.getString("position", ""));
		user.setPhone(settings.getString("phone", ""));
		user.setKidname(settings.getString("kidname", ""));  
		user.setCardno(settings.getString("cardno", ""));  
		user.setIdentifier(settings.getString("identifier",""));
		user.setCclass(settings.getString("cclass", ""));  
		user.setHead(settings.getString("photo", ""));  
		
		return user; 
	}
	
	public void cleanUser()
	{
		// Blanks only the nine UserInfo keys; password, firstValidate and autoLogin survive,
		// unlike with cleanAll.
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("kid", "");
		editor.putString("username", "");
		editor.putString("position", "");
		editor.putString("phone", "");
		editor.putString("kidname", ""); 
		editor.putString("cardno", "");
		editor.putString("cclass", "");
		editor.putString("photo", "");  
		editor.putString("identifier", ""); 
		editor.commit();
	}
	
	//清楚数据
	public void cleanAll() 
	{
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key, so getFirstValidate returns its default true again and getLoginMode
		// returns false.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Writes the same "phone" key that storeUser(UserInfo) uses, so either call overwrites the
	 * other's value.
	 */
	public void storeUser(String phone)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phone", phone);
		editor.commit();
	}
	
	public void storeUser(String phone, String password)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phone", phone);
		editor.putString("password", password);
		editor.commit();
	}

	public String getUserPhone()
	{
		return settings.getString("phone", "");
	}
	
	public String getUserPassword()
	{
		return settings.getString("password", "");
	}
	
	//程序是否为第一次打开
	public void storeFirstValidate(boolean firstValidate)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstValidate", firstValidate);
		editor.commit();
	}
	
	public boolean getFirstValidate()
	{
		// Reports true until storeFirstValidate has saved a value.
		return settings.getBoolean("firstValidate",true); 
	}
	
	public void storeLoginMode(boolean login_mode)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("autoLogin", login_mode);
		editor.commit();
	}
	
	public boolean getLoginMode()
	{
		// Auto-login reads as off unless storeLoginMode(true) was saved.
		return settings.getBoolean("autoLogin",false); 
	}
}
