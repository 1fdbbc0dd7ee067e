/*
 * Keeps an ordered list of child elements that are moved, rotated and resized as one unit, and
 * refits the group's own frame to the children's combined display bounds. Adding, inserting or
 * removing a child keeps each child's mIndex equal to its list position and then calls checkArea
 * to refit. Rotation and resizing work in two phases: setDegreeBegin or setSizeBegin snapshot the
 * children's anchors, degrees and boxes, and setDegree or setSize rebuild every child from that
 * snapshot. A begin call must therefore come before them. After each move, rotation or resize, the
 * GL parent of the first child's view is notified through OnChildEventListener.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.opengl.Matrix;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.util.ArrayList;

/**
 * 组单元
 */
public class XGroup extends XElement {

	/**
	 * Children in display order; addElement and removeElement keep each child's mIndex equal to
	 * its slot here.
	 */
	private ArrayList<XElement> mXElements = new ArrayList<XElement>();

	/**
	 * Only copied by copy and exposed through isExpand/setExpand; nothing in this class reads it
	 * otherwise.
	 */
	private boolean mIsExpand = false;

	public XGroup() {
		super();
	}

	public XGroup(XScreenItem item) {
		super(item);
	}

	@Override
	protected String defaultName() {
		return LauncherApplication.getInstance().getApplicationContext()
				.getString(R.string.xscreen_element_group);
	}

	/**
	 * Fills the given clone with this group's expand flag and clones of every child, appended
	 * through addElement so each clone gets this group's id, its index and a bounds refit;
	 * children whose clone() returns null are skipped.
	 */
	protected void copy(XElement element) {
		super.copy(element);
		XGroup group = (XGroup) element;
		group.mIsExpand = mIsExpand;

		int count = mXElements.size();
		for (int i = 0; i < count; i++) {
			XElement co = mXElements.get(i).clone();
			if (co != null) {
				group.addElement(co);
			}
		}
	}

	public int getElementType() {
		return XElementType.TYPE_GROUP;
	}

	/**
	 * Replaces the children wholesale: each gets its group link, visibility and anchor rechecked,
	 * but its mIndex and mGroupId are left as given, then the group refits once at the end.
	 */
	public void initElements(ArrayList<XElement> elements) {
		mXElements.clear();

		int sz = elements.size();
		for (int i = 0; i < sz; i++) {
			XElement element = elements.get(i);
			element.setGroup(this);

			element.checkVisible();
			element.checkAnchor();
		}
		mXElements.addAll(elements);

		checkArea();
	}

