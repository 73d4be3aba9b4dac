/*
 * Moves and draws one character on a tile grid, either a player (type_hero 0) or an enemy
 * (type_hero above 0). Each character has a position in segment units (poz_x, poz_y), the tile it
 * is on (poz_x_byte, poz_y_byte), a target tile (point_x, point_y) and a height poz_z. ClicMov
 * stores the pressed directions in poz_mov. Each tick, MovHero updates the tile, picks a target
 * (players by steering, enemies by om's wave search) and steps toward it, then calls Jamp.
 * LogicHero advances animation frames, and Paint appends sprite entries to a shared list. The
 * static sleep_start_interval is shared by all instances so that enemy start delays add up one
 * after another.
 */
package ua.elvavik.smile0;

public class hero {
	/**
	 * Shared running total of start delays; GetSleepStart adds to it for each later hero, so each
	 * one waits longer than the one before.
	 */
	static short sleep_start_interval = 0;
	/**
	 * Segment units per tile; the centre of tile x is x*32+16, and of tile y is y*24+12.
	 */
	static int x_size_segment = 32;
	static int y_size_segment = 24;
	byte no_hane_counter_an;
	int point_x;
	int point_y;
	int poz_x;
	int poz_x_byte_save;
	int poz_y;
	int poz_y_byte_save;
	int poz_z;
	/**
	 * Number of coming chase decisions that MovHero turns into random targets instead.
	 */
	byte no_find = 0;
	final byte no_find_n = 4;
	short poz_real_x = 0;
	short poz_real_y = 0;
	short sleep_start = 0;
	final short sleep_start_for_start_max = 15;
	/**
	 * Countdown loaded with 130 by HaveEathen(0); while it is positive, enemies pick random
	 * targets and move slower.
	 */
	short g_packman_eats_adductions = 0;
	byte g_packman_eats_an = 0;
	byte g_packman_eats_an_add = 1;
	final byte g_packman_eats_an_n = 1;
	final short g_packman_eats_adductions_n = 130;
	final int[] multiplier = Game.multiplier;
	final boolean fbg = Game.fbg;
	short poz_x_byte = 0;
	short poz_y_byte = 0;
	/**
	 * Direction bits: 1 right, 2 down, 4 left, 8 up, 0x10 jump.
	 */
	byte poz_mov = 0;
	final int poz_x_correction = Game.size == 1? -4 :
		Game.size == 2? -2 :
		Game.size == 3? -3 : -5;
	final int poz_y_correction = Game.size == 1? 2 :
		Game.size == 2? 1 :
		Game.size == 3? -1 : 3;
	int x_speed = 0;
	int y_speed = 0;
	int z_speed = 0;
	int y_speedup = 1;
	byte type_hero = 0;
	byte animation = 7;
	byte animation_save = 7;
	byte animation_frame = 0;
	int h_hero = 0;
	int w_hero = 0;
	/**
	 * Last direction of movement: 1 right, 2 down, 3 left, 4 up.
	 */
	int mov_old = 0;
	/**
	 * Base animation; directions use 15-8=7 right, 9 down, 11 left, 13 up, with 10 or 20 added for
	 * the other states.
	 */
	final int have_eathen_act = 15;
	int nave_eathen_act_add = 0;
	boolean have_eathen_go_to_start = false;
	/**
	 * Starts at a random value of zero or below and counts up to 10, so that enemies clear the
	 * gravity map on different ticks.
	 */
	short no_ves = 0;
	final short no_ves_n = 10;
	/**
	 * Ticks left of blinking; while it is positive, Contact is told false.
	 */
	byte no_hane_counter = 0;
	final byte no_hane_counter_n = 30;
	final byte no_hane_counter_an_n = 3;
	byte number_hero = 0;
	/**
	 * While positive, each tick lowers this enemy's step by one more unit and decrements it.
	 */
	short zamedl = 0;
	final short zamedl_n = 5;
	short save_smesenie_x = 0;
	short save_smesenie_y = 0;
	boolean save_smesenie_x_save_smesenie_y_drop = false;
	boolean wave_can_true = false;
	/**
	 * Toggles so that enemies advance a frame only on every second LogicHero call.
	 */
	boolean an_cvic_step = false;
	Game game;
	OM om;

