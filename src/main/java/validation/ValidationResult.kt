/*
 * Generic pair of two values with data-class equality, copy and destructuring.
 */
package validation

data class ValidationResult<A, B>(val first: A, val second: B)
