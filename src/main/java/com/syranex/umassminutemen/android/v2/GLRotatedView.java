/*
 * Animates a switch between two views as a cube turning about its horizontal axis, drawn with
 * OpenGL ES 1.0. rotateUp or rotateDown captures both views as 1024x256 bitmaps and starts an
 * IAnimation. That animation reaches aniStart, the matching progress method and aniEnd by
 * reflection. The progress methods set angle, which the renderer reads on every frame. The
 * renderer uploads the two bitmaps as textures in onSurfaceChanged, so they must be set before
 * that runs. It draws them on two faces and hides both real views after its first frame, and
 * aniEnd shows the destination view again.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syranex.umassminutemen.android.animation.IAnimation;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRotatedView extends GLSurfaceView {
	/**
	 * Passed to IAnimation as the length of each rotation.
	 */
	private static long ANI_DURATION = 750;
	private static float _a = 1.0f;
	private static float _near = 0.01f;
	/**
	 * _csize is 0.0025, the full width and height of the view frustum at the near plane.
	 */
	private static float _csize = _near / 4;
	
	private CubeRotateRenderer renderer;
	private IAnimation animation;

	private float angle = 0;
	private Bitmap srcBitmap = null;
	private Bitmap dstBitmap = null;
	private View srcView;
	private View dstView;
	
	public GLRotatedView(Context context) {
		super(context);

		init();
	}

	public GLRotatedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void rotateUp(View source, View dest){
		// 1024 and 256 are powers of two, which OpenGL ES 1.0 textures need.
		srcBitmap = VerveUtils.getResizedBitmap(VerveUtils.grab(source), 1024,256);
		dstBitmap = VerveUtils.getResizedBitmap(VerveUtils.grab(dest), 1024,256);
		
		srcView = source;
		dstView = dest;
		
		Method progressMethod = null;
		Method startMethod = null;
		Method endMethod = null;
		try {
			// The parameter is looked up as Double.class, so the progress method must take a boxed
			// Double; a primitive double would not be found. A failed lookup is printed and null
			// is passed on.
			progressMethod = GLRotatedView.class.getMethod("aniUpProgress", Double.class);
			startMethod = GLRotatedView.class.getMethod("aniStart");
			endMethod = GLRotatedView.class.getMethod("aniEnd");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		animation = new IAnimation(this, progressMethod, this, startMethod, this, endMethod, ANI_DURATION);
        animation.run();
	}
	
	public void rotateDown(View source, View dest){
		// The captures are swapped, so the source goes on the bottom face and the destination on
		// the front face, and the angle runs back from -90 to 0.
		dstBitmap = VerveUtils.getResizedBitmap(VerveUtils.grab(source), 1024,256);
		srcBitmap = VerveUtils.getResizedBitmap(VerveUtils.grab(dest), 1024,256);
		
		srcView = source;
		dstView = dest;
		
		Method progressMethod = null;
		Method startMethod = null;
		Method endMethod = null;
		try {
			progressMethod = GLRotatedView.class.getMethod("aniDownProgress", Double.class);
			startMethod = GLRotatedView.class.getMethod("aniStart");
			endMethod = GLRotatedView.class.getMethod("aniEnd");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		animation = new IAnimation(this, progressMethod, this, startMethod, this, endMethod, ANI_DURATION);
        animation.run();
	}
	
	public void aniUpProgress(Double proc){
		// Ease-out curve: at proc 0.5 it gives 1 - 0.25 = 0.75, so the angle is -67.5 degrees, and
		// it reaches -90 at proc 1.
		double _proc = 1.0 - (1.0 - proc) * (1.0 - proc);
		angle = - (float) (90.0 * _proc);
	}
	
	public void aniDownProgress(Double proc){
		double _proc = 1.0 - (1.0 - proc) * (1.0 - proc);
		// At proc 0.5 this gives -90 + 67.5 = -22.5 degrees, ending at 0 where the front face
		// faces the viewer.
		angle = - 90.0f + (float) (90.0 * _proc);
	}
	
	public void aniEnd(){
		// View.post runs the show on the UI thread, and postInvalidate asks for one more frame at
		// the final angle.
		post(new Runnable() {
			@Override
			public void run() {
				VerveUtils.showView(dstView);
			}
		});
		
		postInvalidate();
	}
	
	public void aniStart(){
	}
	
	private void init() {
		renderer = new CubeRotateRenderer();
		setRenderer(renderer);
	}

	private class CubeRotateRenderer implements Renderer {
		/**
		 * Set false after the first frame and never set back, so the real views are hidden only
		 * after the first frame this renderer draws.
		 */
		private boolean firstRun = true;
		private FloatBuffer _vertexBuffer;
		private FloatBuffer _textureBuffer;
		
		/**
		 * Twelve vertices as two triangles per face: the first six form the front face at z = 0.5,
		 * the next six the bottom face at y = -0.5.
		 */
		private float[] _vertices = { 
				-0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f,
				0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f,
				-0.5f, -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f,
		};

		/**
		 * The starting values are replaced by real ids from glGenTextures in onSurfaceChanged.
		 */
		private int[] _textureIds = { 0, 1};

		/**
		 * Two coordinates per vertex, with the same mapping for both faces so each bitmap fills
		 * its face.
		 */
		private float[] _textures = { 
				0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f
		};
		
		private float _width = 1.0f;
		private float _height = 1.0f;
		
		public CubeRotateRenderer() {
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Four bytes per float, in a direct buffer with native byte order, as the GL pointer
			// calls require.
			ByteBuffer vbb = ByteBuffer.allocateDirect(_vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			_vertexBuffer = vbb.asFloatBuffer();
			_vertexBuffer.put(_vertices);
			// Rewinding to 0 makes GL read the array from its start.
			_vertexBuffer.position(0);
			
			ByteBuffer tbb = ByteBuffer.allocateDirect(_textures.length * 4);
			tbb.order(ByteOrder.nativeOrder());
			_textureBuffer = tbb.asFloatBuffer();
			_textureBuffer.put(_textures);
			_textureBuffer.position(0);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			// With counter-clockwise fronts and back-face culling, only the faces turned toward
			// the viewer are drawn.
			gl.glEnable(GL10.GL_CULL_FACE);
			
			gl.glFrontFace(GL10.GL_CCW);
			gl.glCullFace(GL10.GL_BACK);
		}

		public void onDrawFrame(GL10 gl) {
			gl.glEnable(GL10.GL_TEXTURE_2D);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			// Example: _csize / _near = 0.25, so the shift is 1 / 0.25 + 0.5 = 4.5. The front face
			// at z = 0.5 is then 4 units away, where the frustum's half height 0.125 × 4 = 0.5
			// matches the face exactly.
			gl.glTranslatef(0.0f, 0.0f, -(_a / (_csize / _near) + _a / 2));
			// A negative angle turns the bottom face toward the viewer; at -90 it fully replaces
			// the front face.
			gl.glRotatef(angle, 1.0f, 0, 0);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureIds[0]);
			// The front face uses texture 0 (srcBitmap) and the bottom face texture 1 (dstBitmap).
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureIds[1]);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 6, 6);

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			if(firstRun){
				firstRun = false;
				// The real views are hidden only after the cube has drawn, so the switch shows no
				// gap.
				post(new Runnable() {
					@Override
					public void run() {
						VerveUtils.hideView(srcView);
						VerveUtils.hideView(dstView);
					}
				});
				postInvalidate();
			}
		}
		
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			_width = width;
			_height = height;
			
			// Textures are deleted and recreated on every surface change, which also uploads the
			// current bitmaps again.
			gl.glDeleteTextures(2, _textureIds, 0);
			gl.glGenTextures(2, _textureIds, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureIds[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			
			// A null bitmap leaves the texture without an image.
			if(srcBitmap != null)
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, srcBitmap, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureIds[1]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			
			if(dstBitmap != null)
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, dstBitmap, 0);
				
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The frustum is square (±0.00125), so the picture is stretched to whatever aspect
			// ratio the viewport has.
			gl.glFrustumf(-_csize / 2, _csize / 2, -_csize / 2, _csize / 2, _near, 100.0f);
			gl.glViewport(0, 0, (int)_width, (int)_height);
		}
	}
}