	/**
	 * Duplicates are rejected by indexOf, which compares with equals, and yield false. The new
	 * child's index is the size before appending, e.g. 3 for a list of three.
	 */
	public boolean addElement(XElement element) {
		boolean ret = true;
		if (-1 == mXElements.indexOf(element)) {
			element.mGroupId = mId;
			element.mIndex = mXElements.size();
			element.setGroup(this);

			element.checkVisible();
			mXElements.add(element);

			element.checkAnchor();

			checkArea();
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Inserting at index 1 into a list of three shifts the old children at 1 and 2 to mIndex 2 and
	 * 3 before the new child takes 1; index must lie in 0..size or List.add throws.
	 */
	public boolean addElement(XElement element, int index) {
		boolean ret = true;
		if (-1 == mXElements.indexOf(element)) {
			element.mGroupId = mId;
			for (int i = index; i < mXElements.size(); i++) {
				XElement other = mXElements.get(i);
				other.mIndex++;
			}
			element.mIndex = index;
			element.setGroup(this);

			element.checkVisible();
			mXElements.add(index, element);

			element.checkAnchor();

			checkArea();
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns false without side effects when the element is not a child; otherwise it clears the
	 * element's group id and link, then drops it and refits the group.
	 */
	public boolean removeElement(XElement element) {
		boolean ret = false;
		if (-1 != mXElements.indexOf(element)) {
			element.mGroupId = 0;
			// Starts at the removed element's stored mIndex, so later children close the gap only
			// while mIndex still matches the list position.
			for (int i = element.mIndex; i < mXElements.size(); i++) {
				XElement other = mXElements.get(i);
				other.mIndex--;
			}

			element.setGroup(null);

			element.checkVisible();
			mXElements.remove(element);

			checkArea();
			ret = true;
		}
		return ret;
	}

	public int getCount() {
		return mXElements.size();
	}

	public XElement getElement(int index) {
		return mXElements.get(index);
	}

	public ArrayList<XElement> getElements() {
		return mXElements;
	}

	public boolean hasElement(XElement element) {
		return -1 != mXElements.indexOf(element);
	}

	/**
	 * Sets the group frame to the union of the children's display areas, read as left, top, right,
	 * bottom. Children (10,20,110,70) and (50,5,200,60) give x 10, y 5, w 190, h 65. An empty
	 * group keeps its previous frame.
	 */
	public void checkArea() {
		int count = mXElements.size();
		if (count > 0) {
			// The 10000 start for the minimums assumes child edges lie below it; larger lefts or
			// tops would not be picked up.
			int minl = 10000;
			int mint = 10000;
			int maxr = 0;
			int maxb = 0;
			for (int i = 0; i < count; i++) {
				XElement element = mXElements.get(i);

				int[] temp = element.getDisplayAera();
				minl = Math.min(minl, temp[0]);
				mint = Math.min(mint, temp[1]);
				maxr = Math.max(maxr, temp[2]);
				maxb = Math.max(maxb, temp[3]);
			}

			mX = minl;
			mY = mint;
			mW = maxr - minl;
			mH = maxb - mint;

			// A refit frame is axis-aligned, so the group's rotation restarts at zero and its
			// anchor is recomputed for the new box.
			mDegree = 0;
			checkAnchor();
		}
	}

	public void setPosition(int x, int y) {
		// The offsets must be taken before super.setPosition overwrites mX and mY; moving from
		// (10,5) to (40,25) shifts every child by (30,20).
		int deltax = x - mX;
		int deltay = y - mY;

		super.setPosition(x, y);

		int count = mXElements.size();
		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);

			// Each child is moved with its group link cleared and restored right after, the same
			// pattern used in setDegree and setSize.
			element.setGroup(null);
			element.setPosition(element.mX + deltax, element.mY + deltay);
			element.setGroup(this);
		}

		// Only the first child's view is used to reach the container, because the group creates no
		// view of its own.
		if (count > 0) {
			GLView view = getElement(0).getELementView();
			if (view != null) {
				if (view.getGLParent() instanceof OnChildEventListener) {
					((OnChildEventListener) view.getGLParent()).onChildEvent(
							this, 1, 0,
							0, this);
				}
			}
		}

		// The moved state becomes the new baseline, so a following rotation or resize starts from
		// here rather than from the old spot.
		setDegreeBegin();
		setSizeBegin();
	}

	/**
	 * Snapshot written by setDegreeBegin: each child's anchor and degree plus the group's degree,
	 * with arrays sized to the child count at that moment.
	 */
	int[] degreeBeginAnchorXs;
	int[] degreeBeginAnchorYs;
	int[] degreeBeginDegrees;
	int degreeBegin = 0;

	/**
	 * Reused scratch buffers for the per-child rotation, so setDegree allocates nothing per call.
	 */
	float[] transformMatrix = new float[16];
	float[] inputVector = new float[4];
	float[] resultVector = new float[4];

	/**
	 * Must run before setDegree, and no child may be added in between, since setDegree indexes
	 * these arrays by the current list position.
	 */
	public void setDegreeBegin() {
		super.setDegreeBegin();
		degreeBegin = mDegree;

		int count = mXElements.size();
		degreeBeginAnchorXs = new int[count];
		degreeBeginAnchorYs = new int[count];
		degreeBeginDegrees = new int[count];

		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			degreeBeginAnchorXs[i] = element.mAnchorX;
			degreeBeginAnchorYs[i] = element.mAnchorY;
			degreeBeginDegrees[i] = element.mDegree;
		}
	}

	/**
	 * Rotates every child's starting anchor about the group anchor by the change from degreeBegin,
	 * and sets each child's degree to its starting degree plus that change, so repeated calls
	 * during one gesture never accumulate rounding.
	 */
	public void setDegree(int degree) {
		int delta = degree - degreeBegin;

		super.setDegree(degree);

		int count = mXElements.size();

		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			
			element.setGroup(null);
			Matrix.setIdentityM(transformMatrix, 0);// 单位矩阵

			// The chain works out to anchor + R(childStart - anchor) applied to the origin, with Y
			// negated so screen coordinates act as a Y-up plane. Group anchor (100,100), child
			// start (150,100), delta 90: the offset (50,0) rotated by -90 gives (0,-50), so the
			// result is (100,-150), read back as (100,150).
			Matrix.translateM(transformMatrix, 0, degreeBeginAnchorXs[i],
					-degreeBeginAnchorYs[i], 0);
			Matrix.translateM(transformMatrix, 0, mAnchorX
					- degreeBeginAnchorXs[i], -(mAnchorY
					- degreeBeginAnchorYs[i]), 0);
			Matrix.rotateM(transformMatrix, 0, -delta, 0, 0, 1);
			Matrix.translateM(transformMatrix, 0, -(mAnchorX
					- degreeBeginAnchorXs[i]), mAnchorY
					- degreeBeginAnchorYs[i], 0);

			// Homogeneous origin; the matrix translations alone carry the child's position into
			// the result.
			inputVector[0] = 0;
			inputVector[1] = 0;
			inputVector[2] = 0;
			inputVector[3] = 1;
			
			Matrix.multiplyMV(resultVector, 0, transformMatrix, 0, inputVector, 0);
			element.mAnchorX = (int) resultVector[0];
			// The Y sign is flipped back to screen orientation, and the float is truncated toward
			// zero by the int cast.
			element.mAnchorY = (int) -resultVector[1];

			element.checkXY();
			element.setPosition(element.mX, element.mY);
			element.setDegree(degreeBeginDegrees[i] + delta);
			
			element.setGroup(this);
		}

		if (count > 0) {
			GLView view = getElement(0).getELementView();
			if (view != null) {
				if (view.getGLParent() instanceof OnChildEventListener) {
					((OnChildEventListener) view.getGLParent()).onChildEvent(
							this, 1, 0,
							0, this);
				}
			}
		}
	}

