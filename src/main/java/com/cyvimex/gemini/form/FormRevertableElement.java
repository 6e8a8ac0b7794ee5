package com.cyvimex.gemini.form;

/**
 * An element whose state a request cannot restore on its own, such as a
 * check box: a browser leaves an unchecked box out of the submission, so a
 * request that is no submission reads as "unchecked". Form.revertCheckBoxes
 * sets such elements back to their starting state.
 */
public interface FormRevertableElement
{

	/**
	 * Sets the element back to its starting state.
	 */
	void revert();

}
