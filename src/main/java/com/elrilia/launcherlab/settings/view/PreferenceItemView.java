/*
 * A settings row that shows an icon, title, summary and divider from XML attributes and, on tap,
 * plays a pressed ripple before running its click target. The clickIntent attribute is parsed into
 * an Intent. If its action starts with lab_pref_, the rest names an IPreferenceAcitoner class that
 * is created by reflection and handles the click; otherwise the Intent itself is started. A
 * delayed handler message and two ValueAnimators make the click run only after the ripple ends.
 * Static flags shared by every instance let only one row animate at a time.
 */
package com.elrilia.launcherlab.settings.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ClassUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.settings.action.IPreferenceAcitoner;
import com.elrilia.launcherlab.test.ABTest;

import java.net.URISyntaxException;
import java.text.MessageFormat;

/**
 * 设置界面中的item通用类，支持点击规则跳转和自定义规则跳转
 * 当需要自定义点击行为时，可以在xml中进行配置，配置内容格式如下：
 * 需要注意的是，该Intent体中必须存在action，且该action的后半部分
 * 为具体的IPreferenceAcitoner（位于IPreferenceAcitoner所在包）实现类，
 * 详情可参照{@link #tryInitPreferenceAcitoner(Intent)} 方法实现
 * <p>
 * 一般方式（未自定义点击事件时）：<br>
 * android:clickIntent="component={0}/.settings.activity.DeskSettingSecondActivity;
 * S.layout=pref_setting_screens_layout" 
 * <p>
 * 自定义点击跳转事件时：<br>
 * android:clickIntent="action=lab_pref_xxxxx;"
 */
