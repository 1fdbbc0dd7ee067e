/*
 * Paints an image clipped to a shape that a subclass outlines in onDrawShape, with an optional
 * fill colour, drop shadow and stroked border. Shadow and border sizes set insets that shrink the
 * content rect from the view size, and getContentRectF and onDraw compute these insets the same
 * way. onDraw uses two offscreen layers. The first holds the shadow, with the shape's own area
 * cleared through SRC_OUT; the second holds the fill shape, the image composited into it with
 * SRC_IN, and the border on top. Both the clipping and the clearing need the fill paint, which
 * exists only after setFillColor.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public abstract class ShapeImageView extends View {
    // 阴影绘制相关
    protected int mShadowRadio = 0; // 阴影模糊程度
    protected int mShadowOffsetX = 0; // 阴影偏移
    protected int mShadowOffsetY = 0;

    protected int mShadowColor = 0;	// 阴影颜色
    protected Paint mShadowPaint = null; // 阴影绘制画笔
    protected Paint mShapePaint = null; // Shape绘制画笔
    
    private Drawable mImage = null; // view中要显示的图片
    protected int mBorderRadio = 0; // view边框的大小
    private int mBorderColor = 0xFFFFFFFF; // view边框的颜色
    protected Paint mBorderPaint = null; // 绘制边框的画笔

    private Matrix mMatrix = null;

    /**
     * Reused between frames and rebuilt in every onDraw; subclasses receive it in onDrawShape.
     */
    protected RectF mRect = null;
    
    public ShapeImageView(Context context) {
        super(context);
    }
    
    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置阴影
     * @param radio 阴影的范围
     * @param offsetx 阴影沿x轴的偏移
     * @param offsety 阴影沿y轴的偏移
     * @param color 阴影的颜色
     */
    public void setShadowLayer(int radio, int offsetx, int offsety, int color) {
        // Nothing happens unless some value changed and radio is positive; a zero or negative
        // radio is ignored, so clearShadowLayer is the only way to remove a shadow.
        if (mShadowRadio != radio 
                || mShadowOffsetX != offsetx
                || mShadowOffsetY != offsety
                || mShadowColor != color) {
            if (radio > 0) {
            	// Only the radius and offsets change the content inset, so a colour-only change
            	// redraws without a layout pass.
            	boolean needLayoutRequest = false;
            	if (mShadowRadio != radio
            			|| mShadowOffsetX != offsetx
            			|| mShadowOffsetY != offsety) {
            		needLayoutRequest = true;
            	}
            	
                mShadowRadio = radio;
                mShadowOffsetX = offsetx;
                mShadowOffsetY = offsety;
                mShadowColor = color;
                if (mShadowPaint == null) {
                    mShadowPaint = new Paint();
                    mShadowPaint.setAntiAlias(true);
                }
                mShadowPaint.setShadowLayer(radio, offsetx, offsety, color);
                if (needLayoutRequest) {
                	requestLayout();
                }
                postInvalidate();
            }
        }
    }
    
    /**
     * 清除阴影
     */
    public void clearShadowLayer() {
        if (mShadowPaint != null) {
            mShadowRadio = 0;
            mShadowOffsetX = 0;
            mShadowOffsetY = 0;
            mShadowColor = 0;
            mShadowPaint = null;
            
            requestLayout();
            postInvalidate();
        }
    }
    
    /**
     * 获取阴影范围
     * @return 阴影范围
     */
    public int getShadowRadio() {
        return mShadowRadio;
    }
    
    /**
     * 获取阴影沿x轴的偏移
     * @return 阴影沿x轴的偏移
     */
    public int getShadowX() {
        return mShadowOffsetX;
    }
    
    /**
     * 获取阴影沿y轴的偏移
     * @return 阴影沿y轴的偏移
     */
    public int getShadowY() {
        return mShadowOffsetY;
    }
    
    /**
     * 获取内容的RectF
     * @param w 宽度
     * @param h 高度
     * @return 内容的RectF
     */
    public RectF getContentRectF(int w, int h) {
    	// Each side's inset is the larger of the shadow extent (radius minus or plus the offset)
    	// and half the border width. Radius 4, offsets 2,2 and border 6 give insets 3,3,6,6, so
    	// width 100 yields 100 - 3 - 6 - 1 = 90, the extra 1 coming from odd dx. Callers translate
    	// by dx,dy.
    	int shadowl = 0, shadowt = 0, shadowr = 0, shadowb = 0;
    	if (mShadowRadio > 0) {
    		shadowl = mShadowRadio - mShadowOffsetX;
    		shadowt = mShadowRadio - mShadowOffsetY;
    		shadowr = mShadowRadio + mShadowOffsetX;
    		shadowb = mShadowRadio + mShadowOffsetY;
    	}
    	
    	int boderl = 0, bodert = 0, boderr = 0, boderb = 0;
    	if (mBorderRadio > 0) {
    		boderl = mBorderRadio / 2;
    		bodert = mBorderRadio / 2;
    		boderr = mBorderRadio / 2;
    		boderb = mBorderRadio / 2;
    	}
    	
    	int dx = Math.max(shadowl, boderl);
    	int dy = Math.max(shadowt, bodert);
    	int dw = Math.max(shadowr, boderr);
    	int dh = Math.max(shadowb, boderb);

    	RectF rect = new RectF();
    	rect.set(0, 0, 
    			w - dx - dw - (dx % 2), 
    			h - dy - dh - (dy % 2));
    	return rect;
    }
    
    /**
     * 设置容器填充的背景色
     * @param fillcolor 容器填充的背景色
     */
    public void setFillColor(int fillcolor) {
        // The fill paint also masks the image and clears the shadow's interior in onDraw, so
        // setting a fill colour enables both.
        if (mShapePaint == null) {
            mShapePaint = new Paint();
            mShapePaint.setAntiAlias(true);
        }
        mShapePaint.setColor(fillcolor);
        
        postInvalidate();
    }

    /**
     * 设置容器中填充的显示图片
     * @param image 显示图片
     */
    public void setImage(Drawable image) {
        // Compared by identity: passing the same instance again does not redraw, even if its
        // content changed.
        if (mImage != image) {
            mImage = image;
            postInvalidate();
        }
    }

    /**
     * 设置边框
     * @param color 边框颜色
     * @param radio 边框大小
     */
    public void setBorder(int color, int radio) {
        // Zero or negative widths are ignored, and layout is requested only when the width
        // changes. The stroke is centred on the outline, which is why the content inset reserves
        // half the width.
        if ((mBorderColor != color 
                || mBorderRadio != radio) 
                && radio > 0) {
        	boolean needLayoutRequest = false;
        	if (mBorderRadio != radio) {
        		needLayoutRequest = true;
        	}
        	
            mBorderColor = color;
            mBorderRadio = radio;
            
            if (mBorderPaint == null) {
                mBorderPaint = new Paint();
                mBorderPaint.setAntiAlias(true);
                mBorderPaint.setDither(true);
                mBorderPaint.setStyle(Paint.Style.STROKE);
            }
            mBorderPaint.setColor(color);
            mBorderPaint.setStrokeWidth(radio);
            
            if (needLayoutRequest) {
            	requestLayout();
            }
            postInvalidate();
        }
    }
    
    /**
     * 清除边框
     */
    public void clearBorder() {
        if (mBorderPaint != null) {
            mBorderPaint = null;
            mBorderRadio = 0;
            mBorderColor = 0xFFFFFFFF;
            
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts by one pixel and scales to (size - 2) / size, so all drawing fits one pixel
        // inside each edge; width 100 scales by 0.98.
        canvas.save();
        canvas.translate(1.0f, 1.0f);
        canvas.scale((getWidth() - 2) * 1.0f / getWidth(), (getHeight() - 2) * 1.0f / getHeight());

    	// Same inset arithmetic as getContentRectF; the two must stay in step for callers that
    	// size content from that method.
    	int shadowl = 0, shadowt = 0, shadowr = 0, shadowb = 0;
    	if (mShadowRadio > 0) {
    		shadowl = mShadowRadio - mShadowOffsetX;
    		shadowt = mShadowRadio - mShadowOffsetY;
    		shadowr = mShadowRadio + mShadowOffsetX;
    		shadowb = mShadowRadio + mShadowOffsetY;
    	}
    	
    	int boderl = 0, bodert = 0, boderr = 0, boderb = 0;
    	if (mBorderRadio > 0) {
    		boderl = mBorderRadio / 2;
    		bodert = mBorderRadio / 2;
    		boderr = mBorderRadio / 2;
    		boderb = mBorderRadio / 2;
    	}
    	
    	int dx = Math.max(shadowl, boderl);
    	int dy = Math.max(shadowt, bodert);
    	int dw = Math.max(shadowr, boderr);
    	int dh = Math.max(shadowb, boderb);

    	if (mRect == null) {
    	    mRect = new RectF();
    	}
    	mRect.set(0, 0, 
    			getWidth() - dx - dw - (dx % 2), 
    			getHeight() - dy - dh - (dy % 2));
  	
        // 首先绘制阴影（阴影图片需要镂空）
        if (mShadowPaint != null) {
        	// An offscreen layer, so the SRC_OUT pass clears only shadow pixels and not what is
        	// already on the view canvas.
        	int sc = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null,
        			Canvas.MATRIX_SAVE_FLAG|
        			Canvas.CLIP_SAVE_FLAG|
        			Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|
        			Canvas.FULL_COLOR_LAYER_SAVE_FLAG|
        			Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        	canvas.translate(dx, dy);
        	// The shadow paint draws the shape itself in opaque black (Paint's default colour)
        	// along with its blur. Drawing it one pixel smaller lets the full-size SRC_OUT pass
        	// cover its edge and clear it, which leaves only the shadow outside the shape. Without
        	// a fill paint that pass is skipped and the black shape stays.
        	mRect.set(mRect.left + 1.0f, 
        			mRect.top + 1.0f, 
        			mRect.right - 1.0f, 
        			mRect.bottom - 1.0f);
        	onDrawShape(canvas, mRect, mShadowPaint);
        	mRect.set(mRect.left - 1.0f,
        			mRect.top - 1.0f,
        			mRect.right + 1.0f,
        			mRect.bottom + 1.0f);
			if (mShapePaint != null) {
    			mShapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
				onDrawShape(canvas, mRect, mShapePaint);
    			mShapePaint.setXfermode(null);
			}
        	canvas.restoreToCount(sc);
		}
		
        // 绘制填充色
		{
        	// A second layer, so SRC_IN composites the image only against the fill shape drawn in
        	// it.
        	int sc = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null,
        			Canvas.MATRIX_SAVE_FLAG|
        			Canvas.CLIP_SAVE_FLAG|
        			Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|
        			Canvas.FULL_COLOR_LAYER_SAVE_FLAG|
        			Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        	canvas.translate(dx, dy);
			if (mShapePaint != null) {
				onDrawShape(canvas, mRect, mShapePaint);
			}
			if (mImage != null) {
			    if (mMatrix == null) {
			        mMatrix = new Matrix();
			    }
			    mMatrix.reset();
			    mMatrix.setScale(mRect.width() * 1.0f / mImage.getIntrinsicWidth(), 
			            mRect.height() * 1.0f / mImage.getIntrinsicHeight());
			    if (mShapePaint != null) {
    			    // SRC_IN keeps image pixels only where the fill shape already is, which clips
    			    // the image to the outline.
    			    mShapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			    }
    			canvas.save();
			    // Stretches the bitmap to fill mRect exactly, ignoring aspect ratio; for example,
			    // a 200x100 image in a 90x90 rect scales by 0.45 and 0.9. Other drawables are
			    // drawn into a layer composited with the shape paint.
			    if (mImage instanceof BitmapDrawable) {
			        canvas.scale(mRect.width() * 1.0f / mImage.getIntrinsicWidth(), 
			                mRect.height() * 1.0f / mImage.getIntrinsicHeight());
			        canvas.drawBitmap(((BitmapDrawable)mImage).getBitmap(), 0, 0, mShapePaint);
			    } else {
			        canvas.saveLayer(0.0f, 0.0f, mRect.width(), mRect.height(), mShapePaint,
			                Canvas.ALL_SAVE_FLAG);
			        // Bounds are reset every frame to the content rect, truncated to whole pixels.
			        mImage.setBounds(0, 0, (int) mRect.width(), (int) mRect.height());
			        mImage.draw(canvas);
			        canvas.restore();
			    }
			    canvas.restore();
			    if (mShapePaint != null) {
    			    // Reset so the next frame's plain fill pass is not drawn with SRC_IN.
    			    mShapePaint.setXfermode(null);
			    }
			}
        	// The border is stroked last in the same layer, over the image, along the same
        	// outline.
        	if (mBorderPaint != null) {
        	    onDrawShape(canvas, mRect, mBorderPaint);
        	}
        	canvas.restoreToCount(sc);
        }
        canvas.restore();
    }
    
    /**
     * Called on the same rect with the shadow, fill and border paints in turn, so one outline
     * serves as shadow, mask and border; implementations fill rc with the paint as given.
     */
    public abstract void onDrawShape(Canvas canvas, RectF rc, Paint paint);
}
