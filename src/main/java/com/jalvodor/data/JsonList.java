package com.jalvodor.data;

import java.util.ArrayList;

/**
 * Json List, value list
 */
public class JsonList implements Cloneable {

    /**
     * Constructs a empty json list
     */
    public JsonList() {
        m_Values = new ArrayList<Object>();
    }

    /**
     * Copy constructs, deep clone function
     */
    protected JsonList(JsonList list) {
        this();
        if(list != null) {
            for(int i = 0, count = list.size(); i < count; i++) {
                Object value = list.getValue(i);
                // Nested maps and lists are cloned recursively; any other value is added as the
                // same reference.
                if(value instanceof JsonMap) {
                    value = ((JsonMap)value).clone();
                }
                else if(value instanceof JsonList) {
                    value = ((JsonList)value).clone();
                }
                m_Values.add(value);
            }
        }
    }

    /**
     * Clone itself, deep clone function
     */
    public Object clone() {
        return new JsonList(this);
    }

    /**
     * Returns the list size
     */
    public int size() {
        return m_Values.size();
    }

    /**
     * Returns the value with given index position
     */
    public Object getValue(int index) {
        // An out-of-range index gives null, which cannot be told apart from a stored null.
        return (index >= 0 && index < m_Values.size()) ? m_Values.get(index) : null;
    }

    // 索引越界或类型不符时抛出 IllegalArgumentException
    Object get(int index, Class<?> cazz, boolean direct) throws Exception {
        if(index >= 0 && index < m_Values.size()) {
            Object value = m_Values.get(index);
            // When direct is true a stored null counts as a valid value for object types; booleans
            // and numbers pass false, because a null there could not be unboxed by the caller.
            if(direct && value == null)
                return null;
            // isInstance is false for null, so with direct false a stored null falls through to
            // the exception.
            if(cazz.isInstance(value))
                return value;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the boolean value with given index position
     */
    public boolean getBoolean(int index) throws Exception {
        return (Boolean)get(index, Boolean.class, false);
    }

    /**
     * Returns the number value with given index position, it maybe byte, short, int, long, float or double.
     */
    public Number getNumber(int index) throws Exception {
        return (Number)get(index, Number.class, false);
    }

    /**
     * Returns the string value with given index position
     */
    public String getString(int index) throws Exception {
        return (String)get(index, String.class, true);
    }

    /**
     * Returns the json map value with given index position
     * @param index index
     */
    public JsonMap getMap(int index) throws Exception {
        return (JsonMap)get(index, JsonMap.class, true);
    }

    /**
     * Returns the json list value with given index position
     * @param index index
     */
    public JsonList getList(int index) throws Exception {
        return (JsonList)get(index, JsonList.class, true);
    }

    /**
     * Same lookup as above, but returns opt instead of throwing when the index is out of range or
     * the type does not match.
     */
    Object get(int index, Class<?> cazz, boolean direct, Object opt) {
        if(index >= 0 && index < m_Values.size()) {
            Object value = m_Values.get(index);
            if(direct && value == null)
                return null;
            if(cazz.isInstance(value))
                return value;
        }
        return opt;
    }

    /**
     * Returns the boolean value with given index position <br>
     * Returns the optional value, if the index is invalid or the type is different.
     * @param index index
     * @param value optional value
     */
    public boolean getBoolean(int index, boolean value) {
        // The default is autoboxed, so the cast back to Boolean cannot be null here.
        return (Boolean)get(index, Boolean.class, false, value);
    }

    /**
     * Returns the number value with given index position, it maybe byte, short, int, long, float or double.
     * @param index index
     * @param value optional value
     */
    public Number getNumber(int index, Number value) {
        return (Number)get(index, Number.class, false, value);
    }

    /**
     * Returns the string value with given index position
     * @param index index
     * @param value optional value
     */
    public String getString(int index, String value) {
        return (String)get(index, String.class, true, value);
    }

    /**
     * Returns the json map value with given index position
     * @param index index
     * @param value optional value
     */
    public JsonMap getMap(int index, JsonMap value) {
        return (JsonMap)get(index, JsonMap.class, true, value);
    }

    /**
     * Returns the json list value with given index position
     * @param index index
     * @param value optional value
     */
    public JsonList getList(int index, JsonList value) {
        return (JsonList)get(index, JsonList.class, true, value);
    }

    // It will occur IndexOutOfBoundsException exception, if the index is invalid.
    void set(int index, Object value) {
        // Only replaces an existing slot and never grows the list.
        m_Values.set(index, value);
    }

    /**
     * Set a boolean value
     * @param index index
     * @param value value
     */
    public void setBoolean(int index, boolean value) {
        set(index, Boolean.valueOf(value));
    }

    /**
     * Set a number value
     * @param index index
     * @param value value
     */
    public void setNumber(int index, Number value) {
        set(index, value);
    }

    /**
     * Set a string value
     * @param index index
     * @param value value
     */
    public void setString(int index, String value) {
        set(index, value);
    }

    /**
     * Set a json map value
     * @param index index
     * @param value value
     */
    public void setMap(int index, JsonMap value) {
        // not clone value
        set(index, value);
    }

    /**
     * Set a json list value
     * @param index index
     * @param value value
     */
    public void setList(int index, JsonList value) {
        // not clone value
        set(index, value);
    }

    void add(Object value) {
        m_Values.add(value);
    }

    /**
     * Add a boolean value
     * @param value value
     */
    public void addBoolean(boolean value) {
        add(Boolean.valueOf(value));
    }

    /**
     * Add a number value
     * @param value value
     */
    public void addNumber(Number value) {
        // not clone value
        add(value);
    }

    /**
     * Add a string value
     * @param value value
     */
    public void addString(String value) {
        add(value);
    }

    /**
     * Add a json map value
     * @param value value
     */
    public void addMap(JsonMap value) {
        // not clone value
        add(value);
    }

    /**
     * Add a json list value
     * @param value value
     */
    public void addList(JsonList value) {
        // not clone value
        add(value);
    }

    /**
     * Remove a element with given index position
     * @param index index
     */
    public void remove(int index) {
        // An out-of-range index is ignored instead of throwing.
        if(index >= 0 && index < m_Values.size())
            m_Values.remove(index);
    }

    /**
     * Merge the second json list
     * @param list list
     */
    public void merge(JsonList list) {
        if(list != null) {
            for(int i = 0, count = list.size(); i < count; i++) {
                // Appends the elements of the other list by reference without cloning, so both
                // lists share nested maps and lists.
                m_Values.add(list.getValue(i));
            }
        }
    }

    /**
     * Remove all elements
     */
    public void clear() {
        m_Values.clear();
    }

    /**
     * Export to java type array list
     */
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<Object>();
        // The returned list is new, but its elements are the same objects this list holds.
        list.addAll(m_Values);  // shallow clone
        return list;
    }

    private ArrayList<Object> m_Values;
}
