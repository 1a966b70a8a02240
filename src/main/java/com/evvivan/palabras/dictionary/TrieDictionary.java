/*
 * Loads a packed trie of words from an app asset into an int array and answers two queries on it:
 * whether a word is present, and which words can be spelled from a set of letters. Each int is one
 * node holding its letter, a terminal flag, an end-of-siblings flag and the index of its first
 * child. Siblings sit in adjacent slots in ascending letter order, and index 0 means no node.
 * isWord walks the trie through search. findAnagrams sorts the letters and calls collectWords once
 * per distinct letter; collectWords recurses through children, taking letters out with removeAt
 * and putting them back with insertAt.
 */
package com.evvivan.palabras.dictionary;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class TrieDictionary
{
	/**
	 * Asset base name, also compared with "es", "pt" and "de" in findAnagrams to pick extra root
	 * nodes.
	 */
	private String language;
	private int[]  nodes;
	private int    nodeCount;

	public TrieDictionary(final Context context, final String filename) throws IOException
	{
		language = filename;

		// Read the trie struc from the Assets folder and close it.
		final InputStream is = context.getAssets().open ( language + ".dat" );

		final DataInputStream dis = new DataInputStream ( is );

		// The first int is the node count. readInt reads big-endian but the file holds each value
		// byte-reversed, so every value is swapped.
		nodeCount = swapEndian ( dis.readInt() );

		nodes = new int[nodeCount];

		for ( int i=0; i<nodeCount; i++ )
		{
			nodes[i] = swapEndian ( dis.readInt() );
		}

		dis.close();
	}


	// Endianess changer method.
	//TODO: Investigar porque hay que hacerlo y si hay una solucion mas elegante.
	private int swapEndian ( int x )
	{
		// Reverses the four bytes, e.g. 0x11223344 becomes 0x44332211; the masked parts never
		// overlap, so + acts like |.
		return ((x & 0x000000ff) << 24) + ((x & 0x0000ff00) <<  8) +
				((x & 0x00ff0000) >>> 8) + ((x & 0xff000000) >>> 24);
	}


	/* Method that returns the letter pointed by the node index */
	private char letterAt ( int nodeIndex )
	{
		return ((char) (nodes[nodeIndex] & 0xff));
	}

	private boolean isTerminal ( int nodeIndex )
	{
		// Set when the path ending at this node spells a whole word.
		return ( (nodes[nodeIndex] & 0x200) != 0 );
	}

	private int nextSibling ( int nodeIndex )
	{
		// A set bit marks the last sibling, and 0 is returned as the end-of-list marker.
		return ( (nodes[nodeIndex] & 0x100) == 0 ? nodeIndex + 1 : 0 );
	}

	private int firstChild ( int nodeIndex )
	{
		// The upper 22 bits hold the child index; 0 means no children.
		return ( (nodes[nodeIndex] & 0xffff_fc00) >>> 10 );
	}


	public boolean isWord ( final String word )
	{
		boolean[] foundArr = new boolean[1];

		// Locale.US keeps uppercasing independent of the device locale. The word must be
		// non-empty, since search reads charAt(0).
		String upperWord = word.toUpperCase ( Locale.US );

		foundArr[0] = false;

		// Starts at node 1, the head of the top-level sibling list; the one-element array carries
		// the result out of the recursion.
		search( upperWord, 0, 1, foundArr );

		return foundArr[0];
	}

	/* Method that searches word and set 'found' accordingly */
	private void search(String word, int charIndex, int nodeIndex, boolean[] found)
	{
		char theLetter = word.charAt(charIndex); /* we are looking for this one */

		while (nodeIndex != 0)
		{
			// Siblings ascend, so a larger target letter moves right, and a smaller one means the
			// letter is absent at this level.
			if ( theLetter > letterAt( nodeIndex ) )
			{
				nodeIndex = nextSibling(nodeIndex);

				continue;
			}
			else if ( theLetter < letterAt( nodeIndex ) )
			{
				found[0] = false;
			}
			else
			{
				// On the last letter the answer is the terminal flag, e.g. searching "CA" when
				// only "CAT" is stored reaches the A node, which is not terminal, so found is
				// false.
				if (word.length() == charIndex + 1) /* we are done */
				{
					if ( isTerminal ( nodeIndex ) )
					{
						found[0] = true;
					}
					else
					{
						found[0] = false;
					}
				}
				else
				{
					search(word, charIndex + 1, firstChild(nodeIndex), found);
				}
			}

			return;
		}

		found[0] = false;
	}


	public List<String> findAnagrams ( final char[] letters )
	{
		int posi;
		int tempArrLength;
		int[] totalMatches = {0};
		char lastChar=0;
		String totalWords="";

		List<String> anagrams = new ArrayList<> ( );

		for (int i=0; i<letters.length; i++)
		{
			totalWords += letters[i];
		}

		final String upperWords = totalWords.toUpperCase(Locale.US);
		tempArrLength = upperWords.length();
		// Buffers hold 7 chars, so more than 7 letters make getChars throw.
		char[] tempArr = new char[7];
		char[] resultBuffer = new char[7];
		upperWords.getChars(0, tempArrLength, tempArr, 0);

		// Sorting puts '*' ahead of 'A'..'Z' and groups duplicates, e.g. "cab*" becomes "*ABC";
		// collectWords depends on this order.
		Arrays.sort(tempArr, 0, tempArrLength);

		for (posi=0; posi<tempArrLength; posi++)
		{
			int index;

			totalWords ="";

			final char theLetter = tempArr[posi];

			// Duplicates are adjacent after sorting, so each distinct letter starts a search once.
			if (theLetter != lastChar)
			{
				// Takes the letter out of the pool so only the other tempArrLength-1 letters feed
				// collectWords; insertAt restores it afterward.
				removeAt(tempArr, posi, tempArrLength);
				lastChar = theLetter;

				if (theLetter == '*')
				{
					// A wildcard first letter tries every root: 'A'..'Z' map to nodes 1..26, with
					// the flag set so the placed letter is lowercased.
					for ( index='A'; index<='Z'; index++)
					{
						totalWords += collectWords( index-'A'+1, resultBuffer,0, tempArr,tempArrLength-1,totalMatches, true);
					}

					// Some languages add roots past 26: node 27 for "es" and "pt", nodes 27 to 29
					// for "de".
					if (language.equals ( "es" ))
					{
						totalWords += collectWords(27, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, true);
					}

					if ( language.equals ( "pt" ) )
					{
						totalWords += collectWords ( 27,  resultBuffer, 0, tempArr, tempArrLength - 1, totalMatches, true );
					}

					if ( language.equals ( "de" ) )
					{
						totalWords += collectWords(27, resultBuffer,0, tempArr, tempArrLength - 1, totalMatches, true);
						totalWords += collectWords(28, resultBuffer,0, tempArr, tempArrLength - 1, totalMatches, true);
						totalWords += collectWords(29, resultBuffer,0, tempArr, tempArrLength - 1, totalMatches, true);
					}
				}
				else
				{
					/* @todo: no third option? ie: *E, EN, or else.. */
					if (theLetter == '\u00d1')
					{
						totalWords += collectWords(27, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
					}
					else if (theLetter == '\u00c7')
					{
						totalWords += collectWords(27, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
					}
					else if (theLetter == '\u00c4')
					{
						totalWords += collectWords(27, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
					}
					else if (theLetter == '\u00d6')
					{
						totalWords += collectWords(28, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
					}
					else if (theLetter == '\u00dc')
					{
						totalWords += collectWords(29, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
					}
					else
					{
						// A plain letter maps to root theLetter-'A'+1, e.g. 'C' to node 3.
						totalWords += collectWords(theLetter - 'A' + 1, resultBuffer,0, tempArr, tempArrLength-1, totalMatches, false);
						// @todo: convierte a int para poder manejar las letras especiales, completa switch.
					}
				}
				insertAt(tempArr, posi, lastChar, tempArrLength);

				// Each word collected is followed by '&'; splitting here turns them into list
				// entries.
				StringTokenizer st = new StringTokenizer ( totalWords,"&");

				while (st.hasMoreTokens())
				{
					anagrams.add(st.nextToken());
				}
			}
		}


		return anagrams;
	}

	/**
	 * Writes the root's letter at resultBufferPos, records the prefix if the node ends a word,
	 * then for each distinct pool letter finds the matching child and recurses with that letter
	 * removed; totalMatches[0] counts every word found.
	 */
	private String collectWords ( final int  rootNodeIndex,
			final char[]   resultBuffer,
			final int  resultBufferPos,
			final char[]   tempArray,
			final int  tempArrayLength,
			int[]      totalMatches,
			final boolean isWildInitial )
	{
		int currentNodeIndex;
		String localResults ="";
		String results  ="";

		currentNodeIndex = firstChild(rootNodeIndex);
		resultBuffer[resultBufferPos] = letterAt( rootNodeIndex );

		if ( isWildInitial )
		{
			// Adding 32 turns an uppercase ASCII letter lowercase, marking a letter supplied by a
			// wildcard.
			resultBuffer[resultBufferPos]=(char)(resultBuffer[resultBufferPos]+32);
		}

		if ( isTerminal ( rootNodeIndex ) )
		{
			totalMatches[0]++;
			results = (new String(resultBuffer, 0, resultBufferPos+1)+"&");
		}

		// Stops when no letters remain or the node has no children.
		if (tempArrayLength <= 0 || currentNodeIndex == 0)
		{
			return results;
		}

		char lastChar = 0;

		for ( int posi=0; posi<tempArrayLength; posi++ )
		{
			final char tempLetter = tempArray[posi];

			// Repeated letters would only yield the same words again.
			if (tempLetter == lastChar)
			{
				continue;
			}

			while ( true )
			{
				if ( tempLetter == letterAt( currentNodeIndex ) || tempLetter == '*' )
				{
					removeAt ( tempArray, posi, tempArrayLength );

					localResults = collectWords(currentNodeIndex,
							resultBuffer,
							resultBufferPos+1,
							tempArray,
							tempArrayLength-1,
							totalMatches,
							tempLetter=='*');

					results += localResults;
					// Restores the pool so the next letter sees the same letters.
					insertAt( tempArray, posi, tempLetter, tempArrayLength );

					// A wildcard tries every sibling, so it keeps walking the list.
					if ( tempLetter != '*' )
					{
						// @todo: investigar si el sgte bloque aporta algo verdadero.

						currentNodeIndex = nextSibling(currentNodeIndex);

						if (currentNodeIndex == 0)
						{
							return results;
						}

						// Pool and siblings both ascend, so the next, larger letter resumes from
						// the sibling after this match instead of the first child.
						break;
					}
				}
				/* sort of no match, but contradicts order in trie -- this letter won't be found */
				else if ( tempLetter < letterAt ( currentNodeIndex ) )
				{
					// No child has this letter; the index is kept for the next, larger letter.
					break;
				}

				currentNodeIndex = nextSibling(currentNodeIndex);

				if (currentNodeIndex == 0)
				{
					if ( tempLetter == '*' )
					{
						// A wildcard sorts first, so the plain letters after it must scan the
						// children from the start.
						currentNodeIndex = firstChild(rootNodeIndex);
						break;
					}

					// Every remaining letter is larger than the last child, so none can match.
					return results;
				}
			}
			lastChar = tempLetter;
		}

		return results;
	}


	private void removeAt(char[] array, int posi, int length)
	{
		// Shifts the slots after posi left by one within length, dropping array[posi].
		System.arraycopy(array, posi + 1, array, posi, length - posi - 1);
	}

	private void insertAt(char[] array, int posi, char item, int length)
	{
		// Undoes removeAt given the same length, e.g. after removing 'B' from "ABC", inserting it
		// at 1 gives "ABC" again.
		System.arraycopy(array, posi, array, posi + 1, length - posi - 1);
		array[posi] = item;
	}

}
