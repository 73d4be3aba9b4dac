/*
 * Collects the drawing, save-buffer, text-layout, animation, path-search and small math helpers
 * that a game object calls, working against the Game instance for screen size and its shared
 * reciprocal table. Save data flows through one byte buffer, mas_rms, with a moving cursor
 * mas_rms_i: the ToRms methods append little-endian values and length-prefixed arrays, and the
 * matching FromRms methods must be called in the same order to read them back. Drawing helpers
 * turn an anchor code and limit rectangle into a clip, then call Graphics. Scrolls, ball
 * animations and counters are plain short or byte arrays that a create method builds and a
 * per-frame method advances; a few fields keep state between frames.
 */
package ua.elvavik.smile0;

import java.util.Calendar;

public class OM {
	/**
	 * Three RGB triples used as defaults by DrawBar2Gradient and DrawRect: c_1x is the first end,
	 * c_2x the middle and c_3x the far end of a two-part gradient; DrawRect also fills its top and
	 * bottom bands with c_1x.
	 */
	final int c_11 = 0x90;		
	final int c_12 = 0x3b;		
	final int c_13 = 0x00;				
	final int c_21 = 0xf7;		
	final int c_22 = 0x80;		
	final int c_23 = 0x01;				

	final int c_31 = 0x90;		
	final int c_32 = 0x3b;		
	final int c_33 = 0x00;																												

	final int c__11 = 0x90;		
	final int c__12 = 0x3b;		
	final int c__13 = 0x00;				
	final int c__21 = 0xf7;		
	final int c__22 = 0x80;		
	final int c__23 = 0x01;												
	//
	final static String all_symbol = " !\"\u2116$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\] -\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f" +
			"    \u00c4\u00df\u00d6\u00dc\u00c1\u0102\u010c\u010e\u00c9\u0114\u013a\u0147\u00d3\u0158\u0160\u0164\u03cd\u00dd\u017d\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u016e\r\n";		
	final static boolean all_symbol_multi_language = true; //режим с несколькими языками
	/**
	 * The two lists are paired by index: the capital at position i of the big list matches the
	 * small letter at the same index of the small list, which GoShift relies on; index 0 holds the
	 * same character in both, so it never changes case.
	 */
	final static String all_symbol_shift_add_1_big = "ßĂČĎĔŇŘŠŤŽĄĆĘŁŃŚŹŻŮ";	
	final static String all_symbol_shift_add_1_small = "ßăčďĕňřšťžąćęłńśźżů";
	//
	final int draw_rect_color_fill_rect = 0x135BFE;	//при рисовании рамки цвет фона	
	/**
	 * Indexes into the eight-short scroll array built by ScrolCreate: position, its lower and
	 * upper bound, speed, its bounds and step, and the press state at SCROL_clic (-1 idle and
	 * decaying, 0 one call after a press, positive while being pressed).
	 */
	private final int SCROL_y0 = 0;				//для скроллов
	private final int SCROL_y0_min = 1;			//для скроллов
	private final int SCROL_y0_max = 2;			//для скроллов
	private final int SCROL_speed = 3;			//для скроллов
	private final int SCROL_speed_min = 4;		//для скроллов
	private final int SCROL_speed_max = 5;		//для скроллов
	private final int SCROL_speed_step = 6;		//для скроллов
	private final int SCROL_clic = 7;			//для скроллов
	/**
	 * Equals the length of the array DrawScrolBarCreate returns.
	 */
	final short scrol_bar_n = 8;			//для скроллов
	final int draw_scrol_bar_color = 0xFFEA00;			//цвет ползунка скр-полосы
	final int n_Add = -2;

	private final int draw_mark_cross_color1 = 0xFFC910;
	private final int draw_mark_cross_color2 = 0x041D88;
	
	/**
	 * Blink counter for the loader caption after loading ends: both PaintLoader overloads draw the
	 * caption while it is below 2, raise it once per call at the last step and reset it at 4, so
	 * the caption shows for two calls and hides for two.
	 */
	private byte paintloader_flag_yes = 0;
	boolean paint_loader_next_step = true;	//нужно рисовать следующий кадр или нет?
	
	/**
	 * Marquee state: MarkueeStart sets both fields, MarkueeLogika advances markuee_an_caption, and
	 * MarkueePaint reads markuee_no_markue_recurs to decide whether to draw the wrapped copy.
	 */
	private boolean markuee_no_markue_recurs = false;
	private int markuee_an_caption = 0;
	byte loadimage_error = 0; //флаг ошибки (0 - ошибки нет, -1 исключение, -2 кончилась память)
	
	/**
	 * Persists between calls: LoadImage with a negative colour and mut(Image) reuse whatever
	 * colour was set last.
	 */
	int mut_color = 0x00; //цвет на который заменяется прозрачный.
	/**
	 * Static, so the alpha probe in test_alfa runs once for every instance until StaticClear puts
	 * it back to -1.
	 */
	static int tst_alfamem = -1; //-1 еще не проверяли, 0  не работает, 1 все ок
	
