/*
 * Exercises RecordStore under Robolectric, with its files in the application's private storage.
 * Each test runs init with the application context first. A record's id is one more than its
 * place, a deletion leaves a null hole instead of renumbering, and nothing reaches the file before
 * closeRecordStore.
 */
package com.media.fx;

import static org.junit.Assert.*;

import android.app.Application;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		RecordStore.init(app);
	}

	@Test
	public void openNeedsInitFirst() {
		// Without a context, opening fails with a NullPointerException; a second init makes
		// opening work again, and the store's file then exists.
		RecordStore.init(null);
		assertThrows(NullPointerException.class, () -> RecordStore.openRecordStore("i", true));
		RecordStore.init(app);
		RecordStore.openRecordStore("i", true).closeRecordStore();
		assertTrue(app.getFileStreamPath("i").exists());
	}

	@Test
	public void idsAreIndexPlusOneAndDeleteKeepsThem() {
		RecordStore rs = RecordStore.openRecordStore("ids", true);
		assertEquals(1, rs.addRecord(new byte[] {1}, 0, 1));
		// The offset and length pick one byte out of the array, so record 2 holds only {2}, as the
		// reread below checks.
		assertEquals(2, rs.addRecord(new byte[] {0, 2, 0}, 1, 1));
		assertEquals(3, rs.getNextRecordID());
		rs.deleteRecord(1);
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("ids", false);
		assertNull(rs.getRecord(1));
		assertArrayEquals(new byte[] {2}, rs.getRecord(2));
		// Deleting record 1 does not lower the next id; it is still 3 after the store is reopened.
		assertEquals(3, rs.getNextRecordID());
		// past the end
		assertNull(rs.getRecord(3));
		rs.closeRecordStore();
	}

	@Test
	public void setRecordMarksChangeOnlyWhenBytesDiffer() {
		RecordStore rs = RecordStore.openRecordStore("set", true);
		rs.addRecord(new byte[] {1, 2}, 0, 2);
		rs.closeRecordStore();
		File f = app.getFileStreamPath("set");
		// the first pass changes a byte, so close writes the file; the second sets the same bytes
		for (int i = 0; i < 2; i++) {
			rs = RecordStore.openRecordStore("set", false);
			// Removing the file here makes its presence after close the sign that close wrote it.
			f.delete();
			rs.setRecord(1, new byte[] {1, 3}, 0, 2);
			rs.closeRecordStore();
			assertEquals(i == 0, f.exists());
		}
	}

	@Test
	public void recordsPersistOnlyOnClose() {
		RecordStore rs = RecordStore.openRecordStore("p", true);
		rs.addRecord(new byte[] {7}, 0, 1);
		// A length of zero here means the added record is still only in memory.
		assertEquals(0, app.getFileStreamPath("p").length());
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("p", false);
		assertArrayEquals(new byte[] {7}, rs.getRecord(1));
		// null data with a byte count holds no bytes, and the record after it reads back whole
		rs.addRecord(null, 0, 3);
		rs.addRecord(new byte[] {8}, 0, 1);
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("p", false);
		assertNull(rs.getRecord(2));
		assertArrayEquals(new byte[] {8}, rs.getRecord(3));
		rs.closeRecordStore();
	}

	@Test
	public void readmeExample() {
		android.content.Context context = app;
		// from here as in README.md
		RecordStore.init(context);
		RecordStore rs = RecordStore.openRecordStore("scores", true);
		int id = rs.addRecord(new byte[] {1, 2, 3}, 0, 3);  // 1
		rs.setRecord(id, new byte[] {4, 5}, 0, 2);
		byte[] data = rs.getRecord(id);                     // {4, 5}
		rs.deleteRecord(id);                                // getRecord(id) now gives null
		rs.closeRecordStore();                              // the file is written here

		CountryShort c = new CountryShort(1, "", "UA");
		String name = c.name();                             // "UA": no name, so the code
		// up to here
		assertEquals(1, id);
		assertArrayEquals(new byte[] {4, 5}, data);
		assertEquals("UA", name);
		// Four bytes is the expected file size, although the only record was deleted.
		assertEquals(4, app.getFileStreamPath("scores").length());
	}
}
