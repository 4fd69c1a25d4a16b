/*
 * Holds one input word and its replacement text, together with a flag that callers set to mark it
 * as converted. Setting the replacement copies the case of the original word's first letter onto
 * it.
 */
package com.VelbeVan.SpeakinPirate;

public class WordToken {

	private boolean isConverted = false;
	private String origWord = Constants.EMPTY;
	private String replaceWords = Constants.EMPTY;
	
	public WordToken(String origWord)
	{
		this.origWord = origWord;
	}


	//isConverted
	public boolean getIsConverted() { return isConverted; }
	public void setIsConverted(boolean value ) { isConverted = value; }
	
	//origWord
	public String getOrigWord() { return origWord; }
	public void setOrigWord( String value ) 
	{
		if( value == null ) { throw new IllegalArgumentException( "value must not be null" ); }
		origWord = value;
	}

	//replaceWord
	public String getReplaceWords() { return replaceWords; }
	public void setReplaceWords( String value )
	{
		if( value == null ) { throw new IllegalArgumentException( "value must not be null" ); }
		if( origWord == null || origWord == Constants.EMPTY ) { throw new IllegalArgumentException( "OrigWord must not be null or empty" ); }
		
		// Both substrings need non-empty strings, so an empty value throws
		// StringIndexOutOfBoundsException here.
		String firstLetter = origWord.substring( 0, 1 );
		String replaceFirstLetter = value.substring( 0,1 );
		String replaceLeftoverLetters = Constants.EMPTY;
		
		if( value.length() > 1 )
		{
			replaceLeftoverLetters = value.substring( 1 );
		}
		
		// A lowercase or non-letter first character gives a lowercase replacement start. For
		// example, origWord "Hello" with value "ahoy" gives "Ahoy", and only the first letter is
		// changed.
		if( firstLetter.equals( firstLetter.toLowerCase() ) )
		{
			replaceWords = replaceFirstLetter.toLowerCase() + replaceLeftoverLetters;
		}
		else
		{
			replaceWords = replaceFirstLetter.toUpperCase() + replaceLeftoverLetters;
		}
	}
}
