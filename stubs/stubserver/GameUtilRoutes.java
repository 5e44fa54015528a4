/* Stand-in server: the gameutil endpoints of the SDK's game server (see StubServer). */
package stubserver;

final class GameUtilRoutes {

    private GameUtilRoutes() {
    }

    static void register(StubServer server) {
    }
}
