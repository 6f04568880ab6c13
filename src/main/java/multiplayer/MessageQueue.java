/*
 * A fixed-capacity first-in, first-out store of byte arrays: push appends at the end until the
 * store is full, and pop takes index 0 and shifts the rest left.
 */
package multiplayer;

public class MessageQueue {

	private int      size;
	private int      capacity;
	private byte[][] buffer;
	
	public MessageQueue(int _capacity) {

		size = 0;
		capacity = _capacity;
		
		buffer = new byte[capacity][];
	}

	public boolean push(byte[] data) {
		
		if ( buffer == null ) 
			 return false;
		
		if ( size >= capacity ) 
			 return false;

		buffer[size] = data;
		size++;
		
		return true;
	}
	
	public byte[] pop() {
		
		if ( buffer == null ) 
			 return null;
		
		if ( size <= 0 ) 
			 return null;
		
		byte[] ret = buffer[0];
		
		size--;

		for ( int x = 0; x < size; x++ )
			  buffer[x] = buffer[x+1];
		
		buffer[size] = null;
		
		return ret;
	}
	
	/**
	 * Drops the array and sets capacity to 0, so afterwards push returns false and pop returns
	 * null.
	 */
	public void clear() {

		if ( buffer != null ) {

			for ( int x = 0; x < capacity; x++ ) {
                buffer[x] = null;
			}
		
		    buffer = null; 
		}
		
		size = 0;
		capacity = 0;
	}

}
