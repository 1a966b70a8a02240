package com.evvivan.palabras.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable tree node; children start empty.
 */
public class TrieNode
{
	private int index;
	private int depth;
	private String word;
	private  int count;
	private char letter;

	private List<TrieNode> children = new ArrayList<> ( );

	public TrieNode(final int index, final int depth, final String word, final int count, final char letter)
	{
		this.index  = index;
		this.depth  = depth;
		this.word   = word;
		this.count  = count;
		this.letter = letter;
	}


	public int getIndex()
	{
		return index;
	}

	public void setIndex(final int index)
	{
		this.index = index;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(final int depth)
	{
		this.depth = depth;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord ( final String word )
	{
		this.word = word;
	}

	public int getCount() {
		return count;
	}

	public void setCount(final int count)
	{
		this.count = count;
	}

	public char getLetter()
	{
		return letter;
	}

	/**
	 * Returns the live list, so callers add children through it.
	 */
	public List<TrieNode> getChildren()
	{
		return children;
	}

	@Override
	public String toString ( )
	{
		String aux="";

		for ( int i=0; i<children.size(); i++)
			aux = aux + children.get(i).toString ( );

		// Recursive: prints this node as "[index,depth,letter] word, *count*", then each child in
		// order. Deep trees give long strings and deep recursion.
		return "[" + index + "," + depth + "," + letter + "] " + word + ", *" + count + "* ## " + (children.size()>0?" vec: " + children.size() + " -> ":"") + aux;
	}

}
