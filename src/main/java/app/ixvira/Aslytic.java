package app.ixvira;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.c35;
import unnamed.m75;
import unnamed.v25;
import unnamed.z25;

public final class Aslytic {
	public static volatile Aslytic sharedInstance;
	public static int counter;
	public static final String[] STRINGS;

	public static final String TAG;

	public SharedPreferences preferences;
	public Context context;
	public FirebaseApp firebaseApp;
	public AsEventCrashlytics crashlytics;

	public OnSubcribeChannel channelListener;
	// Preferences hold change listeners weakly, so this field keeps the registered one alive.
	public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

	public static class FcmConstants {
		public static final String KEY_FCM_TOKEN;
		public static final String KEY_FCM_DATA;
		public static final String KEY_FCM_ID;
		public static final String KEY_FCM_IS_REGISTERED;
		public static final String KEY_FCM_INSTANCE_ID;
		public static final String FCM_CREATED;

		static {
			String[] decoded = new String[6];
			String source = "";
			int offset = -1;
			char length = '\b';
			int count = 0;
			int limit = 49;
			outer: while (true) {
				int start = offset + 1;
				String chunk = source.substring(start, start + length);
				int pass = -1;
				while (true) {
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					int decode;
					if (charCount <= 1) {
						decode = 1;
					} else {
						decode = 0;
					}
					while (true) {
						if (decode != 0) {
							int position = index;
							while (true) {
								char ch = chars[index];
								int mod = position % 7;
								chars[index] = (char) (ch ^ (mod != 0
										? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 41 : 94 : 8 : 15 : 105 : 76
										: 24));
								position++;
								if (charCount != 0) {
									break;
								}
								index = charCount;
							}
							index = position;
							decode = 0;
							continue;
						}
						if (charCount <= index) {
							String value = new String(chars).intern();
							int next;
							if (pass != 0) {
								int nextCount = count + 1;
								decoded[count] = value;
								offset = start + length;
								if (offset < limit) {
									length = source.charAt(offset);
									count = nextCount;
									continue outer;
								}
								source = "";
								count = nextCount;
								next = -1;
								length = '\t';
								limit = 21;
							} else {
								int nextCount = count + 1;
								decoded[count] = value;
								next = start + length;
								if (next >= limit) {
									KEY_FCM_TOKEN = decoded[4];
									KEY_FCM_DATA = decoded[0];
									KEY_FCM_ID = decoded[1];
									KEY_FCM_IS_REGISTERED = decoded[2];
									KEY_FCM_INSTANCE_ID = decoded[3];
									FCM_CREATED = decoded[5];
									break outer;
								}
								length = source.charAt(next);
								count = nextCount;
							}
							start = next + 1;
							chunk = source.substring(start, start + length);
							pass = 0;
							break;
						}
						decode = 1;
					}
				}
			}
		}
	}

	public static class UserConstants {

		public static final String USER_AGE;
		public static final String USER_ID;
		public static final String USER_EMAILS;
		public static final String USER_GENDER;

		static {
			String[] decoded = new String[4];
			String source = "";
			int offset = -1;
			char length = '\u0006';
			int count = 0;
			int limit = 13;
			outer: while (true) {
				int start = offset + 1;
				String chunk = source.substring(start, start + length);
				int pass = -1;
				while (true) {
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					int decode;
					if (charCount <= 1) {
						decode = 1;
					} else {
						decode = 0;
					}
					while (true) {
						if (decode != 0) {
							int position = index;
							while (true) {
								char ch = chars[index];
								int mod = position % 7;
								int key = 123;
								if (mod != 0) {
									if (mod != 1) {
										if (mod != 2) {
											if (mod != 3) {
												if (mod != 4) {
													if (mod != 5) {
														key = 30;
													}
												} else {
													key = 117;
												}
											} else {
												key = 124;
											}
										} else {
											key = 36;
										}
									}
								} else {
									key = 43;
								}
								chars[index] = (char) (ch ^ key);
								position++;
								if (charCount != 0) {
									break;
								}
								index = charCount;
							}
							index = position;
							decode = 0;
							continue;
						}
						if (charCount <= index) {
							String value = new String(chars).intern();
							int next;
							if (pass != 0) {
								int nextCount = count + 1;
								decoded[count] = value;
								offset = start + length;
								if (offset < limit) {
									length = source.charAt(offset);
									count = nextCount;
									continue outer;
								}
								source = "";
								count = nextCount;
								next = -1;
								length = '\u0006';
								limit = 10;
							} else {
								int nextCount = count + 1;
								decoded[count] = value;
								next = start + length;
								if (next >= limit) {
									USER_AGE = decoded[3];
									USER_ID = decoded[0];
									USER_EMAILS = decoded[2];
									USER_GENDER = decoded[1];
									break outer;
								}
								length = source.charAt(next);
								count = nextCount;
							}
							start = next + 1;
							chunk = source.substring(start, start + length);
							pass = 0;
							break;
						}
						decode = 1;
					}
				}
			}
		}
	}