	//
	private final int[] alpha = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90};
	private final int[] sin_t = {0, 174, 342, 500, 643, 766, 866, 940, 985, 1000}; //sin * 1000 через 10 градусов
	//
	Game game; 	
	/**
	 * Entries are used as multiplier[k] * v >> 16 in place of v / k; Procent falls back to plain
	 * division by 100 when the table has no entry 100, so entries act as reciprocals scaled by
	 * 65536.
	 */
	int[] multiplier;
	/**
	 * Target of FillRect only. The constructor does not set it, so it must be assigned before
	 * FillRect, or before either PaintLoader overload with first set; other drawing methods take
	 * their own Graphics argument.
	 */
	Graphics g;
	final MyFont my_font;	
	//
	public OM(Game game_, MyFont my_font_) {				
		// Keeps a reference to Game's multiplier array, so later changes to its contents show here
		// too.
		game = game_;
		multiplier = Game.multiplier;
		my_font = my_font_;	
	}
	/**
	 * Resets the static alpha probe cache so the next test_alfa call measures again.
	 */
	static final void StaticClear() { 
		tst_alfamem = -1; //-1 еще не проверяли, 0  не работает, 1 все ок
	}
	private final void ToRms_s_______________________() {};	
		/**
		 * Buffer shared by every ToRms and FromRms method; the caller allocates it and positions
		 * mas_rms_i first. Writers never grow it, so a value that runs past the end throws
		 * ArrayIndexOutOfBoundsException.
		 */
		byte[] mas_rms;
		/**
		 * Cursor into mas_rms, starting at 20; each writer and reader advances it by exactly the
		 * bytes it handles, so a load must call the FromRms methods in the same order and with the
		 * same types as the save.
		 */
		int mas_rms_i = 20;
		/**
		 * Writes four bytes, lowest first: 0x01020304 is stored as 04 03 02 01. The arithmetic
		 * shift is harmless because only the low eight bits are kept each time.
		 */
		final void ToRmsInt(int n) {										mas_rms[mas_rms_i] = (byte) (n & 0xFF);  n = n >> 8;
																			mas_rms_i++; mas_rms[mas_rms_i] = (byte) (n & 0xFF);  n = n >> 8;
																			mas_rms_i++; mas_rms[mas_rms_i] = (byte) (n & 0xFF);  n = n >> 8;
																			mas_rms_i++; mas_rms[mas_rms_i] = (byte) (n & 0xFF); mas_rms_i++;      }		 	
		/**
		 * Two bytes, lowest first; -2 becomes FE FF.
		 */
		final void ToRmsShort(short n) {									mas_rms[mas_rms_i] = (byte) (n & 0xFF);  n = (short) (n >> 8); mas_rms_i++;
																			mas_rms[mas_rms_i] = (byte) (n & 0xFF); 			            mas_rms_i++;}					
		/**
		 * One byte: 1 for true, 0 for false.
		 */
		final void ToRmsBoolean(boolean f) {								if (f) mas_rms[mas_rms_i] = (byte) 0x01; else mas_rms[mas_rms_i] = (byte) 0x0; mas_rms_i++;}
		final void ToRmsByte(byte f) {										mas_rms[mas_rms_i] = f;                                              	mas_rms_i++;}
		/**
		 * Layout is a two-byte length followed by the bytes. A null or empty array is written as
		 * length 0, which FromRmsByteMass reads back as null, so empty and null are not told apart
		 * after a round trip. The length is stored as a short, so the format holds at most 32767
		 * elements.
		 */
		final void ToRmsByteMass(byte[] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass = mass.length;
				ToRmsShort((short) lenmass);
				for (int i = 0; i < lenmass; i++) {
					mas_rms[mas_rms_i] = mass[i];	mas_rms_i++;}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;} 
		}
		/**
		 * Writes the outer count, then each row through ToRmsByteMass; the bytes match what
		 * ToRmsDoubleByteMass produces, so either reader fits.
		 */
		final void ToRmsByteMassMass(byte[][] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass = mass.length;
				ToRmsShort((short) lenmass);
				for (int i = 0; i < lenmass; i++) {
					ToRmsByteMass(mass[i]);}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;} 
		}
		/**
		 * Outer count, then per row its own count and raw bytes; a null row is written as count 0
		 * and comes back null from FromRmsDoubleByteMass. Example: {{7,8}, null} gives 02 00, 02
		 * 00 07 08, 00 00.
		 */
		final void ToRmsDoubleByteMass(byte[][] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass1 = mass.length;
				ToRmsShort((short) lenmass1);
				for (int i = 0; i < lenmass1; i++) {
					if (mass[i] != null && mass.length > 0) {
						int lenmass2 = mass[i].length;
						ToRmsShort((short) lenmass2);
						for (int j = 0; j < lenmass2; j++) {
							mas_rms[mas_rms_i] = mass[i][j]; 	mas_rms_i++;}
					} else {
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
				}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
		}
		/**
		 * The element encoding differs from ToRmsBoolean: true is 1 and false is 0xFF. Both
		 * readers test the byte with > 0, and 0xFF is -1 as a signed byte, so it still reads back
		 * false.
		 */
		final void ToRmsBooleanMass(boolean[] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass = mass.length;
				ToRmsShort((short) lenmass);
				for (int i = 0; i < lenmass; i++) {
					if (mass[i]) mas_rms[mas_rms_i] = (byte) 0x01; else mas_rms[mas_rms_i] = (byte) 0xFF; mas_rms_i++;}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
		}								
		/**
		 * Count, then each short as two little-endian bytes, the same bytes ToRmsShort would
		 * write.
		 */
		final void ToRmsShortMass(short[] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass = mass.length;
				ToRmsShort((short) lenmass);
				for (int i = 0; i < lenmass; i++) {
					short item = mass[i]; 			mas_rms[mas_rms_i] = (byte) (item & 0xFF);  item = (short) (item >> 8); mas_rms_i++;
										   		    mas_rms[mas_rms_i] = (byte) (item & 0xFF); 			                   mas_rms_i++;}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
		}
		/**
		 * Nested form: outer count, then per row a count and its shorts; a null row is count 0.
		 */
		final void ToRmsDoubleShortMass(short[][] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass1 = mass.length;
				ToRmsShort((short) lenmass1);
				for (int i = 0; i < lenmass1; i++) {
					if (mass[i] != null && mass.length > 0) {
						int lenmass2 = mass[i].length;
						ToRmsShort((short) lenmass2);
						for (int j = 0; j < lenmass2; j++) {
							ToRmsShort(mass[i][j]); 			                   
						}
					} else {
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
				}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
		}
		/**
		 * Same nesting as ToRmsDoubleShortMass, with one byte per flag from ToRmsBoolean.
		 */
		final void ToRmsDoubleBooleanMass(boolean[][] mass) { 	
			if (mass != null && mass.length > 0) {
				int lenmass1 = mass.length;
				ToRmsShort((short) lenmass1);
				for (int i = 0; i < lenmass1; i++) {
					if (mass[i] != null && mass.length > 0) {
						int lenmass2 = mass[i].length;
						ToRmsShort((short) lenmass2);
						for (int j = 0; j < lenmass2; j++) {
							ToRmsBoolean(mass[i][j]); 			                   
						}
					} else {
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
						mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
				}
			} else {
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;	
				mas_rms[mas_rms_i] = (byte) 0;		mas_rms_i++;}
		}
	private final void ToRms_e_______________________() {}
	private final void FromRms_s_______________________() {};		

		/**
		 * Each signed byte is lifted to 0..255 before shifting so its sign does not spill into
		 * higher bytes; the top byte shifted by 24 restores the sign, so 04 03 02 01 gives
		 * 0x01020304 and FF FF FF FF gives -1.
		 */
		final int FromRmsInt() {	int byte0 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte0 < 0) byte0 += 256;
									int byte1 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte1 < 0) byte1 += 256;
									int byte2 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte2 < 0) byte2 += 256;
									int byte3 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte3 < 0) byte3 += 256;
									return byte0 + (byte1 << 8) + (byte2 << 16) + (byte3 << 24); 			}
		/**
		 * The sum is 0..65535 and the cast restores the sign: FE FF gives 65534, then -2.
		 */
		final short FromRmsShort() {	int byte0 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte0 < 0) byte0 += 256;
									int byte1 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte1 < 0) byte1 += 256;
									return (short) ((byte1 << 8) + byte0);					}
		/**
		 * Any positive byte is true; 0 and negative bytes, including the 0xFF that
		 * ToRmsBooleanMass writes for false, are false.
		 */
		final boolean FromRmsBoolean() { 						  	mas_rms_i++; 				  return mas_rms[mas_rms_i - 1] > 0; }
		final byte FromRmsByte() { 									mas_rms_i++; 				  return mas_rms[mas_rms_i - 1]; }
		/**
		 * Length 0 returns null without consuming further bytes, mirroring the writer's
		 * null-or-empty case.
		 */
		final byte[] FromRmsByteMass() {  						  	int lenmass = FromRmsShort();
																	byte[] mass;
																	if (lenmass == 0) mass = null;
																	else {
																		mass = new byte[lenmass];
																		for (int i = 0; i < lenmass; i++) {
																			mass[i] = mas_rms[mas_rms_i];  	mas_rms_i++;}
																	}
																	return mass;		}
		/**
		 * Reads the layout of ToRmsByteMassMass; rows stored with length 0 come back null.
		 */
		final byte[][] FromRmsByteMassMass() { 						int lenmass = FromRmsShort();
																	byte[][] mass;
																	if (lenmass == 0) mass = null;
																	else {
																		mass = new byte[lenmass][];
																		for (int i = 0; i < lenmass; i++) {
																			mass[i] = FromRmsByteMass();}
																	}
																	return mass;		}
		/**
		 * Rows stored with count 0 are left null in the new outer array.
		 */
		final byte[][] FromRmsDoubleByteMass() { 				 	int lenmass1 = FromRmsShort();
																	byte[][] mass;
																	if (lenmass1 == 0) mass = null;
																	else {
																		mass = new byte[lenmass1][];
																		for (int i = 0; i < lenmass1; i++) {
																			int lenmass2 = FromRmsShort();
																			if (lenmass2 != 0) {
																				mass[i] = new byte[lenmass2];
																				for (int j = 0; j < lenmass2; j++) {
																					mass[i][j] = mas_rms[mas_rms_i];  	mas_rms_i++;}
																			}}
																	}
																	return mass;		}
		final boolean[] FromRmsBooleanMass() { 						int lenmass = FromRmsShort();
																	boolean[] mass;
																	if (lenmass == 0) mass = null;
																	else {
																		mass = new boolean[lenmass];
																		for (int i = 0; i < lenmass; i++) {
																			byte flag = mas_rms[mas_rms_i];  	mas_rms_i++;
																			if (flag > 0) mass[i] = true; else mass[i] = false;}}
																	return mass;		}
		/**
		 * Decodes each element inline exactly as FromRmsShort does.
		 */
		final short[] FromRmsShortMass() { 						 	int lenmass = FromRmsShort();
																	short[] mass;
																	if (lenmass == 0) mass = null;
																	else {
																		mass = new short[lenmass];
																		for (int i = 0; i < lenmass; i++) {
																			int byte0 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte0 < 0) byte0 += 256;
																			int byte1 = mas_rms[mas_rms_i];  	mas_rms_i++;  if (byte1 < 0) byte1 += 256;
																			mass[i] = (short) ((byte1 << 8) + byte0);}}
																	return mass;		}
		final short[][] FromRmsDoubleShortMass() { 				 	int lenmass1 = FromRmsShort();
																	short[][] mass;
																	if (lenmass1 == 0) mass = null;
																	else {
																		mass = new short[lenmass1][];
																		for (int i = 0; i < lenmass1; i++) {
																			int lenmass2 = FromRmsShort();
																			if (lenmass2 != 0) {
																				mass[i] = new short[lenmass2];
																				for (int j = 0; j < lenmass2; j++) {
																					mass[i][j] = FromRmsShort();}
																			}}
																	}
																	return mass;		}
		final boolean[][] FromRmsDoubleBooleanMass() { 			 	int lenmass1 = FromRmsShort();
																	boolean[][] mass;
																	if (lenmass1 == 0) mass = null;
																	else {
																		mass = new boolean[lenmass1][];
																		for (int i = 0; i < lenmass1; i++) {
																			int lenmass2 = FromRmsShort();
																			if (lenmass2 != 0) {
																				mass[i] = new boolean[lenmass2];
																				for (int j = 0; j < lenmass2; j++) {
																					mass[i][j] = FromRmsBoolean();}
																			}}
																	}
																	return mass;		}
	private final void FromRms_e_______________________() {}
	private final void Draw_s_______________________() {}
		/**
		 * Clears the whole screen through the field g, not through a parameter.
		 */
		final void FillRect(int color) {			FillRect(0, 0, game.Width, game.Height, color);}
		/**
		 * Sets the clip to the rectangle first so a clip left by earlier drawing cannot cut the
		 * fill; the clip stays set afterwards.
		 */
		final void FillRect(int x, int y, int Width, int Height, int color) {
			g.setClip(x, y, Width, Height);
			g.setColor(color); 
			g.fillRect(x, y, Width, Height);}		
		/**
		 * Draws frame n of a sprite table. mas_ holds one column per frame: rows 0 and 1 are the
		 * frame's source x and y in its sheet, 2 and 3 its width and height, 4 and 5 a drawing
		 * offset, and the last row the index into image_mas. The whole sheet is drawn shifted back
		 * by the source position under a clip the size of the frame, so only that frame shows.
		 * Nothing is drawn when n or the image index is out of range or the image is null.
		 */
		public final void ris_spr_spr(
				Graphics g, int n, 
				int x, int y, short[][] mas_, Image[] image_mas, int type_paint,
				int x0, int y0, int w0, int h0) {
			short x_end, y_end;
			if (n < mas_[0].length && mas_[mas_.length - 1][n] < image_mas.length) {
				Image image = image_mas[mas_[mas_.length - 1][n]];
				if (image != null) {
					x += mas_[4][n];
					y += mas_[5][n]; 									//paint_type of picture on screen
					if (type_paint != 1) {
						x = TypePaintGetX(mas_[2][n], x, type_paint);
						y = TypePaintGetY(mas_[3][n], y, type_paint);}						
			
					// Far corner of the frame on screen; the short casts keep it in the same
					// 16-bit range as the table.
					x_end = (short) (x + mas_[2][n]); 							//x_end, y_end
					y_end = (short) (y + mas_[3][n]);
					
					// Frames lying wholly off screen are skipped.
					if (x <= game.Width && y <= game.Height && x_end >= 0 && y_end >= 0) {
						if (x_end > w0)		x_end = (short) w0;
						if (y_end > y0+h0)	y_end = (short) (y0+h0);
					
						short x1 = (short) x, y1 = (short) y, x2 = x_end, y2 = y_end;
						
						// When the frame starts left of or above the limit area, the clip origin
						// moves to the limit and the far edge shrinks by the same overshoot.
						if (x1 < x0) 		{x2 = (short) (x2 + (x1 - x0)); x1 = (short) x0;	}
						if (y1 < y0) 		{y2 = (short) (y2 + (y1 - y0)); y1 = (short) y0;	}
					
						// A clip with both zero width and zero height is skipped.
						if ((x2 - x) != 0 || (y2 - y) != 0) {
							g.setClip(x1, y1, x2 - x, y2 - y);    
							g.drawImage(image, x - mas_[0][n], y - mas_[1][n], 20);
						}
					}			
				}
			}

		}	
		//
		final short TypePaintGetX(int width, int x, int type_paint) {
			// Anchor codes form a 3x3 grid numbered 1 to 9 row by row: 1, 4, 7 keep x at the left
			// edge, 2, 5, 8 centre it, 3, 6, 9 put x at the right edge. Example: width 40, x 100,
			// code 5 gives 80.
			if (type_paint == 2 || type_paint == 5 || type_paint == 8)	x -= (width >> 1);
			if (type_paint == 3 || type_paint == 6 || type_paint == 9)	x -= width;
			return (short) x;		}
		final short TypePaintGetY(int height, int y, int type_paint) {
			// Vertical part of the same grid: 1 to 3 top, 4 to 6 middle, 7 to 9 bottom; height 30,
			// y 50, code 8 gives 20.
			if (type_paint == 4 || type_paint == 5 || type_paint == 6)	y -= (height >> 1);
			if (type_paint == 7 || type_paint == 8 || type_paint == 9)	y -= height;
			return (short) y;		}
		/**
		 * Clips to the rectangle, limited by the whole screen.
		 */
		final void SetClip(Graphics g, int x, int y, int w, int h) { 
			SetClip(g, x, y, w, h, 0, 0, game.Width, game.Height);
		}
		/**
		 * Same clamping as ris_spr_spr: the clip changes only when the rectangle touches the
		 * screen, the far edge is cut at w0 and h0, and a start before x0 or y0 moves to the limit
		 * while the end shrinks by the overshoot. A rectangle fully off screen leaves the previous
		 * clip in place.
		 */
		final void SetClip(Graphics g, int x, int y, int w, int h, int x0, int y0, int w0, int h0) {
			int xm2 = x + w, ym2 = y + h;
			if (x <= game.Width && y <= game.Height && xm2 >= 0 && ym2 >= 0) {
				if (xm2 > w0) 	xm2 = w0;
				if (ym2 > h0)	ym2 = h0;
				short xm1 = (short) x, ym1 = (short) y;
				
				if (xm1 < x0) 		{xm2 = (short) (xm2 + (xm1 - x0)); xm1 = (short) x0;}
				if (ym1 < y0) 		{ym2 = (short) (ym2 + (ym1 - y0)); ym1 = (short) y0;}
								
				if ((xm2 - x) != 0 || (ym2 - y) != 0) {
					g.setClip(xm1, ym1, xm2 - x, ym2 - y);}
				}
			}
		/**
		 * Probes once whether Game.fillRectAlfaF really blends: it paints a white 1x1 image,
		 * covers it with black at alpha 127 and reads the pixel back. A blue channel between 97
		 * and 159 means roughly half of 255 survived, so the cache becomes 1. The cache is set to
		 * 0 before the probe, so a failed blend or an exception leaves 0 and the probe is not
		 * repeated until StaticClear.
		 */
		static final boolean test_alfa() {
			if (tst_alfamem < 0) {
				tst_alfamem = 0;
				try {
					//проверка на то что рисование с альфой работает
					Image test_image = Image.createImage(1, 1);
					Graphics test_graphics = test_image.getGraphics();
					test_graphics.setColor(0xFFFFFF);
					test_graphics.fillRect(0, 0, 1, 1);
					Game.fillRectAlfaF(test_graphics, 0, 0, 1, 1, 0x00, 127);
					int[] pixel = new int[1];
					test_image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
					int alpha_value = pixel[0] & 0xff;
					if (alpha_value > 96 && alpha_value < 160) tst_alfamem = 1;
				} catch (Exception e) {
					Game.Message =  "error";
				}}
			return tst_alfamem > 0 ? true : false;
		}

		/**
		 * Draws a frame of thickness wh around the box x0, y0, w, h: solid bands top and bottom in
		 * c_1x, and vertical gradient strips left and right split at 33 and 66 percent. When
		 * fillrect is set and test_alfa passes, the inside is first tinted with
		 * draw_rect_color_fill_rect at alpha 40; without alpha support no fill is drawn.
		 */
		public final void DrawRect(Graphics g, int wh,
				final int x0, final int y0, final int w, final int h, 
				int type_mes, 
				boolean f_bg, boolean fillrect
				) {
			if (fillrect && test_alfa()) {
				Game.fillRectAlfaF(g, x0, y0, w, h, draw_rect_color_fill_rect, alpha[4]);}
			
			g.setColor(c_11, c_12, c_13); g.fillRect(x0       , y0            , w       , wh); 
			g.setColor(c_11, c_12, c_13); g.fillRect(x0       , y0 + h - wh   , w       , wh); 			
			DrawBar2Gradient(g, x0       , y0 + wh       , wh, h - wh * 2    , 1, 82, 33);
			DrawBar2Gradient(g, x0 + w - wh, y0 + wh       , wh, h - wh * 2    , 1, 82, 66);
		}
		/**
		 * Short form that draws with step 1 and the default colour triples c_1x, c_2x and c_3x.
		 */
		public final void DrawBar2Gradient(Graphics graphics, int x0, int y0, int w, int h, 
				int step, int type_direction, int relationship) {
			DrawBar2Gradient(graphics, x0, y0, w, h, 
					1, c_11, c_12, c_13, c_21, c_22, c_23, c_31, c_32, c_33, 
					type_direction, relationship);}
		/**
		 * Splits the bar into two gradients at relationship percent of its length: colour 1 to
		 * colour 2, then colour 2 to colour 3; codes 46 and 64 split along the width, 28 and 82
		 * along the height. Example: w 90, relationship 33 gives s = 90 * 33 / 100 = 29, so 29
		 * pixels then 61. Each half's drawing direction is chosen from whether the first component
		 * of colour 1 is below that of colour 2.
		 */
		public final void DrawBar2Gradient(Graphics graphics, 
				int x0, int y0, int w, int h, 
				int step, 
				int c11, int c12, int c13, 				
				int c21, int c22, int c23, 
				int c31, int c32, int c33, 
				int type_direction, int relationship) {
			int s;
			if (type_direction == 46 || type_direction == 64 ) {
				s = w * relationship * multiplier[100] >> 16;
				DrawBar(graphics, x0,     y0, s    , h, step, c11, c12, c13, c21, c22, c23, 		c11 < c21 ? 46 : 64);
				DrawBar(graphics, x0 + s, y0, w - s, h, step, c21, c22, c23, c31, c32, c33,		c11 > c21 ? 46 : 64);
			}
			if (type_direction == 28 || type_direction == 82 ) {
				s = h * relationship * multiplier[100] >> 16;
				DrawBar(graphics, x0, y0,     w, s    , step, c11, c12, c13, c21, c22, c23,		c11 < c21 ? 28 : 82);
				DrawBar(graphics, x0, y0 + s, w, h - s, step, c21, c22, c23, c31, c32, c33, 	c11 > c21 ? 28 : 82);
			}						
		}
		/**
		 * Draws one horizontal gradient line from c_1x to c_2x across the full screen width at x0,
		 * y0: 1 pixel tall when game.Height is at most 240, else 2, with step 1 and direction 46.
		 */
		public final void DrawBar(Graphics graphics, int x0, int y0, int w, int h, int step, int type_direction) {
			DrawBar(graphics, x0, y0, game.Width, game.Height <= 240 ? 1 : 2, 1, 
					c_11, c_12, c_13, 
					c_21, c_22, c_23, 
					46); 
		}
		/**
		 * Fills the area with strips step pixels thick, each darker than the last by an even share
		 * of the colour difference. Components are tracked in 1/64 units: each starts at max(c1,
		 * c2) * 64 and drops by abs(c2 - c1) * 64 / step_n per strip, step_n being length / step.
		 * Example: 0x90 to 0xF7 over 20 strips drops 6592 / 20 = 329 each, so the first strip gets
		 * (15808 - 329) >> 6 = 241. The brightest strip sits at the right for 46, left for 64,
		 * bottom for 28 and top for 82.
		 */
		public final void DrawBar(Graphics graphics, int x0, int y0, int w, int h, int step, int c11, int c12, int c13, int c21, int c22, int c23, int type_direction) {			
			// For 46 and 28 the area is widened by one step toward its origin, for 64 and 82 by
			// one step at the far end; with the <= loop, 46 and 28 draw step_n + 1 strips while 64
			// and 82 stop after step_n.
			if (type_direction == 28) {	y0 -= step; h += step; 	}			
			if (type_direction == 82) {	h += step; 	}
			if (type_direction == 46) {	x0 -= step; w += step; 	}
			if (type_direction == 64) { 	w += step; 	}								
			int step_n = 3;			
			if (type_direction == 46 || type_direction == 64 ) { 
				step_n = multiplier[step] * w >> 16; } 
			if (type_direction == 28 || type_direction == 82 ) {
				step_n = multiplier[step] * h >> 16;}
			int c_step1, c_step2, c_step3;
			// Below game.multiplier_n the reciprocal table stands in for the division by step_n.
			if (step_n < game.multiplier_n) {
				c_step1 = Math.abs(c21 - c11) * 16 * 4 *multiplier[step_n] >> 16;
				c_step2 = Math.abs(c22 - c12) * 16 * 4 *multiplier[step_n] >> 16;
				c_step3 = Math.abs(c23 - c13) * 16 * 4 *multiplier[step_n] >> 16;
			} else {
				c_step1 = Math.abs(c21 - c11) * 16 * 4 / step_n;
				c_step2 = Math.abs(c22 - c12) * 16 * 4 / step_n;
				c_step3 = Math.abs(c23 - c13) * 16 * 4 / step_n;}
			// A step of at least 1 keeps the colour moving even when the two ends are almost
			// equal.
			if (c_step1 <= 0) c_step1 = 1;
			if (c_step2 <= 0) c_step2 = 1;
			if (c_step3 <= 0) c_step3 = 1;
			int cn1 = Math.max(c21, c11) * 16 * 4, cn2 = Math.max(c22, c12) * 16 * 4, cn3 = Math.max(c23, c13) * 16 * 4;		   				
			for (short i = 0; i <= step_n; i++) {
				cn1 -= c_step1;
				cn2 -= c_step2;
				cn3 -= c_step3;				
				if (cn1 < 0) cn1 = 0;
				if (cn2 < 0) cn2 = 0;
				if (cn3 < 0) cn3 = 0;				
				graphics.setColor(cn1 >> 6, cn2 >> 6, cn3 >> 6);				
				if (type_direction == 46) graphics.fillRect(w - i * step + x0, y0             , step, h);
				if (type_direction == 28) graphics.fillRect(x0             , h - i * step + y0, w   , step);
				if (type_direction == 64) { if (i >= step_n) { return; }; graphics.fillRect(i * step + x0, y0             , step, h); }
				if (type_direction == 82) { if (i >= step_n) { return; }; graphics.fillRect(x0             , i * step + y0, w   , step); }
			}
		}		
		/**
		 * Clips against the whole screen.
		 */
		public final void DrawImage(
				Graphics g, Image im, final int x, final int y, final int type_paint, final boolean set_clip) {
			DrawImage(g, im, x, y, type_paint, set_clip, 0, 0, game.Width, game.Height);}
		/**
		 * Draws an image at an anchor point using the same 3x3 grid as TypePaintGetX and
		 * TypePaintGetY, so code 5 centres a 40x20 image on (100, 50) by drawing it at (80, 40).
		 * With set_clip it returns early for images wholly off screen and narrows the clip like
		 * SetClip; without it the current clip is used as is.
		 */
		public final void DrawImage(
				Graphics g, Image im, final int x, final int y, final int type_paint, final boolean set_clip,
				final int x0, final int y0, final int w0, final int h0) {
			int xm1, ym1, xm2, ym2;
			if (im != null) {
				xm1 = x; ym1 = y;		
				if (type_paint != 1) {
					switch (type_paint) {
						case 2: xm1 -= (im.getWidth() >> 1); break;
						case 3: xm1 -= im.getWidth(); break;
						case 4: ym1 -= (im.getHeight() >> 1); break;
						case 5: ym1 -= (im.getHeight() >> 1); xm1 -= (im.getWidth() >> 1); break;
						case 6: ym1 -= (im.getHeight() >> 1); xm1 -= im.getWidth(); break;
						case 7: ym1 -= im.getHeight(); break;
						case 8: ym1 -= im.getHeight(); xm1 -= (im.getWidth() >> 1); break;
						case 9: ym1 -= im.getHeight(); xm1 -= im.getWidth(); break;
						default: break;
					}
				}
				
				if (set_clip) {
					xm2 = xm1 + im.getWidth(); ym2 = ym1 + im.getHeight();
					if (xm1 > game.Width || ym1 > game.Height || xm2 < 0 || ym2 < 0) return;
					if (xm2 > w0)	xm2 = w0;
					if (ym2 > h0)	ym2 = h0;
					
					short x1 = (short) xm1, y1 = (short) ym1;
					
					if (x1 < x0) 		{xm2 = (short) (xm2 + (x1 - x0)); x1 = (short) x0;	}
					if (y1 < y0) 		{ym2 = (short) (ym2 + (y1 - y0)); y1 = (short) y0;	}
					
					// Skips drawing only when both the clip width and height are zero.
					if (xm2 - xm1 == 0 && ym2 - ym1 == 0) return;
					g.setClip(x1, y1, xm2 - xm1, ym2 - ym1);
				}
				g.drawImage(im, xm1, ym1, 20);
			}
		}
		/**
		 * Draws one frame of a strip image whose frames sit side by side, each im_width wide. The
		 * anchor uses im_width instead of the full image width, the clip is one frame wide, and
		 * the image is drawn shifted left by (step - 1) * im_width, so step counts from 1: step 3
		 * with 16-pixel frames shifts by 32. Unlike DrawImage the clip is set on every draw.
		 */
		public final void DrawImageCadr(
				Graphics g, Image im, final int x, final int y, final int type_paint, 
				final int x0, final int y0, final int w0, final int h0, 
				final int step, final int n_step, final int im_width) {
			int xm1, ym1, xm2, ym2;
			if (im != null) {
				xm1 = x; ym1 = y;		
				switch (type_paint) {
					case 2: xm1 -= (im_width >> 1); break;
					case 3: xm1 -= im_width; break;
					case 4: ym1 -= (im.getHeight() >> 1); break;
					case 5: ym1 -= (im.getHeight() >> 1); xm1 -= (im_width >> 1); break;
					case 6: ym1 -= (im.getHeight() >> 1); xm1 -= im_width; break;
					case 7: ym1 -= im.getHeight(); break;
					case 8: ym1 -= im.getHeight(); xm1 -= (im_width >> 1); break;
					case 9: ym1 -= im.getHeight(); xm1 -= im_width; break;
					default: break;
				}

				xm2 = xm1 + im_width; ym2 = ym1 + im.getHeight();
				if (xm1 <= game.Width && ym1 <= game.Height && xm2 >= 0 && ym2 >= 0) {
					if (xm2 > w0)	xm2 = w0;
					if (ym2 > h0)	ym2 = h0;
					
					short x1 = (short) xm1, y1 = (short) ym1;
					
					if (x1 < x0) 		{xm2 = (short) (xm2 + (x1 - x0)); x1 = (short) x0;	}
					if (y1 < y0) 		{ym2 = (short) (ym2 + (y1 - y0)); y1 = (short) y0;	}
					
					if (xm2 - xm1 != 0 || ym2 - ym1 != 0) {
						g.setClip(x1, y1, xm2 - xm1, ym2 - ym1);
						g.drawImage(im, xm1 - (step - 1) * im_width, ym1, 20);
					}
				}
			}
		}
		/**
		 * Centres a wrapped message in the box with no frame.
		 */
		public void PaintMes(Graphics g, MyFont font1, String str, int x0, int y0, int w0, int h0) {
		   	PaintMes(g, font1, str, x0, y0, w0, h0, false, 0, 0, 0, 0);
		}
		/**
		 * Wraps str to width w0 with Uni.uni.sorter, measures the widest line and the total
		 * height, and centres that block in the box. With rect, a background is drawn around the
		 * block padded by indet_u_d and indet_l_r: a translucent fill when fill_rect is 1 to 255
		 * (used as the alpha), otherwise a 1-pixel outline in color. Each line is then centred by
		 * its own width, so x_ only positions the frame.
		 */
		public void PaintMes(Graphics g, MyFont font1, String str, int x0, int y0, int w0, int h0,
				boolean rect, int color, int fill_rect, 
				int indet_u_d, int indet_l_r
				) {
		   	int w_, h_, x_, y_; w_ = 0; h_ = 0; x_ = 0; y_ = 0; 		   	
		   	g.setClip(x0, y0, w0, h0);		   	
		   	String[] bb_paint = Uni.uni.sorter(str, font1, w0, true);	   	
		   	for (int i = 0; i < bb_paint.length; i++) {
		   		int n = font1.stringWidth(bb_paint[i]);
		   		if (n > w_) w_ = n;
		   	}
		   	h_ = bb_paint.length * font1.getHeight();		   			   	
		   	x_ = x0 + (w0 >> 1) - (w_ >> 1);
		   	y_ = y0 + (h0 >> 1) - (h_ >> 1);
		   		
		   	if (rect) { 
		   		// On a full-width box the side padding becomes x_ + 2, so the frame spans the
		   		// screen: x_ 30 and w_ 180 give a frame from -2 with width 244.
		   		if (w0 >= game.Width) {
		   			indet_l_r = x_ + 2;}		   	
		   		if (fill_rect <= 255 && fill_rect > 0) {
		   			Game.fillRectAlfaF(g, x_ - indet_l_r, y_ - indet_u_d, w_ + indet_l_r * 2, h_ + indet_u_d * 2, color, fill_rect);
		   		} else {
		   			g.setColor(color);
		   			g.drawRect(x_ - indet_l_r, y_ - indet_u_d, indet_l_r * 2 + w_, indet_u_d * 2 + h_); 		   			
		   		}
		   	}
		   	for (int i = 0; i < bb_paint.length; i++) {
		   		font1.drawString(g, bb_paint[i],
							    		x0 + (font1.fsy < 0 ? -font1.fsy : 0) + (w0 >> 1) - (font1.stringWidth(bb_paint[i]) >> 1),
				   						y_ + font1.getHeight() * i + (font1.fsy >> 1),
				   		20);		   		
			}
		}
		/**
		 * Draws one frame of a stepped loading screen: clears to black when first, draws the two
		 * top images centred, blacks out the lower half, lets game.PaintLoader draw the indicator
		 * at step l_step of n_step, and writes str above it. game.PaintLoader's answer is kept in
		 * paint_loader_next_step. Any exception ends the frame and puts a message in Game.Message.
		 */
		final void PaintLoader( 
				Graphics g, boolean first, MyFont my_font, 
				Image im_load, Image im_name, String[] str, 
				int x_, int y_, int w_, int h_, 
				int l_step, int n_step ) {
			int PaintLoader_x = x_;
			int PaintLoader_y = y_;
			int PaintLoaderIndikacia_width = w_;
			int PaintLoaderIndikacia_hight = h_;
			try {
				if (first) {FillRect(0);}
				if (im_load != null) { DrawImage(g, im_load, (game.Width >> 1) - (im_load.getWidth() >> 1), 0, 1, true); }
				if (im_name != null) { DrawImage(g, im_name, (game.Width >> 1) - (im_name.getWidth() >> 1), 0, 1, true); }
							
				g.setClip(0, 0, game.Width, game.Height);
				g.setColor(0); g.fillRect(0, game.Height >> 1, game.Width, game.Height >> 1);

				x_ = PaintLoader_x;
				// y_ puts the indicator y_ pixels above the bottom edge; w_ is the track length
				// left after the side margins x_ and the indicator's own width.
				y_ = game.Height - PaintLoader_y - PaintLoaderIndikacia_hight;
				w_ = game.Width - x_ * 2 - PaintLoaderIndikacia_width;
				// step is the track length divided by n_step; w_ is then rounded down to whole
				// steps and the track recentred. Example: screen 240, margin 10, indicator 20:
				// track 200, n_step 8 gives step 25, w_ 200, x_ 10, and l_step 3 draws the
				// indicator at x 85.
				int step = Game.multiplier[n_step] * w_ >> 16;
				w_ = step * n_step;
				x_ = (game.Width - w_ - PaintLoaderIndikacia_width) >> 1;
				int dx = l_step * step;					
				int ind;
				// Gap around the caption: one eighth of the font height, at least 1.
				ind = my_font.getHeight() >> 3;
				if (ind <= 0) ind = 1;
				paint_loader_next_step = game.PaintLoader(g, x_ + dx, y_, PaintLoaderIndikacia_width, PaintLoaderIndikacia_hight, step, x_);
				
				g.setClip(0, 0, game.Width, game.Height);
				if (str != null) {
					// Trims each caption line in place, so the caller's array is changed.
					String[] ss = DelSpace(str);							
					//очистка места под надпись
	  			    g.setColor(0);
					// Blacks out the caption area just above the indicator before the text is
					// redrawn.
					g.fillRect(0, y_ - (ss.length * my_font.getHeight()) - ind * 3, game.Width, (ss.length * my_font.getHeight()) + ind * 2);
					//сброс счетчика paintloader_flag_yes
					if (l_step < n_step - 1 || paintloader_flag_yes >= 4) paintloader_flag_yes = 0;
					g.setClip(0, 0, game.Width, game.Height);
					if (paintloader_flag_yes < 2) {
						for (int i = 0; i < ss.length; i++) {
							my_font.drawString(g, ss[i],
									(game.Width >> 1) + 0 - (my_font.stringWidth(ss[i]) >> 1),
									y_ - my_font.getHeight() * (ss.length - i) - ind * 2,
									20);
						}}
					if (l_step >= n_step - 1) paintloader_flag_yes ++;} 				
			} catch (Exception e) {
				Game.Message = "error";
			}
		}
		/**
		 * Percent-driven variant: the indicator moves by Procent(track, procent) and the caption
		 * band is a vertical gradient instead of black. It shares the blink counter, with
		 * completion meaning procent >= 100; game.PaintLoader's result is not stored here.
		 */
		final void PaintLoader(
				Graphics g, boolean first, MyFont my_font, Image im_load, String[] str, 
				int x_, int y_, int w_, int h_, 
				int procent ) {
			int PaintLoader_x = x_;
			int PaintLoader_y = y_;
			int PaintLoaderIndikacia_width = w_;
			int PaintLoaderIndikacia_hight = h_;
			try {
				if (first) {FillRect(0);}
				if (im_load != null) { DrawImage(g, im_load, (game.Width >> 1) - (im_load.getWidth() >> 1), 0, 1, true); }			
				x_ = PaintLoader_x;
				y_ = game.Height - PaintLoader_y - PaintLoaderIndikacia_hight;
				w_ = game.Width - x_ * 2 - PaintLoaderIndikacia_width;
				// Example: a 200-pixel track at 30 percent places the indicator 60 pixels in.
				int dx = Procent(w_, procent);	
				int ind;
				ind = my_font.getHeight() >> 3;
				if (ind <= 0) ind = 1;
				game.PaintLoader(g, x_ + dx, y_, PaintLoaderIndikacia_width, PaintLoaderIndikacia_hight);
				
				g.setClip(0, 0, game.Width, game.Height);
				if (str != null) {	
					//очистка места под надпись
					DrawBar2Gradient(g, 0, y_ - (str.length * my_font.getHeight()) - ind * 3, game.Width, (str.length * my_font.getHeight()) + ind * 2, 2, 28, 50);
					//сброс счетчика paintloader_flag_yes
					if (procent < 100 || paintloader_flag_yes >= 4) paintloader_flag_yes = 0;
					g.setClip(0, 0, game.Width, game.Height);
					if (paintloader_flag_yes < 2) {
						for (int i = 0; i < str.length; i++) {
							my_font.drawString(g, str[i],
									x_ + (w_ >> 1) - (my_font.stringWidth(str[i]) >> 1),
									y_ - my_font.getHeight() * (str.length - i) - ind * 2,
									20);
						}}
					if (procent >= 100) paintloader_flag_yes ++;} 				
			} catch (Exception e) {
				Game.Message = "error";
			}
		}
		/**
		 * Returns procent percent of n, so 200 and 25 give 50; it uses the reciprocal table when
		 * it has an entry 100, else divides.
		 */
		final int Procent(int n, int procent_ot_100) {
			return 100 < Game.multiplier.length ? ((n * procent_ot_100 * Game.multiplier[100]) >> 16) : ((n * procent_ot_100) / 100);
		}
		/**
		 * Scales n out of n_max onto h_max: n 30, n_max 120, h_max 200 gives 50. When n equals
		 * n_max it returns h_max without computing.
		 */
		final int Procent(int n, int n_max, int h_max) {
			if (n != n_max) {
				h_max = (n_max < Game.multiplier.length ? h_max * n * Game.multiplier[n_max] >> 16 : h_max * n / n_max);}			
			return h_max;
		}		
		/**
		 * Builds the scroll state indexed by the SCROL_ constants. The upper bound is raised to
		 * the lower when given smaller, and the press state starts at -1 so speed decays from the
		 * first ScrolLogic call.
		 */
		final short[] ScrolCreate(int y0, int y0_min, int y0_max, int speed, int speed_min, int speed_max, int speed_step) {
			short[] scrol = { 
			(short) y0,
			(short) y0_min, 
			(short) Math.max(y0_max, y0_min),
			(short) speed,				
			(short) speed_min,
			(short) speed_max,				
			(short) speed_step,
			-1
			};
			return scrol;}				
		/**
		 * Records one press: speed changes by speed_step times add_1 and is kept within its
		 * bounds, and the press state becomes positive, which holds off decay in ScrolLogic.
		 * Example: speed 4, step 3, max 8, add_1 1 gives 7; a second call gives 8.
		 */
		final void ScrolAdd(short[] scrol, int add_1) {			
			int new_scrol = scrol[SCROL_speed] + scrol[SCROL_speed_step] * add_1;
			if (new_scrol > scrol[SCROL_speed_max]) {
				new_scrol = scrol[SCROL_speed_max];
			} else if (new_scrol < scrol[SCROL_speed_min]) {			
				new_scrol = scrol[SCROL_speed_min];
			}
			scrol[SCROL_speed] = (short) new_scrol;
			//
			if (scrol[SCROL_clic] < 0) scrol[SCROL_clic] = 0;
			scrol[SCROL_clic] ++;}
		final void ScrolLogic(short[] scrol) {
			ScrolLogic(scrol, false);}			
		/**
		 * Per-frame step. After a press the state goes positive, then 0, then -1 over the next
		 * calls without ScrolAdd, and speed decays only while it is -1, so decay starts on the
		 * third call after the last press. Decay moves speed toward zero by speed_step and keeps
		 * its sign: -7 with step 3 becomes -4, and 2 becomes 0. Position moves by speed only when
		 * can_go is set.
		 */
		final void ScrolLogic(short[] scrol, boolean can_go) {
			
			if (scrol[SCROL_clic] == -1) {					
				int speed = Math.abs(scrol[SCROL_speed]) - scrol[SCROL_speed_step];					
				scrol[SCROL_speed] = (short) (speed < 0 ? 0 : (scrol[SCROL_speed] < 0 ? -1 : 1) * speed);			
			}
			
			if (scrol[SCROL_clic] == 0) {//если ни разу не нажато/отжато
				scrol[SCROL_clic] = -1;
			}			
			if (scrol[SCROL_clic] > 0) {
				scrol[SCROL_clic] = 0;
			}
						
			int new_y0 = scrol[SCROL_y0] + (can_go ? scrol[SCROL_speed] : (short) 0); 						
			// Leaving the bounds zeroes speed and forces the idle state; position 95, max 100,
			// speed 10 gives 105, so the scroll stops at 100.
			if (new_y0 > scrol[SCROL_y0_max] || new_y0 < scrol[SCROL_y0_min]) {				
				scrol[SCROL_speed] = 0;
				scrol[SCROL_clic] = -1;
			}
			
			if (new_y0 > scrol[SCROL_y0_max]) {
				new_y0 = scrol[SCROL_y0_max];
			} else if (new_y0 < scrol[SCROL_y0_min]) {			
				new_y0 = scrol[SCROL_y0_min];
			}						
			scrol[SCROL_y0] = (short) new_y0;					
		}
		//
		final short DrawScrolBarWidth(short[] scrol_bar) {
			// Width stored in slot 2 by DrawScrolBarCreate, side padding included.
			return scrol_bar[2];}				
		/**
		 * Builds the eight-short bar layout DrawScrolBar reads: 0 left x, 1 top y, 2 width, 3
		 * height, 4 and 5 the space for the up and down images with their gap, 6 the thumb height,
		 * 7 the arrow flash flag. Width is the widest of the three images, or game.interval * 3
		 * when none is given, plus indet_abaut_scrol on each side. The bar sits at the right edge
		 * when position_regt is set, else at x 0.
		 */
		final short[] DrawScrolBarCreate(
				Image im_up, Image im_down, 
				Image im_centr, 
				int im_up_down_interval, 
				int indet_up, int indet_down,		
				boolean position_regt,
				int indet_abaut_scrol								
		) {
			int min = game.interval * 3;
			short[] scrol_bar = new short[8];
			int w =  Math.max(im_centr != null ? im_centr.getWidth() : 0, 
					Math.max(im_up != null ? im_up.getWidth() : 0, im_down != null ? im_down.getWidth() : 0));
			if (w == 0) w = min;
			w += indet_abaut_scrol * 2; 
			scrol_bar[2] = (short) w;			
			if (position_regt) {
				scrol_bar[0] = (short) (game.Width - w);
			} else {
				scrol_bar[0] = (short) 0;
			}		
			scrol_bar[1] = (short) indet_up;
			scrol_bar[3] = (short) (game.Height - indet_up - indet_down);			
			scrol_bar[4] = (short) (im_up == null ? 0 : (im_up.getHeight() + im_up_down_interval));			
			scrol_bar[5] = (short) (im_down == null ? 0 : (im_down.getHeight() + im_up_down_interval));
			min =   			    (im_centr != null ? im_centr.getHeight() : min);			
			scrol_bar[6] = (short) (min);
			scrol_bar[7] = 0;
			return scrol_bar;			
		}
		/**
		 * Draws the track line, end images and thumb inside the bar's clip. While the scroll
		 * moves, slot 7 toggles on each call, so on every other frame the arrow for the direction
		 * of motion is nudged inward by the image gap: negative speed moves the up image down,
		 * positive speed moves the down image up.
		 */
		final void DrawScrolBar(Graphics g, Image im_up, Image im_down, Image im_centr, short[] scrol, short[] scrol_bar) {
			g.setClip(scrol_bar[0], scrol_bar[1], scrol_bar[2], scrol_bar[3]);
			g.setColor(0xA15525);
			g.drawLine(scrol_bar[0] + (scrol_bar[2] >> 1), scrol_bar[1] + scrol_bar[4], scrol_bar[0] + (scrol_bar[2] >> 1), scrol_bar[1] + scrol_bar[3] - scrol_bar[5] - 1);
			boolean up_ind = false, dovn_ind = false;
			if (scrol_bar[7] != 0) {
				scrol_bar[7] = 0;
			} else {
				if (scrol[SCROL_clic] >= 0 && scrol[SCROL_speed] != 0) {
					scrol_bar[7] = 1;
					if (scrol[SCROL_speed] < 0) {
						dovn_ind = true;
					} else {
						up_ind = true;
					}
				}			
			}			
			if (im_up != null) {				
				g.drawImage(im_up, 
						scrol_bar[0] + (scrol_bar[2] >> 1) - (im_up.getWidth() >> 1), 
						scrol_bar[1] + (dovn_ind ? (scrol_bar[4] - im_up.getHeight()) : 0), 20);
			}			
			if (im_down != null) {
				g.drawImage(im_down,
					scrol_bar[0] + (scrol_bar[2] >> 1) - (im_down.getWidth() >> 1), 
					scrol_bar[1] + scrol_bar[3] - (up_ind ? scrol_bar[5] : im_down.getHeight()), 20);
			}
			// Thumb offset is Procent(position, range, free track): position 50 in a range of 200
			// on a 120-pixel free track puts it 30 pixels below the up image space.
			int n = scrol[SCROL_y0];
			int n_max = scrol[SCROL_y0_max] - scrol[SCROL_y0_min];
			int h_max = scrol_bar[3] - scrol_bar[4] - scrol_bar[5] - scrol_bar[6];
			int y_poz = Procent(n, n_max, h_max);
			if (im_centr != null) {				
				g.drawImage(im_centr, scrol_bar[0] + (scrol_bar[2] >> 1) - (im_centr.getWidth() >> 1), scrol_bar[1] + scrol_bar[4] + y_poz , 20);
			} else {
				// Without a centre image the thumb is a square whose side is slot 6.
				g.setColor(draw_scrol_bar_color);
				g.fillRect(scrol_bar[0] + (scrol_bar[2] >> 1) - (scrol_bar[6] >> 1), scrol_bar[1] + scrol_bar[4] + y_poz, scrol_bar[6], scrol_bar[6]);
			}
		}
		//
		        //0-x_ball
				//1-speedup_start
				//2-an_on
				//3-type_animation
				//4-up_max_ballon / spedup_max
				//
		final short[] AnimationSpeedupCreateBall(int h0, int h) {
			//падает шарик высота старта которого h0 и сейчас он находится на высоте h.
			int speedup_start = 0;
						
			// With h0 0 the start speed is the speed a ball reaches falling from h while gaining 1
			// per step: from 10 the height goes 9, 7, 4, 0, giving -4. Otherwise the fall is run,
			// the speed turning positive and doubled when the height drops below 0, until the
			// height rises above h0, and that speed is the start value.
			if (h0 == 0) {
				while (h > 0) {
					speedup_start--;
					h = h + speedup_start * 1;}
			} else {
				if (h0 < h) h0 = h; 
				speedup_start = 0;
				while (h <= h0) {
					speedup_start--;
					h = h + speedup_start * 1;
					if (h < 0) speedup_start = Math.abs(speedup_start) * 2;
				}
			}
			// The state starts at height h0 with an_on 1, type 0 (bounce) and limit 1000.
			return AnimationSpeedupCreate(h0, speedup_start, 1, 0, 1000);}
		/**
		 * Starts a bounce animation at height up_ballon with the given speed and an_on multiplier.
		 */
		final short[] AnimationSpeedupCreateBall(int up_ballon, int speedup_start, int an_on) {
			return AnimationSpeedupCreate(up_ballon, speedup_start, an_on, 0, 1000);}
		/**
		 * Pushes a rubber-band ball by x_add and switches its animation back on.
		 */
		final void AnimationSpeedupAddBallOnRubber(short[] ss, int x_add) {
			ss[0] = (short) (ss[0] + x_add);			
			ss[2] = 1; //вкл анимацию			
		}		
		/**
		 * Type 1 state: oscillation around 0 starting from start_an_x with speed 0; slot 4 stores
		 * spedup_max.
		 */
		final short[] AnimationSpeedupCreateBallOnRubber(int start_an_x, int spedup_max) {
			//создаем анимацию шарика который на резине
			//start_an_x = где находится шарик
			//spedup_max = максимальная скорость движения
			return AnimationSpeedupCreate(start_an_x, 0, 1, 1, spedup_max);
		}
		final short[] AnimationSpeedupCreateBallOnRubber(int start_an_x) {
			return AnimationSpeedupCreateBallOnRubber(start_an_x, 10);
		}
		/**
		 * Packs the five slots listed in AnimationSpeedupGo.
		 */
		private final short[] AnimationSpeedupCreate(int x_ball, int speedup_start, int an_on, int type_animation, int up_max_ballon) {
			short[] ss = {			
				(short) x_ball,
				(short) speedup_start,						
				(short) an_on,
				(short) type_animation,
				(short) up_max_ballon,
				};
			return ss;}
		/**
		 * Advances one frame. Type 0 bounces: the position falls by speed times an_on while speed
		 * grows by 1 each frame; on reaching 0 it rebounds with speed -((abs(speed) / 2) - 1) and
		 * stops once the impact speed is 1 or less.
		 */
		final void AnimationSpeedupGo(short[] ss) {
			//ss[0] - x_ball
			//ss[1] - speedup_start
			//ss[2] - an_on
			//ss[3] - type_animation
			//ss[4] - up_max_ballon
			if (ss[3] == 0) {	
				if (ss[2] != 0) {
					ss[0] -= ss[1] * ss[2];
									
					if (ss[0] <= 0) {
						ss[0] = 0;
								
						if (Math.abs(ss[1]) > 1) {						
							// Example: hitting 0 with speed 9 gives -(4 - 1) = -3, a rebound at a
							// third of the speed.
							ss[1] = (short) -((Math.abs(ss[1] >> 1)) - 1);						
						} else {	
							ss[1] = 0;
							ss[2] = 0;					
						}
					} else {
						ss[1]++; //увеличиваем скорость движения шарика
					}				
				}	
			} else
				//колебания вокруг нуля (шарик на резине)
				if (ss[3] == 1) {
					// Type 1 swings around 0: speed gains 1 toward the side opposite the position,
					// is halved each time the position crosses 0, and the motion stops when the
					// position lands exactly on 0. Example: from 10 with speed 0 the position goes
					// 10, 9, 7, 4, 0 and stops.
					if (ss[2] != 0) {
						short save = ss[0];
						ss[0] -= ss[1] * ss[2];
					
						ss[1] = (short) (ss[1] + (ss[0] < 0 ? -1 : 1));						
						if (Math.abs(ss[0]) <= 0) {
							ss[1] = 0;
							ss[2] = 0;	
						} else if ((save >= 0 && ss[0] < 0) || (save <= 0 && ss[0] > 0))
						{
							//пересечение нуля - скорость уменьшается вдвое
						    ss[1] =  (short) ((Math.abs(ss[1]) >> 1) * (ss[1] > 0 ? 1 : -1));
					    }
			        }
				}				
		}
		/**
		 * Freezes the animation; position and speed are kept.
		 */
		final void AnimationSpeedupStop(short[] ss) {
			ss[2] = 0;
		}
		//
		// 0 x, 1 min, 2 max, 3 step, 4 direction, 5 only_direction, 6 счетчик пропусков, 7 step_go_stop
		final byte[] AnimationAddSubCreate(int min, int max, int step, int direction_1, boolean only_direction, int step_go_stop) {
			int size;
			if (step_go_stop > 1) {
				size = 2;
			} else {
				size = 0;
			}
			size = 6 + size;
						
			byte[] mas = new byte[size];
			mas[0] = 0; 				//x
			mas[1] = (byte) Math.min(min, max); 				//min
			mas[2] = (byte) Math.max(min, max); 				//max
			mas[3] = (byte) step;			//step
			mas[4] = (byte) direction_1;
			mas[5] = (byte) (!only_direction ? 0 : direction_1);
			if (step_go_stop > 1) {
				mas[6] = 0;
				mas[7] = (byte) step_go_stop;
			}
			return mas;
		}
		/**
		 * With 8 slots the counter moves only on every step_go_stop-th call. Bouncing: min 0, max
		 * 4, step 2, direction 1 gives 2, 4, 2, 0, 2 as the direction flips at each bound.
		 * Wrapping: reaching or passing max jumps to min, and reaching or passing min jumps to
		 * max.
		 */
		final void AnimationAddSubGo(byte[] bb) {
			if (bb.length > 6 && bb[7] >= 2) {
				bb[6]++;
				if (bb[6] < bb[7]) return;
				bb[6] = 0;
			}			
			bb[0] += bb[3] * bb[4];
			if (bb[5] == 0) {
				if (bb[0] >= bb[2]) {
					bb[4] = (byte) -Math.abs(bb[4]);
					bb[0] = bb[2];
				} 
				if (bb[0] <= bb[1]) {
					bb[4] = (byte) Math.abs(bb[4]);
					bb[0] = bb[1];
				} 	
			} else {
				if (bb[0] >= bb[2]) {
					bb[0] = bb[1];
				} 
				else if (bb[0] <= bb[1]) {
					bb[0] = bb[2];
				} 					
			}

		}
		//
		final String DrawTextIcoCreateFirst(String str_mas, MyFont font0, short[][] mas) {
			// Copies str_mas and, after each ten-character span that starts with '<' and ends with
			// '>', pads with '>' until the span's drawn width exceeds the width of the sprite
			// numbered by the span's characters 2 to 4 (row 2 of mas), then adds a space when the
			// next character is not one. The padding reserves room in the line for the picture.
			// Spans naming a sprite past the table are copied without padding.
			char car_probel = ' ';    
			char car_menshe = '<';
			char car_bolshe = '>'; 
			int w_bolshe = font0.stringWidth(">"); 
			String bb = "";
			int n = 0, nspr;
			for (int i = 0; i < str_mas.length(); i++) {
				bb = bb + str_mas.charAt(i);
				if ( i - 9 > 0 && str_mas.charAt(i) == car_bolshe && str_mas.charAt(i - 9) == car_menshe) {//поиск <i000>
					String str = "";
					for (int j = i - 9; j <= i; j++) {str += "" + str_mas.charAt(j);}
					nspr = ConvertStringToShort("" + str.charAt(2) + str.charAt(3) + str.charAt(4));					
					if (nspr >= mas[0].length) {
						n -= str.length(); 
					} else {
						int w_im = mas[2][nspr];
						int w_str = font0.stringWidth(str);					
						while (w_im >= w_str) {
							w_str += w_bolshe;
							n ++;
							bb += car_bolshe;
						}
						if (i + 1 < str_mas.length() && str_mas.charAt(i + 1) != car_probel) {
							n ++;
							bb += car_probel;
						}
					}
				} 
			}
			return bb;
		}	
		/**
		 * Takes wrapped lines and, for each line holding a tag of '<', 'i', three digits and '>',
		 * inserts '<>' filler lines after it so the text below moves down past the icon. The icon
		 * height, row 3 of mas, becomes a count of font lines rounded up: height 30 with font
		 * height 12 gives 3 lines, so 2 fillers. A second icon on the same line adds only the
		 * lines it needs beyond the first. Input slots are set to null as they are copied.
		 */
		final String[] DrawTextIcoCreateSecond(MyFont font0, String[] str_mas, short[][] mas, int width_text) {
			char car_menshe = '<';
			char car_bolshe = '>'; 
			char car_i = 'i';
			String b_clear = car_menshe + "" + car_bolshe;
			String[] bb = new String[str_mas.length + (str_mas.length >> 2)];
						
			int nspr, n_h; 
			int n = 0;
			int n_max; 			
			int h_, font_height = font0.getHeight();			 			
			//
			for (int i = 0; i < str_mas.length; i++) {
				n_max = 0;				
				// Keeps ten free slots ahead, growing the output to i + n + 20 when needed.
				if (i + n + 10 >= bb.length) {
					bb = AddMasStr(bb, i + n + 20);}
				bb[i + n] = str_mas[i]; 
				if (str_mas[i] != null) {
					for (int k = 0; k < str_mas[i].length() - 5; k++) {
						if (str_mas[i].length() >= k + 6 && str_mas[i].charAt(k + 1) == car_i) {//поиск <i000>
							if (str_mas[i].charAt(k + 0) == car_menshe && str_mas[i].charAt(k + 5) == car_bolshe) {
								
								String str = str_mas[i];
								nspr = ConvertStringToShort("" + str.charAt(k + 2) + str.charAt(k + 3) + str.charAt(k + 4));																
								h_ = mas[3][nspr]; n_h = 0;								
								while (h_ > 0) {h_ = h_ - font_height; n_h++;}								
								
								for (int j = 1; j < n_h - n_max; j++) {
									n++;
									bb[i + n] = b_clear; //добавляется строка под картинку
		                    	}			
		                    	if (n_h > n_max) n_max = n_h - 1;
							}
						}			    
					}
				}
				str_mas[i] = null;
			} 			
			// Trims to the lines written: the originals plus the fillers.
			bb = SubStrMas(bb, str_mas.length + n);			
			//
			str_mas = null;
			
			return bb;			
		}
		/**
		 * Draws the icon named by a tag at the start of str and returns how many characters the
		 * tag and its '>' padding cover, so the caller can skip them. The sprite is centred
		 * (anchor 5) in the tag's drawn width and in height h; subtracting rows 4 and 5 cancels
		 * the offset ris_spr_spr adds back. Strings shorter than 6 draw nothing and return 0.
		 */
		private final short DrawTextAndPic(Graphics g, MyFont font0, int x, int y, int h, String str, short[][] mas, Image[] im, int x0, int y0, int w0, int h0) {	   	
			int probel = 0, nspr; 
			if (str.length() >= 6) {
				nspr = ConvertStringToShort("" + str.charAt(2) + str.charAt(3) + str.charAt(4));												
				for (probel = 5; probel < str.length(); probel++) {
					if (str.charAt(probel) != '>') break;
				}										
				int w = font0.stringWidth(str.substring(0, probel));
				ris_spr_spr(g, nspr,
						(w >> 1) + x - mas[4][nspr],											  
						(h >> 1) + y - mas[5][nspr],																									 
						mas,im,
						5, x0, y0, w0, h0);
			}
			return (short) probel;
		}				
		/**
		 * Draws the visible part of a scrolled text with inline icons. Lines are drawn from scroll
		 * / font height up to that plus the box height in lines plus 2; sourse_2 4, 5 and 6 align
		 * left, centre and right. A line with a tag is treated as a block together with the '<>'
		 * filler lines below it: text pieces are centred vertically in the block, icons are drawn
		 * by the private overload, and the filler lines are then skipped.
		 */
		final void DrawTextAndPic(Graphics g, MyFont font0, int sourse_1, int color_line, int sourse_2, String[] str_mas, int x0, int y0, int w0, int h0, short[] scrol, short[][] mas, Image[] im) {
			char car_menshe = '<';
			char car_bolshe = '>';
			char car_i = 'i';			
			int font0_gh = font0.getHeight();
			g.setClip(x0, y0, w0, h0);
			int x_0 = x0;
			if (font0.fsx < 0) {x_0 -= font0.fsx;} //вывод всегда качественный и без обрывов
			int i0 = scrol[SCROL_y0] * Game.multiplier[font0_gh] >> 16;
			
			int ih0 = 2 + i0 + (Game.multiplier[font0_gh] * h0 >> 16);
			if (ih0 > str_mas.length) { ih0 = str_mas.length;}
			int x = x_0;
			int y_scrol = scrol[SCROL_y0];
			String str; 
			
			int hi, n;
			int j,k;
			for (int i = i0; i < ih0; i++) {
				if (sourse_2 == 4) {x = x_0;	
				} else if (sourse_2 == 5) {x = x_0 + (w0 >> 1) - (font0.stringWidth(str_mas[i]) >> 1); 
				} else if (sourse_2 == 6) {x = x_0 + w0 - font0.stringWidth(str_mas[i]);}
				
				int y = i * font0_gh - y_scrol + y0;			
								
				j = 0; 
				int j_start = 0;
				str = "";
				hi = 0;
				int p;
				
				n = 0;
				// Text before each tag is drawn and x moves past it; j_start then jumps past the
				// tag and its padding.
				for (; j < str_mas[i].length() - 1; j++) {
					if ( str_mas[i].charAt(j) == car_menshe && str_mas[i].charAt(j+1) == car_i) {//поиск <i000>
						str = str_mas[i];
						n = 1;
						for (k = i + 1; k < str_mas.length; k++) {
							if (str_mas[k].length() >= 2 && str_mas[k].charAt(0) == car_menshe && str_mas[k].charAt(1) == car_bolshe) {//строки-заполнители <>
								n ++;
							} else {
								break;
							}
						}
						hi = font0.getHeight() * n;
						if (j > 0) {
							g.setClip(x0, y0, w0, h0);							
							font0.drawSubstring(g, str, j_start, j - j_start, 							
							x,
							y + (hi - font0.getHeight() >> 1), 20);
							x += font0.substringWidth(str, j_start, j - j_start);
						}												
						p = DrawTextAndPic(g, font0, x, y, hi, str.substring(j, str.length()), mas, im, x_0, y0, w0, h0);
						g.setClip(x0, y0, w0, h0);
						j_start = j + p;
						x += font0.substringWidth(str, j, p);
					}
				}															
				if (j_start > 0) {					
					if (j_start < str_mas[i].length() && str.length() > 0) {
						font0.drawSubstring(g, str, j_start, str.length() - j_start,							
								x,
								 y + (hi - font0.getHeight() >> 1), 20);}
					// Skips the filler lines counted for this block.
					i = i + n - 1;							
				} else {font0.drawString(g, str_mas[i], x, y, 20);}
			}
			
			str = null;
		}
		/**
		 * Plain scrolled text with the same visible range as DrawTextAndPic and no icon handling;
		 * sourse_2 other than 5 and 6 draws at the left edge.
		 */
		final void DrawText(Graphics g, MyFont font0, int sourse_1, int color_line, int sourse_2, String[] str_mas, int x0, int y0, int w0, int h0, short[] scrol) {						
			int font0_gh = font0.getHeight();
			g.setClip(x0, y0, w0, h0);
			if (font0.fsx < 0) {x0 -= font0.fsx;} //вывод всегда качественный и без обрывов
			int i0 = scrol[SCROL_y0] * Game.multiplier[font0_gh] >> 16;
			
			int ih0 = 2 + i0 + (Game.multiplier[font0_gh] * h0 >> 16);
			if (ih0 > str_mas.length) { ih0 = str_mas.length;}
			int x = x0, y;
			int y_scrol = scrol[SCROL_y0];
			for (int i = i0; i < ih0; i++) {
				if (sourse_2 == 5) {x = x0 + (w0 >> 1) - (font0.stringWidth(str_mas[i]) >> 1);}
				if (sourse_2 == 6) {x = x0 + w0 - font0.stringWidth(str_mas[i]);}
				y = i * font0_gh - y_scrol + y0;			
				font0.drawString(g, str_mas[i], x, y, 20);
			}
		}
		
		final void DrawTriangle(Graphics g, int x, int y, int color, int wh, int direction) {
			g.setColor(color);
			int max = Math.max(2, wh);
			switch (direction) {
				case 2:	{int y_ = y + (max >> 1); break;}
				case 4:	{int x_ = x + (max >> 1); break;}
				case 6:	{int x_ = x - (max >> 1); break;}
				case 8:	{int y_ = y - (max >> 1); break;}
				default: break;
			}			
		}
		/**
		 * Image width, or an eighth of the shorter screen side when there is no image: 30 on a
		 * 240x320 screen.
		 */
		final short DrawMarkCrossWidth(Image im) {
			short ret;
			if (im != null) { ret = (short) im.getWidth();
			} else { ret = (short) (Math.min(game.Height, game.Width) >> 3);}
			return ret;}
		/**
		 * Taller of the two images, with the same fallback.
		 */
		final short DrawMarkCrossHeigth(Image im_l, Image im_r) {
			int ret = 0;			
			if (im_l != null) {
				ret = Math.max(im_l.getHeight(), ret);}
			if (im_r != null) {
				ret = Math.max(im_r.getHeight(), ret);}
			if (ret <= 0) {
				ret = Math.min(game.Height, game.Width) >> 3;}
			return (short) ret;}
		/**
		 * Draws the mark image when given. Otherwise it draws a square whose side is the fallback
		 * size: an outline in draw_mark_cross_color2 and, in draw_mark_cross_color1, a tick for
		 * type_mark 0 or a cross for 1. In the drawn case only anchors 7 and 9 shift the square;
		 * other codes draw from the top-left.
		 */
		final void DrawMarkCross(Graphics g, Image im, int x, int y, int type_paint, boolean set_clip, int type_mark) { 
			int wh;			
			if (im != null) {
				DrawImage(g, im, x, y, type_paint, set_clip);				
			} else {
				wh = DrawMarkCrossHeigth(im, im);
				if (type_paint == 7) 	y -= wh;
				if (type_paint == 9) 	{y -= wh; x -= wh;}
				if (set_clip) 	SetClip(g, x, y, wh, wh);
				int color1 = draw_mark_cross_color1; int color2 = draw_mark_cross_color2;   		
				if (color2 != -1) {
					g.setColor(color2);
					g.drawRect(x, y, wh - 1, wh - 1);}
				g.setColor(color1);
				
				switch (type_mark) {
				case 0: {//галочка
					g.drawLine(x, y+(wh>>2), x +(wh>>1), y + wh);
					g.drawLine(x+wh, y, x +(wh>>1), y + wh);
					break;
				}
				case 1: {//классический крестик
					g.drawLine(x     , y     , x + wh, y + wh);
					g.drawLine(x + wh, y     , x     , y + wh);
					break;		
				}
				}			
			}
		}
		/**
		 * Loads the sheet with a background colour, then builds the frame table; returns null if
		 * loading failed.
		 */
		final short[][] PaintOfCadrCreateCC(String im_name, int mut_color, short[][] mas, int mas_n, int n_im_x, int n_im_y, int n_im_sub, int n_im) {
			Image im = LoadImage(im_name, mut_color);
			return im == null ? null : PaintOfCadrCreateCC(im, mas, mas_n, n_im_x, n_im_y, n_im_sub, n_im);
		}
		/**
		 * Fills columns mas_n onward of a seven-row frame table, the layout ris_spr_spr reads,
		 * with an n_im_x by n_im_y grid cut from im, leaving out the last n_im_sub cells. With mas
		 * null a new table sized for the grid is made. Otherwise AddMas returns a new outer array
		 * that shares the caller's rows, so new columns land in those rows, which must be long
		 * enough; the loop stops at the row length.
		 */
		final short[][] PaintOfCadrCreateCC(Image im, short[][] mas, int mas_n, int n_im_x, int n_im_y, int n_im_sub, int n_im) {
			short[][] mas1;
			if (mas == null) {
				mas1 = new short[7][n_im_x * n_im_y - n_im_sub];
			} else {
				mas1 = AddMas(mas, mas.length, true);
			}
			// Frame size is the sheet size divided by the grid: 128 pixels wide with 4 columns
			// gives 32. Frames go row by row, each in a column of the table as ris_spr_spr reads it.
			int x_step = im.getWidth() / n_im_x;
			int y_step = im.getHeight() / n_im_y;
			int n = mas_n;
			for (int j = 0; j < n_im_y; j++) {
				for (int i = 0; i < n_im_x && n < mas1[0].length && n - mas_n < n_im_x * n_im_y - n_im_sub; i++, n++) {
					mas1[0][n] = (short) (x_step * i);
					mas1[1][n] = (short) (y_step * j);
					mas1[2][n] = (short) x_step;
					mas1[3][n] = (short) y_step;
					mas1[4][n] = 0;
					mas1[5][n] = 0;
					mas1[6][n] = (short) n_im;
				}
			}
			return mas1;
		}
		/**
		 * Screen-wide version: black lines on every third row.
		 */
		final void PaintFilRectAlphaLine(Graphics g) {
			PaintFilRectAlphaLine(g, 0, 0, game.Width, game.Height, 3, 0);
		}
		/**
		 * Draws 1-pixel horizontal lines every step rows, starting step below y0: step 3 and h0 10
		 * draw at y0 + 3, + 6 and + 9. The clip stays set to the area.
		 */
		final void PaintFilRectAlphaLine(Graphics g, int x0, int y0, int w0, int h0, int step, int pColor) {
			g.setClip(x0, y0, w0, h0);
			g.setColor(pColor);
			for (int y = y0 + step; y < y0 + h0; y += step) {
				g.fillRect(x0, y, w0, 1);
			}
		}
	private final void Draw_e_______________________() {}
	private final void Font_s_______________________() {}
		/**
		 * Concatenation chain: each overload joins all but the last array through the smaller
		 * overload, then appends the last. Every argument must be non-null because its length is
		 * read; setting parameters to null does not affect the caller.
		 */
		final byte[] StringAdd(byte[] b1, byte[] b2, byte[] b3, byte[] b4, byte[] b5, byte[] b6) {
			byte[] bb = StringAdd(b1, b2, b3, b4, b5);
			b1 = b2 = b3 = b4 = b5 = null;
			return StringAdd(bb, b6);}
		final byte[] StringAdd(byte[] b1, byte[] b2, byte[] b3, byte[] b4, byte[] b5) {
			byte[] bb = StringAdd(b1, b2, b3, b4);
			b1 = b2 = b3 = b4 = null;
			return StringAdd(bb, b5);}	
		final byte[] StringAdd(byte[] b1, byte[] b2, byte[] b3, byte[] b4) {
			byte[] bb = StringAdd(b1, b2, b3);
			b1 = b2 = b3 = null;
			return StringAdd(bb, b4);}
		final byte[] StringAdd(byte[] b1, byte[] b2, byte[] b3) {
			byte[] bb = StringAdd(b1, b2);
			b1 = b2 = null;
			return StringAdd(bb, b3);}
		/**
		 * Example: {1, 2} and {3} give {1, 2, 3}.
		 */
		final byte[] StringAdd(byte[] b1, byte[] b2) {
			byte[] bb = new byte[b1.length + b2.length];
			int l = b1.length;
			System.arraycopy(b1, 0, bb, 0, b1.length);
			b1 = null;
			System.arraycopy(b2, 0, bb, l, b2.length);
			return bb;}		
		/**
		 * Draws str one character at a time, each lowered by the current value of the byte counter
		 * mas_add (AnimationAddSubCreate layout), stepping the counter between characters. A copy
		 * is stepped, so the caller's counter is unchanged and every call starts the wave from the
		 * same state.
		 */
		final void DrawString(Graphics g, MyFont font1, String str, int x0, int y0, byte[] mas_add) {
			byte[] bb = new byte[mas_add.length];
			System.arraycopy(mas_add, 0, bb, 0, mas_add.length);
			for (int i = 0; i < str.length(); i++) {
				//каждый символ рисуется со своим смещением по y
				font1.drawString(g, "" + str.charAt(i), x0, y0 + bb[0], 20);
				x0 +=  font1.charWidth(str.charAt(i));
				AnimationAddSubGo(bb);
			}
		}
		/**
		 * Splits str into lines at each '\r', dropping the character after it; inside a line '#'
		 * becomes '\r' plus a space, and a space is inserted after a seven-character prefix ending
		 * in '>' unless '<' follows. Lines are stored in buckets whose size grows from 10 to 10000
		 * slots, then copied into one array sized by the count of lines found.
		 */
		public final String[] SorterMax(String str) {
			String[][] mas_str = new String[100][];
			int i_m, mas_str_n_n;
			int str_n = 0;
			int n_str = 0;
			
			String s = "";
			char c;
			for (i_m = 0; i_m < mas_str.length; i_m++) {				
				if (i_m < 30) {						mas_str[i_m] = new String[10];
				} else if (i_m < 60) { mas_str[i_m] = new String[100];
				} else if (i_m < 90) { mas_str[i_m] = new String[1000];
				} else {				mas_str[i_m] = new String[10000];}
				mas_str_n_n = 0;
				while (mas_str_n_n < mas_str[i_m].length && n_str < str.length() ) {
					while (true) { //считываем такие элементы пока не будет \r или конца строки			
						if (n_str >= str.length() ) {
							if (s != "") {
								mas_str[i_m][mas_str_n_n] = s;							
								str_n ++;
								s = "";
							}
							break;
						} else { 
							c = str.charAt(n_str);
							n_str++;
						}
						if (c == '\r') {
							// Skips one more character, the one following '\r'.
							n_str++;
							if (s != "") {
								//добавляем эту строчку
								mas_str[i_m][mas_str_n_n] = s;							
								str_n ++;
							}
							s = ""; //нашли что хотели
							break;
						} else {				
							if (c == '#' ) {
								s += "" + '\r'+ " ";
							} else {
								if (s.length() == 7 && s.charAt(6) == '>' && c != '<'  ) s += " "; //для пробела после >  .				  	    
								s += "" + c; 
							}
						}}				
					if ( n_str >= str.length()) break;
					else mas_str_n_n ++;}				
				if (n_str >= str.length()) break;			
			}
			String[] str_ret = new String[str_n];
			for (int i = 0; i < mas_str.length; i++) {	
				if (mas_str[i] == null) break;
				System.arraycopy(mas_str[i], 0, str_ret, str_ret.length - str_n, Math.min(mas_str[i].length, str_n));
				str_n -= mas_str[i].length;
			}
	        mas_str = null; 
			return str_ret;
		}
		/**
		 * Truncates to len by copying the first len elements into a new array, even when the
		 * length already equals len; null, empty or shorter input comes back as the same object.
		 * For the nested overloads only the outer array is new and the rows are shared.
		 */
		public short[] SubMas(short[] str_ret, int len) {
			short[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new short[len];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public short[][] SubMas(short[][] str_ret, int len) {
			short[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new short[len][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public short[][][] SubMas(short[][][] str_ret, int len) {
			short[][][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new short[len][][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public int[] SubMas(int[] str_ret, int len) {
			int[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new int[len];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public int[][] SubMas(int[][] str_ret, int len) {
			int[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new int[len][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public int[][][] SubMas(int[][][] str_ret, int len) {
			int[][][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new int[len][][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public String SubStr(String s, int len) {
			return s.length() <= len ? s : s.substring(0, len);}
		/**
		 * Cuts the array at its first null: {a, b, null, c} gives {a, b}.
		 */
		public String[] SubStrMas(String[] str_ret) {
			String[] str_new;
			if (str_ret == null || str_ret.length < 0) {
				str_new = str_ret;
			} else {
				int n = 0;
				for (int i = 0; i < str_ret.length; i++) {
					if (str_ret[i] == null) break;
					n ++;};
				str_new = SubStrMas(str_ret, n);}
			return str_new;
		}
		public String[] SubStrMas(String[] str_ret, int len) {
			String[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;}
			else { str_new = new String[len];
				System.arraycopy(str_ret, 0, str_new, 0, str_new.length);}
			return str_new;}
		public String[][] SubStrMas(String[][] str_ret, int len) {
			String[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new String[len][];
				System.arraycopy(str_ret, 0, str_new, 0, str_new.length);
			}
			return str_new;
		}
		public boolean[] SubStrMas(boolean[] str_ret, int len) {
			boolean[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new boolean[len];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public boolean[][] SubStrMas(boolean[][] str_ret, int len) {
			boolean[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new boolean[len][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		
		public byte[] SubStrMas(byte[] str_ret, int len) {
			byte[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new byte[len];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		public byte[][] SubStrMas(byte[][] str_ret, int len) {
			byte[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length < len) {
				str_new = str_ret;
			} else {
				str_new = new byte[len][];
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;
		}
		/**
		 * Returns a new array of length len holding the first min(len, old length) bytes; null
		 * input gives an all-zero array. {1, 2, 3} with len 5 gives {1, 2, 3, 0, 0}.
		 */
		public byte[] SubAddMas(byte[] str_ret, int len) {
			byte[] str_new;		
			//
			str_new = new byte[len];
			//
			if (str_ret != null && str_ret.length < len) {
				len = str_ret.length; 
			}
			if (str_ret != null && str_ret.length > 0) {
				System.arraycopy(str_ret, 0, str_new, 0, len);
			}
			return str_new;}
		/**
		 * Grows to len: returns the same array when it is null, empty or longer than len,
		 * otherwise a new outer array of length len with the old rows in front, even when the
		 * length already equals len. With create_null each added row is a zeroed array as long as
		 * row 0; without it added rows are null. Existing rows are shared, not copied.
		 */
		public int[][] AddMas(int[][] str_ret, int len, boolean create_null) {
			int[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new int[Math.max(len, str_ret.length)][];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
				if (create_null) { 
					for (int i = str_ret.length; i < str_new.length; i ++) {
					str_new[i] = new int[str_ret[0].length];
					}
				}
			}
				
			return str_new;}
		/**
		 * Same growth rule for flat arrays; new slots are zero.
		 */
		public int[] AddMas(int[] str_ret, int len) {
			int[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new int[Math.max(len, str_ret.length)];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
			}
				
			return str_new;}		
		public short[][] AddMas(short[][] str_ret, int len, boolean create_null) {
			short[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new short[Math.max(len, str_ret.length)][];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
				if (create_null) { 
					for (int i = str_ret.length; i < str_new.length; i ++) {
					str_new[i] = new short[str_ret[0].length];
					}
				}
			}
				
			return str_new;}
		public short[] AddMas(short[] str_ret, int len) {
			short[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new short[Math.max(len, str_ret.length)];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
			}
				
			return str_new;}
		public byte[] AddMas(byte[] str_ret, int len) {
			byte[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new byte[Math.max(len, str_ret.length)];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
			}
			return str_new;}
		public byte[][] AddMas(byte[][] str_ret, int len, boolean create_null) {
			byte[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new byte[Math.max(len, str_ret.length)][];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
				if (create_null) { 
					for (int i = str_ret.length; i < str_new.length; i ++) {
					str_new[i] = new byte[str_ret[0].length];
					}
				}
			}
				
			return str_new;}
		/**
		 * Same growth rule; new slots are null.
		 */
		public String[] AddMasStr(String[] str_ret, int len) {
			String[] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new String[Math.max(len, str_ret.length)];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
			}
				
			return str_new;}
		
		public String[][] AddMasStr(String[][] str_ret, int len) {
			String[][] str_new;
			if (str_ret == null || str_ret.length <= 0 || str_ret.length > len) {
				str_new = str_ret;
			} else {
				str_new = new String[Math.max(len, str_ret.length)][];
				System.arraycopy(str_ret, 0, str_new, 0, str_ret.length);
			}			
			return str_new;}
		
		/**
		 * Packs the non-null rows into a new array of exact size, keeping their order, and sets
		 * every slot of the input to null.
		 */
		public String[][] DelMasNull(String[][] str_ret) {
			int n = 0;
			for (int i = 0; i < str_ret.length; i++) {
				if (str_ret[i] != null) n++;}
			String[][] str_ret_2 = new String[n][];			
			n = 0;
			for (int i = 0; i < str_ret.length; i++) {
				if (str_ret[i] != null) {
					str_ret_2[n] = str_ret[i];
					str_ret[i] = null;
					n++;}}
			return str_ret_2;}
		public byte[][] DelMasNull(byte[][] byte_ret) {
			int n = 0;
			for (int i = 0; i < byte_ret.length; i++) {
				if (byte_ret[i] != null) n++;}
			byte[][] byte_mas = new byte[n][];			
			n = 0;
			for (int i = 0; i < byte_ret.length; i++) {
				if (byte_ret[i] != null) {
					byte_mas[n] = byte_ret[i];
					byte_ret[i] = null;
					n++;}}
			return byte_mas;}
		/**
		 * Sorts the first len rows in place by element 0 with a simple exchange sort, O(len^2);
		 * rows past len are untouched, and rows with equal keys may change order.
		 */
		public int[][] SorterStrMasPuzirek(int[][] str_ret, int len) {
			int[] mas;
			for (int i = 0; i < len; i++) {
				for (int j = i + 1; j < len; j++) {
					if (str_ret[i][0] > str_ret[j][0]) {
						mas = str_ret[i];
						str_ret[i] = str_ret[j];
						str_ret[j] = mas;}}}
			mas = null;
			return str_ret;}
		//
		byte[][] sorter_ret_puzirek_byte_mas = null;		
		/**
		 * Sorts str_ret by key byte_mas[i][z1] * 1000 + byte_mas[i][z2], carrying byte_mas along;
		 * bytes 3 and 7 give 3007. A first pass checks whether keys already rise from 0; if so
		 * both arrays are kept as they are. Otherwise a selection sort takes the smallest unused
		 * key each round, the lowest index on ties so equal keys keep their order, and marks it
		 * used with 1000000, above any byte key. Sorted byte rows go to
		 * sorter_ret_puzirek_byte_mas for the caller to read; source slots are nulled.
		 */
		public String[][] SorterStrMasPuzirek(String[][] str_ret, byte[][] byte_mas, int z1, int z2) {
			//сортировка по ключу byte_mas[i][z1] * 1000 + byte_mas[i][z2]
	    	int n_hash[];
	    	boolean sorter_true = false;
	    	int mm = 0, len_0, max_h, max_h_n, len = Math.min(str_ret.length, byte_mas.length);
	    	String[][] str_ret_new;
	    	byte[][] sorter_ret_puzirek_mas_new;
			n_hash = new int[len];
			for (int i = 0; i < n_hash.length; i++) {
				n_hash[i] = byte_mas[i][z1] * 1000 + byte_mas[i][z2];
	    		if (!sorter_true) {
	    			if (mm <= n_hash[i]) {
	    				mm = n_hash[i];		    					
	    			} else {
	    				sorter_true = true;}}}					
	    	if (sorter_true) {
    			// New arrays keep the input lengths, so slots past the shorter input stay null.
    			str_ret_new = new String[str_ret.length][];
    			sorter_ret_puzirek_mas_new = new byte[byte_mas.length][];
    			for (len_0 = 0; len_0 < len; len_0++) {			    		    	
	    			max_h = 1000000;														
					max_h_n = len_0;
					for (int i = 0; i < len; i++) {
						if (n_hash[i] < max_h) {
							max_h = n_hash[i];
							max_h_n = i;}}
					n_hash[max_h_n] = 1000000;					
					sorter_ret_puzirek_mas_new[len_0] = byte_mas[max_h_n];
					byte_mas[max_h_n] = null;
					str_ret_new[len_0] = str_ret[max_h_n];
					str_ret[max_h_n] = null;
	    		}
	    		n_hash = null;
	    		sorter_ret_puzirek_byte_mas = sorter_ret_puzirek_mas_new;
	    		sorter_ret_puzirek_mas_new = null;
	    		str_ret = str_ret_new;
	    		str_ret_new = null;
	    	} else {
	    		n_hash = null;
	    		sorter_ret_puzirek_byte_mas = byte_mas;
	    		byte_mas = null;
	    	}
	    	return str_ret;
	    }
		//
		public String[][] SorterStrMasPuzirek(String[][] str_ret, byte[] byte_1, byte[] byte_2) {
			//сортировка по ключу byte_1[i] * 1000 + byte_2[i]
	    	int n_hash[];
	    	// Same selection sort with key byte_1[i] * 1000 + byte_2[i]; the reordered key arrays
	    	// are left in sorter_ret_puzirek_byte_1 and sorter_ret_puzirek_byte_2. Only str_ret
	    	// slots are nulled; the byte inputs keep their contents.
	    	boolean sorter_true = false;
	    	int mm = 0, len_0, max_h, max_h_n, len = Math.min(str_ret.length, byte_1.length);
	    	len = Math.min(len, byte_2.length);
	    	String[][] str_ret_new;
	    	byte[] sorter_ret_puzirek_1_new;
	    	byte[] sorter_ret_puzirek_2_new;
			n_hash = new int[len];
			for (int i = 0; i < n_hash.length; i++) {
				n_hash[i] = byte_1[i] * 1000 + byte_2[i];
	    		if (!sorter_true) {
	    			if (mm <= n_hash[i]) {
	    				mm = n_hash[i];		    					
	    			} else {
	    				sorter_true = true;}}}					
	    	if (sorter_true) {
    			str_ret_new = new String[str_ret.length][];
    			sorter_ret_puzirek_1_new = new byte[byte_1.length];
    			sorter_ret_puzirek_2_new = new byte[byte_2.length];
    			for (len_0 = 0; len_0 < len; len_0++) {			    		    	
	    			max_h = 1000000;														
					max_h_n = len_0;
					for (int i = 0; i < len; i++) {
						if (n_hash[i] < max_h) {
							max_h = n_hash[i];
							max_h_n = i;}}
					n_hash[max_h_n] = 1000000;					
					sorter_ret_puzirek_1_new[len_0] = byte_1[max_h_n];
					sorter_ret_puzirek_2_new[len_0] = byte_2[max_h_n];
					str_ret_new[len_0] = str_ret[max_h_n];
					str_ret[max_h_n] = null;
	    		}
	    		n_hash = null;
	    		sorter_ret_puzirek_byte_1 = sorter_ret_puzirek_1_new;
	    		sorter_ret_puzirek_1_new = null;
	    		sorter_ret_puzirek_byte_2 = sorter_ret_puzirek_2_new;
	    		sorter_ret_puzirek_2_new = null;
	    		str_ret = str_ret_new;
	    		str_ret_new = null;
	    	} else {
	    		n_hash = null;
	    		sorter_ret_puzirek_byte_1 = byte_1;
	    		byte_1 = null;
	    		sorter_ret_puzirek_byte_2 = byte_2;
	    		byte_2 = null;
	    	}
	    	return str_ret;
	    }
		byte[] sorter_ret_puzirek_byte_1 = null;
		byte[] sorter_ret_puzirek_byte_2 = null;
		//
		public String[] SorterStrMasPuzirek(String[] str_ret, String[] str_1, String[] str_2) {
			//сортировка по первым двум символам str_ret
	    	int n_hash[];
	    	// Sorts by the first two characters with key char 0 * 10000 + char 1, moving str_1 and
	    	// str_2 (either may be null) along; results land in sorter_ret_puzirek_1 and
	    	// sorter_ret_puzirek_2. Every compared string needs at least two characters. Example:
	    	// "ba" gives 98 * 10000 + 97 = 980097.
	    	boolean sorter_true = false;
	    	int mm = 0, len_0, max_h, max_h_n, len = str_ret.length;
	    	len = str_1 == null ? len : Math.min(len, str_1.length);
	    	len = str_2 == null ? len : Math.min(len, str_2.length);
	    	String[] str_ret_new;
	    	String[] sorter_ret_puzirek_1_new;
	    	String[] sorter_ret_puzirek_2_new;
			n_hash = new int[len];
			for (int i = 0; i < n_hash.length; i++) {
				n_hash[i] = str_ret[i].charAt(0) * 10000 + str_ret[i].charAt(1);
	    		if (!sorter_true) {
	    			if (mm <= n_hash[i]) {
	    				mm = n_hash[i];		    					
	    			} else {
	    				sorter_true = true;}}}					
	    	if (sorter_true) {
    			sorter_ret_puzirek_1_new = str_1 == null ? null : new String[str_1.length];
    			sorter_ret_puzirek_2_new = str_2 == null ? null : new String[str_2.length];
    			str_ret_new = new String[str_ret.length];
    			for (len_0 = 0; len_0 < len; len_0++) {			    		    	
	    			max_h = 100000000;														
					max_h_n = len_0;
					for (int i = 0; i < len; i++) {
						if (n_hash[i] < max_h) {
							max_h = n_hash[i];
							max_h_n = i;}}
					n_hash[max_h_n] = 100000000;											
					if (str_1 != null) {sorter_ret_puzirek_1_new[len_0] = str_1[max_h_n];
					str_1[max_h_n] = null;}
					if (str_2 != null) {sorter_ret_puzirek_2_new[len_0] = str_2[max_h_n];
					str_2[max_h_n] = null;}
					str_ret_new[len_0] = str_ret[max_h_n];
					str_ret[max_h_n] = null;
					
	    		}
	    		n_hash = null;
	    		sorter_ret_puzirek_1 = sorter_ret_puzirek_1_new;
	    		sorter_ret_puzirek_1_new = null;
	    		sorter_ret_puzirek_2 = sorter_ret_puzirek_2_new;
	    		sorter_ret_puzirek_2_new = null;
	    		str_ret = str_ret_new;
	    		str_ret_new = null;
	    	} else {
	    		n_hash = null;
	    		sorter_ret_puzirek_1 = str_1;
	    		str_1 = null;
	    		sorter_ret_puzirek_2 = str_2;
	    		str_2 = null;
	    	}
	    	return str_ret;
	    }
		String[] sorter_ret_puzirek_2 = null;
		String[] sorter_ret_puzirek_1 = null;
		//
		public final boolean OnlyDigit(String str) { 
			// Digits only, no other characters allowed.
			return OnlyDigit(str, "");}
		/**
		 * True when every character is a digit or appears in str_symb_Ok; a null str counts as
		 * true and an empty allowed list admits digits only. Example: "12-5" with "-" is true.
		 */
		public final boolean OnlyDigit(String str, String str_symb_Ok) {
			char ch;
			if (str != null) {
				for (int i = 0; i < str.length(); i++) {
					ch = str.charAt(i);
					if (! (ch >= '0' && ch <= '9')) {				
						if (str_symb_Ok.equals("")) return false;
						if (str_symb_Ok != null) {
							int j;
							for (j = 0; j < str_symb_Ok.length(); j++) {
								if (str_symb_Ok.charAt(j) == ch) break;
							}
							if (j >= str_symb_Ok.length()) return false;
							}}}}
			return true;}
		//
		public final char GoShift(char ch, boolean big_registr) {
			// Changes the case of one character. Letters in the paired lists switch by one code
			// point, since each capital there sits just before its small letter; ASCII and the
			// basic Cyrillic block move by 32. Characters already in the target case or outside
			// these ranges come back unchanged. Example: 'q' to upper gives 'Q'.
			boolean bb;
			int i;
			if (big_registr) {
				bb = true;
				for (i = 0; i < all_symbol_shift_add_1_small.length(); i++) {
					if (all_symbol_shift_add_1_small.charAt(i) == ch) {
						bb = false;
						break;
					}}
				// The inequality check leaves a character paired with itself unchanged.
				if (!bb && all_symbol_shift_add_1_small.charAt(i) != all_symbol_shift_add_1_big.charAt(i)) ch = (char) (ch - 1);
				if (bb) {
					for (i = 0; i < all_symbol_shift_add_1_big.length(); i++) {
						if (all_symbol_shift_add_1_big.charAt(i) == ch) {
							bb = false;
							break;
				}}}
				if (bb) {
					if (ch >= 'a' && ch <= 'z')			ch = (char) (ch - (32)); 
				    if (ch >= 'а' && ch <= 'я')			ch = (char) (ch - (32));}
			} else {
				bb = true;
				for (i = 0; i < all_symbol_shift_add_1_big.length(); i++) {
					if (all_symbol_shift_add_1_big.charAt(i) == ch) {
						bb = false;
						break;
					}}
				if (!bb && all_symbol_shift_add_1_big.charAt(i) != all_symbol_shift_add_1_small.charAt(i)) ch = (char) (ch + 1);
				if (bb) {
					for (i = 0; i < all_symbol_shift_add_1_small.length(); i++) {
						if (all_symbol_shift_add_1_small.charAt(i) == ch) {
							bb = false;
							break;
				}}}
				if (bb) {
					if (ch >= 'A' && ch <= 'Z')			ch = (char) (ch + (32)); 
				    if (ch >= 'А' && ch <= 'Я')			ch = (char) (ch + (32));}
			}
		    return ch;
		}
		/**
		 * Applies the same rules to each character; null or empty input is returned as is.
		 */
		public final String GoShift(String str, boolean big_registr) {
			String ret;
			if (str != null && str.length() > 0) {
				ret = "";
				char ch;
				boolean bb;
				int i;
				for (int k = 0; k < str.length(); k++) {
					ch = str.charAt(k);
					if (big_registr) {					
						bb = true;
						for (i = 0; i < all_symbol_shift_add_1_small.length(); i++) {
							if (all_symbol_shift_add_1_small.charAt(i) == ch) {
								bb = false;
								break;
							}}
						if (!bb && all_symbol_shift_add_1_small.charAt(i) != all_symbol_shift_add_1_big.charAt(i)) ch = (char) (ch - 1);
						if (bb) {
							for (; i < all_symbol_shift_add_1_big.length(); i++) {
								if (all_symbol_shift_add_1_big.charAt(i) == ch) {
									bb = false;
									break;
						}}}
						if (bb) {
							if (ch >= 'a' && ch <= 'z')			ch = (char) (ch - (32)); 
						    if (ch >= 'а' && ch <= 'я')			ch = (char) (ch - (32));
						}						
					} else {
						bb = true;
						for (i = 0; i < all_symbol_shift_add_1_big.length(); i++) {
							if (all_symbol_shift_add_1_big.charAt(i) == ch) {
								bb = false;
								break;
							}}
						if (!bb && all_symbol_shift_add_1_big.charAt(i) != all_symbol_shift_add_1_small.charAt(i)) ch = (char) (ch + 1);
						if (bb) {
							for (; i < all_symbol_shift_add_1_small.length(); i++) {
								if (all_symbol_shift_add_1_small.charAt(i) == ch) {
									bb = false;
									break;
						}}}
						if (bb) {
							if (ch >= 'A' && ch <= 'Z')			ch = (char) (ch + (32)); 
						    if (ch >= 'А' && ch <= 'Я')			ch = (char) (ch + (32));
						}
					}
					ret = new StringBuilder(String.valueOf(ret)).append(ch).toString();}
			} else {ret = str;}			
			return ret;}	
		/**
		 * Converts each element in place and returns the same array.
		 */
		public final String[] GoShift(String[] str, boolean big_registr) {
			for (int i = 0; i < str.length; i++) {
				str[i] = GoShift(str[i], big_registr);
			}
			return str;}
		public final String[][] GoShift(String[][] str, boolean big_registr) {
			for (int i = 0; i < str.length; i++) {
				str[i] = GoShift(str[i], big_registr);
			}
			return str;}
		//
		public final String[] DelSpace(String[] mas_) {
			// Trims each element in place and returns the same array.
			if (mas_ == null || mas_.length <= 0) return mas_;
			
			for (byte i = 0; i < mas_.length; i++) {
				mas_[i] = DelSpace(mas_[i]);}
			return mas_;}
		/**
		 * Removes leading and trailing spaces only, not tabs or line breaks: "  ab " gives "ab".
		 */
		public final String DelSpace(String str) {
			if (str == null || str.length() <= 0) return str;
			//удаляем все спереди			
			while (str.length() >= 1 && str.charAt(0) == ' ') 					str = str.substring(1, str.length());			
			//удаляем все сзади			
			while (str.length() >= 1 && str.charAt(str.length() - 1) == ' ') 	str = str.substring(0, str.length() - 1);			
			return str;}
		public final byte[][] DelSpace(byte[][] mas_) {
			if (mas_ == null || mas_.length <= 0) return mas_;
			
			for (byte i = 0; i < mas_.length; i++) {
				mas_[i] = DelSpace(mas_[i]);}
			return mas_;}
		/**
		 * Trims zero bytes from both ends but never below one byte: {0, 0, 5, 0} gives {5} and {0,
		 * 0} gives {0}.
		 */
		public final byte[] DelSpace(byte[] str) {
			if (str == null || str.length <= 0) return str;
			//удаляем все спереди
			byte[] bb;		
			while (str.length >= 2 && (str[0] == 0)) {
				bb = new byte[str.length - 1];
				System.arraycopy(str, 1, bb, 0, str.length - 1);
				str = null;
				str = bb;}
			bb = null;
			//удаляем все сзади
			while (str.length >= 2 && str[str.length - 1] == 0) {

				bb = new byte[str.length - 1];

				System.arraycopy(str, 0, bb, 0, str.length - 1);

				str = null;

				str = bb;}
			bb = null;

			return str;}	
		//
		public final void MarkueeStart(boolean no_recurs, int start_an) {
			// A negative start_an makes MarkueePaint draw the text to the right of its start, from
			// where it slides in.
			markuee_no_markue_recurs = no_recurs;
			markuee_an_caption = start_an;}
		/**
		 * Advances the scroll offset by 4, 5 or 6 pixels per call for screens under 176, under 240
		 * or wider. In normal mode it restarts at 0 once the text has moved its full width plus
		 * three quarters of the screen; with no_recurs set any positive offset is reset to 0, so
		 * the text holds at its start.
		 */
		public final void MarkueeLogika(MyFont font0, String str) {
			markuee_an_caption += game.Width < 176 ? 4 : (game.Width < 240 ? 5 : 6);
			if (markuee_no_markue_recurs && markuee_an_caption > 0 || 			
				markuee_an_caption > font0.stringWidth(str) + ((game.Width >> 2) * 3)) 				
				markuee_an_caption = 0;
		}
		/**
		 * Draws the part of str seen through a window w pixels wide that begins w_start pixels
		 * into the text. It sums character widths to find the first character past w_start, whose
		 * left edge may lie before the window (x_print is 0 or negative), and collects characters
		 * until the width passes w_start + w. In ring mode the text is padded with spaces at least
		 * w_indet wide, and when it ends inside the window another copy is drawn after it by a
		 * recursive call.
		 */
		public final void MarkueePaint(Graphics g, MyFont font0, String str, 
				int w_start, int w, int w_indet, int x, int y, boolean f_ring
		       ) {
			int x_new = x, w0_new = w_start, w_new = w;
			char c;
			int n0 = -1;
			int nn = -1;
			int i = 0, len = 0;
			int x_print = 0;			
			String s = "", str_print = "";
						
			if (f_ring) {
				String ss = "";
				while (font0.stringWidth(ss) < w_indet) {ss = ss +" ";}
				str = str + ss;}
			
			while (i < str.length()){
				c = str.charAt(i);
				int len_c = font0.charWidth(c);
				//
				len = len + len_c;
				
				if (n0 == -1) {
					if (len > w_start) {
						x_print = len - len_c - w_start;
						n0 = i;}}
				if (n0 != -1 && nn == -1) {
					str_print += c;}
				
				if (nn == -1) {
					if (len > w_start + w) {
						nn = i + 1;
						if (f_ring) f_ring = false;
						break;}}				
				s += c;				
				i++;
			}
			// Example: window 100, padded text width 80, offset 30: the text ends at x + 50, so
			// the next copy starts there at offset 0 with 50 pixels of window left.
			if (nn == -1) {
				//строка закончилась раньше окна - продолжение рисуется следом
				x_new = x - w_start + font0.stringWidth(s);
				w0_new += x_new - x;
				w0_new -= font0.stringWidth(str);
				w_new -= x_new - x;
			}
			// The clip never starts left of game.interval and is two font lines tall.
			g.setClip(Math.max(x, game.interval), y, w, font0.getHeight() * 2);
			font0.drawString(g, str_print,
					x + x_print, y - (font0.fsy >> 1), 20);
			if (f_ring && (w_new) > 0) {				
				if (!markuee_no_markue_recurs)
					MarkueePaint(g, font0, str, w0_new, w_new, 0, x_new, y, true);}
		}
	private final void Font_e_______________________() {}
		
	private final void Data_s_______________________() {}

		/**
		 * Wraps n into the range from 0 to below n_max.
		 */
		final short Number(int n_max, int n) {
			return Number(0, n_max, n);
		}		
		/**
		 * Subtracts the range width until n is below n_max: Number(0, 10, 23) gives 3. Values
		 * already below n_max, negatives included, come back unchanged, and n_max must exceed
		 * n_min or the loop does not end.
		 */
		final short Number(int n_min, int n_max, int n) {
			short ret = (short) n;			
			while (ret >= n_max) {
				ret -= (n_max - n_min);}
			return ret;}		
		/**
		 * Linear search; returns true at the first equal element.
		 */
		final boolean FindZnachenie(byte[] mas, byte znachenie) {
			for (int i = 0; i < mas.length; i++) {
				if (mas[i] == znachenie) return true;}
			return false;}		
		final boolean FindZnachenie(short[] mas, short znachenie) {
			for (int i = 0; i < mas.length; i++) {
				if (mas[i] == znachenie) return true;}
			return false;}
		final boolean FindZnachenie(int[] mas, int znachenie) {
			for (int i = 0; i < mas.length; i++) {
				if (mas[i] == znachenie) return true;}
			return false;}
		final boolean FindZnachenie(boolean[] mas, boolean znachenie) {
			for (int i = 0; i < mas.length; i++) {
				if (mas[i] == znachenie) return true;}
			return false;}		
		/**
		 * Copies item line_from to line_to in every row of a row-per-field table such as the frame
		 * table.
		 */
		final void CopyLine(byte[][] mas, int line_from, int line_to) {
			for (int i = 0; i < mas.length; i++) {mas[i][line_to] = mas[i][line_from];}}
		final void CopyLine(short[][] mas, int line_from, int line_to) {
			for (int i = 0; i < mas.length; i++) {mas[i][line_to] = mas[i][line_from];}}		
		final void CopyLine(int[][] mas, int line_from, int line_to) {
			for (int i = 0; i < mas.length; i++) {mas[i][line_to] = mas[i][line_from];}}
		final void CopyLine(boolean[][] mas, int line_from, int line_to) {
			for (int i = 0; i < mas.length; i++) {mas[i][line_to] = mas[i][line_from];}}			
		public final byte CompactWrite(int[] mas_write_7) {
			return CompactWrite(mas_write_7, (byte) 0);
		}
		/**
		 * Sets bit i of b_add for every non-zero element i: {5, 0, 3} gives 0b101 = 5. Only the
		 * first eight elements fit in a byte, and bit 7 makes the byte negative.
		 */
		public final byte CompactWrite(int[] mas_write_7, byte b_add) {
			//каждый ненулевой элемент ставит бит с его номером
			byte b = b_add;
			for (int i = 0; i < mas_write_7.length; i++) {
				if (mas_write_7[i] != 0) b = (byte) ((1 << i) | b);
			}
			return b;}
		/**
		 * Clears bit i for every non-zero element i; other bits are kept.
		 */
		public final byte CompactRemowing(int[] mas_write_7, byte b_rem) {
			byte b = b_rem;
			for (int i = 0; i < mas_write_7.length; i++) {
				if (mas_write_7[i] != 0) b = (byte) ((0xFF - (1 << i)) & b);
			}
			return b;}
		/**
		 * Bit test; it works for bit 7 too, because the byte widens to a negative int that keeps
		 * that bit set.
		 */
		public final boolean CompactRead(byte b_rem, int poz) {
			return ((1 << poz) & b_rem) > 0 ? true : false;
		}
		/**
		 * All eight bits as flags, bit 0 first.
		 */
		public final boolean[] CompactRead(byte b_rem) {
			boolean[] b = new boolean[8];
			for (int i = 0; i < b.length; i++) {
				b[i] = ((1 << i) & b_rem) > 0 ? true : false;
			}		
			
			return b;}
		//
		//волновой поиск пути
		//g_el_find: >= 100000 - препятствия, 0 - свободно, остальное - номер волны
		//mov_old / направление: 1 - x-1, 2 - y-1, 3 - x+1, 4 - y+1 (при возврате 1 - x+1, 2 - y-1, 3 - x-1, 4 - y+1)
		public final short[] FindWaveSearchingFor(int[][] g_el_find, byte[][] g_el_gravity, int x_start, int y_start, int x_purposes, int y_purposes, int mov_old, boolean no_back, boolean f_grav, int n_max) {
			// Breadth-first wave search on the grid g_el_find[x][y]. Free cells are reset to 0,
			// the start gets wave 1, and each round stamps the zero-valued neighbours of the
			// current front m_1 with the next wave number and queues them in m_2, until a
			// neighbour is the target, the front is empty or n passes n_max. The path is then
			// traced back from the end point, recording it and each corner, and the corner nearest
			// the start is returned, or the end point for a straight path. Returns null when the
			// start is an obstacle.
			int x = x_start, y = y_start;
			int [][] m_3 = null, m_2 = null, m_1 = null;
			
			
			for (int i = 0; i < g_el_find.length; i++) {
				for (int j = 0; j < g_el_find[0].length; j++) {
					if (g_el_find[i][j] < 100000) g_el_find[i][j] = 0;
				}
			}
			// With no_back, the neighbour in direction mov_old is marked 99999 so the wave cannot
			// enter it; this is done only when the start is off the grid border.
			if (no_back && mov_old != 0 && x > 0 && x < g_el_find.length - 1 && y > 0 && y < g_el_find[0].length - 1) {
				if (g_el_find[x + (mov_old == 1 ? -1 : (mov_old == 3 ? 1 : 0))]
				          [y + (mov_old == 2 ? -1 : (mov_old == 4 ? 1 : 0))] < 100000) {
		            g_el_find[x + (mov_old == 1 ? -1 : (mov_old == 3 ? 1 : 0))]
		                     [y + (mov_old == 2 ? -1 : (mov_old == 4 ? 1 : 0))] = 99999;}
				}
			
			// When the target is an obstacle or the marked cell, the search ends beside it: the
			// path then ends at the cell from which the target was touched.
			boolean end_no_0 = g_el_find[x_purposes][y_purposes] >= 99999 ? true : false;
			
			boolean end_find_no_0 = true;
			int x_end = -1, y_end = -1;
			int m_3_n = 0;		 			 
			// Fronts start at twice the grid width and grow through AddMas as the wave widens.
			if (m_3 == null) m_3 = new int[g_el_find.length * 2][3];
			int m_2_n = 0;
			if (m_2 == null) m_2 = new int[g_el_find.length * 2][2];						
			int m_1_n = 0;
			if (m_1 == null) m_1 = new int[g_el_find.length * 2][2];
			
			int n = 1;
			if (g_el_find[x][y] < 100000) {
				g_el_find[x][y] = n;
				n++;
				m_1[m_1_n][0] = x; 									m_1[m_1_n][1] = y; m_1_n++;
			
				boolean find_ok = false;
				while (true) {
					if ((4 * m_1_n >= m_2.length)) {						
						m_2 = AddMas(m_2, m_2.length + 4 * m_1_n, true);
						m_1 = AddMas(m_1, m_1.length + 4 * m_1_n, true);}
					if ((m_3_n + 4 * m_1_n) >= m_3.length) {
						m_3 = AddMas(m_3, m_3.length + 4 * m_1_n, true);}
					
					int i = 0;
					for (; i < m_1_n; i++) {
						x = m_1[i][0]; x_end = x;
						y = m_1[i][1]; y_end = y;
						boolean b1 = x < g_el_find.length - 1;
						boolean b2 = y > 0;
						boolean b3 = x > 0;
						boolean b4 = y < g_el_find[0].length - 1;
						
						// On touching the target, unless it is blocked, it is stamped with the
						// current wave and becomes the end point.
						if (b1 && x + 1 == x_purposes && y == y_purposes) {if (!end_no_0) {
							x_end = x + 1;
							if (g_el_find[x + 1][y] < 100000) g_el_find[x + 1][y] = n;
							end_find_no_0 = false;							
							} find_ok = true; break;}
						if (b2 && x == x_purposes && y - 1==y_purposes) {if (!end_no_0) {
							y_end = y - 1;
							if (g_el_find[x][y - 1] < 100000) g_el_find[x][y - 1] = n;
							end_find_no_0 = false;
							} find_ok = true; break;}
						if (b3 && x - 1 == x_purposes && y == y_purposes) {if (!end_no_0) {
							x_end = x - 1;
							if (g_el_find[x - 1][y] < 100000) g_el_find[x - 1][y] = n;
							end_find_no_0 = false;
							} find_ok = true; break;}
						if (b4 && x == x_purposes && y + 1==y_purposes) {if (!end_no_0) {
							y_end = y + 1;
							if (g_el_find[x][y + 1] < 100000) g_el_find[x][y + 1] = n;
							end_find_no_0 = false;
							} find_ok = true; break;}
						// A free neighbour joins the next front, or, with f_grav and positive
						// gravity, is held in m_3 until wave n + gravity. Either way it is stamped
						// now so no other cell queues it again, and the stamp includes the gravity
						// that the trace back follows.
						if (!b1 || g_el_find[x + 1][y] != 0) ; else {								
							if (!f_grav || g_el_gravity[x + 1][y] <= 0) {
									m_2[m_2_n][0] = x + 1; 				m_2[m_2_n][1] = y;  m_2_n++;
							} else {
									m_3[m_3_n][0] = x + 1; 				m_3[m_3_n][1] = y; m_3[m_3_n][2] = g_el_gravity[x + 1][y] + n;  m_3_n++;
							}
							if (g_el_find[x + 1][y] < 100000) g_el_find[x + 1][y] = n + (f_grav ? g_el_gravity[x + 1][y] : 0);								
							}
						if (!b2 || g_el_find[x][y - 1] != 0) ; else {								
							if (!f_grav || g_el_gravity[x][y - 1] <= 0) {									
									m_2[m_2_n][0] = x; 					m_2[m_2_n][1] = y - 1; m_2_n++;
							} else {
									m_3[m_3_n][0] = x; 					m_3[m_3_n][1] = y - 1; m_3[m_3_n][2] = g_el_gravity[x][y - 1] + n; m_3_n++;
							}
							if (g_el_find[x][y - 1] < 100000) g_el_find[x][y - 1] = n + (f_grav ? g_el_gravity[x][y - 1] : 0); 																			
							}
						if (!b3 || g_el_find[x - 1][y] != 0) ; else {								
							if (!f_grav || g_el_gravity[x - 1][y] <= 0) {
									m_2[m_2_n][0] = x - 1;				m_2[m_2_n][1] = y; m_2_n++;
							} else {
									m_3[m_3_n][0] = x - 1;				m_3[m_3_n][1] = y; m_3[m_3_n][2] = g_el_gravity[x - 1][y] + n; m_3_n++;
							}
							if (g_el_find[x - 1][y] < 100000) g_el_find[x - 1][y] = n + (f_grav ? g_el_gravity[x - 1][y] : 0); 											
						}
						if (!b4 || g_el_find[x][y + 1] != 0) ; else {								
							if (!f_grav || g_el_gravity[x][y + 1] <= 0) {
									m_2[m_2_n][0] = x;					m_2[m_2_n][1] = y + 1; m_2_n++;
							} else {
									m_3[m_3_n][0] = x;					m_3[m_3_n][1] = y + 1; m_3[m_3_n][2] = g_el_gravity[x][y + 1] + n; m_3_n++;
								}
							if (g_el_find[x][y + 1] < 100000) g_el_find[x][y + 1] = n + (f_grav ? g_el_gravity[x][y + 1] : 0); 											
						}}						 					
		                // When the front is empty, held cells due at wave n are released into it
		                // and the rest of m_3 is compacted; n rises until some are released or it
		                // exceeds the grid size.
		                while (f_grav && m_2_n <= 0 && m_3_n > 0 && n < g_el_gravity.length * g_el_gravity[0].length) {
		                		//отложенные клетки с гравитацией переходят в волну, когда до них дошла очередь
		                		i = 0;
		                		int i_add = 0;
		                		for (; i < m_3_n; i++) {
		                			if ((m_2_n + 4) >= m_2.length) {
		                				m_2 = AddMas(m_2, m_2.length + (g_el_find.length >> 1), true);
		                				m_1 = AddMas(m_1, m_1.length + (g_el_find.length >> 1), true);}
		                		    if (m_3[i][2] == n) {
		                		    	m_2[m_2_n][0] = m_3[i][0]; 	m_2[m_2_n][1] = m_3[i][1]; m_2_n++;
		                		    	i_add ++;
		                			} else if (i_add > 0) {
		                				m_3[i - i_add][0] = m_3[i][0]; 
		                				m_3[i - i_add][1] = m_3[i][1]; 
		                				m_3[i - i_add][2] = m_3[i][2];  
		                		    }
		                		}
		                		m_3_n -= i_add;
		                		if (m_2_n <= 0) n++;
		                }
		                if (m_2_n <= 0 || find_ok || 
		                		n > n_max
		                        ) break;
		                n++;
		                // Swaps the fronts: the new front becomes current and the old array is
		                // reused for the next one.
		                int[][] m = m_1; m_1 = m_2; m_2 = m; m_1_n = m_2_n; m_2_n = 0;	                
				}   
		        int mas_ret_n = 0;
		        short[][] mas_ret = new short[10][2];
				x = x_end; y = y_end;
				int mov1 = 0, mov2 = 0;
				// When the end point was not stamped it carries the previous wave number, so n
				// steps back one to match it.
				if (end_find_no_0) n--;								
				//обратный проход от цели к старту
				while (x != x_start || y != y_start) {
					n--;
					boolean b1 = x < g_el_find.length - 1;
					boolean b2 = y > 0;
					boolean b3 = x > 0;
					boolean b4 = y < g_el_find[0].length - 1;
					
					if (mas_ret_n + 1 >= mas_ret.length) mas_ret = AddMas(mas_ret, mas_ret.length + 10, true);   
					if (mov1 == 0 && mov2 == 0) { 			mas_ret[mas_ret_n][0] = (short) x; mas_ret[mas_ret_n][1] = (short) y; mas_ret_n++;}
					int sx = x, sy = y;
					if (b1 && n == g_el_find[x + 1][y]) 				{ mov2 = 1; x += 1;
					} else if (b2 && n == g_el_find[x][y - 1]) 		{ mov2 = 2;	 y += -1;
					} else if (b3 && n == g_el_find[x - 1][y]) 		{ mov2 = 3;	 x += -1;
					} else if (b4 && n == g_el_find[x][y + 1]) 		{ mov2 = 4; y += 1;
					} else {
						// No neighbour carries n: with gravity, wave numbers can skip, so n keeps
						// dropping until a match is found or it reaches 0.
						if (n > 0) {
							continue;
						} else {break;}						    											
					}
					if (mov1 == 0) mov1 = mov2;
					if (mov1 != mov2) {						
						//излом пути
						if (f_grav) g_el_gravity[x][y]++;
						mas_ret[mas_ret_n][0] = (short) sx; 
						mas_ret[mas_ret_n][1] = (short) sy; 
						mas_ret_n++;
											
						mov1 = mov2; 
					}
				}
				//убираем ненужные из mas_ret
				mas_ret = SubMas(mas_ret, mas_ret_n);
				if (mas_ret != null && mas_ret.length > 0) { 
					if (mas_ret.length == 1) { 
						return mas_ret[0];
					} else {
						return mas_ret[mas_ret_n - 1]; 
					}
				}
		    }
		return null;}
		/**
		 * Packs the three components as (r << 16) + (g << 8) + b.
		 */
		public final Image LoadImage(String name_file, int nColor_1, int nColor_2, int nColor_3) {
			return LoadImage(name_file, (nColor_1 << 16) + (nColor_2 << 8) + nColor_3);}
		/**
		 * A non-negative colour becomes mut_color and turns background filling on; a negative one
		 * loads the image as is.
		 */
		public final Image LoadImage(String name_file, int nColor) {
			if (nColor >= 0) mut_color = nColor;
			return LoadImage(name_file, nColor >= 0);}
		/**
		 * Loads the resource at "/" + name_file through Uni.createImage and, when asked, flattens
		 * it onto mut_color. On failure it returns null, sets loadimage_error to -2 for out of
		 * memory or -1 for any exception, and puts a message in Game.Message.
		 */
		public final Image LoadImage(String name_file, boolean mut_true) {
			Image im_ret = null;
			loadimage_error = 0;
			try {
				im_ret = Uni.createImage("/" + name_file);
				if (mut_true) im_ret = mut(im_ret);
			} catch (OutOfMemoryError e) {
				loadimage_error = -2;
				Game.Message = "error";
			} catch (Exception e) {
				loadimage_error = -1;
				Game.Message = "error";
			}
			return im_ret;}
		/**
		 * Same flow through Uni.createImagePJ.
		 */
		public final Image LoadImagePJ(String name_file, boolean mut_true) {
			Image im_ret = null;
			loadimage_error = 0;
			try {
				im_ret = Uni.createImagePJ("/" + name_file);
				if (mut_true) im_ret = mut(im_ret);
			} catch (OutOfMemoryError e) {
				loadimage_error = -2;
				Game.Message = "error";
			} catch (Exception e) {
				loadimage_error = -1;
				Game.Message = "error";
			}
			return im_ret;}
		public final Image mut(Image tmp, int nColor_1, int nColor_2, int nColor_3) {
			return mut(tmp, (nColor_1 << 16) + (nColor_2 << 8) + nColor_3);}
		public final Image mut(Image tmp, int nColor) {
			mut_color = nColor;
			return mut(tmp);}
		/**
		 * Returns a new opaque image of the same size filled with mut_color with tmp drawn over
		 * it, so transparent pixels take that colour.
		 */
		public final Image mut(Image tmp) {
			//заменяем прозрачный фон на mut_color
			Image otp = Image.createImage(tmp.getWidth(), tmp.getHeight());
			Graphics g1 = otp.getGraphics();
			g1.setColor(mut_color);
			g1.fillRect(0, 0, otp.getWidth(), otp.getHeight());
			g1.drawImage(tmp, 0, 0, 20);
			return otp;}
		/**
		 * Scales the whole image.
		 */
		final Image MashtabImage(Image inp, int wt, int ht, int color) {
			return MashtabImage(inp, 0, 0, inp.getWidth(), inp.getHeight(), wt, ht, color);}
		/**
		 * Nearest-neighbour scaling in two passes: each output row i copies source row i * h0 / ht
		 * of the w0 x h0 area at x0, y0, then each output column i copies column i * w0 / wt of
		 * that result. Each copy draws the full image under a 1-pixel clip, offset so the wanted
		 * line lands on it. Example: h0 100 to ht 50 takes every second row. Pixels not covered
		 * keep color.
		 */
		final Image MashtabImage(Image inp, int x0, int y0, int w0, int h0, int wt, int ht, int color) {
			//масштабирование сначала по высоте, потом по ширине
			Image otp1 = Image.createImage(w0, ht);
			Graphics g1 = otp1.getGraphics();
			g1.setColor(color);
			g1.fillRect(0, 0, otp1.getWidth(), otp1.getHeight());
			for (int i = 0; i < ht; i++) {
				g1.setClip(0, i, w0, 1);
				int y = i * h0 / ht;
				g1.drawImage(inp, 0 - x0, i - y0 - y, 20);
			}
			Image otp2 = Image.createImage(wt, ht);
			g1 = otp2.getGraphics();
			g1.setColor(color);
			g1.fillRect(0, 0, otp2.getWidth(), otp2.getHeight());
			for (int i = 0; i < wt; i++) {
				g1.setClip(i, 0, 1, ht);
				int x = i * w0 / wt;
				g1.drawImage(otp1, i - x, 0, 20);
			}
			return otp2;}
		/**
		 * Components must be 0..255, or they spill into the neighbouring byte.
		 */
		final int Color(int nColor_1, int nColor_2, int nColor_3) {
			return (nColor_1 << 16) + (nColor_2 << 8) + nColor_3;}
		/**
		 * Forces the top colour byte to 0xFF and keeps the others.
		 */
		final int Color_1_Red(int nColor) {
			return 0xff0000 | nColor;}
		/**
		 * Forces the middle colour byte to 0xFF and keeps the others.
		 */
		final int Color_2_Grean(int nColor) {
			return 0xff00 | nColor;}
		/**
		 * Forces the low colour byte to 0xFF and keeps the others.
		 */
		final int Color_3_Blue(int nColor) {
			return nColor | 0xff;}
		/**
		 * Marks in yes which images the grid uses: each cell value above 0 is a frame number, and
		 * the frame table's last row gives its image index; out-of-range frames and image indexes
		 * are skipped. With first the flags are cleared; without it results add to an earlier
		 * call.
		 */
		final void LoadImageOnly(boolean[] yes, short[][] g_el_0, short[][] cc, boolean first) {
			//отмечаем картинки, которые используются на поле
			if (first) {
				for (int i = 0; i < yes.length; i++) {
					yes[i] = false;}
			}
			if (g_el_0 != null) {
				for (int i = 0; i < g_el_0.length; i++) {
					for (int j = 0; j < g_el_0[0].length; j++) {
						if (g_el_0[i][j] > 0 && g_el_0[i][j] < cc[0].length && cc[cc.length - 1][g_el_0[i][j]] >= 0
								&& cc[cc.length - 1][g_el_0[i][j]] < yes.length) {
							yes[cc[cc.length - 1][g_el_0[i][j]]] = true;
						}
					}
				}
			}
		}
		/**
		 * Parses the whole string as decimal digits.
		 */
		public final short ConvertStringToShort(String str_int) {
			return ConvertStringToShort(str_int, str_int.length());}
		/**
		 * Reads the first len_max characters as decimal digits from the right: "042" gives 42 and
		 * "1234" with len_max 2 gives 12. There is no sign or validation; each character counts as
		 * its code minus '0', and the result is cut to a short.
		 */
		public final short ConvertStringToShort(String str_int, int len_max) {
			int ret = 0;
			int ind = 1;
			for (int i = Math.min(str_int.length() - 1, len_max - 1); i >= 0; i--) {
				ret += (str_int.charAt(i) - '0') * ind;
				ind *= 10;
			}
			return (short) ret;}
		/**
		 * Adds 256 to negative values in one row, turning signed bytes held in shorts into 0..255.
		 */
		public final short[][] LoadPackByteAdd256(short[][] ss, int n_column) {
			for (int i = 0; i < ss[n_column].length; i++) {
				if (ss[n_column][i] < 0) ss[n_column][i] += 256;
			}
			return ss;}
		/**
		 * Byte table from LoadPackByteLen01 widened to shorts, with negative bytes read as
		 * 128..255 when add_256_for_minus is set; returns null when no data comes back or on an
		 * exception.
		 */
		public final short[][] LoadPackByteLen01(String name_file, boolean add_256_for_minus) {
			short[][] ss;
			try {
				byte[][] bb = LoadPackByteLen01(name_file);
				if (bb == null) {
					ss = null;
				} else {
					ss = new short[bb.length][bb[0].length];
					for (int i = 0; i < bb.length; i++) {
						for (int j = 0; j < bb[0].length; j++) {
							ss[i][j] = (short) ((add_256_for_minus && bb[i][j] < 0 ? 256 : 0) + bb[i][j]);
						}
					}
				}
			} catch (Exception e) {
				Game.Message = "error";
				ss = null;
			}
			return ss;}
		/**
		 * Pack layout: byte 0 the column count, byte 1 the row count (0 means derive it from the
		 * remaining bytes), then the values row by row. The result is indexed [column][row]:
		 * header 3, 2 and data a b c d e f give {a, d}, {b, e}, {c, f}. Header bytes are read as
		 * 0..255.
		 */
		public final byte[][] LoadPackByteLen01(String name_file) {
			//первые два байта - размеры массива
			byte[] bb = Uni.uni.load_pack(name_file, -1);
			byte[][] ret;
			if (bb == null) {
				ret = null;
			} else {
				int len = bb[0] + (bb[0] < 0 ? 256 : 0);
				int len_y = bb[1] + (bb[1] >= 0 ? 0 : 256);
				if (len_y == 0) len_y = (bb.length - 2) / len;
				ret = new byte[len][len_y];
				int ret_n = 2;
				for (int j = 0; j < len_y; j++) {
					for (int i = 0; i < len; i++) {
						ret[i][j] = bb[ret_n];
						ret_n++;
					}
				}
			}
			return ret;}
		/**
		 * Splits the pack into records of len bytes, indexed [record][field]; a trailing partial
		 * record is dropped, so 10 bytes with len 4 give two records.
		 */
		public final byte[][] LoadPackByte(int len, String name_file) {
			byte[] bb = Uni.uni.load_pack(name_file, -1);
			byte[][] ret;
			if (bb == null) {
				ret = null;
			} else {
				int len_y = bb.length / len;
				ret = new byte[len_y][len];
				int ret_n = 0;
				for (int j = 0; j < len_y; j++) {
					for (int i = 0; i < len; i++) {
						ret[j][i] = bb[ret_n];
						ret_n++;
					}
				}
			}
			return ret;}
		public final String[] LoadPackString(String name_file) {
			return LoadPackString(name_file, 100);}
		/**
		 * Splits the loaded text at '=', '\n' or '\r' and drops empty pieces, so "a=b\r\n\r\nc"
		 * gives {a, b, c}. It starts with room for len_priblizit * 1.25 entries and grows at
		 * separators. Returns null when load_string returns null.
		 */
		public final String[] LoadPackString(String name_file, int len_priblizit) {
			//строки разделены символами '=', '\n' или '\r'
			String[] ret = new String[(len_priblizit >> 2) + len_priblizit];
			int ret_n = 0;
			String str = Uni.uni.load_string(name_file);
			if (str != null) {
				String str_din = "";
				for (int i = 0; i < str.length(); i++) {
					char ch = str.charAt(i);
					if (ch != '=' && ch != '\n' && ch != '\r') {
						str_din += ch;
					} else {
						if (ret_n >= ret.length) ret = AddMasStr(ret, (len_priblizit >> 2) + ret_n + 2);
						if (!str_din.equals("")) {
							ret[ret_n] = str_din;
							ret_n++;
							str_din = "";
						}
					}
				}
				if (!str_din.equals("")) {
					ret[ret_n] = str_din;
					ret_n++;
				}
				return SubStrMas(ret, ret_n);
			}
			return null;}
	private final void Data_e_______________________() {}
	
	private final void Data_time_s_______________________() {}
		/**
		 * Filled by DateGetInt with its last reading; c_hour holds the 12-hour clock value.
		 */
		int c_year, c_month, c_date, c_hour, c_minute, c_second;
		public final String DataGetDateString() {
			return DataConvertmasToString(DataGetByteMas6());
		}
		/**
		 * Formats the six-byte layout as year/month/day hour:minute:second without zero padding;
		 * byte 2 holds the year minus 2000.
		 */
		final String DataConvertmasToString(byte[] mas) {
			return (mas[2] + 2000) + "/" + mas[1] + "/" + mas[0] + " " + mas[3] + ":" + mas[4] + ":" + mas[5];}
		/**
		 * Reads the current time into day, month 1..12, year minus 2000, 24-hour hour, minute and
		 * second; the year offset must fit a signed byte.
		 */
		public final byte[] DataGetByteMas6() {
			Calendar clk = Calendar.getInstance();
			int year  = clk.get(Calendar.YEAR);
			int month = clk.get(Calendar.MONTH);
			month = Date_month_in_year(month);
			int date  = clk.get(Calendar.DATE);
			int hour  = clk.get(Calendar.HOUR_OF_DAY);			
			int minute  = clk.get(Calendar.MINUTE);
			int second  = clk.get(Calendar.SECOND);
			
			byte[] mas_ret = { (byte) date, 
							   (byte) month, 
							   (byte) (year - 2000), 
							   (byte) hour, 
							   (byte) minute, 
							   (byte) second};
			return mas_ret;}
		/**
		 * Packs the current day as year * 512 + month * 32 + day; day is below 32 and month below
		 * 16, so the fields do not overlap and a later day gives a larger value. Also stores the
		 * reading in the c_ fields.
		 */
		public final int DateGetInt() {
			Calendar clk = Calendar.getInstance();
			int year  = clk.get(Calendar.YEAR);
			int month = clk.get(Calendar.MONTH);
			month = Date_month_in_year(month);
			int date  = clk.get(Calendar.DATE);
			int hour  = clk.get(Calendar.HOUR);			
			int minute  = clk.get(Calendar.MINUTE);
			int second  = clk.get(Calendar.SECOND);
			c_year = year;
			c_month = month;
			c_date = date;
			c_hour = hour;
			c_minute = minute;
			c_second = second;
			return year * 512 + month * 32 + date;}
		/**
		 * Calendar months count from 0; this returns 1..12, or 0 for any other input.
		 */
		private final int Date_month_in_year(int inp) {
			switch (inp) {
				case (0)	: return 1;
				case (1)	: return 2;
				case (2)	: return 3;
				case (3)	: return 4;
				case (4)	: return 5;
				case (5)	: return 6;
				case (6)	: return 7;
				case (7)	: return 8;
				case (8)	: return 9;
				case (9)	: return 10;
				case (10)	: return 11;
				case (11)	: return 12;
				default		: return 0;}}
	private final void Data_time_e_______________________() {}
	//
	private final void Math_______________________() {}
		//
		public final boolean IsEven(int i) { //исходим из того что ноль - четное.
		    // The arithmetic shift floors, so negatives work too: -3 >> 1 is -2, doubled -4, which
		    // differs from -3, so odd.
		    return ((i >> 1) * 2 == i);}
		/**
		 * True when the points are strictly closer than radius; comparing squares avoids a square
		 * root.
		 */
		public final boolean MathNear(int x, int y, int x1, int y1, int radius) {
			int dx = Math.abs(x1 - x); int dy = Math.abs(y1 - y);
			return (dx * dx + dy * dy) < (radius * radius);
		}
		//
		//синус с линейной аппроксимацией по таблице sin_t (значения * 1000)
		private int sinus(int t) {
			// Takes t in 0..90 degrees and returns sin * 1000 interpolated between table points:
			// 45 gives (766 - 643) * 5 / 10 + 643 = 704.
			int sx ;

			sx =t/10;
			if((t%10) == 0) return	sin_t[sx];
			else return	(sin_t[sx+1]-sin_t[sx])*(t%10)/10 + sin_t[sx];	
		}
		/**
		 * Handles any integer degree: reduces modulo 360, uses sin(-t) = -sin(t), folds 180..360
		 * with a sign change and 90..180 by mirroring, then calls sinus. Example: 210 becomes
		 * -sinus(30) = -500.
		 */
		public int sin(int t) {
			int k, ret, i;

			t=t%360; 
			if(t < 0) { i=-1; t = -t; }
			else i=1;
			if(t<=180) k = 1;
			else {  k = -1; t=360-t; }
			if(t<=90) ret=k*sinus(t); 
			else ret = k*sinus(180-t); 
			
			return i*ret; 
		}
		/**
		 * Same reduction for cosine, using cos(-t) = cos(t); 120 gives -sinus(30) = -500.
		 */
		public int cos(int t) { int i;
		    t = t % 360;
		    if(t < 0) t = -t;   
		    if(t<=90) //0-90
		          i=sinus(90-t); 
		    else  if(t<=180) //90-180
		            i=-sinus(t-90); 
		          else 
		            if(t<=270) //180-270
		                  i=-sinus(270-t);
		            else //270-360
		                  i=sinus(t-270);
			return i; 
		} 
		// SQRT for unsigned integers 
		// r=sqrt(a) 
		// res^2 <= a; r - result 
		final int sqrt(int x) {
			  // Bit-by-bit integer square root: m walks down the even powers of two from 2^30, and
			  // each bit is kept when the remainder still covers it. Returns floor(sqrt(x)) for x
			  // >= 0, so 10 gives 3; negative x gives 0.
			  int m, y, b;
			  m = 0x40000000; y = 0;		 
			  while(m != 0) {
			    b = y | m;
			    y = y >> 1;
			    if(x >= b) {
			      x = x - b;
			      y = y | m; }
			    m = m >> 2; }
			  return y; }
	private final void Math_e______________________()  {}
}
