package de.dalbedor.resources;

import de.dalbedor.exceptions.CFredRuntimeException;

/**
 * Read-only snapshot of a MutableDataMask. It is built only through the copy constructor, so its
 * flags cannot change after creation.
 */
public class DataMask {

	/** changes made in the current active file? */
	public final boolean madeChanges;
	
	/** a project data file is currently opened */
	public final boolean isFileOpened;
	
	/** view in the right frame is displayed */
	public final boolean isViewOpened;
	
	/** is open local project available? */
	public final boolean isOpenLocalProjectAvailable;
	public final boolean isOpenTeamProjectAvailable;
	public final boolean isOpenTeamTaskAvailable;
	
	/** is open team-/local- project available */
	public final boolean isOpenProjectAvailable;
	public final boolean isOpenTaskAvailable;
	
	/** is project selection in the navigation view? */
	public final boolean isProjectSelected;
	
	/** is project-closed selection in the navigation view? */
	public final boolean isProjectClosed;
	
	/** is team selection in the navigation view? */
	public final boolean isTeamSelection;
	
	/** is the user leader of the selected project? */
	public final boolean isUserProjectLeader;
	
	/** is task selection in the navigation view? */
	public final boolean isTaskSelected;
	
	/** is category selection in the navigation view? */
	public final boolean isCategorySelected;
	
	/** is effort selection in the navigation view? */
	public final boolean isEffortSelected;
	
	/** are multiple efforts selected in the navigation view? */
	public final boolean areMultipleEffortsSelected;
	
	/** is the currently selected effort "colliding"? */
	public final boolean isCollidingEffortSelected;

	/** tests if (p_iFilterOne ^ p_iFilterTwo) ==0 */
	public static boolean passesFilter(int p_iFilterOne, int p_iFilterTwo) {
		// True only when both masks are equal in all 32 bits. For example, 0b1010 and 0b1000
		// differ in bit 1 and fail.
		return (p_iFilterOne ^ p_iFilterTwo) == 0;
	}
	
	/** tests if ((p_iFilterOne ^ p_iFilterTwo) & p_iImportantBits)==0 */
	public static boolean passesFilter(int p_iFilterOne, int p_iFilterTwo,
			int p_iImportantBits) {
		// Only bits set in p_iImportantBits are compared. 0b1010 against 0b1000 with important
		// bits 0b1000 passes, because the differing bit 1 is masked out.
		return ((p_iFilterOne ^ p_iFilterTwo) & p_iImportantBits) == 0;
	}
	
    /**
     * Retrieves the value of the designated bit in the specified mask.
     *
     * @param  p_iMask  the value from which to retrieve a bit.
     * @param  p_iIndex the zero-based index of the bit to test in the range [0..31].
     * @return the value of the bit with the specified index.
     * @throws CFredRuntimeException if the specified bit index is not in the range
     *     [0..31].
     */
    public static boolean getBit(int p_iMask, int p_iIndex)
    {
        // The range check matters because Java uses only the low five bits of a shift count.
        // Without it, index 32 would silently test bit 0.
        if ((p_iIndex < 0) || (p_iIndex > 0x1f))
        {
            throw new CFredRuntimeException("Index < 0 or > 31");
        }

        // The index is reused as a one-bit mask. For index 31 this is Integer.MIN_VALUE, and the
        // equality test still works for that negative value.
        p_iIndex = 0x1 << p_iIndex;
        return ((p_iMask & p_iIndex) == p_iIndex);
    }
 
    /**
     * Sets the value of the bit with the specified index to "0" or "1" depending on the
     * specified boolean value.
     */
    public static int setBit(int p_iMask, int p_iIndex, boolean p_bValue)
    {
        if ((p_iIndex < 0) || (p_iIndex > 0x1f))
        {
            throw new CFredRuntimeException("Index < 0 or > 31");
        }

        p_iIndex = 0x1 << p_iIndex;

        if (p_bValue)
        {
            return (p_iMask | p_iIndex);
        }
        else
        {
            // Clearing keeps all other bits. For example, setBit(0b0101, 2, false) gives 0b0001.
            return (p_iMask & ~p_iIndex);
        }
    }
    
    
    
