/*
 * Keeps a game save as one record, ID 1, stored as a private app file named after the store,
 * through the context held by GameView.instance. Opening reads the file into store_data, which
 * getNumRecords relies on. closeRecordStore clears store_name, after which reads return null and
 * writes return -1.
 */
package ua.elvavik.smile0;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore {
    
    String store_name;
    byte[] store_data;

    private RecordStore(String name) {
        store_name = name;
    }

    /**
     * createIfNecessary is ignored; a store with no file opens with null store_data and reports
     * zero records.
     */
    static RecordStore openRecordStore(String name,boolean createIfNecessary) {
        RecordStore tmp = new RecordStore(name);
        tmp.store_data = tmp.getRecord(1);
        return tmp;
    }

    static final String[] listRecordStores() {
        return GameView.instance.mContext.fileList();
    }

    static final void deleteRecordStore(String name) {
        GameView.instance.mContext.deleteFile(name);
    }

    final void closeRecordStore() {
        store_name = null;
    }

    final int getNumRecords() {
        // One record is reported when any byte is cached, and addRecord does not refresh
        // store_data.
        if (store_data != null && store_data.length > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Overwrites the file rather than appending. Returns -1 after closeRecordStore or if the write
     * threw.
     */
    final int addRecord(byte[] data,int offset,int numBytes) {
        if (store_name == null) {
             return -1;
        }
        Context ctx = GameView.instance.mContext;
        FileOutputStream fOut = null;
        try {
            fOut = ctx.openFileOutput(store_name,Context.MODE_PRIVATE);
            fOut.write(data,offset,numBytes);
        } catch (Exception ex) {
            return -1;
        } finally {
            try {
                fOut.close();
            } catch (Exception ex) {
            }
        }
        // 1 is the only ID that getRecord accepts.
        return 1;
    }

    /**
     * Copies the whole record to data at offset and returns 1, or returns -1 when there is no
     * record or it does not fit: a 10-byte record into an 8-byte array fails.
     */
    final int getRecord(int recordID,byte[] data, int offset) {
        byte[] loaded_data;
        int result = -1;
        loaded_data = getRecord(recordID);
        if (loaded_data != null) {
            try {
                System.arraycopy(loaded_data,0,data,offset,loaded_data.length);
                result = 1;
            } catch (Exception ex) {
            }
        }
        return result;
    }
    
    
    final byte[] getRecord(int recordID) {
        int size;
        byte[] data = null;
        if (store_name == null) {
             return data;
        }
        // Only ID 1 exists; any other ID yields null.
        if (recordID != 1) {
            return data;
        }
        Context ctx = GameView.instance.mContext;
        FileInputStream fIn = null;
        try {
            fIn = ctx.openFileInput(store_name);
            // The whole file is taken in one read sized by available(); an empty or unreadable
            // file gives null.
            size = fIn.available();
            if (size > 0) {
                data = new byte[size];
                fIn.read(data);
            }
        } catch (Exception ex) {
        } finally {
            try {
                fIn.close();
            } catch (Exception ex) {
            }
        }
        return data;
    }

}
