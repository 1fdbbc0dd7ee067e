package com.elrilia.launcherlab.common.sprite;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * A 2-D sprite of a fixed size: an optional drawable with children drawn on top, placed by its
 * position and turned (angle in degrees) and scaled about its pivot. Children are placed in
 * their parent's coordinates, so they follow its moves.
 */
public class Sprite2D {

	/**
	 * Top left corner in the parent's coordinates.
	 */
	public final PointF position = new PointF();

	/**
	 * Point the angle and scale turn about, in the sprite's own coordinates; the center at first.
	 */
	public final PointF pivot;

	public final PointF scale = new PointF(1.0f, 1.0f);

	/**
	 * Clockwise, in degrees.
	 */
	public float angle;

	/**
	 * Draws the sprite flipped left to right about its vertical center line, together with its
	 * own turn, so a mirrored copy moves as the mirror image of the original.
	 */
	public boolean isMirror;

	/**
	 * Drawn over the sprite's whole size; null draws only the children.
	 */
	public BitmapDrawable drawable;

	private final int mWidth;
	private final int mHeight;

	private final ArrayList<Sprite2D> mChildren = new ArrayList<Sprite2D>();

	public Sprite2D(int width, int height) {
		mWidth = width;
		mHeight = height;
		pivot = new PointF(width / 2.0f, height / 2.0f);
	}

	public int width() {
		return mWidth;
	}

	public int height() {
		return mHeight;
	}

	/**
	 * Children are drawn in the order they were added, after this sprite's drawable.
	 */
	public void addChild(Sprite2D child) {
		mChildren.add(child);
	}

	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		canvas.translate(position.x, position.y);
		if (isMirror) {
			canvas.scale(-1.0f, 1.0f, mWidth / 2.0f, 0.0f);
		}
		canvas.rotate(angle, pivot.x, pivot.y);
		canvas.scale(scale.x, scale.y, pivot.x, pivot.y);
		if (drawable != null) {
			drawable.setBounds(0, 0, mWidth, mHeight);
			drawable.draw(canvas);
		}
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}
}
