/*
 * Holds an HTTP Content-Range value: a unit, the beginning and ending inherited from
 * RangeBoundary, and an optional instance size. parseContentRange splits the text at the first
 * space and the next slash and hands the middle part to RangeBoundary.parse. It returns null
 * whenever a piece is missing or malformed. toString writes the same "unit range/size" shape back,
 * using "*" when the size is unknown.
 */
package com.jalvodor.net;

public class ContentRangeSpecifier extends RangeBoundary {

	public static RangeBoundary parse(String range) {
		return parseContentRange(range);
	}

	public ContentRangeSpecifier(String unit) {
		super(null, null);
		// A null unit is stored as the empty string, so toString never prints "null" for it.
		m_Unit = unit == null ? "" : unit.trim();
		m_InstanceSize = null;
	}

	public ContentRangeSpecifier() {
		this("bytes");
	}

	public String getUnit() {
		return m_Unit;
	}

	public void setUnit(String unit) {
		m_Unit = unit == null ? "" : unit.trim();
	}

	public Long getInstanceSize() {
		return m_InstanceSize;
	}

	public void setInstanceSize(Long instanceSize) {
		// Null means the size is unknown and prints as "*". Any negative size throws, so a stored
		// size is always null or at least zero.
		if (instanceSize == null || instanceSize >= 0)
			m_InstanceSize = instanceSize;
		else
			throw new IllegalArgumentException();
	}

	public void setInstanceSize(long instanceSize) {
		setInstanceSize(new Long(instanceSize));
	}

	@Override
	public String toString() {
		if (m_InstanceSize == null)
			return new StringBuilder(m_Unit).append(" ").append(super.toString()).append("/*").toString();
		else
			return new StringBuilder(m_Unit).append(" ").append(super.toString()).append("/").append(m_InstanceSize).toString();
	}

	private String m_Unit;

	private Long m_InstanceSize;

	/**
	 * For "bytes 0-99/200" the unit is "bytes", "0-99" goes to RangeBoundary.parse and the size is
	 * 200. With no space, no slash after it, an unparsable range or an empty size, the result is
	 * null.
	 */
	public static ContentRangeSpecifier parseContentRange(String value) {
		ContentRangeSpecifier rangeSpec = null;
		if (value == null)
			return rangeSpec;
		int pos = value.indexOf(' ');
		if (pos == -1)
			return rangeSpec;
		int pos2 = value.indexOf('/', pos + 1);
		if (pos2 == -1)
			return rangeSpec;
		String sUnit = value.substring(0, pos);
		String sRange = value.substring(pos + 1, pos2);
		RangeBoundary rangeBoundary = RangeBoundary.parse(sRange);
		if (rangeBoundary == null)
			return rangeSpec;
		sRange = value.substring(pos2 + 1).trim();
		if (sRange.isEmpty())
			return rangeSpec;
		Long instanceSize = null;
		// "*" leaves the size null. A non-numeric size such as "abc" makes the whole parse return
		// null instead of throwing.
		if (!(sRange.equals("*"))) {
			try {
				instanceSize = Long.parseLong(sRange);
			} catch (Exception e) {
				return rangeSpec;
			}
		}
		rangeSpec = new ContentRangeSpecifier(sUnit);
		rangeSpec.setBeginning(rangeBoundary.getBeginning());
		rangeSpec.setEnding(rangeBoundary.getEnding());
		rangeSpec.setInstanceSize(instanceSize);
		return rangeSpec;
	}

}