	public static final String KEY_USER_INFO_IS_RECORDED;
	public static final String KEY_USER_INFO_IS_DATA;
	public static final String KEY_INSTALLATION_RECORDED;
	public static final String KEY_LAST_RETENTION_RECORDED;
	public static final String KEY_INSTALL_REFERRER_RECORDED;
	public static final String KEY_INSTALL_REFERRER_RESP_DATA;
	public static final String KEY_INSTALL_REFERRER_MEDIUM;
	public static final String KEY_INSTALL_REFERRER_SOURCE;
	public static final String KEY_INSTALL_REFERRER_CAMPAIGN;
	public static final String KEY_INSTALL_REFERRER_RAW;
	/**
	 * 订阅渠道
	 */
	public static final String KEY_SUBSCRIBE_CHANNELS;
	/**
	 * 分析ID
	 */
	public static final String KEY_ANALYTIC_ID;


	public Aslytic(Options options) {
		channelListener = new NoOpSubscribeChannel(this);
		if (!Util.enabled && options == null || options.context == null) {
			throw new NullPointerException(STRINGS[35]);
		}

		context = options.context;
		crashlytics = options.crashlytics;
		firebaseApp = options.firebaseApp;
		initPreferences(options.context);
		boolean equals = TextUtils.equals(preferences.getString(STRINGS[10], ""), options.analyticId);
		if (!Util.enabled) {
			if (!equals) {
				preferences.edit().putString(KEY_ANALYTIC_ID, options.analyticId).apply();
			}
			equals = options.pendingChannels.isEmpty();
		}
		if ((!Util.enabled && !equals)) {
			options.channels.addAll(options.pendingChannels);
		}
		addChannel(options.channels);
	}

	/**
	 * 获取实例id
	 */
	final FirebaseInstanceId getInstanceId() {
		if (firebaseApp != null) {
			return FirebaseInstanceId.getInstance(firebaseApp);
		}
		return FirebaseInstanceId.n();
	}

	private z25<String> subscribeAll(Set<String> channels, final OnSubcribeChannel listener) {
		return z25.a(channels)
				.a(m75.b())
				.b(new ChannelSubscriber(this,listener));
	}


	private void initPreferences(Context context) {
		preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		preferenceChangeListener = new PreferenceChangeListener(this);
		preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
	}

	private void setTokenSaved(boolean saved) {
		preferences.edit().putBoolean(STRINGS[6], saved).apply();
	}

	/**
	 * 初始化单例
	 *
	 * @param options {@link Options} 构造对象
	 * @return Aslytic instance
	 */
	public static Aslytic initialize(Options options) {
		if (sharedInstance == null) {
			synchronized (Aslytic.class) {
				if (sharedInstance == null) {
					sharedInstance = new Aslytic(options);
				}
			}
		}
		return sharedInstance;
	}

	/**
	 * @return 返回当前单例，使用前需要调用 initialize() 方法
	 */
	public static Aslytic instance() {
		return sharedInstance;
	}

	public void addChannel(String channel) {
		addChannel(Collections.singletonList(channel));
	}

	public void addChannel(Collection<String> channels) {
		if (channels == null || channels.size() == 0) {
			Log.e(TAG, STRINGS[19]);
			return;
		}
		// 获取本地保存的渠道
		Set<String> oldChannels = new LinkedHashSet<String>(getSubcribeChannels());
		oldChannels.addAll(channels);
		preferences.edit().putStringSet(STRINGS[0], oldChannels).apply();
	}

	public String getAnalyticId() {
		return preferences.getString(KEY_ANALYTIC_ID, "");
	}

	public Context getContext() {
		return context;
	}

	public AsEventCrashlytics getCrashlytics() {
		return crashlytics;
	}

	public FirebaseApp getFirebaseApp() {
		if (firebaseApp == null) {
			Log.wtf(TAG, STRINGS[31]);
		}
		return firebaseApp;
	}

	public String getReferrer() {
		return preferences.getString(STRINGS[34], "");
	}

	public z25<String> getSenderId() {
        return z25.b(new SenderIdSupplier(this));
	}

	public Set<String> getSubcribeChannels() {
		return preferences.getStringSet(KEY_SUBSCRIBE_CHANNELS, new LinkedHashSet<String>());
	}

	public z25<String> getToken() {
		return z25.b(new TokenSupplier(this))
				.a(m75.a());
	}

