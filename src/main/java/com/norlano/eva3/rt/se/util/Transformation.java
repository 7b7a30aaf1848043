/*
 * Splits source text into code and quoted-string pieces, each kept with a lowercased copy, and
 * replaces every occurrence of a text across a whole string. cutStringsAndCommentsWithLowCase
 * walks the text from one special block to the next. The code before each block becomes a code
 * piece, a single-quoted string becomes a non-code piece, and a line or block comment is dropped.
 * replaceTextWOCut works on the text as given, without that splitting.
 */
package com.norlano.eva3.rt.se.util;

/**
 * String Transformation functions.
 */
public final class Transformation {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Transformation() {
		super();
	}

	/**
     * Split the text into code, comments and quoted strings and return as StringBufferFullInfo[].
     * @param text source code.
     * @return target as StringBufferFullInfo[].
     */
    public static StringBufferFullInfo[] cutStringsAndCommentsWithLowCase(String text){
        int targetBufferLength, lineComment1, lineComment2, textPos, startBlockPos, 
                endBlockPos;
        String targetString;
        if ((text == null) || (text.length() == 0)){
            return new StringBufferFullInfo[0];
        }
        // The result grows by copying into a new array that is one or two entries longer for each
        // block found.
        StringBufferFullInfo targetBuffer[] = new StringBufferFullInfo[0];
        int oldEndIndex = 0;
        while(true){
            // Each pass searches from the end of the previous block for the next line comment,
            // block comment and quote; an absent marker becomes Integer.MAX_VALUE so Math.min
            // picks among those that exist.
            lineComment1 = text.indexOf("//", oldEndIndex);
            if (lineComment1 == -1){
                lineComment1 = Integer.MAX_VALUE;
            }
            lineComment2 = text.indexOf("/*", oldEndIndex);
            if (lineComment2 == -1){
                lineComment2 = Integer.MAX_VALUE;
            }
            textPos = text.indexOf('\'', oldEndIndex);
            if (textPos == -1){
                textPos = Integer.MAX_VALUE;
            }else if ((textPos > 0) && (textPos < text.length())){
                while(true){
                    if (textPos == -1){
                        textPos = Integer.MAX_VALUE;
                        break;
                    }
                    if (text.charAt(textPos - 1) != '\\'){
                        break;
                    }
                    textPos = text.indexOf('\'', textPos + 1);
                }
            }
            // The earliest marker wins, so comment markers inside a quoted string belong to that
            // string, and a quote inside a comment belongs to the comment.
            startBlockPos = Math.min(Math.min(lineComment1, lineComment2), textPos);
            if (startBlockPos == Integer.MAX_VALUE){
                //                make last info
                StringBufferFullInfo newTargetBuffer[] = new StringBufferFullInfo[targetBuffer.length + 1];
                System.arraycopy(targetBuffer, 0, newTargetBuffer, 0, targetBuffer.length);
                // The final code piece is trimmed at both ends only when it is the only piece,
                // meaning the text held no comments or strings.
                if (newTargetBuffer.length == 1) {
                    targetString = text.substring(oldEndIndex).trim();
                } else {
                    targetString = text.substring(oldEndIndex);
                }
                newTargetBuffer[targetBuffer.length] = new StringBufferFullInfo(new StringBuffer(
                        targetString), new StringBuffer(targetString.toLowerCase()), true);
                targetBuffer = newTargetBuffer;
                break;
            }
            if (startBlockPos == lineComment1){
                //                line comment found
                endBlockPos = text.indexOf('\n', startBlockPos + 2);
                if (endBlockPos != -1){
                    endBlockPos++;
                }
            }else if (startBlockPos != lineComment2){
                //                text found
                endBlockPos = text.indexOf('\'', startBlockPos + 1);
                while(true){
                    if (endBlockPos == -1){
                        break;
                    }
                    if (text.charAt(endBlockPos - 1) != '\\'){
                        break;
                    }
                    endBlockPos = text.indexOf('\'', endBlockPos + 1);
                }
                if (endBlockPos != -1){
                    endBlockPos++;
                }
            }else{
                //                comment section found
                endBlockPos = text.indexOf("*/", startBlockPos + 2);
                if (endBlockPos != -1){
                    endBlockPos += 2;
                }
            }
            if (endBlockPos == -1){
                endBlockPos = text.length();
            }
            // A comment adds only the code before it, while a quoted string adds that code plus
            // the string itself.
            if ((startBlockPos == lineComment1) || (startBlockPos == lineComment2)){
                targetBufferLength = targetBuffer.length + 1;
            }else{
                targetBufferLength = targetBuffer.length + 2;
            }
            if ((startBlockPos == lineComment1) || (startBlockPos == lineComment2)){
                StringBufferFullInfo newTargetBuffer[] = new StringBufferFullInfo[targetBufferLength];
                System.arraycopy(targetBuffer, 0, newTargetBuffer, 0, targetBuffer.length);
                targetString = text.substring(oldEndIndex, startBlockPos);
                // Leading whitespace is stripped only from the very first code piece, and a piece
                // made only of whitespace becomes empty.
                if (newTargetBuffer.length == 1){
                    int chIndex = 0;
                    while(chIndex < targetString.length() && (Character.isWhitespace(targetString.charAt(chIndex)))){
                        chIndex++;
                    }
                    if (chIndex == targetString.length()){
                        targetString = new String("");
                    }else if (chIndex > 0){
                        targetString = targetString.substring(chIndex);
                    }
                }
                newTargetBuffer[targetBuffer.length] = new StringBufferFullInfo(new StringBuffer(
                        targetString), new StringBuffer(targetString.toLowerCase()), true);
                targetBuffer = newTargetBuffer;
            }else{
                StringBufferFullInfo newTargetBuffer[] = new StringBufferFullInfo[targetBufferLength];
                System.arraycopy(targetBuffer, 0, newTargetBuffer, 0, targetBuffer.length);
                targetString = text.substring(oldEndIndex, startBlockPos);
                if (newTargetBuffer.length == 2){
                    int chIndex = 0;
                    while(chIndex < targetString.length() && (Character.isWhitespace(targetString.charAt(chIndex)))){
                        chIndex++;
                    }
                    if (chIndex == targetString.length()){
                        targetString = new String("");
                    }else if (chIndex > 0){
                        targetString = targetString.substring(chIndex);
                    }
                }
                newTargetBuffer[targetBuffer.length] = new StringBufferFullInfo(new StringBuffer(
                        targetString), new StringBuffer(targetString.toLowerCase()), true);
                // The string piece keeps its quotes and is flagged false to mark it as not code.
                newTargetBuffer[targetBuffer.length + 1] = new StringBufferFullInfo(new StringBuffer(
                        text.substring(startBlockPos, endBlockPos)), new StringBuffer(text.substring(
                        startBlockPos, endBlockPos).toLowerCase()), false);
                targetBuffer = newTargetBuffer;
            }
            // A block that reaches the end of the text stops the loop without an empty trailing
            // code piece. Example: "a='x' // c\nb" gives "a=" code, "'x'" non-code, " " code and
            // "b" code, and the comment and its newline are dropped.
            if (endBlockPos == text.length()){
                break;
            }
            oldEndIndex = endBlockPos;
        }
        return targetBuffer;
    }

