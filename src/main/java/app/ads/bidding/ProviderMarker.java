/*
 * Empty marker interface with no methods; AdProvider implements it.
 */
package app.ads.bidding;

public interface ProviderMarker {
}
