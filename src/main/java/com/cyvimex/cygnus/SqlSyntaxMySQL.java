package com.cyvimex.cygnus;

/**
 * Marks a language class that writes MySQL syntax.
 */
public interface SqlSyntaxMySQL
{
}
