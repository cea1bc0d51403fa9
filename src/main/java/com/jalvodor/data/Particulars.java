package com.jalvodor.data;

/**
 * <p>Database JSON content table.</p>
 */
public class Particulars extends DatumList<Particular> {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Constructor.</p>
	 */
	public Particulars() {
		super();
	}

	/**
	 * <p>Deep copy constructor.</p>
	 */
	protected Particulars(Particulars reference) {
		super(reference);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Particular newDatum() {
		// This is the factory hook the base list uses to create empty entries of this type.
		return new Particular();
	}

	/**
	 * <p>Returns a deep copy of the current object.</p>
	 */
	@Override
	public Object clone() {
		return new Particulars(this);
	}

}
