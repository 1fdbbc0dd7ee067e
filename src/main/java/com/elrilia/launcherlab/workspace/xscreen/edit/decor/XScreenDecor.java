/*
 * Serves as the base layout for decoration-editing panels. It tracks the selected decoration tab
 * through static indices and consumes every touch. It opens font and text-case picker dialogs and
 * slides one tab view out while the next slides in. Each dialog is added to the list passed to
 * setDialogList when shown and removed when dismissed, so that list must be set before either
 * dialog method runs. setDecorIndex must likewise come before getCurrentIndex or checkIndex.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XClockTimeFormatAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;

import java.util.ArrayList;

/**
 * <br>类描述: 装饰界面的父控件
 */
public class XScreenDecor extends GLRelativeLayout implements GLView.OnTouchListener {

	//各个装饰控件的标志
	public enum DecorIndex {
		invalid, font, text, shadow, texture, edging, filling, edges, filleter,
		background, gauge, prefix, suffix, bezel, hour, minute, index,
		type, gps, move, anchor, zoom, rotate, music1, music2,
	}
	
	private boolean mClickDialog = false;

	protected XScreenColorPickerDialog mDialog;
	protected DecorIndex[] mDecorIndex;
	/**
	 * Static, so the current and previous decoration index are shared by every XScreenDecor
	 * instance, not kept per panel.
	 */
	protected static DecorIndex mCurIndex = DecorIndex.invalid;
	protected static DecorIndex mPreIndex = DecorIndex.invalid;
	protected ArrayList<Dialog> mDialogList;
	