	/**
	 * number_hero must be set before GetSleepStart, which depends on it; z_speed is 24>>3=3, and
	 * the sprite size comes from row 2 of mua.
	 */
	public hero(Game g, int x, int y, int x_speed_, int y_speed_, int type_hero_, int number_hero_) {
		game = g;
		om = game.om;
		number_hero = (byte) number_hero_;
		sleep_start = GetSleepStart();
		LoadPoz(x, y);
		no_ves = (short) (-game.rnd(no_ves_n));
		x_speed = x_speed_;
		y_speed = y_speed_;
		z_speed = y_size_segment >> 3;
		type_hero = (byte) type_hero_;
		h_hero = w_hero = game.mua[2][type_hero];
	}

	static final void StaticClear() {
		sleep_start_interval = 0;
	}

	/**
	 * Mode 2 ends the return trip and restores the normal state, mode 1 starts the return to the
	 * start tile, and mode 0 turns the hero around and starts the 130-tick countdown.
	 */
	public final void HaveEathen(int have_new) {
		if (have_new == 2) {
			game.SndGo(2);
			nave_eathen_act_add = 0;
			SetAction(have_eathen_act);
			have_eathen_go_to_start = false;
			g_packman_eats_adductions = 0;
		} else if (have_new == 1) {
			if (!have_eathen_go_to_start) {
				// Keeps the countdown positive; MovHero does not decrement it while the return is
				// in progress.
				if (g_packman_eats_adductions <= 1) g_packman_eats_adductions = 1;
				// Targeting the current tile lets the next MovHero, finding the hero near that
				// tile's centre, plan a new path at once.
				point_x = poz_x_byte;
				point_y = poz_y_byte;
				nave_eathen_act_add = 10;
				have_eathen_go_to_start = true;
				SetAction(have_eathen_act);
			}
		} else if (have_new == 0) {
			// reverse the current direction
			mov_old = mov_old == 1? 3 :
				mov_old == 3? 1 :
				mov_old == 2? 4 :
				mov_old == 4? 2 : mov_old;
			g_packman_eats_adductions = g_packman_eats_adductions_n;
			point_x = poz_x_byte;
			point_y = poz_y_byte;
		}
	}

	public final void ReLoadPoz() {
		LoadPoz(poz_x_byte_save, poz_y_byte_save);
		animation_frame = 0;
		animation = animation_save;
		// Resetting the shared total here restarts the staggering for the heroes reloaded after
		// this one.
		if (number_hero == (fbg? 2 : 1)) sleep_start_interval = 0;
		sleep_start = GetSleepStart();
	}

	public final void LoadNoHave() {
		no_hane_counter = no_hane_counter_n;
		// Starts at 2, so the first Paint raises it to 3 and the hero is drawn before it first
		// hides.
		no_hane_counter_an = no_hane_counter_an_n - 1;
	}

	/**
	 * Start tile, target and current tile become the same; for example, tile (3,2) gives poz
	 * (3*32+16, 2*24+12) = (112,60).
	 */
	private final void LoadPoz(int x, int y) {
		point_x = poz_x_byte_save = poz_x_byte = (short) x;
		point_y = poz_y_byte_save = poz_y_byte = (short) y;
		poz_mov = 0;
		poz_x = poz_x_byte * x_size_segment + (x_size_segment >> 1);
		poz_y = poz_y_byte * y_size_segment + (y_size_segment >> 1);
		poz_z = 0;
	}

