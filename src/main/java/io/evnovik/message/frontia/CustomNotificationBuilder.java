/*
 * Collects notification settings through chained setters and turns them into an
 * android.app.Notification when buildNotification is called. With a layout and view ids from the
 * public constructor on API 11 or later, getNotification fills a RemoteViews layout from the
 * stored fields. Otherwise getDefaultsNotification uses Notification.Builder on API 11 and above,
 * or raw fields below that. Both paths pick icons by icon style: NETWORK_ICON loads a file bitmap
 * sized near 64 dp, a positive style is a drawable resource id, and anything else uses the small
 * icon. The sound, vibration and LED switches are applied last and override the matching setters.
 */
package io.evnovik.message.frontia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import io.evnovik.message.utils.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomNotificationBuilder {

	private long mWhen;
	private int mSmallIcon;
	private CharSequence mContentTitle;
	private CharSequence mContentText;
	private CharSequence mContentInfo;
	private int mNumber;

	private PendingIntent mContentIntent;
	private PendingIntent mDeleteIntent;
	private CharSequence mTickerText;
	private Uri mSound;
	private long[] mVibrate;

	private int mLedArgb;
	private int mLedOnMs;
	private int mLedOffMs;

	private int mDefaults;
	/**
	 * Notification flag bits, set and cleared by setFlag; only getNotification copies them into
	 * the result.
	 */
	private int mFlags;

	private Bitmap mLargeIcon = null;
	private Context mContext;

	private RemoteViews mContentView;
	private RemoteViews mTickerView;

	private boolean isSoundEnable = false;
	private boolean isVibrationEnable = false;
	private boolean isLedEnable = false;
	/**
	 * Stream type for the custom sound; setSound(Uri) and the layout constructor reset it to
	 * STREAM_DEFAULT.
	 */
	private int mAudioStreamType;

	private boolean isCustom = false;

	/**
	 * Layout resource and view ids used by makeRemoteViews. They stay 0 for the package-private
	 * constructor, whose builds never reach the layout path.
	 */
	private int mLayoutId = 0;
	private int mIconId = 0;
	private int mTitleId = 0;
	private int mContentId = 0;
	private int mTimeId = 0;

	private Intent mCustomIntent = null;

	// -1 = none, 1 = activity, 2 = broadcast, 3 = service
	private int mIntentAction = -1;

	/**
	 * Makes a non-custom builder whose small icon defaults to the application icon reported by
	 * AppUtil.
	 */
	CustomNotificationBuilder(Context context) {
		mContext = context;
		isCustom = false;
		setSmallIcon(AppUtil.getApplicationIcon(context));
	}

	public CustomNotificationBuilder(Context context, int layoutId, int icon_id, int title_id, int content_id, int time_id) {
		mContext = context;
		mLayoutId = layoutId;
		mIconId = icon_id;
		mTitleId = title_id;
		mContentId = content_id;
		mTimeId = time_id;
		mAudioStreamType = Notification.STREAM_DEFAULT;
		isCustom = true;
	}

	Notification buildNotification() {
		// Custom layouts need API 11, so below that even a custom builder takes the defaults path.
		if (Build.VERSION.SDK_INT >= 11) {
			if (isCustom) {
				return getNotification();
			} else {
				return getDefaultsNotification();
			}
		} else {
			return getDefaultsNotification();
		}
	}

	public CustomNotificationBuilder setWhen(long when) {
		mWhen = when;
		return this;
	}

	public CustomNotificationBuilder setSmallIcon(int icon) {
		mSmallIcon = icon;
		return this;
	}

	public boolean isSmallIconExist() {
		// Only a positive resource id counts; 0 and negative values report no icon.
		return mSmallIcon > 0 ? true : false;
	}

	public CustomNotificationBuilder setContentTitle(CharSequence title) {
		mContentTitle = title;
		return this;
	}

	public CustomNotificationBuilder setContentText(CharSequence text) {
		mContentText = text;
		return this;
	}

	public CustomNotificationBuilder setNumber(int number) {
		mNumber = number;
		return this;
	}

	public CustomNotificationBuilder setContentInfo(CharSequence info) {
		mContentInfo = info;
		return this;
	}

	public CustomNotificationBuilder setContent(RemoteViews views) {
		mContentView = views;
		return this;
	}

	CustomNotificationBuilder setContentIntent(PendingIntent intent) {
		mContentIntent = intent;
		return this;
	}

	PendingIntent getContentIntent() {
		return mContentIntent;
	}

	public CustomNotificationBuilder setDeleteIntent(PendingIntent intent) {
		mDeleteIntent = intent;
		return this;
	}

	public CustomNotificationBuilder setTicker(CharSequence tickerText) {
		mTickerText = tickerText;
		return this;
	}

	public CustomNotificationBuilder setTicker(CharSequence tickerText, RemoteViews views) {
		mTickerText = tickerText;
		mTickerView = views;
		return this;
	}

	public CustomNotificationBuilder setLargeIcon(Bitmap icon) {
		mLargeIcon = icon;
		return this;
	}

	public CustomNotificationBuilder setSound(Uri sound) {
		mSound = sound;
		// The one-argument form resets any stream type given earlier.
		mAudioStreamType = Notification.STREAM_DEFAULT;
		return this;
	}

	public CustomNotificationBuilder setSound(Uri sound, int streamType) {
		mSound = sound;
		mAudioStreamType = streamType;
		return this;
	}

	public CustomNotificationBuilder setVibrate(long[] pattern) {
		mVibrate = pattern;
		return this;
	}

	public CustomNotificationBuilder setLights(int argb, int onMs, int offMs) {
		mLedArgb = argb;
		mLedOnMs = onMs;
		mLedOffMs = offMs;
		return this;
	}

	public CustomNotificationBuilder setOngoing(boolean ongoing) {
		setFlag(android.app.Notification.FLAG_ONGOING_EVENT, ongoing);
		return this;
	}

	public CustomNotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
		setFlag(android.app.Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
		return this;
	}

	public CustomNotificationBuilder setAutoCancel(boolean autoCancel) {
		setFlag(android.app.Notification.FLAG_AUTO_CANCEL, autoCancel);
		return this;
	}

	/**
	 * Sets or clears the mask bits without touching others. With mFlags 0x10 (FLAG_AUTO_CANCEL),
	 * setOngoing(true) adds FLAG_ONGOING_EVENT 0x02 to give 0x12, and a later setAutoCancel(false)
	 * leaves 0x02.
	 */
	private void setFlag(int mask, boolean value) {
		if (value) {
			mFlags |= mask;
		} else {
			mFlags &= ~mask;
		}
	}

	public CustomNotificationBuilder setDefaults(int defaults) {
		mDefaults = defaults;
		return this;
	}

	/**
	 * The three switches are read at build time. When off, they also clear any sound or vibration
	 * pattern given through the setters.
	 */
	public void setLedEnbale(boolean on) {
		isLedEnable = on;
	}

	public void setSoundEnable(boolean on) {
		isSoundEnable = on;
	}

	public void setVibrationEnable(boolean on) {
		isVibrationEnable = on;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public Notification getDefaultsNotification() {
		Notification n;
		if (Build.VERSION.SDK_INT >= 11) {
			// This first Notification only gathers defaults and flags; the builder's result
			// replaces it below.
			n = new Notification();
			Notification.Builder mBuilder = new Notification.Builder(mContext);
			mBuilder.setContentTitle(mContentTitle);
			mBuilder.setContentText(mContentText);

			mBuilder.setWhen(System.currentTimeMillis());
			// Auto-cancel is set here whatever setAutoCancel was given, and the time is always the
			// moment of building.
			mBuilder.setAutoCancel(true);
			n.flags = Notification.FLAG_AUTO_CANCEL;
			mBuilder.setOngoing(false);
			mBuilder.setContentIntent(mContentIntent);
			mBuilder.setDeleteIntent(mDeleteIntent);

			if (getIconStyle() == NETWORK_ICON) {
				mBuilder.setSmallIcon(mSmallIcon);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (!TextUtils.isEmpty(mIconPath)) {
						File mNetworkIcon = new File(mIconPath);
						if (mNetworkIcon.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// The first decode reads only the image size into options, which
							// calculateInSampleSize needs.
							options.inJustDecodeBounds = true;
							Bitmap bm = BitmapFactory.decodeFile(mIconPath, options);
							DisplayMetrics dm = new DisplayMetrics();
							int densityDpi =
								mContext
									.getApplicationContext()
									.getResources()
									.getDisplayMetrics()
									.densityDpi;
							// Converts 64 dp to pixels at the device density: at 480 dpi this
							// gives 64 * 480 / 160 = 192.
							int realwidth = (64 * densityDpi) / 160;
							int realheight = (64 * densityDpi) / 160;
							options.inSampleSize =
								calculateInSampleSize(options, realwidth, realheight);
							// The second pass decodes the pixels, downsampled by the computed
							// factor.
							options.inJustDecodeBounds = false;
							bm = BitmapFactory.decodeFile(mIconPath, options);

							mBuilder.setLargeIcon(bm);
						}
					}
				}
			} else if (getIconStyle() > 0) {
				// A positive icon style is a drawable resource id, used as the small icon and,
				// once decoded, as the large icon.
				mBuilder.setSmallIcon(getIconStyle());
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), getIconStyle()));
			} else {
				mBuilder.setSmallIcon(mSmallIcon);
			}
			mBuilder.setTicker(mTickerText);

			if (isSoundEnable) {
				n.audioStreamType = Notification.STREAM_DEFAULT;
				n.defaults |= Notification.DEFAULT_SOUND;
			} else {
				n.sound = null;
			}
			if (isVibrationEnable) {
				n.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				n.vibrate = null;
			}
			if (isLedEnable) {
				// default blue light
				n.ledARGB = 0xff0000ff;
				n.ledOnMS = 300;
				n.ledOffMS = 300;
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				n.defaults |= Notification.DEFAULT_LIGHTS;
			}
			// Copies the collected defaults into the builder so that the built notification
			// carries them.
			mBuilder.setDefaults(n.defaults);
			// Flags are saved before n is replaced by the builder's notification, so they can be
			// set on it again.
			int flags = n.flags;
			if (Build.VERSION.SDK_INT >= 16) {
				n = mBuilder.build();
				/**
				 * Apply the flags collected above to the built notification.
				 */
				n.flags = flags;
			} else {
				n = mBuilder.getNotification();
				n.flags = flags;
			}
		} else {
			// Below API 11 the fields are set directly on the Notification, with no large icon.
			n = new Notification();
			n.when = System.currentTimeMillis();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.contentIntent = mContentIntent;
			n.deleteIntent = mDeleteIntent;
			if (getIconStyle() == NETWORK_ICON) {
				n.icon = mSmallIcon;
			} else if (getIconStyle() > 0) {
				n.icon = getIconStyle();
			} else {
				n.icon = mSmallIcon;
			}
			n.tickerText = mTickerText;

			if (isSoundEnable) {
				n.audioStreamType = Notification.STREAM_DEFAULT;
				n.defaults |= Notification.DEFAULT_SOUND;
			} else {
				n.sound = null;
			}
			if (isVibrationEnable) {
				n.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				n.vibrate = null;
			}
			if (isLedEnable) {
				// default blue light
				n.ledARGB = 0xff0000ff;
				n.ledOnMS = 300;
				n.ledOffMS = 300;
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				n.defaults |= Notification.DEFAULT_LIGHTS;
			}
		}

		return n;
	}

	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public Notification getNotification() {
		Notification n;
		n = new Notification();
		n.when = System.currentTimeMillis();
		if (getIconStyle() == NETWORK_ICON) {
			n.icon = mSmallIcon;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (!TextUtils.isEmpty(mIconPath)) {
					File mNetworkIcon = new File(mIconPath);
					if (mNetworkIcon.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(mIconPath, options);
						// A bounds-only decode returns no bitmap, so check the decoded size
						if (options.outWidth > 0 && options.outHeight > 0) {
							DisplayMetrics dm = new DisplayMetrics();
							int densityDpi =
								mContext
									.getApplicationContext()
									.getResources()
									.getDisplayMetrics()
									.densityDpi;
							int realwidth = (64 * densityDpi) / 160;
							int realheight = (64 * densityDpi) / 160;
							options.inSampleSize =
								calculateInSampleSize(options, realwidth, realheight);
							options.inJustDecodeBounds = false;
							bm = BitmapFactory.decodeFile(mIconPath, options);
							n.largeIcon = bm;
						}
					}
				}
			}
		} else if (getIconStyle() > 0){
			n.icon = getIconStyle();
			if (mLargeIcon != null) {
				n.largeIcon = mLargeIcon;
			}
		} else {
			n.icon = mSmallIcon;
			if (mLargeIcon != null) {
				n.largeIcon = mLargeIcon;
			}
		}

		// The content view comes from mLayoutId, filled in by makeRemoteViews.
		n.contentView = makeRemoteViews(mLayoutId);
		n.number = mNumber;
		n.contentIntent = mContentIntent;
		n.deleteIntent = mDeleteIntent;

		n.tickerText = mTickerText;
		n.sound = mSound;
		n.audioStreamType = mAudioStreamType;
		n.vibrate = mVibrate;
		n.defaults = mDefaults;
		// Flags from setOngoing, setOnlyAlertOnce and setAutoCancel replace any flags set earlier
		// on n.
		n.flags = mFlags;

		n.ledARGB = mLedArgb;
		n.ledOnMS = mLedOnMs;
		n.ledOffMS = mLedOffMs;
		// Lights show when both the on and off times are nonzero, or when DEFAULT_LIGHTS is among
		// the defaults.
		if (mLedOnMs != 0 && mLedOffMs != 0) {
			n.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		if ((mDefaults & Notification.DEFAULT_LIGHTS) != 0) {
			n.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		// These switches run after the setters' values are copied, so they win. A sound from
		// setSound is dropped unless sound is enabled, and enabled LEDs replace setLights with
		// blue at 300 ms on and 300 ms off.
		if (isVibrationEnable) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			n.vibrate = null;
		}
		if (isSoundEnable) {
			n.audioStreamType = Notification.STREAM_DEFAULT;
			n.defaults |= Notification.DEFAULT_SOUND;
		} else {
			n.sound = null;
		}
		if (isLedEnable) {
			// default blue light
			n.ledARGB = 0xff0000ff;
			n.ledOnMS = 300;
			n.ledOffMS = 300;
			n.flags |= Notification.FLAG_SHOW_LIGHTS;
			n.defaults |= Notification.DEFAULT_LIGHTS;
		}

		return n;
	}

	@SuppressLint("SimpleDateFormat")
	private RemoteViews makeRemoteViews(int resId) {
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), resId);
		// A zero small icon hides the icon view instead of leaving the layout's own image.
		if (mSmallIcon != 0) {
			contentView.setImageViewResource(mIconId, mSmallIcon);
		} else {
			contentView.setViewVisibility(mIconId, View.GONE);
		}

		// Title and text are set only when non-null; otherwise the layout's own text stays.
		if (mContentTitle != null) {
			contentView.setTextViewText(mTitleId, mContentTitle);
		}
		if (mContentText != null) {
			contentView.setTextViewText(mContentId, mContentText);
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		// The time shown is when the views are made, in 24-hour hours and minutes, such as 14:05.
		contentView.setTextViewText(mTimeId, sDateFormat.format(new Date()));
		// The large icon is set on the same view after the small icon, so it replaces it.
		if (mLargeIcon != null) {
			contentView.setImageViewBitmap(mIconId, mLargeIcon);
		}
		return contentView;
	}

	public void setStartActivityIntent(Intent intent) {
		mCustomIntent = intent;
		// Each of the three setters replaces both the stored intent and its kind, so only the
		// latest call counts.
		mIntentAction = 1;
	}

	public void setStartBrocastIntent(Intent intent) {
		mCustomIntent = intent;
		mIntentAction = 2;
	}

	public void setStartServiceIntent(Intent intent) {
		mCustomIntent = intent;
		mIntentAction = 3;
	}

	Intent getCustomIntent() {
		return mCustomIntent;
	}

	int getIntentType() {
		return mIntentAction;
	}

	private int mIconStyle = DEFAULT_ICON;
	private String mIconPath = null;
	protected static final int DEFAULT_ICON = 0;
	/**
	 * A negative value, so it never matches the positive resource ids that the build methods also
	 * accept as a style.
	 */
	protected static final int NETWORK_ICON = -101;

	public int getIconStyle() {
		return mIconStyle;
	}

	/**
	 * The path is read only when the style is NETWORK_ICON, and then only if external storage is
	 * mounted and the file exists.
	 */
	public void setIconStyle(int iconStyle, String iconPath) {
		mIconStyle = iconStyle;
		mIconPath = iconPath;
	}
	
	/**
	 * Finds the smallest factor whose integer division brings the width to at most reqWidth, then
	 * keeps raising it until the height fits too. For a 500 x 300 image and a 192 x 192 target,
	 * 500/3 = 166 stops at 3, and 300/3 = 100 already fits, so the result is 3. A size of 0 or -1,
	 * as after a failed bounds decode, skips both loops and returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		while (width / inSampleSize > reqWidth) {
			inSampleSize++;
		}
		while (height / inSampleSize > reqHeight) {
			inSampleSize++;
		}

		return inSampleSize;
	}

}
