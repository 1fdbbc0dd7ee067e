/*
 * Runs the launcher's on-screen guide as a full-screen GL overlay: a corner tips button, a frosted
 * panel that slides in and out, and a pointing hand that acts out taps, presses and swipes. Until
 * the tips button is tapped, showing the view rotates the button in and loops a hand nudging
 * toward it. Tapping it queues guide steps on a GuideManager and starts them. Every
 * FloatValueAnimator started here reports to onAnimationUpdate, which writes the shared position,
 * scale and alpha fields that dispatchDraw reads each frame. Messages show or hide the panel, play
 * hand gestures and expand or collapse the button, and visibility changes register or unregister
 * with the key, module and message managers.
 */
package com.elrilia.launcherlab.common.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.Matrix;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.io.InputStream;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.glext.effect.layer.EffectFactory;
import com.elrilia.launcherlab.common.glext.effect.layer.GLEffectLayer;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.listener.ResetAction;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.GLTopCoverView;

public class GLGuideDemoView extends GLFrameLayout implements
		ValueAnimator.AnimatorUpdateListener, GLView.OnClickListener, IKeyEventHandler, IMessageReceiver {

	/**
	 * Side of the tips button, forced in onMeasure; startReplayLoop also uses it with buttonMargin
	 * to find that button's centre.
	 */
	private static final int buttonSize = DrawUtils.dip2px(50);
	/**
	 * Gap between the tips button and the right and top edges, applied in onLayout.
	 */
	private static final int buttonMargin = DrawUtils.dip2px(40);

	/**
	 * Side of the replay and exit buttons, and their gap above the panel's bottom edge.
	 */
	private static final int replayButtonSize = DrawUtils.dip2px(40);
	private static final int replayButtonOffset = DrawUtils.dip2px(20);

	/**
	 * Bounds of the hand bitmap; its top-left corner is drawn at handX, handY.
	 */
	private static final int handSize = DrawUtils.dip2px(50);

	/**
	 * Static, so it is shared by every instance: set on the first tips tap, cleared in cleanup,
	 * and it alone decides whether the menu key is claimed.
	 */
	public static boolean guideActive = false;

	/**
	 * 0 selects the basic step sequence and the tips icon. Any other value selects the single edit
	 * step, the web icon, and a replay that opens the web video page.
	 */
	private int mode = 0;

	/**
	 * Set once in init from the screen size: 95% of its width and 30% of its height, so 720x1280
	 * gives 684x384.
	 */
	private int frameWidth;
	private int frameHeight;

	/**
	 * Translation applied to the panel and its buttons in dispatchDraw, measured from their
	 * centred layout position; 0 means at rest.
	 */
	private int panelOffsetX;
	private int panelOffsetY;

	/**
	 * Left edges the latest slide moves between; showPanel and hidePanel swap which one is the
	 * centre.
	 */
	private int panelFromX;
	private int panelToX;

	/**
	 * Absolute top-left of the frosted frame. It always equals the centred position plus
	 * panelOffsetX and panelOffsetY, so the frame and the panel's children move together.
	 */
	private int currentPanelX;

	private int panelFromY;
	private int panelToY;

	private int currentPanelY;

	/**
	 * Hand path: the start and end points a gesture interpolates between, and the point drawn this
	 * frame.
	 */
	private int handStartX;
	private int handEndX;
	private int handX;

	private int handStartY;
	private int handEndY;
	private int handY;

	/**
	 * Fade range and current alpha of the click ring drawn under the hand.
	 */
	private int clickStartAlpha;
	private int clickEndAlpha;
	private int clickAlpha;

	/**
	 * Looked up by id in onFinishInflate; hidden until showPanel.
	 */
	GLLauncherGuidePanel guidePanel;

	/**
	 * 引导浮层[重放]按钮
	 */
	private GLView replayButton;
	/**
	 * 引导浮层[离开挂载引导]按钮
	 */
	private GLView exitButton;

	/**
	 * Drawn 2dp below and right of the tips button and 2dp larger, as set in onMeasure and
	 * onLayout.
	 */
	private GLView buttonShadow;
	/**
	 * 引导浮层[帮助]按钮
	 */
	GLTextView tipsButton;

	/**
	 * Eases the 800ms slide-in in showPanel.
	 */
	private Interpolator openInterpolator = InterpolatorFactory.getInterpolator(
			8, 0, new float[] { 0.8f, 0.01f });

	/**
	 * Nine-patch used as the panel's shape: dispatchDraw paints the frosted background only where
	 * this frame has pixels.
	 */
	private GLDrawable frameDrawable;
	private GLDrawable spareDrawable;
	private Drawable frameShadow;

	/**
	 * Hand scale and click-ring zoom endpoints; playHandAnimation resets them per gesture, and
	 * type 2 leaves them untouched.
	 */
	private float handStartScaleF = 1.0f;
	private float handEndScaleF = 0.9f;
	private float handScale = 1.0f;
	private float clickStartZoom = 1.0f;
	private float clickEndZoom = 1.5f;
	private float clickZoom = 1.0f;
	GLDrawable handDrawable;
	private GLDrawable clickDrawable;
	private GLDrawable arrowDrawable;

	/**
	 * The intro loop started by startReplayLoop; the intro block of onAnimationUpdate reacts only
	 * to this animator.
	 */
	private FloatValueAnimator animator;
	/** The panel's latest slide, in or out. */
	private FloatValueAnimator panelAnimator;
	/**
	 * Sized to the frame; dispatchDraw runs the launcher background through it to get the panel's
	 * fill.
	 */
	private GLEffectLayer effectLayer;

	/**
	 * Width relative to 720px, so a 1080px-wide view gives 1.5; it scales the swipe arrow and the
	 * swipe distance.
	 */
	private float scaleFactor = 1.0f;

	private GuideManager guideManager;

	/**
	 * True until the tips button is first tapped. While it is true, hide requests only collapse
	 * the button, the hand layer is always drawn, and back and home are not claimed.
	 */
	private boolean introPending = true;

	/**
	 * Direction of the latest slide: true for in, false for out.
	 */
	private boolean panelShowing = false;
	/**
	 * True from showPanel until the slide-out ends. While true, the panel is drawn and touches are
	 * swallowed.
	 */
	boolean panelVisible = false;
	/**
	 * When false, the end of the tips rotate-in clicks the button at once instead of starting the
	 * intro loop.
	 */
	boolean replayEnabled = true;
	/**
	 * Guards setTipsExpanded so repeated calls with the same value start no new animation.
	 */
	private boolean tipsExpanded = false;

	private BroadcastReceiver videoReceiver;

	/**
	 * Shows the view 3s after init; cleanup removes it so a torn-down view is not shown later.
	 */
	private Runnable delayedShow;

	/**
	 * Set 500ms after a web-mode replay tap and cleared by the video-stopped broadcast. While it
	 * is set, home is claimed but does nothing.
	 */
	boolean webVideoOpen = false;

	public GLGuideDemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GLGuideDemoView(Context context) {
		super(context);
		init();
	}

	/**
	 * Forwards the guide's tip state to the top cover view, and only logs when the activity or the
	 * cover is missing.
	 */
	public static void setTopCoverTipVisible(int guideId, boolean visible) {
		LauncherActivity activity = LauncherApplication.getInstance().getLauncher();
		if (activity != null) {
			GLTopCoverView cover = activity.getGLTopCoverView();
			if (cover != null) {
				cover.setGuideState(guideId, visible);
				return;
			}
		}
		Log.d("GuideDemo", "null");
	}

	/**
	 * Hands this view back to the top cover; it does nothing when the launcher activity or its
	 * cover is absent.
	 */
	public static void attachToTopCover(GLGuideDemoView demoview) {
		LauncherActivity activity = LauncherApplication.getInstance().getLauncher();
		if (activity != null) {
			GLTopCoverView cover = activity.getGLTopCoverView();
			if (cover != null) {
				cover.attachGuideView(demoview);
			}
		}
	}

	/**
	 * Must follow onFinishInflate, because tipsButton and replayButton are null before it. Only
	 * the non-zero mode swaps the replay icon, so switching back to 0 keeps the play icon.
	 */
	public void setMode(int mode) {
		this.mode = mode;

		if (this.mode == 0) {
			tipsButton.setBackgroundDrawable(loadTintedDrawable(
					R.drawable.userguide_tips, 200));
		} else {

			replayButton.setBackgroundResource(R.drawable.userguide_play);
			tipsButton.setBackgroundDrawable(loadTintedDrawable(
					R.drawable.userguide_webview, 200));
		}
	}

	public void setReplayEnabled(boolean b) {
		this.replayEnabled = b;
	}

	// ////////////////////////////////////
	// init
	// ///////////////////////////////////

	private void init() {

		// Frame size is fixed here from the screen metrics, not from the view's measured size.
		frameWidth = (int) (0.95f * DrawUtils.sWidthPixels);
		frameHeight = (int) (0.30f * DrawUtils.sHeightPixels);

		// The frame is decoded from a raw stream so the result is a NinePatchDrawable for the
		// cast, and the stream is closed right after.
		InputStream frameIn = getResources().openRawResource(R.drawable.userguide_frame);
		NinePatchDrawable d = (NinePatchDrawable) NinePatchDrawable
				.createFromStream(frameIn, "res");
		CustomIconUtil.closeSilently(frameIn);
		frameDrawable = new NinePatchGLDrawable(d);
		frameDrawable.setBounds(0, 0, frameWidth, frameHeight);

		frameShadow = getResources().getDrawable(
				R.drawable.userguide_frameshadow);
		frameShadow.setBounds(0, 0, frameWidth, frameHeight);

		Bitmap outerarea = BitmapUtil.decodeRawResource(getResources(), R.drawable.userguide_hand);
		handDrawable = new BitmapGLDrawable(getResources(), outerarea);
		handDrawable.setBounds(0, 0, handSize, handSize);
		handStartX = 0xffffff;
		// The hand stays invisible until the tips rotate-in finishes and sets alpha 255.
		handDrawable.setAlpha(0);

		Bitmap middlearea = BitmapUtil.decodeRawResource(getResources(), R.drawable.userguide_arrow);
		arrowDrawable = new BitmapGLDrawable(getResources(), middlearea);

		Bitmap clickarea = BitmapUtil.decodeRawResource(getResources(), R.drawable.userguide_click);
		clickDrawable = new BitmapGLDrawable(getResources(), clickarea);

		effectLayer = new GLEffectLayer(frameWidth, frameHeight);
		effectLayer.setEffect(EffectFactory.create(getContext()));

		guideManager = new GuideManager();

		// The video-stopped action clears webVideoOpen. The two theme exit actions ask the top
		// cover to reset after 500ms.
		IntentFilter filter = new IntentFilter();
		filter.addAction("LL_WebVideoStopped");
		filter.addAction("theme_store_exit");
		filter.addAction("theme_upload_exit");

		videoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("LL_WebVideoStopped")) {
					webVideoOpen = false;
				} else if (intent.getAction().equals("theme_store_exit")
						|| intent.getAction().equals("theme_upload_exit")) {
					GLTopCoverView.resetDelayed(500);
				}
			}
		};
		// Registered on the view's context; cleanup must run to unregister it.
		getContext().registerReceiver(videoReceiver, filter);

		// Reads the launcher activity without a null check, so the activity must exist when it
		// fires. It shows the view only while the cover reports state 0.
		delayedShow = new Runnable() {

			@Override
			public void run() {
				LauncherActivity activity = LauncherApplication.getInstance().getLauncher();
				GLTopCoverView cover = activity.getGLTopCoverView();
				if (cover != null) {
					if (cover.getState() == 0) {
						// While introPending, this call also rotates the tips button in through
						// setVisibility.
						setVisibility(View.VISIBLE);
					}
				}

			}
		};
		postDelayed(delayedShow, 3000);

	}

	/**
	 * Fills a new bitmap with white at the given alpha, then draws the source over it with
	 * MULTIPLY, giving a tinted copy. The source bitmap is recycled, so only the copy survives.
	 */
	private Drawable loadTintedDrawable(int resId, int alpha) {
		Bitmap normal = BitmapUtil.decodeRawResource(getResources(), resId);
		Bitmap pressed = Bitmap.createBitmap(normal.getWidth(),
				normal.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		Canvas canvas = new Canvas(pressed);
		canvas.drawColor(Color.argb(alpha, 255, 255, 255));
		canvas.drawBitmap(normal, 0, 0, paint);
		normal.recycle();
		return new BitmapDrawable(getResources(), pressed);
	}

	// ////////////////////////////////////######
	// view stuff
	// ///////////////////////////////////######

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every child is looked up here, so methods touching them must run after inflation.
		guidePanel = (GLLauncherGuidePanel) findViewById(R.id.launcher_guide_panel);
		guidePanel.setHasPixelOverlayed(false);
		guidePanel.setVisible(false);

		buttonShadow = findViewById(R.id.launcher_guide_btn_shadow);
		buttonShadow.setBackgroundResource(R.drawable.userguide_tipsshadow);

		tipsButton = (GLTextView) findViewById(R.id.launcher_guide_btn);
		tipsButton.setVisible(true);

		tipsButton.setText(R.string.tips_title);
		tipsButton.setTextSize(20);
		tipsButton.setTextColor(0xff3d3d3d);
		// All three buttons share onClick, which tells them apart by identity.
		tipsButton.setOnClickListener(this);

		replayButton = findViewById(R.id.panel_replay_btn);
		replayButton.setVisible(false);
		replayButton.setBackgroundResource(R.drawable.userguide_replay);
		replayButton.setOnClickListener(this);

		exitButton = findViewById(R.id.panel_exit_btn);
		exitButton.setVisible(false);
		exitButton.setBackgroundResource(R.drawable.userguide_exit);
		exitButton.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// tips button
		int l1 = r - tipsButton.getWidth() - buttonMargin;
		int t1 = buttonMargin;
		int r1 = l1 + tipsButton.getWidth();
		int b1 = t1 + tipsButton.getHeight();
		tipsButton.layout(l1, t1, r1, b1);
		buttonShadow
				.layout(l1 + DrawUtils.dip2px(2), t1
						+ +DrawUtils.dip2px(2), r1
						+ DrawUtils.dip2px(2), b1
						+ DrawUtils.dip2px(2));

		// panel
		int l2 = (r - l - frameWidth) / 2;
		int t2 = (b - t - frameHeight) / 2;
		int r2 = l2 + frameWidth;
		int b2 = t2 + frameHeight;
		guidePanel.layout(l2, t2, r2, b2);

		// replay button
		int l3 = l2 + frameWidth / 4 - replayButtonSize / 2;
		int t3 = t2 + frameHeight - replayButtonSize - replayButtonOffset;
		int r3 = l3 + replayButtonSize;
		int b3 = t3 + replayButtonSize;
		replayButton.layout(l3, t3, r3, b3);

		// exit button
		int l4 = (r - l - frameWidth) / 2 + frameWidth * 3 / 4 - replayButtonSize / 2;
		int t4 = t3;
		int r4 = l4 + replayButtonSize;
		int b4 = b3;
		exitButton.layout(l4, t4, r4, b4);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lets the frame layout measure its children first, then forces the tips button and its
		// shadow to fixed squares, the shadow 2dp larger.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSpec = View.MeasureSpec.makeMeasureSpec(buttonSize,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(buttonSize,
				View.MeasureSpec.EXACTLY);
		tipsButton.measure(widthSpec, heightSpec);
		int widthSpec_ = View.MeasureSpec.makeMeasureSpec(buttonSize
				+ DrawUtils.dip2px(2), View.MeasureSpec.EXACTLY);
		int heightSpec_ = View.MeasureSpec.makeMeasureSpec(buttonSize
				+ DrawUtils.dip2px(2), View.MeasureSpec.EXACTLY);
		buttonShadow.measure(widthSpec_, heightSpec_);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		// Recomputed on each size change, so the arrow scale follows the view's current width.
		scaleFactor = w / 720.0f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Swallows every touch while the guide runs or the panel shows, so the launcher below gets
		// none.
		boolean b = guideManager.isRunning();
		b |= panelVisible;

		if (b) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// During the intro, a hide request is not passed to the view; it only collapses the tips
		// button. A show request both shows the view and expands the button.
		if (introPending) {
			if (visibility == View.VISIBLE) {
				super.setVisibility(visibility);
			}
			setTipsExpanded(visibility == View.VISIBLE);
		} else {
			super.setVisibility(visibility);
		}
		// Registration follows the requested visibility even when the view itself was left visible
		// during the intro.
		if (visibility == View.VISIBLE) {
			KeyEventManager.getInstance().registeKeyEventHandler(this);
			ModuleManager.getInstance().registeModule(this);
			MessageManager.getInstance().registeMessageReceiver(this);
		} else {
			KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
			ModuleManager.getInstance().unRegisteModule(this);
			MessageManager.getInstance().unRegisteMessageReceiver(this);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		GLDrawable background = LauncherApplication.getInstance().getLauncher()
				.getGLTopContainer().getFBODrawable();

		// The frosted panel needs both the launcher background and a visible panel.
		// getLauncher() is dereferenced without a check, so the activity must exist while
		// this view draws.
		if (background != null && panelVisible) {
			background.draw(canvas);

			// The effect stays anchored to the panel's centred rest position, while the layer
			// below follows the sliding frame.
			effectLayer
					.setOffset((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2);
			GLDrawable newbg = effectLayer.apply(canvas, background);
			// Lightens the effect's output with translucent white so the panel reads as frosted.
			newbg.setColorFilter(Color.argb(160, 255, 255, 255),
					PorterDuff.Mode.SRC_ATOP);

			// Inside a layer clipped to the frame, the frame is drawn first and the background is
			// then drawn with SRC_ATOP, so the background shows only where the frame's pixels are
			// opaque.
			canvas.saveLayer(currentPanelX, currentPanelY, currentPanelX
					+ frameWidth, currentPanelY + frameHeight, 0);
			canvas.translate(currentPanelX, currentPanelY);

			frameDrawable.draw(canvas);

			canvas.setBlendMode(PorterDuff.Mode.SRC_ATOP);
			newbg.draw(canvas);
			canvas.setBlendMode(null);
			canvas.restore();
		}

		if (panelVisible) {
			canvas.save();
			// Children may change the canvas alpha, so it is saved here and restored after drawing
			// them.
			int a = canvas.getAlpha();

			canvas.translate(panelOffsetX, panelOffsetY);
			// The panel and its buttons are drawn by hand under the slide offset, not by the
			// normal child pass.
			drawChild(canvas, guidePanel, getDrawingTime());

			if (replayButton.getVisibility() == View.VISIBLE) {
				drawChild(canvas, replayButton, getDrawingTime());
			}
			
			if(exitButton.getVisibility() == View.VISIBLE) {
				drawChild(canvas, exitButton, getDrawingTime());
			}

			canvas.setAlpha(a);
			canvas.restore();
		}

		// Drawn after the panel so the tips button stays on top.
		drawChild(canvas, tipsButton, getDrawingTime());

		if (animationType != 0 || introPending) {
			drawHandAnimation(canvas);
		}
	}

	private void drawHandAnimation(GLCanvas canvas) {

		// The arrow appears only for the swipe gesture. It is centred horizontally with its bottom
		// at mid-height, and scales up from that bottom centre.
		if (animationType == 2) {
			int midW = arrowDrawable.getBounds().width();
			int midH = arrowDrawable.getBounds().height();
			canvas.save();
			canvas.translate((getWidth() - midW) / 2, getHeight() / 2 - midH);
			canvas.scale(scaleFactor, scaleFactor, (midW) / 2, midH);
			arrowDrawable.draw(canvas);
			canvas.restore();
		}

		// draw click
		canvas.save();
		// The click ring is centred on the hand point, while the hand's top-left corner is at that
		// point.
		canvas.translate(handX - clickDrawable.getBounds().width() / 2, handY
				- clickDrawable.getBounds().height() / 2);
		canvas.scale(clickZoom, clickZoom,
				clickDrawable.getBounds().width() / 2,
				clickDrawable.getBounds().height() / 2);
		clickDrawable.setAlpha(clickAlpha);
		clickDrawable.draw(canvas);
		canvas.restore();

		// draw hand
		canvas.save();
		canvas.translate(handX, handY);
		// Hand scaling applies only to gestures after the intro; the intro loop moves the hand
		// without scaling it.
		if (animationType != 0 && !introPending) {
			canvas.scale(handScale, handScale,
					handDrawable.getBounds().width() / 2,
					handDrawable.getBounds().height() / 2);
		}
		handDrawable.draw(canvas);
		canvas.restore();

	}

	/**
	 * No-op adapter so anonymous listeners override only the callback they need.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * No-op adapter for Animator callbacks, used by the slide-out and gesture end listeners.
	 */
	class EmptyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

	}

	// //////////////////////////

	public void showPanel(String title, String detail) {
		// Both flags are set before the animator starts, so its first update passes the
		// panelVisible check.
		panelShowing = true;
		panelVisible = true;

		// Also raises the top cover, which hidePanel lowers once the slide-out ends.
		GLTopCoverView.showCover();

		effectLayer.reset();

		guidePanel.setVisible(true);
		guidePanel.setTitle(title);
		guidePanel.setDetail(detail);

		// Slides from the right edge to centre: on a 720px view with a 684px frame, X goes from
		// 720 to 18, so the offset starts at 702.
		panelFromX = getWidth();
		panelFromY = (getHeight() - frameHeight) / 2;
		panelToX = (getWidth() - frameWidth) / 2;
		panelToY = (getHeight() - frameHeight) / 2;

		FloatValueAnimator a = FloatValueAnimator.ofFloat(0, 1);
		// Replaces the tracked slide; an earlier slide keeps running, but onAnimationUpdate
		// ignores it.
		panelAnimator = a;
		a.setDuration(800);
		a.setInterpolator(openInterpolator);
		a.addUpdateListener(this);
		a.start();

	}

	/**
	 * panelVisible stays true until this animator ends, so the panel keeps drawing during the
	 * slide-out.
	 */
	public void hidePanel() {

		panelShowing = false;

		panelToX = getWidth();
		panelToY = (getHeight() - frameHeight) / 2;
		panelFromX = (getWidth() - frameWidth) / 2;
		panelFromY = (getHeight() - frameHeight) / 2;

		// The values 1 to 0 are never read. Updates use the fraction, and the panelShowing branch
		// reverses the math.
		FloatValueAnimator a = FloatValueAnimator.ofFloat(1, 0);
		panelAnimator = a;
		a.setDuration(400);
		a.setInterpolator(new AnticipateInterpolator());
		a.addUpdateListener(this);
		a.addListener(new EmptyAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {

				// The panel stays drawn and keeps swallowing touches until the slide-out
				// completes. A panel shown again meanwhile stays.
				if (animation == panelAnimator) {
					panelVisible = false;
					guidePanel.setVisible(false);

					GLTopCoverView.hideCover();
				}

			}

		});
		a.start();

	}

	/**
	 * 0 means no gesture. Types 1 to 4 select a gesture, and the gesture's end listener sets it
	 * back to 0.
	 */
	int animationType = 0;

	/**
	 * Type 1 is a tap at two-thirds width, played twice. Type 2 is an upward swipe along the
	 * arrow. Type 3 is a press with a pulsing ring. Type 4 is a tap at startX, startY. startX and
	 * startY are read only for type 4.
	 */
	public void playHandAnimation(int type, int startX, int startY) {

		animationType = type;

		FloatValueAnimator a = FloatValueAnimator.ofFloat(0, 1);
		a.setInterpolator(new LinearInterpolator());
		a.addUpdateListener(this);
		a.addListener(new EmptyAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animationType = 0;
			}
		});

		switch (animationType) {
		case 1:
			handStartX = getWidth() * 2 / 3;
			handStartY = getHeight() / 2;
			handEndX = handStartX + DrawUtils.dip2px(3);
			handEndY = handStartY + DrawUtils.dip2px(3);
			handStartScaleF = 1.0f;
			handEndScaleF = 0.9f;
			clickStartAlpha = 0xff;
			clickEndAlpha = 100;
			clickStartZoom = 1.0f;
			clickEndZoom = 2.0f;

			a.setDuration(450);
			a.setRepeatCount(1);
			a.setRepeatMode(1);
			break;
		case 2:

			handStartX = getWidth() / 2;
			handStartY = getHeight() / 2;
			handEndX = handStartX;
			// The swipe covers the arrow's scaled height: a 200px arrow at scale 1.5 moves the
			// hand up 300px.
			handEndY = handStartY
					- (int) (arrowDrawable.getBounds().height() * scaleFactor);

			a.setDuration(1000);
			break;
		case 3:
			handStartX = getWidth() * 2 / 3;
			handStartY = getHeight() / 2;
			handEndX = handStartX + DrawUtils.dip2px(3);
			handEndY = handStartY + DrawUtils.dip2px(3);
			handStartScaleF = 1.0f;
			handEndScaleF = 0.9f;
			clickStartZoom = 1.0f;
			clickEndZoom = 2.0f;

			a.setDuration(1500);
			break;

		case 4:
			handStartX = startX;
			handStartY = startY;
			handEndX = handStartX + DrawUtils.dip2px(3);
			handEndY = handStartY + DrawUtils.dip2px(3);
			handStartScaleF = 1.0f;
			handEndScaleF = 0.9f;
			clickStartZoom = 1.0f;
			clickEndZoom = 2.0f;

			a.setDuration(800);
			break;
		}

		a.start();

	}

	public void startReplayLoop() {

		// Starts only during the intro, and only when no loop is already running.
		if (introPending && (animator == null || !animator.isRunning())) {

		} else {
			return;
		}

		// Centre of the tips button from screen metrics: at 2px per dp on a 720px screen, x = 720
		// - 100 - 80 + 50 = 590 and y = 80 + 50 = 130.
		int x = DrawUtils.sWidthPixels - buttonSize - buttonMargin + buttonSize
				/ 2;
		int y = buttonMargin + buttonSize / 2;

		handEndX = x;
		handEndY = y;
		// The hand starts 10dp below and right of the button and moves toward it.
		handStartX = handEndX + DrawUtils.dip2px(10);
		handStartY = handEndY + DrawUtils.dip2px(10);

		// Hides the click ring during the intro.
		clickAlpha = 0;

		// A stopped loop left behind is detached before its replacement is created.
		if (animator != null) {
			animator.cancel();
			animator.removeAllUpdateListeners();
			animator = null;
		}
		animator = FloatValueAnimator.ofFloat(0, 1);
		animator.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(-1);
		animator.setRepeatMode(2);
		animator.addUpdateListener(this);
		// Runs until setTipsExpanded(false) or a tips tap cancels it.
		animator.start();

	}

	public void setTipsExpanded(boolean b) {

		if (tipsExpanded != b) {

			tipsExpanded = b;

			// Clicks are blocked while the button rotates. A collapse leaves them blocked until
			// the next expand ends.
			tipsButton.setClickable(false);
			if (b) {
				// Rotates a full turn while sliding in from the right: with a 720px-wide view and
				// the button's left edge at 540, it starts 180px to the right.
				CornerRotateAnimation a = new CornerRotateAnimation(0, 360,
						getWidth() - tipsButton.getLeft(), 0);
				a.setDuration(500);
				a.setInterpolator(new OvershootInterpolator());
				a.setAnimationListener(new EmptyAnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// Either waits for the user with the intro loop running, or, with replay
						// disabled, behaves as if the button was tapped.
						if (replayEnabled) {
							startReplayLoop();
							tipsButton.setClickable(true);
						} else {
							onClick(tipsButton);
						}
						handDrawable.setAlpha(255);
					}

				});
				tipsButton.startAnimation(a);
			} else {

				if (animator != null) {
					animator.cancel();
					animator.removeAllUpdateListeners();
					animator = null;
				}

				handDrawable.setAlpha(0);

				CornerRotateAnimation a = new CornerRotateAnimation(360, 0, 0,
						getWidth() - tipsButton.getLeft());
				a.setDuration(500);
				// fillAfter keeps the button at its slid-out position once the collapse finishes.
				a.setFillAfter(true);
				a.setInterpolator(new AnticipateInterpolator());
				tipsButton.startAnimation(a);
			}

		}

	}

	/**
	 * Blends angle and horizontal shift linearly by the interpolated time. The two translations
	 * around the rotation make it turn about the button's centre, shifted by x.
	 */
	private class CornerRotateAnimation extends Animation {

		float fromAngle;
		float toAngle;
		float fromX;
		float toX;

		CornerRotateAnimation(float fromDegrees, float toDegrees, float fromX,
				float toX) {
			this.fromAngle = fromDegrees;
			this.toAngle = toDegrees;
			this.fromX = fromX;
			this.toX = toX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation3D t) {

			float[] m = t.getMatrix();

			int width = tipsButton.getWidth();
			int height = tipsButton.getHeight();

			float angle = fromAngle * (1 - interpolatedTime) + toAngle
					* interpolatedTime;
			float x = fromX * (1 - interpolatedTime) + toX * interpolatedTime;

			Matrix.translateM(m, 0, x + width / 2, -height / 2, 0);
			Matrix.rotateM(m, 0, angle, 0, 0, 1);
			Matrix.translateM(m, 0, -width / 2, +height / 2, 0);

		}

	}

	/**
	 * Every animator started here reports to this one listener. The intro block takes only the
	 * replay loop, and the panel block only the panel's latest slide. The hand block is chosen by
	 * state flags, so any running animator refreshes it. Each block reads the animated fraction,
	 * not the animated value.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		float process = animation.getAnimatedFraction();

		// Moves the hand between its start and end points along the intro loop.
		if (introPending && (this.animator == animation)) {
			handX = (int) (handStartX * (1 - process) + handEndX * process);
			handY = (int) (handStartY * (1 - process) + handEndY * process);
			handScale = handStartScaleF * (1 - process) + handEndScaleF
					* process;
		}

		if (panelVisible && animation == panelAnimator) {
			if (panelShowing) {
				// Slide-in offset shrinks from (from - to) to 0, and slide-out offset grows from 0
				// to (to - from). Either way currentPanelX equals the centred X plus this offset.
				panelOffsetX = (int) ((panelFromX - panelToX) * (1 - process));
				panelOffsetY = (int) ((panelFromY - panelToY) * (1 - process));
			} else {
				panelOffsetX = (int) ((panelToX - panelFromX) * (process));
				panelOffsetY = (int) ((panelToY - panelFromY) * (process));
			}
			currentPanelX = (int) (panelFromX * (1 - process) + panelToX
					* process);
			currentPanelY = (int) (panelFromY * (1 - process) + panelToY
					* process);
		}

		switch (animationType) {

		case 4:
		case 1:

			// Four phases. Hold to 20%. Press from 20% to 60%: move 3dp and shrink to 0.9. Release
			// from 60% to 90%: the ring fades and grows. Reset after that. At 75% for type 1,
			// local 0.5 gives ring alpha (255 + 100) / 2 = 177 and zoom 1.5.
			if (process <= 0.2f) {
				handX = handStartX;
				handY = handStartY;
				clickAlpha = 0;
				clickZoom = 1.0f;
			} else if (process > 0.2f && process <= 0.6f) {
				process = (process - 0.2f) / 0.4f;
				handX = (int) (handStartX * (1 - process) + handEndX * process);
				handY = (int) (handStartY * (1 - process) + handEndY * process);
				handScale = handStartScaleF * (1 - process) + handEndScaleF
						* process;
				clickAlpha = 0;
				clickZoom = 1.0f;
			} else if (process > 0.6f && process <= 0.9f) {
				process = (process - 0.6f) / 0.3f;
				handX = (int) (handEndX * (1 - process) + handStartX * process);
				handY = (int) (handEndY * (1 - process) + handStartY * process);
				handScale = handEndScaleF * (1 - process) + handStartScaleF
						* process;
				clickAlpha = (int) (clickStartAlpha * (1 - process) + clickEndAlpha
						* process);
				clickZoom = clickStartZoom * (1 - process) + clickEndZoom
						* process;
			} else {
				handX = handStartX;
				handY = handStartY;
				clickAlpha = 0;
				clickZoom = 1.0f;
			}

			break;

		case 3:
			// Press in the first 10%, a pulsing ring from 10% to 90%, release in the last 10%.
			if (process <= 0.1f) {
				process = process / 0.1f;
				clickAlpha = 0;
				handX = (int) (handStartX * (1 - process) + handEndX * process);
				handY = (int) (handStartY * (1 - process) + handEndY * process);
				handScale = handStartScaleF * (1 - process) + handEndScaleF
						* process;
			} else if (process > 0.1f && process < 0.9f) {

				clickAlpha = 255;
				clickZoom = 1.0f;

				process = (process - 0.1f) / 0.8f;

				// The ring zoom goes 1 → 2.5 → 1 → 2.5 → 1 over four quarters. At a fraction of
				// 0.2, local 0.125 is half through the first quarter, giving zoom 1.75.
				if (process < 0.25f) {
					clickZoom = (process / 0.25f) * 2.5f
							+ (1 - (process / 0.25f));

				} else if (process >= 0.25f && process < 0.5f) {
					// Java evaluates left to right, so process is reassigned before (1 - process)
					// reads it.
					clickZoom = (process = (process - 0.25f) / 0.25f) * 1
							+ (1 - process) * 2.5f;

				} else if (process >= 0.5f && process < 0.75f) {
					clickZoom = (process = (process - 0.5f) / 0.25f) * 2.5f
							+ (1 - process);

				} else {
					clickZoom = (process = (process - 0.75f) / 0.25f) * 1
							+ (1 - process) * 2.5f;

				}

			} else {
				process = (process - 0.9f) / 0.1f;
				handX = (int) (handEndX * (1 - process) + handStartX * process);
				handY = (int) (handEndY * (1 - process) + handStartY * process);
				handScale = handEndScaleF * (1 - process) + handStartScaleF
						* process;
				clickZoom = clickStartZoom * (1 - process) + clickEndZoom
						* process;
				// The ring fades from full to 0 as the hand lifts back to its start.
				clickAlpha = (int) (255 * (1 - process));
			}
			break;

		case 2:
			clickAlpha = 0;
			// The hand waits for the first 20%, then slides linearly. At a fraction of 0.6, local
			// 0.5 puts it halfway up the arrow.
			if (process > 0.2f) {
				process = (process - 0.2f) / 0.8f;
				handX = (int) (handStartX * (1 - process) + handEndX * process);
				handY = (int) (handStartY * (1 - process) + handEndY * process);
			} else {
				handX = handStartX;
				handY = handStartY;
			}
			break;
		}

		// Every update, from any animator, redraws the view.
		invalidate();
	}

	@Override
	public void onClick(GLView v) {

		if (v == tipsButton) {

			// Ends the intro for good: the loop and all its listeners are removed, so its updates
			// stop.
			if (animator != null) {
				animator.cancel();
				animator.removeAllListeners();
				animator.removeAllUpdateListeners();
				animator = null;
			}

			introPending = false;
			guideActive = true;

			if (this.mode == 0) {

				// Records that the basic guide was tapped, then builds the step chain only when no
				// guide is already running.
				PreferencesManager.getInstance(mContext).putBoolean(
						"key_guide_basicmode_tapped", true);

				if (!guideManager.isRunning()) {
					// queue the basic mode guide steps
					new BasicModeStep(guideManager);

					new ReplayStep(guideManager);

					new TipsStep(guideManager);

					new EditModeStep(guideManager);

					guideManager.start();
				}
			} else {

				PreferencesManager.getInstance(mContext).putBoolean(
						"key_guide_editmode_tapped", true);

				if (!guideManager.isRunning()) {
					// queue the edit mode guide step
					new EditTipsStep(guideManager);

					guideManager.start();
				}
			}
		} else if (v == replayButton) {

			if (this.mode == 0) {
				if (guideManager.isRunning()) {
					// do nothing
				} else {
					// Unlike the first tap, a replay sets a fresh ResetAction before queuing the
					// same four steps.
					guideManager.setResetAction(new ResetAction());

					new BasicModeStep(guideManager);

					new ReplayStep(guideManager);

					new TipsStep(guideManager);

					new EditModeStep(guideManager);

					guideManager.start();
				}

			} else {

				if (guideManager.isRunning()) {
					// do nothing
				} else {
					// Opens the web guide page after 500ms. FLAG_ACTIVITY_NEW_TASK lets it start
					// from a non-activity context.
					postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(getContext(),
									GuideXScreenWebActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(intent);
							webVideoOpen = true;
						}
					}, 500);

				}
			}

		} else if (v == exitButton) {
			if (guideManager.isRunning()) {
				// do nothing
			} else {
				// Starts the manager with an exit reset action and queues no steps.
				guideManager.setResetAction(new ResetAction(true));
				guideManager.start();
			}
			if (this.mode == 0) {

			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		
		guideActive = false;

		// The managers outlive this view, so it leaves them before its drawables go, and it no
		// longer shows itself later.
		removeCallbacks(delayedShow);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		ModuleManager.getInstance().unRegisteModule(this);
		MessageManager.getInstance().unRegisteMessageReceiver(this);

		// Each GL resource is cleared and its field nulled, so a second cleanup skips it.
		if (frameDrawable != null) {
			frameDrawable.clear();
			frameDrawable = null;
		}
		if (spareDrawable != null) {
			spareDrawable.clear();
			spareDrawable = null;
		}
		if (handDrawable != null) {
			handDrawable.clear();
			handDrawable = null;
		}
		if (clickDrawable != null) {
			clickDrawable.clear();
			clickDrawable = null;
		}
		if (arrowDrawable != null) {
			arrowDrawable.clear();
			arrowDrawable = null;
		}
		if (effectLayer != null) {
			effectLayer.release();
			effectLayer = null;
		}
		// The null check keeps the receiver from being unregistered twice.
		if (videoReceiver != null) {
			getContext().unregisterReceiver(videoReceiver);
			videoReceiver = null;
		}

		GLTopCoverView.hideCover();
		
		Log.d("GuideDemo", "cleanup :"+this);
	}

	@Override
	public int getModuleID() {
		return 21;
	}

	@Override
	public boolean isHandleBackPressed() {
		// Back and home are claimed only after the intro, so the launcher keeps them before the
		// first tips tap.
		return !introPending;
	}

	@Override
	public boolean onBackPressed() {
		// Stops any running guide and returns the view to the top cover, consuming the key.
		if (guideManager.isRunning()) {
			guideManager.stop();
		}
		GLGuideDemoView.attachToTopCover(this);
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return !introPending;
	}

	@Override
	public boolean onHomePressed() {
		// While the web video page is open, home is consumed without stopping the guide.
		if(webVideoOpen) {
		} else {
			if (guideManager.isRunning()) {
				guideManager.stop();
			}
			GLGuideDemoView.attachToTopCover(this);
		}
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		// Menu is claimed whenever a guide has started since the last cleanup, but
		// onMenuKeyPressed reports it unhandled.
		return guideActive;
	}

	@Override
	public boolean onMenuKeyPressed() {
		return false;
	}

	@Override
	public boolean handleMessage(int what, int code, Message msg) {

		// Dispatch is on code, not what; two codes both return the view to the top cover.
		switch (code) {

		case -1426124224:
			GLGuideDemoView.attachToTopCover(this);
			break;

		case -1426124223:
			// Reuses the message: what selects the gesture type, and arg1 and arg2 give the start
			// point used by type 4.
			playHandAnimation(msg.what, msg.arg1, msg.arg2);
			break;

		case -1426124222:
			setTipsExpanded(true);
			break;

		case -1426124221:
			setTipsExpanded(false);
			break;

		case -1426124220:
			GLGuideDemoView.attachToTopCover(this);
			break;

		case 0:
			if (msg != null) {

				// arg1 and arg2 are string resource ids, and 0 gives an empty string.
				String title = msg.arg1 == 0 ? "" : getResources().getString(
						msg.arg1);
				String detail = msg.arg2 == 0 ? "" : getResources().getString(
						msg.arg2);

				// obj must be a Boolean, since unboxing null throws. It decides whether replay and
				// exit show with the panel.
				boolean isWebMode = (Boolean) msg.obj;
				replayButton.setVisible(isWebMode);
				exitButton.setVisible(isWebMode);
				showPanel(title, detail);
				if (isWebMode) {

				}
			} else {
				// A null message just makes the view visible.
				setVisible(true);
			}
			break;
		case 1:
			hidePanel();
			break;
		}
		// Always reports the message as unhandled.
		return false;
	}

}
