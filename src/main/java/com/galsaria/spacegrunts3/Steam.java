/*
 * Connects the game's social interface to Steamworks. initSocial loads the native libraries and,
 * when Steam starts, creates the user-stats, utils and friends wrappers, whose callbacks write
 * into this object's flags. Leaderboard work is asynchronous: getLeaderboard or
 * getDailyLeaderboard clears currentLeaderboard and asks Steam for the board, and the answer
 * arrives in userStatsCallback only while processInfo pumps SteamAPI.runCallbacks. Callers poll
 * doneDownloadingScores, doneUploadingScore and noLeaderboardFound to follow progress, and the
 * request methods check isSteam first, so they do nothing before a successful initSocial.
 */
package com.galsaria.spacegrunts3;

import com.badlogic.gdx.Gdx;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.codedisaster.steamworks.SteamUtilsCallback;
import com.galsaria.plugins.Social;

public class Steam implements Social {
	/**
	 * Set true only when SteamAPI.init succeeds in initSocial; isLoggedIn reports it directly.
	 */
	boolean isSteam = false;

	public SteamUserStats userStats;
	public SteamUtils myUtils;
	/**
	 * Null from the start of a lookup until its find callback arrives, which lets that callback
	 * treat the found handle as new and request its entries.
	 */
	public SteamLeaderboardHandle currentLeaderboard = null;
	/**
	 * Starts true so no upload appears pending before one is made.
	 */
	private boolean uploadedScore = true;
	/**
	 * Cleared when a board's entries are requested or when getScores runs; doneDownloadingScores
	 * reports it.
	 */
	private boolean downloadedScores = false;

	/**
	 * Reset at the start of each lookup and set only by a failed find callback.
	 */
	private boolean noLeaderboardFound = false;



	@Override
	public int getMaxHighscoreCount() {
		return -1;
	}

	@Override
	public int getHighScores(int highscore) {
		return -1;
	}

	@Override
	public String getHighScoreName(int idx) {
		return "";
	}

	@Override
	public boolean doneDownloadingScores() {
		return downloadedScores;
	}

	@Override
	public boolean doneUploadingScore() {
		return uploadedScore;
	}

	@Override
	public boolean noLeaderboardFound() {
		return noLeaderboardFound;
	}

	public void setDailyBoards(String today, String yesterday, String daybefore) {

	}

	public final void clearHighscores() {
		
	}
	
	SteamFriends myFriends;
	public SteamFriendsCallback friendsCallback = new SteamFriendsCallback() {

		
		@Override
		public void onAvatarImageLoaded(SteamID steamID, int image, int width, int height) {
			
		}

		@Override
		public void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appID) {
			
		}

		@Override
		public void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {
			
		}

		@Override
		public void onGameOverlayActivated(boolean active) {
			
		}

