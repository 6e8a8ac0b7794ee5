package com.cyvimex.cygnus;

/**
 * Marks a language class that writes Microsoft SQL Server syntax.
 */
public interface SqlSyntaxMSSQL
{
}
