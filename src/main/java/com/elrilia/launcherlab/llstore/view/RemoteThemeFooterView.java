/*
 * Draws a pull-up loading indicator in the footer under a ListView's last row: a brain drawable
 * with a pink top half-disc and a blue bottom half-disc. dispatchDraw works out how far the footer
 * is revealed from the attached list's height minus the footer's top. Up to the middle-state
 * height it draws the round icon, which may be spinning. Beyond that height it pulls the two
 * halves apart, with rectangles that grow with the fraction of the pull. Spinning runs as a
 * handler loop: startRotateAnimation queues a redraw, and each frame adds 18 degrees and queues
 * the next. Until attach supplies the list, nothing beyond the children is drawn.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elrilia.launcherlab.R;

/**
 * 专门为{@link RemoteThemeGridView}定制的footer
 *
 */
public class RemoteThemeFooterView extends FrameLayout {
    
    private ListView mListView;
    private int mFooterHeight;
    private boolean mDuringRotate; // 正在旋转脑子
    /**
     * Rotation offset in degrees added to both half-disc arcs while spinning, reset to 0 on start
     * and stop.
     */
    private int mRotate;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final int MSG_INVALIDATE = 100;
    /**
     * Square the size of the brain, used for every half-disc arc.
     */
    private RectF mArcRect;
    /**
     * Rectangle joining each half-disc to the stretched part; dispatchDraw rewrites its bottom
     * every frame.
     */
    private RectF mGrowRect;
    private int mRadius; // view的半径，也是脑子半径
    
    private int mLoadingPinkColor;
    private int mLoadingBlueColor;
    private Drawable mLoadingBrain; // 加载脑子图标
    private int mBrainSize;          // 脑子图标的大小

    private int mPaddingTop;
    private int mItemGrowHeight;
    private int mBrainTranlateY;
    private int mBlueTranlateY;

    /**
     * Pull distance at which the footer shows the full round icon; past it the stretch drawing
     * takes over.
     */
    private int mMiddleStateHeight;//完全显示footer的状态
    