	public z25<String> getToken(final String senderId) {
        return z25.b(new TokenForSenderSupplier(this,senderId))
				.a(new TokenFallback(this))
				.a(m75.b());
	}


	public String getUtmCampaign() {
		return preferences.getString(STRINGS[14], STRINGS[5]);
	}

	public String getUtmMedium() {
		return preferences.getString(STRINGS[4], STRINGS[5]);
	}

	public String getUtmSource() {
		return preferences.getString(STRINGS[9], STRINGS[26]);
	}

	/**
	 * 是否已记录应用安装
	 */
	public boolean isAppInstallationRecorded() {
		return preferences.getBoolean(STRINGS[28], false);
	}

	public boolean isInstallReferrerRecorded() {
		int recordedDay = preferences.getInt(STRINGS[11], 0);
		return preferences.getBoolean(STRINGS[21], false)
				&& recordedDay >= Util.getToday();
	}

	/**
	 * 判断是否已注册到服务端
	 */
	public boolean isRegisteredOnServer() {
		return preferences.getBoolean(STRINGS[12], false);
	}

	public boolean isUserInfoRecorded() {
		return preferences.getBoolean(STRINGS[15], false);
	}


	public v25 refreshToken() {
		final FirebaseInstanceId instanceId = getInstanceId();
		v25 receiver;
		c35 handle;
		if (instanceId == null) {
			String msg = STRINGS[30];
			if (crashlytics != null) {
				crashlytics.log(Log.ERROR, TAG, msg);
			} else {
				Log.e(TAG, msg);
			}
			receiver = v25.a();
			handle = m75.a();
		} else {
			receiver = v25.a(new TokenRefreshTask(this,instanceId))
					.b(new TokenRefreshCallback(this))
					.a(new TokenRefreshHandler(this))
					.a(new TokenRegistrar(this,instanceId));
			handle = m75.b();
		}
		return receiver.a(handle);
	}

	public v25 removeToken() {
		return removeToken(getInstanceId().b());
	}

	public v25 removeToken(String token) {
		if (TextUtils.isEmpty(token)) {
			Log.wtf(STRINGS[32], STRINGS[16]);
			return v25.a();
		}
		return v25.a(new TokenRemover(this,token))
				.a(new TokenRemovalHandler(this))
				.a(m75.b());
	}

	/**
	 * 保存在本地
	 *
	 * @param senderId {@link String}
	 * @param token   {@link String}
	 */
	public void saveToken(String senderId, String token) {
		preferences.edit()
				.putString(STRINGS[17], senderId)
				.putString(STRINGS[1], token)
				.putBoolean(STRINGS[6], !TextUtils.isEmpty(token))
				.apply();
	}

	public z25<String> subscribeChannels(Set<String> channels, OnSubcribeChannel listener) {
		if (channels != null && !channels.isEmpty()) {

			return subscribeAll(channels, listener);
		}
		return z25.a(new NullPointerException(STRINGS[27]));
	}
	/**
	 * Options
	 */
	public static class Options {
		public static final String[] defaultStrings;
		public String analyticId = "";
		public Context context;
		public Set<String> channels = new LinkedHashSet<>();
		public Set<String> pendingChannels = new LinkedHashSet<>();
		public FirebaseApp firebaseApp;
		public AsEventCrashlytics crashlytics;

		static {
			String[] decoded = new String[2];
			int offset = -1;
			char length = '\u0003';
			int count = 0;
			outer: while (true) {
				int start = offset + 1;
				char[] chars = "".substring(start, start + length).toCharArray();
				int charCount = chars.length;
				int index = 0;
				int decode;
				if (charCount <= 1) {
					decode = 1;
				} else {
					decode = 0;
				}
				while (true) {
					if (decode != 0) {
						int position = index;
						while (true) {
							char ch = chars[index];
							int mod = position % 7;
							chars[index] = (char) (ch ^ (mod != 0
									? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 121 : 118 : 127 : 70 : 99 : 8
									: 104));
							position++;
							if (charCount != 0) {
								break;
							}
							index = charCount;
						}
						index = position;
						decode = 0;
						continue;
					}
					if (charCount <= index) {
						String value = new String(chars).intern();
						int nextCount = count + 1;
						decoded[count] = value;
						offset = start + length;
						if (offset < 27) {
							length = "".charAt(offset);
							count = nextCount;
							break;
						}
						defaultStrings = decoded;
						break outer;
					}
					decode = 1;
				}
			}
		}

		public Options(Context context, String analyticId) {
			this.context = context;
			this.analyticId = analyticId;
			addDefaultChannels();
		}

