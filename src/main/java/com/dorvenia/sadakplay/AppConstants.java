/*
 * Declares a final class with no members.
 */
package com.dorvenia.sadakplay;

public final class AppConstants {
}
