/*
 * A text element that renders prefix, text and suffix as one string in a GLTextView. It also keeps
 * colour, typeface, case type and shadow settings, loads them from a stored item's attribute ids,
 * copies them and reports them back as changed attributes. getTextWH measures the joined string
 * line by line. That measurement decides single-line or multi-line mode, the element size and the
 * top padding. When both mW and mH are set (not -1), checkSize steps mTextSize so the text fits
 * inside the size less mDelta; otherwise the size is taken from the measured text. Setters update
 * the fields and, only once a view exists, the view; setText is the shared path that re-measures,
 * resizes and re-pads.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.util.List;

public class XTextElement extends XElement  {
	public static final int TYPE_FIRSTUPCASE = 0 ; // 0 首字母大写
	public static final int TYPE_UPCASE = 1 ; // 1 全部大写
	public static final int TYPE_LOWCASE = 2 ; // 2 全部小写
	
	public String mPerfix = "";
	public String mSuffix = "";
	
	public XShadows mShadows ;
	
	/**
	 * When true, checkSize tests only height and setText keeps the current width.
	 */
	protected boolean mCheckTextSizeIgnoreWidth = false;
	/**
	 * Margin in pixels: it is subtracted from the fit area, added to measured sizes, and half of
	 * it is the initial top padding.
	 */
	private int mDelta = DrawUtils.dip2px(5);
	public int  mType = TYPE_FIRSTUPCASE;
	/**
	 * These initializers call this class's default getters, giving the hint string, the Abel font
	 * asset path, size 24 and opaque white.
	 */
	public String mText = getStringDefalutAttributeValue(0);
	public int mTextSize = getIntDefalutAttributeValue(3);
	public int mTextColor = getIntDefalutAttributeValue(1);
	public String mTypeface = getStringDefalutAttributeValue(2);
	
	public XTextElement()
	{
		mShadows = new XShadows();
	}
	
	public XTextElement(XScreenItem item)
	{
		super(item);
		mPerfix = "";
		mSuffix = "";
		mShadows = new XShadows();
		XElementInfo info = (XElementInfo) item.getItemInfo();
		
		List<XAttribute> attributes = info.getXAttributeList();
		for(int i=0; i < attributes.size(); i++ )
		{
			XAttribute attribute = attributes.get(i);
			if( attribute.getAttributeId() == 58 ) {
				mPerfix = getString(attribute.getValue());
			}  else if( attribute.getAttributeId() == 59 ) {
				mSuffix = getString(attribute.getValue());
			} else if( attribute.getAttributeId() == 0 ) {
				mText = getString(attribute.getValue());
			} else if( attribute.getAttributeId() == 3 ) {
				// the stored text size is ignored
			} else if( attribute.getAttributeId() == 1 ) {
				mTextColor = getColor(attribute.getValue());
			} else if( attribute.getAttributeId() == 2 ) {
				mTypeface = getString(attribute.getValue());
			} else if( attribute.getAttributeId() == 4 ) {
				if( mShadows == null )
					mShadows = new XShadows();
				mShadows.mShadowsRadio = getInt(attribute.getValue());
			} else if( attribute.getAttributeId() == 7 ) {
				if( mShadows == null )
					mShadows = new XShadows();
				mShadows.mShadowsColor = getColor(attribute.getValue());
			} else if( attribute.getAttributeId() == 5 ) {
				if( mShadows == null )
					mShadows = new XShadows();
				mShadows.mShadowsOffsetX = getInt(attribute.getValue());
			} else if( attribute.getAttributeId() == 6 ) {
				if( mShadows == null )
					mShadows = new XShadows();
				mShadows.mShadowsOffsetY = getInt(attribute.getValue());
			} else if( attribute.getAttributeId() == 72 ) {
				// Only the field is set; the text is not re-cased here, setType does that.
				mType = getInt(attribute.getValue());
			}
		}
	}

	@Override
	protected void copy(XElement element) {
		super.copy(element);
		XTextElement p = (XTextElement)element;
		p.mDelta = mDelta;
		p.mText = mText;
		p.mTextSize = mTextSize;
		p.mTextColor = mTextColor;
		p.mTypeface = mTypeface;
		p.mPerfix = mPerfix;
		p.mSuffix = mSuffix;
		p.mType = mType;
		// The copy gets its own XShadows so the two elements do not share shadow state; if the
		// source has none, the target keeps its own.
		if( mShadows != null ) {
			p.mShadows = new XShadows();
			p.mShadows.mShadowsRadio = mShadows.mShadowsRadio;
			p.mShadows.mShadowsOffsetX = mShadows.mShadowsOffsetX;
			p.mShadows.mShadowsOffsetY = mShadows.mShadowsOffsetY;
			p.mShadows.mShadowsColor = mShadows.mShadowsColor;
		}
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_TEXT;
	}
	@Override
	protected int getIntDefalutAttributeValue(int attributeid) {
		switch(attributeid)
		{
		case 8:
			// Id 8 defaults to 0; ids other than 8, 3 and 1 go to the parent.
			return 0;

		case 3:
			return 24;
		case 1:
			return 0xFFFFFFFF;
		}

		return super.getIntDefalutAttributeValue(attributeid);
	}
	@Override
	protected boolean getBooleanDefalutAttributeValue(int attributeid) {
		switch(attributeid)
		{

		case 9:
			return false;
		}
		return super.getBooleanDefalutAttributeValue(attributeid);
	}
	@Override
	protected String getStringDefalutAttributeValue(int attributeid) {
		switch(attributeid)
		{
		case 0:
			// The hint comes from app resources, so LauncherApplication must already have an
			// instance.
			return LauncherApplication.getInstance().getString(R.string.xscreen_text_element_hint);
		case 2:
			return "fonts/Abel-Regular.ttf";
		}
		return super.getStringDefalutAttributeValue(attributeid);
	}
	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		// Fields are reported under the same ids the constructor reads; text size (id 3) is not
		// reported, matching the constructor ignoring it.
		getStringAttributes(mText, getStringDefalutAttributeValue(0), 0,
				adds, deletes, updates);
		getColorAttributes(mTextColor, getIntDefalutAttributeValue(1), 1,
				adds, deletes, updates);
		getStringAttributes(mTypeface, getStringDefalutAttributeValue(2), 2,
				adds, deletes, updates);

		getStringAttributes(mPerfix, "" , 58,
				adds, deletes, updates);
		getStringAttributes(mSuffix, "", 59,
				adds, deletes, updates);
		
		getIntegerAttributes(mType, TYPE_FIRSTUPCASE, 72, adds, deletes, updates);
		
		// Shadow defaults are radius 0, opaque black and offsets of 0.
		getIntegerAttributes(mShadows.mShadowsRadio, 0, 
				4, adds, deletes, updates);
		getColorAttributes(mShadows.mShadowsColor, 0xFF000000, 
				7, adds, deletes, updates);
		getIntegerAttributes(mShadows.mShadowsOffsetX, 0, 
				5, adds, deletes, updates);
		getIntegerAttributes(mShadows.mShadowsOffsetY, 0, 
				6, adds, deletes, updates);
	}

	@Override
	public GLView doCreateElementView(Context context)
	{
		GLTextView textview = new GLTextView(context);
		
		textview.setText(mPerfix + mText + mSuffix);
		int[] wh = new int[2];
		int lines = getTextWH(textview,wh);
		// One measured line gets single-line mode with an ellipsis at the end; two or more lines
		// turn single-line mode off.
		if( lines <= 1 ) {
			textview.getTextView().setSingleLine(true);
			textview.getTextView().setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		} else {
			textview.getTextView().setSingleLine(false);
		}

		textview.setTextSize(mTextSize);
		textview.setTextColor(mTextColor);
		if( mTypeface != null ) {
			Typeface tf =null ;
			// A numeric typeface string picks a built-in style 0 to 3 through
			// Typeface.defaultFromStyle, and other numbers leave tf null. A non-numeric string, or
			// "-1", is loaded as an asset path.
			int position = -1;
			try {
				position = Integer.valueOf(mTypeface);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			try {
				if( position == -1 )
					tf = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(), mTypeface);
				else {
					if( position >=0 && position <=3 )
						tf = Typeface.defaultFromStyle(position);
				}

				textview.getTextView().setTypeface(tf); 
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
		
		// Only a starting value; checkSize replaces it with a centring padding.
		textview.getTextView().setPadding(0, mDelta / 2, 0, 0);
		textview.getTextView().setIncludeFontPadding(false);

		// With -1 in either dimension the element takes its size from the text: with mDelta of 10
		// px, a 100 by 30 text gives 110 by 40.
		if( mW != -1 && mH != -1)
			checkSize( textview);
		else
		{
			wh = new int[2];
			getTextWH(textview,wh);
			mW = wh[0] + mDelta;
			mH = wh[1] + mDelta;
		}
		
		if( mShadows != null )
			textview.getTextView().setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX, mShadows.mShadowsOffsetY, mShadows.mShadowsColor);
		return textview;

	}

	/**
	 * Width is the widest line, taking the larger of getTextBounds width and measureText. Height
	 * is the rounded-up line height times the line count, plus 2. Example: ascent -20.4 and
	 * descent 5.2 give 26, so 3 lines make 80. The line count is returned; split drops trailing
	 * empty pieces, so "a\n" counts as one line and "" as one.
	 */
	private int getTextWH(GLTextView textview, int[] wh) {
		Rect bounds = new Rect();
		TextPaint paint = textview.getTextView().getPaint();
		String temp = mPerfix + mText + mSuffix;
		int maxw = 0;
		String[] temps = temp.split("\n");
		for(int i=0; i < temps.length; i++ )
		{
			paint.getTextBounds(temps[i], 0, temps[i].length(), bounds);
			int w = (int)paint.measureText(temps[i]);
			w = Math.max(bounds.width(), w);
			maxw = Math.max(maxw, w);
		}
		
		
		final Paint.FontMetrics fm = paint.getFontMetrics();
		int maxh = (int) Math.ceil(fm.descent - fm.ascent) *  temps.length +  2;	
		if( wh == null )
			wh = new int[2];
		
		wh[0] = maxw;
		wh[1] = maxh ;
		return temps.length;
	}

	@Override
	public void setSize(int w, int h) {
		// This override refits the text to the new bounds; the setters below call super.setSize to
		// skip that refit.
		super.setSize(w, h);
		GLTextView context = (GLTextView)getELementView();
		if( context != null )
			checkSize(context);
	}

	void checkSize()
	{
		GLTextView context = (GLTextView)getELementView();
		if( context != null )
			checkSize(context);
	}
	/**
	 * The first loop raises mTextSize one step at a time while the text fits within mW - mDelta by
	 * mH - mDelta, and steps back once it no longer fits. The second loop lowers it until it fits
	 * or reaches 0. Each loop is capped at 10001 passes.
	 */
	private void checkSize(GLTextView context) {
		int[] wh = new int[2];
		int count =0;
		do
		{
			mTextSize++;
			context.setTextSize(mTextSize);
			getTextWH(context,wh);
			if( ( mCheckTextSizeIgnoreWidth || wh[0] <= mW - mDelta)  && wh[1] <= mH - mDelta)
			{
				
			}
			else
			{
				mTextSize--;
				context.setTextSize(mTextSize);
				getTextWH(context,wh);
				break;
			}
			count++;
		}while(count<=10000);
		
		count = 0;
		do {
			getTextWH(context,wh);
			if( (mCheckTextSizeIgnoreWidth|| wh[0] <= mW - mDelta)  && wh[1] <= mH - mDelta)
			{
				break;
			}
			if( mTextSize <= 0 )
				break;
			mTextSize--;
			context.setTextSize(mTextSize);
			count++;
		}while(count<=10000);
		
		// Centres the text vertically: mH 100 and text height 60 give padding 20.
		int paddingt = ( mH - wh[1]) / 2;
		context.getTextView().setPadding(0,paddingt, 0, 0);
	}
	
	public void setPerfix(String perfix) {
		mPerfix = perfix;
		// Re-running setText rebuilds the joined string and resizes the view.
		setText(mText);
	}


	public void setSuffix(String suffix) {
		mSuffix = suffix;
		setText(mText);
	}


	public void setText(String text) {
		mText = text;
		GLTextView context = (GLTextView)getELementView();
		if( context != null ) {
			context.setText(mPerfix + mText + mSuffix);
			int[] wh = new int[2];
			int lines = getTextWH(context,wh);
			
			// Width follows the text, so it can shrink: mW 200, text 150 and mDelta 10 give deltaw
			// -40 and width 160. Height only grows, because deltah is clamped at 0.
			int deltaw = wh[0] + mDelta - mW;
			int deltah = wh[1] + mDelta - mH;
			if( deltah <= 0 )
				deltah = 0;
			super.setSize(mW + ( mCheckTextSizeIgnoreWidth ? 0:deltaw), mH + deltah);

			int paddingt = ( mH - wh[1]) / 2;
			context.getTextView().setPadding(0,paddingt, 0, 0);
			if( lines <= 1 ) {
				context.getTextView().setSingleLine(true);
				context.getTextView().setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			} else {
				context.getTextView().setSingleLine(false);
			}
		}
	}
	
	public void setGravity(int gravity) {
		GLTextView context = (GLTextView)getELementView();
		if( context != null )
			context.setGravity(gravity);
	}
	
	public void setTextSize(int size) {
		mTextSize = size;
		GLTextView context = (GLTextView)getELementView();
		if( context != null ) {
			context.setTextSize(mTextSize);
			int[] wh = new int[2];

			getTextWH(context,wh);
			int deltaw = wh[0] + mDelta - mW;
			int deltah = wh[1] + mDelta - mH;
			// Both dimensions become the measured text plus mDelta, growing or shrinking, with no
			// refit of the text size.
			super.setSize(mW + deltaw, mH + deltah);
		}

	}
	
	public void setTextAlpha(int alpha) {
		// (c << 8) >>> 8 clears the top byte before the new alpha is ORed in: alpha 0x80 on
		// 0xFF112233 gives 0x80112233. Alpha is expected in 0 to 255.
		mTextColor = ( alpha << 24 ) | ((mTextColor << 8) >>> 8);
		setTextColor(mTextColor);
	}
	
	public void setTextRGB(int rgb) {
		// Keeps the existing alpha byte and ORs in rgb, so rgb must fit in the low 24 bits.
		mTextColor = (mTextColor >>> 24 << 24) | rgb;
		setTextColor(mTextColor);
	}
	
	public void setTextRGB(int r,int g, int b) {
		// Each channel is expected in 0 to 255, since the channels are ORed together.
		mTextColor = (mTextColor >>> 24 << 24) | ( r << 16 )|( g << 8 )| b;
		setTextColor(mTextColor);
	}
	public void setTextColor(int color) {
		mTextColor = color;
		GLTextView context = (GLTextView)getELementView();
		if( context != null ) {
			context.setTextColor(color);
			context.postInvalidate();
		}
	}

	public void setTypeface(String typeface) {
		mTypeface = typeface;
		GLTextView context = (GLTextView)getELementView();
		// Typeface rules match doCreateElementView; setText then re-measures because the font
		// changes text width.
		if( mTypeface != null ) {
			Typeface tf =null ;
			int position = -1;
			try {
				position = Integer.valueOf(mTypeface);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			try {
				if( position == -1 )
					tf = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(), mTypeface);
				else {
					if( position >=0 && position <=3 )
						tf = Typeface.defaultFromStyle(position);
				}
				context.getTextView().setTypeface(tf); 
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
		
		setText(mText);
	}
	
	public void setType(int type) {
		mType = type;
		// First-upcase upper-cases the first character and lower-cases the rest: "hELLO" becomes
		// "Hello". Empty text is left unchanged.
		if(type == TYPE_FIRSTUPCASE){
			String text = null ;
			
			if(mText.length()>0) {
				text = mText.substring(0,1);
				text = text.toUpperCase();
			}
			if( mText.length() > 1 ) {
				String text2 =mText.substring(1, mText.length());
				text = text + text2.toLowerCase();
			}
			if( text != null )
				mText = text;
			
		} else if(TYPE_LOWCASE == type){
			if( mText.length() > 0)
				mText = mText.toLowerCase();
		} else if( TYPE_UPCASE == type ) {
			if( mText.length() > 0 ) {
				mText = mText.toUpperCase();
			}
		}
		setText(mText);
	}
	
	public void setShadowColor(int color) {
		if( mShadows == null )
			mShadows = new XShadows();
		mShadows.mShadowsColor = color;
		updateTextShadow();
	}
	
	public void setShadowRadio(int radio) {
		if( mShadows == null )
			mShadows = new XShadows();
		mShadows.mShadowsRadio = radio;
		updateTextShadow();
	}


	public  void setShadowOffset(int offsetx,int offsety) {
		if( mShadows == null )
			mShadows = new XShadows();
		mShadows.mShadowsOffsetX = offsetx;
		mShadows.mShadowsOffsetY = offsety;
		updateTextShadow();
	}

	private void updateTextShadow() {
		// All four shadow values are applied together; this does nothing until the view exists.
		GLTextView context = (GLTextView)getELementView();
		if( context != null ) {
			context.getTextView().setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX, mShadows.mShadowsOffsetY, mShadows.mShadowsColor);
			context.postInvalidate();
		}
	}


	
	
}