	// players start at once, the others are delayed one after another
	private final short GetSleepStart() {
		no_find = (byte) game.rnd(no_find_n);
		// Heroes 0-1 (0-2 with fbg) start at once; at level 4 each later hero adds
		// rnd(7)+(5-2)*15-3 = 42+rnd(7) ticks to the shared total.
		return number_hero <= (fbg? 1 : 0) + 1? (sleep_start_interval = 0) :
			(sleep_start_interval += game.rnd(7) + (game.level <= 8? 
					5 - (game.level >> 1) : 1) * sleep_start_for_start_max - 3);
	}

	/**
	 * SetAction(int) stores the current animation in animation_save, so this call swaps the two
	 * values.
	 */
	public final void SetAction() {
		SetAction(animation_save);
	}

	public final void SetAction(int new_act) {
		animation_save = animation;
		animation_frame = 0;
		animation = (byte) new_act;
	}

	/**
	 * Opposite presses cancel each other, and the direction bits are kept until some direction is
	 * pressed again; the jump bit follows each call. When fbg is set and see_else is not negative,
	 * the player whose number equals see_else is skipped here, as in MovHero and Paint.
	 */
	public final void ClicMov(boolean clic_reght, boolean clic_down, boolean clic_left, boolean clic_up, boolean clic_jamp) {
		// inverted controls
		if (number_hero <= 1 && type_hero == 0 && game.bonus_type[number_hero] == 17) {
			boolean swap = clic_reght; clic_reght = clic_left; clic_left = swap;
			swap = clic_up; clic_up = clic_down; clic_down = swap;
		}
		if (!fbg || game.see_else < 0 || type_hero != 0 || number_hero != game.see_else) {
			if (clic_reght || clic_down || clic_left || clic_up) {
				poz_mov = 0;
				if (clic_reght && clic_left) clic_left = clic_reght = false;
				if (clic_down && clic_up) clic_up = clic_down = false;
				// Each direction sets its own bit and masks out the bit of the opposite direction.
				if (clic_reght) {poz_mov |= 1; poz_mov &= 0xfb;}
				if (clic_down) {poz_mov |= 2; poz_mov &= 0xf7;}
				if (clic_left) {poz_mov |= 4; poz_mov &= 0xfe;}
				if (clic_up) {poz_mov |= 8; poz_mov &= 0xfd;}
			}
			if (clic_jamp) {
				poz_mov |= 0x10;
			} else {
				poz_mov &= 0xef;
			}
		}
	}

	/**
	 * Players advance one frame per call and enemies one per two calls; the frame wraps to 0 at
	 * the count stored in mua[animation+1].
	 */
	public final void LogicHero() {
		if (type_hero <= 0) {
			animation_frame++;
		} else {
			if (an_cvic_step) {
				animation_frame++;
				an_cvic_step = false;
			} else {
				an_cvic_step = true;
			}
		}
		if (animation_frame >= game.mua[animation + 1][type_hero]) animation_frame = 0;
	}

	public final void FPozByte() {
		int x_max = game.x_max;
		// fixed-point division by the segment size
		int x_byte_new = ((poz_x + 1) * multiplier[x_size_segment]) >> 16;
		// The y coordinate gets a bias of 3+1 units and x gets 1 before the division.
		int y_byte_new = ((poz_y + (y_size_segment >> 3) + 1) * multiplier[y_size_segment]) >> 16;
		// Columns wrap around the field width, and rows are clamped to the height of g_el_2.
		if (x_byte_new < 0) {
			x_byte_new += x_max;
		} else if (x_byte_new >= x_max) {
			x_byte_new -= x_max;
		}
		if (y_byte_new >= game.g_el_2[0].length) {
			y_byte_new = game.g_el_2[0].length - 1;
		}
		if (y_byte_new < 0) {
			y_byte_new = 0;
		}
		poz_x_byte = (short) x_byte_new;
		poz_y_byte = (short) y_byte_new;
	}

