/*
 * Picks asset folders that match the screen and opens game resources from them. The constructor
 * lists the asset root and builds a ResFolderList for each of the data, base, res and nores
 * folders, dropping any list that is not valid. It then chooses one subfolder per list and derives
 * an integer scale, and so the drawing size, from the chosen base folder. The res and nores lists
 * are matched against that reduced size, so the constructor must run before any lookup. The static
 * fields hold this state, and getResourceAsStream walks the lists in a fixed order, recording
 * which list it tried last in res_type and stream_path.
 */
package ua.elvavik.smile0;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;

public class AndroidUtils {
	/**
	 * Top-level asset folder names; a list is valid only when its name appears in the asset root
	 * listing.
	 */
	static final String basedata_name = "data";
	static final String base_name     = "base";
	static final String res_name      = "res";
	static final String nores_name    = "nores";
	static final String TAG = "AU_DEBUG";
	
	/**
	 * Each list stays null when its folder is not in the asset root or its listing threw, and
	 * lookups then skip it.
	 */
	static ResFolderList basefolder = null;
	static ResFolderList base = null;
	static ResFolderList res = null;
	static ResFolderList nores = null;
	
	static AndroidUtils instance = null;
	/**
	 * Until the constructor sets this, getAssets throws on null and getResourceAsStream returns
	 * null.
	 */
	static Context mContext;
	/**
	 * realWidth and realHeight are the size passed in; drawWidth and drawHeight are that size
	 * divided by scale, which stays 1 unless a base folder raises it.
	 */
	public static int realWidth;
	public static int realHeight;
	public static int drawWidth;
	public static int drawHeight;
	public static int scale = 1; 
	
	AndroidUtils (Context c, int w, int h) {	
		instance = this;
		mContext = c;
		realWidth = w;
		realHeight = h;
		drawWidth = w;
		drawHeight = h;
		
		String[] base_folders = null;
		try {
			// Lists the top-level asset entries; every ResFolderList checks its own folder name
			// against this array.
			base_folders = mContext.getResources().getAssets().list("");
			basefolder = new ResFolderList(basedata_name, base_folders, mContext.getResources().getAssets().list(basedata_name));
			if (basefolder == null || basefolder.valid == false) basefolder = null;
			// The data list always uses its first entry after sorting, with no size matching.
			if (basefolder != null) basefolder.idx = 0;
			
			try {
				base = new ResFolderList (base_name, base_folders, mContext.getResources().getAssets().list(base_name));
				if (base == null || base.valid == false) base = null;
				if (base != null) {
					// base is matched by area only, against the GameView screen size rather than
					// the w and h passed in.
					base.selectIndexBySpaceSteve(GameView.screenWidth, GameView.screenHeight, true);
					
					// The chosen base folder's size sets scale, which then shrinks the drawing
					// size that res and nores are matched against.
					scale = calcScale (base.w[base.idx] , base.h[base.idx]);		
				}
			} catch (Exception e3) {}
			
			// Example: realWidth 960 with scale 2 gives drawWidth 480; if base failed, scale keeps
			// its current value.
			drawWidth = realWidth  / scale;
			drawHeight = realHeight / scale;
		} catch (Exception e) {
			// A failed root or data listing stops the constructor here, before res and nores are
			// built.
			res_type = -1;
			stream_path = null;
			return;
		}
		
		
		try {
			res = new ResFolderList (res_name, base_folders, mContext.getResources().getAssets().list(res_name));
			if (res==null || res.valid == false) res = null;
			// res and nores weigh width, height and aspect against the reduced drawing size, not
			// the real one.
			if (res != null) res.selectIndexBySpaceSteve(drawWidth, drawHeight, false);
		} catch (Exception e) {}
		
	
		
		try {
			nores = new ResFolderList (nores_name, base_folders, mContext.getResources().getAssets().list(nores_name));
			if (nores == null || nores.valid == false) nores = null;
			if (nores != null) nores.selectIndexBySpaceSteve(drawWidth, drawHeight, false);			
		} catch (Exception e) {}
		
		
		
		// Clears the trace of the last lookup.
		res_type = -1;
		stream_path = null;
		
	}
	
