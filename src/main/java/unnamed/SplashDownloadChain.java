/*
 * Walks an array of splash configs one download at a time: each finished download starts the next,
 * and passing the end clears the need-download flag.
 */
package unnamed;

final class SplashDownloadChain implements SplashChainCallback{

	final SplashConfig[] splashes;

	/**
	 * Starts at 0 because the creator downloads element 0 itself; the first callback moves on to
	 * 1.
	 */
	private int currentIndex;

	SplashDownloadChain(SplashConfig[] splashList){
		splashes = splashList;
		currentIndex = 0;
	}

	@Override
	public void onDownloadFinished() {
		++currentIndex;
		if(splashes != null && currentIndex < splashes.length){
			SplashConfig splash = splashes[currentIndex];
			new SplashImageDownloader(splash, this).download();
		} else if(currentIndex >= splashes.length){
			SplashScreenManager.markNeedToDownloadImage(false);
		}
	}
}