		private String sanitizeSource(String source) {
			boolean enabled = Util.enabled;
			String regex;
			if (!enabled) {
				if (TextUtils.isEmpty(source))
					return "";
				try {
					regex = defaultStrings[1];
				} catch (Exception e) {
					return "";
				}
			} else {
				regex = source;
			}
			try {
				String[] split = Pattern.compile(regex).split(source);
				// 开启时不做替换，直接返回原值
				if (!enabled) {
					for (String s : split) {
						if (s != null) {
							String trim = s.trim();
							if (!trim.isEmpty()) {
								source = source.replace(trim, "");
							}
						}
					}
				}
			} catch (Exception e) {
				return "";
			}
			return source;
		}

		/**
		 * 添加一些常用的默认渠道
		 */
		private void addDefaultChannels() {
			String packageName = context.getPackageName();
			String installSource = Util.getInstallSource(context);
			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			channels.add(defaultStrings[0]);
			channels.add(packageName);
			channels.add(packageName + "" + Util.getVersionCode(context));
			channels.add(sanitizeSource(installSource));
			channels.add(sanitizeSource(packageName + "" + installSource));
			channels.add(lang);
			channels.add(country);
			channels.add(lang + "" + country);
		}

		public Options addSubcribeChannel(String channel) {
			if (!TextUtils.isEmpty(channel)) {
				pendingChannels.add(channel);
			}
			return this;
		}

		public Options crashlytics(AsEventCrashlytics crashlytics) {
			this.crashlytics = crashlytics;
			return this;
		}

		public Options firebaseApp(FirebaseApp firebaseApp) {
			this.firebaseApp = firebaseApp;
			return this;
		}

		public Options subscribeChannels(Set<String> channels) {
			if (channels != null && !channels.isEmpty()) {
				this.channels.addAll(channels);
			}
			return this;
		}

	}
	public interface OnSubcribeChannel {
		/**
		 * 订阅成功
		 */
		void onSubcribeChannelSuccess(String token);

		/**
		 * 订阅失败
		 */
		void onSubcribeChannelFailure(String token, Exception e);

		void onSubcribeChannelComplete(String channel);
	}

	public static class DefaultOnSubcribeChannel implements OnSubcribeChannel {

		@Override
		public void onSubcribeChannelSuccess(String token) {

		}

		@Override
		public void onSubcribeChannelFailure(String token, Exception e) {

		}

		@Override
		public void onSubcribeChannelComplete(String channel) {

		}
	}

	static {
		String[] decoded = new String[36];
		String source = "";
		int offset = -1;
		char length = '\u0012';
		int count = 0;
		int limit = 681;
		outer: while (true) {
			int start = offset + 1;
			String chunk = source.substring(start, start + length);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int decode;
				if (charCount <= 1) {
					decode = 1;
				} else {
					decode = 0;
				}
				while (true) {
					if (decode != 0) {
						int position = index;
						while (true) {
							char ch = chars[index];
							int mod = position % 7;
							chars[index] = (char) (ch ^ (mod != 0
									? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 120 : 116 : 77 : 8 : 21 : 43
									: 32));
							position++;
							if (charCount != 0) {
								break;
							}
							index = charCount;
						}
						index = position;
						decode = 0;
						continue;
					}
					if (charCount <= index) {
						String value = new String(chars).intern();
						int next;
						if (pass != 0) {
							int nextCount = count + 1;
							decoded[count] = value;
							offset = start + length;
							if (offset < limit) {
								length = source.charAt(offset);
								count = nextCount;
								continue outer;
							}
							source = "";
							count = nextCount;
							next = -1;
							length = '\u0014';
							limit = 47;
						} else {
							int nextCount = count + 1;
							decoded[count] = value;
							next = start + length;
							if (next >= limit) {
								STRINGS = decoded;
								String[] strings = Aslytic.STRINGS;
								TAG = strings[25];
								KEY_USER_INFO_IS_DATA = strings[22];
								KEY_INSTALL_REFERRER_RECORDED = strings[18];
								KEY_ANALYTIC_ID = strings[33];
								KEY_INSTALLATION_RECORDED = strings[13];
								KEY_SUBSCRIBE_CHANNELS = strings[24];
								KEY_INSTALL_REFERRER_MEDIUM = strings[3];
								KEY_LAST_RETENTION_RECORDED = strings[7];
								KEY_INSTALL_REFERRER_SOURCE = strings[8];
								KEY_USER_INFO_IS_RECORDED = strings[29];
								KEY_INSTALL_REFERRER_RESP_DATA = strings[2];
								KEY_INSTALL_REFERRER_CAMPAIGN = strings[23];
								KEY_INSTALL_REFERRER_RAW = strings[20];
								break outer;
							}
							length = source.charAt(next);
							count = nextCount;
						}
						start = next + 1;
						chunk = source.substring(start, start + length);
						pass = 0;
						break;
					}
					decode = 1;
				}
			}
		}
	}

}