	/**
	 * Replace texts from source.
	 * @param text source code.
	 * @param target text
	 * @param replacement text
	 * @param ignoreCase Flag if ignore case changes.
	 * @return the text with all replacements.
	 */
	public static String replaceTextWOCut(String text, String target, String replacement, boolean ignoreCase){
	    if (text == null){
	        return null;
	    }
	    // With ignoreCase, the target is lowercased once and searched in a lowercased copy of the
	    // current text, while the replacement is inserted exactly as given.
	    if (ignoreCase){
	        target = target.toLowerCase();
	    }
	    int posStart = 0;
	    int posEnd, targetLength, replacementLength;
	    targetLength = target.length();
	    replacementLength = replacement.length();
	    if (ignoreCase){
	        while(true){
	            posEnd = text.toLowerCase().indexOf(target, posStart);
	            if (posEnd == -1){
	                break;
	            }
	            text = text.substring(0, posEnd) + replacement + ((posEnd + targetLength) >= text.length() ? "" : text.substring(posEnd
	                    + targetLength));
	            // The search resumes after the inserted replacement, so a replacement containing
	            // the target is not matched again; e.g. text "aXa", target "x", replacement "yy"
	            // with ignoreCase gives "ayya" and resumes at 3.
	            posStart = posEnd + replacementLength;
	        }
	    }else{
	        while(true){
	            posEnd = text.indexOf(target, posStart);
	            if (posEnd == -1){
	                break;
	            }
	            text = text.substring(0, posEnd) + replacement + ((posEnd + targetLength) >= text.length() ? "" : text.substring(posEnd
	                    + targetLength));
	            posStart = posEnd + replacementLength;
	        }
	    }
	    return text;
	}
}
