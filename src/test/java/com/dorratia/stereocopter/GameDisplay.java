package com.dorratia.stereocopter;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**The device's display for the game view, the host's part under Robolectric (@Config(shadows = GameDisplay.class)):
a SurfaceView's holder hands out a Canvas over a Bitmap; posting a frame shows it, with the lines of text it drew,
and counts it. show() makes the surface appear as a device does once the view is shown (surfaceCreated,
surfaceChanged), hide() takes it away; the game's own frame loop draws in between. A finger's touches go through the view's dispatchTouchEvent.**/
@Implements(SurfaceView.class)
public class GameDisplay extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static Holder of(SurfaceView view) {
		return ((GameDisplay) Shadow.extract(view)).holder;
	}

	/**Presses a finger on the view at x, y, holds it for the given number of frames and lifts it.**/
	static void touch(SurfaceView view, float x, float y, int frames) {
		finger(view, MotionEvent.ACTION_DOWN, x, y);
		of(view).frames(frames);
		finger(view, MotionEvent.ACTION_UP, x, y);
	}

	/**A finger's touch event (down, move, up) at x, y, dispatched to the view.**/
	static void finger(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static class Holder implements SurfaceHolder {
		private final Set<Callback> callbacks = new CopyOnWriteArraySet<Callback>();
		private Bitmap drawing, shown;
		private List<String> drawingTexts = new ArrayList<String>(), shownTexts = new ArrayList<String>();
		private long posted;

		/**The surface appears with the given size.**/
		void show(int width, int height) {
			drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		/**The surface goes away, as when the app is left.**/
		void hide() {
			for (Callback c : callbacks) c.surfaceDestroyed(this);
		}

		/**Waits until the frame loop has posted n more frames (at most a minute).**/
		synchronized void frames(int n) {
			long target = posted + n;
			long deadline = System.currentTimeMillis() + 60000;
			try {
				while (posted < target) {
					if (System.currentTimeMillis() > deadline) fail("the game posted no frame for a minute");
					wait(100);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		/**Frames until the condition holds (at most the given number of frames).**/
		boolean framesUntil(java.util.function.BooleanSupplier condition, int max) {
			for (int i = 0; i < max; i++) {
				if (condition.getAsBoolean()) return true;
				frames(1);
			}
			return condition.getAsBoolean();
		}

		/**Writes the last shown frame to a PNG file.**/
		synchronized void png(String path) throws IOException {
			try (FileOutputStream out = new FileOutputStream(path)) {
				shown.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		synchronized Bitmap screen() {
			return shown.copy(Bitmap.Config.ARGB_8888, false);
		}

		/**The lines of text the last shown frame drew (drawText).**/
		synchronized List<String> texts() {
			return new ArrayList<String>(shownTexts);
		}

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override
		public Canvas lockCanvas() {
			if (drawing == null) return null;
			drawingTexts.clear();
			return new Canvas(drawing) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawingTexts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}

		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			Bitmap b = shown;
			shown = drawing;
			drawing = b;
			List<String> t = shownTexts;
			shownTexts = drawingTexts;
			drawingTexts = t;
			posted++;
			notifyAll();
		}

		@Override public Rect getSurfaceFrame() { return drawing == null ? new Rect() : new Rect(0, 0, drawing.getWidth(), drawing.getHeight()); }
		@Override public Surface getSurface() { return null; }
	}
}
