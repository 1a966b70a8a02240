package com.evvivan.palabras.dictionary;

/**
 * The class DictionaryException extends Exception.
 */
public class DictionaryException extends Exception 
{
	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public DictionaryException ( ) 
	{
		// Empty constructor.
	}

	public DictionaryException ( final String errorMessage ) 
	{
		super ( errorMessage );
	}
}
