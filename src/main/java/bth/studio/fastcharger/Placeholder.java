/*
 * Declares an empty final class with no fields or methods.
 */
package bth.studio.fastcharger;

public final class Placeholder {
}