	public XScreenDecor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDialog = new XScreenColorPickerDialog(mContext, Color.WHITE);
	}
	
	public XScreenDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDialog = new XScreenColorPickerDialog(mContext, Color.WHITE);
	}
	
	public XScreenDecor(Context context) {
		super(context);
		mDialog = new XScreenColorPickerDialog(mContext, Color.WHITE);
	}
	
	public void setDialogList(ArrayList<Dialog> dialogList){
	    mDialogList = dialogList;
	}
	
	/**
	 * Returns the position of mCurIndex in this panel's array, or 0 when it is absent, which looks
	 * the same as a match in the first slot; e.g. {font, text, shadow} with current text gives 1,
	 * with current gps gives 0.
	 */
	public int getCurrentIndex(){
	    int result = 0;
	    for(int i = 0; i < mDecorIndex.length; i++){
	        if(mDecorIndex[i] == mCurIndex){
	            result = i;
	            break;
	        }
	    }
	    return result;
	}
	
	public void setDecorIndex(DecorIndex[] decorIndex){
		mDecorIndex = decorIndex;
	}
	
	/**
	 * Tells whether the shared current index is one of the decorations this panel holds.
	 */
	public boolean checkIndex(){
		boolean result = false;
		for(DecorIndex index : mDecorIndex){
			if(index == mCurIndex){
				result = true;
				break;
			}
		}  
		return result;
	}

	/**
	 * Returning true stops touches at this layout so they never reach views behind the panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return true;
	}

	public boolean onTouch(GLView view, MotionEvent event){
		return true;
	}

	protected void showFontStyleDialog(final XTextElement textElement, final GLTextView glText, final GLTextView glTextStyle){
	    if(!mClickDialog){
		mClickDialog = true;
		View view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		mDialogList.add(dialog);
		mClickDialog = false;

		//设置title
		TextView textTitle = (TextView)view.findViewById(R.id.title);
		textTitle.setText(R.string.xscreen_select_font);

		ListView listView = (ListView)view.findViewById(R.id.time_list);
		// The same list gives the adapter rows and, through getTypeFaceById(position), the
		// typeface names, so row positions and font ids must line up.
		final String[] fontStyles = FontSytleManager.getInstance().getFontResId();
	
		final XClockTimeFormatAdapter fontAdapter = new XClockTimeFormatAdapter(mContext, fontStyles);
		fontAdapter.setIsFontStyle(true);
		// Counts rows until the element's typeface name matches; e.g. {a, b, c} with "b" selects
		// 1, a null typeface selects 0, and an unknown name leaves index equal to the list length.
		int index = 0;
		if(textElement.mTypeface != null){
			for(String styleName : fontStyles){
				if(styleName.equals(textElement.mTypeface)){
					break;
				}
				index++;
			}
		}
		fontAdapter.setCurrentFormat(index);
		listView.setAdapter(fontAdapter);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if(dialog != null){
					dialog.dismiss();
				}
				//字体
				try{
					Typeface type = null;
					// Positions 0 to 3 map to the built-in Typeface style constants NORMAL, BOLD,
					// ITALIC and BOLD_ITALIC. Any higher position loads a font file from assets by
					// the name FontSytleManager returns, and a failed load is only printed,
					// leaving the text's previous typeface.
					switch(position){
						case 0:
						case 1:
						case 2:
						case 3:
							type = Typeface.defaultFromStyle(position);
							break;
						default:
							type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),FontSytleManager.getInstance().getTypeFaceById(position));
							break;
					}
					glText.getTextView().setTypeface(type);
				}catch(Exception e){
					e.printStackTrace();
				}
				//更新数据
				if(textElement != null){
					// For a special font the style label is forced to uppercase by passing 1
					// directly, since updateTextStyle reads the element's typeface before
					// setTypeface below changes it.
					String name = FontSytleManager.getInstance().getTypeFaceById(position);
					for(String specialName : FontSytleManager.SPECIAL_FONTS){
						if(name != null && name.equals(specialName)){
							updateTextStyle(textElement, glTextStyle, false, 1);
							break;
						}
					}
					textElement.setTypeface(name);
				}
				fontAdapter.clearAdapterData();
			}
		});
	   } 
    }
	    
    protected void showTextStyleDialog(final XTextElement textElement, final GLTextView glTExt){
	    if(!mClickDialog){
		mClickDialog = true;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.xscreen_textstyle_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		mDialogList.add(dialog);		
		mClickDialog = false;

		String typeFace = textElement.mTypeface;
		TextView lowCase = (TextView)view.findViewById(R.id.lower_case);
		TextView sentCase = (TextView)view.findViewById(R.id.sentence_case);
		TextView upperCase = (TextView)view.findViewById(R.id.upper_case);
	
		//当字体是icons或symbol8时， 只能使用大写字母，所以“大小写/句子/小写”图标不可选
		for(String specialName : FontSytleManager.SPECIAL_FONTS){
			if(typeFace != null && typeFace.equals(specialName)){
				sentCase.setEnabled(false);
				lowCase.setEnabled(false);
			
				int grayColor = view.getResources().getColor(R.color.xscreen_color_gray);
				sentCase.setTextColor(grayColor);
				lowCase.setTextColor(grayColor);
				break;
			}
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		lowCase.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				// Style codes used by updateTextStyle are 0 for sentence case, 1 for upper case
				// and 2 for lower case.
				updateTextStyle(textElement, glTExt, false, 2);  //小写
			}
		});
				
		sentCase.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				updateTextStyle(textElement, glTExt, false, 0);
			}
		});
				
		upperCase.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				updateTextStyle(textElement, glTExt, false, 1); //大写
			}
		});
       }   
    }
    
    /**
     * 更新文字样式（全部大写、全部小写、句子大写）
     * @param textElement 文字数据
     * @param glTextView 文字样式控件
     * @param isInitTextStyle 是否是初化始样式
     * @param initTextStyle 初始化的文字样式
     */
    protected void updateTextStyle(final XTextElement textElement, GLTextView glTextView, boolean isInitTextStyle, int initTextStyle){
	// A special typeface overrides any requested style with 1, upper case, so such fonts never
	// keep a lower or sentence style.
	int newTextStyle = initTextStyle;
	String typeFace = textElement.mTypeface;
	for(String specialName : FontSytleManager.SPECIAL_FONTS){
		if(typeFace != null && typeFace.equals(specialName)){
			newTextStyle = 1;
			break;
		}
	}
	
	// When only initialising, the element's stored type is left alone and just the label is
	// refreshed.
	if(!isInitTextStyle && textElement != null){
		textElement.setType(newTextStyle);
	}
   
	// Codes outside 0 to 2 match no case and leave the label text unchanged.
	switch(newTextStyle){
		case 0:
			glTextView.setText(R.string.xscreen_sentence_case);
			break;
		case 1:
			glTextView.setText(R.string.xscreen_uppercase);
			break;
		case 2:
			glTextView.setText(R.string.xscreen_lowercase);
			break;
	}
   }
    
    protected void startTabAnimation(GLView[] view, int lastIndex, int curIndex){
	// Selecting the tab already shown runs no animation; moving to a lower index slides views to
	// the right, moving to a higher one slides them to the left.
	if(lastIndex != curIndex) {
		GLView lastView = view[lastIndex];
		GLView curView = view[curIndex];
		boolean isLeftAnimation = lastIndex > curIndex ? true : false;
		doStartTabAnimation(lastView, curView, isLeftAnimation);
	}
   }
    
    private void doStartTabAnimation(final GLView lastView, final GLView curView, final boolean isLeftAnimation){
	// For w = 100 moving to a higher tab, width is -100: the old view moves from 0 to -100 and the
	// new one enters from +100 to 0. Moving to a lower tab flips both signs.
	int width = -lastView.getWidth();
    if (isLeftAnimation){
    	width = (lastView.getWidth());
    }
    	TranslateAnimation tran1 = new TranslateAnimation(0, width, 0, 0);
    	// Both translations last 200 ms so the two views move together.
    	tran1.setDuration(200);
    	TranslateAnimation tran2 = new TranslateAnimation(-width, 0, 0, 0);
    	tran2.setDuration(200);
    	lastView.startAnimation(tran1);
    	curView.startAnimation(tran2);
    	tran1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility switches only when the outgoing animation ends; until then both views
				// keep whatever visibility they had before.
				lastView.setVisibility(View.GONE);
				curView.setVisibility(View.VISIBLE);
			}
		});
    }
    
}
