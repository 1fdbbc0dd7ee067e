/*
 * Inverts color with a fixed fragment shader that the plain GLImageFilterShader runs, since the
 * effect needs no uniforms or setters.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

/**
 * Inverts every color channel and keeps the alpha.
 */
public class GLImageColorInvertFilter extends GLImageFilter {

	public GLImageColorInvertFilter() {
		mFilterShader = new GLImageFilterShader(GLImageFilterShader.NO_FILTER_VERTEX_SHADER,
				COLOR_INVERT_FRAGMENT_SHADER);
	}

	/**
	 * For example a channel of 0.2 becomes 0.8, and alpha passes through untouched.
	 */
	public static final String COLOR_INVERT_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    gl_FragColor = vec4(vec3(1.0) - textureColor.rgb, textureColor.a);\n"
			+ "}";
}
