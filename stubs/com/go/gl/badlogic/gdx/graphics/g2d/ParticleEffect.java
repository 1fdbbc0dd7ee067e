/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (its libGDX particle part): an effect of
 * one emitter that draws nothing; isComplete is true at once.
 */
package com.go.gl.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ParticleEffect {
	private final List<ParticleEmitter> mEmitters = new ArrayList<ParticleEmitter>();

	public ParticleEffect() {
		mEmitters.add(new ParticleEmitter());
	}

	public void load(Context context, String path) {
	}

	public List<ParticleEmitter> getEmitters() {
		return mEmitters;
	}

	public void setPosition(float x, float y) {
	}

	public void start() {
	}

	public void draw(SpriteBatch batch, float delta) {
	}

	public boolean isComplete() {
		return true;
	}

	public void dispose() {
	}
}
