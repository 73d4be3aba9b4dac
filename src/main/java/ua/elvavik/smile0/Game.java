package ua.elvavik.smile0;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * The game on its own thread: loading, the menu, the levels and the records a game ends with.
 * Game mode n gives 7 - 2*n lives (5, 3 or 1); nothing else tells the modes apart.
 */
public class Game extends J2MECanvas implements Runnable {
	// cell codes of g_el_2; a positive code is also the cc2_0 column that draws the cell
	static final short WALL = 1;
	static final short DOT = 2;
	static final short POWER = 3;
	static final short START_1 = 5;
	static final short START_2 = 6;
	static final short START_ENEMY = 7;
	static final short SUPER = 21;
	static final short SPRING = 22;
	static final short SHADOW = 70;			//тени 70..74
	static final short BONUS = 10;			//бонусы 10..20: код клетки и есть вид бонуса
	static final int bonus_time_n = 250;
	static final int tick_ms = 40;
	static final int LOADING = 0, MENU = 1, PLAY = 2;
	static final String[] menu_items = {"PLAY EASY", "PLAY NORMAL", "PLAY HARD", "RECORDS", "GLOBAL RECORDS",
		"HOST TWO PLAYERS", "JOIN TWO PLAYERS", "SOUND ", "QUIT"};
	static final String records_store = "recs";

	static final int[] multiplier = new int[1024];
	static {
		for (int k = 1; k < multiplier.length; k++) multiplier[k] = (65536 + k - 1) / k;
	}
	static int size = 2;
	static boolean fbg = false;
	static int x_step = 0;
	static int x_size_segment_now = 16;
	static int y_size_segment_now = 12;
	static String Message = "";
	static int[] fillAColF;
	static int game_mode = 1;
	static int level_n = 3;
	static int[][] g_el_find;
	static byte[][] g_el_gravity;
	static boolean pnt_pressed, pnt_released, pnt_presdrag, a_pnt;
	static int x_pnt, y_pnt;

	final int multiplier_n = multiplier.length;
	final Random random = new Random();
	int Width, Height, interval, head_h;
	MyFont font, font_sel;
	OM om;
	Thread thread;
	boolean paused = false;
	int screen = LOADING;
	int load_step = 0;
	final int load_step_n = 4;
	int loader_x;
	int menu_cur = 0;
	int menu_action = -1;
	int keys_held = 0, keys_hit = 0;		//1 вправо, 2 вниз, 4 влево, 8 вверх, 0x10 прыжок

	short[][] cc2_0, mua, ca;
	Image[] images;
	Image fon;			//фон экранов Records
	short[][] g_el_2;
	int x_max;
	byte[] g_el_gravity_hero;
	int g_el_gravity_hero_n;
	boolean find_in_this_step;
	hero[] phero;
	int players = 1;
	short[][] paint_mas;
	int level;
	int score;
	int[] lives = new int[2];
	int dots_left;
	int[] bonus_type = new int[2];
	int[] bonus_time = new int[2];
	boolean super_mov;
	int super_mov_time;
	int springen;
	int see_else = -1;
	int TypeNode = 0;
	boolean fg_paint_shades = true;
	int g_x0, g_y0;
	int game_end = 0;		//1 проиграл, 2 выиграл
	blue bl;
	static final int pack_n = 6;		//[0] клавиши, у хоста [1..4] зерно и [5] режим

	String[][] rec_name = new String[3][10];
	int[][] rec_level = new int[3][10];
	int[][] rec_score = new int[3][10];

	public Game() {
		Width = getWidth();
		Height = getHeight();
		interval = Width / 60 + 1;
		font = new MyFont(Height / 26 + 6, 0xFFFFFF);
		font_sel = new MyFont(Height / 26 + 6, 0xFFE000);
		head_h = font.getHeight() + 4;
		om = new OM(this, font);
	}

