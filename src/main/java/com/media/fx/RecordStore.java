/*
 * Keeps byte-array records in memory through one shared instance, loading them from a private app
 * file and saving them back to it. init must set the Context before openRecordStore, which can
 * create the file and then appends each stored entry. Record ids are 1-based list positions.
 * Changes mark the store dirty, and closeRecordStore rewrites the file only when dirty, then
 * clears the list.
 */
package com.media.fx;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordStore {
    
    private static RecordStore instance = new RecordStore();
    private Context context = null;
    private String recordName = "";
    private boolean dirty = false; // Flag that there have been changes to records
    private Vector<Record> records = new Vector<Record>();

    public RecordStore getInstance() {
        return instance;
    }

    public static void init(Context c) {
        instance.context = c;
    }

    public static RecordStore openRecordStore(String recordName, boolean createIfNecessary) {
        instance.recordName = recordName;
        
        // Opening the file for input and closing it checks whether it exists; only a
        // FileNotFoundException leads to creating an empty file.
        if (createIfNecessary) {
            try {
                FileInputStream fis = instance.context.openFileInput(recordName);
                fis.close();
            }
            catch (FileNotFoundException fnfe) {
                try {
                    FileOutputStream fos = instance.context.openFileOutput(recordName, Context.MODE_PRIVATE);
                    fos.close();
                }
                catch (Exception e) {
                }
            }
            catch (IOException ioe) {
            }
        }

        // load appends to records without clearing them; closeRecordStore is what empties the
        // list.
        instance.load(instance.recordName);
        
        return instance;
    }

    private void load(String recordName) {
        try {
            FileInputStream fis=context.openFileInput(recordName);
            DataInputStream dis = new DataInputStream(fis);
            try {
                // Reads size-prefixed entries until readInt reaches end of file and throws
                // EOFException, which ends the loop. For example, a size of 3 followed by three
                // bytes yields one record.
                while (true) {
                    int size = dis.readInt();
                    byte[] data = new byte[size];
                    dis.read(data);
                    Record record = new Record(this);
                    record.setSize(size);
                    // A zero size stores null data, the same shape deleteRecord leaves behind.
                    if (size > 0)
                        record.setData(data);
                    else
                        record.setData(null);
                    records.add(record);
                }
            } catch (EOFException eofe) {
            } finally {
                dis.close();
                fis.close();
            }
        } catch (Exception e) {
        }
        
    }

    public int getNumRecords() {
        return records.size();
    }

    public int addRecord(byte [] data, int offset, int numBytes) {
        Record record = new Record(this);
        // Null data or a count of 0 or less gives a record of size 0 with null data.
        record.setSize(data != null && numBytes > 0 ? numBytes : 0);
        byte [] dataBuff = null;
        if (data != null && numBytes > 0) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data, offset, numBytes);
            dataBuff = new byte[numBytes];
            bis.read(dataBuff, 0, numBytes);
            try { bis.close(); } catch (Exception e) {}
        }
        record.setData(dataBuff);
        records.add(record);
        dirty = true;
        // The new list size is the new record's 1-based id, so adding to a store of 4 records
        // returns 5.
        return records.size();
    }

    public void deleteRecord(int recordId) {
        // The slot is kept so later ids don't shift. An id outside 1 to size makes Vector.get
        // throw.
        Record record = records.get(recordId-1);
        record.setSize(0);
        record.setData(null);
        records.setElementAt(record, recordId-1);
        dirty = true;
    }

    public void closeRecordStore() {
        String recordName = this.recordName;

        if (dirty) {
            try {
                FileOutputStream fos=context.openFileOutput(recordName, Context.MODE_PRIVATE);
                DataOutputStream dos = new DataOutputStream(fos);
                for (int i = 0; i < records.size(); i++) {
                    Record record = records.get(i);
                    // Each record is written as its size followed by its bytes, matching what load
                    // reads. Empty records write only the size 0.
                    dos.writeInt(record.getSize());
                    if (record.getData() != null)
                        dos.write(record.getData());
                }
                dos.flush();
                fos.flush();
                dos.close();
                fos.close();
            } catch (Exception e) {
            }
        }

        records.clear();
        this.recordName = "";
        dirty = false;
    }

    public int getNextRecordID() {
        return records.size() + 1;
    }

    public void setRecord(int recordId, byte [] data, int offset, int numBytes) {
        Record record = records.get(recordId-1);
        byte [] oldData = record.getData();
        // Null old data counts as length 0. When the lengths match, bytes are compared one by one
        // until the first difference.
        boolean changed = numBytes != (oldData==null ? 0 : oldData.length);
        for (int ndx = 0; ndx < numBytes && !changed; ndx++) {
            changed = data[offset+ndx] != oldData[ndx];
        }
        // The store is marked dirty and bytes are copied only if the new bytes differ.
        if (changed) {
            dirty = true;
            record.setSize(numBytes);
            ByteArrayInputStream bis = new ByteArrayInputStream(data, offset, numBytes);
            byte [] dataBuff = new byte[numBytes];
            bis.read(dataBuff, 0, numBytes);
            try { bis.close(); } catch (Exception e) {}
            record.setData(dataBuff);
            records.setElementAt(record, recordId-1);
        }
    }

    public byte[] getRecord(int recordId) {
        byte [] data = null;
        // Ids greater than the record count return null.
        if (records.size() >= recordId) {
            Record record = records.get(recordId-1);
            data = record.getData();
        }
        return data;
    }

    public long getLastModified() {
        // File.lastModified returns 0 when the backing file does not exist.
        File file = context.getFileStreamPath(this.recordName);
        return file.lastModified();
    }

}
