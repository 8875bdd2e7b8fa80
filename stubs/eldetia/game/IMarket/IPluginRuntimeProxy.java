package eldetia.game.IMarket;

/** Stand-in for the game engine's host interface: what the engine asks of the app that runs it. */
public interface IPluginRuntimeProxy {
    /** Where the engine keeps the game resources it downloads. */
    String getCacheDir();
}
