package ua.elvavik.smile0;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Loads the data files and splits text into lines for the screens.
 */
public class Uni {
	static Uni uni;

	static void uni_start() {
		uni = new Uni();
	}

	/**
	 * Frees every sound before the program ends.
	 */
	static void uni_end() {
		if (SoundSystem.instance != null) SoundSystem.instance.stopped = true;
		for (Player pl : Manager.players.values()) pl.freePlayer();
	}

	/**
	 * Splits at '\r' (and '\n', "\r\n" counting once), keeping empty lines and each line's '|' or
	 * '/' mark. With formsrt a line wider than width is also wrapped at spaces, and the pieces
	 * keep the mark.
	 */
	String[] sorter(String text, MyFont font, int width, boolean formsrt) {
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		String[] parts = text.replace("\r\n", "\r").split("[\r\n]", -1);
		for (String line : parts) {
			String mark = line.length() > 0 && (line.charAt(0) == '|' || line.charAt(0) == '/') ? line.substring(0, 1) : "";
			while (formsrt && font.stringWidth(line) > width) {
				int cut = line.lastIndexOf(' ');
				while (cut > mark.length() && font.stringWidth(line.substring(0, cut)) > width) {
					cut = line.lastIndexOf(' ', cut - 1);
				}
				if (cut <= mark.length()) break;
				lines.add(line.substring(0, cut));
				line = mark + line.substring(cut + 1);
			}
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}

	String load_string(String name) {
		byte[] bb = load_pack(name, -1);
		return bb == null ? null : new String(bb, StandardCharsets.UTF_8);
	}

	/**
	 * One row a line, its items separated by '='.
	 */
	String[][] load_mmstring(String name) {
		String[] rows = load_string(name).replace("\r", "").split("\n");
		String[][] ret = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			ret[i] = rows[i].split("=", -1);
		}
		return ret;
	}

	/**
	 * The whole file; every caller passes -1 for n.
	 */
	byte[] load_pack(String name, int n) {
		return AndroidUtils.getResourceAsArray("/" + name);
	}

	static Image createImage(String path) throws IOException {
		return Image.createImage(path);
	}

	static Image createImagePJ(String path) throws IOException {
		return Image.createImage(path);
	}
}
