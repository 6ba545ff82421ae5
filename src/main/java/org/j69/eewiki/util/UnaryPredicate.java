/*
 * Declares a package-private, single-method test that answers true or false for an object.
 */
package org.j69.eewiki.util;

interface UnaryPredicate {
    public boolean execute(Object obj);
}
