/*
 * Plays a loaded particle effect as a timed overlay on top of this view's children.
 * updateParticleEffect loads an effect file and takes the run length from its first emitter, and
 * show places and starts the effect. Each dispatchDraw frame then draws it through the view's
 * SpriteBatch, reports progress to the listener and requests another frame. Once the run length
 * passes, it calls hide, which frees the effect. The drawing scale comes from the view's smaller
 * side in onSizeChanged, and show also uses it to convert positions; cleanup releases the batch
 * and undoes the ModuleManager registration made in the constructor.
 */
package com.elrilia.launcherlab.common.glext.particle;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.go.gl.badlogic.gdx.Disposable;
import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.go.gl.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;

/**
 * <br>类描述:粒子控件类
 */
public class GLParticleView extends GLView implements Disposable, IMessageReceiver {

	private static final int SCREEN_540 = 540;
	private static final int SCREEN_640 = 640;
	private static final int SCREEN_720 = 720;
	private static final int SCREEN_1080 = 1080;
	

	/**
	 * Canvas scale for drawing the effect, chosen in onSizeChanged; show divides positions by it
	 * so they land where asked after scaling.
	 */
	private float mScale = 1.0f;

	private ParticleEffect mCurrentEffect;
	/**
	 * Run length in milliseconds, compared against elapsed uptime in dispatchDraw; stays 1000
	 * until an effect file is loaded.
	 */
	private float mDuration = 1000;
	private long mStartTime = -1;
	private boolean mPlayParticle = false;

	private onParticleListener mParticleListener;

	private SpriteBatch mSpriteBatch;

	/**
	 * onParticleRunning gets elapsed time over run length, from 0 up to 1, on each drawn frame;
	 * onParticleComplete comes on the first frame past 1, just before hide.
	 */
	public interface onParticleListener{
		void onParticleRunning(GLParticleView view, float percent);
		void onParticleComplete(GLParticleView view);
	}

	public GLParticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpriteBatch = new SpriteBatch(2500);
		ModuleManager.getInstance().registeModule(this);
	}

	/**
	 * <br>功能简述:设置粒子效果文件
	 * @param effectFile
	 */
	public void updateParticleEffect(String effectFile) {
		if (mCurrentEffect == null) {
			mCurrentEffect = new ParticleEffect();
		}
		mCurrentEffect.load(getContext(), effectFile);
		// The run length is the larger of the first emitter's two low duration bounds, e.g. low
		// min 800 and low max 1200 give 1200 ms.
		float maxDuration = mCurrentEffect.getEmitters().get(0).getDuration().getLowMax();
		float minDuration = mCurrentEffect.getEmitters().get(0).getDuration().getLowMin();
		mDuration = Math.max(minDuration, maxDuration);
	}

	/**
	 * <br>功能简述:显示效果
	 * @param posX
	 * @param posY
	 */
	public void show(int posX, int posY) {
		if (mCurrentEffect == null) {
			mCurrentEffect = new ParticleEffect();
		}

		// Drawing is scaled by mScale, so the position is divided first: with mScale 1.2, posX 360
		// becomes 300 and is drawn at 360. posY is negated as well.
		mCurrentEffect.setPosition(posX / mScale, -posY / mScale);
		mCurrentEffect.start();
		mStartTime = SystemClock.uptimeMillis();
		setVisibility(VISIBLE);
		mPlayParticle = true;
	}

	/**
	 * <br>功能简述:中止播放当前的粒子效果
	 * <br>注意:执行些操作会自动调用dispose方法释放掉当前资源,如果要下一次效果的话请重新调用updateParticleEffect
	 */
	public void hide() {
		if (mCurrentEffect == null) {
			mCurrentEffect = new ParticleEffect();
		}

		if (mCurrentEffect.isComplete()) {
			mCurrentEffect.dispose();
		}
		setVisibility(INVISIBLE);
		mPlayParticle = false;
		// dispose frees and clears mCurrentEffect, so a later show without reloading starts a new,
		// empty ParticleEffect.
		dispose();
	}

	/**
	 * <br>功能简述:设置动画监听器
	 * <br>注意:可以对动画的各个状态和进度进行接管，在onParticleRunning中可以根据进度对某些控件进行相关的操作
	 * @param listener
	 */
	public void setParticleListener(onParticleListener listener) {
		mParticleListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the smaller side: 720x1280 gives 720 and scale 1.2. Sizes between the listed ones,
		// such as 800, fall to the default branch and get 1.0, sizes above 1080 get 1.6 and sizes
		// below 540 get 0.8.
		int max = Math.min(w, h);
		switch (max) {
		case SCREEN_540:
			mScale = 0.8f;
			break;
		case SCREEN_640:
			mScale = 1.0f;
			break;
		case SCREEN_720:
			mScale = 1.2f;
			break;
		case SCREEN_1080:
			mScale = 1.4f;
			break;
		default:
			if (max > SCREEN_1080) {
				mScale = 1.6f;
			} else if (max < SCREEN_540) {
				mScale = 0.8f;
			} else {
				mScale = 1.0f;
			}
			break;
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentEffect != null && mPlayParticle) {
			canvas.save();
			mSpriteBatch.begin(canvas);
			canvas.scale(mScale, mScale);
			mSpriteBatch.setMVPMatrix(canvas);
			// The canvas reports frame time in milliseconds, while the effect is advanced in
			// seconds.
			mCurrentEffect.draw(mSpriteBatch, canvas.getDeltaDrawingTime() * 0.001f);
			mSpriteBatch.end();
			canvas.restore();

			if (mPlayParticle) {
				float timePassed = SystemClock.uptimeMillis() - mStartTime;
				// Progress is elapsed time over run length; 600 ms into a 1200 ms run gives 0.5.
				float per = timePassed / mDuration;
				if (per <= 1) {
					if (mParticleListener != null) {
						mParticleListener.onParticleRunning(this, timePassed / mDuration);
					}
				} else {
					mPlayParticle = false;
					if (mParticleListener != null) {
						mParticleListener.onParticleComplete(this);
					}
					// hide also disposes the effect and clears the play flag, so later frames skip
					// drawing until show is called again.
					hide();
				}
				// Redraws are requested only here, so frames keep coming while the effect plays.
				invalidate();
			}

		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Frees the effect, then the batch made in the constructor, and removes the registration
		// made there.
		dispose();
		mSpriteBatch.dispose();
		ModuleManager.getInstance().unRegisteModule(this);
	}

	@Override
	public void dispose() {
		if (mCurrentEffect != null) {
			mCurrentEffect.dispose();
			mCurrentEffect = null;
		}
	}

	@Override
	public int getModuleID() {
		return 15;
	}

	@Override
	public boolean handleMessage(int receiverId, int msg, Message m) {
		// Returns false for every message without acting on it.
		return false;
	}


}