	/**
	 * Returns the rounded ratio of screen to folder size along the screen's shorter side, or 1
	 * when that ratio is not above 1.6; portrait (width not above height) compares widths,
	 * landscape compares heights. Example: screen 720x1280 with base 320x480 gives scaleW 2.25 and
	 * returns 2; with base 480x800 scaleW is 1.5 and it returns 1.
	 */
	final int calcScale (int base_width , int base_height) {
		
		final float minScale = 1.6f;
		
		float scaleW = ((float)GameView.screenWidth) / ((float)(base_width));
		float scaleH = ((float)GameView.screenHeight) / ((float)(base_height));
		
		if ( GameView.screenWidth <= GameView.screenHeight ) {		
			if ( scaleW > minScale ) return Math.round(scaleW);	
		} else {
			if ( scaleH > minScale ) return Math.round(scaleH);
		}
		
						
		return 1;
	}
					
	
	// Lookup order: res, nores, base, data
	public static InputStream getResourceAsStream(String name) {
		InputStream stream = null;
		
		AssetManager am;
		try {
			// Without a context the lookup returns null at once.
			am = mContext.getResources().getAssets();
		} catch (Exception e) {
			return stream;
		}		

		try {
			if (stream == null) {
				if (res != null) {
					// res_type and stream_path are set before each open, so after a failed lookup
					// they name the last list tried, not one holding the file; codes are 2 res, 3
					// nores, 1 base, 0 data.
					res_type = 2;
					stream_path = res.getPath();
					// Folder entry paths carry no trailing slash, so the name is appended as is:
					// res/480x800 plus /a.png opens res/480x800/a.png.
					stream = am.open(stream_path  + name);
				}
			}
		} catch (Exception e) {}
		
		
		try {
			if (stream == null) {
				if ( nores != null ) {
					res_type = 3;
					stream_path = nores.getPath();
					stream = am.open(stream_path + name);
				}
			}
		} catch (Exception e) {
			// A file missing from one list falls through to the next, and each failure leaves
			// stream null.
			stream = null;			
		}
		
		try {
			if (stream==null) {
				if (base != null) {
					res_type = 1;
					stream_path = base.getPath();
					stream = am.open(stream_path  +name);
				}
				
			}
		} catch (Exception e) {
			stream = null;			
		}
		
		try {
			if (stream==null) {
				if (basefolder != null) {
					res_type = 0;
					stream_path = basefolder.getPath();
					stream = am.open(stream_path  +name);
				}
				
			}
		} catch (Exception e) {
			stream = null;			
		}
		
		
		return (stream);
	}
	
	
	 /**
	  * Counts the bytes by reading one stream to its end, then opens a second stream for the same
	  * name and reads that many bytes into the array; returns null when the resource is missing or
	  * any read throws.
	  */
	 public static byte[] getResourceAsArray(String name){
		byte[] data = null;		
        try {		        	
        	InputStream in = getResourceAsStream(name);       	
        	int size = 0;
        	
        	// Counts byte by byte to size the array before the second read.
        	while ( in.read() != -1) {
        		size++;
        	}
       		
            in.close();
            
            in = getResourceAsStream(name);
            
            data = new byte[size];
            in.read(data);
            in.close();
        } 
        catch (Exception e) {
        	return (data);
        }
        return (data);
	}
	
	
	/**
	 * Trace of the last lookup; -1 and null mean none since construction.
	 */
	static int res_type = -1;
	static String stream_path = null;
	
	
	/**
	 * Sorted folder list held in parallel arrays name, w and h with count entries, plus idx for
	 * the chosen one. Folder names give a size as WIDTHxHEIGHT (x or X) or a single number, which
	 * sets the width and leaves h at -1.
	 */
	class ResFolderList {
		String name_mask;
		String name[];
		int w[];
		int h[];
		int count = 0;
		/**
		 * -1 until a select method runs; getPath then falls back to entry 0.
		 */
		int idx = -1;
		boolean valid = false;
		
		
		
		ResFolderList () { }
		
		ResFolderList (String mask, String[] list) {
			scanFolders (mask, list);
			printInfo();			
		}
		
		ResFolderList (String name, String[] folders, String[] flist) {
			scanFolders (name, folders, flist);
			printInfo();
		}
		
		final void printInfo () {
			Log.d (TAG , "============================================");
			Log.d (TAG , "name = " + name_mask);
			Log.d (TAG , "============================================");
			for (int i = 0; i < count; i++) {
				Log.d (TAG, "folder path = " + name[i]);			
			}
			Log.d (TAG , "============================================");
		}
		

