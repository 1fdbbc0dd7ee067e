/*
 * Lays out and animates the vertical column of action rows used by IconMenu. setData inflates one
 * IconMenuItemView per IconMenuItem and tags each row with its item. show and hide run staggered
 * slide-and-fade animations over the rows. A click hides the parent IconMenu, then runs the tagged
 * item's action. Row positions follow the same height-plus-half-gap rule that IconMenu uses to
 * size this view.
 */
package com.elrilia.launcherlab.iconmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.iconmenu.item.IconMenuItem;

public class IconMenuListView extends GLFrameLayout implements GLView.OnClickListener{

	public IconMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    // Rows are stacked from this view's own top-left at x 0, each itemW by itemH with a gap of
	    // itemH / 2; with itemH 40 the tops are 0, 60, 120 and 180.
	    int l_ = 0;
	    int t_ = 0;
	    final int itemH = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_height);
		final int itemW = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_width);
	    final int itemMaginB = itemH / 2;
		final int count = getChildCount();
		for(int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			child.layout(l_, t_, l_ + itemW, t_ + itemH);
			t_ = t_ + itemH + itemMaginB;
		}
	}
	
	public void setData(IconMenuItem[] menuItems) {
	    GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
	    // Rows are appended after any existing children; the tag lets onClick find the item for a
	    // tapped row.
	    for(int i = 0; i < menuItems.length; i++) {
	    	IconMenuItemView itemView = (IconMenuItemView)glInflater.inflate(R.layout.icon_menu_list_item, null);
		    itemView.setTitle(menuItems[i].getTitle());
		    itemView.setTag(menuItems[i]);
		    itemView.setOnClickListener(this);
		    addView(itemView);
	    }
	    
	}
	
	public void show() {
		final int itemH = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_height);
		final int count = getChildCount();
		int i = 0;
		long startOffset = 0;
		// Row i starts after 100 * (i + 1) ms, top row first, sliding up from 2 * itemH below its
		// place while fading in.
		for(; i < count; i++) {
			startOffset += 100;
			GLView child = getChildAt(i);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, itemH * 2, 0);
			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(alphaAnimation);
			animation.addAnimation(translateAnimation);
			animation.setDuration(350);
			animation.setStartOffset(startOffset);
		    child.startAnimation(animation);
		}
	}
	
	public void hide() {
		final int itemH = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_height);
		final int count = getChildCount();
		int i = count - 1;
		long startOffset = 0;
		// Runs bottom row first, each row sliding down 2 * itemH while fading out; fill-after
		// keeps rows hidden until IconMenu removes the list.
		for(; i >= 0; i--) {
			startOffset += 100;
			GLView child = getChildAt(i);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, itemH * 2);
			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(alphaAnimation);
			animation.addAnimation(translateAnimation);
			animation.setDuration(350);
			animation.setStartOffset(startOffset);
			animation.setFillAfter(true);
		    child.startAnimation(animation);
		}
	}

	@Override
	public void onClick(GLView v) {
		// The menu is hidden before the action runs; the parent must be an IconMenu for the cast
		// to work.
		Object tag = v.getTag();
		((IconMenu)getGLParent()).hide();
		if(tag != null) {
			if(tag instanceof IconMenuItem) {
				IconMenuItem menuItem = (IconMenuItem)tag;
				menuItem.handleAction();
			}
		}
	}
}