    /**
     * Each MSG_INVALIDATE redraws the view, so dispatchDraw can queue the next spin frame.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INVALIDATE:
                invalidate();
                break;
            }
        };
    };

    public RemoteThemeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resource = context.getResources();
        
        mLoadingPinkColor = resource.getColor(R.color.llsore_theme_store_pull_loading_pink);
        mLoadingBlueColor = resource.getColor(R.color.llsore_theme_store_pull_loading_blue);
        mLoadingBrain = resource.getDrawable(R.drawable.llstore_theme_store_pull_loading_brain);
        // The bounds are a square built from the intrinsic width, so the drawable's own height is
        // not used.
        mBrainSize = mLoadingBrain.getIntrinsicWidth();
        mLoadingBrain.setBounds(0, 0, mBrainSize, mBrainSize);
       
        mRadius = mBrainSize / 2;

        mFooterHeight = resource.getDimensionPixelSize(R.dimen.llstore_remote_theme_grid_footer_height);
        mMiddleStateHeight = resource.getDimensionPixelSize(R.dimen.llsore_theme_store_pull_loading_middle_state_height);
        mPaddingTop = resource.getDimensionPixelSize(R.dimen.llsore_theme_store_pull_loading_padding_top);
        int maxHeight = resource.getDimensionPixelSize(R.dimen.llsore_theme_store_pull_loading_item_max_height);
        // The rectangle's height at full pull, so that the half-disc's radius plus the rectangle
        // spans the configured maximum item height.
        mItemGrowHeight = maxHeight - mRadius;
        mBrainTranlateY = resource.getDimensionPixelSize(R.dimen.llsore_theme_store_pull_loading_brain_translate_y);
        mBlueTranlateY = resource.getDimensionPixelSize(R.dimen.llsore_theme_store_pull_loading_blue_translate_y);
        mArcRect = new RectF(0, 0, mBrainSize, mBrainSize);
        mGrowRect = new RectF(0, 0, mBrainSize, mItemGrowHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        
        // 这里要注意，滚到顶部隐藏或上滑的情况下，view已经被移出移动坐标系，getTop getLeft都为负值
        int currentTop =  getTop();
        // Without a list, or with the footer scrolled off the top (top of 0 or less), only the
        // children are drawn.
        if (mListView == null || currentTop <= 0) {
            return;
        }
        
        int save = canvas.save();
        
        int listViewHeight = mListView.getHeight();
        // Footer height revealed above the list's bottom: a list 1000 px high with the footer top
        // at 900 gives 100.
        int scrollY = listViewHeight - currentTop;
        // Moves the origin so the brain square is centred horizontally and starts mPaddingTop
        // below the footer top.
        int translateX = (getWidth() >> 1) - mRadius;
        int translateY = mPaddingTop;
        canvas.translate(translateX, translateY);
        
        // Round state: the icon with pink upper and blue lower half-discs, turned by mRotate.
        if (scrollY <= mMiddleStateHeight) {
            mLoadingBrain.draw(canvas);
            
            int oriAlpha = mPaint.getAlpha();
            mPaint.setColor(mLoadingPinkColor);
            // Arc angles run clockwise from three o'clock, so with no rotation 180 to 360 is the
            // top half and 0 to 180 the bottom half.
            canvas.drawArc(mArcRect, mRotate + 180, 180, true, mPaint);
            mPaint.setAlpha(oriAlpha);

            mPaint.setColor(mLoadingBlueColor);
            canvas.drawArc(mArcRect, mRotate + 0, 180, true, mPaint);
            
            if (mDuringRotate) {
                // Spinning goes on only while at least mPaddingTop of the footer is revealed. Each
                // frame waits 20 ms and adds 18 degrees, so one turn takes 20 frames.
                if (scrollY >= translateY) {
                    mRotate += 18;
                    mHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 20);
                } else {
                    stopRotateAnimation();
                }
            }
        } else {
            // Fraction of the pull past the middle state: middle 100, footer 200 and a reveal of
            // 150 give 0.5.
            float percent = (float) (scrollY - mMiddleStateHeight) / (float) (mFooterHeight - mMiddleStateHeight);
            // The brain slides down in step with the pull, up to mBrainTranlateY.
            int translatePercent = (int) (mBrainTranlateY * percent);
            
            // 修改画布坐标系原点，平移脑子
            canvas.translate(0, translatePercent);
            mLoadingBrain.draw(canvas);
            // 恢复坐标系原点
            canvas.translate(0, -translatePercent);
            int oriAlpha = mPaint.getAlpha();
            
            mPaint.setColor(mLoadingPinkColor);
            // In the stretch state the pink top half stays fixed, with no rotation.
            canvas.drawArc(mArcRect, 180, 180, true, mPaint);
            // 修改画布坐标系原点，绘制底部矩形
            canvas.translate(0, mRadius);
            int dy = (int) (mItemGrowHeight * percent);
            // The pink rectangle starts at the disc's centre line and grows to mItemGrowHeight
            // times the fraction.
            mGrowRect.bottom = dy;
            canvas.drawRect(mGrowRect, mPaint);
            
            mPaint.setAlpha(oriAlpha);
            mPaint.setColor(mLoadingBlueColor);
            
            // The blue part also slides down, by mBlueTranlateY times the fraction, so a gap opens
            // between the halves.
            int translateBlueItemPercent = (int) (mBlueTranlateY * percent);
            canvas.translate(0, translateBlueItemPercent);
            canvas.drawRect(mGrowRect, mPaint);
            
            // Moves the origin so the blue bottom half-disc's flat edge sits on the blue
            // rectangle's bottom edge.
            canvas.translate(0, dy - mRadius);
            canvas.drawArc(mArcRect, 0, 180, true, mPaint);
        }
        
        //恢复坐标系原点，还原到初始状态
        canvas.restoreToCount(save);
    }
    
    /**
     * The list's height is the reference that dispatchDraw measures the pull against.
     */
    public void attach(ListView listView) {
        mListView = listView;
    }
    
    /**
     * 获取完全显示footer的状态
     */
    public int getMiddleStateHeight() {
        return mMiddleStateHeight;
    }
    
    /**
     * 开始脑子旋转动画
     */
    public void startRotateAnimation() {
        mDuringRotate = true;
        // Each start begins from zero rotation and asks for a redraw at once, which starts the
        // frame loop.
        mRotate = 0;
        mHandler.sendEmptyMessage(MSG_INVALIDATE);
    }
    
    /**
     * 停止脑子旋转动画
     */
    public void stopRotateAnimation() {
        mDuringRotate = false;
        mRotate = 0;
        // Removing the pending message ends the frame loop; the next draw shows the icon with no
        // rotation.
        mHandler.removeMessages(MSG_INVALIDATE);
    }

}
