/*
 * Declares no members; implementing it adds only the marker type itself.
 */
package app.subscription.view;

public interface SubscriptionEventMarker
{

}
