package com.lanmenix.RSEngine;

/**
 * A game's online game-center service; games without one answer null from createGameCenter.
 */
public interface IGameCenter
{
}