	/**
	 * Mirrors the 16 bits of a short, so bit 0 moves to bit 15. reverse((short) 1) gives (short)
	 * 0x8000, which is -32768.
	 */
	public static short reverse(short p_sValue)
	  {        short sReturnValue = 0;
	    
	    // Loop through the bits.  For each one that is set,
	    // OR in the correspondingly positioned value.
	    for (short i = 0; i <= 15; i++)
	    {
	      // The cast keeps bit 15 as a negative short. The AND is done in int, where sign
	      // extension still leaves the tested bit set. The compound |= casts the result back to
	      // short.
	      short sBit1 = (short)(1 << i);
	      short sBit2 = (short)(1 << (15 - i));
	      
	      if ((p_sValue & sBit1) != 0)
	        sReturnValue |= sBit2;
	    }
	    
	    return sReturnValue;
	  }

	  
	  //-----------------------------------------------------------
	  /**
	   * Reverses the bit pattern of an integer.
	   *
	   * @param  p_iValue an integer
	   *
	   * @return the integer with the reversed bits.
	   */
	  public static int reverse(int p_iValue)
	  {
	    int iReturnValue = 0;
	    
	    // Gives the same result as Integer.reverse. For example, reverse(1) is Integer.MIN_VALUE.
	    for (int i = 0; i <= 31; i++)
	    {
	      int iBit1 = (1 << i);
	      int iBit2 = (1 << (31 - i));
	      
	      if ((p_iValue & iBit1) != 0)
	        iReturnValue |= iBit2;
	    }
	    
	    return iReturnValue;
	  }
	  
	  
	  //-----------------------------------------------------------
	  /**
	   * Reverses the bit pattern of a long.
	   *
	   * @param  p_lValue a long
	   *
	   * @return the long with the reversed bits.
	   */
	  public static long reverse(long p_lValue)
	  {
	    long lReturnValue = 0;
	    
	    // Uses 1L shifts; with int literals a shift above 31 would wrap and test the wrong bit.
	    for (int i = 0; i <= 63; i++)
	    {
	      long lBit1 = (1L << i);
	      long lBit2 = (1L << (63 - i));
	      
	      if ((p_lValue & lBit1) != 0L)
	        lReturnValue |= lBit2;
	    }
	    
	    return lReturnValue;
	  }
	  public static String bits(short p_sValue)
	  {
	    // The result always has exactly 16 characters, most significant bit first, with leading
	    // zeros kept. bits((short) 5) is "0000000000000101".
	    char[] achBuffer = new char[16];
	    
	    for (int i = 15; i >= 0 ; i--)
	    {
	      short sThisBit = (short)(1 << i);
	      
	      if ((p_sValue & sThisBit) != 0)
	        achBuffer[16 - i - 1] = '1';
	      else
	        achBuffer[16 - i - 1] = '0';
	    }
	    
	    return new String (achBuffer);
	  }

	  
	  //-----------------------------------------------------------
	  /**
	   * Converts an integer to a string of 1s and 0s which represent the various bits.
	   *
	   * @param p_iValue an integer
	   * @return a string of 1s and 0s showing the binary value of the integer
	   */
	  public static String bits(int p_iValue)
	  {
	    // Unlike Integer.toBinaryString, leading zeros are kept, so the result is always 32
	    // characters long.
	    char[] achBuffer = new char[32];
	    
	    for (int i = 31; i >= 0 ; i--)
	    {
	      int iThisBit = (1 << i);
	      
	      if ((p_iValue & iThisBit) != 0)
	        achBuffer[32 - i - 1] = '1';
	      else
	        achBuffer[32 - i - 1] = '0';
	    }
	    
	    return new String (achBuffer);
	  }

	  
	  //-----------------------------------------------------------
	  /**
	   * Converts a long to a string of 1s and 0s which represent the various bits.
	   *
	   * @param p_lValue a long
	   * @return a string of 1s and 0s showing the binary value of the long
	   */
	  public static String bits(long p_lValue)
	  {
	    char[] achBuffer = new char[64];
	    
	    for (int i = 63; i >= 0 ; i--)
	    {
	      long lThisBit = (1L << i);
	      
	      if ((p_lValue & lThisBit) != 0)
	        achBuffer[64 - i - 1] = '1';
	      else
	        achBuffer[64 - i - 1] = '0';
	    }
	    
	    return new String (achBuffer);
	  }	
	
