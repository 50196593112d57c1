/*
 * Empty ParcelableData.Marker implementation, declaring no fields or methods.
 */
package app.transport;

final class ThirdDataMarker implements ParcelableData.Marker {
}
