/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package unnamed;

class NewsPlaceholder2 {
}