	/**
	 * Runs once per tick: it counts down timers, refreshes the tile and, unless the hero is
	 * frozen, picks a target, moves, wraps and jumps.
	 */
	public final void MovHero() {
		if (sleep_start > 0) sleep_start--;
		int x_max = game.x_max;
		if (!fbg || game.see_else < 0 || type_hero != 0 || number_hero != game.see_else) {
			if (g_packman_eats_adductions == 1) {
				SetAction(animation_save);
			}
			if (g_packman_eats_adductions > 0 && !have_eathen_go_to_start) g_packman_eats_adductions--;
			if (no_hane_counter > 0) no_hane_counter--;
			FPozByte();
			boolean return_true = false;
			if (sleep_start > 0) return_true = true;
			// Enemies also freeze while either player has bonus type 16 or 20.
			if (type_hero != 0 && (game.bonus_type[0] == 16 || 
			  game.bonus_type[1] == 16 ||
			  game.bonus_type[0] == 20 ||
			  game.bonus_type[1] == 20))
			    return_true = true;
			// Frozen enemies only update their animation.
			if (type_hero != 0 && return_true) {
				int an_add = nave_eathen_act_add > 0? nave_eathen_act_add :
					g_packman_eats_adductions > 0? (have_eathen_go_to_start? have_eathen_act - 5 : 20) : 0;
				if (an_add == 20) {
					// Same flicker counter as in the moving branch.
					if (g_packman_eats_adductions < 32) {
						g_packman_eats_an += g_packman_eats_an_add;
						if (Math.abs(g_packman_eats_an) > 1) {
							g_packman_eats_an_add = (byte) (-g_packman_eats_an);
						}
						if (g_packman_eats_an < 0) {
							an_add = 0;
						}
					}
				}
				byte an_new = animation;
				// Brings the animation into 7..16, for example 29 to 19 to 9; anything other than
				// 7, 9, 11 or 13 becomes 9.
				while (an_new > 16) {
					an_new -= 10;
				}
				while (an_new < 7) {
					an_new += 10;
				}
				if (an_new != have_eathen_act - 4 &&
				  an_new != have_eathen_act - 8 &&
				  an_new != have_eathen_act - 6 &&
				  an_new != have_eathen_act - 2) an_new = have_eathen_act - 6; 
				if (an_new >= have_eathen_act - 8 && an_new <= have_eathen_act - 2) {
					animation = (byte) (an_new + an_add);
				}
			}
			if (return_true == false) {
				int px = point_x * x_size_segment + (x_size_segment >> 1);
				int py = point_y * y_size_segment + (y_size_segment >> 1);
				// Enemies plan again only when they are within twice their step of the target
				// centre on both axes.
				if (type_hero != 0 && Math.abs(px - poz_x) < (x_speed << 1) && Math.abs(py - poz_y) < (y_speed << 1)) {
					// go_to is 0 for a random tile, 1 to chase a player, 2 to return to the start
					// tile.
					int go_to = 1;
					int rez_x = -1;
					int rez_y = -1;
					if (g_packman_eats_adductions > 0) go_to = 0;
					if (have_eathen_go_to_start) {
						if (poz_x_byte == poz_x_byte_save && poz_y_byte == poz_y_byte_save) {
							go_to = 1;
							HaveEathen(2);
						} else {
							go_to = 2;
						}
					}
					if (no_find > 0 && go_to == 1) {
						no_find--;
						go_to = 0;
					}
					switch (go_to) {
					case 0:
						rez_x = game.rnd(game.g_el_2.length - 1) + 1;
						rez_y = game.rnd(game.g_el_2[0].length - 1) + 1;
						break;
					case 1:
						rez_x = game.phero[0].poz_x_byte;
						rez_y = game.phero[0].poz_y_byte;
						// With fbg, an enemy chases phero[1] when see_else is 0, or when see_else
						// is negative and om.IsEven holds for its number.
						if (fbg && ((game.see_else < 0 && om.IsEven(number_hero)) || game.see_else == 0)) {
							rez_x = game.phero[1].poz_x_byte;
							rez_y = game.phero[1].poz_y_byte;
						}
						// A player within one tile of the current target gives a random target;
						// otherwise this hero is listed in g_el_gravity_hero, which grows by 5
						// when fewer than two free slots remain.
						if (Math.abs(rez_x - point_x) <= 1 && Math.abs(rez_y - point_y) <= 1) {
							rez_x = game.rnd(game.g_el_2.length - 1) + 1;
							rez_y = game.rnd(game.g_el_2[0].length - 1) + 1;
						} else {
							game.GravityClear(number_hero);
							if ((game.g_el_gravity_hero_n + 2) >= game.g_el_gravity_hero.length) {
								game.g_el_gravity_hero = om.AddMas(game.g_el_gravity_hero, game.g_el_gravity_hero.length + 5);
							}
							game.g_el_gravity_hero[game.g_el_gravity_hero_n] = number_hero;
							game.g_el_gravity_hero_n++;
						}
						break;
					case 2:
						rez_x = poz_x_byte_save;
						rez_y = poz_y_byte_save;
						break;
					default:
						break;
					}
					// Reaching 10 resets the counter and clears the gravity data for all heroes.
					if (no_ves < no_ves_n) {
						no_ves++;
					} else {
						no_ves = 0;
						game.GravityClear(-1);
					}
					// The search limit is 10 for random targets or after a search has already run
					// this step, 10000 for going home, and 500 otherwise. The flag holds while
					// chasing with no_ves at or below (10>>2)*3=6 below level 4, or (10>>1)*1=5
					// from level 4 on.
					short mas_rez[] = om.FindWaveSearchingFor (Game.g_el_find,
							Game.g_el_gravity,
							poz_x_byte,
							poz_y_byte,
							rez_x, rez_y,
							mov_old,
							true, go_to == 1 && 
							no_ves <= (no_ves_n >> (game.level < 4? 2 : 1)) * (game.level < 4? 3 : 1),
							game.find_in_this_step || go_to == 0? 10 : (go_to == 2? 10000 : 500));
					if (go_to != 0) game.find_in_this_step = true;
					// Tries again with the fourth boolean false when the first search finds
					// nothing.
					if (mas_rez == null) {
						mas_rez = om.FindWaveSearchingFor (Game.g_el_find,
								Game.g_el_gravity,
								poz_x_byte,
								poz_y_byte,
								rez_x, rez_y,
								mov_old,
								false, go_to == 1 && 
										no_ves <= (no_ves_n >> (game.level < 4? 2 : 1)) * (game.level < 4? 3 : 1),
										game.find_in_this_step || go_to == 0? 10 : (go_to == 2? 10000 : 500));
					}
					// The first two entries are the next tile; with no result, the old target is
					// kept.
					if (mas_rez != null && mas_rez.length >= 2) {
						point_x = mas_rez[0];
						point_y = mas_rez[1];
					}
				}
				// Contact is checked only when poz_z is under 2*3=6.
				if (type_hero == 0 && poz_z < (z_speed << 1)) game.Contact(poz_x_byte, poz_y_byte, number_hero, no_hane_counter <= 0);
				int an_add = nave_eathen_act_add > 0? nave_eathen_act_add : 
					(g_packman_eats_adductions > 0? 20 : 0);
				// From 0 with step 1 the counter runs 1, 2, 0, -2, 0, 2, 0, -2, so in the last 31
				// ticks of the countdown every fourth tick shows the base animation instead of the
				// +20 one.
				if (an_add == 20 && g_packman_eats_adductions < 32) {
					g_packman_eats_an += g_packman_eats_an_add;
					if (Math.abs(g_packman_eats_an) > 1) {
						g_packman_eats_an_add = (byte) (-g_packman_eats_an);
					}
					if (g_packman_eats_an < 0) {
						an_add = 0;
					}
				}
				// With x_speed 4: returning gives 6, counting down gives 2, otherwise 4.
				int x_sped_ = x_speed + (have_eathen_go_to_start? (x_speed >> 1) : -(g_packman_eats_adductions <= 0? 0 : (x_speed >> 1)));
				int y_sped_ = y_speed + (have_eathen_go_to_start? (y_speed >> 1) : -(g_packman_eats_adductions <= 0? 0 : (y_speed >> 1)));
				save_smesenie_x_save_smesenie_y_drop = false;
				if (number_hero <= 1 && type_hero == 0) {
					// Bonus 10 adds three quarters (4 becomes 7), and bonus 15 removes half.
					if (game.bonus_type[number_hero] == 10) {
						x_sped_ += (x_speed >> 1) + (x_speed >> 2);
						y_sped_ += (y_speed >> 1) + (y_speed >> 2);
						save_smesenie_x_save_smesenie_y_drop = true;
					} else if (game.bonus_type[number_hero] == 15) {
						x_sped_ -= x_speed >> 1;
						y_sped_ -= y_speed >> 1;
					}
				}
				if (x_sped_ <= 0) x_sped_ = 1;
				if (y_sped_ <= 0) y_sped_ = 1;
				if (type_hero >= 1) {
					// enemy speed depends on the level
					int n_add = 0;
					// For example, with level_n 40 this gives 30: levels below 7 get -2, below 15
					// get -1, 30 and up get +1, and the rest get 0.
					int game_level_n = Game.level_n - (Game.level_n >> 2);
					if (game.level < game_level_n >> 2) {
						n_add = -2;
					} else if (game.level < game_level_n >> 1) {
						n_add = -1;
					} else if (game.level < game_level_n - (game_level_n >> 2)) {
						n_add = 0;
					} else if (game.level >= game_level_n) {
						n_add = 1;
					}
					if (zamedl > 0) {
						zamedl--;
						// The extra slowdown applies only if the step stays at least 1.
						if (Math.min(x_sped_, y_sped_) + n_add >= 2) n_add--;
					}
					x_sped_ += n_add;
					y_sped_ += n_add;
				}
				// Clamped again so that every hero still moves at least one unit per tick.
				if (x_sped_ <= 0) x_sped_ = 1;
				if (y_sped_ <= 0) y_sped_ = 1;
				if (game.super_mov && type_hero == 0) {
					x_sped_ = x_speed +  (x_speed >> 1);
					y_sped_ = y_speed +  (y_speed >> 1);
					save_smesenie_x_save_smesenie_y_drop = true;
				}
				int ppx = poz_x;
				int ppy = poz_y;
				// The x and y steps may both run in one tick; each is clamped so it does not pass
				// the target, and the later axis sets the animation and mov_old.
				if (poz_x < px) {
					poz_x += x_sped_;
					animation = (byte) (an_add + have_eathen_act - 8);
					mov_old = 1;
					if (poz_x > px) poz_x = px;
				}
				if (poz_x > px) {
					poz_x -= x_sped_;
					animation = (byte) (an_add + have_eathen_act - 4);
					mov_old = 3;
					if (poz_x < px) poz_x = px;
				}
				if (poz_y < py) {
					poz_y += y_sped_;
					animation = (byte) (an_add + have_eathen_act - 6);
					mov_old = 2;
					if (poz_y > py) poz_y = py;
				}
				if (poz_y > py) {
					poz_y -= y_sped_;
					animation = (byte) (an_add + have_eathen_act - 2);
					mov_old = 4;
					if (poz_y < py) poz_y = py;
				}
				save_smesenie_x = (short) (-ppx + poz_x);
				save_smesenie_y = (short) (-ppy + poz_y);
				// horizontal wrap-around of the field
				int x_max_mult = x_max * x_size_segment;
				int x_max_mult_now = x_max * Game.x_size_segment_now;
				if (poz_x < 0) {
					poz_x += x_max_mult;
					// The view offset g_x0 moves with the wrap when the view follows this hero, so
					// the picture does not jump.
					if (game.TypeNode == number_hero && game.see_else < 0 || 
					  (game.see_else >= 0 && game.see_else != number_hero)) {
						game.g_x0 += x_max_mult_now;
					}
					FPozByte();
				} else if (poz_x >= x_max_mult) {
					poz_x -= x_max_mult;
					if (game.TypeNode == number_hero && game.see_else < 0 || 
					  (game.see_else >= 0 && game.see_else != number_hero)) {
						game.g_x0 -= x_max_mult_now;
					}
					FPozByte();
				}
				// Players steer only while a direction is held and they are near the centre of a
				// passable tile; a horizontal direction overrides a vertical one.
				if (type_hero == 0 && (poz_mov & 0xf) > 0 && game.Passability(poz_x_byte, poz_y_byte, 0) &&
				  Math.abs(poz_x_byte * x_size_segment + (x_size_segment >> 1) - poz_x) < (x_speed << 1) &&
				  Math.abs(poz_y_byte * y_size_segment + (y_size_segment >> 1) - poz_y) < (y_speed << 1)) {
					int x_add = 0;
					if ((poz_mov & 1) > 0) x_add = 1;
					if ((poz_mov & 4) > 0) x_add = -1;
					int y_add = 0;
					if ((poz_mov & 2) > 0) y_add = 1;
					if ((poz_mov & 8) > 0) y_add = -1;
					if (x_add != 0) y_add = 0;
					int x = poz_x_byte;
					int y = poz_y_byte;
					// move the target as far as the way is free
					while (game.Passability(x + x_add, y + y_add, 0)) {
						x += x_add;
						y += y_add;
					}
					// If the next tile is blocked, the old target stays.
					if (x != poz_x_byte || y != poz_y_byte) {
						point_x = x;
						point_y = y;
					}
				}
				Jamp();
			}
		}
	}

