/*
 * Entry midlet: constructing it records the single instance, runs Uni.uni_start and builds the
 * Game, which startApp then starts.
 */
package ua.elvavik.smile0;

public final class NET_Lizard extends J2MEMIDlet {
    
    static NET_Lizard instance;

    static Game game;
    
    public NET_Lizard() {
        instance = this;
        Uni.uni_start();
        game = new Game();
    }
    
    public void startApp() {
        game.game_start();
    }
    
    public void pauseApp() {
        notifyPaused();
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    /**
     * Runs Uni.uni_end before destroying, then clears instance.
     */
    public static void quitApp() {
        Uni.uni_end();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
