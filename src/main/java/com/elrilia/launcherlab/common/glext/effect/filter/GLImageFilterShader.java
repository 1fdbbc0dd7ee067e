package com.elrilia.launcherlab.common.glext.effect.filter;

import com.go.gl.graphics.TextureShader;

/**
 * The program a GLImageFilter draws with. The default one passes the texture through unchanged;
 * subclasses give their own fragment shader, look up their uniforms in onProgramCreated and
 * upload them in updateValue, which GLImageFilter calls after each successful bind.
 */
public class GLImageFilterShader extends TextureShader {

	/**
	 * Vertex shader shared by the single-sample filters: it hands the texture coordinate on as
	 * textureCoordinate.
	 */
	public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "uniform mat4 uMVPMatrix;\n"
			+ " \n"
			+ "varying vec2 textureCoordinate;\n"
			+ " \n"
			+ "void main()\n"
			+ "{\n"
			+ "    gl_Position = uMVPMatrix * aPosition;\n"
			+ "    textureCoordinate = aTexCoord;\n"
			+ "}";

	public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
			+ " \n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ " \n"
			+ "void main()\n"
			+ "{\n"
			+ "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";

	/**
	 * Size of the target the filter renders into, in pixels; 0 until onOutputSizeChanged.
	 */
	private int mOutputWidth;
	private int mOutputHeight;

	public GLImageFilterShader() {
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GLImageFilterShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * Called before each filter pass with the viewport size, so shaders that work in pixels can
	 * turn them into texture coordinates.
	 */
	public void onOutputSizeChanged(int width, int height) {
		mOutputWidth = width;
		mOutputHeight = height;
	}

	public float getOutputWidth() {
		return mOutputWidth;
	}

	public float getOutputHeight() {
		return mOutputHeight;
	}

	/**
	 * Uploads this filter's uniforms; only called while the program is bound. The pass-through
	 * shader has none.
	 */
	public void updateValue() {
	}
}
