/*
 * Declares what the game asks of the platform's social service. It covers login and user name,
 * score upload and leaderboard download, whole or partial achievements, daily entries, and cloud
 * files that are uploaded, downloaded, deleted, listed by extension and published. The boolean
 * queries sit beside the void requests, and the game reads those requests' outcome through them.
 */
package com.galsaria.plugins;

/**
 * The platform's social service: login, achievements, leaderboards and cloud files.
 * processInfo must be called regularly to receive the service's results.
 */
public interface Social {
	int getMaxHighscoreCount();
	int getHighScores(int highscore);
	String getHighScoreName(int idx);
	boolean doneDownloadingScores();
	boolean doneUploadingScore();
	boolean noLeaderboardFound();
	boolean isConnected();
	void initSocial();
	void loginSocial();
	void getScores(int aBoard);
	void uploadScore(int aBoard, int aScore, boolean overWriteUpload);
	void uploadAchievement(int aIndex);
	void uploadPartialAchievement(int aIndex, int aCurrent, int aMax);
	void uploadDaily(int aIndex, int aScore);
	void disposeSocial();
	void processInfo();
	boolean isLoggedIn();
	void uploadFile(String aName, byte[] myBytes);
	void downloadFile(String aName);
	void deleteFile(String aName);
	void publishFile(String aNewIDCombo, String aId, String appID, String aTitle, String aDescription);
	String[] fetchFileList(String aExt);
	void fetchFiles();
	boolean completedPublish();
	String getPublishFileID();
	String getUserName();
}
