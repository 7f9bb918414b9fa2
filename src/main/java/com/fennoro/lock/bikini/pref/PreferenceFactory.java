/*
 * Keeps one process-wide cache of the lock screen settings, backed by the default
 * SharedPreferences. Fields start with built-in defaults, and `reloadPref` overwrites each with
 * its stored value, using the current field as the fallback, so keys never saved keep their
 * defaults. Each setter updates the cached field and commits the new value synchronously. Getters
 * read only the cache, so values written to the preferences by other code appear only after
 * `reloadPref`.
 */
package com.fennoro.lock.bikini.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.fennoro.lock.bikini.R;

public class PreferenceFactory {
  /**
   * Default shared preferences of the application context.
   */
  private SharedPreferences mPref;

  // preference key
  public static final String _P_KEY_LOCK = "lock";
  public static final String _P_KEY_EMERGENCY = "emergency_exit";
  public static final String _P_KEY_SHOW_TIME = "show_time";
  public static final String _P_KEY_SHOW_NETWORK = "show_network";
  public static final String _P_KEY_FORMAT_24 = "format";
  public static final String _P_KEY_DATE_FORMAT = "dateFormat";
  public static final String _P_KEY_BG = "bg";
  public static final String _P_KEY_TEXT_LOCKNAME = "lock_screen_text";
  public static final String _P_KEY_IS_SHOWBATTERY = "key_battery";
  public static final String _P_KEY_COLOR_TIME = "timeTextColor";
  public static final String _P_KEY_COLOR_DATE = "dateTextColor";
  public static final String _P_KEY_NETWORK_COLOR = "network_color";
  public static final String _P_KEY_BATTERY_COLOR = "battery_color";
  public static final String _P_KEY_TEXT_SLIDER_LOCK = "lock_slider";
  public static final String _P_KEY_SOUND = "sound";

  /**
   * Defaults used whenever the matching key has never been stored.
   */
  private boolean isLockEnabled = true;
  private boolean isEmergencyEnabled = true;
  private boolean isShowTime = true;
  private boolean isShowNetwork = true;
  private boolean is24 = false;
  private boolean isSound = true;
  private boolean isShowBattery = true;
  /**
   * Opaque white is the default for all four colors.
   */
  private int timeTextColor = Color.WHITE;
  private int dateTextColor = Color.WHITE;
  private int networkColor = Color.WHITE;
  private int batteryColor = Color.WHITE;
  /**
   * The constructor replaces this with the app title string before `reloadPref` runs, so that
   * string is the effective default.
   */
  private String lockScreenText = "My Locker";
  private String formatName = "EEEE, MMMM dd";
  private int bgId = 0;
  private String lockSlider = "slide to unlock";

  /**
   * True only when the "firstime" flag was absent; the constructor then stores false, so later
   * constructions read false.
   */
  private boolean isFirstTime = false;

  /**
   * Order matters: the title default must be set before `reloadPref`, which falls back to it.
   */
  private PreferenceFactory(Context context) {
    mPref = PreferenceManager.getDefaultSharedPreferences(context);
    lockScreenText = context.getString(R.string.app_title);
    isFirstTime = mPref.getBoolean("firstime", true);
    if (isFirstTime) {
      mPref.edit().putBoolean("firstime", false).commit();
    }
    reloadPref();
  }

  private static PreferenceFactory _instance;

  /**
   * Created lazily on first call. The application context is stored rather than the caller's, so
   * the singleton holds no Activity.
   */
  public static PreferenceFactory getInstance(Context context) {
    if (_instance == null) {
      _instance = new PreferenceFactory(context.getApplicationContext());
    }
    return _instance;
  }

  /**
   * Calling this right after a setter changes nothing, because each setter has already committed
   * the same value.
   */
  public void reloadPref() {
    // lock
    isLockEnabled = mPref.getBoolean(_P_KEY_LOCK, isLockEnabled);
    isEmergencyEnabled = mPref.getBoolean(_P_KEY_EMERGENCY, isEmergencyEnabled);
    isShowTime = mPref.getBoolean(_P_KEY_SHOW_TIME, isShowTime);
    isShowNetwork = mPref.getBoolean(_P_KEY_SHOW_NETWORK, isShowNetwork);
    is24 = mPref.getBoolean(_P_KEY_FORMAT_24, is24);
    formatName = mPref.getString(_P_KEY_DATE_FORMAT, formatName);
    bgId = mPref.getInt(_P_KEY_BG, bgId);
    lockScreenText = mPref.getString(_P_KEY_TEXT_LOCKNAME, lockScreenText);
    isShowBattery = mPref.getBoolean(_P_KEY_IS_SHOWBATTERY, isShowBattery);
    timeTextColor = mPref.getInt(_P_KEY_COLOR_TIME, timeTextColor);
    dateTextColor = mPref.getInt(_P_KEY_COLOR_DATE, dateTextColor);
    batteryColor = mPref.getInt(_P_KEY_BATTERY_COLOR, batteryColor);
    networkColor = mPref.getInt(_P_KEY_NETWORK_COLOR, networkColor);
    lockSlider = mPref.getString(_P_KEY_TEXT_SLIDER_LOCK, lockSlider);
    isSound = mPref.getBoolean(_P_KEY_SOUND, isSound);
  }

