package com.cyvimex.cygnus;

/**
 * Marks a language class that writes Oracle syntax.
 */
public interface SqlSyntaxOracle
{
}
