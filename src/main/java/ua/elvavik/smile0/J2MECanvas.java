package ua.elvavik.smile0;

import android.graphics.Bitmap;

/**
 * MIDP Canvas: paints into an offscreen picture of the draw size, which GameView shows scaled.
 */
public abstract class J2MECanvas {
	Bitmap bitmap;
	Graphics graphics;
	boolean need_repaint = false;

	J2MECanvas() {
		bitmap = Bitmap.createBitmap(AndroidUtils.drawWidth, AndroidUtils.drawHeight, Bitmap.Config.ARGB_8888);
		graphics = new Graphics(bitmap);
	}

	abstract void paint(Graphics g);

	int getWidth() {
		return bitmap.getWidth();
	}

	int getHeight() {
		return bitmap.getHeight();
	}

	void repaint() {
		need_repaint = true;
	}

	/**
	 * Paints at once on the calling thread, then asks the view to show the picture.
	 */
	void serviceRepaints() {
		if (!need_repaint) return;
		need_repaint = false;
		synchronized (bitmap) {
			graphics.setClip(0, 0, getWidth(), getHeight());
			paint(graphics);
		}
		if (GameView.instance != null) GameView.instance.postInvalidate();
	}

	protected void keyPressed(int keyCode) { }
	protected void keyReleased(int keyCode) { }
	protected void pointerPressed(int x, int y) { }
	protected void pointerDragged(int x, int y) { }
	protected void pointerReleased(int x, int y) { }
	protected void showNotify() { }
	protected void hideNotify() { }
}
