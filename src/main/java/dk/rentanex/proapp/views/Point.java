/*
 * Mutable package-private holder for one x and y coordinate pair as floats.
 */
package dk.rentanex.proapp.views;

class Point
{
    float x, y;
}
