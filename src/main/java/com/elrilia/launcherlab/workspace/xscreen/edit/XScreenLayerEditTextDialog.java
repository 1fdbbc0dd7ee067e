/*
 * Builds a dialog whose body shows one of an edit field, a text message or a radio group, above up
 * to three buttons. onCreate inflates the layout through getView, which stores the child views in
 * fields, then sizes the panel, wires the buttons and sets the content. The setters check those
 * fields for null, so calls made before then do nothing. Each button runs the caller's listener
 * and then dismisses the dialog, and tapping the edit field's right-hand drawable clears its text.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class XScreenLayerEditTextDialog extends Dialog {
	public Context mContext = null;
	private EditText mMsgViewEv;
	private TextView mMsgViewTv;
	private RadioGroup mMsgViewRG;
	public View.OnClickListener mOkOnClickListener;
	public View.OnClickListener mCancleOnClickListener;
	public View.OnClickListener mMiddleButtonOnClickListener;
	public LinearLayout mDialogLayout;

	public TextView mTitle;
	public TextView mOkButton;
	public TextView mCancelButton;
	public TextView mMiddleButton;
	private boolean mIsShowEditText = true;

	public XScreenLayerEditTextDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public XScreenLayerEditTextDialog(Context context) {
		this(context, R.style.EditTextDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getView must run first: it fills mDialogLayout and the button fields that setDialogWidth
		// and setButtonLister read.
		View view = getView();

		if (view != null) {
			setDialogWidth(mDialogLayout, mContext);
			setButtonLister();
			setContentView(view);
		}
	}

	public View getView() {
		LayoutInflater factory = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.xscreen_lagyer_edit_text_dialog, null);

		mDialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		mTitle = (TextView) view.findViewById(R.id.dialog_title);
		mMsgViewEv = (EditText) view.findViewById(R.id.dialog_msg);
		// The listener reads the compound drawables once, at construction, so a right drawable set
		// on the field later is not hit-tested.
		mMsgViewEv.setOnTouchListener(new RightDrawableOnTouchListener(mMsgViewEv) {
			@Override
			public boolean onDrawableTouch(final MotionEvent event) {
				mMsgViewEv.setText("");
				// Returning true consumes the down event, so the touch that clears the text does
				// not also reach the EditText.
				return true;
			}
		});
		mMsgViewTv = (TextView) view.findViewById(R.id.dialog_msg_tv);
		mMsgViewRG = (RadioGroup) view.findViewById(R.id.dialog_msg_rg);
		mOkButton = (TextView) view.findViewById(R.id.dialog_ok);
		mCancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
		mMiddleButton = (TextView) view.findViewById(R.id.dialog_middle_button);
		return view;
	}

	/**
	 * Takes the smaller of DrawUtils.sWidthPixels and sHeightPixels, so the width comes out the
	 * same in either orientation; if those are 1080 and 1920, the width is 1080 minus the padding
	 * dimension in pixels. The existing LayoutParams object is changed in place, which takes
	 * effect because this runs before the view is laid out.
	 */
	public static  void setDialogWidth(LinearLayout dialogLayout, Context context) {
		if (dialogLayout != null) {
			int w = DrawUtils.sWidthPixels;
			int h = DrawUtils.sHeightPixels;
			int wid = w > h ? h : w;
			dialogLayout.getLayoutParams().width = wid
					- (int) context.getResources().getDimension(R.dimen.xscreen_editpanel_dialog_padding_width);
		}
	}

	public void setTitle(String text) {
		if (mTitle != null) {
			mTitle.setText(text);
		}
	}

	public void setTitle(int textId) {
		if (mTitle != null) {
			mTitle.setText(textId);
		}
	}

	/**
	 * setMiddleButtonVisible toggles the same dialog_split_2 separator, so while the middle button
	 * is hidden this leaves it alone. findViewById searches the dialog content, so setContentView
	 * must have run.
	 */
	public void setPositiveButtonVisible(int visibility) {
		if (mOkButton != null) {
			mOkButton.setVisibility(visibility);
			if (mMiddleButton != null && mMiddleButton.getVisibility() == View.VISIBLE) {
				View paddingView = findViewById(R.id.dialog_split_2);
				paddingView.setVisibility(visibility);
			}
		}
	}

	public void setNegativeButtonVisible(int visibility) {
		if (mCancelButton != null) {
			mCancelButton.setVisibility(visibility);
		}
	}

	/**
	 * A disabled button shows greyed out and does nothing when tapped.
	 */
	public void setNegativeButtonEnable(boolean enable) {
		if (mCancelButton != null) {
			mCancelButton.setEnabled(enable);
		}
	}

	public void setMiddleButtonVisible(int visibility) {
		if (mMiddleButton != null) {
			mMiddleButton.setVisibility(visibility);
			findViewById(R.id.dialog_split_2).setVisibility(visibility);
		}
	}

	/**
	 * A null label keeps the layout's text, but the listener is replaced either way, and a null
	 * listener leaves a button that only dismisses.
	 */
	public void setPositiveButton(CharSequence and_so_on, View.OnClickListener listener) {
		if (mOkButton != null) {
			if (and_so_on != null) {
				mOkButton.setText(and_so_on);
			}
			mOkOnClickListener = listener;
		}
	}

	public void setPositiveButton(int and_so_on, View.OnClickListener listener) {
		if (mOkButton != null) {
			mOkButton.setText(mContext.getText(and_so_on));
			mOkOnClickListener = listener;
		}
	}

	public void setNegativeButton(CharSequence and_so_on, View.OnClickListener listener) {
		if (mCancelButton != null) {
			if (and_so_on != null) {
				mCancelButton.setText(and_so_on);
			}
			mCancleOnClickListener = listener;
		}
	}

	public void setNegativeButton(int and_so_on, View.OnClickListener listener) {
		if (mCancelButton != null) {
			mCancelButton.setText(mContext.getText(and_so_on));
			mCancleOnClickListener = listener;
		}
	}

	public void setMiddleButton(int and_so_on, View.OnClickListener listener) {
		if (mMiddleButton != null) {
			mMiddleButton.setText(mContext.getText(and_so_on));
			mMiddleButtonOnClickListener = listener;
			setMiddleButtonVisible(View.VISIBLE);
		}
	}

	/**
	 * Each wrapper reads its listener field at click time, so listeners set after onCreate still
	 * apply. The caller's listener runs before dismiss, so it can still read getMessage while the
	 * dialog is open.
	 */
	public void setButtonLister() {
		if (mOkButton != null) {
			mOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOkOnClickListener != null) {
						mOkOnClickListener.onClick(v);
					}
					dismiss();
					
				}
			});
		}

		if (mCancelButton != null) {
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancleOnClickListener != null) {
						mCancleOnClickListener.onClick(v);
					}
					dismiss();
				}
			});
		}
		
		if (mMiddleButton != null) {
			mMiddleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMiddleButtonOnClickListener != null) {
						mMiddleButtonOnClickListener.onClick(v);
					}
					dismiss();
				}
			});
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * These setters fill the plain TextView; setEditTextMessage and setHtmlMessage fill the
	 * EditText, and which of them shows depends on the ...Show methods.
	 */
	public void setMessage(String msg) {
		if (mMsgViewTv != null) {
			mMsgViewTv.setText(msg);
		}
	}

	public void setMessage(CharSequence msg) {
		if (mMsgViewTv != null) {
			mMsgViewTv.setText(msg);
		}
	}

	public void setMessage(int msg) {
		if (mMsgViewTv != null) {
			mMsgViewTv.setText(mContext.getText(msg));
		}
	}
	
	/**
	 * Unlike the other overloads this one also moves the caret, to msg.length() (3 for "abc"), so
	 * msg must not be null.
	 */
	public void setEditTextMessage(String msg) {
		if (mMsgViewEv != null) {
			mMsgViewEv.setText(msg);
			// move the cursor to the end of the text
			Selection.setSelection(mMsgViewEv.getText(), msg.length());
		}
	}
	
	public void setEditTextMessage(CharSequence msg) {
		if (mMsgViewEv != null) {
			mMsgViewEv.setText(msg);
		}
	}

	public void setEditTextMessage(int msg) {
		if (mMsgViewEv != null) {
			mMsgViewEv.setText(mContext.getText(msg));
		}
	}
	
	public void showInputMethod() {
		InputMethodManager imm = (InputMethodManager)getContext()  
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mMsgViewEv, InputMethodManager.SHOW_IMPLICIT);  
	}

	/**
	 * A null string leaves the field unchanged; otherwise the HTML is parsed into styled text.
	 */
	public void setHtmlMessage(String string) {
		if (mMsgViewEv != null && string != null) {
			mMsgViewEv.setText(Html.fromHtml(string));
		}
	}
	
	 /**
	  * Returns the EditText's own Editable, not a copy, and never the text passed to setMessage.
	  */
	 public CharSequence getMessage() {
	        return mMsgViewEv.getText();
	 }
	 
	 /**
	  * Each ...Show method makes one body view VISIBLE and the other two GONE, so only one of them
	  * takes space.
	  */
	 public void setEditTextShow(){
		 if (mMsgViewEv != null) {
			 mMsgViewEv.setVisibility(View.VISIBLE);
		 }
		 if (mMsgViewTv != null) {
			 mMsgViewTv.setVisibility(View.GONE);
		 }
		 if (mMsgViewRG != null) {
			 mMsgViewRG.setVisibility(View.GONE);
		 }
	 }
	 
	 public void setTextViewShow(){
		 if (mMsgViewEv != null) {
			 mMsgViewEv.setVisibility(View.GONE);
		 }
		 if (mMsgViewTv != null) {
			 mMsgViewTv.setVisibility(View.VISIBLE);
		 }
		 if (mMsgViewRG != null) {
			 mMsgViewRG.setVisibility(View.GONE);
		 }
	 }
	 
	 public void setRadioGroupViewShow(){
		 if (mMsgViewEv != null) {
			 mMsgViewEv.setVisibility(View.GONE);
		 }
		 if (mMsgViewTv != null) {
			 mMsgViewTv.setVisibility(View.GONE);
		 }
		 if (mMsgViewRG != null) {
			 mMsgViewRG.setVisibility(View.VISIBLE);
		 }
	 }
	 
	 /**
	  * Hit-tests ACTION_DOWN against the right compound drawable, which is index 2 of the left,
	  * top, right, bottom array, and hands hits to onDrawableTouch.
	  */
	 public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
			/**
			 * mFuzz widens the zone by 2*mFuzz pixels to the left and by mFuzz pixels below the
			 * bottom padding edge.
			 */
			private int mFuzz = 20;
			Drawable mDrawable;
			public RightDrawableOnTouchListener(EditText editText) {
				Drawable[] drawables = editText.getCompoundDrawables();
				if (drawables != null && drawables.length == 4) {
					mDrawable = drawables[2];
				}
				
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Other actions, and every event when there is no right drawable, return false so
				// the EditText handles them.
				if (event.getAction() == MotionEvent.ACTION_DOWN && mDrawable != null) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Hit zone example: view width 700, drawable width 48, padding 16 gives x from 596
					// to 684.
					final Rect bounds = mDrawable.getBounds();

					// 检查点击是到达绘制可绘制，你可以点击按钮
					if (x >= (v.getWidth() - bounds.width()
							- v.getPaddingRight() - 2*mFuzz)
							&& x <= (v.getWidth() - v.getPaddingRight())
							&& y >= 0
							&& y <= (v.getHeight() - v.getPaddingBottom() + mFuzz)) {
						// Vertically the zone runs from 0 to height minus bottom padding plus
						// mFuzz: a height of 120 and padding of 16 allow y up to 124.
						return onDrawableTouch(event);
					} else {
						return false;
					}
				}
				return false;

			}

			public abstract boolean onDrawableTouch(MotionEvent event);

		}

}
