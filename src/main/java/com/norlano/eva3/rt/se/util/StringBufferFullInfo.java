package com.norlano.eva3.rt.se.util;

/**
 * This class represent a buffer with the information 
 * if the buffer is source code, and the lowercase buffer and buffer.
 */
public class StringBufferFullInfo extends StringBufferInfo{
    private StringBuffer loweredBuffer;
    private boolean code;

    /**
     * Callers are expected to pass a lowered buffer matching buffer in lower case; this is not
     * checked.
     */
    public StringBufferFullInfo(StringBuffer buffer, StringBuffer loweredBuffer, boolean code){
        this.buffer = buffer;
        this.loweredBuffer = loweredBuffer;
        this.code = code;
    }
    
    
    public StringBuffer getLoweredBuffer(){
        return loweredBuffer;
    }
    public boolean isCode(){
        return code;
    }
    
    public void setLoweredBuffer(StringBuffer newLoweredBuffer){
        loweredBuffer = newLoweredBuffer;
    }
    
    /**
	 * Collect all texts from source and return as string.
	 * @param fullInfo source code.
	 * @return all texts from source code as string.
	 */
	public static String toString(StringBufferFullInfo fullInfo[]) {
		StringBuffer rtnBuffer = new StringBuffer();
		for (int i = 0; i < fullInfo.length; i++) {
			rtnBuffer.append(fullInfo[i].getBuffer());
		}
		return rtnBuffer.toString();
	}
}
