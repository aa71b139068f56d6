/*
 * One-method interface whose invoke produces the value, typed only as Object.
 */
package functions;

/**
 * Computes a lazy value when it is first read.
 */
public interface Initializer {
    Object invoke();
}
