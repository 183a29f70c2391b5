/*
 * Stores a few app-wide settings in one private SharedPreferences file named after this class's
 * package: a share count, a "no thanks" display count, an auth token, two rating flags and a
 * required update version. Each getter reads one fixed key and supplies a default when the key is
 * absent. Each setter writes that same key through a new editor and apply(), so a later read sees
 * the value at once while the disk write finishes in the background.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Util_NN;

import android.content.Context;
import android.content.SharedPreferences;

public class Nishkalaya_SharedPreferenceHelper_NN
{

	private static final String TAG = Nishkalaya_SharedPreferenceHelper_NN.class.getSimpleName();
	/**
	 * The file name is the package name, so every instance of this helper reads and writes the
	 * same file.
	 */
	private static final String mPreferenceName = Nishkalaya_SharedPreferenceHelper_NN.class.getPackage().getName();

	private SharedPreferences Nishkalaya_mPreference;
	private SharedPreferences.Editor Nishkalaya_mEditor;
	private Context Nishkalaya_mContext;


	public Nishkalaya_SharedPreferenceHelper_NN(Context context)
	{

		this.Nishkalaya_mContext = context;
		Nishkalaya_mPreference = Nishkalaya_mContext.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);

	}

	public int getShareCount()
	{
		return Nishkalaya_mPreference.getInt("share_count", 0);
	}

	public void setShareCount(int count)
	{

		// A new editor is opened on every write; the field only keeps the last one and carries no
		// state between calls.
		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putInt("share_count", count);
		Nishkalaya_mEditor.apply();

	}

	public void setNoThanksDisplayCount(int count)
	{

		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putInt("no_count", count);
		Nishkalaya_mEditor.apply();

	}

	public int getNoThanksDisplayCount()
	{

		return Nishkalaya_mPreference.getInt("no_count", 0);

	}

	public void setAuthToken(String token)
	{

		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putString("auth_token", token);
		Nishkalaya_mEditor.apply();

	}

	public String getAuthToken()
	{

		// Returns null until a token has been stored.
		return Nishkalaya_mPreference.getString("auth_token", null);

	}

	public boolean isRateFinished()
	{

		// The home screen offers its rate dialog only while both this flag and the rate-never flag
		// are false.
		return Nishkalaya_mPreference.getBoolean("rate_finished", false);

	}

	public void setRateFinished(boolean value)
	{

		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putBoolean("rate_finished", value);
		Nishkalaya_mEditor.apply();

	}

	public boolean getRateNever()
	{
		return Nishkalaya_mPreference.getBoolean("rate_never", false);
	}

	public void setRateNever(boolean value)
	{
		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putBoolean("rate_never", value);
		Nishkalaya_mEditor.apply();
	}

	public int getMustUpdateVersion()
	{

		// The default is 1, not 0 as for the counters, when nothing has been stored.
		return Nishkalaya_mPreference.getInt("must_update_version", 1);

	}

	public void setMustUpdateVersion(int val)
	{
		Nishkalaya_mEditor = Nishkalaya_mPreference.edit();
		Nishkalaya_mEditor.putInt("must_update_version",val);
		Nishkalaya_mEditor.apply();

	}
}
