/*
 * Wraps an identity object as a key whose equality, hash and string form all come from that
 * object. `id()` parses the string form as an int.
 */
package com.alee.blaze.cm;

/**
  * Class that encapsulates primary key behaviour
  */
public class PrimaryKey
{
  private Object ident;

  public PrimaryKey(final int id)
  {
    this(new Integer(id));
  }

  public PrimaryKey(final Object id)
  {
    ident = id;
  }

  public int id()
  {
    // This throws `NumberFormatException` when the wrapped value's string form is not an integer.
    return Integer.parseInt( ident.toString() );
  }

  public int hashCode()
  {
    return ident.hashCode();
  }

  public boolean equals( final Object o )
  {
    // Keys are equal only when their wrapped objects are equal, so `Integer` 5 and `String` "5"
    // differ even though both give `id()` 5.
    return o != null && o instanceof PrimaryKey && ( (PrimaryKey) o ).ident.equals( ident );
  }

  public String toString()
  {
    return ident.toString();
  }
}
