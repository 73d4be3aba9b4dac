/*
 * Shows the current MIDP canvas on the Android screen and turns Android input into calls on it.
 * onDraw takes Display.instance.current and stretches its offscreen bitmap by AndroidUtils.scale.
 * Key events become MIDP key codes through midpKey, and touches become pointer calls divided back
 * into draw coordinates. The static instance lets J2MECanvas.serviceRepaints ask this view to
 * redraw after it paints.
 */
package ua.elvavik.smile0;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current canvas scaled by AndroidUtils.scale and hands it keys and touches as MIDP
 * key codes and pointer calls in draw coordinates.
 */
public class GameView extends View {
	static int screenWidth;
	static int screenHeight;
	static GameView instance;
	Context mContext;
	private final Rect dst = new Rect();

	GameView(Context context) {
		super(context);
		instance = this;
		mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		J2MECanvas c = Display.instance == null ? null : Display.instance.current;
		if (c == null) return;
		// The canvas paints into this bitmap under the same lock in serviceRepaints, so a frame is
		// never shown half drawn.
		synchronized (c.bitmap) {
			dst.set(0, 0, c.getWidth() * AndroidUtils.scale, c.getHeight() * AndroidUtils.scale);
			canvas.drawBitmap(c.bitmap, null, dst, null);
		}
	}

	/**
	 * MIDP codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 and -7 the soft keys, then the
	 * digits, '*' and '#'. 0 for a key the game has no use for.
	 */
	static int midpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU: return -6;
		case KeyEvent.KEYCODE_BACK: return -7;
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		}
		// Digits become their characters: KEYCODE_5 gives '5', which Game.KeyBit takes as the jump
		// key.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) return '0' + keyCode - KeyEvent.KEYCODE_0;
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int k = midpKey(keyCode);
		J2MECanvas c = Display.instance.current;
		if (k == 0 || c == null) return super.onKeyDown(keyCode, event);
		// Only the first down event is passed on, so a held key stays set until onKeyUp releases
		// it.
		if (event.getRepeatCount() == 0) c.keyPressed(k);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int k = midpKey(keyCode);
		J2MECanvas c = Display.instance.current;
		if (k == 0 || c == null) return super.onKeyUp(keyCode, event);
		c.keyReleased(k);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		J2MECanvas c = Display.instance.current;
		if (c == null) return false;
		// Touches are scaled back to draw size: with scale 3, a touch at x 300 reaches the canvas
		// as 100.
		int x = (int) event.getX() / AndroidUtils.scale;
		int y = (int) event.getY() / AndroidUtils.scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: c.pointerPressed(x, y); break;
		case MotionEvent.ACTION_MOVE: c.pointerDragged(x, y); break;
		case MotionEvent.ACTION_UP: c.pointerReleased(x, y); break;
		}
		return true;
	}
}
