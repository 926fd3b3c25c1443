/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls only: the texts of the pull header.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** Second line of the header, e.g. the time of the last update */
	void setLastUpdatedLabel(CharSequence label);

	/** Text shown while pulling, before the release point */
	void setPullLabel(CharSequence label);

	/** Text shown once a release would start the refresh */
	void setReleaseLabel(CharSequence label);
}
