/*
 * Mutable tree node holding a word with its row, column, direction character and score, plus an
 * ordered list of child nodes. getChildren hands out the node's own list, so children are added
 * through it, and toString prints the node and then its subtree.
 */
package com.evvivan.palabras.dictionary;

import java.util.ArrayList;
import java.util.List;

public class TrieNode
{
	private int row;
	private int column;
	private String word;
	private  int score;
	/**
	 * Set only by the constructor, as it has no setter.
	 */
	private char direction;

	/**
	 * Created empty and never replaced; callers change it through getChildren.
	 */
	private List<TrieNode> children = new ArrayList<> ( );

	public TrieNode(final int row, final int column, final String word, final int score, final char direction)
	{
		this.row       = row;
		this.column    = column;
		this.word      = word;
		this.score     = score;
		this.direction = direction;
	}


	public int getRow()
	{
		return row;
	}

	public void setRow(final int row)
	{
		this.row = row;
	}

	public int getColumn()
	{
		return column;
	}

	public void setColumn(final int column)
	{
		this.column = column;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord ( final String word )
	{
		this.word = word;
	}

	public int getScore() {
		return score;
	}

	public void setScore(final int score)
	{
		this.score = score;
	}

	public char getDirection()
	{
		return direction;
	}

	public List<TrieNode> getChildren()
	{
		return children;
	}

	@Override
	public String toString ( )
	{
		String aux="";

		// Children are rendered first so their text can follow this node's header.
		for ( int i=0; i<children.size(); i++)
			aux = aux + children.get(i).toString ( );

		// Recursive: prints this node as "[row,column,direction] word, *score*", then each child in
		// order. Deep trees give long strings and deep recursion.
		return "[" + row + "," + column + "," + direction + "] " + word + ", *" + score + "* ## " + (children.size()>0?" vec: " + children.size() + " -> ":"") + aux;
	}

}
