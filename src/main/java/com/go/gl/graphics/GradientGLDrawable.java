/*
 * Lets a GradientDrawable take part in GL drawing by rasterizing it once into an ARGB_8888 bitmap
 * and handing that bitmap to a BitmapGLDrawable. The constructor copies opacity and intrinsic
 * size, registers, and sizes the drawable to its intrinsic size; the first draw call then creates
 * the bitmap at the bounds current at that moment. Nearly every other override forwards to the
 * bitmap drawable, and until the first draw it does nothing or returns null or false.
 */
package com.go.gl.graphics;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 
 * <br>
 * GLDrawable对GradientDrawable的包装
 * 
 */

public class GradientGLDrawable extends GLDrawable {

 /**
  * Source drawable; the setBounds override keeps its bounds equal to this drawable's, so it
  * renders at the size the bitmap is given.
  */
 private GradientDrawable gradientDrawable;

 /**
  * Null until the first draw creates it; it wraps the rasterized bitmap and receives every
  * forwarded call.
  */
 private BitmapGLDrawable bitmapDrawable;

 public GradientGLDrawable(GradientDrawable drawable) { 
     this.gradientDrawable = drawable;

     mOpaque = drawable.getOpacity();   
     mIntrinsicWidth = drawable.getIntrinsicWidth();
     mIntrinsicHeight = drawable.getIntrinsicHeight();

     // The setBounds call that follows runs the override below, so the gradient also gets the
     // bounds 0,0 to intrinsic width and height.
     register();
     setBounds(0, 0, mIntrinsicWidth, mIntrinsicHeight);
 }

 @Override
 @TargetApi(21)
 public void draw(GLCanvas canvas) {
     // Rasterizes only once, using the bounds' width and height at this moment. Later bound
     // changes go to the existing bitmap drawable without redrawing the gradient.
     // Bitmap.createBitmap rejects a zero width or height, so the bounds must be non-empty when
     // the first draw runs.
     if (bitmapDrawable == null) {
          Bitmap b = Bitmap.createBitmap(getBounds().width(), getBounds().height() , Bitmap.Config.ARGB_8888);
          Canvas c = new Canvas(b);
          // The gradient paints at its own bounds. With the constructor's bounds 0,0,w,h it fills
          // the w by h bitmap exactly, while a non-zero left or top would offset it inside the
          // bitmap.
          gradientDrawable.draw(c);

          bitmapDrawable = new BitmapGLDrawable(new BitmapDrawable(b));
          bitmapDrawable.setBounds(getBounds());
     }
     
     if (bitmapDrawable != null) {
         bitmapDrawable.draw(canvas);
     }

 }

 /**
  * Draws nothing until draw has created the bitmap drawable.
  */
 @Override
 public void drawWithoutEffect(GLCanvas canvas) {
     if (bitmapDrawable != null) {
         bitmapDrawable.drawWithoutEffect(canvas);
     }
 }

 /**
  * Releases the bitmap drawable before unregistering. The field stays set, so a later draw reuses
  * it instead of rasterizing again.
  */
 @Override
 public void clear() {
     if (bitmapDrawable != null) {
         bitmapDrawable.clear();
     }

     unregister();
 }

 @Override
 public void onTextureInvalidate() {
     if (bitmapDrawable != null) {
          bitmapDrawable.onTextureInvalidate();
      }
 }


 @Override
 protected void onBoundsChange(Rect bounds) {
     if (bitmapDrawable != null) {
          bitmapDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
      }
 }

 /**
  * The base class receives the 3D layout first; the bitmap drawable gets the same arguments only
  * if it already exists.
  */
 @Override
 public void setBounds3D(float[] normals, int index, int count, int positionHandle, boolean autoTexture, boolean normal) {
     super.setBounds3D(normals, index, count, positionHandle, autoTexture, normal);

     if (bitmapDrawable != null) {
          bitmapDrawable.setBounds3D(normals, index, count, positionHandle, autoTexture, normal);
      }

 }



 /**
  * Alpha set before the first draw is not stored anywhere here, so it never reaches the bitmap
  * drawable; the same holds for the colour filter, texture and shader wrapper setters.
  */
 @Override

 public void setAlpha(int alpha) {
     if (bitmapDrawable != null) {
         bitmapDrawable.setAlpha(alpha);
     }
 }

 @Override
 public void setColorFilter(int color, PorterDuff.Mode mode) {
     if (bitmapDrawable != null) {
         bitmapDrawable.setColorFilter(color, mode);
     }
 }

 /**
  * Returns true whether or not padding was filled in; before the first draw the Rect is left
  * untouched.
  */
 @Override
 public boolean getPadding(Rect padding) {
     if (bitmapDrawable != null) {
          bitmapDrawable.getPadding(padding);
      }

     return true;
 }

 @Override
 public void setTexture(Texture texture) {
     if (bitmapDrawable != null) {
          bitmapDrawable.setTexture(texture);
      }
 }

 @Override
 public Texture getTexture() {
     return bitmapDrawable != null ? bitmapDrawable.getTexture() : null;
 }

 @Override
 public Bitmap getBitmap() {
     return bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
 }

 @Override
 public void setShaderWrapper(GLShaderWrapper shaderWrapper) {
     if (bitmapDrawable != null) {
          bitmapDrawable.setShaderWrapper(shaderWrapper);
      }
 }

 @Override
 public GLShaderWrapper getShaderWrapper() {
     return bitmapDrawable != null ? bitmapDrawable.getShaderWrapper() : null;
 }

 @Override
 public void yield() {
     if (bitmapDrawable != null) {
          bitmapDrawable.yield();
     }
 }
 @Override
 public boolean isBitmapRecycled() {
     return bitmapDrawable != null ? bitmapDrawable.isBitmapRecycled() : false;
 }

 /**
  * The wrapped gradient receives the new bounds before the GL-side bounds are updated.
  */
 @Override
 public void setBounds(int left, int top, int right, int bottom) {
     gradientDrawable.setBounds(left, top, right, bottom);
     super.setBounds(left, top, right, bottom);
 }

}
