/*
 * Draws onto an Android Canvas with integer coordinates, anchor flags and one current color. The
 * bitmap and canvas constructors set the clip to the whole canvas; the no-argument one starts with
 * an empty clip and needs setCanvas before any drawing. The clip is kept twice, as m_ClipRect and
 * m_Region, and fillRect narrows the canvas clip to each rectangle and then restores it from them.
 * Colors are stored as ARGB ints and applied through drawColor or the shared Paint.
 */
package ua.elvavik.smile0;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics
{
    public static final int SOLID = 0;
    public static final int DOTTED = 1;
    /**
     * Anchor bits combine with |; drawImage honors HCENTER, VCENTER, RIGHT and BOTTOM,
     * drawSubstring HCENTER, RIGHT, TOP and BOTTOM, and without them x and y are the left edge and
     * the top or baseline.
     */
    public static final int TOP = 16;
    public static final int BASELINE = 64;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int VCENTER = 2;
    public static final int HCENTER = 1;
    public static final int BOTTOM = 32;
    
    private Bitmap m_Bitmap;
    private Canvas m_Canvas;
    
    /**
     * ARGB; setColor forces alpha to FF, setColorARGB keeps the alpha given.
     */
    private int m_Color;
    /**
     * Running sum of all translate calls since the last setCanvas.
     */
    private int m_TransX, m_TransY;
    
    /**
     * Scratch rectangle reused by fillRect and drawImage.
     */
    private RectF m_Rect;
    /**
     * Kept in step with m_Region; fillRect restores the canvas clip from both.
     */
    private RectF m_ClipRect;
    
    private Paint m_Paint = null;
    private Region m_Region = null;
    private Matrix m_Matrix = null;
    
    private Font m_CurrFont = null;
    
    Graphics() {
    	
    	initGraphics();
    }
    
    Graphics(Bitmap bitmap) {
   
    	m_Bitmap = bitmap;
    	m_Canvas = new Canvas(bitmap);
    	
    	if(m_Canvas!=null) {
    		initGraphicsWithParams();
    	} else { 
    		initGraphics(); 
    	}
    }

    Graphics(Canvas canvas) {
    	
    	m_Canvas = canvas;	
    	
    	if(m_Canvas!=null) {
    		initGraphicsWithParams();
    	} else { 
    		initGraphics(); 
    	}
    }
    
    
    /**
     * Clip and region cover the whole canvas, translation starts at zero.
     */
    private void initGraphicsWithParams() {
    	
    	m_Rect = new RectF(0, 0, m_Canvas.getWidth(), m_Canvas.getHeight());
        m_ClipRect = new RectF(0, 0, m_Canvas.getWidth(), m_Canvas.getHeight());
        m_Paint = new Paint();
        m_Region = new Region();
        m_Region.set(0, 0, m_Canvas.getWidth(), m_Canvas.getHeight());
        m_Matrix = new Matrix();
        m_Matrix.reset();
        
        m_TransX=0;
        m_TransY=0;
    	
    }
    
    
    /**
     * Zero-size clip for a Graphics with no canvas yet.
     */
    private void initGraphics() {
    	
    	m_Rect = new RectF(0, 0, 0, 0);
        m_ClipRect = new RectF(0, 0, 0, 0);
        m_Paint = new Paint();
        m_Region = new Region();
        m_Region.set(0, 0, 0, 0);
        m_Matrix = new Matrix();
        m_Matrix.reset();
        
        m_TransX=0;
        m_TransY=0;        
    }
    
    
    /**
     * Resets clip to the new canvas bounds and translation to zero; the canvas's own matrix is not
     * changed here.
     */
    public void setCanvas(Canvas canvas) {
    	
    	m_Canvas = canvas;
    	
    	m_Rect.set(0, 0, getWidth(), getHeight());
        m_ClipRect.set(0, 0, getWidth(), getHeight());
        
        m_Region.set(0, 0, getWidth(), getHeight());        
        
        m_TransX = 0;
        m_TransY = 0;
    }
    
    public Canvas getCanvas() {
    	
    	return m_Canvas;
    }
    
    
    final int getWidth() {
    	return m_Canvas.getWidth();
    }
  
    
    final int getHeight() {
    	return m_Canvas.getHeight();
    }
    
    
    /**
     * Replaces the clip rather than intersecting it with the old one.
     */
    final void setClip(int x, int y, int w, int h) {
    	
    	m_ClipRect.set(x, y, x+w, y+h);
    	
    	m_Region.set(x, y, x+w, y+h);
    	m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
    	m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
    	
    }
    
    
    /**
     * Takes 0xRRGGBB; the top byte is dropped and alpha made opaque, so 0x80FF0000 becomes
     * 0xFFFF0000.
     */
    final void setColor(int rgb) {
    	int r = (rgb >> 16) & 0xFF;
    	int g = (rgb >> 8) & 0xFF;
    	int b = (rgb & 0xFF);
    	
    	setColor(r,g,b);
    }
    
    
    final void setColor(int red, int green, int blue) {
    	// Example: 255, 128, 0 gives 0xFFFF8000.
    	m_Color = 0xFF000000 + ((red & 0xFF) << 16) + ((green & 0xFF) << 8) + ((blue & 0xFF));
    }  
    
   
    final void fillRect(int x, int y, int width, int height) {
    	
    	m_Rect.set(x, y, x+width, y+height);
    	// Starting from the stored clip keeps the fill inside it; drawColor then paints only the
    	// intersection.
    	m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
    	m_Canvas.clipRect(m_Rect, Region.Op.INTERSECT);
    	m_Canvas.drawColor(m_Color);
    	// Puts the stored clip back so later drawing is not confined to this rectangle.
    	m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
    	m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
    	
    }
    
    
    /**
     * A null image or bitmap draws nothing; the whole bitmap is drawn into a rectangle of the
     * image's reported size.
     */
    final void drawImage(Image img, int x, int y, int anchor) {
    	

    	if (img!=null) {
    		if (img.getBitmap()!=null) {
    	
	    	int offx = 0;
	    	int offy = 0;
	    	
	    	int ix, iy;
	    	
	    	// Example: a 100x40 image at (50,50) with HCENTER|VCENTER covers (0,30) to (100,70).
	    	if ( (anchor & HCENTER) == HCENTER )  offx -= img.getWidth() >> 1;
	    	if ( (anchor & VCENTER) == VCENTER )  offy -= img.getHeight() >> 1;
	    	if ( (anchor & RIGHT) == RIGHT )  offx -= img.getWidth();
	    	if ( (anchor & BOTTOM) == BOTTOM )  offy -= img.getHeight();
	    	
	    	ix = x + offx;
	    	iy = y + offy;
	    	
	    	m_Rect.set(ix, iy, ix + img.getWidth(), iy + img.getHeight());
	
	    	
	      	m_Canvas.drawBitmap(img.getBitmap(), null, m_Rect, null);
    		}	    	
    	}
   	
    }
    
    
    final void drawLine (int x1, int y1, int x2, int y2) {
    	
    	m_Paint.setColor(m_Color);
    	m_Canvas.drawLine(x1, y1, x2, y2, m_Paint);
    }
    
    
    /**
     * Four one-pixel fills outline width+1 by height+1 pixels; the bottom edge is one longer so it
     * reaches the right edge's column.
     */
    final void drawRect (int x, int y, int width, int height) {
    	this.fillRect(x, y, width, 1);
    	this.fillRect(x, y+height, width+1, 1);
    	
    	this.fillRect(x, y, 1, height);
    	this.fillRect(x+width, y, 1, height);
    }
    
    
    /**
     * rgbData holds ARGB ints, and processAlpha decides whether their alpha is used.
     */
    final void drawRGB (int[] rgbData, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
    	m_Canvas.drawBitmap(rgbData, offset, scanLength, x, y, width, height, processAlpha, null);
    }
    
    /**
     * Clip getters report the last setClip or setCanvas bounds.
     */
    final int getClipWidth() {
    	return (int)(m_ClipRect.right - m_ClipRect.left);
    }
    
    
    final int getClipHeight() {
    	return (int)(m_ClipRect.bottom - m_ClipRect.top);
    }
    
    final int getClipX() {
    	return (int)(m_ClipRect.left);
    }
    
    final int getClipY() {
    	return (int)(m_ClipRect.top);
    }
    
  
    final int getColor() {
    	return m_Color;
    }
    
    
    final int getTranslateX() {
    	return m_TransX;
    }
    
    final int getTranslateY() {
    	return m_TransY;
    }
    
   
    /**
     * Example: translate(10,0) then translate(5,5) gives 15,5; the canvas matrix is replaced by
     * that pure translation.
     */
    final void translate(int x, int y) {
    	
    	m_TransX += x;
    	m_TransY += y;
    	
    	m_Matrix.reset();
    	m_Matrix.postTranslate(m_TransX, m_TransY);
    	m_Canvas.setMatrix(m_Matrix);
    }
    
       
    final void setColorARGB(int color) {
    	
    	m_Color = color;
    }
    
    
    final void setFont(Font font) {
    	m_CurrFont = font;
    }
   
    
    final void drawString(String str, int x, int y, int anchor) {
    	drawSubstring(str, 0, str.length(), x, y, anchor);
    }
    
    
    /**
     * x and y are the anchor point, and without TOP or BOTTOM y is the baseline.
     */
    final void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
    	m_Paint.setColor(m_Color);
    	String s = str.substring(offset, offset+len);
    	// Example: HCENTER for text 60 wide at x 100 draws from 70.
    	if ((anchor & HCENTER) != 0) x -= (int) m_Paint.measureText(s) >> 1;
    	else if ((anchor & RIGHT) != 0) x -= (int) m_Paint.measureText(s);
    	// ascent is negative, so TOP moves the text down below y; BOTTOM subtracts the positive
    	// descent and moves it up.
    	if ((anchor & TOP) != 0) y -= (int) m_Paint.ascent();
    	else if ((anchor & BOTTOM) != 0) y -= (int) m_Paint.descent();
    	m_Canvas.drawText(s, x, y, m_Paint);    		
    }
}
