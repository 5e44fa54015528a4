/* Stand-in server: the third endpoints of the SDK's game server (see StubServer). */
package stubserver;

final class ThirdRoutes {

    private ThirdRoutes() {
    }

    static void register(StubServer server) {
    }
}
