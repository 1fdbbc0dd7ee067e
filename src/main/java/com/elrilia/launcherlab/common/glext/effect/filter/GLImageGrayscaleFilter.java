/*
 * Desaturates fully with a fixed fragment shader and no uniforms, so the plain GLImageFilterShader
 * runs it.
 */
package com.elrilia.launcherlab.common.glext.effect.filter;

/**
 * Replaces the color with its luminance (Rec. 709 weights) and keeps the alpha.
 */
public class GLImageGrayscaleFilter extends GLImageFilter {

	public GLImageGrayscaleFilter() {
		mFilterShader = new GLImageFilterShader(GLImageFilterShader.NO_FILTER_VERTEX_SHADER,
				GRAYSCALE_FRAGMENT_SHADER);
	}

	/**
	 * The weights sum to 1.0, so white stays white; pure green, for example, becomes a gray of
	 * 0.7154.
	 */
	public static final String GRAYSCALE_FRAGMENT_SHADER = "precision highp float;\n"
			+ "\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "\n"
			+ "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    float luminance = dot(textureColor.rgb, W);\n"
			+ "    gl_FragColor = vec4(vec3(luminance), textureColor.a);\n"
			+ "}";
}