		/**
		 * The list turns valid as soon as bname is in the root listing, even with no subfolders;
		 * each entry of flist that yields a size is then kept. An entry stays when at least one
		 * side parses, the other left at -1: 480x800 gives 480 and 800, 480x gives 480 and -1, abc
		 * is dropped.
		 */
		private final void scanFolders (String bname, String[] folders, String[] flist) {
			this.name_mask = bname;
			count = 0;
			w = null;
			h = null;
			
			int idx = -1;
			
			for (int i = 0; i < folders.length; i++) {				
				if (folders[i].equals (bname)) {
					idx = i;
					break;
				}
			}
			// Not in the asset root: valid stays false and the caller discards the list.
			if (idx < 0) return;
			
			valid = true;
			
			// An existing folder without entries is valid with count 0, so getPath returns the
			// bare folder name.
			if ( (flist == null || flist.length == 0 ) ) return;
			
			
			// First pass counts kept entries so the arrays get exact length; the second pass must
			// keep the same entries in the same order to fill them.
			int ef = 0;
			for (int i = 0; i < flist.length; i++) {
				int xx = flist[i].indexOf('x');
				
				if (xx < 0 ) xx =  flist[i].indexOf('X');
				
				if (xx<0) {
					try { Integer.parseInt(flist[i]); ef++; } catch (Exception e) {}							
				} else {
					int pw=-1; int ph=-1;
					
					try { pw = Integer.parseInt( flist[i].substring(0, xx)); } catch (Exception e) { }
					try { ph = Integer.parseInt( flist[i].substring(xx+1, flist[i].length())); } catch (Exception e) { }
					if (pw < 0 && ph < 0) continue;
					ef++;
				}
			}
			
			if (ef == 0) return;
		
			// The slash is added only when at least one entry is kept, so entry names read like
			// base/480x800.
			this.name_mask = this.name_mask + "/";
			
			w = new int[ef];
			h = new int[ef];
			name = new String[ef];
			
			
			count = 0;
			for (int i = 0; i < flist.length; i++) {
				int xx = flist[i].indexOf('x');
				
				if (xx < 0 ) xx =  flist[i].indexOf('X');
				
				if (xx<0) {
					
					int pw = -1;
					try { pw = Integer.parseInt( flist[i] ); w[count] = pw; h[count] = -1; name[count] = name_mask + flist[i]; count++; } catch (Exception e) { }
					
				} else {					
					
					int pw = -1;
					int ph = -1;
					
					try { pw = Integer.parseInt( flist[i].substring(0, xx)); } catch (Exception e) { }
					try { ph = Integer.parseInt( flist[i].substring(xx+1, flist[i].length())); } catch (Exception e) { }
					if (pw < 0 && ph < 0) continue;
				
					w[count] = pw; h[count] = ph; name[count] = name_mask + flist[i];
					count++;
				
				}
			}
			
			sort();
		}				
		
		
		/**
		 * Keeps every list entry that starts with mask and parses the size from the rest, as
		 * res480x800 gives 480 and 800; unlike the other scan, entries whose size fails to parse
		 * stay with w and h -1, and valid needs count above 0.
		 */
		private final void scanFolders (String mask, String[] list) {
			name_mask = mask;
			count = 0;
			w = null;
			h = null;
			
			int ef = 0;
			
			for (int i = 0; i < list.length; i++) {
				if (list[i].startsWith(name_mask) == true) ef++;			
			}
			
			w = new int[ef];
			h = new int[ef];
			name = new String[ef];
			
			count = 0;
			
			for (int i = 0; i < list.length; i++) {
				if (list[i].startsWith(name_mask) == true) {
					int pw = -1;
					int ph = -1;
					String folder = list[i];
					
					int idx = folder.indexOf( 'x', name_mask.length() );				
					
					if (idx<0) {
						idx = folder.indexOf( 'X', name_mask.length() );
					}
									
					if (idx < 0) {
						try { pw = Integer.parseInt( folder.substring(name_mask.length()) ); } catch (Exception e) { }
					} else {
						try { pw = Integer.parseInt( folder.substring(name_mask.length(), idx) ); } catch (Exception e) { }
						try { ph = Integer.parseInt( folder.substring(idx+1, folder.length()) ); } catch (Exception e) { }
					}
					
					w[count] = pw; h[count] = ph; name[count] = folder;
					count++;
				}
			}
			
			sort ();		
			valid = (count > 0) ? true : false;
		}
		
		
		
