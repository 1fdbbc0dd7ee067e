/*
 * Shows a resize frame with a handle at the top-left and bottom-right corners, and resizes this
 * view by calling layout on itself while a handle is dragged. ACTION_DOWN saves the view's bounds
 * and picks a handle. ACTION_MOVE passes the offset from the press point to setLayoutRB or
 * setLayoutLT, which keep the opposite corner anchored and enforce a minimum size. ACTION_UP or
 * ACTION_CANCEL applies the last offset once more and reports the old and new sizes to the
 * listener.
 */
package com.elrilia.launcherlab.widgetzoomlayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;

/**
 * Widget缩放视图：左上角和右下角各有一个缩放按钮，拖动按钮调整大小，
 * 松手后通过监听器通知宽、高的变化
 */
public class WidgetZoomView extends GLViewGroup
{
	//拉伸按钮属性
	private GLView mWidgetZoomRect;
	
	private GLView mWidgetZoomButtomRB;
	private GLView mWidgetZoomButtomLT;
	
	//用于判断该触摸事件是否在缩放按钮的范围之内，以及触摸点
	private Rect mZoomButtomRectRB;
	private Rect mZoomButtomRectLT;
	/**
	 * Press point in this view's coordinates; every move offset is measured from it, not from the
	 * previous event.
	 */
	private int mTouchX;
	private int mTouchY;
	//用于判断当前使用哪个缩放按钮（与mZoomButtomRect*相对应）
	private boolean mIsCanZoomRB;
	/**
	 * Set on ACTION_DOWN, at most one of them because the RB test runs first; both are cleared on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mIsCanZoomLT;
	
	//按下时记录的视图位置，缩放过程中以此为基准
	private Rect mZoomViewRect;
	
	//记录Widget宽高变化的接口
	private OnResetWidgetSizeListener mOnResetWidgetSizeListener = null;
	/**
	 * Each callback gets the width and height at press, then the width and height after the final
	 * relayout; the method name tells which handle was dragged.
	 */
	public interface OnResetWidgetSizeListener
	{
		public void onResetWidgetSizeByLT(WidgetZoomView  zoomView,int smallWidth1,
				int smallHeight1,int bigWidth1,int bigHeight1);
		public void onResetWidgetSizeByRB(WidgetZoomView  zoomView,int smallWidth1,
				int smallHeight1,int bigWidth1,int bigHeight1);
	}
	
	public WidgetZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomViewRect = new Rect();
		mZoomButtomRectRB = new Rect();
		mZoomButtomRectLT = new Rect();
		
