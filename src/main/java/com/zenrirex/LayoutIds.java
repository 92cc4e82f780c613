/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.zenrirex;

public final class LayoutIds {

}
