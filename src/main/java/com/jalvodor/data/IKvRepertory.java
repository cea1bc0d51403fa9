package com.jalvodor.data;

/**
 * Key-Value Repertory
 */
public interface IKvRepertory {

    /**
     * Begin transaction
     */
    public void beginTransaction();

    /**
     * Rollback the new operation after last commit
     */
    public void rollback();

    /**
     * Make effect new operation
     */
    public void commit();

    /**
     * Remove all key-values
     */
    public void clear();

    /**
     * Read the keys
     * @return String[] key set
     */
    public String[] readKeys();

    /**
     * Write a integer value
     * @return false, if occur any exception
     */
    public boolean writeInt(String key, int value);

    /**
     * Read the integer value with give key
     */
    public int readInt(String key, int opt);

    /**
     * Write a long value
     * @return false, if occur any exception
     */
    public boolean writeLong(String key, long value);

    /**
     * Read the long value with give key
     */
    public long readLong(String key, long opt);

    /**
     * Write a float value
     * @return false, if occur any exception
     */
    public boolean writeFloat(String key, float value);

    /**
     * Read the float value with give key
     */
    public float readFloat(String key, float opt);

    /**
     * Write a boolean value
     * @return false, if occur any exception
     */
    public boolean writeBoolean(String key, boolean value);

    /**
     * Read the boolean value with give key
     */
    public boolean readBoolean(String key, boolean opt);

    /**
     * Write a string value
     * @return false, if occur any exception
     */
    public boolean writeString(String key, String value);

    /**
     * Read the string value with give key
     */
    public String readString(String key, String opt);

    /**
     * Remove the value with give key
     */
    public void remove(String key);
}
