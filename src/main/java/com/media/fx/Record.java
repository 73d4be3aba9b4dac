/*
 * Holds one stored entry for RecordStore as a size and its bytes. The constructor's store argument
 * is not kept.
 */
package com.media.fx;

class Record {
    
    private int size = 0;
    private byte [] data = new byte[0];

    private Record() {}
    
    Record(RecordStore store) {
        this();
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public int getSize() {
        return size;
    }
    
    public void setData(byte [] data) {
        this.data = data;
    }

    public byte [] getData() {
        return data;
    }
    

}
