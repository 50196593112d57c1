/*
 * Another empty ParcelableData.Marker implementation that declares no members.
 */
package app.transport;

final class FourthDataMarker implements ParcelableData.Marker {
}
