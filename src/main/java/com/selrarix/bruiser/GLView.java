/*
 * A GLSurfaceView with only the layout-inflation constructor; it sets no renderer, so its user
 * must call setRenderer.
 */
package com.selrarix.bruiser;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

// The game view of layout main, the surface the native engine draws on.
public class GLView extends GLSurfaceView 
{
	public GLView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
