/*
 * An edit panel that moves a selection through a screen's elements and reorders the selected one.
 * Clicks on previous and next call navigate, which walks the top-level list and steps into visible
 * folders one child at a time. Clicks on forward and backward call moveItem, which swaps the
 * element with a neighbour in its folder or on the screen, inside an undo record when one is open.
 * After either, refreshButtons greys out the directions that cannot move. The folder being walked
 * and the position inside it are static, so every instance shares them.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenFolder;
import com.elrilia.launcherlab.workspace.xscreen.edit.undo.UndoManager;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDecor;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.XScreenEditHost;

import java.util.ArrayList;
import java.util.Collections;

public class ToolPanelSelectLayout extends XScreenDecor implements GLView.OnClickListener {
	
	private XScreenView screenView;
	/**
	 * Folder being walked by navigate, or null at top level; it is dropped once it becomes hidden
	 * or invisible.
	 */
	private static XScreenFolder selectedGroup = null;
	/**
	 * Index of the next child of selectedGroup to visit; it has already been advanced past the
	 * child currently selected.
	 */
	private static int groupIndex = 0;

	private XScreenElement currentItem;
	
	/**
	 * Single-slot arrays indexed in step with decorIndexes; the loops below run over exactly one
	 * entry.
	 */
	private GLTextView[] selectButtons = { null };
	private GLView[] selectLayouts = { null };
	private GLTextView previousButton;
	private GLTextView forwardButton;
	private GLTextView backwardButton;
	private GLTextView nextButton;
	private GLIndicator indicator;


	/**
	 * 构造函数
	 * @param context Context
	 */
	public ToolPanelSelectLayout(final Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs attrs
	 */
	public ToolPanelSelectLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 
	 * <br>功能简述:构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public ToolPanelSelectLayout(final Context context, final AttributeSet attrs, 
			final int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		findViews();
		bindListeners();
	}

	/**
	 * 
	 * <br>功能简述:设置XScreenView
	 * @param screenView  XScreenView
	 */
	public void setScreenView(final XScreenView screenView) {
		this.screenView = screenView;
	}
	
	public void setCurrentItem(final XScreenElement item) {
		this.currentItem = item;
		refreshState();
	}
	
	private void refreshState() {
		if (currentItem != null) {
		}
		if (screenView != null) {
			refreshButtons();
		}
	}
	
	/**
	 * Forward means a higher index in the element's own list, since moveItem(true) increments.
	 * With one element or none, both directions are dimmed; at the last index only forward is
	 * dimmed, and at index 0 only backward. An item missing from the list gets index -1 and is
	 * treated like index 0. For example, with 4 elements and index 3, backward stays enabled with
	 * its normal icon.
	 */
	private void refreshButtons() {
		boolean forwardOk = true;
		boolean backwardOk = true;
		
		Drawable forwardIcon = getResources().getDrawable(R.drawable.xscreen_selectforward_selector);
		Drawable backwardIcon = getResources().getDrawable(R.drawable.xscreen_selectbackward_selector);
		final ColorStateList textColor = getResources().getColorStateList(R.color.xscreen_item_selector);
		final int grey8 = getResources().getColor(R.color.xscreen_color_gray);
		
		if (screenView != null) {
			ArrayList<XScreenElement> children = null;
		
			if (currentItem != null && currentItem.getFolder() != null) {
				children = currentItem.getFolder().getChildren();
			} else {
				children = screenView.getElements();
			}
			
			if (children != null) {
				
				
				int index = 0;
				// With no selection the index is taken as 0, so backward is disabled.
				if (currentItem != null) {
					index = children.indexOf(currentItem);
				}
				int size = children.size();
				
				if (size <= 1) {
					backwardOk = false;
					forwardOk = false;
					forwardIcon = getResources().getDrawable(R.drawable.custom_tools_icon_select_forward_dim);
					backwardIcon = getResources().getDrawable(R.drawable.custom_tools_icon_select_backward_dim);
				} else if (index >= size - 1) {
					backwardOk = true;
					forwardOk = false;
					forwardIcon = getResources().getDrawable(R.drawable.custom_tools_icon_select_forward_dim);
				} else if (index <= 0) {
					backwardOk = false;
					backwardIcon = getResources().getDrawable(R.drawable.custom_tools_icon_select_backward_dim);
				}
			}
		}
		
		if (forwardButton != null) {
			forwardButton.setEnabled(forwardOk);
			forwardButton.getTextView().setCompoundDrawablesWithIntrinsicBounds(null, forwardIcon, null, null);
			if (forwardOk) {
				forwardButton.setTextColor(textColor);
			} else {
				forwardButton.setTextColor(grey8);
			}
		}
		if (backwardButton != null) {
			backwardButton.setEnabled(backwardOk);
			backwardButton.getTextView().setCompoundDrawablesWithIntrinsicBounds(null, backwardIcon, null, null);
			if (backwardOk) {
				backwardButton.setTextColor(textColor);
			} else {
				backwardButton.setTextColor(grey8);
			}
		}
	}

	private void findViews() {
		selectButtons[0] = (GLTextView) findViewById(R.id.select);
		selectLayouts[0] = findViewById(R.id.select_select_layout);
		previousButton = (GLTextView) findViewById(R.id.btn_previous);
		forwardButton = (GLTextView) findViewById(R.id.btn_forward);
		backwardButton = (GLTextView) findViewById(R.id.btn_backward);
		nextButton = (GLTextView) findViewById(R.id.btn_next);
		indicator = (GLIndicator) findViewById(R.id.indicator);
		indicator.setCount(1);
	}

	private void bindListeners() {
		for (int i = 0; i < 1; i++) {
			selectButtons[i].setOnClickListener(this);
		}
		previousButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		backwardButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Only the select decor exists; an unset or stale current index falls back to it before
		// the first selection.
		setDecorIndexes(new DecorIndex[] { DecorIndex.select });
		if (currentIndex == DecorIndex.invalid || !isCurrentIndexValid()) {
			currentIndex = decorIndexes[0];
		}
		selectDecor(previousIndex, currentIndex);
	}

	/**
	 * Highlights the button and shows the layout for decorIndex, hides the rest, and switches from
	 * the layout of srcIndex to the selected one; when srcIndex matches no slot, the switch starts
	 * from slot 0.
	 */
	private void selectDecor(final DecorIndex srcIndex, final DecorIndex decorIndex) {
		int index = 0;
		int selectIndex = 0;
		for (int i = 0; i < 1; i++) {
			if (decorIndexes[i] == decorIndex) {
				selectButtons[i].setTextColor(
						getResources().getColor(R.color.xscreen_text_selector_press));
				selectLayouts[i].setVisibility(View.VISIBLE);
				selectIndex = i;
			} else {
				if (srcIndex == decorIndexes[i]) {
					index = i;
				}
				selectButtons[i].setTextColor(
						getResources().getColor(R.color.xscreen_text_selector_normal));
				selectLayouts[i].setVisibility(View.GONE);
			}
		}
		switchLayouts(selectLayouts, index, selectIndex);
		indicator.setSelection(-1, selectIndex);
	}

	@Override
	public void onClick(final GLView view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.btn_previous:
				navigate(false);
				break;
			case R.id.btn_forward:
				moveItem(true);
				break;
			case R.id.btn_backward:
				moveItem(false);
				break;
			case R.id.btn_next:
				navigate(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Steps through the screen elements with wrap-around. A visible folder is entered and its
	 * visible children are walked through groupIndex before leaving it. The loop ends on a
	 * visible, shown non-folder, so a folder is never left selected; with none, the selection is kept.
	 */
	private void navigate(final boolean toBiggerLevel) {
		if (screenView != null) {
			ArrayList<XScreenElement> children = screenView.getElements();
			final XScreenElement startItem = currentItem;
			int steps = 0;
			do {
				// Inside a folder, the folder is selected again so that the group branch below
				// picks up the next child from groupIndex.
				if (selectedGroup != null) {
					currentItem = selectedGroup;
				} else {
					 // A full pass over the top level without a stop point keeps the selection.
					 if (steps++ >= children.size()) {
						 currentItem = startItem;
						 return;
					 }
					 int index = children.indexOf(currentItem);
					 // toBiggerLevel moves to the lower index, so next walks the list backwards;
					 // index -1 wraps to size-1, and index size wraps to 0.
					 if (toBiggerLevel) {
						index --;
					 } else {
						index ++;
					 }
					 if (index >= children.size()) {
						index = 0;
					 } else if (index < 0){
						index = children.size() - 1;
					 }
					 currentItem = children.get(index);
				}
				
				// A remembered folder that is now hidden or invisible is dropped; the group check
				// below then skips it, and the next pass steps on from its top-level position.
				if (selectedGroup != null && (selectedGroup.isHidden() || !selectedGroup.isVisible())) {
					selectedGroup = null;
				}
				if (currentItem.getType() == XElementType.TYPE_GROUP) {
					if (!currentItem.isHidden() && currentItem.isVisible()) {
						int size = ((XScreenFolder)currentItem).getChildCount();
						 // Entering a different folder starts at its last child when toBiggerLevel
						 // is set, and at its first otherwise; re-entering the same folder keeps
						 // groupIndex.
						 if (selectedGroup != currentItem) {
							 if (toBiggerLevel) {
								 groupIndex = size - 1;
							 } else {
							 	groupIndex = 0;
							 }
						 }
						 selectedGroup = (XScreenFolder) currentItem;
						 ArrayList<XScreenElement> items = selectedGroup.getChildren();
						 // Takes the child at groupIndex and advances groupIndex, repeating past
						 // hidden or invisible children. Once groupIndex leaves 0..size-1, the
						 // folder itself becomes current and is left, so the outer loop continues
						 // from its top-level position. For a three-child folder walked with
						 // toBiggerLevel false, successive calls pick children 0, 1 and 2, then
						 // leave.
						 do {
							 if (groupIndex >= 0 && groupIndex < size) {
								 currentItem = items.get(groupIndex);
								 if (toBiggerLevel) {
									 groupIndex --;
								 } else {
									 groupIndex ++;
								 }
							 } else {
								 currentItem = selectedGroup;
								 selectedGroup = null;
								 groupIndex = 0;
								 break;
							 }
						 } while (currentItem.isHidden() || !currentItem.isVisible());
					} else {
						// A hidden or invisible folder is skipped without being entered.
						continue;
					}
				} else {
					selectedGroup = null;
					groupIndex = 0;
				}
				if (currentItem.getType() == XElementType.TYPE_GROUP 
						|| currentItem.isHidden() || !currentItem.isVisible()) {
					continue;
				}
				break;
			} while (true);
			refreshButtons();
			// The edit host is looked up three parents up, and it is told of the new selection
			// only when it is an XScreenEditHost.
			if (getGLParent().getGLParent().getGLParent() instanceof XScreenEditHost) {
				((XScreenEditHost) getGLParent().getGLParent().getGLParent()).onItemSelected(this, 0, 0, 
						0, currentItem);
			}
		}
	}
	
	/**
	 * 
	 * <br>功能简述:移动对象的z序
	 * @param next boolean
	 */
	public void moveItem(final boolean next) {
		// While the undo manager is recording, it gets the boolean signature, with the opposite
		// direction as the previous value and this direction as the new one.
		final Class<?> types[] = new Class<?>[] { boolean.class };
		final Boolean prev[] = new Boolean[] { !next };
		final Boolean now[] = new Boolean[] { next };

		boolean editOperation = UndoManager.getInstance().isRecording();
		if (editOperation) {
			UndoManager.getInstance().record(this, types, prev, now);
		}

		if (screenView != null && currentItem != null) {
			ArrayList<XScreenElement> children = null;

			if (currentItem.getFolder() != null) {
				children = currentItem.getFolder().getChildren();
			} else {
				children = screenView.getElements();
			}
			if (children != null && children.size() > 1) {
				int index = children.indexOf(currentItem);
				// The target is clamped into the list: past the end it becomes the last index, and
				// below 0 it becomes 0, so moving the last item forward or the first backward
				// swaps it with itself. For example, among 4 items, index 1 moved forward swaps
				// positions 1 and 2, and the item's position becomes 2.
				int target = children.indexOf(currentItem);
				if (next) {
					target++;
				} else {
					target--;
				}
				int newIndex = 0;
				if (target >= children.size()) {
					newIndex = children.size() - 1;
				} else if (target >= 0) {
					newIndex = target;
				}

				Collections.swap(children, index, newIndex);
				currentItem.position = newIndex;
				refreshButtons();
			}
		}

		// The record is closed even when nothing moved.
		if (editOperation) {
			UndoManager.getInstance().endRecord();
		}
	}
}