		@Override
		public void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect) {
			
		}

		@Override
		public void onGameServerChangeRequested(String server, String password) {
			
		}

		@Override
		public void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange change) {
			switch (change){
				case Name:{
				}break;
			}
			
		}

		@Override
		public void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result) {
			
		}
	};
	
	/**
	 * These callbacks run on whatever thread calls processInfo, because SteamAPI.runCallbacks
	 * dispatches them.
	 */
	public SteamUserStatsCallback userStatsCallback = new SteamUserStatsCallback() {

		@Override
		public void onNumberOfCurrentPlayersReceived(boolean success, int players) {
		}

		@Override
		public void onGlobalStatsReceived(long gameId, SteamResult result) {
			
		}

		@Override
		public void onLeaderboardFindResult(SteamLeaderboardHandle aLeaderboard, boolean found) {
			if (found) {
				noLeaderboardFound = false;
				// push any pending score to the board that was just found
				if (uploadScore!=-1){
					// KeepBest lets Steam keep the player's existing entry if it ranks better
					// under the board's sort; ForceUpdate replaces it with this score.
					if (uploadKeepBest){
						userStats.uploadLeaderboardScore(aLeaderboard, SteamUserStats.LeaderboardUploadScoreMethod.KeepBest, uploadScore, null);
					}else{
						userStats.uploadLeaderboardScore(aLeaderboard, SteamUserStats.LeaderboardUploadScoreMethod.ForceUpdate, uploadScore, null);
					}	
					// Clearing the queue makes a later find for another board send nothing.
					uploadScore=-1;
				}
				
				// A board found again under the same handle is not downloaded again; a new one
				// requests global entries from rank 0 to 25.
				if (currentLeaderboard!=aLeaderboard) {
					currentLeaderboard = aLeaderboard;
					downloadedScores = false;
					userStats.downloadLeaderboardEntries(currentLeaderboard, SteamUserStats.LeaderboardDataRequest.Global, 0, 25);

				}
			} else {
				Gdx.app.log("opdebug", "no leaderboard found");
				noLeaderboardFound = true;
			}
		}

		@Override
		public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle aLeaderboard, int score, boolean scoreChanged,
				int globalRankNew, int globalRankPrevious) {

			// Set even when success is false, so pollers stop waiting after a failed upload too.
			uploadedScore = true;

		}

		@Override
		public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle aLeaderboard, SteamLeaderboardEntriesHandle leaderboardEntries,
				int numEntries) {

		}	
		@Override
		public void onUserAchievementStored(long gameId, boolean isGroup, String achievementName, int curProgress, int maxProgress) {
			
		}

		@Override
		public void onUserStatsReceived(long gameId, SteamID steamIDUser, SteamResult result) {
			
		}

		@Override
		public void onUserStatsStored(long gameId, SteamResult result) {
			
		}

		@Override
		public void onUserStatsUnloaded(SteamID steamIDUser) {
			
		}
	};

	String lastIdentifier="";
	boolean uploadKeepBest;
	int uploadScore=-1;

	/**
	 * Looks up an existing board only; a missing name ends in noLeaderboardFound being true once
	 * callbacks run.
	 */
	public final void getLeaderboard(final String identifier, final boolean overWriteUpload){
		if (!isSteam) return;
		Globals.debug("....fetching scores from:"+identifier);
		currentLeaderboard=null;
		clearHighscores();
		lastIdentifier = identifier;
		noLeaderboardFound=false;

		userStats.findLeaderboard(identifier);
	}

	/**
	 * Unlike getLeaderboard, a missing daily board is created, sorted descending so higher scores
	 * rank first.
	 */
	public final void getDailyLeaderboard(final String identifier, final boolean overWriteUpload){
		if (!isSteam) return;
		currentLeaderboard=null;
		clearHighscores();
		lastIdentifier = identifier;
		noLeaderboardFound=false;

		userStats.findOrCreateLeaderboard(lastIdentifier, SteamUserStats.LeaderboardSortMethod.Descending, SteamUserStats.LeaderboardDisplayType.Numeric);
	}

	/**
	 * uploadAchievement indexes this array, so the order of names is the achievement index used by
	 * callers.
	 */
	public final static String[] Achievements = new String[] {
			"achAtYourService",
			"achTakeCover",
			"achRoamDungeons",
			"achWormingThrough",
			"achCompleteEasy",
			"achStayInTheBox",
			"achClassicGrunt",
			"achSpaceAndBeyond",
			"achJanitorFreedom",
			"achCompleteNormal",
			"achCompleteHard",
			"achAssassin",
			"achVeteran",
			"achEngineer",
			"achBionical"
	};


	@Override
	public boolean isConnected() {
		// Both must hold; isSteam alone is true even before userStats exists only if init
		// succeeded, and userStats is built right after.
		if (isSteam && userStats!=null){
			return true;
		}
		return false;
	}
	
	@Override
	public void initSocial() {
	    try {
	      SteamAPI.loadLibraries();

	      // On failure isSteam stays false, which turns the request methods into no-ops.
	      if (!SteamAPI.init()) {
	        // Steamworks initialization error, e.g. Steam client not running
	        SteamAPI.printDebugInfo(System.err);

	        isSteam=false;
	        
	      }else{
	    	  isSteam=true;
	          userStats = new SteamUserStats(userStatsCallback);
	          // Steam needs current stats loaded before setAchievement can succeed; the reply
	          // arrives through onUserStatsReceived.
	          userStats.requestCurrentStats();

	          myUtils = new SteamUtils(utilsCallback);
	          // Routes Steam's warning messages into the game's debug log.
	          myUtils.setWarningMessageHook((severity, message) -> Globals.debug(message));

	          if(myUtils.isSteamRunningOnSteamDeck()) {
	        	  Globals.isSteamDeck=true;
	          }


	          
	          myFriends = new SteamFriends(friendsCallback);
	          
	           
	        }
	      	
	      	
	    } catch (SteamException e) {
	      // A SteamException is printed and swallowed; if it comes from loading or init, isSteam
	      // is still false.
	      e.printStackTrace();
	    }
	}
	
	@Override
	public void loginSocial() {

	}

	@Override
	public void getScores(int aBoard) {
		if (!isSteam) return;
		downloadedScores=false;
		noLeaderboardFound=false;
	}

	@Override
	public void uploadScore(int aBoard, int aScore, boolean overWriteUpload) {

	}
	

	@Override
	public void uploadAchievement(int aIndex) {
		
		if (!isSteam) return;
		
		// storeStats is called only when setAchievement accepts the name, sending the change to
		// Steam; an index outside the array throws.
		if (userStats.setAchievement(Achievements[aIndex])){
			userStats.storeStats();
		}
	}
	@Override
	public void uploadPartialAchievement(int aIndex, int aCurrent, int aMax) {
		
	}
	@Override
	public void uploadDaily(int aIndex, int aScore) {
		if (!isSteam) return;
	}

	@Override
	public void disposeSocial() {
		// Called whether or not init succeeded.
		SteamAPI.shutdown();
	}



	@Override
	public void processInfo() {
	    // Without a regular call here, for example once per frame, none of the callbacks above
	    // fire and the polled flags never change.
	    if (isSteam && SteamAPI.isSteamRunning()) {
	    	SteamAPI.runCallbacks();
		}
	}



	@Override
	public boolean isLoggedIn() {
		return isSteam;
	}

	@Override
	public void uploadFile(String aName, byte[] myBytes) {
	}

	@Override
	public void downloadFile(String aName) {

	}

	@Override
	public void deleteFile(String aName) {

	}

	@Override
	public void publishFile(String aNewIDCombo, String aId, String appID, String aTitle, String aDescription) {

	}

	@Override
	public String[] fetchFileList(final String aExt) {

		return null;
	}

	@Override
	public void fetchFiles() {

	}

	@Override
	public boolean completedPublish() {
		return false;
	}

	@Override
	public String getPublishFileID() {
		return null;
	}
	
	/**
	 * Field initializers run at construction, so this callback exists before initSocial passes it
	 * to SteamUtils.
	 */
	public SteamUtilsCallback utilsCallback = new SteamUtilsCallback() {
		
		@Override
		public void onSteamShutdown() {
			
			
		}

	};

	@Override
	public String getUserName() {
		return null;
	}

}
