/*
 * Single-method callback taking one value, used to deliver results.
 */
package jp.co.evvofen.sigma.common;

public interface Consumer<T> {
    void accept(T arg);
}
