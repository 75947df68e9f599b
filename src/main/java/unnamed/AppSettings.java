/*
 * Keeps one shared settings object holding a preferences handle and an ignore-list store, both
 * built from the context passed when it is first created.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

public class AppSettings {
  public static AppSettings instance;
  public Typeface boldTypeface;
  public Typeface regularTypeface;
  public IgnoreListStore ignoreList;
  public SharedPreferences prefs;

  public AppSettings(Context context) {
    this.ignoreList = new IgnoreListStore(context, "ignore_list");
    this.prefs = context.getSharedPreferences("app_platform_pef", 0);
  }

  /**
   * Not synchronized, and later calls ignore their context argument; peekInstance returns null
   * until this has run once.
   */
  public static AppSettings getInstance(Context context) {
    if (instance == null) {
      instance = new AppSettings(context);
    }
    return instance;
  }

  public static AppSettings peekInstance() {
    return instance;
  }

  public Typeface[] getTypefaces() {
    return new Typeface[]{this.regularTypeface, this.boldTypeface};
  }

  public IgnoreListStore getIgnoreList() {
    return this.ignoreList;
  }
}
