/*
 * Represents one image element whose picture comes from a drawable of this app, a
 * package-qualified name, or a file path, chosen by mType with mImageUri as the source. Its
 * attributes are read from the item's XAttribute list by numeric id and reported back as changes
 * through getAttributesChanged. The view is a GLShapeImageView wrapping a SquareImageView, with
 * shadow and border applied from mShadows and mBorder. File images first show the default drawable
 * and are then decoded on a background task and swapped in on the UI thread. write, restore and
 * clear delete image files tied to the stored attributes and to mTempImageUri0.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.SquareImageView;

import java.io.File;
import java.util.List;

/**
 * 图片单元
 */
public class XImageElement extends XElement {
	
	/**
	 * Image source kinds stored in mType; getDrawable resolves only SELFPACKAGE and FILE sources,
	 * and NONE or PACKAGE give null.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SELFPACKAGE = 1;
	public static final int TYPE_PACKAGE = 2;
	public static final int TYPE_FILE = 3;

	public int mType;
	/**
	 * A drawable resource name for SELFPACKAGE, "package|name" for PACKAGE, or a file path for
	 * FILE.
	 */
	public String mImageUri;

	public XShadows mShadows;
	public XBorder mBorder;

	/**
	 * A new element starts 70dp square with the defaults from attributes 11 and 12 and empty
	 * shadow and border.
	 */
	public XImageElement() {
		super();
		mW = DrawUtils.dip2px(70);
		mH = DrawUtils.dip2px(70);
		
		mType = getIntDefalutAttributeValue(11);
		mImageUri = getStringDefalutAttributeValue(12);

		mShadows = new XShadows();
		mBorder = new XBorder();
	}

	/**
	 * Starts from the defaults, then lets each stored attribute override its field: 11 type, 12
	 * URI, 4 shadow radius, 7 shadow color, 5 and 6 shadow offsets, 15 border width, 14 border
	 * color. Unknown ids are ignored and a later duplicate wins.
	 */
	public XImageElement(XScreenItem item) {
		super(item);
		
		mType = getIntDefalutAttributeValue(11);
		mImageUri = getStringDefalutAttributeValue(12);

		mShadows = new XShadows();
		mBorder = new XBorder();

		XElementInfo info = (XElementInfo) item.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);

