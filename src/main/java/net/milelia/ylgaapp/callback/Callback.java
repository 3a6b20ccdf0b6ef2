/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package net.milelia.ylgaapp.callback;

public interface Callback {
}