	/**
	 * Jumps start at speed 5 (7 with bonus 19) and each tick add speed*3 to poz_z; from 5 the
	 * landing speed is -7, which gives bounces of (7>>1)-1=2, then 1, then 0, and the bouncing
	 * ends when a landing speed is -2 or above. The flag lets a wave come either from a jump
	 * restarted on the landing tick or from the first bounce.
	 */
	final void Jamp() {
		int y_speedup_n = 5 + (type_hero == 0 && game.bonus_type[number_hero] == 19? 2 : 0);
		if (type_hero == 0) {
			boolean jamp = 
				number_hero <= 1 && type_hero == 0 && game.bonus_type[number_hero] == 14;
			if (jamp == false && game.bonus_type[number_hero] == 12) {
				hero [] ph = game.phero;
				for (int hero_index = 0; jamp == false && hero_index < ph.length; hero_index++) {
					// Bonus 12 makes the player jump when an enemy is within 32 by 24 units.
					if (ph[hero_index].type_hero >= 1 && 
					  Math.abs(poz_x - ph[hero_index].poz_x) <= 32 &&
					  Math.abs(poz_y - ph[hero_index].poz_y) <= 24) {
						jamp = true;
					}
				}
			}
			if (((poz_mov & 0x10) > 0 || jamp || game.springen > 0) && poz_z == 0) {
				if (game.springen > 0) game.springen--;
				game.SndGo(0);
				poz_z = 1;
				y_speedup = y_speedup_n;
				if (wave_can_true) {
					game.AddBonusWave(poz_x_byte, poz_y_byte, 1, number_hero);
				}
				wave_can_true = true;
			}
			// bounce after landing
			if ((poz_z == 0) && (y_speedup < -2)) {
				poz_z = 1;
				y_speedup = (Math.abs(y_speedup) >> 1) - 1;
				if (wave_can_true) {
					game.AddBonusWave(poz_x_byte, poz_y_byte, 1, number_hero);
					wave_can_true = false;
				}
			}
			if (poz_z != 0){ 
				poz_z += y_speedup * z_speed;
				y_speedup--;
				if (poz_z < 0) poz_z = 0;
			}
		}
	}

