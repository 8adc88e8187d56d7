/*
 * Declares the public `Search` class, which has no fields or methods.
 */
package com.alee.blaze.cm;

public class Search {
}
