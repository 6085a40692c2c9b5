/*
 * Callbacks for walking text line by line, one word at a time.
 */
package com.valrevio.pdf;

interface TextProcessor
{
	public void onStartLine();
	public void onWord(TextWord word);
	public void onEndLine();
}