	/**
	 * A finished rotation becomes the baseline for a following resize.
	 */
	public void setDegreeEnd() {
		super.setDegreeEnd();
		setSizeBegin();
	}

	/**
	 * Snapshot written by setSizeBegin: the group frame and every child's box at the start of a
	 * resize.
	 */
	int[] sizeBeginXs;
	int[] sizeBeginYs;
	int[] sizeBeginWidths;
	int[] sizeBeginHeights;
	int sizeBeginX;
	int sizeBeginY;
	int sizeBeginWidth;
	int sizeBeginHeight;

	public void setSizeBegin() {
		super.setSizeBegin();
		sizeBeginX = mX;
		sizeBeginY = mY;
		sizeBeginWidth = mW;
		sizeBeginHeight = mH;

		int count = mXElements.size();
		sizeBeginXs = new int[count];
		sizeBeginYs = new int[count];
		sizeBeginWidths = new int[count];
		sizeBeginHeights = new int[count];

		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			sizeBeginXs[i] = element.mX;
			sizeBeginYs[i] = element.mY;
			sizeBeginWidths[i] = element.mW;
			sizeBeginHeights[i] = element.mH;
		}
	}

	/**
	 * Scales each child by the group's width ratio relative to the snapshot, applied after
	 * super.setSize so any adjustment it makes to mW is respected. A zero starting width makes the
	 * ratio infinite or NaN.
	 */
	public void setSize(int w, int h) {
		super.setSize(w, h);

		float scale = mW * 1.0f / sizeBeginWidth;

		int count = mXElements.size();
		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			element.setGroup(null);

			// With the group starting at (0,0,200,100) and widened to 300, the scale is 1.5. A
			// child at (50,20) moves to (75,30), and its width 100 becomes (100-200)*1.5+300 =
			// 150.
			element.mX = (int) ((sizeBeginXs[i] - sizeBeginX) * scale + mX);
			element.mY = (int) ((sizeBeginYs[i] - sizeBeginY) * scale + mY);
			// The child's height follows the same formula. If the group height became 150, a child
			// height of 40 gives (40-100)*1.5+150 = 60.
			element.mW = (int) ((sizeBeginWidths[i] - sizeBeginWidth) * scale + mW);
			element.mH = (int) ((sizeBeginHeights[i] - sizeBeginHeight) * scale + mH);
			element.setPosition(element.mX, element.mY);

			element.setGroup(this);
			
			// Text elements get checkSize after being resized here.
			if(element instanceof XTextElement)
			{
				((XTextElement)element).checkSize();				
			}
		}

		if (count > 0) {
			GLView view = getElement(0).getELementView();
			if (view != null) {
				if (view.getGLParent() instanceof OnChildEventListener) {
					((OnChildEventListener) view.getGLParent()).onChildEvent(
							this, 1, 0,
							0, this);
				}
			}
		}
	}

	/**
	 * A finished resize becomes the baseline for a following rotation.
	 */
	public void setSizeEnd() {
		super.setSizeEnd();

		setDegreeBegin();
	}

	/**
	 * Children re-derive their own visibility after the group's flag changes.
	 */
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);

		int count = mXElements.size();
		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			element.checkVisible();
		}
	}

	/**
	 * A group has no view of its own and is shown only through its children's views.
	 */
	protected GLView	doCreateElementView(Context context) {
		return null;
	}

	/**
	 * Child views are released before the group's own view.
	 */
	public void deleteElementView(Context context) {
		int count = mXElements.size();
		for (int i = 0; i < count; i++) {
			XElement element = mXElements.get(i);
			element.deleteElementView(context);
		}

		super.deleteElementView(context);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	public void setExpand(boolean isExpand) {
		mIsExpand = isExpand;
	}
	
}
