/*
 * Callback whose argument order matters: the newly detected city comes first, the previously shown
 * city second.
 */
package unnamed;

/**
 * Told the city that a local channel's list detected, and the city it was shown for.
 */
public interface LocalCityListener {
	void onCityDetected(String newCity, String city);
}
