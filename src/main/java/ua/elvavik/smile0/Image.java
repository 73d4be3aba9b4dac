/*
 * Wraps an Android Bitmap with cached width and height, and provides factories that decode
 * resources, byte arrays and streams, build images from ARGB arrays, crop with a 180-degree turn
 * or mirror, and copy. The resource and byte-array decoders first try the raw data, then undo one
 * of two rolling XOR masks in place and retry. Both pass their result through resize, which
 * rescales when AndroidUtils reports res_type 2 and the draw size differs from the configured
 * resolution. Rescaling runs createImageInt to pull pixels with the transform, then resizeImageInt
 * for a width pass and a height pass built on usredn_pix and rezk, then optional corect_noalfa,
 * createRGBImage and mutImage. testRgbAlfa caches in tstRgbA whether translucent drawing blends,
 * and that decides whether partly transparent pixels are kept or snapped.
 */
package ua.elvavik.smile0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	static final String TAG = "IMAGE";

	private Bitmap m_Bitmap;
	/**
	 * Captured from the bitmap in the constructor; getWidth and getHeight return these cached
	 * values.
	 */
	private int m_Width;
	private int m_Height;
	
	/**
	 * Reads width and height from bmp straight away, so a null bitmap, which BitmapFactory returns
	 * when it cannot decode, throws NullPointerException here; the decoding factories rely on that
	 * to fall through to their next attempt.
	 */
	private Image(Bitmap bmp) {
		m_Bitmap = bmp;
		m_Width = m_Bitmap.getWidth();
		m_Height = m_Bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	
	
	/**
	 * Compile-time switch; while true, createDexor3 runs its two unmasking passes.
	 */
	static final boolean Image_dexor = true;
	
	/**
	 * Starting value of the rolling XOR mask used by the fallback decoders; it is a mutable static
	 * shared by every caller.
	 */
	static int xor_start = 100; 
	
	/**
	 * Loads a named resource by trying three decodings in order: the plain stream, the bytes
	 * unmasked with deXorI from xor_start, and the bytes unmasked with deXor keyed by the third
	 * byte minus 3 and decoded from offset 3. Throws IOException when all three fail.
	 */
	public static final Image createImage(String name) throws IOException {
		
		if (null == name) {
			throw new NullPointerException();
		}
		
		Image img2 = null;

		try {
			// Any failure here, including a null bitmap from decodeStream, is swallowed and leaves
			// img2 null so the masked fallbacks run.
			InputStream in = AndroidUtils.getResourceAsStream(name);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			img2 = new Image(bmp);
		}
		catch (Exception e) {
		}

		if (img2 == null) {
			
			// This array is unmasked in place, so each attempt below sees the bytes the previous
			// one left behind.
			byte[] dataPng = AndroidUtils.getResourceAsArray(name);
			if (dataPng != null) {
				try {
					img2 = new Image(BitmapFactory.decodeByteArray(deXorI (dataPng, xor_start), 0, dataPng.length));
				}
				catch (Exception e) {
				}
				if (img2 == null) {
					try {
						// повторный deXorI возвращает исходные данные
						deXorI (dataPng, xor_start);
						// The key comes from the restored third byte; for a byte of 0x50 the mask
						// starts at 0x4D and rises by one per byte, and decoding then skips the
						// three-byte prefix.
						byte[] bd2 = deXor (dataPng, dataPng[2] - 3);
						img2 = new Image(BitmapFactory.decodeByteArray(bd2, 3, dataPng.length-3));
					}
					catch (Exception e) {
					}
				}
			}

		}

		
		if (img2 == null) {
				throw new IOException();
		}

		
		// Rescaling happens only after a successful decode; resize returns img2 unchanged when no
		// scaling applies.
		return resize (img2);
	}

	/**
	 * Same three attempts as the resource loader, but only the first decodes the offset/length
	 * window; both fallbacks decode the whole array from index 0 or 3 and change the caller's
	 * array in place. Throws IllegalArgumentException when none decodes.
	 */
	public static final Image createImage(byte[] dataPng, int offset, int length) {
		
		Image img2 = null;

		if (null == dataPng) {
			throw new NullPointerException();
		}
		// The window must end inside the array; for example, offset 10 with length 20 needs at
		// least 30 bytes.
		if (offset + length > dataPng.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		try {
			Bitmap bmp = BitmapFactory.decodeByteArray(dataPng, offset, length);
			img2 = new Image(bmp);
		}
		catch (Exception e) {
		}
		if (img2 == null && dataPng != null) {
			try {
				img2 = new Image(BitmapFactory.decodeByteArray(deXorI (dataPng, xor_start), 0, dataPng.length));
			}
			catch (Exception e) {
			}
			if (img2 == null) {
				try {
					// повторный deXorI возвращает исходные данные
					deXorI (dataPng, xor_start);
					byte[] bd2 = deXor (dataPng, dataPng[2] - 3);
					img2 = new Image(BitmapFactory.decodeByteArray(bd2, 3, dataPng.length-3));
				}
				catch (Exception e) {
				}
			}
		}
					
		if (img2 == null) {
				throw new IllegalArgumentException();
		}

		return resize (img2);
	}

	/**
	 * XORs every byte in place with a key that starts at the low 8 bits of start_key and rises by
	 * one per byte. The byte counter wraps from 0xFF to 0x00 by itself, so start 0xFE masks with
	 * 0xFE, 0xFF, 0x00, 0x01. Returns the same array, so applying it twice with the same key
	 * restores the input.
	 */
	public static final byte[] deXor(final byte[] data, int start_key) {
		int n;
		byte xor;
		start_key = start_key & 0xFF;
		final int len = data.length;
		for (xor = (byte) start_key, n = 0; n < len; n++, xor++) {
			data[n] ^= xor;
		}
		return data;
	}

	/**
	 * Same in-place rolling XOR as deXor, but with an int counter reset to 0 after 255; only its
	 * low 8 bits reach each byte, so a negative start such as -2 masks with 0xFE, 0xFF, 0x00, just
	 * as deXor would.
	 */
	public static final byte[] deXorI(final byte[] inp, int xor) {
		int n;
		final int len = inp.length;
		for (n = 0; n < len; n++) {
			inp[n] ^= xor;
			xor++;
			if (xor > 255) {
				xor = 0;
			}
		}
		return inp;
	}

	
	/**
	 * Unmasks data with deXor from xor_start and decodes the given window. If that fails, it
	 * applies deXorI keyed by the third byte of the already-unmasked array minus 3 and decodes
	 * from three bytes further on. data is changed in place, including by createImage's own
	 * fallbacks, and the result is null when nothing decodes.
	 */
	static Image createDexor3(final byte data[], int offset, int length) {
	
		Image img = null;
		
		if (Image_dexor) {

			try {
				img = Image.createImage(Image.deXor(data, xor_start), offset, length);
			}
			catch (Exception e) {
			}
			if (img == null) {
				try {
					img = Image.createImage(Image.deXorI (data, data[2] - 3), offset + 3, length - 3);
				}
				catch (Exception e) {
				}
			}
			
		}
		return img;
		
	}

	/**
	 * Scales only when AndroidUtils.res_type is 2 and the draw size differs from the selected
	 * entry of AndroidUtils.res. Each side scales by drawSize / resSize in integer math, so a
	 * 100-pixel-wide image with res width 240 and draw width 480 becomes 200 wide. Scaling
	 * failures are swallowed and leave the image unchanged.
	 */
	static Image resize (Image img) {
	
		if (AndroidUtils.res_type == 2 && img != null) {
			int index = AndroidUtils.res.idx;
			int res_w = AndroidUtils.res.w[index];
			int res_h = AndroidUtils.res.h[index];
			if (res_w != AndroidUtils.drawWidth || res_h != AndroidUtils.drawHeight) {
				try {
						// Multiplying before dividing keeps the ratio from being truncated to a
						// whole number first.
						img = Image.resizeImage(img, 0, 0, img.getWidth(), img.getHeight(), (AndroidUtils.drawWidth * img.getWidth()) / res_w,
										(AndroidUtils.drawHeight * img.getHeight()) / res_h, 0, true, true);
				}
				catch (Exception e) {
				}
			}
		}
		
		return img;

	}

	/**
	 * Создает копию изображения.
	 * 
	 * @param image Исходное изображение
	 * 
	 * @return Новый объект Image
	*/
	public static final Image createImage(Image image) {
		return new Image(Bitmap.createBitmap(image.m_Bitmap));
	}

	/**
	 * Crops the region and applies the transform through a Matrix in one createBitmap call; any
	 * other transform code leaves the crop unturned.
	 */
	public static final Image createImage(Image image, int x, int y, int width, int height, int transform) {

		Matrix mat = new Matrix();
		mat.reset();
		// The same codes as createImageInt: 1 turns by 180 degrees, 2 mirrors.
		if (transform == 1) mat.postRotate(180);
		else if (transform == 2) mat.postScale(-1, 1);

		Bitmap bmp = Bitmap.createBitmap(image.m_Bitmap, x, y, width, height, mat, false);
		return new Image(bmp);
	}
	
	/**
	 * Создает изображение, декодируя данные из потока.
	 * 
	 * @param input поток с данными изображения
	 * @return Image 
	 */
	public static final Image createImage(InputStream input) {

		// The stream is neither closed nor reset here; a stream that does not decode makes the
		// constructor throw NullPointerException.
		Bitmap bmp = BitmapFactory.decodeStream(input);

		return new Image(bmp);
	}
	/**
	 * Создает пустое (все пиксели прозрачные) изображение 
	 * заданной ширины и высоты. 
	 * 
	 * @param w Ширина создаваемого изображения
	 * @param h Высота создаваемого изображения 
	 * @return Пустое Image
	 */
	public static final Image createImage(int w, int h) {

		// A bitmap created this way is mutable, and mutImage, testRgbAlfa and createImageInt draw
		// onto such images.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		return new Image(bmp);
	}
		
	/**
	 * Создает новое изображение на основе заданных цветовых данных.
	 * 
	 * @param rgb Массив значений цвета в формате 0xAARRGGBB
	 * @param width Ширина результирующего изображения
	 * @param height Высота результирующего изображения
	 * @param processAlpha Если false, альфа-канал в массиве заменяется на непрозрачный 
	 * @return Image 
	 */
	public static final Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		
		if (!processAlpha) {
			final int alpha = 0xFF000000;
			// Rewrites the caller's array in place, keeping RGB and forcing alpha to 0xFF; for
			// example, 0x12345678 becomes 0xFF345678.
			for (int i = rgb.length - 1; i >= 0; i--) {
				rgb[i] = (rgb[i] & 0x00FFFFFF) | alpha;
			}
		}
				
		// Bitmaps built from an int array are immutable, which is why resizeImage converts its
		// result with mutImage when the source was mutable.
		Bitmap bmp = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);

		return new Image(bmp);
	}

	public final Graphics getGraphics() {
		// Every call builds a new Graphics over the shared m_Bitmap, not over a copy.
		return new Graphics(m_Bitmap);
	}

	/**
	 * Возвращает значение высоты Image в пикселях
	 * 
	 * @return Высота
	 */
	public final int getHeight() {
		return m_Height;
	}

	/**
	 * Возвращает значение ширины Image в пикселях
	 * 
	 * @return Ширина
	 */
	public final int getWidth() {
		return m_Width;
	}

	/**
	 * Копирует пиксели прямоугольной области изображения в массив
	 * в формате 0xAARRGGBB.
	 
	 * @param  rgb Массив, куда помещаются пиксели
	 * @param  offset Смещение в массиве rgb для первого пикселя
	 * @param  scanLength Количество элементов в массиве rgb между соседними строками
	 * @param  x X координата левого верхнего угла области
	 * @param  y Y координата левого верхнего угла области
	 * @param  w Ширина области
	 * @param  h Высота области
	 */
	public final void getRGB(int[] rgb, int offset, int scanLength, int x, int y, int w, int h) {
		m_Bitmap.getPixels(rgb, offset, scanLength, x, y, w, h);
	}

	/**
	 * Возвращает истину, если изображение является мутабельным (изменяемым).
	 * @return true если изображение изменяемое, false иначе
	 */
	public final boolean isMutable() {
		return m_Bitmap.isMutable();
	}

	/**
	 * Cached result of testRgbAlfa: 0 means untested, 1 means translucent drawing blends, and -1
	 * means it does not or the test threw.
	 */
	static int tstRgbA = 0;

	/**
	 * Draws a 2x2 image of half-transparent white (alpha 0x80) over a black-filled 2x2 image and
	 * reads back the first pixel. The blue byte must land strictly between 16 and 224, and the
	 * display must report more than two alpha levels. The test runs once; later calls answer from
	 * tstRgbA.
	 */
	static final boolean testRgbAlfa () {
		
		if (tstRgbA == 0) {
				
			int w = 2;
			int h = 2;
			
			int[] tt1 = new int[w * h];
			
			for (int i=0; i<tt1.length; i++) {
				tt1[i] = 0x80FFFFFF;
			}
			
			Image ti1 = Image.createRGBImage (tt1, w, h, true);
			Image ti2 = Image.createImage(w, h);
			Graphics g2 = ti2.getGraphics();
			g2.setClip(0, 0, w, h);
			g2.setColor(0x00000000);
			g2.fillRect(0, 0, w, h);
			g2.drawImage(ti1, 0, 0, 20);
			
			int[] tt2 = new int[w * h];
			
			ti2.getRGB(tt2, 0, w, 0, 0, w, h);
			
			try {
				// Полупрозрачный белый поверх черного должен дать промежуточный оттенок,
				// иначе рисование с альфой не работает
				
				int a0 = (tt2[0] & 0xFF);
				
				tstRgbA = ((a0 > 16 && a0 < 224) && (Display.getDisplay(NET_Lizard.instance).numAlphaLevels() > 2)) ? 1 : -1;
				
			}
			catch (Exception e) {
				tstRgbA = -1;
			}
			
		}
		
		return (tstRgbA > 0); 
		
	}
		
	/**
	 * Shortcut with defcol -1, so corect_noalfa snaps partial alpha to fully clear or fully opaque
	 * instead of blending with a colour.
	 */
	static final Image resizeImage(Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup) {
		return resizeImage (in, x, y, wi, hi, wo, ho, transform, processAlpha, sup, -1 );
	}
	
	/**
	 * Cuts the wi x hi region at (x, y), applies the transform, scales it to wo x ho and returns a
	 * new Image. With no offset, no size change and no transform, the input object itself is
	 * returned.
	 */
	static final Image resizeImage(Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup, int defcol) {

		boolean alfa2 = false;
		
		// Mutable sources lose alpha handling: their pixels are read as drawn, and the result is
		// made mutable again at the end.
		if (in.isMutable()) {
			processAlpha = false;
		}
		
		boolean ismut = in.isMutable();
					
		if (x == 0 && y == 0 && wo == wi && ho == hi && transform == 0) {
			return in;
		}
		
		if (processAlpha) {
			try {
				alfa2 = testRgbAlfa();
			}
			catch (Exception e) {
			}
		}
		
		int[] sprite = createImageInt(in, x, y, wi, hi, transform, processAlpha);

		if (wo != wi || ho != hi) {
			// Passes true for alfa2 so scaled pixels keep their blended alpha; the choice between
			// keeping partial alpha and snapping it is left to corect_noalfa below. When
			// processAlpha is false, any zero alpha this produces is overwritten with 0xFF by
			// createRGBImage.
			sprite = resizeImageInt (sprite, wi, hi, wo, ho, sup, processAlpha, true);
		}
		
		// Без поддержки полупрозрачности частично прозрачные пиксели приводятся к допустимым значениям
		if (processAlpha && !alfa2 && sup) {
			corect_noalfa (sprite, defcol);
		}
		
		Image otp = Image.createRGBImage(sprite, wo, ho, processAlpha);
		
		sprite = null;
		
		if (ismut) {
			otp = mutImage (otp);
		}
		
		return otp;

	}

	/**
	 * Copies an immutable image onto a new mutable one of the same size by drawing it over a black
	 * fill. Returns null when inp is null or already mutable, and returns inp itself if the copy
	 * runs out of memory.
	 */
	static final Image mutImage (Image inp) {
		Image otp = null;

		if (inp != null && !inp.isMutable()) {
			try {
					otp = Image.createImage(inp.getWidth(), inp.getHeight());
					Graphics gh = otp.getGraphics();
					gh.setClip(0, 0, inp.getWidth(), inp.getHeight());
					gh.setColor(0x00000000);
					gh.fillRect(0, 0, inp.getWidth(), inp.getHeight());
					gh.drawImage(inp, 0, 0, 20);
			}
			catch (java.lang.OutOfMemoryError e) {
					otp = inp;
			}
		}
		
		return otp;
		
	}

	/**
	 * Maps a signed byte value to 0..255; for example, -1 becomes 255 and -128 becomes 128.
	 */
	static int asmm (final int i) {
		return (i < 0) ? (i + 256) : i;
	}	

	/**
	 * Leaves fully clear and fully opaque pixels alone. For partial alpha with defcol below 0,
	 * alpha up to 0x40 becomes fully clear and anything higher becomes opaque with the same RGB.
	 * With defcol 0 or more, the colour is blended over defcol with weights 256 - A and A, so
	 * alpha 0x80 red 0xFF over black gives opaque red 0x7F; alpha below 8 still becomes clear.
	 */
	static final int corect_noalfa(int dat, int defcol) {

		int prc_full = 256;
		
		int A = (dat >> 24) & 0xFF;
		
		if (A > 0 && A < 0xFF) {
			
			if (defcol < 0) {
				if (A <= 0x40) {
					dat = 0x00000000;
				}
				else {
					dat = dat | 0xFF000000;
				}				
			}
			else {
				
				// смешивание с цветом фона defcol
				int a0 = prc_full - A;
				int a1 = A;
	 
				long r0 = (long) (((defcol >> 16) & 0x000000FF) * a0);
				long g0 = (long) (((defcol >> 8) & 0x000000FF) * a0);
				long b0 = (long) ((defcol & 0x000000FF) * a0);
				
				int sprcol = dat;
				long r1 = (long) (((sprcol >> 16) & 255) * a1);
				long g1 = (long) (((sprcol >> 8) & 255) * a1);
				long b1 = (long) ((sprcol & 255) * a1);

				int r = (int) ((r0 + r1) >> 8);
				int g = (int) ((g0 + g1) >> 8);
				int b = (int) ((b0 + b1) >> 8);

				if (A < 8) {
					dat = 0x00000000;
				}
				else {
					dat = 0xFF000000 | (r << 16) | (g << 8) | b;
				}
				
			}
			
		}

		return dat;
	}

	/**
	 * Applies the single-pixel rule to each element in place.
	 */
	static final void corect_noalfa(int[] sprite, int defcol) {
		
		for (int i=0; i<sprite.length; i++) {
	
			sprite[i] = corect_noalfa (sprite[i], defcol);
			
		}
		
	}

	/**
	 * Integer division that truncates toward zero; a del of 0 throws ArithmeticException.
	 */
	static final int deleniye (final int a, final int del) {
		return a / del;
		
	}

	/**
	 * Delegates with rezk set to true, so fractions near either edge are snapped by rezk.
	 */
	static final int[] resizeImageInt(int[] inp, int wi, int hi, int wo, int ho, boolean sup, boolean processAlpha, boolean alfa2) {
		
		return resizeImageInt(inp, wi, hi, wo, ho, sup, processAlpha, alfa2, true);
		
	}

	/**
	 * Scales a wi x hi ARGB array to wo x ho in two passes: first rows to width wo into tmp, with
	 * height still hi, then columns of tmp to height ho into a new array. Returns inp unchanged
	 * when the sizes match or inp is null, and returns tmp directly when only the width changes.
	 * With sup false, each output pixel copies one source pixel. With sup true, spans of several
	 * source pixels are averaged and single steps are interpolated with usredn_pix.
	 */
	static final int[] resizeImageInt(int[] inp, int wi, int hi, int wo, int ho, boolean sup, boolean processAlpha, boolean alfa2, boolean rezk) {
		
		if (wo == wi && ho == hi) {
			return inp;
		}
		
		if (inp == null) {
			return inp;
		}

		int defrezk = 0;
		int defrezk0 = defrezk;
		int defrezk1 = defrezk;

		// Сначала масштабирование по ширине
		int w = wo;
		int h = hi;

		int[] tmp;

		if (w == wi && h == hi) {
			tmp = inp;
		}
		else {

			// Snap threshold from the scale ratio in 1/256 units, taking the smaller side over the
			// larger. Widening 100 to 200 gives k 128 and defrezk 128*15>>5 = 60, so fractions up
			// to 60 become 0 and fractions from 196 become 256.
			if (rezk) {
				int k = w * 256 / wi;
				if (wi < w) {
					k = wi * 256 / w;
				}
				defrezk = k * 15 >> 5;
				defrezk0 = defrezk;
				defrezk1 = defrezk;
			}

			// The intermediate buffer is wo wide and hi tall; its rows use stride w.
			tmp = new int[w * h];

			for (int y=0; y<h; y=y+1) {

				// xio is the last source column consumed by the previous output pixel, and prco is
				// the fraction it left over; both reset for each row.
				int xio = -1;
				int wp = w - 1;
				int tpc = 1;
				int prco = 0;

				for (int x=0; x<w; x=x+1) {

					// Maps output column x to the last source column it covers. With wi 100 and w
					// 200, x values 0..3 give -1 (clamped to 0), 0, 0 and 1. The last output
					// column is pinned to wi - 1.
					int xi = deleniye (((x+1) * wi), w) - 1;

					if (xi < 0) {
						xi = 0;
					}
					if (x == wp) {
						xi = wi - 1;
					}
					if (xi >= wi) {
						xi = wi - 1;
					}

					// kv counts the source columns newly covered by this output pixel; above 1
					// means shrinking over that span, and 0 or 1 means stretching.
					int kv = xi - xio;

					if (sup) {

						long R = 0;
						long G = 0;
						long B = 0;
						long A = 0;

						// Averages the span unless it is exactly two columns with a leftover
						// fraction from the previous pixel, in which case it interpolates instead.
						if (kv > 1 && (kv == 2 && prco > 0) == false) {

							for (int i = xio + 1; i <= xi; i=i+1) {

								int adri = (wi * y) + i;

								int tmpc = inp[adri];

								// When the previous pixel ended part-way, the first column is
								// taken as its right neighbour (prc 256) and the index moves past
								// it.
								if (i == xio + 1 && prco > 0) {

									int prc = 256;

									int pix0 = inp[adri];

									if (i < wi - 1) {
										i++;
									}
									adri = (wi * y) + i;
									int pix1 = inp[adri];

									tmpc = usredn_pix (pix0, pix1, rezk(prc, defrezk0), processAlpha, alfa2);

									int np = 1;

									if (processAlpha) {
										np = (tmpc >> 24) & 255;
										A += np;
									}

									R = R + (((tmpc >> 16) & 255) * (long) np);
									G = G + (((tmpc >> 8) & 255) * (long) np);
									B = B + ((tmpc & 255) * (long) np);

								}

								// The span's last column is replaced by an interpolation toward
								// its right neighbour at this pixel's fractional position, and
								// that fraction is kept in prco for the next pixel.
								if (i == xi) {
									int xip = deleniye (((x+tpc) * 256 * wi), w);
									int prc = xip & 255;
									prco = prc;

									int pix0 = inp[adri];

									if (i < wi - 1) {
										i++;
									}
									adri = (wi * y) + i;
									int pix1 = inp[adri];

									tmpc = usredn_pix (pix0, pix1, rezk(prc, defrezk1), processAlpha, alfa2);

								}

								// With processAlpha, each colour is weighted by the sample's alpha
								// and the alphas are summed; otherwise every sample counts once.
								int np = 1;

								if (processAlpha) {
									np = (tmpc >> 24) & 255;
									A += np;
								}

								R = R + (((tmpc >> 16) & 255) * (long) np);
								G = G + (((tmpc >> 8) & 255) * (long) np);
								B = B + ((tmpc & 255) * (long) np);

							}

							// Two-column spans without alpha are averaged by halving the sums.
							if (kv == 2 && !processAlpha) {
								if (processAlpha) {
									A = A >> 1;
								}
								R = R >> 1;
								G = G >> 1;
								B = B >> 1;
							}
							else {
								if (kv <= 0) {
									A = 0;
								}
								else {
									// Alpha-weighted mean: dividing by the alpha total keeps clear
									// pixels from darkening the colour, and then alpha itself is
									// averaged over kv columns. With an alpha total of 0 the
									// colour sums are also 0, which gives transparent black.
									if (processAlpha) {
										if (A > 0) {
											R = (R / A);
											G = (G / A);
											B = (B / A);
										}
										A /= kv;
									}
									else {
										R /= kv;
										G /= kv;
										B /= kv;
									}
								}
							}

							// alfa2 keeps the averaged alpha; otherwise, with processAlpha, alpha
							// under 128 becomes fully clear and the rest fully opaque.
							if (alfa2) {
								tmp[(y * w) + x] = (int)(A << 24 | R << 16 | G << 8 | B);
							}
							else {
								if (A < 128 && processAlpha) {
									tmp[(y * w) + x] = 0x00000000;
								}
								else {
									// The long mask cast to int yields 0xFF000000 ORed with the
									// channels.
									tmp[(y * w) + x] = (int)(0xFFFFFFFFFF000000L | R << 16 | G << 8 | B);
								}
							}

						}
						else {

							// Fraction in 1/256 of a source column: with wi 100, w 200 and x 2,
							// (3*256*100)/200 = 384, and 384 & 255 = 128, which is halfway between
							// columns 0 and 1.
							int xip = deleniye (((x+tpc) * 256 * wi), w);
							int prc = xip & 255;
							prco = prc;

							int i = xi;
							int adri = (wi * y) + i;
							int pix0 = inp[adri];

							// At the last column the neighbour is the column itself, so usredn_pix
							// returns it unchanged.
							if (i < wi - 1) {
								i++;
							}
							adri = (wi * y) + i;
							int pix1 = inp[adri];

							tmp[(y * w) + x] = usredn_pix (pix0, pix1, rezk(prc, defrezk), processAlpha, alfa2);

						}
					}
					else {
						// Single-sample path: takes the last source column of the span.
						tmp[(y * w) + x] = inp[(y * wi) + xi];
					}

					xio = xi;

				}

			}

		}

		// Затем масштабирование по высоте
		if (wo != w || ho != h) {

			// From here on only tmp is read, so this method no longer needs inp.
			inp = null;

			int[] otp = new int[wo * ho];

			if (rezk) {
				// The same threshold rule applies to the height ratio; shrinking 200 rows to 100
				// gives k 128 and defrezk 60.
				int k = h * 256 / ho;
				if (ho < h) {
					k = ho * 256 / h;
				}
				defrezk = k * 15 >> 5;
				defrezk0 = defrezk;
				defrezk1 = defrezk;
			}

			// Column-by-column mirror of the width pass: yio, prco and the span logic work on rows
			// of tmp, read with stride w and written to otp with stride wo.
			for (int x=0; x<wo; x=x+1) {

				int yio = -1;
				int hop = ho - 1;
				int tpc = 1;
				int prco = 0;

				for (int y=0; y<ho; y=y+1) {

					int yi = deleniye (((y+1) * h), ho) - 1;

					if (yi < 0) {
						yi = 0;
					}
					if (y == hop) {
						yi = h - 1;
					}
					if (yi >= h) {
						yi = h - 1;
					}

					int kv = yi - yio;

					if (sup) {

						long R = 0;
						long G = 0;
						long B = 0;
						long A = 0;

						if (kv > 1 && (kv == 2 && prco > 0) == false) {

							for (int i = yio + 1; i <= yi; i=i+1) {

								int adri = (w * i) + x;

								int tmpc = tmp[adri];

								if (i == yio + 1 && prco > 0) {

									int prc = 256;

									int pix0 = tmp[adri];

									if (i < h - 1) {
										i++;
									}
									adri = (w * i) + x;
									int pix1 = tmp[adri];

									tmpc = usredn_pix (pix0, pix1, rezk(prc, defrezk0), processAlpha, alfa2);

									int np = 1;

									if (processAlpha) {
										np = (tmpc >> 24) & 255;
										A += np;
									}

									R = R + (((tmpc >> 16) & 255) * (long) np);
									G = G + (((tmpc >> 8) & 255) * (long) np);
									B = B + ((tmpc & 255) * (long) np);

								}

								if (i == yi) {
									int yip = deleniye (((y+tpc) * 256 * h), ho);
									int prc = yip & 255;
									prco = prc;

									int pix0 = tmp[adri];

									if (i < h - 1) {
										i++;
									}
									adri = (w * i) + x;
									int pix1 = tmp[adri];

									tmpc = usredn_pix (pix0, pix1, rezk(prc, defrezk1), processAlpha, alfa2);

								}

								int np = 1;

								if (processAlpha) {
									np = (tmpc >> 24) & 255;
									A += np;
								}

								R = R + (((tmpc >> 16) & 255) * (long) np);
								G = G + (((tmpc >> 8) & 255) * (long) np);
								B = B + ((tmpc & 255) * (long) np);

							}

							if (kv == 2 && !processAlpha) {
								if (processAlpha) {
									A = A >> 1;
								}
								R = R >> 1;
								G = G >> 1;
								B = B >> 1;
							}
							else {
								if (kv <= 0) {
									A = 0;
								}
								else {
									if (processAlpha) {
										if (A > 0) {
											R = (R / A);
											G = (G / A);
											B = (B / A);
										}
										A /= kv;
									}
									else {
										R /= kv;
										G /= kv;
										B /= kv;
									}
								}
							}

							if (alfa2) {
								otp[(y * wo) + x] = (int)(A << 24 | R << 16 | G << 8 | B);
							}
							else {
								if (A < 128 && processAlpha) {
									otp[(y * wo) + x] = 0x00000000;
								}
								else {
									otp[(y * wo) + x] = (int)(0xFFFFFFFFFF000000L | R << 16 | G << 8 | B);
								}
							}

						}
						else {

							int yip = deleniye (((y+tpc) * 256 * h), ho);
							int prc = yip & 255;
							prco = prc;

							int i = yi;
							int adri = (w * i) + x;
							int pix0 = tmp[adri];

							if (i < h - 1) {
								i++;
							}
							adri = (w * i) + x;
							int pix1 = tmp[adri];

							otp[(y * wo) + x] = usredn_pix (pix0, pix1, rezk(prc, defrezk), processAlpha, alfa2);

						}
					}
					else {
						otp[(y * wo) + x] = tmp[(yi * w) + x];
					}

					yio = yi;

				}

			}

			inp = otp;

			return inp;

		}

		// The height already matched, so the width-pass buffer is the result.
		inp = tmp;
		
		return inp;

	}

	/**
	 * Snaps a 0..256 fraction to an end when it is within defrezk of it; with defrezk 60, 50
	 * becomes 0, 200 becomes 256 and 128 stays. A defrezk of 0 leaves every value as it is.
	 */
	static final int rezk(int prc, int defrezk) {
		
		// Доли, близкие к краям, округляются до 0 или 256
		if (prc <= defrezk) {
			prc = 0;
		}
		else if (prc >= 256 - defrezk) {
			prc = 256;
		}
		
		return prc;
	}
	
	/**
	 * Blends pix0 and pix1 with weights 256 - prc1 and prc1. With processAlpha and either pixel
	 * not opaque, each colour is also weighted by its own alpha, so a clear pixel lends no colour.
	 * A clear pix0 and an opaque red pix1 at prc1 128 give red 255 with alpha (128*255)>>8 = 127.
	 * The output alpha and the clear/opaque choice follow the same alfa2 rule as usredn_pix.
	 */
	static final int usredn_pix3(int pix0, int pix1, int prc1, boolean processAlpha, boolean alfa2) {
	
		if (pix0 == pix1) {
			return pix0;
		}
		
		final int prc_full = 256;

		int prc0 = prc_full - prc1;

		if (prc0 == 0) {
			return pix1;
		}
		if (prc1 == 0) {
			return pix0;
		}

		long A0 = 0;
		long A1 = 0;
		long A = 0;
		
		if (processAlpha) {
			
			A0 = (((pix0 >> 24) & 255));
	
		}

		long R0 = (((pix0 >> 16) & 255)) * prc0;
		long G0 = (((pix0 >> 8) & 255)) * prc0;
		long B0 = (((pix0) & 255)) * prc0;

		if (processAlpha) {
			
			A1 = (((pix1 >> 24) & 255));
	
		}

		long R1 = (((pix1 >> 16) & 255)) * prc1;
		long G1 = (((pix1 >> 8) & 255)) * prc1;
		long B1 = (((pix1) & 255)) * prc1;

		long r;
		long g;
		long b;

		long Am = 0;
		      
	    // Am is the combined alpha weight; it stays 0 when both pixels are opaque or alpha is
	    // ignored, which selects the plain weighted mix below.
	    if (processAlpha && (A0 < 255 || A1 < 255)) {
			Am = prc0 * A0 + prc1 * A1;
	    }

	    if (processAlpha) {
    		A = (prc0 * A0 + prc1 * A1) >> 8;
	    }

		if (A < 0) A = 0;
		if (A > 255) A = 255;
			
		if (Am > 0) {

			// взвешивание цвета по альфе
			r = ((R0 * A0 + R1 * A1) / Am);
			
			if (r < 0) r = 0;
			if (r > 255) r = 255;
			
			g = ((G0 * A0 + G1 * A1) / Am);

			if (g < 0) g = 0;
			if (g > 255) g = 255;
			
			b = ((B0 * A0 + B1 * A1) / Am);

			if (b < 0) b = 0;
			if (b > 255) b = 255;
	
		}
		else {
						
			r = (R0 + R1) >> 8;

			if (r < 0) r = 0;
			if (r > 255) r = 255;

			g = (G0 + G1) >> 8;
			
			if (g < 0) g = 0;
			if (g > 255) g = 255;

			b = (B0 + B1) >> 8;

			if (b < 0) b = 0;
			if (b > 255) b = 255;
						
    	}
			
		if (alfa2) {
			pix0 = (int)(A << 24 | r << 16 | g << 8 | b);
		}
		else {
			if (A < 128 && processAlpha) {
				pix0 = 0x00000000;
			}
			else {
				pix0 = (int)(0xFFFFFFFFFF000000L | r << 16 | g << 8 | b);
			}
		}
		
		return pix0;
	}

	/**
	 * Linear interpolation from pix0 toward pix1 by prc1/256 on all four channels; equal pixels,
	 * or a prc1 of 0 or 256, return an input unchanged. Each step is shifted as a magnitude, so
	 * rounding goes toward pix0 in both directions: R0 11, R1 0 and prc1 128 give 11 - (1408 >> 8)
	 * = 6, where an arithmetic shift of -1408 would give 5.
	 */
	static final int usredn_pix(int pix0, int pix1, int prc1, boolean processAlpha, boolean alfa2) {
	
		if (pix0 == pix1) {
			return pix0;
		}
		
		final int prc_full = 256;

		if (prc1 == prc_full) {
			return pix1;
		}
		
		if (prc1 == 0) {
			return pix0;
		}
		
		int A0 = (((pix0 >> 24) & 255));
		int R0 = (((pix0 >> 16) & 255));
		int G0 = (((pix0 >> 8) & 255));
		int B0 = (((pix0) & 255));

		int A1 = (((pix1 >> 24) & 255));
		int R1 = (((pix1 >> 16) & 255));
		int G1 = (((pix1 >> 8) & 255));
		int B1 = (((pix1) & 255));

		{

			int dA = A1 - A0;
			int dR = R1 - R0;
			int dG = G1 - G0;
			int dB = B1 - B0;

			dA = dA * prc1;
			dR = dR * prc1;
			dG = dG * prc1;
			dB = dB * prc1;
			
			if (dA < 0) {
				A0 = A0 - ((-dA) >> 8);
			}
			else {
				A0 = A0 + (dA >> 8);
			}

			if (dR < 0) {
				R0 = R0 - ((-dR) >> 8);
			}
			else {
				R0 = R0 + (dR >> 8);
			}

			if (dG < 0) {
				G0 = G0 - ((-dG) >> 8);
			}
			else {
				G0 = G0 + (dG >> 8);
			}
			
			if (dB < 0) {
				B0 = B0 - ((-dB) >> 8);
			}
			else {
				B0 = B0 + (dB >> 8);
			}
			
		}
		
		if (A0 < 0) {
			A0 = 0;
		}
		if (A0 > 255) {
			A0 = 255;
		}

		if (R0 < 0) {
			R0 = 0;
		}
		if (R0 > 255) {
			R0 = 255;
		}

		if (G0 < 0) {
			G0 = 0;
		}
		if (G0 > 255) {
			G0 = 255;
		}

		if (B0 < 0) {
			B0 = 0;
		}
		if (B0 > 255) {
			B0 = 255;
		}
		
		// Alpha is interpolated even without processAlpha; only the alfa2-false branch discards
		// it, making pixels under alpha 128 clear when processAlpha is set and all others opaque.
		if (alfa2) {
			pix0 = A0 << 24 | R0 << 16 | G0 << 8 | B0;
		}
		else {
			if (A0 < 128 && processAlpha) {
				pix0 = 0x00000000;
			}
			else {
				pix0 = 0xFF000000 | R0 << 16 | G0 << 8 | B0;
			}
		}
		
		return pix0;
		
	}
	
	/**
	 * Reads the wo x ho region at (x, y) with getRGB and returns it, or returns null when any
	 * exception occurs. With test_alfa and processAlpha on an immutable image, the array is also
	 * dropped when every pixel is fully opaque, which tells createImageInt to recover transparency
	 * by drawing instead.
	 */
	static final int[] createImageIntAlfa(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha, boolean test_alfa) {
		
		int[] is = null;

		try {
			is = new int[wo * ho];
			
			in.getRGB(is, 0, wo, x, y, wo, ho);
			
			boolean alfa = false;
			
			for (int i = 0; i < is.length; i++) {
				
				// Stops at the first pixel whose alpha is below 0xFF.
				if (((is[i] >> 24) & 0xFF) < 0xFF) {
					alfa = true;
					break;
				}
				
			}
			
			// без прозрачных пикселей результат не возвращается
			if (test_alfa && processAlpha && !in.isMutable()) {
				if (alfa == false) {
					
					is = null;
					
				}
			}
			
		}
		catch (java.lang.Exception e) {
			is = null;
		}
		
		return is;
		
	}

    static long mnj_p;

    static int del_old;
    static int delit_p = 24;

	
	/**
	 * Copies pixels into otpi with alpha scaled by fulafl/256, up to the shorter array's length,
	 * leaving RGB untouched. fulafl 0xFF is treated as 256 so full strength leaves alpha exact;
	 * fulafl 128 turns alpha 200 into 100. Nothing happens when either array is null.
	 */
	static final void ImageAlfaSetInt (int[] srci, int[] otpi, int w, int h, int fulafl) {

		if (srci != null && otpi != null) {

			if (fulafl == 0xFF) {
				fulafl = 256;
			}
				
			int ln = srci.length;
			
			if (ln > otpi.length) {
				ln = otpi.length;
			}

			for (int i=0; i<ln; i++) {
				
				int dt = srci[i];
				int alf = ((dt >> 24) & 255);
				
				alf = (fulafl * alf) >> 8;
				alf = alf & 0xFF;
				
				dt = dt & 0xFFFFFF;
				
				otpi[i] = dt | (alf << 24);
	
			}
			
		}
		
	}
	
	/**
	 * Returns the wo x ho region at (x, y) as ARGB pixels, then applies transform 1 or 2 in place.
	 * Pixels come from createImageIntAlfa when they carry alpha. Otherwise the region is drawn
	 * onto a new mutable image, and, for immutable sources with processAlpha, also onto a white
	 * one to detect transparency.
	 */
	static final int[] createImageInt(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha) {

		int wi = wo;
		int hi = ho;

		Image in1 = in;
			
		int[] is = createImageIntAlfa (in, x, y, wo, ho, transform, processAlpha, true);

		if (is == null) {

			// Immutable sources are first drawn, shifted by -x and -y, onto a black-filled mutable
			// image of the region's size.
			if (!in.isMutable()) {
				in1 = Image.createImage(wi, hi);

				Graphics g1 = in1.getGraphics();

				g1.setColor(0x00000000);
				g1.fillRect(0, 0, wi, hi);
				g1.drawImage(in, -x, -y, 20);
			}

			is = new int[wi * hi];
			in1.getRGB(is, 0, wi, 0, 0, wi, hi);

			if (processAlpha && !in.isMutable()) {

				// прозрачность определяется по разнице отрисовки на черном и белом фоне
				Image in2 = Image.createImage(wi, hi);
				Graphics g2 = in2.getGraphics();
				g2.setColor(0x00FFFFFF);
				g2.fillRect(0, 0, wi, hi);
				g2.drawImage(in, -x, -y, 20);

				int imin2[] = new int[wi * hi];				

				in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
					
				for (int a=0; a<is.length; a++) {
					// Only the blue byte is compared: dark on black (32 or less) and bright on
					// white (223 or more) means the background showed through, so the pixel
					// becomes clear; all others are forced opaque.
					if ((is[a] & 0xFF) <= 32 && (imin2[a] & 0xFF) >= (0xFF - 32)) {
						is[a] = 0x00000000;
					}
					else {
						is[a] = is[a] | 0xFF000000;
					}
				}

			}
			
		}
		
		int[] imin = is;

		is = null;

		// 1: поворот на 180 градусов
		if (transform == 1) {
			int yo = ho-1;
			for (int yi=0; yi<ho; yi++) {
				int xo = wo-1;
				for (int xi=0; xi<wo; xi++) {
					// Swaps index k with its mirror len - 1 - k and returns once the pair meets or
					// crosses the middle; a 2x2 array swaps 0 with 3 and 1 with 2, then stops.
					if (yo * wo + xo <= yi * wo + xi) {
						return imin;
					}
					int tmp = imin[yo * wo + xo];
					imin[yo * wo + xo] = imin[yi * wo + xi];
					imin[yi * wo + xi] = tmp;
					xo--;
				}
				yo--;
			}
		}
		
		// 2: зеркальное отражение по горизонтали
		else if (transform == 2) {
			int yo = 0;
			for (int yi=0; yi<ho; yi++) {
				int xi = 0;
				// Reverses each row in place, swapping outer pairs until they meet; with wo 3,
				// columns 0 and 2 swap and column 1 stays.
				for (int xo = wo-1; xi<wo && xo>xi; xo--) {
					int tmp = imin[yo * wo + xo];
					imin[yo * wo + xo] = imin[yi * wo + xi];
					imin[yi * wo + xi] = tmp;
					xi++;
				}
				yo++;
			}
		}

		return imin;

	}
	
}
