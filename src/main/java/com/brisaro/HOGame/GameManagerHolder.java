/*
 * Creates the shared GameManager lazily on the first getInstance call.
 */
package com.brisaro.HOGame;

public class GameManagerHolder {
	public static GameManager instance = null;

	public static GameManager getInstance() {

		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}
}