			if (attribute.getAttributeId() == 11) {
				mType = getInt(attribute.getValue());				
			} else if (attribute.getAttributeId() == 12) {
				mImageUri = getString(attribute.getValue());				
			} else if (attribute.getAttributeId() == 4) {
				if (mShadows == null) {
					mShadows = new XShadows();
				}
				mShadows.mShadowsRadio = getInt(attribute.getValue());
			} else if (attribute.getAttributeId() == 7) {
				if (mShadows == null) {
					mShadows = new XShadows();
				}
				mShadows.mShadowsColor = getColor(attribute.getValue());
			} else if (attribute.getAttributeId() == 5) {
				if (mShadows == null) {
					mShadows = new XShadows();
				}
				mShadows.mShadowsOffsetX = getInt(attribute.getValue());
			} else if (attribute.getAttributeId() == 6) {
				if (mShadows == null) {
					mShadows = new XShadows();
				}
				mShadows.mShadowsOffsetY = getInt(attribute.getValue());
			} else if (attribute.getAttributeId() == 15) {
				if (mBorder == null) {
					mBorder = new XBorder();
				}
				mBorder.mBorderRadio = getInt(attribute.getValue());
			} else if (attribute.getAttributeId() == 14) {
				if (mBorder == null) {
					mBorder = new XBorder();
				}
				mBorder.mBorderColor = getColor(attribute.getValue());
			}
		}
	}

	/**
	 * Copies type and URI into the clone. A file-backed image gets its own copy of the file, so
	 * deleting one element's file leaves the other intact. If the copy fails, the clone keeps the
	 * original path.
	 */
	protected void copy(XElement element) {
		super.copy(element);
		XImageElement image = (XImageElement) element;
		image.mType = mType;
		image.mImageUri = mImageUri;
		
		if(TYPE_FILE == image.mType && image.mImageUri != null)
		{
			File file = new File(image.mImageUri);
			if(file.exists())
			{
				// For a path p, the first free name among p_copy, p_copy1, p_copy2 and so on is
				// used.
				String copy = image.mImageUri + "_copy";
				for (int n = 1; new File(copy).exists(); n++) {
					copy = image.mImageUri + "_copy" + n;
				}
				if(FileUtil.copyFile(file, new File(copy)))
				{
					image.mImageUri = copy;
				}			
			}
		}

		// Shadow settings go into a fresh object; border values are written into the clone's
		// existing border, which its constructor created.
		if (mShadows != null) {
			image.mShadows = new XShadows();
			image.mShadows.mShadowsRadio = mShadows.mShadowsRadio;
			image.mShadows.mShadowsOffsetX = mShadows.mShadowsOffsetX;
			image.mShadows.mShadowsOffsetY = mShadows.mShadowsOffsetY;
			image.mShadows.mShadowsColor = mShadows.mShadowsColor;
		}
		if (mBorder != null) {
			image.mBorder.mBorderRadio = mBorder.mBorderRadio;
			image.mBorder.mBorderColor = mBorder.mBorderColor;
		}
	}
	
	/**
	 * Attribute 11 defaults to TYPE_SELFPACKAGE and other ids defer to the base class;
	 * getAttributesChanged compares against these same defaults.
	 */
	protected int getIntDefalutAttributeValue(int attributeid) {
		int ret = 0;
		switch(attributeid)
		{
			case 11:
			{				
				ret = TYPE_SELFPACKAGE;				
				break;
			}
			default:
			{
				ret = super.getIntDefalutAttributeValue(attributeid);
				break;
			}			
		}
		return ret;
	}
	
	/**
	 * Attribute 12 defaults to the name of a drawable in this app, used both as the default source
	 * and as the placeholder while a file loads.
	 */
	protected String getStringDefalutAttributeValue(int attributeid) {
		String ret = "";
		switch(attributeid)
		{
			case 12:
			{				
				ret = "xscreen_imageelement_default";				
				break;
			}
			default:
			{
				ret = super.getStringDefalutAttributeValue(attributeid);
				break;
			}			
		}
		return ret;
	}

	public int getElementType() {
		return XElementType.TYPE_IMAGE;
	}

	/**
	 * Hands each image property with its default and attribute id to the base helpers, which fill
	 * the add, delete and update lists. mShadows and mBorder must be non-null here.
	 */
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes,
			List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);

		getIntegerAttributes(mType, getIntDefalutAttributeValue(11),
				11, adds, deletes, updates);
		getStringAttributes(mImageUri, getStringDefalutAttributeValue(12),
				12, adds, deletes, updates);

		getIntegerAttributes(mShadows.mShadowsRadio, 0, 4,
				adds, deletes, updates);
		getColorAttributes(mShadows.mShadowsColor, Color.BLACK, 7,
				adds, deletes, updates);
		getIntegerAttributes(mShadows.mShadowsOffsetX, 0, 5, adds, deletes,
				updates);
		getIntegerAttributes(mShadows.mShadowsOffsetY, 0, 6, adds, deletes,
				updates);

		getIntegerAttributes(mBorder.mBorderRadio, 0, 15, adds, deletes,
				updates);
		getColorAttributes(mBorder.mBorderColor, Color.BLACK, 14, adds,
				deletes, updates);
	}

	/**
	 * The square image view is configured before it is placed in the GL wrapper.
	 */
	public GLView doCreateElementView(Context context) {
		GLShapeImageView wrapper = new GLShapeImageView(context);
		ShapeImageView shape = new SquareImageView(context);
		initElementView(context, shape);

		wrapper.setView(shape, null);

		return wrapper;
	}

	protected void initElementView(Context context, ShapeImageView shape) {
		Drawable drawable = null;
	
 
		// A file image is never decoded here: the default drawable stands in, and asynLoadImage at
		// the end replaces it.
		if(TYPE_FILE == mType)
		{
			String resname = getStringDefalutAttributeValue(12);
			int resid = context.getResources().getIdentifier(resname, "drawable",
					context.getPackageName());
			try {
				drawable = context.getResources().getDrawable(resid);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}			
		}
		else
		{
			drawable = getDrawable(context);
		}

		shape.setImage(drawable);		

		if (mShadows != null && mShadows.mShadowsRadio > 0) {
			shape.setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX,
					mShadows.mShadowsOffsetY, mShadows.mShadowsColor);
		}

		if (mBorder != null && mBorder.mBorderRadio > 0) {
			shape.setBorder(mBorder.mBorderColor, mBorder.mBorderRadio);
		}
		
		// Does nothing unless the type is TYPE_FILE.
		asynLoadImage(context);
	}
	
	/**
	 * Decodes the file off the UI thread and applies it through updateImage on the UI thread,
	 * skipping the update when decoding yields null.
	 */
	public void asynLoadImage(final Context context)
	{
		if(TYPE_FILE == mType)
		{
			Context c = context;
			TaskManager.execAsynTask(new Runnable() {				
				@Override
				public void run() {
					final Drawable d = getDrawable(c);
					if(d != null)
					{
						TaskManager.execTaskOnUIThread(new Runnable() {							
							@Override
							public void run() {
								updateImage(d);						
							}
						});		
					}
				}
			});
		}
	}
	
	/**
	 * Returns null for TYPE_NONE, for TYPE_PACKAGE, and when a file cannot be decoded. Decode
	 * failures, including OutOfMemoryError, are printed and swallowed.
	 */
	public Drawable getDrawable(Context context)
	{
		Drawable ret = null;
		if(mType != TYPE_NONE)
		{
			if(TYPE_FILE == mType)
			{	
				try {
					Bitmap bmp = BitmapFactory.decodeFile(mImageUri);
					if(bmp != null)
					{
						ret = new BitmapDrawable(context.getResources(),  bmp);
					}
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(TYPE_PACKAGE != mType)
			{
				// An unknown name gives resource id 0, and getDrawable then throws
				// NotFoundException, which is caught, leaving null.
				int resid = context.getResources().getIdentifier(mImageUri, "drawable",
						context.getPackageName());
				try {
					ret = context.getResources().getDrawable(resid);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}		
			}		
		}	
		return ret;
	}
	
	/**
	 * A null path sets the type to NONE; otherwise the file becomes the source. The element is
	 * then resized to the picture's intrinsic size with mKeepShape switched off, capped at 60% of
	 * the screen while keeping the aspect ratio.
	 */
	public void setImage(Context context, String imagefile) {
		
		if(imagefile == null)
		{
			mType = TYPE_NONE;
			mImageUri = null;
		}
		else
		{
			mType = TYPE_FILE;
			mImageUri = imagefile;
		}
		
		Drawable drawable = getDrawable(context);
		
		if (drawable != null && this.getElementType() == XElementType.TYPE_IMAGE) {
			boolean temp = mKeepShape;
			mKeepShape = false;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// On a 1080x1920 screen the caps are 648x1152. A 1296x1000 image exceeds only the
			// width, so it becomes 648x500.
			int tempW = (int) (DrawUtils.sWidthPixels * 0.6f);
			int tempH = (int) (DrawUtils.sHeightPixels * 0.6f);
			// When both sides exceed the caps, cross-multiplying the ratios picks the tighter
			// side, with no division and no float rounding.
			if (width > tempW) {
				if (height > tempH) {
					// 初始大小不大于0.6屏
					if (width * tempH > height * tempW) {
						// 大于窗口
						height = (height * tempW) / width;
						width = tempW;
					} else {
						width = (width * tempH) / height;
						height = tempH;
					}
				} else {
					height = (height * tempW) / width;
					width = tempW;
				}
			} else {
				if (height > tempH) {
					width = (width * tempH) / height;
					height = tempH;
				}
			}
			// mKeepShape is off for this call and restored after, so the new size keeps the
			// picture's own proportions.
			this.setSize(width, height);
			mKeepShape = temp;
		}

		updateImage(drawable);
	}

	/**
	 * A null resname clears the image. Without a package the source is a local drawable; with one
	 * it is "pkg|res". Choosing the URI already set skips the reload and resize entirely.
	 */
	public void setImage(Context context, String pkgname, String resname) {
		boolean update = true;
		if (resname == null) {
			mType = TYPE_NONE;
			mImageUri = null;
		} else if (pkgname == null) {
			if(mImageUri != null && mImageUri.equals(resname))
			{
				update = false;
			}
			else
			{
				mType = TYPE_SELFPACKAGE;
				mImageUri = resname;
			}		
		} else {
			if(mImageUri != null && mImageUri.equals(pkgname + "|" + resname))
			{
				update = false;
			}
			else
			{
				mType = TYPE_PACKAGE;
				mImageUri = pkgname + "|" + resname;
			}
		}
		if(update)
		{
			Drawable drawable = getDrawable(context);
			
			if (drawable != null && this.getElementType() == XElementType.TYPE_IMAGE) {
				boolean temp = mKeepShape;
				mKeepShape = false;
				this.setSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mKeepShape = temp;
			}
			updateImage(drawable);
		}
	}

	/**
	 * Does nothing when the view has not been created yet; the data fields still hold the new
	 * values for later view creation.
	 */
	private void updateImage(Drawable drawable) {
		GLViewWrapper wrapper = (GLViewWrapper) getELementView();
		if (wrapper != null) {
			ShapeImageView shape = (ShapeImageView) wrapper.getView();
			if (shape != null) {
				shape.setImage(drawable);
			}
		}
	}

	public void setShadowColor(int color) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsColor = color;
		updateImageShadow();
	}

	public void setShadowRadio(int radio) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsRadio = radio;
		updateImageShadow();
	}

	public void setShadowOffset(int offsetx, int offsety) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsOffsetX = offsetx;
		mShadows.mShadowsOffsetY = offsety;
		updateImageShadow();
	}

	/**
	 * A radius of zero or less removes the shadow instead of drawing it, and the wrapper is
	 * re-laid out because a shadow can change the view's extent.
	 */
	private void updateImageShadow() {
		GLViewWrapper wrapper = (GLViewWrapper) getELementView();
		if (wrapper != null) {
			ShapeImageView shape = (ShapeImageView) wrapper.getView();
			if (mShadows.mShadowsRadio <= 0) {
				shape.clearShadowLayer();
			} else {
				shape.setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX,
						mShadows.mShadowsOffsetY, mShadows.mShadowsColor);
			}
			wrapper.requestLayout();
		}
	}

	/**
	 * Does nothing when there is no border object.
	 */
	public void setBorderAlpha(int alpha) {
		if (mBorder != null) {
			// Shifting left then right by 8 keeps the low 24 bits, so AND-ing with the color keeps
			// its RGB. With alpha 0x80 and color 0xFF112233 the result is 0x80112233.
			mBorder.mBorderColor = (alpha << 24)
					| (mBorder.mBorderColor & ((mBorder.mBorderColor << 8) >>> 8));

			updateImageBorder();
		}
	}

	public void setBorderColor(int color) {
		if (mBorder == null) {
			mBorder = new XBorder();
		}
		mBorder.mBorderColor = color;
		updateImageBorder();
	}

	public void setBorderWidth(int radio) {
		if (mBorder == null) {
			mBorder = new XBorder();
		}
		mBorder.mBorderRadio = radio;
		updateImageBorder();
	}

	/**
	 * A width of zero or less removes the border.
	 */
	private void updateImageBorder() {
		GLViewWrapper wrapper = (GLViewWrapper) getELementView();
		if (wrapper != null) {
			ShapeImageView shape = (ShapeImageView) wrapper.getView();
			if (mBorder.mBorderRadio <= 0) {
				shape.clearBorder();
			} else {
				shape.setBorder(mBorder.mBorderColor, mBorder.mBorderRadio);
			}
		}
	}

	public void read() {
		super.read();
	}

	/**
	 * After super.write, and only when a temporary URI is set, the type and URI held in the item's
	 * stored attributes are read back, and a file they point to is deleted.
	 */
	public void write() {
		super.write();
		
		if(mTempImageUri0 != null)
		{
			mTempImageUri0 = null;
			
			int type = TYPE_NONE;
			String uri = null;		
			XElementInfo info = (XElementInfo) mLabItem.getItemInfo();
			List<XAttribute> attributes = info.getXAttributeList();
			for (int i = 0; i < attributes.size(); i++) {
				XAttribute attribute = attributes.get(i);
				
				if (attribute.getAttributeId() == 11) {
					type = getInt(attribute.getValue());				
				} else if (attribute.getAttributeId() == 12) {
					uri = getString(attribute.getValue());				
				} 
			}
			
			if(TYPE_FILE == type && uri != null)
			{
				File file = new File(uri);
				if(file.exists())
				{
					file.delete();				
				}					
			}
		}
	}

	/**
	 * Deletes the file named by mTempImageUri0, if any, and clears the field.
	 */
	public void restore() {
		super.restore();
		if(mTempImageUri0 != null)
		{
			File file = new File(mTempImageUri0);
			if(file.exists())
			{
				file.delete();				
			}				
			mTempImageUri0 = null;
		}		
	}

	/**
	 * Deletes both the file named by the stored attributes, when the stored type is TYPE_FILE, and
	 * the file named by mTempImageUri0.
	 */
	public void clear() {
		super.clear();
		
		int type = TYPE_NONE;
		String uri = null;		
		XElementInfo info = (XElementInfo) mLabItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			
			if (attribute.getAttributeId() == 11) {
				type = getInt(attribute.getValue());				
			} else if (attribute.getAttributeId() == 12) {
				uri = getString(attribute.getValue());				
			} 
		}
		
		if(TYPE_FILE == type && uri != null)
		{
			File file = new File(uri);
			if(file.exists())
			{
				file.delete();				
			}					
		}	
		
		if(mTempImageUri0 != null)
		{
			File file = new File(mTempImageUri0);
			if(file.exists())
			{
				file.delete();				
			}				
			mTempImageUri0 = null;
		}
	}	
		
	/**
	 * mTempImageUri0 drives the file deletions in write, restore and clear; mTempImageUri1 is not
	 * read in this class.
	 */
	public String mTempImageUri0;
	public String mTempImageUri1;	

}