  /**
   * As with every setter here, the field changes at once and `commit` writes synchronously on the
   * calling thread; its success result is ignored.
   */
  public void setSlideText(String slideText) {
    lockSlider = slideText;
    mPref.edit().putString(_P_KEY_TEXT_SLIDER_LOCK, slideText).commit();
  }

  public String getSliderLock() {
    return lockSlider;
  }

  public boolean isLockEnabled() {
    return isLockEnabled;
  }

  public boolean isSound() {return isSound;}

  public void setSound(boolean sound) {
    isSound = sound;
    mPref.edit().putBoolean(_P_KEY_SOUND, sound).commit();
  }

  public void setLockEnabled(boolean enable) {
    isLockEnabled = enable;
    mPref.edit().putBoolean(_P_KEY_LOCK, enable).commit();
  }

  /**
   * Returns a constant false; no key is read or stored for it.
   */
  public boolean isPINLockEnabled() {
    return false;
  }

  public boolean isEmergencyEnabled() {
    return isEmergencyEnabled;
  }

  public void setEmergencyEnabled(boolean enable) {
    isEmergencyEnabled = enable;
    mPref.edit().putBoolean(_P_KEY_EMERGENCY, enable).commit();
  }

  public boolean isShowTime() {
    return isShowTime;
  }

  public void setShowTime(boolean show) {
    isShowTime = show;
    mPref.edit().putBoolean(_P_KEY_SHOW_TIME, show).commit();
  }

  public boolean isShowNetwork() {
    return isShowNetwork;
  }

  public void setShowNetwork(boolean show) {
    isShowNetwork = show;
    mPref.edit().putBoolean(_P_KEY_SHOW_NETWORK, show).commit();
  }

  public boolean isIs24() {
    return is24;
  }

  public void setIs24(boolean is24) {
    this.is24 = is24;
    mPref.edit().putBoolean(_P_KEY_FORMAT_24, is24).commit();
  }

  public String getFormatName() {
    return formatName;
  }

  public void setFormatName(String formatName) {
    this.formatName = formatName;
    mPref.edit().putString(_P_KEY_DATE_FORMAT, formatName).commit();
  }

  public int getBgId() {
    return bgId;
  }

  /**
   * `ZipperLock` uses this value as an index into `ResourceUtils.pos_x` and `pos_y`, so it must be
   * a valid index there.
   */
  public void setBgId(int bgId) {
    this.bgId = bgId;
    mPref.edit().putInt(_P_KEY_BG, bgId).commit();
  }

  public boolean isShowBattery() {
    return isShowBattery;
  }

  public void setShowBattery(boolean status) {
    isShowBattery = status;
    mPref.edit().putBoolean(_P_KEY_IS_SHOWBATTERY, status).commit();
  }

  public String getLockScreenText() {
    return lockScreenText;
  }

  public void setCustomText(String text) {
    lockScreenText = text;
    mPref.edit().putString(_P_KEY_TEXT_LOCKNAME, text).commit();
  }

  public int getTimeTextColor() {
    return timeTextColor;
  }

  public int getDateTextColor() {
    return dateTextColor;
  }

  public int getNetworkColor() {
    return networkColor;
  }

  /**
   * Colors are packed ARGB ints, as with `Color.WHITE`, the default.
   */
  public void setDateTextColor(int color) {
    dateTextColor = color;
    mPref.edit().putInt(_P_KEY_COLOR_DATE, color).commit();
  }

  public void setTimeTextColor(int color) {
    timeTextColor = color;
    mPref.edit().putInt(_P_KEY_COLOR_TIME, color).commit();
  }

  public void setNetworkColor(int color) {
    networkColor = color;
    mPref.edit().putInt(_P_KEY_NETWORK_COLOR, color).commit();
  }

  public int getBatteryColor() {
    return batteryColor;
  }

  public void setBatteryColor(int color) {
    batteryColor = color;
    mPref.edit().putInt(_P_KEY_BATTERY_COLOR, color).commit();
  }

}