	/**
	 * Appends {code, x, y} entries to paint_mas and returns its new length.
	 */
	final int Paint(short[][] paint_mas, int paint_mas_len, int x_add, int z_add) {
		if (!fbg || game.see_else < 0 || type_hero != 0 || number_hero != game.see_else) {
			// blinking while invulnerable
			if (no_hane_counter > 0) {
				// While blinking, the counter cycles 0..4 and the hero is hidden only at 0, one
				// call in five.
				no_hane_counter_an = (byte) (no_hane_counter_an > no_hane_counter_an_n? 0 : no_hane_counter_an + 1);
			} else {
				no_hane_counter_an = 0;
			}
			if (no_hane_counter > 0 && no_hane_counter_an < 1) return paint_mas_len; 
			int i;
			short [][] mua = game.mua;
			short [][] ca = game.ca;
			short [][] cc2 = game.cc2_0;
			int i_mua = animation;
			int j_mua = type_hero;
			int j_ca = mua[0][j_mua] + mua[i_mua][j_mua] + animation_frame;
			short s = mua[i_mua + 1][j_mua];
			// The x position is skewed by half of the hero's vertical offset from its tile's top
			// edge; with x_step 0 the offset is fixed at -21, giving -10.
			int dofference = (poz_y_byte * y_size_segment) - poz_y;
			if (Game.x_step == 0) dofference = -y_size_segment + 3;
			int cx = poz_x + ((dofference > 0? 1 : -1) * (Math.abs(dofference) >> 1)) + poz_x_correction + (x_size_segment >> 1);
			int cy = poz_y + poz_y_correction - y_size_segment;
			if (Game.x_step == 0) cy += 6;
			int x = Game.ConvertX(cx) + x_add - game.g_x0;
			int y = Game.ConvertY(cy) - game.g_y0;
			poz_real_x = (short) (x + Game.x_size_segment_now);
			poz_real_y = (short) y;
			if (game.fg_paint_shades) {
				// shadow size depends on the height of the jump
				int wh = mua[1][type_hero] - Game.ConvertY((poz_z + z_add) >> 1);
				if (wh > 1) {
					wh += wh >> 1;
					int nn = 74;
					// Selects the shadow image from 74 downward, no lower than 71, while
					// cc2[2][nn] is below the enlarged wh (10 becomes 15).
					for(i = 1; i < 6 && cc2[2][nn] < wh; nn = 74 - (i - 1), i++);
					paint_mas[paint_mas_len][0] = (short) nn;
					paint_mas[paint_mas_len][1] = (short) x;
					paint_mas[paint_mas_len][2] = (short) y;
					paint_mas_len++;
				}
			}
			// ca holds triples (dx, dy, code) for each column j_ca; the loop stops at the first
			// zero code, and codes are stored negated. Parts are raised by poz_z, but the shadow
			// is not.
			for(i = 0; i < ca.length && ca[i + 2][j_ca] != 0; i += 3) {
				if (ca[i + 2][j_ca] != 0) {
					int x1 = Game.ConvertX(cx) + ca[i][j_ca] + x_add - game.g_x0;
					int y1 = Game.ConvertY(cy - poz_z) - ca[i + 1][j_ca] - game.g_y0 - z_add;
					int ca_code = ca[i + 2][j_ca];
					if (ca_code != 0) {
						paint_mas[paint_mas_len][0] = (short) -ca_code;
						paint_mas[paint_mas_len][1] = (short) x1;
						paint_mas[paint_mas_len][2] = (short) y1;
						paint_mas_len++;
					}
				}
			}
		}
		return paint_mas_len;
	}
}
