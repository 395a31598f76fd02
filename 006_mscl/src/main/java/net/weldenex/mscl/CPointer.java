package net.weldenex.mscl;

/**
 * A simple class which simulates the C-Pointer behaviour in Java.
 *
 * @param <Type>
 * 		  the type of the usage of the pointer class.
 */
final public class CPointer<Type> {
	//
	// ===== Fields =======================================	
	private Type m_oContent;
	
	
	
	//
	// ===== Constructor ==================================
	//
	
	public CPointer() {
		// Starts empty: get returns null until set is called.
		this(null);
	}
	
	public CPointer(Type p_oContent) {
		m_oContent = p_oContent;
	}
	
	
	
	//
	// ===== Public methods ===============================
	//
	
	/**
	 * Sets a new value to m_oContent.
	 *
	 * @param p_oContent
	 * 		  the new value
	 */
	public void set(Type p_oContent) {
		// Lets a callee hand a value back to the caller through a shared holder; nothing is
		// synchronized.
		m_oContent = p_oContent;
	}
	
	/**
	 * Gets the stored data.
	 *
	 * @return m_oContent
	 */
	public Type get() {
		return(m_oContent);
	}
}