public class PreferenceItemView extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Set as the content description of every row and reused as the tag for error logging.
     */
    public static final String CONTENT_DESCRIPTION = "PreferenceItemView";

    private static final int PRESSED_BACKGROUND_COLOR = 0x454545;
    private static final int PRESSED_CYCLE_COLOR = 0x6a6a6a;

    /**
     * Durations in milliseconds: the normal ripple runs while the finger is held, and the fast one
     * finishes a released ripple or plays a whole ripple for a quick tap.
     */
    public static final int DURATION_NORMAL = 600;
    public static final int DURATION_FAST = 350;

    /**
     * An action with this prefix selects an IPreferenceAcitoner, and the remainder is the simple
     * class name.
     */
    private static final String ACTION_PREFIX = "lab_pref_";

    private static final int MSG_START_ANIMATION = 100;

    /**
     * Delay in milliseconds between touch down and the ripple start. A release within it removes
     * the pending message, so a quick tap gets its ripple from startFastAnimation in onClick
     * instead.
     */
    private static final int ANIMATION_START_DELAY = 150;

    private ValueAnimator mValueAnimator = new ValueAnimator();
    private ValueAnimator mFastValueAnimator = new ValueAnimator();

    private Paint mPaint = new Paint();
    private int mTouchDownX;
    private int mTouchDownY;
    private int mRadius;

    private float mAnimationProcess;

    /**
     * Set when the normal ripple completes uncancelled before any click was requested; the next
     * release or onClick then runs the click at once.
     */
    private boolean mAnimationEnd;
    /**
     * Set when onClick starts the fast ripple and cleared once a ripple end has been handled.
     */
    private boolean mAnimationEndToClick;

    /**
     * Marks a click that arrived before the ripple finished; performAnimationEnd runs the click
     * target only when this is set, and handleOnClickInternal clears it.
     */
    private boolean mHandleOnClickDelay;

    /**
     * Records that a ripple end was handled since the last touch down, which onClick checks before
     * starting another ripple.
     */
    private boolean mHasPerformAnimationEnd;

    protected IPreferenceAcitoner mPreferenceAcitoner;

    protected View mSettingItemView;
    protected ImageView mImage;
    protected TextView mTitle;
    protected TextView mSummary;
    protected Intent mIntent;

    private View mDivider;

    private static boolean sInitDensity = false;
    private static float sDensity = 1.0f;

    /**
     * Shared by all rows: true while one row's ripple runs, with sAnimationView naming that row.
     * Drawing, touch handling and onClick all compare against it.
     */
    private static boolean sDuringAnimation;
    private static View sAnimationView;

    /**
     * Handles MSG_START_ANIMATION, which is sent on touch down and removed on release or on the
     * next touch down.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_ANIMATION: {
                    startAnimation();
                    break;
                }
            }
        }
    };

    /**
     * Protected so subclasses can supply another row layout, which must contain views with ids
     * image, title, summary and item_divider.
     */
    protected PreferenceItemView(Context context, AttributeSet attrs,
            int defStyle, int layout) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceItemView);

        // Attributes are read by index into the PreferenceItemView styleable, so these indices
        // must follow that declaration's order. Colors and sizes fall back to app resources when
        // unset.
        Drawable imageDrawable = a.getDrawable(0);
        CharSequence titleText = a.getText(3);
        int titleTextColor = a
                .getColor(
                        2,
                        getResources().getColor(
                                R.color.pref_setting_item_title_color));
        float titleTextSize = a.getDimension(
                1, context
                        .getResources().getDimension(
                                R.dimen.pref_setting_item_title_size));
        CharSequence summaryText = a.getText(6);
        int summaryTextColor = a.getColor(
                5, context
                        .getResources().getColor(
                                R.color.pref_setting_item_summary_color));
        float summaryTextSize = a.getDimension(
                4, context
                        .getResources().getDimension(
                                R.dimen.pref_setting_item_summary_size));
        boolean dividerVisible = a.getBoolean(7, true);
        String intentString = a.getString(8);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as the root, so the returned view is this row itself, and the lookups
        // below search its new children.
        View view = inflater.inflate(layout, this);
        mSettingItemView = view;

        // 设置图标
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        // 设置标题
        mTitle = (TextView) view.findViewById(R.id.title);
        if (titleText != null) {
            mTitle.setText(titleText);
        }
        // getDimension gives pixels, while setTextSize expects sp, so px2sp divides by density: 32
        // px at density 2 becomes 16.
        mTitle.setTextSize(px2sp(titleTextSize));
        mTitle.setTextColor(titleTextColor);

        // 设置摘要
        mSummary = (TextView) view.findViewById(R.id.summary);
        mSummary.setTextSize(px2sp(summaryTextSize));
        mSummary.setTextColor(summaryTextColor);
        if (TextUtils.isEmpty(summaryText)) {
            mSummary.setVisibility(View.GONE);
        } else {
            mSummary.setVisibility(View.VISIBLE);
            mSummary.setText(summaryText);
        }

        // 是否要分割线
        mDivider = findViewById(R.id.item_divider);
        setDivider(dividerVisible);

        // 设置Intent
        if (!TextUtils.isEmpty(intentString)) {
            // MessageFormat puts the app's package name in place of {0}, so a value like
            // component={0}/.settings.activity.DeskSettingSecondActivity gets a full component
            // name.
            if (intentString.contains("{0}")) {
                // {0} 替换为包名
                intentString = MessageFormat.format(intentString, getContext()
                        .getPackageName());
            }
            try {
                // wrapIntent adds the #Intent; and ;end markers that Intent.parseUri needs for its
                // intent URI syntax. The parsed action then decides whether an actioner class is
                // loaded.
                mIntent = Intent.parseUri(wrapIntent(intentString), 0);
                tryInitPreferenceAcitoner(mIntent);
            } catch (URISyntaxException e) {
                throw new RuntimeException(
                        "Please check the attribute, \"clickIntent\" in layout file, \n"
                                + " And use it with \"component={0}/.settings.activity.DeskSettingSecondActivity\""
                                + "", e);
            }
        }

        this.setContentDescription(CONTENT_DESCRIPTION);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        // The normal ripple animates from 0 to 1 over 600 ms. The update listener shared with the
        // fast animator stores each value and requests a redraw.
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setFloatValues(0, 1);
        mValueAnimator.setDuration(DURATION_NORMAL);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationProcess = ((Float) animation.getAnimatedValue())
                        .floatValue();
                postInvalidate();
            }
        };
        mValueAnimator.addUpdateListener(updateListener);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            // Progress at cancel time, kept so the fast animator can resume from it instead of
            // restarting at 0.
            private float mCancledProcess;
            private boolean mCancled;

            @Override
            public void onAnimationStart(Animator animation) {
                mCancled = false;
                mCancledProcess = 0;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancled = true;
                mCancledProcess = ((Float) ((ValueAnimator) animation)
                        .getAnimatedValue()).floatValue();
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The decision is posted, so it runs on the view's thread after this callback
                // returns. A cancelled ripple that had not reached 1 is finished by the fast
                // animator, for example from 0.4 to 1 over 350 ms.
                PreferenceItemView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancled) {
                            if (mCancledProcess >= 1) {
                                performAnimationEnd();
                            } else {
                                performFastAnimation(mCancledProcess);
                            }
                        } else if (mAnimationEndToClick) {
                            performAnimationEnd();
                            mAnimationEndToClick = false;
                        } else {
                            mAnimationEnd = true;
                        }
                    }
                });
            }
        });

        // Its range is set by performFastAnimation or startFastAnimation, and its end listener
        // always hands over to performAnimationEnd.
        mFastValueAnimator = new ValueAnimator();
        mFastValueAnimator.addUpdateListener(updateListener);
        mFastValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PreferenceItemView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        performAnimationEnd();
                        mAnimationEndToClick = false;
                    }
                });
            }
        });
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.layout.pref_setting_item_view);
    }

    /**
     * Ends the ripple for every row by clearing the shared flags, redraws without the overlay, and
     * runs the click target only if one is waiting. The return value tells the caller whether a
     * click was carried out.
     */
    private boolean performAnimationEnd() {
        boolean ret = false;
        sDuringAnimation = false;
        sAnimationView = null;
        mHasPerformAnimationEnd = true;
        postInvalidate();
        if (mHandleOnClickDelay) {
            handleOnClickInternal();
            ret = true;
        }

        return ret;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the row that owns the running ripple draws it, and it does so before its children
        // so they stay on top. Fill and circle both use alpha 255 * progress (127 at 0.5), and the
        // circle radius grows from 0 to mRadius.
        if (sDuringAnimation && sAnimationView == this) {
            float process = mAnimationProcess;
            mPaint.setColor(PRESSED_BACKGROUND_COLOR);
            int alpha = (int) (255 * process);
            mPaint.setAlpha(alpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

            mPaint.setColor(PRESSED_CYCLE_COLOR);
            mPaint.setAlpha(alpha);
            float radius = process * mRadius;
            canvas.drawCircle(mTouchDownX, mTouchDownY, radius, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs the normal dispatch first, then the ripple bookkeeping, which must see releases and
        // cancels even when a child handled them.
        boolean ret = super.dispatchTouchEvent(ev);
        postDispatchTouchEventForAnimation(ev);
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Used as the touch-down hook because a ViewGroup's onInterceptTouchEvent sees the down
        // event before any child handles it.
        handleInterceptTouchEventForAimation(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While another row's ripple is running, events are consumed here, so this row neither
        // shows a pressed state nor clicks.
        if (sDuringAnimation && sAnimationView != this) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch prepares a new ripple only while no ripple runs anywhere. The radius reaches the
     * corner farthest from the touch, plus 20 dp.
     */
    private void handleInterceptTouchEventForAimation(MotionEvent ev) {
        if (!sDuringAnimation) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mHandler.removeMessages(MSG_START_ANIMATION);
                    mHasPerformAnimationEnd = false;
                    mTouchDownX = (int) ev.getX();
                    mTouchDownY = (int) ev.getY();
                    int width = getWidth();
                    int height = getHeight();
                    int oppositeX = 0;
                    int oppositeY = 0;
                    int widthMiddle = width / 2;
                    int heightMiddle = height / 2;
                    // Picks the corner diagonally opposite the touch's quadrant, which is the
                    // farthest corner from the touch.
                    if (mTouchDownX < widthMiddle) {
                        if (mTouchDownY < heightMiddle) {
                            oppositeX = width;
                            oppositeY = height;
                        } else {
                            oppositeX = width;
                            oppositeY = 0;
                        }
                    } else {
                        if (mTouchDownY < heightMiddle) {
                            oppositeX = 0;
                            oppositeY = height;
                        } else {
                            oppositeX = 0;
                            oppositeY = 0;
                        }
                    }
                    // Example: on a 400 x 100 row touched at (100, 30) the corner is (400, 100),
                    // so sqrt(300*300 + 70*70) + 0.5 = 308.56. That truncates to 308, and adding
                    // dip2px(20) = 40 at density 2 gives 348.
                    double radius = Math
                            .sqrt(Math.pow(mTouchDownX - oppositeX, 2)
                                    + Math.pow(mTouchDownY - oppositeY, 2)) + 0.5;
                    mRadius = (int) radius + dip2px(20);
                    Message msg = Message.obtain(mHandler, MSG_START_ANIMATION);
                    // With the delay, a tap released first removes this message, so the slower
                    // ripple never starts.
                    mHandler.sendMessageDelayed(msg, ANIMATION_START_DELAY);
                    break;
                }
            }
        }
    }

    /**
     * On release or cancel, the animating row either finishes a completed ripple at once or
     * cancels a running one so its end listener passes to the fast animator. In every other case
     * the pending start message is dropped.
     */
    public void postDispatchTouchEventForAnimation(MotionEvent ev) {
        if (sDuringAnimation && sAnimationView == this) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (mAnimationEnd) {
                        // mAnimationEnd stays set when no click was waiting, so the onClick that
                        // follows can still run the click.
                        if (performAnimationEnd()) {
                            mAnimationEnd = false;
                        }
                    } else {
                        if (mValueAnimator.isRunning()) {
                            mValueAnimator.cancel();
                        }
                    }
                    break;
                }
            }
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mHandler.removeMessages(MSG_START_ANIMATION);
                    break;
                }
            }
        }
    }

    /**
     * Resumes from the progress at cancel time, so a ripple cancelled at 0.7 goes to 1 over 350
     * ms.
     */
    private void performFastAnimation(float mCancledProcess) {
        mFastValueAnimator.setFloatValues(mCancledProcess, 1f);
        mFastValueAnimator.setDuration(DURATION_FAST);
        mFastValueAnimator.start();
    }

    /**
     * If the ripple already completed, the click runs now; otherwise it is marked as waiting for
     * performAnimationEnd. A quick tap, with no ripple running and none handled since touch down,
     * starts a fast 0-to-1 ripple. If a ripple end was already handled, only that flag is reset.
     */
    @Override
    public void onClick(View v) {
        if (mAnimationEnd) {
            handleOnClickInternal();
            mAnimationEnd = false;
        } else {
            mHandleOnClickDelay = true;
            if (!sDuringAnimation) {
                if (!mHasPerformAnimationEnd) {
                    mAnimationEndToClick = true;
                    startFastAnimation();
                } else {
                    mHasPerformAnimationEnd = false;
                }
            }

        }
    }

    /**
     * Claims the shared flags before starting, so other rows ignore touches and only this row
     * draws the ripple.
     */
    private void startAnimation() {
        sDuringAnimation = true;
        sAnimationView = this;
        mValueAnimator.start();
    }

    private void startFastAnimation() {
        sDuringAnimation = true;
        sAnimationView = this;
        mFastValueAnimator.setFloatValues(0, 1);
        mFastValueAnimator.setDuration(DURATION_FAST);
        mFastValueAnimator.start();
    }

    /**
     * An actioner takes precedence over the Intent. The transition call casts the context to
     * Activity, and any failure while starting is caught and logged. The waiting-click flag is
     * cleared on every path.
     */
    private void handleOnClickInternal() {
        if (mPreferenceAcitoner != null) {
            mPreferenceAcitoner.doAction(getContext(), this, mIntent);
        } else {
            if (mIntent != null) {
                try {
                    getContext().startActivity(mIntent);
                    ((Activity) getContext()).overridePendingTransition(
                            R.anim.activity_right_in,
                            R.anim.activity_fade_out);
                } catch (Exception e) {
                    LogUtil.e(PreferenceItemView.class,
                            CONTENT_DESCRIPTION,
                            "Can not start an actioner",
                            e);
                }
            }
        }

        mHandleOnClickDelay = false;
    }

    /**
     * 是否使用分割线
     * 
     * @param visible
     */
    public void setDivider(boolean visible) {
        // INVISIBLE rather than GONE, so a hidden divider keeps its space.
        if (visible) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 设置摘要
     * 
     * @param resId
     */
    public void setSummaryText(int resId) {
        setSummaryText(getContext().getString(resId));
    }

    /**
     * 设置摘要
     * 
     * @param summaryString
     */
    public void setSummaryText(CharSequence summaryString) {
        // Text is set when the new value is empty or differs from the current one. Visibility
        // follows null-ness, so an empty string leaves the summary visible while null hides it.
        CharSequence lastSummary = mSummary.getText();
        if (TextUtils.isEmpty(summaryString)
                || !summaryString.equals(lastSummary)) {
            mSummary.setText(summaryString);
            setSummaryVisible(summaryString != null);
        }
    }

    /**
     * 是否显示摘要
     * 
     * @param visible
     */
    public void setSummaryVisible(boolean visible) {
        if (visible) {
            mSummary.setVisibility(View.VISIBLE);
        } else {
            mSummary.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件跳转<br>
     * 若intent的action以 {@link #ACTION_PREFIX} 开头，点击时交给对应的
     * IPreferenceAcitoner 处理，否则直接启动该intent。
     * 
     * @param intent
     *            参考 android.content.Intent
     */
    public void setClickIntent(Intent intent) {
        mIntent = intent;
        tryInitPreferenceAcitoner(intent);
    }

    /**
     * Example: action lab_pref_Foo loads the class Foo in IPreferenceAcitoner's package and
     * creates it with its no-argument constructor. Any failure is logged and leaves
     * mPreferenceAcitoner null, so clicks go to the Intent path.
     */
    private void tryInitPreferenceAcitoner(Intent intent) {
        if (intent == null) {
            mPreferenceAcitoner = null;
        } else {
            mPreferenceAcitoner = null;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && action.startsWith(ACTION_PREFIX)) {
                String actionerString = action.substring(ACTION_PREFIX
                        .length());
                String actionerClassName = MessageFormat
                        .format("{0}.{1}",
                                ClassUtil.getPackageName(IPreferenceAcitoner.class),
                                actionerString);
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends IPreferenceAcitoner> actionerClass = (Class<? extends IPreferenceAcitoner>) Class
                            .forName(actionerClassName);
                    mPreferenceAcitoner = actionerClass.newInstance();
                } catch (Exception e) {
                    LogUtil.e(PreferenceItemView.class, CONTENT_DESCRIPTION,
                            "Can not create an actioner", e);
                }
            }
        }
    }

    /**
     * Example: action=lab_pref_Foo becomes #Intent;action=lab_pref_Foo;end.
     */
    private String wrapIntent(String intentString) {
        StringBuilder sb = new StringBuilder();
        sb.append("#Intent;").append(intentString).append(";end");
        return sb.toString();
    }

    /**
     * Actioner setup runs only when a caller invokes this. Rows without an actioner ignore it, as
     * they ignore onActivityResult and onDestroy below.
     */
    public void performPreferenceAcitonerInit() {
        if (mPreferenceAcitoner != null) {
            mPreferenceAcitoner.doInit(getContext(), this, mIntent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPreferenceAcitoner != null) {
            mPreferenceAcitoner.onActivityResult(getContext(), requestCode,
                    resultCode, data);
        }
    }

    public void onDestroy() {
        if (mPreferenceAcitoner != null) {
            mPreferenceAcitoner.onDestroy(getContext());
        }
    }

    /**
     * Divides by the display density and truncates, so 48 px at density 3 gives 16.
     */
    public static int px2sp(float pxValue) {
        makeSureDensity();
        final float fontScale = sDensity;
        return (int) (pxValue / fontScale);
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 1.5 gives 30.5, which truncates to 30.
     */
    public static int dip2px(float dipVlue) {
        makeSureDensity();
        return (int) (dipVlue * sDensity + 0.5f);
    }

    /**
     * Reads the system display metrics once and caches the density for all instances.
     */
    private static void makeSureDensity() {
        if (!sInitDensity) {
            sDensity = Resources.getSystem().getDisplayMetrics().density;
            sInitDensity = true;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("sample.dev", "onLongClick");
        String title = mTitle.getText().toString();
        if(!TextUtils.isEmpty(title) && title.equals(getResources().getString(R.string.pref_about_copyright))) {
            // 长按版权项时显示当前的AB测试用户类型
            Context context = LauncherApplication.getInstance().getApplicationContext();
            String user = ABTest.getInstance(context).getUser();

            Toast.makeText(v.getContext(), "abTest user type :\t " + user, Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
