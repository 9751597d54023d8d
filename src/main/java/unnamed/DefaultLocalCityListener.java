/*
 * An empty implementation: both city arguments are dropped with no effect.
 */
package unnamed;

/**
 * Shared fallback that ignores the detected city.
 */
public class DefaultLocalCityListener implements LocalCityListener {
	@Override
	public void onCityDetected(String newCity, String city) {
	}
}
