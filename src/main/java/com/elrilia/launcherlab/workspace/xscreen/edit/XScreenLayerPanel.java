/*
 * Shows the screen's elements and groups as a reorderable layer list inside a panel that slides in
 * from the right, and reports every user action to the parent view. The adapter flattens mChilds
 * into rows from last to first, and each expanded group is followed by its members. Selection,
 * visibility toggles, copy, delete, new group and drops all go upward through
 * OnChildEventListener.onChildEvent with a numeric action code. mSelectedChild is the shared
 * selection that the row builders, the click handlers and the function buttons all read.
 * onFinishInflate must run before any other call because it creates the list and the adapter, and
 * the list stays empty until setElements supplies elements.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.guide.GLLayerGuideView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDragListView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图层属性面板
 */
public class XScreenLayerPanel extends XScreenPanel implements GLView.OnClickListener, GLView.OnTouchListener,
		GLDragListView.DropViewListener
{
	/**
	 * Row kinds returned by the adapter's getItemViewType: a top-level element, a group header,
	 * and a member shown under an expanded group.
	 */
	private final int TYPE_ELEMENT = 0;

	private final int TYPE_GROUP = 1;

	private final int TYPE_GROUP_ELEMENT = 2;

	private GLDragListView mListView;

	/**
	 * Created in onFinishInflate; its positions are the flattened row indexes that drop, the click
	 * listeners and the row builders use.
	 */
	private GLBaseAdapter mBaseAdapter;

	/**
	 * 当前选中的元素/分组
	 * <p>
	 * <code><strong>默认: null</strong></code>
	 */
	private XElement mSelectedChild;

	/**
	 * 当前选中的子元素Itemview
	 */
	private GLView mSelectedChildItemview;

	/**
	 * 当前选中的自定义分组的Itemview
	 */
	private GLView mSelectedGroupItemview;

	/**
	 * 分组对话框
	 */
	private Dialog mTipDialog;

	/**
	 * 子元素集合
	 */
	private ArrayList<XElement> mChilds = new ArrayList<XElement>();

	/**
	 * Title colours: white for visible rows, grey for rows hidden themselves or through their
	 * group.
	 */
	private int mNomalColor;

	private int mHideColor;

	private GLLayoutInflater mInflater;

	/**
	 * Always this panel; the row builders register it as the touch listener on each title view.
	 */
	private XScreenLayerPanel mScreenLayerPanel;

	/**
	 * Flattened position of the last tapped row. Only a single tap sets it, and the copy events
	 * send it as their first number.
	 */
	private int mPostion;

	/**
	 * In-memory gate for the guide overlay; once it is false, checkShowTips skips the delayed
	 * preference check entirely.
	 */
	private boolean mIsNeedShowTips = true;

	private GLLayerGuideView mGLLayerGuideView;

	public XScreenLayerPanel(Context context)
	{
		super(context);
		mScreenLayerPanel = this;
	}

	public XScreenLayerPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScreenLayerPanel = this;
	}

	@Override
	protected Animation getExpandAnim()
	{
		// Starts offset by the full panel width to the right and ends at the resting place;
		// getWidth is read when the animation is built.
		TranslateAnimation anim = new TranslateAnimation(getWidth(), 0, 0, 0);
		return anim;
	}

	@Override
	protected Animation getClosedAnim()
	{
		// Reverse of the expand animation: moves right by the panel's width.
		TranslateAnimation anim = new TranslateAnimation(0, getWidth(), 0, 0);
		return anim;
	}

	/**
	 * 设置当前所有的子元素以及选中的元素或者组
	 * @param childs
	 * @param select
	 */
	public void setElements(ArrayList<XElement> childs, XElement select)
	{
		// Cached row views are dropped because the refresh below inflates new rows, and the row
		// builders record the selected ones again.
		mSelectedChild = select;
		mSelectedChildItemview = null;
		mSelectedGroupItemview = null;
		updateFuncBtn();
		// The caller's list is kept by reference, so drop and other reorders change that same list
		// in place.
		mChilds = childs;
		mBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置选中的元素或者组
	 *  <p>
	 *  & 不刷新列表
	 *  
	 * @param select
	 */
	public void setSelectElement(XElement select)
	{
		// Only the buttons follow the new selection; row highlights keep their old state until the
		// next adapter refresh.
		mSelectedChild = select;
		updateFuncBtn();
	}

	@Override
	public void show(boolean show)
	{
		super.show(show);
		// Hiding stops any drag in progress, dismisses an open rename or delete dialog and gives
		// the tip flag back to the tool panel. Showing takes the flag and may show this panel's
		// own guide.
		if (show == false)
		{
			mListView.stopDragging();
			if (mTipDialog != null)
			{
				mTipDialog.dismiss();
			}
			XScreenToolPanel.sIsNeedShowTips = true;
		}
		else
		{
			XScreenToolPanel.sIsNeedShowTips = false;
			checkShowTips();
		}
	}

	/**
	 * Reports whether the layer guide is on screen, and also hides it when hide is true; with no
	 * guide created yet it returns false.
	 */
	public boolean checkHideTips(boolean hide)
	{
		// 提示页是显示状态
		if (mGLLayerGuideView != null && mGLLayerGuideView.isVisible())
		{
			if (hide)
			{
				// The guide is hidden through its own showTips call, which is given the
				// grandparent it was added to.
				mGLLayerGuideView.showTips(false, (GLViewGroup) getGLParent().getGLParent(), mGLLayerGuideView);
			}
			return true;
		}

		return false;
	}

	public int getTipIndex()
	{
		// Page index of the guide, or 0 when it has never been created.
		return mGLLayerGuideView != null ? mGLLayerGuideView.getCurrentIndex() : 0;
	}

	public boolean isTipShow()
	{
		return mGLLayerGuideView != null && mGLLayerGuideView.isVisible();
	}

	private void checkShowTips()
	{
		if (mIsNeedShowTips)
		{
			// Runs 250 ms later. The preference is read then, and on the first run it is written
			// false before the guide is inflated, so the guide appears at most once while the
			// stored value stays false.
			postDelayed(new Runnable() {
				@Override
				public void run()
				{
					mIsNeedShowTips = PreferencesManager.getInstance(mContext).getBoolean("key_layer_panel", true);
					if (mIsNeedShowTips)
					{
						mIsNeedShowTips = false;
						PreferencesManager.getInstance(mContext).putBoolean("key_layer_panel", false);
						mGLLayerGuideView = (GLLayerGuideView) GLLayoutInflater.from(mContext)
								.inflate(R.layout.tips_layer_panel, null);
						((GLViewGroup) getGLParent().getGLParent()).addView(mGLLayerGuideView);
						mGLLayerGuideView.showTips(true, null, null);
					}
				}

			}, 250);
		}
	}

	/**
	 * 更新功能按钮状态
	 */
	private void updateFuncBtn()
	{
		// Delete is enabled for any selection; copy also needs an element type other than -1.
		if (mSelectedChild == null)
		{
			((GLImageView) findViewById(R.id.copy)).setEnabled(false);
			((GLImageView) findViewById(R.id.delete)).setEnabled(false);
		}
		else
		{
			if (mSelectedChild.getElementType() == -1)
			{
				((GLImageView) findViewById(R.id.copy)).setEnabled(false);
			}
			else
			{
				((GLImageView) findViewById(R.id.copy)).setEnabled(true);
			}
			((GLImageView) findViewById(R.id.delete)).setEnabled(true);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mInflater = GLLayoutInflater.from(mContext);
		findViewById(R.id.newgroup).setOnClickListener(this);
		findViewById(R.id.copy).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		updateFuncBtn();
		mNomalColor = Color.argb(0xff, 0xff, 0xff, 0xff);
		mHideColor = Color.argb(0xff, 0x66, 0x66, 0x66);
		mListView = (GLDragListView) findViewById(R.id.xscreen_layerpanel_content);
		mBaseAdapter = new GLBaseAdapter() {

			// Walks mChilds from the end, like getItem, so both agree on which row is which.
			// Example: mChilds [A, G, B] with G expanded holding 2 members gives row 0 B, row 1 G,
			// rows 2 and 3 G's members, row 4 A. For position 3, index reaches 1 at G, becomes 3
			// after adding the count, and 3 >= 3 returns TYPE_GROUP_ELEMENT.
			@Override
			public int getItemViewType(int position)
			{
				int index = 0;
				for (int i = mChilds.size() - 1; i >= 0; i--)
				{
					XElement element = mChilds.get(i);
					if (element.getElementType() == XElementType.TYPE_GROUP)
					{
						XGroup group = (XGroup) element;
						if (index == position)
						{
							return TYPE_GROUP;
						}

						if (group.isExpand() == true)
						{
							index += (group.getCount());
							if (index >= position)
							{
								return TYPE_GROUP_ELEMENT;
							}
						}
					}
					else
					{
						if (index == position)
						{
							return TYPE_ELEMENT;
						}
					}
					index++;
				}

				// Positions past the last row fall back to TYPE_ELEMENT.
				return TYPE_ELEMENT;
			}

			@Override
			public GLView getView(int position, GLView convertView, GLViewGroup parent)
			{
				// Group headers use the group layout; both other row kinds use the child layout.
				return (getItemViewType(position) == TYPE_GROUP) ? getGroupView(position, convertView) : getChildView(
						position, convertView);
			}

			@Override
			public long getItemId(int position)
			{
				// Row ids come from the element's mId.
				XElement element = (XElement) getItem(position);
				return element.mId;
			}

			@Override
			public Object getItem(int position)
			{
				// Same walk as getItemViewType. Members of an expanded group are also listed
				// last-first. Example: a header at row 1 with 2 members moves index to 3, so row 2
				// returns getElement(1) and row 3 returns getElement(0). Returns null for a
				// position past the last row.
				XElement ret = null;
				int index = 0;
				for (int i = mChilds.size() - 1; i >= 0; i--)
				{
					XElement element = mChilds.get(i);
					if (element.getElementType() == XElementType.TYPE_GROUP)
					{
						XGroup group = (XGroup) element;
						if (index == position)
						{
							ret = group;
							break;
						}

						if (group.isExpand() == true)
						{
							index += (group.getCount());
							if (index >= position)
							{
								ret = group.getElement(index - position);
								break;
							}
						}
					}
					else
					{
						if (index == position)
						{
							ret = element;
							break;
						}
					}
					index++;
				}
				return ret;
			}

			@Override
			public int getCount()
			{
				// One row per top-level entry, plus one per member of each expanded group; order
				// does not matter here. Example: [A, G expanded with 2, B] gives 5.
				int count = 0;
				for (int i = 0; i < mChilds.size(); i++)
				{
					XElement element = mChilds.get(i);
					if (element.getElementType() == XElementType.TYPE_GROUP)
					{
						XGroup group = (XGroup) element;
						if (group.isExpand() == true)
						{
							count += (group.getCount() + 1);
						}
						else
						{
							count++;
						}
					}
					else
					{
						count++;
					}
				}
				return count;
			}
		};
		mListView.setAdapter(mBaseAdapter);
		mListView.setOnItemClickListener(new ListViewOnItemClickListener());
		mListView.setOnItemLongClickListener(new ListViewOnItemLongClickListener());
		// Finished drags come back to drop(from, to) with flattened positions.
		mListView.setDropViewListener(this);
	}

	/**
	 * Selects the pressed row the same way a tap does, then starts dragging a copy of it. Returns
	 * true to mark the long press as handled.
	 */
	public class ListViewOnItemLongClickListener implements GLAdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(GLAdapterView<?> parent, GLView view, int position, long id)
		{
			XElement element = (XElement) mBaseAdapter.getItem(position);
			// The previous highlight is cleared unless it belongs to the row just pressed; group
			// rows and child rows return to different normal colours.
			if (mSelectedGroupItemview != null && mSelectedGroupItemview != view)
			{
				mSelectedGroupItemview.setBackgroundResource(R.color.xscreen_editpanel_groupitem_bg);
			}
			if (mSelectedChildItemview != null && mSelectedChildItemview != view)
			{
				mSelectedChildItemview.setBackgroundResource(R.color.xscreen_editpanel_transparent);
			}
			if (element.getElementType() == XElementType.TYPE_GROUP)
			{
				view.setBackgroundResource(R.color.xscreen_editpanel_groupitem_select_bg);
				mSelectedGroupItemview = view;
				mSelectedChild = element;
			}
			else
			{
				view.setBackgroundResource(R.color.xscreen_editpanel_childitem_select_bg);
				mSelectedChildItemview = view;
				mSelectedChild = element;
			}
			updateFuncBtn();
			// A hidden element is not sent for editing; the parent receives null instead.
			editXElement(mSelectedChild.getVisable() ? mSelectedChild : null);
			doLongClick(element);
			return true;
		}
	}

	public class ListViewOnItemClickListener implements GLAdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id)
		{
			XElement element = (XElement) mBaseAdapter.getItem(position);
			// Remembered for the copy events.
			mPostion = position;
			if (mSelectedGroupItemview != null && mSelectedGroupItemview != view)
			{
				mSelectedGroupItemview.setBackgroundResource(R.color.xscreen_editpanel_groupitem_bg);
			}
			if (mSelectedChildItemview != null && mSelectedChildItemview != view)
			{
				mSelectedChildItemview.setBackgroundResource(R.color.xscreen_editpanel_transparent);
			}
			if (element.getElementType() == XElementType.TYPE_GROUP)
			{
				view.setBackgroundResource(R.color.xscreen_editpanel_groupitem_select_bg);
				mSelectedGroupItemview = view;
				mSelectedChild = element;
			}
			else
			{
				view.setBackgroundResource(R.color.xscreen_editpanel_childitem_select_bg);
				mSelectedChildItemview = view;
				mSelectedChild = element;
			}
			updateFuncBtn();
			editXElement(mSelectedChild.getVisable() ? mSelectedChild : null);
		}
	}

	private GLView getGroupView(int position, GLView converView)
	{
		GLView itemView = mInflater.inflate(R.layout.xscreen_editpanel_layer_group_itemview_hasdivider, null);
		final XGroup group = (XGroup) mBaseAdapter.getItem(position);
		// When the selected group is rendered, its new row becomes the tracked header view, so a
		// later tap can reset its colour.
		if (mSelectedChild != null && mSelectedChild == group)
		{
			itemView.setBackgroundResource(R.color.xscreen_editpanel_groupitem_select_bg);
			mSelectedGroupItemview = itemView;
		}
		else
		{
			itemView.setBackgroundResource(R.color.xscreen_editpanel_groupitem_bg);
		}
		GLTextView title = (GLTextView) itemView.findViewById(R.id.xscreen_title);
		title.setText(group.toString());
		title.setTag(group);
		title.setOnTouchListener(mScreenLayerPanel);
		final GLImageView showHideView = (GLImageView) itemView.findViewById(R.id.xscreen_show_hide);
		if (group.getVisable())
		{
			showHideView.setImageResource(R.drawable.xscreen_show_indicator_selector);
		}
		else
		{
			showHideView.setImageResource(R.drawable.xscreen_hide_indicator_selector);
		}
		itemView.findViewById(R.id.xscreen_show_hide_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(GLView v)
			{
				// hide holds the state before the toggle, so true means the group is now hidden.
				// The parent is told only when the group or one of its members is selected: hiding
				// sends action 3 with the group, and showing sends action 0 with the current
				// selection.
				boolean hide = group.getVisable();
				group.setVisible(!hide);
				mBaseAdapter.notifyDataSetChanged();
				if (mSelectedChild == group || group.hasElement(mSelectedChild))
				{
					if (hide)
					{
						if (getGLParent() instanceof OnChildEventListener)
						{
							// 3: 隐藏图层
							((OnChildEventListener) getGLParent()).onChildEvent(this, 3, 0, 0,
									group);
						}
					}
					else
					{
						if (getGLParent() instanceof OnChildEventListener)
						{
							// 0: 显示/编辑图层
							((OnChildEventListener) getGLParent()).onChildEvent(this, 0, 0,
									0, mSelectedChild);
						}
					}
				}
			}
		});

		final GLImageView image = (GLImageView) itemView.findViewById(R.id.xscreen_indicator);
		itemView.findViewById(R.id.xscreen_indicator_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(GLView v)
			{
				// Toggles expansion and the arrow icon. The refresh changes getCount, which adds
				// or removes the member rows.
				int count = group.getCount();
				if (group.isExpand())
				{
					group.setExpand(false);
					image.setImageResource(R.drawable.xscreen_addpanel_group_closed);
					for (int i = 0; i < count; i++)
					{
					}
				}
				else
				{
					group.setExpand(true);
					image.setImageResource(R.drawable.xscreen_addpanel_group_open);
					for (int i = 0; i < count; i++)
					{
					}
				}
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		if (group.isExpand())
		{
			image.setImageResource(R.drawable.xscreen_addpanel_group_open);
		}
		else
		{
			image.setImageResource(R.drawable.xscreen_addpanel_group_closed);
		}
		itemView.setVisible(true);
		return itemView;
	}

	protected GLView getChildView(int position, GLView converView)
	{
		GLView itemView = mInflater.inflate(R.layout.xscreen_editpanel_layer_child_itemview, null);
		final XElement element = (XElement) mBaseAdapter.getItem(position);
		// As in getGroupView, rendering the selected element records its new row for later
		// highlight resets.
		if (mSelectedChild != null && mSelectedChild == element)
		{
			itemView.setBackgroundResource(R.color.xscreen_editpanel_childitem_select_bg);
			mSelectedChildItemview = itemView;
		}
		else
		{
			itemView.setBackgroundResource(R.color.xscreen_editpanel_transparent);
		}
		GLTextView content = (GLTextView) itemView.findViewById(R.id.xscreen_title);
		content.setText(element.toString());
		// Grey text when the element is hidden, or when it is visible but belongs to a hidden
		// group.
		if (element.getVisable())
		{
			if (element.getGroup() != null && !element.getGroup().getVisable())
			{
				content.setTextColor(mHideColor);
			}
			else
			{
				content.setTextColor(mNomalColor);
			}
		}
		else
		{
			content.setTextColor(mHideColor);
		}
		content.setTag(element);
		content.setOnTouchListener(mScreenLayerPanel);
		final GLImageView showHideView = (GLImageView) itemView.findViewById(R.id.xscreen_show_hide);
		// The dim show icon marks a visible element inside a hidden group; a hidden element always
		// gets the dim hide icon.
		if (element.getVisable())
		{
			if (element.getGroup() != null && !element.getGroup().getVisable())
			{
				showHideView.setImageResource(R.drawable.xscreen_layer_show_dim);
			}
			else
			{
				showHideView.setImageResource(R.drawable.xscreen_show_indicator_selector);
			}
		}
		else
		{
			showHideView.setImageResource(R.drawable.xscreen_layer_hide_dim);
		}
		itemView.findViewById(R.id.xscreen_show_hide_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(GLView v)
			{
				// If this element is selected, hiding sends action 3 and showing sends action 0.
				// If instead its group is selected, action 0 with the group is sent after either
				// toggle.
				boolean hide = element.getVisable();
				element.setVisible(!hide);
				mBaseAdapter.notifyDataSetChanged();
				if (mSelectedChild == element)
				{
					if (hide)
					{
						if (getGLParent() instanceof OnChildEventListener)
						{
							((OnChildEventListener) getGLParent()).onChildEvent(this, 3, 0, 0,
									element);
						}
					}
					else
					{
						if (getGLParent() instanceof OnChildEventListener)
						{
							((OnChildEventListener) getGLParent()).onChildEvent(this, 0, 0,
									0, element);
						}
					}
				}
				else
				{
					XGroup group = element.getGroup();
					if (group != null && group == mSelectedChild)
					{
						if (getGLParent() instanceof OnChildEventListener)
						{
							((OnChildEventListener) getGLParent()).onChildEvent(this, 0, 0,
									0, mSelectedChild);
						}
					}
				}
			}
		});
		itemView.setVisibility(View.VISIBLE);

		// Group members are indented by an eighth of the list width, for example 60 px in a 480 px
		// list; top-level rows have no padding.
		if (mBaseAdapter.getItemViewType(position) == TYPE_ELEMENT)
		{
			itemView.setPadding(0, 0, 0, 0);
		}
		else
		{
			itemView.setPadding(mListView.getWidth() / 8, 0, 0, 0);
		}
		return itemView;
	}

	@Override
	public void onClick(GLView v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.newgroup : // 新建分组(自定义分组)
				// A new, empty XGroup is handed to the parent, then the list is refreshed; nothing
				// happens if the parent does not listen.
				if (getGLParent() instanceof OnChildEventListener)
				{
					XGroup group = new XGroup();
					((OnChildEventListener) getGLParent()).onChildEvent(this, 5, 0, 0,
							group);
					mBaseAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.copy : // 复制
				// Copy and delete show a short toast and stop when nothing is selected.
				if (mSelectedChild == null)
				{
					Toast.makeText(mContext, R.string.element_not_select, Toast.LENGTH_SHORT).show();
					return;
				}
				// The copy events send mPostion, the last tapped row, as their first number.
				if (mSelectedChild.getElementType() == XElementType.TYPE_GROUP)
				{
					// 7: 复制分组
					((OnChildEventListener) getGLParent()).onChildEvent(this, 7,
							mPostion, 0, mSelectedChild);
				}
				else
				{
					// 6: 复制元素
					((OnChildEventListener) getGLParent()).onChildEvent(this, 6, mPostion, 0,
							mSelectedChild);
				}
				mBaseAdapter.notifyDataSetChanged();
				break;
			case R.id.delete : // 删除
				if (mSelectedChild == null)
				{
					Toast.makeText(mContext, R.string.element_not_select, Toast.LENGTH_SHORT).show();
					return;
				}
				// Deletion happens only after the dialog is confirmed.
				showDeleteDialog();
				break;
		}
	}

	private void doLongClick(XElement element)
	{
		// Builds a plain Android View copy of the pressed row and hands it to startDragging as the
		// drag image.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (element.getElementType() != XElementType.TYPE_GROUP)
		{
			View view = inflater.inflate(R.layout.xscreen_editpanel_layer_child_itemview_no_gl, null);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.xscreen_layer_popup_btn_hit));
			((TextView) view.findViewById(R.id.xscreen_title)).setText(element.toString());

			// The icon follows the element's own visibility, and switches to the dim variants when
			// the element belongs to a hidden group.
			if (element.getGroup() == null)
			{
				if (element.getVisable())
				{
					((ImageView) view.findViewById(R.id.xscreen_show_hide))
							.setImageResource(R.drawable.xscreen_layer_show);
				}
				else
				{
					((ImageView) view.findViewById(R.id.xscreen_show_hide))
							.setImageResource(R.drawable.xscreen_layer_hide);
				}
			}
			else
			{
				if (element.getGroup().getVisable())
				{
					if (element.getVisable())
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_show);
					}
					else
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_hide);
					}
				}
				else
				{
					if (element.getVisable())
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_show_dim);
					}
					else
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_hide_dim);
					}
				}
			}
			mListView.startDragging(view);
		}
		else
		{
			View view = inflater.inflate(R.layout.xscreen_editpanel_layer_group_itemview_no_gl, null);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.xscreen_layer_popup_btn_hit));
			((TextView) view.findViewById(R.id.xscreen_title)).setText(element.toString());
			if (element.getGroup() == null)
			{
				if (element.getVisable())
				{
					((ImageView) view.findViewById(R.id.xscreen_show_hide))
							.setImageResource(R.drawable.xscreen_layer_show);
				}
				else
				{
					((ImageView) view.findViewById(R.id.xscreen_show_hide))
							.setImageResource(R.drawable.xscreen_layer_hide);
				}
			}
			else
			{
				if (element.getGroup().getVisable())
				{
					if (element.getVisable())
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_show);
					}
					else
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_hide);
					}
				}
				else
				{
					if (element.getVisable())
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_show_dim);
					}
					else
					{
						((ImageView) view.findViewById(R.id.xscreen_show_hide))
								.setImageResource(R.drawable.xscreen_layer_hide_dim);
					}
				}
			}
			// Before a group is dragged, every group is collapsed and the list is refreshed. After
			// that, each row is a top-level entry, and drop positions line up with mChilds.
			for (int i = 0; i < mChilds.size(); i++)
			{
				XElement tempElement = mChilds.get(i);
				if (tempElement.getElementType() == XElementType.TYPE_GROUP)
				{
					((XGroup) tempElement).setExpand(false);
				}
			}
			mBaseAdapter.notifyDataSetChanged();
			mListView.startDragging(view);
		}
	}

	/**
	 * Double-tap state for title views: the time of the first counted touch, the time of the
	 * second, and the touches counted since the window began.
	 */
	private long mFirstClick;

	private long mLastClick;

	private int mCount;

	/**
	 * Double-tap window in milliseconds.
	 */
	private static final int sTIME_SPAN = 300;

	@Override
	public boolean onTouch(GLView v, MotionEvent event)
	{
		// The tag holds the row's element, set by the row builders. Touches on rows of a hidden
		// group are ignored and not counted.
		final XElement element = (XElement) v.getTag();
		final XGroup group = element.getGroup();
		if (group != null && !group.getVisable())
		{
			return false;
		}

		final GLTextView textView = (GLTextView) v;
		// Every call counts, whatever the event action. The count restarts only when a call
		// arrives more than 300 ms after the first counted one. Example: calls at t and t+120 give
		// a count of 2 and open the rename dialog; a call at t+400 restarts the count at 1.
		if (mFirstClick != 0 && System.currentTimeMillis() - mFirstClick > sTIME_SPAN)
		{
			mCount = 0;
		}
		mCount++;
		if (mCount == 1)
		{
			mFirstClick = System.currentTimeMillis();
		}
		else if (mCount == 2)
		{
			mLastClick = System.currentTimeMillis();
			if (mLastClick - mFirstClick < sTIME_SPAN)
			{
				// The title stays tinted while its rename dialog is open; cancel, a valid OK and
				// dismissal all restore it.
				textView.setBackgroundResource(R.color.xscreen_editpanel_title_edit_bg);
				String text = (String) textView.getText();
				final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(mContext);
				dialog.show();
				dialog.setTitle(R.string.xscreen_layerpanel_dialog_title);
				dialog.setEditTextMessage(text);
				dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						String name = dialog.getMessage().toString();
						// Blank or whitespace-only names are ignored. The dialog closes itself
						// after OK either way.
						if (name != null && !name.trim().equals(""))
						{
							// A valid name updates both the visible title and the element's mName.
							textView.setText(name);
							textView.setBackgroundResource(R.color.xscreen_editpanel_transparent);
							XElement element = (XElement) textView.getTag();
							element.mName = name;
						}
					}
				});
				dialog.setNegativeButton(R.string.cancel_upcase, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						textView.setBackgroundResource(R.color.xscreen_editpanel_transparent);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0)
					{
						textView.setBackgroundResource(R.color.xscreen_editpanel_transparent);
						// mTipDialog is cleared only if it still points at this dialog, so a newer
						// dialog stays tracked.
						if (arg0 == mTipDialog)
						{
							mTipDialog = null;
						}
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.setEditTextShow();
				// Tracked so that hiding the panel can dismiss it.
				mTipDialog = dialog;
				//打开软键盘
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					public void run()
					{
						dialog.showInputMethod();
						timer.cancel();
					}
				}, 100);
			}
		}
		return false;
	}

	private void showDeleteDialog()
	{
		// A group gets a radio choice. delete_group calls doDeleteElement(false) and keep_element
		// calls doDeleteElement(true). With neither checked, nothing is deleted but the dialog
		// still closes. A plain element gets a simple confirm.
		if (mSelectedChild.getElementType() == XElementType.TYPE_GROUP)
		{
			final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(mContext);
			dialog.show();
			dialog.setTitle(R.string.tips);
			dialog.setRadioGroupViewShow();
			dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					RadioGroup radiogroup = (RadioGroup) dialog.findViewById(R.id.dialog_msg_rg);
					int id = radiogroup.getCheckedRadioButtonId();
					if (id == R.id.delete_group)
					{
						doDeleteElement(false);
					}
					else if (id == R.id.keep_element)
					{
						doDeleteElement(true);
					}
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0)
				{
					if (arg0 == mTipDialog)
					{
						mTipDialog = null;
					}
				}
			});
			mTipDialog = dialog;
		}
		else
		{
			final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(mContext);
			dialog.show();
			dialog.setTextViewShow();
			dialog.setTitle(R.string.xscreen_delete_element_message);
			dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					doDeleteElement();
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0)
				{
					if (arg0 == mTipDialog)
					{
						mTipDialog = null;
					}
				}
			});
			mTipDialog = dialog;
		}
	}

	private void doDeleteElement()
	{
		doDeleteElement(false);
	}

	private void doDeleteElement(boolean keepelements)
	{
		// Nothing happens without a selection or a listening parent. The first number of action 2
		// is 1 when keepelements is true, else 0.
		if (mSelectedChild != null && getGLParent() instanceof OnChildEventListener)
		{
			// 2: 删除
			((OnChildEventListener) getGLParent()).onChildEvent(this, 2,
					keepelements ? 1 : 0, 0, mSelectedChild);
			// The selection is cleared, so after the refresh the copy and delete buttons are
			// disabled and no row is highlighted.
			mSelectedChild = null;
			mSelectedChildItemview = null;
			mSelectedGroupItemview = null;
			updateFuncBtn();
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	private void editXElement(XElement element)
	{
		// Sends action 0 with the element, which may be null; nothing is sent if the parent does
		// not listen.
		if (getGLParent() instanceof OnChildEventListener)
		{
			((OnChildEventListener) getGLParent()).onChildEvent(this, 0, 0, 0, element);
		}
	}

	@Override
	protected void visible()
	{
		super.visible();
		// The parent is notified after the base class has made the panel visible.
		if (getGLParent() instanceof XScreenPanelListener)
		{
			((XScreenPanelListener) getGLParent()).onPanelVisble(this);
		}
	}

	@Override
	protected void invisible()
	{
		super.invisible();
		if (getGLParent() instanceof XScreenPanelListener)
		{
			((XScreenPanelListener) getGLParent()).onPanelInvisble(this);
		}
	}

	/**
	 * from: 被拖动元素
	 * <p>
	 * to  : 目标位置元素
	 */
	@Override
	public void drop(int from, int to)
	{
		// from and to are flattened row positions. Both are resolved before any list changes,
		// because the walk depends on the current mChilds. The top-level steps treat mIndex as the
		// element's position in mChilds.
		if (from != to)
		{
			XElement fElement = (XElement) mBaseAdapter.getItem(from);
			XElement tElement = (XElement) mBaseAdapter.getItem(to);
			int fType = mBaseAdapter.getItemViewType(from);
			int tType = mBaseAdapter.getItemViewType(to);
			int index = tElement.mIndex;
			// A group dropped on a member row takes that member's group's place, so groups stay at
			// the top level.
			if (fType == TYPE_GROUP && tType == TYPE_GROUP_ELEMENT)
			{
				index = tElement.getGroup().mIndex;
			}

			// 如果从最外层拖动元素或者分组
			if (fType == TYPE_ELEMENT || TYPE_GROUP == fType)
			{
				// Example: mChilds [A0, B1, C2, D3], with B dropped on D. index is 3, C becomes 1
				// and D becomes 2, and removing B leaves [A, C, D]. B gets mIndex 3, nothing is
				// shifted, and B is added at 3, giving [A, C, D, B], which is now the first row
				// shown.
				int count = mChilds.size();
				for (int i = 0; i < count; i++)
				{
					XElement temp = mChilds.get(i);
					if (temp.mIndex > fElement.mIndex)
					{
						temp.mIndex -= 1;
					}
				}
				mChilds.remove(fElement);
			}
			else // 如果从分组里拖动元素
			{
				// A member dragged out of a group is removed from that group only; mChilds is
				// untouched.
				XGroup group = fElement.getGroup();
				group.removeElement(fElement);
			}
			// 最外层设置
			fElement.mIndex = index;

			// Entries at or past the new index move up by one so that mIndex keeps matching the
			// position after the insert.
			if (tType == TYPE_ELEMENT) // 如果目的地为最外层元素
			{
				int count = mChilds.size();
				for (int i = 0; i < count; i++)
				{
					XElement temp = mChilds.get(i);
					if (temp.mIndex >= fElement.mIndex)
					{
						temp.mIndex++;
					}
				}
				mChilds.add(fElement.mIndex, fElement);
			}
			else if (TYPE_GROUP == tType || TYPE_GROUP_ELEMENT == tType) // 如果目的地为组
			{
				// 如果被拖动的是元素(最外层或分组内),则向group中某个位置增加一个元素
				if (fType == TYPE_ELEMENT || TYPE_GROUP_ELEMENT == fType)
				{
					// A drop on a header appends the element to that group; a drop on a member
					// inserts it at the target member's mIndex within that group.
					if (TYPE_GROUP == tType)
					{
						XGroup group = (XGroup) tElement;
						group.addElement(fElement);
					}
					else
					{
						XGroup group = tElement.getGroup();
						group.addElement(fElement, fElement.mIndex);
					}
				}
				else
				// 如果被拖动的是分组,则插入到最外层
				{
					// A group dropped on a group or member row is inserted at the top level, with
					// the same shift of later entries.
					int count = mChilds.size();
					for (int i = 0; i < count; i++)
					{
						XElement temp = mChilds.get(i);
						if (temp.mIndex >= fElement.mIndex)
						{
							temp.mIndex++;
						}
					}
					mChilds.add(fElement.mIndex, fElement);
				}
			}
			// The moved element is sent as action 0, and the list is rebuilt from the new order.
			editXElement(fElement);
			mBaseAdapter.notifyDataSetChanged();
		}
	}
}
