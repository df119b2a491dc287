/*
 * Mutable holder pairing a block id string with a long version. It does not implement
 * Serializable, so Java object serialization of an instance fails.
 */
package com.beltatro.adas.component.bean;

public class BlocksBean  {

    private String blockId;
    private long version;


    public BlocksBean(String blockId, long version) {
        this.blockId = blockId;
        this.version = version;
    }

    @Override
    public String toString() {
        // Yields text such as {blockId='b7', version=3}; a null id prints as 'null' inside the
        // quotes.
        return "{" +
                "blockId='" + blockId + '\'' +
                ", version=" + version +
                '}';
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
