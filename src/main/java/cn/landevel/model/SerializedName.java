package cn.landevel.model;

/**
 * Serialization of Java field to a JSON property
 */
public @interface SerializedName {
    /**
     * @return the desired name of the field when it is serialized or deserialized
     */
    public abstract String value();
}
