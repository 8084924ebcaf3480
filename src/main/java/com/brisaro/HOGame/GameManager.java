package com.brisaro.HOGame;

/**
 * The game's manager, made by GameManagerHolder; the engine holds the game itself.
 */
public class GameManager
{
}
