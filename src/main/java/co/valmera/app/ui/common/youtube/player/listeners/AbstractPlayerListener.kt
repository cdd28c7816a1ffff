package co.valmera.app.ui.common.youtube.player.listeners

/**
 * Base class for player listeners: all callbacks do nothing until overridden.
 */
abstract class AbstractPlayerListener : YouTubePlayerListener