		mWidgetZoomRect = new GLView(context, attrs);
		mWidgetZoomRect.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_size_regulation));
		addView(mWidgetZoomRect);
		
		mWidgetZoomButtomRB = new GLView(context, attrs);
		mWidgetZoomButtomRB.setBackgroundDrawable(getResources().
		        getDrawable(R.drawable.widget_size_regulation_control_rod));
		addView(mWidgetZoomButtomRB);
		
		mWidgetZoomButtomLT = new GLView(context, attrs);
		mWidgetZoomButtomLT.setBackgroundDrawable(getResources().
		        getDrawable(R.drawable.widget_size_regulation_control_rod));
		addView(mWidgetZoomButtomLT);
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Example with handle size 30 and a 300 by 200 view: the frame is inset by 10 on each side
		// to (10,10,290,190), RB covers (270,170,300,200) and LT covers (0,0,30,30). Coordinates
		// are relative to this view, hence r-l and b-t.
		int zoomButtomSize = getZoomButtonSize();
		int zoomButtomRectL = zoomButtomSize/3;
		int zoomButtomRectR = r-l-zoomButtomSize/3;
		int zoomButtomRectT = zoomButtomSize/3;
		int zoomButtomRectB = b-t-zoomButtomSize/3;
		mWidgetZoomRect.layout(zoomButtomRectL, zoomButtomRectT, zoomButtomRectR, zoomButtomRectB);
		
		int zoomButtomR = r-l;
		int zoomButtomL = zoomButtomR-zoomButtomSize;
		int zoomButtomB = b-t;
		int zoomButtomT = zoomButtomB-zoomButtomSize;
		mWidgetZoomButtomRB.layout(zoomButtomL, zoomButtomT, zoomButtomR, zoomButtomB);
		
		zoomButtomL = 0;
		zoomButtomT = 0;
		zoomButtomR = zoomButtomL+zoomButtomSize;
		zoomButtomB = zoomButtomT+zoomButtomSize;
		mWidgetZoomButtomLT.layout(zoomButtomL, zoomButtomT, zoomButtomR, zoomButtomB);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction()&MotionEvent.ACTION_MASK;
		int downX = (int)event.getX();
		int downY = (int)event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				mTouchX = (int) event.getX();
				mTouchY = (int) event.getY();
				//计算点击的是哪个缩放钮，计算可以执行缩放的Rect
				int zoomButtomRectL = mWidgetZoomButtomRB.getLeft()-mWidgetZoomButtomRB.getWidth();
				int zoomButtomRectR = mWidgetZoomButtomRB.getRight()+mWidgetZoomButtomRB.getWidth();
				int zoomButtomRectT = mWidgetZoomButtomRB.getTop()-mWidgetZoomButtomRB.getHeight();
				int zoomButtomRectB = mWidgetZoomButtomRB.getBottom()+mWidgetZoomButtomRB.getHeight();
				mZoomButtomRectRB.set(zoomButtomRectL, zoomButtomRectT, zoomButtomRectR, zoomButtomRectB);
				
				zoomButtomRectL = mWidgetZoomButtomLT.getLeft()-mWidgetZoomButtomLT.getWidth();
				zoomButtomRectR = mWidgetZoomButtomLT.getRight()+mWidgetZoomButtomLT.getWidth();
				zoomButtomRectT = mWidgetZoomButtomLT.getTop()-mWidgetZoomButtomLT.getHeight();
				zoomButtomRectB = mWidgetZoomButtomLT.getBottom()+mWidgetZoomButtomLT.getHeight();
				mZoomButtomRectLT.set(zoomButtomRectL, zoomButtomRectT, zoomButtomRectR,zoomButtomRectB);
				
				// Bounds in the parent's coordinates at press; both resize methods anchor the
				// opposite corner to this snapshot.
				mZoomViewRect.set(getLeft(), getTop(), getRight(), getBottom());
				
				// When the view is small enough that both hit areas overlap, RB wins.
				if (mZoomButtomRectRB.contains(downX, downY)) 
				{
					mIsCanZoomRB = true;
				} else if (mZoomButtomRectLT.contains(downX,downY)) 
				{
					mIsCanZoomLT = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsCanZoomRB) 
				{
					setLayoutRB(downX, downY);
				} else if (mIsCanZoomLT) 
				{
					setLayoutLT(downX, downY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// This size is read again after the final relayout below. The first pair sent to
				// the listener is the size at press.
				int bigWidth1 = getRight() - getLeft();
				int bigHeight1 = getBottom() - getTop();
				if (mIsCanZoomRB) 
				{
					setLayoutRB(downX, downY);
					bigWidth1 = getRight() - getLeft();
					bigHeight1 = getBottom() - getTop();
					if (null != mOnResetWidgetSizeListener)
					{
						mOnResetWidgetSizeListener.onResetWidgetSizeByRB(
								this,mZoomViewRect.width(), mZoomViewRect.height(), 
								bigWidth1, bigHeight1);
					}
				} else if (mIsCanZoomLT) 
				{
					setLayoutLT(downX, downY);
					bigWidth1 = getRight() - getLeft();
					bigHeight1 = getBottom() - getTop();
					if (null != mOnResetWidgetSizeListener)
					{
						mOnResetWidgetSizeListener.onResetWidgetSizeByLT(
								this,mZoomViewRect.width(), mZoomViewRect.height(), 
								bigWidth1, bigHeight1);
					}
				}
				// Cleared so that a later gesture starting outside both hit areas does not resize.
				mIsCanZoomRB = false;
				mIsCanZoomLT = false;
				break;
		}
		// Consuming every event, including presses outside the handles, keeps MOVE, UP and CANCEL
		// coming to this view.
		return true;
	}
	
	private void setLayoutRB(int downX, int downY)
	{
		int dx = downX - mTouchX;
		int dy = downY - mTouchY;
		int l = mZoomViewRect.left;
		int t = mZoomViewRect.top;
		// Left and top stay at the press snapshot while right and bottom follow the finger.
		// Example with handle size 30: press rect (100,100,400,300) and dx = -350 give r = 50,
		// below l + 60, so r becomes 160.
		int r = mZoomViewRect.right + dx;
		int b = mZoomViewRect.bottom + dy;
		int zoomButtomSize = getZoomButtonSize()*2;
		if (r - l < zoomButtomSize) 
		{
			r = l + zoomButtomSize;
		}
		if (b - t < zoomButtomSize) 
		{
			b = t + zoomButtomSize;
		}
		//layout的时候就调整大小
		layout(l, t, r, b);
	}
	
	private void setLayoutLT(int downX, int downY)
	{
		int dx = downX - mTouchX;
		int dy = downY - mTouchY;
		// Right and bottom stay at the press snapshot, while left and top are offset from the
		// current position and pulled back so width and height are at least twice the handle size.
		int l = getLeft() + dx;
		int t = getTop() + dy;
		int r = mZoomViewRect.right;
		int b = mZoomViewRect.bottom;
		int zoomButtomSize = getZoomButtonSize()*2;
		if (r - l < zoomButtomSize) 
		{
			l = r - zoomButtomSize;
		}
		if (b - t < zoomButtomSize) 
		{
			t = b - zoomButtomSize;
		}
		//layout的时候就调整大小
		layout(l, t, r, b);
	}

	/**
	 * Read from resources on every call, so layout and each resize step use the current dimension.
	 */
	private int getZoomButtonSize()
	{
		int zoomButtomSize = getResources().getDimensionPixelSize(R.dimen.widget_zoom_bottom_size);
		return zoomButtomSize;
	}
	
	/**
	 * 定位WidgetZoomView.
	 */
	public void layoutWidgetZoomView(int l, int t, int r, int b)
	{
		layout(l, t, r, b);
	}
	
	public OnResetWidgetSizeListener getOnResetWidgetSizeListener()
	{
		return mOnResetWidgetSizeListener;
	}
	public void setOnResetWidgetSizeListener(
			OnResetWidgetSizeListener mOnResetWidgetSizeListener)
	{
		this.mOnResetWidgetSizeListener = mOnResetWidgetSizeListener;
	}

}
