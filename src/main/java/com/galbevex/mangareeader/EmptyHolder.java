/*
 * Declares a final class with no fields, constructors or methods of its own.
 */
package com.galbevex.mangareeader;

public final class EmptyHolder {
}
