/*
 * Builds the lamp and fills it with animated children: a flame, the lab icon and five bubbles,
 * each started with a different routine. Every child receives the lamp drawable's proportion from
 * getHWPrecent, so the children are laid out against the lamp image.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: 台灯
 */
public class LampElement extends ElementView {

	public LampElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(5);
		
		Drawable drawable = getResources().getDrawable(R.drawable.guide_lamp);
		setBackgroundDrawable(drawable);
		
		float x = 0.14f;
		float w = 0.72f;
		float h = getHPercent(drawable, w, getContext());
		float y = 0.20f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
		// Children are added in this order, and under the default ViewGroup drawing order later
		// ones draw above earlier ones.
		ElementView flame = new FireElement(getContext(), getHWPrecent(drawable));
		addView(flame);
		
		ElementView labIcon = new LabIconElement(getContext(), getHWPrecent(drawable));
		addView(labIcon);
		
		BubbleElement bubbleNode = new BubbleElement(getContext(), getHWPrecent(drawable));
		addView(bubbleNode);
		bubbleNode.toTesting1();
				
		BubbleElement bubbleNode1 = new BubbleElement(getContext(), getHWPrecent(drawable));
		addView(bubbleNode1);
		bubbleNode1.toTesting2();
		
		BubbleElement bubbleNode2 = new BubbleElement(getContext(), getHWPrecent(drawable));
		addView(bubbleNode2);
		bubbleNode2.toTesting3();
		
		BubbleElement bubbleNode3 = new BubbleElement(getContext(), getHWPrecent(drawable));
		addView(bubbleNode3);
		bubbleNode3.toTesting4();
		
		BubbleElement bubbleNode4 = new BubbleElement(getContext(), getHWPrecent(drawable));
		addView(bubbleNode4);
		bubbleNode4.toTesting5();
		
	}

	
}
