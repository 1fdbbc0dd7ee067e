/*
 * Produces a jitter effect. Each fragment samples the input at its own coordinate, moved
 * diagonally by a pseudo-random amount below 0.01 that is computed from that coordinate. The outer
 * class only builds the nested shader and forwards setModel to it.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

public class GLImageOilPaintFilter extends GLImageFilter {
	public GLImageOilPaintFilter() {
		mFilterShader = new GLImageOilPaintFilterShader();
	}
	
	public GLImageOilPaintFilter(int model) {
		mFilterShader = new GLImageOilPaintFilterShader(model);
	}
	
	public void setModel(int model) {
		((GLImageOilPaintFilterShader) mFilterShader).setModel(model);
	}
	
	public static class GLImageOilPaintFilterShader extends GLImageFilterShader {
		/**
		 * The rand hash yields a value in [0,1), divided by 100. Each axis moves by +offset if
		 * that stays below 1.0, otherwise by −offset if that stays at or above 0.0, and otherwise
		 * keeps its original coordinate.
		 */
		public static final String OILPAINT_FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;\nvarying highp vec2 textureCoordinate;\n"
			+ "\nhighp float rand(highp vec2 co){\n\treturn fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n}\n"
			+ "\nvoid main() {\n\thighp float offset = rand(textureCoordinate) / 100.0;\n"
			+ "\thighp float x = textureCoordinate.x;\n\thighp float y = textureCoordinate.y;\n"
			+ "\n\tif (textureCoordinate.x + offset < 1.0) {\n\t\tx = textureCoordinate.x + offset;\n\t} else {\n"
			+ "\t\tif (textureCoordinate.x - offset >= 0.0) {\n\t\t\tx = textureCoordinate.x - offset;\n\t\t}\n\t}\n"
			+ "\n\tif (textureCoordinate.y + offset < 1.0) {\n\t\ty = textureCoordinate.y + offset;\n\t} else {\n"
			+ "\t\tif (textureCoordinate.y - offset >= 0.0) {\n\t\t\ty = textureCoordinate.y - offset;\n\t\t}\n\t}\n\n"
			+ "\tgl_FragColor = texture2D(inputImageTexture, vec2(x, y));\n}";
		
		private int mModel;
		private int mModelLocation;
		public GLImageOilPaintFilterShader() {
			this(3);
		}
		
		/**
		 * A pass-through vertex shader that transforms the position and forwards the texture
		 * coordinate as textureCoordinate, the name the fragment shader reads.
		 */
		public GLImageOilPaintFilterShader(int model) {
			super("attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nuniform mat4 uMVPMatrix;\n \n"
					+ "varying vec2 textureCoordinate;\n \n"
					+ "void main()\n{\n    gl_Position = uMVPMatrix * aPosition;\n    textureCoordinate = aTexCoord;\n}",
					OILPAINT_FRAGMENT_SHADER);
			mModel = model;
		}
		
		public void setModel(int model) {
			mModel = model;
		}
		
		@Override
		public void updateValue() {
		}

		@Override
		protected boolean onProgramCreated() {
			if (!super.onProgramCreated()) {
				return false;
			} else {
				return true;
			}
		}
	}
}