	void game_start() {
		Display.getDisplay(NET_Lizard.instance).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	int rnd(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	static int ConvertX(int v) {
		return v * x_size_segment_now / hero.x_size_segment;
	}

	static int ConvertY(int v) {
		return v * y_size_segment_now / hero.y_size_segment;
	}

	public void run() {
		for (load_step = 0; load_step < load_step_n; load_step++) {
			switch (load_step) {
			case 0:
				cc2_0 = om.LoadPackByteLen01("cc2", true);
				mua = om.LoadPackByteLen01("mua", false);
				ca = om.LoadPackByteLen01("ca", false);
				break;
			case 1:
				String[] img_names = om.LoadPackString("img");
				images = new Image[img_names.length];
				for (int i = 0; i < images.length; i++) images[i] = om.LoadImage(img_names[i], false);
				// the sprites are whole images, scaled to the screen on loading
				for (int n = 0; n < cc2_0[0].length; n++) {
					Image im = images[cc2_0[cc2_0.length - 1][n]];
					cc2_0[2][n] = (short) im.getWidth();
					cc2_0[3][n] = (short) im.getHeight();
				}
				x_size_segment_now = cc2_0[2][WALL];
				y_size_segment_now = cc2_0[3][WALL];
				break;
			case 2:
				fon = Image.createImage(Width, Height);
				Graphics fg = fon.getGraphics();
				fg.setColor(0x102040);
				fg.fillRect(0, 0, Width, Height);
				Records.createRecords(this, font);
				Records.set_listsize(head_h, Height - head_h);
				break;
			case 3:
				LoadRecords();
				break;
			}
			do {
				Frame();
			} while (om.paint_loader_next_step);
		}
		screen = MENU;
		while (true) {
			long t = System.currentTimeMillis();
			synchronized (this) {
				while (paused) {
					try {wait();} catch (InterruptedException e) {}
				}
			}
			int act = menu_action;
			menu_action = -1;
			if (act >= 0 && screen == MENU) MenuGo(act);
			if (screen == PLAY) Tick();
			repaint();
			serviceRepaints();
			Sleep(tick_ms - (System.currentTimeMillis() - t));
		}
	}

	/**
	 * Shows the screen as it is and waits one tick.
	 */
	final void Frame() {
		repaint();
		serviceRepaints();
		Sleep(tick_ms);
	}

	static void Sleep(long ms) {
		try {Thread.sleep(Math.max(1, ms));} catch (InterruptedException e) {}
	}

	final void MenuGo(int item) {
		Message = "";
		switch (item) {
		case 0: case 1: case 2:
			game_mode = item + 1;
			NewGame(false);
			break;
		case 3:
			Records.run_rec(fon);
			break;
		case 4:
			Records.run_glrec(fon);
			break;
		case 5: case 6:
			// the host plays phero[0], the one who joins phero[1]; both run the host's game
			bl = new blue(pack_n);
			bl.Server = item == 5;
			bl.protocol = 1;
			bl.find = item == 6;
			int seed = random.nextInt();
			for (int i = 0; i < 4; i++) bl.data_send[1 + i] = (byte) (seed >> (24 - 8 * i));
			bl.data_send[5] = (byte) game_mode;
			bl.start();
			if (item == 6) {
				if (!LinkWait("SEARCHING")) break;
				if (bl.URL == null) {
					Message = "NO HOST FOUND";
					break;
				}
				PickHost();
				bl.find = false;
				bl.start();
			}
			if (!LinkWait(item == 5 ? "WAITING FOR A PLAYER" : "JOINING " + bl.server_device[bl.connect_index])) break;
			if (!bl.connect) {
				Message = "NO LINK";
				break;
			}
			Message = "";
			if (item == 6) {
				for (int i = 0; i < 4; i++) seed = (seed << 8) | (bl.data_receive[1 + i] & 0xFF);
				game_mode = bl.data_receive[5];
			}
			random.setSeed(seed);
			TypeNode = item - 5;
			NewGame(true);
			break;
		case 7:
			VolumeAdd(10);
			break;
		case 8:
			NET_Lizard.quitApp();
			break;
		}
	}

	/**
	 * Shows mes until the link connects or its thread ends; false when the player stops it with
	 * a menu press.
	 */
	final boolean LinkWait(String mes) {
		Message = mes;
		menu_action = -1;
		while (!bl.connect && bl.thread.isAlive()) {
			if (menu_action >= 0) {
				menu_action = -1;
				bl.kill();
				Message = "";
				return false;
			}
			Frame();
		}
		return true;
	}

	/**
	 * With more than one host found, up and down go through them and a menu press joins the one
	 * shown.
	 */
	final void PickHost() {
		int n = bl.find_service, cur = menu_cur;
		menu_action = -1;
		while (n > 1 && menu_action < 0) {
			if (menu_cur != cur) {
				bl.connect_index = (bl.connect_index + (menu_cur == (cur + 1) % menu_items.length ? 1 : n - 1)) % n;
				cur = menu_cur;
			}
			Message = "JOIN " + bl.server_device[bl.connect_index] + "?";
			Frame();
		}
		menu_action = -1;
	}

	/**
	 * Past 100 the volume starts again from 0, and below 0 from 100.
	 */
	final void VolumeAdd(int d) {
		VolumeControl vc = (VolumeControl) Control.getControl("VolumeControl");
		int level = vc.getLevel() + d;
		vc.setLevel(level > 100 ? 0 : level < 0 ? 100 : level);
	}

	final void NewGame(boolean two_players) {
		fbg = two_players;
		players = fbg ? 2 : 1;
		if (!fbg) TypeNode = 0;
		see_else = -1;
		score = 0;
		lives[0] = lives[1] = 7 - 2 * game_mode;
		level = 1;
		LoadLevel();
		screen = PLAY;
	}

	/**
	 * Reads level pack "lev" + level, takes the starts out of it and makes the heroes: players
	 * first, then one enemy per enemy start.
	 */
	final void LoadLevel() {
		g_el_2 = om.LoadPackByteLen01("lev" + level, true);
		x_max = g_el_2.length;
		int rows = g_el_2[0].length;
		g_el_find = new int[x_max][rows];
		g_el_gravity = new byte[x_max][rows];
		int[] sx = new int[x_max * rows];
		int[] sy = new int[sx.length];
		int n = 2;
		dots_left = 0;
		for (int x = 0; x < x_max; x++) {
			for (int y = 0; y < rows; y++) {
				short c = g_el_2[x][y];
				if (c == WALL) g_el_find[x][y] = 100000;
				if (c == DOT || c == POWER) dots_left++;
				if (c == START_1 || c == START_2) {sx[c - START_1] = x; sy[c - START_1] = y;}
				if (c == START_ENEMY) {sx[n] = x; sy[n] = y; n++;}
				if (c >= START_1 && c <= START_ENEMY) g_el_2[x][y] = 0;
			}
		}
		hero.StaticClear();
		phero = new hero[players + n - 2];
		for (int i = 0; i < phero.length; i++) {
			int k = i < players ? i : i - players + 2;
			phero[i] = new hero(this, sx[k], sy[k], 4, 3, i < players ? 0 : 1, i);
		}
		g_el_gravity_hero = new byte[phero.length + 3];
		g_el_gravity_hero_n = 0;
		bonus_type[0] = bonus_type[1] = bonus_time[0] = bonus_time[1] = 0;
		super_mov = false;
		super_mov_time = springen = 0;
		paint_mas = new short[x_max * rows + phero.length * (1 + ca.length / 3)][3];
		game_end = 0;
	}

	final void Tick() {
		find_in_this_step = false;
		int k = keys_held | keys_hit;
		if (fbg) {
			if (!bl.connect) {
				Message = "LINK LOST";
				bl.stop();
				screen = MENU;
				keys_held = keys_hit = 0;
				return;
			}
			// a tick waits for its round; the keys both sides sent in it move the two players
			if (!bl.pack_ok) return;
			int r = bl.data_receive[0];
			ClicKeys(phero[1 - TypeNode], r);
			int sent = bl.data_send[0];
			bl.data_send[0] = (byte) k;
			bl.pack_ok = false;
			k = sent;
		}
		keys_hit = 0;
		ClicKeys(phero[TypeNode], k);
		for (int i = 0; i < phero.length && game_end == 0; i++) {
			phero[i].MovHero();
			phero[i].LogicHero();
		}
		for (int p = 0; p < 2; p++) {
			if (bonus_time[p] > 0 && --bonus_time[p] == 0) bonus_type[p] = 0;
		}
		if (super_mov_time > 0 && --super_mov_time == 0) super_mov = false;
		if (game_end == 0 && dots_left <= 0) {
			if (level < level_n) {
				level++;
				LoadLevel();
			} else {
				game_end = 2;
			}
		}
		if (game_end != 0) {
			if (fbg) {
				bl.Disconnect = true;
				bl.stop();
			}
			GameOver();
			return;
		}
		hero p = phero[see_else == TypeNode ? 1 - TypeNode : TypeNode];
		int field_w = x_max * x_size_segment_now;
		int field_h = g_el_2[0].length * y_size_segment_now;
		int view_h = Height - head_h;
		g_x0 = field_w <= Width ? (field_w - Width) >> 1 : Math.max(0, Math.min(field_w - Width, ConvertX(p.poz_x) - (Width >> 1)));
		g_y0 = (field_h <= view_h ? (field_h - view_h) >> 1 : Math.max(0, Math.min(field_h - view_h, ConvertY(p.poz_y) - (view_h >> 1)))) - head_h;
	}

	/**
	 * Hands a hero the held keys as bits: 1 right, 2 down, 4 left, 8 up, 0x10 jump.
	 */
	static void ClicKeys(hero h, int k) {
		h.ClicMov((k & 1) > 0, (k & 2) > 0, (k & 4) > 0, (k & 8) > 0, (k & 0x10) > 0);
	}

	/**
	 * Shows the end for a moment; a score that enters the mode's ten asks the name, and the table
	 * follows. Then the menu.
	 */
	final void GameOver() {
		Message = game_end == 2 ? "YOU WIN" : "GAME OVER";
		for (int i = 0; i < 50; i++) {
			Frame();
		}
		Message = "";
		screen = MENU;
		keys_held = keys_hit = 0;
		if (score > rec_score[game_mode - 1][9]) {
			AddRecord(Records.run_inp(fon, false, null));
			Records.run_rec(fon);
		}
	}

	/**
	 * Puts the score in order into the mode's ten, the tenth falling off, and saves them.
	 */
	final void AddRecord(String name) {
		int m = game_mode - 1;
		int i = 9;
		for (; i > 0 && score > rec_score[m][i - 1]; i--) {
			rec_name[m][i] = rec_name[m][i - 1];
			rec_level[m][i] = rec_level[m][i - 1];
			rec_score[m][i] = rec_score[m][i - 1];
		}
		rec_name[m][i] = name;
		rec_level[m][i] = level;
		rec_score[m][i] = score;
		SaveRecords();
	}

	/**
	 * What the player at cell x, y meets there: items, and the enemies in the same cell.
	 */
	final void Contact(int x, int y, int p, boolean vulnerable) {
		short c = g_el_2[x][y];
		if (c == DOT || c == POWER) {
			dots_left--;
			score += c == DOT ? 10 : 50;
			if (c == POWER) {
				for (int i = players; i < phero.length; i++) phero[i].HaveEathen(0);
			}
		} else if (c == SUPER) {
			super_mov = true;
			super_mov_time = bonus_time_n;
		} else if (c == SPRING) {
			springen = 3;
		} else if (c >= BONUS) {
			bonus_type[p] = c;
			bonus_time[p] = bonus_time_n;
		}
		if (c > WALL) {
			g_el_2[x][y] = 0;
			if (c >= BONUS) score += 100;
		}
		for (int i = players; i < phero.length; i++) {
			hero e = phero[i];
			if (e.poz_x_byte != x || e.poz_y_byte != y || e.have_eathen_go_to_start) continue;
			if (e.g_packman_eats_adductions > 0) {
				e.HaveEathen(1);
				score += 200;
				SndGo(1);
			} else if (vulnerable) {
				if (--lives[p] <= 0) {
					if (!fbg || see_else >= 0 || lives[1 - p] <= 0) {
						game_end = 1;
						return;
					}
					see_else = p;
				}
				for (int j = 0; j < phero.length; j++) phero[j].ReLoadPoz();
				phero[p].LoadNoHave();
				return;
			}
		}
	}

	/**
	 * A wave from a player's jump slows the enemies within two cells of x, y.
	 */
	final void AddBonusWave(int x, int y, int kind, int p) {
		for (int i = players; i < phero.length; i++) {
			if (Math.abs(phero[i].poz_x_byte - x) <= 2 && Math.abs(phero[i].poz_y_byte - y) <= 2) {
				phero[i].zamedl = (short) (phero[i].zamedl_n * 8 * kind);
			}
		}
	}

	/**
	 * -1 clears all gravity. A hero that is already listed starts a new round of chase plans, so
	 * the gravity of the last round is cleared too.
	 */
	final void GravityClear(int number_hero) {
		boolean clear = number_hero < 0;
		for (int i = 0; i < g_el_gravity_hero_n; i++) {
			if (g_el_gravity_hero[i] == number_hero) clear = true;
		}
		if (!clear) return;
		for (int x = 0; x < g_el_gravity.length; x++) {
			for (int y = 0; y < g_el_gravity[0].length; y++) g_el_gravity[x][y] = 0;
		}
		g_el_gravity_hero = new byte[phero.length + 3];
		g_el_gravity_hero_n = 0;
	}

	/**
	 * Whether a player may enter x, y. One cell past the side is the other side's edge cell, open
	 * only on a tunnel row; anything further is closed.
	 */
	final boolean Passability(int x, int y, int mode) {
		if (y < 0 || y >= g_el_2[0].length || x < -1 || x > x_max) return false;
		return g_el_2[(x + x_max) % x_max][y] != WALL;
	}

	final void SndGo(int id) {
		Manager.createPlayer("/snd" + id + ".wav", "audio/x-wav").start();
	}

	/**
	 * Draws the loader's indicator sliding from where it was to x; true until it gets there.
	 */
	final boolean PaintLoader(Graphics g, int x, int y, int w, int h, int step, int x0) {
		loader_x = Math.min(x, Math.max(loader_x, x0) + Math.max(1, step >> 3));
		g.setColor(0x00A000);
		g.fillRect(x0, y, loader_x - x0 + w, h);
		g.setColor(0xFFFFFF);
		g.fillRect(loader_x, y, w, h);
		return loader_x < x;
	}

	final void PaintLoader(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
	}

	static void fillRectAlfaF(Graphics g, int x, int y, int w, int h, int color, int alpha) {
		g.setColorARGB((alpha << 24) | (color & 0xFFFFFF));
		g.fillRect(x, y, w, h);
	}

	/**
	 * The header: score, lives and level.
	 */
	static void ris_shapka(Graphics g) {
		Game game = NET_Lizard.game;
		g.setClip(0, 0, game.Width, game.head_h);
		g.setColor(0x202060);
		g.fillRect(0, 0, game.Width, game.head_h);
		String s = "SCORE " + game.score + "  LIVES " + game.lives[game.TypeNode] + "  LEVEL " + game.level;
		game.font.drawString(g, s, game.Width >> 1, 2, Graphics.TOP | Graphics.HCENTER);
	}

	void paint(Graphics g) {
		if (Records.paint(g)) return;
		om.g = g;
		g.setClip(0, 0, Width, Height);
		if (screen == LOADING) {
			om.PaintLoader(g, load_step == 0, font, null, null, new String[] {"LOADING"},
					interval * 2, Height >> 3, interval * 3, interval * 2, load_step, load_step_n);
		} else if (screen == MENU) {
			PaintMenu(g);
		} else {
			PaintPlay(g);
		}
		if (Message != null && Message.length() > 0) {
			om.PaintMes(g, font, Message, 0, Height - head_h * 3, Width, head_h * 2, true, 0x800000, 200, 2, interval);
		}
	}

	final int MenuItemH() {
		return font.getHeight() + interval * 2;
	}

	final int MenuY0() {
		return (Height - menu_items.length * MenuItemH()) >> 1;
	}

	final void PaintMenu(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Width, Height);
		int ih = MenuItemH(), y0 = MenuY0();
		om.DrawRect(g, interval, interval, y0 - interval * 2, Width - interval * 2, ih * menu_items.length + interval * 4, 0, false, true);
		for (int i = 0; i < menu_items.length; i++) {
			String s = menu_items[i] + (i == 7 ? "" + SoundSystem.instance.streamVol : "");
			(i == menu_cur ? font_sel : font).drawString(g, s, Width >> 1, y0 + ih * i + interval, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * The cells, then the heroes from the top row down, so lower ones cover higher ones.
	 */
	final void PaintPlay(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Width, Height);
		int len = 0;
		for (int x = 0; x < x_max; x++) {
			for (int y = 0; y < g_el_2[0].length; y++) {
				if (g_el_2[x][y] > 0) {
					paint_mas[len][0] = g_el_2[x][y];
					paint_mas[len][1] = (short) (x * x_size_segment_now + (x_size_segment_now >> 1) - g_x0);
					paint_mas[len][2] = (short) (y * y_size_segment_now + (y_size_segment_now >> 1) - g_y0);
					len++;
				}
			}
		}
		int cells = len;
		boolean[] done = new boolean[phero.length];
		for (int i = 0; i < phero.length; i++) {
			int low = -1;
			for (int j = 0; j < phero.length; j++) {
				if (!done[j] && (low < 0 || phero[j].poz_y < phero[low].poz_y)) low = j;
			}
			done[low] = true;
			len = phero[low].Paint(paint_mas, len, 0, 0);
		}
		for (int i = 0; i < len; i++) {
			short[] e = paint_mas[i];
			if (i < cells) {
				om.ris_spr_spr(g, e[0], e[1], e[2], cc2_0, images, 5, 0, head_h, Width, Height - head_h);
			} else {
				// heroes and shadows stand on the foot of the hero's cell
				om.ris_spr_spr(g, Math.abs(e[0]), e[1] - ConvertX(4), e[2] + ConvertY(25), cc2_0, images, e[0] < 0 ? 8 : 5, 0, head_h, Width, Height - head_h);
			}
		}
		g.setClip(0, 0, Width, Height);
		ris_shapka(g);
		g.setClip(0, 0, Width, Height);
	}

	final void LoadRecords() {
		om.mas_rms = Records.db_read1(records_store, new byte[1024], false);
		om.mas_rms_i = 20;
		for (int m = 0; m < 3; m++) {
			for (int i = 0; i < 10; i++) {
				byte[] b = om.FromRmsByteMass();
				rec_name[m][i] = b == null ? "---" : new String(b, StandardCharsets.UTF_8);
				rec_level[m][i] = om.FromRmsShort();
				rec_score[m][i] = om.FromRmsInt();
			}
		}
	}

	final void SaveRecords() {
		om.mas_rms = new byte[1024];
		om.mas_rms_i = 20;
		for (int m = 0; m < 3; m++) {
			for (int i = 0; i < 10; i++) {
				om.ToRmsByteMass(rec_name[m][i].getBytes(StandardCharsets.UTF_8));
				om.ToRmsShort((short) rec_level[m][i]);
				om.ToRmsInt(rec_score[m][i]);
			}
		}
		Records.db_write1(records_store, om.mas_rms);
	}

	static int kvo_records() {
		return 10;
	}

	static String name_level(int i) {
		Game game = NET_Lizard.game;
		int level = game.rec_level[game_mode - 1][i];
		return in_records_name(i) + (level > 0 ? " L" + level : "");
	}

	static String in_records_name(int i) {
		return NET_Lizard.game.rec_name[game_mode - 1][i];
	}

	static int in_records_score(int i) {
		return NET_Lizard.game.rec_score[game_mode - 1][i];
	}

	static boolean test_pnt_clik(int x, int y, int w, int h) {
		return a_pnt && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y + h;
	}

	static boolean test_pnt_prs(int x, int y, int w, int h) {
		return pnt_pressed && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y + h;
	}

	/**
	 * Direction bit of a MIDP key code, 0 for other keys.
	 */
	static int KeyBit(int k) {
		switch (k) {
		case -4: case '6': return 1;
		case -2: case '8': return 2;
		case -3: case '4': return 4;
		case -1: case '2': return 8;
		case -5: case '5': return 0x10;
		}
		return 0;
	}

	protected void keyPressed(int k) {
		if (Records.keyPressed(k)) return;
		if (screen == PLAY) {
			keys_held |= KeyBit(k);
			keys_hit |= KeyBit(k);
			if (k == -7) game_end = 1;
		} else if (screen == MENU) {
			int b = KeyBit(k);
			if (b == 8) menu_cur = (menu_cur + menu_items.length - 1) % menu_items.length;
			if (b == 2) menu_cur = (menu_cur + 1) % menu_items.length;
			if (menu_cur == 7 && (b == 1 || b == 4)) VolumeAdd(b == 1 ? 10 : -10);
			if (b == 0x10 || k == -6) menu_action = menu_cur;
		}
	}

	protected void keyReleased(int k) {
		if (Records.keyReleased(k)) return;
		keys_held &= ~KeyBit(k);
	}

	/**
	 * In play a touch steers toward it from the player, or jumps when it is on the player.
	 */
	protected void pointerPressed(int x, int y) {
		pnt_pressed = pnt_presdrag = a_pnt = true;
		pnt_released = false;
		x_pnt = x;
		y_pnt = y;
		if (screen == MENU) {
			int i = (y - MenuY0()) / MenuItemH();
			if (y >= MenuY0() && i < menu_items.length) {
				menu_cur = i;
				menu_action = i;
			}
		} else if (screen == PLAY && !Records.recordLive()) {
			PointerSteer(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		pnt_pressed = false;
		x_pnt = x;
		y_pnt = y;
		if (screen == PLAY && !Records.recordLive()) PointerSteer(x, y);
	}

	protected void pointerReleased(int x, int y) {
		pnt_pressed = pnt_presdrag = false;
		pnt_released = true;
		keys_held = 0;
	}

	final void PointerSteer(int x, int y) {
		hero p = phero[TypeNode];
		int dx = x - ConvertX(p.poz_x) + g_x0;
		int dy = y - ConvertY(p.poz_y) + g_y0;
		int k = Math.abs(dx) < x_size_segment_now && Math.abs(dy) < y_size_segment_now * 2 ? 0x10
				: Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 4) : (dy > 0 ? 2 : 8);
		keys_held = k;
		keys_hit |= k;
	}

	protected void hideNotify() {
		paused = true;
		SoundSystem.instance.stopped = true;
		for (Player pl : Manager.players.values()) pl.stopPlayer();
	}

	protected synchronized void showNotify() {
		paused = false;
		SoundSystem.instance.stopped = false;
		notifyAll();
	}
}