	/** create readonly version of the datamask from the mutable one */
	public DataMask(MutableDataMask datamask) {
		// Every flag must be copied here. A new final field in DataMask will not compile until it
		// is assigned here, but a field added only to MutableDataMask is silently left out of
		// snapshots.
		this.madeChanges	           			 = datamask.madeChanges;
		this.isFileOpened	           			 = datamask.isFileOpened;
		this.isViewOpened							 = datamask.isViewOpened;
		this.isOpenLocalProjectAvailable		 = datamask.isOpenLocalProjectAvailable;
		this.isOpenTeamProjectAvailable		 	 = datamask.isOpenTeamProjectAvailable;
		this.isOpenTeamTaskAvailable			 = datamask.isOpenTeamTaskAvailable;
		this.isOpenProjectAvailable			 	 = datamask.isOpenProjectAvailable;
		this.isOpenTaskAvailable			 	 = datamask.isOpenTaskAvailable;
		this.isProjectSelected		   				  = datamask.isProjectSelected;
		this.isProjectClosed		   				  = datamask.isProjectClosed;
		this.isTeamSelection		   				  = datamask.isTeamSelection;
		this.isUserProjectLeader						  = datamask.isUserProjectLeader;
		this.isTaskSelected 		  				  = datamask.isTaskSelected;
		this.isCategorySelected 				   		  = datamask.isCategorySelected;
		this.isEffortSelected					   		= datamask.isEffortSelected;
		this.areMultipleEffortsSelected     			= datamask.areMultipleEffortsSelected;
		this.isCollidingEffortSelected  				= datamask.isCollidingEffortSelected;

	}
	
	/** Mutable version of DataMask that can actually be taken advantage of */
	public static class MutableDataMask {
		/** changes made in the current active file? */
		public boolean madeChanges	= false;
		
		/** a project data file is currently opened */
		public boolean isFileOpened	= false;
		
		/** view in the right frame is displayed */
		public boolean isViewOpened = false;
		
		/** is open local project available? */
		public boolean isOpenLocalProjectAvailable	= false;
		public boolean isOpenTeamProjectAvailable	= false;
		public boolean isOpenTeamTaskAvailable		= false;
		
		/** is open team-/local- project available */
		public boolean isOpenProjectAvailable			= false;
		public boolean isOpenTaskAvailable				= false;
		
		/** is project selection in the navigation view? */
		public boolean isProjectSelected		= false;

		/** is project-closed selection in the navigation view? */
		public boolean isProjectClosed		= false;
		
		/** is a team selection in the navigation view? */
		public boolean isTeamSelection = false;		
		
		/** is the user leader of the selected project? */
		public boolean isUserProjectLeader = false;		
		
		/** is task selection in the navigation view? */
		public boolean isTaskSelected 			= false;

		/** is category selection in the navigation view? */
		public boolean isCategorySelected = false;
		
		/** is effort selection in the navigation view? */
		public boolean isEffortSelected = false;
		
		/** are multiple efforts selected? */
		public boolean areMultipleEffortsSelected = false;
		
		/** is the currently selected effort "colliding"? */
		public boolean isCollidingEffortSelected = false;
		
		/** return readonly(!) copy of this */
		public DataMask readonly() {
			// The flags are primitives copied by value, so later changes to this mutable object do
			// not reach the returned snapshot.
			return new DataMask(this);
		}
	}
	
}