		/**
		 * Bubble sort that moves name, w and h together so each name keeps its size. Entries with
		 * a height come first, by width then height, and width-only ones (h -1) last, by width;
		 * 320, 480x800 and 320x480 end as 320x480, 480x800, 320.
		 */
		private final void sort () {
			if (count < 2) return;
			for (int i = count - 1; i >= 0; i--) {
				for (int j = 0; j < i; j++) {
					boolean swap = false;
					int wi = w[j];
					int hi = h[j];
					String namei = name[j];
					int wi1 = w[j + 1];
					int hi1 = h[j + 1];
					String namei1 = name[j + 1];
					
					if (hi < 0 && hi1<0) swap = (wi>wi1) ? true : false;  
					else if (hi<0 && hi1>0) swap = true;
					else if (hi>0 && hi1<0) swap = false;
					else swap = ((wi > wi1) ||  ( wi == wi1 && hi > hi1)  ) ? true : false; 
					
					if (swap == true) {
						w[j + 1] = wi;
						h[j + 1] = hi;
						name[j + 1] = namei;
						w[j] = wi1;
						h[j] = hi1;
						name[j] = namei1;						
					}
				}
			}
		}
		
		
		/**
		 * An exact width and height match wins; otherwise maxw is the first entry wider than sw,
		 * or the last when none is, and maxh the same for heights. Example: 320x480, 480x800,
		 * 720x1280 with screen 600x1000 gives maxw and maxh 2, so idx is 2; with no entries idx
		 * becomes -1.
		 */
		public final void selectIndex1 (int sw, int sh) {		
			int maxw = -1;	
			for (int i = 0; i < count; i++) {
				maxw = i;
				if (sw < w[i]) break;			
			}
			
			int maxh = -1;
			for (int i = 0; i < count; i++) {
				maxh = i;
				if (sh < h[i]) break;			
			}
			
			int coll = -1;
			for (int i = 0; i < count; i++) {
				if (sw==w[i] && sh==h[i] ) { coll = i; break; }			
			}
			
			if (coll != -1) {
				idx = coll;
				return;			
			}
			
			// When the two picks differ but share a width, the height pick wins.
			if (maxw>=0 && maxh>=0 && maxw!=maxh && w[maxw]==w[maxh]) { idx = maxh; return; }
			
			if(maxw != maxh && maxw == -1) {
				idx = 0;
				return;
			}
			idx = maxw;						
		}
		
		
		
		/**
		 * Picks the entry with the smallest sum of width and height differences, earliest on ties:
		 * screen 600x1000 scores 480x800 at 320 and 720x1280 at 400, so 480x800 wins. With no
		 * entries r[0] throws.
		 */
		public final void selectIndexBySpace (int sw, int sh) {
			
			int [] r = new int[count];
			
			for (int i = 0; i < count; i++) {			
				int a = Math.abs(sw - w[i]);
				int b = Math.abs(sh - h[i]);
				r[i] = a + b;			
			}
			
			int ms = r[0];
			int ii = 0;
			for (int i = 1; i < count; i++) {				
				if (ms > r[i]) {
					ms = r[i];
					ii = i;			
				}			
			}
			idx = ii;		
		}
		
		
		
		// Weights are fixed-point with One = 256: area difference only, or width/height/aspect differences
		public final void selectIndexBySpaceSteve (int sw, int sh, boolean ignoreSizeOfSquare) {
					
			int [] r = new int[count];		
			int One = 256;
			int S = sw*sh;
			// Screen aspect in 256ths: 480x800 gives 153.
			int kwh = (sw * One)/sh;
			
			for (int i = 0; i < count; i++) {	
					// Width difference relative to the screen: screen width 480 against a 720
					// folder gives 240*256/480 = 128.
					int a = ( Math.abs(sw-w[i]) * One )/sw;					 
					int b = ( Math.abs(sh - h[i]) * One )/sh;		
										
					int Si = w[i]*h[i];
					// Width-only entries have h -1, so their ratio comes out negative.
					int kwhi = (w[i] * One)/h[i];
					int c = Math.abs(kwh-kwhi); 
					
					// Area difference relative to the screen area: 480x800 (384000) against
					// 320x480 (153600) gives 230400*256/384000 = 153.
					int d =  ( Math.abs(S-Si) * One ) / S;
					
					// The constructor passes true for base and false for res and nores.
					if (ignoreSizeOfSquare == true) r[i] = d;
					else r[i] = a + b +  c;			
			}
			
			// Smallest score wins, earliest on ties; with no entries r[0] throws, which the
			// constructor's try blocks catch.
			int ms = r[0];
			int ii = 0;
			for (int i = 1; i < count; i++) {				
				if (ms > r[i]) {
					ms = r[i];
					ii = i;			
				}			
			}
			idx = ii;		
		}
		
		
		
		/**
		 * Area-only match plus a log line of the chosen size; reads w[idx], so it needs at least
		 * one entry.
		 */
		public final void selectIndexBySpaceTest (int sw, int sh) {					
			
			selectIndexBySpaceSteve(sw, sh, true);
			Log.d (TAG , "index = " + idx + " - w = " + w[idx] + " h = " + h[idx] + "    res w = " + sw + "  h = " + sh);
		}
		
		
		
		/**
		 * Returns the bare folder name when there are no entries, the only entry for one, entry 0
		 * while no choice is made, else the chosen entry.
		 */
		public final String getPath () {
			if (count == 0 && this.name_mask != null) return this.name_mask;			
			if (count == 1) return name[0];
			if (idx < 0) return name[0];			
			
			return name[idx];
		}
	}
}
