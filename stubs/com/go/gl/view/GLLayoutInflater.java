/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: builds GLView trees from the app's XML
 * layouts as android.view.LayoutInflater does. Each tag is a class name (a short name means the
 * com.go.gl.widget or com.go.gl.view class) built with its (Context, AttributeSet) constructor;
 * <merge> and <include> work as in Android, and onFinishInflate follows each view's children.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class GLLayoutInflater {
	private static final String[] PREFIXES = { "com.go.gl.widget.", "com.go.gl.view." };
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final HashMap<String, Constructor<? extends GLView>> sConstructors =
			new HashMap<String, Constructor<? extends GLView>>();

	private final Context mContext;

	protected GLLayoutInflater(Context context) {
		mContext = context;
	}

	public static GLLayoutInflater from(Context context) {
		return new GLLayoutInflater(context);
	}

	public GLView inflate(int resource, GLViewGroup root) {
		return inflate(resource, root, root != null);
	}

	public GLView inflate(int resource, GLViewGroup root, boolean attachToRoot) {
		XmlResourceParser parser = mContext.getResources().getLayout(resource);
		try {
			return inflate(parser, root, attachToRoot);
		} catch (XmlPullParserException e) {
			throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
		} catch (IOException e) {
			throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
		} finally {
			parser.close();
		}
	}

	private GLView inflate(XmlPullParser parser, GLViewGroup root, boolean attachToRoot)
			throws XmlPullParserException, IOException {
		AttributeSet attrs = Xml.asAttributeSet(parser);
		toStartTag(parser);
		String name = parser.getName();
		if ("merge".equals(name)) {
			if (root == null || !attachToRoot) {
				throw new InflateException("<merge /> needs a GLViewGroup root and attachToRoot=true");
			}
			inflateChildren(parser, root, attrs, false);
			return root;
		}
		GLView view = createView(name, attrs);
		ViewGroup.LayoutParams params = null;
		if (root != null) {
			params = root.generateLayoutParams(attrs);
			if (!attachToRoot) {
				view.setLayoutParams(params);
			}
		}
		inflateChildren(parser, view, attrs, true);
		if (root != null && attachToRoot) {
			root.addView(view, params);
			return root;
		}
		return view;
	}

	private static void toStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			// skip to the first element
		}
		if (type != XmlPullParser.START_TAG) {
			throw new InflateException(parser.getPositionDescription() + ": no start tag found");
		}
	}

	/** Inflates the elements under the current tag into parent, then finishes parent. */
	private void inflateChildren(XmlPullParser parser, GLView parent, AttributeSet attrs,
			boolean finishInflate) throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// requestFocus and tag elements are dropped with everything inside them.
			// android.view.LayoutInflater instead makes the parent request focus for requestFocus
			// and sets a keyed tag on the parent for tag.
			if ("requestFocus".equals(name) || "tag".equals(name)) {
				skipElement(parser);
				continue;
			}
			if ("merge".equals(name)) {
				throw new InflateException("<merge /> must be the root element");
			}
			GLViewGroup group = asGroup(parser, parent);
			if ("include".equals(name)) {
				include(parser, group, attrs);
				continue;
			}
			GLView view = createView(name, attrs);
			ViewGroup.LayoutParams params = group.generateLayoutParams(attrs);
			inflateChildren(parser, view, attrs, true);
			group.addView(view, params);
		}
		if (finishInflate) {
			parent.onFinishInflate();
		}
	}

	private static GLViewGroup asGroup(XmlPullParser parser, GLView parent) {
		if (!(parent instanceof GLViewGroup)) {
			throw new InflateException(parser.getPositionDescription() + ": "
					+ parent.getClass().getName() + " is no GLViewGroup and cannot hold children");
		}
		return (GLViewGroup) parent;
	}

	private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			// skip
		}
	}

	/** <include layout="@layout/x"/>: its id, visibility and layout_* attributes win. */
	private void include(XmlPullParser parser, GLViewGroup group, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		int layout = attrs.getAttributeResourceValue(null, "layout", 0);
		if (layout == 0) {
			throw new InflateException(parser.getPositionDescription()
					+ ": <include /> needs a valid layout reference");
		}
		XmlResourceParser child = mContext.getResources().getLayout(layout);
		try {
			AttributeSet childAttrs = Xml.asAttributeSet(child);
			toStartTag(child);
			if ("merge".equals(child.getName())) {
				inflateChildren(child, group, childAttrs, false);
			} else {
				GLView view = createView(child.getName(), childAttrs);
				ViewGroup.LayoutParams params;
				try {
					params = group.generateLayoutParams(attrs);
				} catch (RuntimeException e) {
					params = group.generateLayoutParams(childAttrs);
				}
				inflateChildren(child, view, childAttrs, true);
				int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", GLView.NO_ID);
				if (id != GLView.NO_ID) {
					view.setId(id);
				}
				int visibility = attrs.getAttributeIntValue(ANDROID_NS, "visibility", -1);
				if (visibility >= 0 && visibility <= 2) {
					view.setVisibility(new int[] { GLView.VISIBLE, GLView.INVISIBLE,
							GLView.GONE }[visibility]);
				}
				group.addView(view, params);
			}
		} finally {
			child.close();
		}
		skipElement(parser);
	}

	/** Builds the view a tag names through its (Context, AttributeSet) constructor. */
	protected GLView createView(String name, AttributeSet attrs) {
		// Tags go straight to reflection: there is no factory hook like
		// LayoutInflater.setFactory2, so nothing can build or swap a view before the named class
		// is constructed.
		if ("view".equals(name)) {
			name = attrs.getAttributeValue(null, "class");
		}
		try {
			Constructor<? extends GLView> constructor = sConstructors.get(name);
			if (constructor == null) {
				constructor = findClass(name).getConstructor(Context.class, AttributeSet.class);
				constructor.setAccessible(true);
				sConstructors.put(name, constructor);
			}
			// Every view gets the inflater's own context, so android:theme on a tag has no effect,
			// whereas LayoutInflater wraps the context in a ContextThemeWrapper for that theme.
			return constructor.newInstance(mContext, attrs);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new InflateException("Error inflating class " + name + ": " + cause, cause);
		} catch (ReflectiveOperationException e) {
			throw new InflateException("Error inflating class " + name + ": " + e, e);
		}
	}

	private static Class<? extends GLView> findClass(String name) throws ClassNotFoundException {
		ClassLoader loader = GLLayoutInflater.class.getClassLoader();
		if (name.indexOf('.') >= 0) {
			return Class.forName(name, false, loader).asSubclass(GLView.class);
		}
		for (String prefix : PREFIXES) {
			try {
				return Class.forName(prefix + name, false, loader).asSubclass(GLView.class);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException("no GL view class " + name + " in com.go.gl.widget or "
				+ "com.go.gl.view");
	}
}
