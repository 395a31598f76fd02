/*
 * Unchecked exception that carries only a message string.
 */
package de.zalrono.ATCollections.avltree;

public class AVLTreeException extends RuntimeException
{
	public AVLTreeException(String message)
	{
		super(message);
	}
}
