/*
 * Declares an empty public class with no fields or methods.
 */
package dk.rentanex.proapp.tree;

public class Product {
}
